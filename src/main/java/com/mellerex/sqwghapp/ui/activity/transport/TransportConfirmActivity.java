/*
 * Drives a screen where the user confirms the people on one transport form, either as the sending
 * side (transportStatus 11 or 17) or as the receiving side for any other status. The person list
 * is fetched into originListData, and listData is the search-filtered copy that the adapter draws.
 * A person can be toggled by tapping a row or by scanning a code: startScan opens CaptureActivity,
 * onActivityResult passes the text to dealQrCode, getIdNumber looks the person up, and
 * initBaseInfo either switches that row's status or offers to add the person. Commit counts
 * confirmed people and sends the form-level status through modifyInfo. Each successful server
 * change calls setResult(RESULT_OK) so the caller can refresh.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.yq.TransportConfirmPersonAdapter;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.yq.YmtInfo;
import com.mellerex.sqwghapp.entity.yq.transport.PatientTransportList;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.Base64;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.ScanUtils;
import com.mellerex.sqwghapp.zbar.CaptureActivity;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so onClick handles the clear, add, scan, cancel and
 * commit buttons. formId, transportStatus and peoType come only from the launching intent and are
 * shared by every request. isAutoNext is written before a request and read when its response is
 * handled.
 */
public class TransportConfirmActivity extends BaseFragmentActivity implements View.OnClickListener {


    /**
     * Request codes dispatched in onActivityResult. startActivity also uses RequestCodeAddUser to
     * open this screen, so the caller receives this screen's result under it. Inside this class,
     * that code marks results from PatientSelActivity.
     */
    public static final int RequestCodeAddUser = 1000;
    public static final int RequestCodeRedImportant = 1001;
    public static final int RequestCodeScan = 1002;


    private EditText et_search;//搜索框
    private ImageView btn_clear;

    private TextView tv_empty_tips;
    private Button btn_add_user;
    private Button btn_commit;
    private TextView tv_tips;

    private RecyclerView mRecyclerView;
    private TransportConfirmPersonAdapter mAdapter;
    /**
     * Rows shown by the adapter. The adapter holds this same list instance, so the list is cleared
     * and refilled in place. Assigning a new list to the field would leave the adapter drawing the
     * old one.
     */
    private List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
    /**
     * Full list from the last successful load. The search filter rebuilds listData from it, and
     * the commit counts and scan matching read it. Both lists hold the same map objects, so a
     * status put into an item here also shows through listData.
     */
    private List<HashMap<String, String>> originListData = new ArrayList<HashMap<String, String>>();
    /**
     * 是否自动下一步扫码
     */
    private boolean isAutoNext = false;
    /**
     * 转运编号
     */
    private String formId;
    /**
     * 转运状态，11、17为转运确认
     */
    private String transportStatus;
    /**
     * 人员类别
     */
    private String peoType;
    /**
     * Holds the most recent delete confirmation dialog; each delete replaces the reference.
     */
    private AlertDialog alertDialog;


    /**
     * Opens this screen for one form. The caller receives the result under RequestCodeAddUser and
     * sees RESULT_OK when any change here succeeded. Does nothing when mActivity is null.
     */
    public static void startActivity(Activity mActivity, String formId, String transportStatus, String peoType) {
        if (mActivity == null) return;
        Intent intent = new Intent(mActivity, TransportConfirmActivity.class);
        intent.putExtra("formId", formId);
        intent.putExtra("transportStatus", transportStatus);
        intent.putExtra("peoType", peoType);
        mActivity.startActivityForResult(intent, RequestCodeAddUser);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transport_confirm);

        // Read before initViews, because the title, the add button's visibility and the adapter
        // all depend on transportStatus.
        formId = getIntent().getStringExtra("formId");
        transportStatus = getIntent().getStringExtra("transportStatus");
        peoType = getIntent().getStringExtra("peoType");

        // initViews must run first: initData's response handling notifies mAdapter and writes to
        // tv_tips and btn_commit, which initViews creates.
        initViews();
        initData();
    }

    /**
     * 发起扫码相关请求
     */
    private void startScan() {
        // Clearing the search makes the text watcher refill listData from originListData, so the
        // table shows every person again when the scan comes back under RequestCodeScan.
        et_search.setText("");
        tv_empty_tips.setVisibility(View.GONE);
        startActivityForResult(new Intent(mActivity, CaptureActivity.class), RequestCodeScan);
    }


    private void initViews() {

        // The title depends on the mode: transport confirmation for status 11 or 17, receive
        // confirmation otherwise.
        if (isTransportConfirm()) {
            setTitle("转运确认");
        } else {
            setTitle("接收确认");
        }
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        et_search = (EditText) findViewById(R.id.et_search);
        btn_add_user = (Button) findViewById(R.id.btn_add_user);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_clear = (ImageView) findViewById(R.id.btn_clear);
        tv_empty_tips = (TextView) findViewById(R.id.tv_empty_tips);

        findViewById(R.id.btn_clear).setOnClickListener(this);
        findViewById(R.id.btn_add_user).setOnClickListener(this);
        findViewById(R.id.btn_scan).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        findViewById(R.id.btn_cancle).setOnClickListener(this);


        {
            mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            // The adapter gets transportStatus and the listData instance itself. Positions it
            // reports therefore index into the filtered listData, not into originListData.
            mAdapter = new TransportConfirmPersonAdapter(this, transportStatus, listData);
            mAdapter.setOnItemClickListener(new TransportConfirmPersonAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position, HashMap<String, String> data) {
                    // Tapping a row opens the person's detail page with the whole row map and its
                    // id.
                    Intent intent = new Intent(mActivity, PatientBaseinfoActivity.class);
                    intent.putExtra("data", data);
                    intent.putExtra("patientId", AntStringUtils.getByKey(data, "id"));
                    startActivity(intent);
                }

                @Override
                public void onConfirmClick(View view, int position, HashMap<String, String> data) {
                    // position indexes the filtered listData, which is the list the adapter shows,
                    // so the item is looked up there before the toggle.
                    HashMap<String, String> item = listData.get(position);
                    onPeopleStatusSwitch(item, false);
                }

                @Override
                public void onDelClick(View view, int position, final HashMap<String, String> data) {
                    Builder builder = new Builder(TransportConfirmActivity.this);
                    builder.setMessage("确定删除患者?");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletion needs a confirm. On yes, the row's id goes to
                            // delRelaPeople, which reloads the whole list on success.
                            String id = AntStringUtils.getByKey(data, "id");
                            delRelaPeople(id);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog = builder.create();
                    alertDialog.show();
                }
            });
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }


        // The receiving side cannot add people through the picker. Besides this button, adding is
        // offered only after an unmatched scan in initBaseInfo, which also checks
        // isTransportConfirm.
        if (!isTransportConfirm()) {//接收确认 隐藏新增按钮
            btn_add_user.setVisibility(View.GONE);
        }

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // An empty or all-space query restores every row and hides both the clear button
                // and the no-match hint.
                if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    listData.clear();
                    listData.addAll(originListData);
                    mAdapter.notifyDataSetChanged();
                    btn_clear.setVisibility(View.GONE);
                    tv_empty_tips.setVisibility(View.GONE);
                } else {
                    btn_clear.setVisibility(View.VISIBLE);

                    listData.clear();
                    // Matching is a plain substring test on identityNum or name. Example: with
                    // rows whose identityNum values are 440112 and 440200, typing 0112 keeps only
                    // the first row.
                    for (HashMap<String, String> item : originListData) {
                        String identityNum = AntStringUtils.getByKey(item, "identityNum");
                        String name = AntStringUtils.getByKey(item, "name");
                        if (identityNum.contains(et_search.getText().toString())
                                || name.contains(et_search.getText().toString())) {
                            listData.add(item);
                        }
                    }
                    mAdapter.notifyDataSetChanged();

                    // The hint shows only when a non-empty query matches no row.
                    if (listData.size() == 0) {
                        tv_empty_tips.setVisibility(View.VISIBLE);
                    } else {
                        tv_empty_tips.setVisibility(View.GONE);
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

    }


    /**
     * 待确认人员列表
     */
    private void initData() {
        // Fetches the form's persons through the query named qryTransportPeoInfo, sending formId
        // and the current organisation id, and replaces both lists on success. It is rerun after
        // adds and deletes instead of patching the lists locally.
        new ProgressLoading(mActivity, "正在加载，请稍等...", true) {
            private HttpBasicVo httpBasicVo;

            @Override
            protected void working() {
                super.working();

                HashMap<String, String> params = new HashMap<>();
                params.put("formId", formId);
                params.put("accpectUnitId", AppContext.app.currentOrgan.getId());

                String paramsJson = JSONUtill.ObjToJson(params);
                try {
                    // An AppException leaves httpBasicVo null, and the null check in workSucessed
                    // then shows the fallback toast.
                    httpBasicVo = ImportantBll.getComDbByQueryParam(paramsJson, "qryTransportPeoInfo");
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }

            protected void workSucessed() {
                super.workSucessed();
                // On failure the toast shows the server's description when there is one, otherwise
                // a generic network message. The lists keep their previous contents.
                if (httpBasicVo == null || httpBasicVo.getResponseCode() != HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mActivity,
                            (httpBasicVo != null && !AntStringUtils.isEmpty(httpBasicVo.getResponseDesc())) ? httpBasicVo.getResponseDesc() : "网络异常，请稍后再试");
                    return;
                }
                if (httpBasicVo != null) {
                    if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        // Rows become String-to-String maps, so later code compares peoStatus and
                        // ids as text.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        List<HashMap<String, String>> dataList = gson.fromJson(httpBasicVo.getData(),
                                new TypeToken<List<HashMap<String, String>>>() {
                                }.getType());

                        // Both lists are cleared even when the parsed data is null, so an empty
                        // response gives an empty table and a count of 0. The same map objects go
                        // into both lists.
                        originListData.clear();
                        listData.clear();
                        if (dataList != null) {
                            originListData.addAll(dataList);
                            listData.addAll(dataList);
                        }
                        mAdapter.notifyDataSetChanged();
                        // The count is taken from originListData, so it is the form's full total.
                        tv_tips.setText("—— 以下为转运人员，共 " + originListData.size() + " 人 ——");
                        // Commit is enabled only when the loaded form has at least one person.
                        btn_commit.setEnabled(originListData.size() > 0 ? true : false);
                    }
                }
            }

        }.show();
    }


    /**
     * 修改单个患者转运状态
     *
     * @param status 新状态 5已确认转运，6已确认接收
     */
    private void updatePeoStatus(final String status, final String peoId) {

        // Sets one person's peoStatus on the server for this form, sending the current
        // organisation as the accepting unit. It then mirrors the new status into the local row,
        // so the list redraws without a reload. Example: confirming the row with id P1 sends
        // peoStatus 5 and peoIds [P1].
        new ProgressLoading(mActivity, "正在加载，请稍等...", true) {
            private HttpBasicVo httpBasicVo;

            @Override
            protected void working() {
                super.working();

                // An Object-valued map is needed because peoIds is a list while the other values
                // are strings.
                HashMap<String, Object> params = new HashMap<>();
                params.put("id", formId);
                params.put("peoStatus", status);
                params.put("accpectUnitId", AppContext.app.currentOrgan.getId());
                params.put("accpectUnit", AppContext.app.currentOrgan.getName());

                List<String> peoIds = new ArrayList<>();
                peoIds.add(peoId);
                // The server takes a list of ids; this method sends exactly one.
                params.put("peoIds", peoIds);

                try {
                    httpBasicVo = ImportantBll.transportReq("updatePeoStatus", params);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }

            protected void workSucessed() {
                super.workSucessed();
                if (httpBasicVo == null || httpBasicVo.getResponseCode() != HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mActivity,
                            (httpBasicVo != null && !AntStringUtils.isEmpty(httpBasicVo.getResponseDesc())) ? httpBasicVo.getResponseDesc() : "网络异常，请稍后再试");
                    return;
                }
                if (httpBasicVo != null) {
                    if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {

                        // The items are shared with listData, so updating them through
                        // originListData is enough for the adapter to show the change.
                        for (HashMap<String, String> item : originListData) {
                            String id = AntStringUtils.getByKey(item, "id");
                            if (id.equals(peoId)) {
                                item.put("peoStatus", status);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }


                    // Offers the next scan only when the change came from a scan (isAutoNext), on
                    // the sending side, and set status 5. Un-confirming, or any change on the
                    // receiving side, shows no prompt.
                    if (isAutoNext && isTransportConfirm() && status.equals("5")) {
                        new Builder(mActivity)
                                .setTitle("确认成功")
                                .setMessage("确认成功，是否继续扫码确认?")
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        startScan();
                                    }
                                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }


                    // Reached only after a successful response, because the guard above returns on
                    // any failure.
                    setResult(Activity.RESULT_OK);
                }
            }

        }.show();
    }

    /**
     * 子项中删除待转运人员
     */
    private void delRelaPeople(final String peoId) {
        // Removes one person from the form on the server, then reloads the whole list instead of
        // removing the row locally. Unlike the other person requests, no accepting-unit fields are
        // sent.
        new ProgressLoading(mActivity, "正在加载，请稍等...", true) {
            private HttpBasicVo httpBasicVo;

            @Override
            protected void working() {
                super.working();

                HashMap<String, Object> params = new HashMap<>();
                params.put("id", formId);

                List<String> peoIds = new ArrayList<>();
                peoIds.add(peoId);
                params.put("peoIds", peoIds);

                try {
                    httpBasicVo = ImportantBll.transportReq("delRelaPeople", params);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }

            protected void workSucessed() {
                super.workSucessed();
                if (httpBasicVo == null || httpBasicVo.getResponseCode() != HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mActivity,
                            (httpBasicVo != null && !AntStringUtils.isEmpty(httpBasicVo.getResponseDesc())) ? httpBasicVo.getResponseDesc() : "网络异常，请稍后再试");
                    return;
                }
                if (httpBasicVo != null) {
                    if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        // The result is set before the reload, so the caller refreshes even if the
                        // reload then fails.
                        setResult(Activity.RESULT_OK);
                        initData();
                    }
                }
            }

        }.show();
    }


    /**
     * 添加患者到“本次转运”列表
     */
    private void addPeople(final List<HashMap<String, String>> sbssYzdpTransportPeos, boolean isAutoNext) {
        // Stored in the field before the request so that the response handler knows whether the
        // add came from a scan (true) or from the picker (false).
        this.isAutoNext = isAutoNext;

        new ProgressLoading(mActivity, "正在加载，请稍等...", true) {
            private HttpBasicVo httpBasicVo;

            @Override
            protected void working() {
                super.working();

                HashMap<String, Object> params = new HashMap<>();
                params.put("id", formId);
                // The person maps are sent unchanged under this key, together with the form id and
                // the accepting unit.
                params.put("sbssYzdpTransportPeos", sbssYzdpTransportPeos);
                params.put("accpectUnitId", AppContext.app.currentOrgan.getId());
                params.put("accpectUnit", AppContext.app.currentOrgan.getName());

                try {
                    httpBasicVo = ImportantBll.transportReq("addPeople", params);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }

            protected void workSucessed() {
                super.workSucessed();
                if (httpBasicVo == null || httpBasicVo.getResponseCode() != HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mActivity,
                            (httpBasicVo != null && !AntStringUtils.isEmpty(httpBasicVo.getResponseDesc())) ? httpBasicVo.getResponseDesc() : "网络异常，请稍后再试");
                    return;
                }
                if (httpBasicVo != null) {
                    if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        // Clicking clear empties the search box and hides the no-match hint, so
                        // the reloaded list appears unfiltered.
                        btn_clear.performClick();
                        setResult(Activity.RESULT_OK);
                        initData();

                        // Reads the field that was set from the parameter above. It is true only
                        // when initBaseInfo added a scanned person.
                        if (TransportConfirmActivity.this.isAutoNext) {
                            new Builder(mActivity)
                                    .setTitle("确认新增")
                                    .setMessage("新增成功，是否继续扫码确认?")
                                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            startScan();
                                        }
                                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    }
                }
            }

        }.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker result: the data extra must be a PatientTransportList. Its person list is added
        // with isAutoNext false, so no scan-again prompt follows.
        if (requestCode == RequestCodeAddUser && resultCode == Activity.RESULT_OK) {//新增 添加待转运人员点击完成
            Serializable object = data.getSerializableExtra("data");
            if (object != null && object instanceof PatientTransportList) {
                PatientTransportList patients = (PatientTransportList) object;
                addPeople(patients.sbssYzdpTransportPeos, false);
            }

        } else if (requestCode == RequestCodeRedImportant && resultCode == Activity.RESULT_OK) {//转运接收时 红码扫描
            // Receiving side: RedCodeImportActivity returns the person id. Status 6 is sent only
            // when that id is non-empty.
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("peoId"))) {
                updatePeoStatus("6", data.getStringExtra("peoId"));//6 已接收
            }

        } else if (requestCode == RequestCodeScan && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                dealQrCode(data);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // btn_cancle closes the screen without calling setResult, so the caller sees whatever
        // result earlier successful requests left.
        switch (v.getId()) {
            case R.id.btn_clear:
                et_search.setText("");
                tv_empty_tips.setVisibility(View.GONE);
                break;

            case R.id.btn_add_user:
                go2AddTransportUserActivity(-1);
                break;

            case R.id.btn_scan:
                startScan();
                break;


            case R.id.btn_cancle:
                finish();
                break;
            case R.id.btn_commit:
                // Commit picks the sending or the receiving summary by the same mode check that
                // set the title.
                if (isTransportConfirm()) {
                    transportConfirm();//提交转运确认
                } else {
                    receiveConfirm();//提交转入确认
                }
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到选择转运人员页面
     *
     * @param index 新增时为-1
     */
    private void go2AddTransportUserActivity(int index) {
        // peoType is passed through unchanged from the intent that opened this screen. The picker
        // returns under RequestCodeAddUser.
        Intent intent = new Intent(mActivity, PatientSelActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("peoType", peoType);
        startActivityForResult(intent, RequestCodeAddUser);
    }

    /**
     * 提交转运确认
     */
    private void transportConfirm() {
        Builder builder = new Builder(mActivity);

        // Counts from the full list, not the filtered view. Example: 5 people, 3 of them with
        // peoStatus 5, gives 5 total, 3 confirmed and 2 unconfirmed. Submission is allowed even
        // when some people are unconfirmed.
        int total = originListData.size();
        int confirmedCount = 0;
        for (HashMap<String, String> item : originListData) {
            String peoStatus = AntStringUtils.getByKey(item, "peoStatus");
            if (peoStatus.equals("5")) {
                confirmedCount++;
            }
        }
        int unconfirmedCount = total - confirmedCount;
        builder.setMessage("本次转运共" + total + "人，已确认" + confirmedCount + "人，未确认" + unconfirmedCount + "人，是否确认提交？");
        builder.setTitle("提示");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Yes sends form status 7 through modifyInfo.
                modifyInfo("7");
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 提交转入确认
     */
    private void receiveConfirm() {
        Builder builder = new Builder(mActivity);

        // Same counting as transportConfirm, but on peoStatus 6, so a person still at 5 counts as
        // unconfirmed here.
        int total = originListData.size();
        int confirmedCount = 0;
        for (HashMap<String, String> item : originListData) {
            String peoStatus = AntStringUtils.getByKey(item, "peoStatus");
            if (peoStatus.equals("6")) {
                confirmedCount++;
            }
        }
        int unconfirmedCount = total - confirmedCount;
        builder.setMessage("本次接收共" + total + "人，已确认转入" + confirmedCount + "人，未确认" + unconfirmedCount + "人，是否确认提交？");
        builder.setTitle("提示");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Yes sends form status 1 through modifyInfo.
                modifyInfo("1");
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }


    /**
     * 修改转运流程状态
     *
     * @param toStatus 要修改到的转运状态  7中转确认提交，1入转确认提交
     */
    private void modifyInfo(final String toStatus) {
        // Updates the form record through updateById, with the target status and the form id
        // wrapped under yzdpForm. On success it sets RESULT_OK and leaves with onBackPressed. On
        // failure the screen stays open and a toast is shown.
        new ProgressLoading(mActivity, "正在处理，请稍等...", true) {
            HttpBasicVo httpBasicVo = null;

            protected void working() {
                super.working();

                HashMap<String, String> form = new HashMap<String, String>();
                form.put("transportStatus", toStatus);// 7中转确认提交，1入转确认提交
                form.put("id", formId);

                HashMap<String, Object> params = new HashMap<>();
                params.put("yzdpForm", form);

                // Only the receiving submission (status 1) sends the current organisation as the
                // accepting unit.
                if (toStatus.equals("1")) {//入转确认提交
                    params.put("accpectUnitId", AppContext.app.currentOrgan.getId());
                    params.put("accpectUnit", AppContext.app.currentOrgan.getName());
                }

                try {
                    httpBasicVo = ImportantBll.transportReq("updateById", params);
                } catch (AppException e) {
                    e.printStackTrace();
                }

                sendMessage(true);
            }

            ;

            protected void workSucessed() {
                super.workSucessed();
                if (httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mActivity, "操作成功!");
                    setResult(Activity.RESULT_OK);

                    // setResult comes before leaving, so the caller receives RESULT_OK.
                    onBackPressed();
                } else {
                    ToastUtils.showToast(mActivity,
                            (httpBasicVo != null && !AntStringUtils.isEmpty(httpBasicVo.getResponseDesc())) ? httpBasicVo.getResponseDesc() : "提交失败，请稍后再试");
                }
            }

            ;
        }.show();
    }


    /**
     * 解析二维码数据
     */
    private void dealQrCode(Intent data) {
        // Classifies the scanned text and picks a lookup tag for getIdNumber. Tag 1 is used when
        // ScanUtils.isYMTCode passes, or when the Base64-decoded text passes isWGRCode. For the
        // isSKMCode or isYKMCode kinds, which are parsed as JSON, tag 0 is used with codeId when
        // there is no label, and tag 3 with the whole text when the label is yss.
        if (data != null && data.getExtras() != null) {
            // The scanner returns its text under extra_string.
            String result = data.getExtras().getString("extra_string");
            if (!AntStringUtils.isEmpty(result)) {
                try {
                    if (ScanUtils.isYMTCode(result)) {
                        getIdNumber(result, "1");
                    } else if (ScanUtils.isSKMCode(result) ||
                            ScanUtils.isYKMCode(result)) {
                        // Parsed with org.json; getString on a missing key throws JSONException,
                        // which the catch below handles.
                        JSONObject yss = new JSONObject(result);
                        // isNull is true when label is absent or JSON null; only in that case is
                        // codeId used.
                        if (yss.isNull("label")) {
                            String codeId = yss.getString("codeId");
                            if (codeId != null) {
                                getIdNumber(codeId, "0");
                            } else {
                                ToastUtils.showToast(mActivity, "codeId为空，请稍后再尝试。");
                            }
                        } else if ("yss".equals(yss.getString("label"))) {
                            ScanUtils.getCardType(yss.getString("cidtype"));
                            getIdNumber(result, "3");
                        }
                    } else {
                        // Any other text is treated as Base64. The decoded text is only used for
                        // the isWGRCode check; the original text is what gets looked up.
                        String yikeyiCode = new String(Base64.decode(result), "UTF-8");
                        if (ScanUtils.isWGRCode(yikeyiCode)) {
                            getIdNumber(result, "1");
                        } else {
                            ToastUtils.showToast(mActivity, "无效二维码！");
                        }
                    }
                } catch (Exception e) {
                    // Any parse error in the branches above, including Base64 or JSON failures,
                    // ends with this same toast.
                    e.printStackTrace();
                    ToastUtils.showToast(mActivity, "此二维码非粤康码、穗康码或一码通！");
                }
            } else {
                ToastUtils.showToast(mActivity, "扫描内容为空");
            }
        }

    }

    /**
     * 根据扫码内容查询人员信息
     *
     * @param keyData 二维码
     * @param tag     查询类型
     */
    private void getIdNumber(final String keyData, final String tag) {

        // Looks up the scanned person with a query chosen by tag. Tag 0 uses querySk with the code
        // id; tags 1, 2 and 4 use queryYmt with the logged-in account id; tag 3 uses queryYkEx
        // with the logged-in user's name, phone and id number. The response handler turns the
        // result into name, sex, identity and related values and passes them to initBaseInfo.
        new ProgressLoading(mActivity, true) {
            private HttpBasicVo vo;

            protected void working() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // Read before the branches; every tag except 0 sends it.
                    String accountId = ((AppContext) mActivity.getApplicationContext()).getLoginInfo().getId();
                    if ("0".equals(tag)) {
                        vo = ImportantBll.querySk(keyData);
                    } else if ("1".equals(tag) || "2".equals(tag) || "4".equals(tag)) {
                        vo = ImportantBll.queryYmt(keyData, accountId);
                    } else if ("3".equals(tag)) {
                        SysUser userInfo = ((AppContext) mActivity.getApplication()).getLoginInfo();
                        HashMap<String, String> extMap = new HashMap<String, String>();
                        extMap.put("name", userInfo.getName());
                        extMap.put("phone", userInfo.getMobile());
                        extMap.put("idNumber", userInfo.getID_Number());
                        vo = ImportantBll.queryYkEx(keyData, accountId, extMap);

                    }
                    // Called on both the normal path and the exception path. After an exception,
                    // vo stays null and is reported below.
                    sendMessage(true);
                } catch (AppException e) {
                    e.printStackTrace();
                    sendMessage(true);
                }
            }

            protected void workSucessed() {
                // A null vo covers an AppException as well as a tag that matches no branch.
                if (vo == null) {
                    ToastUtils.showToast(mActivity, "请求失败");
                    return;
                }
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                // Tags "1", "2" and "4" take this branch. A non-zero response code stops it, as
                // does a null vo above.
                if ("1".equals(tag) || "2".equals(tag) || "4".equals(tag)) { // 一码通ID三端码换取
                    if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
                        ToastUtils.showToast(mActivity, "暂无数据，请稍候再试!");
                        return;
                    }
                    YmtInfo ymtInfo = new YmtInfo();
                    ymtInfo.ymtFlag = "1";
                    ymtInfo.cardType = "1";
                    // indexOf equal to 0 means keyData starts with the prefix. replace then strips
                    // every occurrence, so CHN-A1 becomes A1.
                    if (keyData.indexOf("CHN-") == 0) {
                        ymtInfo.credentials = keyData.replace("CHN-", "");
                    } else {
                        ymtInfo.credentials = keyData;
                    }
                    Map<String, String> resultMap = gson.fromJson(vo.getData(),
                            new TypeToken<Map<String, String>>() {
                            }.getType());

                    // A non-empty response replaces ymtInfo with the result of initYmtInfo.
                    // Otherwise the defaults set above stay, and for tag 4 the ymt flag is set to
                    // 0.
                    if (resultMap != null && resultMap.size() > 0) {
                        ymtInfo = ymtInfo.initYmtInfo(resultMap, "");
                    } else if ("4".equals(tag)) {// 未备案粤康码
                        ymtInfo.ymtFlag = "0";
                    }

                    // gridCode is read from the raw map, so a null map yields null. initBaseInfo
                    // replaces a null grid code with the organisation's own grid code when it adds
                    // the person.
                    String gridCode = resultMap != null ? resultMap.get("gridCode") : null;
                    initBaseInfo(ymtInfo.userName, ymtInfo.sex, ymtInfo.birthdate,
                            ymtInfo.nationality_code, ymtInfo.nationality_cn,
                            ymtInfo.cardType, ymtInfo.credentials, ymtInfo.flight_number, gridCode, ymtInfo.userPhone);


                } else { // 三端码其他证件类型查询ID number
                    // Tags 0 and 3 land here; a non-success code only shows a toast.
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        YmtInfo ymtInfo = new YmtInfo();
                        try {
                            if ("0".equals(tag) || "3".equals(tag)) { //三端码其他证件
                                Map<String, Object> resultMap = gson.fromJson(vo.getData(),
                                        new TypeToken<Map<String, Object>>() {
                                        }.getType());
                                // Gson yields null for empty or null data, and the user is told to
                                // add the person by hand.
                                if (resultMap == null) {
                                    ToastUtils.showToast(mActivity, "未查询到人员信息，请手动输入证件号去新增人员");
                                    return;
                                }

                                if (resultMap != null) {
                                    // Handles two response shapes. Without identity, the person
                                    // comes from cid, name and phone, with sex -1 and card type 1.
                                    // With identity, the fields come from username, identity,
                                    // gender, identityType and gridCode.
                                    if (StringUtils.isEmpty((String) resultMap.get("identity"))) {
                                        if (!StringUtils.isEmpty((String) resultMap.get("cid"))) {
                                            String name = (String) resultMap.get("name");
                                            String telephone = (String) resultMap.get("phone");

                                            ymtInfo.cardType = "1";
                                            ymtInfo.identity = resultMap.get("cid").toString();
                                            ymtInfo.userName = name;
                                            ymtInfo.userPhone = telephone;

                                            String gridCode = (String) resultMap.get("gridCode");
                                            initBaseInfo(ymtInfo.userName, "-1", "", ymtInfo.nationality_code,
                                                    ymtInfo.nationality_cn, ymtInfo.cardType, ymtInfo.identity,
                                                    ymtInfo.flight_number, gridCode, ymtInfo.userPhone);
                                        }

                                    } else {
                                        // Gson parses JSON numbers in an Object-valued map as
                                        // Double, so identityType 1 arrives as 1.0 and becomes
                                        // "1". A missing value throws on unboxing and is caught
                                        // below.
                                        ymtInfo.cardType = (int) (double) (Double) resultMap.get("identityType") + "";
                                        ymtInfo.userName = ymtInfo.getDataByKey(resultMap, "username");
                                        ymtInfo.userPhone = ymtInfo.getDataByKey(resultMap, "phone");
                                        ymtInfo.identity = ymtInfo.getDataByKey(resultMap, "identity");

                                        String name = (String) resultMap.get("username");
                                        String telephone = (String) resultMap.get("phone");
                                        String identity = (String) resultMap.get("identity");
                                        String birthday = (String) resultMap.get("birthday");
                                        String gender = (String) resultMap.get("gender");
                                        String gridCode = (String) resultMap.get("gridCode");

                                        // A gender text of 男 maps to 1 and 女 maps to 2; any other
                                        // value passes through unchanged.
                                        gender = AntStringUtils.equal("男", gender) ? "1"
                                                : (AntStringUtils.equal("女", gender) ? "2" : gender);

                                        initBaseInfo(name, gender, "", ymtInfo.nationality_code, ymtInfo.nationality_cn, ymtInfo.cardType, identity, ymtInfo.flight_number, gridCode, telephone);

                                    }

                                } else {
                                    ToastUtils.showToast(mActivity, "未查询到人员信息，请手动输入证件号去新增人员");
                                }
                            }
                        } catch (Exception e) {
                            // Also catches cast failures when a field that is read as a String
                            // holds a number instead.
                            ToastUtils.showToast(mActivity, "解析扫描数据出错");
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showToast(mActivity, "暂无数据，请稍候再试!");
                    }
                }
            }

            ;

        }.show();
    }


    /**
     * 扫码成功后 初始化基础信息
     *
     * @param idNumType 证件类型，为1时国籍为中国
     */
    private void initBaseInfo(String name, String sex, String birthday, String nationalityCode, String nationalityStr, String idNumType, String identity, String flightNumber, String gridCode, String inputPhone) {
        // Finds the first row whose identityNum equals the scanned identity or whose name equals
        // the scanned name. Every branch for a match returns, so later rows are not checked. A
        // name match alone is enough, so two people with the same name resolve to the earlier row.
        for (HashMap<String, String> item : originListData) {
            String name1 = AntStringUtils.getByKey(item, "name");
            String identityNum1 = AntStringUtils.getByKey(item, "identityNum");
            String peoStatus = AntStringUtils.getByKey(item, "peoStatus");
            if (identityNum1.equals(identity) || name.equals(name1)) {

                // Sending side: a row whose isAdd is 1 is refused, and the dialog lets the user
                // scan again or stop.
                if (isTransportConfirm() && AntStringUtils.getByKey(item, "isAdd").equals("1")) {
                    //本次列表 已存在的不能新增
                    new Builder(mActivity)
                            .setTitle("提示")
                            .setMessage("该人员已经添加到本次转运确认列表")
                            .setPositiveButton("继续确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    startScan();
                                }
                            }).setNegativeButton("取消扫码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                    // Each refusal returns, so the unmatched-person prompt after the loop is not
                    // shown.
                    return;
                } else if (isTransportConfirm() && peoStatus.equals("5")) {
                    //转运确认 已确认状态
                    new Builder(mActivity)
                            .setTitle("提示")
                            .setMessage("该人员已经确认转运")
                            .setPositiveButton("继续确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    startScan();
                                }
                            }).setNegativeButton("取消扫码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                    return;
                } else if (transportStatus.equals("7") && peoStatus.equals("6")) {
                    //接收确认 转入状态 已确认状态
                    new Builder(mActivity)
                            .setTitle("提示")
                            .setMessage("该人员已经确认接收")
                            .setPositiveButton("继续确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    startScan();
                                }
                            }).setNegativeButton("取消扫码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();

                    return;
                } else {
                    // Any other match toggles the row as if it had been tapped, with isAutoNext
                    // true. On the sending side a confirmation then offers the next scan; on the
                    // receiving side a row not yet at 6 opens RedCodeImportActivity.
                    onPeopleStatusSwitch(item, true);
                    return;
                }

            }

        }

        // No row matched. The sending side may add the scanned person straight away; the receiving
        // side can only scan again or stop.
        if (isTransportConfirm()) {//转运确认新增
            new Builder(mActivity).setTitle("提示").setMessage("人员不存在本次转运待确认列表，是否新增并确认?")
                    .setPositiveButton("新增人员", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Builds one person map from the scan values captured by this dialog.
                            HashMap<String, String> params = new HashMap<>();
                            params.put("name", name);
                            params.put("identityType", idNumType);
                            params.put("identityNum", identity);
                            params.put("phone", inputPhone);
                            // Identity type 1 also sets the nationality code CHN and its name;
                            // other types leave nationality unset.
                            if (idNumType.equals("1")) {
                                params.put("nationalityCode", "CHN");
                                params.put("nationality", "中国");
                            }
                            // A scan without a grid code falls back to the current organisation's
                            // grid code.
                            if (TextUtils.isEmpty(gridCode)) {
                                params.put("gridCode", AppContext.app.currentOrgan.getGridCode());
                            } else {
                                params.put("gridCode", gridCode);
                            }


                            PatientTransportList patientList = new PatientTransportList();
                            patientList.addPatient(params);


                            // isAutoNext true makes addPeople offer the next scan after a
                            // successful add.
                            addPeople(patientList.sbssYzdpTransportPeos, true);

                            dialog.dismiss();

                        }
                    }).setNeutralButton("继续确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This button skips adding and opens the scanner again.
                            startScan();
                        }
                    }).setNegativeButton("取消扫码", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {//接收确认-转入
            new Builder(mActivity).setTitle("提示").setMessage("该人员不存在本次转运待确认接收人员当中")
                    .setPositiveButton("继续确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startScan();
                        }
                    }).setNegativeButton("取消扫码", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }

    }


    /**
     * Called from a row's confirm button with isAutoNext false and from a matched scan with true.
     * The flag is stored so that updatePeoStatus can read it when its response arrives.
     */
    private void onPeopleStatusSwitch(HashMap<String, String> item, boolean isAutoNext) {
        this.isAutoNext = isAutoNext;
        //转运确认页，再点击4未确认转运转为5已确认转运，5已确认转运转为4未确认；接收确认页，再点击5已确认转运转为6已确认接收。
        String status = AntStringUtils.getByKey(item, "peoStatus");
        String patientId = AntStringUtils.getByKey(item, "id");

        if (isTransportConfirm()) {
            // Any status other than 5, including 4 or an empty value, counts as unconfirmed.
            // Example: 4 becomes 5, and 5 becomes 4.
            if (!status.equals("5")) {//确认转运
                updatePeoStatus("5", patientId);
            } else {//取消确认转运
                updatePeoStatus("4", patientId);
            }

        } else {
            if (!status.equals("6")) {//确认接收
                // Receipt is not set directly here. The row is handed to RedCodeImportActivity,
                // and status 6 is sent only when that screen returns RESULT_OK with a peoId.
                Intent intent = new Intent(mActivity, RedCodeImportActivity.class);
                intent.putExtra("data", item);
                startActivityForResult(intent, RequestCodeRedImportant);
            } else {//取消确认接收
                // Cancelling a receipt sets the row back to 5.
                updatePeoStatus("5", patientId);
            }
        }
    }



    /**
     * 是否是转运确认
     */
    private boolean isTransportConfirm() {
        // Mode check used throughout: 11 and 17 select the sending side, and every other value
        // selects the receiving side. transportStatus comes from the launching intent and must be
        // non-null here.
        return (transportStatus.equals("11")//转运确认
                || transportStatus.equals("17"));
    }
}
