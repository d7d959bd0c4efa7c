/*
 * Shows the details of one building, found by the id passed in the fragment arguments, and offers
 * check and delete actions on it. onCreate reads the id and the login type; onCreateView binds the
 * views and calls getById. In offline login the building and its attachments come from the local
 * DAOs; otherwise a ProgressLoading query fetches the building and BuildingAttaTask then fetches
 * its attachment map. setDate fills the fields, picks which buttons show from check_status and
 * passes grid code and status to the host, which must be a SbssBuildingDetailActivity. The buttons
 * start the inspection screen, change the check status (remotely or through a local sync record),
 * or mark the building removed and close the host activity.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssAttachmentDao;
import com.mellerex.sqwghapp.dao.sbss.SbssBuildingDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.entity.sbss.SbssAttachment;
import com.mellerex.sqwghapp.entity.sbss.SbssBuilding;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.SbssBuildingVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssBuildingDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssInspectActivity;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 楼栋详情页
 */
public class BuildingDetailFrag extends Fragment implements View.OnClickListener {
    // 引用
    private Context mContext = null;
    /**
     * Filled from the "buildingId" argument in onCreate and used as the key for the local lookup
     * and for the remote building, status and attachment requests; stays null if the fragment was
     * created without arguments.
     */
    private String mBuildingId;
    /**
     * Root of the inflated layout; initView finds every child through it, so it must be assigned
     * before initView runs.
     */
    private View mView;
    // view
    // 楼栋
    private TextView mBuilding_name;
    /**
     * Status label whose text and background setDate picks from check_status.
     */
    private TextView mBuilding_status;
    /**
     * These rows are item layouts configured through UIHelper, not plain text views; the address
     * row also holds the item_img icon set in initView.
     */
    private View mBuilding_addr;
    private View mBuilding_code;
    private View mBuilding_villageName;
    private View mBuilding_gridCode;
    private View mBuilding_instruction;
    /**
     * What a click does depends on check_status at click time; see onClick.
     */
    private Button mBuilding_approve;
    private Button mBuilding_delete;
    // 附件
    private ListView mBuilding_atta;

    // 数据
    private SbssBuildingVo mBuilding;

    // 附件
    private EventDetailArrtListViewAdapter mAttrAdapter;

    // 进度条
    private ProgressDialog mProgressDialog;

    // 地址图标
    private ImageView mImageView_addr;

    /**
     * Read once in onCreate; an unset value comes back as an empty string, which getById and
     * changeStatus both treat as online mode.
     */
    private SharedPreferences mPreferences;
    private String mLogin_type;

    /**
     * Stores the id under "buildingId", the same key onCreate reads, so the id is kept in the
     * fragment arguments when the fragment is recreated.
     */
    public static BuildingDetailFrag newInstance(String id) {
        BuildingDetailFrag frag = new BuildingDetailFrag();
        Bundle bundle = new Bundle();
        bundle.putString("buildingId", id);
        frag.setArguments(bundle);

        return frag;
    }

    /**
     * Returns the loaded building, or null until a load has found one (a local entity, or a
     * non-empty remote list).
     */
    public SbssBuildingVo getData() {
        return mBuilding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, so mBuildingId and mLogin_type are set before getById first
        // runs.
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mBuildingId = getArguments().getString("buildingId");
        }

        // mContext is the host activity; later code casts it to SbssBuildingDetailActivity and
        // casts its application context to AppContext.
        mContext = getActivity();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.frag_sbss_building_detail_base, container, false);

        initView();
        // Must follow initView, since both load paths write into views that initView looks up.
        getById();

        return mView;
    }

    // 初始化页面
    private void setDate() {
        // Needs mBuilding to be non-null; it is only called from getById after mBuilding has been
        // assigned.
        UIHelper.setViewContent(mBuilding_addr, mBuilding.getAddress());
        UIHelper.setViewContent(mBuilding_code, mBuilding.getCode());
        UIHelper.setViewContent(mBuilding_villageName, mBuilding.getVillage_name());
        UIHelper.setViewContent(mBuilding_instruction, mBuilding.getInstruction());
        // The address row is filled and then hidden; inspection reads the address from mBuilding,
        // not from this view.
        mBuilding_addr.setVisibility(View.GONE);
        // Listeners are attached only here, so onClick, inspection and the delete task can rely on
        // mBuilding already being loaded.
        mBuilding_approve.setOnClickListener(this);
        mBuilding_delete.setOnClickListener(this);

        // Looks up the grid name by code in the local grid table; when nothing matches, the row
        // keeps its old content. initView already hid this row and it is not shown again.
        SysGrid grid = SysGridDao.getInstance().getGridByCODE(mBuilding.getGrid_code());
        if (grid != null) {
            UIHelper.setViewContent(mBuilding_gridCode, grid.getName());
        }

        SysParamDao.getInstance().getParamByCode("yes_no_status", mBuilding.getIs_problem());

        mBuilding_name.setText(mBuilding.getName());
        // Status "2" hides both buttons and uses the general background; any other value gets the
        // unchecked label, sets the approve button text and uses the important background.
        String str = "已核查";
        if (mBuilding.getCheck_status().equals("2")) {
            mBuilding_approve.setVisibility(View.GONE);
            mBuilding_delete.setVisibility(View.GONE);
            mBuilding_status.setBackgroundResource(R.drawable.event_general_shape);
        } else if (mBuilding.getCheck_status().equals("2")) {
            str = "已核查";
            mBuilding_approve.setVisibility(View.GONE);
            mBuilding_delete.setVisibility(View.GONE);
            mBuilding_status.setBackgroundResource(R.drawable.event_general_shape);
        } else {
            str = "未核查";
            mBuilding_approve.setText("核查");
            mBuilding_status.setBackgroundResource(R.drawable.event_mportantpublic_shape);
        }
        // After the label, the host activity is given the grid code and status; the casts fail
        // unless the host is a SbssBuildingDetailActivity.
        mBuilding_status.setText(str);

        ((SbssBuildingDetailActivity) mContext).setGridCode(mBuilding.getGrid_code());
        ((SbssBuildingDetailActivity) mContext).setStatus(mBuilding.getCheck_status());

    }

    // 初始化视图
    private void initView() {
        // 标题
        mBuilding_name = (TextView) mView.findViewById(R.id.building_name);
        mBuilding_status = (TextView) mView.findViewById(R.id.building_status);
        mBuilding_addr = mView.findViewById(R.id.building_addr);
        mBuilding_code = mView.findViewById(R.id.building_code);
        mBuilding_villageName = mView.findViewById(R.id.building_village_name);
        mBuilding_gridCode = mView.findViewById(R.id.building_grid_code);
        // The grid code row and the instruction row are hidden from the start; setDate still
        // writes their content.
        mBuilding_gridCode.setVisibility(View.GONE);
        mBuilding_instruction = mView.findViewById(R.id.building_instruction);
        mBuilding_instruction.setVisibility(View.GONE);
        mBuilding_approve = (Button) mView.findViewById(R.id.sbss_building_approve);
        mBuilding_delete = (Button) mView.findViewById(R.id.sbss_building_delete);
        // The icon is looked up inside the address row, so that row's layout must contain
        // item_img.
        mImageView_addr = (ImageView) mBuilding_addr.findViewById(R.id.item_img);
        mImageView_addr.setImageResource(R.drawable.sbss_map_new_detail);

        // Sets the caption of each item row; setDate later fills only the value part.
        UIHelper.setViewNameConfig(mBuilding_addr, "详细地址");
        UIHelper.setViewNameConfig(mBuilding_code, "建筑物编码");
        UIHelper.setViewNameConfig(mBuilding_villageName, "所属楼群名称");
        UIHelper.setViewNameConfig(mBuilding_gridCode, "所属网格编码");
        UIHelper.setViewNameConfig(mBuilding_instruction, "说明");
        UIHelper.setViewSignInvisible(mBuilding_addr);
        UIHelper.setViewSignInvisible(mBuilding_instruction);
        UIHelper.setViewSignInvisible(mBuilding_code);
        UIHelper.setViewSignInvisible(mBuilding_villageName);
        UIHelper.setViewSignInvisible(mBuilding_gridCode);

        // 附件
        mBuilding_atta = (ListView) mView.findViewById(R.id.recurrent_base_detail_atta);

        UIHelper.setWaterMarkTextBg(mView, mContext, null);

    }

    /**
     * 获取数据从本地或者网络
     */
    public void getById() {
        // Only the offline login type reads local data; an empty or any other login type goes to
        // the remote query.
        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {

            // If no local row matches, nothing is shown: no toast, fields stay blank and mBuilding
            // keeps its previous value.
            SbssBuilding entity = SbssBuildingDao.getInstance().getSbssBuildingByID(mBuildingId);
            if (entity != null) {
                mBuilding = SbssBuildingVo.fromEntity(entity);
                // Attachments are found by related id, passed as a one-element array holding the
                // building id.
                List<SbssAttachment> list = SbssAttachmentDao.getInstance().getSbssAttachmentByRelatedID(new String[] {entity.getId()});
                if (list != null && list.size() > 0) {
                    List<EventFormAttachmentVo> mList = new ArrayList<EventFormAttachmentVo>();
                    // Each local attachment is copied field by field into the view object the
                    // adapter expects; target type becomes attachment type.
                    for (SbssAttachment a : list) {
                        EventFormAttachmentVo vo = new EventFormAttachmentVo();
                        vo.setId(a.getId());
                        vo.setFile_name(a.getFile_name());
                        vo.setFile_path(a.getFile_path());
                        vo.setFile_type(a.getFile_type());
                        vo.setFile_size(a.getFile_size());
                        vo.setAttachment_type(a.getTarget_type());
                        vo.setUrl("");
                        mList.add(vo);
                    }
                    if (mList.size() > 0) {
                        mAttrAdapter = new EventDetailArrtListViewAdapter(mContext, mList);
                        mBuilding_atta.setAdapter(mAttrAdapter);
                        // The list height is fixed to its content height; see Utility.
                        Utility.setListViewHeightBasedOnChildren(mBuilding_atta);
                    }
                }

                // Offline, fields are filled after the attachments; online, setDate runs first and
                // the attachments load afterwards.
                setDate();
            }
        } else {
            // working runs the request, and the flag given to sendMessage reports whether it
            // succeeded; workSucessed then reads vo.
            new ProgressLoading(mContext, true) {

                private HttpBasicVo vo;

                @Override
                protected void working() {
                    Map<String, String> qy = new HashMap<String, String>();
                    // The query is the single pair id → mBuildingId, sent as JSON (for example
                    // {"id":"b1"}) under the query name "sbssPreQryBuildingById".
                    qy.put("id", mBuildingId);
                    String jsonStr = GSONUtils.objToJson(qy);
                    try {
                        vo = EvaluateBll.getComDbByQueryParam(jsonStr, "sbssPreQryBuildingById");
                        sendMessage(true);
                    } catch (AppException e) {
                        // vo is cleared on failure so that the null check in workSucessed skips
                        // parsing.
                        vo = null;
                        e.printStackTrace();
                        sendMessage(false);
                    }

                }

                @Override
                protected void workFailued() {
                    super.workFailued();
                }

                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    // Only a SUCCESS response is parsed, and other codes are dropped without a
                    // message; the data is a JSON array of SbssBuildingVo and only its first
                    // element is used.
                    if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        Log.d("building", vo.getData());
                        List<SbssBuildingVo> tmpList = (List<SbssBuildingVo>) GSONUtils.fromJson(vo.getData(), new TypeToken<List<SbssBuildingVo>>() { }.getType());
                        if (tmpList != null && tmpList.size() != 0) {
                            // After setDate, BuildingAttaTask starts with the same id, so its
                            // progress dialog appears after the fields are filled.
                            mBuilding = tmpList.get(0);
                            // 初始化界面
                            setDate();
                            (new BuildingAttaTask()).execute(mBuildingId);
                        } else {
                            ToastUtils.showToast(mContext, "数据为空");
                        }
                    }
                }
            }.show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sbss_building_approve:
                // Any status other than "2" opens the inspection screen; status "2" calls
                // changeStatus.
                if (!mBuilding.getCheck_status().equals("2")) {
                    inspection();
                } else {
                    changeStatus();
                }
                break;
            case R.id.sbss_building_delete:
                // Starts the remove request right away; there is no confirmation step.
                new ChangeRemoveStatusAsyncTask().execute();
                break;
            default:
                break;
        }

    }

    /**
     * Sends check_status "2" and is_remove "1" for the building's row in table sbss_building_form
     * under the update name "updSbssCStatusIsRemove".
     */
    public class ChangeRemoveStatusAsyncTask extends AsyncTask<Void, Void, HttpPageVo> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected HttpPageVo doInBackground(Void... params) {
            HttpPageVo vo = null;
            try {
                Map<String, String> param = new HashMap<String, String>();
                param.put("table_name", "sbss_building_form");
                param.put("check_status", "2");
                param.put("is_remove", "1");
                // Uses the id of the loaded building, not mBuildingId.
                param.put("id", mBuilding.getId());
                // Reads the login info from the application context inside the background thread,
                // through the context kept in onCreate.
                AppContext appContext = ((AppContext) mContext.getApplicationContext());
                param.put("userId", appContext.getLoginInfo().getId());
                String jsonParam = GSONUtils.objToJson(param);
                // Runs off the main thread; an AppException becomes a FAIL response below instead
                // of being thrown.
                vo = EvaluateBll.updateDataByQueryParam(jsonParam, "updSbssCStatusIsRemove");
                return vo;
            } catch (AppException e) {
                e.printStackTrace();
                vo = new HttpPageVo();
                // Response code 1 marks the failure for onPostExecute; the exception
                // message becomes the toast text.
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
                return vo;
            }
        }

        @Override
        protected void onPostExecute(HttpPageVo vo) {

            // A null vo is only possible if updateDataByQueryParam returns null; in that case
            // nothing is shown.
            if (vo != null) {
                if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
                    // The toast puts the server's or the exception's description after the fixed
                    // failure text.
                    ToastUtils.showToast(mContext, "提交失败" + vo.getResponseDesc());
                } else {
                    // Only response code 0 counts as success and closes the page.
                    Activity activity = getActivity();
                    // getActivity is null if the fragment was detached before the task finished;
                    // then no result is set and nothing closes.
                    if (activity != null) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }
            }
        }
    }

    // 核查
    public void inspection() {
        SbssPageConnectInfo pageConnectInfo = new SbssPageConnectInfo();
        // Copies id, name and address, then coordinates and grid code, into the object handed to
        // the inspection screen.
        pageConnectInfo.setId(mBuilding.getId());

        pageConnectInfo.setName(mBuilding.getName());
        // 地址
        pageConnectInfo.setAddress(mBuilding.getAddress());
        // Both projected coordinates must be present. They are parsed as doubles, e.g. "120.5"
        // gives 120.5; a string that is not a number throws NumberFormatException.
        if (mBuilding.getGz_x() != null && mBuilding.getGz_y() != null) {
            Double address_x = Double.parseDouble(mBuilding.getGz_x());
            Double address_y = Double.parseDouble(mBuilding.getGz_y());
            pageConnectInfo.setAddress_x(address_x);
            pageConnectInfo.setAddress_y(address_y);
            pageConnectInfo.setGridCode(mBuilding.getGrid_code());
            pageConnectInfo.setGz_x(mBuilding.getGz_x());
            pageConnectInfo.setGz_y(mBuilding.getGz_y());
            pageConnectInfo.setWgs84_x(mBuilding.getWgs84_x());
            pageConnectInfo.setWgs84_y(mBuilding.getWgs84_y());
            pageConnectInfo.setAddress(mBuilding.getAddress());

            Intent intent = new Intent(mContext, SbssInspectActivity.class);
            intent.putExtra("param_sbss_type", "sbss_type_building");
            // pageConnectInfo goes in as an extra, so it must be a type that Intent can carry.
            intent.putExtra("param_sbss_data", pageConnectInfo);
            // Started from the host activity with request code 1, so the host's onActivityResult
            // receives the result, not this fragment.
            getActivity().startActivityForResult(intent, 1);
        } else {
            ToastUtils.showToast(mContext, "地址为空不能核查");
        }

    }

    // 更改核查状态
    public void changeStatus() {
        // The constant is the receiver of equals, so a null login type still counts as online.
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {

            new ProgressLoading(mContext, true) {
                private HttpBasicVo vo;

                @Override
                protected void working() {
                    AppContext appContext = ((AppContext) mContext.getApplicationContext());
                    String userId = appContext.getLoginInfo().getId();
                    Map<String, String> param = new HashMap<String, String>();
                    // Uses the argument id; the offline branch below uses the id of the freshly
                    // loaded entity.
                    param.put("id", mBuildingId);
                    param.put("userId", userId);
                    // 网络获取
                    try {
                        // Sent under "updBuildCheckStatus" with only the id and user id; the
                        // server decides the new status.
                        vo = EvaluateBll.updateDataByQueryParam(GSONUtils.objToJson(param), "updBuildCheckStatus");
                        sendMessage(true);
                    } catch (AppException e) {
                        e.printStackTrace();
                        sendMessage(false);
                    }
                }

                @Override
                protected void workSucessed() {

                    // vo stays null when the request threw; a non-success response shows nothing.
                    if (vo == null) {
                        ToastUtils.showToast(mContext, "请求失败");
                    } else {
                        if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                            ToastUtils.showToast(mContext, "更新成功");
                            // Reloads the page and marks the host's result OK so that the screen
                            // which opened it can see the change.
                            getById();
                            getActivity().setResult(Activity.RESULT_OK);
                        }
                    }
                }
            }.show();

        } else {
            // Offline, the change is written to the local building and also queued as a sync
            // record.
            AppContext appContext = ((AppContext) mContext.getApplicationContext());
            String userId = appContext.getLoginInfo().getId();
            SbssDataSync sync = new SbssDataSync();
            // Reads the current entity again instead of using mBuilding, so unsaved fields are not
            // written back.
            SbssBuilding b = SbssBuildingDao.getInstance().getSbssBuildingByID(mBuildingId);
            if (b != null) {
                // 添加同步表数据
                Map<String, String> param = new HashMap<String, String>();
                // The sync record keeps the same id/userId parameters and the same code,
                // "updBuildCheckStatus", as the online request.
                param.put("id", b.getId());
                param.put("userId", userId);

                // The local status is set to "3", and the update time and user are stamped on the
                // building.
                b.setCheck_status("3");
                b.setUpdateTime(new Date());
                b.setUpdateUser(userId);
                sync.setSbss_type("sbss_building_form");
                sync.setType("sbss_update_ststus");
                sync.setSbss_name(b.getName());
                sync.setRelated_id(b.getId());
                sync.setParam(GSONUtils.objToJson(param));
                sync.setUpdateTime(new Date());
                sync.setCreateTime(new Date());
                sync.setCreator(userId);
                sync.setStatus("1");
                // Each sync record gets a new random UUID, so repeated clicks queue separate
                // records.
                sync.setId(UUIDUtil.getRandomUUID());
                sync.setUpdateUser(userId);
                sync.setCode("updBuildCheckStatus");
                // The sync row is added before the building row is updated.
                SbssDataSyncDao.getInstance().addSbssDataSync(sync);

                // 更新楼栋
                SbssBuildingDao.getInstance().updateSbssBuilding(b);

                // Reloads from the local store so setDate shows the new status; return skips the
                // not-found toast.
                getById();
                return;
            }
            // Reached only when the building is not found locally.
            ToastUtils.showToast(mContext, "数据处理");
        }
    }

    /**
     * 加载楼栋附件
     */
    public class BuildingAttaTask extends AsyncTask<String, Void, HttpPageVo> {

        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and cannot be cancelled (last argument false);
            // onPostExecute always dismisses it.
            super.onPreExecute();
            // 加载进度条
            mProgressDialog = ProgressDialog.show(getActivity(), "正在加载附件信息", "请稍等...", true, false);
        }

        @Override
        protected HttpPageVo doInBackground(String... params) {
            try {
                Message.obtain();
                Map<String, String> qy = new HashMap<String, String>();
                // params[0] is the building id passed to execute.
                qy.put("id", params[0]);
                String jsonStr = JSONUtill.ObjToJson(qy);
                // Queries "qrySbssAtachment"; an AppException is logged and the task yields null.
                return EvaluateBll.queryAtta(jsonStr, "qrySbssAtachment");
            } catch (AppException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpPageVo result) {
            // 建筑物附件数据为附件 id 到地址的映射，单独解析
            mProgressDialog.dismiss();
            // The dialog is dismissed before this check, so it closes on failure too.
            if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
                // The data is a JSON object that maps each attachment id to its address string.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                Map<String, String> map = new HashMap<String, String>();
                map = gson.fromJson(result.getData(), new TypeToken<Map<String, String>>() { }.getType());
                if (map != null && map.size() > 0) {
                    List<EventFormAttachmentVo> mList = new ArrayList<EventFormAttachmentVo>();
                    // Each key becomes the attachment id and its value the url; entries with an
                    // empty url are skipped.
                    for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext();) {
                        EventFormAttachmentVo vo = new EventFormAttachmentVo();
                        vo.setId(iterator.next().toString());
                        String url = map.get(vo.getId());
                        if (!StringUtils.isEmpty(url)) {
                            // For a url ".../files/pic.jpg", the text after the last "/" gives the
                            // name "pic.jpg" and the text after the last "." gives the type "jpg";
                            // a url without a dot makes the whole url the type.
                            String[] strFlieName = url.split("\\/");
                            vo.setFile_name(strFlieName[strFlieName.length - 1]);
                            String[] strFlieType = url.split("\\.");
                            vo.setFile_type(strFlieType[strFlieType.length - 1]);
                            vo.setUrl(url);
                            mList.add(vo);
                        }

                    }

                    if (mList.size() > 0) {
                        mAttrAdapter = new EventDetailArrtListViewAdapter(mContext, mList);
                        mBuilding_atta.setAdapter(mAttrAdapter);
                        Utility.setListViewHeightBasedOnChildren(mBuilding_atta);
                    }
                }
            }
        }
    }

    /**
     * 按子项高度之和设置列表高度
     */
    private static class Utility {
        /**
         * Sums the measured height of every row, plus one divider between each pair. For example,
         * 3 rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304. Callers here only call it
         * with non-empty lists.
         */
        public static void setListViewHeightBasedOnChildren(ListView listView) {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                // Returns without changing the layout when no adapter is set.
                return;
            }

            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height;
                // a fresh view is made for each row because convertView is null.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // This sets the list's own layout height, so the list no longer scrolls by itself and
            // shows every row inside the page.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

            listView.setLayoutParams(params);
        }
    }
}
