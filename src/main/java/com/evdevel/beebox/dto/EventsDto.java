/*
 * Serializable event entry whose natural order is by numeric time, newest first.
 */
package com.evdevel.beebox.dto;

import java.io.Serializable;

/** 事件列表 */
public class EventsDto implements Serializable,Comparable<EventsDto> {
	
	@Override
	public int compareTo(EventsDto another) {
		// Both times must parse as long; "200" sorts before "100".
		return Long.compare(Long.valueOf(another.time), Long.valueOf(time));
	}
	
	public String time;
	
	public String description;
			
	public boolean theNews=false;
			
}
