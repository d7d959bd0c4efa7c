/*
 * Lists attachment records, each shown with its file name, an icon picked from its attachment
 * type, and a download button. getView binds every row through a cached ViewHolder and sets the
 * button to call downFile for that row's attachment. downFile runs inside a ProgressLoading. Its
 * working() fetches the file with ApiClient.http_getFile into a folder on external storage, and
 * workSucessed then opens the saved file with FileUtils.openFile or shows a failure toast. The
 * attachment list is the one passed to the constructor.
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
import com.mellerex.sqwghapp.entity.vo.BaseAttachmentVo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.FileUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * 
 * <p>基础数据管理-附件信息 listView</P>
 */
public class BaseArrtListViewAdapter extends BaseAdapter {

    /**
     * These extension strings are constant variables, which lets them serve as case labels in
     * getView's string switch.
     */
    private final String ARG_FILE_TYPE_DOCX = "docx";

    private final String ARG_FILE_TYPE_DOC = "doc";

    private final String ARG_FILE_TYPE_JPG = "jpg";

    private final String ARG_FILE_TYPE_MP3 = "mp3";

    private final String ARG_FILE_TYPE_MP4 = "mp4";

    private final String ARG_FILE_TYPE_AMR = "amr";

    private final String ARG_FILE_TYPE_PDF = "pdf";

    private final String ARG_FILE_TYPE_PNG = "png";

    private final String ARG_FILE_TYPE_ZIP = "zip";

    private final String ARG_FILE_TYPE_PPT = "ppt";

    /**
     * Held by reference from the constructor and read on every getCount, getItem and getView call.
     */
    private List<BaseAttachmentVo> mBaseAttrList = null;

    private LayoutInflater mInflater;

    private Context mContext;

    public BaseArrtListViewAdapter(Context context, List<BaseAttachmentVo> sibiListVo){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mBaseAttrList = sibiListVo;
    }

    @Override
    public int getCount() {
        return mBaseAttrList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBaseAttrList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent, inflate does not apply the layout params declared on the item
            // layout's root.
            convertView = mInflater.inflate(R.layout.frag_base_arrt_listitem, null);

            holder = new ViewHolder();
            holder.fileName = (TextView) convertView.findViewById(R.id.base_detail_attr_name);
            holder.fileType = (ImageView) convertView.findViewById(R.id.base_attr_type_img);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The attachment is final so the click listener below can capture the attachment of this
        // binding.
        final BaseAttachmentVo attr = mBaseAttrList.get(position);

        // A null file name is shown as an empty string.
        holder.fileName.setText(attr.getFile_name() == null ? "" : attr.getFile_name());

        // With an empty type the icon falls back to the zip icon, so a recycled row does not keep
        // the previous row's icon.
        if (!StringUtils.isEmpty(attr.getAttachment_type())) {
            // The type is lower-cased before matching, so "PDF" becomes "pdf" and gets the pdf
            // icon. Several types share an icon: doc uses the docx icon, amr uses mp3, and jpg
            // uses png. An unlisted type such as "rar" takes the default zip icon.
            switch (attr.getAttachment_type().toLowerCase()) {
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
        } else {
            holder.fileType.setImageResource(R.drawable.zip);
        }

        // The button is looked up and given a new listener on every bind, so the old listener is
        // replaced. A recycled row therefore downloads the attachment it currently shows.
        convertView.findViewById(R.id.base_detail_attr_dowmload).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ToastUtils.showToast(mContext, "下载...");
                // The URL part and the file name are both read from the attachment captured for
                // this row.
                downFile(v, attr.getUrl(), attr.getFile_name());
            }
        });

        return convertView;
    }

    /**
     * addr is appended to NetInfo.servicedownPath to form the request. filename is the name used
     * to open the file after the download.
     */
    private void downFile(View currentView, final String addr, final String filename) {
        new ProgressLoading(mContext, true) {

            // Keeps the attachment's file name so workSucessed can build the path of the saved
            // file.
            private String respone = filename;

            // The download folder. It stays "" unless external storage is mounted.
            private String address = "";

            // Set from http_getFile's result in working() and read in workSucessed to choose
            // between opening the file and showing the failure toast.
            boolean success_file = false;

            @Override
            protected void working() {
                try {
                    // Only when external storage is mounted is the folder set, to the storage root
                    // followed by mellerex/.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        address =
                                Environment.getExternalStorageDirectory() + File.separator + "mellerex" + File.separator;

                    }

                    File files = new File(address);
                    // mkdirs also creates any missing parent folders.
                    if (!files.exists()) {
                        // 去创建目录
                        files.mkdirs();
                    }

                    Log.d("address:", address);
                    // The boolean returned here is the only signal workSucessed uses to tell
                    // whether the file arrived.
                    success_file = ApiClient.http_getFile(NetInfo.servicedownPath + addr, address);
                    // Completion is reported even when success_file is false. workSucessed checks
                    // the flag to tell the two cases apart.
                    sendMessage(true);
                } catch (AppException e) {

                    // On an AppException the network error text is set and failure is reported, so
                    // success_file keeps its false value.
                    setMessage("网络异常!");
                    sendMessage(false);
                }
            }

            @Override
            protected void workSucessed() {
                if (success_file) {
                    // The opened path is the folder plus the attachment's name, for example
                    // .../mellerex/plan.pdf. So it finds the file only if http_getFile saved it
                    // under that name.
                    FileUtils.openFile(new File(address + respone), mContext);
                } else {
                    Toast.makeText(mContext, "文件不存在,下载失败", Toast.LENGTH_SHORT).show();
                }
            }

        }.show();

    }

    /**
     * Caches the name view and icon view of one inflated row.
     */
    private class ViewHolder {
        TextView fileName;

        ImageView fileType;
    }
}
