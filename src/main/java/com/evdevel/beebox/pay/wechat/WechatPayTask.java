package com.evdevel.beebox.pay.wechat;

import android.app.Activity;

import com.evdevel.beebox.dto.WechatPayDto;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：hands a pay that the server made and signed to the WeChat client, which answers in
 * wxapi.WXPayEntryActivity.
 */
public class WechatPayTask {
	private final IWXAPI api;
	private final WechatPayDto dto;

	public WechatPayTask(Activity activity, WechatPayDto dto) {
		this.dto = dto;
		// The app id comes from the dto, not from a constant as in WechatHelper.
		api = WXAPIFactory.createWXAPI(activity, dto.appid);
		api.registerApp(dto.appid);
	}

	/**
	 * Every field is passed on as the server gave it; the sign covers them, so none may be changed
	 * here.
	 */
	public void pay() {
		PayReq req = new PayReq();
		req.appId = dto.appid;
		req.partnerId = dto.partnerid;
		req.prepayId = dto.prepayid;
		req.packageValue = dto.wxpackage;
		req.nonceStr = dto.noncestr;
		req.timeStamp = dto.timestamp;
		req.sign = dto.sign;
		api.sendReq(req);
	}
}
