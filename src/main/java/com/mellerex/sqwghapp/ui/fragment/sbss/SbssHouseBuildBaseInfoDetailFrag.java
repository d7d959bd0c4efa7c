/*
 * Shows the base details of one house building, loaded by id from the server when the login type
 * is online and from the local database when it is offline, and lets the user start a check or a
 * removal. The online load runs on a worker thread and passes the record to handler, which calls
 * setData and then starts HouseAttaTask for attachments. The offline load reads the record and its
 * attachments in place, then calls setData. setData fills the rows and may start getUnitByHouseId,
 * whose result branches call getWaterInfoByHouseId, and getCityparttByHouseId. Click handlers read
 * mHouseMap and mHouseEntity, which only hold the record once a load has filled them.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysMenuDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssAttachmentDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorbuildDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorplateDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseBuildDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHousePopuDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseWaterDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitHouseDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssAttachment;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorplateForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseWaterForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sbss.SbssPopHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssUnitHouse;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseBudildDetailVo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseListVo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseRelatedUnitInfoVo;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssChooseActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssDoorNumberDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseBuildingDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssInspectActivity;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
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
import java.util.List;
import java.util.Map;

public class SbssHouseBuildBaseInfoDetailFrag extends Fragment implements View.OnClickListener {

	/**
	 * Argument key for the house id; newInstance writes it and onCreate reads it back.
	 */
	private static final String ARG_PARAM_HOUSE_ID = "houseId";
	private View mView;
	private String mHouseId;// 房屋的id
	private Context mContext = null;
	private LinearLayout mHouse_detail_base_content;
	private TextView mRoom_no;// 房屋套号
	private TextView mCheck_status;// 核查状态
	private View mAddress;// 地址
	private ListView mHouse_atta;// 房屋附件
	private LinearLayout mBtn_lin;
	private LinearLayout mWater_info_content;
	private Button mApprove_btn;// 核查
	private Button mRemove_btn;// 迁出
	private String mIs_czc;// 登陆人员类型
	private EventDetailArrtListViewAdapter mAttrAdapter;// 附件适配器
	/**
	 * The loaded record as a string map, set by handler (online) or by getSbssHouseById (offline)
	 * and read by setData, onClick and checkIsExistHouse.
	 */
	private Map<String, String> mHouseMap;
	/**
	 * Built in setData from road name, doorplate number and building inner code; onReflash resets
	 * it so a reload does not append the parts a second time, and removeHouseBuild uses it as the
	 * sync entry name.
	 */
	String titleName = "";
	private SharedPreferences mPreferences;
	private String mLogin_type;//登陆方式
	/**
	 * Caller context from the "where" argument; "related" and "houseUnionBuild" turn the remove
	 * button into a move-out flow instead of a removal.
	 */
	private String mWhere;
	private LinearLayout mSbss_house_water_info_product_lay;
	private ClickToRetractView mWater_info_title;// 用水信息
	private View mWater_info_enterprise;// 生产经营企业
	private TextView mTextView_production_industry;// 生产经营类型-工业
	private TextView mTextView_production_agriculture;// 生产经营类型-农业
	private TextView mTextView_production_service;// 生产经营类型-服务业

	private TextView mTextView_sewage_colour;// 污水外在性状-颜色
	private TextView mTextView_sewage_smell;// 污水外在性状- 气味
	private TextView mTextView_sewage_foam;// 污水外在性状-泡沫
	private TextView mTextView_sewage_oilgroove;// 污水外在性状-油槽

	private TextView mTextView_water_info_enterprise;//生产经营企业

	private Map<String, String> mWaterInfoMap;//水信息

	/**
	 * Rows and divider lines added by setWaterInfo, kept so a later water load can remove them
	 * before adding new ones; dividers have no field key, so they are stored under a random UUID.
	 */
	private Map<String, View> viewMap = new HashMap<String, View>();

	private TextView mAddress_txt;
	private EditText mHouseUse_txt;
	private ImageView mImageView_addr;
	/**
	 * Ordered field keys from a string array resource; setData builds one detail row per key for
	 * which UIHelper returns a view.
	 */
	private String[] houseDetail1;
	/**
	 * Runs on the thread that created the fragment. It receives the result of the online load in
	 * getSbssHouseById. A null msg.obj (empty result, non-zero response code or a failed load) only
	 * closes the dialog and leaves the page unfilled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (msg.obj != null) {
				mHouseMap = (Map<String, String>) msg.obj;
				if (mHouseMap != null) {
					setData();
					// Attachments are fetched only after the page is filled, and only on this
					// online path; the offline path reads attachments inside getSbssHouseById.
					HouseAttaTask task = new HouseAttaTask();
					task.execute(mHouseId);
				}
			}
		}
	};
	/**
	 * Created only by the online load and made non-cancelable, so handler is what closes it.
	 */
	private ProgressDialog mDialog;
	private String userId;
	/**
	 * Typed copy of the same record as mHouseMap; inspection, removal and the address click read
	 * its id, doorplate id and coordinates.
	 */
	private SbssHouseBudildDetailVo mHouseEntity;// 房屋信息

	public LinearLayout getmBtn_lin() {
		return mBtn_lin;
	}

	/**
	 * The id and context go through fragment arguments, which the framework keeps when it
	 * recreates the fragment, and onCreate reads them.
	 */
	public static SbssHouseBuildBaseInfoDetailFrag newInstance(String houseId, String where) {
		SbssHouseBuildBaseInfoDetailFrag frag = new SbssHouseBuildBaseInfoDetailFrag();
		Bundle bundle = new Bundle();
		bundle.putString(ARG_PARAM_HOUSE_ID, houseId);
		bundle.putString("where", where);
		frag.setArguments(bundle);
		return frag;
	}

	/**
	 * Returns null until a load has set mHouseEntity.
	 */
	public SbssHouseBudildDetailVo getData() {
		return mHouseEntity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mHouseId = getArguments().getString(ARG_PARAM_HOUSE_ID);
			mWhere = getArguments().getString("where");
		}
		mContext = getActivity();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// The offline login type chosen here selects the local-database branch in every loader and
		// in checkIsExistHouse.
		mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		mIs_czc = mPreferences.getString(AppConfig.CURRENT_APP_IS_CZC, "");
		houseDetail1 = getResources().getStringArray(R.array.sbss_detail_house_build_info);
		// Login user id, recorded as creator and updater of the offline sync entry in
		// removeHouseBuild.
		userId = ((AppContext) getActivity().getApplicationContext()).getLoginInfo().getId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_sbss_house_detail_base, container, false);
		// Views must be found before getSbssHouseById runs, because the offline path calls setData
		// synchronously and writes to them.
		initView();
		initViewName();
		initViewSign();
		getSbssHouseById();
		return mView;
	}

	/**
	 * refreshPage empties the detail container, including the address row; the address row is
	 * added back first so it stays at the top, and setData appends freshly built rows after it
	 * once the reload finishes.
	 */
	public void onReflash() {
		titleName = "";
		refreshPage();
		mHouse_detail_base_content.addView(mAddress);
		getSbssHouseById();
	}

	private void initView() {
		mHouse_detail_base_content = (LinearLayout) mView.findViewById(R.id.frag_sbss_house_detail_base_content);
		mRoom_no = (TextView) mView.findViewById(R.id.sbss_house_room_no);
		mCheck_status = (TextView) mView.findViewById(R.id.sbss_house_check_status);

		mAddress = mView.findViewById(R.id.sbss_house_address);
		mAddress.setOnClickListener(this);
		mAddress_txt = (TextView) mAddress.findViewById(R.id.item_content);
		mImageView_addr = (ImageView) mAddress.findViewById(R.id.item_img);
		// The address icon stays hidden unless setData finds address_status1 equal to "0" and
		// swaps in the invalid-status image.
		mImageView_addr.setImageResource(R.drawable.sbss_map_new_detail);
		mImageView_addr.setVisibility(View.GONE);
		mHouse_atta = (ListView) mView.findViewById(R.id.sbss_house_detail_base_atta);
		mBtn_lin = (LinearLayout) mView.findViewById(R.id.sbss_house_btn_lin);

		mApprove_btn = (Button) mView.findViewById(R.id.sbss_house_approve_btn);
		mRemove_btn = (Button) mView.findViewById(R.id.sbss_house_remove_btn);

		// 水务信息
		mWater_info_title = (ClickToRetractView) mView.findViewById(R.id.sbss_house_water_info_title);
		mWater_info_content = (LinearLayout) mView.findViewById(R.id.sbss_house_water_info_content);
		mSbss_house_water_info_product_lay = (LinearLayout) mWater_info_content
				.findViewById(R.id.sbss_house_water_info_product_lay);

		mWater_info_title.setVisibility(View.VISIBLE);
		mWater_info_content.setVisibility(View.VISIBLE);
		mWater_info_title.setTitle("水务信息");
		// The title view collapses and expands mWater_info_content; the section starts visible and
		// is hidden later if there is no water record or the building is not a door-build.
		mWater_info_title.setViewGroup(mWater_info_content);
		mWater_info_title.setChecked(false);
		mWater_info_enterprise = mView.findViewById(R.id.sbss_house_water_info_enterprise);
		mTextView_water_info_enterprise = (TextView) mWater_info_enterprise.findViewById(R.id.item_content);
		mTextView_water_info_enterprise.setSingleLine(false);
		UIHelper.setViewNameConfig(mWater_info_enterprise, "生产经营企业名称");

		mTextView_production_industry = (TextView) mView.findViewById(R.id.item_production_industry);
		mTextView_production_agriculture = (TextView) mView.findViewById(R.id.item_production_agriculture);
		mTextView_production_service = (TextView) mView.findViewById(R.id.item_production_service);
		mTextView_sewage_colour = (TextView) mView.findViewById(R.id.item_sewage_colour);
		mTextView_sewage_smell = (TextView) mView.findViewById(R.id.item_sewage_smell);
		mTextView_sewage_foam = (TextView) mView.findViewById(R.id.item_sewage_foam);
		mTextView_sewage_oilgroove = (TextView) mView.findViewById(R.id.item_sewage_oilgroove);
		// In the "related" context the remove button is labelled as a move-out action, matching
		// the flow onClick opens for it.
		if("related".equals(mWhere)){
			mRemove_btn.setText("迁出");
		}
		UIHelper.setWaterMarkTextBg(mHouse_detail_base_content,mContext,null);
		UIHelper.setWaterMarkTextBg(mView,mContext,null);
	}

	private void initViewName() {
		UIHelper.setViewNameConfig(mAddress, "关联门牌地址");
	}

	private void initViewSign() {
		UIHelper.setViewSignInvisible(mAddress);
	}

	/**
	 * 获取房屋栋的公共设施用途
	 */
	private void getCityparttByHouseId() {
		// Only runs for an online login; offline, the house use field keeps the translated value
		// setData gave it.
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			new ProgressLoading(mContext, true) {
				private HttpBasicVo vo;

				@Override
				protected void working() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", mHouseId);
					String json = GSONUtils.objToJson(map);
					try {
						vo = EvaluateBll.getComDbByQueryParam(json, "sbssPreQryHouseBuildCitypartById");
						sendMessage(true);
					} catch (AppException e) {
						vo = null;
						e.printStackTrace();
						sendMessage(false);
					}
				}

				@Override
				protected void workSucessed() {
					super.workSucessed();
					String houseUse ="";
					if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						List<Map<String, String>> list = (List<Map<String, String>>) GSONUtils.fromJson(vo.getData(),
								new TypeToken<List<Map<String, String>>>() {
								}.getType());
						if (list != null && list.size() > 0) {
							// Each of these eight columns holds comma-separated codes looked up in
							// the dictionary under the column name as type; found names are joined
							// with commas, so two resolved codes in one column and one in another
							// give three names separated by two commas, and unresolved codes are
							// dropped.
							String [] key ={"business_ser_type","edu_study_type","ser_admin_type","entertainment_type","sport_type","health_care_type","other_type","relics_his_type"};
							Map<String, String> houseUseMap = list.get(0);
							for (int i = 0; i < key.length; i++) {
								if(!StringUtils.isEmpty(houseUseMap.get(key[i]))){
									String [] houseCodes =  (houseUseMap.get(key[i])).split(",");
									if(houseCodes !=null &&houseCodes.length >0){
										for (int j = 0; j < houseCodes.length; j++) {
											SelectionItem item  = SysParamDao.getInstance().getParamByCode(key[i],houseCodes[j]);
											if(item !=null){
												if(StringUtils.isEmpty(houseUse)){
													houseUse = item.getName();
												}else{
													houseUse = houseUse+","+item.getName();
												}
												
											}
										}
										
									}
								}
							}
						}else{
							// An empty result gives the no-facilities text, while a non-empty
							// result whose codes all fail to resolve leaves houseUse empty.
							houseUse ="无公共设施";
						}
						// Null when no house_use row was built from houseDetail1.
						if(mHouseUse_txt !=null){
							mHouseUse_txt.setText(houseUse);
						}
					}
				}

				protected void workFailued() {
					super.workFailued();
				};
			}.show();
		}
	
	}

	/**
	 * 获取房屋栋关联的单位
	 */
	private void getUnitByHouseId() {
		// Collects the names of units linked to the building into the enterprise row, then the
		// result branches call getWaterInfoByHouseId, so the water load starts after the unit load
		// has finished.
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			new ProgressLoading(mContext, true) {
				private HttpBasicVo vo;

				@Override
				protected void working() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("housebuild_id", mHouseId);
					String json = GSONUtils.objToJson(map);
					try {
						vo = EvaluateBll.getComDbByQueryParam(json, "qryUncheckUnitByHouseBuildIdInP");
						sendMessage(true);
					} catch (AppException e) {
						vo = null;
						e.printStackTrace();
						sendMessage(false);
					}
				}

				@Override
				protected void workSucessed() {
					super.workSucessed();
					if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Log.d("doorplate", vo.getData());
						List<SbssHouseRelatedUnitInfoVo> list = (List<SbssHouseRelatedUnitInfoVo>) GSONUtils.fromJson(vo.getData(),
								new TypeToken<List<SbssHouseRelatedUnitInfoVo>>() {
								}.getType());
						if (list != null && list.size() != 0) {
							String s = "";
							for (int i = 0; i < list.size(); i++) {
								String name = list.get(i).getName();
								if (!StringUtils.isEmpty(name)) {
									s = s + name + ",";
								}
							}
							if (!StringUtils.isEmpty(s)) {
								// Drops the trailing comma: names "A" and "B" build "A,B," and
								// show as "A,B"; when no name is non-empty the row keeps whatever
								// it showed before.
								UIHelper.setViewContent(mWater_info_enterprise, s.substring(0, s.length() - 1));
							}
							getWaterInfoByHouseId();
						} else {
							getWaterInfoByHouseId();
						}
					} else {
						getWaterInfoByHouseId();
					}
				};

				protected void workFailued() {
					super.workFailued();
					getWaterInfoByHouseId();
				};
			}.show();
		} else {
			// Offline counterpart of the server query, reading linked units from the local
			// database, with the same joining of names as the online branch.
			List<SbssUnitListVo> list = SbssUnitDao.getInstance().getSbssUnitListByHouseBuildInSQL(null, mHouseId);
			String s = "";
			String name = "";
			for (int i = 0; i < list.size(); i++) {
				name = list.get(i).getName();
				if (!StringUtils.isEmpty(name)) {
					s = s + name + ",";
				}
			}
			if (!StringUtils.isEmpty(s)) {
				UIHelper.setViewContent(mWater_info_enterprise, s.substring(0, s.length() - 1));
			}
			getWaterInfoByHouseId();
		}

	}

	/*
	 * 获取房屋关联的水务信息
	 */
	public void getWaterInfoByHouseId() {
		// Hides the whole water section when no record exists; otherwise removes the rows a
		// previous call added, tracked in viewMap, before setWaterInfo adds rows for the new
		// record, so a reload does not duplicate them.
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			new ProgressLoading(mContext, true) {
				private HttpBasicVo vo;

				@Override
				protected void working() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("housebuild_id", mHouseId);
					String json = GSONUtils.objToJson(map);
					try {
						vo = EvaluateBll.getComDbByQueryParam(json, "qryWaterByHouseBuildId");
						sendMessage(true);
					} catch (AppException e) {
						vo = null;
						e.printStackTrace();
						sendMessage(false);
					}
				}

				@Override
				protected void workSucessed() {
					super.workSucessed();
					if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Log.d("doorplate", vo.getData());
						List<Map<String, String>> list = (List<Map<String, String>>) GSONUtils.fromJson(vo.getData(),
								new TypeToken<List<Map<String, String>>>() {
								}.getType());
						if (list == null || list.size() == 0) {
							mWater_info_title.setVisibility(View.GONE);
							mWater_info_content.setVisibility(View.GONE);
						} else {
							mWater_info_title.setVisibility(View.VISIBLE);
							mWater_info_content.setVisibility(View.VISIBLE);
							for (String key : viewMap.keySet()) {
								View view = viewMap.get(key);
								mWater_info_content.removeView(view);
							}
							// Only the first water record is shown.
							mWaterInfoMap = list.get(0);
							setWaterInfo();
						}
					}
				};

				protected void workFailued() {
					super.workFailued();
				};
			}.show();
		} else {
			SbssHouseWaterForm form = SbssHouseWaterDao.getInstance().getRelatableWaterByHouseBuildId(null, mHouseId);
			if (form == null) {
				mWater_info_title.setVisibility(View.GONE);
				mWater_info_content.setVisibility(View.GONE);
			} else {
				mWater_info_title.setVisibility(View.VISIBLE);
				mWater_info_content.setVisibility(View.VISIBLE);
				for (String key : viewMap.keySet()) {
					View view = viewMap.get(key);
					mWater_info_content.removeView(view);
				}
				// The offline form is round-tripped through JSON into a string map so setWaterInfo
				// reads the same keys as on the online path.
				String jsonStr = GSONUtils.objToJson(form);
				if (!StringUtils.isEmpty(jsonStr)) {
					mWaterInfoMap = (Map<String, String>) GSONUtils.fromJson(jsonStr, new TypeToken<Map<String, String>>() {
					}.getType());
					setWaterInfo();
				}
			}

		}

	}
	/**
	 * First translates seven coded fields into their fixed text views through dictionary types,
	 * some of which differ from the field name (sewage_oilgroove uses wb_sewage_greasyDirt); then
	 * adds a divider and a generic row for each map key for which UIHelper returns a view,
	 * recording both in viewMap for later removal.
	 */
	private void setWaterInfo() {
		if (mWaterInfoMap.get("production_industry") != null) {
			SelectionItem data = SysParamDao.getInstance().getParamByCode("wb_lineOp_industry", mWaterInfoMap.get("production_industry"));
			if(data!=null){
				mTextView_production_industry.setText(data.getName());
			}
		}
		if (mWaterInfoMap.get("production_agriculture") != null) {
			SelectionItem data = SysParamDao.getInstance().getParamByCode("wb_lineOp_agriculture", mWaterInfoMap.get("production_agriculture"));
			if(data!=null){
				mTextView_production_agriculture.setText(data.getName());
			}
		}
		if (mWaterInfoMap.get("production_service") != null) {
			SelectionItem data = SysParamDao.getInstance().getParamByCode("wb_lineOp_service", mWaterInfoMap.get("production_service"));
			if(data!=null){
				mTextView_production_service.setText(data.getName());
			}
		}

		if (mWaterInfoMap.get("sewage_colour") != null) {
			SelectionItem data=SysParamDao.getInstance().getParamByCode("wb_sewage_color",	mWaterInfoMap.get("sewage_colour"));
			if (data!=null){
				mTextView_sewage_colour.setText(data.getName());
			}
		}
		if (mWaterInfoMap.get("sewage_smell") != null) {
			SelectionItem data=SysParamDao.getInstance().getParamByCode("wb_sewage_smell",	mWaterInfoMap.get("sewage_smell"));
			if (data!=null){
				mTextView_sewage_smell.setText(data.getName());
			}
		}
		if (mWaterInfoMap.get("sewage_foam") != null) {
			SelectionItem data=SysParamDao.getInstance().getParamByCode("wb_sewage_foam",	mWaterInfoMap.get("sewage_foam"));
			if (data!=null){
				mTextView_sewage_foam.setText(data.getName());
			}
		}
		if (mWaterInfoMap.get("sewage_oilgroove") != null) {
			SelectionItem data=SysParamDao.getInstance().getParamByCode("wb_sewage_greasyDirt",	mWaterInfoMap.get("sewage_oilgroove"));
			if (data!=null){
				mTextView_sewage_oilgroove.setText(data.getName());
			}
		}
		if (mWaterInfoMap != null) {
			for (String key : mWaterInfoMap.keySet()) {
				String value = getValueByKey(key, mWaterInfoMap.get(key));
				View view = UIHelper.getComEditTextView(mContext, "house_detal_water_info_", key, value, "", false, false);
				if (view != null) {

					ImageView line = new ImageView(mContext);
					line.setLayoutParams(
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 1f)));
					line.setScaleType(ImageView.ScaleType.FIT_XY);
					line.setImageResource(R.drawable.com_horizontal_line);
					mWater_info_content.addView(line);
					mWater_info_content.addView(view);
					viewMap.put(key, view);
					viewMap.put(UUIDUtil.getRandomUUID(), line);
				}
			}
		}
	}
	/**
	 * 向服务器请求数据
	 */
	public void getSbssHouseById() {
		// For an online login, CZC users send a different query name; the response is parsed twice
		// from the same data, once as string maps for display and once as entities for
		// mHouseEntity, and the first item of each is used.
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) { // 在线方式登陆
			mDialog = new ProgressDialog(mContext);
			mDialog.setMessage("正在加载...");
			mDialog.setCancelable(false);
			mDialog.show();
			new Thread() {
				public void run() {

					try {
						HttpPageVo vo;
						Message msg = Message.obtain();
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", mHouseId);
						String json = GSONUtils.objToJson(map);
						if (AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)) {// czc人员的请求
							vo = EvaluateBll.getComDbByQueryParam(json, "sbssPreQryHouseBuildById_czc");

						} else { // 其他单位请求
							vo = EvaluateBll.getComDbByQueryParam(json, "sbssPreQryHouseBuildById");
						}
						// Whatever is thrown here, including for a null vo, is caught below and
						// sends a message without obj, which closes the non-cancelable dialog.
						if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
							// The date format lets Gson read date strings into the entity's Date
							// fields.
							Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

							List<Map<String, String>> list = gson.fromJson(vo.getData(),
									new TypeToken<List<Map<String, String>>>() {
									}.getType());
							List<SbssHouseBudildDetailVo> entityList = gson.fromJson(vo.getData(),
									new TypeToken<List<SbssHouseBudildDetailVo>>() {
									}.getType());
							if (list != null && list.size() > 0) {
								mHouseEntity = entityList.get(0);
								msg.obj = list.get(0);
								handler.sendMessage(msg);
							} else {
								msg.obj = null;
								handler.sendMessage(msg);
							}

						} else {
							msg.obj = null;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A message without obj only closes the dialog in handler, leaving the
						// page empty.
						handler.sendEmptyMessage(0);
					}
				};
			}.start();
		} else {// 离线方式登陆
				// 根据房屋ID去查询离线数据库
			if (!StringUtils.isEmpty(mHouseId)) {
				SbssHousebuildForm form = SbssHouseBuildDao.getInstance().getSbssHouseByID(mHouseId);
				SbssDoorplateForm door_form = null;
				if (form != null) {
					if (!StringUtils.isEmpty(form.getDoorplate_id())) {
						door_form = SbssDoorplateDao.getInstance().getSbssDoorplateByID(form.getDoorplate_id());
					}
					String strB = GSONUtils.objToJson(form);
					mHouseMap = (Map<String, String>) GSONUtils.fromJson(strB, new TypeToken<Map<String, String>>() {
					}.getType());
					mHouseEntity = SbssHouseBudildDetailVo.fromEntity(form);
					if (door_form != null) {
						// Offline records lack the address, so it is copied from the linked
						// doorplate when the building has one.
						mHouseMap.put("address", door_form.getAddress());
						mHouseMap.put("address_code ", door_form.getAddress_code());
					}
					// 查询房屋附件
					List<SbssAttachment> list = SbssAttachmentDao.getInstance()
							.getSbssAttachmentByRelatedID(new String[] { form.getId() });
					if (list != null && list.size() > 0) {
						List<EventFormAttachmentVo> attaList = new ArrayList<EventFormAttachmentVo>();
						for (SbssAttachment attachment : list) {
							EventFormAttachmentVo vo = new EventFormAttachmentVo();
							vo.setId(attachment.getId());
							vo.setFile_name(attachment.getFile_name());
							vo.setFile_path(attachment.getFile_path());
							vo.setFile_type(attachment.getFile_type());
							vo.setFile_size(attachment.getFile_size());
							vo.setAttachment_type(attachment.getTarget_type());
							vo.setUrl("");
							attaList.add(vo);
						}
						if (attaList.size() > 0) {
							mAttrAdapter = new EventDetailArrtListViewAdapter(mContext, attaList);
							mHouse_atta.setAdapter(mAttrAdapter);
							Utility util = new Utility();
							// Sizes the list to the sum of its rows so every attachment shows
							// without the list scrolling on its own.
							util.setListViewHeightBasedOnChildren(mHouse_atta);
						}
					}
					// 获取房屋具体信息数据，填充界面
					setData();
				}
			}
		}

	}

	@SuppressWarnings("unchecked")
	private void setData() {
		if ("1".equals(mHouseMap.get("is_doorbuild"))) {
			getUnitByHouseId();
		} else {
			mWater_info_title.setVisibility(View.GONE);
			mWater_info_content.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(mHouseMap.get("address"))) {
			mAddress_txt.setText(mHouseMap.get("address"));
		} else {
			mAddress_txt.setText("暂无");
		}
		if (!StringUtils.isEmpty(mHouseMap.get("address_status1"))) {
			// Address status "0" marks the linked address invalid and shows the invalid badge next
			// to it.
			if (mHouseMap.get("address_status1").equals("0")) {
				mImageView_addr.setImageResource(R.drawable.sbss_address_status_invalid_bg);
				mImageView_addr.setVisibility(View.VISIBLE);
			}
		}
		if (!StringUtils.isEmpty(mHouseMap.get("road_name"))) {
			// The parts are joined with no separator: road name "AB", doorplate number "12" and
			// inner code "3" give the title "AB123".
			titleName = titleName + mHouseMap.get("road_name");
		}
		if (!StringUtils.isEmpty(mHouseMap.get("doorplate_number"))) {
			titleName = titleName + mHouseMap.get("doorplate_number");
		}
		if (!StringUtils.isEmpty(mHouseMap.get("building_inner_code"))) {
			titleName = titleName + mHouseMap.get("building_inner_code");
		}
		mRoom_no.setText(titleName);
		if (!StringUtils.isEmpty(mHouseMap.get("is_remove"))) {
			if (mHouseMap.get("is_remove").equals("1")) {
				mRemove_btn.setVisibility(View.GONE);
			}
		}
		// Comes after the is_remove check, so in the "houseUnionBuild" context the button is shown
		// again, as move-out, even for a removed building.
		if (!StringUtils.isEmpty(mWhere)) {
			if(mWhere.equals("houseUnionBuild")){
				mRemove_btn.setVisibility(View.VISIBLE);
				mRemove_btn.setText("迁出");
			}
		}
		if (!StringUtils.isEmpty(mHouseMap.get("check_status"))) {

			String status = mHouseMap.get("check_status");
			// Status "1" means unchecked and "2" checked; any other non-empty value leaves the
			// label's layout text unchanged.
			if (status.equals("1")) {
				mCheck_status.setText("未核查");
				mCheck_status.setBackgroundResource(R.drawable.event_mportantpublic_shape);
			} else if (status.equals("2")) {
				mCheck_status.setText("已核查");
				mCheck_status.setBackgroundResource(R.drawable.event_general_shape);

				// A checked record keeps the check button, relabelled as recheck, only when the
				// recheck menu code exists locally; offline it is also hidden unless the current
				// project is listed in NeedFunction.
				if (SysMenuDao.getInstance().getMenuByCode("pda_sbss_checked_recheck") != null) {
					mApprove_btn.setText("重新核查");
				} else {
					mApprove_btn.setVisibility(View.GONE);
				}
				if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type) && !AppConfig.NeedFunction.contains(AppConfig.CURRENT_PROJECT_NAME)) {
					mApprove_btn.setVisibility(View.GONE);
				}
			}
		} else {
			mCheck_status.setVisibility(View.GONE);
			mApprove_btn.setVisibility(View.GONE);
		}
		// Runs after all other rules, so CZC users never see either button whatever the record's
		// state.
		if (AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc) ) {

			mApprove_btn.setVisibility(View.GONE);
			mRemove_btn.setVisibility(View.GONE);
		}
		mApprove_btn.setOnClickListener(this);
		mRemove_btn.setOnClickListener(this);

		for (int i = 0; i < houseDetail1.length; i++) {
			String key = houseDetail1[i];
			// Each key's raw value is translated by getValueByKey before the row is built, so
			// dictionary codes show as names.
			String value = getValueByKey(key, mHouseMap.get(houseDetail1[i]));
			View view = UIHelper.getComEditTextView(mContext, "housebuild_detal_", key, value, "", false, false);
			if (view != null) {

				ImageView line = new ImageView(mContext);
				line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 1f)));
				line.setScaleType(ImageView.ScaleType.FIT_XY);
				line.setImageResource(R.drawable.com_horizontal_line);
				mHouse_detail_base_content.addView(line);
				mHouse_detail_base_content.addView(view);
				if("house_use".equals(key)){
					// Kept so getCityparttByHouseId can later fill in the facility names.
					mHouseUse_txt  = (EditText) view.findViewById(R.id.item_content);
					
				}
			}
		}
		// House use "1" triggers the facility lookup, which only does anything online; any other
		// value shows the no-facilities text.
		if("1".equals(mHouseMap.get("house_use"))){
			getCityparttByHouseId();
		}else{
			mHouseUse_txt.setText("无公共设施");
		}
		
		
		((SbssHouseBuildingDetailActivity) getActivity())
				.setmDoorplate_address_code(mHouseMap.get("doorplate_address_code"));
	}

	/**
	 * 清空界面的值
	 */
	public void refreshPage() {
		// Removes every child of the detail container, the address row and all generated rows
		// alike.
		if (mHouse_detail_base_content != null) {
			mHouse_detail_base_content.removeAllViews();
		}
	}

	/**
	 * 根据key值对其中的value值进行转译
	 * 
	 * @param key
	 *            值 （如：“is_doorubuild”）
	 * @param value
	 *            值
	 * @return 根据key值得字典项将value值转译成概念
	 */
	public String getValueByKey(String key, String value) {
		// Maps a field key to a dictionary type; keys without a case keep an empty type and are
		// returned untranslated, apart from the grid and date special cases below.
		String paramType = "";
		switch (key) {
		case "temp_doorplate":
			paramType = "temp_doorplate";
			break;
		case "house_type":
			paramType = "house_category";
			break;
		case "house_use":
			paramType = "house_use";
			break;
		case "use_way":
			paramType = "house_use";
			break;
		case "structure":
			paramType = "build_strut";
			break;
		case "hidden_trouble":
			paramType = "has_trouble"; // 是否有安全隐患
			break;
		case "access_type":
			paramType = "access_type";
			break;
		case "house_property":
			paramType = "house_property";
			break;
		case "house_manage_levl":
			paramType = "house_manage_levl";
			break;
		case "is_self_bussnessy":
			paramType = "yes_no_status";
			break;
		case "is_fta_manage":
			paramType = "is_free_trade";
			break;
		case "housing_elevato":
			paramType = "housing_elevato";
			break;
		case "manage_situation":
			paramType = "house_manage_state";
			break;
		case "is_doorbuild":
			paramType = "yes_no_status";
			break;
		case "is_remove":
			paramType = "yes_no_status"; // 是否被迁出
			break;
		case "property_type":
			paramType = "property_type";
			break;
		case "same_property_owner":
			paramType = "true_false";
			break;
		case "owner_id_type":
		case "proxy_id_type":
		case "agent_id_type":
			paramType = "id_card_type";
			break;
		case "property_card_type":
			paramType = "property_card_type";
			break;
		case "real_use_way":
			paramType = "house_actual_use";
			break;
		case "signed_responseble":
			paramType = "yes_no_status"; // 控管责任人是否签字
			break;
		case "type":
			paramType = "new_house_type";
			break;
			
		case "river_distance":// 离最近的河流的距离
			paramType = "wb_distanceRiver";
			break;
			
		case "add_elevator_judge":// 是否申请加装电梯
			paramType = "is_true_false_judge";
			break;
		}
		
		// Checked before the date and dictionary rules, returning the grid name for the code.
		if (key.equals("grid_code")) {
			return SysGridDao.getInstance().getGridByCODE(value).getName();
		}
		// Keys ending in "_date", plus check_in_time and birth, are reduced to their day part:
		// parse reads the leading year-month-day and ignores any time after it; a value that fails
		// to parse is returned as given.
		if ((key.endsWith("_date") || key.equals("check_in_time") || key.equals("birth")) && !StringUtils.isEmpty(value)) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				return simpleDateFormat.format(simpleDateFormat.parse(value));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (!StringUtils.isEmpty(paramType)) {
			// These two fields may hold several comma-separated codes: "1,2" with both codes found
			// becomes the two names joined by a comma; a single code is looked up directly and
			// kept as the raw code when not found.
			if (key.equals("house_property") ||key.equals("house_type") ) {
				if(StringUtils.isEmpty(value)){
					return "";
				}
				if(value.indexOf(",") !=-1){
					String [] codes  = value.split(",");
					value ="";
					if(codes !=null && codes.length >0){
						for (int i = 0; i < codes.length; i++) {
							SelectionItem data = SysParamDao.getInstance().getParamByCode(paramType, codes[i]);
							if(data !=null){
								value = value+ data.getName()+(i==codes.length-1?"":",");
							}
						}
					}
				}else{
					SelectionItem data = SysParamDao.getInstance().getParamByCode(paramType, value);
					if (data != null) {
						value = data.getName();
					}
				}
				
				
				
			}else{
				// Holds the raw code because value is overwritten by the translated name below.
				String code = value;
				SelectionItem data = SysParamDao.getInstance().getParamByCode(paramType, value);
				if (data != null) {
					value = data.getName();
				}
				// When the building is a door-build and the host is
				// SbssHouseBuildingDetailActivity, the calling thread waits one second and then
				// tells the host to switch to its door-build view.
				if(key.equals("is_doorbuild") ){
					if(getActivity() instanceof SbssHouseBuildingDetailActivity){
						if(!StringUtils.isEmpty(code) &&code.equals("1")){
							try {
								Thread.sleep(1000);
								((SbssHouseBuildingDetailActivity) getActivity()).setIs_doorbuild(true);
								((SbssHouseBuildingDetailActivity) getActivity()).setSimpleBuildView();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							
						}
					}
				}
			}
		}
		return value;
	}

	/**
	 * Gives a ListView the total height of its rows so it shows every item at once.
	 */
	private class Utility {
		public void setListViewHeightBasedOnChildren(ListView listView) {
			// 获取ListView对应的Adapter
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null) {
				return;
			}

			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// Measures each row with unspecified width and height so it reports its natural
				// height.
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Adds one divider between each pair of rows: three rows of 100px with a 2px divider
			// give 300 + 2 × 2 = 304px.
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}

	@Override
	public void onClick(View v) {
		// Address click opens the doorplate detail, started through the host activity so the
		// result goes to the activity; without a doorplate id only a toast is shown.
		if (v == mAddress) {// 地址，跳转门牌详情

			if (!StringUtils.isEmpty(mHouseEntity.getDoorplate_id())) {
				Intent intent = new Intent(getActivity(), SbssDoorNumberDetailActivity.class);
				intent.putExtra("doorplateId", mHouseEntity.getDoorplate_id());
				intent.putExtra("houseBuildId", mHouseEntity.getId());
				intent.putExtra("type", "house_build");
				getActivity().startActivityForResult(intent, 1);
			} else {
				ToastUtils.showToast(mContext, "此房屋并没有关联有效门牌");
			}

		} else if (v == mApprove_btn) {// 核查

			// A checked record that has been removed first asks the user to confirm, since a new
			// check clears the removed state; every other case opens the check screen directly.
			if (mHouseMap.get("check_status").equals("2")) {
				if (!StringUtils.isEmpty(mHouseMap.get("is_remove")) && mHouseMap.get("is_remove").equals("1")) {
					showChooseDialog();
				} else {
					inspection();
				}
			} else {
				inspection();
			}

		} else if (v == mRemove_btn) {// 移除
			// "related" picks a new doorplate for the building, "houseUnionBuild" picks a new
			// related house building; both start the chooser from the fragment, and any other
			// context goes to the removal check.
			if ("related".equals(mWhere)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("若迁出，需为该房屋栋重新选择关联门牌?");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(mContext, SbssChooseActivity.class);
						intent.putExtra("ids", "-1");
						intent.putExtra("type", "doorplate");
						intent.putExtra("gridCode", "");
						intent.putExtra("buildingId", "");
						intent.putExtra("doorplate_address_code",mHouseMap.get("doorplate_address_code"));
						startActivityForResult(intent, 1);
					}
				});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			} else if("houseUnionBuild".equals(mWhere)){
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("若迁出，需为该房屋套重新选择关联房屋栋?");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(mContext, SbssChooseActivity.class);
						intent.putExtra("ids", "-1");
						intent.putExtra("type", "chooseRelatedHouseBuild");
						intent.putExtra("gridCode", "");
						intent.putExtra("doorplate_address_code",mHouseMap.get("doorplate_address_code"));
						intent.putExtra("buildingId", "");
						startActivityForResult(intent, 1);
					}
				});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			} else {
				checkIsExistHouse();
			}
		}
	}

	/**
	 * Builds the data passed to the check screen from mHouseEntity, so the record must already be
	 * loaded.
	 */
	private void inspection() {
		SbssHouseBudildDetailVo detail = getData();

		SbssPageConnectInfo sbssPageConnectInfo = new SbssPageConnectInfo();
		sbssPageConnectInfo.setId(detail.getId());

		String name = "";
		// The literal string "null" is skipped as well as empty values, so road name and number
		// build the display name; the address falls back to that name when empty.
		if (!StringUtils.isEmpty(detail.getRoad_name()) && !detail.getRoad_name().equals("null")) {
			name = name + detail.getRoad_name();
		}
		if (!StringUtils.isEmpty(detail.getDoorplate_number()) && !detail.getDoorplate_number().equals("null")) {

			name = name + detail.getDoorplate_number();
		}
		sbssPageConnectInfo.setName(name);// 赋值为路名加门牌号
		sbssPageConnectInfo.setRoad_name(detail.getRoad_name());// 赋值为路名
		sbssPageConnectInfo.setDoorplate_number(detail.getDoorplate_number());// 赋值为门牌号名称
		String address = "";
		if (!StringUtils.isEmpty(detail.getAddress())) {
			address = detail.getAddress();
		} else {
			address = name;
		}
		sbssPageConnectInfo.setAddress(address); // 地址
		// Missing or "null" coordinates are replaced by the configured defaults, written back into
		// mHouseEntity, before being parsed as doubles.
		if (StringUtils.isEmpty(detail.getGz_x()) || StringUtils.isEmpty(detail.getGz_y())
				|| "null".equals(detail.getGz_x()) || "null".equals(detail.getGz_y())) {
			// 如果核查位置格式不对，则定位默认位置
			detail.setGz_x(AppConfig.SBSS_INSPECT_DEFAULT_X);
			detail.setGz_y(AppConfig.SBSS_INSPECT_DEFAULT_Y);
		}
		sbssPageConnectInfo.setAddress_x(Double.parseDouble(detail.getGz_x()));
		sbssPageConnectInfo.setAddress_y(Double.parseDouble(detail.getGz_y()));

		sbssPageConnectInfo.setGridCode(detail.getGrid_code());
		sbssPageConnectInfo.setWhere(mWhere);

		Intent intent = new Intent(mContext, SbssInspectActivity.class);
		intent.putExtra("param_sbss_type", "sbss_type_house_build");
		intent.putExtra("param_sbss_data", sbssPageConnectInfo);
		startActivityForResult(intent, 1);
	}

	private void showChooseDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		// Asked only for a checked record marked as removed; "yes" continues to the check screen,
		// "no" just closes the dialog.
		builder.setMessage("您重新核查的数据当前状态为核销，若选择继续核查，提交核查后将改为非核销。是否继续核查？");
		builder.setTitle("提示");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				inspection();
			}
		});

		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Offline removal: marks the local record checked and removed, deletes its door-build links,
	 * and queues a sync entry with status "1" carrying the same parameters and method code that
	 * ChangeRemoveStatusAsyncTask sends online; does nothing when the local record is missing.
	 */
	private void removeHouseBuild() {
		SbssHousebuildForm form = SbssHouseBuildDao.getInstance().getSbssHouseByID(mHouseId);
		if (form != null) {
			form.setCheck_status("2");
			form.setIs_remove("1");
			SbssHouseBuildDao.getInstance().updateSbssHouse(form);

			SbssDoorbuildDao.getInstance().delAllByHouseBuildId(mHouseId);

			SbssDataSync sync = new SbssDataSync();
			Map<String,String> params = new HashMap<String,String>();
			params.put("table_name","sbss_housebuild_form");
			params.put("check_status","2");
			params.put("is_remove","1");
			params.put("id",mHouseEntity.getId());
			AppContext appContext = ((AppContext) getActivity().getApplicationContext());
			params.put("userId",appContext.getLoginInfo().getId());
			sync.setSbss_type("sbss_housebuild_form");
			sync.setSbss_name(titleName);
			sync.setRelated_id(mHouseId);
			sync.setType("sbss_unbind");
			sync.setParam(GSONUtils.objToJson(params));
			sync.setUpdateTime(new Date());
			sync.setCreateTime(new Date());
			sync.setCreator(userId);
			sync.setStatus("1");
			sync.setId(UUIDUtil.getRandomUUID());

			sync.setUpdateUser(userId);
			sync.setCode("updSbssCStatusIsRemove");
			SbssDataSyncDao.getInstance().addSbssDataSync(sync);

			ToastUtils.showToast(mContext, "移除成功");
			// RESULT_OK lets the host's caller know the building changed before this screen
			// closes.
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}

	/**
	 * Removal is allowed only when nothing is linked to the building; online this is a server
	 * count, offline a set of local queries chosen by whether the building is a door-build.
	 */
	public void checkIsExistHouse() {
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			new ProgressLoading(mContext, true) {

				private HttpBasicVo vo;

				@Override
				protected void working() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", mHouseId);
					String json = GSONUtils.objToJson(map);
					try {
						vo = EvaluateBll.getComDbByQueryParam(json, "isExsitHouseCode");
						sendMessage(true);
					} catch (AppException e) {
						vo = null;
						e.printStackTrace();
						sendMessage(false);
					}
				}

				@Override
				protected void workSucessed() {
					super.workSucessed();

					if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Log.d("houseNum", vo.getData());
						List<Map<String, Object>> list = (List<Map<String, Object>>) GSONUtils.fromJson(vo.getData(),
								new TypeToken<List<Map<String, Object>>>() {
								}.getType());
						if (list == null || list.size() == 0) {
							new ChangeRemoveStatusAsyncTask().execute();
							return;
						}
						Map<String, Object> map = list.get(0);
						if (map != null && map.get("total") != null) {
							Object num = map.get("total");

							// Gson reads numbers in an Object map as Double, so a zero count can
							// arrive as "0.0"; a missing list, map or total is also treated as
							// zero and the removal proceeds.
							if (num.toString().equals("0") || num.toString().equals("0.0")) {
								new ChangeRemoveStatusAsyncTask().execute();
							} else {
								ToastUtils.showToast(mContext, "该栋有关联的房屋套或人口、单位不能核销，请先移除关联的套或人口、单位，再进行核销操作!");
							}
						} else {
							new ChangeRemoveStatusAsyncTask().execute();
						}
					} else {
						ToastUtils.showToast(mContext, "网络异常，请重试");
					}
				}
			}.show();
		} else {
			// 移除前判断是否有关联的房屋、人口或单位
			if (!"1".equals(mHouseMap.get("is_doorbuild"))) {
				Map<String, String> keyMap = new HashMap<String, String>();
				keyMap.put("house.houseBuild_id", mHouseId);
				List<SbssHouseListVo> list = SbssHouseDao.getInstance().getListInSQL(keyMap);
				if (list != null && list.size() > 0) {
					ToastUtils.showToast(mContext, "该房屋栋有已关联房屋，不能移除");
					return;
				}
			} else {
				Map<String, String> keyMap = new HashMap<String, String>();
				keyMap.put("housebuild_id", mHouseId);
				List<SbssPopHouseForm> list = SbssHousePopuDao.getInstance().getSbssHousePopulationList(keyMap);
				if (list != null && list.size() > 0) {
					ToastUtils.showToast(mContext, "该房屋栋有已关联人口，不能移除");
					return;
				} else {
					keyMap = new HashMap<String, String>();
					keyMap.put("housebuild_id", mHouseId);
					List<SbssUnitHouse> list1 = SbssUnitHouseDao.getInstance().getSbssUnitHouseList(keyMap);
					if (list1 != null && list1.size() > 0) {
						ToastUtils.showToast(mContext, "该房屋栋有已关联单位，不能移除");
						return;
					}
				}

			}
			removeHouseBuild();
		}
	}

	/**
	 * Sends the checked-and-removed update to the server and closes the host with RESULT_OK on
	 * success.
	 */
	public class ChangeRemoveStatusAsyncTask extends AsyncTask<Void, Void, HttpPageVo> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected HttpPageVo doInBackground(Void... arg0) {
			HttpPageVo vo = null;
			try {

				Map<String,String> params = new HashMap<String,String>();
				params.put("table_name","sbss_housebuild_form");
				params.put("check_status","2");
				params.put("is_remove","1");
				params.put("id",mHouseEntity.getId());
				AppContext appContext = ((AppContext) mContext.getApplicationContext());
				String userId = appContext.getLoginInfo().getId();
				params.put("userId",userId);

				String req_param = GSONUtils.objToJson(params);
				String method_code = "updSbssCStatusIsRemove";
				vo = EvaluateBll.updateDataByQueryParam(req_param, method_code);

			} catch (AppException e) {
				e.printStackTrace();
				// An AppException becomes a failed result carrying the exception message, so
				// onPostExecute can show the reason in its toast.
				vo = new HttpPageVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpPageVo result) {

			if (result != null) {
				if (result.getResponseCode() != HttpBasicVo.SUCCESS) {
					ToastUtils.showToast(mContext, "提交失败" + result.getResponseDesc());
				} else {
					Activity activity = getActivity();
					// The fragment may have been detached while the request ran, so the activity
					// is only used when still present.
					if (activity != null) {
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
					}
				}
			}

		}
	}

	/**
	 * Loads the building's attachments from the server as a map of attachment id to file path and
	 * replaces the attachment list with them.
	 */
	public class HouseAttaTask extends AsyncTask<String, Void, HttpPageVo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HttpPageVo doInBackground(String... param) {
			HttpPageVo vo = null;
			try {
				Message.obtain();
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", param[0]);
				String json = JSONUtill.ObjToJson(map);
				vo = EvaluateBll.queryAtta(json, "qrySbssAtachment");
			} catch (AppException e) {
				e.printStackTrace();
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpPageVo vo) {
			if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {

				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				Map<String, String> map = gson.fromJson(vo.getData(), new TypeToken<Map<String, String>>() {
				}.getType());
				if (map != null && map.size() > 0) {
					List<EventFormAttachmentVo> list = new ArrayList<EventFormAttachmentVo>();
					EventFormAttachmentVo attaVo;
					String path = "";
					for (Object obj : map.keySet()) {
						attaVo = new EventFormAttachmentVo();
						attaVo.setId(obj.toString());
						// 附件路径
						path = map.get(attaVo.getId());
						if (!StringUtils.isEmpty(path)) {
							// The file name is the text after the last "/" and the type the text
							// after the last ".": "a/b/photo.jpg" gives name "photo.jpg" and type
							// "jpg"; entries with an empty path are skipped.
							String name[] = path.split("\\/");
							attaVo.setFile_name(name[name.length - 1]);
							String typeName[] = path.split("\\.");
							attaVo.setFile_type(typeName[typeName.length - 1]);
							attaVo.setUrl(path);
							list.add(attaVo);
						}
					}
					if (list.size() > 0) {
						mAttrAdapter = new EventDetailArrtListViewAdapter(mContext, list);
						mHouse_atta.setAdapter(mAttrAdapter);
						Utility util = new Utility();
						util.setListViewHeightBasedOnChildren(mHouse_atta);
					}
				}

			}
		}
	}
}
