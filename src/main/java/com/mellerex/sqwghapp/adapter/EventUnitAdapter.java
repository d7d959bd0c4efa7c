package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.EventReferDao;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.utils.Utility;

import java.util.List;

/**
 * 事件关联单位 adapter
 */
public class EventUnitAdapter extends BaseAdapter {

    private Context mContext;
    private int mResource;
    private List<SbssUnitListVo> list;
    private ListView listView;
    /** "detail" 隐藏删除行，"edit" 删除时同时删除本地关联记录 */
    private String enterFlag;

    public EventUnitAdapter(Context context, int resource, List<SbssUnitListVo> list, ListView listView, String enterFlag) {
        this.mContext = context;
        this.mResource = resource;
        this.list = list;
        this.listView = listView;
        this.enterFlag = enterFlag;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder.name = (TextView) convertView.findViewById(R.id.com_list_event_popu_name);
            holder.address = (TextView) convertView.findViewById(R.id.com_list_event_popu_id_number);
            holder.address_txt = (TextView) convertView.findViewById(R.id.com_list_event_popu_id_number_txt);
            holder.event_lin = (LinearLayout) convertView.findViewById(R.id.event);
            holder.remove = (ImageView) convertView.findViewById(R.id.list_event_popu_remove);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SbssUnitListVo vo = list.get(position);
        holder.name.setText(vo.getName());
        holder.address_txt.setText("地址：");
        holder.address.setText(vo.getAddress() == null ? "" : vo.getAddress());
        holder.event_lin.setVisibility("detail".equals(enterFlag) ? View.GONE : View.VISIBLE);
        holder.remove.setTag(vo);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SbssUnitListVo vo = (SbssUnitListVo) v.getTag();
                if ("edit".equals(enterFlag)) {
                    EventReferDao.getInstance().delById(EventReferDao.getInstance().getIdByObjectId(vo.getId()));
                }
                list.remove(vo);
                notifyDataSetChanged();
                new Utility().setListViewHeightBasedOnChildren(listView);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView name, address, address_txt;
        LinearLayout event_lin;
        ImageView remove;
    }
}
