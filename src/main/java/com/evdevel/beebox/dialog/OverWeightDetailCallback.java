/*
 * Fills the overweight dialog's sender-to-receiver line from the order detail the server returns.
 */
package com.evdevel.beebox.dialog;

import com.android.volley.Response;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.order.OverWeightOrderDetailResponse;

/** Shows who the overweight order goes from and to. */
class OverWeightDetailCallback implements Response.Listener<JsonResult> {

	private final OverWeightOrderAlertDialog dialog;

	OverWeightDetailCallback(OverWeightOrderAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onResponse(JsonResult result) {
		// On a failed result nothing changes: detailResponse keeps its old value and the line
		// keeps its old text.
		if (result.checkStatusOk()) {
			dialog.detailResponse = result.get(OverWeightOrderDetailResponse.class);
			// Senders "A" and customer "B" show as "A → B".
			dialog.send2RecvView.setText(dialog.detailResponse.senderName + " → " + dialog.detailResponse.customerName);
		}
	}
}
