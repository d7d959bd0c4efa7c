/*
 * Shows images in ImageViews, trying three sources in turn: a URL-keyed in-memory cache of soft
 * references, then a previously saved file, and finally a download. For a download the view first
 * gets a default bitmap, a pool thread fetches the image, and a Handler then sets it and writes it
 * to a file. The cache, the thread pool and the view-to-URL map are static, so every instance
 * shares them. The default bitmap, the save location flag and the callback belong to each
 * instance. The view-to-URL map records the last URL requested for each view, so a late download
 * is dropped if the view has since been given another URL.
 */
package com.mellerex.sqwghapp.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.uiwidget.utils.FileUtils;
import com.mellerex.uiwidget.utils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片异步加载到ImageView上
 */
public class BitmapManager
{
    /**
     * Soft references let the garbage collector free cached bitmaps under memory pressure. The key
     * stays in the map and then yields null, which counts as a miss.
     */
    private static HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * At most five downloads run at once, across all instances.
     */
    private static ExecutorService pool = Executors.newFixedThreadPool(5);
    /**
     * Weak keys let a discarded ImageView be collected. The synchronized wrapper matters because
     * the handler reads this map while loadBitmap writes to it.
     */
    private static Map<ImageView, String> imageViews = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Set only by the four-argument loadBitmap and used by every later download finished by this
     * instance.
     */
    private AfterDownload afterDownload;
    /** 是否保存到SD卡里 true 保存 false 保存到系统文件 */
    private boolean isSaveSD = true;
    /** 默认加载图片 */
    private Bitmap defaultBmp;
    private String pathSD = AppConfig.DEFAULT_SAVE_IMAGE_PATH;


    public BitmapManager()
    {
    }

    /**
     * @param def 默认加载图片
     */
    public BitmapManager(Bitmap def)
    {
        this.defaultBmp = def;
    }

    public void setDefaultBmp(Bitmap defaultBmp)
    {
        this.defaultBmp = defaultBmp;
    }

    public void loadBitmap(String url, ImageView imageView)
    {
        loadBitmap(url, imageView, defaultBmp, 0, 0, true);
    }

    /**
     * @param url 载入图片路径
     * @param imageView 目的View
     * @param flag 是否从保存图片的SD卡中加载
     */
    public void loadBitmap(String url, ImageView imageView, boolean flag)
    {
        loadBitmap(url, imageView, defaultBmp, 0, 0, flag);
    }

    /**
     * The callback is stored after loading starts. It runs only from the download handler, so a
     * cache or file hit never calls it.
     */
    public void loadBitmap(String url, ImageView imageView, boolean flag, AfterDownload ad)
    {
        loadBitmap(url, imageView, defaultBmp, 0, 0, flag);
        this.afterDownload = ad;
    }

    public boolean isSaveSD()
    {
        return isSaveSD;
    }

    public void setSaveSD(boolean isSaveSD)
    {
        this.isSaveSD = isSaveSD;
    }

    public void loadBitmap(String url, ImageView imageView, Bitmap def)
    {
        loadBitmap(url, imageView, def, 0, 0, true);
    }

    /**
     * @param url 载入图片路径
     * @param imageView 目的View
     * @param def 默认加载图片
     * @param width 加载图片的宽度
     * @param height 加载图片的高度
     * @param isSd 是否从已保存的文件中加载
     */
    public void loadBitmap(String url, ImageView imageView, Bitmap def, int width, int height,
            boolean isSd)
    {
        // The URL is recorded before any lookup, so the download handler compares its result
        // against the newest request for this view.
        imageViews.put(imageView, url);
        Bitmap bitmap = getBitmapFromCache(url);

        if (bitmap != null)
        {
            imageView.setImageBitmap(bitmap);
        }
        else
        {
            String fileName = FileUtils.getFileName(url);
            // Files go under the app's private files directory by default. When isSaveSD is true
            // they go under pathSD, which is also where the handler saves them.
            String filePath = imageView.getContext().getFilesDir() + File.separator + fileName;
            if (isSaveSD)
            {
                filePath = pathSD + File.separator + fileName;
            }
            File file = new File(filePath);

            // Passing isSd as false forces a download even if the file exists. A bitmap read from
            // a file is not added to the memory cache.
            if (file.exists() && isSd)
            {
                Bitmap bmp = ImageUtils.getBitmap(filePath);
                imageView.setImageBitmap(bmp);
            }
            else
            {
                imageView.setImageBitmap(def);
                // A width and height of 0, as the shorter overloads pass, means the downloaded
                // bitmap is not scaled.
                queueJob(url, imageView, filePath, width, height);
            }
        }
    }

    public Bitmap getBitmapFromCache(String url)
    {
        Bitmap bitmap = null;
        synchronized (cache)
        {
            // A key whose soft reference has been cleared returns null here, which sends the
            // caller on to the file or network path.
            if (cache.containsKey(url))
            {
                bitmap = cache.get(url).get();
            }
        }
        return bitmap;
    }

    public void queueJob(final String url, final ImageView imageView, final String filePath,
            final int width, final int height)
    {
        // This Handler binds to the Looper of the thread calling queueJob, so that thread must
        // have one, and handleMessage runs there.
        final Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                String tag = imageViews.get(imageView);

                // Skips the result if the view has since been bound to a different URL, or if its
                // entry is gone.
                if (tag != null && tag.equals(url))
                {
                    // A null bitmap means the download failed. The view then keeps the default
                    // image and nothing is saved.
                    if (msg.obj != null)
                    {
                        if (afterDownload != null)
                        {
                            afterDownload.afterDownloadImg(url);
                        }
                        imageView.setImageBitmap((Bitmap)msg.obj);
                        try
                        {
                            if (isSaveSD)
                            {
                                // The bitmap is saved at quality 100 to the same path loadBitmap
                                // checks, so the next load of this URL can read it from the file.
                                ImageUtils.saveImageToSD(imageView.getContext(), filePath,
                                        (Bitmap)msg.obj, 100);
                            }
                            else
                            {
                                ImageUtils.saveImage(imageView.getContext(),
                                        FileUtils.getFileName(url), (Bitmap)msg.obj);
                            }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        pool.execute(new Runnable()
        {
            @Override
            public void run()
            {
                Message message = Message.obtain();
                // The network fetch runs on a pool thread, and the result is handed back to the
                // Handler's thread through the message.
                message.obj = downloadBitmap(url, width, height);
                handler.sendMessage(message);
            }
        });
    }

    private Bitmap downloadBitmap(String url, int width, int height)
    {
        Bitmap bitmap = null;
        try
        {
            bitmap = ApiClient.getNetBitmap(url);
            // The image is scaled only when both dimensions are positive.
            if (width > 0 && height > 0)
            {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            synchronized (cache)
            {
                // The cache is keyed by URL alone, so the stored bitmap keeps the size of
                // whichever request downloaded it.
                cache.put(url, new SoftReference<Bitmap>(bitmap));
            }
        }
        catch (AppException e)
        {
            // On AppException the stack trace is printed and null is returned, which the handler
            // treats as a failure.
            e.printStackTrace();
        }
        return bitmap;
    }

    public interface AfterDownload
    {
        public void afterDownloadImg(String url);
    }
}
