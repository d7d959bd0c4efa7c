/*
 * Shows one home's details in two swipeable tabs, base info and resident population, and offers
 * edit and delete from the menu. onCreate reads "homeId" and "home_reg_type", puts both fragments
 * into a FragmentViewPagerAdapter, and ties the tab titles and a half-screen-wide cursor to the
 * pager. Edit opens HomeDetailInfoEditActivity for a result. When that screen returns result code
 * 3, updateHomeDetailInfo refetches the home on a worker thread and posts the outcome to handler.
 * The handler refreshes the base fragment and closes the progress dialog. Delete asks for
 * confirmation, then DelTask removes the record and finishes with result -3.
 */
package com.mellerex.sqwghapp.ui.activity.baseHome;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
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

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.HomeBLL;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.BaseHomeDetailInfoVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseHome.HomeBaseInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.baseHome.HomePopulationInfoFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 住房详细信息界面
 */
public class HomeDetailInfoActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private HomeBaseInfoFrag mHomeBaseInfoFrag;
	private HomePopulationInfoFrag mHomePopulationInfoFrag;

	private SysUser mCurrUser;
	private ProgressDialog mDialog;

	private DetailInfoViewPager mVpager;
	private FragmentViewPagerAdapter adapter;
	/** tab的头部的标题 */
	private TextView mTab_head_home_base_info;
	private TextView mTab_head_home_popu_info;
	/** 头部的滚动条 */
	private ImageView mCursor_home_detail_info;
	/** 宽度 */
	private int mScreen1_2;
	/** 当前页码 */
	private int mCurrentPage;

	/** 存放Fragment的一个集合 */
	private List<Fragment> mFragmentList;

	private Context mContext = null;
	private String mHomeId;
	private String mHomeRegType;
	private ProgressDialog mProgressDialog;
	/**
	 * Checked only when addPopuSize or delPopuSize is positive; then it must also report code 0
	 * for the update to count as successful.
	 */
	private HttpBasicVo vo_population;
	/**
	 * Written by the update worker thread and read in its finally block to choose the message sent
	 * to handler.
	 */
	private HttpBasicVo vo_home;
	/**
	 * Together with delPopuSize, decides in updateHomeDetailInfo whether the population response
	 * must also succeed.
	 */
	private int addPopuSize;// 添加的入住人口数量
	private int delPopuSize;// 删除的入住人口数量
	/**
	 * handler treats both codes the same way. 1 means the home and population responses both
	 * succeeded; 2 means only the home response was needed.
	 */
	private static final int UPDATE_SUCCESS_1 = 1;// 更新成功
	private static final int UPDATE_SUCCESS_2 = 2;// 更新成功
	private static final int UPDATE_FAIL = -2;// 更新失败
	/**
	 * Result code from HomeDetailInfoEditActivity that triggers a reload; any other code is
	 * ignored.
	 */
	private static final int RESULT_UPDATE = 3;// 更新
	/**
	 * Result code passed back to the caller after a successful delete.
	 */
	private static final int DELETE_OK = -3;// 删除成功
	/**
	 * Built with the no-argument constructor on the thread that creates the activity, so messages
	 * from the update worker thread are handled there and can touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == UPDATE_SUCCESS_1 || msg.what == UPDATE_SUCCESS_2) {// 更新成功
				// obj stays null when the refetch returned no rows; the dialog is still closed and
				// success is still reported.
				if (msg.obj != null) {
					// 给HomeBaseInfoFrag标签赋值
					BaseHomeDetailInfoVo vo = (BaseHomeDetailInfoVo) msg.obj;
					mHomeBaseInfoFrag.setmHomeEntity(vo);
					mHomeBaseInfoFrag.setHomeEntityData();
				}
				// mProgressDialog is created in updateHomeDetailInfo, the only sender of these
				// messages, so it exists by the time they arrive.
				mProgressDialog.dismiss();
				ToastUtils.showToast(mContext, "更新成功");
			} else if (msg.what == UPDATE_FAIL) {// 更新失败
				mProgressDialog.dismiss();
				ToastUtils.showToast(mContext, "更新失败");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_detail_info);

		// getExtras() must be non-null; the home id is passed on to both fragments and to DelTask.
		mHomeId = getIntent().getExtras().getString("homeId");
		mHomeRegType = getIntent().getExtras().getString("home_reg_type");
		mContext = this;
		// The user is captured once here; DelTask sends this user's id with the delete request.
		mCurrUser = ((AppContext) getApplication()).getLoginInfo();

		mTab_head_home_base_info = (TextView) findViewById(R.id.tab_head_home_base_info);
		mTab_head_home_popu_info = (TextView) findViewById(R.id.tab_head_home_popu_info);
		mCursor_home_detail_info = (ImageView) findViewById(R.id.cursor_home_detail_info);
		// Must run after the cursor view is looked up, because it resizes that view.
		initTabLine();

		mVpager = (DetailInfoViewPager) findViewById(R.id.vpager);
		/** Fragment集合 */
		mFragmentList = new ArrayList<Fragment>();
		mHomeBaseInfoFrag = HomeBaseInfoFrag.newInstance(mHomeId, mHomeRegType);
		// The order of this list fixes the page indices: 0 is base info, 1 is population. onClick
		// and onPageSelected rely on this.
		mFragmentList.add(mHomeBaseInfoFrag);
		mHomePopulationInfoFrag = HomePopulationInfoFrag.newInstance(mHomeId);
		mFragmentList.add(mHomePopulationInfoFrag);

		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mVpager, mFragmentList);
		mVpager.setAdapter(adapter);

		// 设置ViewPager的一个监听事件
		mVpager.setOnPageChangeListener(this);
		mVpager.setCurrentItem(0);
		// 设置两个Tab文本的点击监听
		mTab_head_home_base_info.setOnClickListener(this);
		mTab_head_home_popu_info.setOnClickListener(this);
	}

	/** 初始化头部Tab */
	private void initTabLine() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Each tab takes half the screen width; for example, on a 1080 px wide screen the cursor
		// is 540 px wide.
		mScreen1_2 = outMetrics.widthPixels / 2;
		ViewGroup.LayoutParams lp = mCursor_home_detail_info.getLayoutParams();
		lp.width = mScreen1_2;
		mCursor_home_detail_info.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_head_home_base_info:
			mVpager.setCurrentItem(0);
			break;
		case R.id.tab_head_home_popu_info:
			mVpager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCursor_home_detail_info.getLayoutParams();
		// position is the left page of the current scroll and positionOffset is the offset. From page 0 dragged
		// halfway with a width of 540, the margin is 0 + 0.5*540 = 270. From page 1 dragged back,
		// position is 0, so the second branch gives positionOffset*540, which falls toward 0.
		if (mCurrentPage == position) {
			lp.leftMargin = (int) (mCurrentPage * mScreen1_2 + positionOffset * mScreen1_2);
		} else if (mCurrentPage > position) {
			lp.leftMargin = (int) ((mCurrentPage - 1) * mScreen1_2 + positionOffset * mScreen1_2);
		}
		mCursor_home_detail_info.setLayoutParams(lp);
	}

	@Override
	public void onPageSelected(int position) {
		// mCurrentPage is what onPageScrolled compares position against to choose its branch.
		mCurrentPage = position;
		switch (position) {
		case 0:
			mTab_head_home_base_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			mTab_head_home_popu_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			break;
		case 1:
			mTab_head_home_base_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_home_popu_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_building_edit_delete, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_building_edit) {
			Intent intent = new Intent(this, HomeDetailInfoEditActivity.class);
			intent.putExtra("homeId", mHomeId);
			// The request code is not used; onActivityResult checks only the result code.
			startActivityForResult(intent, 0);
		}
		if (item.getItemId() == R.id.menu_building_delete) {
			new AlertDialog.Builder(mContext).setTitle("确认").setMessage("确认删除记录?").setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The record is deleted only after the user confirms.
					DelTask task = new DelTask(mHomeId);
					task.execute((Void) null);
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 3 refreshes the screen; RESULT_OK, a cancel or any other code leaves
		// the shown data unchanged.
		if (resultCode == RESULT_UPDATE) {// 更新操作
			// 更新人作房屋信息
			updateHomeDetailInfo();
		}
	}

	// 更新人作房屋信息
	private void updateHomeDetailInfo() {
		// 显示更新提示框
		mProgressDialog = new ProgressDialog(this);
		// The dialog cannot be cancelled, so it stays until handler receives a success or failure
		// message.
		mProgressDialog.setMessage("正在更新...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				vo_home = null;
				try {
					// 创建请求参数
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", mHomeId);
					// The date format lets Gson turn date fields in the response into dates.
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					// 刷新房屋信息
					vo_home = HomeBLL.getByParamMap(gson.toJson(params));
					// Code 0 means success; only then is the data parsed, and only the first entry
					// is passed on.
					if (vo_home.getResponseCode() == HttpBasicVo.SUCCESS) {
						List<BaseHomeDetailInfoVo> entity_home = gson.fromJson(vo_home.getData(), new TypeToken<List<BaseHomeDetailInfoVo>>() {
						}.getType());
						if (entity_home != null && entity_home.size() > 0) {
							msg.obj = entity_home.get(0);
						}
					}
					// 刷新入住人口信息
					mHomePopulationInfoFrag.reload();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// 未添加和删除入住人口
					if (addPopuSize <= 0 && delPopuSize <= 0) {
						if (vo_home != null && vo_home.getResponseCode() == HttpBasicVo.SUCCESS) {// 更新
							// 居民房屋信息成功 未添加和删除入住人口 更新成功
							msg.what = UPDATE_SUCCESS_2;
							handler.sendMessage(msg);
						} else {
							msg.what = UPDATE_FAIL;
							handler.sendMessage(msg);
						}
					} else {
						if (vo_home != null && vo_population != null && vo_home.getResponseCode() == HttpBasicVo.SUCCESS && vo_population.getResponseCode() == HttpBasicVo.SUCCESS) {// 更新
							// 居民房屋信息和入住人口信息成功 更新成功
							msg.what = UPDATE_SUCCESS_1;
							handler.sendMessage(msg);
						} else {
							// 只要有其中一个更新失败，就更新失败。状态不一致
							msg.what = UPDATE_FAIL;
							handler.sendMessage(msg);
						}
					}
				}
			};
		}.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs every time the screen pauses, including when the edit screen opens on top of it.
		setResult(RESULT_OK);
	}

	public class DelTask extends AsyncTask<Void, Void, HttpBasicVo> {
		private String id = null;

		public DelTask(String id) {
			this.id = id;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			HttpBasicVo resultVo = null;
			try {
				// An AppException is only logged, so resultVo stays null.
				resultVo = HomeBLL.delByID(id, mCurrUser.getId());
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultVo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo httpBasicVo) {
			// A null result or any code other than 0 leaves the screen open with a failure message.
			if (httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {// 删除成功
				Intent intent = new Intent();
				setResult(DELETE_OK, intent);
				ToastUtils.showToast(HomeDetailInfoActivity.this, "删除成功");
				finish();
			} else {
				ToastUtils.showToast(HomeDetailInfoActivity.this, "删除失败");
			}
		}
	}
}
