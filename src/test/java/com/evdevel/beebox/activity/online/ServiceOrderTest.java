/*
 * Covers the two service order forms, SelfServiceActivity and CourierServiceActivity, which load
 * their default sender and recipient from the store. setUp logs in a phone that has one preferred
 * sender in Guangzhou and two recipients, the preferred one also in Guangzhou, so both forms open
 * with the weight row hidden. open, pick and submit wrap the shared steps: wait for the defaults,
 * answer a choice dialog, then agree, submit and follow to the success screen. The tests then
 * check the fee, the saved order and the shown summary.
 */
package com.evdevel.beebox.activity.online;

import static com.evdevel.beebox.activity.user.Users.forResult;
import static com.evdevel.beebox.activity.user.Users.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.activity.index.mail.ContactListActivity;
import com.evdevel.beebox.activity.index.query.OrderCodeDetailActivity;
import com.evdevel.beebox.activity.user.Users;
import com.evdevel.beebox.dialog.OrderAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import backend.ContactRoutes;
import backend.Store;

/** Self-service and courier-service orders: the form, its default contacts, the fee, and the saved order. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrderTest {

	private BackendServer backend;
	private String phone;

	@Before
	public void setUp() {
		backend = BackendServer.start();
		// The suffix grows with the store's user count (with 3 users the phone is 13900007003), so
		// a store holding more users yields a different phone.
		phone = "1390000" + (7000 + backend.store.users.size());
		Users.loggedIn(backend, phone, "secret");
		backend.store.senders.put(phone, List.of(contact("s1", "李寄", "广东省|广州市|天河区", true)));
		// The preferred flags decide the defaults: 陈收 in Guangzhou, not 王收 in Zhejiang, is the
		// recipient shown on opening.
		backend.store.recipients.put(phone, List.of(contact("r1", "王收", "浙江省|杭州市|西湖区", false),
				contact("r2", "陈收", "广东省|广州市|越秀区", true)));
	}

	static ContactRoutes.Contact contact(String id, String name, String region, boolean preferred) {
		// All contacts share one phone number and one street; only the id, name, region and
		// preference vary.
		ContactRoutes.Contact c = Users.contact(id, name, "13800000001", region, "一路1号");
		c.preferred = preferred;
		return c;
	}

	/** Opens the form and waits for the default contacts; a Guangzhou recipient hides the weight. */
	private <T extends Activity> T open(Class<T> cls) {
		T form = Robolectric.buildActivity(cls).setup().get();
		// Both default names must appear before the form is used, because they are filled in after
		// the screen starts.
		Screens.waitFor(() -> "陈收".equals(text(form, R.id.addresseeContactName)) && "李寄".equals(text(form, R.id.senderContactName)));
		assertEquals(View.GONE, form.findViewById(R.id.weightLayout).getVisibility());
		// The express_ems row is hidden for the Guangzhou recipient as well.
		assertEquals(View.GONE, form.findViewById(R.id.express_ems).getVisibility());
		return form;
	}

	private static void pick(Activity form, int field, int choice) {
		form.findViewById(field).performClick();
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
	}

	private <T extends Activity> T submit(Activity form, Class<T> success) {
		((CheckBox) form.findViewById(R.id.agree)).setChecked(true);
		form.findViewById(R.id.submit_btn).performClick();
		// Waits for submit to start the success screen before following it.
		Screens.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		T shown = Screens.follow(form, success);
		// The success screen fills bookId after it loads, so every caller gets a screen that
		// already shows the saved id.
		Screens.waitFor(() -> text(shown, R.id.bookId).length() > 0);
		return shown;
	}

	@Test
	public void selfServiceOrderIsPricedSavedAndShownWithItsCode() {
		SelfServiceActivity form = open(SelfServiceActivity.class);
		// Submitting with no goods is refused, even though both contacts are already filled.
		form.findViewById(R.id.submit_btn).performClick();
		assertEquals("请先填写物品名称", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.addresseeBtn).performClick();
		// forResult runs the block on the contact list and hands its result back to the form; row
		// 0 is 王收 in Zhejiang.
		forResult(form, ContactListActivity.class, list -> {
			ListView rows = list.findViewById(R.id.contactListView);
			Screens.waitFor(() -> rows.getAdapter().getCount() == 2);
			// populateItems lays out the rows, so that performItemClick has a row view to click.
			shadowOf(rows).populateItems();
			shadowOf(rows).performItemClick(0);
		});
		// A Zhejiang recipient brings the weight row back.
		assertEquals(View.VISIBLE, form.findViewById(R.id.weightLayout).getVisibility());
		pick(form, R.id.goods_name, R.id.cloth);
		pick(form, R.id.goods_size, R.id.mid);
		form.findViewById(R.id.caculate).performClick();
		// With the weight row shown, the fee cannot be computed until a weight is chosen.
		assertEquals("请先选择物品重量", ShadowToast.getTextOfLatestToast());
		pick(form, R.id.goods_weight, R.id.second);
		form.findViewById(R.id.caculate).performClick();
		// Guangdong to Zhejiang, 2 kg: 15 + 6, and 2 for a medium box
		Screens.waitFor(() -> "23.00".equals(text(form, R.id.value)));

		SelfServiceSubmitSuccessActivity success = submit(form, SelfServiceSubmitSuccessActivity.class);
		Store.Order order = backend.store.orders.get(text(success, R.id.bookId));
		// The self-service order is saved with busiCode EMS.
		assertEquals("EMS", order.busiCode);
		String shown = Screens.texts(success);
		for (String part : new String[] {"李寄  13800000001", "浙江省杭州市西湖区一路1号", "服饰", "网点交寄", "EMS", "2kg", "23.0元"}) {
			assertTrue(part + " in " + shown, shown.contains(part + " |"));
		}
		success.rightBtn.performClick();
		// The right button opens the code detail screen for the same order.
		assertEquals(order.orderId, Screens.follow(success, OrderCodeDetailActivity.class).orderDto.orderId);
	}

	@Test
	public void courierServiceOrderToGuangzhouNeedsNoWeight() {
		// A paid order for this phone makes the courier form raise OrderAlertDialog, which is
		// confirmed before the form is filled.
		Store.Order paid = new Store.Order();
		paid.orderId = "paid-" + phone;
		paid.phone = phone;
		paid.status = 1;
		backend.store.orders.put(paid.orderId, paid);
		CourierServiceActivity form = open(CourierServiceActivity.class);
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof OrderAlertDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();

		pick(form, R.id.goods_name, R.id.fold);
		pick(form, R.id.goods_size, R.id.min);
		CourierServiceSubmitSuccessActivity success = submit(form, CourierServiceSubmitSuccessActivity.class);
		Store.Order order = backend.store.orders.get(text(success, R.id.bookId));
		// The weight is stored as 1 even though the form never asked for it.
		assertEquals("1", order.weight);
		assertEquals(View.GONE, success.findViewById(R.id.weightLayout).getVisibility());
		String shown = Screens.texts(success);
		// A small box to Guangzhou comes to 8.0, with no weight involved.
		for (String part : new String[] {"陈收  13800000001", "文件", "上门揽件", "小蜜蜂邮包包", "8.0元"}) {
			assertTrue(part + " in " + shown, shown.contains(part + " |"));
		}
	}
}
