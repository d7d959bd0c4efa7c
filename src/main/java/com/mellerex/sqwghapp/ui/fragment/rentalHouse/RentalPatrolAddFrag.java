/*
 * Builds and reads the form for recording one patrol of a rental house. The factory stores a mode,
 * a patrol id and the house detail in the fragment arguments, which onCreate reads back.
 * onCreateView fills in the person, the current time and the address, and groups the system's
 * trouble parameters by category. Choosing the has-trouble radio option adds one trouble picker
 * view per category. judgeData checks the required rows, getEditTextData gathers the values into a
 * map keyed by field name, and getTroubleInfo joins the picked trouble names.
 */
package com.mellerex.sqwghapp.ui.fragment.rentalHouse;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.RentalHouseDetailVo;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.sqwghapp.ui.widget.AddRentalPatrolTroubleView;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  出租屋巡查Fragment
 *
 */
public class RentalPatrolAddFrag extends BaseFragment{

    /**
     * Bundle keys shared by newInstance when writing the arguments and onCreate when reading them.
     */
    private static final String ARG_PARAM_STATUS = "status";
    private static final String ARG_PARAM_RENTAL_PATROL_ID = "RentalPatrolID";
    private static final String ARG_PARAM_RENTAL_HOUSE_DETAIL_VO = "RentalHouseDetailVo";

    /**
     * Modes passed to newInstance; only STATUS_ADD changes behaviour here, by replacing the patrol
     * id with a fresh UUID in onCreate.
     */
    public static final int STATUS_ADD = 0;
    public static final int STATUS_EDIT = 1;


    /**
     * One picker per trouble category, in the same order as mArrayList_arr; rebuilt each time the
     * has-trouble option is chosen and read by getEditTextData and getTroubleInfo.
     */
    private AddRentalPatrolTroubleView[] mAddRentalPatrolTroubleView_arr;

    private Context mContext;
    private View mView;
    private CheckBox mHasTrouble_CheckBox;
    private RadioGroup mHasTrouble_RadioGroup;
    private EditText mSuggestion_EditText;
    private TextView mSuggestion_sign;
    private TextView mPatrol_person_TextView;
    private TextView mPatrol_person_sign;
    private TextView mPatrol_time_TextView;
    private TextView mPatrol_place_TextView;
    private ImageView mPatrol_time_ImageView;
    private ImageView mPatrol_place_ImageView;
    private LinearLayout mRental_patrol_add_trouble;
    private ImageView mRental_patrol_add_trouble_splitline;
    private View mRental_patrol_add_suggestion;
    private View mRental_patrol_add_patrol_person;
    private View mRental_patrol_add_patrol_time;
    private View mRental_patrol_add_patrol_place;
    private View mRental_patrol_add_has_trouble;

    private Calendar mCalendar;
    private DatePickerDialog mDialog;

    private String mUseId;
    private String mUseName;

    /**
     * Shared pattern for writing the initial patrol time and parsing it back in getEditTextData;
     * created in onCreateView before initData uses it.
     */
    private SimpleDateFormat mDf;

    private String mRentalPatrolId;
    private String mRentalId;

    private RentalHouseDetailVo mRentalHouseDetailVo;

    private List<SelectionItem> mTrouble_ListItem;
    private List<SelectionItem> mTroubleFire_ListItem;
    private ArrayList<SelectionItem> mTroubleSecurity_ListItem;
    private List<SelectionItem> mTroubleCategories_ListItem;
    /**
     * Trouble items bucketed by category: entry j holds the items whose code starts with the code
     * of entry j in mTroubleCategories_ListItem, so both lists share indexes.
     */
    private List<ArrayList<SelectionItem>> mArrayList_arr;



    private String mTroubleFireName;
    private String mTroubleSecurityName;
    private String mTroubleName;

    /**
     * Codes default to empty; mTroubleCode is rebuilt from the pickers on each getEditTextData
     * call.
     */
    private String mTroubleFireCode = "";
    private String mTroubleSecurityCode = "";
    private String mTroubleCode = "";

    /**
     * Stays 0, which equals STATUS_ADD, when no arguments were set.
     */
    private int status;

    /**
     * Set only by the radio listener; decides whether getEditTextData requires and sends trouble
     * codes.
     */
    private boolean mHasTroubleChecked = false;

    public String getmRentalPatrolId() {
        return mRentalPatrolId;
    }

    public boolean ismHasTroubleChecked() {
        return mHasTroubleChecked;
    }

    /**
     * The public no-argument constructor lets the framework recreate the fragment; its values come
     * only through the newInstance arguments.
     */
    public RentalPatrolAddFrag(){ }

    public static RentalPatrolAddFrag newInstance(int status,String PatrolInfoId,RentalHouseDetailVo rentalHouseDetailVo) {
        RentalPatrolAddFrag fragment = new RentalPatrolAddFrag();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_STATUS, status);
        args.putString(ARG_PARAM_RENTAL_PATROL_ID, PatrolInfoId);
        args.putSerializable(ARG_PARAM_RENTAL_HOUSE_DETAIL_VO,rentalHouseDetailVo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            status = getArguments().getInt(ARG_PARAM_STATUS);
            mRentalPatrolId = getArguments().getString(ARG_PARAM_RENTAL_PATROL_ID);
            mRentalHouseDetailVo = (RentalHouseDetailVo)getArguments().getSerializable(ARG_PARAM_RENTAL_HOUSE_DETAIL_VO);
        }

        mContext = getActivity();

        // Add mode discards any id passed in and generates one, so a new record always has an id;
        // edit mode keeps the passed id.
        if (status == STATUS_ADD) {
            //初次填写UUID生成
            mRentalPatrolId = UUIDUtil.getUUID();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_rental_patrol_add, container,false);
        // When no user is logged in, the id and name stay null and the person row keeps its layout
        // text.
        SysUser sysUser = ((AppContext)getActivity().getApplication()).getLoginInfo();
        if(sysUser != null) {
            mUseId = sysUser.getId();
            mUseName = sysUser.getName();
        }
        mDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // initView must run first because initNameData and initData write into the rows it looks
        // up.
        initView();
        initNameData();
        initData();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here, after onCreateView has set mView and the radio group.
        mHasTrouble_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton)mView.findViewById(radioButtonId);
                String str = rb.getText().toString();
                // Branches on the button's displayed label rather than its id, so the option text
                // in the layout must match these strings exactly.
                if(str.equals("有隐患")){
                    mHasTroubleChecked = true;
                    mRental_patrol_add_trouble.setVisibility(View.VISIBLE);
                    mRental_patrol_add_trouble_splitline.setVisibility(View.VISIBLE);
                    if(mArrayList_arr != null){
                        // Each pass builds a new array and appends views; the 无隐患 branch clears
                        // the container, so switching back and forth does not stack duplicate
                        // pickers.
                        mAddRentalPatrolTroubleView_arr=new AddRentalPatrolTroubleView[mArrayList_arr.size()];
                        for(int i=0;i<mArrayList_arr.size();i++){
                            // Index i ties the item bucket to the category name at the same
                            // position.
                            mAddRentalPatrolTroubleView_arr[i] = new AddRentalPatrolTroubleView(mContext,mArrayList_arr.get(i),mTroubleCategories_ListItem.get(i).getName(),mSuggestion_EditText);
                            mAddRentalPatrolTroubleView_arr[i].setmRentalPatrolAddFrag(RentalPatrolAddFrag.this);
                            LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

                            mRental_patrol_add_trouble.addView(mAddRentalPatrolTroubleView_arr[i],params);
                        }
                    }
                }else if(str.equals("无隐患")){
                    // Clearing the container, mTroubleCode and the flag makes getEditTextData send
                    // has_trouble 0 with no trouble key.
                    mRental_patrol_add_trouble.removeAllViews();
                    mTroubleCode = "";
                    mHasTroubleChecked = false;
                    mRental_patrol_add_trouble.setVisibility(View.GONE);
                    mRental_patrol_add_trouble_splitline.setVisibility(View.GONE);
                }
            }
        });

    }

    private void initView() {
        mRental_patrol_add_has_trouble = mView.findViewById(R.id.rental_patrol_add_has_trouble);
        mRental_patrol_add_trouble = (LinearLayout)mView.findViewById(R.id.rental_patrol_add_trouble);
        mRental_patrol_add_trouble_splitline = (ImageView)mView.findViewById(R.id.rental_patrol_add_trouble_splitline);
        mRental_patrol_add_suggestion = mView.findViewById(R.id.rental_patrol_add_suggestion);
        mRental_patrol_add_patrol_person = mView.findViewById(R.id.rental_patrol_add_patrol_person);
        mRental_patrol_add_patrol_time = mView.findViewById(R.id.rental_patrol_add_patrol_time);
        mRental_patrol_add_patrol_place = mView.findViewById(R.id.rental_patrol_add_patrol_place);
        initEditText();
    }

    private void initEditText() {
        // The suggestion, person, time and place rows reuse one item layout, so each field is
        // found by the shared item_content id inside its own row.
        mHasTrouble_RadioGroup = (RadioGroup)mRental_patrol_add_has_trouble.findViewById(R.id.rental_patrol_add_has_trouble_radioGroup);
        mSuggestion_EditText =(EditText)mRental_patrol_add_suggestion.findViewById(R.id.item_content);
        mSuggestion_EditText.setSingleLine(false);

        mSuggestion_sign = (TextView)mRental_patrol_add_suggestion.findViewById(R.id.item_sign);
        mSuggestion_sign.setVisibility(View.GONE);

        mPatrol_person_TextView =(TextView)mRental_patrol_add_patrol_person.findViewById(R.id.item_content);
        mPatrol_person_sign = (TextView)mRental_patrol_add_patrol_person.findViewById(R.id.item_sign);
        mPatrol_person_sign.setVisibility(View.VISIBLE);

        mPatrol_time_TextView =  (TextView)mRental_patrol_add_patrol_time.findViewById(R.id.item_content);
        mPatrol_place_TextView =  (TextView)mRental_patrol_add_patrol_place.findViewById(R.id.item_content);
    }

    private void initNameData() {
        setViewNameConfig(mRental_patrol_add_suggestion, "巡查意见");
        setViewNameConfig(mRental_patrol_add_patrol_person, "巡查人");
        setViewNameConfig(mRental_patrol_add_patrol_time, "巡查时间");
        setViewNameConfig(mRental_patrol_add_patrol_place, "巡查地点");
    }

    private void initData() {
        if(!StringUtils.isEmpty(mUseName))
            mPatrol_person_TextView.setText(mUseName);
        // The time row starts at the current moment in mDf's pattern, which getEditTextData can
        // parse back.
        Date date = new Date();
        mPatrol_time_TextView.setText(mDf.format(date));
        // mRentalHouseDetailVo is dereferenced without a null check, so newInstance must be given
        // a non-null detail object.
        if(!StringUtils.isEmpty(mRentalHouseDetailVo.getAddress()))
            mPatrol_place_TextView.setText(mRentalHouseDetailVo.getAddress());
        if(!StringUtils.isEmpty(mRentalHouseDetailVo.getId())) {
            mRentalId = mRentalHouseDetailVo.getId();
        }

        mTrouble_ListItem = SysParamDao.getInstance().getParamListByCode("trouble");
        mTroubleCategories_ListItem = SysParamDao.getInstance().getParamListByCode("trouble_categories");
        mArrayList_arr = new ArrayList<>();
        //构建类别数据集合
        for(int i=0;i<mTroubleCategories_ListItem.size();i++){
             ArrayList<SelectionItem> mArrayList = new ArrayList<SelectionItem>();
             mArrayList_arr.add(mArrayList);
        }
        //将隐患数据加入对应类别
        for(int i=0;i<mTrouble_ListItem.size();i++){
            // The first character of a trouble code selects its category; e.g. a trouble coded
            // "A03" lands in the bucket of the category coded "A". An empty code would make
            // substring throw, and a code matching no category is dropped.
            String codeHead = mTrouble_ListItem.get(i).getCode().substring(0,1);
            for(int j=0;j<mTroubleCategories_ListItem.size();j++){
                if(codeHead.equals(mTroubleCategories_ListItem.get(j).getCode()))
                    mArrayList_arr.get(j).add(mTrouble_ListItem.get(i));
            }
        }
    }


    /**
     * Leaves the layout's default label when str is empty.
     */
    private void setViewNameConfig(View view,String str){
        TextView name = (TextView)view.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(str)) {
            name .setText(str);
        }
    }


    /**
     * Checks person, time, then place, and stops at the first empty one, marking it with an error
     * and moving focus there, so only one message shows at a time.
     */
    public boolean judgeData(){
        if(StringUtils.isEmpty(mPatrol_person_TextView.getText().toString())) {
            mPatrol_person_TextView.setError(getString(R.string.error_null_rental_patrol_person));
            mPatrol_person_TextView.requestFocus();
            return false;
        }
        if(StringUtils.isEmpty(mPatrol_time_TextView.getText().toString())) {
            mPatrol_time_TextView.setError(getString(R.string.error_null_rental_patrol_time));
            mPatrol_time_TextView.requestFocus();
            return false;
        }
        if(StringUtils.isEmpty(mPatrol_place_TextView.getText().toString())) {
            mPatrol_place_TextView.setError(getString(R.string.error_null_rental_patrol_place));
            mPatrol_place_TextView.requestFocus();
            return false;
        }
        return true;
    }


    /**
     * Returns null, after a toast, when has-trouble is chosen but no picker supplies a code;
     * otherwise returns a map in which has_trouble is always set.
     */
    public Map<String, Object> getEditTextData() {
        Map<String, Object> data = new HashMap<String, Object>();
        if(!StringUtils.isEmpty(mSuggestion_EditText.getText().toString()))
            data.put("suggestion", mSuggestion_EditText.getText().toString());
        data.put("patrol_person", mPatrol_person_TextView.getText().toString());
        try {
            // If the time text doesn't match mDf's pattern, the exception is only printed and
            // patrol_time is left out of the map.
            data.put("patrol_time", mDf.parse(mPatrol_time_TextView.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        data.put("patrol_place", mPatrol_place_TextView.getText().toString());
        if(!StringUtils.isEmpty(mRentalPatrolId))
            data.put("id", mRentalPatrolId);
        if(!StringUtils.isEmpty(mRentalId))
            data.put("base_rental_house_id",mRentalId);
        if(!StringUtils.isEmpty(mUseId))
            data.put("current_user", mUseId);
        if(mHasTroubleChecked){
            data.put("has_trouble", "1");
            // Reset before joining so repeated calls don't append codes twice.
            mTroubleCode = "";
            if(mAddRentalPatrolTroubleView_arr != null){
                for(int i=0;i<mAddRentalPatrolTroubleView_arr.length;i++){
               if(!StringUtils.isEmpty(mAddRentalPatrolTroubleView_arr[i].getTroubleCode()))
                mTroubleCode=mTroubleCode + mAddRentalPatrolTroubleView_arr[i].getTroubleCode();
                }
            }
            if(StringUtils.isEmpty(mTroubleCode)){
                ToastUtils.showToast(mContext,"请选择隐患信息");
                return null;
            }
            // Drops the last character of the joined pieces, so if each piece ends in a separator
            // the trailing one is removed; e.g. "a," plus "b," gives "a,b".
            mTroubleCode=mTroubleCode.substring(0, mTroubleCode.length() - 1);
            data.put("trouble",mTroubleCode);
        }else{
            data.put("has_trouble", "0");
        }
        return data;
    }

    /**
     * Joins the names from every picker the same way getEditTextData joins codes, removing the
     * final character; returns "" when no picker has a name.
     */
    public String getTroubleInfo(){
		mTroubleName = "";
		if(mAddRentalPatrolTroubleView_arr != null){
			for(int i=0;i<mAddRentalPatrolTroubleView_arr.length;i++){
				if(!StringUtils.isEmpty(mAddRentalPatrolTroubleView_arr[i].getTroubleName()))
					mTroubleName=mTroubleName + mAddRentalPatrolTroubleView_arr[i].getTroubleName();
			}
		}
		if(!StringUtils.isEmpty(mTroubleName)){
			mTroubleName=mTroubleName.substring(0, mTroubleName.length() - 1);
			return mTroubleName;
		}else
			return "";
	}


    /**
     * Opens a date picker preset to today; only a choice made for the patrol time row is written
     * back.
     */
    private void showDialog(View view) {
        mDialog = null;
        mCalendar = Calendar.getInstance();
        mDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker picker, int year,int monthOfYear, int dayOfMonth) {
                if(view == mRental_patrol_add_patrol_time){
                    // DatePicker months are zero-based, so month index 2 becomes "03"; only the
                    // month is zero-padded, so day 5 is written as "5".
                    int month = monthOfYear+1;
                    if(month<10)
                        setTextContent(mRental_patrol_add_patrol_time,year+"-"+"0"+month+"-"+dayOfMonth );
                    else
                        setTextContent(mRental_patrol_add_patrol_time,year+"-"+month+"-"+dayOfMonth );
                }
            }
        }, mCalendar.get(Calendar.YEAR),mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        mDialog.setTitle("设置年月");
        mDialog.show();
    }

    /**
     * Writes str into the row's item_content view and keeps the old text when str is empty.
     */
    private void setTextContent(View view,String str){
        TextView content = (TextView)view.findViewById(R.id.item_content);
        if (!StringUtils.isEmpty(str)) {
            content .setText(str);
        }
    }
}
