/*
 * Runs a form that creates or edits one takeaway order record, covering delivery details, receiver
 * details and photos, plus collector name, time and place taken from the logged-in user and the
 * Baidu location SDK. newInstance stores a mode and record id in the arguments, and onCreate reads
 * them back. onCreateView binds the views, sets labels and the sex spinner, and in edit mode loads
 * the stored order and its attachments before initContentData fills the form. onActivityCreated
 * wires click and text listeners and creates the handler that location callbacks use to show the
 * address. The host calls judgeData first, then getEditText to build the column map, and
 * uploadFile to package photos as FileUploadVo entries.
 */
package com.mellerex.sqwghapp.ui.fragment.takeawayOrder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.TakeawayOrderDao;
import com.mellerex.sqwghapp.dao.inspection.InspectAttaDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectAttaInfo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.takeaway.TakeawayOrder;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.TakeawayOrderRecordDetailVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.ChoiceUnitActivity;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.PicTakeLin;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TakeawayOrderAddFrag extends BaseUIFragmentForV4 {

    /**
     * Argument key for the record id. Only newInstance writes it and only onCreate reads it.
     */
    private static final String ARG_PARAM_ID = "id";
    /**
     * Argument key for the mode, holding either STATUS_ADD or STATUS_EDIT.
     */
    public static final String ARG_PARAM_STATUS = "status";

    /**
     * Same value as Activity.RESULT_OK (-1). onActivityResult compares resultCode against it.
     */
    private static final int RESULT_OK = -1;

    /**
     * Mode values. STATUS_EDIT triggers the load in onCreateView and makes getEditText reuse
     * recordId as the row id. Any other value takes the add path, which uses a fresh UUID.
     */
    public static final int STATUS_ADD = 0;
    public static final int STATUS_EDIT = 1;

    /**
     * Handler message codes. UPDATE_SUCCESS is handled as a no-op, and UPDATE_ADDRESS posts
     * runnableUi to show the latest address.
     */
    public static final int UPDATE_SUCCESS = 2;
    public static final int UPDATE_ADDRESS = 3;

    /**
     * Root view inflated in onCreateView. Every lookup in initView goes through it, so initView
     * must run after the inflate.
     */
    private View mView;
    /**
     * Collapsible section headers. Each one gets its body through setViewGroup, and the photo
     * strip is appended to the base body.
     */
    private ClickToRetractView mTakeaway_base;
    private ViewGroup mTakeaway_base_info;
    private ClickToRetractView mTakeaway_receiver;
    private View mTakeaway_receiver_info;
    private View mTakeaway_base_unit;
    private View mTakeaway_base_orderTime;
    private View mTakeaway_base_deliveryTime;
    private View mTakeaway_base_deliveryFood;
    private View mTakeaway_base_deliveryMan;
    private View mTakeaway_base_deliveryPhone;
    private View mTakeaway_base_remarks;
    private View mTakeaway_receiver_name;
    private View mTakeaway_receiver_sex;
    private View mTakeaway_receiver_phone;
    private View mTakeaway_receiver_address;
    private View mTakeaway_receiver_remarks;
    /**
     * Unit field. It is made non-focusable, and its value comes only from ChoiceUnitActivity or
     * from a loaded record.
     */
    private EditText mEditText_base_unit;
    /**
     * Order and delivery times are shown in the sdf1 pattern, and getEditText parses them back
     * with sdf1.
     */
    private TextView mTextView_base_orderTime;
    private TextView mTextView_base_deliveryTime;
    private EditText mEditText_base_deliveryFood;
    private EditText mEditText_base_deliveryMan;
    private EditText mEditText_base_deliveryPhone;
    private EditText mEditText_base_remarks;
    private EditText mEditText_receiver_name;
    private Spinner mSpinner_receiver_sex;
    private EditText mEditText_receiver_phone;
    private EditText mEditText_receiver_address;
    private EditText mEditText_receiver_remarks;
    private ImageView mImageView_base_orderTime;
    private ImageView mImageView_base_deliveryTime;
    /**
     * Replaced by a new dialog on every calendar icon click.
     */
    private DateTimePickDialog datePickDialog;

    /**
     * Photo strip sharing mGirdList, so items appended to the list by initContentData appear once
     * the strip is notified.
     */
    private PicTakeLin mPicTakeLin;
    private List<GalleryItem> mGirdList = null;
    private GalleryController mGalleryCtl = null;
    private GridView mGridView = null;

    /**
     * recordId comes from the arguments. unitId, unitName and mGrid_code are set either by the
     * unit chooser result or by initContentData, and getEditText copies all of them. An empty
     * unitId makes judgeData fail.
     */
    private String recordId; // 记录单 id
    private String unitId; // 机构id
    private String unitName;
    private String mGrid_code;

    private Context mContext;
    private int status;
    /**
     * Sex options from SysParamDao. The same list builds the spinner and maps a stored code back
     * to a spinner position.
     */
    private List<SelectionItem> mListItem_sex;
    private View mTakeaway_base_collector;
    private View mTakeaway_base_collectTime;
    private View mTakeaway_base_collectPlace;
    private TextView mTextView_base_collectPlace;


    /**
     * Created in onActivityCreated on the main thread, so the runnables it runs touch views from
     * that thread.
     */
    private Handler handler;
    /**
     * Written by the background work in getTakeawayById and read by initContentData. It stays null
     * until a lookup succeeds.
     */
    private TakeawayOrderRecordDetailVo mOrderVo;
    /**
     * Dismissed and cleared by the handler whenever any message arrives.
     */
    private Dialog mProgressDialog;
    /**
     * Attachment rows for recordId, turned into gallery items by initContentData.
     */
    private List<InspectAttaInfo> mAttas;
    private List<String> attaIds;
    /**
     * Each uploadFile(String) call appends its entries here and sends the whole list to the
     * service.
     */
    private ArrayList<FileUploadVo> attaList = new ArrayList<FileUploadVo>();


    /**
     * Packs the mode and id into the arguments so they survive re-creation. In add mode the id is
     * never read.
     */
    public static TakeawayOrderAddFrag newInstance(int status, String id) {
        TakeawayOrderAddFrag fragment = new TakeawayOrderAddFrag();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_STATUS, status);
        args.putString(ARG_PARAM_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty constructor for framework re-creation. All state must come through the arguments set
     * by newInstance.
     */
    public TakeawayOrderAddFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, status stays 0 (STATUS_ADD) and recordId stays null.
        if (getArguments() != null) {
            status = getArguments().getInt(ARG_PARAM_STATUS);
            recordId = getArguments().getString(ARG_PARAM_ID);
        }
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.frag_takeaway_add_info, container, false);
        // Order matters here. initView binds the rows and also starts location, initNameData
        // labels those rows, and initSpinnerContent creates the sex spinner. The spinner must
        // exist before initContentData selects a value in edit mode.
        initView();
        initNameData();
        initSpinnerContent();
        if (status == STATUS_EDIT) {
            getTakeawayById();
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every message first closes any progress dialog. A message with a non-null obj refills
        // the form from mOrderVo, and any other message is dispatched on what.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (msg.obj != null) {
                    initContentData();
                } else {
                    switch (msg.what) {
                        case UPDATE_SUCCESS:
                            break;
                        case UPDATE_ADDRESS:
                            // Posting defers the text update to this handler's thread, the main
                            // thread, because location callbacks need not arrive there.
                            this.post(runnableUi);
                            break;
                    }

                }
            }
        };
        // Opens the unit chooser with request code 0. The result lands in onActivityResult.
        mEditText_base_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChoiceUnitActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        mImageView_base_orderTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeds the picker with the current time in the same pattern as sdf1, so the
                // chosen text parses cleanly in getEditText.
                String time = DateUtils.format(new Date(), "yyyy年MM月dd日 HH:mm");
                datePickDialog = new DateTimePickDialog(getActivity(), time);
                datePickDialog.dateTimePicKDialog(mTextView_base_orderTime);
            }
        });
        mImageView_base_deliveryTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = DateUtils.format(new Date(), "yyyy年MM月dd日 HH:mm");
                datePickDialog = new DateTimePickDialog(getActivity(), time);
                datePickDialog.dateTimePicKDialog(mTextView_base_deliveryTime);
            }
        });
        //监听收货人手机号
        mEditText_receiver_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the text with UIHelper.isPhoneNO on every change and, when it fails,
                // shows an error and pulls focus to the field. judgeData does not repeat this
                // format check, so saving only needs the field to be non-empty.
                boolean phoneNO = UIHelper.isPhoneNO(s.toString());
                if (!phoneNO) {
                    mEditText_receiver_phone.setError("请输入正确格式的手机号码，\n例如，13800000000");
                    mEditText_receiver_phone.requestFocus();
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //监听配送员手机号
        mEditText_base_deliveryPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same per-change format check for the delivery phone. This field is not among
                // those judgeData requires, so an invalid or empty value still passes.
                boolean phoneNO = UIHelper.isPhoneNO(s.toString());
                if (!phoneNO) {
                    mEditText_base_deliveryPhone.setError("请输入正确格式的手机号码，\n例如，13800000000");
                    mEditText_base_deliveryPhone.requestFocus();
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                if (data.getExtras() != null) {
                    unitName = data.getExtras().getString("unitName");
                    unitId = data.getExtras().getString("unitId");
                    mGrid_code = data.getExtras().getString("gridCode");
                    mEditText_base_unit.setText(unitName);
                }
                break;
        }
    }

    /**
     * Finds each labelled row, hooks the two collapsible sections, then binds the inner widgets
     * and adds the photo strip.
     */
    private void initView() {
        mTakeaway_base = (ClickToRetractView) mView.findViewById(R.id.takeaway_add_base);
        mTakeaway_base_info = (ViewGroup) mView.findViewById(R.id.takeaway_add_base_info);
        mTakeaway_base.setTitle("基本信息");
        // Hands the body to the header so the header can show or hide it.
        mTakeaway_base.setViewGroup(mTakeaway_base_info);

        mTakeaway_receiver = (ClickToRetractView) mView.findViewById(R.id.takeaway_add_receiver);
        mTakeaway_receiver_info = mView.findViewById(R.id.takeaway_add_receiver_info);
        mTakeaway_receiver.setTitle("收货信息");
        mTakeaway_receiver.setViewGroup((ViewGroup) mTakeaway_receiver_info);

        mTakeaway_base_unit = mView.findViewById(R.id.takeaway_add_info_unit);
        mTakeaway_base_orderTime = mView.findViewById(R.id.takeaway_add_info_orderTime);
        mTakeaway_base_deliveryTime = mView.findViewById(R.id.takeaway_add_info_deliveryTime);
        mTakeaway_base_deliveryFood = mView.findViewById(R.id.takeaway_add_info_deliveryFood);
        mTakeaway_base_deliveryMan = mView.findViewById(R.id.takeaway_add_info_deliveryMan);
        mTakeaway_base_deliveryPhone = mView.findViewById(R.id.takeaway_add_info_deliveryPhone);
        mTakeaway_base_remarks = mView.findViewById(R.id.takeaway_add_info_remarks);

        mTakeaway_receiver_name = mView.findViewById(R.id.takeaway_add_receiver_info_name);
        mTakeaway_receiver_sex = mView.findViewById(R.id.takeaway_add_receiver_info_sex);
        mTakeaway_receiver_phone = mView.findViewById(R.id.takeaway_add_receiver_info_phone);
        mTakeaway_receiver_address = mView.findViewById(R.id.takeaway_add_receiver_info_address);
        mTakeaway_receiver_remarks = mView.findViewById(R.id.takeaway_add_receiver_info_remarks);

        mTakeaway_base_collector = mView.findViewById(R.id.takeaway_add_info_collector);
        mTakeaway_base_collectTime = mView.findViewById(R.id.takeaway_add_info_collectTime);
        mTakeaway_base_collectPlace = mView.findViewById(R.id.takeaway_add_info_collectPlace);

        // Must come after the row lookups above, because initEditText searches inside those row
        // views.
        initEditText();
        initSpinner();

        // A fresh list on each onCreateView. PicTakeLin shares it, and uploadFileEx reads photos
        // back through pic.getmImgList().
        mGirdList = new ArrayList<>();
        mPicTakeLin = new PicTakeLin(this, mGirdList, mContext);
        mPicTakeLin.setTitleAndColor("照片", -1);
        mTakeaway_base_info.addView(mPicTakeLin);
    }

    private void initEditText() {
        // Every row reuses the id item_content, so each lookup is scoped to its own row view to
        // get the right widget.
        mEditText_base_unit = (EditText) mTakeaway_base_unit.findViewById(R.id.item_content);
        // Not focusable, so tapping opens the chooser through the click listener instead of the
        // keyboard.
        mEditText_base_unit.setFocusable(false);
        mEditText_base_unit.setHint("请选择");
        mEditText_base_unit.setBackgroundResource(R.drawable.spinner_background_arrow);
        //设置订单时间和配送时间
        mTextView_base_orderTime = (TextView) mTakeaway_base_orderTime.findViewById(R.id.item_content);
        mImageView_base_orderTime = (ImageView) mTakeaway_base_orderTime.findViewById(R.id.item_img);
        mImageView_base_orderTime.setImageResource(R.drawable.ic_calendar);
        mTextView_base_deliveryTime = (TextView) mTakeaway_base_deliveryTime.findViewById(R.id.item_content);
        mImageView_base_deliveryTime = (ImageView) mTakeaway_base_deliveryTime.findViewById(R.id.item_img);
        mImageView_base_deliveryTime.setImageResource(R.drawable.ic_calendar);
        //设置配送食品
        mEditText_base_deliveryFood = (EditText) mTakeaway_base_deliveryFood.findViewById(R.id.item_content);
        //设置配送员
        mEditText_base_deliveryMan = (EditText) mTakeaway_base_deliveryMan.findViewById(R.id.item_content);
        //设置配送员电话
        mEditText_base_deliveryPhone = (EditText) mTakeaway_base_deliveryPhone.findViewById(R.id.item_content);
        //备注
        mEditText_base_remarks = (EditText) mTakeaway_base_remarks.findViewById(R.id.item_content);
        mEditText_receiver_name = (EditText) mTakeaway_receiver_name.findViewById(R.id.item_content);
        //设置收货人电话
        mEditText_receiver_phone = (EditText) mTakeaway_receiver_phone.findViewById(R.id.item_content);
        mEditText_receiver_address = (EditText) mTakeaway_receiver_address.findViewById(R.id.item_content);
        mEditText_receiver_remarks = (EditText) mTakeaway_receiver_remarks.findViewById(R.id.item_content);
        //设置采集人信息
        String format = DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
        UIHelper.setViewContent(mTakeaway_base_collectTime, format);
        // Collector name comes from the logged-in user, read directly from getLoginInfo.
        AppContext application = (AppContext) mContext.getApplicationContext();
        SysUser loginInfo = application.getLoginInfo();
        String name = loginInfo.getName();
        UIHelper.setViewContent(mTakeaway_base_collector, name);
        mTextView_base_collectPlace = (TextView) mTakeaway_base_collectPlace.findViewById(R.id.item_content);
        // Location client settings: GPS on, bd09ll coordinates, a request every 1000 ms, and
        // addresses included so getAddrStr is filled. myListener is a field initialised at
        // construction, so it already exists when registered here.
        mLocClient = new LocationClient(mContext);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        // First start. onResume calls start again, and the pause, stop and destroy callbacks stop
        // the client.
        mLocClient.start();
    }

    private void initSpinner() {
    }

    private void initSpinnerContent() {
        // 性别
        mSpinner_receiver_sex = (Spinner) mTakeaway_receiver_sex.findViewById(R.id.item_spinner);
        mListItem_sex = SysParamDao.getInstance().getParamListByCode("sex");
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_receiver_sex, mListItem_sex, mContext, 0);
    }

    /**
     * Sets each row's caption and then hides the marker on optional rows.
     */
    private void initNameData() {
        UIHelper.setViewNameConfig(mTakeaway_base_unit, "外卖单位");
        UIHelper.setViewNameConfig(mTakeaway_base_orderTime, "订单时间");
        UIHelper.setViewNameConfig(mTakeaway_base_deliveryTime, "配送时间");
        UIHelper.setViewNameConfig(mTakeaway_base_deliveryFood, "外卖物品");
        UIHelper.setViewNameConfig(mTakeaway_base_deliveryMan, "派送员姓名");
        UIHelper.setViewNameConfig(mTakeaway_base_deliveryPhone, "派送员电话");
        UIHelper.setViewNameConfig(mTakeaway_base_remarks, "备注");
        UIHelper.setViewNameConfig(mTakeaway_receiver_name, "姓名");
        UIHelper.setViewNameConfig(mTakeaway_receiver_sex, "性别");
        UIHelper.setViewNameConfig(mTakeaway_receiver_phone, "电话");
        UIHelper.setViewNameConfig(mTakeaway_receiver_address, "收货地址");
        UIHelper.setViewNameConfig(mTakeaway_receiver_remarks, "备注");
        UIHelper.setViewNameConfig(mTakeaway_base_collectTime, "采集时间");
        UIHelper.setViewNameConfig(mTakeaway_base_collector, "采集人");
        UIHelper.setViewNameConfig(mTakeaway_base_collectPlace, "采集地点");
        setNessaryInvisible();
    }

    /**
     * The rows not listed here (unit, delivery food, receiver name, receiver phone, address) are
     * exactly the fields judgeData requires.
     */
    private void setNessaryInvisible() {
        UIHelper.setViewSignInvisible(mTakeaway_base_orderTime);
        UIHelper.setViewSignInvisible(mTakeaway_base_deliveryTime);
        UIHelper.setViewSignInvisible(mTakeaway_base_deliveryMan);
        UIHelper.setViewSignInvisible(mTakeaway_base_deliveryPhone);
        UIHelper.setViewSignInvisible(mTakeaway_base_remarks);
        UIHelper.setViewSignInvisible(mTakeaway_receiver_sex);
        UIHelper.setViewSignInvisible(mTakeaway_receiver_remarks);
        UIHelper.setViewSignInvisible(mTakeaway_base_collector);
        UIHelper.setViewSignInvisible(mTakeaway_base_collectTime);
        UIHelper.setViewSignInvisible(mTakeaway_base_collectPlace);
    }


    /**
     * Checks the required fields in order and stops at the first one that is missing, focusing it.
     * The unit is reported by toast and the text fields by setError. Returns true only when all
     * five are non-empty.
     */
    public boolean judgeData() {
        if (StringUtils.isEmpty(unitId)) {
            mEditText_base_unit.requestFocus();
            ToastUtils.showToast(mContext, "请选择单位");
            return false;
        }
        if (StringUtils.isEmpty(mEditText_base_deliveryFood.getText().toString())) {
            mEditText_base_deliveryFood.requestFocus();
            mEditText_base_deliveryFood.setError(getString(R.string.error_null_takeaway_food));
            return false;
        }

        if (StringUtils.isEmpty(mEditText_receiver_name.getText().toString())) {
            mEditText_receiver_name.requestFocus();
            mEditText_receiver_name.setError(getString(R.string.error_null_takeaway_name));
            return false;
        }

        if (StringUtils.isEmpty(mEditText_receiver_phone.getText().toString())) {
            mEditText_receiver_phone.requestFocus();
            mEditText_receiver_phone.setError(getString(R.string.error_null_takeaway_phone));
            return false;
        }

        if (StringUtils.isEmpty(mEditText_receiver_address.getText().toString())) {
            mEditText_receiver_address.requestFocus();
            mEditText_receiver_address.setError(getString(R.string.error_null_takeaway_address));
            return false;
        }

        return true;
    }

    /**
     * Builds the column-to-string map for saving. In add mode every call creates a new UUID, so
     * calling it twice yields two different ids.
     */
    public Map<String, String> getEditText() {
        Map<String, String> map = new HashMap<>();
        if (status == STATUS_EDIT) {
            map.put("id", recordId);
        } else {
            map.put("id", UUIDUtil.getUUID());
        }
        map.put("unit_id", unitId);
        map.put("unit_name", unitName);
        // Converts the shown time from the sdf1 pattern to the sdf2 pattern, with seconds becoming
        // 00. An empty or unpicked field throws ParseException and is stored as an empty string.
        if (mTextView_base_orderTime.getText() != null) {
            String orderTimeOld = mTextView_base_orderTime.getText().toString();
            try {
                map.put("order_time", sdf2.format(sdf1.parse(orderTimeOld)));
            } catch (ParseException e) {
                e.printStackTrace();
                map.put("order_time", "");
            }
        } else {
            map.put("order_time", "");
        }
        if (mTextView_base_deliveryTime.getText() != null) {
            String deliverTimeOld = mTextView_base_deliveryTime.getText().toString();
            try {
                map.put("delivery_time", sdf2.format(sdf1.parse(deliverTimeOld)));
            } catch (ParseException e) {
                e.printStackTrace();
                map.put("delivery_time", "");
            }
        } else {
            map.put("delivery_time", "");
        }

        map.put("delivery_man", mEditText_base_deliveryMan.getText().toString());
        map.put("delivery_food", mEditText_base_deliveryFood.getText().toString());
        map.put("delivery_phone", mEditText_base_deliveryPhone.getText().toString());
        map.put("remarks", mEditText_base_remarks.getText().toString());
        map.put("name", mEditText_receiver_name.getText().toString());
        // Maps the selected spinner label back to its sys-param code, so the stored value is the
        // code rather than the label.
        map.put("sex", SysParamDao.getInstance().getCodeByValue("sex", mSpinner_receiver_sex.getSelectedItem().toString()).getCode());
        map.put("phone", mEditText_receiver_phone.getText().toString());
        map.put("address", mEditText_receiver_address.getText().toString());
        map.put("receiver_remarks", mEditText_receiver_remarks.getText().toString());
        AppContext application = (AppContext) mContext.getApplicationContext();
        SysUser loginInfo = application.getLoginInfo();
        // Records the id of the logged-in user alongside the order.
        map.put("currentUser", loginInfo.getId());
        map.put("grid_code", mGrid_code);
        // Coordinates are sent only once an address has arrived. center_x holds longitude and
        // center_y holds latitude, set together in onReceiveLocation. Otherwise all three values
        // are empty.
        if (!StringUtils.isEmpty(mTextView_base_collectPlace.getText().toString())) {
            map.put("collect_place", mTextView_base_collectPlace.getText().toString());
            map.put("center_x", mCenterX + "");
            map.put("center_y", mCenterY + "");
        } else {
            map.put("collect_place", "");
            map.put("center_x", "");
            map.put("center_y", "");

        }
        return map;
    }

    /**
     * Copies mOrderVo into the form and into the unit fields used by getEditText, so mOrderVo must
     * be non-null. Stored times go from the sdf2 pattern back to the sdf1 pattern, and a time that
     * fails to parse is left blank. The sex is selected by its code.
     */
    private void initContentData() {
        unitId = mOrderVo.getUnit_id();
        unitName = mOrderVo.getUnit_name();
        mGrid_code = mOrderVo.getGrid_code();
        mEditText_base_unit.setText(mOrderVo.getUnit_name());
        try {
            mTextView_base_orderTime.setText(StringUtils.isEmpty(mOrderVo.getOrder_time()) ? "" : sdf1.format(sdf2.parse(mOrderVo.getOrder_time())));
        } catch (ParseException e) {
            e.printStackTrace();
            mTextView_base_orderTime.setText("");
        }
        try {
            mTextView_base_deliveryTime.setText(StringUtils.isEmpty(mOrderVo.getDelivery_time()) ? "" : sdf1.format(sdf2.parse(mOrderVo.getDelivery_time())));
        } catch (ParseException e) {
            e.printStackTrace();
            mTextView_base_deliveryTime.setText("");
        }
        mEditText_base_deliveryFood.setText(mOrderVo.getDelivery_food());
        mEditText_base_deliveryMan.setText(mOrderVo.getDelivery_man());
        mEditText_base_deliveryPhone.setText(mOrderVo.getDelivery_phone());
        mEditText_base_remarks.setText(mOrderVo.getRemarks());
        mEditText_receiver_name.setText(mOrderVo.getName());
        UIHelper.setSpinnerSelectionByCode(mSpinner_receiver_sex, mListItem_sex, mOrderVo.getSex());
        mEditText_receiver_phone.setText(mOrderVo.getPhone());
        mEditText_receiver_address.setText(mOrderVo.getAddress());
        mEditText_receiver_remarks.setText(mOrderVo.getReceiver_remarks());
        // Each attachment URL is decoded as a local file, and ones that fail to decode are
        // skipped. Names keep the original index, so skipped items leave gaps. Items are appended
        // without clearing mGirdList.
        if (mAttas != null && mAttas.size() > 0) {
            //照片
            for (int i = 0; i < mAttas.size(); i++) {
                InspectAttaInfo attaInfo = mAttas.get(i);
                GalleryItem picItem = new GalleryItem();
                Bitmap bitmap = BitmapFactory.decodeFile(attaInfo.getUrl());
                if (bitmap != null) {
                    picItem.setBitmap(bitmap);
                    picItem.setLocalpath(attaInfo.getUrl());
                    picItem.setName("picture" + i);
                    picItem.setRemark(attaInfo.getRemarks());
                    picItem.setType(GalleryType.PICTURE);
                    mGirdList.add(picItem);
                }
            }
            // Tells the strip that its shared list changed so it redraws with the added photos.
            mPicTakeLin.notifyDataSetInvalidated();
        }
    }

    /**
     * Builds one entry per photo tied to relatedId, appends them to attaList, and starts
     * FileUploadService with the list under the key fileInfoVo. The service is started even when
     * there are no photos.
     */
    public void uploadFile(String relatedId) {
        ArrayList<FileUploadVo> vos = uploadFileEx(mPicTakeLin, "外卖附件", "takeawayOrder", relatedId);
        if (vos != null && vos.size() > 0) {
            attaList.addAll(vos);
        }
        Intent intent = new Intent(mContext, FileUploadService.class);
        intent.putParcelableArrayListExtra("fileInfoVo", attaList);
        getActivity().startService(intent);
    }

    /**
     * Same packaging with an empty relatedId. An empty result becomes null so callers can test for
     * no photos. uploadFileEx returns non-null here because mPicTakeLin is set in initView.
     */
    public ArrayList<FileUploadVo> uploadFile() {
        ArrayList<FileUploadVo> vos = uploadFileEx(mPicTakeLin, "外卖附件", "takeawayOrder", "");
        if (vos.size() == 0) {
            vos = null;
        }
        return vos;
    }

    /**
     * Packs all non-empty local paths into a single FileUploadVo with no remarks, and returns null
     * when there are none.
     */
    private FileUploadVo uploadFile(PicTakeLin pic, String contextTitle, String other, String relatedId) {
        if (pic == null) {
            return null;
        }
        AppContext application = (AppContext) getActivity().getApplication();
        SysUser user = application.getLoginInfo();
        ArrayList<String> files = new ArrayList<>();

        List<GalleryItem> mImgList = pic.getmImgList();
        for (int i = 0; i < mImgList.size(); i++) {
            String localpath = mImgList.get(i).getLocalpath();
            if (!StringUtils.isEmpty(localpath)) {
                files.add(localpath);
            }

        }
        if (files.size() > 0) {
            FileUploadVo vo = new FileUploadVo();
            Map<String, Object> idAttas = new HashMap<String, Object>();
            idAttas.put("userId", user.getId());
            idAttas.put("id", "");
            idAttas.put("module", "base");
            idAttas.put("relatedId", relatedId);
            idAttas.put("targetType", "takeaway_photo");
            idAttas.put("remark", "");
            idAttas.put("tableNameDbCode", "insBaseAtta");
            // The id field carries the JSON metadata map rather than a plain id.
            vo.setId(GSONUtils.objToJson(idAttas));
            vo.setContextTitle(contextTitle);
            vo.setCreator("insBaseAtta");
            vo.setTableTypeEnum(UploadTableType.COMMDBEX);
            vo.setFilePahts(files);
            vo.setOtherinfo(other);
            return vo;
        }
        return null;
    }

    /**
     * Creates one FileUploadVo per gallery item that has a non-empty local path, so each photo
     * keeps its own remark. Returns an empty list when no item has a path, and null only when pic
     * is null.
     */
    private ArrayList<FileUploadVo> uploadFileEx(PicTakeLin pic, String contextTitle, String other, String relatedId) {
        if (pic == null) {
            return null;
        }
        AppContext application = (AppContext) getActivity().getApplication();
        SysUser user = application.getLoginInfo();

        List<GalleryItem> mImgList = pic.getmImgList();
        ArrayList<FileUploadVo> uploadVos = new ArrayList<FileUploadVo>();
        for (int i = 0; i < mImgList.size(); i++) {
            ArrayList<String> files = new ArrayList<>();
            String localpath = mImgList.get(i).getLocalpath();
            String remark = mImgList.get(i).getRemark();
            if (!StringUtils.isEmpty(localpath)) {

                files.add(localpath);
                if (files.size() > 0) {
                    FileUploadVo vo = new FileUploadVo();
                    Map<String, Object> idAttas = new HashMap<String, Object>();
                    idAttas.put("userId", user.getId());
                    idAttas.put("id", "");
                    idAttas.put("module", "base");
                    idAttas.put("relatedId", relatedId);
                    idAttas.put("targetType", "takeaway_photo");
                    if (StringUtils.isEmpty(remark)) {
                        // A blank remark is sent as a single space instead of an empty string.
                        remark = " ";
                    }
                    idAttas.put("remark", remark);
                    idAttas.put("tableNameDbCode", "insertTakeawayOrderWithRemarks");
                    vo.setId(GSONUtils.objToJson(idAttas));
                    vo.setContextTitle(contextTitle);
                    vo.setCreator("insertInspectionAttaWirhRemark");
                    vo.setTableTypeEnum(UploadTableType.COMMDBEX);
                    vo.setFilePahts(files);
                    vo.setOtherinfo(other);
                    uploadVos.add(vo);
                }

            }
        }
        return uploadVos;
    }

    /**
     * Runs both lookups inside ProgressLoading.working and reports success through sendMessage.
     * Exceptions are caught and printed there, so if either lookup throws, mOrderVo stays null. In
     * that case workSucessed shows a toast instead of filling the form.
     */
    private void getTakeawayById() {
        ProgressLoading progressLoading = new ProgressLoading(mContext, false) {

            @Override
            protected void working() {
                super.working();
                try {
                    TakeawayOrder takeawayOrderByID = TakeawayOrderDao.getInstance().getTakeawayOrderByID(recordId);
                    // Attachments are keyed by the same record id as the order.
                    mAttas = InspectAttaDao.getInstance().getInspectAttaInfoList(recordId);
                    if (takeawayOrderByID != null) {
                        mOrderVo = TakeawayOrderRecordDetailVo.fromEntity(takeawayOrderByID);
                        sendMessage(true);
                    } else {
                        sendMessage(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void workFailued() {
                ToastUtils.showToast(mContext, "加载失败");
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
                if (mOrderVo == null) {
                    ToastUtils.showToast(mContext, "数据加载失败");
                    return;
                }
                initContentData();
            }
        };
        progressLoading.show();
    }

    /**
     * sdf1 is the on-screen pattern, matching the picker seed. sdf2 is the pattern exchanged with
     * the stored record.
     */
    private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Created in initEditText, so the lifecycle callbacks that start and stop it rely on
     * onCreateView having run.
     */
    private LocationClient mLocClient;
    private BDLocationListener myListener =  new MyLocationListenner();
    private boolean isFirstLoc; // 是否首次定位
    /**
     * Written by the location listener and read by runnableUi on the main thread.
     */
    private String addressStr;
    private ArrayList<String> mRemarks = new ArrayList<String>();
    /**
     * mCenterY holds latitude and mCenterX holds longitude from the last fix that came with an
     * address.
     */
    private double mCenterY;
    private double mCenterX;

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            if (!StringUtils.isEmpty(location.getAddrStr())) {
                addressStr = location.getAddrStr();
                handler.sendEmptyMessage(UPDATE_ADDRESS);
                mCenterX = location.getLongitude();
                mCenterY = location.getLatitude();
            }
            if (isFirstLoc) {
                isFirstLoc = false;
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    /**
     * Runs on the handler's thread and writes the latest address into the collect-place row.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            //更新界面
            mTextView_base_collectPlace.setText(addressStr);
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        mLocClient.start();
    }

    @Override
    public void onPause() {
        // Location updates stop whenever the fragment pauses, stops or is destroyed. They start
        // again on resume.
        mLocClient.stop();
        super.onPause();
    }

    @Override
    public void onStop() {
        mLocClient.stop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mLocClient.stop();
        super.onDestroy();
    }

}
