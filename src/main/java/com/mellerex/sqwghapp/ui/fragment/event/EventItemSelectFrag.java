/*
 * Shows a tree of grid-entry item types and items read from local DAOs, lets the user tick one
 * entry, and writes that entry's full path into a status bar. onCreateView builds the top level
 * from the application's comma-separated event codes. When mWhere is "wt" or "wt_search" it uses
 * the cg event codes instead. Each node click loads that node's children only once, which is
 * tracked through itemIds. Ticking a box runs onCheckedChanged, which unticks the previous box,
 * stores the item that getSelectionItem returns, and shows a reference-picture button when the id
 * is a known item. That button starts EventItemAttaTask, which queries the attachments and opens a
 * picture viewer.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.GridEntryItemItemDao;
import com.mellerex.sqwghapp.dao.GridEntryItemTypeDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.TreeNode;
import com.mellerex.sqwghapp.entity.event.GridEntryItemItem;
import com.mellerex.sqwghapp.entity.event.GridEntryItemType;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.view.AndroidTreeView;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.PictureActivity;
import com.mellerex.sqwghapp.ui.widget.holder.IconTreeItemHolder;
import com.mellerex.sqwghapp.ui.widget.holder.SelectEventHeaderHolder;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:选择事项页面
 * 
 */
public class EventItemSelectFrag extends Fragment implements View.OnClickListener, EsDialogInterface,CompoundButton.OnCheckedChangeListener {
	private View view;
	private LinearLayout mContent;
	private Context mContext = null;
	private SelectionItem mSelectionItem = null;
	/**
	 * Holds the item id argument, or "-1" when only a hidden-trouble flag was given. Top-level
	 * nodes are built only when it is non-empty, and addGridList ticks the child whose id equals
	 * it.
	 */
	private String mEventCode ="";//事项code
	/**
	 * Holds the previously chosen id. setSelected uses it to mark the matching node, and
	 * onCreateView uses it to fill the status bar.
	 */
	private String mCurrEventCode ="";//上次事项code  
	private boolean isNeedMiniGrid = false;
	/**
	 * Id of the "请选择" placeholder that addViewByIDEx inserts for each code that has no matching
	 * type.
	 */
	private String mSelID ="-01";//空选择id
	private String mWhere;
	private static final String ARG_PARAM_WHERE = "where";
	private static final String ARG_PARAM_ITEMID = "mItemId";
	private static final String ARG_PARAM_CURREVENID="currEvenId";
	private static final String ARG_PARAM_HIDDENTROUBLEFLAG = "hiddenTroubleFlag";
	/**
	 * Holds the ids of nodes whose children were already loaded, so repeated clicks on a node do
	 * not add its children again.
	 */
	private List<String> itemIds=new ArrayList<String>();
	private AndroidTreeView tView;
	private ProgressDialog mDialog;
	private String mHiddenTroubleFlag;//网格时做隐患标识处理
	private TextView statusBar;
	private boolean flag =true;
	private EsDialogInterface.OnClickListener mOnClickListener=null;
	private ProgressDialog mProgressDialog;
	private TextView mBtnViewState;
	/**
	 * Message 1 dismisses the loading dialog; addViewByIDCode posts this message once the tree is
	 * built.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Use this factory method to create a new instance of this fragment using the provided parameters.
	 * @return A new instance of fragment EventItemSelectFrag.
	 */
	public static EventItemSelectFrag newInstance(String itemId,String currEvenId,String hiddenTroubleFlag,String where) {
		EventItemSelectFrag fragment = new EventItemSelectFrag();
		// 根据参数个数而定
		Bundle args = new Bundle();
		// With an item id, the previous id travels with it. Otherwise the id becomes "-1" only
		// when a hidden-trouble flag is present. If both are empty, no item id is stored.
		if (!StringUtils.isEmpty(itemId)) {
			args.putString(ARG_PARAM_ITEMID, itemId);// 事项编号
			args.putString(ARG_PARAM_CURREVENID, currEvenId);// 上次事项编号
		} else {
			if (!StringUtils.isEmpty(hiddenTroubleFlag)) {
				args.putString(ARG_PARAM_ITEMID, "-1");// 事项编号
				args.putString(ARG_PARAM_HIDDENTROUBLEFLAG, hiddenTroubleFlag);
			}
		}
		args.putString(ARG_PARAM_WHERE, where);// 位置
		
		fragment.setArguments(args);
		return fragment;
	}

	public EventItemSelectFrag() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getArguments() != null) {// 附加参数
			// Bundle.getString returns null for a key that was never put, so a missing argument
			// replaces the "" default with null.
			mWhere = getArguments().getString(ARG_PARAM_WHERE);
			mEventCode = getArguments().getString(ARG_PARAM_ITEMID);
			mCurrEventCode=getArguments().getString(ARG_PARAM_CURREVENID);
			mHiddenTroubleFlag = getArguments().getString(
					ARG_PARAM_HIDDENTROUBLEFLAG);
		}
		mContext = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_event_item_selection_sx, container, false);
		mContent = (LinearLayout) view
				.findViewById(R.id.com_event_selection_spn_content);
		statusBar = (TextView) view.findViewById(R.id.status_bar);//事项名称
		mBtnViewState=(TextView) view.findViewById(R.id.btn_view_state);
		mBtnViewState.setOnClickListener(this);
		// The loading dialog is shown and the loaded-id list is cleared before the tree is built,
		// so a recreated view starts with every node unloaded.
		mContent.removeAllViews();
		mDialog = new ProgressDialog(mContext);
		mDialog.setMessage("正在加载事项信息...");
		mDialog.setCancelable(false);// 不允许关闭
		mDialog.show();
		clearItemsList();
		addViewByIDCode(mContent);
		List<String> gridNameList=new ArrayList<String>();
		// Writes the path of the previously chosen item into the status bar; the list only
		// accumulates names during the recursion.
		getParentGridName(gridNameList,mCurrEventCode);
		return view ;	
	}
	

	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.btn_view_state:
				// The button is made visible only after onCheckedChanged stores mSelectionItem,
				// and it is hidden again whenever the selection is cleared.
				new EventItemAttaTask().execute(mSelectionItem.getId());
				break;
		}		
	}
	
	/**
	 * @description:查询参考图片任务
	 * 
	 */
	public class EventItemAttaTask extends AsyncTask<String, Void, HttpPageVo> {
		@Override
		protected void onPreExecute() {
			// 显示进度对话框.
			super.onPreExecute();
			// The dialog is modal and cannot be cancelled; onPostExecute dismisses it.
			mProgressDialog = ProgressDialog.show(getActivity(), "正在加载附件信息", "请稍等...", true,
					false);
		}

		@Override
		protected HttpPageVo doInBackground(String... params) {
			// 返回的结果为json格式.
			try {
				Map<String, String> cond = new HashMap<String, String>();
				// The request body is a JSON object with the single key "id"; the second argument
				// names the server query.
				cond.put("id", params[0]);
				return EvaluateBll.queryAtta(JSONUtill.ObjToJson(cond),
						"qryGridEntryAttaById");
			} catch (AppException e) {
				e.printStackTrace();
				// A failed query returns null, which onPostExecute reports the same way as having
				// no pictures.
				return null;
			}
		}

		@Override
		protected void onPostExecute(HttpPageVo result) {
			// 解析结果.
			mProgressDialog.dismiss();
			if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
				Gson gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				Map<String, String> mAttas = new HashMap<String, String>();
				mAttas = gson.fromJson(result.getData(),new TypeToken<Map<String, String>>(){}.getType());
				List<String> urls=new ArrayList<String>();
				if (mAttas != null && mAttas.size()>0) 
				{
					for (String key : mAttas.keySet()) 
					{
						// Each map value is appended to NetInfo.servicedownPath1 to form a
						// download URL; the map keys are discarded.
						urls.add(NetInfo.servicedownPath1 +mAttas.get(key));
					}
					// Opens the picture viewer starting at the first URL.
					startActivity(PictureActivity.getCallingIntent(getActivity(), urls, 0));

				} else
					ToastUtils.showToast(getActivity(), "暂无参考图片");
					
			}else ToastUtils.showToast(getActivity(), "暂无参考图片");//加载数据失败
		}
	}
	
	/**
	 * 为view添加grid列表
	 * @param view
	 * @param list
	 * @return
	 */
	private TreeNode  addGridList(TreeNode view,List<SelectionItem> list,List<SelectionItem> nodes) 
	{
		// Nothing is added unless both lists are non-empty; the one caller passes the same list
		// for both.
		if (list!= null && list.size() >0 &&  nodes!=null&&nodes.size()>0)
		{
			for (SelectionItem item : list) 
			{
				TreeNode node = new TreeNode(
						new IconTreeItemHolder.IconTreeItem(R.string.ic_folder,
								item.getId(), item.getName(),item.getCode())).setViewHolder(
						new SelectEventHeaderHolder(mContext, item, this));
				setSelected(node, item.getId());
				view.addChild(node);
				CheckBox selectCheckBox=((SelectEventHeaderHolder)node.getViewHolder()).getnodeSelector();
				// Ticks the child whose id equals the item id argument, which restores the earlier
				// choice once its parent is expanded.
				if(selectCheckBox!=null && this.mEventCode.equals(item.getId()))
				{
					selectCheckBox.setChecked(true);
				}

			}
		}
		return view;
	}
	
	/**
	 * On every click, the listener first sets whether the node's checkbox can be used, then loads
	 * the node's children the first time it is clicked.
	 */
	private TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
    	@Override
    	public void onClick(TreeNode node, Object value) {
    	    final IconTreeItemHolder.IconTreeItem item = (IconTreeItemHolder.IconTreeItem) value;
    	    SelectEventHeaderHolder mViewHolder=(SelectEventHeaderHolder) node.getViewHolder();
    	    // In "wt_search" mode every level can be ticked. Otherwise only nodes whose getLevel()
    	    // is 2 or more can be ticked.
    	    if(  ("wt_search".equals(mWhere) ) )
			{
				mViewHolder.getnodeSelector().setClickable(true);
				mViewHolder.getnodeSelector().setEnabled(true);
			}else{
				//层级小于2的节点不可选
				if(node.getLevel()<2)
				{
					mViewHolder.getnodeSelector().setClickable(false);
					mViewHolder.getnodeSelector().setEnabled(false);
				}else
					{
						mViewHolder.getnodeSelector().setClickable(true);
						mViewHolder.getnodeSelector().setEnabled(true);
					}
			}
    	    
    	    //首次展开时加载子节点并添加到树中
    	    List<SelectionItem> list = new ArrayList<SelectionItem>();
    		// A node's children are fetched only if its id has not been recorded yet.
    		if(!itemIds.contains(item.id) )
    		{	
    			// Id "-1" stands for the type root and reloads the types from the application's
    			// event codes; any other id asks addViewByID for that node's children.
    			if(!TextUtils.isEmpty(item.id) && (item.id+"").equals("-1"))//入格事项类型节点,全部请求
    			{
    				String eventCode= ((AppContext) getActivity().getApplication()).getEventCode();
    				list.addAll(addViewByIDEx(item.id,"入格事项类型",eventCode));//入格事项类别
    			}else
    				list.addAll(addViewByID(  item.id , item.text, item.code  ,  "" ));//入格事项
			}
    		if(list.size() > 0)
    			addGridList(node, list, list);
    		// The id is recorded even when nothing loaded, so a node with no children is not
    		// queried again.
    		itemIds.add(item.id);
    		tmpId=item.id;
    	}
    };
    String tmpId="";
	/**
	 *@description:根据编码获取多级列表树 
	 * @param veiw  
	 * @return void 
	 */
	private void addViewByIDCode(ViewGroup veiw) 
	{
		TreeNode root =TreeNode.root();
		List<SelectionItem> list = new ArrayList<SelectionItem>();
		String eventCodes= ((AppContext) getActivity().getApplication()).getEventCode();
		// Example: with mWhere "wt" and cg codes "A,B", the top level holds types A and B,
		// provided each code exists in GridEntryItemTypeDao.
		list.addAll(addViewByIDEx("-1","入格事项类型",("wt".equals(mWhere) || "wt_search".equals(mWhere) ) ? ((AppContext)getActivity().getApplication()).getCgEventCode() : eventCodes));//事项类型
		TreeNode node = null;
		List<TreeNode> topNodes = new ArrayList<TreeNode>();
		if (list.size() > 0)
		{
			for (SelectionItem item : list) 
			{
				// When the item id is empty, no top node is added and the tree shows nothing.
				if(! StringUtils.isEmpty(this.mEventCode)){//事项编码不为空
					node = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder,
							item.getId(), item.getName(),item.getCode())).setViewHolder(new SelectEventHeaderHolder(mContext, item, this));
						setSelected(node, item.getId());
						root.addChild(node);	
						topNodes.add(node);
				}
			}
		}
		// Marks the type root as loaded so that a click on id "-1" does not append the types
		// again.
		itemIds.add("-1");
		tmpId="-1";
		tView=new AndroidTreeView(mContext,root);
		tView.setDefaultAnimation(false);
		tView.setUse2dScroll(false);
		tView.setDefaultNodeClickListener(nodeClickListener);
		tView.setSelectionModeEnabled(true);
		tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
		veiw.addView(tView.getView());
		// Starts collapsed, so the children of each node appear only through nodeClickListener.
		tView.collapseAll();
		// Every root node added has its checkbox disabled, now that the tree views exist.
		for(TreeNode topNode : topNodes)
		{
			// nodeClickListener can re-enable a top node's checkbox later, depending on mWhere and
			// the node's level.
			SelectEventHeaderHolder viewHolder = (SelectEventHeaderHolder) topNode.getViewHolder();
			if(viewHolder.getnodeSelector()!=null)
			{
				viewHolder.getnodeSelector().setClickable(false);
				viewHolder.getnodeSelector().setEnabled(false);
			}
		}
		/*内容加载完毕，关闭加载对话框*/;
		mHandler.sendEmptyMessage(1);
	}
	
	/**
	 * @description：处理从根节点加载事项列表
	 * @param  id 事项编码
	 * @return List<SelectionItem>    返回类型 
	 */
	private List<SelectionItem> addViewByIDEx(final String id,final String name,final String eventCodes) 
	{		
		// Each code found becomes a SelectionItem of id, type name and code. Each code not found
		// inserts a placeholder at index 0, so placeholders come before all types. Example:
		// "A,X,B" with X unknown gives [请选择, A, B].
		List<SelectionItem> list = new ArrayList<SelectionItem>();
		List<SelectionItem> listType = new ArrayList<SelectionItem>();
		// An empty code string yields an empty list.
		if(StringUtils.isEmpty(eventCodes))return list;
		String[] codes=eventCodes.split(",");
		for(int i=0;i<codes.length;i++)
		{
			GridEntryItemType bFormType=GridEntryItemTypeDao.getInstance().getGridEntryItemTypeByCODE(codes[i]);
			if (bFormType != null) 
			{
				listType.add(new SelectionItem(bFormType.getId(), bFormType
						.getItemType(), bFormType.getCode()));
			}else list.add(0, new SelectionItem(mSelID,"请选择","null"));				
		}
		list.addAll(listType);	
		return list;
	}
	/**
	 * Returns the child types of the given parent id. If there are none, it falls back to the
	 * items whose catalog code is itemCode. It only does so when id is "-1", when no type has that
	 * id, or when that type's name equals name.
	 */
	private List<SelectionItem>  addViewByID(final  String id, final String name,String itemCode ,final String typeCode)
	{
		List<SelectionItem> list =null ;
		list =	 GridEntryItemTypeDao.getInstance().getListByParentID(id);
		GridEntryItemType bFormType=GridEntryItemTypeDao.getInstance().getGridEntryItemTypeByID(id);
		if(id.equals("-1") || bFormType==null || (bFormType!=null && name.equals(bFormType.getItemType())))
		{
			// A null child list (failed query) is replaced by an empty one before addAll.
			if(list== null || list.size()==0)
			{
				// A null child list from a failed query is replaced by an empty one, so the method
				// never returns null from this branch.
				if(list== null) list=new ArrayList<SelectionItem>();
				List<SelectionItem> itemPps=GridEntryItemItemDao.getInstance().getGridEntryItemItemByCatalogCode(itemCode);
				if(itemPps!=null&&itemPps.size()!=0) 
				{
					list.addAll(itemPps);
				}
			}
		}
		return list;
	}
	/**
	 * The one ticked box, which keeps the selection to a single entry.
	 */
	CompoundButton currButton=null;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		if(isChecked)
		{	
			// If the old box reports to this listener, unticking it re-enters with isChecked false
			// and clears the fields. That is why currButton is assigned only after
			// setChecked(false).
			if(currButton==null)
				currButton=buttonView;
			else
			{
				currButton.setChecked(false);
				currButton=buttonView;
			}
			SelectionItem item = null;
			// Only a SelectionItem tag is accepted; any other tag takes the failure branch.
			if( buttonView.getTag() instanceof SelectionItem )		
			item=(SelectionItem)buttonView.getTag();
			if(item!=null)
			{
				this.mSelectionItem =item;
				/**
				 * 查询对应事项是否参考图片
				 */
				GridEntryItemItem bformItem = GridEntryItemItemDao.getInstance().getGridEntryItemItemByID(mSelectionItem.getId());
				// The picture button appears only when the id names an item rather than a type.
				if ( bformItem != null) {
					mBtnViewState.setVisibility(View.VISIBLE);
				} else {
					mBtnViewState.setVisibility(View.GONE);
				}
			List<String> gridNameList=new ArrayList<String>();
			getParentGridName(gridNameList,item.getId());
			}else //null
				{
					this.mSelectionItem=null;
					this.statusBar.setText("选择失败，请重新选择");
					this.mBtnViewState.setVisibility(View.GONE);
				}
		}else 
			{
			// Unticking clears the selection, the remembered box and the status text.
			this.mSelectionItem=null;
			this.currButton=null;
			this.statusBar.setText("请选择事项");
			this.mBtnViewState.setVisibility(View.GONE);
			}
	}

	/**
	 *@description：获取事项父节点返回树形结构
	 */
	private	  void getParentGridName(List<String> gridNameList,String id) 
	{
		  // Builds the path from the leaf upward. An item contributes "(business type)" and its
		  // application name, then each type found by code or id contributes its name before the
		  // method recurses on the parent id. When no type is found, the list is joined in
		  // reverse. Example: ["Leak--","Water--","Utils--"] becomes "Utils--Water--Leak".
		  GridEntryItemItem selectedItem=GridEntryItemItemDao.getInstance().getGridEntryItemItemByID(id);		
			String pid=id;
			if(selectedItem!=null){
			SelectionItem sysParams=null;
			String itemBType="";
				if(!StringUtils.isEmpty(selectedItem.getItemBussinessType()))
				{
					sysParams= SysParamDao.getInstance().getParamByCode("itemType",selectedItem.getItemBussinessType());
					if(sysParams!=null)
					{
						itemBType="("+sysParams.getName()+")";
					}
				}
			    gridNameList.add( itemBType +selectedItem.getApplicationName()+"--" );
				pid=selectedItem.getItemTypeCode();
			}
			// The first lookup is by code, because an item stores its type code; after that the
			// parent ids are looked up by id.
			GridEntryItemType selectedItemType=GridEntryItemTypeDao.getInstance().getGridEntryItemTypeByCODE(pid);//根据type对象
			if(selectedItemType==null)
				 selectedItemType=GridEntryItemTypeDao.getInstance().getGridEntryItemTypeByID(pid);
			if(selectedItemType!=null)
			{
				gridNameList.add( selectedItemType.getItemType()+"--" );
				pid=selectedItemType.getParentId();
	     		getParentGridName(gridNameList, pid);
			}else 
			{
				 // If nothing was found at all, the status bar keeps its current text.
				 if((gridNameList!=null) &&gridNameList.size()>0){
					StringBuffer buffer=new StringBuffer();
					for(int i=gridNameList.size()-1;i>=0 ;i--){
						buffer.append(gridNameList.get(i));					
					}
					// The substring drops the trailing "--" of the last name appended.
					statusBar.setText("你选择的事项是: "+buffer.toString().substring(0, buffer.toString().length()-2));
				}
			}
	}
	/**
	 * 选中与上次事项相同的节点
	 * @param node
	 * @param nodeId
	 */
	private void setSelected(TreeNode node,String nodeId)
	{
		// Marks a node selected only when its id equals the previous id and is not "-1".
		if(!StringUtils.isEmpty(nodeId) && !StringUtils.isEmpty(mCurrEventCode))
		{
			if(nodeId.equals(mCurrEventCode) && !"-1".equals(nodeId))
				node.setSelected(true);
		}
	}
	/**
	 * Returns null until a box whose tag is a SelectionItem has been ticked, and again after it is
	 * unticked.
	 */
	public SelectionItem getSelectionItem(){
		return mSelectionItem;
	}
	/**
	 * 清空数据
	 */
	public void clearItemsList()
	{
		// After clearing, every node will reload its children on its next click.
		if(itemIds!=null){
			this.itemIds.clear();
		}
	}

}
