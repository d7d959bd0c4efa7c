/*
 * Shows one R.layout.item_yxjc_user row per string map, with user name, a discovery-way name, ID
 * number and report time. The constructor loads the yxjc_find_way parameter list once through
 * SysParamDao. Each bind uses AntStringUtils to match the row's discover_way code against that
 * list and get its name. Clicks go to the OnItemClick given to setOnItemClick, along with the
 * position saved by the latest bind.
 */
package com.mellerex.sqwghapp.adapter.yq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.utils.AntStringUtils;

import java.util.HashMap;
import java.util.List;

public class YxjcListAdapter extends RecyclerView.Adapter<YxjcListAdapter.TPHolder> {


    private Context mContext;
    private OnItemClick mOnItemClick;
    private List<HashMap<String, String>> listData = null;
    /**
     * Loaded once at construction, so parameter changes made afterwards do not reach this adapter.
     */
    private List<SelectionItem> mListWay = null;

    public YxjcListAdapter(Context mContext, List<HashMap<String, String>> listData) {
        this.mContext = mContext;
        this.listData = listData;
        mListWay = SysParamDao.getInstance().getParamListWithSeqByCode("yxjc_find_way");
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    @NonNull
    @Override
    public TPHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_yxjc_user, parent, false);
        return new TPHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TPHolder holder, int position) {
        if (listData != null)
            holder.bind(position, listData.get(position));
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public class TPHolder extends RecyclerView.ViewHolder {

        TextView tv_user_name;
        TextView tv_state;
        TextView tv_idNum;
        TextView tv_report_time;
        /**
         * Written by bind so the click handler can look up the map of the row currently shown.
         */
        int position;

        public TPHolder(@NonNull View itemView) {
            super(itemView);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_state = itemView.findViewById(R.id.tv_state);
            tv_idNum = itemView.findViewById(R.id.tv_idNum);
            tv_report_time = itemView.findViewById(R.id.tv_report_time);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored while no listener is set or the list is null. The
                    // listener is read at click time, so it can be set after rows exist.
                    if (mOnItemClick != null && listData != null)
                        mOnItemClick.onItemClick(v, position,
                                listData.get(position));
                }
            });
        }

        public void bind(int position, HashMap<String, String> map) {
            this.position = position;

            // The discover_way code is resolved against the list loaded at construction, with no
            // new lookup per row.
            String discover_way = AntStringUtils.getByKey(map, "discover_way");
            String discover_way_name = AntStringUtils.getSelectionItemNameByCode(mListWay, discover_way);

            tv_user_name.setText(AntStringUtils.getByKey(map, "user_name"));
            tv_state.setText(discover_way_name);
            // The ID number and report time get fixed label prefixes; the user name, read from key
            // user_name, is shown bare.
            tv_idNum.setText("证件号码：" + AntStringUtils.getByKey(map, "identity_num"));
            tv_report_time.setText("报告时间：" + AntStringUtils.getByKey(map, "nucleic_report_time"));
        }
    }

    /**
     * 点击事件
     */
    public interface OnItemClick {
        void onItemClick(View v, int position, HashMap<String, String> item);
    }
}
