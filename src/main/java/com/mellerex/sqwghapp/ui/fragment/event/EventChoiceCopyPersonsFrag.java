/*
 * Lets the user pick copy recipients from the people of one organization. onCreateView starts a
 * background request for the users of the org ID argument, and the handler replaces the row list
 * with the parsed reply and refreshes both adapters. Tapping a row toggles that person in
 * mSelectedPersonList, and tapping a tag in the grid removes it. After each change the selection
 * is joined again into comma-separated ID and name strings in mResponsPersonIds and
 * mResponsPersonNames, in selection order. The toggle relies on the ID string keeping the same
 * order as mSelectedPersonList.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.annotation.SuppressLint;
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
import com.mellerex.sqwghapp.adapter.TaskAssignPersonTagAdapter;
import com.mellerex.sqwghapp.adapter.TaskAssignmentExResponsPersonAdapter;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.entity.Task.TaskResponsPersonListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件中选择抄送人的fragment界面
 */
public class EventChoiceCopyPersonsFrag extends Fragment {

    /** 传入的机构ID */
	public static final String ARG_PARAM_ORG_ID = "orgId";

	/** Fragment需要的上下文 */
	private Context mContext;

	/** 责任人显示列表 */
	public String mResponsPersonIds;
	/**
	 * Names in the same order as the IDs above. Both are rebuilt from mSelectedPersonList after
	 * every change and stay null until the first change.
	 */
	public String mResponsPersonNames;

	/** 父布局 */
	private View mView;

	/** 责任人控件 */
	private LinearLayout mLinear_choiced_respons_person;
	private GridView mGrid_choiced_respons_person;

	/** 责任人列表View和适配器 */
	private ListView mTask_assign_respons_person_listview;
	private TaskAssignPersonTagAdapter mTagAdapter;
	private TaskAssignmentExResponsPersonAdapter mTaskAssignmentResponsPersonAdapter;

	/** 责任人请求Id */
	private String mOrgId;

	/** 责任人集合和选中的责任人集合 */
	private List<TaskResponsPersonListVo> mResponsPersonList = new ArrayList<TaskResponsPersonListVo>();
	/**
	 * Backs the tag grid; its order sets the order of the joined strings.
	 */
	private List<TaskResponsPersonListVo> mSelectedPersonList = new ArrayList<TaskResponsPersonListVo>();

	/** 选择的责任人值 */
	private String mIds;
	/**
	 * Working values built during each rebuild and then copied into the public fields.
	 */
	private String mNames;

	public static EventChoiceCopyPersonsFrag newInstance(String orgId) {
		EventChoiceCopyPersonsFrag fragment = new EventChoiceCopyPersonsFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_ORG_ID, orgId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			mOrgId = getArguments().getString(ARG_PARAM_ORG_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_task_assign_ex_respons_person_listview, container, false);
		mLinear_choiced_respons_person = (LinearLayout) mView.findViewById(R.id.relayout_choiced_respons_person);
		mGrid_choiced_respons_person = (GridView) mLinear_choiced_respons_person.findViewById(R.id.task_asssign_ex_person_sel_gridview);
		// Puts 3 px of horizontal space between the tags.
		mGrid_choiced_respons_person.setHorizontalSpacing(3);

		mTask_assign_respons_person_listview = (ListView) mView.findViewById(R.id.task_assign_ex_respons_person_listview);
		// The reply is applied through the handler, which refreshes the adapters created in
		// onActivityCreated.
		getUserByOrgId();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both adapters wrap the same list objects that the handler and click code change in
		// place, so notifyDataSetChanged is enough to show each change.
		mTaskAssignmentResponsPersonAdapter = new TaskAssignmentExResponsPersonAdapter(mContext, new ListItemClickListener(), R.layout.com_list_task_assign_respons_person_ex, mResponsPersonList);
		mTagAdapter = new TaskAssignPersonTagAdapter(mContext, mSelectedPersonList);
		mTask_assign_respons_person_listview.setAdapter(mTaskAssignmentResponsPersonAdapter);
		mGrid_choiced_respons_person.setAdapter(mTagAdapter);
		mGrid_choiced_respons_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position matches the index in mSelectedPersonList because mTagAdapter
				// is built on that list.
				TaskResponsPersonListVo selectedPerson = mSelectedPersonList.remove(position);
				if (mSelectedPersonList.size() == 0) {
					mIds = "";
					mNames = "";
				} else {
					String personId;
					String name;
					List<String> idList = new ArrayList<String>();
					List<String> nameList = new ArrayList<String>();
					for (int i = 0; i < mSelectedPersonList.size(); i++) {
						TaskResponsPersonListVo responsPersonList = mSelectedPersonList.get(i);
						personId = responsPersonList.getId();
						name = responsPersonList.getName();
						idList.add(personId);
						nameList.add(name);
					}
					mIds = "";
					mNames = "";
					// A single ID is used as is, and more are joined with commas. For example, IDs
					// a, b, c give "a,b,c", and the names follow the same pattern.
					if (idList.size() == 1) {
						mIds = idList.get(0);
						mNames = nameList.get(0);
					} else {
						for (int i = 0; i < idList.size() - 1; i++) {
							mIds += idList.get(i) + ",";
							mNames += nameList.get(i) + ",";
						}
						mIds += idList.get(idList.size() - 1);
						mNames += nameList.get(nameList.size() - 1);
					}
				}
				mResponsPersonIds = mIds;
				mResponsPersonNames = mNames;
				mTagAdapter.notifyDataSetChanged();
				mTaskAssignmentResponsPersonAdapter.notifyDataSetChanged();
			}
		});
	}

	/** 接收请求到的责任人并刷新列表 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Any non-null object is cast to the person list.
			if (msg.obj != null) {
				List<TaskResponsPersonListVo> list = (List<TaskResponsPersonListVo>) msg.obj;
				// The results replace the current rows, so repeated calls of getUserByOrgId do not
				// add duplicate rows.
				mResponsPersonList.clear();
				mResponsPersonList.addAll(list);
				mTaskAssignmentResponsPersonAdapter.notifyDataSetChanged();
				mTagAdapter.notifyDataSetChanged();
			}
		}
	};

	/** 根据机构ID请求责任人 */
	public void getUserByOrgId() {
		new Thread() {
			public void run() {
				try {
					// An empty data string keeps this empty list instead of being passed to Gson.
					List<TaskResponsPersonListVo> list = new ArrayList<TaskResponsPersonListVo>();
					Message msg = Message.obtain();
					HttpBasicVo httpBasicVo = EventBLL.getUserByOrgId(mOrgId);
					// A non-success code sends no message; an AppException is only printed.
					if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson googleJson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						list = StringUtils.isEmpty(httpBasicVo.getData()) ? list : (googleJson.fromJson(httpBasicVo.getData(), new TypeToken<List<TaskResponsPersonListVo>>() {
						}.getType()));
						msg.obj = list;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * Handles taps on rows of the person list; it is passed to the row adapter as its click
	 * listener.
	 */
	public class ListItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Reads the row index from the view's tag and looks the person up in
			// mResponsPersonList.
			int i = (Integer) v.getTag();
			TaskResponsPersonListVo selectedPerson = mResponsPersonList.get(i);
			boolean isAdd = true;
			if (mSelectedPersonList.size() != 0) {
				// The split is reached only with a non-empty selection, so mResponsPersonIds has
				// already been set by an earlier change. That string was built from
				// mSelectedPersonList in order, so index j in the array is index j in the list,
				// and a matching ID removes that selected person.
				String[] responsPersonIdList = mResponsPersonIds.split(",");
				for (int j = 0; j < responsPersonIdList.length; j++) {
					if (selectedPerson.getId().equals(responsPersonIdList[j])) {
						mSelectedPersonList.remove(mSelectedPersonList.get(j));
						isAdd = false;
						break;
					} else {
						isAdd = true;
					}
				}
				// No match means the person was not yet selected, so they are appended at the end.
				if (isAdd) {
					mSelectedPersonList.add(selectedPerson);
				}
			} else {
				mSelectedPersonList.add(selectedPerson);
			}
			String id;
			String name;
			// Uses the same joining as the grid handler; selecting x and then y gives "x,y", and
			// clearing the selection gives "" for both strings.
			if (mSelectedPersonList.size() == 0) {
				mIds = "";
				mNames = "";
			} else {
				List<String> idList = new ArrayList<String>();
				List<String> nameList = new ArrayList<String>();
				for (int j = 0; j < mSelectedPersonList.size(); j++) {
					TaskResponsPersonListVo responsPersonList = mSelectedPersonList.get(j);
					id = responsPersonList.getId();
					name = responsPersonList.getName();
					idList.add(id);
					nameList.add(name);
				}
				mIds = "";
				mNames = "";
				if (idList.size() == 1) {
					mIds = idList.get(0);
					mNames = nameList.get(0);
				} else {
					for (int j = 0; j < idList.size() - 1; j++) {
						mIds += idList.get(j) + ",";
						mNames += nameList.get(j) + ",";
					}
					mIds += idList.get(idList.size() - 1);
					mNames += nameList.get(nameList.size() - 1);
				}
			}
			mResponsPersonIds = mIds;
			mResponsPersonNames = mNames;
			mTagAdapter.notifyDataSetChanged();
			mTaskAssignmentResponsPersonAdapter.notifyDataSetChanged();
		}
	}

}
