package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.widget.holder.RentalPatrolTroubleViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 出租屋巡查隐患多选列表，勾选状态按行号保存在 isSelected 中
 */
public class RentalPatrolTroubleAdapter extends BaseAdapter {

    private Context mContext;
    private List<SelectionItem> mList;
    private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    public RentalPatrolTroubleAdapter(Context context, List<SelectionItem> list) {
        mContext = context;
        mList = list;
        for (int i = 0; list != null && i < list.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RentalPatrolTroubleViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            holder = new RentalPatrolTroubleViewHolder();
            holder.cb = new CheckBox(mContext);
            holder.cb.setClickable(false);
            holder.cb.setFocusable(false);
            holder.tv = new TextView(mContext);
            row.addView(holder.cb);
            row.addView(holder.tv);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (RentalPatrolTroubleViewHolder) convertView.getTag();
        }
        holder.tv.setText(mList.get(position).getName());
        Boolean checked = isSelected.get(position);
        holder.cb.setChecked(checked != null && checked);
        return convertView;
    }
}
