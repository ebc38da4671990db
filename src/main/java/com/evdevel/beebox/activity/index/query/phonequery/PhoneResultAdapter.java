/*
 * Binds the parcels found by a phone number query to list rows. newView runs for a new row and
 * keeps its four text views in a holder set as the row's tag. holderView takes that holder back
 * and writes the parcel's number, state, receiver and time into it, so a reused row is filled
 * again without looking up its views.
 */
package com.evdevel.beebox.activity.index.query.phonequery;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.MBaseAdapter;
import com.evdevel.beebox.dto.PhonePackageInfoDtos;

import java.util.List;

/**
 * 手机号查询结果: one parcel a row, its number, latest state, receiver and time.
 */
public class PhoneResultAdapter extends MBaseAdapter {

	public PhoneResultAdapter(Context context, List<PhonePackageInfoDtos.PhonePackageDetailDto> data) {
		super(context, data, R.layout.item_phone_result);
	}

	@Override
	protected void newView(View view) {
		ViewHolder holder = new ViewHolder();
		holder.mailNo = (TextView) view.findViewById(R.id.mailNoTv);
		holder.status = (TextView) view.findViewById(R.id.mailStatusTv);
		holder.receiver = (TextView) view.findViewById(R.id.receiverTv);
		holder.time = (TextView) view.findViewById(R.id.processTimeTv);
		view.setTag(holder);
	}

	@Override
	protected void holderView(View view, Object itemObject) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// The cast expects every item to be a PhonePackageDetailDto, the element type the
		// constructor takes.
		PhonePackageInfoDtos.PhonePackageDetailDto dto = (PhonePackageInfoDtos.PhonePackageDetailDto) itemObject;
		holder.mailNo.setText(dto.mailNo);
		holder.status.setText(dto.mailStatus);
		holder.receiver.setText(dto.receiver);
		holder.time.setText(dto.processTime);
	}

	class ViewHolder {
		TextView mailNo;
		TextView status;
		TextView receiver;
		TextView time;
	}
}
