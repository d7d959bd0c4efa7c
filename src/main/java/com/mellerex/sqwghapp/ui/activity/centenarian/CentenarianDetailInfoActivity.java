package com.mellerex.sqwghapp.ui.activity.centenarian;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.centenarian.CentenarianDetailBaseInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.centenarian.CentenarianFamilyInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.centenarian.CentenarianServerInfoFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:CentenarianDetailInfoActivity
 * Description:百岁老人详细信息页面
 */
public class CentenarianDetailInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private TextView mTab_head_centenarian_base_info;
	private TextView mTab_head_centenarian_family_info;
	private TextView mTab_head_centenarian_server_info;
	private DetailInfoViewPager mVpager;
	private List<Fragment> mFragmentList;
	private FragmentViewPagerAdapter adapter;
	private CentenarianDetailBaseInfoFrag mCentenarianBaseInfoFrag;
	private CentenarianFamilyInfoFrag mCentenarianFamilyInfoFrag;
	private CentenarianServerInfoFrag mCentenarianServerInfoFrag;
	// 页卡头标
	private ImageView mCursor_centenarian_detail_info;

	private ProgressDialog mProgressDialog;
	private ProgressDialog mDialog;

	private int mCurrentPage;
	private int mScreen1_3;
	private Context mContext;
	private HttpBasicVo vo_population;
	private HttpBasicVo vo_home;
	private String mCentenarianId;

	private static final int RESULT_BACK = -2;
	private static final int DELETE_OK = -3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centenarian_detail_info);
		setResult(RESULT_BACK);
		// Requires a "centenarianId" extra; an intent with no extras throws here because
		// getExtras() returns null.
		mCentenarianId = getIntent().getExtras().getString("centenarianId");
		mContext = this;
		mTab_head_centenarian_base_info = (TextView) findViewById(R.id.tab_head_centenarian_base_info);
		mTab_head_centenarian_family_info = (TextView) findViewById(R.id.tab_head_centenarian_family_info);
		mTab_head_centenarian_server_info = (TextView) findViewById(R.id.tab_head_centenarian_server_info);
				
		mCursor_centenarian_detail_info = (ImageView) findViewById(R.id.cursor_centenarian_detail_info);
		// 初始化tab标签下滑线
		initTabLine();

		mVpager = (DetailInfoViewPager) findViewById(R.id.vpager);
		mFragmentList = new ArrayList<Fragment>();
		// All three tabs get the same centenarian id, so each fragment loads its own section of
		// one record.
		mCentenarianBaseInfoFrag = CentenarianDetailBaseInfoFrag.newInstance(mCentenarianId);
		mFragmentList.add(mCentenarianBaseInfoFrag);
		mCentenarianFamilyInfoFrag = CentenarianFamilyInfoFrag.newInstance(mCentenarianId);
		mFragmentList.add(mCentenarianFamilyInfoFrag);
		mCentenarianServerInfoFrag= CentenarianServerInfoFrag.newInstance(mCentenarianId);
		mFragmentList.add(mCentenarianServerInfoFrag);

		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				mVpager, mFragmentList);
		// The adapter must be attached before setCurrentItem, or there are no pages to select.
		mVpager.setAdapter(adapter);
		mVpager.setOnPageChangeListener(this);
		// Page 0 is the base-info tab; onClick's indices 0, 1, 2 follow the order fragments were
		// added to mFragmentList.
		mVpager.setCurrentItem(0);

		mTab_head_centenarian_base_info.setOnClickListener(this);
		mTab_head_centenarian_family_info.setOnClickListener(this);
		mTab_head_centenarian_server_info.setOnClickListener(this);

	}

	/**
	 * Sizes the tab cursor to one third of the screen width so it spans exactly one of the three
	 * tab heads.
	 */
	private void initTabLine() {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Integer division, e.g. a 1080 px wide screen gives 360 px per tab; any remainder pixels
		// are dropped.
		mScreen1_3 = metrics.widthPixels / 3;

		ViewGroup.LayoutParams para;
		para = mCursor_centenarian_detail_info.getLayoutParams();
		para.width = mScreen1_3;
		mCursor_centenarian_detail_info.setLayoutParams(para);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tab_head_centenarian_base_info:
			mVpager.setCurrentItem(0);
			break;
		case R.id.tab_head_centenarian_family_info:
			mVpager.setCurrentItem(1);
			break;
		case R.id.tab_head_centenarian_server_info:
			mVpager.setCurrentItem(2);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCursor_centenarian_detail_info
				.getLayoutParams();
		// position is the page at the left edge of the scroll. Dragging forward from the current
		// page keeps position equal to mCurrentPage, with offset rising from 0 to 1.
		if (mCurrentPage == position)// 0->1或者1->0
		{
			// E.g. mCurrentPage 0, width 360, offset 0.4: leftMargin = 0 + 144 = 144.
			layoutParams.leftMargin = (int) (mCurrentPage * mScreen1_3 + mScreen1_3 * positionOffset);
		} else if (mCurrentPage > position)// 1->0
		{
			// Dragging back from page 1 reports position 0 with offset falling from 1, e.g. offset
			// 0.6: 360 + 216 - 360 = 216.
			layoutParams.leftMargin = (int) (mCurrentPage * mScreen1_3
					+ mScreen1_3 * positionOffset - mScreen1_3);
		}
		mCursor_centenarian_detail_info.setLayoutParams(layoutParams);
	}

	@Override
	public void onPageSelected(int position) {

		// onPageScrolled compares against this value, so it must be updated before the next scroll
		// starts.
		mCurrentPage = position;

		// Exactly one tab head gets the checked color; the other two are reset to black.
		switch (position) {

		case 0:
			mTab_head_centenarian_base_info
					.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			mTab_head_centenarian_family_info.setTextColor(getResources()
					.getColor(R.color.textcolor_black_2b));
			mTab_head_centenarian_server_info.setTextColor(getResources()
					.getColor(R.color.textcolor_black_2b));
			break;
		case 1:
			mTab_head_centenarian_base_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_centenarian_family_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			mTab_head_centenarian_server_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			break;
		case 2:
			mTab_head_centenarian_base_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_centenarian_family_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_centenarian_server_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			break;

		}

	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			mCentenarianServerInfoFrag.onActivityResult(requestCode, resultCode, data);
			break;
		case DELETE_OK:
			mCentenarianServerInfoFrag.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Every pause sets result code -2 again. A pause that follows finish() comes too late to
		// change the result, so onCreate sets RESULT_BACK first.
		setResult(RESULT_BACK);
	}

}
