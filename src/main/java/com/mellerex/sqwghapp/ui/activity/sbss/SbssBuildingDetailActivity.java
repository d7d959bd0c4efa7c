/*
 * Shows one building in a two-page pager: a detail page and a door-plate list, both built from the
 * building id in the launching intent. A pair of tab headers and a sliding cursor image follow the
 * pager. Each page change recolours the headers and switches the visible menu action: inspection
 * on the first page, search on the second. The menu items exist only after onCreateOptionsMenu, so
 * the page and status handlers check them for null first. Results from launched screens refresh
 * the door-plate list, apply a returned search condition, open a door-plate detail or finish with
 * RESULT_OK.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.BuildingDetailFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.DoorPlateListFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.SyncHorizontalScrollView;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SbssBuildingDetailActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	private SyncHorizontalScrollView mTabView;
	/** 选项卡header Layout */
	private TextView mTab_head_building_base_info;
	/** 选项卡header Layout */
	private TextView mTab_head_building_house_info;
	/** 当前页面ID */
	private int mCurrentPage, mScreen1_2;
	private DetailInfoViewPager mViewPager;
	private ImageView mCursor_home_detail_info;
	private BuildingDetailFrag buildDetailInfoFrag;
	private DoorPlateListFrag doorPlateListFrag;
	private List<Fragment> mFragmentList;
	private FragmentViewPagerAdapter adapter;

	private Context mContext;
	private String mType;

	private String mBuildingId;
	private String status;
	/**
	 * Passed as the third argument to DoorPlateListFrag.newInstance and never changed here, so the
	 * fragment always receives true.
	 */
	private boolean isShowing = true;
	private MenuItem mAction_inspection;
	private MenuItem mAction_search;
	/**
	 * Visibility given to the inspection action when page 0 is selected; it starts false and
	 * setStatus assigns only false.
	 */
	private boolean mIsVisible;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home_detail_info);
		mContext = this;

        // getExtras() must be non-null and should carry "buildingId" and "type"; a missing "type"
        // leaves mType null and the equals call in initView throws.
        mBuildingId = getIntent().getExtras().getString("buildingId");
		mType = getIntent().getExtras().getString("type");
        initView();
    }
	
	/**
	 * 初始化界面控件
	 */
	private void initView() {
		mTab_head_building_base_info = (TextView) findViewById(R.id.tab_head_home_base_info);
		mTab_head_building_house_info = (TextView)findViewById(R.id.tab_head_home_popu_info);
		mCursor_home_detail_info = (ImageView) findViewById(R.id.cursor_home_detail_info);
		mTab_head_building_base_info.setText("基本信息");
		mTab_head_building_house_info.setText("相关门牌号");
		// Must run after the cursor view is looked up, because it resizes that view.
		initTabLine();
		
		mViewPager = (DetailInfoViewPager) findViewById(R.id.vpager);
		mFragmentList = new ArrayList<Fragment>();

		// List order fixes the page indexes (0 details, 1 door plates), which onClick,
		// onPageSelected and onActivityResult rely on.
		buildDetailInfoFrag = BuildingDetailFrag.newInstance(mBuildingId);
		mFragmentList.add(buildDetailInfoFrag);

		doorPlateListFrag = DoorPlateListFrag.newInstance(mBuildingId, "check", isShowing);
		mFragmentList.add(doorPlateListFrag);

		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mViewPager, mFragmentList);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);

		// A launch with type "list" opens straight on the door-plate page; any other value opens
		// the details page.
		if(mType.equals("list")){
			mViewPager.setCurrentItem(1);
		}
		else{
			mViewPager.setCurrentItem(0);  // 初始显示第一个fragment
		}

		mTab_head_building_base_info.setOnClickListener(this);
		mTab_head_building_house_info.setOnClickListener(this);
	}
	
	/**
	 * 设置tab底部指示条长度
	 */
	private void initTabLine() {
		// 获取屏幕分辨率
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		// Example: a 1080 px wide screen gives 1080 / 2 - 10 = 530 px per slot.
		mScreen1_2 = outMetrics.widthPixels / 2 - 10;// 获取分辨率宽度
		ViewGroup.LayoutParams cursor_LayoutParams = mCursor_home_detail_info.getLayoutParams();
		cursor_LayoutParams.width = mScreen1_2;
		mCursor_home_detail_info.setLayoutParams(cursor_LayoutParams);
	}
	
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The cast assumes the cursor's parent is a LinearLayout.
		LinearLayout.LayoutParams cursor_LayoutParams = (LinearLayout.LayoutParams) mCursor_home_detail_info
				.getLayoutParams();
		//左边
		if (mCurrentPage == position) {
			cursor_LayoutParams.leftMargin = (int) (mCurrentPage * mScreen1_2 + (mScreen1_2 * positionOffset));
		}
		//右边
		else if (mCurrentPage > position) {
			cursor_LayoutParams.leftMargin = (int) ((mCurrentPage - 1)
					* mScreen1_2 + (mScreen1_2 * positionOffset));
		}

		mCursor_home_detail_info.setLayoutParams(cursor_LayoutParams);
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		switch (mCurrentPage) {
			case 0:
				mTab_head_building_base_info.setTextColor(getResources()
						.getColor(R.color.tab_head_info_checked));

				mTab_head_building_house_info.setTextColor(getResources()
						.getColor(R.color.textcolor_black_2b));
				// Only the inspection item is checked; both items are assigned together in
				// onCreateOptionsMenu, so the search item is set as well.
				if(mAction_inspection != null){
					mAction_search.setVisible(false);
					mAction_inspection.setVisible(mIsVisible);
				}
				break;
			case 1:
				mTab_head_building_base_info.setTextColor(getResources()
						.getColor(R.color.textcolor_black_2b));

				mTab_head_building_house_info.setTextColor(getResources()
						.getColor(R.color.tab_head_info_checked));
				if(mAction_inspection != null){
					mAction_search.setVisible(true);
					mAction_inspection.setVisible(false);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Moving the pager here also triggers onPageSelected, which updates the colours and the
		// menu.
		switch (v.getId()) {
			case R.id.tab_head_home_base_info:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.tab_head_home_popu_info:
				mViewPager.setCurrentItem(1);
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_check_search:
				Intent intent = new Intent(mContext, SbssSearchActivity.class);
				// Passes the list's current condition so the search starts from it; request code 1
				// is matched in onActivityResult to apply the returned "result".
				intent.putExtra("condition",doorPlateListFrag.getCondition());
				intent.putExtra("screenData", "");
				intent.putExtra("type", "doorplate");
				intent.putExtra("where","detail");
				startActivityForResult(intent, 1);
				break;
			case R.id.menu_inspection:
				// Needs setStatus to have stored a status after the menu was created; otherwise
				// status is still null here.
				if(status.equals("2"))	{
					buildDetailInfoFrag.changeStatus();
				} else {
					buildDetailInfoFrag.inspection();
				}
				// Returning false skips the superclass handling for this item.
				return false;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_inspection_search, menu);
		mAction_inspection = menu.findItem(R.id.menu_inspection);
		mAction_search = menu.findItem(R.id.menu_check_search);
		// Inspection is hidden at creation whatever the page; search is hidden only when the
		// details page is showing.
		mAction_inspection.setVisible(false);		// 默认没有核查按钮
		if(mViewPager.getCurrentItem() == 0){		// 楼栋页，隐藏搜索
			mAction_search.setVisible(false);
		} else {
			mAction_inspection.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Both refresh and setGridCode forward to the door-plate fragment, so they can run only after
	 * initView.
	 */
	public void refresh(){
		doorPlateListFrag.onReflash();
	}

	public void setGridCode(String gridCode){
		doorPlateListFrag.setGridCode(gridCode);
	}

	public void setStatus(String status) {
		// If called before the menu exists, the status is not stored at all.
		if(mAction_inspection==null)
			return;
		this.status = status;
		if (status.equals("2")) {
			mIsVisible = false;
		} else if (status.equals("2")) {// 与上一条件相同，此分支不会执行
			mIsVisible = false;
			mAction_inspection.setTitle("确认");
		} else {
			mIsVisible = false;
		}
		// This step can only hide the inspection action: it applies mIsVisible only while the
		// action is visible.
		if (mAction_inspection != null && mAction_inspection.isVisible()) {
			mAction_inspection.setVisible(mIsVisible);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A 1717 result on request 1, the search launch, carries the new list condition under
		// "result". The switch below still runs but has no case for 1717.
		if(resultCode == 1717 && requestCode == 1){
			doorPlateListFrag.setCondition(data.getExtras().getString("result"));
		}
		switch (resultCode) {
			// A plain OK result only reloads the door-plate list.
			case Activity.RESULT_OK:
				doorPlateListFrag.onReflash();
				break;
			case EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE:
				// Passes OK up to the caller and closes this screen.
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case SbssInspectActivity.PARAM_FINISH_RESULT_CODE:
				// For request 2002 this code reloads the list; for any other request it closes
				// with OK.
				if(requestCode == 2002){
					doorPlateListFrag.onReflash();
				}else{
					setResult(Activity.RESULT_OK);
					finish();
				}
				break;
			case SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_PER_RELATER:
				if(requestCode == 2002){
					doorPlateListFrag.onReflash();
				}else{
					buildDetailInfoFrag.getById();
					mViewPager.setCurrentItem(1);
					setResult(Activity.RESULT_OK);
					finish();
				}

				break;
			// For request 2002 with extras, it reopens the door-plate detail for the returned
			// item's id with request code 0; without extras it shows a toast and returns. Every
			// path that gets past that reloads the details, moves to page 1 and sets OK without
			// finishing.
			case SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_RELATER:	// 当查看了门牌，没有其他操作，直接再次到门牌明细
				if(requestCode == 2002){
					if(data != null && data.getExtras() != null) {
						SbssPageConnectInfo sbssInfo = (SbssPageConnectInfo) data.getExtras().getSerializable("param_sbss_data");
						Intent intent2 = new Intent(mContext, SbssDoorNumberDetailActivity.class);
						intent2.putExtra("doorplateId", sbssInfo.getId());
						intent2.putExtra("type", "list");
						startActivityForResult(intent2, 0);
					}
					else {
						ToastUtils.showToast(mContext, "数据为空");
						return;
					}
				}
				buildDetailInfoFrag.getById();
				mViewPager.setCurrentItem(1);
				setResult(Activity.RESULT_OK);
				break;
			// Opens the door-plate detail for the "id" extra; data must be non-null here.
			case SbssRelatedDetailActivity.RESULT_TO_DETAIL_LIST:
				Intent intent2 = new Intent(mContext, SbssDoorNumberDetailActivity.class);
				intent2.putExtra("doorplateId", data.getStringExtra("id"));
				intent2.putExtra("type", "list");
				startActivityForResult(intent2, 0);
				break;
			default:
				break;
		}
	}
}
