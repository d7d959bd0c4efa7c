/*
 * Builds a form for adding or editing one household record tied to a house, showing one of three
 * base-info sections chosen by the registration type ("house_reg", "house_live" or "other") plus a
 * shared contact/householder section. In add mode onCreateView builds the views at once and
 * fetches the house's grid code on a background thread. In edit mode onActivityCreated starts
 * loadHomeEntity, and the handler passes the loaded record to initContentData, which rebuilds the
 * same views and fills them. Choosing a person, or loading one in edit mode, fills select_popu and
 * the contact rows, then getInfoBeforeAddAsyncTask loads the tag catalogue and chains into
 * QueryTagByPopIdAsyncTask, which shows that person's tags. judgeData checks the fields that
 * getEditTextData reads (including a non-null select_popu), and getEditTextData serializes the
 * Home entity to JSON, which GetTagsAsyncTask saves and updateHome sends as an update.
 */
package com.mellerex.sqwghapp.ui.fragment.baseHome;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.HomeBLL;
import com.mellerex.sqwghapp.bll.HouseBLL;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Home;
import com.mellerex.sqwghapp.entity.foundation.House;
import com.mellerex.sqwghapp.entity.vo.BaseHomeDetailInfoVo;
import com.mellerex.sqwghapp.entity.vo.ChoicePopulationVo;
import com.mellerex.sqwghapp.entity.vo.PopulationTagVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.ChoicePopulationActivity;
import com.mellerex.sqwghapp.ui.widget.AddTagView;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.LonelyEldersTagView;
import com.mellerex.uiwidget.entity.Tag;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 户的管理-新增
 */
public class HomeAddBaseInfoFrag extends Fragment implements OnClickListener{

	/**
	 * Status for a new household; onCreateView builds and labels the form right away only for this
	 * value.
	 */
	public static final int STATUS_ADD = 0;

	/**
	 * Status for editing; the form is built only after the record loads, in initContentData, and
	 * judgeData skips its grid-code check for this value.
	 */
	public static final int STATUS_EDIT = 1;

	/**
	 * Set as message.what by updateHome on success; the handler does not read what, and since obj
	 * stays null it only dismisses mProgressDialog.
	 */
	public static final int UPDATE_SUCCESS = 2;
	
	/**
	 * Root view inflated in onCreateView; initView looks up every section through it, so it must
	 * exist first, which holds in edit mode because loading starts only in onActivityCreated.
	 */
	private View mView;

	
	/*****
	 * home regist type
	 * 1.house_reg
	 * 2.house_live
	 * 3.other
	 *****/
	public static final String ARG_PARAM_HOME_REG_TYPE = "home_reg_type";
	/**
	 * Selects the visible base-info section and which fields getEditTextData and judgeData read;
	 * it must be one of the three values, since initView switches on it and a null String in a
	 * switch throws.
	 */
	private String home_reg_type;

	/**
	 * Collapsible header that initView binds to whichever base-info content layout the
	 * registration type selects.
	 */
	private ClickToRetractView home_add_baseinfo_title;
	/*****
	 * 联系人信息，户籍户口不同类型的页面不同
	 *****/
	private LinearLayout home_add_baseinfo_content;
	/** 登记户 -内容*/
	private LinearLayout home_add_baseinfo_live_content;
	/** 登记 -内容*/
	private LinearLayout home_add_baseinfo_reg_content;
	/** 其他类型 -内容*/
	private LinearLayout home_add_baseinfo_other_content;
	
	/** 户主姓名 */
	private View home_add_baseinfo_live_homer_name;
	/** 入住日期 */
	private View home_add_baseinfo_live_in_date;
	/** 备注 */
	private View home_add_baseinfo_live_remarks;
	/** 户主姓名 */
	private View home_add_baseinfo_other_homer_name;
	/** 入住日期 */
	private View home_add_baseinfo_other_in_date;
	/** 备注 */
	private View home_add_baseinfo_other_remarks;
	/** 居住类型 */
	private View home_add_baseinfo_reg_living_type;
	
	/** 户主姓名 */
	private View mHome_add_baseinfo_reg_homer_name;
	/** 户口性质 */
	private View mHome_add_baseinfo_reg_property;
	/** 户号 */
	private View mHome_add_baseinfo_reg_homer_number;
	/** 户籍迁入时间 */
	private View mHome_add_baseinfo_reg_in_date;
	/** 户口类别 */
	private View mHome_add_baseinfo_reg_hukou_category;
	/** 户类别(tag标签)*/
	private ViewGroup mHome_add_baseinfo_home_category;
	
	
	/** 户主姓名-EditText */
	private EditText mEditTex_baseinfo_homer_name;
	/** 备注-EditText */
	private EditText mEdittext_baseinfo_live_remarks;
	/** 户号-EditText */
	private EditText mEditText_baseinfo_reg_homer_number;
	/** 迁入日期 */
	private TextView mHome_add_baseinfo_in_date_text;
	/** 户口性质 */
	private Spinner mSpinner_reg_property;
	
	
	
	private MenuItem mAction_edit,mAction_save;
	
	/** 户口类别 */
	private Spinner mHome_add_baseinfo_reg_hukou_category_spn;
	/** 户口性质 */
	private Spinner mHome_add_homeinfo_property_spn;
	/** 日期选择图标 */
	private ImageView mHome_add_homeinfo_in_date_image;

	/** 居住类型 */
	private Spinner mHome_add_homeinfo_living_type_spn;

	
	
	
	
	
	/**
	 * Household-nature options from SysParamDao with a "请选择" placeholder inserted at index 0;
	 * judgeData treats a selected item id of 0 as no choice.
	 */
	private List<SelectionItem> mList_hukou_category;
	/**
	 * Registration-category options, also with the placeholder at index 0.
	 */
	private List<SelectionItem> mList_reg_property;
	/**
	 * Living-type options, loaded only for the "other" type, with the placeholder at index 0.
	 */
	private List<SelectionItem> mList_living_type;

	/**
	 * Home category options; their names become tags in addTagView, and getEditTextData maps the
	 * chosen names back to codes.
	 */
	private List<SelectionItem> mList_home_category;
	
	/**
	 * Hosting activity, captured in onCreate and used for dialogs, toasts, intents and parameter
	 * lookups.
	 */
	private Context mContext;
	
	/********
	 * 联系人信息 
	 ********/
	
	private ClickToRetractView mHome_add_homerinfo_title;
	/**
	 * Contact/householder rows; each row has item_name and item_content children that
	 * setViewNameConfig and setTextContent write.
	 */
	private LinearLayout mHome_add_homerinfo_content;
	/** 联系人-姓名 */
	private View mHome_add_homerinfo_name;
	/** 联系人-证件类型 */
	private View mHome_add_homerinfo_id_card_type;
	/** 联系人-证件号码 */
	private View mHome_add_homerinfo_id_card_number;
	/** 联系人-曾用名 */
	private View mHome_add_homerinfo_old_name;
	/** 联系人-出生日期 */
	private View mHome_add_homerinfo_birthday;
	/** 联系人-性别 */
	private View mHome_add_homerinfo_sex;
	/** 联系人-民族 */
	private View mHome_add_homerinfo_nation;
	/** 联系人-籍贯 */
	private View mHome_add_homerinfo_native_place;
	/** 联系人-婚姻情况 */
	private View mHome_add_homerinfo_marital_status;
	/** 联系人-政治面貌 */
	private View mHome_add_homerinfo_political_status;
	/** 联系人-学历 */
	private View mHome_add_homerinfo_education;
	/** 联系人-宗教信仰 */
	private View mHome_add_homerinfo_religion;
	/** 联系人-职业类型 */
	private View mHome_add_homerinfo_occupation_type;
	/** 联系人-职业 */
	private View mHome_add_homerinfo_occupation;
	/** 联系人-服务处所 */
	private View mHome_add_homerinfo_service_location;
	/** 联系人-联系方式*/
	private View mHome_add_homerinfo_contact;
	/** 联系人-户籍地 */
	private View mHome_add_homerinfo_hukou_county;
	/** 联系人-户籍门（楼）详址 */
	private View mHome_add_homerinfo_hukou_address;
	/** 联系人-备注*/
	private View mHome_add_homerinfo_remark;
	
	
	
	/**
	 * Container for popTagView; QueryTagByPopIdAsyncTask empties it and adds a new tag view each
	 * time it succeeds.
	 */
	private ViewGroup mHome_add_homerinfo_pop_tag;
	/**
	 * Multi-select home-category tag view; created only when the category list is non-empty.
	 */
	private AddTagView addTagView;
	private AddTagView mHome_category_tagView;
	/**
	 * Shows the selected person's population tags; replaced with a new instance on every
	 * successful tag query.
	 */
	private LonelyEldersTagView popTagView;
	
	
	/**
	 * Shared progress dialog; loadHomeEntity and getInfoBeforeAddAsyncTask each create a new one,
	 * and the handler and onPostExecute dismiss whichever instance is current.
	 */
	private ProgressDialog mProgressDialog;
	

	/** 所选择联系人的信息*/
	private ChoicePopulationVo select_popu;
	
	/**
	 * Created on the main thread in onActivityCreated; the threads in loadHomeEntity and
	 * updateHome post their results to it.
	 */
	private Handler handler;
	
	/**
	 * Comma-joined names of the tags matched for the selected person, rebuilt from "" on each
	 * query.
	 */
	private String mPopTags;
	/**
	 * Raw data string returned by the tag query.
	 */
	private String mTagIds;
	/**
	 * Written by the getGridCode thread, and replaced by the selected person's grid code in
	 * initPopuDate when that is non-empty; in add mode judgeData refuses to continue while it is
	 * empty.
	 */
	private String gridCode;
	private DatePickerDialog mDialog;
	
	/**
	 * Record loaded in edit mode; set on the loading thread and assigned again from msg.obj in the
	 * handler.
	 */
	private BaseHomeDetailInfoVo edit_home;
	
	/******
	 * status =0 add
	 * status =1 edit
	 *******/
	private static final String ARG_PARAM_STATUS = "status";
	/**
	 * STATUS_ADD or STATUS_EDIT read from arguments; defaults to 0 (add) when no arguments are
	 * given.
	 */
	private int status;
	private static final String ARG_PARAM_HOME_ID = "HomeID";
	public static final String ARG_PARAM_HOUSE_ID = "houseId";
	/**
	 * Id of the record to load in edit mode, sent as the "id" query parameter.
	 */
	private String homeId;
	/**
	 * House the record belongs to; in edit mode it is replaced by the loaded record's house id.
	 */
	private String houseId;
	/**
	 * Same list object as mList_home_category, used to map tag names to codes and back.
	 */
	private List<SelectionItem> mTags;
	private Calendar mCalendar;
	/**
	 * JSON passed to updateHome and read by its background thread.
	 */
	private String edit_home_json;
	/**
	 * Entity created in onCreateView and filled by getEditTextData; in edit mode initContentData
	 * sets its id so the serialized JSON carries the record id.
	 */
	private Home home;

	/**
	 * Full tag catalogue from getInfoBeforeAddAsyncTask, used to turn tag ids into names.
	 */
	private List<PopulationTagVo> mPopTagsList;


	/**
	 * Puts the four values into the argument bundle so they survive fragment recreation; onCreate
	 * reads them back.
	 */
	public static HomeAddBaseInfoFrag newInstance(int status,String homeId,String houseId,String homeRegType) {
		HomeAddBaseInfoFrag fragment = new HomeAddBaseInfoFrag();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_HOME_ID, homeId);
		args.putString(ARG_PARAM_HOUSE_ID, houseId);
		args.putString(ARG_PARAM_HOME_REG_TYPE, homeRegType);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Public no-argument constructor, which the framework needs to recreate the fragment; values
	 * arrive only through arguments.
	 */
	public HomeAddBaseInfoFrag() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the fields keep their defaults: status 0 (add) and null strings.
		if (getArguments() != null) {
			status = getArguments().getInt(ARG_PARAM_STATUS);
			homeId = getArguments().getString(ARG_PARAM_HOME_ID);
			houseId = getArguments().getString(ARG_PARAM_HOUSE_ID);
			home_reg_type= getArguments().getString(ARG_PARAM_HOME_REG_TYPE);
		}
		mContext = getActivity();
		
		// Lets the fragment take part in the options menu.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_home_add_baseinfo, container,false);
		home = new Home();
		Log.d("status", status+"");
		// Only add mode builds the views here; in edit mode the inflated layout stays unlabeled
		// until initContentData runs with the loaded record.
		switch (status) {
		case STATUS_ADD:
			// Started before the views are built and runs on its own thread, so gridCode may still
			// be empty when the user saves; judgeData catches that case in add mode.
			getGridCode(houseId);
			initView();
			initNameData();
			setInputType();
			break;
		}
		
		return mView;
	}
	
	/**
	 * 获取房屋所属网格编码
	 * @param houseId2
	 */
	private void getGridCode(final String houseId2) {
		// The house lookup is a network call, so it runs off the main thread; an AppException is
		// swallowed and leaves gridCode unchanged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				House house = new House();
				try {
					 // The response data is parsed into a House, and only its grid code is kept.
					 house = (House) GSONUtils.fromJson(HouseBLL.getByID(houseId2).getData(), new TypeToken<House>() {
					}.getType());
					gridCode = house.getGridCode();
				} catch (AppException e) {
				}
			}
		}).start();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		/**
		 * 获取数据的handler
		 */
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				mProgressDialog.dismiss();
				// Only a message carrying a record (success in loadHomeEntity) builds the form;
				// empty messages from failures and the update message only dismiss the dialog.
				if( msg.obj!=null){
					edit_home = (BaseHomeDetailInfoVo) msg.obj;
					if(edit_home!=null){
						initContentData();
					}
				}
			}
		};
		if (status == STATUS_EDIT)
			loadHomeEntity();
	}

	/** 获取Layout布局 **/
	private void initView() {
		home_add_baseinfo_title = (ClickToRetractView) mView.findViewById(R.id.home_add_baseinfo_title);
		mHome_add_homerinfo_title = (ClickToRetractView) mView.findViewById(R.id.home_add_homerinfo_title);
		mHome_add_homerinfo_content = (LinearLayout) mView.findViewById(R.id.home_add_homerinfo_content);
	
		
		// Each case finds its section's rows and sets home_add_baseinfo_content to that section,
		// which is later made visible and bound to the header.
		switch (home_reg_type) {
		case "house_reg":
			home_add_baseinfo_reg_content = (LinearLayout) mView.findViewById(R.id.home_add_baseinfo_reg_content);
			home_add_baseinfo_content = home_add_baseinfo_reg_content;
			// In the registration case the name EditText is taken from the section as a whole, so
			// it resolves to the first item_content found in that section's view tree.
			mHome_add_baseinfo_reg_homer_name = home_add_baseinfo_reg_content.findViewById(R.id.home_add_baseinfo_reg_homer_name);
			mHome_add_baseinfo_reg_homer_number = home_add_baseinfo_reg_content.findViewById(R.id.home_add_baseinfo_reg_homer_number);
			mEditText_baseinfo_reg_homer_number = (EditText) mHome_add_baseinfo_reg_homer_number.findViewById(R.id.item_content);
			//户口性质
			mHome_add_baseinfo_reg_property = home_add_baseinfo_reg_content.findViewById(R.id.home_add_baseinfo_reg_property);
			//户籍迁入时间
			mHome_add_baseinfo_reg_in_date = home_add_baseinfo_reg_content.findViewById(R.id.home_add_baseinfo_reg_in_date);
			//户口类别
			mHome_add_baseinfo_reg_hukou_category = home_add_baseinfo_reg_content.findViewById(R.id.home_add_baseinfo_reg_hukou_category);
			mHome_add_baseinfo_reg_hukou_category_spn = (Spinner) mHome_add_baseinfo_reg_hukou_category.findViewById(R.id.item_spinner);
			
			mHome_add_baseinfo_in_date_text =
					(TextView) mHome_add_baseinfo_reg_in_date.findViewById(R.id.item_content);
			
			mHome_add_homeinfo_in_date_image = 
					(ImageView) mHome_add_baseinfo_reg_in_date.findViewById(R.id.item_img);
			
			mHome_add_homeinfo_in_date_image.setImageResource(R.drawable.ic_calendar);
			mHome_add_baseinfo_in_date_text.setPadding(0, 0, 10, 0);
			// The calendar icon opens the picker and passes its row view, so onDateSet can tell
			// which row asked.
			mHome_add_homeinfo_in_date_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(mHome_add_baseinfo_reg_in_date);
				}
			});
			
			mHome_add_homeinfo_property_spn = (Spinner) mHome_add_baseinfo_reg_property.findViewById(R.id.item_spinner);
			mEditTex_baseinfo_homer_name = (EditText) home_add_baseinfo_reg_content.findViewById(R.id.item_content); 
			mEditTex_baseinfo_homer_name.setHint("请选择");
			// Making the field unfocusable keeps the keyboard closed; the click listener set at
			// the end of initView opens the person chooser instead.
			mEditTex_baseinfo_homer_name.setFocusable(false);//添加点击事件
			mEditTex_baseinfo_homer_name.setBackgroundResource(R.drawable.spinner_background_arrow);//添加下拉按钮
			
			//获取户口性质
			 mList_reg_property = SysParamDao.getInstance().getParamListByCode("property");
			 // The placeholder sits at position 0 so that the spinner's initial selection reads as
			 // no choice in judgeData.
			 mList_reg_property.add(0,new SelectionItem("", "请选择", ""));
			 
			 mList_hukou_category = SysParamDao.getInstance().getParamListByCode("hukou_category");
			 mList_hukou_category.add(0,new SelectionItem("", "请选择", ""));
			 
			 UIHelper.setSpinnerAdaterGravatyRight(mHome_add_homeinfo_property_spn,
					 mList_reg_property,mContext,0);
			 UIHelper.setSpinnerAdaterGravatyRight(mHome_add_baseinfo_reg_hukou_category_spn,
					 mList_hukou_category,mContext,0);
			 
			break;
		case "house_live":
			home_add_baseinfo_live_content = (LinearLayout) mView.findViewById(R.id.home_add_baseinfo_live_content);
			home_add_baseinfo_content = home_add_baseinfo_live_content;
			home_add_baseinfo_live_homer_name = home_add_baseinfo_live_content.findViewById(R.id.home_add_baseinfo_live_homer_name);
			home_add_baseinfo_live_in_date = home_add_baseinfo_live_content.findViewById(R.id.home_add_baseinfo_live_in_date);
			home_add_baseinfo_live_remarks = home_add_baseinfo_live_content.findViewById(R.id.home_add_baseinfo_live_remarks);
			
			// House-live remarks field; getEditTextData and initContentData read and write it for
			// this type.
			mEdittext_baseinfo_live_remarks = (EditText) home_add_baseinfo_live_remarks.findViewById(R.id.item_content);
			
			mHome_add_baseinfo_in_date_text =
					(TextView) home_add_baseinfo_live_in_date.findViewById(R.id.item_content);
			
			mHome_add_homeinfo_in_date_image = 
					(ImageView) home_add_baseinfo_live_in_date.findViewById(R.id.item_img);
			
			mHome_add_homeinfo_in_date_image.setImageResource(R.drawable.ic_calendar);
			mHome_add_baseinfo_in_date_text.setPadding(0, 0, 10, 0);
			mHome_add_homeinfo_in_date_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(home_add_baseinfo_live_in_date);
				}
			});
			
			
			mEditTex_baseinfo_homer_name = (EditText) home_add_baseinfo_live_homer_name.findViewById(R.id.item_content);
			mEditTex_baseinfo_homer_name.setHint("请选择");
			mEditTex_baseinfo_homer_name.setFocusable(false);//添加点击事件
			mEditTex_baseinfo_homer_name.setBackgroundResource(R.drawable.spinner_background_arrow);//添加下拉按钮
			
			break;
		case "other":
			home_add_baseinfo_other_content = (LinearLayout) mView.findViewById(R.id.home_add_baseinfo_other_content);
			home_add_baseinfo_content = home_add_baseinfo_other_content;
			home_add_baseinfo_other_homer_name = home_add_baseinfo_other_content.findViewById(R.id.home_add_baseinfo_other_homer_name);
			home_add_baseinfo_other_in_date = home_add_baseinfo_other_content.findViewById(R.id.home_add_baseinfo_other_in_date);
			home_add_baseinfo_other_remarks = home_add_baseinfo_other_content.findViewById(R.id.home_add_baseinfo_other_remarks);
			home_add_baseinfo_reg_living_type = home_add_baseinfo_other_content.findViewById(R.id.home_add_baseinfo_reg_living_type);
			
			//备注
			mEdittext_baseinfo_live_remarks = (EditText) home_add_baseinfo_other_remarks.findViewById(R.id.item_content);
			
			mHome_add_baseinfo_in_date_text =
					(TextView) home_add_baseinfo_other_in_date.findViewById(R.id.item_content);
			
			mHome_add_homeinfo_in_date_image = 
					(ImageView) home_add_baseinfo_other_in_date.findViewById(R.id.item_img);
			
			//入住日期
			mHome_add_homeinfo_in_date_image.setImageResource(R.drawable.ic_calendar);
			mHome_add_baseinfo_in_date_text.setPadding(0, 0, 10, 0);
			mHome_add_homeinfo_in_date_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(home_add_baseinfo_other_in_date);
				}
			});
			//居住类型
			mHome_add_homeinfo_living_type_spn = (Spinner) home_add_baseinfo_reg_living_type.findViewById(R.id.item_spinner);
			mEditTex_baseinfo_homer_name = (EditText) home_add_baseinfo_other_homer_name.findViewById(R.id.item_content); 
			mEditTex_baseinfo_homer_name.setHint("请选择");
			mEditTex_baseinfo_homer_name.setFocusable(false);//添加点击事件
			mEditTex_baseinfo_homer_name.setBackgroundResource(R.drawable.spinner_background_arrow);//添加下拉按钮
			
			//获取居住类型配置
			mList_living_type  = SysParamDao.getInstance().getParamListByCode("living_type");
			mList_living_type.add(0,new SelectionItem("", "请选择", ""));
			
			UIHelper.setSpinnerAdaterGravatyRight(mHome_add_homeinfo_living_type_spn,
					 mList_living_type,mContext,0);
			 
			break;	
		}
	
		//户类别(多选)
		mHome_add_baseinfo_home_category = (ViewGroup) mView.findViewById(R.id.home_add_baseinfo_home_category);
		// Home categories are loaded for all three types, so the category tags show in every
		// section.
		mList_home_category = SysParamDao.getInstance().getParamListByCode("home_category");
		
		if(mList_home_category!=null&&mList_home_category.size()>0){
			// Names are joined with a trailing comma; items named "A" and "B" give "A,B," for
			// setTagListFromSpritDot.
			String tagNames = "";
			for(SelectionItem item:mList_home_category){
				tagNames += item.getName();
				tagNames +=",";
			}
			List<Tag> tagList = AddTagView.setTagListFromSpritDot(tagNames);
			mTags = mList_home_category;
			
			// Built not read-only (false) so the user can choose tags; getEditTextData later reads
			// the chosen titles from it.
			addTagView = new AddTagView(mContext,false,tagList);
			addTagView.getmTagTitle().setText("户册类别");
			LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mHome_add_baseinfo_home_category.addView(addTagView, params);
		}
		
		//需要被绑定的view
		home_add_baseinfo_content.setVisibility(View.VISIBLE);
		home_add_baseinfo_title.setViewGroup(home_add_baseinfo_content);
		mHome_add_homerinfo_title.setViewGroup(mHome_add_homerinfo_content);
		
		// Contact rows are looked up for every type, since the householder section is shared by
		// all three layouts.
		mHome_add_homerinfo_name = mHome_add_homerinfo_content.findViewById(R.id.home_add_homerinfo_name);
		mHome_add_homerinfo_id_card_type = mHome_add_homerinfo_content.findViewById(R.id.home_add_homerinfo_id_card_type);
		mHome_add_homerinfo_id_card_number = mHome_add_homerinfo_content.findViewById(R.id.home_add_homerinfo_id_card_number);
		mHome_add_homerinfo_old_name = mHome_add_homerinfo_content.findViewById(R.id.home_add_homerinfo_old_name);
		mHome_add_homerinfo_birthday = mHome_add_homerinfo_content.findViewById(R.id.home_add_homerinfo_birthday);
		mHome_add_homerinfo_sex = mHome_add_homerinfo_content.findViewById(R.id.home_add_homerinfo_sex);
		mHome_add_homerinfo_nation = mHome_add_homerinfo_content.findViewById(R.id.home_add_homerinfo_nation);
		mHome_add_homerinfo_native_place = mHome_add_homerinfo_content.findViewById(R.id.home_add_homerinfo_native_place);
		mHome_add_homerinfo_marital_status = mHome_add_homerinfo_content.findViewById(R.id.home_add_homerinfo_marital_status);
		mHome_add_homerinfo_political_status = mHome_add_homerinfo_content.findViewById(R.id.home_add_homerinfo_political_status);
		mHome_add_homerinfo_education = mHome_add_homerinfo_content.findViewById(R.id.home_add_homerinfo_education);
		mHome_add_homerinfo_religion = mHome_add_homerinfo_content.findViewById(R.id.home_add_homerinfo_religion);
		mHome_add_homerinfo_occupation_type = mHome_add_homerinfo_content.findViewById(R.id.home_add_homerinfo_occupation_type);
		mHome_add_homerinfo_occupation = mHome_add_homerinfo_content.findViewById(R.id.home_add_homerinfo_occupation);
		mHome_add_homerinfo_service_location = mHome_add_homerinfo_content.findViewById(R.id.home_add_homerinfo_service_location);
		mHome_add_homerinfo_contact = mHome_add_homerinfo_content.findViewById(R.id.home_add_homerinfo_contact);
		mHome_add_homerinfo_hukou_county = mHome_add_homerinfo_content.findViewById(R.id.home_add_homerinfo_hukou_county);
		mHome_add_homerinfo_hukou_address = mHome_add_homerinfo_content.findViewById(R.id.home_add_homerinfo_hukou_address);
		mHome_add_homerinfo_remark = mHome_add_homerinfo_content.findViewById(R.id.home_add_homerinfo_remark);
		
		
		
		//初始化输入框
		initEditText();
		
		//点击事件
		mEditTex_baseinfo_homer_name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i= new Intent(mContext,ChoicePopulationActivity.class);
				startActivityForResult(i, 1);
				
			}
		});
		
	}

	private void setInputType() {
	}

	/**联系人信息-姓名*/
	private void initNameData() {
		
		// Sets the row labels; it relies on initView having assigned the row views for the same
		// registration type.
		home_add_baseinfo_title.setTitle("基础信息");
		mHome_add_homerinfo_title.setTitle("联系人/户主信息");
		switch (home_reg_type) {
		case "house_reg":
			setViewNameConfig(mHome_add_baseinfo_reg_homer_name,"户主姓名");
			setViewNameConfig(mHome_add_baseinfo_reg_property,"户口性质");
			setViewNameConfig(mHome_add_baseinfo_reg_homer_number,"户号");
			setViewNameConfig(mHome_add_baseinfo_reg_in_date,"户籍迁入时间");
			setViewNameConfig(mHome_add_baseinfo_reg_hukou_category,"户口类别");
			
			break;
		case "house_live":
			setViewNameConfig(home_add_baseinfo_live_homer_name,"联系人/户主姓名");
			setViewNameConfig(home_add_baseinfo_live_in_date,"入住日期");
			setViewNameConfig(home_add_baseinfo_live_remarks,"备注");

			break;
		case "other":
			home_add_baseinfo_reg_living_type = home_add_baseinfo_other_content.findViewById(R.id.home_add_baseinfo_reg_living_type);
			setViewNameConfig(home_add_baseinfo_reg_living_type,"居住类型");
			setViewNameConfig(home_add_baseinfo_other_homer_name,"联系人/户主姓名");
			setViewNameConfig(home_add_baseinfo_other_in_date,"入住日期");
			setViewNameConfig(home_add_baseinfo_other_remarks,"备注");

			break;	
			
		}
		
		mHome_add_homerinfo_pop_tag = (ViewGroup) mHome_add_homerinfo_content.findViewById(R.id.home_add_homerinfo_pop_tag);
		List<Tag> tags = new ArrayList<Tag>();
		// Empty placeholder tag view, replaced once a person is chosen and their tags are fetched.
		popTagView = new LonelyEldersTagView(mContext, false,tags,"");
		LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mHome_add_homerinfo_pop_tag.addView(popTagView, params);

		mHome_add_homerinfo_remark = mHome_add_homerinfo_content.findViewById(R.id.home_add_homerinfo_remark);
		
		
		setViewNameConfig(mHome_add_homerinfo_name,"姓名");
		setViewNameConfig(mHome_add_homerinfo_id_card_type,"证件类型");
		setViewNameConfig(mHome_add_homerinfo_id_card_number,"证件号码");
		setViewNameConfig(mHome_add_homerinfo_old_name,"曾用名");
		setViewNameConfig(mHome_add_homerinfo_birthday,"出生日期");
		setViewNameConfig(mHome_add_homerinfo_sex,"性别");
		
		setViewNameConfig(mHome_add_homerinfo_nation,"民族");
		setViewNameConfig(mHome_add_homerinfo_native_place,"籍贯");
		setViewNameConfig(mHome_add_homerinfo_marital_status,"婚姻情况");
		setViewNameConfig(mHome_add_homerinfo_political_status,"政治面貌");
		setViewNameConfig(mHome_add_homerinfo_education,"学历");
		setViewNameConfig(mHome_add_homerinfo_religion,"宗教信仰");

		setViewNameConfig(mHome_add_homerinfo_occupation_type,"职业类型");
		setViewNameConfig(mHome_add_homerinfo_occupation,"职业");
		setViewNameConfig(mHome_add_homerinfo_service_location,"服务处所");
		setViewNameConfig(mHome_add_homerinfo_contact,"联系方式");
		setViewNameConfig(mHome_add_homerinfo_hukou_county,"户籍地");
		setViewNameConfig(mHome_add_homerinfo_hukou_address,"户籍门(楼)详址");
		setViewNameConfig(mHome_add_homerinfo_remark,"备注");
		
		

	}

	//设置每个view的item_name 属性
	private void setViewNameConfig(View view,String name){
		// Each row must have an item_name TextView; an empty name leaves the existing label in
		// place.
		TextView tv = (TextView) view.findViewById(R.id.item_name);
		if(!StringUtils.isEmpty(name)) tv.setText(name);
	}
	
	//获取相应的view属性
	private String getViewContent(View view){
		// Returns "" when the row has no item_content TextView.
		String content = "";
		TextView tv = (TextView) view.findViewById(R.id.item_content);
		if( tv!=null) content = tv.getText().toString();
		return content;
		
				
	}
	
	
	/**
	 * Checks run in order and stop at the first failure, showing a toast or a field error: grid
	 * code (add mode only), chosen person, then registration-only checks, the date for every type,
	 * and living type for "other".
	 */
	public boolean judgeData() {
		
		//是否获取到网格号
		if( status!=STATUS_EDIT  && StringUtils.isEmpty(gridCode)){
			ToastUtils.showToast(mContext, "尚没有获取网格号,请稍候");
			return false;
		}
		if(select_popu==null){
			mEditTex_baseinfo_homer_name.setError(getString(R.string.error_null_popu_name));
			mEditTex_baseinfo_homer_name.requestFocus();
			return false;
		}
		//户口编号不可空
		if (home_reg_type.equals("house_reg")&&StringUtils
				.isEmpty(mEditText_baseinfo_reg_homer_number.getText().toString())) {
			mEditText_baseinfo_reg_homer_number.setError(getString(R.string.error_null_home_book_code));
			mEditText_baseinfo_reg_homer_number.requestFocus();
			return false;
		}

		//请选择户口性质
		if (home_reg_type.equals("house_reg")) {
			// Position 0 is the "请选择" placeholder, so an id of 0 means nothing was chosen.
			long id = mHome_add_homeinfo_property_spn.getSelectedItemId();
			if(id==0){
				ToastUtils.showToast(mContext,"请选择户口性质");
				return false;
			}
		}
		
		//请选择户口类别
		if (home_reg_type.equals("house_reg")) {
			long id = mHome_add_baseinfo_reg_hukou_category_spn.getSelectedItemId();
			if(id==0){
				ToastUtils.showToast(mContext,"请选择户口类别");
				return false;
			}
		}
		//迁入日期
		if (home_reg_type.equals("house_reg")) {
			String check = mHome_add_baseinfo_in_date_text.getText().toString();
			if( StringUtils.isEmpty(check)){
				ToastUtils.showToast(mContext,"请选择迁入日期");
				return false;
			}
		}
		//入住日期
		String check = mHome_add_baseinfo_in_date_text.getText().toString();
		if( StringUtils.isEmpty(check)){
			ToastUtils.showToast(mContext,"请选择入住日期");
			return false;
		}
		//请选择居住类型
		if (home_reg_type.equals("other")) {
			long id = mHome_add_homeinfo_living_type_spn.getSelectedItemId();
			if(id==0){
				ToastUtils.showToast(mContext,"请选择居住类型");
				return false;
			}
		}
		return true;
	}

	/**
	 * Copies select_popu into the contact rows; coded fields go through SysParamDao to display
	 * names, and a code with no match leaves that row's earlier text, while plain-text fields are
	 * cleared when empty.
	 */
	private void initPopuDate() {
		// A grid code on the chosen person replaces the house's grid code fetched by getGridCode.
		if(!StringUtils.isEmpty(select_popu.getGrid_code())) gridCode = select_popu.getGrid_code();
		setTextContent(mHome_add_homerinfo_name,select_popu.getName());
		//证件类型
		SelectionItem s = SysParamDao.getInstance().getParamByCode("id_card_type", select_popu.getID_card_type());
		if(s!=null) setTextContent(mHome_add_homerinfo_id_card_type,s.getName());
		
		//证件号
		setTextContent(mHome_add_homerinfo_id_card_number,select_popu.getID_number());
		
		//曾用名
		setTextContent(mHome_add_homerinfo_old_name,select_popu.getOld_name());
		
		//性别
		SelectionItem ss = SysParamDao.getInstance().getParamByCode("sex", select_popu.getSex());
		if(ss!=null) setTextContent(mHome_add_homerinfo_sex,ss.getName());
		
		//学历
		SelectionItem education = SysParamDao.getInstance().getParamByCode("education", select_popu.getEducation());
		
		if(education!=null) setTextContent(mHome_add_homerinfo_education,education.getName());
		
		//婚姻状况
		SelectionItem marital = SysParamDao.getInstance().getParamByCode("marital_status", select_popu.getMarital_status());
		
		if(marital!=null) setTextContent(mHome_add_homerinfo_marital_status,marital.getName());
		
		//民族
		SelectionItem nation = SysParamDao.getInstance().getParamByCode("nation", select_popu.getNation());
		
		if(nation!=null) setTextContent(mHome_add_homerinfo_nation,nation.getName());
		
		//政治面貌
		SelectionItem political = SysParamDao.getInstance().getParamByCode("political_status", select_popu.getPolitical_status());
		
		if(political!=null) setTextContent(mHome_add_homerinfo_political_status,political.getName());

		
		//宗教信仰
		SelectionItem religion = SysParamDao.getInstance().getParamByCode("religion", select_popu.getReligion());
		
		if(religion!=null) setTextContent(mHome_add_homerinfo_religion,religion.getName());
		
		
		//籍贯
		SelectionItem native_place = SysParamDao.getInstance().getParamByCode("native_place", select_popu.getNative_place());
		
		if(native_place!=null) setTextContent(mHome_add_homerinfo_native_place,native_place.getName());
		
		//职业
		setTextContent(mHome_add_homerinfo_occupation,select_popu.getOccupation());
		//服务处所
		setTextContent(mHome_add_homerinfo_service_location,select_popu.getService_location());
		//备注
		setTextContent(mHome_add_homerinfo_remark,select_popu.getRemarks());
		
		//户籍详址
		setTextContent(mHome_add_homerinfo_hukou_address,select_popu.getHukou_address());
		
		//户籍地
		String province = "";
		if(!StringUtils.isEmpty(select_popu.getHukou_province())){
			province +=select_popu.getHukou_province();
		}
		if(!StringUtils.isEmpty(select_popu.getHukou_city())){
			province +=select_popu.getHukou_city();
		}
		if(!StringUtils.isEmpty(select_popu.getHukou_county())){
			province +=select_popu.getHukou_county();
		}
		
		setTextContent(mHome_add_homerinfo_hukou_county, province);

		//职业类型
		SelectionItem occupation_type = SysParamDao.getInstance().getParamByCode("occupation_type", select_popu.getOccupation_type());
		
		if(occupation_type!=null) setTextContent(mHome_add_homerinfo_occupation_type,occupation_type.getName());
		
		//联系方式
		setTextContent(mHome_add_homerinfo_contact,select_popu.getContact());
		//出生日期
		if(select_popu.getBirth()!=null){
			// The birth date is shown as yyyy-MM-dd; when it is null the row keeps its earlier
			// text.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			setTextContent(mHome_add_homerinfo_birthday,sdf.format(select_popu.getBirth()));
		}
	

		
	}
	
	
	/**
	 * Null or empty content clears the row, so a value from a previously chosen person never
	 * stays.
	 */
	private void setTextContent(View view,String content){
		TextView t = (TextView) view.findViewById(R.id.item_content);
		if( !StringUtils.isEmpty(content)){
			t.setText(content);
		}else{
			t.setText("");
		}
	}
	
	
	//获取实体
	public String getEditTextData() {
		// The home object persists between calls, so fields not written for the current type keep
		// any earlier values.
		home.setHouseId(houseId);
		home.setGridCode(gridCode);
		if (home_reg_type.equals("house_reg")) {
			//户号,户口性质
			home.setHomeNumber(mEditText_baseinfo_reg_homer_number.getText().toString());
			// The spinners hold SelectionItem objects, and the stored value is the item's code;
			// the placeholder's code is "".
			home.setProperty(((SelectionItem)mHome_add_homeinfo_property_spn.getSelectedItem()).getCode());
			//户口类别
			home.setHukouCategory(((SelectionItem)mHome_add_baseinfo_reg_hukou_category_spn.getSelectedItem()).getCode());
		} else if (home_reg_type.equals("house_live")) {
			//备注
			home.setRemarks(mEdittext_baseinfo_live_remarks.getText().toString());
		} else if (home_reg_type.equals("other")) {
			//备注,居住类型
			home.setRemarks(mEdittext_baseinfo_live_remarks.getText().toString());
			home.setLivingType(((SelectionItem)mHome_add_homeinfo_living_type_spn.getSelectedItem()).getCode());
		}
		
		
		//户册类别
		String homeCategory = "";
		// Chosen tag names are mapped to codes and joined with "||": names "A", "B" with codes
		// "1", "2" build "1||2||", and the substring drops the last two characters to give "1||2".
		List<String> list = addTagView.getTagTitlesList();
		if(list!=null && list.size()>0){
			for(String s:list){
				for(SelectionItem item:mTags){
					if(s.equals(item.getName())){
						homeCategory +=item.getCode();
						homeCategory +="||";
					}
				}
			}
			homeCategory = homeCategory.substring(0,homeCategory.length()-2);
		}
		// Category is only set when non-empty, so an earlier value on home is left as it was.
		if( !StringUtils.isEmpty(homeCategory)){
			home.setHomeCategory(homeCategory);
		}
		
		
		home.setHomeRegType(home_reg_type);
		home.setHomerId(select_popu.getId());
		// The picker writes month and day without zero padding; numeric fields in SimpleDateFormat
		// parsing accept one or two digits, so the text still parses. On ParseException inDate
		// keeps its earlier value.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			home.setInDate(sdf.parse(mHome_add_baseinfo_in_date_text.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return GSONUtils.objToJson(home);
	}
	
	/**
	 * 选择联系人得到信息
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only result code 1 from the chooser is handled, and the request code is not checked.
		if( resultCode==1){
			select_popu = (ChoicePopulationVo) data.getExtras().get("population");
			setPopu(select_popu);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Stores the person, shows the name, fills the contact rows, then starts the tag-loading
	 * chain, which needs select_popu's id.
	 */
	public void setPopu(ChoicePopulationVo popu){
		select_popu = popu;
		mEditTex_baseinfo_homer_name.setText(popu.getName());
		initPopuDate();
		new getInfoBeforeAddAsyncTask().execute();
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Opens the person chooser for the three name row ids; any other id is ignored.
		int id = v.getId();
		Intent i= new Intent(mContext,ChoicePopulationActivity.class);
		Log.d("whatFuck", id+"");
		switch (id) {
		case R.id.home_add_baseinfo_live_homer_name:
		case R.id.home_add_baseinfo_other_homer_name:
		case R.id.home_add_baseinfo_reg_homer_name:
			startActivityForResult(i, 1);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Saves a household: params[0] is the household JSON, sent with the logged-in user's id.
	 */
	public class GetTagsAsyncTask extends AsyncTask<String,Void,HttpBasicVo>{

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo basicvo = new HttpBasicVo();
			try {
				basicvo = HomeBLL.saveHome(params[0],((AppContext)mContext.getApplicationContext()).getLoginInfo().getId());
			} catch (AppException e) {
				// An exception is turned into a FAIL response so onPostExecute can show its
				// message.
				e.printStackTrace();
				basicvo.setResponseCode(HttpBasicVo.FAIL);
				basicvo.setResponseDesc(e.getMessage());
			}
			return basicvo;
		}

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			
			// Any response code other than FAIL is reported as success.
			if( result.getResponseCode()==HttpBasicVo.FAIL){
				ToastUtils.showToast(mContext,"提交失败"+result.getResponseDesc());
			}else{
				ToastUtils.showToast(mContext,"提交表单成功");
			}
			
		}
		
	}
	
	
	/**
	 * 传入populationId 获取人口对应的标签
	 */
	public class QueryTagByPopIdAsyncTask extends AsyncTask<String,Void,HttpPageVo>{

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected HttpPageVo doInBackground(String... params) {
			// The person id is wrapped as {"id": ...} and sent as the "popTagsQueryByPopId" query.
			HttpPageVo resultVo = new HttpPageVo();
			Map<String, Object> t= new HashMap<String, Object>();
			t.put("id", params[0]);
			String json = JSONUtill.mapToJson(t);
			
			try {
				resultVo = EvaluateBll.getComDbByQueryParam(json,"popTagsQueryByPopId");
				
			} catch (AppException e) {
				e.printStackTrace();
				// Null on failure makes onPostExecute show the failure toast.
				resultVo = null;
			}
			return resultVo;
		}

		@Override
		protected void onPostExecute(HttpPageVo result) {
			if(result!=null && result.getResponseCode()==HttpBasicVo.SUCCESS){
				
				mPopTags = "";

				// Old tag views are removed first, so only one tag view shows after each query.
				mHome_add_homerinfo_pop_tag.removeAllViews();
				mTagIds = result.getData();
				//popu_tag集合
				if( mTagIds!=null){
					// mTagIds is the raw data string, and each known tag is kept when its id
					// is one of the whole ids in it. mPopTagsList must already be filled by
					// getInfoBeforeAddAsyncTask before this runs.
					List<String> tagIds = Arrays.asList(mTagIds.split("[\\s,\\[\\]\"]+"));
					// Data shaped like ["3","7"] splits into "", "3", "7", so the tags whose ids
					// are 3 and 7 are kept and their names joined with a trailing comma.
					for(int i=0;i<mPopTagsList.size();i++){
						if( tagIds.contains(mPopTagsList.get(i).getId())){
							mPopTags +=mPopTagsList.get(i).getTag_name();
							mPopTags +=",";
						}
					}
				}
				// With no matches an empty tag view is added, so the container is never left empty
				// after a successful query.
				if( !StringUtils.isEmpty(mPopTags)){
					List<Tag> tags = LonelyEldersTagView.setTagListFromSpritDot(mPopTags);
					popTagView = new LonelyEldersTagView(mContext, false,tags,"");
					LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					mHome_add_homerinfo_pop_tag.addView(popTagView, params);
				}else{
					List<Tag> tags = new ArrayList<Tag>();
					
					popTagView = new LonelyEldersTagView(mContext, false,tags,"");
					LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					mHome_add_homerinfo_pop_tag.addView(popTagView, params);
				}
				
			}else {
				ToastUtils.showToast(mContext,"获取标签失败");
			}
			
		}
		
		
	}
	
	/**
	 * 获取标签
	 */
	public class getInfoBeforeAddAsyncTask extends AsyncTask<Void,Void,HttpBasicVo>{



		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A modal dialog blocks input until the catalogue request finishes; onPostExecute
			// dismisses it.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在加载数据...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			HttpBasicVo result = new HttpBasicVo();
			try {
				result = PopulationBLL.getInfoBeforAdd("-1");
			} catch (AppException e) {
				e.printStackTrace();
				// An exception becomes a FAIL response, which onPostExecute reports with its
				// message.
				result.setResponseCode(HttpBasicVo.FAIL);
				result.setResponseDesc(e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute( HttpBasicVo result) {
			mProgressDialog.dismiss();
			if(result!=null){
				if( result.getResponseCode()==HttpBasicVo.FAIL){
					ToastUtils.showToast(mContext, "获取标签失败"+result.getResponseDesc());
				}else{
					// The catalogue may carry dates in "yyyy-MM-dd HH:mm:ss" form, so Gson is set
					// to parse that pattern.
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					
					try {
						// The data must be a JSON object with a "tags" array; on JSONException
						// mPopTagsList is left as it was and the tag query is not started.
						JSONObject jsonObject = new JSONObject(result.getData());
					
						List<PopulationTagVo> popuTags = 
								gson.fromJson(jsonObject.getString("tags")
										, new TypeToken<List<PopulationTagVo>>(){}.getType());
						String tagStrings = "";
						for(PopulationTagVo temp:popuTags){
							tagStrings +=temp.getTag_name();
							tagStrings +=",";
						}
						
						AddTagView.setTagListFromSpritDot(tagStrings);
						
						// The catalogue is stored before the query starts, so
						// QueryTagByPopIdAsyncTask has it for matching ids.
						mPopTagsList = popuTags;
						
						// Runs only after a successful catalogue load, with the id of the person
						// currently in select_popu.
						new QueryTagByPopIdAsyncTask().execute(select_popu.getId());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		
	}
	
	/**
	 * 重新加载数据
	 */
	private void loadHomeEntity(){
		Log.d("homeEdit", "it is run ");
		// This dialog is dismissed by handler. The handler is created in onActivityCreated before
		// this thread is started.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread(){
			@Override
			public void run() {
				try {
					Message msg = Message.obtain();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", homeId);
					// The same Gson, with a yyyy-MM-dd date format, builds the request map and
					// parses the returned record.
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
					HttpBasicVo basicVo = HomeBLL.getByParamMap(gson.toJson(map));
					// Response code 0 posts the loaded record. On any other code, or on an
					// AppException, an empty message is sent so the dialog is dismissed.
					if( basicVo.getResponseCode()==HttpBasicVo.SUCCESS){
						String data  = basicVo.getData();
						// The first and last characters are dropped, so "[{...}]" becomes "{...}";
						// the data must wrap a single record in one-character delimiters.
						data = data.substring(1, basicVo.getData().length()-1);
						Log.d("homeEdit", data);
						edit_home = gson.fromJson(data, 
								new TypeToken<BaseHomeDetailInfoVo>(){}.getType());
						msg.obj = edit_home;
						handler.sendMessage(msg);
						
					} else {
						handler.sendEmptyMessage(0);
					}
					
					
				} catch (AppException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
			
		}.start();
	}
	/**
	 * 编辑户
	 */
	private void initContentData(){
		// The record's house id and registration type replace the argument values before the views
		// are built, so the section shown matches the stored record.
		this.houseId = edit_home.getHouseId();
		getGridCode(houseId);
		this.home_reg_type = edit_home.getHome_reg_type();
		
		// The same build steps as add mode, run now that the registration type is known from the
		// record.
		initView();
		initNameData();
		setInputType();
		mEditTex_baseinfo_homer_name.setText(edit_home.getNAME());
		if (home_reg_type.equals("house_reg")) {
			//户号,户口性质
			mEditText_baseinfo_reg_homer_number.setText(edit_home.getHome_number());
			Log.d("fuck", String.valueOf(edit_home.getProperty()));
			// The stored property code is looked up only when present; the spinner is then set to
			// the item with that code.
			SelectionItem propertyItem = edit_home.getProperty()==null?null:SysParamDao.getInstance().getParamByCode("property", edit_home.getProperty());
			if(propertyItem!=null)
			UIHelper.setSpinnerSelection(mHome_add_homeinfo_property_spn,mList_reg_property,
					propertyItem.getCode());

			//户口类别
			SelectionItem hukouItem = edit_home.getHukou_category()==null?null:SysParamDao.getInstance().getParamByCode("hukou_category", edit_home.getHukou_category());
			if(hukouItem!=null)
			UIHelper.setSpinnerSelection(mHome_add_baseinfo_reg_hukou_category_spn,mList_hukou_category,
					hukouItem.getCode());
			
			
		} else if (home_reg_type.equals("house_live")) {
			//备注
			mEdittext_baseinfo_live_remarks.setText(edit_home.getRemarks());
		} else if (home_reg_type.equals("other")) {
			//备注
			mEdittext_baseinfo_live_remarks.setText(edit_home.getRemarks());
			
			//居住类型
			if(edit_home.getLiving_type()!=null){
				// For "other", the living-type spinner is set from the stored code through its
				// SysParamDao item.
				UIHelper.setSpinnerSelection(
					mHome_add_homeinfo_living_type_spn,
					mList_living_type,SysParamDao.getInstance().getParamByCode
					("living_type", edit_home.getLiving_type()).getCode());
			}
		}
		
		
		//户册类别
		if( !StringUtils.isEmpty(edit_home.getHome_category())){
			List<String> tempList = new ArrayList<>();
			// This is an exact match on the "||"-separated codes of the stored home_category
			// string. A tag is pre-selected when its code is one of those codes.
			List<String> categoryCodes = Arrays.asList(edit_home.getHome_category().split("\\|\\|"));
			for(int i=0;i<mTags.size();i++){
				if (categoryCodes.contains(mTags.get(i).getCode())) {
					tempList.add(mTags.get(i).getName());
				}
			}
			// The matched names are copied into an array for initTagData to pre-select.
			String[] temp = new String[tempList.size()];

			for( int i=0;i<tempList.size();i++){
				temp[i] = 	tempList.get(i);
			}
			
			addTagView.initTagData(temp);
		}
		
		
		// Registration type and record id go on home so the JSON from getEditTextData identifies
		// the record being updated.
		home.setHomeRegType(home_reg_type);
		// A person object is rebuilt from the record's fields, so judgeData passes and
		// initPopuDate fills the rows without the chooser.
		select_popu = new ChoicePopulationVo();
		home.setId(edit_home.getHomeId());
		mHome_add_baseinfo_in_date_text.setText(edit_home.getIn_date());
		select_popu.setId(edit_home.getPopId());
		select_popu.setName(edit_home.getNAME());
		select_popu.setOld_name(edit_home.getOld_name());
		select_popu.setID_card_type(edit_home.getID_card_type());
		select_popu.setID_number(edit_home.getID_number());
		select_popu.setSex(edit_home.getSex());
		select_popu.setNation(edit_home.getNation());
		select_popu.setNative_place(edit_home.getNative_place());
		select_popu.setMarital_status(edit_home.getMarital_status());
		select_popu.setPolitical_status(edit_home.getPolitical_status());
		select_popu.setEducation(edit_home.getEducation());
		select_popu.setReligion(edit_home.getReligion());
		select_popu.setOccupation_type(edit_home.getOccupation_type());
		select_popu.setOccupation(edit_home.getOccupation());
		select_popu.setService_location(edit_home.getService_location());
		select_popu.setContact(edit_home.getContact());
		select_popu.setHukou_address(edit_home.getHukou_address());
		// The stored registration place goes into the province field, the first part initPopuDate
		// joins for the 户籍地 row.
		select_popu.setHukou_province(edit_home.getHukou());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// A null birth becomes "", which fails to parse; the exception is caught and birth
			// stays unset.
			select_popu.setBirth(sdf.parse(edit_home.getBirth()==null?"":edit_home.getBirth()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		initPopuDate();
		// Starts the same tag-loading chain as choosing a person in add mode.
		new getInfoBeforeAddAsyncTask().execute();
	
	}
	
	/**
	 * 更新
	 * @param editHomeJson
	 */
	public void updateHome(String editHomeJson) {
		// Stored in a field so the background thread can read it.
		this.edit_home_json = editHomeJson;
		new Thread(){
			@Override
			public void run() {
				try {
					Message message= Message.obtain();
					HttpBasicVo vo = HomeBLL.update(edit_home_json);
					Log.v("vo",""+vo.getResponseCode());
					// Only a SUCCESS response posts a message; on any other code or an
					// AppException nothing is posted.
					if( vo.getResponseCode() == HttpBasicVo.SUCCESS){// 成功
						message.what = HomeAddBaseInfoFrag.UPDATE_SUCCESS;
						handler.sendMessage(message);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
		
	}
	
	private void initEditText(){
	}
	
	@SuppressWarnings("deprecation")
	private void showDialog(final View v){
		// A new dialog is built on each call, so every opening starts from today.
		mDialog = null;
		mCalendar = Calendar.getInstance();
		mDialog = new DatePickerDialog(mContext,new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// All three branches write to the same TextView, because initView points
				// mHome_add_baseinfo_in_date_text at the date row of the visible section.
				if(v == mHome_add_baseinfo_reg_in_date){
					// DatePicker months start at 0, hence the +1: month 0, day 5 is written as
					// "year-1-5".
					mHome_add_baseinfo_in_date_text.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
				}
				if(v == home_add_baseinfo_live_in_date){
					mHome_add_baseinfo_in_date_text.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
				}
				
				if(v == home_add_baseinfo_other_in_date){
					mHome_add_baseinfo_in_date_text.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
				}
			
			}
		}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
		
		// Sets the picker dialog's title.
		mDialog.setTitle("设置年份");
		mDialog.show();
	}
	
}
