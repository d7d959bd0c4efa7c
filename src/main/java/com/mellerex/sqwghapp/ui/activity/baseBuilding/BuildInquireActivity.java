/*
 * Hosts a building list with a right-side sliding screening panel. onCreate sets the frame layout
 * and calls sliding(), which puts a BuildListViewFrag in the main container and a
 * BuildScreeningFrag in the menu frame, both built from the same condition fields. The screening
 * side can then call switchContent to swap in new fragments and close the panel, and cancleSlid
 * and recoverSlid to turn swipe-to-open off and back on. The action bar's search item toggles the
 * panel, and its add item opens BuildingAddActivity.
 */
package com.mellerex.sqwghapp.ui.activity.baseBuilding;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.baseBuilding.BuildListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.baseBuilding.BuildScreeningFrag;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class BuildInquireActivity extends BaseSlidingActivity {
    private String condition = "";
    private String   mScreening ="";
    private String mScreenData = "";

    /**
     * These three are never assigned in this class, so both fragments receive them as null while
     * the other conditions arrive as empty strings.
     */
    private String condition_areaname;
    private String condition_code;
    private String condition_name;

    private String condition_grid ="";
    private String condition_build_name ="";
    private String condition_property ="";
    private String condition_manage_unit ="";
    private String condition_properties ="";
    private BuildListViewFrag mBuildListViewFrag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_frame_container);
        getActionBar().setDisplayHomeAsUpEnabled(true);    

        sliding();

    }

    private void sliding(){
    	mBuildListViewFrag = BuildListViewFrag.newinstance(condition_areaname,condition_code,condition_name,condition_grid,condition_property,condition_build_name,condition_manage_unit,condition_properties);

        getFragmentManager().beginTransaction().replace(R.id.container,mBuildListViewFrag).commit();
    
        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        sm.setMode(SlidingMenu.RIGHT);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindScrollScale(0.25f);
        sm.setFadeDegree(0.25f);
        setSlidingActionBarEnabled(false);
        // Full-screen touch lets a swipe anywhere on the content open the panel; recoverSlid later
        // restores only margin swipes, not this mode.
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        // The behind view has to be set before the screening fragment is placed, because
        // menu_frame is inside that layout.
        setBehindContentView(R.layout.activity_menu_screening);
        getFragmentManager().beginTransaction().replace(R.id.menu_frame,
        		BuildScreeningFrag.newinstance(condition_areaname,condition_code,condition_name,condition_grid,condition_property,condition_build_name,condition_manage_unit,condition_properties,mScreenData)).commit();
    }

    
    /**
     * Replaces the list, and replaces the screening panel only when one is given. It then closes
     * the panel 50 ms later through a Handler on the calling thread's looper.
     */
    public void switchContent(BuildListViewFrag fragment,BuildScreeningFrag screeningFragment) {
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        if (screeningFragment!=null){
            getFragmentManager().beginTransaction().replace(R.id.menu_frame, screeningFragment).commit();
        }
        
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	getSlidingMenu().showContent();
            }
        }, 50);
    }
    /**
     * Closes the panel after the same 50 ms delay without changing any fragment.
     */
    public void switchContent() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	getSlidingMenu().showContent();
            }
        }, 50);
    }

    public void slid(){
        toggle();
    }
    
    public void cancleSlid(){
    	// TOUCHMODE_NONE stops swipes from opening the panel, but the search menu item can still
    	// open it through toggle().
    	getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    public void recoverSlid(){
    	getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_building_add){
            Intent intent = new Intent(BuildInquireActivity.this ,BuildingAddActivity.class);
            startActivity(intent);
        }
        // Both branches fall through to super, so the superclass still receives every item.
        if (id == R.id.menu_building_search){
            slid();
        }
        return super.onOptionsItemSelected(item);
    }
}
