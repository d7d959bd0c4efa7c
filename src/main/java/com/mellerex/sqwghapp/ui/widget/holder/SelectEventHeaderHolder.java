/*
 * Renders a selectable header row for a tree node. Text and icon come from the IconTreeItem, and a
 * CheckBox carries the SelectionItem as its tag and reports changes to the listener given at
 * construction. createNodeView must run before toggle, toggleSelectionMode or getnodeSelector,
 * because it assigns the arrow and checkbox fields they use. Only nodes at level 5 or deeper can
 * be ticked by the user.
 */
package com.mellerex.sqwghapp.ui.widget.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.TreeNode;
import com.github.johnkil.print.PrintView;

public class SelectEventHeaderHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {
	
    private TextView tvValue;
    private PrintView arrowView;
    private CheckBox nodeSelector;
	/**
	 * Both stay null when the one-argument constructor is used, which leaves the checkbox with a
	 * null tag and no listener.
	 */
	private SelectionItem mSelectionItem = null;
	private CompoundButton.OnCheckedChangeListener mLis = null;

    public SelectEventHeaderHolder(Context context) {
        super(context);
    }
    
    public SelectEventHeaderHolder(Context context, SelectionItem selectionItem, CompoundButton.OnCheckedChangeListener lis){
    	super(context);
		mSelectionItem = selectionItem;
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
		nodeSelector.setTag(mSelectionItem); //记录这个节点的信息
		// The listener is attached before setChecked, so restoring a selected node's state can
		// fire it while the view is still being built.
		nodeSelector.setOnCheckedChangeListener(mLis);
		nodeSelector.setChecked(node.isSelected());
		//如果不是第五级不可被选中
		if(node.getLevel() < 5){
			nodeSelector.setClickable(false);
			nodeSelector.setEnabled(false);
		}else{
			nodeSelector.setClickable(true);
			nodeSelector.setEnabled(true);
		}

        return view;
    }

    @Override
    public void toggle(boolean active) {
        // Shows a down arrow when expanded and a right arrow when collapsed.
        arrowView.setIconText(context.getResources().getString(active ? R.string.ic_keyboard_arrow_down : R.string.ic_keyboard_arrow_right));
    }
    
	@Override
	public void toggleSelectionMode(boolean editModeEnabled) {
		nodeSelector.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
		nodeSelector.setChecked(mNode.isSelected());
	}

	public CheckBox getnodeSelector() {
		return nodeSelector;
	}
	
}
