package com.mellerex.uiwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.uiwidget.R;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PicTakeAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<GalleryItem> mGalleryItems = null;
    private IAddListerner mAddListerner = null;
    private IDelListerner mDelListerner = null;

    // 条目高度，取自最近一次getView的view
    private int mItemHeght;

    /**
     * A null list becomes an empty list, so getCount returns 0.
     */
    public PicTakeAdapter(Context context, final List<GalleryItem> list) {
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
        // Returns the bitmap, not the GalleryItem.
        return this.mGalleryItems.get(position).getBitmap();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getItemHeight() {
        return mItemHeght;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        if (convertView == null) {
            // Uses the list layout, which has a remark field and a number view. Holder caching
            // works as in the gallery adapter.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.com_attachment_item_list, null);

            listItemView = new ListItemView();
            listItemView.viewContent = convertView.findViewById(R.id.com_attachment_content);
            listItemView.imgcontent = (ImageView) convertView.findViewById(R.id.com_attachment_img);
            listItemView.imgclose = (ImageView) convertView.findViewById(R.id.com_attachment_close);
            listItemView.imgremark = (EditText) convertView.findViewById(R.id.com_attachment_txtinfo);
            listItemView.imgnum = (TextView) convertView.findViewById(R.id.com_attachment_num);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        final GalleryItem item = this.mGalleryItems.get(position);

        // Reset on each bind, since every row here is a content row.
        convertView.setBackground(null);
        listItemView.viewContent.setVisibility(View.VISIBLE);
        //图片
        listItemView.imgcontent.setImageBitmap(item.getBitmap());
        //查看
        listItemView.imgcontent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Other types do nothing on tap. No exception is caught here, so a failure to
                // start the viewer surfaces in the click handler.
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
                }
            }
        });
        // 复用的view上还挂着上一个条目的监听，先移除以免改写其备注
        if (listItemView.remarkWatcher != null) {
            // Removal must come before the remark text is filled in. Otherwise setText would run
            // the old watcher and write this item's remark into the previous item.
            listItemView.imgremark.removeTextChangedListener(listItemView.remarkWatcher);
        }
        //备注
        listItemView.imgremark.setText(StringUtils.isEmpty(item.getRemark()) ? "" : item.getRemark());
        //编号
        listItemView.imgnum.setText((position + 1) + "、");
        //del
        listItemView.imgclose.setVisibility(View.VISIBLE);
        // Attached only after setText, so filling the field does not call setRemark. From then on,
        // every edit stores the whole current text.
        listItemView.remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field stores "", which shows as empty on the next bind, just like a
                // null remark.
                item.setRemark(editable.toString());
            }
        };
        listItemView.imgremark.addTextChangedListener(listItemView.remarkWatcher);
        // Only reports the item; the listener must remove it and refresh.
        listItemView.imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDelListerner != null) {
                    mDelListerner.OnDel(item);
                }
            }
        });

        // Height of the last bound view; 0 until that view has been laid out.
        this.mItemHeght = convertView.getHeight();

        return convertView;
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
        Uri uri = Uri.parse(String.format("file://%s", path));
        Intent video = new Intent(Intent.ACTION_VIEW,uri);
        video.setDataAndType(uri, "video/*");
        mContext.startActivity(video);
    }

    /**
     * 打开图片
     * @param path 文件路径
     */
    private void openPhoto(String path){
        Uri uri = Uri.parse(String.format("file://%s", path));
        Intent photo = new Intent(Intent.ACTION_VIEW,uri);
        photo.setDataAndType(uri, "image/*");
        mContext.startActivity(photo);
    }

    /**
     * 打开语音
     * @param path 文件路径
     */
    private void openRadio(String path){
        Uri uri = Uri.parse(String.format("file://%s", path));
        Intent radio = new Intent(Intent.ACTION_VIEW,uri);
        radio.setDataAndType(uri, "audio/*");
        mContext.startActivity(radio);
    }

    /**
     * 获取图片列表
     */
    public List<GalleryItem> getGalleryItems() {
        // Returns the live list, not a copy, and remarks typed so far are already stored in its
        // items.
        return this.mGalleryItems;
    }

    /**
     * 添加图片
     */
    public interface IAddListerner {
        void OnAdd(GalleryItem item);
    }

    /**
     * 删除图片
     */
    public interface IDelListerner {
        void OnDel(GalleryItem item);
    }

    /**
     * Keeps the current TextWatcher so the next bind of this row can remove it.
     */
    class ListItemView { // 自定义控件集合
        public View viewContent;
        public ImageView imgcontent;
        public EditText imgremark;
        public TextView imgnum;
        public ImageView imgclose;
        public TextWatcher remarkWatcher;
    }
}
