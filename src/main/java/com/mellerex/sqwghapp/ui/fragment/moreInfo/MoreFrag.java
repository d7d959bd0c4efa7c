/*
 * Settings page that shows the logged-in user and downloads grid event data into local tables from
 * an item that AppConfig.IS_NEED_EVENT_OFFLINE makes visible. The download click checks the login
 * type, the grid code and the grid depth, then opens a non-cancelable progress dialog. It then
 * starts a chain of three AsyncTasks: door addresses by grid code, extra form grid items by user
 * id, and event flow entries. Each task fetches on a background thread and, in onPostExecute on
 * the main thread, parses the JSON list with Gson, replaces its table when the list is non-empty
 * and moves the dialog to 33, 66 or 100. A task starts the next one only after it has succeeded.
 * The other items open three other activities.
 */
package com.mellerex.sqwghapp.ui.fragment.moreInfo;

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
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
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

public class MoreFrag extends BaseUIFragmentForV4 implements View.OnClickListener {

    private View mView;
    private Context mContext;

    private SysUser user;

    private CircleImageView mHeadLogoImg;

    private TextView mUserName, mUserAccount;

    private View mMyInfo;
    private View mIpSetting;
    private View mAbout;
    private View mEventData;
    /**
     * Created in onClick for each download and used by all three tasks, which move its progress
     * and dismiss it on failure or at the end of the chain.
     */
    private ProgressDialog mProgressDialog;

    private SharedPreferences mPreferences;

    /**
     * mGridCode is set in onClick and read by GetDoorDataTask on its background thread, so it must
     * be assigned before getDoorData runs.
     */
    private String mLogin_type, mGridCode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_setting, container, false);
        mContext = getActivity();
        user = ((AppContext) getActivity().getApplication()).getLoginInfo();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The empty default means no stored login type, and then the offline check in onClick does
        // not match.
        mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");

        initView();
        setInfo();
        return mView;
    }

    private void initView() {
        // 头像
        mHeadLogoImg = (CircleImageView) mView.findViewById(R.id.frag_more_head_img);
        mUserName = (TextView) mView.findViewById(R.id.frag_more_user_name);
        mUserAccount = (TextView) mView.findViewById(R.id.frag_more_user_account);
        mMyInfo = mView.findViewById(R.id.frag_more_my_info_sel);
        mIpSetting = mView.findViewById(R.id.frag_more_ip_setting_sel);

        mEventData = mView.findViewById(R.id.frag_get_event_info_sel);
        // Without this flag the item keeps the visibility the layout gives it, while setInfo still
        // attaches its click listener.
        if (AppConfig.IS_NEED_EVENT_OFFLINE) {
            mEventData.setVisibility(View.VISIBLE);
        }

        // The IP setting entry is hidden here regardless of configuration.
        mIpSetting.setVisibility(View.GONE);
        mAbout = mView.findViewById(R.id.frag_more_about_sel);

    }

    private void setInfo() {

        // 头像
        mHeadLogoImg.setImageResource(R.drawable.frag_main_headimg_zs);
        mUserName.setText(user.getName());
        // 帐号(姓名)
        mUserAccount.setText(user.getAccount() + "(" + user.getName() + ")");

        mMyInfo.setOnClickListener(this);
        mIpSetting.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mEventData.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.frag_get_event_info_sel://下载辖区下的所有事件数据
                // Re-read at click time, so a login type stored after the view was created is
                // honoured.
                mLogin_type
                        = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
                if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
                    ToastUtils.showToast(mContext, "现在处于离线状态，无法使用该功能");
                    return;
                }

                mGridCode = ((AppContext) mContext.getApplicationContext())
                        .getOrgGridCode();
                // A null or empty grid code stops the download before any dialog appears.
                if (StringUtils.isEmpty(mGridCode)) {
                    ToastUtils.showToast(mContext, "当前用户机构网格为空，请重新登录后再下载");
                    return;
                }
                // The code is split on dashes and must have exactly DEFAULT_GRID_LEVEL segments.
                // For example, "a-b-c" gives 3 and passes only when that constant is 3.
                // String.split drops trailing empty parts, so "a-b-" counts as 2.
                if (mGridCode.split("-").length != AppConfig.DEFAULT_GRID_LEVEL) {
                    ToastUtils.showToast(mContext, "当前用户角色不是网格员，请切换后再下载");
                    return;
                }
                // Created before getDoorData because every task's onPostExecute uses it. It is
                // non-cancelable, so it stays up while the chain runs, and it moves from 0 to 33,
                // 66 and 100 as each reply succeeds.
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setMessage("下载数据中.");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setProgress(0);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();

                getDoorData();
                break;
            case R.id.frag_more_my_info_sel:
                startActivity(new Intent(mContext, AccountInfoActivity.class));
                break;
            case R.id.frag_more_ip_setting_sel:
                startActivity(new Intent(mContext, NetSettingActivity.class));
                break;

            case R.id.frag_more_about_sel:
                startActivity(new Intent(mContext, AboutActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Starts the first task only. The other two are started from the previous task's
     * onPostExecute, so they run one after another, never in parallel.
     */
    public void getDoorData() {
        new GetDoorDataTask().execute("");
    }

    public void getExtFormData() {
        new GetExtFormAsyncTask().execute("");
    }

    public void getEntryItemData() {
        new GetEntryItemAsyncTask().execute("");
    }

    /**
     * Step one fetches the door addresses for mGridCode. An AppException is turned into a FAIL
     * reply carrying its message, so onPostExecute takes its failure branch and shows that
     * message.
     */
    public class GetDoorDataTask extends AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HttpBasicVo doInBackground(String... args) {
            HttpBasicVo vo = null;
            try {
                Map<String, String> param = new HashMap<>();
                // The query is the JSON object with a single gridCode key, built from the value
                // set in onClick.
                param.put("gridCode", mGridCode);
                String queryParam = GSONUtils.objToJson(param);

                vo = EvaluateBll.getComDbByQueryParam(queryParam, "qryDoorplateFromGridCodeForAPP");

            } catch (AppException e) {
                e.printStackTrace();
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo basicVo) {
            if (basicVo != null && basicVo.getResponseCode() == HttpBasicVo.SUCCESS) {

                mProgressDialog.setProgress(33);
                mProgressDialog.setMessage("正在下载33%");

                String data = basicVo.getData();
                // The date format lets Date fields in the reply parse from strings such as
                // "2000-01-01 00:00:00".
                Gson gson = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                Type listType = new TypeToken<List<EventDoorAddress>>() {
                }.getType();

                List<EventDoorAddress> doorAddressList = gson.fromJson(data, listType);
                // A null list, as Gson returns for null or empty data, skips the store, yet the
                // chain still moves on to step two.
                if (doorAddressList != null) {
                    try {
                        //导入数据库
                        if (doorAddressList.size() > 0) {
                            // 数据存入数据库
                            EventDoorAddressDao.getInstance().delAll();
                            EventDoorAddressDao.getInstance().
                                    addEventDoorAddressList(doorAddressList);
                        }
                    } catch (Exception e) {
                        // On a store error the chain stops here: the dialog closes and the later
                        // steps never start.
                        mProgressDialog.dismiss();
                        e.printStackTrace();
                        ToastUtils.showToast(mContext, "下载数据失败，请稍后重试！");
                        return;
                    }
                }
            } else {
                // Covers a FAIL reply, including one built from an AppException. The reply's
                // description is appended to the failure toast.
                mProgressDialog.dismiss();
                ToastUtils.showToast(mContext, "下载数据失败，请稍后重试！" + basicVo.getResponseDesc());
                return;
            }

            // The next step starts only after this one succeeded.
            getExtFormData();
        }
    }

    /**
     * Step two follows step one's pattern but keys the query on the user's id, stores extra form
     * grid items and moves the dialog to 66.
     */
    public class GetExtFormAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HttpBasicVo doInBackground(String... args) {
            HttpBasicVo vo = null;
            try {
                Map<String, Object> param = new HashMap<>();
                param.put("userId", user.getId());
                String queryParam = GSONUtils.objToJson(param);

                vo = EvaluateBll.getComDbByQueryParam(queryParam, "qryExtFromGridItemForAPP");

            } catch (AppException e) {
                e.printStackTrace();
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo basicVo) {
            if (basicVo != null && basicVo.getResponseCode() == HttpBasicVo.SUCCESS) {

                mProgressDialog.setProgress(66);
                mProgressDialog.setMessage("正在下载66%");

                String data = basicVo.getData();
                Gson gson = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                Type listType = new TypeToken<List<EventExtFromGridItem>>() {
                }.getType();

                List<EventExtFromGridItem> extFromGridItems = gson.fromJson(data, listType);
                if (extFromGridItems != null) {
                    try {
                        //导入数据库
                        if (extFromGridItems.size() > 0) {
                            // 数据存入数据库
                            EventExtGridItemDao.getInstance().delAll();
                            EventExtGridItemDao.getInstance().
                                    addEventExtFromGridItemList(extFromGridItems);
                        }
                    } catch (Exception e) {
                        mProgressDialog.dismiss();
                        e.printStackTrace();
                        ToastUtils.showToast(mContext, "下载数据失败，请稍后重试！");
                        return;
                    }
                }
            } else {
                mProgressDialog.dismiss();
                ToastUtils.showToast(mContext, "下载数据失败，请稍后重试！" + basicVo.getResponseDesc());
                return;
            }

            // As in the first step, the chain continues only after this step succeeded.
            getEntryItemData();
        }
    }

    /**
     * The last step fetches flow entries through SbssDataSyncBLL instead of the query call the
     * first two steps use. It expands each entry's connect list into EventFlowData rows and
     * replaces the flow table.
     */
    public class GetEntryItemAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HttpBasicVo doInBackground(String... args) {
            HttpBasicVo vo = null;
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
        protected void onPostExecute(HttpBasicVo basicVo) {
            if (basicVo != null && basicVo.getResponseCode() == HttpBasicVo.SUCCESS) {

                mProgressDialog.setProgress(100);
                mProgressDialog.setMessage("正在下载100%");

                String data = basicVo.getData();
                Gson gson = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                Type listType = new TypeToken<List<EventFlowDataVo>>() {
                }.getType();

                List<EventFlowDataVo> flowDataVos = gson.fromJson(data, listType);
                // A null list ends the chain the same way as an empty one: only this dismiss runs,
                // nothing is stored and the old flow table stays.
                if (flowDataVos == null || flowDataVos.size() == 0) {
                    mProgressDialog.dismiss();
                }
                if (flowDataVos != null) {
                    try {
                        //导入数据库
                        if (flowDataVos.size() > 0) {
                            List<EventFlowData> flowDatas = new ArrayList<>();

                            // Each connect becomes one row. For example, two entries with 3 and 0
                            // connects give 3 rows, all carrying the first entry's grid item and
                            // flow keys, and the second entry adds nothing.
                            for (EventFlowDataVo flowDataVo : flowDataVos) {
                                List<EventFlowDataVo.ConnectArrayBean> connectArray = flowDataVo.getConnectArray();

                                if (connectArray != null && connectArray.size() > 0) {
                                    for (EventFlowDataVo.ConnectArrayBean connect : connectArray) {
                                        EventFlowData fromConnectArrayBean = fromConnectArrayBean(flowDataVo, connect);
                                        flowDatas.add(fromConnectArrayBean);
                                    }
                                }
                            }

                            // When no entry had connects, flowDatas is empty and the old table is
                            // kept, but the completion toast below still shows.
                            if (flowDatas.size() > 0) {
                                // 数据存入数据库
                                EventFlowDataDao.getInstance().delAll();
                                EventFlowDataDao.getInstance().
                                        addEventFlowDataList(flowDatas);
                            }
                            // The completion toast and the dismiss happen only when the reply list
                            // is non-empty. An empty list only dismisses the dialog, above.
                            ToastUtils.showToast(mContext, "下载完成");

                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        // Parse or store errors inside the block land here. The dialog closes
                        // without the completion toast, and any delAll already done is not undone
                        // by this code.
                        mProgressDialog.dismiss();
                        e.printStackTrace();
                        ToastUtils.showToast(mContext, "下载数据失败，请稍后重试！");
                    }
                }
            } else {
                mProgressDialog.dismiss();
                ToastUtils.showToast(mContext, "下载数据失败，请稍后重试！" + basicVo.getResponseDesc());
            }


        }
    }

    /**
     * Copies each connect field into a new row, then stamps the row with the parent entry's grid
     * item id and code, flow key and first node key, so every row built from one parent shares
     * those four values.
     */
    private EventFlowData fromConnectArrayBean(EventFlowDataVo dataVo, EventFlowDataVo.ConnectArrayBean connect) {
        EventFlowData flowData = new EventFlowData();

        flowData.setId(connect.getId());
        flowData.setConnectingKey(connect.getConnectingKey());
        flowData.setConnectingType(connect.getConnectingType());
        flowData.setCreator(connect.getCreator());
        flowData.setCurNodeKey(connect.getCurNodeKey());
        flowData.setDefaultChecked(connect.getDefaultChecked());
        flowData.setDefaultNodeHandleTime(connect.getDefaultNodeHandleTime());
        flowData.setDefaultOrgCode(connect.getDefaultOrgCode());
        flowData.setDriveType(connect.getDriveType());
        flowData.setEventNextNodeType(connect.getEventNextNodeType());
        flowData.setFlowDepKey(connect.getFlowDepKey());
        flowData.setHandleTime(connect.getHandleTime());
        flowData.setInputName(connect.getInputName());
        flowData.setInputValue(connect.getInputValue());
        flowData.setIsOrg(connect.getIsOrg());
        flowData.setIsUser(connect.getIsUser());
        flowData.setName(connect.getName());
        flowData.setNextNodeKey(connect.getNextNodeKey());
        flowData.setOrgCode(connect.getOrgCode());
        flowData.setOrgGridGrade(connect.getOrgGridGrade());
        flowData.setOrgSql(connect.getOrgSql());
        flowData.setProcKey(connect.getProcKey());
        flowData.setStatus(connect.getStatus());
        flowData.setUpdateUser(connect.getUpdateUser());

        flowData.setGridItemId(dataVo.getGridItemId());
        flowData.setGridItemCode(dataVo.getGridItemCode());
        flowData.setFlowKey(dataVo.getFlowKey());
        flowData.setFirstNodeKey(dataVo.getFirstNodeKey());

        return flowData;
    }
}
