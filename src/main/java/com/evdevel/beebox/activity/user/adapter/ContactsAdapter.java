/*
 * Binds a list of contact items to rows of the item_contact layout, passing that layout id to
 * MBaseAdapter. newView stores the name, phone and address TextViews in a ViewHolder set as the
 * row's tag, so binding can fetch them without another findViewById.
 */
package com.evdevel.beebox.activity.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.MBaseAdapter;

import java.util.List;

public class ContactsAdapter extends MBaseAdapter {

	public ContactsAdapter(Context context, List<?> data) {
		super(context, data, R.layout.item_contact);
	}

	@Override
	protected void newView(View view) {
		ViewHolder holder=new ViewHolder();
		holder.name=(TextView)view.findViewById(R.id.contactName);
		holder.phone=(TextView)view.findViewById(R.id.contactPhone);
		holder.address=(TextView)view.findViewById(R.id.contactAddress);
		view.setTag(holder);
	}

	@Override
	protected void holderView(View view, Object itemObject) {
	}
	
	class ViewHolder{
		TextView name;
		TextView phone;
		TextView address;
	}

}
