/*
 * Shows one row per grid with its inspection workload figures. getView inflates the workload item
 * layout only when no recycled view is given and caches the seven text views in a ViewHolder tag.
 * It then reads the AreaInspectWorkLoadionListVo at that position and writes its grid code, name
 * and counts as text. The list is held by reference, not copied.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.AreaInspectWorkLoadionListVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class AreaInspectionWorkloadAdapter extends BaseAdapter {

    private Context                 mContext;
    private List                   mInspectionWorkloadList = null;
    private int                     mResource;
    
    public AreaInspectionWorkloadAdapter(Context context, int res, List list) {
        this.mContext = context;
        mInspectionWorkloadList = list;
        this.mResource = res;
 
    }
    public AreaInspectionWorkloadAdapter(Context context, List list) {
        this.mContext = context;
        mInspectionWorkloadList = list;
 
    }
    @Override
    public int getCount() {
        // The list must be non-null, and each entry must be an AreaInspectWorkLoadionListVo
        // because getView casts it.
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

    /**
     * Holds the looked-up text views so a recycled row skips findViewById.
     */
    public final class ViewHolder {
        TextView      area_insp_grid_code;               // 网格代码
        TextView      area_insp_grid_name;               // 网格名称
        TextView      area_insp_insp_count;              // 今日巡检次数
        TextView      area_insp_insp_time;               // 今日巡检总时长
        TextView      area_insp_event_count;               // 今日上报事件数
        TextView      area_insp_finish_count;               // 今日自处事件数
        TextView   area_insp_social_count;            // 今日上报有效社情舆论数


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AreaInspectWorkLoadionListVo event = null;
        ViewHolder holder = null;
        // A fresh row is inflated and its views looked up once; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.com_area_inspection_workload_list_item, null);
            holder.area_insp_grid_code = (TextView) convertView.findViewById(R.id.area_inspection_workload_item_gridcode);
            holder.area_insp_grid_name = (TextView) convertView.findViewById(R.id.area_inspection_workload_gridname);
            holder.area_insp_insp_count =(TextView)convertView.findViewById(R.id.area_inspection_workload_item_count);
            holder.area_insp_insp_time = (TextView) convertView.findViewById(R.id.area_inspection_workload_item_totaltime);
            holder.area_insp_event_count =(TextView)convertView.findViewById(R.id.area_inspection_workload_item_event_count);
            holder.area_insp_finish_count = (TextView) convertView.findViewById(R.id.area_inspection_workload_item_finish_count);
            holder.area_insp_social_count = (TextView) convertView.findViewById(R.id.area_inspection_workload_item_social_count);
            convertView.setTag(holder);
            
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        event=(AreaInspectWorkLoadionListVo) mInspectionWorkloadList.get(position);
        // An empty grid code or name is written as an empty string.
        holder.area_insp_grid_code.setText(StringUtils.isEmpty(event.getGridCode()) ? "" : event.getGridCode());
        holder.area_insp_grid_name.setText(StringUtils.isEmpty(event.getGridName()) ? "" : event.getGridName());
        // Prefixing with an empty string turns each count into text; setText with a bare int would
        // be read as a resource id.
        holder.area_insp_insp_count.setText(""+event.getInspect_count());
        // Inspection time gets an h suffix; for example, 3 becomes 3h.
        holder.area_insp_insp_time.setText(event.getInspect_time()+"h");
        holder.area_insp_event_count.setText(""+event.getEvent_count());
        holder.area_insp_finish_count.setText(""+event.getZjbj_count());
        holder.area_insp_social_count.setText(""+event.getSq_count());
        return convertView;
    }
}
