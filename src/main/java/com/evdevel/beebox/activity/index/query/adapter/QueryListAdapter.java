/*
 * Binds PackageInfoDto parcel records to item_query rows through MBaseAdapter's newView/holderView
 * pair. It writes the parcel id, fills sender and recipient names when a sender username is
 * present, and writes either a formatted posting time or the raw state text. It also sets a
 * signed-for icon whose use is switched by setNeedImgView.
 */
package com.evdevel.beebox.activity.index.query.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.MBaseAdapter;
import com.evdevel.beebox.dto.PackageInfoDto;
import com.evdevel.beebox.utils.CheckUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QueryListAdapter extends MBaseAdapter {

	public QueryListAdapter(Context context, List<?> tmpObjs) {
		super(context, tmpObjs, R.layout.item_query);
	}

	/**
	 * When false, signIv stays INVISIBLE on every row whatever the state is.
	 */
	private boolean needImgView = true;
	@Override
	protected void newView(View view) {
		ViewHolder holder = new ViewHolder();
		holder.id = (TextView) view.findViewById(R.id.queryPackId);
		holder.sender = (TextView) view.findViewById(R.id.querySenderName);
		holder.recipient = (TextView) view.findViewById(R.id.queryAddresseeName);
		holder.time = (TextView) view.findViewById(R.id.queryDayTime);
		holder.signIv = (ImageView) view.findViewById(R.id.signIv);
		holder.state = (TextView) view.findViewById(R.id.state);
		holder.timeLy = (LinearLayout) view.findViewById(R.id.timeLy);
		holder.contactLy = (LinearLayout) view.findViewById(R.id.contactLy);
		holder.stateLy = (LinearLayout) view.findViewById(R.id.stateLy);
		view.setTag(holder);
	}

	@Override
	protected void holderView(View view, Object itemObject) {
		ViewHolder holder = (ViewHolder) view.getTag();
		PackageInfoDto dto = (PackageInfoDto) itemObject;

		holder.id.setText(dto.id);
		// The recipient is read only in the else branch, so a record whose sender has a username
		// must also carry a recipient object.
		if (dto.sender == null || CheckUtil.isNull(dto.sender.username)) {
			holder.contactLy.setVisibility(View.GONE);
		} else {
			holder.sender.setText(dto.sender.username);
			holder.recipient.setText(dto.recipient.username);
			holder.contactLy.setVisibility(View.GONE);
		}

		// A postTime that is null, rejected by CheckUtil.isNull, or equal to "0" counts as not
		// posted, and the raw state text is written instead of a formatted time.
		if (dto.postTime == null || CheckUtil.isNull(dto.postTime) || "0".equals(dto.postTime)) {
			holder.timeLy.setVisibility(View.GONE);
			holder.stateLy.setVisibility(View.GONE);
			holder.state.setText(dto.state);
		} else {
			holder.stateLy.setVisibility(View.GONE);
			holder.timeLy.setVisibility(View.VISIBLE);
			holder.time.setText(formatDateTime(dto.postTime));
		}

		if(needImgView) {
			// Compares the state with the fixed signed-for label. INVISIBLE rather than GONE keeps
			// the icon's space, so rows do not shift between signed and unsigned records.
			if (CheckUtil.checkEquels("已签收", dto.state)) {
				holder.signIv.setVisibility(View.VISIBLE);
			} else {
				holder.signIv.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.signIv.setVisibility(View.INVISIBLE);
		}

		holder.timeLy.setVisibility(View.GONE);
	}

	public void setNeedImgView(boolean needImgView) {
		this.needImgView = needImgView;
	}

	/**
	 * postTime is epoch milliseconds as a decimal string and is formatted in the device's default
	 * time zone.
	 */
	private String formatDateTime(String milTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long time = Long.valueOf(milTime).longValue();
		return format.format(new Date(time));
	}

    class ViewHolder {
        TextView id;
        TextView time;
        TextView sender;
		TextView recipient;
        ImageView signIv;
        TextView state;
		TextView postState;
        LinearLayout timeLy;
		LinearLayout contactLy;
		LinearLayout stateLy;
    }
}
