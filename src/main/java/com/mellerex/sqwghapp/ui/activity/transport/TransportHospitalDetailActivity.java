package com.mellerex.sqwghapp.ui.activity.transport;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 出车机构/接收场所详情
 */
public class TransportHospitalDetailActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_hospital_detail);
        setTitle("机构详情");
        qryStationById(getIntent().getStringExtra("dispatchHospitalId"));
    }

    private void qryStationById(final String id) {
        new ProgressLoading(this, "正在加载，请稍等...", true) {
            private HttpBasicVo httpBasicVo;

            @Override
            protected void working() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("id", id);
                try {
                    httpBasicVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(params), "qryStationById");
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }

            @Override
            protected void workSucessed() {
                List<Map<String, String>> objs = null;
                if (httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    objs = new Gson().fromJson(httpBasicVo.getData(), new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                }
                if (objs == null || objs.isEmpty()) {
                    ToastUtils.showToast(TransportHospitalDetailActivity.this, "查询不到机构信息");
                    return;
                }
                Map<String, String> m = objs.get(0);
                setText(R.id.tv_hospital_name, "名称：" + AntStringUtils.getByKey(m, "hospital_name"));
                setText(R.id.tv_hospital_address, "地址：" + AntStringUtils.getByKey(m, "address"));
                setText(R.id.tv_hospital_phone, "电话：" + AntStringUtils.getByKey(m, "phone"));
                setText(R.id.tv_hospital_dept, "负责部门：" + AntStringUtils.getByKey(m, "responsi_dept"));
            }
        }.show();
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
