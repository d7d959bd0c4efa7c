/*
 * Renders a leaf row with a String label and a CheckBox that writes its checked state straight
 * back to the TreeNode, so the node model follows user clicks. The bottom divider is hidden for
 * the last child.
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

/**
 * 角标前有复选框的基布局holder类
 * 
 */
public class SelectableItemHolder extends TreeNode.BaseNodeViewHolder<String> {
	
    private CheckBox nodeSelector;
    private TextView tvValue;

    public SelectableItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, String value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.layout_tree_selectable_item, null, false);
        tvValue = (TextView) view.findViewById(R.id.node_value);
        tvValue.setText(value);

        nodeSelector = (CheckBox) view.findViewById(R.id.node_selector);
        nodeSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Keeps the node's selection in step with the checkbox without any external
				// listener.
				node.setSelected(isChecked);
			}
		});
		nodeSelector.setChecked(node.isSelected());
		if(node.isLastChild()){
			// INVISIBLE rather than GONE keeps the space the line takes in the layout.
			view.findViewById(R.id.bot_line).setVisibility(View.INVISIBLE);
		}
        return view;
    }
    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
    	nodeSelector.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
    	nodeSelector.setChecked(mNode.isSelected());
    }
}
