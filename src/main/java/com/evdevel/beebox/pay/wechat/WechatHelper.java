package com.evdevel.beebox.pay.wechat;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * 微信支付：hands the model's prepay id to the WeChat client, which answers in
 * wxapi.WXPayEntryActivity.
 */
public class WechatHelper {
	/** the app's id at WeChat */
	public static final String APP_ID = "wx_app_id";

	private final IWXAPI api;
	private final WechatModel model;

	public WechatHelper(Activity activity, WechatModel model) {
		this.model = model;
		api = WXAPIFactory.createWXAPI(activity, APP_ID);
		// Registers the id with the WeChat client before any request is sent.
		api.registerApp(APP_ID);
	}

	public void pay() {
		PayReq req = new PayReq();
		req.appId = APP_ID;
		// Null until WechatModel.setPrepayId has been called.
		req.prepayId = model.getPrepayId();
		req.packageValue = "Sign=WXPay";
		// A fresh 32-character hex nonce per request: a UUID is 36 characters, four of them
		// hyphens.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// Seconds, not milliseconds: 1500000000000 ms gives "1500000000".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		api.sendReq(req);
	}
}
