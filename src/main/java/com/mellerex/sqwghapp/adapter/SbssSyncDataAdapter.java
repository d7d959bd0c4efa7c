/*
 * Backs a list of data-sync records. Each row shows the record's name, a Chinese label for its
 * form type taken from typeNameMap, its creation date as yyyy-MM-dd, and its result text, on green
 * when that text equals "成功" and on red otherwise. Rows are inflated from the layout id passed to
 * the constructor and reuse their views through a ViewHolder stored in the row tag. The
 * handle-type area is hidden on every bound row.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SbssSyncDataAdapter extends BaseAdapter {
    private Context mContext;
    private int mResource;
    private List<SbssDataSync> list;
    /**
     * Maps form-type codes to display labels; a code with no entry shows as empty text.
     */
    private Map<String, String> typeNameMap = new HashMap<>();

    /**
     * The resource layout must contain every id looked up in getView, or the holder fields stay
     * null.
     */
    public SbssSyncDataAdapter(Context context, int resource, List<SbssDataSync> list) {
        mContext = context;
        mResource = resource;
        this.list = list;
        typeNameMap.put("sbss_building_form", "建筑物");
        typeNameMap.put("sbss_doorplate_form", "门牌");
        typeNameMap.put("sbss_house_form", "房屋(套)");
        typeNameMap.put("sbss_housebuild_form", "房屋栋");
        typeNameMap.put("sbss_population_form", "人口");
        typeNameMap.put("sbss_unit_form", "单位");
        typeNameMap.put("sbss_employees_form", "从业人员");
        typeNameMap.put("sbss_student_form", "学生");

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
            // 加载组件
            holder.building_name = (TextView) convertView.findViewById(R.id.list_build_name);
            holder.building_type = (TextView) convertView.findViewById(R.id.list_building_type);
            holder.building_time = (TextView) convertView.findViewById(R.id.list_building_time);
            holder.building_flag = (TextView) convertView.findViewById(R.id.result_flag);
            holder.building_handle_type = (LinearLayout) convertView.findViewById(R.id.list_handle_type_lin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (list.size() == 0) {
            return convertView;
        }
        SbssDataSync sync = list.get(position);
        // A null element returns the row without binding, so a recycled row keeps the texts of the
        // position it showed before.
        if (sync == null) {
            return convertView;
        }
        holder.building_name.setText(sync.getSbss_name());
        // Example: "sbss_house_form" shows "房屋(套)", while an empty or unmapped code such as "abc"
        // shows "".
        holder.building_type.setText(StringUtils.isEmpty(sync.getSbss_type()) || StringUtils.isEmpty(typeNameMap.get(sync.getSbss_type())) ? "" : typeNameMap.get(sync.getSbss_type()));

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateTime = "";
        // The date text is written only when createTime is set; with a null time a recycled row
        // keeps its earlier date.
        if (null != sync.getCreateTime()) {
            dateTime = dateFormat.format(sync.getCreateTime());
            holder.building_time.setText(dateTime);
        }
        // Only an exact "成功" gets the green background. A null result also falls to red, with null
        // passed as the text.
        if (null != sync.getResult() && sync.getResult().equals("成功")) {
            holder.building_flag.setText(sync.getResult());
            holder.building_flag.setBackgroundColor(Color.parseColor("#6fba3f"));
        } else {
            holder.building_flag.setText(sync.getResult());
            holder.building_flag.setBackgroundColor(Color.parseColor("#f1685c"));
        }
        holder.building_handle_type.setVisibility(View.GONE);

        UIHelper.setWaterMarkTextBg(convertView, mContext, null);
        return convertView;
    }

    class ViewHolder {
        TextView building_name;
        TextView building_type;
        TextView building_time;
        TextView building_flag;
        LinearLayout building_handle_type;
    }
}
