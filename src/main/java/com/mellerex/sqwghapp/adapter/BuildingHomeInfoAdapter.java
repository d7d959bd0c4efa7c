/*
 * Binds BaseBulidingHomeDetailInfoVo records to rows of the layout passed to the constructor,
 * showing room number, registration type name and name. getView reuses rows through a ViewHolder
 * kept as the view's tag. It turns the home_reg_type code into a display name through SysParamDao.
 * The list is kept by the reference given to the constructor.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.BaseBulidingHomeDetailInfoVo;

import java.util.List;

public class BuildingHomeInfoAdapter extends BaseAdapter {
    
    private final static String KS = "ks";
    
    private final static String RH = "rh";

    private final static String GH = "gh";

    private final static String AH = "ah";

    private int mResource;

    /**
     * Raw list whose elements getView casts to BaseBulidingHomeDetailInfoVo.
     */
    private List mHomeInfoList = null;

    private Context mContext;

    /**
     * Caches a row's three TextViews so findViewById runs only when a row is first inflated.
     */
    public final class ViewHolder {
        TextView building_homeinfo_num;

        TextView building_homeinfo_type;

        TextView building_homeinfo_owner;

    }

    public BuildingHomeInfoAdapter(Context context, int resource, List homeInfoList){
        mContext = context;
        mHomeInfoList = homeInfoList;
        mResource = resource;
    }

    @Override
    public int getCount() {
        return mHomeInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return mHomeInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position, so it shifts if the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {

            holder = new ViewHolder();
            // Inflates the layout id passed to the constructor, which must contain the three
            // building_homeinfo views.
            view = LayoutInflater.from(mContext).inflate(mResource, null);
            holder.building_homeinfo_num = (TextView) view.findViewById(R.id.building_homeinfo_num);
            holder.building_homeinfo_type = (TextView) view.findViewById(R.id.building_homeinfo_type);
            holder.building_homeinfo_owner = (TextView) view.findViewById(R.id.building_homeinfo_owner);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        BaseBulidingHomeDetailInfoVo vo = (BaseBulidingHomeDetailInfoVo) mHomeInfoList.get(i);
        holder.building_homeinfo_num.setText(vo.getRoom_number());

        SelectionItem home_reg_type = SysParamDao.getInstance().getParamByCode("home_reg_type", vo.getHome_reg_type());
        // With no match the type view is cleared, so a recycled row shows no old text.
        if (home_reg_type != null) {
            holder.building_homeinfo_type.setText(home_reg_type.getName());
        } else {
            holder.building_homeinfo_type.setText("");
        }

        // If getName returns null, String.valueOf turns it into the text "null".
        holder.building_homeinfo_owner.setText(String.valueOf(vo.getName()));

        return view;
    }

}
