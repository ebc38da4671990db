/*
 * Shows a list of pending mail entries, filled with ten locally built entries when the tab index
 * is 0 or 1. getInstance stores the index in the arguments, and onCreate reads it back and creates
 * the backing list and adapter. onCreateView then binds the views and fills the list. The adapter
 * shares that one backing list, so clearing and refilling it and then calling notifyDataSetChanged
 * updates the rows.
 */
package com.evdevel.beebox.activity.index.waitting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.index.waitting.adapter.WaittingMailAdapter;
import com.evdevel.beebox.base.BaseFragment;
import com.evdevel.beebox.dto.index.WaittingMailDto;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName CourierMailFragment
 * 
 *            类描述：待处理邮件
 * 
 */
public class CourierMailFragment extends BaseFragment {
	@ViewInject(id = R.id.list)
	private ListView listView;

	private WaittingMailAdapter adapter;
	private List<WaittingMailDto> dtos;
	private boolean oncreate = false;

	private int fragmentIndex = -1;

	/**
	 * The system recreates the fragment through the public constructor; the index is kept in its
	 * arguments, which getInstance sets.
	 */
	public CourierMailFragment() {
	}

	private CourierMailFragment(int index) {
		Bundle args = new Bundle();
		args.putInt("index", index);
		setArguments(args);
	}

	public static CourierMailFragment getInstance(int index) {
		return new CourierMailFragment(index);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments set by getInstance, since getArguments() is null after the bare
		// public constructor. A bundle without the key gives 0.
		fragmentIndex = getArguments().getInt("index");
		dtos = new ArrayList<WaittingMailDto>();
		adapter = new WaittingMailAdapter(context, dtos);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_courier_mail_layout, container, false);
		fieldView(view);
		initView(view);
		return view;
	}

	private void initView(View view) {
		listView.setAdapter(adapter);
		// Any index other than 0 or 1 leaves the list empty.
		if (fragmentIndex == 0) {
			test();
		} else if (fragmentIndex == 1) {
			test();
		}
	}

	private void test() {
		// Clearing first keeps repeated view creation from stacking a second set of ten entries.
		dtos.clear();
		for (int i = 0; i < 10; i++) {
			WaittingMailDto dto = new WaittingMailDto();
			// Each of the ten entries differs from a default one only by its loop index i, from 0
			// to 9.
			dto.id = dto.id + i;
			dtos.add(dto);
		}
		adapter.notifyDataSetChanged();
	}
}
