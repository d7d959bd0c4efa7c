/*
 * Shows doorplate records as rows with a checkbox that allows one pick at a time. The constructor
 * reads the login type from the default shared preferences once. getView fills each row with the
 * grid name, an address and an optional type label, then sets the checkbox from the item's checked
 * flag. A click writes the selection back into the checked flags of the items in the list passed
 * to the constructor, so the caller can read the choice from those same objects.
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
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.SbssDoorplateVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class SbssChooseDoorplateAdapter extends BaseAdapter {
    private Context mContext;
    private List mList = null;
    private int mResource;
    private SharedPreferences mPreferences;
    private String mLogin_type;

    public SbssChooseDoorplateAdapter(Context context, int resource, List data) {
        mContext = context;
        mList = data;
        mResource = resource;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Read only once, so a later change to the preference has no effect on this adapter; a
        // missing value gives an empty string, which takes the offline address branch.
        mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
    }

    @Override
    public int getCount() {
        // No null guard, so the list passed to the constructor must not be null.
        return mList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder.house_name = (TextView) convertView.findViewById(R.id.house_name);
            holder.house_gridCode = (TextView) convertView.findViewById(R.id.house_gridCode);
            holder.house_type = (TextView) convertView.findViewById(R.id.house_type);
            holder.cb_scan_house = (CheckBox) convertView.findViewById(R.id.cb_scan_house);

            // The holder rides on the row's tag, so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every entry must be a SbssDoorplateVo, or this cast throws ClassCastException.
        final SbssDoorplateVo vo = (SbssDoorplateVo) mList.get(position);
        String mGridName = StringUtils.isEmpty(vo.getGridName()) ? "" : vo.getGridName();
        holder.house_gridCode.setText("所属网格:" + mGridName);
        holder.house_gridCode.setVisibility(View.VISIBLE);
        // Online logins show address_base and other logins show address, with an empty field
        // giving empty text.
        if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
            String address_base = StringUtils.isEmpty(vo.getAddress_base()) ? "" : vo.getAddress_base();
            holder.house_name.setText(address_base);
        } else {
            String mAddress = StringUtils.isEmpty(vo.getAddress()) ? "" : vo.getAddress();
            holder.house_name.setText(mAddress);
        }
        // The type label is hidden first and only made visible here, so a recycled row does not
        // keep an earlier item's type when this item has no type or no matching code.
        holder.house_type.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(vo.getType())) {
            SelectionItem item = SysParamDao.getInstance().getParamByCode("doorplate_type", vo.getType());
            if (item != null) {
                holder.house_type.setVisibility(View.VISIBLE);
                holder.house_type.setText("门牌类型：" + item.getName());
            }
        }
        // setChecked does not fire the OnClickListener, so binding a row never changes the
        // selection.
        holder.cb_scan_house.setChecked(vo.isChecked());
        holder.cb_scan_house.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // single selection: clear all, then apply this item's state
                for (int i = 0; i < mList.size(); i++) {
                    ((SbssDoorplateVo) mList.get(i)).setChecked(false);
                }
                ((SbssDoorplateVo) mList.get(position)).setChecked(((CheckBox) v).isChecked());
                // Redraws every visible row so that boxes on other rows show their cleared flags;
                // clicking the checked row again leaves no item selected.
                notifyDataSetChanged();
            }
        });


        return convertView;
    }

    /**
     * Caches the row's views for reuse.
     */
    public final class ViewHolder {
        TextView house_name;
        TextView house_gridCode;
        TextView house_type;
        public CheckBox cb_scan_house;
    }
}
