/*
 * Binds MessageDto items to rows: newView keeps the title, date and content views in a holder set
 * as the row's tag, and holderView fills them from one message.
 */
package com.evdevel.beebox.activity.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.MBaseAdapter;
import com.evdevel.beebox.dto.MessageDto;
import com.evdevel.beebox.utils.DateUtil;

import java.util.List;

/**
 * Rows of MessageDto: title (bold while unread), time and content.
 */
public class NormalMessageAdapter extends MBaseAdapter {

	public NormalMessageAdapter(Context context, List<?> data) {
		super(context, data, R.layout.item_normal_message);
	}

	@Override
	protected void newView(View view) {
		ViewHolder holder = new ViewHolder();
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.date = (TextView) view.findViewById(R.id.date);
		holder.content = (TextView) view.findViewById(R.id.content);
		view.setTag(holder);
	}

	@Override
	protected void holderView(View view, Object itemObject) {
		ViewHolder holder = (ViewHolder) view.getTag();
		MessageDto m = (MessageDto) itemObject;
		holder.title.setText(m.title);
		// A message with no time shows an empty date and is not passed to the formatter.
		holder.date.setText(m.time == null ? "" : DateUtil.parseToString(m.time, "yyyy-MM-dd HH:mm"));
		holder.content.setText(m.content);
		// Set on every bind, not just for unread rows: a reused row must lose the bold text left
		// by an unread message when it shows a read one.
		holder.title.getPaint().setFakeBoldText(!m.read);
	}

	class ViewHolder {
		TextView title;
		TextView date;
		TextView content;
	}
}
