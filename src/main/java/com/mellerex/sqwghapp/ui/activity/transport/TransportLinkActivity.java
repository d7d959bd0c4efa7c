/*
 * Shows one transport work order and the actions the current user may take on it. loadUserInfo
 * fetches the form and its approval history by formId, then fills two ViewPager pages: patient
 * details and the step history. It also stores the form in parientMap and decides which action
 * buttons to show from the user's role and the form's transportStatus. btn_opt carries the chosen
 * status as its tag, and the click handler uses that tag to open a follow-up screen or post a
 * status change. Child screens opened with request code 1000 cause a reload on RESULT_OK, while
 * code 1001 closes this screen.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.yq.transport.PatientTransportList;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.transport.util.RoleUtils;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Call order matters here: onCreate builds the views before the first load, and each load
 * recomputes the role and history before the buttons are chosen.
 */
public class TransportLinkActivity extends BaseFragmentActivity {

    /**
     * Set to this in onCreate and used as the context for intents, toasts and dialogs, so
     * mActivity.startActivityForResult still delivers results to this activity's onActivityResult.
     */
    private Activity mActivity;
    private Context mContext;

    private View ll_transport_user;
    private View ll_transport_step;

    private TextView tv_transport_user;
    private TextView tv_transport_step;

    private ViewPager viewpage;
    /**
     * List order defines page indices: 0 is the patient detail page and 1 is the step history
     * page. changeBtnState and the tab clicks depend on this order.
     */
    private List<Fragment> listFragment = new ArrayList<Fragment>();
    private FragmentViewPagerAdapter adapter;

    private TransportUserDetailFragment transportUserDetailFragment;
    private LinkStepDetailFragment linkStepDetailFragment;
    private PatientListDetailFragment patientListDetailFragment;
    private Button btn_detail;
    private Button btn_opt;
    private Button btn_opt_again;
    private Button btn_opt_modify;

    /**
     * The form id taken from the intent's "data" map. It is the key for both requests in
     * loadUserInfo and is passed on as "patientId".
     */
    private String formId = "";
    private String parientIdNum = "";
    /**
     * Holds the loaded form. Every successful load clears and refills it, it is passed as "data"
     * to child screens, and modifyInfo sends a copy of it with the new status.
     */
    private HashMap<String, String> parientMap = new HashMap<String, String>();
    /**
     * Rows built by getMaps, including the extra copy of the last row. initOptButton scans them
     * for role 5 to see whether the current organization has already confirmed.
     */
    private List<HashMap<String, String>> listHisStep = new ArrayList<HashMap<String, String>>();

    /**
     * Stays 0 until the first load finishes. The buttons stay hidden until then, because
     * initOptButton runs only after a successful load.
     */
    private int roleType = 0;
    /**
     * Read from the intent extra with a default of false. Its only use is as the argument to
     * RoleUtils.getRole.
     */
    private boolean isAccept = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_link);
        mActivity = this;

        // Read before initData starts the load, because initUserRole reads it after each load
        // completes.
        isAccept = getIntent().getBooleanExtra("isAccept",false);
        // The views and fragments must exist before initData, because the load callback writes
        // into the fragments and buttons.
        initViews();
        initData();
    }

    private void initViews() {
        setTitle("转运信息");

        ll_transport_user = findViewById(R.id.ll_transport_user);
        ll_transport_step = findViewById(R.id.ll_transport_step);
        tv_transport_user = (TextView) findViewById(R.id.tv_transport_user);
        tv_transport_step = (TextView) findViewById(R.id.tv_transport_step);
        viewpage = (ViewPager) findViewById(R.id.viewpage);

        ll_transport_user.setOnClickListener(onClickListener);
        ll_transport_step.setOnClickListener(onClickListener);
        transportUserDetailFragment = TransportUserDetailFragment.newInstance();
        linkStepDetailFragment = LinkStepDetailFragment.newInstance();
        patientListDetailFragment = PatientListDetailFragment.newInstance();
        listFragment.add(patientListDetailFragment);
        listFragment.add(linkStepDetailFragment);
        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), viewpage, listFragment);
        viewpage.setAdapter(adapter);
        viewpage.setCurrentItem(0);
        // The limit equals the page count of 2, so both fragments stay alive and loadUserInfo can
        // refresh the page that is not showing.
        viewpage.setOffscreenPageLimit(listFragment.size());
        viewpage.addOnPageChangeListener(onPageChangeListener);

        btn_detail = (Button) findViewById(R.id.btn_detail);
        // The same detail screen can still be opened through the action_modify menu item, which
        // builds the same intent.
        btn_detail.setVisibility(View.GONE);
        btn_opt = (Button) findViewById(R.id.btn_opt);
        btn_opt_modify = (Button) findViewById(R.id.btn_opt_modify);
        btn_opt_again = (Button) findViewById(R.id.btn_opt_again);

        btn_detail.setOnClickListener(onClickListener);
        btn_opt.setOnClickListener(onClickListener);
        btn_opt_again.setOnClickListener(onClickListener);
        btn_opt_modify.setOnClickListener(onClickListener);

        // Highlights the first tab to match setCurrentItem(0). All action buttons stay hidden
        // until loaded data decides otherwise.
        changeBtnState(0);
        btn_opt.setVisibility(View.GONE);
        btn_opt_again.setVisibility(View.GONE);
        btn_opt_modify.setVisibility(View.GONE);
    }

    private void initData() {
        HashMap<String, String> data = AntStringUtils.getMapFromIntent(getIntent(), "data");
        // Without the intent map there is no form id to load, so the screen shows a toast and
        // leaves.
        if (data == null) {
            ToastUtils.showToast(mActivity, "患者数据异常");
            onBackPressed();
            // The return is required because onBackPressed does not stop this method, and
            // loadUserInfo would otherwise run with an empty formId.
            return;
        }
        formId = AntStringUtils.getByKey(data, "id");
        parientIdNum = AntStringUtils.getByKey(data, "identity_num");
        loadUserInfo();
    }

    private void initUserRole() {
        // Recomputed on every reload, so a role check always uses the current value from
        // RoleUtils.
        roleType = RoleUtils.getRole(isAccept);
    }

    /**
     * All three buttons are hidden first, so a reload whose status no longer matches leaves
     * nothing stale on screen. Each role/status pair then sets btn_opt's label, makes it visible
     * and sets its tag to the status number. For example, role 1 with status "6" shows the vehicle
     * dispatch registration button with tag 6, and tapping it opens DispatchCarActivity.
     */
    private void initOptButton() {
        String transStatus = AntStringUtils.getByKey(parientMap, "transportStatus");
        AntStringUtils.getByKey(parientMap, "personnelType");
        btn_opt.setVisibility(View.GONE);
        btn_opt_again.setVisibility(View.GONE);
        btn_opt_modify.setVisibility(View.GONE);

        if (roleType == 0) {
            // For role 0, status "4" shows both the terminate and the call-again buttons with tag
            // 4. Any other status leaves everything hidden.
            if ("4".equals(transStatus) ) {
                btn_opt.setText("终止转运");
                btn_opt.setVisibility(View.VISIBLE);
                btn_opt.setTag(4);
                btn_opt_again.setText("再次呼叫");
                btn_opt_again.setVisibility(View.VISIBLE);
                btn_opt_again.setTag(4);
            }
        } else if (2 == roleType) {
            if ("0".equals(transStatus)) {
                btn_opt.setText("指挥调派");
                btn_opt.setVisibility(View.VISIBLE);
                btn_opt.setTag(0);
            }
        } else if (1 == roleType) {
            if ("1".equals(transStatus)) {
                btn_opt.setText("完成转运");
                btn_opt.setVisibility(View.VISIBLE);
                btn_opt.setTag(1);
            } else if ("6".equals(transStatus)) {
                btn_opt.setText("出车登记");
                btn_opt.setVisibility(View.VISIBLE);
                btn_opt.setTag(6);
            } else if ("11".equals(transStatus)) {
                btn_opt.setText("转运确认");
                btn_opt.setVisibility(View.VISIBLE);
                btn_opt.setTag(11);
            }
        } else if (3 == roleType) {
            if ("10".equals(transStatus)) {
                btn_opt.setText("信息确认");
                btn_opt.setVisibility(View.VISIBLE);
                btn_opt.setTag(10);
            } else if ("13".equals(transStatus)) {
                btn_opt.setText("指挥调派");
                btn_opt.setVisibility(View.VISIBLE);
                btn_opt.setTag(13);
            }
        } else if (4 == roleType) {
            // Role 4 uses separate if statements rather than else-if, so the modify button below
            // can appear alongside btn_opt.
            if ("8".equals(transStatus)) {
                btn_opt.setText("信息确认");
                btn_opt.setVisibility(View.VISIBLE);
                btn_opt.setTag(8);
            }
            String callUnitId = AntStringUtils.getByKey(parientMap, "callUnitId");
            // Terminate and call-again are offered only when the form's callUnitId equals the
            // current organization's id, meaning this organization made the call.
            if (("4".equals(transStatus)) && AntStringUtils.equal(callUnitId, AppContext.app.currentOrgan.getId())) {
                btn_opt.setText("终止转运");
                btn_opt.setVisibility(View.VISIBLE);
                btn_opt.setTag(4);
                btn_opt_again.setText("再次呼叫");
                btn_opt_again.setVisibility(View.VISIBLE);
                btn_opt_again.setTag(4);
            }
            // For these seven statuses the modify button appears regardless of btn_opt. For
            // example, status "1" shows only btn_opt_modify.
            if ("9".equals(transStatus) || "3".equals(transStatus) || "0".equals(transStatus) || "6".equals(transStatus)
                    || "11".equals(transStatus) || "7".equals(transStatus) || "1".equals(transStatus)) {
                btn_opt_modify.setVisibility(View.VISIBLE);
            }
        } else if (6 == roleType) {
            if ("9".equals(transStatus)) {
                btn_opt.setText("信息确认");
                btn_opt.setVisibility(View.VISIBLE);
                btn_opt.setTag(9);
            }
        } else if (10 == roleType) {
            if ("12".equals(transStatus)) {
                btn_opt.setText("信息确认");
                btn_opt.setVisibility(View.VISIBLE);
                btn_opt.setTag(12);
            }
        } else if (7 == roleType) {
            if ("3".equals(transStatus)) {
                btn_opt.setText("信息确认");
                btn_opt.setVisibility(View.VISIBLE);
                btn_opt.setTag(3);
            }
        } else if (5 == roleType) {
            if ("7".equals(transStatus)) {
                btn_opt.setText("接收确认");
                btn_opt.setVisibility(View.VISIBLE);
                btn_opt.setTag(7);
            } else if ("1".equals(transStatus)) {
                String ofc_id = AppContext.app.currentOrgan.getId();
                // Only offer the confirmation if the current organization has not confirmed yet
                boolean isExist = false;
                // Relies on listHisStep having been refilled by getMaps earlier in the same load.
                // The duplicated last row does not change the result of this existence check.
                for (int i = 0; i < listHisStep.size(); i++) {
                    if (AntStringUtils.equal(ofc_id, AntStringUtils.getByKey(listHisStep.get(i), "conf_unit_id"))) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    btn_opt.setText("接收确认");
                    btn_opt.setVisibility(View.VISIBLE);
                    // The tag is 7 even though the status is "1", so a tap takes the same path as
                    // status 7 and opens TransportConfirmActivity.
                    btn_opt.setTag(7);
                }
            }
        } else if (11 == roleType) {
            if ("14".equals(transStatus)) {
                btn_opt.setText("信息确认");
                btn_opt.setVisibility(View.VISIBLE);
                btn_opt.setTag(14);
            } else if ("15".equals(transStatus)) {
                btn_opt.setText("指挥调派");
                btn_opt.setVisibility(View.VISIBLE);
                btn_opt.setTag(15);
            } else {
                String transportFrco = AntStringUtils.getByKey(parientMap, "callUnitId");
                if ("4".equals(transStatus) && AntStringUtils.equal(transportFrco, AppContext.app.currentOrgan.getId())) {
                    btn_opt.setText("终止转运");
                    btn_opt.setVisibility(View.VISIBLE);
                    btn_opt.setTag(4);
                    btn_opt_again.setText("再次呼叫");
                    btn_opt_again.setVisibility(View.VISIBLE);
                    btn_opt_again.setTag(4);
                }
            }
        } else if (12 == roleType) {
            String transportFrco = AntStringUtils.getByKey(parientMap, "callUnitId");
            // Role 12 has only the terminate/call-again case, limited to the organization that
            // made the call.
            if ("4".equals(transStatus) && AntStringUtils.equal(transportFrco, AppContext.app.currentOrgan.getId())) {
                btn_opt.setText("终止转运");
                btn_opt.setVisibility(View.VISIBLE);
                btn_opt.setTag(4);
                btn_opt_again.setText("再次呼叫");
                btn_opt_again.setVisibility(View.VISIBLE);
                btn_opt_again.setTag(4);
            }
        }else if (13 == roleType) {
            // Role 13 follows role 1's pattern, using statuses 16 and 17 in place of 6 and 11.
            if ("1".equals(transStatus)) {
                btn_opt.setText("完成转运");
                btn_opt.setVisibility(View.VISIBLE);
                btn_opt.setTag(1);
            } else if ("16".equals(transStatus)) {
                btn_opt.setText("出车登记");
                btn_opt.setVisibility(View.VISIBLE);
                btn_opt.setTag(16);
            } else if ("17".equals(transStatus)) {
                btn_opt.setText("转运确认");
                btn_opt.setVisibility(View.VISIBLE);
                btn_opt.setTag(17);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_modify, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_modify) {
            // Before the first load completes the map is empty, so the menu item is consumed and
            // nothing opens.
            if (parientMap == null || parientMap.size() <= 0) {
                return true;
            }
            Intent intent = new Intent(mActivity, ModifyPatientListActivity.class);
            intent.putExtra("data", parientMap);
            intent.putExtra("patientId", formId);
            // Request code 1000 makes a RESULT_OK from the detail screen reload this form.
            startActivityForResult(intent, 1000);
        }

        return super.onOptionsItemSelected(item);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // With two pages, position % 2 equals the position itself, so the tab highlight
            // follows the page the user swipes to.
            changeBtnState(position % 2);

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * The selected tab gets a white background and black text, and the other tab gets yq_tab_color
     * with blue text. Positions other than 0 and 1 change nothing.
     */
    private void changeBtnState(int position) {
        if (position == 0) {
            ll_transport_user.setBackgroundColor(AntStringUtils.getColorById(mActivity, R.color.white));
            tv_transport_user.setTextColor(AntStringUtils.getColorById(mActivity, R.color.black));
            ll_transport_step.setBackgroundColor(AntStringUtils.getColorById(mActivity, R.color.yq_tab_color));
            tv_transport_step.setTextColor(AntStringUtils.getColorById(mActivity, R.color.blue_5D9CEC));
        } else if (1 == position) {
            ll_transport_step.setBackgroundColor(AntStringUtils.getColorById(mActivity, R.color.white));
            tv_transport_step.setTextColor(AntStringUtils.getColorById(mActivity, R.color.black));
            ll_transport_user.setBackgroundColor(AntStringUtils.getColorById(mActivity, R.color.yq_tab_color));
            tv_transport_user.setTextColor(AntStringUtils.getColorById(mActivity, R.color.blue_5D9CEC));
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_transport_step:
                    // Only moves the pager. onPageSelected then updates the tab colours.
                    viewpage.setCurrentItem(1);
                    break;
                case R.id.btn_opt_modify:
                    go2ModifyTransInfo();
                    break;
                case R.id.ll_transport_user:
                    viewpage.setCurrentItem(0);
                    break;
                case R.id.btn_detail:
                    go2Detail();
                    break;
                case R.id.btn_opt: {
                    Object object = btn_opt.getTag();
                    // The tag is set only in the branches of initOptButton that make btn_opt
                    // visible, so a missing or non-Integer tag is ignored.
                    if (object == null || !(object instanceof Integer)) {
                        return;
                    }
                    int type = Integer.valueOf(object.toString());
                    // Several tags share a target: 3, 8, 9, 10, 12 and 14 open
                    // CheckTransportActivity; 7, 11 and 17 open TransportConfirmActivity; 0 and 15
                    // open AddTransportEditActivity; 6 and 16 open DispatchCarActivity.
                    if (type == 0) {
                        //指挥调派
                        go2AddTransportEditActivity();
                    } else if (1 == type) {
                        //完成转运
                        go2CompTransportEditActivity();
                    } else if (3 == type) {
                        go2CheckTransportEditActivity();
                    } else if (4 == type) {
                        //终止转运
                        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(mActivity);
                        confirmDialog.setMessage("是否终止转运该人员？");
                        confirmDialog.setTitle("提示");
                        confirmDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                modifyInfo("5");
                            }
                        });
                        confirmDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        confirmDialog.create().show();
                    } else if (6 == type) {
                        //出车登记
                        go2DispathCarActivity();
                    } else if (7 == type) {
                        //接收确认
                        go2TransportConfirmActivity();
                    } else if (8 == type) {
                        go2CheckTransportEditActivity();
                    } else if (9 == type) {
                        go2CheckTransportEditActivity();
                    } else if (10 == type) {
                        go2CheckTransportEditActivity();
                    } else if (11 == type) {
                        //转运确认
                        go2TransportConfirmActivity();
                    } else if (12 == type) {
                        go2CheckTransportEditActivity();
                    } else if (13 == type) {
                        //指挥调派
                        TransportSendActivity.startActivity(mActivity, parientMap);
                    } else if (14 == type) {
                        go2CheckTransportEditActivity();
                    } else if (15 == type) {
                        //指挥调派
                        go2AddTransportEditActivity();
                    }else if (16 == type) {
                        //出车登记
                        go2DispathCarActivity();
                    }else if (17 == type) {
                        //转运确认
                        go2TransportConfirmActivity();
                    }
                    break;
                }
                case R.id.btn_opt_again: {
                    //再次呼叫
                    go2AddTransportUserActivity();
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * working builds the request and calls transportReq "updateById", then calls sendMessage(true)
     * whether or not it succeeded. workSucessed then checks the response. If an AppException is
     * thrown, httpBasicVo stays null and the generic failure toast is shown.
     */
    private void modifyInfo(final String status) {
        new ProgressLoading(mActivity, "正在处理，请稍等...", true) {
            HttpBasicVo httpBasicVo = null;

            @Override
            protected void working() {
                super.working();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("zzztTime", DateUtils.getNowDateTimeDate());
                SysUser user = ((AppContext) TransportLinkActivity.this.getApplicationContext()).getLoginInfo();
                // Writes zzzyName and the new status into a copy of parientMap, so the local form
                // keeps its loaded values whatever the response.
                HashMap<String, String> form = new HashMap<String, String>(parientMap);
                form.put("zzzyName", user.getName());
                form.put("transportStatus", status);
                // The whole form, including the new status, is sent under "yzdpForm", with the
                // current time under zzztTime.
                map.put("yzdpForm", form);
                try {
                    httpBasicVo = ImportantBll.transportReq("updateById", map);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
                if (httpBasicVo != null
                        && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(TransportLinkActivity.this.mActivity, "操作成功!");
                    TransportLinkActivity.this.setResult(RESULT_OK);
                    TransportLinkActivity.this.onBackPressed();
                } else {
                    // Uses the server's description when there is one, otherwise a generic retry
                    // message.
                    ToastUtils.showToast(TransportLinkActivity.this.mActivity, (httpBasicVo == null
                            || AntStringUtils.isEmpty(httpBasicVo.getResponseDesc())) ? "提交失败，请稍后再试" : httpBasicVo.getResponseDesc());
                }
            }
        }.show();
    }

    private void go2AddTransportEditActivity() {
        Intent intent = new Intent(mActivity, AddTransportEditActivity.class);
        intent.putExtra("data", parientMap);
        // mActivity is this activity, so the 1000 result comes back to onActivityResult here and
        // reloads the form.
        mActivity.startActivityForResult(intent, 1000);
    }

    private void go2AddTransportUserActivity() {
        Intent intent = new Intent(mActivity, AddTransUserListActivity.class);
        // patientId comes from the "id" key of the loaded form rather than from the formId field.
        intent.putExtra("patientId", AntStringUtils.getByKey(parientMap, "id"));
        intent.putExtra("data", parientMap);
        startActivityForResult(intent, 1001);
    }

    private void go2CompTransportEditActivity() {
        Intent intent = new Intent(mActivity, CompTransportEditActivity.class);
        intent.putExtra("data", parientMap);
        mActivity.startActivityForResult(intent, 1000);
    }

    private void go2CheckTransportEditActivity() {
        Intent intent = new Intent(mActivity, CheckTransportActivity.class);
        intent.putExtra("data", parientMap);
        mActivity.startActivityForResult(intent, 1000);
    }

    private void go2DispathCarActivity() {
        Intent intent = new Intent(mActivity, DispatchCarActivity.class);
        intent.putExtra("data", parientMap);
        mActivity.startActivityForResult(intent, 1000);
    }

    private void go2TransportConfirmActivity() {
        // This local variable shadows the field and is read from the loaded form. The confirm
        // screen is started without a request code from here.
        String formId = AntStringUtils.getByKey(parientMap, "id");
        String status = AntStringUtils.getByKey(parientMap, "transportStatus");
        String peopleType = AntStringUtils.getByKey(parientMap, "personnelType");
        TransportConfirmActivity.startActivity(mActivity, formId, status, peopleType);
    }

    private void go2ModifyTransInfo() {
        Intent intent = new Intent(mActivity, ModifyTransInfoActivity.class);
        intent.putExtra("data", parientMap);
        mActivity.startActivityForResult(intent, 1000);
    }

    private void go2Detail() {
        // Builds the same intent as the action_modify menu item.
        Intent intent = new Intent(mActivity, ModifyPatientListActivity.class);
        intent.putExtra("data", parientMap);
        intent.putExtra("patientId", formId);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the form and passes RESULT_OK up, so the screen that opened this one also knows
        // the data changed.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            loadUserInfo();
            setResult(RESULT_OK);
        }
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // A successful call-again ends this screen's work, so it returns RESULT_OK and closes.
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

    private void loadUserInfo() {
        // Sends two requests one after the other, both keyed by formId: the approval history via
        // qryHisFormApprovalById with a JSON string, and the form via getByIdInfo with the map.
        // workSucessed then parses both results and refreshes the fragments, the role and the
        // buttons, in that order.
        new ProgressLoading(mActivity, "正在加载，请稍等...", true) {
            private HttpBasicVo httpBasicVo;
            private HttpBasicVo httpBasicVohis;

            @Override
            protected void working() {
                super.working();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", formId);
                HashMap<String, Object> lightMap = new HashMap<String, Object>();
                lightMap.put("yzdpForm", map);
                lightMap.put("id", formId);
                lightMap.put("formId", formId);
                String param = JSONUtill.ObjToJson(lightMap);
                try {
                    // Both calls share one try block, so an exception here skips getByIdInfo.
                    // httpBasicVo then stays null and the network error toast is shown.
                    httpBasicVohis = ImportantBll.getComDbByQueryParam(param, "qryHisFormApprovalById");
                    httpBasicVo = ImportantBll.transportReq("getByIdInfo", lightMap);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
                // Only the form response decides success. A failed history call leaves listHis
                // null, and getMaps turns that into an empty list.
                if (httpBasicVo != null
                        && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    List<HashMap<String, String>> listHis = null;
                    if (httpBasicVohis != null && httpBasicVohis.getResponseCode() == HttpBasicVo.SUCCESS) {
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        Type listType = new TypeToken<List<HashMap<String, String>>>() {
                        }.getType();
                        listHis = gson.fromJson(httpBasicVohis.getData(), listType);
                    }
                    PatientTransportList list = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                            .fromJson(httpBasicVo.getData(), PatientTransportList.class);
                    // Empty data parses to null. The method returns early, leaving parientMap, the
                    // role and the buttons as the previous load set them.
                    if (list == null) {
                        ToastUtils.showToast(TransportLinkActivity.this.mActivity, "查询不到工单信息，请稍后再试");
                        return;
                    }
                    // patientId is set before refreshData so the fragment has it while it redraws.
                    patientListDetailFragment.patientId = formId;
                    patientListDetailFragment.refreshData(list.yzdpForm, list.sbssYzdpTransportPeos, list.sysAttachmentVo);
                    // Clearing before putAll ensures that keys missing from the new form do not
                    // linger from the previous load.
                    parientMap.clear();
                    parientMap.putAll(list.getYzdpForm());
                    // Must run after parientMap is refilled and before initOptButton, which reads
                    // roleType.
                    initUserRole();
                    linkStepDetailFragment.updateUser = AntStringUtils.getByKey(parientMap, "updateUser");
                    linkStepDetailFragment.mPeopleType = AntStringUtils.getByKey(parientMap, "personnelType");
                    linkStepDetailFragment.refreshPatientData(parientMap);
                    // getMaps also refills listHisStep, so it must run before initOptButton, which
                    // scans that list for role 5.
                    linkStepDetailFragment.refreshData(getMaps(listHis));
                    initOptButton();
                } else {
                    ToastUtils.showToast(TransportLinkActivity.this.mActivity, (httpBasicVo == null
                            || AntStringUtils.isEmpty(httpBasicVo.getResponseDesc())) ? "网络异常，请稍后再试" : httpBasicVo.getResponseDesc());
                }
            }
        }.show();
    }

    /**
     * Builds the rows for the step history page. A null history gives a new empty list and an
     * empty history is returned as is. Otherwise the n rows are copied, a clone of the last row is
     * appended to make n+1, and each row gets lastTransportStatus set to the previous row's
     * transport_status, starting from "-1". For example, statuses [0, 1] become three rows whose
     * lastTransportStatus values are -1, 0 and 1.
     */
    private List<HashMap<String, String>> getMaps(List<HashMap<String, String>> listHis) {
        // Cleared first, so a null or empty history leaves listHisStep empty and the role 5 check
        // finds no confirmation.
        listHisStep.clear();
        if (listHis == null) {
            return new ArrayList<HashMap<String, String>>();
        }
        if (listHis.size() == 0) {
            return listHis;
        }
        List<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
        listMap.addAll(listHis);
        // The clone is a separate map, so writing lastTransportStatus on the extra row does not
        // overwrite the value on the original last row.
        listMap.add((HashMap<String, String>) listHis.get(listHis.size() - 1).clone());
        // listHisStep holds the same map objects as listMap, and so do the first n entries of
        // listHis. The lastTransportStatus values written below are visible through all three
        // lists.
        listHisStep.addAll(listMap);
        String transportStatus = "-1";
        // Each step records the transport status of the step before it
        for (int i = 0, size = listMap.size(); i < size; i++) {
            listMap.get(i).put("lastTransportStatus", transportStatus);
            transportStatus = AntStringUtils.getByKey(listMap.get(i), "transport_status");
        }
        return listMap;
    }

}
