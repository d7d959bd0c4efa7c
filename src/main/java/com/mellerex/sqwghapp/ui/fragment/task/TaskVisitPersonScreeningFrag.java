/*
 * Provides a search-filter form for choosing task objects: a name field, an ID-or-address field
 * and up to three parameter spinners filled from system parameter lists. Arguments from
 * newInstance are read in onCreate, then onCreateView builds the views, loads the lists, restores
 * earlier choices from a JSON string and only then wires listeners, an order the later steps rely
 * on. Spinner listeners write the chosen index into a shared JSONObject and keep the chosen item
 * in fields. On search, the form state becomes filter codes and serialized JSON, and the host
 * activity is asked to show a result fragment together with a fresh copy of this form carrying
 * that state.
 */
package com.mellerex.sqwghapp.ui.fragment.task;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.activity.task.TaskObjectVisitPersonActivity;
import com.mellerex.sqwghapp.ui.activity.task.TaskRecordObjectVisitPersonActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search only navigates when the host is a TaskObjectVisitPersonActivity or a
 * TaskRecordObjectVisitPersonActivity; with any other host, pressing search just updates this
 * fragment's own fields.
 */
public class TaskVisitPersonScreeningFrag extends Fragment implements
		View.OnClickListener {
	public static final String CONDITION_ICNUMBER = "icNumber";// 地址
	public static final String CONDITION_NAME = "name";
	public static final String CONDITION_TYPECODE = "typeCode";// 对象类型
	public static final String CONDITION_TYPENAME = "typeName";// 对象类型名称

	public static final String ARG_OBJ_GRID_CODE = "obj_gridCode";
	public static final String ARG_TASK_TYPE_CODE = "type_code";
	public static final String ARG_SCREENCHECK = "screenCheck";
	public static final String CONDITION_GRIDCODE = "gridCode";
	public static final String CONDITION_GRIDNAME = "gridName";
	public static final String ARG_PARAM_MANAGE_TYPE = "manage_type";

    /**
     * Keys for the filter codes of the previous search, passed from one form instance to the next
     * so the codes travel with it.
     */
    private static final String ARG_PARAM_CONDITION_NAME = "condition_name";
    private static final String ARG_PARAM_CONDITION_ADDR = "condition_addr";
    private static final String ARG_PARAM_CONDITION_OBJTYPE = "condition_objType";
    private static final String ARG_PARAM_CONDITION_SECURITY_LEVEL = "condition_security_level";
    private static final String ARG_PARAM_CONDITION_FIRE_UNIT_TYPE = "condition_fire_unit_type";

	private Context mContext;
	private View mView;

	private View mName;
	private View mIcNumber;
	private View mObjType;
	private View mGrid;
	private EditText mGrid_EditText;
	private Button mSearch_Button;
	private EditText mName_EditText;
	private EditText mIc_number_EditText;
	private Spinner mObj_type_Spinner;
    private View mSecurity_level;
    private View mSecurity_level_separator;
    private Spinner mSecurity_level_Spinner;
    private View mFire_unit_type;
    private View mFire_unit_type_separator;
    private Spinner mFire_unit_Spinner;

	private String mUserGrid_str;
	/**
	 * Selected spinner items; null stands for position 0, the leading entry with an empty code, so
	 * the matching filter code becomes an empty string on search.
	 */
	private SelectionItem mSelectionItem_type;
    private SelectionItem mSelectionItem_security_level;
    private SelectionItem mSelectionItem_fire_unit_type;
	private SelectionItem mSelectionItem_grid;
	private String mIds = "";
	private String mNames = "";
	/**
	 * Live form state holding the name and ID/address text, the object type code and name, and the
	 * three spinner indices under the *_SEL keys; created in initData, then updated by the
	 * listeners and by onClick.
	 */
	private JSONObject mScreendata;
	/**
	 * JSON text of the form state from an earlier search; an empty or null value means there is
	 * nothing to restore.
	 */
	private String screencheck = "";
	private String condition_name;
	private String condition_grid;
	private String mSelectedGridCode;
	private String mTaskTypeCode;
	/**
	 * Starts as an empty list so that, when the task type matches none of the known codes,
	 * initData still has a list to prepend the leading entry to, and the spinner shows only that
	 * entry.
	 */
	private List<SelectionItem> mObjTypeSelection = new ArrayList<SelectionItem>();
    private List<SelectionItem> mSecurityLevelSelection;
    private List<SelectionItem> mFireUnitTypeSelection;
    private String mConditionAddr;
    private String mConditionName;
    private String mConditionObjType;
    private String mConditionSecurityLevel = "";
    private String mConditionFireUnitType = "";
    private String mManageType;
    private View mObjTypeSeparator;

    /**
     * Packs every value into the arguments Bundle so that a fragment recreated by Android keeps
     * the same inputs; onCreate reads them back under the same keys.
     */
    public static TaskVisitPersonScreeningFrag newInstance(String obj_gridCode,
			String userIds, String names, String type_code,
			String screenCheck, String manageType,String condition_name,
                                                           String condition_addr, String condition_objType, String condition_security_level, String condition_fire_unit_type) {
		TaskVisitPersonScreeningFrag fragment = new TaskVisitPersonScreeningFrag();
		Bundle args = new Bundle();
		args.putString(ARG_OBJ_GRID_CODE, obj_gridCode);
		args.putString(ARG_TASK_TYPE_CODE, type_code);
		args.putString(ARG_SCREENCHECK, screenCheck);
		args.putString("userIds", userIds);
		args.putString("Names", names);
        args.putString(ARG_PARAM_MANAGE_TYPE, manageType);
        args.putString(ARG_PARAM_CONDITION_NAME, condition_name);
        args.putString(ARG_PARAM_CONDITION_ADDR, condition_addr);
        args.putString(ARG_PARAM_CONDITION_OBJTYPE, condition_objType);
        args.putString(ARG_PARAM_CONDITION_SECURITY_LEVEL, condition_security_level);
        args.putString(ARG_PARAM_CONDITION_FIRE_UNIT_TYPE, condition_fire_unit_type);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Android recreates fragments through this no-argument constructor, so all inputs must travel
	 * in the arguments Bundle rather than in constructor parameters.
	 */
	public TaskVisitPersonScreeningFrag() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments every field keeps its declared default, for example screencheck stays
		// an empty string and nothing is restored.
		if (getArguments() != null) {
			mSelectedGridCode = getArguments().getString(ARG_OBJ_GRID_CODE);
			mTaskTypeCode = getArguments().getString(ARG_TASK_TYPE_CODE);
			screencheck = getArguments().getString(ARG_SCREENCHECK);
			mNames = getArguments().getString("userIds");
			mIds = getArguments().getString("Names");
            mManageType = getArguments().getString(ARG_PARAM_MANAGE_TYPE);
            mConditionName = getArguments().getString(ARG_PARAM_CONDITION_NAME);
            mConditionAddr = getArguments().getString(ARG_PARAM_CONDITION_ADDR);
            mConditionObjType = getArguments().getString(ARG_PARAM_CONDITION_OBJTYPE);
            mConditionSecurityLevel = getArguments().getString(ARG_PARAM_CONDITION_SECURITY_LEVEL);
            mConditionFireUnitType = getArguments().getString(ARG_PARAM_CONDITION_FIRE_UNIT_TYPE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for the spinner adapters built later in initData.
		mContext = getActivity();
		mView = inflater.inflate(R.layout.frag_task_choice_object_screening,
				container, false);

		// initData needs the widgets found by initView, and initEvent needs mScreendata created by
		// initData, so these three calls must stay in this order.
		initView();
		initData();
		initEvent();

		return mView;
	}

	/**
	 * Resets the form state to empty texts and spinner index 0, so a search made without touching
	 * anything sends empty filters.
	 */
	private void initScreenDate() {
		mScreendata = new JSONObject();
		try {
			mScreendata.put(CONDITION_NAME, "");
            mScreendata.put(CONDITION_SECURITY_LEVEL_SEL, 0);
            mScreendata.put(CONDITION_FIRE_UNIT_TYPE_SEL, 0);
			mScreendata.put(CONDITION_ICNUMBER, "");
			mScreendata.put(CONDITION_TYPENAME, "");
			mScreendata.put(CODE_OBJ_TYPE_SEL, 0);
			mScreendata.put(CONDITION_TYPECODE, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initData() {
		initScreenDate();
		try {
			JSONObject obj = null;
			// Saved state is parsed only when one was passed; a malformed string, or a missing key
			// read below, throws JSONException, and whatever follows the failing call in this try
			// block does not run.
			if (!StringUtils.isEmpty(screencheck)) {
				obj = new JSONObject(screencheck);
			}

			// visit_tasks and security_check both use the manage_population_type list,
			// inspection_tasks uses inspectionType and home_comfort uses comfortType.
			if (!StringUtils.isEmpty(mTaskTypeCode)
					&& "visit_tasks".equals(mTaskTypeCode)) {
				mObjTypeSelection = SysParamDao.getInstance()
						.getParamListByCode("manage_population_type");
			} else if (!StringUtils.isEmpty(mTaskTypeCode)
					&& "inspection_tasks".equals(mTaskTypeCode)) {
				mObjTypeSelection = SysParamDao.getInstance()
						.getParamListByCode("inspectionType");
			} else if (!StringUtils.isEmpty(mTaskTypeCode)
					&& "security_check".equals(mTaskTypeCode)) {
				mObjTypeSelection = SysParamDao.getInstance()
						.getParamListByCode("manage_population_type");
			}
			else if (!StringUtils.isEmpty(mTaskTypeCode)
					&& "home_comfort".equals(mTaskTypeCode)) {
				mObjTypeSelection = SysParamDao.getInstance()
						.getParamListByCode("comfortType");
			}
			// The entry with an empty code goes in at index 0; every spinner index, saved or live,
			// counts it, so index 0 always maps to no filter.
			mObjTypeSelection.add(0,
					new SelectionItem("", "\u5168\u90e8", ""));

            mSecurityLevelSelection = SysParamDao.getInstance()
                    .getParamListByCode("security_level");
            mSecurityLevelSelection.add(0,
                    new SelectionItem("", "\u5168\u90e8", ""));
            mFireUnitTypeSelection = SysParamDao.getInstance()
                    .getParamListByCode("fire_unit_type");
            mFireUnitTypeSelection.add(0,
                    new SelectionItem("", "\u5168\u90e8", ""));

			// Texts and items are restored from saved indices into lists built the same way, so an
			// index only points to the same item while the parameter lists keep their order and
			// length; for example a saved security_level_sel of 2 selects the second parameter
			// after the leading entry.
			if (obj != null) {
				mName_EditText.setText(obj == null ? "" : obj
						.getString(CONDITION_NAME));
                mSelectionItem_security_level = mSecurityLevelSelection.get(obj.getInt(CONDITION_SECURITY_LEVEL_SEL));
                mSelectionItem_fire_unit_type = mFireUnitTypeSelection.get(obj.getInt(CONDITION_FIRE_UNIT_TYPE_SEL));
				mIc_number_EditText.setText(obj == null ? "" : obj
						.getString(CONDITION_ICNUMBER));
				mSelectionItem_type = mObjTypeSelection.get(obj.getInt(CODE_OBJ_TYPE_SEL));
			}
			// Each spinner is bound to its list and preselects the saved index, or index 0 when no
			// state was passed.
			UIHelper.setSpinnerAdaterGravatyRight(mSecurity_level_Spinner,
                    mSecurityLevelSelection,
                    mContext, obj == null ? 0 : obj.getInt(CONDITION_SECURITY_LEVEL_SEL));
            UIHelper.setSpinnerAdaterGravatyRight(mFire_unit_Spinner,
                    mFireUnitTypeSelection,
                    mContext, obj == null ? 0 : obj.getInt(CONDITION_FIRE_UNIT_TYPE_SEL));
			UIHelper.setSpinnerAdaterGravatyRight(mObj_type_Spinner,
					mObjTypeSelection, mContext,
					obj == null ? 0 : obj.getInt(CODE_OBJ_TYPE_SEL));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initEvent() {
		mSearch_Button.setOnClickListener(this);
        // Each listener stores the position in mScreendata so the next serialized state can
        // restore it, and keeps the item only for positions above 0, clearing it back to null at
        // position 0.
        mSecurity_level_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                try {
                    mScreendata.put(CONDITION_SECURITY_LEVEL_SEL, position);
                    if (position != 0) {
                        mSelectionItem_security_level = mSecurityLevelSelection
                                .get(position);
                    } else {
                        mSelectionItem_security_level = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mFire_unit_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                try {
                    mScreendata.put(CONDITION_FIRE_UNIT_TYPE_SEL, position);
                    if (position != 0) {
                        mSelectionItem_fire_unit_type = mFireUnitTypeSelection
                                .get(position);
                    } else {
                        mSelectionItem_fire_unit_type = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
		mObj_type_Spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						try {
							mScreendata.put(CODE_OBJ_TYPE_SEL, position);
							if (position != 0) {
								mSelectionItem_type = mObjTypeSelection
										.get(position);
							} else {
								mSelectionItem_type = null;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Turns the current inputs into filter conditions, saves the form state and hands both to
		// the host activity.
		case R.id.frag_task_respons_person_screening_search:

            condition_grid = "";

			// The name text is taken as is, so an empty field gives an empty condition.
			condition_name = mName_EditText.getText() == null ? ""
					: mName_EditText.getText().toString();
            mConditionName = condition_name;
			// An empty field is stored as an empty string, so the address condition passed on and
			// saved in the JSON is never null.
			if (!StringUtils.isEmpty(mIc_number_EditText.getText().toString())) {
                mConditionAddr = mIc_number_EditText.getText()
                        .toString();
			} else {
                mConditionAddr = "";
			}
			// Codes come from the kept items; for example picking position 3 in the object type
			// spinner yields mObjTypeSelection.get(3).getCode(), while position 0 or no selection
			// yields an empty code.
			if (mSelectionItem_type != null) {
                mConditionObjType = mSelectionItem_type
						.getCode();
			} else {
                mConditionObjType = "";
			}

            if (mSelectionItem_security_level != null) {
                mConditionSecurityLevel = mSelectionItem_security_level.getCode();
            } else {
                mConditionSecurityLevel = "";
            }

            if (mSelectionItem_fire_unit_type != null) {
                mConditionFireUnitType = mSelectionItem_fire_unit_type.getCode();
            } else {
                mConditionFireUnitType = "";
            }

			// Only the text and type entries are updated here; the spinner indices were already
			// written by the listeners.
			try {
				mScreendata.put(CONDITION_TYPECODE,
						mSelectionItem_type == null ? "" : mSelectionItem_type
								.getCode());
				mScreendata.put(CONDITION_TYPENAME,
						mSelectionItem_type == null ? "" : mSelectionItem_type
								.getName());

                mScreendata.put(CONDITION_ICNUMBER, mConditionAddr);

                mScreendata.put(CONDITION_NAME, mConditionName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Serialized after every put, so the state handed to the next form matches the
			// conditions being searched.
			screencheck = mScreendata.toString();

			((AppContext) getActivity().getApplication())
					.getOrgGridCode();// 获取用户所在的辖区编号
			// The object activity gets a TaskObjectFrag with the manage type and all filter codes,
			// while the record activity gets a TaskRecordChoiceObjectFrag with the name, the
			// ID/address text and the task type code only; in both cases the selected grid code
			// fills two parameters and the new form gets empty user id and name arguments.
			if (getActivity() instanceof TaskObjectVisitPersonActivity){
                switchFragment(TaskObjectFrag.newInstance(mSelectedGridCode, "",
                        "", condition_name, "",
                        mIc_number_EditText.getText().toString(), mSelectedGridCode,
                        mTaskTypeCode, mManageType, mConditionAddr, mConditionObjType, mConditionSecurityLevel, mConditionFireUnitType),
                        TaskVisitPersonScreeningFrag.newInstance(
                                mSelectedGridCode, "", "", mTaskTypeCode,
                                screencheck, mManageType, mConditionName, mConditionAddr, mConditionObjType, mConditionSecurityLevel, mConditionFireUnitType));
            }
			if (getActivity() instanceof TaskRecordObjectVisitPersonActivity)
				switchFragment(TaskRecordChoiceObjectFrag.newInstance(
						mSelectedGridCode, "", "", condition_name, "",
						mIc_number_EditText.getText().toString(),
						mSelectedGridCode, mTaskTypeCode),
						TaskVisitPersonScreeningFrag.newInstance(
								mSelectedGridCode, "", "", mTaskTypeCode,
                                screencheck,
                                mManageType, mConditionName, mConditionAddr, mConditionObjType, mConditionSecurityLevel, mConditionFireUnitType));
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the result fragment and the new form to the host, doing nothing once the fragment is
	 * detached; each cast matches the fragment type onClick builds for that host.
	 */
	private void switchFragment(Fragment toFragment,
			TaskVisitPersonScreeningFrag next) {
		if (getActivity() == null) {
			return;
		}

		if (getActivity() instanceof TaskObjectVisitPersonActivity) {
			((TaskObjectVisitPersonActivity) getActivity()).switchContent(
					(TaskObjectFrag) toFragment, next);
		}
		if (getActivity() instanceof TaskRecordObjectVisitPersonActivity) {
			((TaskRecordObjectVisitPersonActivity) getActivity())
                    .switchContent((TaskRecordChoiceObjectFrag) toFragment,
                            next);
		}
	}

	/**
	 * Each row layout holds its own item_content or item_spinner child, so those widgets are
	 * looked up inside their row rather than in the whole view.
	 */
	private void initView() {
        mName = mView.findViewById(R.id.task_object_name);
        mSecurity_level = mView.findViewById(R.id.task_object_security_level_spn);
        mSecurity_level_separator = mView.findViewById(R.id.task_object_security_level_spn_separator);
        mFire_unit_type = mView.findViewById(R.id.task_object_fire_unit_type_spn);
        mFire_unit_type_separator = mView.findViewById(R.id.task_object_fire_unit_type_spn_separator);
		mIcNumber = mView.findViewById(R.id.task_object_ic_number);
		mObjType = mView.findViewById(R.id.task_object_type_spn);
		mObjTypeSeparator = mView.findViewById(R.id.task_object_type_spn_separator);

        // Fire management shows security level and unit type instead of object type
        if (mManageType.equals("pda_fire_management")) {
            // Only this mode changes visibility here; in every other mode the rows keep the
            // visibility set in the layout.
            mObjType.setVisibility(View.GONE);
            mObjTypeSeparator.setVisibility(View.GONE);
            mSecurity_level.setVisibility(View.VISIBLE);
            mSecurity_level_separator.setVisibility(View.VISIBLE);
            mFire_unit_type.setVisibility(View.VISIBLE);
            mFire_unit_type_separator.setVisibility(View.VISIBLE);
        }
		// The name and ID/address rows share the same inner id, which is why each lookup starts
		// from its own row.
		mName_EditText = (EditText) mName.findViewById(R.id.item_content);
		mIc_number_EditText = (EditText) mIcNumber
				.findViewById(R.id.item_content);
		mObj_type_Spinner = (Spinner) mObjType.findViewById(R.id.item_spinner);
        mSecurity_level_Spinner = (Spinner) mSecurity_level.findViewById(R.id.item_spinner);
        mFire_unit_Spinner = (Spinner) mFire_unit_type.findViewById(R.id.item_spinner);
		mSearch_Button = (Button) mView
				.findViewById(R.id.frag_task_respons_person_screening_search);

		// Each row gets its label text from an escaped string constant.
		UIHelper.setViewNameConfig(mName, "\u540d\u79f0");
        UIHelper.setViewNameConfig(mSecurity_level, "\u5b89\u5168\u7b49\u7ea7");
        UIHelper.setViewNameConfig(mFire_unit_type, "\u5355\u4f4d\u7c7b\u578b");
		UIHelper.setViewNameConfig(mObjType, "\u5bf9\u8c61\u7c7b\u578b");
		// visit_tasks and home_comfort give the second text field one label and every other task
		// type gets another; onClick reads the field the same way in both cases.
		if (!StringUtils.isEmpty(mTaskTypeCode)
				&& "visit_tasks".equals(mTaskTypeCode)
				|| "home_comfort".equals(mTaskTypeCode)) {
			UIHelper.setViewNameConfig(mIcNumber, "\u8bc1\u4ef6\u53f7\u7801");
		} else {
			UIHelper.setViewNameConfig(mIcNumber, "\u5730\u5740");
		}

		UIHelper.setViewSignInvisible(mName);
        UIHelper.setViewSignInvisible(mSecurity_level);
        UIHelper.setViewSignInvisible(mFire_unit_type);
        UIHelper.setViewSignInvisible(mObjType);
        UIHelper.setViewSignInvisible(mIcNumber);
	}

	private static final String CODE_OBJ_TYPE_SELECTION = "obj_type_selection";
	/**
	 * Keys of the spinner indices inside the screening JSON; the form that saves the state and the
	 * one that restores it must use the same keys.
	 */
	private static final String CODE_OBJ_TYPE_SEL = "obj_type_sel";
    private static final String CONDITION_SECURITY_LEVEL_SEL = "security_level_sel";
    private static final String CONDITION_FIRE_UNIT_TYPE_SEL = "fire_unit_type_sel";
}
