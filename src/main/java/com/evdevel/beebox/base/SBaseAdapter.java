/*
 * Adds the row position to MBaseAdapter's fill step.
 */
package com.evdevel.beebox.base;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * MBaseAdapter whose rows are filled knowing their position.
 */
public abstract class SBaseAdapter extends MBaseAdapter {

	public SBaseAdapter(Context context, List<?> data, int layoutId) {
		super(context, data, layoutId);
	}

	/**
	 * Left empty so the fill inside super.getView does nothing and only the positioned version
	 * below fills the row.
	 */
	@Override
	protected void holderView(View view, Object object) {
	}

	@Override
	public View getView(int position, View convertView, android.view.ViewGroup parent) {
		// Inflates the row and runs newView if none is recycled, before the fill with position.
		View view = super.getView(position, convertView, parent);
		holderView(view, getItem(position), position);
		return view;
	}

	protected abstract void holderView(View view, Object object, int position);
}
