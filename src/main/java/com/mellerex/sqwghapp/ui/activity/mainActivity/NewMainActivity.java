/*
 * Runs a single-page main screen. On creation it fetches index data in a ProgressLoading task,
 * using the logged-in user's id and the grid, org and area codes, and builds a MainNew0308Fragment
 * from the result. An empty fragment is used if the fetch fails. It then checks how long ago the
 * user last confirmed the security notice and opens ShowSecurityInfoActivity when that is 31 days
 * or more. The back key asks for confirmation, deletes the cached image files and exits through
 * UIHelper.
 */
package com.mellerex.sqwghapp.ui.activity.mainActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.IndexBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.login.ShowSecurityInfoActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.main.MainNew0308Fragment;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.ui.ProgressLoading;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NewMainActivity extends BaseFragmentActivity {

	private Context mContext = null;
	private DetailInfoViewPager mVpager;
	private FragmentViewPagerAdapter adapter;
	private List<Fragment> mFragmentList;
	private String mData="";
	/**
	 * Created empty in initView as a placeholder; either loader callback replaces it before it is
	 * added to the pager.
	 */
	private MainNew0308Fragment mainNewFrag;					//	更多首页界面
	private SharedPreferences mPreferences;
	private int pre_index; 
	private String login_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_new);
		getActionBar().hide();
		mContext = this;
		mPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		initView();
		
		// Runs right after initView has started the loader; it relies on getLoginInfo returning a
		// user.
		isNeedReadInfo();
	}
	
	// 判断是否需要读取用户须知
	private void isNeedReadInfo() {
		SysUser loginInfo = ((AppContext) mContext.getApplicationContext()).getLoginInfo();
		long day = getDay(loginInfo.getLastConfirmedTime());
		// Example: a confirmation 31 days ago gives 31 and opens the notice; 30 days and 23 hours
		// gives 30 and does not.
		if (day >= 31) {// 如果最后一次阅读距离现在天数大于等于31天
			Intent intent = new Intent(mContext,
					ShowSecurityInfoActivity.class);
			// Request code 999 tags the result coming back from this notice screen.
			startActivityForResult(intent, 999);
		}
	}

	// 获取两个日期之间的间隔天数
	private long getDay(Date lastLoginTime) {
		// A missing confirmation time counts as 31 days, which forces the notice to show.
		if (lastLoginTime == null) {
			return 31;
		}
		Date curDate = new Date();
		// The absolute value makes a future timestamp count the same as a past one. Integer
		// division drops partial days, so 45 hours (162,000,000 ms) gives 1.
		long difference = Math.abs(lastLoginTime.getTime() - curDate.getTime());
		return difference / (1000 * 60 * 60 * 24);
	}

	private void initView() {
		mVpager = (DetailInfoViewPager) findViewById(R.id.vpager);
		mVpager.setCanScoll(false);
		mVpager.setEnabled(false);
		mFragmentList = new ArrayList<Fragment>();
		mainNewFrag = new MainNew0308Fragment();
		
		// Same fetch as in the police screen; here a failure shows no toast and the handler has no
		// finally block.
		new ProgressLoading(mContext, true) {
			Map<String, Object> nuMap;

			@Override
			protected void working() {
				
				SysUser user=((AppContext) mContext.getApplicationContext()).getLoginInfo();
				
				String gridList=((AppContext) mContext.getApplicationContext()).getOrgGridCode();
				String orgList=((AppContext) mContext.getApplicationContext()).getOrgId();
				String parentList=((AppContext) mContext.getApplicationContext()).getAreaCodes();
				try {
					// getIndexEx takes the user id plus the grid, org and area codes read just
					// above.
					HttpBasicVo vo= IndexBLL.getIndexEx(user.getId(),gridList,orgList,parentList);
					if (vo.getResponseCode()==HttpBasicVo.SUCCESS) {
						mData = vo.getData();
						sendMessage(true);
					}
					else {
						// The server's description becomes the failure message when the code is
						// not SUCCESS.
						setMessage(vo.getResponseDesc());
						sendMessage(false);
						
					}
				} catch (AppException e) {
					setMessage("app异常或网络异常!");
					sendMessage(false);
					e.printStackTrace();
				} catch (Exception e) {
					sendMessage(false);
					e.printStackTrace();
				}
				
			}
			@Override
			protected void workSucessed() {
				// Replaces the placeholder with a fragment built from the raw response string.
				mainNewFrag=MainNew0308Fragment.newInstance(mData);
				setFragToViewPager();
				
			}
			
			@Override
			protected void workFailued() {
				// A failed fetch still builds the pager, with a fragment that has no data.
				mainNewFrag=new MainNew0308Fragment();
				setFragToViewPager();
			}
		}.show();
		
	}


	private void setFragToViewPager() {
		getActionBar().hide();
		// The list holds only this fragment, and each call appends to it.
		mFragmentList.add(mainNewFrag);
		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				mVpager, mFragmentList);
		mVpager.setAdapter(adapter);
		mVpager.setCurrentItem(2);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听手机上的物理返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String message = "确认退出系统?";
			AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
			ad.setTitle("确认")
					.setMessage(message)
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// 删除缓存图片
									File file = new File(AppConfig.DEFAULT_SAVE_IMAGE_PATH);
									if(file.exists()){
										File[] files =file.listFiles();
									   for(File f:files){
										   if(!f.isDirectory()){
										   f.delete();
										   Log.d("APPContext", f.getAbsolutePath());
									}
									}
									}
									
									// Exits only after the cached images have been removed.
									UIHelper.exit(mContext);
								}
							}).setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
