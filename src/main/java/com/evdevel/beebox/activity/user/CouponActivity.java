/*
 * Shows the user's coupons in a list with pull-to-refresh and load-more switched off, and requests
 * them once from the server while a loading dialog is shown. The adapter is built over the coupons
 * list created just before it, and an empty-coupon view stands in while the adapter is empty. A
 * click listener on the items is attached only when itemClickEnabled is true.
 */
package com.evdevel.beebox.activity.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.user.adapter.CouponAdapter;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.CouponDto;
import com.evdevel.beebox.widget.anotation.ViewInject;
import com.evdevel.beebox.widget.listview.PullRefListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponActivity extends BasicActivity{

	@ViewInject(id = R.id.list)
	private PullRefListView listView;

	CouponAdapter adapter;
	List<CouponDto> coupons;

	/**
	 * Read only once in onCreate, so changing it after creation does not add or remove the click
	 * listener.
	 */
	private boolean itemClickEnabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_layout);
		initTitleBar("我的优惠券", false);

		coupons = new ArrayList<CouponDto>();

		adapter = new CouponAdapter(context, coupons);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);

		// Inflating with the list's parent as root attaches the empty layout to that parent and
		// returns the parent, so findViewById there finds the empty view beside the list.
		listView.setEmptyView(LayoutInflater.from(context).inflate(R.layout.widget_empty_coupon, (ViewGroup) listView.getParent()).findViewById(R.id.empty_coupon));

		Map<String, Object> requestMap = new HashMap<String, Object>();
		loading.show();
		addSecRequest(requestMap, "https://apps.example/order/myCoupon", new CouponListCallback(this));


		if (itemClickEnabled) {
			listView.setOnItemClickListener(new CouponItemClickListener(this));
		}

	}	

	// Sends the chosen coupon to the server
	static void chooseCoupon(CouponActivity activity) {
		// The request map is sent empty.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		activity.loading.show();
		activity.addSecRequest(requestMap, "https://apps.example/order/chooseCoupon", new ChooseCouponCallback(activity));
	}

}
