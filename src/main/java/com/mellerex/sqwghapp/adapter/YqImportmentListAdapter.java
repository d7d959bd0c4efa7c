/*
 * Fills rows of a registration list. Each row shows the update time followed by a registration
 * type name, and the value of "conf_dept" in a second field. The type is resolved on each bind by
 * looking up the row's "register_static" code in the "yq_login_type" parameter set. Views above
 * and below the row content are shown or hidden by position, so the first and last rows look
 * different from the middle ones.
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

public class YqImportmentListAdapter extends BaseUIAdapter {
    private List<Map<String, String>> list;
    private int mResource;
    private String mType;
    private List<SelectionItem> symptomSelect;

    public YqImportmentListAdapter(Context context, int resource, List<Map<String, String>> list, String type) {
        this.mContext = context;
        this.mResource = resource;
        this.list = list;
        this.mType = type;
        symptomSelect = SysParamDao.getInstance().getParamListWithSeqByCode("clue_social_contact");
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

    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(this.mContext).inflate(this.mResource, (ViewGroup) null);
            viewHolder.list_dj_text = (TextView) view.findViewById(R.id.list_dj_text);
            viewHolder.list_dj_state = (TextView) view.findViewById(R.id.list_dj_state);
            viewHolder.top_view = view.findViewById(R.id.top_view);
            viewHolder.bottom_view = view.findViewById(R.id.bottom_view);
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

        // A missing or empty time becomes "" so that the concatenated text never begins with
        // "null".
        String updateTime = StringUtils.isEmpty(map.get("update_time")) ? "" : map.get("update_time");
        String confDept = map.get("conf_dept");
        // When the lookup returns null, the type part is left empty and the text ends right after
        // the "登记类型：" label.
        SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode("yq_login_type", map.get("register_static"));
        String name = selectionItem != null ? selectionItem.getName() : "";
        String sb =     updateTime + " 登记类型：" + name;
        viewHolder.list_dj_text.setText(sb);
        viewHolder.list_dj_state.setText(confDept);
        // Example with three rows: row 0 hides top_view, row 2 hides bottom_view, and row 1 shows
        // both. A single row hides both. INVISIBLE keeps the space each view takes, so row heights
        // stay the same. Both branches set visibility explicitly, so a recycled row never keeps
        // another position's state.
        if (i == 0) {
            viewHolder.top_view.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.top_view.setVisibility(View.VISIBLE);
        }
        if (i == getCount() - 1) {
            viewHolder.bottom_view.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.bottom_view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class ViewHolder {
        View bottom_view;
        TextView list_dj_state;
        TextView list_dj_text;
        View top_view;

        ViewHolder() {
        }
    }
}
