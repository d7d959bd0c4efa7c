/*
 * Builds a form fragment with two labelled text inputs, handle type and remarks, for rental house
 * data. The factory puts a status and a place id into the arguments, and onCreate reads them back.
 * onCreateView inflates the layout, finds both item views and their EditTexts, and sets their
 * labels. Callers may hand over a detail object, push its values into the inputs, and later read
 * both inputs back as a string map.
 */
package com.mellerex.sqwghapp.ui.fragment.rentalHouse;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.vo.RentalHouseDetailVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class RentalHouseAddOtherInfoFrag extends Fragment
{
	private static final String PARAM_CODE = "placeType";
	// 状态
	public static final String ARG_PARAM_STATUS = "mStatus";
	public static final String ARG_PARAM_PLACE_ID = "mPlaceId";
	public static final int STATUS_ADD = 0;
	public static final int STATUS_EDIT = 1;
	public static final int UPDATE_SUCCESS = 2;

	private int mStatus;
	private String mPlaceId;

	private Context mContext;
	private View mView;

	private View mRentalHouse_other_handleType;
	private View mRentalHouse_other_remarks;

	private String houseId;// 所属房屋ID
	private String houseUnitCode;// 所属房屋单元编码

	/**
	 * Set only through setmRentalHouseDetailVo and read only by initRentalDate, so it must be
	 * assigned before that method runs.
	 */
	private RentalHouseDetailVo mRentalHouseDetailVo;

	private EditText mEditText_handleType;// 办理类型
	private EditText mEditText_remarks;// 备注

	private EditText mGridCode_EditText;

	public void setmRentalHouseDetailVo(RentalHouseDetailVo data)
	{
		mRentalHouseDetailVo = data;
	}

	/**
	 * The literal keys match ARG_PARAM_STATUS and ARG_PARAM_PLACE_ID, which onCreate reads back,
	 * so status and config survive the fragment being recreated.
	 */
	public static RentalHouseAddOtherInfoFrag newInstance(int status, String config)
	{
		RentalHouseAddOtherInfoFrag fragment = new RentalHouseAddOtherInfoFrag();
		Bundle args = new Bundle();
		args.putInt("mStatus", status);
		args.putString("mPlaceId", config);
		fragment.setArguments(args);
		return fragment;
	}

	public RentalHouseAddOtherInfoFrag()
	{
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// With no arguments, mStatus stays 0, the same as STATUS_ADD, and mPlaceId stays null.
		if (getArguments() != null)
		{
			mStatus = getArguments().getInt("mStatus");
			mPlaceId = getArguments().getString("mPlaceId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.frag_rentalhouse_add_other_info, container, false);
		// initView must run before initNameData, because the labelling steps use the item views
		// that initView looks up.
		mContext = getActivity();
		initView();
		initNameData();
		setInputType();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	private void initView()
	{
		mRentalHouse_other_handleType = mView.findViewById(R.id.frag_rentalhouse_add_other_handletpe);
		mRentalHouse_other_remarks = mView.findViewById(R.id.frag_rentalhouse_add_other_remarks);

		initEditText();
	}

	private void initEditText()
	{
		// Both rows hold a child with the same id item_content, so each lookup is scoped to its
		// own row view rather than to mView.
		mEditText_handleType = (EditText) mRentalHouse_other_handleType.findViewById(R.id.item_content);
		mEditText_remarks = (EditText) mRentalHouse_other_remarks.findViewById(R.id.item_content);
	}

	// 出租屋资料回填
	public void initRentalDate()
	{
		// Needs onCreateView to have run and a detail object to be set first, since both the row
		// views and mRentalHouseDetailVo are dereferenced here.
		UIHelper.setViewContent(mRentalHouse_other_handleType, mRentalHouseDetailVo.getHandleType());
		UIHelper.setViewContent(mRentalHouse_other_remarks, mRentalHouseDetailVo.getRemarks());
	}

	private void initNameData()
	{
		setViewNameConfig(mRentalHouse_other_handleType, "办理类型");
		setViewNameConfig(mRentalHouse_other_remarks, "备注");
		// Both rows get their sign hidden through UIHelper.setViewSignInvisible.
		UIHelper.setViewSignInvisible(mRentalHouse_other_handleType);
		UIHelper.setViewSignInvisible(mRentalHouse_other_remarks);
	}

	/**
	 * A label is written only when content is non-empty, so an empty string leaves the layout's
	 * own text in place.
	 */
	private void setViewNameConfig(View view, String content)
	{
		TextView name = (TextView) view.findViewById(R.id.item_name);

		if (!StringUtils.isEmpty(content))
		{
			name.setText(content);
		}
	}

	private void setSinglecheckNameConfig(View view, String content)
	{
		TextView name = (TextView) view.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(content))
		{
			name.setText(content);
		}

	}

	private void setSpinnerNameConfig(View view, String content)
	{
		TextView name = (TextView) view.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(content))
		{
			name.setText(content);
		}

	}

	private void setInputType()
	{
	}

	/**
	 * Both keys are always present. A field that StringUtils.isEmpty reports as empty maps to "",
	 * so typing "A" in handle type and leaving remarks blank gives {handleType=A, remarks=}.
	 */
	public Map<String, String> getRentalDate()
	{
		Map<String, String> map = new HashMap<String, String>();

		if (!StringUtils.isEmpty(mEditText_handleType.getText().toString()))
		{
			map.put("handleType", mEditText_handleType.getText().toString());
		} else
		{
			map.put("handleType", "");
		}
		if (!StringUtils.isEmpty(mEditText_remarks.getText().toString()))
		{
			map.put("remarks", mEditText_remarks.getText().toString());
		} else
		{
			map.put("remarks", "");
		}

		return map;
	}

}
