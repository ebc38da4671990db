/*
 * Binds progress steps to rows of the logistics list: newView keeps the time and action views in a
 * holder set as the row's tag, and holderView fills them from one step.
 */
package com.evdevel.beebox.activity.index.query.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.MBaseAdapter;
import com.evdevel.beebox.dto.order.ProgressDto;

import java.util.List;

/**
 * 物流信息：one row a progress step, its time, action and place.
 */
public class LogisticsAdapter extends MBaseAdapter {

	public LogisticsAdapter(Context context, List<ProgressDto> list) {
		super(context, list, R.layout.item_logistics);
	}

	@Override
	protected void newView(View view) {
		ViewHolder holder = new ViewHolder();
		holder.time = (TextView) view.findViewById(R.id.logisticsTime);
		holder.action = (TextView) view.findViewById(R.id.logisticsAction);
		view.setTag(holder);
	}

	@Override
	protected void holderView(View view, Object object) {
		ViewHolder holder = (ViewHolder) view.getTag();
		ProgressDto dto = (ProgressDto) object;
		holder.time.setText(dto.processTime);
		// The place is added after two spaces only when it is present; for example, action Signed
		// with place Hall A shows "Signed  Hall A", and with no place just "Signed".
		holder.action.setText(dto.processAddr == null ? dto.processAction : dto.processAction + "  " + dto.processAddr);
	}

	class ViewHolder {
		TextView time;
		TextView action;
	}
}
