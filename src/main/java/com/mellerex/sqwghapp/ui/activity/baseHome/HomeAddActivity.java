/*
 * Hosts one form fragment for entering a new home and sends its data to the server when the user
 * saves. onCreate builds the fragment from the intent's "houseId" and "home_reg_type" extras and
 * adds it to the container. The menu shows only the save item. On save, the form is checked with
 * judgeData, and the string from getEditTextData is handed to AddHomeAsyncTask. That task calls
 * HomeBLL.saveHome off the main thread with the logged-in user's id, toasts the outcome, and
 * finishes the activity on success.
 */
package com.mellerex.sqwghapp.ui.activity.baseHome;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.HomeBLL;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseHome.HomeAddBaseInfoFrag;
import com.mellerex.uiwidget.utils.ToastUtils;

public class HomeAddActivity extends BaseFragmentActivity {
	private HomeAddBaseInfoFrag mHomeAddBaseInfoFrag;
	private MenuItem mAction_edit;
	private MenuItem mAction_save;

	private Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.com_frame_container);
		mContext = this;

		// A restored form is kept; a new one is added only on a fresh start.
		if (savedInstanceState != null) {
			mHomeAddBaseInfoFrag = (HomeAddBaseInfoFrag) getSupportFragmentManager().findFragmentById(R.id.container);
			return;
		}
		// The fragment gets 0 and an empty string as its first two arguments; getExtras() must be
		// non-null here because the registration type is read through it.
		mHomeAddBaseInfoFrag = HomeAddBaseInfoFrag.newInstance(0, "", getIntent().getStringExtra("houseId"), getIntent().getExtras().getString("home_reg_type"));
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.container, mHomeAddBaseInfoFrag);
		ft.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add, menu);
		mAction_save = menu.findItem(R.id.menu_building_add_save);
		mAction_edit = menu.findItem(R.id.menu_building_add_edit);
		// The edit item is hidden because this screen only creates records.
		mAction_edit.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_building_add_save) {
			// Nothing is sent unless judgeData passes, and the form string becomes the task's only
			// parameter.
			if (mHomeAddBaseInfoFrag.judgeData()) {
				String time = mHomeAddBaseInfoFrag.getEditTextData();
				AddHomeAsyncTask addHomeAsyncTask = new AddHomeAsyncTask();
				addHomeAsyncTask.execute(time);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	public class AddHomeAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo httpBasicVo = null;
			try {
				// Requires login info to be present in AppContext, since its id goes with the
				// request.
				httpBasicVo = HomeBLL.saveHome(params[0], ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId());
			} catch (AppException e) {
				e.printStackTrace();
				// An AppException is turned into a response with code 1 carrying the exception
				// message, so this path never hands null to onPostExecute.
				httpBasicVo = new HttpBasicVo();
				httpBasicVo.setResponseCode(HttpBasicVo.FAIL);
				httpBasicVo.setResponseDesc(e.getMessage());
			}
			return httpBasicVo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo httpBasicVo) {
			// Only code 1 counts as failure; every other response code is shown as success and
			// closes the screen.
			if (httpBasicVo.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, "提交失败" + httpBasicVo.getResponseDesc());
			} else {
				ToastUtils.showToast(mContext, "提交表单成功");
				((HomeAddActivity) mContext).setResult(RESULT_CANCELED);
				((HomeAddActivity) mContext).finish();
			}
			super.onPostExecute(httpBasicVo);
		}

	}
}
