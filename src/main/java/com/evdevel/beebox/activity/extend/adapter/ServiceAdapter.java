/*
 * Binds a list of ServiceDto entries to rows of item_service_layout through the MBaseAdapter hooks
 * newView and holderView. newView looks up the row's child views once and stores them in a
 * ViewHolder set as the view's tag. holderView reads that tag back, so it relies on newView having
 * already run on the same view. Beebox entries get one text colour and icon; all other entries get
 * another.
 */
package com.evdevel.beebox.activity.extend.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.MBaseAdapter;
import com.evdevel.beebox.dto.beebox.ServiceDto;

import java.util.List;

public class ServiceAdapter extends MBaseAdapter {

	/**
	 * Both colour lists are loaded once in the constructor and reused for every row instead of
	 * being looked up on each bind.
	 */
	private ColorStateList beeboxCsl, dotCsl;

	public ServiceAdapter(Context context, List<?> data) {
		super(context, data, R.layout.item_service_layout);
		beeboxCsl = context.getResources().getColorStateList(R.color.main_color);
		dotCsl = context.getResources().getColorStateList(R.color.dot_color);
	}

	@Override
	protected void newView(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.address = (TextView) convertView.findViewById(R.id.address);
		holder.icon = (ImageView) convertView.findViewById(R.id.icon);
		holder.use = (Button) convertView.findViewById(R.id.use);
		holder.baidu = (Button) convertView.findViewById(R.id.baidu);

		convertView.setTag(holder);
	}

	@Override
	protected void holderView(View convertView, Object itemObject) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		ServiceDto dto = (ServiceDto) itemObject;
		holder.name.setText(dto.name);
		holder.address.setText(dto.address);
		// Both buttons are hidden on every bind, whatever the entry. INVISIBLE keeps their layout
		// space, so rows keep the same shape.
		holder.use.setVisibility(View.INVISIBLE);
		holder.baidu.setVisibility(View.INVISIBLE);
		if (dto.isBeebox) {
			holder.name.setTextColor(beeboxCsl);
			holder.icon.setImageResource(R.drawable.beebox);
		} else {
			holder.name.setTextColor(dotCsl);
			holder.icon.setImageResource(R.drawable.dot);
		}
	}

	class ViewHolder {
		TextView name, address;
		ImageView icon;
		Button use, baidu;
	}

}
