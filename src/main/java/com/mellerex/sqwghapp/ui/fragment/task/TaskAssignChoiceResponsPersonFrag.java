/*
 * Lets the user choose the responsible person or persons for a task from a list loaded from the
 * server. newInstance packs the screen parameters into the arguments Bundle, and onCreate unpacks
 * them into fields. onActivityCreated then shows any preselected person, binds the adapter and
 * click listener, and starts a background request whose parsed result reaches the main thread
 * through the handler, which refreshes the list. Clicks update four selection strings (id, name,
 * role code, org role id). Other code reads them through the public fields and
 * getmResponsPersonName. For task type "grade_score" up to three people are kept; otherwise each
 * click replaces the single choice.
 */
package com.mellerex.sqwghapp.ui.fragment.task;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.TaskAssignmentResponsPersonAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.Task.TaskResponsPersonListVo;
import com.mellerex.sqwghapp.entity.screenParams.TaskChoiceExecutorScreenParams;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskAssignChoiceResponsPersonFrag extends Fragment{

	/**
	 * Bundle keys used by newInstance to write arguments and by onCreate to read them back; both
	 * sides must use the same constant.
	 */
	private static final String ARG_PARAM_GRID_CODE = "GridCode";
	private static final String ARG_PARAM_RESPONSIBLE_ROLE = "ResponsibleRole";
	private static final String ARG_PARAM_TASK_TYPE = "TaskType";
	private static final String ARG_PARAM_QUERY_NAME = "QueryName";
	private static final String ARG_PARAM_ORG_CODE = "OrgCode";
	private static final String ARG_PARAM_JOB = "Job";
	public static final String ARG_PARAM_NAME = "Name";
	public static final String ARG_PARAM_RESPONSPERSONID = "responsPersonId";
	public static final String ARG_PARAM_ROLECODE = "RoleCode";
	public static final String ARG_PARAM_ROLEID = "RoleId";

	private String mGridCode;
	private String mResponsibleRole;
	private String mTaskType;
	private String mQueryName;
	private String mOrgCode;
	private String mJob;
	
	/**
	 * Written by the background thread in getResponsPersonByGridCode and read there right after
	 * the call.
	 */
	private HttpPageVo vo;
	
	private TaskAssignmentResponsPersonAdapter mTaskAssignmentResponsPersonAdapter;
	/**
	 * The adapter wraps this exact list instance, and the handler refills it in place, so the
	 * field must not be reassigned after onActivityCreated.
	 */
	private List<TaskResponsPersonListVo> mResponsPersonList = new ArrayList<TaskResponsPersonListVo>();
	private String mResponsPersonName = "";
	private static TaskChoiceExecutorScreenParams mTaskChoiceExecutorScreenParams;
	
	private Context mContext;
	private View mView;
	private TextView mTask_assign_respons_person_name;
	private TextView mTask_assign_respons_person_grid;
	private ListView mTask_assign_respons_person_listview;
	private RelativeLayout mRelayout_choiced_respons_person;
	
	/**
	 * Parallel lists for multi-selection in "grade_score" mode; each click branch adds to or
	 * removes from all four at the same index, so entry i of each list describes one person.
	 */
	List<String>  mIdList = new ArrayList<String>();
	List<String>  mNameList= new ArrayList<String>();
	List<String>  mRoleCodeList= new ArrayList<String>();
	List<String>  mRoleIdList= new ArrayList<String>();
	private String mName;
	private String mId;
	/**
	 * Current selection, either one value or comma-joined values in the same order across the four
	 * fields.
	 */
	public String mResponsPersonId;
	public String mResponsPersonRoleCode;
	public String mResponsPersonOrgRoleId;
	private String mRoleCode;
	private String mRoleId;
	/**
	 * Makes the preselected comma strings get split into the four lists only once, on the first
	 * click, not in onActivityCreated.
	 */
	private boolean FirstState = true;

	/**
	 * In "grade_score" mode with more than one person this is a comma-joined string such as "A,B";
	 * otherwise it holds one name, or "" if nothing was chosen.
	 */
	public String getmResponsPersonName() {
		return mResponsPersonName;
	}

	public static TaskAssignChoiceResponsPersonFrag newInstance(TaskChoiceExecutorScreenParams taskChoiceExecutorScreenParams) {
		TaskAssignChoiceResponsPersonFrag fragment = new TaskAssignChoiceResponsPersonFrag();
		// The params are also held in a static field; the background request reads name, orgCode
		// and job from the arguments Bundle, so each instance keeps its own values.
		mTaskChoiceExecutorScreenParams = new TaskChoiceExecutorScreenParams();
		mTaskChoiceExecutorScreenParams = taskChoiceExecutorScreenParams;
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_GRID_CODE, mTaskChoiceExecutorScreenParams.getTaskGridCode());
		args.putString(ARG_PARAM_RESPONSIBLE_ROLE, mTaskChoiceExecutorScreenParams.getResponsPersonRole());
		args.putString(ARG_PARAM_TASK_TYPE, mTaskChoiceExecutorScreenParams.getTaskTypeCode());
		args.putString(ARG_PARAM_NAME, mTaskChoiceExecutorScreenParams.getResponsPersonName());
		args.putString(ARG_PARAM_RESPONSPERSONID, mTaskChoiceExecutorScreenParams.getResponsPersonId());
		args.putString(ARG_PARAM_ROLECODE, mTaskChoiceExecutorScreenParams.getResponsPersonRoleCode());
		args.putString(ARG_PARAM_ROLEID, mTaskChoiceExecutorScreenParams.getResponsPersonRoleId());
		// Distinct from ARG_PARAM_NAME: this is the search name sent to the server as "name",
		// while ARG_PARAM_NAME carries the names of already chosen people.
		args.putString(ARG_PARAM_QUERY_NAME, mTaskChoiceExecutorScreenParams.getName());
		args.putString(ARG_PARAM_ORG_CODE, mTaskChoiceExecutorScreenParams.getOrgCode());
		args.putString(ARG_PARAM_JOB, mTaskChoiceExecutorScreenParams.getJob());
		fragment.setArguments(args);
		return fragment;
	}
	public TaskAssignChoiceResponsPersonFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			mGridCode = getArguments().getString(ARG_PARAM_GRID_CODE);
			mResponsibleRole = getArguments().getString(ARG_PARAM_RESPONSIBLE_ROLE);
			mTaskType = getArguments().getString(ARG_PARAM_TASK_TYPE);
			mName= getArguments().getString(ARG_PARAM_NAME);
			mId= getArguments().getString(ARG_PARAM_RESPONSPERSONID);
			mRoleCode= getArguments().getString(ARG_PARAM_ROLECODE);
			mRoleId= getArguments().getString(ARG_PARAM_ROLEID);
			mQueryName = getArguments().getString(ARG_PARAM_QUERY_NAME);
			mOrgCode = getArguments().getString(ARG_PARAM_ORG_CODE);
			mJob = getArguments().getString(ARG_PARAM_JOB);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_task_assign_respons_person_listview, container, false);
		mRelayout_choiced_respons_person = (RelativeLayout) mView.findViewById(R.id.relayout_choiced_respons_person);
		mTask_assign_respons_person_name = (TextView) mView.findViewById(R.id.task_assign_respons_person_name);
		mTask_assign_respons_person_grid = (TextView) mView.findViewById(R.id.task_assign_respons_person_grid);
		mTask_assign_respons_person_listview = (ListView) mView.findViewById(R.id.task_assign_respons_person_listview);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The preselected panel is shown, and the selection fields are seeded, only when all four
		// preselected values are non-empty; otherwise the selection starts empty.
		if(!StringUtils.isEmpty(mName)&&!StringUtils.isEmpty(mId)&&!StringUtils.isEmpty(mRoleCode)&&!StringUtils.isEmpty(mRoleId)){
			mRelayout_choiced_respons_person.setVisibility(View.VISIBLE);
			 mResponsPersonId = mId;
			 mResponsPersonName = mName;
			 mResponsPersonRoleCode = mRoleCode;
			 mResponsPersonOrgRoleId = mRoleId;
			mTask_assign_respons_person_name.setText(mResponsPersonName);
		}
		// Starts with the empty shared list; rows appear once the handler receives the server
		// result.
		mTaskAssignmentResponsPersonAdapter = new TaskAssignmentResponsPersonAdapter(mContext, R.layout.com_list_task_assign_respons_person, mResponsPersonList);
		mTask_assign_respons_person_listview.setAdapter(mTaskAssignmentResponsPersonAdapter);
		//为listview添加点击事件
		mTask_assign_respons_person_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same list the adapter displays, so it matches the tapped
				// row.
				TaskResponsPersonListVo mTaskResponsPersonListVo = mResponsPersonList.get(position);
				mRelayout_choiced_respons_person.setVisibility(View.VISIBLE);
				// Multi-select path; example: preselected ids "a,b", first click on c gives lists
				// [a,b,c] and id string "a,b,c"; a later click on d drops a, giving "b,c,d";
				// clicking b again changes nothing.
				if(mTaskType.equals("grade_score")){
					//第一次点击
					if(FirstState){
						FirstState = false;
						//如果不为空把传入的字符串取出来放到列表中
						if(!StringUtils.isEmpty(mResponsPersonId)&&!StringUtils.isEmpty(mResponsPersonName)&&!StringUtils.isEmpty(mResponsPersonRoleCode)&&!StringUtils.isEmpty(mResponsPersonOrgRoleId)){
							String[] lis = mResponsPersonId.split(",");
							if(lis.length > 0){
								for (String str : lis) {
									mIdList.add(str);
								}
							}
							String[] lis1 = mResponsPersonName.split(",");
							if(lis1.length > 0){
								for (String str : lis1) {
									mNameList.add(str);
								}
							}
							String[] lis2 = mResponsPersonRoleCode.split(",");
							if(lis2.length > 0){
								for (String str : lis2) {
									mRoleCodeList.add(str);
								}
							}
							String[] lis3 = mResponsPersonOrgRoleId.split(",");
							if(lis3.length > 0){
								for (String str : lis3) {
									mRoleIdList.add(str);
								}
							}
						}
					}
					//不足三个时直接添加
					if(mIdList.contains(mTaskResponsPersonListVo.getId())){
						//已选中的人员不重复添加
					}else if(mIdList.size() < 3 ){
						//往列表后面添加了一个
						mIdList.add(mTaskResponsPersonListVo.getId());
						mNameList.add(mTaskResponsPersonListVo.getName());
						mRoleCodeList.add(mTaskResponsPersonListVo.getRoleCode());
						mRoleIdList.add(mTaskResponsPersonListVo.getOrg_role_id());
					}else {
						//已满三个时移除最早的一个再添加
						mIdList.remove(0);
						mIdList.add(mTaskResponsPersonListVo.getId());
						mNameList.remove(0);
						mNameList.add(mTaskResponsPersonListVo.getName());
						mRoleCodeList.remove(0);
						mRoleCodeList.add(mTaskResponsPersonListVo.getRoleCode());
						mRoleIdList.remove(0);
						mRoleIdList.add(mTaskResponsPersonListVo.getOrg_role_id());
					}
					// With one person no comma is added, so the strings equal the single list
					// values.
					if(mNameList.size() == 1){
						//将列表中的值赋给传回的字符串
						mResponsPersonName = mNameList.get(0);
						mResponsPersonId = mIdList.get(0);
						mResponsPersonRoleCode = mRoleCodeList.get(0);
						mResponsPersonOrgRoleId = mRoleIdList.get(0);
						mTask_assign_respons_person_name.setText(mResponsPersonName);
					}
					// Each loop appends every element but the last followed by a comma, then the
					// last is appended bare; names [A,B] become "A," and then "A,B", with no
					// trailing comma.
					if(mNameList.size() > 1){
						//多于一个时用逗号重新拼接字符串
						mResponsPersonName = "";
						mResponsPersonId = "";
						mResponsPersonRoleCode = "";
						mResponsPersonOrgRoleId = "";
						for (int i = 0;i<mNameList.size()-1;i++) {
							mResponsPersonName = mResponsPersonName + mNameList.get(i)+",";
						}
						for (int i = 0; i < mIdList.size()-1; i++) {
							mResponsPersonId = mResponsPersonId + mIdList.get(i)+",";
						}
						for (int i = 0; i < mRoleCodeList.size()-1; i++) {
							mResponsPersonRoleCode = mResponsPersonRoleCode + mRoleCodeList.get(i)+",";
						}
						for (int i = 0; i < mRoleIdList.size()-1; i++) {
							mResponsPersonOrgRoleId = mResponsPersonOrgRoleId + mRoleIdList.get(i)+",";
						}
						mResponsPersonId = mResponsPersonId + mIdList.get(mIdList.size()-1);
						mResponsPersonName = mResponsPersonName + mNameList.get(mNameList.size()-1);
						mResponsPersonRoleCode = mResponsPersonRoleCode+mRoleCodeList.get(mRoleCodeList.size()-1);
						mResponsPersonOrgRoleId = mResponsPersonOrgRoleId+mRoleIdList.get(mRoleIdList.size()-1);
						mTask_assign_respons_person_name.setText(mResponsPersonName);
					}
				}else{
					//填入的信息
					mResponsPersonId = mTaskResponsPersonListVo.getId();
					mResponsPersonName = mTaskResponsPersonListVo.getName();
					mResponsPersonRoleCode = mTaskResponsPersonListVo.getRoleCode();
					mResponsPersonOrgRoleId = mTaskResponsPersonListVo.getOrg_role_id();
					//显示负责人的姓名
					mTask_assign_respons_person_name.setText(mResponsPersonName);
				}
			}
		});
		//访问网络
		getResponsPersonByGridCode();
	}

	/**
	 * 接收人员列表并刷新列表
	 */
	private Handler handler = new Handler(){
		// The Handler is created with the no-argument constructor, so it runs on the looper of the
		// thread that constructed the fragment; this is where the adapter may be safely notified.
		public void handleMessage(android.os.Message msg) {
			// A message is only sent after a successful response, and then obj is always a list,
			// possibly empty; an empty list clears the shown rows.
			if(msg.obj != null){
				List<TaskResponsPersonListVo> mResponsPersonList = (List<TaskResponsPersonListVo>) msg.obj;
				// Rows are replaced, so a repeated request does not list anyone twice.
				TaskAssignChoiceResponsPersonFrag.this.mResponsPersonList.clear();
				TaskAssignChoiceResponsPersonFrag.this.mResponsPersonList.addAll(mResponsPersonList);
				mTaskAssignmentResponsPersonAdapter.notifyDataSetChanged();
			}
		};
	};
	
	/**
	 * 获取执行人列表
	 */
	public void getResponsPersonByGridCode(){
		// The server call runs on a new thread so it does not block the UI; results come back only
		// through the handler.
		new Thread(){
			public void run() {
				List<TaskResponsPersonListVo> mResponsPersonList = new ArrayList<TaskResponsPersonListVo>();
				
				try {
					Message msg = Message.obtain();
					
					// Query parameters: gridCode, name, orgCode and userZw come from the fragment
					// arguments, sysPlatformCode from AppConfig, and arrId is a fixed literal.
					Map<String, String> requestMap = new HashMap<String, String>();
					requestMap.put("gridCode", mGridCode);
					requestMap.put("arrId", "''");
					requestMap.put("name", mQueryName);
					requestMap.put("orgCode", mOrgCode);
					requestMap.put("userZw", mJob);
					requestMap.put("sysPlatformCode", AppConfig.CURRENT_APP_CODE);
					// The map is serialized to one JSON string and sent as the content of the
					// "sysUserQry" query.
					String content = GSONUtils.objToJson(requestMap);

					//调用后台接口获取人员列表
					vo = EvaluateBll.getComDbByQueryParam(content, "sysUserQry");
					// On a non-success code no message is sent, so the displayed list keeps its
					// previous contents.
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						// Empty data skips parsing and posts the empty list created above.
						if(!StringUtils.isEmpty(vo.getData()))
						{
							// The date format lets Gson parse date fields written as "yyyy-MM-dd
							// HH:mm:ss".
							Gson gson = new GsonBuilder().setDateFormat(
									"yyyy-MM-dd HH:mm:ss").create();
							// The TypeToken keeps the generic element type so each JSON item
							// becomes a TaskResponsPersonListVo.
							mResponsPersonList = gson.fromJson(vo.getData(), new TypeToken<List<TaskResponsPersonListVo>>() {
							}.getType());
						}
						
						msg.obj = mResponsPersonList;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					// An AppException from the request is only printed; no message is sent and the
					// list stays unchanged.
					e.printStackTrace();
				}
			};
		}.start();
	}
}
