/*
 * Hosts a RadioButton recorder: the "filePath" extra becomes the button's save path, and when the
 * button reports a finished recording the activity returns RESULT_OK and closes.
 */
package com.mellerex.uiwidget.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.R;
import com.mellerex.uiwidget.RadioButton;

public class AddRadioAvtivity extends BaseUIActivity {
	private String mFilePath;
	private RadioButton mRecordButton = null;
	private GalleryController mGalleryController;
	private Intent intent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		mFilePath = intent.getStringExtra("filePath");
		setContentView(R.layout.activity_add_radio);
		mRecordButton = (RadioButton) findViewById(R.id.record_button);
		mRecordButton.setSavePath(mFilePath);
		mRecordButton.setOnFinishedRecordListener(
				new RadioButton.OnFinishedRecordListener() {

					@Override
					public void onFinishedRecord(String audioPath) {
						Log.i("RECORD!!!", "finished!!!!!!!!!! save to "+audioPath);
						// No result Intent is set, so the caller receives only RESULT_OK;
						// audioPath is logged and not passed on.
						setResult(RESULT_OK);
						finish();
					}
				});
		
	}
	
	
}
