/*
 * Lists the test records of one person and lets the user pick one to attach to a record id. The
 * person map and that id come from the starting Intent under "data" and "id". loadList queries
 * qryxgbdjcxxList_jkjc with the person's id and refills the listData the adapter displays.
 * Confirming sends the selected row through saveSbssJkjcNucleic, which on success stores the
 * chosen result, time and guid in the activity's Intent as a RESULT_OK result and reloads the
 * list. The activity stays open, so the caller gets that result when the user leaves the screen.
 */
package com.mellerex.sqwghapp.ui.activity.healthys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.yq.DnaRecordListAdapter;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 核酸检测列表
 * */
public class DNARecordListActivity extends BaseActivity {

    private Activity mActivity;
    private HashMap<String, String> patientMap = new HashMap<>();

    private RecyclerView recycler_dan;
    private View tv_empty;
    private DnaRecordListAdapter dnaRecordListAdapter;
    /**
     * Passed to the adapter's constructor; loadList clears and refills this same list rather than
     * assigning a new one.
     */
    private List<HashMap<String, String>> listData = new ArrayList<>();
    private EditText edit_starttime, edit_endtime;	//起始日期 ，结束日期
    private List<SelectionItem> yq_nuclein_check = new ArrayList<>();

    private String dnaId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dna_record_list);
        mActivity = this;
        initViews();
        initData();
    }

    private void initViews() {
        setTitle("核酸检测列表");
        recycler_dan = (RecyclerView) findViewById(R.id.recycler_dan);
        tv_empty = findViewById(R.id.tv_empty);
        edit_starttime = (EditText) findViewById(R.id.edit_starttime);
        edit_endtime = (EditText) findViewById(R.id.edit_endtime);
        edit_starttime.setOnClickListener(onClickListener);
        edit_endtime.setOnClickListener(onClickListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recycler_dan.setLayoutManager(linearLayoutManager);

        findViewById(R.id.yq_unsure_btn).setOnClickListener(onClickListener);
        findViewById(R.id.yq_sure_btn).setOnClickListener(onClickListener);

    }

    private void initData() {

        // Loads the parameter entries for code yq_nuclein_check from SysParamDao; a null result
        // leaves the list empty.
        List<SelectionItem> paramList = SysParamDao.getInstance().getParamListWithSeqByCode("yq_nuclein_check");
        if (paramList != null) {
            yq_nuclein_check.addAll(paramList);
        }

        dnaRecordListAdapter = new DnaRecordListAdapter(mActivity, listData);
        recycler_dan.setAdapter(dnaRecordListAdapter);

        // Both the list query and the save use this map's "id" entry as the person's id.
        patientMap = AntStringUtils.getMapFromIntent(getIntent(), "data");

        dnaId = getIntent().getStringExtra("id");

        loadList();

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_starttime:
                    showDialogForTime(edit_starttime, null);
                    break;
                case R.id.edit_endtime:
                    showDialogForTime(edit_endtime, null);
                    break;
                case R.id.yq_sure_btn:
                    // A getSelIndex value below 0 means no row is selected, so the save is refused
                    // with a toast.
                    int selIndex = dnaRecordListAdapter.getSelIndex();
                    if (selIndex < 0) {
                        ToastUtils.showToast(mActivity, "请选择核酸");
                        return;
                    }

                    // The index points into listData, which is the list the adapter was built
                    // with.
                    HashMap<String, String> postion = listData.get(selIndex);

                    /** 保存核酸记录信息,新增录入类型*/
                    saveSbssJkjcNucleic(postion);
                    break;
                case R.id.yq_unsure_btn:
                    onBackPressed();
                    break;
            }
        }
    };

    /** 选择日期 */
    private void showDialogForTime(EditText time, DateTimePickDialog dateTimePicKDialog) {
        // The picker always opens at today's date, whatever the field already holds.
        String str = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        dateTimePicKDialog = new DateTimePickDialog(mActivity, str, Boolean.valueOf(true));
        dateTimePicKDialog.dateTimePicKDialog(time);
    }

    private boolean isLoading = false;

    /** 保存核酸记录信息,新增录入类型*/
    private void saveSbssJkjcNucleic(final HashMap<String, String> map) {
        // Ignores further confirms while a save is pending; the flag is cleared at the start of
        // workSucessed.
        if (isLoading) {
            return;
        }
        isLoading = true;
        new ProgressLoading(mActivity, true, false) {
            HttpBasicVo httpBasicVo;
            @Override
            protected void workSucessed() {
                isLoading = false;
                if (null == httpBasicVo) {
                    ToastUtils.showToast(mActivity, "提交失败");
                    return;
                }
                if (httpBasicVo.getResponseCode() != HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mActivity, httpBasicVo.getResponseDesc());
                    return;
                }
                ToastUtils.showToast(mActivity, "提交成功");

                HashMap<String, String> item = new HashMap<String, String>();
                item.put("recordResult", AntStringUtils.getByKey(map, "JCJIEGUO"));
                // getSubString with 19 keeps a full yyyy-MM-dd HH:mm:ss timestamp, the same value
                // working sends to the server.
                item.put("recordTime", AntStringUtils.getSubString(AntStringUtils.getByKey(map, "CYRQ"),19));
                item.put("s_guid", AntStringUtils.getByKey(map, "S_GUID"));

                // The result goes on this activity's own starting Intent, so its original extras
                // travel back too. The new "data" entry replaces the person map under that key.
                Intent intent = getIntent();
                intent.putExtra("data", item);
                DNARecordListActivity.this.setResult(RESULT_OK, intent);

                // Reloads the list so it shows the state after the save.
                loadList();
            }

            @Override
            protected void workFailued() {
                super.workFailued();
            }

            @Override
            protected void working() {
                HashMap<String, Object> param = new HashMap<>();
                List<HashMap<String, String>> sbssJkjcNucleics = new ArrayList<>();
                HashMap<String, String> item = new HashMap<>();
                // One record links dnaId, the person's id as baseinfoId, and the chosen row's
                // time, result and guid. The whole person map goes alongside it under
                // sbssJkjcBaseinfo.
                item.put("id", dnaId);
                item.put("baseinfoId", AntStringUtils.getByKey(patientMap, "id"));
                item.put("recordTime", AntStringUtils.getSubString(AntStringUtils.getByKey(map, "CYRQ"),19));
                item.put("recordResult", AntStringUtils.getByKey(map, "JCJIEGUO"));
                item.put("s_guid", AntStringUtils.getByKey(map, "S_GUID"));
                sbssJkjcNucleics.add(item);

                param.put("sbssJkjcNucleics", sbssJkjcNucleics);

                param.put("sbssJkjcBaseinfo", patientMap);
                try {
                    httpBasicVo = ImportantBll.saveHealthyInfo("saveSbssJkjcNucleic", param);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }
        }.show();
    }

    /** 加载列表 */
    private void loadList() {
        new ProgressLoading(mActivity, true) {
            HttpBasicVo httpBasicVo;
            @Override
            protected void workSucessed() {
                // A null response, a failure code or null parsed data all keep the previous rows;
                // only a successfully parsed list replaces them.
                if (httpBasicVo != null) {
                    if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        List<HashMap<String, String>> datainfo = gson.fromJson(httpBasicVo.getData(),
                                new TypeToken<List<HashMap<String, String>>>() {
                                }.getType());
                        if (datainfo != null) {
                            // 重新加载时替换旧数据
                            listData.clear();
                            listData.addAll(datainfo);
                        }
                    }
                }
                // tv_empty is only ever made visible here; when rows are present, its visibility
                // is left as it was.
                if (listData.size() <= 0) {
                    tv_empty.setVisibility(View.VISIBLE);
                }
                dnaRecordListAdapter.notifyDataSetChanged();
            }

            @Override
            protected void workFailued() {
                super.workFailued();
            }

            @Override
            protected void working() {
                Map<String, String> param = new HashMap<String, String>();
                // Filters the list by the person's id taken from the Intent map.
                param.put("baseInfoId", AntStringUtils.getByKey(patientMap, "id"));
                String paramStr = GSONUtils.objToJson(param);
                try {
                    httpBasicVo = ImportantBll.getComDbByQueryParam(paramStr, "qryxgbdjcxxList_jkjc");
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }
        }.show();
    }

}
