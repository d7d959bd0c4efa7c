/*
 * Binds a list of SbssCitypartForm records to list rows inflated from the layout resource given to
 * the constructor. Each row shows the category name, the catalog name, a use-status label, the
 * original date and the address. The use-status label is looked up in the system parameter table
 * by its code. getView keeps the row's TextViews in a holder stored in the view tag, so
 * findViewById runs only when a row is first inflated. The grid and parameter lookups go through
 * DAO singletons on every bind.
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
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssCitypartForm;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.utils.DateUtils;

import java.util.List;

public class CitypartListViewAdapter extends BaseAdapter {
	private Context context;
	private int mResource;
	private Handler handler;
	private List citypartList = null;

	public CitypartListViewAdapter(Context context, int resource , List citypartList) {
		this.context = context;
		this.citypartList = citypartList;
		this.mResource = resource;
	}

	@Override
	public int getCount() {
		return citypartList.size();
	}

	@Override
	public Object getItem(int position) {
		return citypartList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHoder hoder = null;
		// A null convertView means there is no recycled row to reuse, so a new row is inflated and
		// its views are cached in a new holder. Otherwise the holder is read back from the
		// recycled view's tag.
		if (convertView == null) {
			hoder = new ViewHoder();
			view = LayoutInflater.from(context).inflate(mResource, null);
			hoder.name = (TextView) view.findViewById(R.id.list_citypart_name);
			hoder.type = (TextView) view.findViewById(R.id.list_citypart_type);
			hoder.useStatus = (TextView) view.findViewById(R.id.list_citypart_use_status);
			hoder.time = (TextView) view.findViewById(R.id.list_citypart_original_time);
			hoder.address = (TextView) view.findViewById(R.id.list_citypart_address);
			view.setTag(hoder);
		} else {
			view = convertView;
			hoder = (ViewHoder) view.getTag();
		}
		// The list is raw, so every element must be an SbssCitypartForm or this cast throws
		// ClassCastException.
		SbssCitypartForm cityPart = (SbssCitypartForm)citypartList.get(position);
		hoder.name.setText(cityPart.getCategory_name());
		SysGrid grid = SysGridDao.getInstance().getGridByCODE(cityPart.getGrid_code());
		// The grid name is written only when the grid lookup finds a match and the holder's
		// gridCode view is set.
		if(grid != null && hoder.gridCode != null){
			hoder.gridCode.setText(grid.getName());
		}
		hoder.type.setText(cityPart.getCatalog_name());
		
		//根据实际使用状况code值得到名称
		SelectionItem useStatus = SysParamDao.getInstance().getParamByCode(
				"citypart_obj_status", cityPart.getObj_status());
		// When the status code has no parameter entry, the text is set to "" so that a recycled
		// row does not keep the previous item's status.
		if (useStatus != null)
			hoder.useStatus.setText(useStatus.getName());
		else
			hoder.useStatus.setText("");
		
		hoder.time.setText(DateUtils.format(cityPart.getOr_date(), "yyyy-MM-dd"));
		hoder.address.setText(cityPart.getAddress());
		return view;
	}
	/**
	 * The holder is static, so it keeps no reference to the adapter.
	 */
	private static class ViewHoder {
		TextView name;
		TextView gridCode;
		TextView type;
		TextView useStatus;
		TextView time;
		TextView address;
	}

}
