/*
 * Walks the account screens (register, login, forgotten-password reset, password change and
 * logout) against the in-process BackendServer, whose store keeps users, sessions and sent
 * captchas. The server and its store live for the whole JVM, and ContantsUtil holds the login in
 * static fields, so setUp clears those fields and each test uses its own phone number. Captchas
 * are read straight from the store once the send button shows its countdown, and a wrong code is
 * made by appending a digit. Success is checked on both sides: in the app through the static login
 * fields or the screen text, and in the store through the session or the password.
 */
package com.evdevel.beebox.activity.user;

import static com.evdevel.beebox.activity.user.Users.text;
import static com.evdevel.beebox.activity.user.Users.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.activity.SpashActivity;
import com.evdevel.beebox.dialog.PageSelectDialog;
import com.evdevel.beebox.tool.Preference;
import com.evdevel.beebox.utils.ContantsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.UserRoutes;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private BackendServer backend;

	@Before
	public void setUp() {
		backend = BackendServer.start();
		// Static fields keep their values from one test to the next in the same JVM, so this
		// clears any login left by an earlier test; activityCls is cleared because the login test
		// sets it.
		ContantsUtil.userPhone = null;
		ContantsUtil.sessionId = null;
		ContantsUtil.activityCls = null;
	}

	/**
	 * Opens MainActivity on its user page, which holds the register, login, password and logout
	 * views.
	 */
	private MainActivity userTab() {
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", MainActivity.PAGE_USER)).setup().get();
	}

	/** The captcha that the stand-in sent to the phone, once the screen has it (its countdown runs). */
	private String captcha(String phone, android.app.Activity screen, int sendButton) {
		// The send button's text ends in the seconds suffix only once the countdown runs, and the
		// test takes that as the sign that the captcha request was answered; before then the store
		// may not yet hold the code.
		Screens.waitFor(() -> text(screen, sendButton).endsWith("秒"));
		// Captchas from all tests share one store, so this returns the first one found for the
		// phone; distinct phones per test keep that match unique.
		for (UserRoutes.Captcha c : backend.store.captchas.values()) {
			if (c.phone.equals(phone)) {
				return c.captcha;
			}
		}
		throw new AssertionError("no captcha for " + phone);
	}

	private PageSelectDialog pageSelect() {
		// The latest dialog must be a PageSelectDialog and must be showing before the cast below;
		// until the request completes, the latest dialog may be a different one or none.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PageSelectDialog && ShadowDialog.getLatestDialog().isShowing());
		return (PageSelectDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void registerLogsInAndPageSelectGoesHome() {
		MainActivity main = userTab();
		main.findViewById(R.id.registor).performClick();
		RegistorActivity reg = Screens.follow(main, RegistorActivity.class);
		type(reg, R.id.user_name, "13800000001");
		reg.findViewById(R.id.next_step).performClick();
		String code = captcha("13800000001", reg, R.id.next_step);
		type(reg, R.id.user_pwd, "secret1");
		type(reg, R.id.again_pwd, "secret2");
		// The passwords differ and the code is wrong; the mismatch tip shows at once, before any
		// request, so no wait is needed.
		type(reg, R.id.captcha, code + "9");
		reg.findViewById(R.id.registor).performClick();
		assertEquals("两次输入的密码不相同", text(reg, R.id.errorTips));
		type(reg, R.id.again_pwd, "secret1");
		reg.findViewById(R.id.registor).performClick();
		// With equal passwords, the wrong code reaches the server, and the captcha failure tip
		// arrives only after the reply.
		Screens.waitFor(() -> "验证短信验证码失败".equals(text(reg, R.id.errorTips)));

		type(reg, R.id.captcha, code);
		reg.findViewById(R.id.registor).performClick();
		// The right code registers and logs in: the page-select dialog appears, the static phone
		// is set, the store's session for sessionId belongs to this phone, and the user tab that
		// is still open shows the bound phone.
		Dialog dialog = pageSelect();
		assertEquals("13800000001", ContantsUtil.userPhone);
		assertEquals("13800000001", backend.store.sessions.get(ContantsUtil.sessionId).phone);
		assertTrue(Screens.texts(main).contains("绑定手机　13800000001"));

		// Choosing the home page starts MainActivity on PAGE_INDEX and finishes the register
		// screen.
		dialog.findViewById(R.id.homePage).performClick();
		Intent home = shadowOf(reg).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(MainActivity.PAGE_INDEX, home.getIntExtra("page", 0));
		assertTrue(reg.isFinishing());

		// A new register screen with a captcha typed but never requested gets the re-request tip,
		// and no dialog is left showing after it.
		RegistorActivity again = Robolectric.buildActivity(RegistorActivity.class).setup().get();
		type(again, R.id.user_name, "13800000009");
		type(again, R.id.captcha, "123456");
		type(again, R.id.user_pwd, "secret1");
		type(again, R.id.again_pwd, "secret1");
		again.findViewById(R.id.registor).performClick();
		Screens.waitFor(() -> "请重新获取验证码".equals(text(again, R.id.errorTips)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The phone registered above gets the already-registered tip instead.
		type(again, R.id.user_name, "13800000001");
		again.findViewById(R.id.registor).performClick();
		Screens.waitFor(() -> "手机号已经注册".equals(text(again, R.id.errorTips)));
	}

	@Test
	public void loginChecksFieldsAndPasswordThenGoesOn() {
		// Users.loggedIn creates the user and a session and also sets the static login; clearing
		// the static fields leaves a registered user while the app is logged out.
		Users.loggedIn(backend, "13800000002", "secret2");
		ContantsUtil.userPhone = null;
		ContantsUtil.sessionId = null;
		MainActivity main = userTab();
		main.findViewById(R.id.login).performClick();
		LoginActivity login = Screens.follow(main, LoginActivity.class);
		// An empty phone and then an empty password are caught on the screen without a request, so
		// their tips are asserted at once; the wrong password needs a server reply.
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("手机号码不能为空", text(login, R.id.errorTips));
		type(login, R.id.login_phone, "13800000002");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("密码不能为空", text(login, R.id.errorTips));
		type(login, R.id.login_passwd, "wrong");
		login.findViewById(R.id.login_btn).performClick();
		Screens.waitFor(() -> "手机号码或密码错误".equals(text(login, R.id.errorTips)));

		// activityCls names the screen to open after login: on success the login screen starts
		// FavManagerActivity, sets the field back to null and finishes.
		ContantsUtil.activityCls = FavManagerActivity.class;
		type(login, R.id.login_passwd, "secret2");
		login.findViewById(R.id.login_btn).performClick();
		Screens.waitFor(login::isFinishing);
		assertEquals(FavManagerActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertNull(ContantsUtil.activityCls);
		assertEquals("13800000002", backend.store.sessions.get(ContantsUtil.sessionId).phone);
		// The user tab that was opened before the login now shows the bound phone.
		assertTrue(Screens.texts(main).contains("绑定手机　13800000002"));
	}

	@Test
	public void resetForgottenPasswordThenPageSelectGoesToTheUserTab() {
		Users.loggedIn(backend, "13800000003", "oldpass");
		ContantsUtil.userPhone = null;
		ContantsUtil.sessionId = null;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_passwd).performClick();
		ResetPasswdActivity reset = Screens.follow(login, ResetPasswdActivity.class);
		type(reset, R.id.phone, "13800000003");
		reset.findViewById(R.id.send_capton).performClick();
		String code = captcha("13800000003", reset, R.id.send_capton);
		// A wrong code fails with a toast and must leave the stored password unchanged.
		type(reset, R.id.capton, code + "9");
		type(reset, R.id.new_pass, "newpass");
		type(reset, R.id.pass_again, "newpass");
		reset.findViewById(R.id.resetBtn).performClick();
		Screens.waitFor(() -> "重置密码失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("oldpass", backend.store.users.get("13800000003").password);
		type(reset, R.id.capton, code);
		reset.findViewById(R.id.resetBtn).performClick();
		// With the right code, the password in the store changes and the page-select dialog shows.
		Dialog dialog = pageSelect();
		assertEquals("newpass", backend.store.users.get("13800000003").password);

		// Choosing the user page opens MainActivity showing the phone, so the reset also logged
		// the user in.
		dialog.findViewById(R.id.userPage).performClick();
		MainActivity main = Screens.follow(reset, MainActivity.class);
		assertTrue(Screens.texts(main).contains("绑定手机　13800000003"));

		// Dropping the session and logging in again with the new password checks that the server
		// now accepts it.
		ContantsUtil.sessionId = null;
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(again, R.id.login_phone, "13800000003");
		type(again, R.id.login_passwd, "newpass");
		again.findViewById(R.id.login_btn).performClick();
		Screens.waitFor(again::isFinishing);
	}

	@Test
	public void changePasswordFromTheUserTab() {
		// The static login is left set here, so the user tab offers the password change.
		Users.loggedIn(backend, "13800000004", "oldpass");
		MainActivity main = userTab();
		main.findViewById(R.id.update_password).performClick();
		UpdatePasswdActivity update = Screens.follow(main, UpdatePasswdActivity.class);
		assertEquals("修改密码", update.titleView.getText().toString());
		type(update, R.id.old_user_passwd, "oldpass");
		type(update, R.id.new_user_passwd, "oldpass");
		type(update, R.id.confir_password, "oldpass");
		update.findViewById(R.id.submit).performClick();
		// An old password equal to the new one is caught locally, without a request; a wrong old
		// password is then rejected by the server.
		assertEquals("新旧密码不能一致", text(update, R.id.errorTips));
		type(update, R.id.old_user_passwd, "notmine");
		type(update, R.id.new_user_passwd, "newpass");
		type(update, R.id.confir_password, "newpass");
		update.findViewById(R.id.submit).performClick();
		Screens.waitFor(() -> "修改密码失败".equals(text(update, R.id.errorTips)));
		type(update, R.id.old_user_passwd, "oldpass");
		update.findViewById(R.id.submit).performClick();
		// On success the screen finishes with a toast, and the store holds the new password.
		Screens.waitFor(update::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals("newpass", backend.store.users.get("13800000004").password);
	}

	@Test
	public void aLoginLastsAcrossStartsUntilLogout() {
		Users.loggedIn(backend, "13800000005", "secret5");
		ContantsUtil.userPhone = null;
		ContantsUtil.sessionId = null;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_phone, "13800000005");
		type(login, R.id.login_passwd, "secret5");
		login.findViewById(R.id.login_btn).performClick();
		Screens.waitFor(login::isFinishing);
		// Keeps the session from this login so it can be compared after the restart.
		String xid = ContantsUtil.sessionId;

		ContantsUtil.userPhone = null;
		ContantsUtil.sessionId = null;
		// Building the splash screen with the static fields cleared must restore the phone and the
		// session from what the login saved.
		Robolectric.buildActivity(SpashActivity.class).setup();
		assertEquals("13800000005", ContantsUtil.userPhone);
		assertEquals(xid, ContantsUtil.sessionId);
		Intent tab = new Intent().putExtra("page", MainActivity.PAGE_USER);
		ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class, tab).setup();
		MainActivity main = shown.get();
		assertTrue(Screens.texts(main).contains("绑定手机　13800000005"));
		// another user tab opens over it and closes: the logout below shows on this one
		Robolectric.buildActivity(MainActivity.class, tab).setup().pause().stop().destroy();
		shown.pause().resume();

		// Logout removes the shown phone and shows the login view again; a later splash screen
		// finds no saved phone, and the session_id preference is null.
		main.findViewById(R.id.exit_login).performClick();
		assertFalse(Screens.texts(main).contains("13800000005"));
		assertTrue(main.findViewById(R.id.login).isShown());
		Robolectric.buildActivity(SpashActivity.class).setup();
		assertNull(ContantsUtil.userPhone);
		assertNull(Preference.instance(main).getString("session_id"));
	}
}
