/*
 * Drives the order form's helper screens under Robolectric against the local BackendServer: the
 * goods type, size and weight dialogs, the insurance screen HelpFeeActivity, and
 * LocationActivity's region picker. Each test clicks views directly and reads back toasts, result
 * intents and list contents. open, pick and assertResult wrap the steps of the region tests. open
 * and pick idle the main looper after each action so posted list updates land before the next
 * lookup.
 */
package com.evdevel.beebox.activity.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.dto.City;
import com.evdevel.beebox.pay.MonthCardPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The order's forms: goods dialogs, insurance, region picking; and the month card pay screen. */
@RunWith(RobolectricTestRunner.class)
public class OnlineFormsTest {

	@Before
	public void setUp() {
		// Started before every test, so any screen that calls the backend finds it running.
		BackendServer.start();
	}

	@Test
	public void dialogsGiveTheGoodsTypeSizeAndWeight() {
		// The three dialogs take a started MonthCardPayActivity as their host context; the test
		// never uses that screen itself.
		MonthCardPayActivity host = Robolectric.buildActivity(MonthCardPayActivity.class).setup().get();
		// Collects every value the dialogs hand back, in the order given, for the single check at
		// the end.
		List<String> picked = new ArrayList<>();
		TypeDialog type = new TypeDialog(host);
		type.setBack(picked::add);
		// OK with no name typed is refused with a toast and adds nothing to picked.
		type.findViewById(R.id.ok).performClick();
		assertEquals("请输入物品名称", ShadowToast.getTextOfLatestToast());
		// Choosing a preset type hands back its label, which becomes the first entry of picked.
		type.findViewById(R.id.cloth).performClick();
		SizeDialog size = new SizeDialog(host);
		// The size callback gets a label and a code, and concatenating them records both; the
		// medium choice becomes its label followed by 3.
		size.setBack((text, code) -> picked.add(text + code));
		size.findViewById(R.id.mid).performClick();
		WeightDialog weight = new WeightDialog(host);
		weight.setBack(picked::add);
		((EditText) weight.findViewById(R.id.goods_name)).setText("25");
		// 25 exceeds the 20 kg limit, so the dialog refuses it with a toast and hands nothing
		// back.
		weight.findViewById(R.id.ok).performClick();
		assertEquals("物品重量不能大于20kg", ShadowToast.getTextOfLatestToast());
		((EditText) weight.findViewById(R.id.goods_name)).setText("2.5");
		weight.findViewById(R.id.ok).performClick();
		// Exactly three entries prove that neither refused attempt added anything.
		assertEquals(List.of("服饰", "中3", "2.5"), picked);
	}

	@Test
	public void insuranceIsEvaluatedForTheDeclaredValueAndReturned() {
		HelpFeeActivity help = Robolectric.buildActivity(HelpFeeActivity.class).setup().get();
		// With neither the agreement nor an amount given, the agreement toast comes first, so the
		// agreement is checked before the amount.
		help.findViewById(R.id.submitBtn).performClick();
		assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) help.findViewById(R.id.agree)).setChecked(true);
		help.findViewById(R.id.submitBtn).performClick();
		assertEquals("请输入保价费用", ShadowToast.getTextOfLatestToast());

		((EditText) help.findViewById(R.id.help_fee)).setText("250");
		// Evaluating 250 gives 2.5, and submitting 500 later returns 5.0: one percent of the
		// declared value in both checks.
		help.findViewById(R.id.fee_btn).performClick();
		TextView value = help.findViewById(R.id.value);
		// The evaluation result is waited for rather than read right after the click.
		Screens.waitFor(() -> value.length() > 0);
		assertEquals("2.5", value.getText().toString());
		((EditText) help.findViewById(R.id.help_fee)).setText("500");
		help.findViewById(R.id.submitBtn).performClick();
		Screens.waitFor(help::isFinishing);
		Intent result = shadowOf(help).getResultIntent();
		// The declared value comes back formatted with two decimals (500 as 500.00), while the
		// insurance comes back as a double.
		assertEquals("500.00", result.getStringExtra("value"));
		assertEquals(5.0, result.getDoubleExtra("insurance", 0), 0.001);
	}

	@Test
	public void regionWalksProvinceCityDistrictAndAMunicipalityStopsAtTheCity() {
		LocationActivity location = open(null);
		// Confirming before anything is picked is refused with a toast.
		location.rightBtn.performClick();
		assertEquals("请完成地址选择", ShadowToast.getTextOfLatestToast());
		pick(location, R.id.parentListView, "浙江省");
		pick(location, R.id.cityListView, "杭州市");
		// Tapping the province label returns to the full province list, whose size matches
		// City.readProvince, while the city list still offers the chosen province's cities.
		location.findViewById(R.id.provinceText).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(City.readProvince(location).size(), ((ListView) location.findViewById(R.id.parentListView)).getCount());
		pick(location, R.id.cityListView, "杭州市");
		// After a city is chosen, cityListView shows that city's districts, so the district is
		// picked from the same list.
		pick(location, R.id.cityListView, "西湖区");
		assertResult(location, "浙江省", "杭州市", "西湖区");

		location = open(null);
		// A fresh screen offers this municipality in its city list directly; picking it fills both
		// province and city and leaves area null.
		pick(location, R.id.cityListView, "北京市");
		assertResult(location, "北京市", "北京市", null);
	}

	@Test
	public void guangzhouModeStaysInGuangdongAndGuangzhou() {
		// A province extra preloads both the province and the city and locks the province list,
		// leaving only the district to choose.
		LocationActivity location = open("广东省");
		assertEquals("广东省", ((TextView) location.findViewById(R.id.provinceText)).getText().toString());
		assertEquals("广州市", ((TextView) location.findViewById(R.id.cityText)).getText().toString());
		assertFalse(location.findViewById(R.id.parentListView).isEnabled());
		assertEquals(View.VISIBLE, location.findViewById(R.id.selectTips).getVisibility());
		pick(location, R.id.cityListView, "天河区");
		assertResult(location, "广东省", "广州市", "天河区");
	}

	private static LocationActivity open(String province) {
		// A null province gives the free region walk used by the first region test.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("province", province);
		LocationActivity location = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
		// Idling lets the screen's posted list setup run before a test reads the lists.
		shadowOf(Looper.getMainLooper()).idle();
		return location;
	}

	/** Clicks the row showing the name in the screen's current list. */
	private static void pick(LocationActivity location, int list, String name) {
		// Items are matched by equals on the name, so the adapter's items must be the plain names.
		ListView view = location.findViewById(list);
		for (int i = 0; i < view.getCount(); i++) {
			if (name.equals(view.getItemAtPosition(i))) {
				shadowOf(view).performItemClick(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Failing here names the missing row, instead of a later check failing on the wrong
		// result.
		throw new AssertionError(name + " is not in the list");
	}

	private static void assertResult(LocationActivity location, String province, String city, String area) {
		// The confirm button both sets the result and finishes the screen; an extra that was never
		// set reads as null.
		location.rightBtn.performClick();
		assertTrue(location.isFinishing());
		Intent result = shadowOf(location).getResultIntent();
		assertEquals(province, result.getStringExtra("province"));
		assertEquals(city, result.getStringExtra("city"));
		assertEquals(area, result.getStringExtra("area"));
	}
}
