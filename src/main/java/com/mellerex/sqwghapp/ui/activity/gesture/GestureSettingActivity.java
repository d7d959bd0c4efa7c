/*
 * Shows and manages the on/off switch for gesture-password login, which is kept as the boolean
 * "gesture_ver" in the default shared preferences. Turning the switch on with no gesture saved
 * opens GestureEditActivity to create one. Turning it off with a gesture saved opens
 * GestureVerifyActivity for result, and the flag is cleared only when that screen returns
 * RESULT_OK. The "edit" row opens the same verifier in edit mode. initView runs again on every
 * resume, so the screen always redraws from the stored flag.
 */
package com.mellerex.sqwghapp.ui.activity.gesture;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.uiwidget.SwitchButton;

public class GestureSettingActivity extends BaseActivity implements
        View.OnClickListener {

    private Context mContext;
    private SwitchButton gesture_switch;
    private TextView gesture_edit;
    private String mNewPsw;
    private ImageView mLine;
    private ProgressDialog mProgressDialog;
    private SysUser mUser;
    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_setting);
        mContext = this;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        initView();
        mUser = ((AppContext) getApplication()).getLoginInfo();
    }

    private void initView() {
        gesture_switch = (SwitchButton) findViewById(R.id.gesture_password_switch);
        gesture_edit = (TextView) findViewById(R.id.gesture_password_edit);
        mLine = (ImageView) findViewById(R.id.gesture_password_line);
        // The stored flag decides both the switch state and whether the edit row and its divider
        // line are shown. The second read uses open as its default, so it always returns the same
        // value as the first.
        boolean open = mPreferences.getBoolean("gesture_ver",
                false);
        gesture_switch.setChecked(mPreferences.getBoolean(
                "gesture_ver", open));
        if(open){
            gesture_edit.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
        }else{
            gesture_edit.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }
        gesture_switch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // The flag is read again from preferences instead of being taken from the
                        // switch. So turning the switch on when a gesture already exists does
                        // nothing. Turning it off when none exists also does nothing.
                        boolean gestureVer = mPreferences.getBoolean(
                                "gesture_ver", false);
                        if (isChecked) {
                            // 开启：尚未设置手势密码时进入设置页面
                            if (!gestureVer) {
                                Intent i = new Intent(mContext,
                                        GestureEditActivity.class);
                                // Passing "flag" as true tells the edit screen that it was opened
                                // from settings.
                                i.putExtra("flag", true);
                                startActivity(i);
                            }
                        }
                        else {
                            if (gestureVer) {
                                // 关闭
                                gesture_edit.setVisibility(View.GONE);
                                mLine.setVisibility(View.GONE);
                                Intent i = new Intent(mContext, GestureVerifyActivity.class);
                                // "cancle" makes the verifier return RESULT_OK instead of opening
                                // a new screen. These literal keys match
                                // GestureVerifyActivity.PARAM_GES_CANCLE and PARAM_GES_EDIT.
                                i.putExtra("cancle", true);
                                i.putExtra("edit", true);
                                startActivityForResult(i, 0);
                            }
                        }
                    }
                });

        gesture_edit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.gesture_password_edit:
            Intent intent = new Intent(mContext, GestureVerifyActivity.class);
            intent.putExtra("edit", true);
            startActivity(intent);
            break;

        default:
            break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running initView again after returning from the edit or verify screens brings the switch
        // and the edit row back in line with whatever flag those screens saved.
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. That is enough here only because the verifier launched
        // for turning the switch off is the sole activity started for a result.
        if (resultCode == RESULT_OK) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean("gesture_ver", false);
            editor.apply();
        }
    }
}
