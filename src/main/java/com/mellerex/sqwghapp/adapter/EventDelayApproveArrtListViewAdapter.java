/*
 * Lists the attachments of a delay approval in rows inflated from a fixed layout. Each row shows
 * the file name, its size in bytes, an icon picked from the file type and a download control.
 * Tapping download shows a toast and calls downFile, which runs a ProgressLoading task. Its
 * working() method builds the download path from NetInfo.servicedownPath1 and the attachment path
 * and fetches it with ApiClient into a folder on external storage. Its workSucessed() method then
 * opens the saved file or shows a failure toast, and the two methods share the success flag and
 * folder path as fields of that task.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.entity.event.EventAttachmentVo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.FileUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * 延期审批附件 ListView 适配器
 * 
 */
public class EventDelayApproveArrtListViewAdapter extends BaseAdapter {
    /**
     * Context used for toasts, the progress task and opening files; the inflater is created from
     * it once.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Attachments are shown in list order, and getCount and getView read this list directly.
     */
    private List<EventAttachmentVo> mDelayApproveAttrList;

    // 文件类型
    private final String ARG_FILE_TYPE_DOCX = "docx";
    /**
     * Lower-case extensions matched by the switch in getView, which lower-cases the type before
     * matching.
     */
    private final String ARG_FILE_TYPE_DOC = "doc";
    private final String ARG_FILE_TYPE_JPG = "jpg";
    private final String ARG_FILE_TYPE_MP3 = "mp3";
    private final String ARG_FILE_TYPE_MP4 = "mp4";
    private final String ARG_FILE_TYPE_3GP = "3gp";
    private final String ARG_FILE_TYPE_AMR = "amr";
    private final String ARG_FILE_TYPE_PDF = "pdf";
    private final String ARG_FILE_TYPE_PNG = "png";
    private final String ARG_FILE_TYPE_ZIP = "zip";
    private final String ARG_FILE_TYPE_PPT = "ppt";

    public EventDelayApproveArrtListViewAdapter(Context context,
            List<EventAttachmentVo> DelayApproveAttrList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDelayApproveAttrList = DelayApproveAttrList;
    }

    // 返回条数
    @Override
    public int getCount() {
        return mDelayApproveAttrList.size();
    }

    // 获取Item
    @Override
    public Object getItem(int position) {
        return mDelayApproveAttrList.get(position);
    }

    // Item ID
    @Override
    public long getItemId(int position) {
        return position;
    }

    // Item 视图
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On a fresh row the layout is inflated and its three views are cached in a ViewHolder; a
        // recycled row reuses them.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.frag_event_detail_arrt_listitem, null);
            holder = new ViewHolder();
            holder.fileName = (TextView) convertView.findViewById(R.id.event_detail_attr_name);
            holder.fileSize = (TextView) convertView.findViewById(R.id.event_detail_attr_size);
            holder.fileType = (ImageView) convertView.findViewById(R.id.event_attr_type_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final EventAttachmentVo attr = mDelayApproveAttrList.get(position);
        // The size gets a literal B suffix, so 2048 shows as "2048B" and a null size shows "0B".
        holder.fileSize.setText(attr.getFileSize() == null ? "0B" : attr.getFileSize() + "B");
        holder.fileName.setText(attr.getFileName() == null ? "" : attr.getFileName());
        // 设置默认图标
        holder.fileType.setImageResource(R.drawable.png);
        // A null or empty type keeps the default png icon. Otherwise "PDF", for example, becomes
        // "pdf" and shows the pdf icon; doc shares the docx icon, amr the mp3 icon, 3gp the mp4
        // icon and jpg the png icon, while zip and every unlisted type show the zip icon.
        if (!StringUtils.isEmpty(attr.getFileType())) {
            switch (attr.getFileType().toLowerCase()) {
            case ARG_FILE_TYPE_DOCX:
                holder.fileType.setImageResource(R.drawable.docx);
                break;
            case ARG_FILE_TYPE_DOC:
                holder.fileType.setImageResource(R.drawable.docx);
                break;
            case ARG_FILE_TYPE_MP3:
                holder.fileType.setImageResource(R.drawable.mp3);
                break;
            case ARG_FILE_TYPE_AMR:
                holder.fileType.setImageResource(R.drawable.mp3);
                break;
            case ARG_FILE_TYPE_MP4:
                holder.fileType.setImageResource(R.drawable.mp4);
                break;
            case ARG_FILE_TYPE_3GP:
                holder.fileType.setImageResource(R.drawable.mp4);
                break;
            case ARG_FILE_TYPE_JPG:
                holder.fileType.setImageResource(R.drawable.png);
                break;
            case ARG_FILE_TYPE_PNG:
                holder.fileType.setImageResource(R.drawable.png);
                break;
            case ARG_FILE_TYPE_PDF:
                holder.fileType.setImageResource(R.drawable.pdf);
                break;
            case ARG_FILE_TYPE_PPT:
                holder.fileType.setImageResource(R.drawable.ppt);
                break;
            case ARG_FILE_TYPE_ZIP:
                holder.fileType.setImageResource(R.drawable.zip);
                break;
            default:
                holder.fileType.setImageResource(R.drawable.zip);
                break;
            }
        }
        // The listener is set on every bind, so a recycled row downloads the attachment it now
        // shows; attr is final so that the handler can capture it.
        convertView.findViewById(R.id.event_detail_attr_dowmload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(mContext, "下载...");
                downFile(v, attr.getFilePath(), attr.getFileName());
            }
        });
        return convertView;
    }

    /**
     * Each call creates and shows its own ProgressLoading, so the fields below hold state for that
     * one download.
     */
    private void downFile(View v, final String url, final String filename) {
        new ProgressLoading(mContext, true) {
            private String respone = filename;
            // Stays empty unless external storage is mounted.
            private String folderPath = "";
            boolean success_file = false;

            @Override
            protected void working() {

                try {
                    // 保存根目录
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        // Resolves to the "mellerex" folder under external storage, with a trailing
                        // separator so that the file name can be appended directly.
                        folderPath = Environment.getExternalStorageDirectory()
                                + File.separator + "mellerex" + File.separator;
                    }
                    // The folder is created, together with any missing parents, before the fetch
                    // writes into it.
                    File file = new File(folderPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    Log.d("address:", folderPath);
                    String filePath = NetInfo.servicedownPath1 + url;
                    // The result of http_getFile decides the outcome in workSucessed, since
                    // sendMessage(true) is sent whatever that result is.
                    success_file = ApiClient.http_getFile(filePath,
                            folderPath);
                    sendMessage(true);
                } catch (AppException e) {
                    setMessage("文件不存在");
                    sendMessage(false);
                }

            }

            @Override
            protected void workSucessed() {
                // The file opened is the folder path joined with the attachment's file name.
                if (success_file)
                    FileUtils.openFile(new File(folderPath + respone),
                            mContext);
                else {
                    Toast.makeText(mContext, "文件不存在,下载失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }.show();
    }

    /** ListView 控件 */
    private class ViewHolder {
        TextView fileName;
        TextView fileSize;
        ImageView fileType;
    }
}
