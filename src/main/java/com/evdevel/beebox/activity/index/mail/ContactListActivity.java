/*
 * Lists the user's saved senders or receivers from the server. The RequestCode extra picks the
 * list endpoint and the delete endpoint (1 for senders, any other value for receivers). The title
 * bar's right button opens SenderInfoActivity to add a contact. A tap on a row either opens that
 * contact for editing or returns it to the caller, as the itemClick extra says. Any RESULT_OK that
 * comes back reloads the whole list, so added and edited rows appear without merging them here.
 */
package com.evdevel.beebox.activity.index.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.index.mail.adapter.ContactListAdapter;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dialog.AlertDialog;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.index.SenderDto;
import com.evdevel.beebox.utils.ContantsUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 寄件人（RequestCode 1）或收件人（RequestCode 2）列表。itemClick：点一行进入编辑，否则把该行作为
 * "SenderDto" 返回给调用者；ManagerIn：每行显示编辑标记。长按一行删除。
 */
public class ContactListActivity extends BasicActivity implements View.OnClickListener {

	/**
	 * onActivityResult does not tell these two codes apart; it reloads on any success.
	 */
	private final int addRequestCode = 1;
	private final int editRequestCode = 2;
	@ViewInject(id = R.id.contactListView)
	private ListView contactListView;
	@ViewInject(id = R.id.emptyTv)
	private TextView emptyTv;
	/**
	 * Filled by loadList and shortened by delete; each change is followed by notifyDataSetChanged.
	 */
	private List<SenderDto> data = new ArrayList<SenderDto>();
	private ContactListAdapter adapter;
	/**
	 * 1 for senders, any other value for receivers; it is passed on to SenderInfoActivity as its
	 * RequestCode.
	 */
	private int contactType;
	private boolean itemClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_list_layout);
		initTitleBar("添加");
		Bundle bundle = getIntent().getExtras();
		// getExtras() is used without a null check, so callers must always pass a bundle.
		contactType = bundle.getInt("RequestCode");
		itemClick = bundle.getBoolean("itemClick", false);
		titleView.setText(bundle.getString("title"));
		rightBtn.setOnClickListener(this);
		adapter = new ContactListAdapter(context, data);
		// ManagerIn only turns on the edit mark on each row; what a tap does is still decided by
		// itemClick.
		adapter.setShowIv(bundle.getBoolean("ManagerIn", false));
		contactListView.setAdapter(adapter);
		contactListView.setEmptyView(emptyTv);
		contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle b = new Bundle();
				b.putSerializable("SenderDto", data.get(position));
				if (itemClick) {
					b.putInt("RequestCode", contactType);
					b.putBoolean("PreMail", getIntent().getBooleanExtra("PreMail", false));
					startForResult(b, editRequestCode, SenderInfoActivity.class);
				} else {
					// Returns the tapped contact to the caller under the key SenderDto and closes
					// this screen.
					finishResult(new Intent().putExtras(b));
				}
			}
		});
		contactListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				AlertDialog alert = new AlertDialog(context, "确定删除该联系人吗？");
				alert.setCallBack(new AlertDialog.CallBack() {
					@Override
					public void callBack() {
						delete(data.get(position));
					}

					@Override
					public void cancel() {
					}
				});
				alert.show();
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
		});
		loadList();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titlebar_rightBtn) {
			Bundle b = new Bundle();
			b.putInt("RequestCode", contactType);
			b.putBoolean("PreMail", getIntent().getBooleanExtra("PreMail", false));
			startForResult(b, addRequestCode, SenderInfoActivity.class);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled add or edit leaves the list as it is.
		if (resultCode == RESULT_OK) {
			loadList();
		}
	}

	private void loadList() {
		loading.show();
		addSecRequest(new HashMap<String, Object>(),
				contactType == 1 ? ContantsUtil.LIST_SEND_USER : ContantsUtil.LIST_RECIPIENT_USER,
				new Response.Listener<JsonResult>() {
					@Override
					public void onResponse(JsonResult response) {
						loading.dismiss();
						if (response.checkStatusOk()) {
							// The list is cleared only on success, so a failed request keeps the
							// rows already shown.
							data.clear();
							data.addAll(response.get(new TypeToken<List<SenderDto>>() {
							}));
							adapter.notifyDataSetChanged();
						} else {
							showToast("请求失败，请检查网络链接");
						}
					}
				});
	}

	private void delete(final SenderDto dto) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", dto.id);
		loading.show();
		addSecRequest(params, contactType == 1 ? ContantsUtil.DELETE_SEND_USER : ContantsUtil.DELETE_RECIPIENT_USER,
				new Response.Listener<JsonResult>() {
					@Override
					public void onResponse(JsonResult response) {
						loading.dismiss();
						if (response.checkStatusOk()) {
							// The row is removed locally only after the server confirms, and the
							// list is not reloaded.
							data.remove(dto);
							adapter.notifyDataSetChanged();
						} else {
							showToast("删除失败");
						}
					}
				});
	}
}
