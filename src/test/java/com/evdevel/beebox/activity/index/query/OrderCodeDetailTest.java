/*
 * Opens the order-code screen with an order id in its JSON extra, then checks the title and that
 * both the QR image and the barcode image decode back to that id with ZXing.
 */
package com.evdevel.beebox.activity.index.query;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.evdevel.beebox.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderCodeDetailTest {

	/**
	 * Copies the view's bitmap into ARGB pixels, binarises them and lets MultiFormatReader pick
	 * the format. Decode throws when it finds no code, so an unreadable image fails the test
	 * rather than returning text. The view must hold a BitmapDrawable or the cast fails.
	 */
	private static String read(ImageView view) throws Exception {
		Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
	}

	@Test
	public void theOrderCodeShowsAsQrAndBarCodes() throws Exception {
		Intent intent = new Intent().putExtra("dto", "{\"orderId\":\"DD2015010100001\"}");
		OrderCodeDetailActivity screen = Robolectric.buildActivity(OrderCodeDetailActivity.class, intent).setup().get();
		assertEquals("订单寄件码", screen.titleView.getText().toString());
		assertEquals("DD2015010100001", read(screen.findViewById(R.id.qrCode)));
		assertEquals("DD2015010100001", read(screen.findViewById(R.id.barCode)));
	}
}
