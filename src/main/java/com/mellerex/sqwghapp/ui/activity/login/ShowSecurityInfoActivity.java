package com.mellerex.sqwghapp.ui.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellerex.sqwghapp.ui.base.BaseActivity;

/**
 * 信息安全管理规范及保密承诺：同意后返回 RESULT_OK
 */
public class ShowSecurityInfoActivity extends BaseActivity implements View.OnClickListener {

	private static final String SECURITY_INFO = "《广州市疫情防控管理系统信息安全管理规范（试行）》\n\n"
			+ "一、本系统账号仅限本人使用，不得转借他人，不得泄露账号和密码。\n"
			+ "二、系统内的人员信息及业务数据仅用于疫情防控工作，不得擅自复制、截屏、传播或用于其他用途。\n"
			+ "三、离开终端时应及时退出系统，发现账号异常应立即报告并修改密码。\n"
			+ "四、违反本规范造成信息泄露的，依法依规追究责任。\n\n"
			+ "《广州市疫情防控管理系统信息安全保密承诺书（个人）》\n\n"
			+ "本人承诺遵守上述规范，对工作中接触的个人信息和业务数据严格保密，不以任何形式对外提供。";

	private Button mAgreeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("信息安全管理规范");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		ScrollView scrollView = new ScrollView(this);
		TextView textView = new TextView(this);
		textView.setText(SECURITY_INFO);
		textView.setTextSize(16);
		scrollView.addView(textView);
		root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(this);
		Button cancelBtn = new Button(this);
		cancelBtn.setText("不同意");
		cancelBtn.setOnClickListener(this);
		mAgreeBtn = new Button(this);
		mAgreeBtn.setText("我已阅读并同意");
		mAgreeBtn.setOnClickListener(this);
		buttons.addView(cancelBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(mAgreeBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		setResult(v == mAgreeBtn ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
