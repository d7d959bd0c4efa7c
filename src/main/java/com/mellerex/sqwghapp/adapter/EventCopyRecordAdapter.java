/*
 * Shows the copy receivers of an event as swipe rows, using the swipe library's split in which
 * generateView builds a row once and fillValues binds a record into it each time it is shown. Each
 * row shows a copy status name looked up from the process_status parameters, the receiving
 * organisation, the sender, the copy time and a read or unread image. Swiping is turned off in
 * fillValues, yet the listeners for opening a row stay attached. One plays a Tada animation on the
 * trash view, and the other wires the left swipe area to remove the row's record from the list and
 * close the layout.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.EventCopyReceiverVo;
import com.mellerex.sqwghapp.entity.vo.EventFormMessageVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class EventCopyRecordAdapter extends BaseSwipeAdapter {

    private Context mContext;
    private int mResource;
    private List<EventCopyReceiverVo> mCopyReceiverList = null;

    public EventCopyRecordAdapter(Context context, int resource,
            List<EventCopyReceiverVo> copyReceiverList) {
        this.mContext = context;
        this.mCopyReceiverList = copyReceiverList;
        this.mResource = resource;
    }

    @Override
    public int getCount() {
        return mCopyReceiverList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mCopyReceiverList.get(position);
    }

    /**
     * Both generateView and fillValues find the row's SwipeLayout through this id, which is the
     * same for every position.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // The row is inflated with a null parent, and the open listener added here is attached
        // once for each created view.
        View view = LayoutInflater.from(mContext).inflate(mResource, null);
        SwipeLayout swipeLayout =
                (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout
                        .findViewById(R.id.trash));
            }
        });
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);

        return view;
    }

    @Override
    public void fillValues(int position, View convertView) {
        TextView nodeText = (TextView) convertView.findViewById(R.id.list_event_node);
        TextView orgText = (TextView) convertView.findViewById(R.id.list_event_copy_org_tv);
        TextView senderText = (TextView) convertView.findViewById(R.id.list_event_copy_sender_tv);
        TextView timeText = (TextView) convertView.findViewById(R.id.list_event_copy_time_tv);
        ImageView readStatusImg =
                (ImageView) convertView.findViewById(R.id.list_event_copy_read_status_img);
        final EventCopyReceiverVo vo = mCopyReceiverList.get(position);
        // The node text is set only when a copy, a status code and a matching process_status
        // parameter all exist; otherwise it is left empty.
        nodeText.setText("");
        if (vo.getEventCopy() != null) {
            String status = vo.getEventCopy().getEventCopyStatus();
            if (!StringUtils.isEmpty(status)) {
                SelectionItem item =
                        SysParamDao.getInstance().getParamByCode("process_status", status);
                if (item != null)
                    nodeText.setText(item.getName());
            }
        }
        orgText.setText(vo.getCopyOrgName());
        senderText.setText(vo.getCopyUserName());
        // A null copy time shows empty text; the format gives, for example,
        // "2020-01-05 08:30:00".
        if (vo.getCopyTime() != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timeText.setText(sdf.format(vo.getCopyTime()));
        } else {
            timeText.setText("");
        }
        // Only "1" counts as read, and any other non-empty value shows the unread image; a null or
        // empty status leaves whatever background the reused view already had.
        if (!StringUtils.isEmpty(vo.getReadStatus())) {
            if (vo.getReadStatus().equals("1")) {
                readStatusImg.setBackgroundResource(R.drawable.frag_event_have_read);
            }else {
                readStatusImg.setBackgroundResource(R.drawable.frag_event_not_read);
            }
        }

        convertView.setTag(vo);
        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));

        //不可左滑
        swipeLayout.setSwipeEnabled(false);

        boolean firstBind = swipeLayout.getTag() == null;
        // The tag is refreshed on every bind, so the listener below, which is added only once,
        // reads the record bound most recently rather than the first one.
        swipeLayout.setTag(vo);
        // fillValues runs on every rebind, so the listener is added only on the first bind of a
        // view, while its tag is still unset.
        if (firstBind)
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(final SwipeLayout layout) {
                // The click listener is set again on each open, replacing the previous one, and
                // the tag is copied from the SwipeLayout at open time.
                final View rl = layout.findViewById(R.id.com_list_leftswipe);
                rl.setTag(swipeLayout.getTag());
                //设置删除点击事件
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //从列表删除数据，然后刷新界面
                        EventFormMessageVo vo = (EventFormMessageVo) v.getTag();
                        // The record is removed from the held list and the adapter redraws before
                        // the opened layout is closed.
                        mCopyReceiverList.remove(vo);
                        notifyDataSetChanged();
                        layout.close();
                    }
                });
            }
        });
    }
}
