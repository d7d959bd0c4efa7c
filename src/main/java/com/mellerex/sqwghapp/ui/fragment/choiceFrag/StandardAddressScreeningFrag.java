/*
 * Search form for standard addresses with one field, the address name. The arguments supply the
 * grid code, the name and screencheck, a JSON string of the last search used to prefill the name
 * box. Pressing search writes the typed name into the shared screen params. It then hands a new
 * list fragment, and a new copy of this form carrying the updated JSON, to
 * SelectStandardAddressActivity.switchContent.
 */
package com.mellerex.sqwghapp.ui.fragment.choiceFrag;

import android.app.Activity;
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
import com.mellerex.sqwghapp.entity.screenParams.StandardAddressScreenParams;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.SelectStandardAddressActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标准地址筛选
 *
 * 筛选字段：地址名称
 */
public class StandardAddressScreeningFrag extends Fragment implements View.OnClickListener {
	

	private Context mContext;
	private View mView;
	private String condition_grid_code;
	private String condition_name;
	/**
	 * Built by echoData with an empty name and filled in on search; its string form becomes
	 * screencheck.
	 */
	private JSONObject mScreendata;// 筛选条件数据
	private String screencheck; // 筛选条件数据,跳转过来
	private View mName;
	private Button mSearch_Button;
	private EditText mName_EditText;
	

	/**
	 * Static and shared by every instance; onClick changes its name, so the list fragment created
	 * next queries with the new name.
	 */
	private static StandardAddressScreenParams mStandardAddressScreenParams;

	/**
	 * screencheck may be null or empty on a first visit; it is kept in the arguments only to
	 * prefill the form.
	 */
	public static StandardAddressScreeningFrag newInstance(StandardAddressScreenParams mStandardAddressScreenParams,String screencheck) {
		StandardAddressScreeningFrag fragment = new StandardAddressScreeningFrag();
		StandardAddressScreeningFrag.mStandardAddressScreenParams = new StandardAddressScreenParams();
		StandardAddressScreeningFrag.mStandardAddressScreenParams = mStandardAddressScreenParams;

		// Supply params input as an arguments
		Bundle args = new Bundle();
		args.putString("gridCode",mStandardAddressScreenParams.getGridCode());
		args.putString("name",mStandardAddressScreenParams.getName());
		args.putString("screencheck", screencheck);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			condition_grid_code = getArguments().getString("gridCode");
			condition_name = getArguments().getString("name");
			screencheck = getArguments().getString("screencheck");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mContext = getActivity();
		mView = inflater.inflate(R.layout.frag_standard_address_screening, container, false);
		initView();
		echoData();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listener is set once the activity exists; onClick acts only on the search button id.
		mSearch_Button.setOnClickListener(this);
	}

	/**
	 * 搜索框
	 */
	private void initView() {

		mName = mView.findViewById(R.id.frag_standard_address_name);
		mSearch_Button = (Button) mView.findViewById(R.id.frag_task_executor_search);
		mName_EditText = (EditText) mName.findViewById(R.id.item_content);
		setViewNameConfig(mName, "地址名称");
		((TextView) mName.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);  
	}

	private void setViewNameConfig(View view, String configName) {
		TextView mItemnameTv = (TextView) view.findViewById(R.id.item_name);
		if (configName != null && mItemnameTv != null) {
			mItemnameTv.setText(configName);
		}
	}

	private void echoData() {
		mScreendata = new JSONObject(); // 筛选条件数据
		initData();
		JSONObject jb;
		try {
			// An empty screencheck leaves the box blank. A non-empty one must be JSON with a
			// "name" key; otherwise getString throws, and the JSONException is only logged,
			// leaving the box unchanged.
			if (StringUtils.isEmpty(screencheck)) {
				jb = null;
			} else {
				jb = new JSONObject(screencheck);
			}
			mName_EditText.setText(jb == null ? "" : jb.getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化筛选条件
	 */
	private void initData() {
		try {
			// Seeds "name" so the object carries the key even before any search.
			mScreendata.put("name", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.frag_task_executor_search) {

			// 赋予全局的状态,跳转后使用
			condition_name = mName_EditText.getText().toString();
			
			// 赋予全局的状态,跳转后使用
			mStandardAddressScreenParams.setName(condition_name);

			try {
				mScreendata.put("name", condition_name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			screencheck = mScreendata.toString();

			// The new form gets this search's JSON, so it reopens with the same name filled in;
			// the list gets no preselected address.
			switchFragment(
					StandardAddressListFrag.newInstance(mStandardAddressScreenParams, null),
					StandardAddressScreeningFrag.newInstance(mStandardAddressScreenParams, screencheck));
		}

	}

	// 切换到列表页面
	private void switchFragment(StandardAddressListFrag listFrag,
								StandardAddressScreeningFrag screeningFrag) {
		Activity mContext = getActivity();
		// Nothing happens when the fragment is detached, or when the host is not
		// SelectStandardAddressActivity.
		if (mContext == null) {
			return;
		}

		if (mContext instanceof SelectStandardAddressActivity) {
			((SelectStandardAddressActivity) mContext).switchContent(listFrag, screeningFrag);
		}
	}
}
