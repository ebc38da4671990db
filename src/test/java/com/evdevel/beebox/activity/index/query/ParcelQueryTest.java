/*
 * Drives the parcel search, scan, follow and phone-result screens against a local BackendServer
 * whose Store holds seeded parcels and is read back to check what the app sent. Each test clears
 * the favorites, the static login fields and the saved search keys first, because the login and
 * keys would otherwise outlive one test. A search or scan makes the screen query the server and
 * then start the next activity. For that reason next waits for the start before Screens.follow
 * opens it, and shown waits until the detail has filled in the parcel id.
 */
package com.evdevel.beebox.activity.index.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evdevel.beebox.R;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.activity.index.attention.AttentionListActivity;
import com.evdevel.beebox.activity.index.query.phonequery.PhoneQueryResultListActivity;
import com.evdevel.beebox.activity.index.search.ExpressQueryActivity;
import com.evdevel.beebox.activity.index.search.ExpressResultListActivity;
import com.evdevel.beebox.dto.PackageInfoDto;
import com.evdevel.beebox.tool.Preference;
import com.evdevel.beebox.utils.ContantsUtil;
import com.zbar.lib.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Parcel;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ParcelQueryTest {

	private Store store;

	@Before
	public void setUp() {
		store = BackendServer.start().store;
		store.favorites.clear();
		ContantsUtil.sessionId = null;
		ContantsUtil.userPhone = null;
		Preference.instance(RuntimeEnvironment.getApplication()).remove("search_key");
	}

	/**
	 * Registers a session and a user directly in the store and copies the session id and phone
	 * into the app's static fields. The screens then send requests as this phone without going
	 * through the login screen.
	 */
	private void login(String phone) {
		Store.Session s = new Store.Session();
		s.xid = "xid-" + phone;
		s.phone = phone;
		store.sessions.put(s.xid, s);
		Store.User u = new Store.User();
		u.phone = phone;
		store.users.put(phone, u);
		ContantsUtil.sessionId = s.xid;
		ContantsUtil.userPhone = phone;
	}

	/** Types the text and taps the search icon at the box's right end. */
	private static void search(ExpressQueryActivity query, String text) {
		EditText box = query.findViewById(R.id.expressSearchEdt);
		box.setText(text);
		long now = SystemClock.uptimeMillis();
		// A single ACTION_UP one pixel inside the right edge is enough to trigger the search; no
		// ACTION_DOWN is sent.
		box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, box.getWidth() - 1, 1, 0));
	}

	/** Waits for the screen the activity starts once the server answers, and opens it. */
	private static <T extends Activity> T next(Activity from, Class<T> expected) {
		Screens.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return Screens.follow(from, expected);
	}

	private static ExpressDetailActivity shown(ExpressDetailActivity detail, String id) {
		Screens.waitFor(() -> id.equals(((TextView) detail.findViewById(R.id.idTv)).getText().toString()));
		return detail;
	}

	private static List<Object> rows(ListView list) {
		List<Object> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(list.getAdapter().getItem(i));
		}
		return out;
	}

	private static String rowText(ListView list, int child, int id) {
		// Lays out the rows first so getChildAt returns views. Child indexes count visible views,
		// including any header row.
		shadowOf(list).populateItems();
		return ((TextView) list.getChildAt(child).findViewById(id)).getText().toString();
	}

	@Test
	public void searchOpensTheDetailOrSaysNothingFoundAndKeepsTheKeysNewestFirst() {
		ExpressQueryActivity query = Robolectric.buildActivity(ExpressQueryActivity.class).setup().get();
		// A blank entry is rejected with a prompt and starts nothing.
		search(query, " ");
		assertEquals("请输入查询信息", ShadowToast.getTextOfLatestToast());

		// The key is typed in lower case but matched and shown in upper case: both the detail and
		// the history hold BX2015000001.
		search(query, "bx2015000001");
		ExpressDetailActivity detail = shown(next(query, ExpressDetailActivity.class), "BX2015000001");
		ListView trace = detail.findViewById(R.id.stateListView);
		// The trace has three rows with the signed-for event on top, and the asserted sorting text
		// appears nowhere on the screen.
		assertEquals(3, trace.getAdapter().getCount());
		assertEquals("快件已签收", rowText(trace, 0, R.id.detailTextTv));
		assertFalse(Screens.texts(detail).contains("分拣"));

		// A key with no parcel opens the result list with a no-match message. Its scanner button
		// leads to the capture screen.
		search(query, "ZZ0000000009");
		ExpressResultListActivity none = next(query, ExpressResultListActivity.class);
		assertTrue(Screens.texts(none).contains("没有找到与“ZZ0000000009”相关的快递"));
		none.findViewById(R.id.search_scanner_btn).performClick();
		Screens.follow(none, QueryCaptureActivity.class);

		ListView history = query.findViewById(R.id.queryList);
		// History is newest first. Tapping the older key searches it again and moves it to the
		// front without adding a duplicate.
		assertEquals(List.of("ZZ0000000009", "BX2015000001"), rows(history));
		shadowOf(history).performItemClick(1);
		shown(next(query, ExpressDetailActivity.class), "BX2015000001");
		assertEquals(List.of("BX2015000001", "ZZ0000000009"), rows(history));
	}

	@Test
	public void aPhoneNumberListsTheUsersParcelsAndARowOpensItsDetail() {
		// A phone number used as the key lists that user's parcels. The second row holds
		// BX2015000002, and opening it shows that parcel.
		login("13900000002");
		ExpressQueryActivity query = Robolectric.buildActivity(ExpressQueryActivity.class).setup().get();
		search(query, "13900000002");
		ExpressResultListActivity result = next(query, ExpressResultListActivity.class);
		ListView list = result.findViewById(R.id.queryList);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("BX2015000002", rowText(list, 1, R.id.queryPackId));
		shadowOf(list).performItemClick(1);
		shown(Screens.follow(result, ExpressDetailActivity.class), "BX2015000002");
	}

	@Test
	public void scanningRejectsAShortCodeThenSearchesAndKeepsAValidOne() {
		// The capture screen takes its codes from this extra in order. The nine-digit code is
		// rejected with a toast, no screen is started and no key is saved.
		Intent intent = new Intent().putExtra(CaptureActivity.EXTRA_CODES, new String[] {"123456789", "BX2015000003"});
		QueryCaptureActivity capture = Robolectric.buildActivity(QueryCaptureActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("扫描错误，请重新对准条形码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(capture).peekNextStartedActivity());
		assertNull(Preference.instance(capture).getString("search_key"));

		backend.Parcel.Event late = new backend.Parcel.Event();
		late.time = "1422225084648"; // 24.9 days after the first line
		late.description = "快件派送中";
		// The event is added before the clock moves, so the second code's query returns it.
		store.parcels.get("BX2015000003").events.add(late);
		// Two seconds let the capture screen move on to the second code, which is valid and gets
		// searched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ExpressDetailActivity detail = shown(next(capture, ExpressDetailActivity.class), "BX2015000003");
		assertEquals("newest first", "快件派送中", rowText(detail.findViewById(R.id.stateListView), 0, R.id.detailTextTv));
		// Only the valid code is kept as a search key, stored as a JSON array.
		assertEquals("[\"BX2015000003\"]", Preference.instance(capture).getString("search_key"));
	}

	@Test
	public void theDetailFollowsAndUnfollowsTheParcel() {
		login("13800000001");
		PackageInfoDto dto = new PackageInfoDto();
		dto.id = "BX2015000002";
		Bundle b = new Bundle();
		b.putString("title", "快递详情");
		b.putSerializable("PackageInfoDto", dto);
		ExpressDetailActivity detail = Robolectric.buildActivity(ExpressDetailActivity.class,
				new Intent().putExtras(b)).setup().get();
		Screens.waitFor(() -> detail.rightBtn.getVisibility() == View.VISIBLE);
		assertEquals("关注", detail.rightBtn.getText().toString());

		detail.rightBtn.performClick();
		Screens.waitFor(() -> store.favorites.getOrDefault("13800000001", List.of()).size() == 1);
		assertEquals("BX2015000002", store.favorites.get("13800000001").get(0).oid);
		assertEquals("取消关注", detail.rightBtn.getText().toString());

		// A second tap unfollows, empties the favorites list and closes the detail.
		detail.rightBtn.performClick();
		Screens.waitFor(detail::isFinishing);
		assertTrue(store.favorites.get("13800000001").isEmpty());
	}

	@Test
	public void theFollowListFiltersAndUnfollowsTheMarkedParcelsOnlyWhenLeft() {
		login("13900000002");
		// A parcel whose sender and recipient have names but no phones, so the filter has to cope
		// with the missing fields.
		Parcel noPhones = new Gson().fromJson("{id:'BX2015000009',sender:{username:'甲'},recipient:{username:'乙'}}", Parcel.class);
		store.parcels.put(noPhones.id, noPhones);
		for (String id : new String[] {"BX2015000001", "BX2015000002", noPhones.id}) {
			Store.Favorite f = new Store.Favorite();
			f.id = "f" + id;
			f.type = "0";
			f.oid = id;
			store.favorites.computeIfAbsent("13900000002", k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(f);
		}
		ActivityController<AttentionListActivity> screen = Robolectric.buildActivity(AttentionListActivity.class).setup();
		AttentionListActivity follow = screen.get();
		ListView list = follow.findViewById(R.id.attentionList);
		// The list wraps its rows in a HeaderViewListAdapter. Counts and items therefore come from
		// the wrapped adapter, and child views are offset by the header.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		Screens.waitFor(() -> adapter.getWrappedAdapter().getCount() == 3);

		EditText filter = follow.findViewById(R.id.attentionSearchEdt);
		// Filtering runs as the text changes: one name leaves only BX2015000002, and clearing the
		// box restores all three rows.
		filter.setText("王五");
		assertEquals(1, adapter.getWrappedAdapter().getCount());
		assertEquals("BX2015000002", ((PackageInfoDto) adapter.getWrappedAdapter().getItem(0)).id);
		filter.setText("");
		assertEquals(3, adapter.getWrappedAdapter().getCount());

		shadowOf(list).populateItems();
		// Tapping cancel on a row only marks it and switches its label to the undo text; nothing
		// goes to the server yet.
		list.getChildAt(1).findViewById(R.id.cancelAttentionBtn).performClick();
		assertEquals("撤销", rowText(list, 1, R.id.cancelAttentionBtn));
		// back from a detail: the reloaded rows show no mark, and none is sent
		screen.pause().resume();
		// Leaving and returning reloads the rows, which drops the mark, so row 1 shows the
		// unfollow label again.
		Screens.waitFor(() -> "取消关注".equals(rowText(list, 1, R.id.cancelAttentionBtn)));
		list.getChildAt(2).findViewById(R.id.cancelAttentionBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Marking the next row still sends nothing, and the store keeps all three favorites.
		assertEquals(3, store.favorites.get("13900000002").size());

		// Leaving the list sends the pending mark, which removes BX2015000002 and leaves
		// BX2015000001 first.
		follow.onBackPressed();
		Screens.waitFor(() -> store.favorites.get("13900000002").size() == 2);
		assertEquals("BX2015000001", store.favorites.get("13900000002").get(0).oid);
	}

	@Test
	public void thePhoneResultListShowsTheParcelsAndOpensADetail() {
		StringBuilder json = new StringBuilder("{\"list\":[");
		for (String id : new String[] {"BX2015000001", "BX2015000002"}) {
			backend.Parcel p = store.parcels.get(id);
			// The opening text is 9 characters long, so a length above 9 means an entry is already
			// written. The first entry therefore gets no comma and the second gets one.
			json.append(json.length() > 9 ? "," : "").append("{\"mailNo\":\"").append(p.id).append("\",\"mailStatus\":\"")
					.append(p.state).append("\",\"receiver\":\"").append(p.recipient.username).append("\"}");
		}
		Intent intent = new Intent().putExtra("PhonePackageInfoDtos", json + "]}").putExtra("PhoneNumber", "13900000002");
		PhoneQueryResultListActivity result = Robolectric.buildActivity(PhoneQueryResultListActivity.class, intent).setup().get();
		ListView list = result.findViewById(R.id.queryList);
		// Position 2 holds the second parcel, so the list shows one row ahead of the parcels. The
		// status cell shows the state that was passed in.
		assertEquals("派送中", rowText(list, 2, R.id.mailStatusTv));
		shadowOf(list).performItemClick(2);
		shown(Screens.follow(result, ExpressDetailActivity.class), "BX2015000002");
	}
}
