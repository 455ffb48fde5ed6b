/*
 * Encodes a string as a 400 by 400 QR code with ZXing and paints the module matrix into an opaque
 * black-and-white bitmap.
 */
package com.selvanex.nees.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class CreateQRImage {

	private static final int QR_WIDTH = 400;
	private static final int QR_HEIGHT = 400;

	/**
	 * 把text生成二维码，失败返回null
	 */
	public Bitmap createQRImage(String text) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8 lets non-ASCII text, such as Chinese, be encoded.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		try {
			BitMatrix bitMatrix = new QRCodeWriter().encode(text,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					// Pixels are stored row by row, so module (x=3, y=2) lands at index 2*400+3 =
					// 803; set modules become opaque black and the rest opaque white.
					pixels[y * QR_WIDTH + x] = bitMatrix.get(x, y) ? 0xff000000
							: 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
