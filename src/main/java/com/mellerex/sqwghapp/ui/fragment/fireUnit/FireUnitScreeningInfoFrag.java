/*
 * Builds a filter form for fire units (grid, unit name, unit code, security level), refills it
 * from the previous filter's JSON, and on search asks the host activity to show a filtered list.
 * onCreate copies the factory arguments into fields. onCreateView then runs initView to find and
 * label the form rows, initData to restore their values, and initEvent to attach the grid picker
 * and the search button. onClick collects the inputs into mScreendata. It passes a list fragment
 * that matches mState, together with a new screening fragment carrying the serialised filter, to
 * switchFragment.
 */
package com.mellerex.sqwghapp.ui.fragment.fireUnit;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.ui.activity.fireUnit.FireUnitInquireActivity;
import com.mellerex.sqwghapp.ui.activity.fireUnit.FireUnitOfflineInquireActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* @ClassName: FireUnitScreeningInfoFrag 
* @Description: 消防单位数据筛选界面
*
 */
public class FireUnitScreeningInfoFrag extends Fragment implements
		View.OnClickListener {
	/**
	 * Bundle keys used by newinstance; onCreate reads the same keys as string literals, so both
	 * places must change together.
	 */
	public static final String ARG_NAME = "name";
	public static final String ARG_CODE = "code";
	public static final String ARG_LEVEL = "level";
	public static final String ARG_GRIDCODE = "gridCode";
	public static final String ARG_WH = "wh";
	public static final String ARG_STATE = "state";
	public static final String ARG_SCREENCHECK = "screenCheck";
	/**
	 * Values of mState that choose which list fragment and host activity a search goes to; any
	 * other value makes a search only update screencheck.
	 */
	public static final String FIRE_STATE_OFFLINE = "offline";
	public static final String FIRE_STATE_NORMAL = "normal";

	private View view; // 根视图实例
	private Context mContext; // 上下文对象
	private Button mScreening_search; //查询按钮
	
	private View mScreening_Code; //单位编码
	private View mScreening_GridCode; //所属网格
	private View mScreening_Name; //单位名称
	private View mScreening_Level; //安全状态
	
	private EditText mEditText_gridCode; //所属网格输入框
	private EditText mEditText_name; //单位名称输入框
	private EditText mEditText_code; //单位编码输入框
	
	private List<SelectionItem> mListItem_SecurityLevel; //安全状态数据
	
	private Spinner mSpinner_level; //安全状态选择框
	
	/**
	 * Starts with empty strings from initScreenData; onClick overwrites each key, stores wh as a
	 * boolean and adds state.
	 */
	private JSONObject mScreendata; // 筛选条件
	private String mState; // 消防单位的状态(联网、离线)

	private String condition_name = "";
	private String condition_code;
	private String condition_level;
	private String condition_gridCode;
	
	/**
	 * Not changed here; it is only passed on to the normal list fragment and stored in the JSON.
	 */
	private boolean isWH = false;
	/**
	 * The serialised mScreendata from the previous search; initData parses it to refill the form.
	 */
	private String screencheck;

	/**
	 * 
	* @Title: newinstance 
	* @Description: 创建筛选实例  
	* @param gridCode 网格号 
	* @param code 单位编码
	* @param name 单位名称 
	* @param level 安全状态
	* @param isWH 
	* @param state 消防单位的状态(联网、离线)
	* @param screenCheck 上次的筛选条件
	* @return FireUnitScreeningInfoFrag    返回类型  
	 */
	public static FireUnitScreeningInfoFrag newinstance(String gridCode,
			String code, String name, String level, boolean isWH,
			String  state, String screenCheck) {

		// Each string goes under its ARG_* key, and the boolean goes under ARG_WH.
		FireUnitScreeningInfoFrag mScreenFragment = new FireUnitScreeningInfoFrag();
		Bundle bundle = new Bundle();
		bundle.putString(ARG_GRIDCODE, gridCode);
		bundle.putString(ARG_CODE, code);
		bundle.putString(ARG_NAME, name);
		bundle.putString(ARG_LEVEL, level);
		bundle.putString(ARG_SCREENCHECK, screenCheck);
		bundle.putBoolean(ARG_WH, isWH);
		bundle.putString(ARG_STATE, state);
		mScreenFragment.setArguments(bundle);
		return mScreenFragment;

	}

	/**
	 * 
	* <p>Title: onCreate</p>  
	* <p>Description:   
	* 处理业务逻辑：参数初始化 
	* </p>
	* @param savedInstanceState
	* 
	* @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this.getActivity();

		// Without arguments the conditions keep their defaults and mState stays null, so a search
		// switches to no list.
		Bundle mBundle = this.getArguments();
		if (mBundle != null) {
			condition_name = mBundle.getString("name");
			condition_code = mBundle.getString("code");
			condition_gridCode = mBundle.getString("gridCode");

			condition_level = mBundle.getString("level");

			screencheck = mBundle.getString("screenCheck");
			isWH = mBundle.getBoolean("wh");

			mState = mBundle.getString("state");
		}
	}

	/**
	 * 
	* <p>Title: onCreateView</p>  
	* <p>Description: 加载布局  </p>
	* @param inflater
	* @param container
	* @param savedInstanceState
	* @return 
	* @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = this.getActivity();
		view = inflater.inflate(R.layout.frag_fireunit_screening, container,
				false);
		// initView has to run before initData and initEvent, because both use the views it finds.
		initView();
		initData();
		initEvent();
		return view;

	}

	/**
	 * 
	* @Title: initView 
	* @Description: 初始化界面
	* @return void    返回类型  
	 */
	private void initView() {
		/*** 初始化控件  ***/
		 mScreening_GridCode = view.findViewById(R.id.frag_fireunit_screening_gridcode); //所属网格
		 mScreening_Name = view.findViewById(R.id.frag_fireunit_screening_name); //单位名称
		 mScreening_Code = view.findViewById(R.id.frag_fireunit_screening_code); //单位编码
		 mScreening_Level = view.findViewById(R.id.frag_fireunit_screening_level); //安全状态
		 mScreening_search = (Button) view.findViewById(R.id.frag_fireunit_screening_search); //查询按钮
		 
		 mEditText_gridCode = (EditText) mScreening_GridCode.findViewById(R.id.item_content); //所属网格输入框
		 // The grid field is not focusable, so it cannot be typed into and only acts as a tap
		 // target that opens the grid dialog.
		 mEditText_gridCode.setFocusable(false);
		 mEditText_gridCode.setHint("\u8bf7\u9009\u62e9");
		 mEditText_gridCode.setBackgroundColor(Color.WHITE);
	     mEditText_gridCode.setPadding(0, 0, 10, 0);
	     
	     TextView mTextView_Gridunit = (TextView) mScreening_GridCode.findViewById(R.id.item_unit);
	     // The unit view is shown with an arrow background so the grid field looks like a
	     // dropdown.
	     mTextView_Gridunit.setVisibility(View.VISIBLE);
	     mTextView_Gridunit.setBackgroundResource(R.drawable.spinner_background_arrow);
		 
		 mEditText_name = (EditText) mScreening_Name.findViewById(R.id.item_content); //单位名称输入框
		 mEditText_code = (EditText) mScreening_Code.findViewById(R.id.item_content); //单位编码输入框
		 
		 mListItem_SecurityLevel = SysParamDao.getInstance().getParamListByCode("security_level");
		 // A placeholder with an empty code is inserted at index 0; onClick treats spinner
		 // position 0 as no security-level filter.
		 mListItem_SecurityLevel.add(0, new SelectionItem("", "\u8bf7\u9009\u62e9", ""));
		 
		 mSpinner_level = (Spinner) mScreening_Level.findViewById(R.id.item_spinner); //选择安全状态下拉框
		 
		 UIHelper.setSpinnerAdaterGravatyRight(mSpinner_level, mListItem_SecurityLevel, mContext, 0);
		
		 setViewNameConfig(mScreening_GridCode, "\u6240\u5c5e\u7f51\u683c");
		 setViewNameConfig(mScreening_Name, "\u5355\u4f4d\u540d\u79f0");
		 setViewNameConfig(mScreening_Code, "\u5355\u4f4d\u7f16\u7801");
		 setViewNameConfig(mScreening_Level, "\u5b89\u5168\u72b6\u6001");
		 
		 setItemSignInvisival(mScreening_GridCode);
		 setItemSignInvisival(mScreening_Name);
		 setItemSignInvisival(mScreening_Code);
		 setItemSignInvisival(mScreening_Level);
		 
	}
	
	/** 
	* @Title: setViewNameConfig 
	* @Description: 设置itemview名称
	* @param parent 
	* @param configName 
	* @return void    返回类型  
	*/
	private void setViewNameConfig(View parent, String configName) {
		// Labels a form row through its item_name child; a null name or a missing child leaves the
		// row unchanged.
		TextView text = (TextView) parent.findViewById(R.id.item_name);
		if (configName != null && text != null) {
			text.setText(configName);
		}
	}
	/**
	 * 
	* @Title: setItemSignInvisival 
	* @Description: 隐藏编辑框前面的 “*” 
	* @param parent
	* @return void    返回类型  
	 */
	private void setItemSignInvisival(View parent) {
		// INVISIBLE rather than GONE keeps the space of the mark, so all rows stay aligned.
		TextView signView = (TextView) parent.findViewById(R.id.item_sign);
		if (null != signView) {
			signView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 
	* @Title: initData 
	* @Description: 显示上次的筛选条件 
	* @return void    返回类型  
	 */
	private void initData() {
		// The blank JSON is created first, so onClick always has an object to write into even when
		// nothing is restored.
		initScreenData();
		try {
			if (StringUtils.isEmpty(screencheck)) {
				// 筛选内容显示为空
			} else {
				// 显示上次筛选的内容
				JSONObject jb = new JSONObject(screencheck);
				
				mEditText_name.setText(jb.getString("name"));
				mEditText_code.setText(jb.getString("code"));
				// The level is restored by its code through UIHelper.setSpinnerSelection; an empty
				// code leaves the placeholder selected.
				condition_level = jb.getString("level");
				if(!StringUtils.isEmpty(condition_level)) {
					UIHelper.setSpinnerSelection(mSpinner_level, mListItem_SecurityLevel, condition_level);
				}
				
				condition_gridCode = jb.getString("gridCode");
				if (!StringUtils.isEmpty(condition_gridCode)) {
					// The JSON stores only the grid code, so the display name is looked up in the
					// local grid table.
					SysGrid grid = SysGridDao.getInstance().getGridByCODE(condition_gridCode);
					mEditText_gridCode.setText(grid.getName());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initScreenData() {
		mScreendata = new JSONObject();
		try {
			mScreendata.put("name", "");
			mScreendata.put("code", "");
			mScreendata.put("gridCode", "");
			mScreendata.put("wh", "");
			mScreendata.put("level", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	* <p>Title: initEvent</p>  
	* <p>Description: 设置事件监听 </p>
	 */
	private void initEvent() {
		mScreening_search.setOnClickListener(this);
		
		mEditText_gridCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled while the dialog is open so that repeated taps cannot open more
				// dialogs; the dialog callback enables it again.
				mEditText_gridCode.setEnabled(false);
				String gridCodeId = ((AppContext)getActivity().getApplication()).getOrgGridCode();
				// The dialog receives the organisation grid code from the application and the
				// current selection.
				new GridSelectDialogEx(getActivity(), gridCodeId, condition_gridCode)
				.setDialogOnClick(new EsDialogInterface.OnClickListener() {
					
					@Override
					public void onClick(Object obj, int button) {
						mEditText_gridCode.setEnabled(true);
						// Button 0 applies the choice: a null item clears the grid filter, and any
						// other item shows its name and keeps its code; other buttons change
						// nothing.
						if (button == 0) {
							SelectionItem item = (SelectionItem) obj;
							if (item == null) {
								mEditText_gridCode.getText().clear();
								mEditText_gridCode.setHint("\u8bf7\u9009\u62e9");
								condition_gridCode = "";
							} else {
								mEditText_gridCode.setText(item.getName());
								condition_gridCode = item.getCode();
							}
						}
					}
				}).show();
			}
		});
	}

	/**
	 * 
	* <p>Title: onClick</p>  
	* <p>Description: 处理事件 </p>
	* @param v 
	* @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag_fireunit_screening_search:
			condition_code = mEditText_code.getText().toString();
			condition_name = mEditText_name.getText().toString();
			// Position 0 is the placeholder; for any other position, the selected item's string
			// form is mapped back to its code through getCodeByValue.
			if(mSpinner_level.getSelectedItemPosition() != 0) {
				condition_level = SysParamDao.getInstance()
				.getCodeByValue("security_level",
						mSpinner_level.getSelectedItem().toString()).getCode();
			}else {
				condition_level = "";
			}
			// A null grid code (no arguments and no choice made) becomes empty, so the JSON and
			// the list fragments get a string.
			if (condition_gridCode == null)
				condition_gridCode = "";
			try {
				mScreendata.put("name", condition_name);
				mScreendata.put("gridCode", condition_gridCode);
				mScreendata.put("code", condition_code );
				mScreendata.put("wh", isWH);
				mScreendata.put("level", condition_level);
				mScreendata.put("state", mState);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The serialised filter travels in the new screening fragment, so the form shows these
			// values the next time it is displayed.
			screencheck = mScreendata.toString();

			// The normal and offline states use different list fragments, and the offline factory
			// takes the grid code first.
			if (FIRE_STATE_NORMAL.equals(mState)) {
				switchFragment(FireUnitListViewFrag.newinstance(condition_name,
						condition_code , condition_gridCode,
						condition_level, isWH),
						FireUnitScreeningInfoFrag.newinstance(condition_name,
								condition_code,
								condition_gridCode, condition_level, isWH,
								mState, screencheck));
			} else if (FIRE_STATE_OFFLINE.equals(mState)) {
				switchFragment(
						FireUnitOfflineListFrag.newinstance(
								condition_gridCode, condition_name, condition_code,
								condition_level),
						FireUnitScreeningInfoFrag.newinstance(condition_name,
								condition_code, condition_gridCode,
								condition_level, isWH, mState, screencheck));
			}
			break;
		}

	}

	/**
	 * 
	* @Title: switchFragment 
	* @Description: Fragment界面切换 
	* @param listFragment
	* @param fragment 
	* @return void    返回类型  
	 */
	private void switchFragment(FireUnitListViewFrag listFragment,
			FireUnitScreeningInfoFrag fragment) {
		// Returns when the fragment is detached; the switch happens only when the host is
		// FireUnitInquireActivity, and any other host ignores it.
		if (getActivity() == null)
			return;
		if (getActivity() instanceof FireUnitInquireActivity) {
			FireUnitInquireActivity fireUnitInquireActivity = (FireUnitInquireActivity) getActivity();
			fireUnitInquireActivity.switchContent(listFragment, fragment);
		}
	}

	/**
	 * 
	* @Title: switchFragment 
	* @Description: Fragment界面切换 
	* @param listFragment
	* @param fragment 
	* @return void    返回类型  
	 */
	private void switchFragment(FireUnitOfflineListFrag listFragment,
			FireUnitScreeningInfoFrag fragment) {
		// Same rule for offline lists: only a FireUnitOfflineInquireActivity host performs the
		// switch.
		if (getActivity() == null)
			return;
		if (getActivity() instanceof FireUnitOfflineInquireActivity) {
			FireUnitOfflineInquireActivity fireUnitInquireActivity = (FireUnitOfflineInquireActivity) getActivity();
			fireUnitInquireActivity.switchContent(listFragment, fragment);
		}
	}
}
