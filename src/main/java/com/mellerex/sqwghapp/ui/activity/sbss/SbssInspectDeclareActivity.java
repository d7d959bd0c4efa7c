/*
 * Shows a fixed declaration text chosen by the type extra. House, doorplate, migrant_population
 * and overseas_personnel each map to a string resource. Any other value, including
 * resident_population or a missing extra, leaves the text empty. The screen has no options menu.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.uiwidget.utils.StringUtils;

public class SbssInspectDeclareActivity extends BaseActivity{

    public static final String PARAM_SBSS_TYPE = "type";
    public static final String PARAM_SBSS_TYPE_HOUSE = "house";
    public static final String PARAM_SBSS_TYPE_DOORPLATE = "doorplate";
    /**
     * No text branch exists for this value; the inspection screen hides its declare item for this
     * type instead.
     */
    public static final String PARAM_SBSS_TYPE_RESIDENT = "resident_population";
    public static final String PARAM_SBSS_TYPE_FOREIGNER = "overseas_personnel";
    public static final String PARAM_SBSS_TYPE_RECURRENT = "migrant_population";


    private Context mContext = null;
    private String type;
    private TextView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        mContext = this;
        type = getIntent().getStringExtra(PARAM_SBSS_TYPE);
        initView();
    }

    /**
     * Each branch checks for an empty type before equals, so a null extra falls through to the
     * empty default instead of being dereferenced.
     */
    private void initView() {
        mContent = (TextView)findViewById(R.id.declare_text);
        String content = "";
        if (!StringUtils.isEmpty(type) && type.equals(PARAM_SBSS_TYPE_HOUSE)){
            content = getResources().getString(R.string.house_inspect_declare);
        } else if (!StringUtils.isEmpty(type) && type.equals(PARAM_SBSS_TYPE_DOORPLATE)){
            content = getResources().getString(R.string.doorplate_inspect_declare);
        } else if (!StringUtils.isEmpty(type) && type.equals(PARAM_SBSS_TYPE_RECURRENT)){
            content = getResources().getString(R.string.recurrent_population_inspect_declare);
        } else if (!StringUtils.isEmpty(type) && type.equals(PARAM_SBSS_TYPE_FOREIGNER)){
            content = getResources().getString(R.string.for_population_inspect_declare);
        }
        mContent.setText(content);
    }

    /**
     * Returning false means no options menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}
