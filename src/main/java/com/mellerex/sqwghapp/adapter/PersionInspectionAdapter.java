/*
 * Feeds a ListView with person inspection records. Each row shows start and end time, total hours,
 * the log text, and an inspection type label looked up in the system parameter table. Tapping a
 * row opens the detail screen for that record. getView reads the list passed to the constructor
 * directly, so the caller's list is what gets shown. Rows are recycled through a ViewHolder kept
 * in the view's tag.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.PersonInspectionListVo;
import com.mellerex.sqwghapp.ui.activity.evaluation.PersonInspectDetailActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

/**
 * 个人巡检列表Adapter
 *
 */

public class PersionInspectionAdapter extends BaseAdapter{

    /**
     * Raw list whose entries getView casts to PersonInspectionListVo, so an element of any other
     * type fails with ClassCastException when its row is bound.
     */
    private List mPersionInspectionList = null;
    private Context mContext;
    private int mResource;

    public PersionInspectionAdapter(Context context, int resource, List persionInspectionList) {
        mContext = context;
        mPersionInspectionList = persionInspectionList;
        mResource = resource;
    }
    /**
     * This constructor leaves mResource at zero, and getView inflates a fixed layout either way,
     * so both constructors produce the same rows.
     */
    public PersionInspectionAdapter(Context context, List persionInspectionList) {
        mContext = context;
        mPersionInspectionList = persionInspectionList;
    }
    
    @Override
    public int getCount() {
        // A null list given to a constructor makes this throw NullPointerException as soon as the
        // list view asks for the count.
        return mPersionInspectionList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPersionInspectionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a new row is inflated and has its five labels looked up. A recycled row gets its
        // holder back from the tag and skips the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.com_person_inspection_list_item, null);
            holder.per_begin_time = (TextView) convertView.findViewById(R.id.persion_inspection_item_starttime);
            holder.per_end_time = (TextView) convertView.findViewById(R.id.persion_inspection_item_endtime);
            holder.per_total_time = (TextView) convertView.findViewById(R.id.persion_inspection_item_totaltime);
            holder.per_type = (TextView) convertView.findViewById(R.id.persion_inspection_item_type);
            holder.per_log = (TextView) convertView.findViewById(R.id.persion_inspection_item_log);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PersonInspectionListVo persionInspection = (PersonInspectionListVo) mPersionInspectionList.get(position);
        holder.per_begin_time.setText(persionInspection.getStart_time());
        holder.per_end_time.setText(persionInspection.getEnd_time());
        // The hour suffix is appended to whatever getInspect_time returns: 2.5 shows as "2.5h",
        // and a null object value would show as "nullh".
        holder.per_total_time.setText(persionInspection.getInspect_time() + "h");
        holder.per_log.setText(persionInspection.getInspection_log());
        // The stored type code is resolved in the "inspection_type" parameter group. A missing
        // entry or an empty name clears the label, so a recycled row does not keep the previous
        // type.
        SelectionItem selection = SysParamDao.getInstance().getParamByCode("inspection_type", persionInspection.getInspection_type());
        if (selection != null) {
            holder.per_type.setText(StringUtils.isEmpty(selection.getName()) ? "" : selection.getName());
        } else {
            holder.per_type.setText("");
        }
        // A new listener is set on every bind and replaces the old one. It captures this row's
        // record, so a tap opens the record currently shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,PersonInspectDetailActivity.class);
                // The record travels as an extra under "person_inspect_vo", so the receiving
                // activity must read that same key. putExtra with an object requires it to be
                // Serializable or Parcelable.
                intent.putExtra("person_inspect_vo", persionInspection);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
    public final class ViewHolder {
        TextView per_begin_time;
        TextView per_end_time;
        TextView per_total_time;
        TextView per_type;
        TextView per_log;
    }

}
