/*
 * Shows a filter form for social-situation records (grid, source, category, affect level) and
 * passes the chosen filter to the host activity. onCreate reads the arguments, and onCreateView
 * builds the rows. It then fills each spinner from system parameters, with an "all" entry at index
 * 0, and restores earlier selections from the screencheck JSON. The listeners keep two parallel
 * states: the condition_* codes used as filter values, and the spinner positions plus grid name in
 * mScreendata. On search, mScreendata is serialized into screencheck. A new SocialListViewFrag and
 * a new SocialScreeningFrag carrying the same state go to SocialInquireActivity.switchContent.
 */
package com.mellerex.sqwghapp.ui.fragment.social;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.ui.activity.baseBuilding.BuildInquireActivity;
import com.mellerex.sqwghapp.ui.activity.socialAffairs.SocialInquireActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**社情状态筛选 
 */
public class SocialScreeningFrag extends Fragment implements View.OnClickListener{

	private View view;
	private Context mContext;
	
	/**
	 * Filter codes handed to the next fragments; an empty string means the "全部" row was chosen, so
	 * that field is not narrowed.
	 */
	private String condition_grid;
	private String condition_source;
	private String condition_category;
	private String condition_affect_level;
	
	/**
	 * JSON text of the grid name and the three spinner positions, used by initSpinner to reopen
	 * the form with the previous choices.
	 */
	private String screencheck = "";
	private String screenCondition = "";
	
	private Spinner mSource_Spinner;
	private Spinner mType_Spinner;
	private Spinner mAffectLevel_Spinner;
	
	private View mGrid;
	private View mSocialSource;
	private View mSocialType;
	private View mSocialAffectLevel;
	private EditText mGrid_EditText;
	private Button mBuild_btn_search;
	
	/**
	 * After getListItem each list has the "全部" placeholder at index 0, so a spinner position is
	 * also the index into its list.
	 */
	List<SelectionItem> mGridSelection = new ArrayList<SelectionItem>();
	List<SelectionItem> mSource = new ArrayList<SelectionItem>();
	List<SelectionItem> mType = new ArrayList<SelectionItem>();
	List<SelectionItem> mAffectLevel = new ArrayList<SelectionItem>();
	
	/**
	 * Keys are grid, source, affectLevel and categoty; the spelling of categoty must match in
	 * initData, the listener and initSpinner, or restoring throws JSONException.
	 */
	private JSONObject mScreendata;
	
	private String social_type;
	
	/**
	 * Values travel in the argument Bundle so onCreate can read them back when Android recreates
	 * the fragment.
	 */
	public static SocialScreeningFrag newinstance(String condition_grid, String condition_source, String condition_category,String condition_affect_level,
			String screencheck, String social_type) {
		SocialScreeningFrag mCardLayoutFriendFragment = new SocialScreeningFrag();
		Bundle args = new Bundle();
		args.putString("condition_grid", condition_grid);
		args.putString("condition_source", condition_source);
		args.putString("condition_category", condition_category);
		args.putString("condition_affect_level", condition_affect_level);
		args.putString("screencheck", screencheck);
		args.putString("social_type", social_type);
		mCardLayoutFriendFragment.setArguments(args);
		return mCardLayoutFriendFragment;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A key missing from the arguments leaves its field null rather than empty.
		if (getArguments() != null) {
			condition_grid = getArguments().getString("condition_grid");
			condition_source = getArguments().getString("condition_source");
			condition_category = getArguments().getString("condition_category");
			condition_affect_level = getArguments().getString("condition_affect_level");
			screencheck = getArguments().getString("screencheck");
			social_type = getArguments().getString("social_type");
		}
	}

	/**
	 * Order matters: initSpinner needs the views found by initView, and initEvent must come after
	 * initSpinner because the listeners write into mScreendata, which initSpinner creates.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.frag_social_screening, container,false);
		initView();
		initSpinner();
		initEvent();
		return view;
	}

	private void initView() {
		mGrid = view.findViewById(R.id.frag_social_screening_grid);
		mSocialSource = view.findViewById(R.id.frag_social_screening_source);
		mSocialType = view.findViewById(R.id.frag_social_screening_type);
		mSocialAffectLevel = view.findViewById(R.id.frag_social_screening_affect_level);
		
		mGrid_EditText = (EditText) mGrid.findViewById(R.id.item_content);
		// Not focusable, so the grid cannot be typed in; its text comes from the grid dialog or
		// from the restored screencheck.
		mGrid_EditText.setFocusable(false);
		mGrid_EditText.setBackgroundColor(Color.WHITE);
		mGrid_EditText.setPadding(0, 0, 10, 0);
		
		TextView item_unit = (TextView) mGrid.findViewById(R.id.item_unit);
		// The unit cell is reused to draw a drop-down arrow so the grid row looks like the spinner
		// rows.
		item_unit.setVisibility(View.VISIBLE);
		item_unit.setBackgroundResource(R.drawable.spinner_background_arrow);
		
		mSource_Spinner = (Spinner) mSocialSource.findViewById(R.id.item_spinner);
		mType_Spinner = (Spinner) mSocialType.findViewById(R.id.item_spinner);
		mAffectLevel_Spinner = (Spinner) mSocialAffectLevel.findViewById(R.id.item_spinner);
		
		mBuild_btn_search = (Button) view.findViewById(R.id.frag_build_screening_search);
		
		TextView name = (TextView) mGrid.findViewById(R.id.item_name);
		if (name != null) {
			name.setText("所属网格");
		}
		
		setViewNameConfig(mSocialSource,"来源");
		setViewNameConfig(mSocialType, "类别");
		setViewNameConfig(mSocialAffectLevel,"影响等级");
		
		// The sign marker is hidden in all four rows.
		TextView sign = (TextView) mGrid.findViewById(R.id.item_sign);
		sign.setVisibility(View.INVISIBLE);
		TextView sign_source = (TextView) mSocialSource.findViewById(R.id.item_sign);
		sign_source.setVisibility(View.INVISIBLE);
		TextView sign_type = (TextView) mSocialType.findViewById(R.id.item_sign);
		sign_type.setVisibility(View.INVISIBLE);
		TextView sign_AffectLevel = (TextView) mSocialAffectLevel.findViewById(R.id.item_sign);
		sign_AffectLevel.setVisibility(View.INVISIBLE);
	}

	private void setViewNameConfig(View view, String name){
		TextView cell_name = (TextView) view.findViewById(R.id.item_name);
		if(name != null && cell_name != null){
			cell_name.setText(name);
		}
	}
	
	private void initEvent(){
		mSource_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				try {
					mScreendata.put("source",position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Position 0 is the "全部" placeholder, so it clears the filter. For example, with
				// three source parameters the spinner has four rows, and picking row 2 stores
				// "source":2 and the code of the second parameter (mSource index 2).
				if (position != 0) {
					condition_source = mSource.get(position).getCode();
				} else {
					condition_source = "";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		mType_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				try {
					mScreendata.put("categoty",position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (position != 0) {
					condition_category = mType.get(position).getCode();
				} else {
					condition_category = "";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		mAffectLevel_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				try {
					mScreendata.put("affectLevel",position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reads the item from the adapter instead of mAffectLevel; position 0 is still
				// treated as "all".
				SelectionItem item = (SelectionItem) parent.getItemAtPosition(position);
				if (position != 0) {
					condition_affect_level = item.getCode();
				} else {
					condition_affect_level = "";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mGrid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled until the dialog calls back, so repeated taps do not open several
				// dialogs.
				mGrid.setEnabled(false);
				String orgGridCode=((AppContext) getActivity().getApplication()).getOrgGridCode();
				// The dialog gets the organisation grid code from the application and the current
				// condition_grid.
				new GridSelectDialogEx(getActivity(),orgGridCode, condition_grid).setDialogOnClick(
						new EsDialogInterface.OnClickListener() {
							@Override
							public void onClick(Object obj, int position) {
								mGrid.setEnabled(true);// 返回后方可再次点击
								// Only a callback with position 0 changes the grid; a null item
								// clears both the text and condition_grid, and a non-null item
								// sets the shown name and its code.
								if (position == 0) {
									SelectionItem select_item = (SelectionItem) obj;
									if (select_item == null) {
										mGrid_EditText.getText().clear();
										mGrid_EditText.setHint("请选择");
										condition_grid = "";
									} else {
										mGrid_EditText.setText(select_item.getName());
										condition_grid = select_item.getCode();
									}
								}
							}
						}).show();
			}
		});
		mBuild_btn_search.setOnClickListener(this);
	}
	
	private void initSpinner() {
		// mScreendata is rebuilt with defaults before anything is restored, so a fresh form
		// without screencheck still serializes all four keys.
		mScreendata = new JSONObject();
		initData();
		try {
			mSource = SysParamDao.getInstance().getParamListByCode("source");
			mType = SysParamDao.getInstance().getParamListByCode("socialCategory");
			mAffectLevel = SysParamDao.getInstance().getParamListByCode("affectLevel");
			
			mSource = getListItem(mSource);
			mType = getListItem(mType);
			mAffectLevel = getListItem(mAffectLevel);
			
			JSONObject jsonObject = null;
			// An empty screencheck means nothing is restored: grid text "", every spinner at
			// position 0.
			if(!StringUtils.isEmpty(screencheck)){
				jsonObject = new JSONObject(screencheck);
			}

			// getString and getInt throw when a key is absent, which jumps to the catch and leaves
			// the remaining spinners without adapters.
			mGrid_EditText.setText(jsonObject == null ? "" : jsonObject.getString("grid"));
			
			// Restored positions refer to the lists built just above; if the parameter lists
			// changed in size since screencheck was saved, the position may point at a different
			// item.
			UIHelper.setSpinnerAdaterGravatyRight(mSource_Spinner, mSource,mContext, jsonObject == null ? 0 : jsonObject.getInt("source"));
			UIHelper.setSpinnerAdaterGravatyRight(mAffectLevel_Spinner, mAffectLevel,mContext, jsonObject == null ? 0 : jsonObject.getInt("affectLevel"));
			UIHelper.setSpinnerAdaterGravatyRight(mType_Spinner, mType,mContext, jsonObject == null ? 0 : jsonObject.getInt("categoty"));
		} catch (JSONException e) {
			e.printStackTrace();
			// The exception message is shown to the user as a toast, besides being printed.
			ToastUtils.showToast(mContext, e.getMessage());
		}
	}
	
	private void initData(){
		try {  
		    mScreendata.put("grid",""); 
		    mScreendata.put("source",0);
		    mScreendata.put("affectLevel", 0); 
		    mScreendata.put("categoty",0); 
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * Returns a new list with the "全部" placeholder (empty code) first and the given items after
	 * it; a null list gives just the placeholder.
	 */
	private List<SelectionItem> getListItem(List<SelectionItem> list){
		List<SelectionItem> temp = new ArrayList<SelectionItem>();
		temp.add(new SelectionItem("", "全部", ""));
		if(list != null){
			temp.addAll(list);
		}
		return temp;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.frag_build_screening_search:
			// The grid is looked up by its shown name. If a grid matches, its code replaces
			// condition_grid; otherwise the code chosen in the dialog or passed in the arguments
			// is kept.
			SysGrid sysGrid = SysGridDao.getInstance().getGridByNAME(mGrid_EditText.getText().toString());
			if(sysGrid != null){
				condition_grid = sysGrid.getCode();
			}
			
			try {
				// The grid name is stored just before serializing, because the listeners only ever
				// track the spinner positions.
				mScreendata.put("grid", mGrid_EditText.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// screencheck now holds the full form state and is passed to the new screening
			// fragment so it reopens with the same selections.
			screencheck = mScreendata.toString();
			
			SocialListViewFrag mSocialListViewFrag = SocialListViewFrag.newinstance(condition_grid,
					condition_source, condition_category, condition_affect_level,social_type);
			SocialScreeningFrag mSocialScreeningFrag = SocialScreeningFrag.newinstance(condition_grid,
					condition_source, condition_category,condition_affect_level, screencheck,social_type);
			// The current fragment is not reused; both fragments are created anew with the updated
			// conditions.
			switchFragment(mSocialListViewFrag,mSocialScreeningFrag);
			
			break;
		}
	}
	
	public String getScreening() {
		return screenCondition;
	}
	
	/**
	 * Holds the value from the arguments until a search replaces it with the serialized form.
	 */
	public String getScreencheck() {
		return screencheck;
	}

	private void switchFragment(SocialListViewFrag mSocialListViewFrag, SocialScreeningFrag mSocialScreeningFrag) {
		// Returns early when the fragment is detached; when the host is any activity other than
		// SocialInquireActivity, nothing happens either.
		if (getActivity() == null)
			return;

		if (getActivity() instanceof SocialInquireActivity) {
			SocialInquireActivity socialInquireActivity = (SocialInquireActivity) getActivity();
			socialInquireActivity.switchContent(mSocialListViewFrag, mSocialScreeningFrag);
		}
	}
	
	private void switchFragment() {
		if (getActivity() == null)
			return;
		
		if (getActivity() instanceof BuildInquireActivity) {
			BuildInquireActivity buildInquireActivity = (BuildInquireActivity) getActivity();
			buildInquireActivity.switchContent();
		}
	}
}
