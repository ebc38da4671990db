package com.evdevel.beebox.dto.order;

/**
 * A mail sent to the user, in the older shape of the send-me list.
 */
public class OrderSendMeDto {
	public String companyName;
	public String mailNo;
	public String time;
	public String phone;
	/**
	 * A number, unlike the s1 to s6 text codes of MailsDto.status.
	 */
	public int status;
	public String customerName;
	public String customerMobile;
	public String customerAddr;
	public String senderName;
	public String senderMobile;
	public String senderAddr;
}
