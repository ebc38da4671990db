// Stand-in for ShareSDK (a share service): the WeChat friends target.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {

	public static final String NAME = "Wechat";

	public static class ShareParams extends Platform.ShareParams {
	}
}
