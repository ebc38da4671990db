package com.evdevel.beebox.dto.order;

import com.evdevel.beebox.dto.EventsDto;

import java.util.List;

/**
 * 订单：an online mail order as the order paths answer it; addresses are region and street joined
 * by "|".
 */
public class OrderDto {
	public String orderId;
	/** where the order was placed; one containing "wx" came through WeChat */
	public String originId;
	public String appId;
	public String mailNo;
	/** the prepay id of its WeChat pay */
	public String transactionId;
	public int isPrepaid;
	/** 0 unpaid, 1 paid, 2 sent, 3 on the way, 4 signed for, 5 cancelled, 6 returned, 7 refunding, 8 refunded, 9 not received */
	public int status;
	/** 0-未预约，1-预约中，2-预约成功，3-预约失败 */
	public int preStatus;
	public String senderName;
	public String senderMobile;
	public String senderAddr;
	public String customerName;
	public String customerMobile;
	public String customerAddr;
	public String sendStation;
	public String goods;
	public String descn;
	/** 2 small, 3 medium, 4 large */
	public String boxType;
	public String weight;
	/**
	 * Plain doubles, so an absent insurance or fee reads as 0, unlike HelpFee's null.
	 */
	public double insurance;
	public double payFee;
	public String orderTime;
	public String terminalName;
	public String terminalAddr;
	public String preTime;
	public String sendCode;
	public List<EventsDto> list;
}
