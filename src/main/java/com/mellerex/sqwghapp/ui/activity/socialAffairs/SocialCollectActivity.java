/*
 * Hosts one SocialCollectFrag in the frame container, built from the intent's integer "type" extra
 * and string "socialID" extra. The fragment receives the support fragment manager before a
 * transaction adds it to R.id.container.
 */
package com.mellerex.sqwghapp.ui.activity.socialAffairs;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.social.SocialCollectFrag;

public class SocialCollectActivity extends BaseFragmentActivity {

    public static final String ARG_PARAM_SOCIAL_COLLECT_TYPE = "type";

    private SocialCollectFrag socialCollectFrag;
    private String socialId = "";
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.com_frame_container);
        // Defaults to 0 when the launching intent carries no "type" extra.
        type = getIntent().getIntExtra(ARG_PARAM_SOCIAL_COLLECT_TYPE, 0);
        // The key is "socialID" with capital ID; when it is absent, socialId becomes null rather
        // than keeping its empty-string default.
        socialId = getIntent().getStringExtra("socialID");
        socialCollectFrag = SocialCollectFrag.newInstance(type, socialId);
        socialCollectFrag.setFragmentManager(getSupportFragmentManager());
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.container, socialCollectFrag);
        transaction.commit();

    }

    /**
     * Empty body: results delivered to this activity trigger no action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
