/*
 * Builds a form for creating a new building record or editing an existing one, and sends the
 * result to the server as JSON. onCreateView binds the rows, fills the choice lists and starts
 * loadBuildCode; in edit mode that load's success step fetches the building, and the handler
 * copies it into the form. On save, judgeData checks the required fields. getEditTextData then
 * copies every field into the shared building object, sets mIsChange when any value differs, and
 * returns JSON. That JSON goes to AddBuildingAsyncTask for a new record or to updateBuilding for
 * an edit, and both paths queue photo uploads through FileUploadService under the record id. The
 * tasks share building, mSelectionItem, mIsChange and one mProgressDialog field, which each task
 * replaces with its own dialog.
 */
package com.mellerex.sqwghapp.ui.fragment.baseBuilding;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.BuildingBLL;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Building;
import com.mellerex.sqwghapp.entity.foundation.Population;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.baseBuilding.BuildInquireActivity;
import com.mellerex.sqwghapp.ui.activity.baseBuilding.BuildingDetailInfoActivity;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventAdressSelectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.sqwghapp.ui.widget.AddTagView;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.Tag;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildingAddInfoFrag extends BaseFragment implements View.OnClickListener {
	/**
	 * Bundle keys written by newInstance and read back in onCreate.
	 */
	private static final String ARG_PARAM_STATUS = "status";
	private static final String ARG_PARAM_BUILDING_ID = "BuildingID";
	private static final String BUINDING_OUTSIDE_IMG = "outsideImg";
	private static final String BUINDING_STRUCTURE_IMG = "structureImg";
	/**
	 * STATUS_ADD and STATUS_EDIT are the values of the status argument. UPDATE_SUCCESS and
	 * UPDATE_FAIL are Message.what codes that updateBuilding sends to the handler.
	 */
	public static final int STATUS_ADD = 0;
	public static final int STATUS_EDIT = 1;
	public static final int UPDATE_SUCCESS = 2;
	public static final int UPDATE_FAIL = 3;
	/**
	 * Parameter group codes for SysParamDao lookups; initSpinner reads the use type, state,
	 * structure, floor type and environment groups.
	 */
	private static final String PARAM_USE_TYPE     = "use_type";  	//使用属性
	private static final String PARAM_BUILD_STRUT  = "build_strut";		//楼栋结构
	private static final String PARAM_GRID         = "grid";			//所属网格
	private static final String PARAM_SURRENDER    = "surrender";		//所处环境
	private static final String PARAM_BUILD_FLOOR_TYPE = "floor_type";	//楼层类型
	private static final String PARAM_BUILD_YEAR   = "build_year";		//建筑年份
	private static final String PARAM_BUILD_STATE  = "build_state";     //楼栋状态
	private static final String PARAM_LAND_TYPE    = "land_type";		//地界性质
	private static final String PARAM_MANAGER_UINT = "manager_unit";	//管理单位
	private static final String PARAM_MANAGE_STATUS= "manage_status";	//管理状态
	private static final String PARAM_UNIT_NUM     = "unit_num";		//单元数

	/**
	 * Stays STATUS_ADD when the fragment is created without arguments.
	 */
	private int status = STATUS_ADD;
	//项目下拉框
	private Spinner mBuild_property_spinner;
	private Spinner mBuild_status_spinner;
	private Spinner mBuild_strut_spinner;
	private Spinner mBuild_floor_type_spinner;
	private Spinner mBuild_population_spinner;
	private Spinner mBuild_surrender_spinner;

	private List<SelectionItem> mProperty_ListItem = new ArrayList<SelectionItem>();
	private List<SelectionItem> mManage_Unit_ListItem = new ArrayList<SelectionItem>();
	private List<SelectionItem> mProperties_ListItem = new ArrayList<SelectionItem>();
	private List<SelectionItem> mManage_Status_ListItem = new ArrayList<SelectionItem>();
	/**
	 * Null until initSpinner assigns it from SysParamDao, so initContentData and getEditTextData
	 * depend on initSpinner having run.
	 */
	private List<SelectionItem> mState_ListItem;
	private List<SelectionItem> mStrut_ListItem;
	private List<SelectionItem> mFloorType_ListItem;
	private List<Population> mPopList;
	/**
	 * Null until loadBuildCode parses the "pop" array. Index 0 is a "请选择" placeholder with an
	 * empty id, so spinner positions line up with list indexes.
	 */
	private List<SelectionItem> mPoplation_ListItem;
	private List<SelectionItem> mSurrender_ListItem;
	private ArrayAdapter<SelectionItem> mProperty_Adapter;
	private ArrayAdapter<SelectionItem> mManage_Unit_Adapter;
	private ArrayAdapter<SelectionItem> mProperties_Adapter;
	private ArrayAdapter<SelectionItem> mManage_Status_Adapter;

	private Context mContext;

	// 项目输入框
	private View view = null;
	private ClickToRetractView build_add_base;
	private LinearLayout baseContentView =null;
	private ClickToRetractView build_add_more;
	private LinearLayout moreContentView = null;
	/**
	 * Starts as an empty Building in onCreateView. In edit mode the handler replaces it with the
	 * loaded one, and getEditTextData writes form values into it before it is serialized.
	 */
	private Building building;
	/**
	 * Set by the save action just before updateBuilding, whose worker thread sends this string.
	 */
	private String build_json="";
	private View mBuild_add_tag;
	private View mBuild_center_air;
	private View mBuild_grid; // 所属网格
	private TextView mGrid;
	private View mBuild_name; // 楼栋名称
	private View mBuild_number; // 楼栋号
	private View mBuild_code; // 楼栋编码
	private View mBuild_status; // 楼栋状态
	private View mBuild_construction_time; // 建成日期
	private View mBuild_die_time; // 消亡日期
	private View mBuild_strut; // 楼栋结构
	private View mBuild_floor_type; // 楼层类型
	private View mBuild_floor_area; // 建筑面积
    private View mBuild_property; 	// 使用属性
    private View mBuild_manage_unit; 	// 管理单位
    private View mBuild_manage_phone; 	// 管理员电话
    private View mBuild_area_name; 	// 小区名称
	private View mBuild_floor; // 楼层总数
	private View mBuild_unit_num; // 单元数
	private View mBuild_first_floor; // 楼栋首层数
	private View mBuild_off_name; // 楼栋长
	private View mBuild_off_tel; // 楼栋长联系电话
	private View mBuild_pro_owner; // 产权人
	private View mBuild_pro_owner_phone; // 产权人电话
	private View mBuild_have_certificate; // 有无产权证
	private View mBuild_pro_manage_fee; // 物业管理费
	private View mBuild_water_price; // 水费单价
	private View mBuild_elec_price; // 电费单价
	private View mBuild_fire_fighting_device; // 消防设施
	private View mBuild_empty_unit; // 空置单元套数
	private View mBuild_ground_parking; // 地面停车位
	private View mBuild_underground_parking; // 地下停车位
	private View mBuild_ele_lift_count; // 电梯数
	private View mBuild_developer; // 开发商
	private View mBuild_covered_area; // 占地面积
	private View mBuild_remark; // 备注
	private View mBuild_surrender; // 所处环境
	private View mBuild_address; // 所在地址
	private View mBuild_business_floor; // 商业楼层数
	private View mBuild_living_floor; // 住宅楼层数

	// 扩展的控件
	private GridView mGridView_Outside = null;
	private GalleryController mGalleryOutsideCtl = null;   //图片控件封装的好工具
	private GalleryController mGalleryStructureCtl = null;
	private GridView mGridView_Structure = null;
	// 项目自己的控件
	private EditText mUnit_Num;
	private EditText mFirst_Floor;
	private EditText mEmpty_Unit;
	private CheckBox mCenter_Air;
	private CheckBox mHave_Certificate;
	private EditText mPro_Manage_Fee;
	private EditText mWater_Price;
	private EditText mElec_Price;
	private EditText mGround_Parking;
	private EditText mUnderground_Parking;
	private EditText mEle_Lift_Count;
	private EditText mOff_Name;
	private EditText mOff_Tel;
	private EditText mPro_Owner;
	private EditText mPro_Owner_Phone;
	private EditText mCovered_Area;
	private EditText mFloor_Area;
	private EditText mName;
	private EditText mManage_Phone;
	private EditText mManage_Unit;
	private EditText mFloor;
	private EditText mNumber;
	private EditText mCode;
	private TextView mConstruction_Time;
	private TextView mDie_Time;
	private EditText mDeveloper;
	private EditText mFire_Fighting_Device;
	private EditText mBusiness_Floor;
	private EditText mLiving_Floor;
	private EditText mRemark;
	private EditText mArea_Name;
	private TextView mAddress;
	private ImageView mAddress_ImageView;

	private ProgressDialog mProgressDialog = null;
	/**
	 * Number string from BuildingBLL.getNum; it is placed in the code row each time a grid is
	 * picked.
	 */
	private String mCurrentAutoNum;

	private ImageView mConstruction_Time_ImageView;
	private ImageView mDie_Time_ImageView;
	private Dialog mDialog;
	private Calendar mCalendar = null;

	private ArrayAdapter<SelectionItem> mGrid_Adapter;
	private ArrayAdapter<SelectionItem> mConstruction_Time_Adapter;

	/**
	 * Grid picked in GridSelectDialogEx. It stays null in edit mode until the user picks again,
	 * and judgeData and getEditTextData then fall back to building.getGridCode().
	 */
	private SelectionItem mSelectionItem = null;

	/**
	 * Only ever set to true, by getEditTextData. Nothing here resets it, so once a difference is
	 * seen it stays true for later saves and isChange calls.
	 */
	private boolean mIsChange = false;
	// 调用地图选择位置的变量
	private Double address_x;
	private Double address_y;
	/**
	 * Assigned in onActivityCreated. loadBuildEntity and updateBuilding post their results to it
	 * from worker threads, so it must exist before either thread sends.
	 */
	private Handler handler;
	private MenuItem mAction_save;
	private MenuItem mAction_edit;
	private String buildingId;

	/**
	 * In edit mode, initContentData's setText fires each phone watcher once. These flags let that
	 * first call skip validation.
	 */
	private boolean isFirstProOwnerPhone = true;
	private boolean isFirstManagePhone = true;

	/**
	 * build_label parameters read by getInfoBeforeAddAsyncTask. tagList holds the tags built from
	 * their names, and addTagView stays null when no labels are found.
	 */
	private List<SelectionItem> mBuilding_Tags;
	private AddTagView addTagView;
	private List<Tag> tagList;

	/**
	 * Packs the mode (STATUS_ADD or STATUS_EDIT) and the building id into the arguments, so they
	 * survive re-creation and are read in onCreate.
	 */
	public static BuildingAddInfoFrag newInstance(int status, String buildID) {
		BuildingAddInfoFrag fragment = new BuildingAddInfoFrag();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_BUILDING_ID, buildID);
		fragment.setArguments(args);
		return fragment;
	}

	public BuildingAddInfoFrag() {
		// Required empty public constructor
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			status = getArguments().getInt(ARG_PARAM_STATUS);
			buildingId =  getArguments().getString(ARG_PARAM_BUILDING_ID);
		}
		mContext = getActivity();
		cancleSliding();
		setHasOptionsMenu(true);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_add, menu);

		mAction_save = menu.findItem(R.id.menu_building_add_save);
		mAction_edit =menu.findItem(R.id.menu_building_add_edit);
		mAction_edit.setVisible(false);

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case R.id.menu_building_add_edit:
				mAction_edit.setVisible(false);
				mAction_save.setVisible(true);
				setInputType();
				setEditableTrue();
				break;

			case R.id.menu_building_add_save:
				//点击对号
				if (status == STATUS_ADD ) {

					if (!judgeData()) {
						// A failed check returns without calling super; judgeData has already
						// shown the error.
						return false;
					}
					setEditableFalse();
					clearEditTextFocus();
					// In add mode judgeData has just ensured mSelectionItem is set, which
					// getEditTextData needs to read the grid code.
					String json = getEditTextData();
					AddBuildingAsyncTask task = new AddBuildingAsyncTask();//提交网络请求
					task.execute(json);

				} else if (status == STATUS_EDIT){
                    if (!judgeData()) {
                        return false;
                    }
                    // Must run before updateBuilding, because that method's thread sends
                    // build_json; this call also sets mIsChange.
                    build_json = getEditTextData();
					if (mIsChange) {
						updateBuilding();
					}
					mAction_save.setVisible(false);
					mAction_edit.setVisible(true);
                    setEditableFalse();
                    clearEditTextFocus();
					// When nothing differs from the loaded record, no request is made and the
					// screen simply closes.
					if (!mIsChange) {
						getActivity().finish();
					}
				}
				break;
		}

		return super.onOptionsItemSelected(item);
	}
	/**
	 * Takes effect only when the host is BuildInquireActivity; recoverSliding undoes it in
	 * onPause.
	 */
	private void cancleSliding() {
		if (getActivity() == null) {
			return ;
		}

		if (getActivity() instanceof BuildInquireActivity) {
			((BuildInquireActivity)getActivity()).cancleSlid();
		}
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		view=inflater.inflate(R.layout.frag_building_add_info, container, false);
		baseContentView = (LinearLayout) view.findViewById(R.id.fragment_building_add_base_linearLayout);
		moreContentView = (LinearLayout)view.findViewById(R.id.fragment_building_add_more_linearLayout);
		// A blank record for add mode; in edit mode the handler later replaces it with the fetched
		// building.
		building = new Building();
		initView();
		// Tag loading runs alongside the code load, so addTagView may still be null when a
		// building arrives; the handler checks for that.
		new getInfoBeforeAddAsyncTask().execute();

		initNameData();
		initUnitData();
		setInputType();
		initSpinner();
		// The required-field marks are hidden first and then shown. As a result code and address,
		// which appear in both lists, end with the mark shown.
		setNessaryInvisible();
		setNessaryVisible();
		loadfileupUi(baseContentView);
		// Both branches make the same call; the difference is inside loadBuildCode's success step,
		// which fetches the building only when status is STATUS_EDIT.
		switch (status){
			case STATUS_ADD:
				//添加状态，需要初始化基础建筑码
				loadBuildCode();
				break;
			case STATUS_EDIT:
				//修改状态，加载编码后再加载楼栋数据
				loadBuildCode();
				break;
		}

		// Both calendar icons go to this fragment's onClick, which opens the date picker.
		mConstruction_Time_ImageView.setOnClickListener(this);
		mDie_Time_ImageView.setOnClickListener(this);
		return view;

	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				// A non-null obj is a loaded building. Otherwise what == UPDATE_SUCCESS marks a
				// finished update, and any other what a failed load or update.
				if (msg.obj != null) {
					// From here on, getEditTextData compares the form against this loaded copy.
					building= (Building) msg.obj;
					if (building != null) {
						initContentData();
						String buildLabel = building.getBuildLabel();
						if (!StringUtils.isEmpty(buildLabel) && addTagView != null) {
							setBuildingTags(buildLabel);
						}
						// Closes the dialog opened by loadBuildEntity; the population lookup below
						// opens its own.
						mProgressDialog.dismiss();
						// The person is fetched by id only to select them in the building-head
						// spinner by name.
						if (!StringUtils.isEmpty(building.getPopulationId())) {
							getPopulationInfoAsyncTask task = new getPopulationInfoAsyncTask();
							task.execute(building.getPopulationId());
						}
					}
				} else if (msg.what == UPDATE_SUCCESS) {
					// After a successful update, opens the detail screen for the same buildingId
					// and closes this one.
					mProgressDialog.dismiss();
					ToastUtils.showToast(mContext,"修改成功");
					Intent intent = new Intent(getActivity(), BuildingDetailInfoActivity.class);
					intent.putExtra("buildingId",buildingId);
					getActivity().startActivity(intent);
					getActivity().finish();
				} else {
					mProgressDialog.dismiss();
					ToastUtils.showToast(mContext, msg.what == UPDATE_FAIL ? "修改失败" : "获取失败");
				}

			}
		};

		// Opens the grid chooser. The field is disabled while the dialog is up and re-enabled when
		// the dialog returns a pick (option 0) or is cancelled (option -1).
		mGrid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mGrid.setEnabled(false);
				// The chooser is scoped to the user's organisation grid and opens on the last
				// picked grid, or on the user's own grid if none has been picked yet.
				String user_grid = ((AppContext)getActivity().getApplication()).getOrgGridCode();
				String popUpGrid = mSelectionItem == null? user_grid : mSelectionItem.getCode();
				GridSelectDialogEx dialog = new GridSelectDialogEx(getActivity(),user_grid,popUpGrid);
				dialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {
					@Override
					public void onClick(Object rtnObj, int options) {
						if (options == 0){
							mSelectionItem = (SelectionItem)rtnObj;
							mGrid.setText(mSelectionItem.getName());
							// The grid code plus "-" becomes both the row label and the row tag.
							// getEditTextData prepends the tag to the typed text, so a grid
							// "g1-g2-g3" with text "0012" is saved as "g1-g2-g3-0012".
							UIHelper.setViewNameConfig(mBuild_code,"楼栋编码："+mSelectionItem.getCode()+"-");
							mBuild_code.setTag(mSelectionItem.getCode()+"-");
							// The code field stays disabled from initEditText until a grid has
							// been picked here; the auto number from loadBuildCode is then placed
							// in it.
							mCode.setEnabled(true);
							UIHelper.setViewContent(mBuild_code,mCurrentAutoNum);
							// Clears any "no grid" error left by judgeData.
							mGrid.setError(null);
							mGrid.setEnabled(true);
						} else if (options == -1){
							mGrid.setEnabled(true);
						}
					}
				}).show();
			}
		});
		mPro_Owner_Phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 修改状态第一次赋值时，会触发此回调方法，第一次触发回调方法不判断输入数据，不弹出错误提示框
				if (status == STATUS_EDIT  && isFirstProOwnerPhone ) {
					isFirstProOwnerPhone = false;
					return;
				}
				// Each keystroke re-checks the whole text with UIHelper.isTeleNO; on a mismatch
				// the field gets an error and the focus.
				boolean rule = UIHelper.isTeleNO(s.toString());
				if (!rule) {
					mPro_Owner_Phone.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
					mPro_Owner_Phone.requestFocus();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mManage_Phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 修改状态第一次赋值时，会触发此回调方法，第一次触发回调方法不判断输入数据，不弹出错误提示框
                if (status == STATUS_EDIT  && isFirstManagePhone ) {
                    isFirstManagePhone = false;
                    return;
                }
				boolean rule = UIHelper.isTeleNO(s.toString());
				if (!rule) {
					mManage_Phone.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
					mManage_Phone.requestFocus();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initView() {
		// Each ClickToRetractView is handed the section it collapses; the "more" section later
		// also receives the tag view.
		build_add_base= (ClickToRetractView) view.findViewById(R.id.build_add_base);
		build_add_more= (ClickToRetractView) view.findViewById(R.id.build_add_more);
		build_add_base.setViewGroup(baseContentView);
		build_add_more.setViewGroup(moreContentView);
		build_add_more.setTitle("更多信息");
		mBuild_grid = view.findViewById(R.id.build_grid);
		mBuild_code = view.findViewById(R.id.build_code);
		mBuild_area_name = view.findViewById(R.id.build_area_name);
		mBuild_name = view.findViewById(R.id.build_name);
		mBuild_number = view.findViewById(R.id.build_number);
		mBuild_status = view.findViewById(R.id.build_status);
		mBuild_strut = view.findViewById(R.id.build_strut);
		mBuild_floor_type = view.findViewById(R.id.build_floor_type);
		mBuild_property = view.findViewById(R.id.build_property);
		mBuild_floor = view.findViewById(R.id.build_floor);
		mBuild_unit_num = view.findViewById(R.id.build_unit_num);
		mBuild_first_floor = view.findViewById(R.id.build_first_floor);
		mBuild_covered_area = view.findViewById(R.id.build_covered_area);
		mBuild_surrender = view.findViewById(R.id.build_surrender);
		mBuild_address = view.findViewById(R.id.build_address);
		mBuild_business_floor = view.findViewById(R.id.build_business_floor);
		mBuild_living_floor = view.findViewById(R.id.build_living_floor);
		mBuild_off_name = view.findViewById(R.id.build_off_name);
		mBuild_off_tel = view.findViewById(R.id.build_off_tel);
		mBuild_pro_owner = view.findViewById(R.id.build_pro_owner);
		mBuild_pro_owner_phone = view.findViewById(R.id.build_pro_owner_phone);
		mBuild_empty_unit = view.findViewById(R.id.build_empty_unit);
		mBuild_center_air = view.findViewById(R.id.build_center_air);
		mBuild_ground_parking = view.findViewById(R.id.build_ground_parking);
		mBuild_underground_parking = view.findViewById(R.id.build_underground_parking);
		mBuild_manage_unit = view.findViewById(R.id.build_manage_unit);
		mBuild_manage_phone = view.findViewById(R.id.build_manage_phone);
		mBuild_floor_area = view.findViewById(R.id.build_floor_area);
		mBuild_have_certificate = view.findViewById(R.id.build_have_certificate);
		mBuild_developer = view.findViewById(R.id.build_developer);
		mBuild_ele_lift_count = view.findViewById(R.id.build_ele_lift_count);
		mBuild_pro_manage_fee = view.findViewById(R.id.build_pro_manage_fee);
		mBuild_water_price = view.findViewById(R.id.build_water_price);
		mBuild_elec_price = view.findViewById(R.id.build_elec_price);
		mBuild_fire_fighting_device = view.findViewById(R.id.build_fire_fighting_device);
		mBuild_construction_time = view.findViewById(R.id.build_construction_time);
		mBuild_die_time = view.findViewById(R.id.build_die_time);
		mBuild_remark = view.findViewById(R.id.build_remark);

		// Must run before the calendar icons are styled below, because it is what binds
		// mConstruction_Time_ImageView and mDie_Time_ImageView.
		initEditText();
		// init Spinner
		mBuild_status_spinner = (Spinner) mBuild_status.findViewById(R.id.item_spinner);//楼栋状态
		mBuild_strut_spinner = (Spinner) mBuild_strut.findViewById(R.id.item_spinner);  //楼栋结构
		mBuild_floor_type_spinner = (Spinner) mBuild_floor_type.findViewById(R.id.item_spinner); //楼层类型
		mBuild_property_spinner = (Spinner) mBuild_property.findViewById(R.id.item_spinner); //使用属性
		mBuild_surrender_spinner = (Spinner) mBuild_surrender.findViewById(R.id.item_spinner);//所处环境
		// The building-head row holds both a name EditText and this spinner; the spinner is filled
		// from the population list in loadBuildCode.
		mBuild_population_spinner = (Spinner) mBuild_off_name.findViewById(R.id.item_spinner);//楼栋长姓名
		mConstruction_Time_ImageView.setImageResource(R.drawable.ic_calendar);
		mDie_Time_ImageView.setImageResource(R.drawable.ic_calendar);
	}

	/**
	 * 添加带有 “:” 的固定显示名称  将set方法都提取到UiHelper中
	 */
	private void initNameData() {
		UIHelper.setViewNameConfig(mBuild_grid,"所属网格：");
		UIHelper.setViewNameConfig(mBuild_code,"楼栋编码：");
		UIHelper.setViewNameConfig(mBuild_area_name,"小区名称：");
		UIHelper.setViewNameConfig(mBuild_name,"楼栋名称：");
		UIHelper.setViewNameConfig(mBuild_number,"楼栋号：");
		UIHelper.setViewNameConfig(mBuild_strut,"楼栋结构：");
		UIHelper.setViewNameConfig(mBuild_floor_type,"楼层类型：");
		UIHelper.setViewNameConfig(mBuild_status,"楼栋状态：");
		UIHelper.setViewNameConfig(mBuild_property,"使用性质：");
		UIHelper.setViewNameConfig(mBuild_floor,"楼层总数：");
		UIHelper.setViewNameConfig(mBuild_unit_num,"单元数：");
		UIHelper.setViewNameConfig(mBuild_first_floor,"楼栋首层数：");
		UIHelper.setViewNameConfig(mBuild_covered_area,"占地面积：");
		UIHelper.setViewNameConfig(mBuild_surrender,"所处环境：");
		UIHelper.setViewNameConfig(mBuild_address,"所在地址：");
		UIHelper.setViewNameConfig(mBuild_business_floor,"商业楼层数：");
		UIHelper.setViewNameConfig(mBuild_living_floor,"住宅楼层数：");
		UIHelper.setViewNameConfig(mBuild_off_name,"楼栋长姓名：");
		UIHelper.setViewNameConfig(mBuild_off_tel,"楼栋长联系电话：");
		UIHelper.setViewNameConfig(mBuild_pro_owner,"楼栋产权人：");
		UIHelper.setViewNameConfig(mBuild_pro_owner_phone,"产权人电话：");
		UIHelper.setViewNameConfig(mBuild_empty_unit,"空置单元套数：");
		UIHelper.setViewNameConfig(mBuild_center_air,"中央空调：");
		UIHelper.setViewNameConfig(mBuild_ground_parking,"地面停车位：");
		UIHelper.setViewNameConfig(mBuild_underground_parking,"地下停车位：");
		UIHelper.setViewNameConfig(mBuild_manage_unit,"管理单位：");
		UIHelper.setViewNameConfig(mBuild_manage_phone,"管理员电话：");
		UIHelper.setViewNameConfig(mBuild_floor_area,"建筑面积：");
		UIHelper.setViewNameConfig(mBuild_have_certificate,"有无产权证：");
		UIHelper.setViewNameConfig(mBuild_developer,"开发商：");
		UIHelper.setViewNameConfig(mBuild_ele_lift_count, "电梯数：");
		UIHelper.setViewNameConfig(mBuild_pro_manage_fee,"物业管理费：");
		UIHelper.setViewNameConfig(mBuild_water_price,"水费单价：");
		UIHelper.setViewNameConfig(mBuild_elec_price,"电费单价：");
		UIHelper.setViewNameConfig(mBuild_fire_fighting_device,"消防设施：");
		UIHelper.setViewNameConfig(mBuild_construction_time,"建成日期：");
		UIHelper.setViewNameConfig(mBuild_die_time,"消亡日期：");

		UIHelper.setViewNameConfig(mBuild_remark,"备注：");
	}

	private void initUnitData() {
		// Each row gets a unit label: floors, square metres, yuan rates, counts and units.
		UIHelper.setViewUnit(mBuild_floor,"层");
		UIHelper.setViewUnit(mBuild_floor_area,"平方米");
		UIHelper.setViewUnit(mBuild_covered_area,"平方米");
		UIHelper.setViewUnit(mBuild_pro_manage_fee,"元/月");
		UIHelper.setViewUnit(mBuild_elec_price,"元/度");
		UIHelper.setViewUnit(mBuild_water_price,"元/吨");
		UIHelper.setViewUnit(mBuild_ground_parking,"个");
		UIHelper.setViewUnit(mBuild_underground_parking,"个");
		UIHelper.setViewUnit(mBuild_ele_lift_count,"个");

		UIHelper.setViewUnit(mBuild_unit_num,"单元");
		UIHelper.setViewUnit(mBuild_first_floor,"层");
		UIHelper.setViewUnit(mBuild_business_floor,"层");
		UIHelper.setViewUnit(mBuild_living_floor,"层");
		UIHelper.setViewUnit(mBuild_empty_unit,"个");

	}

	/**
	 * 添加真实的,使用下面的编辑框接收使用,获取数据时也是从编辑框中获取数据
	 */
	private void initContentData() {

		mGrid.setText(building.getGridName());
		mName.setText(building.getBuildName());
		// A building with floor null shows "0", which getEditTextData reads back as Integer 0.
		mFloor.setText(building.getFloor() == null ? "0" : building.getFloor()
				+ "");

		mPro_Owner.setText(building.getOwner());
		mPro_Owner_Phone.setText(StringUtils.isEmpty(building.getOwnerTel())?"":building.getOwnerTel());
		mCode.setText(building.getBuildingCode());
		mNumber.setText(building.getBuildNumber());
		mFirst_Floor.setText(building.getBuildStartFloor() == null ? 0
				+ "" : building.getBuildStartFloor()
				+ "");
		mEmpty_Unit.setText(building.getEmptyUnitNum() == null ? "0"
				: building.getEmptyUnitNum() + "");

		if (building.getIsHaveCenterAir() != null) {
			// A stored 1 checks the box and any other non-null value unchecks it; a null leaves
			// the box as it was.
			mCenter_Air
					.setChecked(building.getIsHaveCenterAir() == 1 ? true
							: false);
		}
		if (building.getIsHaveCertificate() != null) {
			mHave_Certificate.setChecked(building.getIsHaveCertificate() == 1 ? true : false);
		}
		mFloor_Area.setText(building.getBuildArea() == null ? "0" : building.getBuildArea() + "");
		mCovered_Area.setText(building.getCoverArea() == null ? "0" : building.getCoverArea() + "");
		mManage_Phone.setText(StringUtils.isEmpty(building.getManagerTel())?"":building.getManagerTel());
		mPro_Manage_Fee.setText(building.getPropertyFee()==null?"0":building.getPropertyFee()+"");
		mElec_Price.setText(building.getElectricityFee()==null?"0":building.getElectricityFee()+"");
		mWater_Price.setText(building.getWaterFee()==null?"0":building.getWaterFee()+"");
		mDeveloper.setText(StringUtils.isEmpty(building.getDeveloper())?"":building.getDeveloper());
		mGround_Parking.setText(building.getGroundParking()==null?"0":building.getGroundParking()+"");
		mUnderground_Parking.setText(building.getUndergroundParking()==null?"0":building.getUndergroundParking()+"");
		mEle_Lift_Count.setText(building.getElevator()==null?"0":building.getElevator()+"");
		if(StringUtils.isEmpty(building.getFire())){
			mFire_Fighting_Device.setText("");
		}else{
			mFire_Fighting_Device.setText(building.getFire()+"");
		}
		mRemark.setText(building.getRemarks()+"");
		mArea_Name.setText(StringUtils.isEmpty(building.getAreaName()) ? "" : building.getAreaName());
		mCode.setText(building.getBuildingCode() + "");
		mManage_Unit.setText(StringUtils.isEmpty(building.getManagerUnit())?"":building.getManagerUnit());
		mBusiness_Floor.setText(building.getBusinessFloor()==null?"0":building.getBusinessFloor()+"");
		mLiving_Floor.setText(building.getLivingFloor()==null?"0":building.getLivingFloor()+"");

		//编辑的时候回显已有的日期
		mConstruction_Time.setText(building.getFinishDate()==null?"":DateUtils.format(building.getFinishDate(), "yyyy-MM-dd"));
		mDie_Time.setText(building.getDieDate() == null ?"":DateUtils.format(building.getDieDate(), "yyyy-MM-dd"));

		if (building.getUseType() != null ) {
			// Selects the item whose code equals the stored value, using the list filled in
			// initSpinner.
			UIHelper.setSpinnerSelection(mBuild_property_spinner, mProperty_ListItem, building.getUseType());
		}
		if (building.getBuildState() != null) {
			UIHelper.setSpinnerSelection(mBuild_status_spinner, mState_ListItem, building.getBuildState());
		}
		if (building.getBuildStrut() != null) {
			UIHelper.setSpinnerSelection(mBuild_strut_spinner, mStrut_ListItem, building.getBuildStrut());
		}
		if (building.getFloorType() != null) {
			UIHelper.setSpinnerSelection(mBuild_floor_type_spinner, mFloorType_ListItem, building.getFloorType());
		}
		if (building.getSurrender() != null) {
			UIHelper.setSpinnerSelection(mBuild_surrender_spinner, mSurrender_ListItem, building.getSurrender());
		}
		if (building.getAddress() != null) {
			mAddress.setText(building.getAddress());
		}else {
			mAddress.setText("");
		}
		// Keeps the stored coordinates, so reopening the map picker shows the saved location.
		address_x = building.getCenterX();
		address_y = building.getCenterY();
	}


	private void initSpinner() {
		//初始化数据源
		mProperty_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode(PARAM_USE_TYPE);
		mState_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode(PARAM_BUILD_STATE);
		mStrut_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode(PARAM_BUILD_STRUT);
		mFloorType_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode(PARAM_BUILD_FLOOR_TYPE);
		mSurrender_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode(PARAM_SURRENDER);

		//为spinner设置数据源
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mBuild_property_spinner, mProperty_ListItem, mContext, false);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mBuild_status_spinner, mState_ListItem, mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mBuild_strut_spinner, mStrut_ListItem, mContext, false);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mBuild_floor_type_spinner, mFloorType_ListItem, mContext, false);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mBuild_surrender_spinner, mSurrender_ListItem, mContext, true);

	}

	/**
	 * 轮询编辑框去判断，如果有一个数据为空就提示
	 * 在提交数据时调用
	 */
	private boolean judgeData() {
		// Checks in a fixed order and stops at the first failure: grid text, name, code, a picked
		// grid (add mode only), grid depth and address.
		if (StringUtils.isEmpty(mGrid.getText().toString())) {
			mGrid.setError(getString(R.string.error_null_building_grid));
			return false;
		}
		if (StringUtils.isEmpty(mName.getText().toString())) {
			mName.setError(getString(R.string.error_null_building_name));
			mName.requestFocus();
			return false;
		}
		if (StringUtils.isEmpty(mCode.getText().toString())) {
			mCode.setError(getString(R.string.error_null_building_code));
			mCode.requestFocus();
			return false;
		}
		if (status != STATUS_EDIT){
			// Only add mode insists on a fresh pick; edit mode may keep the stored grid.
			if (mSelectionItem == null || StringUtils.isEmpty(mSelectionItem.getCode())) {
				ToastUtils.showToast(mContext,"请选择网格");
				return false;
			}
		}
		int currentCodeLevel = 0;
		if (mSelectionItem != null ) {
			// The depth is the number of "-" parts; for example "g1-g2-g3" has 3, and only a depth
			// equal to AppConfig.DEFAULT_GRID_LEVEL passes.
			currentCodeLevel = mSelectionItem.getCode().split("-").length;
		} else {
			// Edit mode with no new pick checks the loaded building's grid code.
			currentCodeLevel = building.getGridCode().split("-").length;
		}
		if (currentCodeLevel != AppConfig.DEFAULT_GRID_LEVEL) {
			ToastUtils.showToast(mContext,"请选择网格");
			return false;
		}

		if (StringUtils.isEmpty(mAddress.getText().toString())) {
			ToastUtils.showToast(mContext,"所在地址不能为空");
			return false;
		}


		return true;
	}


	/**
	 * 将轮询Edittext获取的对象属性封装成building类，记录是否有改动，并返回其JSON
	 */
	private String getEditTextData() {


		String gridCode = "";
		// In add mode mSelectionItem is non-null, because judgeData returns false without a pick.
		if (status == STATUS_EDIT && mSelectionItem == null) {
			gridCode = building.getGridCode();
		} else {
			gridCode = mSelectionItem.getCode();
		}
		if (!gridCode.equals(building.getGridCode())) {
			mIsChange = true;
			building.setGridCode(gridCode);
		}
		String buildingName = mName.getText().toString();
		if (!buildingName.equals(building.getBuildName())) {
			mIsChange = true;
			building.setBuildName(buildingName);
		}

		String floorStr = mFloor.getText().toString();
		if (StringUtils.isEmpty(floorStr)) {
			floorStr = "0";
		}
		// For example, "12" becomes 12 and an empty field becomes 0; Integer.equals then compares
		// it with the stored value, where null never matches.
		Integer floorInteger = Integer.parseInt(floorStr);
		if (!floorInteger.equals(building.getFloor())) {
			mIsChange = true;
			building.setFloor(floorInteger);
		}
		String owner = mPro_Owner.getText().toString();
		if (!owner.equals(building.getOwner())) {
			mIsChange = true;
			building.setOwner(owner);
		}
		String ownerTel = mPro_Owner_Phone.getText().toString();
		if (!ownerTel.equals(building.getOwnerTel())) {
			mIsChange = true;
			building.setOwnerTel(ownerTel);
		}
		// The buildCode step further down recomputes this value, treating a missing tag as empty,
		// and its result is what ends up in the building.
		String buildingCode = mBuild_code.getTag() + mCode.getText().toString();
		if (!buildingCode.equals(building.getBuildingCode())) {
			mIsChange = true;
			building.setBuildingCode(buildingCode);
		}

		String number = mNumber.getText().toString();
		if (!number.equals(building.getBuildNumber())) {
			mIsChange = true;
			building.setBuildNumber(number);
		}


		// The unit count is kept as raw text with no default, so an empty field stores "".
		String unitNum = mUnit_Num.getText().toString();
		if (!unitNum.equals(building.getUnitNum())) {
			mIsChange = true;
			building.setUnitNum(unitNum);
		}

		String firstFloorStr = mFirst_Floor.getText().toString();
		if (StringUtils.isEmpty(firstFloorStr)) {
			firstFloorStr = "0";
		}
		Integer floor = Integer.parseInt(firstFloorStr);
		if (!floor.equals(building.getBuildStartFloor())) {
			mIsChange = true;
			building.setBuildStartFloor(floor);
		}

		String emptyUnitStr = mEmpty_Unit.getText().toString();
		if (StringUtils.isEmpty(emptyUnitStr)) {
			emptyUnitStr = "0";
		}
		Integer emptyUnitNum = Integer.valueOf(emptyUnitStr);
		if (!emptyUnitNum.equals(building.getEmptyUnitNum())) {
			mIsChange = true;
			building.setEmptyUnitNum(emptyUnitNum);
		}


		// A checkbox becomes Integer 1 or 0, the same encoding initContentData reads.
		Integer centerAir = mCenter_Air.isChecked() ? 1 : 0;
		if (!centerAir.equals(building.getIsHaveCenterAir())) {
			mIsChange = true;
			building.setIsHaveCenterAir(centerAir);
		}

		Integer haveCertifi = mHave_Certificate.isChecked() ? 1 : 0;
		if (!haveCertifi.equals(building.getIsHaveCertificate())) {
			mIsChange = true;
			building.setIsHaveCertificate(haveCertifi);
		}

		String floorAreaStr = mFloor_Area.getText().toString();
		if (StringUtils.isEmpty(floorAreaStr)) {
			floorAreaStr = "0.0";
		}
		// Area text such as "12.5" becomes 12.5 and empty becomes 0.0; Double.equals decides
		// whether the value changed.
		Double floorArea = Double.parseDouble(floorAreaStr);
		if (!floorArea.equals(building.getBuildArea())) {
			mIsChange = true;
			building.setBuildArea(floorArea);
		}
		String coverAreaStr = mCovered_Area.getText().toString();
		if (StringUtils.isEmpty(coverAreaStr)) {
			coverAreaStr = "0.0";
		}
		Double coverArea = Double.parseDouble(coverAreaStr);
		if (!coverArea.equals(building.getCoverArea())) {
			mIsChange = true;
			building.setCoverArea(coverArea);
		}

		String address = mAddress.getText().toString();
		if (!address.equals(building.getAddress())) {
			mIsChange = true;
			building.setAddress(address);
		}

		String phone = mManage_Phone.getText().toString();
		if (!phone.equals(building.getManagerTel())) {
			mIsChange = true;
			building.setManagerTel(phone);
		}
		String proManFeeStr = mPro_Manage_Fee.getText().toString();
		if (StringUtils.isEmpty(proManFeeStr)) {
			proManFeeStr = "0.0";
		}
		Double proManFee = Double.parseDouble(proManFeeStr);
		if (!proManFee.equals(building.getPropertyFee())) {
			mIsChange = true;
			building.setPropertyFee(proManFee);
		}

		String priceStr = mElec_Price.getText().toString();
		if (StringUtils.isEmpty(priceStr)) {
			priceStr = "0.0";
		}
		Double price = Double.parseDouble(priceStr);
		if (!price.equals(building.getElectricityFee())) {
			mIsChange = true;
			building.setElectricityFee(price);
		}

		String waterStr = mWater_Price.getText().toString();
		if (StringUtils.isEmpty(waterStr)) {
			waterStr = "0.0";
		}
		Double waterPrice = Double.parseDouble(waterStr);
		if (!waterPrice.equals(building.getWaterFee())) {
			mIsChange = true;
			building.setWaterFee(waterPrice);
		}

		String developer = mDeveloper.getText().toString();
		if (!developer.equals(building.getDeveloper())) {
			mIsChange = true;
			building.setDeveloper(developer);
		}

		String gParkStr = mGround_Parking.getText().toString();
		if (StringUtils.isEmpty(gParkStr)) {
			gParkStr = "0";
		}
		Integer gPark = Integer.parseInt(gParkStr);
		if (!gPark.equals(building.getGroundParking())) {
			mIsChange = true;
			building.setGroundParking(gPark);
		}

		String underGroundParkStr = mUnderground_Parking.getText().toString();
		if (StringUtils.isEmpty(underGroundParkStr)) {
			underGroundParkStr = "0";
		}
		Integer underGroundPark = Integer.parseInt(underGroundParkStr);
		if (!underGroundPark.equals(building.getUndergroundParking())) {
			mIsChange = true;
			building.setUndergroundParking(underGroundPark);
		}

		String elevatorStr = mEle_Lift_Count.getText().toString();
		if (StringUtils.isEmpty(elevatorStr)) {
			elevatorStr = "0";
		}
		Integer ele = Integer.parseInt(elevatorStr);
		if (!ele.equals(building.getElevator())) {
			mIsChange = true;
			building.setElevator(ele);
		}

		String fire = mFire_Fighting_Device.getText().toString();
		if (!fire.equals(building.getFire())) {
			mIsChange = true;
			building.setFire(fire);
		}

		String remarks = mRemark.getText().toString();
		if (!remarks.equals(building.getRemarks())) {
			mIsChange = true;
			building.setRemarks(remarks);
		}

		String areaName = mArea_Name.getText().toString();
		if (!areaName.equals(building.getAreaName())) {
			mIsChange = true;
			building.setAreaName(areaName);
		}

		// Keeps the grid prefix of a picked grid. Without one (editing under the stored grid) the
		// field holds the whole stored code.
		String buildCode = (mBuild_code.getTag() == null ? "" : mBuild_code.getTag()) + mCode.getText().toString();
		if (!buildCode.equals(building.getBuildingCode())) {
			mIsChange = true;
			building.setBuildingCode(buildCode);
		}
		// The picker writes unpadded text, but SimpleDateFormat parsing with this pattern still
		// accepts one-digit months and days.
		String finishDateStr =mConstruction_Time.getText().toString();
		if (!StringUtils.isEmpty(finishDateStr)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date finishDate = format.parse(finishDateStr);
				if (building.getFinishDate() != null) {
					if (finishDate.compareTo(building.getFinishDate()) != 0) {
						mIsChange = true;
						building.setFinishDate(finishDate);
					}
				} else {
					// A date added to a building that had none is stored without setting
					// mIsChange.
					building.setFinishDate(finishDate);
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		String dieDateStr = mDie_Time.getText().toString();
		if (!StringUtils.isEmpty(dieDateStr)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date dieDate = format.parse(dieDateStr);
				if (building.getDieDate() != null) {
					if (dieDate.compareTo(building.getDieDate()) != 0) {
						mIsChange = true;
						building.setDieDate(dieDate);
					}
				} else {
					building.setDieDate(dieDate);
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}


		String manageUnit = mManage_Unit.getText().toString();
		if (!manageUnit.equals(building.getManagerUnit())) {
			mIsChange = true;
			building.setManagerUnit(manageUnit);
		}

		// The spinner item's toString text is matched against each item name, and the matching
		// code is stored.
		String spinnerPro = mBuild_property_spinner.getSelectedItem().toString();
		if (mProperty_ListItem != null && mProperty_ListItem.size() > 0) {
			for (SelectionItem item : mProperty_ListItem) {
				if (item.getName().equals(spinnerPro)) {
					if (!item.getCode().equals(building.getUseType())) {
						mIsChange = true;
						building.setUseType(item.getCode());
						// The loop breaks only after a change; a matching item that equals the
						// stored code lets the scan continue.
						break;
					}
				}
			}
		}

		// The population choice is matched by name and stored by id; the "请选择" placeholder has an
		// empty id.
		String spinnerPopulation = mBuild_population_spinner.getSelectedItem().toString();
		if (mPoplation_ListItem != null && mPoplation_ListItem.size() > 0) {
			for (SelectionItem item : mPoplation_ListItem) {
				if (item.getName().equals(spinnerPopulation)) {
					if (!item.getId().equals(building.getPopulationId())) {
						mIsChange = true;
						building.setPopulationId(item.getId());
						break;
					}
				}
			}
		}

		String businessStr = mBusiness_Floor.getText().toString();
		if (StringUtils.isEmpty(businessStr)) {
			businessStr = "0";
		}
		Integer business = Integer.valueOf(businessStr);
		if (!business.equals(building.getBusinessFloor())) {
			mIsChange = true;
			building.setBusinessFloor(business);
		}

		String livingStr = mLiving_Floor.getText().toString();
		if (StringUtils.isEmpty(livingStr)) {
			livingStr = "0";
		}
		Integer living = Integer.valueOf(livingStr);
		if (!living.equals(building.getLivingFloor())) {
			mIsChange = true;
			building.setLivingFloor(living);
		}

		// There is no break here, so if names repeat, the last matching item decides the stored
		// code.
		String statusStr = mBuild_status_spinner.getSelectedItem().toString();
		if (mState_ListItem != null && mState_ListItem.size() > 0) {
			for (SelectionItem item : mState_ListItem) {
				if (item.getName().equals(statusStr)) {

					if (!item.getCode().equals(building.getBuildState())) {
						mIsChange = true;
						building.setBuildState(item.getCode());
					}
				}
			}
		}

		String strutStr = mBuild_strut_spinner.getSelectedItem().toString();
		if (mStrut_ListItem != null && mStrut_ListItem.size() > 0) {
			for (SelectionItem item : mStrut_ListItem) {
				if (item.getName().equals(strutStr)) {
					if (!item.getCode().equals(building.getBuildStrut())) {
						mIsChange = true;
						building.setBuildStrut(item.getCode());
					}

				}
			}
		}

		String floor_typeStr = mBuild_floor_type_spinner.getSelectedItem().toString();
		if (mFloorType_ListItem != null && mFloorType_ListItem.size() > 0) {
			for (SelectionItem item : mFloorType_ListItem) {
				if (item.getName().equals(floor_typeStr)) {
					if (!item.getCode().equals(building.getFloorType())) {
						mIsChange = true;
						building.setFloorType(item.getCode());
					}
				}
			}
		}

		String surrenderStr = mBuild_surrender_spinner.getSelectedItem().toString();
		if (mSurrender_ListItem != null && mSurrender_ListItem.size() > 0) {
			for (SelectionItem item : mSurrender_ListItem) {
				if (item.getName().equals(surrenderStr)) {
					if (!item.getCode().equals(building.getSurrender())) {
						mIsChange = true;
						building.setSurrender(item.getCode());
					}
				}
			}
		}

		// A second pass over the same list; after the first pass, the building already holds the
		// matched id, so this pass changes nothing.
		String populationStr = mBuild_population_spinner.getSelectedItem().toString();
		if (mPoplation_ListItem != null && mPoplation_ListItem.size() > 0) {
			for (SelectionItem item : mPoplation_ListItem) {
				if (item.getName().equals(populationStr)) {
					if (!item.getId().equals(building.getPopulationId())) {
						mIsChange = true;
						building.setPopulationId(item.getId());
					}
				}
			}
		}

		// Selected tag titles are mapped back to "build_label" codes and joined with "||". Titles
		// with no matching code are dropped. Without a tag view (no labels read) none are selected.
		String labels ="";
		List<String> tagTitlesList = addTagView == null ? null : addTagView.getTagTitlesList();
		if (tagTitlesList != null && tagTitlesList.size() > 0) {
			for (String title : tagTitlesList) {
				if (!StringUtils.isEmpty(title)) {
					SelectionItem item = SysParamDao.getInstance().getCodeByValue("build_label", title);
					if (item != null) {
						labels = labels + item.getCode() + "||";
					}
				}
			}
			// Drops the trailing "||"; for example codes c1 and c2 give "c1||c2||", which becomes
			// "c1||c2".
			labels = labels.substring(0, labels.length() - 2);
		}
		// An empty label string leaves the building's previous label unchanged.
		if (!StringUtils.isEmpty(labels)) {
			building.setBuildLabel(labels);
		}

		// The whole building is serialized, including unchanged fields and, in edit mode,
		// everything loaded from the server.
		return GSONUtils.objToJson(building);

	}
	/**
	 * 获取各项中的输入控件并做初始设置
	 */
	private void initEditText() {
		// The grid field is not focusable and is filled only through the grid chooser opened by
		// its click listener.
		mGrid = (TextView) mBuild_grid.findViewById(R.id.item_content);
		mGrid.setFocusable(false);
		mGrid.setHint("请选择");
		mGrid.setBackgroundResource(R.drawable.spinner_background_arrow);
		mName = (EditText) mBuild_name.findViewById(R.id.item_content);
		mArea_Name = (EditText) mBuild_area_name.findViewById(R.id.item_content);

		mCode = (EditText) mBuild_code.findViewById(R.id.item_content);
		// Enabled only after a grid is picked, or by the edit menu item.
		mCode.setEnabled(false);
		mNumber = (EditText) mBuild_number.findViewById(R.id.item_content);

		// Number rows nest the EditText inside an item_widgetnumchoice block, unlike the plain
		// item_content rows.
		mFloor = (EditText) mBuild_floor
				.findViewById(R.id.item_widgetnumchoice)
				.findViewById(R.id.num_edittext);

		mUnit_Num = (EditText) mBuild_unit_num
				.findViewById(R.id.item_widgetnumchoice)
				.findViewById(R.id.num_edittext);

		mFirst_Floor = (EditText) mBuild_first_floor
				.findViewById(R.id.item_widgetnumchoice)
				.findViewById(R.id.num_edittext);

		mCovered_Area = (EditText) mBuild_covered_area
				.findViewById(R.id.item_content);

		mAddress_ImageView = (ImageView) mBuild_address
				.findViewById(R.id.item_img);
		mAddress_ImageView.setImageResource(R.drawable.ic_location_red);
		// The location icon leads to onClick, which opens the map picker.
		mAddress_ImageView.setOnClickListener(this);
		mBusiness_Floor = (EditText) mBuild_business_floor
				.findViewById(R.id.item_widgetnumchoice)
				.findViewById(R.id.num_edittext);

		mLiving_Floor = (EditText) mBuild_living_floor
				.findViewById(R.id.item_widgetnumchoice)
				.findViewById(R.id.num_edittext);

		mOff_Name = (EditText) mBuild_off_name.findViewById(R.id.item_content);
		mOff_Tel = (EditText) mBuild_off_tel.findViewById(R.id.item_content);
		// Read-only; the population spinner listener fills it with the selected person's code
		// value.
		mOff_Tel.setEnabled(false);
		mPro_Owner = (EditText) mBuild_pro_owner
				.findViewById(R.id.item_content);

		mPro_Owner_Phone = (EditText) mBuild_pro_owner_phone
				.findViewById(R.id.item_content);

		mEmpty_Unit = (EditText) mBuild_empty_unit
				.findViewById(R.id.item_widgetnumchoice)
				.findViewById(R.id.num_edittext);

		mCenter_Air = (CheckBox) mBuild_center_air.findViewById(R.id.item_singlecheck);

		mConstruction_Time = (TextView) mBuild_construction_time
				.findViewById(R.id.item_content);

		mDie_Time = (TextView) mBuild_die_time.findViewById(R.id.item_content);
		mConstruction_Time.setPadding(0, 0, 10, 0);
		mDie_Time.setPadding(0, 0, 10, 0);

		mConstruction_Time_ImageView = (ImageView) mBuild_construction_time
				.findViewById(R.id.item_img);

		mDie_Time_ImageView = (ImageView) mBuild_die_time
				.findViewById(R.id.item_img);

		mFloor_Area = (EditText) mBuild_floor_area
				.findViewById(R.id.item_content);

		mAddress = (TextView) mBuild_address
				.findViewById(R.id.item_content);

		mManage_Unit = (EditText) mBuild_manage_unit.findViewById(R.id.item_content);
		mManage_Phone = (EditText) mBuild_manage_phone
				.findViewById(R.id.item_content);

		mHave_Certificate = (CheckBox) mBuild_have_certificate
				.findViewById(R.id.item_singlecheck);

		mPro_Manage_Fee = (EditText) mBuild_pro_manage_fee
				.findViewById(R.id.item_content);

		mElec_Price = (EditText) mBuild_elec_price
				.findViewById(R.id.item_content);

		mWater_Price = (EditText) mBuild_water_price
				.findViewById(R.id.item_content);

		mDeveloper = (EditText) mBuild_developer
				.findViewById(R.id.item_content);

		mGround_Parking = (EditText) mBuild_ground_parking
				.findViewById(R.id.item_widgetnumchoice)
				.findViewById(R.id.num_edittext);

		mUnderground_Parking = (EditText) mBuild_underground_parking
				.findViewById(R.id.item_widgetnumchoice)
				.findViewById(R.id.num_edittext);

		mEle_Lift_Count = (EditText) mBuild_ele_lift_count
				.findViewById(R.id.item_widgetnumchoice)
				.findViewById(R.id.num_edittext);

		mFire_Fighting_Device = (EditText) mBuild_fire_fighting_device
				.findViewById(R.id.item_content);

		mRemark = (EditText) mBuild_remark.findViewById(R.id.item_content);
	}

	//设置edit框可修改
	private void setEditableTrue() {

		mGrid.setEnabled(true);												//所属网格
		mName.setEnabled(true);													//楼栋名称
		mBuild_property_spinner.setEnabled(true);				//使用属性
		mFloor.setEnabled(true);												//楼层总数
		mPro_Owner.setEnabled(true);										//产权人
		mPro_Owner_Phone.setEnabled(true);						//产权人电话
		mFloor_Area.setEnabled(true);										//建筑面积
		mCovered_Area.setEnabled(true);								//占地面积
		mManage_Phone.setEnabled(true);								//管理员电话
		mPro_Manage_Fee.setEnabled(true);							//物业管理费
		mElec_Price.setEnabled(true);											//电费单价
		mWater_Price.setEnabled(true);										//水费单价
		mDeveloper.setEnabled(true);											//开发商
		mGround_Parking.setEnabled(true);							//地面停车位
		mUnderground_Parking.setEnabled(true);			//地下停车位
		mEle_Lift_Count.setEnabled(true);									//电梯数
		mFire_Fighting_Device.setEnabled(true);						//消防设施
		mRemark.setEnabled(true);													//备注
		mArea_Name.setEnabled(true);												//小区名称
		mCode.setEnabled(true);													//楼栋编码

	}

	/**
	 * The reverse of setEditableTrue, over the same fields, used after a save.
	 */
	private void setEditableFalse() {
		mGrid.setEnabled(false);
		mName.setEnabled(false);
		mBuild_property_spinner.setEnabled(false);
		mFloor.setEnabled(false);
		mPro_Owner.setEnabled(false);
		mPro_Owner_Phone.setEnabled(false);
		mFloor_Area.setEnabled(false);
		mCovered_Area.setEnabled(false);
		mManage_Phone.setEnabled(false);
		mPro_Manage_Fee.setEnabled(false);
		mElec_Price.setEnabled(false);
		mWater_Price.setEnabled(false);
		mDeveloper.setEnabled(false);
		mGround_Parking.setEnabled(false);
		mUnderground_Parking.setEnabled(false);
		mEle_Lift_Count.setEnabled(false);
		mFire_Fighting_Device.setEnabled(false);
		mRemark.setEnabled(false);
		mArea_Name.setEnabled(false);
		mCode.setEnabled(false);
	}

	/**
	 * Clears focus from the same fields, so no error or keyboard remains on a field that has just
	 * been locked.
	 */
	private void clearEditTextFocus() {

		mName.clearFocus();
		mFloor.clearFocus();
		mPro_Owner.clearFocus();
		mPro_Owner_Phone.clearFocus();
		mFloor_Area.clearFocus();
		mCovered_Area.clearFocus();
		mManage_Phone.clearFocus();
		mPro_Manage_Fee.clearFocus();
		mElec_Price.clearFocus();
		mWater_Price.clearFocus();
		mDeveloper.clearFocus();
		mGround_Parking.clearFocus();
		mUnderground_Parking.clearFocus();
		mEle_Lift_Count.clearFocus();
		mFire_Fighting_Device.clearFocus();
		mRemark.clearFocus();
		mArea_Name.clearFocus();
		mCode.clearFocus();
		mGrid.clearFocus();
	}
	/**
	 * 隐藏所有的*
	 */

	private void setNessaryInvisible() {
		UIHelper.setViewSignInvisible(mBuild_property);
		UIHelper.setViewSignInvisible(mBuild_number);
		UIHelper.setViewSignInvisible(mBuild_floor);
		UIHelper.setViewSignInvisible(mBuild_living_floor);
		UIHelper.setViewSignInvisible(mBuild_business_floor);
		UIHelper.setViewSignInvisible(mBuild_floor_type);
		UIHelper.setViewSignInvisible(mBuild_strut);
		UIHelper.setViewSignInvisible(mBuild_unit_num);
		UIHelper.setViewSignInvisible(mBuild_first_floor);
		UIHelper.setViewSignInvisible(mBuild_off_name);
		UIHelper.setViewSignInvisible(mBuild_off_tel);
		UIHelper.setViewSignInvisible(mBuild_have_certificate);
		UIHelper.setViewSignInvisible(mBuild_empty_unit);
		UIHelper.setViewSignInvisible(mBuild_center_air);
		UIHelper.setViewSignInvisible(mBuild_pro_owner);
		UIHelper.setViewSignInvisible(mBuild_pro_owner_phone);
		UIHelper.setViewSignInvisible(mBuild_construction_time);
		UIHelper.setViewSignInvisible(mBuild_die_time);
		UIHelper.setViewSignInvisible(mBuild_floor_area);
		UIHelper.setViewSignInvisible(mBuild_address);
		UIHelper.setViewSignInvisible(mBuild_covered_area);
		UIHelper.setViewSignInvisible(mBuild_manage_phone);
		UIHelper.setViewSignInvisible(mBuild_manage_unit);
		UIHelper.setViewSignInvisible(mBuild_pro_manage_fee);
		UIHelper.setViewSignInvisible(mBuild_elec_price);
		UIHelper.setViewSignInvisible(mBuild_water_price);
		UIHelper.setViewSignInvisible(mBuild_developer);
		UIHelper.setViewSignInvisible(mBuild_ground_parking);
		UIHelper.setViewSignInvisible(mBuild_underground_parking);
		UIHelper.setViewSignInvisible(mBuild_ele_lift_count);
		UIHelper.setViewSignInvisible(mBuild_fire_fighting_device);
		UIHelper.setViewSignInvisible(mBuild_remark);
		UIHelper.setViewSignInvisible(mBuild_area_name);
		UIHelper.setViewSignInvisible(mBuild_code);
		

	}

	private void setNessaryVisible(){
		UIHelper.setViewSignVisible(mBuild_grid);           //所属网格
		UIHelper.setViewSignVisible(mBuild_code);           //楼栋编码
		UIHelper.setViewSignVisible(mBuild_name);	 		//楼栋名字
		UIHelper.setViewSignVisible(mBuild_surrender);	 	//楼栋环境
		UIHelper.setViewSignVisible(mBuild_address);



	}
	/**
	 * Sets number, decimal and phone keyboards. It runs at creation and again when the edit item
	 * re-opens the form.
	 */
	private void setInputType(){
		mFloor.setInputType(InputType.TYPE_CLASS_NUMBER);
		mPro_Owner_Phone.setInputType(InputType.TYPE_CLASS_PHONE);
		mFloor_Area.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
		mCovered_Area.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
		mManage_Phone.setInputType(InputType.TYPE_CLASS_PHONE);
		mPro_Manage_Fee.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
		mElec_Price.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
		mWater_Price.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
		mGround_Parking.setInputType(InputType.TYPE_CLASS_NUMBER);
		mUnderground_Parking.setInputType(InputType.TYPE_CLASS_NUMBER);
		mEle_Lift_Count.setInputType(InputType.TYPE_CLASS_NUMBER);

	}


	private void loadBuildCode() {
		// working() calls BuildingBLL.getNum, keeps the "num" value and builds the population
		// choices from "pop". workSucessed() binds those choices to the spinner and, in edit mode,
		// starts loadBuildEntity.
		new ProgressLoading(mContext,true){
			protected void working() {
				try {
					HttpBasicVo httpBasicVo = BuildingBLL.getNum();
					if(httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS){
						JSONObject json=new JSONObject(httpBasicVo.getData());
						mCurrentAutoNum= json.getString("num");
						Log.d("popQry", json.getString("pop"));
						String mPopJson= json.getString("pop");
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd") .create();
						// The "pop" array is parsed with a yyyy-MM-dd date format into Population
						// objects.
						List<Population> popList = gson.fromJson(mPopJson, new TypeToken<List<Population>>(){}.getType());
						mPoplation_ListItem = new ArrayList<SelectionItem>();
						// The placeholder sits at index 0 with an empty id. Each person passes the
						// contact as the third value, and the listener below reads getCode() of
						// the chosen item into the phone field.
						SelectionItem item= new SelectionItem("", "请选择", "");
						mPoplation_ListItem.add(0, item);
						for (Population population : popList) {
							SelectionItem itemPopulation =
									new SelectionItem(population.getId(),population.getName(),population.getContact());
							mPoplation_ListItem.add(itemPopulation);

						}
						sendMessage(true);
					} else {
						setMessage(httpBasicVo.getResponseDesc());
						// A non-success response passes the server's description to setMessage
						// before reporting failure.
						sendMessage(false);
					}

				} catch (AppException e) {
					e.printStackTrace();
					setMessage(e.getMessage());
					sendMessage(false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void workSucessed() {
				// Starts the spinner on index 0, the placeholder.
				UIHelper.setSpinnerAdaterGravatyRight(mBuild_population_spinner, mPoplation_ListItem, mContext, 0);
				// In edit mode the building is loaded only after the population list exists, so
				// the later selection by name has items to match.
				if (status == STATUS_EDIT) {
					loadBuildEntity();
				}

				mBuild_population_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// The position indexes straight into mPoplation_ListItem, because the
						// adapter was built from that list in the same order.
						mOff_Tel.setText(mPoplation_ListItem.get(position).getCode());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
			}

		}.show();

	}

	/**
	 * Runs off the main thread and hands the parsed building to the handler. When the response
	 * code is non-zero, an empty message is sent.
	 */
	private void loadBuildEntity() {
		// This dialog is dismissed by the handler on either outcome.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		new Thread(){
			@Override
			public void run() {
				try{
					Message msg = Message.obtain();
					Building building = new Building();
					HttpBasicVo httpBasicVo = BuildingBLL.getByID(buildingId);
					if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						String result = httpBasicVo.getData();
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
						// Dates in the response are parsed with the yyyy-MM-dd pattern that
						// initContentData also uses for display.
						building = gson.fromJson(result, new TypeToken<Building>(){}.getType());
						msg.obj = building;
						handler.sendMessage(msg);
					} else {
						// what 0 matches neither UPDATE_SUCCESS nor UPDATE_FAIL, so the handler
						// shows "获取失败".
						handler.sendEmptyMessage(0);
					}

				}catch (AppException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}

		}.start();

	}

	private void updateBuilding() {
		// Sends build_json, which the save action set, and reports to the handler with
		// UPDATE_SUCCESS or UPDATE_FAIL.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在提交...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		new Thread(){
			@Override
			public void run() {
				try {
					Message msg = Message.obtain();
					HttpBasicVo httpBasicVo = BuildingBLL.update(build_json);
					if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						// Success is sent before the photo upload is queued, and the handler then
						// opens the detail screen and finishes the activity.
						msg.what = UPDATE_SUCCESS;
						handler.sendMessage(msg);
						// For an update the existing buildingId is used as the upload record id,
						// in place of the response data.
						httpBasicVo.setData(buildingId);
						uploadFile(httpBasicVo);

					} else {
						handler.sendEmptyMessage(UPDATE_FAIL);
					}

				} catch (AppException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_FAIL);
				}
			}
		}.start();

	}
	//扩展的控件GridView
	//初始化楼栋照片与结构照片
	private void loadfileupUi(View view) {
		 
		// Two galleries of at most 5 images in 3 columns each. The outside gallery is given this
		// fragment and the structure gallery the activity.
		mGridView_Outside=(GridView) view.findViewById(R.id.build_attachment);
		mGalleryOutsideCtl=new GalleryController(this,mGridView_Outside);
		mGalleryOutsideCtl.setMaxCount(5);
		mGalleryOutsideCtl.setNumColumn(3);
		mGalleryOutsideCtl.startExecute();
		
		mGridView_Structure=(GridView) view.findViewById(R.id.build_structure);
		mGalleryStructureCtl=new GalleryController(getActivity(),mGridView_Structure);
		mGalleryStructureCtl.setMaxCount(5);
		mGalleryStructureCtl.setNumColumn(3);
		mGalleryStructureCtl.startExecute();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}


	@Override
	public void onClick(final View v) {

		if (v == mConstruction_Time_ImageView || v == mDie_Time_ImageView) {
			showDialog(v);
			int mSDKVersion =  getSDKVersionNumber();
			Log.v("SDKVersion = ", "" + mSDKVersion);
			findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());
		}
		if (v == mAddress_ImageView) {
			Intent intent = new Intent(mContext,EventAdressSelectActivity.class);
			intent.putExtra("loactionOrGeo", "loaction");
			intent.putExtra("state", "building");
			//打开时地址回显
			if (mAddress.getText().length() > 0) {
				intent.putExtra("event_address",mAddress.getText().toString());
				intent.putExtra("event_address_x",address_x);
				intent.putExtra("event_address_y",address_y);

			}
			startActivityForResult(intent, 1);// 跳转
		}
	}
	/**
	 * The picker opens on today's date. onDateSet writes year-month-day into the row whose icon
	 * was tapped, adding 1 because DatePicker months start at 0, so a monthOfYear of 0 is written
	 * as 1.
	 */
	private void showDialog( final View v) {
		mDialog = null;
		mCalendar = Calendar.getInstance(); 
		mDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(android.widget.DatePicker view, int year,
								  int monthOfYear, int dayOfMonth) {

 				if (v == mConstruction_Time_ImageView) {
					mConstruction_Time.setText(year + "-" + (monthOfYear+1)
							+ "-" + dayOfMonth);
				}

				if (v == mDie_Time_ImageView) {
					mDie_Time.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
				}

			}
		}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DATE));// 初始化DatePickerDialog
		mDialog.setTitle("设置年份");
		mDialog.show();

	}

	/**
	 * Depth-first search of the view tree; it returns the first DatePicker found, or null when
	 * there is none or the group is null.
	 */
	private DatePicker findDatePicker(ViewGroup group) {

		if (group != null) {

			for (int i = 0, j = group.getChildCount(); i < j; i++) {

				View child = group.getChildAt(i);

				if (child instanceof DatePicker) {

					return (DatePicker) child;

				} else if (child instanceof ViewGroup) {

					DatePicker result = findDatePicker((ViewGroup) child);

					if (result != null)
						return result;

				}
			}

		}

		return null;

	}

	/**
	 * Parses the string Build.VERSION.SDK and returns 0 if the text is not a number.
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

	//启动服务上传楼栋图片与结构图片
	private void uploadFile(HttpBasicVo httpBasicVo) {


		List<FileUploadVo> fileUploadVos = new ArrayList<>();
		FileUploadVo outsideUploadVo = uploadFile(mGalleryOutsideCtl,"上传楼栋图片","outsideImg",httpBasicVo.getData());
		if (outsideUploadVo != null) {fileUploadVos.add(outsideUploadVo);}
		FileUploadVo structureUploadVo = uploadFile(mGalleryStructureCtl,"上传结构图片","structureImg",httpBasicVo.getData());
		if (structureUploadVo != null) {fileUploadVos.add(structureUploadVo);}
		if (fileUploadVos.size() == 0) return;
		Intent intent3 = new Intent(getActivity(), FileUploadService.class);
		intent3.putParcelableArrayListExtra("fileInfoVo",(ArrayList)fileUploadVos);
		getActivity().startService(intent3);

	}

	/**
	 * Only items with a local path are uploaded; when there are none, or no gallery, it returns
	 * null. The creator is the logged-in user's id.
	 */
	private FileUploadVo uploadFile(GalleryController gallery,String contextTitle,String tableType,String tableId) {
		if (gallery == null) {
			return null;
		}
		SysUser loginInfo = ((AppContext)getActivity().getApplication()).getLoginInfo();
		ArrayList<String> filePahts = new ArrayList<>();
		List<GalleryItem> girdList = gallery.getGirdList();
		for (int i = 0 ; i < girdList.size() ; i++) {
			String localpath = girdList.get(i).getLocalpath();
			if (!StringUtils.isEmpty(localpath)) {
				filePahts.add(localpath);
			}
		}
		if (filePahts.size() > 0) {
			FileUploadVo fileUploadVo = new FileUploadVo();
			fileUploadVo.setId(tableId);
			fileUploadVo.setContextTitle(contextTitle);
			fileUploadVo.setCreator(loginInfo.getId());
			fileUploadVo.setTableTypeEnum(UploadTableType.BUILDING);
			fileUploadVo.setFilePahts(filePahts);
			fileUploadVo.setOtherinfo(tableType);
			return fileUploadVo;
		}
		return null;
	}

	@Override
	public void onPause() {
		super.onPause();
		recoverSliding();
	}
	private void recoverSliding() {
		
		if (getActivity() == null) {
			return ;
		}
		
		if (getActivity() instanceof BuildInquireActivity) {
			((BuildInquireActivity)getActivity()).recoverSlid();
		}
	}

	/**
	 * Runs getEditTextData for its side effects, so calling it also copies the current form values
	 * into building.
	 */
	public boolean isChange() {
		this.getEditTextData();
		return this.mIsChange;
	}

	private void setBuildingTags(String buildLabels) {

		List<String> selectTitles = new ArrayList<>();
		List<Tag> selectTags = new ArrayList<>();
		// Matches exactly on the codes of the "||"-joined code string.
		List<String> labelCodes = Arrays.asList(buildLabels.split("\\|\\|"));
		for (int i = 0; i < mBuilding_Tags.size(); i++) {
			if (labelCodes.contains(mBuilding_Tags.get(i).getCode())) {
				selectTitles.add(mBuilding_Tags.get(i).getName());
				for (int j = 0; j < tagList.size(); j++) {
					if (tagList.get(j).getTitle().equals(mBuilding_Tags.get(i).getName())) {
						Tag tag = new Tag();
						tag.setId(tagList.get(j).getId());
						tag.setTitle(mBuilding_Tags.get(i).getName());
						selectTags.add(tag);
					}
				}
			}
		}
		String[] titleArray = new String[selectTitles.size()];
		for (int i = 0; i < selectTitles.size(); i++){
			titleArray[i] = selectTitles.get(i);
		}
		addTagView.initTagData(titleArray);
	}

	/**
	 * Reads the build_label parameters off the main thread, then on the main thread adds a tag
	 * view listing their names to the "more" section. With no labels it shows "获取标签失败" and
	 * addTagView stays null.
	 */
	public class getInfoBeforeAddAsyncTask extends AsyncTask<Void,Void,Void> {

		@Override
		protected Void doInBackground(Void... params) {
			//读取楼栋标签
			mBuilding_Tags = SysParamDao.getInstance().getParamListByCode("build_label");
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			if (mBuilding_Tags != null && mBuilding_Tags.size() > 0 ) {
				// The names are joined as "name1,name2," for AddTagView.setTagListFromSpritDot to
				// turn into tags.
				String selectText = "";
				for (SelectionItem item : mBuilding_Tags) {
					selectText += item.getName();
					selectText += ",";
				}
				tagList = AddTagView.setTagListFromSpritDot(selectText);
				addTagView = new AddTagView(mContext,false,tagList);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				moreContentView.addView(addTagView,layoutParams);
			}else {
				ToastUtils.showToast(mContext,"获取标签失败");
			}
		}
	}
	//提交楼栋
	public class AddBuildingAsyncTask extends AsyncTask<String,Void,HttpBasicVo> {

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo httpBasicVo = null ;
			try {
				httpBasicVo = BuildingBLL.add(params[0]);
			} catch (AppException e) {
				e.printStackTrace();
				httpBasicVo = new HttpBasicVo();
				httpBasicVo.setResponseCode(HttpBasicVo.FAIL);
				httpBasicVo.setResponseDesc(e.getMessage());
			}
			return httpBasicVo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {


			mProgressDialog.dismiss();
			// Any code but SUCCESS (1, 4 when the request itself failed, -1) is a failure and keeps
			// the form. On SUCCESS the data is used as the new record's id for uploads.
			if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext,"提交失败"+(StringUtils.isEmpty(vo.getResponseDesc()) ? "" : vo.getResponseDesc()));
			} else {
				ToastUtils.showToast(mContext,"提交表单成功");
				// On success the response data is taken as the new record id for the photo
				// uploads, and the screen closes.
				uploadFile(vo);
				getActivity().finish();
			}
		}

	}
	//获取单个的人口
	public class getPopulationInfoAsyncTask extends AsyncTask<String,Void,HttpBasicVo> {

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在获取人口信息...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo httpBasicVo = null;
			try {
				httpBasicVo = PopulationBLL.getByID(params[0]);
			} catch (AppException e) {
				e.printStackTrace();
				httpBasicVo = new HttpBasicVo();
				httpBasicVo.setResponseCode(HttpBasicVo.FAIL);
				httpBasicVo.setResponseDesc(e.getMessage());
			}
			return httpBasicVo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {


			mProgressDialog.dismiss();
			// Any code but SUCCESS (1, 4 when the request itself failed, -1) brings no person.
			if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext,"获取失败"+(StringUtils.isEmpty(vo.getResponseDesc()) ? "" : vo.getResponseDesc()));
			} else {
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

				Population population = gson.fromJson(vo.getData(),new TypeToken<Population>(){}.getType());
				// A person with an empty name leaves the spinner as it was.
				if (!StringUtils.isEmpty(population.getName())) {
					UIHelper.setSpinnerSelectionByValue(mBuild_population_spinner, mPoplation_ListItem,population.getName());
				}

			}
		}

	}

	/**
	 *    地图页面传值
	 ***/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK){
			super.onActivityResult(requestCode, resultCode, data);
			String match = data.getStringExtra("event_address");
			address_x = data.getDoubleExtra("event_address_x", 0.0);
			address_y= data.getDoubleExtra("event_address_y", 0.0);

			if (!StringUtils.isEmpty(match)) {
				mAddress.setText(match);
			}
		}
	}
}
