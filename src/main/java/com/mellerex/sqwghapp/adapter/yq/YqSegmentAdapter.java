/*
 * Shows SeqInfo steps as a numbered vertical timeline, one R.layout.item_yq_segment row per entry,
 * with a circular badge and connecting dividers above and below it. Each bind first resets the
 * default look: both dividers visible with their layout backgrounds, and a blue badge. It then
 * restyles only the first, second-to-last and last rows by comparing the position with
 * getItemCount(). Holders are reused, so this reset is what stops one row's styling from appearing
 * on another.
 */
package com.mellerex.sqwghapp.adapter.yq;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.SeqInfo;

import java.util.List;

public class YqSegmentAdapter extends RecyclerView.Adapter<YqSegmentAdapter.YqSegmentHolder> {

    private Context mContext;
    private List<SeqInfo> listData;

    public YqSegmentAdapter(Context mContext, List<SeqInfo> listData) {

        this.mContext = mContext;
        this.listData = listData;

    }

    @NonNull
    @Override
    public YqSegmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_yq_segment, parent, false);
        return new YqSegmentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull YqSegmentHolder holder, int position) {
        holder.bind(position, listData.get(position));
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public class YqSegmentHolder extends RecyclerView.ViewHolder {

        TextView tv_serival;
        TextView tv_title;
        TextView tv_desc;
        TextView tv_mark;
        View view_top_divider;
        View view_bottom_divider;
        /**
         * Captured from the inflated layout at construction, so each bind can restore a divider's
         * original background after a gray color was set on it. It is null if the layout gives the
         * divider no background.
         */
        Drawable.ConstantState topDividerBg;
        Drawable.ConstantState bottomDividerBg;

        int position;

        public YqSegmentHolder(@NonNull View itemView) {
            super(itemView);

            tv_serival = itemView.findViewById(R.id.tv_serival);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_mark = itemView.findViewById(R.id.tv_mark);
            view_top_divider = itemView.findViewById(R.id.view_top_divider);
            view_bottom_divider = itemView.findViewById(R.id.view_bottom_divider);
            topDividerBg = view_top_divider.getBackground() == null ? null : view_top_divider.getBackground().getConstantState();
            bottomDividerBg = view_bottom_divider.getBackground() == null ? null : view_bottom_divider.getBackground().getConstantState();
        }

        public void bind(int position, SeqInfo seqInfo) {
            this.position = position;
            // The badge shows a 1-based index, so position 0 shows "1".
            tv_serival.setText("" + (this.position + 1));
            tv_title.setText(seqInfo.linkName);
            // Joins linkTime, getOperator() and operator_id into a single description line.
            String desc = String.format("%s 操作人:%s(%s)", seqInfo.linkTime, seqInfo.getOperator(), seqInfo.operator_id);
            tv_desc.setText(desc);
            tv_mark.setVisibility(View.VISIBLE);
            // A null or whitespace-only remark hides the mark view; any other remark leaves it
            // visible.
            if (seqInfo.remark == null || "".equals(seqInfo.remark.trim())) {
                tv_mark.setVisibility(View.GONE);
            }

            tv_mark.setText(seqInfo.remark);
            view_top_divider.setVisibility(View.VISIBLE);
            view_bottom_divider.setVisibility(View.VISIBLE);
            // newDrawable builds a fresh drawable from the saved state, which undoes any
            // setBackgroundColor applied when this holder showed another row.
            view_top_divider.setBackground(topDividerBg == null ? null : topDividerBg.newDrawable());
            view_bottom_divider.setBackground(bottomDividerBg == null ? null : bottomDividerBg.newDrawable());
            tv_serival.setBackgroundResource(R.drawable.shape_bg_blue_circular);
            tv_serival.setTextColor(Color.parseColor("#6FB6FF"));
            // The branches are exclusive and checked in order. With five items, position 0 hides
            // its top divider, and position 3 gets a #9E9EA0 bottom divider because 3+1 equals
            // 5-1. Position 4 hides its bottom divider and gets the gray end badge, while
            // positions 1 and 2 keep the defaults.
            if (position == 0) {
                // 首页
                view_top_divider.setVisibility(View.INVISIBLE);
            } else if ((position + 1) == (getItemCount() - 1)) {
                // 倒数第二条目
                view_bottom_divider.setBackgroundColor(Color.parseColor("#9E9EA0"));
            } else if (position == getItemCount() - 1) {
                // 尾页
                view_bottom_divider.setVisibility(View.INVISIBLE);
                tv_serival.setTextColor(Color.parseColor("#9E9EA0"));
                tv_serival.setBackgroundResource(R.drawable.shape_bg_blue_circular_end);
                view_top_divider.setBackgroundColor(Color.parseColor("#9E9EA0"));
            }
        }
    }
}
