/*
 * Collects one person's details for an inspection record through an embedded form fragment and
 * saves them locally when the user taps save. On start, when the "scan" extra is "1", it opens
 * ARecognize. The head image comes either from the ARecognize result or from a
 * pick-or-capture-then-crop chain. Every path ends in AddPopuHeadImgAsyncTask, which uploads the
 * file at headImgPath, keeps the server's data in headImgAttachmentInfo and pushes idCardVo and
 * the path into the fragment. submit() turns the fragment's field JSON into DAO writes (person,
 * relation row, suspicious items, attachments) and returns the file map and list item to the
 * caller. headImgPath and relatedId are shared by all these steps.
 */
package com.mellerex.sqwghapp.ui.activity.inspection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.inspection.InspectAttaDao;
import com.mellerex.sqwghapp.dao.inspection.InspectPopDao;
import com.mellerex.sqwghapp.dao.inspection.InspectRecordPopRelateDao;
import com.mellerex.sqwghapp.dao.inspection.InspectSuspiciousItemDao;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectAttaInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectPopAddListVo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordPersonInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordPopRelateInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectSuspiciousItemInfo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectionAddPersonInfoFrag;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.NativeMethodUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.mellerex.uiwidget.utils.Utility;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InspectionAddPersonInfoActivity extends BaseFragmentActivity {

    private Context mContext;
    private InspectionAddPersonInfoFrag mInspectionAddPersonInfoFrag;
    private MenuItem mAction_photo;
    private MenuItem mAction_save;
    private ProgressDialog mProgressDialog;
    private String popId;
    private String recordId;
    private String relatedId;
    private String scan_flag;
    /**
     * Null until an ARecognize result arrives, so the fragment built in onCreate always receives
     * null here.
     */
    private IdCardVo idCardVo = null;
    /**
     * Read from the "status" extra, defaulting to 0, and only passed on to the fragment.
     */
    private int status = 0;
    public static final String ARG_RECORD_ID = "record_id";
    public static final String ARG_RELATED_ID = "related_id";
    public static final String ARG_POP_ID = "pop_id";
    private ProgressDialog mAddProgressDialog;
    /**
     * Set either by initPhothoPath to the fixed head.jpg file or by the "head_path" extra of an
     * ARecognize result. Read by the upload task and by submit as the person's head URL.
     */
    private String headImgPath;

    private SysUser user;

    private String mPopu_json;
    /**
     * Holds the data field of the last successful head upload. submit stores it as the person's
     * HeadAtta.
     */
    private String headImgAttachmentInfo;
    private String type;
    private List<Fragment> fragmentBackList;

    public String getHeadImgPath() {
        return headImgPath;
    }

    public void setHeadImgPath(String headImgPath) {
        this.headImgPath = headImgPath;
    }

    public String getHeadImgAttachmentInfo() {
        return headImgAttachmentInfo;
    }

    public void setHeadImgAttachmentInfo(String headImgAttachmentInfo) {
        this.headImgAttachmentInfo = headImgAttachmentInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        scan_flag = getIntent().getStringExtra("scan");
        popId = getIntent().getStringExtra(ARG_POP_ID);
        recordId = getIntent().getStringExtra(ARG_RECORD_ID);
        relatedId = getIntent().getStringExtra(ARG_RELATED_ID);
        status = getIntent().getIntExtra("status", 0);
        mContext = this;
        AppContext appContext = (AppContext) getApplication();
        user = appContext.getLoginInfo();

        setContentView(R.layout.com_frame_container);

        //传递列表传递过来的status、人口id 区分每个人 页面使用
        mInspectionAddPersonInfoFrag = InspectionAddPersonInfoFrag.newInstance(status, popId, idCardVo, relatedId);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, mInspectionAddPersonInfoFrag);
        fragmentTransaction.commit();

        // Recognition is started with request code 1, but its result is matched by result code
        // 9998 in onActivityResult, not by this request code.
        if (!StringUtils.isEmpty(scan_flag) && scan_flag.equals("1")) {
            Intent inspectionIntent = new Intent(mContext, ARecognize.class);
            startActivityForResult(inspectionIntent, 1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_population_add, menu);
        mAction_save = menu.findItem(R.id.menu_population_add_add);
        mAction_photo = menu.findItem(R.id.menu_population_add_photo);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_population_add_add:
                //提交 返回数据
                if (mInspectionAddPersonInfoFrag.judgeData()) {
                    submit();
                    finish();
                }
                break;
            case R.id.menu_population_add_photo:
                Intent inspectionIntent = new Intent(mContext, ARecognize.class);
                startActivityForResult(inspectionIntent, 1);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * 保存人员信息并返回结果
     **/

    public void submit() {
        // The fragment returns its fields as a JSON object keyed by names such as "name" and
        // "idCardNumber". Any key that is absent yields null in the matching setter.
        Map<String, String> editTextData = (Map<String, String>) GSONUtils.fromJson(mInspectionAddPersonInfoFrag.getEditTextData(),
                new com.google.gson.reflect.TypeToken<Map<String, String>>(){}.getType());

        InspectRecordPersonInfo inspectRecordPersonInfo = new InspectRecordPersonInfo();
        inspectRecordPersonInfo.setId(editTextData.get("id"));
        inspectRecordPersonInfo.setName(editTextData.get("name"));
        inspectRecordPersonInfo.setOldName(editTextData.get("old_name"));
        inspectRecordPersonInfo.setSex(editTextData.get("sex"));
        inspectRecordPersonInfo.setHukouAddress(editTextData.get("hukou_address"));
        inspectRecordPersonInfo.setNation(editTextData.get("nation"));
        inspectRecordPersonInfo.setIdCardType(editTextData.get("idCardType"));
        inspectRecordPersonInfo.setIdCardNumber(editTextData.get("idCardNumber"));
        inspectRecordPersonInfo.setBirth(editTextData.get("birth"));
        inspectRecordPersonInfo.setAddress(editTextData.get("address"));
        inspectRecordPersonInfo.setServicePlace(editTextData.get("service_place"));
        inspectRecordPersonInfo.setPhone(editTextData.get("phone"));
        inspectRecordPersonInfo.setQq(editTextData.get("qq"));
        inspectRecordPersonInfo.setWechat(editTextData.get("wechat"));
        inspectRecordPersonInfo.setBankAccount(editTextData.get("bankAccount"));
        inspectRecordPersonInfo.setHeadUrl(headImgPath);
        inspectRecordPersonInfo.setHeadAtta(headImgAttachmentInfo);

        //保存信息
        InspectPopDao.getInstance().addInspectRecordPersonInfo(inspectRecordPersonInfo);

        //可疑项信息保存
        ArrayList<FileUploadVo> fileUploadVo = mInspectionAddPersonInfoFrag.uploadFile(inspectRecordPersonInfo.getId());

        // One entry keyed by the person id maps to the fragment's upload list. It travels back to
        // the caller as "file_vo".
        HashMap<String, ArrayList<FileUploadVo>> popFileMap = new HashMap<String, ArrayList<FileUploadVo>>();
        popFileMap.put(inspectRecordPersonInfo.getId(), fileUploadVo);

        // The launching intent is reused as the result, so extras such as "scan", "pop_id" and
        // "status" also go back to the caller.
        Intent intent = getIntent();
        intent.putExtra("file_vo", popFileMap);

        InspectPopAddListVo addListVo = mInspectionAddPersonInfoFrag.getInspectPopAddVo(inspectRecordPersonInfo.getId());
        // An existing relatedId (edit case) is kept. Otherwise a fresh UUID is made. The same id
        // then keys the relation row, the suspicious items, the attachments and the returned
        // add_vo.
        if (StringUtils.isEmpty(relatedId)) {
            relatedId = UUIDUtil.getUUID();
        }
        addListVo.setRelatedId(relatedId);
        addListVo.setAttaUrl(headImgPath);

        intent.putExtra("add_vo", addListVo);
        setResult(RESULT_OK, intent);

        //关联记录保存
        InspectRecordPopRelateInfo popRelateInfo = new InspectRecordPopRelateInfo();
        popRelateInfo.setRecordId(recordId);
        popRelateInfo.setId(relatedId);
        popRelateInfo.setCardNumber(inspectRecordPersonInfo.getIdCardNumber());
        popRelateInfo.setPopId(inspectRecordPersonInfo.getId());
        popRelateInfo.setName(inspectRecordPersonInfo.getName());
        List<Map<String, String>> objects = addListVo.getObject();

        String type = "";
        // Existing suspicious items for this relatedId are deleted before reinserting, so saving
        // an edit twice replaces the rows instead of duplicating them.
        InspectSuspiciousItemDao.getInstance().delByRelaterId(relatedId);
        if (objects != null && objects.size() > 0) {
            for (int i = 0; i < objects.size(); i++) {

                InspectSuspiciousItemInfo inspectSuspiciousItemInfo = new InspectSuspiciousItemInfo();
                inspectSuspiciousItemInfo.setId(UUIDUtil.getUUID());
                inspectSuspiciousItemInfo.setRelatedId(relatedId);
                inspectSuspiciousItemInfo.setType(objects.get(i).get("type"));
                inspectSuspiciousItemInfo.setRemarks(objects.get(i).get("remarks"));

                InspectSuspiciousItemDao.getInstance().addInspectSuspiciousItemInfo(inspectSuspiciousItemInfo);

                // Builds a comma-terminated list of types. For example, items of type "A" then "B"
                // give "A,B,", and an empty or null list leaves "".
                type += objects.get(i).get("type") + ",";
            }
        }
        popRelateInfo.setObjectStr(type);
        popRelateInfo.setObjects(GSONUtils.objToJson(objects));
        InspectRecordPopRelateDao.getInstance().addInspectRecordPopRelateInfo(popRelateInfo);

        // Attachments are rewritten with the same delete-then-insert rule, keyed by relatedId.
        saveAtta2Local(fileUploadVo, relatedId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * 人口头像处理
         */
        if (requestCode == 3 && data != null) {
            // Without a path yet, the cropped image is written to the fixed head.jpg and then
            // uploaded from there.
            if (StringUtils.isEmpty(headImgPath))
                initPhothoPath();
            // 保存图片到本地通过set传递
            ImageUtils.savePicToLocal(mContext, data, headImgPath);
            // 上传文件
            new AddPopuHeadImgAsyncTask().execute(headImgPath);
        }

        // 身份证识别结果
        if (ARecognize.RESULT_CODE_OK == resultCode && null != data) {
            // This branch tests only the result code, so it runs for any request that returns 9998
            // with data.
            idCardVo = (IdCardVo) data
                    .getSerializableExtra("id_card_vo");
            headImgPath = data.getStringExtra("head_path");
            // The card data goes straight to the fragment, so a failed head upload keeps it. A
            // head image is shown only once its upload succeeds, in onPostExecute.
            if (!StringUtils.isEmpty(headImgPath)) {
                //上传头像
                new AddPopuHeadImgAsyncTask().execute(headImgPath);
                mInspectionAddPersonInfoFrag.setIdCardInfo(idCardVo, "");
            } else {
                mInspectionAddPersonInfoFrag.setIdCardInfo(idCardVo, headImgPath);
            }
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 1111 expects the image to already sit at head.jpg, since the path is
                // just initialized and cropped without writing anything.
                case UIHelper.RESULT_CAPTURE_IMAGE:
                    initPhothoPath();
                    startPhotoZoom(headImgPath);
                    break;
                // Request 32932 resolves the returned URI to a file path and decodes it. It then
                // rewrites the image to head.jpg on a worker thread, which starts the crop.
                case NativeMethodUtils.GALLERY:
                    if (null != data) {
                        Uri uri = data.getData();
                        String imgPath = Utility.getPath(mContext, uri);
                        Bitmap bmp = ImageUtils.getLoacalBitmap(imgPath);
                        //保存图片到本地，再传
                        initPhothoPath();
                        saveImgToSd(bmp);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化用户头像路径
     */
    private void initPhothoPath() {
        // Every call points headImgPath at the same head.jpg under external storage, so each new
        // image overwrites the previous one. The directory is created on first use.
        String path = Environment.getExternalStorageDirectory() + "/mellerex/imglocal/";
        File filePath = new File(path);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        headImgPath = path + "head.jpg";
    }

    /**
     * 把图片保存到本地
     **/
    private void saveImgToSd(final Bitmap bitmap) {
        // Saves the bitmap at quality 100 and only then starts the crop, so the crop reads the
        // finished file. Exceptions are only printed.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    ImageUtils.saveImageToSDEx(mContext, headImgPath,
                            bitmap, 100);
                    startPhotoZoom(headImgPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * 裁剪图片
     **/
    public void startPhotoZoom(String imagePath) {
        Uri uri = null;
        // An empty path shows a toast and leaves uri null.
        if (StringUtils.isEmpty(imagePath)) {
            ToastUtils.showToast(mContext, "不存在原始图片，不能截取");
        } else {
            uri = Uri.fromFile(new File(imagePath));
        }
        // 设置裁剪
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Shows a non-cancelable dialog while uploading. It reads the headImgPath field rather than
     * the execute() argument.
     */
    public class AddPopuHeadImgAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
        @Override
        protected void onPreExecute() {
            mAddProgressDialog = new ProgressDialog(mContext);
            mAddProgressDialog.setMessage("正在提交...");
            mAddProgressDialog.setCancelable(false);
            mAddProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo httpBasicVo = null;
            try {
                if (!StringUtils.isEmpty(headImgPath)) {
                    File file = new File(headImgPath);
                    if (file.exists()) {
                        Map<String, File> map = new HashMap<>();
                        // The single file is sent under the key "0".
                        map.put(String.valueOf(0), file);
                        httpBasicVo = PopulationBLL.addheadImg(map);
                    }
                }
            } catch (AppException e) {
                e.printStackTrace();
                // An AppException is turned into a response with code 1 and the exception message,
                // the same shape onPostExecute treats as a failure.
                httpBasicVo = new HttpBasicVo();
                httpBasicVo.setResponseCode(HttpBasicVo.FAIL);
                httpBasicVo.setResponseDesc(e.getMessage());
            }
            return httpBasicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mAddProgressDialog.dismiss();
            // 头像文件不存在时没有上传结果
            if (result == null) {
                ToastUtils.showToast(mContext, "上传头像失败");
                return;
            }
            // Only SUCCESS counts as an upload, and its data becomes the head attachment info.
            // Any other code (1, 4 when the request itself failed, -1) is a failure.
            if (result.getResponseCode() != HttpBasicVo.SUCCESS) {
                ToastUtils.showToast(mContext, "上传头像失败" + (StringUtils.isEmpty(result.getResponseDesc()) ? "" : result.getResponseDesc()));
            } else {
                ToastUtils.showToast(mContext, "上传头像成功");
                headImgAttachmentInfo = result.getData();
                mInspectionAddPersonInfoFrag.setIdCardInfo(idCardVo, headImgPath);
            }
        }
    }


    /**
     * Deletes all attachment rows for relatedId, then writes one row per file path in each
     * FileUploadVo. Each vo's id is a JSON object whose "remark" and "targetType" are copied to
     * every row from that vo. For example, two vos with 2 and 3 paths give 5 rows.
     */
    private void saveAtta2Local(ArrayList<FileUploadVo> fileUploadVo, String relatedId) {
        InspectAttaDao.getInstance().delAttaByRelaterId(relatedId);
        if(fileUploadVo!=null&&fileUploadVo.size()>0){
            for(int i=0;i<fileUploadVo.size();i++){
                FileUploadVo file = fileUploadVo.get(i);

                HashMap idMap = (HashMap) GSONUtils.fromJson(file.getId(), new TypeToken<HashMap<String, Object>>(){}.getType());

                List<String> filePahts = file.getFilePahts();
                for(int j = 0;j<filePahts.size();j++){
                    InspectAttaInfo atta = new InspectAttaInfo();
                    atta.setId(UUIDUtil.getUUID());
                    atta.setRemarks((String) idMap.get("remark"));
                    atta.setTargetType((String) idMap.get("targetType"));
                    atta.setRelatedId(relatedId);
                    atta.setUrl(filePahts.get(j));
                    InspectAttaDao.getInstance().addInspectAttaInfo(atta);
                }
            }
        }
    }
}
