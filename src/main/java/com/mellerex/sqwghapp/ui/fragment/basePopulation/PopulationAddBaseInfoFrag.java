/*
 * A fragment form for one population record's base information: text fields, pickers and code-list
 * spinners, either blank for a new record or filled from a record fetched by ID. newInstance
 * stores the mode and ID as arguments and onCreate reads them back. onCreateView then builds the
 * views, labels and spinner lists, and onActivityCreated starts the load in edit mode and wires
 * the pickers and live validators. A host is expected to call judgeData, and only when it returns
 * true, getEditTextData, whose JSON AddPopuAsyncTask can submit. The population entity, the chosen
 * grid item and the current ID-type code are shared by these steps.
 */
package com.mellerex.sqwghapp.ui.fragment.basePopulation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Population;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.ChoiceHouseActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.utils.CheckIdCardUtils;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@Deprecated
public class PopulationAddBaseInfoFrag extends Fragment {
	/**
	 * Argument keys: newInstance writes both and onCreate reads both back under the same names.
	 */
	private static final String ARG_PARAM_STATUS = "status";
	private static final String ARG_PARAM_POPU_ID = "PopulationID";

    /**
     * Only STATUS_EDIT makes onActivityCreated fetch a record. Any other value, STATUS_ADD
     * included, leaves the form blank.
     */
    public final static int STATUS_ADD = 0;
    public final static int STATUS_EDIT = 1;

	public final static int UPDATE_SUCCESS = 2;
	
	private Context mContext;
	/**
	 * Stays 0, the same value as STATUS_ADD, when the fragment has no arguments.
	 */
	private int status;
	private Handler handler;
	/**
	 * Record delivered to the main thread through handler. initContentData copies every field from
	 * it into the views.
	 */
	private Population edit_population;

    /**
     * ID-type options with a placeholder at index 0, so a spinner position is also an index into
     * this list.
     */
    private List<SelectionItem> mID_card_type_ListItem;
    /**
     * Grid picked in GridSelectDialogEx. It seeds the dialog's starting selection on the next
     * open, and judgeData needs its code. initContentData fills only the grid text, not this item,
     * so a loaded record still needs a grid picked before judgeData passes.
     */
    private SelectionItem mSelectionItem;
    /**
     * Code of the selected ID type, or "" while the placeholder is selected. The ID-number watcher
     * and judgeData both decide their checks from it.
     */
    private String mID_card_type_code;
    private String populationId;
	
	/**
	 * Same value as Activity.RESULT_OK, -1, which onActivityResult compares the house picker's
	 * result against.
	 */
	private final static int RESULT_OK = -1;
	private final static String ID_CARD_TYPE = "id_card_type";
    /**
     * False until the ID-number text first changes. While false, picking the placeholder ID type
     * does not clear the number field.
     */
    private boolean tag_no_fist_time;
	
	// 界面元素
	private View mView, mPopu_add_baseinfo_name, mPopu_add_baseinfo_grid_code,mPopu_add_baseinfo_sex,
            mPopu_add_baseinfo_ID_card_type,mPopu_add_baseinfo_ID_number,mPopu_add_baseinfo_birth,
            mPopu_add_baseinfo_education,mPopu_add_baseinfo_tel,mPopu_add_baseinfo_mobile,
            mPopu_add_baseinfo_house_id,mPopu_add_baseinfo_nationality,mPopu_add_baseinfo_nation,
            mPopu_add_baseinfo_politicalstatus,mPopu_add_baseinfo_maritalstatus,mPopu_add_baseinfo_religion,
            mPopu_add_baseinfo_address,mPopu_add_baseinfo_pop_type,mPopu_add_baseinfo_native_place,
            mPopu_add_baseinfo_familytype,mPopu_add_baseinfo_familyties,mPopu_add_baseinfo_hukou_type,
            mPopu_add_baseinfo_hukou_type_old,mPopu_add_baseinfo_houseproperty,mPopu_add_baseinfo_hukou,
            mPopu_add_baseinfo_hukounc,mPopu_add_baseinfo_oldhukou,mPopu_add_baseinfo_inyear,
            mPopu_add_baseinfo_home_address,mPopu_add_baseinfo_workunit,mPopu_add_baseinfo_occupation,
            mPopu_add_baseinfo_unit_code,mPopu_add_baseinfo_unit_address;
	private EditText mEditText_name, mEditText_grid_code, mEditText_ID_number, mEditText_birth,
            mEditText_tel,mEditText_mobile,mEditText_house_id,mEditText_address,mEditText_hukou,
            mEditText_hukounc,mEditText_oldhukou,mEditText_inyear,mEditText_home_address,
            mEditText_workunit, mEditText_occupation,mEditText_unit_code,mEditText_unit_address;
	private Spinner mSpinner_sex, mSpinner_ID_card_type,mSpinner_education,mSpinner_nationality,
            mSpinner_nation,mSpinner_politicalstatus,mSpinner_maritalstatus,mSpinner_religion,
            mSpinner_pop_type,mSpinner_native_place,mSpinner_familytype,mSpinner_familyties,
            mSpinner_hukou_type,mSpinner_hukou_type_old,mSpinner_houseproperty;
	/**
	 * datePickDialog backs the first birth-field listener. mDialog is reused by showDialog and
	 * showDialog_birth, and the click listeners read it right after either one is shown.
	 */
	private DatePickerDialog datePickDialog;
	private DatePickerDialog mDialog;
	private Calendar mCalendar;

	/**
	 * Last date chosen in the zero-padded birth picker. Month is zero-based, as DatePicker reports
	 * it.
	 */
	private int mYear_birth; // 时间选择器
	private int mMonth_birth;
	private int mDay_birth;
	private ProgressDialog mProgressDialog;
    private ProgressDialog mAddProgressDialog;

	// 数据元素
	private Population population;
    /**
     * Option lists per spinner, filled in initSpinnerContent. getEditTextData and initContentData
     * convert between these and stored codes.
     */
    private List<SelectionItem> mSex_ListItem,mPop_type_ListItem, mEducation_ListItem,mNationality_ListItem,
            mNation_ListItem,mPoliticalstatus_ListItem,mMaritalstatus_ListItem,mReligion_ListItem,
            mNative_place_ListItem,mFamily_type_ListItem,mFamily_ties_ListItem,mHouse_property_ListItem,mHuKou_type_ListItem,
            mHuKou_type_old_ListItem;
	/**
	 * Set only by onActivityResult from the house picker. houseId goes into the entity, and
	 * houseUnitCode is what the field shows.
	 */
	private String houseId, houseUnitCode;

	/**
	 * Packs mode and record ID into arguments so both survive fragment re-creation. populationId
	 * is only used when status is STATUS_EDIT.
	 */
	public static PopulationAddBaseInfoFrag newInstance(int status,
			String populationId) {
		PopulationAddBaseInfoFrag fragment = new PopulationAddBaseInfoFrag();
		// 设置参数
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_POPU_ID, populationId);
		fragment.setArguments(args);
		return fragment;
	}

	public PopulationAddBaseInfoFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, status stays 0 (add mode) and populationId stays null.
		if (getArguments() != null) {
			status = getArguments().getInt(ARG_PARAM_STATUS);
			populationId = getArguments().getString(ARG_PARAM_POPU_ID);
		}
		// The hosting activity is kept as the context for toasts, dialogs and spinner adapters for
		// the rest of the fragment's life.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.frag_population_add_baseinfo,
				container, false);
        // 初始化entity
		population = new Population();

        // 初始化页面元素
		initView();
		// initView must run first: labels, input types and spinner adapters all go through the
		// fields it assigns.
		initNameData();
		setInputType();
		initSpinnerContent();
		return mView;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here, before loadPopuEntity starts the thread that posts to it. A message with a
		// non-null obj carries the loaded Population; any other message reports a failed load.
		handler = new Handler() {
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				// The loading thread fills obj only after a successful response and parse, so a
				// null obj means the server refused or the request threw.
				if (msg.obj != null) {
					edit_population = (Population) msg.obj;
					if (edit_population != null) {
						initContentData();
						// The loading dialog is dismissed here after a successful load; a failed
						// load dismisses it in the branch below.
						mProgressDialog.dismiss();
					}
				} else {
					mProgressDialog.dismiss();
					ToastUtils.showToast(mContext, "获取失败");
					switch (msg.what) {
					default:
						break;
					}
				}
			}
		};
        // In edit mode the fetch starts only after handler exists, because the thread posts its
        // result to it.
        if (status == STATUS_EDIT) {
            loadPopuEntity();
        }

		// The grid field is not focusable, so a tap opens the grid dialog instead of the keyboard.
		mEditText_grid_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Disabling the field blocks a second dialog while one is open. The dialog
                // callback re-enables it for any button.
                mEditText_grid_code.setEnabled(false);
                String mOrgGridCode = ((AppContext)getActivity().getApplication()).getOrgGridCode();
                // The dialog opens at the previously picked grid, or at the organisation's grid
                // from AppContext on the first open.
                GridSelectDialogEx dialog = new GridSelectDialogEx(getActivity(),mOrgGridCode,
                        mSelectionItem==null?mOrgGridCode:mSelectionItem.getCode());
                dialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(Object data, int which) {
                        mEditText_grid_code.setEnabled(true);
                        // Only which == 0 takes the picked item. Any other button just re-enables
                        // the field and keeps the old choice.
                        if (which==0){
                            mSelectionItem = (SelectionItem)data;
                            mEditText_grid_code.setText(mSelectionItem.getName());
                            mEditText_grid_code.setError(null);

                        }
                    }
                });
                dialog.show();
			}
		});

		mEditText_house_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A house can only be chosen inside a grid, so an empty grid field stops here with
				// a toast.
				if (mEditText_grid_code.getText().toString().equals("")) {
					ToastUtils.showToast(mContext, "请先选择所属网格");
					return;
				}
				Intent intent = new Intent(mContext,
						ChoiceHouseActivity.class);
				// The displayed grid name is turned back into its code through SysGridDao. This
				// relies on the name resolving to a grid, because getCode is called on the result
				// directly.
				intent.putExtra("grid_code", SysGridDao.getInstance()
								.getGridByNAME(
										mEditText_grid_code.getText().toString())
								.getCode());
				// Request code 0. The chosen house comes back in onActivityResult, which does not
				// check the request code.
				startActivityForResult(intent, 0);
			}
		});

		mEditText_birth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Calendar c = Calendar.getInstance();
				// Opens on today's date in the holo light theme.
				datePickDialog = new DatePickerDialog(mContext,
						AlertDialog.THEME_HOLO_LIGHT,
						new DatePickerDialog.OnDateSetListener() {

							public void onDateSet(DatePicker view,
									int year, int monthOfYear,
									int dayOfMonth) {
								mYear_birth = year;
								mMonth_birth = monthOfYear;
								mDay_birth = dayOfMonth;
								
								// Zero-pads month and day: monthOfYear 2 and day 7 in 1990 give
								// "1990-03-07", because the zero-based month is first raised by
								// one.
								String month = (mMonth_birth+1)<10?"0"+(mMonth_birth+1):mMonth_birth+1+"";
								String day = mDay_birth<10?"0"+mDay_birth:mDay_birth+"";
								mEditText_birth.setText(mYear_birth + "-" + month + "-" + day);
							}
						}, c.get(Calendar.YEAR), // 传入年份
						c.get(Calendar.MONTH), // 传入月份
						c.get(Calendar.DAY_OF_MONTH) // 传入天数
				);
				datePickDialog.show();
			}
		});

		// Entry year is picked with a full date dialog whose month and day columns are then
		// hidden, leaving a year-only choice.
		mEditText_inyear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// showDialog assigns mDialog before the lookup below reads its window.
				showDialog();
				int SDK_INT = getSDKVersionNumber();

				Log.v("SDKVersion = ", "" + SDK_INT);

				// The DatePicker is searched for inside the dialog's decor view, because
				// DatePickerDialog does not hand it out here.
				DatePicker dp = findDatePicker((ViewGroup) mDialog.getWindow()
						.getDecorView());

				// 隐藏月、日两列，只保留年份
				if (dp != null) {
					// Below SDK 11 the day and month columns are children 2 and 1 of the picker's
					// first child; above 14 they sit one level deeper. SDK 11 to 14 and a picker
					// that is not found leave all columns visible. Only onDateSet's year reaches
					// the field.
					if (SDK_INT < 11) {
						((ViewGroup) dp.getChildAt(0))
								.getChildAt(2).setVisibility(View.GONE);
						((ViewGroup) dp.getChildAt(0))
								.getChildAt(1).setVisibility(View.GONE);

					} else if (SDK_INT > 14) {
						((ViewGroup) ((ViewGroup) dp
								.getChildAt(0)).getChildAt(0)).getChildAt(2)
								.setVisibility(View.GONE);
						((ViewGroup) ((ViewGroup) dp
								.getChildAt(0)).getChildAt(0)).getChildAt(1)
								.setVisibility(View.GONE);
					}
				}
			}
		});

		// setOnClickListener keeps one listener per view, so this one, which opens
		// showDialog_birth, is what a tap on the birth field runs.
		mEditText_birth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showDialog_birth();
				int SDK_INT = getSDKVersionNumber();

				Log.v("SDKVersion = ", "" + SDK_INT);

				DatePicker dp = findDatePicker((ViewGroup) mDialog.getWindow()
						.getDecorView());

			}
		});
		// The ID-type choice sets the code that drives the ID-number watcher and the format check
		// in judgeData.
		mSpinner_ID_card_type
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        try {
                            // Position 0 is the "请选择" placeholder added in initSpinnerContent, so
                            // it maps to an empty code.
                            if (position != 0) {
                                mID_card_type_code = mID_card_type_ListItem.get(position).getCode();
                            }else if(tag_no_fist_time){
                                mID_card_type_code = "";
                                mEditText_ID_number.setText("");
                                mEditText_ID_number.setError(null);

                            }else {
                                mID_card_type_code = "";
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        // Caps the number at 18 characters, the length the resident-ID check expects.
        mEditText_ID_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        mEditText_ID_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any change counts, including text set by initContentData when a record loads.
                tag_no_fist_time = true;
                // With no ID type chosen, typing is refused: the text is cleared and the user is
                // asked to pick a type first.
                if(StringUtils.isEmpty(mID_card_type_code)){
                    ToastUtils.showToast(mContext, "请选择证件类型");
                    if (s.toString().length()>0){
                        // setText("") calls this method again with empty text. The length test
                        // then fails, so the clearing stops after one round.
                        mEditText_ID_number.setText("");
                    }
                }else if (mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER)){
                    // 17 digits then a digit or X. Shorter input fails too, so the error shows on
                    // every keystroke until the 18th character completes a valid pattern.
                    if (!s.toString().matches("^(\\d{17})(X|[0-9])$")) {
                        mEditText_ID_number.setError("请输入正确格式的身份证号，\n例如，110101199003071234");
                        mEditText_ID_number.requestFocus();
                    } else if (s.length() == 18) {
                        // The idCardCity.xml asset is opened fresh on each valid-looking entry and
                        // passed to CheckIdCardUtils. If it cannot be opened, a toast replaces the
                        // check.
                        InputStream is = null;
                        try {
                            is = getActivity().getApplication().getAssets().open("idCardCity.xml");
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(mContext, "识别出现问题");
                            return;
                        }
                        // CheckIdCardUtils validates the whole number against the asset. When it
                        // passes, it also supplies the sex and birth date used below.
                        CheckIdCardUtils cic = new CheckIdCardUtils(mEditText_ID_number.getText().toString(), is);
                        if (!cic.validate()) {
                            mEditText_ID_number.setError("请输入正确格式的身份证号，\n例如，110101199003071234");
                            mEditText_ID_number.requestFocus();
                        } else {
                            // Sex positions index mSex_ListItem directly: 0 for male, 1 otherwise.
                            // Unlike the other lists, the sex list has no placeholder at index 0.
                            int mPosition = cic.isMale() ? 0 : 1;
                            UIHelper.setSpinnerAdaterGravatyRight(mSpinner_sex, mSex_ListItem, mContext, mPosition);
                            // Birth text is replaced by the date read from the ID number.
                            mEditText_birth.setText(cic.getmBirthdate_str());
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

        // Marks the home phone as each character is typed until UIHelper.isTeleNO accepts it.
        // judgeData repeats the same check before submitting.
        mEditText_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!UIHelper.isTeleNO(s.toString())){
                    mEditText_tel.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
                    mEditText_tel.requestFocus();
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

        // Same live check for the mobile number, using UIHelper.isPhoneNO.
        mEditText_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!UIHelper.isPhoneNO(s.toString())){
                    mEditText_mobile.setError("请输入正确格式的手机号码，\n例如，13800000000");
                    mEditText_mobile.requestFocus();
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
	 * Receives the house chosen in ChoiceHouseActivity. The extras must carry "houseId" and
	 * "houseUnitCode", which the picker is expected to return.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On a cancelled or failed pick, both house fields and the displayed text keep their
		// previous values.
		if (resultCode == RESULT_OK) {
			Bundle bun = data.getExtras();
			houseId = bun.getString("houseId");
			houseUnitCode = bun.getString("houseUnitCode");
			mEditText_house_id.setText(houseUnitCode);
		}
	}

	/**
	 * Each row view is one included item layout. Its label and its EditText or Spinner share ids
	 * across rows, so initEditText and initSpinner search within each row, not the whole view.
	 */
	private void initView() {
		mPopu_add_baseinfo_name = mView.findViewById(R.id.popu_add_baseinfo_name);
		mPopu_add_baseinfo_grid_code = mView.findViewById(R.id.popu_add_baseinfo_grid_code);
		mPopu_add_baseinfo_sex = mView.findViewById(R.id.popu_add_baseinfo_sex);
		mPopu_add_baseinfo_ID_card_type = mView.findViewById(R.id.popu_add_baseinfo_ID_card_type);
		mPopu_add_baseinfo_ID_number = mView.findViewById(R.id.popu_add_baseinfo_ID_number);
		mPopu_add_baseinfo_birth = mView.findViewById(R.id.popu_add_baseinfo_birth);
		mPopu_add_baseinfo_education = mView.findViewById(R.id.popu_add_baseinfo_education);
		mPopu_add_baseinfo_tel = mView.findViewById(R.id.popu_add_baseinfo_tel);
		mPopu_add_baseinfo_mobile = mView.findViewById(R.id.popu_add_baseinfo_mobile);
		mPopu_add_baseinfo_house_id = mView.findViewById(R.id.popu_add_baseinfo_house_id);
		mPopu_add_baseinfo_nationality = mView.findViewById(R.id.popu_add_baseinfo_nationality);
		mPopu_add_baseinfo_nation = mView.findViewById(R.id.popu_add_baseinfo_nation);
		mPopu_add_baseinfo_politicalstatus = mView.findViewById(R.id.popu_add_baseinfo_politicalstatus);
		mPopu_add_baseinfo_maritalstatus = mView.findViewById(R.id.popu_add_baseinfo_maritalstatus);
		mPopu_add_baseinfo_religion = mView.findViewById(R.id.popu_add_baseinfo_religion);
		mPopu_add_baseinfo_address = mView.findViewById(R.id.popu_add_baseinfo_address);
		mPopu_add_baseinfo_pop_type = mView.findViewById(R.id.popu_add_baseinfo_pop_type);
		mPopu_add_baseinfo_native_place = mView.findViewById(R.id.popu_add_baseinfo_native_place);
		mPopu_add_baseinfo_familytype = mView.findViewById(R.id.popu_add_baseinfo_familytype);
		mPopu_add_baseinfo_familyties = mView.findViewById(R.id.popu_add_baseinfo_familyties);
		mPopu_add_baseinfo_hukou_type = mView.findViewById(R.id.popu_add_baseinfo_hukou_type);
		mPopu_add_baseinfo_hukou_type_old = mView.findViewById(R.id.popu_add_baseinfo_hukou_type_old);
		mPopu_add_baseinfo_houseproperty = mView.findViewById(R.id.popu_add_baseinfo_houseproperty);
		mPopu_add_baseinfo_hukou = mView.findViewById(R.id.popu_add_baseinfo_hukou);
		mPopu_add_baseinfo_hukounc = mView.findViewById(R.id.popu_add_baseinfo_hukounc);
		mPopu_add_baseinfo_oldhukou = mView.findViewById(R.id.popu_add_baseinfo_oldhukou);
		mPopu_add_baseinfo_inyear = mView.findViewById(R.id.popu_add_baseinfo_inyear);
		mPopu_add_baseinfo_home_address = mView.findViewById(R.id.popu_add_baseinfo_home_address);
		mPopu_add_baseinfo_workunit = mView.findViewById(R.id.popu_add_baseinfo_workunit);
		mPopu_add_baseinfo_occupation = mView.findViewById(R.id.popu_add_baseinfo_occupation);
		mPopu_add_baseinfo_unit_code = mView.findViewById(R.id.popu_add_baseinfo_unit_code);
		mPopu_add_baseinfo_unit_address = mView.findViewById(R.id.popu_add_baseinfo_unit_address);

		// These run last, because they read the row fields assigned above.
		initEditText();
		initSpinner();
	}

	/**
	 * Binds each row's item_content EditText. The grid, birth, house and inyear rows are made
	 * non-focusable with a spinner-style arrow, so they act as buttons for their click listeners.
	 */
	private void initEditText() {
		mEditText_name = (EditText) mPopu_add_baseinfo_name
				.findViewById(R.id.item_content);
		mEditText_grid_code = (EditText) mPopu_add_baseinfo_grid_code
				.findViewById(R.id.item_content);
        mEditText_grid_code.setHint("请选择");
		mEditText_grid_code.setFocusable(false);
		mEditText_grid_code.setBackgroundResource(R.drawable.spinner_background_arrow);
		
		mEditText_ID_number = (EditText) mPopu_add_baseinfo_ID_number
				.findViewById(R.id.item_content);
		mEditText_birth = (EditText) mPopu_add_baseinfo_birth
				.findViewById(R.id.item_content);
        mEditText_birth.setHint("请选择");
		mEditText_birth.setFocusable(false);
		mEditText_birth.setBackgroundResource(R.drawable.spinner_background_arrow);
		mEditText_tel = (EditText) mPopu_add_baseinfo_tel
				.findViewById(R.id.item_content);
		mEditText_mobile = (EditText) mPopu_add_baseinfo_mobile
				.findViewById(R.id.item_content);
		mEditText_house_id = (EditText) mPopu_add_baseinfo_house_id
				.findViewById(R.id.item_content);
        mEditText_house_id.setHint("请选择");
		mEditText_house_id.setFocusable(false);
		mEditText_house_id.setBackgroundResource(R.drawable.spinner_background_arrow);
		mEditText_address = (EditText) mPopu_add_baseinfo_address
				.findViewById(R.id.item_content);
		mEditText_hukou = (EditText) mPopu_add_baseinfo_hukou
				.findViewById(R.id.item_content);
		mEditText_hukounc = (EditText) mPopu_add_baseinfo_hukounc
				.findViewById(R.id.item_content);
		mEditText_oldhukou = (EditText) mPopu_add_baseinfo_oldhukou
				.findViewById(R.id.item_content);
		mEditText_inyear = (EditText) mPopu_add_baseinfo_inyear
				.findViewById(R.id.item_content);
        mEditText_inyear.setHint("请选择");
		mEditText_inyear.setFocusable(false);
		mEditText_inyear.setBackgroundResource(R.drawable.spinner_background_arrow);
		mEditText_home_address = (EditText) mPopu_add_baseinfo_home_address
				.findViewById(R.id.item_content);
		mEditText_workunit = (EditText) mPopu_add_baseinfo_workunit
				.findViewById(R.id.item_content);
		mEditText_occupation = (EditText) mPopu_add_baseinfo_occupation
				.findViewById(R.id.item_content);
		mEditText_unit_code = (EditText) mPopu_add_baseinfo_unit_code
				.findViewById(R.id.item_content);
		mEditText_unit_address = (EditText) mPopu_add_baseinfo_unit_address
				.findViewById(R.id.item_content);

	}

	/**
	 * Binds each row's item_spinner. Adapters are attached later, in initSpinnerContent.
	 */
	private void initSpinner() {
		mSpinner_ID_card_type = (Spinner) mPopu_add_baseinfo_ID_card_type
				.findViewById(R.id.item_spinner);
		mSpinner_sex = (Spinner) mPopu_add_baseinfo_sex
				.findViewById(R.id.item_spinner);
		mSpinner_education = (Spinner) mPopu_add_baseinfo_education
				.findViewById(R.id.item_spinner);
		mSpinner_nationality = (Spinner) mPopu_add_baseinfo_nationality
				.findViewById(R.id.item_spinner);
		mSpinner_nation = (Spinner) mPopu_add_baseinfo_nation
				.findViewById(R.id.item_spinner);
		mSpinner_politicalstatus = (Spinner) mPopu_add_baseinfo_politicalstatus
				.findViewById(R.id.item_spinner);
		mSpinner_maritalstatus = (Spinner) mPopu_add_baseinfo_maritalstatus
				.findViewById(R.id.item_spinner);
		mSpinner_religion = (Spinner) mPopu_add_baseinfo_religion
				.findViewById(R.id.item_spinner);
		mSpinner_pop_type = (Spinner) mPopu_add_baseinfo_pop_type
				.findViewById(R.id.item_spinner);
		mSpinner_native_place = (Spinner) mPopu_add_baseinfo_native_place
				.findViewById(R.id.item_spinner);
		mSpinner_familytype = (Spinner) mPopu_add_baseinfo_familytype
				.findViewById(R.id.item_spinner);
		mSpinner_familyties = (Spinner) mPopu_add_baseinfo_familyties
				.findViewById(R.id.item_spinner);
		mSpinner_hukou_type = (Spinner) mPopu_add_baseinfo_hukou_type
				.findViewById(R.id.item_spinner);
		mSpinner_hukou_type_old = (Spinner) mPopu_add_baseinfo_hukou_type_old
				.findViewById(R.id.item_spinner);
		mSpinner_houseproperty = (Spinner) mPopu_add_baseinfo_houseproperty
				.findViewById(R.id.item_spinner);
	}

	/**
	 * Loads each code list from SysParamDao. Every list except sex gets a "请选择" placeholder at
	 * index 0, which judgeData rejects as position 0. add(0, …) needs the DAO to return a
	 * modifiable list.
	 */
	private void initSpinnerContent() {
		mSex_ListItem = SysParamDao.getInstance().getParamListByCode("sex");
        mID_card_type_ListItem = SysParamDao.getInstance().getParamListByCode(ID_CARD_TYPE);
        mID_card_type_ListItem.add(0, new SelectionItem("", "请选择",""));

        mEducation_ListItem = SysParamDao.getInstance().getParamListByCode("education");
        mEducation_ListItem.add(0, new SelectionItem("", "请选择",""));

        mNationality_ListItem = SysParamDao.getInstance().getParamListByCode("nationality");
        mNationality_ListItem.add(0, new SelectionItem("", "请选择",""));

        mNation_ListItem = SysParamDao.getInstance().getParamListByCode("nation");
        mNation_ListItem.add(0, new SelectionItem("", "请选择",""));

        mPoliticalstatus_ListItem = SysParamDao.getInstance().getParamListByCode("political_status");
        mPoliticalstatus_ListItem.add(0, new SelectionItem("", "请选择",""));

        mMaritalstatus_ListItem = SysParamDao.getInstance().getParamListByCode("marital_status");
        mMaritalstatus_ListItem.add(0, new SelectionItem("", "请选择",""));

        mReligion_ListItem = SysParamDao.getInstance().getParamListByCode("religion");
        mReligion_ListItem.add(0, new SelectionItem("", "请选择",""));

        mPop_type_ListItem = SysParamDao.getInstance().getParamListByCode("pop_type");
        mPop_type_ListItem.add(0, new SelectionItem("", "请选择",""));

        mNative_place_ListItem = SysParamDao.getInstance().getParamListByCode("native_place");
        mNative_place_ListItem.add(0, new SelectionItem("", "请选择",""));

        mFamily_type_ListItem = SysParamDao.getInstance().getParamListByCode("family_type");
        mFamily_type_ListItem.add(0, new SelectionItem("", "请选择",""));

        mFamily_ties_ListItem = SysParamDao.getInstance().getParamListByCode("family_ties");
        mFamily_ties_ListItem.add(0, new SelectionItem("", "请选择",""));

        mHuKou_type_ListItem = SysParamDao.getInstance().getParamListByCode("huKou_type");
        mHuKou_type_ListItem.add(0, new SelectionItem("", "请选择",""));

        mHuKou_type_old_ListItem = SysParamDao.getInstance().getParamListByCode("huKou_type_old");
        mHuKou_type_old_ListItem.add(0, new SelectionItem("", "请选择",""));

        mHouse_property_ListItem = SysParamDao.getInstance().getParamListByCode("house_property");
        mHouse_property_ListItem.add(0, new SelectionItem("", "请选择",""));

		// Every spinner starts at position 0: the placeholder for most lists, but the first real
		// sex entry for mSex_ListItem.
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_sex, mSex_ListItem, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_ID_card_type, mID_card_type_ListItem, mContext, 0);
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_education, mEducation_ListItem, mContext, 0);
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_nationality, mNationality_ListItem, mContext, 0);
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_nation, mNation_ListItem, mContext, 0);
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_politicalstatus, mPoliticalstatus_ListItem, mContext, 0);
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_maritalstatus, mMaritalstatus_ListItem, mContext, 0);
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_religion, mReligion_ListItem, mContext, 0);
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_pop_type, mPop_type_ListItem, mContext, 0);
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_native_place, mNative_place_ListItem, mContext, 0);
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_familytype, mFamily_type_ListItem, mContext, 0);
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_familyties, mFamily_ties_ListItem, mContext, 0);
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_hukou_type, mHuKou_type_ListItem, mContext, 0);
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_hukou_type_old, mHuKou_type_old_ListItem, mContext, 0);
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_houseproperty, mHouse_property_ListItem, mContext, 0);

		
	}

	/**
	 * Writes the fixed Chinese labels into each row's item_name TextView, text rows first and
	 * spinner rows second.
	 */
	private void initNameData() {
		setViewNameConfig(mPopu_add_baseinfo_name, "姓名");
		setViewNameConfig(mPopu_add_baseinfo_grid_code, "所属网格");
		setViewNameConfig(mPopu_add_baseinfo_ID_number, "证件号码");
		setViewNameConfig(mPopu_add_baseinfo_birth, "出生日期");
		setViewNameConfig(mPopu_add_baseinfo_tel, "家庭电话");
		setViewNameConfig(mPopu_add_baseinfo_mobile, "联系手机");
		setViewNameConfig(mPopu_add_baseinfo_house_id, "居住房屋");
		setViewNameConfig(mPopu_add_baseinfo_address, "现住地址");
		setViewNameConfig(mPopu_add_baseinfo_hukou, "户籍地");
		setViewNameConfig(mPopu_add_baseinfo_hukounc, "户籍所在居委会");
		setViewNameConfig(mPopu_add_baseinfo_oldhukou, "原户籍");
		setViewNameConfig(mPopu_add_baseinfo_inyear, "户籍迁入年份");
		setViewNameConfig(mPopu_add_baseinfo_home_address, "家庭住址");
		setViewNameConfig(mPopu_add_baseinfo_workunit, "工作单位");
		setViewNameConfig(mPopu_add_baseinfo_occupation, "职业");
		setViewNameConfig(mPopu_add_baseinfo_unit_code, "单位编码");
		setViewNameConfig(mPopu_add_baseinfo_unit_address, "单位地址");

		setSpinnerConfig(mPopu_add_baseinfo_sex, "性别");
		setSpinnerConfig(mPopu_add_baseinfo_ID_card_type, "证件类型");
		setSpinnerConfig(mPopu_add_baseinfo_education, "文化程度");
		setSpinnerConfig(mPopu_add_baseinfo_nationality, "国籍");
		setSpinnerConfig(mPopu_add_baseinfo_nation, "民族");
		setSpinnerConfig(mPopu_add_baseinfo_politicalstatus, "政治面貌");
		setSpinnerConfig(mPopu_add_baseinfo_maritalstatus,"婚姻状况");
		setSpinnerConfig(mPopu_add_baseinfo_religion,"宗教信仰");
		setSpinnerConfig(mPopu_add_baseinfo_pop_type,"人口类型");
		setSpinnerConfig(mPopu_add_baseinfo_native_place,"籍贯");
		setSpinnerConfig(mPopu_add_baseinfo_familytype,"人户状态");
		setSpinnerConfig(mPopu_add_baseinfo_familyties,"与户主关系");
		setSpinnerConfig(mPopu_add_baseinfo_hukou_type,"户口性质");
		setSpinnerConfig(mPopu_add_baseinfo_hukou_type_old,"原户籍性质");
		setSpinnerConfig(mPopu_add_baseinfo_houseproperty,"住房性质");
	}

	/**
	 * A null label leaves the row's existing text.
	 */
	private void setViewNameConfig(View v, String str) {
		TextView mtV = (TextView) v.findViewById(R.id.item_name);
        if (str != null) {
            mtV.setText(str);
        }
	}

	/**
	 * Same label write as setViewNameConfig, used for spinner rows.
	 */
	private void setSpinnerConfig(View v, String str) {
		TextView mSV = (TextView) v.findViewById(R.id.item_name);
        if (str != null) {
            mSV.setText(str);
        }
	}

	/**
	 * Both phone fields get the phone keypad. The format rules stay with the text watchers and
	 * judgeData.
	 */
	private void setInputType(){
		mEditText_tel.setInputType(InputType.TYPE_CLASS_PHONE);
		mEditText_mobile.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	/**
	 * Checks the form top to bottom and stops at the first failure. Text fields get an inline
	 * error and focus, while spinners get a toast. true means getEditTextData can run: every
	 * lookup it makes has a value and the entry year is non-empty.
	 */
	public boolean judgeData() {

        if (StringUtils.isEmpty(mEditText_name.getText().toString())) {
			mEditText_name.setError(getString(R.string.error_null_popu_name));
			mEditText_name.requestFocus();
			return false;
		}
		if (StringUtils.isEmpty(mEditText_grid_code.getText().toString())) {
			mEditText_grid_code.setError(getString(R.string.error_null_popu_grid_code));
			mEditText_grid_code.requestFocus();
			return false;
		}
        // Position 0 is the placeholder, so no ID type chosen.
        if (mSpinner_ID_card_type.getSelectedItemPosition() == 0) {
            ToastUtils.showToast(mContext, getString(R.string.error_null_popu_ID_card_type));
            return false;
        }
		if (StringUtils.isEmpty(mEditText_ID_number.getText().toString())) {
			mEditText_ID_number.setError(getString(R.string.error_null_popu_ID_number));
			mEditText_ID_number.requestFocus();
			return false;
		}

        // Only the resident ID type is held to the 18-character format and checksum here, the
        // same type checked in the text watcher.
        if (AppConfig.ID_CARD_NUMBER.equals(mID_card_type_code)) {
        // Repeats the watcher's rules at submit time, because text loaded into the field is not
        // re-checked until it changes.
        if (mEditText_ID_number.getText().toString().length() != 18) {
            mEditText_ID_number.setError("请输入正确格式的身份证号，\n例如，110101199003071234");
            mEditText_ID_number.requestFocus();
            return false;
        }

        // A missing asset fails validation rather than letting an unchecked number through.
        InputStream is = null;
        try {
            is = getActivity().getApplication().getAssets().open("idCardCity.xml");
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast(mContext, "识别出现问题");
            return false;
        }
        CheckIdCardUtils cic = new CheckIdCardUtils(mEditText_ID_number.getText().toString(), is);
        // An invalid number also resets sex to position 0 and empties the birth date, since both
        // may have been filled from an earlier valid number.
        if (!cic.validate()){
            mEditText_ID_number.setError("请输入正确格式的身份证号，\n例如，110101199003071234");
            mEditText_ID_number.requestFocus();
            UIHelper.setSpinnerAdaterGravatyRight(mSpinner_sex, mSex_ListItem, mContext, 0);
            mEditText_birth.setText("");
            return false;
        }
        }

		if (StringUtils.isEmpty(mEditText_birth.getText().toString())) {
			mEditText_birth.setError(getString(R.string.error_null_popu_birth));
			mEditText_birth.requestFocus();
			return false;
		}
        if (mSpinner_education.getSelectedItemPosition() == 0) {
            ToastUtils.showToast(mContext, getString(R.string.error_null_popu_education));
            return false;
        }
		if (StringUtils.isEmpty(mEditText_tel.getText().toString())) {
			mEditText_tel.setError(getString(R.string.error_null_popu_tel));
			mEditText_tel.requestFocus();
			return false;
		}
        // An empty phone was rejected just above, so this only judges a non-empty value's format.
        if (!UIHelper.isTeleNO(mEditText_tel.getText().toString())){
			mEditText_tel.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
			mEditText_tel.requestFocus();
			return false;
		}
		if (StringUtils.isEmpty(mEditText_mobile.getText().toString())) {
			mEditText_mobile.setError(getString(R.string.error_null_popu_mobile));
			mEditText_mobile.requestFocus();
			return false;
		}
        if (!UIHelper.isPhoneNO(mEditText_mobile.getText().toString())){
			mEditText_mobile.setError("请输入正确格式的手机号码，\n例如，13800000000");
			mEditText_mobile.requestFocus();
			return false;
		}
		// Only the displayed house text is checked. houseId itself may still be null for a loaded
		// record.
		if (StringUtils.isEmpty(mEditText_house_id.getText().toString())) {
			mEditText_house_id.setError(getString(R.string.error_null_popu_house_id));
			mEditText_house_id.requestFocus();
			return false;
		}
        if (mSpinner_nationality.getSelectedItemPosition() == 0) {
            ToastUtils.showToast(mContext, getString(R.string.error_null_popu_nationality));
            return false;
        }
        if (mSpinner_nation.getSelectedItemPosition() == 0) {
            ToastUtils.showToast(mContext, getString(R.string.error_null_popu_nation));
            return false;
        }
        if (mSpinner_politicalstatus.getSelectedItemPosition() == 0) {
            ToastUtils.showToast(mContext, getString(R.string.error_null_popu_politicalstatus));
            return false;
        }
        if (mSpinner_maritalstatus.getSelectedItemPosition() == 0) {
            ToastUtils.showToast(mContext, getString(R.string.error_null_popu_maritalstatus));
            return false;
        }
        if (mSpinner_religion.getSelectedItemPosition() == 0) {
            ToastUtils.showToast(mContext, getString(R.string.error_null_popu_religion));
            return false;
        }
		if (StringUtils.isEmpty(mEditText_address.getText().toString())) {
			mEditText_address.setError(getString(R.string.error_null_popu_address));
			mEditText_address.requestFocus();
			return false;
		}
        if (mSpinner_pop_type.getSelectedItemPosition() == 0) {
            ToastUtils.showToast(mContext, getString(R.string.error_null_popu_type));
            return false;
        }
		if (mSpinner_native_place.getSelectedItemPosition() == 0) {
            ToastUtils.showToast(mContext, getString(R.string.error_null_popu_native_place));
            return false;
		}
        if (mSpinner_familytype.getSelectedItemPosition() == 0) {
            ToastUtils.showToast(mContext, getString(R.string.error_null_popu_familytype));
            return false;
        }
        if (mSpinner_familyties.getSelectedItemPosition() == 0) {
            ToastUtils.showToast(mContext, getString(R.string.error_null_popu_familyties));
            return false;
        }
        if (mSpinner_hukou_type.getSelectedItemPosition() == 0) {
            ToastUtils.showToast(mContext, getString(R.string.error_null_popu_hukou_type));
            return false;
        }
        if (mSpinner_hukou_type_old.getSelectedItemPosition() == 0) {
            ToastUtils.showToast(mContext, getString(R.string.error_null_popu_hukou_type_old));
            return false;
        }
        if (mSpinner_houseproperty.getSelectedItemPosition() == 0) {
            ToastUtils.showToast(mContext, getString(R.string.error_null_popu_houseproperty));
            return false;
        }
		if (StringUtils.isEmpty(mEditText_hukou.getText().toString())) {
			mEditText_hukou.setError(getString(R.string.error_null_popu_hukou));
			mEditText_hukou.requestFocus();
			return false;
		}
		if (StringUtils.isEmpty(mEditText_hukounc.getText().toString())) {
			mEditText_hukounc.setError(getString(R.string.error_null_popu_hukounc));
			mEditText_hukounc.requestFocus();
			return false;
		}
		if (StringUtils.isEmpty(mEditText_oldhukou.getText().toString())) {
			mEditText_oldhukou.setError(getString(R.string.error_null_popu_oldhukou));
			mEditText_oldhukou.requestFocus();
			return false;
		}
		if (StringUtils.isEmpty(mEditText_inyear.getText().toString())) {
			mEditText_inyear.setError(getString(R.string.error_null_popu_inyear));
			mEditText_inyear.requestFocus();
			return false;
		}
		if (StringUtils.isEmpty(mEditText_home_address.getText().toString())) {
			mEditText_home_address.setError(getString(R.string.error_null_popu_home_address));
			mEditText_home_address.requestFocus();
			return false;
		}
		if (StringUtils.isEmpty(mEditText_workunit.getText().toString())) {
			mEditText_workunit.setError(getString(R.string.error_null_popu_workunit));
			mEditText_workunit.requestFocus();
			return false;
		}
		if (StringUtils.isEmpty(mEditText_occupation.getText().toString())) {
			mEditText_occupation.setError(getString(R.string.error_null_popu_occupation));
			mEditText_occupation.requestFocus();
			return false;
		}
		if (StringUtils.isEmpty(mEditText_unit_code.getText().toString())) {
			mEditText_unit_code.setError(getString(R.string.error_null_popu_unit_code));
			mEditText_unit_code.requestFocus();
			return false;
		}
		if (StringUtils.isEmpty(mEditText_unit_address.getText().toString())) {
			mEditText_unit_address
					.setError(getString(R.string.error_null_popu_unit_address));
			mEditText_unit_address.requestFocus();
			return false;
		}

        // The grid must come from the dialog, not just the text. A code with fewer dash-separated
        // parts than AppConfig.DEFAULT_GRID_LEVEL is too coarse: with a level of 4, "a-b-c" splits
        // into 3 and fails.
        if (mSelectionItem==null||StringUtils.isEmpty(mSelectionItem.getCode())){
            ToastUtils.showToast(mContext, "请选择网格");
            return false;
        }else if (mSelectionItem.getCode().split("-").length <AppConfig.DEFAULT_GRID_LEVEL){
            ToastUtils.showToast(mContext, "请选择网格");
            return false;
        }
		return true;
	}

	/**
	 * Copies the form into population and serialises it with GSONUtils. In edit mode population is
	 * the object loadPopuEntity parsed, so fields without a view, such as its ID, carry over. In
	 * add mode it is the empty one from onCreateView.
	 */
	public String getEditTextData() {
		population.setName(mEditText_name.getText().toString());
		// The grid code is found again from the displayed name through SysGridDao, not taken from
		// mSelectionItem.
		String mCode = SysGridDao.getInstance()
				.getGridByNAME(mEditText_grid_code.getText().toString())
				.getCode();
		population.setGridCode(mCode);
		population.setID_number(mEditText_ID_number.getText().toString());
		// The birth text may be zero-padded or not, depending on which picker wrote it.
		// DateUtils.convertStringtoDateEx parses it.
		Date date = DateUtils.convertStringtoDateEx(mEditText_birth.getText()
				.toString());
		population.setBirth(date);
		population.setTel(mEditText_tel.getText().toString());
		population.setMobile(mEditText_mobile.getText().toString());
		// houseId is set only by onActivityResult; otherwise a loaded record keeps its own house id.
		if (houseId != null) population.setHouse_id(houseId);
		population.setAddress(mEditText_address.getText().toString());
		population.setHukou(mEditText_hukou.getText().toString());
		population.setHukouNc(mEditText_hukounc.getText().toString());
		population.setOldHukou(mEditText_oldhukou.getText().toString());
		// parseInt throws on empty or non-numeric text. judgeData's non-empty check and the
		// year-only picker are what keep this safe to call.
		population.setInYear(Integer.parseInt(mEditText_inyear.getText().toString()));
		population.setHomeAddress(mEditText_home_address.getText().toString());
		population.setWorkUnit(mEditText_workunit.getText().toString());
		population.setOccupation(mEditText_occupation.getText().toString());
		population.setUnitCode(mEditText_unit_code.getText().toString());
		population.setUnitAddress(mEditText_unit_address.getText().toString());
		// Each spinner's displayed text is mapped back to its stored code through
		// SysParamDao.getCodeByValue under the same list key used to load it. A placeholder would
		// have no code to map to, which judgeData rules out.
		population.setSex(SysParamDao.getInstance().getCodeByValue("sex", mSpinner_sex.getSelectedItem().toString()).getCode());
        population.setID_card_type(SysParamDao.getInstance().getCodeByValue(ID_CARD_TYPE, mSpinner_ID_card_type.getSelectedItem().toString()).getCode());
		population.setEducation(SysParamDao.getInstance().getCodeByValue("education", mSpinner_education.getSelectedItem().toString()).getCode());
		population.setNationality(SysParamDao.getInstance().getCodeByValue("nationality", mSpinner_nationality.getSelectedItem().toString()).getCode());
		population.setNation(SysParamDao.getInstance().getCodeByValue("nation", mSpinner_nation.getSelectedItem().toString()).getCode());
		population.setPoliticalStatus(SysParamDao.getInstance().getCodeByValue("political_status", mSpinner_politicalstatus.getSelectedItem().toString()).getCode());
		population.setMaritalStatus(SysParamDao.getInstance().getCodeByValue("marital_status", mSpinner_maritalstatus.getSelectedItem().toString()).getCode());
		population.setReligion(SysParamDao.getInstance().getCodeByValue("religion", mSpinner_religion.getSelectedItem().toString()).getCode());
		population.setPopType(SysParamDao.getInstance().getCodeByValue("pop_type", mSpinner_pop_type.getSelectedItem().toString()).getCode());
		population.setNative_place(SysParamDao.getInstance().getCodeByValue("native_place", mSpinner_native_place.getSelectedItem().toString()).getCode());
		population.setFamilyType(SysParamDao.getInstance().getCodeByValue("family_type", mSpinner_familytype.getSelectedItem().toString()).getCode());
		population.setFamilyTies(SysParamDao.getInstance().getCodeByValue("family_ties", mSpinner_familyties.getSelectedItem().toString()).getCode());
		population.setHuKou_type(SysParamDao.getInstance().getCodeByValue("huKou_type", mSpinner_hukou_type.getSelectedItem().toString()).getCode());
		population.setHuKou_type_old(SysParamDao.getInstance().getCodeByValue("huKou_type_old", mSpinner_hukou_type_old.getSelectedItem().toString()).getCode());
		population.setHouseProperty(SysParamDao.getInstance().getCodeByValue("house_property", mSpinner_houseproperty.getSelectedItem().toString()).getCode());
		return GSONUtils.objToJson(population);
	}

	// 载入数据
	private void loadPopuEntity() {

		// A non-cancelable dialog blocks the form until handler dismisses it, on success or
		// failure.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		// The network call runs off the main thread. Its only way back to the UI is a message to
		// handler.
		new Thread() {
			@Override
			public void run() {
				try {
					// The message starts with a null obj. It gains the record only on success, so
					// a non-success response code arrives as a failure.
					Message msg = Message.obtain();
					HttpBasicVo vo = PopulationBLL.getByID(populationId);
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						GsonBuilder builder = new GsonBuilder();
						// Dates in the server payload are parsed with this pattern, for example
						// "1990-03-07 00:00:00".
						builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
						Gson gson = builder.create();
						population = gson.fromJson(vo.getData(),
								new TypeToken<Population>() {
								}.getType());
						msg.obj = population;
					}
					// Sent whether or not the response succeeded; handler tells the two cases
					// apart by obj.
					handler.sendMessage(msg);
				} catch (AppException e) {
					e.printStackTrace();
					// A failed request arrives as an empty message with what 0 and a null obj.
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

    /**
     * Submits the JSON from getEditTextData as params[0]. Only response code 0 counts as success,
     * which closes the host activity; any other code is a failure.
     */
    public class AddPopuAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        /**
         * Shows a non-cancelable dialog for the whole submit; onPostExecute dismisses it.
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
            // Runs on a worker thread. An AppException becomes a FAIL result carrying its message,
            // so onPostExecute gets a result, not an exception.
            HttpBasicVo hVo = null;
            try {
                hVo = PopulationBLL.add(params[0]);
                return hVo;
            } catch (AppException e) {
                e.printStackTrace();
                hVo = new HttpBasicVo();
                hVo.setResponseCode(HttpBasicVo.FAIL);
                hVo.setResponseDesc(e.getMessage());
                return hVo;
            }
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            // Runs on the main thread once the request returns.
            mAddProgressDialog.dismiss();
            if (result.getResponseCode() != HttpBasicVo.SUCCESS) {
                ToastUtils.showToast(mContext, "提交失败" + result.getResponseDesc());
            } else {
                ToastUtils.showToast(mContext, "提交表单成功");
                // On success the host activity is closed, which also removes this fragment.
                getActivity().finish();
            }
        }
    }

	// 载入数据
	private void initContentData() {
		// Runs on the main thread from handler after a successful load. Setting text fires the
		// fields' watchers, so order matters here.
		mEditText_name.setText(edit_population.getName());
		// A stored grid code is shown as its name through SysGridDao, and that name is also what
		// getEditTextData maps back to a code.
		if (!StringUtils.isEmpty(edit_population.getGridCode())) {
			mEditText_grid_code
					.setText(SysGridDao.getInstance()
							.getGridByCODE(edit_population.getGridCode())
							.getName());
		}
		// The ID-type code is set before the number so the ID watcher does not refuse and clear
		// the loaded number as untyped.
		mID_card_type_code = edit_population.getID_card_type();
		// For a resident-type number that passes the check, the watcher also sets sex and birth.
		// The record's own birth date, written just below, then replaces the birth text.
		mEditText_ID_number.setText(edit_population.getID_number());
		if (edit_population.getBirth()!=null){
            // Formats the loaded date without the time part, for example "1990-03-07".
            String mBirthStr = new SimpleDateFormat("yyyy-MM-dd").format(edit_population.getBirth());
			mEditText_birth.setText(mBirthStr);
		}
		mEditText_tel.setText(edit_population.getTel());
		mEditText_mobile.setText(edit_population.getMobile());
		// The house field shows the record's unit code, the same value as the unit code field.
		// houseId stays null, so getEditTextData keeps the loaded house id.
		mEditText_house_id.setText(edit_population.getUnitCode());
		mEditText_address.setText(edit_population.getAddress());
		mEditText_hukou.setText(edit_population.getHukou());
		mEditText_hukounc.setText(edit_population.getHukouNc());
		mEditText_oldhukou.setText(edit_population.getOldHukou());
		// String.valueOf turns the stored year into the text that getEditTextData later parses
		// back with parseInt.
		mEditText_inyear.setText(String.valueOf(edit_population.getInYear()));
		mEditText_home_address.setText(edit_population.getHomeAddress());
		mEditText_workunit.setText(edit_population.getWorkUnit());
		mEditText_occupation.setText(edit_population.getOccupation());
		mEditText_unit_code.setText(edit_population.getUnitCode());
		mEditText_unit_address.setText(edit_population.getUnitAddress());

		// Each non-empty stored code is passed, as resolved by SysParamDao under that list's key,
		// to UIHelper.setSpinnerSelection. An empty value skips the call, leaving the spinner on
		// position 0.
		if (!StringUtils.isEmpty(edit_population.getSex())){
			UIHelper.setSpinnerSelection(
					mSpinner_sex,
					mSex_ListItem,
					SysParamDao.getInstance()
							.getParamByCode("sex", edit_population.getSex())
							.getCode());
		}
		if (!StringUtils.isEmpty(edit_population.getID_card_type())){
			UIHelper.setSpinnerSelection(
					mSpinner_ID_card_type,
					mID_card_type_ListItem,
					SysParamDao.getInstance()
							.getParamByCode(ID_CARD_TYPE,
									edit_population.getID_card_type())
							.getCode());
		}
		if (!StringUtils.isEmpty(edit_population.getEducation())){
			UIHelper.setSpinnerSelection(
					mSpinner_education,
					mEducation_ListItem,
					SysParamDao.getInstance()
							.getParamByCode("education",
									edit_population.getEducation())
							.getCode());
		}
		if (!StringUtils.isEmpty(edit_population.getNationality())){
			UIHelper.setSpinnerSelection(
					mSpinner_nationality,
					mNationality_ListItem,
					SysParamDao.getInstance()
							.getParamByCode("nationality",
									edit_population.getNationality())
							.getCode());
		}
		if (!StringUtils.isEmpty(edit_population.getNation())){
			UIHelper.setSpinnerSelection(
					mSpinner_nation,
					mNation_ListItem,
					SysParamDao.getInstance()
							.getParamByCode("nation",
									edit_population.getNation()).getCode());
		}
		if (!StringUtils.isEmpty(edit_population.getPoliticalStatus())){
			UIHelper.setSpinnerSelection(
					mSpinner_politicalstatus,
					mPoliticalstatus_ListItem,
					SysParamDao.getInstance()
							.getParamByCode("political_status",
									edit_population.getPoliticalStatus())
							.getCode());
		}
		if (!StringUtils.isEmpty(edit_population.getMaritalStatus())){
			UIHelper.setSpinnerSelection(
					mSpinner_maritalstatus,
					mMaritalstatus_ListItem,
					SysParamDao.getInstance()
							.getParamByCode("marital_status",
									edit_population.getMaritalStatus())
							.getCode());
		}
		if (!StringUtils.isEmpty(edit_population.getReligion())){
			UIHelper.setSpinnerSelection(
					mSpinner_religion,
					mReligion_ListItem,
					SysParamDao.getInstance()
							.getParamByCode("religion",
									edit_population.getReligion())
							.getCode());
		}
		if (!StringUtils.isEmpty(edit_population.getPopType())){
			UIHelper.setSpinnerSelection(
					mSpinner_pop_type,
					mPop_type_ListItem,
					SysParamDao.getInstance()
							.getParamByCode("pop_type",
									edit_population.getPopType())
							.getCode());
		}
		if (!StringUtils.isEmpty(edit_population.getNative_place())){
			UIHelper.setSpinnerSelection(
					mSpinner_native_place,
					mNative_place_ListItem,
					SysParamDao.getInstance()
							.getParamByCode("native_place",
									edit_population.getNative_place())
							.getCode());
		}
		if (!StringUtils.isEmpty(edit_population.getFamilyType())){
			UIHelper.setSpinnerSelection(
					mSpinner_familytype,
					mFamily_type_ListItem,
					SysParamDao.getInstance()
							.getParamByCode("family_type",
									edit_population.getFamilyType())
							.getCode());
		}
		if (!StringUtils.isEmpty(edit_population.getFamilyTies())){
			UIHelper.setSpinnerSelection(
					mSpinner_familyties,
					mFamily_ties_ListItem,
					SysParamDao.getInstance()
							.getParamByCode("family_ties",
									edit_population.getFamilyTies())
							.getCode());
		}
		if (!StringUtils.isEmpty(edit_population.getHuKou_type())){
			UIHelper.setSpinnerSelection(
					mSpinner_hukou_type,
					mHuKou_type_ListItem,
					SysParamDao.getInstance()
							.getParamByCode("huKou_type",
									edit_population.getHuKou_type())
							.getCode());
		}
		if (!StringUtils.isEmpty(edit_population.getHuKou_type_old())){
			UIHelper.setSpinnerSelection(
					mSpinner_hukou_type_old,
					mHuKou_type_old_ListItem,
					SysParamDao.getInstance()
							.getParamByCode("huKou_type_old",
									edit_population.getHuKou_type_old())
							.getCode());
		}
		if (!StringUtils.isEmpty(edit_population.getHouseProperty())){
			UIHelper.setSpinnerSelection(
					mSpinner_houseproperty,
					mHouse_property_ListItem,
					SysParamDao.getInstance()
							.getParamByCode("house_property",
									edit_population.getHouseProperty())
							.getCode());
		}

	}

	/**
	 * Builds and shows the entry-year dialog, opening on today's date. The inyear listener then
	 * hides its month and day columns.
	 */
	private void showDialog() {

		mDialog = null;
		mCalendar = Calendar.getInstance();
		mDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int month, int day) {
						// Only the year is kept. For example, 2005-06-15 writes "2005".
						mEditText_inyear.setText(year + "");

					}
				}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH));
		mDialog.setTitle("设置年份");
		mDialog.show();
	}

	/**
	 * Birth-date dialog used by the registered birth-field listener. It also stores itself in
	 * mDialog.
	 */
	private void showDialog_birth() {

		mDialog = null;
		mCalendar = Calendar.getInstance();
		mDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int month, int day) {
						// Month is raised from zero-based, but neither month nor day is padded. 7
						// March 1990 gives "1990-3-7", unlike the padded picker's "1990-03-07".
						mEditText_birth.setText(year + "-" + (month + 1) + "-"
								+ day);

					}
				}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH));
		mDialog.setTitle("选择生日");
		mDialog.show();
	}

	/**
	 * Depth-first search over the view tree that returns the first DatePicker found. It returns
	 * null for a null group or when no DatePicker exists below it.
	 */
	private DatePicker findDatePicker(ViewGroup group) {

		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);

				if (child instanceof DatePicker) {
					return (DatePicker) child;

				} else if (child instanceof ViewGroup) {

					// A nested match is returned at once. A subtree without one lets the loop go
					// on to the next sibling.
					DatePicker result = findDatePicker((ViewGroup) child);

					if (result != null)
						return result;
				}
			}
		}

		return null;
	}

	/**
	 * Reads the platform API level from the string field Build.VERSION.SDK. The inyear listener
	 * uses it to choose which column layout to hide.
	 */
	public static int getSDKVersionNumber() {

		int sdkVersion;

		try {

			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);

		} catch (NumberFormatException e) {

			// Text that does not parse as a number gives 0, which the inyear listener treats as
			// the below-11 layout.
			sdkVersion = 0;

		}

		return sdkVersion;

	}
	
}
