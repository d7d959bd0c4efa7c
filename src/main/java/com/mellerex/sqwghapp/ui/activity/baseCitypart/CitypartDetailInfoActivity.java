/*
 * Shows one facility record by id in a paged detail view, with a tab head row and a sliding cursor
 * under it. Only the base-info page and its tab head are active; the relation and inspection heads
 * are hidden. The options menu can open CitypartEditActivity, and when that returns RESULT_OK the
 * info fragment reloads the record. It can also delete the record after a confirm dialog, using
 * DelTask in the background. A successful delete returns DELETE_OK to the caller and closes the
 * screen. Pager callbacks move the cursor and recolor the tab heads, and they share mCurrentPage
 * and mScreen1_2.
 */
package com.mellerex.sqwghapp.ui.activity.baseCitypart;

import android.app.AlertDialog;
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
import com.mellerex.sqwghapp.bll.CitypartBLL;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseCitypart.CitypartInfoFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;

public class CitypartDetailInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener,ViewPager.OnPageChangeListener {
	/**
	 * Result code returned to the caller after a successful delete, distinct from RESULT_OK (-1),
	 * which the edit screen returns.
	 */
	public static final int DELETE_OK = -3;
	private int mCurrentPage;
	private String mCitypartId;
	private TextView mTab_head_citypart_base_info;
	private TextView mTab_head_citypart_relation_info;
	private TextView mTab_head_citypart_inspection_info;
	private ImageView mCursor_citypart_detail_info;
	private DetailInfoViewPager mVpager;
	private int mScreen1_2;
	private ArrayList<Fragment> mFragmentList;
	private FragmentViewPagerAdapter adapter;
	private String mWhere;
	private Context mContext;
	private CitypartInfoFrag citypartInfoFrag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citypart_detail);
		mContext = this;
		// 获取传递的数据
		mCitypartId = getIntent().getExtras().getString("citypart_id");
		mWhere = getIntent().getExtras().getString("where");
		// 基础信息,巡检信息,绑定关系
		mTab_head_citypart_base_info = (TextView) findViewById(R.id.tab_head_citypart_base_info);
		mTab_head_citypart_relation_info = (TextView) findViewById(R.id.tab_head_citypart_relation_info);
		mTab_head_citypart_inspection_info = (TextView) findViewById(R.id.tab_head_citypart_inspection_info);
		mCursor_citypart_detail_info = (ImageView) findViewById(R.id.cursor_citypart_detail_info);
		initTabLine();
		mVpager = (DetailInfoViewPager) findViewById(R.id.vpager);
		mFragmentList = new ArrayList<Fragment>();
		// The pager holds a single fragment, matching the one visible tab head; the other two
		// heads are hidden further down.
		citypartInfoFrag = CitypartInfoFrag.newInstance(mCitypartId, mWhere);
		mFragmentList.add(citypartInfoFrag);
		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				mVpager, mFragmentList);
		mVpager.setAdapter(adapter);
		mVpager.setOnPageChangeListener(this);
		mVpager.setCurrentItem(0);
		// Only the base tab head gets the click listener; the other two are hidden and never
		// wired.
		mTab_head_citypart_base_info.setOnClickListener(this);
		mTab_head_citypart_relation_info.setVisibility(View.GONE);
		mTab_head_citypart_inspection_info.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 将menu xml解析到toolbar上
		getMenuInflater().inflate(R.menu.menu_building_edit_delete, menu);
		MenuItem menuItem1 = menu.findItem(R.id.menu_building_edit);
		MenuItem menuItem2 = menu.findItem(R.id.menu_building_delete);
		// Edit and delete start hidden, so their branches in onOptionsItemSelected run only while
		// those items are visible.
		menuItem1.setVisible(false);
		menuItem2.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == R.id.menu_building_edit) {
			Intent intent = new Intent(this,CitypartEditActivity.class);
			intent.putExtra("citypartId", mCitypartId);
			// Request code 0. onActivityResult reloads the fragment on RESULT_OK, which
			// CitypartEditActivity returns after a successful save.
			startActivityForResult(intent, 0);
		}
		if (id == R.id.menu_building_delete) {
			new AlertDialog.Builder(mContext).setTitle("确认").setMessage("确认删除记录?")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The delete runs only after the user confirms; the negative button
							// just closes the dialog.
							new DelTask().execute(mCitypartId);
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}

		return super.onOptionsItemSelected(item);
	}
	private void initTabLine() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The cursor is sized to a third of the screen width, one slot per tab head; on a
		// 1080-pixel-wide screen mScreen1_2 is 360 and the cursor is 360 pixels wide.
		mScreen1_2 = dm.widthPixels / 3;
		ViewGroup.LayoutParams lp = mCursor_citypart_detail_info.getLayoutParams();
		lp.width = mScreen1_2 ;
		mCursor_citypart_detail_info.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_head_citypart_base_info:
			mVpager.setCurrentItem(0);
			break;
		case R.id.tab_head_citypart_inspection_info:
			mVpager.setCurrentItem(2);
			break;
		case R.id.tab_head_citypart_relation_info:
			mVpager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The cast assumes the cursor's layout params are LinearLayout params, so the cursor must
		// sit directly in a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCursor_citypart_detail_info.getLayoutParams();
		// Dragging forward keeps position equal to mCurrentPage: on page 1 at offset 0.5 with a
		// 360-pixel slot, the margin is 360 + 180 = 540.
		if (mCurrentPage == position) {// 0->1 1->2 2->3
			lp.leftMargin = (int) (mCurrentPage * mScreen1_2 + mScreen1_2
					* positionOffset);
		} else if (mCurrentPage > position) {
			lp.leftMargin = (int) ((mCurrentPage - 1) * mScreen1_2 + mScreen1_2
					* positionOffset);
		}
		mCursor_citypart_detail_info.setLayoutParams(lp);
	}

	@Override
	public void onPageSelected(int position) {
		// mCurrentPage is updated only here, and onPageScrolled relies on it to tell forward drags
		// from backward ones.
		mCurrentPage = position;
		// The selected tab head gets the checked color and the other two get the default black.
		switch (position) {//position-每一页上的图标
		case 0:
			//基础信息
			mTab_head_citypart_base_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			mTab_head_citypart_relation_info
					.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_citypart_inspection_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			break;
		case 1:
			//绑定关系
			mTab_head_citypart_base_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_citypart_relation_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			mTab_head_citypart_inspection_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			break;
		case 2:
			//巡检信息
			mTab_head_citypart_base_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_citypart_relation_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_citypart_inspection_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	public class DelTask extends AsyncTask<String, Void, HttpBasicVo> {
		
		/**
		 * Returns null on AppException instead of a response object.
		 */
		protected HttpBasicVo doInBackground(String... params) {
			try {
				return CitypartBLL.delByID(params[0]);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		// onPostExecute方法用于在执行完后台任务后更新UI,显示结果
		protected void onPostExecute(HttpBasicVo result) {
			// Null means the request threw; the screen stays open with a failure message, and a
			// non-zero code is reported in the same way.
			if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
				Intent returnIntent = new Intent();
				// DELETE_OK rather than RESULT_OK tells the caller the record is gone rather than
				// edited.
				CitypartDetailInfoActivity.this.setResult(DELETE_OK,
						returnIntent);
				ToastUtils.showToast(CitypartDetailInfoActivity.this, "删除成功");
				finish();
			} else {
				ToastUtils.showToast(CitypartDetailInfoActivity.this, "删除失败");
			}
			
		}

		// onPreExecute方法用于在执行后台任务前做一些UI操作
		protected void onPreExecute() {
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted; on RESULT_OK the info fragment reloads the record by id so
		// the edits show at once.
		if (resultCode == RESULT_OK) {
			this.citypartInfoFrag.getCitypartEntityById();
		}
	}
}
