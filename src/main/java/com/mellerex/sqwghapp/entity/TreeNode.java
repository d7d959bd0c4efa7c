package com.mellerex.sqwghapp.entity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mellerex.sqwghapp.ui.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
	private final List<TreeNode> children = new ArrayList<TreeNode>();
	private int mId;
	private int mLastId;
	private TreeNode mParent;
	private boolean mSelected;
	private boolean mSelectable = true;
	private boolean mExpanded;
	private BaseNodeViewHolder mViewHolder;
	private TreeNodeClickListener mClickListener;
	private TreeNodeLongClickListener mLongClickListener;
	private Object mValue;

	public static TreeNode root() {
		TreeNode root = new TreeNode(null);
		root.setSelectable(false);
		return root;
	}

	public TreeNode(Object value) {
		mValue = value;
	}

	public TreeNode addChild(TreeNode child) {
		child.mParent = this;
		child.mId = ++mLastId;
		children.add(child);
		return this;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	public int size() {
		return children.size();
	}

	public int getId() {
		return mId;
	}

	public String getPath() {
		StringBuilder path = new StringBuilder();
		for (TreeNode n = this; n.mParent != null; n = n.mParent) {
			path.insert(0, ":" + n.mId);
		}
		return path.length() > 0 ? path.substring(1) : "";
	}

	public TreeNode getParent() {
		return mParent;
	}

	public boolean isRoot() {
		return mParent == null;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public Object getValue() {
		return mValue;
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	public TreeNode setExpanded(boolean expanded) {
		mExpanded = expanded;
		return this;
	}

	public boolean isSelected() {
		return mSelectable && mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	public boolean isSelectable() {
		return mSelectable;
	}

	public void setSelectable(boolean selectable) {
		mSelectable = selectable;
	}

	public int getLevel() {
		int level = 0;
		for (TreeNode n = mParent; n != null; n = n.mParent) {
			level++;
		}
		return level;
	}

	public boolean isLastChild() {
		if (mParent == null) {
			return false;
		}
		List<TreeNode> siblings = mParent.children;
		return siblings.get(siblings.size() - 1) == this;
	}

	public TreeNode setViewHolder(BaseNodeViewHolder viewHolder) {
		mViewHolder = viewHolder;
		if (viewHolder != null) {
			viewHolder.mNode = this;
		}
		return this;
	}

	public BaseNodeViewHolder getViewHolder() {
		return mViewHolder;
	}

	public TreeNode setClickListener(TreeNodeClickListener listener) {
		mClickListener = listener;
		return this;
	}

	public TreeNodeClickListener getClickListener() {
		return mClickListener;
	}

	public TreeNode setLongClickListener(TreeNodeLongClickListener listener) {
		mLongClickListener = listener;
		return this;
	}

	public TreeNodeLongClickListener getLongClickListener() {
		return mLongClickListener;
	}

	public interface TreeNodeClickListener {
		void onClick(TreeNode node, Object value);
	}

	public interface TreeNodeLongClickListener {
		boolean onLongClick(TreeNode node, Object value);
	}

	public static abstract class BaseNodeViewHolder<E> {
		protected Context context;
		protected TreeNode mNode;
		private View mView;
		private ViewGroup mNodeItems;
		private int containerStyle;
		private AndroidTreeView mTreeView;

		public BaseNodeViewHolder(Context context) {
			this.context = context;
		}

		public View getView() {
			if (mView != null) {
				return mView;
			}
			LinearLayout wrapper = new LinearLayout(context);
			wrapper.setOrientation(LinearLayout.VERTICAL);
			wrapper.addView(getNodeView());
			LinearLayout items = new LinearLayout(context, null, 0, containerStyle);
			items.setOrientation(LinearLayout.VERTICAL);
			items.setVisibility(View.GONE);
			wrapper.addView(items, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mNodeItems = items;
			mView = wrapper;
			return mView;
		}

		@SuppressWarnings("unchecked")
		public View getNodeView() {
			return createNodeView(mNode, (E) mNode.getValue());
		}

		public ViewGroup getNodeItemsView() {
			return mNodeItems;
		}

		public boolean isInitialized() {
			return mView != null;
		}

		public void setTreeViewAdapter(AndroidTreeView treeView) {
			mTreeView = treeView;
		}

		public AndroidTreeView getTreeView() {
			return mTreeView;
		}

		public void setContainerStyle(int style) {
			containerStyle = style;
		}

		public int getContainerStyle() {
			return containerStyle;
		}

		public abstract View createNodeView(TreeNode node, E value);

		public void toggle(boolean active) {
		}

		public void toggleSelectionMode(boolean editModeEnabled) {
		}
	}
}
