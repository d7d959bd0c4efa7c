/*
 * Builds the screen that creates or edits one takeaway order, hosting TakeawayOrderAddFrag and
 * acting on its two menu actions. An intent extra decides the mode: with no record ID the order is
 * new, otherwise an existing local draft is edited. Both actions first check the fragment's
 * required fields, then copy its values into paramMap through setDatas; later steps read only that
 * map. The local save writes the order and its attachment rows to the DAOs and closes at once.
 * Submit sends the map to the server on a background task, which closes the screen when the
 * submit succeeds.
 */
package com.mellerex.sqwghapp.ui.activity.takeawayOrder;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.TakeawayOrderBLL;
import com.mellerex.sqwghapp.dao.TakeawayOrderDao;
import com.mellerex.sqwghapp.dao.inspection.InspectAttaDao;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectAttaInfo;
import com.mellerex.sqwghapp.entity.takeaway.TakeawayOrder;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.fragment.takeawayOrder.TakeawayOrderAddFrag;
import com.mellerex.sqwghapp.ui.fragment.takeawayOrder.TakeawayTempRecordInquireListViewFrag;
import com.mellerex.uiwidget.ui.BaseUIFragmentActivity;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 外卖 新增OR编辑订单
 *
 */
public class TakeawayOrderAddActivity extends BaseUIFragmentActivity {
    /**
     * Created and shown by AddOrderAsyncTask.onPreExecute and dismissed in its onPostExecute, so
     * it is null until the first submit.
     */
    private ProgressDialog mProgressDialog;
    private TakeawayOrderAddFrag mOrderAddFrag;
    /**
     * Filled only by setDatas; saveRecord and AddOrderAsyncTask read it, so setDatas must run
     * before either of them.
     */
    private Map<String, String> paramMap;
    private Context mContext;
    private MenuItem mAction_save;
    private MenuItem mAction_edit;
    /**
     * Set once in onCreate and passed to the fragment. It picks add versus update in saveRecord,
     * and whether a draft is deleted after a successful submit.
     */
    private int mState;// 状态 0 代表新增 1 代表编辑
    private String mRecordId;// 上个页面传递过来的ID 记录ID

    public static final String ARG_RECORD_ID = "record_id"; // 记录ID，通过记录ID查询记录的详细情况


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.com_frame_container);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Extras can be absent when the screen is opened for a new order, so mRecordId then stays
        // null.
        if (getIntent().getExtras() != null) {
            mRecordId = getIntent().getExtras().getString(ARG_RECORD_ID);
        }
        mContext = this;

        // A null or empty ID both count as a new order (mState 0); any other value opens the edit
        // mode (mState 1).
        if (StringUtils.isEmpty(mRecordId)) {
            // 新增
            mState = 0;
        } else {
            // 编辑
            mState = 1;
        }
        mOrderAddFrag = TakeawayOrderAddFrag.newInstance(mState, mRecordId);
        getSupportFragmentManager().beginTransaction().add(R.id.container, mOrderAddFrag).commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_offline, menu);
        mAction_save = menu.findItem(R.id.menu_building_add_save);
        mAction_edit = menu.findItem(R.id.menu_building_add_offline);
        // The menu_building_add_offline item is relabelled here and handled as the local save;
        // menu_building_add_save is the server submit.
        mAction_edit.setTitle("保存");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_building_add_offline:
                // Local save: this runs synchronously on the UI thread, so the screen can finish
                // right after saveRecord returns.
                if (mOrderAddFrag.judgeData()) {
                    setDatas();
                    saveRecord();
                    finish();// 保存完毕后关闭页面
                } else {
                    ToastUtils.showToast(mContext, "有必填项没有填，请仔细填写后提交");
                }
                break;
            case R.id.menu_building_add_save: // 提交
                if (mOrderAddFrag.judgeData()) {
                    setDatas();
                    // The task finishes the activity itself in onPostExecute when the submit
                    // succeeds; a failed submit keeps the screen and its entries open.
                    new AddOrderAsyncTask().execute();
                } else {
                    ToastUtils.showToast(mContext, "有必填项没有填，请仔细填写后提交");
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 向MAP中准备需要的参数数据
     */
    private void setDatas() {
        // paramMap holds whatever map the fragment returns; its "id" entry is used as the order ID
        // and as the key for related attachment rows.
        paramMap = mOrderAddFrag.getEditText();

    }

    /**
     * 保存记录，可能是离线或草稿
     */
    public void saveRecord() {
        TakeawayOrder takeawayOrder = new TakeawayOrder();
        takeawayOrder.setId(paramMap.get("id"));
        takeawayOrder.setUnitId(paramMap.get("unit_id"));
        takeawayOrder.setUnitName(paramMap.get("unit_name"));
        takeawayOrder.setGridCode(paramMap.get("grid_code"));
        takeawayOrder.setOrderTime(paramMap.get("order_time"));
        takeawayOrder.setDeliveryTime(paramMap.get("delivery_time"));
        takeawayOrder.setDeliveryMan(paramMap.get("delivery_man"));
        takeawayOrder.setDeliveryFood(paramMap.get("delivery_food"));
        takeawayOrder.setDeliveryPhone(paramMap.get("delivery_phone"));
        takeawayOrder.setRemarks(paramMap.get("remarks"));
        takeawayOrder.setName(paramMap.get("name"));
        takeawayOrder.setSex(paramMap.get("sex"));
        takeawayOrder.setPhone(paramMap.get("phone"));
        takeawayOrder.setAddress(paramMap.get("address"));
        takeawayOrder.setReceiverRemarks(paramMap.get("receiver_remarks"));
        takeawayOrder.setGridCode(paramMap.get("grid_code"));
        ArrayList<FileUploadVo> uploadFiles = mOrderAddFrag.uploadFile();
        // Attachments are stored under the order's ID, so the old rows for that ID are replaced
        // even when the order itself is only updated.
        saveAtta2Local(uploadFiles, paramMap.get("id"));
        if (mState == 0) // 0 代表新增 1 代表编辑
            TakeawayOrderDao.getInstance().addTakeawayOrder(takeawayOrder);
        else {
            TakeawayOrderDao.getInstance().updateTakeawayOrder(takeawayOrder);
        }
        ToastUtils.showToast(mContext, "保存成功");

    }

    /**
     * 保存附件到本地数据，用于草稿或者离线保存,如果没有选中附件,就不会保存附件信息;注意,当用户又上传了附件,则以新的附件覆盖用户的草稿编辑附件
     *
     * @param uploadFiles
     * @param inspect_plan_id
     */
    private void saveAtta2Local(ArrayList<FileUploadVo> uploadFiles, String inspect_plan_id) {
        // Old rows are deleted before the emptiness check, so a save with no selected files leaves
        // the order with no attachment rows.
        InspectAttaDao.getInstance().delAttaByRelaterId(inspect_plan_id);
        if (uploadFiles != null && uploadFiles.size() > 0) {

            for (int i = 0; i < uploadFiles.size(); i++) {
                FileUploadVo file = uploadFiles.get(i);
                // Each FileUploadVo carries a JSON object in its id. Only its "remark" and
                // "targetType" entries are read, and each is cast to String.
                Map<String, Object> map = (HashMap<String, Object>) GSONUtils.fromJson(file.getId(),
                        new TypeToken<HashMap<String, Object>>() {
                        }.getType());
                List<String> filePahts = file.getFilePahts();
                // One row per file path, each with a fresh UUID. For example, two uploads with 3
                // and 1 paths produce 4 rows that share the same remark pairs per upload.
                for (int j = 0; j < filePahts.size(); j++) {
                    InspectAttaInfo inspectAttaInfo = new InspectAttaInfo();
                    inspectAttaInfo.setId(UUIDUtil.getUUID());
                    inspectAttaInfo.setRemarks((String) map.get("remark"));
                    inspectAttaInfo.setTargetType((String) map.get("targetType"));
                    inspectAttaInfo.setRelatedId(inspect_plan_id);
                    inspectAttaInfo.setUrl(filePahts.get(j));
                    InspectAttaDao.getInstance().addInspectAttaInfo(inspectAttaInfo);
                }
            }
        }
    }

    /**
     * Submits paramMap as JSON on a background thread. The outcome is held in vo between
     * doInBackground and onPostExecute.
     */
    private class AddOrderAsyncTask extends AsyncTask<Void, Void, Void> {

        private HttpBasicVo vo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在提交...");
            // The dialog cannot be dismissed by the user, so the screen stays blocked until
            // onPostExecute runs.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String param = GSONUtils.objToJson(paramMap);
                vo = TakeawayOrderBLL.addOrder(param);
            } catch (AppException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            // Only a non-null response with code 0 counts as success. vo.getData() is handed to
            // the fragment's uploadFile overload to send the attachments.
            if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                mOrderAddFrag.uploadFile(vo.getData());

                ToastUtils.showToast(mContext, "提交成功");
                // In edit mode the order was a local draft. It is removed by the same "id" that
                // saveRecord would have used.
                if (mState == 1) {// 如果来自草稿，提交成功后 删除对应的草稿
                    TakeawayOrderDao.getInstance().delTakeawayOrderById(
                            paramMap.get("id"));
                }
                Intent intent = new Intent(mContext, TakeawayTempRecordInquireListViewFrag.class);
                // Result code -3 is returned to the caller. The intent only names a fragment class
                // and carries no extras.
                setResult(-3, intent);
                finish();// 关闭界面
            } else {
                ToastUtils.showToast(mContext, "提交失败");
            }

        }

    }
}
