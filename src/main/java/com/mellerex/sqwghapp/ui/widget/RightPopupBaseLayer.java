/*
 * Builds a right-side popup from the activity_arcgis_base_layer layout that lets the user choose
 * map layers and publishes each choice on the default EventBus as an UpdateLayerEvent. The radio
 * group switches between two base layers, while each TextView toggles one layer on or off.
 * Selected layers are kept in mTypeList, which drives both the highlighted style and the
 * isSelected checks. The illegal-building toggles also keep two status lists and send them as
 * joined strings. setWindowAlpa fades the host activity's window dimming in or out.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.eventbus.UpdateLayerEvent;
import com.mellerex.sqwghapp.service.LayerType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RightPopupBaseLayer extends PopupWindow implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

	/**
	 * Holds the Activity passed to the constructor, so the cast to Activity in setWindowAlpa
	 * always succeeds.
	 */
	private Context context;
	private View mMenuView;
	private RadioGroup mRadioGroup;
	
	private TextView tv_grid_map1,tv_grid_map2,tv_grid_map3;
	private TextView tv_spec_grid_map1,tv_base_map3;
	private TextView  tv_base_map1,tv_base_map2,tv_base_map4,tv_grid_map4;
	private TextView com_popup_illegal_map2,com_popup_illegal_map1,com_popup_illegal_map3;
	private TextView com_popup_illegal_map4,com_popup_illegal_map5,com_popup_illegal_map6,com_popup_illegal_map7;
	private TextView tv_illegal_map1,tv_illegal_map2;

	private LinearLayout ll_theme,ll_illegal;

	/**
	 * Host tag from the constructor: "citypart" or "illegal" reveals ll_theme, and only "illegal"
	 * also reveals ll_illegal. For any other value, those sections keep the visibility the layout
	 * gives them.
	 */
	private String mWhere;
	
	/**
	 * 选中任一违建图层时存储的状态值
	 */
	private List<String> mStatusList = new ArrayList<String>();
	/**
	 * 用于存储已退出的状态 
	 */
	private List<String> mExitStatusList = new ArrayList<String>();
	
	/**
	 * Layers currently toggled on, in click order. Each type appears at most once, because the
	 * click handlers add a type only when isSelected returns false for it.
	 */
	private List<LayerType> mTypeList = new ArrayList<LayerType>();

	/**
	 * Everything is built in Init, so the popup is ready to show once the constructor returns.
	 */
	public RightPopupBaseLayer(Activity context,String where) {
		super(context);
		this.context = context;
		this.mWhere = where;

		Init();
	}

	private void Init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflates with no parent because setContentView below attaches the view to the popup
		// window.
		mMenuView = inflater.inflate(R.layout.activity_arcgis_base_layer, null);
		
		mRadioGroup = (RadioGroup) mMenuView.findViewById(R.id.layer_change_group);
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
		
		com_popup_illegal_map1=(TextView) mMenuView.findViewById(R.id.com_popup_illegal_map1);
		com_popup_illegal_map1.setOnClickListener(this);
		com_popup_illegal_map2=(TextView) mMenuView.findViewById(R.id.com_popup_illegal_map2);
		com_popup_illegal_map2.setOnClickListener(this);
		com_popup_illegal_map3=(TextView) mMenuView.findViewById(R.id.com_popup_illegal_map3);
		com_popup_illegal_map3.setOnClickListener(this);
		com_popup_illegal_map4=(TextView) mMenuView.findViewById(R.id.com_popup_illegal_map4);
		com_popup_illegal_map4.setOnClickListener(this);
		com_popup_illegal_map5=(TextView) mMenuView.findViewById(R.id.com_popup_illegal_map5);
		com_popup_illegal_map5.setOnClickListener(this);
		com_popup_illegal_map6=(TextView) mMenuView.findViewById(R.id.com_popup_illegal_map6);
		com_popup_illegal_map6.setOnClickListener(this);
		com_popup_illegal_map7=(TextView) mMenuView.findViewById(R.id.com_popup_illegal_map7);
		com_popup_illegal_map7.setOnClickListener(this);
		
		tv_illegal_map1=(TextView) mMenuView.findViewById(R.id.com_popup_illeagal_map1);
		tv_illegal_map1.setOnClickListener(this);
		tv_illegal_map2=(TextView) mMenuView.findViewById(R.id.com_popup_illeagal_map2);
		tv_illegal_map2.setOnClickListener(this);
		
		
		ll_theme = (LinearLayout) mMenuView.findViewById(R.id.ll_theme);
		ll_illegal = (LinearLayout) mMenuView.findViewById(R.id.ll_illegal);
		
		// Both checks read mWhere, which the constructor set before calling Init.
		if ("citypart".equals(mWhere) || "illegal".equals(mWhere)) {
			ll_theme.setVisibility(View.VISIBLE);
		}
		if ("illegal".equals(mWhere)) {
			ll_illegal.setVisibility(View.VISIBLE);
		}
		
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationRightFade);
		
		// The popup wraps its content in width but fills the parent's height, matching a panel
		// that slides in from the right. Focusable lets it take key and touch focus while shown.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setHeight(WindowManager.LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		
		// Fully transparent background, so only the inflated layout draws anything visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 为弹出窗体设置背景
		this.setBackgroundDrawable(dw);
		// 为弹出窗体View设置触摸监听
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Finds pop_layout's top through getTop and compares it with the touch's y inside
				// mMenuView. A finger lifted above that top counts as a tap outside the panel.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 判断手势结束位置是否超过原始目标，如果是则结束
					if (y < height) {
						// Hides the popup, then runs setWindowAlpa(false) so the activity's
						// dimming animates back from 0.5 to 1.0.
						dismiss();
						setWindowAlpa(false);
					}
				}
				// Returns true for every event, so the root view consumes all touches that reach
				// it, including those inside the panel.
				return true;
			}
		});
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// Sends ERWEI or WEIXING for the two known buttons, each with the value 10. Any other
		// checked id sends nothing.
		switch (checkedId) {
		case R.id.base_layer_btn:
			EventBus.getDefault().post(new UpdateLayerEvent(LayerType.ERWEI, 10));
			break;
		case R.id.image_layer_btn:
			EventBus.getDefault().post(new UpdateLayerEvent(LayerType.WEIXING, 10));
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Maps each clicked view id to a layer type. The seven com_popup_illegal_map views go
		// through clickIllegalTextView, which builds status strings. All other views, including
		// the two com_popup_illeagal_map points, go through clickTextView.
		switch (v.getId()) {
		
		case R.id.com_popup_spec_grid_map1:
			clickTextView(LayerType.SPEC_GRID,tv_spec_grid_map1);
			break;
			
		case R.id.com_popup_base_map1:
			clickTextView(LayerType.DOORPLATE,tv_base_map1);
			break;
		case R.id.com_popup_base_map2:
			clickTextView(LayerType.BUILDLAYER,tv_base_map2);
			break;			
		case R.id.com_popup_base_map3:
			clickTextView(LayerType.POI,tv_base_map3);
			break;
		case R.id.com_popup_base_map4:
			clickTextView(LayerType.ADDRESS,tv_base_map4);
			break;
		case R.id.com_popup_grid_map1:
			clickTextView(LayerType.AREA,tv_grid_map1);
			break;
		case R.id.com_popup_grid_map2:
			clickTextView(LayerType.STREEET,tv_grid_map2);
			break;
		case R.id.com_popup_grid_map3:
			clickTextView(LayerType.COMMUNITY,tv_grid_map3);
			break;
		case R.id.com_popup_grid_map4:
			clickTextView(LayerType.GRID,tv_grid_map4);
			break;
		case R.id.com_popup_illegal_map1://未经解决
			clickIllegalTextView(LayerType.NOWJ,com_popup_illegal_map1);
			
			break;
		case R.id.com_popup_illegal_map2://已拆除清理
			clickIllegalTextView(LayerType.REMOVED,com_popup_illegal_map2);
			
			break;
		case R.id.com_popup_illegal_map3://已罚款
			clickIllegalTextView(LayerType.PUNISHED,com_popup_illegal_map3);
			
			break;
		case R.id.com_popup_illegal_map4://已改正
			clickIllegalTextView(LayerType.MODIFIED,com_popup_illegal_map4);
			
			break;
		case R.id.com_popup_illegal_map5://在建
			clickIllegalTextView(LayerType.BUILDING,com_popup_illegal_map5);
			
			break;
		case R.id.com_popup_illegal_map6://已建
			clickIllegalTextView(LayerType.BUILDED,com_popup_illegal_map6);
			
			break;
		case R.id.com_popup_illegal_map7://已改正状态未确定
			clickIllegalTextView(LayerType.MODIFIEDNO,com_popup_illegal_map7);
			
			break;
		case R.id.com_popup_illeagal_map1://农村点位
			clickTextView(LayerType.NONG,tv_illegal_map1);
			
			break;
		case R.id.com_popup_illeagal_map2://物业点位
			clickTextView(LayerType.PROPERTY,tv_illegal_map2);
			
			break;

		default:
			break;
		}
		
	}
	
	
	/**
	 * Toggles one illegal-building layer and then recomputes the whole filter from scratch. NOWJ
	 * has no branch in the chains below, so it changes only mTypeList and the need_jj flag.
	 */
	private void clickIllegalTextView(LayerType layerType,TextView tv){
		boolean isChecked = isSelected(layerType);
		
		if(isChecked){
			//如果选中，需要取消选中
			if(layerType == LayerType.REMOVED){
				mExitStatusList.remove("3");
			}else if(layerType == LayerType.PUNISHED){
				mExitStatusList.remove("4");
			}else if(layerType == LayerType.MODIFIED){
				mExitStatusList.remove("6");
			}else if(layerType == LayerType.BUILDING){//在建
				mExitStatusList.remove("1");
			}else if(layerType == LayerType.BUILDED){//已建
				mExitStatusList.remove("2");
			}else if(layerType == LayerType.MODIFIEDNO	){//改正未确认
				mExitStatusList.remove("5");
			}
			// The style and mTypeList must change together. The isSelected checks after this block
			// read mTypeList, so they already see the new state.
			setChecked(tv, false);
			mTypeList.remove(layerType);
			
		}else{
			if(layerType == LayerType.REMOVED){
				mExitStatusList.add("3");
			}else if(layerType == LayerType.PUNISHED){
				mExitStatusList.add("4");
			}else if(layerType == LayerType.MODIFIED){
				mExitStatusList.add("6");
			}else if(layerType == LayerType.BUILDING){//在建
				mExitStatusList.add("1");
			}else if(layerType == LayerType.BUILDED){//已建
				mExitStatusList.add("2");
			}else if(layerType == LayerType.MODIFIEDNO	){//改正未确认
				mExitStatusList.add("5");
			}
			setChecked(tv, true);
			mTypeList.add(layerType);
		}

		/**
		 * status
		 * 1在建
		 * 2已建
		 * */
		if(isSelected(LayerType.REMOVED) || isSelected(LayerType.PUNISHED) || isSelected(LayerType.MODIFIED)||isSelected(LayerType.BUILDING)||isSelected(LayerType.BUILDED)||isSelected(LayerType.MODIFIEDNO)){
			// Runs when at least one of the six status layers is on. The contains checks keep "1"
			// and "2" from being added twice across repeated clicks.
			if(!mStatusList.contains("1")){
				mStatusList.add("1");
			}
			if(!mStatusList.contains("2")){
				mStatusList.add("2");
			}
		}else{
			// Once none of the six is on, both codes are dropped. mStatusList then becomes empty
			// and status becomes "".
			mStatusList.remove("1");
			mStatusList.remove("2");
		}
		
		// Joins with "||" and leaves no separator at the ends. For example, clicking REMOVED and
		// then PUNISHED gives mExitStatusList ["3","4"] and exitStatus "3||4". mStatusList is
		// ["1","2"] and status "1||2". If only NOWJ is on, both strings are "" and need_jj is
		// true.
		String status = "";
		for (int i = 0; i < mStatusList.size(); i++) {
			if(i == 0){
				status = mStatusList.get(i);
			}else{
				status += "||" + mStatusList.get(i);
			}
		}
		
		String exitStatus = "";
		for (int i = 0; i < mExitStatusList.size(); i++) {
			if(i == 0){
				exitStatus = mExitStatusList.get(i);
			}else{
				exitStatus += "||" + mExitStatusList.get(i);
			}
		}
		
		/** 未经解决 是不是点亮
		 * 发送：状态、退出状态、未经解决是否被选中
		 * */
		boolean need_jj = isSelected(LayerType.NOWJ);
		
		// Always sends LayerType.ILLEGAL, whichever view was clicked, so the receiver gets the
		// full current filter rather than the single change.
		EventBus.getDefault().post( new UpdateLayerEvent(LayerType.ILLEGAL, status, exitStatus,need_jj, 10) );
	}
	
	/**
	 * Toggles a single layer's style and membership in mTypeList.
	 */
	private void clickTextView(LayerType layerType,TextView tv){
		
		/** Textview click
		 * 1 判断层 是否被选中
		 *   如果被选中，恢复默认样式，并从存储队列中删除
		 *   如果没有选中，设置为选中样式，并存储之
		 * */
		
		boolean isChecked = isSelected(layerType);
		
		if(isChecked){
			//如果选中，需要取消选中
			setChecked(tv, false);
			mTypeList.remove(layerType);
			
		}else{
			setChecked(tv, true);
			mTypeList.add(layerType);
		}
		
		// Posts on both turning on and turning off, and the event carries only the layer type. The
		// new state can be read through getData or by tracking the toggles.
		EventBus.getDefault().post( new UpdateLayerEvent(layerType, 10) );
	
	}
	
	/**
	 * 是否已经选中了
	 * @param layerType
	 * @return
	 */
	private boolean isSelected(LayerType layerType){
		
		// Linear scan with ==, which works here because LayerType values are compared by identity.
		for (LayerType type : mTypeList) {
			if(type == layerType){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 改变 选中状态
	 * @param tv
	 * @param checked
	 */
	@SuppressWarnings("deprecation")
	private void setChecked(TextView tv,boolean checked){
		
		// Swaps the background drawable and text color together, so the view's look always matches
		// its membership in mTypeList.
		if(checked){
			//选中
			tv.setBackground(context.getResources().getDrawable(R.drawable.textveiw_style_selected_new));
			tv.setTextColor(context.getResources().getColor(R.color.white));
		}else{
			//未选中
			tv.setBackground(context.getResources().getDrawable(R.drawable.textveiw_style_new));
			tv.setTextColor(context.getResources().getColor(R.color.black));
		}
	}
	
	/**
	 * 获取已选中的图层
	 * @return 已选中图层列表
	 */
	public List<LayerType> getData(){
		// Returns the field itself, so callers share the live list and see later toggles.
		return mTypeList;
	}
	
	
	
	/**
	 * Animates the host activity window's alpha over 400 ms. show=true fades from 1.0 to 0.5, and
	 * show=false fades from 0.5 back to 1.0.
	 */
	public void setWindowAlpa(boolean show){
		
		// ValueAnimator exists only from API level 11, so older platforms skip the effect
		// entirely.
		if(Build.VERSION.SDK_INT < 11){
			return;
		}
		
		final Window window = ((Activity)context).getWindow();
		
		// The LayoutParams object is fetched once and changed on every frame. FLAG_DIM_BEHIND is
		// set on each call, whichever direction is chosen.
		final WindowManager.LayoutParams lp = window.getAttributes();
		window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		ValueAnimator animator;
		
		if (show) {
			animator = ValueAnimator.ofFloat(1.0f, 0.5f);
		}else{
			animator = ValueAnimator.ofFloat(0.5f, 1.0f);
		}
		
		animator.setDuration(400);
		
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				
				// Each frame writes the current animated value into lp.alpha and reapplies the
				// params, so the window updates step by step.
				float alpha = (Float) animation.getAnimatedValue();
				lp.alpha = alpha;
				
				window.setAttributes(lp);
			}
		});
		
		animator.start();
		
	}
	
	
}
