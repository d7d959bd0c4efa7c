/*
 * Simpler screening form for population records with name, ID number and address rows only.
 * onCreate reads the arguments, onCreateView inflates the layout and runs initView, initData and
 * initEvent in order, and initData refills the rows from the screencheck JSON. On search the three
 * rows become condition strings, are saved into mScreendata and serialized, and
 * PopulationInquireActivity receives a list fragment built from the conditions plus a new
 * screening fragment carrying the saved form.
 */
package com.mellerex.sqwghapp.ui.fragment.basePopulation;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.activity.basePopulation.PopulationInquireActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PopulationScreeningInfoFrag extends Fragment implements View.OnClickListener{

	private Context mContext;

	private View view ;
	
	private View mName;
	private View mIdNumber;
	private View mHomeAddress;

	private EditText mName_EditText;
	private EditText mIdNumber_EditText;
	private EditText mHomeAddress_EditText;

	private Button mSearch_Button;

	/**
	 * Starts with the same six default keys as the full form; address is only added on search.
	 */
	private JSONObject mScreendata;	//筛选数据


	public static final String ARG_GRID = "grid";
	public static final String ARG_NAME = "name";
	public static final String ARG_ID_CARD_TYPE = "ID_card_type";
	public static final String ARG_ID_NUMBER = "ID_number";
	public static final String ARG_HOMETEL = "homeTel";
	public static final String ARG_BIRTH = "birth";
	public static final String ARG_ADDRESS = "address";
	public static final String ARG_SCREENCHECK = "screenCheck";
	private static final String ID_CARD_TYPE = "id_card_type";


	private String condition_name = "";
	private String condition_id_number = "";
	/**
	 * Unlike the other two conditions this has no "" default, so it stays null until set from the
	 * arguments or the form.
	 */
	private String condition_address;

	private String screencheck;


	/**
	 * Arguments hold only name, ID number, address and the saved form JSON; onCreate reads them
	 * back.
	 */
	public static PopulationScreeningInfoFrag newinstance(String name, 
			String ID_number, String address, String screenCheck){
		PopulationScreeningInfoFrag fragment = new PopulationScreeningInfoFrag();
		Bundle args = new Bundle();
		args.putString(ARG_NAME, name);
		args.putString(ARG_ID_NUMBER, ID_number);
		args.putString(ARG_ADDRESS, address);
		args.putString(ARG_SCREENCHECK, screenCheck);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			condition_name = getArguments().getString(ARG_NAME);
			condition_id_number = getArguments().getString(ARG_ID_NUMBER);
			condition_address = getArguments().getString(ARG_ADDRESS);
			screencheck = getArguments().getString(ARG_SCREENCHECK);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();		

		view = inflater.inflate(R.layout.frag_population_screening_new, container, false);

		initView();

		initData();

		initEvent();

		return view;
	}

	private void initView(){
		mName = view.findViewById(R.id.frag_population_screening_name);
		mIdNumber = view.findViewById(R.id.frag_population_screening_id_number);
		mHomeAddress = view.findViewById(R.id.frag_population_screening_home_address);

		//名字
		mName_EditText = (EditText) mName.findViewById(R.id.item_content);
		//证件号码
		mIdNumber_EditText = (EditText) mIdNumber.findViewById(R.id.item_content);
		//家庭地址
		mHomeAddress_EditText = (EditText) mHomeAddress.findViewById(R.id.item_content);

		//搜索button
		mSearch_Button = (Button) view.findViewById(R.id.frag_population_screening_search);

		//配置名称
		setViewNameConfig(mName, "姓名");
		setViewNameConfig(mIdNumber, "证件号码");
		setViewNameConfig(mHomeAddress, "户籍门（楼）详址");

		//取消显示*符号
		setItemSignInvisival(mName);
		setItemSignInvisival(mIdNumber);
		setItemSignInvisival(mHomeAddress);
	}

	private void setViewNameConfig(View view, String string){
		TextView mTextview = (TextView) view.findViewById(R.id.item_name);
		if(string != null && mTextview != null){
			mTextview.setText(string);
		}
	}

	private void setItemSignInvisival(View view){
		TextView mSign_Textview = (TextView) view.findViewById(R.id.item_sign);
		if(mSign_Textview != null){
			mSign_Textview.setVisibility(View.INVISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	private void initData(){
		//初始化筛选数据
		initScreenData();

		//回显保存的筛选数据
		try {
			// Stays null for a null or empty screencheck, and every row then starts empty.
			JSONObject data = null;
			if(!StringUtils.isEmpty(screencheck)) {
				data = new JSONObject(screencheck);
			}
			mName_EditText.setText(data==null?"":data.getString("name"));
			mIdNumber_EditText.setText(data==null?"":data.getString("ID_number"));
			// A missing key makes getString throw, and the rows after it are left as already set.
			mHomeAddress_EditText.setText(data==null?"":data.getString("address"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void initScreenData(){
		mScreendata = new JSONObject();
		try {
			mScreendata.put("grid", "");
			mScreendata.put("name", "");
			mScreendata.put("ID_card_type", 0);
			mScreendata.put("ID_number", "");
			mScreendata.put("homeTel", "");
			mScreendata.put("birth", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void initEvent(){


		// The search button is the only view this form wires up.
		mSearch_Button.setOnClickListener(this);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.frag_population_screening_search:
			// Each search takes the current text of all three rows, overwriting the conditions
			// from the arguments.
			condition_name = mName_EditText.getText().toString();
			condition_id_number = mIdNumber_EditText.getText().toString();
			condition_address = mHomeAddress_EditText.getText().toString();
			try {
				mScreendata.put("name", condition_name);
				mScreendata.put("ID_number", condition_id_number);
				mScreendata.put("address", condition_address);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The serialized form goes to the new screening fragment, whose initData reads name,
			// ID_number and address back.
			screencheck = mScreendata.toString();
			switchFragment(PopulationListViewInfoFrag.newInstance(condition_name, 
					condition_id_number, condition_address), 
					PopulationScreeningInfoFrag.newinstance(condition_name, condition_id_number, condition_address, screencheck));
			break;
		default:
			break;
		}
	}

	private void switchFragment(PopulationListViewInfoFrag frag, PopulationScreeningInfoFrag screeningFrag){
		// Nothing is done once the fragment is detached from its activity.
		if (getActivity() == null)
			return;
		if (getActivity() instanceof PopulationInquireActivity) {
			PopulationInquireActivity jiLuIncomeActivity = (PopulationInquireActivity) getActivity();
			// The activity receives both the list fragment and the refilled screening fragment;
			// other host activities get nothing.
			jiLuIncomeActivity.switchContent(frag, screeningFrag);
		}
	}
}
