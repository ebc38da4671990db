package com.evdevel.beebox.pay.wechat;

/**
 * What a WeChat pay is for: the prepay id the server made for the order, its amount and kind.
 */
public class WechatModel {
	/**
	 * The fields stay 0 and null until their setters run.
	 */
	private int payType;
	private String prepayId;
	private String totalFee;

	public void setPayType(int payType) {
		this.payType = payType;
	}

	/**
	 * Null until setPrepayId has been called.
	 */
	public String getPrepayId() {
		return prepayId;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}
}
