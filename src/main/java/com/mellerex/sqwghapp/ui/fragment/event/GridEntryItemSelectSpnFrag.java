/*
 * Builds a vertical chain of cascading spinners for choosing a grid-entry type and, below the
 * types, an item. Each choice in a spinner drops every spinner after it and appends one listing
 * the chosen entry's children. When an existing item ID is passed in, onCreate first walks up from
 * that item to its top-level type into mIDs. The chain then preselects each level from that path.
 * With no item ID, a single first spinner is filled from a comma-separated list of type codes.
 * getSelectionItem exposes the deepest real choice.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.GridEntryItemItemDao;
import com.mellerex.sqwghapp.dao.GridEntryItemTypeDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.GridEntryItemItem;
import com.mellerex.sqwghapp.entity.event.GridEntryItemType;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 入格事项选择
 * 
 */
public class GridEntryItemSelectSpnFrag extends Fragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	//入格事项ID
	private static final String ARG_PARAM_ITEMID = "mItemId";
	
	//是否隐患模块
	private static final String ARG_PARAM_HIDDENTROUBLEFLAG = "hiddenTroubleFlag";
	
	/**
	 * Container holding the spinners in level order; a child's index is its depth, which
	 * onItemSelected uses to look up mIDs.
	 */
	private LinearLayout mContent;
	private Context mContext;//上下文变量
	
	//布局文件
	private View view;
	/**
	 * Deepest chosen entry, or null when the first spinner is still on the placeholder.
	 */
	private SelectionItem mSelectionItem = null;
	
	/**
	 * Stays "-1" unless arguments supply an ID, and "-1" selects the type-code path in
	 * onCreateView.
	 */
	private String mItemId = "-1";
	private String mHiddenTroubleFlag;
	
	/**
	 * Only the first spinner built by addViewByIDCode is put here.
	 */
	private List<Spinner> mListSpinners = null;
	
	/**
	 * Scratch list of the entries last loaded for a new spinner; each builder overwrites it.
	 */
	private List<SelectionItem> mItemLs = new ArrayList<SelectionItem>();
	
	/**
	 * Path of IDs from top-level type down to the preset item; entry i is what spinner i
	 * preselects.
	 */
	private List<String> mIDs = null;
	
	private String mSelID = "-01";//“请选择”项的ID
	
	private boolean isItem = false;

	/**
	 * On any message, registers this fragment again as the selection listener of every spinner in
	 * mListSpinners.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (mListSpinners != null && mListSpinners.size() > 0) {
				for (Spinner spinner : mListSpinners) {
					spinner.setOnItemSelectedListener(GridEntryItemSelectSpnFrag.this);
				}
			}
		}
	};

	
	private boolean flag = true;

	/**
	 * new instance
	 * 
	 * @param mItemId 入格事项ID
	 * @param hiddenTroubleFlag 隐患标志
	 * @return
	 */
	public static GridEntryItemSelectSpnFrag newInstance(String mItemId, String hiddenTroubleFlag) {
		// If both arguments are empty no Bundle is set, so mItemId keeps "-1", mHiddenTroubleFlag
		// stays null and the event-code list is used.
		GridEntryItemSelectSpnFrag fragment = new GridEntryItemSelectSpnFrag();
		
		//mItemId为空时，若有隐患标志则mItemId取-1并传入隐患标志
		if(!StringUtils.isEmpty(mItemId)) {	
			Bundle args = new Bundle();
			args.putString(ARG_PARAM_ITEMID, mItemId);
			fragment.setArguments(args);
		} else if(!StringUtils.isEmpty(hiddenTroubleFlag)) {
			Bundle args = new Bundle();
			args.putString(ARG_PARAM_ITEMID, "-1");
			args.putString(ARG_PARAM_HIDDENTROUBLEFLAG, hiddenTroubleFlag);
			fragment.setArguments(args);
		}
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getArguments() != null) {
			mItemId = getArguments().getString(ARG_PARAM_ITEMID);
			mHiddenTroubleFlag = getArguments().getString(ARG_PARAM_HIDDENTROUBLEFLAG);
		}
		// With the default "-1", getAllCatalog returns at once and mIDs stays empty.
		if (!StringUtils.isEmpty(mItemId)) {//addViewByIDCode用到
			mIDs = new ArrayList<String>();
			getAllCatalog(mItemId);
		}
		mContext = getActivity();
		super.onCreate(savedInstanceState);
	}

	
	public void getAllCatalog(String id) {
		if ((id + "").equals("-1")) {//id是否等于"-1"
			return;
		}
		GridEntryItemItem gridEntryItemItem = GridEntryItemItemDao.getInstance().getGridEntryItemItemByID(id);
		if (gridEntryItemItem != null) {//id对应的是事项
			// An item ends the path, so the list restarts from it.
			mIDs.clear();//清空mIDs
			mIDs.add(0, id);//集合中的第一个元素是id
			String typeCode = gridEntryItemItem.getItemTypeCode();//获取事项的类型code
			//根据类型code查询类型
			GridEntryItemType gridEntryItemType = GridEntryItemTypeDao.getInstance().getGridEntryItemTypeByCODE(typeCode);
			if (gridEntryItemType == null) {
				return;
			}
			if(gridEntryItemType.getParentId().equals("-1")){//若该类型为顶级类型，那么将该id插入集合的0位
				mIDs.add(0, gridEntryItemType.getId());//将查出来的id插入集合第一个元素
			} else {
				getAllCatalog(gridEntryItemType.getId());//递归查询
			}
		} else {
			// A type ID that is not an item: record it, then climb to its parent until a parent of
			// "-1".
			mIDs.add(0, id);//存id
			//根据id查询类型
			GridEntryItemType gridEntryItemType = GridEntryItemTypeDao.getInstance().getGridEntryItemTypeByID(id);
			if(gridEntryItemType.getParentId().equals("-1")){//已是顶级类型，则结束
				return;
			} else {//否则继续向上查询
				getAllCatalog(gridEntryItemType.getParentId());//递归查询父类型
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_event_item_selection_spn,
				container, false);
		mContent = (LinearLayout) view
				.findViewById(R.id.com_event_selection_spn_content);
		mContent.removeAllViews();
		
		// A non-"-1" ID rebuilds the saved path; otherwise a single spinner of configured type
		// codes is offered.
		if(!mItemId.equals("-1")) {
			//mItemId是通过newInstance()传入的，初始值为"-1"
			addViewByIDCode();//根据已有事项ID加载spinner
		} else {
			if(!StringUtils.isEmpty(mHiddenTroubleFlag) && mHiddenTroubleFlag.equals("hidden_trouble_flag")) {
				//隐患模块固定使用rgsx-591类型
				addViewByIDEx("-1", "入格事项类型", "rgsx-591");
			} else {
				//使用事件编码
				addViewByIDEx("-1", "入格事项类型", 
						((AppContext)getActivity().getApplication()).getEventCode());
			}
			
		}
		
		return view;
	}

	/**
	 * Builds only the first spinner, since the loop breaks at i == 1. The deeper levels are added
	 * one at a time by onItemSelected as each preselection is reported. An empty mIDs yields no
	 * spinner.
	 */
	private void addViewByIDCode() {
		mListSpinners = new ArrayList<Spinner>();
		//遍历mIDs，只加载第一级
		for (int i = 0; i < mIDs.size(); i++) {
			List<SelectionItem> items = new ArrayList<SelectionItem>();
			if (i == 0) {//每次初始加载都需要分类类别
				List<SelectionItem> types = GridEntryItemTypeDao.getInstance().getListByParentID("-1");
				items.addAll(types);//添加数据库获得的数据
				// No top-level types: fall back to the items of a fixed catalog code, and show no
				// spinner if that is empty too.
				if (items.size() == 0) {//为0则查询其他数据
					mItemLs = GridEntryItemItemDao.getInstance().getGridEntryItemItemByCatalogCode("23232");
					//添加其他节点信息
					if (mItemLs == null || mItemLs.size() == 0) {
						return;
					} else {
						items.addAll(mItemLs);
					}
				}
			} else {
				break;
			}
			//给个“请选择”的选项
			items.add(0, new SelectionItem(mSelID, "请选择", "null"));
			Spinner spinner = addSpinner();
			int pos = 0;
			if (i < mIDs.size()) {
				// Preselects the path's top type; an ID not in the list gives 0, the placeholder.
				pos = getPos(items, mIDs.get(i));//获取该id在集合中的位置
			}
			UIHelper.setSpinnerAdaterGravatyRight(spinner, items, mContext, pos);
			mListSpinners.add(spinner);
		}
	}

	/**
	 * Adds the spinner for the level below parentId. It uses child types if any, otherwise the
	 * items under the chosen entry's code, and adds nothing when both are empty, which ends the
	 * chain. textName is the ID to preselect, not a display name.
	 */
	private void addViewByID(String parentId, String ItemType, String code, String textName) {
		//获取parentId下的子类型
		List<SelectionItem> items = GridEntryItemTypeDao.getInstance().getListByParentID(parentId);
		GridEntryItemType type = GridEntryItemTypeDao.getInstance().getGridEntryItemTypeByID(parentId);
		// For a real parent, a known type whose item type differs from the selected entry's name
		// stops the chain here.
		if(!parentId.equals("-1")) {
			//只有当type为空或type的itemtype与ItemType一致时才继续执行
			if ((parentId + "").equals("-1") || type == null || ItemType.equals(type.getItemType())) {
			} else {
				return;
			}
		} 
		if (items == null || items.size() == 0) {//若items为null或者items的长度为0
			mItemLs = GridEntryItemItemDao.getInstance().getGridEntryItemItemByCatalogCode(code);
			
			if(mItemLs == null || mItemLs.size() == 0) {
				return;
			}
			items.addAll(mItemLs);
		}
		items.add(0, new SelectionItem(mSelID, "请选择", "null"));
		
		Spinner spinner = addSpinner();
		
		int pos = 0;
		// An empty textName leaves the placeholder selected.
		if(!StringUtils.isEmpty(textName)) {
			pos = getPos(items, textName);
		}
		
		UIHelper.setSpinnerAdaterGravatyRight(spinner, items, mContext, pos);
	}
	
	/**
	 * Builds the first spinner from codes such as "a,b". Codes with no matching type are skipped,
	 * so if only a exists the list is placeholder plus a. An empty code adds no spinner at all.
	 */
	private void addViewByIDEx(String parentId, String ItemType, String code) {
		List<SelectionItem> items = new ArrayList<SelectionItem>();
		
		if(StringUtils.isEmpty(code)) {
			return;
		}
		
		items.add(0, new SelectionItem(mSelID, "请选择", "null"));
		String[] typeCodes = code.split(",");
		mItemLs = new ArrayList<SelectionItem>();
		for (int i = 0; i < typeCodes.length; i++) {
			GridEntryItemType type = GridEntryItemTypeDao.getInstance().getGridEntryItemTypeByCODE(typeCodes[i]);
			if(type != null) {
				// The type's item type is stored as the entry name, which addViewByID later
				// compares against the parent type.
				mItemLs.add(new SelectionItem(type.getId(), type.getItemType(), type.getCode()));
			}
		}
		items.addAll(mItemLs);
		
		Spinner spinner = addSpinner();
		
		UIHelper.setSpinnerAdaterGravatyRight(spinner, items, mContext, 0);
	}

	/**
	 * Appends a full-width spinner with a 10dp bottom gap. The caller must set its adapter
	 * afterwards.
	 */
	private Spinner addSpinner() {
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, DensityUtil.dip2px(mContext, 10));
		Spinner spinner = new Spinner(mContext);
		spinner.setBackgroundResource(R.drawable.com_spinner_down_background); 
		spinner.setLayoutParams(params);
		mContent.addView(spinner);
		// Registering here means the selection set by the caller is reported back to
		// onItemSelected, which is what walks the preset path down level by level.
		spinner.setOnItemSelectedListener(this);
		return spinner;
	}

	/**
	 * Returns the index of the first entry whose ID matches, or 0 (the placeholder slot) when none
	 * does.
	 */
	private int getPos(List<SelectionItem> items, String id) {
		int num = 0;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getId().equals(id)) {
				num = i;
				break;
			}
		}
		return num;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Rebuilds everything below the changed spinner and updates mSelectionItem from the new
	 * choice.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Must run first, so that in setSelectionItem the changed spinner is the last child.
		removeLast(parent);//移除当前spinner之后的所有spinner
		SelectionItem item = (SelectionItem) parent.getSelectedItem();
		//id为mSelID表示还没选择
		String selId = item.getId();
		String selType = item.getName();
		String selCode = item.getCode();
		// Choosing the placeholder hands the selection back to the level above.
		if (selId.equals(mSelID)) {
			setSelectionItem();
		} else {
			mSelectionItem = new SelectionItem(item.getId(), item.getName(), item.getCode());
			int pos = -1;
			for (int i = 0; i < mContent.getChildCount(); i++) {
				if (mContent.getChildAt(i).equals(parent)) {
					pos = i;
					break;
				}
			}
			String mIDs_i = "";
			// Next level preselects mIDs[pos + 1] while the path lasts. With path [T1, T2, I],
			// spinner 0 passes T2 and spinner 1 passes I. Spinner 2 gets "" because 2 < 2 fails,
			// so a deeper level starts on the placeholder.
			if(pos > -1 && mIDs != null && mIDs.size() > 0 && pos < mIDs.size() - 1) {
				mIDs_i = mIDs.get(pos + 1);
			}
			addViewByID(selId, selType, selCode, mIDs_i);//添加下一级spinner
		}

	}

	/**
     * 
     *未选择时取上一级spinner的选中项
     */
	private void setSelectionItem() {

		// Only the first spinner exists and it is on the placeholder, so nothing is chosen.
		if(mContent.getChildCount() == 1) {
			mSelectionItem = null;
			return;
		}
		
		// Second-to-last child is the spinner just above the changed one; if it reports no
		// selected item, mSelectionItem is left as it was.
		Spinner spinner = (Spinner) mContent.getChildAt(mContent
				.getChildCount() - 2);
		
		if(spinner.getSelectedItem() == null) {
			return;
		}
		
		mSelectionItem = (SelectionItem) spinner.getSelectedItem();
	}

	/**
	 * Removes every spinner after parent. If parent is not a child, pos stays -1 and all spinners
	 * are removed.
	 */
	private void removeLast(View parent) {
		int pos = -1;
		for (int i = 0; i < mContent.getChildCount(); i++) {
			if (mContent.getChildAt(i).equals(parent)) {
				pos = i;
				break;
			}
		}
		
		for (int i = mContent.getChildCount() - 1; i > pos; i--) {
			mContent.removeViewAt(i);
		}
	}

	/**
	 * May be null when only the placeholder is chosen at the top level.
	 */
	public SelectionItem getSelectionItem() {
		return mSelectionItem;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
