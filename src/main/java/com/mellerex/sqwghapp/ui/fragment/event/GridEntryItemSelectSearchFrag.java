/*
 * Lets the user pick one grid entry item from a spinner. The spinner is filled from
 * GridEntryItemItemDao with all items, with items whose application name matches the typed text,
 * or with only the item whose id was passed in. Each fill puts a "请选择" placeholder with id mSelID
 * at index 0. Choosing the placeholder clears the selection, while choosing any other entry stores
 * it for callers of getSelectionItem. Emptying the search box reloads the spinner with a query on
 * an empty name.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.GridEntryItemItemDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.GridEntryItemItem;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridEntryItemSelectSearchFrag extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Argument key for the preselected item id; newInstance leaves it out when the id is empty.
	 */
	private static final String ARG_PARAM_ITEMID = "mItemId";	// 现有对象ID code
	
	private View view;
	private Context mContext;
	private ImageView mButton;
	private Spinner mSpinner;
	private EditText mEditText;
	private LinearLayout mContent;					// 容器视图		
	private SelectionItem mSelectionItem = null;
	
	/**
	 * "-1" means no preselected item, and then all items are listed.
	 */
	private String mItemId = "-1";					// 现有对象ID code
	private List<Spinner> mListSpinners = null;
	private List<SelectionItem> mItemLs = new ArrayList<SelectionItem>();		
	private List<String> mIDs = null;			// id 列表
	/**
	 * Id of the placeholder entry at index 0 of each spinner list; selecting it means no choice.
	 */
	private String mSelID = "-01";				// 选择项 -
	
	/**
	 * 根据条件创建Fragment
	 * @return
	 */
	public static GridEntryItemSelectSearchFrag newInstance(String itemId) {
		GridEntryItemSelectSearchFrag fragment = new GridEntryItemSelectSearchFrag();
		// An empty id leaves the fragment without arguments, so mItemId keeps its default "-1".
		if(!StringUtils.isEmpty(itemId)){
			Bundle bundle = new Bundle();
			bundle.putString(ARG_PARAM_ITEMID, itemId);
			fragment.setArguments(bundle);
		}
		return fragment;
	}
	/**
	 * 默认构造函数
	 */
	public GridEntryItemSelectSearchFrag() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getArguments() != null) {
			mItemId = getArguments().getString(ARG_PARAM_ITEMID);
		}
		mContext = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view =  inflater.inflate(R.layout.com_event_item_selection_search, container,false);
		
		mContent = (LinearLayout) view.findViewById(R.id.com_event_selection_spn_content);
		mEditText = (EditText) view.findViewById(R.id.event_item_search_et);
		mButton = (ImageView) view.findViewById(R.id.event_item_search_btn);
		mSpinner = (Spinner) view.findViewById(R.id.event_item_spn);
		
		
		mButton.setOnClickListener(this);
		mSpinner.setOnItemSelectedListener(this);
		
		mEditText.setFocusable(true);
		mEditText.setEnabled(true);
		
		
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				  // Runs on every edit but acts only when the box becomes empty; it then reloads
				  // the spinner by querying with an empty application name, replacing any earlier
				  // search result.
				  if(StringUtils.isEmpty(mEditText.getText().toString())){
					  int pos=0;
					    mItemLs.clear();
						mItemLs.add(pos, new SelectionItem(mSelID, "请选择","null"));
						Map<String, String> param = new HashMap<String, String>();
						param.put("applicationName", "");
						List<GridEntryItemItem> allGridEntryItemItemList = GridEntryItemItemDao.getInstance().getEventFormList(param);
						for(GridEntryItemItem  gridEntryItemItem : allGridEntryItemItemList){
							mItemLs.add(new SelectionItem(gridEntryItemItem.getId(),gridEntryItemItem.getApplicationName(),gridEntryItemItem.getItemTypeCode()));
						}
						UIHelper.setSpinnerAdaterGravatyRight(mSpinner, mItemLs, mContext,0);
				  }
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		
		// With an id, the spinner offers only that item after the placeholder; otherwise it lists
		// every item.
		if(!mItemId.equals("-1")){
			addViewByIDCode();
		}else{
			addViewByID(mItemId);
		}
		return view;
	}
	/**
	 * 查询按钮
	 */
	@Override
	public void onClick(View v) {
		// Rebuilds the spinner from the typed name; an empty box queries with an empty name.
		mItemLs.clear();
		mItemLs.add(0, new SelectionItem(mSelID, "请选择","null"));
		String applicationName = mEditText.getText().toString();
		Map<String, String> param = new HashMap<String, String>();
		param.put("applicationName", applicationName);
		List<GridEntryItemItem> allGridEntryItemItemList = GridEntryItemItemDao.getInstance().getEventFormList(param);
		for (GridEntryItemItem gridEntryItemItem : allGridEntryItemItemList) {
			// Here the third field comes from getApplicationCode, while the other loaders use
			// getItemTypeCode, so a selected item's code depends on which path filled the list.
			mItemLs.add(new SelectionItem(gridEntryItemItem.getId(),gridEntryItemItem.getApplicationName(),gridEntryItemItem.getApplicationCode()));
		}
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner, mItemLs, mContext, 0);
	}

	/*-----自定义函数-----*/
	// 使用入参id ，初始化
	private void addViewByIDCode() {
			GridEntryItemItem gridEntryItemItem = GridEntryItemItemDao.getInstance().getGridEntryItemItemByID("" + mItemId);
			// If no item has this id, this path does not fill the spinner.
			if (gridEntryItemItem != null) {
				mItemLs.clear();
				mItemLs.add(0, new SelectionItem(mSelID, "请选择","null"));
					mItemLs.add(new SelectionItem(gridEntryItemItem.getId(),gridEntryItemItem.getApplicationName(),gridEntryItemItem.getItemTypeCode()));
				// The list holds the placeholder at 0 and the item at 1; this call passes 1 where
				// the other fills pass 0.
				UIHelper.setSpinnerAdaterGravatyRight(mSpinner, mItemLs, mContext, 1);
			}
	}

	// 在页面初始化 创建第一个： 全局
	private void addViewByID(String global) {

		mItemLs.clear();
		mItemLs.add(0, new SelectionItem(mSelID, "请选择","null"));
		// The global argument is not read; every item comes from getAllEventForm.
		List<GridEntryItemItem> allGridEntryItemItemList = GridEntryItemItemDao.getInstance().getAllEventForm();
		for (GridEntryItemItem gridEntryItemItem : allGridEntryItemItemList) {
			mItemLs.add(new SelectionItem(gridEntryItemItem.getId(),gridEntryItemItem.getApplicationName(),gridEntryItemItem.getItemTypeCode()));
		}
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner, mItemLs, mContext,0);


	}

	// 根据id 找到位置
	private int getPos(List<SelectionItem> mItems, String id) {
		// Returns the index of the first item with the given id, or 0, the placeholder's position,
		// when none matches.
		int pos = 0;
		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i).getId().equals(id)) {
				pos = i;
				break;
			}
		}
		return pos;
	}
	
	/*-----Spinner监听事件-----*/
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		SelectionItem item = (SelectionItem) parent.getSelectedItem();
		// The placeholder clears the selection; any other entry is stored as a new SelectionItem
		// with the same id, name and code.
		if (item.getId().equals(mSelID)) {
			mSelectionItem = null;
		} else {
				mSelectionItem = new SelectionItem(item.getId(),item.getName(),item.getCode());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}


	private void setSelectionItem() {
		// Reads the choice from the last child of mContent as a Spinner; a single child clears the
		// selection, and a spinner with nothing selected keeps the old value.
		if (mContent.getChildCount() == 1) {
			mSelectionItem = null;
		} else {
			Spinner mSpinner = (Spinner) mContent.getChildAt(mContent.getChildCount() - 1);
			if(mSpinner.getSelectedItem()==null){
				return;
			}
			mSelectionItem = (SelectionItem) mSpinner.getSelectedItem();
		}
	}
	
	
	/**
	 * Null until a non-placeholder entry is chosen, and again after the placeholder is chosen.
	 */
	public SelectionItem getSelectionItem(){
		return mSelectionItem;
	}
	
	
}
