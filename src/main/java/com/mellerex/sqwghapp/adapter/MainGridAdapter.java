/*
 * Shows a grid of menu tiles, each a MenuPotSelection with a name and an icon, inflated from the
 * layout id given to the constructor and reused through a ViewHolder. Clicking a tile opens an
 * activity chosen by comparing the tile's icon drawable id against fixed drawables, so the icon
 * resource, not the name, decides where the tile leads. A tile with any other icon does nothing on
 * click.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventManagerActivity;
import com.mellerex.sqwghapp.ui.activity.illegalParking.IllegalParkingInquireActivity;
import com.mellerex.sqwghapp.ui.activity.recurrentPopulation.RecurrentPopulationInquireActivity;
import com.mellerex.sqwghapp.ui.activity.rentalHouse.RentalHouseInquireActivity;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;

import java.util.List;

public class MainGridAdapter extends BaseAdapter {

	private Context mContext;

	private List gridList;

	/**
	 * Row layout; it must hold R.id.iv_item and R.id.tv_item, which getView reads into the holder.
	 */
	private int resId;

	public MainGridAdapter(Context context, List gridList, int resId) {
		mContext = context;
		this.resId = resId;
		this.gridList = gridList;
	}

	@Override
	public int getCount() {
		return gridList.size();
	}

	@Override
	public Object getItem(int position) {
		return gridList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no view to reuse, so one is inflated and its child
		// views are cached in a ViewHolder stored as the tag. A recycled view gets its holder back
		// from the tag instead of searching again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(resId, null);
			holder = new ViewHolder();
			holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
			holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		final MenuPotSelection pot = (MenuPotSelection) gridList.get(position);
		holder.tv_item.setText(pot.getName());
		holder.iv_item.setImageResource(pot.getResId());
		// A new listener replaces the old one on each bind and captures this position's pot, so a
		// recycled view always navigates for the tile it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// These are separate ifs, but at most one matches because drawable resource ids
				// are distinct; both the illegal-car and the car-scan icons open the
				// illegal-parking inquiry.
				if (pot.getResId() == R.drawable.frag_main_illegalcar) {
					Intent intent = new Intent(mContext, IllegalParkingInquireActivity.class);
					mContext.startActivity(intent);
				}
				if (pot.getResId() == R.drawable.frag_main_idcard) {
					Intent intent = new Intent(mContext, ARecognize.class);
					mContext.startActivity(intent);
				}
				if (pot.getResId() == R.drawable.frag_main_carscan) {
					Intent intent = new Intent(mContext, IllegalParkingInquireActivity.class);
					mContext.startActivity(intent);
				}
				if (pot.getResId() == R.drawable.frag_main_rentalhouse) {
					Intent intent = new Intent(mContext, RentalHouseInquireActivity.class);
					mContext.startActivity(intent);
				}
				if (pot.getResId() == R.drawable.frag_main_recurrent) {
					Intent intent = new Intent(mContext, RecurrentPopulationInquireActivity.class);
					mContext.startActivity(intent);
				}
				if (pot.getResId() == R.drawable.frag_main_eventmanage) {
					Intent intent = new Intent(mContext, EventManagerActivity.class);
					mContext.startActivity(intent);
				}
				if (pot.getResId() == R.drawable.frag_main_eventcommit) {
					Intent intent = new Intent(mContext, EventCollectActivity.class);
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView iv_item;
		TextView tv_item;
	}

}
