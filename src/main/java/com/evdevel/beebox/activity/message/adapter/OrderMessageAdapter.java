/*
 * Shows order notification rows in a list. The base adapter is given the item_order_message
 * layout. newView looks up the row's four text views once and keeps them in a ViewHolder set as
 * the row's tag. holderView later fills those views from a MessageDto, showing the title in bold
 * while the message is unread.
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

public class OrderMessageAdapter extends MBaseAdapter {

	public OrderMessageAdapter(Context context, List<?> data) {
		super(context, data, R.layout.item_order_message);
	}

	@Override
	protected void newView(View view) {
		ViewHolder holder = new ViewHolder();
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.date = (TextView) view.findViewById(R.id.date);
		holder.orderNo = (TextView) view.findViewById(R.id.order_no);
		holder.orderState = (TextView) view.findViewById(R.id.order_state);
		view.setTag(holder);
	}

	@Override
	protected void holderView(View view, Object itemObject) {
		// The holder saved by newView lets each rebind skip the findViewById lookups.
		ViewHolder holder = (ViewHolder) view.getTag();
		MessageDto m=(MessageDto) itemObject;
		holder.name.setText(m.title);
		// A null time clears the date that a recycled row last showed.
		if(m.time!=null){
			holder.date.setText(DateUtil.parseToString(m.time,"yyyy-MM-dd HH:mm"));
		}else{
			holder.date.setText("");
		}
		holder.orderState.setText(m.content);
		holder.orderNo.setText(m.oid);
		// Both branches set the bold flag because rows are reused: a row that was once unread
		// would otherwise stay bold for a read message.
		if(!m.read){
			holder.name.getPaint().setFakeBoldText(true);
		}else{
			holder.name.getPaint().setFakeBoldText(false);
		}
	}


	class ViewHolder {
		TextView name;
		TextView date;
		TextView orderNo;
		TextView orderState;
	}

}
