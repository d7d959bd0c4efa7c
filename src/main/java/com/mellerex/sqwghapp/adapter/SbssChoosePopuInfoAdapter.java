/*
 * Shows population records as rows with a checkbox that allows one pick at a time. Each row shows
 * the person's name, the ID number passed through UIHelper.checkPasswordVis, and a label saying
 * whether the record carries a house id. A click clears the checked flag on every item in the
 * shared list, sets the clicked item to the box's new state and redraws the list, so at most one
 * person stays checked.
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
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.vo.SbssPopulationVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class SbssChoosePopuInfoAdapter extends BaseAdapter {
    private Context mContext;
    private List mPopuInfoList = null;
    private int mResource;

    public SbssChoosePopuInfoAdapter(Context context, int resource, List popuList) {
        mContext = context;
        mPopuInfoList = popuList;
        mResource = resource;
    }

    @Override
    public int getCount() {
        return mPopuInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPopuInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder.popu_name = (TextView) convertView.findViewById(R.id.popu_name);
            holder.popu_id_number = (TextView) convertView.findViewById(R.id.popu_id_number);
            holder.popu_is_related_house = (TextView) convertView.findViewById(R.id.popu_is_related_house);
            holder.cb_scan_house = (CheckBox) convertView.findViewById(R.id.cb_scan_house);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every entry must be a SbssPopulationVo, or this cast throws ClassCastException.
        SbssPopulationVo vo = (SbssPopulationVo) mPopuInfoList.get(position);
        // Storing the item in the holder lets code holding the row view reach the person it shows.
        holder.population = vo;
        holder.popu_name.setText(vo.getName());
        // The ID number is shown as UIHelper.checkPasswordVis returns it, not in its raw form.
        holder.popu_id_number.setText(UIHelper.checkPasswordVis(vo.getId_number()));
        // The label depends only on whether house_id is empty; an empty id gives the
        // no-linked-house text.
        if (StringUtils.isEmpty(vo.getHouse_id())) {
            holder.popu_is_related_house.setText("未有关联房屋");
        } else {
            holder.popu_is_related_house.setText("已有关联房屋");
        }
        // Setting the box from the item's flag does not fire the click listener.
        holder.cb_scan_house.setChecked(vo.isChecked());
        holder.cb_scan_house.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // single selection: clear all, then apply this item's state
                for (int i = 0; i < mPopuInfoList.size(); i++) {
                    ((SbssPopulationVo) mPopuInfoList.get(i)).setChecked(false);
                }
                ((SbssPopulationVo) mPopuInfoList.get(position)).setChecked(((CheckBox) v).isChecked());
                // Redraws the list so the boxes on other rows show their cleared flags.
                notifyDataSetChanged();
            }
        });


        return convertView;
    }

    /**
     * Caches the row's views and the person bound to them.
     */
    public final class ViewHolder {
        TextView popu_name;
        TextView popu_id_number;
        TextView popu_is_related_house;
        public CheckBox cb_scan_house;
        public SbssPopulationVo population;
    }
}
