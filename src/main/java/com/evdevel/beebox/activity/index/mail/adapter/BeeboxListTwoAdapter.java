/*
 * Same binding as the bee box list, but it inflates item_beebox_two rows showing name, address and
 * a selection mark for each ServiceDto.
 */
package com.evdevel.beebox.activity.index.mail.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.MBaseAdapter;
import com.evdevel.beebox.dto.beebox.ServiceDto;

import java.util.List;

public class BeeboxListTwoAdapter extends MBaseAdapter{

	/**
	 * Cached views of one row; newView creates it and stores it in the row's tag.
	 */
	class ViewHolder {
		TextView beeboxNameTv;
		TextView beeboxAddressTv;
		ImageView selectedBeebox;
	}

	public BeeboxListTwoAdapter(Context context, List<?> data) {
		super(context, data, R.layout.item_beebox_two);
	}

	@Override
	protected void newView(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.beeboxNameTv = (TextView) convertView.findViewById(R.id.beeboxNameTv);
		holder.beeboxAddressTv = (TextView) convertView.findViewById(R.id.beeboxAddressTv);
		holder.selectedBeebox = (ImageView) convertView.findViewById(R.id.selectedBeebox);
		// Without this tag, the cast in holderView would find no holder.
		convertView.setTag(holder);
	}

	@Override
	protected void holderView(View convertView, Object itemObject) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Every item has to be a ServiceDto for this cast to succeed.
		ServiceDto dto = (ServiceDto) itemObject;	
		
		holder.beeboxNameTv.setText(dto.name);
		holder.beeboxAddressTv.setText(dto.address);
		
		//是否选中
		if(!dto.selected)
			holder.selectedBeebox.setVisibility(View.INVISIBLE);
		else{
			// A hidden mark still takes up space, and visibility is set on both paths so a reused
			// row is always reset.
			holder.selectedBeebox.setVisibility(View.VISIBLE);
		}
	}

}
