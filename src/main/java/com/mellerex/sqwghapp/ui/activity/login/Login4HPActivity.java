/*
 * Runs the login screen. It restores the last user, role name and organization id from the default
 * shared preferences, and lets the user pick an organization and role in a dialog that
 * LoadOrgRoseTask fills. It then signs in through UserLoginTask on a background thread. onClick
 * checks the fields, saves or clears the remembered values and starts the task with state 0, while
 * autoLogin starts it with the saved values and state 1. On success the returned LoginVo is stored
 * in AppContext and the preferences, the next screen opens and this activity finishes. The fields
 * mOrgRoseid, mOrgId and mStoredPassword are shared by the click handler, the dialog listeners and
 * both tasks.
 */
package com.mellerex.sqwghapp.ui.activity.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.common.UpdateManager;
import com.mellerex.sqwghapp.dao.SysMenuDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysOrgRole;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.LoginVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.gesture.GestureVerifyActivity;
import com.mellerex.sqwghapp.ui.activity.mainActivity.MainActivityForPolice;
import com.mellerex.sqwghapp.ui.activity.moreInfo.NetSettingActivity;
import com.mellerex.sqwghapp.utils.CryptUtil;
import com.mellerex.sqwghapp.utils.ImsiUtil;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地登录
 *
 */
public class Login4HPActivity extends BaseLoginActivity implements
		View.OnClickListener {
	/**
	 * 登录界面接入参数
	 */
	public static final String PARAM_RETURNED = "return";

	/**
	 * Value of the PARAM_RETURNED extra that makes autoLogin do nothing; autoLogin compares with
	 * the literal "-1" rather than this constant, so both must change together.
	 */
	public static final String PARAM_ISRETURNED = "-1";
	/**
	 * 返回，不做任何处理
	 */
	private String mIsReturn;

	/**
	 * 偏好设置
	 */
	private SharedPreferences mPreferences;

	/**
	 * 是否记住密码
	 */
	private boolean mJudgeRemember = true;

	/**
	 * Keys in the default shared preferences: the login button writes them when remembering is on,
	 * and onCreate and autoLogin read them back.
	 */
	private static String USER_NAME = "user.name";

	/**
	 * Holds the password as returned by getEncryptedPassword, not the text as typed.
	 */
	private static String USER_PASSWORD = "user.user_password";

	private static String USER_ROSE_ID = "user.roseId";

	private static String USER_ROSE_NAME = "user.roseName";

	private static String USER_ORG_ID = "user.orgId";

	/**
	 * Stores the remember checkbox state, which onCreate reads back as the starting
	 * mJudgeRemember.
	 */
	private static String LOGIN_ISAUTO = "login.autoLogin";
	
	/**
	 * Written as 2 only when remembering is on; this class never reads it.
	 */
	private static String PRE_PICSIZE = "PRE_PICSIZE";

	/**
	 * 用户
	 */
	private EditText mLoginUser;

	/**
	 * 密码
	 */
	private EditText mLoginPassword;

	/**
	 * 记住密码复选框
	 */
	private CheckBox mCheckBoxRemember;

	private Button mLoginButton;

	private Context mContext;

	private View mLoginScrollView;

	private SDKReceiver mReceiver;

	/**
	 * 用户认证异步类
	 */
	private UserLoginTask mUserLoginTask = null;

	/**
	 * 设置网络图片
	 */
	private ImageView mNetSettingImg = null;
	/**
	 * 进度条Dialog
	 */
	private ProgressDialog mDialog = null;

	/**
	 * 管理部门文本框
	 */
	private TextView mLogingManager = null;

	/**
	 * 版本号、标题显示
	 */
	private TextView mVersionCode = null, mLoginTitle = null;
	
	//角色id
	private String mOrgRoseid = null; 

	/**
	 * Loaded from the "gesture_ver" preference after a successful login and written back with the
	 * same value.
	 */
	private boolean needVerifly = false;
	
	//机构id
	private String mOrgId = null;

	// 自动登录时填入密码框的已保存密码
	private String mStoredPassword = null;
	
	/**
	 * Reads the intent extra and the preferences before wiring the views, so the saved user, role
	 * name and organization id show up at once. A saved role id is taken only when it is not
	 * empty; otherwise mOrgRoseid stays null and the login button asks for the management entry.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_hp);

		mContext = this;
		
		mIsReturn = getIntent().getStringExtra(PARAM_RETURNED);

		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// 界面先隐藏actionBar
		this.getActionBar().hide();
		// 加载预设置
		AppConfig.getSetting();

		// Defaults to false, so on a first run the box starts unchecked even though the field
		// starts as true.
		mJudgeRemember = mPreferences.getBoolean(LOGIN_ISAUTO, false);

		// 登陆版本号和登陆标题
		mLoginTitle = (TextView) findViewById(R.id.login_title);
		// The title is replaced only for these two app codes; any other code keeps the title from
		// the layout.
		if (AppConfig.CURRENT_APP_CODE.equals("bzdz")) {
			mLoginTitle.setText(R.string.login_app_name_sq_police);
		}
		if (AppConfig.CURRENT_APP_CODE.equals("galg")) {
			mLoginTitle.setText(R.string.login_app_name_sq_galg);
		}

		mLoginUser = (EditText) findViewById(R.id.login_user);

		mLoginPassword = (EditText) findViewById(R.id.login_password);

		mNetSettingImg = (ImageView) findViewById(R.id.login_net_setting);
		mNetSettingImg.setOnClickListener(this);

		mLoginButton = (Button) findViewById(R.id.login_button);
		mLoginButton.setOnClickListener(this);

		mLoginScrollView = findViewById(R.id.login_scrollView);
		// 区域
		mLogingManager = (TextView) findViewById(R.id.login_txt_manager);
		// 版本
		mVersionCode = (TextView) findViewById(R.id.login_version);
		// getVersionCode returns the versionName. If the package lookup fails, that is null and
		// the text ends in "null".
		mVersionCode.setText("当前版本：" + getVersionCode(mContext));

		// 添加记住密码复选框
		mCheckBoxRemember = (CheckBox) findViewById(R.id.activity_login_remember);

		// 获取上次保存的用户名
		String user = mPreferences.getString(USER_NAME, "");
		mLoginUser.setText(user);

		// 读取之前保存的用户角色
		String roleid = mPreferences.getString(USER_ROSE_ID, "");
		if (!StringUtils.isEmpty(roleid)) {
			mOrgRoseid = roleid;

			String roseName = mPreferences.getString(USER_ROSE_NAME, "");
			mLogingManager.setText(roseName);
		}

		// 读取之前保存的机构id
		String orgid = mPreferences.getString(USER_ORG_ID, "");
		// Becomes the empty string when nothing was saved, and is then passed to the login
		// unchanged.
		mOrgId = orgid ;

		// 绑定click事件
		mCheckBoxRemember
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mJudgeRemember = isChecked;
					}
				});

		// The listener is already attached and mJudgeRemember already holds this value, so any
		// callback fired here changes nothing.
		mCheckBoxRemember.setChecked(mJudgeRemember);
		// 管理入口
		mLogingManager.setOnClickListener(this);

		// 准备Dialog
		mDialog = new ProgressDialog(mContext);
		// Not cancelable, so the user cannot close it while a task runs; each task dismisses it in
		// onPostExecute.
		mDialog.setCancelable(false);

		// 加载设置
		UIHelper.loadSetting(mContext);
		
		//检查版本更新
		checkUpdate();
	}
	
	/**
	 * 检查更新
	 */
	private void checkUpdate(){
		UpdateManager.getUpdateManager().checkAppUpdate(mContext, false,this);
	}

	/**
	 * 获取加密后的密码，密码框仍为已保存密码时直接使用
	 */
	private String getEncryptedPassword() {
		String input = mLoginPassword.getText().toString();
		// The saved preference value is already encrypted. So when autoLogin has put it in the box
		// and the user has not edited it, it is returned as is instead of being encrypted a second
		// time. Any other text is encrypted with CryptUtil.
		if (mStoredPassword != null && input.equals(mStoredPassword)) {
			return mStoredPassword;
		}
		return CryptUtil.encrypt(input, "CRYPT_KEY_PLACEHOLDER");
	}
	
	/**
	 * 获取版本名称
	 */
	public static String getVersionCode(Context context) {
		PackageInfo pinfo = getPackageInfo(context);
		return pinfo.versionName;
	}

	/**
	 * Looks up this app's own package. On NameNotFoundException the trace is printed and an empty
	 * PackageInfo is returned instead of null, so getVersionCode can read its fields without a
	 * null check.
	 */
	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;

		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(), 0);

			return pi;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}

		if (pi == null) {
			pi = new PackageInfo();
		}
		return pi;
	}

	/**
	 * 角色下拉选初始化
	 * 
	 * @param orgrose 角色下拉框
	 */
	private void initRose(Spinner orgrose) {

		// Fills the role spinner with an empty list. This is used when the dialog opens and
		// whenever the not-chosen organization entry is selected.
		List<SelectionItem> list = new ArrayList<SelectionItem>();
		UIHelper.setSpinnerAdaterGravatyRight(orgrose, list, mContext, 0);

	}

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_button:

			if (StringUtils.isEmpty(mLoginUser.getText().toString())) {
				mLoginUser.setError(getString(R.string.error_null_user));
				mLoginUser.requestFocus();
				return;
			}

			if (StringUtils.isEmpty(mLoginPassword.getText().toString())) {
				mLoginPassword.setError(getString(R.string.error_null_password));
				mLoginPassword.requestFocus();
				return;
			}

			// Only a null role blocks login. It is null until a saved role or the dialog's OK sets
			// it, and choosing another organization resets it to null.
			if (mOrgRoseid == null) {
				mLogingManager.setError("请选择管理入口");
				mLogingManager.requestFocus();
				return;
			}

			SharedPreferences.Editor editor = mPreferences.edit();

			// 判断是否记住密码
			if (mJudgeRemember) {

				editor.putString(USER_NAME, mLoginUser.getText().toString());
				editor.putString(USER_ROSE_ID, mOrgRoseid);
				editor.putString(USER_ROSE_NAME, mLogingManager.getText()
						.toString());
				editor.putString(
						USER_PASSWORD,
						getEncryptedPassword());
				// 保存机构id
				editor.putString(USER_ORG_ID, mOrgId);
				editor.putBoolean(LOGIN_ISAUTO, mJudgeRemember);
				editor.putInt(PRE_PICSIZE, 2);
			} else {
				editor.remove(USER_ROSE_ID);
				editor.remove(USER_ROSE_NAME);
				editor.remove(USER_PASSWORD);
				editor.remove(USER_ORG_ID);

				editor.putBoolean(LOGIN_ISAUTO, mJudgeRemember);
			}

			editor.apply();

			// State 0 marks a manual login, so onPostExecute never sends it to the gesture check.
			String passwd = getEncryptedPassword();
			mUserLoginTask = new UserLoginTask(mLoginUser.getText().toString(),
					passwd, mOrgRoseid, 0,mOrgId);
			// Each click builds a new task because an AsyncTask instance can run only once.
			mUserLoginTask.execute((Void) null);

			break;
		case R.id.login_net_setting:

			Intent intent = new Intent(this, NetSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.login_txt_manager:
			// 输入框为空，返回
			if (StringUtils.isEmpty(mLoginUser.getText().toString())) {
				mLoginUser.setError(getString(R.string.error_null_user));
				mLoginUser.requestFocus();
				return;
			}
			// 根据用户账号异步获取组织结构
			new LoadOrgRoseTask(mLoginUser.getText().toString())
					.execute((Void) null);

			break;

		default:
			break;
		}
	}

	/**
	 * 获取组织结构树，中间中启动一个AsycTask，用户异步加载数据并弹出对话框
	 * 
	 */
	public class LoadOrgRoseTask extends AsyncTask<Void, Void, HttpBasicVo> {

		private AppException mException = null;

		private String mAccout = null;
		
		public LoadOrgRoseTask(String account) {
			this.mAccout = account;
		}

		@Override
		protected void onPreExecute() {
			mDialog.setMessage("正在加载机构角色...");
			mDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {

			// An AppException is kept in mException and null is returned, so onPostExecute, on the
			// UI thread, can show its toast.
			try {
				return LoginBLL.getOrgRoles(mAccout,AppConfig.CURRENT_APP_CODE);
			} catch (AppException e) {
				mException = e;
				e.printStackTrace();
				return null;
			}

		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {

			mDialog.dismiss();

			if (result == null) {
				if (null != mException) {
					mException.makeToast(mContext);
				}
				return;
			}

			// A FAIL code shows the server description; a success with empty data is read as an
			// unknown user.
			if (result.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext,
						result.getResponseDesc() + "，请确认账户输入正确");
				return;
			} else {// 加载数据到下拉框中
				if (StringUtils.isEmpty(result.getData())) {
					ToastUtils.showToast(mContext, "不存在用户");
					return;
				} else {

					// The date format must match the server's date strings, or Gson cannot parse
					// the SysOrgRole dates.
					final List<SysOrgRole> orgs = new GsonBuilder()
							.setDateFormat("yyyy-MM-dd HH:mm:ss").create()
							.fromJson(result.getData(),
									new TypeToken<List<SysOrgRole>>() {
									}.getType());

					// 对话框
					View viewDialog = getLayoutInflater().inflate(
							R.layout.com_orgrose_selection, null);

					final Spinner mSelection = (Spinner) viewDialog
							.findViewById(R.id.com_orgrose_org);

					final Spinner mSelectROs = (Spinner) viewDialog
							.findViewById(R.id.com_orgrose_rose);

					// Not cancelable, so only the OK and cancel buttons below close it.
					final AlertDialog dialog = new AlertDialog.Builder(
							mContext).setView(viewDialog).setCancelable(false)
							.create();

					dialog.show();

					// 完成按钮
					Button ok = (Button) viewDialog
							.findViewById(R.id.com_orgrose_ok);
					// 取消按钮
					Button cancel = (Button) viewDialog
							.findViewById(R.id.com_orgrose_cancel);

					ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SelectionItem selectItem = (SelectionItem) mSelectROs
									.getSelectedItem();

							// An id of "-1" marks the not-chosen entry in these lists, so OK
							// refuses it. Only a real role sets mOrgRoseid and the label and
							// closes the dialog.
							if (selectItem == null
									|| selectItem.getId().equals("-1")) {
								ToastUtils.showToast(mContext, "请先选择");
							} else {
								mLogingManager.setText(selectItem.getName());
								mOrgRoseid = selectItem.getId();
								dialog.dismiss();
							}
						}
					});

					cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Cancel keeps whatever the organization listener already changed.
							// After picking an organization, mOrgRoseid is null and login asks for
							// the entry again, while the label still shows the old role name.
							dialog.dismiss();
						}
					});

					// 加载下拉选信息
					List<SelectionItem> items = SysOrgRole.getOrgs(orgs);

					UIHelper.setSpinnerAdaterGravatyRight(mSelection, items,
							mContext, 0);
					initRose(mSelectROs);

					mSelection
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(
										AdapterView<?> parent, View view,
										int position, long id) {

									SelectionItem selectItem = (SelectionItem) parent
											.getSelectedItem();
									// A real organization sets mOrgId and reloads the roles,
									// matched by its code. mOrgRoseid is cleared so a role from
									// another organization cannot be sent. The "-1" entry copies
									// "-1" into mOrgId and empties the role list.
									if (!selectItem.getId().equals("-1")) {
										mOrgId = selectItem.getId();
										
										List<SelectionItem> roses = SysOrgRole
												.getRoses(orgs,
														selectItem.getCode());
										UIHelper.setSpinnerAdaterGravatyRight(
												mSelectROs, roses, mContext, 0);
										mOrgRoseid = null;
									} else {
										//重置机构id
										mOrgId = selectItem.getId();
										initRose(mSelectROs);
									}

								}

								@Override
								public void onNothingSelected(
										AdapterView<?> parent) {

								}
							});
				}

			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

		// Back is consumed by returning true and only asks for confirmation; the app exits through
		// UIHelper.exit only on "是".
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
					.setNegativeButton("否", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			return true;
		}

		return super.onKeyDown(keyCode, keyEvent);
	}

	/**
	 * 用户登陆异步类
	 * 
	 */
	public class UserLoginTask extends AsyncTask<Void, Integer, HttpBasicVo> {

		private final String mUser;
		private final String mPassword;
		private final String mOrgRoseid;
		//判断是首次登录还是自动登录
		private final int mState;
		
		private AppException mException = null;
		
		/**
		 * Built when the task is constructed, with the activity as context.
		 */
		private ImsiUtil imsiUtil = new ImsiUtil(mContext);
		private String imei = null;
		private String imsi = null;
		/**
		 * Always sent as the empty string.
		 */
		private String tel = "";
		
		
		private Object versionCode;
		
		/**
		 * orgId is written to the activity's mOrgId, because the task has no field of its own for
		 * it; for autoLogin this replaces it with the saved id. Device ids and the version are
		 * read here, on the thread that creates the task.
		 */
		UserLoginTask(String user, String password, String roseid, int state,String orgId) {
			this.mUser = user;
			this.mPassword = password;
			this.mOrgRoseid = roseid;
			this.mState = state;
			mOrgId = orgId;
			
			imei = imsiUtil.getImei();
			imsi = imsiUtil.getImsi();
			// Kept as an Object and turned into a string only when it is not null, so a missing
			// version is sent as null rather than "null".
			versionCode = AppContext.getCurrentVersion(mContext);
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

			try {
				HttpBasicVo httpret = LoginBLL
						.login(mUser, mPassword, mOrgRoseid, ((AppContext) getApplication())
								.getHostIp(),mOrgId, imei,imsi,tel,
								versionCode ==null ? null :(versionCode + ""));

				// The parameter table is refreshed on this background thread only after a
				// successful response. The dialog message is posted to the UI thread, and the
				// Thread object there is only used as a Runnable and never started. An
				// AppException from the login or from ParamBLL leads to a null result.
				if (httpret.getResponseCode() == HttpBasicVo.SUCCESS) {
					// 修改进度条文本
					runOnUiThread(new Thread() {
						@Override
						public void run() {
							super.run();
							mDialog.setMessage("正在更新参数表...");
						}
					});

					ParamBLL.updateParamInfo();
				}
				return httpret;
			} catch (AppException e) {
				Log.e("DatabaseHelper", "更新失败", e);
				e.printStackTrace();
				mException = e;
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			mDialog.setProgress(progress[0]);
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mDialog.dismiss();
			// A null result means an AppException was caught, whose toast is shown here.
			if (result == null) {
				if(null!=mException)mException.makeToast(mContext);
				return;
			}

			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				// 判断有无手势验证码
				needVerifly = mPreferences.getBoolean("gesture_ver", false);
				// 如果是自动登录，并且有手势，走验证码页面
				if(mState ==1 && needVerifly){
					Intent it = new Intent(Login4HPActivity.this,
							GestureVerifyActivity.class);
					startActivity(it);
				}else{
					Intent it = new Intent(Login4HPActivity.this,
							MainActivityForPolice.class);
					startActivity(it);
				}
				
				// The next screen is already started, but the stores below run before finish in
				// this same call.
				String userinfo = result.getData();
				//改为gson
				LoginVo vo = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().
						fromJson(userinfo, new TypeToken<LoginVo>() {
								}.getType());

				// 用户的信息存储到上下文中
				try {
					// Any exception in this block is printed and swallowed, for example when vo is
					// null because the data was empty. finish still runs.
					SysUser user = vo.getUser();
					// 存储了之后，用户信息都可以用getLoginInfo来获取
					((AppContext) getApplication()).saveLoginInfo(user);
					//菜单的操作
					if(vo.getSysMenus()!=null){
						// Menus are saved only when the response carries a list.
						SysMenuDao.getInstance().addBatch(vo.getSysMenus());
					}
					
					//存储网格代码
					((AppContext) getApplication()).saveGridCode(vo.getGridcode());
					//存储机构id
					((AppContext) getApplication()).saveOrgId(vo.getOrgId());
					//存储角色id
					((AppContext) getApplication()).saveOrgRoleId(mOrgRoseid);
					//机构名称 
					((AppContext) getApplication()).saveOrgName(vo.getOrgName()==null ? "":vo.getOrgName());
					//存储区域代码
					((AppContext) getApplication()).saveAreaCodes(vo.getAreaCodes() != null?vo.getAreaCodes():"");
					//存储角色id
					((AppContext) getApplication()).saveRoleId(vo.getRoleId());
					//存储token
					((AppContext) getApplication()).saveToken(vo.getToken_key());
					
					// The role id saved here is the one sent in the request, not a value from the
					// response, while the organization id comes from the response.
					SharedPreferences.Editor editor = mPreferences.edit(); 
					editor.putString("token_key", vo.getToken_key());
					
					//存储手势密码标记
					editor.putBoolean("gesture_ver", needVerifly);
					//存入机构ID
					editor.putString("org_id", vo.getOrgId());
					//存入角色id
					editor.putString("org_role_id", mOrgRoseid);
					
					// Reads the saved map coordinate preference into the global setting and keeps
					// the current value when none is saved.
					AppConfig.CurrentCoor = mPreferences.getString("PRE_MAPCOOR", AppConfig.CurrentCoor);
					
					editor.apply(); 

				} catch (Exception ex) {
					ex.printStackTrace();

				}

				finish();
			} else {
				// A non-success code shows the server description and stays on this screen, so the
				// user can try again.
				ToastUtils.showToast(mContext,
						"登录不成功！" + result.getResponseDesc());
			}
			
		}

		@Override
		protected void onCancelled() {
			// Clears the activity's reference so a cancelled task is not kept.
			mUserLoginTask = null;
		}
	}
	
	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();

			// Compares the broadcast action with the two actions registered in onStart and shows a
			// toast for each.
			if (s.equals("permission check error")) {
				ToastUtils.showToast(mContext,
						"地图支持出现了一点问题，我们会及时跟进解决，在此期间地图功能将暂不能使用");
			} else if (s
					.equals("network error")) {
				ToastUtils.showToast(mContext,"网络出错");
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// The receiver is registered in onStart and unregistered in onStop. The null check keeps
		// it from being registered twice, and clearing it in onStop lets the next onStart register
		// it again.
		if (mReceiver == null) {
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

		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	@Override
	public void autoLogin() {
		
		// A PARAM_RETURNED extra of "-1" turns off automatic login for this screen.
		if ("-1".equals(mIsReturn))
			
			return;
		
		// 在设置中是否选择自动登录
		if (mJudgeRemember) {
			// 获取上次保存的用户名
			String user = mPreferences.getString(USER_NAME, "");

			// 读取之前保存的用户角色
			String roleid = mPreferences.getString(USER_ROSE_ID, "");
			// 获取上次保存的用户密码

			String pwd = mPreferences.getString(USER_PASSWORD, "");
			// 获取上次保存的用户机构id
			String orgid = mPreferences.getString(USER_ORG_ID, "");
			// Keeping the saved encrypted password lets getEncryptedPassword recognise an
			// unchanged box and send it without encrypting it again.
			mStoredPassword = pwd;
			mLoginPassword.setText(pwd);

			// State 1 lets onPostExecute send this automatic login through gesture verification
			// when it is enabled.
			mUserLoginTask = new UserLoginTask(user, pwd, roleid, 1,orgid);

			mUserLoginTask.execute((Void) null);
		}

	}

}
