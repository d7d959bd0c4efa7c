/*
 * Lists the persons of one inspection record and opens a person detail screen when a row is
 * tapped. newInstance packs the person list, the matching suspect lists and the record code into
 * the arguments, and onCreate unpacks them and takes the activity as context. onCreateView
 * inflates the list layout and keeps its ListView. onActivityCreated, which runs after it,
 * attaches an InspectPopRecordDetailPersonAdapter over both lists and sets the click handler. The
 * handler forwards the tapped person, that person's suspect list and the record code to
 * InspectDetailPersonInfoActivity.
 */
package com.mellerex.sqwghapp.ui.fragment.inspection;

import android.annotation.SuppressLint;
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
import com.mellerex.sqwghapp.adapter.InspectPopRecordDetailPersonAdapter;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectPopDetail;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordList4PopDetail;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordPopInfoVo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordSuspInfoVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.inspection.InspectDetailPersonInfoActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 人口检查详细信息记录 ——人员列表
 */

@SuppressLint("NewApi")
@SuppressWarnings("unused")
public class InspectPopRecordDetailPersonFrag extends ListFragment {

    private static final String ARG_PARAM_INSPECT_RECORD_POPINFO_VO_LIST = "inspectRecordPopInfoVoList";
    private static final String ARG_PARAM_INSPECT_RECORD_CODE = "recordCode";
    private static final String ARG_PARAM_INSPECT_RECORD_SUSPINFO_VO_LIST = "inspectRecordSuspInfoVoList";
    private View mView;
    private ListView mListview;
    private Button Btn_AddServer;

    //结果码
    private static final int RESULT_OK = -1;
    private static final int DELETE_OK = -3;

    private Context mContext;
    private BaseAdapter mBaseAdapter;

    private String curTag = null;

    private int mCurrentPageno = 1;
    private int mCurrentRecord = 1;
    private int mtotalPageCount = 0;
    private int mTotalCount = 0;
    private Object mMessage = null;

    private List<InspectPopDetail> mList = new ArrayList<InspectPopDetail>();

    private View mPerson_head;
    private TextView mPerson_add_enter;
    private ImageView mPerson_add_takephoto;

    private String mCentenarianId;


    private View mlvQuery_footer;
    private Handler mlvQueryHandler;
    private TextView mlvQuery_foot_more;
    private ProgressBar mlvQuery_foot_progress;


    private HttpPageVo vo;

    private PullToRefreshListView mQuerylistview;

    private static List<InspectRecordList4PopDetail> mRecordList;
    private List<InspectRecordPopInfoVo> mInspectRecordPopInfoVoList;
    private List<List<InspectRecordSuspInfoVo>> mInspectRecordSuspInfoVoList;

    private String mRecordCode;

    /**
     * popInfoVoList and suspInfoVoList are parallel lists: the suspect list at index i belongs to the person at
     * index i. Both are cast to Serializable, so the passed List must really be serializable, such
     * as ArrayList.
     */
    public static InspectPopRecordDetailPersonFrag newInstance(
            List<InspectRecordPopInfoVo> popInfoVoList,
            List<List<InspectRecordSuspInfoVo>> suspInfoVoList, String recordCode) {
        InspectPopRecordDetailPersonFrag fragment = new InspectPopRecordDetailPersonFrag();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_INSPECT_RECORD_POPINFO_VO_LIST, (Serializable) popInfoVoList);
        args.putSerializable(ARG_PARAM_INSPECT_RECORD_SUSPINFO_VO_LIST, (Serializable) suspInfoVoList);
        args.putString(ARG_PARAM_INSPECT_RECORD_CODE, recordCode);
        fragment.setArguments(args);
        return fragment;
    }

    public InspectPopRecordDetailPersonFrag() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Unchecked casts back from the Bundle; if no arguments were set, both lists and the
            // record code stay null and are handed to the adapter as they are.
            mInspectRecordPopInfoVoList = (List<InspectRecordPopInfoVo>) getArguments().getSerializable(ARG_PARAM_INSPECT_RECORD_POPINFO_VO_LIST);
            mInspectRecordSuspInfoVoList = (List<List<InspectRecordSuspInfoVo>>) getArguments().getSerializable(ARG_PARAM_INSPECT_RECORD_SUSPINFO_VO_LIST);
            mRecordCode = getArguments().getString(ARG_PARAM_INSPECT_RECORD_CODE);

        }
        // Context is taken in onCreate, when the fragment is already attached, and is later passed
        // to the adapter and to the Intent.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.com_listview, container, false);
        // ListFragment expects a custom layout's ListView to carry the id android.R.id.list; this
        // view is kept so the adapter and click listener can be set on it.
        mListview = (ListView) root.findViewById(android.R.id.list);
        return root;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here rather than in onCreateView, so mListview has already been found; the adapter
        // receives both parallel lists.
        mBaseAdapter = new InspectPopRecordDetailPersonAdapter(mContext,
                R.layout.com_list_inspect_pop_record_detail_person,
                mInspectRecordPopInfoVoList, mInspectRecordSuspInfoVoList);
        mListview.setAdapter(mBaseAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, InspectDetailPersonInfoActivity.class);
                // No header views are added, so position is a direct index into both lists:
                // tapping row 2 sends person 2 and suspect list 2. Each element is cast to
                // Serializable to fit the extra.
                intent.putExtra("InspectRecordPopInfoVo", (Serializable) mInspectRecordPopInfoVoList.get(position));
                intent.putExtra("InspectRecordSuspInfoVoList", (Serializable) mInspectRecordSuspInfoVoList.get(position));
                // InspectDetailPersonInfoActivity has to read these extras under the same three
                // names.
                intent.putExtra("RecordCode", mRecordCode);
                startActivity(intent);
            }

        });
    }

}
