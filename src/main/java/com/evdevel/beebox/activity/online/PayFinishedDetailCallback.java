/*
 * Loads the paid overweight order's detail into the pay-finished screen. On success it stores the
 * OverWeightOrderDetailResponse in detail, then calls showDetail. On failure it only toasts, and
 * detail keeps its earlier value.
 */
package com.evdevel.beebox.activity.online;

import com.android.volley.Response;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.order.OverWeightOrderDetailResponse;

/** Shows the paid overweight order. */
class PayFinishedDetailCallback implements Response.Listener<JsonResult> {

	private final OverWeightOrderPayFinishedActivity activity;

	PayFinishedDetailCallback(OverWeightOrderPayFinishedActivity activity) {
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
