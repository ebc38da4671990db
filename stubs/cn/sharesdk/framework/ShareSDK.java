// Stand-in for ShareSDK (a share service): hands out the share targets by name.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	static boolean clientInstalled = false;
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform();
			platforms.put(name, platform);
		}
		return platform;
	}

	/** For a test's own call only: whether the share target's client counts as installed. */
	public static void setClientInstalled(boolean installed) {
		clientInstalled = installed;
	}
}
