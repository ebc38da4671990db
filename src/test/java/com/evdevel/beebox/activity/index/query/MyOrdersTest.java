/*
 * Robolectric tests of the user's orders. setUp clears this pair of users' orders and parcels,
 * logs in, resets the first-visit hint, and builds an OrderStateActivity that Orders.place uses to
 * create orders. QueryListActivity shows a title-bar drop-down: choice 0 shows the tabbed sent
 * orders (QueryTabFragment, tag "sender"), and choice 1 shows mails sent to the user (tag
 * "receiver"). The helpers open a tab, then wait on the wrapped adapter's count until the rows
 * arrive. The tests cover paging and pull-to-refresh, the detail screen with follow and unfollow,
 * cancel and delete, and the right button's target.
 */
package com.evdevel.beebox.activity.index.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.activity.index.mail.OrderStateActivity;
import com.evdevel.beebox.activity.index.open.OpenCaptureActivity;
import com.evdevel.beebox.activity.index.send.MailCaptureActivity;
import com.evdevel.beebox.dto.order.MailsDto;
import com.evdevel.beebox.dto.order.OrderDto;
import com.evdevel.beebox.tool.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;

/** My parcels: the sent orders by tab, the mails sent to me, the order detail, cancel and delete. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

	private static final String ME = "13900000031", FRIEND = "13900000032";

	private BackendServer backend;

	@Before
	public void setUp() {
		backend = BackendServer.start();
		// Clearing both phones' orders and the parcels addressed to ME makes the row counts
		// awaited below exact, whatever the store held before.
		backend.store.orders.values().removeIf(o -> o.phone.equals(ME) || o.phone.equals(FRIEND));
		backend.store.parcels.values().removeIf(p -> p.recipient != null && ME.equals(p.recipient.phone));
		Orders.login(backend, ME, FRIEND);
		// With the key removed, the first QueryListActivity must show the hover hint. The first
		// test expects a second instance to hide it.
		Preference.instance(RuntimeEnvironment.getApplication()).remove("SEND_FIRST_IN");
		screen = Robolectric.buildActivity(OrderStateActivity.class).setup().get();
	}

	private OrderStateActivity screen;

	private Store.Order place() {
		return Orders.place(backend, screen);
	}

	/**
	 * The drop-down has no id here, so it is found as the first Spinner among the title view's
	 * siblings; the test fails outright if there is none.
	 */
	private static Spinner spinner(QueryListActivity list) {
		ViewGroup bar = (ViewGroup) list.titleView.getParent();
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof Spinner) {
				return (Spinner) bar.getChildAt(i);
			}
		}
		throw new AssertionError("no drop-down in the title bar");
	}

	private static void choose(QueryListActivity list, int position) {
		spinner(list).setSelection(position);
		// Idling lets the selection handler run and swap the fragment before the test looks for
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static QueryTabFragment tabs(QueryListActivity list) {
		return (QueryTabFragment) list.getSupportFragmentManager().findFragmentByTag("sender");
	}

	/** The list of the order tab (0 to 3) that the tab button shows, once it holds the rows. */
	private static ListView tab(QueryListActivity list, int button, int page, int rows) {
		// Clicks the tab button, idles so the tab switch runs, then waits on the fragment at index
		// page of QueryTabFragment.fragments.
		tabs(list).getView().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return rows(tabs(list).fragments.get(page), rows);
	}

	private static ListView rows(Fragment fragment, int rows) {
		ListView view = fragment.getView().findViewById(R.id.list);
		// The list's adapter is a HeaderViewListAdapter, so the wait counts only the wrapped rows.
		// Adapter position 0 is a header, which is why the first order is read at getItem(1).
		Screens.waitFor(() -> ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter().getCount() == rows);
		return view;
	}

	@Test
	public void sentListShowsMyOrdersByTabAndTheHoverOnlyOnce() {
		Store.Order unpaid = place(), signed = place();
		// Status 4 must put the order on tab page 2, while the unchanged order stays on page 0.
		signed.status = 4;
		QueryListActivity list = Robolectric.buildActivity(QueryListActivity.class).setup().get();
		assertEquals(View.VISIBLE, list.findViewById(R.id.hover).getVisibility());
		assertEquals(unpaid.orderId, ((OrderDto) tab(list, R.id.order_type_unsend, 0, 1).getAdapter().getItem(1)).orderId);
		assertEquals(signed.orderId, ((OrderDto) tab(list, R.id.order_type_onsend, 2, 1).getAdapter().getItem(1)).orderId);
		assertEquals("我寄出的", ((TextView) spinner(list).getSelectedView()).getText().toString());

		QueryListActivity again = Robolectric.buildActivity(QueryListActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.hover).getVisibility());
	}

	@Test
	public void theMailsSentToMePageAndRefresh() {
		Orders.login(backend, FRIEND, ME);
		Store.Order first = place();
		// Eleven mails are sent from FRIEND to ME. The received list must show 10 at first;
		// clicking its last adapter view loads the eleventh. That one is the first placed, at item
		// 11 after the header.
		for (int i = 0; i < 10; i++) {
			place();
		}
		Orders.login(backend, ME, FRIEND);
		QueryListActivity list = Robolectric.buildActivity(QueryListActivity.class).setup().get();
		choose(list, 1);
		Fragment received = list.getSupportFragmentManager().findFragmentByTag("receiver");
		assertTrue(received instanceof QuerySendMeOrderFragment);
		ListView view = rows(received, 10);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) view.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, view).performClick();
		rows(received, 11);
		assertEquals(first.mailNo, ((MailsDto) adapter.getItem(11)).mailNo);
		shadowOf(view).performItemClick(11);
		QueryOrderDetailActivity detail = Screens.follow(list, QueryOrderDetailActivity.class);
		assertTrue(detail.findViewById(R.id.mLinearLayout).performLongClick());

		Orders.login(backend, FRIEND, ME);
		Store.Order last = place();
		Orders.login(backend, ME, FRIEND);
		// A drag from y 10 to 400 pulls the list down to refresh. A tap on the second row follows
		// before the answer arrives, and the list must still end up as the first page of 10, with
		// the newest mail at position 1.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
		int second = view.getChildAt(2).getTop() + 1; // a tap on the second row before the answer comes
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, second, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, second, 0));
		Screens.waitFor(() -> adapter.getWrappedAdapter().getCount() == 10 && last.mailNo.equals(((MailsDto) adapter.getItem(1)).mailNo));
	}

	@Test
	public void aRowOpensTheOrderDetailWithItsTraceAndFollowsAndUnfollowsIt() {
		Store.Order order = place();
		// Status 1 keeps the order on the unsent tab, page 0.
		order.status = 1;
		QueryListActivity list = Robolectric.buildActivity(QueryListActivity.class).setup().get();
		shadowOf(tab(list, R.id.order_type_unsend, 0, 1)).performItemClick(1);
		QueryOrderDetailActivity detail = Screens.follow(list, QueryOrderDetailActivity.class);
		// The right button reads "关注" only once the detail has loaded, so the screen texts are
		// read after that.
		Screens.waitFor(() -> "关注".contentEquals(detail.rightBtn.getText()));
		String shown = Screens.texts(detail);
		// Screens.texts joins all texts with " | ", so these fragments check that labels and
		// values sit next to each other.
		assertTrue(shown, shown.contains(order.mailNo + " | 订单号 | " + order.orderId + " | 寄件人 | 李寄 | 13900000031 |"));
		assertTrue(shown, shown.contains(" | 订单已提交，等待寄件 | "));

		detail.rightBtn.performClick();
		Screens.waitFor(() -> "取消关注".contentEquals(detail.rightBtn.getText()));
		// Following stores a favourite whose oid is the mail number; unfollowing must leave ME's
		// favourite list empty.
		assertEquals(order.mailNo, backend.store.favorites.get(ME).get(0).oid);
		detail.rightBtn.performClick();
		Screens.waitFor(() -> "关注".contentEquals(detail.rightBtn.getText()));
		assertTrue(backend.store.favorites.get(ME).isEmpty());
	}

	/** Taps the row's cancel (or delete) button and confirms the dialog, whose text it gives. */
	private static String cancelOrDelete(ListView rows) {
		// Builds a fresh view for adapter position 1, the first row after the header, and clicks
		// its cancel button; the same button deletes on the ended tab.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.cancelBtn).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		String text = ((TextView) dialog.findViewById(R.id.contentView)).getText().toString();
		dialog.findViewById(R.id.okBtn).performClick();
		return text;
	}

	@Test
	public void anUnpaidOrderIsCancelledAndACancelledOneDeletedEachAfterItsDialog() {
		Store.Order order = place();
		QueryListActivity list = Robolectric.buildActivity(QueryListActivity.class).setup().get();
		ListView unsent = tab(list, R.id.order_type_unsend, 0, 1);
		assertEquals("确定要取消该订单吗？", cancelOrDelete(unsent));
		rows(tabs(list).fragments.get(0), 0);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		// Cancelling must set status 5, and the cancelled order then appears on tab page 3, where
		// deleting removes it from the store.
		assertEquals(5, order.status);

		ListView ended = tab(list, R.id.order_type_alsend, 3, 1);
		assertEquals("确定要删除该订单吗？", cancelOrDelete(ended));
		Screens.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		rows(tabs(list).fragments.get(3), 0);
		assertFalse(backend.store.orders.containsKey(order.orderId));
	}

	@Test
	public void theRightButtonOpensMailOrOpenCaptureByTheChoice() {
		QueryListActivity list = Robolectric.buildActivity(QueryListActivity.class).setup().get();
		list.rightBtn.performClick();
		// With the default choice the right button starts MailCaptureActivity and must also hide
		// the hover hint.
		assertEquals(MailCaptureActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, list.findViewById(R.id.hover).getVisibility());
		choose(list, 1);
		list.rightBtn.performClick();
		assertEquals(OpenCaptureActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// Switching back to choice 0 must restore the tabbed fragment in the content container.
		choose(list, 0);
		assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.content) instanceof QueryTabFragment);
	}
}
