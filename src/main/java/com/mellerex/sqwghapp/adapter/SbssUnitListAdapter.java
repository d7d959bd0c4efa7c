/*
 * Binds SbssUnitListVo rows into com_list_sbss_unit views and wires four buttons on each row:
 * check, map, detail and remove. The unit type and live status codes are turned into display names
 * through SysParamDao. Constructor arguments decide the layout: the from-building and from-house
 * flags swap the address line for the live-status line, and a non-empty relation id shows the
 * check-status icon. Button actions open other activities with extras, except a check status of
 * "2", which calls updateCheckStatus. That method runs the update on a background thread and
 * reports back through the handler, which shares mDialog with it and asks SbssListActivity to
 * refresh on success.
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
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventAdressSelectActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssInspectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssListActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssUnitDetailActivity;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实有装实列表adapter
 * 
 */
public class SbssUnitListAdapter extends BaseAdapter {

	/**
	 * Backing rows, kept as the same list reference the caller passed in; getCount, getItem and
	 * getView read it directly, so it must be non-null.
	 */
	private List<SbssUnitListVo> mSbssUnitList = null;
	private int mResource;
	/**
	 * Set only by the five-argument constructor; getView only checks whether it is empty, to show
	 * or hide the check-status icon.
	 */
	private String mEventId;
	private Context mContext;
	// 是否是从子项页面点击进来查看单位的
	private boolean is_from_housebuild = false; // 是否从楼栋进来
	private boolean is_from_house = false;// 是否从房屋进来
	/**
	 * Created and shown by updateCheckStatus and dismissed by the handler when the background
	 * thread posts its result.
	 */
	private ProgressDialog mDialog;
	
	private static final String REASSURE = "reassure";
	private static final String GENERAL = "general";
	private static final String EMPHASES = "emphases";
	private static final String OTHERS = "others";
	// 台账处理情况
	/** 释然-HANDLE_SITUATION_RELEASE、当事人带走-HANDLE_SITUATION_TAKE_BACK、其他-HANDLE_SITUATION_TAKE_OTHER */
	private static final String HANDLE_SITUATION_RELEASE = "01" ; 
	private static final String HANDLE_SITUATION_TAKE_BACK = "02" ; 
	private static final String HANDLE_SITUATION_TAKE_OTHER = "03" ; 

	/**
	 * Leaves mEventId null and both flags false, so rows hide the check-status icon and the
	 * live-status line.
	 */
	public SbssUnitListAdapter(Context context, List<SbssUnitListVo> sbssUnitList) {
		mContext = context;
		mSbssUnitList = sbssUnitList;
	}
	
	/**
	 * relation_id is stored as mEventId; the flags mark lists reached from a building or from a
	 * house.
	 */
	public SbssUnitListAdapter(Context context, List<SbssUnitListVo> sbssUnitList, String relation_id, boolean is_from_housebuild, boolean is_from_house) {
		mContext = context;
		mSbssUnitList = sbssUnitList;
		mEventId = relation_id;
		this.is_from_housebuild = is_from_housebuild;
		this.is_from_house = is_from_house;
	}

	public int getCount() {
		return mSbssUnitList.size();
	}

	public Object getItem(int position) {
		return mSbssUnitList.get(position);
	}

	/**
	 * Row ids are simply positions.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only when a row is inflated; recycled rows reuse the
		// ViewHolder kept in the tag. Because of that, every value below is set again on each
		// call, so a recycled row does not show a previous row's state.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = (LayoutInflater.from(mContext)).inflate(
					R.layout.com_list_sbss_unit, null);
			holder.sbss_unit_name = (TextView) convertView.findViewById(R.id.list_sbss_unit_name);
			holder.sbss_unit_kind = (TextView) convertView.findViewById(R.id.list_sbss_unit_kind);
			holder.sbss_unit_industrycategory = (TextView) convertView.findViewById(R.id.list_sbss_unit_industrycategory);
			holder.sbss_unit_address = (TextView) convertView.findViewById(R.id.list_sbss_unit_address);
			holder.sbss_unit_address_lin = (LinearLayout) convertView.findViewById(R.id.list_sbss_unit_address_lin);
			holder.sbss_unit_live_status_lin = (LinearLayout) convertView.findViewById(R.id.list_sbss_unit_live_status_lin);
			holder.sbss_unit_live_status = (TextView) convertView.findViewById(R.id.list_sbss_unit_live_status);
			holder.sbss_unit_check = (TextView) convertView.findViewById(R.id.list_sbss_unit_check);	
			holder.sbss_unit_remove = (TextView) convertView.findViewById(R.id.list_sbss_unit_remove);
			holder.sbss_unit_employee = (TextView) convertView.findViewById(R.id.list_sbss_unit_employee);
			holder.sbss_unit_map = (TextView) convertView.findViewById(R.id.list_sbss_unit_map);
			holder.sbss_unit_check_status = (ImageView) convertView.findViewById(R.id.list_sbss_unit_check_status);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SbssUnitListVo vo = mSbssUnitList.get(position);
		holder.sbss_unit_name.setText(StringUtils.isEmpty(vo.getName())?"":vo.getName());

		// The type code is looked up in the "sbss_unit_type" parameter table. An empty code and a
		// code with no matching entry both clear the text.
		if (!StringUtils.isEmpty(vo.getUnit_type())) {
			SelectionItem unitType = SysParamDao.getInstance().getParamByCode("sbss_unit_type", vo.getUnit_type());
			if (unitType != null) {
				holder.sbss_unit_kind.setText(unitType.getName());
			} else {
				holder.sbss_unit_kind.setText("");
			}
		} else {
			holder.sbss_unit_kind.setText("");
		}
		holder.sbss_unit_address.setText(StringUtils.isEmpty(vo.getAddress())?"":vo.getAddress());
		// Outside the building or house case, only the live-status line is hidden, and the address
		// line keeps its current visibility.
		if (is_from_housebuild || is_from_house) {
			holder.sbss_unit_live_status_lin.setVisibility(View.VISIBLE);
			holder.sbss_unit_address_lin.setVisibility(View.GONE);
		} else {
			holder.sbss_unit_live_status_lin.setVisibility(View.GONE);
		}
		// The live status code is turned into a name through "unit_existence_condition". Empty or
		// unknown codes give empty text.
		if (!StringUtils.isEmpty(vo.getLive_status())) {
			SelectionItem liveStatus = SysParamDao.getInstance().getParamByCode("unit_existence_condition", vo.getLive_status());
			if (liveStatus != null) {
				holder.sbss_unit_live_status.setText(liveStatus.getName());
			} else {
				holder.sbss_unit_live_status.setText("");
			}
		} else {
			holder.sbss_unit_live_status.setText("");
		}
		// A status of "1" shows the button labelled 核查 with the not-added icon, and "2" shows 通过
		// with the added icon. Any other value, including empty, hides the button and uses the
		// added icon.
		if(!StringUtils.isEmpty(vo.getCheck_status())){
			if(vo.getCheck_status().equals("1")){
				holder.sbss_unit_check.setText("核查");
				holder.sbss_unit_check.setVisibility(View.VISIBLE);
				holder.sbss_unit_check_status.setImageResource(R.drawable.frag_not_added_img);
			}else if(vo.getCheck_status().equals("2")){
				holder.sbss_unit_check.setText("通过");
				holder.sbss_unit_check.setVisibility(View.VISIBLE);
				holder.sbss_unit_check_status.setImageResource(R.drawable.frag_added_img);
			}else{
				holder.sbss_unit_check.setVisibility(View.GONE);
				holder.sbss_unit_check_status.setImageResource(R.drawable.frag_added_img);
			}
		}else{
			holder.sbss_unit_check.setVisibility(View.GONE);
			holder.sbss_unit_check_status.setImageResource(R.drawable.frag_added_img);
		}
		
		// The icon chosen above is visible only when a relation id was given.
		if (StringUtils.isEmpty(mEventId)) {
			holder.sbss_unit_check_status.setVisibility(View.GONE);
		} else {
			holder.sbss_unit_check_status.setVisibility(View.VISIBLE);
		}
		
		//-------------------- 事件绑定 ------------------------
		// 核查
		holder.sbss_unit_check.setTag(vo);
		// Each listener reads its row from the view tag set just before it, so a recycled view
		// acts on the row it currently shows.
		holder.sbss_unit_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SbssUnitListVo unitInfo = (SbssUnitListVo) v.getTag();
				// Status "1" opens the inspection screen, status "2" sends the status update, and
				// other values do nothing.
				if(unitInfo.getCheck_status().equals("1")){
					//核查
					SbssPageConnectInfo info = new SbssPageConnectInfo();
					info.setId(unitInfo.getId());
					info.setName(unitInfo.getName());
					info.setAddress(unitInfo.getAddress());
					// Both coordinates must be non-empty and are parsed as doubles; otherwise a
					// toast is shown and no screen opens.
					if(!StringUtils.isEmpty(unitInfo.getGz_x())&&!StringUtils.isEmpty(unitInfo.getGz_y())){
						info.setAddress_x(Double.parseDouble(unitInfo.getGz_x()));
						info.setAddress_y(Double.parseDouble(unitInfo.getGz_y()));
					}else{
						ToastUtils.showToast(mContext, "坐标信息为空，不能核查...");
						return ;
					}
					info.setGridCode(unitInfo.getGrid_code());
					info.setType(unitInfo.getUnit_type());
					
					// The unit data goes in as "param_sbss_data" with type "sbss_type_unit". It is
					// started for a result with request code 2005, which needs mContext to be an
					// Activity for the cast.
					Intent intent = new Intent(mContext, SbssInspectActivity.class);
					intent.putExtra("param_sbss_type", "sbss_type_unit");
					intent.putExtra("param_sbss_data", info);
					((Activity) mContext).startActivityForResult(intent, 2005);
				}else if(unitInfo.getCheck_status().equals("2")){
					//通过
					updateCheckStatus(unitInfo.getId());
				}
			}
		});
		

		// 进入单位地图
		holder.sbss_unit_map.setTag(vo);
		holder.sbss_unit_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SbssUnitListVo unitInfo = (SbssUnitListVo) v.getTag();
				// If either coordinate is empty, a toast is shown. Otherwise the address screen
				// opens in "geo" mode with the parsed coordinates and the address text.
				if (StringUtils.isEmpty(unitInfo.getGz_x()) || StringUtils.isEmpty(unitInfo.getGz_y())) {
					ToastUtils.showToast(mContext, "地址为空");
				} else {
					Intent selectAdressIntent = new Intent(mContext, EventAdressSelectActivity.class);
					selectAdressIntent.putExtra("loactionOrGeo", "geo");
					selectAdressIntent.putExtra("event_address_x", Double.parseDouble(unitInfo.getGz_x()));
					selectAdressIntent.putExtra("event_address_y", Double.parseDouble(unitInfo.getGz_y()));
					selectAdressIntent.putExtra("event_address", unitInfo.getAddress());
					mContext.startActivity(selectAdressIntent);
				}
			}
		});
		
		// 查看具体信息
		holder.sbss_unit_employee.setTag(vo);
		holder.sbss_unit_employee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SbssUnitListVo unitInfo = (SbssUnitListVo) v.getTag();
				// The detail screen gets the unit id, the unit type and a "where" value of "list".
				Intent intent = new Intent(mContext, SbssUnitDetailActivity.class);
				intent.putExtra("unitId", unitInfo.getId());
				intent.putExtra("unitType", unitInfo.getUnit_type());
				intent.putExtra("where", "list");
				mContext.startActivity(intent);
			}
		});
		
		// 删除单位事件上报
		holder.sbss_unit_remove.setTag(vo);
		holder.sbss_unit_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SbssUnitListVo unitInfo = (SbssUnitListVo) v.getTag();
				// 事件上报
				Map<String, Object> taskParamMap = new HashMap<String, Object>();
				// Removing a unit is reported as an event, and only when both coordinates are
				// present. The map holds the address, a title and content of "删除单位：" plus the name
				// (empty if missing), the grid code, the entry item name, the parsed coordinates,
				// the record id and the check node "unit_del". It is serialized to JSON for
				// EventCollectActivity with event_type "sbsstoevent".
				if (!StringUtils.isEmpty(unitInfo.getGz_x())&&!StringUtils.isEmpty(unitInfo.getGz_y())) {
					// 地址
					taskParamMap.put("address", unitInfo.getAddress());
					// 描述
					taskParamMap.put("event_content", "删除单位："
							+ (StringUtils.isEmpty(unitInfo.getName()) ? "" : unitInfo.getName()));
					// 网格ID
					taskParamMap.put("gridCode", unitInfo.getGrid_code());
					taskParamMap.put("title", "删除单位："
							+ (StringUtils.isEmpty(unitInfo.getName()) ? "" : unitInfo.getName()));
					// Stores the display name of the "unit_del" entry in the
					// "sbss_entry_item_relation" parameter table.
					taskParamMap.put("gridEntryItem",
							SysParamDao.getInstance().getParamByCode(
									"sbss_entry_item_relation", "unit_del")
									.getName());
					taskParamMap.put("address_x",
							Double.parseDouble(unitInfo.getGz_x()));
					taskParamMap.put("address_y",
							Double.parseDouble(unitInfo.getGz_y()));
					taskParamMap.put("record_id", unitInfo.getId());
					taskParamMap.put("check_node", "unit_del");
					Intent intent = new Intent(mContext,
							EventCollectActivity.class);
					intent.putExtra("event_type", "sbsstoevent");
					intent.putExtra("taskParamMap", GSONUtils
							.objToJson(taskParamMap));
					mContext.startActivity(intent);
				} else {
					ToastUtils.showToast(mContext, "地址信息为空，不能上报事件...");
				}
			}
		});

		// The watermark background is applied on every bind, for new and recycled rows alike.
		UIHelper.setWaterMarkTextBg(convertView, mContext, null);

		return convertView;

	}
	
	/**
	 * 修改核查状态
	 */
	private void updateCheckStatus(final String id){
		// The dialog cannot be cancelled, so it stays up until the handler receives a message of
		// either outcome.
		mDialog = new ProgressDialog(mContext);
		mDialog.setMessage("正在加载...");
		mDialog.setCancelable(false);
		mDialog.show();
		// The request runs off the calling thread. The result goes back as what=1 on a success
		// response code, or what=0 on any other code or on AppException.
		new Thread() {
			public void run() {
				try {
					Message message = Message.obtain();
					// 用于发送的参数
					AppContext appContext = (AppContext) mContext.getApplicationContext();
					Map<String, Object> params = new HashMap<String, Object>();
					// Sends the logged-in user's id, the unit id and a check_status of "3".
					params.put("userId", appContext.getLoginInfo().getId());
					params.put("id", id);
					params.put("check_status", "3");
					if (EvaluateBll.updateDataByQueryParam(GSONUtils.objToJson(params),
							"updUnitCheckStatus").getResponseCode() == HttpBasicVo.SUCCESS) {
						message.what = 1;
						handler.sendMessage(message);
					} else {
						message.what = 0;
						handler.sendMessage(message);
					}
				} catch (AppException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Built without an explicit Looper, so it binds to the looper of the thread that constructs
	 * the adapter; the dialog and toasts are handled on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissing first on both outcomes keeps the non-cancelable dialog from staying on
			// screen.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			
			// On success the list reloads through refresh("unit") only when the context is a
			// SbssListActivity; any other host shows the toast only.
			if (msg.what == 1) {
				ToastUtils.showToast(mContext, "核查状态修改成功");
				//重新访问列表
				if(mContext instanceof SbssListActivity){
					((SbssListActivity)mContext).refresh("unit");
				}
			}else if(msg.what == 0){
				ToastUtils.showToast(mContext, "核查状态修改失败");
			}
		}
	};
	
	// ---------------------------- 内部类 --------------------------
	public final class ViewHolder {
		TextView sbss_unit_name;// 单位名称
		TextView sbss_unit_kind;// 单位分类
		TextView sbss_unit_industrycategory;// 行业类别
		TextView sbss_unit_address;// 地址
		TextView sbss_unit_live_status;// 现况
		TextView sbss_unit_check;//核查
		TextView sbss_unit_remove;// 删除
		LinearLayout sbss_unit_address_lin;// 地址布局
		LinearLayout sbss_unit_live_status_lin;// 现况布局
		TextView sbss_unit_employee;// 员工
		TextView sbss_unit_map;// 地图
		ImageView sbss_unit_check_status;// 核查图标
	}

}
