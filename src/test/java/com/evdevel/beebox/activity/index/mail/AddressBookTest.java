/*
 * Robolectric tests of the contact screens reached from the user page: sender and recipient lists
 * in ContactListActivity, the contact form in SenderInfoActivity, region choice in
 * LocationActivity, address search, and the favourite-locker list. logIn creates the account on a
 * fresh backend and opens MainActivity on its user page, whose buttons start each flow. Each
 * lambda handed to Users.forResult works on the child screen of the named class that the parent
 * started. Afterwards the parent's list is awaited through rows(), and the saved data is checked
 * directly in backend.store.
 */
package com.evdevel.beebox.activity.index.mail;

import static com.evdevel.beebox.activity.user.Users.forResult;
import static com.evdevel.beebox.activity.user.Users.text;
import static com.evdevel.beebox.activity.user.Users.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.activity.online.LocationActivity;
import com.evdevel.beebox.activity.user.FavManagerActivity;
import com.evdevel.beebox.activity.user.Users;
import com.evdevel.beebox.dto.index.SenderDto;
import com.evdevel.beebox.utils.ContantsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

	private BackendServer backend;
	private MainActivity main;

	@Before
	public void setUp() {
		backend = BackendServer.start();
		// Cleared so a gated target recorded by an earlier test in the same JVM does not redirect
		// these screens.
		ContantsUtil.activityCls = null;
	}

	private void logIn(String phone) {
		Users.loggedIn(backend, phone, "secret");
		// The "page" extra set to PAGE_USER opens the user page, where the sender_manager,
		// recipient_manager and fav_terminal buttons live.
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", MainActivity.PAGE_USER)).setup().get();
	}

	/**
	 * Waits until the adapter holds the expected count, then has the shadow build the row views.
	 * Without that, getChildAt and performItemClick would find no children.
	 */
	private ListView rows(ContactListActivity list, int count) {
		ListView view = list.findViewById(R.id.contactListView);
		Screens.waitFor(() -> view.getAdapter().getCount() == count);
		shadowOf(view).populateItems();
		return view;
	}

	/** Fills the contact screen and saves it. */
	private void save(SenderInfoActivity info, String name, String phone, String address) {
		type(info, R.id.mailContactNameEdt, name);
		type(info, R.id.mailContactPhoneEdt, phone);
		type(info, R.id.mailContactAddressEdt, address);
		// rightBtn in the title bar is the save action of the contact form.
		info.rightBtn.performClick();
	}

	@Test
	public void addEditDeleteAndPickContacts() {
		logIn("13900000001");
		main.findViewById(R.id.sender_manager).performClick();
		ContactListActivity senders = Screens.follow(main, ContactListActivity.class);
		assertEquals("常用寄件人", senders.titleView.getText().toString());
		senders.rightBtn.performClick();
		forResult(senders, SenderInfoActivity.class, info -> {
			assertEquals("寄件人信息", info.titleView.getText().toString());
			// An empty name is rejected by toast before any region has been chosen, so the name
			// check does not depend on the region.
			save(info, "", "13911112222", "天河路1号");
			assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
			info.findViewById(R.id.area_select).performClick();
			forResult(info, LocationActivity.class, area -> {
				Screens.waitFor(() -> area.findViewById(R.id.cityListView) != null);
				ListView areas = area.findViewById(R.id.cityListView);
				shadowOf(areas).populateItems();
				// Row 3 of the area list is chosen and confirmed with rightBtn. The label then
				// joins province, city and district with no separator, while the store keeps them
				// joined by "|" (checked further down).
				shadowOf(areas).performItemClick(3);
				area.rightBtn.performClick();
			});
			assertEquals("广东省广州市天河区", text(info, R.id.mail_sender_location_tv));
			// A 7-digit number fails the phone check; the same form is then saved with an 11-digit
			// number.
			save(info, "张三", "1391111", "天河路1号");
			assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
			save(info, "张三", "13911112222", "天河路1号");
		});
		rows(senders, 1);
		senders.rightBtn.performClick();
		forResult(senders, SenderInfoActivity.class, info -> {
			// The default button marks this second contact preferred, which is checked on store
			// entry 1 below.
			info.findViewById(R.id.mail_default_rbtn).performClick();
			save(info, "李四", "13933334444", "北京路2号");
		});
		ListView list = rows(senders, 2);
		assertEquals("广东省|广州市|天河区", backend.store.senders.get("13900000001").get(0).region);
		assertTrue(backend.store.senders.get("13900000001").get(1).preferred);

		// Tapping a row reopens SenderInfoActivity with that contact's fields filled, and saving
		// it edits the same entry rather than adding a third.
		shadowOf(list).performItemClick(0);
		forResult(senders, SenderInfoActivity.class, info -> {
			assertEquals("天河路1号", text(info, R.id.mailContactAddressEdt));
			save(info, "张三丰", "13911112222", "天河路1号");
		});
		// rows() is called again inside the wait because the list reloads after the edit and row 0
		// must show the new name.
		Screens.waitFor(() -> "张三丰".equals(((SenderDto) rows(senders, 2).getAdapter().getItem(0)).username));

		// The long-click listener is called directly with row 1's view, position and id. The
		// confirm button of the dialog it opens must delete that contact from both the list and
		// the store.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
		rows(senders, 1);
		assertEquals(1, backend.store.senders.get("13900000001").size());

		main.findViewById(R.id.recipient_manager).performClick();
		ContactListActivity recipients = Screens.follow(main, ContactListActivity.class);
		recipients.rightBtn.performClick();
		forResult(recipients, SenderInfoActivity.class, info -> save(info, "王五", "13955556666", "新港西路3号"));
		rows(recipients, 1);

		// a caller screen (MailActivity, OnlineActivity...) picking a recipient
		Intent pick = new Intent().putExtra("RequestCode", 2).putExtra("title", "常用收件人");
		ContactListActivity picker = Robolectric.buildActivity(ContactListActivity.class, pick).setup().get();
		shadowOf(rows(picker, 1)).performItemClick(0);
		assertTrue(picker.isFinishing());
		SenderDto picked = (SenderDto) shadowOf(picker).getResultIntent().getSerializableExtra("SenderDto");
		assertEquals("王五", picked.username);
		assertEquals(backend.store.recipients.get("13900000001").get(0).id, picked.id);
	}

	@Test
	public void addressSearchFillsTheAddressFromAPlace() {
		logIn("13900000002");
		// The form is built directly with RequestCode 1 instead of being opened from the list, so
		// no list screen waits for its result.
		Intent add = new Intent().putExtra("RequestCode", 1);
		SenderInfoActivity info = Robolectric.buildActivity(SenderInfoActivity.class, add).setup().get();
		info.findViewById(R.id.locationDetailIB).performClick();
		forResult(info, LocationSearchActivity.class, search -> {
			ListView places = search.findViewById(R.id.locationListView);
			type(search, R.id.locationSearchEdt, "天河");
			// The search for this text must return two places. Tapping the first fills the label
			// with city and district separated by a space, and fills the address field with its
			// street address.
			Screens.waitFor(() -> places.getAdapter().getCount() == 2);
			shadowOf(places).populateItems();
			assertEquals("天河城", text(search, R.id.locationTv));
			shadowOf(places).performItemClick(0);
		});
		assertEquals("广州市 天河区", text(info, R.id.mail_sender_location_tv));
		assertEquals("天河路208号", text(info, R.id.mailContactAddressEdt));

		// located instead: the region saved is the one the label shows
		System.setProperty("baidu.location.latitude", "23.13");
		System.setProperty("baidu.location.city", "广州市");
		System.setProperty("baidu.location.district", "越秀区");
		info.findViewById(R.id.selectLocationIB).performClick();
		Screens.waitFor(() -> "广州市 越秀区".equals(text(info, R.id.mail_sender_location_tv)));
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.city");
		System.clearProperty("baidu.location.district");
		save(info, "张三", "13911112222", "北京路1号");
		Screens.waitFor(info::isFinishing);
		assertEquals("广州市|越秀区", backend.store.senders.get("13900000002").get(0).region);
	}

	@Test
	public void favouriteLockersListAndUnfollow() {
		logIn("13900000003");
		// The test keeps a reference to this exact list to check the unfollow afterwards. A
		// copy-on-write list tolerates being changed while another thread reads it.
		List<Store.Favorite> favs = new CopyOnWriteArrayList<>();
		for (String oid : new String[] {"hive-001", "hive-003"}) {
			Store.Favorite f = new Store.Favorite();
			f.id = oid;
			// The locker type lets these entries appear in the favourite-locker list; id and oid
			// are both the locker id.
			f.type = ContantsUtil.BEEBOX_TYPE;
			f.oid = oid;
			favs.add(f);
		}
		backend.store.favorites.put("13900000003", favs);
		main.findViewById(R.id.fav_terminal).performClick();
		FavManagerActivity fav = Screens.follow(main, FavManagerActivity.class);
		ListView list = fav.findViewById(R.id.favListView);
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		shadowOf(list).populateItems();
		// Screens.texts joins the screen's texts with " | ", so the locker's name and address
		// appear as neighbours.
		assertTrue(Screens.texts(fav).contains("蜜蜂箱·天河城 | 广州市天河区天河路208号"));
		// Cancelling row 0 must remove hive-001 from the stored list and leave hive-003.
		list.getChildAt(0).findViewById(R.id.favCancelBtn).performClick();
		Screens.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("hive-003", favs.get(0).oid);
		assertEquals(1, favs.size());
	}
}
