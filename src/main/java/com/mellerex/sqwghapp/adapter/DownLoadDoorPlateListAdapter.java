/*
 * Lists SbssDoorplateVo entries as rows built from the layout resource passed in. Each row shows
 * the door plate's base address and a checkbox that mirrors the entry's check flag. The holder
 * stored in the view tag caches the views and also holds the door plate bound to the row, so code
 * that receives the row view can reach both.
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
import com.mellerex.sqwghapp.entity.vo.SbssDoorplateVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class DownLoadDoorPlateListAdapter extends BaseAdapter {
    private static final String RH = "rh";
    private static final String AH = "ah";
    private static final String GH = "gh";
    private static final String KS = "ks";
    private Context mContext;
    private int mResource;
    private List<SbssDoorplateVo> mHouseInfoList;

    public DownLoadDoorPlateListAdapter(Context context, int resource, List<SbssDoorplateVo> house) {
        mContext = context;
        mHouseInfoList = house;
        mResource = resource;
    }

    @Override
    public int getCount() {
        return mHouseInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHouseInfoList.get(position);
    }

    @Override
    public long getItemId(int positions) {
        return positions;
    }

    @Override
    public View getView(final int positions, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(mResource, null);
            holder.building_houseinfo_unitcode = (TextView) view.findViewById(R.id.building_houseinfo_unitcode);
            holder.cb_scan_house = (CheckBox) view.findViewById(R.id.cb_scan_house);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // The holder's house is updated on every bind so that it always matches the door plate the
        // row currently displays.
        SbssDoorplateVo t = mHouseInfoList.get(positions);
        holder.house = t;
        // Defaults to "", so a null or empty base address clears the text instead of leaving the
        // previous row's address.
        String address = "";
        if (!StringUtils.isEmpty(t.getAddress_base())) {
            address = t.getAddress_base();
        }
        holder.building_houseinfo_unitcode.setText(address);
        // Setting both checked and unchecked states keeps a recycled row from showing the prior
        // entry's check mark.
        if (mHouseInfoList.get(positions).is_Check()) {
            holder.cb_scan_house.setChecked(true);
        } else {
            holder.cb_scan_house.setChecked(false);
        }
        return view;
    }

    /**
     * Public CheckBox and house fields let code that holds only the row view read the row's door
     * plate and checkbox.
     */
    public final class ViewHolder {
        TextView building_houseinfo_unitcode;
        public CheckBox cb_scan_house;
        public SbssDoorplateVo house;

    }
}
