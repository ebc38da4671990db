/*
 * Edits one mailing contact, either a sender or a recipient, sends it to a server, and hands the
 * saved record back to the caller. The caller passes an optional SenderDto (present means edit,
 * absent means add), a RequestCode of 1 for sender or 2 for recipient, and a PreMail flag.
 * Together these pick the title, the tip text, the save or update method and what the area picker
 * receives. Fields can be typed, filled from the phone's contacts, from an area picker, from a POI
 * search or from one device location fix, and every route rewrites the shared address field in
 * pipe-separated form. The title bar's right button validates the fields, posts them, and on
 * success finishes with a SenderDto extra.
 */
package com.evdevel.beebox.activity.index.mail;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.online.LocationActivity;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.BaiduPoiInfoDto;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.index.SenderDto;
import com.evdevel.beebox.tool.AMapUtil;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class SenderInfoActivity extends BasicActivity implements View.OnClickListener {

	/**
	 * Request code for the POI search screen; onActivityResult reads a BaiduPoiInfoDto back under
	 * this code.
	 */
	private final int locationRequestCode = 3000;
	/**
	 * Request code for the area picker, whose province, city and area extras are joined into
	 * address.
	 */
	private final int areaRequestCode = 4000;
	@ViewInject(id = R.id.mailContactNameEdt)
	private EditText mailContactNameEdt;
	@ViewInject(id = R.id.mailContactPhoneEdt)
	private EditText mailContactPhoneEdt;
	@ViewInject(id = R.id.mailContactAddressEdt)
	private EditText mailContactAddressEdt;
	@ViewInject(id = R.id.selectLocationIB)
	private ImageButton selectLocationIB;
	@ViewInject(id = R.id.mail_default_rbtn)
	private RadioButton mail_default_rbtn;
	@ViewInject(id = R.id.area_select)
	private RelativeLayout areaSelect;
	@ViewInject(id = R.id.mail_sender_location_tv)
	private TextView mail_sender_location_tv;
	@ViewInject(id = R.id.locationDetailIB)
	private ImageButton locationDetailIB;
	@ViewInject(id = R.id.contacts)
	private ImageView contacts;
	/**
	 * Contact row from the picker, kept as a field so onDestroy can close it.
	 */
	private Cursor cursor;
	/**
	 * Phone-number cursor, closed before each new query and again in onDestroy so at most one
	 * stays open.
	 */
	private Cursor phoneCursor;
	/**
	 * True when no SenderDto was passed, so the right button calls a save method instead of an
	 * update method; the update methods read dto.id and depend on this being false only when dto
	 * is set.
	 */
	private boolean isAdd = false;
	/**
	 * Set after the first successful fix; from then on getAddress does nothing, so repeated taps
	 * keep the first result.
	 */
	private boolean getLocation = false;
	/**
	 * Read from the PreMail extra; for recipients it decides whether the area picker gets a preset
	 * province.
	 */
	private boolean PreMail = false;

	@ViewInject(id = R.id.default_tips)
	private TextView default_tips;

	private Resources res;

	private SenderDto dto;
	/**
	 * Region string sent to the server and stored in the returned dto: province|city or
	 * province|city|area from the area picker, city|district from the POI search, or the located
	 * text with spaces turned into pipes. The label shows the same value without pipes.
	 */
	private String address = "";

	/**
	 * 1 for sender, 2 for recipient; getInt yields 0 when the extra is missing, which leaves the
	 * default texts and makes the save button do nothing.
	 */
	private int contactType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_sender_info_layout);
		res = getResources();
		// Runs before initActivity, which sets text on titleView and a listener on rightBtn.
		initTitleBar("保存");
		initActivity();
	}

	private void initActivity() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// In edit mode the stored region is kept with its pipes in address, so an unchanged
			// region is resent as it came, while the label strips them.
			dto = (SenderDto) bundle.getSerializable("SenderDto");
			if (dto != null) {
				mailContactNameEdt.setText(dto.username);
				mailContactPhoneEdt.setText(dto.phone);
				address = dto.region;
				mail_sender_location_tv.setText(dto.region.replace("|", ""));
				mailContactAddressEdt.setText(dto.address);
				// Preferred is shown through the selected state rather than checked; the click
				// handler toggles that same state and every save method reads isSelected.
				mail_default_rbtn.setSelected(dto.preferred);
				isAdd = false;
			} else {
				isAdd = true;
			}
			contactType = bundle.getInt("RequestCode");
			if (contactType == 1) {
				default_tips.setText(res
						.getString(R.string.mail_default_sender_text));
				titleView.setText(res
						.getString(R.string.mail_titlebar_title_sender_sender_text));
			} else if (contactType == 2) {
				default_tips.setText(res
						.getString(R.string.mail_default_recipient_text));
				titleView.setText(res
						.getString(R.string.mail_titlebar_title_sender_recipient_text));
			}
			PreMail = bundle.getBoolean("PreMail", false);
		}

		mail_default_rbtn.setOnClickListener(this);
		selectLocationIB.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		areaSelect.setOnClickListener(this);
		contacts.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectLocationIB:
			getAddress();
			break;
		case R.id.contacts:
			// Opens the system contact picker; the result comes back under request code 1.
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 1);
			break;
		case R.id.area_select:
			Bundle bundle = new Bundle();
			// Senders always get the picker preset with a fixed province value; recipients get it
			// only when PreMail is set, along with the flag, and otherwise an empty bundle.
			if (contactType == 1) {
				bundle.putString("province", "广州市");
			} else {
				if (PreMail) {
					bundle.putString("province", "广州市");
					bundle.putBoolean("PreMail", PreMail);
				}
			}
			startForResult(bundle, areaRequestCode, LocationActivity.class);
			break;
		case R.id.locationDetailIB:
			startForResult(null, locationRequestCode,
					LocationSearchActivity.class);
			break;
		case R.id.mail_default_rbtn:
			// Flips the selected state by hand, since the button's own checked state is not used
			// anywhere here.
			mail_default_rbtn.setSelected(mail_default_rbtn.isSelected() ? false
					: true);
			break;
		case R.id.titlebar_rightBtn:
			// Add versus edit comes from isAdd and sender versus recipient from contactType,
			// giving four endpoints.
			if (isAdd) {
				if (contactType == 1) {
					saveSenderData();
				} else if (contactType == 2) {
					saveRecipientData();
				}
			} else {
				if (contactType == 1) {
					updateSenderData();
				} else if (contactType == 2) {
					updateRecipientData();
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored and leave every field unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == locationRequestCode) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					BaiduPoiInfoDto dto = (BaiduPoiInfoDto) bundle
							.getSerializable("BaiduPoiInfoDto");
					if (dto != null) {
						mail_sender_location_tv.setText(dto.city + " "
								+ dto.district);
						// Example: city X, district Y gives the label "X Y" and address "X|Y"; the
						// street field takes the POI's address.
						address = dto.city + "|" + dto.district;
						mailContactAddressEdt.setText(dto.address);
					}
				}
			} else if (requestCode == areaRequestCode) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String province = bundle.getString("province");
					String city = bundle.getString("city");
					String area = bundle.getString("area");
					// Example: province P, city C and no area gives address "P|C" and label "PC";
					// with area A it gives "P|C|A" and "PCA".
					if (CheckUtil.isNull(area)) {
						address = province + "|" + city;
						mail_sender_location_tv.setText(province + city);
					} else {
						address = province + "|" + city + "|" + area;
						mail_sender_location_tv
								.setText(province + city + area);
					}
				}
			} else if (requestCode == 1) {
				ContentResolver contentResolver = getContentResolver();
				Uri contactData = data.getData();
				// The contact URI points to a single contact; the code reads the first row's
				// display name and id from it.
				cursor = managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();
				String username = cursor.getString(cursor
						.getColumnIndex("display_name"));
				String contactId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				if (phoneCursor != null) {
					phoneCursor.close();
				}
				phoneCursor = contentResolver.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
						new String[] { contactId }, null);
				// Every phone row overwrites the field, so the last number wins; the name is
				// filled only if the contact has at least one number.
				while (phoneCursor.moveToNext()) {
					mailContactPhoneEdt.setText(phoneCursor.getString(phoneCursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
					mailContactNameEdt.setText(username);
				}
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cursor != null) {
			cursor.close();
		}
		if (phoneCursor != null) {
			phoneCursor.close();
		}
	}

	/**
	 * 新增 寄件人数据
	 */
	private void saveSenderData() {
		// Checks run in order and the first failure shows a toast and sends nothing: name present,
		// phone present, phone passes checkNumber, address present, trimmed phone starts with "1".
		if (CheckUtil.isNull(mailContactNameEdt.getText())) {
			showToast("名称不能为空");
		} else if (CheckUtil.isNull(mailContactPhoneEdt.getText())) {
			showToast("电话号码不能为空");
		} else if (!CheckUtil.checkNumber(mailContactPhoneEdt.getText())) {
			showToast("请输入正确的手机号码");
		} else if (CheckUtil.isNull(mailContactAddressEdt.getText())) {
			showToast("地址不能为空");
		} else if (!mailContactPhoneEdt.getText().toString().trim()
				.startsWith("1")) {
			showToast("请输入正确的手机号码");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("username", mailContactNameEdt.getText().toString());
			params.put("phone", mailContactPhoneEdt.getText().toString());
			params.put("region", address);
			params.put("address", mailContactAddressEdt.getText().toString());
			// Sent as a Boolean taken from the button's selected state.
			params.put("preferred", mail_default_rbtn.isSelected());
			// The dialog shown here is dismissed first thing in the response listener.
			loading.show();
			addSecRequest(params,
					"https://api.example/sender/save",
					new Response.Listener<JsonResult>() {
						@Override
						public void onResponse(JsonResult response) {
							loading.dismiss();
							if (response.checkStatusOk()) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								SenderDto newDto = new SenderDto();
								// The new id comes from the response's Map payload; the other
								// fields are reread from the views, and finishResult returns the
								// dto to the caller.
								newDto.id = (String) response.get(Map.class).get("id");
								newDto.username = mailContactNameEdt.getText()
										.toString();
								newDto.phone = mailContactPhoneEdt.getText()
										.toString();
								newDto.region = address;
								newDto.address = mailContactAddressEdt
										.getText().toString();
								bundle.putSerializable("SenderDto", newDto);
								intent.putExtras(bundle);
								finishResult(intent);
							} else {
								showToast("添加失败，请重新再试");
							}
						}
					});
		}
	}

	/**
	 * 新增 收件人数据
	 */
	private void saveRecipientData() {
		// Same checks and payload as saveSenderData; only the endpoint differs.
		if (CheckUtil.isNull(mailContactNameEdt.getText())) {
			showToast("名称不能为空");
		} else if (CheckUtil.isNull(mailContactPhoneEdt.getText())) {
			showToast("电话号码不能为空");
		} else if (!CheckUtil.checkNumber(mailContactPhoneEdt.getText())) {
			showToast("请输入正确的手机号码");
		} else if (CheckUtil.isNull(mailContactAddressEdt.getText())) {
			showToast("地址不能为空");
		} else if (!mailContactPhoneEdt.getText().toString().trim()
				.startsWith("1")) {
			showToast("请输入正确的手机号码");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("username", mailContactNameEdt.getText().toString());
			params.put("phone", mailContactPhoneEdt.getText().toString());
			params.put("region", address);
			params.put("address", mailContactAddressEdt.getText().toString());
			params.put("preferred", mail_default_rbtn.isSelected());
			loading.show();
			addSecRequest(params,
					"https://api.example/recipient/save",
					new Response.Listener<JsonResult>() {
						@Override
						public void onResponse(JsonResult response) {
							loading.dismiss();
							if (response.checkStatusOk()) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								SenderDto newDto = new SenderDto();
								newDto.id = (String) response.get(Map.class).get("id");
								newDto.username = mailContactNameEdt.getText()
										.toString();
								newDto.phone = mailContactPhoneEdt.getText()
										.toString();
								newDto.region = address;
								newDto.address = mailContactAddressEdt
										.getText().toString();
								bundle.putSerializable("SenderDto", newDto);
								intent.putExtras(bundle);
								finishResult(intent);
							} else {
								showToast("添加失败，请重新再试");
							}
						}
					});
		}
	}

	/**
	 * 更新寄件人信息
	 */
	private void updateSenderData() {
		if (CheckUtil.isNull(mailContactNameEdt.getText())) {
			showToast("名称不能为空");
		} else if (CheckUtil.isNull(mailContactPhoneEdt.getText())) {
			showToast("电话号码不能为空");
		} else if (!CheckUtil.checkNumber(mailContactPhoneEdt.getText())) {
			showToast("请输入正确的手机号码");
		} else if (CheckUtil.isNull(mailContactAddressEdt.getText())) {
			showToast("地址不能为空");
		} else if (!mailContactPhoneEdt.getText().toString().trim()
				.startsWith("1")) {
			showToast("请输入正确的手机号码");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			// Uses the id of the dto passed in, which exists only in edit mode.
			params.put("id", dto.id);
			params.put("username", mailContactNameEdt.getText().toString());
			params.put("phone", mailContactPhoneEdt.getText().toString());
			params.put("region", address);
			params.put("address", mailContactAddressEdt.getText().toString());
			params.put("preferred", mail_default_rbtn.isSelected());
			loading.show();
			addSecRequest(params,
					"https://api.example/sender/update",
					new Response.Listener<JsonResult>() {
						@Override
						public void onResponse(JsonResult response) {
							loading.dismiss();
							if (response.checkStatusOk()) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								SenderDto newDto = new SenderDto();
								// The update response is not read, so the original id is kept.
								newDto.id = dto.id;
								newDto.username = mailContactNameEdt.getText()
										.toString();
								newDto.phone = mailContactPhoneEdt.getText()
										.toString();
								newDto.region = address;
								newDto.address = mailContactAddressEdt
										.getText().toString();
								bundle.putSerializable("SenderDto", newDto);
								intent.putExtras(bundle);
								finishResult(intent);
							} else {
								showToast("添加失败，请重新再试");
							}
						}
					});
		}
	}

	/**
	 * 更新收件人信息
	 */
	private void updateRecipientData() {
		// Same checks as the save methods; the request also carries the existing id.
		if (CheckUtil.isNull(mailContactNameEdt.getText())) {
			showToast("名称不能为空");
		} else if (CheckUtil.isNull(mailContactPhoneEdt.getText())) {
			showToast("电话号码不能为空");
		} else if (!CheckUtil.checkNumber(mailContactPhoneEdt.getText())) {
			showToast("请输入正确的手机号码");
		} else if (CheckUtil.isNull(mailContactAddressEdt.getText())) {
			showToast("地址不能为空");
		} else if (!mailContactPhoneEdt.getText().toString().trim()
				.startsWith("1")) {
			showToast("请输入正确的手机号码");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			// Uses the id of the dto passed in, which exists only in edit mode.
			params.put("id", dto.id);
			params.put("username", mailContactNameEdt.getText().toString());
			params.put("phone", mailContactPhoneEdt.getText().toString());
			params.put("region", address);
			params.put("address", mailContactAddressEdt.getText().toString());
			params.put("preferred", mail_default_rbtn.isSelected());
			loading.show();
			addSecRequest(params,
					"https://api.example/recipient/update",
					new Response.Listener<JsonResult>() {
						@Override
						public void onResponse(JsonResult response) {
							loading.dismiss();
							if (response.checkStatusOk()) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								SenderDto newDto = new SenderDto();
								// Keeps the original id, as in updateSenderData.
								newDto.id = dto.id;
								newDto.username = mailContactNameEdt.getText()
										.toString();
								newDto.phone = mailContactPhoneEdt.getText()
										.toString();
								newDto.region = address;
								newDto.address = mailContactAddressEdt
										.getText().toString();
								bundle.putSerializable("SenderDto", newDto);
								intent.putExtras(bundle);
								finishResult(intent);
							} else {
								showToast("添加失败，请重新再试");
							}
						}
					});
		}
	}

	/**
	 * 获取当前所在位置，并显示
	 */
	private void getAddress() {
		// Skips the request once a location has been applied.
		if (!getLocation) {
			AMapUtil.getInstance().startLocation(context, new AMapUtil.CallBack() {
				@Override
				public void callBack(boolean b) {
					// Stops after the first callback, so each tap asks for one fix; the callback's
					// flag is not read and success is judged by both coordinates being non-null.
					AMapUtil.getInstance().stopLocation();
					if (null != AMapUtil.getInstance().getGeoLat()
							&& null != AMapUtil.getInstance().getGeoLng()) {
						mail_sender_location_tv.setText(AMapUtil.getInstance()
								.getSimple());
						// Example: located text "C D" becomes address "C|D" and the label keeps "C
						// D"; the street text goes into the address field.
						address = AMapUtil.getInstance().getSimple().replace(" ", "|");
						mailContactAddressEdt.setText(AMapUtil.getInstance()
								.getStreet());
						getLocation = true;
					} else {
						showToast("定位失败");
					}
				}
			});
		}
	}
}
