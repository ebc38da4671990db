package com.evdevel.beebox.activity.online;

/** Keeps the box type (2 small, 3 medium, 4 large) picked in the size dialog and shows its size. */
class PackageSizeSelectedListener implements PackageSizeDialog.SizeSelectListener {

	private final SelfServiceActivity activity;

	PackageSizeSelectedListener(SelfServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSizeSelected(String size, String boxType) {
		// EvaluateFeeCallback matches this code, not the size text, against each fee's boxType.
		activity.boxType = boxType;
		activity.goodsSizeView.setText(size);
		activity.packageSizeDialog.dismiss();
	}
}
