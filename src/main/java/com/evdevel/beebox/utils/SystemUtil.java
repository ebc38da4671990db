/*
 * Reads the app's own version code and version name from PackageManager; on failure it prints the
 * stack trace and returns 0 or an empty string.
 */
package com.evdevel.beebox.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SystemUtil
{

	public static int getVesion(Context con)
	{
		int version = 0;
		try
		{
			PackageManager manager = con.getPackageManager();
			PackageInfo info = manager.getPackageInfo(con.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			version = info.versionCode;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return version;
	}

	public static String getVersionName(Context con)
	{
		String versionName = "";
		try
		{
			PackageManager manager = con.getPackageManager();
			PackageInfo info = manager.getPackageInfo(con.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			// If the manifest declares no versionName, this field is null, so the method can
			// return null rather than "".
			versionName = info.versionName;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return versionName;
	}
}
