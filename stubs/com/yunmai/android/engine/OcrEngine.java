// Stand-in for Yunmai's ID-card OcrEngine. It reads no printed text: a card is given as a picture whose pixels,
// left to right and row by row, carry the card's text in UTF-8, three bytes a pixel (red, green, blue), up to the
// first zero byte. The text has a "label：value" line per field (姓名, 性别, 民族, 出生, 住址, 公民身份号码,
// 签发机关, 有效期限, 备注); a picture without such lines (any photo) is a card it can't read.
package com.yunmai.android.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yunmai.android.vo.IDCard;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class OcrEngine {
	/** 1 is success; not 1 nor 3 (blurred image): the callers report a plain recognition failure. */
	public static final int RECOG_OK = 1, RECOG_FAIL = -2;
	static final List<String> LABELS = Arrays.asList("姓名", "性别", "民族", "出生", "住址", "公民身份号码", "签发机关", "有效期限", "备注");

	public IDCard recognize(Context context, byte[] image) {
		return recognize(context, image, null);
	}

	/** The fields read on either side of the card. */
	public IDCard recognize(Context context, byte[] front, byte[] back) {
		String[] fields = new String[LABELS.size()];
		boolean read = false;
		for (String line : (text(front) + "\n" + text(back)).split("\n")) {
			String[] kv = line.split("[:：]", 2);
			int i = LABELS.indexOf(kv[0].trim());
			if (kv.length == 2 && i >= 0) {
				fields[i] = kv[1].trim();
				read = true;
			}
		}
		return read ? new IDCard(RECOG_OK, fields) : new IDCard(RECOG_FAIL);
	}

	/** The text the picture's pixels carry, "" when the bytes are no picture. */
	static String text(byte[] image) {
		Bitmap bm = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int y = 0; bm != null && y < bm.getHeight(); y++) {
			for (int x = 0; x < bm.getWidth(); x++) {
				int p = bm.getPixel(x, y);
				for (int b : new int[] { (p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff }) {
					if (b == 0) {
						return new String(out.toByteArray(), StandardCharsets.UTF_8);
					}
					out.write(b);
				}
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
