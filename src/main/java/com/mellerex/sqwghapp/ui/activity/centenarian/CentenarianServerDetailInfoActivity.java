package com.mellerex.sqwghapp.ui.activity.centenarian;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.centenarian.CentenarianServerDetailInfoFrag;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Title:CentenarianServerDetailInfoActivity
 * Description: 服务详细信息页面
 */
public class CentenarianServerDetailInfoActivity extends
		BaseFragmentActivity implements View.OnClickListener {

	private CentenarianServerDetailInfoFrag mCentenarianServerDetailInfoFrag;
	private String mServerId;
	private ProgressDialog mProgressDialog;
	private Context mContext;
	private static final int DELETE_OK = -3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		
		// Requires a "serverId" extra; without extras getExtras() returns null and this throws.
		mServerId = getIntent().getExtras().getString("serverId");
		mContext = this;
		
		mCentenarianServerDetailInfoFrag = CentenarianServerDetailInfoFrag
				.newInstance(mServerId);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, mCentenarianServerDetailInfoFrag).commit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_building_edit_delete, menu);
		MenuItem bound = menu.findItem(R.id.menu_building_bound);
		//将绑定设备功能去掉
		bound.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// Returning via the up button reports RESULT_OK so the caller can refresh.
			setResult(RESULT_OK);
			finish();
		}
		if (id == R.id.menu_building_edit) {
			Intent intent = new Intent(this, CentenarianServerAddActivity.class);
			// Opens the add/edit page in edit mode for this record; no "centenarian_id" extra is
			// passed.
			intent.putExtra("state", 1);
			intent.putExtra("id", mServerId);
			startActivityForResult(intent, 0);
		}
		if (id == R.id.menu_building_delete) {
			new AlertDialog.Builder(mContext)
					.setTitle("确认").setMessage("确认删除记录?")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							new DelTask(mServerId).execute();
							dialog.dismiss();
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both RESULT_OK and code 1004 reload the shown service record after an edit.
		switch (resultCode) {
		case RESULT_OK:			
			mCentenarianServerDetailInfoFrag.loadServerEntity();
			break;
		case 1004:			
			mCentenarianServerDetailInfoFrag.loadServerEntity();
			break;
		}
		
	}
	
	public class DelTask extends AsyncTask<Void, Void, HttpBasicVo> {
		private String id = null;
		
		public DelTask(String id) {
			this.id = id;
		}
		
		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在删除...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
		
		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				// The id is sent wrapped in single quotes, e.g. abc becomes 'abc'.
				map.put("ids", "'" + id + "'");
				map.put("userId", ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId());
				String json = GSONUtils.objToJson(map);
				// "delBslrService" selects the service-record delete on the server side.
				return EvaluateBll.deleteById(json, "delBslrService");
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			mProgressDialog.dismiss();
			// On a failed request the dialog closes and a failure toast is shown.
			if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {				
				Intent intent = new Intent();
				// DELETE_OK (-3) matches the detail page's constant, which forwards the result to
				// the server info fragment.
				setResult(DELETE_OK, intent);
				ToastUtils.showToast(CentenarianServerDetailInfoActivity.this, "删除成功");
				finish();
			} else {
				ToastUtils.showToast(CentenarianServerDetailInfoActivity.this, "删除失败");
			}
		}
	}
}
