/*
 * Lists SbssBuildingVo entries as rows built from the layout resource given to the constructor.
 * Each row shows the building name and a checkbox that mirrors the entry's check flag. The holder
 * exposes the CheckBox and the bound building publicly, so code that receives the row view can
 * read them from its tag.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.SbssBuildingVo;

import java.util.List;

public class DownLoadBuildingListAdapter extends BaseAdapter
{
	private static final String RH = "rh";
	private static final String AH = "ah";
	private static final String GH="gh";
	private static final String KS="ks";
	private Context mContext;
	private int mResource;
	private List<SbssBuildingVo> mHouseInfoList;
	
	
	public DownLoadBuildingListAdapter(Context context , int resource,List<SbssBuildingVo> house)
	{
		mContext = context;
		mHouseInfoList = house;
		mResource = resource;
	}

	@Override
	public int getCount()
	{
		return mHouseInfoList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mHouseInfoList.get(position);
	}

	@Override
	public long getItemId(int positions)
	{
		return positions;
	}

	@Override
	public View getView(int positions, View convertView, ViewGroup parent)
	{
		View view = null;
		ViewHolder holder = null;
		if (convertView == null){
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(mResource, null);
			holder.building_houseinfo_unitcode = (TextView) view.findViewById(R.id.building_houseinfo_unitcode);
			holder.cb_scan_house = (CheckBox) view.findViewById(R.id.cb_scan_house);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		// house is reassigned on every bind, so for a recycled row it refers to the entry now
		// shown and not the one the row was created for.
		SbssBuildingVo t = mHouseInfoList.get(positions);
		holder.house = t;
		holder.building_houseinfo_unitcode.setText(t.getName());
		// Both branches set the checkbox explicitly; a recycled row would otherwise keep the
		// previous entry's checked state.
		if (mHouseInfoList.get(positions).getIs_Check()) {
			holder.cb_scan_house.setChecked(true);
		} else {
			holder.cb_scan_house.setChecked(false);
		}
		return view;
	}

    /**
     * Besides caching views, this holder carries the bound SbssBuildingVo for use through the view
     * tag.
     */
    public final class ViewHolder
    {
        TextView building_houseinfo_unitcode;
        public CheckBox cb_scan_house;
        public SbssBuildingVo house;

    }
}
