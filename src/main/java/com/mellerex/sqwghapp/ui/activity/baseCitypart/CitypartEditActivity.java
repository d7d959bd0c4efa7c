/*
 * Edits an existing facility record in the same form fragment the add screen uses, opened in edit
 * mode for the record id from the Intent. Saving runs three steps, each on its own worker thread,
 * and a Handler on the main thread moves the chain forward by message code. First the main form is
 * updated. Next the record's existing extension data is deleted, and then the fragment's current
 * extension data, if any, is inserted. Every step shows a fresh progress dialog that the handler
 * dismisses. Success posts a refresh event, returns RESULT_OK and closes the screen, while any
 * failure shows a toast and stops the chain.
 */
package com.mellerex.sqwghapp.ui.activity.baseCitypart;

import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.eventbus.RefreshEvent;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.fragment.baseCitypart.CitypartAddFrag;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CitypartEditActivity extends BaseActivity {

	private CitypartAddFrag mCitypartAddFrag;
	private String mCitypart_json;
	private String edit_citypart_json;
	private String mCitypartId;
	/**
	 * Message codes read by handler: UPDATE_SUCCESS (2) after the form update, 3 after the old
	 * extension data is deleted, 4 after the new extension data is inserted, and 10 for any
	 * failure.
	 */
	private final static int UPDATE_SUCCESS = 2;
	private String mExt_json;
	private Context mContext;
	private ProgressDialog mProgressDialog;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.com_frame_container);
		mContext = this;
		// userId is read once here and is later sent with the extension insert.
		userId = ((AppContext)this.getApplication()).getLoginInfo().getId();

		// 打开设施添加页面
		mCitypartId = getIntent().getExtras().getString("citypartId");
		// A restored form is kept; a new one is added only on a fresh start.
		if (savedInstanceState != null) {
			mCitypartAddFrag = (CitypartAddFrag) getFragmentManager().findFragmentById(R.id.container);
			return;
		}
		// The fragment is opened in mode 1 with the record id, while the add screen uses mode 0
		// and an empty id.
		mCitypartAddFrag = CitypartAddFrag.newInstance(1, mCitypartId);
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.add(R.id.container, mCitypartAddFrag);
		transaction.commit();
	}

	private MenuItem mAction_edit;
	private MenuItem mAction_save;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 将menu xml解析到toolbar上
		getMenuInflater().inflate(R.menu.menu_add, menu);
		mAction_save = menu.findItem(R.id.menu_building_add_save);
		mAction_edit = menu.findItem(R.id.menu_building_add_edit);
		mAction_edit.setVisible(false);
		// Both items start hidden, so the save branch below runs only while the save item is
		// visible.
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
		boolean judge_data = mCitypartAddFrag.judgeData();
		if (!judge_data) {
			return;
		}
		mCitypart_json = mCitypartAddFrag.getEditTextData();
		// updateCitypart starts the chain: form update, then deletion of the existing extension
		// data, then reinsertion of the current extension data.
		updateCitypart(mCitypart_json);
	}

	/**
	 * Created on the main thread, so handleMessage runs there and can dismiss dialogs and show
	 * toasts on behalf of the worker threads. Every message dismisses the current dialog before
	 * acting.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mProgressDialog.dismiss();
			switch (msg.what) {
			case UPDATE_SUCCESS:
				// Existing extension data is removed before new data is inserted, so a form that
				// now has no extension data leaves the record with none.
				deleteCitypartExt();
				break;
			// Extension data is reinserted only when the fragment returns a non-empty map;
			// otherwise the edit finishes here.
			case 3:
				//判断有无扩展信息
				Map<String, Map<String, Object>> ext_map = mCitypartAddFrag.getExtData();
				if(ext_map!=null && ext_map.size()>0)
				{
					mExt_json = GSONUtils.objToJson(ext_map);
					updateCitypartExt();
				}else
				{
					finishUpdated();
				}
				break;
			case 4:
				finishUpdated();
				break;
			// The dialog is already dismissed, so on failure the screen simply stays open with the
			// message.
			case 10:
				ToastUtils.showToast(mContext, "修改失败");
				break;
			}
		}
	};

	private void finishUpdated() {
		//刷新列表
		EventBus.getDefault().post(new RefreshEvent(1));
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		ToastUtils.showToast(mContext, "修改成功");
		finish();
	}

	public void updateCitypart(String mBuilding_json) {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在提交设施数据...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		// The parameter is kept in edit_citypart_json, but the worker thread posts mCitypart_json,
		// which submitData set to the same string.
		edit_citypart_json = mBuilding_json;
		new Thread() {
			@Override
			public void run() {
				try {
					Message msg = Message.obtain();
					HttpBasicVo httpBasicVo = EvaluateBll.insertDataByForm(
							mCitypart_json,"updateCitypartForm");
					if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {// 修改成功
						// uploadFile runs on this worker thread after a successful update and
						// before UPDATE_SUCCESS is sent.
						mCitypartAddFrag.uploadFile(httpBasicVo);
						msg.what = UPDATE_SUCCESS;
						handler.sendMessage(msg);
					} else {
						msg.what = 10;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
					// 失败时关闭进度框并提示
					handler.sendEmptyMessage(10);
				}
			}
		}.start();

	}

	public void deleteCitypartExt() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在提交...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread() {
			@Override
			public void run() {
				try {
					Map<String, String> map = new HashMap<String, String>();
					// The delete request carries only ext_object_id, set to the record id from the
					// Intent.
					map.put("ext_object_id", mCitypartId);
					String edit_json = JSONUtill.mapToJson(map);
					HttpBasicVo httpBasicVo = EvaluateBll.insertData(edit_json,"delCitypartFormExtDataByObjId");
					if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						handler.sendEmptyMessage(3);
					} else {
						handler.sendEmptyMessage(10);
					}
				} catch (AppException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(10);
				}
			}
		}.start();

	}

	public void updateCitypartExt() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在提交扩展信息...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread() {
			@Override
			public void run() {
				try {
					Message msg = Message.obtain();
					// Uses the same operation name and userId as the add screen's extension step.
					HttpBasicVo httpBasicVo = EvaluateBll.insertDatasFromOneCodeByForm(
							mExt_json,"insertCitypartFormExtData",userId);
					if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {// 修改成功
						msg.what = 4;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(10);
					}
				} catch (AppException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(10);
				}
			}
		}.start();

	}

}
