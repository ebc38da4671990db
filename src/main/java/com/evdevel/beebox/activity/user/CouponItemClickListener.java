package com.evdevel.beebox.activity.user;

import android.view.View;
import android.widget.AdapterView;

/** A coupon row sends the choice to the server. */
class CouponItemClickListener implements AdapterView.OnItemClickListener {

	private final CouponActivity activity;

	CouponItemClickListener(CouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every row makes the same call; position and id are not passed to chooseCoupon.
		CouponActivity.chooseCoupon(activity);
	}
}
