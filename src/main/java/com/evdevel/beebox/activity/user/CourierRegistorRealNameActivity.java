/*
 * Screen that only sets its layout and a title bar with an empty title, with no logic of its own.
 */
package com.evdevel.beebox.activity.user;

import android.os.Bundle;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;

/**
 * The courier registration's last step, the real-name check.
 */
public class CourierRegistorRealNameActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courier_registor_real_name_layout);
		initTitleBar("");
	}
}
