/*
 * Robolectric tests of the home tab, each against a backend started fresh in setUp. home() goes
 * from the splash screen to MainActivity. The banner test waits until the pager holds the server's
 * type "0" slides and shows a loaded bitmap. It then taps the visible page to open it in
 * WebActivity and checks that the pager moves on by itself. The shortcut test checks four buttons
 * that open their screens directly and five that are gated. A gated button, while logged out,
 * shows a toast, records its target in ContantsUtil.activityCls and starts LoginActivity; logging
 * in then goes on to the recorded screen.
 */
package com.evdevel.beebox.activity.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.activity.SpashActivity;
import com.evdevel.beebox.activity.extend.MapShowActivity;
import com.evdevel.beebox.activity.extend.WebActivity;
import com.evdevel.beebox.activity.index.attention.AttentionListActivity;
import com.evdevel.beebox.activity.index.open.OpenCaptureActivity;
import com.evdevel.beebox.activity.index.query.QueryCaptureActivity;
import com.evdevel.beebox.activity.index.query.QueryListActivity;
import com.evdevel.beebox.activity.index.question.QuestionActivity;
import com.evdevel.beebox.activity.index.search.ExpressQueryActivity;
import com.evdevel.beebox.activity.index.send.MailCaptureActivity;
import com.evdevel.beebox.activity.online.OnlineActivity;
import com.evdevel.beebox.activity.user.LoginActivity;
import com.evdevel.beebox.activity.user.Users;
import com.evdevel.beebox.tool.Preference;
import com.evdevel.beebox.utils.ContantsUtil;
import com.evdevel.beebox.widget.autoviewpager.AutoScrollViewPager;
import com.evdevel.beebox.widget.autoviewpager.ImagePagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import backend.BackendServer;
import backend.SlideRoutes;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {

	/**
	 * Reassigned before each test, so a test only sees data it or the server's seed put in the
	 * store.
	 */
	private BackendServer backend;

	@Before
	public void setUp() {
		backend = BackendServer.start();
		// These statics live for the whole JVM run, so a login left over from another test would
		// let gated shortcuts through. activityCls is cleared so assertSame below sees only the
		// value this test's click set.
		ContantsUtil.userPhone = null;
		ContantsUtil.sessionId = null;
		ContantsUtil.activityCls = null;
	}

	/** The app as the user starts it: the splash, then the home tab. */
	private MainActivity home() {
		// Written before the splash is built, because Screens.follow below expects MainActivity to
		// be the next screen the splash starts.
		Preference.instance(RuntimeEnvironment.getApplication()).putBoolean("FIRST_IN", false);
		SpashActivity splash = Robolectric.buildActivity(SpashActivity.class).setup().get();
		// Runs the splash's delayed main-thread work, such as a posted start of the next screen,
		// before follow looks for the started activity.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return Screens.follow(splash, MainActivity.class);
	}

	/** The banner page on screen, once laid out. */
	private ImageView shown(AutoScrollViewPager pager) {
		// A pager places its pages side by side, so the one on screen is the child whose left edge
		// equals the scroll offset; with 1080-pixel pages and scrollX 2160, that is the child at
		// left 2160. The width check skips children not yet laid out, which sit at left 0 and
		// would falsely match a scroll of 0; null means nothing is laid out yet.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX() && pager.getChildAt(i).getWidth() > 0) {
				return (ImageView) pager.getChildAt(i);
			}
		}
		return null;
	}

	private static void next(Activity from, Class<?> expected) {
		// getNextStartedActivity removes the intent it returns from the shadow's record, so
		// successive calls check successive starts and each start can be asserted only once.
		assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bannerShowsTheServersSlidesTurnsByItselfAndOpensTheTappedOne() {
		List<SlideRoutes.Slide> slides = backend.store.data.slides.stream().filter(s -> s.type.equals("0")).collect(Collectors.toList());
		MainActivity main = home();
		AutoScrollViewPager pager = main.findViewById(R.id.autoviewpager);
		// Both the slide count and a BitmapDrawable on the shown page are awaited, so the tap
		// happens only after the server's answer and the image load have finished.
		Screens.waitFor(() -> ((ImagePagerAdapter) pager.getAdapter()).getRealCount() == slides.size()
				&& shown(pager) != null && shown(pager).getDrawable() instanceof BitmapDrawable);
		int first = pager.getCurrentItem();
		shown(pager).performClick();
		WebActivity web = Screens.follow(main, WebActivity.class);
		// The current item is reduced modulo the slide count to find the tapped slide; with 3
		// slides, item 7 maps to slide 1, whose content must be what the WebView loaded.
		assertEquals(slides.get(first % slides.size()).content, shadowOf(web.<WebView>findViewById(R.id.web_content)).getLastLoadData().data);

		// Four seconds of idle time must yield exactly one automatic step forward, not zero and
		// not two.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(first + 1, pager.getCurrentItem());
	}

	@Test
	public void shortcutsOpenTheirScreensAndTheGatedOnesGoOnAfterLogin() {
		MainActivity main = home();
		// open and openScreens are parallel arrays: the button at index i must start the screen at
		// index i.
		int[] open = {R.id.index_question_rbtn, R.id.searchTv, R.id.searcScannerBtn, R.id.index_surround_rbtn};
		Class<?>[] openScreens = {QuestionActivity.class, ExpressQueryActivity.class, QueryCaptureActivity.class, MapShowActivity.class};
		for (int i = 0; i < open.length; i++) {
			main.findViewById(open[i]).performClick();
			next(main, openScreens[i]);
		}
		// gated and gatedScreens pair up the same way. Each click must leave its own target in
		// activityCls, which is why assertSame runs inside the loop.
		int[] gated = {R.id.index_mail_rbtn, R.id.index_search_rbtn, R.id.index_scanner_send_rbtn, R.id.index_scanner_rbtn, R.id.index_attention_rbtn};
		Class<?>[] gatedScreens = {OnlineActivity.class, QueryListActivity.class, MailCaptureActivity.class, OpenCaptureActivity.class, AttentionListActivity.class};
		for (int i = 0; i < gated.length; i++) {
			main.findViewById(gated[i]).performClick();
			assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
			assertSame(gatedScreens[i], ContantsUtil.activityCls);
			next(main, LoginActivity.class);
		}

		// The account is created through Users.loggedIn, and then phone and session are cleared.
		// The app is therefore logged out again while the backend still knows the account, and the
		// login below goes through LoginActivity.
		Users.loggedIn(backend, "13600000001", "secret");
		ContantsUtil.userPhone = null;
		ContantsUtil.sessionId = null;
		main.findViewById(R.id.index_search_rbtn).performClick();
		LoginActivity login = Screens.follow(main, LoginActivity.class);
		Users.type(login, R.id.login_phone, "13600000001");
		Users.type(login, R.id.login_passwd, "secret");
		login.findViewById(R.id.login_btn).performClick();
		// The login request is answered asynchronously. Only once the screen finishes does it
		// start the screen recorded by the search shortcut.
		Screens.waitFor(login::isFinishing);
		next(login, QueryListActivity.class);

		// With a session now held, every gated button must start its own screen with no login in
		// between.
		for (int i = 0; i < gated.length; i++) {
			main.findViewById(gated[i]).performClick();
			next(main, gatedScreens[i]);
		}
	}
}
