package com.evdevel.beebox.dto;

/**
 * 导入运单时判断运单的数据
 */
public class CheckTraceDto {

	// 状态信息
	public String status;

	// 状态信息描述
	public String message;

	public String appId;

	// 运单大小
	public String size;

	// 货运单号是否可用
	public Integer isAvailable;

	// 运单费用
	public Double price;
	
	//签名
	public String sign;

}
