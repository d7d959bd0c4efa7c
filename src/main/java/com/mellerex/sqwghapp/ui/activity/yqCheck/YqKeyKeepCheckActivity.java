/*
 * Records a follow-up check of one key person: the user marks healthy or unhealthy, picks a
 * handling suggestion, adds remarks and attachments, then confirms. onCreate reads the person's id
 * and a JSON map of their current fields from the intent and caches the login and organisation
 * ids. The three init methods then wire up the views, the suggestion list and the attachment grid.
 * Confirming runs addRecord and then commitData, two server calls built from the same shared
 * fields. Only after commitData succeeds are the gallery's local files queued for
 * FileUploadService under mRecordId; the activity then either finishes with result 1000 or flags
 * YqKeyListActivity for refresh and calls pullStack with its class name.
 */
package com.mellerex.sqwghapp.ui.activity.yqCheck;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YqKeyKeepCheckActivity extends BaseFragmentActivity {

    private LinearLayout mCheckStateLin;
    private RadioButton mHealthRb;
    private RadioButton mUnhealthRb;
    private EditText mEtRemarks;
    private Button mSureBtn;
    private Button mUnsureBtn;

    //附件组件
    private GridView mGridView;
    private GalleryController mGalleryCtl;//附件组件控件
    private ArrayList<GalleryItem> mGirdList;

    /**
     * Copy of the "where" extra; in commitData the value "clue" makes the activity finish with
     * result 1000, and any other value goes back through YqKeyListActivity instead.
     */
    private String mWhere;
    private String appOrgId;
    private String roleId;
    private String orgRoleId;
    private String mGridCode;
    /**
     * Generated once in onCreate, so every confirm on this screen reuses the same id.
     */
    private String mRecordId;
    private String userId;

    private Context mContext;
    private Spinner mSpinner;
    private String check_health_state = "";
    /**
     * Suggestion code sent as check_handle_sugg by both requests; it starts at "9" and is then
     * overwritten by the spinner, by the unhealthy button (spinner item or "9") and by the healthy
     * button ("11").
     */
    private String check_health_sugg = "9";
    private List<SelectionItem> mListType = new ArrayList<>();
    /**
     * Person's fields parsed from the "data" extra; only check_health_state, check_symptom and
     * keypop_type are read, and they are copied unchanged into both requests.
     */
    Map<String, String> mPopulation = new HashMap<>();
    /**
     * Copy of the "id" extra: sent as record_id when adding the record and as id when updating the
     * person.
     */
    private String populationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yq_key_keep_check);
        mContext = this;

        mWhere = getIntent().getStringExtra("where");
        populationId = getIntent().getStringExtra("id");
        try {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            String data = getIntent().getStringExtra("data");
            // The TypeToken keeps the generic Map<String, String> type so Gson builds a string
            // map; if parsing throws, the exception is only printed and mPopulation keeps the
            // empty map it was initialised with.
            mPopulation = gson.fromJson(data, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRecordId = UUIDUtil.getUUID();
        userId = ((AppContext) getApplicationContext()).getLoginInfo().getId();
        mGridCode = ((AppContext) getApplication()).getOrgGridCode();
        appOrgId = ((AppContext) getApplication()).getOrgId();
        roleId = ((AppContext) getApplication()).getRoleId();
        orgRoleId = ((AppContext) getApplication()).getOrgRoleId();

        setTitle("重点人员继续核查");
        // initView must run first because initData attaches its listener to the mSpinner that
        // initView looks up.
        initView();
        initData();
        initFileView();
    }

    private void initData() {
        // 去掉处理建议中编码为 9 和 1 的选项
        mListType = SysParamDao.getInstance().getParamListWithSeqByCode("zg_check_handle_sugg");
        try {
            if (mListType.size() > 0) {
                // Walking backwards keeps removal in step: removing an item shifts only later
                // indices, which were already visited. For codes [1, 2, 9, 3] the loop sees 3, 9
                // (removed), 2, 1 (removed), leaving [2, 3].
                for (int i = mListType.size() - 1; i >= 0; i--) {
                    SelectionItem si = mListType.get(i);
                    if ("9".equals(si.getCode()) || "1".equals(si.getCode())) {
                        mListType.remove(si);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is built from the filtered list, so spinner position i indexes mListType
        // directly in the listener below.
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner, mListType, mContext, true);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                check_health_sugg = mListType.get(i).getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void initView() {

        mHealthRb = (RadioButton) findViewById(R.id.yq_health_rb);
        mUnhealthRb = (RadioButton) findViewById(R.id.yq_unhealth_rb);
        mCheckStateLin = (LinearLayout) findViewById(R.id.yq_check_state_ll);
        mSpinner = (Spinner) findViewById(R.id.item_spinner);
        mEtRemarks = (EditText) findViewById(R.id.remarks);
        mSureBtn = (Button) findViewById(R.id.yq_sure_btn);
        mUnsureBtn = (Button) findViewById(R.id.yq_unsure_btn);

        //默认
        mCheckStateLin.setVisibility(View.GONE);

        // Choosing unhealthy shows the suggestion area and takes the suggestion from the spinner's
        // current item, or "9" when the spinner has no item.
        mUnhealthRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckStateLin.setVisibility(View.VISIBLE);
                int pos = mSpinner.getSelectedItemPosition();
                if (pos >= 0 && pos < mListType.size()) {
                    check_health_sugg = mListType.get(pos).getCode();
                } else {
                    check_health_sugg = "9";
                }
            }
        });

        mHealthRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckStateLin.setVisibility(View.GONE);
                // Healthy ignores the spinner and fixes the suggestion at "11".
                check_health_sugg = "11";
            }
        });

        mUnsureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getEditText submits the check: it starts the record insert and then the person
                // update.
                getEditText();
            }
        });
    }

    private void initFileView() {
        mGridView = (GridView) findViewById(R.id.house_add_attachment);
        // The controller starts from the four add-placeholder items built below; setMaxCount(5)
        // and setNumColumn(3) are applied before startExecute, which is called last.
        mGalleryCtl = new GalleryController(mContext, mGridView, 0);
        mGirdList = new ArrayList<>();
        //初始化pic
        GalleryItem item = new GalleryItem();
        item.setType(GalleryType.PICTUREADD);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add);
        item.setBitmap(bitmap);
        mGirdList.add(item);
        //初始化video
        GalleryItem item2 = new GalleryItem();
        item2.setType(GalleryType.VIDEOADD);
        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.gallery_vedio_add);
        item2.setBitmap(bitmap2);
        mGirdList.add(item2);
        //初始化audio
        GalleryItem item3 = new GalleryItem();
        item3.setType(GalleryType.RADIOADD);
        Bitmap bitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.gallery_radio_add);
        item3.setBitmap(bitmap3);
        mGirdList.add(item3);
        //初始化other
        GalleryItem item4 = new GalleryItem();
        item4.setType(GalleryType.OTHERADD);
        Bitmap bitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.gallery_file_add);
        item4.setBitmap(bitmap4);
        mGirdList.add(item4);
        //初始化附件空间
        mGalleryCtl.setGirdList(mGirdList);
        mGalleryCtl.setMaxCount(5);
        mGalleryCtl.setNumColumn(3);
        mGalleryCtl.startExecute();
    }

    private void getEditText() {
        // commitData is started right after addRecord without checking its outcome; only
        // commitData's result decides the toast, the upload and the navigation.
        addRecord();
        commitData();
    }

    private void addRecord() {
        new ProgressLoading(mContext, false) {

            @Override
            protected void working() {
                Map<String, String> mMap = new HashMap<>();
                // The same id is later passed as relatedId in uploadFile, linking the attachments
                // to this record.
                mMap.put("id", mRecordId);//upload attachment id
                mMap.put("creator", userId);
                mMap.put("userId", userId);
                mMap.put("user_id", userId);
                mMap.put("orgId", appOrgId);
                mMap.put("gridCode", mGridCode);
                mMap.put("orgRoleId", orgRoleId);
                mMap.put("roleId", roleId);
                mMap.put("check_channel", "app");
                mMap.put("record_id", populationId);
                mMap.put("form_type", "1");
                mMap.put("check_result", "1");
                mMap.put("check_status", "3");
                mMap.put("reason_remark", mEtRemarks.getText().toString());
                mMap.put("check_handle_sugg", check_health_sugg);
                // Values from mPopulation pass through unchanged; a key missing from the parsed
                // map is put as null.
                mMap.put("check_health_state", mPopulation.get("check_health_state"));
                mMap.put("check_symptom", mPopulation.get("check_symptom"));
                mMap.put("keypop_type", mPopulation.get("keypop_type"));

                String request1 = GSONUtils.objToJson(mMap);
                try {
                    HttpBasicVo vo = EvaluateBll.excuteDB(request1, "sbssInsertYqcheckRecord2");
                    // Any non-zero response code reports failure, and so does an AppException.
                    if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
                        sendMessage(false);
                        return;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    sendMessage(false);
                    return;
                }
                // Reached only when the call returned without exception and with the success code.
                sendMessage(true);
            }

            protected void workSucessed() {
                super.workSucessed();
            }

            protected void workFailued() {
                super.workFailued();
            }
        }.show();
    }

    private void commitData() {
        new ProgressLoading(mContext, true) {
            // Stays null when excuteDB throws, which workSucessed treats as failure.
            private HttpBasicVo vo;

            @Override
            protected void working() {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("user_id", userId);
                    map.put("userId", userId);
                    map.put("id", populationId);
                    map.put("check_result", "1");
                    map.put("reason_remark", mEtRemarks.getText().toString());
                    map.put("check_status", "3");
                    map.put("check_handle_sugg", check_health_sugg);
                    map.put("check_health_state", mPopulation.get("check_health_state"));
                    map.put("check_symptom", mPopulation.get("check_symptom"));
                    map.put("keypop_type", mPopulation.get("keypop_type"));
                    String request = GSONUtils.objToJson(map);
                    vo = EvaluateBll.excuteDB(request, "suikangKeyPopCheck");
                    // sendMessage(true) is sent whenever the call returns without exception,
                    // whatever its response code; that code is checked in workSucessed.
                    sendMessage(true);
                } catch (AppException e) {
                    e.printStackTrace();
                    sendMessage(false);
                }
            }

            protected void workSucessed() {
                super.workSucessed();
                if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mContext, "核查成功");
                    // Attachments are queued only here, after the person update reported success.
                    uploadFile();
                    if ("clue".equals(mWhere)) {
                        setResult(1000);
                        finish();
                    } else {
                        // refFlag makes YqKeyListActivity.onActivityResult refresh its current
                        // tab.
                        YqKeyListActivity.refFlag = true;
                        AppManager.getAppManager().pullStack(YqKeyListActivity.class.getName());
                    }

                } else {
                    ToastUtils.showToast(mContext, "核查失败，请稍后重试");
                }
            }
        }.show();
    }

    /**
     * 附件上传
     */
    private void uploadFile() {
        ArrayList<FileUploadVo> fileList = new ArrayList<FileUploadVo>();
        String title = "疫情核查附件";
        FileUploadVo fileInfoVo = uploadFile(mGalleryCtl, title, "", mRecordId);

        if (fileInfoVo != null) {
            fileList.add(fileInfoVo);
        }

        if (fileList.size() == 0) {
            return;
        }
        // 附件服务 启动 上传
        Intent mintent = new Intent(mContext, FileUploadService.class);
        // All collected files travel as one FileUploadVo in the list under the "fileInfoVo" extra.
        mintent.putParcelableArrayListExtra("fileInfoVo", fileList);
        startService(mintent);
    }

    /**
     * 附件参数组装
     */
    private FileUploadVo uploadFile(GalleryController galleryCtl, String title, String otherInfo, String id) {
        // Returns null when there is no controller or no gallery item has a non-empty local path,
        // so the caller starts no upload; otherwise one FileUploadVo covers all the paths.
        if (galleryCtl == null) {
            return null;
        }
        SysUser user = ((AppContext) getApplication()).getLoginInfo();
        ArrayList<String> filePahts = new ArrayList<String>();
        List<GalleryItem> gallLy = galleryCtl.getGirdList();
        for (int i = 0; i < gallLy.size(); i++) {
            String path = gallLy.get(i).getLocalpath();
            if (!StringUtils.isEmpty(path)) {
                filePahts.add(path);
            }
        }
        if (filePahts.size() > 0) {
            FileUploadVo fileInfoVo = new FileUploadVo();
            Map<String, String> ids = new HashMap<String, String>();
            ids.put("userId", user.getId());
            ids.put("tableNameDbCode", "insertSbssAttaKeypop");
            ids.put("module", "sbss_keycheck_record");
            ids.put("relatedId", id);
            ids.put("id", ""); // 附件自身ID
            ids.put("targetType", "yq_keypop");

            // The id field carries a JSON string of the routing map above rather than a plain id,
            // with relatedId set to the id argument, which is mRecordId here.
            fileInfoVo.setId(JSONUtill.mapToJson(ids));
            fileInfoVo.setContextTitle(title);
            fileInfoVo.setCreator("insertSbssAttaKeypop");
            fileInfoVo.setTableTypeEnum(UploadTableType.COMMDBEX);
            fileInfoVo.setFilePahts(filePahts);
            fileInfoVo.setOtherinfo(otherInfo);
            return fileInfoVo;
        }
        return null;
    }
}
