/*
 * Builds a filter form for event lists, with text fields, a grid picker, an entry-item picker, an
 * emergency spinner and single-choice information-source tags. onCreateView finds the views, loads
 * the choice lists from SysParamDao, and restores the widgets from the JSON text passed in as
 * screencheck. Each getData call reads the widgets into two things: a JSON snapshot, mScreendata,
 * which is serialised into screencheck, and a new EventFormVo query. When the search button is
 * handled inside EventWaitInquireActivity with type "unsure", both are handed to a new list
 * fragment and to a new copy of this form, so the next form opens with the same values.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.GridEntryItemItemDao;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.ui.activity.event.EventOfflineInquireActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventSearchActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventWaitInquireActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridEntryItemSelectDialog;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.utils.DensityUtil;
import com.mellerex.uiwidget.utils.StringUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its onClick handles only the view id frag_build_screening_search.
 */
public class EventFormUnsureScreeningFrag extends Fragment implements View.OnClickListener {
	/**
	 * JSON text of a saved form state. It is read from the arguments, used by initSpinner to
	 * restore the widgets, and rewritten by getData. An empty value means there is nothing to
	 * restore.
	 */
	private String screencheck = "";
	private String screenCondition = "";
	/**
	 * Form snapshot keyed by grid, eventType, eventTypeId, emergency, eventTitle, eventCode,
	 * eventContent, linkman, userOrgName, infoSource and address. initSpinner creates it, so it
	 * stays null until onCreateView has run.
	 */
	private JSONObject mScreendata;
	
	private View view;
	/**
	 * The FragmentManager of this instance's host activity, set in onActivityCreated.
	 * GridEntryItemSelectDialog needs it.
	 */
	private FragmentManager fm;
	private String condition_event_user_org_name;
	private String condition_event_linkman;

	List<SelectionItem> mGridSelection = new ArrayList<SelectionItem>();
	/**
	 * Starts as the user's org grid code from initData. The picker or a restored snapshot can
	 * replace it, and it becomes "" when the picker is cleared.
	 */
	private String condition_gridCode;									// 【条件】网格
	private EditText mGrid_EditText;
	private View mGrid;
	
	List<SelectionItem> mEventType = new ArrayList<SelectionItem>();
	/**
	 * Id of the chosen entry item, or "" when cleared; getData decides whether to send it as an
	 * item id or a catalog code.
	 */
	private String condition_event_type;
	private EditText mType_EditText;
	private View mType;

	/**
	 * Emergency levels with the 全部 entry at index 0, so spinner positions line up with indexes
	 * into this list.
	 */
	List<SelectionItem> mEmergencyLevel = new ArrayList<SelectionItem>();
	private String condition_event_emergency;
	private View mEmergency;
	private Spinner mEmergency_Spinner;

	/**
	 * Query taken from the arguments; each getData call replaces it with a new object.
	 */
	private EventFormVo condition_eventformvo;

	private View mTitle;
	private String condition_event_title;				// 【条件】事件标题
	private EditText mTitle_EditText;

	private View mCode;
	private String condition_event_code;				// 【条件】事件编号
	private EditText mCode_EditText;

	private View mContent;
	private String condition_event_content;				// 【条件】事件内容
	private EditText mContent_EditText;

	private View mLinkman;
	private View mUserOrgName;
	private EditText mUserOrgName_EditText;

	private Calendar mCalendar;

	private Context mContext;

	private TagFlowLayout mInfoSource;
	private String condition_event_info_source;			// 【条件】信息来源
	private String condition_event_list_type;			// 【条件】
	private Spinner mInfoSource_Spinner;
	private String condition_event_start_time;			// 【条件】开始时间
	private String condition_event_end_time;				// 【条件】结束时间

	/**
	 * Information sources without three named entries and with 全部 prepended; tag positions index
	 * into this list.
	 */
	private List<SelectionItem> mInformationSource = new ArrayList<SelectionItem>();
	private String condition_event_status;				// 【条件】
	private String condition_mType;
	private View mAddress;
	private EditText mAddress_EditText;
	private String condition_event_address;//事件地址
	private EditText mLinkman_EditText;
	private List<SelectionItem> mProcessStatus = new ArrayList<SelectionItem>();



	/**
	 * Packs the query, the list type and the snapshot JSON into the arguments, which onCreate
	 * reads back after creation or recreation.
	 */
	public static EventFormUnsureScreeningFrag newinstance(EventFormVo eventformvo,String type ,
														   String screencheck) {
		EventFormUnsureScreeningFrag fragment = new EventFormUnsureScreeningFrag();
		Bundle bundle = new Bundle();
		bundle.putParcelable("condition_eventformvo", eventformvo);
		bundle.putString("type", type);
		bundle.putString("screencheck", screencheck);
		fragment.setArguments(bundle);
		return fragment;
	}

	// 第一次创建时调用
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the fields keep their defaults, so screencheck stays "" and no state
		// is restored.
		if (getArguments() != null) {
			condition_eventformvo= getArguments().getParcelable("condition_eventformvo");
			condition_mType=getArguments().getString("type");
			screencheck = getArguments().getString("screencheck");
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// mContext must be set before initSpinner, which uses it in initData and in the tag
		// adapter.
		mContext = getActivity();
		view = inflater.inflate(R.layout.frag_event_unsure_screening,container, false);
		// The order matters: initSpinner needs the views found by initView, and the spinner
		// listener added in initEvent writes into mScreendata, which initSpinner creates.
		initView();
		initSpinner();
		initEvent();
	    return view;
	}

	/**
	 * 查找控件＋控件初始化
	 */
	private void initView() {
		// Each field row uses the same child ids, so children are looked up inside their row
		// container rather than in the whole view.
		mGrid = view.findViewById(R.id.frag_event_screening_grid);
		mType = view.findViewById(R.id.frag_event_screening_type);
		mEmergency = view.findViewById(R.id.frag_event_screening_emergency);
		mTitle = view.findViewById(R.id.frag_event_screening_title);
		mCode = view.findViewById(R.id.frag_event_screening_code);
		mContent = view.findViewById(R.id.frag_event_screening_content);
		mLinkman = view.findViewById(R.id.frag_event_screening_linkman);
		mUserOrgName = view.findViewById(R.id.frag_event_screening_user_org_name);
		mInfoSource = (TagFlowLayout) view.findViewById(R.id.info_sources);	// 信息来源
		mAddress = view.findViewById(R.id.frag_event_screening_address);

		mGrid_EditText = (EditText) mGrid.findViewById(R.id.item_content);
		mType_EditText = (EditText) mType.findViewById(R.id.item_content);
		// These fields are not focusable, so a tap reaches the click listeners set in
		// onActivityCreated, which open pickers, instead of bringing up the keyboard.
		mGrid_EditText.setFocusable(false);
		mType_EditText.setFocusable(false);

		mGrid_EditText.setHint("请选择");
		mType_EditText.setHint("请选择");

		mGrid_EditText.setBackgroundResource(R.drawable.spinner_background_arrow);
		mType_EditText.setBackgroundResource(R.drawable.spinner_background_arrow);

		mTitle_EditText = (EditText) mTitle.findViewById(R.id.item_content);
		mCode_EditText = (EditText) mCode.findViewById(R.id.item_content);
		mContent_EditText = (EditText) mContent.findViewById(R.id.item_content);
		mLinkman_EditText = (EditText) mLinkman.findViewById(R.id.item_content);
		mUserOrgName_EditText = (EditText) mUserOrgName.findViewById(R.id.item_content);
		mAddress_EditText = (EditText) mAddress.findViewById(R.id.item_content);
		mEmergency_Spinner = (Spinner) mEmergency.findViewById(R.id.item_spinner);

		setViewNameConfig(mGrid, "所属网格");
		setViewNameConfig(mType, "入格事项");
		setViewNameConfig(mEmergency, "紧急度");
		setViewNameConfig(mTitle, "事件标题");
		setViewNameConfig(mCode, "事件编号");
		setViewNameConfig(mContent, "事件内容");
		setViewNameConfig(mLinkman, "上报人");
		setViewNameConfig(mUserOrgName, "所属部门");
		setViewNameConfig(mAddress, "事发地址");




		// Hides the item_sign view in all nine rows.
		TextView item_sign01 = (TextView)mGrid.findViewById(R.id.item_sign);
		item_sign01.setVisibility(View.INVISIBLE);
		TextView item_sign02 = (TextView)mType.findViewById(R.id.item_sign);
		item_sign02.setVisibility(View.INVISIBLE);
		TextView item_sign03 = (TextView)mEmergency.findViewById(R.id.item_sign);
		item_sign03.setVisibility(View.INVISIBLE);
		TextView item_sign04 = (TextView)mTitle.findViewById(R.id.item_sign);
		item_sign04.setVisibility(View.INVISIBLE);
		TextView item_sign05 = (TextView)mCode.findViewById(R.id.item_sign);
		item_sign05.setVisibility(View.INVISIBLE);
		TextView item_sign06 = (TextView)mContent.findViewById(R.id.item_sign);
		item_sign06.setVisibility(View.INVISIBLE);
		TextView item_sign07 = (TextView)mLinkman.findViewById(R.id.item_sign);
		item_sign07.setVisibility(View.INVISIBLE);
		TextView item_sign08 = (TextView)mUserOrgName.findViewById(R.id.item_sign);
		item_sign08.setVisibility(View.INVISIBLE);
		TextView item_sign09 = (TextView)mAddress.findViewById(R.id.item_sign);
		item_sign09.setVisibility(View.INVISIBLE);


	}

	private void setViewNameConfig(View item,String name) {
		TextView mTextView_1 = (TextView) item.findViewById(R.id.item_name);
		// A row whose layout has no item_name view is left without a label.
		if (name != null && mTextView_1 != null) {
			mTextView_1.setText(name);
		}
	}
	
	/**
	 * 控件事件
	 */
	private void initEvent(){
		mEmergency_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView,
									   int pos, long id) {
				try {
					// Stores the raw position so a restore can reselect the same spinner entry.
					mScreendata.put("emergency",pos);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Position 0 is the prepended 全部 entry and means no filter. Other positions map
				// straight into the list, so levels [A, B] become [全部, A, B] and position 2 gives
				// B's code.
				if (pos == 0) {
					condition_event_emergency = "";
				} else {
					condition_event_emergency = mEmergencyLevel.get(pos).getCode();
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
		// fm stays null for any other host activity.
		if (activity instanceof EventWaitInquireActivity) {
		fm = ((EventWaitInquireActivity) activity).getSupportFragmentManager();
		} else if (activity instanceof EventOfflineInquireActivity) {
			fm = ((EventOfflineInquireActivity) activity).getSupportFragmentManager();
		} else if (activity instanceof EventSearchActivity) {
			fm = ((EventSearchActivity) activity).getSupportFragmentManager();
		}
		mGrid_EditText.setOnClickListener(new View.OnClickListener() {// 网格

			@Override
			public void onClick(View clicked) {
				// The field is disabled while the dialog is open so repeated taps don't open
				// several dialogs; the callback enables it again.
				mGrid_EditText.setEnabled(false);
				String gridCode=((AppContext)getActivity().getApplication()).getOrgGridCode();//用户所在网格CODE
				// The dialog receives the user's grid code and the current selection.
				new GridSelectDialogEx(getActivity(), gridCode, condition_gridCode).setDialogOnClick(new EsDialogInterface.OnClickListener() {// 点击回掉监听器

					@Override
					public void onClick(Object item, int state) {
						mGrid_EditText.setEnabled(true);
						// Only state 0 changes the condition; a null item means the selection was
						// cleared.
						if (state == 0) {
							SelectionItem tag = (SelectionItem) item;
							if (tag == null) {						// 未选网格
								mGrid_EditText.getText().clear();
								mGrid_EditText.setHint("请选择");
								condition_gridCode = "";
							} else {								// 已选网格
								mGrid_EditText.setText(tag.getName());
								condition_gridCode = tag.getCode();
							}
						}
					}
				}).show();
			}
		});
		
		mType_EditText.setOnClickListener(new View.OnClickListener() {// 入格事项

			@Override
			public void onClick(View clicked) {
				// Passes fm and true to the dialog and preselects the current id.
				new GridEntryItemSelectDialog(getActivity(), fm,true).setInitialCode(condition_event_type) // 默认选中项
						.setDialogOnClick(new EsDialogInterface.OnClickListener() {// 点击回掉监听器

							@Override
							public void onClick(Object item, int state) {
								if (state == 0) {
									SelectionItem tag = (SelectionItem) item;
									if (tag == null) {						// 未选入格事项
										mType_EditText.getText().clear();
										mType_EditText.setHint("请选择");
										condition_event_type = "";
									} else {								// 已选入格事项
										mType_EditText.setText(tag.getName());
										// Stores the id rather than the code; getData later
										// resolves it to either an item or a catalog.
										condition_event_type = tag.getId();
									}
								}
							}
						}).show();
			}
		});
	}

	private void initSpinner() {
		// Created before initData, which writes the defaults into it.
		mScreendata = new JSONObject();
		initData();
		try {
			mEmergencyLevel = SysParamDao.getInstance().getParamListByCode("emergencyLevel");
			mEmergencyLevel = getListItem(mEmergencyLevel);
			UIHelper.setSpinnerAdaterGravatyRight(mEmergency_Spinner, mEmergencyLevel, mContext, 0);

			mInformationSource = SysParamDao.getInstance().getParamListByCode("informationSource");

			//信息来源不要 市12345 市网格化 区信访对接
			for(int i=0; i<mInformationSource.size(); i++){
				SelectionItem s = mInformationSource.get(i);
				if(s.getName().equals("市12345")||s.getName().equals("市网格化")||s.getName().equals("区信访对接")){
					mInformationSource.remove(i);
					i--;
				}
			}

			// Prepends 全部 at position 0, which the restore default and the position lookup in
			// getData rely on.
			mInformationSource = getListItem(mInformationSource);

			//信息来源不要 市12345 市网格化 区信访对接
			for(int i=0; i<mInformationSource.size(); i++){
				SelectionItem s = mInformationSource.get(i);
				if(s.getName().equals("市12345")||s.getName().equals("市网格化")||s.getName().equals("区信访对接")){
					mInformationSource.remove(i);
					i--;
				}
			}

			TagAdapter<SelectionItem> mTagAdapter = new TagAdapter<SelectionItem>(mInformationSource) {
				@Override
				public View getView(FlowLayout parent, int position, SelectionItem selectionItem) {
					TextView tv = new TextView(mContext);
					ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, 14, 13);//控制tag中间的距离
					DisplayMetrics dm = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
					// Each tag is a third of the screen width minus 28dp, with 14px right and 13px
					// bottom margins, so about three fit per row; the height is a fixed 78px.
					lp.width = dm.widthPixels/3- DensityUtil.dip2px(mContext, 28);
					lp.height = 78;
					tv.setLayoutParams(lp);
					tv.setText(selectionItem.getName());
					tv.setBackgroundResource(R.drawable.event_tag_bg);//设置每个tag的背景
					tv.setGravity(Gravity.CENTER);
					tv.setTextSize(14);
					tv.setTextColor(mContext.getResources().getColorStateList(R.drawable.event_tag_color));//设置tag选中之后不同的字体颜色
					return tv;
				}
			};
			mInfoSource.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
				@Override
				public boolean onTagClick(View view, int position, FlowLayout parent) {
					return false;
				}
			});
			// Only one source can be selected, so getData writes a single position.
			mInfoSource.setMaxSelectCount(1);
			mInfoSource.setAdapter(mTagAdapter);

			// 回显数据
			JSONObject obj = null;
			// With no snapshot, obj stays null and every widget gets its default: empty text,
			// spinner position 0 and tag 0.
			if (!StringUtils.isEmpty(screencheck)) {
				obj = new JSONObject(screencheck);
			}
			//所属网格
			if((obj!=null)&&(obj.getString("grid")!=null)){
				if (!StringUtils.isEmpty(obj.getString("grid"))){
					// A non-empty grid code is shown by its name from SysGridDao, and the code
					// itself becomes the condition.
					mGrid_EditText.setText(SysGridDao.getInstance().getGridByCODE(obj.getString("grid")).getName());
				}
				condition_gridCode = obj.getString("grid");
			}

			//入格事项
			if(obj!=null&&(obj.getString("eventType")!=null)){
				// The snapshot holds the item's display name for the text and its id for the condition.
				mType_EditText.setText(obj.getString("eventType"));
				condition_event_type = obj.optString("eventTypeId");
			}

			//紧急度
			UIHelper.setSpinnerAdaterGravatyRight(mEmergency_Spinner, mEmergencyLevel, mContext,
					obj == null ? 0 : obj.getInt("emergency"));


			// 信息来源（传tag的position）
			int[] poslist = new int[1];
			// optInt also accepts the numeric string that getData writes, such as "2", and gives 0
			// for an empty one.
			poslist[0] = (obj == null ? 0 : obj.optInt("infoSource", 0));
			// Preselects the restored tag; without a snapshot this is the 全部 tag at position 0.
			mTagAdapter.setSelectedList(poslist);


			//事件标题
			mTitle_EditText.setText( (obj == null ? "" : obj.getString("eventTitle")) );
			//事件编号
			mCode_EditText.setText( (obj == null ? "" : obj.getString("eventCode")) );
			//事件内容
			mContent_EditText.setText( (obj == null ? "" : obj.getString("eventContent")) );
			//上报人
			mLinkman_EditText.setText( (obj == null ? "" : obj.getString("linkman")) );
			//所属部门
			mUserOrgName_EditText.setText( (obj == null ? "" : obj.getString("userOrgName")) );
			//事发地址
			mAddress_EditText.setText( (obj == null ? "" : obj.getString("address")) );

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 数据初始化
	private void initData(){
		try {
			// The default grid is the user's org grid code, used for both the condition and the
			// snapshot; the restore in initSpinner may overwrite it.
			condition_gridCode = ((AppContext)(mContext.getApplicationContext())).getOrgGridCode();
			mScreendata.put("grid", condition_gridCode);
			mScreendata.put("eventType","");
			mScreendata.put("emergency",0);
			mScreendata.put("eventTitle","");
			mScreendata.put("eventCode","");
			mScreendata.put("eventContent","");
			mScreendata.put("linkman","");
			mScreendata.put("userOrgName","");
			mScreendata.put("infoSource",0);
			mScreendata.put("address","");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在列表前加上"全部"项
	 */
	private List<SelectionItem> getListItem(List<SelectionItem> items) {
		// A null input gives a list holding only the 全部 entry.
		List<SelectionItem> result = new ArrayList<SelectionItem>();
		result.add(new SelectionItem("", "全部", ""));
		if (items != null) {
			result.addAll(items);
		}
		return result;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag_build_screening_search:
			// Refreshes condition_eventformvo and screencheck before they are passed on.
			getData();	// 获取查询条件
			Activity activity = getActivity();
			if (activity instanceof EventWaitInquireActivity) {
				if (!StringUtils.isEmpty(condition_mType)
						&& "unsure".equals(condition_mType)) {
					// The list fragment gets the query just built, and the new form is built from
					// the current snapshot so it reopens with the same values.
					switchFragment(EventUnsureListFrag
									.newinstance(condition_eventformvo, condition_mType),
							newinstance(condition_eventformvo,
									condition_mType,screencheck));
				}
			} else if(activity instanceof EventOfflineInquireActivity){
			}
			break;
		default:
			break;
		}
	}
	public String getScreening(){
		return screenCondition;
	}

	/**
	 * Reads every widget into the condition fields, then rebuilds the JSON snapshot and a new
	 * EventFormVo. screencheck is set last, after the catch, so it is updated even if a put
	 * throws.
	 */
	private void getData() {
		condition_event_title = mTitle_EditText.getText().toString();			// 【条件】事件标题
		condition_event_code = mCode_EditText.getText().toString();				// 【条件】事件编号
		condition_event_content = mContent_EditText.getText().toString();		// 【条件】事件内容
		condition_event_linkman = mLinkman_EditText.getText().toString();
		condition_event_user_org_name = mUserOrgName_EditText.getText().toString();
		condition_event_address = mAddress_EditText.getText().toString();

		String isid = "";
		// Joins the selected tag positions with commas: a selection of {2} gives "2," and then
		// "2". Each position also sets the source code from the same list the adapter shows.
		for (Integer position : mInfoSource.getSelectedList()) {	// 信息来源
			isid +=String.valueOf(position);
			isid +=",";
			condition_event_info_source = mInformationSource.get(position).getCode();
		}
		// 去掉末尾的逗号
		String infoSource = isid.isEmpty() ? "" : isid.substring(0,isid.length()-1);
		condition_eventformvo = new EventFormVo();
		try {
			// A null grid code is stored as "" so the snapshot always holds a string.
			if (condition_gridCode==null) {
				condition_gridCode = "";
			}
			// 记录选的信息来源
			mScreendata.put("infoSource",infoSource);
			mScreendata.put("grid", condition_gridCode);
			mScreendata.put("eventType",mType_EditText.getText().toString());
			mScreendata.put("eventTypeId",condition_event_type == null ? "" : condition_event_type);
			mScreendata.put("eventTitle",condition_event_title);
			mScreendata.put("eventCode",condition_event_code);
			mScreendata.put("eventContent",condition_event_content);
			mScreendata.put("linkman",condition_event_linkman);
			mScreendata.put("userOrgName",condition_event_user_org_name);
			mScreendata.put("address",condition_event_address);
			// An empty grid condition, as left by clearing the picker, still queries the user's
			// org grid.
			if (!StringUtils.isEmpty(condition_gridCode)) {
				condition_eventformvo.setGridCode(condition_gridCode);
			} else {
				String orgGridCode = ((AppContext)getActivity().getApplication()).getOrgGridCode();
				condition_eventformvo.setGridCode(orgGridCode);
			}
			// An id that GridEntryItemItemDao finds is sent as itemId; any other value is sent as
			// catalogCode. When a type is chosen exactly one of the two is non-empty, and
			// otherwise both are "".
			if (!StringUtils.isEmpty(condition_event_type) ){
				if (GridEntryItemItemDao.getInstance().getGridEntryItemItemByID(condition_event_type) == null) {
					condition_eventformvo.setCatalogCode(condition_event_type);
					condition_eventformvo.setItemId("");
				} else {
					condition_eventformvo.setCatalogCode("");
					condition_eventformvo.setItemId(condition_event_type);
				}
			} else {
				condition_eventformvo.setCatalogCode("");
				condition_eventformvo.setItemId("");
			}
			condition_eventformvo.setEmergencyLevel(condition_event_emergency);
			condition_eventformvo.setTitle(condition_event_title);
			condition_eventformvo.setEventCode(condition_event_code);
			condition_eventformvo.setEventContent(condition_event_content);
			condition_eventformvo.setLinkman(condition_event_linkman);
			condition_eventformvo.setUserOrgName(condition_event_user_org_name);
			condition_eventformvo.setInfoSource(condition_event_info_source);
			condition_eventformvo.setAddress(condition_event_address);
			condition_eventformvo.setInfoSource(condition_event_info_source);
			condition_eventformvo.setEventStatus(condition_event_status);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		screencheck = mScreendata.toString();
	}
	public String getScreencheck(){
		// Calls getData first so the returned JSON matches the widgets as they are now.
		getData();
		return screencheck;
	}

	/**
	 * Returns the query from the arguments until getData first runs, and after that the one
	 * getData built.
	 */
	public EventFormVo getEventFormVo(){
		return condition_eventformvo;
	}

	/**
	 * Fragment 切换方式
	 *
	 * @param fromlist 列表 Fragment
	 * @param fromscreening 筛选 Fragment
	 */
	private void switchFragment(Object fromlist, EventFormUnsureScreeningFrag fromscreening) {
		// There is nothing to switch when the fragment is not attached to an activity.
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof EventWaitInquireActivity) {
				EventWaitInquireActivity activity = (EventWaitInquireActivity) getActivity();
					if (!StringUtils.isEmpty(condition_mType)
							&& "unsure".equals(condition_mType)) {
						activity.switchContent((EventUnsureListFrag) fromlist,fromscreening);
					}
		}
	}
}
