/*
 * Shows one event delay request (applying unit, reason, duration) for approval, takes an approval
 * opinion and optional picture, video and RADIOADD attachments, and submits a pass or reject
 * decision. The request arrives as a serialized EventDelayVo in the fragment arguments, while org
 * id, grid code and user come from AppContext in onCreate. A button click validates the opinion,
 * records the decision in pass and runs approveEventDelayAsyncTask, which posts JSON through
 * EventBLL.approveEventDelay. On success the id in the response links the gallery's files to a
 * FileUploadService job, and the host activity is finished with RESULT_OK.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventDelayVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//延期审批
public class EventDelayApproveFrag extends BaseUIFragment implements View.OnClickListener {

	
	private static final String ARG_PARAM_EVENT_DELAY_VO= "EventDelayVo";
	
	private EventDelayVo eventDelayVo; //事件延时
	
	/**
	 * Sent as the otherinfo of the upload so the attached files are tagged as delay approval
	 * files.
	 */
	private static final String EVENT_DELAY_APPROVE_IMG="eventDelayApproveImg";
	
	private View view=null;
	private ProgressDialog mProgressDialog=null;
	private Context mContext;
	private SysUser user=null;
	private String orgId;
	private String gridCode;
	
	private View mEvent_delay_apply_unit;//申请单位
	private View mEvent_delay_apply_reason;//申请原因
	private TextView mDelay_apply_reason_content;//申请原因
	private View mEvent_delay_apply_duration;//申请时长
	private View mEvent_delay_apply_approve_opinion;//审批意见
	private EditText mDelay_apply_approve_opinion;//审批意见
	private Button mEvent_delay_approve_pass_btn;//通过
	private Button mEvent_delay_approve_not_pass_btn;//不通过
	private GalleryController mGalleryCtl; //文件附件控制类
	private GridView mGridView; //附件显示表格
	private List<GalleryItem> mGirdList=null; //文件附件
	
	/**
	 * Copy of the opinion text taken on the UI thread in onPreExecute, read later by
	 * doInBackground.
	 */
	private String mDelayApplyApproveOpinionStr;//审批意见字符串
	
	/**
	 * Holds the string "true" or "false", set by onClick just before each submit task starts.
	 */
	private String pass=null;
	/**
	 * 创建一个延时审批fragment
	 * @param eventDelayVo
	 * @return
	 */
	public static EventDelayApproveFrag newInstance(EventDelayVo eventDelayVo) {
		EventDelayApproveFrag fragment = new EventDelayApproveFrag();
	    Bundle args = new Bundle();
	    args.putSerializable(ARG_PARAM_EVENT_DELAY_VO, eventDelayVo);
	    fragment.setArguments(args);
	    return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			eventDelayVo = (EventDelayVo) getArguments().getSerializable(ARG_PARAM_EVENT_DELAY_VO);
		}
		mContext = getActivity();
		// These values from the application context are sent with every approval request.
		orgId=((AppContext)mContext.getApplicationContext()).getOrgId();
		user=((AppContext)mContext.getApplicationContext()).getLoginInfo();
		gridCode=((AppContext)mContext.getApplicationContext()).getOrgGridCode();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_event_delay_approve, container, false);
		mEvent_delay_apply_unit = view.findViewById(R.id.event_delay_apply_unit);
		mEvent_delay_apply_reason = view.findViewById(R.id.event_delay_apply_reason);
		mDelay_apply_reason_content=(TextView)mEvent_delay_apply_reason.findViewById(R.id.item_content);
		// Lets a long application reason wrap over several lines.
		mDelay_apply_reason_content.setSingleLine(false);
		mEvent_delay_apply_duration = view.findViewById(R.id.event_delay_apply_duration);
		mEvent_delay_apply_approve_opinion = view.findViewById(R.id.event_delay_apply_approve_opinion);
		mDelay_apply_approve_opinion = (EditText) mEvent_delay_apply_approve_opinion.findViewById(R.id.item_content);
		mEvent_delay_approve_pass_btn = (Button) view.findViewById(R.id.event_delay_approve_pass_btn);
		mEvent_delay_approve_not_pass_btn = (Button)view.findViewById(R.id.event_delay_approve_not_pass_btn);
		mEvent_delay_approve_pass_btn.setOnClickListener(this);
		mEvent_delay_approve_not_pass_btn.setOnClickListener(this);
		// The row views must be looked up first, because initNameData and initData write into them
		// through the fields.
		initNameData();
		initData();
		loadfileupUi(view);
		return view;
	}
	
	
	private void initNameData(){
		setViewNameConfig(mEvent_delay_apply_unit, "申请单位");
		setViewNameConfig(mEvent_delay_apply_reason, "申请原因");
		setViewNameConfig(mEvent_delay_apply_duration, "申请时长");
		setViewNameConfig(mEvent_delay_apply_approve_opinion, "审批意见");
	}
	
	private void initData(){
		if(eventDelayVo != null){
			// Only runs when arguments carried an EventDelayVo; otherwise the rows keep their
			// layout text.
			setTextContent(mEvent_delay_apply_unit , eventDelayVo.getStartOrgName());
			setTextContent(mEvent_delay_apply_reason , eventDelayVo.getReason());
			setTextContent(mEvent_delay_apply_duration , eventDelayVo.getDuration());
		}
	}
	
	/**
	 * Each row view holds an item_name and an item_content TextView; a null or empty name leaves
	 * the existing label as it is.
	 */
	private void setViewNameConfig(View view,String itemName){
		TextView item_name = (TextView) view.findViewById(R.id.item_name);
		if(!StringUtils.isEmpty(itemName)){
			item_name.setText(itemName);
		}
	}
	
	/**
	 * A null or empty value leaves the row's content unchanged rather than clearing it.
	 */
	private void setTextContent(View itemView,String content){
		TextView item_content = (TextView) itemView.findViewById(R.id.item_content);
		if(!StringUtils.isEmpty(content)){
			item_content.setText(content);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Returns false after putting an error on the opinion field and focusing it when the field is
	 * empty; any non-empty text passes.
	 */
	private boolean judgeData(){
		boolean bol = true;
		if(StringUtils.isEmpty(mDelay_apply_approve_opinion.getText().toString())){
			mDelay_apply_approve_opinion.setError(getString(R.string.error_null_event_delay_approve_opinion));
			mDelay_apply_approve_opinion.requestFocus();
			bol = false;
			return bol; 
		}
		
		return bol;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.event_delay_approve_not_pass_btn:
			// Validation comes before pass is set, so an empty opinion neither changes pass nor
			// sends a request.
			if(!judgeData())return;
			pass="false";
			new approveEventDelayAsyncTask().execute();
			break;
		case R.id.event_delay_approve_pass_btn:
			if(!judgeData())return;
			pass="true";
			new approveEventDelayAsyncTask().execute();
			break;
		default:
			break;
		}
	}
	
	public class approveEventDelayAsyncTask extends AsyncTask<Void, Void, HttpBasicVo>{

		@Override
		protected void onPreExecute() {
			mProgressDialog=new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			// The EditText is read here on the UI thread, because doInBackground runs on a worker
			// thread and uses only this copy.
			mDelayApplyApproveOpinionStr=mDelay_apply_approve_opinion.getText().toString();
		}
		
		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			HttpBasicVo mHttpBasicVo;
			try {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("orgId", orgId);
				maps.put("gridCode", gridCode);//网格CODE
				// Without arguments eventDelayVo is null and the eventDelayId key is left out of
				// the request.
				if(eventDelayVo!=null){
					maps.put("eventDelayId", eventDelayVo.getId());
				}
				maps.put("pass", pass);
				maps.put("approveContent", mDelayApplyApproveOpinionStr);
				maps.put("sysUserId", user.getId());
				// The map becomes one flat JSON object, e.g.
				// {"pass":"true","approveContent":"agree",...}.
				String paraJSON=GSONUtils.objToJson(maps);
				//调用后台审批事件延期
				mHttpBasicVo =EventBLL.approveEventDelay(paraJSON);
			} catch (AppException e) {
				e.printStackTrace();
				// An AppException becomes a FAIL response carrying the exception message, so
				// onPostExecute reports it through the same failure toast.
				mHttpBasicVo = new HttpBasicVo();
				mHttpBasicVo.setResponseCode(HttpBasicVo.FAIL);
				mHttpBasicVo.setResponseDesc(e.getMessage());
			}
			return mHttpBasicVo;
		}
		
		@Override
		protected void onPostExecute(HttpBasicVo hValut) {
			if(getActivity()!=null){
				// The dialog is dismissed only while the fragment is still attached to an
				// activity.
				mProgressDialog.dismiss();
			}
			if(hValut!=null){
				if(hValut.getResponseCode()==HttpBasicVo.FAIL){
					ToastUtils.showToast(mContext, "提交失败"+hValut.getResponseDesc());
				}else{
					ToastUtils.showToast(mContext, "提交成功");
					// Uploads start only after the approval succeeds, because they need the id the
					// server returns in getData.
					uploadFile(hValut);
					if(getActivity()!=null){
						// RESULT_OK tells the calling activity that the decision was submitted.
						getActivity().setResult(getActivity().RESULT_OK);
						getActivity().finish();
					}
				}
			}
		}
	}
	
	//附件图片资料
	/** 
	 * 显示三种上传控件
	 */
	private void loadfileupUi(View v) {
		mGridView = (GridView)v.findViewById(R.id.event_delay_apply_attachment);
		mGalleryCtl = new GalleryController(this, mGridView,0);
		mGirdList=new ArrayList<GalleryItem>();

		// Three placeholder items, picture, video and RADIOADD, go into the grid, each with a
		// bitmap decoded from a drawable.
		GalleryItem picture=new GalleryItem();
		picture.setType(GalleryType.PICTUREADD);
		picture.setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.gallery_pic_add));
		mGirdList.add(picture);

		GalleryItem vedio=new GalleryItem();
		vedio.setType(GalleryType.VIDEOADD);
		vedio.setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.gallery_vedio_add));
		mGirdList.add(vedio);

		GalleryItem audio=new GalleryItem();
		audio.setType(GalleryType.RADIOADD);
		audio.setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.gallery_radio_add));
		mGirdList.add(audio);

		mGalleryCtl.setGirdList(mGirdList);
		// The controller is set to a max count of 5 and 4 columns before startExecute builds the
		// grid.
		mGalleryCtl.setMaxCount(5);
		mGalleryCtl.setNumColumn(4);
		mGalleryCtl.startExecute();
	}
	
	/**
	 * 上传文件接口
	 */
	private void uploadFile(HttpBasicVo hvb){
		// The approval response data is the id that the uploaded files are linked to.
		String eventDelayApproveId=hvb.getData();
		List<FileUploadVo> fileUploadVoList=new ArrayList<FileUploadVo>();
		//上传延期审批图片
		FileUploadVo eventDelayApproveImgFilupUploadVo= uploadFile(mGalleryCtl, "上传延期审批文件", EVENT_DELAY_APPROVE_IMG, eventDelayApproveId);
		if(eventDelayApproveImgFilupUploadVo !=null){
			fileUploadVoList.add(eventDelayApproveImgFilupUploadVo);
		}
		
		// When no file was picked, no service is started.
		if(fileUploadVoList.size()==0)return;
		
		Intent upload = new Intent(mContext, FileUploadService.class);
		// The cast holds because the list was created as an ArrayList; the FileUploadVo entries
		// travel as Parcelables under the key "fileInfoVo".
		upload.putParcelableArrayListExtra("fileInfoVo", (ArrayList<? extends Parcelable>) fileUploadVoList);//传递文件对象集合
		// Started from the application context, which stays valid after the activity is finished
		// right after this call.
		mContext.getApplicationContext().startService(upload);//启动后台上传程序
	}
	
	/**
	 * 收集上传文件
	 * @param ctl  GalleryController控制器
	 * @param contextTitle  上传文件说明描述
	 * @param otherinfo 类型描述
	 * @param id  标识
	 * @return
	 */
	private FileUploadVo uploadFile(GalleryController ctl,String contextTitle,String otherinfo,String id) {
		if(ctl==null)return null;
		ArrayList<String> filePahts=new ArrayList<String>();

		List<GalleryItem> ddlist=ctl.getGirdList();
		// Only entries with a non-empty local path are gathered, e.g. five grid items of which two
		// have a path give a list of two.
		for (int i = 0; i < ddlist.size(); i++) {
			String filepath=ddlist.get(i).getLocalpath();
			if(StringUtils.isEmpty(filepath))continue;
			filePahts.add(filepath);
		}

		// Returns null when nothing was gathered, so the caller adds no entry.
		if(filePahts.size()<=0)return null;

		FileUploadVo fuvo =new FileUploadVo();
		fuvo.setId(id);//上传文件关联id
		fuvo.setContextTitle(contextTitle);
		// The logged-in user from AppContext is recorded as the creator of the upload.
		fuvo.setCreator(user.getId());
		fuvo.setTableTypeEnum(UploadTableType.EVENT);//负责表设置成事件
		fuvo.setFilePahts(filePahts);
		fuvo.setOtherinfo(otherinfo);
		return fuvo;
	};
	
	
	@Override
	public void onPause() {

		super.onPause();
	}



}
