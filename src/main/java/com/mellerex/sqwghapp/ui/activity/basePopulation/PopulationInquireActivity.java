/*
 * Shows the population list in the main container and a screening panel in a SlidingMenu that
 * slides in from the right. The screening side calls switchContent to swap in a new list fragment,
 * and optionally a new panel, and then slides back to the list. The add item opens a bottom popup
 * with three population types, and each type starts PopulationAddInfoActivity with its own "type"
 * extra. The search item toggles the sliding panel.
 */
package com.mellerex.sqwghapp.ui.activity.basePopulation;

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
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.basePopulation.PopulationListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.basePopulation.PopulationListViewInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.basePopulation.PopulationScreeningInfoFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class PopulationInquireActivity extends BaseSlidingActivity implements
		View.OnClickListener {
	private Context mContext;
	private PopulationListViewFrag mPopulationListViewFrag;
	private PopulationListViewInfoFrag mPopulationListViewInfoFrag;
	/**
	 * Kept as a field so that onClick can dismiss the popup after a choice.
	 */
	private PopupWindow popupWindow;
	private String screencheck="";
	/**
	 * The condition fields are never assigned in this class, so both initial fragments are built
	 * with null conditions.
	 */
	private String condition_name;
	private String condition_id_number;
	private String condition_home_address;
	private String condition_id_card_type;
	private String condition_grid;
	private String condition_home_tel;
	private String condition_birth;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		mContext = this;
		sliding();

	}

	// 初始化列表和侧滑筛选菜单
	private void sliding() {
		// 显示fragment
		mPopulationListViewInfoFrag = PopulationListViewInfoFrag
				.newInstance(condition_name, condition_id_number, condition_home_address);
		// replace, not add, so calling sliding again would not stack two list fragments.
		getFragmentManager().beginTransaction()
				.replace(R.id.container, mPopulationListViewInfoFrag).commit();
		// 显示侧滑内容
		SlidingMenu sm = getSlidingMenu();
		// RIGHT places the screening panel on the right side of the content.
		sm.setMode(SlidingMenu.RIGHT);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);// 设置SlidingMenu菜单的宽度
		sm.setShadowWidthRes(R.dimen.shadow_width);// 设置阴影图片的宽度
		sm.setShadowDrawable(R.drawable.shadow);// 设置阴影图片
		sm.setBehindScrollScale((float) 0.25); // 设置SlidingMenu菜单滑动的权重

		sm.setFadeDegree((float) 0.25);// 设置淡入淡出的效果，值为 0-1.0f
		// With false, the action bar stays fixed while the content slides.
		setSlidingActionBarEnabled(false);
		// MARGIN lets a swipe open the panel only from the screen edge, so swipes inside the list
		// still reach the list.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// This layout holds R.id.menu_frame, so it must be set before the transaction below can
		// place a fragment there.
		setBehindContentView(R.layout.activity_menu_screening);

		// 显示限制fragment
		getFragmentManager().beginTransaction()
				.replace(R.id.menu_frame,
						PopulationScreeningInfoFrag.newinstance(condition_name, condition_id_number, condition_home_address, screencheck))
				.commit();

	}

	/**
	 * 切换Fragment
	 * 
	 * @param hc
	 * @param rf
	 */
	public void switchContent(PopulationListViewInfoFrag hc,
			PopulationScreeningInfoFrag rf) {

		// A null rf keeps the current screening panel and replaces only the list.
		getFragmentManager().beginTransaction().replace(R.id.container, hc)
				.commit();
		if (rf != null) {
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, rf)
					.commit();
		}
		// 延迟滑动
		Handler handler = new Handler();
		// commit only schedules the transaction, so the slide back is posted 50 ms later rather
		// than run at once.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();// 滑动到内容页面
			}
		}, 50);
	}

	/**
	 * 延迟滑回内容页面
	 */
	public void switchContent() {
		// 延迟滑动
		Handler handler = new Handler();
		// Slides back to the list without changing any fragment, using the same 50 ms delay.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();// 滑动到内容页面
			}
		}, 50);
	}

	// 切换SlidingMenu显示状态
	public void slid() {
		toggle();
	}

	// 取消Sliding
	public void cancleSlid() {
		// TOUCHMODE_NONE stops swipes from opening the panel; recoverSlid puts edge swiping back,
		// so callers should pair the two.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	// 恢复Sliding
	public void recoverSlid() {
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add_search, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_building_add:
			showPopuWindow();
			break;
		case R.id.menu_building_search:
			slid();// 滑出侧滑SlidingMenu
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showPopuWindow() {
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.com_popup, null);
		// 添加背景透明效果
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The whole window is dimmed to alpha 0.3 while the popup is open; the dismiss listener
		// sets it back to 1.
		params.alpha = 0.3f;
		getWindow().setAttributes(params);

		// Each call builds a new popup that spans the full width and is only as tall as its
		// content.
		popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		TextView popup_button1 = (TextView) popView
				.findViewById(R.id.com_popup_button1);
		popup_button1.setText("户籍人口");
		popup_button1.setOnClickListener(this);
		TextView popup_button2 = (TextView) popView
				.findViewById(R.id.com_popup_button2);
		popup_button2.setText("流动人口");
		popup_button2.setOnClickListener(this);
		TextView popup_button3 = (TextView) popView
				.findViewById(R.id.com_popup_button3);
		popup_button3.setText("境外人口");
		popup_button3.setOnClickListener(this);
		TextView popup_button_cancel = (TextView) popView
				.findViewById(R.id.com_popup_cancel);
		popup_button_cancel.setText("取消");
		popup_button_cancel.setOnClickListener(this);
		// The interceptor only logs touches and returns false, so they still reach the popup.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("PopupTouch", "onTouch : ");

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 在底部显示
		popupWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);

		// 设置popWindow的消失监听，恢复背景透明度
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// Runs however the popup is closed, whether by a button, an outside touch or the back
			// key, so the dim never stays on.
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});

	}

	/**
	 * Each type button starts the add screen with its "type" value and then dismisses the popup,
	 * and the dismiss listener restores the window alpha.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.com_popup_button1:
			Intent intent1 = new Intent(this,PopulationAddInfoActivity.class);
			intent1.putExtra("type", "resident_population");
			startActivity(intent1);
			popupWindow.dismiss();
			break;
		case R.id.com_popup_button2:
			Intent intent2 = new Intent(this,PopulationAddInfoActivity.class);
			intent2.putExtra("type", "migrant_population");
			startActivity(intent2);
			popupWindow.dismiss();
			break;
		case R.id.com_popup_button3:
			Intent intent3 = new Intent(this,PopulationAddInfoActivity.class);
			intent3.putExtra("type", "overseas_personnel");
			startActivity(intent3);
			popupWindow.dismiss();
			break;
		case R.id.com_popup_cancel:
			popupWindow.dismiss();
			break;
		}
	}
}
