/*
 * Collects and uploads a new key-person record: ID type and number, name, phone, address with map
 * coordinates, recent travel and contact history. onCreate loads the session identity and
 * dictionary lists, builds the form, wires listeners and starts a location fix that seeds the
 * coordinates. The ID-card scanner and the map picker both report back through onActivityResult; a
 * map pick sets isSelect and starts queryAddressInfo, which writes district, street and community
 * fields into the shared mPopulation map in the background. Saving runs checkData, which
 * validates, fills the rest of mPopulation and calls commitData; on success showCheckDialog offers
 * to open the check screen for the same populationId.
 */
package com.mellerex.sqwghapp.ui.activity.yqCheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.gis.GeoUtils;
import com.mellerex.sqwghapp.gis.model.Point;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增重点人员
 *
 */
public class YqAddPopActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private Context mContext;
    private View mCardType;
    private View mCardNumber;
    private View mName;
    private View mPhone;
    private View mHistory;

    private Spinner mSpinnerCardType;
    private Spinner mSpinnerhistory;

    private EditText mIdNumber;
    private ImageView mIdNumber_ImageView;
    private Button mBackBtn;
    private Button mSureBtn;

    private List<SelectionItem> mListCardType = new ArrayList<SelectionItem>();
    private List<SelectionItem> mListHistory = new ArrayList<SelectionItem>();
    private String condition_card_type;// 证件类型
    private EditText et_username;
    private EditText et_phone;
    private EditText et_addr;
    private CheckBox checkBox_tour;
    private EditText et_tour_time;
    private ImageView iv_address;
    private ImageView iv_tour_time;
    private CheckBox checkBox_contact;
    private EditText et_contact_time;
    private ImageView iv_contact_time;
    private LinearLayout ll_tour_time;
    private LinearLayout ll_contact_time;

    /**
     * Null until the location callback or a map pick sets it; both coordinates are sent to the map
     * picker and the nearest-point query, and are written into the payload as strings.
     */
    private Double address_x; // 地址经度
    private Double address_y; // 地址纬度
    private String addressStr;
    /**
     * Holds the code of the selected travel-history item; keeps "0" until the history spinner
     * reports a selection, after which it always holds a dictionary code, since that list has no
     * placeholder row.
     */
    private String travel_region_class = "0";// 近期旅居史
    private String userId;
    private String mGridCode;
    private SysGrid mSysGrid;
    private String appOrgId;
    private String roleId;
    private String orgRoleId;
    private List<SelectionItem> mAreaList;
    private String mAear;// 地区
    private List<SelectionItem> mStreetList; // 街道
    private String mStrert;
    private List<SelectionItem> mCommunityList; // 社区中心
    private String mCommunity;
    /**
     * Request payload shared by checkData and queryAddressInfo: the area fields from the
     * background query stay in the map and are serialised with the other fields on the next save.
     */
    Map<String, String> mPopulation = new HashMap<String, String>();
    /**
     * Created once per screen, so every save from this screen sends the same id, and the follow-up
     * check screen is opened with this id.
     */
    private String populationId;
    /**
     * Set only when the map picker returns a result; checkData refuses to save until then, so a
     * location fix alone is never enough.
     */
    private boolean isSelect = false;//是否在地图上选择了地址


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yq_add_pop);
        mContext = this;

        // The session values are read before initData and initView because the save payload and
        // grid code depend on them.
        userId = ((AppContext) this.getApplicationContext()).getLoginInfo()
                .getId();
        mGridCode = ((AppContext) this.getApplication()).getOrgGridCode();
        appOrgId = ((AppContext) this.getApplication()).getOrgId();
        roleId = ((AppContext) this.getApplication()).getRoleId();
        orgRoleId = ((AppContext) this.getApplication()).getOrgRoleId();
        // The order matters: initData fills the lists that initView binds to the spinners, and
        // initEvent needs the views that initView looked up.
        initData();
        initView();
        initEvent();
        toLocateAddress();
    }

    /*
     * 初始化数据
     */
    private void initData() {

        populationId = UUIDUtil.getRandomUUID();
        mListCardType = SysParamDao.getInstance().getParamListWithSeqByCode(
                "suikang_identity_type");
        // The "没选" item is dropped from the raw dictionary list first; getListItem then puts the
        // "请选择" placeholder at index 0, which the card-type listener maps to an empty type.
        removeCardType();
        mListCardType = getListItem(mListCardType);

        // The travel-history list gets no placeholder, so spinner position 0 is a real dictionary
        // entry.
        mListHistory = SysParamDao.getInstance().getParamListWithSeqByCode("travel_region_class");


        // Walks the grid tree from the grid with code 4401, taking the first child at each level,
        // so the street list belongs to the first area and the community list to the first street;
        // any missing or empty level leaves the lower lists null.
        mSysGrid = SysGridDao.getInstance().getGridByCODE("4401");
        if (mSysGrid != null) {
            mAreaList = SysGridDao.getInstance().getListByParentID(mSysGrid.getId());
        }

        if (mAreaList != null && mAreaList.size() > 0) {
            mStreetList = SysGridDao.getInstance().getListByParentID(mAreaList.get(0).getId());
        }

        if (mStreetList != null && mStreetList.size() > 0) {
            mCommunityList = SysGridDao.getInstance().getListByParentID(mStreetList.get(0).getId());
        }

    }

    /*
     * 去除证件类型中"没选"
     */
    private void removeCardType() {
        // Removes at most one matching item and breaks at once, so the for-each loop never
        // continues over the list it just changed.
        for (SelectionItem item : mListCardType) {

            if (item.getName().equals("没选")) {

                mListCardType.remove(item);
                break;
            }
        }
    }

    /*
     * 初始化控件
     */
    private void initView() {
        setTitle("新增重点人员");

        mCardType = this.findViewById(R.id.yq_check_card_type);//证件类型
        mCardNumber = this.findViewById(R.id.yq_check_card_number);//证件号码
        mName = this.findViewById(R.id.yq_check_name);//姓名
        mPhone = this.findViewById(R.id.yq_check_phone);//联系方式
        mHistory = this.findViewById(R.id.yq_check_history);//近期旅居史

        mSpinnerCardType = (Spinner) mCardType.findViewById(R.id.item_spinner);//证件类型--公共部件
        mSpinnerhistory = (Spinner) mHistory.findViewById(R.id.item_spinner);//近期旅居史-公共部件

        mSureBtn = (Button) this.findViewById(R.id.yq_sure_btn);//保存按钮
        mBackBtn = (Button) this.findViewById(R.id.yq_unsure_btn);//取消按钮

        et_username = (EditText) mName.findViewById(R.id.item_content);//姓名--公共部件
        et_phone = (EditText) mPhone.findViewById(R.id.item_content);//联系方式--公共部件
        et_phone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        et_addr = (EditText) this.findViewById(R.id.yq_check_address_et);//地址
        iv_address = (ImageView) this.findViewById(R.id.yq_check_address_iv);//转换地址--封装地址
        iv_address.setOnClickListener(this);

        checkBox_tour = (CheckBox) this.findViewById(R.id.yq_tour_checkbox);//绑定旅居史
        et_tour_time = (EditText) this.findViewById(R.id.yq_tour_item_content);//最近日期
        iv_tour_time = (ImageView) this.findViewById(R.id.yq_tour_item_img);//展开

        checkBox_contact = (CheckBox) this.findViewById(R.id.yq_contact_checkbox);//绑定接触史
        et_contact_time = (EditText) this.findViewById(R.id.yq_contact_item_content);//近期日期
        iv_contact_time = (ImageView) this.findViewById(R.id.yq_contact_item_img);//展开
        iv_tour_time.setOnClickListener(this);
        iv_contact_time.setOnClickListener(this);

        ll_tour_time = (LinearLayout) this.findViewById(R.id.yq_tour_item_ll);//最近日期--封装
        ll_contact_time = (LinearLayout) this.findViewById(R.id.yq_contact_item_ll);//近期日期--封装
        // Disabled so the dates can only be filled by the picker dialog opened from the icons next
        // to them.
        et_tour_time.setEnabled(false);
        et_contact_time.setEnabled(false);

        mIdNumber = (EditText) mCardNumber.findViewById(R.id.item_content);//证件号码--公共部件
        //设置任意字符输入
        mIdNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        mIdNumber_ImageView = (ImageView) mCardNumber
                .findViewById(R.id.item_img);//证件号码--点击扫描
        mIdNumber_ImageView.setImageResource(R.drawable.frag_home_scan_click);

        // Both spinners start at position 0, which for card type is the placeholder and for
        // history is the first dictionary entry.
        UIHelper.setSpinnerAdaterGravatyRight(mSpinnerCardType, mListCardType,
                mContext, 0);//证件类型一级联动
        UIHelper.setSpinnerAdaterGravatyRight(mSpinnerhistory, mListHistory,
                mContext, 0);//近期旅居史一级联动

        UIHelper.setViewNameConfig(mCardType, "证件类型：");
        UIHelper.setViewNameConfig(mCardNumber, "证件号码：");
        UIHelper.setViewNameConfig(mName, "姓名：");
        UIHelper.setViewNameConfig(mPhone, "联系方式：");
        UIHelper.setViewNameConfig(mHistory, "近期旅居史：");

        // The travel-history row is the only one of these configured rows to have its sign set
        // invisible.
        UIHelper.setViewSignInvisible(mHistory);


    }

    /*
     * 初始化事件
     */
    private void initEvent() {
        mSpinnerCardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 is the "请选择" row added by getListItem, so it clears the type;
                // checkData then rejects the save with "请选择证件类型".
                if (position != 0) {
                    condition_card_type = mListCardType.get(position).getCode();
                } else {
                    condition_card_type = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });//证件类型选择

        mSpinnerhistory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Indexes mListHistory directly because the adapter was built from the same list
                // with no extra rows.
                travel_region_class = mListHistory.get(position).getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });//近期旅居史选择

        mIdNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The format check runs on every keystroke only while type code "1" is selected;
                // other types accept any text here, and switching type does not re-check text
                // already typed.
                if (!StringUtils.isEmpty(condition_card_type) && condition_card_type.equals("1")) {
                    CheckUtils checkUtils = new CheckUtils(mIdNumber.getText().toString());
                    if (!checkUtils.validate()) {
                        mIdNumber.setError("请输入正确格式的证件号码，\n例如，52263519830114890X");
                        mIdNumber.requestFocus();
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
        });//实时校验身份证号码

        mIdNumber_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, ARecognize.class);
                intent.putExtra("need_head", false);
                // The scanner and the map picker share request code RESULT_FIRST_USER, so
                // onActivityResult tells their results apart by resultCode (9998 for a scan, 2 for
                // a map pick).
                startActivityForResult(intent, Activity.RESULT_FIRST_USER);

            }
        });//扫描身份证

        mBackBtn.setOnClickListener(new View.OnClickListener() {//取消

            @Override
            public void onClick(View v) {
                finish();
            }
        });//取消按钮监听

        mSureBtn.setOnClickListener(new View.OnClickListener() {//保存

            @Override
            public void onClick(View v) {
                //保存按钮
                checkData();

            }
        });//保存按钮监听

        // Unchecking only hides the date row; the entered date stays in the field but checkData
        // sends an empty value for an unchecked box.
        checkBox_tour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//近期旅居史封装成绑定
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_tour_time.setVisibility(View.VISIBLE);
                } else {
                    ll_tour_time.setVisibility(View.GONE);
                }
            }
        });

        checkBox_contact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//近期接触史封装成绑定
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_contact_time.setVisibility(View.VISIBLE);
                } else {
                    ll_contact_time.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * 点击保存时组装数据，并判断是否有空
     */
    private void checkData() {
        // Checks run in a fixed order and stop at the first failure, so only one toast shows per
        // tap and nothing is sent.
        if (StringUtils.isEmpty(et_username.getText().toString())) {
            ToastUtils.showToast(mContext, "请输入姓名");
            return;
        }
        if (StringUtils.isEmpty(et_phone.getText().toString())) {
            ToastUtils.showToast(mContext, "请输入联系方式");
            return;
        }
        if (StringUtils.isEmpty(condition_card_type)) {
            ToastUtils.showToast(mContext, "请选择证件类型");
            return;
        }
        if (StringUtils.isEmpty(mIdNumber.getText().toString())) {
            ToastUtils.showToast(mContext, "请输入证件号码");
            return;
        }
        if (StringUtils.isEmpty(et_addr.getText().toString())) {
            ToastUtils.showToast(mContext, "请输入地址");
            return;
        }

        // The ID format is checked again at save time because the live check only marks the field
        // with an error and does not block saving.
        if (!StringUtils.isEmpty(condition_card_type) && condition_card_type.equals("1")) {//判断身份证格式
            if (!validateIdNumber(mIdNumber.getText().toString())) {
                ToastUtils.showToast(mContext, "身份证号码格式不对");
                return;
            }
        }

        // Address text can be typed by hand, but without a map pick the coordinates and area
        // fields would be missing, so the save is refused.
        if (!isSelect) {
            ToastUtils.showToast(mContext, "请在地图上选择地址");
            return;
        }

        // Builds a comma-separated list of checked history kinds: tour only gives "1", contact
        // only gives "2", both give "1,2", neither gives "".
        String social_contact = "";
        if (checkBox_tour.isChecked()) {
            mPopulation.put("contact_date_recent", et_tour_time.getText().toString());//旅居史时间
            social_contact += "1";
        } else {
            mPopulation.put("contact_date_recent", "");
        }

        if (checkBox_contact.isChecked()) {
            mPopulation.put("contact_date_like", et_contact_time.getText().toString());//接触史时间
            // The comma is added only when "1" is already present, so the list never starts with a
            // separator.
            if (StringUtils.isEmpty(social_contact)) {
                social_contact += "2";
            } else {
                social_contact += ",2";
            }
        } else {
            mPopulation.put("contact_date_like", "");
        }

        //最后组装
        mPopulation.put("identity_num", mIdNumber.getText().toString());//证件号码
        mPopulation.put("identity_type", condition_card_type);//证件类型
        mPopulation.put("username", et_username.getText().toString());//姓名
        mPopulation.put("phone", et_phone.getText().toString());//电话
        mPopulation.put("social_contact", social_contact);//绑定类型：1 旅居史，2 接触史

        // String concatenation turns the Double into text, so these fields carry whatever the last
        // location fix or map pick stored.
        mPopulation.put("gz_x", address_x + "");//地址X
        mPopulation.put("gz_y", address_y + "");//地址Y
        mPopulation.put("addr", et_addr.getText().toString());//具体地址
        mPopulation.put("travel_region_class", travel_region_class);

        mPopulation.put("creator", userId);
        mPopulation.put("userId", userId);
        mPopulation.put("grid_code", mGridCode);
        // The payload id is the populationId made in initData, so showCheckDialog can open the
        // check screen for this exact record.
        mPopulation.put("id", populationId);

        // Called last so the upload sees every field just put into mPopulation.
        commitData();
    }

    /**
     * 定位当前位置，尚无坐标时记录定位结果
     */
    private void toLocateAddress() {
        com.mellerex.sqwghapp.utils.MapUtils.LocationListener listener = new MapUtils.LocationListener() {
            @Override
            public void onLocationSuccess(BDLocation bdLocation,
                                          MyLocationData locData) {

                // Builds a point from the fix's longitude and latitude and converts it with
                // GeoUtils.aTob before storing it.
                Point pointS = new Point(locData.longitude, locData.latitude);
                Point pointD = new GeoUtils().aTob(pointS);
                // Coordinates are filled only while they are null or 0.0, so a fix that arrives
                // after a map pick never overwrites the picked point.
                if (address_x == null || address_x == 0.0 || address_y == null || address_y == 0.0) {
                    address_x = pointD.getX();
                    address_y = pointD.getY();
                    addressStr = bdLocation.getAddrStr();
                    if (StringUtils.isEmpty(addressStr)) {
                        Toast.makeText(mContext, "定位失败，请开启gps和应用定位权限，重新进入此页面", Toast.LENGTH_LONG).show();
                    }
                    // Strips the "中国" prefix from the located address text so addressStr starts at
                    // the next level down.
                    if (!StringUtils.isEmpty(addressStr) && addressStr.startsWith("中国")) {
                        addressStr = addressStr.replace("中国", "");
                    }

                }

            }

            @Override
            public void onLocationFailed(BDLocation bdLocation,
                                         MyLocationData locData) {
                // 定位失败
                Toast.makeText(mContext, "定位失败，请开启gps和应用定位权限，重新进入此页面", Toast.LENGTH_LONG).show();
                // On failure, unset coordinates become 0.0 and the address empty, so the map
                // picker still gets numeric extras; a later successful fix can still fill them,
                // since 0.0 counts as unset.
                if (address_x == null || address_x == 0.0 || address_y == null || address_y == 0.0) {
                    address_x = 0.0;
                    address_y = 0.0;
                    addressStr = "";
                }

            }
        };
        // Asks for the fix in "bd09ll" coordinates, the same type the success branch reads from
        // locData before conversion.
        MapUtils.startLocation(mContext, listener, "bd09ll");
    }


    /**
     * 在数据字典列表前加上"请选择"项
     *
     * @return 带"请选择"项的列表
     */
    private List<SelectionItem> getListItem(List<SelectionItem> mListSelect) {
        // Returns a new list with the placeholder at index 0; a null input yields just the
        // placeholder, so the spinner is never empty.
        List<SelectionItem> listItem = new ArrayList<SelectionItem>();
        listItem.add(new SelectionItem("", "请选择", ""));
        if (mListSelect != null) {
            listItem.addAll(mListSelect);
        }
        return listItem;
    }

    /**
     * Returns CheckUtils.validate() for the given text; used by checkData only when the card type
     * is "1".
     */
    private boolean validateIdNumber(String s) {

        CheckUtils checkUtils = new CheckUtils(s);

        if (checkUtils.validate()) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onClick(View v) {
        // One listener handles the address icon and both date icons; the date icons pass 0 for
        // travel history and 1 for contact history to showDialogForTime.
        switch (v.getId()) {
            case R.id.yq_check_address_iv:
                toSelectAddress();
                break;
            case R.id.yq_tour_item_img:
                showDialogForTime(0);
                break;
            case R.id.yq_contact_item_img:
                showDialogForTime(1);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到地图上选择地址
     */
    private void toSelectAddress() {
        Intent intent = new Intent(mContext, YqAdressSelectActivity.class);
        // The current coordinates and address go to the picker, which can start from them; they
        // may be null or 0.0 if no location fix has arrived.
        intent.putExtra("loactionOrGeo", "geo");
        intent.putExtra("event_address_x", address_x);
        intent.putExtra("event_address_y", address_y);
        intent.putExtra("event_address", addressStr);
        // The picker's answer comes back with resultCode 2 and the keys gz_x, gz_y and address
        // read in onActivityResult.
        startActivityForResult(intent, Activity.RESULT_FIRST_USER);
    }

    /**
     * 选择时间
     *
     * @param showDateOrTime 0，代表旅居史，1，代表接触史
     */
    private void showDialogForTime(final int showDateOrTime) {
        DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(
                YqAddPopActivity.this, null, Boolean.valueOf(true), "1");
        // Any value other than 0 or 1 opens no dialog.
        if (showDateOrTime == 0) {
            dateTimePicKDialog.dateTimePicKDialog(et_tour_time);
        } else if (showDateOrTime == 1) {
            dateTimePicKDialog.dateTimePicKDialog(et_contact_time);
        }
    }

    /**
     * 上传数据
     */
    private void commitData() {

        // working runs the upload and reports the outcome with sendMessage; workSucessed then
        // shows the result.
        new ProgressLoading(mContext, true) {
            private HttpBasicVo vo;

            @Override
            protected void working() {
                try {
                    String strparam = GSONUtils.objToJson(mPopulation);
                    vo = EvaluateBll.excuteDB(strparam, "suikangKeyPopAdd");
                    // Success is signalled whenever the call returns without AppException, so
                    // workSucessed still checks the response code itself.
                    sendMessage(true);
                } catch (AppException e) {
                    e.printStackTrace();
                    sendMessage(false);
                }
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
                // Only response code 0 counts as success; a null result or any other code gives
                // the retry toast and leaves the form as it is.
                if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mContext, "新增成功");
                    showCheckDialog();
                } else {
                    ToastUtils.showToast(mContext,"新增失败，请稍后重试");
                }
            }

        }.show();
    }

    /*
     * 新增成功后，弹窗提示是否去核查
     */
    private void showCheckDialog() {
        // Not cancelable, so the user must choose one of the two buttons after a successful add.
        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("要开始核查新增的重点人员吗？")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(mContext, YqKeyCheckActivity.class);
                        intent.putExtra("where", "add");
                        intent.putExtra("id", populationId);
                        // Request code 1000 makes the return from the check screen take the
                        // refresh branch at the top of onActivityResult.
                        YqAddPopActivity.this.startActivityForResult(intent, 1000);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sets YqKeyListActivity.refFlag, then calls AppManager.pullStack
                // with the list activity's class name, the same steps onActivityResult takes after
                // the check screen returns.
                YqKeyListActivity.refFlag = true;

                AppManager.getAppManager().pullStack(YqKeyListActivity.class.getName());

                dialog.dismiss();
            }
        }).show();

    }

    /**
     * 根据选择的gps点请求所属区街
     */
    private void queryAddressInfo() {
        ProgressLoading loading = new ProgressLoading(mContext, "正在查询所属区街信息", true) {
            @Override
            protected void working() {
                // Sends the picked coordinates and grade "5" to the qryCpNearestPoint query.
                Map<String, String> map = new HashMap<String, String>();
                map.put("pointX", address_x + "");
                map.put("pointY", address_y + "");
                map.put("grade", "5");


                List<Map<String, String>> mListAreaBeen = new ArrayList<Map<String, String>>();

                String strparam = GSONUtils.objToJson(map);

                try {
                    mListAreaBeen = new ArrayList<Map<String, String>>();
                    HttpPageVo vo = EvaluateBll
                            .getComDbByQueryParam(strparam, "qryCpNearestPoint");
                    // A non-zero response code reports failure and leaves mPopulation unchanged.
                    if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
                        sendMessage(false);
                        return;
                    }

                    mListAreaBeen = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(vo.getData(), new TypeToken<List<Map<String, String>>>() {
                    }.getType());

                    // Only the first returned row is used; an empty result leaves any area fields
                    // from an earlier pick in the map.
                    if (mListAreaBeen.size() > 0) {
                        mPopulation.put("area", mListAreaBeen.get(0).get("dist_name"));
                        mPopulation.put("street", mListAreaBeen.get(0).get("street_name"));
                        mPopulation.put("community", mListAreaBeen.get(0).get("committee_name"));

                        mPopulation.put("areacode", mListAreaBeen.get(0).get("dist_code"));
                        mPopulation.put("street_code", mListAreaBeen.get(0).get("street_code"));
                        mPopulation.put("community_code", mListAreaBeen.get(0).get("committee_code"));
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    sendMessage(false);
                    return;
                }

                // Reached only after a successful parse; an AppException reports failure above.
                sendMessage(true);
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();

            }

            @Override
            protected void workFailued() {
                super.workFailued();
                isSelect = false;
            }
        };
        loading.show();
    }

    /*
     * 处理核查返回、身份证扫描结果和地图选点结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked first, so the return from the check screen refreshes and leaves without looking
        // at the result code.
        if (requestCode == 1000) {
            YqKeyListActivity.refFlag = true;

            AppManager.getAppManager().pullStack(YqKeyListActivity.class.getName());
            return;
        }

        // A scan fills only the number field, which triggers the live format check when the type
        // is "1"; the card type itself is not changed.
        if (resultCode == ARecognize.RESULT_CODE_OK) {
            IdCardVo vo = (IdCardVo) data.getSerializableExtra("id_card_vo");
            mIdNumber.setText(vo.getYmCardNo());
        } else if (resultCode == 2) {
            // Each coordinate is replaced only when the picker returned non-empty text, so a
            // missing value keeps the earlier one.
            String gz_x = data.getStringExtra("gz_x");
            if (!StringUtils.isEmpty(gz_x)) {
                address_x = Double.parseDouble(gz_x);
            }

            String gz_y = data.getStringExtra("gz_y");
            if (!StringUtils.isEmpty(gz_y)) {
                address_y = Double.parseDouble(gz_y);
            }


            // The picked address replaces whatever was typed, and isSelect now lets checkData
            // save.
            addressStr = data.getStringExtra("address");
            et_addr.setText(addressStr);
            isSelect = true;

            // Started after the coordinates are stored, because the query reads address_x and
            // address_y when it runs.
            queryAddressInfo();//查询所属区街

        }
    }
}
