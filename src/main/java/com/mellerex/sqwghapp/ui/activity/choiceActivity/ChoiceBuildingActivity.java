/*
 * Hosts a building-picking fragment in one container and hands the chosen building back to the
 * caller as an activity result. onCreate reads the grid code from the launching intent and gives
 * it to a new fragment, but only on first creation; after recreation it looks up the fragment the
 * fragment manager restored. The fragment reports the pick through onItemBuildingSelected, which
 * writes the values into the launching intent, sets RESULT_OK and finishes.
 */
package com.mellerex.sqwghapp.ui.activity.choiceActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.choiceFrag.ChoiceBuildingFrag;

/**
 * 功能描述：选择楼幢
 */
public class ChoiceBuildingActivity extends BaseFragmentActivity implements ChoiceBuildingFrag.OnItemBuildingSelectedListener
{
    /**
     * Extra keys: GRID_CODE is read from the launching intent, and all four are written into the
     * result, so callers should read the result with these constants.
     */
    public static final String BUILD_ID = "build_id";
    public static final String BUILD_NAME = "build_name";
    public static final String BUILD_ADDRESS = "build_address";
    public static final String GRID_CODE = "gridCode";
    private String build_id;
    private String build_name;
    private String build_address;
    private MenuItem mAction_edit;
    private MenuItem mAction_save;

    private ChoiceBuildingFrag choiceBuildingFrag;

    private Context mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        mContent = this;
        // The extras bundle is not null-checked, so this activity must always be started with a
        // GRID_CODE extra.
        final String grid_code = (String) this.getIntent().getExtras().get(GRID_CODE);
        setContentView(R.layout.com_frame_container);
        FragmentManager fm = getSupportFragmentManager();
        // Adding only when there is no saved state keeps a second fragment from stacking on the
        // one the system restores.
        if (savedInstanceState == null)
        {
            choiceBuildingFrag = ChoiceBuildingFrag.newInstance(grid_code);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.container, choiceBuildingFrag);
            transaction.commit();
        }
        else
        {
            choiceBuildingFrag = (ChoiceBuildingFrag) fm.findFragmentById(R.id.container);
        }
    }

    @Override
    public void onItemBuildingSelected(String build_name, String build_id, String build_address, String gridCode)
    {
        this.build_id = build_id;
        this.build_name = build_name;
        this.build_address = build_address;
        // The launching intent is reused, so the result also carries every extra the caller sent,
        // with GRID_CODE replaced by the chosen building's grid code.
        Intent intent = this.getIntent();
        intent.putExtra(BUILD_ID, this.build_id);
        intent.putExtra(BUILD_NAME, this.build_name);
        intent.putExtra(BUILD_ADDRESS, this.build_address);
        intent.putExtra(GRID_CODE, gridCode);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
