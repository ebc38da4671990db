/*
 * Holds a captcha string together with its salt string.
 */
package com.evdevel.beebox.dto;

public class CaptchaDto {

	public String captcha;

	public String salt;

}
