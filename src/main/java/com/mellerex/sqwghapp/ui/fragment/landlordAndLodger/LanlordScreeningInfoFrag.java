/*
 * Builds a search form whose fields depend on a customer type ("guest", "owner" or "worker") and a
 * boolean flag, both read from the fragment arguments. onCreateView inflates the layout, then runs
 * initView, initData and initEvent in that order. initView relabels the rows and fills the status
 * spinner, initData refills the form from an earlier JSON string, and initEvent wires up the
 * spinner and the search button. Entries collect into a shared JSONObject. On search that object
 * is serialised and handed, with the plain criteria, to a new list fragment and a new copy of this
 * form, which the hosting LandlordInquireActivity swaps in.
 */
package com.mellerex.sqwghapp.ui.fragment.landlordAndLodger;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.declaration.EMPLOYEE_DECLARATION_STATUS;
import com.mellerex.sqwghapp.entity.declaration.RENTER_DECLARATION_STATUS;
import com.mellerex.sqwghapp.entity.declaration.ROOMER_DECLARATION_STATUS;
import com.mellerex.sqwghapp.ui.activity.landlord.LandlordInquireActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the search button; the calendar icons use their own
 * anonymous listeners.
 */
public class LanlordScreeningInfoFrag extends Fragment implements View.OnClickListener {
	//view
	private View view;
	private Button mSearch_Button;
	/**
	 * Row containers from the layout; the init code looks up their item_name, item_content,
	 * item_sign or item_img children inside each one.
	 */
	private View mAddress,mState,mLL_Worker,mUnitAddress,mStartDate,mEndDate;
	private EditText mAddress_EditText,mUnitAddress_EditText;
	private TextView mTextView_startDate,mTextView_endDate;
	private Spinner mState_spinner;
	private Context mContext;
	private ImageView mImageView_startDate,mImageView_endDate;
	/**
	 * 客户类型
	 */
	public static final String ARG_TYPE = "type";
	/**
	 * Picks the labels and status list in initView; for any other value the labels stay at their
	 * defaults and the spinner gets no adapter.
	 */
	private String mType = "";
	/**
	 * When true, the status row is hidden for all three known types; when false it shows for guest
	 * and owner, but worker still hides it.
	 */
	private boolean isDB;
	public static final String ARG_ISDB = "isDb";
	/**
	 * 常量
	 */
	public static final String ARG_NAME = "name";
	public static final String ARG_STATE = "state";
	public static final String ARG_ADDRESS = "address";
	public static final String ARG_STARTDATE = "startDate";
	public static final String ARG_ENDDATE = "endDate";
	public static final String ARG_SCREENCHECK = "screenCheck";
	/**
	 * 查询条件
	 */
	private String condition_name = "";
	private String condition_state = "";
	private String condition_unitAddress = "";
	private String condition_startDate = "";
	private String condition_endDate = "";
	/**
	 * The form as JSON under the keys state (the spinner position, not the code), name, address,
	 * startDate and endDate.
	 */
	private JSONObject mScreendata;
	/**
	 * JSON text from an earlier search; initData parses it to refill the form, and newinstance
	 * carries it forward.
	 */
	private String screencheck;
	/**
	 * 日期
	 */
	private DatePickerDialog mDialog;
	private Calendar mCalendar;
	/**
	 * 状态
	 */
	List<SelectionItem> stateList = new ArrayList<SelectionItem>();

	public LanlordScreeningInfoFrag() {}

	/**
	 * unitAddress is stored under ARG_ADDRESS, which onCreate reads back into
	 * condition_unitAddress.
	 */
	public static LanlordScreeningInfoFrag newinstance(String type,String name,String state,String unitAddress,String startDate,String endDate,String screencheck,boolean isDB) {
		LanlordScreeningInfoFrag  fragment = new LanlordScreeningInfoFrag();
		Bundle args = new Bundle();
		args.putString(ARG_TYPE, type);
		args.putBoolean(ARG_ISDB, isDB);
		args.putString(ARG_NAME, name);
		args.putString(ARG_ADDRESS, unitAddress);
		args.putString(ARG_STARTDATE, startDate);
		args.putString(ARG_ENDDATE, endDate);
		args.putString(ARG_STATE, state);
		args.putString(ARG_SCREENCHECK, screencheck);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			mType = getArguments().getString(ARG_TYPE);
			isDB = getArguments().getBoolean(ARG_ISDB);
			condition_name = getArguments().getString(ARG_NAME);
			condition_state = getArguments().getString(ARG_STATE);
			condition_unitAddress = getArguments().getString(ARG_ADDRESS);
			condition_startDate = getArguments().getString(ARG_STARTDATE);
			condition_endDate = getArguments().getString(ARG_ENDDATE);
			screencheck = getArguments().getString(ARG_SCREENCHECK);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		// The init calls must keep this order: initData and initEvent use the views and stateList
		// set up by initView, and initEvent's listener writes to the mScreendata object that
		// initData creates.
		view = inflater.inflate(R.layout.frag_landlord_screening_new,container, false);
		initView();
		initData();
		initEvent();
		return view;
	}

	/**
	 *===============================================初始化视图===================================================
	 */
	private void initView() {
		mAddress = view.findViewById(R.id.frag_landlord_screening_address);
		mState= view.findViewById(R.id.frag_landlord_screening_state);
		mAddress_EditText = (EditText) mAddress.findViewById(R.id.item_content);
		mState_spinner = (Spinner) mState.findViewById(R.id.item_spinner);

		mLL_Worker = view.findViewById(R.id.ll_worker);
		mUnitAddress = view.findViewById(R.id.frag_landlord_screening_unitAddress);
		mUnitAddress_EditText = (EditText) mUnitAddress.findViewById(R.id.item_content);

		mStartDate = view.findViewById(R.id.frag_landlord_screening_startDate);
		mTextView_startDate = (TextView) mStartDate.findViewById(R.id.item_content);
		mImageView_startDate = (ImageView) mStartDate.findViewById(R.id.item_img);
		mImageView_startDate.setImageResource(R.drawable.ic_calendar);
		mTextView_startDate.setPadding(0, 0, 10, 0);
		// Only the calendar icon opens the picker; showDialog writes the chosen date into the
		// row's text.
		mImageView_startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(mStartDate);
            }
        });

		mEndDate = view.findViewById(R.id.frag_landlord_screening_endDate);
		mTextView_endDate = (TextView) mEndDate.findViewById(R.id.item_content);
		mImageView_endDate = (ImageView) mEndDate.findViewById(R.id.item_img);
		mImageView_endDate.setImageResource(R.drawable.ic_calendar);
		mTextView_endDate.setPadding(0, 0, 10, 0);
		mImageView_endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(mEndDate);
            }
        });

		// The worker rows (unit address and the two dates) start hidden; only the worker branches
		// below show them.
		mLL_Worker.setVisibility(View.GONE);
		mSearch_Button = (Button) view.findViewById(R.id.frag_population_screening_search);
		//客户类型
		if("guest".equals(mType) && isDB){//流动人口
			setViewNameConfig(mState, "状态");
			setViewNameConfig(mAddress, "姓名");
			setItemSignInvisival(mState);
			setItemSignInvisival(mAddress);
			mState.setVisibility(View.GONE);
		}else if("guest".equals(mType) && !isDB){//流动人口
			setViewNameConfig(mState, "状态");
			setViewNameConfig(mAddress, "姓名");
			setItemSignInvisival(mState);
			setItemSignInvisival(mAddress);
			mState.setVisibility(View.VISIBLE);		
		}else if("owner".equals(mType) && isDB){//房东
			setViewNameConfig(mState, "状态");
			setViewNameConfig(mAddress, "地址");
			setItemSignInvisival(mState);
			setItemSignInvisival(mAddress);
			mState.setVisibility(View.GONE);
		}else if("owner".equals(mType) && !isDB){//房东
			setViewNameConfig(mState, "状态");
			setViewNameConfig(mAddress, "地址");
			setItemSignInvisival(mState);
			setItemSignInvisival(mAddress);
			mState.setVisibility(View.VISIBLE);
		}else if("worker".equals(mType) && isDB){//在职人口
			setViewNameConfig(mAddress, "单位名称");
			setViewNameConfig(mUnitAddress, "单位地址");
			setViewNameConfig(mStartDate, "入职时间——开始时间");
			setViewNameConfig(mEndDate, "入职时间——结束时间");
			mLL_Worker.setVisibility(View.VISIBLE);
			mState.setVisibility(View.GONE);
		}else if("worker".equals(mType) && !isDB){//在职人口
			setViewNameConfig(mAddress, "单位名称");
			setViewNameConfig(mUnitAddress, "单位地址");
			setViewNameConfig(mState,"状态");
			setViewNameConfig(mStartDate, "入职时间——开始时间");
			setViewNameConfig(mEndDate, "入职时间——结束时间");
			mLL_Worker.setVisibility(View.VISIBLE);
			mState.setVisibility(View.GONE);
		}

		// A placeholder is inserted at index 0 of the list returned by getSelectList, and the
		// adapter starts on that placeholder.
		if("guest".equals(mType)){//流动人口
			stateList = ROOMER_DECLARATION_STATUS.getSelectList();
			stateList.add(0,new SelectionItem( "", "请选择" , ""));
			UIHelper.setSpinnerAdaterGravatyRight(mState_spinner, stateList, mContext, 0);
		}else if("owner".equals(mType)){//房东
			stateList = RENTER_DECLARATION_STATUS.getSelectList();
			stateList.add(0,new SelectionItem( "", "请选择" , ""));
			UIHelper.setSpinnerAdaterGravatyRight(mState_spinner, stateList, mContext, 0);
		}else if("worker".equals(mType)){//在职人口
			stateList = EMPLOYEE_DECLARATION_STATUS.getSelectList();
			stateList.add(0,new SelectionItem( "", "请选择" , ""));
			UIHelper.setSpinnerAdaterGravatyRight(mState_spinner, stateList, mContext, 0);
		}
	}
	/**
	 * 设置视图的标题
	 */
	private void setViewNameConfig(View view, String name) {
		// A null name, or a row without an item_name view, is ignored rather than causing a
		// failure.
		TextView content = (TextView) view.findViewById(R.id.item_name);
		if(null != name && null != content){
			content.setText(name);
		}
	}
	/**
	 * 设置標記不可见
	 */
	private void setItemSignInvisival(View view){
		// INVISIBLE hides the marker but keeps its space in the layout, unlike GONE.
		TextView textView = (TextView) view.findViewById(R.id.item_sign);
		if(null != textView){
			textView.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 *===============================================初始化数据===================================================
	 */
	private void initData() {
		// Defaults are set first, so mScreendata exists before the spinner listener or the search
		// button writes to it.
		initScreenData();
		try {
			JSONObject jsScreenDate = null;
			// A null or empty screencheck leaves jsScreenDate null, so the spinner falls back to
			// position 0 and the text fields to empty strings.
			if(!StringUtils.isEmpty(screencheck)){
				jsScreenDate = new JSONObject(screencheck);
			}
			if("guest".equals(mType) || "owner".equals(mType) || "worker".equals(mType)){
				// The stored state is a spinner position, so {"state":2} reselects
				// stateList.get(2), the second real status after the placeholder. A JSONException
				// here, such as a missing key, skips every line after it in this block.
				UIHelper.setSpinnerAdaterGravatyRight(mState_spinner, stateList, mContext, jsScreenDate == null ? 0 : jsScreenDate.getInt("state"));
			}
			mAddress_EditText.setText(jsScreenDate == null ? "" : jsScreenDate.getString("name"));
			// Only worker forms restore the unit address and the dates.
			if("worker".equals(mType)){
				mUnitAddress_EditText.setText(jsScreenDate == null ? "" : jsScreenDate.getString("address"));
				mTextView_startDate.setText(jsScreenDate == null ? "" : jsScreenDate.getString("startDate"));
				mTextView_endDate.setText(jsScreenDate == null ? "" : jsScreenDate.getString("endDate"));
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//检索条件初始化
	private void initScreenData(){
		// A fresh object each time the view is built; its values change only when the spinner
		// fires or search is pressed.
		mScreendata = new JSONObject();
		try {
			mScreendata.put("state", 0);
			mScreendata.put("name","");
			mScreendata.put("address","");
			mScreendata.put("startDate","");
			mScreendata.put("endDate","");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 *===============================================设置事件===================================================
	 */
	private void initEvent() {
		mState_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Keeps the raw position for restoring the spinner, while condition_state gets
					// that item's code; for example, position 3 stores 3 and
					// stateList.get(3).getCode(), and position 0 clears the filter.
					mScreendata.put("state",position);
					if(0 != position){
						condition_state = stateList.get(position).getCode();
					}else{
						condition_state = "";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mSearch_Button.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only the search button is registered with this listener.
		switch (v.getId()) {
		//搜索按钮
		case R.id.frag_population_screening_search: 
			if(isDB){
				// The first text row holds a name, an address or a unit name depending on type,
				// and its text becomes condition_name in either branch.
				condition_name = mAddress_EditText.getText().toString();
			}else if(!isDB){
				condition_name = mAddress_EditText.getText().toString();
			}
			// The worker-only rows are read for every type; for other types initData never fills
			// them, so they keep their layout text.
			condition_unitAddress = mUnitAddress_EditText.getText().toString();
			condition_startDate = mTextView_startDate.getText().toString();
			condition_endDate = mTextView_endDate.getText().toString();
			try {
				mScreendata.put("name",condition_name);
				mScreendata.put("address",condition_unitAddress);
				mScreendata.put("startDate",condition_startDate);
				mScreendata.put("endDate",condition_endDate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The serialised form goes into the new copy of this fragment, so that copy refills
			// the same entries through initData; condition_state carries the status code, while
			// screencheck holds the spinner position.
			screencheck = mScreendata.toString(); 
			// Builds a fresh list fragment from the criteria and a fresh form carrying the same
			// criteria, and passes both to the host activity.
			switchFragment(LandlordListViewFrag.newinstance(condition_name,condition_state, condition_unitAddress,condition_startDate,condition_endDate,mType,isDB), 
					newinstance(mType,condition_name, condition_state, condition_unitAddress,condition_startDate, condition_endDate, screencheck,isDB));
			break;
		}
	}
	/**
	 * 日期选择
	 */
	private void showDialog(final View target) {
		mDialog = null;
		// The picker opens on today's date each time, not on the date already shown in the row.
		mCalendar = Calendar.getInstance();
		mDialog = new DatePickerDialog(mContext,new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
				// DatePicker months are zero-based, hence the +1; monthOfYear 2 with dayOfMonth 5
				// is written as year-3-5, without zero padding.
				if(target == mStartDate)
					UIHelper.setViewContent(mStartDate, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				if(target == mEndDate)
					UIHelper.setViewContent(mEndDate, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
			}
		}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
		mDialog.setTitle("设置年份");
		mDialog.show();
	}	
	/**
	 *===============================================页面切换===================================================
	 */
	private void switchFragment(LandlordListViewFrag fromFragment, LanlordScreeningInfoFrag toFragment) {
		// Returns quietly when the fragment is detached, and does nothing unless the host is a
		// LandlordInquireActivity.
		if(getActivity() == null)
			return;
		if (getActivity() instanceof LandlordInquireActivity) {
			LandlordInquireActivity fca = (LandlordInquireActivity) getActivity();
			fca.switchContent(fromFragment, toFragment);
		}
	}
}
