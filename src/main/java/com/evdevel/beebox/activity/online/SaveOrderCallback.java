/*
 * Handles the create-order answer on the self-service screen, where result.data is the new order
 * id. On success the id is wrapped in a CreateOrderResponse and passed as JSON under "orderData"
 * to SelfServiceSubmitSuccessActivity, and this screen finishes.
 */
package com.evdevel.beebox.activity.online;

import android.os.Bundle;

import com.android.volley.Response;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.order.CreateOrderResponse;

/** Opens the saved order (the answer is its id, or "-1" when it was not saved). */
class SaveOrderCallback implements Response.Listener<JsonResult> {

	private final SelfServiceActivity activity;

	SaveOrderCallback(SelfServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JsonResult result) {
		activity.loading.dismiss();
		// A bad status or a "-1" id gives the same toast and keeps the screen open.
		if (!result.checkStatusOk() || "-1".equals(result.data)) {
			activity.showToast("订单提交失败，请稍后再试");
			return;
		}
		CreateOrderResponse created = new CreateOrderResponse();
		created.orderId = result.data;
		Bundle bundle = new Bundle();
		bundle.putString("orderData", JsonUtil.toJson(created));
		activity.startActivity(bundle, SelfServiceSubmitSuccessActivity.class);
		activity.finish();
	}
}
