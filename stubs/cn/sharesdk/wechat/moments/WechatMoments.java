// Stand-in for ShareSDK (a share service): the WeChat moments target.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {

	public static final String NAME = "WechatMoments";

	public static class ShareParams extends Platform.ShareParams {
	}
}
