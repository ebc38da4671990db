/*
 * Robolectric tests of pre-paid forms, each with a fresh backend holding one sender and one
 * recipient for the logged-in phone. The scan test feeds SendCaptureActivity a bad code, an
 * unknown form and a valid one, in that order. It expects a toast, then a dialog, then
 * MailActivity opened with the valid form's price and size. The form test walks PrePayActivity's
 * submit checks, scans a number through a hand-built scan screen whose result is relayed back, and
 * submits. It then checks the success screen and where its three links lead.
 */
package com.evdevel.beebox.activity.index.mail;

import static com.evdevel.beebox.activity.user.Users.forResult;
import static com.evdevel.beebox.activity.user.Users.text;
import static com.evdevel.beebox.activity.user.Users.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.activity.index.query.QueryListActivity;
import com.evdevel.beebox.activity.index.send.MailCaptureActivity;
import com.evdevel.beebox.activity.user.Users;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.order.OrderDto;
import com.zbar.lib.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/** Pre-paid forms: scanned to mail by locker, or filled in on PrePayActivity. */
@RunWith(RobolectricTestRunner.class)
public class PrePayMailTest {

	private static final String PHONE = "13900000084";

	@Before
	public void setUp() {
		// Kept local because these tests only read what the screens show, not the store.
		BackendServer backend = BackendServer.start();
		Users.loggedIn(backend, PHONE, "secret");
		backend.store.senders.put(PHONE, List.of(Users.contact("s1", "李寄", PHONE, "广东省|广州市|天河区", "体育西路1号")));
		backend.store.recipients.put(PHONE, List.of(Users.contact("r1", "王收", PHONE, "广东省|广州市|天河区", "体育西路1号")));
	}

	/**
	 * Opens the contact list from the given button and picks its single row, so the form's sender
	 * or recipient is set from the result.
	 */
	private static void pick(PrePayActivity form, int button) {
		form.findViewById(button).performClick();
		forResult(form, ContactListActivity.class, list -> {
			ListView rows = list.findViewById(R.id.contactListView);
			Screens.waitFor(() -> rows.getAdapter().getCount() == 1);
			shadowOf(rows).populateItems();
			shadowOf(rows).performItemClick(0);
		});
	}

	@Test
	public void scanAPrePaidFormToMail() {
		// The codes are handled one after another: the short one must give the scan-error toast,
		// the unknown form the invalid dialog, and the last one must go through.
		Intent codes = new Intent().putExtra(CaptureActivity.EXTRA_CODES, new String[] { "YF201", "YF2015999999", "YF2015000001" });
		SendCaptureActivity scan = Robolectric.buildActivity(SendCaptureActivity.class, codes).setup().get();
		Screens.waitFor(() -> "扫描错误，请重新对准条形码".equals(ShadowToast.getTextOfLatestToast()));
		// Two seconds of idle time let the next queued code be handled before the dialog is
		// awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.mBtn) != null);
		Dialog invalid = ShadowDialog.getLatestDialog();
		assertEquals("预付单无效，请使用其他预付单", ((TextView) invalid.findViewById(R.id.contentView)).getText().toString());
		// Dismissing the dialog lets the third code through. The scan screen must then start
		// MailActivity and finish, carrying the form's price (12.0) and size ("2") as extras.
		invalid.findViewById(R.id.mBtn).performClick();
		Screens.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
		MailActivity mail = Screens.follow(scan, MailActivity.class);
		assertTrue(scan.isFinishing());
		assertEquals("YF2015000001", text(mail, R.id.idTv));
		assertEquals(12.0, mail.getIntent().getDoubleExtra("price", 0), 0);
		assertEquals("2", mail.getIntent().getStringExtra("size"));
		mail.findViewById(R.id.agentBtn).performClick();
		Screens.follow(mail, AgentSenderActivity.class);
	}

	@Test
	public void prePayFormWithAScannedNumber() throws ParseException {
		PrePayActivity form = Robolectric.buildActivity(PrePayActivity.class).setup().get();
		// The checks run in this order: agreement first, then both contacts, then the form number,
		// so each toast shows only once the earlier condition is met.
		form.findViewById(R.id.submit_btn).performClick();
		assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) form.findViewById(R.id.agree)).setChecked(true);
		form.findViewById(R.id.submit_btn).performClick();
		assertEquals("请填写寄件人和收件人", ShadowToast.getTextOfLatestToast());
		pick(form, R.id.senderBtn);
		pick(form, R.id.addresseeBtn);
		assertEquals("王收", text(form, R.id.addresseeContactName));
		type(form, R.id.prePayIdEd, "YF2015999999");
		form.findViewById(R.id.submit_btn).performClick();
		assertEquals("预付单无效，请使用其他预付单", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.scannerBtn).performClick();
		// The scanner request is captured rather than run. The test adds the code to its intent,
		// builds SendCaptureActivity from it, and once that screen finishes passes its result back
		// through callOnActivityResult with the original request code.
		ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		asked.intent.putExtra(CaptureActivity.EXTRA_CODES, new String[] { "YF2015000003" });
		SendCaptureActivity scan = Robolectric.buildActivity(SendCaptureActivity.class, asked.intent).setup().get();
		Screens.waitFor(scan::isFinishing);
		shadowOf(form).callOnActivityResult(asked.requestCode, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		assertEquals("YF2015000003", text(form, R.id.prePayIdEd));
		// The result line beside the number becomes visible once a valid scanned form is filled
		// in.
		assertEquals(View.VISIBLE, form.findViewById(R.id.prePayRsTv).getVisibility());

		form.findViewById(R.id.submit_btn).performClick();
		SubmitPaySuccessActivity done = Screens.follow(form, SubmitPaySuccessActivity.class);
		assertEquals("YF2015000003", text(done, R.id.order_no));
		long placed = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text(done, R.id.order_time)).getTime();
		// The shown time has only minutes, so it is allowed to differ from now by under 120000 ms
		// (two minutes).
		assertTrue(Math.abs(System.currentTimeMillis() - placed) < 120000);
		// The order reaches the success screen as JSON in the "dto" extra; sender and customer
		// names must be the picked contacts.
		OrderDto order = JsonUtil.fromJson(done.getIntent().getStringExtra("dto"), OrderDto.class);
		assertEquals("李寄 王收", order.senderName + " " + order.customerName);

		// links and screens are parallel arrays; each click must start two screens, and both are
		// taken from the shadow so the next click is checked on its own.
		int[] links = { R.id.show_order, R.id.show_location, R.id.scan_capton };
		Class<?>[] screens = { QueryListActivity.class, OrderBeeboxActivity.class, MailCaptureActivity.class };
		for (int i = 0; i < links.length; i++) {
			done.findViewById(links[i]).performClick();
			// the screen opens over the main screen, the ones between closed
			assertEquals(screens[i].getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
			assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
