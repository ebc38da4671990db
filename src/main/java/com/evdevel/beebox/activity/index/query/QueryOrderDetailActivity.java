/*
 * Shows the details of one shipment, built from a JSON extra that holds either an OrderDto or a
 * MailsDto, then adds tracking events and sender data from server calls. onCreate sets the layout
 * and title bar, then initActivity parses the extra, fills the views and starts findByPost and,
 * for an order, favList. The asynchronous callbacks share the fields dto, mailsDto, showsOrder and
 * rightBtn. findByPost's callback picks its target object by showsOrder. The title-bar button's
 * label, set by favList, favSave and favDelete, is what onClick reads to choose between adding and
 * removing the follow. A long press on the main layout copies the order's basic fields to the
 * clipboard.
 */
package com.evdevel.beebox.activity.index.query;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response.Listener;
import com.google.gson.reflect.TypeToken;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.index.query.adapter.ExpressDetailAdapter;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.FavPostDto;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.PackageInfoDto;
import com.evdevel.beebox.dto.order.MailsDto;
import com.evdevel.beebox.dto.order.OrderDto;
import com.evdevel.beebox.dto.order.OrderGetResponse;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.utils.StringUtil;
import com.evdevel.beebox.widget.NListView;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click and long-click listener; initActivity registers it on the
 * title-bar right button and on the main layout.
 */
public class QueryOrderDetailActivity extends BasicActivity implements OnClickListener,OnLongClickListener{
	@ViewInject(id=R.id.sendCodeLv)
	private LinearLayout sendCodeLayout;
	@ViewInject(id = R.id.sendName)
	private TextView sendName;
	@ViewInject(id = R.id.sendPhone)
	private TextView sendPhone;
	@ViewInject(id = R.id.sendAddr)
	private TextView sendAddr;
	@ViewInject(id = R.id.recName)
	private TextView recName;
	@ViewInject(id = R.id.recPhone)
	private TextView recPhone;
	@ViewInject(id = R.id.recAddr)
	private TextView recAddr;
	@ViewInject(id = R.id.itemName)
	private TextView itemName;
	@ViewInject(id = R.id.itemSize)
	private TextView itemSize;
	@ViewInject(id = R.id.itemWeight)
	private TextView itemWeight;
	@ViewInject(id = R.id.itemWeightLabel)
	private TextView itemWeightLabel;
	
	@ViewInject(id = R.id.itemPrice)
	private TextView itemPrice;
	@ViewInject(id = R.id.payPrice)
	private TextView payPrice;
	@ViewInject(id = R.id.bookId)
	private TextView bookId;
	@ViewInject(id = R.id.beeboxName)
	private TextView beeboxName;
	@ViewInject(id = R.id.beeboxAddr)
	private TextView beeboxAddr;
	@ViewInject(id = R.id.beeboxTime)
	private TextView beeboxTime;
	@ViewInject(id = R.id.postId)
	private TextView postId;
	@ViewInject(id = R.id.logisticsList)
	private NListView logisticsList;
	@ViewInject(id = R.id.logisticsLy)
	private LinearLayout logisticsLy;
	@ViewInject(id = R.id.bookIdLy)
	private LinearLayout bookIdLy;
	@ViewInject(id = R.id.itemDetailLy)
	private LinearLayout itemDetailLy;
	@ViewInject(id = R.id.postLy)
	private LinearLayout postLy;
	@ViewInject(id = R.id.beeboxLy)
	private LinearLayout beeboxLy;
	@ViewInject(id = R.id.mLinearLayout)
	private LinearLayout mLinearLayout;

	@ViewInject(id = R.id.sendCode)
	private TextView sendCode;
	/**
	 * Cached in initActivity and read by the network callbacks and onClick to get the follow and
	 * cancel labels.
	 */
	private Resources res;
	/**
	 * Set from the "dto" extra or by getOrderGet's callback; it stays null when the screen opens
	 * from a MailsDto only, which makes onClick and the long-press copy do nothing.
	 */
	private OrderDto dto;
	private MailsDto mailsDto;
	private ExpressDetailAdapter adapter;
	private boolean showsOrder = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initActivity runs only after the layout and title bar are set up, because it writes to
		// the view fields and to rightBtn.
		setContentView(R.layout.activity_query_order_detail_layout);
		initTitleBar("");
		initActivity();
	}

	/**
	 * Fills the screen from one of two extras: "dto" (an OrderDto) or "MailsDto". Both are read in
	 * that order, so when both are present the MailsDto values overwrite the shared fields and
	 * showsOrder ends up false.
	 */
	private void initActivity() {
		res = getResources();
		Bundle bundle = this.getIntent().getExtras();
		String dtoJson;
		if (bundle != null) {
			dtoJson = bundle.getString("dto");
			if (!CheckUtil.isNull(dtoJson)) {
				// showsOrder tells the findByPost callback which object gets the tracking events. It is
				// read when the response arrives, not when the request is sent.
				showsOrder = true;
				dto = JsonUtil.fromJson(dtoJson, OrderDto.class);
				if (CheckUtil.isNull(dto.mailNo)) {
					postLy.setVisibility(View.GONE);
				} else {
					postLy.setVisibility(View.VISIBLE);
					postId.setText(dto.mailNo);
					findByPost(dto.mailNo);
				}
				bookId.setText(dto.orderId);
				sendName.setText(dto.senderName);
				sendPhone.setText(dto.senderMobile);
				// Addresses are stored with "|" between their parts; the separators are removed
				// for display, and a missing address shows empty.
				sendAddr
						.setText(dto.senderAddr == null ? "" : dto.senderAddr.replace("|", ""));
				recName.setText(dto.customerName);
				recPhone.setText(dto.customerMobile);
				recAddr.setText(dto.customerAddr == null ? "" : dto.customerAddr
						.replace("|", ""));
				itemName.setText(dto.goods);
				// Only box types 2, 3 and 4 get a size label (小, 中, 大); any other value leaves
				// itemSize with whatever text the layout gave it.
				switch (StringUtil.toInt(dto.boxType)) {
				case 2:
					itemSize.setText("小");
					break;
				case 3:
					itemSize.setText("中");
					break;
				case 4:
					itemSize.setText("大");
					break;
				}
				// When the recipient address contains 广州, both the weight label and its value are
				// hidden; otherwise a weight of "2.5" is shown as "2.5kg" and an empty weight
				// shows （无）.
				if (dto.customerAddr != null
						&& dto.customerAddr.contains("广州")) {
					itemWeightLabel.setVisibility(View.GONE);
					itemWeight.setVisibility(View.GONE);
				} else {
					itemWeight
							.setText(CheckUtil.isNull(dto.weight) ? "（无）" : dto.weight + "kg");
				}
				// A zero insurance value shows the （无） placeholder instead of an amount.
				itemPrice.setText(dto.insurance == 0 ? "（无）"
						: dto.insurance + "元");
				// A zero payFee shows 预付费 whatever the insurance is; otherwise the label is the
				// sum, so payFee 12 with insurance 3 shows 15 followed by 元.
				payPrice.setText(dto.payFee == 0 ? "预付费"
						: (dto.payFee + dto.insurance) + "元");
				// The pickup-terminal block is shown only when preStatus is exactly 2.
				if (dto.preStatus == 2) {
					beeboxLy.setVisibility(View.VISIBLE);
					beeboxName.setText(dto.terminalName);
					beeboxAddr.setText(dto.terminalAddr);
					beeboxTime.setText(dto.preTime);
				} else
					beeboxLy.setVisibility(View.GONE);

				// The follow button appears for every status except 0 and 5, but its label is
				// filled in only by favList, which runs only when there is a waybill number.
				if (dto.status != 0 && dto.status != 5) {
					rightBtn.setVisibility(View.VISIBLE);
					if (!CheckUtil.isNull(dto.mailNo))
						favList(dto.mailNo);
				}
				// Only null hides the send-code row; an empty string still shows the row with no
				// text.
				if (dto.sendCode == null) {
					sendCodeLayout.setVisibility(View.GONE);
				} else {
					this.sendCode.setText(dto.sendCode);
					sendCodeLayout.setVisibility(View.VISIBLE);
				}
			}

			// This branch hides the order-id and item blocks and never makes the follow button
			// visible, so it can be followed only through an order.
			dtoJson = bundle.getString("MailsDto");
			if (!CheckUtil.isNull(dtoJson)) {
				showsOrder = false;
				mailsDto = JsonUtil.fromJson(dtoJson, MailsDto.class);
				if (CheckUtil.isNull(mailsDto.mailNo)) {
					postLy.setVisibility(View.GONE);
				} else {
					postLy.setVisibility(View.VISIBLE);
					postId.setText(mailsDto.mailNo);
					findByPost(mailsDto.mailNo);
				}
				bookIdLy.setVisibility(View.GONE);
				itemDetailLy.setVisibility(View.GONE);
				sendName.setText(mailsDto.sender);
				sendPhone.setText(mailsDto.senderTel);
				sendAddr.setText(mailsDto.senderAddr == null ? "" : mailsDto.senderAddr
						.replace("|", ""));
				recName.setText(mailsDto.receiver);
				recPhone.setText(mailsDto.receiverTel);
				recAddr.setText(mailsDto.receiverAddr==null?"":mailsDto.receiverAddr
						.replace("|", ""));
				beeboxLy.setVisibility(View.GONE);
			}
		}

		// Listeners are attached even when the intent has no extras; both handlers then do nothing
		// because dto is null.
		rightBtn.setOnClickListener(this);
		mLinearLayout.setOnLongClickListener(this);
	}

	/**
	 * 快递关注列表
	 */
	private void favList(final String mailId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", "0");
		addSecRequest(params, "https://api.example/favorite/list",
				new Listener<JsonResult>() {
					@Override
					public void onResponse(JsonResult response) {
						if (response.checkStatusOk()) {
							List<FavPostDto> list = response
									.get(new TypeToken<ArrayList<FavPostDto>>() {
									});
							if (list != null && list.size() > 0) {
								// The return on the first match stops the callback before the
								// fallback follow label below is applied.
								for (FavPostDto dto : list) {
									if (dto.object != null)
										if (CheckUtil.checkEquels(mailId,
												dto.object._id)) {
											rightBtn.setText(res
													.getString(R.string.cancel_attention_text));
											return;
										}
								}
							}
							rightBtn.setText(res
									.getString(R.string.attention));
						}
					}

				});
	}

	/**
	 * 快递关注添加
	 */
	private void favSave(String oid) {
		loading.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oid", oid);
		params.put("type", "0");
		addSecRequest(params, "https://api.example/favorite/save",
				new Listener<JsonResult>() {
					@Override
					public void onResponse(JsonResult response) {
						loading.dismiss();
						if (response.checkStatusOk()) {
							rightBtn.setText(res
									.getString(R.string.cancel_attention_text));
						} else
							showToast("关注失败");
					}

				});
	}

	/**
	 * 快递关注删除
	 */
	private void favDelete(String oid) {
		loading.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oid", oid);
		params.put("type", "0");
		addSecRequest(params, "https://api.example/favorite/delete",
				new Listener<JsonResult>() {
					@Override
					public void onResponse(JsonResult response) {
						loading.dismiss();
						if (response.checkStatusOk()) {
							rightBtn.setText(res
									.getString(R.string.attention));
						} else
							showToast("删除失败");
					}

				});
	}

	/*
	 * 查询物流信息
	 */
	private void findByPost(String id) {

		loading.show();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		addSecRequest(params, "https://api.example/post/get",
				new Listener<JsonResult>() {

					@Override
					public void onResponse(JsonResult response) {
						Log.e("data----", JsonUtil.toJson(response));
						loading.dismiss();
						if (response.checkStatusOk()) {
							PackageInfoDto dto = response
									.get(PackageInfoDto.class);
							if (dto != null) {
								// Null events become an empty list so the size check below is
								// safe; the logistics block is shown only when at least one event
								// exists.
								if (showsOrder) {
									QueryOrderDetailActivity.this.dto.list = dto.events;
									if (QueryOrderDetailActivity.this.dto.list == null)
										QueryOrderDetailActivity.this.dto.list = new ArrayList<>();
									if (QueryOrderDetailActivity.this.dto.list.size() > 0) {
										logisticsLy.setVisibility(View.VISIBLE);
										adapter = new ExpressDetailAdapter(
												context,
												QueryOrderDetailActivity.this.dto.list);
										logisticsList.setAdapter(adapter);
									} else
										logisticsLy.setVisibility(View.GONE);
								} else {
									mailsDto.list = dto.events;
									if (mailsDto.list == null)
										mailsDto.list = new ArrayList<>();
									if (mailsDto.list.size() > 0) {
										logisticsLy.setVisibility(View.VISIBLE);
										adapter = new ExpressDetailAdapter(
												context, mailsDto.list);
										logisticsList.setAdapter(adapter);
									} else
										logisticsLy.setVisibility(View.GONE);
								}
								// Sender data from the tracking result replaces what initActivity
								// set, because this callback runs after initActivity has finished.
								if (dto.sender != null) {
									sendName.setText(dto.sender.username);
									sendPhone.setText(dto.sender.phone);
									sendAddr.setText(dto.sender.address == null ? ""
											: dto.sender.address.replace(
													"|", ""));
								}
							}
						}

					}

				});
	}

	/**
	 * Looks up an order by id and does nothing for a null id. When the reply status is "1" and
	 * holds orders, the first order replaces dto, and the sender views are refreshed only if that
	 * order has a sender mobile.
	 */
	private void getOrderGet(String id) {
		if (id != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);

			loading.show();

			addSecRequest(params, "https://api.example/order/get",
					new Listener<JsonResult>() {

						@Override
						public void onResponse(JsonResult response) {
							loading.dismiss();
							if (response.checkStatusOk()) {
								OrderGetResponse answer = response
										.get(OrderGetResponse.class);
								if ("1".equals(answer.status)) {
									// An empty order list shows 未找到相应订单记录 and leaves dto as it
									// was.
									if (answer.orders.size() == 0) {
										showToast("未找到相应订单记录");
									} else {
										dto = answer.orders.get(0);
										if (!CheckUtil.isNull(dto.senderMobile)) {
											sendName.setText(dto.senderName);
											sendPhone
													.setText(dto.senderMobile);
											sendAddr
													.setText(dto.senderAddr == null ? ""
															: dto.senderAddr
																	.replace(
																			"|",
																			""));
										}
									}
								} else
									showToast(answer.message);
							} else
								showToast("获取订单信息失败");
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_rightBtn:
			if (!CheckUtil.isNull(dto) && !CheckUtil.isNull(dto.mailNo))
				if (CheckUtil.checkEquels(rightBtn.getText(), res
						.getString(R.string.attention)))
					favSave(dto.mailNo);
				else
					favDelete(dto.mailNo);
			break;
		}
	}
	
	/**
	 * Callers must ensure dto is non-null, as onLongClick does. The waybill line is added only
	 * when mailNo is non-empty; the other fields are always added, one per line, with the "|"
	 * separators removed from the addresses.
	 */
	private void copyMsg()
	{
		StringBuilder builder=new StringBuilder();
		if (!CheckUtil.isNull(dto.mailNo))
			builder.append("运单号："+        dto.mailNo+"\n");
		builder.append("订单号："+        dto.orderId+"\n");
		builder.append("寄件人姓名："+        dto.senderName+"\n");
		builder.append("寄件人电话："+        dto.senderMobile+"\n");
		builder.append("寄件人地址："+        (dto.senderAddr == null ? "" : dto.senderAddr.replace("|", ""))+"\n");
		builder.append("收件人姓名："+        dto.customerName+"\n");
		builder.append("收件人电话："+        dto.customerMobile+"\n");
		builder.append("收件人地址："+        (dto.customerAddr == null ? "" : dto.customerAddr.replace("|", ""))+"\n");
		// The clip's label is 复制订单 and its text is the built summary; a toast confirms the copy.
		ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE); 
		cmb.setPrimaryClip(ClipData.newPlainText("复制订单", builder.toString()));
		showToast("已复制订单基本信息到剪贴板");
	}

	@Override
	public boolean onLongClick(View v) {
		if (!CheckUtil.isNull(dto))
			copyMsg();
		// Always returns true, so the long press is consumed even when there is no order to copy.
		return true;
	}
}
