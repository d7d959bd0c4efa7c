/*
 * Builds a scrollable tree of grid areas. It starts from the grid whose code AppContext holds and
 * loads each level's children from SysGridDao by parent id, nesting them recursively. onCreateView
 * wraps the tree in an AndroidTreeView with two-dimensional scrolling, expands every node and then
 * reapplies any saved state, which onSaveInstanceState stores under the same key. addViewByIDCode
 * builds the same tree with one-dimensional scrolling and a click listener that writes to the
 * status bar. gettView returns whichever tree view was built last.
 */
package com.mellerex.sqwghapp.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.TreeNode;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.ui.view.AndroidTreeView;
import com.mellerex.sqwghapp.ui.widget.holder.IconTreeItemHolder;
import com.mellerex.sqwghapp.ui.widget.holder.SelectableHeaderHolder;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.Iterator;
import java.util.List;

public class GridTreeScrollingFrag extends Fragment {

	private static final String NAME = "Very long name for folder";

	private TextView statusBar;

	private AndroidTreeView tView;

	/**
	 * Overwritten from the application context in onCreateView before the tree is built.
	 */
	private String mGridCode = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read again on each view creation; an empty code, or one with no matching grid, leaves
		// the root with no children.
		mGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();

		View view = inflater.inflate(R.layout.fragment_selectable_nodes, null, false);
		statusBar = (TextView) view.findViewById(R.id.status_bar);

		// The status view is hidden here, and only statusBar is kept for click feedback.
		view.findViewById(R.id.status).setVisibility(View.GONE);

		ViewGroup containerView = (ViewGroup) view.findViewById(R.id.container);

		TreeNode root = TreeNode.root();
		TreeNode gridList = null;
		if (!StringUtils.isEmpty(mGridCode)) {
			SysGrid entity = SysGridDao.getInstance().getGridByCODE(mGridCode);
			if (entity != null) {
				TreeNode node = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder, entity.getName(),
						entity.getCode())).setViewHolder(new SelectableHeaderHolder(getActivity()));
				List<SelectionItem> listByParentID = SysGridDao.getInstance().getListByParentID(entity.getId());
				// A grid with no children becomes a single node; otherwise addGridList fills in
				// the subtree and returns the same node, so both branches add that node under
				// root.
				if (listByParentID == null || listByParentID.size() <= 0) {
					gridList = node;
				} else {
					gridList = addGridList(node, listByParentID);
				}
				root.addChild(gridList);
			}
		}
		tView = new AndroidTreeView(getActivity(), root);
		tView.setDefaultAnimation(false);
		tView.setUse2dScroll(true);
		tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
		containerView.addView(tView.getView());
		// Because restoring comes after expandAll, a saved state, when present, is applied on top
		// of the fully expanded tree.
		tView.expandAll();

		// "tState" matches the key written in onSaveInstanceState.
		if (savedInstanceState != null) {
			String state = savedInstanceState.getString("tState");
			if (!TextUtils.isEmpty(state)) {
				tView.restoreState(state);
			}
		}
		return view;
	}

	private void fillFolder(TreeNode folder) {
		TreeNode lastFolder = folder;
		// Builds a chain ten levels deep, not ten siblings: each new node becomes the parent of
		// the next, labelled NAME with codes "0" through "9".
		for (int j = 0; j < 10; j++) {
			TreeNode node = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder, NAME, j + ""))
					.setViewHolder(new SelectableHeaderHolder(getActivity()));
			lastFolder.addChild(node);
			lastFolder = node;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the tree view's current state as a string so onCreateView can restore it after
		// recreation.
		outState.putString("tState", tView.getSaveState());
	}

	/**
	 * The cast holds for every node built in this class, since each one is created with an
	 * IconTreeItem value.
	 */
	private TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
		@Override
		public void onClick(TreeNode node, Object value) {
			IconTreeItemHolder.IconTreeItem item = (IconTreeItemHolder.IconTreeItem) value;
			statusBar.setText("Last clicked: " + item.text);
		}
	};

	private TreeNode.TreeNodeLongClickListener nodeLongClickListener = new TreeNode.TreeNodeLongClickListener() {
		@Override
		public boolean onLongClick(TreeNode node, Object value) {
			// Returning true marks the long click as consumed.
			IconTreeItemHolder.IconTreeItem item = (IconTreeItemHolder.IconTreeItem) value;
			Toast.makeText(getActivity(), "Long click: " + item.text, Toast.LENGTH_SHORT).show();
			return true;
		}
	};

	/**
	 * Depth-first: each item becomes a child node, then its own children are queried and attached
	 * beneath it. This costs one DAO query per item, so a grid with 3 children that each have 2
	 * children makes 1 query in the caller plus 3 plus 6 here, 10 in all. The parent passed in is
	 * returned, with its subtree filled in.
	 */
	private TreeNode addGridList(TreeNode parent, List<SelectionItem> items) {
		if (items == null || items.size() <= 0) {
			return parent;
		}
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			SelectionItem selectionItem = (SelectionItem) iterator.next();
			TreeNode node = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder,
					selectionItem.getName(), selectionItem.getCode()))
					.setViewHolder(new SelectableHeaderHolder(getActivity()));
			parent.addChild(node);
			List<SelectionItem> listByParentID = SysGridDao.getInstance().getListByParentID(selectionItem.getId());
			// The recursion stops at items whose query returns null or an empty list.
			if (listByParentID != null && listByParentID.size() > 0) {
				addGridList(node, listByParentID);
			}

		}
		return parent;
	}

	/**
	 * Builds the same tree as onCreateView, but with one-dimensional scrolling, the status-bar
	 * click listener, no custom container style and no state restore; it replaces tView.
	 */
	private void addViewByIDCode(ViewGroup containerView) {
		TreeNode root = TreeNode.root();
		TreeNode gridList = null;
		if (!StringUtils.isEmpty(mGridCode)) {
			SysGrid entity = SysGridDao.getInstance().getGridByCODE(mGridCode);
			if (entity != null) {
				TreeNode node = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder, entity.getName(),
						entity.getCode())).setViewHolder(new SelectableHeaderHolder(getActivity()));
				List<SelectionItem> listByParentID = SysGridDao.getInstance().getListByParentID(entity.getId());
				if (listByParentID == null || listByParentID.size() <= 0) {
					gridList = node;
				} else {
					gridList = addGridList(node, listByParentID);
				}
				root.addChild(gridList);
			}
		}
		tView = new AndroidTreeView(getActivity(), root);
		tView.setDefaultAnimation(false);
		tView.setUse2dScroll(false);
		tView.setDefaultNodeClickListener(nodeClickListener);
		containerView.addView(tView.getView());

		tView.expandAll();
	}

	/**
	 * Returns null until onCreateView or addViewByIDCode has run.
	 */
	public AndroidTreeView gettView() {
		return tView;
	}

}
