/*
 * Exercises OnlineActivity's order form end to end against BackendServer's in-memory store. setUp
 * logs a fixed phone in by writing a session into the store and the matching values into
 * ContantsUtil. It also gives that phone one sender and two recipients and drops its earlier
 * orders. Tests walk the form through its validation toasts, pick contacts by following
 * ContactListActivity and feeding its result back, compute the fee and submit. They then inspect
 * the saved order through newOrder, while earlierPaidOrder plants a paid order that makes the
 * screen raise its alert first.
 */
package com.evdevel.beebox.activity.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.activity.index.mail.ContactListActivity;
import com.evdevel.beebox.activity.index.query.QueryListActivity;
import com.evdevel.beebox.activity.user.Users;
import com.evdevel.beebox.utils.ContantsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Store;

/** Placing an online order on OnlineActivity, and its alert for an open earlier order. */
@RunWith(RobolectricTestRunner.class)
public class OnlineOrderTest {

	private static final String PHONE = "13900000016";
	private BackendServer backend;

	@Before
	public void setUp() {
		// The store is kept in a field so that setUp and the helpers can seed and read it
		// directly.
		backend = BackendServer.start();
		Store.Session session = new Store.Session();
		session.xid = "xid-online";
		session.phone = PHONE;
		backend.store.sessions.put(session.xid, session);
		// The app reads the session id and phone from these static fields, so they must match the
		// stored session before any screen starts.
		ContantsUtil.sessionId = session.xid;
		ContantsUtil.userPhone = PHONE;
		backend.store.senders.put(PHONE, List.of(Users.contact("s1", "李寄", "13800000001", "广东省|广州市|天河区", "体育西路1号")));
		// Recipient row 0 is in Zhejiang and row 1 in Guangzhou; the tests rely on this order when
		// they pick rows.
		backend.store.recipients.put(PHONE, List.of(Users.contact("r1", "王收", "13800000001", "浙江省|杭州市|西湖区", "文三路2号"),
				Users.contact("r2", "张收", "13800000001", "广东省|广州市|越秀区", "中山五路3号")));
		// newOrder expects exactly one status-0 order for this phone, so any order of this phone
		// already in the store is removed first.
		backend.store.orders.values().removeIf(o -> PHONE.equals(o.phone));
	}

	@Test
	public void placeAnOrderAfterConfirmingTheAlertAndSeeItSaved() {
		earlierPaidOrder();
		OnlineActivity online = Robolectric.buildActivity(OnlineActivity.class).setup().get();
		Dialog alert = ShadowDialog.getLatestDialog();
		// The test waits for the alert to show before clicking it.
		Screens.waitFor(alert::isShowing);
		alert.findViewById(R.id.okBtn).performClick();
		// Confirming only closes the alert; the form stays open.
		assertTrue(!alert.isShowing() && !online.isFinishing());

		// Each refused submit names the first missing field, and filling one field at a time shows
		// the order of the checks: goods, sender, recipient, weight, box.
		submitSays(online, "请先填写物品名称");
		choose(online, R.id.goods_name, R.id.cloth);
		((CheckBox) online.findViewById(R.id.agree)).setChecked(true);
		submitSays(online, "请先选择寄件人地址");
		pickContact(online, R.id.senderBtn, 0);
		submitSays(online, "请先选择收件人地址");
		pickContact(online, R.id.addresseeBtn, 0);
		submitSays(online, "请先选择物品重量");
		choose(online, R.id.goods_weight, R.id.second);
		submitSays(online, "请先选箱子类型");
		choose(online, R.id.goods_size, R.id.mid);

		TextView fee = online.findViewById(R.id.value);
		online.findViewById(R.id.caculate).performClick();
		Screens.waitFor(() -> fee.length() > 0);
		// 2 kg to Zhejiang in a medium box gives 23.00.
		assertEquals("23.00", fee.getText().toString());
		online.findViewById(R.id.submit_btn).performClick();
		Screens.waitFor(() -> shadowOf(online).peekNextStartedActivity() != null);
		SubmitSucessActivity submit = Screens.follow(online, SubmitSucessActivity.class);
		Store.Order saved = newOrder();
		TextView bookId = submit.findViewById(R.id.bookId);
		// The success screen shows the saved id only once it has loaded, and waiting for it ties
		// that screen to the order in the store.
		Screens.waitFor(() -> saved.orderId.equals(bookId.getText().toString()));
		String shown = Screens.texts(submit);
		for (String text : new String[] {"李寄", "王收", "浙江省杭州市西湖区文三路2号", "服饰", "中格口", "2kg", "确认支付23.0元"}) {
			// The space and bar around each text make it match a whole entry of Screens.texts
			// rather than part of a longer text.
			assertTrue(text + " in " + shown, shown.contains(" " + text + " |"));
		}
	}

	@Test
	public void cancellingTheAlertOfAnOpenOrderGoesToTheOrders() {
		earlierPaidOrder();
		OnlineActivity online = Robolectric.buildActivity(OnlineActivity.class).setup().get();
		Dialog alert = ShadowDialog.getLatestDialog();
		Screens.waitFor(alert::isShowing);
		alert.findViewById(R.id.cancelBtn).performClick();
		// Cancelling starts the order list screen and finishes the form.
		assertEquals(QueryListActivity.class.getName(), shadowOf(online).getNextStartedActivity().getComponent().getClassName());
		assertTrue(online.isFinishing());
	}

	/** To Guangzhou no weight is asked: the fee and the order go with weight 1, the sender's address as the station. */
	@Test
	public void feeRequestFieldsForGuangzhou() {
		// No earlier paid order is planted here, so no alert stands in front of the form.
		OnlineActivity online = Robolectric.buildActivity(OnlineActivity.class).setup().get();
		pickContact(online, R.id.senderBtn, 0);
		// Recipient row 1 is the Guangzhou contact, and choosing it hides the weight row.
		pickContact(online, R.id.addresseeBtn, 1);
		assertEquals(View.GONE, online.findViewById(R.id.weightLayout).getVisibility());
		choose(online, R.id.goods_size, R.id.min);
		TextView fee = online.findViewById(R.id.value);
		online.findViewById(R.id.caculate).performClick();
		Screens.waitFor(() -> fee.length() > 0);
		// A small box to Guangzhou costs 8.00, and no weight is asked for.
		assertEquals("8.00", fee.getText().toString());

		online.findViewById(R.id.goods_name).performClick();
		Dialog type = ShadowDialog.getLatestDialog();
		((EditText) type.findViewById(R.id.goods_name)).setText("茶叶");
		type.findViewById(R.id.ok).performClick();
		((EditText) online.findViewById(R.id.user_note)).setText("轻放");
		((CheckBox) online.findViewById(R.id.agree)).setChecked(true);
		online.findViewById(R.id.submit_btn).performClick();
		Screens.waitFor(() -> shadowOf(online).peekNextStartedActivity() != null);
		Store.Order o = newOrder();
		// The small box is stored as boxType 2 and the fee as the double 8.0.
		assertEquals(List.of("1", "2", "茶叶", "轻放", "广东省|广州市|天河区|体育西路1号", "8.0"),
				List.of(o.weight, o.boxType, o.goods, o.descn, o.sendStation, String.valueOf(o.payFee)));
	}

	private void earlierPaidOrder() {
		Store.Order o = new Store.Order();
		o.orderId = "early-online";
		o.phone = PHONE;
		// Status 1 marks the order as paid and is what raises the alert; newOrder skips this order
		// because it counts only status 0.
		o.status = 1;
		backend.store.orders.put(o.orderId, o);
	}

	private Store.Order newOrder() {
		List<Store.Order> mine = new ArrayList<>();
		// Only status 0 separates the order just placed from the paid one that earlierPaidOrder
		// puts in.
		backend.store.orders.values().stream().filter(o -> PHONE.equals(o.phone) && o.status == 0).forEach(mine::add);
		assertEquals(1, mine.size());
		return mine.get(0);
	}

	private static void submitSays(OnlineActivity online, String message) {
		online.findViewById(R.id.submit_btn).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	private static void choose(OnlineActivity online, int field, int option) {
		online.findViewById(field).performClick();
		ShadowDialog.getLatestDialog().findViewById(option).performClick();
	}

	/** Picks a row of the address book that the button opens, and hands it back as the system would. */
	private static void pickContact(OnlineActivity online, int button, int row) {
		online.findViewById(button).performClick();
		// The request is peeked, not consumed, before following it, so that receiveResult can
		// match the result to the original request.
		Intent request = shadowOf(online).peekNextStartedActivity();
		ContactListActivity list = Screens.follow(online, ContactListActivity.class);
		ListView rows = list.findViewById(R.id.contactListView);
		// Waits until the list holds the wanted row, since the contacts are filled in after the
		// screen starts.
		Screens.waitFor(() -> rows.getCount() > row);
		shadowOf(rows).performItemClick(row);
		// The list's result intent is delivered back to OnlineActivity as an OK result.
		shadowOf(online).receiveResult(request, Activity.RESULT_OK, shadowOf(list).getResultIntent());
	}
}
