/*
 * Feeds a swipeable list of CentenarianServerVo service records. For each new row, generateView
 * builds it from the caller's layout, animates its trash view when opened and lets it be dragged
 * from the left edge. For every display, fillValues fills in type, form, date, amount and remark,
 * translating the type and form codes through SysParamDao. The record is kept as the swipe
 * layout's tag, and a listener added on a row's first bind reads that tag to delete the shown
 * record from the caller's list and refresh the adapter.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.CentenarianServerVo;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * 养老服务适配器
 */


public class CentenarianServiceAdapter extends BaseSwipeAdapter {
    private Context mContext;// 上下文环境
    /**
     * Shared with the caller, so the delete click removes from this list in place.
     */
    private List mPopuInfoList = null;// 适配的列表
    private int mResource = 0; //资源id

    public CentenarianServiceAdapter(Context context, int resource, List users) {
        mContext = context;
        mPopuInfoList = users;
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
        // Ids are positions, so they shift when an earlier record is removed.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, final ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(mResource, null);

        final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(final SwipeLayout layout) {
                // Each time a row opens, the trash view plays the Tada animation for 500 ms after
                // a 100 ms delay.
                YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));

            }
        });

        // Rows open by dragging from the left edge; fillValues never disables swiping here.
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);

        return v;
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        TextView serveTypeView = (TextView) convertView.findViewById(R.id.centenarian_server_type);
        TextView serveFormView = (TextView) convertView.findViewById(R.id.centenarian_server_form);
        TextView serveTimeView = (TextView) convertView.findViewById(R.id.centenarian_server_time);
        TextView serveAmountView = (TextView) convertView.findViewById(R.id.centenarian_server_amount);
        TextView serveRemarksView = (TextView) convertView.findViewById(R.id.centenarian_server_remarks);

        // Cast without a check, so every list element must be a CentenarianServerVo.
        CentenarianServerVo vo = (CentenarianServerVo) mPopuInfoList.get(position);

        // An unknown type or form code makes getParamByCode return null, and the text is then not
        // set.
        SelectionItem type = SysParamDao.getInstance().getParamByCode("service_type", vo.getService_type());

        if (type != null) {
            serveTypeView.setText(type.getName());
        }

        SelectionItem form = SysParamDao.getInstance().getParamByCode("service_form", vo.getService_form());

        if (form != null) {
            serveFormView.setText(form.getName());
        }

        // Stays null when the service time is empty or fails to parse, and setText(null) then
        // shows empty text.
        String time = null;

        if (!StringUtils.isEmpty(vo.getService_time())) {
            Date date = null;

            try {
                // The time is parsed and re-formatted with the same yyyy-MM-dd pattern, so only
                // text that DateUtils accepts for that pattern is shown, and it is shown in
                // formatted form.
                date = DateUtils.parse(vo.getService_time(), "yyyy-MM-dd");
                time = DateUtils.format(date, "yyyy-MM-dd");
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        serveTimeView.setText(time);

        serveAmountView.setText(vo.getAmount());
        serveRemarksView.setText(vo.getRemark());

        serveTypeView.setTag(vo);
        convertView.setTag(vo);

        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        // The tag is null only before this row's first bind, because every bind then stores the
        // record there; reading it before setTag marks the first bind without a separate flag.
        boolean firstBind = swipeLayout.getTag() == null;
        swipeLayout.setTag(vo);
        // The listener is added on the first bind only; it reads the current tag when opened.
        if (firstBind) {
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(final SwipeLayout layout) {
                    View leftSwipe = layout.findViewById(R.id.com_list_leftswipe);
                    // The tag is read at open time, so a recycled row acts on the record it
                    // currently shows.
                    leftSwipe.setTag(swipeLayout.getTag());
                    leftSwipe.setOnClickListener(new View.OnClickListener() {
                        //当前显示的对象
                        @Override
                        public void onClick(final View v) {
                            // List.remove(Object) drops the first element equal to the record
                            // taken from the left-swipe view's tag, then the list redraws and the
                            // row closes.
                            CentenarianServerVo now = (CentenarianServerVo) v.getTag();
                            //删除当前的对象
                            mPopuInfoList.remove(now);
                            //刷新适配器
                            notifyDataSetChanged();
                            layout.close();
                        }
                    });
                }

            });
        }
    }
}
