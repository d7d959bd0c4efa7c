/*
 * Shows a search form of filter fields for building records: address, owner name, an area range, a
 * grid, and six option lists. It converts a JSON string of filter conditions to and from that
 * form. newInstance stores the incoming JSON as an argument, and onCreate parses it into the
 * condition_* fields. onCreateView builds the widgets, loads the option lists, then pushes the
 * saved values into them. Listeners attached in onActivityCreated keep the condition fields in
 * step with the selections, and getData writes the same eleven keys back to JSON.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SbssIllegalBuildingSearchFrag extends BaseUIFragmentForV4
{
	private View mView;
	private EditText mEditText_Grid;
	private EditText mEditText_address;
	
	private Spinner mSpinner_status;
	private Spinner mSpinner_building_status;
	
	/**
	 * Current filter values keyed like the JSON map. Each stays null when its key was absent from
	 * the incoming condition, until a listener or the grid dialog assigns it.
	 */
	private String condition_address;
	private String condition_status;
	private String condition_building_status;
	
	/**
	 * Holds a grid code, not a display name. initData looks the name up for display, and the grid
	 * dialog sets the code directly.
	 */
	private String condition_gridCode;
	private String condition_on_map;
	private String condition_have_certificate;
	private String condition_have_pic;
	private String condition_identity;
	
	private String condition_area1;
	private String condition_area2;
	private String condition_name;
	
	/**
	 * Row containers from the layout. Each row holds its own item_content or item_spinner child,
	 * so the same child id is looked up inside different rows.
	 */
	private View mSearch_address;
	private View mSearch_gridCode;
	private View mSearch_area;
	private View mSearch_name;
	private View mSearch_status;
	private View mSearch_buildingStatus;
	
	private View mSearch_on_map;
	private View mSearch_have_certificate;
	private View mSearch_have_pic;
	private View mSearch_identity;
	
	private Spinner mSpinner_on_map;
	private Spinner mSpinner_have_certificate;
	private Spinner mSpinner_have_pic;
	private Spinner mSpinner_identity;
	
	
	private EditText mEditText_area_start;
	private EditText mEditText_area_end;
	private EditText mEditText_name;
	
	private ImageView mLine1,mLine2,mLine3,mLine4,mLine5,mLine6,mLine7,mLine8;
	
	/**
	 * Start as empty lists so the size checks in initData never meet null. initView replaces each
	 * one with the list returned by SysParamDao, and the spinner listeners index into these same
	 * lists.
	 */
	private List<SelectionItem> mBuildingStatusList = new ArrayList<SelectionItem>();
	private List<SelectionItem> mStatusList = new ArrayList<SelectionItem>();
	private List<SelectionItem> mOnMapList = new ArrayList<SelectionItem>();
	private List<SelectionItem> mHave_CertificateList = new ArrayList<SelectionItem>();
	private List<SelectionItem> mHave_PicList = new ArrayList<SelectionItem>();
	private List<SelectionItem> mIdentityList = new ArrayList<SelectionItem>();
	
	/**
	 * The caller passes the condition as a JSON object of string values, and onCreate parses it
	 * back. The "where" string is stored under its own key beside it.
	 */
	public static SbssIllegalBuildingSearchFrag newInstance(String condition, String where)
	{
		SbssIllegalBuildingSearchFrag frag = new SbssIllegalBuildingSearchFrag();
		Bundle bundle = new Bundle();
		bundle.putString("condition", condition);
		bundle.putString("where", where);
		frag.setArguments(bundle);
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without arguments, every condition field stays null, and the form starts with empty text
		// and default spinner positions.
		if (getArguments() != null)
		{
			String condition = getArguments().getString("condition");
			Type type = new TypeToken<Map<String, String>>()
			{
			}.getType();
			// The JSON must decode to a map of strings. The keys read here are the same eleven
			// that getData writes, so the form's output can be fed back in as its next input.
			Map<String, String> conditionMap = (Map<String, String>) GSONUtils.fromJson(condition, type);
			condition_address = conditionMap.get("address");
			condition_status = conditionMap.get("status");
			condition_building_status = conditionMap.get("building_status");
			condition_name=conditionMap.get("name");
			condition_area1=conditionMap.get("area1");
			condition_area2=conditionMap.get("area2");
			condition_on_map=conditionMap.get("on_map");
			condition_have_certificate=conditionMap.get("have_certificate");
			condition_have_pic=conditionMap.get("have_pic");
			condition_identity=conditionMap.get("identity");
			condition_gridCode=conditionMap.get("gridCode");
			
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// initView must run before initData, because initView finds the widgets and loads the
		// option lists that initData fills and selects from.
		mView = inflater.inflate(R.layout.frag_sbss_illegal_building_search, container, false);
		initView();
		initData();
		return mView;
	}
	
	/**
	 * Copies the parsed condition values into the widgets. Text fields take the strings directly,
	 * while spinners are positioned by matching a code against the loaded list.
	 */
	private void initData()
	{
		mEditText_address.setText(condition_address);
		mEditText_name.setText(condition_name);
		mEditText_area_start.setText(condition_area1);
		mEditText_area_end.setText(condition_area2);
		// The stored grid code is shown as the grid's name. If no grid matches the code, including
		// when it is null, the field stays empty.
		SysGrid mGrid=SysGridDao.getInstance().getGridByCODE(condition_gridCode);
		if(mGrid!=null)
		mEditText_Grid.setText(mGrid.getName());
		
		// Selection only runs when the parameter table returned options, so an empty list leaves
		// the spinner untouched.
		if (mStatusList != null && mStatusList.size() > 0)
		{
			UIHelper.setSpinnerSelectionByCode(mSpinner_status, mStatusList, condition_status);
		}

		if (mBuildingStatusList != null && mBuildingStatusList.size() > 0)
		{
			UIHelper.setSpinnerSelectionByCode(mSpinner_building_status, mBuildingStatusList, condition_building_status);
		}
		
		if (mOnMapList != null && mOnMapList.size() > 0)
		{
			UIHelper.setSpinnerSelectionByCode(mSpinner_on_map, mOnMapList, condition_on_map);
		}
		if (mHave_CertificateList != null && mHave_CertificateList.size() > 0)
		{
			UIHelper.setSpinnerSelectionByCode(mSpinner_have_certificate, mHave_CertificateList, condition_have_certificate);
		}
		if (mHave_PicList != null && mHave_PicList.size() > 0)
		{
			UIHelper.setSpinnerSelectionByCode(mSpinner_have_pic, mHave_PicList, condition_have_pic);
		}
		if (mIdentityList != null && mIdentityList.size() > 0)
		{
			UIHelper.setSpinnerSelectionByCode(mSpinner_identity, mIdentityList, condition_identity);
		}
	}

	/**
	 * Wires every widget to its row, fills the six spinners from parameter lists, sets the row
	 * labels, and hides the grid row.
	 */
	private void initView()
	{
		mSearch_gridCode=mView.findViewById(R.id.building_search_gridcode);
		mSearch_area=mView.findViewById(R.id.building_search_area);
		mSearch_name=mView.findViewById(R.id.building_search_name);
		
		mSearch_address = mView.findViewById(R.id.building_search_address);
		mSearch_buildingStatus = mView.findViewById(R.id.building_search_building_status);
		mSearch_status = mView.findViewById(R.id.building_search_status) ;
		
		mSearch_on_map=mView.findViewById(R.id.building_search_on_map);
		mSearch_have_certificate=mView.findViewById(R.id.building_search_have_certificate);
		mSearch_have_pic=mView.findViewById(R.id.building_search_have_pic);
		mSearch_identity=mView.findViewById(R.id.building_search_identity);

		mLine1 = (ImageView) mView.findViewById(R.id.view1);
		mLine2 = (ImageView) mView.findViewById(R.id.view2);
		mLine3= (ImageView) mView.findViewById(R.id.view3);
		mLine4 = (ImageView) mView.findViewById(R.id.view4);
		mLine5= (ImageView) mView.findViewById(R.id.view5);
		mLine6 = (ImageView) mView.findViewById(R.id.view6);
		mLine7 = (ImageView) mView.findViewById(R.id.view7);
		mLine8 = (ImageView) mView.findViewById(R.id.view8);
		
		mEditText_address = (EditText) mSearch_address.findViewById(R.id.item_content);
		mEditText_name= (EditText) mSearch_name.findViewById(R.id.item_content);
		mEditText_area_start= (EditText) mSearch_area.findViewById(R.id.item_content_start);
		mEditText_area_end= (EditText) mSearch_area.findViewById(R.id.item_content_end);
		
		mSpinner_status = (Spinner) mSearch_status.findViewById(R.id.item_spinner);
		mSpinner_building_status = (Spinner) mSearch_buildingStatus.findViewById(R.id.item_spinner);
		mSpinner_on_map=(Spinner)mSearch_on_map.findViewById(R.id.item_spinner);
		mSpinner_have_certificate=(Spinner)mSearch_have_certificate.findViewById(R.id.item_spinner);
		mSpinner_have_pic=(Spinner)mSearch_have_pic.findViewById(R.id.item_spinner);
		mSpinner_identity=(Spinner)mSearch_identity.findViewById(R.id.item_spinner);
		// Each list is fetched by a parameter code and bound to its spinner. The list object kept
		// in the field is the one the listener later reads with the adapter position, so the two
		// must share indices.
		mStatusList = SysParamDao.getInstance().getParamListWithSeqByCode("illegal_status");
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_status, mStatusList, this.getActivity(), false);
		
		mBuildingStatusList = SysParamDao.getInstance().getParamListWithSeqByCode("illegal_exist_state");
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_building_status, mBuildingStatusList, this.getActivity(), false);
		
		// The on-map and picture spinners load the same parameter code but keep separate list
		// objects, one per spinner.
		mOnMapList = SysParamDao.getInstance().getParamListWithSeqByCode("yes_no_status");
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_on_map, mOnMapList, this.getActivity(), false);
		
		mHave_CertificateList = SysParamDao.getInstance().getParamListWithSeqByCode("is_have_status");
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_have_certificate, mHave_CertificateList, this.getActivity(), false);
		
		mHave_PicList = SysParamDao.getInstance().getParamListWithSeqByCode("yes_no_status");
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_have_pic, mHave_PicList, this.getActivity(), false);
		
		mIdentityList = SysParamDao.getInstance().getParamListWithSeqByCode("illegal_owner_identity");
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_identity, mIdentityList, this.getActivity(), false);
		
		// The grid field cannot be typed into: focus is disabled and a spinner-style background is
		// applied, so a click opens the selection dialog instead.
		mEditText_Grid=(EditText) mSearch_gridCode.findViewById(R.id.item_content);
		mEditText_Grid.setFocusable(false);
		mEditText_Grid.setHint("请选择");
		mEditText_Grid.setBackgroundResource(R.drawable.spinner_background_arrow);
		
		UIHelper.setViewNameConfig(mSearch_address, "建筑物地址");
		UIHelper.setViewNameConfig(mSearch_area, "涉及违法建设面积（㎡）");
		UIHelper.setViewNameConfig(mSearch_name, "权属人姓名");
		UIHelper.setViewNameConfig(mSearch_gridCode, "网格编码");
		UIHelper.setViewNameConfig(mSearch_status, "违法建设状态");
		UIHelper.setViewNameConfig(mSearch_buildingStatus, "现状");
		UIHelper.setViewNameConfig(mSearch_on_map, "是否上图");
		UIHelper.setViewNameConfig(mSearch_have_certificate, "有无产权证、宅基地证或规划许可证");
		UIHelper.setViewNameConfig(mSearch_have_pic, "是否关联附件图片");
		UIHelper.setViewNameConfig(mSearch_identity, "建筑物权属人身份");
	
		// Applied to every row here, so none of the search fields shows a sign marker.
		UIHelper.setViewSignInvisible(mSearch_area);
		UIHelper.setViewSignInvisible(mSearch_address);
		UIHelper.setViewSignInvisible(mSearch_status);
		UIHelper.setViewSignInvisible(mSearch_name);
		UIHelper.setViewSignInvisible(mSearch_buildingStatus);
		UIHelper.setViewSignInvisible(mSearch_gridCode);
		UIHelper.setViewSignInvisible(mSearch_on_map);
		UIHelper.setViewSignInvisible(mSearch_have_certificate);
		UIHelper.setViewSignInvisible(mSearch_have_pic);
		UIHelper.setViewSignInvisible(mSearch_identity);
		// The grid row and its divider are hidden. condition_gridCode is still parsed from the
		// input and written back by getData, so a grid filter passed in is kept.
		mSearch_gridCode.setVisibility(View.GONE);
		mLine1.setVisibility(View.GONE);
	}
	
	/**
	 * Listeners are attached here rather than in initView. The widgets they capture already exist,
	 * because onCreateView has run by this point.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		mEditText_Grid.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The field is disabled while the dialog is open, so repeated taps cannot stack
				// several dialogs. It is enabled again in the dialog callback, whatever the
				// result.
				mEditText_Grid.setEnabled(false);
				String gridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
				// The dialog receives the organisation's grid code from the application object,
				// along with the currently chosen code.
				new GridSelectDialogEx(getActivity(), gridCode, condition_gridCode).setDialogOnClick(new EsDialogInterface.OnClickListener()
				{

					@Override
					public void onClick(Object which, int flag)
					{
						mEditText_Grid.setEnabled(true);
						// Only flag 0 changes the filter. Any other flag just re-enables the field
						// and keeps the previous grid code.
						if (flag == 0)
						{
							SelectionItem selectionItem = (SelectionItem) which;
							// A null item clears the grid filter and sets the code to an empty
							// string rather than null, so getData then emits an empty value for
							// gridCode.
							if (selectionItem == null)
							{
								mEditText_Grid.getText().clear();
								mEditText_Grid.setHint("请选择");
								condition_gridCode = "";
							}
							else
							{
								mEditText_Grid.setText(selectionItem.getName());
								condition_gridCode = selectionItem.getCode();
							}
						}
					}
				}).show();
			}
		});
		
		// The six spinner listeners follow one rule. Position 0 means no filter and gives an empty
		// string, and any other position reads the code at that same index in the list.
		mSpinner_status.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Example: choosing the third entry (position 2) sets condition_status to
				// mStatusList.get(2).getCode(). Returning to the first entry resets it to "".
				if (position != 0)
				{
					condition_status = mStatusList.get(position).getCode();
				}
				else
				{
					condition_status = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
		
		// Same position rule as the status spinner, applied to mBuildingStatusList.
		mSpinner_building_status.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				if (position != 0)
				{
					condition_building_status = mBuildingStatusList.get(position).getCode();
				}
				else
				{
					condition_building_status = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
		// Same rule for the on-map spinner. It indexes mOnMapList, not mHave_PicList, even though
		// both were loaded from one parameter code.
		mSpinner_on_map.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				if (position != 0)
				{
					condition_on_map = mOnMapList.get(position).getCode();
				}
				else
				{
					condition_on_map = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
		mSpinner_have_certificate.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				if (position != 0)
				{
					condition_have_certificate = mHave_CertificateList.get(position).getCode();
				}
				else
				{
					condition_have_certificate = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
		
		mSpinner_have_pic.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				if (position != 0)
				{
					condition_have_pic = mHave_PicList.get(position).getCode();
				}
				else
				{
					condition_have_pic = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
		// Same rule for the owner identity spinner, backed by mIdentityList.
		mSpinner_identity.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				if (position != 0)
				{
					condition_identity = mIdentityList.get(position).getCode();
				}
				else
				{
					condition_identity = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
	}

	/**
	 * Builds the current filter as a JSON object with the same keys onCreate reads. Text fields
	 * are read live from the widgets, while spinner and grid values come from the fields that the
	 * listeners and dialog keep updated.
	 */
	public String getData()
	{
		Map<String, String> conditionMap = new HashMap<String, String>();
		// Text values are never null here: an empty field yields an empty string. Spinner-backed
		// values can still be null if their key was missing on input and no selection event has
		// assigned them.
		conditionMap.put("address", mEditText_address.getText().toString());
		conditionMap.put("name", mEditText_name.getText().toString());
		conditionMap.put("area1", mEditText_area_start.getText().toString());
		conditionMap.put("area2", mEditText_area_end.getText().toString());
		conditionMap.put("status", condition_status);
		conditionMap.put("building_status", condition_building_status);
		conditionMap.put("gridCode", condition_gridCode);
		conditionMap.put("on_map", condition_on_map);
		conditionMap.put("have_certificate", condition_have_certificate);
		conditionMap.put("have_pic", condition_have_pic);
		conditionMap.put("identity", condition_identity);
		// The returned string has the same shape newInstance expects, so a caller can pass it back
		// in to reopen the form with these filters.
		return GSONUtils.objToJson(conditionMap);
	}
}
