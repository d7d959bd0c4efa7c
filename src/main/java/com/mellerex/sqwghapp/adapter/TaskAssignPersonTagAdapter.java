/*
 * Adapts a list of responsible-person records into tag-style items built from a shared tag layout,
 * each item showing only the person's name. Rows are recycled through a ViewHolder stored in the
 * view tag, so the name and delete-icon views are looked up only when a row is first inflated.
 * Every bind overwrites the name text, which keeps a recycled row from showing the previous
 * person.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.Task.TaskResponsPersonListVo;
import com.mellerex.uiwidget.TagView;

import java.util.List;

public class TaskAssignPersonTagAdapter extends BaseAdapter {
    private List<TaskResponsPersonListVo> itemList = null;
    private Context context;

    private View.OnClickListener mListener;
    private List<TagView> viewList = null;

    public TaskAssignPersonTagAdapter(Context context, View.OnClickListener mListener, List<TaskResponsPersonListVo> list) {
        this.context = context;
        this.itemList = list;
        this.mListener = mListener;
    }

    public TaskAssignPersonTagAdapter(Context context, List<TaskResponsPersonListVo> list) {
        this.context = context;
        this.itemList = list;
    }

    @Override
    public int getCount() {
        // The size is read straight from the list, so a null list fails on the first count.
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
        // Inflation and view lookups happen only for a new row; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.com_add_tag_item, null);
            holder = new ViewHolder();
            holder.tag_content = (TextView) convertView.findViewById(R.id.tag_content);
            holder.tag_del_icon = (ImageView) convertView.findViewById(R.id.tag_del_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TaskResponsPersonListVo task = itemList.get(position);
        holder.tag_content.setText(task.getName());

        return convertView;
    }

    class ViewHolder {
        TextView tag_content;
        ImageView tag_del_icon;
    }

    TagView valueView = null;

}
