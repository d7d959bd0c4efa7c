/*
 * Binds Enterprise records to rows of the layout passed to the constructor, showing the name, the
 * enterprise type name and the legal name. getView reuses rows through a ViewHolder kept as the
 * view's tag. It looks up the display name for the type code in SysParamDao under
 * "enterpriseType". The list is kept by the reference given to the constructor.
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
import com.mellerex.sqwghapp.entity.foundation.Enterprise;

import java.util.List;

public class BuildingEnterpriseInfoAdapter extends BaseAdapter {

    private int mResource;

    /**
     * Raw list whose elements getView casts to Enterprise.
     */
    private List mEnterpriseList = null;

    private Context mContext;

    /**
     * Caches a row's three TextViews so findViewById runs only when a row is first inflated.
     */
    public final class ViewHolder {
        public TextView building_enterinfo_name;

        TextView building_enterinfo_type;

        TextView building_enterinfo_owner;

    }

    public BuildingEnterpriseInfoAdapter(Context context, int res, List enterpriseList){
        mContext = context;
        mEnterpriseList = enterpriseList;
        mResource = res;
    }

    @Override
    public int getCount() {
        return mEnterpriseList.size();
    }

    @Override
    public Object getItem(int i) {
        return mEnterpriseList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, not the enterprise id. The enterprise id is kept on the name
        // view's tag instead.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {

            holder = new ViewHolder();
            // Inflates the layout id passed to the constructor, which must contain the three
            // building_enterinfo views.
            view = LayoutInflater.from(mContext).inflate(mResource, null);
            holder.building_enterinfo_name = (TextView) view.findViewById(R.id.building_enterinfo_name);
            holder.building_enterinfo_type = (TextView) view.findViewById(R.id.building_enterinfo_type);
            holder.building_enterinfo_owner = (TextView) view.findViewById(R.id.building_enterinfo_owner);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        Enterprise vo = (Enterprise) mEnterpriseList.get(i);
        holder.building_enterinfo_name.setText(vo.getName());
        // The enterprise id is stored on the name view's tag so code holding the view can read it
        // back.
        holder.building_enterinfo_name.setTag(vo.getId());

        SelectionItem home_reg_type =
                SysParamDao.getInstance().getParamByCode("enterpriseType", vo.getEnterpriseType());
        // With no match for the type code, the text is cleared so that a recycled row shows no
        // earlier value.
        if (home_reg_type != null) {
            holder.building_enterinfo_type.setText(home_reg_type.getName());
        } else {
            holder.building_enterinfo_type.setText("");
        }

        // A null legal name is shown as an empty string.
        holder.building_enterinfo_owner.setText(vo.getLegal_name() == null ? "" : String.valueOf(vo.getLegal_name()));

        return view;
    }

}
