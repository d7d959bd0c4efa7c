/*
 * Shows a modal dialog for picking one grid from a tree that is read through SysGridDao. show()
 * opens a non-cancelable progress dialog, posts the build of the tree root to mHandler, and
 * creates the selection dialog. When the build finishes, message 1 dismisses the progress dialog
 * and shows the selection dialog. Tapping a node loads its children once. Checkbox changes arrive
 * in onCheckedChanged, which keeps a single box checked, updates mSelectionItem and writes the
 * grid's ancestry to the status bar. OK passes mSelectionItem to the listener with 0, and Cancel
 * passes null with -1.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.app.Activity;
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
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.TreeNode;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.ui.view.AndroidTreeView;
import com.mellerex.sqwghapp.ui.widget.holder.IconTreeItemHolder;
import com.mellerex.sqwghapp.ui.widget.holder.SelectableHeaderHolder;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GridSelectDialogEx implements EsDialogInterface, CompoundButton.OnCheckedChangeListener {

	private Context mContext = null;
	private SelectionItem mSelectionItem = null;
	private LinearLayout mLinearLayoutContent = null;
	private FrameLayout mFrameLayoutContent = null;
	private Button mOkButton = null;
	private Button mCancelButton = null;
	private EsDialogInterface.OnClickListener mOnClickListener = null;
	private TextView statusBar;
	private String mGridCode = ""; // 网格编码
	private String mCurrGrid = ""; // 当前网格编码
	private View mTextView = null;
	/**
	 * When true, OK accepts only codes that split on "-" into exactly three parts.
	 */
	private boolean isNeedMiniGrid = false;

	// 网格树加载完成后关闭进度框并显示选择对话框
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Message 1 is sent only after the tree has been built, so the
					// selection dialog appears only once the progress dialog is taken down.
					if (mDialog != null) {
						mDialog.dismiss();
						alertDialog.show();
					}
					break;
			}
		}
	};

	private AlertDialog alertDialog;

	private AndroidTreeView tView;

	private ProgressDialog mDialog;

	/**
	 * All constructors fall back to the limiting grid when the current grid is empty, so ("A", "")
	 * leaves mCurrGrid as "A" and that node starts selected.
	 */
	public GridSelectDialogEx(Context mContext, String mGridCode, String mCurrGrid) {
		super();
		this.mContext = mContext;
		this.mGridCode = mGridCode;
		this.mCurrGrid = !StringUtils.isEmpty(mCurrGrid) ? mCurrGrid : mGridCode;
	}

	public GridSelectDialogEx(Context mContext, String mGridCode, String mCurrGrid, View textView) {
		super();
		this.mContext = mContext;
		this.mGridCode = mGridCode;
		this.mCurrGrid = !StringUtils.isEmpty(mCurrGrid) ? mCurrGrid : mGridCode;
		this.mTextView = textView;
	}

	/**
	 * 
	 * @param mContext
	 * @param mGridCode
	 *            限定网格
	 * @param mCurrGrid
	 *            当前网格（用户勾勾的网格）
	 * @param isNeedMiniGrid
	 *            是否需要到小网格
	 * 
	 */
	public GridSelectDialogEx(Context mContext, String mGridCode, String mCurrGrid, boolean isNeedMiniGrid) {
		super();
		this.mContext = mContext;
		this.mGridCode = mGridCode;
		this.mCurrGrid = !StringUtils.isEmpty(mCurrGrid) ? mCurrGrid : mGridCode;
		this.isNeedMiniGrid = isNeedMiniGrid;
	}

	/**
	 * Returns this so it can be chained with show().
	 */
	public GridSelectDialogEx setDialogOnClick(EsDialogInterface.OnClickListener listener) {
		mOnClickListener = listener;
		return this;
	}

	/**
	 * The no-argument Handler is bound to the looper of the thread that constructed this object,
	 * so the posted build and message 1 run on that thread.
	 */
	public GridSelectDialogEx show() {
		// 获取当前网格
		SysGrid currGrid = SysGridDao.getInstance().getGridByCode(mCurrGrid);

		// A null starting selection means OK only shows a toast until some node is checked.
		mSelectionItem = currGrid == null ? null : new SelectionItem(currGrid.getId(), currGrid.getName(),
				currGrid.getCode());

		// 获取layout
		Activity liveActivity = AppManager.getAppManager().currentActivity();
		// The layout comes from the activity AppManager currently tracks, while both dialogs are
		// built with mContext.
		LayoutInflater inflater = liveActivity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.com_grid_selection_ex, null);

		statusBar = (TextView) layout.findViewById(R.id.status_bar);
		mLinearLayoutContent = (LinearLayout) layout.findViewById(R.id.com_grid_selection_content);
		mFrameLayoutContent = (FrameLayout) layout.findViewById(R.id.container);
		mLinearLayoutContent.removeAllViews();
		mOkButton = (Button) layout.findViewById(R.id.com_grid_selection_ok);
		mCancelButton = (Button) layout.findViewById(R.id.com_grid_selection_cancel);

		mDialog = new ProgressDialog(mContext);
		// 设置ProgressDialog 提示信息
		mDialog.setMessage("\u6b63\u5728\u52a0\u8f7d\u7f51\u683c\u4fe1\u606f...");
		// 设置ProgressDialog 是否可以按退回按键取消
		mDialog.setCancelable(false);
		mDialog.show();

		// Posting defers the build until show() has returned, so alertDialog is already assigned
		// when the handler later calls show on it.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// The tree is built on the UI thread after the non-cancelable progress dialog is
				// shown. The alert dialog is created below but only shown from mHandler.
				addViewByIDCode(mFrameLayoutContent);
			}
		});

		if (currGrid != null) {
			List<String> gridNames = new ArrayList<String>();
			// Fills the status bar with the starting grid's path; the list must start empty
			// because the recursion accumulates into it.
			getParentGridName(gridNames, currGrid.getId());
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(layout);
		alertDialog = builder.setCancelable(false).create();

		mOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mSelectionItem == null) {
					ToastUtils.showToast(mContext, "\u8bf7\u9009\u62e9\u6240\u5728\u7f51\u683c");
					return;
				}
				if (isNeedMiniGrid) {
					if (StringUtils.isEmpty(mSelectionItem.getCode())) {
						ToastUtils.showToast(mContext, "\u8bf7\u9009\u62e9\u6b63\u786e\u7684\u7f51\u683c");
						return;
					}
					// For example, "a-b-c" gives three parts and passes, while "a-b" gives two and
					// is rejected.
					String[] str = mSelectionItem.getCode().split("-");
					if (str != null &&str.length!= 3) {
						//到小网格的ID或名称
						ToastUtils.showToast(mContext, "\u8bf7\u9009\u62e9\u6b63\u786e\u7684\u7f51\u683c");
						return;
					}
				}
				if (mOnClickListener != null) {
					mOnClickListener.onClick(mSelectionItem, 0);
				}
				// The dialog closes only after the listener has received the selection.
				alertDialog.dismiss();
			}
		});

		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {
					// -1 together with a null item lets the listener tell a cancel apart from OK,
					// which passes 0.
					mOnClickListener.onClick(null, -1);
				}
				alertDialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * Adds one child node per sub grid under root, but only when both lists are non-null and
	 * non-empty; root is returned either way.
	 */
	private TreeNode addGridList(TreeNode root, List<SelectionItem> subGrids, List<SelectionItem> allGrids) {
		if (subGrids != null && subGrids.size() > 0 && allGrids != null && allGrids.size() > 0) {

			for (SelectionItem sub : subGrids) {

				TreeNode tree = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder, sub.getId(),
						sub.getName(), sub.getCode()))
						.setViewHolder(new SelectableHeaderHolder(mContext, sub.getCode(), this));
				// A child is marked selected when its code equals mCurrGrid, and its checkbox is
				// checked when its code equals mGridCode.
				this.setSelected(tree, sub.getCode());
				root.addChild(tree);
				if (mGridCode.equals(sub.getCode())) {
					((SelectableHeaderHolder) tree.getViewHolder()).getnodeSelector().setChecked(true);
				}
			}
		}
		return root;
	}

	private void addViewByIDCode(ViewGroup container) {

		// The root holds at most the one limiting grid; deeper levels are added lazily by
		// nodeClickListener.
		TreeNode root = TreeNode.root();
		// 限定网格
		if (!StringUtils.isEmpty(mGridCode)) {
			// 获取网格
			final SysGrid grid = SysGridDao.getInstance().getGridByCode(mGridCode);
			if (grid != null) {
				TreeNode treeGrid = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder,
						grid.getName(), grid.getCode()))
						.setViewHolder(new SelectableHeaderHolder(mContext, grid.getCode(), this));
				this.setSelected(treeGrid, grid.getCode());
				root.addChild(treeGrid);
			}
		}
		tView = new AndroidTreeView(mContext, root);
		tView.setDefaultAnimation(false);
		tView.setUse2dScroll(false);
		tView.setDefaultNodeClickListener(nodeClickListener);
		tView.setSelectionModeEnabled(true);
		tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
		container.addView(tView.getView());
		tView.collapseAll();
		// Message 1 is sent last, so the selection dialog appears only after the tree view has
		// been attached and collapsed.
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * Codes of nodes whose children have already been loaded, so each node's children are added at
	 * most once.
	 */
	List<String> tmpIds = new ArrayList<String>();
	private List<SelectionItem> allGridList;

	// 点击节点时首次加载其下级网格，无下级则直接选中
	private TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {

		@Override
		public void onClick(TreeNode node, Object nodeObj) {
			IconTreeItemHolder.IconTreeItem treeItem = (IconTreeItemHolder.IconTreeItem) nodeObj;
			SelectableHeaderHolder holder = (SelectableHeaderHolder) node.getViewHolder();

			SysGrid cur = SysGridDao.getInstance().getGridByCode(treeItem.code);

			List<SelectionItem> currentGrids = new ArrayList<SelectionItem>();
			if (!tmpIds.contains(treeItem.code)) {
				currentGrids = SysGridDao.getInstance().getListByParentID(cur.getId());
			}

			allGridList = SysGridDao.getInstance()
					.getListByParentID(((IconTreeItemHolder.IconTreeItem) node.getValue()).getId());
			// A node with no sub grids, or one clicked again after its children were loaded, is
			// checked instead of expanded.
			if (currentGrids != null && currentGrids.size() > 0) {
				addGridList(node, currentGrids, allGridList);
			} else {
				holder.getnodeSelector().setChecked(true);
			}
			tmpIds.add(treeItem.code);
		}
	};

	private CompoundButton currButton = null;

	// 选中状态改变时更新所选网格，保持单选
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {

			// The first checked box is just recorded; any later one unchecks the previous box to
			// keep the choice single.
			if (currButton == null) {
				currButton = buttonView;
			} else {
				currButton.setChecked(false);
				// Assigning after setChecked(false) keeps currButton on the new button even if the
				// uncheck comes back through this method's else branch and clears it.
				currButton = buttonView;
			}

			// The button's tag is read as a grid code and resolved against the DAO.
			SysGrid currGrid = SysGridDao.getInstance().getGridByCode(buttonView.getTag().toString());

			if (currGrid != null) {
				mSelectionItem = new SelectionItem(currGrid.getId(), currGrid.getName(), currGrid.getCode());

				List<String> gridNames = new ArrayList<String>();
				getParentGridName(gridNames, currGrid.getId());

				// currGrid is non-null here, so this builds the same item as before the status bar
				// update.
				mSelectionItem = currGrid == null ? null : new SelectionItem(currGrid.getId(), currGrid.getName(),
						currGrid.getCode());
			} else {
				mSelectionItem = null;
				statusBar.setText("\u9009\u62e9\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9");
			}

		} else {
			// Unchecking clears both the selection and the tracked button, so OK shows a toast
			// until something is checked again.
			mSelectionItem = null;
			currButton = null;
			statusBar.setText("\u8bf7\u9009\u62e9\u7f51\u683c");
		}
	}

	/**
	 * Recurses up through parent ids, adding each name plus "--" from the starting grid upward,
	 * and writes the status bar once a lookup returns null. For example, C under B under A
	 * collects "C--", "B--", "A--", which are reversed into "A--B--C--".
	 */
	private void getParentGridName(List<String> gridNames, String parentID) {

		SysGrid currGrid = SysGridDao.getInstance().getGridByID(parentID);
		if (currGrid != null) {
			gridNames.add(currGrid.getName() + "--");

			getParentGridName(gridNames, currGrid.getParentId());
		} else if (gridNames != null && gridNames.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = gridNames.size() - 1; i >= 0; i--) {
				sb.append(gridNames.get(i));
			}
			String feedback = sb.toString();
			// Dropping the last two characters removes the trailing "--", so the example shows
			// "A--B--C".
			statusBar.setText("\u4f60\u9009\u62e9\u7684\u7f51\u683c\u662f: "
					+ feedback.substring(0, sb.toString().length() - 2));
		}
	}

	/**
	 * 
	 * 设置当前用户勾选的网格位置默认选中和id不为空时
	 * 
	 * @param node
	 */
	private void setSelected(TreeNode node, String treeNodeGrid) {
		// Only an exact, non-empty match with mCurrGrid marks the node; otherwise the node is left
		// unchanged.
		if (!StringUtils.isEmpty(treeNodeGrid) && !StringUtils.isEmpty(mCurrGrid) && treeNodeGrid.equals(mCurrGrid)) {
			node.setSelected(true);
		}
	}

}
