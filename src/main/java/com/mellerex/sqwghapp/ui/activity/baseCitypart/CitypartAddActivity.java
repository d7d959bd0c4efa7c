/*
 * Hosts a form fragment for adding a facility record, seeded from the launching Intent with the
 * address, grid coordinates and optional codes. Saving validates the form and posts its JSON with
 * AddCitypartAsyncTask. On success, if the fragment has extension data, AddCitypartExtAsyncTask
 * posts that as a second request; otherwise the screen closes at once. Both tasks share
 * mAddProgressDialog and the JSON fields. Success returns RESULT_OK to the caller, while any
 * failure shows a toast and leaves the form open.
 */
package com.mellerex.sqwghapp.ui.activity.baseCitypart;

import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.fragment.baseCitypart.CitypartAddFrag;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class CitypartAddActivity extends BaseActivity {

	private CitypartAddFrag mCitypartAddFrag;
	private String mCitypart_json;
	private String mExt_json;
	private Context mContext;
	private String userId;
	private ProgressDialog mAddProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.com_frame_container);
		mContext = this;
		// Address and grid coordinates are always put, even when an extra is missing and its value
		// is null; code and bigCode are added only when non-empty, so the fragment sees them as
		// absent rather than blank.
		Map<String, String> map = new HashMap<String, String>();
		map.put("address", getIntent().getStringExtra("address"));
		map.put("gz_x", getIntent().getStringExtra("gz_x"));
		map.put("gz_y", getIntent().getStringExtra("gz_y"));
		if (!StringUtils.isEmpty(getIntent().getStringExtra("code")))
			map.put("code", getIntent().getStringExtra("code"));
		if (!StringUtils.isEmpty(getIntent().getStringExtra("bigCode")))
			map.put("bigCode", getIntent().getStringExtra("bigCode"));
		userId = ((AppContext)this.getApplication()).getLoginInfo().getId();
		//打开设施添加页面
		mCitypartAddFrag = (CitypartAddFrag) getFragmentManager().findFragmentById(R.id.container);
		// After recreation the FragmentManager has already re-attached the fragment to the
		// container, so it is reused instead of adding a second copy. initAddressInfo still runs
		// in both cases so the form gets the Intent's values.
		boolean restored = mCitypartAddFrag != null;
		if (!restored)
			mCitypartAddFrag = CitypartAddFrag.newInstance(0, "");
		mCitypartAddFrag.initAddressInfo(map);
		if (!restored) {
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			transaction.add(R.id.container, mCitypartAddFrag);
			transaction.commit();
		}
	}
	private MenuItem mAction_edit;
	private MenuItem mAction_save;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 将menu xml解析到toolbar上
		getMenuInflater().inflate(R.menu.menu_add, menu);
		mAction_save = menu.findItem(R.id.menu_building_add_save);
		mAction_edit = menu.findItem(R.id.menu_building_add_edit);
		// Both items start hidden, so the save branch in onOptionsItemSelected is reachable only
		// while the save item is visible.
		mAction_edit.setVisible(false);
		mAction_save.setVisible(false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == R.id.menu_building_add_save) {
			submitData();
		}

		return super.onOptionsItemSelected(item);
	}

	public void submitData() {
		// judgeData decides whether the form may be sent; on false nothing is submitted and no
		// dialog is shown.
		boolean judge_data = mCitypartAddFrag.judgeData();
		if(!judge_data)
		{
			return;
		}
		// The JSON is stored in the field because the task's doInBackground reads mCitypart_json
		// rather than its params.
		mCitypart_json = mCitypartAddFrag.getEditTextData();
		new AddCitypartAsyncTask().execute(mCitypart_json);
	}
	/**
	 * First of two chained requests: it posts the main form and, on success, either starts
	 * AddCitypartExtAsyncTask or finishes the screen.
	 */
	public class AddCitypartAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
		
		//doInBackground方法内部执行后台任务,不能在这里更新UI
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo httpBasicVo = null;
			try {
				httpBasicVo = EvaluateBll.insertDataByForm(
						mCitypart_json,"insertCitypartForm");
			} catch (AppException e) {
				// An AppException is turned into a FAIL response carrying its message, so
				// onPostExecute reports the failure through the normal result path.
				e.printStackTrace();
				httpBasicVo = new HttpBasicVo();
				httpBasicVo.setResponseCode(HttpBasicVo.FAIL);
				httpBasicVo.setResponseDesc(e.getMessage());
			}
			return httpBasicVo;
		}

		// onPostExecute方法用于在执行完后台任务后更新UI,显示结果
		protected void onPostExecute(HttpBasicVo result) {
			// The dialog created in onPreExecute is dismissed whatever the outcome; on failure the
			// screen stays open so the user can submit again.
			mAddProgressDialog.dismiss();
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				// uploadFile receives the server response before the extension data is read.
				mCitypartAddFrag.uploadFile(result);
				Map<String, Map<String, Object>> ext_map = mCitypartAddFrag.getExtData();
				// Extension data is sent only when the fragment returns a non-empty map; null or
				// empty goes straight to finishing with RESULT_OK.
				if(ext_map!=null && ext_map.size()>0)
				{
					mExt_json = GSONUtils.objToJson(ext_map);
					new AddCitypartExtAsyncTask().execute(mExt_json);
				}else
				{
					Intent returnIntent = new Intent();
					CitypartAddActivity.this.setResult(RESULT_OK, returnIntent);
					ToastUtils.showToast(mContext, "提交成功");
					finish();
				}
			} else {
				ToastUtils.showToast(mContext, "提交失败");
			}
		}

		// onPreExecute方法用于在执行后台任务前做一些UI操作
		protected void onPreExecute() {
			mAddProgressDialog = new ProgressDialog(mContext);
			mAddProgressDialog.setMessage("正在提交设施数据...");
			mAddProgressDialog.setCancelable(false);
			mAddProgressDialog.show();
		}
	}
	
	/**
	 * Second request: it sends the extension map as JSON together with the logged-in userId, and
	 * its success ends the screen the same way as the no-extension path.
	 */
	public class AddCitypartExtAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
		
		//doInBackground方法内部执行后台任务,不能在这里更新UI
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo httpBasicVo = null;
			try {
				httpBasicVo = EvaluateBll.insertDatasFromOneCodeByForm(
						mExt_json,"insertCitypartFormExtData",userId);
			} catch (AppException e) {
				e.printStackTrace();
				httpBasicVo = new HttpBasicVo();
				httpBasicVo.setResponseCode(HttpBasicVo.FAIL);
				httpBasicVo.setResponseDesc(e.getMessage());
			}
			return httpBasicVo;
		}

		// onPostExecute方法用于在执行完后台任务后更新UI,显示结果
		protected void onPostExecute(HttpBasicVo result) {
			mAddProgressDialog.dismiss();
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				//提交成功关闭当前页面
				Intent returnIntent = new Intent();
				CitypartAddActivity.this.setResult(RESULT_OK, returnIntent);
				ToastUtils.showToast(mContext, "提交成功");
				finish();
			} else {
				ToastUtils.showToast(mContext, "提交失败");
			}
		}

		// onPreExecute方法用于在执行后台任务前做一些UI操作
		protected void onPreExecute() {
			// A new dialog replaces the field's reference; the first task's dialog was already
			// dismissed before this task started.
			mAddProgressDialog = new ProgressDialog(mContext);
			mAddProgressDialog.setMessage("正在提交扩展信息...");
			mAddProgressDialog.setCancelable(false);
			mAddProgressDialog.show();
		}
	}

}
