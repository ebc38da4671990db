package com.evdevel.beebox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevel.beebox.activity.index.IndexCourierFragment;
import com.evdevel.beebox.activity.index.IndexFragment;
import com.evdevel.beebox.activity.message.CourierMessageFragment;
import com.evdevel.beebox.activity.message.MessageFragment;
import com.evdevel.beebox.activity.set.SetFragment;
import com.evdevel.beebox.activity.user.CourierCenterFragment;
import com.evdevel.beebox.activity.user.UserCenterFragment;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.utils.ContantsUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

/**
 * The tab screen: home, messages, user centre and settings. The "page" extra names the tab to
 * open (1 home, 2 messages, 3 user centre, 4 settings).
 */
public class MainActivity extends BasicActivity implements View.OnClickListener {

	public static final int PAGE_INDEX = 1;
	public static final int PAGE_MESSAGE = 2;
	public static final int PAGE_USER = 3;
	public static final int PAGE_SET = 4;

	@ViewInject(id = R.id.tab_message_tip)
	private ImageView messageTip;

	/**
	 * Sized one past PAGE_SET so a page number is its own index; slot 0 is never used.
	 */
	private final TextView[] tabs = new TextView[PAGE_SET + 1];
	private final Fragment[] pages = new Fragment[PAGE_SET + 1];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getActionBar().hide();
		// The leading 0 only keeps each id at its page's index and is never looked up.
		int[] tabIds = {0, R.id.tab_index, R.id.tab_message, R.id.tab_user, R.id.tab_set};
		for (int page = PAGE_INDEX; page <= PAGE_SET; page++) {
			tabs[page] = (TextView) findViewById(tabIds[page]);
			tabs[page].setTag(page);
			tabs[page].setOnClickListener(this);
			pages[page] = createPage(page);
			// A tab that has no fragment is hidden, and showPage never lands on it.
			if (pages[page] == null) {
				tabs[page].setVisibility(View.GONE);
			}
		}
		// With no "page" extra the home tab opens; a bad number falls back inside showPage.
		showPage(getIntent().getIntExtra("page", PAGE_INDEX));
		resetMessageLy();
	}

	/** The fragment of a tab, or null for a tab that this app has not got. */
	private Fragment createPage(int page) {
		switch (page) {
			case PAGE_INDEX:
				return isUserApp() ? IndexFragment.getInstance() : IndexCourierFragment.getInstance();
			case PAGE_MESSAGE:
				return isUserApp() ? MessageFragment.getInstance() : CourierMessageFragment.getInstance();
			case PAGE_USER:
				return isUserApp() ? UserCenterFragment.getInstance() : CourierCenterFragment.getInstance();
			case PAGE_SET:
				return SetFragment.getInstance();
			default:
				return null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.hasExtra("page")) {
			showPage(intent.getIntExtra("page", PAGE_INDEX));
		}
	}

	public void showPage(int page) {
		// A number outside 1..4, or a tab without a fragment, falls back to the first tab that has
		// one.
		if (page < PAGE_INDEX || page > PAGE_SET || pages[page] == null) {
			page = PAGE_INDEX;
			while (pages[page] == null) {
				page++;
			}
		}
		// a new fragment each time: the support library can't add again a removed fragment that has child fragments
		pages[page] = createPage(page);
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, pages[page]).commit();
		for (int i = PAGE_INDEX; i <= PAGE_SET; i++) {
			// Every tab is recoloured, so exactly the shown one carries the selected colour.
			tabs[i].setTextColor(getResources().getColor(i == page ? R.color.tab_selected : R.color.tab_normal));
		}
	}

	/** Shows the messages tab's tip while a normal or order message is unread. */
	public void resetMessageLy() {
		// Either kind of unread message is enough to show the tip.
		boolean unread = ContantsUtil.hasNormalMessage || ContantsUtil.hasOrderMessage;
		messageTip.setVisibility(unread ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The tag is the boxed page number set in onCreate.
		showPage((Integer) v.getTag());
	}
}
