/*
 * A slide-in popup panel for toggling map layers and their filters, whose selections are sent out
 * as UpdateLayerEvent posts on the default EventBus. Init inflates the layout, makes this class
 * the click and radio listener, and sets month as the default time mode. onClick sends each view
 * to one of four handlers: a plain toggle, event-status codes, time mode, or illegal-building
 * status codes. All handlers read and write the shared mTypeList through isSelected and restyle
 * views with setChecked. A TextWatcher on the date field re-posts the event filter whenever the
 * date text changes. setWindowAlpa dims or restores the host activity window.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.eventbus.UpdateLayerEvent;
import com.mellerex.sqwghapp.service.LayerType;
import com.mellerex.sqwghapp.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RightPopupWindowsLayer extends PopupWindow implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Root of the inflated layout. It becomes the popup content and receives the outside-touch
	 * listener.
	 */
	private View mMenuView;
	private RadioGroup mRadioGroup;
	private TextView tv_grid_map1;
	private TextView tv_grid_map2;
	private TextView tv_grid_map3;
	private TextView tv_grid_map4;
	private TextView tv_spec_grid_map1;
	private TextView tv_base_map1;
	private TextView tv_base_map2;
	private TextView tv_base_map3;
	private TextView tv_base_map4;
	private TextView tv_illegal_map1;
	private TextView tv_illegal_map2;
	private TextView com_popup_event_year;
	private TextView com_popup_event_month;
	private TextView com_popup_event_time;
	private TextView com_popup_event_situ1;
	private TextView com_popup_event_situ2;
	private TextView com_popup_event_type1;
	private TextView com_popup_event_type2;
	private TextView com_popup_illegal_map1;
	private TextView com_popup_illegal_map2;
	private TextView com_popup_illegal_map3;
	private TextView com_popup_illegal_map4;
	private TextView com_popup_illegal_map5;
	private TextView com_popup_illegal_map6;
	private TextView com_popup_illegal_map7;
	private Context context;
	/**
	 * Every layer type that is currently toggled on. isSelected reads it, and all click handlers
	 * add or remove entries. setDatas can swap in the caller's own list.
	 */
	private List<LayerType> mTypeList = new ArrayList<LayerType>();

	/**
	 * Holds "1" and "2" while at least one of the six coded illegal statuses is selected, and is
	 * empty otherwise. clickIllegalTextView rebuilds it on each click.
	 */
	private List<String> mStatusList = new ArrayList<String>();
	/**
	 * Status codes of the selected illegal-building filters, kept in click order. NOWJ has no code
	 * here.
	 */
	private List<String> mExitStatusList = new ArrayList<String>();
	/**
	 * Time granularity: 1 means year and 2 means month. It starts at 2 to match the default month
	 * selection, and showDialog turns it into the picker's date type.
	 */
	private int mDataType = 2;
	/**
	 * Event filter codes "10" to "13", kept in the order the user clicked them.
	 */
	private List<String> mEventList = new ArrayList<String>();
	
	/**
	 * The constructor only accepts an Activity because setWindowAlpa later casts context back to
	 * Activity to reach its window.
	 */
	public RightPopupWindowsLayer(Activity context, View.OnClickListener listener) {
		super(context);
		this.context = context;
		Init();
	}

	private void Init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the popup window alone sizes it.
		mMenuView = inflater.inflate(R.layout.activity_arcgis_left_popu_layer,null);

		this.mRadioGroup = ((RadioGroup) mMenuView
				.findViewById(R.id.layer_change_group));
		mRadioGroup.setOnCheckedChangeListener(this);
		tv_spec_grid_map1 = (TextView) mMenuView.findViewById(R.id.com_popup_spec_grid_map1);
		tv_spec_grid_map1.setOnClickListener(this);

		tv_grid_map1 = (TextView) mMenuView.findViewById(R.id.com_popup_grid_map1);
		tv_grid_map1.setOnClickListener(this);
		tv_grid_map2 = (TextView) mMenuView.findViewById(R.id.com_popup_grid_map2);
		tv_grid_map2.setOnClickListener(this);
		tv_grid_map3 = (TextView) mMenuView.findViewById(R.id.com_popup_grid_map3);
		tv_grid_map3.setOnClickListener(this);
		tv_grid_map4 = (TextView) mMenuView.findViewById(R.id.com_popup_grid_map4);
		tv_grid_map4.setOnClickListener(this);
		
		tv_base_map1 = (TextView) mMenuView.findViewById(R.id.com_popup_base_map1);
		tv_base_map1.setOnClickListener(this);
		tv_base_map2 = (TextView) mMenuView.findViewById(R.id.com_popup_base_map2);
		tv_base_map2.setOnClickListener(this);
		tv_base_map3 = (TextView) mMenuView.findViewById(R.id.com_popup_base_map3);
		tv_base_map3.setOnClickListener(this);
		tv_base_map4 = (TextView) mMenuView.findViewById(R.id.com_popup_base_map4);
		tv_base_map4.setOnClickListener(this);
		
		com_popup_event_year = (TextView) mMenuView.findViewById(R.id.com_popup_event_year);
		com_popup_event_year.setOnClickListener(this);
		com_popup_event_month = (TextView) mMenuView.findViewById(R.id.com_popup_event_month);
		com_popup_event_month.setOnClickListener(this);
		com_popup_event_time = (TextView) mMenuView.findViewById(R.id.com_popup_event_time);
		com_popup_event_time.setOnClickListener(this);
		
		com_popup_event_time.setText(DateUtils.getCurrentYear());
		// 默认选中按月查询
		setChecked(com_popup_event_month, true);
		// Recording MONTH here makes isSelected(MONTH) true, so clickTimeTextView treats month as
		// already active and ignores a repeat click on it.
		mTypeList.add(LayerType.MONTH);
		
		try {
			// The text is set before the watcher is attached, so this first value does not post an
			// event. Later setText calls, from clickTimeTextView or the date picker, do post one.
			com_popup_event_time.setText(DateUtils.getCurrentDate("yyyy-MM"));
			com_popup_event_time.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable change) {
					// Joins the event codes with "||". For example, ["11","12"] gives "11||12",
					// and an empty list gives "", so the time-only change goes out with no status
					// filter.
					String mEventStatus = "";
					for (int i = 0; i < mEventList.size(); i++) {
						if (i == 0) {
							mEventStatus = mEventList.get(i);
						}
						else {
							mEventStatus = mEventStatus + "||" + mEventList.get(i);
						}
					}
					String time = com_popup_event_time.getText().toString();
					// Posts the same payload as clickEventTextView, so changing the date refreshes
					// the event layer with the current status selection.
					EventBus.getDefault().post(new UpdateLayerEvent(LayerType.EVENT, mEventStatus, time));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		com_popup_event_situ1 = (TextView) mMenuView.findViewById(R.id.com_popup_event_situ1);
		com_popup_event_situ1.setOnClickListener(this);
		com_popup_event_situ2 = (TextView) mMenuView.findViewById(R.id.com_popup_event_situ2);
		com_popup_event_situ2.setOnClickListener(this);
		com_popup_event_type1 = (TextView) mMenuView.findViewById(R.id.com_popup_event_type1);
		com_popup_event_type1.setOnClickListener(this);
		com_popup_event_type2 = (TextView) mMenuView.findViewById(R.id.com_popup_event_type2);
		com_popup_event_type2.setOnClickListener(this);
		
		com_popup_illegal_map1 = (TextView) mMenuView.findViewById(R.id.com_popup_illegal_map1);
		com_popup_illegal_map1.setOnClickListener(this);
		com_popup_illegal_map2 = (TextView) mMenuView.findViewById(R.id.com_popup_illegal_map2);
		com_popup_illegal_map2.setOnClickListener(this);
		com_popup_illegal_map3 = (TextView) mMenuView.findViewById(R.id.com_popup_illegal_map3);
		com_popup_illegal_map3.setOnClickListener(this);
		com_popup_illegal_map4 = (TextView) mMenuView.findViewById(R.id.com_popup_illegal_map4);
		com_popup_illegal_map4.setOnClickListener(this);
		com_popup_illegal_map5 = (TextView) mMenuView.findViewById(R.id.com_popup_illegal_map5);
		com_popup_illegal_map5.setOnClickListener(this);
		com_popup_illegal_map6 = (TextView) mMenuView.findViewById(R.id.com_popup_illegal_map6);
		com_popup_illegal_map6.setOnClickListener(this);
		com_popup_illegal_map7 = (TextView) mMenuView.findViewById(R.id.com_popup_illegal_map7);
		com_popup_illegal_map7.setOnClickListener(this);
		
		// These two views use the plain toggle, not the illegal-status codes, so they send only
		// their own layer type.
		tv_illegal_map1 = (TextView) mMenuView.findViewById(R.id.com_popup_illeagal_map1);
		tv_illegal_map1.setOnClickListener(this);
		tv_illegal_map2 = (TextView) mMenuView.findViewById(R.id.com_popup_illeagal_map2);
		tv_illegal_map2.setOnClickListener(this);
		
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationRightFade);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体透明背景
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
					// y is measured inside mMenuView and compared with the top of pop_layout. A
					// release above that edge closes the popup and restores window brightness.
					// Returning true consumes every touch on the root view.
					public boolean onTouch(View v, MotionEvent event) {
						int height = mMenuView.findViewById(R.id.pop_layout)
								.getTop();
						int y = (int) event.getY();
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (y < height) {
								dismiss();
								setWindowAlpa(false);
							}
						}
						return true;
					}
				});
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Only the two base-map buttons post an event. This choice is not stored in mTypeList.
		switch (checkedId) {
		case R.id.base_layer_btn:
			// 电子地图
			EventBus.getDefault().post(new UpdateLayerEvent(LayerType.ERWEI));
			break;
		case R.id.image_layer_btn:
			EventBus.getDefault().post(new UpdateLayerEvent(LayerType.WEIXING));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Routes each view id to the handler for its group. The date field opens a picker instead
		// of toggling.
		switch (v.getId()) {
		case R.id.com_popup_spec_grid_map1:
			clickTextView(LayerType.SPEC_GRID, tv_spec_grid_map1);
			break;
		case R.id.com_popup_grid_map1:
			clickTextView(LayerType.AREA, tv_grid_map1);
			break;
		case R.id.com_popup_grid_map2:
			clickTextView(LayerType.STREEET, tv_grid_map2);
			break;
		case R.id.com_popup_grid_map3:
			clickTextView(LayerType.COMMUNITY, tv_grid_map3);
			break;
		case R.id.com_popup_grid_map4:
			clickTextView(LayerType.GRID, tv_grid_map4);
			break;
		case R.id.com_popup_base_map1:
			clickTextView(LayerType.DOORPLATE, tv_base_map1);
			break;
		case R.id.com_popup_base_map2:
			clickTextView(LayerType.BUILDLAYER, tv_base_map2);
			break;
		case R.id.com_popup_base_map3:
			clickTextView(LayerType.POI, tv_base_map3);
			break;
		case R.id.com_popup_base_map4:
			clickTextView(LayerType.ADDRESS, tv_base_map4);
			break;
		case R.id.com_popup_event_year:
			clickTimeTextView(LayerType.YEAR, com_popup_event_year);
			break;
		case R.id.com_popup_event_month:
			clickTimeTextView(LayerType.MONTH, com_popup_event_month);
			break;
		case R.id.com_popup_event_time:
			showDialog(mDataType);
			break;
		case R.id.com_popup_event_situ1:
			clickEventTextView(LayerType.WEIBANJIE, com_popup_event_situ1);
			break;
		case R.id.com_popup_event_situ2:
			clickEventTextView(LayerType.FINISHED, com_popup_event_situ2);
			break;
		case R.id.com_popup_event_type1:
			clickEventTextView(LayerType.SHESHI, com_popup_event_type1);
			break;
		case R.id.com_popup_event_type2:
			clickEventTextView(LayerType.SHIJIAN, com_popup_event_type2);
			break;
		case R.id.com_popup_illegal_map1:
			clickIllegalTextView(LayerType.NOWJ, com_popup_illegal_map1);
			break;
		case R.id.com_popup_illegal_map2:
			clickIllegalTextView(LayerType.REMOVED, com_popup_illegal_map2);
			break;
		case R.id.com_popup_illegal_map3:
			clickIllegalTextView(LayerType.PUNISHED, com_popup_illegal_map3);
			break;
		case R.id.com_popup_illegal_map4:
			clickIllegalTextView(LayerType.MODIFIED, com_popup_illegal_map4);
			break;
		case R.id.com_popup_illegal_map5:
			clickIllegalTextView(LayerType.BUILDING, com_popup_illegal_map5);
			break;
		case R.id.com_popup_illegal_map6:
			clickIllegalTextView(LayerType.BUILDED, com_popup_illegal_map6);
			break;
		case R.id.com_popup_illegal_map7:
			clickIllegalTextView(LayerType.MODIFIEDNO, com_popup_illegal_map7);
			break;
			
		case R.id.com_popup_illeagal_map1:
			clickTextView(LayerType.NONG, tv_illegal_map1);
			break;
		case R.id.com_popup_illeagal_map2:
			clickTextView(LayerType.PROPERTY, tv_illegal_map2);
			break;
		default:
			break;
		}
	}

	/**
	 * A generic on/off toggle. The posted event carries only the type and not whether it was
	 * turned on or off.
	 */
	private void clickTextView(LayerType type, TextView view) {
		if (isSelected(type)) {
			setChecked(view, false);
			mTypeList.remove(type);
		}
		else {
			setChecked(view, true);
			mTypeList.add(type);
		}
		EventBus.getDefault().post(new UpdateLayerEvent(type));
	}
	
	/**
	 * 事件
	 * @param type
	 * @param view
	 */
	private void clickEventTextView(LayerType type, TextView view) {
		// Maps each event filter to a code: FINISHED to "10", WEIBANJIE to "11", SHESHI to "12",
		// SHIJIAN to "13". The code list and mTypeList are updated together. The whole joined list
		// and the current date text are posted each time. For example, selecting WEIBANJIE and
		// then SHESHI posts "11||12".
		boolean isSelect = isSelected(type);
		if (isSelect) {
			if (type == LayerType.FINISHED) {
				mEventList.remove("10");
			}
			else if (type == LayerType.WEIBANJIE) {
				mEventList.remove("11");
			}
			else if (type == LayerType.SHESHI) {
				mEventList.remove("12");
			}
			else if (type == LayerType.SHIJIAN) {
				mEventList.remove("13");
			}
			setChecked(view, false);
			mTypeList.remove(type);
		}
		else {
			if (type == LayerType.FINISHED) {
				mEventList.add("10");
			}
			else if (type == LayerType.WEIBANJIE) {
				mEventList.add("11");
			}
			else if (type == LayerType.SHESHI) {
				mEventList.add("12");
			}
			else if (type == LayerType.SHIJIAN) {
				mEventList.add("13");
			}
			setChecked(view, true);
			mTypeList.add(type);
		}
		String mEventStatus = "";
		for (int i = 0; i < mEventList.size(); i++) {
			if (i == 0) {
				mEventStatus = mEventList.get(i);
			}
			else {
				mEventStatus = mEventStatus + "||" + mEventList.get(i);
			}
		}
		String time = com_popup_event_time.getText().toString();
		EventBus.getDefault().post(new UpdateLayerEvent(LayerType.EVENT, mEventStatus, time));
	}
	
	/**
	 * Year and month are mutually exclusive, and clicking the active one does nothing, so exactly
	 * one stays selected. A switch changes mDataType and resets the date text, and that reset
	 * triggers the watcher's event post.
	 */
	private void clickTimeTextView(LayerType type, TextView view) {
		if (!isSelected(type)) {
			if (type == LayerType.YEAR) {
				mDataType = 1;
				setChecked(com_popup_event_month, false);
				mTypeList.remove(LayerType.MONTH);
				com_popup_event_time.setText(DateUtils.getCurrentYear());
			}
			else {
				mDataType = 2;
				setChecked(com_popup_event_year, false);
				mTypeList.remove(LayerType.YEAR);
				try {
					com_popup_event_time.setText(DateUtils.getCurrentDate("yyyy-MM"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			setChecked(view, true);
			mTypeList.add(type);
		}
	}
	
	/**
	 * Illegal-status codes are REMOVED "3", PUNISHED "4", MODIFIED "6", BUILDING "1", BUILDED "2",
	 * MODIFIEDNO "5". NOWJ lives only in mTypeList and is sent as the boolean nowj.
	 */
	private void clickIllegalTextView(LayerType type, TextView view) {
		boolean isSelect = isSelected(type);
		if (isSelect) {
			if (type == LayerType.REMOVED) {
				mExitStatusList.remove("3");
			}
			else if (type == LayerType.PUNISHED) {
				mExitStatusList.remove("4");
			}
			else if (type == LayerType.MODIFIED) {
				mExitStatusList.remove("6");
			}
			else if (type == LayerType.BUILDING) {
				mExitStatusList.remove("1");
			}
			else if (type == LayerType.BUILDED) {
				mExitStatusList.remove("2");
			}
			else if (type == LayerType.MODIFIEDNO) {
				mExitStatusList.remove("5");
			}
			setChecked(view, false);
			mTypeList.remove(type);
		}
		else {
			if (type == LayerType.REMOVED) {
				mExitStatusList.add("3");
			}
			else if (type == LayerType.PUNISHED) {
				mExitStatusList.add("4");
			}
			else if (type == LayerType.MODIFIED) {
				mExitStatusList.add("6");
			}
			else if (type == LayerType.BUILDING) {
				mExitStatusList.add("1");
			}
			else if (type == LayerType.BUILDED) {
				mExitStatusList.add("2");
			}
			else if (type == LayerType.MODIFIEDNO) {
				mExitStatusList.add("5");
			}
			setChecked(view, true);
			mTypeList.add(type);
		}
		// mStatusList follows the coded statuses as a group. If none of the six is selected, "1"
		// and "2" are removed. Otherwise each is added once, with the contains checks preventing
		// duplicates.
		if (!(isSelected(LayerType.REMOVED) || isSelected(LayerType.PUNISHED)
				|| isSelected(LayerType.MODIFIED) || isSelected(LayerType.BUILDING)
				|| isSelected(LayerType.BUILDED) || isSelected(LayerType.MODIFIEDNO))) {
			mStatusList.remove("1");
			mStatusList.remove("2");
		}
		else {
			if (!mStatusList.contains("1")) {
				mStatusList.add("1");
			}
			if (!mStatusList.contains("2")) {
				mStatusList.add("2");
			}
		}
		// Example: selecting BUILDING and then REMOVED gives mStatus "1||2" and mExitStatus
		// "1||3". Clearing both gives "" for each.
		String mExitStatus = "";
		String mStatus = "";
		for (int i = 0; i < mStatusList.size(); i++) {
			if (i == 0) {
				mStatus = mStatusList.get(i);
			}
			else {
				mStatus = mStatus + "||" + mStatusList.get(i);
			}
		}
		for (int i = 0; i < mExitStatusList.size(); i++) {
			if (i == 0) {
				mExitStatus = mExitStatusList.get(i);
			}
			else {
				mExitStatus = mExitStatus + "||" + mExitStatusList.get(i);
			}
		}
		// NOWJ is read from mTypeList because it has no code in either status list.
		boolean nowj = isSelected(LayerType.NOWJ);
		EventBus.getDefault().post(new UpdateLayerEvent(LayerType.ILLEGAL, mStatus, mExitStatus, nowj));
	}

	/**
	 * A linear scan with identity comparison, which works because LayerType values are compared
	 * with ==, as elsewhere in this class.
	 */
	private boolean isSelected(LayerType type) {
		for (LayerType item : mTypeList) {
			if (item == type)
				return true;
		}
		return false;
	}

	/**
	 * 封装左侧菜单选中和非选中状态
	 * 
	 * @param tv
	 * @param checked
	 */
	private void setChecked(TextView tv, boolean checked) {
		// Only the look changes here. The view stores no selected flag, so mTypeList alone records
		// what is on.
		if (checked) {
			tv.setBackground(context.getResources().getDrawable(R.drawable.textveiw_style_selected_new));
			tv.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			tv.setBackground(context.getResources().getDrawable(R.drawable.textveiw_style_new));
			tv.setTextColor(context.getResources().getColor(R.color.black));
		}
	}
	
	/**
	 * The parameter hides the field of the same name. Value 1 maps to picker type "0" and 2 to
	 * "3". A value of 0 opens nothing, and any other value passes an empty type. The picker is
	 * given com_popup_event_time, so any text it writes there triggers the watcher from Init.
	 */
	private void showDialog(int mDataType){
		if (mDataType == 0 ) {
			return;
		}
		String date_type = "";
		if (mDataType == 1) {
			date_type = "0";
		}
		else if (mDataType == 2) {
			date_type = "3";
		}
		UIHelper.showDialogForTime(context, com_popup_event_time,true, date_type);
	}
	
	/**
	 * Replaces the list reference without copying it. It does not restyle any view or rebuild
	 * mEventList, mExitStatusList or mStatusList, so views and code lists keep their old state
	 * until clicked.
	 */
	public void setDatas(List<LayerType> typeList){
		 mTypeList = typeList;
	}
	
	/**
	 * Returns the live selection list, so changes made by the caller affect isSelected directly.
	 */
	public List<LayerType> getData(){
		 return mTypeList;
	}
	
	/**
	 * true fades the activity window's alpha from 1.0 to 0.5 and false fades it back, each over
	 * 400 ms. FLAG_DIM_BEHIND is set on every call.
	 */
	public void setWindowAlpa(boolean alpha){
		// 3.0以上的版本才支持
		if(Build.VERSION.SDK_INT < 11) return;
		final Activity activity = (Activity)context;
		final Window window = activity.getWindow();
		final WindowManager.LayoutParams lp = window.getAttributes();
		window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		ValueAnimator valueAnimator = null;
		if(alpha) {
			// The direction of the fade comes from the flag. The outside-touch handler in Init
			// calls this with false when it closes the popup.
			valueAnimator = ValueAnimator.ofFloat(1.0f, 0.5f);
		}else {
			valueAnimator = ValueAnimator.ofFloat(0.5f,1.0f);
		}
		valueAnimator.setDuration(400);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame writes the animated value into the shared LayoutParams and reapplies
				// it, because changing lp alone does not update the window.
				float animatorValue = (Float) animation.getAnimatedValue();
				lp.alpha = animatorValue;
				window.setAttributes(lp);
			}
		});
		valueAnimator.start();
	}
}
