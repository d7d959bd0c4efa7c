/*
 * Lists fire key units in rows cached through a ViewHolder. It turns the unit type and security
 * level codes into display names and shows the register button only for tasks not in status ywc. A
 * click on that button reads the unit from the button's tag and runs a ProgressLoading job that
 * fetches the unit's inspection list for the current user. The success handler then scans the
 * returned rows and either shows a toast or opens FireTaskRegisterActivity with the unit's ids.
 * mUnit is set only by the first constructor and decides how the isFc extra is worked out.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.FireTaskBLL;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.fireUnit.FireTaskVo;
import com.mellerex.sqwghapp.entity.fireUnit.FireTaskXCVo;
import com.mellerex.sqwghapp.entity.fireUnit.FireUnitType;
import com.mellerex.sqwghapp.ui.activity.fireTask.FireTaskRegisterActivity;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className FireTaskAdapter
 * @description 消防重点单位适配器
 */
public class FireTaskAdapter extends BaseAdapter {

	/**
	 * Holds FireTaskVo records, which getView and the click handler cast to.
	 */
	private List mFireTaskList = null;
	private Context mContext;
	private int mResource;
	/**
	 * Null when the second constructor is used; passed on unchanged as the unit extra.
	 */
	private String mUnit;
	/**
	 * Overwritten in every getView from the row's task status, so the constructor's value lasts
	 * only until the first row is bound.
	 */
	private boolean mCanRegist = true;

	public FireTaskAdapter(Context context, int resource,
			List fireTaskList, String unit) {
		super();
		mContext = context;
		mFireTaskList = fireTaskList;
		mResource = resource;
		mUnit = unit;
	}
	
	public FireTaskAdapter(Context context, int resource,
			List fireTaskList, boolean canRegist) {
		super();
		mContext = context;
		mFireTaskList = fireTaskList;
		mResource = resource;
		mCanRegist = canRegist;
	}

	@Override
	public int getCount() {
		return mFireTaskList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFireTaskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A new row inflates once and caches its view lookups in the holder; a reused row takes
		// the holder back from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(mResource,
					null);
			// 单位名称
			viewHolder.fireTask_area = (TextView) convertView
					.findViewById(R.id.list_firetask_area);
			// 单位编码
			viewHolder.fireTask_unitId = (TextView) convertView
					.findViewById(R.id.list_firetask_unitId);
			// 单位类型
			viewHolder.fireTask_type = (TextView) convertView
					.findViewById(R.id.list_firetask_type);

			// 单位地址
			viewHolder.fireTask_address = (TextView) convertView
					.findViewById(R.id.list_firetask_address);
			// 安全等级
			viewHolder.fireTask_secuityLevel = (TextView) convertView
					.findViewById(R.id.list_firetask_secuitylevel);
			//安全等级布局
			viewHolder.ll_back = (LinearLayout)convertView.findViewById(R.id.list_house_housemanagelevel_icon);
			//注册
			viewHolder.fireTask_check = (TextView) convertView
					.findViewById(R.id.list_firetask_check);
			//注册按钮分割线
			viewHolder.fireTask_split_line=convertView.findViewById(R.id.list_firetask_split_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FireTaskVo fireTask = (FireTaskVo) mFireTaskList.get(position);

		viewHolder.fireTask_area.setText(fireTask.getName());
		// The name view carries the record so code outside the adapter can read it from the row.
		viewHolder.fireTask_area.setTag(fireTask);
		viewHolder.fireTask_unitId.setText(fireTask.getUnit_code());
		// Unit type falls back in order: the FireUnitType name, then the fire_unit_type parameter
		// name, then the raw code.
		if (!StringUtils.isEmpty(fireTask.getUnit_type())
				&& FireUnitType.getNameById(fireTask.getUnit_type()) != null) {
			viewHolder.fireTask_type.setText(FireUnitType
					.getNameById(fireTask.getUnit_type()).mName);
		} else {
			SelectionItem sysParam = SysParamDao.getInstance().getParamByCode(
					"fire_unit_type", fireTask.getUnit_type());
			if (sysParam == null) {
				viewHolder.fireTask_type.setText(fireTask.getUnit_type());
			} else {
				viewHolder.fireTask_type.setText(sysParam.getName());
			}
		}
		//设置地址
		viewHolder.fireTask_address.setText(fireTask.getAddress());
		
		SelectionItem sysParam = SysParamDao.getInstance().getParamByCode(
				"security_level", fireTask.getSecurity_level());
		// Colour is chosen by the display name, not the code; with no match, or no parameter at
		// all, the background is cleared and the raw code is shown.
		viewHolder.ll_back.setBackgroundResource(0);
		if (sysParam == null) {
			viewHolder.fireTask_secuityLevel.setText(fireTask.getSecurity_level());
		} else {
			viewHolder.fireTask_secuityLevel.setText(sysParam.getName());
			// Levels are matched by display name; a name other than these three leaves the cleared
			// background.
			if(sysParam.getName().equals("合格")){
				viewHolder.ll_back.setBackgroundResource(R.drawable.frag_icon_bg);
			}else if(sysParam.getName().equals("一般")){
				viewHolder.ll_back.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_normal);
			}else if(sysParam.getName().equals("严重")){
				viewHolder.ll_back.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);
			}
		}
		// Both branches set visibility explicitly, because a reused row may still show the
		// previous row's choice.
		if(!StringUtils.isEmpty(fireTask.getTaskStatus()) && "ywc".equals(fireTask.getTaskStatus())){
			mCanRegist = false;
		}else{
			mCanRegist = true;
		}
		if(!mCanRegist){
			viewHolder.fireTask_check.setVisibility(View.GONE);
			viewHolder.fireTask_split_line.setVisibility(View.GONE);
		}else{
			viewHolder.fireTask_check.setVisibility(View.VISIBLE);
			viewHolder.fireTask_split_line.setVisibility(View.VISIBLE);
		} 
		// Retagged on each bind so the click reads the record the row shows now, not the one it
		// showed when first inflated.
		viewHolder.fireTask_check.setTag(fireTask);
		//检查任务
		viewHolder.fireTask_check.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				final FireTaskVo ftv = (FireTaskVo)v.getTag();
				new ProgressLoading(mContext, true) {
					
					private FireTaskXCVo vo;

					@Override
					protected void working() {
						super.working();
						try {
							// The request carries the unit id and the user id held in the
							// AppContext property EUserId.
							Map<String, String> map = new HashMap<String, String>();
							map.put("unitId", ftv.getUnitId());
							map.put("userId",
									((AppContext) mContext.getApplicationContext())
											.getProperty("EUserId"));
							// The raw response is turned into FireTaskXCVo here; a null result
							// counts as no data in the test below.
							String responseStr = FireTaskBLL.getXCList(map);
							vo = (FireTaskXCVo) GSONUtils.fromJson(responseStr, new TypeToken<FireTaskXCVo>() {
							}.getType());
							// A missing body or _s counts as no data; an AppException or
							// IOException reports failure.
							if(vo != null && "y".equals(vo.get_s())){
								//有数据
								sendMessage(true);
							}else{
								//无数据
								sendMessage(false);
							}
						} catch (AppException | IOException e) {
							e.printStackTrace();
							// A network or application error is logged and reported as failure,
							// like a missing body.
							sendMessage(false);
						}
					}
					
					@Override
					protected void workFailued() {
						ToastUtils.showToast(mContext,"加载失败");
					}
					
					@Override
					protected void workSucessed() {
						super.workSucessed();
						try {
							// rows is parsed again from its string form; f_data is read as an
							// array of arrays, and index 6 is read from each inner array.
							JSONObject jsonObject = new JSONObject(vo.getRows().toString());
							if (!jsonObject.isNull("f_data")) {
								if (jsonObject.getJSONArray("f_data").length() > 0) {
									String rows = jsonObject.getString("f_data");
									JSONArray array = new JSONArray(rows);
									String jsonStr = "";
									for (int i = 0; i < array.length(); i++) {
										jsonStr = array.getJSONArray(i)
												.getString(6);
										// The first row whose entry at index 6 is non-empty shows
										// the toast and returns, so no activity is started.
										if (!StringUtils.isEmpty(jsonStr)) {
											ToastUtils.showToast(mContext,
													"该单位正在流转");
											return;
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Also reached after a JSONException, which is only logged, so bad JSON
						// still opens registration.
						Intent intent = new Intent(mContext, FireTaskRegisterActivity.class);
						intent.putExtra("unitId", ftv.getUnitId());
						intent.putExtra("id", ftv.getId());
						intent.putExtra("taskId", ftv.getTaskId());
						intent.putExtra("unit", mUnit);
						// When mUnit is all, isFc follows the inspection status: free or check
						// give false, any other value gives true, and an empty status leaves isFc
						// out of the intent.
						if (!StringUtils.isEmpty(mUnit) && mUnit.equals("all")) {
							if (!StringUtils.isEmpty(ftv.getInspection_status())) {
								if (ftv.getInspection_status().equals("free")
										|| ftv.getInspection_status().equals("check")) {
									intent.putExtra("isFc", false);
								} else {
									intent.putExtra("isFc", true);
								}
							}
						} else {
							// For any other unit, isFc is true exactly when the record has a
							// parent id.
							intent.putExtra("isFc",StringUtils.isEmpty(ftv.getParentId())?false:true);
						}
						mContext.startActivity(intent);
					}
				}.show();
			}
		});
		return convertView;
	}

	// 绑定
	public final class ViewHolder {
		// 单位名称
		public TextView fireTask_area;
		// 单位编码
		TextView fireTask_unitId;
		// 单位类型
		TextView fireTask_type;
		// 单位地址
		TextView fireTask_address;
		// 安全等级
		TextView fireTask_secuityLevel;
		//安全等级背景
		LinearLayout ll_back;
		//立即注册
		TextView fireTask_check;
		//注册分割线
		View fireTask_split_line;
	}

}
