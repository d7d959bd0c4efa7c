package com.mellerex.sqwghapp.ui.activity.flow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择红码人员（上一传播者），返回姓名、证件号码、性别
 */
public class RedCodeChoseActivity extends BaseFragmentActivity {

    private EditText et_search;
    private ListView lv_red_code;
    private final List<Map<String, String>> listData = new ArrayList<Map<String, String>>();

    public static void startActivity(Activity activity, String identityNum) {
        Intent intent = new Intent(activity, RedCodeChoseActivity.class);
        intent.putExtra("identityNum", identityNum);
        activity.startActivityForResult(intent, 1007);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_code_chose);
        setTitle("选择红码人员");
        et_search = (EditText) findViewById(R.id.et_search);
        lv_red_code = (ListView) findViewById(R.id.lv_red_code);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qryRedCode();
            }
        });
        lv_red_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> m = listData.get(position);
                Intent data = new Intent();
                data.putExtra("username", AntStringUtils.getByKey(m, "username"));
                data.putExtra("identity_num", AntStringUtils.getByKey(m, "identity_num"));
                data.putExtra("gender", AntStringUtils.getByKey(m, "gender"));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        qryRedCode();
    }

    private void qryRedCode() {
        final String keyword = et_search.getText().toString().trim();
        new ProgressLoading(this, "正在加载，请稍等...", true) {
            private HttpBasicVo httpBasicVo;

            @Override
            protected void working() {
                HashMap<String, Object> postMap = new HashMap<String, Object>();
                postMap.put("identityNum", getIntent().getStringExtra("identityNum"));
                postMap.put("keyword", keyword);
                try {
                    httpBasicVo = ImportantBll.getComDbByQueryParam(JSONUtill.ObjToJson(postMap), "qryRedCodeList");
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }

            @Override
            protected void workSucessed() {
                if (httpBasicVo == null || httpBasicVo.getResponseCode() != HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(RedCodeChoseActivity.this, httpBasicVo == null || AntStringUtils.isEmpty(httpBasicVo.getResponseDesc())
                            ? "网络异常，请稍后再试" : httpBasicVo.getResponseDesc());
                    return;
                }
                List<Map<String, String>> list = new Gson().fromJson(httpBasicVo.getData(), new TypeToken<List<Map<String, String>>>() {
                }.getType());
                listData.clear();
                if (list != null) {
                    listData.addAll(list);
                }
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (Map<String, String> m : listData) {
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("name", AntStringUtils.getByKey(m, "username") + "  " + AntStringUtils.getByKey(m, "gender"));
                    row.put("card", AntStringUtils.getByKey(m, "identity_num"));
                    rows.add(row);
                }
                lv_red_code.setAdapter(new SimpleAdapter(RedCodeChoseActivity.this, rows, android.R.layout.simple_list_item_2,
                        new String[] { "name", "card" }, new int[] { android.R.id.text1, android.R.id.text2 }));
                if (rows.isEmpty()) {
                    ToastUtils.showToast(RedCodeChoseActivity.this, "查询不到数据");
                }
            }
        }.show();
    }
}
