package com.evdevel.beebox.dto.beebox;

import java.io.Serializable;

/** 蜂柜/网点 */
public class ServiceDto implements Serializable {
    public String name;
    public String address;
}
