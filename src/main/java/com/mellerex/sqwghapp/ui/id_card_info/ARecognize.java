/*
 * Lets the user supply photos of the front and back of an ID card, by camera or gallery, shows
 * them in two image views, runs OCR on them and returns the recognised card to the calling
 * activity. A tap on either image sets isFont, and that flag steers every later step: which output
 * path initPhothoPath picks and which view and byte array setImg2ImageView fills. The scan button
 * runs the OCR inside a ProgressLoading task, which posts a status code to mOcrHandler; on success
 * the card is either sent to IDCardInfoActivity for checking or returned at once. When that
 * activity answers with RESULT_CODE_SUCCESS, the user may crop a head image from the front photo
 * (request code 3) before RESULT_CODE_OK is set and the activity finishes.
 */
package com.mellerex.sqwghapp.ui.id_card_info;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.utils.FileUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.NativeMethodUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.Utility;
import com.yunmai.android.engine.OcrEngine;
import com.yunmai.android.vo.IDCard;

import java.io.File;

/**
 * Fields are shared by the dialog, activity-result, OCR and handler callbacks, so each step reads
 * what the previous one left behind.
 */
public class ARecognize extends BaseActivity implements View.OnClickListener{

    private Context mContext;//上下文
    private ImageView mFontImg;//身份证正面照
    private ImageView mBackImg;//身份证反面照
    private Button mRecognizeBtn;//识别按钮
    /**
     * Image bytes handed to the OCR engine; null means no photo for that side yet, and recognize
     * picks two-sided or one-sided recognition from which arrays are non-null.
     */
    private byte[] idcardFont_array = null;
    private byte[] idcardBack_array = null;
    private IDCard idCard;
    /**
     * Set by the last image tapped; the camera or gallery result is applied to that side, so it
     * must not change between launching the picker and handling its result.
     */
    private boolean isFont=true;//标识是否为正面照
    private String pathSD = AppConfig.DEFAULT_SAVE_IMAGE_PATH;//sd卡路径
    private String mFontImagePathString = "";//身份证正面照路径
    private String mBackImagePathString = "";//身份证反面照路径
    /**
     * Equal to the front path only when the front came from the gallery; onDestroy uses that
     * equality to avoid deleting the user's original picture.
     */
    private String mHeadImagePathString = "";//头像照路径

    /**
     * File the crop activity writes to; it is reported to the caller on request code 3 only when
     * the crop returned RESULT_OK.
     */
    private String headImgPath;

    private TextView mRecoResult;
    private IdCardVo idCardvo;

    /**
     * Both flags come from the launching intent and default to true when the extra is absent.
     */
    private boolean needHead = true;
    private boolean needCheck_info = true;

    public static final String PARAM_NEEDHEAD = "need_head";

    public static final String PARAM_NEEDCHECK_INFO = "need_check";

    //请求码为9999
    public static final int REQUEST_CODE=9999;
    /**
     * RESULT_CODE_OK is what this activity returns with the card; RESULT_CODE_SUCCESS is the code
     * expected back from IDCardInfoActivity to continue to the head step.
     */
    public static final int RESULT_CODE_OK=9998;
    public static final int RESULT_CODE_SUCCESS=9997;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        needHead = getIntent().getBooleanExtra(PARAM_NEEDHEAD, true);
        needCheck_info = getIntent().getBooleanExtra(PARAM_NEEDCHECK_INFO, true);
        setContentView(R.layout.activity_ic_card_recognize);
        init();
    }

    private void init() {
        mFontImg = (ImageView) findViewById(R.id.ic_card_recognize_font_pic);
        mBackImg = (ImageView) findViewById(R.id.ic_card_recognize_back_pic);
        mRecognizeBtn = (Button) findViewById(R.id.ic_card_recognize_scan_btn);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final int screenWidth = wm.getDefaultDisplay().getWidth();
        final int screenHeight = wm.getDefaultDisplay().getHeight();
        float dimen_10=getResources().getDimension(R.dimen.space_10);
        float dimen_12=getResources().getDimension(R.dimen.space_12);
        // Example: on a 1080 px wide screen with the two dimensions resolving to 30 and 36 px,
        // width is 1080 - (30 + 36) * 2 = 948 and height is 948 / 1.6 = 592.5, cast to 592.
        float cameraWidth = screenWidth - (dimen_10 + dimen_12) * 2;
        ViewGroup.LayoutParams lp = mFontImg.getLayoutParams();
        lp.width = (int) cameraWidth;
        lp.height = (int) (cameraWidth / 1.6);
        mFontImg.setLayoutParams(lp);
        // The same LayoutParams object is given to both views, so both images always get identical
        // size.
        mBackImg.setLayoutParams(lp);

        mFontImg.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
        mRecognizeBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ic_card_recognize_font_pic:

                isFont = true;
                selectPhoto();
                ToastUtils.showToast(mContext, "身份证背面照");
                break;
            case R.id.ic_card_recognize_back_pic:
                isFont = false;
                selectPhoto();
                ToastUtils.showToast(mContext, "身份证正面照");
                break;
            case R.id.ic_card_recognize_scan_btn:

                File file = new File(mFontImagePathString);
                // Recognition works from the byte arrays filled by setImg2ImageView, not from the
                // stored paths.
                recognize();

                break;
        }

    }
    /**
     * Created without a Looper, so it runs on the thread that built the activity; codes 1
     * (success), 3, -2, 6 and 7 are handled, and any other code falls through the switch, leaving
     * the activity open with no message.
     */
    private Handler mOcrHandler = new Handler() {
        // Handler更新UI
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    idCardvo=IdCardVo.getVoFromIdCard(idCard);
                    // A card without number or name counts as a failed read: the user is told and
                    // the activity stays open for another try.
                    if(StringUtils.isEmpty(idCardvo.getYmCardNo())||
                            StringUtils.isEmpty(idCardvo.getYmName())){
                        ToastUtils.showToast(mContext, "身份证背面信息未正确识别，请重新尝试");
                        return;
                    }

                    if(needCheck_info) {
                        Intent intent = new Intent(mContext, IDCardInfoActivity.class);
                        intent.putExtra("id_card_vo", idCardvo);
                        intent.putExtra("font_path",mFontImagePathString);
                        intent.putExtra("back_path",mBackImagePathString);
                        // The answer arrives in onActivityResult, where RESULT_CODE_SUCCESS leads
                        // to the head-crop question.
                        startActivityForResult(intent, REQUEST_CODE);
                    }else {
                        returnWithoutHead();
                    }

                    break;

                case 3:
                    // 图像模糊
                    Toast.makeText(ARecognize.this,R.string.reco_dialog_blur, Toast.LENGTH_SHORT).show();
                    // Every failure case reports result code 104 to the caller and closes the
                    // screen.
                    setResult(104);
                    finish();
                    break;
                case -2:
                    // 识别失败
                    Toast.makeText(ARecognize.this,R.string.reco_dialog_fail, Toast.LENGTH_SHORT).show();
                    setResult(104);
                    finish();
                    break;
                case 6:
                    Toast.makeText(ARecognize.this,R.string.reco_dialog_imei, Toast.LENGTH_SHORT).show();
                    setResult(104);
                    finish();
                    break;
                case 7:
                    Toast.makeText(ARecognize.this,R.string.reco_dialog_cdma, Toast.LENGTH_SHORT).show();
                    setResult(104);
                    finish();
                    break;
            }
        }
    };
    private void selectPhoto() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Index -1 leaves no item preselected; which is 0 for the camera and 1 for the gallery.
        builder.setSingleChoiceItems(new String[]{"拍照", "从相册中选择  "}, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        // Must run before the intent is built, since it sets the output path for
                        // the current side.
                        initPhothoPath();
                        // 指定调用相机拍照后照片的储存路径
                        Intent mIntentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (isFont) {
                            mIntentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mFontImagePathString)));
                        } else {
                            mIntentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mBackImagePathString)));
                        }
                        mIntentCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        // 32933 is matched in onActivityResult to read the photo back from that
                        // path.
                        startActivityForResult(mIntentCamera, 32933);
                        break;

                    case 1:
                        doPickPhotoFromGallery();
                        break;

                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * 从相册中选择图片
     */
    private void doPickPhotoFromGallery() {
        NativeMethodUtils.doPickPhotoFromGalleryMethod(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            //用于改变头像返回的值的处理
            if (requestCode == 3) {
                Intent intent=getIntent();
                intent.putExtra("id_card_vo",idCardvo);
                intent.putExtra("head_path",resultCode == RESULT_OK ? headImgPath : "");
                setResult(RESULT_CODE_OK,intent);
                finish();
            }

            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    // Only a gallery front records its path, and the same path goes into
                    // mHeadImagePathString to mark it as an original; a gallery back supplies only
                    // bytes.
                    case NativeMethodUtils.GALLERY://相册选取身份证照片
                        if (data != null) {
                            Uri uri = data.getData();
                            String path = Utility.getPath(mContext, uri);
                            final Bitmap bm = ImageUtils.getLoacalBitmap(path);
                            if (isFont) {
                                mFontImagePathString = path;
                                mHeadImagePathString = path;
                            }
                            setImg2ImageView(bm);
                        }
                        break;

                    case 32933://拍照取身份证照片
                        // With EXTRA_OUTPUT set, the photo is read back from the path chosen in
                        // initPhothoPath rather than from the result intent.
                        BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
                        factoryOptions.inJustDecodeBounds = true;
                        final Bitmap bm = isFont ? ImageUtils.getLoacalBitmap(mFontImagePathString) :
                                ImageUtils.getLoacalBitmap(mBackImagePathString);
                        setImg2ImageView(bm);
                        break;
                    case REQUEST_CODE:
                        if(data!=null){
                            ToastUtils.showToast(mContext, "点击扫描按钮进行身份识别");
                        }
                        break;

                }
            }
            // With needHead and a data intent the user is asked about the head; otherwise the
            // checked card is taken from data and returned without a head.
            if(resultCode==RESULT_CODE_SUCCESS){
                //如果需要获取头像
                if(data!=null&&needHead){
                    showDialog2GetHead(data);
                }else {

                    idCardvo = (IdCardVo)data.getSerializableExtra("id_card_vo");

                    returnWithoutHead();

                }
            }
        } catch (Exception e) {
            // Clearing both arrays means the next scan takes the no-image branch: idCard becomes
            // null, workFailued posts -2, and the screen closes with result 104.
            idcardFont_array = null;
            idcardBack_array = null;
            mFontImagePathString=null;
            mBackImagePathString=null;
            ToastUtils.showToast(mContext, "保存文件出现问题，图片将无法扫描");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the temporary photos on exit, except a front that is also the head source.
        if(!StringUtils.isEmpty(mFontImagePathString) && !mFontImagePathString.equals(mHeadImagePathString)){
            FileUtils.deleteFileWithPath(mFontImagePathString);
        }
        if(!StringUtils.isEmpty(mBackImagePathString)){
            FileUtils.deleteFileWithPath(mBackImagePathString);
        }
    }

    //主要用于，完成相册、拍照操作后，给需要的ImageView设置bitmap图片
    private void setImg2ImageView(Bitmap bm) throws Exception {
        // Fills the preview and the byte array for whichever side isFont names; the arrays are
        // what recognize reads.
        if (isFont) {
            mFontImg.setImageBitmap(bm);
            idcardFont_array=ImageUtils.Bitmap2Bytes(bm);
        } else {
            mBackImg.setImageBitmap(bm);
            idcardBack_array=ImageUtils.Bitmap2Bytes(bm);
        }
    }

    //将照片存入指定地址：mFontImagePathString mBackImagePathString
    private void saveImgToSd(final Bitmap bm) throws Exception {
        new Thread() {
            @Override
            public void run() {
                try {
                    initPhothoPath();
                    if (isFont) {
                        ImageUtils.saveImageToSDEx(mContext, mFontImagePathString, bm, 100);
                    } else {
                        ImageUtils.saveImageToSDEx(mContext, mBackImagePathString, bm, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //指定图片存放sd卡地址
    private void initPhothoPath() {
        // File names are fixed per side, so retaking a photo overwrites the previous one.
        String path = Environment.getExternalStorageDirectory() + "/mellerex/imglocal/";
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();

        if (isFont) {
            mFontImagePathString = path + "idcard_font.jpg";
        } else {
            mBackImagePathString = path + "idcard_back.jpg";
        }
    }
    //进行识别
    private void recognize() {
        ProgressLoading load = new ProgressLoading(mContext, true) {
            @Override
            protected void working() {
                // The OcrEngine is created per scan; idCard is written here and read later by
                // workFailued and the handler.
                OcrEngine ocr = new OcrEngine();
                // 判断数据有效性
                try {
                    // 判断是两面识别还是单面识别
                    if (idcardFont_array != null && idcardBack_array != null) {
                        idCard = ocr.recognize(ARecognize.this, idcardFont_array, idcardBack_array);
                    } else if (idcardFont_array != null && idcardBack_array == null) {
                        idCard = ocr.recognize(ARecognize.this, idcardFont_array);
                    } else if (idcardFont_array == null && idcardBack_array != null) {
                        idCard = ocr.recognize(ARecognize.this, idcardBack_array);
                    } else {
                        idCard = null;
                        sendMessage(false);
                        return;
                    }
                    if (idCard == null) {
                        sendMessage(false);
                    } else {
                        // Only status 1 counts as success; any other status goes to workFailued,
                        // which forwards it.
                        if (idCard.getRecogStatus() == 1) {
                            sendMessage(true);
                        } else {
                            sendMessage(false);
                        }
                    }

                } catch (Error e) {
                    setMessage(e.toString());
                    sendMessage(false);
                }
            }

            @Override
            protected void workSucessed() {
                // The handler does the UI work and the card conversion.
                mOcrHandler.sendEmptyMessage(1);
            }

            @Override
            protected void workFailued() {
                // A result with a status is forwarded as that status (3, 6 and 7 have handler
                // cases); a null result becomes -2.
                if (idCard != null) {
                    if (idCard.getRecogStatus() == 3) {
                        //图像模糊
                        mOcrHandler.sendEmptyMessage(3);
                    } else {
                        //发送识别返回的状态码
                        mOcrHandler.sendEmptyMessage(idCard.getRecogStatus());
                    }

                } else {
                    mOcrHandler.sendEmptyMessage(-2);
                }
            }
        };

        load.show();
    }

    /** Hands the card back to the caller with no head image. */
    private void returnWithoutHead() {
        // The launching intent is reused as the result intent carrying the card.
        Intent intent=getIntent();
        intent.putExtra("id_card_vo",idCardvo);
        intent.putExtra("head_path","");
        setResult(RESULT_CODE_OK,intent);
        finish();
    }

    public void startPhotoZoom(String uri) {
        Uri uri2=null;
        // With no front photo no crop is started; the card goes back without a head, as after "否".
        if (StringUtils.isEmpty(uri)) {
            ToastUtils.showToast(mContext, "不存在原始图片，不能截取");
            returnWithoutHead();
            return;
        } else {
            uri2 = Uri.fromFile(new File(uri));
        }

        if (mFontImagePathString.equals(mHeadImagePathString)) {
            //正面照取自相册原图时清空路径，销毁时不删除该图片
            mFontImagePathString = "";
        }

        String path = Environment.getExternalStorageDirectory() + "/mellerex/head/";
        File dir = new File(path);

        if (!dir.exists())

            dir.mkdirs();
        // A random UUID name means each crop writes a new file rather than overwriting an earlier
        // head.
        final String fileName = UUIDUtil.getRandomUUID().toString() + ".jpg";
        headImgPath = path + fileName;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri2, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // With return-data false the cropped image is written to headImgPath instead of coming
        // back inside the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(headImgPath)));
        // Request code 3 is handled at the top of onActivityResult, which then finishes this
        // activity.
        startActivityForResult(intent, 3);

    }

    //显示询问获取头像的对话框
    private void showDialog2GetHead(final Intent data) {
        // Both buttons take the checked card from data; the dialog cannot be cancelled, so one of
        // the two paths always runs.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setTitle("头像截取");
        builder.setMessage("是否从身份证上截取头像？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                idCardvo = (IdCardVo)data.getSerializableExtra("id_card_vo");
                startPhotoZoom(mFontImagePathString);
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                idCardvo = (IdCardVo)data.getSerializableExtra("id_card_vo");
                returnWithoutHead();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }



}
