/*
 * Shows persons in a ListView, with the name, ID number and address of each Population. New rows
 * inflate the layout given to the constructor, and rows are recycled through a ViewHolder in the
 * view's tag. getView also stores the bound Population in the tag of the name label. Code that
 * holds a row view can recover the record from there.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.foundation.Population;

import java.util.List;

/**
 * 人口Adapter
 *
 */
public class PopulationInfoAdapter extends BaseAdapter {

    /**
     * Raw list whose entries getView casts to Population.
     */
    private List mPopuInfoList = null;
    private Context mContext;
    /**
     * Layout inflated for new rows. It must contain the population_name, population_id_num and
     * population_address ids.
     */
    private int mResource;

    public PopulationInfoAdapter(Context context, int resource, List populationList) {
        mContext = context;
        mPopuInfoList = populationList;
        mResource = resource;
    }
    
    public int getCount() {
        return mPopuInfoList.size();
    }

    public Object getItem(int position) {
        return mPopuInfoList.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The labels are looked up only for a new row; a recycled row reuses the holder from its
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder.population_name = (TextView) convertView.findViewById(R.id.population_name);
            holder.population_id_num = (TextView) convertView.findViewById(R.id.population_id_num);
            holder.population_address = (TextView) convertView.findViewById(R.id.population_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The record is fetched by position and its three fields are set as stored. The row view's
        // own tag is taken by the holder, so the record goes on the name label instead.
        final Population population = (Population) mPopuInfoList.get(position);
        holder.population_name.setText(population.getName());
        holder.population_id_num.setText(population.getID_number());
        holder.population_address.setText(population.getAddress());
        //将人口信息对象存储
        holder.population_name.setTag(population);

        return convertView;
    }

    public final class ViewHolder {
        /**
         * Public, unlike the other two labels, so code outside this class can reach it through the
         * holder.
         */
        public TextView population_name;
        TextView population_id_num;
        TextView population_address;

    }
}
