/*
 * Lets the user fill in a pre-paid mail order: pick a sender and a recipient, choose the item
 * type, add remarks, then hand everything to BeeboxSenderActivity. On creation it reads the order
 * id, price and size from the launching intent and starts two background list requests that may
 * pre-fill each party with its first contact marked preferred. The contact list screen reports a
 * chosen contact through onActivityResult, and a choice made there is never overwritten by a late
 * list response. Submission is refused until both parties and an item type are set.
 */
package com.evdevel.beebox.activity.index.mail;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.online.TypeDialog;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.index.SenderDto;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MailActivity extends BasicActivity implements View.OnClickListener {

	@ViewInject(id = R.id.idTv)
	private TextView idTv;
	@ViewInject(id = R.id.senderBtn)
	private RelativeLayout senderBtn;
	@ViewInject(id = R.id.senderContactName)
	private TextView senderContactName;
	@ViewInject(id = R.id.senderContactPhone)
	private TextView senderContactPhone;
	@ViewInject(id = R.id.senderContactAddress)
	private TextView senderContactAddress;
	@ViewInject(id = R.id.senderHintTv)
	private TextView senderHintTv;
	@ViewInject(id = R.id.senderInfoLy)
	private LinearLayout senderInfoLy;
	@ViewInject(id = R.id.addresseeBtn)
	private RelativeLayout addresseeBtn;
	@ViewInject(id = R.id.addresseeContactName)
	private TextView addresseeContactName;
	@ViewInject(id = R.id.addresseeContactPhone)
	private TextView addresseeContactPhone;
	@ViewInject(id = R.id.addresseeContactAddress)
	private TextView addresseeContactAddress;
	@ViewInject(id = R.id.addresseeHintTv)
	private TextView addresseeHintTv;
	@ViewInject(id = R.id.addresseeInfoLy)
	private LinearLayout addresseeInfoLy;
	@ViewInject(id = R.id.sustenanceEt)
	private TextView sustenanceEt;
	@ViewInject(id = R.id.remarksEt)
	private EditText remarksEt;
	@ViewInject(id = R.id.agentBtn)
	private Button agentBtn;
	@ViewInject(id = R.id.beeboxBtn)
	private Button beeboxBtn;

	/**
	 * Order id from the launching intent; it is shown in idTv and passed on as "id" when
	 * submitting.
	 */
	private String preCode;
	/**
	 * Null until chosen in the contact list or pre-filled from the preferred sender; the submit
	 * check and the auto-fill both test it for null.
	 */
	private SenderDto sender;
	/**
	 * Same role as sender, but the auto-fill path may set it back to null when the preferred
	 * contact fails the region check.
	 */
	private SenderDto recipient;
	private Double price;
	private String size;
	/**
	 * Separates the two onActivityResult callbacks; distinct from the "RequestCode" extra (1 or 2)
	 * sent to the list screen.
	 */
	private final int senderRequestCode = 1000;
	private final int addresseeRequestCode = 2000;
	private Resources res;
	private TypeDialog typeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_layout);
		res = getResources();
		initTitleBar("");
		initActivity();
	}

	/**
	 * Reads the intent extras before wiring listeners and firing both list requests, so preCode is
	 * already set when idTv is filled.
	 */
	private void initActivity() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			preCode = bundle.getString("id");
			price = bundle.getDouble("price");
			size = bundle.getString("size");
		}
		senderBtn.setOnClickListener(this);
		addresseeBtn.setOnClickListener(this);
		agentBtn.setOnClickListener(this);
		beeboxBtn.setOnClickListener(this);
		sustenanceEt.setOnClickListener(this);
		loadSenderList();
		loadRecipientList();
		idTv.setText(preCode);
	}

	/**
	 * Only RESULT_OK replies are handled; any other result leaves the current sender and recipient
	 * as they were.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == senderRequestCode) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					sender = (SenderDto) bundle.getSerializable("SenderDto");
					if (sender != null) {
						// Swaps the placeholder hint for the detail block the first time a contact
						// is set, so later picks only update the text.
						if (senderHintTv.getVisibility() == View.VISIBLE) {
							senderHintTv.setVisibility(View.INVISIBLE);
							senderInfoLy.setVisibility(View.VISIBLE);
						}
						senderContactName.setText(sender.username);
						senderContactPhone.setText(sender.phone);
						// The "|" separators are stripped and region and address are joined
						// directly, e.g. region "A|B" and address "C|D" show as "ABCD".
						senderContactAddress.setText(sender.region.replace("|", "")
								+ sender.address.replace("|", ""));
					}
				}
			} else if (requestCode == addresseeRequestCode) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					recipient = (SenderDto) bundle.getSerializable("SenderDto");
					if (recipient != null) {
						if (addresseeHintTv.getVisibility() == View.VISIBLE) {
							addresseeHintTv.setVisibility(View.INVISIBLE);
							addresseeInfoLy.setVisibility(View.VISIBLE);
						}
						addresseeContactName.setText(recipient.username);
						addresseeContactPhone.setText(recipient.phone);
						addresseeContactAddress.setText(recipient.region.replace("|", "")
								+ recipient.address.replace("|", ""));
					}
				}
			}
		}
	}

	/**
	 * Routes each tappable view; the two contact buttons open the same list screen with different
	 * titles and request codes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.senderBtn:
			Bundle senderBundle = new Bundle();
			senderBundle.putInt("RequestCode", 1);
			senderBundle.putBoolean("PreMail", true);
			if (sender != null) {
				// The current pick is sent along as "selectedDto" so the list screen can start
				// with it selected.
				senderBundle.putSerializable("selectedDto", sender);
			}
			senderBundle.putString("title", res.getString(R.string.sender_list_text));
			startForResult(senderBundle, senderRequestCode, ContactListActivity.class);
			break;
		case R.id.addresseeBtn:
			Bundle addresseBundle = new Bundle();
			addresseBundle.putInt("RequestCode", 2);
			addresseBundle.putBoolean("PreMail", true);
			if (recipient != null) {
				addresseBundle.putSerializable("selectedDto", recipient);
			}
			addresseBundle.putString("title", res.getString(R.string.recipient_list_text));
			startForResult(addresseBundle, addresseeRequestCode, ContactListActivity.class);
			break;
		case R.id.agentBtn:
			startActivity(null, AgentSenderActivity.class);
			break;
		case R.id.sustenanceEt:
			openTypeDialog();
			break;
		case R.id.beeboxBtn:
			// Both parties must be set and the trimmed item name must be non-empty; otherwise a
			// toast is shown and nothing starts.
			if (sender != null && recipient != null) {
				if (!CheckUtil.isNull(sustenanceEt.getText().toString().trim())) {
					Bundle bundle = new Bundle();
					bundle.putString("id", preCode);
					bundle.putString("sid", sender.id);
					bundle.putString("rid", recipient.id);
					bundle.putString("name", sustenanceEt.getText().toString().trim());
					bundle.putString("note", remarksEt.getText().toString().trim());
					// price comes from the launching intent and is forwarded unchanged with size,
					// so the next screen gets the same values this one received.
					bundle.putDouble("price", price);
					bundle.putString("size", size);
					startActivity(bundle, BeeboxSenderActivity.class);
				} else {
					showToast("请填写寄递物品名称");
				}
			} else {
				showToast("请填写寄件人和收件人");
			}
			break;
		}
	}

	/**
	 * Fetches the sender contacts with an empty parameter map; the loading indicator shown here is
	 * dismissed in the callback on either outcome.
	 */
	private void loadSenderList() {
		Map<String, Object> params = new HashMap<String, Object>();
		loading.show();
		addSecRequest(params, "https://api.example/sender/list", new Response.Listener<JsonResult>() {

			@Override
			public void onResponse(JsonResult response) {
				loading.dismiss();
				if (response.checkStatusOk()) {
					List<SenderDto> datas = response
							.get(new TypeToken<List<SenderDto>>() {
							});
					SenderDto preferredDto = null;
					// Only the first contact flagged preferred is used; later preferred entries
					// are ignored.
					for (SenderDto dto : datas) {
						if (dto.preferred) {
							preferredDto = dto;
							break;
						}
					}
					// without a preferred contact, or with a sender already picked, the current
					// selection is left untouched
					if (preferredDto == null || sender != null) {
						return;
					}
					sender = preferredDto;
					if (sender != null) {
						if (senderHintTv.getVisibility() == View.VISIBLE) {
							senderHintTv.setVisibility(View.INVISIBLE);
							senderInfoLy.setVisibility(View.VISIBLE);
						}
						senderContactName.setText(sender.username);
						senderContactPhone.setText(sender.phone);
						// Unlike the manual-pick path, only the region has "|" removed here; the
						// address is appended as received.
						senderContactAddress.setText(sender.region.replace("|", "")
								+ sender.address);
					}
				} else {
					showToast("请求失败，请检查网络链接");
				}
			}

		});
	}

	/**
	 * Works like loadSenderList, but the preferred recipient must also pass a region check before
	 * it is accepted.
	 */
	private void loadRecipientList() {
		Map<String, Object> params = new HashMap<String, Object>();
		loading.show();
		addSecRequest(params, "https://api.example/recipient/list", new Response.Listener<JsonResult>() {

			@Override
			public void onResponse(JsonResult response) {
				loading.dismiss();
				if (response.checkStatusOk()) {
					List<SenderDto> datas = response
							.get(new TypeToken<List<SenderDto>>() {
							});
					SenderDto preferredDto = null;
					for (SenderDto dto : datas) {
						if (dto.preferred) {
							preferredDto = dto;
							break;
						}
					}
					// without a preferred contact, or with a recipient already picked, the current
					// selection is left untouched
					if (preferredDto == null || recipient != null) {
						return;
					}
					recipient = preferredDto;
					if (recipient != null) {
						// The preferred recipient is accepted only if its region, with "|"
						// removed, contains this fixed region string; otherwise a toast is shown.
						if (recipient.region.replace("|", "").contains("广东省广州市")) {
							if (addresseeHintTv.getVisibility() == View.VISIBLE) {
								addresseeHintTv.setVisibility(View.INVISIBLE);
								addresseeInfoLy.setVisibility(View.VISIBLE);
							}
							addresseeContactName.setText(recipient.username);
							addresseeContactPhone.setText(recipient.phone);
							addresseeContactAddress.setText(recipient.region.replace("|", "")
									+ recipient.address);
						} else {
							showToast("预付费收件人必须在广州地区");
							// Clears the rejected contact so the submit check still asks for a
							// recipient and the hint stays visible.
							recipient = null;
						}
					}
				} else {
					showToast("请求失败，请检查网络链接");
				}
			}

		});
	}

	/**
	 * The dialog is built once and reused; its callback writes the chosen type into sustenanceEt
	 * and closes the dialog.
	 */
	private void openTypeDialog() {
		if (typeDialog == null) {
			typeDialog = new TypeDialog(context);
			typeDialog.setBack(new TypeDialog.CallBack() {
				@Override
				public void callBack(String type) {
					sustenanceEt.setText(type);
					typeDialog.dismiss();
				}
			});
		}
		typeDialog.show();
	}

}
