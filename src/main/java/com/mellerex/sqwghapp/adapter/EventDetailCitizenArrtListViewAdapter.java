/*
 * Lists citizen attachments for an event; each list entry wraps an inner CitizenAttachmentVo that
 * holds the name, size, type and path. getView shows the inner attachment's name, its size in
 * bytes and an icon chosen from its type. An entry with no inner attachment becomes a blank row
 * with no download action. The download button fetches the file through a ProgressLoading
 * subclass: working() downloads into the storage folder, and workSucessed() opens the file only
 * when the fetch reported success.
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
import com.mellerex.sqwghapp.entity.vo.CitizenAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.EventCitizenAttachmentVo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.FileUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.io.File;
import java.util.List;

public class EventDetailCitizenArrtListViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Kept by reference, not copied, from the constructor argument.
	 */
	private List<EventCitizenAttachmentVo> mEventCitizenAttrList;
	
	/**
	 * These must stay final with literal values because they serve as switch case labels in
	 * getView.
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
	
	
	public EventDetailCitizenArrtListViewAdapter(Context context,
			List<EventCitizenAttachmentVo> EventCitizenAttrList) {
		super();
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mEventCitizenAttrList = EventCitizenAttrList;
	}

	@Override
	public int getCount() {
		return mEventCitizenAttrList.size();
	}

	@Override
	public Object getItem(int position) {
		return mEventCitizenAttrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, not an attachment identifier.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// This reuses the read-only row layout, caching its three child views in a ViewHolder tag
		// on first inflation.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.frag_event_detail_arrt_listitem, null);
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

		final EventCitizenAttachmentVo vo = mEventCitizenAttrList.get(position);
		// Cleared before returning, so a recycled row does not keep the previous attachment's
		// text, icon and click listener.
		if (vo.getCitizenAttachmentVo() == null) {
			holder.fileName.setText("");
			holder.fileSize.setVisibility(View.GONE);
			holder.fileType.setImageResource(R.drawable.png);
			convertView.findViewById(R.id.event_detail_attr_dowmload)
					.setOnClickListener(null);
			return convertView;
		}
		final CitizenAttachmentVo attr = vo.getCitizenAttachmentVo();

		// An empty size hides the label, and "512" is shown as "512B". Visibility is set on both
		// branches because recycled rows may carry either state.
		if (StringUtils.isEmpty(attr.getFileSize())) {
			holder.fileSize.setVisibility(View.GONE);
		} else {
			holder.fileSize.setVisibility(View.VISIBLE);
			holder.fileSize.setText(attr.getFileSize() + "B");
		}

		holder.fileName
				.setText(attr.getFileName() == null ? "" : attr.getFileName());

		// The default icon is set before the type check so a row whose type is empty does not keep
		// a recycled icon.
		holder.fileType.setImageResource(R.drawable.png);

		if (!StringUtils.isEmpty(attr.getFileType())) {
			// The match is case-insensitive, e.g. "DOC" selects the docx icon. 3gp shares the mp4
			// icon, and any unlisted type gets the zip icon.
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

		convertView.findViewById(R.id.event_detail_attr_dowmload)
				.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ToastUtils.showToast(mContext, "下载...");
						// The attachment's file path is used as the relative download url, and the
						// file name gives the local file to open afterwards.
						downFile(v, attr.getFilePath(), attr.getFileName());
					}
				});

		return convertView;
	}

	private void downFile(View view, final String url, final String filename) {
		ProgressLoading load = new ProgressLoading(mContext, true) {

			// Fields of this anonymous subclass carry the folder and the success flag from
			// working() to workSucessed().
			private String respone = filename;
			private String folderPath = "";
			boolean success_file = false;

			@Override
			protected void working() {
				try {

					// folderPath stays "" unless external storage is mounted.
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

					// The request URL is the servicedownPath base joined to the path from the
					// attachment.
					success_file = ApiClient.http_getFile(NetInfo.servicedownPath+url,
							folderPath);
					// This signal is sent whatever http_getFile returned, so success_file decides
					// the outcome in workSucessed.
					sendMessage(true);
				} catch (AppException e) {
					// An AppException leaves success_file false and sends the failure signal with
					// this message.
					setMessage("文件不存在");
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				if (success_file) {
					// The opened file is folderPath plus the attachment's file name; no path is
					// stored back, so each tap downloads again.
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
