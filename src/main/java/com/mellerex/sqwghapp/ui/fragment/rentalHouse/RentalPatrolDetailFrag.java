/*
 * Shows the details of one rental-house patrol record, loaded by its id. The id is stored in the
 * fragment arguments and read in onCreate. onCreateView inflates the layout, finds the row views
 * and sets their labels, then starts a worker thread. That thread sends a JSON query for the id
 * and parses the reply as a list of patrol records. It posts the first record to a Handler, which
 * stores it in mPatrolVo and fills the rows on the Handler's thread; trouble codes are grouped by
 * category into child views.
 */
package com.mellerex.sqwghapp.ui.fragment.rentalHouse;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.RentalHousePatrolVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.widget.RentalPatrolTroubleInfoView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RentalPatrolDetailFrag extends Fragment {
	/**
	 * Bundle key under which newInstance stores the patrol id and onCreate reads it back.
	 */
	private static final String ARG_PARAM_PATROL_ID = "patrolId";

	private String mPatrolId;

	private RentalHousePatrolVo mPatrolVo;
	/**
	 * Last query response, written by the worker thread in getPopulationEntityById.
	 */
	private HttpBasicVo vo;
	/**
	 * Trouble categories; index k here matches bucket k in mArrayList_arr.
	 */
	private List<SelectionItem> mTroubleCategories_ListItem;
	private ArrayList<ArrayList<SelectionItem>> mArrayList_arr;

	private Context mContext;

	private View mView, mRentalPatrol_suggestion, mRentalPatrol_patroler,
			mRentalPatrol_time, mRentalPatrol_address;
	private LinearLayout mRentalPatrol_situation_lin_content;

	/**
	 * Created with the no-argument constructor, so it uses the Looper of the thread that builds
	 * the fragment. Messages sent from the worker thread are handled on that thread, where
	 * touching views is allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message without a record is ignored, and any earlier mPatrolVo is kept.
			if (msg.obj == null) {
				return;
			}
			mPatrolVo = (RentalHousePatrolVo) msg.obj;
			if(mPatrolVo != null){
				setPopuEntityData();
			}
		};
	};

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * 
	 * @return A new instance of this fragment.
	 */
	public static RentalPatrolDetailFrag newInstance(String patrolId) {
		// Putting the id in the arguments Bundle lets the fragment read it again when the
		// framework recreates it.
		RentalPatrolDetailFrag fragment = new RentalPatrolDetailFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_PATROL_ID, patrolId);
		fragment.setArguments(args);
		return fragment;
	}

	public RentalPatrolDetailFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity, later used as the Context for the trouble views.
		mContext = getActivity();
		if (getArguments() != null) {
			// Without arguments mPatrolId stays null, and the query is sent with a null id.
			mPatrolId = getArguments().getString(ARG_PARAM_PATROL_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mView = inflater
				.inflate(R.layout.frag_rental_patrol_detail, container, false);
		
		// initView must run first, because the labels and the later data binding both use the row
		// views it finds.
		initView();
		initNameData();
		getPopulationEntityById();
		return mView;
	}

	private void initView() {

		mRentalPatrol_situation_lin_content = (LinearLayout) mView
				.findViewById(R.id.rental_patrol_situation_lin_content);
		
		mRentalPatrol_suggestion = mView
				.findViewById(R.id.rental_patrol_suggestion);
		// The suggestion and address values may wrap over several lines; the other rows keep their
		// layout setting.
		TextView contentSuggestion = (TextView) mRentalPatrol_suggestion
				.findViewById(R.id.item_content);
		contentSuggestion.setSingleLine(false);

		mRentalPatrol_patroler = mView.findViewById(R.id.rental_patrol_patroler);

		mRentalPatrol_time = mView.findViewById(R.id.rental_patrol_time);
		
		mRentalPatrol_address = mView.findViewById(R.id.rental_patrol_address);
		TextView contentAddress = (TextView) mRentalPatrol_address.findViewById(R.id.item_content);
		contentAddress.setSingleLine(false);
	}
	
	private void initNameData() {
		setViewNameConfig(mRentalPatrol_suggestion, "巡查意见");
		setViewNameConfig(mRentalPatrol_patroler, "巡查人");
		setViewNameConfig(mRentalPatrol_time, "巡查时间");
		setViewNameConfig(mRentalPatrol_address, "巡查地点");
	}
	private void setViewNameConfig(View parentView, String value) {
		TextView name = (TextView) parentView.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(value)) {
			name.setText(value);
		}
	}

	public void getPopulationEntityById() {

		// The network call runs off the calling thread. Only AppException is caught, and a
		// response that is not SUCCESS sends no message, so the rows keep whatever the layout
		// shows.
		Thread thread = new Thread() {
			public void run() {
				try {
					Message msg = Message.obtain();
					List<RentalHousePatrolVo> billdata = new ArrayList<RentalHousePatrolVo>();
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("id", mPatrolId);
					String jsonStrQuery = GSONUtils.objToJson(map);
					vo = EvaluateBll.getComDbByQueryParam(jsonStrQuery,
							"queryRentalPatrolById");
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						// Date fields in the reply are parsed with the yyyy-MM-dd pattern.
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
						billdata = gson.fromJson(vo.getData(),
								new TypeToken<List<RentalHousePatrolVo>>() {
								}.getType());
						// Only the first record is shown; a null or empty data list sends no
						// message.
						if (billdata != null && !billdata.isEmpty()) {
							msg.obj = billdata.get(0);
							handler.sendMessage(msg);
						}
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	public void setPopuEntityData() {
		setTextContent(mRentalPatrol_patroler, mPatrolVo.getPatrol_person());
		
		String trouleStr = mPatrolVo.getTrouble();
		if (!StringUtils.isEmpty(trouleStr)){
			// 获取选中的情况数组
			String[] trouleArr = trouleStr.split(",");
			// 获取情况大类
			mTroubleCategories_ListItem = SysParamDao.getInstance().getParamListByCode(
					"trouble_categories");
			mArrayList_arr = new ArrayList<ArrayList<SelectionItem>>();
			// One empty bucket per category, so that bucket k collects the items for category k.
			for (int i = 0; i < mTroubleCategories_ListItem.size(); i++) {
				ArrayList<SelectionItem> arrayList = new ArrayList<SelectionItem>();
				mArrayList_arr.add(arrayList);
			}
			// Each comma-separated code is looked up in the "trouble" parameters; codes with no
			// match are skipped. For example, "A1,B2" gives two lookups.
			for (int j = 0; j < trouleArr.length; j++) {
				
				SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode( "trouble", trouleArr[j]);
				if (selectionItem != null) {

					// The category code is the first character of the item's code. For example, an
					// item with code "A1" goes into the bucket of the category whose code is "A".
					String CategoriesCode = selectionItem.getCode().substring(
							0, 1);
					for (int k = 0; k < mTroubleCategories_ListItem.size(); k++) {
						if (CategoriesCode.equals(mTroubleCategories_ListItem
								.get(k).getCode())) {
							mArrayList_arr.get(k).add(selectionItem);
						}
					}
				}
			}
			// Only non-empty buckets get a view, and views are appended in category order at full
			// width.
			for (int i = 0; i < mArrayList_arr.size(); i++) {

				if (mArrayList_arr.get(i) != null && mArrayList_arr.get(i).size() > 0) {
					RentalPatrolTroubleInfoView troubleInfoView = new RentalPatrolTroubleInfoView(
							mContext, mArrayList_arr.get(i),
							mTroubleCategories_ListItem.get(i));

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					mRentalPatrol_situation_lin_content.addView(troubleInfoView,
							params);
				}

			}
		}
		
		setTextContent(mRentalPatrol_suggestion, mPatrolVo.getSuggestion());
		setTextContent(mRentalPatrol_time, mPatrolVo.getPatrol_time());
		setTextContent(mRentalPatrol_address, mPatrolVo.getPatrol_place());
	}

	/**
	 * A null or empty value leaves the row's existing text unchanged; setViewNameConfig does the
	 * same for labels.
	 */
	private void setTextContent(View parentView, String content) {

		TextView textView = (TextView) parentView.findViewById(R.id.item_content);
		if (!StringUtils.isEmpty(content)) {
			textView.setText(content);
		}
	}
	
	

}
