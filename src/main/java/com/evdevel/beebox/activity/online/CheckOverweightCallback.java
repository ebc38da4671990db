package com.evdevel.beebox.activity.online;

import com.android.volley.Response;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.order.OverWeightOrderListDto;

/**
 * The user's overweight orders: with one to pay, the screen asks for the fee difference first;
 * otherwise it loads the default contacts and the orders.
 */
class CheckOverweightCallback implements Response.Listener<JsonResult> {

	private final SelfServiceActivity activity;

	CheckOverweightCallback(SelfServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JsonResult result) {
		// A failed status clears any earlier value to null.
		activity.overWeightOrders = result.checkStatusOk() ? result.get(OverWeightOrderListDto.class) : null;
		// Null, a missing list and an empty list all mean nothing to pay, and the three loads
		// start.
		if (activity.overWeightOrders != null && activity.overWeightOrders.list != null && !activity.overWeightOrders.list.isEmpty()) {
			activity.showSupplementFeeDialog();
		} else {
			activity.loadSenderList();
			activity.loadRecipientList();
			activity.loadOrderList();
		}
	}
}
