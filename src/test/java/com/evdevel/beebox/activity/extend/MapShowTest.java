/*
 * Checks the map of services near the user and a locker's detail, with the location fixed through
 * system properties. setUp logs a phone in, clears its favourites, resets
 * ServiceDetailActivity.refresh and runs one AMapUtil fix, so the map opens with a location
 * already known. markers reads service names from marker extras, and pickDistance picks a row of
 * the distance dialog. The tests cover filtering by distance, type and key, a new fix from the
 * locate button, and following, unfollowing and navigating from the detail.
 */
package com.evdevel.beebox.activity.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.evdevel.beebox.R;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.activity.index.mail.ServiceDetailActivity;
import com.evdevel.beebox.activity.user.Users;
import com.evdevel.beebox.dto.beebox.ServiceDto;
import com.evdevel.beebox.tool.AMapUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Lockers and outlets near the user, on the map and in the list, and a locker's detail. */
@RunWith(RobolectricTestRunner.class)
public class MapShowTest {

	private static final String PHONE = "13900000082";
	private BackendServer backend;

	@Before
	public void setUp() {
		backend = BackendServer.start();
		Users.loggedIn(backend, PHONE, "secret");
		backend.store.favorites.remove(PHONE);
		ServiceDetailActivity.refresh = false;
		// the user stands at 天河城; the home screen has had its location fix
		System.setProperty("baidu.location.latitude", "23.1325");
		System.setProperty("baidu.location.longitude", "113.3275");
		// The callback stops location at the first result, so only one fix is taken.
		AMapUtil.getInstance().startLocation(RuntimeEnvironment.getApplication(), ok -> AMapUtil.getInstance().stopLocation());
		// The fix arrives asynchronously; waiting for a latitude makes sure the map screens below
		// open with it.
		Screens.waitFor(() -> AMapUtil.getInstance().getGeoLat() != null);
	}

	@After
	public void tearDown() {
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
	}

	/** The names of the services on the map (the user's own marker has none). */
	private static List<String> markers(BaiduMap map) {
		List<String> names = new ArrayList<>();
		for (Marker m : map.getMarkers()) {
			if (m.getExtraInfo() != null) {
				names.add(((ServiceDto) m.getExtraInfo().getSerializable("service")).name);
			}
		}
		return names;
	}

	private static void pickDistance(MapShowActivity map, int row) {
		map.findViewById(R.id.distance).performClick();
		ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		shadowOf(choices).performItemClick(row);
	}

	@Test
	public void servicesNearbyFilteredByDistanceTypeAndKey() {
		MapShowActivity map = Robolectric.buildActivity(MapShowActivity.class, new Intent().putExtra("activity", 0)).setup().get();
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		Screens.waitFor(() -> markers(baidu).equals(List.of("蜜蜂箱·天河城")));
		// Two markers: the user's own plus the one locker.
		assertEquals(2, baidu.getMarkers().size());
		// The map is centred on the user's fixed latitude.
		assertEquals(23.1325, baidu.getMapStatus().target.latitude, 1e-9);

		pickDistance(map, 2);
		Screens.waitFor(() -> markers(baidu).equals(List.of("蜜蜂箱·天河城", "蜜蜂箱·珠江新城")));
		// Row 2 of the distance dialog sets the label to 2000m以内 and brings in a second locker.
		assertEquals("2000m以内", ((TextView) map.findViewById(R.id.distance)).getText().toString());
		ListView list = map.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());

		// network switches the listed type; its points use the map_point_dot icon.
		map.findViewById(R.id.network).performClick();
		Screens.waitFor(() -> markers(baidu).equals(List.of("自取点·天河体育中心", "自取点·石牌桥")));
		assertEquals(R.drawable.map_point_dot, baidu.getMarkers().get(1).getIcon().getResourceId());
		pickDistance(map, 0);
		Screens.waitFor(() -> markers(baidu).equals(List.of("自取点·天河体育中心")));

		((EditText) map.findViewById(R.id.search_edt)).setText("石牌");
		assertEquals("没有查询到网点哦", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
		pickDistance(map, 1);
		Screens.waitFor(() -> markers(baidu).equals(List.of("自取点·石牌桥")));

		// rightBtn switches to the list view, and its label becomes 地图 to switch back.
		map.rightBtn.performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.list_view).getVisibility());
		assertEquals("地图", map.rightBtn.getText().toString());
	}

	@Test
	public void theLocateButtonListsTheServicesNearTheNewFix() {
		MapShowActivity map = Robolectric.buildActivity(MapShowActivity.class, new Intent().putExtra("activity", 1)).setup().get();
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		Screens.waitFor(() -> markers(baidu).equals(List.of("蜜蜂箱·天河城")));
		// the user walks to 珠江新城
		System.setProperty("baidu.location.latitude", "23.119");
		System.setProperty("baidu.location.longitude", "113.3245");
		map.findViewById(R.id.getLocationBtn).performClick();
		Screens.waitFor(() -> markers(baidu).equals(List.of("蜜蜂箱·珠江新城")));
	}

	/** Taps the locker's marker, then its window: its detail opens. */
	private static ServiceDetailActivity openDetail(MapShowActivity map, BaiduMap baidu) {
		// Marker 0 is the user's own, so index 1 is the locker, as locker() below also assumes.
		baidu.tap(baidu.getMarkers().get(1));
		View window = baidu.getInfoWindow().getView();
		assertEquals("蜜蜂箱·天河城", ((TextView) window.findViewById(R.id.name)).getText().toString());
		window.performClick();
		return Screens.follow(map, ServiceDetailActivity.class);
	}

	private static ServiceDto locker(BaiduMap baidu) {
		List<Marker> all = baidu.getMarkers();
		// Null until the locker's marker exists, so waitFor can poll on it.
		return all.size() < 2 ? null : (ServiceDto) all.get(1).getExtraInfo().getSerializable("service");
	}

	@Test
	public void lockerDetailFollowsUnfollowsAndNavigates() {
		ActivityController<MapShowActivity> controller = Robolectric.buildActivity(MapShowActivity.class, new Intent().putExtra("activity", 1)).setup();
		MapShowActivity map = controller.get();
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		Screens.waitFor(() -> locker(baidu) != null);
		ServiceDetailActivity detail = openDetail(map, baidu);
		String shown = Screens.texts(detail);
		assertTrue(shown, shown.contains("地址：广州市天河区天河路208号") && shown.contains("电话：020-38000001"));
		detail.findViewById(R.id.fav_btn).performClick();
		detail.onBackPressed();
		// After the follow click and leaving the screen, the test waits on the backend store, not
		// on the button, for the single favourite.
		Screens.waitFor(() -> backend.store.favorites.containsKey(PHONE) && backend.store.favorites.get(PHONE).size() == 1);
		assertEquals("hive-001", backend.store.favorites.get(PHONE).get(0).oid);

		// Pausing and resuming the map screen makes it reload, so the locker comes back with
		// favorite set.
		controller.pause().resume();
		Screens.waitFor(() -> locker(baidu) != null && locker(baidu).favorite);
		detail = openDetail(map, baidu);
		TextView follow = detail.findViewById(R.id.fav_btn);
		assertEquals("取消关注", follow.getText().toString());
		follow.performClick();
		assertEquals("关注", follow.getText().toString());
		detail.backBtn.performClick();
		Screens.waitFor(() -> backend.store.favorites.get(PHONE).isEmpty());

		detail = openDetail(map, baidu);
		detail.findViewById(R.id.map_btn).performClick();
		// A copy of detail for the lambda, since detail is reassigned and the lambda needs an
		// effectively final variable.
		ServiceDetailActivity from = detail;
		// peek leaves the intent in place for follow to take; the screen starts asynchronously,
		// hence the wait.
		Screens.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		BNavigatorActivity guide = Screens.follow(detail, BNavigatorActivity.class);
		assertEquals("蜜蜂箱·天河城", guide.titleView.getText().toString());
		assertTrue(Screens.texts(guide).contains("我的位置 → 蜜蜂箱·天河城，0 米"));
	}
}
