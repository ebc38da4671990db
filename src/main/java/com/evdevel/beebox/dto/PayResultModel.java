package com.evdevel.beebox.dto;

//支付的结果返回
public class PayResultModel {
	
	//支付的状态
	public String status;
	//支付的消息
	public String message;
	
}
