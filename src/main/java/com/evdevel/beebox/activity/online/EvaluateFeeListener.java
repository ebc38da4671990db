/*
 * Handles the fee-estimate answer on the courier screen. The answer lists one fee per box type.
 * The entry whose boxType equals the screen's boxType sets baseFee and the totalFee text.
 */
package com.evdevel.beebox.activity.online;

import com.android.volley.Response;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.order.OrderFee;
import com.evdevel.beebox.utils.StringUtil;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.List;

/** Shows the fee of the chosen box size, with the insurance. */
class EvaluateFeeListener implements Response.Listener<JsonResult> {

	private final CourierServiceActivity activity;

	EvaluateFeeListener(CourierServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JsonResult result) {
		activity.loading.dismiss();
		if (!result.checkStatusOk()) {
			activity.showToast("计算失败");
			return;
		}
		// If no entry matches, baseFee and totalFee keep their earlier values.
		for (OrderFee fee : result.get(new TypeToken<List<OrderFee>>() {})) {
			if (fee.boxType.equals(activity.boxType)) {
				activity.baseFee = StringUtil.toDouble(fee.price);
				// The total is baseFee plus insurance, to two decimals; for example 20 + 0.5 shows
				// "20.50".
				activity.totalFee.setText(new DecimalFormat("#0.00").format(activity.baseFee + activity.insurance));
			}
		}
	}
}
