/*
 * Checks the launch path: the splash starts nothing in its first second, then on a first start
 * opens WelcomeActivity and finishes, and the welcome button opens MainActivity and stores
 * FIRST_IN as false. A second splash then goes straight to MainActivity. The test has no setup, so
 * it expects FIRST_IN unset when it begins.
 */
package com.evdevel.beebox.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.WelcomeActivity;
import com.evdevel.beebox.tool.AMapUtil;
import com.evdevel.beebox.tool.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private SpashActivity splash() {
		return Robolectric.buildActivity(SpashActivity.class).setup().get();
	}

	@Test
	public void firstStartShowsWelcomeThenMainAndSecondStartGoesStraightToMain() {
		SpashActivity first = splash();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull("the splash stays for 2 s", shadowOf(first).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		WelcomeActivity welcome = Screens.follow(first, WelcomeActivity.class);
		assertTrue(first.isFinishing());

		welcome.findViewById(com.evdevel.beebox.R.id.welcome_start).performClick();
		Screens.follow(welcome, MainActivity.class);
		assertFalse(Preference.instance(welcome).getBoolean("FIRST_IN", true));

		SpashActivity second = splash();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Screens.follow(second, MainActivity.class);
		// A null location result arriving after the splash has started MainActivity must not start
		// that screen a second time.
		AMapUtil.getInstance().onReceiveLocation(null);
		assertNull("a fix after the splash left starts no screen again", shadowOf(second).getNextStartedActivity());
	}
}
