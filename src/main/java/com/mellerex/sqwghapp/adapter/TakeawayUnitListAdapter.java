/*
 * Binds a list of takeaway unit records to rows of a fixed layout, showing name, contact number,
 * address, order count and a concern-degree label. getView inflates a row only when no recycled
 * view is passed in, and caches the row's text views in a ViewHolder kept as the view tag so later
 * calls skip the lookups. Every field is rewritten on each bind, which keeps values from an
 * earlier position out of a recycled row. The concern label's text comes from the system parameter
 * store, while its background is picked from the raw code.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.TakeawayUnitListVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class TakeawayUnitListAdapter extends BaseAdapter {

    private static final String HANDLE_SITUATION_RELEASE = "01"; // 释放
    private static final String HANDLE_SITUATION_TAKE_BACK = "02"; // 收回
    private static final String HANDLE_SITUATION_TAKE_OTHER = "03"; // 转他人

    private static final String REASSURE = "reassure"; //放心
    private static final String GENERAL = "general"; //一般
    private static final String EMPHASES = "emphases"; //重点
    private static final String OTHERS = "others"; //其他

    /**
     * Used only to get a LayoutInflater when a new row is built.
     */
    private Context mContext = null; //上下文

    /**
     * Held by reference, not copied; getView casts every element to TakeawayUnitListVo, so an
     * element of any other type fails there with a ClassCastException.
     */
    private List mTakeawayUnitList = null;
    private int mResource = 0;

    /**
     * 列表
     *
     * @param context
     * @param list
     */
    public TakeawayUnitListAdapter(Context context, List list) {
        this.mContext = context;
        this.mTakeawayUnitList = list;
    }

    @Override
    public int getCount() {
        // Reads the list size on each call, so a null list passed to the constructor fails here.
        return mTakeawayUnitList.size();
    }

    @Override
    public Object getItem(int i) {
        return mTakeawayUnitList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position: item 3 has id 3.
        return i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its five
        // text views are cached in a holder stored as the view tag; otherwise the holder is taken
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(this.mContext);
            // With a null parent, the root's layout attributes are not applied against the list.
            convertView = inflater.inflate(R.layout.com_list_takeaway_unit_inq, null);
            holder.takeaway_unit_name = (TextView) convertView.findViewById(R.id.takeaway_unit_name);
            holder.takeaway_unit_concern_degree = (TextView) convertView.findViewById(R.id.takeaway_unit_concern_degree);
            holder.takeaway_unit_contact_number = (TextView) convertView.findViewById(R.id.takeaway_unit_contact_number);
            holder.takeaway_unit_address = (TextView) convertView.findViewById(R.id.takeaway_unit_address);
            holder.takeaway_unit_num = (TextView) convertView.findViewById(R.id.takeaway_unit_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        TakeawayUnitListVo takeawayUnit = (TakeawayUnitListVo) mTakeawayUnitList.get(position);
        // Null or empty strings are written as "", which also clears text left from the row's
        // previous position.
        holder.takeaway_unit_name.setText(StringUtils.isEmpty(takeawayUnit.getName()) ? "" : takeawayUnit.getName());
        holder.takeaway_unit_contact_number.setText(StringUtils.isEmpty(takeawayUnit.getUnit_contact()) ? "" : takeawayUnit.getUnit_contact());
        holder.takeaway_unit_address.setText(StringUtils.isEmpty(takeawayUnit.getUnit_address()) ? "" : takeawayUnit.getUnit_address());
        // A negative order count leaves the field empty.
        if (takeawayUnit.getNumber_of_orders() >= 0) {
            // Zero is shown as "0"; a count of 12 becomes the text "12".
            holder.takeaway_unit_num.setText(takeawayUnit.getNumber_of_orders() + "");
        } else {
            holder.takeaway_unit_num.setText("");
        }
        // With an empty attention degree, the concern label is left with no text and no background.
        holder.takeaway_unit_concern_degree.setText("");
        // Resource id 0 removes any background set for an earlier position.
        holder.takeaway_unit_concern_degree.setBackgroundResource(0);
        if (!StringUtils.isEmpty(takeawayUnit.getAttention_degree())) {
            // The label text comes from the "attention_degree" system parameters; a code with no
            // matching parameter leaves the text empty.
            SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode("attention_degree", takeawayUnit.getAttention_degree());
            if (selectionItem != null) {
                holder.takeaway_unit_concern_degree.setText(selectionItem.getName());
            }

            // Background choice compares the raw code with the four constants, case-sensitively;
            // any other code leaves no background.
            if (takeawayUnit.getAttention_degree().equals(REASSURE)) {
                holder.takeaway_unit_concern_degree.setBackgroundResource(R.drawable.frag_icon_bg);
            } else if (takeawayUnit.getAttention_degree().equals(GENERAL)) {
                holder.takeaway_unit_concern_degree.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_normal);
            } else if (takeawayUnit.getAttention_degree().equals(EMPHASES)) {
                holder.takeaway_unit_concern_degree.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);
            } else if (takeawayUnit.getAttention_degree().equals(OTHERS)) {
                holder.takeaway_unit_concern_degree.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_other);
            }

        }
        return convertView;
    }

    public final class ViewHolder {
        TextView takeaway_unit_name;
        TextView takeaway_unit_concern_degree;
        TextView takeaway_unit_contact_number;
        TextView takeaway_unit_address;
        TextView takeaway_unit_num;
    }
}
