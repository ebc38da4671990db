// Stand-in for the Baidu navigation SDK (turn-by-turn guidance, a renderer and GPS device): the guide
// along the route planned last; its view is a plain text naming the route and its length.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class BNRouteGuideManager {

	private static final BNRouteGuideManager instance = new BNRouteGuideManager();

	List<BNRoutePlanNode> route;
	double length;

	public static BNRouteGuideManager getInstance() {
		return instance;
	}

	/** The guide's view, or null when no route is planned. */
	public View onCreate(Activity activity) {
		if (route == null) {
			return null;
		}
		TextView view = new TextView(activity);
		view.setText(route.get(0).getName() + " → " + route.get(route.size() - 1).getName() + "，" + Math.round(length) + " 米");
		return view;
	}
}
