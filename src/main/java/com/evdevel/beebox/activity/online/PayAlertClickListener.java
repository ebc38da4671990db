/*
 * Serves both dialogs of the courier screen's overweight-payment flow. Confirming the alert opens
 * OverWeightOrderAlertDialog for the first order, with this object as its listener, so onConfirm
 * and onCancel then handle that detail dialog. It reads the overWeightOrders list that
 * CheckOverweightListener stored.
 */
package com.evdevel.beebox.activity.online;

import android.os.Bundle;

import com.evdevel.beebox.dialog.AlertDialog;
import com.evdevel.beebox.dialog.OverWeightOrderAlertDialog;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.order.OverWeightOrderDto;

/**
 * "去支付" shows the first overweight order with its detail, whose confirm opens its pay screen;
 * declining either goes back to the main screen.
 */
class PayAlertClickListener implements AlertDialog.CallBack, OverWeightOrderAlertDialog.AlertActionListener {

	private final CourierServiceActivity activity;

	PayAlertClickListener(CourierServiceActivity activity) {
		this.activity = activity;
	}

	/**
	 * Always index 0, so overWeightOrders.list must be non-empty when either dialog acts.
	 */
	private OverWeightOrderDto order() {
		return activity.overWeightOrders.list.get(0);
	}

	@Override
	public void callBack() {
		OverWeightOrderAlertDialog dialog = new OverWeightOrderAlertDialog(activity, order());
		dialog.setListener(this);
		dialog.show();
	}

	@Override
	public void cancel() {
		CourierServiceActivity.backToMain(activity);
	}

	@Override
	public void onConfirm() {
		Bundle bundle = new Bundle();
		// The order goes to the pay screen as JSON under "dto", and this screen then finishes.
		bundle.putString("dto", JsonUtil.toJson(order()));
		activity.startActivity(bundle, OverWeightOrderSubmitSucessActivity.class);
		activity.finish();
	}

	@Override
	public void onCancel() {
		CourierServiceActivity.backToMain(activity);
	}
}
