/*
 * Shows a form for a new building by placing a BuildingAddInfoFrag in the frame container, and
 * asks for confirmation before the back key closes it.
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

/**
 * 新增建筑物 信息
 */
public class BuildingAddActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.com_frame_container);
        FragmentManager fm = getFragmentManager();
        // A restored form is kept; a new one is added only on a fresh start.
        if (savedInstanceState != null) {
            return;
        }
        // Passes mode 0 with an empty id; BuildingEditActivity passes mode 1 and a real building
        // id to the same fragment.
        BuildingAddInfoFrag fragment = BuildingAddInfoFrag.newInstance(0,"");
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.container, fragment);
        ft.commit();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always shows the dialog instead of finishing. Every key returns false without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog alertDialog = new AlertDialog.Builder( BuildingAddActivity.this).create();
            alertDialog.setTitle("系统提示");
            alertDialog.setMessage("确定要退出吗？");
            alertDialog.setButton("确定",  listener);
            alertDialog.setButton2("取消", listener);
            alertDialog.show();
        }
        return false;
    }
    /**
     * Both dialog buttons share this listener, and which tells them apart.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // setButton binds BUTTON_POSITIVE to the confirm button;
            // cancel only closes the dialog.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // 确定按钮
                finish();
            }
        }
    };
}
