/*
 * Lists chosen tags, each row showing a title and a delete icon. The icon either removes the tag
 * from the list or unchecks the tag and its matching TagView in the view list, which the caller
 * can replace through setViewList.
 */
package com.mellerex.sqwghapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.uiwidget.TagView;
import com.mellerex.uiwidget.entity.Tag;

import java.util.List;

@SuppressWarnings("rawtypes")
public class TagAdapter extends BaseAdapter {
	private List<Tag> itemList = null;
	private List<TagView> viewList = null;
	private Context context;
	class ViewHolder {
		TextView tag_content;
		ImageView tag_del_icon;
	}
	/**
	 * Holds the TagView most recently unchecked by a delete click.
	 */
	TagView valueView;
	public TagAdapter(Context context, List<Tag> it,List<TagView> viewList) {
		this.context = context;
		this.itemList = it;
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position ,View conertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = conertView;
		if(view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.com_add_tag_item, null);
			holder = new ViewHolder();
			holder.tag_content  = (TextView)view.findViewById(R.id.tag_content);
			holder.tag_del_icon = (ImageView)view.findViewById(R.id.tag_del_icon);
			view.setTag(holder);
		}else {
			holder = (ViewHolder)view.getTag();
		}
		
		final Tag value = itemList.get(position);
		holder.tag_content.setText(value.getTitle());
		
		//删除item
		holder.tag_del_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)  {
				
				// A tag with id -1, or any tag when viewList is null or empty, is removed and the
				// list redrawn. Otherwise the id is used as an index into viewList, and the tag
				// and that view are unchecked but stay in the list.
				if (value.getId() == -1 || null == viewList || viewList.size() <= 0) {
					itemList.remove(value);
					notifyDataSetChanged();
				} else {
					
					valueView =  viewList.get(value.getId());
					value.setChecked(false);
					valueView.setChecked(false);
				}
				
			}
			
		});
		return view;
	}

	/**
	 * Swaps in a new list and redraws. Delete clicks from then on act on the new list.
	 */
	public void update(List<Tag> it) {
		itemList = it;
		notifyDataSetChanged();
	}
	
	public void setViewList(List<TagView> viewList){
		this.viewList = viewList;
	}
}
