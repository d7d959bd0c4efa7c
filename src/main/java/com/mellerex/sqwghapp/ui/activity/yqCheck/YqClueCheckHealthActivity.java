/*
 * Drives the screen where a grid worker checks an epidemic clue against the key-population
 * registry. On start it takes the person from the intent and looks up a matching key-population
 * row by identity number; the result picks one of two layouts. With a match, it fetches the
 * registry record and any attachments and offers a button into the matching check screen. Without
 * a match, and when is_key_pop is "1", the worker fills in travel history, dates and a map-chosen
 * address. Confirming then adds the person, inserts a clue-check record and submits the clue as
 * invalid. Results from the child screens come back through onActivityResult, which reloads the
 * record or returns to the clue list.
 */
package com.mellerex.sqwghapp.ui.activity.yqCheck;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.gis.GeoUtils;
import com.mellerex.sqwghapp.gis.model.Point;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 核查健康状态
 *
 */
public class YqClueCheckHealthActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TextView yq_tv_title, not_pop_ll_tv;
	private LinearLayout yq_tv_title_ll;
	private Context mContext;
	private TextView tv_name;
	private Spinner mSpinnerhistory; // 近日旅居史
	private View yq_check_name, yq_check_status, yq_check_status_record, yq_check_update_name, yq_check_time,
			yq_check_health_state, yq_check_reason_remark, yq_check_symptom, yq_check_handle_sugg;
	private View mHistory;
	private ImageView iv_address, iv_tour_time, iv_contact_time;
	private List<SelectionItem> mListHistory = new ArrayList<SelectionItem>();
	
	/**
	 * First row returned by findKeyPopByIdAndName; stays an empty map when nothing matched, and an
	 * empty "id" here is what sends both setRecordData and getEditText down the no-match path.
	 */
	Map<String, String> recordData = new HashMap<String, String>();
	/**
	 * Person fields parsed from the "pop" JSON extra; addPopulation and queryAddressInfo later
	 * write form values and area codes into this same map, and it becomes the suikangKeyPopAdd
	 * payload.
	 */
	Map<String, String> mPopulation = new HashMap<String, String>();
	/**
	 * First row of queryKeypopInfoById; its "id", "check_status" and "record_id" choose the button
	 * text, the record sections and the screen opened from key_pop_tv.
	 */
	Map<String, String> mPopulationInfo = new HashMap<String, String>();
	private Button mSureBtn, mUnsureBtn;
	private String travel_region_class; // 近日旅居史
	private String userId;
	private String mGridCode;
	private String appOrgId, roleId, orgRoleId;
	private String is_key_pop, populationId;
	/**
	 * Generated in addPopulation, sent as the new person's id, and handed to YqKeyCheckActivity
	 * when the worker chose to start checking at once.
	 */
	private String mNewPopId;
	/**
	 * Sent unchanged as check_health_state by both addRecord and commitData; nothing on this
	 * screen changes it.
	 */
	private String check_health_state = "1";
	private String check_health_sugg = "1";
	private LinearLayout key_pop_ll, not_pop_ll,yq_record_ll, yq_record_tip_ll
	,yq_relate_info_ll;
	private TextView key_pop_tv,key_pop_tip;
	
	/**
	 * Becomes true only when the address picker returns (resultCode 2); getEditText refuses to
	 * submit a new person until then, even if the address text is typed.
	 */
	private boolean isSelect = false;
	private EditText et_addr, et_tour_time, et_contact_time;
	private String addressStr;
	/**
	 * Null until a location or a map pick arrives; toLocateAddress treats both null and 0.0 as
	 * unset, so a failed fix (stored as 0.0) can still be replaced by a later one.
	 */
	private Double address_x;
	private Double address_y;
	/**
	 * Filled by getPopulationFile from the attachment map and shown in mDoorNumber_atta; entries
	 * are only appended.
	 */
	List<EventFormAttachmentVo> voList = new ArrayList<EventFormAttachmentVo>();
	// 状态，
	// 1:待核查、2:已核查（未完结）
	// 、3.已核查(已完结)
	private LinearLayout ll_contact_time, ll_tour_time;
	private LinearLayout yq_no_key_ll; // 非已知重点人口查询不到的情况
	
	private CheckBox checkBox_contact, checkBox_tour;
	private ListView mDoorNumber_atta;
	private EventDetailArrtListViewAdapter mAttrAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yq_clue_check_health);
		setTitle("疫情线索核查");

		// Login and organisation values are read once here and later copied into every request
		// payload.
		userId = ((AppContext) getApplicationContext()).getLoginInfo().getId();
		mGridCode = ((AppContext) getApplication()).getOrgGridCode();
		appOrgId = ((AppContext) getApplication()).getOrgId();
		roleId = ((AppContext) getApplication()).getRoleId();
		orgRoleId = ((AppContext) getApplication()).getOrgRoleId();
		mContext = this;
		
		// initData must run first: initNoKeyView builds the spinner adapter from mListHistory and
		// getValueByKey reads the symptom lists. Both init-view methods must finish before
		// queryRecord, whose callback writes into those views.
		initData();
		initView();
		initNoKeyView(); 
		initKeyView();
		queryRecord();
	}
	/**
	 * Sets up the form shown when no key-population row exists: travel-history spinner, address
	 * field with map picker, and two checkboxes that each reveal a date row.
	 */
	private void initNoKeyView() {
		yq_no_key_ll = (LinearLayout) findViewById(R.id.yq_no_key_ll);
		mHistory = findViewById(R.id.yq_check_history);
		mSpinnerhistory = (Spinner) mHistory.findViewById(R.id.item_spinner);
		et_addr = (EditText) findViewById(R.id.yq_check_address_et);
		iv_address = (ImageView) findViewById(R.id.yq_check_address_iv);
		iv_address.setOnClickListener(this);
		checkBox_tour = (CheckBox) findViewById(R.id.yq_tour_checkbox);
		et_tour_time = (EditText) findViewById(R.id.yq_tour_item_content);
		iv_tour_time = (ImageView) findViewById(R.id.yq_tour_item_img);

		checkBox_contact = (CheckBox) findViewById(R.id.yq_contact_checkbox);
		et_contact_time = (EditText) findViewById(R.id.yq_contact_item_content);
		iv_contact_time = (ImageView) findViewById(R.id.yq_contact_item_img);

		iv_tour_time.setOnClickListener(this);
		iv_contact_time.setOnClickListener(this);

		ll_tour_time = (LinearLayout) findViewById(R.id.yq_tour_item_ll);
		ll_contact_time = (LinearLayout) findViewById(R.id.yq_contact_item_ll);

		// Both date fields are disabled so they can't be typed into; the image buttons hand them
		// to DateTimePickDialog through showDialogForTime instead.
		et_tour_time.setEnabled(false);
		et_contact_time.setEnabled(false);


		UIHelper.setViewNameConfig(mHistory, "近期旅居史：");
		UIHelper.setViewSignInvisible(mHistory);

		UIHelper.setSpinnerAdaterGravatyRight(mSpinnerhistory, mListHistory, mContext, 0);


		mSpinnerhistory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is built from mListHistory, so positions line up with the list;
				// position 0 is treated as "nothing chosen" and stores an empty code.
				if (position != 0) {
					travel_region_class = mListHistory.get(position).getCode();
				} else {
					travel_region_class = "";
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Only toggles the row's visibility; addPopulation reads isChecked separately, so a hidden
		// row's date is discarded rather than sent.
		checkBox_tour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ll_tour_time.setVisibility(View.VISIBLE);
				} else {
					ll_tour_time.setVisibility(View.GONE);
				}

			}
		});
		checkBox_contact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ll_contact_time.setVisibility(View.VISIBLE);
				} else {
					ll_contact_time.setVisibility(View.GONE);
				}

			}
		});
		
	}
	private List<SelectionItem> symptomSelect, symptomCheckSelect;
	/**
	 * Binds the read-only rows that display the matched registry record; setPopData fills them
	 * later.
	 */
	private void initKeyView() {
		yq_relate_info_ll = (LinearLayout) findViewById(R.id.yq_relate_info_ll);
		yq_record_tip_ll = (LinearLayout) findViewById(R.id.yq_record_tip_ll);
		yq_record_ll = (LinearLayout) findViewById(R.id.yq_record_ll);
		
		yq_check_name = findViewById(R.id.yq_check_name);
		yq_check_status = findViewById(R.id.yq_check_status);
		yq_check_status_record = findViewById(R.id.yq_check_status_record);
		
		yq_check_update_name = findViewById(R.id.yq_check_update_name);
		yq_check_time = findViewById(R.id.yq_check_time);
		yq_check_health_state = findViewById(R.id.yq_check_health_state);
		yq_check_symptom = findViewById(R.id.yq_check_symptom);
		yq_check_handle_sugg = findViewById(R.id.yq_check_handle_sugg);
		yq_check_reason_remark = findViewById(R.id.yq_check_reason_remark);
		mDoorNumber_atta = (ListView) findViewById(R.id.recurrent_base_detail_atta);
		
		tv_name = (TextView) yq_check_name.findViewById(R.id.item_content);
		tv_name.setTextColor(getResources().getColor(R.color.selected));
		// Opens the person detail with the identity number from the intent data but the id from
		// the fetched record, so it only has a usable id after queryPopInfo has succeeded.
		tv_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						YqSkPopDetailActivity.class);
				intent.putExtra("identityNum",
						mPopulation.get("identity_num"));
				intent.putExtra("id", mPopulationInfo.get("id"));
				intent.putExtra("type", "other");
				startActivity(intent);
			}
		});
		UIHelper.setViewNameConfig(yq_check_name, "相关重点人口：");
		UIHelper.setViewNameConfig(yq_check_status, "核查状态：");
		UIHelper.setViewNameConfig(yq_check_status_record, "核查状态：");
		UIHelper.setViewNameConfig(yq_check_update_name, "核查人：");
		UIHelper.setViewNameConfig(yq_check_time, "核查时间：");
		UIHelper.setViewNameConfig(yq_check_health_state, "健康状态：");
		UIHelper.setViewNameConfig(yq_check_symptom, "核查症状：");
		UIHelper.setViewNameConfig(yq_check_handle_sugg, "转归情况：");
		UIHelper.setViewNameConfig(yq_check_reason_remark, "情况描述：");

		UIHelper.setViewSignInvisible(yq_check_name);
		UIHelper.setViewSignInvisible(yq_check_status);
		UIHelper.setViewSignInvisible(yq_check_status_record);
		UIHelper.setViewSignInvisible(yq_check_update_name);;
		UIHelper.setViewSignInvisible(yq_check_health_state);
		UIHelper.setViewSignInvisible(yq_check_symptom);
		UIHelper.setViewSignInvisible(yq_check_handle_sugg);
		UIHelper.setViewSignInvisible(yq_check_reason_remark);
		
	}
	private void initView() {
		key_pop_ll = (LinearLayout) findViewById(R.id.key_pop_ll);
		key_pop_tv = (TextView) findViewById(R.id.key_pop_tv);
		key_pop_tip =(TextView)findViewById(R.id.key_pop_tip);
		not_pop_ll = (LinearLayout) findViewById(R.id.not_pop_ll);
		key_pop_tv.setOnClickListener(this);
		yq_tv_title =(TextView)findViewById(R.id.yq_tv_title);
		not_pop_ll_tv = (TextView)findViewById(R.id.not_pop_ll_tv);
		yq_tv_title_ll = (LinearLayout)findViewById(R.id.yq_tv_title_ll);
		
		
		mSureBtn = (Button) findViewById(R.id.yq_sure_btn);
		mUnsureBtn = (Button) findViewById(R.id.yq_unsure_btn);
		// Cancel just closes the screen; nothing has been sent at this point.
		mUnsureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getEditText();
			}
		});
	}

	/**
	 * Reads the intent extras: "pop" as a JSON string map, "id" as the clue id (populationId) that
	 * the insert and submit calls send, and "is_key_pop" which gates the add-person path. It also
	 * loads three parameter lists by code from SysParamDao.
	 */
	private void initData() {
		String popJson = getIntent().getStringExtra("pop");
		GsonBuilder gb = new GsonBuilder();
		Gson g = gb.create();
		mPopulation = g.fromJson(popJson,new TypeToken<Map<String, String>>() {}.getType());
		populationId = getIntent().getStringExtra("id");

		is_key_pop = getIntent().getStringExtra("is_key_pop");
		mListHistory = SysParamDao.getInstance().getParamListWithSeqByCode("travel_region_class");
		symptomSelect = SysParamDao.getInstance().getParamListWithSeqByCode("suikang_symptom");
		symptomCheckSelect = SysParamDao.getInstance().getParamListWithSeqByCode("suikang_check_symptom");
	}

	private void getEditText() {
		// A new person is collected only when no registry row was found and is_key_pop is "1";
		// both the address text and a map selection are required before the confirm dialog. Every
		// other case skips straight to submitting the clue with flag 1.
		if (StringUtils.isEmpty(recordData.get("id")) && "1".equals(is_key_pop)) {
			if (StringUtils.isEmpty(et_addr.getText().toString())) {
				ToastUtils.showToast(mContext, "请输入地址");
				return;
			}
			if (!isSelect) {
				ToastUtils.showToast(mContext, "请在地图上选择地址");
				return;
			}
			showCheckDialog();
		} else {
			checkClue(1);
		}

	}

	/**
	 * Starts the record insert and the clue submission back to back. Only commitData's response
	 * decides the toast and the navigation; addRecord's outcome is never shown.
	 */
	private void checkClue(int flag) {
		addRecord();
		commitData(flag);
	}

	private void queryRecord() {
		// Looks up the key population by the person's identity number on a ProgressLoading worker,
		// then continues in setRecordData on success.
		new ProgressLoading(mContext, "正在获取人员信息", false) {
			@Override
			protected void working() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("identityNum", mPopulation.get("identity_num"));
				String paramJson = GSONUtils.objToJson(params);

				try {
					List<Map<String, String>> mDataList = new ArrayList<Map<String, String>>();
					HttpPageVo httpPageVo = EvaluateBll.getComDbByQueryParam(
							paramJson, "findKeyPopByIdAndName");
					// A non-zero response code reports failure, so setRecordData never runs and
					// the screen stays in its initial layout.
					if (httpPageVo.getResponseCode() != HttpBasicVo.SUCCESS) {
						sendMessage(false);
						return;
					} else {
						Gson gson = new GsonBuilder()
								.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						mDataList = gson.fromJson(httpPageVo.getData(),
								new TypeToken<List<Map<String, String>>>() {
								}.getType());
					}
					if (mDataList.size() > 0) {
						recordData = mDataList.get(0);
					}

				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
					return;
				}
				sendMessage(true);
			}

			protected void workSucessed() {
				super.workSucessed();
				setRecordData();
			}

			protected void workFailued() {
				super.workFailued();
			}
		}.show();

	}

	/**
	 * With no matching id, not_pop_ll is shown. When is_key_pop is "1", the add-person form also
	 * appears and location starts to pre-fill the picker; otherwise the title row is hidden and
	 * only a hint is shown. With a match, it continues to queryPopInfo.
	 */
	private void setRecordData() {
		if (StringUtils.isEmpty(recordData.get("id"))) { 
			not_pop_ll.setVisibility(View.VISIBLE);
			if ("1".equals(is_key_pop)){
				not_pop_ll_tv.setText("未查询到重点人口，请完善重点人口信息");
				yq_no_key_ll.setVisibility(View.VISIBLE);
				toLocateAddress();
			}else{
				yq_tv_title_ll.setVisibility(View.GONE);
				not_pop_ll_tv.setText("未查询到重点人口，建议通过穗康小程序上报");
			}
		}else{
			queryPopInfo();
		}

	}
	private void toLocateAddress() {
		MapUtils.LocationListener mLocationListener = new MapUtils.LocationListener() {

			@Override
			public void onLocationSuccess(BDLocation location,
					MyLocationData mCurrentMapDate) {
				// The fix is converted through GeoUtils.aTob before it is stored. It is stored
				// only if no coordinates exist yet, so a point already chosen on the map is not
				// overwritten by a late fix.
				Point point = new GeoUtils().aTob(new Point(
						mCurrentMapDate.longitude, mCurrentMapDate.latitude));
				if (address_x == null || address_x == 0.0
						|| address_y == null || address_y == 0.0) {
					address_x = point.getX();
					address_y = point.getY();
					addressStr = location.getAddrStr();
					if (StringUtils.isEmpty(addressStr)) {
						Toast.makeText(mContext, "定位失败，请开启gps和应用定位权限，重新进入此页面",
								Toast.LENGTH_LONG).show();
					}
					// A leading 中国 is removed from the reverse-geocoded address; addressStr only
					// seeds the picker, and et_addr is not set here.
					if (!StringUtils.isEmpty(addressStr)
							&& addressStr.startsWith("中国")) {
						addressStr = addressStr.replace("中国", "");
					}

				}
			}

			@Override
			public void onLocationFailed(BDLocation arg0,
					MyLocationData mCurrentMapDate) {
				Toast.makeText(mContext, "定位失败，请开启gps和应用定位权限，重新进入此页面",
						Toast.LENGTH_LONG).show();
				if (address_x == null || address_x == 0.0
						|| address_y == null || address_y == 0.0) {
					address_x = 0.0;
					address_y = 0.0;
					addressStr = "";
				}
			}
		};
		// Requests the location in "bd09ll" coordinates; the listener above receives either
		// callback.
		MapUtils.startLocation(mContext, mLocationListener, "bd09ll");
	}
	/**
	 * Fetches the registry record by the matched id and renders it via setPopData. It runs again
	 * whenever a child check screen returns with results that call for a reload.
	 */
	private void queryPopInfo() {
		new ProgressLoading(mContext, "正在获取人员信息", false) {

			@Override
			protected void working() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("id", recordData.get("id"));
				String paramJson = GSONUtils.objToJson(params);

				try {
					List<Map<String, String>> mDataList = new ArrayList<Map<String, String>>();
					HttpPageVo httpPageVo = EvaluateBll.getComDbByQueryParam(
							paramJson, "queryKeypopInfoById");
					if (httpPageVo.getResponseCode() != HttpBasicVo.SUCCESS) {
						sendMessage(false);
						return;
					} else {
						Gson gson = new GsonBuilder()
								.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						mDataList = gson.fromJson(httpPageVo.getData(),
								new TypeToken<List<Map<String, String>>>() {
								}.getType());
					}

					// Only the first row is kept; an empty result leaves the previous
					// mPopulationInfo in place.
					if (mDataList.size() > 0) {
						mPopulationInfo = mDataList.get(0);
					}

				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
					return;
				}

				sendMessage(true);
			}

			protected void workSucessed() {
				super.workSucessed();
				setPopData();
			}

			protected void workFailued() {
				super.workFailued();
			}

		}.show();

	}

	/**
	 * check_status "1", "2" and "3" set the tip and the button label (start, continue, re-check);
	 * any other value hides the button. The button is also always hidden when is_key_pop is "2".
	 */
	private void setPopData() {
		key_pop_ll.setVisibility(View.VISIBLE);
		String check_status = mPopulationInfo.get("check_status");
		yq_tv_title.setText("关联信息");
		if ("1".equals(check_status)) {
			key_pop_tip.setText("查询到对应的重点人口待核查记录");
			key_pop_tv.setText("开始核查");
		} else if ("2".equals(check_status)) {
			key_pop_tip.setText("查询到对应的重点人口已核查未完结记录");
			key_pop_tv.setText("继续核查");
		} else if ("3".equals(check_status)) {
			key_pop_tip.setText("查询到对应的重点人口已核查已完结记录");
			key_pop_tv.setText("重新核查");
		}else{
			key_pop_tv.setVisibility(View.GONE);
			key_pop_tip.setText("查询到对应的重点人口记录");
		}
		if("2".equals(is_key_pop)){
			key_pop_tv.setVisibility(View.GONE);
		}
		yq_relate_info_ll.setVisibility(View.VISIBLE);
		// The record rows and the attachment request appear only when the record carries a
		// record_id, since that id is the attachment query key.
		if (StringUtils.isEmpty(mPopulationInfo.get("record_id"))){
			yq_record_tip_ll.setVisibility(View.GONE);
			yq_record_ll.setVisibility(View.GONE);
		}else{
			yq_record_tip_ll.setVisibility(View.VISIBLE);
			yq_record_ll.setVisibility(View.VISIBLE);
			getPopulationFile();
		}
		UIHelper.setViewContent(yq_check_name, mPopulationInfo.get("username"));
		// The same status label fills two rows, one in the relation block and one in the record
		// block.
		UIHelper.setViewContent(yq_check_status, 
				getValueByKey("check_status", mPopulationInfo.get("check_status")));
		UIHelper.setViewContent(yq_check_status_record, 
				getValueByKey("check_status", mPopulationInfo.get("check_status")));
		UIHelper.setViewContent(yq_check_update_name, mPopulationInfo.get("update_user_name"));
		UIHelper.setViewContent(yq_check_time, getValueByKey("check_time", mPopulationInfo.get("check_time")));
		UIHelper.setViewContent(yq_check_health_state,
						getValueByKey("check_health_state", mPopulationInfo.get("check_health_state")));
		UIHelper.setViewContent(yq_check_symptom, 
				getValueByKey("check_symptom", mPopulationInfo.get("check_symptom")));
		UIHelper.setViewContent(yq_check_handle_sugg, 
				getValueByKey("check_handle_sugg", mPopulationInfo.get("check_handle_sugg")));
		UIHelper.setViewContent(yq_check_reason_remark, mPopulationInfo.get("reason_remark"));
		
	}
	/**
	 * 获取该人口核查附件，
	 */
	public void getPopulationFile() {
		// Loads the attachment map (id to URL) for record_id and turns each entry with a non-empty
		// URL into an EventFormAttachmentVo.
		new ProgressLoading(mContext, true) {
			@Override
			protected void working() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", mPopulationInfo.get("record_id"));
				try {
					String paramJson = GSONUtils.objToJson(params);
					HttpPageVo httpPageVo = EvaluateBll.queryAtta(paramJson,"qrySbssAtachment");
					// When the response code is non-zero, no branch reports failure; it falls
					// through to sendMessage(true) with no new attachments, and workSucessed then
					// shows nothing if voList is still empty.
					if (httpPageVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						GsonBuilder gb = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss");    
						Gson g = gb.create();
						Map<String, String> attacrecordMap = new HashMap<String, String>();
						attacrecordMap = g.fromJson(httpPageVo.getData(),
								new TypeToken<Map<String, String>>() {
								}.getType());
						if (attacrecordMap != null && attacrecordMap.size() > 0) {
							voList = new ArrayList<EventFormAttachmentVo>();
							Iterator iter = attacrecordMap.keySet().iterator();
							while (iter.hasNext()) {
								EventFormAttachmentVo vo = new EventFormAttachmentVo();
								vo.setId(iter.next().toString());
								String url = attacrecordMap.get(vo.getId());
								if (!StringUtils.isEmpty(url)) {
									// Name and type come from the last path segment and the last
									// dot-separated piece; for "a/b/c.jpg" the name is "c.jpg" and
									// the type "jpg".
									String[] name = url.split("\\/");
									vo.setFile_name(name[name.length - 1]);
									String[] type = url.split("\\.");
									vo.setFile_type(type[type.length - 1]);
									vo.setUrl(url);
									voList.add(vo);
								}
							}
						} else {
							// An empty or null attachment map is reported as failure.
							sendMessage(false);
							return;
						}

					}

				} catch (AppException e) {
					e.printStackTrace();
				}
				sendMessage(true);
			}

			protected void workSucessed() {
				super.workSucessed();
				if (voList.size() > 0) {
					mAttrAdapter = new EventDetailArrtListViewAdapter(mContext, voList);
					mDoorNumber_atta.setAdapter(mAttrAdapter);
					// The list sits inside the page layout, so its height is set from its children
					// after the adapter is attached.
					new Utility().setListViewHeightBasedOnChildren(mDoorNumber_atta);
				}
			}

			protected void workFailued() {
				super.workFailued();
			}
		}.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Status "1" opens YqKeyCheckActivity and status "2" opens YqKeyKeepCheckActivity with the
		// whole record as JSON, both with request code 10. Status "3" first asks for confirmation
		// and then resets the record through reCheckKeyPop.
		case R.id.key_pop_tv: // 重点人口去核查
			String check_status = mPopulationInfo.get("check_status");
			if ("1".equals(check_status)) {
				Intent intent = new Intent(mContext,YqKeyCheckActivity.class);
				intent.putExtra("where", "clue");
				intent.putExtra("id", mPopulationInfo.get("id"));
				startActivityForResult(intent, 10);
			} else if ("2".equals(check_status)) {
				Intent intent = new Intent(mContext,YqKeyKeepCheckActivity.class);
				intent.putExtra("id", mPopulationInfo.get("id"));
				intent.putExtra("where", "clue");
				intent.putExtra("data",JSONUtill.ObjToJson(mPopulationInfo));
				startActivityForResult(intent, 10);
			} else if ("3".equals(check_status)) {
				showInputDialog();
			}
			break;
		case R.id.yq_check_address_iv:
			toSelectAddress();
			break;
		case R.id.yq_tour_item_img:
			showDialogForTime(0);
			break;
		case R.id.yq_contact_item_img:
			showDialogForTime(1);
			break;
		}
	}
	/**
	 * Opens the picker in "geo" mode seeded with the current point and text. The chosen point
	 * returns as resultCode 2, which onActivityResult handles without checking the request code.
	 */
	private void toSelectAddress() {
		Intent intent = new Intent(mContext, YqAdressSelectActivity.class);
		intent.putExtra("loactionOrGeo", "geo");
		intent.putExtra("event_address_x", address_x);
		intent.putExtra("event_address_y", address_y);
		intent.putExtra("event_address", addressStr);
		startActivityForResult(intent, 1);
	}
	// 转为待核查
	private void showInputDialog() {
		// Confirming resets the completed record to pending through reCheckKeyPop; cancelling does
		// nothing.
		new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage("确定将该条记录转为待核查？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								reCheckKeyPop();

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}
	/**
	 * Type 0 targets the travel date field and type 1 the contact date field; any other value
	 * opens no picker.
	 */
	private void showDialogForTime(final int type) { // 0:旅居时间； 1:接触时间；
		final DateTimePickDialog dialog = new DateTimePickDialog(this, null,
				true, "1");
		if (type == 0) {
			dialog.dateTimePicKDialog(et_tour_time);
		} else if (type == 1) {
			dialog.dateTimePicKDialog(et_contact_time);
		}
	}

	/**
	 * Turns a stored field into display text, with the key choosing the rule in this order.
	 * Date-like keys keep only the yyyy-MM-dd part. check_status maps "1" to "3" to fixed labels
	 * and anything else to "". check_symptom is expanded through symptomCheckSelect.
	 * check_health_state and check_handle_sugg are looked up in SysParamDao. Any other key returns
	 * the value unchanged.
	 */
	public String getValueByKey(String key, String value) {
		String code = "";
		switch (key) {
		case "check_health_state":
			code = "check_health_state";
			break;
		case "check_handle_sugg":
			code = "zg_check_handle_sugg";
			break;
		}
		// Parsing with "yyyy-MM-dd" reads only the date prefix, so a value with a trailing time
		// comes back as just its date. A parse failure is logged and the raw value is returned
		// later, since check_time has no lookup code.
		if ((key.endsWith("_date") || key.equals("check_time"))
				&& !StringUtils.isEmpty(value)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				date = sdf.parse(value);
				return sdf2.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if ("check_status".equals(key)) {
			if ("1".equals(value)) {
				return "待核查";
			} else if ("2".equals(value)) {
				return "已核查（未完结）";
			} else if ("3".equals(value)) {
				return "已核查（已完结）";
			} else {
				return "";
			}
		}
		if ("check_symptom".equals(key)) {
			return getSymptomValue(symptomCheckSelect,value,false);
		}
		// A parameter code with no matching entry yields "" rather than the raw code.
		if (!StringUtils.isEmpty(code)) {
			SelectionItem sysParams = SysParamDao.getInstance().getParamByCode(code, value);
			if (sysParams != null ) {
				return sysParams.getName();
			} else {
				return "";
			}
		}
		return value;
	}
	/**
	 * Splits a comma-separated code list and joins the names of the matching items in the order
	 * the codes appear. Codes absent from the list are dropped; for codes "a,c" against items a,
	 * b, c the result is "nameA,nameC". An empty value gives "" (or "无" when isShowNone is set).
	 */
	private String getSymptomValue(List<SelectionItem> list,String value,boolean isShowNone) {
		String Name = "";
		if (StringUtils.isEmpty(value)) {
			if (isShowNone) {
				return "无";
			} else {
				return "";
			}
		} else {
			String[] splitVal = value.split(",");
			if (splitVal != null && splitVal.length > 0) {
				for (int i = 0; i < splitVal.length; i++) {
					for (int j = 0; j < list.size(); j++) {
						if (list.get(j).getCode().equals(splitVal[i])) {
							if (StringUtils.isEmpty(Name)) {
								Name = list.get(j).getName();
							} else {
								Name = Name + "," + list.get(j).getName();
							}
						}
					}
				}
			}
		}
		return Name;
	}
	/**
	 * 新增线索核查记录
	 */
	private void addRecord() {
		// Inserts the clue-check record for the clue id taken from the intent. Its success
		// callback does nothing, so a failed insert shows only ProgressLoading's default handling.
		new ProgressLoading(mContext, false) {
			@Override
			protected void working() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("creator", userId);
				params.put("userId", userId);
				params.put("orgId", appOrgId);
				params.put("gridCode", mGridCode);
				params.put("orgRoleId", orgRoleId);
				params.put("roleId", roleId);
				params.put("check_channel", "app");
				params.put("record_id", populationId);
				params.put("form_type", "2");
				params.put("check_result", "1");
				params.put("reason_remark", "");

				params.put("identityType", mPopulation.get("identity_type"));
				params.put("identityNum", mPopulation.get("identity_num"));

				params.put("check_health_state", check_health_state);
				String params1 = GSONUtils.objToJson(params);

				try {
					HttpBasicVo httpBasicVo = EvaluateBll.excuteDB(params1,
							"sbssInsertCluecheckRecord");
					if (httpBasicVo.getResponseCode() != HttpBasicVo.SUCCESS) {
						sendMessage(false);
						return;
					}
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
					return;
				}
				sendMessage(true);
			}

			protected void workSucessed() {
				super.workSucessed();

			}

			protected void workFailued() {
				super.workFailued();
			}
		}.show();
	}

	/**
	 * Submits the clue as checked with result "1". On success, flag 10 opens YqKeyCheckActivity
	 * for the new person (mNewPopId, request 100); any other flag sets the clue list's refresh
	 * flag and calls pullStack with its class name.
	 */
	private void commitData(final int flag) {
		new ProgressLoading(mContext, true) {
			private HttpBasicVo vo;

			@Override
			protected void working() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("creator", userId);
					params.put("userId", userId);
					params.put("id", populationId);
					params.put("check_result", "1"); // 1:无效线索
					params.put("identityType", mPopulation.get("identity_type"));
					params.put("identityNum", mPopulation.get("identity_num"));
					params.put("reason_remark", "");
					params.put("check_health_state", check_health_state);
					String params1 = GSONUtils.objToJson(params);
					vo = EvaluateBll.excuteDB(params1, "suikangClueInvalidCheck");
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
				}
			}

			protected void workSucessed() {
				super.workSucessed();
				// vo stays null if excuteDB threw, so that case also ends in the failure toast.
				if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					if (flag == 10) {
						Intent intent = new Intent(mContext, YqKeyCheckActivity.class);
						intent.putExtra("where", "clue_add");
						intent.putExtra("id", mNewPopId);
						startActivityForResult(intent, 100);
					} else {
						ToastUtils.showToast(mContext, "核查成功");
						YqClueListActivity.refFlag = true;
						AppManager.getAppManager().pullStack(YqClueListActivity.class.getName());
					}
				} else {
					ToastUtils.showToast(mContext, "核查失败，请稍后重试");
					return;
				}
			}
		}.show();
	}

	/**
	 * Copies the form into mPopulation, gives it a fresh UUID and posts it as a new key person. On
	 * success it continues with checkClue(flag), passing along the flag from showCheckDialog.
	 */
	private void addPopulation(final int flag) {
		String isTouCheckId = "";
		if (checkBox_tour.isChecked()) {
			mPopulation.put("contact_date_recent", et_tour_time.getText().toString());
			isTouCheckId = "1";
		} else {
			mPopulation.put("contact_date_recent", "");
		}
		// social_contact lists the checked boxes: travel alone gives "1", contact alone "2", both
		// "1,2", neither "".
		if (checkBox_contact.isChecked()) {
			mPopulation.put("contact_date_like", et_contact_time.getText().toString());
			if (StringUtils.isEmpty(isTouCheckId))
				isTouCheckId = "2";
			else
				isTouCheckId = isTouCheckId + "," + "2";
		} else {
			mPopulation.put("contact_date_like", "");
		}
		mNewPopId = UUIDUtil.getRandomUUID();
		mPopulation.put("travel_region_class", travel_region_class);
		mPopulation.put("social_contact", isTouCheckId);
		// Area names and codes from queryAddressInfo are already in mPopulation when a map point
		// was chosen, so they travel in the same payload.
		mPopulation.put("gz_x", address_x + "");
		mPopulation.put("gz_y", address_y + "");
		mPopulation.put("addr", et_addr.getText().toString());

		new ProgressLoading(mContext, true) {
			private HttpBasicVo vo;

			@Override
			protected void working() {
				try {
					Map<String, String> params = new HashMap<String, String>();

					// params is the same map as mPopulation, so creator, userId, grid_code and id
					// are written into mPopulation itself.
					params = mPopulation;
					params.put("creator", userId);
					params.put("userId", userId);
					params.put("grid_code", mGridCode);

					params.put("id", mNewPopId);
					String params1 = GSONUtils.objToJson(params);
					vo = EvaluateBll.excuteDB(params1, "suikangKeyPopAdd");
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
				}
			}

			protected void workSucessed() {
				super.workSucessed();
				if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					ToastUtils.showToast(mContext, "新增成功");
					checkClue(flag);
				} else {
					ToastUtils.showToast(mContext, "新增失败，请稍后重试");
					return;
				}
			}
		}.show();
	}
	/**
	 * Resets a completed record to pending (reCheckKeyPop). On success it opens YqKeyCheckActivity
	 * with request code 1001, whose return triggers queryPopInfo. It uses the uiwidget
	 * ProgressLoading rather than the app's own class.
	 */
	private void reCheckKeyPop() {
		new com.mellerex.uiwidget.ui.ProgressLoading(mContext, true) {
			private HttpBasicVo vo;

			@Override
			protected void working() {
				try {
					Map<String, String> params = new HashMap<String, String>();

					params.put("creator", userId);
					params.put("user_id", userId);
					params.put("userId", userId);
					params.put("id", mPopulationInfo.get("id"));

					String params1 = GSONUtils.objToJson(params);
					vo = EvaluateBll.excuteDB(params1, "reCheckKeyPop");
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
				}
			}

			protected void workSucessed() {
				super.workSucessed();
				if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					ToastUtils.showToast(mContext, "核查成功");

					Intent intent = new Intent(mContext,
							YqKeyCheckActivity.class);
					intent.putExtra("where", "clue");
					intent.putExtra("id", mPopulationInfo.get("id"));
					startActivityForResult(intent, 1001);

				} else {
					ToastUtils.showToast(mContext, "核查失败，请稍后重试");
					return;
				}
			}
		}.show();
	}

	/**
	 * Both buttons add the person; confirm passes flag 10 to go straight into checking, cancel
	 * passes 1 to just finish the clue and return to the list.
	 */
	private void showCheckDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage("要开始核查新增的重点人员吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								addPopulation(10);
								dialog.dismiss();

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								addPopulation(1);
								dialog.dismiss();

							}
						}).show();
	} 
	/**
	 * Asks qryCpNearestPoint for the administrative areas around the chosen point and stores the
	 * first row's district, street and committee names and codes into mPopulation for
	 * addPopulation.
	 */
	private void queryAddressInfo() {
		new ProgressLoading(mContext, "正在查询所属区街信息", true) {
			@Override
			protected void working() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("pointX", address_x + "");
				params.put("pointY", address_y + "");
				params.put("grade", "5");

				String paramJson = GSONUtils.objToJson(params);
				try {
					List<Map<String, String>> attacrecordList = new ArrayList<Map<String, String>>();
					HttpPageVo httpPageVo = EvaluateBll.getComDbByQueryParam(
							paramJson, "qryCpNearestPoint");

					// Failure or an empty list leaves any earlier area values in mPopulation
					// untouched.
					if (httpPageVo.getResponseCode() != HttpBasicVo.SUCCESS) {
						sendMessage(false);
						return;
					} else {
						GsonBuilder gb = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss");
						Gson g = gb.create();
						attacrecordList = g.fromJson(httpPageVo.getData(),	new TypeToken<List<Map<String, String>>>() {}.getType());
					}
					if(attacrecordList.size()>0){
						mPopulation.put("area", attacrecordList.get(0).get("dist_name"));
						mPopulation.put("street", attacrecordList.get(0).get("street_name"));
						mPopulation.put("community", attacrecordList.get(0).get("committee_name"));

						mPopulation.put("areacode", attacrecordList.get(0).get("dist_code"));
						mPopulation.put("street_code", attacrecordList.get(0).get("street_code"));
						mPopulation.put("community_code", attacrecordList.get(0).get("committee_code"));
					}


				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
					return;
				}
				sendMessage(true);
			}

			protected void workSucessed() {
				super.workSucessed();
			}

			protected void workFailued() {
				super.workFailued();
				isSelect = false;
			}
		}.show();

	}
	/**
	 * Request codes 100 and 1001 are handled first and return early; everything else is routed by
	 * resultCode.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 100 comes from the new-person check started by commitData; its return, whatever
		// the result, flags the clue list for refresh and calls pullStack with the list's class
		// name.
		if (requestCode == 100) {
			YqClueListActivity.refFlag = true;
			AppManager.getAppManager().pullStack(YqClueListActivity.class.getName());
			return;
		} else if (requestCode == 1001) {
			queryPopInfo();
			return;
		}
		switch (resultCode) {
		// Result 1000 from any child reloads the record.
		case 1000:
			queryPopInfo();
			break;
		case 100:
			// Result 100 reloads the record only for request 10, the check screens opened from
			// key_pop_tv.
			if (requestCode == 10) {
				queryPopInfo();
				queryPopInfo();
			}
			break;
		// Result 2 is the address picker's answer. Each coordinate is replaced only when returned
		// non-empty, the text always is. Marking isSelect unlocks submission, and the area lookup
		// starts right away.
		case 2:
			String gz_x_str = data.getStringExtra("gz_x");
			if (!StringUtils.isEmpty(gz_x_str))
				address_x = Double.parseDouble(gz_x_str);
			String gz_y_str = data.getStringExtra("gz_y");
			if (!StringUtils.isEmpty(gz_y_str))
				address_y = Double.parseDouble(gz_y_str);
			addressStr = data.getStringExtra("address");
			et_addr.setText(addressStr);
			isSelect = true;
			queryAddressInfo();
			break;
		}
	}
}
