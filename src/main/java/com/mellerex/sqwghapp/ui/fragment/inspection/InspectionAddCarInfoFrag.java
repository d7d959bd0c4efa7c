/*
 * Builds the form for adding or editing one inspected vehicle. The form has six text rows, a
 * checklist of suspicious-item types read from system parameters, a grid of vehicle photos
 * (GalleryController) and a strip of suspicious-item photos with remarks (PicTakeLin).
 * onCreateView builds all views first. onActivityCreated then adds the plate lookup, creates the
 * handler and, in edit mode, starts a background load from the local DAOs; the handler then fills
 * the form on the main thread. The public methods judgeData, getEditTextData, getInspectCarAddVo
 * and uploadFile read the current form to produce the data and attachment descriptors for
 * submission. AddCarAsyncTask looks a plate up on the server and either fills the form from an
 * existing record or continues the host activity's submit.
 */
package com.mellerex.sqwghapp.ui.fragment.inspection;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.InspectPopulationBLL;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.inspection.InspectAttaDao;
import com.mellerex.sqwghapp.dao.inspection.InspectCarDao;
import com.mellerex.sqwghapp.dao.inspection.InspectRecordCarRelateDao;
import com.mellerex.sqwghapp.dao.inspection.InspectSuspiciousItemDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectAttaInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectCarAddListVo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordCarInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordCarInfoVo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectSuspiciousItemInfo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.BasePopulationVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.inspection.InspectionAddCarInfoActivity;
import com.mellerex.sqwghapp.ui.widget.InspectionTypeItem;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.PicTakeLin;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.NativeMethodUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registered as the checked-change listener of every suspicious-item row created in
 * addInspectionTypeView.
 */
public class InspectionAddCarInfoFrag extends BaseUIFragmentForV4 implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Argument key whose value onCreate reads into carId.
	 */
	private static final String ARG_PARAM_POPU_ID = "PopulationID";
	private static final String ARG_PARAM_RELATER_ID = "Related_id";
	// 附件参数
	private List<String> attaIds;
	// 相机拍照返回
	private static final int RESULT_OK = -1;
	// 状态参数
	public static final String ARG_PARAM_STATUS = "status";
	// 新增
	public static final int STATUS_ADD = 0;
	// 编辑
	public static final int STATUS_EDIT = 1;
	// 当前状态（新增/编辑）
	private int status;
	// 车辆Id
	private String carId;
	// 关联Id
	private String mRelatedId;
	// 其他信息
	private JSONObject otherInfo;
	private static final String ARG_PARAM_POPU_TYPE = "type";
	/**
	 * Rows from SysParamDao for the "item_type" code, one InspectionTypeItem per entry.
	 */
	private List<SelectionItem> mItemType_SelectionItem;
	/**
	 * Filled in the same order as the rows are added to mSuspicious_objects_item_lin, so index j
	 * in this list and getChildAt(j) are meant to be the same row in initContentData.
	 */
	private ArrayList<InspectionTypeItem> mInspection_type_item_list;
	// 盘查车辆附件
	public static final String INSPECTION_CAR_IMG = "inspection_car";
	/**
	 * Both lists are written by the loadCarEntity thread and read by initContentData only after
	 * the handler message arrives.
	 */
	private List<InspectAttaInfo> mAttaInfos;
	private List<InspectSuspiciousItemInfo> mItemInfos;

	// 照片区域 初始定义
	private FrameLayout mImage_Car_layout;

	// 可疑物品总布局定义
	private LinearLayout mSuspicious_objects_item_lin;

	// 可疑物品照片区域初始定义
	private LinearLayout mSuspicious_cars_item_lin;

	// EditText 定义块
	private EditText mEditText_license_plate, mEditText_frame_number, mEditText_engine_number, mEditText_brand_model,
            mEditText_colour, mEditText_car_type;

	// 静态定义块
	private View mInspection_add_car_info_type, mInspection_add_car_info_license_plate,
			mInspection_add_car_info_frame_number, mInspection_add_car_info_engine_number,
            mInspection_add_car_info_brand_model, mInspection_add_car_info_colour;

	// Spinner 定义块
	private Spinner mSpinner_nation;

	// 其他参数定义
	private String mBeforeNumber = "";
	/**
	 * Of these only mBeforeNumber-style state matters elsewhere; this field and the next two
	 * fields hold no values in the shown code paths.
	 */
	private List<SelectionItem> mSex_ListItem, mNation_ListItem, mID_card_type_ListItem;
	private String mHeadImagePathString = "", mID_card_type_code;
	/**
	 * Backing list of mGalleryCtl; its first entry is the add-picture placeholder created in
	 * loadfileupUi, and loaded "car_photo" attachments are appended after it.
	 */
	private List<GalleryItem> mCarAttaList = null;

	// 盘查车辆、可疑物品所拍照片的集合
	private List<GalleryItem> mGirdList = null;

	// 盘查车辆、可疑物品照片上传
	private GalleryController mGalleryCtl = null;

	// 盘查车辆、可疑物品照片相关容器
	private GridView mGridView = null;

	// 盘查车辆、可疑物品上传附件集合
	private ArrayList<FileUploadVo> attaList = new ArrayList<>();

	// 根布局
	private View mView;

	private Calendar mCalendar;
	private DatePickerDialog mDialog;

	// 加载 ProgressDialog
	private ProgressDialog mAddProgressDialog, mProgressDialog;

	/**
	 * Taken from getActivity() in onCreate and used for every dialog, toast and row view this
	 * fragment creates.
	 */
	private Context mContext;
	// 盘查车辆信息实体类
	private InspectRecordCarInfo mCarInfo;

	/**
	 * Created in onActivityCreated; loadCarEntity's worker thread posts to it, so it must exist
	 * before that thread starts.
	 */
	private Handler handler;

	private SysUser user;

	public static final int UPDATE_SUCCESS = 2;

	// 备注数组
	private ArrayList<String> mRemarks = new ArrayList<>();

	private BasePopulationVo edit_population;

	/**
	 * Suspicious-item photo strip; it is given mGirdList in initView, and initContentData adds
	 * loaded "item_photo" entries to that list.
	 */
	private PicTakeLin mPicTakeLin;

	/**
	 * System parameter code whose entries become the suspicious-item checklist.
	 */
	private static final String PARAM_ITEM_TYPE_CODE = "item_type";

	/**
	 * populationId is stored under ARG_PARAM_POPU_ID and becomes carId, and relatedId becomes
	 * mRelatedId; status should be STATUS_ADD or STATUS_EDIT.
	 */
	public static InspectionAddCarInfoFrag newInstance(int status, String populationId, String relatedId) {
		InspectionAddCarInfoFrag fragment = new InspectionAddCarInfoFrag();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_POPU_ID, populationId);
		args.putString(ARG_PARAM_RELATER_ID, relatedId);
		fragment.setArguments(args);
		return fragment;
	}

	// 常住人员信息
	private static final String ARG_PARAM_IDCARD_VO = "icCardVo";
	private static final String ID_CARD_TYPE = "id_card_type";

	/**
	 * The framework re-creates fragments through this no-argument constructor, so all inputs must
	 * travel in the arguments Bundle set by newInstance.
	 */
	public InspectionAddCarInfoFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, status stays 0 (STATUS_ADD) and both ids stay null, so no edit load
		// happens.
		if (getArguments() != null) {
			status = getArguments().getInt(ARG_PARAM_STATUS);
			carId = getArguments().getString(ARG_PARAM_POPU_ID);
			mRelatedId = getArguments().getString(ARG_PARAM_RELATER_ID);

		}
		mContext = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is kept in mView because initView and the focus listener look up child views
		// through it later.
		mView = inflater.inflate(R.layout.frag_inspection_add_car_info, container, false);

		// 取出登录用户
		user = ((AppContext) getActivity().getApplication()).getLoginInfo();
		attaIds = new ArrayList<String>();

		// Order matters: initView must find the row views before the rest run, and loadfileupUi
		// and initSpinnerContent create mGalleryCtl, mCarAttaList and mInspection_type_item_list,
		// which initContentData later uses.
		initView();
		loadfileupUi(mView);
		initNameData();
		initSpinnerContent();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 车牌号输入框失去焦点时按车牌号查询已有车辆
		mEditText_license_plate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d("onFocus", hasFocus + "");
				// Gaining focus does nothing. On losing focus, a lookup runs only when the plate
				// text differs from the last plate looked up, so moving focus in and out without
				// editing sends no request.
				if (hasFocus) {
				} else {
					if (!mBeforeNumber.equals(mEditText_license_plate.getText().toString())) {
						// Skips the lookup if the activity is already gone, since the task shows a
						// dialog on mContext.
						if (getActivity() != null && !getActivity().isDestroyed()) {
							// mBeforeNumber is updated before the request, so the same plate is
							// not queried again even if this lookup fails.
							mBeforeNumber = mEditText_license_plate.getText().toString();
							// An empty tag marks a lookup made while editing, as opposed to the
							// "t" tag sent from judgeData at save time.
							new AddCarAsyncTask().execute(mEditText_license_plate.getText().toString(), "");
						}
					}
				}
			}
		});

		// The handler is created here, before loadCarEntity starts the loading thread below.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.obj carries the car read by loadCarEntity; when no car was found, the
				// handler only closes the dialog and leaves the form empty.
				if (msg.obj != null) {
					if (mCarInfo != null) {
						// 填写内容数据
						initContentData();
					}
					// mProgressDialog is shared with AddCarAsyncTask, so this closes whichever
					// dialog was assigned to the field last.
					mProgressDialog.dismiss();
				} else {
					int mWhat = msg.what;
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
				}
			}
		};
		// 如果是编辑加载数据
		if (status == STATUS_EDIT) {
			loadCarEntity();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each row container holds its own item_content and item_name views, so those ids are looked
	 * up inside the row rather than in mView.
	 */
	private void initView() {
		// 静态定义块定义
		mInspection_add_car_info_type = mView.findViewById(R.id.inspection_add_car_info_type);

		mInspection_add_car_info_license_plate = mView.findViewById(R.id.inspection_add_car_info_license_plate);

		mInspection_add_car_info_frame_number = mView.findViewById(R.id.inspection_add_car_info_frame_number);

		mInspection_add_car_info_engine_number = mView.findViewById(R.id.inspection_add_car_info_engine_number);

		mInspection_add_car_info_brand_model = mView.findViewById(R.id.inspection_add_car_info_brand_model);

		mInspection_add_car_info_colour = mView.findViewById(R.id.inspection_add_car_info_colour);

		// 可疑物品区域初始定义
		mSuspicious_objects_item_lin = (LinearLayout) mView.findViewById(R.id.suspicious_objects_item_lin);

		// 可疑物品照片区域初始定义
		mSuspicious_cars_item_lin = (LinearLayout) mView.findViewById(R.id.suspicious_cars_item_lin);

		initEditText();

		initSpinner();

		// A fresh list is handed to PicTakeLin; initContentData appends stored item photos to this
		// same list and then refreshes the strip.
		mGirdList = new ArrayList<GalleryItem>();
		mPicTakeLin = new PicTakeLin(this, mGirdList, mContext);
		mPicTakeLin.setTitleAndColor("车内可疑物品照片", Color.WHITE);
		mSuspicious_cars_item_lin.addView(mPicTakeLin);

	}

	// 初始化所有的EditText
	private void initEditText() {
		// All six rows reuse the id item_content, so each lookup must be scoped to its own row
		// container.
		mEditText_license_plate = (EditText) mInspection_add_car_info_license_plate.findViewById(R.id.item_content);

		mEditText_frame_number = (EditText) mInspection_add_car_info_frame_number.findViewById(R.id.item_content);

		mEditText_engine_number = (EditText) mInspection_add_car_info_engine_number.findViewById(R.id.item_content);

		mEditText_brand_model = (EditText) mInspection_add_car_info_brand_model.findViewById(R.id.item_content);

		mEditText_colour = (EditText) mInspection_add_car_info_colour.findViewById(R.id.item_content);

		mEditText_car_type = (EditText) mInspection_add_car_info_type.findViewById(R.id.item_content);

	}

	private void initSpinner() {
	}

	private void initSpinnerContent() {
		// Rows appear in the order returned by getParamListWithSeqByCode; an empty or null result
		// leaves the checklist with no rows.
		mItemType_SelectionItem = SysParamDao.getInstance().getParamListWithSeqByCode(PARAM_ITEM_TYPE_CODE);
		addInspectionTypeView(mItemType_SelectionItem);
	}

	// 必填项目星号不可见
	private void setNessaryInvisible() {
		((TextView) mInspection_add_car_info_colour.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
	}

	// 添加需要添加的可疑物品
	private void addInspectionTypeView(List<SelectionItem> list) {
		// The list is rebuilt on each call, but views are only added to the layout and never
		// removed from it.
		mInspection_type_item_list = new ArrayList<InspectionTypeItem>();
		InspectionTypeItem mInspectionTypeItem = null;
		if (list != null) {
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					// Row numbers passed to the item start at 1, so the third parameter entry is
					// shown as item 3.
					mInspectionTypeItem = new InspectionTypeItem(mContext, list.get(i), i + 1);
					mInspectionTypeItem.setmListener(this);
					mInspection_type_item_list.add(mInspectionTypeItem);
					mSuspicious_objects_item_lin.addView(mInspectionTypeItem);

				}
			}
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (mInspection_type_item_list != null) {
			if (mInspection_type_item_list.size() > 0) {
				for (int i = 0; i < mInspection_type_item_list.size(); i++) {
					mInspection_type_item_list.get(i).getResult().equals("1");
				}
			}
		}
	}

	/**
	 * Sets the visible label of each row; the colour row's required mark is then hidden.
	 */
	private void initNameData() {

		setViewNameConfig(mInspection_add_car_info_type, "车辆类型");

		setViewNameConfig(mInspection_add_car_info_license_plate, "车牌号码");

		setSpinnerConfig(mInspection_add_car_info_frame_number, "车架号码");

		setViewNameConfig(mInspection_add_car_info_engine_number, "发动机号码");

		setSpinnerConfig(mInspection_add_car_info_brand_model, "车辆品牌、型号");

		setSpinnerConfig(mInspection_add_car_info_colour, "车身颜色");

		setNessaryInvisible();
	}

	private void setViewNameConfig(View mRelative, String name) {
		TextView mTextView_name = (TextView) mRelative.findViewById(R.id.item_name);
		if (name != null) {
			mTextView_name.setText(name);
		}
	}

	/**
	 * Does the same as setViewNameConfig: it sets the row's item_name text, and a null name keeps
	 * the layout's own label.
	 */
	private void setSpinnerConfig(View mRelative, String name) {
		TextView mTextView_name = (TextView) mRelative.findViewById(R.id.item_name);
		if (name != null) {
			mTextView_name.setText(name);
		}
	}

	// 判断所填的内容是否合法
	public boolean judgeData() {
		// Required fields are checked in this order: type, plate, frame number, engine number,
		// brand. Only the first empty one gets the error and focus; colour is never required.
		if (StringUtils.isEmpty(mEditText_car_type.getText().toString())) {
			mEditText_car_type.setError(getString(R.string.error_null_inspection_car_type));
			mEditText_car_type.requestFocus();
			return false;
		}

		if (StringUtils.isEmpty(mEditText_license_plate.getText().toString())) {
			mEditText_license_plate.setError(getString(R.string.error_null_inspection_car_plate_number));
			mEditText_license_plate.requestFocus();
			return false;
		}

		if (StringUtils.isEmpty(mEditText_frame_number.getText().toString())) {
			mEditText_frame_number.setError(getString(R.string.error_null_inspection_car_struts_number));
			mEditText_frame_number.requestFocus();
			return false;
		}

		if (StringUtils.isEmpty(mEditText_engine_number.getText().toString())) {
			mEditText_engine_number.setError(getString(R.string.error_null_inspection_car_enginee_number));
			mEditText_engine_number.requestFocus();
			return false;
		}

		if (StringUtils.isEmpty(mEditText_brand_model.getText().toString())) {
			mEditText_brand_model.setError(getString(R.string.error_null_inspection_car_model));
			mEditText_brand_model.requestFocus();
			return false;
		}

		// 车牌号码不能重复判定
		if (mEditText_license_plate.isFocused()) {
			if (!mBeforeNumber.equals(mEditText_license_plate.getText().toString())) {
				mBeforeNumber = mEditText_license_plate.getText().toString();
				new AddCarAsyncTask().execute(mEditText_license_plate.getText().toString(), "t");
				return false;
			}
		}

		// Without focus on the plate field, the focus listener has already handled the current
		// plate, so the form passes.
		return true;
	}

	public String getEditTextData() {
		Map<String, String> map = new HashMap<String, String>();
		// While carId is empty, each call creates a new UUID, so two calls give two different ids;
		// once setVoInfo or the arguments set carId, it is reused.
		if (StringUtils.isEmpty(carId)) {
			map.put("id", UUIDUtil.getUUID());
		} else {
			map.put("id", carId);
		}
		map.put("car_type", StringUtils.isEmpty(mEditText_car_type.getText().toString()) ? ""
				: mEditText_car_type.getText().toString());
		map.put("plate_number", StringUtils.isEmpty(mEditText_license_plate.getText().toString()) ? ""
				: mEditText_license_plate.getText().toString());
		map.put("frame_number", StringUtils.isEmpty(mEditText_frame_number.getText().toString()) ? ""
				: mEditText_frame_number.getText().toString());
		map.put("engine_number", StringUtils.isEmpty(mEditText_engine_number.getText().toString()) ? ""
				: mEditText_engine_number.getText().toString());
		map.put("car_brand", StringUtils.isEmpty(mEditText_brand_model.getText().toString()) ? ""
				: mEditText_brand_model.getText().toString());
		map.put("car_colour", StringUtils.isEmpty(mEditText_colour.getText().toString()) ? ""
				: mEditText_colour.getText().toString());

		// The map is turned into a flat JSON object whose keys are the six column names plus "id".
		return GSONUtils.objToJson(map);
	}

	// 加载盘查数据
	private void loadCarEntity() {
		// The dialog cannot be cancelled, so the user waits until the handler dismisses it.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message message = Message.obtain();
				// The car is read by carId, while the attachments and suspicious items are read by
				// mRelatedId, so both arguments must be set for a full edit load.
				mCarInfo = InspectCarDao.getInstance().getInspectRecordCarInfoByID(carId);
				mAttaInfos = InspectAttaDao.getInstance().getInspectAttaInfoList(mRelatedId);
				mItemInfos = InspectSuspiciousItemDao.getInstance()
						.getInspectSuspiciousItemInfoList(mRelatedId);

				// Only the car is sent in the message; the two lists are read through the fields
				// once the handler runs.
				message.obj = mCarInfo;
				handler.sendMessage(message);
			}
		}.start();

	}

	private void initContentData() {
		// Overwrites the six text fields with the stored car's values.
		mEditText_car_type.setText(mCarInfo.getCarType());
		mEditText_license_plate.setText(mCarInfo.getPlateNumber());
		mEditText_frame_number.setText(mCarInfo.getFrameNumber());
		mEditText_engine_number.setText(mCarInfo.getEngineeNumber());
		mEditText_brand_model.setText(mCarInfo.getBrand());
		mEditText_colour.setText(mCarInfo.getColor());
		// When stored items exist, every row is first unchecked, and then only rows whose
		// selection code equals a stored type are checked and given its remarks. Stored types with
		// no matching row are ignored, and break stops at the first matching row.
		if (mItemInfos != null && mItemInfos.size() > 0) {
			for (int j = 0; j < mInspection_type_item_list.size(); j++) {
				mInspection_type_item_list.get(j).setCheckStatus(false);
			}
			for (int i = 0; i < mItemInfos.size(); i++) {
				InspectSuspiciousItemInfo temp = mItemInfos.get(i);
				for (int j = 0; j < mInspection_type_item_list.size(); j++) {
					if (temp.getType().equals(mInspection_type_item_list.get(j).getmSelectionItem().getCode())) {
						mInspection_type_item_list.get(j).setCheckStatus(true);
						mInspection_type_item_list.get(j).setOtherInfo(temp.getRemarks());
						// The row is updated both through the list entry and through the layout
						// child at the same index.
						InspectionTypeItem mInspectionTypeItem = (InspectionTypeItem) mSuspicious_objects_item_lin.getChildAt(j);
						mInspectionTypeItem.setCheckStatus(true);
						mInspectionTypeItem.setOtherInfo(temp.getRemarks());
						break;
					}
				}

			}
		}

		if (mAttaInfos != null && mAttaInfos.size() > 0) {
			for (int i = 0; i < mAttaInfos.size(); i++) {
				InspectAttaInfo temp = mAttaInfos.get(i);
				GalleryItem mItem = new GalleryItem();
				// Attachments whose file cannot be decoded are skipped entirely.
				Bitmap bitmap = BitmapFactory.decodeFile(temp.getUrl());
				if (bitmap != null) {
					mItem.setBitmap(bitmap);
					// Only "car_photo" goes to the vehicle grid and only "item_photo" goes to the
					// photo strip; any other target type is dropped.
					if (temp.getTargetType().equals("car_photo")) {
						mItem.setLocalpath(temp.getUrl());
						// Names use the index in mAttaInfos, so skipped entries leave gaps, for
						// example picture0 then picture2.
						mItem.setName("picture" + i);
						mItem.setType(GalleryType.PICTURE);
						mCarAttaList.add(mItem);
					}
					if (temp.getTargetType().equals("item_photo")) {
						mItem.setLocalpath(temp.getUrl());
						mItem.setName("picture" + i);
						mItem.setRemark(temp.getRemarks());
						mItem.setType(GalleryType.PICTURE);
						mGirdList.add(mItem);
					}
				}

			}
			// Both views are refreshed after the loop so the appended items appear.
			mPicTakeLin.notifyDataSetInvalidated();
			mGalleryCtl.notifyDataSetInvalidated();
		}
	}

	/**
	 * Parses the string form of the SDK level; a value that is not a number gives 0.
	 */
	public static int getSDKVersionNumber() {
		int sdkVersion;
		try {
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}

	private void doPickPhotoFromGallery() {
		NativeMethodUtils.doPickPhotoFromGalleryMethod(getActivity());
	}

	/**
	 * 加载盘查车辆附件UIController
	 *
	 * @param view 根布局
	 */
	private void loadfileupUi(View view) {
		// Creates the vehicle photo grid.
		mGridView = (GridView) view.findViewById(R.id.inspect_car_attachment);
		mGalleryCtl = new GalleryController(this, mGridView, 1);

		mCarAttaList = new ArrayList<GalleryItem>();
		GalleryItem gItem2 = new GalleryItem();

		// The add-picture placeholder is the first grid item; it is built without a local path.
		gItem2.setType(GalleryType.PICTUREADD);
		gItem2.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
		mCarAttaList.add(gItem2);
		mGalleryCtl.setGirdList(mCarAttaList);
		// Limit and column count are set before startExecute so the controller starts with them.
		mGalleryCtl.setMaxCount(5);
		mGalleryCtl.setNumColumn(3);

		mGalleryCtl.startExecute();
	}

	/**
	 * 上传附件
	 *
	 * @return 车辆附件与可疑物品附件集合
	 */
	public ArrayList<FileUploadVo> uploadFile(String reltaiveId) {

		ArrayList<FileUploadVo> fileVos = new ArrayList<FileUploadVo>();

		FileUploadVo fileVo = uploadFile(mGalleryCtl, "盘查车辆附件", INSPECTION_CAR_IMG);
		if (null != fileVo) {
			fileVos.add(fileVo);
		}

		/** 上传车辆附件 再上传可疑附件 */
		attaList.addAll(fileVos);

		/** 添加可疑物品附件 */
		ArrayList<FileUploadVo> fileVo_item_photo = uploadFileEx(reltaiveId);
		// The suspicious-photo helper returns null instead of an empty list, hence the null check.
		if (null != fileVo_item_photo && fileVo_item_photo.size() > 0) {
			attaList.addAll(fileVo_item_photo);
		}

		return attaList;
	}

	/**
	 * Turns an empty result into null for uploadFile(String).
	 */
	private ArrayList<FileUploadVo> uploadFileEx(String relativeId) {
		ArrayList<FileUploadVo> fileVos = new ArrayList<FileUploadVo>();
		fileVos = uploadFileEx(mPicTakeLin, "可疑物品附件", INSPECTION_CAR_IMG);
		if (fileVos.size() == 0) {
			fileVos = null;
		}
		return fileVos;
	}

	/**
	 * 上传附件
	 *
	 * @return 车辆附件，没有照片时为null
	 */
	private FileUploadVo uploadFile(GalleryController galleryCtl, String title, String tableNemDBCode) {
		// Returns null without a controller; otherwise only grid items with a non-empty local path
		// are collected.
		if (galleryCtl == null) {
			return null;
		}
		SysUser user = ((AppContext) getActivity().getApplication()).getLoginInfo();
		ArrayList<String> filePaths = new ArrayList<String>();
		List<GalleryItem> girdLists = galleryCtl.getGirdList();
		for (int i = 0; i < girdLists.size(); i++) {
			GalleryItem girditems = girdLists.get(i);
			String localpath = girditems.getLocalpath();
			if (!StringUtils.isEmpty(localpath)) {
				filePaths.add(localpath);
			}
		}
		// All collected paths share one descriptor whose upload metadata, with targetType
		// "car_photo", is serialized as JSON into its id. With no paths, null is returned.
		if (filePaths.size() > 0) {
			FileUploadVo fileUploadVo = new FileUploadVo();
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", user.getId());
			map.put("id", "");// 空即可
			map.put("module", "base");
			map.put("relatedId", "");// 空即可
			map.put("targetType", "car_photo");
			map.put("remark", "");
			map.put("tableNameDbCode", "insertInspectionAtta");
			fileUploadVo.setId(GSONUtils.objToJson(map));
			fileUploadVo.setContextTitle(title);
			fileUploadVo.setCreator("insertInspectionAtta");
			fileUploadVo.setTableTypeEnum(UploadTableType.COMMDBEX);
			fileUploadVo.setFilePahts(filePaths);
			fileUploadVo.setOtherinfo(tableNemDBCode);
			return fileUploadVo;
		}
		return null;
	}

	/**
	 * 上传附件(针对控件PickLin)
	 *
	 * @return 每张照片一个附件
	 */
	private ArrayList<FileUploadVo> uploadFileEx(PicTakeLin picLin, String title, String tableNemDBCode) {
		// Builds one descriptor per photo so that each photo keeps its own remark.
		if (picLin == null) {
			return null;
		}
		SysUser user = ((AppContext) getActivity().getApplication()).getLoginInfo();
		List<GalleryItem> mGalleryItems = picLin.getmImgList();
		ArrayList<FileUploadVo> fileUploadVos = new ArrayList<FileUploadVo>();
		ArrayList<String> filePaths = null;
		for (int i = 0; i < mGalleryItems.size(); i++) {
			filePaths = new ArrayList<String>();
			String localpath = mGalleryItems.get(i).getLocalpath();
			String remark = mGalleryItems.get(i).getRemark();
			// Photos without a local path are skipped. For each kept photo, a remark is appended
			// to the mRemarks field, with "" when it has none, and that field grows across calls.
			if (!StringUtils.isEmpty(localpath)) {
				filePaths.add(localpath);
				if (!StringUtils.isEmpty(remark)) {
					mRemarks.add(remark);
				} else {
					mRemarks.add("");
				}
				if (filePaths.size() > 0) {
					FileUploadVo fileUploadVo = new FileUploadVo();
					Map<String, String> map = new HashMap<String, String>();
					map.put("userId", user.getId());
					map.put("id", "");// 空即可
					map.put("module", "base");
					map.put("relatedId", "");// 空即可
					map.put("targetType", "item_photo");
					// An empty remark is sent as a single space in the metadata JSON, while
					// mRemarks records "" for it.
					map.put("remark", StringUtils.isEmpty(remark) ? " " : remark);
					map.put("tableNameDbCode", "insertInspectionAttaWirhRemark");
					fileUploadVo.setId(GSONUtils.objToJson(map));
					fileUploadVo.setContextTitle(title);
					fileUploadVo.setCreator("insertInspectionAttaWirhRemark");
					fileUploadVo.setTableTypeEnum(UploadTableType.COMMDBEX);
					fileUploadVo.setFilePahts(filePaths);
					fileUploadVo.setOtherinfo(tableNemDBCode);
					fileUploadVos.add(fileUploadVo);
				}
			}
		}
		return fileUploadVos;
	}

	/**
	 * 返回车辆信息，方便提交
	 *
	 * @param id 记录Id
	 * @return 车辆信息
	 */
	public InspectCarAddListVo getInspectCarAddVo(String id) {
		InspectCarAddListVo mInspectCarAddListVo = new InspectCarAddListVo();
		mInspectCarAddListVo.setId(id);
		mInspectCarAddListVo.setPlate_number(StringUtils.isEmpty(mEditText_license_plate.getText().toString()) ? ""
				: mEditText_license_plate.getText().toString());

		mInspectCarAddListVo.setType(
				StringUtils.isEmpty(mEditText_car_type.getText().toString()) ? "" : mEditText_car_type.getText().toString());
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String objStr = "";
		for (int i = 0; i < mInspection_type_item_list.size(); i++) {
			// A row counts as checked when its result is "1"; its code goes into objStr, and a
			// type/remarks map goes into the object list.
			if ("1".equals(mInspection_type_item_list.get(i).getResult())) {
				objStr = objStr + mInspection_type_item_list.get(i).getmSelectionItem().getCode() + ",";
				Map<String, String> mMap = new HashMap<>();
				mMap.put("type", mInspection_type_item_list.get(i).getmSelectionItem().getCode());
				mMap.put("remarks", StringUtils.isEmpty(mInspection_type_item_list.get(i).getOtherInfo()) ? "" : mInspection_type_item_list.get(i).getOtherInfo());
				list.add(mMap);
			}
		}
		// The trailing comma is removed. For example, checked codes "01" and "03" give "01,03,"
		// and then "01,03"; with nothing checked, objStr stays "".
		mInspectCarAddListVo.setObjStr(StringUtils.isEmpty(objStr) ? "" : objStr.substring(0, objStr.length() - 1));
		mInspectCarAddListVo.setObject(list);
		return mInspectCarAddListVo;
	}

	/**
	 * Adopts the server record's id. If carId already held a different id, local relation rows for
	 * the old id are deleted before the switch.
	 */
	private void setVoInfo(InspectRecordCarInfoVo mInspectCarAddListVo) {
		if (StringUtils.isEmpty(carId)) {
			carId = mInspectCarAddListVo.getId();
		} else if (!carId.equals(mInspectCarAddListVo.getId())) {
			InspectRecordCarRelateDao.getInstance().delByCarId(carId);
			carId = mInspectCarAddListVo.getId();
		}
		// Only the six text fields are replaced; the checklist and photos keep what the user
		// entered.
		mEditText_car_type.setText(mInspectCarAddListVo.getCar_type());
		mEditText_license_plate.setText(mInspectCarAddListVo.getPlate_number());
		mEditText_frame_number.setText(mInspectCarAddListVo.getFrame_number());
		mEditText_engine_number.setText(mInspectCarAddListVo.getEngine_number());
		mEditText_brand_model.setText(mInspectCarAddListVo.getCar_brand());
		mEditText_colour.setText(mInspectCarAddListVo.getCar_colour());
	}

	/**
	 * params[0] is the plate to look up and params[1] is the tag: "" from the focus listener, "t"
	 * from judgeData.
	 */
	public class AddCarAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

		private String tag;

		@Override
		protected void onPreExecute() {
			// Assigns the shared mProgressDialog field, which replaces any dialog reference
			// already stored there.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在获取车辆信息...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo basic = null;
			// An AppException is turned into a FAIL_NULL response carrying the exception message,
			// so onPostExecute handles it as a failed lookup.
			try {
				tag = params[1];
				basic = InspectPopulationBLL.getCarDataByPlateNum(params[0]);
			} catch (AppException e) {
				e.printStackTrace();
				basic = new HttpBasicVo();
				basic.setResponseCode(HttpBasicVo.FAIL_NULL);
				basic.setResponseDesc(e.getMessage());
			}
			return basic;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();
			// A failed lookup (FAIL_NULL, which BaseBLL returns when the server can't be reached)
			// is reported and submits nothing. mBeforeNumber keeps the plate, so saving again goes
			// past the check (for instance while offline).
			if (result.getResponseCode() == HttpBasicVo.FAIL_NULL) {
				ToastUtils.showToast(mContext, "获取车辆信息失败");
				return;
			}
			// A failed lookup is handled above, so a response code of 1 or empty data here means
			// there is no such car.
			if (result.getResponseCode() == HttpBasicVo.FAIL || StringUtils.isEmpty(result.getData())) {
				ToastUtils.showToast(mContext, "不存在，可以新增");
				if (!StringUtils.isEmpty(tag)) {
					((InspectionAddCarInfoActivity) getActivity()).submit();
					getActivity().finish();
				}
				return;
			}
			// The response data is parsed as a map, and the found car is read from its "data"
			// entry.
			HashMap<String, InspectRecordCarInfoVo> map = (HashMap<String, InspectRecordCarInfoVo>) GSONUtils.fromJson(result.getData(),
					new TypeToken<HashMap<String, InspectRecordCarInfoVo>>() {
					}.getType());
			if (map != null && map.size() > 0) {
				// 判断是否为登记页面的检测
				if (StringUtils.isEmpty(tag)) {
					InspectRecordCarInfoVo mInspectCarAddListVo = map.get("data");
					setVoInfo(mInspectCarAddListVo);
					ToastUtils.showToast(mContext, "已存在该人员，编辑");

				} else {
					// 点击提交按钮的检测
					final InspectRecordCarInfoVo mInspectCarAddListVo = map.get("data");
					AlertDialog.Builder mAlert = new AlertDialog.Builder(mContext);
					mAlert.setMessage("当前车牌号是已有车牌号，是否返回修改（不返回直接提交可能会丢失数据）？");
					mAlert.setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							setVoInfo(mInspectCarAddListVo);
							((InspectionAddCarInfoActivity) getActivity()).submit();
							getActivity().finish();
						}
					});
					mAlert.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							setVoInfo(mInspectCarAddListVo);
						}
					});
					AlertDialog mAlertDialog = mAlert.create();
					mAlertDialog.show();
				}

			}
		}
	}

	public void setIdCardInfo(IdCardVo iCCardVo, String type) {

	}

}
