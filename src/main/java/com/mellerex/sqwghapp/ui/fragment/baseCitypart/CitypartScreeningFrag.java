/*
 * Builds a filter form for city facility parts, loads its choice lists and, on search, hands the
 * chosen conditions to a list fragment. It also passes along a fresh copy of itself that carries
 * the form state. Big categories come from a server query on a worker thread and reach the main
 * thread as handler message 0. Picking a big category starts a small-category query that returns
 * as message 2, and failed queries return as toast message 10. Status choices come from a local
 * parameter table. Spinner positions and text values are kept in a JSON object, serialized as
 * screenCheck, so the next instance can restore the form.
 */
package com.mellerex.sqwghapp.ui.fragment.baseCitypart;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.baseCitypart.CitypartInquireActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部件筛选界面
 */
public class CitypartScreeningFrag extends Fragment implements View.OnClickListener {

    // 网格码
    public static final String ARG_GRID_CODE = "gridCode";
    // 设施编码
    public static final String ARG_CODE = "code";
    // 设施名称
    public static final String ARG_NAME = "name";
    // 设施大类
    public static final String ARG_TYPE = "type";
    // 设施小类
    public static final String ARG_TYPE_SMALL = "type_small";
    // 状态
    public static final String ARG_USE_STATUS = "useStatus";
    // 位置描述
    public static final String ARG_ADREESS = "address";
    // 主管部门名称
    public static final String ARG_DEPT_NAME = "dept_name";
    // 筛选条件
    public static final String ARG_SCREENCHECK = "screenCheck";

    private static final String CODE_TYPE = "type";

    private static final String CODE_USE_STATUS = "use_status";

    // 设施分类
    private List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
    /**
     * Replaced as a whole by each accepted small-category reply, then turned into spinner items by
     * initSmallCode.
     */
    private List<Map<String, String>> mDataSmallCode = new ArrayList<Map<String, String>>();
    // Sequence number of the latest small-category request, touched only on the main thread.
    private int mSmallCodeRequest;

    /**
     * Current filter values handed to the list fragment on search; for the type, small-type and
     * status filters an empty string means "no filter", which is what position 0 of each spinner
     * sets.
     */
    private String condition_grid;
    private String condition_code;
    private String condition_name;
    private String condition_address;
    private String condition_dept_name;
    private String condition_type;
    private String condition_type_small;
    private String condition_use_status;
    // 所属网格
    private View mGrid;
    /**
     * Holds the displayed grid name, not its code; the code is kept in condition_grid and
     * refreshed from this text on search.
     */
    private EditText mGrid_EditText;
    // 网格选择item
    private SelectionItem mGird_SelcetionItem;
    // 设施名称
    private View mName;
    private EditText mName_EditText;
    // 设施编码
    private View mCode;
    private EditText mCode_EditText;
    // 位置描述
    private View mAddress;
    private EditText mAddress_EditText;
    // 主管部门名称
    private View mDeptName;
    private EditText mDeptName_EditText;
    // 设施大类
    private View mType;
    private Spinner mType_Spinner;
    // 设施小类
    private View mTypeSmall;
    private Spinner mTypeSmall_Spinner;
    // 状态
    private View mUseStatus;
    private Spinner mUseStatus_Spinner;
    // 查询
    private Button mSearch_Button;
    // 进度条
    private ProgressDialog mProgressDialog;

    private Context mContext;

    private View view;

    /**
     * Created on the thread that builds the fragment, so the worker threads in getBigCode and
     * getSmallCode use it to run their results on the UI thread. Code 0 fills the big-category
     * spinner, code 2 fills the small-category spinner, and code 10 shows msg.obj as a toast.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setData();
                    break;
                case 2:
                    // Compares the reply's sequence number with the latest one issued. For
                    // example, picking category A and then B issues requests 1 and 2; if A's reply
                    // arrives last, its arg1 is 1, which is not 2, so it is dropped.
                    if (msg.arg1 == mSmallCodeRequest) {
                        mDataSmallCode = (List<Map<String, String>>) msg.obj;
                        initSmallCode();
                    }
                    break;
                case 10:
                    String message = (String) msg.obj;
                    ToastUtils.showToast(mContext, message);
                    break;
                default:
                    break;
            }
        }
    };

    // 筛选条件
    private String screencheck = "";

    /**
     * Snapshot of the form: created with defaults by initScreenDate, updated with spinner
     * positions by the listeners and with text values on search, then serialized into screencheck.
     */
    private JSONObject mScreendata;

    // 设施大类选择
    private List<SelectionItem> mTypeSelection = new ArrayList<SelectionItem>();
    // 设施小类选择
    private List<SelectionItem> mTypeSmallSelection = new ArrayList<SelectionItem>();
    // 状态选择
    private List<SelectionItem> mUseStatusSelection = new ArrayList<SelectionItem>();

    /**
     * 创建实例方法
     * return 当前实例对象
     */
    public static CitypartScreeningFrag newInstance(String gridCode, String code,
                                                    String setname, String type, String state, String adress,
                                                    String departsname, String screencheck) {

        CitypartScreeningFrag fragment = new CitypartScreeningFrag();

        // Only these keys are read back in onCreate; no small-category key is written here, so the
        // small category reaches the next instance only inside the screenCheck JSON.
        Bundle bundle = new Bundle();
        bundle.putString(ARG_GRID_CODE, gridCode);
        bundle.putString(ARG_CODE, code);
        bundle.putString(ARG_NAME, setname);
        bundle.putString(ARG_TYPE, type);
        bundle.putString(ARG_USE_STATUS, state);
        bundle.putString(ARG_ADREESS, adress);
        bundle.putString(ARG_DEPT_NAME, departsname);
        bundle.putString(ARG_SCREENCHECK, screencheck);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every condition stays null and screencheck keeps its empty default, so
        // the form starts blank.
        if (getArguments() != null) {
            condition_grid = getArguments().getString(ARG_GRID_CODE);
            condition_code = getArguments().getString(ARG_CODE);
            condition_name = getArguments().getString(ARG_NAME);
            condition_type = getArguments().getString(ARG_TYPE);
            condition_use_status = getArguments().getString(ARG_USE_STATUS);
            condition_dept_name = getArguments().getString(ARG_DEPT_NAME);
            condition_address = getArguments().getString(ARG_ADREESS);
            screencheck = getArguments().getString(ARG_SCREENCHECK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are inflated before initData and initEvent run, because both reach into the child
        // widgets found by initView.
        view = inflater.inflate(R.layout.frag_citypart_screening, container, false);

        // 实例化部分对象
        mContext = getActivity();

        // 初始化控件
        initView();

        // 加载数据
        initData();

        // 处理点击事件
        initEvent();

        // The big-category list arrives later through the handler, so the type spinner has no
        // items until setData runs.
        getBigCode();

        return view;
    }

    /**
     * 初始化控件方法
     * return void
     */
    private void initView() {


        // Each row is a shared item layout, so the inner ids item_content and item_spinner are
        // looked up inside each row view and resolve to a different widget per row.
        mGrid = view.findViewById(R.id.frag_citypart_screening_gridcode);
        mCode = view.findViewById(R.id.frag_citypart_screening_code);
        mName = view.findViewById(R.id.frag_citypart_screening_name);
        mType = view.findViewById(R.id.frag_citypart_screening_citypart_type);
        mTypeSmall = view.findViewById(R.id.frag_citypart_screening_citypart_type_small);
        mUseStatus = view.findViewById(R.id.frag_citypart_screening_use_status);
        mAddress = view.findViewById(R.id.frag_citypart_screening_address);
        mDeptName = view.findViewById(R.id.frag_citypart_screening_dept_name);

        // 所属网格
        mGrid_EditText = (EditText) mGrid.findViewById(R.id.item_content);
        // Not focusable, so the keyboard cannot edit the grid name; the value is set only through
        // the grid dialog opened in initEvent.
        mGrid_EditText.setFocusable(false);
        mGrid_EditText.setHint("请选择");
        mGrid_EditText.setBackgroundColor(Color.WHITE);
        mGrid_EditText.setPadding(0, 0, 10, 0);
        TextView unit = (TextView) mGrid.findViewById(R.id.item_unit);
        unit.setVisibility(View.VISIBLE);
        // Shows the spinner arrow drawable beside the grid field so it looks like the spinner
        // rows.
        unit.setBackgroundResource(R.drawable.spinner_background_arrow);

        // 设施编码
        mCode_EditText = (EditText) mCode.findViewById(R.id.item_content);
        // 设施名称
        mName_EditText = (EditText) mName.findViewById(R.id.item_content);

        mAddress_EditText = (EditText) mAddress.findViewById(R.id.item_content);
        mDeptName_EditText = (EditText) mDeptName.findViewById(R.id.item_content);

        mType_Spinner = (Spinner) mType.findViewById(R.id.item_spinner);
        mTypeSmall_Spinner = (Spinner) mTypeSmall.findViewById(R.id.item_spinner);
        mUseStatus_Spinner = (Spinner) mUseStatus.findViewById(R.id.item_spinner);

        mSearch_Button = (Button) view.findViewById(R.id.frag_citypart_screening_search);

        UIHelper.setViewNameConfig(mCode, "标识码");
        UIHelper.setViewNameConfig(mGrid, "所属网格");
        UIHelper.setViewNameConfig(mName, "设施名称");
        UIHelper.setViewNameConfig(mType, "设施大类");
        UIHelper.setViewNameConfig(mTypeSmall, "设施小类");
        UIHelper.setViewNameConfig(mUseStatus, "状态");
        UIHelper.setViewNameConfig(mAddress, "位置描述");
        UIHelper.setViewNameConfig(mDeptName, "主管部门名称");

        UIHelper.setViewSignInvisible(mCode);
        UIHelper.setViewSignInvisible(mAddress);
        UIHelper.setViewSignInvisible(mDeptName);
        UIHelper.setViewSignInvisible(mGrid);
        UIHelper.setViewSignInvisible(mName);
        UIHelper.setViewSignInvisible(mType);
        UIHelper.setViewSignInvisible(mTypeSmall);
        UIHelper.setViewSignInvisible(mUseStatus);

    }

    private void setData() {
        // Positions in mTypeSelection map to mData as position minus one once "全部" is inserted at
        // index 0.
        if (mData != null && mData.size() > 0) {
            // 加入设施大类数据
            for (Map<String, String> item : mData) {
                SelectionItem mType_item = new SelectionItem(item.get("id"),
                        item.get("catalog_name"), item.get("catalog_code"));
                mTypeSelection.add(mType_item);
            }

            // 添加--全部
            mTypeSelection.add(0, new SelectionItem("", "全部", ""));

            JSONObject tempSb = null;
            try {

                int type = 0;
                if (!StringUtils.isEmpty(screencheck)) {
                    tempSb = new JSONObject(screencheck);
                }
                // The saved value is a spinner index, not a category id, so it restores the same
                // category only if the server returns the list in the same order. A missing "type"
                // key throws, and the catch leaves the spinner without an adapter.
                type = tempSb != null ? tempSb.getInt("type") : 0;
                UIHelper.setSpinnerAdaterGravatyRight(mType_Spinner, mTypeSelection, mContext, type);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 初始化小类数据
     */
    @SuppressWarnings("unchecked")
    private void initSmallCode() {
        // A new list on each call, so items from an earlier big category are not kept.
        mTypeSmallSelection = new ArrayList<SelectionItem>();
        // 加入设施小类数据
        if (mDataSmallCode != null && mDataSmallCode.size() > 0) {
            for (Map<String, String> item : mDataSmallCode) {
                SelectionItem mType_item = new SelectionItem(item.get("id"),
                        item.get("category_name"), item.get("category_code"), "", item.get("ext_id"));
                mTypeSmallSelection.add(mType_item);

            }
            // 添加--请选择
            mTypeSmallSelection.add(0, new SelectionItem("", "请选择", ""));

            // 为设施小类下拉列表设置默认值
            int selected = 0;
            // Starts at 1 to skip the "请选择" placeholder. If condition_type_small is "17" and the
            // list is [请选择, id 12, id 17], selected becomes 2; if ids repeat, the last match wins.
            for (int i = 1; i < mTypeSmallSelection.size(); i++) {
                if (!StringUtils.isEmpty(condition_type_small)
                        && condition_type_small.equals(mTypeSmallSelection.get(i).getId())) {
                    selected = i;
                }
            }
            UIHelper.setSpinnerAdaterGravatyRight(mTypeSmall_Spinner,
                    mTypeSmallSelection, mContext,
                    selected);

        }
    }

    /**
     * 获取设施大类
     */
    private void getBigCode() {
        // Runs the network call off the UI thread; mData is written here and read by setData only
        // after message 0 arrives.
        new Thread() {
            public void run() {
                try {

                    Message msg = Message.obtain();
                    Map<String, Object> map = new HashMap<String, Object>();
                    // 获取大类
                    HttpBasicVo vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), "queryBigCode");
                    // Only response code 0 counts as success; any other code sends message 10 with
                    // a retry hint. AppException sends the same hint.
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        // Parses the response data as a list of string maps whose id, catalog_name
                        // and catalog_code keys setData reads.
                        mData = gson.fromJson(vo.getData(), new TypeToken<List<Map<String, String>>>() {
                        }.getType());

                        msg.obj = mData;
                        msg.what = 0;
                        handler.sendMessage(msg);
                        return;
                    }

                } catch (AppException e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(10, "获取参数失败，请稍后重试").sendToTarget();

            }
        }.start();

    }

    /**
     * 获取设施小类
     */
    private void getSmallCode(final String catalog_id) {
        // Incremented on the UI thread, since the spinner listener calls this method there; the
        // captured value travels back in msg.arg1.
        final int request = ++mSmallCodeRequest;
        new Thread() {
            public void run() {
                try {
                    Message msg = Message.obtain();
                    Map<String, Object> map = new HashMap<String, Object>();
                    // The query is keyed by the id of the chosen big category, which
                    // onItemSelected passes in.
                    map.put("catalog_id", catalog_id);
                    // 获取小类
                    HttpBasicVo vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), "qrySmallCode");
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        msg.obj = gson.fromJson(vo.getData(), new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                        msg.arg1 = request;
                        msg.what = 2;
                        handler.sendMessage(msg);
                        return;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
                // Reached both for a non-success response code and after an AppException, because
                // the success path returns early.
                handler.obtainMessage(10, "获取设施小类参数失败，请稍后重试").sendToTarget();
            }
        }.start();
    }


    /**
     * 初始化数据方法
     * return void
     */
    private void initData() {
        // Resets the snapshot to defaults first, so the later search writes over a known set of
        // keys.
        initScreenDate();

        try {

            JSONObject tempSb = null;

            if (!StringUtils.isEmpty(screencheck)) {
                // Text fields are read with getString, which throws when a key is missing. The
                // catch then skips every later step, including the status spinner setup.
                tempSb = new JSONObject(screencheck);

            }

            // 设施状态
            mUseStatusSelection = SysParamDao.getInstance().getParamListByCode("citypart_obj_status");
            // 添加--全部
            mUseStatusSelection.add(0, new SelectionItem("", "全部", ""));

            // 所属网格
            mGrid_EditText.setText(tempSb == null ? "" : tempSb.getString("gridCode"));
            // 设施名称
            mName_EditText.setText(tempSb == null ? "" : tempSb.getString("name"));

            // 设施编码
            mCode_EditText.setText(tempSb == null ? "" : tempSb.getString("code"));
            // 位置描述
            mAddress_EditText.setText(tempSb == null ? "" : tempSb.getString("address"));
            // 主管部门名称
            mDeptName_EditText.setText(tempSb == null ? "" : tempSb.getString("dept_name"));
            // 设施小类
            condition_type_small = tempSb == null ? "" : tempSb.optString("type_small");
            // 为状态下拉列表设置默认值
            UIHelper.setSpinnerAdaterGravatyRight(mUseStatus_Spinner,
                    mUseStatusSelection, mContext,
                    tempSb != null ? tempSb.getInt("useStatus") : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initScreenDate() {
        mScreendata = new JSONObject();
        try {
            mScreendata.put("gridCode", "");
            mScreendata.put("name", "");
            mScreendata.put("code", "");
            mScreendata.put("address", "");
            mScreendata.put("dept_name", "");

            mScreendata.put("type", 0);
            mScreendata.put("useStatus", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 注册点击事件
     * return void
     */
    private void initEvent() {
        // Tapping the read-only grid field opens the grid picker with the organisation's grid code
        // as parent and the current condition_grid as the preselected value.
        mGrid_EditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 屏蔽掉点击事件防止重复点击
                mGrid_EditText.setEnabled(false);
                String parentcode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
                // 所属网格
                GridSelectDialogEx selectDialog = new GridSelectDialogEx(getActivity(), parentcode, condition_grid);
                // 设置网格选择回调
                selectDialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {

                    @Override
                    public void onClick(Object obj, int which) {
                        // 打开点击事件
                        mGrid_EditText.setEnabled(true);
                        // The field is re-enabled for every callback, but the selection is applied
                        // only when which is 0. A null item clears both the text and
                        // condition_grid.
                        if (which == 0) {
                            SelectionItem item = (SelectionItem) obj;

                            if (item == null) {
                                mGrid_EditText.getText().clear();
                                mGrid_EditText.setHint("请选择");
                                condition_grid = "";
                            } else {
                                mGrid_EditText.setText(item.getName());
                                condition_grid = item.getCode();
                            }
                        }
                    }
                }).show();

            }
        });
        mSearch_Button.setOnClickListener(this);

        // 设施大类
        mType_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position,
                                       long id) {


                try {
                    // Stores the position, not the id, so setData can restore the spinner by
                    // index.
                    mScreendata.put("type", position);

                    // Choosing "全部" clears the big-category filter and condition_type_small but
                    // leaves the small-category spinner as it was.
                    if (position == 0) {
                        condition_type = "";
                        condition_type_small = "";
                    } else {
                        // Indexes mTypeSelection by spinner position, which lines up because the
                        // "全部" item sits at index 0 in both the list and the adapter.
                        condition_type = mTypeSelection.get(position).getId();
                        SelectionItem mitem = mTypeSelection.get(position);
                        // Each non-zero selection starts its own request; only the reply to the
                        // latest request fills the small-category spinner.
                        getSmallCode(mitem.getId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // 设施小类
        mTypeSmall_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position,
                                       long id) {
                // 过滤空值
                if (position != 0) {
                    // Position 0 is the "请选择" placeholder, so only later positions give a
                    // small-category id.
                    SelectionItem mitem = mTypeSmallSelection.get(position);
                    condition_type_small = mitem.getId();
                } else {
                    condition_type_small = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // 状态
        mUseStatus_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position,
                                       long id) {

                try {
                    mScreendata.put("useStatus", position);

                    if (position == 0) {
                        condition_use_status = "";
                    } else {
                        // Status filters use the item's code, while the type filters use the
                        // item's id.
                        condition_use_status = mUseStatusSelection.get(position).getCode();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_citypart_screening_search:
                // Looks up the grid by its displayed name. If none matches, condition_grid keeps
                // the code chosen in the dialog or passed in the arguments.
                SysGrid sysGird = SysGridDao.getInstance().getGridByNAME(mGrid_EditText.getText().toString());
                if (null != sysGird) {
                    condition_grid = sysGird.getCode();
                }
                condition_code = mCode_EditText.getText().toString();
                condition_name = mName_EditText.getText().toString();
                condition_address = mAddress_EditText.getText().toString();
                condition_dept_name = mDeptName_EditText.getText().toString();
                try {
                    // Saves the displayed grid name, not the code, because initData puts this
                    // value straight back into the text field.
                    mScreendata.put("gridCode", mGrid_EditText.getText().toString());
                    mScreendata.put("name", condition_name);
                    mScreendata.put("code", condition_code);
                    mScreendata.put("address", condition_address);
                    mScreendata.put("dept_name", condition_dept_name);
                    mScreendata.put("type_small", condition_type_small);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // screenCheck is the JSON snapshot read back by setData and initData to reselect
                // spinner positions and refill text fields; gridCode, name, code, address,
                // dept_name, type_small, type and useStatus are written into it.
                screencheck = mScreendata.toString();
                // 与列表页面中共享数据
                switchFragment(CitypartListViewFrag.newInstance(condition_grid,
                        condition_code,
                        condition_name,
                        condition_type,
                        condition_type_small,
                        condition_use_status,
                        condition_address,
                        condition_dept_name), newInstance(condition_grid,
                        condition_code,
                        condition_name,
                        condition_type,
                        condition_use_status,
                        condition_address,
                        condition_dept_name, screencheck));
                break;

            default:
                break;
        }

    }

    /**
     * 跳转页面
     *
     * @param fromFragment 上一个
     * @param toFragment   下一个
     * void
     */
    private void switchFragment(CitypartListViewFrag fromFragment, CitypartScreeningFrag toFragment) {
        // Does nothing if the fragment is detached or its host is not CitypartInquireActivity, so
        // the search button has no effect in any other host.
        if (getActivity() == null)
            return;

        if (getActivity() instanceof CitypartInquireActivity) {
            CitypartInquireActivity myactivity = (CitypartInquireActivity) getActivity();
            myactivity.switchContent(fromFragment, toFragment);
        }
    }


}
