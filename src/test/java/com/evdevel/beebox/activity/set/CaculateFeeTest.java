/*
 * Tests CaculateFeeActivity's fee calculator. Regions are fed in as LocationActivity would return
 * them, the express type, weight and box are chosen through dialogs, and the fee is fetched from
 * the BackendServer that each test starts. A Zhejiang receiver makes the screen ask for a weight,
 * while a Guangzhou receiver hides the weight and asks for a box size instead.
 */
package com.evdevel.beebox.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.activity.online.LocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CaculateFeeTest {

	private CaculateFeeActivity screen;

	/** Picks a region through the row, as LocationActivity hands it back. */
	private void pickRegion(int row, String province, String city, String area) {
		screen.findViewById(row).performClick();
		// getNextStartedActivity consumes the started intent, so each pick reads its own request
		// and passes it to receiveResult to route the result.
		Intent asked = shadowOf(screen).getNextStartedActivity();
		assertEquals(LocationActivity.class.getName(), asked.getComponent().getClassName());
		// The result carries the same three extras that LocationActivity returns.
		Intent picked = new Intent().putExtra("province", province).putExtra("city", city).putExtra("area", area);
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, picked);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void computesTheFeeFromTheChosenRegionsAndWeight() {
		BackendServer.start();
		screen = Robolectric.buildActivity(CaculateFeeActivity.class).setup().get();
		screen.findViewById(R.id.caculateBtn).performClick();
		// Calculating before any region is chosen is refused with the sender-address message.
		assertEquals("请先选择寄件人地址", ShadowToast.getTextOfLatestToast());

		pickRegion(R.id.senderAddressSelect, "广东省", "广州市", "天河区");
		pickRegion(R.id.receiverAddressSelect, "浙江省", "杭州市", "西湖区");
		assertEquals("邮政快递包裹", text(R.id.expressTv));
		// For a receiver outside Guangzhou the box choice is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.boxTypeSelect).getVisibility());
		screen.findViewById(R.id.caculateBtn).performClick();
		assertEquals("请先选择物品重量", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.expressSelect).performClick();
		// The second item of the express dialog switches the express type to EMS.
		ShadowDialog.getLatestDialog().findViewById(R.id.express_deferent_city_item2).performClick();
		assertEquals("EMS国内标准快递", text(R.id.expressTv));

		screen.findViewById(R.id.weightSelect).performClick();
		Dialog weight = ShadowDialog.getLatestDialog();
		((EditText) weight.findViewById(R.id.goods_name)).setText("25");
		// 25 exceeds the 20 kg limit and is refused, and the dialog stays open.
		weight.findViewById(R.id.ok).performClick();
		assertEquals("物品重量不能大于20kg", ShadowToast.getTextOfLatestToast());
		// A preset weight closes the dialog and writes its band label into weightTv.
		weight.findViewById(R.id.second).performClick();
		assertEquals("1kg<GW≦2kg", text(R.id.weightTv));
		assertTrue(!weight.isShowing());

		screen.findViewById(R.id.caculateBtn).performClick();
		Screens.waitFor(() -> text(R.id.feeTv).length() > 0);
		// 21.00 is 15 + 6 for 2 kg to Zhejiang, with no box part, since no box is chosen on this
		// screen.
		assertEquals("21.00元", text(R.id.feeTv));
	}

	@Test
	public void aGuangzhouReceiverAsksForTheBoxSizeInsteadOfTheWeight() {
		BackendServer.start();
		screen = Robolectric.buildActivity(CaculateFeeActivity.class).setup().get();
		pickRegion(R.id.senderAddressSelect, "广东省", "广州市", "天河区");
		pickRegion(R.id.receiverAddressSelect, "广东省", "广州市", "越秀区");
		assertEquals(View.GONE, screen.findViewById(R.id.weightSelect).getVisibility());
		screen.findViewById(R.id.caculateBtn).performClick();
		assertEquals("请先选箱子类型", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.boxTypeSelect).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.big).performClick();
		screen.findViewById(R.id.caculateBtn).performClick();
		Screens.waitFor(() -> text(R.id.feeTv).length() > 0);
		// A big box to Guangzhou costs 12.00.
		assertEquals("12.00元", text(R.id.feeTv));
	}
}
