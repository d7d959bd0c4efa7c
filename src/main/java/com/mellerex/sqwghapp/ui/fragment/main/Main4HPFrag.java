/*
 * Home screen fragment that shows a seven-entry menu grid and reacts to results returned to it.
 * onCreate parses the string stored by newInstance as JSON into nuMap, and onCreateView builds one
 * grid item per label in strs for MainGridAdapter. onActivityResult drives two flows. Results for
 * REQUEST_CODE reset the inspection label and stop the tracking service that startLocation
 * started. An identity-card result stores the card data and opens a bottom popup through
 * showPopuWindow.
 */
package com.mellerex.sqwghapp.ui.fragment.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.MainGridAdapter;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.mellerex.sqwghapp.entity.cmd.CmdInspectionRecord;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.service.CmdTraceInfoService;
import com.mellerex.sqwghapp.ui.activity.login.Login4HPActivity;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.ui.widget.AddTagGridView;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 移动版首页
 * **/
 public class Main4HPFrag extends BaseUIFragmentForV4 implements View.OnClickListener {

	private SharedPreferences mPreferences;
	private Context mContext = null;
	private TextView mInspectionText_name = null;
    /**
     * True while an inspection is running; both REQUEST_CODE branches of onActivityResult set it
     * back to false.
     */
    private Boolean isInspectionIng =false;
    private ProgressDialog mDialog = null;
    private CmdInspectionRecord mCmdInspectionRecord = null;
    private AddTagGridView mGridView_Main;
	
	/**
	 * Argument key shared by newInstance, which stores the parameter, and onCreate, which reads it
	 * back as a string.
	 */
	public static String key1 = "key1";
	
	/**
	 * Stays an empty map unless onCreate finds a non-empty string under key1 to parse.
	 */
	private Map<String,Object> nuMap = new HashMap<String,Object>();
	/**
	 * The value is stored with putSerializable but read with getString; since it is a String
	 * either way, onCreate gets the same text back and parses it as a JSON object.
	 */
	public static Main4HPFrag newInstance(String param1) {
		Main4HPFrag fragment = new Main4HPFrag();
		Bundle args = new Bundle();
		args.putSerializable(key1, param1);
		fragment.setArguments(args);
		return fragment;
	}
	public Main4HPFrag() {
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			String json = getArguments().getString(key1);
			if(!StringUtils.isEmpty(json)){
				// The TypeToken carries the generic Map<String,Object> type at runtime, so the
				// JSON is read as a map of keys to values.
				nuMap = (Map<String,Object>) GSONUtils.fromJson(json,new TypeToken<Map<String,Object>>(){}.getType());
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.frag_main_home_hp, container, false);
		mContext = getActivity();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mDialog = new ProgressDialog(mContext);
		mGridView_Main = (AddTagGridView)contentView.findViewById(R.id.grid_main);
		// strs and gridList are initialised as fields before onCreateView runs, so the loop never
		// sees a null array. gridList is cleared first, so a second view creation on the same
		// instance does not add the seven items again.
		gridList.clear();
		for(String s : strs){
			MenuPotSelection mps = new MenuPotSelection();
			mps.setName(s);
			// Each label is matched by exact string to its icon; a label outside the listed seven
			// falls to the final else and gets the event-report icon.
			if(s.equals("流动人口")){
				mps.setResId(R.drawable.frag_main_recurrent);
			}else if(s.equals("出租屋")){
				mps.setResId(R.drawable.frag_main_rentalhouse);
			}else if(s.equals("违停车辆")){
				mps.setResId(R.drawable.frag_main_illegalcar);
			}else if(s.equals("事件管理")){
				mps.setResId(R.drawable.frag_main_eventmanage);
			}else if(s.equals("身份证识别")){
				mps.setResId(R.drawable.frag_main_idcard);
			}else if(s.equals("车牌识别")){
				mps.setResId(R.drawable.frag_main_carscan);
			}else if(s.equals("事件上报")){
				mps.setResId(R.drawable.frag_main_eventcommit);
			}else {
				mps.setResId(R.drawable.frag_main_eventcommit);
			}
			gridList.add(mps);
		}
		MainGridAdapter mga = new MainGridAdapter(mContext, gridList, R.layout.com_main_grid);
		mGridView_Main.setAdapter(mga);
		return contentView;
	}
	/**
	 * These labels are also the keys of the icon if-chain in onCreateView, so renaming one here
	 * needs the matching string there changed too.
	 */
	private String  strs[] = new String[]{"流动人口","出租屋","违停车辆",
			"事件管理","身份证识别","车牌识别","事件上报"};
	private List<MenuPotSelection> gridList = new ArrayList<MenuPotSelection>();
	
	
	@Override
	public void onClick(View v) {
		// No view id has a case, so clicks on views using this listener, including the popup
		// buttons, reach default and do nothing.
		switch (v.getId()) {
		
		default:
			break;
		}
	}
	/**
	 * Starts with no component, which lets stopLocation tell whether startLocation has built the
	 * service Intent yet.
	 */
	Intent service = new Intent();
/**
 * 开启位置服务，进行定位
 */
private void startLocation(){
	// The user id comes from the application's login state and the record id from
	// mCmdInspectionRecord, which must be set before this runs; both go to CmdTraceInfoService as
	// extras.
	AppContext appContext = (AppContext)getActivity().getApplication();
	 String userId = appContext.getLoginUid();
	 service = new Intent(getActivity(), CmdTraceInfoService.class);
	 service.putExtra("userId", userId);
	 service.putExtra("recordId", mCmdInspectionRecord.getId());
     getActivity().startService(service);
}

private void stopLocation(){
	 // Only the Intent built by startLocation names a component, so a stop before any start skips
	 // stopService.
	 if(service.getComponent() != null){
		 getActivity().stopService(service);
	 }
}
	
    private static int REQUEST_CODE = 112;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK for REQUEST_CODE ends the inspection and returns early, so that result cannot
		// also reach the identity-card branch.
		if(requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK){
			mInspectionText_name.setText("巡查打卡");
			mInspectionText_name.setTextColor(Color.BLACK);
			isInspectionIng = false;
			stopLocation();//停止定位
			return;
		}
		// Result code -2 for the same request also ends the inspection, then opens the login
		// screen with return set to "-1" and finishes the host activity.
		if(requestCode == REQUEST_CODE && resultCode ==Integer.parseInt("-2")){
			mInspectionText_name.setText("巡查打卡");
			mInspectionText_name.setTextColor(Color.BLACK);
			isInspectionIng = false;
			stopLocation();//停止定位
			Intent loginIntent = new Intent(getActivity(), Login4HPActivity.class);
			loginIntent.putExtra("return", "-1");
			startActivity(loginIntent);
		    getActivity().finish();
		}else if(resultCode==ARecognize.RESULT_CODE_OK){
			idCardVo = (IdCardVo)data.getSerializableExtra("id_card_vo");
			headImgPath  = data.getStringExtra("head_path");
			showPopuWindow();
		}
	}

	@Override
	public void onResume() {
		 
		super.onResume();
	}
	private String headImgPath;
	private IdCardVo idCardVo;
	private void showPopuWindow() { 
			// 一个自定义的布局，作为显示的内容
	        View contentView = LayoutInflater.from(mContext).inflate(
	                R.layout.com_popup, null);
	        // lp is the window's attributes object: alpha 0.3 dims the activity behind the popup,
	        // and the dismiss listener sets the same object back to 1.
	        final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes(); 
	        lp.alpha = 0.3f;
	        getActivity().getWindow().setAttributes(lp); 
	        // 设置按钮的点击事件
	        popupWindow = new PopupWindow(contentView,
	                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	
	        popupWindow.setFocusable(true);
	        TextView addBtn1,addBtn2,addBtn3,addBtn4;
	        addBtn1 = (TextView) contentView.findViewById(R.id.com_popup_button1);
	        addBtn1.setText("户籍人口");
	        addBtn1.setOnClickListener(this);
	        addBtn2 = (TextView) contentView.findViewById(R.id.com_popup_button2);
	        addBtn2.setText("流动人口");
	        addBtn2.setOnClickListener(this);
	        addBtn3 = (TextView) contentView.findViewById(R.id.com_popup_button3);
	        addBtn3.setText("境外人口");
	        addBtn3.setOnClickListener(this);
	        // The third option is labelled but hidden, leaving two choices plus cancel.
	        addBtn3.setVisibility(View.GONE);
	        addBtn4 = (TextView) contentView.findViewById(R.id.com_popup_cancel);
	        addBtn4.setText("取消");
	        addBtn4.setOnClickListener(this);
	        // Returning false lets the popup process the touch itself, so tapping outside can
	        // still dismiss it.
	        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	
	                Log.i("PopupDemo", "onTouch : ");
	
	                return false;
	                // 这里如果返回true的话，touch事件将被拦截
	                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
	            }
	        });
	
	        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
	        popupWindow.setBackgroundDrawable(new BitmapDrawable());
	        // 设置好参数之后再show
	        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0); 
	        // The listener is attached right after showAtLocation on the same thread, before any
	        // user dismissal can be handled, so closing the popup restores full opacity.
	        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() { 
					lp.alpha = 1f;
			        getActivity().getWindow().setAttributes(lp); 
				}
			});
	    }

	private PopupWindow popupWindow;
}
