/*
 * Scans QR codes and asks the server to open the locker terminal that the code names, then reports
 * how many parcels were released. The capture base class calls initActivity to build the screen
 * and set the decode formats, then hands each decoded text to decode. decode passes it to
 * openBeeBox, which reads terminalID and aliveCode from the URL query, posts them, and chooses
 * between a success dialog and a failure dialog. One ScanAlertDialog instance serves both
 * outcomes, so every show first resets its text, button label and callback. Dismissing a dialog
 * either restarts the camera preview after two seconds or closes the activity.
 */
package com.evdevel.beebox.activity.index.open;

import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.Response;
import com.evdevel.beebox.R;
import com.evdevel.beebox.dialog.ScanAlertDialog;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.OpenTeminalModel;
import com.evdevel.beebox.dto.Result;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.decode.DecodeFormatManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class OpenCaptureActivity extends CaptureActivity {

    @ViewInject(id = R.id.scan_text)
    private TextView content;

    /**
     * Cached in initActivity; showSuccessDialog and showFailDialog read strings through it, so
     * they depend on initActivity having run first.
     */
    private Resources res;

    private ScanAlertDialog alertDialog;

    @Override
    public void decode(String result) {

        openBeeBox(result);
    }

    @Override
    public void initActivity() {

        setContentView(R.layout.activity_capture);

        res = getResources();

        initTitleBar(res.getString(R.string.scan_get_mail), false);

        content.setText(res.getString(R.string.qr_scan_tips));

        alertDialog = new ScanAlertDialog(context);

        // Replaces formatVector with only the QR code format set, so the decoder is handed QR
        // formats alone on this screen.
        formatVector = new Vector<>();
        formatVector.addAll(DecodeFormatManager.QR_CODE_FORMATS);
    }

    private void openBeeBox(String url) {

        Map<String, Object> params = new HashMap<String, Object>();
        String terminalID;
        String aliveCode;

        // getQueryParameter returns null for an absent key, and CheckUtil.isNull catches that as
        // well as an empty value. For example, "...?terminalID=fs01" with no aliveCode fails the
        // second check. An opaque URI makes getQueryParameter throw, and the catch handles it the
        // same way. Every rejection path shows a toast and queues restart_preview 2000 ms later,
        // so scanning resumes without user action.
        try {
            Log.e("uri", url);
            Uri uri = Uri.parse(url);
            terminalID = uri.getQueryParameter("terminalID");
            aliveCode = uri.getQueryParameter("aliveCode");

            if (CheckUtil.isNull(terminalID)) {
                showToast("请扫描正确的二维码");
                handler.sendEmptyMessageDelayed(R.id.restart_preview, 2000);
                return;
            }

            if (CheckUtil.isNull(aliveCode)) {
                showToast("请扫描正确的二维码");
                handler.sendEmptyMessageDelayed(R.id.restart_preview, 2000);
                return;
            }
        } catch (Exception e) {
            showToast("请扫描正确的二维码");
            handler.sendEmptyMessageDelayed(R.id.restart_preview, 2000);
            return;
        }

        // The server expects the alive code under "code" and the terminal id under "id".
        params.put("code", aliveCode);
        params.put("id", terminalID);

        loading.show();

        addSecRequest(params, "https://api.example/hive/open", new Response.Listener<JsonResult>() {

            @Override
            public void onResponse(JsonResult response) {

                loading.dismiss();
                // Status is checked at two levels. When the outer envelope fails, an empty message
                // goes to showFailDialog, which swaps in the default open-fail text. When only the
                // inner Result fails, the server's own message is shown instead.
                if (response.checkStatusOk()) {
                    Result rs = response.get(Result.class);
                    if (rs.checkStatusOk()) {
                        OpenTeminalModel model = rs.get(OpenTeminalModel.class);
                        showSuccessDialog(model);
                    } else {
                        showFailDialog(rs.message);
                    }
                } else {
                    showFailDialog("");
                }
            }
        });

    }

    /**
     * The later setContentText calls overwrite the earlier ones. Some traces: success 1, remain 0
     * gives one_express_text with the OK label. Success 2, remain 3 gives multiple_express_text
     * and the continue label. Success 0, remain 2 gives open_fail_text. Success 1, fail 1 also
     * ends on open_fail_text, but the button label chosen in the first branch stays.
     */
    private void showSuccessDialog(OpenTeminalModel model) {

        String okStr = res.getString(R.string.ok_str);

        if (model.successCount == 0 && model.remainCount == 0 && model.failCount == 0 && model.timeoutCount == 0) {
            alertDialog.setContentText(res.getString(R.string.no_express_text));
        } else {

            if (model.successCount > 0) {
                if (model.remainCount == 0) {
                    alertDialog.setContentText(res.getString(R.string.one_express_text));
                } else {
                    okStr = "继续扫码取件";
                    alertDialog.setContentText(res.getString(R.string.multiple_express_text));
                }
            }

            if (model.failCount > 0 || model.successCount == 0) {
                alertDialog.setContentText(res.getString(R.string.open_fail_text));
            }

        }

        // A final copy is needed so the anonymous callback can read it. The callback compares it
        // with the same literal: when it matches, scanning restarts after 2000 ms, otherwise the
        // activity finishes.
        final String btnText = okStr;
        alertDialog.setButtnText(okStr);

        alertDialog.setCallBack(new ScanAlertDialog.CallBack() {

            @Override
            public void callBack() {

                if ("继续扫码取件".equals(btnText)) {
                    handler.sendEmptyMessageDelayed(R.id.restart_preview, 2000);
                } else {
                    finish();
                }
            }
        });

        alertDialog.show();

    }

    /**
     * The failure callback always restarts the preview, so the user can scan again rather than
     * leave the screen.
     */
    private void showFailDialog(String content) {

        alertDialog.setButtnText(res.getString(R.string.close_str));
        if (CheckUtil.isNull(content))
            alertDialog.setContentText(res.getString(R.string.beebox_open_fail));
        else
            alertDialog.setContentText(content);
        alertDialog.setCallBack(new ScanAlertDialog.CallBack() {

            @Override
            public void callBack() {

                handler.sendEmptyMessageDelayed(R.id.restart_preview, 2000);

            }
        });

        alertDialog.show();
    }

    /**
     * Puts the alive code and terminal id of a fixed sample URL into obj;
     * url is not used.
     * 
     * @param url
     * @param obj
     */
    @SuppressWarnings("unused")
    private void getAliveCode(String url, Map<String, Object> obj) {

        String s = "http://webchat.example/baokan/Ibox/Api/openbox/?aliveCode=ALIVE_CODE&terminalID=fs01";

        String aliveCode = (s.split("aliveCode=")[1]).split("&")[0];
        String terminalID = s.split("terminalID=")[1];
        obj.put("code", aliveCode);
        obj.put("id", terminalID);
    }
}
