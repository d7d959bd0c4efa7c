/*
 * Shows a file in an ImageView or TextView according to a type code: 13 gives a 96x96 image
 * thumbnail, 14 a frame grabbed from a video, and 15 a recording label. If the file already exists
 * under pathSD it is shown at once. Otherwise the default bitmap is shown and a pool thread
 * downloads the file into pathSD. The thread's Boolean result goes to a Handler, which shows the
 * file only on success. There is no memory cache, and nothing checks whether the view has been
 * reused for another URL.
 */
package com.mellerex.sqwghapp.common;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.utils.FileUtils;
import com.mellerex.sqwghapp.utils.ImageUtils;
import com.okay.log.ErrorLog;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件异步加载到ImageView上
 */
public class FileDownManager
{
    /**
     * This is a separate five-thread pool, not the one BitmapManager uses.
     */
    private static ExecutorService pool = Executors.newFixedThreadPool(5);
    /**
     * Both the local lookup and the download target use this directory, so changing it moves both.
     */
    public static String pathSD = Environment.getExternalStorageDirectory() + "/mellerex/file";
    private Bitmap defaultBmp;


    /**
     * @param def 默认加载图片
     */
    public FileDownManager(Bitmap def)
    {
        this.defaultBmp = def;
    }

    public FileDownManager()
    {
    }

    public void loadFile(String url, ImageView imageView, TextView tx, int type)
    {
        String fileName = FileUtils.getFileName(url);
        // The local name comes from the URL's file name alone, so two URLs ending in the same name
        // share one local file.
        String filePath = pathSD + File.separator + fileName;
        File file = new File(filePath);
        if (file.exists())
        {
            loadinfo(filePath, imageView, tx, type);
        }
        else
        {
            imageView.setImageBitmap(defaultBmp);
            queueJob(url, imageView, tx, type);
        }
    }

    private void loadinfo(String filePath, ImageView imageView, TextView tx, int type)
    {
        // For type 13 the file is decoded and then cropped and scaled to 96x96.
        if (type == 13)
        {
            Bitmap PicThumbnail = ImageUtils.getBitmapByPathThumb(filePath);
            Bitmap This_bitmap = ThumbnailUtils.extractThumbnail(PicThumbnail, 96, 96);
            // The intermediate decoded bitmap is released once the 96x96 copy exists.
            if (PicThumbnail != null)
            {
                PicThumbnail.recycle();
            }
            imageView.setImageBitmap(This_bitmap);
        }
        else if (type == 14)
        {
            // 视频截图
            Bitmap Videobitmap = ThumbnailUtils.createVideoThumbnail(filePath, 3);
            imageView.setImageBitmap(Videobitmap);
        }
        // This check is separate from the 13/14 chain. Any type other than 13, 14 or 15 sets
        // nothing on this path.
        if (type == 15)
        {
            // 录音

            if (imageView != null)
            {
                imageView.setImageBitmap(null);
            }
            // For type 15 the TextView must be non-null. The label is the recording prefix
            // followed by the local file name.
            tx.setText("录音" + FileUtils.getFileName(filePath));

        }
    }

    public void queueJob(final String url, final ImageView imageView, final TextView tx, final int type)
    {
        final Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.obj != null)
                {
                    try
                    {
                        Boolean OK = (Boolean)msg.obj;
                        if (OK)
                        {
                            // The path is rebuilt from the URL with the same rule as loadFile. The
                            // file is found only if http_getFile saved it under that name in
                            // pathSD.
                            String filePath = getFilePath(url);
                            if (type == 13)
                            {
                                Bitmap PicThumbnail = ImageUtils.getBitmapByPathThumb(filePath);
                                Bitmap This_bitmap = ThumbnailUtils.extractThumbnail(PicThumbnail,
                                        96, 96);
                                imageView.setImageBitmap(This_bitmap);
                            }
                            else if (type == 14)
                            {
                                // 视频截图
                                Bitmap Videobitmap = ThumbnailUtils.createVideoThumbnail(filePath,
                                        3);
                                imageView.setImageBitmap(Videobitmap);
                            }
                            else if (type == 15)
                            {
                                // 录音

                                if (imageView != null)
                                {
                                    imageView.setImageBitmap(null);
                                }
                                tx.setText("录音" + FileUtils.getFileName(url));
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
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
                message.obj = downloadFile(url);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Uses the same name rule as loadFile, so both agree on where a URL's file lives.
     */
    public String getFilePath(String url)
    {
        return pathSD + File.separator + FileUtils.getFileName(url);
    }

    private boolean downloadFile(String url)
    {
        try
        {
            // Returns true only when the download reports success.
            return ApiClient.http_getFile(url, pathSD);
        }
        catch (AppException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Only non-AppException failures are also written to the error log. Both exception
            // paths end in false.
            ErrorLog.SaveError(e);
        }
        return false;
    }
}
