/*
 * Shows editable attachment rows, each with its own download and delete button. Delete removes the
 * item from the list the adapter was given, redraws, and appends the removed item's id to
 * fileIdString. The caller reads the accumulated ids through getFileIdString. Download always
 * fetches the file again through a ProgressLoading subclass and opens it if the fetch reports
 * success. Unlike the read-only adapter, no local path is recorded after a download.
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
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.FileUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.io.File;
import java.util.List;

public class EventDetailArrtListViewWithDeleteAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<EventFormAttachmentVo> mEventAttrList;
	
	/**
	 * These must stay final with literal values because getView's switch uses them as case labels.
	 * This adapter has no 3gp entry, so a 3gp file falls through to the default zip icon.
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
	// ids of removed attachments, each quoted and followed by a comma
	private String fileIdString = "";
	
	public EventDetailArrtListViewWithDeleteAdapter(Context context,
			List<EventFormAttachmentVo> eventAttrList) {
		super();
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mEventAttrList = eventAttrList;
	}
	
	
	/**
	 * The string is "" until a row is deleted. Deleting ids 7 and then 9 gives "'7','9',", with
	 * the trailing comma kept.
	 */
	public String getFileIdString(){
		return fileIdString;
	}

	@Override
	public int getCount() {
		return mEventAttrList.size();
	}

	@Override
	public Object getItem(int position) {
		return mEventAttrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the current row index and shifts after a deletion.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows inflate the delete variant of the layout and cache their child views in a
		// ViewHolder tag. Recycled rows reuse that cached holder.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.frag_event_detail_arrt_listitem_delete, null);
			holder = new ViewHolder();
			holder.fileName = (TextView) convertView
					.findViewById(R.id.event_detail_attr_name);
			holder.fileSize = (TextView) convertView
					.findViewById(R.id.event_detail_attr_size);
			holder.fileType = (ImageView) convertView
					.findViewById(R.id.event_attr_type_img);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final EventFormAttachmentVo attr = mEventAttrList.get(position);

		// The size is always shown, with a "KB" suffix, and reads "0KB" when it is null.
		holder.fileSize.setText((attr.getFile_size()== null ? "0" : attr.getFile_size()) + "KB");
		holder.fileName
				.setText(attr.getFile_name() == null ? "" : attr.getFile_name());

		// The default icon is reset on every bind so a recycled row with an empty type does not
		// keep the previous icon.
		holder.fileType.setImageResource(R.drawable.png);

		if (!StringUtils.isEmpty(attr.getFile_type())) {
			// Matching is done on the lowercased type, e.g. "Mp3" selects the mp3 icon. Any
			// unlisted type gets the zip icon.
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

		convertView.findViewById(R.id.event_detail_attr_dowmload)
				.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ToastUtils.showToast(mContext, "下载...");
						// Only the url and name are passed, so the attachment object is not
						// updated and every tap downloads again.
						downFile(v, attr.getUrl(), attr.getFile_name());
					}
				});

		convertView.findViewById(R.id.event_detail_attr_delete)
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastUtils.showToast(mContext, "删除");
				// The position is the one captured when this row was bound.
				deleteFile(attr.getId(), position);
			}
		});

		return convertView;
	}

	private void deleteFile(String id, int position) {
		// Removing from mEventAttrList changes the caller's own list, since the constructor keeps
		// that reference. notifyDataSetChanged makes the ListView redraw so the row indexes match
		// the shortened list.
		mEventAttrList.remove(position);
		notifyDataSetChanged();
		// Each id is wrapped in single quotes and followed by a comma, and deleting the same id
		// twice appends it twice.
		fileIdString = fileIdString + "'" + id + "',";
	}

	private void downFile(View view, final String url, final String filename) {
		ProgressLoading load = new ProgressLoading(mContext, true) {

			private String respone = filename;
			private String folderPath = "";
			boolean success_file = false;

			@Override
			protected void working() {
				try {

					// folderPath stays "" when external storage is not mounted.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						// 如果sd card存在
						folderPath = Environment.getExternalStorageDirectory()
								+ File.separator + "mellerex" + File.separator;
					}
					File folder = new File(folderPath);
					if (!folder.exists()) {
						folder.mkdirs();
					}
					Log.d("address:", folderPath);

					// The URL is the servicedownPath base joined directly to the relative url.
					success_file = ApiClient.http_getFile(NetInfo.servicedownPath+url,
							folderPath);
					
					// This signal is sent whatever http_getFile returned; workSucessed then uses
					// success_file to decide whether to open the file.
					sendMessage(true);
				} catch (AppException e) {
					// On AppException, success_file stays false and the failure signal carries
					// this message.
					setMessage("文件不存在");
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				if (success_file) {
					// The local file is taken to be folderPath plus the attachment's file name.
					FileUtils.openFile(new File(folderPath + respone),
							mContext);
				} else {
					Toast.makeText(mContext,
							"文件不存在,下载失败", Toast.LENGTH_SHORT).show();
				}

			}
		};
		load.show();

	}
	
	private class ViewHolder {
		TextView fileName;
		TextView fileSize;
		ImageView fileType;
	}
}
