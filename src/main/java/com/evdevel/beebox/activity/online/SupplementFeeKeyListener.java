package com.evdevel.beebox.activity.online;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back on the fee-difference dialog leaves the screen for the main screen. */
class SupplementFeeKeyListener implements DialogInterface.OnKeyListener {

	private final SelfServiceActivity activity;

	SupplementFeeKeyListener(SelfServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Other keys return false, so the dialog handles them as usual.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Returning true consumes Back, so the dialog's default handling does not also run.
		dialog.dismiss();
		activity.returnToMain();
		return true;
	}
}
