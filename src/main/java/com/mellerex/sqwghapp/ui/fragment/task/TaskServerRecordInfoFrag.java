/*
 * Shows the detail of one service record. onCreate reads a record id and display values from the
 * fragment arguments. onCreateView inflates the layout, binds the text views, then starts a
 * background thread that queries "serviceInfoGetById" with that id. The first parsed record is
 * posted to a main-thread Handler, which fills the views. The views combine argument values with
 * fields of the record, and SysParamDao turns codes into display names. initView runs before the
 * request starts, so the views are bound before the handler can use them.
 */
package com.mellerex.sqwghapp.ui.fragment.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.Task.TaskRecordDetailVo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务记录详情页
 */
public class TaskServerRecordInfoFrag extends Fragment implements View.OnClickListener {
	private View mView;
	private SysUser mUser;
	private Context mContext;

	private String mRecordId;
	private String mTaskType;
	private String mObjName;
	private String mObjType;
	private String mTime;
	
	private TextView obj_name_tv;
	private TextView obj_type_tv;
	private TextView time_tv;
	private TextView record_type_tv;
	private TextView record_year_tv;
	private TextView record_price_tv;
	private TextView record_remark_tv;
	
	// 请求进度框
	private ProgressDialog mProgressDialog;
	/**
	 * Set only by the handler. setTaskRecordDetailVoData reads it without a null check, so it must
	 * be assigned before that method runs.
	 */
	private TaskRecordDetailVo mTaskRecordDetailVo;
	/**
	 * Keys shared by newInstance and onCreate. Renaming one means changing both sides, or the
	 * value arrives as null.
	 */
	private static final String ARG_PARAM_RECORD_ID = "recordId";
	private static final String ARG_TASK_TYPE = "taskType";//任务类型
    private static final String ARG_OBJ_NAME = "objName";
    private static final String ARG_OBJ_TYPE = "objType";
    private static final String ARG_TIME = "time";

	private Map<String, Object> SoialInfoMap;
	private String tagInfo = "";

	/**
	 * 新建一个实例
	 */
    public static TaskServerRecordInfoFrag newInstance(String recordId, String taskType,String objName,String objType,String time) {
    	// Values travel in the arguments Bundle so the framework can restore them when it
    	// recreates the fragment. Any of them may be null.
    	TaskServerRecordInfoFrag fragment = new TaskServerRecordInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_RECORD_ID, recordId);
        args.putString(ARG_TASK_TYPE, taskType);
        args.putString(ARG_OBJ_NAME, objName);
        args.putString(ARG_OBJ_TYPE, objType);
        args.putString(ARG_TIME, time);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs this public no-argument constructor to recreate the fragment. Callers
     * should use newInstance so the arguments are set.
     */
    public TaskServerRecordInfoFrag() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Without arguments all five fields stay null, and a null record id is then sent as the
        // "id" query value.
        if (getArguments() != null) {
        	mRecordId = getArguments().getString(ARG_PARAM_RECORD_ID);
        	mTaskType = getArguments().getString(ARG_TASK_TYPE);
        	mObjName = getArguments().getString(ARG_OBJ_NAME);
        	mObjType = getArguments().getString(ARG_OBJ_TYPE);
        	mTime = getArguments().getString(ARG_TIME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.frag_task_service_record_detail_info,container, false);
        initView();
        // The fetch runs on each view creation, so a recreated view loads the record again.
        getTaskRecordById();
        return mView;
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 界面基本控件设置
     */
    private void initView() {
    	obj_name_tv = (TextView) mView.findViewById(R.id.task_record_detail_service_obj_name);
    	obj_type_tv = (TextView) mView.findViewById(R.id.task_record_detail_service_obj_type);
    	time_tv = (TextView) mView.findViewById(R.id.task_record_detail_service_time);
    	record_type_tv = (TextView) mView.findViewById(R.id.task_record_detail_service_type);
    	record_year_tv = (TextView) mView.findViewById(R.id.task_record_detail_service_year);
    	record_price_tv = (TextView) mView.findViewById(R.id.task_record_detail_service_price);
    	record_remark_tv = (TextView) mView.findViewById(R.id.task_record_detail_service_remark);
    }
    
	public void setData() {
	}

	/**
	 *  设置详情信息
	 */
	public void setTaskRecordDetailVoData() {
		// 初始化界面中的数据
		obj_name_tv.setText(StringUtils.isEmpty(mObjName) ? "" : mObjName);
		// A null type code skips the "comfortType" lookup. If the lookup returns no item, the type
		// text is left blank.
		SelectionItem object = mObjType == null ? null : SysParamDao.getInstance().getParamByCode("comfortType", mObjType);
		obj_type_tv.setText(object == null ? "" : object.getName());
		time_tv.setText(mTime);
		// A null or empty subsidy type becomes "", which the next line uses to skip the lookup.
		String subsidyType = StringUtils.isEmpty(mTaskRecordDetailVo.getSubsidy_type()) ? "" : mTaskRecordDetailVo.getSubsidy_type();
		// The record type is looked up only when a subsidy type is present; otherwise it stays blank.
		SelectionItem subsidyTypeItem = StringUtils.isEmpty(subsidyType) ? null : SysParamDao.getInstance().getParamByCode("subsidy_type", subsidyType);
		record_type_tv.setText(subsidyTypeItem == null ? "" : subsidyTypeItem.getName());
		record_remark_tv.setText(StringUtils.isEmpty(mTaskRecordDetailVo.getRemarks()) ? "" : mTaskRecordDetailVo.getRemarks());
		record_year_tv.setText(StringUtils.isEmpty(mTaskRecordDetailVo.getSubsidy_year()) ? "" : mTaskRecordDetailVo.getSubsidy_year());
		record_price_tv.setText(StringUtils.isEmpty(mTaskRecordDetailVo.getSubsidy_amount()) ? "" : mTaskRecordDetailVo.getSubsidy_amount());
	}

	/**
	 * Writes the name only when data is non-empty, so the layout's default text stays for empty
	 * input.
	 */
	private void setViewNameConfig(View childView, String data) {
		TextView name = (TextView) childView.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(data)) {
			name.setText(data);
		}
	}

	private void setUnitConfig(View childView, String data) {
		TextView unit = (TextView) childView.findViewById(R.id.item_unit);
		// The unit is made visible even when data is empty, in which case it keeps its layout
		// text.
		unit.setVisibility(View.VISIBLE);
		if (!StringUtils.isEmpty(data)) {
			unit.setText(data);
		}
	}

	private void setTextContent(View childView, String data) {
		TextView content = (TextView) childView.findViewById(R.id.item_content);
		if (!StringUtils.isEmpty(data)) {
			content.setText(data);
		}
	}

	// 通过Handler更新UI
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
			// The instanceof test also rejects null, so an empty result only dismisses the dialog
			// and leaves the views unchanged.
			if (msg.obj != null && msg.obj instanceof TaskRecordDetailVo) {
				mTaskRecordDetailVo = (TaskRecordDetailVo) msg.obj;
				if (mTaskRecordDetailVo != null) {
					// 初始化界面中的数据
					setTaskRecordDetailVoData();
				}
			}
		}
	};
	/**
	 *  根据记录id获取服务记录详情信息
	 */
	public void getTaskRecordById() {
		// 开启一个子线程来执行正在请求的网络操作
		new Thread() {
			public void run() {
				try {
					// Obtained from the shared message pool. Only obj is set, and the handler does
					// not read what.
					Message msg = Message.obtain();
					// 加载数据map
					Map<String, String> queryParamMap = new HashMap<String, String>();
					// The record id is wrapped in a map and serialized to JSON as the query body.
					queryParamMap.put("id", mRecordId);
					List<Map<String, Object>> soialInfoMapList = new ArrayList<Map<String, Object>>();
					// 调用网络请求并解析返回的结果
					HttpBasicVo psVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(queryParamMap), "serviceInfoGetById");
					// For any non-success code no message is posted, and the views keep their
					// layout values.
					if (psVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						// The yyyy-MM-dd format is used for date fields while the response data is
						// parsed into a list of records.
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
						List<TaskRecordDetailVo> taskRecordDetailVos = gson.fromJson(psVo.getData(), new TypeToken<List<TaskRecordDetailVo>>() {
						}.getType());
						if (taskRecordDetailVos != null && taskRecordDetailVos.size() > 0) {
							// Only the first element is shown. For example, a response with two
							// records displays the first and ignores the second.
							msg.obj = taskRecordDetailVos.get(0);
						} else {
							msg.obj = null;
						}
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();

				}

			}
		}.start();
	}

	@Override
	public void onClick(View v) {
	}
}
