/*
 * Opens the building form in edit mode for the buildingId extra. It asks before the back key
 * discards changes, and skips the question when the form reports no change.
 */
package com.mellerex.sqwghapp.ui.activity.baseBuilding;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.fragment.baseBuilding.BuildingAddInfoFrag;

public class BuildingEditActivity extends BaseActivity {
	
	private String mBuildingId;
    BuildingAddInfoFrag mBuildingAddFrag;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_frame_container);
        Bundle bundle = getIntent().getExtras();
        // Requires the extras bundle; without it this line throws.
        mBuildingId = bundle.getString("buildingId");
        FragmentManager fm = getFragmentManager();
        // After a restore the framework has already re-added the fragment, so it is reused here.
        // Only a fresh start adds a new one, in mode 1 with the building id.
        mBuildingAddFrag = (BuildingAddInfoFrag) fm.findFragmentById(R.id.container);
        if (mBuildingAddFrag == null) {
            mBuildingAddFrag = BuildingAddInfoFrag.newInstance(1,mBuildingId);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.container, mBuildingAddFrag);
            ft.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // mBuildingAddFrag is set in onCreate on both paths, so it is non-null here. An
            // unchanged form closes at once without a dialog.
            if (!mBuildingAddFrag.isChange()){
                finish();
                return false;
            }
            AlertDialog alertDialog = new AlertDialog.Builder(BuildingEditActivity.this).create();
            alertDialog.setTitle("系统提示");
            alertDialog.setMessage("放弃本次编辑？");
            alertDialog.setButton("确定", listener);
            alertDialog.setButton2("取消", listener);
            alertDialog.show();
        }
        // Every key returns false here, and super is never called.
        return false;
    }

    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // BUTTON_POSITIVE is the confirm button, so only that choice
            // discards the edit and closes.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // 确定按钮
                finish();
            }
        }
    };
}
