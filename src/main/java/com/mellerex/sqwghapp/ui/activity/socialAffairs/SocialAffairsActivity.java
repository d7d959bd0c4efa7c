/*
 * Builds a screen of function entries from the system menu list stored under the code "pda_shsw",
 * and opens the activity tied to whichever entry is tapped. onCreate clears the container and
 * calls initSysData, which loads the list and passes it, padding data and this activity (its click
 * listener) to UIHelper.initSysView. onClick expects each entry view's tag to be a
 * MenuPotSelection, and uses its target class and optional extras to build the Intent it starts.
 */
package com.mellerex.sqwghapp.ui.activity.socialAffairs;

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
 * Title: SocialAffairsActivity.java <br>
 * Description: 社情民意 <br>
 */

public class SocialAffairsActivity extends BaseActivity implements View.OnClickListener {

    /** 功能选择列表 **/
    private List<MenuPotSelection> mMenuItemList = null;

    /** 功能项布局 * */
    private LinearLayout mLinearContainLayout = null;

    /** 当前上下文 * */
    private Context mContext = null;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_base_data_manager );

        mContext = this;

        mLinearContainLayout = (LinearLayout) findViewById( R.id.base_data_manager_contain );
        // Clears any views the layout already holds, so the container shows only the entries built
        // from the menu list.
        mLinearContainLayout.removeAllViews();
        initSysData();
    }

    /**
     * 初始化系统数据
     */
    private void initSysData()
    {
        SysMenuDao sysMenuDao = SysMenuDao.getInstance();
        // A null or empty result returns early below and leaves the container empty with no error.
        List<MenuPotSelection> moduleList = sysMenuDao.getParamListByCode( "pda_shsw" );

        // 系统模块项为空的处理
        if( moduleList == null ) return;
        if( moduleList.size() == 0 ) return;

        // initSysData runs after mContext is set in onCreate, because convertoPx builds its
        // padding data from that context.
        initSysView( moduleList, convertoPx() );
    }

    private UIHelper.PaddingData convertoPx()
    {
        return new UIHelper.PaddingData( mContext );
    }

    /**
     * 初始化系统模块视图
     * 
     * @param moduleList
     * @param pd
     */
    private void initSysView( List<MenuPotSelection> moduleList, UIHelper.PaddingData pd )
    {
        UIHelper.initSysView( moduleList, mContext, this, pd, mLinearContainLayout );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        // Returns true without inflating anything, so the menu has no items to show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        int id = item.getItemId();
        // The settings item is consumed here with no action; every other item goes to the
        // superclass.
        if( id == R.id.action_settings )
        {
            return true;
        }
        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onClick( View v )
    {
        // Only RelativeLayout views are treated as menu entries; clicks from any other view type
        // are ignored.
        if( v instanceof RelativeLayout )
        {
            // The cast throws ClassCastException if an entry's tag holds another type; a null tag
            // is skipped below.
            MenuPotSelection selection = (MenuPotSelection) v.getTag();
            if( selection != null )
            {
                Intent intent = new Intent( mContext, selection.getTarget() );
                // Extras are copied only when the selection provides them; otherwise the target
                // starts with a bare Intent.
                if( selection.getExtras() != null )
                    intent.putExtras( selection.getExtras() );
                startActivity( intent );
            }
        }
    }
}
