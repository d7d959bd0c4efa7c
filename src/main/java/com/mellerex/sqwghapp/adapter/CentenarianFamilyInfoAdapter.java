/*
 * Binds a list of CentenarianVo relatives to rows of a layout given by the caller, using the
 * view-holder pattern. getView inflates a row and caches its five text views in the row's tag only
 * when no reusable row is passed in, then sets the text from the record on every call. Sex and
 * family-tie codes are turned into display names through SysParamDao.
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
import com.mellerex.sqwghapp.entity.vo.CentenarianVo;

import java.util.List;

/**
 * 亲属信息列表适配器
 */

public class CentenarianFamilyInfoAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Elements must be CentenarianVo, because getView casts each one without a check.
     */
    private List mPopuInfoList = null;
    private int mResource = 0;

    public CentenarianFamilyInfoAdapter(Context context, int resource, List popuInfoList) {
        mContext = context;
        mPopuInfoList = popuInfoList;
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
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // views are looked up once; later calls take them from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(mResource, null);

            holder.house_popuinfo_name = (TextView) convertView.findViewById(R.id.home_popuinfo_name);
            holder.house_popuinfo_sex = (TextView) convertView.findViewById(R.id.home_popuinfo_sex);
            holder.house_popuinfo_family_ties = (TextView) convertView.findViewById(R.id.home_popuinfo_family_ties);
            holder.house_popuinfo_address = (TextView) convertView.findViewById(R.id.home_popuinfo_address);
            holder.house_popuinfo_hukou = (TextView) convertView.findViewById(R.id.home_popuinfo_hukou_address);

            convertView.setTag(holder);
        } else {
            // A reused row's tag must be the ViewHolder stored above; the record itself goes on
            // the name view's tag, leaving the row's tag to the holder.
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置数据
        CentenarianVo vo = (CentenarianVo) mPopuInfoList.get(position);

        holder.house_popuinfo_name.setText(vo.getName());
        // The address column is filled from the hukou address field, not from getAddress, and the
        // hukou column from getHukou.
        holder.house_popuinfo_address.setText(vo.getHukou_address());
        holder.house_popuinfo_hukou.setText(vo.getHukou());

        // Sex and family tie codes are translated through system parameters; an unknown code
        // clears the text.
        SelectionItem sex = SysParamDao.getInstance().getParamByCode("sex", vo.getSex());

        if (sex != null) {
            holder.house_popuinfo_sex.setText(sex.getName());
        } else {
            holder.house_popuinfo_sex.setText("");
        }

        SelectionItem family = SysParamDao.getInstance().getParamByCode("family_ties", vo.getFamily_ties());

        if (family != null) {
            holder.house_popuinfo_family_ties.setText(family.getName());
        } else {
            holder.house_popuinfo_family_ties.setText("");
        }

        // 将当前对象数据添加至视图中
        holder.house_popuinfo_name.setTag(vo);
        // The record stays on the name view's tag so it can be read back from that view.
        return convertView;
    }


    /**
     * Cached text views for one row, stored as the row view's tag.
     */
    public final class ViewHolder {
        public TextView house_popuinfo_name;
        TextView house_popuinfo_sex;
        TextView house_popuinfo_family_ties;
        TextView house_popuinfo_address;
        TextView house_popuinfo_hukou;
    }

}
