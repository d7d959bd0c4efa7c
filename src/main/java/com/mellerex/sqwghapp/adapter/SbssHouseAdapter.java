/*
 * Binds a list of house records to recycled row views and wires four row actions. Each bind builds
 * an address line, turns property, use and address-status codes into display names through
 * SysParamDao, and sets the check button and icons from the record's check status. Each click
 * handler reads its record back from the clicked view's tag and starts a screen; the approve
 * action for status "2" instead calls updateCheckStatus. updateCheckStatus shows a modal dialog,
 * runs the request on a worker thread and reports through handler, which closes the dialog and, on
 * success, refreshes the list if the host is SbssListActivity. The handlers cast mContext to
 * Activity to start screens, so the adapter must be built with an Activity context.
 */
package com.mellerex.sqwghapp.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventAdressSelectActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssInspectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssListActivity;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SbssHouseAdapter extends BaseAdapter {
	private Context mContext;
	private int mResource;
	private List<SbssHouseListVo> list;
	/**
	 * Only its emptiness is used: null or empty hides the check-status icon on every row.
	 */
	private String mEventId;
	/**
	 * A new dialog is created by each updateCheckStatus call, and handler dismisses whichever one
	 * is current.
	 */
	private ProgressDialog mDialog;
	/**
	 * Defaults to "" so the "unit_house" checks in getView stay false unless the five-argument
	 * constructor set a type.
	 */
	private String mType = "";
	/**
	 * Runs on the thread that created the adapter and receives the result posted by
	 * updateCheckStatus. what 1 means success and triggers a "house" refresh when the host is
	 * SbssListActivity; what 0 means failure. If the request throws AppException, a failure
	 * message is posted as well.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (msg.what == 1) {
				ToastUtils.showToast(mContext, "核查状态修改成功");
				if (mContext instanceof SbssListActivity) {
					((SbssListActivity) mContext).refresh("house");
				}
			} else if (msg.what == 0) {
				ToastUtils.showToast(mContext, "核查状态修改失败");
			}
		}
	};

	/**
	 * Leaves mEventId null and mType "", so rows show no check-status icon and keep the property
	 * and use rows visible.
	 */
	public SbssHouseAdapter(Context mContext, int mResource, List<SbssHouseListVo> list) {
		this.mContext = mContext;
		this.mResource = mResource;
		this.list = list;
	}

	public SbssHouseAdapter(Context mContext, int mResource, List<SbssHouseListVo> list, String mEventId) {
		this.mContext = mContext;
		this.mResource = mResource;
		this.list = list;
		this.mEventId = mEventId;
	}

	/**
	 * Passing "unit_house" as type hides the property and use rows and turns on the
	 * invalid-address warning line.
	 */
	public SbssHouseAdapter(Context mContext, int mResource, List<SbssHouseListVo> list, String mEventId, String type) {
		this.mContext = mContext;
		this.mResource = mResource;
		this.list = list;
		this.mEventId = mEventId;
		this.mType = type;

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
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A new row is inflated only when there is no recycled view, and its ViewHolder is stored
		// in the view tag so the findViewById lookups run once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(mResource, null);
			holder.room_no = (TextView) convertView.findViewById(R.id.list_sbss_house_room_no);
			holder.property = (TextView) convertView.findViewById(R.id.list_sbss_house_property);
			holder.use_way = (TextView) convertView.findViewById(R.id.list_sbss_house_use_way);
			holder.approve = (TextView) convertView.findViewById(R.id.list_sbss_house_approve);
			holder.remove = (TextView) convertView.findViewById(R.id.list_sbss_house_remove);
			holder.pop_add = (TextView) convertView.findViewById(R.id.list_sbss_house_pop_add);
			holder.map = (TextView) convertView.findViewById(R.id.list_sbss_house_map);
			holder.check_status = (ImageView) convertView.findViewById(R.id.list_sbss_house_check_status);

			holder.address_status = (TextView) convertView.findViewById(R.id.list_sbss_house_address_status);

			holder.address_status_lin = (LinearLayout) convertView.findViewById(R.id.list_sbss_address_status);

			holder.use_way_lin = (LinearLayout) convertView.findViewById(R.id.list_sbss_house_use_way_ll);
			holder.property_lin = (LinearLayout) convertView.findViewById(R.id.list_sbss_house_property_ll);
			holder.address_status_tv = (TextView) convertView.findViewById(R.id.list_sbss_address_status_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SbssHouseListVo vo = list.get(position);

		// Parts are joined with no separators, for example road "Main Rd", doorplate "12", room
		// "301" and an empty inner code give "Main Rd12301". getAddress is shown only when all
		// four parts are empty.
		String build_addr = "";
		if (!StringUtils.isEmpty(vo.getRoad_name())) {
			build_addr = build_addr + vo.getRoad_name();
		}
		if (!StringUtils.isEmpty(vo.getDoorplate_number())) {
			build_addr = build_addr + vo.getDoorplate_number();
		}
		if (!StringUtils.isEmpty(vo.getRoom_no())) {
			build_addr = build_addr + vo.getRoom_no();
		}
		if (!StringUtils.isEmpty(vo.getBuilding_inner_code())) {
			build_addr = build_addr + vo.getBuilding_inner_code();
		}
		if (!StringUtils.isEmpty(build_addr)) {
			holder.room_no.setText(build_addr);
		} else {
			holder.room_no.setText(vo.getAddress());
		}

		// An unknown code, or an empty property, leaves the label blank.
		holder.property.setText("");
		if (!StringUtils.isEmpty(vo.getHouse_property())) {
			SelectionItem item;
			item = SysParamDao.getInstance().getParamByCode("house_property", vo.getHouse_property());
			if (item != null) {
				holder.property.setText(item.getName());
			}
		}

		/**
		 * 使用性质现在有两个字段：use_way 和 house_use，系统参数里存在两种代表同一含义的key。
		 * 因此优先进行use_way字段的判断，如果use_way没值则继续判断house_use字段
		 */
		holder.use_way.setText("");
		// use_way wins even when house_use is also set, and both are looked up under the same
		// "house_use" parameter group.
		if (!StringUtils.isEmpty(vo.getUse_way())) {
			SelectionItem item2 = null;
			item2 = SysParamDao.getInstance().getParamByCode("house_use", vo.getUse_way());
			if (item2 != null) {
				holder.use_way.setText(item2.getName());
			}
		} else if (!StringUtils.isEmpty(vo.getHouse_use())) {
			SelectionItem item2 = null;
			item2 = SysParamDao.getInstance().getParamByCode("house_use", vo.getHouse_use());
			if (item2 != null) {
				holder.use_way.setText(item2.getName());
			}
		}

		// Status "1" shows the check button with the not-added icon, and "2" shows the pass button
		// with the added icon. Any other value, or no status, hides the button and shows the added
		// icon.
		if (!StringUtils.isEmpty(vo.getCheck_status())) {
			if (vo.getCheck_status().equals("1")) {
				holder.approve.setText("核查");
				holder.approve.setVisibility(View.VISIBLE);
				holder.check_status.setImageResource(R.drawable.frag_not_added_img);
			} else if (vo.getCheck_status().equals("2")) {
				holder.approve.setText("通过");
				holder.approve.setVisibility(View.VISIBLE);
				holder.check_status.setImageResource(R.drawable.frag_added_img);
			} else {
				holder.approve.setVisibility(View.GONE);
				holder.check_status.setImageResource(R.drawable.frag_added_img);
			}
		} else {
			holder.approve.setVisibility(View.GONE);
			holder.check_status.setImageResource(R.drawable.frag_added_img);
		}

		// Visibility is set on every bind because the row view may be recycled from another
		// record.
		if (StringUtils.isEmpty(mEventId)) {
			holder.check_status.setVisibility(View.GONE);
		} else {
			holder.check_status.setVisibility(View.VISIBLE);
		}
		/**
		 * 如果是单元下面的房屋，那么他们将不会包含所属性质和使用性质这两个属性。所以需要将两个属性对应的控件隐藏
		 */
		if (!StringUtils.isEmpty(mType) && "unit_house".equals(mType)) {
			holder.property_lin.setVisibility(View.GONE);
			holder.use_way_lin.setVisibility(View.GONE);
		}

		// The badge text comes from the "address_status" parameter group or is blank if the code
		// is unknown. The background follows the code: "0" invalid, "1" valid, anything else the
		// edit style.
		if (!StringUtils.isEmpty(vo.getAddress_status())) {
			holder.address_status.setVisibility(View.VISIBLE);
			SelectionItem item = null;
			item = SysParamDao.getInstance().getParamByCode("address_status", vo.getAddress_status());
			if (vo.getAddress_status().equals("0")) {
				holder.address_status.setText(item != null ? item.getName() : "");
				holder.address_status.setBackground(mContext.getResources().getDrawable(R.drawable.address_status_bg_invalid));
				// The warning names the house when house_id is set, and otherwise the doorplate
				// when housebuild_id is set. If neither is set, the text is blank.
				if (!StringUtils.isEmpty(mType) && "unit_house".equals(mType)) {
					holder.address_status_lin.setVisibility(View.VISIBLE);
					holder.address_status_tv.setText("");
					if (!StringUtils.isEmpty(vo.getHouse_id())) {
						holder.address_status_tv.setText("关联房屋套已无效，请及时核销");
					} else if (!StringUtils.isEmpty(vo.getHousebuild_id())) {
						holder.address_status_tv.setText("关联门牌已无效，请及时核销");
					}
				} else {
					holder.address_status_lin.setVisibility(View.GONE);
				}

			} else if (vo.getAddress_status().equals("1")) {
				holder.address_status.setText(item != null ? item.getName() : "");
				holder.address_status.setBackground(mContext.getResources().getDrawable(R.drawable.address_status_bg_valid));
				holder.address_status_lin.setVisibility(View.GONE);
			} else {
				holder.address_status.setText(item != null ? item.getName() : "");
				holder.address_status.setBackground(mContext.getResources().getDrawable(R.drawable.address_status_bg_edit));
				holder.address_status_lin.setVisibility(View.GONE);
			}

		} else {
			holder.address_status.setVisibility(View.GONE);
			holder.address_status_lin.setVisibility(View.GONE);
		}

		// The listener reads the record from the tag, so each click acts on the record bound at
		// the last bind.
		holder.approve.setTag(vo);
		holder.approve.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SbssHouseListVo vo = (SbssHouseListVo) v.getTag();
				// Only reachable for status "1" or "2", since other statuses hide the button. The
				// inspection name adds unit markers and leaves out the inner building code, for
				// example road "Main Rd", doorplate "12", room "301" give "Main Rd12号301房".
				if (vo.getCheck_status().equals("1")) {
					SbssPageConnectInfo pageInfo = new SbssPageConnectInfo();
					pageInfo.setId(vo.getId());
					String build_addr = "";
					if (!StringUtils.isEmpty(vo.getRoad_name())) {
						build_addr = build_addr + vo.getRoad_name();
					}
					if (!StringUtils.isEmpty(vo.getDoorplate_number())) {
						build_addr = build_addr + vo.getDoorplate_number() + "号";
					}
					if (!StringUtils.isEmpty(vo.getRoom_no())) {
						build_addr = build_addr + vo.getRoom_no() + "房";
					}
					pageInfo.setName(build_addr);
					String address = "";
					if (StringUtils.isEmpty(vo.getAddress())) {
						address = build_addr;
					} else {
						address = vo.getAddress();
					}
					pageInfo.setAddress(address);
					// The inspection screen needs coordinates, so an empty x or y stops here with
					// a toast and nothing is started.
					if (StringUtils.isEmpty(vo.getGz_x()) || StringUtils.isEmpty(vo.getGz_y())) {
						ToastUtils.showToast(mContext, "坐标信息为空，不能核查...");
						return;
					}
					pageInfo.setAddress_x(Double.parseDouble(vo.getGz_x()));
					pageInfo.setAddress_y(Double.parseDouble(vo.getGz_y()));
					pageInfo.setGridCode(vo.getGridCode());

					Intent intent = new Intent(mContext, SbssInspectActivity.class);
					intent.putExtra("param_sbss_type", "sbss_type_house");
					intent.putExtra("param_sbss_data", pageInfo);
					((Activity) mContext).startActivityForResult(intent, 2003);
				} else if (vo.getCheck_status().equals("2")) {
					// A passed record skips the inspection screen and only sends the status change
					// to the server.
					updateCheckStatus(vo.getId());
				}
			}

		});

		holder.map.setTag(vo);
		holder.map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SbssHouseListVo vo = (SbssHouseListVo) v.getTag();
				// The map screen is opened in "geo" mode, centred on the record's coordinates and
				// labelled with its address.
				if (StringUtils.isEmpty(vo.getGz_x()) || StringUtils.isEmpty(vo.getGz_y())) {
					ToastUtils.showToast(mContext, "地址为空");
					return;
				}
				Intent intent = new Intent(mContext, EventAdressSelectActivity.class);
				intent.putExtra("loactionOrGeo", "geo");
				intent.putExtra("event_address_x", Double.parseDouble(vo.getGz_x()));
				intent.putExtra("event_address_y", Double.parseDouble(vo.getGz_y()));
				intent.putExtra("event_address", vo.getAddress());
				((Activity) mContext).startActivityForResult(intent, 2003);
			}
		});

		holder.pop_add.setTag(vo);
		holder.pop_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SbssHouseListVo vo = (SbssHouseListVo) v.getTag();
				Intent intent = new Intent(mContext, SbssHouseDetailActivity.class);
				intent.putExtra("houseId", vo.getId());
				intent.putExtra("status", "relate_popu");
				// Started with startActivity, so no result comes back to the list.
				mContext.startActivity(intent);
			}
		});

		holder.remove.setTag(vo);
		holder.remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果部件具有地址坐标，则让用户填写一个事件卡片，否则直接提示用户不能上报事件
				SbssHouseListVo vo = (SbssHouseListVo) v.getTag();
				Map<String, Object> taskParamMap = new HashMap<String, Object>();
				// The early return means the event screen opens only for records with both
				// coordinates, and check_node below is added only in that case.
				if (StringUtils.isEmpty(vo.getGz_x()) || StringUtils.isEmpty(vo.getGz_y())) {
					ToastUtils.showToast(mContext, "地址信息为空，不能上报事件...");
					return;
				} else {
					taskParamMap.put("address", vo.getAddress()); // 地址
					// event_content and title hold the same text, "删除房屋：" followed by road,
					// doorplate and room with empty parts left out.
					taskParamMap.put("event_content", "删除房屋：" + (StringUtils.isEmpty(vo.getRoad_name()) ? "" : vo.getRoad_name())
							+ (StringUtils.isEmpty(vo.getDoorplate_number()) ? "" : vo.getDoorplate_number())
							+ (StringUtils.isEmpty(vo.getRoom_no()) ? "" : vo.getRoom_no())); // 事件内容
					taskParamMap.put("gridCode", vo.getGridCode()); // 网格代码
					String title = "删除房屋：" + (StringUtils.isEmpty(vo.getRoad_name()) ? "" : vo.getRoad_name())
							+ (StringUtils.isEmpty(vo.getDoorplate_number()) ? "" : vo.getDoorplate_number())
							+ (StringUtils.isEmpty(vo.getRoom_no()) ? "" : vo.getRoom_no());
					taskParamMap.put("title", title);
					// The grid entry item is the display name of the "house_del" entry in the
					// "sbss_entry_item_relation" parameter group.
					taskParamMap.put("gridEntryItem", SysParamDao.getInstance().getParamByCode("sbss_entry_item_relation", "house_del").getName());
					taskParamMap.put("address_x", Double.parseDouble(vo.getGz_x())); // 坐标
					taskParamMap.put("address_y", Double.parseDouble(vo.getGz_y())); // 坐标
					taskParamMap.put("record_id", vo.getId());
				}
				taskParamMap.put("check_node", "house_del");

				Intent intent = new Intent(mContext, EventCollectActivity.class);
				intent.putExtra("event_type", "sbsstoevent");
				// The parameters reach EventCollectActivity as one JSON string, with the mode set
				// by event_type "sbsstoevent".
				intent.putExtra("taskParamMap", GSONUtils.objToJson(taskParamMap));
				((Activity) mContext).startActivityForResult(intent, 2003);
			}
		});

		// 添加水印
		UIHelper.setWaterMarkTextBg(convertView, mContext, null);
		return convertView;
	}

	/**
	 * 更新房屋核查状态
	 * 
	 * @param id 房屋id
	 */
	private void updateCheckStatus(final String id) {
		// 这里显示进度条
		mDialog = new ProgressDialog(mContext);
		// The dialog cannot be cancelled, so it stays up until handler dismisses it after the
		// request ends.
		mDialog.setMessage("正在加载...");
		mDialog.setCancelable(false);
		mDialog.show();

		// The network call runs off the UI thread, and its outcome reaches handler as message what
		// 1 or 0.
		new Thread() {
			public void run() {
				Message msg;
				try {
					msg = Message.obtain();
					Map<String, Object> paramMap = new HashMap<String, Object>();
					// The request carries the logged-in user's id from AppContext, so the
					// application object must be AppContext with login info set.
					paramMap.put("userId", ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId());
					paramMap.put("id", id);

					HttpBasicVo vo = EvaluateBll.updateDataByQueryParam(GSONUtils.objToJson(paramMap), "updHouseCheckStatus");
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {// 成功
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						msg.what = 0;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
					// The message obtained above is not sent on this path; a new empty message
					// with what 0 reports the failure instead.
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	/**
	 * Deletes one house on the server and refreshes the list on success. The id is wrapped in
	 * single quotes, for example id abc is sent as ids "'abc'".
	 */
	private void delById(final String id) {
		new ProgressLoading(mContext, true) {
			private HttpBasicVo vo;

			@Override
			protected void working() {
				try {
					String userId = ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId();

					Map<String, Object> paramMap = new HashMap<String, Object>();
					paramMap.put("ids", "'" + id + "'");
					paramMap.put("userId", userId);
					vo = EvaluateBll.deleteById(GSONUtils.objToJson(paramMap), "delSbssHouse");
					// vo keeps the server reply for workSucessed. If the call throws, vo stays
					// null, and workSucessed reports that as a failed delete if it runs.
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				if (vo == null) {
					ToastUtils.showToast(mContext, "删除失败");
				} else {
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						ToastUtils.showToast(mContext, "删除成功");
						if (mContext instanceof SbssListActivity) {
							((SbssListActivity) mContext).refresh("house");
						}
					} else {
						ToastUtils.showToast(mContext, "删除失败");
					}
				}
			}
		}.show();
	}

	/**
	 * One instance per inflated row, kept in the row's tag so later binds reuse the looked-up
	 * views.
	 */
	class ViewHolder {
		TextView room_no;
		TextView resident;
		TextView property;
		TextView use_way;
		TextView approve;
		TextView remove;
		TextView pop_add;
		TextView map;
		ImageView check_status;
		TextView address_status;
		LinearLayout address_status_lin;
		TextView address_status_tv;
		LinearLayout use_way_lin;
		LinearLayout property_lin;
	}
}
