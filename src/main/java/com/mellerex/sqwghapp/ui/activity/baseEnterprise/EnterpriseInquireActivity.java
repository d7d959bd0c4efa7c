/*
 * Shows an enterprise list as the main content and a screening fragment in a right-side sliding
 * menu, which the search action opens. The add action shows a bottom popup with three unit kinds.
 * Each kind starts EnterpriseAddInfoActivity for a result, with a different type extra. A
 * RESULT_OK return makes the list fragment reload. The public switchContent, slid, cancleSlid and
 * recoverSlid methods let other code swap fragments, toggle the menu and change its touch mode.
 */
package com.mellerex.sqwghapp.ui.activity.baseEnterprise;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.baseEnterprise.EnterpriseListViewInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.baseEnterprise.EnterpriseScreeningFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class EnterpriseInquireActivity extends BaseSlidingActivity implements OnClickListener {

	private EnterpriseListViewInfoFrag enterpriseListViewFrag;

	// 选取地址
	private String mScreening = "";
	/**
	 * These condition fields start out null and are passed as-is to both fragments' newInstance.
	 */
	private String condition_grid;// 网格
	private String condition_name;// 名称
	private String condition_build_id;// 地址校验校验id
	private String condition_enterprise_type;// 企业类型
	private String condition_legal;// 法人
	private String condition_unit;// 所属单位
	private String condition_org_code;// 组织机构代码

	private Context mContext;
	private PopupWindow popupWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		mContext = this;
		sliding();
	}

	/**
	 * The list fragment is kept in a field because onActivityResult calls onReflash on it.
	 */
	private void sliding() {
		enterpriseListViewFrag = EnterpriseListViewInfoFrag.newInstance(condition_grid,
				condition_name, condition_enterprise_type);
		getFragmentManager().beginTransaction()
				.replace(R.id.container, enterpriseListViewFrag).commit();

		// 配置slidingMenu
		SlidingMenu sm = getSlidingMenu();
		// The menu slides in from the right. TOUCHMODE_MARGIN lets only a swipe from the screen
		// edge open it.
		sm.setMode(SlidingMenu.RIGHT);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		setSlidingActionBarEnabled(false);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		// The menu layout must be set before the transaction below, because R.id.menu_frame lives
		// in it.
		setBehindContentView(R.layout.activity_menu_screening);

		getFragmentManager()
				.beginTransaction()
				.replace(
						R.id.menu_frame,
						EnterpriseScreeningFrag.newInstance(condition_grid,
								condition_name, condition_enterprise_type, mScreening)).commit();
	}

	/**
	 * Replaces the list fragment, replaces the screening fragment when one is given, and then
	 * closes the menu.
	 */
	public void switchContent(EnterpriseListViewInfoFrag fragListInfo,
			EnterpriseScreeningFrag shaixuanFrag) {
		getFragmentManager().beginTransaction().replace(R.id.container, fragListInfo).commit();
		if (shaixuanFrag != null) {
			getFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, shaixuanFrag).commit();
		}
		// commit() only queues the transactions, so the menu is closed 50 ms later, after the
		// replacement has had a chance to run.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	public void switchContent() {

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();

			}
		}, 50);
	}

	public void slid() {
		toggle();
	}

	public void cancleSlid() {
		// Passes the literal touch modes 2 and 0; recoverSlid is the counterpart that cancleSlid's
		// caller uses to restore sliding.
		getSlidingMenu().setTouchModeAbove(2);
	}

	public void recoverSlid() {
		getSlidingMenu().setTouchModeAbove(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add_search, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_building_search:
			slid();
			break;
		case R.id.menu_building_add:
			showPopuWindow();
			break;
		}
		// Both handled items still fall through to the superclass call, which supplies the
		// returned value.
		return super.onOptionsItemSelected(item);
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is ignored, so any RESULT_OK return from any started activity reloads the
		// list.
		if (resultCode == RESULT_OK) {
			enterpriseListViewFrag.onReflash();
		}
	}

	// 弹出新增入网单位
	private void showPopuWindow() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.com_popup, null);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Dims the whole window to 0.3 alpha while the popup is up; the dismiss listener below
		// restores it to 1.
		lp.alpha = 0.3f;
		this.getWindow().setAttributes(lp);

		popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Focusable so the back key and taps are delivered to the popup.
		popupWindow.setFocusable(true);

		TextView tv_edit = (TextView) v.findViewById(R.id.com_popup_button1);
		tv_edit.setText("新经济组织");
		tv_edit.setOnClickListener(this);

		TextView tv_delete = (TextView) v.findViewById(R.id.com_popup_button2);
		tv_delete.setText("新社会组织");
		tv_delete.setOnClickListener(this);

		TextView tv_other = (TextView) v.findViewById(R.id.com_popup_button3);
		tv_other.setText("其他单位（国企、事业单位等）");
		tv_other.setOnClickListener(this);

		TextView tv_cancel = (TextView) v.findViewById(R.id.com_popup_cancel);
		tv_cancel.setText("取消");
		tv_cancel.setOnClickListener(this);

		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("mengdd", "onTouch : ");
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				return false;
			}
		});
		// A non-null background is what lets PopupWindow dismiss on outside taps and back on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置好参数之后再show
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		// Registered after showing, but it runs on every later dismiss, whether from a button, an
		// outside tap or back.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = EnterpriseInquireActivity.this.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				EnterpriseInquireActivity.this.getWindow().setAttributes(lp);
			}
		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The intent is built before the switch; the cancel branch never uses it.
		Intent intent = new Intent(this, EnterpriseAddInfoActivity.class);
		switch (id) {
		case R.id.com_popup_button1:
			intent.putExtra("type", "new_economi_org");
			startActivityForResult(intent, 0);
			popupWindow.dismiss();
			break;
		case R.id.com_popup_button2:
			intent.putExtra("type", "new_socia_org");
			startActivityForResult(intent, 0);
			popupWindow.dismiss();
			break;
		case R.id.com_popup_button3:
			intent.putExtra("type", "other_org");
			startActivityForResult(intent, 0);
			popupWindow.dismiss();
			break;

		case R.id.com_popup_cancel:
			popupWindow.dismiss();
			break;
		}
	}

}
