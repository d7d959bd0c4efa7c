/*
 * Builds the tree row view for a node that carries a PlaceItem. It inflates the layout, shows the
 * place name, and sets a thumbs-up or thumbs-down icon on the PrintView.
 */
package com.mellerex.sqwghapp.ui.widget.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.TreeNode;
import com.github.johnkil.print.PrintView;

import java.util.Random;

public class PlaceHolderHolder extends TreeNode.BaseNodeViewHolder<PlaceHolderHolder.PlaceItem> {

	public PlaceHolderHolder(Context context) {
		super(context);
	}

	@Override
	public View createNodeView(TreeNode node, PlaceItem item) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.layout_tree_place_node, null, false);
		TextView placeName = (TextView) view.findViewById(R.id.place_name);
		placeName.setText(item.name);
		// A new Random is drawn on every call, so the icon does not depend on the item and can
		// change each time the row is rebuilt.
		boolean isLike = new Random().nextBoolean();
		PrintView likeView = (PrintView) view.findViewById(R.id.like);
		likeView.setIconText(context.getString(isLike ? R.string.ic_thumbs_up : R.string.ic_thumbs_down));
		return view;
	}

	@Override
	public void toggle(boolean active) {
		
	}
	
	public static class PlaceItem {
		
		public String name;
		
		public PlaceItem(String name) {
			this.name = name;
		}
	}
}
