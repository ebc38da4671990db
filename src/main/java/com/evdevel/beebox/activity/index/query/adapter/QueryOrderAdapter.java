/*
 * Binds OrderDto orders to item_my_order_query rows and runs cancel and delete requests from them.
 * holderView picks the channel icon and label from originId and isPrepaid, the booking text from
 * preStatus, and the status icon and buttons from status. The cancel button opens an
 * OrderAlertDialog whose confirm calls getOrderDelete or getOrderCancel, and the pay button passes
 * the order as JSON to SubmitSucessActivity. Requests go through the hosting BasicActivity, with
 * its loading indicator shown, and a success invokes the Callback set by setCallback so the owner
 * can reload.
 */
package com.evdevel.beebox.activity.index.query.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.online.SubmitSucessActivity;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.base.MBaseAdapter;
import com.evdevel.beebox.dialog.OrderAlertDialog;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.order.OrderDto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryOrderAdapter extends MBaseAdapter {

	private Resources res;
	/**
	 * Cast once in the constructor, so creating the adapter with a context that is not a
	 * BasicActivity fails at once with ClassCastException.
	 */
	private BasicActivity activity;

    public QueryOrderAdapter(Context context, List<?> tmpObjs) {
        super(context, tmpObjs, R.layout.item_my_order_query);
		res = context.getResources();
		activity = (BasicActivity) context;
    }
	
	@Override
	protected void newView(View view) {
		ViewHolder viewHolder=new ViewHolder();
		viewHolder.sendTypeIv=(ImageView)view.findViewById(R.id.sendTypeIv);
		viewHolder.sendTypeTv = (TextView)view.findViewById(R.id.sendTypeTv);
		viewHolder.sendStateIv = (ImageView)view.findViewById(R.id.sendStateIv);
		viewHolder.name=(TextView)view.findViewById(R.id.name);
		viewHolder.phone=(TextView)view.findViewById(R.id.phone);
		viewHolder.time=(TextView)view.findViewById(R.id.time);
		viewHolder.beeboxLy = (LinearLayout) view.findViewById(R.id.beeboxLy);
		viewHolder.beeboxState = (TextView)view.findViewById(R.id.beeboxState);
		viewHolder.btnLy=(RelativeLayout)view.findViewById(R.id.btnLy);
		viewHolder.payBtn=(ImageButton)view.findViewById(R.id.payBtn);
		viewHolder.cancelBtn=(ImageButton)view.findViewById(R.id.cancelBtn);
		view.setTag(viewHolder);
	}
 
	@Override
	protected void holderView(View view, Object itemObject) {
		ViewHolder viewHolder=(ViewHolder) view.getTag();
		final OrderDto dto = (OrderDto) itemObject;
		// An originId containing "wx" selects the query_mm icon and labels; any other value
		// selects the app ones. originId must be non-null. A prepaid order (isPrepaid == 1) also
		// shows the booking row.
		if(dto.originId.contains("wx")){
			viewHolder.sendTypeIv.setImageResource(R.drawable.query_mm);
			if(dto.isPrepaid == 1) {
				viewHolder.sendTypeTv.setText(res.getString(R.string.my_order_mm_pre));
				viewHolder.beeboxLy.setVisibility(View.VISIBLE);
			} else {
				viewHolder.sendTypeTv.setText(res.getString(R.string.my_order_mm));
				viewHolder.beeboxLy.setVisibility(View.GONE);
			}
		}else{
			viewHolder.sendTypeIv.setImageResource(R.drawable.query_app);
			if(dto.isPrepaid == 1) {
				viewHolder.sendTypeTv.setText(res.getString(R.string.my_order_app_pre));
				viewHolder.beeboxLy.setVisibility(View.VISIBLE);
			} else {
				viewHolder.sendTypeTv.setText(res.getString(R.string.my_order_app));
				viewHolder.beeboxLy.setVisibility(View.GONE);
			}
		}
		// Reset to black on every bind, because case 3 below turns the text red and row views are
		// recycled.
		viewHolder.beeboxState.setTextColor(res.getColor(R.color.black));
		// Case 3 is the only booking state drawn in red.
		switch (dto.preStatus) {//0-未预约，1-预约中，2-预约成功，3-预约失败
			case 0:
				viewHolder.beeboxState.setText(res.getString(R.string.my_order_unbook));
				break;
			case 1:
				viewHolder.beeboxState.setText(res.getString(R.string.my_order_booking));
				break;
			case 2:
				viewHolder.beeboxState.setText(res.getString(R.string.my_order_book_success));
				break;
			case 3:
				viewHolder.beeboxState.setText(res.getString(R.string.my_order_book_fail));
				viewHolder.beeboxState.setTextColor(res.getColor(R.color.red));
		}
		// Defaults applied on every bind: button row hidden, status icon and pay button visible,
		// cancel image on the cancel button. Each status case then overrides only what differs, so
		// a recycled row does not keep another order's layout.
		viewHolder.btnLy.setVisibility(View.GONE);
		viewHolder.sendStateIv.setVisibility(View.VISIBLE);
		viewHolder.payBtn.setVisibility(View.VISIBLE);
		viewHolder.cancelBtn.setImageResource(R.drawable.my_order_cancel);
		// Status 0 shows pay and cancel, and status 1 shows cancel only. Statuses 4, 5, 6 and 8
		// show the delete image without pay. Statuses 2, 3, 7 and 9 show no buttons, and any
		// unknown value hides the status icon.
		switch(dto.status){
			case 0:
				viewHolder.btnLy.setVisibility(View.VISIBLE);
				viewHolder.sendStateIv.setImageResource(R.drawable.query_unpay);
				break;
			case 1:
				viewHolder.btnLy.setVisibility(View.VISIBLE);
				viewHolder.payBtn.setVisibility(View.GONE);
				viewHolder.sendStateIv.setImageResource(R.drawable.query_pay);
				break;
			case 2:
				viewHolder.sendStateIv.setImageResource(R.drawable.query_send);
				break;
			case 3:
				viewHolder.sendStateIv.setImageResource(R.drawable.query_sending);
				break;
			case 4:
				viewHolder.sendStateIv.setImageResource(R.drawable.query_has_sign);
				viewHolder.btnLy.setVisibility(View.VISIBLE);
				viewHolder.payBtn.setVisibility(View.GONE);
				viewHolder.cancelBtn.setImageResource(R.drawable.my_order_delete);
				break;
			case 5:
				viewHolder.sendStateIv.setImageResource(R.drawable.query_has_cancel);
				viewHolder.btnLy.setVisibility(View.VISIBLE);
				viewHolder.payBtn.setVisibility(View.GONE);
				viewHolder.cancelBtn.setImageResource(R.drawable.my_order_delete);
				break;
			case 6:
				viewHolder.sendStateIv.setImageResource(R.drawable.query_return);
				viewHolder.btnLy.setVisibility(View.VISIBLE);
				viewHolder.payBtn.setVisibility(View.GONE);
				viewHolder.cancelBtn.setImageResource(R.drawable.my_order_delete);
				break;
			case 7:
				viewHolder.sendStateIv.setImageResource(R.drawable.query_refund);
				viewHolder.btnLy.setVisibility(View.GONE);
				break;
			case 8:
				viewHolder.sendStateIv.setImageResource(R.drawable.query_has_refund);
				viewHolder.btnLy.setVisibility(View.VISIBLE);
				viewHolder.payBtn.setVisibility(View.GONE);
				viewHolder.cancelBtn.setImageResource(R.drawable.my_order_delete);
				break;
			case 9:
				viewHolder.sendStateIv.setImageResource(R.drawable.un_receiver);
				break;
			default:
				viewHolder.sendStateIv.setVisibility(View.INVISIBLE);
				break;
		}
		viewHolder.name.setText(dto.customerName);
		viewHolder.phone.setText(dto.customerMobile);
		viewHolder.time.setText(dto.orderTime);
		viewHolder.cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Status 4, 5 or 6 asks to confirm a delete; every other status asks to confirm a
				// cancel.
				if(dto.status == 4 || dto.status == 5 || dto.status == 6) {
					dialog = new OrderAlertDialog(context, R.string.my_order_delete_alert);
				} else {
					dialog = new OrderAlertDialog(context, R.string.my_order_cancel_alert);
				}
				dialog.setCallBack(new OrderAlertDialog.CallBack() {
					@Override
					public void callBack() {
						// The same status test is repeated here, so the request chosen matches the
						// prompt the user confirmed.
						if(dto.status == 4 || dto.status == 5|| dto.status == 6) {
							getOrderDelete(dto.orderId);
						} else {
							getOrderCancel(dto.orderId, dto.status);
						}
					}
					@Override
					public void cancel() {

					}
				});
				dialog.show();
			}
		});
		viewHolder.payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				// The whole order is serialized with JsonUtil under the key "dto"; the receiving
				// activity must decode the same type.
				String dtoJson = JsonUtil.toJson(dto);
				bundle.putString("dto", dtoJson);
				activity.startActivity(bundle, SubmitSucessActivity.class);
			}
		});
	}

	/**
	 * One field shared by every row; it holds only the dialog from the most recent click.
	 */
	private OrderAlertDialog dialog;

    class ViewHolder{
        ImageView sendTypeIv;
		TextView sendTypeTv;
		ImageView sendStateIv;
		TextView name;
		TextView phone;
		TextView time;
		LinearLayout beeboxLy;
		TextView beeboxState;
		RelativeLayout btnLy;
		ImageButton payBtn;
		ImageButton cancelBtn;
	 }
	
	@SuppressLint("SimpleDateFormat")
	private String formatDateTime(String milTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long time = Long.valueOf(milTime).longValue();
		return format.format(new Date(time));
	}

	/**
	 * Sends the order id through addSecRequest and shows the loading indicator until the response
	 * listener runs.
	 */
	private void getOrderCancel(final String id, final int status) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		activity.loading.show();
		activity.addSecRequest(params, "https://beebox-apps.example/order/cancel", new Response.Listener<JsonResult>() {
			@Override
			public void onResponse(JsonResult response) {
				activity.loading.dismiss();
				// checkStatusOk decides success. Status 1 gets a message that the cancellation is
				// being processed, and any other status gets a plain success message. On failure a
				// failure message is shown and the callback is skipped.
				if(response.checkStatusOk()) {
					if(status == 1) {
						activity.showToast("亲爱的客户，您已申请取消订单，我们正在为您处理，请耐心等待。");
					} else {
						activity.showToast("取消成功");
					}
					if(callback != null) {
						callback.callback();
					}
				} else {
					activity.showToast("取消订单失败");
				}
			}
		});
	}

	/**
	 * Same flow as getOrderCancel against the delete endpoint: on success it shows a deleted
	 * message and fires the callback.
	 */
	private void getOrderDelete(final String id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		activity.loading.show();
		activity.addSecRequest(params, "https://beebox-apps.example/order/delete", new Response.Listener<JsonResult>() {
			@Override
			public void onResponse(JsonResult response) {
				activity.loading.dismiss();
				if(response.checkStatusOk()) {
					activity.showToast("删除成功");
					if(callback != null) {
						callback.callback();
					}
				} else {
					activity.showToast("删除订单失败");
				}
			}
		});
	}


	/**
	 * Null until setCallback is called; while null, a successful cancel or delete notifies no one.
	 */
	private Callback callback;

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Invoked after a successful cancel or delete so the owner can refresh its list.
	 */
	public interface Callback {
		void callback();
	}

}
