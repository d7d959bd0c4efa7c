/*
 * Shows a form for a place's basic details and fills it, in edit mode, from a record fetched by
 * id. Creation inflates the layout, binds the widgets inside each labelled row, fills the
 * place-type spinner from system parameters and, for an edit, starts a worker-thread fetch whose
 * result returns through a Handler to fill the widgets. The host activity must implement
 * GetEntityDataIntf and is told once loaded data is shown. Callers are expected to run judgeData
 * before getEditTextData, which writes the inputs into the shared place object and returns it as
 * JSON; fire, remarks and police values pass through that same object.
 */
package com.mellerex.sqwghapp.ui.fragment.basePlace;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.PlaceBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Place;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.ChoiceHouseActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass. Use the {@link PlaceAddBaseInfoFrag#newInstance} factory method to create
 * an instance of this fragment.
 */
public class PlaceAddBaseInfoFrag extends Fragment {

    /**
     * Mode values passed to newInstance; onCreateView fetches an existing record only when the
     * mode is STATUS_EDIT.
     */
    public static final int STATUS_ADD = 0;
    public static final int STATUS_EDIT = 1;
    public static final int UPDATE_SUCCESS = 2;
    /**
     * Argument bundle keys written by newInstance and read back in onCreate.
     */
    public static final String ARG_PARAM_STATUS = "mStatus";
    public static final String ARG_PARAM_PLACE_ID = "mPlaceId";
    /**
     * System-parameter code naming the place-type list; getEditTextData passes the same text as a
     * literal when mapping the spinner choice back to a code.
     */
    private static final String PARAM_CODE = "placeType";

    /**
     * Root of the inflated layout; every row view is looked up under it, so it must be set before
     * initView runs.
     */
    private View mView;

    // ui
    private View mGridCode, mHouseId, mEmployees,
            mName, mIsKeyPlace, mPlaceType,
            mArea, mAddress, mPlaceUse, mIsLive,
            mHead, mTel;
    /**
     * The host activity, used as the context for dialogs, toasts and the spinner adapter.
     */
    private Context mContext;

    /**
     * Each EditText is the item_content child of its row view, bound in initEditText.
     */
    private EditText mGridCode_EditText, mHouseId_EditText, mEmployee_EditText,
            mName_EditText, mArea_EditText, mAddress_EditText,
            mPlaceUse_EditText, mHead_EditText, mTel_EditText;

    /**
     * Listeners on these boxes write 1 or 0 straight into place, so their state reaches the JSON
     * without being read again.
     */
    private CheckBox mIsKeyPlace_CheckBox, mIsLive_CheckBox;

    /**
     * Host activity, cast in onAttach and cleared in onDetach.
     */
    private GetEntityDataIntf mInterfaceListener;

    private Spinner mPlaceType_Spinner;
    /**
     * Place-type options; initView replaces this list with the DAO result, which is used for both
     * the adapter and edit-mode selection.
     */
    private List<SelectionItem> mPlaceType_SelectionItem = new ArrayList<SelectionItem>();

    /**
     * Grid currently chosen, set by the grid dialog or by initContentData; its code is what
     * judgeData checks and getEditTextData saves.
     */
    private SelectionItem mSelectionItem;

    /**
     * Form mode from the arguments; defaults to 0, the add mode, when no arguments were given.
     */
    private int mStatus;
    private ProgressDialog mProgressDialog;
    /**
     * Created in onActivityCreated and used by the loading thread to hand its result back.
     */
    private Handler handler;
    private String mPlaceId;

    // data
    private Place place;
    /**
     * The loaded record used to fill the widgets; it is the same object that loadPlaceEntity
     * stored in place, so edits are applied onto the loaded record and fields this form does not
     * touch keep their loaded values.
     */
    private Place edit_place;
    private String edit_home_json;
    /**
     * House id required by judgeData; set from the loaded record or from the house picker's
     * result.
     */
    private String houseId;
    /**
     * Display text returned by the house picker and shown in the house field.
     */
    private String houseUnitCode;

    public PlaceAddBaseInfoFrag() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment using
     * the provided parameters.
     *
     * @return A new instance of fragment PlaceAddBaseInfoFrag.
     */
    public static PlaceAddBaseInfoFrag newInstance(int status, String placeId) {
        // Status and id travel in the argument bundle so onCreate can read them again after the
        // fragment is recreated.
        PlaceAddBaseInfoFrag fragment = new PlaceAddBaseInfoFrag();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_STATUS, status);
        args.putString(ARG_PARAM_PLACE_ID, placeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the mode stays 0, so the form opens for adding with a null id.
        if (getArguments() != null) {
            mStatus = getArguments().getInt(ARG_PARAM_STATUS);
            mPlaceId = getArguments().getString(ARG_PARAM_PLACE_ID);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast makes the contract explicit; a host that lacks the interface fails here
            // with a message naming it.
            mInterfaceListener = (GetEntityDataIntf) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement GetEntityDataIntf");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.frag_place_add_base_info, container, false);
        mContext = getActivity();
        // A fresh Place collects the flags and inputs in add mode; in edit mode the loading thread
        // replaces it with the fetched record.
        place = new Place();
        // initView must run before initNameData and setInputType, since both use the row and
        // EditText fields it assigns.
        initView();
        initNameData();
        setInputType();
        if (mStatus == STATUS_EDIT) {
            // Starts the background fetch; the widgets are filled later, when the handler receives
            // the result.
            loadPlaceEntity();
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A Handler built without a Looper binds to the calling thread's looper, here the main
        // thread, so handleMessage may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only loadPlaceEntity posts here, with a Place in obj on success. The progress
                // dialog is dismissed whichever branch runs.
                if (msg.obj != null) {
                    edit_place = (Place) msg.obj;
                    if (edit_place != null) {
                        initContentData();
                        mInterfaceListener.getEntityData();
                    }
                } else {
                    int what = msg.what;
                    ToastUtils.showToast(mContext, "获取场所信息失败");
                }
                mProgressDialog.dismiss();
            }
        };

        // 添加事件
        mGridCode_EditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled while the grid dialog is open so a second tap cannot open another; the
                // dialog callback turns it back on.
                mGridCode_EditText.setEnabled(false);
                String basicOrgCode = ((AppContext) getActivity().getApplication())
                        .getOrgGridCode();
                // The dialog starts at the previous choice when there is one, otherwise at the
                // organisation grid code held by the application.
                String selectionCode = mSelectionItem == null ? basicOrgCode
                        : mSelectionItem.getCode();
                GridSelectDialogEx gridSelectDialogEx = new GridSelectDialogEx(
                        getActivity(), basicOrgCode, selectionCode);

                gridSelectDialogEx.setDialogOnClick(new EsDialogInterface.OnClickListener() {

                    @Override
                    public void onClick(Object object, int which) {
                        mGridCode_EditText.setEnabled(true);
                        // Only which == 0 with a SelectionItem is taken as a choice; any other
                        // result just re-enables the field.
                        if (which == 0) {

                            mSelectionItem = (SelectionItem) object;
                            mGridCode_EditText.setText(mSelectionItem.getName());
                            // Clears an error left by judgeData once a grid has been picked.
                            mGridCode_EditText.setError(null);
                        }
                    }
                });

                gridSelectDialogEx.show();
            }
        });
        //区分是否属于重点场所
        mIsKeyPlace_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 是否属于重点场所
                if (isChecked) {
                    // Flags are stored as integers, 1 for checked and 0 for unchecked.
                    place.setIsKeyPlace(1);
                } else
                    place.setIsKeyPlace(0);

            }
        });
        //区分是否有人居住
        mIsLive_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 是否有人入住
                if (isChecked) {
                    place.setIsLive(1);
                } else {
                    place.setIsLive(0);
                }
            }
        });

        mHouseId_EditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent houseIntent = new Intent(mContext, ChoiceHouseActivity.class);
                // Request code 0; the picked house comes back through onActivityResult, which does
                // not look at the request code.
                houseIntent.putExtra("grid_code", "");
                startActivityForResult(houseIntent, 0);
            }
        });

        mTel_EditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including the setText in initContentData, and marks the
                // field and takes focus while the text fails the phone-number check.
                if (!UIHelper.isTeleNO(s.toString())) {
                    mTel_EditText.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
                    mTel_EditText.requestFocus();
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

    private void initContentData() {
        /**
         *  grid_code Spinner_EditTest
         */
        SysGridDao sysGridDao = SysGridDao.getInstance();
        // The grid name is looked up locally by the record's code; when nothing matches, both the
        // field and mSelectionItem stay empty, so judgeData later rejects the form.
        SysGrid grid = sysGridDao.getGridByCODE(edit_place.getGridCode());
        if (grid != null) {
            mGridCode_EditText.setText(grid.getName());
            mSelectionItem = new SelectionItem(grid.getId(), grid.getName(), grid.getCode());
        }

        /**
         * house id 做弹出窗
         */
        houseId = edit_place.getHouse_id();
        // The shown house text joins building name and room number with no separator, e.g. "B3"
        // and "1201" give "B31201"; an empty part is skipped.
        String houseText = "";
        // 做一层判断避免字段为空的时候报空指针异常
        if (!StringUtils.isEmpty(edit_place.getBuildName())) {
            houseText += edit_place.getBuildName();
        }
        if (!StringUtils.isEmpty(edit_place.getRoomNumber())) {
            houseText += edit_place.getRoomNumber();
        }
        mHouseId_EditText.setText(houseText);

        /**
         * Employee EditText
         */
        if (edit_place.getEmployees() != null)
            mEmployee_EditText.setText(String.valueOf(edit_place.getEmployees()));

        /**
         * mName_EditText
         */
        mName_EditText.setText(edit_place.getName());
        /**
         * Is KeyPlace CheckBox
         */
        if (edit_place.getIsKeyPlace() == 1)
            mIsKeyPlace_CheckBox.setChecked(true);

        /**
         * PlaceType Spinner
         */
        if (!StringUtils.isEmpty(edit_place.getPlaceType())) {
            // The stored type code is resolved through system parameters and the spinner is moved
            // to the option whose code matches it.
            String SpinnerValue = SysParamDao.getInstance().getParamByCode(PARAM_CODE, edit_place.getPlaceType()).getCode();
            UIHelper.setSpinnerSelection(mPlaceType_Spinner, mPlaceType_SelectionItem, SpinnerValue);
        }

        /**
         * mArea_EditText
         */
        if (edit_place.getArea() != null)
            mArea_EditText.setText(String.valueOf(edit_place.getArea()));

        /**
         * mAddress_EditText
         */
        mAddress_EditText.setText(edit_place.getAddress());

        /**
         * Place Use
         */
        mPlaceUse_EditText.setText(edit_place.getPlaceUse());

        /**
         * Is Live CheckBox
         */
        if (edit_place.getIsLive() == 1)
            mIsLive_CheckBox.setChecked(true);

        /**
         * mHead_EditText
         */
        mHead_EditText.setText(edit_place.getHead());

        /**
         * mTel_EditText
         */
        mTel_EditText.setText(edit_place.getTel());


    }

    private void initView() {
        // ===========grid_code===============
        mGridCode = mView.findViewById(R.id.frag_place_add_base_info_grid_code);
        //=============house id=======3=====
        mHouseId = mView.findViewById(R.id.frag_place_add_base_info_house_id);
        //=============employees=====3======
        mEmployees = mView.findViewById(R.id.frag_place_add_base_info_employees);
        //=============place name=======3=====
        mName = mView.findViewById(R.id.frag_place_add_base_info_name);
        //=============is Key Place=========2===
        mIsKeyPlace = mView.findViewById(R.id.frag_place_add_base_info_is_key_place);
        //=============place Type===========
        mPlaceType = mView.findViewById(R.id.frag_place_add_base_info_place_type);
        //=============Area===========
        mArea = mView.findViewById(R.id.frag_place_add_base_info_area);

        //=============address===========
        mAddress = mView.findViewById(R.id.frag_place_add_base_info_address);
        // place use
        mPlaceUse = mView.findViewById(R.id.frag_place_add_base_info_place_use);
        //==========is live============2===
        mIsLive = mView.findViewById(R.id.frag_place_add_base_info_is_live);
        //===========head========3=======
        mHead = mView.findViewById(R.id.frag_place_add_base_info_head);
        //============tel=====3======
        mTel = mView.findViewById(R.id.frag_place_add_base_info_tel);

        initEditText();

        //============is keyplace======checkbox========
        mIsKeyPlace_CheckBox = (CheckBox) mIsKeyPlace.findViewById(R.id.item_singlecheck);
        //============is live==============checkbox====
        mIsLive_CheckBox = (CheckBox) mIsLive.findViewById(R.id.item_singlecheck);
        //===========================spinner=================

        // 场所类型spinner
        mPlaceType_Spinner = (Spinner) mPlaceType.findViewById(R.id.item_spinner);
        // Options come from the local parameter table, ordered by its sequence.
        mPlaceType_SelectionItem = SysParamDao.getInstance().getParamListWithSeqByCode(PARAM_CODE);
        // The spinner adapter is attached only when at least one option was loaded.
        if (mPlaceType_SelectionItem != null && mPlaceType_SelectionItem.size() != 0) {
            UIHelper.setSpinnerAdaterWithDefGravatyRight(mPlaceType_Spinner,
                    mPlaceType_SelectionItem, mContext, true);
        }

    }


    /**
     * 初始化EditText 配置
     */
    private void initEditText() {
        // grid_code
        mGridCode_EditText = (EditText) mGridCode.findViewById(R.id.item_content);
        // Not focusable, so a tap opens the grid dialog rather than the keyboard; the house field
        // below is set up the same way.
        mGridCode_EditText.setFocusable(false);
        mGridCode_EditText.setBackgroundColor(Color.WHITE);
        mGridCode_EditText.setPadding(0, 0, 10, 0);
        TextView unit = (TextView) mGridCode.findViewById(R.id.item_unit);
        // The row's unit view is reused to show a drop-down arrow beside the field.
        unit.setVisibility(View.VISIBLE);

        //添加下拉框箭头
        unit.setBackgroundResource(R.drawable.spinner_background_arrow);

        // house_id
        mHouseId_EditText = (EditText) mHouseId.findViewById(R.id.item_content);
        mHouseId_EditText.setFocusable(false);
        mHouseId_EditText.setBackgroundColor(Color.WHITE);
        mHouseId_EditText.setHint("请选择");
        mHouseId_EditText.setPadding(0, 0, 10, 0);
        TextView houseId = (TextView) mHouseId.findViewById(R.id.item_unit);
        houseId.setVisibility(View.VISIBLE);
        houseId.setBackgroundResource(R.drawable.spinner_background_arrow);

        // employees
        mEmployee_EditText = (EditText) mEmployees.findViewById(R.id.item_content);

        //		 name
        mName_EditText = (EditText) mName.findViewById(R.id.item_content);

        //area
        mArea_EditText = (EditText) mArea.findViewById(R.id.item_content);


        //  address
        mAddress_EditText = (EditText) mAddress.findViewById(R.id.item_content);

        // Place use
        mPlaceUse_EditText = (EditText) mPlaceUse.findViewById(R.id.item_content);

        // Head
        mHead_EditText = (EditText) mHead.findViewById(R.id.item_content);

        mTel_EditText = (EditText) mTel.findViewById(R.id.item_content);
        // The area row's unit label shows the measure, square metres.
        TextView unit1 = (TextView) mArea.findViewById(R.id.item_unit);
        unit1.setVisibility(View.VISIBLE);
        unit1.setText("平方米");


    }

    /**
     * 内容名称配置
     */
    private void initNameData() {
        // Each row layout holds its own item_name label; these calls set the visible captions.
        setViewNameConfig(mGridCode, "所属网格");
        setViewNameConfig(mHouseId, "所在房屋");
        setViewNameConfig(mEmployees, "从业人员数量");
        setViewNameConfig(mName, "场所名称");
        setSinglecheckNameConfig(mIsKeyPlace, "是否重点场所");
        setSpinnerNameConfig(mPlaceType, "场所类型");
        setViewNameConfig(mArea, "场所面积");
        setViewNameConfig(mAddress, "场所地址");
        setViewNameConfig(mPlaceUse, "场所用途");
        setSinglecheckNameConfig(mIsLive, "是否有人居住");
        setViewNameConfig(mHead, "负责人");
        setViewNameConfig(mTel, "联系电话");
    }

    /**
     * An empty caption leaves the label from the layout unchanged; the two helpers below work the
     * same way.
     */
    private void setViewNameConfig(View view, String content) {
        TextView text = (TextView) view.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(content))
            text.setText(content);
    }

    private void setSinglecheckNameConfig(View view, String content) {
        TextView text = (TextView) view.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(content))
            text.setText(content);
    }

    private void setSpinnerNameConfig(View view, String content) {
        TextView text = (TextView) view.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(content))
            text.setText(content);
    }

    /**
     * 设置输入类型
     */
    private void setInputType() {
        // Employees accept whole numbers and area accepts decimals, matching the parseInt and
        // parseDouble calls in getEditTextData.
        mEmployee_EditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mArea_EditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Class constants are OR-ed here: TYPE_CLASS_NUMBER is 2 and TYPE_CLASS_PHONE is 3, so the
        // result is 3, the phone keypad class.
        mTel_EditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_CLASS_PHONE);
    }


    /**
     * 获取场所信息
     */
    private void loadPlaceEntity() {
        // The dialog cannot be cancelled, so the form stays blocked until the handler dismisses
        // it.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在获取...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // The network fetch runs off the main thread; results reach the UI only through the
        // handler.
        new Thread() {
            public void run() {
                try {
                    // A pooled message whose obj stays null unless the response parses, which the
                    // handler treats as a failure.
                    Message msg = Message.obtain();
                    HttpBasicVo vo = new HttpBasicVo();
                    vo = PlaceBLL.getByID(mPlaceId);
                    // Only a zero response code is parsed and posted to the handler; any other
                    // code posts an empty message.
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        // The date format lets Gson parse any date fields in the returned JSON.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        Type type = new TypeToken<Place>() {
                        }.getType();
                        // Replaces place with the fetched record, so later flag changes and
                        // getEditTextData act on it.
                        place = gson.fromJson(vo.getData(), type);
                        msg.obj = place;
                    }
                    handler.sendMessage(msg);
                } catch (AppException e) {
                    e.printStackTrace();
                    // An exception sends an empty message, which leads to the same failure toast
                    // and dismissal.
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Checks fields in screen order and stops at the first problem, marking that field with an
     * error and giving it focus; returns true only when every check passes.
     */
    public boolean judgeData() {
        //网格
        if (StringUtils.isEmpty(mGridCode_EditText.getText().toString())) {
            mGridCode_EditText.setError(getString(R.string.error_null_home_grid_code));
            mGridCode_EditText.requestFocus();
            return false;
        }
        //house id
        if (StringUtils.isEmpty(houseId)) {
            mHouseId_EditText.setError(getString(R.string.error_null_place_house_id_code));
            mHouseId_EditText.requestFocus();
            return false;
        }
        //从业人员数量
        if (StringUtils.isEmpty(mEmployee_EditText.getText().toString())) {
            mEmployee_EditText.setError(getString(R.string.error_null_place_employee_code));
            mEmployee_EditText.requestFocus();
            return false;
        }
        //场所名称
        if (StringUtils.isEmpty(mName_EditText.getText().toString())) {
            mName_EditText.setError(getString(R.string.error_null_place_name_code));
            mName_EditText.requestFocus();
            return false;
        }
        //场所面积
        if (StringUtils.isEmpty(mArea_EditText.getText().toString())) {
            mArea_EditText.setError(getString(R.string.error_null_place_area_code));
            mArea_EditText.requestFocus();
            return false;
        }
        //场所地址
        if (StringUtils.isEmpty(mAddress_EditText.getText().toString())) {
            mAddress_EditText.setError(getString(R.string.error_null_place_address_code));
            mAddress_EditText.requestFocus();
            return false;
        }
        //场所用途
        if (StringUtils.isEmpty(mPlaceUse_EditText.getText().toString())) {
            mPlaceUse_EditText.setError(getString(R.string.error_null_place_place_use_code));
            mPlaceUse_EditText.requestFocus();
            return false;
        }
        //负责人
        if (StringUtils.isEmpty(mHead_EditText.getText().toString())) {
            mHead_EditText.setError(getString(R.string.error_null_place_head_code));
            mHead_EditText.requestFocus();
            return false;
        }
        //联系电话
        if (StringUtils.isEmpty(mTel_EditText.getText().toString())) {
            mTel_EditText.setError(getString(R.string.error_null_place_tel_code));
            mTel_EditText.requestFocus();
            return false;
        }
        // A number that is present but not in phone format is rejected separately from an empty
        // one.
        if (!UIHelper.isTeleNO(mTel_EditText.getText().toString())) {
            mTel_EditText.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
            mTel_EditText.requestFocus();
            return false;
        }

        // The grid must be chosen and its code must split on hyphens into exactly
        // AppConfig.DEFAULT_GRID_LEVEL parts; e.g. "A-B-C" gives 3 parts and passes only when that
        // level is 3.
        if (mSelectionItem == null || StringUtils.isEmpty(mSelectionItem.getCode())) {
            ToastUtils.showToast(mContext, "请选择网格");
            return false;
        } else if (mSelectionItem != null) {
            if (mSelectionItem.getCode().split("-").length != AppConfig.DEFAULT_GRID_LEVEL)
            {
                ToastUtils.showToast(mContext, "请选择网格");
                return false;
            }
        }

        return true;
    }

    /**
     * Expects judgeData to have passed: mSelectionItem must be set, and the employee and area
     * texts must parse as numbers, or this throws.
     */
    public String getEditTextData() {

        // The grid code saved is the one picked in the dialog or loaded in edit mode.
        place.setGridCode(mSelectionItem.getCode());
        // An empty house id leaves any value already on place unchanged.
        if (!StringUtils.isEmpty(houseId)) {
            place.setHouse_id(houseId);
        }
        place.setEmployees(Integer.parseInt(mEmployee_EditText.getText().toString()));
        place.setName(mName_EditText.getText().toString());
        SysParamDao sysParamDao = SysParamDao.getInstance();
        // The spinner's shown text is mapped back to its parameter code; when no match is found,
        // placeType keeps its previous value.
        SelectionItem item = sysParamDao.getCodeByValue("placeType", mPlaceType_Spinner.getSelectedItem().toString());
        if (item != null) {
            place.setPlaceType(item.getCode());
        }
        // Area is parsed as a double, e.g. "85.5" is stored as 85.5.
        place.setArea(Double.parseDouble(mArea_EditText.getText().toString()));
        place.setAddress(mAddress_EditText.getText().toString());
        place.setPlaceUse(mPlaceUse_EditText.getText().toString());
        place.setHead(mHead_EditText.getText().toString());
        place.setTel(mTel_EditText.getText().toString());
        // Returns the whole place as JSON, including fire, remarks and police values set through
        // the methods below.
        return GSONUtils.objToJson(place);
    }

    /**
     * Callback to the host, called after loaded data has been written into the form.
     */
    public interface GetEntityDataIntf {
        public void getEntityData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result updates the house; a cancelled pick leaves the earlier choice and text
        // in place.
        if (resultCode == Activity.RESULT_OK) {
            houseId = data.getExtras().getString("houseId");
            houseUnitCode = data.getExtras().getString("houseUnitCode");
            mHouseId_EditText.setText(houseUnitCode);

        }
    }

    /**
     * These getters read the shared place, so in edit mode they return the loaded values until the
     * setters below replace them.
     */
    public String getPlaceFire() {
        return place.getFire();
    }

    public String getPlaceRemarks() {
        return place.getRemarks();
    }

    public String getPolice() {
        return place.getPolice();
    }

    public String getPoliceTel() {
        return place.getPoliceTel();
    }

    /**
     * Stores values collected elsewhere on the same place object that getEditTextData serializes.
     */
    public void setFireAndRemarks(String fireInput, String remarksInput) {
        place.setFire(fireInput);
        place.setRemarks(remarksInput);
    }

    /**
     * Police values are stored the same way and are included in the JSON from getEditTextData.
     */
    public void setPoliceData(String police, String policeTel) {
        place.setPolice(police);
        place.setPoliceTel(policeTel);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the reference so the detached fragment does not keep the activity.
        mInterfaceListener = null;
    }
}
