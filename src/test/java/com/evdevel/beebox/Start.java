package com.evdevel.beebox;

import android.app.Activity;
import android.content.Intent;

import com.evdevel.beebox.activity.SpashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -q test -Dtest=Start): starts the launcher screen under Robolectric with
 * the backend stand-in up, prints the splash, lets it pass and prints the screen it lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		BackendServer.start();
		Activity screen = Robolectric.buildActivity(SpashActivity.class).setup().get();
		System.out.println("Splash: " + Screens.texts(screen));
		// Three seconds is enough to pass the splash delay, so its next screen has been requested.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(screen).getNextStartedActivity();
		// If the splash started nothing, the splash itself is printed again below.
		if (next != null) {
			try {
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(cls, next).setup().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		// Runs what the new screen posted while it was being created, so its texts are filled in
		// before printing.
		ShadowLooper.idleMainLooper();
		System.out.println("Screen: " + screen.getClass().getName());
		System.out.println("Shows: " + Screens.texts(screen));
	}
}
