package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 四标四实对象详情（门牌、房屋、单位）的共用部分：按id在线查询或离线读本地库，逐项显示，核查/确认。
 */
abstract class SbssObjectDetailFrag extends Fragment implements View.OnClickListener {

	protected Context mContext;
	protected String mId, mWhere, mType, mLogin_type, mUserId;
	protected Map<String, String> mMap;
	protected TextView mTitle, mStatus;
	protected LinearLayout mContent, mWater;
	protected Button mApprove;

	static Bundle args(String id, String where, String type) {
		Bundle b = new Bundle();
		b.putString("id", id);
		b.putString("where", where);
		b.putString("type", type);
		return b;
	}

	/** 在线查询的语句编码 */
	protected abstract String queryCode();

	/** 离线时从本地库取出的记录 */
	protected abstract Map<String, String> localData();

	/** 显示的字段（字符串资源为 prefix()+key） */
	protected abstract String[] keys();

	protected abstract String prefix();

	/** 数据加载完后 */
	protected void onLoaded() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mId = getArguments().getString("id");
			mWhere = getArguments().getString("where");
			mType = getArguments().getString("type");
		}
		mContext = getActivity();
		mLogin_type = PreferenceManager.getDefaultSharedPreferences(mContext).getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		mUserId = ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_sbss_object_detail, container, false);
		mTitle = (TextView) v.findViewById(R.id.sbss_detail_title);
		mStatus = (TextView) v.findViewById(R.id.sbss_detail_status);
		mContent = (LinearLayout) v.findViewById(R.id.sbss_detail_content);
		mWater = (LinearLayout) v.findViewById(R.id.sbss_detail_water);
		mApprove = (Button) v.findViewById(R.id.sbss_detail_approve);
		mApprove.setVisibility(View.GONE);
		mApprove.setOnClickListener(this);
		load();
		return v;
	}

	protected boolean isOffline() {
		return AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type);
	}

	protected void load() {
		if (isOffline()) {
			mMap = localData();
			show();
			return;
		}
		new ProgressLoading(mContext, true) {
			private HttpPageVo vo;

			@Override
			protected void working() {
				Map<String, String> param = new HashMap<String, String>();
				param.put("id", mId);
				try {
					vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(param), queryCode());
				} catch (AppException e) {
					e.printStackTrace();
				}
				sendMessage(true);
			}

			@Override
			protected void workSucessed() {
				if (vo == null || vo.getResponseCode() != HttpBasicVo.SUCCESS) {
					ToastUtils.showToast(mContext, "获取数据失败" + (vo == null ? "" : vo.getResponseDesc()));
					return;
				}
				List<Map<String, String>> list = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
						.fromJson(vo.getData(), new TypeToken<List<Map<String, String>>>() {
						}.getType());
				mMap = list == null || list.isEmpty() ? null : list.get(0);
				SbssObjectDetailFrag.this.show();
			}
		}.show();
	}

	protected String title() {
		return mMap.get("address");
	}

	private void show() {
		if (mMap == null) {
			ToastUtils.showToast(mContext, "暂无数据");
			return;
		}
		mTitle.setText(StringUtils.isEmpty(title()) ? "暂无" : title());
		String status = mMap.get("check_status");
		mStatus.setText("1".equals(status) ? "未核查" : "2".equals(status) ? "已核查" : "3".equals(status) ? "已确认" : "");
		mContent.removeAllViews();
		for (String key : keys()) {
			View row = UIHelper.getComEditTextView(mContext, prefix(), key, mMap.get(key), "", false, false);
			if (row != null) {
				mContent.addView(row);
			}
		}
		onLoaded();
	}

	/** 在线提交状态更新，离线写入同步表后由 offline 更新本地记录 */
	protected void updateStatus(final String code, final Map<String, String> params, String sbssType, Runnable offline) {
		params.put("userId", mUserId);
		if (isOffline()) {
			SbssDataSync sync = new SbssDataSync();
			sync.setId(UUIDUtil.getRandomUUID());
			sync.setSbss_type(sbssType);
			sync.setType("sbss_update_ststus");
			sync.setSbss_name(title());
			sync.setRelated_id(mId);
			sync.setParam(GSONUtils.objToJson(params));
			sync.setCode(code);
			sync.setStatus("1");
			sync.setCreator(mUserId);
			sync.setUpdateUser(mUserId);
			sync.setCreateTime(new Date());
			sync.setUpdateTime(new Date());
			SbssDataSyncDao.getInstance().addSbssDataSync(sync);
			offline.run();
			load();
			return;
		}
		new ProgressLoading(mContext, true) {
			private HttpPageVo vo;

			@Override
			protected void working() {
				try {
					vo = EvaluateBll.updateDataByQueryParam(GSONUtils.objToJson(params), code);
				} catch (AppException e) {
					e.printStackTrace();
				}
				sendMessage(true);
			}

			@Override
			protected void workSucessed() {
				if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					ToastUtils.showToast(mContext, "更新成功");
					getActivity().setResult(android.app.Activity.RESULT_OK);
					load();
				} else {
					ToastUtils.showToast(mContext, "更新失败" + (vo == null ? "" : vo.getResponseDesc()));
				}
			}
		}.show();
	}

	@Override
	public void onClick(View v) {
	}
}
