/*
 * Binds pending mail entries to rows of item_waitting_mail. newView looks up the row's six text
 * fields and two buttons once and keeps them in a holder tag. holderView fills them from the entry
 * on every bind. The phone button opens the dialer with the entry's number, and the message button
 * marks the entry and redraws the list so its icon switches.
 */
package com.evdevel.beebox.activity.index.waitting.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.MBaseAdapter;
import com.evdevel.beebox.dto.index.WaittingMailDto;
import com.evdevel.beebox.utils.CheckUtil;

import java.util.List;

/**
 * @ClassName WaittingMailAdapter
 * 
 *            类描述：待处理邮件
 * 
 */
public class WaittingMailAdapter extends MBaseAdapter {

	public WaittingMailAdapter(Context context, List<?> data) {
		super(context, data, R.layout.item_waitting_mail);
	}

	@Override
	protected void newView(View view) {
		ViewHolder holder = new ViewHolder();
		holder.id = (TextView) view.findViewById(R.id.postIdTv);
		holder.time = (TextView) view.findViewById(R.id.timeTv);

		holder.name = (TextView) view.findViewById(R.id.beeboxName);
		holder.address = (TextView) view.findViewById(R.id.beeboxAddress);
		holder.phoneTv = (TextView) view.findViewById(R.id.phoneTv);
		holder.postTimeTv = (TextView) view.findViewById(R.id.postTimeTv);
		holder.phone = (ImageButton) view.findViewById(R.id.phone);
		holder.message = (ImageButton) view.findViewById(R.id.message);
		view.setTag(holder);
	}

	@Override
	protected void holderView(View view, Object itemObject) {
		// The tag exists because newView ran for this row, and items must be WaittingMailDto or
		// the cast below throws.
		ViewHolder holder = (ViewHolder) view.getTag();
		final WaittingMailDto dto = (WaittingMailDto) itemObject;
		holder.id.setText(dto.id);
		holder.time.setText(dto.time);
		holder.name.setText(dto.name);
		holder.address.setText(dto.address);
		holder.phoneTv.setText(dto.phone);
		holder.postTimeTv.setText(dto.postTime);
		// Listeners are set on every bind because a recycled row now shows a different entry. The
		// captured final dto ties each click to the entry currently shown.
		holder.phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty number does nothing. Otherwise a number such as 123 becomes tel:123,
				// and ACTION_DIAL only opens the dial screen without placing the call.
				if (!CheckUtil.isNull(dto.phone)) {
					String url = "tel:" + dto.phone;
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					// Starting an activity from a context that is not an activity needs NEW_TASK,
					// and the adapter's context may be of either kind.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});

		holder.message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag lives on the entry rather than the row, so the sent icon survives
				// scrolling. Nothing here sets it back to false.
				dto.flag = true;
				notifyDataSetChanged();
			}
		});

		// Both branches set the image so a recycled row never keeps the previous entry's icon.
		if (dto.flag) {
			holder.message.setImageResource(R.drawable.mail_message_courier_send);
		} else {
			holder.message.setImageResource(R.drawable.mail_message_courier);
		}
	}

	class ViewHolder {
		TextView id;
		TextView time;

		TextView name;
		TextView address;
		TextView phoneTv;
		TextView postTimeTv;
		ImageButton phone;
		ImageButton message;
	}
}
