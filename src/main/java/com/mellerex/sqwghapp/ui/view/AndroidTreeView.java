package com.mellerex.sqwghapp.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellerex.sqwghapp.entity.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 树形控件：根节点下的节点逐层展开，点击节点先回调监听再展开/收起
 */
public class AndroidTreeView {

    private TreeNode mRoot;
    private Context mContext;
    private int containerStyle;
    private boolean mUseDefaultAnimation;
    private boolean mSelectionModeEnabled;
    private boolean use2dScroll;
    private TreeNode.TreeNodeClickListener nodeClickListener;

    public AndroidTreeView(Context context, TreeNode root) {
        mContext = context;
        mRoot = root;
    }

    public void setDefaultAnimation(boolean defaultAnimation) {
        mUseDefaultAnimation = defaultAnimation;
    }

    public void setDefaultContainerStyle(int style) {
        containerStyle = style;
    }

    public void setUse2dScroll(boolean use2dScroll) {
        this.use2dScroll = use2dScroll;
    }

    public void setDefaultNodeClickListener(TreeNode.TreeNodeClickListener listener) {
        nodeClickListener = listener;
    }

    public View getView() {
        LinearLayout rootItems = new LinearLayout(mContext);
        rootItems.setOrientation(LinearLayout.VERTICAL);
        for (TreeNode n : mRoot.getChildren()) {
            addNodeView(rootItems, n);
        }
        ScrollView scroll = new ScrollView(mContext);
        if (use2dScroll) {
            HorizontalScrollView h = new HorizontalScrollView(mContext);
            h.addView(rootItems);
            scroll.addView(h);
        } else {
            scroll.addView(rootItems);
        }
        scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return scroll;
    }

    public void addNodeView(ViewGroup container, final TreeNode n) {
        TreeNode.BaseNodeViewHolder holder = n.getViewHolder();
        if (holder == null) {
            holder = new TreeNode.BaseNodeViewHolder<Object>(mContext) {
                public View createNodeView(TreeNode node, Object value) {
                    TextView tv = new TextView(context);
                    tv.setText(String.valueOf(value));
                    return tv;
                }
            };
            n.setViewHolder(holder);
        }
        holder.setContainerStyle(containerStyle);
        holder.setTreeViewAdapter(this);
        View nodeView = holder.getView();
        if (nodeView.getParent() != null) {
            ((ViewGroup) nodeView.getParent()).removeView(nodeView);
        }
        container.addView(nodeView);
        if (mSelectionModeEnabled) {
            holder.toggleSelectionMode(true);
        }
        View row = ((ViewGroup) nodeView).getChildAt(0);
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (n.getClickListener() != null) {
                    n.getClickListener().onClick(n, n.getValue());
                } else if (nodeClickListener != null) {
                    nodeClickListener.onClick(n, n.getValue());
                }
                toggleNode(n);
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return n.getLongClickListener() != null && n.getLongClickListener().onLongClick(n, n.getValue());
            }
        });
        if (n.isExpanded()) {
            expandNode(n, false);
        }
    }

    public void toggleNode(TreeNode node) {
        if (node.isExpanded()) {
            collapseNode(node, false);
        } else {
            expandNode(node, false);
        }
    }

    private void expandNode(TreeNode node, boolean includeSubnodes) {
        if (includeSubnodes) {
            markExpanded(node);
        } else {
            node.setExpanded(true);
        }
        TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
        if (holder == null || !holder.isInitialized()) {
            return;
        }
        ViewGroup items = holder.getNodeItemsView();
        items.removeAllViews();
        holder.toggle(true);
        for (TreeNode child : node.getChildren()) {
            addNodeView(items, child);
        }
        items.setVisibility(node.isLeaf() ? View.GONE : View.VISIBLE);
        if (mUseDefaultAnimation) {
            items.setAlpha(0f);
            items.animate().alpha(1f).setDuration(200).start();
        }
    }

    private void markExpanded(TreeNode node) {
        node.setExpanded(true);
        for (TreeNode child : node.getChildren()) {
            markExpanded(child);
        }
    }

    private void collapseNode(TreeNode node, boolean includeSubnodes) {
        node.setExpanded(false);
        TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
        if (holder != null && holder.isInitialized()) {
            holder.getNodeItemsView().setVisibility(View.GONE);
            holder.toggle(false);
        }
        if (includeSubnodes) {
            for (TreeNode child : node.getChildren()) {
                collapseNode(child, true);
            }
        }
    }

    public void expandAll() {
        for (TreeNode n : mRoot.getChildren()) {
            expandNode(n, true);
        }
    }

    public void collapseAll() {
        for (TreeNode n : mRoot.getChildren()) {
            collapseNode(n, true);
        }
    }

    public void setSelectionModeEnabled(boolean selectionModeEnabled) {
        mSelectionModeEnabled = selectionModeEnabled;
        toggleSelectionMode(mRoot, selectionModeEnabled);
    }

    private void toggleSelectionMode(TreeNode parent, boolean mode) {
        for (TreeNode n : parent.getChildren()) {
            if (n.getViewHolder() != null && n.getViewHolder().isInitialized()) {
                n.getViewHolder().toggleSelectionMode(mode);
            }
            toggleSelectionMode(n, mode);
        }
    }

    public String getSaveState() {
        StringBuilder sb = new StringBuilder();
        saveExpanded(mRoot, sb);
        return sb.length() > 0 ? sb.substring(1) : "";
    }

    private void saveExpanded(TreeNode parent, StringBuilder sb) {
        for (TreeNode n : parent.getChildren()) {
            if (n.isExpanded()) {
                sb.append(';').append(n.getPath());
                saveExpanded(n, sb);
            }
        }
    }

    public void restoreState(String saveState) {
        if (TextUtils.isEmpty(saveState)) {
            return;
        }
        collapseAll();
        List<String> paths = new ArrayList<String>(Arrays.asList(saveState.split(";")));
        restoreNodeState(mRoot, paths);
    }

    private void restoreNodeState(TreeNode parent, List<String> paths) {
        for (TreeNode n : parent.getChildren()) {
            if (paths.contains(n.getPath())) {
                expandNode(n, false);
                restoreNodeState(n, paths);
            }
        }
    }
}
