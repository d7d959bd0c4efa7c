/*
 * Collects the special search conditions for takeaway units (unit name, contact info, address and
 * attention degree) and passes them to a result list. onCreate reads the arguments, and
 * onCreateView then runs initView, initData and initEvent in that order. initData restores the
 * form from the screencheck JSON string. On a search click, the current values are written into
 * mScreendata and serialized back into screencheck. The host activity then receives a new list
 * fragment plus a new copy of this fragment that carries the same conditions. The spinner updates
 * condition_attention_degree as soon as it changes, but the text conditions are read only on
 * click.
 */
package com.mellerex.sqwghapp.ui.fragment.takeawayOrder;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Building;
import com.mellerex.sqwghapp.ui.activity.takeawayOrder.TakeawayUnitInquireActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外卖单位特殊查询条件
 */
public class TakeawayUnitScreeningFrag extends Fragment implements View.OnClickListener
{
	/** 单位名称 */
	public static final String ARG_NAME = "condition_name";

	public static final String ARG_UNIT = "condition_unit";

	/** 地址网格 */
	public static final String ARG_GRID = "condition_grid";

	/** 法人 */
	public static final String ARG_LEGAL = "condition_legal";

	/** 企业类型 */
	public static final String ARG_ENTERPRISE_TYPE = "condition_enterprise_type";

	/** 所属楼栋 */
	public static final String ARG_BUILD_ID = "condition_build_id";
	
	/** 所属单位 */
	public static final String ARG_UNITNAME = "unit_name";
	
	/** 联系方式 */
	public static final String ARG_CONTACTINFO = "contact_info";
	
	/** 单位地址 */
	public static final String ARG_UNITADDRESS = "unit_address";
	
	/** 关注程度 */
	public static final String ARG_ATTENTIONDEGREE = "attention_degree";
	
	/** 缓存特殊条件 */
	public static final String ARG_SCREENCHECK = "screencheck";
	

	/** 机构代码 */
	public static final String ARG_ORG_CODE = "condition_org_code";
	/**
	 * 楼栋列表
	 */
	private static final String ARG_BUILDLIST = "buildList";

	/**
	 * 企业类型
	 */
	private static final String TYPE_ENTERPRISE_TYPE = "unit_type";

	/**
	 * 关注程度查询条件
	 */
	private String condition_attention_degree;

	/**
	 * 地址查询条件
	 */
	private String condition_unit_address;

	/**
	 * 联系方式查询条件
	 */
	private String condition_contact_info;

	/**
	 * 名称查询条件
	 */
	private String condition_unit_name;

	/**
	 * 企业类型
	 */
	private String condition_enterprise_type;

	/**
	 * 地址网格查询条件
	 */
	private String condition_grid;

	/**
	 * 查询按钮
	 */
	private Button mSearch_Button;

	/**
	 * 网格Selection
	 */
	private SelectionItem mGird_SelcetionItem;

	/**
	 * 缓存特殊条件
	 */
	private String screencheck = "";

	/**
	 * 单位代码
	 */
	private android.view.View mOrgCode;

	/**
	 * 单位代码
	 */
	private EditText mOrgCode_EditText;

	/**
	 * 单位名称
	 */
	private android.view.View mName;

	/**
	 * 单位名称
	 */
	private EditText mName_EditText;

	/**
	 * 法人
	 */
	private android.view.View mLegal;

	/**
	 * 法人
	 */
	private EditText mLegal_EditText;

	/**
	 * 地址网格
	 */
	private android.view.View mGrid;

	/**
	 * 地址网格
	 */
	private EditText mGrid_EditText;

	/**
	 * 单位名称
	 */
	private android.view.View mUnitName;

	/**
	 * 单位名称
	 */
	private EditText mUnitName_EditText;

	/**
	 * 是否本部单位
	 */
	private android.view.View mUnit;

	/**
	 * 是否本部单位
	 */
	private EditText mUnit_EditText;

	/**
	 * 联系方式
	 */
	private android.view.View mContactInfo;

	/**
	 * 联系方式
	 */
	private EditText mContactInfo_EditText;

	/**
	 * 所属楼栋
	 */
	private android.view.View mBuildId;

	/**
	 * 所属楼栋
	 */
	private Spinner mBuildId_Spinner;

	/**
	 * 企业类型
	 */
	private android.view.View mEnterpriseType;

	/**
	 * 企业类型
	 */
	private Spinner mEnterpriseType_Spinner;

	/**
	 * 所属单位地址
	 */
	private android.view.View mUnitAddress;

	/**
	 * 所属单位地址
	 */
	private EditText mUnitAddress_EditText;

	/**
	 * 关注程度
	 */
	private android.view.View mAttentionDegree;

	/**
	 * 关注程度
	 */
	private Spinner mAttentionDegree_Spinner;

	/**
	 * 企业类型列表
	 */
	private List<SelectionItem> mEnterpriseTypeSelection = new ArrayList<SelectionItem>();

	/**
	 * 楼栋列表
	 */
	private List<SelectionItem> mBuildIdSelection = new ArrayList<SelectionItem>();

	/**
	 * 楼栋列表
	 */
	private List<Building> mBuildingList = new ArrayList<Building>();

	/**
	 * 关注程度列表
	 */
	private List<SelectionItem> mAttentionDegreeSelection = new ArrayList<SelectionItem>();
	/**
	 * 进度条
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Set to the host activity in onCreateView; the spinner adapter is built with it.
	 */
	private Context mContext;

	/**
	 * Working copy of the form, keyed by the same ARG constants as the arguments. The attention
	 * degree is kept as the spinner position, not the parameter code. It is serialized into
	 * screencheck on search and parsed back by the next instance's initData.
	 */
	private JSONObject mScreendata;

	/**
	 * 创建一个新的实例 TakeawayUnitScreeningFrag.
	 */
	public TakeawayUnitScreeningFrag()
	{
		super();
	}

	/**
	 * 查到单位入口
	 * 
	 * @param unitName
	 *            单位名称
	 * @param contactInfo
	 *            联系方式
	 * @param unitAddress
	 *            单位地址
	 * @param attentionDegree
	 *            关注程度
	 * @param screencheck
	 *            缓存特殊条件
	 */
	public static TakeawayUnitScreeningFrag newInstance(String unitName, String contactInfo, String unitAddress, String attentionDegree, String screencheck)
	{
		// The conditions go into the arguments Bundle so they survive the framework recreating the
		// fragment. They are read back in onCreate. Note that attentionDegree here is the
		// parameter code, while screencheck holds the spinner position.
		TakeawayUnitScreeningFrag fragment = new TakeawayUnitScreeningFrag();
		Bundle args = new Bundle();
		args.putString(ARG_UNITNAME, unitName);
		args.putString(ARG_CONTACTINFO, contactInfo);
		args.putString(ARG_UNITADDRESS, unitAddress);
		args.putString(ARG_ATTENTIONDEGREE, attentionDegree);
		args.putString(ARG_SCREENCHECK, screencheck);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A fragment built with only the default constructor has no arguments, so the conditions
		// stay null and screencheck keeps its initial empty value.
		if (getArguments() != null)
		{
			condition_unit_name = getArguments().getString(ARG_UNITNAME);
			condition_contact_info = getArguments().getString(ARG_CONTACTINFO);
			condition_unit_address = getArguments().getString(ARG_UNITADDRESS);
			condition_attention_degree = getArguments().getString(ARG_ATTENTIONDEGREE);
			screencheck = getArguments().getString(ARG_SCREENCHECK);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mContext = this.getActivity();
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.frag_takeaway_unit_screening, container, false);
		// initData and initEvent use the views found here. The spinner listener writes to
		// mScreendata, which initData creates, so initEvent must run after initData.
		initView();
		initData();
		initEvent();
		return mView;

	}

	/**
	 * 根布局
	 */
	private View mView;

	private void initView()
	{
		// Each row is a shared item layout with child ids item_name, item_content, item_spinner
		// and item_sign. Because of that, the inner widgets are looked up inside each row rather
		// than in mView.
		mUnitName = mView.findViewById(R.id.frag_takeaway_unit_screening_name);

		mContactInfo = mView.findViewById(R.id.frag_takeaway_unit_screening_contact_info);

		mUnitAddress = mView.findViewById(R.id.frag_takeaway_unit_screening_address);

		mAttentionDegree = mView.findViewById(R.id.frag_takeaway_unit_screening_attention_degree);
		// 所属单位名称
		mUnitName_EditText = (EditText) mUnitName.findViewById(R.id.item_content);
		// 联系方式
		mContactInfo_EditText = (EditText) mContactInfo.findViewById(R.id.item_content);
		// 所属单位地址
		mUnitAddress_EditText = (EditText) mUnitAddress.findViewById(R.id.item_content);
		// 关注程度
		mAttentionDegree_Spinner = (Spinner) mAttentionDegree.findViewById(R.id.item_spinner);

		mSearch_Button = (Button) mView.findViewById(R.id.frag_takeaway_unit_screening_search);

		// The shared row layout has no label of its own, so each row's caption is set here.
		setViewNameConfig(mUnitName, "外卖单位");
		setViewNameConfig(mContactInfo, "单位联系方式");
		setViewNameConfig(mUnitAddress, "单位地址");
		setViewNameConfig(mAttentionDegree, "关心程度");

		// 去掉*
		setItemSignInvisival(mUnitName);
		// INVISIBLE rather than GONE keeps the marker's space, so the captions stay aligned across
		// rows.
		setItemSignInvisival(mContactInfo);
		setItemSignInvisival(mUnitAddress);
		setItemSignInvisival(mAttentionDegree);
	}

	/**
	 * 设置name
	 * 
	 * @param view
	 * @param name
	 */
	private void setViewNameConfig(View view, String name)
	{
		// The null check lets a row without a caption view be skipped without error.
		TextView mView = (TextView) view.findViewById(R.id.item_name);
		if (name != null && mView != null)
			mView.setText(name);
	}

	/**
	 * 隐藏*
	 * 
	 * @param view
	 */
	private void setItemSignInvisival(View view)
	{
		TextView mView = (TextView) view.findViewById(R.id.item_sign);
		if (mView != null)
			mView.setVisibility(View.INVISIBLE);
	}

	private void initData()
	{

		JSONObject jsonObject = null;
		try
		{
			// Resets mScreendata to defaults. It is not filled from screencheck, so restored
			// values reach it again only through the spinner listener and the next search click.
			initScreenDate();// 特殊缓存
			// 特殊查询
			if (!StringUtils.isEmpty(screencheck))
			{
				// A string that is not valid JSON throws here. The catch below then skips every
				// field, leaving the form unfilled.
				jsonObject = new JSONObject(screencheck);
			}
			// 关注程度
			mAttentionDegreeSelection = SysParamDao.getInstance().getParamListByCode(ARG_ATTENTIONDEGREE);
			// Position 0 becomes the "全部" (all) entry, meaning no filter, so each parameter item's
			// position is one more than its index in the loaded list. For example, the first
			// parameter is at position 1.
			mAttentionDegreeSelection.add(0, new SelectionItem("", "全部", ""));
			// 单位名称
			mUnitName_EditText.setText(jsonObject == null ? "" : jsonObject.getString(ARG_UNITNAME));// 清空
			// 联系方式
			mContactInfo_EditText.setText(jsonObject == null ? "" : jsonObject.getString(ARG_CONTACTINFO));// 清空
			// 所属单位地址
			mUnitAddress_EditText.setText(jsonObject == null ? "" : jsonObject.getString("unit_address"));// 清空
			// 关注程度
			UIHelper.setSpinnerAdaterGravatyRight(mAttentionDegree_Spinner, mAttentionDegreeSelection, mContext, jsonObject == null ? 0 : jsonObject.getInt("attention_degree"));
		}
		catch (JSONException e)
		{
			// Any JSONException, including a key missing from a getString or getInt call, skips
			// the remaining steps in order. For example, if contact_info is missing, the address
			// stays unset and the spinner adapter is never applied.
			e.printStackTrace();
		}
	}

	/**
	 * 初始化特殊查询用到的参数
	 */
	private void initScreenDate()
	{
		// 特殊条件
		mScreendata = new JSONObject();
		try
		{
			mScreendata.put(ARG_UNITNAME, "");//单位名称
			mScreendata.put(ARG_CONTACTINFO, "");//联系方式
			mScreendata.put(ARG_UNITADDRESS, "");//单位地址
			// Default position 0 is the "全部" entry.
			mScreendata.put(ARG_ATTENTIONDEGREE, 0);//关心程度
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	private void initEvent()
	{
		mSearch_Button.setOnClickListener(this);
		// 关注程度事件设置
		mAttentionDegree_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				try
				{
					// The position, not the code, is stored, because initData later passes this
					// value straight to the spinner as the selected index.
					mScreendata.put(ARG_ATTENTIONDEGREE, position);
					// Position 0 is the prepended "全部" entry with an empty code, so the condition
					// is cleared instead of looking up a code.
					if (position != 0)
					{
						condition_attention_degree = mAttentionDegreeSelection.get(position).getCode();
					}
					else
					{
						condition_attention_degree = "";
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.frag_takeaway_unit_screening_search:// 特殊查询
			// The text conditions are taken only at click time; typing alone does not change the
			// fields or mScreendata.
			condition_unit_name = mUnitName_EditText.getText().toString();
			condition_contact_info = mContactInfo_EditText.getText().toString();
			condition_unit_address = mUnitAddress_EditText.getText().toString();
			// 保存特殊查询条件
			try
			{
				mScreendata.put(ARG_UNITNAME, condition_unit_name);
				mScreendata.put(ARG_CONTACTINFO, condition_contact_info);
				mScreendata.put(ARG_UNITADDRESS, condition_unit_address);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			// Snapshot of all four conditions, handed to the new screening fragment so initData
			// can refill its form.
			screencheck = mScreendata.toString();
			// 清空数据设置进入第二个界面
			switchFragment(TakeawayUnitInquireListViewFrag.newInstance(condition_unit_name, condition_contact_info, condition_unit_address, condition_attention_degree),
					TakeawayUnitScreeningFrag.newInstance(condition_unit_name, condition_contact_info, condition_unit_address, condition_attention_degree, screencheck));
			// Any other click falls to the default branch and does nothing.
			break;

		default:
			break;
		}

	}

	/**
	 * 切换上下页
	 * 
	 * @param mFragment
	 */
	private void switchFragment(TakeawayUnitInquireListViewFrag mFragment, TakeawayUnitScreeningFrag mTakeawayUnitScreeningFragment)
	{
		// A detached fragment has no activity, so the switch is dropped rather than failing on
		// null.
		if (getActivity() == null)
			return;

		// With any other host activity, the search click does nothing.
		if (getActivity() instanceof TakeawayUnitInquireActivity)
		{
			TakeawayUnitInquireActivity fca = (TakeawayUnitInquireActivity) getActivity();
			// The host receives the result list and a fresh screening fragment preloaded with the
			// same conditions and snapshot, so the form can be shown again with the same values.
			fca.switchContent(mFragment, mTakeawayUnitScreeningFragment);
		}
	}
}
