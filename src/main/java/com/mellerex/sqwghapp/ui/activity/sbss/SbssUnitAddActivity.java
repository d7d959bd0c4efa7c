/*
 * Registers a new unit (a social organisation or an enterprise), ties it to a house and attaches
 * up to five photos. If a house id arrives in the intent, onCreate loads that house from the
 * server or the local database, depending on the saved login type, and fills the house label, grid
 * code, address and coordinates; otherwise the user picks a house through SbssChooseActivity and
 * onActivityResult fills the same fields. Submitting checks the form, sets a fresh mUnitId, then
 * runs addUnit, then insertRelate, then showInspectDialog, one after another. mHouseId, mGridCode,
 * address_x, address_y and mUnitId are the shared state these steps read, so each must be set
 * before the step that sends it.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssAttachmentDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssEnterpriseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssSocialOrganizaDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitHouseDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssEnterprise;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sbss.SbssSocialOrganiza;
import com.mellerex.sqwghapp.entity.sbss.SbssUnit;
import com.mellerex.sqwghapp.entity.sbss.SbssUnitHouse;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseDetailVo;
import com.mellerex.sqwghapp.gis.GeoUtils;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.utils.ImageUtils;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单位添加的
 */
public class SbssUnitAddActivity extends BaseActivity implements View.OnClickListener {
    private View mHouse;
    private TextView mTextView_house;
    private ImageView mImageView_house;
    private View mUnit_name;
    private EditText mEditText_unit_name;
    private View mUnit_type;
    private Spinner mSpinner_unit_type;
    private View mOrg_code;
    private EditText mEditText_org_code;
    private View mAddr_info;
    private EditText mEditText_addr_info;

    private GridView mAtta;
    private Context mContext;
    private View mUnit_add_split_line;
    private LinearLayout mUnit_add_atta_lin;

    /**
     * House the unit will belong to: taken from the "relatedId" extra or from the chooser result,
     * and sent as house_id by both the insert and the relation requests.
     */
    private String mHouseId;
    /**
     * Grid code of the chosen house; it comes from the loaded house detail or the chooser result
     * and is sent with every request.
     */
    private String mGridCode;
    /**
     * Unit type options read from the system parameter "sbss_unit_type"; the spinner shows them,
     * and submit maps the shown value back to its code with getCodeByValue.
     */
    private List<SelectionItem> mUnitTypeList;
    /**
     * Coordinates of the house; 0 means no coordinate, and both submit and the inspect dialog
     * refuse to go on while either one is 0.
     */
    private double address_x;
    private double address_y;
    /**
     * Id of the unit being created: a random UUID set on each submit, reused for the unit row, the
     * type row, the sync record, the attachments and the house relation.
     */
    private String mUnitId;

    private EditText mTextView_address;

    private TextView mTextView_doorplate;
    private ImageView mImageView_address;

    private ImageView mImageView_doorplate;

    /**
     * Login type from default shared preferences; if it equals the offline constant, every step
     * writes to local DAOs instead of calling the server.
     */
    private String mLogin_type;
    private View mdoorplate_road;
    private View mdoorplate_name;
    private EditText mEditText_name;


    private EditText mEditText_road_name;
    private TextView mEditText_road;
    private View mDoorplate;
    private View mDoorplate_number;
    private EditText mEditText_doorplate_number;
    private View mRoom_no;
    private EditText mEditText_room_no;

    private GridView mdoorplate_Atta;
    private GridView mGridView;
    private GalleryController mGalleryCtl;

    private ArrayList<GalleryItem> mGirdList;
    //是否从房屋关联进入

    private  boolean isRelate=false;
    /**
     * 地址信息
     */
    private View mAddress;



    private String addressStr;
    /**
     * House detail loaded by getHoudeDetail; setDate reads it to fill the form.
     */
    private SbssHouseDetailVo mEntity;
    private View mRoad_name;






    private Handler handler = new Handler();
    /**
     * mHouseId is read before initView on purpose, because initView only attaches the house-row
     * click listener when no house id was passed in. mLogin_type must be loaded before
     * getHoudeDetail, which branches on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbss_unit_add);
        mContext=this;
        Intent intent = getIntent();
        mHouseId = intent.getStringExtra("relatedId");
        initView();
        mLogin_type = PreferenceManager.getDefaultSharedPreferences(mContext).getString(
                AppConfig.CURRENT_APP_LOGIN_TYPE, "");
        loadfileupUi();
        if(!StringUtils.isEmpty(mHouseId)){
            getHoudeDetail();
        }
    }

    /**
     * Loads the passed-in house. Online, it queries "getSbssHouseById" with {"id": mHouseId}
     * inside a ProgressLoading and parses the data as a list; offline, it reads the row through
     * SbssHouseDao. Either way setDate fills the form.
     */
    private void getHoudeDetail() {
        isRelate = true;
        if(!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {//网络
            new ProgressLoading(mContext, true) {
                private HttpBasicVo vo;

                @Override
                protected void working() {
                    HashMap<String, Object> paramMap = new HashMap<String, Object>();
                    paramMap.put("id", mHouseId);
                    String jsonParams = GSONUtils.objToJson(paramMap);
                    try {
                        // The query result is kept in vo; workSucessed only uses it when the
                        // response code is 0.
                        vo = EvaluateBll.getComDbByQueryParam(jsonParams, "getSbssHouseById");
                        sendMessage(true);
                    } catch (AppException e) {
                        vo = null;
                        e.printStackTrace();
                        sendMessage(false);
                    }

                }

                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        Log.d("doorplate", vo.getData());
                        Type entityType = new TypeToken<List<SbssHouseDetailVo>>() {
                        }.getType();
                        // The data is a JSON array of SbssHouseDetailVo; only the first element is
                        // used. An empty or null list leaves the house label blank, so submit
                        // later stops with the house message.
                        List<SbssHouseDetailVo> list = (List<SbssHouseDetailVo>) GSONUtils.fromJson(vo.getData(), entityType);
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        mEntity = list.get(0);
                        setDate();
                    }
                }
            }.show();
        }else {
            // fromEntity turns the local house row into the same detail shape the online branch
            // parses, so setDate can handle both.
            mEntity=SbssHouseDetailVo.fromEntity(SbssHouseDao.getInstance().getSbssHouseByID(mHouseId));
            setDate();
        }
    }

    /**
     * Builds the house label by joining road name, doorplate number and room number with no
     * separators, skipping empty parts. For example "A Road", "8" and "301" give "A Road8301". It
     * then copies the grid code and address. If the stored coordinates are blank or exactly "0",
     * it asks the device for a location fix instead of using them.
     */
    private void setDate() {
        String houseID="";
        if(!StringUtils.isEmpty(mEntity.getRoad_name())){
            houseID+=mEntity.getRoad_name();
        }
        if(!StringUtils.isEmpty(mEntity.getDoorplate_number())){
            houseID += mEntity.getDoorplate_number();
        }
        if (!StringUtils.isEmpty(mEntity.getRoom_no())) {
            houseID += mEntity.getRoom_no();
        }
        mTextView_house.setText(houseID);
        mGridCode= mEntity.getGrid_code();
        if(!StringUtils.isEmpty(mEntity.getAddress())){
            mEditText_addr_info.setText(mEntity.getAddress());
        }
        if(StringUtils.isEmpty(mEntity.getGz_x()) || StringUtils.isEmpty(mEntity.getGz_y())
                ||"0".equals(mEntity.getGz_x())||"0".equals(mEntity.getGz_y())){
            //做定位
            location();
        }else{
            // Both coordinates are present and not "0" here, so they are parsed directly; this
            // skips the location() dialog.
            address_x=Double.valueOf(mEntity.getGz_x());
            address_y=Double.valueOf(mEntity.getGz_y());
        }

    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Each form row is a shared item layout; its input is looked up by the child ids
        // item_content, item_img or item_spinner inside that row.
        mUnit_add_split_line = findViewById(R.id.unit_add_split_line);
        mUnit_add_atta_lin = (LinearLayout) findViewById(R.id.unit_add_atta_lin);
        mHouse = findViewById(R.id.unit_add_house);
        mUnit_name = findViewById(R.id.unit_add_unit_name);
        mUnit_type = findViewById(R.id.unit_add_unit_type);
        mOrg_code = findViewById(R.id.unit_add_org_code);
        mAddr_info = findViewById(R.id.unit_add_addr_info);
        mTextView_house = (TextView) mHouse.findViewById(R.id.item_content);
        mImageView_house = (ImageView) mHouse.findViewById(R.id.item_img);
        mImageView_house.setImageResource(R.drawable.ic_location_orange);
        // A house passed in by intent cannot be swapped, because the row only becomes clickable
        // when mHouseId is empty.
        if(StringUtils.isEmpty(mHouseId)){
            mHouse.setOnClickListener(this);
        }
        mEditText_addr_info = (EditText) mAddr_info.findViewById(R.id.item_content);
        mEditText_unit_name = (EditText) mUnit_name.findViewById(R.id.item_content);
        mSpinner_unit_type = (Spinner) mUnit_type.findViewById(R.id.item_spinner);
        mEditText_org_code = (EditText) mOrg_code.findViewById(R.id.item_content);
        mUnitTypeList = SysParamDao.getInstance().getParamListWithSeqByCode("sbss_unit_type");
        // The spinner lists mUnitTypeList by display value. addUnit, the inspect dialog and submit
        // all read getSelectedItem().toString(), so the spinner must always have a selection.
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_unit_type, mUnitTypeList, mContext, false);
        UIHelper.setViewNameConfig(mHouse, "选择房屋");
        UIHelper.setViewNameConfig(mUnit_name, "单位名称");
        UIHelper.setViewNameConfig(mUnit_type, "单位类型");
        UIHelper.setViewNameConfig(mOrg_code, "组织机构代码");
        UIHelper.setViewNameConfig(mAddr_info, "位置信息");
    }

    @Override
    public void onClick(View v) {
        // Opens the house chooser with request code 1; its result is handled in the 1 ==
        // requestCode branch of onActivityResult.
        if(v==mHouse){
            Intent intent = new Intent(mContext,SbssChooseActivity.class);
            intent.putExtra("type", "house");
            intent.putExtra("gridCode", "");
            intent.putExtra("buildingId", "");
            intent.putExtra("flag", true);
            startActivityForResult(intent, 1);
        }
    }


    /**
     * 新增单位信息
     */
    private void addUnit() {
        // Online path: it sends the unit insert request, then on success starts the attachment
        // upload and calls insertRelate. Offline path: it writes the unit, a type-specific row, a
        // sync record and the attachment rows locally, then calls insertRelate.
        if(!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {//网络
            new ProgressLoading(mContext, true) {
                private HttpBasicVo vo;

                @Override
                protected void working() {
                    try {
                        String userId = ((AppContext) SbssUnitAddActivity.this.getApplicationContext()).getLoginInfo().getId();
                        Map<String, Object> paramMap = new HashMap<>();
                        // Maps the spinner's display value back to its parameter code. Only the
                        // codes "new_socia_org" and "enterprise" send a request; any other code,
                        // or a null item, sends nothing.
                        SelectionItem item = SysParamDao.getInstance().getCodeByValue("sbss_unit_type",mSpinner_unit_type.getSelectedItem().toString());
                        if(item!=null) {
                            // Social organisation insert through "sbssInsUnitSo". Coordinates are
                            // sent as strings by concatenation, so 113.25 becomes "113.25".
                            if(!StringUtils.isEmpty(item.getCode()) && item.getCode().equals("new_socia_org")){//社会组织
                                paramMap.put("id", mUnitId);
                                paramMap.put("batch_number","");
                                paramMap.put("gridCode",mGridCode);
                                paramMap.put("social_credit_code","");
                                paramMap.put("house_id",mHouseId);
                                paramMap.put("address",mEditText_addr_info.getText().toString());
                                paramMap.put("gz_x",address_x+"");
                                paramMap.put("gz_y",address_y+"");
                                paramMap.put("unit_type",item.getCode());
                                paramMap.put("name",mEditText_unit_name.getText().toString());
                                paramMap.put("organ_code",mEditText_org_code.getText().toString());
                                paramMap.put("check_status","1");
                                paramMap.put("handle_status","3");
                                paramMap.put("creator",userId);
                                paramMap.put("userId",userId);
                                String jsonParams = GSONUtils.objToJson(paramMap);
                                vo = EvaluateBll.insertData(jsonParams, "sbssInsUnitSo");
                                sendMessage(true);
                            }else if(!StringUtils.isEmpty(item.getCode()) && item.getCode().equals("enterprise")) {//企业单位
                                paramMap.put("id", mUnitId);
                                paramMap.put("batch_number","");
                                paramMap.put("gridCode",mGridCode);
                                paramMap.put("social_credit_code","");
                                paramMap.put("house_id",mHouseId);
                                paramMap.put("address",mEditText_addr_info.getText().toString());
                                paramMap.put("gz_x",address_x+"");
                                paramMap.put("gz_y",address_y+"");
                                paramMap.put("unit_type",item.getCode());
                                paramMap.put("organ_code",mEditText_org_code.getText().toString());
                                paramMap.put("name",mEditText_unit_name.getText().toString());
                                paramMap.put("check_status","1");
                                paramMap.put("creator",userId);
                                paramMap.put("userId",userId);
                                paramMap.put("source","pda_add");
                                paramMap.put("handle_status","3");
                                String jsonParams = GSONUtils.objToJson(paramMap);
                                vo = EvaluateBll.insertData(jsonParams, "sbssInsUnitEnt");
                                sendMessage(true);
                            }
                        }



                    } catch (AppException e) {
                        e.printStackTrace();
                        sendMessage(false);
                    }

                }

                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    if (vo == null) {
                        ToastUtils.showToast(mContext, "请求失败");
                        return;
                    }
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        ToastUtils.showToast(mContext, "新增成功");
                        ArrayList<FileUploadVo> uploadVos = new ArrayList<>();//附件数据
                        // The upload is linked to the id returned in the response data, not
                        // directly to mUnitId.
                        FileUploadVo uploadVo = uploadFile(mGalleryCtl,"","",vo.getData());
                        if (uploadVo != null) {
                            uploadVos.add(uploadVo);
                        }
                        // With no photos, no upload service starts and the flow goes straight to
                        // the relation step.
                        if(uploadVos.size() ==0){
                            insertRelate();
                            return;
                        }
                        // The upload runs in FileUploadService, so insertRelate is called right
                        // away and does not wait for the files.
                        Intent intent = new Intent(mContext, FileUploadService.class);
                        intent.putParcelableArrayListExtra("fileInfoVo", uploadVos);
                        startService(intent);//启动服务上传
                        insertRelate();
                    } else {
                        ToastUtils.showToast(mContext, "请求失败..." + vo.getResponseDesc());
                    }
                }
            }.show();
        }else {//离线
            // Offline path: nothing is written unless the type lookup succeeds, because the null
            // check comes before any DAO call.
            SbssUnit entity = new SbssUnit();
            SelectionItem item = SysParamDao.getInstance().getCodeByValue("sbss_unit_type",mSpinner_unit_type.getSelectedItem().toString());
            String userId = ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId();
            if (item == null) {
                ToastUtils.showToast(mContext, "类型获取失败");
                return;
            }
            entity.setHouse_id(mHouseId);
            entity.setId(mUnitId);
            entity.setGrid_code(mGridCode);
            entity.setUnit_type(item.getCode());
            entity.setOrgan_code(mEditText_org_code.getText().toString());
            entity.setAddress(mEditText_addr_info.getText().toString());
            entity.setName(mEditText_unit_name.getText().toString());
            entity.setUnit_exit_status("1");
            entity.setKey_unit("false");
            entity.setCreator(userId);
            entity.setCheck_status("1");
            entity.setHandle_status("3");
            entity.setStatus("1");
            entity.setUpdateUser(userId);
            entity.setUpdateTime(new Date());
            entity.setCheck_time(new Date());
            entity.setGet_time(new Date());
            entity.setCreateTime(new Date());
            Map<String, Object> paramMap = new HashMap<>();
            // For a social organisation, it adds a SbssSocialOrganiza row with its own random id
            // pointing at mUnitId. It also stores a SbssDataSync record holding the request code
            // "sbssInsUnitSo" and the parameter JSON. Unlike the online request, this JSON has no
            // gz_x, gz_y or userId.
            if(!StringUtils.isEmpty(item.getCode()) && item.getCode().equals("new_socia_org")) {//社会组织
                SbssSocialOrganiza organiza = new SbssSocialOrganiza();
                organiza.setId(UUIDUtil.getRandomUUID().toString());
                organiza.setUnit_id(mUnitId);
                organiza.setStatus("1");
                organiza.setCreator(userId);
                organiza.setUpdateUser(userId);
                organiza.setUpdateTime(new Date());
                organiza.setCreateTime(new Date());
                SbssSocialOrganizaDao.getInstance().addSbssSocialOrganiza(organiza);
                paramMap.put("id", mUnitId);
                paramMap.put("batch_number","");
                paramMap.put("gridCode",mGridCode);
                paramMap.put("social_credit_code","");
                paramMap.put("house_id",mHouseId);
                paramMap.put("address",mEditText_addr_info.getText().toString());
                paramMap.put("unit_type",item.getCode());
                paramMap.put("name",mEditText_unit_name.getText().toString());
                paramMap.put("organ_code",mEditText_org_code.getText().toString());
                paramMap.put("check_status","1");
                paramMap.put("handle_status","3");
                paramMap.put("creator",userId);
                SbssDataSync sbssDataSync = new SbssDataSync();
                sbssDataSync.setParam(JSONUtill.mapToJson(paramMap));
                sbssDataSync.setCode("sbssInsUnitSo");
                sbssDataSync.setRelated_id(mUnitId);
                sbssDataSync.setSbss_name(mEditText_unit_name.getText().toString());
                sbssDataSync.setSbss_type("sbss_unit_form");
                sbssDataSync.setType("sbss");
                sbssDataSync.setCreateTime(new Date());
                sbssDataSync.setCreator(userId);
                sbssDataSync.setId(UUIDUtil.getRandomUUID().toString());
                sbssDataSync.setStatus("1");
                sbssDataSync.setUpdateTime(new Date());
                sbssDataSync.setUpdateUser(userId);
                SbssDataSyncDao.getInstance().addSbssDataSync(sbssDataSync);
            }else if(!StringUtils.isEmpty(item.getCode()) && item.getCode().equals("enterprise")) {//企业单位
                SbssEnterprise enterprise = new SbssEnterprise();
                enterprise.setId(UUIDUtil.getRandomUUID().toString());
                enterprise.setUnit_id(mUnitId);
                enterprise.setStatus("1");
                enterprise.setCreator(userId);
                enterprise.setUpdateUser(userId);
                enterprise.setUpdateTime(new Date());
                enterprise.setCreateTime(new Date());
                SbssEnterpriseDao.getInstance().addSbssEnterprise(enterprise);
                paramMap.put("id", mUnitId);
                paramMap.put("batch_number","");
                paramMap.put("gridCode",mGridCode);
                paramMap.put("social_credit_code","");
                paramMap.put("house_id",mHouseId);
                paramMap.put("address",mEditText_addr_info.getText().toString());
                paramMap.put("unit_type",item.getCode());
                paramMap.put("organ_code",mEditText_org_code.getText().toString());
                paramMap.put("name",mEditText_unit_name.getText().toString());
                paramMap.put("check_status","1");
                paramMap.put("creator",userId);
                paramMap.put("handle_status","3");
                SbssDataSync sbssDataSync = new SbssDataSync();
                sbssDataSync.setParam(JSONUtill.mapToJson(paramMap));
                sbssDataSync.setCode("sbssInsUnitEnt");
                sbssDataSync.setRelated_id(mUnitId);
                sbssDataSync.setSbss_name(mEditText_unit_name.getText().toString());
                sbssDataSync.setSbss_type("sbss_unit_form");
                sbssDataSync.setType("sbss");
                sbssDataSync.setCreateTime(new Date());
                sbssDataSync.setCreator(userId);
                sbssDataSync.setId(UUIDUtil.getRandomUUID().toString());
                sbssDataSync.setStatus("1");
                sbssDataSync.setUpdateTime(new Date());
                sbssDataSync.setUpdateUser(userId);
                SbssDataSyncDao.getInstance().addSbssDataSync(sbssDataSync);
            }
            // The unit row is written for every type code; other codes get only this row, with no
            // type row and no sync record.
            SbssUnitDao.getInstance().addSbssUnit(entity);
            // getFilePath copies the chosen photos into the app upload folder and deletes the
            // originals. Each new path is then stored as an attachment of mUnitId.
            List<String> filePath = getFilePath();
            if(filePath.size() ==0){
                insertRelate();
                return;
            }
            for (String s : filePath) {
                // A failed attachment save only shows a toast naming the file; the loop goes on
                // and the relation step still runs.
                boolean bool = SbssAttachmentDao.getInstance().addSbssUnitAddAttachment(s,mUnitId,userId);
                if (!bool) {
                    ToastUtils.showToast(mContext, s+" 文件保存失败");
                }
            }
            insertRelate();
        }
    }

    /**
     * Final step of a submit. "Yes" opens SbssInspectActivity with request code 2001, but only
     * when both coordinates are non-zero; otherwise it shows a toast and leaves this screen open.
     * "No" returns RESULT_OK with the new unit id and closes.
     */
    private void showInspectDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("提示")
                .setMessage("新增成功，是否进入核查页面?")
                .setPositiveButton("是",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                if (address_x == 0 || address_y == 0) {
                                    ToastUtils.showToast(mContext, "坐标信息为空不能核查");
                                    return;
                                }
                                // Passes the unit's id, grid, name, address, coordinates and type
                                // code to the inspect screen in a serializable
                                // SbssPageConnectInfo.
                                SbssPageConnectInfo info = new SbssPageConnectInfo();
                                info.setId(mUnitId);
                                info.setGridCode(mGridCode);
                                info.setName(mEditText_unit_name.getText().toString());
                                info.setAddress(mEditText_addr_info.getText().toString());
                                info.setAddress_x(address_x);
                                info.setAddress_y(address_y);
                                info.setType(SysParamDao.getInstance().getCodeByValue("sbss_unit_type"
                                        , mSpinner_unit_type.getSelectedItem().toString()).getCode());
                                Intent intent1 = new Intent(
                                        mContext,
                                        SbssInspectActivity.class);
                                intent1.putExtra("param_sbss_type",
                                        "sbss_type_unit");
                                intent1.putExtra(
                                        "param_sbss_data",
                                        info);
                                // The result is set to RESULT_OK with the unit id without
                                // finishing here, so the caller gets the id when the 2001 result
                                // later closes this screen.
                                startActivityForResult(intent1, 2001);
                                Intent intent = new Intent();
                                intent.putExtra("id", mUnitId);
                                setResult(Activity.RESULT_OK, intent);
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("id", mUnitId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }).show();
    }

    /**
     * 关联单位与房屋
     */
    private void insertRelate() {

        // Links mUnitId to mHouseId. Online it calls "sbssInsUnitHouseRelate"; offline it adds a
        // SbssUnitHouse row with a random id.
        if(!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {//网络
            new ProgressLoading(mContext, true) {
                private HttpBasicVo vo;
                @Override
                protected void working() {
                    Map<String, Object> paramMap = new HashMap<>();
                    String userId = ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId();
                    paramMap.put("house_id",mHouseId);
                    paramMap.put("gridCode",mGridCode);
                    paramMap.put("unit_id",mUnitId);
                    paramMap.put("userId",userId);
                    paramMap.put("creator",userId);
                    try {
                        String jsonParams = GSONUtils.objToJson(paramMap);
                        vo = EvaluateBll.insertData(jsonParams, "sbssInsUnitHouseRelate");
                        sendMessage(true);
                    } catch (AppException e) {
                        e.printStackTrace();
                        sendMessage(false);
                    }
                }

                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    if (vo == null) {
                        ToastUtils.showToast(mContext, "关联失败");
                    } else if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        ToastUtils.showToast(mContext, "关联成功");
                    } else {
                        ToastUtils.showToast(mContext, "关联失败");
                    }
                    // The inspect dialog opens whatever the relation result was, because the unit
                    // itself was already created.
                    showInspectDialog();
                }
            }.show();
        }else {
            String userId = ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId();
            SbssUnitHouse entity = new SbssUnitHouse();
            entity.setId(UUIDUtil.getRandomUUID().toString());
            entity.setHouse_id(mHouseId);
            entity.setUnit_id(mUnitId);
            entity.setStatus("1");
            entity.setCreator(userId);
            entity.setUpdateUser(userId);
            entity.setUpdateTime(new Date());
            entity.setCreateTime(new Date());
            SbssUnitHouseDao.getInstance().addSbssUnitHouse(entity);
            showInspectDialog();
        }
    }
    /**
     * 创建菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the submit action; onOptionsItemSelected handles it through R.id.action_submit.
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 菜单项点击事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks the fields in order and stops at the first failure with a toast. The house check
        // also fails when either coordinate is exactly 0, so a house whose position could not be
        // loaded or located blocks submission with the house message.
        if (item.getItemId() == R.id.action_submit) {
            if(StringUtils.isEmpty(mTextView_house.getText().toString()) ||address_x==0 ||address_y==0 ){
                ToastUtils.showToast(mContext,"房屋为空，请选择房屋");
                return false;
            }
            if(StringUtils.isEmpty(mEditText_unit_name.getText().toString())){
                ToastUtils.showToast(mContext,"单位名称不能为空");
                return false;
            }
            // The spinner's selected value is checked as text, so an empty display value counts as
            // no type.
            if(StringUtils.isEmpty(mSpinner_unit_type.getSelectedItem().toString())){
                ToastUtils.showToast(mContext,"单位类型不能为空");
                return false;
            }
            if(StringUtils.isEmpty(mEditText_org_code.getText().toString())){
                ToastUtils.showToast(mContext,"组织机构代码不能为空");
                return false;
            }
            if(StringUtils.isEmpty(mEditText_addr_info.getText().toString())){
                ToastUtils.showToast(mContext,"位置信息不能为空");
                return false;
            }
            Map<String,Object> paramMap = new HashMap<>();
            // A new UUID is made on every submit, so each accepted tap creates a separate unit id.
            mUnitId= UUIDUtil.getRandomUUID().toString();
            paramMap.put("address", mEditText_addr_info.getText().toString());
            paramMap.put("event_content","单位名称："+mEditText_unit_name.getText().toString()
                    + "\n单位类型："+mSpinner_unit_type.getSelectedItem().toString()
                    + "\n组织机构代码："+mEditText_org_code.getText().toString()
                    + "\n位置信息："+mEditText_addr_info.getText().toString());
            paramMap.put("gridCode",mGridCode);
            paramMap.put("title","单位新增："+mEditText_unit_name.getText().toString());
            paramMap.put("gridEntryItem", SysParamDao.getInstance().getParamByCode("sbss_entry_item_relation", "unit_add").getName());
            paramMap.put("address_x", address_x);
            paramMap.put("address_y", address_y);
            paramMap.put("record_id", mUnitId);
            paramMap.put("check_node", "unit_add");
            paramMap.put("sbss_type", "sbss_unit_form");
            paramMap.put("sbss_name", mEditText_unit_name.getText().toString());
            Intent intent = new Intent(mContext, EventCollectActivity.class);
            //上报信息
            intent.putExtra("event_type", "sbsstoevent");
            intent.putExtra("taskParamMap", GSONUtils.objToJson(paramMap));
            // addUnit runs after validation; the rest of the chain (relation, then dialog) follows
            // from it.
            addUnit();

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * 页面回调结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK result is routed by request code: 1 is the house chooser. A RESULT_OK coming
        // back from request 2001 matches neither branch and is ignored here.
        if(Activity.RESULT_OK == resultCode){
            super.onActivityResult(requestCode, resultCode, data);
            if(requestCode == 0){
                String addr = data.getStringExtra("event_address");
                double x = data.getDoubleExtra("event_address_x", 0);
                double y = data.getDoubleExtra("event_address_y", 0);
                mTextView_address.setText(addr);
                address_x = x;
                address_y = y;
            }else if(1==requestCode){
                // The chooser returns coordinates as strings. A missing x, y, house id or grid
                // code, or the literal text "null" for either coordinate, is rejected before
                // anything is parsed.
                String x= data.getStringExtra("x");
                String y= data.getStringExtra("y");
                String roadName= data.getStringExtra("roadName");
                String doorplate= data.getStringExtra("doorplate");
                data.getStringExtra("roomNo");
                String houseId = data.getStringExtra("id");
                String gridCode = data.getStringExtra("gridCode");
                if(StringUtils.isEmpty(x) || StringUtils.isEmpty(y)
                        || StringUtils.isEmpty(houseId) ||StringUtils.isEmpty(gridCode)){
                    ToastUtils.showToast(mContext,"请选择有效的房屋信息");
                    return;
                }
                if (x.equals("null") || y.equals("null")) {
                    ToastUtils.showToast(mContext,"请选择有效的房屋信息");
                    return;
                }
                // Once both checks pass, the house label shows the road name, and the address
                // joins road name and doorplate with "-". For example "A Road" and "8" give "A
                // Road-8", and a doorplate of "8" alone gives "8".
                mHouseId = houseId;
                mGridCode = gridCode;
                address_x=Double.parseDouble(x);
                address_y=Double.parseDouble(y);
                mTextView_house.setText(roadName);
                String addr = "";
                if (!StringUtils.isEmpty(roadName)) {
                    addr += roadName + "-";
                }
                if (!StringUtils.isEmpty(doorplate)) {
                    addr += doorplate;
                }
                mEditText_addr_info.setText(addr);
            }
        }else if (EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE == resultCode) {
            addUnit();
        }else if (requestCode == 2001) {
            if (resultCode == SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_RELATER) {
                if (data == null || data.getExtras() == null) {
                    ToastUtils.showToast(mContext, "数据为空");
                    return;
                }
                SbssPageConnectInfo info = (SbssPageConnectInfo) data
                        .getExtras().getSerializable(
                                "param_sbss_data");
                Intent intent = new Intent(
                        mContext,
                        SbssUnitDetailActivity.class);
                intent.putExtra("unitId", info.getId());
                intent.putExtra("unitType", info.getType());
                intent.putExtra("where", "list");
                startActivityForResult(intent, 0);
                setResult(Activity.RESULT_OK);
                finish();
            }else{
                setResult(Activity.RESULT_OK);
                finish();
            }
        }

    }

    /**
     * 加载附件上传控件
     */
    private void loadfileupUi() {
        // The gallery starts with one PICTUREADD entry that shows the add image. It allows at most
        // 5 items in 3 columns, and both uploadFile and getFilePath read its list.
        mGridView = (GridView) findViewById(R.id.unit_add_attachment);
        mGalleryCtl = new GalleryController(this, mGridView,
                0);
        mGirdList = new ArrayList<GalleryItem>();
        GalleryItem item = new GalleryItem();
        item.setType(GalleryType.PICTUREADD);
        item.setBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.gallery_pic_add));
        mGirdList.add(item);
        mGalleryCtl.setGirdList(mGirdList);
        mGalleryCtl.setMaxCount(5);
        mGalleryCtl.setNumColumn(3);
        mGalleryCtl.startExecute();
    }


    /**
     * 功能：文件上传
     *
     * @param gallery          照片列表
     * @param contextTitle     内容的标题
     * @param otherInfo        其他信息
     * @param basicSbssUnitId  关联的业务id
     */
    private FileUploadVo uploadFile(GalleryController gallery,
                                    String contextTitle, String otherInfo,
                                    String basicSbssUnitId) {
        // Collects the local paths of gallery entries, skipping entries without a path, and
        // returns null when none remain. Otherwise it builds a FileUploadVo whose id field holds a
        // JSON object carrying the user id, the "insertSbssUnit" table code, the module and the
        // related id.
        if (gallery == null) {
            return null;
        }
        SysUser user = ((AppContext) getApplication()).getLoginInfo();
        ArrayList<String> strings = new ArrayList<String>();
        List<GalleryItem> girdList = gallery.getGirdList();
        for (int i = 0; i < girdList.size(); i++) {
            GalleryItem sysGalleryEntity = girdList.get(i);
            String sourcePath = sysGalleryEntity.getLocalpath();
            if (StringUtils.isEmpty(sourcePath)) {
                continue;
            } else {
                strings.add(sourcePath);
            }

        }
        if (strings.size() > 0) {
            FileUploadVo attachmentEntity = new FileUploadVo();
            Map<String, Object> extraData = new HashMap<String, Object>();
            extraData.put("userId", user.getId());
            //传值SQL
            extraData.put("tableNameDbCode", "insertSbssUnit");
            extraData.put("module", "sbss");
            extraData.put("relatedId", basicSbssUnitId);
            extraData.put("id", "");
            extraData.put("targetType", "sbss_unit_add");
            String json = JSONUtill.mapToJson(extraData);
            // 附件id与相关业务id放入同一个json("id"字段)
            attachmentEntity.setId(json);
            attachmentEntity.setContextTitle(contextTitle);
            attachmentEntity
                    .setCreator("insertSbssAtta");
            // The creator "insertSbssAtta" and the COMMDBEX table type go with the upload request
            // that FileUploadService receives.
            attachmentEntity.setTableTypeEnum(UploadTableType.COMMDBEX);
            attachmentEntity.setFilePahts(strings);
            attachmentEntity.setOtherinfo(otherInfo);
            return attachmentEntity;
        } else {
            return null;
        }

    }

    /**
     * 获得文件路径Path
     */
    private List<String> getFilePath() {
        // For each gallery path it makes sure the upload folder exists, picks a new random .jpg
        // name, re-encodes the source into it and then deletes the source. The new path is added
        // whether or not the source file existed.
        List<String> filePath = new ArrayList<>();
        if (mGalleryCtl == null) {
            return filePath;
        }
        List<GalleryItem> girdList = mGalleryCtl.getGirdList();
        for (int i = 0; i < girdList.size(); i++) {
            GalleryItem sysGalleryEntity = girdList.get(i);
            String sourcePath = sysGalleryEntity.getLocalpath();
            if (StringUtils.isEmpty(sourcePath)) {
                continue;
            } else {
                String filepath = AppConfig.DEFAULT_SAVE_IMAGE_PATH + File.separator + "upload" + File.separator;
                File file = new File(filepath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String strings =  file + File.separator + UUIDUtil.getRandomUUID().toString() +".jpg";
                File file1 = new File(sourcePath);
                if(file1.exists()){
                    // Sources larger than 25165824 bytes go through ImageUtils.compressPic with
                    // factor 2; smaller ones are decoded and saved as a bitmap. If decoding
                    // returns null, nothing is written.
                    if(file1.length() > 25165824L){
                        ImageUtils.compressPic(mContext,sourcePath,2, strings);
                    }else{
                        Bitmap bitmap = com.mellerex.uiwidget.utils.ImageUtils.getBitmapByFile(file1);
                        if(bitmap != null)
                            com.mellerex.uiwidget.utils.ImageUtils.saveFileByBmp(bitmap,strings);
                    }
                    file1.delete();//删除源文件
                }
                filePath.add(strings);
            }
        }
        return filePath;
    }




    /**
     * Gets the device position when the house has no stored coordinates. A dialog that cannot be
     * cancelled stays up until one of the two callbacks dismisses it. The fix is requested as
     * "bd09ll" longitude and latitude and converted through GeoUtils.aTob before it is stored.
     */
    private void location(){
        AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
        ab.setTitle("加载中。。");
        ab.setMessage("定位中。。");
        ab.setCancelable(false);
        final AlertDialog dialog = ab.create();
        dialog.show();

        MapUtils.LocationListener listener = new MapUtils.LocationListener() {
            @Override
            public void onLocationSuccess(BDLocation location, MyLocationData locData) {
                GeoUtils geoUtils = new GeoUtils();
                com.mellerex.sqwghapp.gis.model.Point point1 = geoUtils.aTob(new com.mellerex.sqwghapp.gis.model.Point(locData.longitude,locData.latitude));
                address_x=point1.getX();
                address_y=point1.getY();
                dialog.dismiss();
            }
            @Override
            public void onLocationFailed(BDLocation location, MyLocationData locData) {
                // On failure the coordinates keep their earlier values (0 at the start), so submit
                // stays blocked until a house with coordinates is chosen.
                ToastUtils.showToast(mContext, "定位失败");
                dialog.dismiss();
            }
        };
        MapUtils.startLocation(mContext, listener, "bd09ll");
    }


}
