package com.evdevel.beebox.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a text as a QR code or as a CODE 128 bar code with the text under it (ZXing encodes).
 */
public class CodeImageUtil {

	/**
	 * Width and height in pixels of every QR bitmap.
	 */
	private static final int QR_SIZE = 400;

	/** The QR code of the text, or null when it cannot be encoded. */
	public static Bitmap createQrCode(String content) {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// A quiet zone of one module instead of ZXing's wider default, so the code fills more of
		// the 400 pixels.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
		return matrix == null ? null : toBitmap(matrix, 0);
	}

	/** The bar code of the text, with the text written under the bars; null when it cannot be encoded. */
	public static Bitmap createBarCode(Context context, String content) {
		float density = context.getResources().getDisplayMetrics().density;
		// 14 dp in pixels; at density 2 the text is 28 px and 56 white rows go below the bars.
		int textSize = (int) (14 * density);
		// 300 by 80 dp; at density 2 that asks for 600 by 160 px.
		BitMatrix matrix = encode(content, BarcodeFormat.CODE_128, (int) (300 * density), (int) (80 * density), null);
		if (matrix == null) {
			return null;
		}
		Bitmap bitmap = toBitmap(matrix, textSize * 2);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		// The baseline sits 1.5 text sizes below the bars, inside the two text sizes of white
		// rows.
		new Canvas(bitmap).drawText(content, bitmap.getWidth() / 2f, matrix.getHeight() + textSize * 1.5f, paint);
		return bitmap;
	}

	private static BitMatrix encode(String content, BarcodeFormat format, int width, int height,
			Map<EncodeHintType, Object> hints) {
		// Empty or blank text gives null rather than an encoder error.
		if (StringUtils.isEmpty(content)) {
			return null;
		}
		// Content the format rejects ends as null, as an encoder failure does.
		try {
			return new MultiFormatWriter().encode(content, format, width, height, hints);
		} catch (WriterException | IllegalArgumentException e) {
			return null;
		}
	}

	/** Black and white pixels of the matrix, with extra white rows below it. */
	private static Bitmap toBitmap(BitMatrix matrix, int extraRows) {
		int width = matrix.getWidth();
		int height = matrix.getHeight() + extraRows;
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Rows below the matrix are white, and matrix.get is never asked beyond its
				// height.
				pixels[y * width + x] = y < matrix.getHeight() && matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
