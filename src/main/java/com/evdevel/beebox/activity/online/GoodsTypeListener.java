package com.evdevel.beebox.activity.online;

/** Shows the goods picked in the type dialog. */
class GoodsTypeListener implements TypeDialog.CallBack {

	private final CourierServiceActivity activity;

	GoodsTypeListener(CourierServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callBack(String type) {
		// The picked type is only put on screen; no other field takes it.
		activity.goodsName.setText(type);
		activity.typeDialog.dismiss();
	}
}
