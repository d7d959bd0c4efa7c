/*
 * Shows one student record as labelled rows and lets the user confirm or remove it. The record
 * comes from the server, or from the local tables when the stored login type is offline. onCreate
 * reads the record id from the intent and the login type and CZC flag from default preferences,
 * then initView hides unused sections. getDetail or getLocalData fills temp and mPopulation, and
 * setData renders temp. onClick chooses between a status update, an inspection screen and a remove
 * request; offline updates are written locally and queued as SbssDataSync rows.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssEmployeeDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssStudentDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssEmployee;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sbss.SbssStudentForm;
import com.mellerex.sqwghapp.entity.sbss.SbssUnit;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生信息列表详情
 *
 */
public class SbssAutoStudentDetailActivity extends BaseFragmentActivity implements View.OnClickListener{

	// 实有人口详情上下文
	private Context mContext = null;

	/**
	 * JSON of the query parameters built in getDetail; it is only read inside that call.
	 */
	private String paramJson1 = "";

	// 父id
	private String populationId;

	// 申报编号
	private String populationCode;

	// 申报类型
	private String populationType;

	/**
	 * Last server response from getDetail; setData appends its description to the failure toast,
	 * and it stays null offline.
	 */
	private HttpPageVo vo;

	/**
	 * Login type from preferences. The offline value switches loading to the local database and
	 * status updates to a local write plus a sync queue entry.
	 */
	private String mLogin_type;

	/**
	 * CZC flag from preferences. When it equals CURRENT_APP_TYPE_CZC, the action buttons are
	 * hidden and the server query uses the _czc variant.
	 */
	private String mIs_czc;
	// 列表
	private LinearLayout mPopulation_detail_base_content;

	private LinearLayout mSbss_population_detail_info_lin1;

	private LinearLayout mSbss_population_lin;

	// 名称
	private TextView mPopulation_name;

	// 状态
	private TextView mPopulation_status;

	// 身份证号
	private TextView mPopulation_id_number;

	// 性别
	private TextView mPopulation_sex;

	// 地址
	private View mPopulation_address;

	// 基本信息
	private ClickToRetractView mPopulation_detail_base_content_title;


	// 通过
	private Button mPopulation_approve;

	// 移除
	private Button mPopulation_remove;

	// 转户
	private Button mPopulation_change;

	private MenuItem mAction_inspection;

	private SharedPreferences mPreferences;

	/**
	 * Record rendered by setData; null means nothing was loaded. Online it is the same map object
	 * as mPopulation, while offline it is a separate map.
	 */
	Map<String, String> temp;

	// 基本信息容器中布局自带的子视图数量
	private int mBaseContentChildCount;

	// 返回界面信息
	Map<String, String> mPopulation = new HashMap<String, String>();

	/**
	 * Returns the loaded map itself rather than a copy, so callers see later status changes such
	 * as check_status becoming 3.
	 */
	public Map getData(){
		return mPopulation;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without extras the three ids stay null, and the server query or local lookup then runs
		// with a null id.
		if(this.getIntent().getExtras() != null){
			populationId = this.getIntent().getExtras().getString("populationId");
			populationCode = this.getIntent().getExtras().getString("populationCode");
			populationType = this.getIntent().getExtras().getString("populationType");
		}

		setContentView(R.layout.frag_sbss_population_detail_info);

		mContext = this;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		mIs_czc = mPreferences.getString(AppConfig.CURRENT_APP_IS_CZC, "");

		// Views must be bound before either loading path runs, since getLocalData calls setData
		// straight away.
		initView();

		if(!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)){
			getLocalData();
	    }else{
		    // #@# 从服务端 获取学生信息列表详细数据
			getDetail();
	    }

	}

	private void initView() {
		// 设置基本信息 标题下的隐藏显示
		mPopulation_detail_base_content = (LinearLayout) findViewById(R.id.frag_sbss_population_detail_base_content);
		mSbss_population_detail_info_lin1 = (LinearLayout) findViewById(R.id.sbss_population_detail_info_lin1);
		mSbss_population_lin = (LinearLayout) findViewById(R.id.sbss_population_lin);

		mPopulation_detail_base_content_title = (ClickToRetractView) findViewById(R.id.frag_sbss_population_detail_base_content_title);
		mPopulation_detail_base_content_title.setTitle("基本信息");
		mPopulation_detail_base_content_title.setViewGroup(mPopulation_detail_base_content);
		mPopulation_detail_base_content_title.setChecked(false);
		mPopulation_detail_base_content_title.setVisibility(View.GONE);

		mPopulation_address = findViewById(R.id.sbss_population_detail_address);
		mPopulation_address.setVisibility(View.GONE);

		mSbss_population_detail_info_lin1.setVisibility(View.GONE);
		mSbss_population_lin.setVisibility(View.GONE);


		mPopulation_name = (TextView) findViewById(R.id.sbss_population_detail_name);
		mPopulation_status = (TextView) findViewById(R.id.sbss_population_detail_check_status);
		mPopulation_id_number = (TextView) findViewById(R.id.sbss_population_detail_id_number);
		mPopulation_sex = (TextView) findViewById(R.id.sbss_population_detail_sex);

		UIHelper.setWaterMarkTextBg(mPopulation_detail_base_content, mContext,
				null);
		UIHelper.setWaterMarkTextBg(mSbss_population_detail_info_lin1, mContext,
				null);

		mPopulation_approve = (Button) findViewById(R.id.sbss_population_approve);
		mPopulation_remove = (Button) findViewById(R.id.sbss_population_remove);
		mPopulation_change = (Button) findViewById(R.id.sbss_population_change);


		mPopulation_approve.setText("编辑");
		mPopulation_change.setVisibility(View.GONE);//隐藏转户
		// Recorded before any rows are added, so setData can later strip only the rows it inserted
		// and keep the layout's own children.
		mBaseContentChildCount = mPopulation_detail_base_content.getChildCount();
		// CZC users see neither button, although setData still attaches their listeners.
		if(AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)){
			mPopulation_approve.setVisibility(View.GONE);
			mPopulation_remove.setVisibility(View.GONE);
		}

	}

	// 查询学生信息列表详细数据
	public void getDetail() {

		new ProgressLoading(mContext, true){
			@Override
			protected void working() {
				Map<String, String> params = new HashMap<String, String>();

				params.put("id", populationId);

				String queryName = "queryStudentById";

				if (AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc))
					queryName = "queryStudentById_czc";

				paramJson1 = GSONUtils.objToJson(params);

				List<Map<String, String>> infoList = new ArrayList<Map<String, String>>();

				try {

					// 学生信息列表
					vo = EvaluateBll.getComDbByQueryParam(paramJson1,queryName);

					// On a non-success code the method returns before parsing, so temp keeps its
					// earlier value, normally null.
					if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
						sendMessage(false);
						return;
					}

					Log.d("sbss_unit",vo.getData());
					// The date format only affects Date fields; here every value is read as a
					// string into a map.
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					infoList = gson.fromJson(vo.getData(),
							new TypeToken<List<Map<String, String>>>() {
							}.getType());
					// Only the first row is used, and an empty list leaves temp null. Both fields
					// then point to one map, so writes through either are visible in both.
					if (infoList.size() > 0) {
						temp = infoList.get(0);
						mPopulation = infoList.get(0);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
				// Reached even after an AppException; temp then stays null, and setData reports
				// that with a toast.
				sendMessage(true);
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				setData();
			}

			@Override
			protected void workFailued() {
				super.workFailued();
			}
		}.show();
	}

	private void setData() {
		// A null temp covers an error response, an empty result and a thrown exception. The toast
		// adds the server description only when a response object exists.
		if(temp == null){
			ToastUtils.showToast(mContext, "获取数据失败"+(vo == null ? "" : vo.getResponseDesc()));
			return;
		}
		// Listeners are attached only once a record exists, so onClick and the remove task can
		// read temp without a null check.
		mPopulation_approve.setOnClickListener(this);
		mPopulation_remove.setOnClickListener(this);
		mPopulation_change.setOnClickListener(this);

		// Example: the layout has 3 own children and an earlier render added 5 entries as divider
		// plus row, giving 13 children. addedCount is then 10, and views 3 to 12 are removed
		// before rows are added again.
		int addedCount = mPopulation_detail_base_content.getChildCount() - mBaseContentChildCount;
		if (addedCount > 0) {
			mPopulation_detail_base_content.removeViews(mBaseContentChildCount, addedCount);
		}

		// Rows follow the map's own iteration order. A key for which getComEditTextView returns
		// null gets neither a row nor a divider.
		for (Map.Entry<String, String> entry : temp.entrySet()) {
			String key = entry.getKey();
			String value = getValueByKey(key, entry.getValue());

			// 单条数据显示容器
			View uiView = UIHelper.getComEditTextView(mContext, "student_",
					key, value, "", false, false);
			if (uiView != null) {

				// 添加分割线
				ImageView view = new ImageView(mContext);
				// A full-width line one dp high, added above each row.
				view.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
								mContext, 1.0f)));
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				view.setImageResource(R.drawable.com_horizontal_line);
				mPopulation_detail_base_content.addView(view);

				// 添加到基本信息下面
				mPopulation_detail_base_content.addView(uiView);
			}

		}
	}

	public String getValueByKey(String key, String value) {
		// An empty value returns "" at once, skipping both date reformatting and code lookup.
		if(StringUtils.isEmpty(value))
			return "";
		String code = "";
		// Only these three keys map to a parameter code, and the code equals the key.
		switch (key) {
			case "sex":
				code = "sex";
				break;
			case "id_card_type":
				code = "id_card_type";
				break;
			case "nation":
				code = "nation";
				break;
		}
		// SimpleDateFormat.parse(String) reads only the leading yyyy-MM-dd part, so a value with a
		// trailing time part comes back as its day alone. On ParseException the raw value falls
		// through and is returned unchanged, because date keys have no code.
		if((key.endsWith("_date") || key.equals("birth")) && !StringUtils.isEmpty(value)){
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				return format.format(format.parse(value));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		if(!StringUtils.isEmpty(code)){
			// Turns the stored code into its display name; when no parameter matches, the raw
			// value is shown.
			SelectionItem item = SysParamDao.getInstance().getParamByCode(code, value);
			if(item != null){
				value = item.getName();
			}
		}
		return value;
	}

	private void getLocalData(){
		// When no form exists the method returns without calling setData. The screen stays empty,
		// with no toast and no button listeners.
		SbssStudentForm mSbssStudentForm = SbssStudentDao.getInstance().getSbssStudentFormByID(populationId);
		if(mSbssStudentForm == null)
			return;
		mPopulation = new HashMap<>();
		temp = new HashMap<>();
		// Both maps start from the class info; mPopulation also carries id, while temp has id only
		// if the class info contains it.
		mPopulation.putAll(mSbssStudentForm.getClassInfo());
		mPopulation.put("id", populationId);
		temp.putAll(mSbssStudentForm.getClassInfo());

		// Grid code and name come from the linked unit, then address and coordinates from that
		// unit's house. Each step is skipped when the link id is empty or the row is missing.
		if(!StringUtils.isEmpty(mSbssStudentForm.getUnit_id())){
			SbssUnit unit = SbssUnitDao.getInstance().getSbssUnitByID(mSbssStudentForm.getUnit_id());
			if(unit != null){
				mPopulation.put("grid_code", unit.getGrid_code());
				mPopulation.put("unitName", unit.getName());
				temp.put("grid_code", unit.getGrid_code());
				temp.put("unitName", unit.getName());
				if(!StringUtils.isEmpty(unit.getHouse_id())){
					SbssHouseForm house = SbssHouseDao.getInstance().getSbssHouseByID(unit.getHouse_id());
					if(house != null){
						mPopulation.put("address", house.getAddress());
						mPopulation.put("gz_x", house.getGz_x());
						mPopulation.put("gz_y", house.getGz_y());
						temp.put("address", house.getAddress());
						temp.put("gz_x", house.getGz_x());
						temp.put("gz_y", house.getGz_y());
					}
				}
			}
		}
		setData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sbss_population_approve:
				// Status "2" is confirmed to "3", and status "1" opens the inspection screen. Any
				// other status, including null, does nothing.
				if("2".equals(mPopulation.get("check_status"))) {
					updateStatus();
				}else if("1".equals(mPopulation.get("check_status"))){
					// Request code 1 is not checked later, because onActivityResult acts on the
					// result code only.
					Intent intent = new Intent(mContext, SbssInspectActivity.class);
					SbssPageConnectInfo info = new SbssPageConnectInfo();
					info.setId(temp.get("id"));
					// The record's native_address is passed as the address.
					info.setAddress(temp.get("native_address"));
					info.setGridCode(temp.get("grid_code"));
					info.setName(temp.get("name"));
					intent.putExtra("param_sbss_type","sbss_type_employee");
					intent.putExtra("param_sbss_data",info);
					startActivityForResult(intent,1);
				}
				break;
			case R.id.sbss_population_remove:
				// Runs in both online and offline mode, and in each case sends a server request.
				new ChangeRemoveStatusAsyncTask().execute();
				break;
		}

	}
	private void updateStatus(){
		if(!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			new ProgressLoading(mContext, true){
				private HttpBasicVo vo;

				@Override
				protected void working() {
					try {
						Map<String, String> params = new HashMap<>();
						params.put("userId", ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId());
						params.put("id",temp.get("id"));
						// The status is set to "3" on the server, matching what the offline path
						// writes locally.
						params.put("check_status","3");

						vo = EvaluateBll.updateDataByQueryParam(GSONUtils.objToJson(params),"updEmployCheckStatus");
						sendMessage(true);
					}catch (AppException e){
						e.printStackTrace();
					}
				}

				@Override
				protected void workSucessed() {
					if(vo == null){
						ToastUtils.showToast(mContext,"请求失败");
						return;
					}
					// On a non-success code no toast is shown and the screen stays open.
					if(vo.getResponseCode() == HttpBasicVo.SUCCESS){
						ToastUtils.showToast(mContext, "确认成功");
						if (mAction_inspection != null) {
							mAction_inspection.setVisible(false);
						}
						setResult(RESULT_OK);
                        finish();//确认巡查后直接退出当前页面
					}
				}
			}.show();
		}else{
			String mUserId = ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId();
			// Offline, the record is read from the employee table by populationId. A missing row
			// shows a toast, and nothing is written.
			SbssEmployee mSbssEmployee = SbssEmployeeDao.getInstance().getSbssEmployeeByID(populationId);
			SbssDataSync mSync = new SbssDataSync();
			if(mSbssEmployee == null) {
				ToastUtils.showToast(mContext, "数据异常");
				return;
			}
			Map<String,String> params = new HashMap<>();
			params.put("id",mSbssEmployee.getId());
			params.put("check_status","3");
			params.put("userId", mUserId);
			mSbssEmployee.setCheck_status("3");
			mSbssEmployee.setUpdateTime(new Date());
			mSbssEmployee.setUpdateUser(mUserId);
			// The sync entry carries the same parameter JSON and method name as the online call,
			// plus a fresh random id and the current user as creator and updater.
			mSync.setSbss_type("sbss_employees_form");
			mSync.setType("sbss_update_ststus");
			mSync.setSbss_name(mSbssEmployee.getName());
			mSync.setRelated_id(mSbssEmployee.getId());
			mSync.setParam(GSONUtils.objToJson(params));
			mSync.setUpdateTime(new Date());
			mSync.setCreateTime(new Date());
			mSync.setCreator(mUserId);
			mSync.setStatus("1");
			mSync.setId(UUIDUtil.getRandomUUID());
			mSync.setUpdateUser(mUserId);
			mSync.setCode("updEmployCheckStatus");
			// The sync row is stored before the local employee row is updated.
			SbssDataSyncDao.getInstance().addSbssDataSync(mSync);
			SbssEmployeeDao.getInstance().updateSbssEmployee(mSbssEmployee);
			// Both temp and mPopulation are updated, so a later tap on the approve button no
			// longer sees "2".
			temp.put("check_status","3");
			mPopulation.put("check_status","3");
			// setData replaces the rows it added earlier in the base content container.
			setData();
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any of the three result codes passes RESULT_OK back and closes this screen; other codes
        // leave it open.
        switch (resultCode){
            case SbssInspectActivity.PARAM_FINISH_RESULT_CODE:
                setResult(RESULT_OK);
                finish();
                break;
			case SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_PER_RELATER:
				setResult(RESULT_OK);
				finish();
				break;
		    case EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE:
			    setResult(RESULT_OK);
			    finish();
			    break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	public class ChangeRemoveStatusAsyncTask extends AsyncTask<Void, Void, HttpPageVo> {


		@Override
		protected void onPreExecute(){
		}

		@Override
		protected HttpPageVo doInBackground(Void... voids) {
			HttpPageVo vo;
			try {
				Map<String,String> params = new HashMap<>();
				params.put("table_name","sbss_employees_form");
				params.put("check_status","2");
				params.put("is_remove","1");
				// temp is read on the background thread. It is already non-null, because the
				// remove button only gets its listener in setData.
				params.put("id",temp.get("id"));
				params.put("userId",((AppContext)getApplicationContext()).getLoginInfo().getId());
				vo = EvaluateBll.updateDataByQueryParam(GSONUtils.objToJson(params),"updSbssCStatusIsRemove");
			} catch (AppException e) {
				e.printStackTrace();
				// A failure becomes a FAIL response carrying the exception message, so
				// onPostExecute shows "提交失败" with that text instead of staying silent.
				vo = new HttpPageVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpPageVo vo) {
			if(vo != null) {
				// Only code 0 counts as success and closes the screen; any other code is
				// treated as failure.
				if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
					ToastUtils.showToast(mContext, "提交失败"+vo.getResponseDesc());
				} else {
					setResult(RESULT_OK);
					finish();
				}
			}
		}

	}
}
