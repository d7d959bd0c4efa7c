/*
 * Static wrappers around platform calls. Three of them check the SDK version first and silently do
 * nothing on older releases: recreate and setLayerType need HONEYCOMB, and setUiOptions needs
 * ICE_CREAM_SANDWICH. The rest pass straight through to the platform.
 */
package com.mellerex.sqwghapp.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import java.io.File;

public class MethodsCompat {
    public static void overridePendingTransition(Activity activity, int resEnterAnim, int resExitAnim){
        activity.overridePendingTransition(resEnterAnim,resExitAnim);
    }

    public static Bitmap getThumbnail(ContentResolver cr, long origId, int kind, BitmapFactory.Options options){
        // Gets the MediaStore thumbnail of the requested kind for the image with this id.
        return MediaStore.Images.Thumbnails.getThumbnail(cr, origId, kind,options);
    }

    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    /**
     * 刷新界面  2.x不支持
     */
    public static void recreate(Activity activity) {
        // Below HONEYCOMB the activity is left as it is, without recreating it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.recreate();
        }
    }

    /**
     * 设置View的图层类型  2.x不支持
     */
    public static void setLayerType(View view, int layerType, Paint paint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(layerType, paint);
        }
    }

    /**
     * 设置窗口的UI选项
     * @param options
     */
    public static void setUiOptions(Window window, int options) {
        // Below ICE_CREAM_SANDWICH the window's UI options stay unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            window.setUiOptions(options);
        }
    }
}
