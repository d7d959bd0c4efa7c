/*
 * Collects a delay reason for one event, asks the user to confirm, sends the request in a
 * background task, and then hands any picked attachments to an upload service. newInstance stores
 * the event id in the arguments, and onCreate reads it back along with the org id, the logged-in
 * user and the grid code from the application context. onCreateView builds the reason field with a
 * default text and sets up the attachment gallery. The submit menu item runs judgeData, shows a
 * confirm dialog and only starts the task on "是". On success, the response's data value becomes
 * the id of the upload request, and the activity finishes with RESULT_OK.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.entity.sys.SysUser;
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

/**
 * 功能描述：事件延期申请
 */
public class EventDelayApplyFrag extends BaseUIFragment {

    /**
     * Argument key that newInstance writes and onCreate reads for the event id.
     */
    private static final String ARG_PARAM_EVENT_ID = "EventID";
    /**
     * Sent as otherinfo on the upload request so the server can tell these files apart from other
     * event uploads.
     */
    private static final String EVENT_DELAY_APPLY_IMG = "eventDelayApplyImg";
    private View view = null;
    private Context mContext;
    private MenuItem mAction_submit;
    private MenuItem mAction_save;
    private MenuItem mAction_finish;
    private View mEvent_delay_apply_reason;
    private EditText mDelay_apply_reason;
    private ProgressDialog mProgressDialog = null;
    private GridView mGridView;
    private GalleryController mGalleryCtl;
    private String eventId;
    /**
     * Holds the three "add" tiles handed to the gallery controller; uploadFile reads the
     * controller's list, not this field.
     */
    private List<GalleryItem> mGirdList = null;
    private SysUser user =null;
    private String orgId;
    private String gridCode;

    /**
     * Copied from the EditText in onPreExecute on the UI thread, so doInBackground reads a plain
     * string instead of touching the view.
     */
    private String mDelayApplyReasonStr="";//延期申请原因
    /**
     * Puts the event id into the fragment arguments so it is restored with the fragment rather
     * than passed through a constructor.
     */
    public static EventDelayApplyFrag newInstance(String eventId){
        EventDelayApplyFrag fragment  = new EventDelayApplyFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_EVENT_ID,eventId);
        fragment.setArguments(args);
        return  fragment;
    }

    public EventDelayApplyFrag(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eventId = getArguments().getString(ARG_PARAM_EVENT_ID);
        }
        mContext = getActivity();
        // The application context is cast to AppContext; these three values are read once here and
        // reused later in the request map built by the task.
        orgId=((AppContext)mContext.getApplicationContext()).getOrgId();
        user = ((AppContext)mContext.getApplicationContext()).getLoginInfo();
        gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
        // Without this call onCreateOptionsMenu is not invoked and the submit action never
        // appears.
        setHasOptionsMenu(true);
    }


     @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            inflater.inflate(R.menu.menu_event_collect_frag, menu);
            mAction_submit = menu.findItem(R.id.menu_event_collect_submit);
            mAction_save = menu.findItem(R.id.menu_event_collect_save);
            mAction_finish = menu.findItem(R.id.menu_event_collect_finish);
            // The shared menu has save and finish actions too; only submit stays visible on this
            // screen.
            mAction_save.setVisible(false);
            mAction_finish.setVisible(false);
        }


    /**
     * 执行导航栏保存相应事件
     * @param item item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // A new task is built on every selection but executed only after confirmation, so
        // declining or a failed submit leaves the next tap with an unused task.
        final applyEventDelayAsyncTask task = new applyEventDelayAsyncTask();
        if(itemId == R.id.menu_event_collect_submit){
            if(judgeData()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("每次延期十日，延期申请以1次为限。");
                builder.setTitle("提示");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The request starts only from the positive button; "否" just closes the
                        // dialog.
                        task.execute();
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }else{
                // Validation failed: judgeData has already marked the field, so the selection is
                // reported as unhandled without calling super.
                return false;
            }
        }
        // Reached for other items, and for submit right after the dialog is shown, before the user
        // answers it.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_event_delay_apply,container,false);
        mEvent_delay_apply_reason = view.findViewById(R.id.event_delay_apply_reason);
        TextView event_delay_apply_reason_tv = (TextView) mEvent_delay_apply_reason.findViewById(R.id.item_name);
        event_delay_apply_reason_tv.setText("申请原因");

        mDelay_apply_reason = (EditText)mEvent_delay_apply_reason.findViewById(R.id.item_content);
        // The field is prefilled, so judgeData passes unless the user clears it.
        mDelay_apply_reason.setText("在规定时间内不能按时完成，故延时申请！");
        // The gallery is built from the inflated view, so this must run after inflate and before
        // the view is returned.
        loadfileupUi(view);
        return view;
    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 功能描述：提交延期申请的异步任务
     */
    public class applyEventDelayAsyncTask extends AsyncTask<Void,Void,HttpBasicVo>{
        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, which blocks a second tap while the request is
            // running; onPostExecute dismisses it.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在提交...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            mDelayApplyReasonStr = mDelay_apply_reason.getText().toString();
        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            String jsonData ="";
            HttpBasicVo data = null;
            try {
                Map<String,String> map = new HashMap<String,String>();
                map.put("orgId",orgId);
                map.put("gridCode",gridCode);
                // Duration is always sent as an empty string; the reason comes from the field
                // copied in onPreExecute.
                map.put("duration","");
                map.put("eventId",eventId);
                map.put("reason",mDelayApplyReasonStr);
                map.put("sysUserId",user.getId());
                jsonData = GSONUtils.objToJson(map);
                data = EventBLL.applyEventDelay(jsonData);
            } catch (AppException e) {
                e.printStackTrace();
                data = new HttpBasicVo();
                data.setResponseCode(HttpBasicVo.FAIL);
                data.setResponseDesc(e.getMessage());
            }
            return data;
        }
        @Override
        protected void onPostExecute(HttpBasicVo result) {
            // When the result is null, only the dialog is dismissed and the screen stays open with
            // no message.
            mProgressDialog.dismiss();
            if(result!=null){
                if(result.getResponseCode()== HttpBasicVo.FAIL){
                    ToastUtils.showToast(mContext,"提交失败"+result.getResponseDesc());
                }else{
                    ToastUtils.showToast(mContext,"提交成功");
                    // The files are queued with the service before finish, using the response data
                    // as the record id they attach to.
                    uploadFile(result);

                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        }

    }
    /**
     * 功能描述：校验申请原因是否已填写
     * @return
     * boolean
     */
    private boolean judgeData(){
        // An empty reason, as judged by StringUtils.isEmpty, shows the error string on the field
        // and moves focus there so the user sees what is missing.
        if(StringUtils.isEmpty(mDelay_apply_reason.getText().toString())){
            mDelay_apply_reason.setError(getString(R.string.error_null_event_delay_apply_reason));
            mDelay_apply_reason.requestFocus();
            return false;
        }
        return true;
    }

    private void loadfileupUi(View view){
        //附件网格
        mGridView = (GridView) view.findViewById(R.id.event_delay_apply_attachment);
        mGalleryCtl = new GalleryController(this, mGridView,
                0);
        // Three add tiles are seeded (picture, video and RADIOADD); picked files are later read
        // back from the controller's list.
        mGirdList = new ArrayList<GalleryItem>();
        GalleryItem item = new GalleryItem();
        item.setType(GalleryType.PICTUREADD);
        item.setBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.gallery_pic_add));
        mGirdList.add(item);

        GalleryItem item1 = new GalleryItem();
        item1.setType(GalleryType.VIDEOADD);
        item1.setBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.gallery_vedio_add));
        mGirdList.add(item1);

        GalleryItem item2 = new GalleryItem();
        item2.setType(GalleryType.RADIOADD);
        item2.setBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.gallery_radio_add));
        mGirdList.add(item2);

        mGalleryCtl.setGirdList(mGirdList);
        // Allows at most 5 items, shown in 4 columns.
        mGalleryCtl.setMaxCount(5);
        mGalleryCtl.setNumColumn(4);
        mGalleryCtl.startExecute();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds at most one upload request; when no item has a local file, no service is started.
     */
    private void uploadFile(HttpBasicVo result) {
        ArrayList<FileUploadVo> fileInfoVoList = new ArrayList<FileUploadVo>();
        FileUploadVo tempVo = uploadFile(mGalleryCtl, "上传延期申请文件", EVENT_DELAY_APPLY_IMG,
                result.getData());
        if (tempVo != null) {
            fileInfoVoList.add(tempVo);
        }

        if (fileInfoVoList.size() == 0) {
            return;
        } else {
            Intent intent = new Intent(mContext, FileUploadService.class);
            intent.putParcelableArrayListExtra("fileInfoVo",
                    fileInfoVoList);
            getActivity().startService(intent);
        }
    }
    /**
     * 根据附件列表生成文件上传Vo对象
     *
     * @param controller
     * @param contextTitle
     * @param otherinfo
     * @param id
     * @return
     */
    private FileUploadVo uploadFile(GalleryController controller,
                                    String contextTitle, String otherinfo, String id) {
        // A null controller or a list without local paths yields null, and the caller then skips
        // the upload.
        if (controller != null) {
            ArrayList<String> paths = new ArrayList<String>();

            List<GalleryItem> tempitems = controller.getGirdList();
            for (int i = 0; i < tempitems.size(); i++) {
                String localpath = tempitems.get(i).getLocalpath();
                // Items with an empty local path are skipped; only picked files contribute paths.
                if (!StringUtils.isEmpty(localpath)) {
                    paths.add(localpath);
                }
            }

            // All paths go into one request, tagged with the event table type and the logged-in
            // user as creator.
            if (paths.size() > 0) {
                FileUploadVo fileInfoVo = new FileUploadVo();
                fileInfoVo.setId(id);
                fileInfoVo.setContextTitle(contextTitle);
                fileInfoVo.setCreator(user.getId());
                fileInfoVo.setTableTypeEnum(UploadTableType.EVENT);
                fileInfoVo.setFilePahts(paths);
                fileInfoVo.setOtherinfo(otherinfo);
                return fileInfoVo;
            }
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
