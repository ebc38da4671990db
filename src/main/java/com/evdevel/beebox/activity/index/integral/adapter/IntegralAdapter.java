/*
 * Binds each IntegralDto row to an item_integral view. newView finds the time, source and content
 * TextViews once and stores them in a ViewHolder set as the view's tag. holderView reads that tag
 * back and fills the three fields, so it depends on newView having run on the same view first.
 */
package com.evdevel.beebox.activity.index.integral.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.MBaseAdapter;
import com.evdevel.beebox.dto.index.IntegralDto;

import java.util.List;

public class IntegralAdapter extends MBaseAdapter {

	public IntegralAdapter(Context context, List<?> data) {
		super(context, data, R.layout.item_integral);
	}

	@Override
	protected void newView(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.time = (TextView) convertView.findViewById(R.id.time);
		holder.source = (TextView) convertView.findViewById(R.id.source);
		holder.content = (TextView) convertView.findViewById(R.id.content);
		convertView.setTag(holder);
	}

	@Override
	protected void holderView(View convertView, Object object) {
		// The cast works only on a view whose tag newView set; the data object must be an
		// IntegralDto.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		IntegralDto i = (IntegralDto) object;
		holder.time.setText(i.time);
		holder.source.setText(i.source);
		holder.content.setText(i.content);
	}

	class ViewHolder {
		public TextView time;
		public TextView source;
		public TextView content;
	}
}
