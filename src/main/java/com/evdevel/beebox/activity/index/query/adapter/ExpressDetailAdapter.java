/*
 * Binds tracking events (EventsDto) to item_query_detail rows through MBaseAdapter. newView caches
 * the child views in a ViewHolder tag, and holderView fills them for each item. The row equal to
 * the adapter's first item is flagged as the newest event and gets the signed icon and highlight
 * colour; every other row gets the unsigned icon and grey text. After setOrderFail(true), the
 * newest row also shows a button row, and its two buttons open MapShowActivity with "activity" set
 * to 0 or 1.
 */
package com.evdevel.beebox.activity.index.query.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.extend.MapShowActivity;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.base.MBaseAdapter;
import com.evdevel.beebox.dto.EventsDto;
import com.evdevel.beebox.widget.MTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExpressDetailAdapter extends MBaseAdapter {

	/**
	 * Text colour for the newest event; otherColor is used for every older row.
	 */
	private int firstColor = Color.rgb(229, 154, 24);
	private int otherColor = Color.rgb(156, 156, 156);
	private ColorStateList firstCsl;
	private ColorStateList otherCsl;

	public ExpressDetailAdapter(Context context, List<?> tmpObjs) {
		super(context, tmpObjs, R.layout.item_query_detail);
		firstCsl = context.getResources().getColorStateList(R.color.query_item_one_color);
		otherCsl = context.getResources().getColorStateList(R.color.query_item_text_color);
	}

	@Override
	protected void newView(View view) {
		ViewHolder holder = new ViewHolder();
		holder.detailTimeTv = (TextView) view.findViewById(R.id.detailTimeTv);
		holder.detailDateTv = (TextView) view.findViewById(R.id.detailDateTv);
		holder.detailSignIv = (ImageView) view.findViewById(R.id.detailSignIv);
		holder.detailTextTv = (MTextView) view.findViewById(R.id.detailTextTv);
		holder.buttonLy = (LinearLayout) view.findViewById(R.id.buttonLy);
		holder.service = (Button) view.findViewById(R.id.service);
		holder.beebox = (Button) view.findViewById(R.id.beebox);
		view.setTag(holder);
	}
	private boolean orderFail = false;

	@Override
	protected void holderView(View view, Object itemObject) {
		ViewHolder holder = (ViewHolder) view.getTag();
		EventsDto dto = (EventsDto) itemObject;

		holder.detailTimeTv.setText(formatDateTimeForHours(dto.time));
		holder.detailDateTv.setText(formatDateTimeForDate(dto.time));
		holder.detailTextTv.setMText(dto.description);

		// dto.theNews is recomputed on each bind by comparing against getItem(0) with equals, so
		// the flag follows whichever event is currently first in the list.
		if (getItem(0).equals(itemObject)) {
			dto.theNews = true;
		} else {
			dto.theNews = false;
		}

		if (dto.theNews) {
			// orderFail is read at bind time, so rows already on screen keep their old button
			// state until they are bound again.
			if(orderFail) {
				holder.buttonLy.setVisibility(View.VISIBLE);
			} else {
				holder.buttonLy.setVisibility(View.GONE);
			}
			holder.detailSignIv.setBackgroundResource(R.drawable.express_signed);
			holder.detailTextTv.setTextColor(firstColor);
		} else {
			// Recycled views may still carry a visible button row from an earlier newest row, so
			// it is hidden explicitly here.
			holder.buttonLy.setVisibility(View.GONE);
			holder.detailSignIv.setBackgroundResource(R.drawable.express_unsigned);
			holder.detailTextTv.setTextColor(otherColor);
		}


		// Listeners are replaced on every bind so a recycled row does not keep a stale one. Both
		// cast context to BasicActivity, so the adapter must be created with one.
		holder.service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("activity", 0);
				((BasicActivity)context).startActivity(bundle, MapShowActivity.class);
			}
		});
		holder.beebox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("activity", 1);
				((BasicActivity)context).startActivity(bundle, MapShowActivity.class);
			}
		});
	}
	
	/**
	 * dto.time is epoch milliseconds held as a decimal string. A non-numeric or null value makes
	 * Long.valueOf throw NumberFormatException, and the output uses the device's default time
	 * zone.
	 */
	private String formatDateTimeForHours(String milTime) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		long time = Long.valueOf(milTime).longValue();
		return format.format(new Date(time));
	}

	private String formatDateTimeForDate(String milTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		long time = Long.valueOf(milTime).longValue();
		return format.format(new Date(time));
	}

	public void setOrderFail(boolean orderFail) {
		this.orderFail = orderFail;
	}

    class ViewHolder {
        TextView detailTimeTv;
        TextView detailDateTv;
        ImageView detailSignIv;
        MTextView detailTextTv;
		LinearLayout buttonLy;
		Button service;
		Button beebox;
    }
}
