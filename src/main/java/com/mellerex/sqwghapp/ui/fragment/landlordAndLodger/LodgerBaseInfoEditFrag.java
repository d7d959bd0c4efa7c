/*
 * Shows and edits the base details of one declaration record, either a lodger
 * (RoomerDeclarationVo) or an employee (EmployeeDeclarationVo). The mode depends on which
 * Parcelable the factory put into the arguments. onCreate reads the arguments, and onCreateView
 * inflates the layout, finds the repeated label/content rows, labels them and copies the record's
 * values into them. The host can later overwrite fields from a scanned IdCardVo through
 * setGuestInfo, then call getGuestInfo (lodger) or getWorkerInfo (employee), which validate the
 * rows and return the filled form as JSON, or null after showing an error. mHukou_ListItem is the
 * state shared by filling, the region picker dialog and submission, with province, city and county
 * at positions 0, 1 and 2; these public methods need onCreateView to have run first, since they
 * read the view fields it assigns.
 */
package com.mellerex.sqwghapp.ui.fragment.landlordAndLodger;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysDistrictDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.declaration.EMPLOYEE_DECLARATION_STATUS;
import com.mellerex.sqwghapp.entity.declaration.EmployeeDeclarationVo;
import com.mellerex.sqwghapp.entity.declaration.EmployeeForm;
import com.mellerex.sqwghapp.entity.declaration.ROOMER_DECLARATION_STATUS;
import com.mellerex.sqwghapp.entity.declaration.RoomerDeclarationVo;
import com.mellerex.sqwghapp.entity.declaration.RoomerForm;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.PopulationItemSelectDialog;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Handles clicks on the three calendar icons itself; the spinners, the ID number field and the
 * hukou field get their own anonymous listeners in initView.
 */
public class LodgerBaseInfoEditFrag extends Fragment implements View.OnClickListener{
    /**
     * Argument keys; each factory stores only one of the two record keys, so the other one reads
     * back as null in onCreate.
     */
    private static final String ARG_PARAM_ROOMERVO = "RoomerVo";
    private static final String ARG_PARAM_EMPLOYEEVO= "EmployeeVo";

    private static final String ARG_PARAM_STATE = "state";

    /**
     * The factories set only one of these; if both were set, onCreateView fills from the lodger
     * record and initNameData labels the rows for it.
     */
    private EmployeeDeclarationVo mEmployeeDeclarationVo;
    private RoomerDeclarationVo mRoomerDeclarationVo;

    private Context mContext;
    private View mView;

    /**
     * Header views outside the rows: the name text is sent back as the roomer or employee name on
     * submit, and the state view shows the status label.
     */
    private TextView mName;
    private TextView mState;
    
    /**
     * EditTexts found inside each row's item_content child; the submit methods read most of them
     * through getTextContent on the row rather than through these fields.
     */
    private EditText mSuggest_EditText;
    private EditText mIdCard_number_edit;
    private EditText mHuKouAddress;
    private EditText mCompany_Edittext;
    private EditText mRenterAddress;
    private EditText mHuKou;    
    
    /**
     * Date rows hold text in yyyy-MM-dd form, the format showDialog parses and the submit methods
     * pass on unchanged.
     */
    private TextView mBirth_textView;
    private TextView mCheckIn_textView;
    private TextView mCheckOut_textView;
    
    private ImageView mBirth_img;

    private ImageView mCheckIn_img;
    private ImageView mCheckOut_img;
    
    /**
     * Spinners backed by the SysParam lists below; on submit, the selected item's text is mapped
     * back to its code through SysParamDao.getCodeByValue.
     */
    private Spinner nation_spinner;
    private Spinner idcard_type_spinner; 
    private Spinner sex_spinner;

    //控件
    private View mNation;
    /**
     * Row containers from the layout; each holds item_name, item_content, item_sign and an
     * item_img or item_spinner child, which the helpers look up by id.
     */
    private View mSex;
    private View mBirthdate;
    private View mIdCard_type;
    private View mIDNumber;
    private View mPermanentAddr;
    private View mPermanent;
    private View mContactNum;
    private View mArrivalDate;
    private View mCheckOutDate;
    private View mTemporaryAddr;
    private View mCompanyAddr;
    private View mSuggestion;
    private View mCompany;
    
    //民族、性别等的下拉选择列表
    private List<SelectionItem> mNation_listItem = new ArrayList<>();
    private List<SelectionItem> mSex_listItem = new ArrayList<>();
    private List<SelectionItem> mIdCard_type_listItem = new ArrayList<>();
    /**
     * Province, city and county items at positions 0, 1 and 2. It is created in onCreate, filled
     * by the set…Data methods or setGuestInfo, replaced whole by the region dialog, and read by
     * index on submit; entries can be null when a code has no district match.
     */
    private List<SelectionItem> mHukou_ListItem;

    //状态
    private String state;
   
    //设置时间要用到
    private int mYear_birth;
    private int mMonth_birth;
    private int mDay_birth;
    
    private Calendar mCalendar = null;
	private DateTimePickDialog mDialog;

    /**
     * Code of the selected ID card type, written by the type spinner listener and read by the
     * number watcher; while it is null or empty the watcher skips every check.
     */
    private String mID_card_type_code;
    
    private DatePickerDialog datePickDialog;
    
    private boolean tag_no_fist_time;

    /**
     * Returns the temporary address row container, not the EditText inside it.
     */
    public View getmTemporaryAddr() {
		return mTemporaryAddr;
	}

	/**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment LodgerBaseInfoEditFrag.
     */
    public static LodgerBaseInfoEditFrag newInstance(RoomerDeclarationVo roomerVo,String state) {
		// Lodger variant; the state string is stored under its own key next to the record.
		LodgerBaseInfoEditFrag fragment = new LodgerBaseInfoEditFrag();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_ROOMERVO, roomerVo);
        args.putString(ARG_PARAM_STATE, state);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Employee variant; it uses the same state key but a different record key, so onCreate can
     * tell the two modes apart by which Parcelable is present.
     */
    public static LodgerBaseInfoEditFrag newInstance(EmployeeDeclarationVo employeeVo,String state) {
        LodgerBaseInfoEditFrag fragment = new LodgerBaseInfoEditFrag();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_EMPLOYEEVO, employeeVo);
        args.putString(ARG_PARAM_STATE, state);
        fragment.setArguments(args);
        return fragment;
    }

	public LodgerBaseInfoEditFrag() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity is kept as the context for spinner adapters, dialogs and toasts.
        mContext = getActivity();
        if (getArguments() != null) {
            // getParcelable yields null for the key that was not stored, and that null is what
            // selects the mode later.
            mRoomerDeclarationVo = getArguments().getParcelable(ARG_PARAM_ROOMERVO);
            mEmployeeDeclarationVo=getArguments().getParcelable(ARG_PARAM_EMPLOYEEVO);
            state=getArguments().getString(ARG_PARAM_STATE);
        }
        // Created here, before onCreateView, because the set…Data methods add into it at fixed
        // positions.
        mHukou_ListItem=new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView =inflater.inflate(R.layout.frag_lodger_base_info_edit, container, false);

        // Order matters: initView assigns the row fields that setNessaryInvisible, initNameData
        // and the fill methods use, and it sets the spinner adapters the fill methods select items
        // on.
        initView();
        setNessaryInvisible();//非必选项目隐藏必填标记
        initNameData();
        // The lodger record takes precedence; with neither record the rows keep their layout
        // defaults.
        if(mRoomerDeclarationVo!=null){
            setLoderBaseInfoData();
        }else if(mEmployeeDeclarationVo!=null){
            setEmployeeBaseInfoData();
        }

		// The calendar icons all route to onClick, which opens a date picker for the matching row.
		mBirth_img.setOnClickListener(this);
		mCheckIn_img.setOnClickListener(this);
		mCheckOut_img.setOnClickListener(this);

        return mView;

    }

    //初始化控件及下拉列表选项
    private void initView(){
        mName=(TextView)mView.findViewById(R.id.frag_lodger_base_info_name);
        mState=(TextView)mView.findViewById(R.id.frag_lodger_base_info_state);


        mIdCard_type=mView.findViewById(R.id.frag_landlord_base_info_idcard_type);
        mContactNum=mView.findViewById(R.id.frag_lodger_base_info_contact_number);
        mIDNumber=mView.findViewById(R.id.frag_lodger_base_info_ID_number);
        mCompany=mView.findViewById(R.id.frag_lodger_base_info_company);
        mSuggestion=mView.findViewById(R.id.frag_lodger_base_info_handling_suggestion);

        mNation=mView.findViewById(R.id.frag_lodger_base_info_nation);
        mSex=mView.findViewById(R.id.frag_lodger_base_info_sex);

        mBirthdate=mView.findViewById(R.id.frag_lodger_base_info_birthdate);
        // Birth date and sex start hidden; the ID type listener shows them again for any type
        // other than AppConfig.ID_CARD_NUMBER.
        mBirthdate.setVisibility(View.GONE);
        mSex.setVisibility(View.GONE);

        mPermanentAddr=mView.findViewById(R.id.frag_lodger_base_info_permanent_addr);
        mPermanent=mView.findViewById(R.id.frag_lodger_base_info_permanent);

        mArrivalDate=mView.findViewById(R.id.frag_lodger_base_info_arrival_date);
        mCheckOutDate=mView.findViewById(R.id.frag_lodger_base_info_checkout_date);

        mTemporaryAddr=mView.findViewById(R.id.frag_lodger_base_info_temporary_addr);
        mCompanyAddr=mView.findViewById(R.id.frag_lodger_base_info_company_address);

        mBirth_textView=(TextView)mBirthdate.findViewById(R.id.item_content);

        mCheckIn_textView=(TextView)mArrivalDate.findViewById(R.id.item_content);
        mCheckOut_textView=(TextView)mCheckOutDate.findViewById(R.id.item_content);
        mSuggest_EditText=(EditText)mSuggestion.findViewById(R.id.item_content);
        mIdCard_number_edit=(EditText)mIDNumber.findViewById(R.id.item_content);
        mHuKouAddress=(EditText)mPermanentAddr.findViewById(R.id.item_content);
        mHuKou=(EditText)mPermanent.findViewById(R.id.item_content);
        // The hukou field acts as a picker trigger: it cannot take focus, so it never gets a
        // keyboard, and the click listener added below opens the region dialog only in the
        // grid-processing state.
        mHuKou.setHint("请选择");
        mHuKou.setFocusable(false);
        mHuKou.setBackgroundResource(R.drawable.spinner_background_arrow);
        mCompany_Edittext=(EditText)mCompany.findViewById(R.id.item_content);
        mRenterAddress=(EditText)mTemporaryAddr.findViewById(R.id.item_content);


        mBirth_img=(ImageView)mBirthdate.findViewById(R.id.item_img);
        mBirth_img.setImageResource(R.drawable.ic_calendar);

        mCheckIn_img=(ImageView)mArrivalDate.findViewById(R.id.item_img);
        mCheckIn_img.setImageResource(R.drawable.ic_calendar);

        mCheckOut_img=(ImageView)mCheckOutDate.findViewById(R.id.item_img);
        mCheckOut_img.setImageResource(R.drawable.ic_calendar);

        nation_spinner=(Spinner)mNation.findViewById(R.id.item_spinner) ;
        sex_spinner=(Spinner)mSex.findViewById(R.id.item_spinner);
        idcard_type_spinner=(Spinner)mIdCard_type.findViewById(R.id.item_spinner);

        //Spinner 列表选项初始化
        mNation_listItem = SysParamDao.getInstance().getParamListByCode("nation");
        mSex_listItem = SysParamDao.getInstance().getParamListByCode("sex");
        mIdCard_type_listItem = SysParamDao.getInstance().getParamListByCode("id_card_type");

        UIHelper.setSpinnerAdaterGravatyRight(nation_spinner, mNation_listItem, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(sex_spinner, mSex_listItem, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(idcard_type_spinner, mIdCard_type_listItem, mContext, 0);
        
        // On each selection this records the type code for the number watcher and toggles the
        // birth date and sex rows.
        idcard_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	@Override
        	public void onItemSelected(AdapterView<?> parent, View view, int position,
        			long id) {
        		
        		try {
					mID_card_type_code=mIdCard_type_listItem.get(position).getCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
        		
        		// For the resident ID type the birth date and sex rows are hidden, because the
        		// number watcher derives those values; any other type shows them for manual entry.
        		if(mIdCard_type_listItem.get(position).getCode().equals(AppConfig.ID_CARD_NUMBER)){
        			mBirthdate.setVisibility(View.GONE);
        			mSex.setVisibility(View.GONE);
        		}else{
        			mBirthdate.setVisibility(View.VISIBLE);
        			mSex.setVisibility(View.VISIBLE);
        		}
        	}
        	@Override
        	public void onNothingSelected(AdapterView<?> parent) {
        	}
        });
        
        // Validates on every text change, but only while the selected type code equals
        // AppConfig.ID_CARD_NUMBER.
        mIdCard_number_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tag_no_fist_time=true;
				if(!StringUtils.isEmpty(mID_card_type_code)){
					if(mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER)){
						// The pattern accepts exactly 17 digits followed by a digit or a capital
						// X. Any shorter prefix typed so far therefore shows the error and pulls
						// focus back, and a lower-case x is rejected.
						if(!s.toString().matches("^(\\d{17})(X|[0-9])$")){
							mIdCard_number_edit.setError("请输入正确格式的身份证号，\n例如，11010519491231002X");
							mIdCard_number_edit.requestFocus();
						}else{
							// Once the pattern passes the text has 18 characters, and
							// CheckUtils.validate must also pass. On success the sex spinner is
							// set to index 0 when isMale is true and to 1 otherwise, and the birth
							// text view gets the derived date.
							if(s.length()==18){
								CheckUtils dev=new CheckUtils(mIdCard_number_edit.getText().toString());
								if(!dev.validate()){
									mIdCard_number_edit.setError("请输入正确格式的身份证号，\n例如，11010519491231002X");
									mIdCard_number_edit.requestFocus();
								}else{
									int mIndex=dev.isMale()?0:1;
									// Rebuilding the adapter with a start index is how this class
									// selects a spinner position.
									UIHelper.setSpinnerAdaterGravatyRight(sex_spinner, mSex_listItem, mContext, mIndex);
									mBirth_textView.setText(dev.getmBirthdate_str());
								}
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

        // The region picker is attached only when state is the grid-processing status. The two
        // branches differ only in which record supplies the county code passed to the dialog.
        if(ROOMER_DECLARATION_STATUS.PROCESS_BY_GRID.is(state)&&mRoomerDeclarationVo!=null){
            mHuKou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog receives the current list and the record's county code, or the
                    // fixed string "000000" when that code is null.
                    final PopulationItemSelectDialog mDialog = new PopulationItemSelectDialog(mContext, getFragmentManager(), "选择户籍地",mHukou_ListItem,mRoomerDeclarationVo.getHukouCounty()==null?"000000":mRoomerDeclarationVo.getHukouCounty());
                    mDialog.setDialogOnClick(new EsDialogInterface.OnClickListener(){
                        @Override
                        public void onClick(Object object, int which) {
                            // Only which 0 applies a result. The returned list replaces
                            // mHukou_ListItem, so submission reads the new codes, and the field
                            // shows the item names joined with no separator.
                            if (which == 0){
                                mHukou_ListItem=(List<SelectionItem>)object;
                                String address="";
                                for(SelectionItem s:mHukou_ListItem){
                                    address+=s.getName();
                                }
                                mHuKou.setText(address);
                            }
                        }
                    }).show();
                }
            });
        }else if(ROOMER_DECLARATION_STATUS.PROCESS_BY_GRID.is(state)&&mEmployeeDeclarationVo!=null){
            mHuKou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PopulationItemSelectDialog mDialog = new PopulationItemSelectDialog(mContext, getFragmentManager(), "选择户籍地",mHukou_ListItem,mEmployeeDeclarationVo.getHukouCounty()==null?"000000":mEmployeeDeclarationVo.getHukouCounty());
                    mDialog.setDialogOnClick(new EsDialogInterface.OnClickListener(){
                        @Override
                        public void onClick(Object object, int which) {
                            // Same handling as the lodger branch: the returned list replaces the
                            // shared hukou list and its names are joined into the field.
                            if (which == 0){
                                mHukou_ListItem=(List<SelectionItem>)object;
                                String address="";
                                for(SelectionItem s:mHukou_ListItem){
                                    address+=s.getName();
                                }
                                mHuKou.setText(address);
                            }
                        }
                    }).show();
                }
            });
        }
    }

    /**
     * 给控件设置添加Name
     */
    private void initNameData(){
        // These rows resolve to the same ids initView used, so the fields point at the same views
        // as before.
        mCheckOutDate=mView.findViewById(R.id.frag_lodger_base_info_checkout_date);
        mTemporaryAddr=mView.findViewById(R.id.frag_lodger_base_info_temporary_addr);
        setViewNameConfig(mNation,"民族");
        setViewNameConfig(mSex,"性别");
        setViewNameConfig(mIdCard_type,"证件类型");
        setViewNameConfig(mContactNum,"联系电话");
        setViewNameConfig(mIDNumber,"证件号码");
        setViewNameConfig(mBirthdate,"出生日期");
        setViewNameConfig(mPermanentAddr,"户籍地（详）址");
        setViewNameConfig(mPermanent,"户籍地");
        setViewNameConfig(mCompanyAddr,"单位地址");
        // Labels depend on the mode. A lodger record labels the arrival row as check-in and hides
        // the company address; an employee record labels it as hire date and hides the check-out
        // row. With neither record, both rows stay visible.
        if(mRoomerDeclarationVo!=null){
            setViewNameConfig(mArrivalDate,"入住日期");
            mCompanyAddr.setVisibility(View.GONE);
        }else if(mEmployeeDeclarationVo!=null){
            setViewNameConfig(mArrivalDate,"入职日期");
            mCheckOutDate.setVisibility(View.GONE);
        }
        setViewNameConfig(mCheckOutDate,"迁出日期");
        setViewNameConfig(mTemporaryAddr,"暂住地址");
        setViewNameConfig(mSuggestion,"意见");
        setViewNameConfig(mCompany,"工作单位");
    }
    //设置base_item的name
    private void setViewNameConfig(View v,String name){
        // An empty name leaves the label the layout provides.
        TextView mNameTextView=(TextView)v.findViewById(R.id.item_name);
        if(!StringUtils.isEmpty(name)){
            mNameTextView.setText(name);
        }
    }
    //参数设置初始化
    private void setLoderBaseInfoData(){
        // The status text comes from ROOMER_DECLARATION_STATUS.getName, and four statuses each
        // pick a background; any other status keeps the default background.
        mName.setText(mRoomerDeclarationVo.getRoomer());
        if(!StringUtils.isEmpty(state)){
            mState.setText(ROOMER_DECLARATION_STATUS.getName(state));
            if(ROOMER_DECLARATION_STATUS.PROCESS_BY_GRID.is(state)) {
                mState.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_normal);
            } else if(ROOMER_DECLARATION_STATUS.CANCLE.is(state)){
                mState.setBackgroundResource(R.drawable.frag_icon_bg);
            } else if(ROOMER_DECLARATION_STATUS.COMFIRM_BY_COMMUNITY.is(state)){
                mState.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_other);
            }else if(ROOMER_DECLARATION_STATUS.ARCHIVE.is(state)){
                mState.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);
            }
        }
        // Spinners move only when the record has a code; otherwise they keep index 0 from
        // initView.
        if(!StringUtils.isEmpty(mRoomerDeclarationVo.getNation())){
            UIHelper.setSpinnerSelectionByCode(nation_spinner, mNation_listItem,
            		mRoomerDeclarationVo.getNation());
        }
        if(!StringUtils.isEmpty(mRoomerDeclarationVo.getSex())){
            UIHelper.setSpinnerSelectionByCode(sex_spinner, mSex_listItem,
            		mRoomerDeclarationVo.getSex());
        }
        if(!StringUtils.isEmpty(mRoomerDeclarationVo.getIdcardType())){
            UIHelper.setSpinnerSelectionByCode(idcard_type_spinner, mIdCard_type_listItem,
            		mRoomerDeclarationVo.getIdcardType());
        }
        // Dates are shown as yyyy-MM-dd, the form showDialog parses and the submit methods send
        // as-is.
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        if(mRoomerDeclarationVo.getBirthdate()!=null){
            setTextContent(mBirthdate, format.format(mRoomerDeclarationVo.getBirthdate()));
        }

        setTextContent(mPermanentAddr,mRoomerDeclarationVo.getHukouAddress());
        //户籍选择
        SelectionItem province_item =SysDistrictDao.getInstance().getParamByCode(mRoomerDeclarationVo.getHukouProvince());
        SelectionItem city_item =SysDistrictDao.getInstance().getParamByCode(mRoomerDeclarationVo.getHukouCity());
        SelectionItem sub_district_item =SysDistrictDao.getInstance().getParamByCode(mRoomerDeclarationVo.getHukouCounty());
        mHukou_ListItem.add(0,province_item);
        mHukou_ListItem.add(1,city_item);
        mHukou_ListItem.add(2,sub_district_item);
        setTextContent(mPermanent, (province_item==null?"":province_item.getName())+(city_item==null?"":city_item.getName())+(sub_district_item==null?"":sub_district_item.getName()));

        if(mRoomerDeclarationVo.getCheckInTime()!=null){
            setTextContent(mArrivalDate, format.format(mRoomerDeclarationVo.getCheckInTime()));
        }
        if(mRoomerDeclarationVo.getDeclarationTime()!=null){
            // The check-out row shows the record's declaration time.
            setTextContent(mCheckOutDate, format.format(mRoomerDeclarationVo.getDeclarationTime()));
        }
        setTextContent(mIDNumber, mRoomerDeclarationVo.getIdcardNumber());
        setTextContent(mTemporaryAddr, mRoomerDeclarationVo.getTentativceAddress());
        setTextContent(mContactNum,mRoomerDeclarationVo.getTelephone());
        setTextContent(mCompany,mRoomerDeclarationVo.getWorkUnit());
    }
    private void setEmployeeBaseInfoData(){
        // Follows setLoderBaseInfoData but uses EMPLOYEE_DECLARATION_STATUS for the label and
        // background, and also fills the company address row.
        mName.setText(mEmployeeDeclarationVo.getName());
        if(!StringUtils.isEmpty(state)){
            mState.setText(EMPLOYEE_DECLARATION_STATUS.getName(state));
            if(EMPLOYEE_DECLARATION_STATUS.PROCESS_BY_GRID.is(state)) {
                mState.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_normal);
            } else if(EMPLOYEE_DECLARATION_STATUS.CANCLE.is(state)){
                mState.setBackgroundResource(R.drawable.frag_icon_bg);
            } else if(EMPLOYEE_DECLARATION_STATUS.COMFIRM_BY_COMMUNITY.is(state)){
                mState.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_other);
            }else if(EMPLOYEE_DECLARATION_STATUS.ARCHIVE.is(state)){
                mState.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);
            }
        }
        if(!StringUtils.isEmpty(mEmployeeDeclarationVo.getNation())){
            UIHelper.setSpinnerSelectionByCode(nation_spinner, mNation_listItem,
                    mEmployeeDeclarationVo.getNation());
        }
        if(!StringUtils.isEmpty(mEmployeeDeclarationVo.getSex())){
            UIHelper.setSpinnerSelectionByCode(sex_spinner, mSex_listItem,
                    mEmployeeDeclarationVo.getSex());
        }
        if(!StringUtils.isEmpty(mEmployeeDeclarationVo.getIdcardType())){
            UIHelper.setSpinnerSelectionByCode(idcard_type_spinner, mIdCard_type_listItem,
                    mEmployeeDeclarationVo.getIdcardType());
        }
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        if(mEmployeeDeclarationVo.getBirthdate()!=null){
            setTextContent(mBirthdate, format.format(mEmployeeDeclarationVo.getBirthdate()));
        }
        //离开时间
        if(mEmployeeDeclarationVo.getCheckInTime()!=null){
            setTextContent(mCheckOutDate,format.format(mEmployeeDeclarationVo.getCheckInTime()));
        }
            setTextContent(mPermanentAddr,mEmployeeDeclarationVo.getHukouAddress());
        //户籍
        SelectionItem province_item =SysDistrictDao.getInstance().getParamByCode(mEmployeeDeclarationVo.getHukouProvince());
        SelectionItem city_item =SysDistrictDao.getInstance().getParamByCode(mEmployeeDeclarationVo.getHukouCity());
        SelectionItem sub_district_item =SysDistrictDao.getInstance().getParamByCode(mEmployeeDeclarationVo.getHukouCounty());
        mHukou_ListItem.add(0,province_item);
        mHukou_ListItem.add(1,city_item);
        mHukou_ListItem.add(2,sub_district_item);
        setTextContent(mPermanent, (province_item==null?"":province_item.getName())+(city_item==null?"":city_item.getName())+(sub_district_item==null?"":sub_district_item.getName()));
        //入住时间
        if(mEmployeeDeclarationVo.getCheckInTime()!=null){
            setTextContent(mArrivalDate, format.format(mEmployeeDeclarationVo.getCheckInTime()));
        }
        setTextContent(mIDNumber, mEmployeeDeclarationVo.getIdcardNumber());
        setTextContent(mTemporaryAddr, mEmployeeDeclarationVo.getTentativceAddress());
        setTextContent(mContactNum,mEmployeeDeclarationVo.getTelephone());
        setTextContent(mCompany,mEmployeeDeclarationVo.getWorkUnit());
        setTextContent(mCompanyAddr,mEmployeeDeclarationVo.getUnitAddress());
    }
    //给base_item的content赋值
    public void setTextContent(View v,String content){
        // Null or empty content leaves the previous text in place, so this can set a row but never
        // clear it.
        TextView mContentTextView=(TextView)v.findViewById(R.id.item_content);
        if(!StringUtils.isEmpty(content)){
            mContentTextView.setText(content);
        }
    }
    //获取base_item的content
    private String getTextContent(View v){
        // Returns the row's text, or an empty string when the TextView reports null text.
        String content="";
        TextView mContentTextView=(TextView)v.findViewById(R.id.item_content);
        if(mContentTextView.getText()!=null){
            content=mContentTextView.getText().toString();
        }
        return content;
    }
    public void setGuestInfo(IdCardVo idCard) {
    	// Selects the resident ID type first, so that on submit the scanned number gets the
    	// 18-character, asset and CheckUtils checks.
    	if(mIdCard_type_listItem!=null&&mIdCard_type_listItem.size()>0){
            UIHelper.setSpinnerSelectionByCode(idcard_type_spinner, mIdCard_type_listItem,
            		AppConfig.ID_CARD_NUMBER);
    	}
        mName.setText(idCard.getYmName());
        setTextContent(mIDNumber, idCard.getYmCardNo());
        String birthdate="";
        if(!StringUtils.isEmpty(idCard.getYmBirth())){
        	birthdate=idCard.getYmBirth();
        }
        // The card gives dates as yyyy年MM月dd日, and they are converted to yyyy-MM-dd. If parsing
        // throws, birthdate keeps the unconverted text.
        try {
	        Date mBirthdate=DateUtils.parse(birthdate, "yyyy年MM月dd日");
	        birthdate=DateUtils.format(mBirthdate,"yyyy-MM-dd");
		} catch (ParseException e) {
			e.printStackTrace();
		}
        // An empty birth date is ignored by setTextContent, so the row keeps its earlier value.
        setTextContent(mBirthdate, birthdate);
        if(!StringUtils.isEmpty(idCard.getYmEthnicity())){
        	if(mNation_listItem!=null&&mNation_listItem.size()>0){
        		// The 族 suffix is appended to the ethnicity before it is compared with the nation
        		// item names. The first match rebuilds the adapter at that index, and no match
        		// leaves the spinner as it was.
        		String nation=idCard.getYmEthnicity()+"族";
        		for(int j=0;j<mNation_listItem.size();j++){
        			if(mNation_listItem.get(j).getName().equals(nation)){
        				 UIHelper.setSpinnerAdaterGravatyRight(nation_spinner, mNation_listItem, mContext,j);
        				 break;
        			}
        		}
        	}
        }
		if(!StringUtils.isEmpty(idCard.getYmSex())){
			if(mSex_listItem!=null&&mSex_listItem.size()>0){
				String sex=idCard.getYmSex();
				for(int j=0;j<mSex_listItem.size();j++){
					// Sex is compared with the item names exactly as the card gives it.
					if(mSex_listItem.get(j).getName().equals(sex)){
						UIHelper.setSpinnerAdaterGravatyRight(sex_spinner, mSex_listItem, mContext,j);
						break;
					}
				}
			}
		}
        setTextContent(mPermanentAddr, idCard.getYmAddress());
        // The first six characters of the card number supply the district codes. For a number
        // starting 123456, the lookups use 12 for province, 1234 for city and 123456 for county.
        String district=idCard.getYmCardNo().substring(0,6);
        Log.d("district",district);
        SelectionItem province_item =SysDistrictDao.getInstance().getParamByCode(district.substring(0,2));
        SelectionItem city_item =SysDistrictDao.getInstance().getParamByCode(district.substring(0,4));
        SelectionItem sub_district_item =SysDistrictDao.getInstance().getParamByCode(district);
        // Inserting at the front pushes any earlier items back, so positions 0 to 2, which
        // submission reads, hold the scanned region.
        mHukou_ListItem.add(0,province_item);
        mHukou_ListItem.add(1,city_item);
        mHukou_ListItem.add(2,sub_district_item);
        mHuKou.setText((province_item==null?"":province_item.getName())+(city_item==null?"":city_item.getName())+(sub_district_item==null?"":sub_district_item.getName()));
    }
    /**
     * Builds the lodger RoomerForm as JSON for the handle code mMotion. It returns null after
     * flagging the first problem: an empty opinion, no lodger record, an empty ID number, or, for
     * the resident ID type, a length other than 18, an asset that cannot be opened, or a
     * CheckUtils failure. Any exception inside the try shows a generic toast and also yields null.
     */
    public String getGuestInfo(String mMotion) {
        // These locals hide the row fields of the same names; this.mSuggestion and this.mCompany
        // still reach the views.
        String mSuggestion=getTextContent(this.mSuggestion);         
    	String mCompany=getTextContent(this.mCompany);
    	if(StringUtils.isEmpty(mSuggestion)){
    		mSuggest_EditText.setError("请输入意见");
    		mSuggest_EditText.requestFocus();
    		return null;
    	}
    	if(mRoomerDeclarationVo==null){
    		ToastUtils.showToast(mContext, "信息为空，不能执行操作");
    		return null;
    	}
    	// Each spinner's displayed text is mapped back to its parameter item, whose code goes into
    	// the form.
    	SelectionItem mNation=SysParamDao.getInstance().getCodeByValue("nation", nation_spinner.getSelectedItem().toString());
	    SelectionItem mSex=SysParamDao.getInstance().getCodeByValue("sex", sex_spinner.getSelectedItem().toString());
        SelectionItem mIdCard_type=SysParamDao.getInstance().getCodeByValue("id_card_type", idcard_type_spinner.getSelectedItem().toString());
    	RoomerForm mRoomerForm=new RoomerForm();
    	SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
    	try {
    		
    		mRoomerForm.setId(mRoomerDeclarationVo.getId());
			mRoomerForm.setNation(mNation.getCode());
			mRoomerForm.setIdcardType(mIdCard_type.getCode());
			mRoomerForm.setSex(mSex.getCode());
			mRoomerForm.setTelephone(getTextContent(mContactNum));
			
			// Reads positions 0 to 2 by index, so a list with fewer than three items, or a null
			// item, throws and ends in the catch.
			mRoomerForm.setHukouProvince(mHukou_ListItem.get(0).getCode());
			mRoomerForm.setHukouCity(mHukou_ListItem.get(1).getCode());
			mRoomerForm.setHukouCounty(mHukou_ListItem.get(2).getCode());
			
			mRoomerForm.setHukouAddress(getTextContent(mHuKouAddress));
			
		
            // Empty date rows are left unset on the form rather than sent as empty strings.
            String mCheckIn=getTextContent(mArrivalDate);
            String mCheckOut=getTextContent(mCheckOutDate);
            String mBirth=getTextContent(mBirthdate);
            
			if(!StringUtils.isEmpty(mCheckIn)){
				mRoomerForm.setCheckInTime(mCheckIn);
			}
			
			if(!StringUtils.isEmpty(mCheckOut)){
				mRoomerForm.setQuitTime(mCheckOut);
			}
			if(!StringUtils.isEmpty(mBirth)){
			    mRoomerForm.setBirthdate(mBirth);
			}
			mRoomerForm.setRoomer(mName.getText().toString());

			// The number checks run after the form is partly filled, and returning null discards
			// that form.
			if(StringUtils.isEmpty(mIdCard_number_edit.getText().toString())){
                mIdCard_number_edit.setError(getString(R.string.error_null_popu_ID_number));
                mIdCard_number_edit.requestFocus();
                return null;
            }
			if(mIdCard_type.getCode().equals(AppConfig.ID_CARD_NUMBER)){
                if(mIdCard_number_edit.getText().toString().length()!=18){
                    mIdCard_number_edit.setError("请输入正确格式的身份证号，\n例如，11010519491231002X");
                    mIdCard_number_edit.requestFocus();
                    return null;
                }
                // This only checks that the asset opens; the stream is closed at once, and if it
                // cannot be opened, submission stops with a toast.
                try {
                    getActivity().getApplication().getAssets().open("idCardCity.xml").close();
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, "识别出现问题");
                    return null;
                }
				CheckUtils dev=new CheckUtils(mIdCard_number_edit.getText().toString());
				if(!dev.validate()){
					mIdCard_number_edit.setError("请输入正确格式的身份证号，\n例如，11010519491231002X");
					mIdCard_number_edit.requestFocus();
					mBirth_textView.setText("");
					return null;
				}
			}
			// The number is read through its row, which is the same EditText the checks above
			// looked at.
			mRoomerForm.setIdcardNumber(getTextContent(mIDNumber));
			mRoomerForm.setTentativceAddress(getTextContent(mTemporaryAddr));
			
			mRoomerForm.setOpinion(getTextContent(this.mSuggestion));
			mRoomerForm.setHandleCode(mMotion);
			mRoomerForm.setWorkUnit(mCompany);
		
		} catch (Exception e) {
			
			e.printStackTrace();
			ToastUtils.showToast(mContext, "信息有误，不能执行操作");
			return null;
		}
    	return GSONUtils.objToJson(mRoomerForm);
    }

    /**
     * Employee counterpart of getGuestInfo, with the same checks and the same null returns. It
     * fills an EmployeeForm that also carries the company address and has no quit time.
     */
    public String getWorkerInfo(String mMotion) {
        String mSuggestion=getTextContent(this.mSuggestion);
        String mCompany=getTextContent(this.mCompany);
        if(StringUtils.isEmpty(mSuggestion)){
            mSuggest_EditText.setError("请输入意见");
            mSuggest_EditText.requestFocus();
            return null;
        }
        if(mEmployeeDeclarationVo==null){
            ToastUtils.showToast(mContext, "信息为空，不能执行操作");
            return null;
        }
        SelectionItem mNation=SysParamDao.getInstance().getCodeByValue("nation", nation_spinner.getSelectedItem().toString());
        SelectionItem mSex=SysParamDao.getInstance().getCodeByValue("sex", sex_spinner.getSelectedItem().toString());
        SelectionItem mIdCard_type=SysParamDao.getInstance().getCodeByValue("id_card_type", idcard_type_spinner.getSelectedItem().toString());

        EmployeeForm mEmployeeForm=new EmployeeForm();
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        try {
            mEmployeeForm.setId(mEmployeeDeclarationVo.getId());
            mEmployeeForm.setNation(mNation.getCode());
            mEmployeeForm.setIdcardType(mIdCard_type.getCode());
            mEmployeeForm.setSex(mSex.getCode());
            mEmployeeForm.setTelephone(getTextContent(mContactNum));


             // Same index rule as the lodger path: a missing or null item at 0 to 2 ends in the
             // catch with the generic toast.
             mEmployeeForm.setHukouProvince(mHukou_ListItem.get(0).getCode());
             mEmployeeForm.setHukouCity(mHukou_ListItem.get(1).getCode());
             mEmployeeForm.setHukouCounty(mHukou_ListItem.get(2).getCode());

            mEmployeeForm.setHukouAddress(getTextContent(mHuKouAddress));
            String mCheckIn=getTextContent(mArrivalDate);

            String mBirth=getTextContent(mBirthdate);
            if(!StringUtils.isEmpty(mCheckIn)){
                mEmployeeForm.setCheckInTime(mCheckIn);
            }

            if(!StringUtils.isEmpty(mBirth)){
                mEmployeeForm.setBirthdate(mBirth);
            }
            mEmployeeForm.setName(mName.getText().toString());

            if(StringUtils.isEmpty(mIdCard_number_edit.getText().toString())){
                mIdCard_number_edit.setError(getString(R.string.error_null_popu_ID_number));
                mIdCard_number_edit.requestFocus();
                return null;
            }
            if(mIdCard_type.getCode().equals(AppConfig.ID_CARD_NUMBER)){
                if(mIdCard_number_edit.getText().toString().length()!=18){
                    mIdCard_number_edit.setError("请输入正确格式的身份证号，\n例如，11010519491231002X");
                    mIdCard_number_edit.requestFocus();
                    return null;
                }
                try {
                    // Same asset-open gate as the lodger path; a failure returns null after a
                    // toast.
                    getActivity().getApplication().getAssets().open("idCardCity.xml").close();
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, "识别出现问题");
                    return null;
                }
                CheckUtils dev=new CheckUtils(mIdCard_number_edit.getText().toString());
                if(!dev.validate()){
                    mIdCard_number_edit.setError("请输入正确格式的身份证号，\n例如，11010519491231002X");
                    mIdCard_number_edit.requestFocus();
                    mBirth_textView.setText("");
                    return null;
                }
            }
            mEmployeeForm.setIdcardNumber(getTextContent(mIDNumber));
            mEmployeeForm.setTentativceAddress(getTextContent(mTemporaryAddr));

            mEmployeeForm.setOpinion(getTextContent(this.mSuggestion));
            mEmployeeForm.setHandleCode(mMotion);
            mEmployeeForm.setWorkUnit(mCompany);
            mEmployeeForm.setUnitAddress(getTextContent(mCompanyAddr));

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(mContext, "信息有误，不能执行操作");
            return null;
        }
        return GSONUtils.objToJson(mEmployeeForm);
    }

	/**
	 * Called when a view has been clicked.
	 * 
	 * @param v The view that was clicked.
	 */
	@Override
	public void onClick(View v) {
		// Compares the clicked view with the stored icon views by identity to pick which row's
		// text the picker writes to.
		if (v==mBirth_img) {
			showDialog(mBirth_textView);
		} else if (v==mCheckIn_img) {
			showDialog(mCheckIn_textView);
		} else if (v==mCheckOut_img) {
			showDialog(mCheckOut_textView);
		}
	}
	
	/**
	 * Opens a date picker preset to the date already in tv when that text parses as yyyy-MM-dd;
	 * otherwise, or when parsing fails, it starts at the current date.
	 */
	private void showDialog(final TextView tv){
		
        Calendar c=Calendar.getInstance();
        
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		if(!StringUtils.isEmpty(tv.getText().toString())){
			String birth=tv.getText().toString();
			try {
				c.setTime(format.parse(birth));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
        
        datePickDialog = new DatePickerDialog(mContext,AlertDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The chosen parts are stored in the mYear_birth fields whichever row opened the
                // picker.
                mYear_birth = year;
                mMonth_birth = month;   
                mDay_birth = dayOfMonth;   
                // The picker's month is zero-based, so 1 is added, and a month or day below 10
                // gets a leading zero. For example, month index 2 and day 5 give "-03-05", while
                // day 12 stays "12".
                tv.setText(mYear_birth + "-" + ((mMonth_birth + 1)<10?("0"+(mMonth_birth + 1)):(mMonth_birth + 1)) + "-"  
                + (mDay_birth<10?("0"+mDay_birth):mDay_birth)); 
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		datePickDialog.setTitle("选择日期");   
		datePickDialog.show();
	}

    /**
     * Hides the required mark on these rows. The opinion row is not listed, so its mark stays,
     * matching the submit methods, which reject an empty opinion first.
     */
    private void setNessaryInvisible(){
        mNation.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        mSex.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        mBirthdate.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        mIDNumber.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        mPermanentAddr.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        mPermanent.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        mArrivalDate.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        mCheckOutDate.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        mCompanyAddr.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        mIDNumber.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        mTemporaryAddr.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        mContactNum.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
        mCompany.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);

    }
}
