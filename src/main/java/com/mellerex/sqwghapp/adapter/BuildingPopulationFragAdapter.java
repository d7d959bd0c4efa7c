/*
 * Shows Population rows with a head photo, name, sex, hukou, ID number, population type, family
 * ties and phone. A photo URL is loaded from NetInfo.servicedownPath through BitmapManager, with a
 * loading image as the placeholder. A person without a photo URL gets a default head image. Coded
 * fields are turned into names through SysParamDao lookups, and any missing or unmatched code
 * shows a single space so a recycled row never keeps another person's value. The name view's tag
 * carries the person's id.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Population;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class BuildingPopulationFragAdapter extends BaseAdapter {

	private List populationList = null;
	private Context mContext;
	private int mResource;
	private BitmapManager mBitmapManager;
	

	/**
	 * mBitmapManager is not set here; getView creates a fresh one for each bound row.
	 */
	public BuildingPopulationFragAdapter(Context context,int resource, List list) {
		this.mContext = context;
		this.mResource = resource;
		this.populationList = list;
	}

	public int getCount() {
		return populationList.size();
	}

	public Object getItem(int position) {
		return populationList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView != null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			convertView = LayoutInflater.from(mContext).inflate(mResource, null);
			holder = new ViewHolder();
			holder.list_popu_head_photo = (ImageView) convertView.findViewById(R.id.list_popu_head_photo);
			holder.name_get = (TextView) convertView.findViewById(R.id.frag_building_pop_lv_name_get);
			holder.sex = (TextView) convertView.findViewById(R.id.frag_building_pop_lv_sex);
			holder.sex_get = (TextView) convertView.findViewById(R.id.frag_building_pop_lv_sex_get);
			holder.hukou = (TextView) convertView.findViewById(R.id.frag_building_pop_lv_hukou);
			holder.hukou_get = (TextView) convertView.findViewById(R.id.frag_building_pop_lv_hukou_get);
			holder.idNum = (TextView) convertView.findViewById(R.id.frag_building_pop_lv_idNum);
			holder.idNum_get = (TextView) convertView.findViewById(R.id.frag_building_pop_lv_idNum_get);
			holder.pop_type = (TextView) convertView.findViewById(R.id.frag_building_pop_lv_pop_type);
			holder.pop_type_get = (TextView) convertView.findViewById(R.id.frag_building_pop_lv_pop_type_get);
			holder.family_ties = (TextView) convertView.findViewById(R.id.frag_building_pop_lv_family_ties);
			holder.family_ties_get = (TextView) convertView.findViewById(R.id.frag_building_pop_lv_family_ties_get);
			holder.mobile = (TextView) convertView.findViewById(R.id.frag_building_pop_lv_mobile);
			holder.mobile_get = (TextView) convertView.findViewById(R.id.frag_building_pop_lv_mobile_get);
			holder.arrow_right = (ImageView) convertView.findViewById(R.id.frag_building_pop_lv_arrow_right);
			convertView.setTag(holder);
		}
		
		Population population = (Population) populationList.get(position);
		// Each call decodes the img_loading drawable and builds a new BitmapManager around it
		// before the row's photo is requested.
		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.img_loading));
		if(!StringUtils.isEmpty(population.getPhotoUrl())){
			// The photo path is appended directly to servicedownPath, so any separator must
			// already be part of one of the two strings.
			mBitmapManager.loadBitmap(NetInfo.servicedownPath + population.getPhotoUrl(), holder.list_popu_head_photo,false);
		}else{
			holder.list_popu_head_photo.setImageResource(R.drawable.head_photo);
		}
		holder.name_get.setText(population.getName());
		// The person's id rides on the name view's tag so code holding the row can find which
		// person it shows.
		holder.name_get.setTag(population.getId());
		// When sex is empty or has no matching code, sex_get is blanked so a recycled row's value
		// is not shown.
		holder.sex_get.setText(" ");
		if (!StringUtils.isEmpty(population.getSex())) {
			SelectionItem item = SysParamDao.getInstance().getParamByCode(
					"sex", population.getSex());
			if (item != null) {
				holder.sex_get.setText(item.getName());
			}
		}
		// Hukou, ID number and phone are shown as stored, with no code lookup.
		holder.hukou_get.setText(population.getHukou());
		holder.idNum_get.setText(population.getID_number());
		
		// The literal "null" pop type counts as empty and blanks the field; a code with no match
		// also blanks it.
		if(!StringUtils.isEmpty(population.getPopType()) && !population.getPopType().equals("null")){
			SelectionItem item = SysParamDao.getInstance().getParamByCode("pop_type", population.getPopType());
			if(item != null){
				holder.pop_type_get.setText(item.getName());
			}else{
				holder.pop_type_get.setText(" ");
			}
		}else{
			holder.pop_type_get.setText(" ");
		}
		
		// Unlike pop type, the literal "null" is not filtered here. It goes to the lookup and is
		// blanked only when no item matches it.
		if(!StringUtils.isEmpty(population.getFamilyTies())){
			SelectionItem item = SysParamDao.getInstance().getParamByCode("family_ties", population.getFamilyTies());
			if(item != null){
				holder.family_ties_get.setText(item.getName());
			}else{
				holder.family_ties_get.setText(" ");
			}
		}else{
			holder.family_ties_get.setText(" ");
		}
		
		holder.mobile_get.setText(population.getTel());
		return convertView;
	}

	/**
	 * getView writes only the photo, the name and the value views; the label views and the arrow
	 * keep their layout content.
	 */
	public static class ViewHolder {
		ImageView list_popu_head_photo;
		public TextView name_get;
		TextView sex;
		TextView sex_get;
		TextView hukou;
		TextView hukou_get;
		TextView idNum;
		TextView idNum_get;
		TextView pop_type;
		TextView pop_type_get;
		TextView family_ties;
		TextView family_ties_get;
		TextView mobile;
		TextView mobile_get;
		ImageView arrow_right;
	}
}
