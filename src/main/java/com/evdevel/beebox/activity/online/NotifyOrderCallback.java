package com.evdevel.beebox.activity.online;

import com.android.volley.Response;
import com.evdevel.beebox.dto.JsonResult;

/** An overweight order with nothing to pay is settled: the pay result shows. */
class NotifyOrderCallback implements Response.Listener<JsonResult> {

	private final OverWeightOrderSubmitSucessActivity activity;

	NotifyOrderCallback(OverWeightOrderSubmitSucessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JsonResult result) {
		activity.loading.dismiss();
		// On failure this screen stays open and only the toast shows.
		if (!result.checkStatusOk()) {
			activity.showToast("支付失败，请检查网络连接");
			return;
		}
		activity.startActivity(null, OverWeightPaySuccessActivity.class);
		// Finishing keeps Back on the pay result from returning to this settled order.
		activity.finish();
	}
}
