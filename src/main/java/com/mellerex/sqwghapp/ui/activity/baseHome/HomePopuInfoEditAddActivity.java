/*
 * Collects and submits a move-in registration for one home, in one of two modes set by the "type"
 * extra: "populationQry" for a household move-in or "childPopulationQry" for a newborn move-in.
 * onCreate reads the mode and the home id. initView binds the form and a read-only person panel,
 * then initTextName labels the rows and switches some labels and the newborn rows by mode. Tapping
 * the name field opens ChoicePopulationActivity; its result sets mPopulationId and fills the panel
 * through initPopuDate. The save menu item turns the form into JSON in getEditTextDate, submits it
 * through HomeBLL inside a ProgressLoading, and on success returns result code 1 and finishes.
 */
package com.mellerex.sqwghapp.ui.activity.baseHome;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.HomeBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.ChoicePopulationVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.ChoicePopulationActivity;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 户籍迁入、新生儿迁入录入界面
public class HomePopuInfoEditAddActivity extends BaseActivity
{
	/**
	 * Set to this activity in onCreate and used wherever a Context is needed, including inside the
	 * anonymous listeners and the ProgressLoading subclass.
	 */
	private Context mContext;
	
	/**
	 * Row containers from the layout. initEditText looks up each row's item_content EditText or
	 * item_spinner Spinner inside that row, so the same child id can repeat across rows.
	 */
	private View mHome_popuinfo_add_name, mHome_popuinfo_add_inDate, mHome_popuinfo_add_type,
			mHome_popuinfo_add_familyTies, mHome_popuinfo_add_Content,
			mHome_popuinfo_add_birthPlace, mHome_popuinfo_add_new, mHome_popuinfo_add_new_father,
			mHome_popuinfo_add_new_father_num, mHome_popuinfo_add_new_mother,
			mHome_popuinfo_add_new_mother_num, mHome_popuinfo_add_new_inReason;
	/**
	 * Input fields taken from the row containers. The name and in-date fields are made
	 * non-focusable, so they are filled only by the picker screen and the date dialog.
	 */
	private EditText mEditText_popu_name, mEditText_popu_inDate,mEditText_popu_birthPlace,mEditText_popu_father ,
		mEditText_popu_father_num, mEditText_popu_mother , mEditText_popu_mother_num, mEditText_popu_inReason;
	/**
	 * After initView this refers to the second collapsible header, the one over the person panel,
	 * because initView assigns it twice.
	 */
	private ClickToRetractView mHome_popuinfo_add_title;
	// 日期对话框
	private DatePickerDialog mDialog;
	// 日历类
	private Calendar mCalendar;
	/**
	 * Rows of the read-only panel that shows the chosen person. They are looked up inside the
	 * panel content view and filled only by initPopuDate.
	 */
	private View mHome_add_homerinfo_name,mHome_add_homerinfo_id_card_type,mHome_add_homerinfo_id_card_number,
			mHome_add_homerinfo_old_name,mHome_add_homerinfo_sex,mHome_add_homerinfo_education,mHome_add_homerinfo_marital_status
			,mHome_add_homerinfo_birthday,
	mHome_add_homerinfo_nation,mHome_add_homerinfo_political_status,mHome_add_homerinfo_religion,mHome_add_homerinfo_native_place,
	mHome_add_homerinfo_occupation,mHome_add_homerinfo_service_location,mHome_add_homerinfo_remark,mHome_add_homerinfo_hukou_address,
	mHome_add_homerinfo_hukou_county,mHome_add_homerinfo_occupation_type, mHome_add_homerinfo_contact;
	/**
	 * Parameter code for the relationship options read from SysParamDao; the move-in type list
	 * uses the literal "in_type" instead.
	 */
	private static final String PARAM_FAMILY_TIES = "family_ties";
	/**
	 * Selected positions are used as indexes into mInType_ListItem and mFamilyTies_ListItem, so
	 * each spinner's adapter must be built from exactly those lists, placeholder included.
	 */
	private Spinner mSpinner_popu_type, mSpinner_popu_familyTies;
	// 迁入类型数据
	private List<SelectionItem> mInType_ListItem;
	// 关系数据
	private List<SelectionItem> mFamilyTies_ListItem;
	// 选择的人员对象
	private ChoicePopulationVo population;
	// 人员id
	private String mPopulationId;
	// 姓名
	private String mPopulationName;
	// 结果码
	private static final int RESULT_SUBMIT = 1;
	// 保存
	private MenuItem mAction_save;
	// 编辑
	private MenuItem mAction_edit;
	// populationQry 表示 户籍迁入
	// childPopulationQry 表示 新生儿迁入
	private String type; 
	/**
	 * Home id from the "id" extra, sent as "homeId" in the submitted JSON.
	 */
	private String homeId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_popuinfo_edit_add);
		mContext=this;
		// The launching Intent must carry extras. getExtras() is dereferenced directly, and a null
		// "type" would fail later at type.equals in initTextName and getEditTextDate.
		type =getIntent().getExtras().getString("type");
		homeId  = getIntent().getExtras().getString("id");
        // initView must run first, because initTextName labels and hides views that initView looks
        // up.
        initView();
        initTextName();
	}
    



	/**
	 * Finds every row view, then calls initEditText and initSpinnerContent. Both rely on the row
	 * fields set here, and initSpinnerContent also relies on the spinner fields set by
	 * initEditText, so the order of those two calls matters.
	 */
	private void initView() {
		
		// The first header gets its title and the content it collapses before the same two fields
		// are reused for the second header in the next block.
		mHome_popuinfo_add_title = (ClickToRetractView) findViewById(R.id.home_popuinfo_add_title);
		mHome_popuinfo_add_Content = findViewById(R.id.home_popuinfo_add_content);
		mHome_popuinfo_add_title.setTitle("户籍迁入");
		mHome_popuinfo_add_title
				.setViewGroup((ViewGroup) mHome_popuinfo_add_Content);
		mHome_popuinfo_add_name = findViewById(R.id.home_popuinfo_edit_add_name);
		mHome_popuinfo_add_birthPlace = findViewById(R.id.home_popuinfo_edit_add_birth_place);
		mHome_popuinfo_add_familyTies = findViewById(R.id.home_popuinfo_edit_add_family_ties);
		mHome_popuinfo_add_inDate = findViewById(R.id.home_popuinfo_edit_add_in_date);
		mHome_popuinfo_add_type = findViewById(R.id.home_popuinfo_edit_add_type);
		mHome_popuinfo_add_new = findViewById(R.id.home_popuinfo_add_new);
		
		mHome_popuinfo_add_new_father = findViewById(R.id.home_popuinfo_add_new_father);
		mHome_popuinfo_add_new_father_num = findViewById(R.id.home_popuinfo_add_new_father_num);
		mHome_popuinfo_add_new_mother = findViewById(R.id.home_popuinfo_add_new_mother);
		mHome_popuinfo_add_new_mother_num = findViewById(R.id.home_popuinfo_add_new_mother_num);
		mHome_popuinfo_add_new_inReason = findViewById(R.id.home_popuinfo_add_new_in_reason);
		
		mHome_popuinfo_add_title = (ClickToRetractView) findViewById(R.id.home_add_popuinfo_title);
		mHome_popuinfo_add_Content = findViewById(R.id.home_add_popuinfo_content);
		mHome_popuinfo_add_title.setTitle("户籍迁入");
		mHome_popuinfo_add_title .setViewGroup((ViewGroup) mHome_popuinfo_add_Content);

		// Panel rows are searched inside the panel content rather than the whole window, so ids
		// shared with other sections resolve to the panel's own copies.
		mHome_add_homerinfo_name = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_name);
		mHome_add_homerinfo_id_card_type = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_id_card_type);
		mHome_add_homerinfo_id_card_number = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_id_card_number);
		mHome_add_homerinfo_old_name = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_old_name);
		mHome_add_homerinfo_birthday= mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_birthday);
		mHome_add_homerinfo_sex = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_sex);
		mHome_add_homerinfo_nation = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_nation);
		
		mHome_add_homerinfo_native_place = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_native_place);
		mHome_add_homerinfo_marital_status = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_marital_status);
		mHome_add_homerinfo_political_status = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_political_status);
		mHome_add_homerinfo_education = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_education);
		mHome_add_homerinfo_religion = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_religion);
		
		mHome_add_homerinfo_occupation_type = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_occupation_type);
		
		mHome_add_homerinfo_occupation = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_occupation);
		mHome_add_homerinfo_service_location = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_service_location);
		
		mHome_add_homerinfo_contact = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_contact);
		mHome_add_homerinfo_hukou_county = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_hukou_county);
		mHome_add_homerinfo_hukou_address = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_hukou_address);
		mHome_add_homerinfo_remark = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_remark);
		
		
		initEditText();
		initSpinnerContent();
	}

	

	
     
	/**
	 * 改变EdiText的属性，不可输入，显示右箭头
	 */
	private void initEditText() {
		// Each EditText is the item_content child of its row. The name and date fields also get a
		// hint, a right-arrow background and no focus, so a tap reaches the click listener instead
		// of opening the keyboard.
		mEditText_popu_name = (EditText) mHome_popuinfo_add_name.findViewById(R.id.item_content);
		mEditText_popu_name.setHint("请选择");
		mEditText_popu_name.setFocusable(false);
		mEditText_popu_name.setPadding(0, 0, 10, 0);
		mEditText_popu_name.setBackgroundResource(R.drawable.spinner_background_arrow);
		
		mEditText_popu_inDate = (EditText) mHome_popuinfo_add_inDate.findViewById(R.id.item_content);
		mEditText_popu_inDate.setHint("请选择");
		mEditText_popu_inDate.setFocusable(false);
		mEditText_popu_inDate.setPadding(0, 0, 10, 0);
		mEditText_popu_inDate.setBackgroundResource(R.drawable.spinner_background_arrow);

		// These free-text fields keep their default editable behaviour. The parent and reason
		// fields sit in the newborn block, which initTextName makes visible only in newborn mode.
		mEditText_popu_birthPlace = (EditText) mHome_popuinfo_add_birthPlace.findViewById(R.id.item_content);
		mEditText_popu_father = (EditText) mHome_popuinfo_add_new_father.findViewById(R.id.item_content);
		mEditText_popu_father_num = (EditText) mHome_popuinfo_add_new_father_num.findViewById(R.id.item_content);
		mEditText_popu_mother = (EditText) mHome_popuinfo_add_new_mother.findViewById(R.id.item_content);
		mEditText_popu_mother_num = (EditText) mHome_popuinfo_add_new_mother_num.findViewById(R.id.item_content);
		mEditText_popu_inReason = (EditText) mHome_popuinfo_add_new_inReason.findViewById(R.id.item_content);
		
		mSpinner_popu_familyTies = (Spinner) mHome_popuinfo_add_familyTies.findViewById(R.id.item_spinner);
		mSpinner_popu_type = (Spinner) mHome_popuinfo_add_type.findViewById(R.id.item_spinner);
			
		mEditText_popu_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				// 跳转至人口查询，选择一个人口
				Intent intent = new Intent(mContext, ChoicePopulationActivity.class);
				// Request code 0. onActivityResult does not check it and reacts to any result
				// whose code is RESULT_SUBMIT.
				startActivityForResult(intent, 0);
				
			}
		});
		
		
		// 设置迁入日期
		mEditText_popu_inDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Passing the row container lets the shared dialog callback tell which field to
				// fill.
				showDialog(mHome_popuinfo_add_inDate);
			}
		});
		
	}
	
	/**
	 * 联系人关系，迁入类型
	 */
	private void initSpinnerContent() {
		mFamilyTies_ListItem = SysParamDao.getInstance().getParamListByCode(
				PARAM_FAMILY_TIES);
		// Both lists get a placeholder at index 0 with an empty code. Position 0 on either spinner
		// therefore submits an empty code, and real entries start at position 1. The lists
		// returned by SysParamDao must accept insertion.
		mFamilyTies_ListItem.add(0, new SelectionItem("", "请选择", ""));
		mInType_ListItem = SysParamDao.getInstance().getParamListByCode("in_type");
		mInType_ListItem.add(0, new SelectionItem("", "请选择", ""));
		
		// 设置关系的Spinner数据
		// Spinner提示文字设置为右对齐
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_popu_familyTies, mFamilyTies_ListItem, mContext, 0);
		// 设置迁入类型
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_popu_type, mInType_ListItem, mContext, 0);
		
	}
	
	
	

	/**
	 * 设置左边的text内容
	 */
	private void initTextName() {
			// The move-in rows get their default labels first; newborn mode then relabels two of
			// them below.
			UIHelper.setViewNameConfig(mHome_popuinfo_add_name, "姓名");
			UIHelper.setViewNameConfig(mHome_popuinfo_add_inDate, "迁入日期");
			UIHelper.setViewNameConfig(mHome_popuinfo_add_type, "迁入类型");
			UIHelper.setViewNameConfig(mHome_popuinfo_add_familyTies, "与户主关系");
			
			UIHelper.setViewNameConfig(mHome_popuinfo_add_birthPlace, "出生地点");
			UIHelper.setViewNameConfig(mHome_popuinfo_add_new_father, "父亲姓名");
			UIHelper.setViewNameConfig(mHome_popuinfo_add_new_father_num, "父亲证件号码");
			UIHelper.setViewNameConfig(mHome_popuinfo_add_new_mother, "母亲姓名");
			UIHelper.setViewNameConfig(mHome_popuinfo_add_new_mother_num, "母亲证件号码");
			UIHelper.setViewNameConfig(mHome_popuinfo_add_new_inReason, "迁入事由");
			
		// Any type other than "populationQry" is treated as newborn mode here. getEditTextDate and
		// the save handler only act on the two exact strings.
		if(type.equals("populationQry")){
			mHome_popuinfo_add_birthPlace.setVisibility(View.GONE);
		}else{
			mHome_popuinfo_add_birthPlace.setVisibility(View.VISIBLE);
			mHome_popuinfo_add_new.setVisibility(View.VISIBLE);
			
			// In newborn mode only the labels change: the date row reads as a registration date
			// and the relation is to the contact person. The keys sent are still "inDate" and
			// "familyTies".
			UIHelper.setViewNameConfig(mHome_popuinfo_add_inDate, "登记日期");
			UIHelper.setViewNameConfig(mHome_popuinfo_add_familyTies, "与联系人关系");
		}
		
	
		// The read-only panel has the same labels in both modes.
		UIHelper.setViewNameConfig(mHome_add_homerinfo_name, "姓名");
		UIHelper.setViewNameConfig(mHome_add_homerinfo_id_card_type, "证件类型");
		UIHelper.setViewNameConfig( mHome_add_homerinfo_id_card_number, "证件号码");
		UIHelper.setViewNameConfig(mHome_add_homerinfo_old_name, "曾用名");
		UIHelper.setViewNameConfig( mHome_add_homerinfo_birthday, "出生日期");
		UIHelper.setViewNameConfig(mHome_add_homerinfo_sex, "性别");
		UIHelper.setViewNameConfig(mHome_add_homerinfo_nation, "民族");
		
		UIHelper.setViewNameConfig(mHome_add_homerinfo_native_place, "籍贯");
		UIHelper.setViewNameConfig(mHome_add_homerinfo_marital_status, "婚姻情况");
		UIHelper.setViewNameConfig(mHome_add_homerinfo_political_status, "政治面貌");
		UIHelper.setViewNameConfig(mHome_add_homerinfo_education, "学历");
		UIHelper.setViewNameConfig(mHome_add_homerinfo_religion, "宗教信仰");
		
		UIHelper.setViewNameConfig(mHome_add_homerinfo_occupation_type, "职业类型");
		UIHelper.setViewNameConfig(mHome_add_homerinfo_occupation, "职业");
		UIHelper.setViewNameConfig(mHome_add_homerinfo_service_location, "服务处所");
		
		UIHelper.setViewNameConfig(mHome_add_homerinfo_contact, "联系方式");
		UIHelper.setViewNameConfig(mHome_add_homerinfo_hukou_county, "户籍地");
		UIHelper.setViewNameConfig(mHome_add_homerinfo_hukou_address, "户籍门(楼)详址");
		UIHelper.setViewNameConfig(mHome_add_homerinfo_remark, "备注");
		
	}
    
    
	/**
	 * Builds the request body as JSON from a map, so a key that no branch sets is absent rather
	 * than empty. In household mode the map holds homeId, popId, registerType "hjqr", inType,
	 * inReason, familyTies, creator and, if the date parses, inDate.
	 */
	private String getEditTextDate(){
		
		Map<String, Object> map = new HashMap<String, Object>();
		// mPopulationId is non-null here, because the save handler refuses to call this method
		// until a person has been chosen.
		map.put("homeId",homeId);
		map.put("popId",mPopulationId);//人口id
		// A type that matches neither string leaves registerType out of the map.
		if(type.equals("populationQry")){
		map.put("registerType","hjqr"); //hjqr 户籍迁入
		}else if(type.equals("childPopulationQry")){
		map.put("registerType","xseqr"); //xseqr：新生儿迁入
		}
		
		// If the date text fails to parse, the exception is printed and "inDate" is left out, but
		// the request is still built and sent.
		try {
			map.put("inDate",DateUtils.parse(mEditText_popu_inDate.getText().toString(),"yyyy-MM-dd")); //迁入登记日期
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Position 0 is the placeholder added in initSpinnerContent, so an untouched spinner
		// yields its empty code.
		map.put("inType",mInType_ListItem.get(mSpinner_popu_type.getSelectedItemPosition()).getCode());//迁入类型
		map.put("inReason",mEditText_popu_inReason.getText().toString()); //迁入原因
		map.put("familyTies",mFamilyTies_ListItem.get(mSpinner_popu_familyTies.getSelectedItemPosition()).getCode());//关系
		// Requires a logged-in user in AppContext; the creator is that user's id.
		map.put("creator",((AppContext)mContext.getApplicationContext()).getLoginInfo().getId());//创建人
		
		// Newborn mode repeats the person id under "populationId" alongside "popId" and adds the
		// birth and parent fields. Household mode sends none of them.
		if(type.equals("childPopulationQry")){
			map.put("populationId",mPopulationId);
		
			map.put("birthAddress",mEditText_popu_birthPlace.getText().toString());//出生地点
			map.put("fatherName",mEditText_popu_father.getText().toString());//父亲姓名
			
			map.put("fatherIdNumber",mEditText_popu_father_num.getText().toString());//父亲证件号码
			map.put("motherName",mEditText_popu_mother.getText().toString());//母亲姓名
			
			map.put("motherIdNumber",mEditText_popu_mother_num.getText().toString());//母亲证件号码
			map.put("motherIdNumber",mEditText_popu_mother_num.getText().toString());//母亲证件号码
			}
		
		        return JSONUtill.mapToJson(map);
	}
	
	
	/**
	 * Only resultCode is checked. A child that finishes with code 1 must put a ChoicePopulationVo
	 * under the "population" extra, or the cast and getName call fail. Other result codes,
	 * including a cancelled pick, leave the current choice unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// 选择人口后返回
		if (resultCode == RESULT_SUBMIT) {
			population = (ChoicePopulationVo) intent
					.getExtras().get("population");
			mEditText_popu_name.setText(population.getName());
			// Setting mPopulationId here is what allows the save action to proceed.
			mPopulationId = population.getId();
			// The panel is refreshed only after population is stored, since initPopuDate reads
			// that field.
			initPopuDate();
		}
	}
    
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add, menu);
		mAction_save = menu.findItem(R.id.menu_building_add_save);
		mAction_edit = menu.findItem(R.id.menu_building_add_edit);
		// Only the save action is shown on this screen; the edit item from the shared menu is
		// hidden.
		mAction_edit.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == R.id.menu_building_add_save) {
			// Without a chosen person, the save is refused with a toast and nothing is sent.
			if(mPopulationId==null){
				ToastUtils.showToast(mContext, "请添加人口信息");
				return false;
			}
			// The JSON is built before the loader starts, so working() uses a fixed snapshot of
			// the form and does not read any views itself.
			final String paramsJson = getEditTextDate();
				new ProgressLoading(mContext,true) {

					@Override
					protected void working() {
						HttpBasicVo vo=null;
						try {
							// A type that matches neither mode leaves vo null, which is then
							// reported as a failure.
							if(type.equals("populationQry")){
								vo = HomeBLL.saveHomeRegPerson(paramsJson,"basePersonRegIns");
							}else if(type.equals("childPopulationQry")){
								vo = HomeBLL.saveChildPerson(paramsJson);
							}
							
							
							// Success needs both a response object and a response code equal to
							// HttpBasicVo.SUCCESS; any other code counts as failure.
							if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
								sendMessage(true);
							}else{
								sendMessage(false);
							}
						} catch (AppException e) {
							// The AppException message is handed to the loader before the failure
							// is reported.
							setMessage(e.getMessage());
							sendMessage(false);
						}
					}
					
					// Runs the base failure handling, then shows a generic retry toast.
					@Override
					protected void workFailued() {
						super.workFailued();
						ToastUtils.showToast(mContext, "添加失败，请稍后在试");
					}
					
					@Override
					protected void workSucessed() {
						Intent intent2 = new Intent();
						// Result code 1 with an empty intent tells the launching screen that a
						// record was added.
						setResult(RESULT_SUBMIT,intent2);
						finish();
					}
					
				}.show();
			
			
		}
		return super.onOptionsItemSelected(item);
	}
	
    /**
     * 显示选择的人口信息
     */
	private void initPopuDate(){
		
		// Plain string fields such as name, id number and former name are shown as given. Coded
		// fields are translated to display names through SysParamDao below.
		UIHelper.setViewContent( mHome_add_homerinfo_name,population.getName());
		// Each coded field is looked up only when its code is non-empty. An empty code leaves that
		// row as it was, so a row can still show the value of a person picked earlier; for
		// example, picking one person with a sex code and then another without one keeps the first
		// sex shown.
		if(!StringUtils.isEmpty(population.getID_card_type())){
		SelectionItem selectionItem =  SysParamDao.getInstance().getParamByCode("id_card_type",population.getID_card_type());
			UIHelper.setViewContent( mHome_add_homerinfo_id_card_type ,selectionItem.getName());
		}
		UIHelper.setViewContent(  mHome_add_homerinfo_id_card_number,population.getID_number());
		UIHelper.setViewContent( mHome_add_homerinfo_old_name,population.getOld_name());
		if(!StringUtils.isEmpty(population.getSex())){
			SelectionItem selectionItem =  SysParamDao.getInstance().getParamByCode("sex",population.getSex());
			UIHelper.setViewContent( mHome_add_homerinfo_sex,selectionItem.getName());
		}
		if(!StringUtils.isEmpty(population.getEducation())){
			SelectionItem selectionItem =  SysParamDao.getInstance().getParamByCode("education",population.getEducation());
			UIHelper.setViewContent( mHome_add_homerinfo_education,selectionItem.getName());
		}
		if(!StringUtils.isEmpty(population.getMarital_status())){
			SelectionItem selectionItem =  SysParamDao.getInstance().getParamByCode("marital_status",population.getMarital_status());
			UIHelper.setViewContent( mHome_add_homerinfo_marital_status,selectionItem.getName());
		}
		if(!StringUtils.isEmpty(population.getNation())){
			SelectionItem selectionItem =  SysParamDao.getInstance().getParamByCode("nation",population.getNation());
			UIHelper.setViewContent( mHome_add_homerinfo_nation,selectionItem.getName());
		}
		if(!StringUtils.isEmpty(population.getPolitical_status())){
			SelectionItem selectionItem =  SysParamDao.getInstance().getParamByCode("political_status",population.getPolitical_status());
			UIHelper.setViewContent( mHome_add_homerinfo_political_status,selectionItem.getName());
		}
		
		if(!StringUtils.isEmpty(population.getReligion())){
			SelectionItem selectionItem =  SysParamDao.getInstance().getParamByCode("religion",population.getReligion());
			UIHelper.setViewContent( mHome_add_homerinfo_religion,selectionItem.getName());
		}
		if(!StringUtils.isEmpty(population.getNative_place())){
			SelectionItem selectionItem =  SysParamDao.getInstance().getParamByCode("native_place",population.getNative_place());
			UIHelper.setViewContent( mHome_add_homerinfo_native_place,selectionItem.getName());
		}
		
		
		// Occupation, service location, remark and address are set even when empty, so these rows
		// always reflect the latest pick.
		UIHelper.setViewContent( mHome_add_homerinfo_occupation,population.getOccupation());
		UIHelper.setViewContent( mHome_add_homerinfo_service_location,population.getService_location());
		UIHelper.setViewContent( mHome_add_homerinfo_remark,population.getRemarks());
		UIHelper.setViewContent( mHome_add_homerinfo_hukou_address,population.getHukou_address());
		// The household-registration row is filled from the person's province value.
		UIHelper.setViewContent( mHome_add_homerinfo_hukou_county,population.getHukou_province());
			
			
			
		// Occupation type follows the same rule as the other coded fields: it is translated
		// through SysParamDao only when its code is non-empty.
		if(!StringUtils.isEmpty(population.getOccupation_type())){
			SelectionItem selectionItem =  SysParamDao.getInstance().getParamByCode("occupation_type",population.getOccupation_type());
			UIHelper.setViewContent( mHome_add_homerinfo_occupation_type,selectionItem.getName());
		}	
		
		UIHelper.setViewContent( mHome_add_homerinfo_contact,population.getContact());
		
		// The birth date is formatted with zero-padded month and day, for example 2019-03-07. When
		// no birth date is present, the row is left untouched.
		if(population.getBirth()!=null){
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			UIHelper.setViewContent(mHome_add_homerinfo_birthday, sdf.format(population.getBirth()));
		}
	}
   /**
    * 日期对话框
    * @param v
    */
	private void showDialog(final View v) {
		// A fresh Calendar on each call makes the dialog open on today's date rather than the last
		// date picked.
		mDialog = null;
		mCalendar = Calendar.getInstance();
		mDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int month,
							int day) {
						// Only the in-date row is handled. Any other view passed in would close
						// the dialog without changing a field.
						if (v == mHome_popuinfo_add_inDate) {
							// DatePicker months count from 0, hence the +1. Month and day are not
							// zero-padded, so 5 March 2020 becomes "2020-3-5", and that is the
							// text getEditTextDate later parses with the "yyyy-MM-dd" pattern.
							mEditText_popu_inDate.setText(year + "-"
									+ (month + 1) + "-" + day);
						}
					}

				}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH));
		// Sets the dialog title before it is shown; the initial date was already fixed by the
		// constructor arguments.
		mDialog.setTitle("设置年份");
		mDialog.show();
	}
	
}
