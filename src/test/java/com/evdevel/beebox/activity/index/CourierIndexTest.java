/*
 * Starts the courier app with FIRST_IN false, follows the splash after two seconds to MainActivity
 * and expects IndexCourierFragment in main_content. The banner adapter's real count must reach the
 * number of store slides of type "0", and each of five shortcuts must start its matching screen.
 * tearDown clears beebox.app and four preference keys, so later tests start as the regular app
 * with no first-start or login state.
 */
package com.evdevel.beebox.activity.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.activity.SpashActivity;
import com.evdevel.beebox.activity.extend.MapShowActivity;
import com.evdevel.beebox.activity.index.integral.IntegralActivity;
import com.evdevel.beebox.activity.index.question.QuestionActivity;
import com.evdevel.beebox.activity.index.statistics.StatisticsActivity;
import com.evdevel.beebox.activity.index.waitting.WaittingMailActivity;
import com.evdevel.beebox.tool.Preference;
import com.evdevel.beebox.utils.ContantsUtil;
import com.evdevel.beebox.widget.autoviewpager.AutoScrollViewPager;
import com.evdevel.beebox.widget.autoviewpager.ImagePagerAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** The courier app starts on its own home: the banner of the server's slides and the courier's shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class CourierIndexTest {

	@After
	public void tearDown() {
		System.clearProperty("beebox.app");
		for (String key : new String[] {"FIRST_IN", "user_phone", "session_id", "key_id"}) {
			Preference.instance(RuntimeEnvironment.getApplication()).remove(key);
		}
	}

	@Test
	public void courierAppStartsOnTheCourierHomeWithBannerAndShortcuts() {
		BackendServer backend = BackendServer.start();
		System.setProperty("beebox.app", ContantsUtil.COURIER_TYPE);
		Preference.instance(RuntimeEnvironment.getApplication()).putBoolean("FIRST_IN", false);
		SpashActivity splash = Robolectric.buildActivity(SpashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		MainActivity main = Screens.follow(splash, MainActivity.class);
		assertEquals(IndexCourierFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.main_content).getClass());
		AutoScrollViewPager pager = main.findViewById(R.id.autoviewpager);
		// Only type "0" slides are counted; slides of types 0, 1 and 0 give 2.
		long slides = backend.store.data.slides.stream().filter(s -> s.type.equals("0")).count();
		// The slides come from a backend request, so the test polls until the banner holds that
		// many.
		Screens.waitFor(() -> ((ImagePagerAdapter) pager.getAdapter()).getRealCount() == slides);

		int[] shortcuts = {R.id.index_waitting_mail_rbtn, R.id.index_integral_rbtn, R.id.index_statistics_rbtn,
				R.id.index_surround_rbtn, R.id.index_question_rbtn};
		Class<?>[] screens = {WaittingMailActivity.class, IntegralActivity.class, StatisticsActivity.class,
				MapShowActivity.class, QuestionActivity.class};
		// Each shortcut is paired by index with its screen; getNextStartedActivity takes each
		// intent off the list, so every click is checked against its own start.
		for (int i = 0; i < shortcuts.length; i++) {
			main.findViewById(shortcuts[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
