/*
 * A search form with two text fields, address and building name, filled from a JSON string passed
 * in the arguments. onCreate reads the arguments. onCreateView then runs initView, initData and
 * initEvent in that order, because initData writes into the fields that initView finds. Pressing
 * search writes the entered values into a JSON object and asks the host AddressEntryActivity to
 * show a new list fragment beside a new screening fragment that carries the same values.
 */
package com.mellerex.sqwghapp.ui.fragment.baseAddress;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.ui.activity.baseAddress.AddressEntryActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 地址录入查询界面fragment
 */
public class AddressEntryScreeningFrag extends Fragment implements
		View.OnClickListener {

	private View view;
	private Context mContext;
	private View mAddress;
	private View mBuildName;
	// 控件
	private EditText mAddress_EditText;// 地址
	private EditText mBuildName_EditText;// 建筑物名称
	private Button mSearch_Button;// 搜索按钮
	
	//接收传递参数
	private String condition_address;
	private String condition_buildname;
	private String screencheck = "";
	
	// 键值
	private static final String CODE_TYPE = "type";
	private static final String CODE_USE_STATUS = "use_status";
	
	public static final String ARG_ADDRESS = "address";
	/**
	 * Argument key; "estateName" is also the JSON key used inside screencheck.
	 */
	public static final String ARG_BUILDNAME = "estateName";
	public static final String ARG_SCREENCHECK = "screenCheck";
	
	/**
	 * Rebuilt by initScreenDate. A search fills "address" and "estateName" and serializes the
	 * object into screencheck for the next screening fragment.
	 */
	private JSONObject mScreendata;// 筛选数据

	/*
	 * 启动方法
	 */
	public static AddressEntryScreeningFrag newInstance(String address,
			String buildname, String screencheck) {
		AddressEntryScreeningFrag fragment = new AddressEntryScreeningFrag();
		Bundle args = new Bundle();
		args.putString(ARG_ADDRESS, address);
		args.putString(ARG_BUILDNAME, buildname);
		args.putString(ARG_SCREENCHECK, screencheck);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			condition_address = getArguments().getString(ARG_ADDRESS);
			condition_buildname = getArguments().getString(ARG_BUILDNAME);
			screencheck = getArguments().getString(ARG_SCREENCHECK);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_addressentry_screening, container,
				false);
		mContext = getActivity();
		initView();
		initData();
		initEvent();
		return view;
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		mAddress = view.findViewById(R.id.frag_addressentry_screening_address);
		mBuildName = view.findViewById(R.id.frag_addressentry_screening_buildname);
		
		mAddress_EditText = (EditText) mAddress
				.findViewById(R.id.item_content);
		mBuildName_EditText =(EditText) mBuildName
				.findViewById(R.id.item_content);
		
		mSearch_Button = (Button) view
				.findViewById(R.id.frag_citypart_screening_search);
		UIHelper.setViewNameConfig(mAddress, "地址");
		UIHelper.setViewNameConfig(mBuildName, "建筑物名称");
		
		UIHelper.setViewSignInvisible(mAddress);
		UIHelper.setViewSignInvisible(mBuildName);
		
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		/**筛选数据*/
		initScreenDate();
		
		try {
			JSONObject jsonObject = null;
			// An empty or null screencheck leaves both fields blank.
			if(!StringUtils.isEmpty(screencheck)) {
				jsonObject = new JSONObject(screencheck);
			}
			// getString throws when a key is missing. A missing "address" leaves both fields
			// unset; a missing "estateName" sets only the address.
			mAddress_EditText.setText(jsonObject == null ? "":jsonObject.getString("address"));
			mBuildName_EditText.setText(jsonObject == null ? "": jsonObject.getString("estateName"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 初始化筛选数据
	 */
	private void initScreenDate() {
		// Starts with only an empty "address" entry; "estateName" is added when the user searches.
		mScreendata = new JSONObject();
		try {
			mScreendata.put("address", "");
			mScreendata.put("address", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		mSearch_Button.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.frag_citypart_screening_search:
			/**
			 * 执行查询
			 */
			condition_address = mAddress_EditText.getText().toString();
			condition_buildname = mBuildName_EditText.getText().toString();
			
			try {
				mScreendata.put("address", condition_address);
				mScreendata.put("estateName", condition_buildname);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// For example, the address "A" and the name "B" become
			// {"address":"A","estateName":"B"}.
			screencheck = mScreendata.toString();
			// The new screening fragment receives the same values, so its fields show what was
			// just searched.
			switchFragment(AddressEntryViewFrag.newInstance(condition_address, condition_buildname), AddressEntryScreeningFrag.newInstance(condition_address, condition_buildname, screencheck));
			
			break;
		default:
			break;
		}
		
	}

	/**
	 * 界面切换
	 */
	private void switchFragment(AddressEntryViewFrag first,
			AddressEntryScreeningFrag second) {
		// A detached fragment does nothing. Under any host other than AddressEntryActivity the
		// search has no visible effect.
		if (getActivity() == null)
			return;

		if (getActivity() instanceof AddressEntryActivity) {
			AddressEntryActivity fca = (AddressEntryActivity) getActivity();
			fca.switchContent(first, second);
		}

	}
	
}
