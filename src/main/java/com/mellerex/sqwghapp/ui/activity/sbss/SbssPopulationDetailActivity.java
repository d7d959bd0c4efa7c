/*
 * Shows one population record as four swipeable tabs: basic details, related houses, jobs and
 * education. It also offers a population type conversion from the options menu. onCreate reads the
 * Intent extras and the login info, then initView builds the fragments, the pager and the tab
 * strip in the same order. onActivityResult routes results from launched screens by result code,
 * either to the detail fragment or to closing this screen. A conversion starts either
 * ChangeTypeAsyncTask directly or QueryTypeAsyncTask first, whose answer picks the change
 * operation sent next; a successful change returns to the list screen.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.PopulationHouseListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssPopEduInfoListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssPopJobInfoListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssPopRelHouseListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssPopulationDetailFrag;
import com.mellerex.sqwghapp.ui.widget.SbssTypeChangeDialog;
import com.mellerex.uiwidget.SyncHorizontalScrollView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to tab page changes so the conversion menu item can be shown only while the first tab is
 * selected.
 */
public class SbssPopulationDetailActivity extends BaseFragmentActivity implements SyncHorizontalScrollView.ViewPagerOnPageChangeListener {

    private SyncHorizontalScrollView mTabView;
    private LinearLayout mHead;
    private ViewPager mVpager;
    private FragmentViewPagerAdapter adapter;
    private List<Fragment> mFragmentList;
    private List<String> tabNames;
    /**
     * True only when the "is_remove" extra is exactly "1"; it is passed to the detail fragment and
     * the related house fragment.
     */
    private boolean is_remove_flag = false;
    /**
     * Set to true by the "转流动人口" button just before the query; QueryTypeAsyncTask.onPostExecute
     * reads it to choose between the migrant and overseas operation names.
     */
    private boolean clickFlag = false;
    /**
     * Login type from the default SharedPreferences; when it equals the offline value, the
     * conversion menu item is hidden.
     */
    private String mLogin_type;

    private Context mContext;

    private String populationId;
    private String populationCode;
    private String populationType;
    private String address;
    private String isLast;

    /**
     * View mode from the "type" extra. initView replaces empty with "detail", and "eventDetail"
     * hides the conversion item.
     */
    private String type;

    private String checkStatus;
    private String is_remove;
    private SysUser user;
    private String orgId;
    /**
     * Assigned only in onCreateOptionsMenu; onPageSelected toggles its visibility afterwards.
     */
    private MenuItem mAction_inspection;
    private MenuItem mAction_search;
    // id_number 事件导入人口身份证
    private String id_number;

    // 基本详情
    private SbssPopulationDetailFrag populationDetailFrag;
    // 居住地址
    private PopulationHouseListFrag populationHouseListFrag;
    // 就业
    private SbssPopJobInfoListFrag popJobInfoListFrag;
    //教育
    private SbssPopEduInfoListFrag popEduInfoListFrag;

    private SbssPopRelHouseListFrag houseListFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbss_unit_detail);
        mContext = this;
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mLogin_type = mSharedPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
        user = ((AppContext) getApplication()).getLoginInfo();
        orgId = ((AppContext) getApplication()).getOrgId();
        // Every launch must carry extras, because getExtras() is dereferenced for each key. A key
        // that is absent yields null, and that null is handed to the fragments as is.
        populationId = getIntent().getExtras().getString("populationId");
        populationCode = getIntent().getExtras().getString("populationCode");
        populationType = getIntent().getExtras().getString("populationType");
        address = getIntent().getExtras().getString("address");
        isLast = getIntent().getExtras().getString("isLast");
        type = getIntent().getExtras().getString("type");
        checkStatus = getIntent().getExtras().getString("checkStatus");
        is_remove = getIntent().getExtras().getString("is_remove");
        // Only the job and education tabs use this value.
        id_number = getIntent().getExtras().getString("id_number");

        initView();
    }

    private void initView() {
        mTabView = (SyncHorizontalScrollView) findViewById(R.id.tab);
        mHead = (LinearLayout) findViewById(R.id.tab_head);
        mVpager = (ViewPager) findViewById(R.id.vpager);

        mFragmentList = new ArrayList<>();

        // Null, empty or any value other than "1" leaves the remove flag false.
        if (!StringUtils.isEmpty(is_remove) && is_remove.equals("1")) {
            is_remove_flag = true;
        }

        // Missing type falls back to "detail", so the fragments and the menu checks never see null
        // here.
        if (StringUtils.isEmpty(type)) {
            type = "detail";
        }

        // The order of the adds fixes the tab order: 0 details, 1 houses, 2 jobs, 3 education.
        // tabNames below must list its labels in the same order, and onPageSelected relies on
        // index 0 being the detail tab.
        populationDetailFrag = SbssPopulationDetailFrag.newInstance(populationId, populationCode, populationType, type, is_remove_flag);
        mFragmentList.add(populationDetailFrag);

        houseListFrag = SbssPopRelHouseListFrag.newInstance(populationId, is_remove_flag, type);
        mFragmentList.add(houseListFrag);

        popJobInfoListFrag = SbssPopJobInfoListFrag.newInstance(id_number);
        mFragmentList.add(popJobInfoListFrag);
        popEduInfoListFrag =  SbssPopEduInfoListFrag.newInstance(id_number);
        mFragmentList.add(popEduInfoListFrag);

        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mVpager, mFragmentList);
        mVpager.setAdapter(adapter);
        mVpager.setCurrentItem(0);
        //设置多少页
        mVpager.setOffscreenPageLimit(mFragmentList.size());

        tabNames = new ArrayList<>();
        tabNames.add("基本详情");
        tabNames.add("居住地址");
        tabNames.add("就业信息");
        tabNames.add("教育信息");
        // The 4 matches the four labels in tabNames, one per pager page.
        mTabView.setSomeParam(mVpager, tabNames, 4, mContext);
        mTabView.setViewPagerOnPageChangeListener(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch is on resultCode; requestCode only narrows some branches. Codes not listed here
        // go straight to super.
        switch (resultCode) {
            // -1 equals RESULT_OK. An OK result without a data Intent is ignored here. When
            // "addressName" is empty, the "address" extra
            // is used instead.
            case -1:
                if (data == null) {
                    break;
                }
                String house_id = data.getStringExtra("house_id");
                String addressName = data.getStringExtra("addressName");
                String live_status = data.getStringExtra("live_status");
                if (StringUtils.isEmpty(addressName)) {
                    addressName = data.getStringExtra("address");
                }
                // The house is set before addHousePopu so that the add uses the returned house_id,
                // address and live status.
                populationDetailFrag.setHouseId(house_id, addressName, live_status);
                populationDetailFrag.addHousePopu();
                break;
            // 0 equals RESULT_CANCELED, where data can be null (for example after Back), hence the
            // guard. Only isBack=true closes this screen, and it passes isEditSucc=true under
            // RESULT_CANCELED.
            case 0:
                if (data != null) {
                    boolean isBack = data.getBooleanExtra("isBack", false);
                    if (isBack) {
                        Intent intent = new Intent();
                        intent.putExtra("isEditSucc", true);
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                }
                break;
            case SbssInspectActivity.PARAM_FINISH_RESULT_CODE: //人口关联成功
                // Closes with RESULT_OK and no data Intent.
                setResult(RESULT_OK, null);
                finish();
                break;
            case SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_RELATER: //人口关联
                // Only request 2004 opens a new detail screen for the linked entity. Missing
                // extras show a toast and return early, which also skips the super call at the
                // end.
                if (requestCode == 2004) {
                    if (data == null || data.getExtras() == null) {
                        ToastUtils.showToast(mContext, "数据为空");
                        return;
                    }
                    SbssPageConnectInfo entity = (SbssPageConnectInfo) data.getExtras().getSerializable("param_sbss_data");
                    //关联人口成功跳转到人口详情
                    Intent intent = new Intent(mContext, SbssPopulationDetailActivity.class);
                    intent.putExtra("populationId", entity.getId());
                    // The code is sent empty, and type, checkStatus and is_remove are not sent, so
                    // the new screen falls back to "detail" mode with the remove flag off.
                    intent.putExtra("populationCode", "");
                    intent.putExtra("populationType", entity.getType());
                    intent.putExtra("address", entity.getAddress());
                    startActivityForResult(intent, 0);

                }
                houseListFrag.onReflash();
                // Sets OK without finishing, so the caller receives OK whenever this screen closes
                // later.
                setResult(RESULT_OK, null);
                break;
            case 1717: //人口带回的搜索出来的门牌号
                if (requestCode == 1) {
                    String condition = data.getExtras().getString("result");
                    if (populationHouseListFrag != null) {
                        populationHouseListFrag.setCondition(condition);
                    }
                }
                break;
            // For request 1 this screen closes with OK; for request 2 it stays open and asks the
            // detail fragment to drop the relation.
            case EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE:
                if (requestCode == 1) {
                    setResult(RESULT_OK, null);
                    finish();
                } else if (requestCode == 2) {
                    populationDetailFrag.removeRelated();
                }
                break;

            // Any request other than 2004 ends by closing this screen with RESULT_OK.
            case SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_PER_RELATER:
                if (requestCode == 2004) {
                    houseListFrag.onReflash();
                }
                else {
                    mVpager.setCurrentItem(1);
                    setResult(RESULT_OK, null);
                    finish();
                }
                break;
        }
        // Runs after the switch for every path except the early return above, so results for
        // requests started by fragments can still reach them.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Initial visibility is decided here; onPageSelected later changes it as tabs change.
        getMenuInflater().inflate(R.menu.menu_inspection_pop, menu);
        mAction_inspection = menu.findItem(R.id.action_change);
        // The item is hidden unless canChangeType() allows it. The search item is always hidden on
        // this screen.
        if (!canChangeType()) {
            mAction_inspection.setVisible(false);
        }
        mAction_search = menu.findItem(R.id.menu_check_search);
        mAction_search.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the conversion item is handled here; every selection still goes on to super.
        if (item.getItemId() == R.id.action_change) {
            showChangeDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Tab 0 shows the item when canChangeType() allows it; every other tab hides it.
        if (position == 0) {
            mAction_inspection.setVisible(canChangeType());
        } else {
            mAction_inspection.setVisible(false);
        }
    }

    /**
     * The type change is offered only when the current project name is in NeedFunction, the
     * login is not offline and the mode (type) is not "eventDetail".
     */
    private boolean canChangeType() {
        return AppConfig.NeedFunction.contains(AppConfig.CURRENT_PROJECT_NAME)
                && !AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)
                && !"eventDetail".equals(type);
    }

    /**
     * 弹出人口类型转换Dialog
     */
    private void showChangeDialog() {
        // Each target button is added only when the current populationType differs from it, so the
        // current type is never offered. Example: "migrant_population" gets resident, overseas and
        // other buttons plus cancel.
        SbssTypeChangeDialog.Builder customBuilder = new SbssTypeChangeDialog.Builder(mContext);

        customBuilder.setTitle("将此人口类型转换为（单选）").setTips("类型转换");

        if (!"resident_population".equals(populationType)) {
            customBuilder.setRealate_btn_1_text("转户籍人口", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Resident and "other" conversions call the change operation directly. Only
                    // params[1], the operation name, is read; the empty first argument is ignored.
                    new ChangeTypeAsyncTask().execute("","changePopToHuJi");
                }
            });
        }
        if (!"migrant_population".equals(populationType)) {
            customBuilder.setRealate_btn_2_text("转流动人口", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The migrant conversion first queries for an existing migrant record; the
                    // flag tells the query result which change operation to send.
                    clickFlag = true;
                    new QueryTypeAsyncTask().execute("","queryPopFromRecurrentByPopId");
                }
            });
        }
        if (!"overseas_personnel".equals(populationType)) {
            customBuilder.setPer_btn_text("转境外人口", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The overseas conversion queries for an existing foreigner record and clears
                    // clickFlag.
                    clickFlag = false;
                    new QueryTypeAsyncTask().execute("","queryPopFromForeignerByPopId");
                }
            });
        }

        if (!"other".equals(populationType)) {
            customBuilder.setFourTips("转其他", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    new ChangeTypeAsyncTask().execute("","changePopToOther");
                }
            });
        }
        customBuilder.setList_btn_text("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customBuilder.create().show();
    }

    /**
     * Posts userId and populationId as JSON to EvaluateBll.excuteDB, using the operation named in
     * params[1], behind a progress dialog.
     */
    public class ChangeTypeAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在转换...");
            // The dialog is not cancelable, so the user cannot leave the screen while the change
            // is in flight.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo httpBasicVo;
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", user.getId());
                map.put("populationId", populationId);
                String obj = GSONUtils.objToJson(map);
                httpBasicVo = EvaluateBll.excuteDB(obj, params[1]);
            } catch (AppException e) {
                e.printStackTrace();
                httpBasicVo = new HttpBasicVo();
                httpBasicVo.setResponseCode(HttpBasicVo.FAIL);
                httpBasicVo.setResponseDesc(e.getMessage());
            }
            return httpBasicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            // Only code 0 counts as success; every other code shows the same network failure
            // toast.
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                ToastUtils.showToast(mContext, "转换成功");
                backToList();
            } else {
                ToastUtils.showToast(mContext, "转换失败，请检查网络后重试");
            }
        }
    }

    /**
     * Sends the same JSON payload as ChangeTypeAsyncTask to EvaluateBll.getComDbByQueryParam, with
     * no progress dialog, and chains a ChangeTypeAsyncTask from the answer.
     */
    public class QueryTypeAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo httpBasicVo;
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", user.getId());
                map.put("populationId", populationId);
                String obj = GSONUtils.objToJson(map);
                httpBasicVo = EvaluateBll.getComDbByQueryParam(obj, params[1]);
            } catch (AppException e) {
                e.printStackTrace();
                httpBasicVo = new HttpBasicVo();
                httpBasicVo.setResponseCode(HttpBasicVo.FAIL);
                httpBasicVo.setResponseDesc(e.getMessage());
            }
            return httpBasicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                // The data is parsed as a list of string maps. A non-empty list means a record
                // already exists and sends the plain operation; null or empty sends the "First"
                // variant. Example: clickFlag true with one entry sends "changeToLiuDong".
                Type type = new TypeToken<List<Map<String, String>>>() {
                }.getType();
                List<Map<String, String>> list_result = GSONUtils.fromJson(result.getData(), type);
                if (list_result!=null&&list_result.size()>0) {
                    if(clickFlag){
                        new ChangeTypeAsyncTask().execute("","changeToLiuDong");
                    }else {
                        new ChangeTypeAsyncTask().execute("","changeToLiuJingWai");
                    }
                }else {
                    if(clickFlag){
                        new ChangeTypeAsyncTask().execute("","changeToLiuDongFirst");
                    }else {
                        new ChangeTypeAsyncTask().execute("","changeToLiuJingWaiFirst");
                    }
                }
            } else {
                ToastUtils.showToast(mContext, "转换失败，请检查网络后重试");
            }
        }
    }
    /**
     * Sets SbssListActivity.refFlag to true and asks AppManager to pullStack by the
     * SbssListActivity class name.
     */
    private void backToList() {
        SbssListActivity.refFlag = true;

        AppManager.getAppManager().pullStack(SbssListActivity.class.getName());
    }

    /**
     * Public so other code can reload the related house tab (pager index 1).
     */
    public void refresh() {
        houseListFrag.onReflash();
    }
}
