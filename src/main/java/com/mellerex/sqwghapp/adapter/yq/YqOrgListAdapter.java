/*
 * A ListView-style adapter built on BaseUIAdapter that shows one line per SelectionItem. Each line
 * is the item's name, followed by TypeUtil's type text in parentheses when that text is not empty.
 * Views are recycled through a ViewHolder kept in the view's tag. mContext is the inherited field
 * set by the constructor.
 */
package com.mellerex.sqwghapp.adapter.yq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.utils.TypeUtil;
import com.mellerex.uiwidget.ui.BaseUIAdapter;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class YqOrgListAdapter extends BaseUIAdapter {
    private List<SelectionItem> list;

    public YqOrgListAdapter(Context mContext, List<SelectionItem> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new view is inflated only when no convertView is offered. Otherwise the cached holder
        // is read back from the tag, skipping findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.com_list_yq_org, null);
            holder.list_dj_text = (TextView) view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // When the list is empty or the item is null, the view is returned without setting text,
        // so a recycled view keeps its old text.
        if (list.size() == 0) {
            return view;
        }
        SelectionItem itemVo = list.get(i);
        if (itemVo == null) {
            return view;
        }
        // An empty type text shows the bare name. A type text T for name N shows "N(T)".
        String type = TypeUtil.getTypeText(itemVo);
        if (StringUtils.isEmpty(type)) {
            holder.list_dj_text.setText(itemVo.getName());
        } else {
            holder.list_dj_text.setText(itemVo.getName() + "(" + type + ")");
        }
        return view;
    }

    class ViewHolder {
        TextView list_dj_text;
    }
}
