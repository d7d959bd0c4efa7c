/*
 * A modal approval dialog for one event, built on Android views and background work. show()
 * inflates the layout and wires the widgets, and a worker thread loads the approval options, which
 * the main-thread Handler turns into a radio group. Picking an option posts message 7, which
 * reloads the departments through GetOrgListTask. Filling the department spinner leads to a
 * handler-user lookup through GetUserListTask. Saving validates the choices, posts the form as
 * JSON from a worker thread, and on success hands any attached files to FileUploadService. The
 * lists, mMessage, vo and the status_org/status_user flags are shared fields written by worker
 * threads and read on the main thread, so show() must run before anything else.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.EventApproveContent;
import com.mellerex.sqwghapp.entity.event.EventInfo;
import com.mellerex.sqwghapp.entity.sys.SysOrg;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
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
 *  <p>类描述：
 *  事件中，审核操作
 *  </p>
 */
public class EventApproveDialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	public static final String CONDITION_WGZYP = "condition_wgzyp";
	
	 /**
     *  参数：处理部门
     */
    public static final String SELECTORG = "selectOrg";
    /**
     *   参数：处理人
     */
    public static final String SELECTUSER = "selectUser";
    /**
     *   参数：表单ID
     */
    public static final String FORMID = "formId";
    /**
     *   参数：收件人ID
     */
    public static final String SELECTHANDLEUSERID = "selectHandleUserId";
    /**
     * 参数：用户ID
     */
    public static final String USERID = "userId";
    /**
     * 参数：审批内容
     */
    public static final String APPROVECONTENT = "approveContent";
    /**
     * 参数:步骤ID
     */
    public static final String PROCESSTOCHOOSE = "processToChoose";
    
   /**
    * 参数:短信通知
    */
   public static final String MESSAGEOPINION = "messageOpinion";
    /**
     * 初始化的常量
     */
    public final String ROOT_ID = "-1";
    
    /**
     * 弹出框
     */
    private AlertDialog mAlertDialog = null;
    
    /**
     * 上下文
     */
    private Context mContext = null;
	/**
	 * Its id is sent with the approval-type query and the submission, and it is recorded as
	 * creator of uploaded files.
	 */
	private SysUser mCurrentUser;
    private SelectionItem mSelectionItem = null;
    private EventApproveContent mEventApproveContent;
    
    /**
     * 视图
     */
    private View view, mHandleOrg,mHandleMan,mSendMsg;
   
    /**
     * Grid that holds the attachment tiles; loadfileupUi hands it to a GalleryController.
     */
    private GridView mGridView_approve = null;

    /**
     * Option group built from mHandleType in handler case 3, so a selected position here is an
     * index into mHandleType.
     */
    private CompoundButtonExs mCompoundButtonExs;
    /**
     * 是否勾选多选框
     */
    private CheckBox  mSendMsg_checkBox;
    /**
     * 下拉框
     */
    private Spinner mHandle_org_spn,mHandle_man_spn,mUsualHandleMsg;
   
    private EditText mHandle_content;
    /**
     * 文件上传控件
     */
     private GalleryController mGalleryapproveCtl = null;
     /**
      * Last server response; each background request overwrites it.
      */
     private HttpBasicVo vo;
    /**
     * 对话框工具
     */
    private ProgressDialog mUserDialog,mOrgDialog,mHandleTypeDialog;
   
    /**
     * 获取错误信息
     */
    private String mMessage;
    /**
     * 是否需要加载部门、处理人列表
     */
    private boolean status_org=true,status_user=true;
    /**
     * 事件id
     */
    private String mEventId = "",mProcessToChoose="",mTaskName ="",mInputVal_content = "",mHandleOrg_content = "",mHandleMan_content = "",mApprove_content="",mSelectHandleUserId="";
    private ImageView mApprove_btn;
    private TextView mBackBtn;
    
    /**
     * 文件上传控件参数
     */
    private List<GalleryItem> mGirdList = null;
    
    /**
     * mHandleType, mHandleOrgList and mHandleManList are filled off the main thread. The same list
     * instances are then rebound to their widgets on the main thread.
     */
    private List<SelectionItem> mHandleOrgList = new ArrayList<SelectionItem>(),mHandleType = new ArrayList<SelectionItem>(),mHandleManList = new ArrayList<SelectionItem>(),mUsualHandleMsgList = new ArrayList<SelectionItem>();
    
    /**
     * Only stores arguments; nothing is inflated or loaded until show() is called.
     * mSelectHandleUserId stays "" with this constructor and is sent that way.
     */
    public EventApproveDialog (Context context,String eventid,SysUser user){
    this.mContext = context;
    this.mEventId = eventid;
    this.mCurrentUser = user;
    }
    
    public EventApproveDialog (Context context,String eventid,SysUser user,String userId){
        this.mContext = context;
        this.mEventId = eventid;
        this.mCurrentUser = user;
        this.mSelectHandleUserId = userId;
        }
    
    public EventApproveDialog(Context context,String eventid,SysUser user,String userId,String condition_wgzyp){
    	this.mContext = context;
        this.mEventId = eventid;
        this.mCurrentUser = user;
        this.mSelectHandleUserId = userId;
        this.mCondition_wgzyp = condition_wgzyp;
    }
    private String mCondition_wgzyp;
    	
    
    /**
     * Same as the other constructors, but it also stores an org id in mOrgId, which otherwise
     * stays "".
     */
    public EventApproveDialog(Context context,String eventid,SysUser user,String userId,String condition_wgzyp,String orgId){
    	this.mContext = context;
        this.mEventId = eventid;
        this.mCurrentUser = user;
        this.mSelectHandleUserId = userId;
        this.mCondition_wgzyp = condition_wgzyp;
        this.mOrgId = orgId;
    }
    
  private String mOrgId = "";
    
    /**
     * Order matters: inflation must come first because initView looks up views in it, and initView
     * already starts the approval-type request. Because the dialog is not cancelable, it closes
     * only through the back text or a successful approval.
     */
    public EventApproveDialog show(){
    // The context is cast to Activity, so passing any other Context type throws ClassCastException
    // here.
    view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.com_event_approve, null);
    initView();
    initNameData();
    initSpinner();
    setViewSignInvisible();
    loadfileupUi(view);
    mAlertDialog = new AlertDialog.Builder(mContext).setView(view).setCancelable(false).create();
    mAlertDialog.show();
    return this;
    }
    
    public void initView(){
   
    mCompoundButtonExs = (CompoundButtonExs)view.findViewById(R.id.choiceapptype_compoundbuttonexs);
    mCompoundButtonExs.setmOnListener(new CompoundButtonExs.OnCheckedExChangeListener() {
		
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Takes the first selected position, which in radio mode is the only one, and uses it to
		// index mHandleType.
		int mIndex = mCompoundButtonExs.getSelectCompoundButtonPosition().get(0);
		SelectionItem mSelectionItem = mHandleType.get(mIndex);
		// The item's id becomes the step sent as processToChoose. Its code becomes the extra map
		// key that doApprove uses for the same step.
		mProcessToChoose = mSelectionItem.getId();
		mTaskName = mSelectionItem.getCode();
    	// Re-enables the department fetch, which GetOrgListTask switches off after every run.
    	status_org = true;	
    	// Posting 7 lets the handler update the department row and start getOrgList on the main
    	// thread.
    	Message msg = new Message();
		msg.what = 7;
		mHandler.sendMessage(msg);
	}
    });
    mHandleOrg = view.findViewById(R.id.app_org_spn);
    mHandleMan = view.findViewById(R.id.app_handleman_spn);
    mSendMsg = view.findViewById(R.id.app_sendmsg);
    mSendMsg_checkBox = (CheckBox)mSendMsg.findViewById(R.id.item_singlecheck);
    	
    mHandle_org_spn = (Spinner) mHandleOrg.findViewById(R.id.item_spinner);
    mHandle_man_spn = (Spinner) mHandleMan.findViewById(R.id.item_spinner);
    mHandle_content = (EditText)view.findViewById(R.id.app_handlemsg_content);
    mApprove_btn = (ImageView)view.findViewById(R.id.event_app_save_btn);
    mBackBtn = (TextView)view.findViewById(R.id.event_appeove_back);
	mHandle_org_spn.setOnItemSelectedListener(this);
	mHandle_man_spn.setOnItemSelectedListener(this);
	mApprove_btn.setOnClickListener(this);
	mBackBtn.setOnClickListener(this);
	// Moves focus from the text box to the SMS row, so the text box does not start focused.
	mHandle_content.clearFocus();
	mSendMsg.requestFocus();
	mCompoundButtonExs.setResourceId(R.drawable.event_approve_handle_selector);
    // Results arrive later as handler message 3.
    getHandleType();
    }
    
    /**
     * 查询审批类型ID．
     */
    public void getHandleType(){
   
    	new Thread(){
    		@Override
    		public void run() {
    				Looper.prepare();
    				Message msg = new Message();
    				try{
    					List<SelectionItem> mSelectionItemList = new ArrayList<SelectionItem>();
    					Map<String, List<EventInfo>> ts =new HashMap<String, List<EventInfo>>();
    					// Emptied on the worker thread before the request, so a failed request
    					// leaves the option group empty.
    					mHandleType.clear();
    					vo = EventBLL.getEventApproveTypeByEventID(mEventId,mCurrentUser.getId()); 
    					if(vo.getResponseCode() == HttpBasicVo.SUCCESS){
    						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
    						// The response data must be a JSON object whose "eventInfoList" key
    						// holds the options; other keys are ignored.
    						ts = gson.fromJson(vo.getData(), new TypeToken<Map<String, List<EventInfo>>>(){}.getType());
    						if( ts == null || ts.size() == 0){
    						mMessage = "查询不到数据";
    						}else{	
    						List<EventInfo> downlist = ts.get("eventInfoList");
    						if(downlist!= null && downlist.size() >0){	
    							for(EventInfo mInfo:downlist){
    								SelectionItem item = new SelectionItem(mInfo.getId(),mInfo.getName(),mInfo.getInputValue());
    								mHandleType.add(item);	
    							}
    						}
    						
    						}
    					}else{
    						mMessage = vo.getResponseDesc();
    					}
    					// Message 3 is sent after success, an empty result or a server error
    					// alike, so the option group is always rebuilt from whatever mHandleType
    					// now holds.
    					msg = new Message();
    					msg.what = 3;
    					mHandler.sendMessage(msg);
    				}catch(AppException e){
    					// Only AppException is caught here; the message text is kept in mMessage
    					// and message 3 is still sent.
    					mMessage = e.getMessage();
    					e.printStackTrace();
    					msg.what = 3;
    					mHandler.sendMessage(msg);
    				}
    		}
    	}.start();
    		
    }
    
    /**
     * Sets the visible labels of the two spinner rows and the check row.
     */
    private void initNameData() {
        setSpinnerConfig(mHandleOrg,"处理部门");
        setSpinnerConfig(mHandleMan,"处理人");
        setSinglecheckNameConfig(mSendMsg,"短信通知");
    }
  
    /**
     * 设置各下拉项的标识符
     */
    private void setViewSignInvisible() {
    	// The same helper is used on the department row later, in case 7, and only for steps
    	// starting with th_ or to_gd.
    	UIHelper.setViewSignInvisible(mSendMsg);
    	UIHelper.setViewSignInvisible(mHandleMan);
    }
    
    private void initSpinner() {
    	// Binds the initially empty lists; later loads refill these same lists and rebind them.
    	UIHelper.setSpinnerAdaterGravatyRight(mHandle_org_spn,mHandleOrgList,mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mHandle_man_spn,mHandleManList,mContext, 0);
    }
    


    /**
     * Only null is skipped here, so an empty name would blank the label; the variant below skips
     * empty names too.
     */
    private void setSpinnerConfig(View view, String name) {
        TextView tv_name = (TextView) view.findViewById(R.id.item_name);
        if (name != null) {
            tv_name.setText(name);
        }
    }
    
    private void setSinglecheckNameConfig(View view, String name) {
        TextView tv_name = (TextView) view.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(name)) {
            tv_name.setText(name);
        }
    }
    /**
     * Returns the code of the field mSelectionItem, or null while that field is null.
     */
    public String getApproveInfo(){
        String approInfo = null;
        if((mSelectionItem!=null)){
        	approInfo = mSelectionItem.getCode();
        	
        	}
    		
        return approInfo;
    }
	/**
     * 加载图片、视频和音频界面
     * @param view  视图
     */
    private void loadfileupUi(View view) {
        // The grid starts with three add tiles: picture, video and audio.
        mGridView_approve = (GridView) view.findViewById(R.id.approve_attachment);
        mGalleryapproveCtl = new GalleryController(mContext, mGridView_approve);
        //初始化列表值
        mGirdList = new ArrayList<GalleryItem>();
        // 初始化添加图片项
        GalleryItem items = new GalleryItem();
        items.setType(GalleryType.PICTUREADD);
        Bitmap bmItem_add = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gallery_pic_add);
        items.setBitmap(bmItem_add);
        mGirdList.add(items);
        // 添加视频项
        items = new GalleryItem();
        items.setType(GalleryType.VIDEOADD);
        bmItem_add = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gallery_vedio_add);
        items.setBitmap(bmItem_add);
        mGirdList.add(items);
        // 添加录音项
        items = new GalleryItem();
        items.setType(GalleryType.RADIOADD);
        bmItem_add = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gallery_radio_add);
        items.setBitmap(bmItem_add);
        mGirdList.add(items);
        // The controller gets the limit 5 and three columns, so the three add tiles fill exactly
        // the first row.
        mGalleryapproveCtl.setGirdList(mGirdList);
        mGalleryapproveCtl.setMaxCount(5);
        mGalleryapproveCtl.setNumColumn(3);
        mGalleryapproveCtl.startExecute();
        
    }
    
	@Override
	public void onClick(View v) {
		// Save runs the whole approval flow; back only dismisses the dialog.
		switch(v.getId()){
		case R.id.event_app_save_btn:
			//添加审批的内容
			doApprove();
			break;
		case R.id.event_appeove_back:
			mAlertDialog.dismiss();
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A department choice stores its id and reloads handlers for it. Android reports the first
		// item as selected once a non-empty adapter is laid out, so filling the department list
		// also loads users for its first department.
		if(parent.equals(mHandle_org_spn)){
			SelectionItem mSelectionItem = (SelectionItem)mHandle_org_spn.getSelectedItem();
			mHandleOrg_content = mSelectionItem.getId();
			/*处理人这里的相应改变*/
			status_user = true;
			getAppUserLists(mSelectionItem.getId());
			
		}else if(parent.equals(mHandle_man_spn)){
			 // The placeholder "请选择" has an empty id, so picking it leaves mHandleMan_content
			 // empty. The no-data entry sets it to "-1".
			 mHandleMan_content = ((SelectionItem)mHandle_man_spn.getSelectedItem()).getId();
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	/**
     * 获取部门列表
     */
    public void getOrgList(String mId){
    	// Receives mProcessToChoose; an empty step id starts no task and leaves the progress
    	// dialog unopened.
    	GetOrgListTask mGetOrgListTask = new GetOrgListTask();
    	if(!StringUtils.isEmpty(mId))
    		mGetOrgListTask.execute(mId);
    
    }
    
    /**
     *  <p>类描述：获取部门列表，没有部门时下拉框不显示数据</p>
     */
    private class GetOrgListTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			// Both spinners are emptied before the load, so departments and handlers from the
			// previous step are not shown while it runs.
			super.onPreExecute();
			/* 将部门和处理人数据清空 */
			mHandleOrgList.clear();
			UIHelper.setSpinnerAdaterGravatyRight(mHandle_org_spn,mHandleOrgList,mContext, 0);
			mHandleManList.clear();
			UIHelper.setSpinnerAdaterGravatyRight(mHandle_man_spn,mHandleManList,mContext, 0);
			// At most one department progress dialog. It is closed in onPostExecute when nothing
			// was found, by getAppUserLists, or by any handler message.
			if(mOrgDialog == null){
				mOrgDialog = ProgressDialog.show(mContext, "查找部门", "正在查找部门，请稍后...", true, false);
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
			try {
			// Skips the request when no new option was chosen since the last run.
			if(!status_org)
				return null;
			List<SysOrg> mSysOrg = new ArrayList<SysOrg>();
			
			String mId = params[0];
            // Any step id starting with "th" or "to_gd" skips the department query and leaves the
            // list empty. checkOutMsg likewise waives the department for th_ and to_gd steps.
            if (mId.startsWith("th")){
                return null;
             }
              if (mId.startsWith("to_gd")){
                 return null;
              }
              // 任务已取消
             if (isCancelled()) {  
            	 return null;  
             }
			// The query is keyed by the event and the chosen step; the parameter is used only for
			// the prefix checks above.
			vo = EventBLL.getAppOrgLists(mEventId,mProcessToChoose,"");
			 if(vo.getResponseCode() == HttpBasicVo.SUCCESS){
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
					mSysOrg = gson.fromJson(vo.getData(), new TypeToken<List<SysOrg>>(){}.getType());
					if(mSysOrg != null && mSysOrg.size() > 0){	
						// The list is refilled on the worker thread and rebound in onPostExecute.
						mHandleOrgList.clear();
						for(SysOrg mSys:mSysOrg){
							SelectionItem item = new SelectionItem(mSys.getId(),mSys.getName(),mSys.getCode());
							mHandleOrgList.add(item);							
							}
						}
					 else{
						// The list stays as cleared in onPreExecute, so onPostExecute takes the
						// empty branch.
						mMessage = "查询不到数据";
					}
				}else{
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
			// One department load per option change, and the next department selection is allowed
			// to load users.
			status_org = false;
            status_user = true;
			/* mHandleOrgList无数据则关闭提示框，有数据则更新下拉框 */
			if (mHandleOrgList == null || mHandleOrgList.size() <=0) {
				// With no departments, no selection event follows, so the progress dialog is
				// closed here.
				if (mOrgDialog != null) {
					mOrgDialog.dismiss();
					mOrgDialog = null;
				}
				
			} else{
				// Rebinding leaves the progress dialog open; the user lookup that follows the
				// first selection closes it.
				UIHelper.setSpinnerAdaterGravatyRight(mHandle_org_spn,mHandleOrgList,mContext, 0);
			}
			
			
		}
    }
    
    /**
     * 获取处理人列表
     * @param mId 部门ID
     */
    public void getAppUserLists(String mId){
    	
    	// The department dialog is closed as soon as a department has been chosen.
    	if(mOrgDialog != null){
    		mOrgDialog.dismiss();
			mOrgDialog = null;
		}
    	GetUserListTask mGetUserListTask = new GetUserListTask();
    	// An empty department id starts no lookup, and the handler list keeps its old contents.
    	if(!StringUtils.isEmpty(mId))
    	mGetUserListTask.execute(mId);
    	
    }
    
    private class GetUserListTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(mUserDialog == null){
				mUserDialog = ProgressDialog.show(mContext, "查找处理人", "正在查找处理人，请稍后...", true, false);
			}	
		}
		
		@Override
		protected String doInBackground(String... params) {
			try {
				// Skips the lookup when status_user was left false by the previous run.
				if(!status_user)
					return null;
				List<SysUser> mUserList = new ArrayList<SysUser>();
				// Cleared before the request, so a server error leaves the spinner empty after
				// message 4.
				mHandleManList.clear();
				vo = EventBLL.getAppUserLists(params[0],mProcessToChoose,null);
				if(vo.getResponseCode() == HttpBasicVo.SUCCESS){
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
					mUserList = gson.fromJson(vo.getData(), new TypeToken<List<SysUser>>(){}.getType());
					// No users gives one entry, with id and code "-1" and the no-data text.
					// Selecting it sends "-1" as the handler.
					if(mUserList == null || mUserList.size() == 0){
					mMessage = "查询不到数据";
					mHandleManList.add(new SelectionItem(ROOT_ID, mMessage, ROOT_ID));
					}else{
					// Blank-id placeholder first. For example, two users give three entries, and
					// index 0 selects nobody.
					mHandleManList.add(new SelectionItem("", "请选择","")); 
					for(SysUser user : mUserList){
						mHandleManList.add(new SelectionItem(user.getId(), user.getName(), user.getId())); 
						}
					}
					}else{
					mMessage = vo.getResponseDesc();
				}
				// Sent on success and on a server error alike; the handler rebinds the handler
				// spinner on the main thread.
				Message msg = new Message();
				msg.what = 4;
				mHandler.sendMessage(msg);
			} catch (AppException e) {
				// No message 4 on AppException, so the spinner is not rebound; onPostExecute still
				// closes the dialog.
				mMessage = e.getMessage();
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Blocks further lookups until another department selection sets the flag again.
			status_user= false;
			super.onPostExecute(result);
			if (mUserDialog != null) {
				mUserDialog.dismiss();
	            mUserDialog = null;
			}
            
		}
    }
    
    
    private void doApprove(){
    	// Every value is a one-element String array, and null or empty fields become "". The map
    	// is built before validation and is discarded if checkOutMsg fails.
    	HashMap<String, String[]> params = new HashMap<String, String[]>();
    	params.put(SELECTUSER, new String[]{StringUtils.isEmpty(mHandleMan_content)?"":mHandleMan_content});
    	params.put(SELECTORG, new String[]{StringUtils.isEmpty(mHandleOrg_content)?"":mHandleOrg_content});
    	params.put(FORMID, new String[]{StringUtils.isEmpty(mEventId)?"":mEventId});
    	params.put(SELECTHANDLEUSERID, new String[]{StringUtils.isEmpty(mSelectHandleUserId)?"":mSelectHandleUserId});
    	// The key is the chosen option's code, so the step id is sent both under it and under
    	// processToChoose. For example, a code "x" gives entries x and processToChoose with the
    	// same step id.
    	params.put(mTaskName, new String[]{StringUtils.isEmpty(mProcessToChoose)?"":mProcessToChoose});
    	params.put(USERID, new String[]{StringUtils.isEmpty(mCurrentUser.getId())?"":mCurrentUser.getId()});
    	params.put("usualContent", new String[]{""});//常用语（暂搁）
    	params.put(PROCESSTOCHOOSE, new String[]{StringUtils.isEmpty(mProcessToChoose)?"":mProcessToChoose});
    	String endInput = mHandle_content.getText().toString();
    	mApprove_content = endInput;
    	params.put(APPROVECONTENT, new String[]{!StringUtils.isEmpty(mApprove_content)?mApprove_content:""});
    	// Serialized as a one-element array holding null; the SMS checkbox state is not read.
    	params.put(MESSAGEOPINION, new String[]{null});
    	// Validation shows its own toast and stops before any network work.
    	if(!checkOutMsg())
			return ;
    	new Thread() {
    		Gson gson = new Gson();
			@Override
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				try{				
					// The params map built above goes out as the approval's JSON, beside the
					// current user ID.
					vo = EventBLL.doApprove(mCurrentUser.getId(),gson.toJson(params));
					// On success the response data is passed on and becomes the id of the
					// attachment upload.
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						//上传文件
						uploadFile(vo);
						msg.what = 5;
					}else{
						msg.what = 6;
						mMessage = vo.getResponseDesc();
					}				
					mHandler.sendMessage(msg);
				}catch (AppException e) {
					// When doApprove throws, the failure message is sent so a toast appears and
					// the dialog stays open.
					mMessage = e.getMessage();
					e.printStackTrace();
					msg.what = 6;
					mHandler.sendMessage(msg);
				}
			}
		}.start();
    	
    	
    }
    
    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so the
     * dialog must be constructed on the main thread. Every message first closes the progress
     * dialogs.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(mUserDialog != null)
				mUserDialog.dismiss();
				
			if(mOrgDialog != null){
				mOrgDialog.dismiss();
				mOrgDialog = null;
			}
					
			switch (msg.what) {
			case 3:
				
				// Rebuilds the option group from mHandleType with -1 as the initial selection in
				// radio mode, so nothing is chosen until the user taps an option.
				mCompoundButtonExs.setInit(mHandleType, -1,CompoundButtonExs.Column_type.radio,2);
				break;
			case 4:
				UIHelper.setSpinnerAdaterGravatyRight(mHandle_man_spn,mHandleManList,mContext, 0);
				break;
			// Only a successful submission closes the dialog.
			case 5:
				ToastUtils.showToast(mContext, "审批成功");
				mAlertDialog.dismiss();
				break;
			// On failure the dialog stays open with its inputs kept, so the user can retry.
			case 6:
				ToastUtils.showToast(mContext, "抱歉，审批失败" );
				break;
			// Steps starting with th_ or to_gd need no department, so the department row gets the
			// same treatment as the optional rows.
			case 7:
				if(mProcessToChoose.startsWith("th_"))
					UIHelper.setViewSignInvisible(mHandleOrg);
				if(mProcessToChoose.startsWith("to_gd"))
					UIHelper.setViewSignInvisible(mHandleOrg);
				getOrgList(mProcessToChoose);
				break;
			}
			// The spinner listeners are reattached after every message.
			mHandle_org_spn.setOnItemSelectedListener(EventApproveDialog.this);
			mHandle_man_spn.setOnItemSelectedListener(EventApproveDialog.this);
		}
	};
    
	/**
	 * A step must be chosen. A department is also required unless the step id starts with th_ or
	 * to_gd. For example, "to_gd1" passes with no department, while "abc" with no department
	 * fails.
	 */
	private boolean checkOutMsg(){
		if(StringUtils.isEmpty(mProcessToChoose)){
			ToastUtils.showToast(mContext,"处理方式必选");
			return false;
		}else{
			if(!mProcessToChoose.startsWith("th_")){
				if(!mProcessToChoose.startsWith("to_gd")){
					if(StringUtils.isEmpty(mHandleOrg_content)){
						ToastUtils.showToast(mContext, "处理部门必选");
						return false;
					}
				}
			}
			return true;
		}
	}
	
    /**
     * Runs on the submission worker thread and starts FileUploadService only when at least one
     * attached file has a local path.
     */
    private void uploadFile(HttpBasicVo vo){
    	// 上传档案信息队列
    	List<FileUploadVo> mFileUploadVoList = new ArrayList<FileUploadVo>();
    	// 档案上传
    	FileUploadVo mFileUploadVo = uploadFile(mGalleryapproveCtl,"approve"  , "approve",vo.getData());
    	if (mFileUploadVo != null) {
			mFileUploadVoList.add(mFileUploadVo);
		}
    	// The list holds at most one entry, so empty here means there are no files to send.
    	if (mFileUploadVoList.size() == 0) {
			return;
		}
    	// The service receives the upload list as a parcelable array list under "fileInfoVo".
    	Intent mfileintent = new Intent(mContext, FileUploadService.class);
        mfileintent.putParcelableArrayListExtra("fileInfoVo", (ArrayList<? extends Parcelable>) mFileUploadVoList);
        mContext.startService(mfileintent);
    }
    
    /**
	 * 上传具体动作
	 * 
	 * @param mGalleryCtl
	 * @param contextTitle
	 * @param otherinfo
	 * @param id
	 */
    private FileUploadVo uploadFile(GalleryController mGalleryCtl, String contextTitle ,String otherinfo,String id){
    	// Returns null when there is no controller or no file paths; otherwise returns one upload
    	// record covering every path.
    	if (mGalleryCtl == null) {
			return null;
		}
    	ArrayList<String> filepaths = new ArrayList<String>();
    	List<GalleryItem> galleryItemList = mGalleryCtl.getGirdList();
    	// The add tiles get no local path in loadfileupUi, so they drop out here. For example, the
    	// three add tiles plus two photos give two paths.
    	for (int i = 0; i < galleryItemList.size(); i++) {
    		String localPath = galleryItemList.get(i).getLocalpath();
			if (!StringUtils.isEmpty(localPath)) {
				filepaths.add(localPath);
			}
		}
    	if (filepaths.size() > 0) {
    		FileUploadVo mFileUploadVo = new FileUploadVo();
    		// The id is the approval response data, which ties the files to that approval.
    		mFileUploadVo.setId(id);
    		mFileUploadVo.setContextTitle(contextTitle);
    		mFileUploadVo.setCreator(mCurrentUser.getId());
    		mFileUploadVo.setTableTypeEnum(UploadTableType.EVENT );
    		mFileUploadVo.setFilePahts(filepaths);
    		mFileUploadVo.setOtherinfo(otherinfo);
    		return mFileUploadVo;
		}
    	return null;
    }
    
	
}
