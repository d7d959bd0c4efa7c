/*
 * Renders a tree header row with text, an icon, an expand arrow hidden on leaves, and a CheckBox.
 * The checkbox's tag is the code passed to the constructor, and its changes go to the given
 * listener. createNodeView must run first, because it assigns the fields that toggle,
 * toggleSelectionMode and getnodeSelector use.
 */
package com.mellerex.sqwghapp.ui.widget.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.TreeNode;
import com.github.johnkil.print.PrintView;

/**
 * 角标前有复选框的基布局holder类
 * 
 */
public class SelectableHeaderHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {
	
    private TextView tvValue;
    private PrintView arrowView;
    private CheckBox nodeSelector;
	private String mCode = "";
	private String mId = "";
	private CompoundButton.OnCheckedChangeListener mLis = null;

    public SelectableHeaderHolder(Context context) {
        super(context);
    }
    
    public SelectableHeaderHolder(Context context, String code,CompoundButton.OnCheckedChangeListener lis){
    	super(context);
    	mCode = code;
    	mLis = lis;
    }
    
    public SelectableHeaderHolder(Context context, String id, String code,CompoundButton.OnCheckedChangeListener lis){
    	super(context);
    	mCode = code;
    	mId = id;
    	mLis = lis;
    }
    @Override
    public View createNodeView(TreeNode node, IconTreeItemHolder.IconTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.layout_tree_selectable_header, null, false);
        tvValue = (TextView) view.findViewById(R.id.node_value);
        tvValue.setText(value.text);

        final PrintView iconView = (PrintView) view.findViewById(R.id.icon);
        iconView.setIconText(context.getResources().getString(value.icon));

        arrowView = (PrintView) view.findViewById(R.id.arrow_icon);
		if (node.isLeaf()) {
			arrowView.setVisibility(View.GONE);
		}
		
		nodeSelector = (CheckBox) view.findViewById(R.id.node_selector);
		// The tag lets one shared listener tell which node's checkbox changed, by reading the code
		// back from the CompoundButton it receives.
		nodeSelector.setTag(mCode); //记录这个节点的信息
		// Because the listener is attached before setChecked, restoring a selected node's state
		// can notify the listener during view creation.
		nodeSelector.setOnCheckedChangeListener(mLis);
		nodeSelector.setChecked(node.isSelected());

        return view;
    }

    @Override
    public void toggle(boolean active) {
        // Down arrow when expanded, right arrow when collapsed; arrowView is only assigned in
        // createNodeView.
        arrowView.setIconText(context.getResources().getString(active ? R.string.ic_keyboard_arrow_down : R.string.ic_keyboard_arrow_right));
    }
    
	@Override
	public void toggleSelectionMode(boolean editModeEnabled) {
		// Hides the checkbox outside selection mode and resyncs it with the node's stored
		// selection.
		nodeSelector.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
		nodeSelector.setChecked(mNode.isSelected());
	}

	public CheckBox getnodeSelector() {
		return nodeSelector;
	}
	
}
