/*
 * Shows a list of records in the main container with a right-side sliding menu that holds a
 * screening fragment. onCreate picks the title from the "type" extra ("wait" or "offline"), fills
 * the grid condition from the application's org grid code, and then calls sliding(), which
 * installs SocialListViewFrag and SocialScreeningFrag with the same conditions and configures the
 * SlidingMenu. The public switchContent, slid, cancleSlid and recoverSlid methods swap the list
 * and menu fragments, close or toggle the menu, or lock and unlock swiping. The search action item
 * toggles the menu.
 */
package com.mellerex.sqwghapp.ui.activity.socialAffairs;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.social.SocialListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.social.SocialScreeningFrag;
import com.mellerex.uiwidget.utils.StringUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SocialInquireActivity extends BaseSlidingActivity {

    /**
     * Intent extra key whose value selects the title and is passed on to both fragments.
     */
    public static final String PARAM_SOCIAL_TYPE = "type";

    /** 社情民意类别 待阅办(wait)/走访调查(offline) */
    private String mType;
    /** 筛选数据 **/
    private String mScreenData = "";
    /**
     * Of the filter conditions, only the grid is assigned in this activity; source, category and
     * affect level reach the fragments as null.
     */
    private String condition_grid;
    private int mTitleId;
    private String condition_source;
    private String condition_category;
    private String condition_affect_level;
    private SocialListViewFrag mSocialListViewFrag;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.com_frame_container );
        getActionBar().setDisplayHomeAsUpEnabled( true );
        mType = getIntent().getStringExtra( PARAM_SOCIAL_TYPE );

        // Only "wait" and "offline" select a title string; any other value leaves mTitleId at 0.
        if( "wait".equals( mType ) )
            mTitleId = R.string.frag_social_read;
        else if( "offline".equals( mType ) )
            mTitleId = R.string.frag_social_offline;

        setTitle( mTitleId );
        // condition_grid is still null in a newly created activity, so this branch always loads
        // the grid code from AppContext.
        if( StringUtils.isEmpty( condition_grid ) )
        {
            AppContext app = (AppContext) SocialInquireActivity.this.getApplication();
            condition_grid = app.getOrgGridCode();
        }

        sliding();
    }

    private void sliding()
    {
        // The list and the screening fragment receive the same condition values, so both start
        // from the same filter.
        mSocialListViewFrag = SocialListViewFrag.newinstance( condition_grid, condition_source, condition_category,
                condition_affect_level, mType );
        getFragmentManager().beginTransaction().replace( R.id.container, mSocialListViewFrag ).commit();

        // 设置menu
        SlidingMenu menu = getSlidingMenu();
        // RIGHT mode places the behind view, which holds the screening fragment, on the right
        // edge.
        menu.setMode( SlidingMenu.RIGHT );
        menu.setBehindOffsetRes( R.dimen.slidingmenu_offset );

        menu.setShadowWidthRes( R.dimen.shadow_width );
        menu.setShadowDrawable( R.drawable.shadow );
        // 阴影和滑动
        menu.setBehindScrollScale( 0.25f );
        // 渐变
        menu.setFadeDegree( 0.25f );

        setSlidingActionBarEnabled( false );
        // 全屏滑动
        menu.setTouchModeAbove( SlidingMenu.TOUCHMODE_FULLSCREEN );
        // 右边布局id
        setBehindContentView( R.layout.activity_menu_screening );
        // 默认
        getFragmentManager().beginTransaction().replace( R.id.menu_frame,
                SocialScreeningFrag.newinstance( condition_grid, condition_source, condition_category,
                        condition_affect_level, mScreenData, mType ) ).commit();
    }

    /**
     * Replaces the list and, when frag is not null, the menu fragment, then posts showContent 50
     * ms later on a Handler for the calling thread's Looper. A caller must therefore run on a
     * thread that has a Looper.
     */
    public void switchContent( SocialListViewFrag buildingListViewFrag, SocialScreeningFrag frag )
    {
        getFragmentManager().beginTransaction().replace( R.id.container, buildingListViewFrag ).commit();
        if( frag != null )
            getFragmentManager().beginTransaction().replace( R.id.menu_frame, frag ).commit();
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run()
            {
                getSlidingMenu().showContent();
            }
        };
        handler.postDelayed( runnable, 50 );
    }

    /**
     * Closes the menu the same delayed way without replacing any fragment.
     */
    public void switchContent()
    {
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run()
            {
                getSlidingMenu().showContent();
            }
        };
        handler.postDelayed( runnable, 50 );
    }

    public void slid()
    {
        toggle();
    }

    /**
     * TOUCHMODE_NONE stops swipe gestures from opening the menu; toggle through slid still works.
     */
    public void cancleSlid()
    {
        getSlidingMenu().setTouchModeAbove( SlidingMenu.TOUCHMODE_NONE );
    }

    public void recoverSlid()
    {
        // Restores swiping as TOUCHMODE_MARGIN, which differs from the TOUCHMODE_FULLSCREEN set in
        // sliding().
        getSlidingMenu().setTouchModeAbove( SlidingMenu.TOUCHMODE_MARGIN );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        getMenuInflater().inflate( R.menu.menu_add_search, menu );
        MenuItem item = menu.findItem( R.id.menu_building_add );
        // The shared menu resource also contains an add item, which is hidden here, leaving search
        // visible.
        item.setVisible( false );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        int itemId_ = item.getItemId();
        // Search toggles the sliding menu, and the item is still passed to the superclass
        // afterward.
        if( itemId_ == R.id.menu_building_search )
        {
            slid();
        }
        return super.onOptionsItemSelected( item );
    }
}
