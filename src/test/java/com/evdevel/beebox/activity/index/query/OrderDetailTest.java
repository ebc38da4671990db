/*
 * Tests the order detail screens against a local BackendServer whose store the tests fill and read
 * back. A test logs in a sender with one address-book entry on each side, places an order through
 * a screen's request member, adds a trace event, then opens the detail by order id and drives its
 * buttons. Screens.waitFor is needed because the screens fill in only after the server replies.
 */
package com.evdevel.beebox.activity.index.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.activity.index.mail.OrderStateActivity;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.order.OrderDto;
import com.evdevel.beebox.dto.order.ProgressDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;

/** An order fetched by id with its logistics, and the order-state screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

	private BackendServer backend;

	@Before
	public void setUp() {
		backend = BackendServer.start();
		// Creates sender contact s1 and recipient contact r1, which Orders.place refers to by id.
		Orders.login(backend, "13900000021", "13900000022");
	}

	private static QueryOtherOrderDetailActivity open(String orderId) {
		OrderDto dto = new OrderDto();
		dto.orderId = orderId;
		return Robolectric.buildActivity(QueryOtherOrderDetailActivity.class,
				new Intent().putExtra("dto", JsonUtil.toJson(dto))).setup().get();
	}

	@Test
	public void theOtherDetailShowsTheOrderFetchedByIdWithItsLogisticsAndFollowsIt() {
		// Any BasicActivity can carry the save request, so OrderStateActivity serves only as the
		// host screen here.
		Store.Order order = Orders.place(backend, Robolectric.buildActivity(OrderStateActivity.class).setup().get());
		backend.store.parcels.get(order.mailNo).trace("已揽收", "快件已揽收");
		QueryOtherOrderDetailActivity detail = open(order.orderId);
		// The follow button becomes visible once the detail has loaded, so its visibility signals
		// that the fetch finished.
		Screens.waitFor(() -> detail.rightBtn.getVisibility() == View.VISIBLE);
		assertEquals(order.orderId, ((TextView) detail.findViewById(R.id.bookId)).getText().toString());
		assertTrue(Screens.texts(detail).contains(" 李寄  13900000021 | 广东省广州市天河区体育西路1号 | 收件人 | 王收  13900000022 |"));
		ListView logistics = detail.findViewById(R.id.logisticsList);
		// Two logistics rows, with the event traced above listed first.
		assertEquals(2, logistics.getAdapter().getCount());
		assertEquals("快件已揽收", ((ProgressDto) logistics.getAdapter().getItem(0)).processAction);

		assertEquals("关注", detail.rightBtn.getText().toString());
		detail.rightBtn.performClick();
		Screens.waitFor(() -> "取消关注".equals(detail.rightBtn.getText().toString()));
		// Following stores the parcel's mail number, not the order id, under the sender's phone.
		assertEquals(order.mailNo, backend.store.favorites.get("13900000021").get(0).oid);
	}

	@Test
	public void anUnknownOrderIsNotFoundAndALongPressCopiesNothing() {
		// An order id the store never saw. The long press is still consumed, but it only repeats
		// the not-found message instead of copying.
		QueryOtherOrderDetailActivity detail = open("20150101000000" + "9999");
		Screens.waitFor(() -> "未找到相应订单记录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(detail.findViewById(R.id.mLinearLayout).performLongClick());
		assertEquals("未找到相应订单记录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anOrderWithNoAddressesOpensAndIsCopied() {
		QueryOrderDetailActivity detail = Robolectric.buildActivity(QueryOrderDetailActivity.class,
				new Intent().putExtra("dto", "{\"orderId\":\"1\"}")).setup().get();
		assertTrue(detail.findViewById(R.id.mLinearLayout).performLongClick());
		assertEquals("已复制订单基本信息到剪贴板", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderStateShowsTheStateItIsOpenedWithAndItsButtonCloses() {
		// The type extra picks the state: 1 shows the failure text and 2 the success text. The
		// single button finishes the screen.
		OrderStateActivity failed = Robolectric.buildActivity(OrderStateActivity.class, new Intent().putExtra("type", 1)).setup().get();
		assertEquals("提交失败 | 请检查网络后重新提交 | 返回 | 提交结果 |", Screens.texts(failed));
		failed.findViewById(R.id.pay_again).performClick();
		assertTrue(failed.isFinishing());
		OrderStateActivity done = Robolectric.buildActivity(OrderStateActivity.class, new Intent().putExtra("type", 2)).setup().get();
		assertEquals("下单成功 | 请在预约时间内将快件投入蜜蜂箱 | 完成 | 下单结果 |", Screens.texts(done));
	}
}
