/*
 * Presents a form for adding or editing one population record, where migrant and overseas types
 * each show extra sections, and turns the entries into the JSON body that AddPopuAsyncTask
 * submits. onCreate reads the mode, type and optional ID-card data from the arguments, and
 * onCreateView binds the views. Add mode loads labels and option lists at once, while edit mode
 * fetches the record on a worker thread and applies it through the handler in initContentData. A
 * separate task loads the tag catalog and builds the tag view, and getPopTag then marks the tags
 * the record already carries. getEditTextData indexes district lists that only judgeData checks,
 * so a passing judgeData has to come first.
 */
package com.mellerex.sqwghapp.ui.fragment.basePopulation;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysDistrictDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.BasePopulationVo;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.entity.vo.PopulationTagVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.ChoiceHouseActivity;
import com.mellerex.sqwghapp.ui.widget.AddTagView;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.PopulationItemSelectDialog;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.entity.Tag;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.NativeMethodUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold every row view and the EditText, Spinner or CheckBox inside it, the option lists
 * behind the spinners, and the picked house, hukou and native-place state that judgeData and
 * getEditTextData read. Most are filled by initView and initSpinnerContent before any listener can
 * fire.
 */
public class PopulationAddInfoFrag extends Fragment {

	private static final String ARG_PARAM_STATUS = "status";
	private static final String ARG_PARAM_POPU_ID = "PopulationID";
	private static final String ARG_PARAM_POPU_TYPE = "type";
	private static final String ARG_PARAM_IDCARD_VO="icCardVo";
	/**
	 * status is compared with the literals 0 and 1 elsewhere in this class, which are the values
	 * of these two constants.
	 */
	public static final int STATUS_ADD = 0;
	public static final int STATUS_EDIT = 1;
	public static final int UPDATE_SUCCESS = 2;
	private int status;
	private String populationId;
	private String populationType;
	private Context mContext;
	private View mView;
	private Spinner mSpinner_ID_card_type, mSpinner_sex, mSpinner_education,
			mSpinner_nation, mSpinner_politicalstatus, mSpinner_maritalstatus,
			mSpinner_religion, mSpinner_occupationtype,
			mSpinner_recurrent_residencetype, mSpinner_recurrent_inflowReason,
			mSpinner_recurrent_handlecardtype, mSpinner_foreign_purposeToCN;
	private CheckBox mCheckBox_recurrent_isKeyFocusPerson,
			mCheckBox_foreign_isKeyFocusPerson;
	/**
	 * Hukou and native-place selections, held as province, city and county items in that order.
	 * The picker dialogs set them in add mode, initContentData rebuilds them from the record in
	 * edit mode, and they are null until one of these runs.
	 */
	private List<SelectionItem> mNationality_ListItem, mHukou_ListItem,
			mForeignNationality_ListItem;
	private EditText mEditText_name, mEditText_oldname, mEditText_ID_number,
			mEditText_birth, mEditText_mobile, mEditText_house_id,
			mEditText_occupation, mEditText_serverlocation, mEditText_remarks,
			mEditText_recurrent_choicehukou, mEditText_HukouDetail,
			mEditText_recurrent_registerdate, mEditText_recurrent_cardoutdate,
			mEditText_foreign_idvalidate, mEditText_foreign_contact,
			mEditText_foreign_reachDate, mEditText_foreign_predictLeaveDate,
			mEditText_foreign_nationality, mEditText_foreign_name,
			mEditText_foreign_surname, mEditText_locationcontact,
			mEditText_recurrent_cardNumber;
	/**
	 * Row views from the layout; each wraps an item_name label and an item_content EditText, an
	 * item_spinner Spinner or an item_singlecheck CheckBox. Visibility is toggled per population
	 * type on these rows, not on the inner widgets.
	 */
	private View mPopu_add_base_info, mPopu_add_base_recurrent,
			mPopu_add_baseinfo_name, mPopu_add_baseinfo_sex,
			mPopu_add_baseinfo_ID_card_type, mPopu_add_baseinfo_ID_number,
			mPopu_add_baseinfo_occupation, mPopu_add_baseinfo_oldname,
			mPopu_add_baseinfo_birth, mPopu_add_baseinfo_education,
			mPopu_add_baseinfo_mobile, mPopu_add_baseinfo_house_id,
			mPopu_add_baseinfo_nation, mPopu_add_baseinfo_politicalstatus,
			mPopu_add_baseinfo_maritalstatus, mPopu_add_base_recurrent_hukou,
			mPopu_add_baseinfo_religion, mPopu_add_baseinfo_servicelocation,
			mPopu_add_baseinfo_remark, mPopu_add_baseinfo_occupationtype,
			mPopu_add_base_recurrent_inflowreason,
			mPopu_add_base_recurrent_handlecardtype,
			mPopu_add_base_recurrent_residencetype,
			mPopu_add_base_recurrent_cardnumber,
			mPopu_add_base_recurrent_registerdate,
			mPopu_add_base_recurrent_cardoutdate,
			mPopu_add_base_recurrent_iskeyfocusperson,
			mPopu_add_base_recurrent_hukou_detail, mPopu_add_other_info_recurrent,
			mPopu_add_base_foreign, mPopu_add_base_foreign_surname,
			mPopu_add_base_foreign_name, mPopu_add_base_foreign_nationality,
			mPopu_add_base_foreign_idvalidate, mPopu_add_baseinfo_contact,
			mPopu_add_base_foreign_purposeToCN, mPopu_add_other_info_foreigner,
			mPopu_add_other_foreign_reachDate,
			mPopu_add_other_foreign_predictLeaveDate,
			mPopu_add_other_foreign_isKeyFocusPerson;
	private ImageView mImage_Head;
	private FrameLayout mImage_Head_layout;
	private ClickToRetractView mPopu_add_base, mPopu_add_other_recurrent,
			mPopu_add_other_foreigner;
	private Calendar mCalendar;
	/**
	 * The date dialog most recently opened by showDialog_birth; the date click handlers read its
	 * window right after opening it.
	 */
	private DatePickerDialog mDialog;
	private DatePickerDialog datePickDialog;
	private ViewGroup mPopu_add_tag_parent;
	/**
	 * First object of the record's "other" array, set by loadPopuEntity; while it is null,
	 * initContentData leaves the migrant and overseas extra fields at their defaults.
	 */
	private JSONObject otherInfo;
	private ProgressDialog mProgressDialog;
	private BasePopulationVo edit_population;
	/**
	 * The object getEditTextData fills. A blank one is made for each created view, but in edit
	 * mode loadPopuEntity replaces it with the fetched record, so fields the form never sets keep
	 * their loaded values in the submitted body.
	 */
	private BasePopulationVo population;
	private ProgressDialog mAddProgressDialog;
	/**
	 * Chosen in ChoiceHouseActivity through onActivityResult; in edit mode houseId and gridCode
	 * come from the record instead. judgeData needs houseId as well as the visible address text.
	 */
	private String houseId;
	private String houseUnitCode;
	private String gridCode;
	private String address;
	private Handler handler;
	private int mYear_birth;
	private int mMonth_birth;
	private int mDay_birth;
	private AddTagView addTagView;
	/**
	 * Tag catalog from getInfoBeforeAddAsyncTask. Names shown in addTagView are mapped back to ids
	 * through it, and getPopTag compares its ids with the ids the record carries.
	 */
	private List<PopulationTagVo> mTags=new ArrayList<PopulationTagVo>();
	/**
	 * Raw data string returned by the tag query for the record, searched by containsTagId.
	 */
	private String mTagIds;
	private boolean tag_no_fist_time;
	/**
	 * Parameter code of the ID type list for non-overseas types; getEditTextData looks the
	 * selected type up under the same code.
	 */
	private static final String ID_CARD_TYPE="id_card_type";
	private IdCardVo idCardVo;
	/**
	 * Code of the selected ID type. The ID number watcher empties the field while this is empty,
	 * and derives birth and sex only when it equals AppConfig.ID_CARD_NUMBER, so it has to be set
	 * before any number is written.
	 */
	private String mID_card_type_code;
	/**
	 * Option lists for the spinners, loaded in initSpinnerContent; the same lists are handed to
	 * UIHelper when a spinner is positioned by code or by value.
	 */
	private List<SelectionItem> mEducation_ListItem,mSex_ListItem,mNation_ListItem,mPoliticalstatus_ListItem,
	                            mMaritalstatus_ListItem,mReligion_ListItem,mNative_place_ListItem,mOccupationType_ListItem;
	private List<SelectionItem> mInflowReason_ListItem,mHandleCardType_ListItem,mResidenceType_ListItem,mPurposeToCN_ListItem;
	private List<SelectionItem> mID_card_type_ListItem;
	/**
	 * Either a local file path from setIdCardInfo, shown through ImageUtils, or a server-relative
	 * path from the loaded record, shown by prefixing NetInfo.servicedownPath.
	 */
	private String mHeadImagePathString="";
	private BitmapManager mBitmapManager=null;
	/**
	 * -1, the same value as Activity.RESULT_OK, checked in onActivityResult.
	 */
	private static final int RESULT_OK = -1;
	/**
	 * Packs the mode, record id, population type and optional ID-card data into the arguments
	 * bundle under the ARG_PARAM keys, where onCreate reads them back; the card data is stored as
	 * a Serializable.
	 */
	public static PopulationAddInfoFrag newInstance(int status,
			String populationId, String populationType,IdCardVo cardVo) {
		PopulationAddInfoFrag fragment = new PopulationAddInfoFrag();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_POPU_ID, populationId);
		args.putString(ARG_PARAM_POPU_TYPE, populationType);
		args.putSerializable(ARG_PARAM_IDCARD_VO, cardVo);
		fragment.setArguments(args);
		return fragment;
	}

	public PopulationAddInfoFrag() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments status stays 0, so the fragment runs in add mode.
		if (getArguments() != null) {
			status = getArguments().getInt(ARG_PARAM_STATUS);
			populationId = getArguments().getString(ARG_PARAM_POPU_ID);
			populationType = getArguments().getString(ARG_PARAM_POPU_TYPE);
			idCardVo=(IdCardVo) getArguments().getSerializable(ARG_PARAM_IDCARD_VO);
		}
		// mContext is the host activity and serves every dialog, toast and adapter below; the
		// loading bitmap is handed to BitmapManager, which later loads the head image in edit
		// mode.
		mContext=getActivity();
		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.img_loading));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_population_add_info, container,
				false);
		// A fresh record for each created view; in edit mode loadPopuEntity swaps it for the
		// fetched one.
		population = new BasePopulationVo();
		initView();
		// Add mode sets labels and option lists now; edit mode defers them to initContentData
		// because the loaded record's type replaces populationType and decides which sections and
		// lists apply.
		if (status == 0) {
			initNameData();
			setInputType();
			initSpinnerContent();
		}
		// Runs in both modes; it builds addTagView, which getEditTextData and getPopTag rely on,
		// so getPopTag starts only once both this task and the record load have completed.
		new getInfoBeforeAddAsyncTask().execute();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Receives the entity loaded on the worker thread in loadPopuEntity, which starts only once
		// this handler exists; a null obj means the load did not produce a population and nothing
		// is filled in.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// obj is null both when the response code was not SUCCESS and when loadPopuEntity
				// caught an exception and sent an empty message; either way the dialog closes and
				// 获取失败 is shown.
				if (msg.obj != null) {
					edit_population = (BasePopulationVo) msg.obj;
					if (edit_population != null) {
						// The form is filled and the dialog closed before getPopTag opens its own
						// loading view.
						initContentData();
						mProgressDialog.dismiss();
						if (addTagView != null) {
							getPopTag();
						}
					}
				} else {
					mProgressDialog.dismiss();
					ToastUtils.showToast(mContext, "获取失败");
					switch (msg.what) {
					default:
						break;
					}
				}
			};
		};
		// Only edit mode creates mProgressDialog, so the dismiss calls in the handler are reached
		// only in that mode.
		if (status == 1) {
			loadPopuEntity();
		}
		mEditText_house_id.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Started on the fragment with request code 0, so the result reaches this
				// fragment's onActivityResult; an empty grid_code extra is sent.
				Intent mIntent = new Intent(mContext, ChoiceHouseActivity.class);
				mIntent.putExtra("grid_code", "");
				startActivityForResult(mIntent, 0);
			}
		});
		mEditText_birth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar mCalendar = Calendar.getInstance();
				datePickDialog = new DatePickerDialog(mContext,
						AlertDialog.THEME_HOLO_LIGHT,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								mYear_birth = year;
								mMonth_birth = monthOfYear;
								mDay_birth = dayOfMonth;
								mEditText_birth.setText(mYear_birth + "-"
										+ ((mMonth_birth + 1) < 10 ? "0"
										+ (mMonth_birth + 1) : "" + (mMonth_birth + 1))
										+ "-" + (mDay_birth < 10 ? "0"
										+ mDay_birth : "" + mDay_birth));
							}
						}, mCalendar.get(Calendar.YEAR),
						mCalendar.get(Calendar.MONTH),
						mCalendar.get(Calendar.DAY_OF_MONTH));
				datePickDialog.show();
			}
		});
		// Birth uses the same showDialog_birth dialog as the other date fields, which writes the
		// chosen date without zero padding.
		mEditText_birth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog_birth(mEditText_birth);
				Log.v("SDKVersion = ", "" + getSDKVersionNumber());
				findDatePicker((ViewGroup) mDialog.getWindow()
						.getDecorView());
			}
		});
		mEditText_recurrent_registerdate
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog_birth(mEditText_recurrent_registerdate);
						Log.v("SDKVersion = ", "" + getSDKVersionNumber());
						findDatePicker((ViewGroup) mDialog.getWindow()
								.getDecorView());
					}
				});
		mEditText_recurrent_cardoutdate
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog_birth(mEditText_recurrent_cardoutdate);
						Log.v("SDKVersion = ", "" + getSDKVersionNumber());
						findDatePicker((ViewGroup) mDialog.getWindow()
								.getDecorView());
					}
				});
		mEditText_foreign_idvalidate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog_birth(mEditText_foreign_idvalidate);
				Log.v("SDKVersion = ", "" + getSDKVersionNumber());
				findDatePicker((ViewGroup) mDialog.getWindow()
						.getDecorView());
			}
		});
		mEditText_foreign_predictLeaveDate
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog_birth(mEditText_foreign_predictLeaveDate);
						Log.v("SDKVersion = ", "" + getSDKVersionNumber());
						findDatePicker((ViewGroup) mDialog.getWindow()
								.getDecorView());
					}
				});
		mEditText_foreign_reachDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog_birth(mEditText_foreign_reachDate);
				Log.v("SDKVersion = ", "" + getSDKVersionNumber());
				findDatePicker((ViewGroup) mDialog.getWindow()
						.getDecorView());
			}
		});
		// Remembers the chosen type's code. Picking any type other than AppConfig.ID_CARD_NUMBER
		// clears the number's error mark, because the watcher below only parses numbers of that
		// type; any exception in the lookup is only printed.
		mSpinner_ID_card_type
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> spinner,
							View selectItemView, int position, long id) {
						try {
							mID_card_type_code = mID_card_type_ListItem
									.get(position).getCode();
							if(!mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER)){
								mEditText_ID_number.setError(null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// Caps input at 18 characters, the longer of the two lengths the watcher parses.
		mEditText_ID_number
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
		mEditText_ID_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tag_no_fist_time=true;
				// With no type chosen, input is refused: a toast asks for the type and the field
				// is emptied. setText("") re-enters this watcher with empty text, which only shows
				// the toast again and returns.
				if(StringUtils.isEmpty(mID_card_type_code)){
					ToastUtils.showToast(mContext, "请选择证件类型");
					if(s.toString().length()>0){
						mEditText_ID_number.setText("");
					}
					return;
				}
			   if(mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER)){
				// A 15-character number keeps a two-digit year at positions 6 and 7, month at 8
				// and 9, day at 10 and 11 and the sex digit at 14. Month tens above 1, months 13
				// to 19, day tens above 3 and days 32 to 39 are rejected, so month digits 1 and 3
				// stop here before anything is filled.
				if (s.length() == 15) {
					for (int i = 6; i < 12; i++) {
						char isNumber = s.charAt(i);
						// 48 to 57 are the character codes of '0' to '9'; a non-digit anywhere in
						// the date part leaves birth and sex untouched.
						if (isNumber < 48 || isNumber > 57) {
							return;
						}
					}
					char Sex = s.charAt(14);
					if (Sex < 48 || Sex > 57 || s.charAt(8) > '1'
							|| s.charAt(10) > '3' || (s.charAt(8) == '1')
							&& (s.charAt(9) > '2') || (s.charAt(10) == '3')
							&& (s.charAt(11) > '1')) {
						return;
					}
					// The year is prefixed with 19, so year digits ab become 19ab, followed by the
					// month and day digits as they stand.
					CharSequence birth = "19" + s.subSequence(6, 8) + "-"
							+ s.subSequence(8, 10) + "-"
							+ s.subSequence(10, 12);
					mEditText_birth.setText(birth);
					// An odd sex digit selects 男 and an even one 女; for example '7' minus 48 is 7,
					// whose low bit is 1.
					if (((Sex - 48) & 1) == 1) {
						UIHelper.setSpinnerSelectionByValue(mSpinner_sex,mSex_ListItem, "男");
					} else {
						UIHelper.setSpinnerSelectionByValue(mSpinner_sex,mSex_ListItem, "女");
					}
				} else if (s.length() == 18) {
					for (int i = 6; i < 14; i++) {
						char isNumber = s.charAt(i);
						if (isNumber < 48 || isNumber > 57) {
							return;
						}
					}
					char Sex = s.charAt(16);
					if (Sex < 48
							|| Sex > 57
							|| s.charAt(10) > '1'
							|| s.charAt(12) > '3'
							|| (s.charAt(10) == '1' && s.charAt(11) > '2')
							|| (s.charAt(12) == '3' && s.charAt(13) > '1')) {
						return;
					}
					CharSequence birth = s.subSequence(6, 10) + "-"
							+ s.subSequence(10, 12) + "-"
							+ s.subSequence(12, 14);
					mEditText_birth.setText(birth);
					if (((Sex - 48) & 1) == 1) {
						UIHelper.setSpinnerSelectionByValue(mSpinner_sex,mSex_ListItem, "男");
					} else {
						UIHelper.setSpinnerSelectionByValue(mSpinner_sex,mSex_ListItem, "女");
					}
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
    // Every change that fails UIHelper.isPhoneNO marks the field and pulls focus back to it, so
    // the error shows while the number is still being typed.
    mEditText_mobile.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if(!UIHelper.isPhoneNO(s.toString())){
                          mEditText_mobile.setError("请输入正确格式的手机号码，\n例如，13800000000");
                          mEditText_mobile.requestFocus();
						}						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
		mEditText_foreign_contact.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!UIHelper.isPhoneNO(s.toString())) {
					mEditText_foreign_contact
							.setError("请输入正确格式的手机号码，\n例如，13800000000");
					mEditText_foreign_contact.requestFocus();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
		});
		// In add mode the hukou picker always starts from the code "000000"; edit mode installs
		// its own listener in initContentData that starts from the record's county.
		if (status == 0) {
			mEditText_recurrent_choicehukou.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							PopulationItemSelectDialog dialog = new PopulationItemSelectDialog(
									mContext, getFragmentManager(),
									"选择户籍地", mHukou_ListItem, "000000");
							dialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {

										@Override
										public void onClick(
												Object returnContext, int which) {
											// Only which 0 accepts the choice. The returned list
											// replaces mHukou_ListItem, and its names are joined
											// without separators, so items named A, B and C show
											// as ABC.
											if (which == 0) {
												mHukou_ListItem=(List<SelectionItem>) returnContext;
												Iterator<SelectionItem> it=mHukou_ListItem.iterator();
												String name="";
												while(it.hasNext()){
													name+=it.next().getName();
												}
												mEditText_recurrent_choicehukou.setText(name);
											}
										}
									}).show();
						}
					});
		}
		// For non-overseas types this field holds a native place picked as district levels;
		// overseas types type a free-text nationality instead, which is why initEditText leaves
		// the field focusable for them.
		if (!populationType.equals("overseas_personnel") && status == 0) {
			mEditText_foreign_nationality.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							PopulationItemSelectDialog dialog = new PopulationItemSelectDialog(
									mContext, getFragmentManager(),
									"选择籍贯", mForeignNationality_ListItem,
									"000000");
							dialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {

										@Override
										public void onClick(
												Object returnContext, int which) {
											if (which == 0) {
												mForeignNationality_ListItem=(List<SelectionItem>) returnContext;
												Iterator<SelectionItem> it=mForeignNationality_ListItem.iterator();
												String name="";
												while(it.hasNext()){
													name+=it.next().getName();
												}
												mEditText_foreign_nationality.setText(name);
											}
										}
									}).show();
						}
					});
		}
		//设置选择图片
		mImage_Head_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectPhoto();
			}
		});
		// Pre-fills from ID-card data passed in the arguments, after the views and the ID watcher
		// exist, so writing the number can derive birth and sex.
		if(idCardVo!=null){
			setIdCardInfo(idCardVo,mHeadImagePathString);
		}
    }

	/**
	 * Asks the server which tag ids the record carries, using the popTagsQueryByPopId query with
	 * the record id, then shows the name of every catalog tag in mTags whose id appears in the
	 * answer. A non-success code or an AppException is reported through sendMessage(false), the
	 * exception also setting its message.
	 */
	private void getPopTag() {
		new ProgressLoading(mContext, true) {
			@Override
			protected void working() {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", populationId);
					HttpBasicVo vo = EvaluateBll.getComDbByQueryParam(
							JSONUtill.mapToJson(map), "popTagsQueryByPopId");
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						mTagIds = vo.getData();
						sendMessage(true);
					} else {
						sendMessage(false);
					}
				} catch (AppException e) {
					e.printStackTrace();
					setMessage(e.getMessage());
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				List<String> dicList = new ArrayList<String>();
				for (int j = 0; j < mTags.size(); j++) {
					// The returned data is split into whole ids, so only an exact id counts as
					// attached.
					if (containsTagId(mTagIds, mTags.get(j).getId())) {
						dicList.add(mTags.get(j).getTag_name());
					}
				}
				// Matching names are copied into an array in catalog order for
				// AddTagView.initTagData.
				String[] data = new String[dicList.size()];
				for (int i = 0; i < dicList.size(); i++) {
					data[i] = dicList.get(i);
				}
				addTagView.initTagData(data);
			}

		}.show();
	}

	/**
	 * Splits on any run of whitespace, commas, square brackets and double quotes, so both 3,12 and
	 * ["3","12"] yield the tokens 3 and 12, the array form adding an empty leading token. An id of
	 * 1 therefore matches neither. ids must not be null.
	 */
	private boolean containsTagId(String ids, String id) {
		for (String s : ids.split("[\\s,\\[\\]\"]+")) {
			if (s.equals(id)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result is taken as a house pick whatever the request code; data and its extras
		// are read without a null check, so an OK result must carry houseId, houseUnitCode,
		// gridCode and address. The address is what the field shows.
		if (resultCode == RESULT_OK) {
			houseId = data.getExtras().getString("houseId");
			houseUnitCode = data.getExtras().getString("houseUnitCode");
			gridCode = data.getExtras().getString("gridCode");
			address = data.getExtras().getString("address");
			mEditText_house_id.setText(address);
		}
	}



	/**
	 * Binds every row and section from the inflated layout, then hides sections by populationType:
	 * non-migrant types lose the migrant extra section, non-overseas types lose the overseas extra
	 * section, and overseas types swap the base migrant block for the foreign block and drop the
	 * name, former name, politics, education, nation and marriage rows. initEditText and
	 * initSpinner run last because they search inside rows found here.
	 */
	private void initView() {

		// Each ClickToRetractView receives a title and the view group it controls.
		mPopu_add_base = (ClickToRetractView) mView.findViewById(R.id.popu_add_base);
		mPopu_add_base_info = mView .findViewById(R.id.popu_add_base_info);
		mPopu_add_base.setTitle("基础信息");
		mPopu_add_base.setViewGroup((ViewGroup) mPopu_add_base_info);
		
		mPopu_add_other_recurrent = (ClickToRetractView) mView .findViewById(R.id.popu_add_other_recurrent);
		mPopu_add_other_info_recurrent = mView .findViewById(R.id.popu_add_other_recurrent_info);
		mPopu_add_other_recurrent.setTitle("其他信息");
		mPopu_add_other_recurrent .setViewGroup((ViewGroup) mPopu_add_other_info_recurrent);

		mPopu_add_other_foreigner = (ClickToRetractView) mView.findViewById(R.id.popu_add_other_foreigner);
		mPopu_add_other_info_foreigner = mView.findViewById(R.id.popu_add_other_foreigner_info);
		mPopu_add_other_foreigner.setTitle("其他信息");
		mPopu_add_other_foreigner.setViewGroup((ViewGroup) mPopu_add_other_info_foreigner);

		// 获取视图
		mPopu_add_baseinfo_name = mView .findViewById(R.id.popu_add_baseinfo_name);
		mPopu_add_baseinfo_sex = mView .findViewById(R.id.popu_add_baseinfo_sex);
		mPopu_add_baseinfo_ID_card_type = mView .findViewById(R.id.popu_add_baseinfo_ID_card_type);
		mPopu_add_baseinfo_ID_number = mView .findViewById(R.id.popu_add_baseinfo_ID_number);
		mPopu_add_baseinfo_oldname = mView .findViewById(R.id.popu_add_baseinfo_oldname);
		mPopu_add_baseinfo_birth = mView .findViewById(R.id.popu_add_baseinfo_birth);
		mPopu_add_baseinfo_education = mView .findViewById(R.id.popu_add_baseinfo_education);
		mPopu_add_baseinfo_mobile = mView .findViewById(R.id.popu_add_baseinfo_mobile);
		mPopu_add_baseinfo_house_id = mView .findViewById(R.id.popu_add_baseinfo_house_id);
		mPopu_add_baseinfo_nation = mView .findViewById(R.id.popu_add_baseinfo_nation);
		mPopu_add_baseinfo_politicalstatus = mView .findViewById(R.id.popu_add_baseinfo_politicalstatus);
		mPopu_add_baseinfo_maritalstatus = mView .findViewById(R.id.popu_add_baseinfo_maritalstatus);
		mPopu_add_baseinfo_religion = mView .findViewById(R.id.popu_add_baseinfo_religion);
		mPopu_add_tag_parent = (ViewGroup) mView .findViewById(R.id.pop_add_tag_parent);
		mPopu_add_baseinfo_servicelocation = mView .findViewById(R.id.popu_add_baseinfo_servicelocation);
		mPopu_add_baseinfo_remark = mView .findViewById(R.id.popu_add_baseinfo_remark);
		mPopu_add_baseinfo_occupationtype = mView .findViewById(R.id.popu_add_baseinfo_occupationtype);
		mPopu_add_baseinfo_occupation = mView .findViewById(R.id.popu_add_baseinfo_occupation);
		mPopu_add_base_recurrent = mView .findViewById(R.id.pop_add_base_recurrent);
		mPopu_add_base_recurrent_hukou=mView .findViewById(R.id.popu_add_base_recurrent_hukou);
		mPopu_add_base_foreign = mView .findViewById(R.id.popu_add_baseinfo_foreign);
		mImage_Head_layout=(FrameLayout) mView.findViewById(R.id.popu_add_baseinfo_head_photo_layout);
		mImage_Head=(ImageView) mView.findViewById(R.id.popu_add_baseinfo_head_photo);
		// 根据市相关人口类型加载相应模块
		if (!populationType.equals("migrant_population")) {
			mPopu_add_other_recurrent.setVisibility(View.GONE);
			mPopu_add_other_info_recurrent.setVisibility(View.GONE);
		}
		if (!populationType.equals("overseas_personnel")) {
			mPopu_add_other_foreigner.setVisibility(View.GONE);
			mPopu_add_other_info_foreigner.setVisibility(View.GONE);
		} else {
			mPopu_add_base_recurrent.setVisibility(View.GONE);
			mPopu_add_base_foreign.setVisibility(View.VISIBLE);
			mPopu_add_baseinfo_name.setVisibility(View.GONE);
			mPopu_add_baseinfo_oldname.setVisibility(View.GONE);
			mPopu_add_baseinfo_politicalstatus.setVisibility(View.GONE);
			mPopu_add_baseinfo_education.setVisibility(View.GONE);
			mPopu_add_baseinfo_nation.setVisibility(View.GONE);
			mPopu_add_baseinfo_maritalstatus.setVisibility(View.GONE);
		}
		// 流动人口其他信息
		mPopu_add_base_recurrent_inflowreason = mView.findViewById(R.id.popu_add_other_recurrent_info_inflowreason);
		mPopu_add_base_recurrent_handlecardtype = mView.findViewById(R.id.popu_add_other_recurrent_info_handlecardtype);
		mPopu_add_base_recurrent_cardnumber = mView.findViewById(R.id.popu_add_other_recurrent_info_cardnumber);
		mPopu_add_base_recurrent_registerdate = mView.findViewById(R.id.popu_add_other_recurrent_info_registerdate);
		mPopu_add_base_recurrent_cardoutdate = mView.findViewById(R.id.popu_add_other_recurrent_info_cardoutdate);
		mPopu_add_base_recurrent_residencetype = mView.findViewById(R.id.popu_add_other_recurrent_info_residencetype);
		mPopu_add_base_recurrent_hukou_detail=mView.findViewById(R.id.popu_add_base_recurrent_hukou_detail);
		mPopu_add_base_recurrent_iskeyfocusperson = mView.findViewById(R.id.popu_add_other_recurrent_info_iskeyfocusperson);
		mCheckBox_recurrent_isKeyFocusPerson = (CheckBox) mPopu_add_base_recurrent_iskeyfocusperson.findViewById(R.id.item_singlecheck);
		// 境外人口基础信息
		mPopu_add_base_foreign_surname = mView.findViewById(R.id.popu_add_baseinfo_foreign_surname);
		mPopu_add_base_foreign_name = mView.findViewById(R.id.popu_add_baseinfo_foreign_name);
		mPopu_add_base_foreign_nationality = mView.findViewById(R.id.popu_add_baseinfo_nationality);
		mPopu_add_base_foreign_idvalidate = mView.findViewById(R.id.popu_add_baseinfo_foreign_idvaliddate);
		mPopu_add_baseinfo_contact = mView.findViewById(R.id.popu_add_baseinfo_contact);
		mPopu_add_base_foreign_purposeToCN = mView.findViewById(R.id.popu_add_baseinfo_foreign_purposetoCN);
		// 境外人口其他信息
		mPopu_add_other_foreign_reachDate = mView.findViewById(R.id.popu_add_other_foreigner_info_reachdate);
		mPopu_add_other_foreign_predictLeaveDate = mView.findViewById(R.id.popu_add_other_foreigner_info_predictleavedate);
		mPopu_add_other_foreign_isKeyFocusPerson = mView.findViewById(R.id.popu_add_other_foreigner_info_iskeyfocusperson);
		mCheckBox_foreign_isKeyFocusPerson = (CheckBox) mPopu_add_other_foreign_isKeyFocusPerson.findViewById(R.id.item_singlecheck);
		initEditText();
		initSpinner();
	}

	/**
	 * Pulls the item_content EditText out of each row. Fields filled by pickers get a 请选择 hint,
	 * lose focus and show an arrow background, so a tap reaches their click listener instead of
	 * opening a keyboard.
	 */
	private void initEditText() {
		mEditText_name = (EditText) mPopu_add_baseinfo_name.findViewById(R.id.item_content);
		mEditText_oldname = (EditText) mPopu_add_baseinfo_oldname.findViewById(R.id.item_content);
		mEditText_ID_number = (EditText) mPopu_add_baseinfo_ID_number.findViewById(R.id.item_content);
		mEditText_birth = (EditText) mPopu_add_baseinfo_birth.findViewById(R.id.item_content);
		mEditText_birth.setHint("请选择");
		mEditText_birth.setFocusable(false);
		mEditText_birth.setBackgroundResource(R.drawable.spinner_background_arrow);
		mEditText_mobile = (EditText) mPopu_add_baseinfo_mobile.findViewById(R.id.item_content);
		mEditText_house_id = (EditText) mPopu_add_baseinfo_house_id.findViewById(R.id.item_content);
		mEditText_house_id.setHint("请选择");
		mEditText_house_id.setFocusable(false);
		mEditText_house_id.setBackgroundResource(R.drawable.spinner_background_arrow);
		mEditText_house_id.setSingleLine(false);
		mEditText_recurrent_choicehukou=(EditText) mPopu_add_base_recurrent_hukou
				.findViewById(R.id.item_content);
		mEditText_recurrent_choicehukou.setHint("请选择");
		mEditText_recurrent_choicehukou.setFocusable(false);
		mEditText_recurrent_choicehukou.setBackgroundResource(R.drawable.spinner_background_arrow);
		mEditText_occupation = (EditText) mPopu_add_baseinfo_occupation.findViewById(R.id.item_content);
		mEditText_serverlocation = (EditText) mPopu_add_baseinfo_servicelocation.findViewById(R.id.item_content);
		mEditText_remarks = (EditText) mPopu_add_baseinfo_remark.findViewById(R.id.item_content);
		mEditText_recurrent_cardNumber = (EditText) mPopu_add_base_recurrent_cardnumber.findViewById(R.id.item_content);
		mEditText_HukouDetail=(EditText) mPopu_add_base_recurrent_hukou_detail.findViewById(R.id.item_content);
		mEditText_recurrent_registerdate = (EditText) mPopu_add_base_recurrent_registerdate.findViewById(R.id.item_content);
		mEditText_recurrent_registerdate.setHint("请选择");
		mEditText_recurrent_registerdate.setFocusable(false);
		mEditText_recurrent_registerdate.setBackgroundResource(R.drawable.spinner_background_arrow);
		mEditText_recurrent_cardoutdate = (EditText) mPopu_add_base_recurrent_cardoutdate.findViewById(R.id.item_content);
		mEditText_recurrent_cardoutdate.setHint("请选择");
		mEditText_recurrent_cardoutdate.setFocusable(false);
		mEditText_recurrent_cardoutdate.setBackgroundResource(R.drawable.spinner_background_arrow);
		mEditText_foreign_idvalidate = (EditText) mPopu_add_base_foreign_idvalidate.findViewById(R.id.item_content);
		mEditText_foreign_idvalidate.setHint("请选择");
		mEditText_foreign_idvalidate.setFocusable(false);
		mEditText_foreign_idvalidate.setBackgroundResource(R.drawable.spinner_background_arrow);
		mEditText_foreign_contact = (EditText) mPopu_add_baseinfo_contact.findViewById(R.id.item_content);
		mEditText_foreign_reachDate = (EditText) mPopu_add_other_foreign_reachDate.findViewById(R.id.item_content);
		mEditText_foreign_reachDate.setHint("请选择");
		mEditText_foreign_reachDate.setFocusable(false);
		mEditText_foreign_reachDate.setBackgroundResource(R.drawable.spinner_background_arrow);
		mEditText_foreign_predictLeaveDate = (EditText) mPopu_add_other_foreign_predictLeaveDate.findViewById(R.id.item_content);
		mEditText_foreign_predictLeaveDate.setHint("请选择");
		mEditText_foreign_predictLeaveDate.setFocusable(false);
		mEditText_foreign_predictLeaveDate.setBackgroundResource(R.drawable.spinner_background_arrow);
		mEditText_foreign_name = (EditText) mPopu_add_base_foreign_name.findViewById(R.id.item_content);
		mEditText_foreign_surname = (EditText) mPopu_add_base_foreign_surname.findViewById(R.id.item_content);
		mEditText_foreign_nationality = (EditText) mPopu_add_base_foreign_nationality.findViewById(R.id.item_content);
		// Only non-overseas types turn this field into a native-place picker; overseas types keep
		// it as typed text.
		if(!populationType.equals("overseas_personnel")){
		mEditText_foreign_nationality.setHint("请选择");
		mEditText_foreign_nationality.setFocusable(false);
		mEditText_foreign_nationality.setBackgroundResource(R.drawable.spinner_background_arrow);
		}
	}

	/**
	 * Each spinner is the item_spinner inside its row; adapters are attached later by
	 * initSpinnerContent.
	 */
	private void initSpinner() {
		mSpinner_ID_card_type = (Spinner) mPopu_add_baseinfo_ID_card_type
				.findViewById(R.id.item_spinner);
		mSpinner_sex = (Spinner) mPopu_add_baseinfo_sex
				.findViewById(R.id.item_spinner);
		mSpinner_education = (Spinner) mPopu_add_baseinfo_education
				.findViewById(R.id.item_spinner);
		mSpinner_nation = (Spinner) mPopu_add_baseinfo_nation
				.findViewById(R.id.item_spinner);
		mSpinner_politicalstatus = (Spinner) mPopu_add_baseinfo_politicalstatus
				.findViewById(R.id.item_spinner);
		mSpinner_maritalstatus = (Spinner) mPopu_add_baseinfo_maritalstatus
				.findViewById(R.id.item_spinner);
		mSpinner_religion = (Spinner) mPopu_add_baseinfo_religion
				.findViewById(R.id.item_spinner);
		mSpinner_occupationtype = (Spinner) mPopu_add_baseinfo_occupationtype
				.findViewById(R.id.item_spinner);
		mSpinner_recurrent_inflowReason = (Spinner) mPopu_add_base_recurrent_inflowreason
				.findViewById(R.id.item_spinner);
		mSpinner_recurrent_handlecardtype = (Spinner) mPopu_add_base_recurrent_handlecardtype
				.findViewById(R.id.item_spinner);
		mSpinner_recurrent_residencetype = (Spinner) mPopu_add_base_recurrent_residencetype
				.findViewById(R.id.item_spinner);
		mSpinner_foreign_purposeToCN = (Spinner) mPopu_add_base_foreign_purposeToCN
				.findViewById(R.id.item_spinner);
	}

	/**
	 * Loads each option list from SysParamDao by parameter code and binds it to its spinner. The
	 * same list objects are later used to turn stored codes into spinner positions. Overseas types
	 * replace the ID type list with the id_code list, the same code getEditTextData looks their
	 * type up under.
	 */
	private void initSpinnerContent() {
		mSex_ListItem=SysParamDao.getInstance().getParamListWithSeqByCode("sex");
		mID_card_type_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode(ID_CARD_TYPE);
		if (populationType.equals("overseas_personnel")) {
			mID_card_type_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("id_code");
		}
		mEducation_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("education");
		mNationality_ListItem=SysParamDao.getInstance().getParamListByCode("nationality");
		// The nationality and native-place lists get a leading 请选择 item with empty codes; neither
		// list is bound to a spinner here.
		mNationality_ListItem.add(0,new SelectionItem("","请选择",""));
		mNation_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("nation");
		mPoliticalstatus_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("political_status");
		mMaritalstatus_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("marital_status");
		mReligion_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("religion");
		mNative_place_ListItem = SysParamDao.getInstance().getParamListByCode("native_place");
		mNative_place_ListItem.add(0,new SelectionItem("","请选择",""));
		mOccupationType_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("occupation_type");
		mInflowReason_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("inflow_reason");
		mHandleCardType_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("handle_card_type");
		mResidenceType_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("residence_type");
		mPurposeToCN_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("purpose_to_china");
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_sex,mSex_ListItem,
				mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_ID_card_type,mID_card_type_ListItem,
				mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_education,
				mEducation_ListItem, mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_nation,
				mNation_ListItem, mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_politicalstatus,
				mPoliticalstatus_ListItem, mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_maritalstatus,
				mMaritalstatus_ListItem, mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_religion,
				mReligion_ListItem, mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_occupationtype,
				mOccupationType_ListItem, mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(
				mSpinner_recurrent_inflowReason, mInflowReason_ListItem,
				mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(
				mSpinner_recurrent_handlecardtype, mHandleCardType_ListItem,
				mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(
				mSpinner_recurrent_residencetype, mResidenceType_ListItem,
				mContext, true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_foreign_purposeToCN, mPurposeToCN_ListItem, mContext, true);
		
	}

	/**
	 * Sets the label of every row, including rows hidden for the current type. The former-name
	 * row's required sign is hidden, and the shared nationality row reads 籍贯 for non-overseas
	 * types and 国籍 for overseas ones.
	 */
	private void initNameData() {
		setViewNameConfig(mPopu_add_baseinfo_name, "姓名");
		setViewNameConfig(mPopu_add_baseinfo_ID_number, "证件号码");
		setViewNameConfig(mPopu_add_baseinfo_birth, "出生日期");
		setViewNameConfig(mPopu_add_baseinfo_mobile, "处所联系方式");
		setViewNameConfig(mPopu_add_baseinfo_oldname, "曾用名");
		UIHelper.setViewSignInvisible(mPopu_add_baseinfo_oldname);
		setViewNameConfig(mPopu_add_baseinfo_house_id, "居住房屋");
		setViewNameConfig(mPopu_add_baseinfo_servicelocation, "服务处所");
		setViewNameConfig(mPopu_add_baseinfo_remark, "备注");
		setViewNameConfig(mPopu_add_baseinfo_occupation, "职业");
		setViewNameConfig(mPopu_add_base_recurrent_hukou, "户籍地");
		setSpinnerConfig(mPopu_add_baseinfo_sex, "性别");
		setSpinnerConfig(mPopu_add_baseinfo_ID_card_type, "证件类型");
		setSpinnerConfig(mPopu_add_baseinfo_education, "学历");
		setSpinnerConfig(mPopu_add_baseinfo_occupationtype, "职业类型");
		if(!populationType.equals("overseas_personnel")){
			setViewNameConfig(mPopu_add_base_foreign_nationality, "籍贯");
		}else{
			setViewNameConfig(mPopu_add_base_foreign_nationality, "国籍");
		}
		setSpinnerConfig(mPopu_add_baseinfo_nation, "民族");
		setSpinnerConfig(mPopu_add_baseinfo_politicalstatus, "政治面貌");
		setSpinnerConfig(mPopu_add_baseinfo_maritalstatus, "婚姻状况");
		setSpinnerConfig(mPopu_add_baseinfo_religion, "宗教信仰");
		setSpinnerConfig(mPopu_add_base_recurrent_inflowreason, "流入原因");
		setSpinnerConfig(mPopu_add_base_recurrent_handlecardtype, "办证类型");
		setSpinnerConfig(mPopu_add_base_recurrent_residencetype, "住所类型");
		setViewNameConfig(mPopu_add_base_recurrent_cardnumber, "证件号码");
		setViewNameConfig(mPopu_add_base_recurrent_registerdate, "证件登记日期");
		setViewNameConfig(mPopu_add_base_recurrent_cardoutdate, "证件到期日期");
		setViewNameConfig(mPopu_add_base_recurrent_iskeyfocusperson, "是否重点关注人员");
		setViewNameConfig(mPopu_add_base_recurrent_hukou_detail, "户籍地详址");
		setViewNameConfig(mPopu_add_base_foreign_idvalidate, "证件有效期");
		setViewNameConfig(mPopu_add_baseinfo_contact, "联系方式");
		setViewNameConfig(mPopu_add_base_foreign_surname, "外文姓");
		setViewNameConfig(mPopu_add_base_foreign_name, "外文名");
		setViewNameConfig(mPopu_add_base_foreign_purposeToCN, "来华目的");
		setViewNameConfig(mPopu_add_other_foreign_reachDate, "抵达日期");
		setViewNameConfig(mPopu_add_other_foreign_predictLeaveDate, "预计离开日期");
		setViewNameConfig(mPopu_add_other_foreign_isKeyFocusPerson, "是否重点关注人员");
	}

	private void setViewNameConfig(View mPopu_add_base_info, String name) {
		TextView textView = (TextView) mPopu_add_base_info
				.findViewById(R.id.item_name);
		if (name != null) {
			textView.setText(name);
		}
	}

	/**
	 * Spinner rows keep their label in an item_name TextView as well, so this does the same as
	 * setViewNameConfig; a null name leaves the layout's label.
	 */
	private void setSpinnerConfig(View mPopu_add_base_info, String name) {
		TextView textView = (TextView) mPopu_add_base_info
				.findViewById(R.id.item_name);
		if (name != null) {
			textView.setText(name);
		}
	}

	/**
	 * Phone keyboards for both contact fields; the ID number uses the visible-password text
	 * variation, which accepts letters as well as digits.
	 */
	private void setInputType() {
		mEditText_mobile.setInputType(InputType.TYPE_CLASS_PHONE);
		mEditText_foreign_contact.setInputType(InputType.TYPE_CLASS_PHONE);
		mEditText_ID_number.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	}

	/**
	 * Checks the form top to bottom and stops at the first problem, marking and focusing the field
	 * or showing a toast for picker-only values. Each check except the last returns false at once;
	 * a missing service location only shows a toast and falls through to return false. Returns
	 * true only when every check passes, which getEditTextData relies on for the hukou and
	 * native-place lists.
	 */
	public boolean judgeData() {
		boolean allowRequest = true;
		if (!populationType.equals("overseas_personnel")) {
			if (StringUtils.isEmpty(mEditText_name.getText().toString())) {
				mEditText_name.setError(getString(R.string.error_null_popu_name));
				mEditText_name.requestFocus();
				allowRequest = false;
				return allowRequest;
			}
		} else {
			if (StringUtils.isEmpty(mEditText_foreign_name.getText().toString())) {
				mEditText_foreign_name
						.setError(getString(R.string.error_null_popu_name));
				mEditText_foreign_name.requestFocus();
				allowRequest = false;
				return allowRequest;
			}
		}

		// The contact field is optional, but non-empty text must pass isPhoneNO.
		if (!StringUtils.isEmpty(mEditText_foreign_contact.getText()
				.toString())
				&& !UIHelper.isPhoneNO(mEditText_foreign_contact.getText()
						.toString())) {
			mEditText_foreign_contact.setError("请输入正确格式的手机号码，\n例如，13800000000");
			mEditText_foreign_contact.requestFocus();
			allowRequest = false;
			return allowRequest;
		}
		// Overseas nationality is free text, so only emptiness is checked; the other types check
		// the picked native-place list just below.
		if (StringUtils.isEmpty(mEditText_foreign_nationality.getText().toString()) && populationType.equals("overseas_personnel")) {
			mEditText_foreign_nationality.requestFocus();
			mEditText_foreign_nationality.setError(getString(R.string.error_null_popu_nationality));
			allowRequest=false;
			return allowRequest;
		}
		if (!populationType.equals("overseas_personnel")) {
			if (mForeignNationality_ListItem==null||mForeignNationality_ListItem.size() == 0) {
				ToastUtils.showToast(mContext, getString(R.string.error_null_popu_native_place));
				allowRequest = false;
				return allowRequest;
			}
		}
		if (StringUtils.isEmpty(mEditText_ID_number.getText().toString())) {
			mEditText_ID_number
					.setError(getString(R.string.error_null_popu_ID_number));
			mEditText_ID_number.requestFocus();
			allowRequest = false;
			return allowRequest;
		}
		if (StringUtils.isEmpty(mEditText_birth.getText().toString())) {
			mEditText_birth.setError(getString(R.string.error_null_popu_birth));
			mEditText_birth.requestFocus();
			allowRequest = false;
			return allowRequest;
		}
		if (StringUtils.isEmpty(mEditText_mobile.getText().toString())) {
			mEditText_mobile.setError(getString(R.string.error_null_popu_mobile));
			mEditText_mobile.requestFocus();
			allowRequest = false;
			return allowRequest;
		}
		if (!UIHelper.isPhoneNO(mEditText_mobile.getText().toString())) {
			mEditText_mobile.setError("请输入正确格式的手机号码，\n例如，13800000000");
			mEditText_mobile.requestFocus();
			allowRequest = false;
			return allowRequest;
		}
		
		// The shown address and the picked houseId must both be set.
		if (StringUtils.isEmpty(mEditText_house_id.getText().toString())||StringUtils.isEmpty(houseId)) {
			mEditText_house_id
					.setError(getString(R.string.error_null_popu_house_id));
			mEditText_house_id.requestFocus();
			allowRequest = false;
			return allowRequest;
		}
		if (!populationType.equals("overseas_personnel")) {
			if (mHukou_ListItem==null||mHukou_ListItem.size()==0) {
				ToastUtils.showToast(mContext, getString(R.string.error_null_popu_hukou));
				allowRequest = false;
				return allowRequest;
			}
		}
		if (!populationType.equals("overseas_personnel")) {
			if (StringUtils.isEmpty(mEditText_HukouDetail.getText().toString())) {
				mEditText_HukouDetail.setError(getString(R.string.error_null_popu_hukou_detail));
				mEditText_HukouDetail.requestFocus();
				allowRequest = false;
				return allowRequest;
			}
		}
		if (StringUtils.isEmpty(mEditText_occupation.getText().toString())) {
			mEditText_occupation.setError(getString(R.string.error_null_popu_occupation));
			mEditText_occupation.requestFocus();
			allowRequest = false;
			return allowRequest;
		}
		if (StringUtils.isEmpty(mEditText_serverlocation.getText().toString())) {
			ToastUtils.showToast(mContext, getString(R.string.error_null_popu_service_location));
			allowRequest = false;
		} 
		return allowRequest;
	}

	/**
	 * Copies the form into population and a map of type-specific extras, turning spinner texts
	 * back into codes through SysParamDao.getCodeByValue, and wraps both in one JSON object with
	 * population, reqMap, tags and userId. It must follow a passing judgeData, because the hukou
	 * and native lists are indexed directly, and addTagView must already exist.
	 */
	public String getEditTextData() {
		Map<String, Object> map = new HashMap<String, Object>();
		if (!populationType.equals("overseas_personnel")) {
			population.setName(mEditText_name.getText().toString());
			population.setOldName(mEditText_oldname.getText().toString());
		} else {
			// Overseas names are the given name, a space, then the surname: given name A and
			// surname B give "A B".
			population.setName(mEditText_foreign_name.getText().toString() + " "
					+ mEditText_foreign_surname.getText().toString());
		}

		if (!populationType.equals("overseas_personnel")) {
			population.setIdNumber(mEditText_ID_number.getText().toString());
		}
		Date date = DateUtils.convertStringtoDateEx(mEditText_birth.getText().toString());
		population.setBirth(date);
		population.setGridCode(gridCode);
		population.setContact(mEditText_mobile.getText().toString());
		population.setHouseId(houseId);
		population.setPopType(populationType);
		// Maps the titles shown in addTagView back to ids through mTags. Each title equal to a
		// catalog name adds that id and a comma, and the final comma is cut, so titles for ids 4
		// and 9 give "4,9"; no titles leave tags empty.
		List<String> tagList=addTagView.getTagTitlesList();
		String tagids="";
        if(tagList!=null&&tagList.size()>0){
		 Iterator<String> it=tagList.iterator();
		 while(it.hasNext()){
			 String tag_name=it.next();
			 for(int i=0;i<mTags.size();i++){
				 if(tag_name.equals(mTags.get(i).getTag_name())){
					 tagids+=mTags.get(i).getId()+",";
				 }
			 }
		 }
		 tagids=tagids.substring(0, tagids.length()-1);
		}
		population.setOccupation(mEditText_occupation.getText().toString());
		// Code lookups by selected text followed directly by getCode expect the shown text to
		// exist under that parameter code.
		population.setOccupationType(SysParamDao.getInstance().getCodeByValue("occupation_type",mSpinner_occupationtype.getSelectedItem().toString()).getCode());
		population.setRemarks(mEditText_remarks.getText().toString());
		if (!populationType.equals("overseas_personnel")) {
			// Reads province, city and county by index; a level missing from the picked hukou or
			// native list is set to null.
			population.setHukouProvince(mHukou_ListItem.get(0).getCode());
			population.setHukouCity(mHukou_ListItem.size() > 1 ? mHukou_ListItem.get(1).getCode() : null);
			population.setHukouCounty(mHukou_ListItem.size() > 2 ? mHukou_ListItem.get(2).getCode() : null);
			population.setNativeProvince(mForeignNationality_ListItem.get(0).getCode());
			population.setNativeCity(mForeignNationality_ListItem.size() > 1 ? mForeignNationality_ListItem.get(1).getCode() : null);
			population.setNativeCounty(mForeignNationality_ListItem.size() > 2 ? mForeignNationality_ListItem.get(2).getCode() : null);
		}
		population.setHukouAddress(mEditText_HukouDetail.getText().toString());
		// Migrant extras go only into the map: a spinner value with no code is left out, and an
		// empty date is sent as an empty string rather than a Date.
		if (populationType.equals("migrant_population")) {
			SelectionItem inflowreason = SysParamDao.getInstance().getCodeByValue("inflow_reason",mSpinner_recurrent_inflowReason.getSelectedItem().toString());
			if(inflowreason!=null)
			map.put("inflowReason", inflowreason.getCode());
			SelectionItem handlecardType = SysParamDao.getInstance().getCodeByValue("handle_card_type",mSpinner_recurrent_handlecardtype.getSelectedItem().toString());
			if(handlecardType!=null)
			map.put("handleCardType", handlecardType.getCode());
			SelectionItem residenceType = SysParamDao.getInstance().getCodeByValue("residence_type",mSpinner_recurrent_residencetype.getSelectedItem()
					.toString());
			if(residenceType!=null)
			map.put("residenceType", residenceType.getCode());
			map.put("cardNumber", mEditText_recurrent_cardNumber.getText().toString());
			if (!StringUtils.isEmpty(mEditText_recurrent_registerdate.getText().toString())) {
				Date registerdate = DateUtils.convertStringtoDateEx(mEditText_recurrent_registerdate.getText().toString());
				map.put("registerDate", registerdate);
			} else {
				map.put("registerDate", "");
			}
			if (!StringUtils.isEmpty(mEditText_recurrent_cardoutdate.getText().toString())) {
				Date cardoutdate = DateUtils.convertStringtoDateEx(mEditText_recurrent_cardoutdate.getText().toString());
				map.put("cardOutDate", cardoutdate);
			} else {
				map.put("cardOutDate", "");
			}
			map.put("is_keyFocusPerson", mCheckBox_recurrent_isKeyFocusPerson
					.isChecked() ? "1" : "0");
			// creator here and userId in the outer object both come from the logged-in user in
			// AppContext.
			map.put("creator", ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId());
		}
		// For overseas types the ID type and number are set on population only when the id_code
		// lookup finds the selected type; the typed nationality goes both to population and to the
		// map.
		if (populationType.equals("overseas_personnel")) {
			map.put("foreignSurname", mEditText_foreign_surname.getText().toString());
			map.put("foreignName", mEditText_foreign_name.getText().toString());
			map.put("idNumber", mEditText_ID_number.getText().toString());
			SelectionItem nationality = SysParamDao.getInstance().getCodeByValue("id_code",mSpinner_ID_card_type.getSelectedItem().toString());
			if(nationality!=null){
			 map.put("idCode", nationality.getCode());
			 population.setIdCardType(nationality.getCode());
			 population.setIdNumber(mEditText_ID_number.getText().toString());
			}
			population.setNationality(mEditText_foreign_nationality.getText().toString());
			map.put("nationality",mEditText_foreign_nationality.getText().toString());
			SelectionItem purposeToCN = SysParamDao.getInstance().getCodeByValue("purpose_to_china",mSpinner_foreign_purposeToCN.getSelectedItem()
					.toString());
			if(purposeToCN!=null){
			map.put("purposeToChina", purposeToCN.getCode());
			}
			if (!StringUtils.isEmpty(mEditText_foreign_idvalidate.getText()
					.toString())) {
				// Overseas dates go through DateUtils.convertStringtoDate, while birth and the
				// migrant dates use convertStringtoDateEx.
				Date idvalidate = DateUtils.convertStringtoDate(mEditText_foreign_idvalidate.getText().toString());
				map.put("idValidDate", idvalidate);
			} else {
				map.put("idValidDate", "");
			}
			if(!StringUtils.isEmpty(mEditText_foreign_contact.getText().toString())){
				map.put("foreignContact", mEditText_foreign_contact.getText().toString());
			}
			if (!StringUtils.isEmpty(mEditText_foreign_reachDate.getText()
					.toString())) {
				Date reachDate = DateUtils.convertStringtoDate(mEditText_foreign_reachDate.getText().toString());
				map.put("reachDate", reachDate);
			} else {
				map.put("reachDate", "");
			}
			if (!StringUtils.isEmpty(mEditText_foreign_predictLeaveDate
					.getText().toString())) {
				Date predictLeaveDate = DateUtils.convertStringtoDate(mEditText_foreign_predictLeaveDate.getText().toString());
				map.put("predictLeaveDate", predictLeaveDate);
			} else {
				map.put("predictLeaveDate", "");
			}
			map.put("isKeyAttention", mCheckBox_foreign_isKeyFocusPerson
					.isChecked() ? "1" : "0");
		}
		population.setServiceLocation(mEditText_serverlocation.getText().toString());
		// Sex and religion are read for every type; the other spinner codes only for non-overseas
		// types, whose rows are shown.
		population.setSex(SysParamDao.getInstance().getCodeByValue("sex",mSpinner_sex.getSelectedItem().toString()).getCode());
		if (!populationType.equals("overseas_personnel")) {
			population.setIdCardType(SysParamDao.getInstance().getCodeByValue("id_card_type",mSpinner_ID_card_type.getSelectedItem().toString()).getCode());
		}
		if (!populationType.equals("overseas_personnel")) {
			population.setEducation(SysParamDao.getInstance().getCodeByValue("education",mSpinner_education.getSelectedItem().toString()).getCode());
		}
		if (!populationType.equals("overseas_personnel")) {
			population.setNation(SysParamDao.getInstance().getCodeByValue("nation",mSpinner_nation.getSelectedItem().toString()).getCode());
		}
		if (!populationType.equals("overseas_personnel")) {
			population.setPoliticalStatus(SysParamDao.getInstance().getCodeByValue("political_status",mSpinner_politicalstatus.getSelectedItem()
					.toString()).getCode());
		}
		if (!populationType.equals("overseas_personnel")) {
			population.setMaritalStatus(SysParamDao.getInstance().getCodeByValue("marital_status",mSpinner_maritalstatus.getSelectedItem().toString()).getCode());
		}
		population.setReligion(SysParamDao.getInstance()
				.getCodeByValue("religion",mSpinner_religion.getSelectedItem().toString()).getCode());
		
		// Both parts are turned into JSON text first and stored as string values, so the body
		// nests JSON strings that the receiver has to parse again.
		String popu_json=GSONUtils.objToJson(population);
		String reqMap_json=GSONUtils.objToJson(map);
		
		JSONObject jo=new JSONObject();
		try {
			jo.put("population", popu_json);
			jo.put("reqMap", reqMap_json);
			jo.put("tags", tagids);
			jo.put("userId", ((AppContext)mContext.getApplicationContext()).getLoginInfo().getId());
		} catch (JSONException e) {
			ToastUtils.showToast(mContext, "添加失败");
			e.printStackTrace();
		}
		
		 return jo.toString();
	}

	/**
	 * Submits the body and the type; a failure in the call becomes response code 1 with the
	 * exception message, and only code 0 closes the activity as a success.
	 */
	public class AddPopuAsyncTask extends
			AsyncTask<String, Void, HttpBasicVo> {

		/**
		 * A non-cancelable dialog covers the form for the whole request and is dismissed in
		 * onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			mAddProgressDialog = new ProgressDialog(mContext);
			mAddProgressDialog.setMessage("正在提交...");
			mAddProgressDialog.setCancelable(false);
			mAddProgressDialog.show();
			
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo vo = null;
			try {
				vo = PopulationBLL.savePopulation(params[0], params[1]);
			} catch (AppException e) {
				e.printStackTrace();
				vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			mAddProgressDialog.dismiss();
			// Any code other than SUCCESS keeps the form open and appends the response description
			// to the toast.
			if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext, "提交失败" + vo.getResponseDesc());
			}else{
				ToastUtils.showToast(mContext, "提交表单成功");
				getActivity().finish();
			}
		}
	}

	/**
	 * Fetches the record on a plain thread and hands it to handler; a failed load sends a message
	 * without a population, so the handler still dismisses the progress dialog.
	 */
	private void loadPopuEntity() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		// The request and JSON parsing run off the main thread; population, otherInfo and
		// mHeadImagePathString are written before the message is sent, and the handler reads them
		// on the main thread.
		new Thread() {
			public void run() {
				try {
					Message msg = Message.obtain();
					HttpBasicVo vo;
					vo = PopulationBLL.getByPopID(populationId);
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						JSONObject jsonObject = new JSONObject(vo.getData());
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						// Record dates are parsed as yyyy-MM-dd HH:mm:ss. houseName is read with
						// getString, so a response without it throws JSONException and ends in the
						// empty failure message.
						population = gson.fromJson(jsonObject.getString("population"),new TypeToken<BasePopulationVo>() {}.getType());
						population.setHouseName(jsonObject.getString("houseName"));
						String param = "";
						if(!jsonObject.isNull("other")){
						 param=jsonObject.getString("other");
						}
						
						// headImgPath is optional; when present it replaces mHeadImagePathString
						// for initContentData.
						if(jsonObject.has("headImgPath")){
							mHeadImagePathString=jsonObject.getString("headImgPath");
						}
						// "other" is skipped when absent, JSON null, empty or the literal text
						// null; otherwise it must be a non-empty array, and only its first object
						// is kept.
						if (!StringUtils.isEmpty(param) && !param.equals("null")) {
							otherInfo = new JSONArray(param).getJSONObject(0);
						}
						msg.obj = population;
					}
					handler.sendMessage(msg);
				} catch (AppException | JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	/**
	 * Applies the loaded record: adopts its type, reapplies section visibility, labels and option
	 * lists for that type, installs the edit-mode picker listeners, then fills fields, spinners,
	 * district selections, extras and the head image. Fields are written through the same
	 * listeners a user would trigger, so the order of the ID type, number and birth steps matters.
	 */
	private void initContentData() {
		// From here on the record's own type replaces the one from the arguments for every check
		// in this fragment, including judgeData and getEditTextData.
		populationType = edit_population.getPopType();
		gridCode = edit_population.getGridCode();
		houseId = edit_population.getHouseId();
		if(!StringUtils.isEmpty(houseId)){
		mEditText_house_id.setText(edit_population.getHouseName());
		}
		if (!populationType.equals("migrant_population")) {
			mPopu_add_other_recurrent.setVisibility(View.GONE);
			mPopu_add_other_info_recurrent.setVisibility(View.GONE);
		}else{
			//流动人口信息，户籍地显示隐藏两个字段
			mPopu_add_base_recurrent.setVisibility(View.VISIBLE);
			mPopu_add_other_recurrent.setVisibility(View.VISIBLE);
			mPopu_add_other_info_recurrent.setVisibility(View.VISIBLE);
		}
		if (!populationType.equals("overseas_personnel")) {
			mPopu_add_other_foreigner.setVisibility(View.GONE);
			mPopu_add_other_info_foreigner.setVisibility(View.GONE);
		} else {
			mPopu_add_base_recurrent.setVisibility(View.GONE);
			mPopu_add_other_foreigner.setVisibility(View.VISIBLE);
			mPopu_add_other_info_foreigner.setVisibility(View.VISIBLE);
			mPopu_add_base_foreign.setVisibility(View.VISIBLE);
			mPopu_add_baseinfo_name.setVisibility(View.GONE);
			mPopu_add_baseinfo_oldname.setVisibility(View.GONE);
			mPopu_add_baseinfo_politicalstatus.setVisibility(View.GONE);
			mPopu_add_baseinfo_education.setVisibility(View.GONE);
			mPopu_add_baseinfo_nation.setVisibility(View.GONE);
			mPopu_add_baseinfo_maritalstatus.setVisibility(View.GONE);
		}
		initNameData();
		setInputType();
		initSpinnerContent();
		// The edit-mode hukou picker starts at the record's hukou county code, or "000000" when
		// that is empty; a new choice replaces the list rebuilt further down.
		mEditText_recurrent_choicehukou.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						PopulationItemSelectDialog dialog = new PopulationItemSelectDialog(mContext, getFragmentManager(),
									"选择户籍地", mHukou_ListItem, StringUtils.isEmpty(edit_population.getHukouCounty())
									        ? "000000" : edit_population.getHukouCounty());
							dialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {

										@Override
										public void onClick(Object returnContext, int which) {
											if (which == 0) {
												mHukou_ListItem=(List<SelectionItem>) returnContext;
												Iterator<SelectionItem> it=mHukou_ListItem.iterator();
												String name="";
												while(it.hasNext()){
													name+=it.next().getName();
												}
												mEditText_recurrent_choicehukou.setText(name);
											}
										}
									}).show();
						}
					});
		
		if (!populationType.equals("overseas_personnel")) {
		mEditText_foreign_nationality.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						PopulationItemSelectDialog dialog = new PopulationItemSelectDialog(mContext, getFragmentManager(),
									"选择籍贯", mForeignNationality_ListItem,
									StringUtils.isEmpty(edit_population.getNativeCounty()) ? "000000" : edit_population
											.getNativeCounty());
							dialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {

										@Override
										public void onClick(Object returnContext, int which) {
											if (which == 0) {
												mForeignNationality_ListItem=(List<SelectionItem>) returnContext;
												Iterator<SelectionItem> it=mForeignNationality_ListItem.iterator();
												String name="";
												while(it.hasNext()){
													name+=it.next().getName();
												}
												mEditText_foreign_nationality.setText(name);
											}
										}
									}).show();
						}
					});
		}
		mEditText_serverlocation.setText(edit_population.getServiceLocation());
		// Spinners are positioned by stored code through UIHelper.setSpinnerSelection; a null code
		// leaves the spinner's current item.
		if (edit_population.getSex() != null) {
			UIHelper.setSpinnerSelection(mSpinner_sex, mSex_ListItem, edit_population.getSex());
		}
		if (!populationType.equals("overseas_personnel")&&edit_population.getIdCardType() != null) {
			UIHelper.setSpinnerSelection(mSpinner_ID_card_type, mID_card_type_ListItem, edit_population.getIdCardType());
		}
		if (!populationType.equals("overseas_personnel")&&edit_population.getEducation() != null) {
			UIHelper.setSpinnerSelection(mSpinner_education, mEducation_ListItem, edit_population.getEducation());
		}
		if (!populationType.equals("overseas_personnel")&&edit_population.getNation() != null) {
			UIHelper.setSpinnerSelection(mSpinner_nation, mNation_ListItem, edit_population.getNation());
		}
		if (!populationType.equals("overseas_personnel")&&edit_population.getPoliticalStatus() != null) {
			UIHelper.setSpinnerSelection(mSpinner_politicalstatus, mPoliticalstatus_ListItem, edit_population.getPoliticalStatus());
		}
		if (!populationType.equals("overseas_personnel")&&edit_population.getMaritalStatus() != null) {
			UIHelper.setSpinnerSelection(mSpinner_maritalstatus, mMaritalstatus_ListItem, edit_population.getMaritalStatus());
		}
		if (edit_population.getReligion() != null) {
			UIHelper.setSpinnerSelection(mSpinner_religion, mReligion_ListItem, edit_population.getReligion());
		}
		if (!populationType.equals("overseas_personnel")) {
			mEditText_name.setText(edit_population.getName());
			mEditText_oldname.setText(edit_population.getOldName());
			mEditText_HukouDetail.setText(edit_population.getHukouAddress());
		} else {
			mEditText_foreign_name.setText(edit_population.getName());
		}
		// The type code is set before the number because the number's watcher empties the field
		// while the code is empty. With AppConfig.ID_CARD_NUMBER the watcher also reselects sex
		// from the number's sex digit and writes a derived birth, which the record's birth set
		// just below then replaces.
		if (!populationType.equals("overseas_personnel")) {
			mID_card_type_code=edit_population.getIdCardType();
			if (!StringUtils.isEmpty(edit_population.getIdNumber())) {
				mEditText_ID_number.setText(edit_population.getIdNumber());
			}
		}
		// The stored birth Date is shown as yyyy-MM-dd, the zero-padded form the ID watcher also
		// writes.
		mEditText_birth.setText(DateUtils.format(edit_population.getBirth(),
				"yyyy-MM-dd"));
		mEditText_mobile.setText(edit_population.getContact());
		mEditText_occupation.setText(edit_population.getOccupation());
		if (edit_population.getOccupationType() != null) {
			UIHelper.setSpinnerSelection(mSpinner_occupationtype,
					mOccupationType_ListItem,
					edit_population.getOccupationType());
		}
		mEditText_remarks.setText(edit_population.getRemarks());
		// Each district level is looked up by code in SysDistrictDao. The text joins whichever
		// names were found, while the list stops at the first missing level: with province and
		// county found but city missing, both names show but the list holds only the province, so
		// getEditTextData would send no city or county.
		SelectionItem hukouprovince=SysDistrictDao.getInstance().getParamByCode(edit_population.getHukouProvince());
		SelectionItem hukoucity=SysDistrictDao.getInstance().getParamByCode(edit_population.getHukouCity());
		SelectionItem hukoucounty=SysDistrictDao.getInstance().getParamByCode(edit_population.getHukouCounty());
		mEditText_recurrent_choicehukou.setText((hukouprovince==null?"":hukouprovince.getName())+
				(hukoucity==null?"":hukoucity.getName())+(hukoucounty==null?"":hukoucounty.getName()));
		mHukou_ListItem=new ArrayList<SelectionItem>();
		if(hukouprovince!=null){
		mHukou_ListItem.add(hukouprovince);
		if(hukoucity!=null){
		mHukou_ListItem.add(hukoucity);
		if(hukoucounty!=null){
		mHukou_ListItem.add(hukoucounty);
		    }
		  }
		}
		SelectionItem nativeprovince=SysDistrictDao.getInstance().getParamByCode(edit_population.getNativeProvince());
		SelectionItem nativcity=SysDistrictDao.getInstance().getParamByCode(edit_population.getNativeCity());
		SelectionItem nativecounty=SysDistrictDao.getInstance().getParamByCode(edit_population.getNativeCounty());
		mEditText_foreign_nationality.setText((nativeprovince==null?"":nativeprovince.getName())+
				(nativcity==null?"":nativcity.getName())+(nativecounty==null?"":nativecounty.getName()));
		mForeignNationality_ListItem=new ArrayList<SelectionItem>();
		if(nativeprovince!=null){
			mForeignNationality_ListItem.add(nativeprovince);
			if(nativcity!=null){
			mForeignNationality_ListItem.add(nativcity);
			if(nativecounty!=null){
			mForeignNationality_ListItem.add(nativecounty);
			    }
			}
		}
		if (populationType.equals("migrant_population") && otherInfo != null) {
			try {
				// Other info is read only when present; the head image below loads either way.
				Log.d("other", otherInfo.toString());
				if (otherInfo.has("inflow_reason")) {
					UIHelper.setSpinnerSelection(
							mSpinner_recurrent_inflowReason,
							mInflowReason_ListItem,
							otherInfo.getString("inflow_reason"));
				}
				if (otherInfo.has("handle_card_type")) {
					UIHelper.setSpinnerSelection(
							mSpinner_recurrent_handlecardtype,
							mHandleCardType_ListItem,
							otherInfo.getString("handle_card_type"));
				}
				if (otherInfo.has("residence_type")) {
					UIHelper.setSpinnerSelection(
							mSpinner_recurrent_residencetype,
							mResidenceType_ListItem,
							otherInfo.getString("residence_type"));
				}
				// Card number and the two dates are skipped when stored as the text null; the
				// dates are shown as stored, not reformatted.
				if (otherInfo.has("card_number")&&!otherInfo.getString("card_number").equals("null")) {
					mEditText_recurrent_cardNumber.setText(otherInfo
                            .getString("card_number"));
				}
				if (otherInfo.has("register_date") && !otherInfo.getString("register_date").equals("null")) {
					mEditText_recurrent_registerdate.setText(otherInfo
							.getString("register_date"));
				}
				if (otherInfo.has("card_out_date")&&!otherInfo.getString("card_out_date").equals("null")) {
					mEditText_recurrent_cardoutdate.setText(otherInfo
							.getString("card_out_date"));
				}
				// The checkbox is checked only for 1; any other non-empty value unchecks it.
				if (otherInfo.has("is_key_focus_person")&&!StringUtils.isEmpty(otherInfo.getString("is_key_focus_person"))) {
					mCheckBox_recurrent_isKeyFocusPerson.setChecked(otherInfo.getString("is_key_focus_person").equals("1"));
											
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (populationType.equals("overseas_personnel") && otherInfo != null) {
			try {
				if (otherInfo.has("purpose_to_china")) {
					UIHelper.setSpinnerSelection(mSpinner_foreign_purposeToCN,
							mPurposeToCN_ListItem,
							otherInfo.getString("purpose_to_china"));
				}
				// The overseas ID type comes from the extras, and its code is kept before
				// id_number is written below so the ID watcher accepts the number.
				if (otherInfo.has("id_code")) {
					UIHelper.setSpinnerSelection(mSpinner_ID_card_type,
							mID_card_type_ListItem,
							otherInfo.getString("id_code"));
					mID_card_type_code=otherInfo.getString("id_code");
				}
				if (otherInfo.has("foreign_surname")) {
					mEditText_foreign_surname.setText(otherInfo
							.getString("foreign_surname"));
				}
				if (otherInfo.has("foreign_name")) {
					mEditText_foreign_name.setText(otherInfo
							.getString("foreign_name"));
				}
				if (otherInfo.has("id_number")) {
					mEditText_ID_number.setText(otherInfo
							.getString("id_number"));
				}
				if (otherInfo.has("id_valid_date")) {
					mEditText_foreign_idvalidate.setText(otherInfo
							.getString("id_valid_date"));
				}
				if (otherInfo.has("nationality")) {
					mEditText_foreign_nationality.setText(otherInfo
							.getString("nationality"));
				}
				if (otherInfo.has("foreignContact")) {
					mEditText_foreign_contact.setText(otherInfo
							.getString("foreignContact"));
				}
				if (otherInfo.has("reach_date")) {
					mEditText_foreign_reachDate.setText(otherInfo
							.getString("reach_date"));
				}
				if (otherInfo.has("predict_leave_date")) {
					mEditText_foreign_predictLeaveDate.setText(otherInfo
							.getString("predict_leave_date"));
				}
				if (otherInfo.has("is_key_attention")&&!StringUtils.isEmpty(otherInfo.getString("is_key_attention"))) {
					mCheckBox_foreign_isKeyFocusPerson
							.setChecked(otherInfo.getString("is_key_attention")
									.equals("1"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// A server-relative head path is joined with NetInfo.servicedownPath and loaded into the
		// head view through BitmapManager.
		if(!StringUtils.isEmpty(mHeadImagePathString)){
		mBitmapManager.loadBitmap(NetInfo.servicedownPath+mHeadImagePathString, mImage_Head, false);
		}
	}

	/**
	 * Opens a date dialog starting at today and writes the chosen date into the given field as
	 * year-month-day with a one-based month and no zero padding, so monthOfYear 2 and day 7 end in
	 * -3-7. Every date field uses it under the same 选择生日 title, and the dialog is kept in mDialog.
	 */
	private void showDialog_birth(final EditText mEditDate) {
		mDialog = null;
		mCalendar = Calendar.getInstance();
		mDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mEditDate
								.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
					}
				}, mCalendar.get(Calendar.YEAR),
				mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH));
		mDialog.setTitle("选择生日");
		mDialog.show();
	}


	/**
	 * Searches a view tree depth first: each child is returned if it is a DatePicker, otherwise
	 * searched when it is a ViewGroup, before the next sibling. A null group or a tree without one
	 * gives null.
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
	 * Parses the string Build.VERSION.SDK into an int, giving 0 when it is not a number; the date
	 * click handlers only log it.
	 */
	public static int getSDKVersionNumber() {
		int sdkVersion;
		try {
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}
    
	/**
	 * Loads the tag catalog with getInfoBeforAdd("-1") off the main thread, turning an
	 * AppException into a FAIL result, then builds addTagView from the tag names and adds it under
	 * the tag parent.
	 */
	public class getInfoBeforeAddAsyncTask extends AsyncTask<PopulationTagVo, Void, HttpBasicVo>{

		@Override
		protected HttpBasicVo doInBackground(PopulationTagVo... params) {
			HttpBasicVo vo=null;
		  try {
			  vo= PopulationBLL.getInfoBeforAdd("-1");
			} catch (AppException e) {
				e.printStackTrace();
				vo=new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}
		
       @Override
    	protected void onPostExecute(HttpBasicVo result) {
		if(result!=null){	
    	// Only FAIL counts as an error; any other code is parsed as data, and a JSON error is only
    	// printed, leaving addTagView unset.
    	if(result.getResponseCode()==HttpBasicVo.FAIL){	
    		ToastUtils.showToast(mContext, "获取标签失败"+result.getResponseDesc());
    	}else{
    	  Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();	
    	  JSONObject jo;
    	  List<PopulationTagVo> poptags=new ArrayList<PopulationTagVo>();
		try {
			jo = new JSONObject(result.getData());
			 String tags=jo.getString("tags");
			 poptags=gson.fromJson(tags,new TypeToken<List<PopulationTagVo>>() {}.getType());
			 // Each name is followed by a comma, so tags a and b give "a,b,", the text handed to
			 // AddTagView.setTagListFromSpritDot.
			 String tagString="";
			 Iterator<PopulationTagVo> it=poptags.iterator();
			 while(it.hasNext()){
				 tagString+=it.next().getTag_name();
				 tagString+=",";
			 }
			 List<Tag> data = AddTagView.setTagListFromSpritDot(tagString);
			 // mTags is replaced before the view exists, so title-to-id mapping in getEditTextData
			 // always uses this catalog.
			 mTags=poptags;
			 addTagView = new AddTagView(mContext, false, data);
			 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			 mPopu_add_tag_parent.addView(addTagView, lp);
			 if (edit_population != null) {
				 getPopTag();
			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 if(poptags!=null&&poptags.size()>0){
			 String[] data = new String[poptags.size()];
		 for(int i=0;i<poptags.size();i++){
			  data[i]=poptags.get(i).getTag_name();
		  }
		
		}
    	 }
		}
     }
	}
	/**
	 * Fills the form from ID-card data: the local head image, name, ID type, hukou detail from the
	 * card address, ID number and nation. mID_card_type_code is set to AppConfig.ID_CARD_NUMBER
	 * before the number is written, so the watcher accepts it and derives birth and sex.
	 * mID_card_type_ListItem must already be loaded.
	 */
	public void setIdCardInfo(IdCardVo idvo,String headpath){
		mHeadImagePathString=headpath;
		if(!StringUtils.isEmpty(mHeadImagePathString)){
	    mImage_Head.setImageBitmap(ImageUtils.getLoacalBitmap(mHeadImagePathString));
		}
		if(idvo!=null){
			mEditText_name.setText(StringUtils.isEmpty(idvo.getYmName())?"":idvo.getYmName());
			mID_card_type_code=AppConfig.ID_CARD_NUMBER;
			mEditText_name.setText(StringUtils.isEmpty(idvo.getYmName())?"":idvo.getYmName());
			for (int i = 0; i < mID_card_type_ListItem.size(); i++) {
				if (mID_card_type_ListItem.get(i).getCode().equals(mID_card_type_code)) {
					// The type spinner is rebuilt with the index whose code matches; with no match
					// it keeps its adapter and selection.
					UIHelper.setSpinnerAdaterGravatyRight(mSpinner_ID_card_type,mID_card_type_ListItem, mContext, i);
				}
		    }
			mEditText_HukouDetail.setText(StringUtils.isEmpty(idvo.getYmAddress())?"":idvo.getYmAddress());
			mEditText_ID_number.setText(StringUtils.isEmpty(idvo.getYmCardNo())?"":idvo.getYmCardNo());
			if(!StringUtils.isEmpty(idvo.getYmEthnicity())){
				if(mNation_ListItem!=null&&mNation_ListItem.size()>0){
					// The card's ethnicity gets 族 appended before matching nation names, so 汉
					// matches the option 汉族; the first match is selected.
					String aa=idvo.getYmEthnicity()+"族";
			      for(int i=0;i<mNation_ListItem.size();i++){
			    	  if(mNation_ListItem.get(i).getName().equals(aa)){
			    		  UIHelper.setSpinnerAdaterGravatyRight(mSpinner_nation, mNation_ListItem, mContext, i);
			    		  break;
			    	  }
			      }
				}
			}
		}
	}
	//选择图片
	private void selectPhoto(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// -1 leaves no item preselected, and the dialog closes on the first pick.
		builder.setSingleChoiceItems(new String [] {"拍照","从相册中选择  " }, -1, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				dialog.dismiss();
				switch (which) {
				case 0:				
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile((new File(Environment.getExternalStorageDirectory()+"/mellerex/imglocal/", "head.jpg"))));
					getActivity().startActivityForResult(intent,UIHelper.RESULT_CAPTURE_IMAGE);						
					break;
				case 1:
					doPickPhotoFromGallery();
					break;
				default:
					break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * The gallery pick is handed to NativeMethodUtils with the host activity.
	 */
	private void doPickPhotoFromGallery() {
		
		NativeMethodUtils.doPickPhotoFromGalleryMethod(this.getActivity());
	}
}
