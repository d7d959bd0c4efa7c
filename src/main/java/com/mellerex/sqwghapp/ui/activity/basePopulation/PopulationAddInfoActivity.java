package com.mellerex.sqwghapp.ui.activity.basePopulation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.basePopulation.PopulationAddInfoFrag;
import com.mellerex.uiwidget.utils.NativeMethodUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.Utility;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 人口新增页面：按 type（户籍/流动/境外）新增，身份证识别结果和头像可随 intent 传入
 */
public class PopulationAddInfoActivity extends BaseFragmentActivity {

	private PopulationAddInfoFrag mPopulationAddInfoFrag;
	private IdCardVo idCardVo;
	private String headImgPath;
	private String headImgAttachmentInfo;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		idCardVo = (IdCardVo) intent.getSerializableExtra("id_card_vo");
		headImgPath = intent.getStringExtra("head_path");
		// A restored form is kept; a new one is added only on a fresh start.
		if (savedInstanceState != null) {
			mPopulationAddInfoFrag = (PopulationAddInfoFrag) getSupportFragmentManager().findFragmentById(R.id.container);
		} else {
			mPopulationAddInfoFrag = PopulationAddInfoFrag.newInstance(0, "", type == null ? "" : type, idCardVo);
			getSupportFragmentManager().beginTransaction().add(R.id.container, mPopulationAddInfoFrag).commit();
		}
		if (!StringUtils.isEmpty(headImgPath)) {
			new AddPopuHeadImgAsyncTask().execute();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add, menu);
		menu.findItem(R.id.menu_building_add_edit).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_building_add_save) {
			if (!mPopulationAddInfoFrag.judgeData()) {
				return false;
			}
			new SaveTask().execute(mPopulationAddInfoFrag.getEditTextData());
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == UIHelper.RESULT_CAPTURE_IMAGE) {
			headImgPath = Environment.getExternalStorageDirectory() + "/mellerex/imglocal/head.jpg";
			new AddPopuHeadImgAsyncTask().execute();
		} else if (requestCode == NativeMethodUtils.GALLERY && data != null && data.getData() != null) {
			headImgPath = Utility.getPath(this, data.getData());
			new AddPopuHeadImgAsyncTask().execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle("系统提示").setMessage("放弃本次新增？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton("取消", null).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class SaveTask extends AsyncTask<String, Void, HttpBasicVo> {

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(PopulationAddInfoActivity.this);
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			try {
				return PopulationBLL.savePopulation(params[0], headImgAttachmentInfo);
			} catch (AppException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			mProgressDialog.dismiss();
			if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(PopulationAddInfoActivity.this, "新增成功");
				setResult(RESULT_OK);
				finish();
			} else {
				ToastUtils.showToast(PopulationAddInfoActivity.this, "新增失败" + (vo == null ? "" : vo.getResponseDesc()));
			}
		}
	}

	private class AddPopuHeadImgAsyncTask extends AsyncTask<Void, Void, HttpBasicVo> {

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			File file = new File(headImgPath);
			if (!file.exists()) {
				return null;
			}
			Map<String, File> fileMap = new HashMap<String, File>();
			fileMap.put("0", file);
			try {
				return PopulationBLL.addheadImg(fileMap);
			} catch (AppException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			if (vo == null || vo.getResponseCode() != HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(PopulationAddInfoActivity.this, "上传头像失败");
				return;
			}
			headImgAttachmentInfo = vo.getData();
			mPopulationAddInfoFrag.setIdCardInfo(idCardVo, headImgPath);
		}
	}
}
