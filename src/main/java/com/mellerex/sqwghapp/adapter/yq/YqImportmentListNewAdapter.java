/*
 * A RecyclerView adapter that turns a list of string maps into record rows, one row per map. At
 * bind time each row resolves its coded fields (registration state, unit type, health risk,
 * disease state, nucleic test, arrival source) into display names through
 * SysParamDao.getParamByCode. Which detail lines the row shows depends on whether unit_type is
 * "5". The adapter holds the list and the Context, and the holder reads both on every bind.
 * Tapping a row starts YqRecordDetailActivity with identifiers taken from that row's map.
 */
package com.mellerex.sqwghapp.adapter.yq;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.activity.yqCheck.YqRecordDetailActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YqImportmentListNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Map<String, String>> list;
    private static Map<String, Integer> statusColorMap = new HashMap<>(12);
    private Context mContext;
    MyReportAdapterClickLinstner listener;

    public void setListener(MyReportAdapterClickLinstner listener) {
        this.listener = listener;
    }

    /**
     * The list is kept by reference, not copied, so the item count and row contents follow later
     * changes to it. Callers must report those changes through RecyclerView's notify methods.
     */
    public YqImportmentListNewAdapter(Context context, List<Map<String, String>> list) {
        this.list = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public TaskListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot false, so it gets the parent's
        // layout params while RecyclerView still does the attaching itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.com_list_yq_new_importment, parent, false);
        return new TaskListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TaskListViewHolder) holder).bindDatas(mContext, this.list.size(), position, this.list.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    /**
     * Caches the row's views once per holder, so bindDatas only sets text and visibility on each
     * bind.
     */
    private static class TaskListViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView list_date_tv, list_log_status_tv, list_hospital_name_tv, list_hospital_type_tv, list_detail_tv;
        View top_view, bottom_view;

        public TaskListViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            top_view = itemView.findViewById(R.id.top_view);
            bottom_view = itemView.findViewById(R.id.bottom_view);
            list_date_tv = (TextView) itemView.findViewById(R.id.list_date_tv);
            list_log_status_tv = (TextView) itemView.findViewById(R.id.list_log_status_tv);
            list_hospital_name_tv = (TextView) itemView.findViewById(R.id.list_hospital_name_tv);
            list_hospital_type_tv = (TextView) itemView.findViewById(R.id.list_hospital_type_tv);
            list_detail_tv = (TextView) itemView.findViewById(R.id.list_detail_tv);
        }

        /**
         * size is only used for the last-row check, and position is captured both for that check
         * and for the click handler. Every lookup and every view update happens again on each
         * bind, so no value carries over from a recycled row except text on views that are hidden.
         */
        public void bindDatas(Context mContext, int size, int position, Map<String, String> vo, MyReportAdapterClickLinstner linstner) {
            // getParamByCode takes a parameter category and a code from the map. A failed lookup
            // returns null, which the lines below turn into an empty string, and that empty string
            // in turn hides the matching view.
            SelectionItem item_login_status = SysParamDao.getInstance().getParamByCode("yq_login_type", vo.get("register_static"));
            SelectionItem item_hospital_type = SysParamDao.getInstance().getParamByCode("yq_allstation_type", vo.get("unit_type"));


            SelectionItem item_handle = SysParamDao.getInstance().getParamByCode("yq_check_handle_sugg", vo.get("check_handle_sugg"));//健康风险
            SelectionItem item_cx_detail_jczt = SysParamDao.getInstance().getParamByCode("yq_fb_type", vo.get("pathogenesis_static"));
            SelectionItem item_nuclein_check = SysParamDao.getInstance().getParamByCode("yq_nuclein_check", vo.get("nuclein_check"));
            SelectionItem item_arrival_from = SysParamDao.getInstance().getParamByCode("skm_arrival_from", vo.get("arrival_from"));//抵穗来源地

            String check_handle_sugg = vo.get("check_handle_sugg");//健康风险状态,如果此值为8，就显示病情状态
            String update_time = vo.get("update_time");
            String login_status = item_login_status == null ? "" : item_login_status.getName();
            String hospital_name = vo.get("unit_name");
            // The type name is wrapped in parentheses, so a name X is shown as "(X)". When the
            // lookup fails the string stays empty, so the later isEmpty check hides the type view
            // and no bare "()" appears.
            String hospital_type = item_hospital_type == null ? "" : "(" + item_hospital_type.getName() + ")";
            String status = item_handle == null ? "" : item_handle.getName();
            String status_detail = item_cx_detail_jczt == null ? "" : item_cx_detail_jczt.getName();
            String status_nuclein_check = item_nuclein_check == null ? "" : item_nuclein_check.getName();
            String arrival_from_str = item_arrival_from == null ? "" : item_arrival_from.getName();

            StringBuffer sb = new StringBuffer();
            List<String> infoList = new ArrayList<>();
            // For unit_type "5" the last three lines always appear, showing just the label when
            // their value is empty. Only the health-risk line can drop out, through its null
            // entry.
            if (!StringUtils.isEmpty(vo.get("unit_type")) && "5".equals(vo.get("unit_type"))) {
                infoList.add(StringUtils.isEmpty(status) ? null : "健康风险状态：" + status);
                infoList.add(StringUtils.isEmpty(arrival_from_str) ? "抵穗来源地：" : "抵穗来源地：" + arrival_from_str);
                // The start time is cut to its first ten characters, for example the yyyy-MM-dd
                // part of a full timestamp. The value must be at least ten characters long, or
                // substring throws.
                infoList.add(StringUtils.isEmpty(vo.get("seperate_begin")) ? "开始隔离时间：" : "开始隔离时间：" + vo.get("seperate_begin").substring(0, 10));
                infoList.add(StringUtils.isEmpty(vo.get("question_tel")) ? "答疑电话：" : "答疑电话：" + vo.get("question_tel"));
            } else {
                // Outside unit_type "5", each line is added as null when its value is empty, so
                // the detail text can come out empty when all three lookups fail.
                infoList.add(StringUtils.isEmpty(status) ? null : "健康风险状态：" + status);
                if ("8".equals(check_handle_sugg)) {
                    infoList.add(StringUtils.isEmpty(status_detail) ? null : "病情状态：" + status_detail);
                }
                infoList.add(StringUtils.isEmpty(status_nuclein_check) ? null : "核酸检测结果：" + status_nuclein_check);
            }
            // Null entries mark lines to skip. A "\n" goes before each shown line after the
            // first, so skipped entries leave no extra separator.
            Iterator<String> iterator = infoList.iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();
                if (str == null) {
                    continue;
                }
                sb.append((sb.length() > 0 ? "\n" : "") + str);
            }
            // Empty fields hide their view, and a filled field sets it back to VISIBLE, so a
            // rebound holder shows each field again once it has a value.
            if (StringUtils.isEmpty(update_time)) {
                list_date_tv.setVisibility(View.GONE);
            } else {
                list_date_tv.setVisibility(View.VISIBLE);
                list_date_tv.setText(update_time);
            }
            if (StringUtils.isEmpty(login_status)) {
                list_log_status_tv.setVisibility(View.GONE);
            } else {
                list_log_status_tv.setVisibility(View.VISIBLE);
                list_log_status_tv.setText(login_status);
            }
            if (StringUtils.isEmpty(hospital_name)) {
                list_hospital_name_tv.setVisibility(View.GONE);
            } else {
                list_hospital_name_tv.setVisibility(View.VISIBLE);
                list_hospital_name_tv.setText(hospital_name);
            }
            if (StringUtils.isEmpty(hospital_type)) {
                list_hospital_type_tv.setVisibility(View.GONE);
            } else {
                list_hospital_type_tv.setVisibility(View.VISIBLE);
                list_hospital_type_tv.setText(hospital_type);
            }
            // sb is passed directly as a CharSequence. It is an empty string when no line survived
            // the null filter.
            list_detail_tv.setText(sb);
            // INVISIBLE rather than GONE hides the first row's top view but keeps its space, so
            // the first row's layout stays aligned with the others.
            if (position == 0) {
                top_view.setVisibility(View.INVISIBLE);
            } else {
                top_view.setVisibility(View.VISIBLE);
            }
            if (position == size - 1) {
                bottom_view.setVisibility(View.VISIBLE);
            } else {
                bottom_view.setVisibility(View.VISIBLE);
            }
            // A new listener is set on every bind, capturing this bind's map and position, so a
            // recycled holder never opens the previous row's record.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent_report_detail = new Intent(mContext, YqRecordDetailActivity.class);
                    intent_report_detail.putExtra("his_id", vo.get("his_id"));
                    intent_report_detail.putExtra("src_id", vo.get("src_id"));
                    intent_report_detail.putExtra("oName", vo.get("username"));
                    intent_report_detail.putExtra("oIdCard", vo.get("identity_num"));
                    // currentPageNo is one-based: the row at position 0 sends 1, and position 4
                    // sends 5.
                    intent_report_detail.putExtra("currentPageNo", position + 1);
                    mContext.startActivity(intent_report_detail);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Callback contract for row actions. Here it is only stored by setListener and passed into
     * bindDatas.
     */
    public interface MyReportAdapterClickLinstner {
        public void onClickTask(View view, int position, Map<String, String> vo);

        public void onDeleteTask(View view, int position, Map<String, String> vo);
    }
}
