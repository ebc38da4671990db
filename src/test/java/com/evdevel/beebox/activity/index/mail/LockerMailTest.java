/*
 * Robolectric tests of mailing through a locker. setUp logs a user in, seeds one preferred sender
 * and one recipient, and sets a location that the locker screens read. The first test carries a
 * pre-paid form from MailActivity into BeeboxSenderActivity, books it, and shows that the same
 * form is refused a second time. The second test chooses a locker in OrderBeeboxActivity from
 * favourites or from the map. pickDay and endAtMidnight drive the date and time dialogs shared by
 * both booking screens, including a check that the window's end must come after its start.
 */
package com.evdevel.beebox.activity.index.mail;

import static com.evdevel.beebox.activity.user.Users.forResult;
import static com.evdevel.beebox.activity.user.Users.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.evdevel.beebox.R;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.activity.extend.MapShowActivity;
import com.evdevel.beebox.activity.user.Users;
import com.evdevel.beebox.tool.AMapUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;
import backend.ContactRoutes;
import backend.Parcel;
import backend.Store;

/** Mail by locker with a pre-paid form, booking a locker, the agent form. */
@RunWith(RobolectricTestRunner.class)
public class LockerMailTest {

	/**
	 * Also used as the sender contact's phone, so the seeded sender belongs to the logged-in user.
	 */
	private static final String PHONE = "13900000083";
	private BackendServer backend;

	@Before
	public void setUp() {
		backend = BackendServer.start();
		Users.loggedIn(backend, PHONE, "secret");
		// Only the sender is preferred; MailActivity fills in the preferred sender by itself,
		// which the first test waits for, while the recipient must be picked.
		backend.store.senders.put(PHONE, List.of(contact("s1", "李寄", "13900000083", true)));
		backend.store.recipients.put(PHONE, List.of(contact("r1", "王收", "13800000001", false)));
		// Set for every test and cleared in tearDown, so the location does not leak into other
		// test classes run in the same JVM.
		System.setProperty("baidu.location.latitude", "23.1325");
		System.setProperty("baidu.location.longitude", "113.3275");
	}

	@After
	public void tearDown() {
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
	}

	private static ContactRoutes.Contact contact(String id, String name, String phone, boolean preferred) {
		ContactRoutes.Contact c = Users.contact(id, name, phone, "广东省|广州市|天河区", "体育西路1号");
		c.preferred = preferred;
		return c;
	}

	/**
	 * A favourite of type "1" whose id and oid are both the locker id, the shape the booking
	 * screen lists.
	 */
	private static Store.Favorite follows(String locker) {
		Store.Favorite f = new Store.Favorite();
		f.id = locker;
		f.type = "1";
		f.oid = locker;
		return f;
	}

	/** Picks, through its dialog, the day that many days after the window's start day; gives it as shown. */
	private static String pickDay(Activity screen, int field, int daysAfterStart) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar day = Calendar.getInstance();
		day.setTime(format.parse(text(screen, R.id.startTimeDayTv)));
		day.add(Calendar.DAY_OF_MONTH, daysAfterStart);
		screen.findViewById(field).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.day_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.findViewById(R.id.dialog_ok).performClick();
		return format.format(day.getTime());
	}

	/** Picks 00:00 as the window's end time, through its dialog. */
	private static void endAtMidnight(Activity screen) {
		screen.findViewById(R.id.endTimeTimeTv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TimePicker time = dialog.findViewById(R.id.time_picker);
		// Hour and minute are set separately on the picker before OK, so the end time becomes
		// 00:00 on whichever day is chosen.
		time.setHour(0);
		time.setMinute(0);
		dialog.findViewById(R.id.dialog_ok).performClick();
	}

	@Test
	public void mailAPrePaidParcelByLocker() throws ParseException {
		// as SendCaptureActivity hands a checked form on
		Intent form = new Intent().putExtra("id", "YF2015000002").putExtra("price", 15.0).putExtra("size", "3");
		MailActivity mail = Robolectric.buildActivity(MailActivity.class, form).setup().get();
		Screens.waitFor(() -> "李寄".equals(text(mail, R.id.senderContactName)));
		// Pressing the locker button before a recipient is picked must give the fill-in toast and
		// start no screen.
		mail.findViewById(R.id.beeboxBtn).performClick();
		assertEquals("请填写寄件人和收件人", ShadowToast.getTextOfLatestToast());
		mail.findViewById(R.id.addresseeBtn).performClick();
		forResult(mail, ContactListActivity.class, list -> {
			ListView rows = list.findViewById(R.id.contactListView);
			Screens.waitFor(() -> rows.getAdapter().getCount() == 1);
			shadowOf(rows).populateItems();
			shadowOf(rows).performItemClick(0);
		});
		assertEquals("王收", text(mail, R.id.addresseeContactName));
		// The contents dialog's fold choice is stored as the parcel note asserted below.
		mail.findViewById(R.id.sustenanceEt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fold).performClick();
		mail.findViewById(R.id.beeboxBtn).performClick();

		BeeboxSenderActivity sender = Screens.follow(mail, BeeboxSenderActivity.class);
		Screens.waitFor(() -> "蜜蜂箱·天河城".equals(text(sender, R.id.beeboxNameTv)));
		// the window may end at 00:00 the day after it starts (earlier in the day than now), not on its start day
		pickDay(sender, R.id.endTimeDayTv, 1);
		endAtMidnight(sender);
		assertEquals("00:00", text(sender, R.id.endTimeTimeTv));
		// Moving the end day back to the start day while keeping 00:00 puts the end before the
		// start, which must be refused by toast. The earlier valid window stays in force for the
		// submit.
		pickDay(sender, R.id.endTimeDayTv, 0);
		assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
		// The booking answer arrives asynchronously, so the success panel is awaited before the
		// stored parcel is read.
		sender.rightBtn.performClick();
		Screens.waitFor(() -> sender.findViewById(R.id.successLy).getVisibility() == View.VISIBLE);
		Parcel parcel = backend.store.parcels.get("YF2015000002");
		assertEquals("蜜蜂箱·天河城", parcel.dto.name);
		assertEquals("王收", parcel.recipient.username);
		assertEquals("文件", parcel.note);

		// the form is used now: a second booking with it is refused
		mail.findViewById(R.id.beeboxBtn).performClick();
		BeeboxSenderActivity again = Screens.follow(mail, BeeboxSenderActivity.class);
		Screens.waitFor(() -> "蜜蜂箱·天河城".equals(text(again, R.id.beeboxNameTv)));
		again.rightBtn.performClick();
		Screens.waitFor(() -> again.findViewById(R.id.failLy).getVisibility() == View.VISIBLE);
		assertEquals("预付单无效", text(again, R.id.reasonTv));
	}

	@Test
	public void bookALockerFromFavouritesOrTheMap() throws ParseException {
		// A mutable list is needed because following a locker from the map detail must grow this
		// same stored list to three entries.
		backend.store.favorites.put(PHONE, new ArrayList<>(List.of(follows("hive-003"), follows("hive-004"))));
		OrderBeeboxActivity order = Robolectric.buildActivity(OrderBeeboxActivity.class).setup().get();
		Screens.waitFor(() -> "蜜蜂箱·天河城".equals(text(order, R.id.beeboxNameTv)));
		ListView followed = order.findViewById(R.id.beeboxListView);
		Screens.waitFor(() -> followed.getAdapter().getCount() == 2);
		shadowOf(followed).populateItems();
		// hive-003 is the first favourite and must be refused as unavailable; the second one is
		// selected and its name replaces the nearest locker's.
		shadowOf(followed).performItemClick(0);
		assertEquals("该箱暂不可用，请选择其它蜜蜂箱", ShadowToast.getTextOfLatestToast());
		shadowOf(followed).performItemClick(1);
		assertEquals("蜜蜂箱·中大", text(order, R.id.beeboxNameTv));

		// pickDay returns the day it set, and the end-day label must show exactly that day.
		assertEquals(pickDay(order, R.id.endTimeDayTv, 2), text(order, R.id.endTimeDayTv));
		endAtMidnight(order);
		assertEquals("00:00", text(order, R.id.endTimeTimeTv));
		pickDay(order, R.id.endTimeDayTv, 0);
		assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());

		order.findViewById(R.id.selectLocationIB).performClick();
		forResult(order, MapShowActivity.class, map -> {
			map.findViewById(R.id.distance).performClick();
			// Item 2 of the distance dialog must leave the map list with two lockers; row 1 opens
			// the detail screen.
			shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(2);
			ListView list = map.findViewById(R.id.list);
			Screens.waitFor(() -> list.getAdapter().getCount() == 2);
			map.rightBtn.performClick();
			shadowOf(list).populateItems();
			shadowOf(list).performItemClick(1);
			forResult(map, ServiceDetailActivity.class, detail -> {
				detail.findViewById(R.id.fav_btn).performClick(); // followed, then used
				detail.findViewById(R.id.use_btn).performClick();
			});
		});
		assertEquals("蜜蜂箱·珠江新城", text(order, R.id.beeboxNameTv));
		Screens.waitFor(() -> backend.store.favorites.get(PHONE).size() == 3);
		Screens.waitFor(() -> !order.loading.isShowing()); // the favourites reload, answered before the next test
	}

	@Test
	public void agentSenderOpensWithItsTitle() {
		// Only the title and submit label are checked; the screen is built without extras.
		AgentSenderActivity agent = Robolectric.buildActivity(AgentSenderActivity.class).setup().get();
		assertEquals("代寄", agent.titleView.getText().toString());
		assertEquals("提交", agent.rightBtn.getText().toString());
	}
}
