// Stand-in for ShareSDK (a share service): a share target. share() reports to the listener, on the
// main thread, a failure because the target's client is not installed here, unless a test has set
// ShareSDK.setClientInstalled(true).
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;

	Platform() {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (ShareSDK.clientInstalled) {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				} else {
					listener.onError(Platform.this, ACTION_SHARE, new Throwable("微信客户端未安装"));
				}
			}
		});
	}

	/**
	 * These setters keep nothing, unlike ShareSDK, which shares the given text, title, link and
	 * image.
	 */
	public static class ShareParams {
		public void setText(String text) {
		}

		public void setTitle(String title) {
		}

		public void setUrl(String url) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setImageData(Bitmap imageData) {
		}

		public void setShareType(int shareType) {
		}
	}
}
