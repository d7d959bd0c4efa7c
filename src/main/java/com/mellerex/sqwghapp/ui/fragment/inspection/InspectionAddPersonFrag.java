/*
 * Shows the people attached to one inspection record as a list, with a header row holding an
 * "enter" text and an image button. Both header views open the person-info activity with request
 * code 1; they differ only in the "scan" extra, "2" for "enter" and "1" for the image. Row edit
 * buttons open the same activity with the person's keys, and row delete buttons remove the row and
 * then its link, person and attachment records through the DAO singletons. On a result, the
 * returned person replaces any row with the same id, and the returned attachment entries are added
 * to the host activity's map.
 */
package com.mellerex.sqwghapp.ui.fragment.inspection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.InspectionAddPersonAdapter;
import com.mellerex.sqwghapp.dao.inspection.InspectAttaDao;
import com.mellerex.sqwghapp.dao.inspection.InspectPopDao;
import com.mellerex.sqwghapp.dao.inspection.InspectRecordPopRelateDao;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectAttaInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectPopAddListVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.inspection.InspectionAddActivity;
import com.mellerex.sqwghapp.ui.activity.inspection.InspectionAddPersonInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InspectionAddPersonFrag extends ListFragment implements View.OnClickListener {

    /**
     * Extra keys and values shared with the person-info activity: the result carries the person
     * under "add_vo" and the attachments under "file_vo", while "scan" is sent as "1" or "2".
     */
    public static final String ARG_VO = "add_vo";
    public static final String ARG_FILE_VO = "file_vo";
    public static final String ARG_NEED_SCAN = "scan";
    public static final String ARG_NEED_SCAN_TRUE = "1";
    public static final String ARG_NEED_SCAN_FALSE = "2";

    /**
     * Same value as Activity.RESULT_OK; onActivityResult only acts on this code.
     */
    private static final int RESULT_OK = -1;
    private static final int DELETE_OK = -3;
	private ListView mQuerylistview;
	private View mView;
	private String curTag = null;
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	private Context mContext;
	private BaseAdapter mBaseAdapter;

	private int mtotalPageCount = 0;
	private int mTotalCount = 0;

	private Handler mlvQueryHandler;
	
	private View mPerson_head;
	private TextView mPerson_add_enter;
	private ImageView mPerson_add_takephoto;
	
	private String mCentenarianId;
	private String mRecordId;

	/**
	 * Stores the record id under "recordId"; onCreate copies it into mRecordId, which every launch
	 * of the info activity passes on.
	 */
	public static InspectionAddPersonFrag newInstance(String record_id) {
		InspectionAddPersonFrag frag = new InspectionAddPersonFrag();
		Bundle args = new Bundle();
		args.putString("recordId", record_id);
		frag.setArguments(args);
		return frag;
	}
	
	private Button Btn_AddServer;
	private HttpPageVo vo;
	
	/**
	 * The adapter is built on this list object, so edits here reach the screen only after a
	 * refresh or a new adapter.
	 */
	private List<InspectPopAddListVo> centenarianVoList = new ArrayList<InspectPopAddListVo>();

    public List<InspectPopAddListVo> getCentenarianVoList() {
        return centenarianVoList;
    }

    /**
     * Appends instead of replacing, and does not refresh the adapter.
     */
    public void setCentenarianVoList(List<InspectPopAddListVo> centenarianVoList) {
        this.centenarianVoList.addAll(centenarianVoList);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity serves as context and is type-checked in onActivityResult.
		mContext = getActivity();
		if (getArguments() != null) {
			mRecordId = getArguments().getString("recordId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.com_listview, container, false);
		mQuerylistview = (ListView) mView.findViewById(android.R.id.list);
		// Added before the adapter is set in onActivityCreated, so the header takes list position
		// 0.
		mPerson_head = inflater.inflate(R.layout.inspection_add_person_head, null);
		mPerson_add_enter = (TextView)mPerson_head.findViewById(R.id.inspection_add_person_enter);
		mPerson_add_takephoto = (ImageView)mPerson_head.findViewById(R.id.inspection_add_person_takephoto);
		mQuerylistview.addHeaderView(mPerson_head);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter gets this fragment as its click listener; onClick reads the row item from
		// the clicked view's tag.
		mBaseAdapter = new InspectionAddPersonAdapter(mContext,
				R.layout.com_list_inspection_add_person, centenarianVoList, this);
		mQuerylistview.setAdapter(mBaseAdapter);

        mPerson_add_enter.setOnClickListener(this);

		mPerson_add_takephoto.setOnClickListener(this);
	}

	// action 1/2 reloads the first page, action 3 loads the next page
	private void loadLvQueryData(final String text, final int pageIndex,
			final Handler handler, final int action) {
		// Runs getQuery on a worker thread and posts one message. what is the row count, 0 for
		// null, or -1 on an exception with mMessage as obj; arg1 holds the action.
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();

				if (action == 1 || action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					List list = null;
					try {
						list = getQuery(mCurrentPageno);
						if (list == null) {
							msg.what = 0;
							msg.obj = null;
						} else {
							msg.what = list.size();
							msg.obj = list;
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				if (action == 3) {
					List list = null;
					try {
						// Example: at page 2 of 3 the page becomes 3 and is fetched. At page 3 of
						// 3 no query runs and the reply is what=1 with an empty list.
						if (mCurrentPageno < mtotalPageCount) {
							mCurrentPageno++;
							list = getQuery(mCurrentPageno);
							msg.what = list.size();
							msg.obj = list;
						} else {
							msg.what = 1;
							msg.obj = new ArrayList();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				msg.arg1 = action;

				handler.sendMessage(msg);
			}
		}.start();
	}

	private Object mMessage = null;

	/**
	 * Always returns an empty list here; a subclass can override it.
	 */
	protected List getQuery(int page) {
		return new ArrayList();
	}

	@Override
	public void onClick(View v) {
		// Header views are matched by identity and row buttons by id.
		if(v == mPerson_add_enter){
			Intent intentPerson = new Intent(mContext,InspectionAddPersonInfoActivity.class);
			intentPerson.putExtra("record_id", mRecordId);
			intentPerson.putExtra(ARG_NEED_SCAN,ARG_NEED_SCAN_FALSE);
			startActivityForResult(intentPerson, 1);
		}else if(v == mPerson_add_takephoto){
			Intent intentPerson = new Intent(mContext,InspectionAddPersonInfoActivity.class);
			intentPerson.putExtra("record_id", mRecordId);
			intentPerson.putExtra(ARG_NEED_SCAN,ARG_NEED_SCAN_TRUE);
			startActivityForResult(intentPerson, 1);
		}else if (v.getId() == R.id.list_inspection_add_person_delete) {
			InspectPopAddListVo item_vo = (InspectPopAddListVo) v.getTag();
			InspectPopAddListVo delete_vo = null;
			if(centenarianVoList != null && centenarianVoList.size() > 0){
				for(int i = 0; i < centenarianVoList.size(); i++){
					// Matched by id; with duplicate ids the last match is chosen.
					if(item_vo.getId().equals(centenarianVoList.get(i).getId())){
						delete_vo = centenarianVoList.get(i);
					}
				}
			}
			// The row leaves the screen first. Storage deletes follow: the link, then the person,
			// then the attachments found by link id.
			centenarianVoList.remove(delete_vo);
			mBaseAdapter.notifyDataSetChanged();
			InspectRecordPopRelateDao.getInstance().delById(delete_vo.getRelatedId());
			InspectPopDao.getInstance().delById(delete_vo.getId());
			List<InspectAttaInfo> inspectAttaInfoList = InspectAttaDao.getInstance().getInspectAttaInfoList(delete_vo.getRelatedId());
			if(inspectAttaInfoList != null && inspectAttaInfoList.size() > 0){
				for(int i = 0; i < inspectAttaInfoList.size(); i++){
					InspectAttaDao.getInstance().delById(inspectAttaInfoList.get(i).getId());
				}
			}
		}else if (v.getId() == R.id.list_inspection_add_person_edit) {
			InspectPopAddListVo item_vo = (InspectPopAddListVo) v.getTag();
			Intent intentPerson = new Intent(mContext,InspectionAddPersonInfoActivity.class);
			// Edit sends the person id, record id, link id and status 1, with scan set to "2".
			intentPerson.putExtra(ARG_NEED_SCAN, ARG_NEED_SCAN_FALSE); // 手动添加
			intentPerson.putExtra("pop_id", item_vo.getId());
			intentPerson.putExtra("record_id", mRecordId);
			intentPerson.putExtra("related_id", item_vo.getRelatedId());
			intentPerson.putExtra("status", 1);
			startActivityForResult(intentPerson, 1);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 covers both adds and edits.
		if (resultCode == RESULT_OK && requestCode == 1) {
			InspectPopAddListVo addVo = (InspectPopAddListVo) data.getSerializableExtra(ARG_VO);
			HashMap fileVoHashMap = (HashMap) data.getSerializableExtra(ARG_FILE_VO);
			// The attachments are merged only when the host is InspectionAddActivity.
			if(mContext instanceof InspectionAddActivity){
			    ((InspectionAddActivity) mContext).getAttasMap().putAll(fileVoHashMap);
			}
			InspectPopAddListVo delete_vo = null;
			if(centenarianVoList != null && centenarianVoList.size() > 0){
				for(int i = 0; i < centenarianVoList.size(); i++){
					if(addVo.getId().equals(centenarianVoList.get(i).getId())){
						delete_vo = centenarianVoList.get(i);
					}
				}
			}
			// Upsert. With ids A,B in the list and B returned, the result is A,B with the new B.
			// With C returned, nothing is removed and the list becomes A,B,C.
			if(delete_vo != null){
				centenarianVoList.remove(delete_vo);
			}
			centenarianVoList.add(addVo);

			// A new adapter replaces the old one instead of calling notifyDataSetChanged. The
			// mBaseAdapter field is updated, so later deletes refresh the adapter that is now
			// shown.
			mBaseAdapter = new InspectionAddPersonAdapter(mContext,
					R.layout.com_list_inspection_add_person, centenarianVoList, this);
			mQuerylistview.setAdapter(mBaseAdapter);
		}
	}
}
