/*
 * Lists AdditionalAttachmentVo attachments, with each row showing the file name, the size with a
 * "B" suffix, and an icon chosen from the file type. Tapping a row's download view opens the file
 * if its recorded path exists on the device. Otherwise downFile fetches it into a folder on
 * external storage through ProgressLoading, records the path on the attachment, and opens it.
 * Recording the path means a later tap opens the saved copy directly.
 */
package com.mellerex.sqwghapp.adapter;

import android.annotation.SuppressLint;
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
import com.mellerex.sqwghapp.entity.vo.AdditionalAttachmentVo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.FileUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * 
 * 项目名称： SqwghApp <br>
 * 【描    述】：附件列表
 */
public class EventAdditionalArrtListViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Attachments shown in order; the adapter keeps the caller's list, and downFile writes the
     * saved path back into its elements.
     */
    private List<AdditionalAttachmentVo> mAdditionalAttrList;
    private LayoutInflater mInflater;

    /**
     * Lower-case type keys matched in getView; several share an icon: doc with docx, amr with mp3,
     * 3gp with mp4 and jpg with png.
     */
    private final String ARG_FILE_TYPE_DOCX = "docx";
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

    public EventAdditionalArrtListViewAdapter(Context context, List<AdditionalAttachmentVo> attrs) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mAdditionalAttrList = attrs;
    }

    @Override
    public int getCount() {
        return mAdditionalAttrList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAdditionalAttrList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("DefaultLocale")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A row is inflated only when there is no recycled view; its holder is kept in the
            // view's tag.
            convertView = mInflater.inflate(R.layout.frag_event_detail_arrt_listitem, null);
            holder = new ViewHolder();
            holder.fileName = (TextView) convertView.findViewById(R.id.event_detail_attr_name);
            holder.fileSize = (TextView) convertView.findViewById(R.id.event_detail_attr_size);
            holder.fileType = (ImageView) convertView.findViewById(R.id.event_attr_type_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AdditionalAttachmentVo attr = mAdditionalAttrList.get(position);

        // An empty size hides the view; a non-empty size makes it visible again, so a recycled
        // row shows the size when it has one.
        if (StringUtils.isEmpty(attr.getFileSize())) {
            holder.fileSize.setVisibility(View.GONE);
        } else {
            holder.fileSize.setVisibility(View.VISIBLE);

            // The size text gets a "B" suffix, so "2048" is shown as "2048B".
            holder.fileSize.setText(attr.getFileSize() == null ? "0B" : attr.getFileSize() + "B");
        }

        holder.fileName.setText(attr.getFileName() == null ? "" : attr.getFileName());

        // The png icon is set first so that a recycled row with no file type does not keep the
        // previous row's icon.
        holder.fileType.setImageResource(R.drawable.png);

        if (!StringUtils.isEmpty(attr.getFileType())) {
            // The type is lower-cased so that "PDF" matches "pdf"; any non-empty type not listed
            // gets the zip icon.
            switch (attr.getFileType().toLowerCase()) {
            case ARG_FILE_TYPE_DOCX:
                holder.fileType.setImageResource(R.drawable.docx);
                break;
            case ARG_FILE_TYPE_DOC:
                holder.fileType.setImageResource(R.drawable.docx);
                break;
            case ARG_FILE_TYPE_ZIP:
                holder.fileType.setImageResource(R.drawable.zip);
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
            case ARG_FILE_TYPE_PNG:
                holder.fileType.setImageResource(R.drawable.png);
                break;
            case ARG_FILE_TYPE_JPG:
                holder.fileType.setImageResource(R.drawable.png);
                break;
            case ARG_FILE_TYPE_PDF:
                holder.fileType.setImageResource(R.drawable.pdf);
                break;
            case ARG_FILE_TYPE_PPT:
                holder.fileType.setImageResource(R.drawable.ppt);
                break;
            default:
                holder.fileType.setImageResource(R.drawable.zip);
                break;
            }
        }

        View download = convertView.findViewById(R.id.event_detail_attr_dowmload);

        // The listener is set again on every bind so that it closes over the attachment for this
        // position, not one from an earlier use of the row.
        download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The local copy is opened only when a path was recorded and the file is still
                // there; otherwise the file is downloaded again.
                if (!StringUtils.isEmpty(attr.getFilePath()) && FileUtils.checkFilePathExists(attr.getFilePath())) {
                    FileUtils.openFile(new File(attr.getFilePath()), mContext);
                } else {
                    ToastUtils.showToast(mContext, "下载...");
                    downFile(v,attr);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView fileSize;
        TextView fileName;
        ImageView fileType;
    }

    /**
     * Downloads the attachment under a progress dialog: working performs the fetch and reports
     * through sendMessage, and workSucessed opens the saved file or shows a toast.
     */
    private void downFile(View view, final AdditionalAttachmentVo attr) {
        new ProgressLoading(mContext, true) {
            // The file name, taken to be the name under which the download is saved inside
            // folderPath.
            private String respone = attr.getFileName();
            private String folderPath = "";
            boolean success_file = false;

            @Override
            protected void working() {

                try {
                    // The folder is set under the external storage root only when storage is
                    // mounted; otherwise folderPath stays "".
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断SDA是否存在
                        folderPath = Environment.getExternalStorageDirectory() + File.separator + "mellerex" + File.separator;
                    }

                    File file = new File(folderPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    Log.d("address:", folderPath);
                    // The URL is NetInfo.servicedownPath1 followed by the attachment's local path;
                    // the boolean result decides what workSucessed does.
                    success_file = ApiClient.http_getFile(NetInfo.servicedownPath1 + attr.getLocalPath(), folderPath);
                    sendMessage(true);
                } catch (AppException e) {
                    // An AppException during the fetch sets the message "文件不存在" and reports
                    // failure.
                    setMessage("文件不存在");
                    sendMessage(false);
                }
            }

            @Override
            protected void workSucessed() {

                if (success_file) {
                    // Records where the file was saved, so the next tap on this row opens it
                    // without downloading.
                    attr.setFilePath(folderPath + respone);
                    FileUtils.openFile(new File(folderPath + respone), mContext);
                } else {
                    Toast.makeText(mContext, "文件不存在,下载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.show();
    }
}
