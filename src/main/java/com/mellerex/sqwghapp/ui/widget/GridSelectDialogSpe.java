/*
 * Shows a modal picker for choosing one grid from a tree that loads lazily from SysGridDao and
 * SysGridSpeDao, and reports the choice to an EsDialogInterface.OnClickListener. The caller
 * constructs it, may set a listener, then calls show(). show() looks up the preselected code,
 * inflates the layout, shows a ProgressDialog and posts the tree build to mHandler.
 * addViewByIDCode then sends message 1, and the handler swaps the progress dialog for the
 * selection dialog. Node clicks load children or check the node, and onCheckedChanged keeps one
 * checked box, updates mSelectionItem and writes the ancestor path to the status bar.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysGridSpeDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.TreeNode;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysGridSpe;
import com.mellerex.sqwghapp.ui.view.AndroidTreeView;
import com.mellerex.sqwghapp.ui.widget.holder.IconTreeItemHolder;
import com.mellerex.sqwghapp.ui.widget.holder.SelectableHeaderHolder;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GridSelectDialogSpe implements EsDialogInterface,CompoundButton.OnCheckedChangeListener{

	/**
	 * Receives the chosen item with which 0 on OK, or null with which -1 on cancel; it may stay
	 * null.
	 */
	private EsDialogInterface.OnClickListener mOnClickListener = null;
	private Context mContext = null;
	/**
	 * The current pick. It is set from mCurrGrid in show() and replaced on every checkbox change,
	 * and OK refuses to close while it is null.
	 */
	private SelectionItem mSelectionItem = null;
	
	private LinearLayout mLinearLayoutContent = null;
	
	private FrameLayout mFrameLayoutContent = null;
	
	private TextView statusBar; 
	
	private Button mOkButton = null;
	private Button mCancelButton = null;
	
	private AlertDialog alertDialog;
	
	private AndroidTreeView tView;
	
	// 当前grid
	private String mGridCode = "";
	
	/**
	 * The code to preselect. The constructors fall back to mGridCode when it is empty, so a
	 * root-only call still starts with the root selected.
	 */
	private String mCurrGrid = "";
	
	private View mTextView = null;
	
	/**
	 * When true, OK only accepts a code that splits on "-" into exactly three parts.
	 */
	private boolean isNeedMiniGrid = false;
	
	// 等待效果
	private ProgressDialog mDialog;
	
	/**
	 * The progress dialog is shown first and the tree is built through this handler; message 1 is
	 * the signal that the tree is ready, so the selection dialog only appears after loading
	 * finishes.
	 */
	private Handler mHandler = new Handler(){
		
		 @Override  
         public void handleMessage(Message msg) {  
                switch (msg.what) {  
                    case 1:  
                        //关闭ProgressDialog   
                    	
                        if (mDialog != null){
                        	mDialog.dismiss();  
                        	// alertDialog is created in show() before the posted tree build runs.
                        	alertDialog.show();
                        }
                        break;  
                }  
         }
	};
	
	public GridSelectDialogSpe(Context context,String gridCode, String currGrid) {
		this.mContext = context;
		mGridCode = gridCode;
		mCurrGrid = !StringUtils.isEmpty(currGrid)?currGrid:gridCode;
	}
	public GridSelectDialogSpe(Context context,String gridCode, String currGrid, View textView) {
		this.mContext = context;
		mGridCode = gridCode;
		mCurrGrid = !StringUtils.isEmpty(currGrid)?currGrid:gridCode;
		mTextView = textView;
	}
	public GridSelectDialogSpe(Context context, String gridCode, String currGrid, boolean isNeedMiniGrid) {
		this.mContext = context;
		mGridCode = gridCode;
		mCurrGrid = !StringUtils.isEmpty(currGrid)?currGrid:gridCode;
		this.isNeedMiniGrid = isNeedMiniGrid;
	}
	
	/**
	 * Returns this so it can be chained before show().
	 */
	public GridSelectDialogSpe setDialogOnClick(EsDialogInterface.OnClickListener listener) {
		mOnClickListener = listener;
		return this;
	}
	
	/**
	 * Codes with more than three "-" parts are looked up as SysGridSpe by code, otherwise as
	 * SysGrid. For example, "a-b-c-d" takes the first branch and "a-b-c" the second.
	 */
	public GridSelectDialogSpe show() {
		
		// 选中当前的选项
		if(!StringUtils.isEmpty(mCurrGrid) && mCurrGrid.split("-").length>3){
			SysGridSpe grid = SysGridSpeDao.getInstance().getGridByCode(mCurrGrid);
			mSelectionItem = (grid==null)? null: new SelectionItem(grid.getId(),grid.getSpeName(),grid.getSpeCode());
		}else{
			SysGrid grid = SysGridDao.getInstance()
					.getGridByCode(mCurrGrid);
			mSelectionItem = (grid==null)? null: new SelectionItem(grid.getId(),grid.getName(),grid.getCode());
		}
		LayoutInflater inflate = AppManager.getAppManager()
				.currentActivity().getLayoutInflater();
		// The inflater comes from AppManager's current activity rather than mContext.
		View view = inflate.inflate(R.layout.com_grid_selection_ex, null);
		statusBar = (TextView)view.findViewById(R.id.status_bar);
		mLinearLayoutContent = (LinearLayout) view
				.findViewById(R.id.com_grid_selection_content);
		mFrameLayoutContent = (FrameLayout) view
				.findViewById(R.id.container);
		mLinearLayoutContent.removeAllViews();
		
		mOkButton = (Button) view.findViewById(R.id.com_grid_selection_ok);
		mCancelButton = (Button) view.findViewById(R.id.com_grid_selection_cancel);
		
		// Not cancelable, so the user cannot dismiss it before the handler closes it on message 1.
		mDialog = new ProgressDialog(mContext);  
        mDialog.setMessage("正在加载网格信息...");  
        mDialog.setCancelable(false);  
        mDialog.show();  
        
		// The tree view is created and added to mFrameLayoutContent on the main thread, after
		// show() has finished.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				addViewByIDCode(mFrameLayoutContent);
			}
		});
		
		// The list only collects path segments; the parent-name helpers write the joined path into
		// statusBar, which already exists at this point.
		List<String> list = new ArrayList<String>();
		if (mSelectionItem != null) {
			// The threshold here matches the lookup above, so a code with more than three parts
			// takes the SysGridSpe path both times.
			if(!StringUtils.isEmpty(mCurrGrid) && mCurrGrid.split("-").length>3){
				getSpecParentGridName(list, mSelectionItem.getId());
			}else{
				getParentGridName(list, mSelectionItem.getId());
			}
		}
		
		// It is created but not shown here; mHandler shows it once the tree is built.
		alertDialog =  new AlertDialog.Builder(mContext)
				.setView(view)
				.setCancelable(false)
				.create();
		
		// ok 按钮
		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(mSelectionItem == null){
					ToastUtils.showToast(mContext, "请选择所在网格");
					return;
				}
				if(isNeedMiniGrid){
					if(StringUtils.isEmpty(mSelectionItem.getCode())){
						ToastUtils.showToast(mContext, "请选择正确的网格");
						return;
					}
					// For example, "a-b-c" passes, while "a-b" and "a-b-c-d" show the toast and
					// keep the dialog open.
					String[] ss = mSelectionItem.getCode().split("-");
					if(ss!=null && ss.length!=3){
						ToastUtils.showToast(mContext, "请选择正确的网格");
						return;
					}
				}
				if(mOnClickListener!=null)
					mOnClickListener.onClick(mSelectionItem, 0);
				alertDialog.dismiss();
			}
		});
		
		// 取消按钮
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickListener != null)
					mOnClickListener.onClick(null, -1);
				alertDialog.dismiss();
			}
		});

		return this;
	}

	/**
	 * Appends one child per item under parent. The code goes into the holder's IconTreeItem and
	 * tag, and the dialog itself is passed to each holder. A child whose code equals mGridCode has
	 * its checkbox checked.
	 */
	private TreeNode addGridList(TreeNode parent,List<SelectionItem> list){
		if(list!=null && list.size()>0){
			for(SelectionItem item:list){
				TreeNode node = new TreeNode(
						new IconTreeItemHolder.IconTreeItem(R.string.ic_folder,item.getId(),item.getName(),item.getCode())).setViewHolder(
						new SelectableHeaderHolder(mContext, item.getCode(),this));
				setSelected(node, item.getCode());
				parent.addChild(node);
				if(mGridCode.equals(item.getCode())){
					((SelectableHeaderHolder)node.getViewHolder()).getnodeSelector().setChecked(true);
				}
			}
		}
		return parent;
	}
	 
	/**
	 * The tree starts with a single node for mGridCode; deeper levels come from nodeClickListener.
	 * If mGridCode is empty or its lookup returns null, the root has no children, but the dialog
	 * is still shown.
	 */
	private void addViewByIDCode(ViewGroup container) {

		TreeNode root = TreeNode.root();
		if(!StringUtils.isEmpty(mGridCode)){
			if(mGridCode.split("-").length>3){
				SysGridSpe spe = SysGridSpeDao.getInstance().getGridByCode(mGridCode);
				if(spe!=null){
					TreeNode node = new TreeNode(
							new IconTreeItemHolder.IconTreeItem(R.string.ic_folder,spe.getSpeName(),spe.getSpeCode())).setViewHolder(
							new SelectableHeaderHolder(mContext, spe.getSpeCode(),this));
					setSelected(node, spe.getSpeCode());
					root.addChild(node);
				}
			}else{
				 SysGrid grid = SysGridDao.getInstance()
						.getGridByCode(mGridCode);
				 if(grid!=null){
					 TreeNode node = new TreeNode(
							new IconTreeItemHolder.IconTreeItem(R.string.ic_folder,grid.getName(),grid.getCode())).setViewHolder(
							new SelectableHeaderHolder(mContext, grid.getCode(),this));
					setSelected(node, grid.getCode());
						root.addChild(node);  
				 }
			}
		}

		tView = new AndroidTreeView(mContext, root);
		tView.setDefaultAnimation(false);
		tView.setUse2dScroll(false);
		tView.setDefaultNodeClickListener(nodeClickListener);
		tView.setSelectionModeEnabled(true);
		tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
		container.addView(tView.getView());
		// The tree starts collapsed even though setSelected may have marked the root node.
		tView.collapseAll();
		
		// This must come after the view is attached, because message 1 is what dismisses the
		// progress dialog and shows alertDialog.
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * Codes of nodes that were already clicked. Codes can repeat, and any code in the list loads
	 * no more children.
	 */
	List<String> tmpIds = new ArrayList<String>();
	/**
	 * First click on a node with children adds them; a later click on the same node finds tmpIds
	 * set, gets an empty list and checks the node instead. A node with no children is checked on
	 * its first click. Because the SysGridSpe path starts at more than two parts, a three-part
	 * SysGrid such as "a-b-c" gets SysGridSpe children.
	 */
	private TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener(){

		@Override
		public void onClick(TreeNode node, Object value) {
			IconTreeItemHolder.IconTreeItem item = (IconTreeItemHolder.IconTreeItem)value;
			SelectableHeaderHolder holder = (SelectableHeaderHolder)node.getViewHolder();
			SysGrid grid = SysGridDao.getInstance().getGridByCode(item.code);
			
			List<SelectionItem> list;
			// Codes with more than two parts load SysGridSpe children through the node code;
			// tmpIds guards this path too, so children are added only once.
			if(!StringUtils.isEmpty(item.code) && item.code.split("-").length>2){
				if (tmpIds.contains(item.code)) {
					list=new ArrayList<SelectionItem>();
				}else {
					list =SysGridSpeDao.getInstance().getListByCode(item.code);
				}
			}else{
				if (tmpIds.contains(item.code)) {
					list=new ArrayList<SelectionItem>();
				}else {
					// Children are fetched by the clicked grid's own ID, which serves as their
					// parent ID.
					list =SysGridDao.getInstance().getListByParentID(grid.getId());
				}
			}
			
			if(list!=null && list.size()>0){
				addGridList(node, list);
			}else{
				// 直接选中
				holder.getnodeSelector().setChecked(true);
			}
			
			tmpIds.add(item.code);
		}
		
	};
	
	/**
	 * Only marks the TreeNode, and only when code equals mCurrGrid; the checkbox is untouched.
	 */
	private void setSelected(TreeNode child,String code){
		if (!StringUtils.isEmpty(code) && !StringUtils.isEmpty(mCurrGrid)&&code.equals(mCurrGrid))
			child.setSelected(true);
	}
	
	/**
	 * The one checkbox currently checked, used to uncheck the previous one when another is
	 * checked.
	 */
	private CompoundButton currButton = null;
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			if(currButton==null)
				currButton = buttonView;
			else{
				// If that button reports to this listener too, its uncheck callback clears
				// mSelectionItem and currButton. That is why currButton and the new selection are
				// assigned after this call.
				currButton.setChecked(false);
				currButton = buttonView;
			}
			// The button tag is expected to hold the grid code, and it is split on "-" with the
			// same more-than-three rule used in show().
			String tag = buttonView.getTag().toString();
			if(!StringUtils.isEmpty(tag) && tag.split("-").length>3){
				SysGridSpe spe = SysGridSpeDao.getInstance().getGridByCode(tag);
				if (spe != null) {
					mSelectionItem = new SelectionItem(spe.getId(), spe.getSpeName(), spe.getSpeCode());
					List<String> list = new ArrayList<String>();
					getSpecParentGridName(list, spe.getId());
					mSelectionItem = (spe==null)? null: new SelectionItem(spe.getId(), spe.getSpeName(), spe.getSpeCode());
				}else{
					mSelectionItem = null;
					statusBar.setText("选择失败，请重新选择");
				}
			}else{
				SysGrid grid = SysGridDao.getInstance().getGridByCode(tag);
				if(grid!=null){
					mSelectionItem = new SelectionItem(grid.getId(),grid.getName(),grid.getCode());
					List<String> list = new ArrayList<String>();
					getParentGridName(list, grid.getId());
					mSelectionItem = (grid==null)? null: new SelectionItem(grid.getId(),grid.getName(),grid.getCode());
				}else{
					mSelectionItem = null;
					statusBar.setText("选择失败，请重新选择");
				}
			}
		}else{
			// Unchecking leaves nothing selected, so OK will show a toast until another box is
			// checked.
			mSelectionItem = null;
			currButton = null;
			statusBar.setText("请选择网格");
		}
	}
	
	/**
	 * Walks up parent IDs, adding "name--" for each grid found, until a lookup returns null. It
	 * then joins the list in reverse and drops the final "--". For example, C under B under A
	 * gives ["C--","B--","A--"] and shows "A--B--C". If the first lookup fails, the list stays
	 * empty and the status bar keeps its text.
	 */
	private void getParentGridName(List<String> list,String pid){
		SysGrid grid = SysGridDao.getInstance().getGridByID(pid);
		if(grid!=null){
			list.add(grid.getName()+"--");
			getParentGridName(list, grid.getParentId());
		}else{
			if(list!=null && list.size()>0){
				StringBuffer name = new StringBuffer();
				for(int i = list.size()-1;i>=0;i--){
					name.append(list.get(i));
				}
				statusBar.setText("你选择的网格是: "+name.toString().substring(0, name.toString().length()-2));
			}
		}
	}
	/**
	 * Adds the SysGridSpe name and continues through getParentGridName from the SysGrid whose code
	 * is the record's getSsjzdm(). This puts the spe name last, as in "A--B--Spe". The else branch
	 * is reached only when the first lookup fails.
	 */
	private void getSpecParentGridName(List<String> list,String pid){
		SysGridSpe grid = SysGridSpeDao.getInstance().getGridByID(pid);
		if(grid!=null){
			list.add(grid.getSpeName()+"--");
			getParentGridName(list, SysGridDao.getInstance().getGridByCODE(grid.getSsjzdm()).getId());
		}else{
			if(list!=null && list.size()>0){
				StringBuffer name = new StringBuffer();
				for(int i = list.size()-1;i>=0;i--){
					name.append(list.get(i));
				}
				statusBar.setText("你选择的网格是: "+name.toString().substring(0, name.toString().length()-2));
			}
		}
	}
}
