/*
 * Shows records from string maps in rows of R.layout.com_list_yq_imp_0312, with name, ID number, a
 * state name and a registration time. bind reads each field through getByKey, then resolves the
 * check_handle_sugg code to a display name via SysParamDao in the yq_check_handle_sugg parameter
 * group. Name and ID number go through TextTranslateUtils before display. Each holder sets its
 * click handler once, and the handler uses the position from the latest bind, so it reports the
 * row currently shown.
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
import com.mellerex.sqwghapp.utils.TextTranslateUtils;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YqYellowCodeAdapter extends RecyclerView.Adapter<YqYellowCodeAdapter.YellowCodeHolder> {

    private Context mContext;
    private List<HashMap<String, String>> listData;

    public YqYellowCodeAdapter(Context mContext, List<HashMap<String, String>> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }


    @NonNull
    @Override
    public YellowCodeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.com_list_yq_imp_0312, parent, false);
        return new YellowCodeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull YellowCodeHolder holder, int position) {
        holder.bind(position, listData.get(position));
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public class YellowCodeHolder extends RecyclerView.ViewHolder {

        TextView mTvUserName;
        TextView mTvUserIdNum;
        TextView mTvUserState;
        TextView mTvUserInStateTimer;
        /**
         * Written by bind and read by the click handler to find this row's map in listData.
         */
        int position;

        public YellowCodeHolder(@NonNull View itemView) {
            super(itemView);
            mTvUserName = itemView.findViewById(R.id.list_user_name);
            mTvUserIdNum = itemView.findViewById(R.id.list_user_id_num);
            mTvUserState = itemView.findViewById(R.id.list_user_state);
            mTvUserInStateTimer = itemView.findViewById(R.id.list_user_in_state);
            // Set once per holder rather than on every bind. The handler reads the adapter's
            // listener field at click time, so setOnItemClick also takes effect for rows that
            // already exist, and clicks are ignored while it is null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener)
                        listener.onItemClick(v, position, listData.get(position));
                }
            });
        }

        public void bind(int position, HashMap<String, String> map) {
            this.position = position;
            String user_name = getByKey(map, "username");
            String identity_num = getByKey(map, "identity_num");
            String check_handle_sugg = getByKey(map, "check_handle_sugg");
            String check_time = getByKey(map, "check_time");
            // A code with no matching parameter returns null here, which gives an empty state
            // name.
            SelectionItem p = SysParamDao.getInstance().getParamByCode("yq_check_handle_sugg", check_handle_sugg);
            String stateName = p != null ? p.getName() : "";

            // Cleared first so a recycled holder shows no leftover values when this row's fields
            // are empty.
            mTvUserName.setText("");
            mTvUserIdNum.setText("");
            mTvUserInStateTimer.setText("");

            if (!StringUtils.isEmpty(user_name)) {
                mTvUserName.setText(TextTranslateUtils.name(user_name));
            }
            if (!StringUtils.isEmpty(identity_num)) {
                mTvUserIdNum.setText(TextTranslateUtils.idNum(identity_num));
            }

            mTvUserState.setText(stateName);
            // Every row uses the same blueCode color for its state text.
            mTvUserState.setTextColor(mContext.getColor(R.color.blueCode));
            // The time line is filled only when check_time is non-empty; otherwise it stays
            // cleared from above.
            if (!StringUtils.isEmpty(check_time)) {
                mTvUserInStateTimer.setText("黄码登记时间：" + check_time);
            }
        }
    }

    /**
     * Returns "" for a null map, a missing key or a value StringUtils.isEmpty rejects, so callers
     * never get null.
     */
    private String getByKey(Map<String, String> map, String key) {
        if (map == null)
            return "";
        String value = map.get(key);
        if (StringUtils.isEmpty(value))
            return "";
        return value;
    }

    private OnItemClick listener;

    /**
     * 点击事件
     */
    public interface OnItemClick {
        void onItemClick(View v, int position, HashMap<String, String> item);
    }

    public void setOnItemClick(OnItemClick listener) {
        this.listener = listener;
    }
}
