// Stand-in for the Baidu navigation SDK (turn-by-turn guidance, a renderer and GPS device): plans a
// route through the nodes it is given (straight legs, their length on the earth's surface) and
// hands it to the route guide; a plan fails with fewer than two nodes.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduNaviManager {

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	private static final BaiduNaviManager instance = new BaiduNaviManager();

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	/**
	 * Preference and isGPSNav are ignored here, unlike the Baidu SDK, which plans and guides by
	 * them.
	 */
	public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
			final RoutePlanListener listener) {
		final boolean planned = nodes != null && nodes.size() >= 2;
		if (planned) {
			double length = 0;
			for (int i = 1; i < nodes.size(); i++) {
				length += distance(nodes.get(i - 1), nodes.get(i));
			}
			BNRouteGuideManager.getInstance().route = new ArrayList<BNRoutePlanNode>(nodes);
			BNRouteGuideManager.getInstance().length = length;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (planned) {
					listener.onJumpToNavigator();
				} else {
					listener.onRoutePlanFailed();
				}
			}
		});
		return true;
	}

	/** Metres between two nodes along the earth's surface. */
	static double distance(BNRoutePlanNode a, BNRoutePlanNode b) {
		double la1 = Math.toRadians(a.getLatitude()), la2 = Math.toRadians(b.getLatitude());
		double dla = la2 - la1, dlo = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
