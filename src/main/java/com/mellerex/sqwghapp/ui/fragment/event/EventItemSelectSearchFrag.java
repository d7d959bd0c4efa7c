/*
 * Fills a spinner with event items from EventItemDao and records the chosen entry for
 * getSelectionItem. On creation the spinner holds either the single item named by the id argument
 * or all items. The search button filters the list by the typed name, and emptying the text box
 * reloads the list with an empty name condition. Every list starts with a "请选择" placeholder, and
 * selecting it clears the recorded choice.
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
import com.mellerex.sqwghapp.dao.EventItemDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.EventItem;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:选择事项页面
 * 
 */
public class EventItemSelectSearchFrag extends Fragment implements
		View.OnClickListener,AdapterView.OnItemSelectedListener {
	
	private EditText mEditText;
	private ImageView mButton;
	private Spinner mSpinner;
	private List<Spinner> mListSpinners;
	private View view;
	private LinearLayout mContent;
	private Context mContext = null;
	private SelectionItem mSelectionItem = null;
	/**
	 * Stays "-1" when newInstance attached no arguments, which selects the load-all path.
	 */
	private String mItemId ="-1";//事项id "-1"为初始化
	private static final String ARG_PARAM_ITEMID = "mItemId";
	private List<SelectionItem> mItemLs = new ArrayList<SelectionItem>();
	private List<String> mIDs = null;
	/**
	 * Id of the placeholder entry; onItemSelected turns it into a null selection.
	 */
	private String mSelID="-01";//空选择id 
	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 * @param itemId 事项id
	 * @return A new instance of fragment EventItemSelectSearchFrag.
	 */
	public static EventItemSelectSearchFrag newInstance(String itemId) {
		EventItemSelectSearchFrag fragment = new EventItemSelectSearchFrag();
		// Arguments are attached only for a non-empty id, so mItemId keeps its "-1" default
		// otherwise.
		if(!StringUtils.isEmpty(itemId))
		{
			Bundle args = new Bundle();
			args.putString(ARG_PARAM_ITEMID, itemId);
			fragment.setArguments(args);
		}
		return fragment;
	}

	public EventItemSelectSearchFrag() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getArguments() != null) {//附加参数
			mItemId = getArguments().getString(ARG_PARAM_ITEMID);
		}
		mContext=getActivity();
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.com_event_item_selection_search,
				container, false);
		mContent = (LinearLayout) view.findViewById(R.id.com_event_selection_spn_content);
		mEditText=(EditText) view.findViewById(R.id.event_item_search_et);
		mButton=(ImageView) view.findViewById(R.id.event_item_search_btn);
		mSpinner=(Spinner) view.findViewById(R.id.event_item_spn);
		mButton.setOnClickListener(this);
		mSpinner.setOnItemSelectedListener(this);
		mEditText.setFocusable(true);
		mEditText.setEnabled(true);
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reloads only when the box becomes empty. Typed text is not applied until the
				// search button is pressed.
				if(StringUtils.isEmpty(mEditText.getText().toString()))
				{
					mItemLs.clear();
					mItemLs.add(0,new SelectionItem(mSelID, "请选择", "null"));
					Map<String, String> cond=new HashMap<String, String>(); ;
					cond.put("itemName", "");
					List<EventItem> eventForms = EventItemDao.getInstance().getEventFormList(cond);
					for (EventItem eventItem : eventForms) {
						mItemLs.add(new SelectionItem(eventItem.getId(), eventItem
							.getItemName(), eventItem.getId()));
					}
					//设置添加数据到adapter
					UIHelper.setSpinnerAdaterGravatyRight(mSpinner, mItemLs,mContext,0);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		//初始化界面  
		if(!mItemId.equals("-1"))
		{//按事项id查询

			addViewByIDCode();
			
		}else {

			addViewByID(mItemId);
		}
		return view;
	}

	//搜索事项
	@Override
	public void onClick(View v) 
	{
		
			// The search image is the only view registered with this listener, so every click
			// rebuilds the list from the typed name, with the placeholder first.
			mItemLs.clear();
			mItemLs.add(0,new SelectionItem(mSelID, "请选择", "null"));
			String itemName=mEditText.getText().toString();
			Map<String, String> cond=new HashMap<String, String>(); ;
			cond.put("itemName", itemName);
			List<EventItem> eventForms = EventItemDao.getInstance().getEventFormList(cond);
			for (EventItem eventItem : eventForms) {
				mItemLs.add(new SelectionItem(eventItem.getId(), eventItem
					.getItemName(), eventItem.getId()));
			}
			//设置添加数据到adapter
			UIHelper.setSpinnerAdaterGravatyRight(mSpinner, mItemLs,mContext,0);
	}
	/**
	 * @description:根据事项id查询相关事项信息 
	 * @return void  返回类型
	 */
	private void addViewByIDCode() 
	{
		mItemLs.clear();
		mItemLs.add(0,new SelectionItem(mSelID, "请选择", "null"));
		// The id is looked up in EventItemDao, and the placeholder plus that one item fill the
		// spinner.
		EventItem eventForm=EventItemDao.getInstance().getEventItemByID(""+mItemId);
		mItemLs.add(new SelectionItem(eventForm.getId(), eventForm.getItemName(), eventForm.getId()));
		//设置添加数据到adapter
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner, mItemLs,mContext,1);
	}
	
	
	
	/**
	 *@description:查询事项  
	 * @param id 
	 * @return void 
	 */
	private void addViewByID(String id) 
	{
		mItemLs.clear();
		mItemLs.add(0,new SelectionItem(mSelID, "请选择", "null"));
		List<EventItem> eventForms = EventItemDao.getInstance().getAllEventForm();
		for (EventItem eventItem : eventForms) {
			mItemLs.add(new SelectionItem(eventItem.getId(), eventItem
				.getItemName(), eventItem.getId()));
		}
		//设置添加数据到adapter
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner, mItemLs,mContext,0);

	}
	/**
	 * Returns the first index whose id matches, or 0 (the placeholder's index) when none does.
	 */
	private int getPos(List<SelectionItem> mLs,String id)
	{
		int result=0;
		for(int i=0;i<mLs.size();i++)
		{
			if(mLs.get(i).getId().equals(id)){
				result=i;
				break;
			}	
		}
		return result;
		
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		//记录选中状态
		SelectionItem curItemType=(SelectionItem) parent.getSelectedItem();
		// Choosing the placeholder clears the selection; any other entry is stored as a new
		// SelectionItem with the same id, name and code.
		if(curItemType.getId().equals(mSelID))
		{
			mSelectionItem=null;
		}else {
			mSelectionItem = new SelectionItem(curItemType.getId(),
					curItemType.getName(), curItemType.getCode());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	private void setSelectionItem() {
		// With a single child there is nothing to read, so the selection is cleared. Otherwise the
		// last child is cast to a Spinner and its selected entry is stored.
		if (mContent.getChildCount() == 1)//控件最近布局位置为1，其他位置为0
		{
			mSelectionItem = null;
			return;
		}
		//最近一次的选择.
		Spinner spn = (Spinner) mContent.getChildAt(mContent.getChildCount() - 1);
		if (spn.getSelectedItem() == null)
			return;
		mSelectionItem = (SelectionItem) spn.getSelectedItem();
	}
	
	public SelectionItem getSelectionItem(){
		return mSelectionItem;
	}

}
