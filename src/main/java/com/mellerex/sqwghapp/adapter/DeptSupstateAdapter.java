/*
 * Adapts a list of DeptSupstateionListVo rows for a ListView, one row per grid and department.
 * Each row shows the grid name, the department name and four counts: the total, completed events,
 * yellow and red. Rows are always inflated from com_dept_supstate_list_item, and a holder kept in
 * the view tag avoids repeated view lookups. The grid code of each row is mapped to a grid name
 * through SysGridDao on each bind.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.vo.DeptSupstateionListVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class DeptSupstateAdapter extends BaseAdapter {
    /**
     * Raw list holding DeptSupstateionListVo elements; getView casts each one, so any other type
     * throws ClassCastException.
     */
    private List mInspectionWorkloadList = null;
    private Context mContext;
    private int mResource;

    public DeptSupstateAdapter(Context context, int resource,
                               List deptInspectWorkLoadionListVos) {
        mContext = context;
        mInspectionWorkloadList = deptInspectWorkLoadionListVos;
        mResource = resource;
    }

    /**
     * Leaves mResource at 0, which has no effect on rows because getView inflates a fixed layout.
     */
    public DeptSupstateAdapter(Context context,
                               List deptInspectWorkLoadionListVos) {
        mContext = context;
        mInspectionWorkloadList = deptInspectWorkLoadionListVos;
    }

    @Override
    public int getCount() {
        return mInspectionWorkloadList.size();
    }

    @Override
    public Object getItem(int position) {
        return mInspectionWorkloadList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // New rows are inflated and their views cached in a holder; recycled rows reuse the holder
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.com_dept_supstate_list_item, null);
            holder.dept_supstate_grid = (TextView) view.findViewById(R.id.dept_supstate_item_grid);
            holder.dept_supstate_deptmentname = (TextView) view.findViewById(R.id.dept_supstate_item_deptmentname);
            holder.dept_supstate_show_card_count = (TextView) view.findViewById(R.id.dept_supstate_item_show_card_count);
            holder.dept_supstate_yb_count = (TextView) view.findViewById(R.id.dept_supstate_item_yb_count);
            holder.dept_supstate_yellow_card_count = (TextView) view.findViewById(R.id.dept_supstate_item_yellow_card_count);
            holder.dept_supstate_red_card_count = (TextView) view.findViewById(R.id.dept_supstate_item_red_card_count);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        DeptSupstateionListVo item = (DeptSupstateionListVo) mInspectionWorkloadList.get(position);
        SysGrid grid = SysGridDao.getInstance().getGridByCODE(item.getGridCode());
        // A missing grid shows as "" so recycled rows do not keep a stale grid name.
        holder.dept_supstate_grid.setText(grid == null ? "" : grid.getName());
        // A null or empty department name is displayed as an empty string.
        holder.dept_supstate_deptmentname.setText(StringUtils.isEmpty(item.getDepartment()) ? "" : item.getDepartment());
        // Each count is concatenated with "" to pass a String to setText. If the getters return
        // int, a bare int would be read by TextView.setText(int) as a resource id.
        holder.dept_supstate_show_card_count.setText(item.getTotal_supstate() + "");
        holder.dept_supstate_yb_count.setText(item.getComplete_event() + "");
        holder.dept_supstate_yellow_card_count.setText(item.getYellow_supstate() + "");
        holder.dept_supstate_red_card_count.setText(item.getRed_supstate() + "");
        return view;

    }

    /**
     * Holds the six TextViews of one supervision row for reuse across binds.
     */
    public final class ViewHolder {
        TextView dept_supstate_grid;
        TextView dept_supstate_deptmentname;
        TextView dept_supstate_show_card_count;
        TextView dept_supstate_yb_count;
        TextView dept_supstate_yellow_card_count;
        TextView dept_supstate_red_card_count;

    }
}
