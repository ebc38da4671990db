package com.evdevel.beebox.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items and one row layout: newView sets up a new row, holderView
 * fills a row with its item.
 */
public abstract class MBaseAdapter extends BaseAdapter {

	protected Context context;
	protected List<?> data;
	private int layoutId;

	public MBaseAdapter(Context context, List<?> data, int layoutId) {
		this.context = context;
		this.data = data;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView and getItem are asked for no row.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The parent supplies the layout parameters; false leaves attaching to the list.
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			// This runs only for newly inflated rows.
			newView(convertView);
		}
		// Rows are reused, so holderView must set every view it uses, or a row shows an earlier
		// item's values.
		holderView(convertView, getItem(position));
		return convertView;
	}

	protected abstract void newView(View view);

	protected abstract void holderView(View view, Object object);
}
