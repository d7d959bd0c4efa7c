/*
 * Lists menu entries (MenuPotSelection), each with a text label and an icon from
 * com_mian_menu_item, and reuses rows through a ViewHolder. Each row's label view is tagged with
 * its entry, and a click reads that tag and hands the entry to the callback passed to the
 * three-argument constructor. Rows built with the two-argument constructor ignore clicks. update
 * swaps in a new list and redraws.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.mellerex.sqwghapp.ui.fragment.main.MainNew0308Fragment;
import com.mellerex.uiwidget.TagView;

import java.util.List;

public class MainMenuAdapter extends BaseAdapter {
	private Context context;
	private List<MenuPotSelection> itemList = null;
	MainNew0308Fragment.CallBackInterface callBackInterface = null;
	SharedPreferences preferences;
	TagView valueView;

	public MainMenuAdapter(Context context, List<MenuPotSelection> lists) {
		this.context = context;
		this.itemList = lists;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public MainMenuAdapter(Context context, List<MenuPotSelection> lists, MainNew0308Fragment.CallBackInterface object) {
		this.context = context;
		this.itemList = lists;
		this.callBackInterface = object;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.com_mian_menu_item, null);
			holder = new ViewHolder();
			holder.menu_content = (TextView) convertView.findViewById(R.id.text);
			holder.menu_icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MenuPotSelection item = itemList.get(position);

		holder.menu_content.setText(item.getName());
		int resourceId = item.getResId();
		holder.menu_icon.setImageResource(resourceId);

		// The entry goes on the label view because the click handler finds it again through
		// R.id.text on the clicked row.
		holder.menu_content.setTag(item);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBackInterface == null) {
					return;
				}
				TextView textView = (TextView) v.findViewById(R.id.text);
				MenuPotSelection obj = (MenuPotSelection) textView.getTag();
				callBackInterface.callback(obj);
			}
		});
		return convertView;
	}

	/**
	 * Replaces the list reference instead of copying into the old list; notifyDataSetChanged then
	 * makes the view call getCount and getView again for the new contents.
	 */
	public void update(List<MenuPotSelection> lists) {
		itemList = lists;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView menu_content;
		ImageView menu_icon;
	}
}
