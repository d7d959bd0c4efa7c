/*
 * RecyclerView adapter for test records that lets the user pick one row. The chosen position lives
 * in the adapter's selIndex, which starts at -1 for none. Tapping a row's selection area stores
 * that row's position and rebinds every row, so only the tapped row shows the checked icon. Each
 * row also shows the result text, coloured by its value, with the name and two further fields
 * under fixed labels.
 */
package com.mellerex.sqwghapp.adapter.yq;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.utils.AntStringUtils;

import java.util.HashMap;
import java.util.List;

public class DnaRecordListAdapter extends RecyclerView.Adapter<DnaRecordListAdapter.RHolder> {
    private Context mContext;

    private List<HashMap<String, String>> listData = null;
    private int selIndex = -1;

    /**
     * Callers read the picked position here. A value of -1 means no row has been tapped yet.
     */
    public int getSelIndex() {
        return selIndex;
    }

    public DnaRecordListAdapter(Context context, List<HashMap<String, String>> _listData) {
        this.mContext = context;
        this.listData = _listData;
    }

    @Override
    public RHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_dan_record_layout, parent, false);
        return new RHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RHolder holder, int position) {
        holder.bind(position, listData.get(position));
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public class RHolder extends RecyclerView.ViewHolder {

        View llayout_sel;
        ImageView radio;
        TextView tv_name;
        TextView tv_state;
        TextView tv_time_sample;
        TextView tv_location;

        /**
         * This field is set in bind and read by the click listener, so a tap refers to the row
         * this holder currently shows.
         */
        int position;

        public RHolder(View itemView) {
            super(itemView);
            llayout_sel = itemView.findViewById(R.id.llayout_sel);
            radio = (ImageView) itemView.findViewById(R.id.radio);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_state = itemView.findViewById(R.id.tv_state);
            tv_time_sample = itemView.findViewById(R.id.tv_time_sample);
            tv_location = itemView.findViewById(R.id.tv_location);

            llayout_sel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the selected row again keeps it selected. No tap sets the value back
                    // to -1.
                    selIndex = position;
                    // A full refresh is needed because the previously checked row must be rebound
                    // to show the unchecked icon.
                    notifyDataSetChanged();
                }
            });
        }

        public void bind(int _position, HashMap<String, String> data) {
            position = _position;
            if (selIndex == position) {
                radio.setImageResource(R.drawable.com_checkbox_check_icon);
            } else {
                radio.setImageResource(R.drawable.com_checkbox_uncheck_icon);
            }
            setStateColor(AntStringUtils.getByKey(data, "JCJIEGUO"));
            tv_state.setText(AntStringUtils.getByKey(data, "JCJIEGUO"));

            tv_name.setText(String.format("姓名：%s", AntStringUtils.getByKey(data, "XM")));
            tv_time_sample.setText(String.format("核酸采样时间：%s", AntStringUtils.getByKey(data, "CYRQ")));
            tv_location.setText(String.format("核酸检测时间：%s", AntStringUtils.getByKey(data, "CYDD")));
        }

        public void setStateColor(String state) {
            // "阴性" gives green and "阳性" gives red. Any other value, including an empty one, gives
            // gray.
            if (AntStringUtils.equal("阴性", state)) {
                tv_state.setTextColor(Color.GREEN);
            } else if (AntStringUtils.equal("阳性", state)) {
                tv_state.setTextColor(Color.RED);
            } else {
                tv_state.setTextColor(Color.GRAY);
            }

        }
    }
}
