/*
 * A two-page form for adding an enterprise: a base-info page and an office/building page in a
 * ViewPager. A cursor image under the two tab headers follows the pager's scroll. On save, the
 * base page is validated and turned into JSON. The building ids added on the office page are then
 * collected, dropping any that also appear in its adapter's delete list, and sent as a JSON array.
 * Both strings go to EnterpriseBLL.addEnterpriseAndOffice on a worker thread. The handler, on the
 * main thread, closes the progress dialog and then either returns RESULT_OK and finishes or shows
 * a failure toast.
 */
package com.mellerex.sqwghapp.ui.activity.baseEnterprise;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.EnterpriseBLL;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseEnterprise.EnterpriseAddBaseInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.baseEnterprise.EnterpriseAddOfficeFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseAddActivity extends BaseFragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
	private Context mContext;
	/** 提交成功 **/
	private final static int ADD_SUBMIT_SUCCESS = 1;
	/** 提交失败 **/
	private final static int ADD_SUBMIT_FAIL = -2;
	/** 进度条 **/
	private ProgressDialog mProgressDialog;
	/**
	 * 基本信息，设施信息tablayout
	 */
	private TextView mTab_head_enterprise_add_base_info,
			mTab_head_enterprise_add_office_address_info;
	/**
	 * 基本信息，设施信息的标记长线
	 */
	private ImageView mCursor_enterprise_add_info;
	/**
	 * 基本信息，设施信息的标记长线的屏幕的1/2
	 */
	private int mScreen1_2;
	/**
	 * 界面滑动页控件
	 */
	private DetailInfoViewPager mVpager;
	/**
	 * ViewPager的适配器
	 */
	private FragmentViewPagerAdapter adapter;
	/**
	 * ViewPager的碎片集合
	 */
	private List<Fragment> mFragmentList;

	/**
	 * 当前页面
	 */
	private int mCurrentPage;

	/**
	 * 增加基本信息
	 */
	private EnterpriseAddBaseInfoFrag mEnterpriseAddBaseInfoFrag;
	/**
	 * 增加楼宇信息
	 */
	private EnterpriseAddOfficeFrag mEnterpriseAddOfficeFrag;

	private MenuItem mAction_save;
	/** 拼接增加楼宇的json **/
	private String mHouseIdList_Json;

	// 判断是否有删除楼宇之后的最终的楼宇集合
	private List<String> mFinAddOfficeList;
	// 楼宇添加的集合列表
	private List<String> mAddOfficeList;
	// 楼宇添加的集合列表大小
	private int mAddOfficeListSize;
	// 判断哪个数据被删
	private List<String> mDeleteOfficeList;
	// 大小
	private int mDeleteOfficeListSize;
	// 增加又删除的楼宇的集合
	private List<String> mDeleteAddOfficeHouseIdList;
	// 集合大小
	private int mDeleteAddOfficeHouseIdListSize;

	private MenuItem mAction_edit;
	/** 单位/个人 拼接的json **/
	private String mEnterprise_json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprise_add_info);
		mContext = this;
		mTab_head_enterprise_add_base_info = (TextView) findViewById(R.id.tab_head_enterprise_add_base_info);
		mTab_head_enterprise_add_office_address_info = (TextView) findViewById(R.id.tab_head_enterprise_add_office_address_info);
		mCursor_enterprise_add_info = (ImageView) findViewById(R.id.cursor_enterprise_add_info);
		// Must run after the cursor view is found, since initTabLine resizes it.
		initTabLine();
		mVpager = (DetailInfoViewPager) findViewById(R.id.vpager);
		mFragmentList = new ArrayList<Fragment>();
		mEnterpriseAddBaseInfoFrag = EnterpriseAddBaseInfoFrag.newInstance(0,"");
		mEnterpriseAddOfficeFrag = new EnterpriseAddOfficeFrag();
		// List order fixes the page indexes: 0 is base info and 1 is offices. onClick and
		// onPageSelected both rely on these indexes.
		mFragmentList.add(mEnterpriseAddBaseInfoFrag);
		mFragmentList.add(mEnterpriseAddOfficeFrag);
		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				mVpager, mFragmentList);
		mVpager.setAdapter(adapter);
		mVpager.setOnPageChangeListener(this);
		mVpager.setCurrentItem(0);
		mTab_head_enterprise_add_base_info.setOnClickListener(this);
		mTab_head_enterprise_add_office_address_info
				.setOnClickListener(this);
	}

	// 初始化头标
	private void initTabLine() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		// Each of the two tabs takes half the width. For example, a 1080 px screen gives 540 px,
		// so the cursor spans exactly one tab.
		mScreen1_2 = outMetrics.widthPixels / 2;
		ViewGroup.LayoutParams para;
		para = mCursor_enterprise_add_info.getLayoutParams();
		para.width = mScreen1_2;
		mCursor_enterprise_add_info.setLayoutParams(para);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_head_enterprise_add_base_info:
			mVpager.setCurrentItem(0);
			break;
		case R.id.tab_head_enterprise_add_office_address_info:
			mVpager.setCurrentItem(1);
			break;
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCursor_enterprise_add_info
				.getLayoutParams();
		/**
		 * 获取左边距的距离
		 */
		if (mCurrentPage == position)// 点击
		{
			// Dragging forward from page 0 at offset 0.5 with mScreen1_2 = 540 gives 0*540 +
			// 0.5*540 = 270 px.
			layoutParams.leftMargin = (int) (mCurrentPage * mScreen1_2 + positionOffset
					* mScreen1_2);
		} else if (mCurrentPage > position)// 左移
		{
			// When swiping back, position is one less than the current page, so the base is the
			// previous slot plus the offset.
			layoutParams.leftMargin = (int) ((mCurrentPage - 1) * mScreen1_2 + positionOffset
					* mScreen1_2);
		}
		mCursor_enterprise_add_info.setLayoutParams(layoutParams);
	}

	@Override
	public void onPageSelected(int position) {
		// onPageScrolled reads mCurrentPage to tell a forward drag from a backward one, so it must
		// be updated here.
		mCurrentPage = position;
		switch (position) {
		case 0:// 还原
			mTab_head_enterprise_add_base_info.setTextColor(getResources()
					.getColor(R.color.tab_head_info_checked));
			mTab_head_enterprise_add_office_address_info
					.setTextColor(getResources().getColor(
							R.color.textcolor_black_2b));
			break;
		case 1:
			mTab_head_enterprise_add_base_info.setTextColor(getResources()
					.getColor(R.color.textcolor_black_2b));
			mTab_head_enterprise_add_office_address_info
					.setTextColor(getResources().getColor(
							R.color.tab_head_info_checked));
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add, menu);
		mAction_save = menu.findItem(R.id.menu_building_add_save);
		mAction_edit = menu.findItem(R.id.menu_building_add_edit);
		mAction_edit.setVisible(false);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_building_add_save:
			// 1.判断基本信息是否完整
			if (!mEnterpriseAddBaseInfoFrag.judgeData()) {
				// Shows the base page and returns without calling super, so nothing is submitted.
				mVpager.setCurrentItem(0);
				return false;
			}
			// 2.获取基本信息的数据
			mEnterprise_json = mEnterpriseAddBaseInfoFrag.getEditTextData();
			/** 保存楼宇的数据 **/
			// 1.add集合
			mAddOfficeList = mEnterpriseAddOfficeFrag.getmAddHouseIdList();
			// 2.delete集合
			mDeleteAddOfficeHouseIdList = mEnterpriseAddOfficeFrag.getmEnterpriseAddOfficeFragAdapter().getmDeleteAddOfficeHouseIdList();
			// Both lists come from the office fragment and must be non-null for size() to work.
			mAddOfficeListSize = mAddOfficeList.size();
			mDeleteAddOfficeHouseIdListSize = mDeleteAddOfficeHouseIdList.size();
			// 3.判断是否有重复的，有的话，就不add，没有的话，就add
			mFinAddOfficeList = new ArrayList<String>();
			// If add is [A,B,C] and delete is [B], the loops keep [A,C]. Each added id is checked
			// against every deleted id. A duplicate in the add list that is not deleted is kept
			// twice.
			if(mAddOfficeListSize>0&&mDeleteAddOfficeHouseIdListSize>0){
				// i:添加， j:删除
				boolean falgOffice = false;
				for(int i=0;i<mAddOfficeListSize;i++){
					for(int j=0;j<mDeleteAddOfficeHouseIdListSize;j++){
						if(mAddOfficeList.get(i).equals(mDeleteAddOfficeHouseIdList.get(j))){
							falgOffice = true;
							break;
						}
					}
					if(falgOffice==true){
						// Resetting the flag makes each added id start unmarked for its own check.
						falgOffice = false;
					}else{
						// mFinAddOfficeList is rebuilt on every save, so ids from earlier attempts
						// are not kept.
						mFinAddOfficeList.add(mAddOfficeList.get(i));
					}
				}
			}else{
				// With no deletions this copies the fragment's own add list rather than aliasing
				// it.
				mFinAddOfficeList.addAll(mAddOfficeList);
			}
			// 拼接json
			if(mFinAddOfficeList.size()>0){
				// An empty result is sent as "" rather than as an empty JSON array.
				mHouseIdList_Json = GSONUtils.objToJson(mFinAddOfficeList);
			}else{
				mHouseIdList_Json = "";
			}
			/** 增加企业 **/
			addEnterprise();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 增加企业以及增加楼宇
	 */
	private void addEnterprise() {
		// The dialog cannot be cancelled, so it stays up until the handler dismisses it.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在提交...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread() {
			public void run() {
				try {
					Message message = Message.obtain();
					// Runs off the main thread and reads the two JSON fields set just before the
					// thread started.
					HttpBasicVo addEnterpriseAndOffice = EnterpriseBLL.addEnterpriseAndOffice(mEnterprise_json,mHouseIdList_Json);
					// Only HttpBasicVo.SUCCESS counts as success. Any other response code takes
					// the failure path.
					if(addEnterpriseAndOffice.getResponseCode() == HttpBasicVo.SUCCESS){
						message.what = ADD_SUBMIT_SUCCESS;
						handler.sendMessage(message);
					}else{
						message.what = ADD_SUBMIT_FAIL;
						handler.sendMessage(message);
					}
				} catch (AppException e) {
					e.printStackTrace();
					// 关闭进度条并提示失败
					handler.sendEmptyMessage(ADD_SUBMIT_FAIL);
				}
			}
		}.start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so handleMessage can touch the dialog and views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed first for every message, success or failure.
			mProgressDialog.dismiss();
			switch (msg.what) {
			case ADD_SUBMIT_SUCCESS:
				Intent intent = new Intent();
				// The launching activity gets RESULT_OK with an empty intent before this one
				// finishes.
				setResult(RESULT_OK, intent);
				ToastUtils.showToast(mContext, "提交成功");
				finish();
				break;
			case ADD_SUBMIT_FAIL:
				// On failure the activity stays open, so the user can press save again.
				ToastUtils.showToast(mContext, "提交失败");
				break;
			}
		}
	};

}
