/*
 * Lets the user pick task objects from one grid while assigning a task. The factory methods pack
 * grid, filter and type strings into the fragment arguments, and onCreate copies them into fields.
 * onCreateView inflates the list and starts a background load, whose parsed rows reach the main
 * thread through the handler. Clicking a list row or a selected tag edits mSelectedPersonList.
 * Each click then rebuilds comma-joined id, name and type strings, which are copied into the
 * static fields so the current choice can be read through the class.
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

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.TaskObjectTagAdapter;
import com.mellerex.sqwghapp.adapter.TaskVisitPersonAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.entity.Task.TaskObjectCommonListVo;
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
 * 指派任务，选择任务对象Frag
 */
public class TaskObjectFrag extends Fragment {

	private static final String ARG_PARAM_GRID_CODE = "GridCode";
	private static final String ARG_PARAM_CONDITION_ADDR = "condition_addr";


	private static final String ARG_PARAM_CONDITION_OBJTYPE = "condition_objType";
	private static final String ARG_PARAM_CONDITION_SECURITY_LEVEL = "condition_security_level";
	private static final String ARG_PARAM_CONDITION_FIRE_UNIT_TYPE = "condition_fire_unit_type";
	public static final String ARG_PARAM_ID_NUMBER = "Id_number";
	public static final String ARG_PARAM_NAME = "Name";

	/** 点击网格返回的每行数据的ids */
	public static final String ARG_PARAM_USERIDS = "Names";
	public static final String ARG_PARAM_NAMES = "userIds";
	public static final String ARG_PARAM_OBJECTTYPE = "objectType";
	public static final String ARG_PARAM_PGRIDCODES = "PgridCodes";
	public static final String ARG_PARAM_OBJTYPE = "ObjType";
	public static final String ARG_PARAM_USERID = "userId";

	// 选择任务对象大类
	public static final String ARG_OBJECT_TYPE_CODE = "obj_type_code";
	public static final String ARG_OBJECT_TYPE_SECURITY = "security_check";
	public static final String ARG_OBJECT_TYPE_INSPECTION = "inspection_tasks";
	public static final String ARG_OBJECT_TYPE_VISIT = "visit_tasks";
	public static final String ARG_OBJECT_TYPE_HOME = "home_comfort";
	public static final String ARG_PARAM_MANAGE_TYPE = "manage_type";

	

	/**
	 * Static, so these hold the last selection across instances and are read back in
	 * onActivityCreated and in the row click handler; they must stay in step with
	 * mSelectedPersonList, because the row click matches ids by position in the split
	 * mTaskObjectIds.
	 */
	public static String mTaskObjectIds;
	public static String mTaskObjectNames;
	public static String mTaskObjectType;

	private TaskVisitPersonAdapter mTaskVisitPersonAdapter;
	private TaskObjectTagAdapter mTagAdapter;

	private String mName = "", mGridCode;
	private String mNames, mIds;
	private String mObjType,mManageType;

	private String mId_number;

	private Context mContext;
	private View mView;
	private String mObjType_code;
	private String mConditionAddr;
	private String mPgridCodes;
	private String mConditionObjType;
	private String mConditionSecurityLevel;
	private String mConditionFireUnitType;
	/**
	 * Result of the last query, kept as a field and written from the background thread; a manage
	 * type matched by no branch leaves it unchanged.
	 */
	private HttpPageVo vo;

	private String mObjType_sel="";
	/**
	 * Backing list handed to TaskVisitPersonAdapter; it is refilled in place rather than replaced,
	 * so the adapter's reference stays current.
	 */
	private List<TaskObjectCommonListVo> mTaskObjectList=new ArrayList<TaskObjectCommonListVo>();
	// 选中改变后的已选人员列表
	private List<TaskObjectCommonListVo> mSelectedPersonList = new ArrayList<TaskObjectCommonListVo>();
	
	private LinearLayout mLinear_choiced_visit_person;
	private GridView mGrid_choiced_visit_person;
	private ListView mTask_assign_visit_person_listview;
	
	/**
	 * Packs each value into the arguments Bundle under the keys above; the comma-joined names go
	 * under ARG_PARAM_NAMES and the ids under ARG_PARAM_USERIDS, and onCreate reads them back with
	 * the same keys.
	 */
	public static TaskObjectFrag newInstance(String gridCode, String names,
			String ids, String name, String objType,String id_number,String pgridCodes,String task_object_type,String manage_type,String condition_addr,String condition_obj_type,String condition_security_level,String condition_fire_unit_type) {
		TaskObjectFrag fragment = new TaskObjectFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_GRID_CODE, gridCode);
		args.putString(ARG_PARAM_NAME, name);
		args.putString(ARG_PARAM_NAMES, names);
		args.putString(ARG_PARAM_USERIDS, ids);
	    args.putString(ARG_PARAM_OBJTYPE, objType);
	    args.putString(ARG_PARAM_ID_NUMBER, id_number);
	    args.putString(ARG_PARAM_PGRIDCODES, pgridCodes);
	    args.putString(ARG_OBJECT_TYPE_CODE, task_object_type);
	    args.putString(ARG_PARAM_MANAGE_TYPE, manage_type);
	    args.putString(ARG_PARAM_CONDITION_ADDR, condition_addr);
	    args.putString(ARG_PARAM_CONDITION_OBJTYPE, condition_obj_type);
	    args.putString(ARG_PARAM_CONDITION_SECURITY_LEVEL, condition_security_level);
	    args.putString(ARG_PARAM_CONDITION_FIRE_UNIT_TYPE, condition_fire_unit_type);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Stores the same keys as the other factory except ARG_PARAM_NAME and
	 * ARG_PARAM_CONDITION_OBJTYPE, so onCreate reads null for those; the objectType parameter is
	 * not put into the bundle.
	 */
	public static TaskObjectFrag newInstance(String gridCode, String names,
			 String ids, String name, String objectType, String objType,String id_number,String pgridCodes,String task_object_type,String manage_type,String condition_addr,String condition_obj_type,String condition_security_level,String condition_fire_unit_type) {
		TaskObjectFrag fragment = new TaskObjectFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_GRID_CODE, gridCode);
		args.putString(ARG_PARAM_NAMES, names);
		args.putString(ARG_PARAM_USERIDS, ids);
	    args.putString(ARG_PARAM_ID_NUMBER, id_number);
	    args.putString(ARG_PARAM_OBJTYPE, objType);
	    args.putString(ARG_PARAM_PGRIDCODES, pgridCodes);
	    args.putString(ARG_OBJECT_TYPE_CODE, task_object_type);
	    args.putString(ARG_PARAM_MANAGE_TYPE, manage_type);
	    args.putString(ARG_PARAM_CONDITION_ADDR, condition_addr);
	    args.putString(ARG_PARAM_CONDITION_SECURITY_LEVEL, condition_security_level);
	    args.putString(ARG_PARAM_CONDITION_FIRE_UNIT_TYPE, condition_fire_unit_type);
		fragment.setArguments(args);
		return fragment;
	}
	public TaskObjectFrag() {
		// Required empty public constructor
	}

	/**
	 * Arguments are read once here, so the fields are set before onCreateView starts the
	 * background load that uses them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			mGridCode = getArguments().getString(ARG_PARAM_GRID_CODE);
			mName=getArguments().getString(ARG_PARAM_NAME);
			mNames=getArguments().getString(ARG_PARAM_NAMES);
			mIds=getArguments().getString(ARG_PARAM_USERIDS);
			mObjType=getArguments().getString(ARG_PARAM_OBJTYPE);
			mId_number=getArguments().getString(ARG_PARAM_ID_NUMBER);
			mPgridCodes=getArguments().getString(ARG_PARAM_PGRIDCODES);
			mObjType_code=getArguments().getString(ARG_OBJECT_TYPE_CODE);
			mManageType=getArguments().getString(ARG_PARAM_MANAGE_TYPE);
			mConditionAddr=getArguments().getString(ARG_PARAM_CONDITION_ADDR);
			mConditionObjType=getArguments().getString(ARG_PARAM_CONDITION_OBJTYPE);
			mConditionSecurityLevel=getArguments().getString(ARG_PARAM_CONDITION_SECURITY_LEVEL);
			mConditionFireUnitType=getArguments().getString(ARG_PARAM_CONDITION_FIRE_UNIT_TYPE);
			// Seeds the static selection from the arguments, which lets a reopened picker show the
			// earlier choice.
			mTaskObjectIds=mIds;
			mTaskObjectNames=mNames;
			mTaskObjectType=mObjType;
		}
		

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.frag_task_assign_ex_respons_person_listview, container, false);

		//显示已选择的人员
		mLinear_choiced_visit_person = (LinearLayout) mView.findViewById(R.id.relayout_choiced_respons_person);
		mGrid_choiced_visit_person = (GridView) mLinear_choiced_visit_person.findViewById(R.id.task_asssign_ex_person_sel_gridview);
		// Gap of 3 pixels between the selected-object tags.
		mGrid_choiced_visit_person.setHorizontalSpacing(3);

		mTask_assign_visit_person_listview = (ListView) mView.findViewById(R.id.task_assign_ex_respons_person_listview);
		// Starts the load as soon as the views exist; rows arrive later through the handler.
		getTaskObjectByGridCode();
		return mView;
	
	}
	
	/**
	 * Rebuilds the selected tags from the static strings and attaches both adapters; it clears
	 * mSelectedPersonList first, so a re-created view does not stack duplicate tags.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		//如果是重新选中，将已选人员数据显示到界面
		mSelectedPersonList.clear();
		if(!StringUtils.isEmpty(mTaskObjectIds))
		{
			mLinear_choiced_visit_person.setVisibility(View.VISIBLE);
			String[] names=mTaskObjectNames.split(",");
			String[] ids=mTaskObjectIds.split(",");
			// Pairs names and ids by position, e.g. names "A,B" and ids "7,9" give tags A/7 and
			// B/9; objType is not set on these restored entries.
			for(int i=0;i<names.length;i++)
			{
				TaskObjectCommonListVo vo=new TaskObjectCommonListVo();
				// Every restored tag gets the name of the grid looked up by mGridCode.
				vo.setGridName(SysGridDao.getInstance().getGridByCODE(mGridCode).getName());
				vo.setsId(ids[i]);
				vo.setName(names[i]);
				mSelectedPersonList.add(vo);
			}
		}
		// Both adapters wrap the fragment's own lists, so notifyDataSetChanged after any list edit
		// is enough to refresh the views.
		mTaskVisitPersonAdapter=new TaskVisitPersonAdapter(mContext, new ListItemClickListener(), R.layout.com_list_task_assign_visit_person, mTaskObjectList,mObjType_code);
		mTagAdapter=new TaskObjectTagAdapter(mContext,mSelectedPersonList);
		mTask_assign_visit_person_listview.setAdapter(mTaskVisitPersonAdapter);
		mGrid_choiced_visit_person.setAdapter(mTagAdapter);
	
		//点击删除
		mGrid_choiced_visit_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					// Tapping a tag removes that entry at the tapped position; the remaining
					// entries are then joined back into the id, name and type strings.
					TaskObjectCommonListVo vo= mSelectedPersonList.remove(position);
					if(mSelectedPersonList.size()==0)
					{
						mIds="";
						mNames="";
						mObjType="";
					}
					else
					{
						// Collects ids, names and types in selection order so the three joined
						// strings line up index by index.
						List<String> list=new ArrayList<String>();
						List<String> objTypes = new ArrayList<String>();
						List<String> idss = new ArrayList<String>();
						for(int i=0;i<mSelectedPersonList.size();i++)
						{
							TaskObjectCommonListVo vo1= mSelectedPersonList.get(i);
							String sId = vo1.getsId();
							String name=vo1.getName();
							String ObjType=vo1.getObjType();
							idss.add(sId);
							list.add(name);
							objTypes.add(ObjType);
						}
						mIds="";
						mNames="";
						mObjType="";
						// A single entry is stored without a comma; otherwise every element but
						// the last gets a trailing comma and the last is appended bare, e.g. ids 7
						// and 9 give "7,9".
						if (idss.size()==1) {
							mIds = idss.get(0);
							mNames = list.get(0);
							mObjType = objTypes.get(0);
						} else {
							for (int i = 0; i < idss.size() - 1; i++) {
								mIds += idss.get(i) + ",";
								mNames += list.get(i) + ",";
								mObjType += objTypes.get(i) + ",";
							}
							mIds = mIds + idss.get(idss.size() - 1);
							mNames = mNames + list.get(list.size() - 1);
							mObjType = mObjType + objTypes.get(objTypes.size() - 1);
					}
				}
				// Publishing to the static fields keeps the row click handler, which splits
				// mTaskObjectIds, consistent with the tags.
				mTaskObjectIds=mIds;
				mTaskObjectNames=mNames;
				mTaskObjectType=mObjType;
				mTagAdapter.notifyDataSetChanged();
				mTaskVisitPersonAdapter.notifyDataSetChanged();
			
			

			}
		});
		
	}
	
	
	/**
	 * Handles a tap on a row of the object list; the adapter receives this listener when it is
	 * built, and the tapped view's tag must hold the row index as an Integer.
	 */
	public class ListItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			int m = (Integer) v.getTag();
			TaskObjectCommonListVo vo = mTaskObjectList.get(m);

			//默认如果等于0，就可以添加
			if(mSelectedPersonList.size()!=0)
			{
				// Looks for the tapped id among the ids already chosen; a match means the row is
				// being deselected.
				String[] ids=mTaskObjectIds.split(",");
				boolean flag=true;
				for(int i=0;i<ids.length;i++)
				{
					if(vo.getsId().equals(ids[i]))
					{
						// Removes the selected entry at the same index as the matched id, which
						// relies on mSelectedPersonList being in the order of mTaskObjectIds.
						mSelectedPersonList.remove(mSelectedPersonList.get(i));
						flag=false;
						break;
					}
				}
				//表示为没选中情况
				if(flag)
				{
					// A tap on an unselected row replaces the whole selection with that one row,
					// e.g. with 7 chosen, tapping 9 leaves only 9; tapping 9 again clears it.
					mSelectedPersonList.clear();
					mSelectedPersonList.add(vo);
				}
			}
			else
			{
				mSelectedPersonList.add(vo);
			}
			// Rebuilds the joined strings exactly as the tag delete handler does, so both paths
			// leave the same format.
			if(mSelectedPersonList.size()==0)
			{
				mIds="";
				mNames="";
				mObjType="";
			}
			else
			{
				List<String> list=new ArrayList<String>();
				List<String> objTypes = new ArrayList<String>();
				List<String> idss = new ArrayList<String>();
				for(int i=0;i<mSelectedPersonList.size();i++)
				{
					TaskObjectCommonListVo vo1= mSelectedPersonList.get(i);
					String sId = vo1.getsId();
					String name=vo1.getName();
					String ObjType=vo1.getObjType();
					idss.add(sId);
					list.add(name);
					objTypes.add(ObjType);
				}
				mIds="";
				mNames="";
				mObjType="";
				if (idss.size()==1) {
					mIds = idss.get(0);
					mNames = list.get(0);
					mObjType = objTypes.get(0);
				} else {
					for (int i = 0; i < idss.size() - 1; i++) {
						mIds += idss.get(i) + ",";
						mNames += list.get(i) + ",";
						mObjType += objTypes.get(i) + ",";
					}
					mIds = mIds + idss.get(idss.size() - 1);
					mNames = mNames + list.get(list.size() - 1);
					mObjType = mObjType + objTypes.get(objTypes.size() - 1);
				}
			}
			// Copies the result to the static fields; the next tap reads mTaskObjectIds to decide
			// between select and deselect.
			mTaskObjectIds=mIds;
			mTaskObjectNames=mNames;
			mTaskObjectType=mObjType;
			mTagAdapter.notifyDataSetChanged();
			mTaskVisitPersonAdapter.notifyDataSetChanged();
		
		
		}

	}
	/**
	 * Runs on the thread that created the fragment and receives the list loaded in the background.
	 * Each load replaces the rows that are already there.
	 */
	private Handler handler = new Handler() {
		// An empty list in msg.obj still clears the rows; a null obj leaves them untouched.
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				List<TaskObjectCommonListVo> list = (List<TaskObjectCommonListVo>) msg.obj;
				mTaskObjectList.clear();
				mTaskObjectList.addAll(list);
				mTaskVisitPersonAdapter.notifyDataSetChanged();
				mTagAdapter.notifyDataSetChanged();
			}
		}

	};
	/**
	 * Runs the query on a new thread and posts the parsed rows to the handler; at most one message
	 * is sent, and only when the reply code equals HttpBasicVo.SUCCESS.
	 */
	public void getTaskObjectByGridCode() {
		new Thread() {
		

			@Override
			public void run() {
				try {
					List<TaskObjectCommonListVo> taskObjcetList = new ArrayList<TaskObjectCommonListVo>();
					Message msg = Message.obtain();
					Map<String, String> map = new HashMap<String, String>();
					// gridCode and arrId go into every query; the other keys depend on the manage
					// type and the object type code.
					map.put("gridCode", mGridCode);
					map.put("arrId", "''");
					// The fire-management query filters on name, address, security level and unit
					// type; in command dispatch, only the inspection type adds filters, while
					// visit and home comfort send just the two base keys.
					if(mManageType.equals("pda_fire_management"))
					{
						map.put("pname", mName);
						map.put("address", mConditionAddr);
						map.put("securityLevel", mConditionSecurityLevel);
						map.put("unitType",mConditionFireUnitType);
					}
					else if(mManageType.equals("pda_command_dispatch")&&!mObjType_code.equals(TaskObjectFrag.ARG_OBJECT_TYPE_VISIT))
					{
						if(mObjType_code.equals(TaskObjectFrag.ARG_OBJECT_TYPE_INSPECTION))
						{
							map.put("name", mName);
							map.put("objType",mConditionObjType);
							map.put("address", mConditionAddr);
						}
						else if(mObjType_code.equals(TaskObjectFrag.ARG_OBJECT_TYPE_HOME))
						{
							
						}
					}
					// The filter map is serialized to JSON and passed with a query name that
					// selects which server-side list to read.
					String convert = GSONUtils.objToJson(map);
					// Maps manage type "pda_fire_management" to fireUnitQry, "pda_drug_management"
					// to stableDrugQry, and in command dispatch the visit, inspection and home
					// comfort codes to their own stable queries.
					if(mManageType.equals("pda_fire_management"))
					{
						vo = EvaluateBll.getComDbByQueryParam(convert, "fireUnitQry");

					}
					else if(mManageType.equals("pda_command_dispatch"))
					{
						if(mObjType_code.equals(TaskObjectFrag.ARG_OBJECT_TYPE_VISIT))
						{
							//走访
							vo = EvaluateBll.getComDbByQueryParam(convert, "stableVisitRecordQry");
						}
						else if(mObjType_code.equals(TaskObjectFrag.ARG_OBJECT_TYPE_INSPECTION))
						{
							//例行检查
							vo = EvaluateBll.getComDbByQueryParam(convert, "stableInspectionQry");
						}
						else if(mObjType_code.equals(TaskObjectFrag.ARG_OBJECT_TYPE_HOME))
						{
							vo = EvaluateBll.getComDbByQueryParam(convert, "stableComfortQry");
						}
					}
					else if(mManageType.equals("pda_drug_management"))
					{
						vo = EvaluateBll.getComDbByQueryParam(convert, "stableDrugQry");
					}
					// A null result or a code other than SUCCESS sends no message, so the list
					// keeps its current rows.
					if (vo != null) {
						if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
							if (!StringUtils.isEmpty(vo.getData())) {
								// Parses the data string as a JSON array of
								// TaskObjectCommonListVo, reading date fields in the "yyyy-MM-dd
								// HH:mm:ss" pattern.
								Gson gson = new GsonBuilder()
										.setDateFormat(
												"yyyy-MM-dd HH:mm:ss")
										.create();
								taskObjcetList = gson
										.fromJson(vo.getData(),
												new TypeToken<List<TaskObjectCommonListVo>>() {
												}.getType());
							}
							// On success with empty data, taskObjcetList is still the empty list
							// created above, so the handler clears the rows.
							msg.obj = taskObjcetList;
							handler.sendMessage(msg);
						}
					}

				} catch (AppException e) {
					// An AppException is only printed; no message is sent and the list stays as it
					// was.
					e.printStackTrace();
				}
			}

		}.start();
	
	}
}
