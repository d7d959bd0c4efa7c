/*
 * Shows one place's details on three swipeable tabs (base info, facilities, other info) with a
 * sliding cursor under the tab headers. The base-info fragment is built with the place id; the
 * getEntityData callback then copies fire, remarks and police values from it into the other two
 * fragments. The menu either opens the edit screen, reloading the base-info fragment when that
 * returns result code 3, or asks for confirmation and runs DelTask, which closes with result
 * DELETE_OK on success.
 */
package com.mellerex.sqwghapp.ui.activity.basePlace;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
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

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.PlaceBLL;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.basePlace.PlaceBaseInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.basePlace.PlaceFacilitiesFrag;
import com.mellerex.sqwghapp.ui.fragment.basePlace.PlaceOtherInfoFrag;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单位基本信息详情页
 */
public class PlaceDetailInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, PlaceBaseInfoFrag.GetEntityDataIntf,
		PlaceOtherInfoFrag.SetPoliceDataIntf {

	
	private static final int UPDATE_SUCCESS_1 = 1;
	private static final int UPDATE_SUCCESS_2 = 2;
	private static final int RESULT_UPDATE = 3;
	private static final int UPDATE_FAIL = -2;
	/**
	 * Result code set on successful deletion so the caller can tell it apart from a normal close.
	 */
	public static final int DELETE_OK = -3;
	
	private TextView mTab_head_place_base_info, mTab_head_place_fire_info,
			mTab_head_place_other_info;

	private ImageView mCursor_place_detail_info;
	/**
	 * One third of the screen width in pixels; both the cursor width and the step per tab, so the
	 * cursor covers exactly one of the three headers.
	 */
	private int mScreen1_3;
	private ViewPager mVpager;
	private List<Fragment> mFragmentList;
	private FragmentViewPagerAdapter adapter;
	/**
	 * Page last reported by onPageSelected; onPageScrolled compares it with the scroll position to
	 * tell which way the drag goes.
	 */
	private int mCurrentPage;
	private Context mContext;
	
	/**
	 * Values cached by getEntityData so setPoliceDataIntf can re-send them later; null until that
	 * callback runs.
	 */
	private String mPlace_Fire;
	private String mPlace_Remarks;
	private String mPlace_Police;
	private String mPlace_PoliceTel;
	
	private PlaceBaseInfoFrag mPlaceBaseInfoFrag;
	private PlaceFacilitiesFrag mPlaceFacilitiesFrag;
	private PlaceOtherInfoFrag mPlaceOtherInfoFrag;
	
	private int addPopuSize;
	private int delPopuSize;
	
	private HttpBasicVo vo_home;
	private HttpBasicVo vo_population;
	private ProgressDialog mProgressDialog;
	private ProgressDialog mDialog;
	
	private String mPlaceId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_detail_info);
		
		// The launching intent must carry extras with a "placeId" string; edit, delete and the
		// base-info fragment all use it.
		Bundle b = getIntent().getExtras();
		mPlaceId = b.getString("placeId");

		mContext = this;
		mTab_head_place_base_info = (TextView) findViewById(R.id.tab_head_place_base_info);
		mTab_head_place_fire_info = (TextView) findViewById(R.id.tab_head_place_fire_info);
		mTab_head_place_other_info = (TextView) findViewById(R.id.tab_head_place_other_info);
		mCursor_place_detail_info = (ImageView) findViewById(R.id.cursor_place_detail_info);
		// Runs before the pager is wired up, because onPageScrolled reads mScreen1_3 as soon as
		// scrolling starts.
		initTabLine();

		mVpager = (ViewPager) findViewById(R.id.vpager);
		mFragmentList = new ArrayList<Fragment>();
		// Fragment order sets the page index: 0 base info, 1 facilities, 2 other info, matching
		// the tab ids in onClick and the cases in onPageSelected.
		mPlaceBaseInfoFrag = PlaceBaseInfoFrag.newInstance(mPlaceId);
		mFragmentList.add(mPlaceBaseInfoFrag);
		mPlaceFacilitiesFrag = PlaceFacilitiesFrag.newInstance();
		mFragmentList.add(mPlaceFacilitiesFrag);
		mPlaceOtherInfoFrag = PlaceOtherInfoFrag.newInstance();
		mFragmentList.add(mPlaceOtherInfoFrag);
		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				mVpager, mFragmentList);
		mVpager.setAdapter(adapter);
		mVpager.setOnPageChangeListener(this);
		mVpager.setCurrentItem(0);
		mTab_head_place_base_info.setOnClickListener(this);
		mTab_head_place_fire_info.setOnClickListener(this);
		mTab_head_place_other_info.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_building_edit_delete, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The two item checks are independent, and every item still goes to the superclass at the
		// end; only edit and delete do anything here.
		int id_edit = R.id.menu_building_edit;
		if (item.getItemId() == id_edit) {
			Intent it = new Intent(this, PlaceDetailInfoEditActivity.class);
			it.putExtra("placeId", mPlaceId);	
			// Request code 0 is not checked in onActivityResult; only the result code decides
			// whether to reload.
			startActivityForResult(it, 0);
		}
		int id_del = R.id.menu_building_delete;
		if (item.getItemId() == id_del) {
			new AlertDialog.Builder(mContext)
					.setTitle("确认")
					.setMessage("确认删除记录?")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									// Deletion runs off the UI thread, and the place id becomes
									// params[0] in doInBackground.
									new DelTask()
											.execute(mPlaceId);
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).show();
		}

		return super.onOptionsItemSelected(item);
	}

	private void initTabLine() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer division drops the remainder, e.g. 1081 px gives 360, so the cursor can fall a
		// pixel or two short at the right edge.
		mScreen1_3 = dm.widthPixels / 3;
		ViewGroup.LayoutParams cursor_lp = mCursor_place_detail_info.getLayoutParams();
		cursor_lp.width = mScreen1_3;
		mCursor_place_detail_info.setLayoutParams(cursor_lp);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tab_head_place_base_info) {
			mVpager.setCurrentItem(0);
		} else if (id == R.id.tab_head_place_fire_info) {
			mVpager.setCurrentItem(1);
		} else if (id == R.id.tab_head_place_other_info) {
			mVpager.setCurrentItem(2);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The cast only works when the cursor sits in a LinearLayout; its left margin is what
		// moves it.
		LinearLayout.LayoutParams lp_cursor = (LinearLayout.LayoutParams) mCursor_place_detail_info
				.getLayoutParams();
		if (mCurrentPage == position) {
			// While dragging right from the current page, positionOffset runs 0..1, so the cursor slides one
			// third of the screen. For example, on a 1080px-wide screen on page 1 at offset 0.5,
			// the margin is 360 + 180 = 540.
			lp_cursor.leftMargin = (int) (mCurrentPage * mScreen1_3 + mScreen1_3
					* positionOffset);
		} else if (mCurrentPage > position) {
			// Dragging left from mCurrentPage, position is the page to the left and the offset
			// runs from 1 down to 0. For example, with a 720px screen (step 240), going from page
			// 2 toward 1 at offset 0.25 gives 240 + 60 = 300.
			lp_cursor.leftMargin = (int) ((mCurrentPage - 1) * mScreen1_3 + mScreen1_3
					* positionOffset);
		}
		mCursor_place_detail_info.setLayoutParams(lp_cursor);
	}

	@Override
	public void onPageSelected(int position) {
		// Stored before the colours change so the next onPageScrolled measures from the newly
		// selected page.
		mCurrentPage = position;
		switch (position) {
		case 0:
			mTab_head_place_base_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			mTab_head_place_fire_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_place_other_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			break;
		case 1:
			mTab_head_place_base_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_place_fire_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			mTab_head_place_other_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			break;
		case 2:
			mTab_head_place_base_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_place_fire_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_place_other_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			break;
		}
	}

	
	@Override
	public void getEntityData() {
		// Called back by the base-info fragment; it reads the four values from that fragment and
		// pushes them to the facilities and other-info fragments, which must already exist (they
		// are created in onCreate).
		mPlace_Fire = mPlaceBaseInfoFrag.getPlaceFire();
		mPlace_Remarks = mPlaceBaseInfoFrag.getPlaceRemarks();
		mPlace_Police = mPlaceBaseInfoFrag.getPolice();
		mPlace_PoliceTel = mPlaceBaseInfoFrag.getPoliceTel();
		mPlaceFacilitiesFrag.setFireAndRemarks(mPlace_Fire, mPlace_Remarks);
		mPlaceOtherInfoFrag.setPoliceData(mPlace_Police, mPlace_PoliceTel);
	}
	
	@Override
	public void setPoliceDataIntf() {
		// Sends the cached police values again when the other-info fragment asks for them; before
		// getEntityData has run both arguments are null.
		mPlaceOtherInfoFrag.setPoliceData(mPlace_Police, mPlace_PoliceTel);	
	}
	
	/**
	 * 删除单位的异步
	 */
	public class DelTask extends AsyncTask<String, Void, HttpBasicVo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			// Stays null if delByID throws AppException, which onPostExecute treats as a failure.
			HttpBasicVo vo = null;
			try {
				vo = PlaceBLL.delByID(params[0]);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			// Only response code 0 counts as success. A null result (the request threw
			// AppException) or any other code shows a message and the screen stays open.
			if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS ) {
				// The intent carries no extras; the result code alone signals the deletion.
				Intent it = new Intent();
				PlaceDetailInfoActivity.this.setResult(DELETE_OK, it);
				ToastUtils.showToast(PlaceDetailInfoActivity.this, "删除成功");
				PlaceDetailInfoActivity.this.finish();
			} else {
				ToastUtils.showToast(PlaceDetailInfoActivity.this, "删除失败");
			}
			
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request with result code 3 reloads the base-info fragment, which in turn refreshes
		// the other tabs through getEntityData; other result codes leave the screen unchanged.
		if (resultCode == RESULT_UPDATE) {
			mPlaceBaseInfoFrag.getPlaceEntityById();
		}
	}
	
}
