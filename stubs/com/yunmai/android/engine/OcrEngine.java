// Stand-in for Yunmai's ID-card OcrEngine: no engine here, so every recognition fails.
package com.yunmai.android.engine;

import android.content.Context;

import com.yunmai.android.vo.IDCard;

public class OcrEngine {
	/** Not 1 (success) nor 3 (blurred image): the callers report a plain recognition failure. */
	public static final int RECOG_FAIL = -2;

	public IDCard recognize(Context context, byte[] image) {
		return new IDCard(RECOG_FAIL);
	}

	public IDCard recognize(Context context, byte[] front, byte[] back) {
		return new IDCard(RECOG_FAIL);
	}
}
