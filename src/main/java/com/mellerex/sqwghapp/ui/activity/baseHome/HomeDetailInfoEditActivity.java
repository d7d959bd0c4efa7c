/*
 * Hosts a two-page editor for one household: page 0 is the base-info fragment and page 1 the
 * member fragment, both built from the "homeId" extra and switched through a ViewPager whose tab
 * colours and half-width cursor follow the scroll. Saving first validates the base-info page. A
 * worker thread then takes that page's JSON and posts it, with the logged-in user's id, through
 * HomeBLL.saveHome. The outcome returns as a Message to the main-thread handler, which either
 * returns result code 3 and finishes or shows a failure toast. Both the back key and the home
 * button ask before discarding edits.
 */
package com.mellerex.sqwghapp.ui.activity.baseHome;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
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
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.HomeBLL;
import com.mellerex.sqwghapp.entity.vo.ChoicePopulationVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseHome.HomeAddBaseInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.baseHome.HomePopulationInfoEditFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭基本信息编辑界面
 */
public class HomeDetailInfoEditActivity extends BaseFragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * The launching Intent must carry extras with a "homeId" string; onCreate reads it before
	 * building either fragment, since both are created for this id.
	 */
	private String mHomeId; // 家庭编号

	private TextView mTab_head_home_base_info_edit,
			mTab_head_home_popu_info_edit;
	private DetailInfoViewPager mVpager; // 滑动
	private List<Fragment> mFragmentList;
	/**
	 * Changed only in onPageSelected; onPageScrolled compares the scroll position against it to
	 * choose its offset formula.
	 */
	private int mCurrentPage; // 当前界面
	private ImageView mCursor_home_detail_info_edit; // 初始化那条滑动栏
	/**
	 * Half the screen width in pixels, set in initTabLine; it is both the cursor width and the
	 * distance the cursor moves per page.
	 */
	private int mScreen1_2; // 屏幕显示的尺寸
	private FragmentViewPagerAdapter adapter;

	private HomeAddBaseInfoFrag mHomeAddBaseInfoFrag;
	private HomePopulationInfoEditFrag mHomePopulationInfoEditFrag;

	private List<String> mAddPopuIdList; // 新增家庭成员id列表
	private List<String> mTmpAddPopuIdList = new ArrayList<String>();
	private String mAddPopIdListJson;
	private List<String> mAddFamilyTiesList; // 新增家庭关系number
	private List<String> mTmpAddFamilyTiesList = new ArrayList<String>();
	private String mAddFamilyTiesListJson;
	private List<String> mDeletePopuIdList; // 移除家庭成员
	private List<String> mTmpDeletePopuIdList = new ArrayList<String>();
	private String mDeletePopuIdListJson;

	private List<String> mFinAddPopuIdList; // 最终新增家庭成员id列表
	private String mFinAddPopuIdListJson;
	private List<String> mFinAddFamilyTiesList; // 最终新增家庭关系number
	private String mFinAddFamilyTiesListJson;

	private int mAddPopuSize; // 获取新增的成员的长度
	private int mDelPopSize; // 获取移除家庭成员的长度

	private MenuItem mAction_save, mAction_edit; // 保存、编辑

	private HttpBasicVo vo_popu, vo_del, vo_baseinfo;

	private ProgressDialog mProgressDialog;

	private String mHome_json;

	/**
	 * Every success code leads to the same set-result-and-finish path in handler; updateHomeInfo
	 * sends only UPDATE_SUCCESS_4 or UPDATE_FAIL.
	 */
	private static final int UPDATE_SUCCESS_1 = 1; // 更新成功
	private static final int UPDATE_SUCCESS_2 = 2; // 更新成功

	private static final int UPDATE_SUCCESS_3 = 4; // 添加成功

	private static final int UPDATE_SUCCESS_4 = 5; // 保存成功

	/**
	 * Result code handed to the launching screen after a successful save, so it can tell an update
	 * from a plain exit.
	 */
	private static final int RESULT_UPDATE = 3; // 返回更新

	private static final int UPDATE_FAIL = -2; // 更新失败

	private Context mContext; // 界面的上下文

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_detail_info_edit);
		this.mHomeId = this.getIntent().getExtras().getString("homeId"); // 获取家庭所传过来的家庭编号
		mContext = HomeDetailInfoEditActivity.this;

		mTab_head_home_base_info_edit = (TextView) findViewById(R.id.tab_head_home_base_info_edit); // 基本信息
		mTab_head_home_popu_info_edit = (TextView) findViewById(R.id.tab_head_home_popu_info_edit); // 家庭成员
		mCursor_home_detail_info_edit = (ImageView) findViewById(R.id.cursor_home_detail_info_edit); // 滑动条
		// Must run after the cursor view is looked up, because it resizes that view.
		initTabLine(); // 设置滑动条的宽度
		mVpager = (DetailInfoViewPager) findViewById(R.id.vpager);
		mFragmentList = new ArrayList<Fragment>();
		// Page order matters: index 0 is base info and index 1 is members, and onClick,
		// onPageSelected and the failed-validation path in onOptionsItemSelected all use these
		// indices.
		this.mHomeAddBaseInfoFrag = HomeAddBaseInfoFrag.newInstance(1, mHomeId,
				"", "");
		mFragmentList.add(mHomeAddBaseInfoFrag);

		this.mHomePopulationInfoEditFrag = HomePopulationInfoEditFrag
				.newInstance(mHomeId);
		mFragmentList.add(mHomePopulationInfoEditFrag);
		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				mVpager, mFragmentList);
		mVpager.setAdapter(adapter);
		mVpager.setOnPageChangeListener(this);
		// 设置viewpager显示的界面
		mVpager.setCurrentItem(0);

		this.mTab_head_home_base_info_edit.setOnClickListener(this);
		this.mTab_head_home_popu_info_edit.setOnClickListener(this);

	}

	/**
	 * 将滑动条子进行设置一半 初始化barline
	 */
	private void initTabLine() {
		DisplayMetrics display = new DisplayMetrics();
		this.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(display);
		// Integer division, so a 1080-px screen gives 540 and a 1081-px screen also gives 540.
		mScreen1_2 = display.widthPixels / 2;
		ViewGroup.LayoutParams lp = mCursor_home_detail_info_edit
				.getLayoutParams();
		lp.width = mScreen1_2;
		mCursor_home_detail_info_edit.setLayoutParams(lp);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tab_head_home_base_info_edit: // 基本信息
			mVpager.setCurrentItem(0);
			break;
		case R.id.tab_head_home_popu_info_edit: // 家庭成员
			mVpager.setCurrentItem(1);
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The cast assumes the cursor's parent is a LinearLayout, since leftMargin is what moves
		// it.
		LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) mCursor_home_detail_info_edit
				.getLayoutParams();
		// With mScreen1_2 = 540 on page 0, dragging halfway toward page 1 gives offset 0.5 and
		// leftMargin 0*540 + 270 = 270. On page 1, dragging back reports position 0, so the second
		// branch gives 540*offset, which shrinks from 540 to 0.
		if (mCurrentPage == position) {
			mLayoutParams.leftMargin = (int) (mCurrentPage * mScreen1_2 + mScreen1_2
					* positionOffset);
		} else if (mCurrentPage > position) {
			mLayoutParams.leftMargin = (int) ((mCurrentPage - 1) * mScreen1_2 + mScreen1_2
					* positionOffset);
		}
		mCursor_home_detail_info_edit.setLayoutParams(mLayoutParams);
	}

	@Override
	public void onPageSelected(int index) {
		// Stored before the tab recolouring so later scroll callbacks measure from the newly
		// selected page.
		mCurrentPage = index;
		switch (index) {
		case 0: // 基本信息
			this.mTab_head_home_base_info_edit
					.setTextColor(getResources()
							.getColor(R.color.tab_head_info_checked));
			this.mTab_head_home_popu_info_edit
					.setTextColor(getResources().getColor(
							R.color.textcolor_black_2b));
			break;

		case 1: // 家庭成员
			this.mTab_head_home_base_info_edit.setTextColor(getResources()
					.getColor(R.color.textcolor_black_2b));
			this.mTab_head_home_popu_info_edit
					.setTextColor(getResources().getColor(
							R.color.tab_head_info_checked));
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add, menu);
		mAction_save = menu.findItem(R.id.menu_building_add_save);
		mAction_edit = menu.findItem(R.id.menu_building_add_edit);
		// The shared menu also contains an edit item; here only save stays visible.
		mAction_edit.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_building_add_save:
			// If validation fails, the pager jumps to page 0 so the user sees the base-info
			// fields, and the method returns false without calling the superclass.
			boolean canSubmit = mHomeAddBaseInfoFrag.judgeData();
			if (!canSubmit) {
				mVpager.setCurrentItem(0);
				return false;
			}
			updateHomeInfo();

			break;
		case android.R.id.home:
			AlertDialog dialog1 = new AlertDialog.Builder(this).create();
			dialog1.setTitle("系统提示");
			dialog1.setMessage("放弃本次编辑？");
			dialog1.setButton("确定", listener);
			dialog1.setButton2("取消", listener);
			dialog1.show();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shared by both discard prompts: the positive button finishes without setting a result, and
	 * the negative button only closes the dialog.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:// "确认"按钮关闭当前界面
				finish();
				break;
			case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 提交更新信息
	 */
	private void updateHomeInfo() {
		// Not cancelable, so it blocks input until the worker's finally block dismisses it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在更新...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread() {
			public void run() {
				Message message = Message.obtain();
				try {

					// Runs on the worker thread; the fragment's fields are serialized to JSON and
					// sent with the login id taken from AppContext.
					mHome_json = mHomeAddBaseInfoFrag.getEditTextData(); // 调用getEditTextData()方法把数据装成json格式

					vo_baseinfo = HomeBLL.saveHome(mHome_json,
							((AppContext) mContext.getApplicationContext())
									.getLoginInfo().getId()); // 提交家庭信息

					Gson gson = new Gson();

				} catch (Exception e) {
					// Any exception is only printed; the finally block still sends exactly one
					// message.
					e.printStackTrace();
				} finally {
					mProgressDialog.dismiss();
					// Success needs a non-null response whose code equals HttpBasicVo.SUCCESS;
					// every other outcome sends UPDATE_FAIL.
					if (vo_baseinfo != null && vo_baseinfo.getResponseCode() == HttpBasicVo.SUCCESS) {
						message.what = UPDATE_SUCCESS_4;
						handler.sendMessage(message);
					} else {
						message.what = UPDATE_FAIL;
						handler.sendMessage(message);
					}
				}

			}
		}.start();
	}

	/**
	 * 返回值处理回调事件
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1 is handled, and requestCode is ignored. In that case the member list
		// reloads first, then a non-null ChoicePopulationVo from the "population" extra is passed
		// to the base-info page.
		switch (resultCode) {
		case 1:
			this.mHomePopulationInfoEditFrag.reload();
			ChoicePopulationVo eVo = (ChoicePopulationVo) data.getExtras().get(
					"population");
			if (eVo != null) {
				this.mHomeAddBaseInfoFrag.setPopu(eVo);
			}
			break;
		}
	}

	/**
	 * Created without a Looper argument while the activity is being built, so it runs on the main
	 * thread and may safely touch views and call finish.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_SUCCESS_1:
			case UPDATE_SUCCESS_2:
			case UPDATE_SUCCESS_3:
			case UPDATE_SUCCESS_4:
				Intent intent3 = new Intent();
				// The Intent is empty; the caller learns of the update only from the result code.
				setResult(RESULT_UPDATE, intent3);
				finish();
				break;

			case UPDATE_FAIL:
				ToastUtils.showToast(mContext, "更新失败");
				break;

			default:
				break;

			}
		};
	};

	/**
	 * 捕获返回事件按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the same discard prompt as the home button, and only its positive
		// button finishes the activity; super.onKeyDown is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle("系统提示");
			dialog.setMessage("放弃本次编辑？");
			dialog.setButton("确定", listener);
			dialog.setButton2("取消", listener);
			dialog.show();
		}
		return false;
	}

	/**
	 * Left empty; the ViewPager listener interface requires it.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
