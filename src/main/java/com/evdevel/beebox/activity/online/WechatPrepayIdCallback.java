/*
 * Starts the WeChat payment of an overweight order's fee. The prepay id is cut from the text in
 * result.data and wrapped with the app id, package and a timestamp into a WechatPayDto. That
 * object goes with the fee to startWechatPay, after an OrderDto for the fee is left in
 * PaySuccessActivity's static orderDto.
 */
package com.evdevel.beebox.activity.online;

import com.android.volley.Response;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.WechatPayDto;
import com.evdevel.beebox.dto.order.OrderDto;
import com.evdevel.beebox.pay.wechat.WechatHelper;
import com.evdevel.beebox.utils.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Pays the overweight order's fee with the prepay id of WeChat's answer ("xml=<xml>...</xml>"). */
class WechatPrepayIdCallback implements Response.Listener<JsonResult> {

	private final OverWeightOrderSubmitSucessActivity activity;

	WechatPrepayIdCallback(OverWeightOrderSubmitSucessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JsonResult result) {
		activity.loading.dismiss();
		// A null data becomes "null", which never matches, so it ends in the failure toast. The
		// lazy group stops at the first closing tag.
		Matcher prepayId = Pattern.compile("<prepay_id>(.+?)</prepay_id>").matcher(String.valueOf(result.data));
		if (!prepayId.find()) {
			activity.showToast("支付失败，请检查网络连接");
			return;
		}
		WechatPayDto dto = new WechatPayDto();
		dto.appid = WechatHelper.APP_ID;
		dto.prepayid = prepayId.group(1);
		dto.wxpackage = "Sign=WXPay";
		// Whole seconds; for example 1234567 ms becomes "1234".
		dto.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		double fee = StringUtil.toDouble(activity.detail.fee);
		// PaySuccessActivity tells the server of this fee order once WeChat has paid it
		OrderDto paid = new OrderDto();
		paid.orderId = activity.detail.orderId;
		paid.transactionId = dto.prepayid;
		paid.payFee = fee;
		paid.orderTime = activity.detail.orderTime;
		PaySuccessActivity.orderDto = paid;
		activity.startWechatPay(dto, fee);
	}
}
