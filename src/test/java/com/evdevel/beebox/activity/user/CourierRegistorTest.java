/*
 * Runs the courier variant of registration, followed by its info and real-name steps, and the
 * month card's binding, against the in-process BackendServer. setUp selects the courier app
 * through the beebox.app system property and clears the static login. tearDown clears the property
 * and removes the saved preference keys, because system properties, static fields and the server's
 * store all outlive a test. Unlike the user register screen, this one reports captcha results
 * through toasts, which toast() waits for.
 */
package com.evdevel.beebox.activity.user;

import static com.evdevel.beebox.activity.user.Users.text;
import static com.evdevel.beebox.activity.user.Users.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.tool.Preference;
import com.evdevel.beebox.utils.ContantsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.UserRoutes;

/** The courier app's registration, and the month card's binding. */
@RunWith(RobolectricTestRunner.class)
public class CourierRegistorTest {

	private BackendServer backend;

	@Before
	public void setUp() {
		backend = BackendServer.start();
		// Selects the courier type for the screens built in this test; the property stays set for
		// the JVM until tearDown clears it.
		System.setProperty("beebox.app", ContantsUtil.COURIER_TYPE);
		ContantsUtil.userPhone = null;
		ContantsUtil.sessionId = null;
	}

	@After
	public void tearDown() {
		System.clearProperty("beebox.app");
		// Removes these saved keys so that a courier login or flag stored here does not show up in
		// a later test.
		for (String key : new String[] {"FIRST_IN", "user_phone", "session_id", "key_id"}) {
			Preference.instance(RuntimeEnvironment.getApplication()).remove(key);
		}
	}

	/** The captcha that the stand-in sent to the phone, once the screen's countdown runs. */
	private String captcha(String phone, Activity screen, int sendButton) {
		// The countdown text marks an answered send; after that, the shared store is scanned for
		// this phone's code.
		Screens.waitFor(() -> text(screen, sendButton).endsWith("秒"));
		for (UserRoutes.Captcha c : backend.store.captchas.values()) {
			if (c.phone.equals(phone)) {
				return c.captcha;
			}
		}
		throw new AssertionError("no captcha for " + phone);
	}

	private static void toast(String expected) {
		// Waits rather than asserts, because the toast appears only after the server reply.
		Screens.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void courierRegistersThenGivesInfoThenReachesTheRealNameStep() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", MainActivity.PAGE_USER)).setup().get();
		main.findViewById(R.id.registor).performClick();
		CourierRegistorActivity reg = Screens.follow(main, CourierRegistorActivity.class);
		type(reg, R.id.user_name, "13900000011");
		reg.findViewById(R.id.next_step).performClick();
		String code = captcha("13900000011", reg, R.id.next_step);
		// Sending the captcha leaves the field empty, so the code has to be typed in from the
		// store.
		assertEquals("", text(reg, R.id.captcha));
		type(reg, R.id.user_pwd, "secret");
		type(reg, R.id.again_pwd, "secret");
		type(reg, R.id.captcha, code + "9");
		reg.findViewById(R.id.registor).performClick();
		toast("验证短信验证码失败");
		// A wrong code must not create the user.
		assertNull(backend.store.users.get("13900000011"));

		type(reg, R.id.captcha, code);
		reg.findViewById(R.id.registor).performClick();
		// The right code creates the user with the typed password and opens the info screen, whose
		// register button leads to the real-name step.
		toast("注册成功");
		assertEquals("secret", backend.store.users.get("13900000011").password);
		CourierRegistorInfoActivity info = Screens.follow(reg, CourierRegistorInfoActivity.class);
		info.findViewById(R.id.registor).performClick();
		assertTrue(Screens.texts(Screens.follow(info, CourierRegistorRealNameActivity.class)).contains("实名认证"));
	}

	@Test
	public void monthCardBindsAfterTheRightCaptcha() {
		MonthCardBindActivity bind = Robolectric.buildActivity(MonthCardBindActivity.class).setup().get();
		type(bind, R.id.card_number, "880001");
		type(bind, R.id.card_password, "123456");
		type(bind, R.id.card_phone, "13900000012");
		type(bind, R.id.captcha, "123456");
		bind.findViewById(R.id.bind).performClick();
		// The captcha is typed without ever being requested, so the re-request tip shows at once
		// and the loading dialog is not left showing.
		assertEquals("请重新获取验证码", text(bind, R.id.errorTips));
		assertFalse(bind.loadingDialog.isShowing());
		// A five-digit password fails the length check locally, even after a real captcha was
		// sent, and is asserted without waiting.
		type(bind, R.id.card_password, "12345");
		bind.findViewById(R.id.captcha_button).performClick();
		String code = captcha("13900000012", bind, R.id.captcha_button);
		type(bind, R.id.captcha, code);
		bind.findViewById(R.id.bind).performClick();
		assertEquals("交易密码长度必须是6", text(bind, R.id.errorTips));

		type(bind, R.id.card_password, "123456");
		type(bind, R.id.captcha, code + "9");
		bind.findViewById(R.id.bind).performClick();
		// With valid fields and a wrong code, the request goes to the server and comes back with
		// the captcha error.
		Screens.waitFor(() -> text(bind, R.id.errorTips).equals("验证码错误"));

		type(bind, R.id.captcha, code);
		bind.findViewById(R.id.bind).performClick();
		// The right code finishes the screen and logs in as the card's phone, with a matching
		// session in the store.
		Screens.waitFor(bind::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13900000012", ContantsUtil.userPhone);
		assertEquals("13900000012", backend.store.sessions.get(ContantsUtil.sessionId).phone);
	}
}
