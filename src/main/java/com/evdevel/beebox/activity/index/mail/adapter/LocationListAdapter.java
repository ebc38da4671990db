/*
 * Lists map search suggestions as rows that show only each suggestion's key text.
 */
package com.evdevel.beebox.activity.index.mail.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.evdevel.beebox.R;
import com.evdevel.beebox.base.MBaseAdapter;

import java.util.List;

public class LocationListAdapter extends MBaseAdapter{

	/**
	 * Caches the single text view of an item_location row; newView stores it in the row's tag for
	 * holderView.
	 */
	class ViewHolder{
		TextView locationTv;
	}
	
	
	public LocationListAdapter(Context context, List<?> data) {
		super(context, data, R.layout.item_location);
	}

	@Override
	protected void newView(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.locationTv = (TextView)convertView.findViewById(R.id.locationTv);
		convertView.setTag(holder);
	}

	@Override
	protected void holderView(View convertView, Object itemObject) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Items must be Baidu SuggestionResult.SuggestionInfo entries, and fields other than key
		// are not shown.
		SuggestionResult.SuggestionInfo dto = (SuggestionResult.SuggestionInfo)itemObject;
		holder.locationTv.setText(dto.key);
	}

}
