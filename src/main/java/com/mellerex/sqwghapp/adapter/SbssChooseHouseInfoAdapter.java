/*
 * Shows house records as rows with a checkbox that allows one pick at a time. The four-argument
 * constructor also stores a mode string, and the mode only decides whether the grid line is
 * filled. getView builds a display name from road, doorplate number and room. It then lets a full
 * address and then a base address replace that name. A click clears the checked flag on every item
 * in the shared list, applies the clicked box's new state to its own item and redraws the list.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.SbssHouseListVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class SbssChooseHouseInfoAdapter extends BaseAdapter {
    private Context mContext;
    private List mHouseInfoList = null;
    private int mResource;
    private SharedPreferences mPreferences;
    private String mLogin_type;
    /**
     * Left null by the three-argument constructor, so the grid line is then never set.
     */
    private String mType;

    public SbssChooseHouseInfoAdapter(Context context, int resource, List houseList) {
        mContext = context;
        mHouseInfoList = houseList;
        mResource = resource;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
    }

    public SbssChooseHouseInfoAdapter(Context context, int resource, List houseList, String type) {
        mContext = context;
        mHouseInfoList = houseList;
        mResource = resource;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
        mType = type;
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder.house_name = (TextView) convertView.findViewById(R.id.house_name);
            holder.house_gridCode = (TextView) convertView.findViewById(R.id.house_gridCode);
            holder.house_type = (TextView) convertView.findViewById(R.id.house_type);
            holder.cb_scan_house = (CheckBox) convertView.findViewById(R.id.cb_scan_house);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SbssHouseListVo vo = (SbssHouseListVo) mHouseInfoList.get(position);
        // The public houseVo field lets code holding the row view reach its bound item through the
        // tag.
        holder.houseVo = vo;
        // build the address from road, doorplate number and room when no full address is present
        String mAddress = "";
        String road_name = StringUtils.isEmpty(vo.getRoad_name()) ? "" : vo.getRoad_name();
        if (!StringUtils.isEmpty(road_name)) {
            // A road name that already holds one of these three characters is used as it is, and
            // any other name gets "路" added, so "中山" becomes "中山路".
            if (vo.getRoad_name().contains("街") || vo.getRoad_name().contains("路") || vo.getRoad_name().contains("巷")) {
                mAddress += vo.getRoad_name();
            } else {
                mAddress += vo.getRoad_name() + "路";
            }
        }
        String doorplate_number = StringUtils.isEmpty(vo.getDoorplate_number()) ? "" : vo.getDoorplate_number();
        if (!StringUtils.isEmpty(doorplate_number)) {
            // "12" becomes "12号", while "12号" is kept as it is.
            if (vo.getDoorplate_number().contains("号")) {
                mAddress += vo.getDoorplate_number();
            } else {
                mAddress += vo.getDoorplate_number() + "号";
            }
        }
        String building = StringUtils.isEmpty(vo.getRoom_no()) ? "" : vo.getRoom_no();
        if (!StringUtils.isEmpty(building)) {
            // Same rule for the room: "301" becomes "301房". With all three parts the name reads
            // "中山路12号301房".
            if (vo.getRoom_no().contains("房")) {
                mAddress += vo.getRoom_no();
            } else {
                mAddress += vo.getRoom_no() + "房";
            }
        }
        // The built string is shown only when the item has no full address.
        if (!StringUtils.isEmpty(vo.getAddress())) {
            holder.house_name.setText(vo.getAddress());
        } else {
            holder.house_name.setText(mAddress);
        }
        // This runs last, so a non-empty address_base replaces both the full address and the built
        // string.
        if(!StringUtils.isEmpty(vo.getAddress_base())){
            holder.house_name.setText(vo.getAddress_base());
        }
        // Using "illegal_building".equals keeps a null mode from throwing and skips the grid line.
        if ("illegal_building".equals(mType)) {
            String mGridName = StringUtils.isEmpty(vo.getGridName()) ? "" : vo.getGridName();
            holder.house_gridCode.setText("所属网格:" + mGridName);
            holder.house_gridCode.setVisibility(View.VISIBLE);
        }

        // setChecked does not trigger the click listener, so binding leaves the other items' flags
        // alone.
        holder.cb_scan_house.setChecked(vo.isChecked());
        holder.cb_scan_house.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // single selection: clear all, then apply this item's state
                for (int i = 0; i < mHouseInfoList.size(); i++) {
                    ((SbssHouseListVo) mHouseInfoList.get(i)).setChecked(false);
                }
                ((SbssHouseListVo) mHouseInfoList.get(position)).setChecked(((CheckBox) v).isChecked());
                // Clicking the only checked row unchecks its box, so after this pass no item is
                // selected.
                notifyDataSetChanged();
            }
        });


        return convertView;
    }

    /**
     * Caches the row's views along with the item they show.
     */
    public final class ViewHolder {
        TextView house_name;
        TextView house_gridCode;
        TextView house_type;
        public CheckBox cb_scan_house;
        public SbssHouseListVo houseVo;
    }
}
