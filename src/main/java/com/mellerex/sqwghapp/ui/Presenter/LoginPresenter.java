/*
 * Drives the login screen. It loads the account's organization roles and picks an organization and
 * role, then runs a background login request. On success it parses the returned login data and
 * saves it to the application context, the local menu store and shared preferences. It then posts
 * session data through a WebView and decides whether to ask for a password change before opening
 * the main screen. Two AsyncTasks keep the network calls off the UI thread and report back through
 * LoginView. They share the presenter fields loginVo, sysUser, mOrgRoseid, mOrgId and mState, so
 * saveConfigData does nothing until a successful login has filled loginVo and sysUser.
 */
package com.mellerex.sqwghapp.ui.Presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.bll.LoginBLL;
import com.mellerex.sqwghapp.bll.ParamBLL;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysMenuDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysMenu;
import com.mellerex.sqwghapp.entity.sys.SysOrgRole;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.LoginVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.view.LoginView;
import com.mellerex.sqwghapp.utils.CryptUtil;
import com.mellerex.sqwghapp.utils.ImsiUtil;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoginPresenter {
	
	/**
	 * Keys used in the default shared preferences; the user name, password and role-id keys are
	 * written by both the role lookup and saveConfigData.
	 */
	private static String USER_ROSE_NAME ="user.roseName";
	private static String USER_ROSE_ID ="user.roseId";
	private static String USER_NAME ="user.name";
	private static String USER_ORG_ID ="user.orgId";
	private static String USER_PASSWORD ="user.user_password";
	private static String LOGIN_ISAUTO ="login.autoLogin";
	private  static String PRE_PICSIZE = "PRE_PICSIZE";
	public static final String PARAM_ISRETURNED = "-1";
	public static final String PARAM_RETURNED = "return";

	/**
	 * Passed through unchanged to onLoginSuccess; the automatic login after the role lookup resets
	 * it to 0.
	 */
	private  int mState = 0;

	/**
	 * Written only by LoadOrgRoseTaskEx. UserLoginTask has its own field with this name, so a role
	 * passed to login() never reaches this field or saveConfigData.
	 */
	private String mOrgRoseid;
	/**
	 * Set both by the role lookup and by every UserLoginTask constructor, because the task has no
	 * field of this name.
	 */
	private String mOrgId;
	private UserLoginTask mUserLoginTask;
	private LoginView mView;
	private LoginVo loginVo=null;
	private SysUser sysUser=null;
	private Context mContext;
	private SharedPreferences mPreferences;
	/**
	 * Reloaded from the "gesture_ver" preference before each use, with false when the key is
	 * missing.
	 */
	private boolean needVerifly; //是否启动手势密码

	public LoginPresenter(LoginView view,Context mContext) {
		mView = view;
		this.mContext=mContext;
		mPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
	}

	/**
	 * 登录
	 * 
	 */
	public void login(final String user, final String password,final String role, int state,String orgId) {

		// Each call builds a new task and replaces the reference to any earlier one.
		mState = state;
		mUserLoginTask = new UserLoginTask(user, password, role,orgId);
		mUserLoginTask.execute((Void) null);
	}

	/**
	 * 获取角色
	 * 
	 */
	public void getRole(final String user) {
		// The task's onPostExecute goes straight on to a login once it finds a usable organization
		// and role.
		new LoadOrgRoseTaskEx(user).execute();
	}


	//短信验证
	public void verifyUser(){
		
	}

	public SysUser getSysUser(){
		return sysUser;
	}
	
	/**
	 * Reads loginVo, which stays null until a login has succeeded and been parsed.
	 */
	public String getSmsCheck(){
		return loginVo.ismsgCheck;
	}
	
	/**
	 * 保存当前登录信息
	 */
	private void saveMessageToPreference(Map<String, String> curMap) {
		// Every entry is stored as a string, and apply() writes them to disk asynchronously.
		SharedPreferences.Editor sharedata = mPreferences.edit();
		Iterator<String> iter = curMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			sharedata.putString(key, curMap.get(key));

		}
		sharedata.apply();

	}

	/**
	 * Returns silently unless both loginVo and sysUser are set. Any exception is only printed, so
	 * a failing step skips all the saves after it.
	 */
	public void saveConfigData(){
		try {
			if(loginVo==null )
				return;
			if( sysUser==null)
				return;

			((AppContext)(mContext.getApplicationContext())).saveLoginInfo(sysUser);
			// When the server sends no menu list, every local menu is removed so that menus from
			// an earlier account are not kept.
			if(loginVo.getSysMenus()!=null) {
				SysMenuDao.getInstance().addBatch(loginVo.getSysMenus());
			}else {//没有返回菜单时删除本地全部菜单
				List<SysMenu> menus;
				menus= SysMenuDao.getInstance().queryAll();
				SysMenuDao.getInstance().deleteAll(menus);

			}
			if(!StringUtils.isEmpty(loginVo.getGridcode())) {
				((AppContext)(mContext.getApplicationContext())).saveGridCode(loginVo.getGridcode());
			}

			if(!StringUtils.isEmpty(loginVo.getOrgId())) {
				((AppContext)(mContext.getApplicationContext())).saveOrgId(loginVo.getOrgId());
			}
			if(!StringUtils.isEmpty(mOrgRoseid)) {
				((AppContext)(mContext.getApplicationContext())).saveOrgRoleId(mOrgRoseid);
			}
			((AppContext)(mContext.getApplicationContext())).saveRoleId(loginVo.getRoleId());
			if(!StringUtils.isEmpty(loginVo.getOrgName())) {
				((AppContext)(mContext.getApplicationContext())).saveOrgName(loginVo.getOrgName());
			}
			((AppContext)(mContext.getApplicationContext())).saveAreaCodes(loginVo.getAreaCodes()==null?"":loginVo.getAreaCodes());
			((AppContext)(mContext.getApplicationContext())).saveToken(loginVo.getToken_key());

			((AppContext)(mContext.getApplicationContext())).saveEventCode(loginVo.getEventItemCode());
			((AppContext)(mContext.getApplicationContext())).saveBeSpeGrid(StringUtils.isEmpty(loginVo.getBeSpeGrid())?"":loginVo.getBeSpeGrid());
			((AppContext)(mContext.getApplicationContext())).saveSpeGridCode(StringUtils.isEmpty(loginVo.getSpeGridCode())?"":loginVo.getSpeGridCode());

			if(!StringUtils.isEmpty(loginVo.getEventItemCodeCG())) {
				((AppContext)(mContext.getApplicationContext())).saveCgEventCode(loginVo.getEventItemCodeCG());
			}
			SharedPreferences.Editor sharedata = mPreferences.edit();
			sharedata.putString("token_key", loginVo.getToken_key());
			// Reads the stored gesture flag into needVerifly and writes the same value back, so
			// the flag is left unchanged.
			sharedata.putBoolean("gesture_ver",needVerifly=mPreferences.getBoolean("gesture_ver",false));
			if(!StringUtils.isEmpty(loginVo.getOrgId())) {
				sharedata.putString("org_id", loginVo.getOrgId());
			}
			// The credentials come from the view at save time, not from the task that logged in.
			sharedata.putString(USER_PASSWORD,this.mView.getPassword());
			sharedata.putString(USER_NAME,this.mView.getUserName());
			if(!StringUtils.isEmpty(mOrgRoseid)) {
				sharedata.putString("org_role_id", mOrgRoseid);
			}
			if(!StringUtils.isEmpty(mOrgRoseid)) {
				sharedata.putString(USER_ROSE_ID,mOrgRoseid);
			}
			sharedata.putString(AppConfig.CURRENT_APP_LOGIN_TYPE, AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE);//当前登录类型 online 在线登录
			// Keeps the current coordinate value when "PRE_MAPCOOR" has never been stored.
			AppConfig.CurrentCoor=mPreferences.getString("PRE_MAPCOOR", AppConfig.CurrentCoor);//经纬度
			sharedata.apply();
			// Runs last because it reads back the values just saved into AppContext.
			saveLoginData2Session();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 	进入主页面
	 */
	public void toMainActivity(){
		//读取是否启用手势密码
		needVerifly=mPreferences.getBoolean("gesture_ver",false);
		mView.onLoginSuccess(mState,needVerifly);
	}

	/**
	 * 定期修改密码
	 */
	private boolean regularModifyPassword(SysUser lv,boolean validate){

		// A null expiry counts as 0 and is therefore treated as expired. Dialog code 0 means
		// expired, 2 means a weak password and 1 means expiry is near with a count of days. It
		// returns true whenever a dialog is shown.
		long expireAt =lv.getPasswordExpire()==null?0: lv.getPasswordExpire().getTime() ;
		long now = System.currentTimeMillis();
		long fromNow = expireAt - now;
		// The expiry check comes before the strength check, so an expired password always shows
		// code 0 even when it is also weak.
		if(fromNow<=0){
			mView.shouModifyDialog(0,0);
			return true;
		}else if(!validate){//没有达到标准
			mView.shouModifyDialog(2,0);
			return true;
		}else{
			// Integer division by one day in milliseconds: 36 hours left gives 129,600,000 /
			// 86,400,000 = 1. Less than 24 hours gives 0 and is handled as already expired.
			long residuePasswordValid = fromNow/(24*60*60*1000);
			if(residuePasswordValid==0){
				mView.shouModifyDialog(0,0);
				return true;
			}else if(residuePasswordValid<= AppConfig.tipToUserModifyPassword ){
				mView.shouModifyDialog(1,residuePasswordValid);
				return true;
			}
		}
		return false;
	}


	/**
	 * 登录
	 * 
	 */
	public class UserLoginTask extends AsyncTask<Void, Integer, HttpBasicVo> {
		private final String mUser;
		private final String mPassword;
		private final String mOrgRoseid;
		private AppException mException = null;

		private String imei;
		private String tel;
		private ImsiUtil imsiUtil = new ImsiUtil(mContext);
		private String imsi ;
		private Object versionCode;

		public UserLoginTask(String user, String password,
				String orgRoseid,String org_id) {
			mUser = user;
			mPassword = password;
			mOrgRoseid=orgRoseid;
			mOrgId=org_id;
			imsi=imsiUtil.getImsi();
			imei=imsiUtil.getImei();
			// The phone number is always sent as an empty string.
			tel= "";
			// Sent as a string, or as null when no version is available.
			versionCode = AppContext.getCurrentVersion(mContext);
		}

		@Override
		protected void onPreExecute() {
			mView.showDialog("正在登录...",100,1);
		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			try {
				onProgressUpdate(10);
				
				//调用登陆服务获取用户信息
				HttpBasicVo hBasicVo = LoginBLL.login(mUser, mPassword, mOrgRoseid,((AppContext)mContext.getApplicationContext()).getHostIp(),mOrgId, imei, imsi, tel,versionCode==null?null:versionCode+"");
				// doInBackground runs on a worker thread, so the dialog text change is posted to
				// the UI thread. The parameter refresh stays on this worker, which means
				// onPostExecute runs only after it has finished.
				if(hBasicVo.getResponseCode() == HttpBasicVo.SUCCESS){
					mView.runOnUiThreadInView( new Thread(){
						@Override
						public void run() {
							super.run();
							mView.showDialog("正在初始化...");
						}
					});
					ParamBLL.updateParamInfo();//初始化字典参数	
				}
				return hBasicVo;
			} catch (AppException e) {
				e.printStackTrace();
				mException = e;
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(final HttpBasicVo basicVo) {
			mView.dismissDialog();
			// A null result comes only from a caught AppException. The password field is cleared
			// and the exception shows its own toast.
			if (basicVo == null) {
				if( mException!=null ){
					mView.clearPassword();
					mException.makeToast(mContext);
				}
				return;
			}
			if (basicVo.getResponseCode()==HttpBasicVo.SUCCESS) {
				//登录成功

				String jsonStr = basicVo.getData();
				try {
					// The date pattern must match the server's date strings, for example the
					// password expiry that regularModifyPassword reads.
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					
					loginVo = gson.fromJson(jsonStr, new TypeToken<LoginVo>(){}.getType());
					sysUser=loginVo.getUser();
					//保存用户配置数据到手机本地
					saveConfigData();

					// 判断是否是弱口令
					boolean validate = true;
					// The stored password is decrypted with CryptUtil before the strength check.
					// If it is empty or decrypts to empty, validate stays true.
					String password = mPassword;
					if(!StringUtils.isEmpty(password)){
						password = CryptUtil.decrypt(password, "CRYPT_KEY_PLACEHOLDER");
						if(!StringUtils.isEmpty(password)){
							int lengthNumber = 0;
							int lengthUpperCharacter = 0;
							int lengthLowerCharacter = 0;
							int lengthSpecialCharactor = 0;
							String curString;
							char c;
							// Each character counts as a digit, an upper-case letter, a lower-case
							// letter or a special character in the 0..0xFF range. A space or
							// anything above 0xFF marks the password weak. For example, "Abc123!"
							// has all four kinds and passes, while "abc123" lacks both an
							// upper-case letter and a special character.
							for (int i = 0; i < password.length(); i++) {
								c=password.charAt(i);
								curString=password.subSequence(i, i+1).toString();
								if (c >= '0' && c <= '9') {
									lengthNumber ++;
								} else if (c >= 'A' && c <= 'Z'){
									lengthUpperCharacter ++;
								} else if (c >= 'a' && c <= 'z'){
									lengthLowerCharacter ++;
								} else if (c >= 0 && c <= 0xFF && curString.indexOf(" ") ==-1 && curString.indexOf(" ") ==-1  ){
									lengthSpecialCharactor ++;
								} else {
									validate = false;
								}
							}
							if(lengthNumber==0 //必须包含数字
									|| lengthUpperCharacter==0 //必须包含大写字母
									|| lengthLowerCharacter==0  //必须包含小写字母
									|| lengthSpecialCharactor==0 ){ //必须包含特殊字符
								validate = false;
							}
						}
					}



					// When a change-password dialog is shown, the main screen is not opened from
					// here.
					if(regularModifyPassword(sysUser,validate)){
						return;
					}
					toMainActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				mView.clearPassword();
				ToastUtils.showToast(mContext, "登录不成功！" + basicVo.getResponseDesc());
				// A description containing the wrong-password phrase also triggers passwordError
				// on the view.
				if(basicVo.getResponseDesc()!=null && basicVo.getResponseDesc().contains("密码错误")){
					mView.passwordError();
				}
			}
		}


		@Override
		protected void onCancelled() {
			mUserLoginTask = null;
		}

	}

	/**
	 * 获取机构角色
	 * 
	 */
	public class LoadOrgRoseTaskEx extends AsyncTask<Void, Void, HttpBasicVo> {
		private String mAccout;
		private AppException mException = null;
		
		public LoadOrgRoseTaskEx(String accout) {
			mAccout = accout;
		}

		@Override
		protected void onPreExecute() {
			mView.showDialog("正在加载机构角色...");
		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			try {
				//获取该账户的机构角色
				return LoginBLL.getOrgRoles(mAccout,AppConfig.CURRENT_APP_CODE);
			} catch (AppException e) {
				mException = e;
				e.printStackTrace();
				return null;
			}
		}
		

		protected void onPostExecute(final HttpBasicVo basicVo) {
			
			mView.dismissDialog();
			if (basicVo == null) {
				if( mException!=null ){
					mException.makeToast(mContext);
				}
				return;
			}
			// Only the FAIL code is rejected here. Any other code that comes with data goes on to
			// parsing.
			if (basicVo.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, basicVo.getResponseDesc() + "，请确认网络环境通畅");
				return;
			} else if(StringUtils.isEmpty(basicVo.getData())){
				ToastUtils.showToast(mContext, "网络异常，请确认网络环境通畅");
				return;
			} else {
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				List<SysOrgRole> orgRoleVoList = gson.fromJson(basicVo.getData(),
						new TypeToken<List<SysOrgRole>>(){}.getType());

				List<SelectionItem> listEntry = SysOrgRole
						.getOrgs(orgRoleVoList);
				if(listEntry == null || listEntry.size() == 0){
					ToastUtils.showToast(mContext, basicVo.getResponseDesc() + "，请确认账户输入正确");
					return;
				}
				// Takes the first organization whose id is not "-1" and that has at least one
				// role, and uses its first role. With organizations [-1, A with no roles, B with
				// roles r1 and r2], the result is org B and role r1. If nothing matches, the loop
				// ends with no message.
				for(int i=0;i<listEntry.size();i++){
					//遇到-1org_id的时候跳过
					if(listEntry.get(i).getId().equals("-1")){
						continue;
					}
					List<SelectionItem> list = SysOrgRole.getRoses(orgRoleVoList, listEntry.get(i).getCode());
					if(list!=null&&list.size()>0){
						SelectionItem selectionItem= list.get(0);
						mOrgRoseid=selectionItem.getId();
						mOrgId=listEntry.get(i).getId();
						//登录
						String password = mView.getPassword();
						Map<String, String> curMap = new HashMap<String, String>();
						curMap.put(USER_ROSE_NAME, selectionItem.getName());
						curMap.put(USER_ROSE_ID, mOrgRoseid);
						curMap.put(USER_ORG_ID, mOrgId);
						//保存用户信息到应用配置文件
						saveMessageToPreference(curMap);
						mState = 0;
						// The user name and password are read from the view, not from the account
						// passed to this task.
						mUserLoginTask = new UserLoginTask(mView.getUserName(), password, mOrgRoseid,mOrgId);
						mUserLoginTask.execute((Void) null);
						break;
					}
				}
			}
		
		}
	}
	
	//登录后保存用户信息直session中，form和cookic提交  services
	//在调用线程(UI线程)上通过WebView提交登录数据
	private void saveLoginData2Session(){
		// Runs on the caller's thread, reading the values saveConfigData has just stored in
		// AppContext.
		Thread run=new Thread(){
			public void run() {
				//加载本地配置数据
				String orgId =((AppContext)mContext.getApplicationContext()).getOrgId();
				String roleId=((AppContext)mContext.getApplicationContext()).getRoleId();
				String orgName=((AppContext)mContext.getApplicationContext()).getOrgName();
				String areaCodes=((AppContext)mContext.getApplicationContext()).getAreaCodes();
				String orgRoseid=((AppContext)mContext.getApplicationContext()).getOrgRoleId();
				String userId=((AppContext)mContext.getApplicationContext()).getLoginInfo().getId();
				String orgGridCode=((AppContext)mContext.getApplicationContext()).getOrgGridCode();
				// A missing grid or login info throws here. Because this runs synchronously inside
				// saveConfigData's try block, the exception is caught and printed there, and
				// nothing is posted.
				String sysGridNmae= SysGridDao.getInstance().getGridByCODE(orgGridCode).getName();

				WebView mWebView= AppContext.getmWebView(mContext);
				// Once the posted page finishes loading, the cookies for its URL are saved under
				// "userInfoCookies" for later requests.
				mWebView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}
					@Override
					public void onPageFinished(WebView view, String url) {
						CookieManager cookieManager = CookieManager.getInstance();
						String Cookies = cookieManager.getCookie(url);
						SharedPreferences.Editor editor = mPreferences.edit();
						editor.putString("userInfoCookies", Cookies);
						editor.apply();
						super.onPageFinished(view, url);
					}
				});
				
				// Builds a form body of name=value pairs joined by "&", with empty or null values
				// sent as empty strings. Names are URL-encoded, while codes and ids are appended
				// as they are, for example "gridCode=G1&sysGridCode=G1&areaCodes=&...".
				StringBuffer params=new StringBuffer()
						.append("gridCode=").append(StringUtils.isEmpty(orgGridCode)?"":orgGridCode).append("&")
						.append("sysGridCode=").append(StringUtils.isEmpty(orgGridCode)?"":orgGridCode).append("&")
						.append("areaCodes=").append(StringUtils.isEmpty(areaCodes)?"":areaCodes).append("&")
						.append("sysGridName=").append(StringUtils.isEmpty(sysGridNmae)?"":URLEncoder.encode(sysGridNmae)).append("&")
						.append("gridname=").append(StringUtils.isEmpty(sysGridNmae)?"":URLEncoder.encode(sysGridNmae)).append("&")
						.append("orgName=").append(StringUtils.isEmpty(orgName)?"":URLEncoder.encode(orgName)).append("&")
						.append("userId=").append(StringUtils.isEmpty(userId)?"":userId).append("&")
						.append("orgRoleId=").append(StringUtils.isEmpty(orgRoseid)?"":orgRoseid).append("&")
						.append("roleId=").append(StringUtils.isEmpty(roleId)?"":roleId).append("&")
						.append("orgId=").append(StringUtils.isEmpty(orgId)?"":orgId);
				// getBytes without a charset uses the platform default encoding.
				byte[] param=params.toString().getBytes();
				// postUrl sends the bytes as the body of a POST to the loginData.do path under
				// servicedownPath.
				mWebView.postUrl(NetInfo.servicedownPath+"/login/loginData.do", param);
			};
		};
		// The WebView must be used on the UI thread, where this is called (onPostExecute).
		run.run();
	}

	
}
