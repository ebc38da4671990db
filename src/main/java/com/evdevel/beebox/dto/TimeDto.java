/*
 * Pairs a time string with a message.
 */
package com.evdevel.beebox.dto;

public class TimeDto {
    public String time;
    public String message;
}
