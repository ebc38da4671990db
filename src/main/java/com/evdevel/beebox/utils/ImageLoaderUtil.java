/*
 * Initializes Universal Image Loader's global ImageLoader with the default configuration at most
 * once per process; the private instance only marks that this has been done.
 */
package com.evdevel.beebox.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderUtil
{
	private static ImageLoaderUtil instance = null;

	public static void initialize(Context context)
	{
		if(instance == null)
		{
			instance = new ImageLoaderUtil();
			ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
			ImageLoader.getInstance().init(config);
		}
	}

	private ImageLoaderUtil()
	{
	}
}
