/*
 * Builds and runs the base-information form of a rental-house record. It inflates collapsible
 * sections of label/value rows, fills spinners from system-parameter lists, and shows a picture
 * grid. A host activity can load an existing record with setRentalHouseDetailVo followed by
 * setRentalDate. It checks input with judgeDate, reads every field back as string codes with
 * getRentalDate, and passes the grid pictures to an upload service with uploadFile. Picking an
 * address opens a house chooser, whose result sets houseId and asks the host activity to load that
 * house. A location client is started when the view is created and fills in the collection place
 * and coordinates.
 */
package com.mellerex.sqwghapp.ui.fragment.rentalHouse;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.declaration.RenterDeclarationVo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.RentalHouseDetailVo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.ChoiceHouseActivity;
import com.mellerex.sqwghapp.ui.activity.rentalHouse.RentalHouseAddActivity;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 租房-基本信息
 * 
 */
public class RentalHouseAddBaseInfoFrag extends BaseUIFragmentForV4 {
	/**
	 * Set to the host activity in onCreateView and used as the Context for the location client,
	 * spinners and dialogs. onActivityResult also casts it to RentalHouseAddActivity, so the
	 * fragment must be hosted by that activity. It is null until the view has been created.
	 */
	private Context mContext;
	/**
	 * Passed as the otherInfo tag of the FileUploadVo that uploadFile builds for the house
	 * pictures.
	 */
	public static final String HOUSE_IMG = "house";
	// 枚举状态添加与更新
	public static final int STATUS_ADD = 0;
	/**
	 * mStatus is compared only with STATUS_ADD, in initEditText. In add mode the logged-in user's
	 * name is written into the gatherer row. In edit mode that row is not filled by this class.
	 */
	public static final int STATUS_EDIT = 1;
	/** 更新成功 */
	public static final int UPDATE_SUCCESS = 2;
	// Fragment中的参数的 Key
	public static final String ARG_PARAM_STATUS = "mStatus";
	/**
	 * Keys for the arguments bundle. newInstance writes status and place id under them, and
	 * onCreate reads them back.
	 */
	public static final String ARG_PARAM_RENTAL_ID = "mPlaceId";
	/**
	 * Stays 0, which equals STATUS_ADD, when the fragment was created without arguments.
	 */
	private int mStatus;
	private String mRentalId;
	private SysUser user;
	/**
	 * Must be set through setRentalHouseDetailVo before setRentalDate runs, because that method
	 * dereferences it without a null check.
	 */
	private RentalHouseDetailVo rentalHouseDetailVo;
	/**
	 * Created fresh by setRentalDate from the record's attachment map. setAtta appends to it
	 * later, so it stays null until setRentalDate has run.
	 */
	private List<EventFormAttachmentVo> attList;
	private ProgressDialog mProgressDialog;
	/**
	 * Only stores the record and does not touch any view. The form changes only when setRentalDate
	 * is called afterwards.
	 */
	public void setRentalHouseDetailVo(RentalHouseDetailVo rentalHouseDetailVo) {
		this.rentalHouseDetailVo = rentalHouseDetailVo;
	}
	/**
	 * 获取实例
	 */
	public static RentalHouseAddBaseInfoFrag newInstance(int status,
			String placeId) {
		// Status and place id travel in the arguments bundle rather than in fields, so Android can
		// restore them when it recreates the fragment through the public no-argument constructor.
		RentalHouseAddBaseInfoFrag fragment = new RentalHouseAddBaseInfoFrag();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_RENTAL_ID, placeId);
		fragment.setArguments(args);
		return fragment;
	}
	/**
	 * Android recreates fragments through this no-argument constructor. Any state must therefore
	 * come from the arguments bundle, not from constructor parameters.
	 */
	public RentalHouseAddBaseInfoFrag() {
		super();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, mStatus keeps 0 (add mode) and mRentalId stays null.
		if (getArguments() != null) {
			mStatus = getArguments().getInt(ARG_PARAM_STATUS);
			mRentalId = getArguments().getString(ARG_PARAM_RENTAL_ID);
		}
		// The gallery list and the Handler are created here because onCreateView runs later.
		// loadfileupUi adds the add-picture tile to mGirdList, and the location listener posts to
		// handler. Since onCreate runs on the main thread, the Handler binds to the main looper,
		// so posted work can touch views.
		mGirdList = new ArrayList<GalleryItem>();
		handler = new Handler();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters here. mContext is set before initView because initEditText and initSpinner
		// pass it on. initView locates every row before initNameData writes the labels into those
		// rows.
		mView = inflater.inflate(R.layout.frag_rentalhouse_add_base_info,
				container, false);
		mContext = getActivity();
		initView();
		initNameData();
		setInputType();
		return mView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The address field is not focusable (set in initEditText), so a tap arrives as a click.
		// The click opens the house chooser, filtered by the application's grid code.
		mHouseAddress_EditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ChoiceHouseActivity.class);
				intent.putExtra("grid_code", ((AppContext) mContext
						.getApplicationContext()).getOrgGridCode());
				// Request code 0 is the only code onActivityResult handles. It reads houseId,
				// gridCode and houseUnitCode from the result.
				startActivityForResult(intent, 0);
			}
		});
		mEditText_safe_ipAddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!mEditText_safe_ipAddress
						.getText()
						.toString()
						.matches(
								"^((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))$")) {
					mEditText_safe_ipAddress.requestFocus();
					mEditText_safe_ipAddress.setError("请输入正确的ip地址\n例如127.0.0.1");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Created in onCreate on the main thread. MyLocationListenner posts runnableUi through it so
	 * that the gather-place text is written on the UI thread.
	 */
	private Handler handler;
	private EditText mHouseAddress_EditText;
	private List<SelectionItem> mHouseStruct_ListItem;
	private List<SelectionItem> mManageLevel_ListItem;
	private List<SelectionItem> mHouseType_ListItem;
	private List<SelectionItem> mRentalHouseType_ListItem;
	private List<SelectionItem> mManageState_ListItem;
	private List<SelectionItem> mRentalHouseState_ListItem;
	private List<SelectionItem> mHouseSource_ListItem;
	private List<SelectionItem> mSurrender_ListItem;
	private List<SelectionItem> mPropertyCardType_ListItem;
	private List<SelectionItem> mPropertyType_ListItem;
	private List<SelectionItem> mHouseUse_ListItem;
	/**
	 * Created in loadfileupUi around the attachment GridView. downFile adds downloaded pictures
	 * through it, and uploadFile reads the local paths back from its list.
	 */
	private GalleryController mGalleryCtl = null;
	/**
	 * Shared with mGalleryCtl through setGirdList. The add-picture tile is placed first, and each
	 * downloaded picture is appended after it.
	 */
	private List<GalleryItem> mGirdList;
	private GridView mGridView = null;

	/**
	 * Must run after onCreate has created mGirdList, otherwise the add call below fails. It is
	 * called once from initView; a second call would add a second add-picture tile.
	 */
	private void loadfileupUi(View view) {
		mGridView = (GridView) view
				.findViewById(R.id.frag_rentalhouse_attachment);
		mGalleryCtl = new GalleryController(this, mGridView);
		GalleryItem item = new GalleryItem();
		item.setType(GalleryType.PICTUREADD);
		item.setBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.gallery_pic_add));
		// The first item is an add-picture tile showing the built-in drawable. It is given no
		// local path, which is why uploadFile's path filter leaves it out.
		mGirdList.add(item);
		mGalleryCtl.setGirdList(mGirdList);
		// The grid is capped at 5 items shown in 3 columns. setGirdList is called before the
		// limits are set and before startExecute.
		mGalleryCtl.setMaxCount(5);
		mGalleryCtl.setNumColumn(3);
		mGalleryCtl.startExecute();
	}

	/**
	 * Finds the row containers of four collapsible sections: base info, filing and tax, safety,
	 * and property rights. initEditText and initSpinner then look up the inner widgets of those
	 * rows. Every row uses the same inner ids (item_name, item_content, item_spinner,
	 * item_singlecheck), so each lookup has to be scoped to its own row.
	 */
	private void initView() {
		/** 初始化基本信息相关的 */
		mRentalHouse_base_title = (ClickToRetractView) mView
				.findViewById(R.id.frag_rentalhouse_add_base_title);
		mRentalHouse_base = mView
				.findViewById(R.id.frag_rentalhouse_add_base);
		// Each section title is linked to the container it shows and hides through setViewGroup.
		// The title text is set in code rather than in the layout.
		mRentalHouse_base_title.setTitle("基本信息");
		mRentalHouse_base_title
				.setViewGroup((ViewGroup) mRentalHouse_base);

		mRentalHouse_base_address = mView
				.findViewById(R.id.frag_rentalhouse_add_base_address);
		mRentalHouse_base_houseStruct = mView
				.findViewById(R.id.frag_rentalhouse_add_base_housestruct);
		mRentalHouse_base_manageLevel = mView
				.findViewById(R.id.frag_rentalhouse_add_base_managelevel);
		mRentalHouse_base_houseType = mView
				.findViewById(R.id.frag_rentalhouse_add_base_housetype);
		mRentalHouse_base_type = mView
				.findViewById(R.id.frag_rentalhouse_add_base_type);
		mRentalHouse_base_isSafe = mView
				.findViewById(R.id.frag_rentalhouse_add_base_issafe);
		mRentalHouse_base_isBuySafe = mView
				.findViewById(R.id.frag_rentalhouse_add_base_isbuysafe);
		mRentalHouse_base_BuySafeDate = mView
				.findViewById(R.id.frag_rentalhouse_add_base_buysafedate);
		mRentalHouse_base_manageState = mView
				.findViewById(R.id.frag_rentalhouse_add_base_managestate);
		mRentalHouse_base_state = mView
				.findViewById(R.id.frag_rentalhouse_add_base_state);
		mRentalHouse_base_houseSource = mView
				.findViewById(R.id.frag_rentalhouse_add_base_housesource);

		mRentalHouse_base_floors = mView
				.findViewById(R.id.frag_rentalhouse_add_base_floors);
		mRentalHouse_base_surround = mView
				.findViewById(R.id.frag_rentalhouse_add_base_surround);

		/** 备案情况 */
		mRentalHouse_tax_title = (ClickToRetractView) mView
				.findViewById(R.id.frag_rentalhouse_add_tax_title);
		mRentalHouse_tax = mView
				.findViewById(R.id.frag_rentalhouse_add_tax);
		mRentalHouse_tax_title.setTitle("备案及缴税情况");
		mRentalHouse_tax_title.setViewGroup((ViewGroup) mRentalHouse_tax);

		mRentalHouse_tax_isBack = mView
				.findViewById(R.id.frag_rentalhouse_add_tax_isback);
		mRentalHouse_tax_isFlow = mView
				.findViewById(R.id.frag_rentalhouse_add_tax_isflow);
		mRentalHouse_tax_isTax = mView
				.findViewById(R.id.frag_rentalhouse_add_tax_istax);

		/** 安全防范情况 */
		mRentalHouse_safe_title = (ClickToRetractView) mView
				.findViewById(R.id.frag_rentalhouse_add_safe_title);
		mRentalHouse_safe = mView
				.findViewById(R.id.frag_rentalhouse_add_safe);
		mRentalHouse_safe_title.setTitle("安全防范情况");
		mRentalHouse_safe_title.setViewGroup((ViewGroup) mRentalHouse_safe);

		mRentalHouse_safe_isDoor = mView
				.findViewById(R.id.frag_rentalhouse_add_safe_isdoor);
		mRentalHouse_safe_isAccess = mView
				.findViewById(R.id.frag_rentalhouse_add_safe_isaccess);
		mRentalHouse_safe_isMonitor = mView
				.findViewById(R.id.frag_rentalhouse_add_safe_ismonitor);
		mRentalHouse_safe_isSafer = mView
				.findViewById(R.id.frag_rentalhouse_add_safe_issafer);
		// Despite their safe_ field names, the telephone, illegal-building, internet, IP and
		// danger rows come from the comm_ ids in the layout.
		mRentalHouse_safe_isTel = mView
				.findViewById(R.id.frag_rentalhouse_add_comm_istel);
		mRentalHouse_safe_telNum = mView
				.findViewById(R.id.frag_rentalhouse_add_comm_telnum);

		mRentalHouse_safe_isIllegal = mView
				.findViewById(R.id.frag_rentalhouse_add_comm_isillegal);
		mRentalHouse_safe_isInternet = mView
				.findViewById(R.id.frag_rentalhouse_add_comm_isinternet);
		mRentalHouse_safe_ipAddress = mView
				.findViewById(R.id.frag_rentalhouse_add_comm_ipaddress);
		mRentalHouse_safe_isDanger = mView
				.findViewById(R.id.frag_rentalhouse_add_comm_isdanger);

		/** 初始化产权的 */
		mRentalHouse_rights_title = (ClickToRetractView) mView
				.findViewById(R.id.frag_rentalhouse_add_rights_title);
		mRentalHouse_rights = mView
				.findViewById(R.id.frag_rentalhouse_add_rights);
		mRentalHouse_rights_title.setTitle("独立产权填写");
		mRentalHouse_rights_title
				.setViewGroup((ViewGroup) mRentalHouse_rights);

		mRentalHouse_rights_type = mView
				.findViewById(R.id.frag_rentalhouse_add_rights_type);
		mRentalHouse_rights_cardNum = mView
				.findViewById(R.id.frag_rentalhouse_add_rights_cardnum);
		mRentalHouse_rights_landCardNum = mView
				.findViewById(R.id.frag_rentalhouse_add_rights_landcardnum);
		mRentalHouse_rights_property = mView
				.findViewById(R.id.frag_rentalhouse_add_rights_property);
		mRentalHouse_rights_houseUse = mView
				.findViewById(R.id.frag_rentalhouse_add_rights_houseuse);
		mRentalHouse_rights_house_use = mView
				.findViewById(R.id.frag_rentalhouse_add_rights_house_use);
		mRentalHouse_rights_buildArea = mView
				.findViewById(R.id.frag_rentalhouse_add_rights_buildarea);
		mRentalHouse_rights_rentalArea = mView
				.findViewById(R.id.frag_rentalhouse_add_rights_rentalarea);
		mRentalHouse_rights_livingNum = mView
				.findViewById(R.id.frag_rentalhouse_add_rights_livingnum);
		mRentalHouse_rights_livingFloor = mView
				.findViewById(R.id.frag_rentalhouse_add_rights_livingfloor);
		mRentalHouse_rights_roomNum = mView
				.findViewById(R.id.frag_rentalhouse_add_rights_roomnum);
		mRentalHouse_rights_houseNumber = mView
				.findViewById(R.id.frag_rentalhouse_add_rights_housenumber);

		mRentalHouse_rights_gather = mView
				.findViewById(R.id.frag_rentalhouse_add_gatherer);
		mRentalHouse_rights_gatherTime = mView
				.findViewById(R.id.frag_rentalhouse_add_gather_time);
		mRentalHouse_rights_gatherPlace = mView
				.findViewById(R.id.frag_rentalhouse_add_gather_place);

		// These three calls need the row fields found above, so they must stay at the end of this
		// method. loadfileupUi also needs mView to reach the GridView.
		initEditText();
		initSpinner();
		loadfileupUi(mView);
	}
	private ClickToRetractView mRentalHouse_base_title;
	private View mRentalHouse_base;
	private View mRentalHouse_base_address;
	private View mRentalHouse_base_houseStruct;
	private View mRentalHouse_base_type;
	private View mRentalHouse_base_isSafe;
	private View mRentalHouse_base_isBuySafe;
	private View mRentalHouse_base_BuySafeDate;
	private View mRentalHouse_base_manageState;

	private View mRentalHouse_base_manageLevel;
	private View mRentalHouse_base_state;
	private View mRentalHouse_base_houseSource;
	private View mRentalHouse_base_floors;
	private View mRentalHouse_base_surround;
	private View mRentalHouse_base_houseType;
	private ClickToRetractView mRentalHouse_tax_title;
	private View mRentalHouse_tax;
	private View mRentalHouse_tax_isBack;
	private View mRentalHouse_tax_isFlow;
	private View mRentalHouse_tax_isTax;
	private ClickToRetractView mRentalHouse_safe_title;
	private View mRentalHouse_safe;
	private View mRentalHouse_safe_isDoor;
	private View mRentalHouse_safe_isAccess;
	private View mRentalHouse_safe_isMonitor;
	private View mRentalHouse_safe_isSafer;
	private View mRentalHouse_safe_isTel;
	private View mRentalHouse_safe_telNum;
	private View mRentalHouse_safe_isIllegal;
	private View mRentalHouse_safe_isInternet;
	private View mRentalHouse_safe_ipAddress;
	private View mRentalHouse_safe_isDanger;
	private ClickToRetractView mRentalHouse_rights_title;
	private View mRentalHouse_rights;
	private View mRentalHouse_rights_type;
	private View mRentalHouse_rights_cardNum;
	private View mRentalHouse_rights_landCardNum;
	private View mRentalHouse_rights_property;
	private View mRentalHouse_rights_houseUse;
	private View mRentalHouse_rights_house_use;
	private View mRentalHouse_rights_buildArea;
	private View mRentalHouse_rights_rentalArea;
	private View mRentalHouse_rights_livingNum;
	private View mRentalHouse_rights_livingFloor;
	private View mRentalHouse_rights_roomNum;
	private View mRentalHouse_rights_houseNumber;
	private View mRentalHouse_rights_gather;
	private View mRentalHouse_rights_gatherTime;
	private View mRentalHouse_rights_gatherPlace;
	/**
	 * 基本信息相关的
	 */
	// 是否安全文明出租屋
	private CheckBox mCheckBox_base_isSafe;
	// 是否购买保险
	private CheckBox mCheckBox_base_isBuySafe;

	// 时间
	private TextView mTextView_base_BuySafeDate;
	// 时间选择器.
	private ImageView mImageView_base_BuySafeDate;
	// 总层数
	private EditText mEditText_base_floors;

	/**
	 * 备案以及纳税情况
	 */
	// 是否备案
	private CheckBox mCheckBox_tax_isBack;
	// 是否录入流管系统
	private CheckBox mCheckBox_tax_isFlow;
	// 是否缴税
	private CheckBox mCheckBox_tax_isPayTax;
	/**
	 * 安全防范
	 */
	// 所在楼宇有防盗门
	private CheckBox mCheckBox_safe_isDoor;
	// 所在楼宇有门禁
	private CheckBox mCheckBox_safe_isAccess;

	// 所在楼宇有视频监控
	private CheckBox mCheckBox_safe_isMonitor;
	// 所在楼宇设有安全员
	private CheckBox mCheckBox_safe_isSafer;
	// 是否有固定电话
	private CheckBox mCheckBox_safe_isTel;
	// 固定电话号码
	private EditText mEditText_safe_telNumber;
	// 是否违章建筑
	private CheckBox mCheckBox_safe_isIllegal;
	// 是否有互联网
	private CheckBox mCheckBox_safe_isInternet;
	// 互联网IP
	private EditText mEditText_safe_ipAddress;
	// 是否危房
	private CheckBox mCheckBox_safe_isDanger;

	/**
	 * 产权信息TextView
	 */
	// 产权证号码
	private EditText mEditText_rights_propertyCardNum;
	// 土地使用权证号
	private EditText mEditText_rights_landCardNum;
	// 建筑面积
	private EditText mEditText_rights_buildArea;
	// 可出租面积
	private EditText mEditText_rights_rentalArea;
	// 可住人数
	private EditText mEditText_rights_livingNum;
	// 所在层数
	private EditText mEditText_rights_livingFloor;
	// 房间数
	private EditText mEditText_rights_roomNum;
	// 出租屋牌号
	private EditText mEditText_rights_houseCardNum;

	/**
	 * 产权信息Spinner
	 */
	// 产权证类别
	private Spinner mSpinner_PropertyCardType;
	// 产权性质
	private Spinner mSpinner_PropertyType;
	// 房屋规定用途
	private Spinner mSpinner_HouseUse;
	// 实际用途
	private Spinner mSpinner_House_Use;

	/**
	 * 其他的Spinner
	 */
	// 房屋结构
	private Spinner mSpinner_HouseStruct;
	// 房屋管理等级
	private Spinner mSpinner_ManageLevel;
	// 房屋类型
	private Spinner mSpinner_HouseType;
	// 出租屋类型
	private Spinner mSpinner_RentalHouseType;
	// 房屋管理状态
	private Spinner mSpinner_ManageState;
	// 出租屋状态
	private Spinner mSpinner_RentalHouseState;
	// 房产来源
	private Spinner mSpinner_HouseSource;
	// 所处环境
	private Spinner mSpinner_surrender;
	private DatePickerDialog mDialog;
	private Calendar mCalendar;
	private SelectionItem mSelectionItem;

	/**
	 * Gets the inner widgets from each row and sets up the address field, date picker and
	 * collection rows. It also creates and starts the location client, so every later call to
	 * mLocClient.stop in the lifecycle methods depends on this having run.
	 */
	private void initEditText() {
		mHouseAddress_EditText = (EditText) mRentalHouse_base_address
				.findViewById(R.id.item_content);
		// Turning off focus stops the keyboard from opening. The address can then only be changed
		// through the chooser opened in onActivityCreated, which keeps houseId consistent with the
		// text shown.
		mHouseAddress_EditText.setFocusable(false);
		mHouseAddress_EditText.setBackgroundColor(Color.WHITE);
		mHouseAddress_EditText.setPadding(0, 0, 10, 0);
		TextView textView = (TextView) mRentalHouse_base_address
				.findViewById(R.id.item_unit);
		textView.setVisibility(View.VISIBLE);
		// The row's unit label is reused as a drop-down arrow, so the address row looks like a
		// spinner.
		textView.setBackgroundResource(R.drawable.spinner_background_arrow);

		// All checkbox rows share the id item_singlecheck. Each CheckBox is therefore found inside
		// its own row container, not in mView.
		mCheckBox_base_isSafe = (CheckBox) mRentalHouse_base_isSafe
				.findViewById(R.id.item_singlecheck);
		mCheckBox_base_isBuySafe = (CheckBox) mRentalHouse_base_isBuySafe
				.findViewById(R.id.item_singlecheck);

		mCheckBox_tax_isBack = (CheckBox) mRentalHouse_tax_isBack
				.findViewById(R.id.item_singlecheck);
		mCheckBox_tax_isFlow = (CheckBox) mRentalHouse_tax_isFlow
				.findViewById(R.id.item_singlecheck);
		mCheckBox_tax_isPayTax = (CheckBox) mRentalHouse_tax_isTax
				.findViewById(R.id.item_singlecheck);

		mCheckBox_safe_isDoor = (CheckBox) mRentalHouse_safe_isDoor
				.findViewById(R.id.item_singlecheck);
		mCheckBox_safe_isAccess = (CheckBox) mRentalHouse_safe_isAccess
				.findViewById(R.id.item_singlecheck);
		mCheckBox_safe_isMonitor = (CheckBox) mRentalHouse_safe_isMonitor
				.findViewById(R.id.item_singlecheck);
		mCheckBox_safe_isSafer = (CheckBox) mRentalHouse_safe_isSafer
				.findViewById(R.id.item_singlecheck);
		mCheckBox_safe_isTel = (CheckBox) mRentalHouse_safe_isTel
				.findViewById(R.id.item_singlecheck);
		mCheckBox_safe_isIllegal = (CheckBox) mRentalHouse_safe_isIllegal
				.findViewById(R.id.item_singlecheck);
		mCheckBox_safe_isInternet = (CheckBox) mRentalHouse_safe_isInternet
				.findViewById(R.id.item_singlecheck);
		mCheckBox_safe_isDanger = (CheckBox) mRentalHouse_safe_isDanger
				.findViewById(R.id.item_singlecheck);

		mTextView_base_BuySafeDate = (TextView) mRentalHouse_base_BuySafeDate
				.findViewById(R.id.item_content);
		mImageView_base_BuySafeDate = (ImageView) mRentalHouse_base_BuySafeDate
				.findViewById(R.id.item_img);
		mImageView_base_BuySafeDate.setImageResource(R.drawable.ic_calendar);
		mTextView_base_BuySafeDate.setPadding(0, 0, 10, 0);
		// Only the calendar icon opens the picker. The date text itself has no click listener.
		mImageView_base_BuySafeDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(mRentalHouse_base_BuySafeDate);
			}
		});
		mEditText_base_floors = (EditText) mRentalHouse_base_floors
				.findViewById(R.id.item_content);

		mEditText_safe_telNumber = (EditText) mRentalHouse_safe_telNum
				.findViewById(R.id.item_content);

		mEditText_safe_ipAddress = (EditText) mRentalHouse_safe_ipAddress
				.findViewById(R.id.item_content);

		mEditText_rights_propertyCardNum = (EditText) mRentalHouse_rights_cardNum
				.findViewById(R.id.item_content);
		mEditText_rights_landCardNum = (EditText) mRentalHouse_rights_landCardNum
				.findViewById(R.id.item_content);
		mEditText_rights_buildArea = (EditText) mRentalHouse_rights_buildArea
				.findViewById(R.id.item_content);
		mEditText_rights_rentalArea = (EditText) mRentalHouse_rights_rentalArea
				.findViewById(R.id.item_content);
		// The living-count and room-count rows hold a number-choice widget. Their EditText sits
		// one level deeper, under item_widgetnumchoice and then num_edittext.
		mEditText_rights_livingNum = (EditText) mRentalHouse_rights_livingNum
				.findViewById(R.id.item_widgetnumchoice)
				.findViewById(R.id.num_edittext);
		mEditText_rights_livingFloor = (EditText) mRentalHouse_rights_livingFloor
				.findViewById(R.id.item_content);
		mEditText_rights_roomNum = (EditText) mRentalHouse_rights_roomNum
				.findViewById(R.id.item_widgetnumchoice).findViewById(
						R.id.num_edittext);
		mEditText_rights_houseCardNum = (EditText) mRentalHouse_rights_houseNumber
				.findViewById(R.id.item_content);
		// Only the rental-area field gets a numeric keyboard. The building-area and floor fields
		// are still parsed as doubles in judgeDate.
		mEditText_rights_rentalArea.setInputType(InputType.TYPE_CLASS_NUMBER);

		mTextView_gatherer = (TextView) mRentalHouse_rights_gather
				.findViewById(R.id.item_content);
		mTextView_gather_time = (TextView) mRentalHouse_rights_gatherTime
				.findViewById(R.id.item_content);
		mTextView_gather_place = (TextView) mRentalHouse_rights_gatherPlace
				.findViewById(R.id.item_content);
		// The login info can be null. The add-mode branch below checks for that before reading the
		// name.
		user = ((AppContext) getActivity().getApplication()).getLoginInfo();
		 // The gather time is filled with the current time in both add and edit modes. With this
		 // pattern it reads, for example, "2-digit month, 2-digit day, HH:mm:ss" after a 4-digit
		 // year, so it differs from the unpadded insurance date that showDialog writes.
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		if(mStatus==STATUS_ADD){
			if (user != null&& !StringUtils.isEmpty(user.getName())) {
				mTextView_gatherer.setText(user.getName());
			}
		
		}
		 String nowDate = sdf.format(new Date());
		 mTextView_gather_time.setText(nowDate);
		// myListener is a field initialised at construction, so it already exists when it is
		// registered here.
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);// 打开gps
		// Coordinates are requested in the bd09ll type, and these are the values later stored in
		// mCenterX and mCenterY.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 1000 ms asks for repeated fixes instead of a single one, so the gather
		// place keeps updating while the client runs. Address lookup is enabled because the
		// listener ignores fixes whose address string is empty.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	
	}

	/** 采集人 */
	private TextView mTextView_gatherer;
	/** 采集时间 */
	private TextView mTextView_gather_time;
	/** 采集位置 */
	private TextView mTextView_gather_place;

	/**
	 * Each list is loaded by a parameter code. getRentalDate maps the selected text back through
	 * getCodeByValue using the same codes, so the two sets of codes must stay in step.
	 */
	private void initSpinner() {
		mHouseStruct_ListItem = SysParamDao.getInstance()
				.getParamListWithSeqByCode("build_strut");
		mManageLevel_ListItem = SysParamDao.getInstance()
				.getParamListWithSeqByCode(
						"house_manage_level");
		mHouseType_ListItem = SysParamDao.getInstance()
				.getParamListWithSeqByCode("floor_type");
		mRentalHouseType_ListItem = SysParamDao.getInstance()
				.getParamListWithSeqByCode("rental_house_type");
		mManageState_ListItem = SysParamDao.getInstance()
				.getParamListWithSeqByCode(
						"house_manage_state");
		mRentalHouseState_ListItem = SysParamDao.getInstance()
				.getParamListWithSeqByCode("rental_status");
		mHouseSource_ListItem = SysParamDao.getInstance()
				.getParamListWithSeqByCode("house_source");
		mSurrender_ListItem = SysParamDao.getInstance()
				.getParamListWithSeqByCode("surrender");
		mPropertyCardType_ListItem = SysParamDao.getInstance()
				.getParamListWithSeqByCode(
						"property_card_type");
		mPropertyType_ListItem = SysParamDao.getInstance()
				.getParamListWithSeqByCode("property_type");
		mHouseUse_ListItem = SysParamDao.getInstance()
				.getParamListWithSeqByCode("house_use");
		
		// These spinners are found inside their row containers through the shared item_spinner id,
		// in the same way as the checkboxes.
		mSpinner_HouseStruct = (Spinner) mRentalHouse_base_houseStruct
				.findViewById(R.id.item_spinner);
		mSpinner_ManageLevel = (Spinner) mRentalHouse_base_manageLevel
				.findViewById(R.id.item_spinner);
		mSpinner_HouseType = (Spinner) mRentalHouse_base_houseType
				.findViewById(R.id.item_spinner);
		mSpinner_RentalHouseType = (Spinner) mRentalHouse_base_type
				.findViewById(R.id.item_spinner);
		mSpinner_ManageState = (Spinner) mRentalHouse_base_manageState
				.findViewById(R.id.item_spinner);
		mSpinner_RentalHouseState = (Spinner) mRentalHouse_base_state
				.findViewById(R.id.item_spinner);
		mSpinner_HouseSource = (Spinner) mRentalHouse_base_houseSource
				.findViewById(R.id.item_spinner);
		mSpinner_surrender = (Spinner) mRentalHouse_base_surround
				.findViewById(R.id.item_spinner);

		mSpinner_PropertyCardType = (Spinner) mRentalHouse_rights_type
				.findViewById(R.id.item_spinner);
		mSpinner_PropertyType = (Spinner) mRentalHouse_rights_property
				.findViewById(R.id.item_spinner);
		mSpinner_HouseUse = (Spinner) mRentalHouse_rights_houseUse
				.findViewById(R.id.item_spinner);
		mSpinner_House_Use = (Spinner) mRentalHouse_rights_house_use
				.findViewById(R.id.item_spinner);

		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_HouseStruct,
				mHouseStruct_ListItem, mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_ManageLevel,
				mManageLevel_ListItem, mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_HouseType,
				mHouseType_ListItem, mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_RentalHouseType,
				mRentalHouseType_ListItem, mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_ManageState,
				mManageState_ListItem, mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_RentalHouseState,
				mRentalHouseState_ListItem, mContext, false);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_HouseSource,
				mHouseSource_ListItem, mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_surrender,
				mSurrender_ListItem, mContext, false);

		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_PropertyCardType,
				mPropertyCardType_ListItem, mContext, false);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_PropertyType,
				mPropertyType_ListItem, mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_HouseUse,
				mHouseUse_ListItem, mContext, true);
		// The legal-use and actual-use spinners share one "house_use" list. Both are mapped back
		// in getRentalDate under that same code.
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_House_Use,
				mHouseUse_ListItem, mContext, true);

	}

	/**
	 * Writes a label into each row's item_name view through setViewNameConfig. It then hides the
	 * required-field mark on the optional rows.
	 */
	private void initNameData() {

		setViewNameConfig(mRentalHouse_base_address, "详细地址");
		setViewNameConfig(mRentalHouse_base_houseStruct, "房屋结构");
		setViewNameConfig(mRentalHouse_base_manageLevel, "房屋管理等级");
		setViewNameConfig(mRentalHouse_base_houseType, "房屋类型");
		setViewNameConfig(mRentalHouse_base_type, "出租屋类型");
		setViewNameConfig(mRentalHouse_base_isSafe, "安全文明出租屋");
		setViewNameConfig(mRentalHouse_base_isBuySafe, "购买保险");
		setViewNameConfig(mRentalHouse_base_BuySafeDate, "入保日期");
		setViewNameConfig(mRentalHouse_base_manageState, "房屋管理状况");
		setViewNameConfig(mRentalHouse_base_state, "出租屋状态");
		setViewNameConfig(mRentalHouse_base_houseSource, "房产来源");
		setViewNameConfig(mRentalHouse_base_floors, "总层数");
		setViewNameConfig(mRentalHouse_base_surround, "所处环境");

		setViewNameConfig(mRentalHouse_tax_isBack, "有备案");
		setViewNameConfig(mRentalHouse_tax_isFlow, "有录入流管系统");
		setViewNameConfig(mRentalHouse_tax_isTax, "有缴税");

		setViewNameConfig(mRentalHouse_safe_isDoor, "所在楼宇有防盗门");
		setViewNameConfig(mRentalHouse_safe_isAccess, "有门禁");
		setViewNameConfig(mRentalHouse_safe_isMonitor, "有视频监控");
		setViewNameConfig(mRentalHouse_safe_isSafer, "有设安全员");
		setViewNameConfig(mRentalHouse_safe_isTel, "是否有固定电话");
		setViewNameConfig(mRentalHouse_safe_telNum, "固定电话号码");

		setViewNameConfig(mRentalHouse_safe_isIllegal, "是否违章建筑");
		setViewNameConfig(mRentalHouse_safe_isInternet, "是否有互联网");
		setViewNameConfig(mRentalHouse_safe_ipAddress, "互联网IP");
		setViewNameConfig(mRentalHouse_safe_isDanger, "是否危房");

		setViewNameConfig(mRentalHouse_rights_type, "产权证类别");
		setViewNameConfig(mRentalHouse_rights_cardNum, "产权证号码");
		setViewNameConfig(mRentalHouse_rights_landCardNum, "土地使用权证号");
		setViewNameConfig(mRentalHouse_rights_property, "产权性质");
		setViewNameConfig(mRentalHouse_rights_houseUse, "房屋规定用途");
		setViewNameConfig(mRentalHouse_rights_house_use, "实际用途");
		setViewNameConfig(mRentalHouse_rights_buildArea, "建筑面积");
		setViewNameConfig(mRentalHouse_rights_rentalArea, "可出租面积");
		setViewNameConfig(mRentalHouse_rights_livingNum, "可住人数");
		setViewNameConfig(mRentalHouse_rights_livingFloor, "所在层数");
		setViewNameConfig(mRentalHouse_rights_roomNum, "房间数");
		setViewNameConfig(mRentalHouse_rights_houseNumber, "出租屋牌号");

		setViewNameConfig(mRentalHouse_rights_gather, "采集人");
		setViewNameConfig(mRentalHouse_rights_gatherTime, "采集时间");
		setViewNameConfig(mRentalHouse_rights_gatherPlace, "采集地点");

		// 设置无星号.
		UIHelper.setViewSignInvisible(mRentalHouse_base_isBuySafe);
		// Rows left out of this list keep their mark. judgeDate, however, enforces only the
		// address, building area, rental area and room count.
		UIHelper.setViewSignInvisible(mRentalHouse_base_BuySafeDate);
		UIHelper.setViewSignInvisible(mRentalHouse_base_state);
		UIHelper.setViewSignInvisible(mRentalHouse_base_floors);
		UIHelper.setViewSignInvisible(mRentalHouse_base_surround);

		UIHelper.setViewSignInvisible(mRentalHouse_tax_isBack);
		UIHelper.setViewSignInvisible(mRentalHouse_tax_isFlow);
		UIHelper.setViewSignInvisible(mRentalHouse_tax_isTax);

		UIHelper.setViewSignInvisible(mRentalHouse_safe_isDoor);
		UIHelper.setViewSignInvisible(mRentalHouse_safe_isAccess);
		UIHelper.setViewSignInvisible(mRentalHouse_safe_isMonitor);
		UIHelper.setViewSignInvisible(mRentalHouse_safe_isSafer);
		UIHelper.setViewSignInvisible(mRentalHouse_safe_isTel);
		UIHelper.setViewSignInvisible(mRentalHouse_safe_telNum);
		UIHelper.setViewSignInvisible(mRentalHouse_safe_isIllegal);
		UIHelper.setViewSignInvisible(mRentalHouse_safe_isInternet);
		UIHelper.setViewSignInvisible(mRentalHouse_safe_ipAddress);
		UIHelper.setViewSignInvisible(mRentalHouse_safe_isDanger);

		UIHelper.setViewSignInvisible(mRentalHouse_rights_type);
		UIHelper.setViewSignInvisible(mRentalHouse_rights_cardNum);
		UIHelper.setViewSignInvisible(mRentalHouse_rights_landCardNum);
		UIHelper.setViewSignInvisible(mRentalHouse_rights_livingNum);
		UIHelper.setViewSignInvisible(mRentalHouse_rights_livingFloor);
		UIHelper.setViewSignInvisible(mRentalHouse_rights_houseNumber);

	}
	/**
	 * houseId and gridCode come either from the chooser result in onActivityResult or from the
	 * record in setRentalDate. houseUnitCode is set only by the chooser and is used only as the
	 * address text.
	 */
	private String houseId,gridCode,houseUnitCode;
	/**
	 * Checks run in a fixed order, and the first failing field gets focus and an error message, so
	 * only one error shows at a time. The checks are: a house is chosen, building area and rental
	 * area are non-empty, the room count is neither empty nor exactly "0", and the numeric fields
	 * parse as doubles.
	 */
	public boolean judgeDate() {
		if (StringUtils.isEmpty(houseId)) {
			mHouseAddress_EditText.requestFocus();
			mHouseAddress_EditText.setError("请选择详细地址");
			return false;
		}
		if (StringUtils.isEmpty(mEditText_rights_buildArea.getText()
				.toString())) {
			mEditText_rights_buildArea.requestFocus();
			mEditText_rights_buildArea.setError("请输入建筑面积");
			return false;
		}
		if (StringUtils.isEmpty(mEditText_rights_rentalArea.getText()
				.toString())) {
			mEditText_rights_rentalArea.requestFocus();
			mEditText_rights_rentalArea.setError("请输入出租面积");
			return false;
		}
		// Only the exact text "0" is rejected. "00" passes this check, and the parse check below
		// turns it into 0.0 without error.
		if (StringUtils.isEmpty(mEditText_rights_roomNum.getText().toString())
				|| mEditText_rights_roomNum.getText().toString().equals("0")) {
			mEditText_rights_roomNum.requestFocus();
			mEditText_rights_roomNum.setError("输入房间数");
			return false;
		}
		// The Double result is thrown away, so only whether the parse succeeds matters. The floor
		// is optional: empty text skips the parse, but text such as "3F" fails and is reported.
		try {
			if (!StringUtils.isEmpty(mEditText_rights_livingFloor.getText().toString())) {
				Double.valueOf(Double
						.parseDouble(mEditText_rights_livingFloor
								.getText().toString()));
			}
		} catch (Exception e) {
			mEditText_rights_livingFloor.setError("所在层数不能为非数字");
			mEditText_rights_livingFloor.requestFocus();
			return false;
		}
		// Building area, rental area and room count are already known to be non-empty, so they are
		// parsed unconditionally. Text such as "1e2" still counts as numeric.
		try {
			Double.valueOf(Double.parseDouble(mEditText_rights_buildArea.getText().toString()));
		} catch (Exception e) {
			mEditText_rights_buildArea.setError("建筑面积不能为非数字");
			mEditText_rights_buildArea.requestFocus();
			return false;
		}
		try {
			Double.valueOf(Double.parseDouble(mEditText_rights_rentalArea.getText().toString()));
		} catch (Exception e) {
			mEditText_rights_rentalArea.setError("出租面积不能为非数字");
			mEditText_rights_rentalArea.requestFocus();
			return false;
		}
		try {
			Double.valueOf(Double.parseDouble(mEditText_rights_roomNum.getText().toString()));
		} catch (Exception e) {
			mEditText_rights_roomNum.setError("房间数不能为非数字");
			mEditText_rights_roomNum.requestFocus();
			return false;
		}

		return true;
	}
	/**
	 * Maps a tenant declaration's status code onto the rental-state spinner. "0" selects
	 * normal_rental and "1" selects cancel_rental. An empty code or any other value leaves the
	 * spinner as it is.
	 */
	public void setRentalDate(RenterDeclarationVo renderVo){
		if(!StringUtils.isEmpty(renderVo.getRentStatusCode())){
			if(renderVo.getRentStatusCode().equals("0")){
				UIHelper.setSpinnerSelectionByCode(mSpinner_RentalHouseState, mRentalHouseState_ListItem, "normal_rental");

			}else if(renderVo.getRentStatusCode().equals("1")){//结束,解除租约
				UIHelper.setSpinnerSelectionByCode(mSpinner_RentalHouseState, mRentalHouseState_ListItem, "cancel_rental");

			}
		}
		
	}
	/**
	 * Copies every field of rentalHouseDetailVo into the form, rebuilds attList from its
	 * attachment map, and starts downloading those pictures. Views must already exist, so this
	 * must run after onCreateView. houseUnitCode is not set here; the address row shows the
	 * record's address instead.
	 */
	public void setRentalDate() {
		houseId = rentalHouseDetailVo.getHouseId();
		 gridCode = rentalHouseDetailVo.getGridCode();
		UIHelper.setViewContent(mRentalHouse_base_address, rentalHouseDetailVo.getAddress());
		
		// Blank codes are skipped, so the spinner or checkbox keeps its current state. A checkbox
		// is ticked only when the stored flag is exactly "1".
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getBuildStrut()))
		UIHelper.setSpinnerSelectionByCode(mSpinner_HouseStruct, mHouseStruct_ListItem, rentalHouseDetailVo.getBuildStrut());
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getHouseManageLevel()))
		UIHelper.setSpinnerSelectionByCode(mSpinner_ManageLevel, mManageLevel_ListItem, rentalHouseDetailVo.getHouseManageLevel());
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getFloorType()))
		UIHelper.setSpinnerSelectionByCode(mSpinner_HouseType, mHouseType_ListItem, rentalHouseDetailVo.getFloorType());
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getRentalType()))
		UIHelper.setSpinnerSelectionByCode(mSpinner_RentalHouseType, mRentalHouseType_ListItem, rentalHouseDetailVo.getRentalType());
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getIsSafeCivility()))
		mCheckBox_base_isSafe.setChecked(rentalHouseDetailVo.getIsSafeCivility().equals("1"));
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getIsBuyInsurance()))
		mCheckBox_base_isBuySafe.setChecked(rentalHouseDetailVo.getIsBuyInsurance().equals("1"));
		// Text rows are filled through setViewContent without an emptiness check, unlike the
		// spinner and checkbox fields.
		UIHelper.setViewContent(mRentalHouse_base_BuySafeDate, rentalHouseDetailVo.getBuyInsuranceDate());
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getHouseManageState()))
		UIHelper.setSpinnerSelectionByCode(mSpinner_ManageState, mManageState_ListItem, rentalHouseDetailVo.getHouseManageState());
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getRentalStatus()))
		UIHelper.setSpinnerSelectionByCode(mSpinner_RentalHouseState, mRentalHouseState_ListItem, rentalHouseDetailVo.getRentalStatus());
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getHouseSource()))
		UIHelper.setSpinnerSelectionByCode(mSpinner_HouseSource, mHouseSource_ListItem, rentalHouseDetailVo.getHouseSource());
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getSurrender()))
		UIHelper.setSpinnerSelectionByCode(mSpinner_surrender, mSurrender_ListItem, rentalHouseDetailVo.getSurrender());
		UIHelper.setViewContent(mRentalHouse_base_floors, rentalHouseDetailVo.getBuildingFloor());

		// The filing checkbox is filled from getIsCase.
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getIsCase()))
		mCheckBox_tax_isBack.setChecked(rentalHouseDetailVo.getIsCase().equals("1"));
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getIsFlowSystem()))
		mCheckBox_tax_isFlow.setChecked(rentalHouseDetailVo.getIsFlowSystem().equals("1"));
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getIsPayTax()))
		mCheckBox_tax_isPayTax.setChecked(rentalHouseDetailVo.getIsPayTax().equals("1"));

		if(!StringUtils.isEmpty(rentalHouseDetailVo.getIsDoor()))
		mCheckBox_safe_isDoor.setChecked(rentalHouseDetailVo.getIsDoor().equals("1"));
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getIsAccess()))
		mCheckBox_safe_isAccess.setChecked(rentalHouseDetailVo.getIsAccess().equals("1"));
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getIsMonitor()))
		mCheckBox_safe_isMonitor.setChecked(rentalHouseDetailVo.getIsMonitor().equals("1"));
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getIsSafety()))
		mCheckBox_safe_isSafer.setChecked(rentalHouseDetailVo.getIsSafety().equals("1"));
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getIsHaveTel()))
		mCheckBox_safe_isTel.setChecked(rentalHouseDetailVo.getIsHaveTel().equals("1"));
		UIHelper.setViewContent(mRentalHouse_safe_telNum, rentalHouseDetailVo.getTel());
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getIsIllegalBuild()))
		mCheckBox_safe_isIllegal.setChecked(rentalHouseDetailVo.getIsIllegalBuild().equals("1"));
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getIsHaveInternet()))
		mCheckBox_safe_isInternet.setChecked(rentalHouseDetailVo.getIsHaveInternet().equals("1"));
		UIHelper.setViewContent(mRentalHouse_safe_ipAddress, rentalHouseDetailVo.getIpAddress());
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getIsDanger()))
		mCheckBox_safe_isDanger.setChecked(rentalHouseDetailVo.getIsDanger().equals("1"));
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getPropertyCardType()))
		UIHelper.setSpinnerSelectionByCode(mSpinner_PropertyCardType, mPropertyCardType_ListItem, rentalHouseDetailVo.getPropertyCardType());
		UIHelper.setViewContent(mRentalHouse_rights_cardNum, rentalHouseDetailVo.getPropertyCardNumber());
		UIHelper.setViewContent(mRentalHouse_rights_landCardNum, rentalHouseDetailVo.getLandNumber());
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getPropertyType()))
			UIHelper.setSpinnerSelectionByCode(mSpinner_PropertyType, mPropertyType_ListItem, rentalHouseDetailVo.getPropertyType());
		
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getHouseLegalUse()))
		UIHelper.setSpinnerSelectionByCode(mSpinner_HouseUse, mHouseUse_ListItem, rentalHouseDetailVo.getHouseLegalUse());
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getHouseUse()))
		UIHelper.setSpinnerSelectionByCode(mSpinner_House_Use, mHouseUse_ListItem, rentalHouseDetailVo.getHouseUse());
		
		UIHelper.setViewContent(mRentalHouse_rights_buildArea, rentalHouseDetailVo.getHouseArea());
		UIHelper.setViewContent(mRentalHouse_rights_rentalArea, rentalHouseDetailVo.getRentArea());
		// Counts may arrive in decimal form, so they go through Double and are cut to an int. For
		// example, "3.0" becomes "3" and "3.7" also becomes "3".
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getMaxNumber()))
			mEditText_rights_livingNum.setText("" + Double.valueOf(rentalHouseDetailVo.getMaxNumber()).intValue());
		UIHelper.setViewContent(mRentalHouse_rights_livingFloor, rentalHouseDetailVo.getHouseFloor());
		if(!StringUtils.isEmpty(rentalHouseDetailVo.getRentalNum()))
		mEditText_rights_roomNum.setText("" + Double.valueOf(rentalHouseDetailVo.getRentalNum()).intValue());
		UIHelper.setViewContent(mRentalHouse_rights_houseNumber,
				rentalHouseDetailVo.getRentalHouseNumber());
		
		
		// Each map entry becomes one attachment. The key is used as the id and the value as the
		// download URL.
		Map<String, String> atta = rentalHouseDetailVo.getAtta();
		attList = new ArrayList<EventFormAttachmentVo>();
		if(atta!=null&&atta.size()>0){
			for(String key:atta.keySet()){
				EventFormAttachmentVo eventFormAttachmentVo = new EventFormAttachmentVo();
				eventFormAttachmentVo.setId(key);
				eventFormAttachmentVo.setUrl(atta.get(key));
				// The file name is the text after the last "/" in the URL. "img/a/p.png" gives
				// "p.png", and a URL with no "/" gives lastIndexOf -1 plus 1, which is 0, so the
				// whole string is used.
				eventFormAttachmentVo.setFile_name(atta.get(key).substring(atta.get(key).lastIndexOf("/")+1, atta.get(key).length()));
				// Every attachment is recorded as a png whatever its extension.
				eventFormAttachmentVo.setFile_type("png");
				attList.add(eventFormAttachmentVo);
			}
			
		}
		// Downloads start only after the whole list has been built, one download per attachment.
		setAttaLs();
	}
	/**
	 * Appends further attachments to the existing attList and downloads each one as it is added,
	 * not the whole list. attList is created in setRentalDate, so that method must have run before
	 * this one.
	 */
	public void setAtta(Map<String,String> atta){

		if(atta!=null&&atta.size()>0){
			for(String key:atta.keySet()){
				EventFormAttachmentVo eventFormAttachmentVo = new EventFormAttachmentVo();
				eventFormAttachmentVo.setId(key);
				eventFormAttachmentVo.setUrl(atta.get(key));
				eventFormAttachmentVo.setFile_name(atta.get(key).substring(atta.get(key).lastIndexOf("/")+1, atta.get(key).length()));
				eventFormAttachmentVo.setFile_type("png");
				attList.add(eventFormAttachmentVo);
				this.downFile(eventFormAttachmentVo.getUrl(), eventFormAttachmentVo.getFile_name(),null,mGirdList, mGalleryCtl);
			}
			
		}
	}
	/**
	 * Starts one downFile per attachment in attList. Each one adds its picture to the shared grid
	 * list when it finishes, so pictures can appear in any order.
	 */
	private void setAttaLs(){

		if(attList!=null&&attList.size()>0){
			for(EventFormAttachmentVo att :attList){
				this.downFile(att.getUrl(), att.getFile_name(),null,mGirdList, mGalleryCtl);
			}
		}
	}

	/**
	 * Downloads one file into local storage, then decodes it and appends it to itemList as a
	 * picture, refreshing the controller in either case. The local path is folderPath plus
	 * fileName, so it relies on http_getFile saving the file under the last URL segment.
	 */
	private void downFile(final String url,final String fileName,final String extra,final List<GalleryItem> itemList,final GalleryController controller){
		ProgressLoading pl = new ProgressLoading(mContext, true) {
			// Copy of the file name that workSucessed uses to build the local path.
			private String respone = fileName;
			private String folderPath="";
			boolean success_file=false;
		@Override
		protected void working() {
			try {
				// When external storage is not mounted, folderPath stays "". In that case the file
				// is read from and written relative to the working directory rather than the
				// "mellerex" folder.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					folderPath = Environment.getExternalStorageDirectory()
							+ File.separator + "mellerex" + File.separator;
				}
				// mkdirs creates the folder, and any missing parents, before the download writes
				// into it.
				File file = new File(folderPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				// The server download path is prefixed to the relative URL. The boolean result is
				// kept in success_file, but success is reported here whenever no AppException was
				// thrown.
				success_file = ApiClient.http_getFile(NetInfo.servicedownPath + url,
						folderPath);
				sendMessage(true);
			} catch (AppException e) {
				setMessage("文件不存在");
				sendMessage(false);
			}

		}
		@Override
		protected void workSucessed() {
				// A file that is absent or cannot be decoded gives a null bitmap, so nothing is
				// added. The grid is still refreshed. Each added picture records its local path,
				// which later lets uploadFile include it.
				GalleryItem itemPic = new GalleryItem();
				Bitmap bitmap = BitmapFactory.decodeFile(folderPath + respone);
				if (bitmap != null) {
					itemPic.setBitmap(bitmap);
					itemPic.setLocalpath(folderPath + respone);
					itemPic.setName("picture");
					itemPic.setType(GalleryType.PICTURE);
					itemList.add(itemPic);
				}
				controller.notifyDataSetInvalidated();
		}
		
			// On failure the grid is still refreshed, so earlier items stay shown.
			@Override
			protected void workFailued() {
				super.workFailued();
				controller.notifyDataSetInvalidated();

			}
		};
		// The download does nothing until show is called.
		pl.show();
	}
	/**
	 * Collects the form into string key/value pairs. Checkboxes become "1" or "0", empty text
	 * fields become "", and each spinner's displayed text is mapped back to its parameter code,
	 * with "" when no code is found. Building and rental area are copied as entered, so judgeDate
	 * should run first to make sure they hold numbers.
	 */
	public Map<String,String> getRentalDate(){
		Map<String,String> map = new HashMap<String, String>();
		map.put("houseId", houseId);
		map.put("gridCode", gridCode);
		map.put("houseNameLabel", gridCode);

		map.put("isSafeCivility", mCheckBox_base_isSafe.isChecked()?"1":"0");
		map.put("isBuyInsurance", mCheckBox_base_isBuySafe.isChecked()?"1":"0");
		// Optional text fields are always present in the map, either with their text or with "".
		if(!StringUtils.isEmpty(mTextView_base_BuySafeDate.getText().toString()))
		map.put("buyInsuranceDate", mTextView_base_BuySafeDate.getText().toString());
		else
			map.put("buyInsuranceDate", "");

		if(!StringUtils.isEmpty(mEditText_base_floors.getText().toString()))
		map.put("buildingFloor", mEditText_base_floors.getText().toString());
		else
			map.put("buildingFloor", "");
		if(!StringUtils.isEmpty(mEditText_rights_propertyCardNum.getText().toString()))
		map.put("propertyCardNumber", mEditText_rights_propertyCardNum.getText().toString());
		else
			map.put("propertyCardNumber", "");
		
		if(!StringUtils.isEmpty(mEditText_rights_landCardNum.getText().toString()))
		map.put("landNumber", mEditText_rights_landCardNum.getText().toString());
		else
			map.put("landNumber", "");
		
		map.put("houseArea", mEditText_rights_buildArea.getText().toString());
		map.put("rentArea", mEditText_rights_rentalArea.getText().toString());
		if(!StringUtils.isEmpty(mEditText_rights_livingNum.getText().toString()))
		map.put("maxNumber", mEditText_rights_livingNum.getText().toString());
		else
			map.put("maxNumber", "");
		if(!StringUtils.isEmpty(mEditText_rights_livingFloor.getText().toString()))
		map.put("houseFloor", mEditText_rights_livingFloor.getText().toString());
		else
			map.put("houseFloor", "");
		if(!StringUtils.isEmpty(mEditText_rights_roomNum.getText().toString()))
		map.put("rentalNum", mEditText_rights_roomNum.getText().toString());
		else
			map.put("rentalNum", "");
		if(!StringUtils.isEmpty(mEditText_rights_houseCardNum.getText().toString()))
			map.put("rentalHouseNumber", mEditText_rights_houseCardNum.getText().toString());
			else
				map.put("rentalHouseNumber", "");
		
		if(!StringUtils.isEmpty(mEditText_safe_telNumber.getText().toString()))
		map.put("tel", mEditText_safe_telNumber.getText().toString());
		else
			map.put("tel", "");
		if(!StringUtils.isEmpty(mEditText_safe_ipAddress.getText().toString()))
		map.put("ipAddress", mEditText_safe_ipAddress.getText().toString());
		else
			map.put("ipAddress", "");



		map.put("isCase", mCheckBox_tax_isBack.isChecked()?"1":"0");
		map.put("isFlowSystem", mCheckBox_tax_isFlow.isChecked()?"1":"0");
		map.put("isPayTax", mCheckBox_tax_isPayTax.isChecked()?"1":"0");


		map.put("isAccess", mCheckBox_safe_isAccess.isChecked()?"1":"0");
		map.put("isDoor", mCheckBox_safe_isDoor.isChecked()?"1":"0");
		map.put("isMonitor", mCheckBox_safe_isMonitor.isChecked()?"1":"0");
		map.put("isSafety", mCheckBox_safe_isSafer.isChecked()?"1":"0");
		map.put("isHaveTel", mCheckBox_safe_isTel.isChecked()?"1":"0");
		map.put("isIllegalBuild", mCheckBox_safe_isIllegal.isChecked()?"1":"0");
		map.put("isHaveInternet", mCheckBox_safe_isInternet.isChecked()?"1":"0");
		map.put("isDanger", mCheckBox_safe_isDanger.isChecked()?"1":"0");

		// getCodeByValue looks up the code by the displayed label within the same parameter code
		// used in initSpinner. If two entries shared a label, this lookup could not tell them
		// apart.
		SelectionItem structs = SysParamDao.getInstance().getCodeByValue("build_strut", mSpinner_HouseStruct.getSelectedItem().toString());
		if (structs != null)
			map.put("buildStrut", structs.getCode());
			else
				map.put("buildStrut", "");
		SelectionItem levels = SysParamDao.getInstance().getCodeByValue("house_manage_level", mSpinner_ManageLevel.getSelectedItem().toString());
		if (levels != null)
			map.put("houseManageLevel", levels.getCode());
			else
				map.put("houseManageLevel", "");
		SelectionItem fTypes = SysParamDao.getInstance().getCodeByValue("floor_type", mSpinner_HouseType.getSelectedItem().toString());
		if (fTypes != null)
			map.put("floorType", fTypes.getCode());
			else
				map.put("floorType", "");
		SelectionItem rTypes = SysParamDao.getInstance().getCodeByValue("rental_house_type", mSpinner_RentalHouseType.getSelectedItem().toString());
		if (rTypes != null)
			map.put("rentalType", rTypes.getCode());
			else
				map.put("rentalType", "");
		
		SelectionItem mTypes = SysParamDao.getInstance().getCodeByValue("house_manage_state", mSpinner_ManageState.getSelectedItem().toString());
		if (mTypes != null)
			map.put("houseManageState", mTypes.getCode());
			else
				map.put("houseManageState", "");
		
		
		SelectionItem rsTypes = SysParamDao.getInstance().getCodeByValue("rental_status", mSpinner_RentalHouseState.getSelectedItem().toString());
		if (rsTypes != null)
			map.put("rentalStatus", rsTypes.getCode());
			else
				map.put("rentalStatus", "");
		SelectionItem houseSources = SysParamDao.getInstance().getCodeByValue("house_source", mSpinner_HouseSource.getSelectedItem().toString());
		if (houseSources != null)
			map.put("houseSource", houseSources.getCode());
			else
				map.put("houseSource", "");
		SelectionItem surrenders = SysParamDao.getInstance().getCodeByValue("surrender", mSpinner_surrender.getSelectedItem().toString());
		if (surrenders != null)
			map.put("surrender", surrenders.getCode());
			else
				map.put("surrender", "");
		
		SelectionItem cardTypes = SysParamDao.getInstance().getCodeByValue("property_card_type", mSpinner_PropertyCardType.getSelectedItem().toString());
		if (cardTypes != null)
			map.put("propertyCardType", cardTypes.getCode());
			else
				map.put("propertyCardType", "");
		SelectionItem propertys = SysParamDao.getInstance().getCodeByValue("property_type", mSpinner_PropertyType.getSelectedItem().toString());
		if (propertys != null)
			map.put("propertyType", propertys.getCode());
			else
				map.put("propertyType", "");
		SelectionItem houseUse = SysParamDao.getInstance().getCodeByValue("house_use", mSpinner_HouseUse.getSelectedItem().toString());
		if (houseUse != null)
			map.put("houseLegalUse", houseUse.getCode());
			else
				map.put("houseLegalUse", "");
		SelectionItem houseRealUse = SysParamDao.getInstance().getCodeByValue("house_use", mSpinner_House_Use.getSelectedItem().toString());
		if (houseRealUse != null)
			map.put("houseUse", houseRealUse.getCode());
			else
				map.put("houseUse", "");
		// userId is sent only when the gatherer row shows a name, and it comes from the login info
		// read in initEditText. In edit mode this class never fills that row, so userId is ""
		// unless the row was filled elsewhere.
		if (!StringUtils.isEmpty(mTextView_gatherer.getText().toString())) {
			map.put("userId", user.getId());
		}
		else
			map.put("userId", "");
			
		// Unlike the other fields, registerTime is left out of the map entirely when the text is
		// empty, instead of being sent as "".
		if (!StringUtils.isEmpty(mTextView_gather_time.getText().toString())) {
			map.put("registerTime", mTextView_gather_time.getText().toString());
		
		}
		
		// Coordinates are sent only when a place has been shown. centerX carries the longitude and
		// centerY the latitude from the last fix that had an address.
		if (!StringUtils.isEmpty(mTextView_gather_place.getText().toString())) {
			map.put("registerPlace", mTextView_gather_place.getText().toString());
			map.put("centerX", mCenterX+"");
			map.put("centerY", mCenterY+"");
		
		}else{
			map.put("centerX", "");
			map.put("centerY", "");
		}
		
		return map;
	}

	/**
	 * 设置View的名称(使用item_name的控件)
	 */
	private void setViewNameConfig(View view, String name) {
		// Looks up item_name inside the given row. An empty name leaves the label from the layout
		// unchanged.
		TextView textView_Name = (TextView) view.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(name)) {
			textView_Name.setText(name);
		}
	}

	/**
	 * 设置View的名称(使用item_singlecheck的控件)
	 */
	private void setSinglecheckNameConfig(View view, String name) {
		// Same lookup and rule as setViewNameConfig, also using item_name.
		TextView textView_Name = (TextView) view.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(name)) {
			textView_Name.setText(name);
		}
	}

	/**
	 * 设置View的名称(使用Spinner的控件)
	 */
	private void setSpinnerNameConfig(View view, String name) {
		// Same lookup and rule as setViewNameConfig, also using item_name.
		TextView textView_Name = (TextView) view.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(name)) {
			textView_Name.setText(name);
		}
	}
	
	

	/**
	 * Results are handled only when they return RESULT_OK with request code 0. A cancelled chooser
	 * leaves houseId and the address text unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 0:
				houseId=data.getExtras().getString("houseId");
				gridCode = data.getExtras().getString("gridCode");
				houseUnitCode = data.getExtras().getString("houseUnitCode");
				// The field shows the house unit code, not a full address. The host activity is
				// then asked to load the rental record for the chosen house, which may push new
				// data back into this form.
				mHouseAddress_EditText.setText(houseUnitCode);
				((RentalHouseAddActivity)mContext).loadRental(houseId);
				break;
			}

		}
	}


	  /**
	   * Opens a date picker that starts on today's date. The picked date is written only when the
	   * given row is the insurance-date row, which is the only row that calls this method.
	   */
	  private void showDialog(final View v) {
	        mDialog = null;
	        mCalendar = Calendar.getInstance();
	        mDialog = new DatePickerDialog(mContext,
	                new DatePickerDialog.OnDateSetListener() {
	                    public void onDateSet(DatePicker dp, int year, int month,
	                                          int dayOfMonth) {
	                        if (v == mRentalHouse_base_BuySafeDate) {
								
	                        	// Android's month is 0-based, so 1 is added. Neither month nor day
	                        	// is padded, so the third month's fifth day is written as
	                        	// year-3-5.
	                        	UIHelper.setViewContent(mRentalHouse_base_BuySafeDate, year + "-"
	                                    + (month + 1) + "-" + dayOfMonth);
	                         
	                            
	                        }
	                    }
	                }, mCalendar.get(Calendar.YEAR), mCalendar
	                .get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
	        // The dialog is created again on every call, so a fresh picker always starts from the
	        // current date.
	        mDialog.setTitle("设置年份");
	        mDialog.show();

	    }
	  /**
		 * 出租屋上传文件Service
		 */
		public void uploadFile(String houseId) {
		// An empty argument falls back to the houseId field. If both are empty, nothing is
		// uploaded.
		if(StringUtils.isEmpty(houseId)){
			if(StringUtils.isEmpty(this.houseId))
			return;
			else
				houseId=this.houseId;
			
		}
		ArrayList<FileUploadVo> listArray = new ArrayList<FileUploadVo>();
		// 上传图片
		FileUploadVo uploadVo = uploadFile(mGalleryCtl, "上传房屋图片", HOUSE_IMG,houseId);
		// A null result means the grid holds no local files, so the check below returns without
		// starting the service.
		if (uploadVo != null)
			listArray.add(uploadVo);
		// 开启上传文件的Service
		if (listArray.size() == 0) {
			return;
		}
		// The upload list goes to FileUploadService as a parcelable array extra under
		// "fileInfoVo". The upload itself runs in that service, not in this fragment.
		Intent intent = new Intent(getActivity(), FileUploadService.class);
		intent.putParcelableArrayListExtra("fileInfoVo", listArray);
		getActivity().startService(intent);
	}

	/**
	 * 获得FileUploadVo对象
	 */
	private FileUploadVo uploadFile(GalleryController controller, String conTitle,
			String otherInfo,String id) {
		// Builds one upload descriptor from every grid item that has a local path, or returns null
		// when there is none. Downloaded existing pictures carry local paths, so they are included
		// along with newly added ones.
		if (controller == null)
			return null;

		SysUser user = ((AppContext) getActivity().getApplication())
				.getLoginInfo();
		ArrayList<String> filePahts = new ArrayList<String>();
		List<GalleryItem> mulist = controller.getGirdList();
		// Items without a local path, such as the add-picture tile, are skipped.
		for (int i = 0; i < mulist.size(); i++) {
			GalleryItem glItem = mulist.get(i);
			String path = glItem.getLocalpath();
			if (!StringUtils.isEmpty(path))
				filePahts.add(path);
		}

		if (filePahts.size() > 0) {
			FileUploadVo vo = new FileUploadVo();
			vo.setId(id);
			vo.setContextTitle(conTitle);
			// The login info is dereferenced directly, so this needs a logged-in user.
			vo.setCreator(user.getId()); // 默认当前登录用户
			vo.setTableTypeEnum(UploadTableType.HOUSE);
			vo.setFilePahts(filePahts);
			vo.setOtherinfo(otherInfo);
			return vo;
		}
		return null;

	}
	
	
	/**
	 * Created and started in initEditText. onPause, onStop and onDestroy each stop it, which needs
	 * onCreateView to have run first.
	 */
	private LocationClient mLocClient=null;
	/**
	 * Initialised as a field so it already exists when initEditText registers it with the location
	 * client.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	boolean isFirstLoc = true;// 是否首次定位


	/**
	 * 定位回调
	 * 
	 * @ClassName: MyLocationListenner
	 */
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * Fixes without an address string are ignored. A fix with an address replaces the stored
		 * address and coordinates, then posts the text update to the main-thread handler, because
		 * this callback may not run on the UI thread.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			if(!StringUtils.isEmpty(location.getAddrStr())){
				addressStr = location.getAddrStr();
				 mCenterX = location.getLongitude();
				 mCenterY = location.getLatitude();
				handler.post(runnableUi);
			}
			if (isFirstLoc) {
				isFirstLoc= false;
			}
		}

		/**
		 * Empty: POI and hotspot callbacks are accepted but nothing is done with them.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}

		/**
		 * Empty: POI and hotspot callbacks are accepted but nothing is done with them.
		 */
		public void onConnectHotSpotMessage(String s, int i) {

		}
	}
	/**
	 * Last address, longitude (mCenterX) and latitude (mCenterY) from a fix that had an address.
	 * They stay 0.0 until such a fix arrives, and getRentalDate sends them.
	 */
	private String addressStr;
	private double mCenterX;
	private double mCenterY;


	/**
	 * Copies the latest stored address into the gather-place row. It is posted through handler so
	 * the write happens on the main thread.
	 */
	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			mTextView_gather_place.setText(addressStr);
		}
	};
	/**
	 * Location updates stop here. Nothing in onResume starts them again, so after a pause the
	 * gather place keeps the last address received.
	 */
	@Override
	public void onPause() {
		mLocClient.stop();
		super.onPause();
	}

	@Override
	public void onStop() {
		mLocClient.stop();
		super.onStop();
	}

	/**
	 * Only calls super. The location client is not restarted here.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mLocClient.stop();
		super.onDestroy();
	}

	private void setInputType() {

	}

}
