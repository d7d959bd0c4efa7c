/*
 * Binds a list of string maps to rows of R.layout.com_list_yq_imp, masking the name and ID number
 * before they are shown. onBindViewHolder passes the adapter-wide mType, the row index, the row's
 * map and the current listener into TaskListViewHolder.bindDatas, which fills the row's views. The
 * mType chosen at construction decides, for every row, whether the state line and label appear.
 * Taps on the name view go back through MyReportAdapterClickLinstner with the position and the
 * same map. Call setListener before rows are bound, because each bind captures the listener value
 * it was given.
 */
package com.mellerex.sqwghapp.adapter.yq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.R;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class YqPopListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row data, read by the keys username, identity_num, in_point and out_point. The adapter keeps
     * the caller's list, so later changes to it need a notify call before they appear.
     */
    private List<Map<String, String>> list;
    MyReportAdapterClickLinstner listener;

    public void setListener(MyReportAdapterClickLinstner listener) {
        this.listener = listener;
    }

    /**
     * When this is 1, every row shows the state line and its label; any other value hides both.
     */
    private int mType;

    public YqPopListAdapter(int mType, List<Map<String, String>> list) {
        this.mType = mType;
        this.list = list;
    }


    @NonNull
    @Override
    public TaskListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.com_list_yq_imp, viewGroup, false);
        return new TaskListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((TaskListViewHolder) viewHolder).bindDatas(mType, i, list.get(i), listener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 点击回调
     */
    public interface MyReportAdapterClickLinstner {
        /**
         * Called when a row's name view is tapped, with the position and map captured at that
         * row's last bind.
         */
        void onClickTask(View v, int position, Map<String, String> map);

        void onDeleteTask(View v, int position, Map<String, String> map);
    }

    private static class TaskListViewHolder extends RecyclerView.ViewHolder {
        Context mContext;
        View view;
        LinearLayout swipe;
        TextView mTvUserName;
        TextView mTvUserIdNum;
        TextView mTvUserInDate;
        TextView mTvUserOuDate;
        View mViewLineState;
        TextView mTvUserState;

        //下划线
        View mViewLine;

        public TaskListViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            mContext = view.getContext();
            swipe = view.findViewById(R.id.swipe);
            mTvUserName = itemView.findViewById(R.id.list_user_name);
            mTvUserIdNum = itemView.findViewById(R.id.list_user_id_num);
            mTvUserInDate = itemView.findViewById(R.id.list_user_in_date);
            mTvUserOuDate = itemView.findViewById(R.id.list_user_out_date);
            mViewLineState = itemView.findViewById(R.id.view_line_state);
            mTvUserState = itemView.findViewById(R.id.list_user_state);
            mViewLine = itemView.findViewById(R.id.view_line);
        }

        public void bindDatas(int type, int position, Map<String, String> bean, MyReportAdapterClickLinstner listener) {
            // Row backgrounds alternate by index: even rows (0, 2, ...) are white and odd rows use
            // list_item_bacground.
            if (position % 2 == 0) {
                swipe.setBackgroundColor(mContext.getColor(R.color.white));
            } else {
                swipe.setBackgroundColor(mContext.getColor(R.color.list_item_bacground));
            }

            String name = bean.get("username");
            String identity_num = bean.get("identity_num");
            String in_point = bean.get("in_point");
            String out_point = bean.get("out_point");

            // The mask keeps at most the first two characters and stars the rest. One character
            // gives "*", "ab" gives "a*", and a 5-character name keeps 2 characters plus 3 stars.
            // An empty name leaves the view's text unchanged.
            if (!StringUtils.isEmpty(name)) {
                if (name.length() == 1) {
                    mTvUserName.setText("*");
                } else if (name.length() == 2) {
                    mTvUserName.setText(name.substring(0, 1) + "*");
                } else if (name.length() >= 3) {
                    String names = "";
                    for (int j = 0; j < name.length() - 2; j++) {
                        names += "*";
                    }

                    mTvUserName.setText(name.substring(0, 2) + names);
                }
            }
            // Only values longer than 11 characters are written, cut to their first 11. Values of
            // 11 or fewer characters, or empty ones, leave the date view as it was.
            if (!StringUtils.isEmpty(in_point)) {
                if (in_point.length() > 11) {
                    mTvUserInDate.setText(in_point.substring(0, 11));
                }
            }
            if (!StringUtils.isEmpty(out_point)) {
                if (out_point.length() > 11) {
                    mTvUserOuDate.setText(out_point.substring(0, 11));
                }
            }
            // The label depends only on out_point: an empty value gives 入院 and any other value
            // gives 出院.
            if (type == 1) {
                mViewLineState.setVisibility(View.VISIBLE);
                mTvUserState.setVisibility(View.VISIBLE);
                if (StringUtils.isEmpty(out_point)) {
                    mTvUserState.setText("入院");
                } else {
                    mTvUserState.setText("出院");
                }
            } else {
                mViewLineState.setVisibility(View.GONE);
                mTvUserState.setVisibility(View.GONE);
            }

            // Only the last four characters are shown, so "123456789" becomes "6789". Values of
            // four or fewer characters are shown whole, and an empty value clears the view.
            if (!StringUtils.isEmpty(identity_num)) {
                if (identity_num.length() > 4) {
                    mTvUserIdNum.setText(identity_num.substring(identity_num.length() - 4));
                } else {
                    mTvUserIdNum.setText(identity_num);
                }
            } else {
                mTvUserIdNum.setText("");
            }

            // A new listener is made on each bind and captures this call's position and bean, so a
            // recycled view reports the row it currently shows.
            mTvUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickTask(v, position, bean);
                }
            });
        }
    }
}
