/*
 * Drives the settings page of MainActivity under Robolectric against the in-process BackendServer,
 * checking the about screen, the time picked in SetTimeActivity, help pages, sharing, the update
 * check and a failed request. BackendServer.start returns one server per JVM, so its store
 * outlives each test, and setUp trims that store before building the activity. Because the server
 * sets the JVM proxy properties, the app's requests to any host reach its routes by path. Each
 * test clicks a view, waits where the app answers through a request, then reads the resulting
 * screen, toast, dialog or preference.
 */
package com.evdevel.beebox.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.Screens;
import com.evdevel.beebox.activity.extend.WebActivity;
import com.evdevel.beebox.activity.index.question.QuestionActivity;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.tool.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private BackendServer backend;
	private MainActivity main;

	@Before
	public void setUp() {
		backend = BackendServer.start();
		// Releases live in the single server's store, which every test shares; updateCheck adds
		// release 2, so removing every release numbered above 1 lets the up-to-date case hold
		// whichever test ran first.
		backend.store.releases.removeIf(r -> r.number > 1);
		// The page extra opens MainActivity on its settings page, where the about, help, share and
		// version views that the tests click are found.
		main = Robolectric.buildActivity(MainActivity.class, new android.content.Intent().putExtra("page", MainActivity.PAGE_SET)).setup().get();
	}

	@Test
	public void aboutShowsTheVersion() {
		main.findViewById(R.id.about).performClick();
		AboutActivity about = Screens.follow(main, AboutActivity.class);
		assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.versionTv)).getText().toString());
	}

	@Test
	public void setTimeKeepsThePickedTime() {
		SetTimeActivity setTime = Robolectric.buildActivity(SetTimeActivity.class).setup().get();
		ListView list = setTime.findViewById(R.id.timeListView);
		// Item 0 is clicked and the right button then saves, so the OutdateTime preference holds
		// that item's value, asserted below.
		shadowOf(list).performItemClick(0);
		setTime.rightBtn.performClick();
		assertTrue(setTime.isFinishing());
		assertEquals("24小时", Preference.instance(main).getString("OutdateTime"));

		setTime = Robolectric.buildActivity(SetTimeActivity.class).setup().get();
		ListView again = setTime.findViewById(R.id.timeListView);
		// A ListView has no child views until it is laid out; populateItems builds them so
		// getChildAt can read each row's selection mark.
		shadowOf(again).populateItems();
		// A second screen reads the saved choice: row 0 shows the mark and row 2 does not.
		assertEquals(View.VISIBLE, again.getChildAt(0).findViewById(R.id.selectedIv).getVisibility());
		assertEquals(View.INVISIBLE, again.getChildAt(2).findViewById(R.id.selectedIv).getVisibility());
		// Saving again without a new click must leave the stored value unchanged.
		setTime.rightBtn.performClick();
		assertEquals("24小时", Preference.instance(main).getString("OutdateTime"));
	}

	@Test
	public void helpOpensEachQuestionPageFromTheServer() {
		main.findViewById(R.id.question).performClick();
		QuestionActivity question = Screens.follow(main, QuestionActivity.class);
		question.findViewById(R.id.contrabandLy).performClick();
		WebActivity web = Screens.follow(question, WebActivity.class);
		assertEquals("禁运物品", web.titleView.getText().toString());
		// The page text arrives through a request, so the test waits until the WebView has had
		// data loaded before it checks that data.
		Screens.waitFor(() -> shadowOf(web.<android.webkit.WebView>findViewById(R.id.web_content)).getLastLoadData() != null);
		assertTrue(shadowOf(web.<android.webkit.WebView>findViewById(R.id.web_content)).getLastLoadData().data.contains("禁止寄送"));
	}

	@Test
	public void shareReportsThatWechatIsNotInstalled() {
		main.findViewById(R.id.share).performClick();
		android.app.Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.findViewById(R.id.wechart).performClick();
		// The toast is checked only after the dialog has closed, which shows that the click was
		// handled.
		Screens.waitFor(() -> !share.isShowing());
		assertEquals("微信客户端未安装", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateCheckSaysUpToDateOrOffersTheNewerVersion() {
		main.findViewById(R.id.get_version).performClick();
		// Only release 1 remains after setUp, and the about screen shows version 1.0, so this
		// check must end in the up-to-date toast and leave UPDATE_STATUS false.
		Screens.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Preference.instance(main).getBoolean("UPDATE_STATUS", false));

		Store.Release release = new Store.Release();
		release.type = 0;
		release.number = 2;
		release.link = "http://apps.example/file/app-2.apk";
		// Release 2 in the shared store gives the next check a higher number; the app then sets
		// UPDATE_STATUS, shows the confirm dialog and stores the release link as UPDATE_URL.
		backend.store.releases.add(release);
		main.findViewById(R.id.get_version).performClick();
		Screens.waitFor(() -> Preference.instance(main).getBoolean("UPDATE_STATUS", false));
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("有新版本，您确定要更新吗", ((TextView) dialog.findViewById(R.id.contentView)).getText().toString());
		assertEquals(release.link, Preference.instance(main).getString("UPDATE_URL"));
	}

	@Test
	public void aFailedRequestGivesAFailedResult() {
		AtomicReference<JsonResult> answer = new AtomicReference<>();
		// No route matches /no/such/path, so BackendServer.find returns null and answer sends a
		// plain-text 404; the callback must still run, with a result whose status check fails.
		main.addSecRequest(null, "http://apps.example/no/such/path", answer::set);
		Screens.waitFor(() -> answer.get() != null);
		assertFalse(answer.get().checkStatusOk());
	}
}
