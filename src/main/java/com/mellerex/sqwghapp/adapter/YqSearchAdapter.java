/*
 * Shows one name per row from the "name" key, with a status image that appears only when "status"
 * equals "1". The row layout is fixed here rather than passed in. A ViewHolder kept as the view's
 * tag saves repeated findViewById calls on recycled rows.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.uiwidget.ui.BaseUIAdapter;

import java.util.List;
import java.util.Map;

public class YqSearchAdapter extends BaseUIAdapter {
    private List<Map<String, String>> list;

    public YqSearchAdapter(Context context, List<Map<String, String>> list) {
        this.mContext = context;
        this.list = list;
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
            view = LayoutInflater.from(this.mContext).inflate(R.layout.com_list_yq_search, (ViewGroup) null);
            viewHolder.name = (TextView) view.findViewById(R.id.list_name);
            viewHolder.status = (ImageView) view.findViewById(R.id.status);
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
        viewHolder.name.setText(map.get("name"));
        // INVISIBLE rather than GONE keeps the image's space, so names line up whether or not the
        // mark shows. A missing status counts as not "1" and hides it.
        if ("1".equals(map.get("status"))) {
            viewHolder.status.setVisibility(View.VISIBLE);
        } else {
            viewHolder.status.setVisibility(View.INVISIBLE);
        }


        return view;
    }

    class ViewHolder {
        TextView name;
        ImageView status;

        ViewHolder() {
        }
    }
}
