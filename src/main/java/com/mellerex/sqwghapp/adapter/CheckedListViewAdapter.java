/*
 * Shows Address records for either address checking or address standardisation, choosing the mode
 * from the type of the Context passed in: AddressCheckActivity or AddressStandardActivity. Each
 * row reuses the com_list_check layout through a holder in its tag and shows the address, a bound
 * label and a status. In each mode the status name is looked up in a different parameter set, and
 * the raw status is shown when that lookup fails. The mode's own code table then picks the
 * background colour.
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
import com.mellerex.sqwghapp.ui.activity.baseAddress.AddressCheckActivity;
import com.mellerex.sqwghapp.ui.activity.baseAddress.AddressStandardActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

/**
 * 地址核查/标准化列表适配器
 */
public class CheckedListViewAdapter extends BaseAdapter {

    private Context context;
    private List checkList = null;
    private LayoutInflater mInflater;
    private Handler handler;

    public CheckedListViewAdapter(Context context, List list) {
        // The context's type decides the mode in getView; a Context that is neither activity gets
        // no lookup and falls back to the raw status.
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
        viewHoder.isBunding.setText(afterList.getIsBound());

        // A bound value equal to 是 shows 已绑定地址; any other value shows 未绑定地址, replacing the text
        // set just above.
        if (afterList.getIsBound().equals("是")) {
            viewHoder.isBunding.setText("已绑定地址");
        } else {
            viewHoder.isBunding.setText("未绑定地址");
        }

        // 根据Address的状态设置Item中的状态
        if (!StringUtils.isEmpty(afterList.getStatus())) {
            // Made visible again because a reused row may have been hidden by an earlier record
            // whose status was null or empty.
            viewHoder.status.setVisibility(View.VISIBLE);
            int status = -1;
            SelectionItem temp = null;
            String par = "";

            try {
                if (context instanceof AddressCheckActivity) {
                    // In check mode the status field must parse as an integer, while the name
                    // comes from the check status code; a failure in either step goes to the
                    // catch.
                    status = Integer.parseInt(afterList.getStatus());
                    temp = SysParamDao.getInstance().getParamByCode("address_check_status", afterList.getCheck_status());
                    par = temp.getCode();
                } else if (context instanceof AddressStandardActivity) {
                    String type = "";

                    // In standard mode only the part before the first dot is the code: status 2.5
                    // gives type 2, which is looked up in address_status and parsed.
                    if (afterList.getStatus().contains(".")) {
                        type = afterList.getStatus().substring(0, afterList.getStatus().indexOf("."));
                    } else {
                        type = afterList.getStatus();
                    }

                    temp = SysParamDao.getInstance().getParamByCode("address_status", type);
                    par = temp.getCode();
                    status = Integer.parseInt(type);
                }

                // For a context that is neither activity, temp is still null here; the resulting
                // NullPointerException is caught, so the raw status is shown and par stays empty.
                viewHoder.status.setText(temp.getName());
            } catch (Exception e) {
                e.printStackTrace();
                viewHoder.status.setText(afterList.getStatus());
                status = -1;
            }

            if (viewHoder.status.getTag() != null) {
                status = (Integer) viewHoder.status.getTag();
            }

            viewHoder.status.setTag(status);
            // The background is cleared for reused rows before a mode's table may set one.
            viewHoder.status.setBackgroundResource(0);

            // 核查
            if (context instanceof AddressCheckActivity) {
                // Codes without a case are shown without a background colour.
                if (!StringUtils.isEmpty(par)) {
                    // par is the code of the resolved check status item, so a resolved code 15,
                    // for example, gives crimson; a failed lookup leaves par empty and skips the
                    // switch.
                    switch (par) {
                        case "3":
                            viewHoder.status.setBackgroundResource(R.color.peru);
                            break;
                        case "10":
                            viewHoder.status.setBackgroundResource(R.color.turquoise);
                            break;
                        case "12":
                            viewHoder.status.setBackgroundResource(R.color.chocolate);
                            break;
                        case "13":
                            viewHoder.status.setBackgroundResource(R.color.limegreen);
                            break;
                        case "15":
                            viewHoder.status.setBackgroundResource(R.color.crimson);
                            break;
                        case "16":
                            viewHoder.status.setBackgroundResource(R.color.forestgreen);
                            break;
                    }
                }
            }

            // 标准化
            if (context instanceof AddressStandardActivity) {
                // Standard mode colours codes 1, 2 and 3: status 3.2 gives type 3, and if that
                // resolves to code 3 it picks tab_head_info_checked; other codes keep no colour.
                if (!StringUtils.isEmpty(par)) {
                    switch (par) {
                        case "1":
                            viewHoder.status.setBackgroundResource(R.color.mediumseagreen);
                            break;
                        case "2":
                            viewHoder.status.setBackgroundResource(R.color.sienna);
                            break;
                        case "3":
                            viewHoder.status.setBackgroundResource(R.color.tab_head_info_checked);
                            break;
                    }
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
