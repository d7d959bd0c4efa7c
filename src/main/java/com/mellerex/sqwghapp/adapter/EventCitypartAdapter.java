/*
 * Binds a list of EventChooseCitypartVo records to rows inflated from a layout the caller
 * supplies, showing each record's category name and address, and lets the user remove a row with
 * its delete image. The adapter keeps the list object it was given, so a removal changes that same
 * list; it then refreshes itself and passes the held ListView to Utility. An enterFlag of "detail"
 * hides each row's event section, and "edit" also deletes the matching local EventReferDao record
 * when a row is removed.
 */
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
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.EventReferDao;
import com.mellerex.sqwghapp.entity.vo.EventChooseCitypartVo;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

/**
 * 片区 adapter
 * 
 */
public class EventCitypartAdapter extends BaseAdapter {

    /**
     * Context used to inflate rows; mResource is the layout id inflated for each new row.
     */
    private Context mContext;
    private int mResource;
    private List<EventChooseCitypartVo> list = null;
    /**
     * Used only after a removal, when it is passed to Utility.setListViewHeightBasedOnChildren.
     */
    private ListView listView;


    /**
     * Only the values "detail" and "edit" change behaviour; null or empty acts like neither.
     */
    private String enterFlag;

    /**
     * Leaves enterFlag null, so rows show the event section and a removal touches only the list.
     */
    public EventCitypartAdapter(Context context, int resource, List<EventChooseCitypartVo> list,
            ListView listView) {
        this.mContext = context;
        this.mResource = resource;
        this.list = list;
        this.listView = listView;
    }

    public EventCitypartAdapter(Context context, int resource, List<EventChooseCitypartVo> list,
            ListView listView, String enterFlag) {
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
        View view;
        // A fresh row is inflated with a null parent and its views are cached in a ViewHolder
        // stored as the row's tag; a recycled row reuses the cached views.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(this.mContext).inflate(this.mResource, null);
            holder.popu_name =
                    (TextView) view.findViewById(R.id.com_list_event_popu_name);
            holder.popu_sex =
                    (TextView) view.findViewById(R.id.com_list_event_popu_sex);
            holder.popu_id_number =
                    (TextView) view.findViewById(R.id.com_list_event_popu_id_number);
            holder.popu_id_number_txt =
                    (TextView) view.findViewById(R.id.com_list_event_popu_id_number_txt);
            holder.event_lin =
                    (LinearLayout) view.findViewById(R.id.event);
            holder.popu_remove =
                    (ImageView) view.findViewById(R.id.list_event_popu_remove);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final EventChooseCitypartVo vo = list.get(position);
        holder.popu_name.setText(vo.getCategory_name());
        holder.popu_id_number_txt.setText("地址：");
        // After a fixed address label is set, the address passes through UIHelper.checkPasswordVis
        // before display.
        holder.popu_id_number.setText(UIHelper.checkPasswordVis(vo.getAddress()));
        // Visibility is set on both branches because a recycled row may still carry the state of
        // an earlier row.
        if(!StringUtils.isEmpty(enterFlag) && enterFlag.equals("detail")){
            holder.event_lin.setVisibility(View.GONE);
        }else{
            holder.event_lin.setVisibility(View.VISIBLE);
        }
        // The tag carries the record into the click handler, which reads it back from the clicked
        // view instead of relying on the position.
        holder.popu_remove.setTag(vo);
        //删除未提交的片区
        holder.popu_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventChooseCitypartVo vo = (EventChooseCitypartVo) v.getTag();
                /**编辑事件时删除本地数据库的记录**/
                if (!StringUtils.isEmpty(enterFlag) && enterFlag.equals("edit")) {
                    String eventChooseCirypartId =
                            EventReferDao.getInstance().getIdByObjectId(vo.getId());
                    EventReferDao.getInstance().delById(eventChooseCirypartId);
                }
                // Removal is by object from the shared list, and notifyDataSetChanged redraws the
                // rows from the shortened list.
                list.remove(vo);
                notifyDataSetChanged();
                new Utility().setListViewHeightBasedOnChildren(listView);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView popu_name;
        TextView popu_sex;
        TextView popu_id_number;
        TextView popu_id_number_txt;
        LinearLayout event_lin;
        ImageView popu_remove;
    }

}
