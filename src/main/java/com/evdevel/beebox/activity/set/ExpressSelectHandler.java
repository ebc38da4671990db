package com.evdevel.beebox.activity.set;

/**
 * Shows the express service picked in the dialog on the fee screen.
 */
class ExpressSelectHandler implements ExpressDialog.ExpressSelectListener {

	private final CaculateFeeActivity activity;

	ExpressSelectHandler(CaculateFeeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(String text) {
		// Only the shown text changes; the screen keeps no separate value for the pick.
		activity.expressText.setText(text);
	}
}
