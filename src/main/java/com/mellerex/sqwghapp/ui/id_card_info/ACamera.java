package com.mellerex.sqwghapp.ui.id_card_info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mellerex.sqwghapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 拍照：相机是设备，这里由用户给出图片文件路径，返回其字节（"idcardA"）。
 */
public class ACamera extends Activity {
	private EditText mInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		mInput = (EditText) findViewById(R.id.capture_input);
		mInput.setHint("图片文件路径");
		findViewById(R.id.capture_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File file = new File(mInput.getText().toString().trim());
				try {
					byte[] bytes = new byte[(int) file.length()];
					InputStream in = new FileInputStream(file);
					try {
						int off = 0;
						while (off < bytes.length) {
							int n = in.read(bytes, off, bytes.length - off);
							if (n < 0) break;
							off += n;
						}
					} finally {
						in.close();
					}
					Intent data = new Intent();
					data.putExtra("idcardA", bytes);
					setResult(RESULT_OK, data);
					finish();
				} catch (Exception e) {
					Toast.makeText(ACamera.this, "无法读取图片", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
