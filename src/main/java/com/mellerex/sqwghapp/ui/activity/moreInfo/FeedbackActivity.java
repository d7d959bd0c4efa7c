/*
 * Collects feedback text and closes. The save button shows a success toast and finishes only when
 * the text is non-empty, and the back button finishes directly.
 */
package com.mellerex.sqwghapp.ui.activity.moreInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.uiwidget.utils.StringUtils;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

	private TextView mSaveButton = null;
	private TextView mback = null;
	private TextView contextView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		contextView = (TextView) findViewById(R.id.context);
		mSaveButton = (TextView) findViewById(R.id.feedback_save);
		mback = (TextView) findViewById(R.id.feedback_back);
		mSaveButton.setOnClickListener(this);
		mback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(this.mSaveButton)) {
			// Empty text returns with no message, so the screen stays open.
			if(StringUtils.isEmpty(contextView.getText().toString())){
				return;
			}
			// Nothing is sent or stored here; the toast is followed directly by finish.
			Toast.makeText(getApplication(), "保存成功", Toast.LENGTH_SHORT).show();
			finish();
		} else if (v.equals(this.mback)) {
			finish();
		}
	}

}
