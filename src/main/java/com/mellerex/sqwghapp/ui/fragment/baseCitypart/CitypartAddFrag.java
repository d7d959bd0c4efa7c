/*
 * Builds and runs the entry form for one city part record, in add mode (a new random UUID id) or
 * edit mode (the record loaded by id), split into collapsible base, place, extension and
 * attachment sections. Server queries run on background threads or AsyncTasks and report to the
 * shared handler by message code, so loading is chained: the record (edit only), then the big-code
 * list, then the small codes for the chosen big code, then the extension tags for the chosen small
 * code. A picked map address leads to a nearest-grid lookup that fills district, street, community
 * and grid, and in add mode a small-code choice or a new grid also generates an object code that
 * the server checks for uniqueness. The host calls judgeData, getEditTextData, getExtData and
 * uploadFile; judgeData must run first, because only it copies the rows' values into mDataMap.
 */
package com.mellerex.sqwghapp.ui.fragment.baseCitypart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssAttachmentDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.ext.ExtTagGroupVo;
import com.mellerex.sqwghapp.entity.sbss.SbssAttachment;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventChooseCitypartVo;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.gis.GeoUtils;
import com.mellerex.sqwghapp.gis.model.Point;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.baseCitypart.CitypartAddActivity;
import com.mellerex.sqwghapp.ui.activity.baseCitypart.CitypartEditActivity;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventCollectAdressSelectActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.EventExtView;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.sqwghapp.ui.widget.PictureActivity;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.OnDeleteClickListener;
import com.mellerex.uiwidget.OnOpenClickListener;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CitypartAddFrag extends BaseFragment {

	/**
	 * Form mode, STATUS_ADD or STATUS_EDIT, read from the arguments in onCreate; without arguments
	 * it stays 0, that is add mode. It picks the field lists, the required list and the activity
	 * that submitData is called on.
	 */
	private int status;
	public static final String ARG_PARAM_STATUS = "status";
	public static final String ARG_PARAM_CITYPART_ID = "CitypartID";
	public static final int STATUS_ADD = 0;
	public static final int STATUS_EDIT = 1;
	public static final int UPDATE_SUCCESS = 2;
	
	private View mView;
	private ClickToRetractView mCitypart_add_base_info;
	private LinearLayout mCitypart_add_base_info_ll;	
	/**
	 * Grid of the record: it starts as the login org grid and is then replaced by the loaded
	 * grid_code, the nearest-grid lookup or the grid dialog. Its first six characters, with dashes
	 * removed, start the object code.
	 */
	private String mGridCode;
	private String[] mCitypart_base_list = null;
	private String citypartId;
	private EditText mEditText_code, mEditText_spe_grid_code,mEditText_roadname,mEditText_district,mEditText_street,mEditText_community,mEditText_grid_code;
	private Spinner mBig_code_spinner,mSmall_code_spinner,mSpinner_status;
	/**
	 * Field name to value map of the record being edited; in add mode it only carries the preset
	 * catalog and category codes that setData copies in so the spinners can preselect them.
	 */
	private Map<String, String> mData = new HashMap<String, String>();
	private String mBigCodeText,mSmallCodeText,mStatusText,mExtCategoryId;
	/**
	 * Names of required fields, chosen by mode in setData; getNullValueView marks them and
	 * UIHelper.checkData tests them, so it must be set before any row is built.
	 */
	private String[] dataNecessary;
	private GridView mGridView_road_picture;
	private GalleryController mGalleryRoadPictureCtl;
	private List<GalleryItem> mGirdList = new ArrayList<GalleryItem>();
	private GalleryItem mGalleryItem = null;
	private TextView mTv_or_date, mTv_ch_date;
	private ImageView mIv_or_date, mIv_ch_date,mIv_address;
	private SelectionItem mSelectionItem;
	/**
	 * Chosen small-category code; it is embedded in the object code, looked up in small_code_map
	 * for event reports and sent as category_code.
	 */
	private String mCatagoryCode;
	/**
	 * Shared by GridCodeTask and GridSpeCodeTask; each overwrites it with its own query result.
	 */
	List<Map<String, String>> mAddressList;
	/**
	 * mProgressDialog is shared by the loaders and dismissed by the handler for every message,
	 * mProgressDialog1 belongs to GridCodeTask and mProgressDialogCode to the object-code check.
	 */
	private ProgressDialog mProgressDialog,mProgressDialog1,mProgressDialogCode;
	private Button mBt_event,bt_submit;
	private ClickToRetractView mCitypart_add_place_info;
	private LinearLayout mCitypart_add_place_info_ll;	
	private String[] mCitypart_place_list = null;
	private EditText mEditText_address,mEditText_dept_name,mEditText_belong_name,mEditText_maintain_name;
	/**
	 * Map coordinates of the part; 0 means unknown, and the locate callbacks only overwrite them
	 * while either one is still 0.
	 */
	private double address_x = 0d;
	private double address_y = 0d;		
	/**
	 * Set only from stored, preset or picked coordinates, not from device location; judgeData
	 * rejects the form while it is 0, so it records that an address was really chosen.
	 */
	private double gz_x = 0;
	private EventExtView mEventExtView;
	/**
	 * Values read back from mEventExtView by judgeData; initExtView passes them to addExtView when
	 * the tags are built.
	 */
	private String[] eventExtValue = null;
	private String mExtInfoStr;  
	private Context mContext;
	private String eventExtId;
	/**
	 * Raw server rows and the spinner items built from them; once filled, each item list starts
	 * with a placeholder at index 0.
	 */
	private List<SelectionItem> mBig_code_listItem = new ArrayList<SelectionItem>();
	private List<Map<String, String>> mDataBigCode = new ArrayList<Map<String, String>>();
	private List<SelectionItem> mSmall_code_listItem = new ArrayList<SelectionItem>();
	private List<Map<String, String>> mDataSmallCode = new ArrayList<Map<String, String>>();
	List<ExtTagGroupVo> mExtList;
	/**
	 * Material and shape codes sent while the fixed extension section is visible; they start at
	 * "01" and follow the spinner listeners set in setJinggaiView.
	 */
	private String mMaterialText = "01",mSpecText = "01";
	/**
	 * Output map serialized by getEditTextData; row values are put in by getHouseTroubleStr and
	 * fixed fields by getEditTextData.
	 */
	private Map<String, Object> mDataMap = new HashMap<String, Object>();
	/**
	 * Maps a field name to the system parameter type whose list backs it; a field with an entry is
	 * built as a selection and its display value is turned back into a code on submit.
	 */
	private Map<String, String> mParanTypeCodeMap = new HashMap<String, String>();
	private ClickToRetractView mCitypart_add_ext_info,mCitypart_add_atta_info;
	private LinearLayout mCitypart_add_ext_info_ll,mCitypart_add_atta_info_ll;
	private EditText mEt_self_number,mEt_size,mEt_owner,mEt_tel;
	private Spinner mSpinner_spec,mSpinner_material;
	private String addressStr;
	/**
	 * Every row built by getNullValueView, keyed by field name; a later row with the same name
	 * replaces the earlier one.
	 */
	private Map<String, View> mAllView = new HashMap<String, View>();
	private String mLogin_type;
	private Resources mResources;
	private static final String CITYPART_ROAD_PICTURE_IMG = "roadpictureImg";
	private static final int ARG_PARAM_REQUEST_CODE = 123;//上报事件返回结果标识

	SysUser mSysUser;
	/**
	 * Bound to the looper of the thread that creates the fragment, so its messages run there.
	 * Every message first dismisses mProgressDialog. Codes: 0 record loaded, 1 big codes, 2 small
	 * codes, 3 extension tags, 4 address rows, 5 free object code, 10 error text in obj, 11
	 * extension load failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mProgressDialog.dismiss();
			switch (msg.what) {
			case 0:
				// Edit mode: the record is now in mData, so the rows can be built and filled
				// before the big-code list is requested.
				setData();
				getBigCode();
				break;	
			case 1:
				initBigCode();
				// In add mode a preset address starts the nearest-grid lookup once the big codes
				// are in place.
				if(status == STATUS_ADD && !StringUtils.isEmpty(addressStr)){
					getAddressInfo();
				}
				break;		
			case 2:
				initSmallCode();
				break;		
			case 3:
				initExtView();
				break;		
			case 4:
				setAddressInfo();
				break;
			case 5:
				// The code dialog is not mProgressDialog, so it has to be dismissed here as well.
				mProgressDialogCode.dismiss();
				Bundle b = msg.getData();
				// code holds the full candidate and random its six-digit suffix, which goes to the
				// self-number field for parts whose small-code name contains 井盖, otherwise to the
				// extension view's serial number when that view is visible.
				mEditText_code.setText(b.getString("code"));
				if(isJingGai()){
					mEt_self_number.setText(b.getString("random"));//标识码的后6位
				}else{
					if (mEventExtView.getVisibility() == View.VISIBLE) {
						mEventExtView.setSerialNo(b.getString("random"));
					}
				}
				break;
			case 11://扩展标签的部分，直接出来不转圈圈了
				// Extension tags could not be loaded, so old tag views are removed and only the
				// fixed extension section may be shown.
				mEventExtView.removeAllViews();
				setJinggaiView();
				break;
			case 10:{
				String errMsg = (String) msg.obj;
				if (!StringUtils.isEmpty(errMsg)) {
					ToastUtils.showToast(mContext, errMsg);
				}				
				break;}
			default:
				break;
			}
		}
	};
	private List<SelectionItem> mStatusList;
	
	/**
	 * Passes mode and record id as arguments; in add mode onCreateView replaces the id with a
	 * fresh UUID.
	 */
	public static CitypartAddFrag newInstance(int status,String id) {
		CitypartAddFrag frag = new CitypartAddFrag();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_CITYPART_ID, id);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Reads mode and id, the login type used by getAttr, and the login user. mGridCode falls back
	 * to the login org grid only when nothing has set it yet.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			status = getArguments().getInt(ARG_PARAM_STATUS);
			citypartId = getArguments().getString(ARG_PARAM_CITYPART_ID);
		}
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		mContext = getActivity();
		mLogin_type = settings.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		
		if(StringUtils.isEmpty(mGridCode)){
			mGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
		}
		mResources = getResources();
		mSysUser = ((AppContext) getActivity().getApplication()).getLoginInfo();
		
	}

	/**
	 * Order matters: initView sets the section lists, setParamMap fills the field-type map and
	 * initFileView creates the gallery before setData, getNullValueView or getAttr use them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_citypart_add, container, false);
		initView();
		setParamMap();//设置需要查询字典库的字段对象

		initFileView(mView);
		switch (status) {
		case STATUS_ADD:
			// The new id also serves as the related id for extension data and for event reports.
			citypartId=UUIDUtil.getRandomUUID().toString();
			setData();
			getBigCode();
			break;
		case STATUS_EDIT:
			// Both run at once: the record load chains to setData and getBigCode through message
			// 0, while getAttr fills the gallery on its own.
			loadCitypartEntity();
			getAttr();
			break;
		default:
			break;
		}
		return mView;
	}

	/**
	 * Binds the fixed widgets: submit, the four collapsible sections, the dynamic extension view
	 * and the six fixed extension rows, fills the material and shape spinners and picks the
	 * base-field list by mode.
	 */
	private void initView() {
		bt_submit = (Button) mView.findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The host must be CitypartAddActivity in add mode and CitypartEditActivity in
				// edit mode, or the cast fails at the click.
				switch (status) {
				case STATUS_ADD:
					((CitypartAddActivity)getActivity()).submitData();
					break;
				case STATUS_EDIT:
					((CitypartEditActivity)getActivity()).submitData();
					break;
				default:
					break;
				}				
			}
		});
		
		//基本信息
		mCitypart_add_base_info = (ClickToRetractView) mView.findViewById(R.id.citypart_add_base_info);
		mCitypart_add_base_info_ll = (LinearLayout) mView.findViewById(R.id.citypart_add_base_info_ll);
		mCitypart_add_base_info.setTitle("基础信息");
		mCitypart_add_base_info.setViewGroup(mCitypart_add_base_info_ll);
		
		//属地信息
		mCitypart_add_place_info = (ClickToRetractView) mView.findViewById(R.id.citypart_add_place_info);
		mCitypart_add_place_info_ll = (LinearLayout) mView.findViewById(R.id.citypart_add_place_info_ll);
		mCitypart_add_place_info.setTitle("属地信息");
		mCitypart_add_place_info.setViewGroup(mCitypart_add_place_info_ll);
		
		//附件信息
		mCitypart_add_atta_info = (ClickToRetractView) mView.findViewById(R.id.citypart_add_atta_info);
		mCitypart_add_atta_info.setTitle("附件信息");
		mCitypart_add_atta_info_ll = (LinearLayout) mView.findViewById(R.id.citypart_add_atta_ll);
		mCitypart_add_atta_info.setViewGroup(mCitypart_add_atta_info_ll);
		
		//井盖扩展信息	
		mCitypart_add_ext_info = (ClickToRetractView) mView.findViewById(R.id.citypart_add_jinggai_info);
		mCitypart_add_ext_info.setTitle("扩展信息");
		mCitypart_add_ext_info_ll = (LinearLayout) mView.findViewById(R.id.citypart_add_jinggai_info_ll);
		mCitypart_add_ext_info.setViewGroup(mCitypart_add_ext_info_ll);

		
		//其它扩展信息
		mEventExtView = (EventExtView) mView.findViewById(R.id.citypart_add_ext_info);
		mView_self_number = mView.findViewById(R.id.citypart_add_jinggai_self_number);
		mView_size = mView.findViewById(R.id.citypart_add_jinggai_size);
		mView_spec = mView.findViewById(R.id.citypart_add_jinggai_spec);
		mView_material = mView.findViewById(R.id.citypart_add_jinggai_material);
		mView_owner = mView.findViewById(R.id.citypart_add_jinggai_owner);
		mView_tel = mView.findViewById(R.id.citypart_add_jinggai_tel);
		
		mEt_self_number = (EditText)mView_self_number.findViewById(R.id.item_content);
		mEt_size = (EditText)mView_size.findViewById(R.id.item_content);
		mSpinner_spec = (Spinner)mView_spec.findViewById(R.id.item_spinner);
		mEt_owner = (EditText)mView_owner.findViewById(R.id.item_content);
		mEt_tel = (EditText)mView_tel.findViewById(R.id.item_content);
		mSpinner_material = (Spinner)mView_material.findViewById(R.id.item_spinner);
		
		// Both spinners are filled again with the stored selection in setJinggaiView.
		List<SelectionItem> mMaterial_List = SysParamDao.getInstance().getParamListByCode("citypart_cover_material");//材质		
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_material, mMaterial_List, mContext, 0);
		List<SelectionItem> mSpinner_spec_List = SysParamDao.getInstance().getParamListByCode("citypart_form_0101");	//形状
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_spec, mSpinner_spec_List, mContext, 0);

		setViewNameConfig(mView_self_number,"自编号");
		setViewNameConfig(mView_size,"尺寸");
		setViewNameConfig(mView_spec,"形状");
		setViewNameConfig(mView_material,"材质");
		setViewNameConfig(mView_owner,"负责人");
		setViewNameConfig(mView_tel,"联系电话");
		
		// 0 is STATUS_ADD; edit mode shows a different set of base fields.
		if(status == 0){
			mCitypart_base_list = mResources.getStringArray(R.array.citypart_base_info);
		}else{
			mCitypart_base_list = mResources.getStringArray(R.array.citypart_edit_base_info);
		}
		mCitypart_place_list = mResources.getStringArray(R.array.citypart_place_info);
		
		setNessaryInvisible();
	}
	private View mView_owner;
	private View mView_tel;
	private View mView_spec;
	private View mView_size;
	private View mView_self_number;
	private View mView_material;
	
	/**
	 * Hides the required marker on the six fixed extension rows; judgeData does not check them
	 * either, since they are not in mAllView.
	 */
	private void setNessaryInvisible(){
		//不需要填写的扩展字段，隐藏掉必填
		((TextView)mView_self_number.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView)mView_owner.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView)mView_tel.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView)mView_size.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView)mView_spec.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView)mView_material.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * A null name leaves the label from the layout.
	 */
	private void setViewNameConfig(View vv , String name){
		TextView dd = ((TextView)vv.findViewById(R.id.item_name));
		if(name!=null){
			dd.setText(name);
		}
	}

	/**
	 * Turns catalog rows into items (id, catalog_name, catalog_code) and puts a placeholder at
	 * index 0, so spinner position p is list index p. Unlike initSmallCode it adds to the existing
	 * list rather than making a new one. A catalog_code in mData is preselected; with no rows the
	 * spinner is left as it was.
	 */
	private void initBigCode(){
		if (mDataBigCode != null && mDataBigCode.size() > 0) {
			for (Map<String, String> hashMap : mDataBigCode) {
				SelectionItem item = new SelectionItem(hashMap.get("id"),
						hashMap.get("catalog_name"), hashMap.get("catalog_code"));
				mBig_code_listItem.add(item);
			}
			
			SelectionItem item = new SelectionItem("", "请选择", "");
			mBig_code_listItem.add(0, item);
			if(!StringUtils.isEmpty(mData.get("catalog_code"))){
				UIHelper.setSpinnerAdaterGravatyRight(mBig_code_spinner, mBig_code_listItem, mContext, 0);
				UIHelper.setSpinnerSelectionByCode(mBig_code_spinner,  mBig_code_listItem, mData.get("catalog_code"));
			}else{
				UIHelper.setSpinnerAdaterGravatyRight(mBig_code_spinner, mBig_code_listItem, mContext, 0);
			}		
		}
	}
	
	/**
	 * Rebuilds the small-code list from scratch for each chosen big code, again with a placeholder
	 * at index 0; each item also carries ext_id, and the listener passes getContent() on as the
	 * extension category id. A stored category_code is preselected.
	 */
	private void initSmallCode(){
		mSmall_code_listItem = new ArrayList<SelectionItem>();
		if (mDataSmallCode != null && mDataSmallCode.size() > 0) {
			for (Map<String, String> hashMap : mDataSmallCode) {
				SelectionItem item = new SelectionItem(hashMap.get("id"),
						hashMap.get("category_name"), hashMap.get("category_code"),"",
						hashMap.get("ext_id"));
				mSmall_code_listItem.add(item);
			}
			SelectionItem item = new SelectionItem("", "请选择", "");
			mSmall_code_listItem.add(0, item);
			if(!StringUtils.isEmpty(mData.get("category_code"))){
				UIHelper.setSpinnerAdaterGravatyRight(mSmall_code_spinner, mSmall_code_listItem, mContext, 0);
				UIHelper.setSpinnerSelectionByCode(mSmall_code_spinner,  mSmall_code_listItem, mData.get("category_code"));
			}else{
				UIHelper.setSpinnerAdaterGravatyRight(mSmall_code_spinner, mSmall_code_listItem, mContext, 0);
			}
		}
	}
	
	/**
	 * When the first tag group has tags, the dynamic extension view is built and the fixed
	 * extension section is hidden; a null or empty list falls back to setJinggaiView. In edit mode
	 * the serial number is the last six characters of obj_code, taken only when obj_code is longer
	 * than six, so a 16-character code gives characters 11 to 16.
	 */
	private void initExtView() {
		if (mExtList != null && mExtList.size() > 0) {
			ExtTagGroupVo extTagGroupDefined = mExtList.get(0);
			if ((extTagGroupDefined.getTagObjects() != null)
					&& (extTagGroupDefined.getTagObjects().size() > 0)) {
				mExtList.get(0).setTagGroupName("扩展信息");
				mEventExtView.addExtView(mExtList, eventExtValue);
				mCitypart_add_ext_info.setVisibility(View.GONE);
				mCitypart_add_ext_info_ll.setVisibility(View.GONE);
			} 
			if (status == STATUS_EDIT ) {
				String mObjCodehidden = mData.get("obj_code");
				if (!StringUtils.isEmpty(mObjCodehidden) && mObjCodehidden.length()>6) {
					mEventExtView.setSerialNo(mObjCodehidden.substring(mObjCodehidden.length() - 6, mObjCodehidden.length()));
				}
			}
		} else {
			setJinggaiView();
		}
	}
	
	/**
	 * Shows the fixed extension section only while isJingGai holds and fills it from mData;
	 * otherwise the section is hidden, and getEditTextData then sends its fields as empty strings.
	 */
	private void setJinggaiView(){
		//扩展字段中有井盖的走此方法
		if(isJingGai()){
			mCitypart_add_ext_info.setVisibility(View.VISIBLE);
			mCitypart_add_ext_info_ll.setVisibility(View.VISIBLE);
			String mObjCodehidden = "";
			// serial_no wins; otherwise the last six characters of an obj_code longer than six are
			// used, e.g. a code ending in 550000 gives 550000.
			if(!StringUtils.isEmpty(mData.get("serial_no"))){
				mEt_self_number.setText(mData.get("serial_no"));
			}else{
				mObjCodehidden = mData.get("obj_code");
				if (!StringUtils.isEmpty(mObjCodehidden) && mObjCodehidden.length()>6) {
					mEt_self_number.setText(mObjCodehidden.substring(mObjCodehidden.length() - 6, mObjCodehidden.length()));
				}
			}
			// Disabled: the value only comes from serial_no, obj_code or a new code's suffix.
			mEt_self_number.setEnabled(false);
			mEt_size.setText(mData.get("size"));
			mEt_tel.setText(mData.get("tel"));
			mEt_owner.setText(mData.get("owner"));
			//材质
			final List<SelectionItem> mMaterial_List = SysParamDao.getInstance().getParamListByCode("citypart_cover_material");//材质		
			// current stays 0 when no code matches; with duplicate codes the last match wins.
			int current = 0; 
			if(mMaterial_List!=null&&mMaterial_List.size()>0){
				for(int i=0;i<mMaterial_List.size();i++){			
					if(mMaterial_List.get(i).getCode().equals(mData.get("material"))){
						current = i;
					}
				}
			}
			UIHelper.setSpinnerAdaterGravatyRight(mSpinner_material, mMaterial_List, mContext, current);
			mSpinner_material.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// This list has no placeholder, so position p is list index p.
					mMaterialText = mMaterial_List.get(position).getCode();
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			//形状
			final List<SelectionItem> mSpinner_spec_List = SysParamDao.getInstance().getParamListByCode("citypart_form_0101");	//形状
			current = 0; 
			if(mSpinner_spec_List!=null&&mSpinner_spec_List.size()>0){
				for(int i=0;i<mSpinner_spec_List.size();i++){			
					if(mSpinner_spec_List.get(i).getCode().equals(mData.get("spec"))){
						current = i;
					}
				}
			}
			UIHelper.setSpinnerAdaterGravatyRight(mSpinner_spec, mSpinner_spec_List, mContext, current);
			mSpinner_spec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					mSpecText = mSpinner_spec_List.get(position).getCode();
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			
		}else{
			mCitypart_add_ext_info.setVisibility(View.GONE);
			mCitypart_add_ext_info_ll.setVisibility(View.GONE);
		}
	}
	
	/**
	 * True when the chosen small-code name contains 井盖; that switches the fixed extension section
	 * on and sends object-code suffixes to the self-number field.
	 */
	private boolean isJingGai(){
		if(!StringUtils.isEmpty(mSmallCodeText)&&mSmallCodeText.contains("井盖")){
			return true;
		}
		return false;
	}
	
	/**
	 * Applies the first nearest-grid row: grid code, district, street_name into both road and
	 * street, community, and the grid's name when SysGridDao knows the code. It then fetches the
	 * special grid name and, in add mode, makes a new object code because its prefix comes from
	 * the grid.
	 */
	private void setAddressInfo() {
		if(mAddressList!=null && mAddressList.size()>0){
			mGridCode = mAddressList.get(0).get("grid_code");
	        mEditText_district.setText(mAddressList.get(0).get("dist_name"));
	        mEditText_roadname.setText(mAddressList.get(0).get("street_name"));
	        mEditText_street.setText(mAddressList.get(0).get("street_name"));
	        mEditText_community.setText(mAddressList.get(0).get("committee_name"));
			SysGrid gridByCode = SysGridDao.getInstance().getGridByCode(mAddressList.get(0).get("grid_code"));
			if(gridByCode!=null){
				mEditText_grid_code.setText(gridByCode.getName());
			}
			new GridSpeCodeTask().execute();
			if(status == STATUS_ADD){
				createObjCode();
			}
		}
	}
	
	/**
	 * Fields listed here become selections from the named parameter type; catalog_code and
	 * category_code use type oo and get their real lists from initBigCode and initSmallCode.
	 */
	private void setParamMap(){
		mParanTypeCodeMap.put("obj_status", "citypart_obj_status");
		mParanTypeCodeMap.put("data_source", "citypart_data_source");
		mParanTypeCodeMap.put("catalog_code", "oo");
		mParanTypeCodeMap.put("category_code", "oo");
		mParanTypeCodeMap.put("material", "citypart_cover_material");
	}
	/**
	 * Posted to the handler because the callers run on a background thread, while the dialog and
	 * toast need the handler's thread.
	 */
	private void showObjCodeError(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				mProgressDialogCode.dismiss();
				ToastUtils.showToast(mContext, "生成标识码失败，请稍后重试");
			}
		});
	}
	/**
	 * Starts location with coordinate type bd09ll and passes the result through GeoUtils.aTob.
	 * Coordinates and address are only taken while either coordinate is still 0, so a location set
	 * in both is kept; on failure the same test zeroes both coordinates and clears the address.
	 */
	private void locate(){
		MapUtils.LocationListener listener = new MapUtils.LocationListener() {
			@Override
			public void onLocationSuccess(BDLocation location,
					MyLocationData locData) {
				Point pointEvent = new GeoUtils().aTob(new Point(locData.longitude,
			    		locData.latitude));
				if (address_x == 0D || address_y == 0D) {
					address_x = pointEvent.getX();
					address_y = pointEvent.getY();	
					addressStr = location.getAddrStr();	
				}	
			}
			
			@Override
			public void onLocationFailed(BDLocation location, MyLocationData locData) {
				if (address_x == 0D || address_y == 0D) {
					address_x = 0D;
					address_y = 0D;	
					addressStr = "";	
				}	
			}
		};
		MapUtils.startLocation(mContext, listener, "bd09ll");
	}
	/**
	 * Needs a grid code of at least six characters. Prefix is the first six after removing dashes,
	 * plus the category code when it is longer than three, then a random number:
	 * (random*9+1)*100000 lies in [100000, 1000000), so the int is 100000 to 999999. Example: grid
	 * 330102-007, category 2301 and draw 0.5 give 3301022301 plus 550000, 16 characters.
	 */
	private void createObjCode(){
		if(StringUtils.isEmpty(mGridCode)||mGridCode.length()<6){
			return ;
		}
		String warn = mGridCode.replace("-", "").substring(0, 6);
		int current=(int)((Math.random()*9+1)*100000);  
		String dd = "";
		if(!StringUtils.isEmpty(mCatagoryCode) && mCatagoryCode.length()>3){
			dd = mCatagoryCode;
		}
		String prefix = warn + dd;
		warn = prefix + current;
		isExistObjCode(prefix, warn,current+"");		
	}

	/**
	 * "code" is the prefix, "junk" is the full candidate and "random" is its six-digit suffix. The
	 * method queries the server for the candidate and retries with a new suffix when the returned
	 * count is above 0. Retries are posted to the main thread and reuse the same
	 * dialog.
	 */
	private void isExistObjCode(final String code,final String junk,final String random){
		// Created once and reused by every retry, each of which shows it again.
		if (mProgressDialogCode == null) {
			mProgressDialogCode = new ProgressDialog(mContext);

		}
		mProgressDialogCode.setMessage("正在生成标识码...");
		mProgressDialogCode.setCancelable(true);
		mProgressDialogCode.show();
		new Thread() {
			public void run() {
				try {
					Map<String, String> param = new HashMap<String, String>();
					param.put("obj_code", junk);
					Gson gson = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm:ss").create();
					HttpBasicVo vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(param), "isExistObjCode");
					// The server answers with a list whose first row holds the count of records
					// already using this code.
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						List<Map<String, String>> mIsExistObjCodeList = gson.fromJson(vo.getData(),new TypeToken<List<Map<String, String>>>() {}.getType());
						if(mIsExistObjCodeList!=null&&mIsExistObjCodeList.size()>0){
							// A taken code retries with a fresh suffix, posted to the handler's
							// thread, until a free one is found.
							if(Integer.parseInt(mIsExistObjCodeList.get(0).get("count"))>0){
								final int current=(int)((Math.random()*9+1)*100000);
								final String warn = code + current;
								handler.post(new Runnable() {
									@Override
									public void run() {
										isExistObjCode(code, warn,current + "");
									}
								});
							}else{
								
								// A free code arrives as message 5 one second later; an empty or
								// null list sends no message, and the dialog stays until
								// cancelled.
								Message message = new Message();
								message.what = 5;
								Bundle b = new Bundle();
								b.putString("code", junk);
								b.putString("random", random);
								message.setData(b);
								handler.sendMessageDelayed(message, 1000);
								
							}
						}						
					} else {
						// A failed response and an AppException both end in the same toast.
						showObjCodeError();
					}
				} catch (AppException e) {
					e.printStackTrace();
					showObjCodeError();
				}

			}
		}.start();
	}
	
	/**
	 * 恢复数据到编辑框
	 */
	private void  setData(){
		//地址处理
		try {
			// Stored coordinates also set gz_x, so a loaded record passes judgeData's location
			// check; a parse error skips the rest of this block but not the row building.
			if(!StringUtils.isEmpty(mData.get("gz_x"))){
				address_x = Double.parseDouble(mData.get("gz_x"));
				gz_x = Double.parseDouble(mData.get("gz_x"));
			}
			if(!StringUtils.isEmpty(mData.get("gz_y"))){
				address_y = Double.parseDouble(mData.get("gz_y"));
			}
			if(!StringUtils.isEmpty(mData.get("address"))){
				addressStr = mData.get("address");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] mCitycomp_list = null;
		// Both modes build the same field list; add mode also copies the preset codes into mData
		// so the big and small spinners preselect them.
		if (status == STATUS_ADD) {
			mCitycomp_list = mResources.getStringArray(R.array.citypart_add_info);		
			mData.put("category_code", mCatagoryCode);
			mData.put("catalog_code", mCatalogCode);
		} else {
			mCitycomp_list = mResources.getStringArray(R.array.citypart_add_info);	
		}
		if (status == STATUS_ADD) {
			dataNecessary = mResources.getStringArray(R.array.citypart_add_necessary_info);	
		} else {
			dataNecessary = mResources.getStringArray(R.array.citypart_add_necessary_info_edit);	
		}
		
		// One row per field name, filled from mData; a missing key gives a null value.
		for (int i = 0; i < mCitycomp_list.length; i++) {
			getNullValueView(mCitycomp_list[i], mData.get(mCitycomp_list[i]), "");
		}
	}
	/**
	 * Builds one labelled row: a selection from the parameter list when the field has a parameter
	 * type, editable text with a location icon for address, plain editable text otherwise. The row
	 * is tagged with its field name, added to the base or place section if listed there, recorded
	 * in mAllView and handed to setSpecialView. A field in neither list is recorded but not
	 * displayed.
	 */
	private View getNullValueView(String text, Object value,String hintValue) {
		String readOly = "canEdit";
		View view = null;
		boolean isCheck = Arrays.asList(dataNecessary).contains(text);
		String mParaCode = mParanTypeCodeMap.get(text);
		if (!StringUtils.isEmpty(mParaCode)) {
			List<SelectionItem> mParamList = SysParamDao.getInstance().getParamListWithSeqByCode(mParaCode);
			view = UIHelper.getComEditTextViewEx(mContext, "citypart_",
					text, value, GSONUtils.objToJson(mParamList), isCheck,
					"canSelect");
		} else if (text.equals("address")) {
			view = UIHelper.getComEditTextViewEx_pub(mContext, "citypart_", text,
                value, hintValue, isCheck, "canEdit", null,R.drawable.ic_location_red);
		} else if ("obj_status".equals(text)) {
			view = UIHelper.getComEditTextViewEx_pub(mContext,
					"citypart_", text, value, hintValue, isCheck,"canButton", null, null);
		} else {
			view = UIHelper.getComEditTextViewEx(mContext, "citypart_",
					text, value, hintValue, isCheck, readOly);
		}
		if (view == null) {
			return null;
		}
		view.setTag(text);
		if (isBaseInfo(text)) {
			mCitypart_add_base_info_ll.addView(view);
		}else if (isPlaceInfo(text)) {
			mCitypart_add_place_info_ll.addView(view);
		}
		mAllView.put(text, view);
		setSpecialView(text, view);
		return view;
	}

	
	/**
	 * Picks out the widgets later code needs by field name and wires their listeners; fields not
	 * named here keep the generic row.
	 */
	private void setSpecialView(String text, View view) {
		//大小类代码的赋值
		if ("catalog_code".equals(text)) {
			mBig_code_spinner = (Spinner) view.findViewById(R.id.item_spinner);
			mBig_code_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view,
								int position, long id) {
							// Position 0 is the placeholder and is ignored, so the previous choice
							// stays in effect.
							if(position!=0){
								SelectionItem mSelectionItem = mBig_code_listItem.get(position);
								mBigCodeText = mSelectionItem.getName();
								mCatalogCode = mSelectionItem.getCode();
								// Loads the small codes of this catalog; the reply arrives as
								// message 2.
								getSmallCode(mSelectionItem.getId());
							}							
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
		} else if ("category_code".equals(text)) {
			mSmall_code_spinner = (Spinner) view.findViewById(R.id.item_spinner);
			mSmall_code_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view,
								int position, long id) {	
							if(position!=0){
								SelectionItem mSelectionItem = mSmall_code_listItem.get(position);
								mExtCategoryId = mSelectionItem.getContent();
								// getExtData only starts a thread, and its message is handled
								// after this listener returns, so initExtView and isJingGai
								// already see the new mSmallCodeText.
								getExtData(mSelectionItem.getContent());
								mCatagoryCode = mSelectionItem.getCode();
								mSmallCodeText = mSelectionItem.getName();
								if(status == STATUS_ADD){
									// The object code embeds the category code, so a new category
									// needs a new candidate.
									createObjCode();
								}
							}							
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
		}  else if ("grid_code".equals(text)){
			mEditText_grid_code = (EditText) view.findViewById(R.id.item_content);
			// In edit mode initEditText reads grid_name from mData, which is loaded by the time
			// setData builds this row.
			initEditText();
		} else if ("road_name".equals(text)){
			mEditText_roadname = (EditText) view.findViewById(R.id.item_content);			
		} else if ("districtd".equals(text)){
			mEditText_district = (EditText) view.findViewById(R.id.item_content);	
			mEditText_district.setFocusable(false);
			mEditText_district.setFocusableInTouchMode(false);
		} else if ("street".equals(text)){
			mEditText_street = (EditText) view.findViewById(R.id.item_content);	
			mEditText_street.setFocusable(false);
			mEditText_street.setFocusableInTouchMode(false);
		} else if ("community".equals(text)){
			mEditText_community = (EditText) view.findViewById(R.id.item_content);	
			mEditText_community.setFocusable(false);
			mEditText_community.setFocusableInTouchMode(false);
		}  else if ("obj_code".equals(text)) {
			mEditText_code = (EditText) view.findViewById(R.id.item_content);
			mEditText_code.setEnabled(false);
		} else if ("spe_grid_code".equals(text)) {
			mEditText_spe_grid_code = (EditText) view.findViewById(R.id.item_content);
			mEditText_spe_grid_code.setEnabled(false);
		} else if ("dept_name".equals(text)) {
			mEditText_dept_name = (EditText) view.findViewById(R.id.item_content);
		} else if ("belong_name".equals(text)) {
			mEditText_belong_name = (EditText) view.findViewById(R.id.item_content);
		} else if ("maintain_name".equals(text)) {
			mEditText_maintain_name = (EditText) view.findViewById(R.id.item_content);
		}else if ("or_date".equals(text)) {
			mTv_or_date = (TextView) view.findViewById(R.id.item_unit);
			try {
				// The original date is set to today only for a new record; the change date below
				// is always today. Both date pickers are hidden.
				if (status == 0) {
					mTv_or_date.setText(DateUtils.getCurrentDate("yyyy-MM-dd"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}		
			mIv_or_date = (ImageView) view.findViewById(R.id.item_img);
			mIv_or_date.setVisibility(View.GONE);
			mIv_or_date.setClickable(false);
		} else if ("ch_date".equals(text)) {
			mTv_ch_date = (TextView) view.findViewById(R.id.item_unit);
			try {
				mTv_ch_date.setText(DateUtils
						.getCurrentDate("yyyy-MM-dd"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mIv_ch_date = (ImageView) view.findViewById(R.id.item_img);
			mIv_ch_date.setVisibility(View.GONE);
			mIv_ch_date.setClickable(false);
		} else if ("address".equals(text)) {
			mEditText_address = (EditText) view.findViewById(R.id.item_content);
			if(!StringUtils.isEmpty(addressStr)){
				mEditText_address.setText(addressStr);
			}
			mIv_address = (ImageView) view.findViewById(R.id.item_img);
			mIv_address.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// New records locate first and then open the picker; existing ones open the
					// picker at the stored point.
					if(status == STATUS_ADD){
						toLocateAddress();
					}else{
						toLocatePage();
					}				
                }
			});
		}else if ("obj_status".equals(text)) {
			mSpinner_status = (Spinner) view.findViewById(R.id.item_spinner);
			mStatusList = SysParamDao.getInstance().getParamListByCode("citypart_obj_status");
			mSpinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 0 is a placeholder, so the status list is read at position-1.
					if(position==0){
						mBt_event.setVisibility(View.GONE);
						return;
					}
					// This local status is the chosen status code and hides the fragment's mode
					// field inside the listener; any code other than 1 shows the report-event
					// button.
					String status = mStatusList.get(position-1).getCode();
					mStatusText = mStatusList.get(position-1).getName();
					
					if(!"1".equals(status)){
						mBt_event.setVisibility(View.VISIBLE);
					}else{
						mBt_event.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			mBt_event = (Button) view.findViewById(R.id.item_btn);
			mBt_event.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					toReportEvnet();
				}
			});
		}
	}
	/**
	 * Opens event reporting prefilled from this part: address, coordinates, grid, record id, and
	 * gridEntryItem when small_code_map has an entry for the category. With small-code name N and
	 * address A, the title is N有问题 and the content A的N有问题; with only A, the title stays 有问题 and
	 * the content is A有问题; with neither, both are empty. Edit mode also passes this part as a
	 * one-item citypart_list.
	 */
	private void toReportEvnet() {
		Map<String ,Object> mEventParam = new HashMap<String, Object>();
		mEventParam.put("address", mEditText_address.getText().toString());
		mEventParam.put("address_x", address_x);
		mEventParam.put("address_y", address_y);
		mEventParam.put("gridCode", mGridCode);
		mEventParam.put("record_id", citypartId);
		SelectionItem codeByValue = SysParamDao.getInstance().getParamByCode("small_code_map", mCatagoryCode);
		if (codeByValue != null) {
			mEventParam.put("gridEntryItem", codeByValue.getName());
		}
		String event_type = "sbsstoevent";
		
		String event_content = "";
		String title = "有问题";
		if(!StringUtils.isEmpty(mSmallCodeText)){
			title = mSmallCodeText+"有问题";			
			event_content = mEditText_address.getText().toString()+"的" + mSmallCodeText + "有问题";
		}else{
			if(!StringUtils.isEmpty(mEditText_address.getText().toString())){
				event_content = mEditText_address.getText().toString()+ "有问题";
			}else{
				title = "";
			}
		}
		mEventParam.put("event_content", event_content);
		mEventParam.put("title", title);

		Intent mIntent = new Intent(mContext,EventCollectActivity.class);
		mIntent.putExtra("from_where", "citypart");
		mIntent.putExtra("event_type",event_type);
		mIntent.putExtra("taskParamMap", GSONUtils.objToJson(mEventParam));
		List<EventChooseCitypartVo> mCitypartList = new ArrayList<EventChooseCitypartVo>();
		if(STATUS_EDIT==status){
			EventChooseCitypartVo mCitypart = new EventChooseCitypartVo();
			mCitypart.setAddress(mData.get("address"));
			mCitypart.setCategory_name(mData.get("category_name"));
			mCitypart.setId(citypartId);
			mCitypartList.add(mCitypart);
			mIntent.putExtra("citypart_list", GSONUtils.objToJson(mCitypartList));
		}
		startActivityForResult(mIntent, ARG_PARAM_REQUEST_CODE);
	}
	
	/**
	 * Like locate, but it always opens the address picker afterwards, posted to the handler,
	 * whether location succeeded or failed.
	 */
	private void toLocateAddress(){
		MapUtils.LocationListener listener = new MapUtils.LocationListener() {
			@Override
			public void onLocationSuccess(BDLocation location,
					MyLocationData locData) {
				Point pointEvent = new GeoUtils().aTob(new Point(locData.longitude,
			    		locData.latitude));
				if (address_x == 0D || address_y == 0D) {
					address_x = pointEvent.getX();
					address_y = pointEvent.getY();	
					addressStr = location.getAddrStr();	
				}	
		    	handler.post(new Runnable() {			
					@Override
					public void run() {
						toLocatePage();					
					}
				});		    		
			}
			
			@Override
			public void onLocationFailed(BDLocation location, MyLocationData locData) {
				if (address_x == 0D || address_y == 0D) {
					address_x = 0D;
					address_y = 0D;	
					addressStr = "";	
				}	
		    	handler.post(new Runnable() {			
					@Override
					public void run() {
						toLocatePage();					
					}
				});	
			}
		};
		MapUtils.startLocation(mContext, listener, "bd09ll");
	}
	
	/**
	 * Opens the address picker in geo mode at the current coordinates and address, with request
	 * code 1; a result code of 2 comes back through onActivityResult.
	 */
	private void toLocatePage(){
		Intent intent = new Intent(mContext, EventCollectAdressSelectActivity.class);
		intent.putExtra("loactionOrGeo", "geo");
		intent.putExtra("event_address_x",
                address_x);
		intent.putExtra("event_address_y",
                address_y);
		intent.putExtra("state",
                tag_illegalBuilding);
		intent.putExtra("event_address",
				addressStr );
		intent.putExtra("where", "citypart");
		startActivityForResult(intent, 1);		
	}
	private static final String tag_illegalBuilding = "illegalBuilding";
	/**
	 * Linear membership test against the base-field list chosen in initView.
	 */
	private boolean isBaseInfo(String text) {
		for (int i = 0; i < mCitypart_base_list.length; i++) {
			if (mCitypart_base_list[i].equals(text)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isPlaceInfo(String text) {
		for (int i = 0; i < mCitypart_place_list.length; i++) {
			if (mCitypart_place_list[i].equals(text)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The grid field cannot be typed into; it is styled like a spinner and opens the grid dialog
	 * on click, starting from the last chosen grid or the login org grid.
	 */
	private void initEditText(){
		mEditText_grid_code.setHint("请选择");
		mEditText_grid_code.setFocusable(false);
		mEditText_grid_code.setBackgroundResource(R.drawable.spinner_background_arrow);
		mEditText_grid_code.setEnabled(false);
		mEditText_grid_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEditText_grid_code.setEnabled(false);
                AppContext mInfo = ((AppContext) getActivity().getApplication());
                String currentGrid = mInfo.getOrgGridCode();
                GridSelectDialogEx mGridDialog = new GridSelectDialogEx(
                        getActivity(), currentGrid,
                        mSelectionItem == null ? currentGrid
                                : mSelectionItem.getCode());
                mGridDialog
                        .setDialogOnClick(new EsDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(Object obj, int exist) {
                                // 0 means a grid was chosen; mGridCode changes but the object code
                                // is not regenerated here.
                                if (exist == 0) {
                                    mSelectionItem = (SelectionItem) obj;
                                    mEditText_grid_code.setText(mSelectionItem
                                            .getName());
                                    mEditText_grid_code.setError(null);
                                    mEditText_grid_code.setEnabled(true);
                                    mGridCode = mSelectionItem.getCode();
                                }
                                else if (exist == -1) {
                                    // On -1 only the field is re-enabled.
                                    mEditText_grid_code.setEnabled(true);
                                    return;
                                }
                            }
                        });
                mGridDialog.show();
			}
		});

		// Edit mode shows the loaded grid_name, while mGridCode already holds grid_code from
		// loadCitypartEntity.
		if (STATUS_EDIT == status) {
			mEditText_grid_code.setText(mData.get("grid_name"));
		}		
	}
	/**
	 * Copies every row's text into mDataMap. When the field's parameter type has an entry with
	 * that display value, its code is stored instead; otherwise the trimmed text, with empty text
	 * stored as null.
	 */
	private void getHouseTroubleStr() {
		for (String key : mAllView.keySet()) {
			View v = mAllView.get(key);
			String val = UIHelper.getViewContentEx(v, null);
			SelectionItem item = SysParamDao.getInstance().getCodeByValue(mParanTypeCodeMap.get(key), val);
			if (item != null) {
				mDataMap.put(key, item.getCode());
			} else {
				if (!StringUtils.isEmpty(val)) {
					val = val.trim();
				}
				mDataMap.put(key, StringUtils.isEmpty(val) ? null : val);
			}
		}
	}
	
	/**
	 * Stops at the first failure with a toast and returns false. Order: required fields, extension
	 * input, a chosen location (gz_x not 0), at most 36 characters in five text fields, at least
	 * one photo, and an object code of exactly 16 characters. Calling it also refreshes mDataMap
	 * for getEditTextData.
	 */
	public boolean judgeData() {
		getHouseTroubleStr();
		boolean haveNull = UIHelper.checkData(mDataMap, dataNecessary, "citypart_", mContext);
		if (haveNull) {
			return false;
		}
		
		try {
			// An exception from the extension view is shown with its own message.
			eventExtValue = mEventExtView.getExtData();
		} catch (Exception e) {
			ToastUtils.showToast(mContext,e.getMessage());
			return false;
		}
		
		if(0==gz_x){
			ToastUtils.showToast(mContext, "请在地图上选择地址");
			return false;
		}
		
		if(!StringUtils.isEmpty(mEditText_code.getText().toString())&&mEditText_code.getText().toString().length()>36){
			ToastUtils.showToast(mContext, "标识码输入内容过多");
			return false;
		}
		
		if(!StringUtils.isEmpty(mEditText_roadname.getText().toString())&&mEditText_roadname.getText().toString().length()>36){
			ToastUtils.showToast(mContext, "所在道路输入内容过多");
			return false;
		}
		
		if(!StringUtils.isEmpty(mEditText_dept_name.getText().toString())&&mEditText_dept_name.getText().toString().length()>36){
			ToastUtils.showToast(mContext, "主管部门名称输入内容过多");
			return false;
		}
		if(!StringUtils.isEmpty(mEditText_belong_name.getText().toString())&&mEditText_belong_name.getText().toString().length()>36){
			ToastUtils.showToast(mContext, "权属单位名称输入内容过多");
			return false;
		}
		if(!StringUtils.isEmpty(mEditText_maintain_name.getText().toString())&&mEditText_maintain_name.getText().toString().length()>36){
			ToastUtils.showToast(mContext, "养护单位名称输入内容过多");
			return false;
		}
		
		// The gallery list includes the add tile at index 0, so fewer than two items means no
		// photo.
		if(mGalleryRoadPictureCtl.getGirdList().size()<2){
			ToastUtils.showToast(mContext, "附件必填");
			return false;
		}
		
		// createObjCode gives 16 characters when the category code has four, 6 + 4 + 6; other
		// lengths fail here.
		if(mEditText_code.getText().toString().length() != 16){
			ToastUtils.showToast(mContext, "标识码不正确");
			return false;
		}
		
		return true;
	}

	/**
	 * Completes mDataMap with id, grid, user, coordinates and the fixed source and status, then
	 * the fixed extension fields, and returns it as JSON. It does not reread the rows;
	 * getHouseTroubleStr, called by judgeData, does that. The category and catalog codes written
	 * here replace the ones read from the spinner rows.
	 */
	public String getEditTextData() {
		mDataMap.put("id", citypartId);
		mDataMap.put("grid_code", mGridCode);
		mDataMap.put("creator", mSysUser.getId());
		mDataMap.put("userId", mSysUser.getId());
		mDataMap.put("gz_x", address_x + "");
		mDataMap.put("gz_y", address_y + "");
		mDataMap.put("source", "pda");
		mDataMap.put("status", "1");
		mDataMap.put("category_code", mCatagoryCode);
		mDataMap.put("catalog_code", mCatalogCode);
		
		// Visibility of the fixed extension section decides between its values and empty strings;
		// empty text fields are left out rather than blanked.
		if(mCitypart_add_ext_info_ll.getVisibility() == View.VISIBLE){
			if(!StringUtils.isEmpty(mEt_size.getText().toString())){
				mDataMap.put("size", mEt_size.getText().toString().trim());
			}
			if(!StringUtils.isEmpty(mEt_owner.getText().toString())){
				mDataMap.put("owner", mEt_owner.getText().toString().trim());
			}
			if(!StringUtils.isEmpty(mEt_tel.getText().toString())){
				mDataMap.put("tel", mEt_tel.getText().toString().trim());
			}if(!StringUtils.isEmpty(mEt_self_number.getText().toString())){
				mDataMap.put("serial_no", mEt_self_number.getText().toString().trim());
			}
			mDataMap.put("material", mMaterialText);
			mDataMap.put("spec", mSpecText);
		}else{
			mDataMap.put("size", "");
			mDataMap.put("spec", "");
			mDataMap.put("owner", "");
			mDataMap.put("tel", "");
			mDataMap.put("serial_no", "");
			mDataMap.put("material", "");			
		}
		
		return GSONUtils.objToJson(mDataMap);		
	}
	
	/**
	 * Returns the extension view's values for this record and category; an exception leaves the
	 * empty map.
	 */
	public Map<String,Map<String, Object>> getExtData() {
		Map<String,Map<String, Object>> extMap = new HashMap<String, Map<String,Object>>();
		try {
			extMap = mEventExtView.getExtDataList(citypartId, mExtCategoryId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return extMap;	
	}
	
	/**
	 * Fetches the record by id on a background thread. On success the first row replaces mData and
	 * supplies mGridCode; an empty result still sends message 0 with the old mData. A failed
	 * response or AppException sends message 10 with the error text.
	 */
	private void loadCitypartEntity() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取数据...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread() {
			public void run() {
				try {
					Message message = Message.obtain();
					Map<String, String> param = new HashMap<String, String>();
					param.put("id", citypartId);
					Gson gson = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm:ss").create();
					HttpBasicVo vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(param), "qryCitypartById");
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						List<Map<String, String>> mDatas = gson.fromJson(
								vo.getData(),
								new TypeToken<List<Map<String, String>>>() {
								}.getType());
						if (mDatas != null && mDatas.size() > 0) {
							mData = mDatas.get(0);
							mGridCode = mData.get("grid_code");
						}
						message.obj = mData;
						message.what = 0;
						handler.sendMessage(message);
						return;
					}

				} catch (AppException e) {
					e.printStackTrace();
				}
				handler.obtainMessage(10, "获取详情数据失败，请稍后重试").sendToTarget();

			}
		}.start();

	}
	
	/**
	 * Loads existing attachments into the gallery. Online, the server returns a map of attachment
	 * id to url, and each non-empty url becomes a web picture. Offline, local attachments for this
	 * id are decoded from disk, and files that do not decode are skipped.
	 */
	private void getAttr() {
		if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
			new ProgressLoading(mContext, false){
				private List<EventFormAttachmentVo> voList = new ArrayList<EventFormAttachmentVo>();
				@Override
				protected void working() {
					super.working();
					try {
						Map<String, String> param = new HashMap<String, String>();
						param.put("id", citypartId);
						HttpBasicVo vo = EvaluateBll.queryAtta(GSONUtils.objToJson(param), "qryCitypartAtachment");
						if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
							Gson gson = new GsonBuilder().setDateFormat(
			                        "yyyy-MM-dd HH:mm:ss").create();
							Map<String,String> ss = new HashMap<String,String>();
			                Map<String,String> mDatas = gson.fromJson(vo.getData(),
			                        new TypeToken<Map<String,String>>(){
			                        }.getType());
			                if(mDatas != null && mDatas.size()>0){
			                	for(Iterator iterator = mDatas.keySet().iterator();iterator.hasNext();){
			                		EventFormAttachmentVo volist = new EventFormAttachmentVo();
			                		volist.setId(iterator.next().toString());			                		
			                		String url = mDatas.get(volist.getId());
			                		if(!StringUtils.isEmpty(url)){
				                		// File name is the text after the last slash and type the
				                		// text after the last dot, e.g. img/2/a.jpg gives a.jpg
				                		// and jpg.
				                		String[] tempName = url.split("\\/");
				                		volist.setFile_name(tempName[tempName.length-1]);			                		
				                		String[] tempType = url.split("\\.");
				                		volist.setFile_type(tempType[tempType.length-1]);
				                		volist.setUrl(url);
				                		voList.add(volist);
			                		}			                		
			                		
			                	}			                	
		                	}
			                
							sendMessage(true);
						} 
					} catch (AppException e) {
						e.printStackTrace();
					}
				}
				@Override
				protected void workSucessed() {
					super.workSucessed();
					if(voList != null && voList.size()>0){
						for(EventFormAttachmentVo vo : voList){
							GalleryItem item = new GalleryItem();
							item.setUrlpath(NetInfo.servicedownPath
									+ vo.getUrl());
							item.setName("picture");
							item.setType(GalleryType.PICTURE_WEB);
							// Web items keep the server id, which lets showDelete address them and
							// makes uploadFile skip them.
							item.setId(vo.getId());									
							mGirdList.add(item);
							mGalleryRoadPictureCtl.notifyDataSetInvalidated();
						}
					}
					
				}
			}.show();
		} else {
			List<SbssAttachment> attchentList = SbssAttachmentDao
	                .getInstance().getSbssAttachmentByRelatedID(new String[]{citypartId});
	        for (SbssAttachment mSbssAttchent : attchentList) {
	            GalleryItem item = new GalleryItem();
	            Bitmap bitmap = BitmapFactory.decodeFile(mSbssAttchent
                        .getFile_path());
                if (bitmap != null) {
                    item.setBitmap(bitmap);
                    item.setLocalpath(mSbssAttchent.getFile_path());
                    item.setName("picture");
                    item.setType(GalleryType.PICTURE);
                    mGirdList.add(item);
                }
            }
	        mGalleryRoadPictureCtl.notifyDataSetInvalidated();
		}
	}
	
	/**
	 * Fetches all catalog rows with an empty query; success sends message 1 and failure message
	 * 10, and the handler dismisses the shared dialog either way.
	 */
	private void getBigCode() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
		}
		mProgressDialog.setMessage("正在获取参数...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
		new Thread() {
			public void run() {
				try {
					Message message = Message.obtain();
					Map<String, String> para = new HashMap<String, String>();
					HttpBasicVo vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(para),"queryBigCode");
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						mDataBigCode = gson.fromJson(vo.getData(),
								new TypeToken<List<Map<String, String>>>() {
								}.getType());
						message.what = 1;
						handler.sendMessage(message);
						return;
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
				handler.obtainMessage(10, "获取参数失败，请稍后重试").sendToTarget();
			}
		}.start();

	}
	
	/**
	 * Fetches the categories of one catalog id; success sends message 2, failure message 10.
	 */
	private void getSmallCode(final String catalog_id) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
		}
		mProgressDialog.setMessage("正在获取设施小类参数...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
		new Thread() {
			public void run() {
				try {
					Message message = Message.obtain();
					Map<String, String> para = new HashMap<String, String>();
					para.put("catalog_id", catalog_id);
					
					HttpBasicVo vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(para),"qrySmallCode");
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						mDataSmallCode = gson.fromJson(vo.getData(),
								new TypeToken<List<Map<String, String>>>() {
								}.getType());
						message.what = 2;
						handler.sendMessage(message);
						return;
					}

				} catch (AppException e) {
					e.printStackTrace();
				}
				handler.obtainMessage(10, "获取设施小类参数失败，请稍后重试").sendToTarget();
			}
		}.start();

	}
	
	/**
	 * Fetches the extension tag groups for this record and category from
	 * sbss_citypart_form_ext_data; success sends message 3, while a failed response or
	 * AppException sends message 11.
	 */
	private void getExtData(final String ext_category_id) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
		}
		mProgressDialog.setMessage("正在获取扩展信息...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();

		new Thread() {
			public void run() {
				try {
					Message message = Message.obtain();
					HttpBasicVo vo = EventBLL.getTagObjectMap(citypartId,ext_category_id,"sbss_citypart_form_ext_data");
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						mExtList = gson.fromJson(vo.getData(),
								new TypeToken<List<ExtTagGroupVo>>() {
								}.getType());
						message.what = 3;
						handler.sendMessage(message);
					} else {
						message.what = 11;
						message.obj = vo.getResponseDesc();
						handler.sendMessage(message);
					}

				} catch (AppException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(11);
				}
			}
		}.start();

	}

	/**
	 * Creates the photo gallery with the add tile at index 0, max count 5 and 3 columns. Deleting
	 * goes through the server first; opening shows all photos in PictureActivity at the tapped
	 * one.
	 */
	private void initFileView(View parentView) {
        mGirdList = new ArrayList<GalleryItem>();
        GalleryItem item = new GalleryItem();
        item.setType(GalleryType.PICTUREADD);
        item.setBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.gallery_pic_add));
        mGirdList.add(item);
        mGridView_road_picture = (GridView) parentView
                .findViewById(R.id.road_picture);
        mGalleryRoadPictureCtl = new GalleryController(this,
                mGridView_road_picture);
        mGalleryRoadPictureCtl.setGirdList(mGirdList);
        mGalleryRoadPictureCtl.setMaxCount(5);
        mGalleryRoadPictureCtl.setNumColumn(3);
        mGalleryRoadPictureCtl.startExecute();
        // 相册里面删除回调
        mGalleryRoadPictureCtl.setOnDeleteClickListener(new OnDeleteClickListener() {

            @Override
            public void onDelete(GalleryItem galleryItem) {
                showDelete(galleryItem, "");
            }
        });

        // 相册里面打开图片
        mGalleryRoadPictureCtl.setOnOnOpenClickListener(new OnOpenClickListener() {

            @Override
            public void onOpen(GalleryItem mItem) {
                List<String> mUrlList = new ArrayList<String>();
                int index = 0;                
                // The loop starts at 1 to skip the add tile, so gallery position i is viewer index
                // i-1. Items without an id (new photos) are matched by the tapped item itself.
                for (int i = 1; i < mGirdList.size(); i++) {
                    GalleryItem item = mGirdList.get(i);
                    if(item == mItem || (!StringUtils.isEmpty(mItem.getId()) && mItem.getId().equals(item.getId()))){
	                    index = i-1;
	                }
                    if (GalleryType.PICTURE_WEB.equals(item.getType())) {
                        mUrlList.add(item.getUrlpath());
                    } else {
                        mUrlList.add(item.getLocalpath());
                    }
                    
                }
                startActivity(
                        PictureActivity.getCallingIntent(mContext, mUrlList, index));
            }
        });
    }
	/**
	 * Remembers the item in mGalleryItem and asks the server to delete its attachment id, wrapped
	 * in single quotes, through delCitypartAttaById; the gallery entry is removed only after a
	 * successful reply.
	 */
	private void showDelete(GalleryItem galleryItem, String where) {
        mGalleryItem = galleryItem;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", mSysUser.getId());
        params.put("delAttaIds", "'" + galleryItem.getId() + "'");
        String para = GSONUtils.objToJson(params);
        new DeleteOldAttaAsyncTask().execute(para, "delCitypartAttaById");
    }
	/**
	 * params are the JSON body and the query name. An AppException becomes a FAIL result, so
	 * onPostExecute always has a result to check.
	 */
	public class DeleteOldAttaAsyncTask extends
            AsyncTask<String, Void, HttpBasicVo> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在删除...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo mHttpBasicVo = null;
            try {
                mHttpBasicVo = EvaluateBll.insertData(params[0], params[1],
                        mSysUser.getId());
            } catch (AppException e) {
                e.printStackTrace();
                mHttpBasicVo = new HttpBasicVo();
                mHttpBasicVo.setResponseCode(HttpBasicVo.FAIL);
                mHttpBasicVo.setResponseDesc(e.getMessage());
            }
            return mHttpBasicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                if (mGalleryItem != null) {
                    mGalleryRoadPictureCtl.deletefile(mGalleryItem);
                }
            } else {
                ToastUtils.showToast(mContext, "网络异常，请稍后重试！");
                return;
            }
        }
    }
	
	/**
	 * Uploads the photos that have no id, using mData's data as the related id; when there is
	 * nothing to upload no service is started. The parameter mData hides the field of the same
	 * name.
	 */
	public void uploadFile(HttpBasicVo mData){
		ArrayList<FileUploadVo> fileUploadInfoVoList = uploadFile(mGalleryRoadPictureCtl, "上传设施文件", "",mData.getData());
        if (fileUploadInfoVoList.size() == 0) {
            return;
        }
        Intent i = new Intent(getActivity(), FileUploadService.class);
        i.putParcelableArrayListExtra("fileInfoVo", fileUploadInfoVoList);
        getActivity().startService(i);

    }
	
	/**
	 * Builds one upload entry per gallery item that has a local path and no id; server pictures
	 * carry an id and are skipped. Each entry's id is the JSON of its target parameters with a
	 * fresh UUID, and creator names the server insert query.
	 */
	private ArrayList<FileUploadVo> uploadFile(
            GalleryController mGalleryCtl,String ContextTitle, String otherinfo,String relatedId){
        if (mGalleryCtl == null) {
            return null;
        }
        ArrayList<FileUploadVo> fileUploadInfoVoList = new ArrayList<FileUploadVo>();
        List<GalleryItem> girdlist = mGalleryCtl.getGirdList();

        for (int i = 0; i < girdlist.size(); i++) {
            ArrayList<String> filePahtList = new ArrayList<String>();          
            String path = girdlist.get(i).getLocalpath();
            if (!StringUtils.isEmpty(path) && StringUtils.isEmpty(girdlist.get(i).getId())) {// 添加的图片，没有ID是自己拍摄的
                filePahtList.add(path);
                // 新加的照片
                if (filePahtList.size() > 0) {
                    String module = "sbss_citypart_form";
                    String target_type = "citypart";
                    String relatedid = relatedId;
                    String tablename = "sbss_citypart_form";
                    String tablename_type = "sbss_citypart_form";

                    String creator = "insertSbssCitypartAtta";//后台接口中的insert
                    FileUploadVo fileUploadInfoVo = new FileUploadVo();

                    Map<String, String> fileParam = new HashMap<String, String>();
                    fileParam.put("userId", mSysUser.getId());
                    fileParam.put("id",
                            com.mellerex.uiwidget.utils.UUIDUtil.getUUID());
                    fileParam.put("module", module);
                    fileParam.put("target_type", target_type);
                    fileParam.put("relatedId", relatedid);
                    fileParam.put("tableName", tablename);
                    fileParam.put("tableNameDbCode", tablename_type);

                    fileUploadInfoVo.setId(GSONUtils.objToJson(fileParam));
                    fileUploadInfoVo.setContextTitle(ContextTitle);
                    fileUploadInfoVo.setCreator(creator);
                    fileUploadInfoVo.setTableTypeEnum(UploadTableType.COMMDBEX);
                    fileUploadInfoVo.setFilePahts(filePahtList);
                    fileUploadInfoVo.setOtherinfo(otherinfo);
                    fileUploadInfoVoList.add(fileUploadInfoVo);
                }
            }
        }
        return fileUploadInfoVoList;
    }
	
	/**
	 * Chosen catalog code, set by initAddressInfo or the big-code spinner and sent as
	 * catalog_code.
	 */
	private String mCatalogCode;
	/**
	 * Presets address, codes and coordinates from a map; empty codes are ignored. If gz_x parses
	 * but gz_y does not, address_x changes while gz_x keeps its old value, so gz_x is only updated
	 * when both parse.
	 */
	public void initAddressInfo(Map<String, String> data) {
		addressStr = data.get("address");
		if(!StringUtils.isEmpty(data.get("code"))){
			mCatagoryCode = data.get("code");
		}
		if(!StringUtils.isEmpty(data.get("bigCode"))){
			mCatalogCode = data.get("bigCode");
		}
		
		try {
			address_x = Double.parseDouble(data.get("gz_x"));
			address_y = Double.parseDouble(data.get("gz_y"));
			gz_x = address_x;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes the picked point and address from the picker result, with 0 for missing coordinates,
	 * and starts the nearest-grid lookup.
	 */
	private void setAddressInfo(Intent data) {
		address_x = data.getDoubleExtra("eventx", 0D);
		address_y = data.getDoubleExtra("eventy", 0D);
		gz_x = address_x;
		addressStr = data.getStringExtra("mEventAddress");
		mEditText_address.setText(addressStr);
		getAddressInfo();
	}
	/**
	 * Dispatches on resultCode, not requestCode; only 2, the address picker's result, is handled.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 2:
			setAddressInfo(data);
			break;

		default:
			break;
		}
	}
	/**
	 * 根据坐标获取最近的网格地址信息
	 */
	public class GridCodeTask extends AsyncTask<String, Void, HttpPageVo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog1 = new ProgressDialog(mContext);
			mProgressDialog1.setMessage("正在获取地址信息...");
			mProgressDialog1.setCancelable(false);
			mProgressDialog1.show();
		}

		@Override
		protected HttpPageVo doInBackground(String... params) {
			HttpPageVo mHttpBasicVo = null;
			try {
				Map<String, String> parmas = new HashMap<String, String>();
				parmas.put("pointX", address_x +"");
				parmas.put("pointY", address_y+"");
				// grade is the configured default grid level.
				parmas.put("grade", AppConfig.DEFAULT_GRID_LEVEL + "");
				mHttpBasicVo = EvaluateBll.getComDbByQueryParam(
						GSONUtils.objToJson(parmas),
						"qryCpNearestPoint");

			} catch (AppException e) {
				e.printStackTrace();
				
			}
			return mHttpBasicVo;
		}

		@Override
		protected void onPostExecute(HttpPageVo result) {
			mProgressDialog1.dismiss();
			// A null result from an AppException, or an error response, only closes the dialog.
			if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
				Gson gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				mAddressList = gson.fromJson(result.getData(),
						new TypeToken<List<Map<String, String>>>() {
						}.getType());
				// The first row of the reply drives setAddressInfo.
				if(mAddressList.size()>0){
					setAddressInfo();

				}			
			}
		}
	}
	private void getAddressInfo() {
		new GridCodeTask().execute();
	}
	
	/**
	 * 根据网格编码获取专有名称
	 */
	public class GridSpeCodeTask extends AsyncTask<String, Void, HttpPageVo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HttpPageVo doInBackground(String... params) {
			HttpPageVo mHttpBasicVo = null;
			try {
				Map<String, String> parmas = new HashMap<String, String>();
				// Reads mGridCode when the task runs, which setAddressInfo has just updated.
				parmas.put("gridCode", mGridCode);
				mHttpBasicVo = EvaluateBll.getComDbByQueryParam(
						GSONUtils.objToJson(parmas),
						"qrySpecNamebyGridCode");

			} catch (AppException e) {
				e.printStackTrace();
				
			}
			return mHttpBasicVo;
		}

		@Override
		protected void onPostExecute(HttpPageVo result) {
			if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
				Gson gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				// Overwrites mAddressList, which setAddressInfo has already read.
				mAddressList = gson.fromJson(result.getData(),
						new TypeToken<List<Map<String, String>>>() {
						}.getType());
				if(mAddressList.size()>0){
					mEditText_spe_grid_code.setText(mAddressList.get(0).get("specName"));
				}			
			}
		}
	}
}
