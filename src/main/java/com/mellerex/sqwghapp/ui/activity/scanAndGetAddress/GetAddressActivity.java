/*
 * Scans a QR code, resolves it to a building, shows that building's details and hands its id back
 * to the caller. onCreate opens MipcaActivityCapture at once, and the scanner's result reaches
 * onActivityResult. That method checks the scanned text, cuts a code out of it and starts
 * getBuildCodeInfo on a worker thread. The thread's reply is posted to handler, which on the UI
 * thread chains into getBuildingEntityByCode and then fills the detail rows through
 * setBuildingData. mBuildingCode, mBuildingEntity and mDialog are shared between the worker
 * threads, the handler and the click handler.
 */
package com.mellerex.sqwghapp.ui.activity.scanAndGetAddress;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.BuildingBLL;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Building;
import com.mellerex.sqwghapp.entity.vo.ScanCodeInfoVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.utils.CryptUtil;
import com.mellerex.uiwidget.ui.MipcaActivityCapture;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The caller gets RESULT_S with the extra buildingId only after a building has loaded; other exits
 * finish without calling setResult, so the caller sees Android's default cancelled result.
 */
@Deprecated
public class GetAddressActivity extends BaseActivity implements View.OnClickListener {
	private TextView mAddress_content;// 用于显示条码扫描的结果
	private Button mEnsure_btn;
	private Button mRescan_btn;
	private View mBuilding_info_gridname;
	private View mBuilding_info_name;
	private View mBuilding_info_usetype;
	private View mBuilding_info_floor;
	private View mBuilding_info_address;
	private View mBuilding_info_area;

	private ProgressDialog mDialog = null;
	private Building mBuildingEntity;// 楼栋信息实体对象

	/**
	 * Raw text from the scanner, which setBuildingData shows as the address; dealWithEncrypt
	 * replaces it with a readable summary.
	 */
	private String mResult = "";
	private String mType = "";
	/**
	 * Building code taken from the QR config's param c, or from the decrypted c field; empty means
	 * no usable code was found.
	 */
	private String mBuildingCode = "";
	private String mCode = "";// 二维码地址中最后一个 "/" 与最后一个 "." 之间的部分
	private String mPhone = "";// 社区联系电话
	private String mData = "";
	private String mType2 = "";

	private static final String SCAN_SUB_CODE = "http://qr.example/q/";

	private static final int RESULT_CANCLE = -2;
	/**
	 * Used both as the result code expected from the scanner and as the code this activity returns
	 * to its own caller.
	 */
	private static final int RESULT_S = -3;

	/**
	 * Built with the no-argument constructor during activity construction, so it is bound to the
	 * main looper and handleMessage runs on the UI thread. what is 1 for success, -1 for an
	 * AppException and 0 for an empty or failed reply.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each fetch creates a fresh dialog in mDialog, so this closes the dialog of the
			// request that just answered.
			mDialog.dismiss();
			if (msg.what == 1) {
				if (msg.obj instanceof Building) {
					Toast.makeText(GetAddressActivity.this, "获取数据成功", Toast.LENGTH_SHORT).show();
					mBuildingEntity = (Building) msg.obj;
					if (mBuildingEntity != null) {
						setBuildingData();
					}
				} else if (msg.obj instanceof ScanCodeInfoVo) {
					// A config hit only sets mBuildingCode; the building itself comes from a
					// second round trip, which opens a new dialog.
					getBuildingEntityByCode();
				}
			} else if (msg.what == -1) {
				Toast.makeText(GetAddressActivity.this, "获取数据出现异常", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(GetAddressActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_get_address);
		// The scan starts before the views are wired, but its result arrives later through
		// onActivityResult, after initView has run.
		Intent intent = new Intent(GetAddressActivity.this, MipcaActivityCapture.class);
		intent.putExtra("type", "main");
		startActivityForResult(intent, 2);
		initView();
		initEvent();

	}

	private void initView() {
		mAddress_content = (TextView) findViewById(R.id.address_content);
		mEnsure_btn = (Button) findViewById(R.id.but_ensure);
		mRescan_btn = (Button) findViewById(R.id.btn_rescan);
		mBuilding_info_gridname = findViewById(R.id.building_scan_info_gridname);
		mBuilding_info_address = findViewById(R.id.building_scan_info_address);
		mBuilding_info_area = findViewById(R.id.building_scan_info_area);
		mBuilding_info_floor = findViewById(R.id.building_scan_info_floor);
		mBuilding_info_usetype = findViewById(R.id.building_scan_info_usetype);
		mBuilding_info_name = findViewById(R.id.building_scan_info_name);

		setViewNameConfig(mBuilding_info_name, "楼栋名称");
		setViewNameConfig(mBuilding_info_usetype, "使用性质");
		setViewNameConfig(mBuilding_info_floor, "楼层数");
		setViewNameConfig(mBuilding_info_address, "楼栋详址");
		setViewNameConfig(mBuilding_info_area, "占地面积(平方米)");
		setViewNameConfig(mBuilding_info_gridname, "所属网格");

	}

	private void initEvent() {
		mEnsure_btn.setOnClickListener(this);
		mRescan_btn.setOnClickListener(this);

	}

	/**
	 * Also re-enables the ensure button, which dealWithResult or dealWithEncrypt may have
	 * disabled.
	 */
	private void setBuildingData() {
		String buildingInfo = mResult;
		mAddress_content.setText(buildingInfo);
		mEnsure_btn.setClickable(true);
		setTextContent(mBuilding_info_name, mBuildingEntity.getBuildName());
		setTextContent(mBuilding_info_usetype, getUseType(mBuildingEntity.getUseType()));
		// If a getter returns null, the + "" concatenation yields the text "null", which
		// setTextContent turns into an empty field.
		setTextContent(mBuilding_info_area, mBuildingEntity.getCoverArea() + "");
		setTextContent(mBuilding_info_floor, mBuildingEntity.getFloor() + "");
		setTextContent(mBuilding_info_address, mBuildingEntity.getAddress());
		setTextContent(mBuilding_info_gridname, mBuildingEntity.getGridName());
	}

	/**
	 * Each row view must contain item_name and item_content TextViews; a blank name leaves the
	 * layout's own label in place.
	 */
	private void setViewNameConfig(View item, String name) {
		TextView mItemName = (TextView) item.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(name)) {
			mItemName.setText(name);
		}
	}

	/**
	 * Null, empty and the literal string "null" all clear the field, so a value from an earlier
	 * scan does not stay visible.
	 */
	private void setTextContent(View item, String content) {
		TextView mItemContent = (TextView) item.findViewById(R.id.item_content);
		if (!StringUtils.isEmpty(content)) {
			if (content.equals("null")) {
				mItemContent.setText("");
			} else {
				mItemContent.setText(content);
			}
		} else {
			mItemContent.setText("");
		}
	}

	/**
	 * Maps a stored use-type code to its display name through the system parameters of kind
	 * use_type; an unknown code yields null, shown as a blank field.
	 */
	private String getUseType(String code) {
		// 使用性质
		SelectionItem item2 = SysParamDao.getInstance().getParamByCode("use_type", code);
		if (item2 != null) {
			return item2.getName();
		}
		return null;
	}

	private void getBuildingEntityByCode() {
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("正在加载...");
		mDialog.setCancelable(true);
		mDialog.show();
		// The network call runs off the UI thread, and its results go back only through handler,
		// because views may not be touched from here.
		new Thread() {
			@Override
			public void run() {

				try {
					Message message = Message.obtain();
					Building buildingEntity = new Building();
					// Uses the mBuildingCode set by getBuildCodeInfo or dealWithEncrypt.
					HttpBasicVo vo = BuildingBLL.getByCode(mBuildingCode);
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						buildingEntity = gson.fromJson(vo.getData(), new TypeToken<Building>() {
						}.getType());

						message.obj = buildingEntity;
						message.what = 1;
						handler.sendMessage(message);
					} else {
						message.what = 0;
						handler.sendMessage(message);
					}
				} catch (AppException e) {
					Message message = Message.obtain();
					message.what = -1;
					handler.sendMessage(message);
					e.getCode();
					e.getType();
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void getBuildCodeInfo() {
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("正在加载...");
		mDialog.setCancelable(true);
		mDialog.show();
		new Thread() {
			@Override
			public void run() {

				try {
					Message message = Message.obtain();
					List<ScanCodeInfoVo> list = new ArrayList<ScanCodeInfoVo>();
					Map<String, String> map = new HashMap<String, String>();
					map.put("code", mCode);
					// Sends {"code": mCode} as JSON to the queryQrConfigByCode query.
					HttpBasicVo vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), "queryQrConfigByCode");
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						list = gson.fromJson(vo.getData(), new TypeToken<List<ScanCodeInfoVo>>() {
						}.getType());

						if (list == null || list.size() == 0) {
							message.what = 0;
							handler.sendMessage(message);
						} else {
							// Only the first config row is used; its param is itself a JSON
							// string, parsed a second time into Param.
							ScanCodeInfoVo.Param param = gson.fromJson(list.get(0).getParam(),
									new TypeToken<ScanCodeInfoVo.Param>() {
									}.getType());

							if (param != null && !StringUtils.isEmpty(param.getC())) {
								mBuildingCode = param.getC();
							} else {
								// A missing c still counts as success, so the chained building
								// request runs with an empty code.
								mBuildingCode = "";
							}
							message.obj = list.get(0);
							message.what = 1;
							handler.sendMessage(message);
						}

					} else {
						message.what = 0;
						handler.sendMessage(message);
					}
				} catch (AppException e) {
					Message message = Message.obtain();
					message.what = -1;
					handler.sendMessage(message);
					e.getCode();
					e.getType();
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.but_ensure:
			// Both checks are needed. The code can be set while the building lookup failed, which
			// leaves mBuildingEntity null.
			if (StringUtils.isEmpty(mBuildingCode)) {
				Toast.makeText(GetAddressActivity.this, "楼栋编码为空，请重新扫描", Toast.LENGTH_SHORT).show();
				return;
			}
			if (mBuildingEntity == null) {
				Toast.makeText(GetAddressActivity.this, "获取楼栋结果为空，请重新扫描", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("buildingId", mBuildingEntity.getId());
			setResult(RESULT_S, intent);

			finish();
			break;
		case R.id.btn_rescan:
			// Same request code and extra as onCreate, so the new result goes through the same
			// onActivityResult path.
			Intent rescan = new Intent(GetAddressActivity.this, MipcaActivityCapture.class);
			rescan.putExtra("type", "main");
			startActivityForResult(rescan, 2);
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only resultCode is checked and requestCode is ignored; any code other than RESULT_S
		// closes this activity, even after a rescan when a building was already loaded.
		switch (resultCode) {
		case RESULT_S:
			mResult = intent.getStringExtra("result");
			// Clears the previous building so the ensure button cannot return it for the new scan
			// while the lookup is pending.
			mBuildingEntity = null;
			getCodeAndQuery();
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * 获取二维码中的code，根据code请求数据
	 */
	private void getCodeAndQuery() {
		if (!StringUtils.isEmpty(mResult) && isUrl(mResult)) {
			// Guards the substring below, which would throw if there were no "." or if the last
			// "." came before the last "/".
			if (!judgePosition(mResult)) {
				Toast.makeText(getApplicationContext(), "非楼栋二维码，请重新扫描！", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			int begin = mResult.lastIndexOf("/");
			int end = mResult.lastIndexOf(".");
			mCode = mResult.substring(begin + 1, end);
			getBuildCodeInfo();
		} else {

			Toast.makeText(getApplicationContext(), "非楼栋二维码，请重新扫描！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private boolean judgePosition(String content) {
		int begin = content.lastIndexOf("/");
		int end = content.lastIndexOf(".");
		if (begin == -1 || end == -1 || begin >= end) {
			return false;
		}
		return true;
	}

	public static boolean isUrl(String url) {
		if (StringUtils.isEmpty(url))
			return false;
		String regex = "^http://[a-zA-Z0-9.#/\\s]";
		Pattern patt = Pattern.compile(regex);
		Matcher matcher = patt.matcher(url);
		return matcher.find();
	}

	/**
	 * Reads the query part: for x?p=abc#f&y=1 the pairs are p=abc#f and y=1, and only p's value
	 * before "#", abc, goes to dealWithEncrypt. Without a query it shows the raw text and disables
	 * the ensure button.
	 */
	private void dealWithResult() {
		String content = TruncateUrlPage(mResult);
		if (content == null) {// 如果为null，说明不是标准的二维码链接，直接显示并且禁用按钮即可
			mAddress_content.setText("扫描结果为:" + mResult + ".\n不是标准的楼栋信息");
			mEnsure_btn.setClickable(false);
		} else {
			String[] urls = content.split("[&]");
			for (String str : urls) {
				String[] strs = str.split("[=]");
				// Only the text between the first and second "=" is taken as the value.
				if (strs.length > 1) {
					if (strs[0].equals("p")) {
						dealWithEncrypt(strs[1].split("[#]")[0]);

					}
				} else if (strs.length == 1) {

				}

			}
		}
	}

	// 加密urls内容处理
	private void dealWithEncrypt(String params) {
		if (StringUtils.isEmpty(params)) {
			return;
		}
		String content = "";
		try {
			// 解密字符串
			String encrytContent = CryptUtil.decrypt(params, "CRYPT_KEY_PLACEHOLDER");
			String[] enUrls = encrytContent.split("[&]");
			for (String str : enUrls) {
				String[] strs = str.split("[=]");

				if (strs.length > 1) {// 判断是否有数据
					if (strs[0].equals("c")) {
						mBuildingCode = strs[1];
						content += "楼栋编码:" + mBuildingCode + "\n";
					}
					if (strs[0].equals("t")) {
						mType2 = strs[1];
					}
					if (strs[0].equals("d")) {
						mData = strs[1];
					}
				} else {
					if (strs[0].equals("c")) {
						mBuildingCode = "";
						content += "楼栋编码:无\n";
					}
					if (strs[0].equals("t")) {
						mType2 = "";
					}
					if (strs[0].equals("d")) {
						mData = "";
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(GetAddressActivity.this, "解析加密参数出错", Toast.LENGTH_SHORT).show();
			mAddress_content.setText("加密参数" + params + "解析出错");
			mEnsure_btn.setClickable(false);
			return;
		}
		// d carries JSON whose p field is the community phone; a parse error only leaves the phone
		// out of the summary.
		if (!StringUtils.isEmpty(mData)) {
			JSONObject jb;
			try {
				jb = new JSONObject(mData);
				mPhone = jb.getString("p");
				content += "社区电话号码:" + mPhone + "\n";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The summary replaces the raw scan text and is what setBuildingData shows once the
		// building loads.
		mResult = content;
		// 启动线程，获取楼栋结果
		getBuildingEntityByCode();
	}

	/**
	 * 截断URL页面
	 * 
	 * @param Url
	 * @return Url问号后的URL 如果没有这段内容，则会返回null
	 */
	private String TruncateUrlPage(String Url) {

		String strAllParam = null;
		String[] arrSplit = null;

		// Example: a?b?c splits into a, b and c, so b is returned; text with no "?" or of one
		// character yields null.
		arrSplit = Url.split("[?]");
		if (Url.length() > 1) {
			if (arrSplit.length > 1) {
				if (arrSplit[1] != null) {
					strAllParam = arrSplit[1];
				}
			}
		}

		return strAllParam;
	}

}
