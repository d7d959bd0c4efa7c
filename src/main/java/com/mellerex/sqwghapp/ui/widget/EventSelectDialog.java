/*
 * Shows a modal dialog with a tree of event types and event items read from the DAO singletons,
 * and passes the one checked SelectionItem to the listener when OK is pressed. show() inflates the
 * layout, shows a progress dialog and posts the tree build to mHandler. When the build finishes it
 * sends message 1, which closes the progress dialog and shows alertDialog. A node click loads that
 * node's children once: the "-1" placeholder gets types from the application's event codes, and
 * other nodes go through addViewByID. Checkbox changes go through onCheckedChanged, which keeps a
 * single box checked and writes the chosen path to statusBar through getParentGridName.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.GridEntryItemItemDao;
import com.mellerex.sqwghapp.dao.GridEntryItemTypeDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.TreeNode;
import com.mellerex.sqwghapp.entity.event.GridEntryItemItem;
import com.mellerex.sqwghapp.entity.event.GridEntryItemType;
import com.mellerex.sqwghapp.ui.view.AndroidTreeView;
import com.mellerex.sqwghapp.ui.widget.holder.IconTreeItemHolder;
import com.mellerex.sqwghapp.ui.widget.holder.SelectEventHeaderHolder;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 自定义事项选择器
 */
public class EventSelectDialog implements EsDialogInterface, CompoundButton.OnCheckedChangeListener{

	// 上下文
	private Context mContext = null;
	// 选择器实体
	private SelectionItem mSelectionItem = null;
	// 选择内容布局
	private LinearLayout mLinearLayoutContent = null;
	// 小项选择内容布局
	private FrameLayout mFrameLayoutContent = null;
	// 回调
	private OnClickListener mOnClickListener = null;
	// 确定按钮
	private Button mOkButton = null;
	// 取消按钮
	private Button mCancelButton = null;
	// 代码集
	private String mEventCode = "";
	// 当前
	private String mCurrEventCode = "";

	/**
	 * Created in show() and shown only by message 1 in mHandler; both buttons dismiss it.
	 */
	private AlertDialog alertDialog;
	/**
	 * When true, OK accepts only a selection whose code splits on "-" into exactly three parts.
	 */
	private boolean isNeedMiniGrid = false;



	// 大项不存在时占位项的数据ID是-01
	private String mSelID = "-01";
	/**
	 * Assigned in show(); written by getParentGridName and onCheckedChanged.
	 */
	private TextView statusBar;

	/**
	 * Non-cancelable progress dialog that stays up until message 1 arrives.
	 */
	private ProgressDialog mDialog;

	/**
	 * A no-arg Handler binds to the looper of the thread that builds this object, so posted
	 * runnables and message 1 run on that thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 1:
					if (mDialog != null){
						mDialog.dismiss();
						alertDialog.show();
					}
					break;

				default:
					break;
			}

		}

	};

	/**
	 * Constructor
	 * @param context 上下文
	 * @param eventCode 事项代码集，本代码集传的时候为可选的区间值
	 * @param currEventCode 当前选择的事项ID（单个）
	 */
	public EventSelectDialog(Context context, String eventCode, String currEventCode, View view){
		mContext = context;
		mEventCode = eventCode;
		// An empty current code falls back to the whole code set, so setSelected compares node ids
		// against eventCode in that case.
		mCurrEventCode = StringUtils.isEmpty(currEventCode) ? eventCode : currEventCode;
	}

	/**
	 * Constructor
	 * @param context 上下文
	 * @param eventCode 事项代码集，本代码集传的时候为可选的区间值
	 * @param currEventCode 当前选择的事项ID（单个）
	 */
	public EventSelectDialog(Context context, String eventCode, String currEventCode){
		mContext = context;
		mEventCode = eventCode;
		mCurrEventCode = StringUtils.isEmpty(currEventCode) ? eventCode : currEventCode;
	}

	/**
	 * Constructor
	 * @param context 上下文
	 * @param eventCode 事项代码集，本代码集传的时候为可选的区间值
	 * @param currEventCode 当前选择的事项ID（单个）
	 * @param isNeedMiniGrid ：是否需要小项
	 */
	public EventSelectDialog(Context context, String eventCode, String currEventCode, boolean isNeedMiniGrid){
		mContext = context;
		mEventCode = eventCode;
		mCurrEventCode = StringUtils.isEmpty(currEventCode) ? eventCode : currEventCode;
		// Only this constructor can turn on the three-part code check in the OK handler.
		this.isNeedMiniGrid=isNeedMiniGrid;
	}

	/**
	 * 设置按钮点击监听器
	 */
	public EventSelectDialog setDialogOnClick(OnClickListener onClickListener){
		mOnClickListener = onClickListener;
		// Returns this so calls can chain, e.g. new EventSelectDialog(c, codes,
		// cur).setDialogOnClick(l).show().
		return this;
	}
	/**
	 * 创建dialog
	 */
	public EventSelectDialog show(){
		// 自定义交互界面

		Activity ac = AppManager.getAppManager().currentActivity();
		// Inflates into the activity that AppManager reports as current, with no parent view.
		View layout = ac.getLayoutInflater().inflate(R.layout.com_grid_selection_ex, null);
		statusBar = ((TextView) layout.findViewById(R.id.status_bar));
		TextView head = ((TextView) layout.findViewById(R.id.dialog_head));
		head.setText("人格事项");
		mLinearLayoutContent = (LinearLayout) layout.findViewById(R.id.com_grid_selection_content);
		mFrameLayoutContent = (FrameLayout) layout.findViewById(R.id.container);
		mLinearLayoutContent.removeAllViews();
		mOkButton = (Button) layout.findViewById(R.id.com_grid_selection_ok);
		mCancelButton = (Button) layout.findViewById(R.id.com_grid_selection_cancel);


		// mContext is used here and for the AlertDialog below, so it must be able to host windows.
		mDialog=new ProgressDialog(mContext);
		mDialog.setMessage("正在加载事项信息...");
		mDialog.setCancelable(false);
		mDialog.show();

		// The tree is built on the main thread through the handler, because addViewByIDCode adds
		// views to the container. It sends a message when it finishes.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				addViewByIDCode(mFrameLayoutContent);
			}
		});

		// Writes the initial path text for the current code to statusBar before any node is
		// checked.
		getParentGridName(new ArrayList<String>(), mCurrEventCode);

		// alertDialog must exist before message 1 is handled, because the handler calls
		// alertDialog.show(). The builder is created before the posted tree build runs.
		alertDialog = new AlertDialog.Builder(mContext).setView(layout).setCancelable(false).create();

		// OK rejects an empty selection. With isNeedMiniGrid it also rejects an empty code or one
		// like "01-02", while "01-02-03" passes. The listener then gets the item with 0.
		mOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 非空判断
				if(mSelectionItem == null){
					ToastUtils.showToast(mContext, "请选择事项");
					return;
				}

				//是否需要小项，true 表示需要小项，否则 只需要大项，不需要小项
				if (isNeedMiniGrid){
					//如果小项ID为空，则不让其点击
					if (StringUtils.isEmpty(mSelectionItem.getCode())){
						ToastUtils.showToast(mContext, "请选择正确的事项");
						return;
					}

					//判断小项code格式
					String[] miniGirdCode=mSelectionItem.getCode().split("-");
					// String.split never returns null, so only the part count matters here.
					if (miniGirdCode!=null&&miniGirdCode.length!=3){
						ToastUtils.showToast(mContext, "请选择正确的事项");
						return;
					}
				}

				if(mOnClickListener != null){
					// 回调
					mOnClickListener.onClick(mSelectionItem, 0);
				}
				// 移除
				alertDialog.dismiss();
			}
		});
		// Cancel reports a null item with -1 and closes the dialog.
		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 回调
				if(mOnClickListener != null){
					mOnClickListener.onClick(null, -1);
				}
				// 移除
				alertDialog.dismiss();
			}
		});

		return this;
	}

	/**
	 * 将列表中的项作为子节点加入指定节点
	 */
	private TreeNode addGridList(TreeNode treeNode, List<SelectionItem> catalogList,List<SelectionItem> entityList) {
		// Both lists must be non-empty. The click listener passes the same list as both arguments.
		if ((catalogList != null) && (catalogList.size() > 0)&& (entityList != null) && (entityList.size() > 0)) {
			for (SelectionItem item : catalogList) {
				// Each item becomes a folder node whose holder receives this dialog along with the
				// item.
				final TreeNode folder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder, item.getId(),item.getName(), item.getCode()))
						.setViewHolder(new SelectEventHeaderHolder(mContext, item, this));
				// Marks the node selected when its id equals the current event code.
				setSelected(folder, item.getId());
				treeNode.addChild(folder);

				//回显选中
				SelectEventHeaderHolder viewHolder = (SelectEventHeaderHolder) folder.getViewHolder();
				CheckBox cb = viewHolder.getnodeSelector();
				if (cb!=null){
					// Checks the box when the item id equals the whole event code set.
					if (mEventCode.equals(item.getId())){
						cb.setChecked(true);
					}
				}
			}
		}

		return treeNode;
	}

	/**
	 * 创建事项树的根节点并加入容器
	 */
	private void addViewByIDCode(final ViewGroup container) {

		// The root gets one placeholder child with id "-1" only when mEventCode is non-empty.
		// Otherwise the tree stays empty.
		TreeNode root = TreeNode.root();
		TreeNode f = null;
		if (!StringUtils.isEmpty(mEventCode)) {//判断事项是否为空

			SelectionItem entity = new SelectionItem("-1", "", mEventCode);
			final TreeNode folder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder, entity.getId(),"请选择事项", entity.getId()))
					.setViewHolder(new SelectEventHeaderHolder(mContext, entity, this));
			setSelected(folder, entity.getId());
			root.addChild(folder);
			f = folder;
		}
		// The tree view is configured as selectable and is given the shared node click listener,
		// then placed in the container.
		tView = new AndroidTreeView(mContext, root);
		tView.setDefaultAnimation(false);
		tView.setUse2dScroll(false);
		tView.setDefaultNodeClickListener(nodeClickListener);
		tView.setSelectionModeEnabled(true);
		tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
		container.addView(tView.getView());
		tView.collapseAll();//默认收起

		//首节点不可直接选中
		if (f!=null){
			// Disables the placeholder's checkbox so that the top node cannot be chosen.
			SelectEventHeaderHolder nodeviewHolder = (SelectEventHeaderHolder) f.getViewHolder();
			 if (nodeviewHolder.getnodeSelector()!=null){
				 nodeviewHolder.getnodeSelector().setClickable(false);
				 nodeviewHolder.getnodeSelector().setEnabled(false);
			 }

		}

		// Sent only after the tree view is in the container, so the alert dialog opens with its
		// tree in place.
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * 按代码集加载事件选择器树结构
	 *
	 * @param code 以逗号分隔的事项代码集
	 */
	private List<SelectionItem> addViewByIDEx(String id, String text, String code) {
		//小项
		List<SelectionItem> grids = new ArrayList<SelectionItem>();
		//大项
		List<SelectionItem> allGrids = new ArrayList<SelectionItem>();
		// An empty code set yields an empty list, so the clicked node is checked directly.
		if (StringUtils.isEmpty(code)){
			return grids;
		}

		// Codes are looked up in order. Found types are appended in that order, and each missing
		// code puts a "-01" placeholder at the front. For example, "A,X,B" with X missing gives
		// [placeholder, A, B].
		String[] grisCode = code.split(",");
		for (int i = 0; i <grisCode.length; i++) {
			//获取大项完成数据封装
			GridEntryItemType gridEntryItemTypeByCODE = GridEntryItemTypeDao.getInstance().getGridEntryItemTypeByCODE(grisCode[i]);
			if (gridEntryItemTypeByCODE!=null){
				SelectionItem miniGird = new SelectionItem(gridEntryItemTypeByCODE.getId(), gridEntryItemTypeByCODE.getItemType(),gridEntryItemTypeByCODE.getCode());
				allGrids.add(miniGird);
			}else{
				//大项不存在则封装数据
				SelectionItem entity = new SelectionItem(mSelID, "请选择", "null");
				grids.add(0, entity);
			}


		}
		grids.addAll(allGrids);

		return grids;
	}

	/**
	 * 查询当前元素的所有子元素（树）
	 *
	 * @param id		父元素的标识
	 * @param typeName  父元素的类型名称
	 * @param code      父元素的代码
	 */
	private List<SelectionItem> addViewByID(String id, String typeName, String code, String name) {
		//小项
		List<SelectionItem> grids = GridEntryItemTypeDao.getInstance().getListByParentID(id);
		// Looks up the clicked type's child types and the type itself.
		GridEntryItemType itemType = GridEntryItemTypeDao.getInstance().getGridEntryItemTypeByID(id);
		// 类型名称不匹配时只返回子类型
		if (!id.equals("-1") && itemType != null && !typeName.equals(itemType.getItemType())) {
			return grids;
		}
		// 没有子类型时加载该类型下的事项
		if (grids == null || grids.size() == 0) {
			// Covers a DAO that returns null, so the item list can still be appended.
			if (grids == null) grids = new ArrayList<SelectionItem>();
			List<SelectionItem> items = GridEntryItemItemDao.getInstance().getGridEntryItemItemByCatalogCode(code);
			if (items != null && items.size() != 0)
				grids.addAll(items);
		}

		return grids;
	}


	private AndroidTreeView tView;
	// 已加载子节点的节点
	private final Set<TreeNode> mLoadedNodes = new HashSet<TreeNode>();
	/**
	 * Runs on every click of a node, including repeat clicks on a node that is already loaded.
	 */
	private TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
		@Override
		public void onClick(final TreeNode node, Object value) {
			final IconTreeItemHolder.IconTreeItem item = (IconTreeItemHolder.IconTreeItem) value;
			SelectEventHeaderHolder nodeviewHolder = (SelectEventHeaderHolder) node.getViewHolder();

			//仅 大项下面可以点击小项
			if (node.getLevel() < 5) {
				nodeviewHolder.getnodeSelector().setClickable(false);
				nodeviewHolder.getnodeSelector().setEnabled(false);
			} else {
				nodeviewHolder.getnodeSelector().setClickable(true);
				nodeviewHolder.getnodeSelector().setEnabled(true);

			}

			List<SelectionItem> gridItems = new ArrayList<SelectionItem>();
			// The placeholder loads top-level types from the application's event codes, not from
			// mEventCode.
			if (!TextUtils.isEmpty(item.id) && (item.id  + "").equals("-1")) {
				//展开加载人格事项大项
				gridItems.addAll(addViewByIDEx(item.id, "入格事项类型", ((AppContext)mContext.getApplicationContext()).getEventCode()));
			} else {
				//展开加载人格事项小项
				gridItems.addAll(addViewByID(item.id, item.text, item.code, ""));
			}
			// A node with children gets its child nodes on the first click only. A node without
			// children is checked directly, which triggers onCheckedChanged.
			if (gridItems.size() > 0) {
				List<SelectionItem> catalogList = gridItems;
				List<SelectionItem> entityList = gridItems;
				// Set.add returns false for a node already seen, so repeat clicks do not add its
				// children again.
				if (mLoadedNodes.add(node)) {
					addGridList(node, catalogList, entityList);
				}
			} else {
				//没有子项时直接选中当前项
				nodeviewHolder.getnodeSelector().setChecked(true);
			}
		}
	};

	//单选监听
	private CompoundButton currButton = null;

	/**
	 * Keeps a single choice across the whole tree. The previous box is unchecked before currButton
	 * takes the new one. That uncheck re-enters here with false and sets currButton to null, so
	 * the assignment has to come after it.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked){
			if (currButton==null){
				currButton=buttonView;
			}else{
				currButton.setChecked(false);
				currButton=buttonView;
			}

			SelectionItem selectionItem =null;
			// Only a SelectionItem tag produces a selection. Any other tag clears it and shows a
			// failure message.
			if (buttonView.getTag() instanceof SelectionItem){
				 selectionItem = (SelectionItem) buttonView.getTag();
			}

		if (selectionItem != null){
			mSelectionItem = selectionItem ;
			// Rebuilds the status path for the newly chosen id.
			getParentGridName(new ArrayList<String>(), selectionItem.getId());
		} else{
			mSelectionItem = null;
			statusBar.setText("选择失败，请重新选择");
		}
		}else{
			// Unchecking clears both the selection and the single-choice tracker.
			mSelectionItem = null;
			currButton=null;
			statusBar.setText("请选择事项");
		}


	}

	/**
	 * 递归查找父节点
	 * @param parentNames
	 * @param itemId
     */
	private void getParentGridName(List<String> parentNames, String itemId) {
		//小项存在 查询大项ID，id替换
		GridEntryItemItem items = GridEntryItemItemDao.getInstance().getGridEntryItemItemByID(itemId);
		if (items!=null){
			parentNames.add(items.getApplicationName()+"--");
			itemId = items.getItemTypeCode();
		}

			GridEntryItemType item = GridEntryItemTypeDao.getInstance().getGridEntryItemTypeByCODE(itemId);
			if (item==null){
				item = GridEntryItemTypeDao.getInstance().getGridEntryItemTypeByID(itemId);
			}
			// Recursion stops only at the first id that matches no type, so the collected names
			// run from leaf to root.
			if (item != null) {
				parentNames.add(item.getItemType()+"--");
				getParentGridName(parentNames, item.getParentId());
			} else {
				// If nothing matched at all, statusBar keeps its previous text.
				if ((parentNames != null) && (parentNames.size() > 0)) {
					StringBuffer path = new StringBuffer();
					for (int i = parentNames.size()-1; i >=0; i--) {
						path.append(parentNames.get(i));
					}

					// Names are joined root first and the trailing "--" is dropped. For example,
					// ["Leaf--","Mid--","Top--"] becomes "Top--Mid--Leaf".
					statusBar.setText("你选择的事项是: "+path.toString().substring(0,path.toString().length()-2));
				}
			}


	}

	/**
	 * Marks a node only when its id equals the current event code. The "-1" placeholder is never
	 * marked.
	 */
	private void setSelected(TreeNode node, String id) {

		//回显
		if (!StringUtils.isEmpty(id) && !StringUtils.isEmpty(mCurrEventCode) && id.equals(mCurrEventCode)) {
			if(!"-1".equals(id)){
				node.setSelected(true);
			}
		}
	}



}
