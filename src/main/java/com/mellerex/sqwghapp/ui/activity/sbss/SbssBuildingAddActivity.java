/*
 * Runs a form for adding a building: name, optional code, group name, a located address and up to
 * five picture attachments. On creation it starts a Baidu location request whose callback fills
 * the coordinate fields and the address box, and it sets up the attachment grid. The submit menu
 * checks the address, coordinates, name and group name, then draws a fresh UUID into mBuildId
 * before calling addBuilding. addBuilding sends the form as JSON. On response code 0 it hands the
 * local pictures to FileUploadService under the same id and asks whether to open the inspection
 * screen. onActivityResult routes the inspection and coordinate results back, either to the detail
 * screen or to finishing with RESULT_OK.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.gis.GeoUtils;
import com.mellerex.sqwghapp.gis.model.Point;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SbssBuildingAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each of these rows is a container; the editable field or icon is looked up inside it by the
     * shared ids item_content and item_img.
     */
    private View mBuilding_name;
    private View mBuilding_address;
    //建筑物编码
    private View mBuilding_code;
    //楼群名称
    private View mBuilding_villageName;

    private ImageView mImageView_address;
    private EditText mTextView_address;
    private EditText mEditText_code;
    private EditText mEditText_villageName;
    private EditText mEditText_name;

    private Context mContext;
    /**
     * A value of 0.0 in either coordinate marks "no location": it is set on location failure, and
     * both submit and the inspect dialog refuse to go on while either is 0.0.
     */
    private double address_x, address_y;
    /**
     * Written by the location callback and then read inside a Runnable posted to handler, so the
     * text box is only updated from the main thread.
     */
    private String addressStr;
    //附件相关
    private GridView mGridView;
    private GalleryController mGalleryCtl;
    private List<GalleryItem> mGirdList;
    private GridView mBuilding_Atta;
    /**
     * Filled inside addBuilding's working() and read later by the inspect dialog, so the dialog
     * only has a grid code after a submit has run.
     */
    private String mGridCode;
    /**
     * Set on every submit tap and used as the record id, the attachment relatedId and the id
     * passed to inspection, which ties all three together.
     */
    private String mBuildId;
    /**
     * Created during construction of the activity, which happens on the main thread, so posted
     * Runnables run there.
     */
    private Handler handler=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbss_building_add);
        
        mContext = this;
        // Both setup calls use findViewById, so they must come after setContentView or every
        // lookup returns null.
        initView();
        loadfileupUi();
    }

    private void initView() {
        mBuilding_name = findViewById(R.id.build_name);
        mBuilding_address = findViewById(R.id.build_address);
        mBuilding_code = findViewById(R.id.build_code);
        mBuilding_villageName = findViewById(R.id.build_village_name);
        // The lookup is scoped to each row because all rows reuse the id item_content; a search on
        // the whole activity would find only one of them.
        mEditText_code = (EditText) mBuilding_code.findViewById(R.id.item_content);
        mEditText_villageName = (EditText) mBuilding_villageName.findViewById(R.id.item_content);
        mEditText_name = (EditText) mBuilding_name.findViewById(R.id.item_content);
        mImageView_address = (ImageView) mBuilding_address.findViewById(R.id.item_img);
        mImageView_address.setImageResource(R.drawable.ic_location_orange);
        mTextView_address = (EditText) mBuilding_address.findViewById(R.id.item_content);
        mBuilding_Atta = (GridView) findViewById(R.id.build_attachment);
        
        UIHelper.setViewNameConfig(mBuilding_address, "地址");
        UIHelper.setViewNameConfig(mBuilding_name, "建筑物名称");
        UIHelper.setViewNameConfig(mBuilding_code, "建筑物编码");
        // The code row is the only text field that submit does not require.
        UIHelper.setViewSignInvisible(mBuilding_code);
        UIHelper.setViewNameConfig(mBuilding_villageName,"楼群名称");

        MapUtils.LocationListener locListener = new MapUtils.LocationListener() {

            @Override
            public void onLocationSuccess(BDLocation location, MyLocationData locData) {
                //转标准经纬度
                GeoUtils geoUtils = new GeoUtils();
                // The location is wrapped as (longitude, latitude), so x holds longitude and y
                // holds latitude after the GeoUtils.aTob call.
                Point point = geoUtils.aTob(new Point(locData.longitude, locData.latitude));
                address_x = point.getX();
                address_y = point.getY();
                //地址
                addressStr = location.getAddrStr();
                // The coordinates are assigned directly, but the text box is written through the
                // handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTextView_address.setText(addressStr);
                    }
                });
            }

            @Override
            public void onLocationFailed(BDLocation location, MyLocationData locData) {
                //定位失败
                address_x = 0.0;
                address_y = 0.0;
                ToastUtils.showToast(mContext, "定位失败");
            }
        };
        // Asks the Baidu location client for coordinates of type bd09ll; the listener above
        // receives the result.
        MapUtils.startLocation(mContext, locListener, "bd09ll");
    }

    /**
     * 新增建筑物
     */
    private void addBuilding() {
        // working() builds and sends the request and reports through sendMessage; workSucessed
        // then reads the vo that working() stored in the field.
        new ProgressLoading(mContext, true){
            private HttpBasicVo vo;
            @Override
            protected void working() {
                try {
                    String userId=((AppContext)getApplicationContext()).getLoginInfo().getId();
                    // Kept in a field rather than a local so that showInspectDialog can pass the
                    // same grid code on.
                    mGridCode= ((AppContext) getApplicationContext()).getOrgGridCode();
                    Map map=new HashMap<String,String>();
                    map.put("jzw_code",mEditText_code.getText().toString());
                    map.put("village_name",mEditText_villageName.getText().toString());
                    // The fixed status strings here and for checkStatus are sent unchanged on
                    // every insert.
                    map.put("handleStatus","3");
                    // Uses whatever mBuildId holds now; the submit menu sets it just before
                    // calling, but the 6665 result path reuses the old value.
                    map.put("id",mBuildId);
                    map.put("grid_code",mGridCode);
                    map.put("name",mEditText_name.getText().toString());
                    map.put("address",mTextView_address.getText().toString());
                    map.put("creator",userId);
                    map.put("checkStatus","1");
                    // Doubles become strings by concatenation, for example 113.25 becomes "113.25"
                    // and an unset 0.0 becomes "0.0".
                    map.put("x",address_x+"");
                    map.put("y",address_y+"");
                   
                    // The same name "insertSbssBuilding" is sent as tableNameDbCode in uploadFile,
                    // which pairs the attachments with this insert.
                    vo= EvaluateBll.insertData(GSONUtils.objToJson(map),"insertSbssBuilding");
                    sendMessage(true);
                } catch (AppException e) {
                    e.printStackTrace();
                    // On an AppException, vo is never assigned, so it stays null.
                    sendMessage(false);
                }
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
                // vo is null when the insert threw before returning.
                if(vo==null){
                    ToastUtils.showToast(mContext,"请求失败");
                    return;
                }
                // Only response code 0 counts as success; any other code shows the server's
                // description and keeps the form open for another try.
                if(vo.getResponseCode()==HttpBasicVo.SUCCESS){
                    ToastUtils.showToast(mContext,"新增成功");
                    ArrayList<FileUploadVo> uploadVoList =new ArrayList<FileUploadVo>();
                    // 开始上传文件
                    FileUploadVo uploadVo = uploadFile(mGalleryCtl, "","",mBuildId);
                    if (uploadVo != null) {
                        uploadVoList.add(uploadVo);
                    }
                    // With no local pictures the upload service is never started, but the user is
                    // still asked about inspection.
                    if (uploadVoList.size() == 0) {
                        showInspectDialog();
                        return;
                    }
                    Intent uploadfileIntent = new Intent(mContext, FileUploadService.class);
                    uploadfileIntent.putParcelableArrayListExtra("fileInfoVo", uploadVoList);
                    // The upload runs in a service, so the dialog below appears without waiting
                    // for the files.
                    startService(uploadfileIntent);

                    showInspectDialog();
                }else{
                    ToastUtils.showToast(mContext,vo.getResponseDesc());
                }
            }
        }.show();
    }

    /**
     *  询问是否核查
     */
    private void showInspectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("新增成功，是否进入核查页面?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 需要判断地址
                if(address_x==0.0 || address_y==0.0 ){
                    ToastUtils.showToast(mContext,"地址为空不能核查");
                    return;
                }
                SbssPageConnectInfo sbssPageConnectInfo = new SbssPageConnectInfo();
                sbssPageConnectInfo.setId(mBuildId);
                sbssPageConnectInfo.setName(mEditText_name.getText().toString());
                sbssPageConnectInfo.setAddress(mTextView_address.getText().toString());
                sbssPageConnectInfo.setGridCode(mGridCode);
                sbssPageConnectInfo.setAddress_x(address_x);
                sbssPageConnectInfo.setAddress_y(address_y);

                Intent intent = new Intent(mContext,SbssInspectActivity.class);
                intent.putExtra("param_sbss_type", "sbss_type_building");
                intent.putExtra("param_sbss_data",sbssPageConnectInfo);
                // Request code 2001 is matched in onActivityResult to handle the inspection
                // outcome.
                startActivityForResult(intent, 2001);

                // The OK result is set now so the caller sees success even if the inspection
                // screen later ends this activity.
                SbssBuildingAddActivity.this.setResult(RESULT_OK);
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SbssBuildingAddActivity.this.setResult(RESULT_OK);
                SbssBuildingAddActivity.this.finish();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This test ignores requestCode, so result 6665 from any launched screen submits the
        // current form values again.
        if(resultCode==EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE){
            addBuilding();
        }else if(resultCode==RESULT_OK && requestCode == 13001) { // 设置坐标返回
            // Assumes data and its extras are present when this request returns RESULT_OK; the
            // address text is replaced along with both coordinates.
            address_x = data.getExtras().getDouble("event_address_x");
            address_y = data.getExtras().getDouble("event_address_y");
            mTextView_address.setText(data.getExtras().getString("event_address"));
        }else if(requestCode== 2001){ // 核查返回
            // Only 969697 carries data back; every other inspection result just finishes with
            // RESULT_OK.
            if(resultCode==SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_RELATER){
                if (data == null || data.getExtras() == null) {
                    ToastUtils.showToast(mContext, "数据为空");
                    return;
                }
                SbssPageConnectInfo sbssPageConnectInfo = (SbssPageConnectInfo)data.getExtras().getSerializable("param_sbss_data");
                //转详情页面
                Intent intent1 = new Intent(mContext,SbssBuildingDetailActivity.class);
                // A missing param_sbss_data extra would leave sbssPageConnectInfo null here; only
                // a null intent or null extras are checked above.
                intent1.putExtra("buildingId",sbssPageConnectInfo.getId());
                intent1.putExtra("type","list");
                startActivityForResult(intent1,0);
                SbssBuildingAddActivity.this.setResult(RESULT_OK);
                SbssBuildingAddActivity.this.finish();
            }else{
                SbssBuildingAddActivity.this.setResult(RESULT_OK);
                SbssBuildingAddActivity.this.finish();
            }
        }
        // super runs after every branch except the early return on empty inspection data.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * base menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * on menu option clicked
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_submit) {
            //校验地址经纬度
            if(StringUtils.isEmpty(mTextView_address.getText().toString()) || address_x==0.0 || address_y==0.0){
                ToastUtils.showToast(mContext,"地址为空，请选择地址");
                return false;
            }

            if(StringUtils.isEmpty(mEditText_name.getText().toString())){
                ToastUtils.showToast(mContext,"建筑物名称不能为空");
                return false;
            }
            if(StringUtils.isEmpty(mEditText_villageName.getText().toString())){
                ToastUtils.showToast(mContext,"楼群名称不能为空");
                return false;
            }
            // Each tap draws a new UUID, so a retry after a failed insert sends a different id.
            mBuildId= UUIDUtil.getRandomUUID().toString();

            //提交
            Map<String, Object> taskParamMap = new HashMap<String, Object>();
            String gridCode=((AppContext) getApplicationContext()).getOrgGridCode();
            taskParamMap.put("address", mTextView_address.getText().toString());
            taskParamMap.put("event_content", "新增建筑物:"+mEditText_name.getText().toString()+"\n建筑物编码:"+mEditText_code.getText().toString()+"\n地址 :"+mTextView_address.getText().toString()+"\n楼群名称 :"+mEditText_villageName.getText().toString() );//事件描述
            taskParamMap.put("gridCode", gridCode);
            taskParamMap.put("title", "新增建筑物：" + mEditText_name.getText().toString());
            taskParamMap.put("check_note", "building_add");
            taskParamMap.put("record_id", mBuildId);
            taskParamMap.put("gridEntryItem", SysParamDao.getInstance().getParamByCode("sbss_entry_item_relation", "building_add").getName());//事项编码
            taskParamMap.put("address_x", address_x);
            taskParamMap.put("address_y", address_y);
            Intent intent = new Intent(mContext, EventCollectActivity.class);
            intent.putExtra("event_type", "sbsstoevent");
            intent.putExtra("taskParamMap", GSONUtils.objToJson(taskParamMap));

            // addBuilding reads mBuildId and the form fields as they are at this moment.
            addBuilding();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadfileupUi() {
        mGridView = (GridView) findViewById(R.id.build_attachment);
        mGalleryCtl = new GalleryController(this, mGridView, 0);
        mGirdList = new ArrayList<GalleryItem>();

        // 添加按钮
        GalleryItem gridaddItem = new GalleryItem();
        gridaddItem.setType(GalleryType.PICTUREADD);
        gridaddItem.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
        mGirdList.add(gridaddItem);

        mGalleryCtl.setGirdList(mGirdList);
        // At most five items in three columns; the list starts with only the add tile.
        mGalleryCtl.setMaxCount(5);
        mGalleryCtl.setNumColumn(3);
        mGalleryCtl.startExecute();
    }

    /**
     * Returns null when there is no controller or no grid item has a local path, and the caller
     * treats null as "nothing to upload".
     */
    private FileUploadVo uploadFile(GalleryController galleryCtl, String videoTime, String eventId, String fileName) {

        if (galleryCtl == null) {
            return null;
        }
        // 上传所有的非网络图片
        SysUser sysUser = ((AppContext) getApplication()).getLoginInfo();
        ArrayList<String> filePahts = new ArrayList<String>();
        List<GalleryItem> girdList = galleryCtl.getGirdList();
        for (int i = 0; i < girdList.size(); i++) {
            String localpath = girdList.get(i).getLocalpath();
            // Items with an empty path are left out; for example, three items with one empty path
            // give two paths to upload.
            if (!StringUtils.isEmpty(localpath)) {
                filePahts.add(localpath);
            }
        }
        if (filePahts.size() > 0) {
            FileUploadVo fileInfoVo = new FileUploadVo();
            Map<String, String> idM = new HashMap<String, String>();

            idM.put("userId", sysUser.getId());
            idM.put("tableNameDbCode", "insertSbssBuilding");
            idM.put("module", "sbss");
            idM.put("relatedId", fileName);
            idM.put("id", "");
            idM.put("targetType", "sbss_building_add");

            // The id field carries the whole idM map as JSON rather than a plain id.
            fileInfoVo.setId(JSONUtill.mapToJson(idM));
            fileInfoVo.setContextTitle(videoTime);
            fileInfoVo.setCreator("insertSbssAtta");
            fileInfoVo.setTableTypeEnum(UploadTableType.COMMDBEX);
            fileInfoVo.setFilePahts(filePahts);
            fileInfoVo.setOtherinfo(eventId);
            return fileInfoVo;
        }
        return null;
    }
}
