/*
 * Feeds a ListView with per-person light status statistics. Each row shows a grid name, a user
 * name and four counts taken from a PersonSupstateionListVo. Rows are recycled through a
 * ViewHolder stored in the view's tag. The list given to the constructor is read directly on every
 * call, so changes to it show up after notifyDataSetChanged.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.PersonSupstateionListVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

/**
 * 个人亮灯情况Adapter
 *
 */

public class PersonSupstateAdapter extends BaseAdapter{

    /**
     * Raw list whose entries getView casts to PersonSupstateionListVo; another element type fails
     * when its row is bound.
     */
    private List mInspectionWorkloadList = null;
    private Context mContext;
    private int mResource;

    public PersonSupstateAdapter(Context context, int resource, List inspectionWorkloadList) {
        mContext = context;
        mInspectionWorkloadList = inspectionWorkloadList;
        mResource = resource;
    }
    /**
     * mResource stays zero here, and getView inflates a fixed layout regardless of which
     * constructor was used.
     */
    public PersonSupstateAdapter(Context context, List inspectionWorkloadList) {
        mContext = context;
        mInspectionWorkloadList = inspectionWorkloadList;
    }
    
    @Override
    public int getCount() {
        // Throws NullPointerException if the constructor received a null list.
        return mInspectionWorkloadList.size();
    }

    @Override
    public Object getItem(int position) {
        return mInspectionWorkloadList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The six labels are looked up only when a new row is inflated. A recycled row returns its
        // holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.com_person_supstate_list_item, null);
            holder.person_supstate_grid = (TextView) convertView.findViewById(R.id.person_supstate_item_grid);
            holder.person_supstate_username = (TextView) convertView.findViewById(R.id.person_supstate_item_username);
            holder.person_supstate_show_card_count = (TextView) convertView.findViewById(R.id.person_supstate_item_show_card_count);
            holder.person_supstate_yb_count = (TextView) convertView.findViewById(R.id.person_supstate_item_yb_count);
            holder.person_supstate_yellow_card_count = (TextView) convertView.findViewById(R.id.person_supstate_item_yellow_card_count);
            holder.person_supstate_red_card_count = (TextView) convertView.findViewById(R.id.person_supstate_item_red_card_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PersonSupstateionListVo workload = (PersonSupstateionListVo) mInspectionWorkloadList.get(position);
        // An empty grid name or user name becomes an empty string before setText, and the same
        // holds for the user name on the next line.
        holder.person_supstate_grid.setText(StringUtils.isEmpty(workload.getWanggename())?"":workload.getWanggename());
        holder.person_supstate_username.setText(StringUtils.isEmpty(workload.getUserName())?"":workload.getUserName());
        // Each count is turned into text by concatenating it with an empty string, so a count of 3
        // shows as "3". The yb_count label is filled from getComplete_event.
        holder.person_supstate_show_card_count.setText(workload.getTotal_supstate()+"");
        holder.person_supstate_yb_count.setText(workload.getComplete_event()+"");
        holder.person_supstate_yellow_card_count.setText(workload.getYellow_supstate()+"");
        holder.person_supstate_red_card_count.setText(workload.getRed_supstate()+"");
        
        return convertView;
    }
    public final class ViewHolder {
        TextView person_supstate_grid;
        TextView person_supstate_username;
        TextView person_supstate_show_card_count;
        TextView person_supstate_yb_count;
        TextView person_supstate_yellow_card_count;
        TextView person_supstate_red_card_count;
    }

}
