/*
 * Binds SenderDto contacts to item_contact rows, showing name, phone and a combined address line.
 * A tip icon is shown on every row or on none, and the preferred contact gets a highlighted
 * background.
 */
package com.evdevel.beebox.activity.index.mail.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.MBaseAdapter;
import com.evdevel.beebox.dto.index.SenderDto;

import java.util.List;

public class ContactListAdapter extends MBaseAdapter{
	
	/**
	 * One flag covers all rows. setShowIv only stores it, so rows change the next time they are
	 * bound.
	 */
	private boolean showIv = false;

	class ViewHolder{
		TextView contactName,contactPhone,contactAddress;
		
		ImageView tipsTv;
	}
	
	public ContactListAdapter(Context context, List<?> data) {
		super(context, data, R.layout.item_contact);
	}

	@Override
	protected void newView(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.contactName = (TextView)convertView.findViewById(R.id.contactName);
		holder.contactPhone = (TextView)convertView.findViewById(R.id.contactPhone);
		holder.contactAddress = (TextView)convertView.findViewById(R.id.contactAddress);
		holder.tipsTv = (ImageView)convertView.findViewById(R.id.tipsTv);
		convertView.setTag(holder);
	}

	@Override
	protected void holderView(View convertView, Object itemObject) {
		// Both the icon visibility and the background are set on each path, so a reused row never
		// carries another contact's state.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		SenderDto dto = (SenderDto)itemObject;
		holder.contactName.setText(dto.username);
		holder.contactPhone.setText(dto.phone);
		// Every "|" is removed from region before the address is appended; for example, region
		// "A|B" and address "C" give "ABC".
		holder.contactAddress.setText(dto.region.replace("|", "")+dto.address);
		
		if(showIv)
			holder.tipsTv.setVisibility(View.VISIBLE);
		else
			holder.tipsTv.setVisibility(View.INVISIBLE);
		
		//联系人设为默认联系人后的背景颜色
		if(dto.preferred)
			convertView.setBackgroundResource(R.color.default_contract_color);
		else
			convertView.setBackgroundResource(R.color.white);
	}

	public void setShowIv(boolean showIv){
		this.showIv = showIv;
	}
}
