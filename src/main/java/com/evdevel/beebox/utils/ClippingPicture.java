/*
 * Turns a drawable resource id into a Bitmap with BitmapFactory; null when it cannot be decoded.
 */
package com.evdevel.beebox.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Pictures for sharing.
 */
public class ClippingPicture {

	public static Bitmap decodeBitmapResourse(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
