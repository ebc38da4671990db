package com.evdevel.beebox.activity.online;

/** Shows the goods picked in the type dialog. */
class GoodsTypeSelectedListener implements TypeDialog.CallBack {

	private final SelfServiceActivity activity;

	GoodsTypeSelectedListener(SelfServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callBack(String type) {
		// The picked type is only put on screen; no other field takes it.
		activity.goodsNameView.setText(type);
		activity.typeDialog.dismiss();
	}
}
