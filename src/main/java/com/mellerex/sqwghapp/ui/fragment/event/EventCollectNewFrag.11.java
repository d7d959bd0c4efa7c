package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.dao.GridEntryItemItemDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.GridEntryItemItem;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventChooseCitypartVo;
import com.mellerex.sqwghapp.entity.vo.EventChoosePopuVo;
import com.mellerex.sqwghapp.entity.vo.EventEntryItemVo;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.widget.EventExtView;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventCollectNewFrag extends BaseUIFragment implements View.OnClickListener {

    private Context mContext;
    private String eventId;

    private EventFormVo eventFormVo;//事件实体

    private String appOrgId;
    private SysUser user;
    private ProgressDialog mProgressDialog;
    private Handler handler;
    private String orgName = "";
    /** 点击确定按钮 */
    private TextView mEvent_collect_sure_btn;
    /** 选择的网格编码 */
    private String selectGridCode;

    private String remove_status;
    private String sbss_type;
    private String record_id;
    private String mLogin_type;
    private List<SbssUnitListVo> mUnitList =new ArrayList<SbssUnitListVo>();
    private List<EventChoosePopuVo> mPopuList =new ArrayList<EventChoosePopuVo>();
    private List<EventChooseCitypartVo> mCitypartList =new ArrayList<EventChooseCitypartVo>();


    private SelectionItem mSelectionItem = null;
    /** 扩展组件的包装类 */
    private EventExtView mEventExtView;

    private String eventExtId;
    private String[] eventExtValue = null;
    private String mJumpFlag = null;
    private int status;


    public class AddEventFormAsyncTask extends AsyncTask<EventFormVo, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在提交...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(EventFormVo... arg0) {
            HttpBasicVo vo = null;
            try {
                eventFormVo.setUpdateUser(user.getId());
                String json = toEventFormJson(eventFormVo);

                String cmmpHotLineAttrs="";
                if (mUnitList!=null&&mUnitList.size()>0){
                    for (int i=0;i<mUnitList.size();i++){
                        cmmpHotLineAttrs +=	"unit@"+mUnitList.get(i).getId()+",";
                    }
                }

                if (mPopuList!=null&&mPopuList.size()>0){
                    for (int i=0;i<mPopuList.size();i++){
                        cmmpHotLineAttrs += "population@"+mPopuList.get(i).getId()+",";
                    }
                }

                if (mCitypartList!=null&&mCitypartList.size()>0){
                    for (int i=0;i<mCitypartList.size();i++){
                        cmmpHotLineAttrs += "citypart@"+mCitypartList.get(i).getId()+",";
                    }
                }
                // Drops only the trailing comma, so the server gets "unit@7,population@9". When
                // all three lists are empty the string stays "" and no substring is taken.
                if(!StringUtils.isEmpty(cmmpHotLineAttrs)){
                    cmmpHotLineAttrs =cmmpHotLineAttrs.substring(0,cmmpHotLineAttrs.length()-1);
                }


                //状态为5时传空值
                String status = null;
                if(EventCollectNewFrag.this.status == 5){
                    status = "";
                }

                vo = EventBLL.addEx(json, orgName, appOrgId, user.getId(),mDeleteIds.toString(), selectGridCode,mFlowConnId
                        ,mProcessKey,cmmpHotLineAttrs,eventExtId, eventExtValue,"submit",status,functionData);
            } catch (Exception e) {
                e.printStackTrace();
                vo = new HttpBasicVo();
                vo.setResponseCode(1);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            // The confirm button is made clickable again whatever the result, so the user can
            // resubmit after a failure.
            mEvent_collect_sure_btn.setClickable(true);
            if (result != null) {
                if (result.getResponseCode() == 0) {
                    ToastUtils.showToast(mContext, "提交表单成功");
                    // The id returned by the server is handed to uploadFile, so attachments are
                    // uploaded only after the form itself was accepted.
                    String id = result.getData();

                    uploadFile(id);
                    // With the "sbsstoevent" jump flag the result goes back to the caller with
                    // code 6665 and taskParamMap, or through ChangeRemoveStatusAsyncTask when
                    // remove_status is set. Otherwise the activity simply finishes with RESULT_OK.
                    if (!StringUtils.isEmpty(mJumpFlag) && "sbsstoevent".equals(mJumpFlag)) {


                        if (!StringUtils.isEmpty(remove_status)
                                && remove_status.equals("remove_status")) {
                            new ChangeRemoveStatusAsyncTask().execute();

                        } else {

                            Intent intent = getActivity().getIntent();
                            intent.putExtra("taskParamMap",
                                    GSONUtils.objToJson(paramMap));
                            getActivity().setResult(6665, intent);
                            getActivity().finish();
                        }

                    }else{
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                } else if (result.getResponseCode() == 5) {
                    ToastUtils.showToast(mContext, "当前网络不可用，请稍后重试");
                } else {
                    ToastUtils.showToast(mContext, result.getResponseDesc());

                    //提交失败弹提示框
                    new AlertDialog.Builder(mContext).setTitle("提示")
                            .setMessage("事件上报失败，是否继续操作?").setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                            if (!StringUtils.isEmpty(mJumpFlag) && "sbsstoevent".equals(mJumpFlag)) {


                                if (!StringUtils.isEmpty(remove_status)
                                        && remove_status.equals("remove_status")) {
                                    new ChangeRemoveStatusAsyncTask().execute();

                                } else {

                                    // This branch returns without finishing when paramMap is null,
                                    // whereas the success branch above passes paramMap to
                                    // objToJson without that check.
                                    Intent intent = getActivity().getIntent();
                                    if (paramMap==null){
                                        return;
                                    }
                                    intent.putExtra("taskParamMap",GSONUtils.objToJson(paramMap));
                                    getActivity().setResult(6665, intent);
                                    getActivity().finish();
                                }

                            }else{
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }

                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {

                        // Choosing "no" keeps the user on the form. The entry item type is
                        // restored from paramMap's "gridEntryItem" code and locked, and its
                        // extension info is reloaded only in online login mode.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Without a paramMap there is no item code to restore, so the dialog
                            // just closes.
                            if (paramMap==null){
                                return;
                            }
                            String gridEntryItem = (String) paramMap.get("gridEntryItem");
                            GridEntryItemItem item = GridEntryItemItemDao.getInstance().getGridEntryItemItemByCode(gridEntryItem);
                            if (item!=null){
                                mType.setText(item.getApplicationName());
                                mType.setEnabled(false);
                                mSelectionItem = new SelectionItem(item.getId(),item.getApplicationName(),item.getItemTypeCode());

                                if(!StringUtils.isEmpty(item.getItemTypeCode())){
                                    mItemTypeCode = item.getItemTypeCode();
                                    if(!StringUtils.isEmpty(mLogin_type)&&mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)){
                                        //根据itemTypeCode获取相应的扩展信息，联网获取
                                        new getEventEntryItemByCodeAsyncTask(mItemTypeCode).execute();

                                    }
                                }
                            }

                        }
                    }).show();
                }
            }
        }
    }


    /**
     * 加载事件附件
     */
    public class getUnsureEventFormAttrLs extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog is dismissed here only when an AppException is caught. After a
            // successful or non-zero response it has to be dismissed by whoever handles the
            // message.
            mProgressDialog = ProgressDialog.show(getActivity(), "正在加载事件信息",
                    "请稍等...", true, false);
        }

        protected Object doInBackground(Object... params) {
            try {
                Message msg = Message.obtain();
                List<EventFormAttachmentVo> ls = new ArrayList<EventFormAttachmentVo>();
                HttpBasicVo vo = EventBLL.getAttachments(eventId);
                if (vo.getResponseCode() == 0) {
                    Gson gson = new GsonBuilder().setDateFormat(
                            "yyyy-MM-dd HH:mm:ss").create();
                    String json = vo.getData();
                    ls = gson.fromJson(json,
                            new TypeToken<List<EventFormAttachmentVo>>() {
                            }.getType());
                    // Gson returns null for an empty or "null" body, so an empty list is sent
                    // instead, and the handler never receives null.
                    if (ls == null) {
                        ls = new ArrayList<EventFormAttachmentVo>();
                    }
                    msg.obj = ls;
                    handler.sendMessage(msg);
                }
            } catch (AppException e) {
                e.printStackTrace();
                mProgressDialog.dismiss();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
        }
    }

    /**
     * paramMap is the field returned to the caller as taskParamMap. ChangeRemoveStatusAsyncTask
     * builds a local map of the same name that only feeds the update request.
     */
    private Map<String, Object> paramMap = null;
    /**
     * Marks the source record as removed and checked (is_remove "1", check_status "2") in table
     * sbss_type, then returns to the caller with code 6665.
     */
    public class ChangeRemoveStatusAsyncTask extends AsyncTask<Void, Void, HttpPageVo> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HttpPageVo doInBackground(Void... arg0) {
            HttpPageVo vo = null;
            try {
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("table_name", sbss_type);
                paramMap.put("check_status", "2");
                paramMap.put("is_remove", "1");
                paramMap.put("id", record_id);
                paramMap.put("userId", user.getId());
                vo = EvaluateBll.updateDataByQueryParam(
                        GSONUtils.objToJson(paramMap), "updSbssCStatusIsRemove");

            } catch (AppException e) {
                e.printStackTrace();
                vo = new HttpPageVo();
                vo.setResponseCode(1);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpPageVo result) {
            // Only code 1, which is also what a caught AppException produces, keeps the activity
            // open. Any other code, including non-zero ones, finishes with 6665.
            if (result != null && result.getResponseCode() != 1) {
                Intent intent = getActivity().getIntent();
                intent.putExtra("taskParamMap", GSONUtils.objToJson(paramMap));
                getActivity().setResult(6665, intent);
                getActivity().finish();
            }
        }

    }

    private String mItemTypeCode;
    private String mFlowConnId;
    private String mProcessKey = "";
    private String mFlowDepKey;

    /**
     * This buffer is sent to addEx as a string, so it holds the ids to delete already
     * concatenated.
     */
    private StringBuffer mDeleteIds = new StringBuffer();

    private String functionData = "";

    private EditText mType;

    /**
     * Fetches extension info for an entry item code with type "02". The old extension views are
     * removed in the constructor, on the caller's thread, before the request starts.
     */
    public class getEventEntryItemByCodeAsyncTask extends AsyncTask<Void,Void,HttpBasicVo>{
        String entryItemCode = "";
        public getEventEntryItemByCodeAsyncTask(String entryItemCode){
            this.entryItemCode = entryItemCode;
            mEventExtView.removeExtView();
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            HttpBasicVo vo = null;
            try {
                vo = EventBLL.getExtInfoByEntryItemCode(entryItemCode,"02");
            } catch (AppException e) {
                e.printStackTrace();
                vo = new HttpBasicVo();
                vo.setResponseCode(1);
                vo.setResponseDesc(e.getMessage());
            }


            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            if(result!=null){
                // Only code 1 is reported as a failure. Any other code is parsed as data.
                if(result.getResponseCode() == 1 ){
                    ToastUtils.showToast(mContext, "获取扩展信息失败"+result.getResponseDesc());
                }else{
                    // This parser's date format is "yyy-MM-dd", unlike the "yyyy-MM-dd HH:mm:ss"
                    // used for attachments.
                    Gson gson = new GsonBuilder().setDateFormat("yyy-MM-dd").create();
                    EventEntryItemVo el = gson.fromJson(result.getData(), new TypeToken<EventEntryItemVo>() {
                    }.getType());
                    if (el != null){
                        //取扩展id并清空扩展值，有扩展id的话就加载。
                        eventExtId = el.getExtId();
                        // The stored extension values are cleared so that values from the previous
                        // item type are not submitted with the new extension id.
                        eventExtValue = null;
                        if(!StringUtils.isEmpty(eventExtId)){
                            getEventItemExt(eventExtId);
                        }
                        //记录流程key，再根据flowDepKey获取流程
                        mProcessKey = el.getProcessKey();

                        mFlowDepKey = el.getFlowDepKey();
                        // mProcessKey and mFlowDepKey are replaced on every successful load, so a
                        // later submit uses the process of the latest selected item.
                        getFlowConn(mFlowDepKey);
                    }
                }
            }
        }

    }

}
