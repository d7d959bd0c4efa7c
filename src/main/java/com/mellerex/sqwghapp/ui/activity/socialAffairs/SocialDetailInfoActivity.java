/*
 * Shows one record as two swipeable pages, a detail page and a comment page, under two tab headers
 * with a cursor image beneath them. onCreate reads "socialId" from the intent extras and the
 * logged-in user from AppContext, sizes the cursor to half the screen width, and binds a
 * FragmentViewPagerAdapter over SocialInfoFrag and SocailCommentFrag. Tab taps switch pages, the
 * comment button opens SocialCommentAddDialog with the comment fragment, and the page callbacks
 * move the cursor while scrolling and recolor the headers on selection. mCurrentPage, set in
 * onPageSelected, is the state onPageScrolled uses to place the cursor.
 */
package com.mellerex.sqwghapp.ui.activity.socialAffairs;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.social.SocailCommentFrag;
import com.mellerex.sqwghapp.ui.fragment.social.SocialInfoFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.sqwghapp.ui.widget.SocialCommentAddDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: SocialDetailInfoActivity.java <br>
 * Description: 案件详情 <br>
 */

public class SocialDetailInfoActivity extends BaseFragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    /** tab头 **/
    private TextView mTab_head_social_info;
    private TextView mTab_head_comment_info;
    /**
     * Half the screen width in pixels, set in initTabLine; it is both the cursor width and how far
     * the cursor moves per page.
     */
    private int mScreen1_2;
    /** 图标 **/
    private ImageView mCursor_building_info;
    /** viewpage **/
    private DetailInfoViewPager mVpager;
    /** 评论dialog **/
    private Button mButton;
    private String mSocialId;
    private SysUser mUser;
    private Context mContext;
    private List<Fragment> mFragmentList;
    private FragmentViewPagerAdapter adapter;
    /**
     * Index of the last selected page; it starts at 0, matching the setCurrentItem(0) call in
     * onCreate.
     */
    private int mCurrentPage;
    /**
     * Kept so the comment dialog can be given the same comment fragment shown on page 1.
     */
    private SocailCommentFrag mSocailCommentFrag;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_social_detail_info );
        mContext = this;
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the intent has no extras, so the launcher must supply a
        // bundle containing "socialId".
        mSocialId = bundle.getString( "socialId" );
        mUser = ( (AppContext) getApplication() ).getLoginInfo();

        mTab_head_social_info = (TextView) findViewById( R.id.tab_head_social_info );
        mTab_head_comment_info = (TextView) findViewById( R.id.tab_head_comment_info );
        mCursor_building_info = (ImageView) findViewById( R.id.cursor_building_info );
        mButton = (Button) findViewById( R.id.social_detail_comment_btn );

        // Must run after mCursor_building_info is found, since it resizes that view.
        initTabLine();
        mVpager = (DetailInfoViewPager) findViewById( R.id.vpager );
        mFragmentList = new ArrayList<Fragment>();
        String userId = ( (AppContext) getApplication() ).getLoginInfo().getId();
        // Insertion order fixes the page indices: detail is 0 and comments is 1, matching onClick
        // and onPageSelected.
        mFragmentList.add( SocialInfoFrag.newInstance( mSocialId, userId ) );
        mSocailCommentFrag = SocailCommentFrag.newInstance( mSocialId );
        mFragmentList.add( mSocailCommentFrag );

        adapter = new FragmentViewPagerAdapter( getSupportFragmentManager(), mVpager, mFragmentList );
        mVpager.setAdapter( adapter );
        mVpager.setOnPageChangeListener( this );
        mVpager.setCurrentItem( 0 );
        mTab_head_social_info.setOnClickListener( this );
        mTab_head_comment_info.setOnClickListener( this );
        mButton.setOnClickListener( this );

    }

    /**
     * 初始化头部游标
     */
    private void initTabLine()
    {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics( dm );
        // 获取分辨率宽度
        mScreen1_2 = dm.widthPixels / 2;
        ViewGroup.LayoutParams cursor_building_info_LayoutParams = mCursor_building_info.getLayoutParams();
        // For example, a 1080-pixel-wide display gives a 540-pixel cursor covering exactly one of
        // the two tabs.
        cursor_building_info_LayoutParams.width = mScreen1_2;
        mCursor_building_info.setLayoutParams( cursor_building_info_LayoutParams );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {

        // Returning false means no options menu is displayed for this screen.
        return false;
    }

    @Override
    public void onClick( View v )
    {
        switch( v.getId() )
        {
            case R.id.tab_head_social_info:
                mVpager.setCurrentItem( 0 );
                break;
            case R.id.tab_head_comment_info:
                mVpager.setCurrentItem( 1 );
                break;
            case R.id.social_detail_comment_btn:
                // The dialog receives the record id, the logged-in user and the comment fragment
                // held since onCreate.
                SocialCommentAddDialog dialog = new SocialCommentAddDialog( mContext, mSocialId, mUser,
                        mSocailCommentFrag );
                dialog.show();
                break;

            default:
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged( int arg0 )
    {

    }

    @Override
    public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
    {
        // The cast assumes the cursor's parent is a LinearLayout; other parent types would throw
        // ClassCastException.
        LinearLayout.LayoutParams cursor_building_info_LayoutParams = (LinearLayout.LayoutParams) mCursor_building_info
                .getLayoutParams();
        // 获取当前页数下标
        if( mCurrentPage == position )
        {
            // Dragging forward from the current page: with mCurrentPage 0, a 540-pixel half width
            // and offset 0.5, leftMargin becomes 0 + 270 = 270.
            cursor_building_info_LayoutParams.leftMargin = (int) ( mCurrentPage * mScreen1_2 + mScreen1_2
                    * positionOffset );
        } else if( mCurrentPage > position )
        {
            // Dragging back from page 1 reports position 0: with offset 0.3, leftMargin becomes (1
            // - 1) * 540 + 162 = 162.
            cursor_building_info_LayoutParams.leftMargin = (int) ( ( mCurrentPage - 1 ) * mScreen1_2 + mScreen1_2
                    * positionOffset );
        }
        mCursor_building_info.setLayoutParams( cursor_building_info_LayoutParams );

    }

    @Override
    public void onPageSelected( int currentPage )
    {
        // Stored before recoloring so later onPageScrolled calls compare against the newly
        // selected page.
        mCurrentPage = currentPage;
        switch( currentPage )
        {
            case 0:

                // The selected tab gets the checked color and the other gets the plain black; page
                // indices outside 0 and 1 change nothing.
                mTab_head_social_info.setTextColor( getResources().getColor( R.color.tab_head_info_checked ) );
                mTab_head_comment_info.setTextColor( getResources().getColor( R.color.textcolor_black_2b ) );
                break;
            case 1:
                mTab_head_social_info.setTextColor( getResources().getColor( R.color.textcolor_black_2b ) );
                mTab_head_comment_info.setTextColor( getResources().getColor( R.color.tab_head_info_checked ) );
                break;
            default:
                break;
        }

    }

}
