/*
 * Shows a list of AreaSupstateionListVo records, one row per element, with grid code, grid name
 * and four counts. getView inflates the item layout once per row and keeps the six TextViews in a
 * ViewHolder stored as the row's tag. When the ListView hands back a recycled row, getView only
 * rebinds those views. The list is kept by the reference passed to a constructor and must be
 * non-null, since getCount reads its size directly.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.AreaSupstateionListVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

/**
 * 
 * <p>区域监管信息列表Adapter</P>
 */
public class AreaSupstateAdapter extends BaseAdapter {

    private int mResource;

    /**
     * Raw list. getView casts each element to AreaSupstateionListVo, so any other element type
     * throws ClassCastException when its row is bound.
     */
    private List mInspectionWorkloadList = null;
    private Context mContext;

    /**
     * Caches a row's TextViews so findViewById runs once per inflated row, not on every rebind.
     */
    public final class ViewHolder {
        TextView area_supstate_grid;

        TextView area_supstate_gridname;

        TextView area_supstate_show_card_count;

        TextView area_supstate_yb_count;

        TextView area_supstate_red_card_count;

        TextView area_supstate_yellow_card_count;

    }

    public AreaSupstateAdapter(Context context, int res, List rankingRecularityVos){
        mContext = context;
        mInspectionWorkloadList = rankingRecularityVos;
        mResource = res;
    }

    /**
     * This constructor leaves mResource at its default 0, and row binding does not depend on it.
     */
    public AreaSupstateAdapter(Context context, List rankingRecularityVos){
        mContext = context;
        mInspectionWorkloadList = rankingRecularityVos;
    }

    @Override
    public int getCount() {
        // The count is read from the list on each call, so rows the caller adds appear after
        // notifyDataSetChanged.
        return mInspectionWorkloadList.size();
    }

    @Override
    public Object getItem(int position) {
        return mInspectionWorkloadList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means the ListView has no recycled row to offer, so a new one is
        // inflated and its holder built.
        if (convertView == null) {

            holder = new ViewHolder();
            // With a null parent, inflate does not apply the layout params declared on the item
            // layout's root.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.com_area_supstate_list_item, null);
            holder.area_supstate_grid = (TextView) convertView.findViewById(R.id.area_supstate_item_gridcode);
            holder.area_supstate_gridname = (TextView) convertView.findViewById(R.id.area_supstate_item_gridname);
            holder.area_supstate_show_card_count =
                    (TextView) convertView.findViewById(R.id.area_supstate_item_show_card_count);
            holder.area_supstate_yb_count = (TextView) convertView.findViewById(R.id.area_supstate_item_yb_count);
            holder.area_supstate_yellow_card_count =
                    (TextView) convertView.findViewById(R.id.area_supstate_item_yellow_card_count);
            holder.area_supstate_red_card_count =
                    (TextView) convertView.findViewById(R.id.area_supstate_item_red_card_count);

            // The holder is stored as the tag so that the else branch can get the cached views
            // back from a recycled row.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AreaSupstateionListVo vo = (AreaSupstateionListVo) mInspectionWorkloadList.get(position);
        // Null or empty code and name become "", so a recycled row never keeps the previous row's
        // text.
        holder.area_supstate_grid.setText(StringUtils.isEmpty(vo.getGridCode()) ? "" : vo.getGridCode());
        holder.area_supstate_gridname.setText(StringUtils.isEmpty(vo.getGridName()) ? "" : vo.getGridName());
        // Concatenating with "" turns each count into text, so a count of 3 is shown as "3".
        holder.area_supstate_show_card_count.setText(vo.getTotal_supstate() + "");
        holder.area_supstate_yb_count.setText(vo.getComplete_event() + "");
        holder.area_supstate_yellow_card_count.setText(vo.getYellow_supstate() + "");
        holder.area_supstate_red_card_count.setText(vo.getRed_supstate() + "");

        return convertView;
    }
}
