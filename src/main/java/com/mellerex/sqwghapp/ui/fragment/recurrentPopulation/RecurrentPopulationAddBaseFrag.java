/*
 * Presents and gathers the base personal-information form for a recurrent population record:
 * identity, household registration, focus flags, collector, collection time and place, plus a
 * photo gallery of attachments. onCreate reads the arguments, onCreateView builds the views and
 * fills them from any ID-card scan, and onActivityCreated attaches listeners, so a number set
 * during view creation never runs the ID watcher. Records fetched by getRecurrentPopByIdNumber, or
 * passed in as roomer or employee declarations, are written into the widgets through the
 * setPopuEntityData overloads. The hosting activity then reads the form back through judgeDate and
 * getRecurrent and queues attachment uploads through uploadFile. A location client runs from view
 * creation and fills the collection place and coordinates.
 */
package com.mellerex.sqwghapp.ui.fragment.recurrentPopulation;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysDistrictDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.declaration.EmployeeDeclarationVo;
import com.mellerex.sqwghapp.entity.declaration.RoomerDeclarationVo;
import com.mellerex.sqwghapp.entity.foundation.Population;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.entity.vo.RecurrentPopulationDetailVo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.recurrentPopulation.RecurrentPopulationAddActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.PopulationItemSelectDialog;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.FileUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.ESViewPager;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.NativeMethodUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class RecurrentPopulationAddBaseFrag extends BaseUIFragmentForV4 {
	private static final String ARG_PARAM_POPULATION_ID = "PopulationId";
	/**
	 * Public key that uploadFile passes as the other-info value of the upload request; the private
	 * keys name the fragment arguments written by newInstance and read back in onCreate.
	 */
	public static final String ARG_PARAM_POPULATION_IMG = "recurrentPopulation";
	private static final String ARG_PARAM_POPULATION_STATUS = "status";
	private static final String ARG_PARAM_POPULATION_IDCARDVO = "IdCardVo";
	private static final String ARG_PARAM_POPULATION_HEADIMGPATH = "headImgPath";

	private Context mContext;
	/**
	 * Record being edited: replaced by the first result of a server query, and it also holds the
	 * household-registration province, city and county codes picked in the dialog that
	 * getRecurrent reads back.
	 */
	private RecurrentPopulationDetailVo mPopulationEntity;
	private Population mPopuEntity;
	private String mPopulationId;
	private View mView;
	private ProgressDialog mProgressDialog;
	private JSONObject otherInfo;
	private EditText mEditText_IDNumber, mEditText_name, mEditText_stature, mEditText_oldName,
			mEditText_Contact, mEditText_hukouAddress, mEditText_hukou;
	private CheckBox mCheckBox_isKeyFoucs;
	private ImageView mImage_Head;
	private ImageView mPopu_base_head_photo_img;
	private Spinner
			mSpinner_IDCardType,
			mSpinner_religion,
			mSpinner_foucsType,
			mSpinner_occupationType,
			mSpinner_health,
			mSpinner_sex,
			mSpinner_nation,
			mSpinner_education,
			mSpinner_politicalStatus,
			mSpinner_hukouType;
	private View mRecurrent_base_name,
			mRecurrent_base_sex,
			mRecurrent_base_nation,
			mRecurrent_base_oldName,
			mRecurrent_base_ID_card_type,
			mRecurrent_base_ID_number,
			mRecurrent_base_politicalStatus,
			mRecurrent_base_stature,
			mRecurrent_base_joinDate,
			mRecurrent_base_hukouType,
			mRecurrent_base_contact,
			mRecurrent_base_birth,
			mRecurrent_base_education,
			mRecurrent_base_religion,
			mRecurrent_base_isKeyFoucs,
			mRecurrent_base_foucsType,
			mRecurrent_base_occupationType,
			mRecurrent_base_health,
			mRecurrent_base_hukou,
			mRecurrent_base_hukouAddress,
			mRecurrent_base_add_gatherer,
			mRecurrent_base_add_gather_time,
			mRecurrent_base_add_gather_place;
	private View mRecurrent_base_add_atta;
	private ImageView mRecurrent_base_add_sex_dividing_line, mRecurrent_base_add_birth_dividing_line;
	private List<SelectionItem>
			mPoliticalStatus_ListItem,
			mHukouType_ListItem,
			mEducation_ListItem,
			mNation_ListItem,
			mFoucsType_ListItem,
			mHealthy_ListItem,
			mOccupationType_ListItem,
			mReligion_ListItem,
			mSex_ListItem,
			mIDCardType_ListItem,
			mHukou_ListItem;
	private FrameLayout mImage_Head_layout;
	private ImageView mImageView_birth, mImageView_joinDate;
	private TextView mTextView_birth, mTextView_joinDate;

	/**
	 * Replaces the record reference only; the widgets keep showing the old data until
	 * setPopuEntityData is called.
	 */
	public void setmPopulationEntity(RecurrentPopulationDetailVo mPopuEntity) {
		mPopulationEntity = mPopuEntity;
	}

	private SysUser user;
	private TextView mTextView_gatherer, mTextView_gather_time, mTextView_gather_place;
	private SimpleDateFormat formatDate;
	private HttpBasicVo vo;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private Handler handler;
	private double mCenterX;
	private double mCenterY;
	private String addressStr;

	boolean isFirstLoc = true;

	/**
	 * Builds the fragment without ID-card data, so setIdCardInfo later gets a null IdCardVo and a
	 * null photo path and leaves the form empty.
	 */
	public static RecurrentPopulationAddBaseFrag newInstance(String populationId, int status) {
		RecurrentPopulationAddBaseFrag fragment = new RecurrentPopulationAddBaseFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_POPULATION_ID, populationId);
		args.putInt(ARG_PARAM_POPULATION_STATUS, status);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Builds the fragment with a scanned ID card and head photo path; both are stored as arguments
	 * and applied when the view is created, which prefills the card type, name, number, address,
	 * birth date and nation.
	 */
	public static RecurrentPopulationAddBaseFrag newInstance(String populationId, int status,
			IdCardVo idCardVo, String headImgPath) {
		RecurrentPopulationAddBaseFrag fragment = new RecurrentPopulationAddBaseFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_POPULATION_ID, populationId);
		args.putInt(ARG_PARAM_POPULATION_STATUS, status);
		args.putSerializable(ARG_PARAM_POPULATION_IDCARDVO, idCardVo);
		args.putString(ARG_PARAM_POPULATION_HEADIMGPATH, headImgPath);
		fragment.setArguments(args);
		return fragment;
	}

	public RecurrentPopulationAddBaseFrag() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must be read here, before onCreateView, because initView and initEditText
		// use mIdCardVo, mHeadImgPath and status while building the form.
		mPopuEntity = new Population();
		mContext = getActivity();
		if (getArguments() != null) {
			mPopulationId = getArguments().getString(ARG_PARAM_POPULATION_ID);
			status = getArguments().getInt(ARG_PARAM_POPULATION_STATUS);
			mIdCardVo = (IdCardVo) getArguments().getSerializable(ARG_PARAM_POPULATION_IDCARDVO);
			mHeadImgPath = getArguments().getString(ARG_PARAM_POPULATION_HEADIMGPATH);

		}
		// Starts with an empty record so the household-registration dialog and getRecurrent can
		// read its codes before any server data arrives; getRecurrentPopByIdNumber may later
		// replace it.
		mPopulationEntity = new RecurrentPopulationDetailVo();

		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.img_loading));
		// Created on the thread that runs onCreate, so runnableUi posted from location callbacks
		// runs on that thread and may touch the views.
		handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_recurrentpopulation_add_base, container, false);

		// Order matters: initView finds the widgets and loads the spinner lists that initNameData
		// labels, and loadfileupUi must run before any attachment download adds items to
		// mGirdList.
		initView();
		initNameData();
		loadfileupUi(mView);
		return mView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Editing clears any earlier hint; a non-empty number that fails UIHelper.isPhoneNO gets
		// the inline example error when the field loses focus.
		mEditText_Contact.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mEditText_Contact.setError(null);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mEditText_Contact.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String phone = mEditText_Contact.getText().toString();
				if (!hasFocus && !StringUtils.isEmpty(phone) && !UIHelper.isPhoneNO(phone)) {
					mEditText_Contact.setError("请输入正确格式的手机号码，\n例如，13800000000");
				}
			}
		});
		// Keeps mID_card_type_code in step with the card-type spinner; the ID number watcher and
		// getRecurrent depend on that code.
		mSpinner_IDCardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Position 0 clears the code. Once the number has been edited or a record
					// loaded (tag_no_fist_time), the typed number and its error are cleared too,
					// because the number may belong to the old type.
					if (position == 0) {
						if (tag_no_fist_time) {
							mID_card_type_code = "";
							mEditText_IDNumber.setText("");
							mEditText_IDNumber.setError(null);
						} else {
							mID_card_type_code = "";
						}
					} else {
						mID_card_type_code = mIDCardType_ListItem.get(position).getCode();
						// For the type equal to AppConfig.ID_CARD_NUMBER the sex and birth rows
						// and their divider lines are hidden, while the watcher fills those values
						// from the number; every other type shows them for manual entry.
						if (mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER)) {
							mRecurrent_base_sex.setVisibility(View.GONE);
							mRecurrent_base_birth.setVisibility(View.GONE);
							mRecurrent_base_add_sex_dividing_line.setVisibility(View.GONE);
							mRecurrent_base_add_birth_dividing_line.setVisibility(View.GONE);
						} else {
							mRecurrent_base_sex.setVisibility(View.VISIBLE);
							mRecurrent_base_birth.setVisibility(View.VISIBLE);
							mRecurrent_base_add_sex_dividing_line.setVisibility(View.VISIBLE);
							mRecurrent_base_add_birth_dividing_line.setVisibility(View.VISIBLE);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		mSpinner_foucsType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// A focus type can only be chosen while the focus check box is ticked; otherwise
				// the spinner is reset to the first entry, which is the placeholder added in
				// initSpinner, and a toast asks the user to tick the box first.
				if (!mCheckBox_isKeyFoucs.isChecked() && position != 0) {
					mSpinner_foucsType.setSelection(0);
					ToastUtils.showToast(mContext, "请先勾选是否需关注");
					return;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		mCheckBox_isKeyFoucs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSpinner_foucsType.setEnabled(isChecked);
			}
		});

		// Eighteen characters is the longest number the watcher below parses; longer input is cut
		// off by the filter.
		mEditText_IDNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
		// For resident ID cards, derive birth date and sex from a 15- or 18-digit number
		watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Marks that the user has typed a number, so a later switch of the card-type
				// spinner back to position 0 also clears the field.
				tag_no_fist_time = true;

				// Without a card type the number is rejected; clearing the text fires this method
				// again with empty text, which only shows the toast and does not loop.
				if (StringUtils.isEmpty(mID_card_type_code)) {
					ToastUtils.showToast(mContext, "请选择证件类型");
					if (s.toString().length() > 0)
						mEditText_IDNumber.setText("");
					return;
				}
				if (!mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER))
					return;
				// Fifteen-character form: characters 6 to 11 are yyMMdd and character 14 gives
				// sex. For a number whose characters 6 to 11 are 850412 and whose character 14 is
				// 2, the birth field becomes 1985-04-12 and, 2 being even, sex becomes the entry
				// valued 女.
				if (s.length() == 15) {
					for (int i = 6; i < 12; i++) {
						char c = s.charAt(i);
						if (c < '0' || c > '9')
							return;
					}
					char sex = s.charAt(14);
					if (sex < '0' || sex > '9')
						return;
					// Loose date check before anything is written: a month tens digit above 1, a
					// day tens digit above 3, a month above 12 or a day in the thirties above 31
					// leaves the form unchanged.
					if (s.charAt(8) > '1' || s.charAt(10) > '3')
						return;
					if (s.charAt(8) == '1' && s.charAt(9) > '2')
						return;
					if (s.charAt(10) == '3' && s.charAt(11) > '1')
						return;

					String birth = "19" + s.subSequence(6, 8) + "-" + s.subSequence(8, 10) + "-"
							+ s.subSequence(10, 12);
					mTextView_birth.setText(birth);
					if ((sex - '0' & 1) == 1) {

						UIHelper.setSpinnerSelectionByValue(mSpinner_sex, mSex_ListItem, "男");
					} else {

						UIHelper.setSpinnerSelectionByValue(mSpinner_sex, mSex_ListItem, "女");
					}
				} else if (s.length() == 18) {
					for (int i = 6; i < 14; i++) {
						char c = s.charAt(i);
						if (c < '0' || c > '9')
							return;
					}
					char sex = s.charAt(16);
					if (sex < '0' || sex > '9')
						return;
					if (s.charAt(10) > '1' || s.charAt(12) > '3')
						return;
					if (s.charAt(10) == '1' && s.charAt(11) > '2')
						return;
					if (s.charAt(12) == '3' && s.charAt(13) > '1')
						return;
					String birth = s.subSequence(6, 10) + "-" + s.subSequence(10, 12) + "-"
							+ s.subSequence(12, 14);
					mTextView_birth.setText(birth);
					if ((sex - '0' & 1) == 1) {
						UIHelper.setSpinnerSelectionByValue(mSpinner_sex, mSex_ListItem, "男");
					} else {
						UIHelper.setSpinnerSelectionByValue(mSpinner_sex, mSex_ListItem, "女");
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		// Kept in the field so the setPopuEntityData overloads can detach it before writing a
		// loaded number.
		mEditText_IDNumber.addTextChangedListener(watcher);
		mEditText_hukou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the three-level district picker, seeded with 000000 while no city is
				// stored and with the stored county code otherwise.
				PopulationItemSelectDialog populationsex = new PopulationItemSelectDialog(mContext,
						getFragmentManager(), "选择户籍地", mHukou_ListItem, StringUtils
								.isEmpty(mPopulationEntity.getHukouCity()) ? "000000" : mPopulationEntity
								.getHukouCounty());
				populationsex.setDialogOnClick(new EsDialogInterface.OnClickListener() {
					@Override
					public void onClick(Object obj, int button) {
						// Button 0 returns the picked list in province, city, county order; names
						// are joined without separators for display and the three codes are stored
						// on the record for getRecurrent.
						if (button == 0) {
							String result = "";
							mHukou_ListItem = (List<SelectionItem>) obj;
							for (SelectionItem temp : mHukou_ListItem) {
								result += temp.getName();
							}
							mPopulationEntity.setHukouProvince(mHukou_ListItem.get(0).getCode());
							mPopulationEntity.setHukouCity(mHukou_ListItem.get(1).getCode());
							mPopulationEntity.setHukouCounty(mHukou_ListItem.get(2).getCode());
							mEditText_hukou.setText(result);

						}
					}
				}).show();
			}
		});
		mImage_Head_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectPhoto();
			}
		});
	}

	/**
	 * Runs from onCreateView, so everything it writes, including the ID-card prefill in
	 * setIdCardInfo, happens before onActivityCreated attaches the text watchers and spinner
	 * listeners.
	 */
	private void initView() {
		mRecurrent_base_name = mView.findViewById(R.id.recurrent_base_add_name);
		mRecurrent_base_sex = mView.findViewById(R.id.recurrent_base_add_sex);
		mRecurrent_base_nation = mView.findViewById(R.id.recurrent_base_add_nation);
		mRecurrent_base_oldName = mView.findViewById(R.id.recurrent_base_add_oldname);
		mRecurrent_base_ID_card_type = mView.findViewById(R.id.recurrent_base_add_ID_card_type);
		mRecurrent_base_ID_number = mView.findViewById(R.id.recurrent_base_add_ID_number);
		mRecurrent_base_politicalStatus = mView.findViewById(R.id.recurrent_base_add_political_status);
		mRecurrent_base_stature = mView.findViewById(R.id.recurrent_base_add_stature);
		mRecurrent_base_joinDate = mView.findViewById(R.id.recurrent_base_add_join_date);
		mRecurrent_base_hukouType = mView.findViewById(R.id.recurrent_base_add_hukou_type);
		mRecurrent_base_contact = mView.findViewById(R.id.recurrent_base_add_contact);
		mRecurrent_base_birth = mView.findViewById(R.id.recurrent_base_add_birth);
		mRecurrent_base_education = mView.findViewById(R.id.recurrent_base_add_education);
		mRecurrent_base_religion = mView.findViewById(R.id.recurrent_base_add_religion);
		mRecurrent_base_isKeyFoucs = mView.findViewById(R.id.recurrent_base_add_iskeyfoucs);
		mRecurrent_base_foucsType = mView.findViewById(R.id.recurrent_base_add_foucstype);
		mRecurrent_base_occupationType = mView.findViewById(R.id.recurrent_base_add_occupationtype);
		mRecurrent_base_health = mView.findViewById(R.id.recurrent_base_add_health);
		mRecurrent_base_hukou = mView.findViewById(R.id.recurrent_base_add_hukou);
		mRecurrent_base_hukouAddress = mView.findViewById(R.id.recurrent_base_add_hukou_address);
		mRecurrent_base_add_atta = mView.findViewById(R.id.recurrent_add_base_atta);
		mRecurrent_base_add_gatherer = mView.findViewById(R.id.recurrent_base_add_gatherer);
		mRecurrent_base_add_gather_time = mView.findViewById(R.id.recurrent_base_add_gather_time);
		mRecurrent_base_add_gather_place = mView.findViewById(R.id.recurrent_base_add_gather_place);
		mRecurrent_base_add_sex_dividing_line = (ImageView) mView
				.findViewById(R.id.recurrent_base_add_sex_dividing_line);
		mRecurrent_base_add_birth_dividing_line = (ImageView) mView
				.findViewById(R.id.recurrent_base_add_birth_dividing_line);
		mImage_Head_layout = (FrameLayout) mView.findViewById(R.id.recurrent_add_baseinfo_head_photo_layout);
		mImage_Head = (ImageView) mView.findViewById(R.id.recurrent_add_baseinfo_head_photo);
		mPopu_base_head_photo_img = (ImageView) mView.findViewById(R.id.popu_base_head_photo);
		initEditText();
		initSpinner();
		// Must follow initEditText and initSpinner, because it writes into the edit texts and
		// rebuilds the card-type and nation spinner adapters.
		setIdCardInfo(mIdCardVo, mHeadImgPath);

	}

	private void initEditText() {
		mEditText_name = (EditText) mRecurrent_base_name.findViewById(R.id.item_content);
		mEditText_oldName = (EditText) mRecurrent_base_oldName.findViewById(R.id.item_content);
		mEditText_IDNumber = (EditText) mRecurrent_base_ID_number.findViewById(R.id.item_content);
		// Shows the typed characters and offers a letter-capable keyboard, so an 18th character
		// such as X can be entered.
		mEditText_IDNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		mEditText_stature = (EditText) mRecurrent_base_stature.findViewById(R.id.item_content);
		mEditText_Contact = (EditText) mRecurrent_base_contact.findViewById(R.id.item_content);
		mEditText_hukouAddress = (EditText) mRecurrent_base_hukouAddress.findViewById(R.id.item_content);
		mEditText_hukou = (EditText) mRecurrent_base_hukou.findViewById(R.id.item_content);
		mEditText_hukou.setHint("请选择");
		// The household-registration field is not typed into; it only opens the district dialog
		// set up in onActivityCreated and shows the joined names.
		mEditText_hukou.setFocusable(false);

		mEditText_hukou.setBackgroundResource(R.drawable.spinner_background_arrow);
		mCheckBox_isKeyFoucs = (CheckBox) mRecurrent_base_isKeyFoucs.findViewById(R.id.item_singlecheck);

		mTextView_joinDate = (TextView) mRecurrent_base_joinDate.findViewById(R.id.item_content);
		mImageView_joinDate = (ImageView) mRecurrent_base_joinDate.findViewById(R.id.item_img);
		mImageView_joinDate.setImageResource(R.drawable.ic_calendar);
		mTextView_joinDate.setPadding(0, 0, 10, 0);
		mImageView_joinDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(mRecurrent_base_joinDate);
			}
		});

		mTextView_birth = (TextView) mRecurrent_base_birth.findViewById(R.id.item_content);
		mImageView_birth = ((ImageView) mRecurrent_base_birth.findViewById(R.id.item_img));
		mImageView_birth.setImageResource(R.drawable.ic_calendar);
		mTextView_birth.setPadding(0, 0, 10, 0);
		mImageView_birth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(mRecurrent_base_birth);
			}

		});

		mTextView_gatherer = (TextView) mRecurrent_base_add_gatherer.findViewById(R.id.item_content);
		mTextView_gather_time = (TextView) mRecurrent_base_add_gather_time.findViewById(R.id.item_content);
		mTextView_gather_place = (TextView) mRecurrent_base_add_gather_place.findViewById(R.id.item_content);
		// The logged-in user supplies the collector name here and the userId that getRecurrent and
		// uploadFile send.
		user = ((AppContext) getActivity().getApplication()).getLoginInfo();
		// The same pattern is used by getRecurrent to parse the collection time back, so the text
		// shown and the value parsed stay consistent.
		formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Status 0 fills the collector with the current user's name; other statuses leave it for
		// setPopuEntityData to fill from the loaded record.
		if (status == 0 && !StringUtils.isEmpty(user.getName())) {
			mTextView_gatherer.setText(user.getName());
		}
		Date currentDate = new Date();
		String currentTime = formatDate.format(currentDate);
		mTextView_gather_time.setText(currentTime);
		// Requests a GPS-enabled Baidu fix every 1000 ms in bd09ll coordinates with a street
		// address; MyLocationListenner copies the address and coordinates into the form as they
		// arrive.
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	private void initSpinner() {
		// Each list comes from the system parameters with the given code; getRecurrent later maps
		// the selected display names back to codes through the same parameter codes.
		mPoliticalStatus_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("political_status");
		mHukouType_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("property");
		mIDCardType_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("id_card_type");
		mNation_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("nation");
		mEducation_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("education");
		mReligion_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("religion");
		mFoucsType_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("focus_type");
		// Only the focus-type list gets a placeholder at index 0, which the focus-type listener
		// resets to and which is selected initially by the 0 passed to its adapter.
		mFoucsType_ListItem.add(0, new SelectionItem("", "请选择", ""));
		mOccupationType_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("occupation_type");
		mHealthy_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("healthy");
		mSex_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("sex");
		mSpinner_politicalStatus = (Spinner) mRecurrent_base_politicalStatus.findViewById(R.id.item_spinner);
		mSpinner_hukouType = (Spinner) mRecurrent_base_hukouType.findViewById(R.id.item_spinner);
		mSpinner_IDCardType = (Spinner) mRecurrent_base_ID_card_type.findViewById(R.id.item_spinner);
		mSpinner_sex = (Spinner) mRecurrent_base_sex.findViewById(R.id.item_spinner);
		mSpinner_nation = (Spinner) mRecurrent_base_nation.findViewById(R.id.item_spinner);
		mSpinner_education = (Spinner) mRecurrent_base_education.findViewById(R.id.item_spinner);
		mSpinner_religion = (Spinner) mRecurrent_base_religion.findViewById(R.id.item_spinner);
		mSpinner_foucsType = (Spinner) mRecurrent_base_foucsType.findViewById(R.id.item_spinner);
		mSpinner_occupationType = (Spinner) mRecurrent_base_occupationType.findViewById(R.id.item_spinner);
		mSpinner_health = (Spinner) mRecurrent_base_health.findViewById(R.id.item_spinner);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_politicalStatus, mPoliticalStatus_ListItem,
				mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_hukouType, mHukouType_ListItem, mContext,
				true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_IDCardType, mIDCardType_ListItem, mContext,
				false);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_sex, mSex_ListItem, mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_nation, mNation_ListItem, mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_education, mEducation_ListItem, mContext,
				true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_religion, mReligion_ListItem, mContext, false);
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_foucsType, mFoucsType_ListItem, mContext, 0);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_occupationType, mOccupationType_ListItem,
				mContext, false);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_health, mHealthy_ListItem, mContext, false);


	}

	/**
	 * Writes the label of each row layout; rows marked by initViewSign have their required sign
	 * hidden, and every other labelled row shows it.
	 */
	private void initNameData() {
		setViewNameConfig(mRecurrent_base_name, "姓名");
		setViewNameConfig(mRecurrent_base_oldName, "曾用名");
		setViewNameConfig(mRecurrent_base_sex, "性别");
		setViewNameConfig(mRecurrent_base_ID_card_type, "证件类型");
		setViewNameConfig(mRecurrent_base_ID_number, "证件号码");
		setViewNameConfig(mRecurrent_base_birth, "出生日期");
		setViewNameConfig(mRecurrent_base_education, "文化程度");
		setViewNameConfig(mRecurrent_base_contact, "联系方式");
		setViewNameConfig(mRecurrent_base_nation, "民族");
		setViewNameConfig(mRecurrent_base_politicalStatus, "政治面貌");
		setViewNameConfig(mRecurrent_base_religion, "宗教信仰");
		setViewNameConfig(mRecurrent_base_occupationType, "职业类型");
		setViewNameConfig(mRecurrent_base_hukouType, "户口性质");
		setViewNameConfig(mRecurrent_base_stature, "身高");
		setViewNameConfig(mRecurrent_base_joinDate, "入党（团）时间");
		setViewNameConfig(mRecurrent_base_isKeyFoucs, "是否需关注");
		setViewNameConfig(mRecurrent_base_foucsType, "关注类型");
		setViewNameConfig(mRecurrent_base_health, "健康情况");
		setViewNameConfig(mRecurrent_base_hukouAddress, "户籍地（详）址");
		setViewNameConfig(mRecurrent_base_hukou, "户籍地");
		setViewNameConfig(mRecurrent_base_add_gatherer, "采集人");
		setViewNameConfig(mRecurrent_base_add_gather_time, "采集时间");
		setViewNameConfig(mRecurrent_base_add_gather_place, "采集地点");
		initViewSign();
	}

	private void initViewSign() {
		UIHelper.setViewSignInvisible(mRecurrent_base_oldName);
		UIHelper.setViewSignInvisible(mRecurrent_base_stature);
		UIHelper.setViewSignInvisible(mRecurrent_base_joinDate);
		UIHelper.setViewSignInvisible(mRecurrent_base_contact);
		UIHelper.setViewSignInvisible(mRecurrent_base_religion);
		UIHelper.setViewSignInvisible(mRecurrent_base_isKeyFoucs);
		UIHelper.setViewSignInvisible(mRecurrent_base_foucsType);
		UIHelper.setViewSignInvisible(mRecurrent_base_occupationType);
		UIHelper.setViewSignInvisible(mRecurrent_base_health);
	}

	/**
	 * Builds the submission map by turning each spinner's displayed name back into a code through
	 * SysParamDao.getCodeByValue; a lookup that finds nothing stores an empty string.
	 */
	public Map<String, Object> getRecurrent() {
		Map<String, Object> cacheMap = new HashMap<String, Object>();
		if (mPopulationEntity != null) {
			cacheMap.put("popID", mPopulationEntity.getPopID());
			cacheMap.put("perRegId", mPopulationEntity.getPerRegId());
		}


		// The card type is looked up from the shown text rather than mID_card_type_code, so both
		// always agree with what the user sees.
		SelectionItem selecItem = SysParamDao.getInstance().getCodeByValue("id_card_type",
				mSpinner_IDCardType.getSelectedItem().toString());
		if (selecItem != null) {
			cacheMap.put("idCardType", selecItem.getCode());
		} else {

			cacheMap.put("idCardType", "");
		}
		cacheMap.put("idNumber", mEditText_IDNumber.getText().toString());
		cacheMap.put("name", mEditText_name.getText().toString());

		String sexName = mSpinner_sex.getSelectedItem().toString();

		SelectionItem sexSelecItem = SysParamDao.getInstance().getCodeByValue("sex", sexName);

		cacheMap.put("sex", sexSelecItem != null ? sexSelecItem.getCode() : "");

		SelectionItem nationName = SysParamDao.getInstance().getCodeByValue("nation",
				mSpinner_nation.getSelectedItem().toString());

		if (nationName != null) {
			cacheMap.put("nation", nationName.getCode());
		} else {
			cacheMap.put("nation", "");
		}

		if (!StringUtils.isEmpty(mEditText_oldName.getText().toString())) {
			cacheMap.put("oldName", mEditText_oldName.getText().toString());
		} else {
			cacheMap.put("oldName", "");
		}

		SelectionItem politicalStatus = SysParamDao.getInstance().getCodeByValue("political_status",
				mSpinner_politicalStatus.getSelectedItem().toString());

		if (politicalStatus != null) {
			cacheMap.put("politicalStatus", politicalStatus.getCode());
		} else {
			cacheMap.put("politicalStatus", "");
		}

		SelectionItem selecItem2 = SysParamDao.getInstance().getCodeByValue("property",
				mSpinner_hukouType.getSelectedItem().toString());

		if (selecItem2 != null) {
			cacheMap.put("huKouType", selecItem2.getCode());
		} else {
			cacheMap.put("huKouType", "");
		}

		SelectionItem selecItemEdu = SysParamDao.getInstance().getCodeByValue("education",
				mSpinner_education.getSelectedItem().toString());
		if (selecItemEdu != null) {
			cacheMap.put("education", selecItemEdu.getCode());
		} else {
			cacheMap.put("education", "");
		}

		SelectionItem selecItem4 = SysParamDao.getInstance().getCodeByValue("religion",
				mSpinner_religion.getSelectedItem().toString());

		if (selecItem4 != null) {
			cacheMap.put("Religion", selecItem4.getCode());
		} else {
			cacheMap.put("Religion", "");
		}

		SelectionItem selecItem5 = SysParamDao.getInstance().getCodeByValue("focus_type",
				mSpinner_foucsType.getSelectedItem().toString());

		if (selecItem5 != null) {
			cacheMap.put("focusType", selecItem5.getCode());
		} else {
			cacheMap.put("focusType", "");
		}

		SelectionItem selecItem6 = SysParamDao.getInstance().getCodeByValue("occupation_type",
				mSpinner_occupationType.getSelectedItem().toString());
		if (selecItem6 != null) {
			cacheMap.put("occupationType", selecItem6.getCode());
		} else {
			cacheMap.put("occupationType", "");
		}

		SelectionItem selecItem7 = SysParamDao.getInstance().getCodeByValue("healthy",
				mSpinner_health.getSelectedItem().toString());
		if (selecItem7 != null) {
			cacheMap.put("healthy", selecItem7.getCode());
		} else {
			cacheMap.put("healthy", "");
		}

		if (!StringUtils.isEmpty(mEditText_stature.getText().toString())) {
			cacheMap.put("stature", mEditText_stature.getText().toString());
		} else {
			cacheMap.put("stature", "");
		}

		if (!StringUtils.isEmpty(mTextView_joinDate.getText().toString())) {
			cacheMap.put("joinDate", mTextView_joinDate.getText().toString());
		} else {
			cacheMap.put("joinDate", "");
		}

		if (!StringUtils.isEmpty(mEditText_Contact.getText().toString())) {
			cacheMap.put("contact", mEditText_Contact.getText().toString());
		} else {
			cacheMap.put("contact", "");
		}

		// Household-registration codes are added only when present, so the map has no hukou keys
		// until a district is chosen or a record is loaded.
		if (!StringUtils.isEmpty(mPopulationEntity.getHukouProvince()))
			cacheMap.put("hukouProvince", mPopulationEntity.getHukouProvince());

		if (!StringUtils.isEmpty(mPopulationEntity.getHukouCity()))
			cacheMap.put("hukouCity", mPopulationEntity.getHukouCity());

		if (!StringUtils.isEmpty(mPopulationEntity.getHukouCounty()))
			cacheMap.put("hukouCounty", mPopulationEntity.getHukouCounty());

		cacheMap.put("birth", mTextView_birth.getText().toString());

		// The focus check box is sent as the string 1 or 0, the same form setPopuEntityData
		// compares against when loading.
		cacheMap.put("isKeyFocusPerson", mCheckBox_isKeyFoucs.isChecked() ? "1" : "0");


		cacheMap.put("hukouAddress", mEditText_hukouAddress.getText().toString());

		// The user id is sent only while a collector name is shown, which in practice means status
		// 0 or a loaded collector.
		if (!StringUtils.isEmpty(mTextView_gatherer.getText().toString())) {
			cacheMap.put("userId", user.getId());
		} else {
			cacheMap.put("userId", "");
		}

		// Parses the shown time back into a Date; if parsing fails the key is still added, with a
		// null value.
		if (!StringUtils.isEmpty(mTextView_gather_time.getText().toString())) {
			Date date = null;
			try {
				date = formatDate.parse(mTextView_gather_time.getText().toString());
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			cacheMap.put("registerTime", date);
		}

		// Coordinates go out as strings only together with a collection place; centerX is
		// longitude and centerY latitude, as set by MyLocationListenner.
		if (!StringUtils.isEmpty(mTextView_gather_place.getText().toString())) {

			cacheMap.put("registerPlace", mTextView_gather_place.getText().toString());

			cacheMap.put("centerX", mCenterX + "");

			cacheMap.put("centerY", mCenterY + "");
		} else {
			cacheMap.put("centerX", "");
			cacheMap.put("centerY", "");
		}
		return cacheMap;
	}

	/**
	 * Checks the required fields in order, ID number, name, birth date, household address, and
	 * stops at the first empty one with focus and an inline error on it.
	 */
	public boolean judgeDate() {

		if (StringUtils.isEmpty(mEditText_IDNumber.getText().toString())) {
			mEditText_IDNumber.requestFocus();
			mEditText_IDNumber.setError(getString(R.string.error_null_popu_ID_number));
			return false;
		}
		if (StringUtils.isEmpty(mEditText_name.getText().toString())) {
			mEditText_name.requestFocus();
			mEditText_name.setError(getString(R.string.error_null_popu_name));
			return false;
		}
		if (StringUtils.isEmpty(mTextView_birth.getText().toString())) {
			mTextView_birth.requestFocus();
			mTextView_birth.setError("请选择出生日期");
			return false;
		}
		if (StringUtils.isEmpty(mEditText_hukouAddress.getText().toString())) {
			mEditText_hukouAddress.requestFocus();
			mEditText_hukouAddress.setError("户籍地址不能为空");
			return false;
		}

		return true;
	}

	private void setViewNameConfig(View view, String viewName) {
		TextView textView = (TextView) view.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(viewName))
			textView.setText(viewName);
	}

	/**
	 * Writes the fetched record into the form and locks the identity fields. mID_card_type_code is
	 * set first so the card-type listener and watcher see the loaded type. Empty values leave the
	 * existing text or selection as it is.
	 */
	public void setPopuEntityData() {
		tag_no_fist_time = true;
		mID_card_type_code = mPopulationEntity.getIdCardType();
		// The upper-case NAME field wins over name when both exist.
		if (!StringUtils.isEmpty(mPopulationEntity.getNAME())) {
			setTextContent(mRecurrent_base_name, mPopulationEntity.getNAME());
		} else {
			if (!StringUtils.isEmpty(mPopulationEntity.getName())) {
				setTextContent(mRecurrent_base_name, mPopulationEntity.getName());
			}
		}
		if (!StringUtils.isEmpty(mPopulationEntity.getStature())) {
			setTextContent(mRecurrent_base_stature, mPopulationEntity.getStature());
		}
		if (!StringUtils.isEmpty(mPopulationEntity.getJoinDate())) {
			setTextContent(mRecurrent_base_joinDate, mPopulationEntity.getJoinDate());
		}
		if (!StringUtils.isEmpty(mPopulationEntity.getCollectUser())) {
			setTextContent(mRecurrent_base_add_gatherer, mPopulationEntity.getCollectUser());
		}
		if (!StringUtils.isEmpty(mPopulationEntity.getCollectTime())) {
			setTextContent(mRecurrent_base_add_gather_time, mPopulationEntity.getCollectTime());
		}
		if (!StringUtils.isEmpty(mPopulationEntity.getCollectPlace())) {
			setTextContent(mRecurrent_base_add_gather_place, mPopulationEntity.getCollectPlace());
		}

		// The watcher is removed before the number is written, so loading a record does not
		// rederive birth and sex and overwrite the stored values.
		mEditText_IDNumber.removeTextChangedListener(watcher);
		mEditText_IDNumber.setText(mPopulationEntity.getIdNumber());
		mEditText_IDNumber.setEnabled(false);
		mEditText_IDNumber.clearFocus();
		mEditText_name.setEnabled(false);
		if (!StringUtils.isEmpty(mPopulationEntity.getSex())) {
			UIHelper.setSpinnerSelectionByCode(mSpinner_sex, mSex_ListItem, mPopulationEntity.getSex());
		}
		if (!StringUtils.isEmpty(mPopulationEntity.getHuKouType())) {
			UIHelper.setSpinnerSelectionByCode(mSpinner_hukouType, mHukouType_ListItem,
					mPopulationEntity.getHuKouType());
		}

		if (!StringUtils.isEmpty(mPopulationEntity.getIsKeyFocusPerson())) {
			mCheckBox_isKeyFoucs.setChecked(mPopulationEntity.getIsKeyFocusPerson().equals("1"));
			mSpinner_foucsType.setEnabled(mPopulationEntity.getIsKeyFocusPerson().equals("1"));
		}
		if (!StringUtils.isEmpty(mPopulationEntity.getHealthy())) {
			UIHelper.setSpinnerSelectionByCode(mSpinner_health, mHealthy_ListItem,
					mPopulationEntity.getHealthy());
		}

		if (!StringUtils.isEmpty(mPopulationEntity.getIdCardType())) {
			UIHelper.setSpinnerSelectionByCode(mSpinner_IDCardType, mIDCardType_ListItem,
					mPopulationEntity.getIdCardType());
		}
		// Clicks on the card-type spinner are disabled once a record is loaded, since the number
		// it governs is locked too.
		mSpinner_IDCardType.setClickable(false);
		if (!StringUtils.isEmpty(mPopulationEntity.getBirth())) {
			setTextContent(mRecurrent_base_birth, mPopulationEntity.getBirth());
		}
		if (!StringUtils.isEmpty(mPopulationEntity.getEducation())) {
			UIHelper.setSpinnerSelectionByCode(mSpinner_education, mEducation_ListItem,
					mPopulationEntity.getEducation());
		}
		if (!StringUtils.isEmpty(mPopulationEntity.getContact())) {
			setTextContent(mRecurrent_base_contact, mPopulationEntity.getContact());
		}
		if (!StringUtils.isEmpty(mPopulationEntity.getNation())) {
			UIHelper.setSpinnerSelectionByCode(mSpinner_nation, mNation_ListItem,
					mPopulationEntity.getNation());
		}

		if (!StringUtils.isEmpty(mPopulationEntity.getPoliticalStatus())) {
			UIHelper.setSpinnerSelectionByCode(mSpinner_politicalStatus, mPoliticalStatus_ListItem,
					mPopulationEntity.getPoliticalStatus());
		}
		if (!StringUtils.isEmpty(mPopulationEntity.getReligion())) {
			UIHelper.setSpinnerSelectionByCode(mSpinner_religion, mReligion_ListItem,
					mPopulationEntity.getReligion());
		}

		if (!StringUtils.isEmpty(mPopulationEntity.getFocusType())) {
			UIHelper.setSpinnerSelectionByCode(mSpinner_foucsType, mFoucsType_ListItem,
					mPopulationEntity.getFocusType());
		}
		if (!StringUtils.isEmpty(mPopulationEntity.getOldName())) {
			setTextContent(mRecurrent_base_oldName, mPopulationEntity.getOldName());
		}
		if (!StringUtils.isEmpty(mPopulationEntity.getHukouAddress())) {
			setTextContent(mRecurrent_base_hukouAddress, mPopulationEntity.getHukouAddress());
		}

		// District codes become names through SysDistrictDao; a code without a match contributes
		// an empty string, so the shown text may have only some of the three parts.
		SelectionItem item1 = SysDistrictDao.getInstance().getParamByCode(
				mPopulationEntity.getHukouProvince());
		SelectionItem item2 = SysDistrictDao.getInstance().getParamByCode(mPopulationEntity.getHukouCity());
		SelectionItem item3 = SysDistrictDao.getInstance().getParamByCode(
				mPopulationEntity.getHukouCounty());
		String hukouName = (item1 != null ? item1.getName() : "") + (item2 != null ? item2.getName() : "")
				+ (item3 != null ? item3.getName() : "");
		setTextContent(mRecurrent_base_hukou, hukouName);



		if (!StringUtils.isEmpty(mPopulationEntity.getOccupationType())) {
			UIHelper.setSpinnerSelectionByCode(mSpinner_occupationType, mOccupationType_ListItem,
					mPopulationEntity.getOccupationType());
		}
		// The atta map links attachment ids to server paths. The entry whose id equals
		// photo_aat_id is the head photo and is kept out of the attachment list; every other entry
		// becomes an attachment named after its last path segment, so upload/x/abc.png gives
		// abc.png.
		Map<String, String> map = mPopulationEntity.getAtta();
		String photo_aat_id = mPopulationEntity.getPhoto_aat_id();
		if (map != null && map.size() > 0 && !StringUtils.isEmpty(photo_aat_id)) {
			headImgPath = map.get(photo_aat_id);
		}
		attList = new ArrayList<EventFormAttachmentVo>();
		if (map != null && map.size() > 0) {

			Set<String> idString = map.keySet();
			for (String id : idString) {
				if (!StringUtils.isEmpty(photo_aat_id) && id.equals(photo_aat_id)) {
					continue;
				}
				EventFormAttachmentVo vo = new EventFormAttachmentVo();
				vo.setId(id);
				vo.setUrl(map.get(id));
				String name = map.get(id)
						.substring(map.get(id).lastIndexOf("/") + 1, map.get(id).length());
				vo.setFile_name(name);
				vo.setFile_type("png");
				attList.add(vo);
			}
		}

		// Starts one download per attachment; each one that succeeds adds a picture to the
		// gallery.
		setAttaLs();

		if (!StringUtils.isEmpty(headImgPath) && !headImgPath.equals("null")) {

			// The image tag holds the last requested path, so asking for the same head photo again
			// does not start a second download.
			if (!headImgPath.equals(mImage_Head.getTag())) {
				mImage_Head.setTag(headImgPath);
				mBitmapManager.loadBitmap(NetInfo.servicedownPath + headImgPath, mImage_Head, false,
						new BitmapManager.AfterDownload() {
							@Override
							public void afterDownloadImg(String path) {
								// Once downloaded, the local file path is built from the save
								// folder and file name and handed to the hosting activity, which
								// is assumed to be RecurrentPopulationAddActivity.
								String localFilePath = AppConfig.DEFAULT_SAVE_IMAGE_PATH + File.separator
										+ FileUtils.getFileName(NetInfo.servicedownPath + headImgPath);
								((RecurrentPopulationAddActivity) mContext).setHeadImgPath(localFilePath);
							}
						});
			}
		}

		// Any non-empty type hides the attachment row.
		if (!StringUtils.isEmpty(mPopulationEntity.getType())) {
			mRecurrent_base_add_atta.setVisibility(View.GONE);

		}

	}

	/**
	 * Overlays a roomer declaration on the form and keeps it in mRoomer, so a later record load
	 * reapplies it. The declared name replaces the record name when it is not empty.
	 */
	public void setPopuEntityData(RoomerDeclarationVo roomer) {
		tag_no_fist_time = true;
		mRoomer = roomer;
		mID_card_type_code = roomer.getIdcardType();
		if (mPopulationEntity != null) {
			if (!StringUtils.isEmpty(mPopulationEntity.getNAME())) {
				setTextContent(mRecurrent_base_name, mPopulationEntity.getNAME());
			} else {
				if (!StringUtils.isEmpty(mPopulationEntity.getName())) {
					setTextContent(mRecurrent_base_name, mPopulationEntity.getName());
				}
			}
			mEditText_name.setEnabled(false);
		}
		setTextContent(mRecurrent_base_name, roomer.getRoomer());
		// The watcher is still attached when this number is written, so it runs once on the new
		// text before being removed.
		mEditText_IDNumber.setText(roomer.getIdcardNumber());
		mEditText_IDNumber.removeTextChangedListener(watcher);
		if (!StringUtils.isEmpty(roomer.getIdcardNumber())) {
			mEditText_IDNumber.setEnabled(false);
		}
		mEditText_IDNumber.clearFocus();
		if (!StringUtils.isEmpty(roomer.getSex())) {
			UIHelper.setSpinnerSelectionByCode(mSpinner_sex, mSex_ListItem, roomer.getSex());
		}
		UIHelper.setSpinnerSelectionByCode(mSpinner_IDCardType, mIDCardType_ListItem, roomer.getIdcardType());
		mSpinner_IDCardType.setClickable(false);
		// The birth date is formatted as yyyy-MM-dd to match the format that the watcher and
		// setIdCardInfo produce.
		setTextContent(mRecurrent_base_birth, DateUtils.format(roomer.getBirthdate(), "yyyy-MM-dd"));
		setTextContent(mRecurrent_base_contact, roomer.getTelephone());

		if (!StringUtils.isEmpty(roomer.getNation())) {
			UIHelper.setSpinnerSelectionByCode(mSpinner_nation, mNation_ListItem, roomer.getNation());
		}

		setTextContent(mRecurrent_base_hukouAddress, roomer.getHukouAddress());

		// Stores the declared district codes on the record so getRecurrent sends them as the hukou
		// keys.
		if (mPopulationEntity != null) {
			mPopulationEntity.setHukouProvince(roomer.getHukouProvince());
			mPopulationEntity.setHukouCity(roomer.getHukouCity());
			mPopulationEntity.setHukouCounty(roomer.getHukouCounty());
		}
		SelectionItem item1 = SysDistrictDao.getInstance().getParamByCode(roomer.getHukouProvince());
		SelectionItem item2 = SysDistrictDao.getInstance().getParamByCode(roomer.getHukouCity());
		SelectionItem item3 = SysDistrictDao.getInstance().getParamByCode(roomer.getHukouCounty());
		String hukouName = (item1 != null ? item1.getName() : "") + (item2 != null ? item2.getName() : "")
				+ (item3 != null ? item3.getName() : "");
		setTextContent(mRecurrent_base_hukou, hukouName);

	}

	/**
	 * Same overlay as the roomer version for an employee declaration, kept in mEmployee; it also
	 * detaches the card-type listener and rebuilds four optional spinners with a placeholder
	 * entry.
	 */
	public void setPopuEntityData(EmployeeDeclarationVo employee) {
		tag_no_fist_time = true;
		mEmployee = employee;
		mID_card_type_code = employee.getIdcardType();
		if (mPopulationEntity != null) {
			if (!StringUtils.isEmpty(mPopulationEntity.getNAME())) {
				setTextContent(mRecurrent_base_name, mPopulationEntity.getNAME());
			} else {
				if (!StringUtils.isEmpty(mPopulationEntity.getName())) {
					setTextContent(mRecurrent_base_name, mPopulationEntity.getName());
				}
			}
			mEditText_name.setEnabled(false);
		}
		setTextContent(mRecurrent_base_name, employee.getName());
		mEditText_IDNumber.setText(employee.getIdcardNumber());
		mEditText_IDNumber.removeTextChangedListener(watcher);
		if (!StringUtils.isEmpty(employee.getIdcardNumber())) {
			mEditText_IDNumber.setEnabled(false);
		}
		mEditText_IDNumber.clearFocus();
		if (!StringUtils.isEmpty(employee.getSex())) {
			UIHelper.setSpinnerSelectionByCode(mSpinner_sex, mSex_ListItem, employee.getSex());
		}

		// Detaching the listener stops the programmatic type selection from clearing the ID number
		// or toggling the sex and birth rows.
		mSpinner_IDCardType.setOnItemSelectedListener(null);
		UIHelper.setSpinnerSelectionByCode(mSpinner_IDCardType, mIDCardType_ListItem,
				employee.getIdcardType());
		mSpinner_IDCardType.setClickable(false);
		setTextContent(mRecurrent_base_birth, DateUtils.format(employee.getBirthdate(), "yyyy-MM-dd"));
		setTextContent(mRecurrent_base_contact, employee.getTelephone());

		if (!StringUtils.isEmpty(employee.getNation())) {
			UIHelper.setSpinnerSelectionByCode(mSpinner_nation, mNation_ListItem, employee.getNation());
		}

		setTextContent(mRecurrent_base_hukouAddress, employee.getHukouAddress());

		if (mPopulationEntity != null) {
			mPopulationEntity.setHukouProvince(employee.getHukouProvince());
			mPopulationEntity.setHukouCity(employee.getHukouCity());
			mPopulationEntity.setHukouCounty(employee.getHukouCounty());
		}
		SelectionItem item1 = SysDistrictDao.getInstance().getParamByCode(employee.getHukouProvince());
		SelectionItem item2 = SysDistrictDao.getInstance().getParamByCode(employee.getHukouCity());
		SelectionItem item3 = SysDistrictDao.getInstance().getParamByCode(employee.getHukouCounty());
		String hukouName = (item1 != null ? item1.getName() : "") + (item2 != null ? item2.getName() : "")
				+ (item3 != null ? item3.getName() : "");
		setTextContent(mRecurrent_base_hukou, hukouName);

		// Fresh lists are loaded because a placeholder is inserted at index 0 of each; the 0
		// passed to each adapter selects that placeholder.
		mReligion_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("religion");
		mReligion_ListItem.add(0, new SelectionItem("", "请选择", ""));
		mFoucsType_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("focus_type");
		mFoucsType_ListItem.add(0, new SelectionItem("", "请选择", ""));
		mOccupationType_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("occupation_type");
		mOccupationType_ListItem.add(0, new SelectionItem("", "请选择", ""));
		mHealthy_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("healthy");
		mHealthy_ListItem.add(0, new SelectionItem("", "请选择", ""));
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_religion, mReligion_ListItem, mContext, 0);
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_occupationType, mOccupationType_ListItem, mContext,
				0);
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_health, mHealthy_ListItem, mContext, 0);

	}

	private void setAttaLs() {
		if (attList != null && attList.size() > 0) {
			for (EventFormAttachmentVo temp : attList) {
				downFile(temp.getUrl(), temp.getFile_name());
			}
		}
	}

	/**
	 * Downloads one attachment into the mellerex folder on external storage when it is mounted, then
	 * decodes it from the folder plus the file name. A file that cannot be decoded adds nothing,
	 * but the gallery is refreshed in every case.
	 */
	private void downFile(final String serviceName, final String fileName) {
		ProgressLoading load = new ProgressLoading(mContext, true) {
			private String folderPath = "";
			boolean success_file = false;
			private String respone = fileName;

			@Override
			protected void working() {
				try {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						folderPath = Environment.getExternalStorageDirectory() + File.separator + "mellerex"
								+ File.separator;
					}
					File dir = new File(folderPath);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					success_file = ApiClient.http_getFile(NetInfo.servicedownPath + serviceName, folderPath);
					sendMessage(true);
				} catch (AppException e) {
					setMessage("文件不存在");
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {

				GalleryItem item = new GalleryItem();

				Bitmap photo = BitmapFactory.decodeFile(folderPath + respone);
				if (photo != null) {
					item.setBitmap(photo);
					item.setLocalpath(folderPath + respone);
					item.setName("picture");
					item.setType(GalleryType.PICTURE);
					mGirdList.add(item);

				}
				mGalleryCtl.notifyDataSetInvalidated();
			}

			@Override
			protected void workFailued() {
				super.workFailued();
				mGalleryCtl.notifyDataSetInvalidated();
			}
		};
		load.show();
	}

	/**
	 * Writes into the row's content view only when the text is non-empty, so null or empty values
	 * never clear what is already shown.
	 */
	private void setTextContent(View view, String constent) {
		TextView textView = (TextView) view.findViewById(R.id.item_content);
		if (!StringUtils.isEmpty(constent)) {
			textView.setText(constent);
		}
	}

	private Calendar mCalendar;
	private DatePickerDialog mDialog;

	/**
	 * Opens a picker on today's date and writes the choice into the row that was tapped. The month
	 * is zero-based, hence the +1, and nothing is zero-padded: 7 March 2020 is written as
	 * 2020-3-7.
	 */
	private void showDialog(final View targetView) {
		mDialog = null;
		mCalendar = Calendar.getInstance();
		mDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (targetView == mRecurrent_base_birth) {
					setTextContent(mRecurrent_base_birth, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				}
				if (targetView == mRecurrent_base_joinDate) {
					setTextContent(mRecurrent_base_joinDate, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				}
			}

		}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
		mDialog.setTitle("设置年月");
		mDialog.show();
	}

	/**
	 * Queries the server with the typed ID number using the given query code and keeps the first
	 * returned record. A queryPopulationById hit starts a second query with
	 * queryRecurrentPopulationByIdNum and moves the activity to state 2, and that second hit hands
	 * the record to the activity.
	 */
	public void getRecurrentPopByIdNumber(final String code) {
		ProgressLoading load = new ProgressLoading(mContext, true) {
			HttpBasicVo vo;

			@Override
			protected void working() {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("IdNumber", mEditText_IDNumber.getText().toString());
					vo = EvaluateBll.getComDbByQueryParam(JSONUtill.mapToJson(map), code);
					// Response code 0 is a success even when the data is empty or the list has no
					// items; the old record then stays in place.
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						GsonBuilder builder = new GsonBuilder();
						// Dates in the reply are parsed as yyyy-MM-dd.
						builder.setDateFormat("yyyy-MM-dd");
						Gson gson = builder.create();
						if (!StringUtils.isEmpty(vo.getData())) {
							List<RecurrentPopulationDetailVo> temp = gson.fromJson(vo.getData(),
									new TypeToken<List<RecurrentPopulationDetailVo>>() {
									}.getType());
							if (temp != null) {
								if (temp.size() > 0) {
									mPopulationEntity = temp.get(0);
								}
							}
						}
						sendMessage(true);
					} else {
						sendMessage(false);
					}
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				// Form filling is skipped when the kept record has no ID number.
				if (mPopulationEntity != null && !StringUtils.isEmpty(mPopulationEntity.getIdNumber())) {
					setPopuEntityData();
					if (code.equals("queryPopulationById")) {
						getRecurrentPopByIdNumber("queryRecurrentPopulationByIdNum");
						((RecurrentPopulationAddActivity) mContext).changeState(2);
					} else if (code.equals("queryRecurrentPopulationByIdNum")) {
						((RecurrentPopulationAddActivity) mContext)
								.setRecurrent(mPopulationEntity);
					}
					// A declaration loaded earlier is reapplied after the record, so its values
					// win over the server's for the fields it sets.
					if (mRoomer != null) {
						setPopuEntityData(mRoomer);
					} else if (mEmployee != null) {
						setPopuEntityData(mEmployee);
					}

				}
			}

		};
		load.show();
	}

	/**
	 * Offers camera or gallery. The camera writes head.jpg under mellerex/imglocal on external
	 * storage with request code 1111, and both routes start from the activity, so the result goes
	 * to the activity and not to this fragment's onActivityResult.
	 */
	private void selectPhoto() {
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		alert.setSingleChoiceItems(new String[] { "拍照", "从相册中选择  " }, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
							.getExternalStorageDirectory() + "/mellerex/imglocal/", "head.jpg")));
					getActivity().startActivityForResult(getImageByCamera, UIHelper.RESULT_CAPTURE_IMAGE);
					break;
				case 1:
					doPickPhotoFromGallery();
					break;
				}
			}
		});
		AlertDialog dialog = alert.create();
		dialog.show();
	}

	private void doPickPhotoFromGallery() {
		NativeMethodUtils.doPickPhotoFromGalleryMethod(getActivity());
	}

	/**
	 * Shows the head photo from a local path and, for a scanned card, fills the type code
	 * AppConfig.ID_CARD_NUMBER, name, household address, number, birth date and nation. Called
	 * from initView, before the watcher exists, so setting the number here does not rederive birth
	 * and sex.
	 */
	public void setIdCardInfo(IdCardVo idCardVo, String headImgPath) {
		this.mHeadImgPath = headImgPath;
		if (!StringUtils.isEmpty(headImgPath)) {
			mImage_Head.setImageBitmap(ImageUtils.getLoacalBitmap(mHeadImgPath));
		}
		if (idCardVo != null) {
			mID_card_type_code = AppConfig.ID_CARD_NUMBER;
			mEditText_name.setText(StringUtils.isEmpty(idCardVo.getYmName()) ? "" : idCardVo
					.getYmName());
			// Rebuilds the card-type adapter once for each matching entry with that entry's index
			// selected.
			for (int i = 0; i < mIDCardType_ListItem.size(); i++) {
				if ((mIDCardType_ListItem.get(i)).getCode().equals(mID_card_type_code)) {
					UIHelper.setSpinnerAdaterGravatyRight(mSpinner_IDCardType, mIDCardType_ListItem,
							mContext, i);
				}
			}

			mEditText_hukouAddress.setText(StringUtils.isEmpty(idCardVo.getYmAddress()) ? "" : idCardVo
					.getYmAddress());
			mEditText_IDNumber.requestFocus();
			mEditText_IDNumber.setText(StringUtils.isEmpty(idCardVo.getYmCardNo()) ? "" : idCardVo
					.getYmCardNo());
			mEditText_IDNumber.clearFocus();
			String date = StringUtils.isEmpty(idCardVo.getYmBirth()) ? "" : idCardVo.getYmBirth();
			// Card dates such as 1990年03月07日 become 1990-03-07; if parsing fails the raw text is
			// shown unchanged.
			try {
				date = DateUtils.format(DateUtils.parse(date, "yyyy年MM月dd日"), "yyyy-MM-dd");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mTextView_birth.setText(date);

			if (!StringUtils.isEmpty(idCardVo.getYmEthnicity()))
				if (mNation_ListItem != null && mNation_ListItem.size() > 0) {

					// The card gives the ethnicity without the 族 suffix, so the suffix is appended
					// before matching nation names. The return ends the whole method, which is
					// safe only because this is its last step.
					String nat = idCardVo.getYmEthnicity() + "族";
					for (int i = 0; i < mNation_ListItem.size(); i++) {
						if (mNation_ListItem.get(i).getName().equals(nat)) {
							UIHelper.setSpinnerAdaterGravatyRight(mSpinner_nation, mNation_ListItem,
									mContext, i);
							return;
						}
					}
				}
		}
	}

	private String mID_card_type_code;
	private IdCardVo mIdCardVo = null;
	private ESViewPager mViewPager;
	private String mHeadImgPath = null;
	private BitmapManager mBitmapManager = null;
	private List<EventFormAttachmentVo> attList;
	private String headImgPath;
	private TextWatcher watcher;
	/**
	 * False until the user types a number or a record or declaration is loaded; it decides whether
	 * choosing card-type position 0 also clears the number.
	 */
	private boolean tag_no_fist_time;
	/**
	 * Mode passed in the arguments: 0 fills the collector with the current user, and 1 or 5 make
	 * uploadFile replace the existing attachments.
	 */
	private int status;

	private RoomerDeclarationVo mRoomer;
	private EmployeeDeclarationVo mEmployee;

	private GridView mGridView;
	private GalleryController mGalleryCtl;
	private List<GalleryItem> mGirdList;

	/**
	 * The gallery starts with a single add tile, allows 5 items and shows 3 columns; downloaded
	 * attachments are appended to the same list.
	 */
	private void loadfileupUi(View view) {
		mGridView = (GridView) view.findViewById(R.id.recurrent_base_add_attachment);
		mGalleryCtl = new GalleryController(this, mGridView, 0);
		mGirdList = new ArrayList<GalleryItem>();
		GalleryItem item = new GalleryItem();
		item.setType(GalleryType.PICTUREADD);
		item.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
		mGirdList.add(item);
		mGalleryCtl.setGirdList(mGirdList);
		mGalleryCtl.setMaxCount(5);
		mGalleryCtl.setNumColumn(3);
		mGalleryCtl.startExecute();
	}

	/**
	 * Queues the photos for background upload through FileUploadService, tied to the activity's
	 * registerId; when no photo has a local path no service is started.
	 */
	public void uploadFile(HttpBasicVo vo) {
		ArrayList<FileUploadVo> fileList = new ArrayList<FileUploadVo>();
		FileUploadVo uploadVo = uploadFile(mGalleryCtl, "上传现场照片",
				RecurrentPopulationAddBaseFrag.ARG_PARAM_POPULATION_IMG,
				RecurrentPopulationAddActivity.registerId);
		if (uploadVo != null)
			fileList.add(uploadVo);

		if (fileList.size() == 0) {
			return;
		}
		Intent serviceIncet = new Intent(getActivity(), FileUploadService.class);
		serviceIncet.putParcelableArrayListExtra("fileInfoVo", fileList);
		getActivity().startService(serviceIncet);
	}

	/**
	 * Collects every gallery item with a local path, which excludes the add tile, and wraps them
	 * with a JSON request map. For status 1 or 5, the ids of the loaded attachments are sent for
	 * deletion as a quoted comma list, so ids a1 and b2 give 'a1','b2' after the trailing comma is
	 * cut.
	 */
	private FileUploadVo uploadFile(GalleryController controller, String title, String otherInfo,
			String registerId) {
		if (controller == null) {
			return null;
		}
		SysUser user = ((AppContext) getActivity().getApplication()).getLoginInfo();
		ArrayList<String> filePahts = new ArrayList<String>();
		List<GalleryItem> itemList = controller.getGirdList();
		for (int i = 0; i < itemList.size(); i++) {
			String localPath = itemList.get(i).getLocalpath();
			if (!StringUtils.isEmpty(localPath)) {
				filePahts.add(localPath);
			}
		}

		if (filePahts.size() > 0) {
			FileUploadVo vo = new FileUploadVo();
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("userId", user.getId());
			if ((status == 1) || status == 5) {
				if (attList != null && attList.size() > 0) {
					String delAttaIds = "";
					for (int i = 0; i < attList.size(); i++) {
						delAttaIds += ("'" + attList.get(i).getId() + "'");
						delAttaIds += ",";
					}
					String delAttaIdsToService = delAttaIds
							.substring(0, delAttaIds.length() - 1);
					paramMap.put("delAttaIds", delAttaIdsToService);
					paramMap.put("delAttaCode", "deleteBaseAttachByIds");
				}
			}
			paramMap.put("tableNameDbCode", "insertRecurrentPopRecord");
			paramMap.put("module", "baseRecurrent");
			paramMap.put("relatedId", registerId);
			paramMap.put("id", "");
			vo.setId(JSONUtill.mapToJson(paramMap));
			vo.setContextTitle(title);
			vo.setCreator("insBaseAtta");
			vo.setTableTypeEnum(UploadTableType.COMMDBEX);
			vo.setFilePahts(filePahts);
			vo.setOtherinfo(otherInfo);
			return vo;
		}
		return null;
	}

	/**
	 * Receives Baidu location fixes on the period set in initEditText and keeps the last address
	 * and coordinates.
	 */
	public class MyLocationListenner implements BDLocationListener {

		public void onConnectHotSpotMessage(String arg0, int arg1) {

		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude())
					.build();
			// Only fixes that carry an address update the form; a fix without one leaves the last
			// place and coordinates in place. The runnable is posted once addressStr is set.
			if (!StringUtils.isEmpty(location.getAddrStr())) {
				addressStr = location.getAddrStr();
				mCenterX = location.getLongitude();
				mCenterY = location.getLatitude();
				handler.post(runnableUi);
			}
			if (isFirstLoc) {
				isFirstLoc = false;
			}

		}

		public void onReceivePoi(BDLocation arg0) {

		}
	}

	/**
	 * Copies the latest address into the collection place field on the handler's thread.
	 */
	Runnable runnableUi = new Runnable() {

		@Override
		public void run() {
			mTextView_gather_place.setText(addressStr);
		}

	};

	@Override
	public void onPause() {
		// Location updates stop when the fragment pauses; this override does not start them again
		// on resume.
		mLocClient.stop();
		super.onPause();
	}

	@Override
	public void onStop() {
		mLocClient.stop();
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mLocClient.stop();
		super.onDestroy();
	}
}
