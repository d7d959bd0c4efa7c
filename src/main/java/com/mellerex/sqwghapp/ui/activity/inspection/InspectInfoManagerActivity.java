/*
 * Builds the inspection information hub from menu entries loaded under the code
 * "pda_inspection_info", and tapping an entry starts the activity it names. initSysData loads the
 * entries, converts padding to pixels and hands both to UIHelper.initSysView, together with this
 * activity (a View.OnClickListener) and the emptied container. onClick then reads the
 * MenuPotSelection stored as the tapped view's tag and builds the launch intent from it.
 */
package com.mellerex.sqwghapp.ui.activity.inspection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysMenuDao;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.mellerex.sqwghapp.ui.base.BaseActivity;

import java.util.List;

/**
 * 巡查信息主界面
 */
public class InspectInfoManagerActivity extends BaseActivity implements View.OnClickListener {

    private List<MenuPotSelection> mMenuItemList = null;
    private LinearLayout mLinearContainLayout = null;

    private Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_data_manager);

        mContext = this;

        // 覆盖框架的界面
        mLinearContainLayout = (LinearLayout) findViewById(R.id.base_data_manager_contain);
        // Any child views the layout already declares in this container are dropped, so only
        // generated entries appear.
        mLinearContainLayout.removeAllViews();

        initSysData();
    }

    private void initSysData() {
        List<MenuPotSelection> menuPotSelectionList = SysMenuDao.getInstance().getParamListByCode("pda_inspection_info");
        // On a null or empty result the method returns before building anything, and the container
        // stays empty.
        if (menuPotSelectionList == null) {
            return;
        }

        if (menuPotSelectionList.size() == 0) {
            return;
        }
        // 转化dp为 px 单位
        UIHelper.PaddingData mPaddingData = this.convertoPx();
        initSysView(menuPotSelectionList, mPaddingData);
    }

    /**
     * 转化dp为 px 单位
     *
     * @return
     */
    private UIHelper.PaddingData convertoPx() {
        // 转化dp为 px 单位

        return new UIHelper.PaddingData(mContext);
    }

    /*
       同步巡查信息表界面数据
    * */
    private void initSysView(List<MenuPotSelection> list, UIHelper.PaddingData paddingData) {

        // The last argument is the container that receives the generated entry views.
        UIHelper.initSysView(list, mContext, this, paddingData, mLinearContainLayout);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        // Only RelativeLayout views are treated as entries; a click on any other view does
        // nothing.
        if (v instanceof RelativeLayout) {
            MenuPotSelection selection = (MenuPotSelection) v.getTag();
            if (selection == null) {
                return;
            }
            // getTarget() supplies the activity class to start, and the extras bundle, when
            // present, is copied in whole.
            Intent intent = new Intent(mContext, selection.getTarget());
            // 直接放入bundle
            if (selection.getExtras() != null) {
                intent.putExtras(selection.getExtras());
            }
            startActivity(intent);
        }

    }

}
