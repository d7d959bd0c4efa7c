/*
 * Runs the login screen, with online, offline and automatic login paths. It restores the saved
 * user name, post and org from the default shared preferences. The login button runs
 * LoadOrgRoseTaskEx, which fetches the account's org–post list and picks the first org that has a
 * post. It saves that choice and starts UserLoginTask, which calls the server, stores session
 * values in AppContext and preferences, and opens the next screen. The post label runs
 * LoadOrgRoseTask so the user can pick the org and post in a dialog, while offline login checks
 * the typed input against cached values. All paths share mOrgId, mOrgRoseid, mJudgeRemember and
 * the single progress dialog.
 */
package com.mellerex.sqwghapp.ui.activity.login;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.LoginBLL;
import com.mellerex.sqwghapp.bll.ParamBLL;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.common.UpdateManager;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysMenuDao;
import com.mellerex.sqwghapp.dao.sbss.SbssBuildingDao;
import com.mellerex.sqwghapp.db.DatabaseHelper;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysOrgRole;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.LoginVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.gesture.GestureVerifyActivity;
import com.mellerex.sqwghapp.ui.activity.mainActivity.MainActivity;
import com.mellerex.sqwghapp.utils.CryptUtil;
import com.mellerex.sqwghapp.utils.DataCleanManager;
import com.mellerex.sqwghapp.utils.ImsiUtil;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面
 *
 */
public class LoginActivity extends BaseLoginActivity implements View.OnClickListener {

	/**
	 * One non-cancelable progress dialog, built in onCreate and reused by all three async tasks:
	 * shown before the network call and dismissed in onPostExecute.
	 */
	private ProgressDialog mDialog = null;


	private Button mLoginButton;

	private ImageView mNetSettingImg = null;

	private TextView mLogingManager = null;

	private CheckBox mCheckBoxRemember;

	private EditText mLoginUser;

	private EditText mLoginPassword;

	private TextView mVersionCode = null;

	/**
	 * Keys into the default shared preferences. USER_PASSWORD holds the password exactly as
	 * UserLoginTask sent it, and both autoLogin and verifyAccount read it back.
	 */
	private static String USER_NAME = "user.name";
	private static String USER_PASSWORD = "user.user_password";
	private static String USER_ROSE_ID = "user.roseId";
	private static String USER_ORG_ID = "user.orgId";
	private static String USER_ROSE_NAME = "user.roseName";
	private static String LOGIN_ISAUTO = "login.autoLogin";
	/**
	 * Written as 2 only when the remember box is checked at login.
	 */
	private static String PRE_PICSIZE = "PRE_PICSIZE";

	/**
	 * Selected post id. It is restored from preferences, set by the selection dialog or chosen by
	 * LoadOrgRoseTaskEx, and reset to null when the user picks another org in the dialog.
	 */
	private String mOrgRoseid = null;

	/**
	 * Selected org id. It is also overwritten by the UserLoginTask constructor with the org id
	 * passed to it.
	 */
	private String mOrgId = null;

	private Context mContext;

	private SharedPreferences mPreferences=null;

	/**
	 * Mirrors the remember checkbox. The initial true is replaced in onCreate by the LOGIN_ISAUTO
	 * preference, which defaults to false.
	 */
	private boolean mJudgeRemember = true;

	/**
	 * 传递标记, 数值{@link LoginActivity#PARAM_ISRETURNED }代表返回主界面
	 */
	private String mIsReturn;

	/**
	 * Copied from the "gesture_ver" preference after a successful online login, then written back
	 * unchanged.
	 */
	private boolean needVerifly = false;

	private Button mOfflineLoginButton;

	private View mLoginScrollView;

	/**
	 * Intent extra key. When its value equals PARAM_ISRETURNED, autoLogin does nothing.
	 */
	public static final String PARAM_RETURNED = "return";
	public static final String PARAM_ISRETURNED ="-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext = this;
		mIsReturn = getIntent().getStringExtra(PARAM_RETURNED);
		// Preferences must be loaded before any of the reads below restore the form.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		//隐藏标题栏
		ActionBar actionBar = getActionBar();
		actionBar.hide();

		AppConfig.getSetting();

		// Read before the checkbox listener exists. The setChecked call further down then fires
		// the listener with this same value, so the field and the box agree.
		mJudgeRemember = mPreferences.getBoolean(LOGIN_ISAUTO, false);

		mLoginUser = (EditText) findViewById(R.id.login_user);

		mLoginPassword = (EditText) findViewById(R.id.login_password);

		mNetSettingImg = (ImageView) findViewById(R.id.login_net_setting);
		mNetSettingImg.setImageResource(R.drawable.com_actionbar_item_delete);
		mNetSettingImg.setOnClickListener(this);

		mLoginButton = (Button) findViewById(R.id.login_button);

		//离线登录
		mOfflineLoginButton = (Button) findViewById(R.id.offline_login_button);
		mOfflineLoginButton.setOnClickListener(this);

		mLoginButton.setOnClickListener(this);

		mLoginScrollView = findViewById(R.id.login_scrollView);

		mLogingManager = (TextView) findViewById(R.id.login_txt_manager);

		mVersionCode = (TextView) findViewById(R.id.login_version);
		// Shows the package versionName. If the package lookup fails, the fallback PackageInfo
		// makes this show the prefix followed by "null".
		mVersionCode.setText("当前版本：" + getVersionCode(mContext));

		mCheckBoxRemember = (CheckBox)this.findViewById(R.id.activity_login_remember);
		String userName = mPreferences.getString(USER_NAME, "");
		mPreferences.getString(USER_PASSWORD, "");

		mLoginUser.setText(userName);

		// The post label is restored only when a post id was saved. That id is removed when a
		// login is made with remember unchecked.
		String roseid = mPreferences.getString(USER_ROSE_ID, "");
		if (!StringUtils.isEmpty(roseid)) {
			this.mOrgRoseid = roseid;
			String roseName = mPreferences.getString(USER_ROSE_NAME, "");
			mLogingManager.setText(roseName);
		}

		String orgId = mPreferences.getString(USER_ORG_ID, "");
		// The org id is restored even when it is empty, so mOrgId becomes "" rather than null.
		mOrgId = orgId;

		mCheckBoxRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mJudgeRemember = isChecked;
			}
		});
		mCheckBoxRemember.setChecked(mJudgeRemember);

		mLogingManager.setOnClickListener(this);

		// Created once here; the async tasks only change its message and show or dismiss it.
		mDialog = new ProgressDialog(mContext);
		mDialog.setCancelable(false);

		//加载用户设置
		UIHelper.loadSetting(mContext);

		Log.d("uses-permission:", "已信任");

		checkUpdate();
	}

	private void checkUpdate() {
		UpdateManager.getUpdateManager().checkAppUpdate(mContext,
				false,this);
	}

	public static String getVersionCode(Context ctx) {
		// Uses versionName, not versionCode.
		return getPackageInfo(ctx).versionName;
	}

	public static PackageInfo getPackageInfo(Context ctx) {
		PackageInfo pi = null;

		try {
			PackageManager pm = ctx.getPackageManager();
			pi = pm.getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace(System.err);
		}

		// On NameNotFoundException the error is printed and an empty PackageInfo is returned, so
		// callers never get null.
		return pi == null ? new PackageInfo() : pi;
	}

	/**
	 * 岗位初始化
	 */
	private void initRose(Spinner spinnerRose) {
		// Empties the post spinner. Used before an org is chosen and when the "-1" org entry is
		// selected.
		List<SelectionItem> rooseList = new ArrayList<SelectionItem>();
		UIHelper.setSpinnerAdaterGravatyRight(spinnerRose, rooseList, mContext, 0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.login_button:
				// Validation runs in order: user name, then password. The first empty field gets
				// an error and focus, and nothing is saved or sent.
				String usName = mLoginUser.getText().toString();
				if (StringUtils.isEmpty(usName)) {
					mLoginUser.setError(getString(R.string.error_null_user));
					mLoginUser.requestFocus();
					return;
				}

				String userPassword = mLoginPassword.getText().toString();
				if (StringUtils.isEmpty(userPassword)) {
					mLoginPassword.setError(getString(R.string.error_null_password));
					mLoginPassword.requestFocus();
					return;
				}
				// The user name is always saved. With remember on, the flag is stored as true and
				// PRE_PICSIZE as 2. With remember off, the saved post and org ids are dropped, so
				// the next start shows no post label and autoLogin is skipped.
				SharedPreferences.Editor editor= mPreferences.edit();
				editor.putString(USER_NAME, mLoginUser.getText().toString());
				if (mJudgeRemember) {
					editor.putBoolean(LOGIN_ISAUTO, mJudgeRemember);
					editor.putInt(PRE_PICSIZE, 2);
				} else {
					editor.remove(USER_ROSE_ID);
					editor.remove(USER_ORG_ID);
					editor.putBoolean(LOGIN_ISAUTO, mJudgeRemember);
				}
				editor.apply();

				CryptUtil.encrypt(mLoginPassword.getText().toString(), "CRYPT_KEY_PLACEHOLDER");

				// checkTimeEffect always returns true, so the org–post lookup always starts here.
				if (checkTimeEffect()) {
					new LoadOrgRoseTaskEx(mLoginUser.getText()
							.toString()).execute();
				}
				break;
			case R.id.login_net_setting:
				// The net-setting icon, showing a delete image, acts as a clear-data button. On
				// confirm it wipes the application data and drops every table through
				// DatabaseHelper.
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(this).setMessage("是否清除缓存数据（清除之后原本保存的数据将不存在）?").setTitle("提示")
						.setPositiveButton("确定清除数据", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								DataCleanManager.cleanApplicationData(mContext);
								DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
								databaseHelper.DropAllTable();
							}
						}).setNegativeButton("不清除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						});
				AlertDialog alertDialog = mBuilder.create();
				alertDialog.show();
				break;
			case R.id.login_txt_manager:
				// Loading posts needs only the account name, so the password is not checked here.
				if (StringUtils.isEmpty(mLoginUser.getText().toString())) {
					mLoginUser
							.setError(getString(R.string.error_null_user));
					mLoginUser.requestFocus();
					return;
				}
				new LoadOrgRoseTask(mLoginUser.getText().toString())
						.execute((Void) null);
				break;
			case R.id.offline_login_button:
				// Offline login never contacts the server. It opens MainActivity, marks the login
				// type offline and stores the remember flag as false, so the next start skips
				// autoLogin.
				if(!verifyAccount()){
					return;
				}
				mJudgeRemember = false;
				Intent intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);

				AppContext appContext = (AppContext) mContext.getApplicationContext();
				appContext.offlineLogin();

				SharedPreferences.Editor mEEditor = mPreferences.edit();
				mEEditor.putString(AppConfig.CURRENT_APP_LOGIN_TYPE, AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE);
				mEEditor.putBoolean(LOGIN_ISAUTO, mJudgeRemember);
				mEEditor.apply();
				finish();
				break;
		}
	}

	/**
	 * 验证本地账号信息，是否可以登录
	 * @return true 可以登录
	 */
	private boolean verifyAccount() {
		// Checks run in order: a cached account and password exist, the typed fields are
		// non-empty, the account matches, the password matches, and local buildings exist. Each
		// failure shows its own toast and returns false.
		String cacheAccount = mPreferences.getString(USER_NAME, "");
		String cachePwd = mPreferences.getString(USER_PASSWORD, "");

		if(StringUtils.isEmpty(cacheAccount)||StringUtils.isEmpty(cachePwd)){
			ToastUtils.showToast(this,"本地无保存的账号信息，不能进行离线登录");
			return false;
		}

		String account=mLoginUser.getText().toString();
		if(StringUtils.isEmpty(account)){
			ToastUtils.showToast(this,"请输入账号");
			return false;
		}

		String pwd= mLoginPassword.getText().toString();
		if(StringUtils.isEmpty(pwd)){
			ToastUtils.showToast(this,"请输入密码");
			return false;
		}
		// The comparison is exact and case-sensitive: a cached "ab" rejects a typed "AB" with the
		// account-error toast.
		if(!mLoginUser.getText().toString().equals(cacheAccount)){
			ToastUtils.showToast(this,"账号错误");
			return false;
		}
		// The typed password is encrypted with the same key used before online login. It matches
		// only if the cached USER_PASSWORD holds that encrypted form, which is what
		// LoadOrgRoseTaskEx passes to UserLoginTask.
		if(!(CryptUtil.encrypt(pwd,"CRYPT_KEY_PLACEHOLDER")).equals(cachePwd)){
			ToastUtils.showToast(this, "密码错误");
			return false;
		}

		// Offline use needs stored buildings. A null or empty list blocks the login.
		if(SbssBuildingDao.getInstance().getAllBuilding()==null||SbssBuildingDao.getInstance().getAllBuilding().size()==0){
			ToastUtils.showToast(this, "无离线建筑物，请先下载");
			return false;
		}

		return true;
	}

	/**
	 * 检测登陆是否能使用
	 */
	private boolean checkTimeEffect() {

		// Parses a fixed string and discards the result; a ParseException is only printed, and the
		// method returns true either way.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		try {
			formatter.parse("2119-02-29");
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return true;
	}

	/**
	 * 自动登录系统
	 */
	@Override
	public void autoLogin() {
		// Runs only when the intent was not flagged as a return to this screen and remember is on.
		if (!PARAM_ISRETURNED.equals(mIsReturn) && mJudgeRemember) {

			String userName = mPreferences.getString(USER_NAME, "");
			// The post id comes from "org_role_id", which UserLoginTask writes after a successful
			// login, not from USER_ROSE_ID.
			String userRoseId = mPreferences.getString("org_role_id", "");
			String psd = mPreferences.getString(USER_PASSWORD,"");
			String orgId = mPreferences.getString(USER_ORG_ID,"");
			if (checkTimeEffect()) {
				// The stored password is sent as it is, since it is already the form previously
				// sent to the server. State 1 lets UserLoginTask route to gesture verification.
				mLoginPassword.setText(psd);
				mUserLoginTask = new UserLoginTask(userName, psd,
						userRoseId, 1,orgId);
				mUserLoginTask.execute((Void) null);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Registers the receiver at most once. onStop unregisters it and clears the field, so the
		// next onStart registers a fresh one.
		if(mReceiver==null){
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction("permission check error");
			iFilter.addAction("network error");
			mReceiver = new SDKReceiver();
			registerReceiver(mReceiver, iFilter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if(mReceiver!=null){
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/**
	 * 提示退出系统
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back shows a confirmation and returns true to consume the key. Only "是" calls
		// UIHelper.exit; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(mContext).setTitle("确认")
					.setMessage("确认退出系统?")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							UIHelper.exit(mContext);
						}
					})
					.setNegativeButton("否", new AlertDialog.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					}).show();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * 检测使用情况访问权限
	 */

	private boolean hasPermission() {
		// On KITKAT and lower, mode stays 0, which equals AppOpsManager.MODE_ALLOWED, so the
		// method returns true there.
		AppOpsManager appOps = (AppOpsManager)getSystemService(Context.APP_OPS_SERVICE);
		int mode = 0;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
					android.os.Process.myUid(), getPackageName());
		}
		return mode == AppOpsManager.MODE_ALLOWED;
	}

	/**
	 * 登陆界面系统级别广播监听定义
	 */
	private SDKReceiver mReceiver;

	/**
	 * 构建系统级别广播监听者
	 *
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter lists only these two actions, so the action is one of them and not null.
			final String action = intent.getAction();
			if(action.equals("permission check error")){
				ToastUtils.showToast(mContext,
						"地图支持出现了一点问题，我们会及时跟进解决，在此期间地图功能将暂不能使用");
			} else if (action.equals("network error")) {
				ToastUtils.showToast(mContext,"网络出错");
			}
		}
	}

	/**
	 * 登录任务
	 */
	private UserLoginTask mUserLoginTask = null;

	/**
	 * Performs the server login off the UI thread and, on success, stores the session. State 1
	 * comes from autoLogin, state 0 from LoadOrgRoseTaskEx. The result is null only when an
	 * AppException was caught.
	 */
	public class UserLoginTask extends AsyncTask<Void, Integer, HttpBasicVo> {

		private final String mUser;
		private final String mPassword;
		private final String mOrgRoseid;
		private AppException mException = null;
		private final int mState;
		private String imei;
		/**
		 * Initialised with the outer activity's context, so the IMEI and IMSI are read when the
		 * task is constructed.
		 */
		private ImsiUtil imsiUtil = new ImsiUtil(mContext);
		private String imsi;
		private String tel;
		private Object versionCode;

		public UserLoginTask(String user, String password,
							 String orgRoseid, int state,String orgId) {
			mUser = user;
			mPassword = password;
			mOrgRoseid = orgRoseid;
			mState = state;
			// The task has no org field of its own; this assigns the activity's mOrgId.
			mOrgId = orgId;
			this.imei = imsiUtil.getImei();
			this.imsi = imsiUtil.getImsi();
			this.tel = "";
			this.versionCode = AppContext.getCurrentVersion(mContext);
		}

		@Override
		protected void onPreExecute() {
			mDialog.setMessage("正在进行登录...");
			mDialog.setMax(100);
			mDialog.setProgress(1);
			mDialog.show();

		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			HttpBasicVo result;
			try {
				// Called directly on the background thread; it only forwards to the superclass.
				this.onProgressUpdate(10);
				// The host IP comes from AppContext. A null version is sent as null; otherwise it
				// is converted to its string form.
				result = LoginBLL.login(mUser, mPassword, mOrgRoseid,((AppContext)getApplication()).getHostIp(),mOrgId, imei, imsi, tel,versionCode==null?null:versionCode+"");
				// On success the dialog text is changed on the UI thread, then
				// ParamBLL.updateParamInfo runs here before the result reaches onPostExecute.
				if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
					// 修改初始化提示信息
					runOnUiThread(new Thread(){
						@Override
						public void run() {
							super.run();
							mDialog.setMessage("正在初始化...");
						}
					});
					// 加载之前 先update
					ParamBLL.updateParamInfo();
				}
			} catch (AppException e) {
				e.printStackTrace();
				mException = e;
				return null;
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(final HttpBasicVo result) {

			mDialog.dismiss();
			// A null result with no stored exception ends silently; with an exception, the
			// password field is cleared first.
			if (result == null) {
				if (mException != null) {
					mLoginPassword.setText("");
					mException.makeToast(mContext);
				}
				return;
			}

			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				// The gesture screen is used only for automatic login (state 1) with "gesture_ver"
				// enabled; otherwise MainActivity opens.
				needVerifly = mPreferences.getBoolean("gesture_ver", false);
				Intent intent;
				if(mState==1&&needVerifly){
					intent = new Intent(mContext, GestureVerifyActivity.class);
					startActivity(intent);
				}else{
					intent = new Intent(mContext, MainActivity.class);
					startActivity(intent);
				}
				// The next screen is started before the login data is parsed. Any exception while
				// saving it is printed, and the activity still finishes.
				String data = result.getData();
				GsonBuilder builder = new GsonBuilder();
				builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
				Gson _gson = builder.create();

				Type type = new TypeToken<LoginVo>() {
				}.getType();

				LoginVo user = (LoginVo) _gson.fromJson(data, type);
				try {
					SysUser login = user.getUser();

					((AppContext) getApplication()).saveLoginInfo(login);

					// Only the menu batch depends on this null check. The saves below run
					// regardless of the menu list.
					if (user.getSysMenus() != null)
						SysMenuDao.getInstance().addBatch(
								user.getSysMenus());

						((AppContext) getApplication()).saveGridCode(user.getGridcode());
						((AppContext) getApplication()).saveOrgId(user.getOrgId());
						((AppContext) getApplication()).saveOrgRoleId(mOrgRoseid);
						((AppContext) getApplication()).saveRoleId(user.getRoleId());

						((AppContext) getApplication()).saveOrgName(
								user.getOrgName() == null ? "" : user
										.getOrgName());
						((AppContext) getApplication()).saveAreaCodes(
								user.getAreaCodes() != null ? user.getAreaCodes() : ""
						);
						((AppContext) getApplication()).saveToken(user.getToken_key());

						SharedPreferences.Editor editor = mPreferences.edit();
						editor.putString("token_key", user.getToken_key());
						editor.putBoolean("gesture_ver", needVerifly);//手势校
						editor.putString("org_id", user.getOrgId());//机构
						// Stores the password as it was passed to this task; autoLogin and
						// verifyAccount later compare or resend this value.
						editor.putString(USER_PASSWORD,mPassword);
						editor.putString("org_role_id", mOrgRoseid);
						editor.putString(AppConfig.CURRENT_APP_LOGIN_TYPE, AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE);

						//地图常用坐标保持
						AppConfig.CurrentCoor = mPreferences.getString("PRE_MAPCOOR", AppConfig.CurrentCoor);

						editor.apply();
						// Runs after the AppContext saves above, because it reads those values
						// back.
						saveLoginData2Session();
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			} else {
				mLoginPassword.setText("");
				ToastUtils.showToast(mContext, "登录不成功！" + result.getResponseDesc());
			}

		}

		@Override
		protected void onCancelled() {
			mUserLoginTask = null;
		}
	}



	/**
	 * Sends the session values stored in AppContext to the server's loginData page through the
	 * app-wide WebView and saves the page's cookies. The work is posted to the UI thread because
	 * WebView calls need it.
	 */
	private void saveLoginData2Session() {
		runOnUiThread(new Thread() {

			@Override
			public void run() {
				AppContext appContext = (AppContext) getApplication();

				String orgCode = appContext.getOrgId();
				String roleCode = appContext.getRoleId();

				String orgName = appContext.getOrgName();
				String areaCode = appContext.getAreaCodes();
				String orgRoleId = appContext.getOrgRoleId();
				String userId = appContext.getLoginInfo().getId();
				String gridCode=appContext.getOrgGridCode();
				// The grid name is looked up locally from the saved grid code.
				String gridName=SysGridDao.getInstance().getGridByCODE(gridCode).getName();

				final WebView mWebView=AppContext.getmWebView(mContext);

				// The client is set before posting, so onPageFinished catches this page and stores
				// its cookies under "userInfoCookies".
				mWebView.setWebViewClient(new WebViewClient(){
					@Override
					public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
						super.onPageStarted(webView, s, bitmap);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						String cookies = CookieManager.getInstance()
								.getCookie(url);

						mPreferences.edit().putString("userInfoCookies",cookies).apply();

						super.onPageFinished(view, url);
					}
				});

				// Empty values become empty parameters. Only the grid and org names are
				// URL-encoded, so an org name "A B" is sent as "A+B", while codes and ids are sent
				// unencoded.
				StringBuffer sb = new StringBuffer();
				sb.append("gridCode=").append(StringUtils.isEmpty(gridCode)?"":gridCode)
						.append("&sysGridCode=").append(StringUtils.isEmpty(gridCode)?"":gridCode)
						.append("&areaCodes=").append(StringUtils.isEmpty(areaCode)?"":areaCode)
						.append("&sysGridName=").append(StringUtils.isEmpty(gridName)?"":URLEncoder.encode(gridName))
						.append("&gridname=").append(StringUtils.isEmpty(gridName)?"":URLEncoder.encode(gridName))
						.append("&orgName=").append(StringUtils.isEmpty(orgName)?"":URLEncoder.encode(orgName))
						.append("&userId=").append(StringUtils.isEmpty(userId)?"":userId)
						.append("&orgRoleId=").append(StringUtils.isEmpty(orgRoleId)?"":orgRoleId)
						.append("&roleId=").append(StringUtils.isEmpty(roleCode)?"":roleCode)
						.append("&orgId=").append(StringUtils.isEmpty(orgCode)?"":orgCode);

				mWebView.postUrl(NetInfo.servicedownPath
						+ "/login/loginData.do", sb.toString().getBytes());

			}
		});
	}

	/**
	 * 加载机构角色供选择的任务
	 */
	public class LoadOrgRoseTask extends AsyncTask<Void, Void, HttpBasicVo> {
		/**
		 * Fetches the account's org–post list and lets the user pick both in a dialog. OK only
		 * updates the post label, mOrgRoseid and mOrgId; it does not start a login.
		 */
		private AppException mException = null;
		private String mAccout = null;

		public LoadOrgRoseTask(String key) {
			this.mAccout = key;
		}

		@Override
		protected void onPreExecute() {
			mDialog.setMessage("正在加载机构角色...");
			mDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			HttpBasicVo httpBasicVo = null;
			try {
				httpBasicVo = LoginBLL.getOrgRoles(mAccout, AppConfig.CURRENT_APP_CODE);
			} catch (AppException e) {
				this.mException = e;
				e.printStackTrace();
			}
			return httpBasicVo;
		}

		@Override
		protected void onPostExecute(final HttpBasicVo result) {
			mDialog.dismiss();
			if (result == null) {
				if (mException != null) {
					mException.makeToast(mContext);
				}
			} else {
				// A FAIL response or empty data each end with a toast and no dialog.
				if (result.getResponseCode() == HttpBasicVo.FAIL) {
					ToastUtils.showToast(mContext, result.getResponseDesc() + "，请确认账户输入正确");
				} else {
					String data = result.getData();
					if (StringUtils.isEmpty(data)) {
						ToastUtils.showToast(mContext, "不存在用户");
						return;
					}
					GsonBuilder builder = new GsonBuilder();
					builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
					Gson gson = builder.create();
					Type type = new TypeToken<List<SysOrgRole>>() {}.getType();
					final List<SysOrgRole> orgRoles = gson.fromJson(data, type);
					View v = getLayoutInflater().inflate(R.layout.com_orgrose_selection, null);
					final Spinner spinnerOrg = (Spinner) v.findViewById(R.id.com_orgrose_org);
					final Spinner spinnerRose = (Spinner) v.findViewById(R.id.com_orgrose_rose);

					final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(v)
							.setCancelable(false).create();
					alertDialog.show();
					Button okButton = (Button) v.findViewById(R.id.com_orgrose_ok);
					Button cancelButton = (Button) v.findViewById(R.id.com_orgrose_cancel);
					okButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							SelectionItem selectionRose =
									(SelectionItem) spinnerRose.getSelectedItem();
							// An id of "-1" marks a non-selectable entry and is treated as no
							// choice.
							if ((selectionRose == null) || (selectionRose.getId().equals("-1"))) {
								ToastUtils.showToast(mContext, "请先选择");
							} else {
								mLogingManager.setText(selectionRose.getName());
								mOrgRoseid = selectionRose.getId();
								alertDialog.dismiss();
							}
						}
					});
					cancelButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
					UIHelper.setSpinnerAdaterGravatyRight(spinnerOrg,
							SysOrgRole.getOrgs(orgRoles), mContext, 0);

					// The post spinner stays empty until an org is selected.
					initRose(spinnerRose);
					spinnerOrg
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent,
														   View view, int position, long id) {
									SelectionItem item = (SelectionItem) parent
											.getSelectedItem();
									// Choosing a real org fills its posts and clears mOrgRoseid,
									// so a post must be picked again. Choosing "-1" sets mOrgId to
									// "-1", empties the posts and leaves mOrgRoseid as it was.
									if (!item.getId().equals("-1")) {
										mOrgId = item.getId();//机构号
										List<SelectionItem> list = SysOrgRole.getRoses(orgRoles,
												item.getCode());
										UIHelper.setSpinnerAdaterGravatyRight(spinnerRose, list,
												mContext, 0);
										mOrgRoseid = null;
									} else {
										mOrgId = item.getId();//机构号
										initRose(spinnerRose);
									}
								}

								public void onNothingSelected(AdapterView<?> parent) {
								}
							});
				}
			}
		}
	}

	/**
	 * 加载机构角色并自动选择后登录的任务
	 */
	public class LoadOrgRoseTaskEx extends AsyncTask<Void, Void, HttpBasicVo> {
		/**
		 * Fetches the same org–post list as LoadOrgRoseTask but picks the org and post itself,
		 * saves them, and starts UserLoginTask with the encrypted password.
		 */
		private AppException mException = null;
		private String mAccout = null;

		public LoadOrgRoseTaskEx(String key) {
			this.mAccout = key;
		}

		@Override
		protected void onPreExecute() {
			mDialog.setMessage("正在加载机构角色...");
			mDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			HttpBasicVo httpBasicVo = null;
			try {
				httpBasicVo = LoginBLL.getOrgRoles(mAccout, AppConfig.CURRENT_APP_CODE);
			} catch (AppException e) {
				this.mException = e;
				e.printStackTrace();
			}
			return httpBasicVo;
		}

		@Override
		protected void onPostExecute(final HttpBasicVo result) {
			mDialog.dismiss();
			if (result == null) {
				if (mException != null) {
					mException.makeToast(mContext);
				}
			} else {
				if (result.getResponseCode() == HttpBasicVo.FAIL) {
					ToastUtils.showToast(mContext, result.getResponseDesc() + "，请确认账户输入正确");
				} else {
					String data = result.getData();
					if (StringUtils.isEmpty(data)) {
						ToastUtils.showToast(mContext, "不存在用户");
						return;
					}
					GsonBuilder builder = new GsonBuilder();
					builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
					Gson gson = builder.create();
					Type type = new TypeToken<List<SysOrgRole>>() {}.getType();
					final List<SysOrgRole> orgRoles = gson.fromJson(data, type);
					// 默认选中第一个机构
					List<SelectionItem> orgs = SysOrgRole.getOrgs(orgRoles);
					// An empty org list is reported with the server's description.
					if (null == orgs || orgs.size() == 0) {
						ToastUtils.showToast(mContext, result.getResponseDesc() + "，请确认账户输入正确");
						return;
					}
					// 选中第一个有岗位的机构及其第一个岗位
					for (int i = 0; i < orgs.size(); i++) {
						if (!orgs.get(i).getId().equals("-1")) {
							List<SelectionItem> roses = SysOrgRole.getRoses(orgRoles,
									orgs.get(i).getCode());
							if (roses != null && roses.size() > 0) {
								SelectionItem sitem = roses.get(0);
								mLogingManager.setText(sitem.getName());
								mOrgRoseid = sitem.getId();
								mOrgId = orgs.get(i).getId();
								// The typed password is encrypted before sending. UserLoginTask
								// later stores this encrypted form under USER_PASSWORD, which is
								// what verifyAccount compares against.
								String userPassword = CryptUtil.encrypt(mLoginPassword.getText().toString(),
										"CRYPT_KEY_PLACEHOLDER");

								// Saves the chosen post name and id, the org id and the user name,
								// so the next onCreate restores the label and ids.
								SharedPreferences.Editor editor = mPreferences.edit();
								editor.putString(USER_ROSE_NAME, sitem.getName());
								editor.putString(USER_NAME,
										mLoginUser.getText().toString());
								editor.putString(USER_ROSE_ID, mOrgRoseid);
								editor.putString(USER_ORG_ID, mOrgId);
								editor.apply();

								// State 0 means a manual login, so the gesture screen is skipped.
								mUserLoginTask = new UserLoginTask(
										mLoginUser.getText().toString(),
										userPassword,
										mOrgRoseid, 0,mOrgId);
								mUserLoginTask.execute((Void) null);
								// Stops after the first login task starts, so only one login runs
								// per click.
								break;
							} else {
								continue;
							}
						}
					}
				}
			}
		}
	}
	
}
