/*
 * Shows a read-only detail view of one city facility record, loaded by its id, and lets the user
 * open an editor or delete the record. onCreateView sets up the collapsible sections in initView,
 * then getCitypartEntityById starts an attachment task and a worker thread that loads the record
 * into the shared map temp. That thread's main-thread Handler fills the base and place rows,
 * starts the grid-member lookup, and then either fetches extension groups or builds fallback rows
 * from temp. Deletion runs on its own worker thread; on success it posts a refresh event and
 * finishes the host activity with RESULT_OK. Each network step shows a non-cancelable
 * ProgressDialog held in mDialog, which the matching Handler dismisses.
 */
package com.mellerex.sqwghapp.ui.fragment.baseCitypart;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.eventbus.RefreshEvent;
import com.mellerex.sqwghapp.entity.ext.ExtTagGroupVo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.baseCitypart.CitypartEditActivity;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.EventExtView;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.sqwghapp.utils.Utility;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements View.OnClickListener itself, so the edit and remove buttons share one onClick that
 * dispatches on the view id.
 */
public class CitypartInfoFrag extends Fragment
        implements View.OnClickListener {

    // the fragment initialization parameters
    public static final String ARG_CITYPART_ID = "citypart_id";
    /**
     * Argument key for the caller context; initView hides the edit and remove buttons when this
     * value is exactly "event".
     */
    public static final String ARG_CITYPART_WHERE = "where";
    /**
     * Renders the extension tag groups in mExtList when the first group has tag objects, and is
     * hidden when the list is empty.
     */
    private EventExtView mEventExtView;
    private View mView;
    /**
     * Containers that receive the generated label/value rows; each one is handed to the matching
     * ClickToRetractView header below.
     */
    private LinearLayout mCitypart_add_place_info_ll, mCitypart_add_base_info_ll,
            mCitypart_add_atta_info_ll, mCitypart_jinggai_ext_info_ll;
    private SysUser mSysUser;
    private ClickToRetractView mCitypart_add_place_info, mCitypart_add_base_info,
            mCitypart_add_atta_info, mCitypart_jinggai_ext_info;
    private Button bt_edit, bt_remove;
    private Resources mResources;
    private EventDetailArrtListViewAdapter mAttrAdapter;
    private ListView mDoorNumber_atta;
    private Context mContext;
    /**
     * Record id taken from the arguments; it is sent as "id" to the detail, attachment, extension
     * and delete requests.
     */
    private String mCitypartId ;// id
    /**
     * Read from the record's "ext_id" column by the detail thread; when empty, no extension
     * request is made and initExtView uses the fallback rows instead.
     */
    private String mExtCategoryId ;//扩展属性id
    private String mWhere;
    private String[] eventExtValue = null;
    /**
     * Field-name lists loaded from string-array resources in initView; the row builders match
     * record keys against them to choose a section for each row.
     */
    private String[] mCitypart_base_list = null;
    private String[] mCitypart_place_list = null;
    private String[] mCitypart_jinggai_ext_list = null;
    /**
     * Shared by all three loaders; each one replaces it with a new dialog before showing it, so a
     * Handler dismisses whichever dialog was created last.
     */
    private ProgressDialog mDialog = null;
    /**
     * Value widget of the "spe_grid_code" row, captured in setCitypartEntityData so that
     * GridSpeCodeTask can write the looked-up grid member name into it.
     */
    private EditText mEditText_spe_grid_code;
    /**
     * Rows returned by the grid-member query; only the "specName" of the first row is displayed.
     */
    List<Map<String, String>> mAddressList;
    /**
     * The record's "grid_code" column, set by the detail thread before it sends its success
     * message, then used as the query parameter by GridSpeCodeTask.
     */
    private String mGridCode;
    /**
     * Current record as a map from column name to string value; it starts empty, is replaced by
     * the first row of the detail response, and is then read on the main thread by the row
     * builders.
     */
    Map<String, String> temp = new HashMap<>();
    /**
     * Attachment list that mAttrAdapter is built on in initView; GetAttaTask clears and refills
     * this same list before notifying the adapter.
     */
    List<EventFormAttachmentVo> voList = new ArrayList<>();
    /**
     * Extension tag groups parsed by getCitypartExtById, or an empty list when the record has no
     * extension id; initExtView only reads the first group.
     */
    List<ExtTagGroupVo> mExtList;

    /**
     * The framework re-creates fragments through this constructor, so inputs travel in the
     * arguments Bundle set by newInstance rather than as constructor parameters.
     */
    public CitypartInfoFrag() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param id    id.
     * @param where 来自哪里.
     * @return A new instance of fragment CitypartInfoFrag.
     */

    public static CitypartInfoFrag newInstance(String id, String where) {
        // Both values go into the arguments Bundle, which is kept across fragment re-creation;
        // onCreate reads them back, and a null id or where is stored as is.
        CitypartInfoFrag fragment = new CitypartInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_CITYPART_ID, id);
        args.putString(ARG_CITYPART_WHERE, where);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null; a null where leaves the edit and remove buttons
        // visible.
        if (getArguments() != null) {
            mCitypartId = getArguments().getString(ARG_CITYPART_ID);
            mWhere = getArguments().getString(ARG_CITYPART_WHERE);
        }
        // Context, resources, the login user and a first progress dialog are taken here, so the
        // fragment must be attached to an activity whose Application is an AppContext.
        mContext = getActivity();
        mResources = getResources();
        // 获取当前登录用户
        mSysUser = ((AppContext) getActivity().getApplication()).getLoginInfo();
        //获取进度条
        mDialog = new ProgressDialog(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.frag_citypart_detail_info, container, false);

        // initView must run first, because the Handler in getCitypartEntityById fills the layouts
        // and reads the string arrays that initView sets up.
        initView();
        getCitypartEntityById();  //加载数据
        return mView;
    }

    /**
     * Looks up the buttons, section headers and containers, attaches the attachment adapter and
     * loads the three field-name arrays; no data is requested here.
     */
    private void initView() {
        //编辑
        bt_edit = (Button) mView.findViewById(R.id.citypart_edit);
        bt_remove = (Button) mView.findViewById(R.id.citypart_remove);
        bt_edit.setOnClickListener(this);
        bt_remove.setOnClickListener(this);
        //来自于事件
        if ("event".equals(mWhere)) {
            bt_edit.setVisibility(View.GONE);
            bt_remove.setVisibility(View.GONE);
        }

        // 基础信息
        mCitypart_add_base_info = (ClickToRetractView) mView.findViewById(R.id.citypart_add_base_info);
        mCitypart_add_base_info_ll = (LinearLayout) mView.findViewById(R.id.citypart_add_base_info_ll);
        mCitypart_add_base_info.setTitle("基础信息");
        mCitypart_add_base_info.setViewGroup(mCitypart_add_base_info_ll);
        //扩展信息
        mEventExtView = (EventExtView) mView.findViewById(R.id.citypart_add_ext_info);

        //基为设施基础扩展信息
        mCitypart_jinggai_ext_info = (ClickToRetractView) mView.findViewById(R.id.citypart_add_jinggai_info);
        mCitypart_jinggai_ext_info_ll = (LinearLayout) mView.findViewById(R.id.citypart_add_jinggai_info_ll);
        mCitypart_jinggai_ext_info.setTitle("扩展信息");
        mCitypart_jinggai_ext_info.setViewGroup(mCitypart_jinggai_ext_info_ll);
        // 属地信息
        mCitypart_add_place_info = (ClickToRetractView) mView.findViewById(R.id.citypart_add_place_info);
        mCitypart_add_place_info_ll = (LinearLayout) mView.findViewById(R.id.citypart_add_place_info_ll);

        mCitypart_add_place_info.setTitle("属地信息");
        mCitypart_add_place_info.setViewGroup(mCitypart_add_place_info_ll);
        // 附件信息
        mCitypart_add_atta_info = (ClickToRetractView) mView.findViewById(R.id.citypart_add_atta_info);
        mCitypart_add_atta_info.setTitle("附件信息");
        mCitypart_add_atta_info_ll = (LinearLayout) mView.findViewById(R.id.citypart_add_atta_ll);
        mCitypart_add_atta_info.setViewGroup(mCitypart_add_atta_info_ll);
        mDoorNumber_atta = (ListView) mView.findViewById(R.id.recurrent_base_detail_atta);
        //添加附件
        mAttrAdapter = new EventDetailArrtListViewAdapter(mContext, voList);
        mDoorNumber_atta.setAdapter(mAttrAdapter);
        // Sizes the list from its current children, which are none at this point; GetAttaTask
        // sizes it again once attachments have been added.
        new Utility().setListViewHeightBasedOnChildren(mDoorNumber_atta);
        //基础信息字段
        mCitypart_base_list = mResources.getStringArray(R.array.citypart_detail_base_info);
        //属地信息字段
        mCitypart_place_list = mResources.getStringArray(R.array.citypart_detail_place_info);
        //扩展信息字段
        mCitypart_jinggai_ext_list = mResources.getStringArray(R.array.citypart_ext_info);
    }

    /**
     * 附属属性
     */
    private void initExtView() {

        // There are two cases. If extension groups were loaded and the first one has tag objects,
        // EventExtView shows them and the fallback section is hidden. If mExtList is empty, rows
        // are built from temp for the names in citypart_ext_info instead. A non-empty list whose
        // first group has no tag objects changes nothing.
        if (mExtList != null && mExtList.size() > 0) {
            ExtTagGroupVo tagGroup = mExtList.get(0);
            if (tagGroup.getTagObjects() != null && tagGroup.getTagObjects().size() > 0) {
                mEventExtView.setVisibility(View.VISIBLE);
                // Renames the first group so that its header matches the title of the fallback
                // section.
                mExtList.get(0).setTagGroupName("扩展信息");
                mEventExtView.addExtView(mExtList, eventExtValue, "detail");

                mCitypart_jinggai_ext_info_ll.setVisibility(View.GONE);
                mCitypart_jinggai_ext_info.setVisibility(View.GONE);
            }

        } else {
            mEventExtView.setVisibility(View.GONE);
            // The fallback only applies to category codes that start with "01" and are not 0113,
            // 0149 or 0104. For example, "0101" shows the rows, while "0113" or "0201" hides the
            // section, as does a code that StringUtils reports as empty.
            String categoryCode = temp.get("category_code");
            if (!StringUtils.isEmpty(categoryCode)
                    && "01".equals(categoryCode.substring(0, 2)) && !"0113".equals(categoryCode) && !"0149".equals(categoryCode) && !"0104".equals(categoryCode)) {
                // Cleared first so that a repeated call does not append a second copy of the rows.
                mCitypart_jinggai_ext_info_ll.removeAllViews();
                mCitypart_jinggai_ext_info_ll.setVisibility(View.VISIBLE);
                mCitypart_jinggai_ext_info.setVisibility(View.VISIBLE);
                // Each name is looked up in temp and translated by getValueByKey; a row is added
                // only when UIHelper returns a view, and each row is preceded by a divider line.
                for (String s : mCitypart_jinggai_ext_list) {
                    String value = "";
                    String value1 = temp.get(s);

                    //查询要显示的值
                    value = getValueByKey(s, value1);

                    View view = UIHelper.getComEditTextView(mContext,
                            "citypart_", s, value, "", false, false);
                    if (view != null) {
                        ImageView imageView = new ImageView(mContext);
                        // Divider settings: full width, 1dp high converted to pixels for the
                        // screen density, and stretched with FIT_XY.
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                DensityUtil.dip2px(mContext, 1)));
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageResource(R.drawable.com_horizontal_line);
                        mCitypart_jinggai_ext_info_ll.addView(imageView);
                        mCitypart_jinggai_ext_info_ll.addView(view);
                    }

                }

            } else {
                mCitypart_jinggai_ext_info_ll.setVisibility(View.GONE);
                mCitypart_jinggai_ext_info.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 设置数据
     */
    private void setCitypartEntityData() {
        // Both containers are cleared and rebuilt from temp, so the method can run again without
        // duplicating rows.
        mCitypart_add_base_info_ll.removeAllViews();
        mCitypart_add_place_info_ll.removeAllViews();
        // Row order follows this array; isBaseInfo and isPlaceInfo only choose the section, and a
        // name found in neither list yields a view that is built but never added.
        String[] citypartInfoTag = mResources.getStringArray(R.array.citypart_detail_info);

        for (String s : citypartInfoTag) {
            String value = "";
            String value1 = temp.get(s);

            //查询要显示的值
            value = getValueByKey(s, value1);
            View view = UIHelper.getComEditTextView(mContext,
                    "citypart_", s, value, "", false, false);
            if (view != null) {
                ImageView imageView = new ImageView(mContext);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        DensityUtil.dip2px(mContext, 1)));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(R.drawable.com_horizontal_line);
                //网格员
                if ("spe_grid_code".equals(s)) {
                    // The inner EditText of the grid-member row is kept for GridSpeCodeTask, which
                    // is started after this method and fills it in.
                    mEditText_spe_grid_code = (EditText) view.findViewById(R.id.item_content);
                }
                // The base list is checked first, so a name that appears in both arrays goes to
                // the base section only.
                if (isBaseInfo(s)) {
                    mCitypart_add_base_info_ll.addView(imageView);
                    mCitypart_add_base_info_ll.addView(view);
                } else if (isPlaceInfo(s)) {
                    mCitypart_add_place_info_ll.addView(imageView);
                    mCitypart_add_place_info_ll.addView(view);
                }
            }
        }

    }

    /**
     * 是否为基础信息
     *
     * @param value
     * @return
     */
    private boolean isBaseInfo(String value) {
        // Linear exact-match search over the base field names; an empty array or a null value
        // gives false.
        boolean result = false;
        for (int i = 0; i < mCitypart_base_list.length; i++) {
            if (mCitypart_base_list[i].equals(value)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 是否为属地信息
     *
     * @param value
     * @return
     */
    private boolean isPlaceInfo(String value) {
        // The same exact-match search, run over the place field names.
        boolean result = false;
        for (int i = 0; i < mCitypart_place_list.length; i++) {
            if (mCitypart_place_list[i].equals(value)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Turns a raw column value into display text in three steps. Empty input gives "". Keys ending
     * in "_date", or equal to "birth", are reformatted as yyyy-MM-dd. The four coded keys are
     * translated through the local dictionary.
     */
    public String getValueByKey(String key, String value) {
        String value1 = "";
        if (StringUtils.isEmpty(value)) { //如果value值为空，则直接返回空
            return value1;
        }
        String codePid = "";//查询字典表一级分类
        // Maps each coded column to its dictionary group; for example, "spec" uses
        // "citypart_form_0101", and any other key leaves codePid empty and skips the lookup.
        switch (key) {
            case "obj_status":  //工程状态
                codePid = "citypart_obj_status";
                break;
            case "data_source": //数据来源
                codePid = "citypart_data_source";
                break;
            case "material":    //井盖材质
                codePid = "citypart_cover_material";
                break;
            case "spec":    //井盖规格
                codePid = "citypart_form_0101";
                break;

        }
        value1 = value; //默认显示原值
        // The same pattern is used to parse and to format, so only the leading year-month-day part
        // is kept. A value that does not start in that shape throws ParseException and falls
        // through to the raw value.
        if ((key.endsWith("_date") || key.equals("birth")) && !StringUtils.isEmpty(value)) {  //如果属性为时间类型，则需要转换下格式
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                return sf.format(sf.parse(value));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Example: key "material" with value "2" looks up code "2" in group
        // "citypart_cover_material"; a match shows that entry's name, otherwise "2" is shown
        // unchanged.
        if (!StringUtils.isEmpty(codePid)) {
            SelectionItem dictionary = SysParamDao.getInstance().getParamByCode(codePid, value);
            if (null != dictionary) {
                value1 = dictionary.getName();
            } else {
                value1 = value;
            }

        }
        return value1;
    }

    /**
     * 根据设施id获取详情实体
     */

    public void getCitypartEntityById() {//获取附件

        // The attachment task runs alongside the detail thread started below; it only touches
        // voList and the attachment list, so the two can finish in either order.
        new GetAttaTask().execute(mCitypartId);
        // Replaces the dialog created in onCreate with one that shows a loading message; the user
        // cannot cancel it.
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在获取数据...");
        mDialog.setCancelable(false);
        mDialog.show();
        // Created on the main thread, so handleMessage runs there and may touch views; the worker
        // thread below only sends messages to it.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Both the success and the failure message dismiss the dialog; an AppException in
                // the worker thread also sends the failure message, so the dialog always closes.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                switch (msg.what) {
                    case 0://获取数据成功
                        // Order matters here: rows are built before GridSpeCodeTask starts so that
                        // its EditText exists, and mExtCategoryId, set by the worker before it
                        // sent this message, decides whether extension groups are fetched.
                        setCitypartEntityData();
                        //查询网格员

                        new GridSpeCodeTask().execute();
                        if (!StringUtils.isEmpty(mExtCategoryId)) {
                            getCitypartExtById();
                        } else {
                            // An empty list sends initExtView into the fallback branch that builds
                            // rows from temp.
                            mExtList = new ArrayList<>();
                            initExtView();
                        }

                        break;
                    case 1://获取扩展信息成功
                        initExtView();
                        break;
                    case 2://删除数据成功，刷新事件
                        EventBus.getDefault().post(new RefreshEvent(1));
                        ToastUtils.showToast(mContext,
                                "删除成功");
                        getActivity().setResult(getActivity().RESULT_OK);
                        getActivity().finish();
                        break;
                    case 10:
                        // The failure text prepared by the worker thread is shown as a toast, and
                        // the detail sections are not filled.
                        String resultMeg = (String) msg.obj;
                        ToastUtils.showToast(mContext, resultMeg);
                        break;
                    default:
                        break;
                }

                super.handleMessage(msg);
            }

        };

        // Network I/O runs off the main thread, and results reach the UI only through the Handler.
        new Thread() {
            public void run() {
                try {
                    Message msg = Message.obtain();
                    Map<String, String> map = new HashMap<>();
                    map.put("id", mCitypartId);
                    // Runs the named query "qryCitypartById" with the JSON of a map holding only
                    // the record id.
                    HttpBasicVo basicVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), "qryCitypartById");
                    if (basicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        // 创建Gson对象实例
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        // The response data is a JSON array of string maps, and only the first
                        // element is used; an empty array still sends message 0, leaving temp
                        // unchanged.
                        List<Map<String, String>> list = gson.fromJson(basicVo.getData(),
                                new TypeToken<List<Map<String, String>>>() {}.getType());
                        if (list != null && list.size() > 0) {
                            temp = list.get(0);
                            mExtCategoryId = temp.get("ext_id");
                            mGridCode = temp.get("grid_code");
                        }

                        // 更新UI
                        msg.obj = temp;
                        msg.what = 0;
                        handler.sendMessage(msg);
                        return;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
                // Reached when the response code is not SUCCESS or an AppException was thrown;
                // message 10 carries the toast text.
                handler.sendMessage(Message.obtain(handler, 10, "获取详情数据失败，请稍后重试"));
            }
        }.start();

    }

    /**
     * 根据扩展属性id获取扩展属性
     */

    public void getCitypartExtById() {

        // Called from the detail Handler after the record arrives, so mExtCategoryId is already
        // set; the new dialog replaces mDialog, which that Handler has already dismissed.
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在获取扩展信息...");
        mDialog.setCancelable(false);
        mDialog.show();
        // This method's thread sends only messages 1 and 10; message 1 renders the parsed groups.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (mDialog != null) {
                    mDialog.dismiss();
                }
                switch (msg.what) {

                    case 1://获取扩展信息成功
                        initExtView();
                        break;
                    case 10:
                        String resultMeg = (String) msg.obj;
                        ToastUtils.showToast(mContext, resultMeg);
                        break;
                    default:
                        break;
                }

                super.handleMessage(msg);
            }

        };

        new Thread() {
            public void run() {
                try {
                    Message msg = Message.obtain();

                    // Requests the tag groups for this record and extension id from
                    // "sbss_citypart_form_ext_data"; the parsed list replaces mExtList before
                    // message 1 is sent, so initExtView sees the new list.
                    HttpBasicVo basicVo = EventBLL.getTagObjectMap(mCitypartId, mExtCategoryId, "sbss_citypart_form_ext_data");
                    if (basicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        // 创建Gson对象实例
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        mExtList = gson.fromJson(basicVo.getData(),
                                new TypeToken<List<ExtTagGroupVo>>() {}.getType());

                        // 更新UI
                        msg.what = 1;
                        handler.sendMessage(msg);
                        return;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
                // On failure initExtView is not called, so neither extension section is filled.
                handler.sendMessage(Message.obtain(handler, 10, "获取扩展信息数据失败，请稍后重试"));
            }
        }.start();

    }

    @Override
    public void onClick(View v) {
        // Edit opens CitypartEditActivity with the id under "citypartId" and request code 0, and
        // remove asks for confirmation first; any other view id is ignored.
        Intent intent = null;
        // 若编辑,跳转到相对应活动
        switch (v.getId()) {
            case R.id.citypart_edit:
                intent = new Intent(mContext, CitypartEditActivity.class);
                intent.putExtra("citypartId", mCitypartId);
                startActivityForResult(intent, 0);
                break;

            case R.id.citypart_remove:
                showDeleteDialog();
                break;
        }
    }


    /**
     * 显示删除窗口
     */
    private void showDeleteDialog() {
        // The positive button carries the cancel label and only closes the dialog, while the
        // negative button carries the confirm label and starts the deletion.
        AlertDialog deleteDialog = new AlertDialog.Builder(mContext)  //绘制弹框框及对话框操作选项
                .setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {  //按钮1 取消操作

                    @Override
                    public void onClick(DialogInterface dialog, int which) {  //点击取消后触发
                        dialog.dismiss();  //关闭对话框
                    }
                }).setNegativeButton("确认", new android.content.DialogInterface.OnClickListener() {   //按钮2 确认操作

                    @Override
                    public void onClick(DialogInterface dialog, int which) {  //点击确认后触发
                        // deleteData returns at once because the deletion runs on a worker thread,
                        // so this dialog closes right away while the progress dialog stays up.
                        deleteData();  //删除数据
                        dialog.dismiss();  //关闭对话框
                    }
                }).setTitle("提示").setMessage("请确认是否删除?").create();
        //显示对话框
        deleteDialog.show();
    }

    /**
     * 删除数据
     */
    private void deleteData() {
        deleteCitypaty();
    }

    /**
     * 删除设施
     */
    public void deleteCitypaty() {
        // Sends the record id and the logged-in user's id to the "delCitypart" update and reports
        // the outcome through its own Handler.
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在删除设施...");
        mDialog.setCancelable(false);
        mDialog.show();
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (mDialog != null) {
                    mDialog.dismiss();
                }
                switch (msg.what) {

                    case 2://删除数据成功，刷新事件
                        // Posts RefreshEvent(1) on the default EventBus so subscribers can reload,
                        // then returns RESULT_OK to whoever started the host activity and closes
                        // it.
                        EventBus.getDefault().post(new RefreshEvent(1));
                        ToastUtils.showToast(mContext,
                                "删除成功");
                        getActivity().setResult(getActivity().RESULT_OK);
                        getActivity().finish();
                        break;
                    case 10:
                        String resultMeg = (String) msg.obj;
                        ToastUtils.showToast(mContext, resultMeg);
                        break;
                    default:
                        break;
                }

                super.handleMessage(msg);
            }

        };

        new Thread() {
            public void run() {
                try {
                    Message msg = Message.obtain();
                    Map<String, String> map = new HashMap<>();
                    map.put("id", mCitypartId);
                    // mSysUser comes from the login lookup in onCreate and is read here on the
                    // worker thread.
                    map.put("userId", mSysUser.getId());
                    HttpBasicVo basicVo = EvaluateBll.updateDataByQueryParam(GSONUtils.objToJson(map), "delCitypart");
                    if (basicVo.getResponseCode() == HttpBasicVo.SUCCESS) {

                        // 更新UI
                        msg.what = 2;
                        handler.sendMessage(msg);
                        return;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
                // A non-SUCCESS code and an AppException both end here with message 10.
                handler.sendMessage(Message.obtain(handler, 10, "删除设施失败，请稍后重试"));
            }
        }.start();

    }

    /**
     * Loads the record's attachments as a map from attachment id to file path, and turns each
     * non-empty path into an EventFormAttachmentVo in voList.
     */
    public class GetAttaTask extends AsyncTask<String, Void, HttpPageVo> {//附件
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HttpPageVo doInBackground(String... params) {
            Map<String, String> map = null;
            HttpPageVo query = null;
            try {
                map = new HashMap<String, String>();
                // 输入参数
                map.put("id", params[0]);
                //网络查询附件
                query = EvaluateBll.queryAtta(JSONUtill.ObjToJson(map), "qryCitypartAtachment");
            } catch (AppException e) {
                e.printStackTrace();
            }
            return query;
        }

        @Override
        protected void onPostExecute(HttpPageVo result) {
            if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
                // Cleared in place rather than replaced, because the adapter was built on this
                // list.
                voList.clear();
                // 创建Gson对象实例
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                Map<String, String> temp = new HashMap<String, String>();
                temp = gson.fromJson(result.getData(),
                        new TypeToken<Map<String, String>>() {}.getType());
                if (temp != null && temp.size() > 0) {
                    for (Object obj : temp.keySet()) {
                        EventFormAttachmentVo vo = new EventFormAttachmentVo();
                        vo.setId(obj.toString());
                        String path = temp.get(vo.getId());
                        if (!StringUtils.isEmpty(path)) {
                            // Example: the path "files/a/photo.jpg" gives file name "photo.jpg"
                            // (the text after the last '/') and type "jpg" (the text after the
                            // last '.'); a path with no '.' uses the whole path as its type.
                            String[] tempstr = path.split("\\/");
                            vo.setFile_name(tempstr[tempstr.length - 1]);
                            String[] tempstrs = path.split("\\.");
                            vo.setFile_type(tempstrs[tempstrs.length - 1]);
                            vo.setUrl(path);
                            voList.add(vo);
                        }

                    }
                    // The adapter is refreshed and the list re-measured only when at least one
                    // path was non-empty.
                    if (voList.size() > 0) {
                        mAttrAdapter.notifyDataSetChanged();
                        new Utility().setListViewHeightBasedOnChildren(mDoorNumber_atta);
                    }
                } else {
                    voList = new ArrayList<EventFormAttachmentVo>();
                    mAttrAdapter.notifyDataSetChanged();
                }
            } else {
                voList = new ArrayList<EventFormAttachmentVo>();
                mAttrAdapter.notifyDataSetChanged();
            }

        }


    }

    /**
     * 根据网格编号查询所属的网格
     */
    public class GridSpeCodeTask extends AsyncTask<String, Void, HttpPageVo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HttpPageVo doInBackground(String... params) {
            Map<String, String> map = null;
            HttpPageVo query = null;
            try {
                // Queries "qrySpecNamebyGridCode" with the record's grid code, which the detail
                // thread set before this task was started from message 0.
                map = new HashMap<String, String>();
                // 输入参数
                map.put("gridCode", mGridCode);
                //网络查询网格员
                query = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), "qrySpecNamebyGridCode");
            } catch (AppException e) {
                e.printStackTrace();
            }
            return query;
        }

        @Override
        protected void onPostExecute(HttpPageVo result) {
            if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
                // 创建Gson对象实例
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

                // The data is a JSON array of maps; the "specName" of the first row is written
                // into the grid-member field captured by setCitypartEntityData.
                mAddressList = gson.fromJson(result.getData(),
                        new TypeToken<List<Map<String, String>>>() {}.getType());
                if (mAddressList.size() > 0) {
                    mEditText_spe_grid_code.setText(mAddressList.get(0).get("specName"));
                }

            }

        }


    }

}
