/*
 * Shows doorplate records as display-only rows, with no selection handling. getView fills in the
 * address and street, and resolves the grid name through a chain of fallbacks. It turns the type
 * and address-status codes into names through SysParamDao, picks a check-status image and lays a
 * watermark over the row. The check-status image is shown only when the four-argument constructor
 * was given true. The three-argument constructor leaves that flag false, which hides the image.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.vo.SbssDoorplateVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

/**
 * 门牌库适配器
 */
public class SbssDoorNumberAdapter extends BaseAdapter {
    private Context mContext;
    private int mResource;
    private List<SbssDoorplateVo> list;
    /**
     * Defaults to false.
     */
    private boolean mIsShowing;

    public SbssDoorNumberAdapter(Context context, int resource,
                                 List<SbssDoorplateVo> list) {
        super();
        this.mContext = context;
        mResource = resource;
        this.list = list;
    }

    public SbssDoorNumberAdapter(Context context, int resource,
                                 List<SbssDoorplateVo> list, boolean isShowing) {
        super();
        this.mContext = context;
        mResource = resource;
        this.list = list;
        this.mIsShowing = isShowing;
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
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent. The holder is stored on the tag below so recycled rows
            // can reuse their view lookups.
            convertView = LayoutInflater.from(mContext).inflate(mResource,
                    null);
            holder.doorNumber_address = (TextView) convertView
                    .findViewById(R.id.list_doorNumber_address);
            holder.doorNumber_stree_name = (TextView) convertView
                    .findViewById(R.id.list_doorNumber_stree_name);
            holder.doorNumber_grid = (TextView) convertView
                    .findViewById(R.id.list_doorNumber_grid);
            holder.doorNumber_type = (TextView) convertView
                    .findViewById(R.id.list_doorNumber_type);
            holder.doorNumber_check_status = (ImageView) convertView
                    .findViewById(R.id.list_sbss_doorNumber_check_status);
            holder.doorplate_address_status = (TextView) convertView
                    .findViewById(R.id.list_address_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SbssDoorplateVo vo = list.get(position);

        // A null entry skips all binding and returns the row as it was inflated or recycled.
        if (vo == null) {
            return convertView;
        }

        holder.doorNumber_address.setText(vo.getAddress());// 门牌地址
        holder.doorNumber_stree_name.setText(vo.getStree_name());// 所属街道
        // Grid name is taken in this order: gridName, then a lookup by grid_code, then by
        // gridCode; if none match, the text is empty.
        holder.doorNumber_grid.setText("");
        if (!StringUtils.isEmpty(vo.getGridName())) {
            holder.doorNumber_grid.setText(vo.getGridName());// 所属网格
        } else if (!StringUtils.isEmpty(vo.getGrid_code())) {
            // A code with no matching grid leaves the text empty.
            SysGrid grid = SysGridDao.getInstance().getGridByCODE(vo.getGrid_code());
            if (grid != null) {
                holder.doorNumber_grid.setText(grid.getName());// 所属网格
            }
        } else if (!StringUtils.isEmpty(vo.getGridCode())) {
            // Reached only when both gridName and grid_code are empty.
            SysGrid grid = SysGridDao.getInstance().getGridByCODE(vo.getGridCode());
            if (grid != null) {
                holder.doorNumber_grid.setText(grid.getName());// 所属网格
            }
        }
        // Type text is only set when the code is known; an unknown type shows empty text.
        SelectionItem item = SysParamDao.getInstance().getParamByCode("doorplate_type", vo.getType());
        if (item != null) {
            holder.doorNumber_type.setText(item.getName());// 门牌类型
        } else {
            holder.doorNumber_type.setText("");
        }
        // An empty check status counts the same as "1" and gets the not-added image; "2" and any
        // other value get the added image.
        if (StringUtils.isEmpty(vo.getCheck_status()) || vo.getCheck_status().equals("1")) {
            // Example: a status of "" or "1" gives the not-added image. "2", or any other value
            // such as "3", gives the added image.
            holder.doorNumber_check_status.setImageResource(R.drawable.frag_not_added_img);
        } else if ("2".equals(vo.getCheck_status())) {
            holder.doorNumber_check_status.setImageResource(R.drawable.frag_added_img);
        } else {
            holder.doorNumber_check_status.setImageResource(R.drawable.frag_added_img);
        }

        // Visibility is set on both branches, so recycled rows hide the status badge when the item
        // has none.
        if (!StringUtils.isEmpty(vo.getAddress_status())) {
            holder.doorplate_address_status.setVisibility(View.VISIBLE);
            SelectionItem address_status_item = SysParamDao.getInstance().getParamByCode("address_status", vo.getAddress_status());
            // The status code picks the background: "0" gives the invalid style, "1" the valid
            // style and any other value the edit style. The text comes from the address_status
            // parameter, or is empty when the code is not found.
            if (vo.getAddress_status().equals("0")) {
                holder.doorplate_address_status.setText(address_status_item != null ? address_status_item.getName() : "");
                holder.doorplate_address_status.setBackground(mContext.getResources().getDrawable(R.drawable.address_status_bg_invalid));
            } else if (vo.getAddress_status().equals("1")) {
                holder.doorplate_address_status.setText(address_status_item != null ? address_status_item.getName() : "");
                holder.doorplate_address_status.setBackground(mContext.getResources().getDrawable(R.drawable.address_status_bg_valid));
            } else {
                holder.doorplate_address_status.setText(address_status_item != null ? address_status_item.getName() : "");
                holder.doorplate_address_status.setBackground(mContext.getResources().getDrawable(R.drawable.address_status_bg_edit));
            }
        } else {
            holder.doorplate_address_status.setVisibility(View.GONE);
        }

        // Applied on every bind, so rows keep to the constructor's choice even after they are
        // recycled.
        if (mIsShowing) {
            holder.doorNumber_check_status.setVisibility(View.VISIBLE);
        } else {
            holder.doorNumber_check_status.setVisibility(View.GONE);
        }

        // The watermark is applied again on each bind, including for recycled rows.
        UIHelper.setWaterMarkTextBg(convertView, mContext, null);

        return convertView;
    }

    /**
     * Caches the row's views; each comment names the field the view shows.
     */
    class ViewHolder {
        TextView doorNumber_address;// 门牌地址
        TextView doorplate_address_status;//门牌状态
        TextView doorNumber_stree_name;// 所属街道
        TextView doorNumber_grid;// 所属网格
        TextView doorNumber_type;// 门牌类型
        ImageView doorNumber_check_status;// 校核状态
    }
}
