package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitDao;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sbss.SbssUnit;
import com.mellerex.sqwghapp.entity.vo.SbssUnitVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssInspectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssUnitDetailActivity;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 单位基本信息
 */
public class SbssAutoUnitDetailFrag extends SbssObjectDetailFrag {

	private static final String[] KEYS = { "name", "unit_type", "organ_code", "legal_person", "phone", "address", "grid_code", "employees_num" };

	public static SbssAutoUnitDetailFrag newInstance(String unitId, String code, String unitType, String where) {
		return newInstance(unitId, code, unitType, where, "");
	}

	public static SbssAutoUnitDetailFrag newInstance(String unitId, String code, String unitType, String where, String status) {
		SbssAutoUnitDetailFrag f = new SbssAutoUnitDetailFrag();
		Bundle b = args(unitId, where, unitType);
		b.putString("code", code);
		b.putString("status", status);
		f.setArguments(b);
		return f;
	}

	public static SbssAutoUnitDetailFrag newInstance(String unitId, String code, String unitType, String where, boolean isFromHouseBuild,
			boolean isFromHouse, String houseId, String hUId, String liveStatus, String eventFlag) {
		SbssAutoUnitDetailFrag f = newInstance(unitId, code, unitType, where, "");
		f.getArguments().putString("houseId", houseId);
		f.getArguments().putString("h_u_id", hUId);
		return f;
	}

	@Override
	protected String queryCode() {
		return "sbssQryUnitById";
	}

	@Override
	protected Map<String, String> localData() {
		SbssUnit unit = SbssUnitDao.getInstance().getSbssUnitByID(mId);
		return unit == null ? null : new HashMap<String, String>(unit.getClassInfo());
	}

	@Override
	protected String[] keys() {
		return KEYS;
	}

	@Override
	protected String prefix() {
		return "sbss_ud_";
	}

	@Override
	protected String title() {
		return mMap.get("name");
	}

	@Override
	protected void onLoaded() {
		String status = mMap.get("check_status");
		boolean canCheck = ("1".equals(status) || "2".equals(status)) && !"eventDetail".equals(mWhere);
		mApprove.setText("2".equals(status) ? "确认" : "核查");
		mApprove.setVisibility(canCheck ? View.VISIBLE : View.GONE);
		if (getActivity() instanceof SbssUnitDetailActivity) {
			((SbssUnitDetailActivity) getActivity()).setUnit((SbssUnitVo) GSONUtils.fromJson(GSONUtils.objToJson(mMap), SbssUnitVo.class));
		}
	}

	public void getDetail() {
		load();
	}

	public void getLocalData() {
		load();
	}

	@Override
	public void onClick(View v) {
		if (mMap == null) {
			return;
		}
		if ("2".equals(mMap.get("check_status"))) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("id", mId);
			param.put("check_status", "3");
			updateStatus("updUnitCheckStatus", param, "sbss_unit_form", new Runnable() {
				@Override
				public void run() {
					SbssUnit unit = SbssUnitDao.getInstance().getSbssUnitByID(mId);
					if (unit != null) {
						unit.setCheck_status("3");
						unit.setUpdateTime(new Date());
						unit.setUpdateUser(mUserId);
						SbssUnitDao.getInstance().updateSbssUnit(unit);
					}
				}
			});
			return;
		}
		if (StringUtils.isEmpty(mMap.get("gz_x")) || StringUtils.isEmpty(mMap.get("gz_y"))) {
			ToastUtils.showToast(mContext, "坐标信息为空，不能核查...");
			return;
		}
		SbssPageConnectInfo info = new SbssPageConnectInfo();
		info.setId(mId);
		info.setName(mMap.get("name"));
		info.setAddress(mMap.get("address"));
		info.setAddress_x(Double.parseDouble(mMap.get("gz_x")));
		info.setAddress_y(Double.parseDouble(mMap.get("gz_y")));
		info.setGridCode(mMap.get("grid_code"));
		info.setType(mMap.get("unit_type"));
		Intent intent = new Intent(mContext, SbssInspectActivity.class);
		intent.putExtra(SbssInspectActivity.PARAM_SBSS_TYPE, "sbss_type_unit");
		intent.putExtra(SbssInspectActivity.PARAM_SBSS_DATA, info);
		getActivity().startActivityForResult(intent, 2005);
	}
}
