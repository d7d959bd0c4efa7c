/*
 * Shows CityNode entries in a RecyclerView, one item_city_view row per node displaying its
 * detailName, and passes taps to an optional ItemClick callback. Each holder records the position
 * it was last bound to. Its click listener reads listData at that position, so the callback
 * receives the node the row currently shows.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.CityNode;

import java.util.ArrayList;
import java.util.List;

public class CountyAdapter extends RecyclerView.Adapter<CountyAdapter.CountyHolder> {
    private Context mContext;
    private List<CityNode> listData = new ArrayList<>();

    public CountyAdapter(Context context, List<CityNode> data) {
        this.mContext = context;
        // The caller's list object is kept as is, replacing the empty default list, so changes the
        // caller makes to it are what getItemCount and binding see.
        this.listData = data;
    }

    private ItemClick mItemClick;

    public void setItemClick(ItemClick itemClick) {
        this.mItemClick = itemClick;
    }

    public interface ItemClick {
        void itemClick(CityNode cityNode);
    }

    @Override
    public CountyAdapter.CountyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params
        // while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_city_view, parent, false);
        return new CountyHolder(view);
    }

    @Override
    public void onBindViewHolder(CountyAdapter.CountyHolder holder, int position) {
        holder.bind(position, listData.get(position));
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public class CountyHolder extends RecyclerView.ViewHolder {

        TextView tv_city;
        int position;

        public CountyHolder(View itemView) {
            super(itemView);
            tv_city = (TextView) itemView.findViewById(R.id.tv_city);
            // The listener is created once per holder and reads the position field at tap time, so
            // it follows whatever the holder was last bound to. Taps before setItemClick are
            // ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClick != null) {
                        mItemClick.itemClick(listData.get(position));
                    }
                }
            });
        }

        public void bind(int position, CityNode bean) {
            // Updated on every bind because RecyclerView reuses holders for different positions.
            this.position = position;
            tv_city.setText(bean.detailName);
        }
    }

}
