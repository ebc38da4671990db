package com.evdevel.beebox.activity.index.statistics;

import android.os.Bundle;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;

/**
 * The courier's mail figures: none reach the app yet, so the screen says so.
 */
public class StatisticsActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_layout);
		// The title stays empty; the layout alone carries the screen.
		initTitleBar("");
	}
}
