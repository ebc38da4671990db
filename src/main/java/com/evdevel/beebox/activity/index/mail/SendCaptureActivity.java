/*
 * Scans one-dimensional barcodes as prepaid numbers and checks each decoded number with the server
 * before acting. Opened with getPostId set, as PrePayActivity does, it returns the number with
 * vaild true to the caller. Otherwise it reads the box's availability, price and size from the
 * reply and opens MailActivity. A rejected number shows a dialog whose callback restarts the
 * preview, and an out-of-range scan restarts it after 2000 ms.
 */
package com.evdevel.beebox.activity.index.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.online.OnlineActivity;
import com.evdevel.beebox.dialog.ToastDialog;
import com.evdevel.beebox.dto.CheckTraceDto;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.decode.DecodeFormatManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class SendCaptureActivity extends CaptureActivity {

    @ViewInject(id = R.id.scan_text)
    private TextView content;
    /**
     * Set once in initActivity from the launching extras, and false when there are none.
     */
    private boolean getPostId = false;

    /**
     * One dialog for every rejected number, built in initActivity and shown from decode.
     */
    private ToastDialog dialog;

    @Override
    public void decode(final String result) {
        // Uses the same 10 to 18 character range as PrePayActivity's field: a 13-digit code is
        // checked, while an 8-digit one is rejected here without a request.
        if (result.length() >= 10 && result.length() <= 18) {
            Map<String, Object> params = new HashMap<>();
            params.put("id", result);
            // The loading view stays up until the reply arrives, and dismissing it is the reply
            // handler's first step.
            loading.show();

            addSecRequest(params, "https://api.example/post/check", new Response.Listener<JsonResult>() {
                @Override
                public void onResponse(JsonResult response) {
                    loading.dismiss();
                    if (response.checkStatusOk()) {
                        if (getPostId) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("result", result);
                            bundle.putBoolean("vaild", true);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            // The number goes back to the caller with RESULT_OK, and no box lookup
                            // is made in this mode.
                            finish();
                        } else {
                            Map map = response.get(Map.class);
                            // The box entry is turned back into text and parsed as CheckTraceDto;
                            // a missing entry becomes the text "null", and a null result shows the
                            // dialog.
                            String boxJson = map.get("box") + "";
                            CheckTraceDto dto = JsonUtil.fromJson(boxJson, CheckTraceDto.class);
                            if (dto != null) {
                                // Only isAvailable equal to 1 opens the mail screen, passing the
                                // scanned id with the box price and size.
                                if (dto.isAvailable == 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", result);
                                    bundle.putDouble("price", dto.price);
                                    bundle.putString("size", dto.size);
                                    startActivity(bundle, MailActivity.class);
                                    SendCaptureActivity.this.finish();
                                } else {
                                    dialog.show();
                                }
                            } else {
                                dialog.show();
                            }

                        }
                    } else {
                        dialog.show();
                    }
                }
            });
        } else {
            showToast("扫描错误，请重新对准条形码");
            // Scanning resumes 2000 ms later through a message posted to the capture handler.
            handler.sendEmptyMessageDelayed(R.id.restart_preview, 2000);
        }
    }

    @Override
    public void initActivity() {

        setContentView(R.layout.activity_capture_one);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            getPostId = b.getBoolean("getPostId", false);
            // In getPostId mode the title is left blank; otherwise, with or without extras, it
            // reads the same as PrePayActivity's title.
            if (getPostId) {
                initTitleBar("");
            } else {
                initTitleBar("普通寄件");
            }
        } else {
            initTitleBar("普通寄件");
        }
        content.setText(getResources().getString(R.string.scan_pre_content));
        formatVector = new Vector<>();
        // Decoding is limited to the one-dimensional formats.
        formatVector.addAll(DecodeFormatManager.ONE_D_FORMATS);
        dialog = new ToastDialog(this, "预付单无效，请使用其他预付单");
        dialog.setCallBack(new ToastDialog.CallBack() {
            @Override
            public void callBack() {
                // Dismissing the rejection dialog resumes scanning so another slip can be tried.
                handler.sendEmptyMessage(R.id.restart_preview);
            }
        });
        // Switches to online mode without setting RESULT_OK, so PrePayActivity receives no number
        // from this scan.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //联网方式
                startActivity(null, OnlineActivity.class);
                finish();
            }
        });
    }

}
