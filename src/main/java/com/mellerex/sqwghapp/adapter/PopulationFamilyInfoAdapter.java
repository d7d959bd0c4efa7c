/*
 * Shows the family members of a person in a ListView, one row per PopulationFamilyVo. Each row
 * shows the name, the relationship, and a sex label looked up in the system parameter table. New
 * rows inflate the layout resource given to the constructor, and rows are recycled through a
 * ViewHolder kept in the view's tag.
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
import com.mellerex.sqwghapp.entity.vo.PopulationFamilyVo;

import java.util.List;

/**
 * 人口家庭成员信息Adapter
 *
 */
public class PopulationFamilyInfoAdapter extends BaseAdapter {

    /**
     * Raw list whose entries getView casts to PopulationFamilyVo.
     */
    private List mFamilyInfoList = null;
    private Context mContext;
    /**
     * Layout inflated for new rows. It must contain the three popu_familyinfo_* label ids.
     */
    private int mResource;

    public PopulationFamilyInfoAdapter(Context context, int resource, List familyInfoList) {
        mContext = context;
        mFamilyInfoList = familyInfoList;
        mResource = resource;
    }

    public int getCount() {
        return mFamilyInfoList.size();
    }

    public Object getItem(int position) {
        return mFamilyInfoList.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The three labels are looked up only for a new row; a recycled row reuses the holder from
        // its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder.popu_familyinfo_name = (TextView) convertView.findViewById(R.id.popu_familyinfo_name);
            holder.popu_familyinfo_sex = (TextView) convertView.findViewById(R.id.popu_familyinfo_sex);
            holder.popu_familyinfo_relationship = (TextView) convertView.findViewById(R.id.popu_familyinfo_relationship);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PopulationFamilyVo family = (PopulationFamilyVo) mFamilyInfoList.get(position);
        holder.popu_familyinfo_name.setText(family.getName());
        // The relationship text is shown as stored, while sex goes through the parameter table
        // below.
        holder.popu_familyinfo_relationship.setText(family.getFamily_ties());
        // The sex code is mapped through the sex parameter table; when no entry is found the label
        // is cleared.
        SelectionItem sex = SysParamDao.getInstance().getParamByCode("sex", family.getSex());
        if (sex != null) {
            holder.popu_familyinfo_sex.setText(sex.getName());
        } else {
            holder.popu_familyinfo_sex.setText("");
        }

        return convertView;
    }

    public final class ViewHolder {
        TextView popu_familyinfo_name;
        TextView popu_familyinfo_sex;
        TextView popu_familyinfo_relationship;
    }
}
