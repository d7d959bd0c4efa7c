/*
 * Adapts a list of DeptInspectWorkLoadionListVo rows for a ListView. Each row shows a grid name, a
 * department, an inspection count, an inspection time suffixed with "h", an event count and two
 * further counts. Every row is inflated from com_dept_inspection_workload_list_item whichever
 * constructor was used. A holder kept in the view tag lets recycled rows skip findViewById. The
 * grid code of each row is turned into a grid name through SysGridDao each time the row is bound.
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
import com.mellerex.sqwghapp.entity.vo.DeptInspectWorkLoadionListVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class DeptInspectionWorkloadAdapter extends BaseAdapter {
    /**
     * Raw list; getView casts each element to DeptInspectWorkLoadionListVo, so other element types
     * throw ClassCastException.
     */
    private List mInspectionWorkloadList = null;
    private Context mContext;
    private int mResource;

    public DeptInspectionWorkloadAdapter(Context context, int resource,
                                         List deptInspectWorkLoadionListVos) {
        mContext = context;
        mInspectionWorkloadList = deptInspectWorkLoadionListVos;
        mResource = resource;
    }

    /**
     * Leaves mResource at 0; since getView inflates a fixed layout, rows look the same as with the
     * three-argument constructor.
     */
    public DeptInspectionWorkloadAdapter(Context context,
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
        // Inflate and cache the views only when there is no recycled row; otherwise reuse the
        // holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.com_dept_inspection_workload_list_item, null);
            holder.dept_insp_grid = (TextView) view.findViewById(R.id.dept_inspection_workload_item_grid);
            holder.dept_insp_deptment = (TextView) view.findViewById(R.id.dept_inspection_workload_item_deptartment);
            holder.dept_insp_count = (TextView) view.findViewById(R.id.dept_inspection_workload_insp_count);
            holder.dept_insp_time = (TextView) view.findViewById(R.id.dept_inspection_workload_item_insp_time);
            holder.dept_insp_event_collect = (TextView) view.findViewById(R.id.dept_inspection_workload_item_event_collect);
            holder.dept_insp_finish_count = (TextView) view.findViewById(R.id.dept_inspection_workload_item_finish_count);
            holder.dept_insp_social_count = (TextView) view.findViewById(R.id.dept_inspection_workload_item_social_count);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        DeptInspectWorkLoadionListVo item = (DeptInspectWorkLoadionListVo) mInspectionWorkloadList.get(position);
        SysGrid grid = SysGridDao.getInstance().getGridByCODE(item.getGridCode());
        // An unknown grid code shows as an empty string, so a recycled row never keeps the
        // previous grid name.
        holder.dept_insp_grid.setText(grid == null ? "" : grid.getName());
        // A null or empty department is shown as "".
        holder.dept_insp_deptment.setText(StringUtils.isEmpty(item.getDepartment()) ? "" : item.getDepartment());
        // Concatenating with "" makes the count a String. If the getter returns an int, passing it
        // directly would call TextView.setText(int), which treats the number as a string resource
        // id.
        holder.dept_insp_count.setText(item.getInspect_count() + "");
        // The hours unit is appended after the value, so a time of 3 displays as "3h".
        holder.dept_insp_time.setText(item.getInspect_time() + "h");
        holder.dept_insp_event_collect.setText(item.getEvent_count() + "");
        holder.dept_insp_finish_count.setText(item.getZjbj_count() + "");
        holder.dept_insp_social_count.setText(item.getSq_count() + "");
        return view;

    }

    /**
     * Caches the seven TextViews of one row so that binding only sets text.
     */
    public final class ViewHolder {
        TextView dept_insp_grid;
        TextView dept_insp_deptment;
        TextView dept_insp_count;
        TextView dept_insp_time;
        TextView dept_insp_event_collect;
        TextView dept_insp_finish_count;
        TextView dept_insp_social_count;

    }
}
