/*
 * Shows one inspection record's person. It fills read-only label rows from an
 * InspectRecordPopInfoVo, lists the record's suspicious item types in the order of the item_type
 * parameter table, and loads two attachment lists from the server. newInstance packs the person
 * vo, the suspicious-info list and the record code into the arguments. onCreate unpacks them, and
 * onCreateView binds the views, sets the row labels, fills the data and starts the attachment
 * loading. Attachments load in sequence: a background thread queries person_photo attachments and
 * posts message 1 to the handler, which fills the first list and only then starts the item_photo
 * query that posts message 2.
 */
package com.mellerex.sqwghapp.ui.fragment.inspection;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.InspectDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordPopInfoVo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordSuspInfoVo;
import com.mellerex.sqwghapp.entity.vo.BasePopulationVo;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.entity.vo.InspectAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.PopulationTagVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.widget.AddTagView;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.InspectSelectedItem;
import com.mellerex.sqwghapp.ui.widget.InspectionTypeItem;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.UtilityEx;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows the person information, suspicious items and attachments of an
 * inspection record.
 */
public class InspectDetailPersonInfoFrag extends Fragment {
	// the fragment initialization parameters


	private static final String SEX = "sex";
	/**
	 * Together with SEX above, these are parameter group codes that initData passes to
	 * SysParamDao.getParamByCode, to turn the record's stored sex, nation and ID card type codes
	 * into display names.
	 */
	private static final String NATION = "nation";
	private static final String ID_CARD_TYPE = "id_card_type";


	// 可疑事物类型的参数编码
	private static final String PARAM_ITEM_TYPE_CODE = "item_type";

	/**
	 * Argument keys for population and ID card values; newInstance and onCreate never read or
	 * write them.
	 */
	private static final String ARG_PARAM_POPU_ID = "PopulationID";
	private static final String ARG_PARAM_POPU_TYPE = "type";
	private static final String ARG_PARAM_STATUS = "status";
	private static final String ARG_PARAM_IDCARD_VO = "icCardVo";

	// 检查记录相关的参数
	private static final String ARG_PARAM_INSPECT_RECORD_POPINFO_VO = "inspectRecordPopInfoVo";
	/**
	 * newInstance writes these keys and onCreate reads them back, so the strings must match on
	 * both sides, or the matching field stays null after recreation.
	 */
	private static final String ARG_PARAM_INSPECT_RECORD_SUSPINFO_VOS = "inspectRecordSuspInfoVos";
	private static final String ARG_PARAM_INSPECT_RECORD_CODE = "recordCode";


	private static final int RESULT_OK = -1;

	public static final int STATUS_ADD = 0;
	public static final int STATUS_EDIT = 1;
	public static final int UPDATE_SUCCESS = 2;

	private BasePopulationVo population;
	private BasePopulationVo edit_population;
	private String populationId;
	private String populationType;
	private int status;
    private IdCardVo idCardVo;
	// 添加标签
	private AddTagView addTagView;
	private String mTagIds;

	private ProgressDialog mAddProgressDialog;
	private ProgressDialog mProgressDialog;

	private JSONObject otherInfo;

	// control
	private View mView;
	private Context mContext;

	// 头像地址
	private String mHeadImagePathString = "";
	// 标签控件
	private ViewGroup mPopu_add_tag_parent;
	private List<PopulationTagVo> mTags = new ArrayList<PopulationTagVo>();
	private boolean tag_no_fist_time;
	// basepopu
	private String gridCode;
	private String houseUnitCode;

	// 画面部分
	private View mPopu_add_base_recurrent;
	private View mPopu_add_base_recurrent_hukou;
	private View mPopu_add_base_recurrent_hukou_detail;
	private View mPopu_add_base_recurrent_residencetype;
	private View mPopu_add_base_recurrent_inflowreason;
	private View mPopu_add_base_recurrent_cardnumber;
	private View mPopu_add_base_recurrent_cardoutdate;
	private View mPopu_add_base_recurrent_handlecardtype;
	private View mPopu_add_base_recurrent_registerdate;
	private View mPopu_add_base_recurrent_iskeyfocusperson;

	// 头像
	private FrameLayout mImage_Head_layout;
	/**
	 * Target of the head photo request in initData; when the record has no photo URL no request is
	 * made and the view keeps whatever the layout gives it.
	 */
	private ImageView mImage_Head;



	/**
	 * Each mInspect_detail_person_info_* field is a row view holding an item_name label and an
	 * item_content value; the paired mTextView_* field is that row's item_content child, found in
	 * initTextView.
	 */
	private View mInspect_detail_person_info_oldname; // 曾用名
	private TextView mTextView_oldname; // 曾用名
	private View mInspect_detail_person_info_name; // 姓名
	private TextView mTextView_name; // 姓名

	private View mInspect_detail_person_info_nation; // 民族
	private TextView mTextView_nation; // 民族
	private View mInspect_detail_person_info_servicelocation; // 服务处所
	private TextView mTextView_servicelocation; // 服务处所

	private View mInspect_detail_person_info_sex; // 性别
	private TextView mTextView_sex; // 性别

	private View mInspect_detail_person_info_birth; // 出生日期
	private TextView mTextView_birth; // 出生日期
	private View mInspection_add_person_info_birth;
	private EditText mEditText_birth; // 出生日期
	private DatePickerDialog datePickDialog; // 出生日期
	private DatePickerDialog mDialog; // 出生日期
	private Calendar mCalendar;
	private int mYear_birth, mMonth_birth, mDay_birth; // 出生日期时间选择器

	private View mInspect_detail_person_info_ID_card_type; // 证件类型
	private TextView mTextView_ID_card_type; // 证件类型
	private Spinner mSpinner_ID_card_type;
	private View mInspect_detail_person_info_ID_number; // 证件号码
	private TextView mTextView_ID_number; // 证件号码

	private View mInspect_detail_person_info_hukou_detail; // 户口详址
	private TextView mTextView_hukou_detail; // 户口详址
	private View mInspection_add_person_info_hukou_detail; // 户口详址
	private EditText mEditText_HukouDetail; // 户口详址
	private EditText mEditText_hukou_detail; // 户口详址

	
	private View mInspect_detail_person_info_address; // 现住址
	private TextView mTextView_address; // 现住址

	private View mInspect_detail_person_info_phone; // 电话
	private TextView mTextView_phone; // 电话

	private View mInspect_detail_person_info_qq; // QQ
	private TextView mTextView_qq; // QQ
	private View mInspect_detail_person_info_wechat; // 微信
	private TextView mTextView_wechat; // 微信
	private View mInspect_detail_person_info_bankaccount; // 银行账号
	private TextView mTextView_bankaccount; // 银行账号

	private View mPopu_add_base_info;
	private View mPopu_add_baseinfo_contact;
	private View mPopu_add_baseinfo_oldname;
	private View mPopu_add_baseinfo_servicelocation;
	private View mPopu_add_baseinfo_remark;
	private View mPopu_add_baseinfo_occupationtype;
	private Spinner mSpinner_occupationtype;
	private Spinner mSpinner_education;

	// 外籍人口
	private View mPopu_add_base_foreign;
	private View mPopu_add_base_foreign_purposeToCN;
	private Spinner mSpinner_foreign_purposeToCN;
	private View mPopu_add_base_foreign_idvalidate;
	private EditText mEditText_foreign_idvalidate;
	private View mPopu_add_base_foreign_name;
	private EditText mEditText_foreign_name;
	private View mPopu_add_base_foreign_surname;
	private EditText mEditText_foreign_surname;
	private View mPopu_add_base_foreign_nationality;
	private EditText mEditText_foreign_nationality;


	private View mInspection_add_person_info_sex;

	private View mInspection_add_person_info_nation;
	private View mInspection_add_person_info_servicelocation;
	private View mInspection_add_person_info_ID_card_type;
	private View mInspection_add_person_info_ID_number;
	private EditText mEditText_ID_number;
	private EditText mEditText_servicelocation;
	private EditText mEditText_serverlocation;
	private View mInspection_add_person_info_address;
	private EditText mEditText_address;

	private EditText mEditText_foreign_contact;
	private EditText mEditText_locationcontact;
	private EditText mEditText_remarks;
	private EditText mEditText_foreign_reachDate;
	private EditText mEditText_foreign_predictLeaveDate;

	private EditText mEditText_recurrent_choicehukou;
	private EditText mEditText_mobile;
	private EditText mEditText_name; // 姓名
	private View mInspection_add_person_info_name;

	private EditText mEditText_oldname; // 曾用名
	private View mInspection_add_person_info_oldname; // 曾用名
	private EditText mEditText_occupation; // 职业

	private EditText mEditText_recurrent_cardNumber; // 领证编号
	private EditText mEditText_recurrent_cardoutdate; // 领证到期日
	private EditText mEditText_recurrent_registerdate;

	private List<SelectionItem> mNation_ListItem;
	private List<SelectionItem> mSex_ListItem;
	private List<SelectionItem> mID_card_type_ListItem;
	private List<SelectionItem> mOccupationType_ListItem;
	private List<SelectionItem> mForeignNationality_ListItem;

	// 户籍所在地
	private List<SelectionItem> mHukou_ListItem;
	// 居住类型
	private List<SelectionItem> mResidenceType_ListItem;
	// 流入原因
	private List<SelectionItem> mInflowReason_ListItem;
	// 证件类型
	private List<SelectionItem> mHandleCardType_ListItem;
	// 外籍人员来华目的
	private List<SelectionItem> mPurposeToCN_ListItem;

	private Spinner mSpinner_nation;
	private Spinner mSpinner_sex;
	private Spinner mSpinner_recurrent_residencetype;
	private Spinner mSpinner_recurrent_inflowReason;
	private Spinner mSpinner_recurrent_handlecardtype;

	private String mID_card_type_code;

	private ClickToRetractView mPopu_add_base;

	private ClickToRetractView mPopu_add_other_recurrent;
	private View mPopu_add_other_info_recurrent;

	private ClickToRetractView mPopu_add_other_foreigner;
	private View mPopu_add_other_info_foreigner;
	private CheckBox mCheckBox_recurrent_isKeyFocusPerson;
	private CheckBox mCheckBox_foreign_isKeyFocusPerson;
	private View mPopu_add_other_foreign_reachDate;
	private View mPopu_add_other_foreign_predictLeaveDate;
	private View mPopu_add_other_foreign_isKeyFocusPerson;

	private ArrayList<InspectionTypeItem> mInspection_type_item_list;

	// 查询检查记录所需变量值
	private String mRecordCode;
	/**
	 * Filled once in onCreate from the arguments and read afterwards by initData and by both
	 * attachment threads, which use the person id and record code as query keys.
	 */
	private InspectRecordPopInfoVo mInspectRecordPopInfoVo;
	private List<InspectRecordSuspInfoVo> mInspectRecordSuspInfoVos;


	// 可疑项数据
	private List<SelectionItem> mItemType_SelectionItem;// 查出来的可疑项
	/**
	 * Rebuilt by initData: cleared, then refilled with the record's suspicious items in parameter
	 * table order, then handed to addInspectionTypeView for display.
	 */
	private List<SelectionItem> mInspectSuspInfoSelectedList = new ArrayList<SelectionItem>();// 记录中已选的可疑项
	/**
	 * The first list shows person_photo attachments from message 1, the second shows item_photo
	 * attachments from message 2, and the linear layout holds one row per selected suspicious
	 * item.
	 */
	private ListView mInspect_pop_record_detail_attr_lv;
	private ListView mSuspicious_objects_attachment;
	private LinearLayout mSuspicious_objects_item_lin;

	// 用于图片加载
	private BitmapManager mBitmapManager = null;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment InspectDetailPersonInfoFrag.
	 */
	public static InspectDetailPersonInfoFrag newInstance(
			InspectRecordPopInfoVo inspectRecordPopInfoVo,
			List<InspectRecordSuspInfoVo> inspectRecordSuspInfoVos,
			String recordCode) {
		// The values go into the arguments Bundle, not into fields, so the fragment can get them
		// back in onCreate when the system recreates it.
		InspectDetailPersonInfoFrag fragment = new InspectDetailPersonInfoFrag();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM_INSPECT_RECORD_POPINFO_VO, inspectRecordPopInfoVo);
		// The list is stored through a cast to Serializable, so the caller must pass a list class
		// that implements it, such as ArrayList; any other kind fails with a ClassCastException
		// here.
		args.putSerializable(ARG_PARAM_INSPECT_RECORD_SUSPINFO_VOS, (Serializable) inspectRecordSuspInfoVos);
		args.putString(ARG_PARAM_INSPECT_RECORD_CODE, recordCode);
		fragment.setArguments(args);
		return fragment;
	}
	public InspectDetailPersonInfoFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments all three record fields stay null. initData then shows nothing, and
		// the attachment queries are sent without a person id.
		if (getArguments() != null) {
			// The list comes back through an unchecked cast; its element type is not checked at
			// this point, only when elements are read in initData.
			mInspectRecordPopInfoVo = (InspectRecordPopInfoVo) getArguments().getSerializable(ARG_PARAM_INSPECT_RECORD_POPINFO_VO);
			mInspectRecordSuspInfoVos = (List<InspectRecordSuspInfoVo>)getArguments().getSerializable(ARG_PARAM_INSPECT_RECORD_SUSPINFO_VOS);
			mRecordCode = getArguments().getString(ARG_PARAM_INSPECT_RECORD_CODE);
		}
		// The activity serves as the Context for view inflation, adapters, suspicious item rows
		// and resource loading; it must be attached here, or the next line fails on a null
		// context.
		mContext = getActivity();
		// The decoded img_loading bitmap is given to the BitmapManager, which later loads the head
		// photo in initData.
		mBitmapManager = new BitmapManager(
				BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.img_loading));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.frag_inspec_detail_person_info, container, false);
		population = new BasePopulationVo();
		// Order matters: initView finds the rows and text views that initNameData labels and
		// initData fills, and getPersonArrts starts last because its handler writes to list views
		// found by initView.
		initView();
		initNameData();
		initData();
		getPersonArrts();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initView(){
		// Looks up each labelled row and the three containers for attachments and suspicious items
		// inside the inflated frag_inspec_detail_person_info layout; mView must be set before this
		// runs.
		mImage_Head_layout = (FrameLayout) mView.findViewById(R.id.inspect_detail_person_info_head_photo_layout);
		mImage_Head = (ImageView)mView.findViewById(R.id.inspect_detail_person_info_head_photo);
		mInspect_detail_person_info_name = mView.findViewById(R.id.inspect_detail_person_info_name);
		mInspect_detail_person_info_oldname = mView.findViewById(R.id.inspect_detail_person_info_oldname);
		mInspect_detail_person_info_ID_card_type = mView.findViewById(R.id.inspect_detail_person_info_ID_card_type);
		mInspect_detail_person_info_ID_number = mView.findViewById(R.id.inspect_detail_person_info_ID_number);
		mInspect_detail_person_info_sex = mView.findViewById(R.id.inspect_detail_person_info_sex);
		mInspect_detail_person_info_nation = mView.findViewById(R.id.inspect_detail_person_info_nation);
		mInspect_detail_person_info_hukou_detail = mView.findViewById(R.id.inspect_detail_person_info_hukou_detail);
		mInspect_detail_person_info_birth = mView.findViewById(R.id.inspect_detail_person_info_birth);
		mInspect_detail_person_info_address = mView.findViewById(R.id.inspect_detail_person_info_address);
		mInspect_detail_person_info_servicelocation = mView.findViewById(R.id.inspect_detail_person_info_servicelocation);
		mInspect_detail_person_info_phone = mView.findViewById(R.id.inspect_detail_person_info_phone);
		mInspect_detail_person_info_qq = mView.findViewById(R.id.inspect_detail_person_info_qq);
		mInspect_detail_person_info_wechat = mView.findViewById(R.id.inspect_detail_person_info_wechat);
		mInspect_detail_person_info_bankaccount = mView.findViewById(R.id.inspect_detail_person_info_bankaccount);
		mInspect_pop_record_detail_attr_lv = (ListView) mView.findViewById(R.id.inspect_pop_record_detail_attr_lv);
		mSuspicious_objects_attachment = (ListView) mView.findViewById(R.id.suspicious_objects_attachment);
		mSuspicious_objects_item_lin = (LinearLayout) mView.findViewById(R.id.suspicious_objects_item_lin);

		// Has to run after the row lookups above, because it searches inside those row views for
		// their item_content children.
		initTextView();
	}

	private void initTextView(){
		// Every row uses the same child id item_content, so the search is done inside the row
		// view, not in mView, to get each row's own value field.
		mTextView_name = (TextView)mInspect_detail_person_info_name.findViewById(R.id.item_content);
		mTextView_oldname = (TextView)mInspect_detail_person_info_oldname.findViewById(R.id.item_content);
		mTextView_ID_card_type = (TextView)mInspect_detail_person_info_ID_card_type.findViewById(R.id.item_content);
		mTextView_ID_number = (TextView)mInspect_detail_person_info_ID_number.findViewById(R.id.item_content);
		mTextView_sex = (TextView)mInspect_detail_person_info_sex.findViewById(R.id.item_content);
		mTextView_nation = (TextView)mInspect_detail_person_info_nation.findViewById(R.id.item_content);
		mTextView_hukou_detail = (TextView)mInspect_detail_person_info_hukou_detail.findViewById(R.id.item_content);
		mTextView_birth = (TextView)mInspect_detail_person_info_birth.findViewById(R.id.item_content);
		mTextView_address = (TextView)mInspect_detail_person_info_address.findViewById(R.id.item_content);
		mTextView_servicelocation = (TextView)mInspect_detail_person_info_servicelocation.findViewById(R.id.item_content);
		mTextView_phone = (TextView)mInspect_detail_person_info_phone.findViewById(R.id.item_content);
		mTextView_qq = (TextView)mInspect_detail_person_info_qq.findViewById(R.id.item_content);
		mTextView_wechat = (TextView)mInspect_detail_person_info_wechat.findViewById(R.id.item_content);
		mTextView_bankaccount = (TextView)mInspect_detail_person_info_bankaccount.findViewById(R.id.item_content);

	}
	/**
	 * 添加可疑项
	 * */
	private void addInspectionTypeView(List<SelectionItem> mInspectSuspInfoSelectedList){
		// A null or empty list adds nothing. Rows are appended to mSuspicious_objects_item_lin
		// without removing its current children.
		if (mInspectSuspInfoSelectedList != null && mInspectSuspInfoSelectedList.size() > 0) {
			for (int i = 0; i < mInspectSuspInfoSelectedList.size(); i++) {
				SelectionItem mSelectionItem = mInspectSuspInfoSelectedList.get(i);
				int index = i + 1;
				// Writes the 1-based position into the item as a string, so a list of three items
				// gets "1", "2" and "3"; this changes the SelectionItem objects passed in.
				mSelectionItem.setIsDef(index+"");
				InspectSelectedItem inspectSelectedItem = null;
				// Items that carry content, meaning the remark copied in by initData, use the
				// three-argument InspectSelectedItem constructor so that the remark is passed
				// along; the others use the two-argument form.
				if(!StringUtils.isEmpty(mSelectionItem.getContent())){
					inspectSelectedItem = new InspectSelectedItem(mContext, mSelectionItem, mSelectionItem.getContent());
				}else{
					inspectSelectedItem = new InspectSelectedItem(mContext, mSelectionItem);
				}
				// Only the last row's com_inspect image view is hidden; every earlier row keeps it
				// visible.
				if(i == mInspectSuspInfoSelectedList.size()-1){
					inspectSelectedItem.getCom_inspect_imageview().setVisibility(View.GONE);
				}
				mSuspicious_objects_item_lin.addView(inspectSelectedItem);

			}
		}
	}

	/**
	 * Sets only the left-hand labels; the values come later from initData. Three rows use
	 * setSpinnerConfig, which does the same thing as setViewNameConfig.
	 */
	private void initNameData() {
		setViewNameConfig(mInspect_detail_person_info_name, "姓名");
		setViewNameConfig(mInspect_detail_person_info_oldname, "曾用名");
		setSpinnerConfig(mInspect_detail_person_info_ID_card_type, "证件类型");
		setViewNameConfig(mInspect_detail_person_info_ID_number, "证件号码");
		setSpinnerConfig(mInspect_detail_person_info_sex, "性别");
		setSpinnerConfig(mInspect_detail_person_info_nation, "民族");
		setViewNameConfig(mInspect_detail_person_info_hukou_detail, "户籍地址");
		setViewNameConfig(mInspect_detail_person_info_birth, "出生日期");
		setViewNameConfig(mInspect_detail_person_info_address, "现住址");
		setViewNameConfig(mInspect_detail_person_info_servicelocation, "服务处所");
		setViewNameConfig(mInspect_detail_person_info_phone, "电话");
		setViewNameConfig(mInspect_detail_person_info_qq, "QQ");
		setViewNameConfig(mInspect_detail_person_info_wechat, "微信");
		setViewNameConfig(mInspect_detail_person_info_bankaccount, "银行账号");
	}

	/**
	 * Nothing in the person block runs when the vo is null, so every value text stays as the
	 * layout defines it; the suspicious item block runs on its own.
	 */
	private void initData(){
		//人员基本信息
		if (mInspectRecordPopInfoVo != null){
			// Empty or null strings are shown as "", so a row shows a blank value, never the text
			// "null".
			mTextView_name.setText(StringUtils.isEmpty(mInspectRecordPopInfoVo.getName())?"":mInspectRecordPopInfoVo.getName());
			mTextView_oldname.setText(StringUtils.isEmpty(mInspectRecordPopInfoVo.getOld_name())?"":mInspectRecordPopInfoVo.getOld_name());
			// Code fields are shown as the parameter's name. If the code is empty or has no match
			// in SysParamDao, the setText call is skipped and the row keeps its previous text.
			if (!StringUtils.isEmpty(mInspectRecordPopInfoVo.getId_card_type())) {
				SelectionItem mSelectionItem = SysParamDao.getInstance()
						.getParamByCode(ID_CARD_TYPE,
								mInspectRecordPopInfoVo.getId_card_type());
				if (mSelectionItem != null) {
					mTextView_ID_card_type.setText(mSelectionItem.getName());
				}
			}
			mTextView_ID_number.setText(StringUtils.isEmpty(mInspectRecordPopInfoVo.getId_number())?"":mInspectRecordPopInfoVo.getId_number());
			if (!StringUtils.isEmpty(mInspectRecordPopInfoVo.getSex())) {
				SelectionItem mSelectionItem = SysParamDao.getInstance()
						.getParamByCode(SEX, mInspectRecordPopInfoVo.getSex());
				if (mSelectionItem != null) {
					mTextView_sex.setText(mSelectionItem.getName());
				}
			}
			if (!StringUtils.isEmpty(mInspectRecordPopInfoVo.getNation())) {
				SelectionItem mSelectionItem = SysParamDao.getInstance()
						.getParamByCode(NATION, mInspectRecordPopInfoVo.getNation());
				if (mSelectionItem != null) {
					mTextView_nation.setText(mSelectionItem.getName());
				}
			}
			mTextView_hukou_detail.setText(StringUtils.isEmpty(mInspectRecordPopInfoVo.getHukou_address())?"":mInspectRecordPopInfoVo.getHukou_address());
			mTextView_birth.setText(StringUtils.isEmpty(mInspectRecordPopInfoVo.getBirth())?"":mInspectRecordPopInfoVo.getBirth());
			mTextView_address.setText(StringUtils.isEmpty(mInspectRecordPopInfoVo.getAddress())?"":mInspectRecordPopInfoVo.getAddress());
			mTextView_servicelocation.setText(StringUtils.isEmpty(mInspectRecordPopInfoVo.getService_place()) ? "" : mInspectRecordPopInfoVo.getService_place());
			mTextView_phone.setText(StringUtils.isEmpty(mInspectRecordPopInfoVo.getPhone())?"":mInspectRecordPopInfoVo.getPhone());
			mTextView_qq.setText(StringUtils.isEmpty(mInspectRecordPopInfoVo.getQq()) ? "":mInspectRecordPopInfoVo.getQq());
			mTextView_wechat.setText(StringUtils.isEmpty(mInspectRecordPopInfoVo.getWechat())? "":mInspectRecordPopInfoVo.getWechat());
			mTextView_bankaccount.setText(StringUtils.isEmpty(mInspectRecordPopInfoVo.getBank_account())? "" : mInspectRecordPopInfoVo.getBank_account());
			// The touxiang URL is kept as a relative path and joined to NetInfo.servicedownPath;
			// for example "a/b.jpg" is requested as servicedownPath + "a/b.jpg".
			mHeadImagePathString = mInspectRecordPopInfoVo.getTouxiangUrl();
			if (!StringUtils.isEmpty(mHeadImagePathString)) {
				mBitmapManager.loadBitmap(NetInfo.servicedownPath
						+ mHeadImagePathString, mImage_Head, false);
			}

		}
		//可疑事物类型
		mInspectSuspInfoSelectedList.clear();
		// The list is built in two passes: first each record row is turned into a SelectionItem,
		// then the items are put in the order of the full item_type parameter list.
		if (mInspectRecordSuspInfoVos != null && mInspectRecordSuspInfoVos.size() > 0){
			List<SelectionItem> mItemType_List = new ArrayList<SelectionItem>();
			for (int i = 0; i < mInspectRecordSuspInfoVos.size(); i++) {
				// Each row's type code is looked up under item_type. A type missing from the
				// parameter table is skipped.
				SelectionItem tempItem = SysParamDao.getInstance().getParamByCodeWithSeq(
						PARAM_ITEM_TYPE_CODE, mInspectRecordSuspInfoVos.get(i).getType());
				if (tempItem == null) {
					continue;
				}
				if(StringUtils.isEmpty(mInspectRecordSuspInfoVos.get(i).getRemarks())){
					mItemType_List.add(tempItem);
				}else{
					// A row with remarks becomes a new SelectionItem that copies the parameter's
					// id, name, code and isDef and adds the remark as its content. The shared
					// parameter item is not changed.
					SelectionItem mSelectionItem = new SelectionItem(tempItem.getId(), tempItem.getName(),
							tempItem.getCode(), tempItem.getIsDef(), mInspectRecordSuspInfoVos.get(i).getRemarks());
					mItemType_List.add(mSelectionItem);
				}
			}

			// 按参数表中的顺序排列已选的可疑项
			if (mItemType_List.size() > 0) {
				// If this full list comes back null or empty, no item is shown even though
				// mItemType_List has entries.
				mItemType_SelectionItem = SysParamDao.getInstance()
						.getParamListWithSeqByCode(PARAM_ITEM_TYPE_CODE);
				if (mItemType_SelectionItem != null
						&& mItemType_SelectionItem.size() > 0) {
					// Output order follows the parameter list, not the record. For example, with
					// record types C then A and table order A, B, C, the result is A then C. An
					// item whose id is not in the table is dropped. Two record rows of the same
					// type are both kept, next to each other.
					for (int i = 0; i < mItemType_SelectionItem.size(); i++) {
						for (int j = 0; j < mItemType_List.size(); j++) {
							if (mItemType_SelectionItem.get(i).getId()
									.equals(mItemType_List.get(j).getId())) {
								 SelectionItem m      = mItemType_List.get(j);
								mInspectSuspInfoSelectedList.add(m);
							}
						}
					}
				}
			}
		}
		// The suspicious item rows are added only once, after ordering. The list is cleared
		// before it is refilled, so a recreated layout shows each item once.
		if(mInspectSuspInfoSelectedList.size() > 0){
			addInspectionTypeView(mInspectSuspInfoSelectedList);
		}

	}

	// 设置文字
	private void setViewNameConfig(final View view, String name) {
		// A null name leaves the label unchanged; the view must contain an item_name TextView, or
		// the setText call throws.
		TextView text = (TextView) view.findViewById(R.id.item_name);
		if (name != null) {
			text.setText(name);
		}

	}

	// 设置文字
	private void setSpinnerConfig(final View view, String name) {
		// Same as setViewNameConfig: it only sets the item_name label and does not touch any
		// Spinner.
		TextView text = (TextView) view.findViewById(R.id.item_name);
		if (name != null) {
			text.setText(name);
		}
	}

	/**
	 * 获取检查记录的人员附件
	 * */
	public void getPersonArrts() {
		// The query runs off the main thread, and results reach the views only through the
		// handler; this method is also the only entry point for the second, item_photo query.
		new Thread() {
			@Override
			public void run() {
				try {
					Message message = Message.obtain();
					Map<String, Object> params = new HashMap<String, Object>();
					Map<String, Object> person = new HashMap<String, Object>();
					// person_id and record_code are added only when non-empty, so a fragment
					// without arguments sends a query that carries just target_type.
					if(mInspectRecordPopInfoVo != null && !StringUtils.isEmpty(mInspectRecordPopInfoVo.getId())){
						person.put("person_id", mInspectRecordPopInfoVo.getId());
					}
					if(!StringUtils.isEmpty(mRecordCode)){
						person.put("record_code", mRecordCode);
					}
					// target_type picks which attachments the shared queryPersonAttachment
					// endpoint returns; getSuspObjectsArrts sends the same request with
					// item_photo.
					person.put("target_type", "person_photo");
					String paramsJson = GSONUtils.objToJson(person);
					List<InspectAttachmentVo> mInspectAttachmentVos = new ArrayList<InspectAttachmentVo>();
					// The response is read without a null check, so this assumes
					// queryAttaAndRemark always returns an object; failures show up as
					// AppException, which is caught below.
					HttpPageVo httpPageVo = EvaluateBll.queryAttaAndRemark(paramsJson, "queryPersonAttachment");
					// A non-zero response code sends no message. In that case the person list
					// stays empty and the suspicious-object attachments are never requested,
					// because that request is started from the handler. An AppException instead
					// sends an empty list, so the second request still starts.
					if (httpPageVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						// The date format only affects Date fields, and the values here are parsed
						// into plain Object maps.
						Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						// The data is expected to be a JSON object whose values are objects with
						// attaUrl and remark string fields; the outer keys are only used to reach
						// those values.
						Map<String, HashMap<String, Object>> list = mGson.fromJson(httpPageVo.getData(), new TypeToken<Map<String, HashMap<String, Object>>>(){}.getType());
						if (list != null && list.size() > 0) {
							for (String str : list.keySet()) {
								InspectAttachmentVo vo = new InspectAttachmentVo();
								Map<String, Object> data = list.get(str);
								String url = (String) data.get("attaUrl");
								String remark = (String) data.get("remark");
								// Person attachments without a URL are skipped, so they never
								// reach the adapter; item attachments handle this case
								// differently.
								if(StringUtils.isEmpty(url)){
									continue;
								}
								String file_type = "";
								String file_path = "";
								String file_name = "";
								// For "up/files/photo.jpg", the split on dots gives type "jpg",
								// and the last slash gives path "up/files/" and name "photo.jpg".
								// A URL without a dot uses the whole URL as the type, and one
								// without a slash leaves path and name empty.
								String[] typeSplit = url.split("\\.");
								if (typeSplit.length > 0) {
									file_type = typeSplit[typeSplit.length - 1];
								}
								int start = url.lastIndexOf("/");
								if (start != -1) {
									file_path = url.substring(0, start + 1);
									file_name = url.substring(start + 1, url.length());
								}
								vo.setFile_name(file_name);
								vo.setFile_path(file_path);
								vo.setFile_type(file_type);
								vo.setUrl(url);
								vo.setRemark(remark);
								mInspectAttachmentVos.add(vo);
							}

						}
						// The list is sent with what 1 even when empty, because the handler starts
						// the item_photo query from that message.
						message.obj = mInspectAttachmentVos;
						message.what = 1;
						handler.sendMessage(message);
					}

				} catch (AppException e) {
					e.printStackTrace();
					// The fallback empty list keeps the chain going: the handler clears the person
					// list and still requests item attachments.
					handler.sendMessage(handler.obtainMessage(1, new ArrayList<InspectAttachmentVo>()));
				}
			}
		}.start();
	}
	/**
	 * 可疑事物附件
	 * */
	public void getSuspObjectsArrts() {
		// Only started from the handler after message 1, so it never runs alongside the person
		// query.
		new Thread() {
			@Override
			public void run() {
				try {
					Message message = Message.obtain();
					Map<String, Object> params = new HashMap<String, Object>();
					Map<String, Object> person = new HashMap<String, Object>();
					if(mInspectRecordPopInfoVo != null && !StringUtils.isEmpty(mInspectRecordPopInfoVo.getId())){
						person.put("person_id", mInspectRecordPopInfoVo.getId());
					}
					if(!StringUtils.isEmpty(mRecordCode)){
						person.put("record_code", mRecordCode);
					}
					// Same query keys as the person request; only target_type differs.
					person.put("target_type", "item_photo");
					String paramsJson = GSONUtils.objToJson(person);
					List<InspectAttachmentVo> mInspectAttachmentVos = new ArrayList<InspectAttachmentVo>();
					HttpPageVo httpPageVo = EvaluateBll.queryAttaAndRemark(paramsJson, "queryPersonAttachment");
					if (httpPageVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						Map<String, HashMap<String, Object>> list = mGson.fromJson(httpPageVo.getData(), new TypeToken<Map<String, HashMap<String, Object>>>(){}.getType());
						if (list != null && list.size() > 0) {
							for (String str : list.keySet()) {
								InspectAttachmentVo vo = new InspectAttachmentVo();
								Map<String, Object> data = list.get(str);
								String url = (String) data.get("attaUrl");
								String remark = (String) data.get("remark");
								String file_type = "";
								String file_path = "";
								String file_name = "";
								// Unlike the person request, an empty URL still adds an entry,
								// with empty file fields and the URL as returned, so the adapter
								// receives it.
								if(!StringUtils.isEmpty(url)){
									String[] typeSplit = url.split("\\.");
									if (typeSplit.length > 0) {
										file_type = typeSplit[typeSplit.length - 1];
									}
									int start = url.lastIndexOf("/");
									if (start != -1) {
										file_path = url.substring(0, start + 1);
										file_name = url.substring(start + 1, url.length());
									}
								}
								vo.setFile_name(file_name);
								vo.setFile_path(file_path);
								vo.setFile_type(file_type);
								vo.setUrl(url);
								vo.setRemark(remark);
								mInspectAttachmentVos.add(vo);
							}

						}
						// Posted as what 2, which only fills the second list and starts nothing
						// else.
						message.obj = mInspectAttachmentVos;
						message.what = 2;
						handler.sendMessage(message);
					}

				} catch (AppException e) {
					// On failure no message is sent, so the suspicious-object list keeps whatever
					// adapter it had.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, and
	 * handleMessage changes list views, so the fragment has to be created on the main thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// A message with a null obj is ignored. Both message kinds carry a List, and what
			// picks the target list view.
			if (msg.obj != null) {

				// 人员附件列表，显示后再加载可疑事物附件
				if (msg.obj instanceof List && msg.what == 1) {
					// A new adapter replaces any earlier one, and the list height is set after
					// setAdapter so that it reflects the new rows.
					List<InspectAttachmentVo> mInspectAttachmentVos = (List<InspectAttachmentVo>) msg.obj;
					InspectDetailArrtListViewAdapter mInspectDetailArrtListViewAdapter = new InspectDetailArrtListViewAdapter(mContext, mInspectAttachmentVos);
					mInspect_pop_record_detail_attr_lv.setAdapter(mInspectDetailArrtListViewAdapter);
					UtilityEx utility = new UtilityEx();
					utility.setListViewHeightBasedOnChildren(mInspect_pop_record_detail_attr_lv);
					// Starting the item_photo query only here keeps the two requests in order: the
					// person list is shown before item attachments are requested.
					getSuspObjectsArrts();

				} else if (msg.obj instanceof List && msg.what == 2) {
					// Message 2 is the last step of the chain; it sets the suspicious-object
					// attachment list and starts no further request.
					List<InspectAttachmentVo> mInspectAttachmentVos = (List<InspectAttachmentVo>) msg.obj;
					InspectDetailArrtListViewAdapter mInspectDetailArrtListViewAdapter = new InspectDetailArrtListViewAdapter(mContext, mInspectAttachmentVos);
					mSuspicious_objects_attachment.setAdapter(mInspectDetailArrtListViewAdapter);
					UtilityEx utility = new UtilityEx();
					utility.setListViewHeightBasedOnChildren(mSuspicious_objects_attachment);
				}


			}
		}
	};
}
