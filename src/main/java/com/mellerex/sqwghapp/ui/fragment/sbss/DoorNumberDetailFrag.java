package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.content.Intent;

import com.mellerex.sqwghapp.entity.sbss.SbssDoorplateForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorplateDao;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssDoorNumberDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssInspectActivity;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 门牌基本信息
 */
public class DoorNumberDetailFrag extends SbssObjectDetailFrag {

	private static final String[] KEYS = { "address", "address_code", "road_name", "doorplate_number", "grid_code", "committees", "police_station" };

	public static DoorNumberDetailFrag newInstance(String doorplateId, String where) {
		return newInstance(doorplateId, where, "");
	}

	public static DoorNumberDetailFrag newInstance(String id, String where, String type) {
		DoorNumberDetailFrag f = new DoorNumberDetailFrag();
		f.setArguments(args(id, where, type));
		return f;
	}

	@Override
	protected String queryCode() {
		return "sbssPreQryDoorPlateById";
	}

	@Override
	protected Map<String, String> localData() {
		SbssDoorplateForm form = SbssDoorplateDao.getInstance().getSbssDoorplateByID(mId);
		if (form == null) {
			return null;
		}
		return (Map<String, String>) GSONUtils.fromJson(GSONUtils.objToJson(form), new TypeToken<Map<String, String>>() {
		}.getType());
	}

	@Override
	protected String[] keys() {
		return KEYS;
	}

	@Override
	protected String prefix() {
		return "sbss_dp_";
	}

	@Override
	protected void onLoaded() {
		if (getActivity() instanceof SbssDoorNumberDetailActivity) {
			SbssDoorNumberDetailActivity host = (SbssDoorNumberDetailActivity) getActivity();
			host.setStatus(StringUtils.isEmpty(mMap.get("check_status")) ? "" : mMap.get("check_status"));
			host.setmDoorplate_address_code(mMap.get("address_code"));
		}
	}

	public void getById() {
		load();
	}

	/** 已核查(2)的门牌确认为 3 */
	public void changeStatus() {
		if (mMap == null) {
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", mId);
		param.put("check_status", "3");
		updateStatus("sbssUpdateCheckDoorplate", param, "sbss_doorplate_form", new Runnable() {
			@Override
			public void run() {
				SbssDoorplateForm form = SbssDoorplateDao.getInstance().getSbssDoorplateByID(mId);
				if (form != null) {
					form.setCheck_status("3");
					form.setUpdateTime(new Date());
					form.setUpdateUser(mUserId);
					SbssDoorplateDao.getInstance().updateSbssDoorplate(form);
				}
			}
		});
	}

	public void inspection() {
		if (mMap == null) {
			return;
		}
		if (StringUtils.isEmpty(mMap.get("gz_x")) || StringUtils.isEmpty(mMap.get("gz_y"))) {
			ToastUtils.showToast(mContext, "坐标信息为空，不能核查...");
			return;
		}
		SbssPageConnectInfo info = new SbssPageConnectInfo();
		info.setId(mId);
		info.setName(mMap.get("doorplate_number"));
		info.setAddress(mMap.get("address"));
		info.setAddress_code(mMap.get("address_code"));
		info.setGridCode(mMap.get("grid_code"));
		info.setRoad_name(mMap.get("road_name"));
		info.setDoorplate_number(mMap.get("doorplate_number"));
		info.setGz_x(mMap.get("gz_x"));
		info.setGz_y(mMap.get("gz_y"));
		info.setAddress_x(Double.parseDouble(mMap.get("gz_x")));
		info.setAddress_y(Double.parseDouble(mMap.get("gz_y")));
		Intent intent = new Intent(mContext, SbssInspectActivity.class);
		intent.putExtra(SbssInspectActivity.PARAM_SBSS_TYPE, "sbss_type_doorplate");
		intent.putExtra(SbssInspectActivity.PARAM_SBSS_DATA, info);
		intent.putExtra(SbssInspectActivity.PARAM_SBSS_DOORPLATE_ID, mId);
		getActivity().startActivityForResult(intent, 2003);
	}
}
