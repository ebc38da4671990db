package com.evdevel.beebox.pay.wechat;

/**
 * The WeChat pay being made: its prepay id and amount; init() makes it the current one.
 */
public class WechatPayRecord {
	/**
	 * Static, so one record per process; a later init() replaces the earlier one.
	 */
	public static WechatPayRecord current;

	private String prepayId;
	private String fee;

	public void init() {
		current = this;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}
}
