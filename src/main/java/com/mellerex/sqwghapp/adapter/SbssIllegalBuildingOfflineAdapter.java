/*
 * Binds SbssIllegalBuidingForm objects to list rows using the same layout ids and ViewHolder
 * pattern as SbssIllegalBuildingAdapter. The owner, address and illegal area are shown as stored,
 * and the two codes are resolved through SysParamDao. The creation time is a date object formatted
 * through DateUtils instead of a stored string.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssIllegalBuidingForm;
import com.mellerex.sqwghapp.utils.DateUtils;

import java.util.List;

public class SbssIllegalBuildingOfflineAdapter extends BaseAdapter {

    private Context mContext;

    private int mResource;

    /**
     * Held by reference from the caller, so changes appear after notifyDataSetChanged.
     */
    private List<SbssIllegalBuidingForm> list;

    public SbssIllegalBuildingOfflineAdapter(Context context, int resource, List<SbssIllegalBuidingForm> list) {
        this.mContext = context;
        this.mResource = resource;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow slots rather than records.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its six text views cached in the tag; a reused row reads the
        // cached holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.mContext).inflate(this.mResource, null);
            holder.building_address = (TextView) convertView.findViewById(R.id.list_building_address);
            holder.building_status = (TextView) convertView.findViewById(R.id.list_building_status);
            holder.building_exist_state = (TextView) convertView.findViewById(R.id.list_building_exist_state);
            holder.building_illegal_area = (TextView) convertView.findViewById(R.id.list_building_illegal_area);
            holder.building_property_owner = (TextView) convertView.findViewById(R.id.list_building_property_owner);
            holder.building_time = (TextView) convertView.findViewById(R.id.list_building_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // On an empty list or a null form the row is returned without binding any field.
        if (this.list.size() == 0) {
            return convertView;
        }
        SbssIllegalBuidingForm vo = this.list.get(position);

        if (vo == null) {
            return convertView;
        }

        holder.building_property_owner.setText(vo.getProperty_owner());
        holder.building_address.setText(vo.getAddress());
        // Codes are resolved through SysParamDao; an unknown code clears the text on a
        // recycled row.
        SelectionItem sip = SysParamDao.getInstance().getParamByCode("illegal_exist_state", vo.getExist_state());
        if (sip != null) {
            holder.building_exist_state.setText(sip.getName());
        } else {
            holder.building_exist_state.setText("");
        }
        sip = SysParamDao.getInstance().getParamByCode("illegal_status", vo.getIllegal_status());
        if (sip != null) {
            holder.building_status.setText(sip.getName());
        } else {
            holder.building_status.setText("");
        }
        // A null creation time clears the field so a reused row does not keep another form's date;
        // otherwise DateUtils turns the date into display text.
        if (vo.getCreateTime() != null) {
            holder.building_time.setText(DateUtils.convertDatetoString(vo.getCreateTime()));
        } else {
            holder.building_time.setText("");
        }
        holder.building_illegal_area.setText(vo.getIllegal_area());
        // The watermark background is applied on every bind, before the row is returned.
        UIHelper.setWaterMarkTextBg(convertView, mContext, null);
        return convertView;
    }

    class ViewHolder {
        TextView building_property_owner;
        TextView building_address;
        TextView building_exist_state;
        TextView building_time;
        TextView building_illegal_area;
        TextView building_status;
    }
}
