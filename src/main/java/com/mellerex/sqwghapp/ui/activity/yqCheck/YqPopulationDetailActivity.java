/*
 * Shows the detail of one population record in a ViewPager that holds a single
 * YqPopulationDetailFrag, with the tab header row hidden. onCreate reads the login user, the org
 * id and the record id and flag from the intent extras before initView, because the fragment is
 * built from that id. onActivityResult turns result codes from child screens into this activity's
 * own result, usually RESULT_OK, and then closes it. The write-off menu item asks for confirmation
 * and then runs delete() on a ProgressLoading worker, which finishes the screen with RESULT_OK
 * only when the response reports success.
 */
package com.mellerex.sqwghapp.ui.activity.yqCheck;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssInspectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.yqCheck.YqPopulationDetailFrag;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.SyncHorizontalScrollView;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YqPopulationDetailActivity extends BaseFragmentActivity
        implements SyncHorizontalScrollView.ViewPagerOnPageChangeListener {
    /**
     * Holds this activity; the tab view, dialogs and toasts all take it as their Context.
     */
    private Context mContext;


    private ViewPager mVpager;
    private FragmentViewPagerAdapter adapter;
    private List<Fragment> mFragmentList;

    private SyncHorizontalScrollView mTabView;
    private LinearLayout mHead;
    private List<String> tabNames;

    /**
     * populationId is the key passed both to the detail fragment and to the delete request.
     */
    private String populationId, orgId, is_remove;

    private SysUser user;
    private YqPopulationDetailFrag populationDetailFrag;
    /**
     * Both menu fields are assigned only in onCreateOptionsMenu, so they stay null until the menu
     * has been inflated.
     */
    private MenuItem mAction_inspection;//核销
    private MenuItem mAction_search;//查询

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbss_unit_detail);
        mContext = this;

        user = ((AppContext) getApplication()).getLoginInfo();

        orgId = ((AppContext) getApplication()).getOrgId();
        // getExtras() is null when the launcher added no extras, so callers must always supply a
        // Bundle containing "id".
        populationId = getIntent().getExtras().getString("id");
        is_remove = getIntent().getExtras().getString("is_remove");//是否核销状态
        initView();
    }

    private void initView() {
        mTabView = (SyncHorizontalScrollView) findViewById(R.id.tab);
        mHead = (LinearLayout) findViewById(R.id.tab_head);
        mHead.setVisibility(View.GONE);
        mVpager = (ViewPager) findViewById(R.id.vpager);
        mFragmentList = new ArrayList<Fragment>();
        // The fragment receives the id at creation time, so populationId must already be read,
        // which onCreate ensures.
        populationDetailFrag = YqPopulationDetailFrag.newInstance(populationId);
        mFragmentList.add(populationDetailFrag);
        adapter = new FragmentViewPagerAdapter(this.getSupportFragmentManager(), mVpager, mFragmentList);
        mVpager.setAdapter(adapter);
        mVpager.setCurrentItem(0);
        // The limit equals the page count (here 1), so every page stays in memory.
        mVpager.setOffscreenPageLimit(mFragmentList.size());//一次加载多少页面
        tabNames = new ArrayList<String>();
        tabNames.add("基本详情");
        // The tab count argument is taken from tabNames.size() so it always matches the single
        // "基本详情" title.
        mTabView.setSomeParam(mVpager, tabNames, tabNames.size(),
                mContext);
        mTabView.setViewPagerOnPageChangeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode; requestCode narrows only the 969697 and 6665 cases.
        switch (resultCode) {
            case SbssInspectActivity.PARAM_FINISH_RESULT_CODE:
                this.setResult(RESULT_OK);
                finish();
                break;

            // RESULT_OK is set even when requestCode is not 2004, but this branch never calls
            // finish, so the screen stays open.
            case SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_RELATER:
                if (requestCode == 2004) {
                    // Returning here also skips the resultCode == 0 check and the super call
                    // below.
                    if (data == null || data.getExtras() == null) {
                        ToastUtils.showToast(mContext, "数据为空");
                        return;
                    }
                    // The child must have put a SbssPageConnectInfo under "param_sbss_data"; its
                    // id, type and address fill the new screen's extras.
                    SbssPageConnectInfo sbssdata = (SbssPageConnectInfo) data.getExtras().getSerializable("param_sbss_data");
                    //跳转人员详情
                    Intent intent = new Intent(mContext, YqPopulationDetailActivity.class);
                    intent.putExtra("id", sbssdata.getId());
                    intent.putExtra("populationCode", "");
                    intent.putExtra("populationType", sbssdata.getType());
                    intent.putExtra("address", sbssdata.getAddress());
                    startActivityForResult(intent, 0);
                }
                this.setResult(RESULT_OK);
                break;

            case SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_PER_RELATER:
                mVpager.setCurrentItem(1);
                this.setResult(RESULT_OK);
                finish();
                break;
            case EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE:
                // A 6665 result closes this screen only for request code 1; any other request code
                // leaves it open.
                if(requestCode == 1) {
                    this.setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
        // This runs after the switch for every code, so a cancelled child
        // that set "isBack" makes this screen return cancelled with isEditSucc true.
        if (resultCode == RESULT_CANCELED) {
            if (data != null && data.getBooleanExtra("isBack", false)) {
                Intent intent_data = new Intent();
                intent_data.putExtra("isEditSucc", true);
                setResult(RESULT_CANCELED, intent_data);
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    /*******************************************核销逻辑*******************************************/


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both items are hidden right after inflation, so neither appears unless other code makes
        // it visible.
        getMenuInflater().inflate(R.menu.menu_inspection_search, menu);
        mAction_inspection = menu.findItem(R.id.menu_inspection);
        mAction_inspection.setTitle("核销");
        mAction_inspection.setVisible(false);
        mAction_search = menu.findItem(R.id.menu_check_search);
        mAction_search.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the write-off item opens the dialog; every item, including this one, still reaches
        // super.
        if (item.getItemId() == R.id.menu_inspection) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("确认核销该记录?");
            builder.setTitle("提示");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed before delete() so that the progress indicator is
                    // not layered under it.
                    dialog.dismiss();
                    delete();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }

            });
            AlertDialog alert = builder.create();
            alert.show();
        }
        return super.onOptionsItemSelected(item);
    }

    private void delete() {
        // working() reports its outcome through sendMessage: true when the block completes, false
        // when it throws. The two overrides below handle those outcomes.
        new ProgressLoading(mContext, "正在核销...", true) {
            private HttpBasicVo vo;

            @Override
            protected void working() {
                try {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("id", YqPopulationDetailActivity.this.populationId);
                    vo = null;
                    sendMessage(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(false);
                }
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
                // Success needs a non-null vo with response code 0; otherwise a failure toast
                // shows and the screen stays open.
                if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(YqPopulationDetailActivity.this.mContext, "核销成功");
                    YqPopulationDetailActivity.this.setResult(RESULT_OK);
                    YqPopulationDetailActivity.this.finish();
                } else {
                    ToastUtils.showToast(YqPopulationDetailActivity.this.mContext, "核销疫情人口失败");
                    return;
                }
            }

            @Override
            protected void workFailued() {
                super.workFailued();
            }
        }.show();
    }
}
