package com.mellerex.sqwghapp.ui.activity.sbss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssEmployeeDao;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssEmployee;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.DensityUtil;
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
 * 从业人员详情
 */
public class SbssAutoEmployeeDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final String[] KEYS = { "name", "id_number", "sex", "phone", "unitName", "address" };

	private Context mContext;
	private String populationId;
	private String mAddress;
	private String mLogin_type;
	private LinearLayout mContent;
	private TextView mName;
	private TextView mStatus;
	private Button mApprove;
	private Button mRemove;
	private HttpPageVo vo;
	private Map<String, String> mEmployee;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getExtras() != null) {
			populationId = getIntent().getExtras().getString("populationId");
			mAddress = getIntent().getExtras().getString("address");
		}
		setContentView(R.layout.frag_sbss_population_detail_info);
		setTitle("从业人员详情");
		mContext = this;
		mLogin_type = PreferenceManager.getDefaultSharedPreferences(this).getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		mContent = (LinearLayout) findViewById(R.id.frag_sbss_population_detail_base_content);
		findViewById(R.id.frag_sbss_population_detail_base_content_title).setVisibility(View.GONE);
		findViewById(R.id.sbss_population_detail_address).setVisibility(View.GONE);
		findViewById(R.id.sbss_population_detail_info_lin1).setVisibility(View.GONE);
		findViewById(R.id.sbss_population_lin).setVisibility(View.GONE);
		findViewById(R.id.sbss_population_change).setVisibility(View.GONE);
		mName = (TextView) findViewById(R.id.sbss_population_detail_name);
		mStatus = (TextView) findViewById(R.id.sbss_population_detail_check_status);
		mApprove = (Button) findViewById(R.id.sbss_population_approve);
		mRemove = (Button) findViewById(R.id.sbss_population_remove);
		if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			getLocalData();
		} else {
			getDetail();
		}
	}

	private void getDetail() {
		new ProgressLoading(mContext, true) {
			@Override
			protected void working() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", populationId);
				try {
					vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(params), "qrySbssEmployeeById");
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						List<Map<String, String>> list = gson.fromJson(vo.getData(), new TypeToken<List<Map<String, String>>>() {
						}.getType());
						if (list != null && list.size() > 0) {
							mEmployee = list.get(0);
						}
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
				sendMessage(true);
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				setData();
			}
		}.show();
	}

	private void getLocalData() {
		SbssEmployee employee = SbssEmployeeDao.getInstance().getSbssEmployeeByID(populationId);
		if (employee != null) {
			mEmployee = new HashMap<String, String>(employee.getClassInfo());
			mEmployee.put("id", populationId);
		}
		setData();
	}

	private void setData() {
		if (mEmployee == null) {
			ToastUtils.showToast(mContext, "获取数据失败" + (vo == null ? "" : vo.getResponseDesc()));
			return;
		}
		if (StringUtils.isEmpty(mEmployee.get("address")) && !StringUtils.isEmpty(mAddress)) {
			mEmployee.put("address", mAddress);
		}
		mName.setText(mEmployee.get("name"));
		String status = mEmployee.get("check_status");
		mStatus.setText("2".equals(status) ? "已核查" : "3".equals(status) ? "已确认" : "未核查");
		mApprove.setText("2".equals(status) ? "确认" : "核查");
		mApprove.setVisibility("3".equals(status) ? View.GONE : View.VISIBLE);
		mApprove.setOnClickListener(this);
		mRemove.setOnClickListener(this);
		mContent.removeAllViews();
		for (String key : KEYS) {
			View row = UIHelper.getComEditTextView(mContext, "sbss_ed_", key, mEmployee.get(key), "", false, false);
			if (row != null) {
				ImageView line = new ImageView(mContext);
				line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 1.0f)));
				line.setImageResource(R.drawable.com_horizontal_line);
				mContent.addView(line);
				mContent.addView(row);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sbss_population_approve) {
			if ("2".equals(mEmployee.get("check_status"))) {
				updateStatus("updEmployCheckStatus", "3");
			} else {
				Intent intent = new Intent(mContext, SbssInspectActivity.class);
				SbssPageConnectInfo info = new SbssPageConnectInfo();
				info.setId(mEmployee.get("id"));
				info.setAddress(mEmployee.get("address"));
				info.setGridCode(mEmployee.get("grid_code"));
				info.setName(mEmployee.get("name"));
				intent.putExtra(SbssInspectActivity.PARAM_SBSS_TYPE, "sbss_type_employee");
				intent.putExtra(SbssInspectActivity.PARAM_SBSS_DATA, info);
				startActivityForResult(intent, 1);
			}
		} else if (v.getId() == R.id.sbss_population_remove) {
			updateStatus("updSbssCStatusIsRemove", "2");
		}
	}

	/** 确认（check_status=3）或迁出（is_remove=1）；离线时写入同步表 */
	private void updateStatus(final String code, String checkStatus) {
		final String userId = ((AppContext) getApplicationContext()).getLoginInfo().getId();
		final Map<String, String> params = new HashMap<String, String>();
		params.put("id", mEmployee.get("id"));
		params.put("userId", userId);
		params.put("check_status", checkStatus);
		if ("updSbssCStatusIsRemove".equals(code)) {
			params.put("table_name", "sbss_employees_form");
			params.put("is_remove", "1");
		}
		if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			SbssEmployee employee = SbssEmployeeDao.getInstance().getSbssEmployeeByID(populationId);
			if (employee == null) {
				ToastUtils.showToast(mContext, "数据异常");
				return;
			}
			employee.setCheck_status(checkStatus);
			employee.setUpdateTime(new Date());
			employee.setUpdateUser(userId);
			SbssDataSync sync = new SbssDataSync();
			sync.setId(UUIDUtil.getRandomUUID());
			sync.setSbss_type("sbss_employees_form");
			sync.setType("sbss_update_ststus");
			sync.setSbss_name(employee.getName());
			sync.setRelated_id(employee.getId());
			sync.setParam(GSONUtils.objToJson(params));
			sync.setCode(code);
			sync.setStatus("1");
			sync.setCreator(userId);
			sync.setUpdateUser(userId);
			sync.setCreateTime(new Date());
			sync.setUpdateTime(new Date());
			SbssDataSyncDao.getInstance().addSbssDataSync(sync);
			SbssEmployeeDao.getInstance().updateSbssEmployee(employee);
			setResult(RESULT_OK);
			finish();
			return;
		}
		new ProgressLoading(mContext, true) {
			private HttpPageVo result;

			@Override
			protected void working() {
				try {
					result = EvaluateBll.updateDataByQueryParam(GSONUtils.objToJson(params), code);
				} catch (AppException e) {
					e.printStackTrace();
				}
				sendMessage(true);
			}

			@Override
			protected void workSucessed() {
				if (result == null || result.getResponseCode() != HttpBasicVo.SUCCESS) {
					ToastUtils.showToast(mContext, "提交失败" + (result == null ? "" : result.getResponseDesc()));
					return;
				}
				ToastUtils.showToast(mContext, "提交成功");
				setResult(RESULT_OK);
				finish();
			}
		}.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == SbssInspectActivity.PARAM_FINISH_RESULT_CODE || resultCode == SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_PER_RELATER
				|| resultCode == EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE) {
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
