/*
 * Deprecated screen that only inflates activity_scan_qrcode_detail and creates a ProgressDialog in
 * initViews; it has no other behavior.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mellerex.sqwghapp.R;

@Deprecated
public class ScanQrcodeDetailActivity extends AppCompatActivity {

    private Activity mActivity;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode_detail);
        mActivity = this;
        initViews();
    }

    private void initViews() {
        progressDialog = new ProgressDialog(mActivity);
        // With setCancelable(false), a back press cannot dismiss the dialog.
        progressDialog.setCancelable(false);
    }
}
