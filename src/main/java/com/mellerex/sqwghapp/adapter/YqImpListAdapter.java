/*
 * Binds a list of string maps to rows that show a person's name, identity number, check time and a
 * handling suggestion. The suggestion is stored as a code. It is turned into display text by
 * matching it against the "yq_check_handle_sugg" parameter list, which is loaded once when the
 * adapter is built. getView inflates the row layout only when no recycled view is passed in. It
 * keeps the text views in a ViewHolder set as the view's tag, so later calls skip the findViewById
 * lookups.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.uiwidget.ui.BaseUIAdapter;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class YqImpListAdapter extends BaseUIAdapter {
    private List<SelectionItem> healthSelect;
    private List<Map<String, String>> list;
    private int mResource;

    public YqImpListAdapter(Context context, int resource, List<Map<String, String>> list) {
        this.mContext = context;
        this.mResource = resource;
        this.list = list;
        healthSelect = SysParamDao.getInstance().getParamListWithSeqByCode("yq_check_handle_sugg");
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int i) {
        return this.list.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * On a full bind all four text fields are written, which overwrites whatever a recycled row
     * showed before. The two early returns below leave the row exactly as it was.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {
        String str = "";
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(this.mContext).inflate(this.mResource, (ViewGroup) null);
            viewHolder.doorNumber_name = (TextView) view.findViewById(R.id.list_user_name);
            viewHolder.doorNumber_identity_num = (TextView) view.findViewById(R.id.list_user_id_num);
            viewHolder.doorNumber_check_time = (TextView) view.findViewById(R.id.list_user_in_state);
            viewHolder.doorNumber_check_handle_sugg = (TextView) view.findViewById(R.id.list_user_state);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (this.list.size() == 0) {
            return view;
        }

        Map<String, String> map = this.list.get(i);
        if (map == null) {
            return view;
        }
        viewHolder.doorNumber_name.setText(map.get("username"));
        viewHolder.doorNumber_identity_num.setText(map.get("identity_num"));
        viewHolder.doorNumber_check_time.setText(map.get("check_time"));
        if (StringUtils.isEmpty(map.get("check_handle_sugg"))) {
            str = "";
        } else {
            // The loop has no break, so if several items share the code, the last one's name is
            // shown. If none match, str keeps its initial empty value and the field is cleared.
            // Example: code "2" against items with codes "1", "2" and "3" shows the name of the
            // "2" item.
            for (SelectionItem selectionItem : healthSelect) {
                if (selectionItem.getCode().equals(map.get("check_handle_sugg"))) {
                    str = selectionItem.getName();
                }
            }
        }
        viewHolder.doorNumber_check_handle_sugg.setText(str);

        return view;
    }

    class ViewHolder {
        TextView doorNumber_check_handle_sugg;
        TextView doorNumber_check_time;
        TextView doorNumber_identity_num;
        TextView doorNumber_name;

        ViewHolder() {
        }
    }
}
