package com.evdevel.beebox.dialog;

import android.view.View;

/** Closes the overweight dialog and tells its listener that the user declined. */
class CancelClickListener implements View.OnClickListener {

	private final OverWeightOrderAlertDialog dialog;

	CancelClickListener(OverWeightOrderAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Dismissed before the listener runs. With no listener, the click only closes the dialog.
		dialog.dismiss();
		if (dialog.listener != null) {
			dialog.listener.onCancel();
		}
	}
}
