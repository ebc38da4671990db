/*
 * Scans a QR code and reads the terminalId and aliveCode query parameters from the decoded text,
 * then posts them to the scan endpoint to open a box. The response picks one of two dialogs. The
 * success dialog's callback finishes the activity. The failure dialog's callback restarts the
 * camera preview through the inherited handler. Text that cannot be read as a URI with query
 * parameters shows a toast and restarts the preview later. Both dialog helpers use res and
 * alertDialog, which initActivity sets.
 */
package com.evdevel.beebox.activity.index.send;

import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.evdevel.beebox.R;
import com.evdevel.beebox.dialog.ScanAlertDialog;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.decode.DecodeFormatManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class MailCaptureActivity extends CaptureActivity {

	@ViewInject(id = R.id.scan_text)
	private TextView content;

	private ScanAlertDialog alertDialog;
	private Resources res;

	@Override
	public void decode(String result) {
		openBeeBox(result);
	}

	@Override
	public void initActivity() {
		setContentView(R.layout.activity_capture);
		res = getResources();
		initTitleBar(res.getString(R.string.scan_mail), false);
		content.setText(res.getString(R.string.qr_scan_tips));
		alertDialog = new ScanAlertDialog(context);

		// Replaces the inherited format list with the QR code formats alone.
		formatVector = new Vector<>();
		formatVector.addAll(DecodeFormatManager.QR_CODE_FORMATS);
	}

	private void openBeeBox(String raw) {
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			Log.e("uri", raw);
			// Uri.parse throws on a null string, and getQueryParameter throws on a
			// non-hierarchical URI such as one with a scheme but no slashes. Both land in the
			// catch block, while a missing parameter just yields null and is still sent.
			Uri uri = Uri.parse(raw);
			String id = uri.getQueryParameter("terminalId");
			String random = uri.getQueryParameter("aliveCode");
			params.put("random", random);
			params.put("id", id);
			Log.e("data", JsonUtil.toJson(params));
			loading.show();
			addSecRequest(params, "https://api.example/hive/scan", new Response.Listener<JsonResult>() {
				@Override
				public void onResponse(JsonResult result) {
					loading.dismiss();
					// Success needs an OK status and a message exactly equal to the server's
					// success text. An empty message, any other message or a failed status goes to
					// the failure dialog, and other messages are shown word for word.
					if (result.checkStatusOk()) {
						// A successful status with a null map shows the generic failure text.
						Map<String, String> map = result.get(new TypeToken<HashMap<String, String>>() {
						});
						if (map != null) {
							String message = map.get("message");
							if (CheckUtil.isNull(message)) {
								showFailDialog("");
							} else {
								if (CheckUtil.checkEquels(message, "处理成功")) {
									showSuccessDialog();
								} else {
									showFailDialog(message);
								}
							}
						} else {
							showFailDialog("");
						}
					} else {
						showFailDialog("");
					}
				}
			});
		} catch (Exception e) {
			// The preview restarts after 2000 ms, so a new code can be scanned without leaving the
			// screen.
			showToast("请扫描正确的二维码");
			handler.sendEmptyMessageDelayed(R.id.restart_preview, 2000);
		}
	}

	private void showSuccessDialog() {
		alertDialog.setButtnText(res.getString(R.string.ok_str));
		alertDialog.setContentText(res.getString(R.string.scan_mail_success));
		alertDialog.setCallBack(new ScanAlertDialog.CallBack() {
			@Override
			public void callBack() {
				finish();
			}
		});
		alertDialog.show();
	}

	/**
	 * A null or empty content selects the failure text from resources, and anything else is shown
	 * as given. Closing restarts the preview rather than finishing, so the user can scan again.
	 */
	private void showFailDialog(String content) {
		alertDialog.setButtnText(res.getString(R.string.close_str));
		if (CheckUtil.isNull(content)) {
			alertDialog.setContentText(res.getString(R.string.beebox_open_fail));
		} else {
			alertDialog.setContentText(content);
		}
		alertDialog.setCallBack(new ScanAlertDialog.CallBack() {
			@Override
			public void callBack() {
				handler.sendEmptyMessage(R.id.restart_preview);
			}
		});
		alertDialog.show();
	}
}
