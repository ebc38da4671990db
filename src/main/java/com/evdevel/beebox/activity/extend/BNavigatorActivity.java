/*
 * Finds the device's position once, plans a route from there to a given point with the navigation
 * SDK, and on success opens this activity, whose content is the SDK's route-guide view.
 * startBNavigator is the entry point: its location callback builds a start node and an end node
 * and hands them to launchNavigator. The route-plan listener's onJumpToNavigator then starts this
 * screen and passes the point's name in a bundle, and onCreate uses that name as the title.
 */
package com.evdevel.beebox.activity.extend;

import android.os.Bundle;
import android.view.View;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.beebox.ServiceDto;
import com.evdevel.beebox.tool.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Turn-by-turn navigation from the user's location to a locker: the navigation SDK's route guide.
 */
public class BNavigatorActivity extends BasicActivity {

	/** Plans the route from the current location to the point and opens the guide on it. */
	public static void startBNavigator(final BasicActivity context, final String name, final double latitude,
			final double longitude, final ServiceDto service) {
		AMapUtil.getInstance().startLocation(context, new AMapUtil.CallBack() {
			@Override
			public void callBack(boolean state) {
				// Location stops before any check, so one reading is used whether or not it gave a
				// position.
				AMapUtil.getInstance().stopLocation();
				// A missing coordinate means there is no position, so a message is shown and no
				// route is planned.
				if (AMapUtil.getInstance().getGeoLat() == null || AMapUtil.getInstance().getGeoLng() == null) {
					context.showToast("定位失败");
					return;
				}
				List<BNRoutePlanNode> nodes = new ArrayList<BNRoutePlanNode>();
				nodes.add(new BNRoutePlanNode(AMapUtil.getInstance().getGeoLng(), AMapUtil.getInstance().getGeoLat(),
						"我的位置", AMapUtil.getInstance().getDesc(), BNRoutePlanNode.CoordinateType.BD09LL));
				// Longitude comes before latitude, as in the start node; the end node's
				// description is the service's address.
				nodes.add(new BNRoutePlanNode(longitude, latitude, name, service.address,
						BNRoutePlanNode.CoordinateType.BD09LL));
				BaiduNaviManager.getInstance().launchNavigator(context, nodes, 1, true,
						new BaiduNaviManager.RoutePlanListener() {
							@Override
							public void onJumpToNavigator() {
								Bundle bundle = new Bundle();
								bundle.putString("name", name);
								context.startActivity(bundle, BNavigatorActivity.class);
							}

							@Override
							public void onRoutePlanFailed() {
								context.showToast("路线规划失败");
							}
						});
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View guide = BNRouteGuideManager.getInstance().onCreate(this);
		// Without a guide view there is nothing to show, so the screen closes at once.
		if (guide == null) {
			finish();
			return;
		}
		setContentView(guide);
		initTitleBar(getIntent().getStringExtra("name"), false);
	}
}
