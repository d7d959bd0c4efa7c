/*
 * Shows one lonely elder's record in two swipeable tabs, a base-info page and a service-info page,
 * both built from the id passed in the "lonelyEldersId" extra, and lets the user edit or delete
 * the record from the action bar. A cursor image half the screen wide follows the ViewPager while
 * it scrolls. Selecting a page recolors the tab titles and hides the edit and delete items on the
 * service page. Deletion runs as a chain of AsyncTasks that share mProgressDialog: relatives'
 * contacts first if any exist, then the elder record, then the elder's tag, after which the screen
 * finishes with RESULT_OK. Editing opens LonelyEldersEditActivity and reloads the base info when
 * the editor returns RESULT_OK.
 */
package com.mellerex.sqwghapp.ui.activity.lonelyElders;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.LonelyEldersRelContactVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.centenarian.CentenarianServerInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.lonelyElders.LonelyEldersDetailBaseInfoFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 孤寡老人详情页面
 */
public class LonelyEldersDetailInfoActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * fragment
     */
    private LonelyEldersDetailBaseInfoFrag mLonelyEldersDetailBaseInfoFrag;
    /**
     * Service tab fragment, taken from the centenarian screens and created with the lonely elder's
     * id.
     */
    private CentenarianServerInfoFrag mCentenarianServerInfoFrag;

    /**
     * tab的组件
     */
    private TextView mTab_head_lonely_elders_base_info;

    private TextView mTab_head_lonely_elders_server_info;

    /**
     * tab横线
     */
    private ImageView mCursor_lonely_elders_detail_info;

    /**
     * 当前页
     */
    private int mCurrentPage;

    /**
     * 屏幕宽度的一半
     */
    private int mScreen1_2;

    /**
     * viewpager布局控件
     */
    private DetailInfoViewPager mVpager;

    /**
     * 用于viewpager的适配器
     */
    private FragmentViewPagerAdapter adapter;

    /**
     * 用于viewpager的fragment添加
     */
    private List<Fragment> mFragmentList;
    /**
     * 孤寡老人主键id
     */
    private String mLonelyEldersId;

    private Context mContext;

    /**
     * Shared by all three delete tasks: each task's onPreExecute replaces it with a new dialog and
     * its onPostExecute dismisses it. This works because a task only starts the next one from its
     * onPostExecute, after the dismiss.
     */
    private ProgressDialog mProgressDialog;

    private ProgressDialog mDialog;

    private HttpBasicVo vo_home;

    private HttpBasicVo vo_population;

    /**
     * 结果码
     */
    private static final int RESULT_BACK = -2;

    private static final int DELETE_OK = -3;

    /**
     * Set in onCreateOptionsMenu and shown or hidden together with mDeleteItem by onPageSelected.
     */
    private MenuItem mEditItem;

    private MenuItem mDeleteItem;

    /**
     * Id of the logged-in user, read from AppContext in onCreate and sent as userId with every
     * delete request below.
     */
    private String mUseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lonely_elders_detail_info);
        mContext = LonelyEldersDetailInfoActivity.this;
        AppContext app = (AppContext) getApplicationContext();
        mUseId = app.getLoginInfo().getId();
        // The caller must pass the record id under "lonelyEldersId"; both tab fragments are
        // created from it.
        mLonelyEldersId = getIntent().getExtras().getString("lonelyEldersId");

        mTab_head_lonely_elders_base_info = (TextView) findViewById(R.id.tab_head_lonely_elders_base_info);
        mTab_head_lonely_elders_server_info = (TextView) findViewById(R.id.tab_head_lonely_elders_server_info);
        mCursor_lonely_elders_detail_info = (ImageView) findViewById(R.id.cursor_lonely_elders_detail_info);

        // Must run after the cursor view is looked up, because it resizes that view's layout
        // params.
        initTabLine();

        // 获取组件
        mVpager = (DetailInfoViewPager) findViewById(R.id.vpager);
        // 初始化fragment
        mFragmentList = new ArrayList<>();
        // The order of mFragmentList fixes the page indices: 0 is base info and 1 is service info,
        // matching onClick and onPageSelected.
        mLonelyEldersDetailBaseInfoFrag = LonelyEldersDetailBaseInfoFrag.newInstance(mLonelyEldersId);
        mFragmentList.add(mLonelyEldersDetailBaseInfoFrag);
        mCentenarianServerInfoFrag = CentenarianServerInfoFrag.newInstance(mLonelyEldersId);
        mFragmentList.add(mCentenarianServerInfoFrag);

        // 动态加载组件
        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mVpager, mFragmentList);
        mVpager.setAdapter(adapter);
        // 设置监听器
        mVpager.setOnPageChangeListener(this);
        // Page 0 matches the default value 0 of mCurrentPage, which onPageScrolled compares
        // against.
        mVpager.setCurrentItem(0);

        mTab_head_lonely_elders_base_info.setOnClickListener(this);
        mTab_head_lonely_elders_server_info.setOnClickListener(this);
    }

    /**
     * 设置tab横线宽度为屏幕宽度的一半
     */
    private void initTabLine() {
        // 获取分辨率
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: on a 1080 px wide display mScreen1_2 is 540. That value is both the cursor
        // width and the distance the cursor moves per page in onPageScrolled.
        mScreen1_2 = dm.widthPixels / 2;
        // 设置宽度
        ViewGroup.LayoutParams lp = mCursor_lonely_elders_detail_info.getLayoutParams();
        lp.width = mScreen1_2;
        mCursor_lonely_elders_detail_info.setLayoutParams(lp);
    }

    /**
     * tab组件的点击事件
     */
    @Override
    public void onClick(View v) {
        // Tab titles only switch the ViewPager; the color and menu changes follow in
        // onPageSelected.
        switch (v.getId()) {
            case R.id.tab_head_lonely_elders_base_info: {
                mVpager.setCurrentItem(0);
            }
            break;
            case R.id.tab_head_lonely_elders_server_info: {
                mVpager.setCurrentItem(1);
            }
            break;
        }
    }

    /**
     * 页面滑动时移动tab横线
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The cast needs the cursor's parent to be a LinearLayout; otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCursor_lonely_elders_detail_info.getLayoutParams();
        // When dragging forward from page 0, position is 0 and positionOffset grows from 0 to 1, so with 540 px
        // per tab the margin moves from 0 to 540.
        if (mCurrentPage == position) {
            lp.leftMargin = (int) (mCurrentPage * mScreen1_2 + (mScreen1_2 * positionOffset));// 根据偏移动画
        } else if (mCurrentPage > position) {
            // When dragging back from page 1, position drops to 0 while mCurrentPage is still 1,
            // and positionOffset falls from 1 to 0. With 540 px per page the margin therefore
            // moves from 540 to 0.
            lp.leftMargin = (int) ((mCurrentPage - 1) * mScreen1_2 + (mScreen1_2 * positionOffset));// 初始位置加新增的偏移
        }

        mCursor_lonely_elders_detail_info.setLayoutParams(lp);
    }

    /**
     * 页面选中时切换tab颜色和菜单按钮
     */
    @Override
    public void onPageSelected(int position) {
        // onPageScrolled compares the scroll position with the page stored here to decide which
        // formula applies.
        mCurrentPage = position;
        // Edit and delete act on the base record, so both items are shown on page 0 and hidden on
        // page 1.
        switch (position) {
            case 0: {
                // 颜色变化选中
                mTab_head_lonely_elders_base_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
                mTab_head_lonely_elders_server_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                // 删除和编辑按钮重现
                mDeleteItem.setVisible(true);
                mEditItem.setVisible(true);
            }
            break;
            case 1: {
                // 颜色变化选中
                mTab_head_lonely_elders_base_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_lonely_elders_server_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
                // 删除和编辑按钮不可见
                mDeleteItem.setVisible(false);
                mEditItem.setVisible(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * 界面返回
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Sets the result code to RESULT_BACK (-2) each time the activity pauses.
        this.setResult(RESULT_BACK);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_building_edit_delete, menu);
        mDeleteItem = menu.findItem(R.id.menu_building_delete);
        // Keeps both item references so that onPageSelected can hide them on the service tab.
        mEditItem = menu.findItem(R.id.menu_building_edit);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button reports RESULT_OK, unlike the RESULT_BACK set in onPause.
        if (id == android.R.id.home) { // 返回按钮
            this.setResult(RESULT_OK);
            this.finish();
        }
        if (id == R.id.menu_building_edit) { // 编辑
            Intent intent = new Intent(this, LonelyEldersEditActivity.class);
            intent.putExtra("LonelyEldersId", mLonelyEldersId);
            // The population id comes from the base-info fragment's loaded entity, so that entity
            // must be loaded before edit is chosen. The extra keys match the ones
            // LonelyEldersEditActivity reads.
            intent.putExtra("PopulationId", mLonelyEldersDetailBaseInfoFrag.getEntity().getPopulation_id());
            // Request code 0; onActivityResult does not check it and reloads on any RESULT_OK.
            startActivityForResult(intent, 0);
        }

        if (id == R.id.menu_building_delete) { // 删除功能
            new AlertDialog.Builder(mContext).setTitle("确认").setMessage("确认删除记录?")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // If relatives' contacts exist, their rows are deleted first and
                            // DelLonelyEldersRelationTask then deletes the elder. Without contacts
                            // the elder is deleted directly.
                            if (mLonelyEldersDetailBaseInfoFrag.getmLonelyEldersRelContactVoList()
                                    .size() > 0) {// 说明有亲属联系方式
                                List<LonelyEldersRelContactVo> contact_list = new ArrayList<>();
                                contact_list
                                        = mLonelyEldersDetailBaseInfoFrag.getmLonelyEldersRelContactVoList();
                                String ids = "";
                                // Wraps each contact id in single quotes and adds a comma. For ids
                                // a and b this builds "'a','b',", and the substring below trims it
                                // to "'a','b'". The list is non-empty in this branch, so the
                                // trimmed string is never empty.
                                for (int i = 0; i < contact_list.size(); i++) {
                                    ids += "'" + contact_list.get(i)
                                            .getId() + "',";
                                }
                                // 去除最后一个字符","
                                String mIds = ids.substring(0, ids.length() - 1);

                                Map<String, Object> params = new HashMap<>();
                                params.put("ids", mIds);
                                params.put("userId", mUseId);
                                String str_json = GSONUtils.objToJson(params);
                                new DelLonelyEldersRelationTask(str_json).execute((Void)null);
                            } else {
                                Map<String, Object> params = new HashMap<>();
                                // The single elder id is quoted the same way as the contact ids,
                                // for example 'x'.
                                params.put("ids", "'" + mLonelyEldersId + "'");
                                params.put("userId", mUseId);
                                String str_json = GSONUtils.objToJson(params);
                                new DelLonelyEldersTask(str_json).execute((Void)null);
                            }
                        }
                    })
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from the editor triggers a reload. The relatives contact container is
        // emptied first, so rows shown before the edit are gone before the fragment loads the
        // record again.
        if (resultCode == RESULT_OK) {
            //清除数据，并重新加载
            mLonelyEldersDetailBaseInfoFrag.getmLonelyElders_relatives_contact_info()
                    .removeAllViews();
            mLonelyEldersDetailBaseInfoFrag.getLonelyEldersEntityById();
        }
    }

    //删除孤寡老人资料
    public class DelLonelyEldersTask extends AsyncTask<Void, Void, HttpBasicVo> {

        private String str_json = null;

        public DelLonelyEldersTask(String str_json) {
            this.str_json = str_json;
        }

        @Override
        protected void onPreExecute() {
            // Non-cancelable, so the user cannot dismiss it while the request runs.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("删除孤寡老人记录...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            try {
                // Any AppException becomes null, and onPostExecute then shows a failure message
                // and returns.
                return EvaluateBll.deleteById(str_json, "delGglr");
            }
            catch (AppException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpBasicVo vo) {
            mProgressDialog.dismiss();
            // A null result means the request threw; the deletion chain stops here and the user
            // is told that the deletion failed.
            if (vo == null) {
                ToastUtils.showToast(mContext, "删除失败");
                return;
            }
            // Success moves on to deleting the elder's tag; the screen only closes after that last
            // step succeeds.
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                new DelAloneTagAsyncTask().execute();
            } else {
                ToastUtils.showToast(mContext, "删除失败");
            }
        }
    }

    //删除亲属信息表记录
    public class DelLonelyEldersRelationTask extends AsyncTask<Void, Void, HttpBasicVo> {

        private String str_json = null;

        public DelLonelyEldersRelationTask(String str_json) {
            this.str_json = str_json;
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("删除孤寡老人亲属记录...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            try {
                // Deletes the relatives' contact rows through the delAloneRelation action, using
                // the quoted id list.
                return EvaluateBll.deleteById(str_json, "delAloneRelation");
            }
            catch (AppException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpBasicVo vo) {
            mProgressDialog.dismiss();
            // A null result means the request threw; the chain stops here and, unlike
            // DelLonelyEldersTask, shows no message.
            if (vo == null) {
                return;
            }
            // The elder record is deleted only after the contacts are gone. Its params are built
            // the same way as in the no-contact branch of onOptionsItemSelected.
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                Map<String, Object> params = new HashMap<>();
                params.put("ids", "'" + mLonelyEldersId + "'");
                params.put("userId", mUseId);
                String mstr_json = GSONUtils.objToJson(params);
                new DelLonelyEldersTask(mstr_json).execute((Void)null);
            } else {
                ToastUtils.showToast(mContext, "删除失败");
            }
        }
    }

    //删除孤寡老人标签
    public class DelAloneTagAsyncTask extends AsyncTask<Void, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("删除孤寡老人标签...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            Map<String, Object> mparams = new HashMap<>();
            // Params are built on the background thread; popIds holds the quoted population id of
            // the base-info fragment's loaded entity.
            mparams.put("popIds", "'" + mLonelyEldersDetailBaseInfoFrag.getEntity()
                    .getPopulation_id() + "'");
            mparams.put("userId", mUseId);
            String str_json = GSONUtils.objToJson(mparams);
            // If deleteById throws, this fresh HttpBasicVo is returned instead of null, so
            // onPostExecute always receives an object.
            HttpBasicVo vo = new HttpBasicVo();
            try {
                vo = EvaluateBll.deleteById(str_json, "delAloneTag");
            }
            catch (AppException e) {
                e.printStackTrace();
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo vo) {
            mProgressDialog.dismiss();
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                // On success the result is RESULT_OK, carrying an intent that names
                // LonelyEldersInquireActivity, and the screen closes.
                Intent intent = new Intent(LonelyEldersDetailInfoActivity.this, LonelyEldersInquireActivity.class);
                setResult(RESULT_OK, intent);
                ToastUtils.showToast(mContext, "删除标签成功");
                finish();
            } else {
                ToastUtils.showToast(mContext, "删除标签失败");
            }
        }
    }
}
