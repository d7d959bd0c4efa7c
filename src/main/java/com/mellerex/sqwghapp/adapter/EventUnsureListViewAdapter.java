package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.event.EventForm;
import com.daimajia.swipe.SwipeLayout;

import java.util.List;

/**
 * 待确认/离线事件列表：行为 EventForm（本地或服务端），行布局同待办事件列表
 */
public class EventUnsureListViewAdapter extends EventWaitListViewAdapter {

    private List mList;

    public EventUnsureListViewAdapter(Context context, int resource, List eventFormList, String eventFunction) {
        super(context, resource, eventFormList, eventFunction);
        mList = eventFormList;
    }

    public EventUnsureListViewAdapter(Context context, int resource, List eventFormList, String eventFunction, String type) {
        super(context, resource, eventFormList, eventFunction, type);
        mList = eventFormList;
    }

    @Override
    public void fillValues(int position, View convertView) {
        if (!(mList.get(position) instanceof EventForm)) {
            super.fillValues(position, convertView);
            return;
        }
        EventForm form = (EventForm) mList.get(position);
        ((TextView) convertView.findViewById(R.id.list_event_name)).setText(form.getTitle() == null ? "" : form.getTitle());
        ((TextView) convertView.findViewById(R.id.list_event_code_content)).setText(form.getEventCode());
        ((TextView) convertView.findViewById(R.id.list_event_address_tv)).setText(form.getAddress());
        ((SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position))).setSwipeEnabled(false);
        convertView.setTag(form);
    }
}
