/*
 * Lets the user set a residence filter and, on search, hands it to the host activity as a new
 * result list plus a fresh copy of this form. The grid comes from a selection dialog, the
 * registration type from a spinner, and the householder/contact name is typed in. The chosen
 * values live in the condition_* fields, while screencheck carries a JSON snapshot (grid text,
 * homer, reg_type) that the new instance uses to refill its boxes. onCreateView must run initView
 * first, because the other init steps all use its views. The host is switched only when the
 * activity is a HomeInquireActivity.
 */
package com.mellerex.sqwghapp.ui.fragment.baseHome;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.activity.baseHome.HomeInquireActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 住户筛选Frag
 * 
 */
public class HomeScreeningFrag extends Fragment implements View.OnClickListener {
	/**
	 * Argument keys written by newInstance and read back in onCreate; ARG_SCREENCHECK holds the
	 * JSON snapshot built in onClick.
	 */
	public static final String ARG_GRID = "grid";
	public static final String ARG_HOMER = "homer";
	public static final String ARG_HOMEREG_TYPE = "reg_type";
	public static final String ARG_SCREENCHECK = "screenCheck";
	
	private Context mContext;
	/**
	 * JSON text of the previously applied filter; when empty, initData and initSpinner leave the
	 * boxes blank and the spinner at its first item.
	 */
	private String screencheck="";

	/**
	 * Current filter values sent to the result list; condition_grid is a grid code, not the text
	 * shown in mGrid_EditText.
	 */
	private String condition_home_reg_type;
	private String condition_grid;
	private String condition_homer;

	// 控件
	private View view; // 视图view
	private View mGrid; // 网格View	
	private View mHomer; // 住户View
	private View mHomeRegType; // 住户户籍View
	
	private EditText mGrid_EditText; // 网格
	private EditText mHomer_EditText; // 住户
	
	private Spinner mHome_reg_type_spn; // 住户户籍Spinner
	/**
	 * Rebuilt by initScreenDate and filled in onClick; its "grid" entry is the displayed grid
	 * name, so a restored form shows the name while condition_grid keeps the code.
	 */
	private JSONObject mScreendata;

	
	/**
	 * Spinner entries with the "全部" item from getListItem at index 0, so list indexes equal
	 * spinner positions.
	 */
	private List<SelectionItem> mRegTypeSpinnerList=new ArrayList<SelectionItem>();

	
	private Button mSearch_Button; // 查询button

	public HomeScreeningFrag() {
	}

	/**
	 * Arguments are, in order, grid code, homer text, reg-type code and the screencheck JSON; any
	 * may be null.
	 */
	public static HomeScreeningFrag newInstance(String param1, String param2,String param3,String param4) {
		HomeScreeningFrag fragment = new HomeScreeningFrag();
		Bundle args = new Bundle();
		args.putString(ARG_GRID, param1);
		args.putString(ARG_HOMER, param2);
		args.putString(ARG_HOMEREG_TYPE, param3);
		args.putString(ARG_SCREENCHECK, param4);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			condition_grid = getArguments().getString(ARG_GRID);
			condition_homer = getArguments().getString(ARG_HOMER);
			condition_home_reg_type =  getArguments().getString(ARG_HOMEREG_TYPE);
			screencheck=getArguments().getString(ARG_SCREENCHECK);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.frag_home_screening, container, false);
		initView();
		initData();
		// Runs after initData and before initEvent, so the adapter and restored selection exist
		// before the selection listener is attached.
		initSpinner();
		initEvent();

		return view;
	}

	/**
	 * 初始化页面控件属性
	 */
	private void initView() {
		// 获取界面控件
		mGrid = view.findViewById(R.id.frag_home_screening_grid);
		mHomer =  view.findViewById(R.id.frag_home_screening_home_owner);
		mHomeRegType =  view.findViewById(R.id.frag_home_screening_home_reg_type);
		
		// 所属网格
		mGrid_EditText = (EditText) mGrid.findViewById(R.id.item_content);
		// Not focusable, so a tap opens the grid dialog set up in initEvent instead of the
		// keyboard.
		mGrid_EditText.setFocusable(false); 
		mGrid_EditText.setHint("请选择");
		mGrid_EditText.setBackgroundColor(Color.WHITE);
		mGrid_EditText.setPadding(0,0,10,0);
		
		TextView mGridItemUnit = (TextView)mGrid.findViewById(R.id.item_unit);
		mGridItemUnit.setVisibility(View.VISIBLE);
		mGridItemUnit.setBackgroundResource(R.drawable.spinner_background_arrow);	
		
		mHome_reg_type_spn = (Spinner) mHomeRegType.findViewById(R.id.item_spinner);
		mHomer_EditText = (EditText) mHomer.findViewById(R.id.item_content);

		// 查询按钮
		mSearch_Button = (Button) view.findViewById(R.id.frag_home_screening_search);
		
		setViewNameConfig(mGrid,"所属网格");
		setViewNameConfig(mHomeRegType,"户籍类型");
		setViewNameConfig(mHomer,"户主/联系人");
		setItemSignInvisival(mGrid);
		setItemSignInvisival(mHomeRegType);
		setItemSignInvisival(mHomer);
		
	}
	private void initData() {
		initScreenDate();
		JSONObject homejosnData;
		try {
			// A malformed snapshot, or a missing "grid" or "homer" key, throws JSONException; it
			// is caught and the remaining boxes stay unset.
			if(!StringUtils.isEmpty(screencheck)){
				homejosnData=new JSONObject(screencheck);
			}else{
				homejosnData=null;
			}
			mGrid_EditText.setText(homejosnData == null ? "":homejosnData.getString("grid"));
			mHomer_EditText.setText(homejosnData == null ? "":homejosnData.getString("homer"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initScreenDate(){
		//初始化一个json对象
		mScreendata=new JSONObject();
		try {
			mScreendata.put("grid", "");
			mScreendata.put("homer", "");
			mScreendata.put("reg_type", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void initEvent() {
		mGrid_EditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled while the dialog is open so repeated taps cannot stack dialogs; every
				// callback re-enables it, whichever button was pressed.
				mGrid_EditText.setEnabled(false);

				final AppContext appContext = (AppContext) getActivity().getApplication();
				String orgGridCode = appContext.getOrgGridCode();
				// The dialog is seeded with the organisation's grid code and the current
				// selection.
				new GridSelectDialogEx(getActivity(), orgGridCode, condition_grid).setDialogOnClick(new EsDialogInterface.OnClickListener() {
					@Override
					public void onClick(Object data, int which) {
						//对话框关闭后重新赋为可点击
						mGrid_EditText.setEnabled(true);
						// Only which == 0 changes the filter; a null item there clears the
						// selection, resetting the code to empty and restoring the hint.
						switch (which) {
						case 0:
							SelectionItem item = (SelectionItem)data;

							if (item == null) {
								mGrid_EditText.getText().clear();
								mGrid_EditText.setHint("请选择");
								condition_grid="";
							}else{
								mGrid_EditText.setText(item.getName());
								condition_grid=item.getCode();
							}
							break;
						}
					}
				}).show();
			}
		});
		//户籍类型选择
		mHome_reg_type_spn.setOnItemSelectedListener(new  AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				// Position 0 is the "全部" entry, mapped to an empty code meaning no reg-type
				// filter; position 2, for example, takes the code of the second system parameter.
				if(position!=0){
					condition_home_reg_type=mRegTypeSpinnerList.get(position).getCode();
				}else{
					condition_home_reg_type="";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		mSearch_Button.setOnClickListener(this);
	}

	/**
	 * Sets an item's label; skipped when the name or the label view is missing.
	 */
	private void setViewNameConfig(View item,String name){
		TextView _ItemName = (TextView)item.findViewById(R.id.item_name);
		if(name != null && _ItemName != null){
			_ItemName.setText(name);
		}	
	}
	
	/**
	 * Hides the item's sign marker; INVISIBLE keeps its space in the layout.
	 */
	private void setItemSignInvisival(View item){
		TextView _ItemSign = (TextView)item.findViewById(R.id.item_sign);
		if(_ItemSign != null){
			_ItemSign.setVisibility(View.INVISIBLE);
		}	
	}
	
	/**
	 * Does nothing when detached or hosted by another activity; otherwise the host swaps to
	 * mainFrag and is given curFrag as the new filter form.
	 */
	private void switchFragment(HomeListViewFrag mainFrag, HomeScreeningFrag curFrag) {
		if(this.getActivity() == null){
			return ;
		}
		if  (this.getActivity() instanceof HomeInquireActivity){
			HomeInquireActivity homeInquireActivity = (HomeInquireActivity)this.getActivity();
			homeInquireActivity.switchContent(mainFrag, curFrag);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag_home_screening_search: {
			//所属网格
			if (StringUtils.isEmpty(condition_grid)) {
				// With no grid chosen, the search falls back to the organisation's grid code, but
				// the snapshot's grid text stays empty, so the reopened form shows an empty box.
				final AppContext appContext = (AppContext) mContext.getApplicationContext();
				condition_grid = appContext.getOrgGridCode();
			}
			
			//户主
			condition_homer=mHomer_EditText.getText().toString();
			
			//封装筛选的参数
			try {
				// Stores the visible text rather than condition_grid, because initData restores it
				// straight into the text box.
				mScreendata.put("grid",mGrid_EditText.getText().toString());
				mScreendata.put("homer", condition_homer);
				mScreendata.put("reg_type", condition_home_reg_type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			screencheck=mScreendata.toString();
			
			// Both fragments are built from the same values, so the new form instance carries the
			// filter that produced the list.
			switchFragment(HomeListViewFrag.newInstance(condition_grid,condition_homer,condition_home_reg_type), HomeScreeningFrag.newInstance(condition_grid, condition_homer, condition_home_reg_type, screencheck));
			break;
		}
		default:
			break;
		}
		
	}
	//init，Spinner数据
	private void initSpinner(){
		// Resets the snapshot and reruns initData; the homer box is then set again below from the
		// same JSON.
		mScreendata=new JSONObject();
		initData();
		try {
			//初始化户籍类型
			mRegTypeSpinnerList=getListItem(SysParamDao.getInstance().getParamListByCode("home_reg_type"));
			//初始化适配器
			UIHelper.setSpinnerAdaterGravatyRight(mHome_reg_type_spn,mRegTypeSpinnerList,mContext,0);
			
			JSONObject spinnerJsonData;
			if(!StringUtils.isEmpty(screencheck)){
				spinnerJsonData=new JSONObject(screencheck);
			}else{
				spinnerJsonData=null;
			}
			// On restore, the selection is passed by display name: an empty code becomes "全部",
			// otherwise it is the name of the stored reg-type parameter.
			if(spinnerJsonData != null)
			{
				String reg_type = StringUtils.isEmpty(condition_home_reg_type) ? "全部" : SysParamDao.getInstance().getParamByCode("home_reg_type", condition_home_reg_type).getName();
				UIHelper.setSpinnerSelection(mHome_reg_type_spn,mRegTypeSpinnerList,reg_type);
			}
			mHomer_EditText.setText(spinnerJsonData == null ? "":spinnerJsonData.getString("homer"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Prepends an item with empty code and name "全部"; a null list yields just that item, and a
	 * list of three yields four, with the originals at positions 1 to 3.
	 */
	private List<SelectionItem> getListItem(List<SelectionItem>  list){
		List<SelectionItem> result = new ArrayList<SelectionItem>();
		result.add(new SelectionItem("", "全部", ""));
		if (list != null) {
			result.addAll(list);
		}
		return result;
	}
}
