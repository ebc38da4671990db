/*
 * Binds each followed parcel to an item_attention row showing its id, sender and recipient names,
 * and post state or time, with a button that toggles the parcel's mark for unfollowing. The mark
 * lives in two places kept in step: the parcel's own flag, which decides the button's look on
 * every bind, and the deleteDtos list, which the activity reads through getDeleteDtos when the
 * screen closes.
 */
package com.evdevel.beebox.activity.index.attention.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.MBaseAdapter;
import com.evdevel.beebox.dto.PackageInfoDto;
import com.evdevel.beebox.utils.CheckUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 关注列表adapter
 */
public class AttentionListAdapter extends MBaseAdapter {
	private Resources res;
	/**
	 * Parcels currently marked for unfollowing, in the order they were marked; a parcel is added
	 * when its flag turns true and removed when it turns false.
	 */
	private List<PackageInfoDto> deleteDtos;

	public AttentionListAdapter(Context context, List<?> data) {
		super(context, data, R.layout.item_attention);
		res = context.getResources();
		deleteDtos = new ArrayList<PackageInfoDto>();
	}

	@Override
	protected void newView(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.id = (TextView) convertView.findViewById(R.id.id);
		holder.senderName = (TextView) convertView
				.findViewById(R.id.senderName);
		holder.addresseeName = (TextView) convertView
				.findViewById(R.id.addresseeName);
		holder.time = (TextView) convertView.findViewById(R.id.time);
		holder.state = (TextView) convertView.findViewById(R.id.state);
		holder.cancelBtn = (Button) convertView
				.findViewById(R.id.cancelAttentionBtn);
		holder.timeLy = (LinearLayout) convertView.findViewById(R.id.timeLy);
		holder.contactLy = (LinearLayout) convertView
				.findViewById(R.id.contactLy);
		holder.stateLy = (LinearLayout) convertView.findViewById(R.id.stateLy);
		convertView.setTag(holder);
	}

	@Override
	protected void holderView(View convertView, Object obj) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final PackageInfoDto dto = (PackageInfoDto) obj;
		holder.id.setText(dto.id);
		// The recipient is read without a null check, so a parcel with a sender name needs a
		// recipient too.
		if (dto.sender != null && !CheckUtil.isNull(dto.sender.username)) {
			holder.senderName.setText(dto.sender.username);
			holder.addresseeName.setText(dto.recipient.username);
			holder.contactLy.setVisibility(View.GONE);
		} else {
			holder.contactLy.setVisibility(View.GONE);
		}
		// A post time that is null, empty or "0" counts as unset and shows the state text instead;
		// any other value is parsed as milliseconds.
		if (dto.postTime == null || CheckUtil.isNull(dto.postTime)
				|| "0".equals(dto.postTime)) {
			holder.timeLy.setVisibility(View.GONE);
			holder.stateLy.setVisibility(View.GONE);
			holder.state.setText(dto.state);
		} else {
			holder.timeLy.setVisibility(View.VISIBLE);
			holder.stateLy.setVisibility(View.GONE);
			holder.time.setText(formatDateTime(dto.postTime));
		}
		holder.cancelBtn.setText(res.getString(R.string.cancel_attention_text));
		// A new listener is set on each bind and captures this row's parcel, so a recycled view's
		// button always acts on the parcel it now shows.
		holder.cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dto.flag) {
					dto.flag = false;
					deleteDtos.remove(dto);
				} else {
					dto.flag = true;
					deleteDtos.add(dto);
				}
				// Rebinding all rows redraws the button from the new flag: gray with cancel text
				// when marked, the normal background with cancel-attention text when not.
				AttentionListAdapter.this.notifyDataSetChanged();
			}
		});
		if (dto.flag) {
			holder.cancelBtn.setBackgroundResource(R.drawable.gray_btn_bg);
			holder.cancelBtn.setText(res.getString(R.string.cancel_text));
		} else {
			holder.cancelBtn.setBackgroundResource(R.drawable.button_bg);
			holder.cancelBtn.setText(res
					.getString(R.string.cancel_attention_text));
		}
		holder.timeLy.setVisibility(View.GONE);
	}

	public List<PackageInfoDto> getDeleteDtos() {
		return deleteDtos;
	}

	class ViewHolder {
		TextView id;
		TextView senderName;
		TextView addresseeName;
		TextView time;
		TextView state;
		Button cancelBtn;
		LinearLayout timeLy;
		LinearLayout contactLy;
		LinearLayout stateLy;
	}

	/**
	 * Parses milTime as epoch milliseconds and formats it as "yyyy-MM-dd HH:mm" in the device's
	 * default time zone; a non-numeric string makes Long.valueOf throw NumberFormatException.
	 */
	private String formatDateTime(String milTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long time = Long.valueOf(milTime);
		return format.format(new Date(time));
	}
}
