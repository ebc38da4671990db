/*
 * Checks the coupon list, and the choice of a coupon rule for an order, against the in-process
 * BackendServer, which keeps coupons by phone and orders by id. setUp logs in one phone and builds
 * two coupons, one valid to 2099 and one that ended in 2000, then removes that phone's coupons so
 * each test starts with none. The store itself is shared by every test in the JVM. The rule test
 * traces a fee of 23 lowered by a discount of 5 to 18, in both the reply and the stored order.
 */
package com.evdevel.beebox.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.activity.online.RuleActivity;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.RuleResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import backend.CouponRoutes;
import backend.Store;

/** My coupons, and a coupon's rule chosen for an order. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

	private static final String PHONE = "13900000081";
	private BackendServer backend;
	private CouponRoutes.Coupon fiveOff, expired;

	@Before
	public void setUp() {
		backend = BackendServer.start();
		// loggedIn stores the user and a session and sets the app's static login, so the coupon
		// requests are made as PHONE.
		Users.loggedIn(backend, PHONE, "secret");
		// Both coupons are built fresh in each setUp, so the used mark set on fiveOff in one test
		// does not carry into another.
		fiveOff = coupon("c1", "满减5元", "2099-12-31");
		expired = coupon("c2", "新人券", "2000-01-01");
		backend.store.coupons.remove(PHONE);
	}

	private static CouponRoutes.Coupon coupon(String id, String name, String expiredTime) {
		CouponRoutes.Coupon c = new CouponRoutes.Coupon();
		c.discountId = id;
		c.discountName = name;
		c.descn = "寄件运费减5元";
		c.expiredTime = expiredTime;
		c.discount = 5;
		return c;
	}

	private CouponActivity open() {
		CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
		// Tests read the screen only after the loading dialog is gone, which is the sign that the
		// list request has finished.
		Screens.waitFor(() -> !coupons.loading.isShowing());
		return coupons;
	}

	@Test
	public void myCouponsAreListedOrTheEmptyViewShows() {
		CouponActivity none = open();
		assertEquals(View.VISIBLE, none.findViewById(R.id.empty_coupon).getVisibility());
		assertTrue(Screens.texts(none).contains("暂无优惠券"));

		// A new screen is built so that its load sees the two stored coupons.
		backend.store.coupons.put(PHONE, List.of(fiveOff, expired));
		CouponActivity some = open();
		// populateItems creates the rows so their texts can be read.
		shadowOf((ListView) some.findViewById(R.id.list)).populateItems();
		String shown = Screens.texts(some);
		assertTrue(shown, shown.contains("满减5元 | 寄件运费减5元 | 有效期至2099-12-31 | 未使用 | 新人券"));
		// The coupon dated 2000 shows the expired status rather than the unused one.
		assertTrue(shown, shown.contains("有效期至2000-01-01 | 已过期"));
		assertEquals(View.GONE, some.findViewById(R.id.empty_coupon).getVisibility());
	}

	@Test
	public void aChosenRuleLowersTheOrderFeeOnceAndAnExpiredOneIsRefused() {
		backend.store.coupons.put(PHONE, List.of(fiveOff, expired));
		Store.Order order = new Store.Order();
		order.orderId = "cp1";
		order.phone = PHONE;
		order.payFee = 23;
		backend.store.orders.put(order.orderId, order);
		// The rules arrive as a JSON extra that lists c2 first, so item 0 is the expired coupon
		// and item 1 is the 5-off one.
		String rules = "[{\"ruleId\":\"c2\",\"ruleName\":\"新人券\"},{\"ruleId\":\"c1\",\"ruleName\":\"满减5元\"}]";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RuleActivity.class).putExtra("rule", rules).putExtra("orderId", "cp1");
		RuleActivity rule = Robolectric.buildActivity(RuleActivity.class, intent).setup().get();
		ListView list = rule.findViewById(R.id.list);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		// Choosing the expired coupon gives the refusal toast, and the same screen then takes the
		// next click.
		Screens.waitFor(() -> "该优惠券不可用".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(list).performItemClick(1);
		Screens.waitFor(rule::isFinishing);
		// The chosen rule comes back as JSON in the result's rule extra: the retail fee is 23 - 5
		// = 18, the order takes the rule name and that fee, and fiveOff is marked used with isUse
		// 1.
		RuleResponse chosen = JsonUtil.fromJson(shadowOf(rule).getResultIntent().getStringExtra("rule"), RuleResponse.class);
		assertEquals(18.0, chosen.retailFee, 0.001);
		assertEquals("满减5元", order.ruleName);
		assertEquals(1, (int) fiveOff.isUse);
		assertEquals(18.0, order.payFee, 0.001);
	}
}
