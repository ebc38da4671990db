/*
 * Holds one progress step: when it happened, the action taken and where.
 */
package com.evdevel.beebox.dto.order;

public class ProgressDto {
    public String processTime; //处理时间
    public String processAction;//处理动作
    public String processAddr;
}
