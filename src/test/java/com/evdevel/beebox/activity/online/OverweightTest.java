/*
 * Tests the overweight supplement flow, where an order weighed heavier than ordered owes a fee
 * difference. The store keeps that difference as a second order whose id is the original id
 * followed by B. order plants paid orders for a phone logged in through Users.loggedIn. The first
 * test goes from SelfServiceActivity's alerts to the difference screen, pays the difference and
 * checks that a new form is no longer held up. The second shows a zero difference settled without
 * the pay client, and the screens that follow.
 */
package com.evdevel.beebox.activity.online;

import static com.evdevel.beebox.activity.user.Users.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.activity.user.Users;
import com.evdevel.beebox.dialog.AlertDialog;
import com.evdevel.beebox.dialog.OverWeightOrderAlertDialog;
import com.evdevel.beebox.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;

/** A parcel weighed heavier than ordered: the order screen asks for the fee difference, which is paid. */
@RunWith(RobolectricTestRunner.class)
public class OverweightTest {

	private static final String PHONE = "13900000071";
	private BackendServer backend;

	@Before
	public void setUp() {
		backend = BackendServer.start();
		Users.loggedIn(backend, PHONE, "secret");
	}

	@After
	public void tearDown() {
		// Resets the pay client so that the next test starts without one.
		WXAPIFactory.setClient(false, false);
	}

	/** A paid order of the user, from Guangdong to Zhejiang in a small box, and the weight it was weighed at. */
	private Store.Order order(String id, String weight, String realWeight) {
		Store.Order o = new Store.Order();
		o.orderId = id;
		o.phone = PHONE;
		o.senderName = "李寄";
		o.senderAddr = "广东省|广州市|天河区|体育西路1号";
		o.customerName = "王收";
		o.customerAddr = "浙江省|杭州市|西湖区|文三路2号";
		o.goods = "书";
		o.boxType = "2";
		o.weight = weight;
		o.realWeight = realWeight;
		o.status = 1;
		backend.store.orders.put(id, o);
		return o;
	}

	private static Dialog waitForDialog(Class<? extends Dialog> cls) {
		// Checks both the class and the showing state of the newest dialog, because the form
		// raises more than one dialog in turn.
		Screens.waitFor(() -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void anOverweightOrderIsShownAndPaidBeforeANewOrder() {
		// Ordered at 1 kg, weighed at 3 kg.
		order("ow1", "1", "3");
		SelfServiceActivity form = Robolectric.buildActivity(SelfServiceActivity.class).setup().get();
		// A general alert comes first, and confirming it leads to the overweight alert.
		waitForDialog(AlertDialog.class).findViewById(R.id.confirmBtn).performClick();
		Dialog alert = waitForDialog(OverWeightOrderAlertDialog.class);
		TextView route = alert.findViewById(R.id.send2Recv);
		Screens.waitFor(() -> route.length() > 0);
		assertEquals("李寄 → 王收", route.getText().toString());
		assertEquals("ow1", ((TextView) alert.findViewById(R.id.origin_order_id)).getText().toString());
		// The alert shows the 12.0 difference worked out in the comment below.
		assertEquals("12.0", ((TextView) alert.findViewById(R.id.pay_fee)).getText().toString());
		alert.findViewById(R.id.okBtn).performClick();

		OverWeightOrderSubmitSucessActivity pay = Screens.follow(form, OverWeightOrderSubmitSucessActivity.class);
		// The difference order ow1B loads after the screen opens; its id appearing on screen marks
		// the screen as ready.
		Screens.waitFor(() -> "ow1B".equals(text(pay, R.id.orderId)));
		String shown = Screens.texts(pay);
		// 1 kg ordered for 15, 3 kg weighed for 15 + 2 * 6
		for (String part : new String[] {"3kg", "15.00元", "27.00元", "12.00元", "确认支付12.00元"}) {
			assertTrue(part + " in " + shown, shown.contains(part + " |"));
		}
		pay.findViewById(R.id.pay_sucess).performClick();
		// Without a pay client the screen stops at the install toast and nothing is paid.
		assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());

		WXAPIFactory.setClient(true, true);
		pay.findViewById(R.id.pay_sucess).performClick();
		Screens.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		WXPayEntryActivity wechat = Screens.follow(pay, WXPayEntryActivity.class);
		Store.Order fee = backend.store.orders.get("ow1B");
		PaySuccessActivity success = Screens.follow(wechat, PaySuccessActivity.class);
		// The success screen shows the difference order's prepay id and its amount, 12.0.
		assertEquals(fee.prepayId, text(success, R.id.order_no));
		assertEquals("12.0", text(success, R.id.order_num));
		Screens.waitFor(() -> fee.status == 1);
		// Once the payment is recorded, the difference order is paid and its transaction id equals
		// its prepay id.
		assertEquals(fee.prepayId, fee.transactionId);
		// a new order is no longer held up by the fee
		SelfServiceActivity next = Robolectric.buildActivity(SelfServiceActivity.class).setup().get();
		// Waits for the new form to load its overweight list before checking it.
		Screens.waitFor(() -> next.overWeightOrders != null);
		assertTrue(next.overWeightOrders.list.isEmpty());
		// With the only difference paid, the list is empty and no supplement dialog is created.
		assertNull(next.supplementFeeDialog);
	}

	@Test
	public void aDifferenceOfNothingIsSettledWithoutPay() {
		// 1.2 kg and 1.8 kg both lie above 1 kg and at most 2 kg, and the expected difference is
		// 0.00.
		order("ow2", "1.2", "1.8");
		// The client is set to fail, so reaching the success screen shows that the zero difference
		// never went through it.
		WXAPIFactory.setClient(true, false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverWeightOrderSubmitSucessActivity.class).putExtra("orderId", "ow2");
		OverWeightOrderSubmitSucessActivity pay = Robolectric.buildActivity(OverWeightOrderSubmitSucessActivity.class, intent).setup().get();
		Screens.waitFor(() -> "确认支付0.00元".equals(text(pay, R.id.pay_sucess)));
		pay.findViewById(R.id.pay_sucess).performClick();
		Screens.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// The zero difference order is marked paid in the store without any pay step.
		assertEquals(1, backend.store.orders.get("ow2B").status);
		OverWeightPaySuccessActivity success = Screens.follow(pay, OverWeightPaySuccessActivity.class);
		success.backBtn.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());

		// The same orderId extra serves the finished screen, so the intent is only retargeted.
		intent.setClass(RuntimeEnvironment.getApplication(), OverWeightOrderPayFinishedActivity.class);
		OverWeightOrderPayFinishedActivity finished = Robolectric.buildActivity(OverWeightOrderPayFinishedActivity.class, intent).setup().get();
		Screens.waitFor(() -> "已补交运费差价0.00元".equals(text(finished, R.id.pay_fee)));
		finished.findViewById(R.id.pay_back).performClick();
		assertTrue(finished.isFinishing());
	}
}
