/*
 * Serializable package record with sender, recipient, event list and timestamps.
 */
package com.evdevel.beebox.dto;

import com.evdevel.beebox.dto.beebox.ServiceDto;
import com.evdevel.beebox.dto.index.SenderDto;

import java.io.Serializable;
import java.util.List;

/**
 * 包裹信息
 */
public class PackageInfoDto implements Serializable {

    public boolean flag = false; // true是用户自己添加；false是服务器推送的信息

    public ServiceDto dto;


    public String id;
    public String name;//用户名
    public String note;//包裹名称

    public String state;
    //收件人信息
    public SenderDto recipient;
    //发件人信息
    public SenderDto sender;
    
    //包裹提交的时间
    public String submitTime;
    //包裹时间
    public String time;


    /**
     * FavPackageInfoDto.toPackageInfoDto fills id, state, names, parties, events and post and
     * update times; flag, dto, submitTime and time keep their defaults there.
     */
    public List<EventsDto> events;

    public String postTime; // 推送时间
    public String updateTime;
}
