/*
 * Adapts a list of responsible persons into rows of a caller-supplied layout, showing each
 * person's name and a line that joins organisation and position. Rows are recycled: a new row is
 * inflated only when convertView is null, and its two text views are cached in a ViewHolder stored
 * as the view tag. Both fields are rewritten on every bind, so recycled rows show only the current
 * person.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.Task.TaskResponsPersonListVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

/**
 * 选择责任人adapter
 */
public class TaskAssignmentResponsPersonAdapter extends BaseAdapter {

    private Context mContext = null; //上下文

    private List mResponsPersonList = null;
    private int mResource = 0;

    /**
     * 责任人列表
     * @param context
     * @param resource
     * @param list
     */
    public TaskAssignmentResponsPersonAdapter(Context context, int resource, List list) {
        this.mContext = context;
        this.mResponsPersonList = list;
        // The resource must contain the two text view ids read in getView.
        this.mResource = resource;
    }

    @Override
    public int getCount() {
        return mResponsPersonList.size();
    }

    @Override
    public Object getItem(int i) {
        return mResponsPersonList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(this.mContext);
            convertView = inflater.inflate(this.mResource, null);
            holder.respons_person_name = (TextView) convertView.findViewById(R.id.respons_person_name);
            holder.respons_person_user_zw = (TextView) convertView.findViewById(R.id.respons_person_user_zw);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Elements are cast to TaskResponsPersonListVo, so the list must hold only that type.
        TaskResponsPersonListVo responsPerson = (TaskResponsPersonListVo) mResponsPersonList.get(position);
        // An empty name clears the name shown in the recycled row.
        if(!StringUtils.isEmpty(responsPerson.getName())){
            holder.respons_person_name.setText(responsPerson.getName());
        } else {
            holder.respons_person_name.setText("");
        }
        // Organisation name and position are joined with no separator, and whichever is empty is
        // skipped: organisation "Office" with position "Head" gives "OfficeHead", and two empty
        // values give "", which clears the recycled field.
        String str_user_zw = "";
        if (!StringUtils.isEmpty(responsPerson.getOrgName())) {
            str_user_zw = str_user_zw + responsPerson.getOrgName();
        }
        if (!StringUtils.isEmpty(responsPerson.getUser_zw())) {
            str_user_zw = str_user_zw + responsPerson.getUser_zw();
        }
        holder.respons_person_user_zw.setText(str_user_zw);


        return convertView;
    }

    public final class ViewHolder {
        TextView respons_person_name; //责任人姓名
        TextView respons_person_user_zw;
    }

}
