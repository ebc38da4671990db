/*
 * Turns the /order/get answer into the order on the self-service submit-success screen. The static
 * detail method is shared with OrderDetailListener, so both submit-success screens get the same
 * checks and messages. orderDetail is set before showOrderDetail is called.
 */
package com.evdevel.beebox.activity.online;

import com.android.volley.Response;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.order.OrderDetailResponse;
import com.evdevel.beebox.dto.order.OrderGetResponse;
import com.google.gson.JsonObject;

/** Shows the order that /order/get found. */
class OrderDetailCallback implements Response.Listener<JsonResult> {

	private final SelfServiceSubmitSuccessActivity activity;

	OrderDetailCallback(SelfServiceSubmitSuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JsonResult result) {
		activity.orderDetail = detail(activity, result);
		if (activity.orderDetail != null) {
			activity.showOrderDetail();
		}
	}

	/** The order of the answer, or null after telling the user why there is none. */
	static OrderDetailResponse detail(BasicActivity activity, JsonResult result) {
		activity.loading.dismiss();
		OrderGetResponse answer = result.checkStatusOk() ? result.get(OrderGetResponse.class) : null;
		// A null answer, or a status other than "1", is a failure and shows the server's own
		// message when there is one.
		if (answer == null || !"1".equals(answer.status)) {
			activity.showToast(answer != null ? answer.message : "获取订单信息失败");
		} else if (answer.orders.isEmpty()) {
			activity.showToast("未找到相应订单记录");
		} else {
			// Only the first order is used. It is read again from the raw JSON object's "orders"
			// array and mapped to OrderDetailResponse.
			return JsonUtil.fromObject(result.get(JsonObject.class).getAsJsonArray("orders").get(0), OrderDetailResponse.class);
		}
		return null;
	}
}
