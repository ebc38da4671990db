/*
 * Binds timeout options to rows of item_set_time, showing each option's time text and a check
 * image on the selected one. newView caches the row's child views in a holder stored as the view
 * tag, and holderView reads that holder back to fill the row for a given item.
 */
package com.evdevel.beebox.activity.set.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.set.SetTimeActivity;
import com.evdevel.beebox.base.MBaseAdapter;

import java.util.List;

/**
 * 用户超时适配器
 */
public class SetTimeAdapter extends MBaseAdapter {
	
	public SetTimeAdapter(Context context, List<?> data) {
		super(context, data, R.layout.item_set_time);
	}
	
	@Override
	protected void newView(View view) {
		ViewHolder holder = new ViewHolder();
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.selectedIv = (ImageView) view.findViewById(R.id.selectedIv);
		view.setTag(holder);
	}
	
	@Override
	protected void holderView(View view, Object object) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// Items must be SetTimeActivity.OutdateTimeDto; any other type in the list throws
		// ClassCastException here.
		SetTimeActivity.OutdateTimeDto item = (SetTimeActivity.OutdateTimeDto) object;
		holder.time.setText(item.time);
		if(item.selected){
			holder.selectedIv.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the image's space, so the time text stays in the
			// same place whether or not the row is selected.
			holder.selectedIv.setVisibility(View.INVISIBLE);
		}
	}

	class ViewHolder {
		public TextView time;
		public ImageView selectedIv;
	}
	
}
