/*
 * Builds a screen of function entries from the system menu list stored under the code
 * "pda_social_opinion", and starts the activity attached to a tapped entry. onCreate clears the
 * container and calls initSysData, which loads the list and hands it, padding data and this
 * activity (as click listener) to UIHelper.initSysView. onClick reads a MenuPotSelection from the
 * tapped view's tag and launches its target class with any extras it provides.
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
 * Title: SocialManagerActivity.java <br>
 * Description: 社情民意管理 <br>
 */

public class SocialManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 功能项布局
     **/
    private LinearLayout mLinearContainLayout = null;

    /**
     * 当前上下文
     **/
    private Context mContext = null;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_social_manager );

        mContext = this;

        mLinearContainLayout = (LinearLayout) findViewById( R.id.social_manager_contain );
        // Empties the container so only entries built from the loaded list appear.
        mLinearContainLayout.removeAllViews();
        initSysData();
    }

    /**
     * 初始化系统数据
     */
    private void initSysData()
    {
        SysMenuDao sysMenuDao = SysMenuDao.getInstance();
        // A null or empty list returns early below, leaving the container blank.
        List<MenuPotSelection> moduleList = sysMenuDao.getParamListByCode( "pda_social_opinion" );

        // 系统模块项为空的处理
        if( moduleList == null ) return;
        if( moduleList.size() == 0 ) return;

        // convertoPx depends on mContext, which onCreate sets before calling initSysData.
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
        // Returns true without inflating any items, so the options menu has nothing to show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onClick( View v )
    {
        // Clicks from views other than RelativeLayout are ignored, and entries with a null tag are
        // skipped.
        if( v instanceof RelativeLayout )
        {
            // The cast throws ClassCastException if an entry's tag holds a type other than
            // MenuPotSelection.
            MenuPotSelection selection = (MenuPotSelection) v.getTag();
            if( selection != null )
            {
                Intent intent = new Intent( mContext, selection.getTarget() );
                // Extras are added only when the selection supplies them.
                if( selection.getExtras() != null ) intent.putExtras( selection.getExtras() );
                startActivity( intent );
            }
        }
    }
}
