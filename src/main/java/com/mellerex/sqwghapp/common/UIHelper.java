/*
 * Static helpers that build and fill the app's form rows and menus, set spinner and radio-group
 * choices from SelectionItem lists, launch camera, video and sound-recorder intents, check and
 * mask phone numbers, IDs and credit codes, and draw watermark tiles. The central path is
 * getComEditTextViewEx_pri. It inflates com_input_edittext_ex and labels it from a string resource
 * named by prefix plus key. It then shows an edit text, a date text with a picker, a spinner or a
 * button according to valueType, and the read and write helpers use the same row ids (item_name,
 * item_content, item_unit, item_sign, item_spinner). Several spinner helpers share two
 * conventions: a 请选择 prompt sits at index 0, and isDef "Y" marks the default item. Shared static
 * state is the watermark bitmap cache and the NetInfo connection fields that loadSetting rewrites
 * from preferences.
 */
package com.mellerex.sqwghapp.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.CityNode;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.ui.widget.MyRadioGroupAuto;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.sqwghapp.utils.DisplayUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 * 
 */
public class UIHelper {
	public static final int REQUEST_CODE_FOR_RESULT = 1;
	public static final int REQUEST_CODE_FOR_REPLY = 2;
	/**
	 * These three codes are the ones the capture helpers below pass to startActivityForResult, so
	 * an onActivityResult handler must compare against these exact values to recognise photo,
	 * video and sound results.
	 */
	public static final int RESULT_CAPTURE_IMAGE = 1111;
	public static final int REQUEST_CODE_TAKE_VIDEO = 2222;
	public static final int RESULT_CAPTURE_RECORDER_SOUND = 3333;
	public static final String SETTING_VOICE = "VOICESETTING";
	public static final String SETTING_DOWNUPLOPE = "DOWNUPLOPESETTING";
	
	public static final int flowRequestCode=1234;
	public static final int flowResultCode=0x22b9;//8889
	
	private static String USER_ROSE_NAME = "user.roseName";
	
	public static final int RESULT_LOAD_IMAGE = 32932;
	
	public static final int LISTVIEW_ACTION_INIT = 0x01;
	public static final int LISTVIEW_ACTION_REFRESH = 0x02;
	public static final int LISTVIEW_ACTION_SCROLL = 0x03;
	public static final int LISTVIEW_ACTION_CHANGE_CATALOG = 0x04;

	
	public static final int LISTVIEW_DATA_MORE = 0x01;
	public static final int LISTVIEW_DATA_LOADING = 0x02;
	public static final int LISTVIEW_DATA_FULL = 0x03;
	public static final int LISTVIEW_DATA_EMPTY = 0x04;

	public static final int LISTVIEW_DATATYPE_NEWS = 0x01;
	public static final int LISTVIEW_DATATYPE_BLOG = 0x02;
	public static final int LISTVIEW_DATATYPE_POST = 0x03;
	public static final int LISTVIEW_DATATYPE_TWEET = 0x04;
	public static final int LISTVIEW_DATATYPE_ACTIVE = 0x05;
	public static final int LISTVIEW_DATATYPE_MESSAGE = 0x06;
	public static final int LISTVIEW_DATATYPE_COMMENT = 0x07;
	
	public static final int LISTVIEW_PAGE_RECORD_COUNT = 10;
	public static final int TEXT = 0;
	public static final int GALLERY = 2;
	public static final int UrlGALLERY = 13;
	public static final int Video = 1;
	public static final int UrlVideo = 14;
	public static final int UrlTEXT = 15;
	
	private static SharedPreferences mPreferences;
	/**
	 * Cache for drawTextToBitmap, keyed by watermark text. Bitmaps are added and never removed in
	 * this class, so each distinct text keeps its bitmap alive. Callers must not recycle them,
	 * because later calls wrap the same bitmap.
	 */
	private static Map<String, Bitmap> waterMarkMap = new HashMap<String, Bitmap>();
	/**
	 * 变更显示简单下拉的内容 
	 * @param spinner
	 * @param list
	 * @param mContext
	 * @param setSelection
	 */
	public static void setSpinnerAdaterbyKeyValue(Spinner spinner,
			List<SelectionItem> list, Context mContext,int setSelection) {
		// Uses the platform's simple spinner layouts, so each row shows SelectionItem.toString().
		// The position setSelection is applied without the range check that
		// setSpinnerAdaterbyCityNode does.
		ArrayAdapter<SelectionItem> adapter = new ArrayAdapter<SelectionItem>(
				mContext, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(setSelection);
	}
	/**
	 * 变更显示简单下拉的内容 
	 * @param spinner
	 * @param list
	 * @param mContext
	 * @param index
	 */
	public static void setSpinnerAdaterbyCityNode(Spinner spinner,
			List<CityNode> list, Context mContext,int index) {
		ArrayAdapter<CityNode> adapter = new ArrayAdapter<CityNode>(
				mContext, R.layout.spinner_item_right, list);
		adapter.setDropDownViewResource(R.layout.com_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// An out-of-range index, including -1, skips setSelection; for example, a list of 3 with
		// index 3 leaves the spinner on whatever the adapter shows first.
		if(index>=0&&index<list.size()){
			spinner.setSelection(index);
		}
	}
	/**
	 * 变更显示简单下拉的内容 右对齐
	 * @param spinner
	 * @param list
	 * @param mContext
	 * @param index
	 */
	public static void setSpinnerAdaterGravatyRight(Spinner spinner,
			List<SelectionItem> list, Context mContext,int index) {
		ArrayAdapter<SelectionItem> adapter = new ArrayAdapter<SelectionItem>(
				mContext, R.layout.spinner_item_right, list);
		adapter.setDropDownViewResource(R.layout.com_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(index);
	}
	
	/**
	 * 变更显示单选按钮右对齐 
	 * @param lineView
	 * @param radioGroup
	 * @param list
	 * @param mContext
	 * @param index
	 */
	public static void setRadioAdaterGravatyRight(View lineView,MyRadioGroupAuto radioGroup,
			List<SelectionItem> list, Context mContext,int index) {
		// Adds one radio button per item with a non-empty name. It estimates the number of wrapped
		// rows at about 10 characters per row and sets lineView's height to DisplayUtil.dip2px of
		// 35 per row.
		if(list!=null&&list.size()>0){

			String str = "";
			int line = 1;
			for (int i = 0; i < list.size(); i++) {
				
				RadioButton radio = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.yq_radio_btn, null,false);
				 
				String strContent = list.get(i).getName(); 
				if(!StringUtils.isEmpty(strContent)){
					// Single-character names are padded with a space on each side, so they count
					// as 3 characters in the row estimate below.
					if (strContent.length() == 1) {
						strContent = " "+strContent+" ";
					}
					radio.setText(strContent);
					// 判断单个是否超过总长度 且该行是否内容为空，若不为空还另起一行
					if(!StringUtils.isEmpty(strContent))
						if(strContent.length()>10){
							line+=1;  //另起一行
							if (!StringUtils.isEmpty(str)) {
								line+=1;
							}
							str = "";
						}else if((strContent+str).length()<=10){  //判断累加的内容是否超过总长度
							str+=strContent;
						}else{
							line+=1;  //另起一行
							str = "";
						}
					
					// The id is the list position i even when earlier items were skipped for empty
					// names, which lets setRadioButtonSelectionByCode check by position. The tag
					// carries the item's code.
					radio.setId(i);
					radio.setTag(list.get(i).getCode());
					radio.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					if(index==i){
						radio.setChecked(true);
					}
	
					radioGroup.addView(radio);
					
				}
			}
			// lineView must sit in a LinearLayout, since its layout params are cast to
			// LinearLayout.LayoutParams.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lineView.getLayoutParams();  
			params.height = DisplayUtil.dip2px(mContext,line*35);
			lineView.setLayoutParams(params); 
			// A single option is checked by id 0 whatever index was passed.
			if(list.size()==1){
				radioGroup.check(0);
			}
		}
	}
	/**
	 * 变更显示简单下拉的内容 左对齐
	 * @param spinner
	 * @param list
	 * @param mContext
	 * @param index
	 */
	public static void setSpinnerAdaterGravateLeft(Spinner spinner,
			List<SelectionItem> list, Context mContext,int index) {
		ArrayAdapter<SelectionItem> adapter = new ArrayAdapter<SelectionItem>(
				mContext, R.layout.spinner_item_left, list);
		adapter.setDropDownViewResource(R.layout.com_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(index);

	}
	/**
	 * 变更显示简单下拉的内容 右对齐,并添加是否可用的字段
	 */
	public static void setSpinnerAdaterWithDefGravatyRight(Spinner spinner,
			List<SelectionItem> list, Context mContext,boolean withPrompt) {
		if(!withPrompt){
			// When withPrompt is false, a 请选择 entry is inserted at index 0 of the caller's own
			// list, unless the first item already has that name, so repeated calls don't stack
			// prompts. Here the list must be non-null and its first item's name non-null.
			if(list.size()>0 && !list.get(0).getName().equals("请选择"))
				list.add(0, new SelectionItem("", "请选择", "","N"));
		}
		ArrayAdapter<SelectionItem> adapter = new ArrayAdapter<SelectionItem>(
				mContext, R.layout.spinner_item_right, list);
		adapter.setDropDownViewResource(R.layout.com_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
	
		// Selects the first item whose isDef is "Y". With none, it selects position 0, which is
		// the inserted prompt when one was added.
		if (list != null && list.size() >= 0) {
			boolean flag = false;
			for (int i = 0; i < list.size(); i++) {
				String isDef = list.get(i).getIsDef();
				if (!StringUtils.isEmpty(isDef) && isDef.equals("Y")) {
					spinner.setSelection(i);
					flag = true;
					break;
				}
			}
			if (!flag)
				spinner.setSelection(0);
		}
		
	
	}

	/**
	 * 初始化下拉列表的默认选择项
	 */
	public static void setSpinnerSelection(Spinner spinner,
			List<SelectionItem> list, String code) {
		// Linear search by code. With no match the spinner falls back to position 0, which in rows
		// built by getComEditTextViewEx_pri is the 请选择 prompt. Every item's code must be non-null,
		// since equals is called on it.
		int index = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getCode().equals(code)) {
				index = i;
				break;
			}
		}
		spinner.setSelection(index);
	}
	
	/**
	 * 初始化下拉列表的默认选择项
	 */
	public static void setSpinnerSelectionByCode(Spinner spinner,
			List<SelectionItem> list, String code) {
		// Same search as setSpinnerSelection; getComEditTextViewEx_pri uses this one for code and
		// default selection.
		int index = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getCode().equals(code)) {
				index = i;
				break;
			}
		}
		spinner.setSelection(index);
	}
	public static void setRadioButtonSelectionByCode(MyRadioGroupAuto radio,
			List<SelectionItem> list, String code) {
		// Checks the radio whose id equals the matching list position, relying on
		// setRadioAdaterGravatyRight assigning ids 0 to n-1. With no match it checks id 0.
		int index = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getCode().equals(code)) {
				index = i;
				break;
			}
		}
		radio.check(index);
	}

	/**
	 * 初始化下拉列表的默认选择项
	 */
	public static void setSpinnerSelectionByValue(Spinner spinner,
			List<SelectionItem> list, String value) {
		// Matches on the display name instead of the code and skips items with a null name. With
		// no match it selects position 0.
		int index = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getName() != null  && list.get(i).getName().equals(value)) {
				index = i;
				break;
			}
		}
		spinner.setSelection(index);
	}
	/**
	 * 初始化下拉列表的默认选择项
	 */
	public static void setSpinnerSelectionById(Spinner spinner,
			List<SelectionItem> list, String id) {
		// Matches on id, so every item's id must be non-null. With no match it selects position 0.
		int index = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId().equals(id)) {
				index = i;
				break;
			}
		}
		spinner.setSelection(index);
	}

	public static void sendAppCrashReport(final Context cont,
			final String crashReport) {
		// Both buttons end the process through exit. The positive one first opens a chooser to
		// mail crashReport as the message body; the negative one exits straight away. cont must be
		// a context that can show a dialog, such as an Activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.app_error);
		builder.setMessage(R.string.app_error_message);
		builder.setPositiveButton(R.string.submit_report,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 发送异常报告
						Intent i = new Intent(Intent.ACTION_SEND);
						// The message/rfc822 MIME type limits the chooser to apps that handle
						// email messages.
						i.setType("message/rfc822"); // 真机
						i.putExtra(Intent.EXTRA_EMAIL,
								new String[] { "bugreport@mail.example" });
						i.putExtra(Intent.EXTRA_SUBJECT,
								cont.getString(R.string.app_error_title));
						i.putExtra(Intent.EXTRA_TEXT, crashReport);
						cont.startActivity(Intent.createChooser(i, "发送错误报告"));
						// 退出
						UIHelper.exit(cont);
					}
				});
		builder.setNegativeButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 退出
						UIHelper.exit(cont);
					}
				});
		builder.show();
	}

	/**
	 * 退出程序
	 * 
	 * @param mContext
	 */
	public static void exit(Context mContext) {
		// Lets AppManager close the app first, then ends the process with status 0. If AppExit
		// throws, the exception is printed and System.exit is not reached.
		try {
			AppManager.getAppManager().AppExit(mContext);
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载设置
	 * @param context
	 */
	public static void loadSetting(Context context) {
		// Reads host and port from the default SharedPreferences, keeping the current NetInfo
		// values as defaults when nothing is stored, then rebuilds the derived paths. Code that
		// reads servicePath or servicedownPath sees a changed host or port only after this runs.
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
		/* 读取host */
		 NetInfo.HOST = pre.getString("PRE_URL_HOST", NetInfo.HOST);
		 NetInfo.PORT = pre.getString("PRE_URL_PORT", NetInfo.PORT);
		 // Example: HOST "x" and PORT "8080" give servicePath "x:8080/csfw_mobileserver/ws/",
		 // since File.separator is "/" on Android.
		 NetInfo.servicePath = NetInfo.HOST + ":" + NetInfo.PORT +  File.separator + "csfw_mobileserver" + File.separator+ "ws/";
		 NetInfo.servicedownPath = NetInfo.HOST + ":"+NetInfo.PORT +File.separator+ "csfw_mobileserver";
		 NetInfo.servicedownPath1 = NetInfo.HOST + ":"+NetInfo.PORT +File.separator+ "csfw_mobileserver";
	}

	/**
	 * 调用摄像头拍照的方法 调用前必须附加 onActivityResult(requestCode,resultCode,Intent) 才可以进行业务处理
	 * */
	public static void cameraMethod(Fragment fragment, String path) {
		// The photo is written to the file at path through EXTRA_OUTPUT, so the caller reads it
		// from that path once the fragment's onActivityResult reports RESULT_CAPTURE_IMAGE.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri localUri = Uri.fromFile(new File(path));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, localUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 设置图像质量 0 --低 1 --高
		fragment.startActivityForResult(intent, RESULT_CAPTURE_IMAGE);
	}

	// 拍摄视频方法
	public static void videoMethod(Fragment fragment, int limit) {
		// The string key is the value of MediaStore.EXTRA_DURATION_LIMIT, which capture apps read
		// as seconds. No output Uri is given, so the video's location comes back in the result
		// Intent's data.
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 设置视频质量 0 --低 1 --高
		intent.putExtra("android.intent.extra.durationLimit", limit);
		fragment.startActivityForResult(intent, REQUEST_CODE_TAKE_VIDEO);
	}
	
	/**
	 * 调用摄像头拍照的方法 调用前必须附加 onActivityResult(requestCode,resultCode,Intent) 才可以进行业务处理
	 * */
	public static void cameraMethod(Activity context, String path) {
		// Activity counterpart of the fragment version above; the result goes to the activity's
		// onActivityResult under RESULT_CAPTURE_IMAGE.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri localUri = Uri.fromFile(new File(path));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, localUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 设置图像质量 0 --低 1 --高
		context.startActivityForResult(intent, RESULT_CAPTURE_IMAGE);
	}

	// 拍摄视频方法
	public static void videoMethod(Activity context, int limit) {
		// Activity counterpart of videoMethod(Fragment, int), with the same duration extra and
		// request code.
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 设置视频质量 0 --低 1 --高
		intent.putExtra("android.intent.extra.durationLimit", limit);
		context.startActivityForResult(intent, REQUEST_CODE_TAKE_VIDEO);
	}

	// 录音方法
	public static void soundRecorderMethod(Activity context) {
		// Starts whichever recorder app handles RECORD_SOUND_ACTION; the recording is reported
		// under RESULT_CAPTURE_RECORDER_SOUND.
		Intent intent = new Intent(Media.RECORD_SOUND_ACTION);
		context.startActivityForResult(intent, RESULT_CAPTURE_RECORDER_SOUND);
	}

	// 设置名称
	public static void setViewNameConfig(View view, String name) {
		// The row helpers below find children by the ids that rows built by getComEditTextView and
		// getComEditTextViewEx_pri contain; a view without the id gives null and the call fails.
		// An empty name leaves the current label unchanged.
		TextView et = (TextView) view.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(name))
			et.setText(name);
	}
	
	public static void setViewSignVisible(View view) {
		TextView et = (TextView) view.findViewById(R.id.item_sign);
		et.setVisibility(View.VISIBLE);
	}
	/**
	 * GONE also frees the mark's space in the layout, while setViewSignInvisible2 uses INVISIBLE
	 * to keep that space so labels stay aligned.
	 */
	public static void setViewSignInvisible(View view) {
		TextView et = (TextView) view.findViewById(R.id.item_sign);
		et.setVisibility(View.GONE);
	}
	public static void setViewSignInvisible2(View view) {
		TextView et = (TextView) view.findViewById(R.id.item_sign);
		et.setVisibility(View.INVISIBLE);
	}
	// 通用配置单位
		public static void setViewUnit(View view, String content) {
			// Makes the unit view visible even when content is empty; only non-empty text replaces
			// the current text.
			TextView tv = (TextView) view.findViewById(R.id.item_unit);
			tv.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(content))
				tv.setText(content);
		}
	// 通用配置内容
	public static void setViewContent(View view, String content) {
		// Unlike setViewValue, an empty content keeps the previous text.
		TextView et = (TextView) view.findViewById(R.id.item_content);
		if (!StringUtils.isEmpty(content))
			et.setText(content);
	}
	// 通用配置内容
	public static void setViewValue(View view, String content) {
		// Writes content unconditionally, so null or "" clears the field.
		TextView et = (TextView) view.findViewById(R.id.item_content);
		et.setText(content);
	}
	
	// 填写时间
	public static void setTimeViewValue(View view, String content) {
		// Date and click rows built by getComEditTextViewEx_pri show their value in item_unit, so
		// the time text is written there.
		TextView tv = (TextView) view.findViewById(R.id.item_unit);
		tv.setText(content);
	}
	// 获取EditText内容 
	public static String getViewContent(View view, String def) {
		// item_content must be an EditText. def is returned only when getText() gives null, so an
		// empty field returns "" rather than def.
		EditText et = (EditText) view.findViewById(R.id.item_content);
		if (et.getText() == null) {
			return def;
		}

		return et.getText().toString();

	}
	
	public static String getViewContentEx(View view, String def) {
		// Resolves the row's value in this order: text in item_content alone, then text in
		// item_unit alone, and with both empty the spinner's selected item. The row must contain
		// item_content and item_unit; item_spinner is read only when both are empty.
		EditText et = (EditText) view.findViewById(R.id.item_content);
		TextView tv = (TextView) view.findViewById(R.id.item_unit);
		Spinner span = (Spinner)view.findViewById(R.id.item_spinner);
		if((et.getText()!=null&&!StringUtils.isEmpty(et.getText().toString()))||(tv.getText()!=null&&!StringUtils.isEmpty(tv.getText().toString()))){
			if(et.getText()!=null&&!StringUtils.isEmpty(et.getText().toString())&&
					(tv.getText()==null||StringUtils.isEmpty(tv.getText().toString()))){
				return et.getText().toString();
			}else if((et.getText()==null||StringUtils.isEmpty(et.getText().toString()))&&
					(tv.getText()!=null&&!StringUtils.isEmpty(tv.getText().toString()))){
				return tv.getText().toString();
			}else if((et.getText()==null&&StringUtils.isEmpty(et.getText().toString()))&&
					(tv.getText()==null&&StringUtils.isEmpty(tv.getText().toString()))){
				return def;
			}
		}else{
			// The spinner's selected item is returned through toString() unless it is null, empty
			// or the 请选择 prompt that getComEditTextViewEx_pri inserts.
			Object object = span.getSelectedItem();
			if(object!=null&&!StringUtils.isEmpty(object.toString())&&!"请选择".equals(object.toString())){
				return span.getSelectedItem().toString();
			}else{
				return def;
			}
		}
		
		// Reached when item_content and item_unit both hold text: for example, content "5" with
		// unit "kg" matches none of the inner branches and returns def.
		return def;
		
	}
	
	// 时间弹框
	public static void showDialogForTime(Context context, TextView tv,
			boolean flag,String dateType) {
		// context must be an Activity, because it is cast for DateTimePickDialog. The dialog
		// starts from the current time in the form yyyy年MM月dd日 HH:mm and is handed tv, flag and
		// dateType.
		Calendar c = Calendar.getInstance();

		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String dateTime = format.format(new Date());

		new DateTimePickDialog((Activity) context, dateTime,
				Boolean.valueOf(flag),dateType).dateTimePicKDialog(tv);
	}
	
	// 校验电话位数
		public static boolean isTeleNO(String number) {
			// Accepts an 11-digit mobile number (1, then 2-9, then nine digits) or a landline such
			// as 010-12345678 or 0755-1234567-123: 0 plus 2 or 3 digits, a hyphen, 7 or 8 digits,
			// and an optional extension of at least 3 digits. number must be non-null.
			boolean flag = false;
			String p1 = "^1[2-9]\\d{9}$";
			String p2 = "^((0\\d{2,3})-)(\\d{7,8})(-(\\d{3,}))?$";
			if (number.matches(p1)) {
				flag = true;
			} else if (number.matches(p2)) {
				flag = true;
			}

			return flag;
		}
		
		// 手机位数校验
		public static boolean isPhoneNO(String number) {
			// Mobile only: "13800000000" and "12800000000" pass, while "10800000000" fails because
			// the second digit must be 2 to 9.
			boolean flag = false;
			String p1 = "^1[2-9]\\d{9}$";
			if (number.matches(p1)) {
				flag = true;
			}
			return flag;
		}
		
		// 固定电话校验
		public static boolean isFixedPhone(String number) {
			boolean flag = false;
			// String.matches needs the whole string to match, so "0755-1234567" passes but a
			// trailing extension fails, unlike in isTeleNO.
			String p2 = "0\\d{2,3}-\\d{7,8}";
			if (number.matches(p2)) {
				flag = true;
			} 
			return flag;
		}
	/**
	 * Rebuilds resView as a list of menu rows, one per MenuPotSelection: left icon, name, an
	 * optional count bubble and a right arrow, with a divider image between rows. Every row shares
	 * listener and carries its item as tag, so the listener tells the clicked item apart by the
	 * tag.
	 */
	public static void initSysView(List<MenuPotSelection> sysLists,
			Context mContext, OnClickListener listener, 
			PaddingData data, LinearLayout resView) {
		// Clears earlier rows so a repeated call replaces the menu instead of appending to it.
		resView.removeAllViewsInLayout();
		// relaLayout and img are single params objects shared by every row built in the loop.
		RelativeLayout.LayoutParams relaLayout = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		RelativeLayout.LayoutParams wraContent = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		RelativeLayout.LayoutParams img = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, the value addRule expects for rules without an anchor view.
		img.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		for (int i = 0; i < sysLists.size(); i++) {
			MenuPotSelection poti = sysLists.get(i);
			RelativeLayout rela = new RelativeLayout(mContext);

			rela.setLayoutParams(relaLayout);// 设置相对布局的样式
			rela.setGravity(Gravity.CENTER_VERTICAL);
			rela.setPadding(data.getmRELATIVElAYOU_PADDING_PD(),
					data.getmRELATIVElAYOU_PADDING_PD(),
					data.getmRELATIVElAYOU_PADDING_PD(),
					data.getmRELATIVElAYOU_PADDING_PD());// 设置布局四周间距
			// 设置图标
			ImageView imageView1 = new ImageView(mContext);
			imageView1.setLayoutParams(img);
			imageView1.setPadding(data.getmIMAGE_LEFT_PD(), 0, 0, 0);
			imageView1.setImageResource(poti.getResId());// 设置图片资源
			// Ids are local to each row: icon i+1 and name i+2, so the RIGHT_OF rules of the name
			// and bubble resolve inside the same RelativeLayout. The next row reusing i+2 for its
			// icon does not clash, because each row is its own parent.
			imageView1.setId(i + 1);

			rela.addView(imageView1);

			// 颗项名称
			TextView tv = new TextView(mContext);
			tv.setPadding(data.getmTEXTVIEW_LEFT_PD(), 0, 0, 0);

			RelativeLayout.LayoutParams textViewParms = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textViewParms.addRule(RelativeLayout.RIGHT_OF, i + 1);
			textViewParms.addRule(RelativeLayout.CENTER_VERTICAL, -1);

			tv.setLayoutParams(textViewParms);// 设置标签描述的样式

			tv.setTextColor(mContext.getResources().getColor(
					R.color.data_manager_txt_color));
			tv.setText(poti.getName());// 设置标签描述的内容
			tv.setId(i + 1 + 1);
			rela.addView(tv);
			
			// A null url becomes "", so the substring checks that choose whether a count bubble is
			// shown run without a null check.
			final String url;
			if(sysLists.get(i).getUrl() != null){
				url = sysLists.get(i).getUrl();
			}else{
				url="";
			}
			// 特定菜单显示数量气泡
			if(url.contains("dpj")||url.contains("bth")||url.contains("dcl")||url.contains("yqsp")||url.contains("dfp")||url.contains("wtth")
					||url.contains("wtcjbl")){   
				//气泡tv
		        TextView bubble = new TextView(mContext);
		        bubble.setPadding(15, 0, 15, 0);
			    
		        RelativeLayout.LayoutParams bububleParDecParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		        bububleParDecParams.addRule(RelativeLayout.RIGHT_OF,i + 1 + 1);
		        bububleParDecParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
		        bububleParDecParams.setMargins(data.getmTEXTVIEW_LEFT_PD(), 0, 0, 0);
		        
		        bubble.setLayoutParams(bububleParDecParams);
		        
		        // View.setBackground requires API level 16 or later.
		        bubble.setBackground(mContext.getResources().getDrawable(R.drawable.air_bubble_bg));
		        // Counts below 100 are shown as they are and larger ones collapse: total 7 shows
		        // "7" and total 150 shows "99+".
		        if((sysLists.get(i).getTotal())<100){
		        	bubble.setText(String.valueOf((sysLists.get(i).getTotal())));
		        }else{
		        	bubble.setText("99+");
		        	
		        }
		        bubble.setTextColor(mContext.getResources().getColor(R.color.white));
		        
		        rela.addView(bubble);
			}

			// 图片控件
			ImageView imageView2 = new ImageView(mContext);

			imageView2.setPadding(0, 0, data.getmRIGHTIMAGE_RIGHT_PD(), 0);
			RelativeLayout.LayoutParams textViewParms2 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textViewParms2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			textViewParms2.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			imageView2.setLayoutParams(textViewParms2);// 设置图标的布局格式
			imageView2.setImageResource(R.drawable.com_arrow_right);// 设置图标的显示内容
			rela.addView(imageView2);// 把图片放入控件之中

			// A click anywhere on the row reaches listener with the row as the view, and its tag
			// is poti.
			rela.setOnClickListener(listener);// 在布局中加入需要的事件
			rela.setTag(poti);
			resView.addView(rela);// 把布局资源添加到resView之中
			// Dividers go only between rows, so n items get n-1 dividers.
			if (i < sysLists.size() - 1) {
				ImageView ii = new ImageView(mContext);
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				ii.setPadding(data.getmIMAGE_H_LEFT_RIGHT(), 0,
						data.getmIMAGE_H_LEFT_RIGHT(), 0);
				ii.setScaleType(ScaleType.FIT_XY);
				ii.setImageResource(R.drawable.com_divider);
				resView.addView(ii);
			}
		}
	}
	
	/**
	 * 通过反射获得资源，找不到时返回默认值
	 * @param resourceName
	 * @param type
	 * @return
	 */
	public static int getResourceByReflect(String resourceName,int type) {
		// Looks up a static int field named resourceName on R.drawable and returns its value, so
		// "ic_calendar" returns R.drawable.ic_calendar. On any failure, such as no such field, it
		// logs and returns type, which acts as the fallback id. getInt's argument is ignored for a
		// static field.
		Class drawable = R.drawable.class;
		Field field = null;
		int r_id = type;
		try {
			field = drawable.getField(resourceName);
			r_id = field.getInt(field.getName());

		} catch (Exception e) {
			Log.e("ERROR", "PICTURE NOT　FOUND！");
		}
		return r_id;
	}
	
	/**
	 * 重新设置listview的高度
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
	        // Sizes a ListView to the total height of all its rows. An adapter must already be
	        // set; without one nothing changes.
	        ListAdapter listAdapter = listView.getAdapter();
	        if (listAdapter == null) {
	            return;
	        }

	        int totalHeight = 0;
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
	            View listItem = listAdapter.getView(i, null, listView);
	            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
	            listItem.measure(0, 0);
	            totalHeight += listItem.getMeasuredHeight();
	        }

	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        // Adds one divider between each pair of rows: three rows of 100px with a 2px divider
	        // give 300 + 2*2 = 304.
	        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	        listView.setLayoutParams(params);
	    }
	
	/**
	 * 此方法负责根据key值 去匹配 相关字段为数字时的输入法
	 * @param key
	 * @return
	 */
	
	public static String getInputType(Context context,String key){
		
		// Returns "number" when key is listed in the integer array, "decimal" when it is listed in
		// the decimal array, and null otherwise. The integer array is checked first, so a key in
		// both gets "number". An empty key returns null.
		if(StringUtils.isEmpty(key)){
			return null;
		}
		
		Resources resource = context.getResources();
		// 数字型
		String[] inputType_num = resource.getStringArray(R.array.sbss_inspect_input_type_number);
		
		// 数值型
		String[] inputType_count = resource.getStringArray(R.array.sbss_inspect_input_type_number_decimal);
		
		
		if(inputType_num!=null&&inputType_num.length>0){
			for(int i =0;i<inputType_num.length;i++){
				if(key.equals(inputType_num[i])){
					return "number";
				}
			}
		}
		
		if(inputType_count!=null&&inputType_count.length>0){
			for(int i =0;i<inputType_count.length;i++){
				if(key.equals(inputType_count[i])){
					return "decimal";
				}
			}
		}
		return null;
	}
	
	
	/**
	 * 根据code key value 来判断显示类型
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public static View getComEditTextView(final Context mContext,
			String key, String value, String tips, boolean isSign,
			boolean isCanEdit) {
		// Inflates com_input_edittext and labels it from the string resource whose name is key. If
		// no such resource exists, getIdentifier gives 0, getString throws, and the method returns
		// null, so callers must handle null.
		View view =LayoutInflater.from(mContext).inflate(R.layout.com_input_edittext, null);

		int resId = mContext.getResources().getIdentifier(key, "string",
				mContext.getApplicationContext().getPackageName());

		try {
			String name = mContext.getResources().getString(resId);
			TextView item_name = (TextView) view.findViewById(R.id.item_name);
			EditText item_content = (EditText) view
					.findViewById(R.id.item_content);
			
			TextView item_sign = (TextView) view.findViewById(R.id.item_sign);
			// A full-width colon is appended to the label. The hint is set only when value is
			// empty, so a prefilled value hides tips.
			item_name.setText(StringUtils.isEmpty(name) ? "" : name+"：");
			item_content.setSingleLine(false);
			item_content.setText(StringUtils.isEmpty(value)?"":value);
			if (!StringUtils.isEmpty(tips) && StringUtils.isEmpty(value)) {
				item_content.setHint(tips);
			}

			// INVISIBLE keeps the required mark's space, so labels of optional and required rows
			// line up.
			if (isSign) {
				item_sign.setVisibility(View.VISIBLE);
			} else {
				item_sign.setVisibility(View.INVISIBLE);
			}

			// A disabled EditText still shows its text but takes no input.
			item_content.setEnabled(isCanEdit);

			return view;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 根据code key value 来判断显示类型
	 * @param prefix
	 * @param key
	 * @param value
	 * @return
	 */
	public static View getComEditTextView(Context mContext,String prefix,String key, String value, String tips, boolean isSign,boolean isCanEdit){
			// Joins prefix and key into the resource name that the other overload uses as key.
			return getComEditTextView(mContext, prefix+key,value, tips,isSign, 
					isCanEdit );
	}
	
	/**
	 * 更新对应内容显示
	 * @param view
	 * @param viewKey
	 * @param value
	 */
	public static void updateComEditTextView(View view,String viewKey,String value){
			
			// Writes value into item_content when the row has one; rows without it are left
			// unchanged.
			EditText item_content = (EditText)view.findViewById(R.id.item_content);
			if(item_content!=null)
				item_content.setText(value);
	}
	
	/**
	 * 根据code key value 来判断显示类型
	 * 
	 * @param mContext  上下文对象
	 * @param prefix 前缀，用于拼接key，成为string.xml中使用的标签变量
	 * @param key  前缀对应各项注释的key
	 * @param value 值对象
	 * @param tips  提示文字
	 * @param isSign 是否必填项
	 * @param valueType 值属性  "canEdit","canSelect"，"canClick"
	 * @return
	 */
	public static View getComEditTextViewEx(Context mContext,String prefix,
			String key, Object value, String tips, boolean isSign,String valueType) {
		
		// Default variant: no icon or listener, a 请选择 prompt is added for select rows, and the
		// spinner stays enabled.
		return getComEditTextViewEx_pri(mContext, prefix, key, value, tips, isSign,valueType,null,null,true,true);
	}

	public static View getComEditTextViewEx1(final Context mContext,
			String prefix, String key, Object value, String tips,
			boolean isSign, String valueType) {
		// Same as getComEditTextViewEx but with isEnableSelect false, so a canSelect row shows its
		// spinner disabled.
		return getComEditTextViewEx_pri(mContext, prefix, key, value, tips, isSign, valueType, null, null, true, false);
	}

	/**
	 * 根据code key value 来判断显示类型
	 * 
	 * @param mContext  上下文对象
	 * @param prefix 前缀，用于拼接key，成为string.xml中使用的标签变量
	 * @param key  前缀对应各项注释的key
	 * @param value 值对象
	 * @param tips  提示文字
	 * @param isSign 是否必填项
	 * @param valueType 值属性 "canEdit","canSelect"，"canClick"
	 * @param onClickListener 点击事件
	 * @param resId 图标资源Id
	 * @return
	 */
	public static View getComEditTextViewEx_pub(final Context mContext,String prefix,
			String key, Object value, String tips, boolean isSign,String valueType,OnClickListener onClickListener,Integer resId) {
		// For canEdit text rows and canClick rows, a non-null resId shows item_img with that icon
		// and onClickListener. For canButton and canClickAndEdit rows it becomes the button
		// background.
		return getComEditTextViewEx_pri(mContext, prefix, key, value, tips, isSign, valueType, onClickListener, resId,true,true);
	}
	// 隐藏"请选择"
	public static View getComEditTextViewEx_choose_item(final Context mContext,String prefix,
			String key, Object value, String tips, boolean isSign,String valueType,boolean hasChoose) {
		
		OnClickListener onClickListener2 = null;
		Integer resId2 = null;
		// hasChoose decides whether canSelect rows drop a 没选 item and gain a 请选择 prompt at index
		// 0.
		return getComEditTextViewEx_pri(mContext, prefix, key, value, tips, isSign,valueType,onClickListener2,resId2,hasChoose,true);
		
	}
	
	/**
	 * Builds one form row from com_input_edittext_ex and picks its editor by valueType: canEdit
	 * (text or date), canClick (read-only text in item_unit), canSelect (spinner filled from JSON
	 * in tips), canButton and canClickAndEdit. An unknown valueType keeps the layout's own
	 * visibilities. Returns null when no label resource exists or any step throws.
	 */
	@SuppressLint("SimpleDateFormat")
	private static View getComEditTextViewEx_pri(final Context mContext,String prefix,
			String key, Object value, String tips, boolean isSign,String valueType,OnClickListener onClickListener,Integer resId,boolean hasChoose,
			boolean isEnableSelect
			) {
		String name = "";
		// 仅用于查找标签文字，其余判断仍使用不带前缀的key
		String labelKey = key;
		if (!StringUtils.isEmpty(prefix)) {
			labelKey = prefix + key;
		}

		View view =LayoutInflater.from(mContext).inflate(R.layout.com_input_edittext_ex, null);

		int resIdKey = mContext.getResources().getIdentifier(labelKey, "string",
				mContext.getApplicationContext().getPackageName());
		// A missing label resource makes the whole row null before any view is set up.
		if(resIdKey==0) return null;
		try {
			name = mContext.getResources().getString(resIdKey);
			TextView item_name = (TextView) view.findViewById(R.id.item_name);
			EditText item_content = (EditText) view
					.findViewById(R.id.item_content);
			
			TextView item_sign = (TextView) view.findViewById(R.id.item_sign);
			final TextView item_unit = (TextView) view.findViewById(R.id.item_unit);
			Button item_btn = (Button)view.findViewById(R.id.item_btn);
			Spinner spinner = (Spinner)view.findViewById(R.id.item_spinner);
			ImageView date_img = (ImageView)view.findViewById(R.id.item_img);
			// The calendar icon is the default; canEdit text rows and canClick rows replace it
			// with resId when one is given.
			date_img.setImageResource(R.drawable.ic_calendar);
			item_name.setText(StringUtils.isEmpty(name) ? "" : name); 
			
			if("canEdit".equals(valueType)){//可编辑
				// Date detection uses the bare key: a key containing "date" or "time", or equal to
				// "birth", gets a date row instead of an edit text.
				if(!isDateInput(key)){
					
					item_unit.setVisibility(View.GONE);
					spinner.setVisibility(View.GONE);
					item_content.setVisibility(View.VISIBLE);
					if(resId==null){
						date_img.setVisibility(View.GONE);
					}else{
						date_img.setVisibility(View.VISIBLE);
						date_img.setImageResource(resId);
						date_img.setClickable(true);
						date_img.setOnClickListener(onClickListener);
					}
					
					// Only String, Integer, Double and Date values are written, with Date as
					// yyyy-MM-dd HH:mm:ss; a value of any other type leaves the text as inflated.
					if(value==null){
							item_content.setText("");
					}else if(value instanceof String){
						item_content.setText((String)value);
					}else if(value instanceof Integer){
						item_content.setText(""+ value);
					}else if(value instanceof Double){
						item_content.setText(""+ value);
					}else if(value instanceof Date){
						item_content.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date)value));
					}
					// The input type comes from getInputType on the bare key; keys in neither
					// array keep the layout's input type.
					String inputType = getInputType(mContext, key);
					if(!StringUtils.isEmpty(inputType)&&inputType.equals("number"))
						item_content.setInputType(InputType.TYPE_CLASS_NUMBER);
					
					if(!StringUtils.isEmpty(inputType)&&inputType.equals("decimal"))
						item_content.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					} else {
					spinner.setVisibility(View.GONE);
					item_content.setVisibility(View.GONE);
					item_unit.setVisibility(View.VISIBLE);
					date_img.setVisibility(View.VISIBLE);
					// isShowTime is false for keys listed in time_show_date, which gives a
					// date-only format; every other key shows date and time.
					final boolean flag = isShowTime(key,mContext);
					SimpleDateFormat format = null;
					if(flag){
						format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					}else{
						format = new SimpleDateFormat("yyyy-MM-dd");
					}
					String dateType = "";
					// Later checks override earlier ones: a key in time_show_year_month gets
					// yyyy-MM with dateType "3", and a key in time_show_year also gets yyyy-MM but
					// with dateType "0", which wins when a key is in both arrays.
					if(isShowDay(key,mContext)){
						format = new SimpleDateFormat("yyyy-MM");
						dateType = "3";

					}
					if(isShowMonth(key,mContext)){
						format = new SimpleDateFormat("yyyy-MM");
						dateType = "0";

					}
					
					// A String value is shown unchanged; only a Date is formatted with the pattern
					// chosen above.
					if(value==null){
							item_unit.setText("");
					}else if(value instanceof String){
						item_unit.setText((String)value);
					}else if(value instanceof Date){
						item_unit.setText(format.format((Date)value));
					}
					final String dateType2 = dateType;
					// The picker receives !flag, so keys listed in time_show_date open it with
					// true. flag, item_unit and dateType2 are final so the listener can capture
					// them.
					date_img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							
							showDialogForTime(mContext, item_unit, !flag,dateType2);
							
						}
					});
				}
				
				
			}else if("canClick".equals(valueType)){//可点击
				item_content.setVisibility(View.GONE);
				spinner.setVisibility(View.GONE);
				date_img.setVisibility(View.GONE);
				item_unit.setVisibility(View.VISIBLE);
				// The icon shows only when resId is given, and onClickListener is attached as
				// passed, even when it is null.
				if(resId==null){
					date_img.setVisibility(View.GONE);
				}else{
					date_img.setVisibility(View.VISIBLE);
					date_img.setImageResource(resId);
					date_img.setClickable(true);
					date_img.setOnClickListener(onClickListener);
				}
				if(value==null){
					item_unit.setText("");
				}else if(value instanceof String){
					item_unit.setText((String)value);
				}else if(value instanceof Integer){
					item_unit.setText(""+ value);
				}else if(value instanceof Double){
					item_unit.setText(""+ value);
				}else if(value instanceof Date){
					item_unit.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date)value));
				}
			}else if("canSelect".equals(valueType)){//可选择
				item_content.setVisibility(View.GONE);
				item_unit.setVisibility(View.GONE);
				date_img.setVisibility(View.GONE);
				spinner.setVisibility(View.VISIBLE);
				if(!isEnableSelect){
					spinner.setEnabled(false);
				}
			    
				// For canSelect rows, tips carries a JSON array of SelectionItem instead of hint
				// text. It is parsed with a Gson TypeToken so the generic list type survives
				// erasure.
				if(tips!=null&&tips instanceof String){
					String codeSpList = tips;
					Type type = new TypeToken<List<SelectionItem>>() {}.getType();  
					List<SelectionItem> codeKeys = (List<SelectionItem>) GSONUtils.fromJson(codeSpList, type);
					// With hasChoose, a 没选 entry is removed and a 请选择 prompt with code "-1" is put
					// first, so position 0 means no choice. A null parse result throws here and
					// the row comes back null.
					if(hasChoose){
						codeKeys = removeCardType(codeKeys);
						codeKeys.add(0, new SelectionItem("-1", "请选择", "-1"));
					}
					setSpinnerAdaterGravatyRight(spinner, codeKeys, mContext, 0);
					// The selection order is the code in value, then the first item marked isDef
					// "Y". With neither, the spinner stays on position 0, set just above.
					if(value!=null&&!StringUtils.isEmpty(value.toString())){
						setSpinnerSelectionByCode(spinner, codeKeys, value.toString());
					}else{
						String defValueFormList = getDefValueFormList(codeKeys);
						if(!StringUtils.isEmpty(defValueFormList)){
							setSpinnerSelectionByCode(spinner, codeKeys, defValueFormList);
						}
						
					}
				}else{
					// Without tips, a select row falls back to an empty edit text.
					item_unit.setVisibility(View.GONE);
					spinner.setVisibility(View.GONE);
					item_content.setVisibility(View.VISIBLE);
					item_content.setText("");
				}
			}else if("canButton".equals(valueType)){//可按钮
				item_content.setVisibility(View.GONE);
				item_unit.setVisibility(View.GONE);
				date_img.setVisibility(View.GONE);
				spinner.setVisibility(View.GONE);
				item_btn.setVisibility(View.VISIBLE);
				// canButton shows only item_btn; the listener and background are both optional.
				if(onClickListener!=null){
					item_btn.setOnClickListener(onClickListener);
				}
				if(resId!=null){
					item_btn.setBackgroundResource(resId);
				}
			}else if("canClickAndEdit".equals(valueType)){//可按钮和编辑
				item_content.setVisibility(View.VISIBLE);
				item_unit.setVisibility(View.GONE);
				date_img.setVisibility(View.GONE);
				spinner.setVisibility(View.GONE);
				item_btn.setVisibility(View.VISIBLE);
				// Only a String value fills the text, and tips become the button label instead of
				// a hint.
				if(value!=null&&value instanceof String){
					item_content.setText(value.toString());
				}
				if(!StringUtils.isEmpty(tips)){
					item_btn.setText(tips);
				}
				if(onClickListener!=null){
					item_btn.setOnClickListener(onClickListener);
				}
				if(resId!=null){
					item_btn.setBackgroundResource(resId);
				}
			}
			
			// Applies tips when value is empty. For canEdit they become the actual text, so
			// getViewContent later reads them as the entered value. For other types except
			// canClickAndEdit they become item_content's hint, even when that view is hidden.
			if(!StringUtils.isEmpty(tips)){
				if(value==null||StringUtils.isEmpty(value.toString())){
						if("canEdit".equals(valueType)){//可编辑
							item_content.setText(tips);
						}else if(!"canClickAndEdit".equals(valueType)){
							
							item_content.setHint(tips);
						}
				}
			}

			if (isSign) {
				item_sign.setVisibility(View.VISIBLE);
			} else {
				item_sign.setVisibility(View.INVISIBLE);
			}

			return view;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	// 显示年月日时分
	private static boolean isShowTime(String key,Context context) {
		// Returns false, meaning date only, when key is listed in time_show_date; any other key,
		// listed or not, also shows the time.
		String[] resources = context.getResources().getStringArray(R.array.time_show_date);
		for (int k = 0; k < resources.length; k++){
			if(resources[k].equals(key)){
				return false;
			}
		}
		return true;
	}
	
	// 显示年月
	public static boolean isShowDay(String key,Context context) {
		// True when key is listed in time_show_year_month; getComEditTextViewEx_pri then formats
		// the value as yyyy-MM with dateType "3".
		String[] resources = context.getResources().getStringArray(R.array.time_show_year_month);
		for (int k = 0; k < resources.length; k++){
			if(resources[k].equals(key)){
				return true;
			}
		}
		return false;
	}
	
	private static boolean isShowMonth(String key,Context context) {
		// True when key is listed in time_show_year; getComEditTextViewEx_pri then uses yyyy-MM
		// with dateType "0".
		String[] resources = context.getResources().getStringArray(R.array.time_show_year);
		for (int k = 0; k < resources.length; k++){
			if(resources[k].equals(key)){
				return true;
			}
		}
		return false;
	}
	
	// 判断参数key 是否需要显示日期
	private static boolean isDateInput(String key) {
		if(StringUtils.isEmpty(key))
			return false;
		// Matching is a case-sensitive substring test: "updatetime" and "birth" are date keys,
		// while "startTime" is not, because it contains "Time" rather than "time".
		if(key.contains("date")||key.contains("time")||key.equals("birth")){
			return true;
		}
		return  false;
	}
	
	
	/**
	 * 设置View的边框背景
	 * @param view
	 * @param mContext
	 * @param tag
	 */
	public static void setWaterMarkTextBg(View view,Context mContext,String tag) {		
		// Sets the framed background from the com_background_withframe drawable.
		view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.com_background_withframe));
	}

	/** 
	 * 将文本转成可平铺的水印图片
	 * 
	 * @param mContext
	 * @param gText 
	 * @return BitmapDrawable
	 */  
	public static BitmapDrawable drawTextToBitmap(Context mContext,String gText) { 
		
		
		// Cached text gets a new drawable wrapping the same bitmap, so tile mode and dither are
		// set again on each returned drawable.
		if(waterMarkMap.get(gText)!=null){
			
			BitmapDrawable bmpDrawable  = new BitmapDrawable(waterMarkMap.get(gText));
			bmpDrawable.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
			bmpDrawable.setDither(true);//防止抖动
			
			return bmpDrawable;
		}
		
		try{
			// Each tile is 420x240 px on white, with gray text at alpha 80 drawn along a line from
			// (0,150) up to (300,0), 20px below the path. REPEAT tiling then repeats the slanted
			// text across the view.
			int width = 420, height = 240;
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
			Canvas canvas = new Canvas(bitmap); 
			canvas.drawColor(Color.WHITE);
			Paint paint = new Paint();//设置画笔对象
			paint.setColor(Color.GRAY);
			paint.setAlpha(80);//透明度
			paint.setAntiAlias(false);//关闭抗锯齿
			paint.setTextAlign(Paint.Align.LEFT); //设置文字对齐方式，取值：left、center、right    
			paint.setTextSize(mContext.getResources().getDimension(R.dimen.text_size_15));//设置文字大小 
			
			Path path = new Path();
			path.moveTo(0,150);//设置Path的起点
			path.lineTo(300,0); //设置Path的终点
			canvas.drawTextOnPath(gText, path, 0 ,20, paint);
			canvas.save();
			canvas.restore();
			// Stored before returning so the next call with the same text reuses it; an exception
			// before this point returns null and caches nothing.
			waterMarkMap.put(gText, bitmap);
			
			BitmapDrawable bmpDrawable  = new BitmapDrawable(bitmap);
			bmpDrawable.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
			bmpDrawable.setDither(true);//防止抖动
			
			return bmpDrawable;
		}catch(Exception e){
		}
		return null;
	}
	
	/**
	 * Returns the code of the first item with isDef "Y", or null for a null or empty list or when
	 * no item is marked.
	 */
	private static String getDefValueFormList(List<SelectionItem> codeKeys) {
		if(codeKeys==null||codeKeys.size()==0)
			return null;
		
		for (int i = 0; i < codeKeys.size(); i++) {
			SelectionItem select = codeKeys.get(i);
			if(!StringUtils.isEmpty(select.getIsDef())&&select.getIsDef().equals("Y")){
					return select.getCode();
			}
		}
		
		return null;
	}
	
	
	/**
	 * 
	 * 功能概述：检查必填项，有未填时提示并返回true
	 *
	 * @param data
	 * @param emptyInfoKeys
	 * @param prefix
	 * @param mContext
	 * @return
	 */
	public static boolean checkData(Map<String, Object> data,
			String[] emptyInfoKeys,String prefix, Context mContext) {
		
		// Returns true and shows a toast for the first required key whose value is missing, null
		// or empty. With no keys or empty data it returns false, so an empty map passes.
		if(emptyInfoKeys == null||emptyInfoKeys.length==0)
			return false;
		
		if(data == null||data.size()<=0)
			return false;
		
		for (int i = 0; i < emptyInfoKeys.length; i++) {
			
			Object value = data.get(emptyInfoKeys[i]);
			if (value == null ||StringUtils.isEmpty(value.toString())) {
					try {
						// The label comes from the string resource named prefix+key, or key alone
						// when prefix is empty. A missing resource makes getString throw, and the
						// toast falls back to the generic message.
						int resId = mContext.getResources().getIdentifier(StringUtils.isEmpty(prefix)?emptyInfoKeys[i]:prefix+emptyInfoKeys[i], "string",
								mContext.getApplicationContext().getPackageName());
						ToastUtils.showToast(mContext, "有必填项未填："+
								mContext.getResources().getString(resId));
					} catch (Exception e) {
						ToastUtils.showToast(mContext, "有必填项未填");
					}
				// Stops at the first missing key, so each call reports only one.
				return true;
			}
		}
		
		return false;
	}
	
	
	/**
	 * 验证电话输入合法性
	 * @param setValueMap
	 * @param setEmptyInfoKeys
	 * @param mContext
	 * @return
	 */
	public static boolean checkPhoneData(
			Map<String, View> setValueMap, String[] setEmptyInfoKeys,
			Context mContext) {
		// Returns true and shows a toast for the first non-empty field that isTeleNO rejects. Keys
		// without a view and empty fields are skipped, and an empty key list or map returns false.
		if(setEmptyInfoKeys == null||setEmptyInfoKeys.length==0)
			return false;
		
		if(setValueMap == null||setValueMap.size()<=0)
			return false;
		
		for (int i = 0; i < setEmptyInfoKeys.length; i++) {
			
			View addView = setValueMap.get(setEmptyInfoKeys[i]);
			if(addView==null)
				continue;
			try {
				EditText phone = (EditText) addView.findViewById(R.id.item_content);
				// Side effect: each checked field is switched to the phone keyboard.
				phone.setInputType(InputType.TYPE_CLASS_PHONE);
				if(StringUtils.isEmpty(phone.getText().toString()))continue;
				boolean isFixedPhone = isTeleNO(phone.getText().toString());
				if(!isFixedPhone){
					ToastUtils.showToast(mContext, "请输入正确格式的电话号码，" +
							"\n例如，13800000000");
					return true;
				}
			} catch (Exception e) {
				// A view without item_content throws above and is reported as a badly formatted
				// number.
				ToastUtils.showToast(mContext, "请输入正确格式的电话号码，" +
						"\n例如，13800000000");
				return true;
			}
		}
		return false;	
	}
	
	/**
	 * 长度为15或18位时保留前后各4位，中间用星号代替，否则直接返回原值
	 * @param key
	 * @return
	 */
	public static String checkPasswordVisEx(String key){

		String visbPwd="";
		
		if(StringUtils.isEmpty(key)){
			return visbPwd="";
		}
		
		if(key.length()!=15&&key.length()!=18){
			return key;
		}
		
		// Example: an 18-character key becomes 4 characters, 10 stars and 4 characters; a
		// 15-character key gives 4 + 7 stars + 4. An empty or null key returns "", and other
		// lengths are returned unchanged.
		String head =key.substring(0,4);
		String tail=key.substring(key.length()-4,key.length());
		
		for(int i=0;i<key.length()-8;i++){
			visbPwd =visbPwd +"*";			
		}
		
		visbPwd= head+visbPwd+tail;
		return visbPwd;
	}
	
	
	/**
	 * 长度为15位时保留前6位和后3位，18位时保留前6位和后4位，中间用星号代替，否则直接返回原值
	 * @param key
	 * @return
	 */
	public static String checkPasswordVis(String key){

		String visbPwd="";
		
		if(StringUtils.isEmpty(key)){
			return visbPwd="";
		}
		
		if(key.length()!=15&&key.length()!=18){
			return key;
		}
		
		// 15 characters give the first 6, 6 stars and the last 3; 18 characters give the first 6,
		// 8 stars and the last 4, so the length never changes.
		if(key.length()==15){
			String head =key.substring(0,6);
			String tail=key.substring(key.length()-3,key.length());
			for(int i=0;i<key.length()-9;i++){
				visbPwd =visbPwd +"*";			
			}
			visbPwd= head+visbPwd+tail;
		}else{
			String head =key.substring(0,6);
			String tail=key.substring(key.length()-4,key.length());
			for(int i=0;i<key.length()-10;i++){
				visbPwd =visbPwd +"*";			
			}
			visbPwd= head+visbPwd+tail;
		}
		return visbPwd;
	}
	
	/**
	 * 长度大于4时将后4位用星号代替，否则直接返回原值
	 * @param key
	 * @return
	 */
	public static String setUnitSocialCodePasswordVis(String key){

		String visbPwd="";
		
		if(StringUtils.isEmpty(key)){
			return visbPwd="";
		}
		// Example: "ABCDEFG" becomes "ABC****"; a key of 4 characters or fewer is returned
		// unchanged.
		if(key.length()>4){
			String head =key.substring(0,key.length()-4);
			visbPwd = head+"****";
		}else{
			visbPwd = key;
		}
		return visbPwd;
	}
	
	/**
	 * 校验18位统一社会信用代码，"无"视为通过
	 * @return
	 */
	public static boolean checkSocialCreditCode(String code) {
		// The literal "无" passes before any length check, so callers accept it in place of a code.
		if(!StringUtils.isEmpty(code)&&code.equals("无")){
			return true;
		}
		
		if(StringUtils.isEmpty(code)||code.length() !=18){
			return false;
		}else if(!code.matches("^[0-9A-HJ-NPQRTUWXY]+$")){
			return false;
		}
		// Check digit: the index of each of the first 17 characters in str (0 to 30) is multiplied
		// by its weight and the products are summed. 31 minus the sum mod 31, with 31 mapped to 0,
		// then picks the expected 18th character from arr, which lists the same alphabet.
		int[] ws = { 1, 3, 9, 27, 19, 26, 16, 17, 20, 29, 25, 13, 8, 24, 10, 30, 28 };
		String str = "0123456789ABCDEFGHJKLMNPQRTUWXY";
		int sum = 0;
		for (int i = 0; i < code.length() - 1; i++) {
			sum += str.indexOf(code.substring(i, i + 1)) * ws[i];
		}
		// Example: sum % 31 == 5 gives c18 = 26 and arr[26] = "T"; sum % 31 == 0 gives 31, which
		// maps to 0 and "0".
		int c18 = 31 - sum % 31;
		if (c18 == 31)c18 = 0;
		String jym = "0,1,2,3,4,5,6,7,8,9,A,B,C,D,E,F,G,H,J,K,L,M,N,P,Q,R,T,U,W,X,Y";
		String[] arr = jym.split(",");

		if (!(code.substring(17, 18).equals(arr[c18]))){
			return false;
		}
		return true;
    }
	
	/**
	 * 此方处理显示电话号码
	 * @param key
	 * @return
	 */
	public static String checkTelephoneVis(String key){
		String visbPwd="";
		
		if(StringUtils.isEmpty(key)){
			return visbPwd="";
		}else if(key.length()>6){
			// Keeps all but the last 6 characters, so "13800000000" becomes "13800******". Keys of
			// 6 characters or fewer become six stars, which hides their length.
			visbPwd =key.substring(0,key.length()-6)+"******";
		}else{
			visbPwd = "******";
		}
		
		
		return visbPwd;
	}
	
	/**
	 * 去掉没选
	 * @param cardTypeLists
	 * @return
	 */
	public static List<SelectionItem> removeCardType(List<SelectionItem> cardTypeLists) {
		// Removes only the first item named 没选 and returns the same list object. The break right
		// after remove stops the for-each over the modified list, which would otherwise throw
		// ConcurrentModificationException. Every item's name must be non-null.
		if(cardTypeLists!=null&&cardTypeLists.size()>0){
			for (SelectionItem cardTypeList : cardTypeLists) {
				if(cardTypeList.getName().equals("没选")){
					cardTypeLists.remove(cardTypeList);
					break;
				}
			}
		}
		return cardTypeLists;
	}
	
	/**
	 * Spacing values for initSysView rows. Setters store raw values and each getter converts its
	 * value through DensityUtil.dip2px with the stored context on every call. Defaults are row
	 * padding 10, icon left 7, name left 17, arrow right 15 and divider sides 5.
	 */
	public static class PaddingData {
		private int mRELATIVElAYOU_PADDING_PD = 10;
		private int mIMAGE_LEFT_PD = 7;
		private int mTEXTVIEW_LEFT_PD = 17;
		private int mTEXTVIEW_SIZE_PD = 7;
		private int mRIGHTIMAGE_RIGHT_PD = 15;
		private int mIMAGE_H_LEFT_RIGHT = 5;
		private Context mContext;

		/**
		 * The getters need mContext, so outside code must use PaddingData(Context).
		 */
		@SuppressWarnings("unused")
		private PaddingData() {
		}

		public PaddingData(Context mContext) {
			this.mContext = mContext;
		}

		public int getmRELATIVElAYOU_PADDING_PD() {
			return DensityUtil
					.dip2px(mContext, mRELATIVElAYOU_PADDING_PD);
		}

		public void setmRELATIVElAYOU_PADDING_PD(
				int mRELATIVElAYOU_PADDING_PD) {
			this.mRELATIVElAYOU_PADDING_PD = mRELATIVElAYOU_PADDING_PD;
		}

		public int getmIMAGE_LEFT_PD() {
			return DensityUtil
					.dip2px(mContext, mIMAGE_LEFT_PD);
		}

		public void setmIMAGE_LEFT_PD(int mIMAGE_LEFT_PD) {
			this.mIMAGE_LEFT_PD = mIMAGE_LEFT_PD;
		}

		public int getmTEXTVIEW_LEFT_PD() {
			return DensityUtil
					.dip2px(mContext, mTEXTVIEW_LEFT_PD);
		}

		public void setmTEXTVIEW_LEFT_PD(int mTEXTVIEW_LEFT_PD) {
			this.mTEXTVIEW_LEFT_PD = mTEXTVIEW_LEFT_PD;
		}

		public int getmTEXTVIEW_SIZE_PD() {
			return DensityUtil
					.dip2px(mContext, mTEXTVIEW_SIZE_PD);
		}

		public void setmTEXTVIEW_SIZE_PD(int mTEXTVIEW_SIZE_PD) {
			this.mTEXTVIEW_SIZE_PD = mTEXTVIEW_SIZE_PD;
		}

		public int getmRIGHTIMAGE_RIGHT_PD() {
			return DensityUtil
					.dip2px(mContext, mRIGHTIMAGE_RIGHT_PD);
		}

		public void setmRIGHTIMAGE_RIGHT_PD(int mRIGHTIMAGE_RIGHT_PD) {
			this.mRIGHTIMAGE_RIGHT_PD = mRIGHTIMAGE_RIGHT_PD;
		}

		public int getmIMAGE_H_LEFT_RIGHT() {
			return DensityUtil.dip2px(mContext,
					mIMAGE_H_LEFT_RIGHT);
		}

		public void setmIMAGE_H_LEFT_RIGHT(int mIMAGE_H_LEFT_RIGHT) {
			this.mIMAGE_H_LEFT_RIGHT = mIMAGE_H_LEFT_RIGHT;
		}
	}
}
