/*
 * Builds a long form for adding or editing one base unit, either enterprise-style or, when the
 * unit type is "new_socia_org", a social organization, and turns the entries into a JSON request.
 * The newInstance arguments fix the mode, the record id and the unit type. onCreateView then binds
 * rows, labels, dictionary spinners, the tag grid and two picture galleries, in an order where
 * each step uses fields set by the one before. In edit mode a worker thread fetches the record,
 * and a main-thread handler fills the form and starts two attachment downloads. getEditTextData
 * relies on judgeData having passed, and the unit type decides which sections show and which
 * fields are read back.
 */
package com.mellerex.sqwghapp.ui.fragment.baseEnterprise;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.TagAdapter;
import com.mellerex.sqwghapp.bll.EnterpriseBLL;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Address;
import com.mellerex.sqwghapp.entity.foundation.BaseUnit;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.UnitOtherVo;
import com.mellerex.sqwghapp.entity.vo.UnitTaxVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.SelectStandardAddressActivity;
import com.mellerex.sqwghapp.ui.widget.AddTagGridView;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.FileUtils;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.TagListView;
import com.mellerex.uiwidget.TagView;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.entity.Tag;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseAddBaseFrag extends BaseUIFragmentForV4 {

	/**
	 * Bundle keys under which newInstance stores the arguments that onCreate reads back; the three
	 * keys must stay distinct or one argument would overwrite another.
	 */
	private static final String ARG_PARAM_STATUS = "status";
	private static final String ARG_PARAM_ENTERPRISE_ID = "EnterpriseID";
	private static final String ARG_PARAM_TYPE = "type";
	/**
	 * Mode values for status. The code itself compares status with the literals 0 and 1, which
	 * equal STATUS_ADD and STATUS_EDIT, so changing these constants alone would not change
	 * behaviour.
	 */
	public static final int STATUS_ADD = 0;
	public static final int STATUS_EDIT = 1;
	public static final int UPDATE_SUCCESS = 2;
	/**
	 * targetType values used both when uploading and when querying attachments. UNIT_IMG selects
	 * the unit picture gallery and attachment list; any other value falls to the certificate
	 * gallery and list.
	 */
	public static final String UNIT_IMG = "unitImg";
	public static final String UNIT_CARD_IMG = "credImg";
	// 获取字典表
	private List<SelectionItem> mEnterprise_type_ListItem;// 企业类型
	/**
	 * Dictionary lists fetched from SysParamDao in initSpinnerContent. Spinners are filled from
	 * them, the ID-type listener indexes its list by spinner position, and initContentData passes
	 * them to UIHelper.setSpinnerSelection to show stored codes.
	 */
	private List<SelectionItem> mIndustryClassify_ListItem;// 行业分类
	private List<SelectionItem> mAttentionDegree_ListItem;// 关注程度
	private List<SelectionItem> mHiddenDangerType_ListItem;// 安全隐患类型
	private List<SelectionItem> mEconomic_type_ListItem;// 经济类型
	private List<SelectionItem> mIdType_ListItem;// 证件类型
	private List<SelectionItem> mStateTaxType_ListItem;// 国税管征机关类型
	private List<SelectionItem> mLandTaxType_ListItem;// 地税管征机关类型
	private List<SelectionItem> mCurrency_ListItem;// 货币类型
	private List<SelectionItem> mScale_ListItem;// 规模类型
	private List<SelectionItem> mBusiness_ListItem;// 经营类型
	private List<SelectionItem> mScoialStatus_ListItem;// 社会组织状态
	private List<SelectionItem> mSecurity_ListItem;

	// 控件
	private Address mAddress;
	/**
	 * Code of the selected ID type, written by the ID-type spinner listener. While it is empty the
	 * ID-number watcher clears anything typed, so a type has to be chosen before a number.
	 */
	private String mID_card_type_code;// 保存证件类型编号
	private EditText mEditText_grid_code;
	private EditText mEditText_name;
	private EditText mEditText_ename;
	private EditText mEditText_businessRegNum;
	private EditText mEditText_creditCode;
	private EditText mEditText_regiestAddress;
	private EditText mEditText_contact;
	private EditText mEditText_unitAddress;
	private EditText mEditText_employeeNum;
	private Spinner mSpinner_idType;
	private EditText mEditText_legalIdNum;
	private EditText mEditText_legalName;
	private EditText mEditText_legalContact;
	private Spinner mSpinner_category;
	private EditText mEditText_capital;

	private EditText mEditText_stateTax_regMark;
	private EditText mEditText_stateTax_regDepart;
	private Spinner mSpinner_stateTax_authorityType;
	private EditText mEditText_stateTax_regAddress;
	private CheckBox mCheckBox_stateTax_isBigStateTax;
	private EditText mEditText_stateTax_lastsSumStateTax;

	private EditText mEditText_landTax_regMark;
	private EditText mEditText_landTax_regDepart;
	private Spinner mSpinner_landTax_authorityType;
	private EditText mEditText_landTax_regAddress;
	private CheckBox mCheckBox_landTax_isBigLandTax;
	private EditText mEditText_landTax_lastsSumStateTax;

	private EditText mEditText_other_securityerName;
	private EditText mEditText_other_securityerContact;
	private Spinner mSpinner_other_attentionDegree;
	private Spinner mSpinner_other_industryClassify;
	private CheckBox mCheckBox_other_isDangerUnit;
	private Spinner mSpinner_other_hiddenDangerType;
	private CheckBox mCheckBox_other_isCanBuildParty;
	private CheckBox mCheckBox_other_isHaveParty;
	private EditText mEditText_other_partyMemberNum;
	private CheckBox mCheckBox_other_isHaveUnion;
	private EditText mEditText_other_unionMemberNum;
	private CheckBox mCheckBox_other_isHaveYouthOrg;
	private CheckBox mCheckBox_other_isHaveWomanOrg;
	private EditText mEditText_other_womanNum;
	private CheckBox mCheckBox_other_isHaveOversea;
	private EditText mEditText_other_buildDate;
	private Spinner mSpinner_other_economicType;
	private EditText mEditText_other_businessScope;
	private EditText mEditText_other_remarks;
	private EditText mEditText_base_scoial_legalAddress;
	private EditText mEditText_base_scoial_regCardNum;
	private EditText mEditText_base_scoial_regManageCode;
	private EditText mEditText_base_scoial_standName;
	private EditText mEditText_base_scoial_capitalType;
	private EditText mEditText_base_scoial_agreeDate;
	private Spinner mSpinner_base_scoial_status;

	/**
	 * Grid chosen in the grid dialog or rebuilt from the loaded record by initContentData.
	 * judgeData checks it, and getEditTextData reads its code without a null check, so it must be
	 * set before a request is built.
	 */
	private SelectionItem mSelectionItem;
	/**
	 * Progress dialog created by loadEnterpriseEntity and dismissed by the handler when the load
	 * message arrives, whether or not that message carries data.
	 */
	private ProgressDialog mProgressDialog;

	private ClickToRetractView mEnterprise_add_base;
	private View mEnterprise_add_baseinfo;
	private ClickToRetractView mEnterprise_add_tax;
	private View mEnterprise_add_taxinfo;
	private ClickToRetractView mEnterprise_add_other;
	private View mEnterprise_add_otherinfo;
	private View mEnterprise_add_baseinfo_grid_code;
	private View mEnterprise_add_baseinfo_name;
	private View mEnterprise_add_baseinfo_ename;
	private View mEnterprise_add_baseinfo_businessregnumber;
	private View mEnterprise_add_baseinfo_creditCode;
	private View mEnterprise_add_baseinfo_address;
	private View mEnterprise_add_baseinfo_detail_address;
	private View mEnterprise_add_baseinfo_unit_address;
	private View mEnterprise_add_baseinfo_contact;
	private View mEnterprise_add_baseinfo_employeenum;
	private View mEnterprise_add_baseinfo_legalIdType;
	private View mEnterprise_add_baseinfo_legalIdNum;
	private View mEnterprise_add_baseinfo_legalName;
	private View mEnterprise_add_baseinfo_legalContact;
	private View mEnterprise_add_baseinfo_category;
	private View mEnterprise_add_baseinfo_capital;
	private View mEnterprise_add_taxinfo_statetax_regmark;
	private View mEnterprise_add_taxinfo_statetax_regdepart;
	private View mEnterprise_add_taxinfo_statetax_authoritytype;
	private View mEnterprise_add_taxinfo_statetax_regaddress;
	private View mEnterprise_add_taxinfo_statetax_isbigstatetax;
	private View mEnterprise_add_taxinfo_statetax_lastsumstatetax;
	private View mEnterprise_add_taxinfo_landtax_regmark;
	private View mEnterprise_add_taxinfo_landtax_regdepart;
	private View mEnterprise_add_taxinfo_landtax_authoritytype;
	private View mEnterprise_add_taxinfo_landtax_regaddress;
	private View mEnterprise_add_taxinfo_isbiglandtax;
	private View mEnterprise_add_taxinfo_lastsumlandtax;
	private View mEnterprise_add_otherinfo_securityername;
	private View mEnterprise_add_otherinfo_securityercontact;
	private View mEnterprise_add_otherinfo_attentiondegree;
	private View mEnterprise_add_otherinfo_isdangerunit;

	private ImageView mEnterprise_add_otherinfo_isdangerunit_split;

	private View mEnterprise_add_otherinfo_industryclassify;
	private View mEnterprise_add_otherinfo_hiddendangertype;
	private View mEnterprise_add_otherinfo_iscanbuildparty;
	private View mEnterprise_add_otherinfo_ishaveparty;
	private View mEnterprise_add_otherinfo_partymembernum;
	private View mEnterprise_add_otherinfo_ishaveunion;
	private View mEnterprise_add_otherinfo_unionmembernum;
	private View mEnterprise_add_otherinfo_ishaveyouthorg;
	private View mEnterprise_add_otherinfo_ishavewomanorg;
	private View mEnterprise_add_otherinfo_womannum;
	private View mEnterprise_add_otherinfo_builddate;
	private View mEnterprise_add_otherinfo_economictype;
	private View mEnterprise_add_otherinfo_businessscope;
	private View mEnterprise_add_otherinfo_remarks;

	private View mEnterprise_add_baseinfo_scoial_address;

	private ImageView mEnterprise_add_baseinfo_split_line;

	private View mEnterprise_add_otherinfo_unit;

	private ImageView mEnterprise_add_otherinfo_split_line;
	private View mEnterprise_add_baseinfo_scoial_capitaltype;
	private View mEnterprise_add_baseinfo_scoial_regcardnum;
	private View mEnterprise_add_baseinfo_scoial_regmanagecode;
	private View mEnterprise_add_baseinfo_scoial_standname;
	private View mEnterprise_add_baseinfo_scoial_stauts;
	private View mEnterprise_add_baseinfo_scoial_agreedate;
	private View mEnterprise_add_baseinfo_scoial;
	private View mEnterprise_add_otherinfo_isHaveOversea;
	private View mEnterprise_add_baseinfo_enscoial;
	private View mEnterprise_add_otherinfo_unitTag;
	private AddTagGridView mGridView_add_tag;
	private TagAdapter mTagAdapter;
	private TagListView mTagListView;
	private Context mContext;

	// 时间控件
	private Calendar mCalendar;
	private DatePickerDialog mDialog;
	// 上传附件控件
	private GridView mGridView_enterpriseCard;
	private GridView mGridView_enterprisePic;

	/**
	 * Coordinates of the chosen address, taken from the address picker result or from the loaded
	 * record, and written into the unit by getEditTextData; a new unit without a picked address
	 * sends 0.0 for both.
	 */
	private Double mCenterX = 0.0, mCenterY = 0.0;
	/**
	 * enterprise is the outgoing unit filled by getEditTextData. edit_enterprise, unitTaxVo and
	 * unitOtherVo are replaced by the handler with the loaded record, so in edit mode the tax and
	 * other objects still carry their loaded ids when they are sent back.
	 */
	private UnitOtherVo unitOtherVo;
	private BaseUnit enterprise;
	private BaseUnit edit_enterprise;
	private UnitTaxVo unitTaxVo;
	private String mUnitType;
	private ProgressDialog mAddProgressDialog;
	/**
	 * status 为0表示新增，为1表示修改
	 * */
	private int status;
	/**
	 * Id of the record being edited; it is loaded by loadEnterpriseEntity, used to fetch
	 * attachments and set on the unit when status is 1.
	 */
	private String enterpriseId;
	/**
	 * Created in onActivityCreated; loadEnterpriseEntity's worker thread posts to it, so it has to
	 * exist before that thread starts.
	 */
	private Handler handler;
	/**
	 * Tag state. mUnitTag_ListItem holds the unit_tag dictionary, mTags the Tag objects built from
	 * it, mAllTagViewList the views the tag list view creates for them, and mTagList the chosen
	 * tags, which the adapter shows and getEditTextData submits as codes.
	 */
	private List<SelectionItem> mUnitTag_ListItem = new ArrayList<SelectionItem>();
	private List<Tag> mTagList = new ArrayList<Tag>();
	private List<TagView> mAllTagViewList = new ArrayList<TagView>();
	private final List<Tag> mTags = new ArrayList<Tag>();
	private View mView;
	private GalleryController mGalleryPictureCtl;
	/**
	 * Item lists for the certificate and unit picture grids. Each starts with an add-picture item
	 * in initUploadUI, and FileUtils.downFile receives them when stored attachments are downloaded
	 * in edit mode.
	 */
	private List<GalleryItem> mGirdCardList;
	private List<GalleryItem> mGirdUnitList;

	/**
	 * Stores mode, record id and unit type in the argument bundle. The unit type must not be null,
	 * because initView, initNameData and initSpinnerContent call equals on it while the view is
	 * built, before any record is loaded.
	 */
	public static EnterpriseAddBaseFrag newInstance(int status,
			String enterpriseId, String mUnitType) {
		EnterpriseAddBaseFrag fragment = new EnterpriseAddBaseFrag();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_TYPE, mUnitType);
		args.putString(ARG_PARAM_ENTERPRISE_ID, enterpriseId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments status stays 0, meaning add mode, and the id and unit type stay null.
		if (getArguments() != null) {
			status = getArguments().getInt(ARG_PARAM_STATUS);
			enterpriseId = getArguments().getString(ARG_PARAM_ENTERPRISE_ID);
			mUnitType = getArguments().getString(ARG_PARAM_TYPE);
		}
		// The host activity serves as the context for every dialog, toast, dictionary adapter and
		// intent in this fragment; it is taken once here.
		mContext = getActivity();
		mGirdCardList = new ArrayList<GalleryItem>();
		mGirdUnitList = new ArrayList<GalleryItem>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The init steps depend on their order. initView binds every row and field; initNameData
		// and setInputType use those bindings; initSpinnerContent fills the spinners and creates
		// mTagAdapter, which the tag listener from initEvent calls. Fresh enterprise, tax and
		// other objects are created each time the view is built.
		mView = inflater.inflate(R.layout.frag_enterprise_add_base, container,
				false);
		enterprise = new BaseUnit();
		unitOtherVo = new UnitOtherVo();
		unitTaxVo = new UnitTaxVo();
		initView();
		initNameData();
		initUnitData();
		setInputType();
		initSpinnerContent();
		initUploadUI();
		setNessaryInvisible();
		initEvent();
		return mView;
	}

	/**
	 * Sets up two GalleryControllers, one for certificate pictures with mode 0 and one for unit
	 * pictures with mode 1, each bound to its own grid. uploadFile later reads the controllers'
	 * lists back to find local files.
	 */
	private void initUploadUI() {
		mGridView_enterpriseCard = (GridView) mView
				.findViewById(R.id.enterprise_add_card);
		// 获取控制器,对上传的相片选择操作
		mGalleryCardCtl = new GalleryController(this,
				mGridView_enterpriseCard, 0);
		// The add-picture entry is a GalleryItem of type PICTUREADD showing the add drawable; the
		// same object is then placed in both lists.
		GalleryItem mCardGalleryItem = new GalleryItem();// 用于添加图片
		mCardGalleryItem.setType(GalleryType.PICTUREADD);
		mCardGalleryItem.setBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.gallery_pic_add));
		mGirdCardList.add(mCardGalleryItem);
		mGalleryCardCtl.setGirdList(mGirdCardList);
		// Each gallery is limited to five items shown in three columns; startExecute is called
		// last, after the list and limits are set.
		mGalleryCardCtl.setMaxCount(5);
		mGalleryCardCtl.setNumColumn(3);
		mGalleryCardCtl.startExecute();

		mGridView_enterprisePic = (GridView) mView
				.findViewById(R.id.enterprise_add_pic);
		// The unit picture controller mirrors the certificate one, but uses mode 1 and its own
		// list.
		mGalleryPictureCtl = new GalleryController(this,
				mGridView_enterprisePic, 1);
		mGirdUnitList.add(mCardGalleryItem);
		mGalleryPictureCtl.setGirdList(mGirdUnitList);
		mGalleryPictureCtl.setMaxCount(5);
		mGalleryPictureCtl.setNumColumn(3);
		mGalleryPictureCtl.startExecute();
	}

	/**
	 * Listeners are wired here, after onCreateView has bound every field. The handler is created
	 * before the edit-mode load starts, so the worker thread always has a target to post to.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mEditText_grid_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field is disabled while the dialog is open, so taps on it do nothing until
				// an answer arrives. It is enabled again on confirm, which is 0, and on cancel,
				// which is -1; any other which value leaves it disabled.
				mEditText_grid_code.setEnabled(false);
				// The dialog starts at the current choice, or at the user's own grid code when
				// nothing has been chosen yet.
				String homeGridCode = ((AppContext) EnterpriseAddBaseFrag.this
						.getActivity().getApplication()).getOrgGridCode();// 当前用户的网格编码
				new GridSelectDialogEx(
						EnterpriseAddBaseFrag.this.getActivity(),
						homeGridCode,
						(mSelectionItem == null ? homeGridCode : mSelectionItem
								.getCode()))
						.setDialogOnClick(new EsDialogInterface.OnClickListener() {
							@Override
							public void onClick(Object data, int which) {
								if (which == 0) {

									// A confirmed choice replaces mSelectionItem, shows its name
									// and clears any error judgeData left on the field.
									mSelectionItem = (SelectionItem) data;
									mEditText_grid_code
											.setText(mSelectionItem.getName());
									mEditText_grid_code.setError(null);
									mEditText_grid_code.setEnabled(true);
								} else if (which == -1) {
									mEditText_grid_code.setEnabled(true);
								}
							}
						}).show();
			}
		});

		// 联系方式添加验证
		mEditText_contact.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The check runs on every change, so the error appears while a number is still
				// being typed. Focus is pulled back only in add mode; in edit mode
				// initContentData's setText calls also run this watcher, and there only the error
				// is set.
				if (!UIHelper.isTeleNO(s.toString())) {
					mEditText_contact
							.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
					if (status == 0) {
						mEditText_contact.requestFocus();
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
		// 联系方式添加验证
		mEditText_other_securityerContact.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Same telephone check as the unit contact, applied to the security officer's
				// number, with focus moved only in add mode.
				if (!UIHelper.isTeleNO(s.toString())) {
					mEditText_other_securityerContact
							.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
					if (status == 0) {
						mEditText_other_securityerContact.requestFocus();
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
		mEditText_legalContact.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same telephone check, applied to the legal representative's or charger's
				// contact.
				if (!UIHelper.isTeleNO(s.toString())) {
					mEditText_legalContact
							.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
					if (status == 0) {
						mEditText_legalContact.requestFocus();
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
		// 证件类型下拉
		mSpinner_idType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner position is used as an index into mIdType_ListItem. Any exception,
				// for example from a null list, is only printed, and the stored code keeps its
				// previous value.
				try {
					mID_card_type_code = mIdType_ListItem.get(position)
							.getCode();
					// Choosing a type other than the identity-card code clears an error left on
					// the ID number by the stricter identity-card check.
					if (!(mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER))) {
						mEditText_legalIdNum.setError(null);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// 最多18位
		mEditText_legalIdNum
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });

		// 法定代表人证件号码验证判断
		mEditText_legalIdNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Without a chosen ID type, typing is undone and a toast asks for the type. The
				// setText("") call runs this watcher again with an empty string, which shows the
				// toast once more but does not clear again, because the length is then 0.
				if (StringUtils.isEmpty(mID_card_type_code)) {
					ToastUtils.showToast(mContext, "请选择证件类型");
					// The length check stops the clearing from running again on the empty text set
					// here.
					if (s.toString().length() > 0) {
						mEditText_legalIdNum.setText("");
					}
					return;
				}
				// For the identity-card type the pattern needs exactly 17 digits followed by a
				// digit or uppercase X. Any shorter prefix fails and shows the error while typing,
				// and "11010119900101123X" passes. The 18-character LengthFilter set above keeps
				// input from growing past a full number. Other ID types get no format check here.
				if (mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER)) {
					// 身份证号码格式,18位，末位为数字或字母X
					if (!(s.toString().matches("^(\\d{17})(X|[0-9])$"))) {
						// 验证错误
						mEditText_legalIdNum
								.setError("请输入正确格式的身份证号，\n例如，11010119900101123X");
						mEditText_legalIdNum.requestFocus();
						return;
					} else if (s.length() == 18) {
						// 校验已输入的身份证号码
						String idcard = mEditText_legalIdNum.getText()
								.toString();
						// A match is always 18 characters long, so this branch runs for every
						// match and hands the field text to CheckUtils.validate.
						CheckUtils checkUtils = new CheckUtils(idcard);
						checkUtils.validate();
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

		// Opens the standard address picker with request code 0. The answer returns through
		// onActivityResult, which fills mAddress, the coordinates and this field.
		mEditText_unitAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext,
						SelectStandardAddressActivity.class);
				// The picker receives the logged-in user's grid code and the address chosen so
				// far, which is null until one has been picked in this session.
				i.putExtra("grid_code",
						((AppContext) mContext.getApplicationContext())
								.getOrgGridCode());
				i.putExtra("vo", mAddress);
				startActivityForResult(i, 0);
			}
		});

		// Both date fields use the same helper. showDialog_birth must run first, because
		// findDatePicker searches the decor view of the mDialog it has just created and shown.
		mEditText_other_buildDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog_birth(mEditText_other_buildDate);

				Log.v("SDKVersion = ", "" + getSDKVersionNumber());

				// findDatePicker walks the dialog's decor view to locate the DatePicker inside it.
				findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());

			}
		});
		mEditText_base_scoial_agreeDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog_birth(mEditText_base_scoial_agreeDate);

				Log.v("SDKVersion = ", "" + getSDKVersionNumber());

				findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());

			}
		});


	// Created on the main thread in onActivityCreated, so messages posted by
	// loadEnterpriseEntity's worker thread are handled on the main thread, where views can be
	// updated.
	handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message without obj carries no record, and only msg.what is read. The progress
			// dialog is closed for every message, whether or not it carries a record.
			mProgressDialog.dismiss();// 加载完成关闭进度框
			if (msg.obj != null) {
				String result = (String) msg.obj;// 结果返回对象
				if (!StringUtils.isEmpty(result)) {
					// 结果长度不为空
					try {
						// The response holds three nested JSON strings, read with getString and
						// decoded with Gson using yyyy-MM-dd dates. If one step throws, the
						// objects decoded before it keep their new values and the rest keep their
						// previous ones.
						JSONObject object = new JSONObject(result);
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd").create();
						// The unit part decides whether the form is filled; a missing or
						// undecodable unit leaves the form empty.
						edit_enterprise = gson.fromJson(object
								.getString("unit"),
								new TypeToken<BaseUnit>() {
								}.getType());
						unitTaxVo = gson.fromJson(object.getString("unitTax"),
								new TypeToken<UnitTaxVo>() {
								}.getType());
						unitOtherVo = gson.fromJson(
								object.getString("unitOther"),
								new TypeToken<UnitOtherVo>() {
								}.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The form is filled before the two attachment tasks start. Each task shows
					// its own progress dialog and fills the unit or certificate gallery when it
					// finishes.
					if (edit_enterprise != null) {
						initContentData();
						new GetAttaTask().execute(enterpriseId, UNIT_IMG);
						new GetAttaTask().execute(enterpriseId, UNIT_CARD_IMG);
					}
				}
			} else {
				int errorCode = msg.what;
			}
		}
	};
		// Loading happens only in edit mode and only after the handler above is assigned, since
		// the worker thread posts to it.
		if (status == 1) {
			loadEnterpriseEntity();
		}
	}

	private void initView() {
		// Each ClickToRetractView header is given a title and the group view that holds its rows;
		// there are three such sections, for base, tax and other information.
		mEnterprise_add_base = (ClickToRetractView) mView
				.findViewById(R.id.enterprise_add_base);
		mEnterprise_add_baseinfo = mView
				.findViewById(R.id.enterprise_add_baseinfo);
		mEnterprise_add_base.setTitle("基础信息");
		mEnterprise_add_base
				.setViewGroup((ViewGroup) mEnterprise_add_baseinfo);

		mEnterprise_add_tax = (ClickToRetractView) mView
				.findViewById(R.id.enterprise_add_tax);
		mEnterprise_add_taxinfo = mView
				.findViewById(R.id.enterprise_add_taxinfo);
		mEnterprise_add_tax.setTitle("税收信息");
		mEnterprise_add_tax.setViewGroup((ViewGroup) mEnterprise_add_taxinfo);

		mEnterprise_add_other = (ClickToRetractView) mView
				.findViewById(R.id.enterprise_add_other);
		mEnterprise_add_otherinfo = mView
				.findViewById(R.id.enterprise_add_otherinfo);
		mEnterprise_add_other.setTitle("其他信息");
		mEnterprise_add_other
				.setViewGroup((ViewGroup) mEnterprise_add_otherinfo);

		mEnterprise_add_baseinfo_grid_code = mView
				.findViewById(R.id.enterprise_add_baseinfo_grid_code);
		mEnterprise_add_baseinfo_name = mView
				.findViewById(R.id.enterprise_add_baseinfo_name);
		mEnterprise_add_baseinfo_businessregnumber = mView
				.findViewById(R.id.enterprise_add_baseinfo_businessregnumber);
		mEnterprise_add_baseinfo_creditCode = mView
				.findViewById(R.id.enterprise_add_baseinfo_creditCode);
		mEnterprise_add_baseinfo_ename = mView
				.findViewById(R.id.enterprise_add_baseinfo_ename);
		mEnterprise_add_baseinfo_category = mView
				.findViewById(R.id.enterprise_add_baseinfo_category);

		mEnterprise_add_baseinfo_address = mView
				.findViewById(R.id.enterprise_add_baseinfo_address);
		mEnterprise_add_baseinfo_detail_address = mView
				.findViewById(R.id.enterprise_add_baseinfo_detail_address);
		mEnterprise_add_baseinfo_unit_address = mView
				.findViewById(R.id.enterprise_add_baseinfo_unit_address);

		mEnterprise_add_baseinfo_contact = mView
				.findViewById(R.id.enterprise_add_baseinfo_contact);
		mEnterprise_add_baseinfo_employeenum = mView
				.findViewById(R.id.enterprise_add_baseinfo_employeenum);
		mEnterprise_add_baseinfo_legalIdType = mView
				.findViewById(R.id.enterprise_add_baseinfo_legal_idtype);
		mEnterprise_add_baseinfo_legalIdNum = mView
				.findViewById(R.id.enterprise_add_baseinfo_legal_idnum);
		mEnterprise_add_baseinfo_legalName = mView
				.findViewById(R.id.enterprise_add_baseinfo_legal_name);
		mEnterprise_add_baseinfo_legalContact = mView
				.findViewById(R.id.enterprise_add_baseinfo_legal_contact);
		mEnterprise_add_baseinfo_capital = mView
				.findViewById(R.id.enterprise_add_baseinfo_capital);

		mEnterprise_add_taxinfo_statetax_regmark = mView
				.findViewById(R.id.enterprise_add_taxinfo_statetax_regmark);
		mEnterprise_add_taxinfo_statetax_regdepart = mView
				.findViewById(R.id.enterprise_add_taxinfo_statetax_regdepart);
		mEnterprise_add_taxinfo_statetax_authoritytype = mView
				.findViewById(R.id.enterprise_add_taxinfo_statetax_authoritytype);
		mEnterprise_add_taxinfo_statetax_regaddress = mView
				.findViewById(R.id.enterprise_add_taxinfo_statetax_regaddress);
		mEnterprise_add_taxinfo_statetax_isbigstatetax = mView
				.findViewById(R.id.enterprise_add_taxinfo_isbigstatetax);
		mEnterprise_add_taxinfo_statetax_lastsumstatetax = mView
				.findViewById(R.id.enterprise_add_taxinfo_lastsumstatetax);

		mEnterprise_add_taxinfo_landtax_regmark = mView
				.findViewById(R.id.enterprise_add_taxinfo_landtax_regmark);
		mEnterprise_add_taxinfo_landtax_regdepart = mView
				.findViewById(R.id.enterprise_add_taxinfo_landtax_regdepart);
		mEnterprise_add_taxinfo_landtax_authoritytype = mView
				.findViewById(R.id.enterprise_add_taxinfo_landtax_authoritytype);
		mEnterprise_add_taxinfo_landtax_regaddress = mView
				.findViewById(R.id.enterprise_add_taxinfo_landtax_regaddress);
		mEnterprise_add_taxinfo_isbiglandtax = mView
				.findViewById(R.id.enterprise_add_taxinfo_isbiglandtax);
		mEnterprise_add_taxinfo_lastsumlandtax = mView
				.findViewById(R.id.enterprise_add_taxinfo_lastsumlandtax);

		mEnterprise_add_otherinfo_industryclassify = mView
				.findViewById(R.id.enterprise_add_otherinfo_industryclassify);
		mEnterprise_add_otherinfo_securityercontact = mView
				.findViewById(R.id.enterprise_add_otherinfo_securityercontact);
		mEnterprise_add_otherinfo_securityername = mView
				.findViewById(R.id.enterprise_add_otherinfo_securityername);
		mEnterprise_add_otherinfo_isdangerunit = mView
				.findViewById(R.id.enterprise_add_otherinfo_isdangerunit);
		mEnterprise_add_otherinfo_isdangerunit_split = (ImageView) mView
				.findViewById(R.id.enterprise_add_otherinfo_isdangerunit_split);
		mEnterprise_add_otherinfo_hiddendangertype = mView
				.findViewById(R.id.enterprise_add_otherinfo_hiddendangertype);
		mEnterprise_add_otherinfo_attentiondegree = mView
				.findViewById(R.id.enterprise_add_otherinfo_attentiondegree);
		mEnterprise_add_otherinfo_iscanbuildparty = mView
				.findViewById(R.id.enterprise_add_otherinfo_iscanbuildparty);
		mEnterprise_add_otherinfo_ishaveparty = mView
				.findViewById(R.id.enterprise_add_otherinfo_ishaveparty);
		mEnterprise_add_otherinfo_partymembernum = mView
				.findViewById(R.id.enterprise_add_otherinfo_partymembernum);
		mEnterprise_add_otherinfo_ishaveunion = mView
				.findViewById(R.id.enterprise_add_otherinfo_ishaveunion);
		mEnterprise_add_otherinfo_unionmembernum = mView
				.findViewById(R.id.enterprise_add_otherinfo_unionmembernum);
		mEnterprise_add_otherinfo_ishaveyouthorg = mView
				.findViewById(R.id.enterprise_add_otherinfo_ishaveyouthorg);
		mEnterprise_add_otherinfo_ishavewomanorg = mView
				.findViewById(R.id.enterprise_add_otherinfo_ishavewomanorg);
		mEnterprise_add_otherinfo_womannum = mView
				.findViewById(R.id.enterprise_add_otherinfo_womannum);
		mEnterprise_add_otherinfo_builddate = mView
				.findViewById(R.id.enterprise_add_otherinfo_builddate);
		mEnterprise_add_otherinfo_economictype = mView
				.findViewById(R.id.enterprise_add_otherinfo_economictype);
		mEnterprise_add_otherinfo_businessscope = mView
				.findViewById(R.id.enterprise_add_otherinfo_businessscope);
		mEnterprise_add_otherinfo_remarks = mView
				.findViewById(R.id.enterprise_add_otherinfo_remarks);

		mEnterprise_add_otherinfo_unit = mView
				.findViewById(R.id.enterprise_add_otherinfo_unit);
		mEnterprise_add_otherinfo_split_line = (ImageView) mView
				.findViewById(R.id.enterprise_add_otherinfo_split_line);
		mEnterprise_add_otherinfo_isHaveOversea = mView
				.findViewById(R.id.enterprise_add_otherinfo_ishaveoversea);

		// The tag grid shows chosen tags through mTagAdapter, and the tag list view shows every
		// selectable tag; both are bound here so initSpinnerContent can fill them.
		mGridView_add_tag = (AddTagGridView) mView.findViewById(R.id.add_tag);
		mTagListView = (TagListView) mView.findViewById(R.id.tagview);
		mGridView_add_tag.setHorizontalSpacing(3);

		mEnterprise_add_baseinfo_scoial = mView
				.findViewById(R.id.enterprise_add_baseinfo_scoial);
		mEnterprise_add_baseinfo_scoial_address = mView
				.findViewById(R.id.enterprise_add_baseinfo_socail_address);
		mEnterprise_add_baseinfo_split_line = (ImageView) mView
				.findViewById(R.id.enterprise_add_baseinfo_split_line);
		mEnterprise_add_baseinfo_scoial_capitaltype = mView
				.findViewById(R.id.enterprise_add_baseinfo_socail_capitaltype);
		mEnterprise_add_baseinfo_scoial_regcardnum = mView
				.findViewById(R.id.enterprise_add_baseinfo_scoial_regcardnum);
		mEnterprise_add_baseinfo_scoial_regmanagecode = mView
				.findViewById(R.id.enterprise_add_baseinfo_scoial_regmanagecode);
		mEnterprise_add_baseinfo_scoial_standname = mView
				.findViewById(R.id.enterprise_add_baseinfo_scoial_standname);
		mEnterprise_add_baseinfo_scoial_stauts = mView
				.findViewById(R.id.enterprise_add_baseinfo_scoial_stauts);
		mEnterprise_add_baseinfo_scoial_agreedate = mView
				.findViewById(R.id.enterprise_add_baseinfo_scoial_agreedate);
		mEnterprise_add_baseinfo_enscoial = mView
				.findViewById(R.id.enterprise_add_baseinfo_enscoial);

		// The company-address row, the social address row and the split line are hidden for every
		// unit type.
		mEnterprise_add_baseinfo_address.setVisibility(View.GONE);
		mEnterprise_add_baseinfo_scoial_address.setVisibility(View.GONE);
		mEnterprise_add_baseinfo_split_line.setVisibility(View.GONE);

		// For "new_socia_org" the tax section, English name, capital, non-social base row, unit
		// row and danger-unit row are hidden; any other type hides the social block, its
		// capital-source row and the overseas row. initContentData makes this choice again after
		// loading, with the loaded type.
		if (mUnitType.equals("new_socia_org")) {
			mEnterprise_add_tax.setVisibility(View.GONE);
			mEnterprise_add_taxinfo.setVisibility(View.GONE);
			mEnterprise_add_baseinfo_ename.setVisibility(View.GONE);
			mEnterprise_add_baseinfo_capital.setVisibility(View.GONE);
			mEnterprise_add_baseinfo_enscoial.setVisibility(View.GONE);
			mEnterprise_add_otherinfo_unit.setVisibility(View.GONE);
			mEnterprise_add_otherinfo_isdangerunit.setVisibility(View.GONE);
			mEnterprise_add_otherinfo_isdangerunit_split
					.setVisibility(View.GONE);
		} else {
			mEnterprise_add_baseinfo_scoial.setVisibility(View.GONE);
			mEnterprise_add_baseinfo_scoial_capitaltype
					.setVisibility(View.GONE);
			mEnterprise_add_otherinfo_isHaveOversea.setVisibility(View.GONE);
		}

		// The field lookups run last because they search inside the row views bound above.
		initEditText();
		initSpinner();
	}

	/**
	 * Keeps mTagList in step with the tag list view. Either branch ends by giving the adapter
	 * mAllTagViewList again and refreshing it, so the grid of chosen tags redraws.
	 */
	private void initEvent() {
		mTagListView
				.setOnTagCheckedChangedListener(new TagListView.OnTagCheckedChangedListener() {
					@Override
					public void onTagCheckedChanged(TagView tagview, Tag tag,
							boolean isChecked) {
						// The background is reset on every change; only the text colour marks
						// whether a tag is chosen.
						tagview.setBackgroundResource(R.drawable.tag_bg);

						if (isChecked) {

							// Titles identify tags here. Checking a tag whose title is already
							// chosen is refused with a toast, and the view is unchecked before
							// returning.
							for (int i = 0; i < mTagList.size(); i++) {
								if (tag.getTitle().equals(
										mTagList.get(i).getTitle())) {
									ToastUtils.showToast(mContext, "标签已存在");
									tagview.setChecked(false);
									return;
								}

							}
							// A chosen tag gets dark text, is marked checked and is appended to
							// the chosen list.
							tagview.setTextColor(0xFF333333);
							tag.setChecked(true);
							mTagList.add(tag);
							mTagAdapter.setViewList(mAllTagViewList);
							mTagAdapter.notifyDataSetChanged();
						} else {

							tagview.setTextColor(0xFF999999);
							tag.setChecked(false);
							if (mTagList != null && mTagList.size() > 0) {
								for (Tag tag1 : mTagList) {

									if (tag.getTitle().equals(tag1.getTitle())) {
										// The break after remove is needed, because continuing a
										// for-each loop over an ArrayList after removing from it
										// would throw ConcurrentModificationException. Only the
										// first tag with a matching title is removed.
										mTagList.remove(tag1);

										break;
									}
								}
							}
							mTagAdapter.setViewList(mAllTagViewList);
							mTagAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * Every row here gets its required mark hidden. The grid, credit-code and unit-address rows
	 * are not in the list, and those are exactly the fields judgeData requires. The lookups on the
	 * whole tax and other groups hide only the first mark found in each group.
	 */
	private void setNessaryInvisible() {
		// 隐藏非必输项的*
		((TextView) mEnterprise_add_baseinfo_name.findViewById(R.id.item_sign))
				.setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_baseinfo_address
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_baseinfo_businessregnumber
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_baseinfo_ename.findViewById(R.id.item_sign))
				.setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_baseinfo_category
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);

		((TextView) mEnterprise_add_baseinfo_detail_address
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_baseinfo_contact
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_baseinfo_employeenum
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_baseinfo_legalIdType
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_baseinfo_legalIdNum
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_baseinfo_legalName
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_baseinfo_legalContact
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_taxinfo.findViewById(R.id.item_sign))
				.setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_otherinfo.findViewById(R.id.item_sign))
				.setVisibility(View.INVISIBLE);

		((TextView) mEnterprise_add_taxinfo_statetax_regmark
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_taxinfo_statetax_regdepart
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_taxinfo_statetax_authoritytype
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_taxinfo_statetax_regaddress
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_taxinfo_statetax_isbigstatetax
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_taxinfo_statetax_lastsumstatetax
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);

		((TextView) mEnterprise_add_taxinfo_landtax_regmark
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_taxinfo_landtax_regdepart
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_taxinfo_landtax_authoritytype
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_taxinfo_landtax_regaddress
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_taxinfo_isbiglandtax
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_taxinfo_lastsumlandtax
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);

		((TextView) mEnterprise_add_otherinfo_industryclassify
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_otherinfo_securityercontact
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_otherinfo_securityername
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_otherinfo_attentiondegree
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_otherinfo_iscanbuildparty
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_otherinfo_ishaveparty
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_otherinfo_partymembernum
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_otherinfo_ishaveunion
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_otherinfo_unionmembernum
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_otherinfo_ishaveyouthorg
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_otherinfo_ishavewomanorg
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_otherinfo_womannum.findViewById(R.id.item_sign))
				.setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_otherinfo_builddate.findViewById(R.id.item_sign))
				.setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_otherinfo_economictype.findViewById(R.id.item_sign))
				.setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_otherinfo_businessscope.findViewById(R.id.item_sign))
				.setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_otherinfo_remarks.findViewById(R.id.item_sign))
				.setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_baseinfo_capital.findViewById(R.id.item_sign))
				.setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_otherinfo_isdangerunit.findViewById(R.id.item_sign))
				.setVisibility(View.INVISIBLE);

		((TextView) mEnterprise_add_otherinfo_hiddendangertype
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_baseinfo_scoial.findViewById(R.id.item_sign))
				.setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_baseinfo_scoial_address.findViewById(R.id.item_sign))
				.setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_baseinfo_scoial_capitaltype
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_baseinfo_scoial_regcardnum
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_baseinfo_scoial_regmanagecode
				.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_baseinfo_scoial_standname.findViewById(R.id.item_sign))
				.setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_baseinfo_scoial_stauts.findViewById(R.id.item_sign))
				.setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_baseinfo_enscoial.findViewById(R.id.item_sign))
				.setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_baseinfo_scoial_agreedate.findViewById(R.id.item_sign))
				.setVisibility(View.INVISIBLE);
		((TextView) mEnterprise_add_otherinfo_isHaveOversea.findViewById(R.id.item_sign))
				.setVisibility(View.INVISIBLE);
	}

	// 所有的editText绑定控件
	private void initEditText() {

		// Every row layout uses the same child ids (item_content, item_singlecheck, item_spinner),
		// so each field is found by searching inside its own row view, not the whole layout.
		mEditText_grid_code = (EditText) mEnterprise_add_baseinfo_grid_code
				.findViewById(R.id.item_content);
		mEditText_grid_code.setHint("请选择");
		// The grid, unit address and the two date fields are made non-focusable and get an arrow
		// background, so they act as pickers. Their values come only from the click listeners in
		// onActivityCreated and from loaded data.
		mEditText_grid_code.setFocusable(false);
		mEditText_grid_code.setBackgroundResource(R.drawable.spinner_background_arrow);

		mEditText_name = (EditText) mEnterprise_add_baseinfo_name
				.findViewById(R.id.item_content);
		mEditText_ename = (EditText) mEnterprise_add_baseinfo_ename
				.findViewById(R.id.item_content);
		mEditText_businessRegNum = (EditText) mEnterprise_add_baseinfo_businessregnumber
				.findViewById(R.id.item_content);
		mEditText_creditCode = (EditText) mEnterprise_add_baseinfo_creditCode
				.findViewById(R.id.item_content);
		mEditText_regiestAddress = (EditText) mEnterprise_add_baseinfo_detail_address
				.findViewById(R.id.item_content);

		mEditText_contact = (EditText) mEnterprise_add_baseinfo_contact
				.findViewById(R.id.item_content);

		mEditText_unitAddress = (EditText) mEnterprise_add_baseinfo_unit_address
				.findViewById(R.id.item_content);

		mEditText_unitAddress.setHint("请选择");
		mEditText_unitAddress.setFocusable(false);
		mEditText_unitAddress.setBackgroundResource(R.drawable.spinner_background_arrow);

		mEditText_employeeNum = (EditText) mEnterprise_add_baseinfo_employeenum
				.findViewById(R.id.item_content);

		mEditText_legalIdNum = (EditText) mEnterprise_add_baseinfo_legalIdNum
				.findViewById(R.id.item_content);

		mEditText_legalName = (EditText) mEnterprise_add_baseinfo_legalName
				.findViewById(R.id.item_content);

		mEditText_legalContact = (EditText) mEnterprise_add_baseinfo_legalContact
				.findViewById(R.id.item_content);

		mEditText_capital = (EditText) mEnterprise_add_baseinfo_capital
				.findViewById(R.id.item_content);

		// 国税功能
		mEditText_stateTax_regMark = (EditText) mEnterprise_add_taxinfo_statetax_regmark
				.findViewById(R.id.item_content);

		mEditText_stateTax_regDepart = (EditText) mEnterprise_add_taxinfo_statetax_regdepart
				.findViewById(R.id.item_content);

		mEditText_stateTax_regAddress = (EditText) mEnterprise_add_taxinfo_statetax_regaddress
				.findViewById(R.id.item_content);
		// Yes-or-no rows hold a CheckBox under item_singlecheck, not a text field.
		mCheckBox_stateTax_isBigStateTax = (CheckBox) mEnterprise_add_taxinfo_statetax_isbigstatetax
				.findViewById(R.id.item_singlecheck);
		mEditText_stateTax_lastsSumStateTax = (EditText) mEnterprise_add_taxinfo_statetax_lastsumstatetax
				.findViewById(R.id.item_content);

		// 地税功能
		mEditText_landTax_regMark = (EditText) mEnterprise_add_taxinfo_landtax_regmark
				.findViewById(R.id.item_content);
		mEditText_landTax_regDepart = (EditText) mEnterprise_add_taxinfo_landtax_regdepart
				.findViewById(R.id.item_content);
		mEditText_landTax_regAddress = (EditText) mEnterprise_add_taxinfo_landtax_regaddress
				.findViewById(R.id.item_content);
		mCheckBox_landTax_isBigLandTax = (CheckBox) mEnterprise_add_taxinfo_isbiglandtax
				.findViewById(R.id.item_singlecheck);
		mEditText_landTax_lastsSumStateTax = (EditText) mEnterprise_add_taxinfo_lastsumlandtax
				.findViewById(R.id.item_content);

		// 其他信息
		mEditText_other_securityerName = (EditText) mEnterprise_add_otherinfo_securityername
				.findViewById(R.id.item_content);
		mEditText_other_securityerContact = (EditText) mEnterprise_add_otherinfo_securityercontact
				.findViewById(R.id.item_content);
		mCheckBox_other_isDangerUnit = (CheckBox) mEnterprise_add_otherinfo_isdangerunit
				.findViewById(R.id.item_singlecheck);
		mCheckBox_other_isCanBuildParty = (CheckBox) mEnterprise_add_otherinfo_iscanbuildparty
				.findViewById(R.id.item_singlecheck);
		mCheckBox_other_isHaveParty = (CheckBox) mEnterprise_add_otherinfo_ishaveparty
				.findViewById(R.id.item_singlecheck);
		mCheckBox_other_isHaveUnion = (CheckBox) mEnterprise_add_otherinfo_ishaveunion
				.findViewById(R.id.item_singlecheck);
		mCheckBox_other_isHaveYouthOrg = (CheckBox) mEnterprise_add_otherinfo_ishaveyouthorg
				.findViewById(R.id.item_singlecheck);
		mCheckBox_other_isHaveWomanOrg = (CheckBox) mEnterprise_add_otherinfo_ishavewomanorg
				.findViewById(R.id.item_singlecheck);
		// Member-count fields sit one level deeper, inside a number-choice widget in the row.
		mEditText_other_partyMemberNum = (EditText) mEnterprise_add_otherinfo_partymembernum
				.findViewById(R.id.item_widgetnumchoice).findViewById(
						R.id.num_edittext);
		mEditText_other_unionMemberNum = (EditText) mEnterprise_add_otherinfo_unionmembernum
				.findViewById(R.id.item_widgetnumchoice).findViewById(
						R.id.num_edittext);
		mEditText_other_womanNum = (EditText) mEnterprise_add_otherinfo_womannum
				.findViewById(R.id.item_widgetnumchoice).findViewById(
						R.id.num_edittext);
		mEditText_other_buildDate = (EditText) mEnterprise_add_otherinfo_builddate
				.findViewById(R.id.item_content);

		mEditText_other_buildDate.setHint("请选择");
		mEditText_other_buildDate.setFocusable(false);
		mEditText_other_buildDate.setBackgroundResource(R.drawable.spinner_background_arrow);

		mEditText_other_businessScope = (EditText) mEnterprise_add_otherinfo_businessscope
				.findViewById(R.id.item_content);
		mEditText_other_remarks = (EditText) mEnterprise_add_otherinfo_remarks
				.findViewById(R.id.item_content);

		// 社会组织
		mEditText_base_scoial_legalAddress = (EditText) mEnterprise_add_baseinfo_scoial_address
				.findViewById(R.id.item_content);
		mEditText_base_scoial_regCardNum = (EditText) mEnterprise_add_baseinfo_scoial_regcardnum
				.findViewById(R.id.item_content);
		mEditText_base_scoial_regManageCode = (EditText) mEnterprise_add_baseinfo_scoial_regmanagecode
				.findViewById(R.id.item_content);
		mEditText_base_scoial_standName = (EditText) mEnterprise_add_baseinfo_scoial_standname
				.findViewById(R.id.item_content);
		mEditText_base_scoial_capitalType = (EditText) mEnterprise_add_baseinfo_scoial_capitaltype
				.findViewById(R.id.item_content);
		mEditText_base_scoial_agreeDate = (EditText) mEnterprise_add_baseinfo_scoial_agreedate
				.findViewById(R.id.item_content);

		// The approval date is a picker field like the build date and uses the same dialog helper.
		mEditText_base_scoial_agreeDate.setHint("请选择");
		mEditText_base_scoial_agreeDate.setFocusable(false);
		mEditText_base_scoial_agreeDate.setBackgroundResource(R.drawable.spinner_background_arrow);

		// The overseas check box belongs to a row that only social organizations see.
		mCheckBox_other_isHaveOversea = (CheckBox) mEnterprise_add_otherinfo_isHaveOversea
				.findViewById(R.id.item_singlecheck);
	}

	/** 绑定所有spinner */
	private void initSpinner() {
		// Binds each dictionary spinner by the shared item_spinner id inside its row;
		// initSpinnerContent gives them adapters later.
		mSpinner_category = (Spinner) mEnterprise_add_baseinfo_category
				.findViewById(R.id.item_spinner);
		mSpinner_idType = (Spinner) mEnterprise_add_baseinfo_legalIdType
				.findViewById(R.id.item_spinner);
		mSpinner_stateTax_authorityType = (Spinner) mEnterprise_add_taxinfo_statetax_authoritytype
				.findViewById(R.id.item_spinner);
		mSpinner_landTax_authorityType = (Spinner) mEnterprise_add_taxinfo_landtax_authoritytype
				.findViewById(R.id.item_spinner);
		mSpinner_other_attentionDegree = (Spinner) mEnterprise_add_otherinfo_attentiondegree
				.findViewById(R.id.item_spinner);
		mSpinner_other_hiddenDangerType = (Spinner) mEnterprise_add_otherinfo_hiddendangertype
				.findViewById(R.id.item_spinner);
		mSpinner_other_economicType = (Spinner) mEnterprise_add_otherinfo_economictype
				.findViewById(R.id.item_spinner);
		mSpinner_other_industryClassify = (Spinner) mEnterprise_add_otherinfo_industryclassify
				.findViewById(R.id.item_spinner);
		mSpinner_base_scoial_status = (Spinner) mEnterprise_add_baseinfo_scoial_stauts
				.findViewById(R.id.item_spinner);
	}

	/** 初始化所有名字 */
	private void initNameData() {
		// 基础信息
		setViewNameConfig(mEnterprise_add_baseinfo_grid_code, "所属网格");

		// Labels depend on the unit type. Social organizations get their own name, ID, contact and
		// category wording. This method runs again from initContentData once the loaded type is
		// known.
		if (!mUnitType.equals("new_socia_org")) {
			setViewNameConfig(mEnterprise_add_baseinfo_name, "企业名称");

		} else {
			setViewNameConfig(mEnterprise_add_baseinfo_name, "社会组织名称");
		}
		// For "other_org" the English-name row is relabelled as the affiliation field, which
		// matches getEditTextData storing that field as the affiliation for this type.
		if (!mUnitType.equals("other_org")) {
			setViewNameConfig(mEnterprise_add_baseinfo_ename, "英文名称");
		} else {
			setViewNameConfig(mEnterprise_add_baseinfo_ename, "隶属关系");
		}
		// Rows below carry the same label whatever the type; rows hidden for a type still get a
		// label.
		setViewNameConfig(mEnterprise_add_baseinfo_businessregnumber, "工商执照注册号");
		setViewNameConfig(mEnterprise_add_baseinfo_creditCode, "统一社会信用代码");
		setViewNameConfig(mEnterprise_add_baseinfo_address, "企业地址");
		setViewNameConfig(mEnterprise_add_baseinfo_detail_address, "注册地址");
		setViewNameConfig(mEnterprise_add_baseinfo_unit_address, "单位地址");
		setViewNameConfig(mEnterprise_add_baseinfo_contact, "企业联系方式");
		setViewNameConfig(mEnterprise_add_baseinfo_employeenum, "企业员工数");
		if (!mUnitType.equals("new_socia_org")) {
			setViewNameConfig(mEnterprise_add_baseinfo_legalIdType, "法定代表人证件类型"); // ID
		} else {
			setViewNameConfig(mEnterprise_add_baseinfo_legalIdType, "负责人证件类型"); // ID
		}
		if (!mUnitType.equals("new_socia_org")) {
			setViewNameConfig(mEnterprise_add_baseinfo_legalIdNum, "法定代表人证件号码"); // IDNUM
		} else {
			setViewNameConfig(mEnterprise_add_baseinfo_legalIdNum, "负责人证件号码"); // IDNUM
		}
		if (!mUnitType.equals("new_socia_org")) {
			setViewNameConfig(mEnterprise_add_baseinfo_legalName, "法定代表人姓名"); // NAME
		} else {
			setViewNameConfig(mEnterprise_add_baseinfo_legalName, "负责人姓名"); // NAME
		}
		if (!mUnitType.equals("new_socia_org")) {
			setViewNameConfig(mEnterprise_add_baseinfo_legalContact,
					"法定代表人联系方式"); // tel
		} else {
			setViewNameConfig(mEnterprise_add_baseinfo_legalContact, "负责人联系方式"); // tel
		}
		setViewNameConfig(mEnterprise_add_baseinfo_capital, "注册资金");
		if (!mUnitType.equals("new_socia_org")) {
			setSpinnerConfig(mEnterprise_add_baseinfo_category, "企业类别"); // type
		} else {
			setSpinnerConfig(mEnterprise_add_baseinfo_category, "社会组织类型"); // type
		}
		// 国税
		setViewNameConfig(mEnterprise_add_taxinfo_statetax_regmark, "国税登记号");
		setViewNameConfig(mEnterprise_add_taxinfo_statetax_regaddress, "国税登记地址");
		setViewNameConfig(mEnterprise_add_taxinfo_statetax_regdepart, "国税登记机关");
		setViewNameConfig(mEnterprise_add_taxinfo_statetax_authoritytype,
				"国税管征机关类型"); // type
		setViewNameConfig(mEnterprise_add_taxinfo_statetax_isbigstatetax,
				"是否国税大户");
		setViewNameConfig(mEnterprise_add_taxinfo_statetax_lastsumstatetax,
				"上年国税纳税总额");

		// 地税
		setViewNameConfig(mEnterprise_add_taxinfo_landtax_regmark, "地税登记号");
		setViewNameConfig(mEnterprise_add_taxinfo_landtax_regdepart, "地税登记机关");
		setViewNameConfig(mEnterprise_add_taxinfo_landtax_authoritytype,
				"地税管征机关类型"); // type
		setViewNameConfig(mEnterprise_add_taxinfo_landtax_regaddress, "地税登记地址");
		setViewNameConfig(mEnterprise_add_taxinfo_isbiglandtax, "是否地税大户");
		setViewNameConfig(mEnterprise_add_taxinfo_lastsumlandtax, "上年地税纳税总额");
		// 其他
		setViewNameConfig(mEnterprise_add_otherinfo_securityername,
				"治保负责人姓名");
		setViewNameConfig(mEnterprise_add_otherinfo_securityercontact,
				"治保负责人联系方式");
		setSpinnerConfig(mEnterprise_add_otherinfo_attentiondegree, "关注程度");
		setViewNameConfig(mEnterprise_add_otherinfo_isdangerunit, "是否危华企业");
		setSpinnerConfig(mEnterprise_add_otherinfo_hiddendangertype,
				"安全隐患类型"); // type
		setViewNameConfig(mEnterprise_add_otherinfo_iscanbuildparty,
				"是否具备建立中共党组织条件");
		setViewNameConfig(mEnterprise_add_otherinfo_ishaveparty, "是否有中共党组织");
		setViewNameConfig(mEnterprise_add_otherinfo_partymembernum, "中共党员数量");
		setViewNameConfig(mEnterprise_add_otherinfo_ishaveunion, "是否有工会");
		setViewNameConfig(mEnterprise_add_otherinfo_unionmembernum, "工会会员数量");
		setViewNameConfig(mEnterprise_add_otherinfo_ishaveyouthorg, "是否有共青团组织");
		setViewNameConfig(mEnterprise_add_otherinfo_ishavewomanorg, "是否有妇联组织");
		setViewNameConfig(mEnterprise_add_otherinfo_womannum, "妇女数量");

		setViewNameConfig(mEnterprise_add_otherinfo_builddate, "成立日期");
		setSpinnerConfig(mEnterprise_add_otherinfo_economictype, "经济类型"); // type
		setSpinnerConfig(mEnterprise_add_otherinfo_industryclassify, "行业分类");
		setViewNameConfig(mEnterprise_add_otherinfo_businessscope, "经营业务范围");
		setViewNameConfig(mEnterprise_add_otherinfo_remarks, "备注");
		// 社会组织
		setViewNameConfig(mEnterprise_add_baseinfo_scoial_address, "住所地址");
		setViewNameConfig(mEnterprise_add_baseinfo_scoial_capitaltype, "资金来源");
		setViewNameConfig(mEnterprise_add_baseinfo_scoial_regcardnum, "登记证号");
		setViewNameConfig(mEnterprise_add_baseinfo_scoial_standname, "法定代表人姓名");
		setViewNameConfig(mEnterprise_add_baseinfo_scoial_regmanagecode,
				"登记管理机关代码");
		setViewNameConfig(mEnterprise_add_baseinfo_scoial_stauts, "社会组织状态"); // 状态
		setViewNameConfig(mEnterprise_add_baseinfo_scoial_agreedate, "批准日期");
		setViewNameConfig(mEnterprise_add_otherinfo_isHaveOversea, "是否有海外背景");

	}

	/** 初始化所有单位 */
	private void initUnitData() {
		// Only the two last-year tax totals show a unit suffix.
		setUnitConfig(mEnterprise_add_taxinfo_lastsumlandtax, "万");
		setUnitConfig(mEnterprise_add_taxinfo_statetax_lastsumstatetax, "万");
	}

	/**
	 * Sets the row label found by item_name; a null name leaves the layout's own text.
	 */
	private void setViewNameConfig(View view, String name) {
		TextView nameTextView = (TextView) view.findViewById(R.id.item_name);
		if (name != null) {
			nameTextView.setText(name);
		}
	}

	/**
	 * Same behaviour as setViewNameConfig, used for spinner rows.
	 */
	private void setSpinnerConfig(View view, String name) {
		TextView nameTextView = (TextView) view.findViewById(R.id.item_name);
		if (name != null) {
			nameTextView.setText(name);
		}
	}

	private void setUnitConfig(View view, String unit) {
		// The unit text is made visible even when the unit passed in is null.
		TextView unitTextView = (TextView) view.findViewById(R.id.item_unit);
		unitTextView.setVisibility(View.VISIBLE);
		if (unit != null) {
			unitTextView.setText(unit);
		}
	}

	/** 设置输入编辑框的输入类型 */
	private void setInputType() {
		// Phone keypads for three contact fields and a decimal number keypad for capital; the
		// telephone format itself is still checked by the watchers.
		mEditText_contact.setInputType(InputType.TYPE_CLASS_PHONE);
		mEditText_legalContact.setInputType(InputType.TYPE_CLASS_PHONE);
		mEditText_capital.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		mEditText_other_securityerContact.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	/** 初始化spinner数据 */
	private void initSpinnerContent() {
		// The category spinner draws on "unit_category" for enterprise-style units and on
		// "social_org_type" for social organizations, the same dictionaries getEditTextData uses
		// to turn the chosen text back into a code. The type comes from the arguments here, so a
		// loaded record of another type keeps this list.
		if (!mUnitType.equals("new_socia_org")) {
			mEnterprise_type_ListItem = SysParamDao.getInstance()
					.getParamListWithSeqByCode("unit_category");// 单位类别
		} else {
			mEnterprise_type_ListItem = SysParamDao.getInstance()
					.getParamListWithSeqByCode("social_org_type");// 社会组织类型
		}

		mIndustryClassify_ListItem = SysParamDao.getInstance()
				.getParamListWithSeqByCode("industry_classify");// 行业分类
		mAttentionDegree_ListItem = SysParamDao.getInstance()
				.getParamListWithSeqByCode("attention_degree");// 关注程度
		mHiddenDangerType_ListItem = SysParamDao.getInstance()
				.getParamListWithSeqByCode("hidden_danger_type");// 安全隐患类型
		mEconomic_type_ListItem = SysParamDao.getInstance()
				.getParamListWithSeqByCode("economic_type");// 经济类型
		mIdType_ListItem = SysParamDao.getInstance()
				.getParamListWithSeqByCode("id_card_type");// 证件类型
		mStateTaxType_ListItem = SysParamDao.getInstance()
				.getParamListWithSeqByCode("statetax_type");// 国税类型
		mLandTaxType_ListItem = SysParamDao.getInstance()
				.getParamListWithSeqByCode("landtax_type");// 地税类型

		mScoialStatus_ListItem = SysParamDao.getInstance()
				.getParamListWithSeqByCode("social_org_status");// 社会组织状态

		// Each spinner gets an adapter over its dictionary list, all with the same final flag.
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_category,
				mEnterprise_type_ListItem, mContext, true);

		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_idType,
				mIdType_ListItem, mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(
				mSpinner_stateTax_authorityType, mStateTaxType_ListItem,
				mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(
				mSpinner_landTax_authorityType, mLandTaxType_ListItem, mContext,
				true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(
				mSpinner_other_attentionDegree, mAttentionDegree_ListItem,
				mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(
				mSpinner_other_hiddenDangerType, mHiddenDangerType_ListItem,
				mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(
				mSpinner_other_economicType, mEconomic_type_ListItem, mContext,
				true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(
				mSpinner_other_industryClassify, mIndustryClassify_ListItem,
				mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(
				mSpinner_base_scoial_status, mScoialStatus_ListItem, mContext,
				true);

		// The adapter is built over mTagList, the chosen tags, and the tag view list. unit_tag is
		// read with getParamListByCode, unlike the sequenced lists above, and initTagData then
		// builds the selectable tags.
		mTagAdapter = new TagAdapter(mContext, mTagList, mAllTagViewList);
		mGridView_add_tag.setAdapter(mTagAdapter);
		mUnitTag_ListItem = SysParamDao.getInstance().getParamListByCode(
				"unit_tag");
		initTagData();

	}

	/**
	 * Builds one Tag per unit_tag entry, using the list index as id and the entry name as title,
	 * and adds it to mTags.
	 */
	private void initTagData() {

		for (int i = 0; i < mUnitTag_ListItem.size(); i++) {
			Tag tag = new Tag();
			tag.setId(i);

			// A tag is marked checked when mTagList already holds its title. mTagList is empty
			// during onCreateView, so on that first build no tag is marked here.
			if (mTagList != null && mTagList.size() > 0) {
				for (Tag tag1 : mTagList) {
					if (tag1.getTitle().equals(
							mUnitTag_ListItem.get(i).getName())) {
						tag.setChecked(true);
						break;
					} else {
						tag.setChecked(false);
					}
				}
			}
			tag.setTitle(mUnitTag_ListItem.get(i).getName());
			mTags.add(tag);
		}
		// setTags returns the views it created; they replace mAllTagViewList and are handed to the
		// adapter.
		mAllTagViewList = mTagListView.setTags(mTags);
		mTagAdapter.setViewList(mAllTagViewList);
		mTagAdapter.notifyDataSetChanged();
	}

	/**
	 * Checks run in order and stop at the first failure, which puts an error on the field and
	 * returns false: grid text, a selected grid with a code, the grid level, the credit code and
	 * the unit address. All other fields are optional.
	 */
	public boolean judgeData() {
		// The grid field only gets text through the dialog or a loaded record, so empty text means
		// no grid was chosen.
		if (StringUtils.isEmpty(mEditText_grid_code.getText().toString())) {
			mEditText_grid_code
					.setError(getString(R.string.error_null_enterprise_grid_code));
			mEditText_grid_code.requestFocus();
			ToastUtils.showToast(
					mContext,
					getString(R.string.error_null_enterprise_grid_code));
			return false;
		}
		// Text alone is not enough; a SelectionItem with a non-empty code must back it, because
		// getEditTextData sends that code.
		if (mSelectionItem == null || StringUtils.isEmpty(mSelectionItem.getCode())) {// 用户没选择网格
			ToastUtils.showToast(mContext, "请选择网格");
			mEditText_grid_code.setError("请选择网格");
			mEditText_grid_code.requestFocus();
			return false;
		}
		// The grid code's dash-separated parts must number exactly AppConfig.DEFAULT_GRID_LEVEL.
		// For example, "a-b-c" splits into 3 parts and passes only when that constant is 3, so a
		// grid at another level is refused even though a grid was picked.
		if (mSelectionItem.getCode().split("-").length != (AppConfig.DEFAULT_GRID_LEVEL)) {
			ToastUtils.showToast(mContext, "请选择网格");
			mEditText_grid_code.setError("请选择网格");
			mEditText_grid_code.requestFocus();
			return false;// 必须选择到默认层级的网格
		}

		// The credit code is required for every unit type and is only checked for being empty, not
		// for format.
		if (StringUtils.isEmpty(mEditText_creditCode.getText().toString())) {
			mEditText_creditCode
					.setError(getString(R.string.error_null_creditCode));
			mEditText_creditCode.requestFocus();
			return false;
		}

		// The unit address is required and can only be filled by the address picker or a loaded
		// record.
		if (StringUtils.isEmpty(mEditText_unitAddress.getText().toString())) {
			mEditText_unitAddress
					.setError(getString(R.string.error_null_unit_address));
			mEditText_unitAddress.requestFocus();
			ToastUtils.showToast(mContext,
					getString(R.string.error_null_unit_address));
			return false;
		}

		return true;
	}

	/**
	 * Copies the form into enterprise, unitTaxVo and unitOtherVo and returns a JSON string, or
	 * null on JSONException. In edit mode the record id is set, and the tax and other objects
	 * still hold their loaded ids. mSelectionItem is read without a null check, so judgeData has
	 * to pass first.
	 */
	public String getEditTextData() {
		// The unit type is mUnitType, which in edit mode is the type read from the loaded record.
		enterprise.setUnitType(mUnitType);
		if (status == 1) {
			enterprise.setId(enterpriseId);
		}
		// The grid code is taken from mSelectionItem, which comes from the grid dialog or from
		// the loaded record.
		enterprise.setGridCode(mSelectionItem.getCode());
		enterprise.setName(mEditText_name.getText().toString());
		enterprise.setBusinessRegNumber(mEditText_businessRegNum.getText()
				.toString());
		enterprise.setCreditCode(mEditText_creditCode.getText().toString());
		// Enterprise-style branch. The English-name field is stored as the English name and, for
		// "other_org", also as the affiliation.
		if (!mUnitType.equals("new_socia_org")) {
			if (mUnitType.equals("other_org")) {
				enterprise.setBelongRelation(mEditText_ename.getText()
						.toString());
			}
			enterprise.setEnglishName(mEditText_ename.getText().toString());
			// Category display text is turned back into its unit_category code. Dictionary-backed
			// spinners are always read by their shown text, so that text must equal a dictionary
			// name.
			SelectionItem dao = SysParamDao.getInstance().getCodeByValue(
					"unit_category", mSpinner_category.getSelectedItem().toString());// 提交的是编号
			enterprise.setUnitCategory(dao.getCode());
			// Both the detail and the unit address come from the picked standard address text; the
			// registered address is typed separately.
			enterprise.setDetailAddress(mEditText_unitAddress.getText()
					.toString());
			enterprise.setUnitAddress(mEditText_unitAddress.getText()
					.toString());
			enterprise.setCenterX(mCenterX);
			enterprise.setCenterY(mCenterY);
			enterprise.setRegisteredAddress(mEditText_regiestAddress.getText()
					.toString());
			enterprise.setCapital(mEditText_capital.getText().toString());
			enterprise.setUnitContact(mEditText_contact.getText().toString());
			enterprise.setEmplyeeNum(mEditText_employeeNum.getText().toString());
			enterprise.setLegalName(mEditText_legalName.getText().toString());
			// The ID type is written only when its text matches an id_card_type entry; otherwise
			// the unit keeps whatever ID type it had.
			SelectionItem dao2 = SysParamDao.getInstance().getCodeByValue(
					"id_card_type", mSpinner_idType.getSelectedItem().toString());
			if (dao2 != null) {
				enterprise.setLegalIdType(dao2.getCode());
			}
			enterprise.setLegalIdNumber(mEditText_legalIdNum.getText()
					.toString());
			enterprise.setLegalContact(mEditText_legalContact.getText()
					.toString());
			// Category is looked up once more, with a null check, before the tax fields are
			// filled.
			SelectionItem dao3 = SysParamDao.getInstance().getCodeByValue(
					"unit_category", mSpinner_category.getSelectedItem().toString());
			if (dao3 != null) {
				enterprise.setUnitCategory(dao3.getCode());
			} // 企业类型

			// 国税
			unitTaxVo.setStatetaxRegMark(mEditText_stateTax_regMark.getText()
					.toString());

			unitTaxVo.setStatetaxRegDepart(mEditText_stateTax_regDepart
					.getText().toString());
			// The tax authority, danger type, industry and economic type lookups call getCode on
			// the result directly, so the selected text must match an entry in the named
			// dictionary.
			unitTaxVo.setStatetaxAuthorityType(SysParamDao.getInstance()
					.getCodeByValue(
							"statetax_type",
							mSpinner_stateTax_authorityType
									.getSelectedItem().toString()).getCode());
			unitTaxVo.setStatetaxRegAddress(mEditText_stateTax_regAddress
					.getText().toString());
			// Check boxes are stored as booleans, so an unchecked box sends false, not an empty
			// value.
			unitTaxVo.setIsBigStatetax(mCheckBox_stateTax_isBigStateTax
					.isChecked());
			unitTaxVo.setLastSumStatetax(mEditText_stateTax_lastsSumStateTax
					.getText().toString());
			// 地税
			unitTaxVo.setLandtaxRegMark(mEditText_landTax_regMark.getText()
					.toString());
			unitTaxVo.setLandtaxRegDepart(mEditText_landTax_regDepart.getText()
					.toString());
			unitTaxVo.setLandtaxAuthorityType(SysParamDao.getInstance()
					.getCodeByValue(
							"landtax_type",
							mSpinner_landTax_authorityType.getSelectedItem()
									.toString()).getCode());
			unitTaxVo.setLandtaxRegAddress(mEditText_landTax_regAddress
					.getText().toString());
			unitTaxVo.setLastyearSumLandtax(mEditText_landTax_lastsSumStateTax
					.getText().toString());
			unitTaxVo.setIsBigLandtax(mCheckBox_landTax_isBigLandTax
					.isChecked());
			// 其他信息
			unitOtherVo.setIsDangerUnit(mCheckBox_other_isDangerUnit
					.isChecked());

			// Danger type is written whether or not the danger-unit box is checked.
			unitOtherVo.setHiddenDangerType(SysParamDao.getInstance()
					.getCodeByValue(
							"hidden_danger_type",
							mSpinner_other_hiddenDangerType.getSelectedItem()
									.toString()).getCode());
			// The build date is parsed only when the field is not empty. Text that fails to parse
			// is logged, and the build date keeps its previous value. The picker's unpadded text
			// such as "2020-3-5" parses, because SimpleDateFormat ignores the letter count of
			// numeric fields when parsing unless fields are adjacent.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
			try {
				String scoial_agreeDateString = mEditText_other_buildDate
						.getText().toString();
				if (!StringUtils.isEmpty(scoial_agreeDateString)) {
					date = sdf.parse(scoial_agreeDateString);
					unitOtherVo.setBuildDate(date);
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
			unitOtherVo.setIndustryClassify(SysParamDao.getInstance()
					.getCodeByValue(
							"industry_classify",
							mSpinner_other_industryClassify.getSelectedItem()
									.toString()).getCode());
			unitOtherVo.setEconomicType(SysParamDao.getInstance()
					.getCodeByValue(
							"economic_type",
							mSpinner_other_economicType.getSelectedItem()
									.toString()).getCode());
			unitOtherVo.setBusinessScope(mEditText_other_businessScope
					.getText().toString());
		} else {

			// 社会组织
			enterprise.setLegalAddress(mEditText_base_scoial_legalAddress.getText().toString());
			// Social organization branch. The standard-name field becomes the legal name, while
			// the shared legal-person fields become the charger's name, ID type, ID number and
			// contact.
			enterprise
					.setRegCardNum(mEditText_base_scoial_regCardNum.getText().toString());
			enterprise.setRegManageCode(mEditText_base_scoial_regManageCode
					.getText().toString());
			// Status is written only when the spinner text matches a social_org_status entry.
			SelectionItem dao4 = SysParamDao.getInstance().getCodeByValue(
					"social_org_status",
					mSpinner_base_scoial_status.getSelectedItem().toString());
			if (dao4 != null) {
				enterprise.setSocialOrgStatus(dao4.getCode());
			}
			enterprise
					.setResourceSource(mEditText_base_scoial_capitalType
							.getText().toString());
			enterprise.setDetailAddress(mEditText_unitAddress.getText().toString());
			enterprise.setUnitAddress(mEditText_unitAddress.getText()
					.toString());
			enterprise.setCenterX(mCenterX);
			enterprise.setCenterY(mCenterY);
			enterprise.setRegisteredAddress(mEditText_regiestAddress.getText()
					.toString());
			// Here the category spinner holds social_org_type names, matching the list chosen in
			// initSpinnerContent for this type.
			SelectionItem dao5 = SysParamDao.getInstance().getCodeByValue(
					"social_org_type", mSpinner_category.getSelectedItem().toString());
			if (dao5 != null) {
				enterprise.setSocialOrgType(dao5.getCode());
			}
			enterprise
					.setRegCardNum(mEditText_base_scoial_regCardNum.getText().toString());
			enterprise.setRegManageCode(mEditText_base_scoial_regManageCode
					.getText().toString());
			enterprise.setLegalName(mEditText_base_scoial_standName.getText()
					.toString());
			// The legal-name field of the shared rows holds the charger's name for social
			// organizations.
			enterprise.setChargerName(mEditText_legalName.getText().toString());
			SelectionItem dao6 = SysParamDao.getInstance().getCodeByValue(
					"id_card_type", mSpinner_idType.getSelectedItem().toString());
			if (dao6 != null) {
				enterprise.setChargerCardType(dao6.getCode());
			}
			enterprise.setChargerCardNumber(mEditText_legalIdNum.getText()
					.toString());
			enterprise.setChargerContact(mEditText_legalContact.getText()
					.toString());
			// 批准日期
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Unlike the build date, the approval date is parsed even when empty. The
			// ParseException is caught and the approval date keeps its previous value.
			Date date = new Date();
			try {
				date = sdf.parse(mEditText_base_scoial_agreeDate.getText()
						.toString());
				enterprise.setAgreeDate(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Chosen tags are turned back into dictionary codes and joined with "||". With chosen tags
		// whose codes are 01 and 02 the result is "01||02", which initContentData splits again on
		// "||".
		StringBuilder num = new StringBuilder();

		if (mTagList != null && mTagList.size() > 0) {
			for (int i = 0; i < mTagList.size(); i++) {
				SelectionItem getTag = SysParamDao.getInstance().getCodeByValue(
						"unit_tag", mTagList.get(i).getTitle());
				// Tags whose title has no unit_tag code are skipped; the separator is decided by
				// the tag's index, and only the last index gets none.
				if (getTag != null && !StringUtils.isEmpty(getTag.getCode())) {

					if (i == mTagList.size() - 1) {
						num = num.append(getTag.getCode());
					} else {
						num = num.append(getTag.getCode() + "||");
					}
				}
			}
		}
		// An empty selection sends an empty tag string.
		enterprise.setUnitTag(num.toString());

		// Security officer, attention degree, party, union, youth, women's and overseas fields are
		// written for both unit types, including sections hidden for the current type.
		unitOtherVo.setSecurityerName(mEditText_other_securityerName.getText()
				.toString());
		unitOtherVo.setSecurityerContact(mEditText_other_securityerContact
				.getText().toString());
		// The attention degree lookup calls getCode directly, so its spinner text must match an
		// attention_degree entry.
		unitOtherVo.setAttentionDegree(SysParamDao.getInstance()
				.getCodeByValue("attention_degree",
						mSpinner_other_attentionDegree.getSelectedItem().toString())
				.getCode());

		unitOtherVo.setIsCanBuildParty(mCheckBox_other_isCanBuildParty
				.isChecked());
		unitOtherVo.setIsHaveParty(mCheckBox_other_isHaveParty.isChecked());
		unitOtherVo.setPartyMemberNum(mEditText_other_partyMemberNum.getText()
				.toString());

		unitOtherVo.setIsHaveUnion(mCheckBox_other_isHaveUnion.isChecked());
		unitOtherVo.setUnionMemberNum(mEditText_other_unionMemberNum.getText()
				.toString());

		unitOtherVo
				.setIsHaveYouthOrg(mCheckBox_other_isHaveYouthOrg.isChecked());
		unitOtherVo
				.setIsHaveWomanOrg(mCheckBox_other_isHaveWomanOrg.isChecked());
		unitOtherVo.setWomanNum(mEditText_other_womanNum.getText().toString());

		unitOtherVo.setIsHaveOversea(mCheckBox_other_isHaveOversea.isChecked());
		unitOtherVo.setRemarks(mEditText_other_remarks.getText().toString());

		// 已加载的附件编号，以逗号分隔
		String addAttachmentIds = "";
		// Ids of every attachment fetched by GetAttaTask, unit pictures first and then
		// certificates, each followed by a comma. The trailing comma is cut before sending: for
		// ids u1 and c1 the string "u1,c1," is sent as "u1,c1".
		if (unitAttList != null && unitAttList.size() > 0) {
			for (int i = 0; i < unitAttList.size(); i++) {
				addAttachmentIds += unitAttList.get(i).getId() + ",";
			}
		}
		if (cardAttList != null && cardAttList.size() > 0) {
			for (int i = 0; i < cardAttList.size(); i++) {
				addAttachmentIds += cardAttList.get(i).getId() + ",";
			}
		}

		// Each part is serialized on its own and stored as a string value, so the request nests
		// JSON text inside JSON, the same shape the handler reads back with getString.
		String unitJson = GSONUtils.objToJson(enterprise);
		String unitOtherJson = GSONUtils.objToJson(unitOtherVo);
		String unitTaxJson = GSONUtils.objToJson(unitTaxVo);

		JSONObject object = null;
		try {
			object = new JSONObject();
			// addressId is the id of the address picked in this session. When none was picked,
			// including an edit that keeps the loaded address, an empty string is sent.
			object.put("addressId", mAddress == null ? "" : mAddress.getId());
			object.put("unit", unitJson);
			object.put("unitOther", unitOtherJson);
			object.put("unitTax", unitTaxJson);
			// The submitting user's id comes from the login info held by AppContext.
			object.put("userId", ((AppContext) mContext
					.getApplicationContext()).getLoginInfo().getId());
			// Only edit mode sends the attachment ids under "delAttaIds", together with the tax
			// and other record ids.
			if (status == 1) {// 修改的时候
				object.put(
						"delAttaIds",
						StringUtils.isEmpty(addAttachmentIds) ? ""
								: addAttachmentIds.substring(0,
										addAttachmentIds.length() - 1));
				// taxId falls back to an empty string when no tax object exists; otherId is read
				// directly.
				object.put("taxId", unitTaxVo != null ? unitTaxVo.getId() : "");
				object.put("otherId", unitOtherVo.getId());

			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return object.toString();

	}

	/**
	 * The progress dialog cannot be cancelled and stays open until the handler runs. The fetch
	 * itself runs on a plain thread, off the main thread.
	 */
	private void loadEnterpriseEntity() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread() {
			public void run() {
				Message msg = null;
				HttpBasicVo h = null;
				try {
					msg = Message.obtain();
					h = EnterpriseBLL.getByUnitId(enterpriseId);
					// A message is always posted. Response code 0 carries the data in obj, any
					// other code is put in what, and an AppException posts an empty message.
					if (h.getResponseCode() == HttpBasicVo.SUCCESS) {
						msg.obj = h.getData();
					} else {
						msg.what = h.getResponseCode();
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * Runs on the main thread from the handler after edit_enterprise, unitTaxVo and unitOtherVo
	 * are decoded.
	 */
	private void initContentData() {
		// The grid is looked up locally by code and turned into mSelectionItem, so judgeData
		// accepts it unchanged. If no local grid matches, the field stays empty and judgeData will
		// ask for a grid.
		SysGrid dao1 = SysGridDao.getInstance().getGridByCODE(
				edit_enterprise.getGridCode());
		if (dao1 != null) {
			mSelectionItem = new SelectionItem(dao1.getId(), dao1.getName(),
					dao1.getCode());
			mEditText_grid_code.setText(dao1.getName());
		}
		// The loaded unit type replaces the argument value. It drives the branch below and the
		// relabelling and visibility at the end.
		mUnitType = edit_enterprise.getUnitType();
		mEditText_name.setText(edit_enterprise.getName());
		mEditText_businessRegNum.setText(edit_enterprise
				.getBusinessRegNumber());
		mEditText_creditCode.setText(edit_enterprise.getCreditCode());
		// Coordinates are copied so that saving without picking a new address keeps the stored
		// location.
		this.mCenterX = edit_enterprise.getCenterX();
		this.mCenterY = edit_enterprise.getCenterY();
		String tag = edit_enterprise.getUnitTag();
		if (!StringUtils.isEmpty(tag)) {
			// The split pattern escapes the bars because split takes a regular expression;
			// "01||02" yields 01 and 02. Codes not found in unit_tag are dropped, and found ones
			// join the chosen list with id -1 rather than a dictionary index.
			String[] dataList = tag.split("\\|\\|");
			for (String string : dataList) {
				Tag t = new Tag();
				SelectionItem itemTag = SysParamDao.getInstance().getParamByCode("unit_tag", string);
				if (itemTag != null) {
					t.setId(-1);
					t.setTitle(itemTag.getName());
					mTagList.add(t);
				}
			}
			mTagAdapter.notifyDataSetChanged();
		}

		if (mUnitType != null && !mUnitType.equals("new_socia_org")) {

			if (mUnitType.equals("other_org")) {
				mEditText_ename.setText(edit_enterprise.getBelongRelation());
			}
			mEditText_ename.setText(edit_enterprise.getEnglishName());
			// Each dictionary spinner is positioned only when the stored code is not null, by
			// passing the code and the list the spinner was filled from to
			// UIHelper.setSpinnerSelection.
			if (edit_enterprise.getUnitCategory() != null){
				UIHelper.setSpinnerSelection(mSpinner_category,
						mEnterprise_type_ListItem,
						edit_enterprise.getUnitCategory());
			}
			this.mCenterX = edit_enterprise.getCenterX();
			this.mCenterY = edit_enterprise.getCenterY();
			// The address text is shown, but mAddress stays null, so a save without picking a new
			// address sends an empty addressId.
			mEditText_unitAddress.setText(edit_enterprise.getUnitAddress());
			mEditText_regiestAddress.setText(edit_enterprise
					.getRegisteredAddress());
			mEditText_capital.setText(edit_enterprise.getCapital());
			mEditText_contact.setText(edit_enterprise.getUnitContact());
			mEditText_employeeNum.setText(edit_enterprise.getEmplyeeNum());
			mEditText_legalName.setText(edit_enterprise.getLegalName());
			mEditText_legalIdNum.setText(edit_enterprise.getLegalIdNumber());
			mEditText_legalContact.setText(edit_enterprise.getLegalContact());
			if (edit_enterprise.getLegalIdType() != null) {
				UIHelper.setSpinnerSelection(mSpinner_idType, mIdType_ListItem,
						edit_enterprise.getLegalIdType());
			}
			// Tax fields are read from the decoded tax object, which must be present for an
			// enterprise-style record.
			mEditText_stateTax_regMark.setText(unitTaxVo.getStatetaxRegMark());
			mEditText_stateTax_regDepart.setText(unitTaxVo
					.getStatetaxRegDepart());
			mEditText_stateTax_regAddress.setText(unitTaxVo
					.getStatetaxRegAddress());
			// Boolean fields may be null in the loaded data; null shows as unchecked.
			mCheckBox_stateTax_isBigStateTax.setChecked(unitTaxVo
					.getIsBigStatetax() == null ? false : unitTaxVo
					.getIsBigStatetax());
			mCheckBox_landTax_isBigLandTax
					.setChecked(unitTaxVo.getIsBigLandtax() == null ? false
							: unitTaxVo.getIsBigLandtax());
			mEditText_stateTax_lastsSumStateTax.setText(unitTaxVo
					.getLastSumStatetax());

			mEditText_landTax_regMark.setText(unitTaxVo.getLandtaxRegMark());
			mEditText_landTax_regDepart
					.setText(unitTaxVo.getLandtaxRegDepart());
			mEditText_landTax_regAddress
					.setText(unitTaxVo.getLandtaxRegAddress());

			mEditText_landTax_lastsSumStateTax.setText(unitTaxVo
					.getLastyearSumLandtax());

			if (unitTaxVo.getStatetaxAuthorityType() != null) {
				UIHelper.setSpinnerSelection(mSpinner_stateTax_authorityType,
						mStateTaxType_ListItem,
						unitTaxVo.getStatetaxAuthorityType());
			}
			if (unitTaxVo.getLandtaxAuthorityType() != null) {
				UIHelper.setSpinnerSelection(mSpinner_landTax_authorityType,
						mLandTaxType_ListItem,
						unitTaxVo.getLandtaxAuthorityType());
			}
			// Danger-unit flag uses the same null-as-false rule as the tax check boxes.
			mCheckBox_other_isDangerUnit
					.setChecked(unitOtherVo.getIsDangerUnit() == null ? false
							: unitOtherVo.getIsDangerUnit());
			if (unitOtherVo.getHiddenDangerType() != null) {
				UIHelper.setSpinnerSelection(mSpinner_other_hiddenDangerType,
						mHiddenDangerType_ListItem,
						unitOtherVo.getHiddenDangerType());
			}

			// Dates are shown as yyyy-MM-dd, the pattern the handler's Gson and getEditTextData
			// also use, so a loaded date survives an unchanged save.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			String build_date = unitOtherVo.getBuildDate() == null ? "" : sdf
					.format(unitOtherVo.getBuildDate());
			// A missing build date shows as empty text, which getEditTextData then skips.
			mEditText_other_buildDate.setText(build_date);

			String business = unitOtherVo.getBusinessScope();

			mEditText_other_businessScope.setText(business);
			if (unitOtherVo.getIndustryClassify() != null) {
				UIHelper.setSpinnerSelection(mSpinner_other_industryClassify,
						mIndustryClassify_ListItem,
						unitOtherVo.getIndustryClassify());
			}
			if (unitOtherVo.getEconomicType() != null) {
				UIHelper.setSpinnerSelection(mSpinner_other_economicType,
						mEconomic_type_ListItem, unitOtherVo.getEconomicType());
			}

		}
		else {

			// Social organization fields. The shared legal-person rows hold the charger's data
			// here, mirroring how getEditTextData reads them for this type.
			mEditText_base_scoial_legalAddress.setText(edit_enterprise
					.getLegalAddress());
			mEditText_base_scoial_regCardNum.setText(edit_enterprise
					.getRegCardNum());
			mEditText_base_scoial_regManageCode.setText(edit_enterprise
					.getRegManageCode());
			mEditText_base_scoial_capitalType.setText(edit_enterprise
					.getResourceSource());

			mEditText_regiestAddress.setText(edit_enterprise
					.getRegisteredAddress());
			mEditText_base_scoial_regCardNum.setText(edit_enterprise
					.getRegCardNum());
			mEditText_base_scoial_regManageCode.setText(edit_enterprise
					.getRegManageCode());
			mEditText_base_scoial_standName.setText(edit_enterprise
					.getLegalName());
			// Charger data goes into the shared legal-person rows, and the legal name goes into
			// the social standard-name row.
			mEditText_legalName.setText(edit_enterprise.getChargerName());
			mEditText_legalIdNum.setText(edit_enterprise
					.getChargerCardNumber());
			mEditText_legalContact.setText(edit_enterprise
					.getChargerContact());
			mEditText_unitAddress.setText(edit_enterprise.getUnitAddress());
			if (edit_enterprise.getSocialOrgStatus() != null) {
				UIHelper.setSpinnerSelection(mSpinner_base_scoial_status,
						mScoialStatus_ListItem,
						edit_enterprise.getSocialOrgStatus());
			}
			if (edit_enterprise.getSocialOrgType() != null) {
				UIHelper.setSpinnerSelection(mSpinner_category,
						mEnterprise_type_ListItem,
						edit_enterprise.getSocialOrgType());
			}
			if (edit_enterprise.getChargerCardType() != null) {
				UIHelper.setSpinnerSelection(mSpinner_idType, mIdType_ListItem,
						edit_enterprise.getChargerCardType());
			}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String legalLimit = edit_enterprise.getAgreeDate() == null ? "" : sdf
								.format(edit_enterprise.getAgreeDate());
				mEditText_base_scoial_agreeDate.setText(legalLimit);

		}
		// Fields common to both unit types, filled only when the other-info part decoded.
		if (unitOtherVo != null) {
			mEditText_other_securityerName.setText(unitOtherVo
					.getSecurityerName());
			mEditText_other_securityerContact.setText(unitOtherVo
					.getSecurityerContact());
			mEditText_other_partyMemberNum.setText(unitOtherVo
					.getPartyMemberNum());
			mEditText_other_unionMemberNum.setText(unitOtherVo
					.getUnionMemberNum());
			mEditText_other_womanNum.setText(unitOtherVo.getWomanNum());
			mEditText_other_remarks.setText(unitOtherVo.getRemarks());
			if (unitOtherVo.getAttentionDegree() != null) {
				UIHelper.setSpinnerSelection(mSpinner_other_attentionDegree,
						mAttentionDegree_ListItem,
						unitOtherVo.getAttentionDegree());

			}
			mCheckBox_other_isCanBuildParty.setChecked(unitOtherVo
					.getIsCanBuildParty() == null ? false : unitOtherVo
					.getIsCanBuildParty());
			mCheckBox_other_isHaveParty.setChecked(unitOtherVo
					.getIsHaveParty() == null ? false : unitOtherVo
					.getIsHaveParty());
			mCheckBox_other_isHaveUnion.setChecked(unitOtherVo.getIsHaveUnion() == null ? false
					: unitOtherVo.getIsHaveUnion());
			mCheckBox_other_isHaveYouthOrg
					.setChecked(unitOtherVo.getIsHaveYouthOrg() == null ? false
							: unitOtherVo.getIsHaveYouthOrg());
			mCheckBox_other_isHaveWomanOrg
					.setChecked(unitOtherVo.getIsHaveWomanOrg() == null ? false
							: unitOtherVo.getIsHaveWomanOrg());
			mCheckBox_other_isHaveOversea
					.setChecked(unitOtherVo.getIsHaveOversea() == null ? false
							: unitOtherVo.getIsHaveOversea());
		}
		// A null type becomes empty so the equals calls in initNameData do not throw; an empty
		// type then gets the enterprise labels and sections.
		if (this.mUnitType == null) {
			this.mUnitType = "";
		}
		initNameData();
		// Unlike initView, this shows or hides both sets explicitly, because the loaded type may
		// differ from the one the view was first built for.
		if (mUnitType != null && mUnitType.equals("new_socia_org")) {
			mEnterprise_add_tax.setVisibility(View.GONE);
			mEnterprise_add_taxinfo.setVisibility(View.GONE);
			mEnterprise_add_baseinfo_ename.setVisibility(View.GONE);
			mEnterprise_add_baseinfo_capital.setVisibility(View.GONE);
			mEnterprise_add_baseinfo_enscoial.setVisibility(View.GONE);
			mEnterprise_add_otherinfo_unit.setVisibility(View.GONE);
			mEnterprise_add_baseinfo_scoial.setVisibility(View.VISIBLE);
			mEnterprise_add_baseinfo_scoial_capitaltype
					.setVisibility(View.VISIBLE);
			mEnterprise_add_otherinfo_isHaveOversea
					.setVisibility(View.VISIBLE);

		} else {
			mEnterprise_add_tax.setVisibility(View.VISIBLE);
			mEnterprise_add_taxinfo.setVisibility(View.VISIBLE);
			mEnterprise_add_baseinfo_ename.setVisibility(View.VISIBLE);
			mEnterprise_add_baseinfo_capital.setVisibility(View.VISIBLE);
			mEnterprise_add_baseinfo_enscoial.setVisibility(View.VISIBLE);
			mEnterprise_add_otherinfo_unit.setVisibility(View.VISIBLE);
			mEnterprise_add_baseinfo_scoial.setVisibility(View.GONE);
			mEnterprise_add_baseinfo_scoial_address.setVisibility(View.GONE);
			mEnterprise_add_baseinfo_split_line.setVisibility(View.GONE);
			mEnterprise_add_baseinfo_scoial_capitaltype
					.setVisibility(View.GONE);
			mEnterprise_add_otherinfo_isHaveOversea.setVisibility(View.GONE);
		}

	}

	/**
	 * Opens a date picker on today's date and writes the chosen date into the given field as
	 * year-month-day.
	 */
	private void showDialog_birth(final EditText showDate) {
		mDialog = null;
		// mDialog is replaced on every call and keeps the latest dialog, which the callers pass to
		// findDatePicker.
		mCalendar = Calendar.getInstance();
		mDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker picker, int year, int month,
							int day) {
						// DatePicker months are 0-based, hence month + 1. The values are not
						// zero-padded, so 5 March 2020 becomes "2020-3-5".
						showDate.setText((year + "-" + (month + 1) + "-" + day));
					}
				}, mCalendar.get(Calendar.YEAR), mCalendar
						.get(Calendar.MONTH), mCalendar
						.get(Calendar.DAY_OF_MONTH));
		// The same title is used for both the build date and the approval date.
		mDialog.setTitle("选择生日");
		mDialog.show();
	}

	/**
	 * Depth-first search of the view tree. It returns the first DatePicker found, or null when
	 * there is none or the group is null.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			// The child count is read once before the loop; nested groups are searched recursively
			// before later siblings.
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
	 * Parses the legacy string form of the API level; a value that is not a number yields 0.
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

	/**
	 * Collects upload descriptions for the unit pictures and the certificate pictures of the saved
	 * record id, hands them to FileUploadService, and then closes the host activity.
	 */
	public void uploadFile(String id) {
		ArrayList<FileUploadVo> list = new ArrayList<FileUploadVo>();
		FileUploadVo mPicVo = uploadFile(mGalleryPictureCtl, "企业图片", UNIT_IMG, id);
		FileUploadVo mCardVo = uploadFile(mGalleryCardCtl, "证件照片", UNIT_CARD_IMG,
				id);
		if (mPicVo != null) {
			list.add(mPicVo);
		}
		if (mCardVo != null) {
			list.add(mCardVo);
		}

		Intent intent = new Intent(mContext, FileUploadService.class);
		// The list is passed as parcelables under "fileInfoVo". The service is started even when
		// neither gallery has a local file, in which case the list is empty.
		intent.putParcelableArrayListExtra("fileInfoVo", list);
		getActivity().startService(intent);
		getActivity().finish();
	}

	/**
	 * Returns null for a missing controller or when no gallery item has a local path; otherwise
	 * one FileUploadVo covers all local files of that gallery.
	 */
	private FileUploadVo uploadFile(GalleryController ctl, String title,
			String otherinfo, String id) {
		if (ctl == null)
			return null;
		// The logged-in user's id is added to the upload metadata.
		AppContext mAppContext = (AppContext) getActivity().getApplication();
		SysUser mSysUser = mAppContext.getLoginInfo();
		ArrayList<String> filePaths = new ArrayList<String>();
		List<GalleryItem> girdList = ctl.getGirdList();
		// Only items with a non-empty local path are uploaded; items without one are skipped.
		for (int i = 0; i < girdList.size(); i++) {
			GalleryItem item = girdList.get(i);
			String path = item.getLocalpath();
			if (!StringUtils.isEmpty(path))
				filePaths.add(path);
		}
		FileUploadVo vo = null;
		if (filePaths.size() > 0) {
			vo = new FileUploadVo();
			Map<String, Object> mdetailmap = new HashMap<String, Object>();
			// The metadata map is serialized as JSON and stored in the vo's id. targetType tells
			// the server which gallery the files belong to, and relatedId links them to the
			// record.
			mdetailmap.put("userId", mSysUser.getId());
			mdetailmap.put("id", "");
			mdetailmap.put("module", "base");
			mdetailmap.put("relatedId", id);
			mdetailmap.put("targetType", otherinfo);
			mdetailmap.put("remark", "");
			mdetailmap.put("tableNameDbCode", "addBaseAttach");
			vo.setId(GSONUtils.objToJson(mdetailmap));
			vo.setContextTitle(title);
			vo.setCreator("addBaseAttach");
			vo.setTableTypeEnum(UploadTableType.COMMDBEX);
			vo.setFilePahts(filePaths);
			vo.setOtherinfo(otherinfo);
		}
		return vo;
	}

	/** 上传附件控件 */
	private GalleryController mGalleryCardCtl;
	/**
	 * Attachments already stored for the record, split by targetType in setAtta. Their ids are
	 * sent as delAttaIds on an edit save.
	 */
	private List<EventFormAttachmentVo> cardAttList = new ArrayList<EventFormAttachmentVo>();
	private List<EventFormAttachmentVo> unitAttList = new ArrayList<EventFormAttachmentVo>();

	/**
	 * Handles any request code. A result without a "vo" extra sets mAddress to null but leaves the
	 * previous coordinates and address text.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without data change nothing.
		if (resultCode == Activity.RESULT_OK && data != null) {
			Address vo = (Address) data.getSerializableExtra("vo");
			mAddress = vo;

			if (mAddress != null) {
				// The picked address supplies the coordinates sent on save and the text judgeData
				// checks.
				mCenterX = mAddress.getCenter_x();
				mCenterY = mAddress.getCenter_y();
				mEditText_unitAddress.setText(mAddress.getAddress());
			}
		}
	}

	/**
	 * Each map entry is one stored attachment: the key is its id and the value its URL. Entries go
	 * to the unit list for UNIT_IMG and to the certificate list otherwise, and setAttaLs runs even
	 * when the map is empty or null.
	 */
	public void setAtta(Map<String, String> mdetailmap, String targetType) {
		String id = "";
		if (mdetailmap != null && mdetailmap.size() > 0) {
			for (Iterator iterator = mdetailmap.keySet().iterator(); iterator
					.hasNext();) {
				// The key doubles as the attachment id collected later into delAttaIds.
				id = (String) iterator.next();
				EventFormAttachmentVo vo = new EventFormAttachmentVo();
				vo.setId(id);
				vo.setUrl(mdetailmap.get(id));
				// The file name is the part after the last "/", so ".../a1.png" gives "a1.png",
				// and a URL without a slash is used whole. The file type is always set to png.
				vo.setFile_name(mdetailmap.get(id).substring(
						mdetailmap.get(id).lastIndexOf("/") + 1,
						mdetailmap.get(id).length()));
				vo.setFile_type("png");
				if (UNIT_IMG.equals(targetType)) {
					unitAttList.add(vo);
				} else {
					cardAttList.add(vo);
				}
			}
		}
		setAttaLs(targetType);
	}

	/**
	 * Fetches the stored attachments of one record and target type; the parameters are the record
	 * id, then the target type.
	 */
	class GetAttaTask extends AsyncTask<String, Void, Void> {
		private HttpBasicVo vo;
		private ProgressDialog mProgressDialog;
		private String targetType;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This task's own progress dialog field hides the fragment's field of the same name,
			// so the two dialogs do not interfere.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在获取附件...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			// targetType is kept in a field so onPostExecute can route the result to the right
			// list.
			String id = params[0];
			targetType = params[1];
			try {
				Map<String, String> mdetailmap = new HashMap<String, String>();
				mdetailmap.put("relatedId", id);
				mdetailmap.put("targetType", targetType);
				// An empty target type returns before any request, leaving vo null, so
				// onPostExecute only closes the dialog.
				if (StringUtils.isEmpty(targetType)) {
					return null;
				}
				// An AppException also leaves vo null, and the failure is only printed.
				vo = EvaluateBll.queryAtta(GSONUtils.objToJson(mdetailmap),
						"queryAttachByRelatedId");
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			// Only a SUCCESS response is decoded; its data is a JSON object mapping attachment id
			// to URL.
			if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				Map<String, String> mdetailmap = (Map<String, String>) GSONUtils
						.fromJson(vo.getData(),
								new TypeToken<Map<String, String>>() {
								}.getType());
				setAtta(mdetailmap, targetType);
			}
		}

	}

	/** 下载附件并显示到对应的图片列表 */
	private void setAttaLs(String targetType) {
		// Starts a FileUtils.downFile for every attachment in the list that matches the target
		// type, passing the gallery list and the controller it should appear in. Each call walks
		// the whole list for that type.
		if (UNIT_IMG.equals(targetType)) {
			if (unitAttList != null && unitAttList.size() > 0) {
				for (EventFormAttachmentVo vo : unitAttList) {
					FileUtils.downFile(mContext, vo.getUrl(),
							vo.getFile_name(), vo.getFile_type(), targetType,
							mGirdUnitList, mGalleryPictureCtl);
				}
			}
		} else {
			if (cardAttList != null && cardAttList.size() > 0) {
				for (EventFormAttachmentVo vo : cardAttList) {
					FileUtils.downFile(mContext, vo.getUrl(),
							vo.getFile_name(), vo.getFile_type(), targetType,
							mGirdCardList, mGalleryCardCtl);
				}
			}

		}
	}

	/**
	 * Posts the JSON built by getEditTextData, passed as the first parameter, and reports the
	 * outcome.
	 */
	public class AddEnterpriseAsyncTask extends
			AsyncTask<String, Void, HttpBasicVo> {

		@Override
		protected void onPreExecute() {
			// The submit dialog is kept in a fragment field so onPostExecute can dismiss it.
			mAddProgressDialog = new ProgressDialog(mContext);
			mAddProgressDialog.setMessage("正在提交...");
			mAddProgressDialog.setCancelable(false);
			mAddProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo responseVo = null;
			try {
				// An AppException is turned into a FAIL response carrying the exception message,
				// so onPostExecute always gets a response to report.
				responseVo = EnterpriseBLL.add(params[0]);
			} catch (AppException e) {
				e.printStackTrace();
				responseVo = new HttpBasicVo();
				responseVo.setResponseCode(HttpBasicVo.FAIL);
				responseVo.setResponseDesc(e.getMessage());
			}

			return responseVo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo responseVo) {
			mAddProgressDialog.dismiss();
			// Only FAIL counts as failure. Any other code shows the success toast and closes the
			// activity.
			if (responseVo.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, "提交失败" + responseVo.getResponseDesc());
			} else {
				ToastUtils.showToast(mContext, "提交表单成功");
				getActivity().finish();
			}
		}
	}
}
