/*
 * Hosts the positive-test report screen: a two-page ViewPager with the report detail fragment and
 * the read-log fragment, plus two tab buttons above it. onCreate binds the views and builds the
 * pager before initData reads the "data" map from the launching Intent, keeps its id as formId and
 * calls loadUserInfo. loadUserInfo sends a "getDetail" request inside ProgressLoading's working
 * step. On success, workSucessed passes the report map to YxjcDetailFragment and the read logs to
 * YxjcReadLoglFragment. Tab clicks and page swipes both end in changeBtnState, so the highlighted
 * tab follows the visible page; a child screen returning RESULT_OK for request 1000 triggers a
 * reload.
 */
package com.mellerex.sqwghapp.ui.activity.yxjc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.entity.yxjc.YxjcBaseInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.transport.ModifyPatientListActivity;
import com.mellerex.sqwghapp.ui.activity.transport.ModifyTransInfoActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YxjcLinkActivity extends BaseFragmentActivity {
    private Context mContext;
    private Activity mActivity;
    private ViewPager viewpage;
    private View ll_transport_user;
    private TextView tv_transport_user;
    private View ll_transport_step;
    private TextView tv_transport_step;

    private FragmentViewPagerAdapter adapter;

    private YxjcDetailFragment yxjcDetailFragment;
    private YxjcReadLoglFragment yxjcReadLoglFragment;

    private List<Fragment> listFragment = new ArrayList<Fragment>();

    /**
     * Report id taken from the launch map's "id" entry. The detail request sends it as "readId",
     * and go2Detail forwards it as "patientId".
     */
    private String formId = "";

    private String parientIdNum = "";

    /**
     * Forwarded as the "data" extra to the child screens started by go2Detail and
     * go2ModifyTransInfo.
     */
    private HashMap<String, String> parientMap = new HashMap<String, String>();

    private List<HashMap<String, String>> listHisStep = new ArrayList<HashMap<String, String>>();

    private int roleType = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yxjc_report_link);
        mActivity = this;
        initViews();
        initData();
    }

    /**
     * pos % 2 maps the page index onto the two tab states 0 and 1; with exactly two pages, pos is
     * already 0 or 1.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int pos) {
            changeBtnState(pos % 2);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private void initViews() {
        setTitle("阳性检测报告信息");
        ll_transport_user = findViewById(R.id.ll_transport_user);
        ll_transport_step = findViewById(R.id.ll_transport_step);
        tv_transport_user = (TextView) findViewById(R.id.tv_transport_user);
        tv_transport_step = (TextView) findViewById(R.id.tv_transport_step);
        viewpage = (ViewPager) findViewById(R.id.viewpage);
        ll_transport_user.setOnClickListener(onClickListener);
        ll_transport_step.setOnClickListener(onClickListener);

        // The order in listFragment fixes the page indices: 0 is the detail page and 1 the read
        // log. onClickListener and changeBtnState both assume this order.
        yxjcDetailFragment = YxjcDetailFragment.newInstance();
        yxjcReadLoglFragment = YxjcReadLoglFragment.newInstance();

        listFragment.add(yxjcDetailFragment);
        listFragment.add(yxjcReadLoglFragment);

        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
                viewpage, listFragment);
        viewpage.setAdapter(adapter);
        viewpage.setCurrentItem(0);
        // An offscreen limit equal to the page count keeps both fragments' views alive, so
        // loadUserInfo can refresh the page that is not on screen as well.
        viewpage.setOffscreenPageLimit(listFragment.size());
        viewpage.addOnPageChangeListener(onPageChangeListener);
        // The page listener is attached only after setCurrentItem(0), so the colours for the first
        // tab are applied here directly.
        changeBtnState(0);

    }

    private void initData() {
        Intent intent = getIntent();
        HashMap<String, String> mDataModel = AntStringUtils
                .getMapFromIntent(intent, "data");
        // A missing or unparsable "data" extra shows an error toast and requests back navigation.
        if (mDataModel == null) {
            ToastUtils.showToast(mActivity, "数据异常");
            onBackPressed();
            return;
        }
        formId = AntStringUtils.getByKey(mDataModel, "id");
        parientIdNum = AntStringUtils.getByKey(mDataModel, "identity_num");
        loadUserInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * State 0, the detail page, gives the user tab a white background with black text and the step
     * tab yq_tab_color with blue text; state 1 swaps the two. Any other value leaves the colours
     * as they are.
     */
    private void changeBtnState(int state) {
        if (state == 0) {
            ll_transport_user.setBackgroundColor(AntStringUtils
                    .getColorById(mActivity, R.color.white));
            tv_transport_user.setTextColor(AntStringUtils.getColorById(
                    mActivity, R.color.black));
            ll_transport_step.setBackgroundColor(AntStringUtils
                    .getColorById(mActivity, R.color.yq_tab_color));
            tv_transport_step.setTextColor(AntStringUtils.getColorById(
                    mActivity, R.color.blue_5D9CEC));

        } else if (1 == state) {
            ll_transport_step.setBackgroundColor(AntStringUtils
                    .getColorById(mActivity, R.color.white));
            tv_transport_step.setTextColor(AntStringUtils.getColorById(
                    mActivity, R.color.black));
            ll_transport_user.setBackgroundColor(AntStringUtils
                    .getColorById(mActivity, R.color.yq_tab_color));
            tv_transport_user.setTextColor(AntStringUtils.getColorById(
                    mActivity, R.color.blue_5D9CEC));


        }

    }

    private void go2ModifyTransInfo() {
        Intent intent = new Intent(mActivity, ModifyTransInfoActivity.class);
        intent.putExtra("data", parientMap);
        mActivity.startActivityForResult(intent, 1000);
    }

    /**
     * Opens the patient-list screen with request code 1000, so an OK result there makes
     * onActivityResult reload this report.
     */
    private void go2Detail() {
        Intent intent = new Intent(mActivity, ModifyPatientListActivity.class);
        intent.putExtra("data", parientMap);
        intent.putExtra("patientId", formId);
        startActivityForResult(intent, 1000);
    }

    /**
     * Maps the two tab ids to pages 0 and 1. Changing the page fires onPageSelected, which updates
     * the tab colours, so the handler does not call changeBtnState itself.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_transport_user:
                    viewpage.setCurrentItem(0);
                    break;
                case R.id.ll_transport_step:
                    viewpage.setCurrentItem(1);
                    break;
                case R.id.btn_detail:
                    go2Detail();
                    break;
                default:
                    break;

            }
        }
    };


    /**
     * For request 1000 with OK, reloads the report and marks this screen's own result as OK so the
     * screen that opened it can refresh too. For request 1001 with OK, passes OK upward and closes
     * this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            loadUserInfo();
            setResult(Activity.RESULT_OK);
        }

        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            onBackPressed();
        }
    }


    private void loadUserInfo() {
        new ProgressLoading(mActivity, "正在加载，请稍等...", true) {
            private HttpBasicVo httpBasicVo;
            private HttpBasicVo httpBasicVohis;

            @Override
            protected void working() {
                super.working();
                // The request body carries only readId, set to formId.
                HashMap<String, Object> reqData = new HashMap<String, Object>();
                reqData.put("readId", formId);
                JSONUtill.ObjToJson(reqData);
                try {
                    // An AppException is printed and swallowed, which leaves httpBasicVo null, so
                    // workSucessed falls through to the generic network-error toast.
                    httpBasicVo = ImportantBll.yxjcReq(
                            "getDetail", reqData);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
                // Only a non-null response with responseCode 0 counts as success.
                if (httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    // Parses the response data into YxjcBaseInfo, reading date fields in the
                    // yyyy-MM-dd HH:mm:ss pattern. A null result shows a "work order not found"
                    // toast and leaves both fragments unchanged.
                    YxjcBaseInfo mBaseInfo = new GsonBuilder()
                            .setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(
                                    httpBasicVo.getData(), YxjcBaseInfo.class);
                    if (mBaseInfo == null) {
                        ToastUtils.showToast(mActivity, "查询不到工单信息，请稍后再试");
                        return;
                    }
                    yxjcDetailFragment.refreshData(mBaseInfo.getSbssYxjcReport());
                    yxjcReadLoglFragment.refreshData(mBaseInfo.getSbssYxjcReadLogs());
                } else {
                    // The error toast shows the server's responseDesc when it is present and
                    // non-empty, and otherwise a generic network message.
                    ToastUtils.showToast(mActivity, httpBasicVo != null && !AntStringUtils.isEmpty(httpBasicVo.getResponseDesc()) ? httpBasicVo.getResponseDesc() : "网络异常，请稍后再试");
                }

            }

        }.show();
    }
}
