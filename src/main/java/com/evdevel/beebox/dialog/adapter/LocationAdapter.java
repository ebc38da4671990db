/*
 * Binds a list of place-name strings to item_location rows, marking one chosen row and optionally
 * greying every name except "广州市". newView stores the row's views in a ViewHolder tag and
 * holderView reads that tag back, so a row must pass through newView before it is bound.
 */
package com.evdevel.beebox.dialog.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.SBaseAdapter;
import com.evdevel.beebox.utils.CheckUtil;

import java.util.List;

//地区的adapter
public class LocationAdapter extends SBaseAdapter {
	/** 选择的位置 */
	public int selectIndex=-1;
	
	/**
	 * When true, only the row whose text is "广州市" keeps black text and every other row gets the
	 * location_disable color; nothing here redraws rows when it changes.
	 */
	private boolean setGuangZhou=false;
	
	public LocationAdapter(Context context, List<?> data) {
		super(context, data, R.layout.item_location);
	}

	@Override
	protected void newView(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.locationTv = (TextView) convertView.findViewById(R.id.locationTv);
		holder.icon = (ImageView) convertView.findViewById(R.id.icon);
		holder.container = (LinearLayout) convertView.findViewById(R.id.container);
		convertView.setTag(holder);
	}

	@Override
	protected void holderView(View view, Object obj, int position) {
		// Each data item must be a String or this cast fails. Both branches below always set
		// visibility, background and text color, so a reused row never keeps the previous item's
		// look; a selectIndex of -1 matches no row.
		ViewHolder holder = (ViewHolder) view.getTag();
		String model = (String) obj;
		holder.locationTv.setText(model);
		if(selectIndex==position){
			holder.icon.setVisibility(View.VISIBLE);
			holder.container.setBackgroundColor(context.getResources().getColor(R.color.white));
		}else{
			holder.icon.setVisibility(View.GONE);
			holder.container.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}
		
		if(setGuangZhou){
			if(CheckUtil.checkEquels("广州市",model)){
				holder.locationTv.setTextColor(context.getResources().getColor(R.color.black));
			}else{
				holder.locationTv.setTextColor(context.getResources().getColor(R.color.location_disable));
			}
		}else{
			holder.locationTv.setTextColor(context.getResources().getColor(R.color.black));
		}
	}

	class ViewHolder {
		TextView locationTv;
		ImageView icon;
		LinearLayout container;
	}
	
	
    public void setSetGuangZhou(boolean setGuangZhou) {
        this.setGuangZhou = setGuangZhou;
    }
}
