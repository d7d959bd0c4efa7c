/*
 * Shows a search form for illegal-parking records with four text fields: driver name, ID number,
 * collection place and plate number. The previous search is passed in as a JSON string and used to
 * refill the fields. Pressing search copies the fields into that JSON and creates a new list
 * fragment with the criteria. It also creates a new copy of this fragment with the JSON, and
 * passes both to the hosting IllegalParkingInquireActivity to swap in.
 */
package com.mellerex.sqwghapp.ui.fragment.illegalParking;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.activity.baseBuilding.BuildInquireActivity;
import com.mellerex.sqwghapp.ui.activity.illegalParking.IllegalParkingInquireActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IllegalParkingScreeningFrag extends Fragment implements View.OnClickListener {
	//查询条件
	private  String condition_driver_name;//司机姓名
	private  String condition_ID_number;//证件号码
	private  String condition_collect_place;//采集地点
	private  String condition_car_number;//车牌号码
	
	private View view;
	private Context mContext;
	/**
	 * Always holds the four keys, empty after initView and filled on search; it is serialized into
	 * screencheck.
	 */
	private JSONObject mScreendata;//筛选条件
	/**
	 * JSON from the previous search, taken from the arguments so the recreated form can refill its
	 * fields.
	 */
	private String screencheck = "";//JSON字符转换成字符串，以传递参数
	private String screenCondition = "";//查询语句
	
	private View mDriverName;
	private View mIDNumber;
	private View mCollectAddress;
	private View mCarNumber;
	
	private EditText mEditText_name;
    private EditText mEditText_IDNumber;
    private EditText mEditText_Address;
    private EditText mEditText_carNumber;
	
	private View mRecurrent_search_btn;
	
	/**
	 * Bundle keys here must match those read in onCreate; screencheck carries the JSON used to
	 * refill the form.
	 */
	public static IllegalParkingScreeningFrag newinstance(String driver_name, String ID_number, String collect_place, String car_number, String screencheck) {
		IllegalParkingScreeningFrag fragment = new IllegalParkingScreeningFrag();
		Bundle args = new Bundle();
		args.putString("driver_name", driver_name);
		args.putString("id_number", ID_number);
		args.putString("collect_address", collect_place);
		args.putString("car_number", car_number);
		args.putString("screencheck", screencheck);
		fragment.setArguments(args);
		return fragment;
	}
	
	public IllegalParkingScreeningFrag() {		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			condition_driver_name = getArguments().getString("driver_name");
			condition_ID_number = getArguments().getString("id_number");
			condition_collect_place = getArguments().getString("collect_address");
			condition_car_number = getArguments().getString("car_number");
			screencheck = getArguments().getString("screencheck");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mContext = getActivity();

		view = inflater.inflate(R.layout.frag_illegalparking_screening, container, false);
		initView();

        return view;
	}
	
	/**
	 * Runs after inflation: labels each row, hides each row's item_sign view, keeps the four edit
	 * fields and refills them from screencheck.
	 */
	private void initView() {//初始化widget
    	mScreendata = new JSONObject();//初始化JSON对象
    	mDriverName = view.findViewById(R.id.frag_illegalparking_driver_name);//司机姓名
    	setViewNameConfig(mDriverName, "司机姓名");
    	
    	mIDNumber = view.findViewById(R.id.frag_illegalparking_ID_number);//证件号码
    	setViewNameConfig(mIDNumber, "证件号码");
    	
    	mCollectAddress = view.findViewById(R.id.frag_illegalparking_collect_address);//采集地点
    	setViewNameConfig(mCollectAddress, "采集地点");
    	
    	mCarNumber = view.findViewById(R.id.frag_illegalparking_car_number);//车牌号码
    	setViewNameConfig(mCarNumber, "车牌号码");
    	
    	mRecurrent_search_btn = view.findViewById(R.id.frag_illegalparking_screening_search);//搜索按钮
 	   
    	((TextView)mDriverName.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
    	((TextView)mIDNumber.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
    	((TextView)mCollectAddress.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
    	((TextView)mCarNumber.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
    	
    	mEditText_name = ((EditText)(mDriverName.findViewById(R.id.item_content)));
        mEditText_IDNumber = ((EditText)(mIDNumber.findViewById(R.id.item_content)));
        mEditText_Address = ((EditText)(mCollectAddress.findViewById(R.id.item_content)));
        mEditText_carNumber = ((EditText)(mCarNumber.findViewById(R.id.item_content)));
        
        //初始化字符串
        initData();

        //获取数据
        try{
        	JSONObject screen = null;
        	
        	// A null or empty screencheck leaves all four fields blank.
        	if (StringUtils.isEmpty(screencheck)) {//JSON字符串是否为空。
        		
			}else{
				screen = new JSONObject(screencheck);
			}//驾驶员姓名、证件号码、采集地点、车牌号码
        	
        	// Keys must match those written by initData and onClick; a missing key throws
        	// JSONException, which is logged, leaving that field and any later fields unset.
        	mEditText_name.setText(screen == null ? "" : screen.getString("driver_name"));
            mEditText_IDNumber.setText(screen == null ? "" : screen.getString("ID_number"));
            mEditText_Address.setText(screen == null ? "" : screen.getString("collect_address"));
            mEditText_carNumber.setText(screen == null ? "" : screen.getString("car_number"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
	/**
	 * Rows without an item_name view, or a null name, are left unlabeled.
	 */
	private void setViewNameConfig(View view, String name)
    {
        TextView item_name = (TextView) view.findViewById(R.id.item_name);
        if (name != null && item_name != null)
        {
            item_name.setText(name);
        }
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The search button is the only view wired to onClick.
		mRecurrent_search_btn.setOnClickListener(this);

	}
	
	/**
	 * Puts all four keys with empty values so the JSON has every key even before a search.
	 */
	private void initData() {//初始化数组
        try {
            mScreendata.put("driver_name", "");
            mScreendata.put("ID_number", "");
            mScreendata.put("collect_address", "");
            mScreendata.put("car_number", "");
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
	private List<SelectionItem> getListItem(List<SelectionItem> list) {
        List<SelectionItem> items = new ArrayList<SelectionItem>();
        items.add(new SelectionItem("","全部",""));
        if (list != null) {
        	items.addAll(list);
        }
        return items;

    }
	
	@Override
	public void onClick (View v)//点击事件
	{
		// The new list fragment queries with the entered criteria. The new form gets the same
		// values in JSON form, so it can show them again after the swap.
		if (v.getId() == R.id.frag_illegalparking_screening_search)//搜索按钮
		{
			condition_driver_name = mEditText_name.getText().toString();
			condition_ID_number = mEditText_IDNumber.getText().toString();
			condition_collect_place = mEditText_Address.getText().toString();
			condition_car_number = mEditText_carNumber.getText().toString();
			
	        try {
	        	mScreendata.put("driver_name", condition_driver_name);
	        	mScreendata.put("ID_number", condition_ID_number);
	        	mScreendata.put("collect_address", condition_collect_place);
	        	mScreendata.put("car_number", condition_car_number);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        
	        //条件也就是这个screencheck
	        screencheck = mScreendata.toString();
	        
			switchFragment(IllegalParkingListViewFrag.newInstance(condition_driver_name, condition_ID_number, condition_collect_place, condition_car_number),
					   IllegalParkingScreeningFrag.newinstance(condition_driver_name, condition_ID_number, condition_collect_place, condition_car_number, screencheck));//参数
		}
	}
	
	public String getScreening()//返回条件查询语句
	{
		return screenCondition;
	}
	/**
	 * Returns the JSON of the last search, or the string passed in if no search has run.
	 */
	public String getScreencheck()//返回筛选条件JSON字符串
	{
		return screencheck;
	}
	/**
	 * Does nothing when the fragment is detached or its activity is not an
	 * IllegalParkingInquireActivity.
	 */
	private void switchFragment(IllegalParkingListViewFrag fragment, IllegalParkingScreeningFrag screenFragment) 
	{
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof IllegalParkingInquireActivity) {
			IllegalParkingInquireActivity sqwghActivity = (IllegalParkingInquireActivity) getActivity();
			sqwghActivity.switchContent(fragment, screenFragment);
		}
	}
	private void switchFragment()
	{
		if (getActivity() == null) {
			return;
		}
		
		if (getActivity() instanceof BuildInquireActivity) {
			BuildInquireActivity sqwghActivity = (BuildInquireActivity) getActivity();
			sqwghActivity.switchContent();
		}
	}
	
}
