package com.evdevel.beebox.activity.online;

import com.evdevel.beebox.activity.index.query.QueryListActivity;
import com.evdevel.beebox.dialog.OrderAlertDialog;

/** Goes on with the new order, or goes to the orders to post the one already paid. */
class OrderAlertConfirmListener implements OrderAlertDialog.CallBack {

	private final SelfServiceActivity activity;

	OrderAlertConfirmListener(SelfServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callBack() {
	}

	@Override
	public void cancel() {
		// finish() keeps this form off the back stack once the order list opens.
		activity.startActivity(null, QueryListActivity.class);
		activity.finish();
	}
}
