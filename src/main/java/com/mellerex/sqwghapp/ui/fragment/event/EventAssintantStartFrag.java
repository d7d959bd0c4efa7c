/*
 * Lets the user pick assisting departments for an event, enter an opinion, attach media and submit
 * the request to start assisted handling. The creator packs the event values into arguments, and
 * onCreate reads them along with the user, grid code and org id from AppContext. Tapping the
 * department row runs GetOrgListTask, which fills orgList and opens a popup where taps toggle
 * entries in orgList_sel; its confirm button joins the selection into mAsiOrgIds. doApprove
 * validates the opinion and sends the request on a worker thread. On success it queues attachment
 * uploads, and it posts a result code to mHandler, which shows a toast on the handler's thread.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventAssiatantStartOrgSelectAdapter;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.EventApproveContent;
import com.mellerex.sqwghapp.entity.sys.SysOrg;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click listener for the department row and for the popup's confirm
 * button, so both routes go through onClick and are told apart by view id.
 */
public class EventAssintantStartFrag extends BaseUIFragmentForV4 implements
		View.OnClickListener, AdapterView.OnItemSelectedListener{
	private View view;
	public static final String FORMID = "formId";
	public static final String EVENTPROID = "eventProId";
	public static final String CONDITION_WGZYP = "condition_wgzyp";
	public static final String MESSAGEOPINION = "messageOpinion";
	public static final String SELECTHANDLEORGID = "orgId";
	public static final String PROCESSTOCHOOSE = "processToChoose";//当前流程点
	public static final String STATUS = "status";
	public static final String EVENTGRIDCODE = "eventGridCode";

	public static final String USERID = "userId";
	public static final String ASIORGS = "asiOrgs";
	public static final String GRIDCODE = "gridCode";
	public static final String STARTASICONTENT = "startAsiContent";
	public static final String APPROVECONTENT = "approveContent";

	private SysUser mCurrentUser;
	private EventApproveContent mEventApproveContent;
	private String mMessage;
	public final String ROOT_ID = "-1";
	private Context mContext = null;

	private View mOrgSel;
	private TextView mOrgSel_textview;
	private ImageView mOrgSel_image;

	private View mSendMsg;

	private CheckBox mSendMsg_checkBox;

	private SelectionItem mSelectionItem = null;

	private GridView mGridView_approve = null;

	private GalleryController mGalleryapproveCtl = null;

	private EventAssiatantStartOrgSelectAdapter mGroupAdapter = null;
	/**
	 * Holds the departments from the latest fetch and is never reassigned, only cleared and
	 * refilled. The popup adapter keeps this same list, so a notifyDataSetChanged after a refetch
	 * shows the new content.
	 */
	private List<SysOrg> orgList = new ArrayList<SysOrg>();
	/**
	 * Keeps the chosen departments across fetches and popup openings; it is joined into mAsiOrgIds
	 * only when the confirm button is pressed.
	 */
	private List<SysOrg> orgList_sel = new ArrayList<SysOrg>();

	private String mEventId = "";
	private String mEventProId = "";
	/**
	 * Comma-joined ids of the confirmed departments. It is empty until the first confirm, and both
	 * checks and the request body read it.
	 */
	private String mAsiOrgIds = "";
	private String mAsiOrgIds_temp = "";
	private String mAsiOrgNames_temp = "";
	private String mApprove_content = "";
	private String mSelectHandleOrgId = "";
	private String mProcessToChoose = "";
	private String mStatus = "";
	private String mEventGridCode = "";
	private String mGridCode = "";
	private String mOrgId = "";

	private List<GalleryItem> mGirdList = null;
	
	private EditText mHandle_content;
	/**
	 * The response object is shared by the department query task and the submit thread; each
	 * overwrites it before reading it.
	 */
	private HttpBasicVo vo;

	/**
	 * 实例化对象
	 * @param eventId
	 * @param processToChoose
	 * @param condition
	 * @param selectHandleOrgId
	 * @param status
	 * @param eventGridCode
	 * @param eventProId 
	 * @return
	 */
	public static EventAssintantStartFrag newInstance(String eventId,String processToChoose,String condition,String selectHandleOrgId,String status,String eventGridCode,String eventProId) {
		// The grid code, handling org and process point from the caller travel as fragment
		// arguments, so onCreate can read them back when the fragment is recreated.
		EventAssintantStartFrag f = new EventAssintantStartFrag();
		Bundle args = new Bundle();
		args.putString(FORMID, eventId);
		args.putString(EVENTPROID, eventProId);
		args.putString(CONDITION_WGZYP, condition);
		args.putString(SELECTHANDLEORGID, selectHandleOrgId);//处理机构ID
		args.putString(PROCESSTOCHOOSE, processToChoose);
		args.putString(STATUS, status);
		args.putString(EVENTGRIDCODE, eventGridCode);
		f.setArguments(args);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A key missing from the arguments yields null here; later uses pass these values through
		// StringUtils.isEmpty or forward them unchanged.
		if (getArguments() != null) {
			mEventId = getArguments().getString(FORMID);
			mEventProId = getArguments().getString(EVENTPROID);
			mSelectHandleOrgId = getArguments().getString(SELECTHANDLEORGID);
			mProcessToChoose = getArguments().getString(PROCESSTOCHOOSE);
			mStatus = getArguments().getString(STATUS);
			mEventGridCode = getArguments().getString(EVENTGRIDCODE);
		}

		// The logged-in user, grid code and org id are read once here. doApprove and the upload
		// code depend on them, so this must run before either.
		AppContext appContext = (AppContext) getActivity().getApplication();
		mCurrentUser = appContext.getLoginInfo();
		mGridCode = appContext.getOrgGridCode();
		mOrgId = appContext.getOrgId();
		mContext = getActivity();
		setHasOptionsMenu(true);
	}
	@Override  
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {  
		super.onCreateOptionsMenu(menu, inflater);   
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_event_assistant_start, container,false);

		// Order matters: initView looks up the row views that initNameData and
		// setViewSignInvisible then configure.
		initView();
		initNameData();
		initSpinner();
		setViewSignInvisible();
		loadfileupUi(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void initView() {
		mSendMsg = view.findViewById(R.id.event_assistant_start_sendmsg);
		mOrgSel = view.findViewById(R.id.event_assistant_start_org);
		mOrgSel_textview = (TextView) mOrgSel
				.findViewById(R.id.item_content);
		mOrgSel_textview.setSingleLine(false);
		mOrgSel_image = (ImageView) mOrgSel.findViewById(R.id.item_img);
		mSendMsg_checkBox = (CheckBox) mSendMsg
				.findViewById(R.id.item_singlecheck);
		mHandle_content = (EditText) view.findViewById(R.id.event_assistant_start_content);
		
		mOrgSel_textview.setText("请选择");

		// Focus moves from the opinion field to the SMS row, so the field is not focused when the
		// layout first shows.
		mHandle_content.clearFocus();
		mSendMsg.requestFocus();

		mOrgSel.setOnClickListener(this);
	}

	private void initNameData() {

		setSinglecheckNameConfig(mSendMsg, "短信通知");
		setSinglecheckNameConfig(mOrgSel, "协办部门");

	}
	private void setViewSignInvisible() {

		UIHelper.setViewSignInvisible(mSendMsg);
		UIHelper.setViewSignInvisible(mOrgSel);
	}

	private void setSpinnerConfig(View parent, String name) {
		TextView Text_name = (TextView) parent.findViewById(R.id.item_name);
		if (name != null) {
			Text_name.setText(name);
		}
	}

	/**
	 * A null or empty name leaves the row's existing label unchanged.
	 */
	private void setSinglecheckNameConfig(View parent, String name) {
		TextView Text_name = (TextView) parent.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(name)) {
			Text_name.setText(name);
		}
	}

	private void loadfileupUi(View view) {
		GridView gView = (GridView) view.findViewById(R.id.event_assistant_start_attachment);
		mGridView_approve = gView;
		// The gallery starts with three add entries (picture, video, audio), holds at most 5 items
		// and lays them out in 3 columns.
		mGalleryapproveCtl = new GalleryController(this, gView, 2);
		// 初始化附件添加项
		mGirdList = new ArrayList<GalleryItem>();

		GalleryItem picItem = new GalleryItem();
		picItem.setType(GalleryType.PICTUREADD);
		picItem.setBitmap(BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.gallery_pic_add));
		mGirdList.add(picItem);

		GalleryItem vedItem = new GalleryItem();
		vedItem.setType(GalleryType.VIDEOADD);
		vedItem.setBitmap(BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.gallery_vedio_add));
		mGirdList.add(vedItem);

		GalleryItem audItem = new GalleryItem();
		audItem.setType(GalleryType.RADIOADD);
		audItem.setBitmap(BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.gallery_radio_add));
		mGirdList.add(audItem);

		mGalleryapproveCtl.setGirdList(mGirdList);
		mGalleryapproveCtl.setMaxCount(5);
		mGalleryapproveCtl.setNumColumn(3);
		mGalleryapproveCtl.startExecute();
		
	}

	private void initSpinner() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.event_assistant_start_org:
			// A new task is created for each tap because an AsyncTask can be executed only once.
			// If no process point was passed in, the tap does nothing.
			GetOrgListTask mGetReviewUserTask = new GetOrgListTask();
			if (!StringUtils.isEmpty(mProcessToChoose)) {
				mGetReviewUserTask.execute(new String[] { mProcessToChoose });
			}
			break;
		case R.id.event_assistant_org_btn://选择部门确认
			// Both strings are reset before joining, so a second confirm replaces the earlier
			// selection instead of appending to it. For example, selected ids 11 and 12 with names
			// A and B give "11,12" and "A,B". An empty selection gives "" and clears the row text.
			mAsiOrgIds = "";
			mAsiOrgNames_temp = "";
			if (null != orgList_sel && orgList_sel.size() > 0) {
				for (int i = 0; i < orgList_sel.size(); i++) {
					if (i == orgList_sel.size() - 1) {
						mAsiOrgIds += orgList_sel.get(i).getId();
						mAsiOrgNames_temp += orgList_sel.get(i).getName();
					} else {
						mAsiOrgIds += orgList_sel.get(i).getId() + ",";
						mAsiOrgNames_temp += orgList_sel.get(i).getName() + ",";
					}

				}

			}
			mOrgSel_textview.setText(mAsiOrgNames_temp);
			if (OrgPopupWindow != null) {
				OrgPopupWindow.dismiss();
			}
			break;
		default:
			break;
		}

	}
	/**
	 * Fails only when departments were confirmed but the opinion is blank. With no department
	 * chosen it passes, unlike checkOutMsgEx, which rejects that case.
	 */
	public boolean checkOutMsg(){
		  if(!StringUtils.isEmpty(mAsiOrgIds)&&StringUtils.isEmpty(mHandle_content.getText().toString())){
			  ToastUtils.showToast(mContext, "协办处理意见必填");
			  return false;
		  }
		  
		  return true;
	}
	/**
	 * 已选协办部门时处理意见必填；未选协办部门返回 false
	 */
	private boolean checkOutMsgEx() {
		if (!StringUtils.isEmpty(mAsiOrgIds)){
			if (StringUtils.isEmpty(mHandle_content.getText().toString())) {
				ToastUtils.showToast(mContext, "协办处理意见必填");
				return false;
			}
			return true;
		}else{
			return false;
		}
	}
	public boolean doApprove() {
		// Each parameter is sent as a one-element string array, and missing values become "". The
		// map is built before validation, so it is simply discarded when the check fails.
		Map<String, String[]> paramMap = new HashMap<String, String[]>();
		paramMap.put(FORMID,new String[] { StringUtils.isEmpty(mEventId) ? "" : mEventId });
		paramMap.put(USERID,new String[] { StringUtils.isEmpty(mCurrentUser.getId()) ? "" : mCurrentUser.getId() });
		paramMap.put(ASIORGS,new String[] { StringUtils.isEmpty(mAsiOrgIds) ? "" : mAsiOrgIds });
		paramMap.put(GRIDCODE,new String[] { StringUtils.isEmpty(mGridCode) ? "" : mGridCode });
		paramMap.put("orgId", new String[] { StringUtils.isEmpty(mOrgId) ? "" : mOrgId });
		mApprove_content = mHandle_content.getText().toString();
		mApprove_content = StringUtils.isEmpty(mApprove_content) ? ""
				: mApprove_content;
		paramMap.put(STARTASICONTENT,new String[] { mApprove_content });
		paramMap.put(MESSAGEOPINION,new String[] {null});
		
		  // A true return means only that the worker thread was started. The server's answer
		  // arrives later through mHandler as code 5 or 6.
		  boolean chexChk = checkOutMsgEx();
	      if(chexChk){
	    	  new Thread(){
	   			private Gson gson = new Gson();
	   			public void run() {
	   				 Looper.prepare();
	   				 Message msg = new Message();
	   				 try {
	   					 // The org id is read again from AppContext on the worker thread and
	   					 // passed to startAssign separately from the "orgId" entry already in the
	   					 // map.
	   					 AppContext appContext = (AppContext) getActivity().getApplication();
	   				 String orgId = appContext.getOrgId();
	   				 vo=EventBLL.startAssign(mCurrentUser.getId(),mEventId,gson.toJson(paramMap),orgId);
	   				  // Attachment upload is queued only after the server accepts the request,
	   				  // because the returned data is used as the record id for the files.
	   				  if(vo.getResponseCode()==HttpBasicVo.SUCCESS){
	   					  uploadFile(vo);
	   					  msg.what = 5;
	   				  }else{
	   					  msg.what = 6;
	   					  mMessage = vo.getResponseDesc();
	   				  }
	   				 } catch (AppException e) {
	   				 // On an AppException the failure message is set here and posted below, so the user sees the failure toast.
	   				 mMessage = e.getMessage();
	   				 msg.what = 6;
	   				 e.printStackTrace();  
	   				 } 
	   				 mHandler.sendMessage(msg);
	   				  
	   			}
				}.start();
	          return true;
	        }else{
	        	ToastUtils.showToast(mContext, "协办未发起");
	        	return false;
	        }

	}
	/**
	 * Builds at most one upload batch, for the "assign" context, and starts FileUploadService only
	 * when that batch holds at least one local file path. Otherwise no service is started.
	 */
	private void uploadFile(HttpBasicVo vo){
		ArrayList<FileUploadVo> uploadList = new ArrayList<FileUploadVo>();
		FileUploadVo vo_handle = uploadFile(mGalleryapproveCtl,"assign","assign",vo.getData());
		if(vo_handle!=null){
			uploadList.add(vo_handle);
		}
		if(uploadList.size()==0){
			return;
		}
		Intent intent = new Intent(mContext,FileUploadService.class);
		intent.putParcelableArrayListExtra("fileInfoVo",uploadList);
		mContext.startService(intent);	
	}
	private FileUploadVo uploadFile(GalleryController mGalleryCtrl,String contextTitle,String otherinfo,String id){
		if (mGalleryCtrl == null)
			return null;
		// Gallery items whose local path is empty are skipped. If every item is skipped the method
		// returns null, and the caller then starts no upload.
		ArrayList<String> mPath = new ArrayList<String>();
		List<GalleryItem> listItem = mGalleryCtrl.getGirdList();
		for (int i = 0; i < listItem.size(); i++) {
			GalleryItem mGalleryItem = listItem.get(i);
			String mPathItem = mGalleryItem.getLocalpath();
			if (!StringUtils.isEmpty(mPathItem)) {
				mPath.add(mPathItem);
			}
		}
		if (mPath.size()>0){
			FileUploadVo mFileUpload = new FileUploadVo();
			mFileUpload.setId(id);
			mFileUpload.setContextTitle(contextTitle);
			mFileUpload.setCreator(mCurrentUser.getId());
			mFileUpload.setTableTypeEnum(UploadTableType.EVENT);
			mFileUpload.setFilePahts(mPath);
			mFileUpload.setOtherinfo(otherinfo);
			return mFileUpload;
		}else{
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	public static int getSDKVersionNumber() {
		int sdkVersion;
		try {
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	// 查询协办部门信息
	private class GetOrgListTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing orgList and mMessage before the query means a failed or skipped query
			// leaves both empty, so onPostExecute neither opens the popup nor shows a stale
			// message.
			orgList.clear();
			mMessage = null;
			// A progress dialog is shown only when none is open. onPostExecute and mHandler set
			// the field back to null after dismissing it, which lets the next query show a new
			// one.
			if (mOrgDialog == null) {
				mOrgDialog = ProgressDialog.show(mContext, "查找部门", "正在查找部门，请稍后...",
						true, false);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<SysOrg> mList = new ArrayList<SysOrg>();
				String processId = params[0];
				// 以 "th" 或 "to_gd" 开头的流程点不查询协办部门
				if (processId.startsWith("th")) {
					return null;
				} else if (processId.startsWith("to_gd")) {
					return null;
				} else {
					if (isCancelled()) {// 检测任务是否已取消
						return null;
					}
					vo = EventBLL.getAssistantOrgLists(mEventId,
							mSelectHandleOrgId, mStatus, mEventGridCode,mEventProId);
				}
				// On success the data is parsed as a JSON list of SysOrg with dates in "yyyy-MM-dd
				// HH:mm:ss". An empty or null list is reported through mMessage instead of opening
				// the popup.
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					mList = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").
							create().fromJson(vo.getData(), new TypeToken<List<SysOrg>>(){}.getType());
					if (mList != null && mList.size() > 0) {
						orgList.addAll(mList);
					} else {
						mMessage = "查询不到数据";
					}
				} else {
					mMessage = vo.getResponseDesc();
				}
			} catch (AppException e) {
				mMessage = e.getMessage();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mOrgDialog != null) {
				mOrgDialog.dismiss();
				mOrgDialog = null;
			}
			// If the result is empty, mMessage is shown when it was set.
			if (orgList != null && orgList.size() > 0) {
				setOrgSelected();
				showOrgPopup(mOrgSel_textview);
			} else if (!StringUtils.isEmpty(mMessage)) {
				ToastUtils.showToast(mContext, mMessage);
			}
				
			
		}
	}

	// 初始化 设置部门选中状态
	private void setOrgSelected() {
		// The orgs in the new list are fresh objects, so earlier selections are matched by id to
		// restore each one's checked status before the popup opens.
		for (SysOrg org_sel : orgList_sel) {
			for (int i = 0; i < orgList.size(); i++) {
				SysOrg org = orgList.get(i);
				if (org.getId().equals(org_sel.getId())) {
					org.setStatus(true);
				}
			}
		}
	}

	private PopupWindow OrgPopupWindow;
	private Button org_btn;
	private View popuview;
	private ListView lv_group;
	private ProgressDialog mOrgDialog;
	// 弹出组织列表
	private void showOrgPopup(View anchor) {

		// The popup, its list view and the adapter are built only on the first opening. Later
		// openings reuse them and just refresh the adapter, which already points at orgList.
		if (OrgPopupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popuview = layoutInflater.inflate(R.layout.com_event_assistant_start_org,null);

			lv_group = (ListView) popuview.findViewById(R.id.event_assistant_org_list);
			org_btn = (Button) popuview.findViewById(R.id.event_assistant_org_btn);
			
			if(mGroupAdapter==null){
				mGroupAdapter = new EventAssiatantStartOrgSelectAdapter(mContext, R.layout.com_list_event_assistant_start_org, orgList,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Each list row carries its org id as its view tag, and the org
								// with that id is toggled in orgList.
								String id_sel = (String) v.getTag();
								if (orgList == null && orgList.size() <= 0)
									return;

								for (int i = 0; i < orgList.size(); i++) {
									SysOrg org = orgList.get(i);
									if (org.getId().equals(id_sel)) {
										org.setStatus(!org.isStatus());
										if (org.isStatus()) {
											orgList_sel.add(org);
										} else {
											// Removal matches by id rather than by object, because
											// orgList_sel may hold objects from an earlier fetch.
											// Every entry with that id is removed.
											List<SysOrg> org_sel2 = new ArrayList<SysOrg>();
											for (int k = 0; k < orgList_sel
													.size(); k++) {
												SysOrg org2 = orgList_sel.get(k);
												if (org2.getId().equals(
														org.getId())) {
													org_sel2.add(org2);
												}
											}
											orgList_sel.removeAll(org_sel2);
										}
									}

								}
								mGroupAdapter.notifyDataSetChanged();
							}
						});
			}else{
				mGroupAdapter.notifyDataSetChanged();
			}
			
			lv_group.setAdapter(mGroupAdapter);
		
			// The popup is 500 by 600 pixels. The focusable, outside-touchable and background
			// settings below are applied each time it is shown.
			OrgPopupWindow = new PopupWindow(popuview, 500,600);
		} else {
			mGroupAdapter.notifyDataSetChanged();
		}
		OrgPopupWindow.setFocusable(true);
		OrgPopupWindow.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸
		OrgPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// The x offset centres the popup horizontally on the screen. For example, a
		// 1080-pixel-wide display and the 500-pixel popup give 540 - 250 = 290.
		int xPos = windowManager.getDefaultDisplay().getWidth() / 2
				- OrgPopupWindow.getWidth() / 2;
		Log.i("coder", "windowManager.getDefaultDisplay().getWidth()/2:" + windowManager.getDefaultDisplay().getWidth() / 2);
		Log.i("coder", "popupWindow.getWidth()/2:"	+ OrgPopupWindow.getWidth() / 2);
		Log.i("coder", "xPos:" + xPos);
		OrgPopupWindow.showAsDropDown(anchor, xPos, 0);
		// The confirm button is routed to onClick, whose event_assistant_org_btn case commits the
		// selection and dismisses the popup.
		org_btn.setOnClickListener(this);
	}
	// 主线程消息处理
	private ProgressDialog mUserDialog;// 弹出框
	private ProgressDialog mHandleTypeDialog;// 弹出框
	/**
	 * The no-argument Handler is bound to the looper of the thread that creates the fragment. The
	 * submit thread posts here so that the dialogs and toasts are handled on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (mUserDialog != null) {
				mUserDialog.dismiss();
			}
			if (mOrgDialog != null) {
				mOrgDialog.dismiss();
				mOrgDialog = null;
			}
			// Code 5 comes from a successful start, and code 6 from a failed response or an
			// AppException. Both show fixed text; other codes only dismiss the dialogs.
			switch (msg.what) {
			case 5:
				ToastUtils.showToast(mContext, "发起协办成功");
				break;
			case 6:
				ToastUtils.showToast(mContext, "抱歉，发起协办失败");
				break;
			}
		}
	};
}
