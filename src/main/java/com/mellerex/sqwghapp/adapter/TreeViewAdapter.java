/*
 * Feeds a two-level expandable list from TreeNode entries, each holding one group object and its
 * child objects. Group and child rows share the evaluate_group_item layout, reuse it through a
 * Holder kept in the view tag, and show the object's toString(). Child rows hide the icon and
 * arrow and are indented further than groups. Callers fill the data through GetTreeNode or
 * UpdateTreeNode and clear it with RemoveAll.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	
	/**
	 * Row height in pixels for getTextView, since AbsListView.LayoutParams takes pixel sizes.
	 */
	public static final int ItemHeight = 48;
	/**
	 * Half of this value, 18, is added to the child indent.
	 */
	public static final int PaddingLeft = 36;
	/**
	 * Base left padding for child rows, supplied by the caller.
	 */
	private int myPaddingLeft = 0;
	
	List<TreeNode> treeNodes = new ArrayList<TreeNode>();
	Context parentContext;
	
	public TreeViewAdapter(Context view, int paddingLeft)
	{
		parentContext = view;
		mInflater = LayoutInflater.from(parentContext);
		myPaddingLeft = paddingLeft;
	}
	//得到子item需要关联的数据
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes into both lists, so an out-of-range group or child position throws
		// IndexOutOfBoundsException.
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	
	
	//得到子item的ID
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within their own group.
		return childPosition;
	}
	
    //设置子item的组件
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		
		
		Holder holder=null;
		if(convertView == null)
		{
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.evaluate_group_item, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.evaluate_group_item_icon);
			holder.title = (TextView)convertView.findViewById(R.id.evaluate_group_item_title);
			holder.rightArrow = (ImageView)convertView.findViewById(R.id.evaluate_group_item_arrow);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder)convertView.getTag();
		}
		
		holder.title.setText(getChild(groupPosition, childPosition).toString());
		// INVISIBLE keeps the arrow's space so child titles stay aligned, while GONE removes the
		// icon's space.
		holder.rightArrow.setVisibility(View.INVISIBLE);
		holder.icon.setVisibility(View.GONE);
		// For example, a paddingLeft of 20 gives 20 + 36 / 2 = 38 pixels of left padding.
		convertView.setPadding(myPaddingLeft + PaddingLeft / 2, 0, 0, 0);
			
		
		return convertView;
	}

	//取得用于显示给定分组的视图. 这个方法仅返回分组的视图对象
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		Holder holder = null;
		if(convertView==null)
		{
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.evaluate_group_item, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.evaluate_group_item_icon);
			holder.title = (TextView)convertView.findViewById(R.id.evaluate_group_item_title);
			holder.rightArrow = (ImageView)convertView.findViewById(R.id.evaluate_group_item_arrow);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder)convertView.getTag();
		}
		// Group rows keep the layout's padding, icon and arrow exactly as inflated.
		holder.title.setText(getGroup(groupPosition).toString());
			
		return convertView;
	}

	
	private static class Holder
	{
		public TextView title;
		public ImageView icon;
		public ImageView rightArrow;
		
	}
	/**
	 * Builds a full-width, left-aligned, vertically centred TextView that is ItemHeight pixels
	 * tall, for use as a list row.
	 */
	public static TextView getTextView(Context mContext)
	{
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ItemHeight);
		TextView textView = new TextView(mContext);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		return textView;
	}

	//得到子item的个数
	@Override
	public int getChildrenCount(int groupPosition) {
		
		return treeNodes.get(groupPosition).childs.size();
	}

	//得到分组需要关联的数据
	@Override
	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	//分组的个数
	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	//得到分组的ID
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	//如果多个分组引用相同的ID (通过getGroupId),true表示它们将被认为是相同的，false为否
	@Override
	public boolean hasStableIds() {
		return true;
	}

	//此方法必须实现为true允许onChildClick ()响应
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	// 取得所有的树树节点
	public List<TreeNode> GetTreeNode() {
		return treeNodes;
	}

	// 用新的列表替换treeNodes
	public void UpdateTreeNode(List<TreeNode> nodes) {
		// Replaces the list reference rather than copying it, and does not notify the list view,
		// so the caller has to call notifyDataSetChanged to see the new nodes.
		treeNodes = nodes;
	}
    //删除所有节点
	public void RemoveAll() {
		// Clears the current list in place, which after UpdateTreeNode is the caller's own list.
		treeNodes.clear();
	}

	// 树节点类
	public static class TreeNode {
		/**
		 * Group object shown through toString(); childs holds the child objects, which are shown
		 * the same way.
		 */
		public Object parent;
		public List<Object> childs = new ArrayList<Object>();
	}
	
}
