/*
 * Shows a list of event-form attachments as rows with a name, a size in bytes and an icon chosen
 * from the file type. Tapping a row's download button opens the file directly if the attachment
 * already has a local path that exists. Otherwise it downloads the file through a ProgressLoading
 * subclass, whose working() fetches the file and whose workSucessed() opens it. After a successful
 * download the local path is written back onto the attachment object, so a later tap on the same
 * row opens the local copy instead of fetching again.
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

public class EventDetailArrtListViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Kept by reference, not copied, so rows follow whatever the caller's list holds at the time
	 * each row is drawn.
	 */
	private List<EventFormAttachmentVo> mEventAttrList;
	
	/**
	 * These must stay final with literal values because the switch in getView uses them as case
	 * labels, which Java accepts only for constant expressions.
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
	
	public EventDetailArrtListViewAdapter(Context context,
			List<EventFormAttachmentVo> eventAttrList) {
		super();
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mEventAttrList = eventAttrList;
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
		// The id is just the row index, so it changes when items move and cannot identify an
		// attachment.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating and looking up the three child views happens only for a new row; recycled rows
		// reuse the views cached in the ViewHolder tag.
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

		final EventFormAttachmentVo attr = mEventAttrList.get(position);

		// A missing size hides the label instead of showing "0B"; a size of "2048" is shown as
		// "2048B".
		if (StringUtils.isEmpty(attr.getFile_size())) {
			holder.fileSize.setVisibility(View.GONE);
		} else {
			holder.fileSize.setVisibility(View.VISIBLE);
			holder.fileSize.setText((attr.getFile_size()== null ? "0" : attr.getFile_size()) + "B");
		}

		holder.fileName
				.setText(attr.getFile_name() == null ? "" : attr.getFile_name());

		// The default icon is set first so that a recycled row whose type is empty does not keep
		// the previous attachment's icon.
		holder.fileType.setImageResource(R.drawable.png);

		if (!StringUtils.isEmpty(attr.getFile_type())) {
			// Lowercasing makes the match case-insensitive, e.g. "PDF" selects the pdf icon.
			// Several types share an icon (doc uses docx, amr uses mp3, 3gp uses mp4, jpg uses
			// png), and any unlisted type gets the zip icon.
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
			default:
				holder.fileType.setImageResource(R.drawable.zip);
				break;
			}
		}

		// The listener is set again on every bind so that it captures this row's attachment and
		// not the one the recycled view showed before.
		convertView.findViewById(R.id.event_detail_attr_dowmload)
				.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// open the local copy if it was already downloaded, otherwise download it
						if (!StringUtils.isEmpty(attr.getFile_path()) && FileUtils.checkFilePathExists(attr.getFile_path())) {
							FileUtils.openFile(new File(attr.getFile_path()), mContext);
						} else {
							ToastUtils.showToast(mContext, "下载...");
							downFile(v, attr);
						}
					}
				});

		return convertView;
	}

	private void downFile(View view, final EventFormAttachmentVo attr) {
		ProgressLoading load = new ProgressLoading(mContext, true) {

			// The opened file is taken to be folderPath plus the attachment's file name, so that
			// name must match what the download writes.
			private String respone = attr.getFile_name();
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

					// The request URL is the servicedownPath1 base joined directly to the
					// attachment's relative url.
					success_file = ApiClient.http_getFile(NetInfo.servicedownPath1+attr.getUrl(),
							folderPath);
					// This signal is sent whatever http_getFile returned, so workSucessed relies
					// on success_file to choose between opening the file and showing the failure
					// toast.
					sendMessage(true);
				} catch (AppException e) {
					// An AppException from the fetch leaves success_file false and sends the
					// failure signal with this message instead.
					setMessage("文件不存在");
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				if (success_file) {
					// Storing the path lets the click handler's exists-check open this copy on the
					// next tap without downloading again.
					attr.setFile_path(folderPath + respone);
					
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
