package com.evdevel.beebox.dto.index;

/**
 * An entry of the courier's points: when, where the points came from, and what was earned.
 */
public class IntegralDto {
	/**
	 * All three are kept as received text; time is not parsed here.
	 */
	public String time;
	public String source;
	public String content;
}
