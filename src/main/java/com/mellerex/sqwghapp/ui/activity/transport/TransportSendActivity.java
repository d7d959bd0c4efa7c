package com.mellerex.sqwghapp.ui.activity.transport;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/**
 * 指挥调派（区级调派，转运状态13）：与 AddTransportEditActivity 相同的调派表单
 */
public class TransportSendActivity extends AddTransportEditActivity {

    public static void startActivity(Activity activity, HashMap<String, String> patient) {
        Intent intent = new Intent(activity, TransportSendActivity.class);
        intent.putExtra("data", patient);
        activity.startActivityForResult(intent, 1000);
    }
}
