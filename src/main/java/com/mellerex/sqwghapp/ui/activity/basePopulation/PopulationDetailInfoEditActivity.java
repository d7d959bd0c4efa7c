/*
 * Edits one existing population record and saves it, and can also replace the person's head photo.
 * onCreate puts a PopulationAddInfoFrag for the intent's populationId into the container; the save
 * item checks the fragment with judgeData and then submits its data on a worker thread. The worker
 * posts the outcome to the handler, which ends the screen with result code 2 or reports the
 * failure. Head images arrive as a crop result, as an ID-card result or as a camera or gallery
 * result; the last two are written to one fixed file and sent to the crop screen first.
 * AddPopuHeadImgAsyncTask uploads the image and stores the returned attachment data, and the next
 * save passes that data along.
 */
package com.mellerex.sqwghapp.ui.activity.basePopulation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.basePopulation.PopulationAddInfoFrag;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.NativeMethodUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.Utility;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人口信息编辑页面
 * 
 */
public class PopulationDetailInfoEditActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ImageView mCursor_popu_detail_info_edit; // 游标
	private int mScreen1_2; // 横屏1/2
	private int mCurrentPage;
	private DetailInfoViewPager mVpager;
	private FragmentViewPagerAdapter adapter;
	private TextView mTab_head_popu_base_info_edit; // 基本信息
	private TextView mTab_head_popu_help_info_edit; // 帮扶信息
	private List<Fragment> mFragmentList;
	private Context mContext;
	private MenuItem mAction_save;
	private MenuItem mAction_edit;
	private ProgressDialog mProgressDialog;
	/**
	 * Written on the worker thread just before the save call, from the fragment's current field
	 * values.
	 */
	private String mPopu_json;
	/**
	 * The outcome of the last save; the finally block reads it to choose between success and
	 * failure.
	 */
	private HttpBasicVo vo_baseinfo;
	private static final int UPDATE_SUCCESS = 1;
	/**
	 * The result code handed back to the calling activity when a save succeeds; the handler then
	 * finishes this screen.
	 */
	private static final int RESULT_UPDATE = 2;
	private static final int UPDATE_FAIL = -2;
	private String mPopulationId;
	private PopulationAddInfoFrag mPopulationAddBaseInfoFrag;
	/**
	 * The data string returned by a successful head upload. It stays null until an upload
	 * succeeds, and savePopulation then receives null.
	 */
	private String headImgAttachmentInfo;
	/**
	 * The local file of the head image. initPhothoPath sets it to a fixed file, or a result with
	 * code 9998 sets it to the path that result carries.
	 */
	private String headImgPath;
	private ProgressDialog mAddProgressDialog;
	/**
	 * Filled only by a result with code 9998, and handed to the fragment together with the head
	 * path.
	 */
	private IdCardVo idCardVo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		// The launching intent must carry extras, since getExtras returns null when it has none
		// and this call would then throw.
		mPopulationId = getIntent().getExtras().getString("populationId");
		mContext = this;
		// A restored form is kept; a new one is added only on a fresh start.
		if (savedInstanceState != null) {
			mPopulationAddBaseInfoFrag = (PopulationAddInfoFrag) getSupportFragmentManager().findFragmentById(R.id.container);
			return;
		}
		// The instance is kept in a field so that saving and the image results can call judgeData,
		// getEditTextData and setIdCardInfo on it later.
		mPopulationAddBaseInfoFrag = PopulationAddInfoFrag.newInstance(1, mPopulationId, "",null);
		getSupportFragmentManager().beginTransaction().add(R.id.container, mPopulationAddBaseInfoFrag).commit();
	}

	/**
	 * Created during construction on the main thread, so it runs the worker's results on the UI
	 * thread. On failure it shows a toast and closes the progress dialog; on success the dialog is
	 * left open because the activity finishes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == UPDATE_SUCCESS) {
				Intent intent = new Intent();
				PopulationDetailInfoEditActivity.this.setResult(RESULT_UPDATE, intent);
				PopulationDetailInfoEditActivity.this.finish();
			} else if (msg.what == UPDATE_FAIL) {
				ToastUtils.showToast(mContext, "更新失败");
				mProgressDialog.dismiss();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_add, menu);
		mAction_save = menu.findItem(R.id.menu_building_add_save);
		mAction_edit = menu.findItem(R.id.menu_building_add_edit);
		// Only the save action is offered here; the edit item from the shared menu is hidden.
		mAction_edit.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_building_add_save:
			 // A failed check returns false before any dialog or thread is started, so nothing is
			 // sent.
			 if(!mPopulationAddBaseInfoFrag.judgeData()){
				 return false;
			 }
			updatePopulationInfo();
			break;
		// Both the home item and the back key show this confirmation, and both use the shared
		// listener.
		case android.R.id.home: // 左上角返回：确认是否放弃本次编辑
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle("系统提示");
			dialog.setMessage("放弃本次编辑？");
			dialog.setButton("确定", listener);
			dialog.setButton2("取消", listener);
			dialog.show();
			break;
		case R.id.menu_building_add_edit:
			break;
		default:
			break;
		}
		// Every case, save included, still goes on to the superclass handler.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 更新人口信息
	 */
	private void updatePopulationInfo() {

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在更新...");
		// Not cancelable, so the user cannot act on the form while a save is running.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		new Thread() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					mPopu_json = mPopulationAddBaseInfoFrag.getEditTextData();
					vo_baseinfo = PopulationBLL.savePopulation(mPopu_json, headImgAttachmentInfo);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// This runs even when the fetch or the save throws. A response code of 0 is
					// the only outcome that counts as success.
					if (vo_baseinfo != null && vo_baseinfo.getResponseCode() == HttpBasicVo.SUCCESS) {
						msg.what = UPDATE_SUCCESS;
						handler.sendMessage(msg);
					} else {
						msg.what = UPDATE_FAIL;
						handler.sendMessage(msg);
					}
				}
			};
		}.start();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 is the crop screen started by startPhotoZoom. The cropped data is saved
		// to headImgPath, which is initialised first if still empty, and is then uploaded.
		if (requestCode == 3) {
			if (data != null) {
				if (StringUtils.isEmpty(headImgPath)) {
					initPhothoPath();
				}
				ImageUtils.savePicToLocal(mContext, data, headImgPath);
				new AddPopuHeadImgAsyncTask().execute(headImgPath);
			}
		}
		// Checked by result code alone, whatever the request code. The fragment gets the card data
		// at once, so a failed head upload keeps it; a head image is shown only once its upload
		// succeeds.
		if (ARecognize.RESULT_CODE_OK == resultCode) {
			if (null != data) {
				idCardVo = (IdCardVo) data.getSerializableExtra("id_card_vo");
				headImgPath = data.getStringExtra("head_path");
				if (!StringUtils.isEmpty(headImgPath)) {
					new AddPopuHeadImgAsyncTask().execute(headImgPath);
					mPopulationAddBaseInfoFrag.setIdCardInfo(idCardVo, "");
				} else {
					mPopulationAddBaseInfoFrag.setIdCardInfo(idCardVo, headImgPath);
				}
			}
		}
		// Both branches below write the picture to the fixed head file
		// and then open the crop screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 摄像头拍照返回
			case 32933:
				if (data != null) {
					byte[] Sy = data.getByteArrayExtra("idcardA");
					initPhothoPath();
					saveImgToSd(ImageUtils.Bytes2Bimap(Sy));
				}
				break;
			// 图片采集后返回结果
			case NativeMethodUtils.GALLERY:
				if (data != null) {
					Bitmap bitmap;
					Uri uri = data.getData();
					// The gallery Uri is turned into a file path before the bitmap is loaded.
					bitmap = ImageUtils.getLoacalBitmap(Utility.getPath(mContext, uri));
					initPhothoPath();
					saveImgToSd(bitmap);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Always points at the same head.jpg, so each new picture overwrites the last one. The
	 * directory is created if it is missing.
	 */
	private void initPhothoPath() {
		String path = Environment.getExternalStorageDirectory() + "/mellerex/imglocal/";
		File destDir = new File(path);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		headImgPath = path + "head.jpg";
	}

	/**
	 * Writes the bitmap at quality 100 off the UI thread and then asks for a crop of the saved
	 * file.
	 */
	private void saveImgToSd(final Bitmap bitmap) {
		new Thread() {
			public void run() {
				try {
					ImageUtils.saveImageToSDEx(mContext, headImgPath, bitmap, 100);
					startPhotoZoom(headImgPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	public void startPhotoZoom(String path) {
		Uri uri;
		if (StringUtils.isEmpty(path)) {
			ToastUtils.showToast(mContext, "不存在原始图片，不能截取");
			uri = null;
		} else {
			File pictureFile = new File(path);
			uri = Uri.fromFile(pictureFile);
		}
		// Asks for a square crop scaled to 150x150 pixels. return-data makes the crop come back
		// inside the result intent, which the request-code-3 branch then saves.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Uploads the file named by headImgPath under the map key "0". The execute argument is not
	 * read; the field is used instead.
	 */
	public class AddPopuHeadImgAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

		public AddPopuHeadImgAsyncTask() {

		}

		@Override
		protected void onPreExecute() {
			mAddProgressDialog = new ProgressDialog(mContext);
			mAddProgressDialog.setMessage("正在提交...");
			mAddProgressDialog.setCancelable(false);
			mAddProgressDialog.show();

		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo vo = null;
			try {
				if (!StringUtils.isEmpty(headImgPath)) {
					File file = new File(headImgPath);
					if (file.exists()) {
						Map<String, File> fileMap = new HashMap<String, File>();
						fileMap.put("0", file);
						vo = PopulationBLL.addheadImg(fileMap);
					}
				}
			} catch (AppException e) {
				e.printStackTrace();
				// An AppException becomes a response with code 1 and the exception's message, so
				// onPostExecute reports it like a server failure.
				vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			// The result is also null when headImgPath is empty.
			mAddProgressDialog.dismiss();
			// 头像文件不存在时没有上传结果
			if (vo == null) {
				ToastUtils.showToast(mContext, "上传头像失败");
				return;
			}
			// Only SUCCESS counts as an upload, and its data is kept for the next save. Any other
			// code (1, 4 when the request itself failed, -1) is a failure.
			if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext, "上传头像失败" + (StringUtils.isEmpty(vo.getResponseDesc()) ? "" : vo.getResponseDesc()));
			} else {
				ToastUtils.showToast(mContext, "上传头像成功");
				headImgAttachmentInfo = vo.getData();
				mPopulationAddBaseInfoFrag.setIdCardInfo(idCardVo, headImgPath);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key only opens the confirmation dialog, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle("系统提示");
			dialog.setMessage("放弃本次编辑？");
			dialog.setButton("确定", listener);
			dialog.setButton2("取消", listener);
			dialog.show();
		}
		return false;
	}

	/**
	 * Shared by both confirmation dialogs. The positive button closes the screen without saving;
	 * the negative one only closes the dialog.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE: // "确定"按钮关闭当前页面
				finish();
				break;
			case AlertDialog.BUTTON_NEGATIVE: // "取消"第二个按钮取消对话框
				break;
			default:
				break;
			}
		}
	};

}
