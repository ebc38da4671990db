package com.evdevel.beebox.utils;

import android.os.Handler;
import android.os.Looper;

import com.evdevel.beebox.dto.JsonResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * A request outside a screen, of type "url": the url is asked as it is, with its values in the
 * path (params stay null). The callback gets the answer on the main thread, or a failed result.
 */
public class HttpServiceUtil {

	public interface CallBack {
		void callback(JsonResult result);
	}

	public static void request(final String url, final String type, final Map<String, Object> params, final CallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JsonResult result;
				try {
					// Any failure here, an error status or an unreadable body included, ends as
					// JsonResult.fail(), as does a null result.
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1; ) {
						body.write(buffer, 0, n);
					}
					in.close();
					// Read as UTF-8 whatever charset the response declares.
					result = JsonResult.fromString(body.toString("UTF-8"));
				} catch (Exception e) {
					result = null;
				}
				final JsonResult answer = result == null ? JsonResult.fail() : result;
				// Posted to the main looper so the callback may touch views; it runs even when the
				// screen that asked is gone.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callBack.callback(answer);
					}
				});
			}
		}).start();
	}
}
