/*
 * Covers the screen shown after an order is saved, SubmitSucessActivity, and its pay flow through
 * WXPayEntryActivity to PaySuccessActivity or PayFailActivity. setUp logs in a phone that has one
 * sender in Guangzhou and one recipient in Zhejiang. placeOrder saves an order through the app's
 * own request helper and opens the success screen on the returned id. WXAPIFactory.setClient
 * selects the pay client's behaviour for each test, and tearDown resets it so that no test
 * inherits a client.
 */
package com.evdevel.beebox.activity.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.activity.user.Users;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.pay.MonthCardPayActivity;
import com.evdevel.beebox.utils.ContantsUtil;
import com.evdevel.beebox.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import backend.Store;

/** A saved order on SubmitSucessActivity, and its WeChat pay. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {

	private BackendServer backend;

	@Before
	public void setUp() {
		backend = BackendServer.start();
		Store.Session session = new Store.Session();
		session.xid = "xid-order-pay";
		session.phone = "13900000006";
		backend.store.sessions.put(session.xid, session);
		ContantsUtil.sessionId = session.xid;
		ContantsUtil.userPhone = session.phone;
		backend.store.senders.put(session.phone, List.of(Users.contact("s1", "李寄", session.phone, "广东省|广州市|天河区", "体育西路1号")));
		backend.store.recipients.put(session.phone, List.of(Users.contact("r1", "王收", "13800000001", "浙江省|杭州市|西湖区", "文三路2号")));
	}

	@After
	public void tearDown() {
		// Resets the pay client, so a test that sets none sees the install prompt.
		WXAPIFactory.setClient(false, false);
	}

	/** Saves an order as OnlineActivity does and opens SubmitSucessActivity on its id, as OnlineActivity does. */
	private SubmitSucessActivity placeOrder() {
		Map<String, Object> params = new HashMap<>();
		params.put("region", "浙江省|杭州市|西湖区|文三路2号");
		// A weight of 2 kg and size 3, the medium box; sid and rid name the contacts seeded in
		// setUp.
		params.put("weight", "2");
		params.put("size", "3");
		params.put("sid", "s1");
		params.put("rid", "r1");
		params.put("name", "书");
		params.put("note", "");
		params.put("fee", 0.0);
		params.put("id", "");
		// A declared value of 200 shows as a 2.0 insurance fee, and the 25.0 total is the 23 for 2
		// kg to Zhejiang in a medium box plus those 2.
		params.put("insurance", 200.0);
		AtomicReference<JsonResult> saved = new AtomicReference<>();
		// The activity serves only as the carrier for addSecRequest, which posts to the order-save
		// route and calls back with the server's JsonResult.
		Robolectric.buildActivity(MonthCardPayActivity.class).setup().get().addSecRequest(params, "http://api.example/order/save", saved::set);
		Screens.waitFor(() -> saved.get() != null);
		// The data of the save result is the new order's id.
		String id = saved.get().data;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitSucessActivity.class).putExtra("orderId", id);
		SubmitSucessActivity submit = Robolectric.buildActivity(SubmitSucessActivity.class, intent).setup().get();
		TextView bookId = submit.findViewById(R.id.bookId);
		// bookId shows the id only once the screen has fetched the order.
		Screens.waitFor(() -> id.equals(bookId.getText().toString()));
		return submit;
	}

	@Test
	public void submitSuccessShowsTheSavedOrderFetchedById() {
		String shown = Screens.texts(placeOrder());
		for (String text : new String[] {"李寄", "广东省广州市天河区体育西路1号", "王收", "浙江省杭州市西湖区文三路2号", "书", "中格口", "2kg", "2.0元", "25.0元", "确认支付25.0元"}) {
			assertTrue(text + " in " + shown, shown.contains(" " + text + " |"));
		}
	}

	@Test
	public void payWithoutWechatAsksToInstallIt() {
		// With the client left at setClient(false, false), paying stops at a toast asking to
		// install the client.
		placeOrder().findViewById(R.id.pay_sucess).performClick();
		assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPaidOrderShowsPaySuccessAndNotifiesTheServer() {
		// In these tests setClient(true, true) leads to the success screen and setClient(true,
		// false) to the fail screen.
		WXAPIFactory.setClient(true, true);
		SubmitSucessActivity submit = payAndWait();
		Store.Order order = backend.store.orders.get(((TextView) submit.findViewById(R.id.bookId)).getText().toString());
		WXPayEntryActivity wechat = Screens.follow(submit, WXPayEntryActivity.class);
		PaySuccessActivity success = Screens.follow(wechat, PaySuccessActivity.class);
		// The success screen shows the prepay id that the backend stored on the order.
		assertEquals(order.prepayId, ((TextView) success.findViewById(R.id.order_no)).getText().toString());
		assertEquals("支付成功", ((TextView) success.findViewById(R.id.pay_state)).getText().toString());
		// The order reaches status 1 only after the success screen opens, so the test waits for
		// it.
		Screens.waitFor(() -> order.status == 1);
	}

	@Test
	public void aFailedPayOpensPayFailWhoseButtonGoesBack() {
		WXAPIFactory.setClient(true, false);
		WXPayEntryActivity wechat = Screens.follow(payAndWait(), WXPayEntryActivity.class);
		PayFailActivity fail = Screens.follow(wechat, PayFailActivity.class);
		fail.findViewById(R.id.pay_again).performClick();
		assertTrue(fail.isFinishing());
	}

	@Test
	public void aRefusedPrepayRequestMeansThePayFailed() {
		WXAPIFactory.setClient(true, true);
		SubmitSucessActivity submit = placeOrder();
		// An order already at status 1 has its prepay request refused, and the screen reports the
		// pay as failed.
		backend.store.orders.get(((TextView) submit.findViewById(R.id.bookId)).getText().toString()).status = 1;
		submit.findViewById(R.id.pay_sucess).performClick();
		Screens.waitFor(() -> "支付失败，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
	}

	private SubmitSucessActivity payAndWait() {
		SubmitSucessActivity submit = placeOrder();
		submit.findViewById(R.id.pay_sucess).performClick();
		// Returns once pay has started the next screen, which the callers then follow.
		Screens.waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
		return submit;
	}
}
