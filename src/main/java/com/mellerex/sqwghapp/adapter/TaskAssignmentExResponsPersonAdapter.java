/*
 * Adapts a list of responsible persons for reassignment into rows built from a caller-supplied
 * layout, each showing a name, a grid name and a checkbox. Each getView call inflates a fresh row
 * instead of reusing convertView, so no row keeps values from an earlier position. Row taps go to
 * the listener given to the constructor, and the row's position is stored in the row tag for that
 * listener to read.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.Task.TaskResponsPersonListVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

/**
 * 转派责任人adapter
 */
public class TaskAssignmentExResponsPersonAdapter extends BaseAdapter {

    private Context mContext = null; //上下文

    private List mResponsPersonList = null;
    private int mResource = 0;
    private View.OnClickListener mListener;


    /**
     * 列表
     * @param context
     * @param resource
     * @param list
     */
    public TaskAssignmentExResponsPersonAdapter(Context context, int resource, List list) {
        this.mContext = context;
        this.mResponsPersonList = list;
        this.mResource = resource;
    }
    /**
     * Use this constructor when row taps must be handled; the other one leaves the listener null.
     */
    public TaskAssignmentExResponsPersonAdapter(Context context, View.OnClickListener mListener, int resource, List list) {
        this.mContext = context;
        this.mResponsPersonList = list;
        this.mResource = resource;
        this.mListener = mListener;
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
        LayoutInflater inflater = LayoutInflater.from(this.mContext);
        // The layout must contain the three ids looked up below, or the setText and setClickable
        // calls fail on a null view.
        convertView = inflater.inflate(this.mResource, null);
        holder = new ViewHolder();
        holder.respons_person_name = (TextView) convertView.findViewById(R.id.respons_person_name);
        holder.respons_person_grid = (TextView) convertView.findViewById(R.id.respons_person_grid);
        holder.respons_person_checkBox = (CheckBox) convertView.findViewById(R.id.respons_person_checkbox);

        TaskResponsPersonListVo responsPerson = (TaskResponsPersonListVo) mResponsPersonList.get(position);
        holder.respons_person_name.setText(responsPerson.getName());

        // The grid name is set only when present; otherwise the freshly inflated row keeps the
        // layout's default text.
        if(!StringUtils.isEmpty(responsPerson.getGridName())){
            holder.respons_person_grid.setText(responsPerson.getGridName());
        }

        // An unclickable checkbox lets taps reach the row's click listener instead of toggling the
        // box.
        holder.respons_person_checkBox.setClickable(false);

        // The tag holds the position, so the listener can tell which item was tapped: tapping the
        // third row gives tag 2.
        convertView.setTag(position);
        convertView.setOnClickListener(mListener);

        return convertView;
    }

    public final class ViewHolder {
        TextView respons_person_name; //姓名
        TextView respons_person_grid; //网格
        CheckBox respons_person_checkBox;
    }

}
