/*
 * Shows one inspection record, fetched by the "RecordCode" extra, as up to three swipeable pages:
 * base info, persons and cars. onCreate binds the tab headers and starts getRecordByCode, which
 * blocks the screen with a progress dialog while a worker thread loads the record and stores its
 * parts in fields. It then posts a message to handler. On the main thread, the handler builds the
 * fragment list, hides the tab for each empty list and lowers fragNum, and only then sizes the
 * cursor and attaches the ViewPager adapter. Tab clicks move the pager, and the pager callbacks
 * slide the cursor and recolor the tabs using mCurrentPage and fragNum.
 */
package com.mellerex.sqwghapp.ui.activity.inspection;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.InspectPopulationBLL;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordBaseInfoVo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordCarInfoVo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordPopInfoVo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordSuspInfoVo;
import com.mellerex.sqwghapp.entity.vo.InspectRecordDetailVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectPopRecordDetailBaseInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectPopRecordDetailCarFrag;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectPopRecordDetailPersonFrag;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectionAddBaseInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectionAddCarFrag;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectionAddPersonFrag;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class InspectPopRecordDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private Context mContext;

	private List<Fragment> mFragmentList;

	// 基本信息
	private TextView mTab_head_inspection_base_info_add;
	// 人员
	private TextView mTab_head_inspection_person_info_add;
	// 车辆
	private TextView mTab_head_inspection_car_info_add;
	// 游标
	private LinearLayout mTab_head_cursor;

	private ImageView mCursor_inspection_detail_info_add;

	/**
	 * Width of one tab segment: the screen width divided by the final page count. It is set in
	 * initTabLine and stays 0 until the handler has built the pages.
	 */
	private int mScreen1_3;// 屏幕宽度 / 页数

	private ViewPager mVpager;

	// 编辑按钮
	private MenuItem mAction_edit;
	// 保存按钮
	private MenuItem mAction_save;

	private InspectPopRecordDetailBaseInfoFrag mInspectPopRecordDetailBaseInfoFrag;

	private InspectPopRecordDetailPersonFrag mInspectPopRecordDetailPersonFrag;

	private InspectPopRecordDetailCarFrag mInspectPopRecordDetailCarFrag;

	private InspectionAddBaseInfoFrag mInspectionAddBaseInfoFrag;

	private InspectionAddPersonFrag mInspectionAddPersonFrag;

	private InspectionAddCarFrag mInspectionAddCarFrag;

	private FragmentViewPagerAdapter adapter;

	// 当前页
	private int mCurrentPage;

	private ProgressDialog mProgressDialog;

	// 初始化更新数据
	private static final int UPDATE_SUCCESS = 1;
	private static final int UPDATE_FAIL = -2;

	private InspectRecordBaseInfoVo mInspectRecordData;
	private List<InspectRecordPopInfoVo> mInspectPersonList;
	private List<List<InspectRecordSuspInfoVo>> mInspectPersonItemList;
	private List<InspectRecordCarInfoVo> mInspectCarList;
	private List<List<InspectRecordSuspInfoVo>> mInspectCarItemList;
	private HttpBasicVo vo_record;

	private String mInspectionId = "";
	private String mRecordCode = "";

	private LinearLayout mTab_head;

	/**
	 * Starts at 3, and the handler subtracts 1 for each empty person or car list, so it ends
	 * between 1 and 3. It sets the cursor width, the car tab's page index and the offscreen page
	 * limit. For example, a record with no cars gives 2, a hidden car tab, and persons on page 1.
	 */
	private int fragNum = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inspection_add);

		mContext = this;
		
		Bundle bundle = this.getIntent().getExtras();
		// The record code is the only key for the fetch, and it is also passed to the person and
		// car fragments.
		mRecordCode= bundle.getString("RecordCode");

		mTab_head = (LinearLayout) findViewById(R.id.tab_head);

		mTab_head_inspection_base_info_add = (TextView) findViewById(R.id.tab_head_inspection_base_info_add);
		mTab_head_inspection_person_info_add = (TextView) findViewById(R.id.tab_head_inspection_person_info_add);
		mTab_head_inspection_car_info_add = (TextView) findViewById(R.id.tab_head_inspection_car_info_add);
		mTab_head_cursor = (LinearLayout) findViewById(R.id.tab_head_cursor);

		mCursor_inspection_detail_info_add = (ImageView) findViewById(R.id.cursor_inspection_detail_info_add);// 游标
		mVpager = (ViewPager) findViewById(R.id.vpager);
		mTab_head_inspection_base_info_add.setOnClickListener(this);
		mTab_head_inspection_person_info_add.setOnClickListener(this);
		mTab_head_inspection_car_info_add.setOnClickListener(this);

		// Until the handler runs, the pager has no adapter and the cursor has its layout width, so
		// the tabs are not usable before loading finishes.
		getRecordByCode();

	}

	/**
	 * Must run only after fragNum is final, because the cursor width is the screen width divided
	 * by it. For example, 1080 px with 2 pages gives a 540 px cursor.
	 */
	private void initTabLine() {

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		int screen1_2 = outMetrics.widthPixels;

		mScreen1_3 = screen1_2 / fragNum;

		ViewGroup.LayoutParams para = mCursor_inspection_detail_info_add
				.getLayoutParams();
		para.width = mScreen1_3;
		mCursor_inspection_detail_info_add.setLayoutParams(para);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {// 判断点击的哪个按钮
		case R.id.tab_head_inspection_base_info_add:// 点击了基本信息按钮
			mVpager.setCurrentItem(0);// 将布局切换当第一个布局
			break;
		case R.id.tab_head_inspection_car_info_add:// 点击了车辆按钮
			// With two pages the person page is absent, so the car page moves from index 2 to
			// index 1.
			if (fragNum == 2) {
				mVpager.setCurrentItem(1);
			} else {
				mVpager.setCurrentItem(2);
			}
			break;
		case R.id.tab_head_inspection_person_info_add:// 点击了人员按钮

			// The person tab is visible only when its page exists, and then that page is always at
			// index 1.
			mVpager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * The cursor's left margin is the page index times the segment width plus the swipe fraction.
	 * Forward from page 0 with a 360 px segment and offset 0.5 gives 180. Going back from page 1,
	 * position becomes 0, so (1 - 1) * 360 + 360 * offset shrinks toward 0. Any other case leaves
	 * the margin as it is.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// 线性布局参数
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCursor_inspection_detail_info_add
				.getLayoutParams();

		// 平移动画开始位置（横坐标）
		if (mCurrentPage == position) {// 手势左滑动
			params.leftMargin = (int) (mCurrentPage * mScreen1_3 + mScreen1_3 * positionOffset);
		} else if (mCurrentPage > position) {// 手势右滑动
			params.leftMargin = (int) ((mCurrentPage - 1) * mScreen1_3 + mScreen1_3 * positionOffset);
		}

		// 将此线性布局参数赋给当前条幅
		mCursor_inspection_detail_info_add.setLayoutParams(params);
	}

	@Override
	public void onPageSelected(int position) {// 页面"选中"状态改变事件

		// onPageScrolled reads this value to tell forward swipes from backward ones, so it must
		// change here before the next scroll callback.
		mCurrentPage = position;
		switch (position) {
		case 0:// 选择第一个布局
			mTab_head_inspection_base_info_add
					.setTextColor(getResources().getColor(
							R.color.tab_head_info_checked));
			mTab_head_inspection_person_info_add
					.setTextColor(getResources().getColor(
							R.color.textcolor_black_2b));
			mTab_head_inspection_car_info_add.setTextColor(getResources()
					.getColor(R.color.textcolor_black_2b));
			break;

		case 1:// 选择第二个布局
			mTab_head_inspection_base_info_add
					.setTextColor(getResources().getColor(
							R.color.textcolor_black_2b));
			// With two pages, index 1 holds whichever list exists: cars if the person tab is GONE,
			// otherwise persons.
			if (fragNum == 2) {
				if (mTab_head_inspection_person_info_add.getVisibility() == View.GONE) {
					mTab_head_inspection_car_info_add.setTextColor(getResources()
							.getColor(R.color.tab_head_info_checked));
				} else {
					mTab_head_inspection_person_info_add.setTextColor(getResources()
							.getColor(R.color.tab_head_info_checked));
				}
			} else {
				mTab_head_inspection_person_info_add
						.setTextColor(getResources().getColor(
								R.color.tab_head_info_checked));
				mTab_head_inspection_car_info_add.setTextColor(getResources()
						.getColor(R.color.textcolor_black_2b));
			}
			break;
		// This index is only reachable when all three pages exist.
		case 2:// 选择第三个布局
			mTab_head_inspection_base_info_add
					.setTextColor(getResources().getColor(
							R.color.textcolor_black_2b));
			mTab_head_inspection_person_info_add
					.setTextColor(getResources().getColor(
							R.color.textcolor_black_2b));
			mTab_head_inspection_car_info_add.setTextColor(getResources()
					.getColor(R.color.tab_head_info_checked));
			break;

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so no items appear and mAction_edit and
		// mAction_save are never assigned here.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs on the main thread, created with the implicit main Looper. It builds the pages only
	 * when msg.obj holds the loaded base record, and the toast then reports whether the record
	 * was loaded.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.obj != null) {
				mFragmentList = new ArrayList<Fragment>();

				mInspectPopRecordDetailBaseInfoFrag = InspectPopRecordDetailBaseInfoFrag
						.newInstance(mInspectRecordData);

				mFragmentList.add(mInspectPopRecordDetailBaseInfoFrag);
				
				// When both lists are empty, the whole tab header and cursor are hidden and only
				// the base page remains.
				if ((mInspectPersonList == null || mInspectPersonList.size() == 0)
						&& (mInspectCarList == null || mInspectCarList.size() == 0)) {
					mTab_head.setVisibility(View.GONE);
					mTab_head_cursor.setVisibility(View.GONE);
				}

				if (mInspectPersonList != null
						&& mInspectPersonList.size() != 0) {

					mInspectPopRecordDetailPersonFrag = InspectPopRecordDetailPersonFrag
							.newInstance(mInspectPersonList,mInspectPersonItemList,mRecordCode);

					mFragmentList.add(mInspectPopRecordDetailPersonFrag);
				} else {
					mTab_head_inspection_person_info_add.setVisibility(View.GONE);
					// Each missing list removes both its tab and its page, which keeps the count
					// of visible tabs equal to fragNum.
					fragNum--;
				}

				if (mInspectCarList != null && mInspectCarList.size() != 0) {

					mInspectPopRecordDetailCarFrag = InspectPopRecordDetailCarFrag
							.newInstance(mInspectCarList,mInspectCarItemList,mRecordCode);

					mFragmentList.add(mInspectPopRecordDetailCarFrag);
				} else {
					mTab_head_inspection_car_info_add.setVisibility(View.GONE);
					fragNum--;
				}

				 // Called after both decrements so the cursor width matches the number of pages
				 // actually added.
				 initTabLine();

				adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
						mVpager, mFragmentList);

				mVpager.setAdapter(adapter);

				mVpager.setOnPageChangeListener(InspectPopRecordDetailActivity.this);

				mVpager.setCurrentItem(0);

				// A limit equal to the page count keeps every page alive while the user swipes
				// between them.
				mVpager.setOffscreenPageLimit(fragNum);

			}
			// The toast runs whether or not pages were built, and it reports only the outcome that
			// getRecordByCode recorded in msg.what.
			if (msg.what == UPDATE_SUCCESS) {
				ToastUtils.showToast(mContext, "获取成功");
			} else if (msg.what == UPDATE_FAIL) {
				ToastUtils.showToast(mContext, "获取失败");
			}

		}
	};

	/**
	 * 获取信息条
	 */
	private void getRecordByCode() {

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在获取...");
		// Not cancelable, so the screen stays blocked until the finally block dismisses the
		// dialog.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		// The network call runs off the main thread, and its results reach the UI only through
		// handler.
		new Thread() {

			@Override
			public void run() {

				// The message is created before the try block so that the finally block always has
				// one to send, with or without obj set.
				Message msg = Message.obtain();
				try {
					vo_record = InspectPopulationBLL
							.getRecordByCode(mRecordCode);

					// Any response code other than SUCCESS skips parsing and leaves msg.obj null,
					// which leads to UPDATE_FAIL.
					if (vo_record.getResponseCode() == HttpBasicVo.SUCCESS) {
						InspectRecordDetailVo inspectRecordDetailVo = InspectRecordDetailVo
								.fromJson(vo_record.getData());
						if (inspectRecordDetailVo != null) {
							mInspectRecordData = inspectRecordDetailVo
									.getRecordData();
							mInspectPersonList = inspectRecordDetailVo
									.getPersonList();
							mInspectPersonItemList = inspectRecordDetailVo
									.getPersonItemList();
							mInspectCarList = inspectRecordDetailVo
									.getCarList();
							mInspectCarItemList = inspectRecordDetailVo
									.getCarItemList();
						}
						// Stays null if parsing returned null, which skips page building and
						// reports failure.
						msg.obj = mInspectRecordData;
					}


				} catch (Exception e) {
					// The exception is only printed, and the finally block still sends a message,
					// so the dialog closes and a result toast appears.
					e.printStackTrace();
				} finally {

					mProgressDialog.dismiss();
					// Success needs a parsed base record, which msg.obj holds only after a 0
					// response. An exception thrown after a 0 response is reported as failure.
					if (msg.obj != null) {
						msg.what = UPDATE_SUCCESS;
						handler.sendMessage(msg);
					} else {
						msg.what = UPDATE_FAIL;
						handler.sendMessage(msg);
					}

				}
			}

		}.start();

	}

}
