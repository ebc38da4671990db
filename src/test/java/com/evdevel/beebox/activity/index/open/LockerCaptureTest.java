/*
 * Robolectric tests of scanning a locker's QR code, either to open it and collect the user's
 * parcels or to open it and put one in. scan() builds the capture screen with codes in its extras,
 * as if they had been scanned. dialogText() waits for the result dialog, and pressButton() checks
 * the button label before clicking it. waiting() stores parcels addressed to the user in a named
 * locker, so the tests can watch their state change.
 */
package com.evdevel.beebox.activity.index.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.activity.index.send.MailCaptureActivity;
import com.evdevel.beebox.activity.user.Users;
import com.zbar.lib.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;
import backend.Parcel;

/** Opening a locker to pick parcels up, and scanning a locker to send one. */
@RunWith(RobolectricTestRunner.class)
public class LockerCaptureTest {

	private static final String PHONE = "13900000081";
	private BackendServer backend;

	@Before
	public void setUp() {
		backend = BackendServer.start();
		Users.loggedIn(backend, PHONE, "secret");
	}

	/**
	 * Every code passed is put in the extras at once; the screen handles them one at a time as
	 * each result is dismissed.
	 */
	private static <T extends Activity> T scan(Class<T> screen, String... codes) {
		return Robolectric.buildActivity(screen, new Intent().putExtra(CaptureActivity.EXTRA_CODES, codes)).setup().get();
	}

	/** The text of the result dialog, once it shows. */
	private static String dialogText() {
		// Waits for a showing dialog that has the mBtn button, which tells the result dialog apart
		// from any other dialog that may be showing.
		Screens.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.mBtn) != null;
		});
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contentView)).getText().toString();
	}

	private static void pressButton(String text) {
		Button button = ShadowDialog.getLatestDialog().findViewById(R.id.mBtn);
		assertEquals(text, button.getText().toString());
		button.performClick();
	}

	private Parcel waiting(String id, String locker) {
		Parcel p = new Parcel();
		p.id = id;
		p.recipient = new Parcel.Party();
		p.recipient.phone = PHONE;
		p.dto = new Parcel.Box();
		p.dto.name = locker;
		// The parcel starts in the waiting-for-pickup state and is returned from the store so its
		// state can be read after each open.
		return backend.store.addParcel(p.trace("待取件", "快件已放入" + locker));
	}

	@Test
	public void openLockerPicksTheUsersParcelsOneByOne() {
		Parcel first = waiting("BX2015100001", "蜜蜂箱·珠江新城"), second = waiting("BX2015100002", "蜜蜂箱·珠江新城");
		String code = "http://hive.example/open?terminalID=hive-002&aliveCode=B3M8X1";
		// The same code is given three times. Each open must sign for one parcel only, so after
		// the first the second is still waiting and the dialog says more remain.
		OpenCaptureActivity open = scan(OpenCaptureActivity.class, code, code, code);
		assertEquals("箱门已打开，您在该蜜蜂箱还有其它快件", dialogText());
		assertEquals("已签收", first.state);
		assertEquals("待取件", second.state);
		pressButton("继续扫码取件");
		// Two seconds of idle time let the next code be handled after the continue button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("箱门已打开，请取走快件并关好箱门", dialogText());
		assertEquals("已签收", second.state);
		pressButton("确定");
		assertTrue(open.isFinishing());
	}

	@Test
	public void openLockerChecksTheCode() {
		// A code without terminalID gives a toast; a stale aliveCode gives an expired dialog;
		// hive-001 opens, but this user has nothing waiting there.
		scan(OpenCaptureActivity.class, "http://hive.example/open?aliveCode=B3M8X1");
		Screens.waitFor(() -> "请扫描正确的二维码".equals(ShadowToast.getTextOfLatestToast()));
		scan(OpenCaptureActivity.class, "http://hive.example/open?terminalID=hive-002&aliveCode=OLD111");
		assertEquals("二维码已失效，请刷新后重新扫码", dialogText());
		pressButton("关闭");
		scan(OpenCaptureActivity.class, "http://hive.example/open?terminalID=hive-001&aliveCode=A7K2Q9");
		assertEquals("您在该蜜蜂箱没有待取的快件", dialogText());
	}

	@Test
	public void scanLockerToSend() {
		// hive-003 must be reported unavailable; after closing that dialog the hive-001 code must
		// open a door for sending, and OK finishes the screen.
		MailCaptureActivity mail = scan(MailCaptureActivity.class, "http://hive.example/send?terminalId=hive-003&aliveCode=C5T4W7",
				"http://hive.example/send?terminalId=hive-001&aliveCode=A7K2Q9");
		assertEquals("该蜜蜂箱暂不可用", dialogText());
		pressButton("关闭");
		assertEquals("箱门已打开，请放入快件并关好箱门", dialogText());
		pressButton("确定");
		assertTrue(mail.isFinishing());
	}
}
