/*
 * Shows a modal dialog with a tree of organisations in which one entry can be checked, and hands
 * the chosen item to a listener when OK is pressed. show() opens a progress dialog and fills the
 * tree in one of two ways: from the list given to the constructor on the calling thread, or from a
 * server query on a new thread. Both paths send message 1 to mHandler, which closes the progress
 * dialog and shows the built dialog. onCheckedChanged keeps a single button checked and turns that
 * button's JSON tag into mSelectionItem, which the OK handler requires.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.ParamBLL;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.TreeNode;
import com.mellerex.sqwghapp.entity.vo.OrganVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.view.AndroidTreeView;
import com.mellerex.sqwghapp.ui.widget.holder.IconTreeItemHolder;
import com.mellerex.sqwghapp.ui.widget.holder.SelectableHeaderHolder;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class OrganSelectDialogEx implements
		 EsDialogInterface, CompoundButton.OnCheckedChangeListener {
	private AlertDialog alertDialog;
	private Context mContext = null;
	private SelectionItem mSelectionItem = null;
	private LinearLayout mLinearLayoutContent = null;
	private FrameLayout mFrameLayoutContent = null;

	private Button mOkButton = null;
	private Button mCancelButton = null;
	
	private TextView statusBar;
	private String mOrgId = "";
	/**
	 * Id of the organisation to preselect; setSelected checks the matching server node and seeds
	 * mSelectionItem, so OK works without a tap.
	 */
	private String mCurrOrgId = "";
	
	private View mTextView = null;
	
	private EsDialogInterface.OnClickListener mOnClickListener;
	private ProgressDialog mDialog;
	private AndroidTreeView tView;
	
	private List<SelectionItem> deptList;
	
	/**
	 * Button checked last, kept so that checking another one can uncheck it and leave a single
	 * selection.
	 */
	private CompoundButton currButton = null;
	
	/**
	 * Built in a field initializer, so it is bound to the looper of the thread that constructs
	 * this object; it shows dialogs, so construction belongs on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mDialog != null) {
					mDialog.dismiss();
					// When show() runs on this handler's thread, message 1 is handled only after
					// show() returns. So alertDialog already exists, even on the list path, which
					// sends the message before creating it.
					alertDialog.show();
					return;
				}
				break;

			default:
				break;
			}
			;
		}
	};
	
	public OrganSelectDialogEx(Context context, String orgId, String currentOrgId) {
		mContext = context;
		mOrgId = orgId;
		mCurrOrgId = currentOrgId;
	}
	
	public OrganSelectDialogEx(Context context, String orgId, String currentOrgId, View textView) {
		mContext = context;
		mOrgId = orgId;
		mCurrOrgId = currentOrgId;
		mTextView = textView;
	}
	
	/**
	 * List mode: a non-empty list skips the server query, and checked tags are read back as
	 * SelectionItem JSON.
	 */
	public OrganSelectDialogEx(Context context, List<SelectionItem> list) {
		mContext = context;
		deptList = list;
	}
	

	public OrganSelectDialogEx setDialogOnClick(EsDialogInterface.OnClickListener lister) {
		mOnClickListener = lister;
		return this;
	}

	public OrganSelectDialogEx show() {
		//自定义布局
		View content= AppManager.getAppManager().currentActivity()
			.getLayoutInflater().inflate(R.layout.com_grid_selection_ex, null);
		
		statusBar = (TextView) content.findViewById(R.id.status_bar);
		//获取dialo的布局容器
		mLinearLayoutContent = (LinearLayout) content
				.findViewById(R.id.com_grid_selection_content);
		mFrameLayoutContent = (FrameLayout) content.findViewById(R.id.container);
		mLinearLayoutContent.removeAllViews();

		mOkButton = (Button) content.findViewById(R.id.com_grid_selection_ok);
		mCancelButton = (Button) content
				.findViewById(R.id.com_grid_selection_cancel);
		
		mDialog = new ProgressDialog(mContext);
	  	mDialog.setMessage("正在加载机构信息...");
		// Not cancelable, so only message 1 dismisses it; each path through addViewByIDCode that
		// returns normally sends that message.
		mDialog.setCancelable(false);
		mDialog.show();
		
		if(deptList != null && deptList.size() > 0) {
			TreeNode root = TreeNode.root();
			for (SelectionItem item : deptList) {
				// Each node's holder gets the item as JSON plus this listener; onCheckedChanged
				// parses a button tag of this JSON shape.
				String json=GSONUtils.objToJson(item);
				TreeNode node = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder,
						item.getName(), item.getCode())
						).setViewHolder(new SelectableHeaderHolder(mContext,json, this));
				root.addChild(node);
			}
			tView = new AndroidTreeView(mContext,root);
			tView.setDefaultAnimation(false);
			tView.setUse2dScroll(false);
			tView.setDefaultNodeClickListener(nodeClickListener);
			tView.setSelectionModeEnabled(true);
			tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
			mFrameLayoutContent.addView(tView.getView());
			tView.expandAll();
			mHandler.sendEmptyMessage(1);
		}else {
			//若未配置机构，则默认显示机构根目录树
			new Thread(new Runnable() {
				@Override
				public void run() {
					addViewByIDCode(mFrameLayoutContent);
				}
			}).start();
		}
		
		alertDialog = new AlertDialog.Builder(mContext)
				.setView(content).setCancelable(false).create();
		
		mOkButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// OK is refused until an item is selected, either by a tap or by the preselection
				// in setSelected.
				if (mSelectionItem == null) {
					ToastUtils.showToast(mContext, "请选择所在机构");
					return;
				}
				if (mOnClickListener != null) {
					// Result code 0 means a selection; Cancel reports null with -1.
					mOnClickListener.onClick(mSelectionItem, 0);
				}
				alertDialog.dismiss();
			}
			
		});
		mCancelButton.setOnClickListener(new android.view.View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {
					mOnClickListener.onClick(null, -1);
				}
				alertDialog.dismiss();
			}
			
		});
		return this;
	}
	
	/**
	 * Adds one node per OrganVo under parent and recurses into any non-empty children, so the tree
	 * mirrors the nesting of the response. Each node may be preselected through setSelected.
	 */
	private TreeNode addGridList(TreeNode parent, List<OrganVo> treeList) {
		if(treeList == null || treeList.size() <= 0)
			return parent;
		
		for (OrganVo vo : treeList) {
			String json=JSONUtill.ObjToJson(vo);
			TreeNode node = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder,
					vo.getText(), vo.getCode())
					).setViewHolder(new SelectableHeaderHolder(mContext,json, this));
			setSelected(node, vo.getId(), vo);
			parent.addChild(node);
			List<OrganVo> childList = vo.getChildren();
			if(childList != null && childList.size() > 0) {
				addGridList(node, childList);
			}
		}
		return parent;
	}

	private	void addViewByIDCode(ViewGroup contain) {
		
		TreeNode root = TreeNode.root();
		// With no mOrgId, or on a failed or empty response, message 1 is still sent and the
		// dialog shows an empty tree.
		if (StringUtils.isEmpty(mOrgId)) {
			mHandler.sendEmptyMessage(1);
			return;
		}
		
		HttpBasicVo vo;
		try {
			// Runs on the worker thread started in show(). A failure becomes a FAIL response, so
			// the else branch below still closes the progress dialog.
			vo = ParamBLL.getOrgList(mOrgId);
		} catch (AppException e) {
			e.printStackTrace();
			vo = new HttpBasicVo();
			vo.setResponseCode(HttpBasicVo.FAIL);
			vo.setResponseDesc(e.getMessage());
		}
		// 服务器查询结果
		if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
			if (StringUtils.isEmpty(vo.getData())) {
				mHandler.sendEmptyMessage(1);
				return;
			}
			List<OrganVo> organVoList = new ArrayList<OrganVo>();
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			organVoList = gson.fromJson(vo.getData(),
					new TypeToken<List<OrganVo>>() {
					}.getType());
			if(organVoList != null && organVoList.size() > 0) {
				// Only the first top-level organisation is used; it becomes the single child of
				// the tree root.
				OrganVo o = organVoList.get(0);
				TreeNode node;
				String json=JSONUtill.ObjToJson(o);
				node = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder,
						o.getText(), o.getCode())
						).setViewHolder(new SelectableHeaderHolder(mContext,json, this));
				setSelected(node, o.getId(), o);
				List<OrganVo> nodeList = o.getChildren();
				if(nodeList != null && nodeList.size() > 0) {
					node = addGridList(node, nodeList);
				}
				if (node != null)
					root.addChild(node);
			}
			
			tView = new AndroidTreeView(mContext,root);
			tView.setDefaultAnimation(false);
			tView.setUse2dScroll(false);
			tView.setDefaultNodeClickListener(nodeClickListener);
			tView.setSelectionModeEnabled(true);
			tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
			contain.addView(tView.getView());
			tView.expandAll();
			mHandler.sendEmptyMessage(1);
		} else {
			mHandler.sendEmptyMessage(1);
		}
	}
	private TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
		@Override
		public void onClick(TreeNode node, Object value) {
			IconTreeItemHolder.IconTreeItem item = (IconTreeItemHolder.IconTreeItem) value;
			SelectableHeaderHolder n = ((SelectableHeaderHolder) node.getViewHolder());
			// Tapping a row checks its selector, so a row tap selects the same way as tapping the
			// selector itself.
			n.getnodeSelector().setChecked(true);
		}
	};

	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 如果用户选中了某个Radio，mSelectionItem赋值为选中的Radio.
		// 如果用户取消了某个Radio，mSelectionItem赋值为null
		if(isChecked) {
			//保存当前选中的Button
			if(currButton == null) {
				currButton = buttonView;
			}else {
				// The old button is unchecked before currButton and mSelectionItem are replaced.
				// If that uncheck calls back into this method with isChecked false, the new
				// selection set below is still what remains.
				currButton.setChecked(false);
				currButton = buttonView;
			}
			
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			// The tag must hold the JSON text given to the node holder; empty text parses to null
			// and leads to the failure message below.
			OrganVo o  = gson.fromJson(buttonView.getTag().toString(), new TypeToken<OrganVo>() {}.getType());
			
			if(deptList != null && deptList.size() > 0) {
				// In list mode the tag holds SelectionItem JSON, so it is parsed as that type
				// instead of as the OrganVo above.
				mSelectionItem = gson.fromJson(buttonView.getTag().toString(), new TypeToken<SelectionItem>() {}.getType());
				statusBar.setText("你选择的机构是: " + mSelectionItem.getName());
			}else {
				if(o != null) {
					mSelectionItem = new SelectionItem(o.getId(), o.getText(), o
							.getCode());
					statusBar.setText("你选择的机构是: " + mSelectionItem.getName());
				}else {
					mSelectionItem = null;
					statusBar.setText("选择失败，请重新选择");
				}
			}
		}else {
			// Unchecking the current button clears the selection, so OK is refused until another
			// button is checked.
			mSelectionItem = null;
			currButton = null;
			statusBar.setText("请选择机构");
		}
	}
	
	/**
	 * Matches by exact string equality of id with mCurrOrgId, and an empty value on either side
	 * skips the check. If several nodes match, the last one visited sets mSelectionItem.
	 */
	private void setSelected(TreeNode treeNode, String id,
			OrganVo organVo) {
		if (StringUtils.isEmpty(id)) {
			return;
		}
		if (StringUtils.isEmpty(mCurrOrgId)) {
			return;
		}
		if (id.equals(mCurrOrgId)) {
			treeNode.setSelected(true);
			mSelectionItem = new SelectionItem(organVo.getId(), organVo
					.getText(), organVo.getCode());
			
		}
	}
}
