/*
 * Shows a list of attachment rows where each GalleryItem is either an "add" placeholder
 * (PICTUREADD, RADIOADD, VIDEOADD, OTHERADD) or an attached file (PICTURE, VIDEO, RADIO, OTHER).
 * Placeholder rows show only a type-specific background, and a tap on the row goes to
 * IAddListerner. File rows show the bitmap thumbnail. Tapping the thumbnail opens the file in an
 * external app with ACTION_VIEW, the close icon goes to IDelListerner, and the text label opens a
 * yes/no dialog that sets the item's public flag and redraws. The adapter never adds or removes
 * items itself; listeners work on the list returned by getGalleryItems and must call
 * notifyDataSetChanged afterwards.
 */
package com.mellerex.uiwidget.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.mellerex.uiwidget.AppConfig;
import com.mellerex.uiwidget.R;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.utils.FileUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryNewAdapter extends BaseAdapter {

    private Context mContext = null;
    /**
     * Never null after the constructor. The caller's list object is kept as is, so later changes
     * to it show up after notifyDataSetChanged.
     */
    private List<GalleryItem> mGalleryItems = null;
    /**
     * Either listener may stay null, and then the matching clicks do nothing.
     */
    private IAddListerner mAddListerner = null;
    private IDelListerner mDelListerner = null;

    // 条目高度，取自最近一次getView的view
    private int mItemHeght;

    /**
     * A null list becomes an empty list, so getCount returns 0 instead of throwing.
     */
    public GalleryNewAdapter(Context context, final List<GalleryItem> list) {
        this.mContext = context;
        this.mGalleryItems = list;// 图片列表

        if (this.mGalleryItems == null) {
            this.mGalleryItems = new ArrayList<GalleryItem>();
        }
    }

    // 添加添加按钮功能
    public void setOnAddClickLiterner(IAddListerner listerner) {
        this.mAddListerner = listerner;
    }

    // 添加删除按钮功能
    public void setOnDelClickLiterner(IDelListerner listerner) {
        this.mDelListerner = listerner;
    }

    @Override
    public int getCount() {
        return this.mGalleryItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the item's bitmap, not the GalleryItem, so AdapterView.getItemAtPosition also
        // yields a bitmap.
        return this.mGalleryItems.get(position).getBitmap();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when an earlier item is removed.
        return position;
    }

    /**
     * Height of the last view bound in getView. It is 0 before any bind, and also when that view
     * had not been laid out yet, because a freshly inflated view reports height 0.
     */
    public int getItemHeight() {
        return mItemHeght;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        // Children are looked up once and cached in the view's tag. A recycled row reuses the
        // holder, so every view state set below must be set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.com_attachment_item_new, null);

            listItemView = new ListItemView();
            listItemView.viewContent = convertView.findViewById(R.id.com_attachment_content);
            listItemView.imgcontent = (ImageView) convertView.findViewById(R.id.com_attachment_img);
            listItemView.imgclose = (ImageView) convertView.findViewById(R.id.com_attachment_close);
            listItemView.textView = (TextView) convertView.findViewById(R.id.com_attachment_txtinfo);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        final GalleryItem item = this.mGalleryItems.get(position);

        switch (item.getType()) {
            case PICTUREADD:
            case RADIOADD:
            case VIDEOADD:
            case OTHERADD:
                // The four add types differ only in background drawable; the content area is
                // hidden for all of them.
                if(item.getType() == GalleryType.PICTUREADD){
                    convertView.setBackground(mContext.getResources().getDrawable(R.drawable.gallery_pic_add));
                }else if(item.getType() == GalleryType.RADIOADD){
                    convertView.setBackground(mContext.getResources().getDrawable(R.drawable.gallery_radio_add));
                }else if(item.getType() == GalleryType.VIDEOADD){
                    convertView.setBackground(mContext.getResources().getDrawable(R.drawable.gallery_vedio_add));
                }else if(item.getType() == GalleryType.OTHERADD){
                    convertView.setBackground(mContext.getResources().getDrawable(R.drawable.gallery_file_add));
                }

                // With the content gone, the row shows only the background image as the add
                // button.
                listItemView.viewContent.setVisibility(View.GONE);
                // The click listener is set on the whole row only for add rows; file rows clear
                // it, since a recycled view may still carry it from an add row.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mAddListerner != null) {
                            mAddListerner.OnAdd(item);
                        }
                    }
                });
                break;
            case RADIO://语音
            case PICTURE://照片
            case VIDEO://视频
            case OTHER://其他
            // Any type other than the four add types is shown as a file row.
            default:
                convertView.setBackground(null);
                convertView.setOnClickListener(null);
                // View.setOnClickListener makes the view clickable even when passed null, so
                // clickable has to be turned off after it.
                convertView.setClickable(false);
                listItemView.viewContent.setVisibility(View.VISIBLE);
                break;
        }
        //图片
        listItemView.imgcontent.setImageBitmap(item.getBitmap());
        //查看
        listItemView.imgcontent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Add types have no case and do nothing. Any exception from opening shows a toast
                // instead of crashing the app. This covers ActivityNotFoundException when no app
                // handles the intent, and FileProvider's IllegalArgumentException for a path
                // outside its configured roots.
                try {
                    switch (item.getType()){
                        case PICTURE:
                            openPhoto(item.getLocalpath());
                            break;
                        case VIDEO:
                            openVideo(item.getLocalpath());
                            break;
                        case RADIO:
                            openRadio(item.getLocalpath());
                            break;
                        case OTHER:
                            openFile(item.getLocalpath());
                            break;
                    }
                }catch (Exception exe){
                    exe.printStackTrace();
                    ToastUtils.showToast(mContext, "不支持查看该文件");
                }



            }
        });
        //del
        listItemView.imgclose.setVisibility(View.VISIBLE);
        // Only reports the item. Removing it from the list and refreshing is up to the listener.
        listItemView.imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDelListerner != null) {
                    mDelListerner.OnDel(item);
                }
            }
        });
        //公开标志
        if(item.isChecked()){
            // Set on every bind because a recycled row still shows the previous item's label.
            listItemView.textView.setText("公开");
        }else{
            listItemView.textView.setText("不公开");
        }

        listItemView.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog changes the item's flag, and its refresh rebinds this label.
                showDilog(item);
            }
        });

        // Read after binding, but a new view is not yet laid out, so this is often 0.
        this.mItemHeght = convertView.getHeight();

        return convertView;
    }

    /**
     * Both buttons dismiss the dialog, write the flag and call notifyDataSetChanged so getView
     * redraws the label. If the dialog is cancelled with Back, the flag stays as it was.
     */
    public void showDilog(final GalleryItem item){
        new AlertDialog.Builder(mContext).setTitle("确认")
                .setMessage("是否供市民自助查询?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        item.setChecked(true);
                        GalleryNewAdapter.this.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        item.setChecked(false);
                        GalleryNewAdapter.this.notifyDataSetChanged();
                    }
                })
                .show();
    }

    /**
     * 从view的tag中取得位置，没有tag时返回0
     */
    private int getindex(View v) {
        Integer i = (Integer) v.getTag();
        if (i == null)
            return 0;
        Log.v("viewgalleryadapteer", "======pos=====" + i);
        return i;
    }


    /**
     * 打开视频
     * @param path 文件路径
     */
    private void openVideo(String path){
        // A missing file only shows a toast; no activity is started.
        File file = new File(path);
        if(!file.exists()){
            ToastUtils.showToast(mContext,"文件不存在");
            return;
        }


        Intent video = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0 以上
            /**
             *Android 7.0以上应用间共享文件适配
             * */
            uri = FileProvider.getUriForFile(mContext, AppConfig.DEFAULT_FILEPROVIDER_NAME, file);
            video.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //设置此标记，其他App将获得文件被访问权限
        } else {
            uri = Uri.parse(String.format("file://%s", path));
        }
        // The MIME type comes from FileUtils based on the file, so the system can pick a matching
        // player.
        video.setDataAndType(uri, FileUtils.getMIMEType(file));
        mContext.startActivity(video);
    }

    /**
     * 打开图片
     * @param path 文件路径
     */
    private void openPhoto(String path){
        File file = new File(path);
        if(!file.exists()){
            ToastUtils.showToast(mContext,"文件不存在");
            return;
        }


        Intent photo = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0 以上
            /**
             *Android 7.0以上应用间共享文件适配
             * */
            uri = FileProvider.getUriForFile(mContext, AppConfig.DEFAULT_FILEPROVIDER_NAME, file);
            photo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //设置此标记，其他App将获得文件被访问权限
        } else {
            uri = Uri.parse(String.format("file://%s", path));
        }
        photo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //设置此标记，其他App将获得文件被访问权限
        // NEW_TASK lets startActivity work when mContext is not an Activity.
        photo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //在新任务中启动
        photo.setDataAndType(uri, "image/*");
        mContext.startActivity(photo);
    }

    /**
     * 打开语音
     * @param path 文件路径
     */
    private void openRadio(String path){
        // Same flow as openVideo; the MIME type again comes from FileUtils.
        File file = new File(path);
        if(!file.exists()){
            ToastUtils.showToast(mContext,"文件不存在");
            return;
        }

        Intent radio = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0 以上
            /**
             *Android 7.0以上应用间共享文件适配
             * */
            uri = FileProvider.getUriForFile(mContext, AppConfig.DEFAULT_FILEPROVIDER_NAME, file);
            radio.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //设置此标记，其他App将获得文件被访问权限
        } else {
            uri = Uri.parse(String.format("file://%s", path));
        }
        radio.setDataAndType(uri, FileUtils.getMIMEType(file));
        mContext.startActivity(radio);
    }

    /**
     * 打开文件
     * @param path 文件路径
     */
    private void openFile(String path){
        // The flags and category are added before the existence check. If the file is missing, the
        // intent is simply dropped.
        Intent startIntent = new Intent(Intent.ACTION_VIEW);
        startIntent.addCategory(Intent.CATEGORY_DEFAULT);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(path);
        if(!file.exists()){
            ToastUtils.showToast(mContext,"文件不存在");
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0 以上
            /**
             *Android 7.0以上应用间共享文件适配
             * */
            uri = FileProvider.getUriForFile(mContext, AppConfig.DEFAULT_FILEPROVIDER_NAME, file);
            startIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //设置此标记，其他App将获得文件被访问权限
        } else {
            uri = Uri.parse("file://" + path);
        }
        startIntent.setDataAndType(uri, FileUtils.getMIMEType(file));
        mContext.startActivity(startIntent);
    }

    /**
     * 获取图片列表
     */
    public List<GalleryItem> getGalleryItems() {
        // Returns the live list, not a copy. Changes made through it need notifyDataSetChanged to
        // show.
        return this.mGalleryItems;
    }

    /**
     * 添加图片
     */
    public interface IAddListerner {
        /**
         * Receives the placeholder item that was tapped; its type tells which kind of attachment
         * to add.
         */
        void OnAdd(GalleryItem item);
    }

    /**
     * 删除图片
     */
    public interface IDelListerner {
        /**
         * Receives the file item whose close icon was tapped.
         */
        void OnDel(GalleryItem item);
    }

    /**
     * View holder stored in each row's tag.
     */
    class ListItemView { // 自定义控件集合
        public View viewContent;
        public ImageView imgcontent;
        public ImageView imgclose;
        public TextView textView;
    }
}
