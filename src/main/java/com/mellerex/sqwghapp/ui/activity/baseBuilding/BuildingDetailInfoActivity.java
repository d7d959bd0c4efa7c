/*
 * Shows one building across five swipeable pages, chosen by the buildingId extra, and offers edit
 * and delete from the action bar. onCreate builds the five page fragments in a fixed order, and
 * each list index is the page number that the tab click handler and onPageSelected use. A cursor
 * image one fifth of the screen wide slides under the tab headers: onPageScrolled moves it,
 * measuring from the mCurrentPage value that onPageSelected stores. Delete asks for confirmation,
 * then runs DelTask, which calls BuildingBLL.delByID off the main thread and finishes the screen
 * with RESULT_OK on success.
 */
package com.mellerex.sqwghapp.ui.activity.baseBuilding;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.BuildingBLL;
import com.mellerex.sqwghapp.entity.foundation.Building;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseBuilding.BuildListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.baseBuilding.BuildingEnterpriseInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.baseBuilding.BuildingHomeFrag;
import com.mellerex.sqwghapp.ui.fragment.baseBuilding.BuildingHouseFloorInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.baseBuilding.BuildingInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.baseBuilding.BuildingPopulationFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BuildingDetailInfoActivity extends BaseFragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private Context mContext;
    private List<Fragment> mFragmentList;
    private FragmentViewPagerAdapter adapter;
    private String mBuildingId;
    private String mBuildingName;
    private String mBuildingEntityJson;
    private Building mBuildingEntity;
    /** 头部view切换item */
    private TextView mTab_head_building_info, mTab_head_house_info, mTab_head_home_info, mTab_head_popu_info,
            mTab_head_enter_info;
    /**
     * This cursor sits under the tab headers. Its parent must be a LinearLayout because
     * onPageScrolled casts its layout params to that type.
     */
    private ImageView mCursor_building_info;

    /** 每个tab横向屏幕1/5占比 */
    private int mScreen1_4;
    /** ViewPager */
    private DetailInfoViewPager mVpager;
    /** 当前移动到第几个page */
    private int mCurrentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_detail_info);
        mContext = BuildingDetailInfoActivity.this;
        // The extras and the buildingId key are both required: with no extras this line throws,
        // and a missing key leaves the id null for every page.
        Bundle bundle = getIntent().getExtras();
        mBuildingId = bundle.getString("buildingId");
        mTab_head_building_info = (TextView)findViewById(R.id.tab_head_building_info);
        mTab_head_house_info = (TextView)findViewById(R.id.tab_head_house_info);
        mTab_head_home_info = (TextView)findViewById(R.id.tab_head_home_info);
        mTab_head_popu_info = (TextView)findViewById(R.id.tab_head_popu_info);
        mTab_head_enter_info = (TextView)findViewById(R.id.tab_head_enterprise_info);
        mCursor_building_info = (ImageView)findViewById(R.id.cursor_building_info);
        // Must run after the cursor view is found, since initTabLine resizes it.
        initTabLine();
        mVpager = (DetailInfoViewPager)findViewById(R.id.vpager);
        mFragmentList = new ArrayList<Fragment>();
        // Indices are 0 BuildingInfoFrag, 1 BuildingHouseFloorInfoFrag, 2 BuildingHomeFrag, 3
        // BuildingPopulationFrag, 4 BuildingEnterpriseInfoFrag. onClick and onPageSelected
        // hard-code these positions, so reordering this list means updating both.
        mFragmentList.add(BuildingInfoFrag.newInstance(mBuildingId));
        mFragmentList.add(BuildingHouseFloorInfoFrag.newInstance(mBuildingId));
        mFragmentList.add(BuildingHomeFrag.newInstance(mBuildingId, ""));
        mFragmentList.add(BuildingPopulationFrag.newInstance(mBuildingId, ""));
        mFragmentList.add(BuildingEnterpriseInfoFrag.newInstance(mBuildingId));

        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mVpager, mFragmentList);
        mVpager.setAdapter(adapter);
        mVpager.setOnPageChangeListener(this);
        // mCurrentPage starts at its default of 0, which matches the first page selected here.
        mVpager.setCurrentItem(0);
        mTab_head_building_info.setOnClickListener(this);
        mTab_head_house_info.setOnClickListener(this);
        mTab_head_home_info.setOnClickListener(this);
        mTab_head_enter_info.setOnClickListener(this);
        mTab_head_popu_info.setOnClickListener(this);
    }

    /** 初始化横线条纹 */
    private void initTabLine() {
        WindowManager manager = getWindow().getWindowManager();
        Display display = manager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Uses integer division, so on a 1080-pixel-wide screen each tab slot and the cursor are
        // 216 pixels, and any remainder is dropped.
        mScreen1_4 = outMetrics.widthPixels / 5;
        ViewGroup.LayoutParams lp = mCursor_building_info.getLayoutParams();
        lp.width = mScreen1_4;
        mCursor_building_info.setLayoutParams(lp);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_building_edit_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The detail screen finishes right after starting the editor, so leaving the editor does
        // not come back here.
        if (id == R.id.menu_building_edit) {
            Intent intent = new Intent(BuildingDetailInfoActivity.this, BuildingEditActivity.class);
            intent.putExtra("buildingId", mBuildingId);
            startActivity(intent);
        	finish();
        }

        if (id == R.id.menu_building_delete) {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle("确认").setMessage("确认删除记录?")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Runs only after the user confirms, using the id read from the intent
                            // in onCreate.
                            new DelTask().execute(mBuildingId);
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
        }

        return super.onOptionsItemSelected(item);
    }

    /** 删除的异步操作 */
    public class DelTask extends AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HttpBasicVo doInBackground(String... strings) {
            // An empty id skips the server call and returns null, the same result as a failed
            // call, so both cases end in the failure toast.
            String id = strings[0];
            if (!StringUtils.isEmpty(id)) {
                try {
                    // Runs on the AsyncTask worker thread. An AppException is printed and turned
                    // into a null result.
                    return BuildingBLL.delByID(id);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpBasicVo vo) {
            // Only response code 0 counts as success; a null result or other codes leave the
            // screen open with a failure message.
            if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                Intent data = new Intent(BuildingDetailInfoActivity.this, BuildListViewFrag.class);
                // RESULT_OK tells an activity that started this one for a result that the building
                // was removed. The intent carries no extras.
                setResult(RESULT_OK, data);
                ToastUtils.showToast(BuildingDetailInfoActivity.this, "删除成功");
                BuildingDetailInfoActivity.this.finish();
            } else {
                ToastUtils.showToast(BuildingDetailInfoActivity.this, "删除失败");
            }
        }

    };

    @Override
    public void onClick(View v) {
        // The enterprise tab maps to page 4 and the population tab to page 3, following the
        // fragment list order rather than the order in which the header fields are declared.
        switch (v.getId()) {
            case R.id.tab_head_building_info:
                mVpager.setCurrentItem(0);
                break;
            case R.id.tab_head_house_info:
                mVpager.setCurrentItem(1);
                break;
            case R.id.tab_head_home_info:
                mVpager.setCurrentItem(2);
                break;
            case R.id.tab_head_enterprise_info:
                mVpager.setCurrentItem(4);
                break;
            case R.id.tab_head_popu_info:
                mVpager.setCurrentItem(3);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mCursor_building_info.getLayoutParams();
        // Example with 216-pixel slots: on page 1, dragging toward page 2 at offset 0.5 gives
        // 1*216+108 = 324. Dragging back from page 2, position is 1 and offset 0.75 gives
        // (2-1)*216+162 = 378, so the cursor follows the finger between the two slots.
        if (mCurrentPage == position) {
            lp.leftMargin = (int)(mCurrentPage * mScreen1_4 + mScreen1_4 * positionOffset);
        } else if (mCurrentPage > position) {
            lp.leftMargin = (int)((mCurrentPage - 1) * mScreen1_4 + mScreen1_4 * positionOffset);
        }

        // Setting the params again requests a new layout, so the margin change is drawn.
        mCursor_building_info.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {
        // Stored first so that the next onPageScrolled calls measure from the newly selected page.
        mCurrentPage = position;
        switch (position) {
            // Each case colours the selected tab with tab_head_info_checked and the other four
            // with textcolor_black_2b. Only positions 0 to 4 exist, so there is no default case.
            case 0:
                mTab_head_building_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
                mTab_head_house_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_home_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_popu_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_enter_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                break;
            case 1:
                mTab_head_building_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_house_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
                mTab_head_home_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_popu_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_enter_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                break;
            case 2:
                mTab_head_building_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_house_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_home_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
                mTab_head_popu_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_enter_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                break;
            case 3:
                mTab_head_building_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_house_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_home_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_popu_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
                mTab_head_enter_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                break;
            case 4:
                mTab_head_building_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_house_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_home_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_popu_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_enter_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }
}
