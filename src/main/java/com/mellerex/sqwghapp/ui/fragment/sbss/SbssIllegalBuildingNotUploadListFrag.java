/*
 * Lists the illegal-building forms still stored on the device and uploads them all on request.
 * Loads run on a worker thread that reads every stored form and posts one Message to
 * mlvQueryHandler; arg1 carries the action (1 initial, 2 pull refresh, 3 scroll load) and `what`
 * carries the row count, or -1 on error. The list view's tag holds the shared paging state that
 * gates further loads. "Upload all" starts one UpDateSyncAsyncTask per form. Each finished task
 * sends the form's attachments to FileUploadService, deletes the local records and reloads. It
 * posts a RefreshEvent once every task has reported.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssIllegalBuildingOfflineAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.sbss.SbssAttachmentDao;
import com.mellerex.sqwghapp.dao.sbss.SbssIllegalBuildingFormDao;
import com.mellerex.sqwghapp.entity.eventbus.RefreshEvent;
import com.mellerex.sqwghapp.entity.sbss.SbssAttachment;
import com.mellerex.sqwghapp.entity.sbss.SbssIllegalBuidingForm;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssIllegalBuildingDetailActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 未上传的违建记录列表
 *
 */
public class SbssIllegalBuildingNotUploadListFrag extends Fragment implements View.OnClickListener {

    /**
     * Argument keys used by newInstance; "type" holds the user string passed in.
     */
    private static final String ARG_DATA_TYPE = "type";
    public  static final String ARG_EVENT_ID  = "eventId";
    private Context          mContext           = null;
    private List<SbssIllegalBuidingForm> messageList        = new ArrayList<SbssIllegalBuidingForm>();
    private PullToRefreshListView mQuerylistview     = null;
    private BaseAdapter           mBaseAdapter       = null;
    private View                  mlvQuery_footer     = null;
    private TextView              mlvQuery_foot_more  = null;
    private ProgressBar           mlvQuery_foot_progress;
    private String                condition_name;
    private String                condition_code;
    private String                condition_gridCode;
    /**
     * Always null in the code shown; it is passed through to every loadLvQueryData call.
     */
    private String                curTag           = null;
    /**
     * Page cursor that the worker thread rewrites: it is reset to 1 for actions 1 and 2 and only
     * advances on action 3 while below mtotalPageCount.
     */
    private int                   mCurrentPageno    = 1;
    /**
     * Stays 0 unless assigned elsewhere, so a scroll load takes the "no more pages" branch and
     * returns an empty list.
     */
    private int                   mtotalPageCount   = 0;
    private int                   mTotalCount        = 0;
    /**
     * Error payload for failed loads; getQueryByLocal sets it to a text message when the table is
     * empty, and a -1 Message carries it to the toast.
     */
    private Object                mMessage           = null;
    /**
     * Created on the main thread in loadpullList; every load result is delivered here.
     */
    private Handler               mlvQueryHandler;
    
    private Button                mSearch_btn;
    private HttpPageVo            vo;

    private SysUser user;
    private String mLogin_type;
	private SharedPreferences mPreferences;
	private ProgressDialog mProgressDialog;
	/**
	 * Progress dialog scale; each finished upload adds maxEnd / totalCount to loginSum.
	 */
	private int maxEnd=100;
	private int loginSum=0;
	/**
	 * Count of upload tasks that have reported back, success or not; once it reaches totalCount
	 * the summary is shown.
	 */
	private int downloadedCount = 0;
	private int totalCount = 0; 
	private int succeseCount = 0;
	private int failCount = 0;
	private TextView mlvQuery_head_totalcount;

    /**
     * Packs eventId under "eventId" and the user string under "type" into the fragment arguments.
     */
    public static SbssIllegalBuildingNotUploadListFrag newInstance(String eventId, String user) {
        SbssIllegalBuildingNotUploadListFrag fragment = new SbssIllegalBuildingNotUploadListFrag();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putString(ARG_DATA_TYPE, user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        //获取登录用户
        user = ((AppContext) getActivity().getApplication()).getLoginInfo();
        // The login type is read once here with "" as the default, and onClick compares it against
        // the offline constant.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE,"");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sbss_not_upload_listview, container, false);

        mQuerylistview = ( PullToRefreshListView ) view.findViewById(R.id.sbss_listView);
        mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
        mlvQuery_foot_more = ( TextView ) mlvQuery_footer.findViewById(R.id.listview_foot_more);
        mlvQuery_foot_progress = ( ProgressBar ) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
        mQuerylistview.addFooterView(mlvQuery_footer);// 添加底部视图 必须在setAdapter前
        // A plain TextView header above the rows that shows the "共有：N条" total; it is hidden
        // whenever the list is empty.
        mlvQuery_head_totalcount=new TextView(mContext);
        mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
        mQuerylistview.addHeaderView(mlvQuery_head_totalcount);

        mSearch_btn=(Button)view.findViewById(R.id.sbss_add);
        mSearch_btn.setText("全部上传");
        mSearch_btn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBaseAdapter = new SbssIllegalBuildingOfflineAdapter(mContext, R.layout.com_list_sbss_illegal_building, messageList);
        mQuerylistview.setAdapter(mBaseAdapter);
        loadpullList();
    }

    private void loadpullList() {
        // The click handlers treat adapter positions 0 and 1 as non-data rows, so position 2 maps
        // to messageList index 0.
        mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                if (position == 0 || position == 1 || view == mlvQuery_footer)
                    return;
                SbssIllegalBuidingForm entity = messageList.get(position - 2);
                if (entity == null)
                    return;
                // 跳转到详细界面
                Intent intent = new Intent(getActivity(), SbssIllegalBuildingDetailActivity.class);
                intent.putExtra("id", entity.getId());
                intent.putExtra("where","offline");
                // Request code 0; onActivityResult reloads the list when the detail screen returns
                // RESULT_OK.
                startActivityForResult(intent,0);
            }
        });
        mQuerylistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3) {
                if (position == 0 || position == 1 || view == mlvQuery_footer)
                    return false;
                final SbssIllegalBuidingForm entity = messageList.get(position - 2);
                if (entity == null)
                    return false;
                // Long press asks for confirmation before deleting; returning true consumes the
                // event so no click follows.
                showDeleteDialog(entity);
                return true;
            }
        });
        mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Forwards to the list view first so its pull-to-refresh state keeps updating even
                // when no load is triggered.
                mQuerylistview.onScrollStateChanged(view, scrollState);
                if (messageList.size() == 0)
                    return;

                boolean scrollEnd = false;
                try
                {
                    // Reaching the end means the footer is the last visible row; any exception
                    // from the lookup is treated as not at the end.
                    if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e)
                {
                    scrollEnd = false;
                }

                // 列表状态：1 可加载更多，2 加载中
                int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
                if (scrollEnd && lvDataState == 1)
                {
                    // Setting tag 2 before starting the load blocks repeated triggers, because
                    // only tag 1 passes the check above; the handler later sets the tag to 1, 3 or
                    // 4.
                    mQuerylistview.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });
        // Message contract: `what` >= 0 is the number of forms in obj, -1 means failure with obj
        // as the error, and arg1 repeats the requesting action.
        mlvQueryHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what >= 0) {
                    List<SbssIllegalBuidingForm> list = (List<SbssIllegalBuidingForm>) msg.obj;
                    List<SbssIllegalBuidingForm> mlist=new ArrayList<SbssIllegalBuidingForm>();
                    // arg1：1 初始化，2 下拉刷新，3 滚动加载
                    switch (msg.arg1) {
                        case 1:
                        case 2:
                            // Actions 1 and 2 replace the whole list, and the header total becomes
                            // the size of this batch.
                            if(messageList!=null){
                                messageList.clear();
                            }else{
                                messageList=new ArrayList<SbssIllegalBuidingForm>();
                            }
                            messageList.addAll(list);
                            mTotalCount=list.size();
                            break;
                        // A scroll load appends only forms whose id is not already listed,
                        // comparing ids with TextUtils.equals so null ids match each other;
                        // mTotalCount is left unchanged. Example: loaded ids {a, b} plus incoming
                        // {b, c} adds only c.
                        case 3:
                            if(messageList.size()>0){
                                for(SbssIllegalBuidingForm temp1:list)
                                {
                                    boolean temp=false;
                                    for(SbssIllegalBuidingForm temp2:messageList)
                                    {
                                        if(TextUtils.equals(temp1.getId(), temp2.getId()))
                                        {
                                            temp=true;
                                        }
                                    }
                                    if(temp==false)
                                    {
                                        messageList.add(temp1);
                                        mlist.add(temp1);
                                    }
                                }
                            }
                            else
                            {
                                messageList.addAll(list);
                            }
                            break;
                    }

                    // 每页10条：不足一页为已全部加载(3)，满一页为可加载更多(1)
                    if (msg.what < 10) {
                        // Under 10 rows marks everything as loaded (tag 3); 10 or more leaves the
                        // list open for scroll loading (tag 1). Example: 12 stored forms give what
                        // = 12, so tag 1.
                        mQuerylistview.setTag(3);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_full);
                    } else {
                        mQuerylistview.setTag(1);
                        mBaseAdapter.notifyDataSetChanged();
                        mlvQuery_foot_more.setText(R.string.load_more);
                    }
                } else if (msg.what == -1) { // 有异常
                    // After an error the tag returns to 1, so scrolling to the end retries. The
                    // toast shows the generic text when obj is null, the exception's own toast for
                    // an AppException, and obj.toString() otherwise.
                    mQuerylistview.setTag(1);
                    mlvQuery_foot_more.setText(R.string.load_error);
                    if (msg.obj == null) {
                        ToastUtils.showToast(mContext, "加载出错");
                    } else if (msg.obj instanceof AppException) {
                        ((AppException) msg.obj).makeToast(mContext);
                    } else {
                        ToastUtils.showToast(mContext, msg.obj.toString());
                    }
                }
                // This check also runs after errors, so an empty result always ends in tag 4 with
                // the header hidden.
                if (messageList.size() == 0)
                {
                    mQuerylistview.setTag(4);
                    mlvQuery_foot_more.setText(R.string.load_empty);
                    mBaseAdapter.notifyDataSetChanged();
                    mlvQuery_head_totalcount.setVisibility(View.GONE);
                } else {
                    mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
                    mlvQuery_head_totalcount.setVisibility(View.VISIBLE);

                }

                mlvQuery_foot_progress.setVisibility(View.GONE);
                // Only a pull refresh closes the refresh header, stamping it with the current
                // local time, and scrolls back to the top.
                if (msg.arg1 == 2) {

                    mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
                    mQuerylistview.setSelection(0);

                }
            }
        };
        // The initial load must come after mlvQueryHandler is assigned, because the worker thread
        // posts to it.
        this.loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    /**
     * Runs the query on a new thread and always sends exactly one Message; the UI is updated only
     * in the handler.
     */
    private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {
        new Thread() {
            public void run() {
                Looper.prepare();
                Message msg = new Message();
                // Actions 1 and 2 both restart from page 1; any exception turns into a -1 message
                // carrying mMessage.
                if (action == 1 || action == 2) {
                    mCurrentPageno = 1;
                    try {
                        List<SbssIllegalBuidingForm> list = getQueryByLocal(mCurrentPageno);
                        msg.what = list.size();
                        msg.obj = list;
                    } catch (Exception e) {
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                if (action == 3) {
                    try {
                        if (mCurrentPageno < mtotalPageCount) {
                            mCurrentPageno++;
                            List<SbssIllegalBuidingForm> list = getQueryByLocal(mCurrentPageno);
                            msg.what = list.size();
                            msg.obj = list;
                        } else {
                            // With no further page, what = 1 and an empty list reach the handler,
                            // which then sets tag 3 (fewer than 10) and the "all loaded" footer.
                            msg.what = 1;
                            msg.obj = new ArrayList<SbssIllegalBuidingForm>();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                        msg.obj = mMessage;
                    }
                }
                // While the fragment is not resumed the result is delivered 500 ms later instead
                // of at once.
                if (isResumed())
                {
                    msg.arg1 = action;
                    handler.sendMessage(msg);
                } else {
                    msg.arg1 = action;
                    handler.sendMessageDelayed(msg, 500);
                }
            }
        }.start();
    }

    /**
     * The title appends the form's address to the delete question; only the positive button
     * deletes.
     */
    private void showDeleteDialog(final SbssIllegalBuidingForm entity) {
        new AlertDialog.Builder(mContext).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteEvent(entity);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setTitle("是否删除违建" + entity.getAddress()).create().show();
    }

    private void deleteEvent(SbssIllegalBuidingForm entity) {
        // Deletes the stored form by id and then reloads the whole list through onReflash.
        SbssIllegalBuildingFormDao.getInstance().delById(entity.getId());
        onReflash();
    }

    /**
     * pageNo is not used: every stored form is returned in one batch. An empty table sets mMessage
     * and yields a new empty list, not an exception.
     */
    private List<SbssIllegalBuidingForm> getQueryByLocal(int pageNo) {
		 List<SbssIllegalBuidingForm> mdata=SbssIllegalBuildingFormDao.getInstance().getAllSbssIllegalBuidingForm();
	        if(mdata.size()==0){
	            mMessage = "查询不到数据";
	            mdata=new ArrayList<SbssIllegalBuidingForm>();
	        }
	    return mdata;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads after any child activity returns RESULT_OK, whatever the request code.
        if(resultCode == Activity.RESULT_OK)
            onReflash();
    }

    /**
     * 刷新
     */
    public void onReflash() {
        // The header view exists only after onCreateView, so calls made before that are ignored.
        if(mlvQuery_head_totalcount==null)return;
        mlvQuery_head_totalcount.setVisibility(View.GONE);
        messageList.clear();
        // Tag 1 plus the loading footer is the interim state until the action-1 result arrives;
        // the list is cleared first so stale rows disappear right away.
        mQuerylistview.setTag(1);
        mlvQuery_foot_more.setText(R.string.load_ing);
        mlvQuery_foot_progress.setVisibility(View.VISIBLE);
        mBaseAdapter.notifyDataSetChanged();
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sbss_add:
			// Uploading is refused while the stored login type equals the offline constant.
			if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
				ToastUtils.showToast(mContext, "当前处于离线模式，无法进行数据上传");
			} else {
				uploadSyncData();
			}
			break;

		}
	}
    /**
     * Expects a JSON object of strings with keys name, code and gridCode; a missing key leaves
     * that field null. The list is reloaded after the fields are stored.
     */
    public void setCondition(String condition) {
        Map<String, String> retMap = (Map<String, String>) GSONUtils.fromJson(condition, new TypeToken<Map<String, String>>(){}.getType());
        condition_name = retMap.get("name");
        condition_code = retMap.get("code");
        condition_gridCode = retMap.get("gridCode");
        onReflash();
    }

    /**
     * Writes the three fields back under the same keys that setCondition reads.
     */
    public String getCondition() {
        Map<String, String> retMap = new HashMap<String, String>();
        retMap.put("name", condition_name);
        retMap.put("code", condition_code);
        retMap.put("gridCode", condition_gridCode);
        return GSONUtils.objToJson(retMap);
    }

    /**
     * 上传本地的数据，同步到保存到远端
     */
    private void uploadSyncData(){
       // Takes a fresh snapshot of all stored forms; totalCount fixes how many task results must
       // arrive before the dialog closes.
       List<SbssIllegalBuidingForm> mlist = SbssIllegalBuildingFormDao.getInstance().getAllSbssIllegalBuidingForm();
        totalCount=mlist.size();


        // Counters are reset before the empty check so each run starts from zero.
        downloadedCount = 0;
		succeseCount = 0;
		failCount = 0;
		loginSum = 0;

		if(totalCount == 0){
			ToastUtils.showToast(mContext, "暂无上传数据");
			return;
		}
        // A non-cancelable horizontal dialog stays up until the last task reports in
        // onPostExecute.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在上传数据...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(0);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
		for(int i = 0 ; i < mlist.size(); i++){
			SbssIllegalBuidingForm sblForm = mlist.get(i);
			// Each form is stamped with the logged-in user's id before it is serialized to JSON
			// and handed to its own task.
			sblForm.setUserId(user.getId());
			new UpDateSyncAsyncTask().execute(GSONUtils.objToJson(sblForm));
		}
    }
    /**
     * Posts one form's JSON to the server in the background; the result handling in onPostExecute
     * runs on the main thread.
     */
    public class UpDateSyncAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected HttpBasicVo doInBackground(String... params) {
        	HttpBasicVo vo = null;
			try {
				vo = EvaluateBll.insertData(params[0],"insIllegalbBuilding");
			} catch (AppException e) {
				e.printStackTrace();
				// An AppException becomes a FAIL result carrying the exception message, so
				// onPostExecute always receives a non-null value.
				vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
            return vo;
        }
        protected void onPostExecute(final HttpBasicVo vo) {
            // Integer division spreads the dialog's 0 to 100 range over the forms. Example: 3
            // forms add 33 each, ending at 99; with more than 100 forms each adds 0.
            int  temper=maxEnd/totalCount;
            loginSum=loginSum+temper;
            mProgressDialog.setProgress(loginSum);
            mProgressDialog.setMessage("正在上传("+ (downloadedCount + 1) +"/"+totalCount+")...");
            downloadedCount++;

			// Only SUCCESS and FAIL increment a counter, but any response still counts toward
			// downloadedCount.
			if(vo.getResponseCode() == HttpBasicVo.SUCCESS){	//同步上传数据成功
				succeseCount ++;

				// The returned data is used as the local form id to find its attachments and
				// delete its records; an empty value skips both the cleanup and the reload.
				if(!StringUtils.isEmpty(vo.getData())){
					String id = vo.getData();
					if(!StringUtils.isEmpty(id)){
						// The attachment rows are read before they are deleted, because
						// uploadAttachment needs their file paths and related ids.
						List<SbssAttachment> list = SbssAttachmentDao.getInstance().getSbssAttachmentByRelatedID(new String[]{id});
						//上传入库附件
						uploadAttachment(list);
						//库中删除附件记录
						SbssAttachmentDao.getInstance().delByRelateId(id);
						//删除已上传的离线数据
						SbssIllegalBuildingFormDao.getInstance().delById(id);
					}
					// Reloads the list as an initial load after each success, so uploaded forms
					// drop out as the tasks finish.
					loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
				}
			}else if(vo.getResponseCode() == HttpBasicVo.FAIL){	//同步上传数据失败
				failCount ++;

			}
            // Each task reports once, so this comparison is first true on the last one; it shows
            // the success and failure counts, closes the dialog and broadcasts a RefreshEvent.
            if(totalCount<=downloadedCount){
                ToastUtils.showToast(mContext, "已成功上传"+succeseCount + "条数据，失败" + failCount + "条数据" );
                // 关闭弹框并通知刷新
				mProgressDialog.dismiss();
                RefreshEvent refreshEvent = new RefreshEvent();
                EventBus.getDefault().post(refreshEvent);
            }

        }
    }
    /**
     * Hands the files to FileUploadService with one upload entry per attachment; a null or empty
     * list starts no service.
     */
    private void uploadAttachment(List<SbssAttachment> attachment) {
		if(attachment == null || attachment.size() == 0){
			return;
		}
		ArrayList<FileUploadVo> ret = new ArrayList<FileUploadVo>();
		// The userId sent with each file comes from the current login info, not from the form.
		SysUser sysUser = ((AppContext) mContext.getApplicationContext()).getLoginInfo();
		for(SbssAttachment at : attachment){
			List<String> attachmentPath = new ArrayList<String>();
			attachmentPath.add(at.getFile_path());
			FileUploadVo fileUploadVo = new FileUploadVo();
			Map<String,String> stringKeyMap = new HashMap<String, String>();
			stringKeyMap.put("userId",sysUser.getId());
			stringKeyMap.put("tableNameDbCode",at.getTableNameDbCode());
			stringKeyMap.put("tableName","sbss_illegalbuilding_form");
			stringKeyMap.put("module","sbss");
			stringKeyMap.put("relatedId",at.getRelated_id());
			stringKeyMap.put("id","");
			stringKeyMap.put("target_type",at.getTarget_type());
			// The entry's id field carries a JSON object with the routing data: user, table codes,
			// module "sbss", related id and target type.
			fileUploadVo.setId(JSONUtill.mapToJson(stringKeyMap));
			fileUploadVo.setContextTitle("");
			fileUploadVo.setCreator("insertSbssAtta");
			fileUploadVo.setTableTypeEnum(UploadTableType.COMMDBEX);
			// Each entry holds exactly one path, that attachment's file_path.
			fileUploadVo.setFilePahts(attachmentPath);
			fileUploadVo.setOtherinfo("");
			ret.add(fileUploadVo);
		}
		if(ret.size() == 0){
			return;
		}
		// The whole list goes to the service as one Parcelable extra under "fileInfoVo".
		Intent intent  = new Intent(mContext, FileUploadService.class);
		intent.putParcelableArrayListExtra("fileInfoVo",ret);
		mContext.startService(intent);
	}

}
