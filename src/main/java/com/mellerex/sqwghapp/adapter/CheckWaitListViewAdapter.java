/*
 * Shows Address records that are waiting to be checked, each row in the fixed com_list_check
 * layout with the address, a bound or not-bound label and a check status. The status text is the
 * name of the address_check_status parameter matching the record's check status code; when that
 * lookup fails, the raw status is shown instead. A few resolved codes add a background colour.
 * Rows are reused through a holder cached in the row's tag.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Address;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

/**
 * 待核查地址列表适配器
 */
public class CheckWaitListViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * Elements must be Address, because getView casts each one.
     */
    private List checkList = null;
    private LayoutInflater mInflater;
    private Handler handler;

    public CheckWaitListViewAdapter(Context context, List list) {
        this.context = context;
        this.checkList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return checkList.size();
    }

    @Override
    public Object getItem(int position) {
        return checkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder;
        if (convertView == null) {
            // Only new rows are inflated and have their views looked up; reused rows take them
            // from the ViewHoder tag.
            convertView = mInflater.inflate(R.layout.com_list_check, null);
            viewHoder = new ViewHoder();
            viewHoder.specificAddress = (TextView) convertView.findViewById(R.id.list_address_name);
            viewHoder.isBunding = (TextView) convertView.findViewById(R.id.list_check_tv_is_bounded);
            viewHoder.status = (TextView) convertView.findViewById(R.id.list_check_tv_status);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }

        Address afterList = (Address) getItem(position);
        viewHoder.specificAddress.setText(afterList.getAddress());
        viewHoder.status.setText(afterList.getStatus());
        // This text is replaced just below: a bound value equal to 是 shows 已绑定地址, and any other
        // value shows 未绑定地址.
        viewHoder.isBunding.setText(afterList.getIsBound());

        if (afterList.getIsBound().equals("是")) {
            viewHoder.isBunding.setText("已绑定地址");
        } else {
            viewHoder.isBunding.setText("未绑定地址");
        }

        // 根据Address的状态设置Item中的状态
        if (afterList.getStatus() != null) {
            // Made visible again because a reused row may have been hidden by an earlier record
            // with no status.
            viewHoder.status.setVisibility(View.VISIBLE);
            int status = -1;
            String par = "";

            try {
                // A non-numeric check status fails here, before the lookup. That failure, or a
                // lookup returning null, lands in the catch, which shows the raw status and leaves
                // par empty.
                status = Integer.parseInt(afterList.getCheck_status());
                SelectionItem standard = SysParamDao.getInstance().getParamByCode("address_check_status", afterList.getCheck_status());
                viewHoder.status.setText(standard.getName());
                par = standard.getCode();
            } catch (Exception e) {
                e.printStackTrace();
                viewHoder.status.setText(afterList.getStatus());
                status = -1;
            }

            if (viewHoder.status.getTag() != null) {
                status = (Integer) viewHoder.status.getTag();
            }

            viewHoder.status.setTag(status);

            // Only codes 2, 11 and 14 set a colour; other codes show no background colour.
            viewHoder.status.setBackgroundResource(0);
            // par is the code of the resolved item and is empty after a failed lookup, so such
            // rows get no colour; a resolved code 11, for example, gives the blue background.
            if (!StringUtils.isEmpty(par)) {
                switch (par) {
                    case "2":
                        viewHoder.status.setBackgroundResource(R.color.textbackgroundcolor_status_green);
                        break;
                    case "11":
                        viewHoder.status.setBackgroundResource(R.color.textbackgroundcolor_status_blue);
                        break;
                    case "14":
                        viewHoder.status.setBackgroundResource(R.color.textbackgroundcolor_status_org);
                        break;
                }
            }
        } else {
            // INVISIBLE keeps the status view's space, so rows without a status keep the same
            // layout.
            viewHoder.status.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


    /**
     * Row view cache, stored as the row view's tag.
     */
    private static class ViewHoder {
        TextView specificAddress, status, isBunding;
    }
}
