package com.mellerex.sqwghapp.zbar;

import com.mellerex.uiwidget.ui.MipcaActivityCapture;

/**
 * 二维码扫描（结果在 "extra_string"，结果码总是 RESULT_OK）。
 */
public class CaptureActivity extends MipcaActivityCapture {
	@Override
	protected int getResultCode() {
		return RESULT_OK;
	}
}
