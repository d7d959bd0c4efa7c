/*
 * Binds each household member in the list to a row with name, sex, family ties, address and
 * registered address. It uses a holder kept as the row's tag, so recycled rows skip the view
 * lookups. Sex and family ties are stored as codes and turned into names through the system
 * parameter table, and every element is cast to BaseHomeDetailPopInfoVo.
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
import com.mellerex.sqwghapp.entity.vo.BaseHomeDetailPopInfoVo;

import java.util.List;

/**
 * 
 * 人口信息
 */
public class HomePopulationInfoAdapter extends BaseAdapter {

	/**
	 * Held by reference, so updates by the owner appear after notifyDataSetChanged.
	 */
	private List mPopuInfoList = null;
	private Context mContext;
	private int mResource;

	/**
	 * 适配器
	 */
	public HomePopulationInfoAdapter(Context context, int resource, List list) {
		this.mContext = context;
		this.mPopuInfoList = list;
		this.mResource = resource;
	}

	@Override
	public int getCount() {

		return mPopuInfoList.size();
	}

	@Override
	public Object getItem(int position) {

		return mPopuInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Caches the five text views found once when a row is inflated, so rebinding a recycled row
	 * needs no findViewById calls.
	 */
	public final class ViewHolder {

		public TextView home_popuinfo_name;
		TextView home_popuinfo_sex;
		TextView home_popuinfo_family_ties;
		TextView home_popuinfo_address;
		TextView home_popuinfo_hukou_address;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			// Inflated without a parent, so the root's layout parameters are not resolved against
			// the list.
			convertView = LayoutInflater.from(mContext).inflate(mResource, null);
			holder.home_popuinfo_name = (TextView) convertView.findViewById(R.id.home_popuinfo_name);
			holder.home_popuinfo_sex = (TextView) convertView.findViewById(R.id.home_popuinfo_sex);
			holder.home_popuinfo_family_ties = (TextView) convertView.findViewById(R.id.home_popuinfo_family_ties);
			holder.home_popuinfo_address = (TextView) convertView.findViewById(R.id.home_popuinfo_address);
			holder.home_popuinfo_hukou_address = (TextView) convertView.findViewById(R.id.home_popuinfo_hukou_address);

			convertView.setTag(holder);

		} else {

			// A recycled row still carries the holder set when it was first inflated, and its text
			// views are refilled below.
			holder = (ViewHolder) convertView.getTag();
		}

		BaseHomeDetailPopInfoVo baseHomeDetailPopInfoVo = (BaseHomeDetailPopInfoVo) mPopuInfoList.get(position);
		holder.home_popuinfo_name.setText(baseHomeDetailPopInfoVo.getName());
		// Sex and family ties are stored as codes and looked up in the system parameter table.
		// When a lookup finds nothing, its text is cleared.
		SelectionItem byCode = SysParamDao.getInstance().getParamByCode("sex", baseHomeDetailPopInfoVo.getSex());
		if (byCode != null) {
			holder.home_popuinfo_sex.setText(byCode.getName());
		} else {
			holder.home_popuinfo_sex.setText("");
		}

		SelectionItem familyTies = SysParamDao.getInstance().getParamByCode("family_ties",
				baseHomeDetailPopInfoVo.getFamily_ties());
		if (familyTies != null) {
			holder.home_popuinfo_family_ties.setText(familyTies.getName());
		} else {
			holder.home_popuinfo_family_ties.setText("");
		}

		// The registered address is set only when it is not null. Otherwise its text is
		// cleared.
		if (baseHomeDetailPopInfoVo.getHukou_address() != null) {
			holder.home_popuinfo_hukou_address.setText(baseHomeDetailPopInfoVo.getHukou_address());
		} else {
			holder.home_popuinfo_hukou_address.setText("");
		}

		// The current address is set directly, without the null check used for the registered
		// address.
		holder.home_popuinfo_address.setText(baseHomeDetailPopInfoVo.getAddress());
		// The member's record is stored on the name view's tag.
		holder.home_popuinfo_name.setTag(baseHomeDetailPopInfoVo);

		return convertView;
	}
}
