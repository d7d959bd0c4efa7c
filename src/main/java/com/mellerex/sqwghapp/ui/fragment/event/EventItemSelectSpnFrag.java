/*
 * Builds a vertical cascade of spinners for choosing an event item through its catalog tree, and
 * reports the last real choice through getSelectionItem. Each spinner lists the children of the
 * entry chosen above it (sub-catalogs, or items when there are none) behind a "请选择" placeholder.
 * Picking an entry drops every spinner below it and appends one for that entry's children. When
 * created with an item id, onCreate first walks up from that item into mIDs. Each appended spinner
 * then preselects the next id on that path, so the chain rebuilds itself as the selections fire.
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

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.EventCatalogDao;
import com.mellerex.sqwghapp.dao.EventItemDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.EventCatalog;
import com.mellerex.sqwghapp.entity.event.EventItem;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 事项Spinner选择
 */
public class EventItemSelectSpnFrag extends Fragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	/*
	 * 事项id参数键
	 */
	private static final String ARG_PARAM_ITEMID = "mItemId";
	/**
	 * Result returned by getSelectionItem: a copy of the chosen entry, set in onItemSelected and
	 * setSelectionItem, and null until something is chosen.
	 */
	private SelectionItem mSelectionItem = null;
	/**
	 * "-1" stands for the root; it stays so when no arguments were given, and onCreateView then
	 * builds the cascade from the root with no preselection.
	 */
	private String mItemId = "-1";
	private LinearLayout mContent;
	private Context mContext;
	private List<Spinner> mListSpinners = null;
	private List<SelectionItem> mItemLs = new ArrayList<SelectionItem>();
	private View view;
	private List<String> mIDs = null; // 从根目录到事项的ID路径
	/**
	 * Id of the placeholder entry put at index 0 of every list; an entry with this id means
	 * nothing is chosen at that level.
	 */
	private String mSelID = "-01";
	private boolean isItem = false;
	/**
	 * On any message, registers this fragment again as listener on every spinner kept in
	 * mListSpinners.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mListSpinners != null && mListSpinners.size() > 0) {
				for (Spinner spn : mListSpinners) {
					spn.setOnItemSelectedListener(EventItemSelectSpnFrag.this);
				}
			}
		};
	};

	public EventItemSelectSpnFrag() {

	}

	public static EventItemSelectSpnFrag newInstance(String itemId) {
		EventItemSelectSpnFrag fragment = new EventItemSelectSpnFrag();
		// Empty ids leave the fragment without arguments, so it starts at the root like the "-1"
		// case.
		if(!StringUtils.isEmpty(itemId)){
			Bundle args = new Bundle();
			args.putString(ARG_PARAM_ITEMID, itemId);
			fragment.setArguments(args);
		}

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getArguments() != null) {
			mItemId = getArguments().getString(ARG_PARAM_ITEMID);
		}
		// mIDs is created even for "-1", for which getAllCatalog returns at once and leaves the
		// path empty.
		if (!StringUtils.isEmpty(mItemId)) {
			mIDs = new ArrayList<String>();
			getAllCatalog(mItemId);
		}
		mContext = getActivity();
		super.onCreate(savedInstanceState);
	}

	/**
	 * True only until getAllCatalog has passed its first, item-level step; after that every call
	 * treats its id as a catalog.
	 */
	private boolean flag = true;

	/**
	 * 递归查询出所有父级目录
	 * 
	 * @param curID
	 *            当前事项或目录ID
	 */
	public void getAllCatalog(String curID) {
		
		if (("" + curID).equals("" + "-1")) return;
		if (flag) {
			EventItem item = EventItemDao.getInstance().getEventItemByID(curID);
			mIDs.clear();
			mIDs.add(0, curID);

			String catalog1ID = item.getCatalogId();
			if (("" + catalog1ID).equals("-1")) return;
			EventCatalog catalog = EventCatalogDao.getInstance()
					.getEventCatalogByID(catalog1ID);
			if (catalog.getParentId().equals("-1")) {
				mIDs.add(0, catalog1ID);
				return;
			} else {
				// The recursion passes the item's own catalog id, so the catalog branch adds it
				// before looking up its parent.
				flag = false;
				getAllCatalog(catalog.getId());
			}

		}else{
			mIDs.add(0, curID);

			EventCatalog  catalog = EventCatalogDao.getInstance().getEventCatalogByID(curID);

			if (catalog.getParentId().equals("-1")) {

				return;
			} else {
				getAllCatalog(catalog.getParentId());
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
		if (!mItemId.equals("-1")) {
			addViewByIDCode();
		}else{
			addViewByID("-1", "事项目录", null);
		}

		return view;
	}

	private void addViewByIDCode() {

		
			
			mListSpinners = new ArrayList<Spinner>();
			// Only index 0 builds a spinner and every later index breaks; deeper spinners come
			// from onItemSelected as each preselection fires.
			for (int i = 0; i < mIDs.size(); i++) {
				List<SelectionItem> list = new ArrayList<SelectionItem>();
				if (i == 0) {
					list.addAll(EventCatalogDao.getInstance()
							.getListByParentID("-1"));
					// With no root catalogs, the root spinner lists items whose catalog is "-1";
					// with none of those either, no spinner is added.
					if (list.size() == 0) {
						mItemLs = EventItemDao.getInstance()
								.getEventItemByCatalogId("-1");
						if (mItemLs == null || mItemLs.size() == 0) {
							return;
						} else {
							list.addAll(mItemLs);
						}
					}
					list.add(0, new SelectionItem(mSelID, "请选择", "null"));
				}else{
					break;
				}
				
				
				Spinner spn = addSpinner();
				int postion = 0;
				if(i < mIDs.size()){
					// Preselects the root catalog of the path; getPos falls back to the
					// placeholder at 0 if that id is not in the list.
					postion = getPos(list, mIDs.get(i));
				}
				UIHelper.setSpinnerAdaterGravatyRight(spn, list, mContext,postion);
				mListSpinners.add(spn);

			}
	}

	private void addViewByID(String parentID, String catalogName,
			String selCatalogName) {
		List<SelectionItem> list = EventCatalogDao.getInstance()
				.getListByParentID(parentID);

		EventCatalog catalog = EventCatalogDao.getInstance()
				.getEventCatalogByID(parentID);
		// A non-root parent is expanded only when the catalog found under that id has the same
		// name as the chosen entry; a missing catalog does not stop it.
		if (!parentID.equals("-1")) {
			if (catalog != null
					&& !catalogName.equals(catalog.getCatalogName()))
				return;

		}
		// A catalog without sub-catalogs lists its items instead, so items appear only at the
		// leaves of the cascade.
		if (list == null || list.size() == 0) {
			mItemLs = EventItemDao.getInstance().getEventItemByCatalogId(
					parentID);
			if (mItemLs == null || mItemLs.size() == 0) {
				return;
			} else {
				list.addAll(mItemLs);
			}
		}
		list.add(0, new SelectionItem(mSelID, "请选择", "null"));

		Spinner spn = addSpinner();
		int selection = 0;
		// selCatalogName holds an id from mIDs, which getPos matches against entry ids.
		if(!StringUtils.isEmpty(selCatalogName)){
			selection = getPos(list, selCatalogName);
		}
		UIHelper.setSpinnerAdaterGravatyRight(spn, list, mContext,selection);

	}

	private Spinner addSpinner() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each spinner gets a 10dp bottom gap and this fragment as listener before it is returned
		// to be filled.
		lp.setMargins(0, 0, 0, DensityUtil.dip2px(mContext, 10));
		Spinner spn = new Spinner(mContext);
		spn.setBackgroundResource(R.drawable.com_spinner_down_background);
		spn.setLayoutParams(lp);
		mContent.addView(spn);
		spn.setOnItemSelectedListener(this);
		return spn;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Spinners below the changed one belong to the old choice, so they are removed first; the
		// placeholder case then reads only the spinners that remain.
		removeLast(parent);
		SelectionItem selItem = (SelectionItem) parent.getSelectedItem();
		String parentID = selItem.getId();
		String catalogName = selItem.getName();
		if (parentID.equals(mSelID)) {
			setSelectionItem();
			return;
		}
		mSelectionItem = new SelectionItem(selItem.getId(), selItem.getName(),
				selItem.getCode());
		// The changed spinner's index lines up with mIDs: spinner 0 shows mIDs[0], so the spinner
		// appended below it preselects mIDs[1]. Past the end of the path the id stays empty and
		// the new spinner starts on the placeholder.
		int selectedFlag = -1;
		for (int i = 0; i < mContent.getChildCount(); i++) {
			if (mContent.getChildAt(i).equals(parent)) {
				selectedFlag = i;
				break;
			}
		}
		
		String selectionItemName = "";
		if(selectedFlag > -1 && mIDs != null && mIDs.size() > 0){
			if(selectedFlag < mIDs.size() - 1){
				selectionItemName = mIDs.get(selectedFlag + 1);
			}
		}
		
		addViewByID(parentID, catalogName, selectionItemName);
	}

	private void setSelectionItem() {
		// With only the root spinner on the placeholder, nothing is selected. Otherwise the result
		// is whatever the spinner above the reset one shows.
		if (mContent.getChildCount() == 1) {
			mSelectionItem = null;
			return;
		}
		Spinner spn = (Spinner) mContent.getChildAt(mContent.getChildCount() - 2);
		if(spn.getSelectedItem() == null)return;
		mSelectionItem = (SelectionItem) spn.getSelectedItem();
	}

	/** 移除选择框 */
	private void removeLast(View spn) {
		int index = -1;
		for (int i = 0; i < mContent.getChildCount(); i++) {
			if (mContent.getChildAt(i).equals(spn)) {
				index = i;
				break;
			}
		}
		// Removes from the end down to just after the given spinner; if it is not found, index
		// stays -1 and every spinner is removed.
		for (int i = mContent.getChildCount() - 1; i > index; i--) {
			mContent.removeViewAt(i);
		}
	}

	private int getPos(List<SelectionItem> list, String id) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId().equals(id)) {
				return i;
			}
		}
		// Unmatched ids select index 0, the placeholder.
		return 0;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/** 返回选择的目录 */
	public SelectionItem getSelectionItem() {
		return mSelectionItem;
	}
}
