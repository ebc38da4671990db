/*
 * Shows the user's points in a plain list backed by IntegralAdapter over the dtos list. onCreate
 * must run initActivity before test, because test appends to dtos and notifies the adapter that
 * initActivity creates.
 */
package com.evdevel.beebox.activity.index.integral;

import android.os.Bundle;
import android.widget.ListView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.index.integral.adapter.IntegralAdapter;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.index.IntegralDto;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分界面
 */
public class IntegralActivity extends BasicActivity {
	@ViewInject(id = R.id.listView)
	private ListView listView;
	private IntegralAdapter adapter;
	private List<IntegralDto> dtos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_layout);
		initTitleBar("");
		initActivity();
		test();
	}

	private void test() {
		// Appends ten IntegralDto objects built with the default constructor, then redraws the
		// list once after the loop.
		for (int i = 0; i < 10; i++) {
			dtos.add(new IntegralDto());
		}
		adapter.notifyDataSetChanged();
	}

	private void initActivity() {
		dtos = new ArrayList<IntegralDto>();
		// The adapter is given dtos itself, so rows added to dtos later appear after
		// notifyDataSetChanged.
		adapter = new IntegralAdapter(context, dtos);
		listView.setAdapter(adapter);
	}
}
