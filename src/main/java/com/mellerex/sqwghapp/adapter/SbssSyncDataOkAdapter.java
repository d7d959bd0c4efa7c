/*
 * Backs a list of data-sync records with labels read from string resources. Each row shows the
 * record's name, a form-type label and an operation label chosen by string switches over codes,
 * the creation date as yyyy-MM-dd, and a result flag. The flag reads "成功" on green only for the
 * exact result "success" and "失败" on red otherwise. Views are inflated from the constructor's
 * layout id and reused through a ViewHolder kept in the row tag, and each field is reset on each
 * bind unless the list is empty or the element is null.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class SbssSyncDataOkAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Layout id inflated for every new row; it must contain all ids read into the holder,
     * including list_handle_type as a TextView.
     */
    private int mResource;
    private List<SbssDataSync> list;

    public SbssSyncDataOkAdapter(Context context, int resource, List<SbssDataSync> list) {
        mContext = context;
        mResource = resource;
        this.list = list;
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
        // The position serves as the id, so ids are not stable when the list changes.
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
            holder.building_handle_type = (TextView) convertView.findViewById(R.id.list_handle_type);
            // Storing the holder lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With an empty list the row is returned unbound.
        if (list.size() == 0) {
            return convertView;
        }
        SbssDataSync sync = list.get(position);
        // A null element returns the row unbound, so a recycled row still shows its previous
        // record.
        if (sync == null) {
            return convertView;
        }
        // A null name clears the text.
        if (sync.getSbss_name() != null) {
            holder.building_name.setText(sync.getSbss_name());
        } else {
            holder.building_name.setText("");
        }
        // Maps the form-type code to a string resource. This switch has no student case, so
        // "sbss_student_form" falls to the unknown label. An empty type clears the text.
        if (!StringUtils.isEmpty(sync.getSbss_type())) {
            // A String switch compares with equals, so codes must match exactly; for example
            // "sbss_unit_form" shows sbss_offline_show_unit_type.
            switch (sync.getSbss_type()) {
                case "sbss_building_form":
                    holder.building_type.setText(mContext.getResources().getString(R.string.sbss_offline_show_buiding_type));
                    break;
                case "sbss_doorplate_form":
                    holder.building_type.setText(mContext.getResources().getString(R.string.sbss_offline_show_doorplate_type));
                    break;
                case "sbss_housebuild_form":
                    holder.building_type.setText(mContext.getResources().getString(R.string.sbss_offline_show_housebuild_type));
                    break;
                case "sbss_house_form":
                    holder.building_type.setText(mContext.getResources().getString(R.string.sbss_offline_show_house_type));
                    break;
                case "sbss_population_form":
                    holder.building_type.setText(mContext.getResources().getString(R.string.sbss_offline_show_population_type));
                    break;
                case "sbss_unit_form":
                    holder.building_type.setText(mContext.getResources().getString(R.string.sbss_offline_show_unit_type));
                    break;
                case "sbss_employees_form":
                    holder.building_type.setText(mContext.getResources().getString(R.string.sbss_offline_show_employee_type));
                    break;
                default:
                    holder.building_type.setText(mContext.getResources().getString(R.string.sbss_offline_show_unknow_type));
                    break;
            }
        } else {
            holder.building_type.setText("");
        }
        // Example: type "sbss_delete" shows sbss_offline_show_handle_remove, while any unlisted
        // non-empty code such as "sbss_other" shows sbss_offline_show_handle_default.
        if (!StringUtils.isEmpty(sync.getType())) {
            holder.building_handle_type.setVisibility(View.VISIBLE);
            switch (sync.getType()) {
                case "sbss_insert_data":
                    holder.building_handle_type.setText(mContext.getResources().getString(R.string.sbss_offline_show_handle_insertdata));
                    break;
                case "sbss_insert_record":
                    holder.building_handle_type.setText(mContext.getResources().getString(R.string.sbss_offline_show_handle_insertrecord));
                    break;
                case "sbss_insert_relate":
                    holder.building_handle_type.setText(mContext.getResources().getString(R.string.sbss_offline_show_handle_insertrelate));
                    break;
                case "sbss_insert_relate_water":
                    holder.building_handle_type.setText(mContext.getResources().getString(R.string.sbss_offline_show_handle_insertwater));
                    break;
                case "sbss_delete":
                    holder.building_handle_type.setText(mContext.getResources().getString(R.string.sbss_offline_show_handle_remove));
                    break;
                case "sbss_setrepeat":
                    holder.building_handle_type.setText(mContext.getResources().getString(R.string.sbss_offline_show_handle_repeat));
                    break;
                case "sbss_unbind":
                    holder.building_handle_type.setText(mContext.getResources().getString(R.string.sbss_offline_show_handle_unbind));
                    break;
                case "sbss_update":
                    holder.building_handle_type.setText(mContext.getResources().getString(R.string.sbss_offline_show_handle_updatedata));
                    break;
                case "sbss_update_relate_water":
                    holder.building_handle_type.setText(mContext.getResources().getString(R.string.sbss_offline_show_handle_updatewater));
                    break;
                case "sbss_update_ststus":
                    holder.building_handle_type.setText(mContext.getResources().getString(R.string.sbss_offline_show_handle_updatecheckstatus));
                    break;
                case "event":
                    holder.building_handle_type.setText(mContext.getResources().getString(R.string.sbss_offline_show_handle_event));
                    break;
                default:
                    holder.building_handle_type.setText(mContext.getResources().getString(R.string.sbss_offline_show_handle_default));
                    break;
            }
        } else {
            // The handle-type label is hidden only when the type is empty, and is made visible
            // again for a non-empty type.
            holder.building_handle_type.setVisibility(View.GONE);
        }

        // The pattern uses the default locale and time zone; a new formatter is built on every
        // bind.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateTime = "";
        if (null != sync.getCreateTime()) {
            dateTime = dateFormat.format(sync.getCreateTime());
        }
        // The date is written even when empty, so a null createTime clears text left from a
        // recycled row.
        holder.building_time.setText(dateTime);
        // Visibility is forced on each bind so the flag always shows, whatever state a recycled
        // row had.
        holder.building_flag.setVisibility(View.VISIBLE);
        // The match is on the English "success" while the shown label is Chinese; null or any
        // other value, such as "fail", gives "失败" on red.
        if (null != sync.getResult() && sync.getResult().equals("success")) {
            holder.building_flag.setText("成功");
            holder.building_flag.setBackgroundColor(Color.parseColor("#6fba3f"));
        } else {
            holder.building_flag.setText("失败");
            holder.building_flag.setBackgroundColor(Color.parseColor("#f1685c"));
        }
        // Applies the shared watermark background to the whole row after all texts are set.
        UIHelper.setWaterMarkTextBg(convertView, mContext, null);
        return convertView;
    }

    class ViewHolder {
        TextView building_name;
        TextView building_type;
        TextView building_time;
        TextView building_flag;
        TextView building_handle_type;
    }
}
