/*
 * Lists takeaway order records under two tabs, drafts and submitted orders, with a sliding side
 * menu that holds a matching screening fragment. Tapping a tab recolours both headers, moves a
 * half-width cursor under the chosen tab, and swaps both the list fragment in the container and
 * the screening fragment in the menu frame. Both fragments are rebuilt from the condition_* fields
 * and mScreening on each switch. The public switch methods let the hosted fragments replace the
 * content and then close the menu after a short delay. The draft tab is the first one shown.
 */
package com.mellerex.sqwghapp.ui.activity.takeawayOrder;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspecRecordInquireListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspecTempRecordInquireListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectPopInquireListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.takeawayOrder.TakeawayOrderRecordScreeningInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.takeawayOrder.TakeawayOrderTempRecordScreeningInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.takeawayOrder.TakeawayRecordInquireListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.takeawayOrder.TakeawayTempRecordInquireListViewFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 外卖记录查询
 * 
 */
public class TakeawayRecordInquireActivity extends BaseSlidingActivity implements View.OnClickListener {

	/**
	 * The submitted list and the draft list are rebuilt on each tab switch, and the reference is
	 * overwritten each time.
	 */
	private TakeawayRecordInquireListViewFrag mTakeawayRecordInquireListViewFrag;// 已提交查询视图
	private TakeawayTempRecordInquireListViewFrag mTakeawayTempRecordInquireListViewFrag;// 草稿查询视图
    private InspectPopInquireListViewFrag mInspectPopInquireListViewFrag;// 未完成巡检点列表页
	private InspecRecordInquireListViewFrag mInspecRecordInquireListViewFrag;// 已提交查询视图

	private InspecTempRecordInquireListViewFrag mInspecTempRecordInquireListViewFrag;// 草稿查询视图

	private TextView mTab_head_inspect_record_temp, mTab_head_inspect_record_submitted;
	private ImageView mCursor_inspect_record;

	/**
	 * Half the screen width in pixels, set by initTabLine. It is used both as the cursor width and
	 * as the cursor's left margin under the submitted tab.
	 */
	private int mScreen1_2;// 屏幕的1/2

	/**
	 * Filter values passed into every new list and screening fragment. The draft tab takes no
	 * order code or times.
	 */
	private String condition_startTime = "";
	private String condition_endTime = "";
	private String condition_orderCode = "";
	private String condition_unitName = "";
	private String condition_receiver = "";
	private String condition_receiverPhone = "";
	private String condition_receiverAddress = "";
	
    private String condition_inspection_place = "" ;
    private int condition_is_key_place = -1 ;

	
	private String mScreening="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.com_inspect_record_frame_container);

		mTab_head_inspect_record_temp = (TextView) findViewById(R.id.tab_head_inspect_record_temp);
		mTab_head_inspect_record_submitted = (TextView) findViewById(R.id.tab_head_inspect_record_submitted);
		mCursor_inspect_record = (ImageView) findViewById(R.id.cursor_inspect_record);
		initTabLine();

		mTab_head_inspect_record_temp.setOnClickListener(this);
		mTab_head_inspect_record_submitted.setOnClickListener(this);

		// customize the SlidingMenu
		getWindow().setBackgroundDrawable(null);

		// The sliding menu shows the activity_menu_screening layout. Its menu_frame is filled by
		// slidingTemp or slidingSubmitted.
		SlidingMenu menu = getSlidingMenu();
		menu.setMode(1);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindScrollScale(0.25f);
		menu.setFadeDegree(0.25f);
		setSlidingActionBarEnabled(false);
		menu.setTouchModeAbove(0);// 设置SlidingMenu的触摸模式
		setBehindContentView(R.layout.activity_menu_screening);

		// Opens on the draft tab. This matches the layout state before any tab click.
		slidingTemp();
	}

	/**
	 * 初始化指示条
	 */
	private void initTabLine() {
		final DisplayMetrics outMetrics = new DisplayMetrics();
		// 获取屏幕分辨率
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Integer division rounds down. For example, a 1080-pixel-wide screen gives 540, and a
		// 1081-pixel screen also gives 540.
		mScreen1_2 = outMetrics.widthPixels / 2;// 获取屏幕宽度
		// 设置指针长度为屏幕宽度的1/2
		ViewGroup.LayoutParams para = mCursor_inspect_record.getLayoutParams();
		para.width = mScreen1_2;
		mCursor_inspect_record.setLayoutParams(para);
	}

	private void slidingSubmitted() {
		mTakeawayRecordInquireListViewFrag = TakeawayRecordInquireListViewFrag.newInstance(condition_orderCode, condition_unitName, condition_receiver, condition_receiverPhone, condition_receiverAddress);
		// Two separate transactions replace the list and the screening menu. Each is committed
		// independently.
		getFragmentManager().beginTransaction().replace(R.id.container, mTakeawayRecordInquireListViewFrag).commit();
		getFragmentManager().beginTransaction().replace(R.id.menu_frame, TakeawayOrderRecordScreeningInfoFrag.newInstance(condition_orderCode, condition_unitName, condition_receiver, condition_receiverPhone, condition_receiverAddress,mScreening)).commit();
	}

	private void slidingTemp() {
		mTakeawayTempRecordInquireListViewFrag = TakeawayTempRecordInquireListViewFrag.newInstance(condition_unitName, condition_receiver, condition_receiverPhone, condition_receiverAddress);
		getFragmentManager().beginTransaction().replace(R.id.container, mTakeawayTempRecordInquireListViewFrag).commit();
		getFragmentManager().beginTransaction().replace(R.id.menu_frame, TakeawayOrderTempRecordScreeningInfoFrag.newInstance(condition_unitName, condition_receiver, condition_receiverPhone, condition_receiverAddress,mScreening)).commit();
	}

	/**
	 * 右划专用
	 * 
	 */
	public void switchContentSubmitted(TakeawayRecordInquireListViewFrag fragment, TakeawayOrderRecordScreeningInfoFrag menu) {
		     // Used by the submitted-record screening fragment. A null menu keeps the current
		     // screening fragment and replaces only the list.
		     getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		     if (menu != null) getFragmentManager().beginTransaction().replace(R.id.menu_frame, menu).commit();
		     // The 50 ms delay lets the committed fragment transactions, which run later on the
		     // main thread, start before the sliding menu closes over the new content.
		     new Handler().postDelayed(new Runnable() {
			      public void run() {
				      getSlidingMenu().showContent();
			}
		}, 50);
	}

	/**
	 * 左划专用
	 * 
	 */
	public void switchContentTemp(TakeawayTempRecordInquireListViewFrag fragment, TakeawayOrderTempRecordScreeningInfoFrag menu) {
		     // Same as switchContentSubmitted but for the draft list and its screening fragment.
		     getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		     if (menu != null) getFragmentManager().beginTransaction().replace(R.id.menu_frame, menu).commit();
		     new Handler().postDelayed(new Runnable() {
			      public void run() {
				           getSlidingMenu().showContent();
			    }
		}, 50);
	}

	/**
	 * 从侧边栏切换回主页面
	 * 
	 */
	public void switchContent() {
		// Closes the menu after the same 50 ms delay without replacing any fragment.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	/**
	 * Opens the sliding menu if it is closed, and closes it if it is open.
	 */
	public void slid() {
		toggle();
	}
	
	/**
	 * Used by fragments to stop the swipe from opening the menu. recoverSlid sets the mode back to
	 * the value set in onCreate.
	 */
	public void cancleSlid() {
		getSlidingMenu().setTouchModeAbove(2);// 禁止SlidingMenu的滑动
	}
	public void recoverSlid() {
		getSlidingMenu().setTouchModeAbove(0);// 恢复
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add_search, menu);
		// The inflated menu's add item is hidden, leaving search, which toggles the screening
		// menu.
		menu.findItem(R.id.menu_building_add).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_building_search) {
			slid();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		final int c_id = v.getId();
		// The cursor's params are cast to LinearLayout.LayoutParams, so the cursor must sit inside
		// a LinearLayout in com_inspect_record_frame_container.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCursor_inspect_record.getLayoutParams();
		
		switch (c_id) {
		case R.id.tab_head_inspect_record_submitted:
			mTab_head_inspect_record_temp.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_inspect_record_submitted.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			// The cursor moves by its left margin only. It sits at 0 for drafts and at mScreen1_2
			// for submitted records, for example 540 pixels on a 1080-pixel screen.
			lp.leftMargin = mScreen1_2;
			mCursor_inspect_record.setLayoutParams(lp);
			// Every tap, even on the tab already shown, rebuilds both fragments from the current
			// filter fields.
			slidingSubmitted();
			break;

		case R.id.tab_head_inspect_record_temp:
			mTab_head_inspect_record_temp.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			mTab_head_inspect_record_submitted.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			lp.leftMargin = 0;
			mCursor_inspect_record.setLayoutParams(lp);
			slidingTemp();
			break;

		default:
			break;
		}
	}
}
