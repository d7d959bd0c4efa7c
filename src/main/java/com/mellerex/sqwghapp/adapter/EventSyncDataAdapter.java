package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.event.EventDataSync;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 离线事件上传列表。状态 "0" 为上传失败，"1" 为缺少坐标，其余为待上传
 */
public class EventSyncDataAdapter extends BaseAdapter {
    private Context mContext;
    private int mResource;
    private List<EventDataSync> list;

    public EventSyncDataAdapter(Context context, int resource, List<EventDataSync> list) {
        mContext = context;
        mResource = resource;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder.name = (TextView) convertView.findViewById(R.id.list_build_name);
            holder.type = (TextView) convertView.findViewById(R.id.list_building_type);
            holder.time = (TextView) convertView.findViewById(R.id.list_building_time);
            holder.flag = (TextView) convertView.findViewById(R.id.result_flag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EventDataSync sync = list.get(position);
        holder.name.setText(sync.getName());
        holder.type.setText("sbss".equals(sync.getType()) ? "实有事件" : "事件");
        holder.time.setText(sync.getCreateTime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(sync.getCreateTime()));
        if ("0".equals(sync.getStatus())) {
            holder.flag.setText("上传失败");
            holder.flag.setBackgroundColor(Color.parseColor("#f1685c"));
        } else if ("1".equals(sync.getStatus())) {
            holder.flag.setText("缺少坐标");
            holder.flag.setBackgroundColor(Color.parseColor("#f1685c"));
        } else {
            holder.flag.setText("待上传");
            holder.flag.setBackgroundColor(Color.parseColor("#6fba3f"));
        }
        UIHelper.setWaterMarkTextBg(convertView, mContext, null);
        return convertView;
    }

    class ViewHolder {
        TextView name, type, time, flag;
    }
}
