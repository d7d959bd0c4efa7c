/*
 * Lists building records, each row showing name, code, grid name and address plus check, map,
 * remove and add-door-number actions. getView tags the bound SbssBuildingVo on every action view,
 * and each listener reads the record back from that tag. For check status 2, check calls
 * changeStatus on the server; otherwise it opens an inspection screen. Remove opens event
 * collection with a prefilled removal event. After a server reply, the host screen is refreshed
 * when the context is the matching activity. Several actions cast the context to Activity, so the
 * adapter must be built with an Activity.
 */
package com.mellerex.sqwghapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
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

/**
 * 适配器
 */
public class SbssBuildingAdapter extends BaseAdapter {

	/**
	 * Used for inflating, starting screens and toasts, and, cast to Activity, for
	 * startActivityForResult.
	 */
	private Context mContext;
	private int mResource;
	private List<SbssBuildingVo> list;

	public SbssBuildingAdapter(Context context, int resource, List<SbssBuildingVo> list) {
		this.mContext = context;
		this.mResource = resource;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(mResource, null);
			holder.building_name = (TextView) convertView.findViewById(R.id.list_build_name);
			holder.building_code = (TextView) convertView.findViewById(R.id.list_building_code);
			holder.building_gridName = (TextView) convertView.findViewById(R.id.list_building_gridName);
			holder.building_address = (TextView) convertView.findViewById(R.id.list_building_address);
			holder.building_approve = (TextView) convertView.findViewById(R.id.list_building_approve);
			// Captures the button's layout label once per inflated row, so statuses empty or 1 can
			// restore it after a recycled row showed the confirm label.
			holder.approve_text = holder.building_approve.getText();
			holder.building_remove = (TextView) convertView.findViewById(R.id.list_building_remove);
			holder.building_doorNumber_add = (TextView) convertView.findViewById(R.id.list_building_doorNumber_add);
			holder.building_map = (TextView) convertView.findViewById(R.id.list_building_map);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty list or a null element returns the row unfilled, so a recycled row keeps the
		// previous record's texts and tags.
		if (list.size() == 0) {
			return convertView;
		}
		SbssBuildingVo map = list.get(position);
		if (map == null) {
			return convertView;
		}
		holder.building_name.setText(map.getName());
		holder.building_code.setText(map.getCode());
		holder.building_gridName.setText(map.getGridName());
		holder.building_address.setText(map.getAddress());
		// Check status picks the button state: empty or 1 shows the layout label, 2 shows the
		// confirm label, and any other value hides it.
		if (StringUtils.isEmpty(map.getCheck_status()) || map.getCheck_status().equals("1")) {
			holder.building_approve.setText(holder.approve_text);
			holder.building_approve.setVisibility(View.VISIBLE);
		} else if ("2".equals(map.getCheck_status())) {
			holder.building_approve.setText("确定");
			holder.building_approve.setVisibility(View.VISIBLE);
		} else {
			holder.building_approve.setVisibility(View.GONE);

		}
		// Listeners are set again on every bind. Reading the record from the tag gives each click
		// the record bound last to the recycled view.
		holder.building_approve.setTag(map);
		holder.building_approve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SbssBuildingVo buildVo = (SbssBuildingVo) v.getTag();
				// 审核状态为2时点击确定直接调用接口更改审核状态
				SbssPageConnectInfo info = new SbssPageConnectInfo();
				info.setId(buildVo.getId());
				info.setAddress(buildVo.getAddress());
				// Status 2 sends the confirmation straight to the server without leaving the list.
				if ("2".equals(buildVo.getCheck_status())) {
					changeStatus(buildVo.getId());
				} else {
					// Inspection needs both gz coordinates, parsed as doubles; the name field gets
					// the address. The result returns to the host with request code 2001.
					if (!StringUtils.isEmpty(buildVo.getGz_x()) && !StringUtils.isEmpty(buildVo.getGz_y())) {
						info.setAddress_x(Double.parseDouble(buildVo.getGz_x()));
						info.setAddress_y(Double.parseDouble(buildVo.getGz_y()));
						info.setGridCode(buildVo.getGrid_code());
						info.setName(buildVo.getAddress());
						Intent intent = new Intent(mContext, SbssInspectActivity.class);
						intent.putExtra("param_sbss_type", "sbss_type_building");
						intent.putExtra("param_sbss_data", info);
						((Activity) mContext).startActivityForResult(intent, 2001);
					} else {
						ToastUtils.showToast(mContext, "地址为空不能核查");
					}
				}
			}
		});
		holder.building_map.setTag(map);
		holder.building_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SbssBuildingVo buildVo = (SbssBuildingVo) v.getTag();
				// Either coordinate missing only shows a toast. Otherwise the address picker opens
				// in geo mode at the record's coordinates, labelled with its address.
				if (StringUtils.isEmpty(buildVo.getGz_x()) || StringUtils.isEmpty(buildVo.getGz_y())) {
					ToastUtils.showToast(mContext, "地址为空");
				} else {
					Intent intent = new Intent(mContext, EventAdressSelectActivity.class);
					intent.putExtra("loactionOrGeo", "geo");
					intent.putExtra("event_address_x", Double.parseDouble(buildVo.getGz_x()));
					intent.putExtra("event_address_y", Double.parseDouble(buildVo.getGz_y()));
					intent.putExtra("event_address", buildVo.getAddress());
					mContext.startActivity(intent);
				}
			}
		});
		holder.building_remove.setTag(map);
		holder.building_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SbssBuildingVo buildVo = (SbssBuildingVo) v.getTag();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("address", buildVo.getAddress());
				// The event content puts name, code, address and village name on separate lines.
				map.put("event_content", "新增建筑物:" + buildVo.getName() + "\n建筑物编码:" + buildVo.getCode() + "\n地址 :"
								+ buildVo.getAddress() + "\n楼群名称 :" + buildVo.getVillage_name());
				map.put("gridCode", buildVo.getGrid_code());
				map.put("title", "移除建筑物:" + buildVo.getAddress());
				map.put("check_note", "building_del");
				map.put("record_id", buildVo.getId());
				// The grid entry item is the name of the parameter with type
				// sbss_entry_item_relation and code building_del.
				map.put("gridEntryItem", SysParamDao.getInstance().getParamByCode("sbss_entry_item_relation","building_del").getName());
				// Missing coordinates are sent as 0.0: an empty gz_x gives address_x 0.0, while
				// gz_x "113.2" gives 113.2.
				map.put("address_x",Double.valueOf(StringUtils.isEmpty(buildVo.getGz_x()) ? "0" : buildVo.getGz_x()));
				map.put("address_y",Double.valueOf(!StringUtils.isEmpty(buildVo.getGz_y()) ? buildVo.getGz_y() : "0"));
				Intent intent = new Intent(mContext, EventCollectActivity.class);
				// The removal is reported as an event; EventCollectActivity gets the map as JSON
				// and returns to the host with request code 2001.
				intent.putExtra("event_type", "sbsstoevent");
				intent.putExtra("taskParamMap", GSONUtils.objToJson(map));
				((Activity) mContext).startActivityForResult(intent, 2001);
			}
		});
		holder.building_doorNumber_add.setTag(map);
		holder.building_doorNumber_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SbssBuildingVo buildVo = (SbssBuildingVo) v.getTag();
				Intent intent = new Intent(mContext, SbssBuildingDetailActivity.class);
				intent.putExtra("buildingId", buildVo.getId());
				intent.putExtra("type", "list");
				mContext.startActivity(intent);
			}
		});
		// The watermark background is applied only after full binding, so rows that returned early
		// at the guards above skip it.
		UIHelper.setWaterMarkTextBg(convertView, mContext,null);
		return convertView;

	}

	/**
	 * Kept as the row's tag; approve_text holds the check button's label as first inflated.
	 */
	class ViewHolder {
		TextView building_name, building_code, building_gridName, building_address,
				building_approve,
				building_remove, building_doorNumber_add, building_map;
		CharSequence approve_text;
	}

	//后调确定
	private void changeStatus(final String id) {
		// working() performs the request, calling sendMessage(true) once it returns or
		// sendMessage(false) on AppException; workSucessed() then reads the vo it stored.
		new ProgressLoading(mContext, true) {
			private HttpBasicVo vo;
			@Override
			protected void working() {
				// The request carries the building id and the logged-in user's id as JSON for the
				// updBuildCheckStatus query.
				String userId = ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", id);
				map.put("userId", userId);
				try {
					vo = EvaluateBll.updateDataByQueryParam(GSONUtils.objToJson(map), "updBuildCheckStatus");
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				// A null vo shows a failure toast and a non-success code shows nothing. Success
				// reloads the building tab only when the host is SbssListActivity.
				if (vo == null) {
					ToastUtils.showToast(mContext, "请求失败");
					return;
				}
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					if (mContext instanceof SbssListActivity) {
						((SbssListActivity) mContext).refresh("building");
					}
				}
			}
		}.show();
	}

	private void delById(final SbssBuildingVo entity) {
		new ProgressLoading(mContext, true) {

			private HttpBasicVo vo;

			@Override
			protected void working() {
				try {
					String userId = ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId();
					Map<String, Object> map = new HashMap<String, Object>();
					// The id is wrapped in single quotes, so id 42 goes out as '42' under ids;
					// delSbssBuilding names the query.
					map.put("ids", "'" + entity.getId() + "'");
					map.put("userId", userId);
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
					return;
				}
				// On success the host reloads, SbssListActivity its building list and
				// SbssBuildingDetailActivity itself. Event collection then opens with the removal
				// map and empty content, started without a request code, unlike the remove button.
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					if (mContext instanceof SbssListActivity) {
						((SbssListActivity) mContext).refresh("building");
					} else if (mContext instanceof SbssBuildingDetailActivity) {
						((SbssBuildingDetailActivity) mContext).refresh();
					}

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("address", entity.getAddress());
					map.put("event_content", "");
					map.put("gridCode", entity.getGrid_code());
					map.put("title", "移除建筑物:" + entity.getAddress());
					map.put("check_note", "building_del");
					map.put("record_id", entity.getId());
					map.put("gridEntryItem",SysParamDao.getInstance().getParamByCode("sbss_entry_item_relation", "building_del").getName());
					map.put("address_x", Double.valueOf(StringUtils.isEmpty(entity.getGz_x()) ? "0": entity.getGz_x()));
					map.put("address_y",Double.valueOf(!StringUtils.isEmpty(entity.getGz_y()) ? entity.getGz_y(): "0"));

					Intent intent = new Intent(mContext,EventCollectActivity.class);
					intent.putExtra("event_type", "sbsstoevent");
					intent.putExtra("taskParamMap", GSONUtils.objToJson(map));
					mContext.startActivity(intent);

				} else {
					// Both a null reply and a non-success code end in the same failure toast.
					ToastUtils.showToast(mContext, "删除失败");
				}
			}
		}.show();

	}
}
