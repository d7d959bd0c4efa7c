/*
 * Adds or edits one employee of a unit, driven by the intent extras "unitId", "employeeId" and
 * "scan". onCreate binds the labelled row views and fills the card-type, sex and nation spinners
 * from system parameters. It then wires the listeners and the result handler, opens ID-card
 * recognition when scanning is asked for, and loads an existing employee on a background thread
 * when an id is given. The form can also be filled from a chosen population record or a recognized
 * card through onActivityResult, and every fill path writes the shared mHukou_ListItem,
 * mHukouContryCode and mID_card_type_code. Saving checks the required fields, builds a JSON object
 * and posts it through AddEmployeeTask, which finishes the screen with result -5 on success.
 */
package com.mellerex.sqwghapp.ui.activity.baseEnterprise;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EnterpriseBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysDistrictDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Employee;
import com.mellerex.sqwghapp.entity.vo.ChoicePopulationVo;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.ChoicePopulationActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.PopulationItemSelectDialog;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseEmployeeInfoEditAddActivity extends BaseFragmentActivity {

    private Context mContext;

    // 车间员工的基本信息View
    private View mEnterprise_employee_info_edit_add_name;
    /**
     * Each row view is a container whose children item_name, item_content, item_spinner, item_img
     * and item_sign are looked up by id, so the same child ids repeat across every row.
     */
    private View mEnterprise_employee_info_edit_add_ID_card_type;
    private View mEnterprise_employee_info_edit_add_sex;
    private View mEnterprise_employee_info_edit_add_birth;
    private View mEnterprise_employee_info_edit_add_baseinfo_nation;
    private View mEnterprise_employee_info_edit_add_ID_number;
    private View mEnterprise_employee_info_edit_add_hukou;
    private View mEnterprise_employee_info_edit_add_hukou_choose;
    private View mEnterprise_employee_info_edit_add_entry_time;
    private View mEnterprise_employee_info_edit_add_tel;
    private View mEnterprise_employee_info_edit_add_temp_address;

    // 车间员工的基本信息EditText
    private EditText mEmployee_name_content;// 姓名
    private Spinner mSpinner_ID_card_type;// 证件类型
    private EditText mEmployee_ID_number_content;// 证件号码
    /**
     * mEmployee_sex_content and mSpinner_sex are both looked up as item_spinner inside the sex
     * row, so they refer to the same Spinner.
     */
    private Spinner mEmployee_sex_content;// 性别
    private Spinner mSpinner_sex;// 性别
    private TextView mEmployee_birth_content;// 出生日期
    private Spinner mSpinner_nation;// 民族
    private EditText mEmployee_hukou_content;// 户口
    private EditText mEmployee_hukou_choose_content;// 户口地址
    private TextView mEmployee_entry_time_content;// 入职时间
    private EditText mEmployee_tel_content;// 联系电话
    private EditText mEmployee_temp_address_content;// 暂住地址

    private ImageView mEmployee_birth_img;
    private ImageView mEmployee_entry_time_img;

    private MenuItem mAction_save;
    private MenuItem mAction_scan;

    private List<SelectionItem> mID_card_type_ListItem;
    /**
     * Code of the selected card type. The ID-number watcher rejects input while it is empty, and
     * only when it equals AppConfig.ID_CARD_NUMBER are the 18-character format check and the
     * sex/birth autofill applied.
     */
    private String mID_card_type_code;
    private List<SelectionItem> mSex_ListItem;
    private List<SelectionItem> mNation_ListItem;
    /**
     * Household-registration levels in the order province, city, county (indices 0, 1, 2 map to
     * hukouProvince, hukouCity, hukouCounty on save). It stays null until a level is chosen, and
     * saving is refused unless it holds exactly three items; mHukouContryCode keeps the county
     * code as the dialog's starting selection.
     */
    private List<SelectionItem> mHukou_ListItem;
    /**
     * Empty means a new employee. A non-empty value on start triggers loadEnterpriseEntity, and
     * the value is sent as "id" when saving.
     */
    private String mEmployeeId = "";
    private String mUnitId;

    private static final String ID_CARD_TYPE = "id_card_type";
    private ChoicePopulationVo mPopulation;

    /**
     * Matched against the resultCode, not the requestCode, in onActivityResult; it marks a
     * population record returned under the "population" extra.
     */
    private static final int RESULT_SUBMIT = 0x0001;

    /**
     * Built in setEvent and used by the loading thread, so setEvent has to run before
     * loadEnterpriseEntity.
     */
    private Handler handler;

    /**
     * Shown only while loading an existing employee; AddEmployeeTask keeps its own dialog.
     */
    private ProgressDialog mProgressDialog;

    private boolean scanFlag = false;

    // 通过 户口地址 拆分，然后重新 通过DAO 进行组装，获得 最具体的内容 的 code，
    // 方便后期 添加修改 使用！
    private String mHukouContryCode = "000000";

    /**
     * Replaced by a new dialog on every showDialog call.
     */
    private DateTimePickDialog mDialog;
    private Calendar mCalendar;

    /**
     * Last card returned by the recognition screen, kept after setIdCardInfo has copied it into
     * the form.
     */
    private IdCardVo idCardVo;

    // 身份证识别界面返回的结果码
    private static final int RESULT_ID_CARD = 9998;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getExtras() is dereferenced directly, so the launching intent must carry a Bundle; a
        // missing "employeeId" leaves the id null, which StringUtils.isEmpty treats as add mode
        // here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_employee_info_edit_add);
        mContext = this;
        mUnitId = getIntent().getExtras().getString("unitId");
        mEmployeeId = getIntent().getExtras().getString("employeeId");
        scanFlag = getIntent().getExtras().getBoolean("scan", false);

        mEnterprise_employee_info_edit_add_name = findViewById(R.id.enterprise_employee_info_edit_add_name);
        mEnterprise_employee_info_edit_add_ID_card_type = findViewById(R.id.enterprise_employee_info_edit_add_id_card_type);
        mEnterprise_employee_info_edit_add_sex = findViewById(R.id.enterprise_employee_info_edit_add_sex);
        mEnterprise_employee_info_edit_add_ID_number = findViewById(R.id.enterprise_employee_info_edit_add_ID_number);
        mEnterprise_employee_info_edit_add_baseinfo_nation = findViewById(R.id.enterprise_employee_info_edit_add_nation);
        mEnterprise_employee_info_edit_add_birth = findViewById(R.id.enterprise_employee_info_edit_add_birth);
        mEnterprise_employee_info_edit_add_hukou = findViewById(R.id.enterprise_employee_info_edit_add_hukou);
        mEnterprise_employee_info_edit_add_hukou_choose = findViewById(R.id.enterprise_employee_info_edit_add_hukou_choose);
        mEnterprise_employee_info_edit_add_entry_time = findViewById(R.id.enterprise_employee_info_edit_add_entry_time);
        mEnterprise_employee_info_edit_add_tel = findViewById(R.id.enterprise_employee_info_edit_add_tel);
        mEnterprise_employee_info_edit_add_temp_address = findViewById(R.id.enterprise_employee_info_edit_add_temp_address);
        // initView must come first because setEvent attaches listeners to the views it looks up.
        // setEvent in turn creates the handler that loadEnterpriseEntity posts to.
        initView();
        setEvent();
        setNessaryInvisible();
        // Recognition is started with request code 1. Its result is still recognized by resultCode
        // RESULT_ID_CARD in onActivityResult.
        if (scanFlag) {
            Intent in = new Intent(mContext, ARecognize.class);
            in.putExtra("need_head", false);
            startActivityForResult(in, 1);
        }
        // Edit mode: fetch the stored employee. When scan is also set, the recognized card and the
        // loaded record may both write the form, in whichever order their results arrive.
        if (!StringUtils.isEmpty(mEmployeeId)) {
            loadEnterpriseEntity();

        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        setViewNameConfig(mEnterprise_employee_info_edit_add_name, "姓名");
        setViewNameConfig(mEnterprise_employee_info_edit_add_sex, "性别");
        setViewNameConfig(mEnterprise_employee_info_edit_add_ID_card_type, "证件类型");
        setViewNameConfig(mEnterprise_employee_info_edit_add_ID_number, "证件号码");
        setViewNameConfig(mEnterprise_employee_info_edit_add_sex, "性别");
        setViewNameConfig(mEnterprise_employee_info_edit_add_baseinfo_nation, "民族");
        setViewNameConfig(mEnterprise_employee_info_edit_add_birth, "出生日期");
        setViewNameConfig(mEnterprise_employee_info_edit_add_hukou, "户口详址");
        setViewNameConfig(mEnterprise_employee_info_edit_add_hukou_choose, "户口地址");
        setViewNameConfig(mEnterprise_employee_info_edit_add_entry_time, "入职日期");
        setViewNameConfig(mEnterprise_employee_info_edit_add_tel, "联系电话");
        setViewNameConfig(mEnterprise_employee_info_edit_add_temp_address, "暂住地址");

        // The name field is styled like a drop-down with a "请选择" hint. Clicking it opens a chooser
        // between the population library and typing (see setEvent).
        mEmployee_name_content = (EditText) mEnterprise_employee_info_edit_add_name.findViewById(R.id.item_content);
        mEmployee_name_content.setBackgroundResource(R.drawable.spinner_background_arrow);
        mEmployee_name_content.setHint("请选择");

        mEmployee_sex_content = (Spinner) mEnterprise_employee_info_edit_add_sex.findViewById(R.id.item_spinner);
        mEmployee_ID_number_content = (EditText) mEnterprise_employee_info_edit_add_ID_number.findViewById(R.id.item_content);

        mSpinner_sex = (Spinner) mEnterprise_employee_info_edit_add_sex.findViewById(R.id.item_spinner);
        mSpinner_ID_card_type = (Spinner) mEnterprise_employee_info_edit_add_ID_card_type.findViewById(R.id.item_spinner);
        mSpinner_nation = (Spinner) mEnterprise_employee_info_edit_add_baseinfo_nation.findViewById(R.id.item_spinner);
        mEmployee_birth_content = (TextView) mEnterprise_employee_info_edit_add_birth.findViewById(R.id.item_content);
        mEmployee_birth_img = (ImageView) mEnterprise_employee_info_edit_add_birth.findViewById(R.id.item_img);
        mEmployee_birth_content.setHint("请选择");
        mEmployee_birth_img.setImageResource(R.drawable.ic_calendar);

        mEmployee_hukou_content = (EditText) mEnterprise_employee_info_edit_add_hukou.findViewById(R.id.item_content);
        mEmployee_tel_content = (EditText) mEnterprise_employee_info_edit_add_tel.findViewById(R.id.item_content);
        // Phone input type only changes the keyboard; format is checked by the tel watcher in
        // setEvent.
        mEmployee_tel_content.setInputType(InputType.TYPE_CLASS_PHONE);
        mEmployee_temp_address_content = (EditText) mEnterprise_employee_info_edit_add_temp_address.findViewById(R.id.item_content);
        mEmployee_temp_address_content.setSingleLine(false);

        mEmployee_entry_time_content = (TextView) mEnterprise_employee_info_edit_add_entry_time.findViewById(R.id.item_content);
        mEmployee_entry_time_img = (ImageView) mEnterprise_employee_info_edit_add_entry_time.findViewById(R.id.item_img);
        mEmployee_entry_time_content.setHint("请选择");
        mEmployee_entry_time_img.setImageResource(R.drawable.ic_calendar);

        mEmployee_hukou_choose_content = (EditText) mEnterprise_employee_info_edit_add_hukou_choose.findViewById(R.id.item_content);
        mEmployee_hukou_choose_content.setHint("请选择");
        // Not focusable, so its text changes only through the district dialog or the fill methods,
        // which keep it in step with mHukou_ListItem.
        mEmployee_hukou_choose_content.setFocusable(false);
        mEmployee_hukou_choose_content.setBackgroundResource(R.drawable.spinner_background_arrow);

        // Each parameter list is kept in a field because spinner positions index into it: the
        // card-type listener reads codes by position, and the fill methods select items from these
        // lists.
        mID_card_type_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode(ID_CARD_TYPE);
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_ID_card_type, mID_card_type_ListItem, mContext, true);

        mSex_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("sex");
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_sex, mSex_ListItem, mContext, true);

        mNation_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("nation");
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_nation, mNation_ListItem, mContext, true);

    }

    /**
     * 设置非必须字段不可见
     */
    private void setNessaryInvisible() {
        ((TextView) mEnterprise_employee_info_edit_add_sex.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mEnterprise_employee_info_edit_add_birth.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mEnterprise_employee_info_edit_add_hukou.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mEnterprise_employee_info_edit_add_entry_time.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mEnterprise_employee_info_edit_add_tel.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mEnterprise_employee_info_edit_add_temp_address.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
    }

    /**
     * 设置事件响应
     */
    private void setEvent() {
        // 点击姓名
        mEmployee_name_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking the name offers two ways to fill the form: pick a person from the
                // population library, or type directly.
                new AlertDialog.Builder(mContext)
                        .setTitle("选择").setMessage("请选择人口新增方式")
                        .setPositiveButton("人口库选择", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(mContext, ChoicePopulationActivity.class);
                                // Request code 0; the chosen record comes back with resultCode
                                // RESULT_SUBMIT and is copied in by setPopulation2Employee.
                                startActivityForResult(i, 0);
                            }
                        })
                        .setNegativeButton("键盘输入", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Keyboard input only moves focus to the name field; nothing else
                                // is cleared or reset.
                                mEmployee_name_content.requestFocus();
                            }
                        }).show();
            }
        });

        // 选择证件类型监听
        mSpinner_ID_card_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes the same list that filled the spinner. Any exception is
                    // printed and leaves mID_card_type_code at its previous value.
                    mID_card_type_code = mID_card_type_ListItem.get(position).getCode();
                    if (!mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER)) {
                        // Switching to a non-ID-card type clears an error left by the ID-card
                        // format check, since that check no longer applies.
                        mEmployee_ID_number_content.setError(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 监听证件编码改变
        mEmployee_ID_number_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        // With the length filter above, the number can never exceed 18 characters.
        mEmployee_ID_number_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Without a card type no number is accepted. setText("") fires this watcher again
                // with empty text; the length test keeps that second pass from clearing again,
                // though the toast shows once more.
                if (StringUtils.isEmpty(mID_card_type_code)) {
                    ToastUtils.showToast(mContext, "请选择证件类型");
                    if (s.toString().length() > 0)
                        mEmployee_ID_number_content.setText("");
                    return;
                }
                if (mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER)) {

                    // Requires 17 digits followed by a digit or uppercase X: "11010119900101123X"
                    // passes, a lowercase x fails, and every shorter partial entry sets the error
                    // while it is being typed.
                    if (!s.toString().matches("^(\\d{17})(X|[0-9])$")) {
                        mEmployee_ID_number_content.setError("请输入正确格式的身份证号，\n例如，11010119900101123X");
                        mEmployee_ID_number_content.requestFocus();
                        return;
                    }
                    // Reached only after the pattern matched, and the pattern already fixes the
                    // length at 18.
                    if (s.length() == 18) {
                        // 根据身份证号设置性别和出生日期
                        CheckUtils cu = new CheckUtils(mEmployee_ID_number_content.getText().toString());
                        // CheckUtils validates the whole number. Sex and birth date are filled
                        // only when it passes; otherwise the fields keep their values.
                        boolean success = cu.validate();
                        if (success) {
                            // Male becomes position 0 and any other result position 1, passed with
                            // mSex_ListItem to select the sex spinner.
                            int gend = 0;
                            if (cu.isMale()) {
                                gend = 0;
                            } else {
                                gend = 1;
                            }
                            UIHelper.setSpinnerAdaterGravatyRight(mSpinner_sex, mSex_ListItem, mContext, gend);
                            // Birth date text comes straight from CheckUtils' formatted string.
                            mEmployee_birth_content.setText(cu.getmBirthdate_str());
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

        // 选择户籍地点
        mEmployee_hukou_choose_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts from the current levels and mHukouContryCode, so reopening it
                // shows the last county chosen.
                PopulationItemSelectDialog di = new PopulationItemSelectDialog(mContext, getSupportFragmentManager(), "选择户籍地", mHukou_ListItem, mHukouContryCode);
                di.setDialogOnClick(new EsDialogInterface.OnClickListener() {

                    @Override
                    public void onClick(Object obj, int position) {
                        // Only position 0 is handled, and obj then holds the chosen levels as a
                        // List<SelectionItem>.
                        if (position == 0) {
                            mHukou_ListItem = (List<SelectionItem>) obj;
                            String str = "";
                            Iterator<SelectionItem> iterator = mHukou_ListItem.iterator();
                            while (iterator.hasNext()) {
                                // Names are joined with no separator, e.g. three names A, B, C
                                // give "ABC".
                                str += iterator.next().getName();
                            }
                            // get(2) expects at least three levels. The third (county) code
                            // becomes the dialog's next starting selection.
                            mHukouContryCode = mHukou_ListItem.get(2).getCode();
                            mEmployee_hukou_choose_content.setText(str);
                        }
                    }
                });
                di.show();
            }
        });

        // 选择出生日期
        mEmployee_birth_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date dialog writes its result into the given TextView; the birth and
                // entry-date rows share this path.
                showDialog(mEmployee_birth_content);
            }
        });

        // 选择入职日期
        mEmployee_entry_time_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(mEmployee_entry_time_content);
            }
        });

        // 监听电话改变
        mEmployee_tel_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, so the error shows until the whole text forms a valid
                // number, and focus is pulled back to the field each time.
                if (!UIHelper.isTeleNO(s.toString())) {
                    mEmployee_tel_content.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
                    mEmployee_tel_content.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        /**
         * 业务请求的异步更新ui操作
         *
         */
        handler = new Handler() {
            // Created on the UI thread in setEvent, so messages from the loading thread are
            // handled on the main thread, where views can be updated.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A failed load (non-zero code or AppException) arrives as what = FAIL; the
                // progress dialog is closed and the failure shown.
                if (msg.what == HttpBasicVo.FAIL) {
                    mProgressDialog.dismiss();
                    ToastUtils.showToast(mContext, "获取人员信息失败");
                    return;
                }
                // A successful load carries the response data as a JSON string. The progress
                // dialog is dismissed only when that string is non-empty.
                if (msg.obj != null) {
                    // The success message carries vo.getData() in obj, which is cast to a JSON
                    // String here.
                    String wakeup = (String) msg.obj;
                    Log.d("wakeup", wakeup);
                    if (!StringUtils.isEmpty(wakeup)) {
                        Employee employee = null;
                        try {
                            // Dates in the response are parsed with the yyyy-MM-dd pattern. A
                            // parse failure leaves employee null: the form stays untouched, but
                            // the dialog is still dismissed.
                            employee = (Employee) new GsonBuilder().setDateFormat("yyyy-MM-dd").create().fromJson(wakeup, new TypeToken<Employee>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (employee != null) {
                            initContentData(employee);
                        }

                        mProgressDialog.dismiss();
                    }
                }
            }
        };

    }

    /**
     * 设置 View 字段名字
     *
     * @param view
     * @param name
     */
    private void setViewNameConfig(View view, String name) {

        // A null name leaves whatever label the row layout already shows.
        TextView tv = (TextView) view.findViewById(R.id.item_name);
        if (name != null) {
            tv.setText(name);
        }
    }

    /**
     * 回传信息回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both launched screens are told apart by result code: RESULT_SUBMIT for a population
        // record, RESULT_ID_CARD for a recognized card. Any other code, including a cancelled
        // pick, is ignored.
        switch (resultCode) {
            case RESULT_SUBMIT:
                // data and its extras are read without a null check on this branch, unlike the
                // card branch below.
                mPopulation = (ChoicePopulationVo) data.getExtras().get("population");
                setPopulation2Employee();
                break;
            case RESULT_ID_CARD:
                if (data != null) {
                    // The card arrives as a Serializable extra under "id_card_vo".
                    idCardVo = (IdCardVo) data.getSerializableExtra("id_card_vo");
                    setIdCardInfo(idCardVo);
                }
                break;
        }
    }


    /**
     * 判断必须的数据
     *
     * @return
     */
    private boolean judgeData() {
        // 判断 名字
        if (mEmployee_name_content.getText() == null || StringUtils.isEmpty(mEmployee_name_content.getText().toString())) {
            // Checks run in the order name, ID number, household registration; the first failure
            // marks its field and stops, so only one error shows at a time.
            mEmployee_name_content.setError(getString(R.string.error_null_employee_info));
            mEmployee_name_content.requestFocus();
            return false;
        }
        // 判断 证件号码
        if (mEmployee_ID_number_content.getText() == null || StringUtils.isEmpty(mEmployee_ID_number_content.getText().toString())) {
            mEmployee_ID_number_content.setError(getString(R.string.error_null_employee_id));
            mEmployee_ID_number_content.requestFocus();
            return false;
        }
        // 选择户籍地点
        if (mHukou_ListItem == null || mHukou_ListItem.size() != 3) {
            // All three levels are required. A list of two, for example when the county lookup
            // failed during a fill, is rejected until the user picks again in the dialog.
            ToastUtils.showToast(mContext, getString(R.string.error_null_employee_hukou));
            return false;
        }

        return true;

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 获取菜单
        getMenuInflater().inflate(R.menu.menu_population_add, menu);
        // Both items are kept in fields after inflating the menu.
        mAction_save = menu.findItem(R.id.menu_population_add_add);
        mAction_scan = menu.findItem(R.id.menu_population_add_photo);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // 扫描
            case R.id.menu_population_add_photo: {
                // Same recognition launch as the scan extra in onCreate, handled by the same
                // result branch.
                Intent i = new Intent(mContext, ARecognize.class);
                i.putExtra("need_head", false);
                startActivityForResult(i, 1);
                break;
            }

            // 保存
            case R.id.menu_population_add_add: {
                // A failed check returns false without calling super, and nothing is sent.
                if (judgeData()) {
                    JSONObject jo = new JSONObject();
                    try {
                        // "code" is always sent empty, and "id" is empty for a new employee.
                        jo.put("code", "");
                        jo.put("id", mEmployeeId);
                        jo.put("unitId", mUnitId);
                        jo.put("name", mEmployee_name_content.getText().toString());
                        // Spinners show names, so each selected text is mapped back to its
                        // parameter code through getCodeByValue before sending.
                        jo.put("nation", SysParamDao.getInstance().getCodeByValue("nation", mSpinner_nation.getSelectedItem().toString()).getCode());
                        jo.put("sex", SysParamDao.getInstance().getCodeByValue("sex", mSpinner_sex.getSelectedItem().toString()).getCode());
                        jo.put("cardType", SysParamDao.getInstance().getCodeByValue(ID_CARD_TYPE, mSpinner_ID_card_type.getSelectedItem().toString()).getCode());
                        jo.put("cardNum", mEmployee_ID_number_content.getText().toString());
                        jo.put("birth", mEmployee_birth_content.getText() == null ? "" : mEmployee_birth_content.getText().toString());
                        // judgeData has already required three levels, so this condition holds
                        // whenever it is reached.
                        if (mHukou_ListItem != null && mHukou_ListItem.size() == 3) {
                            jo.put("hukouProvince", mHukou_ListItem.get(0).getCode());
                            jo.put("hukouCity", mHukou_ListItem.get(1).getCode());
                            jo.put("hukouCounty", mHukou_ListItem.get(2).getCode());
                        }
                        jo.put("hukouAddress", mEmployee_hukou_content.getText() == null ? "" : mEmployee_hukou_content.getText().toString());
                        jo.put("tempAddress", mEmployee_temp_address_content.getText() == null ? "" : mEmployee_temp_address_content.getText().toString());
                        // entryDate is left out of the JSON entirely when no entry date was
                        // picked.
                        if (!StringUtils.isEmpty(mEmployee_entry_time_content.getText().toString())) {
                            jo.put("entryDate", mEmployee_entry_time_content.getText().toString());
                        }
                        jo.put("tel", mEmployee_tel_content.getText() == null ? "" : mEmployee_tel_content.getText().toString());
                        // The logged-in user's id is attached to the request.
                        jo.put("userId", ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId());
                    } catch (JSONException e) {
                        // A JSONException is only printed; the task below still posts whatever
                        // fields were added before it.
                        e.printStackTrace();
                    }
                    // Serialized to a string and sent off the UI thread by AddEmployeeTask.
                    new AddEmployeeTask().execute(jo.toString());

                } else {
                    return false;
                }
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies a recognized card into the form. The card type is set before the ID number so that
     * the number's watcher validates it as an ID card and fills sex and birth date.
     */
    public void setIdCardInfo(IdCardVo vo) {
        if (vo != null) {
            mEmployee_name_content.setText(StringUtils.isEmpty(vo.getYmName()) ? "" : vo.getYmName());
            // A recognized card is always treated as an ID card; the matching spinner position is
            // then found by scanning the code list.
            mID_card_type_code = AppConfig.ID_CARD_NUMBER;
            mEmployee_name_content.setText(StringUtils.isEmpty(vo.getYmName()) ? "" : vo.getYmName());
            for (int w = 0; w < mID_card_type_ListItem.size(); w++) {
                if (mID_card_type_ListItem.get(w).getCode().equals(mID_card_type_code)) {
                    // The loop does not break, so if the code appeared twice the last position
                    // would be selected.
                    UIHelper.setSpinnerAdaterGravatyRight(mSpinner_ID_card_type, mID_card_type_ListItem, mContext, w);
                }
            }
            mEmployee_hukou_content.setText(StringUtils.isEmpty(vo.getYmAddress()) ? "" : vo.getYmAddress());
            // Setting this text fires the ID-number watcher, which can overwrite the sex spinner
            // and birth date.
            mEmployee_ID_number_content.setText(StringUtils.isEmpty(vo.getYmCardNo()) ? "" : vo.getYmCardNo());
            //解析户口地址
            if (!StringUtils.isEmpty(vo.getYmCardNo())) {
                if (vo.getYmCardNo().toCharArray().length == 18) {
                    // Prefixes give the three district codes. For "11010119900101123X": s1 "11",
                    // s2 "1101", s3 "110101", looked up as "110000", "110100" and "110101".
                    String s1 = vo.getYmCardNo().substring(0, 2);
                    String s2 = vo.getYmCardNo().substring(0, 4);
                    String s3 = vo.getYmCardNo().substring(0, 6);
                    SelectionItem sos1 = SysDistrictDao.getInstance().getParamByCode(s1 + "0000");
                    SelectionItem sos2 = SysDistrictDao.getInstance().getParamByCode(s2 + "00");
                    SelectionItem sos3 = SysDistrictDao.getInstance().getParamByCode(s3);
                    String sos1_str = sos1 != null ? sos1.getName() : "";
                    String sos2_str = sos2 != null ? sos2.getName() : "";
                    String sos3_str = sos3 != null ? sos3.getName() : "";
                    // The display text and mHukouContryCode change only when all three names were
                    // found; otherwise the previous text stays.
                    if (!StringUtils.isEmpty(sos1_str) && !StringUtils.isEmpty(sos2_str) && !StringUtils.isEmpty(sos3_str)) {
                        mEmployee_hukou_choose_content.setText(sos1_str + sos2_str + sos3_str);
                        mHukouContryCode = sos3.getCode();
                    }
                    // The list is rebuilt as a chain that stops at the first missing level, so a
                    // failed city lookup yields a one-item list that judgeData will reject.
                    mHukou_ListItem = new ArrayList<SelectionItem>();
                    if (sos1 != null) {
                        mHukou_ListItem.add(sos1);
                        if (sos2 != null) {
                            mHukou_ListItem.add(sos2);
                            if (sos3 != null) {
                                mHukou_ListItem.add(sos3);
                            }
                        }
                    }
                }
            }
            //获取民族
            if (!StringUtils.isEmpty(vo.getYmEthnicity())) {
                if (mNation_ListItem != null && mNation_ListItem.size() > 0) {
                    // The card gives the ethnicity without its suffix: "汉" becomes "汉族", and the
                    // first nation whose name matches is selected.
                    String n = vo.getYmEthnicity() + "族";
                    for (int u = 0; u < mNation_ListItem.size(); u++) {
                        if (mNation_ListItem.get(u).getName().equals(n)) {
                            UIHelper.setSpinnerAdaterGravatyRight(mSpinner_nation, mNation_ListItem, mContext, u);
                            break;
                        }
                    }
                }
            }

        }
    }

    /**
     * Parses the SDK level from the Build.VERSION.SDK string, returning 0 if it is not a number.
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
     * Depth-first search of the view tree that returns the first DatePicker found, or null when
     * there is none or group is null.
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
     * Date format for the dialog's initial value. It differs from the yyyy-MM-dd pattern used when
     * filling loaded dates.
     */
    private DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");

    private void showDialog(TextView tv) {
        mDialog = null;
        mCalendar = Calendar.getInstance();
        // The dialog always starts at today's date, whatever the target field currently holds.
        String dateTime = df.format(new Date());
        mDialog = new DateTimePickDialog(this, dateTime, true);
        mDialog.dateTimePicKDialog(tv);
    }

    /**
     * 保存员工信息
     */
    class AddEmployeeTask extends AsyncTask<String, Void, Void> {
        /**
         * Stays null when saveEmployee throws, which onPostExecute reports as a failure.
         */
        private HttpBasicVo vo;

        /**
         * A separate dialog from the activity's loading dialog, owned by this task alone.
         */
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在新增...");
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // The network call runs on the background thread; an AppException is printed and
                // leaves vo null.
                vo = EnterpriseBLL.saveEmployee(params[0]);
            } catch (AppException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            mProgressDialog.dismiss();
            // vo stays null when saveEmployee throws. The dialog is then closed with a failure
            // message to the user.
            if (vo == null) {
                ToastUtils.showToast(mContext, "新增人员失败");
                return;
            }

            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                ToastUtils.showToast(mContext, "新增人员成功");
                // Result code -5 tells the caller that an employee was saved before the screen
                // closes.
                setResult(-5);
                EnterpriseEmployeeInfoEditAddActivity.this.finish();
            } else {
                // The server's own description is shown and the screen stays open, so the user can
                // correct and save again.
                ToastUtils.showToast(mContext, vo.getResponseDesc());
            }
        }
    }

    /**
     * 加载员工基本信息
     */
    private void loadEnterpriseEntity() {
        // Dismissed by the handler once the result arrives.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在获取...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        new Thread() {

            @Override
            public void run() {
                try {
                    Message msg = Message.obtain();
                    HttpBasicVo vo = null;
                    // Runs off the main thread. Only the handler touches views, through the
                    // messages below.
                    vo = EnterpriseBLL.getBaseEmployee(mEmployeeId);
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        // The success message keeps its default what value and carries the data in
                        // obj.
                        msg.obj = vo.getData();
                        handler.sendMessage(msg);
                    } else {
                        // A non-success response and an AppException both send FAIL, which the
                        // handler turns into a failure toast.
                        handler.sendEmptyMessage(HttpBasicVo.FAIL);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(HttpBasicVo.FAIL);
                }

            }
        }.start();
    }

    /**
     * Population -> Employee 把人口信息转为员工信息
     */
    private void setPopulation2Employee() {
        // A null record leaves the form unchanged.
        if (mPopulation == null) {
            return;
        }
        // 户籍地点的转换
        // 判断户籍信息是否完整
        if (!StringUtils.isEmpty(mPopulation.getHukou_province()) && !StringUtils.isEmpty(mPopulation.getHukou_city()) && !StringUtils.isEmpty(mPopulation.getHukou_county())) {

            // The population holds district values rather than codes, so the lookup here goes by
            // value, unlike the code lookups used elsewhere.
            SelectionItem sos1 = SysDistrictDao.getInstance().getParamByValue(mPopulation.getHukou_province());
            SelectionItem sos2 = SysDistrictDao.getInstance().getParamByValue(mPopulation.getHukou_city());
            SelectionItem sos3 = SysDistrictDao.getInstance().getParamByValue(mPopulation.getHukou_county());
            String sos1_str = "";
            if (sos1 != null) {
                // A level counts only when the found item also has a non-empty code.
                if (!StringUtils.isEmpty(sos1.getCode())) {
                    sos1_str = sos1.getName();
                }
            }
            String sos2_str = "";
            if (sos2 != null) {
                if (!StringUtils.isEmpty(sos2.getCode())) {
                    sos2_str = sos2.getName();
                }
            }
            String sos3_str = "";
            if (sos3 != null) {
                if (!StringUtils.isEmpty(sos3.getCode())) {
                    sos3_str = sos3.getName();
                }
            }
            // 设置 Text
            if (!StringUtils.isEmpty(sos1_str) && !StringUtils.isEmpty(sos2_str) && !StringUtils.isEmpty(sos3_str)) {
                mEmployee_hukou_choose_content.setText(sos1_str + sos2_str + sos3_str);
                // sos3 cannot be null here, since a non-empty sos3_str requires it.
                mHukouContryCode = sos3.getCode();
            }
            // 设置 Value
            mHukou_ListItem = new ArrayList<SelectionItem>();
            // Same chain as in setIdCardInfo: it stops at the first missing level.
            if (sos1 != null) {
                mHukou_ListItem.add(sos1);
                if (sos2 != null) {
                    mHukou_ListItem.add(sos2);
                    if (sos3 != null) {
                        mHukou_ListItem.add(sos3);
                    }
                }
            }

        }
        // Population -> Employee 把人口信息转为员工信息
        mEmployee_hukou_content.setText(StringUtils.isEmpty(mPopulation.getHukou_address()) ? "" : mPopulation.getHukou_address());
        mEmployee_name_content.setText(StringUtils.isEmpty(mPopulation.getName()) ? "" : mPopulation.getName());
        // The birth date is written as yyyy-MM-dd; the ID-number watcher may later replace it with
        // CheckUtils' own string.
        mEmployee_birth_content.setText(mPopulation.getBirth() == null ? "" : DateUtils.format(mPopulation.getBirth(), "yyyy-MM-dd"));
        mEmployee_tel_content.setText(StringUtils.isEmpty(mPopulation.getContact()) ? "" : mPopulation.getContact());
        if (!StringUtils.isEmpty(mPopulation.getID_card_type())) {
            // The card type is set before the ID number below, so the watcher validates the number
            // under the population's type.
            mID_card_type_code = mPopulation.getID_card_type();
            UIHelper.setSpinnerSelection(mSpinner_ID_card_type, mID_card_type_ListItem, mPopulation.getID_card_type());
        }
        if (!StringUtils.isEmpty(mPopulation.getNation())) {
            UIHelper.setSpinnerSelection(mSpinner_nation, mNation_ListItem, mPopulation.getNation());
        }
        if (!StringUtils.isEmpty(mPopulation.getSex())) {
            UIHelper.setSpinnerSelection(mSpinner_sex, mSex_ListItem, mPopulation.getSex());
        }
        // Setting the number fires the ID-number watcher, which may reset sex and birth date from
        // the number.
        mEmployee_ID_number_content.setText(StringUtils.isEmpty(mPopulation.getID_number()) ? "" : mPopulation.getID_number());
        // The population's detail address goes into the temporary-address field.
        mEmployee_temp_address_content.setText(StringUtils.isEmpty(mPopulation.getDetail_address()) ? "" : mPopulation.getDetail_address());
    }

    /**
     * 获得员工信息后，动态显示内容到界面
     *
     * @param bi
     */
    private void initContentData(Employee bi) {
        if (bi == null) {
            return;
        }
        // 获得 entity
        mEmployeeId = bi.getId();

        // District display and levels are set only when all three codes are present; otherwise the
        // previous selection stays.
        if (!StringUtils.isEmpty(bi.getHukouProvince()) && !StringUtils.isEmpty(bi.getHukouCity()) && !StringUtils.isEmpty(bi.getHukouCounty())) {
            SelectionItem sos1 = SysDistrictDao.getInstance().getParamByCode(bi.getHukouProvince());
            SelectionItem sos2 = SysDistrictDao.getInstance().getParamByCode(bi.getHukouCity());
            SelectionItem sos3 = SysDistrictDao.getInstance().getParamByCode(bi.getHukouCounty());
            // The county code is stored even if its lookup failed, so the dialog still opens on
            // it.
            mHukouContryCode = bi.getHukouCounty();
            // Levels that cannot be found add an empty string to the display, so the text can be
            // partial.
            mEmployee_hukou_choose_content.setText((sos1 == null ? "" : sos1.getName()) + (sos2 == null ? "" : sos2.getName()) + (sos3 == null ? "" : sos3.getName()));
            // 设置 Value
            mHukou_ListItem = new ArrayList<SelectionItem>();
            // The chain stops at the first missing level, so a partial result leaves judgeData
            // refusing to save until the user picks again.
            if (sos1 != null) {
                mHukou_ListItem.add(sos1);
                if (sos2 != null) {
                    mHukou_ListItem.add(sos2);
                    if (sos3 != null) {
                        mHukou_ListItem.add(sos3);
                    }
                }
            }
        }
        // 初始化一些东西
        mEmployee_name_content.setText(StringUtils.isEmpty(bi.getName()) ? "" : bi.getName());
        mEmployee_birth_content.setText(bi.getBirth() == null ? "" : DateUtils.format(bi.getBirth(), "yyyy-MM-dd"));
        // An empty entry date stays empty, so saving again leaves entryDate out of the JSON.
        mEmployee_entry_time_content.setText(bi.getEntryDate() == null ? "" : DateUtils.format(bi.getEntryDate(), "yyyy-MM-dd"));
        mEmployee_tel_content.setText(StringUtils.isEmpty(bi.getTel()) ? "" : bi.getTel());
        if (!StringUtils.isEmpty(bi.getCardType())) {
            // Set before the card number below so that the watcher applies the stored card type's
            // checks to it.
            mID_card_type_code = bi.getCardType();
            UIHelper.setSpinnerSelection(mSpinner_ID_card_type, mID_card_type_ListItem, bi.getCardType());
        }
        if (!StringUtils.isEmpty(bi.getNation())) {
            UIHelper.setSpinnerSelection(mSpinner_nation, mNation_ListItem, bi.getNation());
        }

        if (!StringUtils.isEmpty(bi.getSex())) {
            UIHelper.setSpinnerSelection(mSpinner_sex, mSex_ListItem, bi.getSex());
        }

        // This setText fires the ID-number watcher, which can override the sex just selected from
        // the stored record.
        mEmployee_ID_number_content.setText(StringUtils.isEmpty(bi.getCardNum()) ? "" : bi.getCardNum());
        mEmployee_hukou_content.setText(StringUtils.isEmpty(bi.getHukouAddress()) ? "" : bi.getHukouAddress());
        mEmployee_temp_address_content.setText(StringUtils.isEmpty(bi.getTempAddress()) ? "" : bi.getTempAddress());

    }

}
