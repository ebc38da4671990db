package com.evdevel.beebox.activity.online;

/** Keeps and shows the weight picked in the weight dialog. */
class GoodsWeightSelectedListener implements WeightDialog.CallBack {

	private final SelfServiceActivity activity;

	GoodsWeightSelectedListener(SelfServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callBack(String weight) {
		// The value is kept without its unit, and only the shown text adds it: "3" shows "3kg".
		activity.weight = weight;
		activity.goodsWeightView.setText(weight + "kg");
		activity.weightDialog.dismiss();
	}
}
