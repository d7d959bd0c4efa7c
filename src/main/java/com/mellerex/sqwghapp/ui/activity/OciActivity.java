/*
 * Captures a doorplate photo with the camera, runs text recognition on it, and lets the user
 * confirm the recognized address to open the doorplate list. onCreate launches the camera at once
 * through toScan; the camera writes into the file held by outputImage and imageUri, and
 * onActivityResult then calls Currency, which shows the photo and fills the text box from the OCR
 * result. The confirm button forwards the text and the incoming "where" extra to
 * DoorplateListActivity. When that screen returns OK, this activity finishes too, and onDestroy
 * deletes the current temporary photo.
 */
package com.mellerex.sqwghapp.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.bumptech.glide.Glide;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.widget.PictureActivity;
import com.mellerex.sqwghapp.utils.FileUtil;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：门牌识别类
 */
public class OciActivity extends BaseActivity {
    /**
     * 拍照
     */
    private final int TAKE_PHOTO = 0;
    /**
     * 裁剪图片
     */
    private final int CROP_PHOTO = 1;
    /**
     * 门牌照片
     */
    private ImageView iv_pic;
    /**
     * 门牌文本
     */
    private EditText tv_test;
    /**
     * 重新照相
     */
    private Button bt_scan;
    /**
     * 门牌列表
     */
    private Button bt_confirm;

    /**
     * File Uri of the current capture target, set by toScan; the preview, the full-screen viewer
     * and the OCR request all read the photo through it.
     */
    private Uri imageUri;

    /**
     * Value of the "where" extra this screen was started with, passed on unchanged to
     * DoorplateListActivity.
     */
    private String mWhere;

    /**
     * Temporary file from the latest toScan call; each rescan replaces this reference, and
     * onDestroy deletes whatever file it points at then.
     */
    private File outputImage;

    /**
     * Progress dialog from the latest Currency call, dismissed by either OCR callback.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oci);
        mWhere = getIntent().getStringExtra("where");
        setTitle("门牌识别");
        // The camera is launched before the views are bound, but its result only arrives later
        // through onActivityResult, so the fields set in initView are ready by then.
        toScan();
        initView();
    }

    private void initView() {
        tv_test = findViewById(R.id.content);
        iv_pic = findViewById(R.id.iv_pic);
        iv_pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> image = new ArrayList<>();
                // The viewer gets a one-element list with the current photo's real path, and 0 as
                // the index to show.
                image.add(FileUtil.getRealFilePath(OciActivity.this, imageUri));
                startActivity(PictureActivity.getCallingIntent(OciActivity.this, image, 0));
            }
        });
        bt_scan = findViewById(R.id.btn_rescan);
        bt_scan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toScan();
            }
        });
        bt_confirm = findViewById(R.id.but_ensure);
        bt_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming is refused until recognition or manual typing has put text in the
                // box.
                if (StringUtils.isEmpty(tv_test.getText().toString())) {
                    ToastUtils.showToast(OciActivity.this, "请扫描后再进行该操作");
                } else {
                    Intent intent = new Intent(OciActivity.this, DoorplateListActivity.class);
                    // Trimming drops the trailing newline that Currency appends after the last
                    // recognized line.
                    intent.putExtra("address", tv_test.getText().toString().trim());
                    intent.putExtra("where", mWhere);
                    // Request code 2 is matched in onActivityResult, so an OK result from the list
                    // screen also closes this one.
                    startActivityForResult(intent, 2);
                }
            }
        });
    }

    private void toScan() {
        // A fresh UUID in the name gives every capture its own file in the external storage root.
        outputImage = new File(Environment.getExternalStorageDirectory(), "tempImage" + UUIDUtil.getUUID() + ".jpg");
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            // The file is created empty up front so the Uri below points at an existing file; an
            // IOException is only printed, and the camera is launched anyway.
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageUri = Uri.fromFile(outputImage);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera writes the full image into imageUri rather than returning
        // it in the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    /**
     * Shows the captured photo, blocks the screen with a cancelable progress dialog, and sends the
     * image to the OCR SDK's general recognizer. Both callbacks dismiss the dialog first. On
     * success every recognized word entry becomes one line of the text box, for example entries
     * "12号" and "A栋" give "12号\nA栋\n". On error a toast asks the user to retry, and the box keeps
     * its previous text.
     */
    public void Currency() {
        final StringBuffer sb = new StringBuffer();
        final GeneralBasicParams param = new GeneralBasicParams();
        // 设置识别方向
        param.setDetectDirection(true);
        // The recognizer gets a File, so the content Uri is resolved back to a filesystem path.
        param.setImageFile(new File(FileUtil.getRealFilePath(OciActivity.this, imageUri)));
        Glide.with(OciActivity.this).load(imageUri).into(iv_pic);
        dialog = new ProgressDialog(OciActivity.this);
        dialog.setMessage("正在识别中...");
        dialog.setCancelable(true);
        dialog.show();
        OCR.getInstance(this).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult generalResult) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.cancel();
                }
                for (WordSimple words : generalResult.getWordList()) {
                    sb.append(words.getWords());
                    sb.append("\n");
                }
                tv_test.setText(sb.toString());
            }

            @Override
            public void onError(OCRError e) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.cancel();
                }
                Log.e("1111", e.getMessage());
                ToastUtils.showToast(OciActivity.this, "未识别出结果，请稍后重试");
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("scale", true);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                    Currency();

                } else if (resultCode == RESULT_CANCELED) {
                    // Cancelling the camera, including on a rescan, closes the whole screen.
                    finish();
                }
                break;
            case CROP_PHOTO:
                if (resultCode == RESULT_OK) {
                    try {
                        BitmapFactory.decodeStream(
                                getContentResolver().openInputStream(imageUri));
                        Currency();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清除手机存储里指定的文件
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
