package com.evdevel.beebox.activity.set;

/**
 * Takes the weight picked in the dialog into the fee screen and closes the dialog.
 */
class WeightSelectHandler implements WeightDialogForCaculate.WeightSelectListener {

	private final CaculateFeeActivity activity;

	WeightSelectHandler(CaculateFeeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(String text, String weight) {
		activity.weightText.setText(text);
		// The label is what shows on screen, while the separate weight value is what the screen
		// keeps.
		activity.weight = weight;
		activity.weightDialog.dismiss();
	}
}
