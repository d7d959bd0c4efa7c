/*
 * Edits one house across three ViewPager pages: basic info, home info and population info. Each
 * page is a fragment built for the same house id taken from the launching intent. Tab headers and
 * page swipes are kept in step by onClick and onPageSelected. The save menu item first checks the
 * basic-info page. It then pushes that page's data to HouseBLL.updateEx on a worker thread and
 * reports back through a message to the handler, which closes the screen with RESULT_UPDATE on
 * success. Leaving by the home button or the back key always asks for confirmation first.
 */
package com.mellerex.sqwghapp.ui.activity.baseHouse;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.HouseViewPagerAdapter;
import com.mellerex.sqwghapp.bll.HouseBLL;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseHouse.HouseAddInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.baseHouse.HouseHomeInfoEditFrag;
import com.mellerex.sqwghapp.ui.fragment.baseHouse.HousePopulationInfoEditFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own tab click listener and page change listener, so tab taps and swipes both end in
 * onPageSelected to restyle the headers.
 */
public class HouseDetailInfoEditActivity extends BaseFragmentActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    private DetailInfoViewPager mVpager;
    private HouseViewPagerAdapter adapter;

    private List<Fragment> mFragmentList;
    private TextView mTab_head_house_basehouse_info;
    private TextView mTab_head_house_househome_info;
    private TextView mTab_head_house_housepopu_info;

    private ImageView mCursor_house_basehouse_info;
    private ImageView mCursor_house_househome_info;
    private ImageView mCursor_house_housepopu_info;

    private String mHouseId;// 房屋id

    private HouseAddInfoFrag mHouseEditFrag;// 基本信息Fragment
    private HousePopulationInfoEditFrag mHousePopulationInfoEditFrag;// 人口信息Fragment
    private HouseHomeInfoEditFrag mHouseHomeInfoEditFrag;// 家庭信息Fragment

    private MenuItem mAction_save;// 保存按钮

    private HttpBasicVo vo_baseinfo;// 修改房屋信息的vo

    private MenuItem mAction_edit;// 编辑按钮
    private ProgressDialog mProgressDialog;
    private Context mContext;
    private String mHouse_json;// 修改的单位房屋json
    private List<String> mAddPopuIdList;// 添加与房屋相关人口的id
    private List<String> mTmpAddPopuIdList = new ArrayList<String>();// 暂存需要上传的添加的人口id集合
    private String mAddPopIdListJson;// 暂存需要上传的添加的人口id集合的json

    private List<String> mDeletePopuIdList;// 删除与房屋相关人口的id
    private List<String> mTmpDeletePopuIdList = new ArrayList<String>();// 暂存删除的人口id
    private HttpBasicVo vo_del;
    private int mDelPopSize;// 删除人口Id集合的大小
    private int mAddPopuSize;// 添加人口Id集合的大小
    private String edit_house_json;// 编辑过后的房屋json
    private String mDeletePopuIdListJson;// 暂存删除的人口id的json

    /**
     * The four success codes are all handled the same way by the handler; this file only ever
     * sends UPDATE_SUCCESS_4 and UPDATE_FAIL.
     */
    private static final int UPDATE_SUCCESS_1 = 1;
    private static final int UPDATE_SUCCESS_2 = 2;
    private static final int UPDATE_SUCCESS_3 = 4;
    private static final int UPDATE_SUCCESS_4 = 5;// 更新房屋信息成功
    private static final int UPDATE_FAIL = -2;// 更新失败
    /**
     * Result code handed to the caller through setResult when an update succeeds.
     */
    private static final int RESULT_UPDATE = 3;// 返回码
    private HttpBasicVo vo_popu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_detail_info_edit);
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras with a "houseId" string; every page fragment is
        // built from it.
        mHouseId = bundle.getString("houseId");
        mContext = this;
        initView();
        init();
    }

    /**
     * 绑定控件
     */
    private void initView() {
        mTab_head_house_basehouse_info = (TextView) findViewById(R.id.tab_head_house_basehouse_info);
        mTab_head_house_househome_info = (TextView) findViewById(R.id.tab_head_house_househome_info);
        mTab_head_house_housepopu_info = (TextView) findViewById(R.id.tab_head_house_housepopu_info);

        mCursor_house_basehouse_info = (ImageView) findViewById(R.id.cursor_house_basehouse_info);
        mCursor_house_househome_info = (ImageView) findViewById(R.id.cursor_house_househome_info);
        mCursor_house_housepopu_info = (ImageView) findViewById(R.id.cursor_house_housepopu_info);

        mVpager = (DetailInfoViewPager) findViewById(R.id.vpager);
    }

    /**
     * 初始化
     */
    private void init() {
        mFragmentList = new ArrayList<Fragment>();
        // The basic-info fragment is created with 1 as its first argument, while the other two
        // pages get 0.
        mHouseEditFrag = HouseAddInfoFrag.newInstance(1, mHouseId);
        mHousePopulationInfoEditFrag = HousePopulationInfoEditFrag
                .newInstance(0, mHouseId);
        mHouseHomeInfoEditFrag = HouseHomeInfoEditFrag.newInstance(0, mHouseId);
        // The order of adding sets the page indices used everywhere else: 0 is basic info, 1 is
        // home info and 2 is population info.
        mFragmentList.add(mHouseEditFrag);
        mFragmentList.add(mHouseHomeInfoEditFrag);
        mFragmentList.add(mHousePopulationInfoEditFrag);

        adapter = new HouseViewPagerAdapter(getSupportFragmentManager(),
                mFragmentList);
        mVpager.setAdapter(adapter);
        mVpager.setOnPageChangeListener(this);
        // Page 0 is selected before any tab listener is attached, so the screen opens on the
        // basic-info page.
        mVpager.setCurrentItem(0);
        mTab_head_house_basehouse_info.setOnClickListener(this);
        mTab_head_house_househome_info.setOnClickListener(this);
        mTab_head_house_housepopu_info.setOnClickListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is the index of the newly selected page. The matching header gets the checked
        // colour and cursor drawable, and the other two are reset.
        switch (position) {
            case 0:
                mTab_head_house_basehouse_info.setTextColor(getResources()
                        .getColor(R.color.tab_head_info_checked));
                mTab_head_house_househome_info.setTextColor(getResources()
                        .getColor(R.color.textcolor_black_2b));
                mTab_head_house_housepopu_info.setTextColor(getResources()
                        .getColor(R.color.textcolor_black_2b));

                mCursor_house_basehouse_info
                        .setImageResource(R.drawable.tab_checked);
                mCursor_house_househome_info
                        .setImageResource(R.drawable.tab_unchecked);
                mCursor_house_housepopu_info
                        .setImageResource(R.drawable.tab_unchecked);

                break;
            case 1:

                mTab_head_house_basehouse_info.setTextColor(getResources()
                        .getColor(R.color.textcolor_black_2b));
                mTab_head_house_housepopu_info.setTextColor(getResources()
                        .getColor(R.color.textcolor_black_2b));
                mTab_head_house_househome_info.setTextColor(getResources()
                        .getColor(R.color.tab_head_info_checked));

                mCursor_house_basehouse_info
                        .setImageResource(R.drawable.tab_unchecked);
                mCursor_house_househome_info
                        .setImageResource(R.drawable.tab_checked);
                mCursor_house_housepopu_info
                        .setImageResource(R.drawable.tab_unchecked);
                // On leaving the basic-info page, the owner phone field's focus is cleared on that
                // fragment.
                mHouseEditFrag.clearOwnerTelFocus();
                break;
            case 2:
                mTab_head_house_basehouse_info.setTextColor(getResources()
                        .getColor(R.color.textcolor_black_2b));
                mTab_head_house_househome_info.setTextColor(getResources()
                        .getColor(R.color.textcolor_black_2b));
                mTab_head_house_housepopu_info.setTextColor(getResources()
                        .getColor(R.color.tab_head_info_checked));

                mCursor_house_basehouse_info
                        .setImageResource(R.drawable.tab_unchecked);
                mCursor_house_househome_info
                        .setImageResource(R.drawable.tab_unchecked);
                mCursor_house_housepopu_info
                        .setImageResource(R.drawable.tab_checked);
                mHouseEditFrag.clearOwnerTelFocus();

                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onClick(View view) {
        // Each tab header maps to a fixed page index. setCurrentItem then triggers onPageSelected,
        // which does all the restyling.
        switch (view.getId()) {
            case R.id.tab_head_house_basehouse_info:
                mVpager.setCurrentItem(0);
                break;
            case R.id.tab_head_house_househome_info:
                mVpager.setCurrentItem(1);
                break;
            case R.id.tab_head_house_housepopu_info:
                mVpager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        mAction_save = menu.findItem(R.id.menu_building_add_save);
        mAction_edit = menu.findItem(R.id.menu_building_add_edit);
        // Only the save item stays visible on this screen; the edit item from the shared menu is
        // hidden.
        mAction_edit.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_building_add_save:
                // Saving depends only on judgeData of the basic-info page. If it fails, the pager
                // jumps back to page 0 so the user sees the problem, and no request is sent.
                if (!mHouseEditFrag.judgeData()) {
                    mVpager.setCurrentItem(0);
                    return false;
                }
                updateHouseInfo();
                break;
            case android.R.id.home:
                // The home button does not leave at once; the shared listener closes the screen
                // only on the positive button.
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle("系统提示");
                dialog.setMessage("放弃本次编辑？");
                dialog.setButton("确定", listener);
                dialog.setButton2("取消", listener);
                dialog.show();
                break;
            default:
                break;
        }
        // Reached after a started save or after the dialog is shown, so the item is still passed
        // on to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared by both exit dialogs: the positive button finishes the activity, and every other
     * button just lets the dialog close.
     */
    android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:// "确定"按钮关闭页面
                    finish();
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    break;
                case AlertDialog.BUTTON_NEUTRAL:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 修改房屋信息
     */
    private void updateHouseInfo() {
        // A non-cancelable progress dialog blocks input until the handler dismisses it on success
        // or failure.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在更新...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // The network call runs off the main thread. Its outcome is passed back as a Message,
        // because dismissing dialogs and finishing must happen on the UI thread.
        new Thread() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    // Both the house JSON and the attribute ids are read from the basic-info
                    // fragment; the other two pages add nothing to this request.
                    mHouse_json = mHouseEditFrag.getEditTextData();
                    String b_id = mHouseEditFrag.getAttrIds();
                    vo_baseinfo = HouseBLL.updateEx(mHouse_json, b_id);
                    Gson gson = new Gson();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // A response code of 0 counts as success; any other value sends UPDATE_FAIL.
                    if (vo_baseinfo != null && vo_baseinfo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        msg.what = UPDATE_SUCCESS_4;
                        // The success message is sent before uploadFile runs, so the photo upload
                        // continues on this worker thread while the handler is already closing the
                        // screen.
                        handler.sendMessage(msg);

                        // 上传照片
                        mHouseEditFrag.uploadFile(vo_baseinfo);
                    } else {
                        msg.what = UPDATE_FAIL;
                        handler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    /**
     * Created as a field with no looper argument, so it binds to the looper of the thread that
     * builds the activity, and its messages are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message what) {
            super.handleMessage(what);
            switch (what.what) {
                // All four success codes fall through to one branch: set RESULT_UPDATE with an
                // empty intent, dismiss the progress dialog and close.
                case UPDATE_SUCCESS_1:
                case UPDATE_SUCCESS_2:
                case UPDATE_SUCCESS_3:
                case UPDATE_SUCCESS_4:
                    Intent intent = new Intent();
                    setResult(RESULT_UPDATE, intent);
                    mProgressDialog.dismiss();
                    finish();
                    break;
                // On failure the screen stays open with its edits intact, so the user can try
                // saving again.
                case UPDATE_FAIL:
                    mProgressDialog.dismiss();
                    ToastUtils.showToast(mContext, "更新失败");
                    break;
            }
        }
    };

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the same confirmation as the home button; leaving happens only
        // through the dialog's positive button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle("系统提示");
            dialog.setMessage("放弃本次编辑？");
            dialog.setButton("确定", listener);
            dialog.setButton2("取消", listener);
            dialog.show();
        }
        return false;
    }

}
