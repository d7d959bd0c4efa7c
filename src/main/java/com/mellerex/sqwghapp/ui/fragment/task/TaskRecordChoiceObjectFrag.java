/*
 * Lets the user pick one object from a list fetched for a grid, then hands the chosen id, name and
 * type back through the getters. newInstance stores the inputs as arguments; onCreate reads them;
 * onCreateView inflates the views and starts a background query. onActivityCreated builds the
 * adapter over mObjectList and shows any preselected object. The worker thread posts the parsed
 * list to the handler, which refills mObjectList and clears the selection. Row clicks arrive in
 * onClick, which marks one row at a time.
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

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.TaskVisitPersonAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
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

public class TaskRecordChoiceObjectFrag extends Fragment implements View.OnClickListener {

	private static final String ARG_PARAM_GRID_CODE = "GridCode";
	public static final String ARG_PARAM_NAME = "Name";
	public static final String ARG_PARAM_NAMES = "Names";
	public static final String ARG_PARAM_ID_NUMBER = "Id_number";
	public static final String ARG_PARAM_USERIDS = "userIds";

	public static final String ARG_PARAM_USERID = "userId";
	public static final String ARG_PARAM_OBJTYPE = "ObjType";
	public static final String ARG_PARAM_PGRIDCODES = "PgridCodes";
	public static final String ARG_OBJECT_TYPE_CODE = "obj_type_code";
	public static final String ARG_OBJECT_TYPE_VISIT = "visit_tasks";
	public static final String ARG_OBJECT_TYPE_INSPECTION = "inspection_tasks";
	public static final String ARG_OBJECT_TYPE_HOME = "home_comfort";
	public static final String ARG_OBJECT_TYPE_SECURITY = "security_check";
	private String mGridCode;
	private String mName;
	private String mId_number;
	private String mObjType;
	private String mObjType_sel = "";
	private String mPgridCodes;
	private String mNames;
	private String mObjectType;
	private String mObjectName;
	private String mIds;
	public String mObjectId;
	private String mObjType_code;

	private Context mContext;
	private TaskVisitPersonAdapter mTaskVisitPersonAdapter;
	private List<TaskObjectCommonListVo> mObjectList = new ArrayList<TaskObjectCommonListVo>();

	private View mView;
	private HttpPageVo vo;

	public TaskRecordChoiceObjectFrag() {
		// Required empty public constructor
	}

	private ListView mTask_record_object_listview;
	private RelativeLayout mRelayout_choiced_object;
	private TextView mTask_record_object_name, mTask_record_object_grid;

	public String getmObjectId() {
		return mObjectId;
	}

	public String getmObjectName() {
		return mObjectName;
	}

	public String getmObjectType() {
		return mObjectType;
	}

	/**
	 * Packs all eight values into the argument Bundle under the key constants. objCodes decides
	 * which query getObjectByGridCode runs, and Names with userIds become the preselected object.
	 */
	public static TaskRecordChoiceObjectFrag newInstance(String gridCode,
			String Names, String userIds, String name, String objType,
			String idNumber, String pgridCodes, String objCodes) {
		TaskRecordChoiceObjectFrag fragment = new TaskRecordChoiceObjectFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_GRID_CODE, gridCode);
		args.putString(ARG_PARAM_NAME, name);
		args.putString(ARG_PARAM_NAMES, Names);
		args.putString(ARG_PARAM_USERIDS, userIds);
		args.putString(ARG_PARAM_ID_NUMBER, idNumber);
		args.putString(ARG_PARAM_OBJTYPE, objType);
		args.putString(ARG_PARAM_PGRIDCODES, pgridCodes);
		args.putString(ARG_OBJECT_TYPE_CODE, objCodes);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			mGridCode = getArguments().getString(ARG_PARAM_GRID_CODE);
			mName = getArguments().getString(ARG_PARAM_NAME);
			mNames = getArguments().getString(ARG_PARAM_NAMES);
			mIds = getArguments().getString(ARG_PARAM_USERIDS);
			mObjType = getArguments().getString(ARG_PARAM_OBJTYPE);
			mId_number = getArguments().getString(ARG_PARAM_ID_NUMBER);
			mPgridCodes = getArguments().getString(ARG_PARAM_PGRIDCODES);
			mObjType_code = getArguments().getString(ARG_OBJECT_TYPE_CODE);

			// Seeds the getters with the preselected id and name, so a caller that reads them
			// before any click still gets the values passed in.
			mObjectId = mIds;
			mObjectName = mNames;

		}

	}

	/**
	 * A Handler built with no Looper argument delivers to the thread that built this fragment, so
	 * the list and adapter are changed there rather than on the worker thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				List<TaskObjectCommonListVo> list = (List<TaskObjectCommonListVo>) msg.obj;
				mObjectList.clear();
				// The old index points into the list being replaced; if it were kept, the next
				// onClick would flip the status of whatever entry now sits at that index.
				oldPosition = -1;
				mObjectList.addAll(list);
				mTaskVisitPersonAdapter.notifyDataSetChanged();
			}
		};
	};
	/**
	 * Index of the row currently marked as chosen, or -1 when no row is marked.
	 */
	private int oldPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.frag_task_record_assign_object_listview, container, false);
		mRelayout_choiced_object = (RelativeLayout) mView
				.findViewById(R.id.relayout_choiced_task_record_object);
		mTask_record_object_name = (TextView) mView
				.findViewById(R.id.task_choiced_task_record_object_name);
		mTask_record_object_grid = (TextView) mView
				.findViewById(R.id.task_choiced_task_record_object_grid);
		mTask_record_object_listview = (ListView) mView
				.findViewById(R.id.task_choiced_task_record_object_listview);
		 // Starts the query here, before onActivityCreated creates the adapter that the handler
		 // will notify.
		 getObjectByGridCode();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The preselected panel is shown only when both the name and the id are non-empty.
		if (!StringUtils.isEmpty(mNames) && !StringUtils.isEmpty(mIds)) {
			mRelayout_choiced_object.setVisibility(View.VISIBLE);
			mObjectId = mIds;
			mObjectName = mNames;
			mTask_record_object_name.setText(mNames);

		}
		// The adapter is given mObjectList itself, so handler and onClick changes to that list
		// appear after notifyDataSetChanged. This fragment is passed in as the click listener.
		mTaskVisitPersonAdapter = new TaskVisitPersonAdapter(mContext, this,
				R.layout.com_list_task_assign_visit_person, mObjectList);
		mTask_record_object_listview.setAdapter(mTaskVisitPersonAdapter);
		mTask_record_object_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					// Left empty, so selection happens only through onClick.
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

					}
				});
	}

	/**
	 * Runs the request on a new thread. The three object-type codes pick the query name and the
	 * key that carries mPgridCodes. For inspection, mId_number is sent under "address" rather than
	 * "id_number".
	 */
	public void getObjectByGridCode() {

		new Thread() {
			public void run() {

				try {
					List<TaskObjectCommonListVo> list = new ArrayList<TaskObjectCommonListVo>();
					Message msg = Message.obtain();

					Map<String, String> json = new HashMap<String, String>();
					if (ARG_OBJECT_TYPE_VISIT.equals(mObjType_code)) {
						json.put("gridCode", mGridCode);
						json.put("pname", mName);
						json.put("objType", mObjType);
						json.put("pgridCodes", mPgridCodes);
						json.put("id_number", mId_number);
						// The id is wrapped in single quotes, so an id of 42 is sent as '42'; a
						// null id becomes 'null' through string concatenation.
						json.put("arrId", "'" + mObjectId + "'");
						String jsonStr = GSONUtils.objToJson(json);
						vo = EvaluateBll.getComDbByQueryParam(jsonStr,
								"stableVisitRecordQry");

					} else if (ARG_OBJECT_TYPE_INSPECTION.equals(mObjType_code)) {
						json.put("gridCode", mGridCode);
						json.put("pname", mName);
						json.put("objType", mObjType);
						json.put("pgridCodes2", mPgridCodes);
						json.put("address", mId_number);
						json.put("arrId", "'" + mObjectId + "'");
						String jsonStr = GSONUtils.objToJson(json);
						vo = EvaluateBll.getComDbByQueryParam(jsonStr,
								"stableInspectionQry");

					} else if (ARG_OBJECT_TYPE_HOME.equals(mObjType_code)) {
						json.put("gridCode", mGridCode);
						json.put("pname", mName);
						json.put("objType", mObjType);
						json.put("pgridCodes4", mPgridCodes);
						json.put("id_number", mId_number);
						json.put("arrId", "'" + mObjectId + "'");
						String jsonStr = GSONUtils.objToJson(json);
						vo = EvaluateBll.getComDbByQueryParam(jsonStr,
								"stableComfortQry");

					}

					// A message is posted only on SUCCESS; any other code leaves the shown list as
					// it is. Success with empty data posts an empty list, which clears the rows.
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						if (!StringUtils.isEmpty(vo.getData())) {
							GsonBuilder builder = new GsonBuilder();
							// Date fields in the returned JSON are parsed with this pattern.
							Gson gson = builder
									.setDateFormat("yyyy-MM-dd HH:mm:ss")
									.create();
							java.lang.reflect.Type type = new TypeToken<List<TaskObjectCommonListVo>>() {
							}.getType();
							list = gson.fromJson(vo.getData(), type);
						}
						msg.obj = list;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {

					// The error is only printed and no message is sent, so the list keeps its
					// earlier contents.
					e.printStackTrace();
				}
			};
		}.start();

	}

	/**
	 * 选中列表中点击的对象
	 */

	@Override
	public void onClick(View v) {
		// The clicked view's tag must be an Integer that is a valid index into mObjectList, or the
		// cast or get throws.
		int pos = (Integer) v.getTag();
		TaskObjectCommonListVo vo = mObjectList.get(pos);
		mRelayout_choiced_object.setVisibility(View.VISIBLE);

		mObjectId = vo.getsId();
		mObjectType = vo.getObjType();
		mObjectName = vo.getName();
		mTask_record_object_name.setText(mObjectName);
		// The grid label is set only for a non-empty grid name, so a blank name leaves the
		// previous label showing.
		if (!StringUtils.isEmpty(vo.getGridName())) {
			mTask_record_object_grid.setText("(" + vo.getGridName() + ")");
		}
		// Marks the new row, then unmarks the previous one. Clicking row 2 and then row 5 leaves
		// only row 5 marked. Clicking row 2 twice flips it twice on the second click, so it stays
		// marked.
		vo.setStatus(!vo.isStatus());
		if (oldPosition != -1) {
			TaskObjectCommonListVo volist = mObjectList.get(oldPosition);
			volist.setStatus(!volist.isStatus());

		}
		// Remembers this row so the next click can unmark it.
		oldPosition = pos;
		mTaskVisitPersonAdapter.notifyDataSetChanged();
	}
}
