/*
 * Feeds a swipeable list of CentenarianVo records held in a list supplied by the caller. For each
 * new row, generateView inflates the layout, hooks an animation onto the trash view and fixes the
 * drag edge. For every display, fillValues binds the record's fields to the row and stores the
 * record as the tag of the row, the name view and the swipe layout. A swipe listener added on a
 * row's first bind lets its left-swipe view remove the bound record from that same list and
 * refresh the adapter, so the caller's list changes in place.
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
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.entity.vo.CentenarianVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

/**
 * 百岁老人的适配器
 */

public class CentenarianAdapter extends BaseSwipeAdapter {
    private Context mContext;// 上下文环境
    /**
     * Kept by reference from the constructor, so the delete click below removes from the caller's
     * own list.
     */
    private List mPopuInfoList = null;// 适配的列表
    /**
     * Layout inflated for each new row; it must contain R.id.swipe, the trash and left-swipe views
     * and every centenarian_* text view looked up below.
     */
    private int mResource = 0; //资源id

    public CentenarianAdapter(Context context, int resource, List popuInfoList) {
        mContext = context;
        mPopuInfoList = popuInfoList;
        mResource = resource;
    }

    @Override
    public int getCount() {
        // The row count follows the list, so a removal shows once notifyDataSetChanged runs.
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
        // The row is inflated without a parent, and the swipe layout inside it is found by the
        // fixed id from getSwipeLayoutResourceId.
        View v = LayoutInflater.from(mContext).inflate(mResource, null);

        final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(final SwipeLayout layout) {
                // Each time the row opens, the trash view plays the Tada animation for 500 ms
                // after a 100 ms delay.
                YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));

            }
        });

        // The row opens by dragging from the left edge.
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);

        return v;
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        TextView nameView = (TextView) convertView.findViewById(R.id.centenarian_name);
        TextView numberView = (TextView) convertView.findViewById(R.id.centenarian_number);
        TextView cityView = (TextView) convertView.findViewById(R.id.centenarian_city);
        TextView birthView = (TextView) convertView.findViewById(R.id.centenarian_birth);
        TextView addressView = (TextView) convertView.findViewById(R.id.centenarian_address);
        TextView hukouView = (TextView) convertView.findViewById(R.id.centenarian_hukou);

        // Cast without a check, so every list element must be a CentenarianVo or binding throws
        // ClassCastException.
        CentenarianVo vo = (CentenarianVo) mPopuInfoList.get(position);

        nameView.setText(vo.getName());
        numberView.setText(vo.getID_number());
        addressView.setText(vo.getAddress());

        // Cleared first because row views are reused; without this, a record with no grid code
        // would keep the previous record's grid name.
        cityView.setText("");
        if (!StringUtils.isEmpty(vo.getGrid_code())) {
            // The grid code is resolved to a grid name through SysGridDao.
            String name = SysGridDao.getInstance().getGridByCODE(vo.getGrid_code()).getName();

            // When the grid has no name the city view stays empty.
            if (!StringUtils.isEmpty(name)) {
                cityView.setText(name);
            }
        }

        birthView.setText(vo.getBirth());
        // Hukou parts are joined with no separator and empty parts are skipped: province A, city
        // B, an empty county and address C give ABC.
        String hukou = "";

        // 户口详细地址
        if (!StringUtils.isEmpty(vo.getHukou_province())) {
            hukou = hukou + vo.getHukou_province();
        }

        if (!StringUtils.isEmpty(vo.getHukou_city())) {
            hukou = hukou + vo.getHukou_city();
        }

        if (!StringUtils.isEmpty(vo.getHukou_county())) {
            hukou = hukou + vo.getHukou_county();
        }

        if (!StringUtils.isEmpty(vo.getHukou_address())) {
            hukou = hukou + vo.getHukou_address();
        }

        hukouView.setText(hukou);
        nameView.setTag(vo);

        convertView.setTag(vo);

        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        // Dragging this row open is switched off on every bind.
        swipeLayout.setSwipeEnabled(false);
        // Refreshed on every bind so that the listener below, which reads this tag when the row
        // opens, acts on the record the recycled row shows now rather than the one it showed when
        // the listener was added.
        swipeLayout.setTag(vo);
        // fillValues can run many times on the same recycled view, so the listener is added
        // only on the first bind, marked by a keyed tag on this layout.
        if (swipeLayout.getTag(R.id.com_list_leftswipe) != null) {
            return;
        }
        swipeLayout.setTag(R.id.com_list_leftswipe, Boolean.TRUE);
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(final SwipeLayout layout) {
                View leftSwipe = layout.findViewById(R.id.com_list_leftswipe);
                leftSwipe.setTag(swipeLayout.getTag());
                leftSwipe.setOnClickListener(new View.OnClickListener() {
                    //当前显示的对象
                    @Override
                    public void onClick(final View v) {
                        // The record comes from the tag copied onto the left-swipe view at open
                        // time. List.remove(Object) drops the first element equal to it, then the
                        // adapter redraws and the open row closes.
                        CentenarianVo now = (CentenarianVo) v.getTag();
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
