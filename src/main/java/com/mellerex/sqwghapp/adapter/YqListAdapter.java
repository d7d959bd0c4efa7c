/*
 * Renders records with an address, a name, a masked phone number, a health state, a symptom and a
 * check-status icon. The health state and symptom are codes translated through the
 * "suikang_health_state" and "suikang_symptom" parameter lists. An empty code shows "无" instead.
 * The type string passed to the constructor decides whether the status icon is used at all: for
 * "yqsb" it is always hidden. getView reuses recycled rows through a ViewHolder stored as the
 * view's tag.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.uiwidget.ui.BaseUIAdapter;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YqListAdapter extends BaseUIAdapter {
    private List<SelectionItem> healthSelect;
    private List<Map<String, String>> list;
    private String mType;
    private int mResource;
    private List<SelectionItem> symptomSelect;

    public YqListAdapter(Context context, int resource, List<Map<String, String>> list, String type) {
        this.mContext = context;
        this.mResource = resource;
        this.list = list;
        this.mType = type;
        // Both lists are read once here, and getView only iterates them, so binding a row makes no
        // SysParamDao call.
        symptomSelect = SysParamDao.getInstance().getParamListWithSeqByCode("suikang_symptom");
        healthSelect = SysParamDao.getInstance().getParamListWithSeqByCode("suikang_health_state");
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
            viewHolder.doorNumber_address = (TextView) view.findViewById(R.id.list_doorNumber_address);
            viewHolder.doorNumber_stree_name = (TextView) view.findViewById(R.id.list_doorNumber_stree_name);
            viewHolder.doorNumber_grid = (TextView) view.findViewById(R.id.list_doorNumber_grid);
            viewHolder.doorNumber_type = (TextView) view.findViewById(R.id.list_doorNumber_type);
            viewHolder.doorNumber_sym = (TextView) view.findViewById(R.id.list_doorNumber_sym);
            viewHolder.doorNumber_check_status = (ImageView) view.findViewById(R.id.list_sbss_doorNumber_check_status);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // An empty list or a null entry returns the row as it is. Past these checks every field in
        // the holder is set, so a recycled row is fully overwritten.
        if (this.list.size() == 0) {
            return view;
        }
        // The map is used as a raw type, so each value is cast to String or CharSequence where it
        // is read.
        Map map = this.list.get(i);
        if (map == null) {
            return view;
        }
        viewHolder.doorNumber_address.setText((CharSequence) map.get("addr"));
        viewHolder.doorNumber_stree_name.setText((CharSequence) map.get("username"));
        // Numbers of up to seven characters are shown whole. Longer ones keep their first seven
        // characters followed by "****", and the rest is dropped. Example: "12345678901" becomes
        // "1234567****", while "1234567" is shown as is. An empty or missing value goes to setText
        // unchanged.
        if (StringUtils.isEmpty((String) map.get("phone")) || ((String) map.get("phone")).length() <= 7) {
            viewHolder.doorNumber_grid.setText((CharSequence) map.get("phone"));
        } else {
            viewHolder.doorNumber_grid.setText(((String) map.get("phone")).substring(0, 7) + "****");
        }
        // If a code matches no item, the text is left empty. The last matching item wins.
        if (!StringUtils.isEmpty((String) map.get("health_state"))) {
            // The field is cleared first because the view may come from another row and would
            // otherwise keep that row's text when no item matches.
            viewHolder.doorNumber_type.setText("");
            Iterator it = healthSelect.iterator();
            while (it.hasNext()) {
                SelectionItem selectionItem = (SelectionItem) it.next();
                if (selectionItem.getCode().equals(map.get("health_state"))) {
                    viewHolder.doorNumber_type.setText(selectionItem.getName());
                }
            }
        } else {
            viewHolder.doorNumber_type.setText("无");
        }
        // Same lookup rule as the health state: an empty value shows "无", and an unmatched code
        // leaves the text empty.
        if (!StringUtils.isEmpty((String) map.get("symptom"))) {
            viewHolder.doorNumber_sym.setText("");
            for (SelectionItem symptomItem : symptomSelect) {
                if (symptomItem.getCode().equals(map.get("symptom"))) {
                    viewHolder.doorNumber_sym.setText(symptomItem.getName());
                }
            }
        } else {
            viewHolder.doorNumber_sym.setText("无");
        }
        // Icon rule: "1", "2" and "3" each pick their own drawable and make the icon visible. Any
        // other value, including a missing one, hides the icon with GONE so it takes no space.
        if (!"yqsb".equals(this.mType)) {
            if ("2".equals(map.get("check_status"))) {
                viewHolder.doorNumber_check_status.setVisibility(View.VISIBLE);
                viewHolder.doorNumber_check_status.setImageResource(R.drawable.checked_wwj);
            } else if ("1".equals(map.get("check_status"))) {
                viewHolder.doorNumber_check_status.setVisibility(View.VISIBLE);
                viewHolder.doorNumber_check_status.setImageResource(R.drawable.uncheck);
            } else if ("3".equals(map.get("check_status"))) {
                viewHolder.doorNumber_check_status.setVisibility(View.VISIBLE);
                viewHolder.doorNumber_check_status.setImageResource(R.drawable.checked_ywj);
            } else {
                viewHolder.doorNumber_check_status.setVisibility(View.GONE);
            }
        } else {
            viewHolder.doorNumber_check_status.setVisibility(View.GONE);
        }

        return view;
    }

    class ViewHolder {
        TextView doorNumber_address;
        ImageView doorNumber_check_status;
        TextView doorNumber_grid;
        TextView doorNumber_stree_name;
        TextView doorNumber_sym;
        TextView doorNumber_type;

        ViewHolder() {
        }
    }
}
