/*
 * Shows a screen for recording either a household-register move-out ("hjqc") or a death
 * registration ("swdj") for one person in a household. onCreate reads the mode and ids from the
 * launching intent, finds the views, labels them for the chosen mode, and then loads the person
 * from the server. The loaded record fills the read-only "户籍迁入" section and sets mPopulationId,
 * which the save action requires. On save, the form is turned into a JSON map and sent to HomeBLL,
 * using the move or death endpoint according to type. On success, the activity returns
 * RESULT_SUBMIT and closes. The field type decides the labels, the visibility of the move-only
 * block, which map keys are sent, and which endpoint is called.
 */
package com.mellerex.sqwghapp.ui.activity.baseHome;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.BasePopulationVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 包含 新增或修改户籍迁出 增加死亡信息
 * </p>
 */
public class HomePopuInfoEditRemoveActivity extends BaseActivity {

    /**
     * Mode string from the intent extra "type". Only "hjqc" and "swdj" are handled; any other
     * value leaves the labels unchanged and makes every save fail, because no request is sent.
     */
    private String type;
    /**
     * Household id from the extra "id". It is sent unchanged as "homeId" in the save payload.
     */
    private String homeId;
    /**
     * Person id from the extra "popuId". It is used for the server lookup and later copied into
     * mPopulationId once that lookup succeeds.
     */
    private String popuId;
    private Context mContext;
    /**
     * Record parsed from the "population" JSON string in getPopulation; it stays null if the
     * lookup fails.
     */
    private BasePopulationVo population;

    private EditText mEditText_popu_name;
    private EditText mEditText_popu_inDate;
    private EditText mEditText_popu_outDate;
    private EditText mEditText_popu_outReason;
    private EditText mEditText_popu_Place;
    private EditText mEditText_popu_address;
    private EditText mEditText_popu_remarks;

    private static final String PARAM_FAMILY_TIES = "family_ties";
    private ClickToRetractView mHome_popuinfo_add_title;
    private ClickToRetractView mHome_popuinfo_remove_title;
    /**
     * This field is reused. initView first sets it to the remove section's container for the
     * remove title, then reassigns it to the add section's container, and all the later add-row
     * lookups search inside that container.
     */
    private View mHome_popuinfo_add_Content;
    private View mHome_add_homerinfo_name;
    private View mHome_add_homerinfo_id_card_type;
    private View mHome_add_homerinfo_id_card_number;
    private View mHome_add_homerinfo_old_name;
    private View mHome_add_homerinfo_birthday;
    private View mHome_add_homerinfo_sex;
    private View mHome_add_homerinfo_nation;
    private View mHome_add_homerinfo_native_place;
    private View mHome_add_homerinfo_marital_status;
    private View mHome_add_homerinfo_political_status;
    private View mHome_add_homerinfo_education;
    private View mHome_add_homerinfo_religion;
    private View mHome_add_homerinfo_occupation_type;
    private View mHome_add_homerinfo_occupation;
    private View mHome_add_homerinfo_service_location;
    private View mHome_add_homerinfo_contact;
    private View mHome_add_homerinfo_hukou_county;
    private View mHome_add_homerinfo_hukou_address;
    private View mHome_add_homerinfo_remark;

    private View mHome_popuinfo_remove_name;
    private View mHome_popuinfo_remove_inDate;
    private View mHome_popuinfo_remove_outDate;
    private View mHome_popuinfo_remove_outReason;
    private View mHome_popuinfo_remove_place;//户籍所在地
    private View mHome_popuinfo_remove_outType;
    private View mHome_popuinfo_remove_outAddress;
    private View mHome_popuinfo_remove_remarks;
    /**
     * Wrapper around the move-only rows. Its visibility is set in initTextName from type.
     */
    private View mHome_popuinfo_remove;//死亡迁出时隐藏，户籍迁出时显示

    private Spinner mSpinner_popu_outType;//迁移类型Item
    /**
     * Spinner options, with a placeholder at index 0. Positions in the spinner map directly to
     * indexes in this list.
     */
    private List<SelectionItem> mOutType_ListItem;

    private DatePickerDialog mDialog;
    private Calendar mCalendar;
    /**
     * Stays null until initPopuDate runs after a successful load. While it is null, the save
     * action is refused with a toast.
     */
    private String mPopulationId;

    /**
     * Value 1, the same as Activity.RESULT_FIRST_USER and not RESULT_OK (-1), so the calling
     * screen has to test for 1.
     */
    private static final int RESULT_SUBMIT = 1;
    private String mPopulationName;
    private MenuItem mAction_save;
    private MenuItem mAction_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The calls below must keep this order. initTextName and the load callback use views and
        // fields that initView creates, and getPopulation comes last so its result lands on views
        // that already exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_popuinfo_edit_remove);
        mContext = this;
        // The launching intent must carry extras; getExtras() returns null when there are none,
        // and these calls would then throw.
        type = getIntent().getExtras().getString("type");
        homeId = getIntent().getExtras().getString("id");
        popuId = getIntent().getExtras().getString("popuId");
        initView();
        initTextName();
        getPopulation();
    }

    private void getPopulation() {
        // popuStr is the hand-off between working and workSucessed: the first stores the raw
        // "population" JSON and the second parses it.
        new ProgressLoading(mContext, true){
            String popuStr = "";
            @Override
            protected void working() {
                try {
                    HttpBasicVo data = PopulationBLL.getByPopID(popuId);
                    if (data.getResponseCode() == HttpBasicVo.SUCCESS) {
                        // sendMessage(true) is called only after the JSON is parsed; a
                        // JSONException sends false instead.
                        JSONObject object = new JSONObject(data.getData());
                        popuStr = object.getString("population");
                        this.sendMessage(true);
                    } else {
                        this.sendMessage(false);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    this.sendMessage(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    this.sendMessage(false);
                }
            }

            @Override
            protected void workFailued() {
                super.workFailued();
            }

            @Override
            protected void workSucessed() {
                Log.d("forPop",popuStr);
                // Gson turns the JSON into a BasePopulationVo using the TypeToken. initPopuDate
                // must run after this assignment because it reads population.
                population = (BasePopulationVo) JSONUtill.fromJson(popuStr, new TypeToken<BasePopulationVo>() {
                }.getType());
                initPopuDate();
            }
        }.show();
    }

    private void initView() {

        // Remove-section rows are looked up across the whole activity layout, while the
        // add-section rows further down are looked up inside their own container.
        mHome_popuinfo_remove_title = (ClickToRetractView) findViewById(R.id.home_popuinfo_remove_title);
        mHome_popuinfo_add_Content = findViewById(R.id.home_popuinfo_remove_content);
        mHome_popuinfo_remove_title.setTitle("户籍迁出");
        // The title view is given the container that it collapses and expands.
        mHome_popuinfo_remove_title.setViewGroup((ViewGroup) mHome_popuinfo_add_Content);
        mHome_popuinfo_remove_name = findViewById(R.id.home_popuinfo_edit_remove_name);
        mHome_popuinfo_remove_outDate = findViewById(R.id.home_popuinfo_edit_remove_out_date);
        mHome_popuinfo_remove_inDate = findViewById(R.id.home_popuinfo_remove_in_date);
        mHome_popuinfo_remove_outReason = findViewById(R.id.home_popuinfo_remove_out_reason);
        mHome_popuinfo_remove_place = findViewById(R.id.home_popuinfo_remove_out_place);
        mHome_popuinfo_remove = findViewById(R.id.home_popuinfo_remove_out);
        mHome_popuinfo_remove_outType = findViewById(R.id.home_popuinfo_remove_out_type);
        mHome_popuinfo_remove_outAddress = findViewById(R.id.home_popuinfo_remove_out_address);
        mHome_popuinfo_remove_remarks = findViewById(R.id.home_popuinfo_remove_remarks);

        mHome_popuinfo_add_title = (ClickToRetractView) findViewById(R.id.home_add_popuinfo_title);
        mHome_popuinfo_add_Content = findViewById(R.id.home_add_popuinfo_content);
        mHome_popuinfo_add_title.setTitle("户籍迁入");
        mHome_popuinfo_add_title.setViewGroup((ViewGroup) mHome_popuinfo_add_Content);
        mHome_add_homerinfo_name = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_name);
        mHome_add_homerinfo_id_card_type = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_id_card_type);
        mHome_add_homerinfo_id_card_number = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_id_card_number);
        mHome_add_homerinfo_old_name = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_old_name);
        mHome_add_homerinfo_birthday = mHome_popuinfo_add_Content.findViewById(R.id.home_add_homerinfo_birthday);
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

    private void initEditText() {
        // Each row view contains a child with id item_content; these lines pull out the editable
        // part of each row.
        mEditText_popu_name = (EditText) mHome_popuinfo_remove_name.findViewById(R.id.item_content);
        mEditText_popu_inDate = (EditText) mHome_popuinfo_remove_inDate.findViewById(R.id.item_content);
        mEditText_popu_inDate.setHint("请选择");
        // Making the field non-focusable stops the keyboard from opening, so a tap reaches the
        // click listener and opens the date picker. The padding and the arrow background make the
        // field look like a spinner.
        mEditText_popu_inDate.setFocusable(false);
        mEditText_popu_inDate.setPadding(0,0,10,0);
        mEditText_popu_inDate.setBackgroundResource(R.drawable.spinner_background_arrow);
        mEditText_popu_outDate = (EditText) mHome_popuinfo_remove_outDate.findViewById(R.id.item_content);
        mEditText_popu_outDate.setHint("请选择");
        mEditText_popu_outDate.setFocusable(false);
        mEditText_popu_outDate.setPadding(0,0,10,0);
        mEditText_popu_outDate.setBackgroundResource(R.drawable.spinner_background_arrow);
        mEditText_popu_Place = (EditText) mHome_popuinfo_remove_place.findViewById(R.id.item_content);
        mEditText_popu_outReason = (EditText) mHome_popuinfo_remove_outReason.findViewById(R.id.item_content);
        mEditText_popu_address = (EditText) mHome_popuinfo_remove_outAddress.findViewById(R.id.item_content);
        mEditText_popu_remarks = (EditText) mHome_popuinfo_remove_remarks.findViewById(R.id.item_content);
        mSpinner_popu_outType = (Spinner) mHome_popuinfo_remove_outType.findViewById(R.id.item_spinner);

        mEditText_popu_outDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row container, not the EditText, is passed in; showDialog compares that
                // container by identity to decide which field receives the picked date.
                showDialog(mHome_popuinfo_remove_outDate);
            }
        });
        mEditText_popu_inDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(mHome_popuinfo_remove_inDate);
            }
        });
    }

    private void initSpinnerContent() {
        // Loads the "out_type" options from the local parameter store.
        mOutType_ListItem = SysParamDao.getInstance().getParamListByCode("out_type");
        // Inserting the placeholder at index 0 shifts every real option down by one. If the user
        // leaves the spinner on "请选择", position 0 is read and its empty code is sent as outType.
        mOutType_ListItem.add(0, new SelectionItem("", "请选择", ""));
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_popu_outType, mOutType_ListItem, mContext, 0);//设置Spinner的item布局为靠右
    }

    private void initTextName() {
        UIHelper.setViewNameConfig(mHome_popuinfo_remove_name, "姓名");
        UIHelper.setViewNameConfig(mHome_popuinfo_remove_inDate, "登记日期");
        UIHelper.setViewNameConfig(mHome_popuinfo_remove_outDate, "迁出日期");
        UIHelper.setViewNameConfig(mHome_popuinfo_remove_outReason, "迁出原因");
        // The mode picks the label of the shared place row: the destination register for a move,
        // the place of death for a death. It also shows or hides the move-only block. type must be
        // non-null here, or equals throws.
        if (type.equals("hjqc")) {
            UIHelper.setViewNameConfig(mHome_popuinfo_remove_place, "迁往户籍所在地");
            mHome_popuinfo_remove.setVisibility(View.VISIBLE);
        } else if (type.equals("swdj")) {
            UIHelper.setViewNameConfig(mHome_popuinfo_remove_place, "死亡地点");
            mHome_popuinfo_remove.setVisibility(View.GONE);
        }
        UIHelper.setViewNameConfig(mHome_popuinfo_remove_outType, "迁出类型");
        UIHelper.setViewNameConfig(mHome_popuinfo_remove_remarks, "备注");
        UIHelper.setViewNameConfig(mHome_popuinfo_remove_outAddress, "迁往所在地详址");


        UIHelper.setViewNameConfig(mHome_add_homerinfo_name, "姓名");
        UIHelper.setViewNameConfig(mHome_add_homerinfo_id_card_type, "证件类型");
        UIHelper.setViewNameConfig(mHome_add_homerinfo_id_card_number, "证件号码");
        UIHelper.setViewNameConfig(mHome_add_homerinfo_old_name, "曾用名");
        UIHelper.setViewNameConfig(mHome_add_homerinfo_birthday, "出生日期");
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
     * Builds the save payload from the form and the ids loaded earlier. It returns the map
     * serialized as JSON, and the save action sends that JSON unchanged.
     */
    private String getEditTextDate() {
        Map maps = new HashMap();
        maps.put("homeId", homeId);
        maps.put("popId", mPopulationId);
        maps.put("outRegisterType", type);
        maps.put("outPlace", mEditText_popu_Place.getText().toString());
        try {
            // Both date fields are parsed with the "yyyy-MM-dd" pattern. If parsing throws a
            // ParseException, that key is left out of the map and the save still goes ahead
            // without it.
            maps.put("outRegisterDate", DateUtils.parse(mEditText_popu_inDate.getText().toString(), "yyyy-MM-dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            maps.put("outDate", DateUtils.parse(mEditText_popu_outDate.getText().toString(), "yyyy-MM-dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        maps.put("outReason", mEditText_popu_outReason.getText().toString());
        // The move type, destination address and remarks are sent only in "hjqc" mode; a death
        // registration sends none of these three keys.
        if (type.equals("hjqc")) {
            // The selected spinner position indexes mOutType_ListItem directly, which works
            // because the placeholder was inserted at index 0 in both.
            maps.put("outType", mOutType_ListItem.get(mSpinner_popu_outType.getSelectedItemPosition()).getCode());
            maps.put("outAddress", mEditText_popu_address.getText().toString());
            // outRemarks is filled from the remarks field.
            maps.put("outRemarks", mEditText_popu_remarks.getText().toString());
        }
        // creator and userId both get the id of the logged-in user from the application context.
        maps.put("creator", ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId());
        maps.put("userId", ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId());
        return JSONUtill.mapToJson(maps);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared menu has both a save item and an edit item; only save is used here, so edit
        // is hidden.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        mAction_save = menu.findItem(R.id.menu_building_add_save);
        mAction_edit = menu.findItem(R.id.menu_building_add_edit);
        mAction_edit.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_building_add_save) {
            // A null mPopulationId means the person has not loaded yet or the load failed.
            // Returning false here ends handling before any request is built.
            if (mPopulationId == null) {
                ToastUtils.showToast(mContext, "请添加人口信息");
                return false;
            }
            // The payload is built on this thread before the request starts, so it captures the
            // form as it stands at the moment of the tap.
            final String paramsJson = getEditTextDate();
            new ProgressLoading(mContext, true) {

                @Override
                protected void working() {
                    HttpBasicVo httpBasicVo = null;
                    try {
                        // type chooses the endpoint. For any other value httpBasicVo stays null,
                        // and the null check below turns that into a failure.
                        if (type.equals("hjqc")) {
                            httpBasicVo = HomeBLL.updateMovePer(paramsJson);
                        } else if (type.equals("swdj")) {
                            httpBasicVo = HomeBLL.updateDiedPer(paramsJson);
                        }
                        if (httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                            this.sendMessage(true);
                        } else {
                            this.sendMessage(false);
                        }
                    } catch (AppException e) {
                        // The exception message is handed to the loader before failure is
                        // reported.
                        this.setMessage(e.getMessage());
                        this.sendMessage(false);
                    }
                }

                @Override
                protected void workFailued() {
                    super.workFailued();
                    // The toast says "添加失败" in both modes and after every failure path, including
                    // a type that matched no endpoint.
                    ToastUtils.showToast(mContext, "添加失败，请稍后在试");
                }

                @Override
                protected void workSucessed() {
                    // The result Intent carries no extras; the caller learns only that the
                    // submission succeeded, through RESULT_SUBMIT.
                    Intent reIntent = new Intent();
                    HomePopuInfoEditRemoveActivity.this.setResult(RESULT_SUBMIT,
                            reIntent);
                    HomePopuInfoEditRemoveActivity.this.finish();
                }
            }.show();
        }

        // Every save tap that gets past the id check falls through to the base handling as well.
        return super.onOptionsItemSelected(item);
    }

    //设置户籍人口信息
    private void initPopuDate() {
        // Setting the id here is what turns on the save action. It happens only on the success
        // path of getPopulation.
        this.mPopulationId = popuId;
        // The name is shown in both the read-only add section and the editable remove section.
        UIHelper.setViewContent(mHome_add_homerinfo_name, this.population.getName());
        UIHelper.setViewContent(mHome_popuinfo_remove_name, this.population.getName());
        // Coded fields are looked up only when non-empty. Each raw code is translated through
        // SysParamDao by category (for example "sex") into its display name, and an empty code
        // leaves the row blank.
        if (!StringUtils.isEmpty(this.population.getIdCardType())) {
            SelectionItem item = SysParamDao.getInstance().getParamByCode("id_card_type", this.population.getIdCardType());
            UIHelper.setViewContent(mHome_add_homerinfo_id_card_type, item.getName());
        }
        UIHelper.setViewContent(mHome_add_homerinfo_id_card_number, this.population.getIdNumber());
        // The former-name row is filled with getOldName().
        UIHelper.setViewContent(mHome_add_homerinfo_old_name, this.population.getOldName());
        if (!StringUtils.isEmpty(this.population.getSex())) {
            SelectionItem item = SysParamDao.getInstance().getParamByCode("sex", this.population.getSex());
            UIHelper.setViewContent(mHome_add_homerinfo_sex, item.getName());
        }
        if (!StringUtils.isEmpty(this.population.getEducation())) {
            SelectionItem item = SysParamDao.getInstance().getParamByCode("education", this.population.getEducation());
            UIHelper.setViewContent(mHome_add_homerinfo_education, item.getName());
        }
        if (!StringUtils.isEmpty(this.population.getMaritalStatus())) {
            SelectionItem item = SysParamDao.getInstance().getParamByCode("marital_status", this.population.getMaritalStatus());
            UIHelper.setViewContent(mHome_add_homerinfo_marital_status, item.getName());
        }
        if (!StringUtils.isEmpty(this.population.getNation())) {
            SelectionItem item = SysParamDao.getInstance().getParamByCode("nation", this.population.getNation());
            UIHelper.setViewContent(mHome_add_homerinfo_nation, item.getName());
        }
        if (!StringUtils.isEmpty(this .population.getPoliticalStatus())) {
            SelectionItem item = SysParamDao.getInstance().getParamByCode("political_status", this.population.getPoliticalStatus());
            UIHelper.setViewContent(mHome_add_homerinfo_political_status, item.getName());
        }
        if (!StringUtils.isEmpty(this.population.getReligion())) {
            SelectionItem item = SysParamDao.getInstance().getParamByCode("religion", this.population.getReligion());
            UIHelper.setViewContent(mHome_add_homerinfo_religion, item.getName());
        }
        UIHelper.setViewContent(mHome_add_homerinfo_occupation, this.population.getOccupation());
        UIHelper.setViewContent(mHome_add_homerinfo_service_location, this.population.getServiceLocation());
        UIHelper.setViewContent(mHome_add_homerinfo_remark, this.population.getRemarks());
        UIHelper.setViewContent(mHome_add_homerinfo_hukou_address, this.population.getHukouAddress());
        // The register-place row is filled from getHukouProvince.
        UIHelper.setViewContent(mHome_add_homerinfo_hukou_county, this.population.getHukouProvince());
        if (!StringUtils.isEmpty(this.population.getOccupationType())) {
            SelectionItem item = SysParamDao.getInstance().getParamByCode("occupation_type", this.population.getOccupationType());
            UIHelper.setViewContent(mHome_add_homerinfo_occupation_type, item.getName());
        }
        UIHelper.setViewContent(mHome_add_homerinfo_contact, this.population.getContact());
        // The birth date is formatted with the same "yyyy-MM-dd" pattern the save payload uses,
        // and only when it is present.
        if (this.population.getBirth() != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            UIHelper.setViewContent(mHome_add_homerinfo_birthday, format.format(this.population.getBirth()));
        }
    }

    private void showDialog(final View v) {
        // A new dialog is built on every tap, so it always opens on the current date and not on a
        // date picked earlier.
        mDialog = null;
        mCalendar = Calendar.getInstance();
        mDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The row container is compared by identity to choose the target field.
                // monthOfYear counts from zero, so 1 is added and nothing is zero-padded: month
                // index 2 and day 5 become year + "-3-5".
                if (v == mHome_popuinfo_remove_inDate) {
                    mEditText_popu_inDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
                if (v == mHome_popuinfo_remove_outDate) {
                    mEditText_popu_outDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
        mDialog.setTitle("设置年份");
        mDialog.show();
    }


}
