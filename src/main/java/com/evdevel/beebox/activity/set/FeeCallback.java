/*
 * Shows the computed fee on the fee screen. The answer lists one fee per box type. The entry whose
 * boxType equals packageType is shown with "元" appended; price "12" shows "12元".
 */
package com.evdevel.beebox.activity.set;

import com.android.volley.Response;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.order.OrderFee;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Shows on the fee screen the fee that the server computed for the screen's box size.
 */
class FeeCallback implements Response.Listener<JsonResult> {

	private final CaculateFeeActivity activity;

	FeeCallback(CaculateFeeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JsonResult response) {
		activity.loading.dismiss();
		if (response.checkStatusOk()) {
			List<OrderFee> fees = response.get(new TypeToken<List<OrderFee>>() {
			});
			for (OrderFee fee : fees) {
				if (fee.boxType.equals(activity.packageType)) {
					activity.feeText.setText(fee.price + "元");
					// return skips the toast below, which is reached both on a bad status and when
					// no entry matches.
					return;
				}
			}
		}
		activity.showToast("运费计算失败");
	}
}
