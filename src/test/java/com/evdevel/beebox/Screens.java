package com.evdevel.beebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * What the tests and the start class share: following screen changes, waiting for answers from
 * the backend stand-in, reading what a screen shows.
 */
public class Screens {

	/** Runs the main looper until the condition holds, while the request threads work. */
	public static void waitFor(BooleanSupplier condition) {
		// Gives up after 20 s. fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs the tasks posted to the main thread, such as callbacks that the request threads
			// post with their answers.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			try {
				// The pause lets the request threads move on between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Starts, as the system would, the screen that the activity asked for last. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The texts that the activity's window shows, title bar included. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString().trim();
	}

	private static void collect(View view, StringBuilder out) {
		// isShown is false when the view or any parent is hidden, so the whole hidden subtree is
		// skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Each text is followed by " | ". The trim in texts removes only the last space,
			// giving e.g. "蜜蜂箱 |".
			out.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
