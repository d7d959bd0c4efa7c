package com.mellerex.sqwghapp.ui.widget.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.johnkil.print.PrintView;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.TreeNode;

/**
 * 带图标和展开箭头的树节点holder，节点值为 IconTreeItem
 */
public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {

    private PrintView arrowView;

    public IconTreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_tree_selectable_header, null, false);
        ((TextView) view.findViewById(R.id.node_value)).setText(value.text);
        ((PrintView) view.findViewById(R.id.icon)).setIconText(context.getResources().getString(value.icon));
        view.findViewById(R.id.node_selector).setVisibility(View.GONE);
        arrowView = (PrintView) view.findViewById(R.id.arrow_icon);
        if (node.isLeaf()) {
            arrowView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void toggle(boolean active) {
        arrowView.setIconText(context.getResources().getString(active ? R.string.ic_keyboard_arrow_down : R.string.ic_keyboard_arrow_right));
    }

    public static class IconTreeItem {
        public int icon;
        public String text;
        public String id;
        public String code;

        public IconTreeItem(int icon, String text, String code) {
            this.icon = icon;
            this.text = text;
            this.code = code;
        }

        public IconTreeItem(int icon, String id, String text, String code) {
            this(icon, text, code);
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }
    }
}
