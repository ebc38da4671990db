// Stand-in for the zbar scanner library's CaptureActivity (the camera and its decoder): the codes "seen" come from the intent extra EXTRA_CODES.
package com.zbar.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;
import com.google.zxing.BarcodeFormat;

import java.util.Vector;

/**
 * Base of the app's capture screens. onCreate runs the screen's initActivity(); each time the
 * preview (re)starts, the next code of the intent's EXTRA_CODES array is handed to decode(String),
 * as the camera's decoder would hand over a code it read. A screen asks for the next one by sending
 * R.id.restart_preview to handler. When no code is left the preview just stays open.
 */
public abstract class CaptureActivity extends BasicActivity {

    /** String[]: the codes held in front of the camera, in order. */
    public static final String EXTRA_CODES = "com.zbar.lib.codes";

    /** The formats the screen decodes; set by initActivity(). */
    public Vector<BarcodeFormat> formatVector;

    public Handler handler;

    private int next;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.restart_preview) {
                    scanNext();
                } else if (msg.what == R.id.decode_succeeded) {
                    decode((String) msg.obj);
                }
            }
        };
        initActivity();
        handler.sendEmptyMessage(R.id.restart_preview);
    }

    private void scanNext() {
        String[] codes = getIntent().getStringArrayExtra(EXTRA_CODES);
        if (isFinishing() || codes == null || next >= codes.length) {
            return;
        }
        handler.obtainMessage(R.id.decode_succeeded, codes[next++]).sendToTarget();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Sets the layout, title and formatVector of the screen. */
    public abstract void initActivity();

    /** Called with each code read. */
    public abstract void decode(String result);
}
