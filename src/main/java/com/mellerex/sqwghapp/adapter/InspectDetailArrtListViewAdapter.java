/*
 * Lists inspection attachments with a name, a remark and a file-type icon, and lets each one be
 * downloaded and opened. getView reuses rows through a ViewHolder kept in the row's tag and picks
 * the icon with a switch on the lowercased file type. It also sets a download listener that passes
 * the attachment's url and file name to downFile. downFile runs in a ProgressLoading: it builds
 * and creates a folder on external storage when that storage is mounted, then downloads
 * NetInfo.servicedownPath + url into it. On success it opens folderPath + file name with
 * FileUtils.openFile; otherwise it shows a toast.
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
import com.mellerex.sqwghapp.entity.vo.InspectAttachmentVo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.FileUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * @Description 查看执法 attr 列表
 */

public class InspectDetailArrtListViewAdapter extends BaseAdapter {
	/**
	 * Each constant is a final String set from a literal, which makes it a compile-time constant;
	 * that is what lets getView use it as a switch case label.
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
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Kept by reference; a null list makes getCount throw NullPointerException.
	 */
	private List<InspectAttachmentVo> mInspectAttrList;

	public InspectDetailArrtListViewAdapter(Context context, List<InspectAttachmentVo> attr) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mInspectAttrList = attr;
	}

	@Override
	public int getCount() {
		return mInspectAttrList.size();
	}

	@Override
	public Object getItem(int position) {
		return mInspectAttrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView fileName;
		TextView fileSize;
		TextView fileRemarks;
		ImageView fileType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.frag_inspect_detail_arrt_listitem, null);
			holder = new ViewHolder();
			holder.fileName = (TextView) convertView.findViewById(R.id.inspect_detail_attr_name);
			holder.fileRemarks = (TextView) convertView.findViewById(R.id.inspect_detail_attr_remarks);
			holder.fileSize = (TextView) convertView.findViewById(R.id.inspect_detail_attr_size);
			holder.fileType = (ImageView) convertView.findViewById(R.id.inspect_attr_type_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final InspectAttachmentVo attr = mInspectAttrList.get(position);
		// A null name becomes empty text, so a recycled row does not keep the previous
		// attachment's name.
		holder.fileName.setText(null == attr.getFile_name() ? "" : attr.getFile_name());
		// The png icon is set first. When the file type is empty the switch is skipped and this
		// icon stays, which also replaces a recycled row's earlier icon.
		holder.fileType.setImageResource(R.drawable.png);
		// TextView treats null text as empty, so a missing remark shows as blank.
		holder.fileRemarks.setText(attr.getRemark());
		if (!StringUtils.isEmpty(attr.getFile_type())) {
			// Lowercasing with the default locale makes "DOC" match "doc" and show the docx icon.
			// In the same way, "amr" shares the mp3 icon, "3gp" the mp4 icon and "jpg" the png
			// icon.
			switch (attr.getFile_type().toLowerCase()) {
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
			// Any type not listed, for example "txt", gets the zip icon.
			default:
				holder.fileType.setImageResource(R.drawable.zip);
				break;
			}
		}

		// The listener is replaced on every bind and captures this position's final attr, so a
		// recycled row downloads its current attachment.
		convertView.findViewById(R.id.inspect_detail_attr_dowmload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.showToast(mContext, "下载...");
				downFile(v, attr.getUrl(), attr.getFile_name());
			}
		});
		return convertView;
	}

	// 下载文件:
	private void downFile(View v, final String url, final String filename) {
		new ProgressLoading(mContext, true) {
			// Starts as the attachment's file name. workSucessed appends it to folderPath to find
			// the downloaded file.
			private String respone = filename;
			// Set only when external storage is mounted.
			private String folderPath = "";
			// Holds the result of ApiClient.http_getFile. workSucessed opens the file only when it
			// is true.
			boolean success_file = false;

			@Override
			protected void working() {
				try {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

						// The trailing separator matters because the file name is appended
						// directly. For example, a storage root "/sdcard" gives
						// "/sdcard/mellerex/", and with "a.pdf" that becomes
						// "/sdcard/mellerex/a.pdf".
						folderPath = Environment.getExternalStorageDirectory() + File.separator + "mellerex"
								+ File.separator;
					}
					File file = new File(folderPath);
					if (!file.exists()) {
						// mkdirs also creates any missing parent directories.
						file.mkdirs();
					}
					Log.d("address:", folderPath);
					success_file = ApiClient.http_getFile(NetInfo.servicedownPath + url, folderPath);
					// True is sent whenever no AppException was thrown, even when http_getFile
					// returned false. That case is told apart in workSucessed through
					// success_file.
					sendMessage(true);
				} catch (AppException e) {
					setMessage("文件不存在");
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				if (success_file) {
					// Assumes the download was saved under the attachment's file name inside
					// folderPath. For example, folder ".../mellerex/" and name "a.pdf" give
					// ".../mellerex/a.pdf".
					File myFile = new File(folderPath + respone);
					FileUtils.openFile(myFile, InspectDetailArrtListViewAdapter.this.mContext);
				} else {
					// Reached when http_getFile returned false, even though the task itself
					// reported success.
					Toast.makeText(InspectDetailArrtListViewAdapter.this.mContext, "文件不存在,下载失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.show();

	}
}
