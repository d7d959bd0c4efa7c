/*
 * Shows the people of one grid as a checkable list and the people already chosen as removable
 * tags. newInstance packs the grid code, the earlier selection and the filter values into the
 * arguments, and onCreate reads them back. onCreateView starts a background query whose reply
 * reaches handler on the main thread and refills the list. onActivityCreated rebuilds the tags
 * from the saved selection and wires both adapters. The selection is kept twice, as
 * mSelectedPersonList and as three comma-joined strings of ids, names and role ids in the same
 * order, and every add or remove rebuilds the strings from the list.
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.TaskAssignPersonTagAdapter;
import com.mellerex.sqwghapp.adapter.TaskAssignmentExResponsPersonAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.SysGridDao;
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

/**
 * Fragment封装ListView
 */

public class TaskAssignChoiceExResponsPersonFrag extends Fragment {
	/**
	 * Argument keys: newInstance writes these and onCreate reads them back.
	 */
	private static final String ARG_PARAM_GRID_CODE = "GridCode";// 网格对应的code
	public static final String ARG_PARAM_NAME = "Name";// 当前选中的人员姓名
	public static final String ARG_PARAM_NAMES = "userIds";
	public static final String ARG_PARAM_USERID = "userId";
	public static final String ARG_PARAM_USERIDS = "Names";
	public static final String ARG_PARAM_USER_ORG_ROLE_ID = "roleId";
	private static final String ARG_PARAM_SCREEN_NAME = "ScreenName";
	private static final String ARG_PARAM_SCREEN_ORG_CODE = "ScreenOrgCode";
	private static final String ARG_PARAM_SCREEN_JOB = "ScreenJob";
	// 筛选条件（从arguments恢复）
	private String mScreenName;
	private String mScreenOrgCode;
	private String mScreenJob;
	/**
	 * 姓名
	 */
	private String mName;
	/**
	 * 姓名集合
	 */
	private String mNames;
	/**
	 * id集合
	 */
	private String mIds;
	/**
	 * mIds, mNames and mOrgRoleIds are scratch strings, rebuilt on every change and then copied
	 * into the mResponsPerson* fields.
	 */
	private String mOrgRoleIds;
	//评估执行人员的集合
	public String mResponsPersonIds;
	/**
	 * Comma-joined role ids, index-aligned with mResponsPersonIds and mResponsPersonNames; ids
	 * "a,b" go with role ids "r1,r2".
	 */
	public String mResponsPersonExOrgRoleId;
	private String mResponsPersonNames;
	private TaskAssignmentExResponsPersonAdapter mTaskAssignmentResponsPersonAdapter;
	// 标签adapter;
	private TaskAssignPersonTagAdapter mTagAdapter;
	private String mGridCode;
	public String mResponsPersonId;
	private String mResponsPersonName;
	private ListView mTask_assign_respons_person_listview;
	private View mView;
	/**
	 * This same list object is passed to the person-list adapter, so handler refills it in place
	 * instead of replacing it.
	 */
	private List<TaskResponsPersonListVo> mResponsPersonList = new ArrayList<>();
	/**
	 * Last reply from the person query, assigned on the worker thread.
	 */
	private HttpPageVo vo;

	// 已经选择的人员
	private List<TaskResponsPersonListVo> mSelectedPersonList = new ArrayList<TaskResponsPersonListVo>();
	private Context mContext;//上下文
	private GridView mGrid_choiced_respons_person;// 展示已经选择的人员的标签
	private LinearLayout mLinear_choiced_respons_person;


	/**
	 * Returns the comma-joined names of the current selection, or "" once every tag has been
	 * removed.
	 */
	public String getmResponsPersonName() {
		return mResponsPersonNames;
	}

	/**
	 * 任务执行人员筛选页对象
	 */
	private static TaskChoiceExecutorScreenParams mTaskChoiceExecutorScreenParams;

    /**
     * Every argument value is read from the given params, so they must not be null; the selected
     * id, name and role id values are expected as comma-joined strings with matching counts.
     */
    public static TaskAssignChoiceExResponsPersonFrag newInstance(TaskChoiceExecutorScreenParams taskChoiceExecutorScreenParams) {
    	TaskAssignChoiceExResponsPersonFrag frag = new TaskAssignChoiceExResponsPersonFrag();
    	// The screen params are also held in a static field; the query filters go into the
    	// arguments, so each instance keeps its own.
    	mTaskChoiceExecutorScreenParams = new TaskChoiceExecutorScreenParams();
    	mTaskChoiceExecutorScreenParams = taskChoiceExecutorScreenParams;
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_GRID_CODE, mTaskChoiceExecutorScreenParams.getTaskGridCode());// 网格对应的code
        args.putString(ARG_PARAM_NAME, mTaskChoiceExecutorScreenParams.getResponsPersonName());// 当前选中的人员姓名
        args.putString(ARG_PARAM_USERID, mTaskChoiceExecutorScreenParams.getResponsPersonId());// 当前选中的人员Id
		args.putString(ARG_PARAM_USER_ORG_ROLE_ID, mTaskChoiceExecutorScreenParams.getResponsPersonOrgRoleId());//当前选中人员的角色Id
		args.putString(ARG_PARAM_SCREEN_NAME, mTaskChoiceExecutorScreenParams.getName());
		args.putString(ARG_PARAM_SCREEN_ORG_CODE, mTaskChoiceExecutorScreenParams.getOrgCode());
		args.putString(ARG_PARAM_SCREEN_JOB, mTaskChoiceExecutorScreenParams.getJob());
        frag.setArguments(args);
        return frag;
    }

    public TaskAssignChoiceExResponsPersonFrag() {
    }

    /**
     * Copies the arguments into fields and seeds the mResponsPerson* selection strings, which the
     * click handlers later overwrite.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		mContext = getActivity();
        if (getArguments() != null) {
            mGridCode = getArguments().getString(ARG_PARAM_GRID_CODE);
            mNames = getArguments().getString(ARG_PARAM_NAME);
			mIds = getArguments().getString(ARG_PARAM_USERID);
			mOrgRoleIds = getArguments().getString(ARG_PARAM_USER_ORG_ROLE_ID);
			mScreenName = getArguments().getString(ARG_PARAM_SCREEN_NAME);
			mScreenOrgCode = getArguments().getString(ARG_PARAM_SCREEN_ORG_CODE);
			mScreenJob = getArguments().getString(ARG_PARAM_SCREEN_JOB);
			mResponsPersonIds = mIds;
			mResponsPersonExOrgRoleId = mOrgRoleIds;
			mResponsPersonNames = mNames;
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	// A null container with attachToRoot false inflates the layout without adding it to a
    	// parent; the fragment attaches the returned view itself.
    	mView = inflater.inflate(R.layout.frag_task_assign_ex_respons_person_listview, container, false);
    	
    	mLinear_choiced_respons_person = (LinearLayout) mView.findViewById(R.id.relayout_choiced_respons_person);
    	
    	//标签Adapter
        mGrid_choiced_respons_person = (GridView) mLinear_choiced_respons_person
				.findViewById(R.id.task_asssign_ex_person_sel_gridview);
        mGrid_choiced_respons_person.setHorizontalSpacing(3);
		mTask_assign_respons_person_listview = (ListView) mView.findViewById(R.id.task_assign_ex_respons_person_listview);// 责任人列表
        //获取网格对应的责任人列表
        getResponsPersonByGridCode();
			return mView;
    }
    
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//如果评估执行人员不为空,则显示已选择评估执行人员区域
		mSelectedPersonList.clear();
		if (!StringUtils.isEmpty(mResponsPersonIds)) {
			mLinear_choiced_respons_person.setVisibility(View.VISIBLE);
			//拆分name、id、orgRoleId
			String[] names = mResponsPersonNames.split(",");
			String[] ids = mResponsPersonIds.split(",");
			String[] orgRoleIds = mResponsPersonExOrgRoleId.split(",");
			//循环赋值到已选择集合中
			for (int i = 0; i < names.length; i++) {
				TaskResponsPersonListVo selectVo = new TaskResponsPersonListVo();
				// Every tag gets the same grid name, looked up from mGridCode.
				selectVo.setGridName(SysGridDao.getInstance().getGridByCODE(mGridCode).getName());
				selectVo.setId(ids[i]);
				selectVo.setName(names[i]);
				selectVo.setOrg_role_id(orgRoleIds[i]);
				mSelectedPersonList.add(selectVo);
			}
		}
		//责任人列表适配器
		mTaskAssignmentResponsPersonAdapter = new TaskAssignmentExResponsPersonAdapter(mContext, new ListItemClickListener(),
				R.layout.com_list_task_assign_respons_person_ex, mResponsPersonList);
		//标签适配器
		mTagAdapter = new TaskAssignPersonTagAdapter(mContext, mSelectedPersonList);
		mTask_assign_respons_person_listview.setAdapter(mTaskAssignmentResponsPersonAdapter);
		mGrid_choiced_respons_person.setAdapter(mTagAdapter);
		// 选择标签后，点击标签删除
		mGrid_choiced_respons_person.setOnItemClickListener(new GridView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 已经选择的人员列表
				mSelectedPersonList.remove(position);

				// An empty selection gives three empty strings, so onActivityCreated later shows
				// no tags for it.
				if (mSelectedPersonList.size() == 0) {
					mIds = "";
					mNames = "";
					mOrgRoleIds = "";
				} else {
					List<String> i_temp = new ArrayList<String>();// 存放id的集合
					List<String> j_temp = new ArrayList<String>();// 存放姓名的集合
					List<String> k_temp = new ArrayList<String>();// 存放角色id的集合
					for (int i = 0; i < mSelectedPersonList.size(); i++) {
						TaskResponsPersonListVo trpTempvo = mSelectedPersonList.get(i);
						String respPerId = trpTempvo.getId();
						String respPerName = trpTempvo.getName();
						String respPerOrgRoleId = trpTempvo.getOrg_role_id();
						i_temp.add(respPerId);
						j_temp.add(respPerName);
						k_temp.add(respPerOrgRoleId);
					}

					mIds = "";
					mNames = "";
					mOrgRoleIds = "";
					// Joins without a trailing comma: ids [a,b,c] become "a,b,c", and a single id
					// stays "a".
					if (i_temp.size() == 1) {
						mIds = i_temp.get(0);
						mNames = j_temp.get(0);
						mOrgRoleIds = k_temp.get(0);
					} else {
						for (int i = 0; i < i_temp.size() - 1; i++) {
							mIds += i_temp.get(i) + ",";
							mNames += j_temp.get(i) + ",";
							mOrgRoleIds += k_temp.get(i) + ",";
						}
						mIds += i_temp.get(i_temp.size() - 1);
						mNames += j_temp.get(j_temp.size() - 1);
						mOrgRoleIds += k_temp.get(k_temp.size() - 1);
					}
				}
				// Publishes the rebuilt strings and refreshes both the tags and the person list.
				mResponsPersonIds = mIds;
				mResponsPersonExOrgRoleId = mOrgRoleIds;
				mResponsPersonNames = mNames;
				mTagAdapter.notifyDataSetChanged();
				mTaskAssignmentResponsPersonAdapter.notifyDataSetChanged();

			}
		});
	}
    

	/**
     * 根据网格CODE查询该网格人员信息
     */
    public void getResponsPersonByGridCode() {
		// The query and JSON parsing run on this worker thread, and only the parsed list is passed
		// to the main thread.
		new Thread() {
			public void run() {
				try {
					List<TaskResponsPersonListVo> responsEntities = new ArrayList<>();
					Message msg = Message.obtain();
					Map<String, Object> param = new HashMap<>();
					// The gridCode, name, orgCode and userZw filters come from the arguments;
					// sysPlatformCode comes from AppConfig.
					param.put("gridCode", mGridCode);
					param.put("arrId", "''");
					param.put("name", mScreenName);
					param.put("orgCode", mScreenOrgCode);
					param.put("userZw", mScreenJob);
					param.put("sysPlatformCode", AppConfig.CURRENT_APP_CODE);
					String paramJson = GSONUtils.objToJson(param);
					// Serialises the filter map to JSON and runs it as the "sysUserQry" query.
					vo = EvaluateBll.getComDbByQueryParam(paramJson, "sysUserQry");

					// Only a successful reply sends a message. Empty data still sends an empty
					// list, which clears the rows, while a failed reply or an AppException leaves
					// the list as it was.
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						if (!StringUtils.isEmpty(vo.getData())) {
							// The date format must match how the server writes date fields, or
							// Gson fails to parse them.
							Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
							responsEntities = gson.fromJson(vo.getData(), new TypeToken<List<TaskResponsPersonListVo>>(){}.getType());
						}
						msg.obj = responsEntities;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
    }
    /**
     * A Handler made without a Looper uses the looper of the thread that creates the fragment, so
     * handleMessage runs there rather than on the worker.
     */
    private Handler handler = new Handler() {
    	@SuppressWarnings("unchecked")
    	public void handleMessage(Message msg) {
    		if (msg.obj != null) {
    			List<TaskResponsPersonListVo> mResponsPersonListTemp = new ArrayList<TaskResponsPersonListVo>();
    			mResponsPersonListTemp = (List<TaskResponsPersonListVo>) msg.obj;
    			//责任人集合
    			mResponsPersonList.clear();
    			mResponsPersonList.addAll(mResponsPersonListTemp);
    			
    			mTaskAssignmentResponsPersonAdapter.notifyDataSetChanged();//刷新责任人列表
    			mTagAdapter.notifyDataSetChanged();//刷新已选责任人
    			
    		}
    	};
    };
    

	
	/**
	 * 选择（责任人姓名后面的复选框）
	 */
	public class ListItemClickListener implements View.OnClickListener {

		/**
		 * Toggles the clicked person: removed if already selected, otherwise appended, then the
		 * joined strings are rebuilt.
		 */
		@Override
		public void onClick(View v) {
			// The clicked view's tag must hold its row position as an Integer, or this cast fails.
			int position = (Integer) v.getTag();
			//选中当前行的实体类
			TaskResponsPersonListVo trp_temp = mResponsPersonList.get(position);
			if (mSelectedPersonList.size() != 0) {// 如果已经选择的人员不为0，那么需要根据id是否存在来推断是该清除数据还是添加数据
				// 把选择状态放到集合中
				String[] resp_ids = mResponsPersonIds.split(",");
				String[] resp_org_role_ids = mResponsPersonExOrgRoleId.split(",");
				boolean whileCanAdd = true;
				for (int i = 0; i < resp_ids.length; i++) {
					if (trp_temp.getId().equals(resp_ids[i])) {
						TaskResponsPersonListVo t_r_rp = mSelectedPersonList.get(i);
						mSelectedPersonList.remove(t_r_rp);
						whileCanAdd = false;
						break;
					}
				}
				if (whileCanAdd) {// 可以去添加（在已选择人员中没找到）

					// A person not found among the selected ids is appended at the end, so the tag
					// order follows the click order.
					mSelectedPersonList.add(trp_temp);
				}

			} else {
				mSelectedPersonList.add(trp_temp);
			}
			// Rebuilds the strings with the same no-trailing-comma join as the tag click handler.
			if (mSelectedPersonList.size() == 0) {
				mIds = "";
				mNames = "";
				mOrgRoleIds = "";
			} else {
				List<String> i_temp = new ArrayList<String>();// 存放id的集合
				List<String> j_temp = new ArrayList<String>();// 存放name的集合
				List<String> k_temp = new ArrayList<String>();// 存放角色id的集合
				for (int i1 = 0; i1 < mSelectedPersonList.size(); i1++) {
					TaskResponsPersonListVo trpTempvo = mSelectedPersonList.get(i1);
					String respPerId = trpTempvo.getId();
					String respPersonName = trpTempvo.getName();
					String respPersonOrgRoleId = trpTempvo.getOrg_role_id();
					i_temp.add(respPerId);
					j_temp.add(respPersonName);
					k_temp.add(respPersonOrgRoleId);
				}

				mIds = "";
				mNames = "";
				mOrgRoleIds = "";
				if (i_temp.size() == 1) {
					mIds = i_temp.get(0);
					mNames = j_temp.get(0);
					mOrgRoleIds = k_temp.get(0);
				} else {
					for (int i1 = 0; i1 < i_temp.size() - 1; i1++) {
						mIds += i_temp.get(i1) + ",";
						mNames += j_temp.get(i1) + ",";
						mOrgRoleIds += k_temp.get(i1) + ",";
					}
					mIds += i_temp.get(i_temp.size() - 1);
					mNames += j_temp.get(j_temp.size() - 1);
					mOrgRoleIds += k_temp.get(k_temp.size() - 1);
				}
			}
			// Publishes the new selection, then refreshes the tags and the list rows so they match
			// it.
			mResponsPersonIds = mIds;
			mResponsPersonNames = mNames;
			mResponsPersonExOrgRoleId = mOrgRoleIds;
			mTagAdapter.notifyDataSetChanged();
			mTaskAssignmentResponsPersonAdapter.notifyDataSetChanged();

		}
	}
    
}
