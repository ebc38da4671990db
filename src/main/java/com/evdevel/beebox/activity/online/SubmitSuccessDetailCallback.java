/*
 * Loads the overweight order's detail into the screen where it is paid. detail is set before
 * showDetail is called, and WechatPrepayIdCallback later reads its fee, orderId and orderTime. A
 * failed request only toasts.
 */
package com.evdevel.beebox.activity.online;

import com.android.volley.Response;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.order.OverWeightOrderDetailResponse;

/** Shows the overweight order to pay. */
class SubmitSuccessDetailCallback implements Response.Listener<JsonResult> {

	private final OverWeightOrderSubmitSucessActivity activity;

	SubmitSuccessDetailCallback(OverWeightOrderSubmitSucessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JsonResult result) {
		activity.loading.dismiss();
		if (!result.checkStatusOk()) {
			activity.showToast("获取订单信息失败");
			return;
		}
		activity.detail = result.get(OverWeightOrderDetailResponse.class);
		activity.showDetail();
	}
}
