package com.mellerex.uiwidget.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mellerex.uiwidget.R;

/**
 * 二维码扫描：相机是设备，这里由用户输入扫描到的文本并作为结果返回（"result" 与 "extra_string"）。
 * 以 "type"="main" 打开时返回结果码 -3，否则 RESULT_OK。
 */
public class MipcaActivityCapture extends Activity {
	public static final int RESULT_MAIN = -3;
	private EditText mInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		mInput = (EditText) findViewById(R.id.capture_input);
		mInput.setHint("扫描内容");
		findViewById(R.id.capture_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleDecode(mInput.getText().toString());
			}
		});
	}

	public void handleDecode(String text) {
		Intent data = new Intent();
		data.putExtra("result", text);
		data.putExtra("extra_string", text);
		setResult(getResultCode(), data);
		finish();
	}

	protected int getResultCode() {
		return "main".equals(getIntent().getStringExtra("type")) ? RESULT_MAIN : RESULT_OK;
	}
}
