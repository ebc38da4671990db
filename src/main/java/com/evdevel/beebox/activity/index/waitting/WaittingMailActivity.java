/*
 * Holds one CourierMailFragment, created with 0, in its content area under a blank title bar.
 */
package com.evdevel.beebox.activity.index.waitting;

import android.os.Bundle;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;

/**
 * The courier's mails waiting, listed by CourierMailFragment.
 */
public class WaittingMailActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waitting_mail_layout);
		initTitleBar("");
		// Added only on a fresh start: after recreation the fragment manager restores the
		// fragment, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.waitting_mail_content, CourierMailFragment.getInstance(0)).commit();
		}
	}
}
