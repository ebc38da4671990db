/*
 * Checks the messages tab of MainActivity against a local BackendServer. A test logs a user in and
 * records order changes in the store, which the server reports as that user's messages. It then
 * opens the tab and reads its two pull-to-refresh lists through their wrapped adapters. The
 * helpers reach a list by its position in the tab's content view, take the footer as the last
 * adapter row and simulate a pull with raw touch events. Most steps wait with Screens.waitFor
 * because the lists fill only after the server answers.
 */
package com.evdevel.beebox.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.activity.user.Users;
import com.evdevel.beebox.dto.MessageDto;
import com.evdevel.beebox.utils.ContantsUtil;
import com.evdevel.beebox.widget.listview.PullRefExpandableListView;
import com.evdevel.beebox.widget.listview.PullRefListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	private BackendServer backend;
	private Store.Order order;

	@Before
	public void setUp() {
		backend = BackendServer.start();
		// These unread flags are static and would otherwise carry over from an earlier test.
		ContantsUtil.hasNormalMessage = false;
		ContantsUtil.hasOrderMessage = false;
	}

	/** A logged-in user with an order whose changes the server reports as messages. */
	private void user(String phone) {
		Users.loggedIn(backend, phone, "secret");
		// The order is never saved as an order; it only gives orderChanged an id and an owner
		// phone to file messages under.
		order = new Store.Order();
		order.orderId = "MO" + phone;
		order.phone = phone;
	}

	private MainActivity messagesTab() {
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", MainActivity.PAGE_MESSAGE)).setup().get();
	}

	/** The normal (0) or the order (1) list of the messages tab. */
	private PullRefListView list(MainActivity main, int which) {
		return ((ViewGroup) main.findViewById(R.id.message_content)).getChildAt(which).findViewById(R.id.list);
	}

	private ListAdapter rows(PullRefListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private MessageDto row(PullRefListView list, int i) {
		return (MessageDto) rows(list).getItem(i);
	}

	private View footer(PullRefListView list) {
		// The footer is the last row of the outer adapter, after the header and the wrapped rows.
		// For that position the adapter returns the footer view itself, which is the view the test
		// clicks.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** How much of the pull-to-refresh header (row 0) the list shows. */
	private int headerShown(PullRefListView list) {
		// Returns 0 whenever row 0 has scrolled out of view, since no part of the header is shown
		// then.
		return list.getFirstVisiblePosition() == 0 ? list.getChildAt(0).getHeight() : 0;
	}

	/** The finger pulls the list down and lets go. */
	private void pull(PullRefListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Eight moves from y 60 to 410 in steps of 50 make a 400-pixel drag from the touch at y
		// 10, which is enough to refresh on release.
		for (int y = 60; y <= 410; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 410, 0));
	}

	@Test
	public void listsLoadTheUsersMessagesAndPageByTheLastId() {
		user("13700000001");
		for (int i = 1; i <= 25; i++) {
			backend.store.orderChanged(order, "状态" + i);
		}
		MainActivity main = messagesTab();
		PullRefListView normal = list(main, 0);
		PullRefListView orders = list(main, 1);
		// Of 25 order messages the first page holds 20, newest first. The normal list holds 2
		// notices that exist without any order change.
		Screens.waitFor(() -> rows(orders).getCount() == 20 && rows(normal).getCount() == 2);
		assertEquals("春节服务安排", row(normal, 0).title);
		assertEquals("the pull-to-refresh header is hidden at rest", 0, headerShown(normal));
		assertEquals("状态25", row(orders, 0).content);

		main.findViewById(R.id.message_order).performClick();
		// The footer loads the page after the last shown id. The remaining 5 messages bring the
		// count to 25, ending with the oldest, and the more indicator hides because nothing is
		// left.
		footer(orders).performClick();
		Screens.waitFor(() -> rows(orders).getCount() == 25);
		assertEquals("状态1", row(orders, 24).content);
		assertEquals(View.GONE, footer(orders).findViewById(R.id.pullref_more).getVisibility());

		pull(orders);
		// Pulling reloads from the first page, so the list drops back to 20 rows. Once the looper
		// runs, the header is hidden again.
		Screens.waitFor(() -> rows(orders).getCount() == 20);
		assertEquals("状态25", row(orders, 0).content);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, headerShown(orders));
	}

	@Test
	public void aNewMessageLightsTheTipsUntilItIsRead() {
		user("13700000002");
		backend.store.orderChanged(order, "已下单");
		MainActivity main = messagesTab();
		PullRefListView orders = list(main, 1);
		Screens.waitFor(() -> rows(orders).getCount() == 1);
		// A message already present on the first load does not light the order tip.
		assertEquals(View.GONE, main.findViewById(R.id.message_order_tip).getVisibility());

		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		backend.store.orderChanged(order, "已支付");
		backend.store.orderChanged(order, "已发货");
		main.findViewById(R.id.message_order).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pull(orders);
		Screens.waitFor(() -> rows(orders).getCount() == 3);
		// The pull brings in the two later changes as unread, which lights the order and tab tips
		// but not the normal one.
		assertFalse(row(orders, 0).read);
		assertFalse(row(orders, 1).read);
		assertEquals(View.VISIBLE, main.findViewById(R.id.message_order_tip).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_message_tip).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.message_normal_tip).getVisibility());

		// Position 1 is the first message after the header. Reading it leaves one unread, so the
		// tip stays until position 2 is read too.
		shadowOf(orders).performItemClick(1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.message_order_tip).getVisibility());
		shadowOf(orders).performItemClick(2);
		assertEquals(View.GONE, main.findViewById(R.id.message_order_tip).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tab_message_tip).getVisibility());
	}

	@Test
	public void anOrderMessageIsDeletedOnlyAfterConfirming() {
		user("13700000003");
		backend.store.orderChanged(order, "已下单");
		Store.Message paid = backend.store.orderChanged(order, "已支付");
		MainActivity main = messagesTab();
		PullRefListView orders = list(main, 1);
		Screens.waitFor(() -> rows(orders).getCount() == 2);

		// Position 1 is the newest message, the paid change. Cancelling the dialog keeps it, and
		// the second long press confirms the delete.
		orders.getOnItemLongClickListener().onItemLongClick(orders, null, 1, 1);
		assertEquals("确定删除这条消息吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contentView)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick();
		orders.getOnItemLongClickListener().onItemLongClick(orders, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
		Screens.waitFor(() -> rows(orders).getCount() == 1);
		assertEquals("已下单", row(orders, 0).content);
		// Confirming removes the message from the server's store, not only from the list.
		assertFalse(backend.store.messages.contains(paid));
	}

	@Test
	public void theExpandableOrderListShowsTheGroupsAndRowsItFills() {
		MainActivity main = messagesTab();
		MessageFragment messages = (MessageFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		OrderMessageTwoFragment two = OrderMessageTwoFragment.getInstance();
		// Adds the fragment to the tab, then detaches and reattaches it so its view is built a
		// second time.
		messages.getChildFragmentManager().beginTransaction().add(R.id.message_content, two).commit();
		shadowOf(Looper.getMainLooper()).idle();
		messages.getChildFragmentManager().beginTransaction().detach(two).commit();
		messages.getChildFragmentManager().beginTransaction().attach(two).commit();
		shadowOf(Looper.getMainLooper()).idle();
		PullRefExpandableListView list = main.findViewById(R.id.listView);
		// Rebuilding must not append the same ten groups a second time.
		assertEquals("a rebuilt view shows the rows once", 10, list.getExpandableListAdapter().getGroupCount());
		assertTrue(Screens.texts(main).contains("i:0"));
		// Expanding group 0 shows its two children beneath it.
		list.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Screens.texts(main).contains("i:0 | j:0 | j:1"));
	}
}
