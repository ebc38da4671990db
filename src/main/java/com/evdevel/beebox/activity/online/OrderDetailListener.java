/*
 * Courier-service counterpart of OrderDetailCallback. It reuses OrderDetailCallback.detail for the
 * checks and toasts, stores the result on the activity, and calls the static showOrderDetail only
 * when an order came back.
 */
package com.evdevel.beebox.activity.online;

import com.android.volley.Response;
import com.evdevel.beebox.dto.JsonResult;

/** Shows the order that /order/get found. */
class OrderDetailListener implements Response.Listener<JsonResult> {

	private final CourierServiceSubmitSuccessActivity activity;

	OrderDetailListener(CourierServiceSubmitSuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JsonResult result) {
		activity.orderDetail = OrderDetailCallback.detail(activity, result);
		if (activity.orderDetail != null) {
			CourierServiceSubmitSuccessActivity.showOrderDetail(activity);
		}
	}
}
