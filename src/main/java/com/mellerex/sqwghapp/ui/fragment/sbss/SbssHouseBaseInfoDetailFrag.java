package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.vo.SbssHouseDetailVo;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseDetailActivity;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房屋（套）基本信息
 */
public class SbssHouseBaseInfoDetailFrag extends SbssObjectDetailFrag {

	private static final String[] KEYS = { "address", "road_name", "doorplate_number", "room_no", "grid_code", "house_type", "house_property",
			"real_use_way", "living_status", "owner_name", "owner_phone" };
	private static final String[] WATER_KEYS = { "river_name", "river_distance", "river_manager", "water_use", "electricity_use",
			"sewage_colour", "sewage_smell", "sewage_foam", "sewage_oilgroove", "remark" };

	private SbssHouseDetailVo mData;

	public static SbssHouseBaseInfoDetailFrag newInstance(String houseId, String where) {
		return newInstance(houseId, where, "");
	}

	public static SbssHouseBaseInfoDetailFrag newInstance(String id, String where, String type) {
		SbssHouseBaseInfoDetailFrag f = new SbssHouseBaseInfoDetailFrag();
		f.setArguments(args(id, where, type));
		return f;
	}

	public SbssHouseDetailVo getData() {
		return mData;
	}

	@Override
	protected String queryCode() {
		return "sbssPreQryHouseById";
	}

	@Override
	protected Map<String, String> localData() {
		SbssHouseForm form = SbssHouseDao.getInstance().getSbssHouseByID(mId);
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
		return "sbss_hd_";
	}

	@Override
	protected String title() {
		String t = "";
		for (String k : new String[] { "road_name", "doorplate_number", "room_no" }) {
			if (!StringUtils.isEmpty(mMap.get(k)) && !"null".equals(mMap.get(k))) {
				t += mMap.get(k);
			}
		}
		return StringUtils.isEmpty(t) ? mMap.get("address") : t;
	}

	@Override
	protected void onLoaded() {
		mData = (SbssHouseDetailVo) GSONUtils.fromJson(GSONUtils.objToJson(mMap), SbssHouseDetailVo.class);
		if (getActivity() instanceof SbssHouseDetailActivity) {
			SbssHouseDetailActivity host = (SbssHouseDetailActivity) getActivity();
			host.setStatus(StringUtils.isEmpty(mMap.get("check_status")) ? "" : mMap.get("check_status"));
			host.setGridCode(mMap.get("grid_code"));
		}
		if (!isOffline()) {
			getWaterInfoByHouseId();
		}
	}

	/** 涉山涉水巡检信息 */
	public void getWaterInfoByHouseId() {
		if (mWater == null) {
			return;
		}
		new ProgressLoading(mContext, true) {
			private HttpPageVo vo;

			@Override
			protected void working() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("house_id", mId);
				try {
					vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), "qryWaterByHouseId");
				} catch (AppException e) {
					e.printStackTrace();
				}
				sendMessage(true);
			}

			@Override
			protected void workSucessed() {
				mWater.removeAllViews();
				if (vo == null || vo.getResponseCode() != HttpBasicVo.SUCCESS) {
					return;
				}
				List<Map<String, String>> list = (List<Map<String, String>>) GSONUtils.fromJson(vo.getData(),
						new TypeToken<List<Map<String, String>>>() {
						}.getType());
				if (list == null || list.isEmpty()) {
					return;
				}
				for (String key : WATER_KEYS) {
					View row = UIHelper.getComEditTextView(mContext, "sbss_wd_", key, list.get(0).get(key), "", false, false);
					if (row != null) {
						mWater.addView(row);
					}
				}
			}
		}.show();
	}

	/** 清空界面的值 */
	public void refreshPage() {
		if (mContent != null) {
			mContent.removeAllViews();
			mWater.removeAllViews();
		}
	}

	public void onReflash() {
		refreshPage();
		load();
	}
}
