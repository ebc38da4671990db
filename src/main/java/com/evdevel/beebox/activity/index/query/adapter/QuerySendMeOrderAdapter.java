/*
 * Binds mail records to list rows: newView looks up each child view of a row once and stores them
 * in a ViewHolder set as the row's tag, and holderView reads that tag back and fills the widgets
 * from a MailsDto. The carrier id decides the carrier label, icon and arrow, and the status code
 * decides the status icon. The mail number, receiver phone and time are copied straight from the
 * record.
 */
package com.evdevel.beebox.activity.index.query.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.MBaseAdapter;
import com.evdevel.beebox.dto.order.MailsDto;
import com.evdevel.beebox.utils.CheckUtil;

import java.util.List;

public class QuerySendMeOrderAdapter extends MBaseAdapter {

	@SuppressWarnings("unchecked")
	public QuerySendMeOrderAdapter(Context c, List<?> list) {
		// The row layout passed to the base adapter must contain every id that newView looks up.
		super(c, list, R.layout.item_order_send_me_query);

	}

	/**
	 * 生成View对象
	 * 
	 */
	@Override
	protected void newView(View convertView) {
		ViewHolder holder = new ViewHolder();

		holder.sendTypeIv = (ImageView) convertView
				.findViewById(R.id.sendTypeIv);
		holder.sendTypeTv = (TextView) convertView
				.findViewById(R.id.sendTypeTv);
		holder.sendStateIv = (ImageView) convertView
				.findViewById(R.id.sendStateIv);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.phone = (TextView) convertView.findViewById(R.id.phone);
		holder.time = (TextView) convertView.findViewById(R.id.time);
		holder.beeboxLy=(LinearLayout)convertView.findViewById(R.id.beeboxLy);
		holder.beeboxState=(TextView)convertView.findViewById(R.id.beeboxState);
		holder.btnLy = (RelativeLayout) convertView.findViewById(R.id.btnLy);
		holder.payBtn = (ImageButton) convertView.findViewById(R.id.payBtn);
		holder.cancelBtn = (ImageButton) convertView
				.findViewById(R.id.cancelBtn);
		holder.mailId = (TextView) convertView.findViewById(R.id.mailId);
		holder.arrowIm = (ImageView) convertView.findViewById(R.id.arrowIm);
		// Keeping the holder as the tag lets holderView reuse these lookups instead of calling
		// findViewById on every bind.
		convertView.setTag(holder);
	}

	/**
	 * 布局Item
	 * 
	 */
	@Override
	protected void holderView(View convertView, Object obj) {
		// Relies on the tag set in newView; a row without it would leave holder null and fail on
		// the first field access.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		MailsDto dto = (MailsDto) obj;

		// Carrier id "1" gets the fixed postal label and icon and shows the arrow. Any other id
		// shows the record's own carrier name with a generic icon. In that case the arrow is
		// INVISIBLE, not GONE, so it still keeps its space in the row.
		if (CheckUtil.checkEquels(dto.lgtscompId, "1")) {
			holder.sendTypeTv.setText("邮政");
			holder.sendTypeIv.setImageResource(R.drawable.order_postal);
			//可以点击，弹出详情
			holder.arrowIm.setVisibility(View.VISIBLE);
		} else {
			holder.sendTypeTv.setText(dto.lgtscompName);
			holder.sendTypeIv.setImageResource(R.drawable.order_other_company);
			//不可以点击
			holder.arrowIm.setVisibility(View.INVISIBLE);
		}
		//s1:未处理,s2:已接收,s3:已退件,s4:正在配送,s5:已送达,s6:已退回
		if (CheckUtil.checkEquels(dto.status, "s1")) {
			// Each code from s1 to s6 picks its own icon. Any other code, including null, matches
			// no branch and leaves the icon unchanged.
			holder.sendStateIv.setImageResource(R.drawable.state_unready);
		} else if (CheckUtil.checkEquels(dto.status, "s2")) {
			holder.sendStateIv.setImageResource(R.drawable.state_already);
		} else if (CheckUtil.checkEquels(dto.status, "s3")) {
			holder.sendStateIv.setImageResource(R.drawable.order_post_back);
		} else if (CheckUtil.checkEquels(dto.status, "s4")) {
			holder.sendStateIv.setImageResource(R.drawable.order_post_send);
		} else if (CheckUtil.checkEquels(dto.status, "s5")) {
			holder.sendStateIv.setImageResource(R.drawable.order_post_rec);
		} else if (CheckUtil.checkEquels(dto.status, "s6")) {
			holder.sendStateIv.setImageResource(R.drawable.order_post_return);
		}
		//mailNo
		holder.mailId.setText(dto.mailNo);
		//receiverTel
		holder.name.setText(dto.receiverTel);
		//processTime
		holder.time.setText(dto.processTime);
	

	}

	/**
	 * Holds a row's child views, filled once in newView and read back by holderView through the
	 * row tag.
	 */
	class ViewHolder {
		ImageView sendTypeIv; // 快递公司
		TextView sendTypeTv; // 文字类型
		ImageView sendStateIv; // 发送状态
		TextView mailId; // 快递编号
		TextView name; // 姓名
		TextView phone; // 电话
		TextView time; // 时间
		LinearLayout beeboxLy;//状态区域
		TextView beeboxState;//蜂箱状态
		RelativeLayout btnLy; // 按钮区
		ImageButton payBtn; // 支付按钮
		ImageButton cancelBtn; // 取消按钮
		/**
		 * Visible only for carrier id "1" and invisible for every other carrier.
		 */
		ImageView arrowIm;
	}
}
