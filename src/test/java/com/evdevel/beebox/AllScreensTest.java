/*
 * Opens every activity that the app's manifest declares, and every tab page of MainActivity in
 * both app types, under Robolectric, and gathers each throw into a list that one assertion checks
 * at the end. setUp starts the backend, records the requests already pending, logs one phone in,
 * seeds its sender and recipient and fixes a location through system properties, which tearDown
 * clears. extras builds the intents the screens need, keyed by simple class name. open builds a
 * screen, pumps the looper until it has no pending request of its own, then tears it down.
 * requests lists the pending requests without cancelling any.
 */
package com.evdevel.beebox;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.evdevel.beebox.activity.index.query.Orders;
import com.evdevel.beebox.activity.user.Users;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.PackageInfoDto;
import com.evdevel.beebox.dto.beebox.ServiceDto;
import com.evdevel.beebox.utils.ContantsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.BackendServer;
import backend.Store;

/** Every declared screen, and every tab of both apps, opens and answers its first requests without a throw. */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {

	private static final String PHONE = "13900000091";
	private BackendServer backend;
	private final List<String> failures = new ArrayList<>();
	/**
	 * Requests already pending when setUp ran; open waits only on requests outside this set, since
	 * requests left by earlier tests may never be answered.
	 */
	private final Set<Request<?>> earlier = new HashSet<>();

	@Before
	public void setUp() {
		backend = BackendServer.start();
		// Taken before any screen opens, so the baseline holds only what was pending before this
		// test, as the queue is static and can outlive a test.
		earlier.addAll(requests());
		Users.loggedIn(backend, PHONE, "secret");
		// The contact ids s1 and r1 are the sid and rid that extras passes to
		// BeeboxSenderActivity.
		backend.store.senders.put(PHONE, List.of(Users.contact("s1", "李寄", PHONE, "广东省|广州市|天河区", "体育西路1号")));
		backend.store.recipients.put(PHONE, List.of(Users.contact("r1", "王收", "13800000001", "广东省|广州市|天河区", "体育西路1号")));
		// tearDown clears these, along with beebox.app, which everyTabOpensInBothApps sets.
		System.setProperty("baidu.location.latitude", "23.1325");
		System.setProperty("baidu.location.longitude", "113.3275");
	}

	@After
	public void tearDown() {
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
		System.clearProperty("beebox.app");
	}

	/** An order saved as the order screens save it, whose parcel then weighed more than ordered. */
	private Store.Order placeOrder() {
		Store.Order order = Orders.place(backend, Robolectric.buildActivity(BasicActivity.class).setup().get());
		order.realWeight = "4";
		return order;
	}

	/** The extras that each screen's callers pass, by the screen's simple name; the others get none. */
	private Map<String, Intent> extras(Store.Order order) {
		// One JSON copy of the order, shared by every screen that takes a dto extra.
		String dto = JsonUtil.toJson(order);
		PackageInfoDto parcel = new PackageInfoDto();
		parcel.id = order.mailNo;
		ServiceDto locker = new ServiceDto();
		locker.id = "hive-001";
		locker.name = "蜜蜂箱·天河城";
		locker.address = "广州市天河区天河路208号";
		locker.state = "1";
		locker.position = new Double[] {113.3275, 23.1325};
		locker.isBeebox = true;
		// Minimal JSON holding only the order id, given as orderData to both submit-success
		// screens.
		String created = "{\"orderId\":\"" + order.orderId + "\"}";
		Map<String, Intent> m = new HashMap<>();
		m.put("WebActivity", new Intent().putExtra("title", "协议").putExtra("content", "file:///android_asset/posthtml_qiyue.html"));
		m.put("SubmitSucessActivity", new Intent().putExtra("dto", dto));
		m.put("LocationActivity", new Intent().putExtra("province", "广东省"));
		m.put("ContactListActivity", new Intent().putExtra("RequestCode", 2).putExtra("title", "常用收件人"));
		m.put("SenderInfoActivity", new Intent().putExtra("RequestCode", 1));
		m.put("ExpressResultListActivity", new Intent().putExtra("searchContent", "BX2015999999"));
		m.put("ExpressDetailActivity", new Intent().putExtra("title", "快递详情").putExtra("PackageInfoDto", parcel));
		m.put("OrderCodeDetailActivity", new Intent().putExtra("dto", dto));
		m.put("PhoneQueryResultListActivity", new Intent().putExtra("PhonePackageInfoDtos",
				"{\"list\":[{\"mailNo\":\"" + order.mailNo + "\",\"mailStatus\":\"派送中\",\"receiver\":\"王收\"}]}").putExtra("PhoneNumber", "13800000001"));
		m.put("SelfServiceSubmitSuccessActivity", new Intent().putExtra("orderData", created));
		m.put("CourierServiceSubmitSuccessActivity", new Intent().putExtra("orderData", created));
		// The id gets a B suffix, so this screen receives an id different from the placed order's.
		m.put("OverWeightOrderSubmitSucessActivity", new Intent().putExtra("dto", "{\"orderId\":\"" + order.orderId + "B\"}"));
		m.put("OverWeightOrderPayFinishedActivity", new Intent().putExtra("orderId", order.orderId));
		m.put("RuleActivity", new Intent().putExtra("rule", "[{\"ruleId\":\"c1\",\"ruleName\":\"满减5元\"}]").putExtra("orderId", order.orderId));
		m.put("QueryOrderDetailActivity", new Intent().putExtra("dto", dto));
		m.put("QueryOtherOrderDetailActivity", new Intent().putExtra("dto", dto));
		m.put("OrderStateActivity", new Intent().putExtra("type", 1));
		m.put("MailActivity", new Intent().putExtra("id", "YF2015000001").putExtra("price", 12.0).putExtra("size", "2"));
		m.put("BeeboxSenderActivity", new Intent().putExtra("id", "YF2015000001").putExtra("sid", "s1").putExtra("rid", "r1")
				.putExtra("name", "书").putExtra("note", "").putExtra("price", 12.0).putExtra("size", "2"));
		m.put("SubmitPaySuccessActivity", new Intent().putExtra("dto", "{\"mailNo\":\"YF2015000001\",\"orderTime\":\"2015-09-24 16:50\"}"));
		m.put("ServiceDetailActivity", new Intent().putExtra("service", locker).putExtra("fromMap", true).putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.bee_box_detail)));
		m.put("MapShowActivity", new Intent().putExtra("activity", 0));
		m.put("BNavigatorActivity", new Intent().putExtra("name", locker.name));
		return m;
	}

	@Test
	public void everyDeclaredScreenOpens() throws Exception {
		// All activities in this package's manifest, read with GET_ACTIVITIES; each is opened once
		// below.
		ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		Map<String, Intent> extras = extras(placeOrder());
		for (ActivityInfo info : screens) {
			// The key is the text after the last dot, so com.evdevel.beebox.MainActivity gives
			// MainActivity; a screen missing from the map gets an empty intent.
			Intent intent = extras.getOrDefault(info.name.substring(info.name.lastIndexOf('.') + 1), new Intent());
			open(info.name, intent, info.name);
		}
		// Also requires more than 60 screens, so an empty or short list from the package manager
		// cannot pass with no failures.
		assertTrue(screens.length + " screens; failed:\n" + String.join("\n", failures), failures.isEmpty() && screens.length > 60);
	}

	@Test
	public void everyTabOpensInBothApps() throws Exception {
		// The app type is set through beebox.app before each MainActivity is built; tearDown
		// clears it.
		for (String app : new String[] {ContantsUtil.USER_TYPE, ContantsUtil.COURIER_TYPE}) {
			System.setProperty("beebox.app", app);
			// Walks every page number from PAGE_INDEX to PAGE_SET inclusive, so the pages are
			// expected to form one contiguous range.
			for (int page = MainActivity.PAGE_INDEX; page <= MainActivity.PAGE_SET; page++) {
				open(MainActivity.class.getName(), new Intent().putExtra("page", page), "app " + app + " page " + page);
			}
		}
		assertTrue("failed:\n" + String.join("\n", failures), failures.isEmpty());
	}

	/** Opens the screen, lets its requests answer and closes it; a throw is noted with the screen's name. */
	private void open(String name, Intent intent, String label) {
		// Repeated before every screen, so each one starts from the same login whatever the screen
		// before it did.
		Users.loggedIn(backend, PHONE, "secret");
		try {
			// asSubclass throws ClassCastException for a class that is not an Activity; like any
			// other throw, that becomes a failure entry and the loop goes on.
			Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
			intent.setClass(RuntimeEnvironment.getApplication(), cls);
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
			// Done once every pending request was already pending at setUp, so this screen's own
			// requests have been answered; waitFor fails after 20 s with an AssertionError, which
			// the catch below records.
			Screens.waitFor(() -> earlier.containsAll(requests()));
			// Runs the full lifecycle down to destroy before the next screen is built.
			screen.pause().stop().destroy();
		} catch (Throwable t) {
			StringBuilder where = new StringBuilder();
			for (StackTraceElement e : t.getStackTrace()) {
				// Keeps only app frames other than this class's own, so the message points into
				// app code; the length check comes before each append, so the text can run a
				// little past 400 characters.
				if (e.getClassName().startsWith("com.evdevel") && !e.getClassName().equals(getClass().getName()) && where.length() < 400) {
					where.append("\n      at ").append(e);
				}
			}
			failures.add(label + ": " + t + where);
		}
	}

	/** The requests sent and not yet answered on the main thread (requests of earlier tests may stay there unanswered). */
	private static Set<Request<?>> requests() {
		try {
			// The field is static, so it is read with a null receiver; it is null until some
			// screen has created the queue, and that case gives an empty set.
			Field field = BasicActivity.class.getDeclaredField("requestQueue");
			field.setAccessible(true);
			RequestQueue queue = (RequestQueue) field.get(null);
			Set<Request<?>> sent = new HashSet<>();
			if (queue != null) {
				// cancelAll runs the filter over each queued request; returning false cancels
				// none, so the filter only enumerates them.
				queue.cancelAll(request -> {
					sent.add(request);
					return false;
				});
			}
			return sent;
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field surfaces here as an IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
