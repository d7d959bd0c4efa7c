/*
 * Shows the cars attached to one inspection record as a list, with a header row holding an "enter"
 * text and an image button above the rows. The rows come from an in-memory list that the adapter
 * draws. Tapping "enter" or a row's edit button opens the car-info activity with request code 1.
 * onActivityResult then puts the returned car into the list, replacing any row with the same id,
 * and copies the returned attachment entries into the host activity's map. Deleting a row takes it
 * out of the list first, then deletes its record-car link, the car and the link's attachments
 * through the DAO singletons.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.InspectionAddCarAdapter;
import com.mellerex.sqwghapp.dao.inspection.InspectAttaDao;
import com.mellerex.sqwghapp.dao.inspection.InspectCarDao;
import com.mellerex.sqwghapp.dao.inspection.InspectRecordCarRelateDao;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectAttaInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectCarAddListVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.inspection.InspectionAddActivity;
import com.mellerex.sqwghapp.ui.activity.inspection.InspectionAddCarInfoActivity;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InspectionAddCarFrag extends ListFragment implements View.OnClickListener {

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
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	
	private View mCar_head;
	private TextView mCar_add_enter;
	private ImageView mCar_add_takephoto;
	
	private String mCentenarianId;
	private String mRecordId;

	/**
	 * Stores the record id under "recordId" so it survives re-creation of the fragment; onCreate
	 * reads it back into mRecordId before any click can use it.
	 */
	public static InspectionAddCarFrag newInstance(String record_id) {
		InspectionAddCarFrag frag = new InspectionAddCarFrag();
		Bundle args = new Bundle();
		args.putString("recordId", record_id);
		frag.setArguments(args);
		return frag;
	}

	private Button Btn_AddServer;
	private HttpPageVo vo;
	
	/**
	 * The adapter holds this same list object, so changes made here appear only after
	 * notifyDataSetChanged.
	 */
	private List<InspectCarAddListVo> centenarianVoList = new ArrayList<InspectCarAddListVo>();

    public List<InspectCarAddListVo> getCentenarianVoList() {
        return centenarianVoList;
    }

    /**
     * Appends instead of replacing, so a second call keeps the earlier rows; it does not refresh
     * the adapter.
     */
    public void setCentenarianVoList(List<InspectCarAddListVo> centenarianVoList) {
        this.centenarianVoList.addAll(centenarianVoList);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is cached as the context for intents, toasts and the adapter, and is
		// type-checked in onActivityResult.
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
		// The header is added before onActivityCreated sets the adapter, so list position 0 is the
		// header and adapter rows start at position 1.
		mCar_head = inflater.inflate(R.layout.inspection_add_car_head, null);
		mCar_add_enter = (TextView)mCar_head.findViewById(R.id.inspection_add_car_enter);
		mCar_add_takephoto = (ImageView)mCar_head.findViewById(R.id.inspection_add_car_takephoto);
		mQuerylistview.addHeaderView(mCar_head);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter gets this fragment as its click listener; onClick expects the row delete and
		// edit views to carry their item as the view tag.
		mBaseAdapter = new InspectionAddCarAdapter(mContext,
				R.layout.com_list_inspection_add_car, centenarianVoList, this);
		mQuerylistview.setAdapter(mBaseAdapter);

        mCar_add_enter.setOnClickListener(this);
        mCar_add_takephoto.setOnClickListener(this);
	}

	// action 1/2 reloads the first page, action 3 loads the next page
	private void loadLvQueryData(final String text, final int pageIndex,
			final Handler handler, final int action) {
		// Runs getQuery off the main thread and reports through the handler. what is the row
		// count, 0 for a null list, or -1 on an exception with mMessage as obj; arg1 echoes the
		// action. The page counters are written on this worker thread.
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
						// Example: with 3 pages and the current page at 2, the page becomes 3 and
						// is fetched. At page 3 of 3, no query runs and the reply is what=1 with
						// an empty list.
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
	 * Always returns an empty list here; a subclass can override it to supply a page of rows.
	 */
	protected List getQuery(int page) {
		return new ArrayList();
	}
	
	@Override
	public void onClick(View v) {
		// Header views are matched by identity; row buttons are matched by id, because every row
		// inflates its own copy.
		if(v == mCar_add_enter){
			Intent intentCar = new Intent(mContext,InspectionAddCarInfoActivity.class);
			intentCar.putExtra("record_id", mRecordId);
			startActivityForResult(intentCar, 1);
		}else if(v == mCar_add_takephoto){
			ToastUtils.showToast(mContext, "暂未实现功能，请等待后续更新");
		}else if (v.getId() == R.id.list_inspection_add_car_delete) {
			// The tagged item is matched by id, not by reference. If several entries share that
			// id, the last one is chosen.
			InspectCarAddListVo item_vo = (InspectCarAddListVo) v.getTag();
			InspectCarAddListVo delete_vo = null;
			if(centenarianVoList != null && centenarianVoList.size() > 0){
				for(int i = 0; i < centenarianVoList.size(); i++){
					if(item_vo.getId().equals(centenarianVoList.get(i).getId())){
						delete_vo = centenarianVoList.get(i);
					}
				}
			}
			// The screen is updated before storage. The link row goes first, then the car row,
			// then the attachments.
			centenarianVoList.remove(delete_vo);
			mBaseAdapter.notifyDataSetChanged();
			InspectRecordCarRelateDao.getInstance().delById(delete_vo.getRelatedId());
			InspectCarDao.getInstance().delById(delete_vo.getId());
			// Attachments are looked up by the link id, not by the car id.
			List<InspectAttaInfo> inspectAttaInfoList = InspectAttaDao.getInstance().getInspectAttaInfoList(delete_vo.getRelatedId());
			if(inspectAttaInfoList != null && inspectAttaInfoList.size() > 0){
				for(int i = 0; i < inspectAttaInfoList.size(); i++){
					InspectAttaDao.getInstance().delById(inspectAttaInfoList.get(i).getId());
				}
			}
		}else if (v.getId() == R.id.list_inspection_add_car_edit) {
			InspectCarAddListVo item_vo = (InspectCarAddListVo) v.getTag();
			// Edit passes the existing car id and link id together with the record id, plus status
			// 1.
			Intent intentCar = new Intent(mContext,InspectionAddCarInfoActivity.class);
			intentCar.putExtra("car_id", item_vo.getId());
			intentCar.putExtra("record_id", mRecordId);
			intentCar.putExtra("related_id", item_vo.getRelatedId());
			intentCar.putExtra("status", 1);
			startActivityForResult(intentCar, 1);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 covers both the add and the edit launches.
		if (resultCode == RESULT_OK && requestCode == 1) {
			InspectCarAddListVo addVo = (InspectCarAddListVo) data.getSerializableExtra("add_vo");
			HashMap fileVoHashMap = (HashMap) data.getSerializableExtra("file_vo");
			// Returned attachments are merged only when the host is InspectionAddActivity.
			if(mContext instanceof InspectionAddActivity){
			    ((InspectionAddActivity) mContext).getAttasMap().putAll(fileVoHashMap);
			}
			// Works as an upsert. With ids A,B in the list and B returned, the old B is removed
			// and the new one appended, giving A,B. With C returned, remove(null) finds nothing
			// and the list becomes A,B,C. An edited row therefore moves to the end.
			InspectCarAddListVo delete_vo = null;
			if(centenarianVoList != null && centenarianVoList.size() > 0){
				for(int i = 0; i < centenarianVoList.size(); i++){
					if(addVo.getId().equals(centenarianVoList.get(i).getId())){
						delete_vo = centenarianVoList.get(i);
					}
				}
			}
			centenarianVoList.remove(delete_vo);
			centenarianVoList.add(addVo);
			mBaseAdapter.notifyDataSetChanged();
		}
	}
}
