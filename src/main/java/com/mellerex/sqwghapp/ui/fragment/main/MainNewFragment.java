/*
 * Main screen after login: it shows the user's name with org and role, a grid of first-level menu
 * items read from the local menu store, and a statistics panel of clue, key-person and report
 * counts for the current grid code, with a today/all toggle. Tapping the user name starts a role
 * switch: LoadOrgRoseTask fetches the account's org-role pairs and shows a two-spinner picker,
 * then UserLoginTask logs in again with the chosen role. After that login, the returned session
 * data goes into the application object and preferences, and menus and counts are reloaded. Each
 * statistics query writes its own cached field and redraws through setClueData using the mode in
 * mDataTYpe, so results may arrive in any order. onCreate must run before onCreateView because
 * mContext is set there.
 */
package com.mellerex.sqwghapp.ui.fragment.main;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.MainMenuAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.IndexBLL;
import com.mellerex.sqwghapp.bll.LoginBLL;
import com.mellerex.sqwghapp.bll.ParamBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.CmdInspectionRecordDao;
import com.mellerex.sqwghapp.dao.SysMenuDao;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.cmd.CmdInspectionRecord;
import com.mellerex.sqwghapp.entity.eventbus.UpdateGrid;
import com.mellerex.sqwghapp.entity.sys.SysMenu;
import com.mellerex.sqwghapp.entity.sys.SysOrgRole;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.LoginVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.Presenter.LoginPresenter;
import com.mellerex.sqwghapp.ui.activity.DoorplateListActivity;
import com.mellerex.sqwghapp.ui.activity.login.Login4HPActivity;
import com.mellerex.sqwghapp.ui.activity.login.LoginInMVPActivity;
import com.mellerex.sqwghapp.ui.activity.moreInfo.MyInfoActivity;
import com.mellerex.sqwghapp.ui.view.LoginView;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.sqwghapp.utils.ImsiUtil;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.TimeUtils;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录进来后的主页面
 */
public class MainNewFragment extends BaseUIFragmentForV4 implements OnClickListener,
		MapUtils.LocationListener,LoginView,RadioGroup.OnCheckedChangeListener {

	/**
	 * Request code checked in onActivityResult: with RESULT_OK location is stopped, and with the
	 * numeric forms of PARAM_ISTOLOGIN or PARAM_ISTOCHANGEROLE the logout or role-reload flow
	 * runs.
	 */
	private static int REQUEST_CODE = 112;

	/**
	 * Preference key for the stored password, read for re-login and returned by getPassword.
	 */
	private static String USER_PASSWORD = "user.user_password";
	/**
	 * Preference key for the stored account name, used for the org-role lookup and for re-login.
	 */
	private static String USER_NAME = "user.name";
	/**
	 * Preference key for the current role name; UserLoginTask writes it and initDate appends it to
	 * the header text.
	 */
	private static String USER_ROSE_NAME="user.roseName";

	/**
	 * Parsed with Integer.parseInt and compared to a result code in onActivityResult, so it must
	 * stay a numeric string; also stored in mStopType when logout is refused.
	 */
	public static final String PARAM_ISTOLOGIN = "-2";

	public static final String PARAM_NOTTOLOGIN = "1";

	/**
	 * Parsed to the int -3 in onActivityResult, where it triggers reloading the org-role list.
	 */
	public static final String PARAM_ISTOCHANGEROLE = "-3";

	public static final String PARAM_TOLOGIN = "to_login";

	/**
	 * 每行或者每列的的个数
	 */
	public int cols = 4;

	/**
	 * 是否正在考勤打卡中
	 */
	private boolean isInspectionIng = false;


	// 用户名
	private TextView mUserNameTextView = null;

	// 应用程序标题
	private TextView mAppTitle = null;

	/**
	 * Replaced by initDate with the first-level menus from SysMenuDao; the adapter is built on
	 * whichever list instance is current at that moment.
	 */
	public List<MenuPotSelection> mMenuItemList = null;

	// 内容边距
	private int mContentPading = 6;

	// 字体大小
	private float mTextSize = 5.7f;

	// 菜单项边距
	private int mPotPading = 7;

	/**
	 * One progress dialog shared by LoadOrgRoseTask, UserLoginTask and the LoginView callbacks the
	 * presenter drives; created in onCreateView.
	 */
	private ProgressDialog mDialog = null;

	// 考勤打卡
	private TextView mTextView_inspection;

	private CmdInspectionRecord mCmdInspectionRecord = null;

	/**
	 * Host activity captured in onCreate; used as context by every dialog, toast, adapter and
	 * query here.
	 */
	private Context mContext;

	private MainMenuAdapter mAdapter = null;

	private Handler handler = null;

	/**
	 * Last location delivered to onLocationSuccess.
	 */
	private BDLocation locationEx = null;

	// id,人员编码
	private String mId = null;
	/**
	 * Argument key under which newInstance stores its value.
	 */
	public static String key1 = "key1";
	/**
	 * Set to PARAM_ISTOLOGIN when logout is refused because attendance is in progress.
	 */
	private String mStopType = null;
	/**
	 * Stopped by stopLocation when non-null.
	 */
	Intent service = null;

	/**
	 * Org-role id chosen in the picker; reset to null whenever another org is selected, so a role
	 * must be chosen again.
	 */
	private String mOrgRoseid = null;
	private String mOrgRoseName = null;

	/**
	 * Org id from the org spinner; the UserLoginTask constructor also writes it.
	 */
	private String mOrgId = null;

	private UserLoginTask mUserLoginTask = null;

	/**
	 * Default shared preferences, source of account, password, role name and login type.
	 */
	private SharedPreferences mPreferences;

	/**
	 * Either the online or offline login type; defaults to online when no value is stored.
	 */
	private String login_type;

	private View view;

	private GridView mMenuGrid;

	private Button mMore_btn;

	private ImageView mlogoutImg, mlogoutImg2;

	/**
	 * Raw index payload saved by loadIndex on a successful response.
	 */
	private String mData;

	private int mTotalCount;

	/**
	 * Grid code read from the application in queryCount and sent as "gridCode" in every statistics
	 * query.
	 */
	private String mGridCode;

	private LoginPresenter mPresenter;

	/**
	 * Statistics panel; visible only when the local menu contains the "pda_yq_count" entry.
	 */
	private LinearLayout mYqCountLinearLayout;

	private RadioGroup mRadioGroup;

	private TextView report_all;

	private TextView clue_all;

	private TextView clue_uncheck;

	private TextView clue_checked;

	private TextView key_all;

	private TextView key_uncheck;

	private TextView key_checked;

	private RadioButton rb_today;

	private RadioButton rb_all;

	/**
	 * Which counts setClueData shows: 0 for today, 1 for all time; each async query redraws using
	 * this value.
	 */
	private int mDataTYpe=0;

	/**
	 * True while the all-time key and report counts have not been requested since the last
	 * queryCount.
	 */
	private boolean mDataFlag =true;

	/**
	 * Wraps the given value in the arguments bundle under key1 before the fragment is attached.
	 */
	public static MainNewFragment newInstance(String value) {
		MainNewFragment f = new MainNewFragment();
		Bundle b = new Bundle();
		b.putSerializable(key1, value);
		f.setArguments(b);
		return f;
	}
	/**
	 *创建碎片的时候
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Hides the host activity's action bar and keeps the activity as context; onCreateView
		// reads mContext, so this must run first.
		super.onCreate(savedInstanceState);
		getActivity().getActionBar().hide();
		mContext = getActivity();
		handler = new Handler();
	}
	
	/**
	 *为碎片创建视图（加载布局）时执行，
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view itself.
		view = inflater.inflate(R.layout.frag_new_main_page, container, false);
		mPreferences=PreferenceManager.getDefaultSharedPreferences(mContext);
		mPresenter= new LoginPresenter(this,getContext());
		// When no login type is stored the screen behaves as online, which enables the click
		// handlers in initView.
		login_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE,AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE);
		/**
		 * 实例化界面
		 */
		mDialog = new ProgressDialog(mContext);
		// initView looks everything up in view, so the layout must be inflated and assigned first.
		initView();
		return view;
	}

	/**
	 * 实例化控件 view
	 */
	private void initView() {
		mAppTitle = (TextView) view.findViewById(R.id.homg_app_title);
		// 将底部的借用关闭
		mMore_btn = (Button) view.findViewById(R.id.frag_home_more_btn);
		// Disabled here and not re-enabled anywhere in this class.
		mMore_btn.setEnabled(false);
		mYqCountLinearLayout = (LinearLayout) view.findViewById(R.id.yq_count_ll);
		// Starts as an empty list so the field is non-null even when initDate returns early for a
		// missing login.
		mMenuItemList  = new ArrayList<MenuPotSelection>();
		mUserNameTextView = (TextView) view.findViewById(R.id.frag_main_username);
		mlogoutImg = (ImageView) view.findViewById(R.id.frag_main_logout_img);

		// The logout icon is clickable in both online and offline modes.
		mlogoutImg.setClickable(true);
		mlogoutImg.setOnClickListener(this);
		//隐藏的右侧注销用户界面
		mlogoutImg2 = (ImageView) view.findViewById(R.id.frag_main_logout_img2);
		mMenuGrid = (GridView) view.findViewById(R.id.menu_grid);
		report_all = (TextView) view.findViewById(R.id.report_all);
		clue_all = (TextView) view.findViewById(R.id.clue_all);
		clue_uncheck = (TextView) view.findViewById(R.id.clue_uncheck);
		clue_checked = (TextView) view.findViewById(R.id.clue_checked);
		key_all = (TextView) view.findViewById(R.id.key_all);
		key_uncheck = (TextView) view.findViewById(R.id.key_uncheck);
		key_checked = (TextView) view.findViewById(R.id.key_checked);
		// Only in online mode do the more button, the user-name tap (role switch) and the profile
		// icon get listeners; offline they stay inert.
		if (!StringUtils.isEmpty(login_type)) {
			// 在线状态下才启用这些点击事件
			if (login_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
				mMore_btn.setOnClickListener(this);
				mUserNameTextView.setOnClickListener(this);
				mlogoutImg2.setClickable(true);
				mlogoutImg2.setOnClickListener(this);
			}
		}
		mRadioGroup = (RadioGroup) view.findViewById(R.id.rg);
		rb_today = (RadioButton) mRadioGroup.findViewById(R.id.rb_today);
		rb_all = (RadioButton) mRadioGroup.findViewById(R.id.rb_all);
		// Registered before queryCount calls rb_today.setChecked(true), so that call passes
		// through onCheckedChanged when it changes the selection.
		mRadioGroup.setOnCheckedChangeListener(this);
		// Conversion, header/menu setup and then statistics, in that order; queryCount needs the
		// radio buttons and panel found above.
		convertoPx();
		//设置用户名和菜单
		initDate();
		//设置网格编码并查询统计
		queryCount();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Today mode redraws from the cached today data, and the white/black text colours mark the
		// selected button.
		if (checkedId == R.id.rb_today) {
			mDataTYpe =0;
			setClueData(0);
			rb_today.setTextColor(getResources().getColor(R.color.white));
			rb_all.setTextColor(getResources().getColor(R.color.black));
		}
		if (checkedId == R.id.rb_all) {
			// 全部数据只查询一次
			if(mDataFlag){
				queryCountAll();

			}
			mDataTYpe =1;
			setClueData(1);
			rb_today.setTextColor(getResources().getColor(R.color.black));
			rb_all.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * 转化为px
	 */
	private void convertoPx() {
		// Overwrites the dp and sp starting values with pixel values for the current screen.
		mContentPading = DensityUtil.dip2px(mContext, mContentPading);
		mTextSize = DensityUtil.sp2px(mContext, mTextSize);
		mPotPading = DensityUtil.dip2px(mContext, mPotPading);
	}

	/**
	 * 初始化数据
	 */
	private void initDate() {
		// Without login info the header, menu list and adapter are left untouched.
		SysUser loginInfo =((AppContext)this.getActivity().getApplication()).getLoginInfo();
		if(loginInfo ==null){
			return;
		}
		//获取当前机构名
		String orgName =((AppContext)mContext.getApplicationContext()).getOrgName();
		String rName=mPreferences.getString(USER_ROSE_NAME,"");
		//获取当前用户名
		String msg =loginInfo.getName() + "\n(" + orgName+rName + ")";
		mUserNameTextView.setText(msg);
		mMenuItemList = SysMenuDao.getInstance().getFirstMenu();

		// Tapping an item opens its target activity, copying the item's extras into the intent
		// when it has any.
		mAdapter = new MainMenuAdapter(mContext, mMenuItemList, new MainNew0308Fragment.CallBackInterface() {
			@Override
			public void callback(MenuPotSelection menuItem) {
				Intent intent = new Intent(mContext, menuItem.getTarget());
				if (menuItem.getExtras() != null) intent.putExtras(menuItem.getExtras());
				startActivity(intent);
			}
		});
		if(mAdapter != null)
		{
			mMenuGrid.setAdapter(mAdapter);
		}
	}

	@Override
	public void onClick(View v) {

		// Each id is tested with its own if; a view matches at most one of them.
		int vId = v.getId();

		if(vId == R.id.frag_main_logout_img2){
			startActivity(new Intent(mContext,MyInfoActivity.class));
		}
		if (vId == R.id.frag_main_logout_img) {
			showLogOutWindows();
		}
		// Tapping the user name starts the role switch by loading org roles for the stored
		// account.
		if (vId == R.id.frag_main_username) {
			String mAccout=mPreferences.getString(USER_NAME, "");
			LoadOrgRoseTask mLoadOrgRoseTask=new LoadOrgRoseTask(mAccout);
			mLoadOrgRoseTask.execute((Void)null);
		}
	}

	// 注销用户和离线/在线切换
	private void showLogOutWindows() {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.com_popup, null);
		// Dims the whole activity window to 30% opacity while the popup is open; the dismiss
		// listener restores full opacity.
		final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		// 后面是控制屏幕的透明度
		lp.alpha = 0.3f;
		getActivity().getWindow().setAttributes(lp);
		TextView button1 = (TextView) contentView.findViewById(R.id.com_popup_button1);
		TextView button2 = (TextView) contentView.findViewById(R.id.com_popup_button2);
		TextView cancelButton = (TextView) contentView.findViewById(R.id.com_popup_cancel);
		button1.setVisibility(View.GONE);
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Focusable plus a background drawable lets the popup close on an outside touch or Back.
		popupWindow.setFocusable(true);
		// Returning false leaves every touch to the popup's default handling.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;

			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Shown full width at the bottom of the window.
		popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp =  getActivity().getWindow().getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
		//判断在离线状态
       if(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(login_type)){
		button1.setText("\u5728\u7ebf\u5207\u6362");
	}else{
		button1.setText("\u79bb\u7ebf\u5207\u6362");
	}
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// 离线在线切换
				SharedPreferences.Editor editor = mPreferences.edit();
				if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(login_type)) {
					String mAccout = mPreferences.getString(USER_NAME, "");
					mOrgRoseid = mPreferences.getString("org_role_id", "");
					mOrgId = mPreferences.getString("user.orgId", "");//用户机构id
					String password = mPreferences.getString(USER_PASSWORD, "");
					//在线登录
					mPresenter.login(mAccout, password, mOrgRoseid, 1,mOrgId);
					editor.putString(AppConfig.CURRENT_APP_LOGIN_TYPE, AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE);
					ToastUtils.showToast(mContext, "\u73b0\u5728\u5904\u4e8e\u5728\u7ebf\u72b6\u6001");
					login_type = AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE;

				} else {
					// 保存信息问离线状态
					editor.putString(AppConfig.CURRENT_APP_LOGIN_TYPE, AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE);
					ToastUtils.showToast(mContext, "\u73b0\u5728\u5904\u4e8e\u79bb\u7ebf\u72b6\u6001");
					login_type = AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE;

					// 屏蔽掉部分功能按钮
					mMore_btn.setOnClickListener(null);
					mUserNameTextView.setOnClickListener(null);
					mlogoutImg2.setClickable(false);
					mlogoutImg2.setOnClickListener(null);

				}
				editor.apply();
			}
		});

		button2.setText("\u6ce8\u9500");
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout is blocked while attendance is in progress; otherwise the "inspect" flag
				// is cleared before leaving.
				popupWindow.dismiss();
				// 考勤打卡逻辑
				if (isInspectionIng) {
					// 正在考勤打卡不允许用户注销
					ToastUtils.showToast(mContext, "\u60a8\u5df2\u7ecf\u5f00\u59cb\u4e86\u8003\u52e4\u6253\u5361\uff0c\u53ea\u6709\u7ed3\u675f\u4e86\u8003\u52e4\u6253\u5361\u624d\u80fd\u6ce8\u9500\u7528\u6237");
					mStopType = PARAM_ISTOLOGIN;
				} else {
					Editor editor = mPreferences.edit();
					editor.putBoolean("inspect", false);
					editor.apply();
					// Opens the login screen with "return" set to "-1" and finishes the host
					// activity so Back does not return here.
					Intent intent = new Intent(getActivity(), LoginInMVPActivity.class);
					intent.putExtra("return", "-1");
					startActivity(intent);
					getActivity().finish();
				}
			}
		});

		cancelButton.setText("\u53d6\u6d88");
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Fetches the org-role pairs for an account in the background, then shows the org/role picker
	 * whose OK button starts UserLoginTask with the chosen role.
	 */
	public class LoadOrgRoseTask extends AsyncTask<Void, Void, HttpBasicVo> {

		/**
		 * Set in doInBackground when the request throws and shown as a toast in onPostExecute.
		 */
		private AppException mException = null;

		private String mAccout = null;

		public LoadOrgRoseTask(String account) {
			mAccout = account;
		}

		@Override
		protected void onPreExecute() {
			mDialog.setMessage("\u6b63\u5728\u52a0\u8f7d\u673a\u6784\u89d2\u8272...");
			mDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			try {
				// Runs off the main thread with the app's code as the second argument.
				return LoginBLL.getOrgRoles(mAccout, AppConfig.CURRENT_APP_CODE);
			} catch (AppException e) {
				mException = e;
				e.printStackTrace();
			}
			// Null tells onPostExecute the request failed; mException says whether a reason is
			// known.
			return null;
		}

		@Override
		protected void onPostExecute(final HttpBasicVo result) {
			mDialog.dismiss();
			// Null result: toast the captured exception if there is one, else end silently.
			if (result == null) {
				if (mException != null) {
					mException.makeToast(mContext);
				}
				return;
			}
			// A FAIL response shows the server description with an extra hint.
			if (result.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, result.getResponseDesc() + "\uff0c\u8bf7\u786e\u8ba4\u8d26\u6237\u8f93\u5165\u6b63\u786e");
				return;
			} else {
			//登陆成功
				if (StringUtils.isEmpty(result.getData())) {
					// Success with empty data means no org-role pairs came back.
					ToastUtils.showToast(mContext, "\u4e0d\u5b58\u5728\u7528\u6237");
				} else {
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					// Parses the data as a JSON array of SysOrgRole; final so the org spinner
					// listener can filter roles from it.
					final List<SysOrgRole> orgRoseList =gson.fromJson(result.getData(),
							new TypeToken<List<SysOrgRole>>() {
							}.getType());

					// 显示对话框
					LayoutInflater inflater = getActivity().getLayoutInflater();
					View dialogView = inflater.inflate(R.layout.com_orgrose_selection, null);
					final Spinner orgSpinner = (Spinner) dialogView.findViewById(R.id.com_orgrose_org);
					final Spinner roseSpinner = (Spinner) dialogView.findViewById(R.id.com_orgrose_rose);

					// Not cancelable, so only the OK and cancel buttons close it.
					final AlertDialog orgRoseDialog = new Builder(mContext).setView(dialogView).setCancelable(false).create();
					orgRoseDialog.show();
					Button okButton = (Button) dialogView.findViewById(R.id.com_orgrose_ok);
					Button cancelButton = (Button) dialogView.findViewById(R.id.com_orgrose_cancel);
					okButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// OK needs a selected role that isn't the "-1" placeholder; otherwise
							// the dialog stays open with a toast.
							SelectionItem roseItem = (SelectionItem) roseSpinner.getSelectedItem();
							if (roseItem == null || roseItem.getId().equals("-1")) {
								ToastUtils.showToast(mContext, "\u8bf7\u5148\u9009\u62e9");
								return;
							}
							// Saved on the fragment so UserLoginTask can persist them; login then
							// reruns with state 0 and the org id chosen in the org spinner.
							mOrgRoseid = roseItem.getId();
							mOrgRoseName = roseItem.getName();
							orgRoseDialog.dismiss();
							String mAccout=mPreferences.getString(USER_NAME, "");
							String password=mPreferences.getString(USER_PASSWORD, "");
							//重新登录
							mUserLoginTask=new UserLoginTask(mAccout, password, mOrgRoseid, 0, mOrgId,mOrgRoseName);
							mUserLoginTask.execute((Void) null);
						}
					});
					cancelButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							orgRoseDialog.dismiss();
						}
					});
					// The org spinner gets the distinct orgs, and the role spinner starts empty
					// until an org is picked.
					UIHelper.setSpinnerAdaterGravatyRight(orgSpinner, SysOrgRole.getOrgs(orgRoseList), mContext, 0);
					initRose(roseSpinner);
					// Spinner reports its initial selection through this listener too. A real org
					// sets mOrgId, fills roles matching its code and clears the chosen role; the
					// "-1" placeholder sets mOrgId to "-1" and empties the role list.
					orgSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							SelectionItem orgItem = (SelectionItem) parent.getSelectedItem();
							if (orgItem.getId().equals("-1") == false) {
								mOrgId = orgItem.getId();
								List<SelectionItem> roses = SysOrgRole.getRoses(orgRoseList, orgItem.getCode());
								UIHelper.setSpinnerAdaterGravatyRight(roseSpinner, roses, mContext, 0);
								mOrgRoseid = null;
							} else {
								mOrgId = orgItem.getId();

								initRose(roseSpinner);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
				}
			}
		}
	}

	/**
	 * Clears the role spinner by giving it an adapter over an empty list.
	 */
	private void initRose(Spinner roseSpinner) {
		List<SelectionItem> childs = new ArrayList<>();
		UIHelper.setSpinnerAdaterGravatyRight(roseSpinner,childs,mContext, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch for REQUEST_CODE stops location first; the result code picks what follows.
		if (requestCode == REQUEST_CODE && resultCode == getActivity().RESULT_OK) {
		stopLocation();
		} else if (requestCode == REQUEST_CODE && resultCode == Integer.parseInt(PARAM_ISTOLOGIN)) {
			stopLocation();
			Intent intent = new Intent(getActivity(), Login4HPActivity.class);
			intent.putExtra("return", "-1");
			startActivity(intent);
			getActivity().finish();
		} else if (requestCode == REQUEST_CODE && resultCode == Integer.parseInt(PARAM_ISTOCHANGEROLE)) {
			stopLocation();
			String mAccout=mPreferences.getString(USER_NAME, "");
			LoadOrgRoseTask mLoadOrgRoseTask=new LoadOrgRoseTask(mAccout);
			mLoadOrgRoseTask.execute((Void)null);
		}else if(requestCode ==10&&resultCode==getActivity().RESULT_OK){//二维码扫描
			if(StringUtils.isEmpty(data.getStringExtra("result"))){
				ToastUtils.showToast(mContext,"\u626b\u63cf\u5185\u5bb9\u4e3a\u7a7a");
				return;
			}
			Intent intent=new Intent(mContext,DoorplateListActivity.class);
			String str=data.getStringExtra("result").trim().substring(1);
			intent.putExtra("address",str);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onLocationFailed(BDLocation location, MyLocationData locData) {
	}

	@Override
	public void onLocationSuccess(BDLocation location, MyLocationData locData) {
		CmdInspectionRecordDao.getInstance().getAllDynaTable();

		// 考勤记录
		this.locationEx = location;
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		// Resets the attendance label to its clock-in text in black only when the label exists and
		// no attendance is in progress.
		if (mTextView_inspection != null && (!isInspectionIng)) {
			mTextView_inspection.setText("\u4e0a\u73ed\u6253\u5361");
			mTextView_inspection.setTextColor(Color.BLACK);
		}
		if (service != null) {
			getActivity().stopService(service);
		}
	}

	/**
	 * LoginView callbacks let the presenter drive the same shared progress dialog.
	 */
	@Override
	public void showDialog(String msg) {
		mDialog.setMessage(msg);
		mDialog.show();
	}

	@Override
	public void showDialog(String msg, int max, int progress) {
		mDialog.setMessage(msg);
		mDialog.setMax(max);
		mDialog.setProgress(progress);
		mDialog.show();
	}

	@Override
	public void dismissDialog() {
		mDialog.dismiss();
	}

	@Override
	public void passwordError() {

	}

	@Override
	public void clearPassword() {

	}

	/**
	 * Stored password, or "" when none is saved.
	 */
	@Override
	public String getPassword() {
		return mPreferences.getString(USER_PASSWORD, "");
	}
	//在线程中更新UI，
	@Override
	public void runOnUiThreadInView(Thread thread) {
		// The Thread is only used as a Runnable; its run executes on the main thread and the
		// thread is never started.
		getActivity().runOnUiThread(thread);
	}

	@Override
	public String getUserName() {
		return mPreferences.getString(USER_NAME, "");
	}

	@Override
	public void onLoginSuccess(int index, boolean flag) {
		// After a presenter login the views are looked up again and the index and statistics
		// reloaded.
		initView();
		loadData(true);
	}

	@Override
	public void finish() {

	}

	@Override
	public void finishInView() {

	}

	@Override
	public void shouModifyDialog(int index, long days) {

	}


	//登陆成功获取信息
	public class UserLoginTask extends AsyncTask<Void, Integer, HttpBasicVo> {
		/**
		 * Credentials and chosen role for the re-login; mOrgRoseid here shadows the fragment field
		 * of the same name.
		 */
		private final String mUser;
		private final String mPassword;
		private final String mOrgRoseid;
		private final String mOrgRosename;
		private final int mState;
		/**
		 * Captured in doInBackground and shown as a toast in onPostExecute.
		 */
		private AppException mException = null;
		private String imei;
		private String imsi;
		private String tel;
		/**
		 * Built when the task is constructed, so it needs mContext to be set already.
		 */
		private ImsiUtil imsiUtil = new ImsiUtil(mContext);
		private Object versionCode;

		/**
		 * Runs on the calling (main) thread: reads device identifiers and app version once and
		 * writes the fragment's mOrgId.
		 */
		UserLoginTask(String user, String password, String orgRoseId, int state, String orgId,String orgRosename) {
			mUser = user;
			mPassword = password;
			mOrgRoseid = orgRoseId;
			mOrgRosename=orgRosename;
			mState = state;
			mOrgId = orgId;
			imsi = imsiUtil.getImsi();
			imei = imsiUtil.getImei();
			tel = "";
			versionCode = AppContext.getCurrentVersion(mContext);
		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			try {
				this.onProgressUpdate(10);
				// Sends credentials, role, org, the application's host address, device ids and
				// version; a null version is sent as null, otherwise as its string form.
				HttpBasicVo httpBasicVo = LoginBLL.login(mUser, mPassword, mOrgRoseid,
						((AppContext) getActivity().getApplication()).getHostIp(), mOrgId, imei,
						imsi, tel, versionCode == null ? null : (versionCode + ""));
				// On success the dialog text is changed on the UI thread, then parameters are
				// refreshed before returning, so onPostExecute runs after that update.
				if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
					getActivity().runOnUiThread(new Thread() {
						@Override
						public void run() {
							super.run();
							mDialog.setMessage("\u6b63\u5728\u521d\u59cb\u5316...");
						}
					});
					ParamBLL.updateParamInfo();
				}
				return httpBasicVo;
			} catch (AppException e) {
				e.printStackTrace();
				mException = e;
			}
			// Null marks failure; onPostExecute then shows mException if set.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			// Progress dialog with max 100 starting at 1.
			mDialog.setMessage("\u6b63\u5728\u5207\u6362\u89d2\u8272...");
			mDialog.setMax(100);
			mDialog.setProgress(1);
			mDialog.show();

		}

		@Override
		protected void onPostExecute(final HttpBasicVo result) {
			mDialog.dismiss();
			// Null result: toast the exception if any and keep the current session data.
			if (result == null) {
				if (mException != null) {
					mException.makeToast(mContext);
				}
				return;
			}

			// Only a SUCCESS response is parsed into a LoginVo and stored; any exception while
			// storing shows the failure toast.
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				String msg = result.getData();
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				LoginVo loginVo = gson.fromJson(msg, new TypeToken<LoginVo>() {
				}.getType());
				try {
					SysUser loginUser = loginVo.getUser();
					((AppContext) getActivity().getApplication()).saveLoginInfo(loginUser);
					List<SysMenu> list = loginVo.getSysMenus();
					// A non-null menu list is added to the local menu store; a null list deletes
					// every stored menu, so initDate then shows an empty grid.
					if (list != null) {
						SysMenuDao.getInstance().addBatch(list);
					} else {
						List<SysMenu> deleteList = SysMenuDao.getInstance().queryAll();
						SysMenuDao.getInstance().deleteAll(deleteList);
					}
					((AppContext) getActivity().getApplication()).saveGridCode(loginVo.getGridcode());
					// Org id and org-role id are saved only when non-empty, so an empty value
					// keeps the earlier one.
					if (StringUtils.isEmpty(loginVo.getOrgId()) == false) {
						((AppContext) getActivity().getApplication()).saveOrgId(loginVo.getOrgId());
					}
					if (StringUtils.isEmpty(mOrgRoseid) == false) {
						((AppContext) getActivity().getApplication()).saveOrgRoleId(mOrgRoseid);
					}

					((AppContext) getActivity().getApplication()).saveRoleId(loginVo.getRoleId());

					((AppContext) getActivity().getApplication())
							.saveOrgName(loginVo.getOrgName() == null ? "" : loginVo.getOrgName());

					// 保存区域
					((AppContext) getActivity().getApplication())
							.saveAreaCodes(loginVo.getAreaCodes() == null ? "" : loginVo.getAreaCodes());
					// 保存 token 加密的key
					((AppContext) getActivity().getApplication()).saveToken(loginVo.getToken_key());

					((AppContext) getActivity().getApplication()).saveEventCode(loginVo.getEventItemCode());
					// 保存特殊网格的信息
					((AppContext) getActivity().getApplication()).saveBeSpeGrid(StringUtils.isEmpty(loginVo.getBeSpeGrid()) ? "" : loginVo.getBeSpeGrid());
					// 保存特殊网格编码的信息
					((AppContext) getActivity().getApplication()).saveSpeGridCode(StringUtils.isEmpty(loginVo.getSpeGridCode()) ? "" : loginVo.getSpeGridCode());

					// The second event code is saved only when present.
					if(!StringUtils.isEmpty(loginVo.getEventItemCodeCG())){
						((AppContext) getActivity().getApplication()).saveCgEventCode(loginVo.getEventItemCodeCG());
					}
					// 保存到本地
					Editor editor = mPreferences.edit();
					// Mirrors the session values into preferences for later re-login and display.
					editor.putString("token_key", loginVo.getToken_key());

					editor.putBoolean("gesture_ver", false);

					if (StringUtils.isEmpty(loginVo.getOrgId()) == false) {
						editor.putString("org_id", loginVo.getOrgId());
					}
					// The chosen org-role id is stored under two keys, both only when non-empty.
					if (StringUtils.isEmpty(mOrgRoseid) == false) {
						editor.putString("org_role_id", mOrgRoseid);
					}
					if (StringUtils.isEmpty(mOrgRoseid) == false) {
						editor.putString("user.roseId", mOrgRoseid);//当前机构角色Id
					}
					// Saved without an empty check; initDate reads it for the header.
					editor.putString(USER_ROSE_NAME, mOrgRosename);
					editor.apply();
					// Counts are reloaded, then the header and menu are rebuilt from the data just
					// saved.
					loadData(true);
					initDate();
					// 右上角的网格编码显示需要刷新
					EventBus.getDefault().post(new UpdateGrid());
				} catch (Exception e) {
					// Any exception while saving shows the role-switch failure toast; values
					// written before the exception are kept.
					e.printStackTrace();
					ToastUtils.showToast(mContext,"\u5207\u6362\u5931\u8d25\uff0c\u8bf7\u9000\u51fa\u767b\u5f55\u91cd\u65b0\u5c1d\u8bd5\uff01");
				}
			}else{
			// Non-success responses show the same failure text with the server description
			// appended.
			ToastUtils.showToast(mContext,"\u5207\u6362\u5931\u8d25\uff0c\u8bf7\u9000\u51fa\u767b\u5f55\u91cd\u65b0\u5c1d\u8bd5\uff01" +result.getResponseDesc());
		}
		}

		@Override
		protected void onCancelled() {

		}
	}
	//是否是考勤工作
	public boolean isInspecting() {
		// Exposes whether attendance is in progress, the same flag that blocks logout.
		return isInspectionIng;
	}
	/**
	 * 加载数据
	 */
	private void loadData(boolean mIsShowMask){
		//加载模块
		loadIndex(mIsShowMask);
		//加载统计
		queryCount();
	}
	/**
	 * 加载首页等模块
	 */
	private void loadIndex(boolean mIsShowMask){
		// Wraps the index request in ProgressLoading, passing the mask flag on; working() reports
		// its outcome through sendMessage(true) or sendMessage(false).
		new ProgressLoading(mContext, mIsShowMask) {
			@Override
			protected void working() {
                // User, org id and area codes come from the application object filled by the last
                // login.
                SysUser loginInfo =((AppContext)mContext.getApplicationContext()).getLoginInfo();
				String orgId=((AppContext)mContext.getApplicationContext()).getOrgId();
				String areaCodes=((AppContext)mContext.getApplicationContext()).getAreaCodes();

				try {
					// The index request sends mGridCode as it stands, so queryCount must have set
					// it to get a grid-specific result.
					HttpBasicVo mHttpBasicVo = IndexBLL.getIndexEx(loginInfo.getId(),mGridCode,orgId,areaCodes);
					if (mHttpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						mData=mHttpBasicVo.getData();
						sendMessage(true);
					}else{
						setMessage(mHttpBasicVo.getResponseDesc());
						sendMessage(false);
					}

				} catch (AppException e) {
					// Only AppException sets a message and reports failure; other exceptions are
					// only printed.
					setMessage("app\u5f02\u5e38\u6216\u7f51\u7edc\u5f02\u5e38!");
					sendMessage(false);
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void workSucessed() {

				try {
					if(!StringUtils.isEmpty(mData)){
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void workFailued() {

			}
		}.show();
	}

	/**
	 *查询统计数据
	 */
	private void queryCount() {
		// 按钮定制逻辑
		if (SysMenuDao.getInstance().getMenuByCode("pda_yq_count") != null) {
			// The panel and its queries depend on the "pda_yq_count" menu entry; without it the
			// panel is hidden and nothing is queried.
			mYqCountLinearLayout.setVisibility(View.VISIBLE);
		} else {
			mYqCountLinearLayout.setVisibility(View.GONE);
			return;
		}

		// 获取当前网格编码
		mGridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
		// Each reload returns to today mode and marks the all-time counts as not yet fetched.
		rb_today.setChecked(true);
		mDataFlag =true;
		// Three independent queries; each one that succeeds calls setClueData(mDataTYpe), so the
		// panel redraws as results arrive in any order.
		queryClueCount();
		queryKeyCountToday();
		queryReportToday();
		return;
	}
	/**
	 *查询全部统计数据
	 */
	private void queryCountAll() {
		// Key and report totals for all time; the clue query already returns both periods.
		queryKeyCountAll();
		queryReportAll();
		// Cleared right after starting the queries, not on completion, so toggling again before
		// they return does not repeat them.
		mDataFlag = false;
		return;
	}
	/**
	 * 获取线索统计数据
	 */
	public void queryClueCount() {
		// One query returns rows for both periods: setClueData reads row 1 for today and row 0 for
		// all time. Shows a loading mask.
		new ProgressLoading(mContext,true) {
			@Override
			protected void working() {
				Map<String, Object> paramData = new HashMap<String, Object>();
				paramData.put("gridCode", mGridCode);
				String paramjson = GSONUtils.objToJson(paramData);
				try {
					List<Map<String, String>> resultSta = new ArrayList<Map<String, String>>();
					HttpPageVo httpVo = EvaluateBll.getComDbByQueryParam(paramjson, "queryClueStaDataForApp");
					// A non-success response reports failure and keeps the previous mClueData.
					if (httpVo.getResponseCode() != HttpBasicVo.SUCCESS) {
						sendMessage(false);
						return;
					}
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					resultSta = gson.fromJson(httpVo.getData(), new TypeToken<List<Map<String, String>>>() {
					}.getType());
					// A null parse becomes an empty list, which setClueData shows as zeros.
					mClueData = resultSta != null ? resultSta : new ArrayList<Map<String, String>>();
				} catch (AppException e) {
					// An AppException is printed and the code falls through to sendMessage(true),
					// redrawing with the previous data.
					e.printStackTrace();
				}
				sendMessage(true);
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				setClueData(mDataTYpe);
			}

			@Override
			protected void workFailued() {
				super.workFailued();
			}
		}.show();
	}

	/**
	 * 涉稳重点人
	 */
	public void queryKeyCountToday() {
		// Today's key-person counts for the grid and current date, loaded without a mask.
		new ProgressLoading(mContext, false) {
			@Override
			protected void working() {
				Map<String, Object> paramData = new HashMap<String, Object>();
				paramData.put("gridCode", mGridCode);
				paramData.put("day", TimeUtils.getCurrentDate());
				String paramjson = GSONUtils.objToJson(paramData);
				try {
					List<Map<String, String>> resultSta = new ArrayList<Map<String, String>>();
					HttpPageVo httpVo = EvaluateBll.getComDbByQueryParam(paramjson, "sbssKeyPopStaToday");
					if (httpVo.getResponseCode() != HttpBasicVo.SUCCESS) {
						sendMessage(false);
						return;
					}
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					resultSta = gson.fromJson(httpVo.getData(), new TypeToken<List<Map<String, String>>>() {
					}.getType());
					// Only the first row is used; an empty result keeps the previous map.
					if(resultSta != null && resultSta.size()>0) {
						mKeyTodayData = resultSta.get(0);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
				sendMessage(true);
			}
			@Override
			protected void workSucessed() {
				super.workSucessed();
				setClueData(mDataTYpe);
			}
			@Override
			protected void workFailued() {
				super.workFailued();
			}
		}.show();
	}
	/**
	 * 涉稳重点人
	 */
	public void queryKeyCountAll() {
		// All-time key-person counts: same as the today query but without a "day" parameter.
		new ProgressLoading(mContext, false) {
			@Override
			protected void working() {
				Map<String, Object> paramData = new HashMap<String, Object>();
				paramData.put("gridCode", mGridCode);
				String paramjson = GSONUtils.objToJson(paramData);
				try {
					List<Map<String, String>> resultSta = new ArrayList<Map<String, String>>();
					HttpPageVo httpVo = EvaluateBll.getComDbByQueryParam(paramjson, "sbssKeyPopSta");
					if (httpVo.getResponseCode() != HttpBasicVo.SUCCESS) {
						sendMessage(false);
						return;
					}
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					resultSta = gson.fromJson(httpVo.getData(), new TypeToken<List<Map<String, String>>>() {
					}.getType());
					if(resultSta != null && resultSta.size()>0){
						mKeyAllData = resultSta.get(0);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
				sendMessage(true);
			}
			@Override
			protected void workSucessed() {
				super.workSucessed();
				setClueData(mDataTYpe);
			}
			@Override
			protected void workFailued() {
				super.workFailued();
			}
		}.show();
	}

	/**
	 * 查询当天上报量
	 */
	public void queryReportToday() {
		// Today's report count; it sends only the grid code, and the query name alone selects
		// today.
		new ProgressLoading(mContext,false) {
			@Override
			protected void working() {
				Map<String, Object> paramData = new HashMap<String, Object>();
				paramData.put("gridCode", mGridCode);
				String paramjson = GSONUtils.objToJson(paramData);
				try {
					List<Map<String, String>> resultSta = new ArrayList<Map<String, String>>();
					HttpPageVo httpVo = EvaluateBll.getComDbByQueryParam(paramjson, "addReportNum2");
					if (httpVo.getResponseCode() != HttpBasicVo.SUCCESS) {
						sendMessage(false);
						return;
					}
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					resultSta = gson.fromJson(httpVo.getData(), new TypeToken<List<Map<String, String>>>() {
					}.getType());
					if(resultSta != null && resultSta.size()>0){
						mReportTodayData = resultSta.get(0);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
				sendMessage(true);
			}
			@Override
			protected void workSucessed() {
				super.workSucessed();
				setClueData(mDataTYpe);
			}
			@Override
			protected void workFailued() {
				super.workFailued();
			}
		}.show();
	}
	/**
	 * 查询上报总量
	 */
	public void queryReportAll() {
		// All-time report count, loaded with a mask.
		new ProgressLoading(mContext,true) {
			@Override
			protected void working() {
				Map<String, Object> paramData = new HashMap<String, Object>();
				paramData.put("gridCode", mGridCode);
				String paramjson = GSONUtils.objToJson(paramData);
				try {
					List<Map<String, String>> resultSta = new ArrayList<Map<String, String>>();
					HttpPageVo httpVo = EvaluateBll.getComDbByQueryParam(paramjson, "reportTotalNum");
					if (httpVo.getResponseCode() != HttpBasicVo.SUCCESS) {
						sendMessage(false);
						return;
					}
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					resultSta = gson.fromJson(httpVo.getData(), new TypeToken<List<Map<String, String>>>() {
					}.getType());
					if(resultSta != null && resultSta.size()>0) {
						mReportAllData = resultSta.get(0);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
				sendMessage(true);
			}
			@Override
			protected void workSucessed() {
				super.workSucessed();
				setClueData(mDataTYpe);
			}
			@Override
			protected void workFailued() {
				super.workFailued();
			}
		}.show();
	}

	/**
	 * 设置各条中的数据
	 */
	private void setClueData(int type) {
		// Mode 0 needs at least two clue rows and uses row 1; mode 1 needs one and uses row 0.
		// With a single row, today shows zeros while all time shows that row.
		if(type == 0){
			if (mClueData.size()>1) {
				Map<String,String> map = mClueData.get(1);
				clue_all.setText(StringUtils.isEmpty(map.get("total" )) ? "0" : map.get("total" ));
				clue_uncheck.setText(StringUtils.isEmpty(map.get("uncheck" )) ? "0" : map.get("uncheck" ));
				clue_checked.setText(StringUtils.isEmpty( map.get("checked" )) ? "0": map.get("checked" ));
			} else {
				clue_all.setText("0");
				clue_uncheck.setText("0");
				clue_checked.setText("0");
			}

			// Missing or empty values show "0", so an empty map, as before its first query
			// returns, gives zeros.
			key_all.setText(StringUtils.isEmpty(mKeyTodayData.get("total" )) ? "0" : mKeyTodayData.get("total" ));
			key_uncheck.setText(StringUtils.isEmpty(mKeyTodayData.get("uncheck_num" )) ? "0" : mKeyTodayData.get("uncheck_num" ));
			key_checked.setText(StringUtils.isEmpty(mKeyTodayData.get("check_num" )) ? "0"  : mKeyTodayData.get("check_num" ));

			report_all.setText(StringUtils.isEmpty(mReportTodayData.get("total" )) ? "0" : mReportTodayData.get("total" ));
		}else{
			if (mClueData.size()>0) {
				Map<String,String> map = mClueData.get(0);
				clue_all.setText(StringUtils.isEmpty(map.get("total" )) ? "0" : map.get("total" ));
				clue_uncheck.setText(StringUtils.isEmpty(map.get("uncheck" )) ? "0" : map.get("uncheck" ));
				clue_checked.setText(StringUtils.isEmpty( map.get("checked" )) ? "0": map.get("checked" ));
			} else {
				clue_all.setText("0");
				clue_uncheck.setText("0");
				clue_checked.setText("0");
			}

			key_all.setText(StringUtils
					.isEmpty(mKeyAllData.get("total" )) ? "0" : mKeyAllData.get("total" ));
			key_uncheck.setText(StringUtils.isEmpty(mKeyAllData.get("uncheck_num" )) ? "0" : mKeyAllData.get("uncheck_num" ));
			key_checked.setText(StringUtils.isEmpty(mKeyAllData.get("check_num" )) ? "0"  : mKeyAllData.get("check_num" ));

			report_all.setText(StringUtils
					.isEmpty(mReportAllData.get("total" )) ? "0" : mReportAllData.get("total" ));
		}

	}

	/**
	 * Starts empty so setClueData can run before any query returns and shows zeros.
	 */
	List<Map<String,String>> mClueData = new ArrayList<>();

	/**
	 * Holds the first row of today's key-person result; keys read are total, uncheck_num and
	 * check_num.
	 */
	Map<String,String> mKeyTodayData = new HashMap<>();

	/**
	 * Holds the first row of the all-time key-person result, with the same keys as the today map.
	 */
	Map<String,String> mKeyAllData = new HashMap<>();

	/**
	 * Holds the first row of today's report result; only "total" is read.
	 */
	Map<String,String> mReportTodayData = new HashMap<>();

	/**
	 * Holds the first row of the all-time report result; only "total" is read.
	 */
	Map<String,String> mReportAllData = new HashMap<>();

}
