/*
 * Shows a house form that either adds a new house record or edits an existing one, in collapsible
 * sections for base data, other data and rental data, with spinners filled from system parameter
 * lists and a picture gallery for attachments. In edit mode onActivityCreated calls
 * loadHouseEntity, which fetches the house and its rental record on a worker thread and hands the
 * result to the Handler; the Handler fills the form through initContentData and then calls
 * getAttr, which downloads existing attachments into the gallery and records their ids in delList.
 * Submission goes through the public judgeData, getEditTextData, updateHouse and
 * AddHouseAsyncTask; getEditTextData turns the form into a JSON string with "house", "rental" and
 * "userId" keys. After a successful add, uploadFile passes the gallery's local file paths to
 * FileUploadService. A building is picked in ChoiceBuildingActivity and returned through
 * onActivityResult under REQUESTCODE.
 */
package com.mellerex.sqwghapp.ui.fragment.baseHouse;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.HouseBLL;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.House;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.BaseAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.BaseHouseDetailRentalVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.ChoiceBuildingActivity;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.IpCheckUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseAddInfoFrag extends BaseUIFragmentForV4 {


	/**
	 * Tag passed as the other-info value of the picture upload built in uploadFile.
	 */
	public static final String HOUSE_IMG = "house";
	/**
	 * Mode values for the status argument; the code only compares against STATUS_EDIT, so any
	 * other value behaves as add mode.
	 */
	public static final int STATUS_ADD = 0;
	public static final int STATUS_EDIT = 1;

	private MenuItem mAction_edit;
	private MenuItem mAction_save;

	private static final String ARG_PARAM_HOUSE_ID = "HouseID";
	private static final String ARG_PARAM_STATUS = "status";
	private static final String ARG_PARAM_POPU_ID = "PopulationID";

	/**
	 * Read from the arguments in onCreate; it stays 0 (STATUS_ADD) when no arguments were set.
	 */
	private int status;

	/**
	 * Id of the house being edited, used by loadHouseEntity and getAttr; null in add mode when
	 * newInstance got no id.
	 */
	private String houseId;

	private View mView;

	private Context mContext;

	private  View mHouse_add_floor;
	private View mHouse_add_buildname;
	private View mHouse_add_buildarea;
	private  View mHouse_add_owername;
	private  View mHouse_add_ownercardnumber;
	private View mHouse_add_ownertel;
	private View mHouse_add_roomnum;
	private View mHouse_add_landnumber;
	private View mHouse_add_propertycardnumber;
	private View mHouse_add_address;
	private View mHouse_add_unitcode;
	private View mHouse_add_contactaddress;

	private View mHouse_add_type;
	private View mHouse_add_housemanagelevel;
	private View mHouse_add_houseuse;
	private View mHouse_add_house_propertytype;
	private View mHouse_add_houselegaluse;
	private View mHouse_add_ownercardtype;
	private View mHouse_add_manage_state;
	private View mHouse_add_propertycardtype;
	private View mHouse_add_livingsituation;
	private View mHouse_add_source;
	private View mHouse_add_rentalnum;
	private View mHouse_add_rentalarea;
	private View mHouse_add_rentalismoitor;
	private View mHouse_add_rentalissafe;
	private View mHouse_add_rentalisdoor;
	private View mHouse_add_rentalisflow;
	private View mHouse_add_rentalistax;
	private View mHouse_add_rentalisphone;
	private View mHouse_add_rentalisinternet;
	private View mHouse_add_rentalipaddress;

	private EditText mEditText_floor;
	private EditText mEditText_build;
	private EditText mEditText_buildarea;
	private EditText mEditText_ownername;
	private EditText mEditText_rentalarea;
	private EditText mEditText_ownercardnumber;
	private EditText mEditText_ownertel;
	private EditText mEditText_roomnum;
	private EditText mEditText_landnumber;
	private EditText mEditText_propertycardnumber;
	private EditText mEditText_address;
	private EditText mEditText_unitcode;
	private EditText mEditText_contactaddress;
	private EditText mEditText_rentalnum;
	private EditText mEditText_rentalipaddress;

	private Spinner mSpinner_housetype;//户型 
	private Spinner mSpinner_housemanagelevel;//房屋管理等级
	private Spinner mSpinner_houseuse;//房屋实际用途
	private Spinner mSpinner_propertytype;//产权性质
	private Spinner mSpinner_ownercardtype;//业主证件类型
	private Spinner mSpinner_houselegaluse;//房屋规定用途
	private Spinner mSpinner_houselivingsituation;//居住情况
	private Spinner mSpinner_propertycardtype;//产权证类型
	private Spinner mSpinner_managestate;//房屋管理状况
	private Spinner mSpinner_housesource;//房屋来源

	private Spinner mSpinner_grid;

	/**
	 * Each SelectionItem list runs parallel to its spinner's adapter, so a spinner position
	 * indexes straight into the list to get the stored code.
	 */
	private List<SelectionItem> mIdCardType_ListItem;

	private List<SelectionItem> mHouseManageLevel_ListItem;
	private List<SelectionItem> mHouseUse_ListItem;
	private List<SelectionItem> mProperType_ListItem;
	private List<SelectionItem> mHouseType_ListItem;
	private List<SelectionItem> mLivingSituation_ListItem;
	private List<SelectionItem> mHouseSource_ListItem;
	private List<SelectionItem> mProperCardType_ListItem;
	private List<SelectionItem> mManageState_ListItem;
	private List<SelectionItem> mHouseLegaluse_ListItem;

	private ClickToRetractView mHouse_base_add;// 房屋基本
	private View mHouse_base;

	private ClickToRetractView mHouse_other_add;// 房屋其他
	private View mHouse_other;

	private ClickToRetractView mHouse_rental_add;// 房屋出租
	private View mHouse_rental;

	private CheckBox mCheckBox_rentalisdoor;
	private CheckBox mCheckBox_rentalisinternet;
	private CheckBox mCheckBox_rentalistax;
	private CheckBox mCheckBox_rentalissafe;
	private CheckBox mCheckBox_rentalisflow;
	private CheckBox mCheckBox_rentalisphone;
	private CheckBox mCheckBox_rentalismoitor;

	/**
	 * Shared by loadHouseEntity and AddHouseAsyncTask, each of which creates a new dialog; the
	 * Handler dismisses the one from loadHouseEntity.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Ids of the attachments loaded in edit mode, filled by getAttr and serialized by getAttrIds.
	 */
	private List<String> delList;

	/**
	 * Reset to an empty House in onCreateView and replaced by the fetched record in edit mode;
	 * getEditTextData copies its id, creator, create time, status and fallback building id into
	 * newHouse.
	 */
	private House house;

	/**
	 * Created in onActivityCreated on the main thread, so the worker threads post to it. A message
	 * with a non-null obj is a loaded house, what UPDATE_SUCCESS comes from updateHouse, and
	 * anything else counts as a failed load.
	 */
	private Handler handler;

	/**
	 * Kept across calls: getEditTextData overwrites most fields on each call, and the building and
	 * grid setters write into it as well.
	 */
	private House newHouse = new House();

	/**
	 * Used as Message.what by updateHouse; the Handler takes no action for it.
	 */
	public static final int UPDATE_SUCCESS = 2;

	/**
	 * Request code for ChoiceBuildingActivity, checked again in onActivityResult.
	 */
	public static final int REQUESTCODE = 0x42;

	/**
	 * Building and grid picked for the house, set by onActivityResult, the public setters or
	 * initContentData; judgeData refuses to continue while build_id is empty.
	 */
	private String build_id;
	private String build_name;
	private String build_address;
	private String grid_code;

	/**
	 * Same value as Activity.RESULT_OK, compared against the result of the building picker.
	 */
	private static final int RESULT_OK = -1;

	private GalleryController mGalleryCtl = null;
	private GridView mGridView = null;
	/**
	 * Backing list of the gallery: the first entry is the add-picture tile from loadfileupUi, and
	 * pictures downloaded in downFile are appended after it.
	 */
	private List<GalleryItem> mGirdList;
	//编辑房室基本信息
	private House edit_house;
	//编辑出租屋信息
	private BaseHouseDetailRentalVo edit_rentalVo;
	//网格
	private SelectionItem mSelectionItem;

	/**
	 * Code of the owner ID type currently selected, kept up to date by the card-type spinner
	 * listener; it drives the ID number watcher and the checks in judgeData.
	 */
	private String mID_card_type_code = "";

	//提交的出租屋信息
	private BaseHouseDetailRentalVo rentalVo;

	private boolean mIsChange;

	/**
	 * Puts the mode and house id into the fragment arguments, which the framework keeps when it
	 * recreates the fragment; onCreate reads them back.
	 */
	public static HouseAddInfoFrag newInstance(int status,String houseId) {
		HouseAddInfoFrag fragment = new HouseAddInfoFrag();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_HOUSE_ID, houseId);
		fragment.setArguments(args);
		return fragment;
	}

	public HouseAddInfoFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, status stays STATUS_ADD and houseId stays null.
		if (getArguments() != null) {

			status = getArguments().getInt(ARG_PARAM_STATUS);
			houseId = getArguments().getString(ARG_PARAM_HOUSE_ID);

		}
		mContext = getActivity();

		// Lets the fragment take part in the host's options menu.
		setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Order matters: initView looks up every row and widget first, and the label, unit, input
		// type and spinner setup that follows all use those fields.
		mView = inflater.inflate(R.layout.frag_house_add_info, container, false);

		// A fresh House and delete list each time the view is created, so values from an earlier
		// view do not carry over.
		house = new House();
		delList=new ArrayList<String>();

		initView();
		initNameData();
		initUnitData();
		setInputType();
		initSpinner();
		
		
		loadfileupUi(mView);


		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Runs on the main thread, so the form can be updated from the results posted by the
		// worker threads.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				// Only loadHouseEntity sets obj, and only on success.
				if(msg.obj!=null)
				{
					edit_house=(House) msg.obj;
					if(edit_house!=null)
					{
						// The form is filled first, then the loading dialog is closed, and only
						// then are the attachments fetched by getAttr.
						initContentData();
						mProgressDialog.dismiss();
						getAttr();
					}

				} else if (msg.what != UPDATE_SUCCESS) {
					// Reached by the empty message (what 0) that loadHouseEntity sends on failure;
					// UPDATE_SUCCESS messages skip both branches.
					mProgressDialog.dismiss();
					ToastUtils.showToast(mContext, "获取失败");
				}

			}
		};

		// The building field cannot take focus, so a click opens the building picker. The picker
		// is scoped to the grid of the loaded house once initContentData has set mSelectionItem,
		// and to the logged-in user's organisation grid otherwise.
		mEditText_build.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ChoiceBuildingActivity.class);
				if(mSelectionItem == null) {
					AppContext appContext = (AppContext) mContext.getApplicationContext();
					intent.putExtra("gridCode", appContext.getOrgGridCode());
				} else {
					intent.putExtra("gridCode", mSelectionItem.getCode());
				}
				startActivityForResult(intent, REQUESTCODE);
			}
		});

		mEditText_ownertel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Checks the whole text on every change, so the error can appear while a number is
				// still being typed.
				boolean result = UIHelper.isTeleNO(s.toString());
				if (!result) {
					// In edit mode the first failing check is skipped once; setting the loaded
					// value in initContentData fires this watcher too.
					if(status == STATUS_EDIT && tag_first_ownertel){
						//编辑状态下，不能弹出错误信息
						tag_first_ownertel = false;
					}else{
						mEditText_ownertel.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
						mEditText_ownertel.requestFocus();
					}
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
		
		mSpinner_ownercardtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Errors such as a missing list or a position out of range are printed and the
				// previous code is kept.
				try {
					mID_card_type_code = mIdCardType_ListItem.get(position).getCode();
					// A type other than the ID card code clears any ID-number error, because the
					// checksum rules only apply to ID cards.
					if(!StringUtils.isEmpty(mID_card_type_code) && !mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER)){
						mEditText_ownercardnumber.setError(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Caps the number at 18 characters, the length the ID card checks expect.
		mEditText_ownercardnumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });

		mEditText_ownercardnumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// In edit mode the first change, which is the loaded value being set, is let
				// through without checks, whatever it holds.
				if(status == STATUS_EDIT && tag_fist_time){
					//编辑状态下，不能弹出错误信息
					tag_fist_time = false;
				}else{
					// Without a chosen type any text is cleared. The setText("") call runs this
					// watcher again with empty text, which shows the toast a second time but stops
					// because the length is 0.
					if (StringUtils.isEmpty(mID_card_type_code)) {
						ToastUtils.showToast(mContext, "请选择证件类型");
						if(s.toString().length()>0)
							mEditText_ownercardnumber.setText("");
						return;
					}
					if(mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER)){
						// Needs 17 digits followed by a digit or X, so partial input such as
						// "1234" fails. In add mode tag_fist_time is never cleared, so here and in
						// the checksum step below no error is shown; judgeData repeats these
						// checks on submit.
						if(!s.toString().matches("^(\\d{17})(X|[0-9])$")){
							if(!tag_fist_time){
								mEditText_ownercardnumber.setError("请输入正确格式的身份证号，\n例如，12345619900101001X");
								mEditText_ownercardnumber.requestFocus();
							}
							return;
						}
						// The CheckUtils validation runs only once the full 18 characters are
						// present.
						if(s.length() == 18){
							if (!(new CheckUtils(mEditText_ownercardnumber.getText().toString()).validate())&&!tag_fist_time) {
								mEditText_ownercardnumber.setError("请输入正确格式的身份证号，\n例如，12345619900101001X");
								mEditText_ownercardnumber.requestFocus();
							}
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		mEditText_rentalipaddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The check is skipped once, on the first change, only in edit mode when a rental
				// record was loaded, because initContentData sets the loaded IP address.
				if(status != STATUS_EDIT || edit_rentalVo == null || !tag_fist_ip){
					if(!(new IpCheckUtils()).checkIp(mEditText_rentalipaddress.getText().toString())){
						mEditText_rentalipaddress.setError("请输入正确格式的互联网ip，\n例如，127.0.0.1");
						mEditText_rentalipaddress.requestFocus();
					}
				}else{
					tag_fist_ip = false;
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

		// Add mode leaves the form empty; edit mode fetches the record, and the Handler created
		// above receives the result.
		if (status == STATUS_EDIT)
			loadHouseEntity();
	}
	
	/**
	 * One-shot flags for the three watchers above, each cleared the first time it is consumed.
	 */
	private boolean tag_fist_time = true;
	private boolean tag_first_ownertel = true;
	private boolean tag_fist_ip = true;

	/**
	 * working fetches the attachment list for houseId and parses it; workSucessed then records
	 * each attachment id and starts one download per file.
	 */
	private void getAttr() {

		new ProgressLoading(mContext,false){
			private List<BaseAttachmentVo> voList;

			@Override
			protected void working() {
				super.working();
				try {
					// An AppException is only printed, and no result message is sent.
					HttpBasicVo vo=HouseBLL.getAttachments(houseId);
					if(vo.getResponseCode()==HttpBasicVo.SUCCESS)
					{
						voList=(List<BaseAttachmentVo>) GSONUtils.fromJson(vo.getData(), new TypeToken<List<BaseAttachmentVo>>() {}.getType());
						sendMessage(true);
					}else{
						setMessage(vo.getResponseDesc());
						sendMessage(false);
					}		

				} catch (AppException e) {			
					e.printStackTrace();
				}
			}
			@Override
			protected void workSucessed() {
				super.workSucessed();
				if(voList!=null&&voList.size()>0)
				{
					for(BaseAttachmentVo vo:voList)
					{
						// The id is recorded before the download, so it ends up in getAttrIds even
						// if the download fails.
						delList.add(vo.getId());
						downFile(vo.getUrl(),vo.getFile_name());
					}
				}
			}

		}.show();

	}

	/**
	 * Downloads one attachment into the app's folder on external storage and adds it to the
	 * gallery as a picture.
	 */
	private void downFile(final String url,final String filename) {

		new ProgressLoading(mContext,true){

			private String respone = filename;
			private String folderPath ="";
			boolean  success_file= false;

			@Override
			protected void working() {

				try {
					// folderPath stays an empty string when external storage is not mounted.
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
						folderPath = Environment.getExternalStorageDirectory()+ File.separator +"mellerex" + File.separator;
					File f = new File(folderPath);
					if(!f.exists()){
						f.mkdirs();
					}
					Log.d("address:", folderPath);

					// The server download path is NetInfo.servicedownPath followed by the
					// attachment's relative url.
					success_file= ApiClient.http_getFile(NetInfo.servicedownPath+url, folderPath);
					sendMessage(true);

				} catch (AppException e) {
					// Any AppException is reported as a missing file.
					setMessage("文件不存在");
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				
				// Loads the file at folderPath plus the attachment's file name, for example
				// folderPath + "a.jpg", and stores that path so uploadFile can send it again.
				GalleryItem mGalleryItem = new GalleryItem();
				mGalleryItem.setBitmap(BitmapFactory.decodeFile(folderPath+respone));
				mGalleryItem.setLocalpath(folderPath+respone);

				mGalleryItem.setName("picture");
				mGalleryItem.setType(GalleryType.PICTURE);
				mGirdList.add(mGalleryItem);

				// Makes the gallery grid redraw with the appended item.
				mGalleryCtl.notifyDataSetInvalidated();
			}

		}.show();

	}

	/**
	 * Binds each collapsible header to its content group. The rental header and content start
	 * hidden, and are shown only by the living-situation listener or by a loaded rental record.
	 */
	private void initView(){
		mHouse_base_add = (ClickToRetractView) mView.findViewById(R.id.house_base_add);
		mHouse_base = mView.findViewById(R.id.house_base_add_info);
		mHouse_base_add.setViewGroup((ViewGroup) mHouse_base);

		mHouse_other_add = (ClickToRetractView) mView.findViewById(R.id.house_other_add);
		mHouse_other = mView.findViewById(R.id.house_other_add_info);
		mHouse_other_add.setViewGroup((ViewGroup) mHouse_other);
		mHouse_other_add.setTitle("其他信息");

		mHouse_rental_add = (ClickToRetractView) mView.findViewById(R.id.house_rental_add);
		mHouse_rental = mView.findViewById(R.id.house_rental_add_info);
		mHouse_rental_add.setViewGroup((ViewGroup) mHouse_rental);
		mHouse_rental_add.setTitle("出租信息");
		mHouse_rental_add.setVisibility(View.GONE);
		mHouse_rental.setVisibility(View.GONE);

		mHouse_add_housemanagelevel = mView.findViewById(R.id.house_add_housemanagelevel);
		mHouse_add_buildname = mView.findViewById(R.id.house_add_buildname);
		mHouse_add_floor = mView.findViewById(R.id.house_add_floor);
		mHouse_add_buildarea = mView.findViewById(R.id.house_add_buildarea);
		mHouse_add_houseuse = mView.findViewById(R.id.house_add_houseuse);
		mHouse_add_owername = mView.findViewById(R.id.house_add_ownername);
		mHouse_add_ownertel = mView.findViewById(R.id.house_add_ownertel);
		mHouse_add_ownercardtype = mView.findViewById(R.id.house_add_ownercardtype);
		mHouse_add_ownercardnumber = mView.findViewById(R.id.house_add_ownercardnumber);
		mHouse_add_houselegaluse = mView.findViewById(R.id.house_add_houselegaluse);
		mHouse_add_roomnum = mView.findViewById(R.id.house_add_roomnum);
		mHouse_add_landnumber = mView.findViewById(R.id.house_add_landnumber);
		mHouse_add_address = mView.findViewById(R.id.house_add_address);
		mHouse_add_contactaddress = mView.findViewById(R.id.house_add_contactaddress);
		mHouse_add_livingsituation = mView.findViewById(R.id.house_add_livingsituation);
		//户型 / 来源
		mHouse_add_type = mView.findViewById(R.id.house_add_type);
		mHouse_add_source = mView.findViewById(R.id.house_add_source);

		mHouse_add_unitcode = mView.findViewById(R.id.house_add_unitcode);
		mHouse_add_propertycardtype = mView.findViewById(R.id.house_add_propertycardtype);
		mHouse_add_propertycardnumber = mView.findViewById(R.id.house_add_propertycardnumber);
		mHouse_add_house_propertytype = mView.findViewById(R.id.house_add_house_propertytype);

		mHouse_add_rentalnum = mView.findViewById(R.id.house_add_rental_num);
		mHouse_add_rentalarea = mView.findViewById(R.id.house_add_rental_area);
		mHouse_add_rentalismoitor = mView.findViewById(R.id.house_add_rental_ismoitor);
		mHouse_add_rentalisdoor = mView.findViewById(R.id.house_add_rental_isdoor);
		mHouse_add_rentalisflow = mView.findViewById(R.id.house_add_rental_isflow);
		mHouse_add_rentalissafe = mView.findViewById(R.id.house_add_rental_issafe);
		mHouse_add_rentalistax = mView.findViewById(R.id.house_add_rental_istax);

		mHouse_add_rentalisphone = mView.findViewById(R.id.house_add_rental_isphone);
		mHouse_add_rentalisinternet = mView.findViewById(R.id.house_add_rental_isinternet);
		mHouse_add_rentalipaddress = mView.findViewById(R.id.house_add_rental_ipaddress);
		//房屋管理状况
		mHouse_add_manage_state = mView.findViewById(R.id.house_add_manage_state);

		initEditText();

		// Every spinner row shares one layout, so each spinner is the item_spinner child of its
		// own row.
		mSpinner_propertycardtype = (Spinner) mHouse_add_propertycardtype.findViewById(R.id.item_spinner);
		mSpinner_housetype = (Spinner) mHouse_add_type.findViewById(R.id.item_spinner);
		mSpinner_housesource = (Spinner) mHouse_add_source.findViewById(R.id.item_spinner);
		mSpinner_houselivingsituation = (Spinner) mHouse_add_livingsituation.findViewById(R.id.item_spinner);

		mSpinner_housemanagelevel = (Spinner) mHouse_add_housemanagelevel.findViewById(R.id.item_spinner);
		mSpinner_houseuse = (Spinner) mHouse_add_houseuse.findViewById(R.id.item_spinner);

		mSpinner_ownercardtype = (Spinner) mHouse_add_ownercardtype.findViewById(R.id.item_spinner);
		mSpinner_houselegaluse = (Spinner) mHouse_add_houselegaluse.findViewById(R.id.item_spinner);

		mSpinner_propertytype = (Spinner) mHouse_add_house_propertytype.findViewById(R.id.item_spinner);

		mSpinner_managestate = (Spinner) mHouse_add_manage_state.findViewById(R.id.item_spinner);

	}


	/**
	 * The building field is made non-focusable and its unit view gets an arrow background, so the
	 * row looks and acts like a picker that only reacts to clicks.
	 */
	private void initEditText() {
		mEditText_build = (EditText) mHouse_add_buildname.findViewById(R.id.item_content);
		mEditText_build.setFocusable(false);
		mEditText_build.setBackgroundColor(Color.WHITE);
		mEditText_build.setPadding(0, 0, 10, 0);
		TextView mTextView_buildunit = (TextView)mHouse_add_buildname.findViewById(R.id.item_unit);
		mTextView_buildunit.setVisibility(View.VISIBLE);
		mTextView_buildunit.setBackgroundResource(R.drawable.spinner_background_arrow);


		// Floor and rental count use the numeric chooser widget, whose text field is nested one
		// level deeper.
		mEditText_floor = (EditText) mHouse_add_floor.findViewById(R.id.item_widgetnumchoice).findViewById(R.id.num_edittext);
		mEditText_buildarea = (EditText) mHouse_add_buildarea.findViewById(R.id.item_content);
		mEditText_ownername = (EditText) mHouse_add_owername.findViewById(R.id.item_content);;
		mEditText_ownertel = (EditText) mHouse_add_ownertel.findViewById(R.id.item_content);
		mEditText_ownercardnumber = (EditText) mHouse_add_ownercardnumber.findViewById(R.id.item_content);
		mEditText_roomnum = (EditText) mHouse_add_roomnum.findViewById(R.id.item_content);
		mEditText_landnumber= (EditText) mHouse_add_landnumber.findViewById(R.id.item_content);
		mEditText_address = (EditText) mHouse_add_address.findViewById(R.id.item_content);
		mEditText_contactaddress = (EditText) mHouse_add_contactaddress.findViewById(R.id.item_content);
		mEditText_unitcode = (EditText) mHouse_add_unitcode.findViewById(R.id.item_content);
		mEditText_propertycardnumber = (EditText) mHouse_add_propertycardnumber.findViewById(R.id.item_content);

		mEditText_rentalarea = (EditText) mHouse_add_rentalarea.findViewById(R.id.item_content);
		mEditText_rentalnum = (EditText) mHouse_add_rentalnum.findViewById(R.id.item_widgetnumchoice).findViewById(R.id.num_edittext);
		mEditText_rentalipaddress = (EditText) mHouse_add_rentalipaddress.findViewById(R.id.item_content);

		mCheckBox_rentalisdoor = (CheckBox) mHouse_add_rentalisdoor.findViewById(R.id.item_singlecheck);
		mCheckBox_rentalismoitor = (CheckBox) mHouse_add_rentalismoitor.findViewById(R.id.item_singlecheck);
		mCheckBox_rentalisinternet = (CheckBox) mHouse_add_rentalisinternet.findViewById(R.id.item_singlecheck);
		mCheckBox_rentalissafe = (CheckBox) mHouse_add_rentalissafe.findViewById(R.id.item_singlecheck);
		mCheckBox_rentalisflow = (CheckBox) mHouse_add_rentalisflow.findViewById(R.id.item_singlecheck);
		mCheckBox_rentalistax = (CheckBox) mHouse_add_rentalistax.findViewById(R.id.item_singlecheck);
		mCheckBox_rentalisphone = (CheckBox) mHouse_add_rentalisphone.findViewById(R.id.item_singlecheck);

	}

	/**
	 * Sets the label of each row; the rows listed afterwards also get
	 * UIHelper.setViewSignInvisible, while floor, room number, building, manage level, house use
	 * and living situation do not.
	 */
	private void initNameData() {
		setViewNameConfig(mHouse_add_floor, "所在楼层");
		setViewNameConfig(mHouse_add_buildarea, "建筑面积");
		setViewNameConfig(mHouse_add_owername, "业主姓名");
		setViewNameConfig(mHouse_add_ownertel, "业主电话");
		setViewNameConfig(mHouse_add_ownercardnumber, "业主证件号码");

		setViewNameConfig(mHouse_add_roomnum, "房间号");
		setViewNameConfig(mHouse_add_landnumber, "土地使用权证号");
		setViewNameConfig(mHouse_add_address, "所在地详址");
		setViewNameConfig(mHouse_add_contactaddress, "个人或单位地址");
		setViewNameConfig(mHouse_add_unitcode, "单元号");
		setViewNameConfig(mHouse_add_propertycardnumber, "产权证号");

		setViewNameConfig(mHouse_add_manage_state, "房屋管理状况");


		setViewNameConfig(mHouse_add_rentalarea, "出租面积");
		setViewNameConfig(mHouse_add_rentalnum, "出租间（房）数");
		setViewNameConfig(mHouse_add_rentalisdoor, "是否有技防门");
		setViewNameConfig(mHouse_add_rentalismoitor, "是否有监控");
		setViewNameConfig(mHouse_add_rentalisflow, "有无录入流管系统");
		setViewNameConfig(mHouse_add_rentalissafe, "是否为安全文明出租屋");
		setViewNameConfig(mHouse_add_rentalistax, "有无缴税");
		setViewNameConfig(mHouse_add_rentalisinternet, "有无互联网");
		setViewNameConfig(mHouse_add_rentalisphone, "有无固定电话");
		setViewNameConfig(mHouse_add_rentalipaddress, "互联网ip");

		setSpinnerConfig(mHouse_add_type, "户型");
		setSpinnerConfig(mHouse_add_livingsituation, "居住情况");
		setSpinnerConfig(mHouse_add_housemanagelevel, "房屋管理等级");
		setSpinnerConfig(mHouse_add_buildname, "所在楼栋");
		setSpinnerConfig(mHouse_add_source, "房屋来源");
		setSpinnerConfig(mHouse_add_houseuse, "房屋实际用途");
		setSpinnerConfig(mHouse_add_ownercardtype, "业主证件类型");
		setSpinnerConfig(mHouse_add_houselegaluse, "房屋规定用途");

		setSpinnerConfig(mHouse_add_propertycardtype, "产权证类型");
		setSpinnerConfig(mHouse_add_house_propertytype, "产权性质");


		UIHelper.setViewSignInvisible(mHouse_add_buildarea);
		UIHelper.setViewSignInvisible(mHouse_add_owername);
		UIHelper.setViewSignInvisible(mHouse_add_ownertel);
		UIHelper.setViewSignInvisible(mHouse_add_ownercardnumber);
		UIHelper.setViewSignInvisible(mHouse_add_landnumber);
		UIHelper.setViewSignInvisible(mHouse_add_address);
		UIHelper.setViewSignInvisible(mHouse_add_contactaddress);
		UIHelper.setViewSignInvisible(mHouse_add_unitcode);
		UIHelper.setViewSignInvisible(mHouse_add_propertycardnumber);

		UIHelper.setViewSignInvisible(mHouse_add_manage_state);

		UIHelper.setViewSignInvisible(mHouse_add_rentalarea);
		UIHelper.setViewSignInvisible(mHouse_add_rentalnum);
		UIHelper.setViewSignInvisible(mHouse_add_rentalisdoor);
		UIHelper.setViewSignInvisible(mHouse_add_rentalismoitor);
		UIHelper.setViewSignInvisible(mHouse_add_rentalisflow);
		UIHelper.setViewSignInvisible(mHouse_add_rentalissafe);
		UIHelper.setViewSignInvisible(mHouse_add_rentalistax);
		UIHelper.setViewSignInvisible(mHouse_add_rentalisinternet);
		UIHelper.setViewSignInvisible(mHouse_add_rentalisphone);
		UIHelper.setViewSignInvisible(mHouse_add_rentalipaddress);

		UIHelper.setViewSignInvisible(mHouse_add_type);
		UIHelper.setViewSignInvisible(mHouse_add_source);
		UIHelper.setViewSignInvisible(mHouse_add_ownercardtype);
		UIHelper.setViewSignInvisible(mHouse_add_houselegaluse);
		UIHelper.setViewSignInvisible(mHouse_add_propertycardtype);
		UIHelper.setViewSignInvisible(mHouse_add_house_propertytype);


	}

	/**
	 * Shows and sets the unit text for the floor and area rows.
	 */
	private void initUnitData() {
		setUnitConfig(mHouse_add_floor, "层");
		setUnitConfig(mHouse_add_buildarea, "平方米");
		setUnitConfig(mHouse_add_rentalarea, "平方米");

	}

	private void setInputType() {
		// Building area takes decimal digits, which suits the Double.parseDouble call in
		// getEditTextData.
		mEditText_buildarea.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		mEditText_ownertel.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	private void initSpinner() {

		// Each list comes from SysParamDao by parameter code; house use and legal use both load
		// "house_use", which is why code elsewhere reads legal use from mHouseUse_ListItem.
		mHouseManageLevel_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("house_manage_level");
		mHouseUse_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("house_use");
		mHouseLegaluse_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("house_use");

		mIdCardType_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("id_card_type");
		mProperType_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("property_type");

		mLivingSituation_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("living_situation");
		mHouseType_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("house_type");
		mHouseSource_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("house_source");

		mProperCardType_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("property_card_type");
		mManageState_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("house_manage_state");



		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_housemanagelevel, mHouseManageLevel_ListItem, mContext,true);
		// Only the house-use adapters are guarded against a null list; the other lists go to the
		// adapter as returned.
		if(mHouseUse_ListItem!=null){
			UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_houseuse, mHouseUse_ListItem, mContext,true);
			UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_houselegaluse, mHouseLegaluse_ListItem, mContext,false);
		}
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_ownercardtype, mIdCardType_ListItem, mContext,false);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_propertytype, mProperType_ListItem, mContext,false);

		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_houselivingsituation, mLivingSituation_ListItem, mContext,true);	
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_housetype, mHouseType_ListItem, mContext,false);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_housesource, mHouseSource_ListItem, mContext,false);

		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_propertycardtype, mProperCardType_ListItem, mContext,false);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_managestate, mManageState_ListItem, mContext,false);

		// The rental section is shown only for the codes "lease" and "rental_mix", the same codes
		// getEditTextData uses to decide whether to build rental data.
		mSpinner_houselivingsituation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				if(mLivingSituation_ListItem.get(position).getCode().equals("lease")||mLivingSituation_ListItem.get(position).getCode().equals("rental_mix"))
				{
					mHouse_rental_add.setVisibility(View.VISIBLE);
					mHouse_rental.setVisibility(View.VISIBLE);
				}else{
					mHouse_rental_add.setVisibility(View.GONE);
					mHouse_rental.setVisibility(View.GONE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}


	/**
	 * Puts the label into the row's item_name view; a null name leaves the label from the layout.
	 */
	private void setViewNameConfig(View mView, String name ){

		TextView mTextView = (TextView) mView.findViewById(R.id.item_name);

		if(name!=null)
			mTextView.setText(name);

	}

	/**
	 * Same as setViewNameConfig, used for the picker rows.
	 */
	private void setSpinnerConfig(View mView, String name ){

		TextView mTextView = (TextView) mView.findViewById(R.id.item_name);

		if(name!=null)
			mTextView.setText(name);
	}

	/**
	 * The unit view is made visible even when unit is null.
	 */
	private void setUnitConfig(View mView, String unit ){


		TextView mTextView = (TextView) mView.findViewById(R.id.item_unit);

		mTextView.setVisibility(View.VISIBLE);

		if(unit!=null)
			mTextView.setText(unit);

	}


	/**
	 * 表单校验
	 */
	public boolean judgeData()
	{


		// The checks run in the order building, floor, ID number, room number, IP, and the first
		// failure returns false. The building has no editable field to mark, so it gets a toast.
		if(StringUtils.isEmpty(build_id)){
			ToastUtils.showToast(mContext, getString(R.string.error_null_house_build));
			return false;
		}

		if (StringUtils.isEmpty(mEditText_floor.getText().toString())) {
			mEditText_floor.setError(getString(R.string.error_null_house_floor));
			mEditText_floor.requestFocus();
			return false;
		}
		// The ID number is checked only when the type is the ID card code and a number was
		// entered: it must be exactly 18 characters, match the 17-digits-plus-digit-or-X pattern,
		// and pass CheckUtils.
		if(!StringUtils.isEmpty(mID_card_type_code)){
			if(mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER)){
				if(!StringUtils.isEmpty(mEditText_ownercardnumber.getText().toString())){
					if (mEditText_ownercardnumber.getText().toString().length() != 18) {
						mEditText_ownercardnumber.setError("请输入正确格式的身份证号，\n例如，12345619900101001X");
						mEditText_ownercardnumber.requestFocus();
						return false;
					}
					if (!(mEditText_ownercardnumber.getText().toString().matches("^(\\d{17})(X|[0-9])$"))) {
						mEditText_ownercardnumber.setError("请输入正确格式的身份证号，\n例如，12345619900101001X");
						mEditText_ownercardnumber.requestFocus();
						return false;
					}
					if (!(new CheckUtils(mEditText_ownercardnumber.getText().toString()).validate())) {
						mEditText_ownercardnumber.setError("请输入正确格式的身份证号，\n例如，12345619900101001X");
						mEditText_ownercardnumber.requestFocus();
						return false;
					}
				}
			}
		}
		if(StringUtils.isEmpty(mEditText_roomnum.getText().toString()))
		{
			mEditText_roomnum.setError(getString(R.string.error_null_house_roomnum));
			mEditText_roomnum.requestFocus();
			return false;
		}
		
		// The IP is checked whenever it is non-empty, even while the rental section is hidden.
		if(!StringUtils.isEmpty(mEditText_rentalipaddress.getText().toString())){
			if(!(new IpCheckUtils()).checkIp(mEditText_rentalipaddress.getText().toString())){
				mEditText_rentalipaddress.setError("请输入正确格式的互联网ip，\n例如，127.0.0.1");
				mEditText_rentalipaddress.requestFocus();
				return false;
			}
		}

		return true;
	}

	/**
	 * Expects the floor field to hold a number, as judgeData ensures; an empty floor makes
	 * Double.parseDouble throw NumberFormatException, and isDataEmpty and isChange call this
	 * method directly.
	 */
	public String getEditTextData()
	{
		

		// For example, "3" becomes 3.0.
		Double floor = Double.parseDouble(mEditText_floor.getText().toString());	
		newHouse.setFloor(floor);
		

		// When the area is blank the field in newHouse is left as it was, which may be a value
		// from an earlier call.
		if(!StringUtils.isEmpty(mEditText_buildarea.getText().toString()))
		{
			Double buildArea = Double.parseDouble(mEditText_buildarea.getText().toString());
			newHouse.setBuildArea(buildArea);
		}

		String owerName = mEditText_ownername.getText().toString();
		newHouse.setOwerName(owerName);

		String owerTel = mEditText_ownertel.getText().toString();
		newHouse.setOwerTel(owerTel);

		String owerCardNumber = mEditText_ownercardnumber.getText().toString();
		newHouse.setOwerCardNumber(owerCardNumber);

		String roomNumber = mEditText_roomnum.getText().toString();
		newHouse.setRoomNumber(roomNumber);

		String landNumber = mEditText_landnumber.getText().toString();
		newHouse.setLandNumber(landNumber);

		String address = mEditText_address.getText().toString();
		newHouse.setAddress(address);

		String unitName = mEditText_unitcode.getText().toString();
		newHouse.setUnitName(unitName);

		String propertyCardNumber = mEditText_propertycardnumber.getText().toString();		
		newHouse.setPropertyCardNumber(propertyCardNumber);

		String contactAddress = mEditText_contactaddress.getText().toString();		
		newHouse.setContactAddress(contactAddress);

		// Each code is read by the spinner's selected position from its parallel list.
		String houseManageLevel = mHouseManageLevel_ListItem.get(mSpinner_housemanagelevel.getSelectedItemPosition()).getCode();
		newHouse.setHouseManageLevel(houseManageLevel);

		String houseUse = mHouseUse_ListItem.get(mSpinner_houseuse.getSelectedItemPosition()).getCode();
		newHouse.setHouseUse(houseUse);

		// Legal use is looked up in mHouseUse_ListItem; both lists were loaded with the same
		// "house_use" code.
		String houseLegalUse = mHouseUse_ListItem.get(mSpinner_houselegaluse.getSelectedItemPosition()).getCode();
		newHouse.setHouseLegalUse(houseLegalUse);

		String propertyType = mProperType_ListItem.get(mSpinner_propertytype.getSelectedItemPosition()).getCode();
		newHouse.setPropertyType(propertyType);

		String owerCardType = mIdCardType_ListItem.get(mSpinner_ownercardtype.getSelectedItemPosition()).getCode();
		newHouse.setOwerCardType(owerCardType);

		String propertyCardType = mProperCardType_ListItem.get(mSpinner_propertycardtype.getSelectedItemPosition()).getCode();
		newHouse.setPropertyCardType(propertyCardType);

		String houseType = mHouseType_ListItem.get(mSpinner_housetype.getSelectedItemPosition()).getCode();
		newHouse.setHouseType(houseType);

		String houseSource = mHouseSource_ListItem.get(mSpinner_housesource.getSelectedItemPosition()).getCode();
		newHouse.setHouseSource(houseSource);

		String livingSituation = mLivingSituation_ListItem.get(mSpinner_houselivingsituation.getSelectedItemPosition()).getCode();
		newHouse.setLivingSituation(livingSituation);

		String houseManageState = mManageState_ListItem.get(mSpinner_managestate.getSelectedItemPosition()).getCode();
		newHouse.setHouseManageState(houseManageState);



		// Without a newly picked building, the building of the loaded house is kept; in add mode
		// that comes from an empty House.
		if(StringUtils.isEmpty(build_id)){
			newHouse.setBuild_id(house.getBuild_id());
		}else{
			newHouse.setBuild_id(build_id);
		}
		
		String buildName = mEditText_build.getText().toString();
		newHouse.setBuildName(buildName);
		
		// Rental data is built only for "lease" or "rental_mix"; otherwise rentalVo keeps whatever
		// an earlier call left, and it is null if no call has built it.
		if("lease".equals(newHouse.getLivingSituation())||"rental_mix".equals(newHouse.getLivingSituation())){
			rentalVo = new BaseHouseDetailRentalVo();
			rentalVo.setBaseHouseId(house.getId());
			rentalVo.setOwerName(newHouse.getOwerName());
			rentalVo.setOwerMobile(newHouse.getOwerTel());
			// Blank rental count and area fall back to "0", so an empty area is stored as 0.0.
			String renlalnumber = "0";
			if(!StringUtils.isEmpty(mEditText_rentalnum.getText().toString()))
				renlalnumber = mEditText_rentalnum.getText().toString();
			rentalVo.setRentalNum(renlalnumber);
			String renlalarea = "0";
			if(!StringUtils.isEmpty(mEditText_rentalarea.getText().toString()))
				renlalarea = mEditText_rentalarea.getText().toString();
			rentalVo.setRentalArea(Double.parseDouble(renlalarea));
			rentalVo.setIpAddress(mEditText_rentalipaddress.getText().toString());
			// Checkboxes map to "1" or "0", the same strings initContentData compares with when
			// restoring them.
			rentalVo.setIsDoor(mCheckBox_rentalisdoor.isChecked()?"1":"0");
			rentalVo.setIsMonitor(mCheckBox_rentalismoitor.isChecked()?"1":"0");
			rentalVo.setIsFlowSystem(mCheckBox_rentalisflow.isChecked()?"1":"0");
			rentalVo.setIsHaveInternet(mCheckBox_rentalisinternet.isChecked()?"1":"0");
			rentalVo.setIsSafeCivility(mCheckBox_rentalissafe.isChecked()?"1":"0");
			rentalVo.setIsPayTax(mCheckBox_rentalistax.isChecked()?"1":"0");
			rentalVo.setIsHaveTel(mCheckBox_rentalisphone.isChecked()?"1":"0");
		}
		// Identity and audit fields come from house, so an edit keeps the original id, creator and
		// create time, while the update time is now.
		newHouse.setId(house.getId());
		newHouse.setGridCode(grid_code);
		newHouse.setCreateTime(house.getCreateTime());
		newHouse.setCreator(house.getCreator());
		newHouse.setStatus(house.getStatus());
		newHouse.setUpdateTime(new Date());
		newHouse.setUpdateUser(((AppContext)mContext.getApplicationContext()).getLoginInfo().getId());

		// The body carries the keys "rental", "house" and "userId"; a JSONException is only
		// printed, and the string built so far is returned.
		JSONObject obj=new JSONObject();			
		try {
			obj.put("rental", GSONUtils.objToJson(rentalVo));
			obj.put("house", GSONUtils.objToJson(newHouse));
			obj.put("userId", ((AppContext)mContext.getApplicationContext()).getLoginInfo().getId());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();


	}



	/**
	 * 判断数据是否为空
	 */
	public boolean isDataEmpty(){

		// Reads the form into newHouse first, so the floor must hold a number. The checks below
		// compare it with the blank-form defaults (floor 1, room number "1", the first item of
		// each listed spinner, empty text), and any difference returns false; for example, floor 2
		// returns false at once.
		getEditTextData();

		//楼栋
		if(!StringUtils.isEmpty(newHouse.getBuildName()))
			return false;

		//房室基本信息
		//楼层
		if(newHouse.getFloor() != 1)
			return false;
		//房屋实际用途 用途代码
		if(!newHouse.getHouseUse().equals(mHouseUse_ListItem.get(0).getCode()))
			return false;
		//房屋管理等级 管理等级
		if(!newHouse.getHouseManageLevel().equals(mHouseManageLevel_ListItem.get(0).getCode()))
			return false;

		//产权性质 性质代码
		if(!(newHouse.getPropertyType().equals(mProperType_ListItem.get(0).getCode())))
			return false;
		//业主姓名
		if(!StringUtils.isEmpty(newHouse.getOwerName()))
			return false;

		//业主电话
		if(!StringUtils.isEmpty(newHouse.getOwerTel()))
			return false;
		//所在地详址
		if(!StringUtils.isEmpty(newHouse.getAddress()))
			return false;
		//单元号
		if(!StringUtils.isEmpty(newHouse.getUnitCode()))
			return false;

		// The unit field's text is stored as the unit name, so this check covers what was typed
		// there.
		if(!StringUtils.isEmpty(newHouse.getUnitName()))
			return false;

		//业主证件号码
		if(!StringUtils.isEmpty(newHouse.getOwerCardNumber()))
			return false;
		//证件类型
		if(!(newHouse.getOwerCardType().equals(mIdCardType_ListItem.get(0).getCode())))
			return false;

		//产权证号
		if(!StringUtils.isEmpty(newHouse.getPropertyCardNumber()))
			return false;

		//房间号
		if(!"1".equals(newHouse.getRoomNumber()))
			return false;

		//房屋规定用途 规定用途代码
		if(!StringUtils.isEmpty(newHouse.getHouseLegalUse()))
			return false;

		//土地使用证号
		if(!StringUtils.isEmpty(newHouse.getLandNumber()))
			return false;

		//产权证号
		if(!StringUtils.isEmpty(newHouse.getPropertyCardNumber()))
			return false;

		//楼栋
		if(!StringUtils.isEmpty(newHouse.getBuildName()))
			return false;

		// A grid code comes from a picked building or a loaded house, so either makes the form
		// non-empty.
		if(!StringUtils.isEmpty(newHouse.getGridCode()))
			return false;

		// Uses the building id from the form, or the fallback taken from house.
		if(!StringUtils.isEmpty(newHouse.getBuild_id()))
			return false;

		// Reached only when every compared field still has its default.
		return true;
	}


	/**
	 * Serializes the ids of the attachments loaded in edit mode.
	 */
	public String getAttrIds(){
		return JSONUtill.ObjToJson(delList);
	}


	/**
	 * 根据编辑Id获取实体
	 */
	private void loadHouseEntity(){
		// The dialog cannot be cancelled, so the form stays blocked until the Handler dismisses it
		// on success or failure.
		mProgressDialog = new ProgressDialog(mContext);

		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread(){
			public void run() {
				try {
					Message message = Message.obtain();
					// The network call runs on this worker thread; widgets are only touched later,
					// through the Handler.
					final HttpBasicVo mBasicVo = HouseBLL.getHouseAndRentalByID(houseId);

					if (mBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						JSONObject jsonObject = new JSONObject(mBasicVo.getData());
						// The response data is a JSON object whose "house" entry holds the house
						// record.
						String house_json = jsonObject.getString("house");
						// Date fields in the response are parsed with the pattern "yyyy-MM-dd
						// HH:mm:ss".
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						// house is replaced here on the worker thread and read again on the main
						// thread after the message is handled.
						house = gson.fromJson(house_json, new TypeToken<House>() {}.getType());

						// A missing "rental" key throws JSONException, which ends in the failure
						// message below; an empty value leaves edit_rentalVo null.
						String rental_json = jsonObject.getString("rental");
						if (!StringUtils.isEmpty(rental_json)) {
							edit_rentalVo = gson.fromJson(rental_json,new TypeToken<BaseHouseDetailRentalVo>() {}.getType());
						}
						// The non-null obj is what the Handler treats as a successful load.
						message.obj = house;
						handler.sendMessage(message);						
					} else {
						// An empty message has a null obj and what 0, which the Handler shows as a
						// failed load.
						handler.sendEmptyMessage(0);
					}
				} catch (AppException | JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * 加载编辑内容
	 */
	private void initContentData(){

		// The grid is looked up by the loaded grid code; the resulting item scopes the building
		// picker opened later.
		SysGrid mGrid = SysGridDao.getInstance().getGridByCODE(edit_house.getGridCode());		
		mSelectionItem=new SelectionItem(mGrid.getId(),mGrid.getName(),mGrid.getCode());
		// Setting grid_code and build_id here lets judgeData and getEditTextData work without the
		// user picking the building again.
		grid_code = edit_house.getGridCode();
		build_id = edit_house.getBuild_id();

		//		楼层
		mEditText_floor.setText(edit_house.getFloor().intValue() + "");

		//		所在楼栋
		mEditText_build.setText(edit_house.getBuildName());

		//建筑面积
		mEditText_buildarea.setText(edit_house.getBuildArea()+"");

		//业主姓名
		mEditText_ownername.setText(edit_house.getOwerName());

		//业主电话
		mEditText_ownertel.setText(edit_house.getOwerTel());

		//业主身份证号
		mEditText_ownercardnumber.setText(edit_house.getOwerCardNumber());

		//房间号
		mEditText_roomnum.setText(edit_house.getRoomNumber() + "");

		//土地使用证号
		mEditText_landnumber.setText(edit_house.getLandNumber());

		//产证号
		mEditText_propertycardnumber.setText(edit_house.getPropertyCardNumber() != null?edit_house.getPropertyCardNumber():"");

		//详址
		mEditText_address.setText(edit_house.getAddress());

		//单元号
		mEditText_unitcode.setText(edit_house.getUnitName());

		//个人或单位地址
		mEditText_contactaddress.setText(edit_house.getContactAddress());

		//房屋管理等级
		initSpinner();
		// The spinners were just rebuilt by initSpinner, so each stored code is applied
		// afterwards; a blank code leaves that spinner at its default item.
		if(!StringUtils.isEmpty(edit_house.getHouseManageLevel())){
			UIHelper.setSpinnerSelection(mSpinner_housemanagelevel, mHouseManageLevel_ListItem, edit_house.getHouseManageLevel());
		}

		//房屋实际用途
		if(!StringUtils.isEmpty(edit_house.getHouseUse())){
			UIHelper.setSpinnerSelection(mSpinner_houseuse, mHouseUse_ListItem, edit_house.getHouseUse());
		}

		//房屋规定用途
		if(!StringUtils.isEmpty(edit_house.getHouseLegalUse())){
			// Legal use is matched against the house-use list, the same list getEditTextData reads
			// it from.
			UIHelper.setSpinnerSelection(mSpinner_houselegaluse, mHouseUse_ListItem, edit_house.getHouseLegalUse());
		}


		//产权性质
		if(!StringUtils.isEmpty(edit_house.getPropertyType())){
			UIHelper.setSpinnerSelection(mSpinner_propertytype, mProperType_ListItem, edit_house.getPropertyType());
		}

		//业主证件类型
		if(!StringUtils.isEmpty(edit_house.getOwerCardType())){
			UIHelper.setSpinnerSelection(mSpinner_ownercardtype, mIdCardType_ListItem, edit_house.getOwerCardType());
		}

		//居住情况
		if(!StringUtils.isEmpty(edit_house.getLivingSituation())){
			// The living-situation listener also shows or hides the rental section according to
			// the code selected here.
			UIHelper.setSpinnerSelection(mSpinner_houselivingsituation, mLivingSituation_ListItem, edit_house.getLivingSituation());
		}

		//房屋来源
		if(!StringUtils.isEmpty(edit_house.getHouseSource())){
			UIHelper.setSpinnerSelection(mSpinner_housesource, mHouseSource_ListItem, edit_house.getHouseSource());
		}

		//产证类型
		if(!StringUtils.isEmpty(edit_house.getPropertyCardType())){
			UIHelper.setSpinnerSelection(mSpinner_propertycardtype, mProperCardType_ListItem, edit_house.getPropertyCardType());
		}

		//户型
		if(!StringUtils.isEmpty(edit_house.getHouseType())){
			UIHelper.setSpinnerSelection(mSpinner_housetype, mHouseType_ListItem, edit_house.getHouseType());
		}

		//房屋管理状况
		if(!StringUtils.isEmpty(edit_house.getHouseManageState())){
			UIHelper.setSpinnerSelection(mSpinner_managestate, mManageState_ListItem, edit_house.getHouseManageState());
		}

		//出租屋
		if(edit_rentalVo!=null)
		{
			// A loaded rental record shows the rental section directly, whatever living situation
			// is selected.
			mHouse_rental_add.setVisibility(View.VISIBLE);
			mHouse_rental.setVisibility(View.VISIBLE);
			//出租间数
			mEditText_rentalnum.setText(edit_rentalVo.getRentalNum());
			//互联网ip
			mEditText_rentalipaddress.setText(edit_rentalVo.getIpAddress());
			//技防门
			mCheckBox_rentalisdoor.setChecked((edit_rentalVo.getIsDoor() != null && edit_rentalVo.getIsDoor().equals("1") ? true : false)?true:false);
			//流管系统
			mCheckBox_rentalisflow.setChecked((edit_rentalVo.getIsFlowSystem() != null && edit_rentalVo.getIsFlowSystem().equals("1") ? true : false)?true:false);
			//互联网
			mCheckBox_rentalisinternet.setChecked((edit_rentalVo.getIsHaveInternet() != null && edit_rentalVo.getIsHaveInternet().equals("1") ? true : false)?true:false);
			//监控
			mCheckBox_rentalismoitor.setChecked((edit_rentalVo.getIsMonitor() != null && edit_rentalVo.getIsMonitor().equals("1") ? true : false)?true:false);
			//固定电话
			mCheckBox_rentalisphone.setChecked((edit_rentalVo.getIsHaveTel() != null && edit_rentalVo.getIsHaveTel().equals("1") ? true : false)?true:false);
			//安全文明出租屋
			mCheckBox_rentalissafe.setChecked((edit_rentalVo.getIsSafeCivility() != null && edit_rentalVo.getIsSafeCivility().equals("1") ? true : false)?true:false);
			//是否缴税
			mCheckBox_rentalistax.setChecked((edit_rentalVo.getIsPayTax() != null && edit_rentalVo.getIsPayTax().equals("1") ? true : false)?true:false);

		}	


	}

	/**
	 * Holds the JSON passed to updateHouse so the worker thread can read it through the outer
	 * instance.
	 */
	private String edit_house_json;
	/**
	 * 编辑提交表单
	 * @param edit_house_json
	 */
	public void updateHouse(String edit_house_json){

		// Sends the JSON on a new thread; only a SUCCESS response posts a message, and failures or
		// exceptions post nothing.
		this.edit_house_json= edit_house_json;

		new Thread(){
			public void run() {
				try {
					Message message = Message.obtain();
					// The JSON is sent as given to HouseBLL.update.
					HttpBasicVo vo = HouseBLL.update(HouseAddInfoFrag.this.edit_house_json);
					Log.v("vo", vo.getResponseCode() + "");
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						// The Handler takes no action for UPDATE_SUCCESS, so a successful edit
						// shows nothing on screen.
						message.what = UPDATE_SUCCESS;
						handler.sendMessage(message);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Submits a new house: it shows a blocking dialog, calls HouseBLL.addEx off the main thread
	 * with params[0] as the body, then on completion uploads the pictures and closes the activity.
	 */
	public class AddHouseAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
		@Override
		protected void onPreExecute() {

			mProgressDialog = new ProgressDialog(mContext);

			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo mBasicVo = null;

			try {
				mBasicVo = HouseBLL.addEx(params[0]);
			} catch (AppException e) {
				e.printStackTrace();
				// An exception becomes a FAIL result carrying the exception message, so
				// onPostExecute always gets a non-null result to report.
				mBasicVo = new HttpBasicVo();
				mBasicVo.setResponseCode(HttpBasicVo.FAIL);
				mBasicVo.setResponseDesc(e.getMessage());
			}

			return mBasicVo;

		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {

			mProgressDialog.dismiss();
			// Only the FAIL code stops here; any other code goes on to the upload and counts as
			// success.
			if (result.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext,"提交失败" + result.getResponseDesc());
				return;
			}

			// The response data is used as the record id the attachments are uploaded under.
			uploadFile(result);
			ToastUtils.showToast(mContext, "提交表单成功");
			getActivity().finish();
		}

	}


	/**
	 * Refreshes newHouse from the form, which needs a numeric floor, before returning the
	 * mIsChange flag.
	 */
	public  boolean isChange(){
		getEditTextData();

		return mIsChange;
	}

	/**
	 * Each of the following setters updates both the field and newHouse, so later reads see the
	 * same value.
	 */
	public void setBuild_id(String build_id) {
		this.build_id = build_id;
		newHouse.setBuild_id(build_id);
	}

	public void setBuild_name(String build_name) {
		this.build_name = build_name;
		newHouse.setBuildName(build_name);
	}

	public void setBuild_address(String build_address) {
		this.build_address = build_address;
		// getEditTextData overwrites this address with the text of the address field.
		newHouse.setAddress(build_address);
	}

	public void setGrid_code(String grid_code) {
		this.grid_code = grid_code;
		newHouse.setGridCode(grid_code);
	}

	/**
	 * Shows the stored building name in the building field.
	 */
	public void setBuild(){
		mEditText_build.setText(build_name);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled or non-OK result leaves the current building untouched.
		if (resultCode == RESULT_OK) {
			if (REQUESTCODE == requestCode) {
				// Reads the picked building and its grid from the result extras.
				build_id = data.getExtras().getString("build_id");
				build_name = data.getExtras().getString("build_name");
				build_address = data.getExtras().getString("build_address");
				grid_code = data.getExtras().getString("gridCode");
				newHouse.setBuild_id(build_id);
				newHouse.setBuildName(build_name);
				newHouse.setGridCode(grid_code);
				// The picked building's address is copied into the address field, where the user
				// can still edit it.
				mEditText_address.setText(build_address);
				mEditText_build.setText(build_name);
			}
		}
	}


	/**
	 * 多媒体组件加载
	 */
	private void loadfileupUi(View view) {

		// Sets up the gallery with one add-picture tile, a limit of 5 and 3 columns; pictures
		// added through it, or downloaded by downFile, go into mGirdList.
		mGridView = (GridView) view.findViewById(R.id.house_attachment);
		mGalleryCtl = new GalleryController(HouseAddInfoFrag.this, mGridView);
		mGirdList = new ArrayList<GalleryItem>();

		GalleryItem mGalleryPictureItem = new GalleryItem();
		mGalleryPictureItem.setType(GalleryType.PICTUREADD);
		mGalleryPictureItem.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gallery_pic_add));
		mGirdList.add(mGalleryPictureItem);

		mGalleryCtl.setGirdList(mGirdList);
		
		mGalleryCtl.setMaxCount(5);
		//设置图片每行列数
		mGalleryCtl.setNumColumn(3);
		mGalleryCtl.startExecute();

	}


	/**
	 * 上传图片附件
	 */
	public void uploadFile(HttpBasicVo result){

		// Builds at most one upload request and starts FileUploadService only when it has local
		// files.
		ArrayList<FileUploadVo> mFileUploadVos = new ArrayList<FileUploadVo>();

		// Uses the id returned by the add request and tags the upload with HOUSE_IMG.
		FileUploadVo house_img = uploadFile(mGalleryCtl, "上传房屋图片", HOUSE_IMG,result.getData());

		if(house_img != null)
			mFileUploadVos.add(house_img);
		if(mFileUploadVos.size() == 0){
			return ;
		}
		Intent mIntent = new Intent(getActivity(),FileUploadService.class);
		mIntent.putParcelableArrayListExtra("fileInfoVo", mFileUploadVos);		
		getActivity().startService(mIntent);
	}

	/**
	 * 图片附件上传
	 * @param mGalleryCtl
	 * @param contextTitle
	 * @param OtherInfo
	 * @param id
	 */
	private FileUploadVo uploadFile(GalleryController mGalleryCtl,String contextTitle,String OtherInfo,String id)
	{
		// Collects every gallery entry that has a non-empty local path, including pictures
		// downloaded in edit mode, and returns null when there are none.
		if(mGalleryCtl == null)
			return null;

		// The logged-in user is recorded as the creator of the upload.
		SysUser sysUser = ((AppContext)getActivity().getApplication()).getLoginInfo();

		ArrayList<String> fileInfos = new ArrayList<String>();

		List<GalleryItem> mGirdlist = mGalleryCtl.getGirdList();

		for (int i = 0; i < mGirdlist.size(); i++) {

			String path = mGirdlist.get(i).getLocalpath();
			if (!StringUtils.isEmpty(path))
				fileInfos.add(path);
		}

		if (fileInfos.size() > 0) {
			FileUploadVo mFileUploadVo = new FileUploadVo();
			mFileUploadVo.setId(id);
			mFileUploadVo.setContextTitle(contextTitle);
			mFileUploadVo.setCreator(sysUser.getId());
			// Uploads are filed under the HOUSE table type.
			mFileUploadVo.setTableTypeEnum(UploadTableType.HOUSE);
			mFileUploadVo.setFilePahts(fileInfos);
			mFileUploadVo.setOtherinfo(OtherInfo);
			return mFileUploadVo;
		}
		return null;

	}

	/**
	 * Drops focus from the owner phone field, for example to stop its error from forcing focus
	 * back.
	 */
	public void clearOwnerTelFocus() {
		mEditText_ownertel.clearFocus();
	}

	public void ownerTelFocus() {
		mEditText_ownertel.requestFocus();
	}
}
