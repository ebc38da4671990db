/*
 * Checks the user's order list on the self-service screen. It shows the order alert dialog when
 * any order has status 1. A failed request, or a null or empty list, shows nothing.
 */
package com.evdevel.beebox.activity.online;

import com.android.volley.Response;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.order.OrderDto;
import com.evdevel.beebox.dto.order.OrderListDto;

/** Tells the user of a paid order still to be posted. */
class OrderListCallback implements Response.Listener<JsonResult> {

	private final SelfServiceActivity activity;

	OrderListCallback(SelfServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JsonResult result) {
		activity.loading.dismiss();
		OrderListDto list = result.checkStatusOk() ? result.get(OrderListDto.class) : null;
		if (list != null && list.orders != null) {
			for (OrderDto order : list.orders) {
				if (order.status == 1) {
					activity.showOrderAlertDialog();
					// break keeps it to one dialog, however many orders have status 1.
					break;
				}
			}
		}
	}
}
