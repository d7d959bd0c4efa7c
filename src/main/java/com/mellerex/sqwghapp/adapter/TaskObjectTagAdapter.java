package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.Task.TaskObjectCommonListVo;
import com.mellerex.uiwidget.TagView;

import java.util.List;

/**
 * Shows each task object as a tag; the name is bound, and the delete icon uses the listener
 * passed in, if any.
 */
public class TaskObjectTagAdapter extends BaseAdapter {
    private List<TaskObjectCommonListVo> itemList = null;
    private Context context;

    private View.OnClickListener mListener;
    private List<TagView> viewList = null;

    /**
     * The listener is attached to each item's delete icon, whose tag holds the item position.
     */
    public TaskObjectTagAdapter(Context context, View.OnClickListener mListener, List<TaskObjectCommonListVo> list) {
        this.context = context;
        this.itemList = list;
        this.mListener = mListener;
    }

    public TaskObjectTagAdapter(Context context, List<TaskObjectCommonListVo> list) {
        this.context = context;
        this.itemList = list;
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

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        // The inflated tag item is reused through the holder; the list must be non-null and hold
        // only TaskObjectCommonListVo items.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.com_add_tag_item, null);
            holder = new ViewHolder();
            holder.tag_content = (TextView) convertView.findViewById(R.id.tag_content);
            holder.tag_del_icon = (ImageView) convertView.findViewById(R.id.tag_del_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TaskObjectCommonListVo task = itemList.get(position);
        holder.tag_content.setText(task.getName());
        // Without a listener the icon stays unclickable, so a tap falls through to the grid's
        // item click, which is where TaskObjectFrag removes the tag.
        if (mListener != null) {
            holder.tag_del_icon.setTag(position);
            holder.tag_del_icon.setOnClickListener(mListener);
        }

        return convertView;
    }



    class ViewHolder {
        TextView tag_content;
        ImageView tag_del_icon;
    }

    TagView valueView = null;



}
