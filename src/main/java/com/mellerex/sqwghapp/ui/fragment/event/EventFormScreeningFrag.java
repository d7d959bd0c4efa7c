/*
 * Builds a filter panel for event lists. Values passed as fragment arguments seed the condition
 * fields, and a JSON string in screencheck restores what the rows display. Spinners and selection
 * dialogs then update those fields as the user picks. onCreateView wires the rows and fills the
 * spinners before it attaches the spinner listeners, and onActivityCreated picks up the host's
 * fragment manager and attaches the dialog and search-button listeners. Pressing search copies the
 * conditions into a JSON object and stores it back in screencheck. Under an offline-inquiry host
 * it also swaps in a new list fragment together with a fresh copy of this panel built from the
 * same values.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.Activity;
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
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.activity.event.EventOfflineInquireActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventWaitInquireActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridEntryItemSelectDialog;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件筛选栏
 */
public class EventFormScreeningFrag extends Fragment implements View.OnClickListener {
	private View view;
	private Context mContext;
	/**
	 * JSON text with the keys grid, eventType, emergency, eventTitle and eventListType; it is read
	 * in initSpinner to restore the rows and rewritten on every search.
	 */
	private String screencheck = "";
	private String screenCondition = "";
	// 条件--网格
	private String condition_gridCode;
	// 条件--事件类型
	private String condition_event_type;
	// 条件--事件紧急度
	private String condition_event_emergency;
	// 条件--事件标题
	private String condition_event_title;
	// 列表分类
	private String condition_event_list_type;
	// 页面类型
	private String condition_mType;
	/**
	 * mWhere and mTypeTxt are not stored in the arguments Bundle, so they only survive a panel
	 * rebuild through setWhereAndType in switchFragment.
	 */
	private String mWhere;
	private String mTypeTxt;
	// 网格控件
	private View mGrid;
	private EditText mGrid_EditText;
	// 网格数据
	List<SelectionItem> mGridSelection = new ArrayList<SelectionItem>();
	// 事件类型控件
	private View mType;
	private EditText mType_EditText;
	// 事件类型数据
	List<SelectionItem> mEventType = new ArrayList<SelectionItem>();
	// 事件紧急度
	private View mEmergency;
	private Spinner mEmergency_Spinner;
	// 紧急度数据
	List<SelectionItem> mEmergencyLevel = new ArrayList<SelectionItem>();
	// 列表分类
	private View mEventListType;
	private Spinner mEventListType_Spinner;
	List<SelectionItem> mEventListTypes = new ArrayList<SelectionItem>();
	// 事件标题
	private View mTitle;
	private EditText mTitle_EditText;
	// 筛选按钮
	private Button mBuild_btn_search;
	private FragmentManager fm;
	/**
	 * Working copy of the filter state; initData seeds it with empty strings and onClick
	 * overwrites it before it is serialized into screencheck.
	 */
	private JSONObject mScreendata;

	/**
	 * Every argument goes into the Bundle under its own parameter name, which is the key onCreate
	 * reads back.
	 */
	public static EventFormScreeningFrag newinstance(String condition_gridCode,
			String condition_event_type, String condition_event_emergency, String condition_event_title,
			String condition_event_list_type, String condition_mType,
			String screencheck1) {
		EventFormScreeningFrag newFragment = new EventFormScreeningFrag();
		Bundle bundle = new Bundle();
		bundle.putString("condition_gridCode", condition_gridCode);
		bundle.putString("condition_event_type", condition_event_type);
		bundle.putString("condition_event_emergency", condition_event_emergency);
		bundle.putString("condition_event_title", condition_event_title);
		bundle.putString("condition_event_list_type", condition_event_list_type);

		bundle.putString("condition_mType", condition_mType);
		bundle.putString("screencheck", screencheck1);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, the conditions keep their defaults: screencheck stays "" and the
		// other condition fields stay null.
		if (getArguments() != null) {
			condition_gridCode = getArguments().getString("condition_gridCode");
			condition_event_type = getArguments().getString("condition_event_type");
			condition_event_emergency = getArguments().getString("condition_event_emergency");
			condition_event_title = getArguments().getString("condition_event_title");
			condition_event_list_type = getArguments().getString("condition_event_list_type");

			condition_mType = getArguments().getString("condition_mType");
			screencheck  = getArguments().getString("screencheck");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();

		view = inflater.inflate(R.layout.frag_event_screening, container, false);

		initView();

		// initSpinner must run after initView, because it writes into the widgets that initView
		// looks up.
		initSpinner();
		initEvent();

		return view;
	}

	private void initView(){
		mGrid  = view.findViewById(R.id.frag_event_screening_grid);
		// The grid and emergency rows are hidden here, but their widgets are still set up and
		// restored, so the conditions they hold still reach the search.
		mGrid.setVisibility(View.GONE);
		mType  = view.findViewById(R.id.frag_event_screening_type);
		mEmergency = view.findViewById(R.id.frag_event_screening_emergency);
		mEmergency.setVisibility(View.GONE);
		mEventListType = view.findViewById(R.id.frag_event_screening_list_type);
		mTitle = view.findViewById(R.id.frag_event_screening_title);

		mGrid_EditText = (EditText) mGrid.findViewById(R.id.item_content);
		mType_EditText = (EditText) mType.findViewById(R.id.item_content);
		// With focus disabled, a tap on these fields only fires their click listeners, which open
		// selection dialogs instead of a keyboard.
		mGrid_EditText.setFocusable(false);
		mType_EditText.setFocusable(false);
		mGrid_EditText.setHint("请选择");
		mType_EditText.setHint("请选择");
		mGrid_EditText.setBackgroundResource(R.drawable.spinner_background_arrow);
		mType_EditText.setBackgroundResource(R.drawable.spinner_background_arrow);

		mEmergency_Spinner = (Spinner) mEmergency.findViewById(R.id.item_spinner);
		mEventListType_Spinner = (Spinner) mEventListType.findViewById(R.id.item_spinner);

		mTitle_EditText = (EditText) mTitle.findViewById(R.id.item_content);
		mBuild_btn_search = (Button) view.findViewById(R.id.frag_build_screening_search);

		TextView textViewGridName  =  mGrid.findViewById(R.id.item_name);
		if (textViewGridName != null) {
			textViewGridName.setText("所属网格");
		}

		setViewNameConfig(mEmergency, "紧急度");

		setViewNameConfig(mEventListType, "列表分类");

		TextView textViewTypeName  =  mType.findViewById(R.id.item_name);
		if (textViewTypeName != null) {
			textViewTypeName.setText("事件类型");
		}
		TextView textViewTitleName  =  mTitle.findViewById(R.id.item_name);
		if (textViewTitleName != null) {
			textViewTitleName.setText("事件标题");
		}

		// INVISIBLE rather than GONE, so the sign column keeps its width and the row labels stay
		// aligned.
		TextView girdTigText  =  mGrid.findViewById(R.id.item_sign);
		girdTigText.setVisibility(View.INVISIBLE);
		TextView titleTigText  =  mTitle.findViewById(R.id.item_sign);
		titleTigText.setVisibility(View.INVISIBLE);
		TextView typeTigText  =  mType.findViewById(R.id.item_sign);
		typeTigText.setVisibility(View.INVISIBLE);
		//紧急度
		TextView urgencyTigText  =  mEmergency.findViewById(R.id.item_sign);
		urgencyTigText.setVisibility(View.INVISIBLE);
		//列表分类
		TextView listTypeTigText  =  mEventListType.findViewById(R.id.item_sign);
		listTypeTigText.setVisibility(View.INVISIBLE);

		// The offline page type hides the list-classification row, although its spinner is still
		// filled and read.
		if (!StringUtils.isEmpty(condition_mType) && "task_list_type_offline".equals(condition_mType)) {
			mEventListType.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the label of a row layout whose name view uses the item_name id; it does nothing if
	 * either the name or the view is missing.
	 */
	private void setViewNameConfig(View view, String  viewName){
		TextView textViewName  = view.findViewById(R.id.item_name);
		if (viewName != null && textViewName != null) {
			textViewName.setText(viewName);
		}

	}

	private void initEvent(){
		//紧急度
		mEmergency_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Position 0 is the "全部" entry that getListItem prepends, so picking it clears the
				// filter; any other position maps straight into mEmergencyLevel.
				if (position == 0) {
					condition_event_emergency = "";
				}else {
					condition_event_emergency = mEmergencyLevel.get(position).getCode();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		//列表分类
		mEventListType_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView,
									   int position, long id) {
				// Index 0 of mEventListTypes is also a "全部" entry with an empty code, so this list
				// lines up with the spinner positions in the same way.
				if (position == 0) {
					condition_event_list_type = "";
				}else {
					condition_event_list_type = mEventListTypes.get(position).getCode();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Activity activity = getActivity();
		// The fragment manager comes from the hosting activity. Each instance keeps its own
		// reference to the manager of the activity it is attached to.
		if (activity instanceof EventWaitInquireActivity) {
			fm = ((EventWaitInquireActivity) activity).getSupportFragmentManager();
		}
		else if (activity instanceof EventOfflineInquireActivity) {
			fm = ((EventOfflineInquireActivity) activity).getSupportFragmentManager();
		}

		//网格
		mGrid_EditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field stays disabled until the dialog calls back, so repeated taps cannot
				// stack several dialogs.
				mGrid_EditText.setEnabled(false);
				String orgcode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
				// The dialog is rooted at the logged-in user's organisation grid code and opens
				// with the current condition_gridCode as its starting selection.
				GridSelectDialogEx dialog = new GridSelectDialogEx(getActivity(), orgcode, condition_gridCode);
				dialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {
					@Override
					public void onClick(Object obj, int which) {
						mGrid_EditText.setEnabled(true);
						// Only which == 0 applies the result; for any other value the field is
						// just re-enabled and the grid condition is kept.
						if (which == 0) {
							SelectionItem item = (SelectionItem) obj;
							if (item == null){
								mGrid_EditText.getText().clear();
								mGrid_EditText.setHint("请选择");
								condition_gridCode = "";
							}else{
								mGrid_EditText.setText(item.getName());
								condition_gridCode = item.getCode();
							}
						}

					}
				});

				dialog.show();
			}
		});

		//事件类型
		mType_EditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The fragment manager taken from the host is passed through here; if the host is
				// neither known activity type, fm is still null at this point.
				GridEntryItemSelectDialog dialog = new GridEntryItemSelectDialog(getActivity(),
						fm,  true, mWhere);
				dialog.setInitialCode(condition_event_type);
				dialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {
					@Override
					public void onClick(Object obj, int which) {
						if (which == 0) {
							SelectionItem item = (SelectionItem) obj;
							if (item == null){
								mType_EditText.getText().clear();
								mType_EditText.setHint("请选择");
								condition_event_type = "";
							}else{
								mType_EditText.setText(item.getName());
								// The type condition stores the item id, while the field shows the
								// name, and that name is what onClick saves under eventType for
								// the next restore.
								condition_event_type = item.getId();
							}
						}
					}
				});
				dialog.show();
			}
		});

		mBuild_btn_search.setOnClickListener(this);
	}

	private void initSpinner() {
		// A new JSON object is created on each view creation, so stale values from an earlier view
		// never carry over.
		mScreendata = new JSONObject();
		initData();

		try {

			//紧急度
			mEmergencyLevel = SysParamDao.getInstance().getParamListByCode("emergencyLevel");
			// Example: three parameters from SysParamDao become four spinner entries, "全部"
			// followed by those three; a null lookup still yields the single "全部" entry.
			mEmergencyLevel = getListItem(mEmergencyLevel);
			UIHelper.setSpinnerAdaterGravatyRight(mEmergency_Spinner, mEmergencyLevel, mContext, 0);

			//列表分类
			setEventTypeList();
			// When condition_mType is empty, setEventTypeList adds nothing and this spinner gets
			// an empty list.
			UIHelper.setSpinnerAdaterGravatyRight(mEventListType_Spinner, mEventListTypes, mContext, 0);

			JSONObject object = null;

			if (!StringUtils.isEmpty(screencheck)) {
				object = new JSONObject(screencheck);
			}

			// JSONObject.getString throws JSONException when a key is absent, which skips every
			// later restore step, including the title.
			if (object != null && object.getString("grid") != null && !StringUtils.isEmpty(object.getString("grid"))) {
				// The grid row shows the name looked up from the stored code, not the code itself.
				mGrid_EditText.setText(SysGridDao.getInstance().getGridByCODE(object.getString("grid")).getName());
			}

			if (object != null && object.getString("eventType") !=null ) {
				// eventType already holds the display name that was saved from this field, so it
				// is shown as it is.
				mType_EditText.setText(object.getString("eventType"));
			}


			if (object != null) {
				// The emergency spinner is matched by display name: an empty condition picks "全部",
				// otherwise the parameter's name is looked up from its code.
				String levelValue = StringUtils.isEmpty(condition_event_emergency)?"全部":SysParamDao.getInstance().getParamByCode("emergencyLevel",
						condition_event_emergency).getName();
				UIHelper.setSpinnerSelectionByValue(mEmergency_Spinner,
						mEmergencyLevel,
						levelValue);
			}

			if (object != null) {

				// The list type is matched by code, and an empty code matches the leading "全部"
				// entry, whose code is also "".
				String listTypeValue = StringUtils.isEmpty(condition_event_list_type)?"":condition_event_list_type;

				UIHelper.setSpinnerSelectionByCode(mEventListType_Spinner,
						mEventListTypes,
						listTypeValue);
			}

			mTitle_EditText.setText(object != null ? object.getString("eventTitle") : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every key starts empty, so the object always has all five entries even before the first
	 * search.
	 */
	private void initData() {
		try {
			mScreendata.put("grid", "");
			mScreendata.put("eventType", "");
			mScreendata.put("emergency", "");
			mScreendata.put("eventTitle", "");
			mScreendata.put("eventListType", "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new list, so the caller's list is left untouched; the empty-code "全部" item at
	 * index 0 is what the spinner listeners treat as "no filter".
	 */
	private List<SelectionItem> getListItem(List<SelectionItem> mItems) {
		List<SelectionItem> mList = new ArrayList<SelectionItem>();
		SelectionItem allItem = new SelectionItem("", "全部", "");
		mList.add(allItem);
		if (mItems != null) {
			mList.addAll(mItems);
		}
		return mList;
	}

	@Override
	public void onClick(View clickedView) {
		if (clickedView.getId() == R.id.frag_build_screening_search) {
			// The title is the only condition read from its widget at search time; the others are
			// already kept up to date by the listeners and dialogs.
			condition_event_title = mTitle_EditText.getText().toString();
			try {
				// A null grid code would make JSONObject.put drop the grid key, and the restore
				// step in initSpinner needs that key to exist.
				if (condition_gridCode == null) {
					condition_gridCode = "";
				}
				mScreendata.put("grid", condition_gridCode);
				mScreendata.put("emergency", condition_event_emergency);
				mScreendata.put("eventType", mType_EditText.getText().toString());
				mScreendata.put("eventTitle", condition_event_title);
				mScreendata.put("eventListType", condition_event_list_type);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// This string becomes the screencheck argument of the new panel, which restores the
			// rows from it.
			screencheck = mScreendata.toString();

			Activity activity = getActivity();
			// For this host the new conditions are only kept in screencheck and mScreendata; no
			// fragment swap happens.
			if (activity instanceof EventWaitInquireActivity) {

			}
			else if (activity instanceof EventOfflineInquireActivity) {
				// The offline list receives the conditions plus mTypeTxt; the list-classification
				// value is not passed to it.
				EventOfflineListFrag oldFragment = EventOfflineListFrag.newinstance(condition_gridCode,
						condition_event_type, condition_event_emergency, condition_event_title, mTypeTxt);
				// The replacement panel gets the same conditions and the new screencheck, so it
				// reopens showing the filter that was just applied.
				EventFormScreeningFrag newFragment = EventFormScreeningFrag.newinstance(condition_gridCode,
						condition_event_type, condition_event_emergency, condition_event_title, condition_event_list_type,
						condition_mType,
						screencheck);
				switchFragment(oldFragment, newFragment);
			}
		}
	}

	public String getScreening() {
		return screenCondition;
	}

	public String getScreencheck() {
		return screencheck;
	}

	/**
	 * 切换至新的Fragment
	 * @param oldFragment
	 * @param newFragment
	 */
	private void switchFragment(Object oldFragment, EventFormScreeningFrag newFragment) {
		// Returns early once the fragment is detached, because the host activity is needed both to
		// switch content and to pick the branch below.
		if (getActivity() == null) {
			return;
		}
		// Copies the non-argument state over before the swap, since the new panel will not receive
		// it any other way.
		newFragment.setWhereAndType(mWhere, mTypeTxt);
		if (getActivity() instanceof EventWaitInquireActivity) {
			EventWaitInquireActivity parent = ((EventWaitInquireActivity)getActivity());
		}
		if (getActivity() instanceof EventOfflineInquireActivity) {
			EventOfflineInquireActivity parent = ((EventOfflineInquireActivity)getActivity());
			// The cast holds because the only caller passes an EventOfflineListFrag for this host.
			parent.switchContent((EventOfflineListFrag)oldFragment, newFragment);
		}
	}

	private void setEventTypeList() {
		// Leaves mEventListTypes empty for an unknown page type; items are appended, never
		// cleared, so the list is filled once per fragment instance.
		if (StringUtils.isEmpty(condition_mType)) {
			return;
		}

		List<SelectionItem> mTypes = new ArrayList<SelectionItem>();
		mTypes.add(new SelectionItem("", "全部", ""));
		mTypes.add(new SelectionItem("cuiban", "催办", "cuiban"));
		mTypes.add(new SelectionItem("duban", "督办", "duban"));
		mTypes.add(new SelectionItem("kuaidaoqi", "快到期", "kuaidaoqi"));
		mTypes.add(new SelectionItem("daoqiweichuli", "已到期未处理", "daoqiweichuli"));
		mTypes.add(new SelectionItem("host", "主办", "host"));
		mTypes.add(new SelectionItem("assistant", "协办", "assistant"));
		mTypes.add(new SelectionItem("unsure", "待确定", "unsure"));
		// For "wddb" or "wdyb" all 8 entries are added; other types loop to size-2 = 6 and keep
		// indexes 0 to 5, dropping the last two.
		if ("wddb".equals(condition_mType) || "wdyb".equals(condition_mType)) {
			mEventListTypes.addAll(mTypes);
		} else {
			// 其余页面不显示"协办"和"待确定"
			for (int i = 0; i < mTypes.size()-2; i++) {
				mEventListTypes.add(mTypes.get(i));
			}
		}
	}

	/**
	 * Must be called before the type dialog is opened or a switch happens, otherwise mWhere and
	 * mTypeTxt are null when they are used.
	 */
	public void setWhereAndType(String mWhere, String mTypeTxt) {
		this.mWhere = mWhere;
		this.mTypeTxt = mTypeTxt;
	}
}
