package com.evdevel.beebox.activity.online;

/** Keeps the box type (2 small, 3 medium, 4 large) picked in the size dialog and shows its size. */
class PackageSizeListener implements PackageSizeDialog.SizeSelectListener {

	private final CourierServiceActivity activity;

	PackageSizeListener(CourierServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSizeSelected(String size, String boxType) {
		// EvaluateFeeListener matches this code, not the size text, against each fee's boxType.
		activity.boxType = boxType;
		activity.goodsSize.setText(size);
		activity.packageSizeDialog.dismiss();
	}
}
