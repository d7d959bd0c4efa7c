/*
 * Runs the police main screen, which has three tabs. On creation it shows a ProgressLoading task
 * that requests index data using the logged-in user's id and the grid, org and area codes held by
 * AppContext. Whether the request succeeds or fails, one of the two callbacks builds the home
 * fragment and then fills the view pager with home, address and more pages. After that the bottom
 * radio group moves the pager by index. The back key asks for confirmation before UIHelper.exit
 * closes the app.
 */
package com.mellerex.sqwghapp.ui.activity.mainActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.IndexBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseAddress.AddressFrag;
import com.mellerex.sqwghapp.ui.fragment.main.MainFragForPolice;
import com.mellerex.sqwghapp.ui.fragment.moreInfo.MoreFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主活动
 */
public class MainActivityForPolice extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Holds this activity once onCreate runs; the loader, the toast and the exit dialog all use it
	 * as their Context.
	 */
	private Context mContext = null;
	// tabs
	private RadioGroup mRadioGroup;
	// 上方的page标题
	private MenuItem mAction_main_myinfo, mAction_main_settings,
			mAction_main_feedback, mAction_main_about;
	// vpager
	private DetailInfoViewPager mVpager;

	private FragmentViewPagerAdapter adapter;

	// fragViewpager合集
	private List<Fragment> mFragmentList;

	// 基层组织路径
	private AddressFrag addressFrag;

	// 主index首页
	private MainFragForPolice mainFrag;

	// 更多
	private MoreFrag moreFrag;
	/**
	 * Set to false in the finally block of working(), so it is cleared after the first fetch
	 * attempt whether it succeeded or threw.
	 */
	private boolean isFirst = true;
	/**
	 * Raw data string from the index response; it stays empty unless the response code equals
	 * HttpBasicVo.SUCCESS.
	 */
	private String mData="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getActionBar().hide();
		mContext = this;
		mRadioGroup = (RadioGroup) findViewById(R.id.include);
		mRadioGroup.setOnCheckedChangeListener(this);
		mVpager = (DetailInfoViewPager) findViewById(R.id.vpager);
		// Pages change only through the footer tabs, so swiping and touch on the pager are turned
		// off.
		mVpager.setCanScoll(false);
		mVpager.setEnabled(false);
		
		mFragmentList = new ArrayList<Fragment>();
		// working() reports its outcome through sendMessage. Both callbacks below end in
		// setFragToViewPager, so the pager gets built on either path.
		new ProgressLoading(mContext, true) {
			Map<String, Object> nuMap;

			@Override
			protected void working() {
				SysUser user=((AppContext) mContext.getApplicationContext()).getLoginInfo();
				
				String gridList=((AppContext) mContext.getApplicationContext()).getOrgGridCode();
				String orgList=((AppContext) mContext.getApplicationContext()).getOrgId();
				String parentList=((AppContext) mContext.getApplicationContext()).getAreaCodes();
				
				try {
					// Calls getId on the stored login info, so a user must already be logged in.
					HttpBasicVo vo= IndexBLL.getIndexEx(user.getId(),gridList,orgList,parentList);
					if (vo.getResponseCode()==HttpBasicVo.SUCCESS) {
						mData = vo.getData();
						sendMessage(true);
					}
					else {
						// A non-success response passes the server's description on as the failure
						// message.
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
				}finally{
					isFirst=false;
				}
				
			}
			@Override
			protected void workSucessed() {
				// Hands the raw response string to the home fragment.
				mainFrag=MainFragForPolice.newInstance(mData);
				setFragToViewPager();
			}
			@Override
			protected void workFailued() {
				ToastUtils.showToast(mContext, "获取首页数据失败");
				// A failed fetch still builds the pager with a home fragment that has no data, so
				// the tabs keep working.
				mainFrag=new MainFragForPolice();
				setFragToViewPager();
			}
		}.show();
		// 默认选中之一项
		RadioButton mRadioButton = (RadioButton) mRadioGroup
				.findViewById(R.id.com_footbar_main);
		// Checking this button fires onCheckedChanged and selects page 0, so the footer matches
		// the home page.
		mRadioButton.setChecked(true);
	}
	
	/**
	 * The order of the adds fixes the pager indices (0 home, 1 address, 2 more) that
	 * onCheckedChanged depends on. Each call appends to the same list.
	 */
	private void setFragToViewPager() {
		getActionBar().hide();
		addressFrag = new AddressFrag();
		moreFrag = new MoreFrag();
		mFragmentList.add(mainFrag);
		mFragmentList.add(addressFrag);
		mFragmentList.add(moreFrag);
		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				mVpager, mFragmentList);
		mVpager.setAdapter(adapter);
		mVpager.setCurrentItem(0);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu has no items.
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

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps footer button ids to page indices. For example, checking com_footbar_map shows page
		// 1, the AddressFrag.
		if (checkedId == R.id.com_footbar_main) {
			mVpager.setCurrentItem(0);
		}
		if (checkedId == R.id.com_footbar_map) {
			mVpager.setCurrentItem(1);
		}
		if (checkedId == R.id.com_footbar_more) {
			mVpager.setCurrentItem(2);
		}
	}

}
