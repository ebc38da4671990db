/*
 * Shows each item as plain text in one row of the item_express layout. newView finds the text view
 * once and stores it in a holder tag, and holderView reuses that tag to set the item's string.
 */
package com.evdevel.beebox.activity.index.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.MBaseAdapter;

import java.util.List;

/**
 * @ClassName ExpressQueryAdapter
 * 
 *            类描述：物流查询
 * 
 */
public class ExpressQueryAdapter extends MBaseAdapter {

	public ExpressQueryAdapter(Context context, List<?> data) {
		super(context, data, R.layout.item_express);
	}

	@Override
	protected void newView(View view) {
		ViewHolder holder = new ViewHolder();
		holder.expressTv = (TextView) view.findViewById(R.id.expressTv);

		view.setTag(holder);
	}

	@Override
	protected void holderView(View view, Object itemObject) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// Items must be Strings, because any other type throws ClassCastException at this cast.
		final String searchKey = (String) itemObject;
		holder.expressTv.setText(searchKey);
	}

	class ViewHolder {
		TextView expressTv;
	}
}
