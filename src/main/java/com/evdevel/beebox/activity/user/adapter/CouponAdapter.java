/*
 * Fills each coupon row from its CouponDto, looking up the views by id on every call, since no
 * holder is kept.
 */
package com.evdevel.beebox.activity.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.MBaseAdapter;
import com.evdevel.beebox.dto.CouponDto;

import java.util.List;

/**
 * Coupon rows laid out with item_coupon: name, description, expiry and whether it is used or
 * expired.
 */
public class CouponAdapter extends MBaseAdapter {

	public CouponAdapter(Context context, List<CouponDto> data) {
		super(context, data, R.layout.item_coupon);
	}

	@Override
	protected void newView(View view) {
	}

	@Override
	protected void holderView(View view, Object object) {
		CouponDto dto = (CouponDto) object;
		((TextView) view.findViewById(R.id.couponName)).setText(dto.discountName);
		((TextView) view.findViewById(R.id.couponDescn)).setText(dto.descn);
		((TextView) view.findViewById(R.id.couponTime)).setText("有效期至" + dto.expiredTime);
		// Used wins over expired: isUse 1 with isExpired 1 shows coupon_used. A null flag counts
		// as not set, so isUse null with isExpired 0 shows coupon_unused.
		int state = Integer.valueOf(1).equals(dto.isUse) ? R.string.coupon_used
				: Integer.valueOf(1).equals(dto.isExpired) ? R.string.coupon_expired : R.string.coupon_unused;
		((TextView) view.findViewById(R.id.couponState)).setText(state);
	}
}
