/*
 * Edits the logged-in user's contact number and submits it to the server. initData fills the field
 * with the current mobile number from the application's login info. A text watcher flags text that
 * fails the mobile-number check while typing. The submit menu item checks the text against a
 * separate telephone-or-mobile rule before starting an AsyncTask. The task calls
 * LoginBLL.updateContactNum off the UI thread behind a non-cancelable progress dialog; on success
 * it updates and saves the login info, sets RESULT_OK for the caller and finishes.
 */
package com.mellerex.sqwghapp.ui.activity.moreInfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.LoginBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

public class ModifyContactNumActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mDelete_btn;
	private EditText mModify_contact_num;
	private String mNew_contact_num;
	private ProgressDialog mProgressDialog;
	private Context mContext;
	private SysUser mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_contact_number);
		this.mContext = this;
		initView();
		initData();
		initEvent();
	}

	/**
	 * <p>
	 * 方法名:initView
	 * </p>
	 * <p>
	 * 功能描述： 初始化绑定的控件
	 * </p>
	 * 
	 */
	private void initView() {
		mModify_contact_num = (EditText) findViewById(R.id.modify_contact_num);
		mDelete_btn = (ImageView) findViewById(R.id.delete_btn);
	}

	/**
	 * <p>
	 * 方法名:initData
	 * </p>
	 * <p>
	 * 功能描述： 初始化控件数据
	 * </p>
	 * 
	 */
	private void initData() {
		SysUser user = mUser = ((AppContext) ModifyContactNumActivity.this
				.getApplication()).getLoginInfo();
		mModify_contact_num.setText(user.getMobile());

	}

	/**
	 * <p>
	 * 方法名:initEvent
	 * </p>
	 * <p>
	 * 功能描述： 初始化事件
	 * </p>
	 * 
	 */
	private void initEvent() {
		mDelete_btn.setOnClickListener(this);
		mModify_contact_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 获得文本框中的字符
				String str = s.toString();
				// This is a warning only: it sets the error icon and focus but does not block or
				// change the text.
				if (!UIHelper.isPhoneNO(str)) {
					// 给出提示
					mModify_contact_num.setError("请输入正确格式的手机号码，\n例如，13800000000");
					mModify_contact_num.requestFocus();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.equals(this.mDelete_btn)) {
			mModify_contact_num.requestFocus();
			mModify_contact_num.setText("");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_submit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The text is read before the id check so that onPostExecute can save this exact text once
		// the server accepts it.
		mNew_contact_num = mModify_contact_num.getText().toString();
		if (id == R.id.action_submit) {
			// Both checks return false before any request is made, so invalid input never starts
			// the task. The empty case gets its own message from the string resources.
			if(StringUtils.isEmpty(mNew_contact_num)){
				mModify_contact_num.setError(getString(R.string.error_null_modify_contact_num));
				return false;
			}
			if (!UIHelper.isTeleNO(mModify_contact_num.getText().toString())) {
				mModify_contact_num.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
				mModify_contact_num.requestFocus();
				return false;
			}
			// The arguments arrive in doInBackground as params[0], the user id, and params[1], the
			// new number, in the order updateContactNum takes them.
			new UpdateContactNumAsyncTask().execute(mUser.getId(),mNew_contact_num);
		}
		return super.onOptionsItemSelected(item);
	}
	
	private class UpdateContactNumAsyncTask extends AsyncTask<String, Void, HttpBasicVo>{

		@Override
		protected void onPreExecute() {
			mProgressDialog=new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
		
		@Override
		protected HttpBasicVo doInBackground(String... params) {
			// An AppException is turned into a FAIL result carrying the exception message.
			// onPostExecute then reports it through the same path as a failure returned by the
			// server.
			HttpBasicVo result=null;
			try {
				result=LoginBLL.updateContactNum(params[0], params[1]);
			} catch (AppException e) {
				e.printStackTrace();
				result = new HttpBasicVo();
				result.setResponseCode(HttpBasicVo.FAIL);
				result.setResponseDesc(e.getMessage());
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();
			// Any code other than FAIL counts as success. The local user is changed only in that
			// branch, so a failed update leaves the saved login info untouched.
			if(result.getResponseCode()==HttpBasicVo.FAIL){
				ToastUtils.showToast(mContext, "修改失败"+ result.getResponseDesc());
			}else{
				mUser.setMobile(mNew_contact_num);
				((AppContext)getApplication()).saveLoginInfo(mUser);
				setResult(Activity.RESULT_OK);
				ToastUtils.showToast(mContext, "修改成功");
				finish();
			}
			
		}
	}

}
