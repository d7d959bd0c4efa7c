package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseWaterDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseWaterForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseBuildingDetailActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.sqwghapp.ui.widget.SbssInspectRelateNumDialog;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SbssHouseBuildInspectFrag extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private SbssPageConnectInfo mPageInfo;

    /**是否已有不合格打分*/
    private boolean mHasTroubleChecked_first = false;

    /***底板基本情况本地化存儲map*/
    private Map<String, Object> mDoorplateDataMap = new HashMap<String, Object>();
    /**底板基本情况人口关联数*/
    private int mPopNum = 0;
    /**底板基本情况单位关联数*/
    private int mUnitNum = 0;
    /**底板基本情况房屋（套）关联数*/
    private int mHouseNum = 0;

    private Context mContext;
    /**登录方式*/
    private String mLogin_type;

    private EditText mEditText_remark;
    private EditText mEditText_river_name;
    private EditText mEditText_river_manager;
    private CheckBox water_checkBox;
    private EditText mEditText_water_use;
    private EditText mEditText_electricity_use;

    /**河涌水信息Id*/
    private String mWaterInfoId = "";
    /***河涌水信息本地化存儲map*/
    private Map<String,Object> mInitWaterInfoMap;
    /**混浊泡沫*/
    private String sewage_foam = "";
    private TagFlowLayout mSewage_foam_sel;
    private List<SelectionItem> mSewage_foam_select ;

    /**污水油槽*/
    private String sewage_oilgroove = "";
    private TagFlowLayout mSewage_oilgroove_sel;
    private List<SelectionItem> mSewage_oilgroove_select ;

    /**污水颜色*/
    private String sewage_colour = "";
    private TagFlowLayout mSewage_colour_sel;
    private List<SelectionItem> mSewage_colour_select ;

    /**污水气味*/
    private String sewage_smell = "";
    private TagFlowLayout mSewage_smell_sel;
    private List<SelectionItem> mSewage_smell_select ;

    /**到最近排河口距离*/
    private String river_distance = "";
    private TagFlowLayout mRiver_distance_sel;
    private List<SelectionItem> mRiver_distance_select ;

    /**工业生产*/
    private String production_industry = "";
    private TagFlowLayout mProduction_industry_sel;
    private List<SelectionItem> mProduction_industry_select ;

    /**农业生产*/
    private String production_agriculture = "";
    private TagFlowLayout mProduction_agriculture_sel;
    private List<SelectionItem> mProduction_agriculture_select ;

    /**服务业生产*/
    private String production_service = "";
    private TagFlowLayout mProduction_service_sel;
    private List<SelectionItem> mProduction_service_select ;


    /**
     * 展示房屋（栋）基本信息提交成功dialog,关联房屋（套）信息
     */
    private void showRelHouseDialog() {
        SbssInspectRelateNumDialog.Builder builder = new SbssInspectRelateNumDialog.Builder(mContext);
        builder.
                setTitle("关联房屋（套）数").
                setSuccessInfoTitle("房屋（栋）基本信息提交成功！").
                setRelate_info_title_1("此房屋（栋）下有关联房屋（套）：").
                setRelate_info_num_1(mHouseNum + "").
                setRelate_info_unit_1("套").
                setMessage("需要管理此房屋（栋）的关联关系才能完成此房屋（栋）的核查工作").
                setRelate_btn_1_text("关联房屋（套）", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the building detail screen in relate-house mode for this building
                        // id and address. The result comes back to this fragment with request code
                        // 0.
                        Intent intent = new Intent(getActivity(), SbssHouseBuildingDetailActivity.class);
                        intent.putExtra("houseId", mPageInfo.getId());
                        intent.putExtra("address", mPageInfo.getAddress());
                        intent.putExtra("houseInspectStatus", true);

                        SbssHouseBuildInspectFrag.this.startActivityForResult(intent,0);
                        dialog.dismiss();
                    }
                }).
                setFinish_btn_text("完成", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Closes the dialog before committing so it cannot be pressed twice. The
                        // check record is tagged with check channel "pda".
                        Map<String, Object> commitMap = getCheckedMap("2", "doorplate_info_check", "''");
                        //核查渠道:pda 手机端
                        commitMap.put("check_channel","pda");
                        AddCheckRecordAsyncTask checkRecordTask = new AddCheckRecordAsyncTask();
                        // Only the online login type posts the check record to the server. Every
                        // other login type, including an empty one, updates the status locally,
                        // queues the record for sync, and moves straight on to the relative-form
                        // dialog.
                        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)){
                            checkRecordTask.execute(GSONUtils.objToJson(commitMap), "sbssUpdateCheckHouseBuild");
                        }else {
                            if (mHasTroubleChecked_first) {
                                updateCheckStatus("2");
                            }else{
                                updateCheckStatus("2");
                            }
                            commitCheckRecord( GSONUtils.objToJson(commitMap),  "sbssUpdateCheckHouseBuild"  ,  "sbss_update_ststus");
                            showRelativeFormDialog();
                        }
                    }
                }).create().show();
    }


    /**
     * 展示房屋（栋）基本信息提交成功dialog,关联人口和单位信息
     */
    private void showRelPopAndUnitDialog() {
        SbssInspectRelateNumDialog.Builder builder = new SbssInspectRelateNumDialog.Builder(mContext);
        builder.
                setTitle("关联人口和单位数").
                setSuccessInfoTitle("房屋（栋）基本信息提交成功！").
                setRelate_info_title_1("此房屋（栋）下有关联人口：").
                setRelate_info_num_1(mPopNum + "").
                setRelate_info_unit_1("个").
                setRelate_info_title_2("此房屋（栋）下有关联单位：").
                setRelate_info_num_2(mUnitNum + "").
                setRelate_info_unit_2("个").
                setMessage("需要管理此房屋（栋）的关联关系才能完成此房屋（栋）的核查工作").
                setRelate_btn_1_text("关联人口", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Blocks the UI thread for one second before opening the detail
                            // screen. If the wait is interrupted, the stack trace is printed and
                            // the screen is not opened.
                            Thread.sleep(1000);
                            Intent intent = new Intent(getActivity(), SbssHouseBuildingDetailActivity.class);
                            intent.putExtra("houseId", mPageInfo.getId());
                            intent.putExtra("address", mPageInfo.getAddress());
                            intent.putExtra("popInspectStatus", true);
                            startActivityForResult(intent,0);
                            dialog.dismiss();

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).
                setRelate_btn_2_text("关联单位", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Thread.sleep( 1000);
                            Intent intent = new Intent(getActivity(), SbssHouseBuildingDetailActivity.class);
                            intent.putExtra("houseId", mPageInfo.getId());
                            intent.putExtra("address", mPageInfo.getAddress());
                            intent.putExtra("unitInspectStatus", true);
                            startActivityForResult(intent,0);
                            dialog.dismiss();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // The Finish button is added only when the building has related people or units, or when
        // is_doorbuild is "1". The map must hold is_doorbuild at this point, otherwise this line
        // throws. Without the button, the dialog offers only the two relate actions.
        if (mPopNum + mUnitNum > 0 || mDoorplateDataMap.get("is_doorbuild").equals("1")) {
            builder.setFinish_btn_text("完成", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Same commit path as the Finish button in showRelHouseDialog. Online login
                    // posts "sbssUpdateCheckHouseBuild"; offline login updates the local status to
                    // "2", queues the record, and opens the relative-form dialog.
                    Map<String, Object> commitMap = getCheckedMap("2", "doorplate_info_check", "''");
                    //核查渠道:pda 手机端
                    commitMap.put("check_channel","pda");
                    AddCheckRecordAsyncTask checkRecordTask = new AddCheckRecordAsyncTask();
                    if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)){
                        checkRecordTask.execute(GSONUtils.objToJson(commitMap), "sbssUpdateCheckHouseBuild");
                    }else {
                        if (mHasTroubleChecked_first) {
                            updateCheckStatus("2");
                        }else{
                            updateCheckStatus("2");
                        }
                        commitCheckRecord( GSONUtils.objToJson(commitMap),  "sbssUpdateCheckHouseBuild"  ,  "sbss_update_ststus");
                        showRelativeFormDialog();
                    }
                }
            });
        }
        builder.create().show();
    }


    private void submitWaterInfo() {
        // The logged-in user is needed here for userId and for creator or update_user.
        SysUser sysUser = ((AppContext) getActivity().getApplication()).getLoginInfo();
        Map<String, Object>waterInfoMap = new HashMap<String, Object>();
        // Joins the codes of the selected tags with commas and then drops the trailing comma. For
        // example, selected codes "A" and "C" give "A,C,", which is trimmed to "A,C". With no
        // selection the string stays as it was and is not trimmed. The same pattern repeats for
        // each tag group below.
        for (Integer pos : mSewage_foam_sel.getSelectedList()) {
            sewage_foam += mSewage_foam_select.get(pos).getCode();
            sewage_foam += ",";
        }
        if(!StringUtils.isEmpty(sewage_foam)) {
            sewage_foam = sewage_foam.substring(0, sewage_foam.length() - 1);
        }

        for (Integer pos : mSewage_oilgroove_sel.getSelectedList()) {
            sewage_oilgroove += mSewage_oilgroove_select.get(pos).getCode();
            sewage_oilgroove += ",";
        }
        if(!StringUtils.isEmpty(sewage_oilgroove)) {
            sewage_oilgroove = sewage_oilgroove.substring(0, sewage_oilgroove.length() - 1);
        }

        for (Integer pos : mSewage_colour_sel.getSelectedList()) {
            sewage_colour += mSewage_colour_select.get(pos).getCode();
            sewage_colour += ",";
        }
        if(!StringUtils.isEmpty(sewage_colour)) {
            sewage_colour = sewage_colour.substring(0, sewage_colour.length() - 1);
        }

        for (Integer pos : mSewage_smell_sel.getSelectedList()) {
            sewage_smell += mSewage_smell_select.get(pos).getCode();
            sewage_smell += ",";
        }
        if(!StringUtils.isEmpty(sewage_smell)) {
            sewage_smell = sewage_smell.substring(0, sewage_smell.length() - 1);
        }

        for (Integer pos : mRiver_distance_sel.getSelectedList()) {
            river_distance += mRiver_distance_select.get(pos).getCode();
            river_distance += ",";
        }
        if(!StringUtils.isEmpty(river_distance)) {
            river_distance = river_distance.substring(0, river_distance.length() - 1);
        }

        for (Integer pos : mProduction_industry_sel.getSelectedList()) {
            production_industry+= mProduction_industry_select.get(pos).getCode();
            production_industry += ",";
        }
        if(!StringUtils.isEmpty(production_industry)) {
            production_industry = production_industry.substring(0, production_industry.length() - 1);
        }

        for (Integer pos : mProduction_agriculture_sel.getSelectedList()) {
            production_agriculture+= mProduction_agriculture_select.get(pos).getCode();
            production_agriculture += ",";
        }
        if(!StringUtils.isEmpty(production_agriculture)) {
            production_agriculture = production_agriculture.substring(0, production_agriculture.length() - 1);
        }

        for (Integer pos : mProduction_service_sel.getSelectedList()) {
            production_service+= mProduction_service_select.get(pos).getCode();
            production_service += ",";
        }
        if(!StringUtils.isEmpty(production_service)) {
            production_service = production_service.substring(0, production_service.length() - 1);
        }


        waterInfoMap.put("sewage_foam",sewage_foam) ;
        waterInfoMap.put("sewage_oilgroove",sewage_oilgroove) ;
        waterInfoMap.put("remark",mEditText_remark.getText().toString()) ;
        // housebuild_id links the river-water form to the building currently shown.
        waterInfoMap.put("housebuild_id",mPageInfo.getId()) ;
        waterInfoMap.put("river_name",mEditText_river_name.getText().toString()) ;
        waterInfoMap.put("river_manager",mEditText_river_manager.getText().toString()) ;
        waterInfoMap.put("river_distance",river_distance) ;
        waterInfoMap.put("water_use",mEditText_water_use.getText().toString()) ;
        waterInfoMap.put("electricity_use",mEditText_electricity_use.getText().toString()) ;
        waterInfoMap.put("production_industry",production_industry) ;
        waterInfoMap.put("production_agriculture",production_agriculture) ;
        waterInfoMap.put("production_service",production_service) ;
        waterInfoMap.put("sewage_colour",sewage_colour) ;
        waterInfoMap.put("sewage_smell",sewage_smell) ;
        waterInfoMap.put("userId",sysUser.getId()) ;


        String restType=null;
        // An empty mWaterInfoId means no river-water record exists yet for this building. The form
        // will be inserted with a new UUID and status "1", not updated.
        if(StringUtils.isEmpty(mWaterInfoId)){
            //表示第一次填河涌水信息
            //判断基本信息是否与存在里的一样
            boolean isSame = true;
            // Every submitted key is compared with the values held in mInitWaterInfoMap, so that
            // map must be non-null here. Both values are cast to String. A pair where both sides
            // are empty counts as equal, and so does a pair of identical non-empty strings.
            // Anything else, including one empty and one filled, counts as a change. For example,
            // "" against null matches, but "A" against "" does not.
            for(String key : waterInfoMap.keySet()){
                String valueStr =  (String) waterInfoMap.get(key);
                String valueSqlDb =  (String) mInitWaterInfoMap.get(key);
                if (StringUtils.isEmpty(valueStr) && StringUtils.isEmpty(valueSqlDb)){
                    continue;

                }else if(!StringUtils.isEmpty(valueStr) && !StringUtils.isEmpty(valueSqlDb) && valueStr.equals(valueSqlDb)){
                    continue;
                }
                isSame = false;
                break;
            }
            // When nothing differs from the held values, no record is created and nothing is sent
            // or queued.
            if (isSame){
                return;
            }

            // Refreshes the held baseline with the text fields just entered, so a later call
            // compares against them. The tag-selection fields are not written back here.
            mInitWaterInfoMap.put("remark",mEditText_remark.getText().toString()) ;
            mInitWaterInfoMap.put("housebuild_id",mPageInfo.getId()) ;
            mInitWaterInfoMap.put("river_name",mEditText_river_name.getText().toString()) ;
            mInitWaterInfoMap.put("river_manager",mEditText_river_manager.getText().toString()) ;
            mInitWaterInfoMap.put("water_use",mEditText_water_use.getText().toString()) ;
            mInitWaterInfoMap.put("electricity_use",mEditText_electricity_use.getText().toString()) ;
            mInitWaterInfoMap.put("userId",sysUser.getId()) ;


            //构造id
            waterInfoMap.put("id",UUIDUtil.getUUID());
            waterInfoMap.put("creator",sysUser.getId());
            waterInfoMap.put("status","1");
            restType = "insHouseWaterForm";

        }else{

            waterInfoMap.put("id",mWaterInfoId);
            waterInfoMap.put("update_user",sysUser.getId());
            restType = "updHouseWaterForm";
        }


        // When the box is ticked, the form is saved with status "1". Online login sends it through
        // SubmitWaterInfoAsyncTask; any other login type stores it locally through
        // commitWaterInfo.
        if (water_checkBox.isChecked()) {
            waterInfoMap.put("status","1");
            if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)){
                SubmitWaterInfoAsyncTask task = new SubmitWaterInfoAsyncTask();
                task.execute(GSONUtils.objToJson(waterInfoMap),restType);
            }else {
                commitWaterInfo(waterInfoMap, restType, StringUtils.isEmpty("insHouseWaterForm") ? "sbss_insert_relate_water" : "sbss_update_relate_water");
            }
        }else {

            //未勾选时，仅在已有河涌水信息时将其状态置为0，否则不做处理
            if (!StringUtils.isEmpty(mWaterInfoId)) {
                waterInfoMap.put("status","0");
                if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)){
                    SubmitWaterInfoAsyncTask task = new SubmitWaterInfoAsyncTask();
                    task.execute(GSONUtils.objToJson(waterInfoMap),restType);
                }else {
                    commitWaterInfo(waterInfoMap, restType, "sbss_update_relate_water");
                }
            }

        }
    }

    /**
     * Posts the river-water form on a background thread while a non-cancelable progress dialog
     * blocks the screen. params[0] is the form as JSON and params[1] is the REST type, either
     * "insHouseWaterForm" or "updHouseWaterForm".
     */
    public class SubmitWaterInfoAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在提交...");
            mProgressDialog.setCancelable(false);

            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo result = null;
            try {
                // An AppException does not escape here. It is turned into a result with response
                // code 1 and the exception message, so onPostExecute always receives a non-null
                // result from this path.
                result =  EvaluateBll.excuteDB(params[0], params[1]);
            } catch (AppException e) {
                e.printStackTrace();

                result = new HttpBasicVo();
                result.setResponseCode(1);
                result.setResponseDesc(e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();

            // Only code 1 is reported to the user, as a toast with the description. Any other code
            // closes the dialog silently.
            if (result.getResponseCode() == 1){
                ToastUtils.showToast(mContext, result.getResponseDesc());
            }
        }
    }

    private void commitWaterInfo(Map<String, Object> waterInfoMap, String methodName,String syncType) {

        //空参数删除
        if(waterInfoMap != null && waterInfoMap.size() > 0) {
            // River distance, water use and electricity use are removed when they are null or
            // empty. Those keys are then absent both from the JSON that builds the local entity
            // and from the param saved in the sync row.
            if (waterInfoMap.get("river_distance") == null || StringUtils.isEmpty(waterInfoMap.get("river_distance").toString())) {
                waterInfoMap.remove("river_distance");
            }
            if (waterInfoMap.get("water_use") == null || StringUtils.isEmpty(waterInfoMap.get("water_use").toString())) {
                waterInfoMap.remove("water_use");
            }
            if (waterInfoMap.get("electricity_use") == null || StringUtils.isEmpty(waterInfoMap.get("electricity_use").toString())) {
                waterInfoMap.remove("electricity_use");
            }
        }

        // The insert-or-update choice is made on mWaterInfoId, not on methodName. Both branches
        // build the entity by round-tripping the map through JSON into SbssHouseWaterForm.
        if (StringUtils.isEmpty(mWaterInfoId)){

            SbssHouseWaterForm waterForm = (SbssHouseWaterForm) GSONUtils.fromJson(GSONUtils.objToJson(waterInfoMap), new TypeToken<SbssHouseWaterForm>(){}.getType());
            SbssHouseWaterDao.getInstance().addSbssHouseWaterForm(waterForm);
        }else {

            SbssHouseWaterForm waterForm = (SbssHouseWaterForm) GSONUtils.fromJson(GSONUtils.objToJson(waterInfoMap), new TypeToken<SbssHouseWaterForm>(){}.getType());
            SbssHouseWaterDao.getInstance().updateSbssHouseWaterForm(waterForm);
        }


        String sysUserId = ((AppContext) getActivity().getApplication()).getLoginInfo().getId();
        //同步表添加新的记录，以待同步
        SbssDataSync commitDoorplateDataSync = new SbssDataSync();
        commitDoorplateDataSync.setParam(GSONUtils.objToJson(waterInfoMap));
        commitDoorplateDataSync.setType(syncType);
        commitDoorplateDataSync.setSbss_type("sbss_house_form");
        commitDoorplateDataSync.setRelated_id(mPageInfo.getId());
        commitDoorplateDataSync.setUpdateTime(new Date());
        commitDoorplateDataSync.setCreateTime(new Date());
        commitDoorplateDataSync.setCreator(((AppContext) getActivity().getApplication()).getLoginInfo().getId());
        commitDoorplateDataSync.setSbss_name(mPageInfo.getName());
        commitDoorplateDataSync.setStatus("1");
        commitDoorplateDataSync.setId(UUIDUtil.getRandomUUID());
        commitDoorplateDataSync.setUpdateUser(sysUserId);
        commitDoorplateDataSync.setCode(methodName);
        SbssDataSyncDao.getInstance().addSbssDataSync(commitDoorplateDataSync);

    }


}
