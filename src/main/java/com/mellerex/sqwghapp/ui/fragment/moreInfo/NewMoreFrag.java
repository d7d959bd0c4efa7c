/*
 * Shows the "more" page for the logged-in user and, on request, downloads three tables from the
 * server into local storage for offline event handling. onCreateView reads the login user and the
 * stored login type, initView finds the entry views, and setInfo fills in the user labels and
 * makes this fragment the click listener for every entry. The download entry checks the login type
 * and the organisation grid code, then opens one progress dialog. It starts GetDoorDataTask, whose
 * onPostExecute starts GetExtFormAsyncTask, which in turn starts GetEntryItemAsyncTask. Each task
 * reads the shared fields mGridCode, user, mContext and mProgressDialog, and any failing step
 * closes the dialog and stops the chain.
 */
package com.mellerex.sqwghapp.ui.fragment.moreInfo;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.SbssDataSyncBLL;
import com.mellerex.sqwghapp.dao.event.EventDoorAddressDao;
import com.mellerex.sqwghapp.dao.event.EventExtGridItemDao;
import com.mellerex.sqwghapp.dao.event.EventFlowDataDao;
import com.mellerex.sqwghapp.entity.event.EventDoorAddress;
import com.mellerex.sqwghapp.entity.event.EventExtFromGridItem;
import com.mellerex.sqwghapp.entity.event.EventFlowData;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFlowDataVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.moreInfo.AboutActivity;
import com.mellerex.sqwghapp.ui.activity.moreInfo.AccountInfoActivity;
import com.mellerex.sqwghapp.ui.activity.moreInfo.NetSettingActivity;
import com.mellerex.uiwidget.CircleImageView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多模块 所对应的fragment
 *
 */

public class NewMoreFrag extends Fragment implements View.OnClickListener {
    /**
     * Header container, hidden in initView.
     */
    private LinearLayout ll_head;
    private CircleImageView mHeadLogoImg;
    private TextView mUserName;
    private TextView mUserAccount;
    private View mMyInfo;
    private View mIpSetting;
    private View mAbout;
    /**
     * Root view inflated in onCreateView; initView finds every child view through it, so it must
     * be set first.
     */
    private View mView;
    /**
     * Login info from AppContext: setInfo uses it for the labels, and GetExtFormAsyncTask sends
     * its id as userId.
     */
    private SysUser user;
    /**
     * Set in onClick just before GetDoorDataTask starts; the task's worker thread reads it as the
     * gridCode query parameter.
     */
    private String mGridCode;
    /**
     * A new dialog is made for each download and shared by all three tasks, which move it to 33,
     * 66 and 100 percent; the last step or any failing step dismisses it.
     */
    private ProgressDialog mProgressDialog;
    private Context mContext;
    /**
     * Read here and read again on each download click, so a login-type change made after the view
     * was built is still seen.
     */
    private String mLogin_type;
    private SharedPreferences mPreferences;
    private View mEventData; //事项下载


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.frag_setting,container,false);
        mContext = getActivity();
        // Assumes the application object is an AppContext.
        user = ((AppContext) getActivity().getApplication()).getLoginInfo();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // When the key is missing this defaults to "", which is not the offline value, so the
        // download entry stays usable.
        mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE,"");

        // initView must run before setInfo, which uses the views it looks up.
        initView();
        setInfo();
        return mView;
    }

    private void initView() {
        ll_head = (LinearLayout) mView.findViewById(R.id.head);
        ll_head.setVisibility(View.GONE);

        mHeadLogoImg = (CircleImageView) mView.findViewById(R.id.frag_more_head_img);
        mUserName = (TextView) mView.findViewById(R.id.frag_more_user_name);
        mUserAccount = (TextView) mView.findViewById(R.id.frag_more_user_account);

        mMyInfo = mView.findViewById(R.id.frag_more_my_info_sel); //我的信息
        mIpSetting = mView.findViewById(R.id.frag_more_ip_setting_sel); //服务器设置
        mEventData = mView.findViewById(R.id.frag_get_event_info_sel);// 事项数据下载功能入口
        // The entry is only made visible here; without the flag it keeps whatever visibility the
        // layout gives it.
        if(AppConfig.IS_NEED_EVENT_OFFLINE){
            mEventData.setVisibility(View.VISIBLE);
        }
        // The server-setting entry is hidden, though it still gets a listener and onClick still
        // handles its id.
        mIpSetting.setVisibility(View.GONE);
        mAbout = mView.findViewById(R.id.frag_more_about_sel); //关于

    }

    private void setInfo() {
        // The avatar is a fixed drawable, not taken from the user.
        mHeadLogoImg.setImageResource(R.drawable.frag_main_headimg_zs);
        mUserName.setText(user.getName());
        // An account u01 with name N shows as "u01(N)".
        mUserAccount.setText(user.getAccount() + "(" + user.getName() + ")");

        // One listener serves all four entries; onClick tells them apart by view id.
        mMyInfo.setOnClickListener(this);
        mIpSetting.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mEventData.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Clicks on any other id fall through and do nothing.
        switch (v.getId()){
            case R.id.frag_more_my_info_sel:
                startActivity(new Intent(mContext, AccountInfoActivity.class));
                break;
            case R.id.frag_more_ip_setting_sel:
                startActivity(new Intent(mContext, NetSettingActivity.class));
                break;
            case R.id.frag_get_event_info_sel:
                mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE,"");
                // In offline login mode only a toast is shown and nothing is downloaded.
                if(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)){
                    ToastUtils.showToast(mContext,"现在处于离线状态，无法使用该功能");
                }else{
                    mGridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
                    if(StringUtils.isEmpty(mGridCode)){
                        ToastUtils.showToast(mContext,"当前用户机构网格为空，请重新登录后再下载");
                        return;
                    }
                    // String.split drops trailing empty parts, so "a-b-c" gives 3 parts and "a-b-"
                    // gives 2. The count must match DEFAULT_GRID_LEVEL exactly.
                    String[] split = mGridCode.split("-");
                    //现在只判断到网格级别
                    if(split.length != AppConfig.DEFAULT_GRID_LEVEL){
                        ToastUtils.showToast(mContext,"当前用户角色不是网格员，请切换后再下载");
                        return;
                    }
                    // The dialog is not cancelable, so it stays up until a task dismisses it at
                    // the end or on failure.
                    mProgressDialog = new ProgressDialog(mContext);
                    mProgressDialog.setMessage("下载数据中.");
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setProgress(0);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                    // mGridCode is already checked and assigned above, which the door-address
                    // query depends on.
                    getDoorData();
                }
                break;
            case R.id.frag_more_about_sel:
                startActivity(new Intent(mContext, AboutActivity.class));
                break;
        }
    }

    /**
     * The "" argument is ignored, because doInBackground never reads its params; this starts the
     * first step of the chain.
     */
    public void getDoorData(){
        GetDoorDataTask mGetDoorDataTask = new GetDoorDataTask();
        mGetDoorDataTask.execute("");
    }

    /**
     * Called from GetDoorDataTask.onPostExecute once door addresses are handled.
     */
    public void getExtFormData(){
        GetExtFormAsyncTask mGetExtFormAsyncTask = new GetExtFormAsyncTask();
        mGetExtFormAsyncTask.execute("");
    }

    /**
     * Called from GetExtFormAsyncTask.onPostExecute; this is the last step of the chain.
     */
    public void getEntryItemData(){
        GetEntryItemAsyncTask mGetEntryItemAsyncTask = new GetEntryItemAsyncTask();
        mGetEntryItemAsyncTask.execute("");
    }

    /**
     * 下载流程表
     */
    public class GetEntryItemAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {


        /**
         * Runs on a worker thread. An AppException becomes a FAIL result that carries its message,
         * so onPostExecute reports it through its single failure branch.
         */
        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo vo; //返回数据
            try {
                vo = SbssDataSyncBLL.getEntryItemData("");
            } catch (AppException e) {
                e.printStackTrace();
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            // Only a non-null result whose code equals SUCCESS is parsed; anything else goes to
            // the failure branch.
            if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
                mProgressDialog.setProgress(100);
                mProgressDialog.setMessage("正在下载" + 100 + "%");
                // Date fields in the JSON are parsed with this pattern.
                Gson gson = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss")
                        .create();

                // The TypeToken keeps the List element type, so Gson builds EventFlowDataVo
                // objects rather than generic maps.
                Type fieldList = new TypeToken<List<EventFlowDataVo>>() {
                }.getType();

                List<EventFlowDataVo> flowList = (List<EventFlowDataVo>) gson.fromJson(result.getData(), fieldList);

                try {
                    // When the server returns no list (gson.fromJson gives null for null or empty
                    // data) or an empty one, nothing is stored, but the dialog is still closed and
                    // the "下载完成" toast shown.
                    if (flowList != null && flowList.size() > 0) {
                        // Flattens flows into one row per connection item. For example, flows with
                        // 3 and 0 connections give 3 rows; a flow whose connectArray is null or
                        // empty adds none.
                        List<EventFlowData> mEventFlowDataList = new ArrayList<EventFlowData>();
                        for (EventFlowDataVo vo : flowList) {
                            List<EventFlowDataVo.ConnectArrayBean> connectArray = vo.getConnectArray();
                            if(connectArray!=null && connectArray.size()>0){
                                for(EventFlowDataVo.ConnectArrayBean bean:connectArray){

                                    mEventFlowDataList.add(fromConnectArrayBean(vo,bean));
                                }
                            }
                        }

                        // The old table is cleared only when there are new rows, so an empty
                        // download leaves the stored flow data as it was.
                        if(mEventFlowDataList.size()>0){
                            EventFlowDataDao.getInstance().delAll();
                            EventFlowDataDao.getInstance().addEventFlowDataList(mEventFlowDataList);
                        }

                    }
                    ToastUtils.showToast(mContext, "下载完成");
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    mProgressDialog.dismiss();
                    ToastUtils.showToast(mContext, "下载数据失败，请稍后重试！");
                    e.printStackTrace();
                }
            } else {
                //更新失败
                mProgressDialog.dismiss();
                // For a caught AppException, the description is that exception's message.
                ToastUtils.showToast(mContext, "下载数据失败，请稍后重试！" + (result != null ? result.getResponseDesc() : ""));
            }

        }
    }

    /**
     * 下载事项定制表单表
     */
    public class GetExtFormAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {


        @Override
        protected HttpBasicVo doInBackground(String... params) {
            // Runs off the UI thread; an AppException is turned into a FAIL result, as in the
            // other tasks.
            HttpBasicVo vo; //返回数据
            try {
                Map<String, Object> mMap = new HashMap<String, Object>();
                mMap.put("userId", user.getId());
                // The query name chooses the server-side query; the response data is parsed below
                // as a JSON list of EventExtFromGridItem.
                vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(mMap), "qryExtFromGridItemForAPP");
            } catch (AppException e) {
                e.printStackTrace();
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPreExecute() {
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(HttpBasicVo result) {
            if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
                mProgressDialog.setProgress(66);
                mProgressDialog.setMessage("正在下载" + 66 + "%");
                Gson gson = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss")
                        .create();

                Type fieldList = new TypeToken<List<EventExtFromGridItem>>() {
                }.getType();

                // Gson returns null for null or empty data; in that case storage is skipped but
                // the chain still goes on to the flow download.
                List<EventExtFromGridItem> mExtFormList = (List<EventExtFromGridItem>) gson.fromJson(result.getData(), fieldList);

                if(mExtFormList!=null){
                    try {
                        // As with flow data, the table is replaced only when the list is
                        // non-empty; otherwise the old rows are kept.
                        if (mExtFormList.size() > 0) {
                            EventExtGridItemDao.getInstance().delAll();
                            EventExtGridItemDao.getInstance().addEventExtFromGridItemList(mExtFormList);
                        }
                    } catch (Exception e) {
                        mProgressDialog.dismiss();
                        ToastUtils.showToast(mContext, "下载数据失败，请稍后重试！");
                        e.printStackTrace();
                        // Returning here stops the chain, so the flow table is not downloaded
                        // after a storage failure.
                        return;
                    }
                }
            } else {
                //更新失败
                mProgressDialog.dismiss();
                ToastUtils.showToast(mContext, "下载数据失败，请稍后重试！" + (result != null ? result.getResponseDesc() : ""));
                // A failed response also ends the chain here.
                return;
            }

            // Starts the flow-table download only after this step succeeded.
            getEntryItemData();//下载流程表

        }
    }

    /**
     * 下载门牌地址表
     */
    public class GetDoorDataTask extends AsyncTask<String, Void, HttpBasicVo> {


        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo vo; //返回数据
            try {
                Map<String, Object> mMap = new HashMap<String, Object>();
                // mGridCode is written on the UI thread before execute, and AsyncTask guarantees
                // that write is visible to doInBackground.
                mMap.put("gridCode", mGridCode);
                vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(mMap), "qryDoorplateFromGridCodeForAPP");
            } catch (AppException e) {
                e.printStackTrace();
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
                mProgressDialog.setProgress(33);
                mProgressDialog.setMessage("正在下载" + 33 + "%");
                Gson gson = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss")
                        .create();

                Type fieldList = new TypeToken<List<EventDoorAddress>>() {
                }.getType();

                // As in the form step, a null list skips storage but still moves on to the next
                // task.
                List<EventDoorAddress> mDoorAddressList = (List<EventDoorAddress>) gson.fromJson(result.getData(), fieldList);

                if(mDoorAddressList!=null){
                    try {
                        // Existing door addresses are deleted only when at least one new address
                        // arrived.
                        if (mDoorAddressList.size() > 0) {
                            EventDoorAddressDao.getInstance().delAll();
                            EventDoorAddressDao.getInstance().addEventDoorAddressList(mDoorAddressList);
                        }
                    } catch (Exception e) {
                        mProgressDialog.dismiss();
                        ToastUtils.showToast(mContext, "下载数据失败，请稍后重试！");
                        e.printStackTrace();
                        // Stops the chain; neither the form table nor the flow table is
                        // downloaded.
                        return;
                    }
                }
            } else {
                //更新失败
                mProgressDialog.dismiss();
                ToastUtils.showToast(mContext, "下载数据失败，请稍后重试！" + (result != null ? result.getResponseDesc() : ""));
                return;
            }

            // Chains the next download step, starting the custom-form task only after this step
            // succeeded. The order is fixed: door addresses (33%), then custom forms
            // (66%), then flow data (100%).
            getExtFormData();//下载事项定制表单表

        }
    }

    /**
     * 流程表内包含了事项列表
     * 由流程数据和其中的连接项，创建流程的实体
     * @param vo 流程数据
     * @param bean 连接项
     * @return 流程实体
     */
    private EventFlowData fromConnectArrayBean(EventFlowDataVo vo, EventFlowDataVo.ConnectArrayBean bean) {
        // Builds one row from the connection item and its parent flow. Node, org and handling
        // fields, including the id, come from the bean, so every connection keeps its own id.
        EventFlowData mEventFlowData = new EventFlowData();
        mEventFlowData.setId(bean.getId());
        mEventFlowData.setConnectingKey(bean.getConnectingKey());
        mEventFlowData.setConnectingType(bean.getConnectingType());
        mEventFlowData.setCreator(bean.getCreator());
        mEventFlowData.setCurNodeKey(bean.getCurNodeKey());
        mEventFlowData.setDefaultChecked(bean.getDefaultChecked());
        mEventFlowData.setDefaultNodeHandleTime(bean.getDefaultNodeHandleTime());
        mEventFlowData.setDefaultOrgCode(bean.getDefaultOrgCode());
        mEventFlowData.setDriveType(bean.getDriveType());
        mEventFlowData.setEventNextNodeType(bean.getEventNextNodeType());
        mEventFlowData.setFlowDepKey(bean.getFlowDepKey());
        mEventFlowData.setHandleTime(bean.getHandleTime());
        mEventFlowData.setInputName(bean.getInputName());
        mEventFlowData.setInputValue(bean.getInputValue());
        mEventFlowData.setIsOrg(bean.getIsOrg());
        mEventFlowData.setIsUser(bean.getIsUser());
        mEventFlowData.setName(bean.getName());
        mEventFlowData.setNextNodeKey(bean.getNextNodeKey());
        mEventFlowData.setOrgCode(bean.getOrgCode());
        mEventFlowData.setOrgGridGrade(bean.getOrgGridGrade());
        mEventFlowData.setOrgSql(bean.getOrgSql());
        mEventFlowData.setProcKey(bean.getProcKey());
        mEventFlowData.setStatus(bean.getStatus());
        mEventFlowData.setUpdateUser(bean.getUpdateUser());
        // These four flow-level values come from the parent vo and are repeated on every row made
        // from that flow's connections.
        mEventFlowData.setGridItemId(vo.getGridItemId());
        mEventFlowData.setGridItemCode(vo.getGridItemCode());
        mEventFlowData.setFlowKey(vo.getFlowKey());
        mEventFlowData.setFirstNodeKey(vo.getFirstNodeKey());

        return mEventFlowData;
    }


}
