/*
 * Fetches attachment records in the background, then on the UI thread builds an image carousel. It
 * creates one ImageView per attachment, loaded through BitmapManager, plus one indicator dot per
 * image, and attaches them to the given pager and dot group. setmGetAttachmentsIntf must be called
 * before execute, or the task only shows a toast. After setup, the page listener keeps one dot
 * enabled, and a Handler moves the pager forward every 4 seconds until it reaches the last page.
 */
package com.mellerex.sqwghapp.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.DetailPicturePagerAdapter;
import com.mellerex.sqwghapp.entity.vo.BaseAttachmentVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.widget.PictureViewPager;
import com.mellerex.sqwghapp.ui.widget.ViewPagerScroller;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class LoadViewPagerImg extends AsyncTask<String, Void, HttpBasicVo>
{
    private Context mContext;
    private PictureViewPager mViewPager;
    private LinearLayout mPointGroup;
    private ArrayList<ImageView> mImageList;
    /**
     * This starts as a dp value and is overwritten with its pixel value during carousel setup.
     */
    public int mPOINT_RIGHT_MARGIN = 10;
    /**
     * Only the first entry is used, as the background of a single placeholder page when no
     * attachments exist.
     */
    private final int[] mImageId = new int[]{R.drawable.myviewpager, R.drawable.myviewpager1,
            R.drawable.ab_solid_custom_blue_inverse_holo, R.drawable.abs__ab_stacked_solid_dark_holo};
    /**
     * Set true once auto-advance starts. It guards against a second start and stops the handler
     * from advancing while false.
     */
    private boolean isRunning = false;
    /**
     * Index of the dot that is currently enabled. It starts at 0 to match the first dot, which
     * setup enables.
     */
    private int lastPosition;
    private GetAttachmentsBLL mGetAttachmentsIntf;
    private AppException mException;
    private List<BaseAttachmentVo> mAttachments;
    private BitmapManager mBitmapManager;

    public LoadViewPagerImg(Context mContext, PictureViewPager mViewPager,
            LinearLayout mPointGroup)
    {
        this.mGetAttachmentsIntf = null;
        this.mException = null;
        this.mAttachments = null;
        this.mBitmapManager = null;
        this.mContext = mContext;
        this.mViewPager = mViewPager;
        this.mPointGroup = mPointGroup;
    }

    public void setmGetAttachmentsIntf(GetAttachmentsBLL mGetAttachmentsIntf)
    {
        this.mGetAttachmentsIntf = mGetAttachmentsIntf;
    }


    @Override
    protected void onCancelled()
    {
    }

    @Override
    protected void onPreExecute()
    {
    }

    @Override
    protected void onProgressUpdate(Void... values)
    {
    }

    @Override
    protected HttpBasicVo doInBackground(String... params)
    {
        // Runs on the background thread. Without an interface it returns null, and onPostExecute
        // turns that into a toast.
        if (this.mGetAttachmentsIntf != null)
        {
            return this.mGetAttachmentsIntf.getAttachments();
        }
        return null;
    }

    @Override
    protected void onPostExecute(HttpBasicVo result)
    {
        if (result == null)
        {
            // A null result with the interface set and no stored exception just returns silently.
            if (this.mGetAttachmentsIntf == null)
            {
                ToastUtils.showToast(mContext, "下载接口未实现");
            }
            else if (this.mException != null)
            {
                this.mException.makeToast(mContext);
            }
            return;
        }
        int responseCode = result.getResponseCode();
        // Only the success code builds the carousel. Any other response code leaves the pager and
        // dots untouched.
        if (responseCode == MobileConfig.RESPONSE_CODE_S)
        {
            // The response data is JSON parsed into a list of attachment records through a Gson
            // TypeToken.
            this.mAttachments = (List<BaseAttachmentVo>)GSONUtils.fromJson(result.getData(),
                    new TypeToken<List<BaseAttachmentVo>>()
                    {
                    }.getType());
            this.initFashImage();
        }
    }

    /**
     * 根据附件列表初始化轮播图片和指示灯
     */
    private void initFashImage()
    {
        mBitmapManager = new BitmapManager();
        @SuppressWarnings("unused") LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        mImageList = new ArrayList<ImageView>();
        // A null or empty list still yields one placeholder page, so the pager and the dot row are
        // never empty.
        if (mAttachments == null || mAttachments.size() == 0)
        {
            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundResource(mImageId[0]);
            mImageList.add(imageView);
        }
        else
        {
            for (int i = 0; i < this.mAttachments.size(); i++)
            {
                BaseAttachmentVo attachment = this.mAttachments.get(i);
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The attachment's relative URL is appended to the server download base from
                // NetInfo.
                String url = NetInfo.servicedownPath + attachment.getUrl();
                mImageList.add(imageView);
                // The BitmapManager has no default bitmap, so each page stays blank until its
                // download arrives.
                mBitmapManager.loadBitmap(url, imageView);
            }
        }
        //5.添加指示灯，根据imagelist的数量添加
        LinearLayout.LayoutParams llayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        // Converts dp to pixels, so 10 dp on a density-2 screen becomes 20 px.
        mPOINT_RIGHT_MARGIN = DensityUtil.dip2px(mContext, mPOINT_RIGHT_MARGIN);
        for (int i = 0; i < mImageList.size(); i++)
        {
            ImageView point = new ImageView(mContext);
            // One LayoutParams object is shared by all the dots, so they all get the same right
            // margin.
            llayoutParams.rightMargin = this.mPOINT_RIGHT_MARGIN;
            point.setLayoutParams(llayoutParams);
            point.setBackgroundResource(R.drawable.point_status);
            // Only the first dot starts enabled, matching lastPosition = 0.
            if (i == 0 && !isRunning)
            {
                point.setEnabled(true);
            }
            else
            {
                point.setEnabled(false);
            }
            mPointGroup.addView(point);
        }
        //9.控制viewpage滚动速度
        ViewPagerScroller pagerScroller = new ViewPagerScroller(mContext);
        pagerScroller.setScrollDuration(2000);
        pagerScroller.initViewPagerScroll(mViewPager);
        //6.设置适配器（适配器的数据，来自于轮播图的imagelist）
        DetailPicturePagerAdapter adapter = new DetailPicturePagerAdapter(mContext, mImageList);
        mViewPager.setAdapter(adapter);
        //7.设置默认显示第一页
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                //同步指示灯，把某一页设置选中
                //用mod求余数得到当前指示灯的索引
                int index = position % mImageList.size();
                //找到当前索引对应的指示灯，并设置为选中状态
                mPointGroup.getChildAt(index).setEnabled(true);
                //把上一个灯取消
                mPointGroup.getChildAt(lastPosition).setEnabled(false);
                lastPosition = index;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            { }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }
        });
        //8.启动自动轮播，到最后一页停止
        if (!this.isRunning)
        {
            // The first automatic advance happens after 4000 ms. Its message has a null obj, which
            // the handler requires.
            handler.sendEmptyMessageDelayed(0, 4000);
            this.isRunning = true;
        }

    }

    /*
    * 定时切换到下一页
    */
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)

        {
            //下一个索引=当前索引+1
            if (msg.obj == null && LoadViewPagerImg.this.isRunning)
            {
                int itemIndex = mViewPager.getCurrentItem() + 1;
                //设置viewPage滚动到目标页
                mViewPager.setCurrentItem(itemIndex);
                // Posting stops once the target page is the last one. With 3 images the pager goes
                // 0→1, posts again, then 1→2 and stops.
                if (itemIndex >= mImageList.size() - 1)
                {
                    return;
                }
                //循环发送延时消息
                handler.sendEmptyMessageDelayed(0, 4000);
            }
        }
    };

    /**
     * Supplied by the caller. getAttachments is called on the AsyncTask's background thread.
     */
    public interface GetAttachmentsBLL
    {
        HttpBasicVo getAttachments();
    }
}
