/*
 * Shows a list of inspection records passed in through the fragment's arguments, and opens a
 * detail screen for the tapped row. newInstance packs the list and a name into a Bundle, and
 * onCreate unpacks them. onCreateView inflates a layout that holds the standard list view.
 * onActivityCreated then binds an InspectRecordListAdapter over that same list, so row positions
 * match list indexes.
 */
package com.mellerex.sqwghapp.ui.fragment.inspection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.InspectRecordListAdapter;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordListVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.inspection.InspectPopRecordDetailActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;

import java.io.Serializable;
import java.util.List;

public class InspectPopRecordFrag extends ListFragment implements View.OnClickListener{

	private ListView mListview;
	private PullToRefreshListView mQuerylistview;
	private TextView mPerson_add_enter;
	private Button Btn_AddServer;
	private BaseAdapter mBaseAdapter;
	private Handler mlvQueryHandler;
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private ImageView mPerson_add_takephoto;
	/**
	 * Read from the fragment's arguments, so each instance keeps the list it was made with, also
	 * across recreation.
	 */
	private List<InspectRecordListVo> mRecordList = null;
	private Context mContext;
	private View mView;
	private String mInspectPopName = "";

	private HttpPageVo vo;
	private static final int RESULT_OK = -1;

	private static final int DELETE_OK = -3;
	private String mCentenarianId;
	private String curTag = null;
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	private Object mMessage = null;
	private View mPerson_head;

	/**
	 * The list is stored as a Serializable. The List implementation passed in must itself
	 * implement Serializable, or the cast throws ClassCastException.
	 */
	public static InspectPopRecordFrag newInstance(List<InspectRecordListVo> values, String name){
		InspectPopRecordFrag mInspectPopFrag = new InspectPopRecordFrag();
		Bundle args = new Bundle();
		args.putSerializable("recordList", (Serializable) values);
		args.putString("name", name);
		mInspectPopFrag.setArguments(args);
		return mInspectPopFrag;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			// This is an unchecked cast back from the Bundle. If the fragment was created without
			// newInstance, there are no arguments and mRecordList stays null.
			mRecordList = (List<InspectRecordListVo>) getArguments().getSerializable("recordList");
			mInspectPopName = getArguments().getString("name");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.com_listview, container, false);
		// ListFragment expects the inflated layout to contain a ListView with the id
		// android.R.id.list. That view is kept here so the adapter and click listener can be
		// attached to it.
		mListview = (ListView) view.findViewById(android.R.id.list);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mBaseAdapter = new InspectRecordListAdapter(mContext, mRecordList);
		mListview.setAdapter(mBaseAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, InspectPopRecordDetailActivity.class);
				// The position indexes straight into mRecordList because the adapter was built
				// over that same list. The detail screen receives only the record code, under the
				// key RecordCode.
				intent.putExtra("RecordCode", mRecordList.get(position).getRecord_code());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

}
