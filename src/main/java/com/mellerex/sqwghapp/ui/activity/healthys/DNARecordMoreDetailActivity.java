package com.mellerex.sqwghapp.ui.activity.healthys;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.utils.AntStringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 核酸登记明细：逐项列出一次核酸记录的全部字段
 */
public class DNARecordMoreDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dna_record_more_detail);
        setTitle("核酸登记明细");
        LinearLayout list = findViewById(R.id.dna_more_list);
        HashMap<String, String> dnaMap = AntStringUtils.getMapFromIntent(getIntent(), DNARecordDetailActivity.INTENT_DATA);
        for (Map.Entry<String, String> e : new TreeMap<String, String>(dnaMap).entrySet()) {
            TextView row = new TextView(this);
            row.setText(e.getKey() + "：" + AntStringUtils.getByKey(dnaMap, e.getKey()));
            list.addView(row);
        }
    }
}
