/*
 * Shows a list of SbssBuilding records as swipeable rows: generateView builds a row once, and
 * fillValues binds a position's building to it each time it is shown. Every action button gets the
 * bound building as its view tag, and its click listener reads it back to start inspection, the
 * map, a removal event or door-number entry, or to call changeStatus when the check status is "2".
 * A left-edge swipe shows a view that drops the building from the shared list and clears its
 * synced data through SbssDataSyncBLL. changeStatus and delById run their EvaluateBll call in
 * ProgressLoading's working(), then report or refresh the host activity in workSucessed().
 */
package com.mellerex.sqwghapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.SbssDataSyncBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.sbss.SbssBuilding;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.vo.SbssBuildingVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventAdressSelectActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssBuildingDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssInspectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssListActivity;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SbssOffLineDownLoadListAdapter extends BaseSwipeAdapter {
	private Context mContext;
	/**
	 * Layout inflated for every row; it must contain the swipe, trash and list_building_* ids
	 * looked up below.
	 */
	private int mResource;
	/**
	 * The caller's list is held as is, not copied; the swipe-delete handler removes entries from
	 * it directly.
	 */
	private List<SbssBuilding> list;

	public SbssOffLineDownLoadListAdapter(Context context, int resource, List<SbssBuilding> list) {
		this.mContext = context;
		this.mResource = resource;
		this.list = list;
	}

	/**
	 * The list must be non-null; an empty list gives zero rows.
	 */
	public int getCount() {
		return list.size();
	}

	/**
	 * 得到指定位置的数据
	 */
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * 得到ID
	 */
	public long getItemId(int position) {
		// The id is only the position, so it moves to another building once an earlier entry is
		// removed.
		return position;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(mResource, null);
		// Saves the layout's own approve-button text before any binding changes it, so fillValues
		// can restore it on a reused row that last showed "确定".
		view.setTag(R.id.list_building_approve, ((TextView) view.findViewById(R.id.list_building_approve)).getText());

		// getSwipeLayoutResourceId ignores the position, so this is always the R.id.swipe view.
		SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				// Each time the row opens, the trash view plays a Tada animation of 500 ms after a
				// 100 ms delay.
				YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
			}
		});
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);
		return view;
	}

	@Override
	public void fillValues(int position, View view) {
		TextView building_name = (TextView) view.findViewById(R.id.list_build_name);// 建筑物名称
		TextView list_building_code = (TextView) view.findViewById(R.id.list_building_code);// 建筑物编码
		TextView list_building_valligeName = (TextView) view.findViewById(R.id.list_building_valligeName);// 楼群名称
		TextView list_building_street = (TextView) view.findViewById(R.id.list_building_street);// 街巷
		TextView list_building_approve = (TextView) view.findViewById(R.id.list_building_approve);// 通过
		TextView list_building_remove = (TextView) view.findViewById(R.id.list_building_remove);// 移除
		TextView list_building_doorNumber_add = (TextView) view.findViewById(R.id.list_building_doorNumber_add);// 门牌添加
		TextView list_building_map = (TextView) view.findViewById(R.id.list_building_map);// 地址

		// With an empty list there is no item to read, so the views are left as inflated.
		if (list.size() == 0)
			return;

		final SbssBuilding item = list.get(position);
		// A null entry stops binding before any text, tag or listener is set.
		if (item == null)
			return;
		building_name.setText(item.getName());
		list_building_code.setText(item.getCode());
		list_building_street.setText(item.getAddress());
		list_building_valligeName.setText(item.getVillage_name());

		// 根据核查状态设置按钮
		list_building_approve.setText((CharSequence) view.getTag(R.id.list_building_approve));
		// Empty or "1" shows the button with its layout text, "2" shows it as "确定", and any other
		// status, e.g. "3", hides it.
		if (StringUtils.isEmpty(item.getCheck_status()) || item.getCheck_status().equals("1")) {
			list_building_approve.setVisibility(View.VISIBLE);
		} else if ("2".equals(item.getCheck_status())) {
			list_building_approve.setText("确定");
			list_building_approve.setVisibility(View.VISIBLE);
		} else {
			list_building_approve.setVisibility(View.GONE);
		}

		list_building_approve.setTag(item);
		list_building_approve.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SbssBuildingVo itemBuild = (SbssBuildingVo) v.getTag();
				SbssPageConnectInfo sbssPageConnectInfo = new SbssPageConnectInfo();
				sbssPageConnectInfo.setId(itemBuild.getId());
				sbssPageConnectInfo.setAddress(itemBuild.getAddress());

				// Status "2" goes straight to changeStatus, so the coordinate check below does not
				// apply to it.
				if ("2".equals(itemBuild.getCheck_status())) {
					changeStatus(itemBuild.getId());
					return;
				}

				// Inspection needs both coordinates; they are parsed as doubles, so any non-empty
				// value has to be numeric text.
				if (StringUtils.isEmpty(itemBuild.getGz_x()) || StringUtils.isEmpty(itemBuild.getGz_y())) {
					ToastUtils.showToast(mContext, "地址为空不能核查");
				} else {
					sbssPageConnectInfo.setAddress_x(Double.parseDouble(itemBuild.getGz_x()));
					sbssPageConnectInfo.setAddress_y(Double.parseDouble(itemBuild.getGz_y()));
					sbssPageConnectInfo.setGridCode(itemBuild.getGrid_code());
					sbssPageConnectInfo.setName(itemBuild.getAddress());

					Intent intent = new Intent(mContext, SbssInspectActivity.class);
					// Opened for result with request code 2001; the remove button uses the same
					// code.
					intent.putExtra("param_sbss_type", "sbss_type_building");
					intent.putExtra("param_sbss_data", sbssPageConnectInfo);
					((Activity) mContext).startActivityForResult(intent, 2001);
				}
			}
		});

		list_building_map.setTag(item);
		list_building_map.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SbssBuildingVo itemMap = (SbssBuildingVo) v.getTag();
				// The map can only be opened when both coordinates are present; otherwise a toast
				// is shown.
				if (StringUtils.isEmpty(itemMap.getGz_x()) || StringUtils.isEmpty(itemMap.getGz_y())) {
					ToastUtils.showToast(mContext, "地址为空");
				} else {
					Intent intent = new Intent(mContext, EventAdressSelectActivity.class);
					intent.putExtra("loactionOrGeo", "geo");
					intent.putExtra("event_address_x", Double.parseDouble(itemMap.getGz_x()));
					intent.putExtra("event_address_y", Double.parseDouble(itemMap.getGz_y()));
					intent.putExtra("event_address", itemMap.getAddress());
					mContext.startActivity(intent);
				}
			}
		});

		list_building_remove.setTag(item);
		//建筑物移除
		list_building_remove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SbssBuildingVo mTagItem = (SbssBuildingVo) v.getTag();

				// These values are serialized to JSON and handed to EventCollectActivity as
				// "taskParamMap", together with event_type "sbsstoevent".
				Map<String, Object> mTaskParamMap = new HashMap<String, Object>();
				mTaskParamMap.put("address", mTagItem.getAddress());
				mTaskParamMap.put("event_content",
						"新增建筑物:" + mTagItem.getName() + "\n建筑物编码:" + mTagItem.getCode() + "\n地址 :" + mTagItem.getAddress() + "\n楼群名称 :" + mTagItem.getVillage_name());
				mTaskParamMap.put("gridCode", mTagItem.getGrid_code());
				mTaskParamMap.put("title", "移除建筑物:" + mTagItem.getAddress());
				mTaskParamMap.put("check_note", "building_del");
				mTaskParamMap.put("record_id", mTagItem.getId());
				// The "building_del" entry of "sbss_entry_item_relation" must exist in the system
				// parameters, since its name is read without a check.
				mTaskParamMap.put("gridEntryItem", SysParamDao.getInstance().getParamByCode("sbss_entry_item_relation", "building_del").getName());
				// Unlike inspection, empty coordinates do not block removal; an empty gz_x becomes
				// Double.valueOf("0"), i.e. 0.0.
				mTaskParamMap.put("address_x", Double.valueOf(StringUtils.isEmpty(mTagItem.getGz_x()) ? "0" : mTagItem.getGz_x()));
				mTaskParamMap.put("address_y", Double.valueOf(StringUtils.isEmpty(mTagItem.getGz_y()) ? "0" : mTagItem.getGz_y()));

				Intent intent = new Intent(mContext, EventCollectActivity.class);
				intent.putExtra("event_type", "sbsstoevent");
				intent.putExtra("taskParamMap", GSONUtils.objToJson(mTaskParamMap));
				((Activity) mContext).startActivityForResult(intent, 2001);
			}
		});

		list_building_doorNumber_add.setTag(item);
		//门牌添加
		list_building_doorNumber_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SbssBuildingVo mTagItem = (SbssBuildingVo) v.getTag();
				Intent intent = new Intent(mContext, SbssBuildingDetailActivity.class);
				// The detail screen gets the building id plus type "list", and is not opened for
				// result.
				intent.putExtra("buildingId", mTagItem.getId());
				intent.putExtra("type", "list");
				mContext.startActivity(intent);
			}
		});
		// Applies the watermark background to the whole row.
		UIHelper.setWaterMarkTextBg(view, mContext, null);

		// A second listener is added here, once per row on its first bind, because it needs the bound
		// item; after a left-edge swipe opens the row, the left swipe view takes the row's building as its tag.
		SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
		// The swipe layout's tag is null only on a freshly inflated row, so later rebinds of that
		// row skip adding the listener but still update the tag.
		boolean firstBind = swipeLayout.getTag() == null;
		swipeLayout.setTag(item);
		if (firstBind)
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				// The listener reads the swipe layout's tag when the row opens, not when it is
				// added, so it always gets the building most recently bound.
				View view = layout.findViewById(R.id.com_list_leftswipe);
				view.setTag(swipeLayout.getTag());
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SbssBuilding tag = (SbssBuilding) v.getTag();
						// Removes the first list entry equal to the tagged building, then redraws
						// the rows before closing the swipe and clearing the building's stored
						// data.
						list.remove(tag);
						notifyDataSetChanged();
						layout.close();
						SbssDataSyncBLL.clearDateByBuildingId(tag.getId());
					}
				});
			}
		});

	}

	class ViewHolder {
		TextView building_name;
		TextView building_code;
		TextView building_valligeName;
		TextView building_street;
		TextView building_mpnum;
		TextView building_approve;
		TextView building_remove;
		TextView building_doorNumber_add;
		TextView building_map;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same swipe layout id.
		return R.id.swipe;
	}

	/**
	 * Sends the building id and the logged-in user's id as JSON under "updBuildCheckStatus"; on a
	 * success code the building list is refreshed, but only when the host is SbssListActivity.
	 */
	private void changeStatus(final String id) {
		new ProgressLoading(mContext, true) {
			private HttpBasicVo vo;

			@Override
			protected void working() {
				// Runs inside working(); login info must already be set on AppContext.
				final String user_id = ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId();
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				map.put("userId", user_id);
				try {
					// If this throws AppException, vo is never assigned and sendMessage(false) is
					// sent.
					vo = EvaluateBll.updateDataByQueryParam(GSONUtils.objToJson(map), "updBuildCheckStatus");
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				// A null vo shows "请求失败"; a non-success response code shows nothing.
				if (vo == null) {
					ToastUtils.showToast(mContext, "请求失败");
				} else {
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						if (mContext instanceof SbssListActivity) {
							((SbssListActivity) mContext).refresh("building");
						}
					}
				}

			}
		}.show();
	}

	/**
	 * 根据建筑id删除
	 */
	private void delById(final SbssBuildingVo entity) {
		// Deletes one building through "delSbssBuilding", then on success refreshes the host and
		// opens event collection for the removal.
		new ProgressLoading(mContext, true) {
			private HttpBasicVo vo;

			@Override
			protected void working() {
				try {
					final String user_id = ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId();
					Map<String, String> map = new HashMap<String, String>();
					// The id is wrapped in single quotes, e.g. id abc is sent as 'abc'.
					map.put("ids", "'" + entity.getId() + "'");
					map.put("userId", user_id);
					vo = EvaluateBll.deleteById(GSONUtils.objToJson(map), "delSbssBuilding");
					sendMessage(true);
				} catch (AppException e) {
					sendMessage(false);
					e.printStackTrace();
				}
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				if (vo == null) {
					ToastUtils.showToast(mContext, "删除失败");
				} else {
					// Success refreshes SbssListActivity or SbssBuildingDetailActivity, whichever
					// hosts the adapter; any other code shows "删除失败".
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						if (mContext instanceof SbssListActivity) {
							((SbssListActivity) mContext).refresh("building");
						} else if (mContext instanceof SbssBuildingDetailActivity) {
							((SbssBuildingDetailActivity) mContext).refresh();
						}
						
						Map<String, Object> mTaskParamMap = new HashMap<String, Object>();
						mTaskParamMap.put("address", entity.getAddress());
						// Unlike the remove button, the event content is left empty here.
						mTaskParamMap.put("event_content", "");
						mTaskParamMap.put("gridCode", entity.getGrid_code());
						mTaskParamMap.put("title", "移除建筑物:" + entity.getAddress());
						mTaskParamMap.put("check_note", "building_del");
						mTaskParamMap.put("record_id", entity.getId());
						mTaskParamMap.put("gridEntryItem", SysParamDao.getInstance()
								.getParamByCode("sbss_entry_item_relation", "building_del").getName());
						// Empty coordinates are sent as 0.0, as with the remove button.
						mTaskParamMap.put("address_x", Double.valueOf(StringUtils.isEmpty(entity.getGz_x()) ? "0" : entity.getGz_x()));
						mTaskParamMap.put("address_y", Double.valueOf(StringUtils.isEmpty(entity.getGz_y()) ? "0" : entity.getGz_y()));

						Intent intent = new Intent(mContext, EventCollectActivity.class);
						intent.putExtra("event_type", "sbsstoevent");
						intent.putExtra("taskParamMap", GSONUtils.objToJson(mTaskParamMap));
						// Started with plain startActivity, so no 2001 result comes back, unlike
						// the remove button.
						mContext.startActivity(intent);
					} else {
						ToastUtils.showToast(mContext, "删除失败");
					}
				}
			}
		}.show();

	}
}
