package com.evdevel.beebox.activity.set;

import com.evdevel.beebox.activity.online.SizeDialog;

/**
 * Takes the box size picked in the dialog into the fee screen and closes the dialog.
 */
class SizeSelectHandler implements SizeDialog.CallBack {

	private final CaculateFeeActivity activity;

	SizeSelectHandler(CaculateFeeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callBack(String size, String code) {
		activity.boxTypeText.setText(size);
		// packageType takes the code, not the label. FeeCallback matches it against each fee's
		// boxType.
		activity.packageType = code;
		activity.sizeDialog.dismiss();
	}
}
