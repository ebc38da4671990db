package com.evdevel.beebox.dto.order;

import com.evdevel.beebox.dto.EventsDto;

import java.util.List;

/**
 * 寄给我的邮件：a mail sent to the user, as /order/search answers it; addresses are region and
 * street joined by "|".
 */
public class MailsDto {
	public String mailNo;
	/** 1 for the company's own mails, whose trace can be shown */
	public String lgtscompId;
	public String lgtscompName;
	/** s1:未处理,s2:已接收,s3:已退件,s4:正在配送,s5:已送达,s6:已退回 */
	public String status;
	public String processTime;
	public String sender;
	public String senderTel;
	public String senderAddr;
	public String receiver;
	public String receiverTel;
	public String receiverAddr;
	/** the trace, filled in by the detail screen */
	public List<EventsDto> list;
}
