/*
 * Shows a right-side popup listing layer categories in three collapsible grids, where each item is
 * a caller-supplied map whose "flag" value "1" means selected. setDatas sorts the incoming maps
 * into three lists by catalog_code, and each GridAdapter renders one of those lists by reference.
 * Item taps, the confirm button and the clear button all rewrite flags in place, refresh the grids
 * and post an UpdateLayerEvent for CITYPART. Because the lists hold the caller's own map objects,
 * flag changes are visible to the caller and through getData. setWindowAlpa dims or restores the
 * host activity, and a tap above pop_layout dismisses the popup and restores it.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.eventbus.UpdateLayerEvent;
import com.mellerex.sqwghapp.service.LayerType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 基础信息层PopupWindows
 *
 */
public class RightPopupWindows extends PopupWindow {
	/**
	 * Always an Activity, because the constructor only accepts one; setWindowAlpa relies on this
	 * when it casts the field back to read the host window.
	 */
	private Context context;
	private View mMenuView;
	private GridView gridView_gong;
	private GridView gridView_city;
	private GridView gridView_ext;
	private View.OnClickListener myOnClick;
	private GridAdapter mAdapeterNong;
	private GridAdapter mAdapeterCity;
	private GridAdapter mAdapeterExt;
	private ClickToRetractView mGong_info,mCity_info,mExt_info;//收缩显示
	private LinearLayout mGong_info_ll, mCity_info_ll,mExt_info_ll;
	private TextView tv_clear, tv_confirm;
	private String mWhere;

	/**
	 * Replaced by whatever list setDatas receives, including null; the three lists below hold the
	 * maps actually shown.
	 */
	private List<Map<String, String>> mDataSmallCode = new ArrayList<Map<String, String>>();
	/**
	 * Each adapter keeps a reference to one of these lists, so they must be changed in place and
	 * never reassigned, or the grids would stop reflecting the data.
	 */
	private List<Map<String, String>> mDataNong = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> mDataCity = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> mDataExt = new ArrayList<Map<String, String>>();



	@SuppressWarnings("deprecation")
	public RightPopupWindows(Activity context, View.OnClickListener myOnClick, String where) {
		super(context);
		this.context = context;
		this.myOnClick = myOnClick;
		this.mWhere = where;
		// Creates the adapters, so setDatas can be called as soon as the constructor returns.
		Init();
	}

	private void Init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.activity_arcgis_left_popu, null);
		tv_confirm = (TextView) mMenuView.findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Select-all: every item in all three groups gets flag "1", and the confirm button
				// takes the all-selected colour directly, without calling isAllSelected.
				tv_confirm.setBackgroundColor(context.getColor(R.color.darkorange));
				for (Map<String, String> tem : mDataNong) {
					tem.put("flag", "1");
				}
				mAdapeterNong.notifyDataSetChanged();
				for (Map<String, String> temp : mDataCity) {
					temp.put("flag", "1");
				}
				mAdapeterCity.notifyDataSetChanged();
				for (Map<String, String> temp : mDataExt) {
					temp.put("flag", "1");
				}
				mAdapeterExt.notifyDataSetChanged();
				EventBus.getDefault().post(new UpdateLayerEvent(LayerType.CITYPART));
			}
		});
		tv_clear = (TextView) mMenuView.findViewById(R.id.tv_claer);
		tv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clear: sets every flag to "0" and resets the confirm button to the
				// not-all-selected colour.
				tv_confirm.setBackgroundColor(context.getColor(R.color.darkgrey));
				for (Map<String,String> temp : mDataNong) {
					temp.put("flag","0");
				}
				mAdapeterNong.notifyDataSetChanged();
				for (Map<String,String> temp : mDataCity) {
					temp.put("flag","0");
				}
				mAdapeterCity.notifyDataSetChanged();
				for (Map<String,String> temp : mDataExt) {
					temp.put("flag","0");
				}
				mAdapeterExt.notifyDataSetChanged();
				EventBus.getDefault().post(new UpdateLayerEvent(LayerType.CITYPART));
			}
		});

		mGong_info = (ClickToRetractView) mMenuView.findViewById(R.id.gong_info);
		mGong_info_ll = (LinearLayout) mMenuView.findViewById(R.id.ll_gong);
		mGong_info.setTitle("公共设施");
		mGong_info.setViewGroup(mGong_info_ll);
		mGong_info.setViewStyle();

		mCity_info = (ClickToRetractView) mMenuView.findViewById(R.id.city_info);
		mCity_info_ll = (LinearLayout) mMenuView.findViewById(R.id.city_info_ll);
		mCity_info.setTitle("市容环境设施");
		mCity_info.setViewGroup(mCity_info_ll);
		mCity_info.setViewStyle();

		mExt_info = (ClickToRetractView) mMenuView.findViewById(R.id.ext_info);
		mExt_info_ll = (LinearLayout) mMenuView.findViewById(R.id.ext_info_ll);
		mExt_info.setTitle("扩展设施");
		mExt_info.setViewGroup(mExt_info_ll);
		mExt_info.setViewStyle();

		gridView_gong = (GridView) mMenuView.findViewById(R.id.gridview_gong);
		gridView_city = (GridView) mMenuView.findViewById(R.id.gridview_city);
		gridView_ext = (GridView) mMenuView.findViewById(R.id.gridview_ext);

		mAdapeterNong = new GridAdapter(context, mDataNong);
		mAdapeterCity = new GridAdapter(context, mDataCity);
		mAdapeterExt = new GridAdapter(context, mDataExt);

		gridView_gong.setAdapter(mAdapeterNong);
		gridView_city.setAdapter(mAdapeterCity);
		gridView_ext.setAdapter(mAdapeterExt);
		gridView_gong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggle: only an exact "1" turns into "0"; anything else, including a missing
				// flag, becomes "1".
				if("1".equals(mDataNong.get(position).get("flag"))){
					mDataNong.get(position).put("flag","0");
				}else {
					mDataNong.get(position).put("flag","1");
				}
				// Checks all three groups, not just this grid, so the confirm colour stays
				// consistent with taps in the other grids.
				if (isAllSelected()) {
					tv_confirm.setBackgroundColor(context.getColor(R.color.darkorange));
				}else{
					tv_confirm.setBackgroundColor(context.getColor(R.color.darkgrey));
				}
				mAdapeterNong.notifyDataSetChanged();
				EventBus.getDefault().post(new UpdateLayerEvent(LayerType.CITYPART));

			}
		});
		gridView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if("1".equals(mDataCity.get(position).get("flag"))){
					mDataCity.get(position).put("flag","0");
				}else {
					mDataCity.get(position).put("flag","1");
				}
				if (isAllSelected()) {
					tv_confirm.setBackgroundColor(context.getColor(R.color.darkorange));
				}else{
					tv_confirm.setBackgroundColor(context.getColor(R.color.darkgrey));
				}
				mAdapeterCity.notifyDataSetChanged();
				EventBus.getDefault().post(new UpdateLayerEvent(LayerType.CITYPART));
			}
		});
		gridView_ext.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if("1".equals(mDataExt.get(position).get("flag"))){
					mDataExt.get(position).put("flag","0");
				}else {
					mDataExt.get(position).put("flag","1");
				}
				if (isAllSelected()) {
					tv_confirm.setBackgroundColor(context.getColor(R.color.darkorange));
				}else{
					tv_confirm.setBackgroundColor(context.getColor(R.color.darkgrey));
				}
				mAdapeterExt.notifyDataSetChanged();
				EventBus.getDefault().post(new UpdateLayerEvent(LayerType.CITYPART));
			}
		});
		this.setContentView(mMenuView);
		this.setAnimationStyle(R.style.AnimationRightFade);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// A fully transparent background lets the inflated layout supply the visible look while
		// the popup still has a background drawable set.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The touch Y is relative to mMenuView, the same frame as pop_layout's top. For
				// example, with a top of 120, releasing at y 80 dismisses the popup and undims the
				// activity, while y 200 does nothing.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
						setWindowAlpa(false);
					}
				}
				// Every touch on the root view is consumed, whether or not it dismisses.
				return true;
			}
		});

	}

	/**
	 * Only an explicit "0" counts as unselected, so a map with no flag passes. If all three lists
	 * are empty, the result is true.
	 */
	private boolean isAllSelected() {
		for (Map<String, String> temp : mDataNong) {
			if ("0".equals(temp.get("flag"))) {
				return false;
			}
		}
		for (Map<String, String> temp : mDataCity) {
			if ("0".equals(temp.get("flag"))) {
				return false;
			}
		}for (Map<String, String> temp : mDataExt) {
			if ("0".equals(temp.get("flag"))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Each call appends to the three lists without clearing them, so calling it twice shows the
	 * same maps twice. A null or empty list adds nothing.
	 */
	public void setDatas(List<Map<String, String>> datas) {

		this.mDataSmallCode = datas;
		if(null!=mDataSmallCode && mDataSmallCode.size()>0) {
			for (Map<String,String> temp : mDataSmallCode) {
				// Only catalog codes "01", "03" and "05" are placed, in the public,
				// city-appearance and extension grids; maps with any other code are dropped from
				// display.
				if ("01".equals(temp.get("catalog_code"))) {
					mDataNong.add(temp);
				} else if ("03".equals(temp.get("catalog_code"))) {
					mDataCity.add(temp);
				} else if ("05".equals(temp.get("catalog_code"))) {
					mDataExt.add(temp);
				}
				mAdapeterNong.notifyDataSetChanged();
				mAdapeterCity.notifyDataSetChanged();
				mAdapeterExt.notifyDataSetChanged();
			}
		}

	}

	/**
	 * 返回所有图层项
	 * @return
	 */
	public List<Map<String, String>> getData() {
		// A new list, but it holds the same map objects, so changing a flag through it changes
		// what the grids show on their next refresh.
		List<Map<String,String>> list = new ArrayList<Map<String, String>>();
		list.addAll(mDataNong);
		list.addAll(mDataCity);
		list.addAll(mDataExt);
		return list;
	}

	public void setWindowAlpa(boolean isOnOff) {
		// ValueAnimator is only available from API 11, so older devices keep full brightness.
		if (Build.VERSION.SDK_INT < 11) {
			return;
		}
		final Window window = ((Activity) context).getWindow();
		final WindowManager.LayoutParams lp = window.getAttributes();
		// Sets the dim-behind flag each time; the visible change comes from animating the window's
		// alpha. true fades it from 1.0 to 0.5 over 400 ms, and false fades it back from 0.5 to
		// 1.0.
		window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		ValueAnimator va;
		if (isOnOff)
			va = ValueAnimator.ofFloat(1.0f, 0.5f);
		else
			va = ValueAnimator.ofFloat(0.5f, 1.0f);

		va.setDuration(400);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float alphaValue = (float) animation.getAnimatedValue();
				lp.alpha = alphaValue;
				// The same LayoutParams object is written back on every frame, so the last frame
				// leaves the alpha at the end value.
				window.setAttributes(lp);
			}
		});
		va.start();
	}

	/**
	 * Renders one group's maps as icon-and-name cells, using "flag" to choose the selected or
	 * plain style.
	 */
	class GridAdapter extends BaseAdapter {
		private Context mContext;
		private List<Map<String, String>> mList = null;

		public GridAdapter(Context aContext, List<Map<String, String>> list) {
			mContext = aContext;
			mList = list;
				// A null list is replaced with an empty one so getCount returns 0 instead of
				// throwing; that replacement is then detached from the popup's own lists.
				if (list == null) {
					mList = new ArrayList<Map<String, String>>();
				}
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListItemView viewHolder = null;
			Map<String, String> map = mList.get(position);
			// Recycled cells reuse the holder stored in the tag, so the three findViewById lookups
			// happen only once per inflated cell.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.com_list_citypart_layer, null);
				viewHolder = new ListItemView();
				viewHolder.ll_item=(LinearLayout)convertView.findViewById(R.id.citypart_item);
				viewHolder.imgcontent = (ImageView)convertView.findViewById(R.id.icon);
				viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ListItemView) convertView.getTag();
			}
			viewHolder.tv_name.setText(map.get("category_name"));
			try {
				// Any flag other than "1", including a missing one, shows the plain style.
				if ("1".equals(map.get("flag"))) {
					viewHolder.ll_item.setBackground(context.getResources().getDrawable(R.drawable.textveiw_style_selected_new));
					viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.white));
				}else{
					viewHolder.ll_item.setBackground(context.getResources().getDrawable(R.drawable.textveiw_style_new));
					viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.black));
				}
				// The icon is looked up by name in mipmap: a category_code of "12" looks for
				// "a12", and a null code gives "anull".
				viewHolder.imgcontent.setImageResource(getResource("a"+map.get("category_code")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
		public int getResource(String path) {
			// Looks up the resource ID by name at runtime in the app's own package, under the
			// mipmap type only.
			return context.getResources().getIdentifier(path,"mipmap",context.getPackageName());
		}
		/**
		 * Caches the three child views of a cell so recycled cells can be rebound without
		 * searching the layout again.
		 */
		class ListItemView {
			public LinearLayout ll_item;
			public ImageView imgcontent;
			public TextView tv_name;
		}
	}
}
