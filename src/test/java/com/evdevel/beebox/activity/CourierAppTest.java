/*
 * Checks the courier app, chosen in setUp by setting beebox.app to COURIER_TYPE, and in one test
 * compares it with the regular app. setUp starts the backend and clears the static phone and
 * session, and tearDown clears the property and removes four preference keys, so no first-start,
 * login or key state carries over between tests. tab builds MainActivity on a given page, and
 * shown clicks a tab and returns the fragment that then fills main_content. The tests cover the
 * splash and tabs of both apps, the message list for one phone, the centre's logged-out and
 * logged-in views with logout, and the list of mails waiting.
 */
package com.evdevel.beebox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.activity.index.integral.IntegralActivity;
import com.evdevel.beebox.activity.index.statistics.StatisticsActivity;
import com.evdevel.beebox.activity.index.waitting.WaittingMailActivity;
import com.evdevel.beebox.activity.message.CourierMessageFragment;
import com.evdevel.beebox.activity.message.MessageFragment;
import com.evdevel.beebox.activity.set.SetFragment;
import com.evdevel.beebox.activity.user.CourierCenterFragment;
import com.evdevel.beebox.activity.user.CourierRegistorActivity;
import com.evdevel.beebox.activity.user.LoginActivity;
import com.evdevel.beebox.activity.user.UpdatePasswdActivity;
import com.evdevel.beebox.activity.user.UserCenterFragment;
import com.evdevel.beebox.activity.user.Users;
import com.evdevel.beebox.dto.MessageDto;
import com.evdevel.beebox.tool.Preference;
import com.evdevel.beebox.utils.ContantsUtil;
import com.evdevel.beebox.widget.listview.PullRefListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Store;

/** The courier app (system property beebox.app = "1"): its splash, tabs, centre, messages and mails waiting. */
@RunWith(RobolectricTestRunner.class)
public class CourierAppTest {

	private BackendServer backend;

	@Before
	public void setUp() {
		backend = BackendServer.start();
		System.setProperty("beebox.app", ContantsUtil.COURIER_TYPE);
		// These static login fields survive between tests, so they are nulled to start logged out.
		ContantsUtil.userPhone = null;
		ContantsUtil.sessionId = null;
	}

	@After
	public void tearDown() {
		System.clearProperty("beebox.app");
		// The same keys that CourierIndexTest removes, covering first start, the stored phone, the
		// session and key_id.
		for (String key : new String[] {"FIRST_IN", "user_phone", "session_id", "key_id"}) {
			Preference.instance(RuntimeEnvironment.getApplication()).remove(key);
		}
	}

	private MainActivity tab(int page) {
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", page)).setup().get();
	}

	private static Object shown(MainActivity main, int tab) {
		// The click may only post the fragment change; idling the main looper lets it commit
		// before the lookup.
		main.findViewById(tab).performClick();
		ShadowLooper.idleMainLooper();
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	@Test
	public void theSplashAndTheTabsFollowTheAppStarted() {
		// With FIRST_IN false the splash skips the welcome screen and goes straight to
		// MainActivity, as StartTest's second start shows.
		Preference.instance(RuntimeEnvironment.getApplication()).putBoolean("FIRST_IN", false);
		// The courier case runs first and the property is then cleared for the regular app; the
		// property is set only in setUp, so this order matters.
		for (boolean courier : new boolean[] {true, false}) {
			if (!courier) {
				System.clearProperty("beebox.app");
			}
			SpashActivity splash = Robolectric.buildActivity(SpashActivity.class).setup().get();
			assertEquals(courier ? "蜜蜂箱快递员 |" : "蜜蜂箱 |", Screens.texts(splash));
			// Two seconds of looper time lets the splash's delay pass before the started screen is
			// followed.
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			Screens.follow(splash, MainActivity.class);

			MainActivity main = tab(MainActivity.PAGE_MESSAGE);
			assertEquals(courier ? CourierMessageFragment.class : MessageFragment.class, shown(main, R.id.tab_message).getClass());
			assertEquals(courier ? CourierCenterFragment.class : UserCenterFragment.class, shown(main, R.id.tab_user).getClass());
			assertTrue(shown(main, R.id.tab_set) instanceof SetFragment);
			// setTime is shown only in the courier app.
			assertEquals(courier, main.findViewById(R.id.setTime).isShown());
		}
	}

	@Test
	public void courierMessagesListTheCouriersOwn() {
		Users.loggedIn(backend, "13900000001", "secret");
		for (String phone : new String[] {"13900000001", "13900000002"}) {
			Store.Message m = new Store.Message();
			// Ids are 900 plus the store's size, so each added message gets a new id; with 5
			// stored messages the two get 905 and 906.
			m.id = String.valueOf(900 + backend.store.messages.size());
			m.type = "0";
			m.title = "派件";
			m.content = "给" + phone;
			m.phone = phone;
			backend.store.messages.add(m);
		}
		MainActivity main = tab(MainActivity.PAGE_MESSAGE);
		PullRefListView list = main.findViewById(R.id.list);
		// The list fills from a backend request on another thread, so the test polls for the count
		// of 3 rather than reading it at once.
		Screens.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("给13900000001", ((MessageDto) list.getAdapter().getItem(1)).content);
		assertTrue(Screens.texts(main).contains("派件 | "));
	}

	@Test
	public void courierCentreShowsTheLoggedInViewOpensItsScreensAndLogsOut() {
		MainActivity main = tab(MainActivity.PAGE_USER);
		// Logged out, the centre hides the logged-in view and its register and login buttons lead
		// to their screens.
		assertFalse(main.findViewById(R.id.login_already).isShown());
		main.findViewById(R.id.registor).performClick();
		Screens.follow(main, CourierRegistorActivity.class);
		main.findViewById(R.id.login).performClick();
		Screens.follow(main, LoginActivity.class);

		Users.loggedIn(backend, "13900000003", "secret");
		Preference.instance(main).putString("user_phone", "13900000003");
		// A new MainActivity is built after the backend login and the stored phone, so the centre
		// shows the logged-in view.
		main = tab(MainActivity.PAGE_USER);
		assertTrue(Screens.texts(main).contains("绑定手机\u300013900000003"));
		main.findViewById(R.id.update_password).performClick();
		Screens.follow(main, UpdatePasswdActivity.class);
		main.findViewById(R.id.my_integral).performClick();
		ListView points = Screens.follow(main, IntegralActivity.class).findViewById(R.id.listView);
		assertEquals(10, points.getAdapter().getCount());
		main.findViewById(R.id.my_post).performClick();
		assertTrue(Screens.texts(Screens.follow(main, StatisticsActivity.class)).contains("暂无邮件统计"));

		// Logout must clear the static session id and the stored phone and swap the two views
		// back.
		main.findViewById(R.id.exit_login).performClick();
		assertTrue(main.findViewById(R.id.un_login).isShown());
		assertFalse(main.findViewById(R.id.login_already).isShown());
		assertNull(ContantsUtil.sessionId);
		assertNull(Preference.instance(main).getString("user_phone"));
	}

	@Test
	public void mailsWaitingListTheMailsGivenAndMarkTheNotifiedOne() {
		// the system recreates the screen and its fragment, as after a rotation
		WaittingMailActivity mails = Robolectric.buildActivity(WaittingMailActivity.class).setup().recreate().get();
		ListView list = mails.findViewById(R.id.list);
		assertEquals(10, list.getAdapter().getCount());
		assertTrue(Screens.texts(mails).startsWith("0 | 1 | "));
		ImageButton notify = list.getChildAt(0).findViewById(R.id.message);
		notify.performClick();
		ShadowLooper.idleMainLooper();
		// The row is looked up again after idling, because the adapter may have rebuilt it after
		// the click.
		notify = list.getChildAt(0).findViewById(R.id.message);
		// The drawable is compared by the resource id it was created from, read through its
		// shadow.
		assertEquals(R.drawable.mail_message_courier_send, shadowOf(notify.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, notify.getVisibility());
	}
}
