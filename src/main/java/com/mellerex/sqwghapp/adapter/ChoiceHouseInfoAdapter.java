/*
 * Shows an expandable list of buildings. Opening a building header reveals its houses as radio
 * buttons, and the selected house can be read back as a map. A header click in getView toggles the
 * panel and calls getHouseData, which builds the buttons from the building's cached house list or,
 * when that list is null, starts getHouseByBuildId to fetch the houses, store them in the matching
 * building and refresh the list. lastOpenView lets a recycled row reopen after that refresh, and
 * choiceView with choicePosition tracks the open row so getChoiceHouse can read its selection.
 */
package com.mellerex.sqwghapp.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.HouseBLL;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.BuildingAndItsHousesVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.widget.CompoundButtonExs;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({ "deprecation" })
public class ChoiceHouseInfoAdapter extends BaseAdapter {

	private Context mContext;

	private int mResource;

	// Raw list whose elements are cast to BuildingAndItsHousesVo; getHouseByBuildId writes fetched
	// houses into these same element objects.
	private List mBuildingAndItsHousesVoList = null;

	// A single dialog is shared by every fetch task and is created here because it needs the
	// Context.
	private ProgressDialog mDialog = null;

	// 暂存上一个被打开的页面(键)及其位置(值)
	private Map<View, Integer> lastOpenView = new HashMap<View, Integer>();

	// The row view now showing the open building, or null; getChoiceHouse reads the selected radio
	// button from this view's holder.
	private View choiceView = null;

	// Data position of the open building, or -1 when none is open; it is kept apart from
	// choiceView because row views are recycled across positions.
	private int choicePosition = -1;

	public ChoiceHouseInfoAdapter(Context mContext, int mResource,
			List mBuildingAndItsHousesVoList) {
		this.mContext = mContext;
		this.mResource = mResource;
		this.mBuildingAndItsHousesVoList = mBuildingAndItsHousesVoList;
		mDialog = new ProgressDialog(mContext);
	}

	@Override
	public int getCount() {
		return mBuildingAndItsHousesVoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBuildingAndItsHousesVoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Recycled rows first pass through redisplayData, which opens the panel only if this position
	// is the last one opened, and then lastOpenView is re-keyed to this view because the old key
	// may now show another building. Freshly inflated rows skip that step.
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext)
					.inflate(mResource, null);
			holder.choicehouse_title_bg = (RelativeLayout) convertView
					.findViewById(R.id.choicehouse_title_bg);
			holder.choicehouse_building_name = (TextView) convertView
					.findViewById(R.id.choicehouse_building_name);
			holder.choicehouse_btn = (ImageView) convertView
					.findViewById(R.id.choicehouse_btn);
			holder.choicehouse_linearlayout_compoundbuttonexs = (LinearLayout) convertView
					.findViewById(R.id.choicehouse_linearlayout_compoundbuttonexs);
			holder.choicehouse_compoundbuttonexs = (CompoundButtonExs) convertView
					.findViewById(R.id.choicehouse_compoundbuttonexs);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			if (redisplayData(holder, pos)) {
				// 显示完lastOpenViews视图后，以实现上次被打开视图的记录
				lastOpenView.clear();
				lastOpenView.put(convertView, pos);
			}
		}

		BuildingAndItsHousesVo buildingAndItsHousesVo = (BuildingAndItsHousesVo) mBuildingAndItsHousesVoList
				.get(pos);
		holder.choicehouse_btn.setTag(buildingAndItsHousesVo);
		holder.choicehouse_building_name.setText(buildingAndItsHousesVo
				.getBuildName());

		// 生成楼栋下的房屋信息
		holder.choicehouse_compoundbuttonexs.resetCompoundButtonExs();
		// Buttons are rebuilt only when the house list is already loaded; a null or empty list
		// leaves the group in its reset, empty state.
		if (buildingAndItsHousesVo.getHousesVos() != null
				&& buildingAndItsHousesVo.getHousesVos().size() > 0) {
			List<SelectionItem> mCompoundButtonExsDataList = new ArrayList<SelectionItem>();
			int houseVoListTotal = buildingAndItsHousesVo.getHousesVos().size();
			if (houseVoListTotal > 0) {// 有房屋信息时，开始添加房屋信息
				holder.choicehouse_compoundbuttonexs.removeAllViews();
				// Each house becomes a SelectionItem of its id and unit code, in getHousesVos()
				// order, so a button index is also an index into that list; getChoiceHouse relies
				// on this.
				for (int j = 0; j < houseVoListTotal; j++)
					mCompoundButtonExsDataList
							.add(new SelectionItem(buildingAndItsHousesVo
									.getHousesVos().get(j).getHouseId(),
									buildingAndItsHousesVo.getHousesVos().get(j)
											.getHouseUnitCode(), ""));
				// 为单选按钮添加选中状态图片
				holder.choicehouse_compoundbuttonexs
						.setResourceId(R.drawable.com_choicehouse_radio_draw);
				holder.choicehouse_compoundbuttonexs.setInit(
						mCompoundButtonExsDataList,
						CompoundButtonExs.Column_type.radio,
						5);
			}
		}

		// Keeps choiceView on whichever recycled view now shows choicePosition. If this view was
		// choiceView but is now bound to another position, the link is dropped so getChoiceHouse
		// does not read another building's buttons.
		if (pos == choicePosition) {
			choiceView = convertView;
		} else if (convertView == choiceView) {
			choiceView = null;
		}

		// Final copies for the listener; each bind installs a new listener, so a recycled header
		// always acts on its current position.
		final ViewHolder finalHolder = holder;
		final View view = convertView;
		holder.choicehouse_title_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BuildingAndItsHousesVo mbui = (BuildingAndItsHousesVo) mBuildingAndItsHousesVoList
						.get(pos);
				// getHouseData runs on every header click, before the toggle. When houses are
				// missing, it starts a fetch and the panel opens empty, then fills after the task
				// refreshes the list and redisplayData reopens this position.
				Log.d("buildingId", mbui.getBuildingId());
				// 加载该楼栋的房屋信息
				getHouseData(finalHolder, (BuildingAndItsHousesVo) mBuildingAndItsHousesVoList
						.get(pos));
				// A hidden panel opens, hides the previously open row and records this row as the
				// only open one. A visible panel closes and clears all open-row state.
				if (finalHolder.choicehouse_linearlayout_compoundbuttonexs
						.getVisibility() == View.GONE) {
					// 设置楼栋下的房屋信息视图为可见，并设置标题背景及字体颜色和按钮背景的变化
					ChoiceHouseInfoAdapter.this
							.setChoiceHouseInfoVisible(finalHolder);
					// 关闭已打开的视图
					closeTheLastView(finalHolder, pos, view);
					choiceView = view;
					choicePosition = pos;
				} else {
					// 设置楼栋下的房屋信息视图为隐藏，并设置标题背景及字体颜色和按钮背景的变化
					ChoiceHouseInfoAdapter.this
							.setChoiceHouseInfoGone(finalHolder);
					lastOpenView.clear();
					choiceView = null;
					choicePosition=-1;
				}
			}
		});
		return convertView;
	}

	/**
	 * 用于在查询过房屋后若存在房屋数据再次响应重新显示完全
	 * 
	 * @param holder
	 *            重新显示前的值
	 * @param i
	 *            视图位置
	 * */
	private boolean redisplayData(ViewHolder holder, int i) {
		// lastOpenView holds at most one entry, since every put follows a clear or an empty check,
		// so the loop runs once. Example: last opened position 3; a recycled view bound to 3 opens
		// and returns true, while one bound to 7 closes and returns false. An empty map also
		// closes it.
		if (!lastOpenView.isEmpty()) {
			Collection<Integer> buttons = lastOpenView.values();
			Iterator<Integer> iterator = buttons.iterator();
			while (iterator.hasNext()) {
				int openPosition = iterator.next();
				if (openPosition == i) {
					// 显示完全
					setChoiceHouseInfoVisible(holder);
					return true;
				} else {
					setChoiceHouseInfoGone(holder);
				}
			}
		} else { // 第一次
			setChoiceHouseInfoGone(holder);
		}
		return false;
	}

	private boolean getHouseData(final ViewHolder holder,
			BuildingAndItsHousesVo buildingAndItsHousesVo) {

		// Returns false after starting a fetch when the building's house list is null, and true
		// otherwise. The fetched houses appear only later, through getView after the task's
		// refresh.
		holder.choicehouse_compoundbuttonexs.resetCompoundButtonExs();
		// 生成楼栋下的房屋信息
		List<SelectionItem> mCompoundButtonExsDataList = new ArrayList<SelectionItem>();
		int houseVoListTotal = 0;
		List<BuildingAndItsHousesVo.HousesVo> housesVos = buildingAndItsHousesVo
				.getHousesVos();
		if (housesVos == null) {
			new getHouseByBuildId().execute(buildingAndItsHousesVo.getBuildingId());
			return false;
		} else {
			houseVoListTotal = buildingAndItsHousesVo.getHousesVos().size();
			if (houseVoListTotal > 0) {// 有房屋信息时，开始添加房屋信息
				for (int j = 0; j < houseVoListTotal; j++)
					mCompoundButtonExsDataList.add(new SelectionItem(
							buildingAndItsHousesVo.getHousesVos().get(j)
									.getHouseId(), buildingAndItsHousesVo
									.getHousesVos().get(j).getHouseUnitCode(),
							""));
				// 为单选按钮添加选中状态图片
				holder.choicehouse_compoundbuttonexs
						.setResourceId(R.drawable.com_choicehouse_radio_draw);
				holder.choicehouse_compoundbuttonexs.setInit(
						mCompoundButtonExsDataList,
						CompoundButtonExs.Column_type.radio,
						5);
			}
		}

		return true;
	}

	/**
	 * @param holder封装的开启的view
	 * @param i即数据源中的position
	 * @param view即当前点击的view
	 * */
	private void closeTheLastView(ViewHolder holder, int i, View view) {
		// ViewHolder does not override equals, so this compares row identity: the previous row's
		// panel is hidden unless it is the clicked row itself. The map is then emptied and given
		// only the clicked view, keeping the single-entry rule.
		if (!lastOpenView.isEmpty()) {// 若存在，关闭
			Set<View> buttons = lastOpenView.keySet();
			Iterator<View> iterator = buttons.iterator();
			while (iterator.hasNext()) {
				View openView = iterator.next();
				ViewHolder holderTemp = (ViewHolder) openView.getTag();
				if (!holderTemp.equals(holder)) {
					// 设置楼栋下的房屋信息视图为隐藏，并设置标题背景及字体颜色和按钮背景的变化
					setChoiceHouseInfoGone(holderTemp);
				}
			}
			// 关闭后成功后清空集合
			lastOpenView.clear();
		}
		lastOpenView.put(view, i);
	}

	/**
	 * 设置楼栋下的房屋信息视图为可见，并设置标题背景及字体颜色和按钮背景的变化
	 * */
	public void setChoiceHouseInfoVisible(ViewHolder holder) {
		holder.choicehouse_title_bg
				.setBackgroundResource(R.drawable.com_title_open_bg);
		holder.choicehouse_building_name.setTextColor(Color.WHITE);
		holder.choicehouse_btn
				.setBackgroundResource(R.drawable.arrow_up);
		holder.choicehouse_linearlayout_compoundbuttonexs
				.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置楼栋下的房屋信息视图为隐藏，并设置标题背景及字体颜色和按钮背景的变化
	 * */
	public void setChoiceHouseInfoGone(ViewHolder holder) {
		holder.choicehouse_title_bg
				.setBackgroundResource(R.drawable.com_title_fold_bg);
		// Restores the folded text colour in place of the white used when the panel is open.
		holder.choicehouse_building_name.setTextColor(0xFF666666);
		holder.choicehouse_btn
				.setBackgroundResource(R.drawable.arrow_down);
		holder.choicehouse_linearlayout_compoundbuttonexs
				.setVisibility(View.GONE);
	}

	/**
	 * @return 返回选中的房屋信息的map
	 * */
	public Map<String, String> getChoiceHouse() {
		// Returns null, after a toast, when no building is open or no house is ticked; callers
		// must check for null.
		if (choiceView == null || ((ViewHolder) choiceView.getTag()).choicehouse_compoundbuttonexs
				.getSelectCompoundButtonPosition().isEmpty()) {
			ToastUtils.showToast(mContext, "请选择房屋信息");
			return null;
		}

		// Only the first selected index is read; it indexes getHousesVos() of the building at
		// choicePosition, the same order the buttons were built from.
		int mChoiceHouse = ((ViewHolder) choiceView.getTag()).choicehouse_compoundbuttonexs
				.getSelectCompoundButtonPosition().get(0);
		
		Map<String,String> mChoiceHouseMap = new HashMap<String, String>();
		// An index of -1 yields an empty map rather than null.
		if(mChoiceHouse != -1){
			BuildingAndItsHousesVo mChoiceBuild = (BuildingAndItsHousesVo) mBuildingAndItsHousesVoList
					.get(choicePosition);
			BuildingAndItsHousesVo.HousesVo mHouse = mChoiceBuild.getHousesVos().get(mChoiceHouse);
			
			String houseId = mHouse.getHouseId();
			String gridId = mChoiceBuild.getGridCode();
			String address = mHouse.getAddress();
			String houseUnitCode = mHouse.getHouseUnitCode();
			// Each key is added only for a non-empty value, so callers must treat all four as
			// optional; the grid code comes from the building and the rest from the house.
			if(!StringUtils.isEmpty(houseId))
				mChoiceHouseMap.put("houseId", houseId);
			if(!StringUtils.isEmpty(houseUnitCode))
				mChoiceHouseMap.put("houseUnitCode", houseUnitCode);
			if(!StringUtils.isEmpty(gridId))
				mChoiceHouseMap.put("gridCode", gridId);
			if(!StringUtils.isEmpty(address))
				mChoiceHouseMap.put("address", address);
		}
		return mChoiceHouseMap;
	}

	// Stored as each row's tag; closeTheLastView and getChoiceHouse recover it from a view, and
	// the two visibility setters take it directly.
	public final class ViewHolder{
		public RelativeLayout choicehouse_title_bg;
		TextView choicehouse_building_name;
		ImageView choicehouse_btn;
		LinearLayout choicehouse_linearlayout_compoundbuttonexs;
		CompoundButtonExs choicehouse_compoundbuttonexs;
	}

	// Fetches all houses of one building off the main thread, with the shared dialog shown until
	// the result arrives on the main thread.
	private class getHouseByBuildId extends AsyncTask<String, Void, HttpBasicVo> {

		private AppException mException = null;
		private String buildId = null;

		protected void onPreExecute() {
			mDialog.setMessage("请正在查询房屋...");
			mDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			// Kept in a field so onPostExecute can find the buildings this result belongs to.
			buildId = params[0];
			HttpPageVo houseVoList = null;
			// A failed request leaves the result null, which onPostExecute reports as a failed
			// query.
			try {
				houseVoList = HouseBLL.getAllHouseByBuildingId(buildId);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return houseVoList;
		}

		protected void onPostExecute(HttpBasicVo result) {
			mDialog.dismiss();
			if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS
					&& !StringUtils.isEmpty(result.getData())) {
				
				// The response data is parsed as a JSON list of HousesVo.
				List<BuildingAndItsHousesVo.HousesVo> houseVoList = (List<BuildingAndItsHousesVo.HousesVo>) GSONUtils.fromJson(result.getData(),
						new TypeToken<List<BuildingAndItsHousesVo.HousesVo>>() {}.getType());
				
				if (!StringUtils.isEmpty(buildId)
						&& mBuildingAndItsHousesVoList != null
						&& mBuildingAndItsHousesVoList.size() > 0) {
					// Every building with an equal id receives the list, not only the first match.
					for (int i = 0; i < mBuildingAndItsHousesVoList.size(); i++) {
						BuildingAndItsHousesVo data = (BuildingAndItsHousesVo) mBuildingAndItsHousesVoList
								.get(i);
						if (data.getBuildingId().equals(buildId)) {
							data.setHousesVos(houseVoList);
						}
					}
				}
			} else if (result == null || result.getResponseCode() != HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext, "查询房屋失败");
			} else {
				ToastUtils.showToast(mContext, "该楼栋没有房屋数据");
			}
			// Runs on every outcome; it rebinds the visible rows, and redisplayData reopens the
			// recorded row with its new buttons.
			notifyDataSetChanged();
		}
	}
}
