package com.mellerex.uiwidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.uiwidget.adapter.PicTakeAdapter;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.ui.CallbackResult;
import com.mellerex.uiwidget.utils.NativeMethodUtils;

import java.io.File;
import java.util.List;

/**
 * 拍照并为每张照片填写备注的列表控件，拍照结果经宿主 fragment 的 CallbackResult 回传
 */
public class PicTakeLin extends LinearLayout {

    private static final int INDEX = 9;
    private static final int REQUEST_CAMERA = 1111;

    private BaseUIFragmentForV4 mFragment;
    private Context mContext;
    private List<GalleryItem> mImgList;
    private PicTakeAdapter mAdapter;
    private LinearLayout mTitleLin, mItems;
    private TextView mTitle;
    private String mImagePath;
    private int mOldIndex;

    public PicTakeLin(BaseUIFragmentForV4 fragment, List<GalleryItem> list, Context context) {
        super(context);
        mFragment = fragment;
        mContext = context;
        mImgList = list;
        setOrientation(VERTICAL);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        mTitleLin = new LinearLayout(context);
        mTitleLin.setGravity(Gravity.CENTER_VERTICAL);
        mTitleLin.setPadding(pad, pad, pad, pad);
        mTitle = new TextView(context);
        mTitleLin.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView take = new TextView(context);
        take.setText("＋拍照");
        take.setTextColor(Color.parseColor("#1e88e5"));
        take.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                camera();
            }
        });
        mTitleLin.addView(take);
        addView(mTitleLin);
        mItems = new LinearLayout(context);
        mItems.setOrientation(VERTICAL);
        addView(mItems);
        mAdapter = new PicTakeAdapter(context, list);
        mAdapter.setOnDelClickLiterner(new PicTakeAdapter.IDelListerner() {
            public void OnDel(GalleryItem item) {
                mImgList.remove(item);
                notifyDataSetInvalidated();
            }
        });
        fragment.setOnCallbackResultListener(INDEX, new CallbackResult() {
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                mFragment.setIndex(mOldIndex);
                if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && new File(mImagePath).exists()) {
                    GalleryItem item = new GalleryItem();
                    item.setType(GalleryType.PICTURE);
                    item.setLocalpath(mImagePath);
                    mImgList.add(item);
                    notifyDataSetInvalidated();
                }
            }
        });
        notifyDataSetInvalidated();
    }

    private void camera() {
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        mImagePath = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        mOldIndex = mFragment.getIndex();
        mFragment.setIndex(INDEX);
        NativeMethodUtils.cameraMethodV4(mFragment, mImagePath);
    }

    public void setTitleAndColor(String title, int color) {
        mTitle.setText(title);
        mTitleLin.setBackgroundColor(color);
    }

    public void notifyDataSetInvalidated() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 8;
        for (GalleryItem item : mImgList) {
            if (item.getBitmap() == null && item.getLocalpath() != null) {
                item.setBitmap(BitmapFactory.decodeFile(item.getLocalpath(), opts));
            }
        }
        mItems.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mItems.addView(mAdapter.getView(i, null, mItems));
        }
    }

    public List<GalleryItem> getmImgList() {
        return mImgList;
    }
}
