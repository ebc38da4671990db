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

	private final String name;
	private PlatformActionListener listener;
	private ShareParams lastShared;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(final ShareParams params) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (ShareSDK.clientInstalled) {
					lastShared = params;
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				} else {
					listener.onError(Platform.this, ACTION_SHARE, new Throwable("微信客户端未安装"));
				}
			}
		});
	}

	public ShareParams getLastShared() {
		return lastShared;
	}

	public static class ShareParams {
		public String text;
		public String title;
		public String url;
		public String titleUrl;
		public Bitmap imageData;
		public int shareType;

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
