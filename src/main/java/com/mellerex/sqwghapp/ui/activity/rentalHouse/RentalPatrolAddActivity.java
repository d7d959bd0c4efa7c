package com.mellerex.sqwghapp.ui.activity.rentalHouse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.RentalHouseDetailVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.fragment.rentalHouse.RentalPatrolAddFrag;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.Map;

/**
 * 出租屋巡查登记：提交后返回 88；有隐患且选择上报事件时返回 87(带巡查"id"和隐患"suggestion")
 */
public class RentalPatrolAddActivity extends BaseActivity {

	public static final int RESULT_SAVED = 88;
	public static final int RESULT_TO_EVENT = 87;

	private RentalPatrolAddFrag mFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.com_frame_container);
		RentalHouseDetailVo vo = (RentalHouseDetailVo) getIntent().getSerializableExtra("RentalHouseDetailVo");
		mFrag = RentalPatrolAddFrag.newInstance(getIntent().getIntExtra("status", RentalPatrolAddFrag.STATUS_ADD), "", vo);
		getFragmentManager().beginTransaction().replace(R.id.container, mFrag).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_submit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_submit && mFrag.judgeData()) {
			Map<String, Object> data = mFrag.getEditTextData();
			if (data != null) {
				new SubmitTask().execute(GSONUtils.objToJson(data));
			}
		} else if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private class SubmitTask extends AsyncTask<String, Void, HttpBasicVo> {
		private String mError = "提交失败";

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			try {
				return EvaluateBll.insertData(params[0], "insertRentalPatrol");
			} catch (AppException e) {
				mError = e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			if (vo == null || vo.getResponseCode() != HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(RentalPatrolAddActivity.this, vo == null ? mError : vo.getResponseDesc());
				return;
			}
			ToastUtils.showToast(RentalPatrolAddActivity.this, "提交成功");
			final String id = vo.getData();
			if (!mFrag.ismHasTroubleChecked()) {
				setResult(RESULT_SAVED);
				finish();
				return;
			}
			new AlertDialog.Builder(RentalPatrolAddActivity.this).setTitle("提示").setMessage("存在隐患，是否上报事件?")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.putExtra("id", id);
							intent.putExtra("suggestion", mFrag.getTroubleInfo());
							setResult(RESULT_TO_EVENT, intent);
							finish();
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							setResult(RESULT_SAVED);
							finish();
						}
					}).setCancelable(false).show();
		}
	}
}
