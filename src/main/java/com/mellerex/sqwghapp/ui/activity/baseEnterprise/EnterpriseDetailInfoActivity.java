/*
 * Shows one enterprise's details as three swipeable tabs: base info, employees and offices. Each
 * tab is a fragment built from the "enterpriseId" intent extra, and a cursor bar under the tab
 * headers follows the swipe. Header clicks only move the ViewPager. Its onPageSelected callback
 * records mCurrentPage and recolours the headers, and onPageScrolled reads that page to slide the
 * cursor. The options menu opens the edit screen for the same enterprise and closes this screen
 * when the editor returns RESULT_OK. Delete asks for confirmation, then runs DelTask off the main
 * thread and finishes with DELETE_OK on success.
 */
package com.mellerex.sqwghapp.ui.activity.baseEnterprise;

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
import com.mellerex.sqwghapp.bll.EnterpriseBLL;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseEnterprise.EnterpriseDetailBaseInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.baseEnterprise.EnterpriseEmployeeInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.baseEnterprise.EnterpriseOfficeInfoFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseDetailInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Tab headers in page order 0, 1, 2, matching the order of mFragmentList.
	 */
	private TextView mTab_head_enterprise_base_info, mTab_head_enterprise_popu_info,
			mTab_head_enterprise_office_info;

	private ImageView mCursor_enterprise_detail_info;
	// tab fragment ViewPager
	private DetailInfoViewPager mVpager;

	/**
	 * The order of adds in onCreate fixes the page indices that onClick and onPageSelected
	 * hard-code.
	 */
	private List<Fragment> mFragmentList;
	/**
	 * Index of the last selected page, written only by onPageSelected; it starts at 0 and is the
	 * reference page for the cursor arithmetic in onPageScrolled.
	 */
	private int mCurrentPage;
	/**
	 * One third of the screen width in pixels, set by initTabLine; it is both the cursor width and
	 * the step of its left margin per page.
	 */
	private int mScreen1_3;

	private FragmentViewPagerAdapter adapter;

	// fragment
	private EnterpriseDetailBaseInfoFrag mEnterpriseBaseInfoFrag;
	private EnterpriseEmployeeInfoFrag mEnterpriseEmployeeInfoFrag;
	private EnterpriseOfficeInfoFrag mEnterpriseOfficeInfoFrag;
	
	private ProgressDialog mDialog;
	private int addPopuSize;
	private int delPopuSize;
	private HttpBasicVo vo_home;
	private HttpBasicVo vo_population;
	
	private ProgressDialog mProgressDialog;
	private Context mContext;
	
	private String mEnterpriseId;
	
	/**
	 * Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so these negative codes stay distinct
	 * from both when the caller inspects the result.
	 */
	private static final int RESULT_BACK = -2;
	private static final int DELETE_OK = -3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprise_detail_info);
		
		// The starting intent must carry an extras bundle; getExtras() returns null when it has
		// none, and a missing "enterpriseId" key gives null here, which is then passed to all
		// three fragments.
		mEnterpriseId = getIntent().getExtras().getString("enterpriseId");
		
		mContext = this;
		mTab_head_enterprise_base_info = (TextView) findViewById(R.id.tab_head_enterprise_base_info);
		mTab_head_enterprise_popu_info = (TextView) findViewById(R.id.tab_head_enterprise_popu_info);
		mTab_head_enterprise_office_info = (TextView) findViewById(R.id.tab_head_enterprise_office_info);
		mCursor_enterprise_detail_info = (ImageView) findViewById(R.id.cursor_enterprise_detail_info);
		// initTabLine must run after the cursor view is looked up, since it resizes that view.
		initTabLine();

		mVpager = (DetailInfoViewPager) findViewById(R.id.vpager);

		
		mFragmentList = new ArrayList<Fragment>();


		// All three fragments are created from the same enterprise id and load their own content.
		mEnterpriseBaseInfoFrag = EnterpriseDetailBaseInfoFrag.newInstance(mEnterpriseId);
		mFragmentList.add(mEnterpriseBaseInfoFrag);
		mEnterpriseEmployeeInfoFrag = EnterpriseEmployeeInfoFrag.newInstance(mEnterpriseId);
		mFragmentList.add(mEnterpriseEmployeeInfoFrag);
		mEnterpriseOfficeInfoFrag = EnterpriseOfficeInfoFrag.newInstance(mEnterpriseId);
		mFragmentList.add(mEnterpriseOfficeInfoFrag);
	
		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				mVpager, mFragmentList);
		mVpager.setAdapter(adapter);
		// The activity itself receives the page callbacks, which drive header colours and cursor
		// position for both swipes and header clicks.
		mVpager.setOnPageChangeListener(this);
		mVpager.setCurrentItem(0);

		mTab_head_enterprise_base_info.setOnClickListener(this);
		mTab_head_enterprise_popu_info.setOnClickListener(this);
		mTab_head_enterprise_office_info.setOnClickListener(this);

	}

	/**
	 * Sizes the cursor to one tab width. On a 1080-pixel-wide screen, mScreen1_3 is 360.
	 */
	private void initTabLine() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer division drops the remainder: a width of 1081 still gives 360.
		mScreen1_3 = dm.widthPixels / 3;
		ViewGroup.LayoutParams lp = mCursor_enterprise_detail_info.getLayoutParams();
		lp.width = mScreen1_3;
		mCursor_enterprise_detail_info.setLayoutParams(lp);
	}

	/**
	 * Each header only selects its page; colour and cursor updates follow from the ViewPager
	 * callbacks.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_head_enterprise_base_info:
			mVpager.setCurrentItem(0);
			break;
		case R.id.tab_head_enterprise_popu_info:
			mVpager.setCurrentItem(1);
			break;
		case R.id.tab_head_enterprise_office_info:
			mVpager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		//设置动画
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mCursor_enterprise_detail_info.getLayoutParams();
		// Dragging right from the current page: position equals mCurrentPage and the offset positionOffset runs
		// 0..1, so with mScreen1_3 = 360 on page 1 at offset 0.5 the margin is 360 + 180 = 540.
		if (mCurrentPage == position) {
			llp.leftMargin = (int) (mCurrentPage * mScreen1_3 + mScreen1_3 * positionOffset);
		} else if (mCurrentPage > position) {
			llp.leftMargin = (int) ((mCurrentPage - 1) * mScreen1_3 + mScreen1_3 * positionOffset);
		} 
		
		// Reassigning the params is what makes the new margin take effect on the next layout.
		mCursor_enterprise_detail_info.setLayoutParams(llp);
	}

	/**
	 * Highlights the selected header and resets the other two; a position outside 0..2 changes no
	 * colour but is still stored.
	 */
	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		switch (position) {
		case 0:
			mTab_head_enterprise_base_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			mTab_head_enterprise_popu_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_enterprise_office_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			break;
		case 1:
			mTab_head_enterprise_base_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_enterprise_popu_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			mTab_head_enterprise_office_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			break;
		case 2:
			mTab_head_enterprise_base_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_enterprise_popu_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_enterprise_office_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			break;
		}
	}
	
	// ------------------------"编辑"菜单加载menu_building_edit_delete.xml文件---------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The inflated menu supplies the menu_building_edit and menu_building_delete items handled
		// below.
		getMenuInflater().inflate(R.menu.menu_building_edit_delete, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_building_edit) {
			Intent intent = new Intent(EnterpriseDetailInfoActivity.this,EnterpriseDetailInfoEditActivity.class);
			intent.putExtra("enterpriseId", mEnterpriseId);
			// The unit type is read from the base-info fragment at click time, so the editor
			// receives whatever that fragment holds at that moment.
			intent.putExtra("unit_type", mEnterpriseBaseInfoFrag.getUnitType());
			// Request code 0 is not checked in onActivityResult, which acts on the result code
			// alone.
			startActivityForResult(intent ,0);

		}
		// Deletion runs only after the user taps the positive button; the negative button just
		// closes the dialog.
		if (id == R.id.menu_building_delete) {
			 new AlertDialog.Builder(mContext)
             .setTitle("确认")
             .setMessage("确认删除记录?")
             .setPositiveButton("是", new DialogInterface.OnClickListener() {

                 public void onClick(DialogInterface dialog,
                                     int whichButton) {
                     dialog.dismiss();
                     // 删除企业信息请求
                     new DelTask(mEnterpriseId).execute();

                 }
             })
             .setNegativeButton("否", new DialogInterface.OnClickListener() {

                 public void onClick(DialogInterface dialog,
                                     int whichButton) {
                     dialog.dismiss();
                 }
             })
             .show();
		}
		// Both handled items still fall through to the superclass, whose return value is passed
		// on.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK acts: this screen finishes instead of staying open on the data as it was
		// before the edit. Any other code, including leaving the editor with back, keeps it open.
		switch (resultCode) {
		case RESULT_OK:
		  finish();
		  break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every pause overwrites any earlier setResult, leaving RESULT_BACK (-2) as the stored
		// result code.
		setResult(RESULT_BACK);
	}

	//-----------------------删除企业信息-------------------------------------
	public class DelTask extends AsyncTask<Void, Void, HttpBasicVo> {
		/**
		 * DelTask shows a non-cancelable progress dialog, calls EnterpriseBLL.delByID in the
		 * background, and on the main thread closes the dialog, then either finishes with
		 * DELETE_OK or shows a failure toast.
		 */
		private String id = null;

		public DelTask(String id) {
			this.id = id;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is held in an activity field so onPostExecute can dismiss it; making it
			// non-cancelable stops the back key from closing it while the request is running.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在删除...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(Void... unused) {
			HttpBasicVo vo = null;
			try {
				// An AppException is only logged and leaves vo null, which onPostExecute reports
				// with the failure toast.
				vo = EnterpriseBLL.delByID(id);

			} catch (AppException e) {
				e.printStackTrace();
			}

			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			mProgressDialog.dismiss();
			// A response code of 0 counts as success; a null result or any other code shows the
			// failure toast and keeps the screen open.
			if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				Intent intent = new Intent();
				// An empty intent is enough; the caller is told of the deletion only through the
				// DELETE_OK (-3) code.
				setResult(DELETE_OK, intent);

				ToastUtils.showToast(EnterpriseDetailInfoActivity.this,
						"删除成功");
				// finish() comes after setResult so the DELETE_OK code is in place when the screen
				// closes.
				finish();
			} else {
				ToastUtils.showToast(EnterpriseDetailInfoActivity.this,
						"删除失败");
			}
		}
	}
}
