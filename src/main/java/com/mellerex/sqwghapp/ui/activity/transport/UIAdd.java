/*
 * Static helpers that build read-only detail rows, attachment link lists and tappable phone names
 * inside a caller's layout. Label/value rows come from the same item layout the fragment uses for
 * its own rows. Each attachment row carries its SysAttachmentVo as the view tag, so the click
 * handler can download that file to external storage and open it. Each phone name carries its
 * number as the tag, and a tap copies the number and opens the dialer with it.
 */
package com.mellerex.sqwghapp.ui.activity.transport;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.entity.sqjc.SysAttachmentVo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.FileUtils;
import com.mellerex.uiwidget.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class UIAdd {	
	/**
	 * Looks the value up by key in values and hands it to addKeyPopCheckfoItemEx.
	 */
	public static void addKeyPopCheckfoItem(LinearLayout addto,HashMap<String,String> values,String text,String key,boolean isSkip,Context context){
		addKeyPopCheckfoItemEx( addto, text, AntStringUtils.getByKey(values, key), isSkip,context);
	}	
	
	
	public static void addKeyPopCheckfoItemEx(LinearLayout addto,String text,String value,boolean isSkip,Context mContext){
		// isSkip drops a row only when its value is empty; otherwise a row is added even if it is
		// blank.
		if (isSkip && AntStringUtils.isEmpty(value)) {
			return;
		}
		View mView = LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_view,null);
		TextView tvTitle = (TextView)mView.findViewById(R.id.tv_item_title);
		TextView tvContent = (TextView)mView.findViewById(R.id.tv_item_content);
		tvTitle.setText(text);
		tvContent.setText(value);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addto.addView(mView, lp);		
	}
	
	
	public static void addKeyPopCheckfoItemByAttament(LinearLayout addto,String text,List<SysAttachmentVo> values,final Context context){
		// A null list adds nothing, not even the heading, while an empty list adds only the
		// heading.
		if (values == null) {
			return;
		}
		
		TextView tt = new TextView(context);

		tt.setTextSize(13);
		tt.setText(text);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			addto.addView(tt, lp2);
		
		for (int i = 0; i < values.size(); i++) {
			View mView = LayoutInflater.from(context).inflate(R.layout.item_info_detail_view,null);
			TextView tvTitle = (TextView)mView.findViewById(R.id.tv_item_title);
			TextView tvContent = (TextView)mView.findViewById(R.id.tv_item_content);
			TextView mDivider = (TextView) mView.findViewById(R.id.tv_divider);
			// The divider is hidden so that consecutive attachments read as one list under the
			// heading.
			mDivider.setVisibility(View.GONE);
			SysAttachmentVo attachment = values.get(i);
			tvTitle.setText("");
			// The underline marks the description as a link. Because fileDesc goes in as HTML, any
			// markup characters in it are interpreted.
			tvContent.setText(Html.fromHtml("<u>"+attachment.getFileDesc()+"</u>"));
			// The tag carries the attachment to the click handler, which reads it back from the
			// clicked view instead of capturing the loop variable.
			tvContent.setTag(attachment);
			tvContent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final SysAttachmentVo item = (SysAttachmentVo) v.getTag();
					if (item!=null) {
						downFile(item,context);
					}
				}
			}); 
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			addto.addView(mView, lp);
		}
		
	}
	
	private static void downFile(final SysAttachmentVo attachment,final Context mContext){
		new ProgressLoading(mContext, true) {
			private String fileName = attachment.getFileName();

			private String folderPath = "";
			
			boolean successFile = false;
	 		@Override
			protected void working() {
				try {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						 // Files go to an "mellerex" folder at the root of external storage, and
						 // folderPath stays empty when storage is not mounted.
						 folderPath = Environment.getExternalStorageDirectory()+File.separator+"mellerex" + File.separator;
					}

					File dir2 = new File(folderPath);
					if (!dir2.exists()) { // 不存在就创建
						// The folder, including any missing parents, is created only when absent.
						dir2.mkdirs();
					}
					
					Log.d("address:",folderPath);
					// The result flag is kept for workSucessed, and a download that throws
					// AppException is reported as "文件不存在" instead.
					successFile =ApiClient.http_getFile(NetInfo.servicedownPath+attachment.getUrl(), folderPath);
					
					// Reports success even when http_getFile returned false, because workSucessed
					// decides by successFile.
					sendMessage(true);
				} catch (AppException e) {
					setMessage("文件不存在");
					sendMessage(false);
				}
			}
			
			

			@Override
			protected void workSucessed() {
				if(successFile ) {
					// The recorded path assumes the file sits in folderPath under the attachment's
					// own fileName, and the same path is the one that gets opened.
					attachment.setFilePath(folderPath + fileName);
					
					
					FileUtils.openFile(new File(folderPath + fileName),mContext);
					
				}else {
					Toast.makeText(mContext, "文件不存在,下载失败", Toast.LENGTH_SHORT).show();
				}
			}
			
		}.show();
	}	
	
	
	/**
	 * 点击时复制号码并拨号
	 */
	public static void phoneAddDial(final String phone,String personName,final TextView tv,final Context context) {
		// Without a name the view is left untouched and no listener is set, but an empty phone is
		// still accepted.
		if (StringUtils.isEmpty(personName)) {
			return;
		}
		tv.setText(Html.fromHtml("<u>"+personName+"</u>"));
		// The number travels on the tag, and the click handler reads it back from the clicked
		// view.
		tv.setTag(phone);
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Object tag = v.getTag();
				if (tag != null) {
					// The number is copied to the clipboard before the dialer opens.
					copyTxt(tag.toString(),context);
					callPhone(tag.toString(),context);
				}
			}
		});
	}
	
	public static void callPhone(String number,Context context){
		// ACTION_DIAL only fills in the dialer and does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL);  
        Uri data = Uri.parse("tel:" + number);  
        intent.setData(data);  
        context.startActivity(intent);  
	}
	
	
	public static void copyTxt(String txt,Context context){
		// The number is stored as plain text through ClipboardManager.setText.
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
 		cmb.setText(txt);
	}
}
