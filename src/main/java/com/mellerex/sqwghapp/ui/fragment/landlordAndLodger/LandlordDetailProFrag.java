/*
 * Shows the process steps of an owner or a guest record in a ListView, with an adapter built from
 * the Parcelable record and a type string. The record and type arrive as arguments through
 * newInstance and onCreate, and initView builds the first adapter. getEventFormProListById makes a
 * network request on a new thread and parses the JSON data into a list of EventApproveContent. The
 * list is stored in the shared field mEventProList and posted to a Handler, which rebuilds the
 * adapter on the Handler's thread. The worker thread and the Handler share mEventProList, and only
 * the Handler touches the views.
 */
package com.mellerex.sqwghapp.ui.fragment.landlordAndLodger;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.LandlordProcessListViewAdapter;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.entity.event.EventApproveContent;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 进度
 * use the {@link LandlordDetailProFrag#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LandlordDetailProFrag extends Fragment {
    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM_OBJECT = "Object";
    private static final String ARG_PARAM_TYPE = "type";

    //业主
    private static final String ARG_PARAM_LANDLORD_OWNER = "owner";
    //租客
    private static final String ARG_PARAM_LANDLORD_GUEST = "guest";

    //租客ID
    private static final String ARG_PARAM_LANDLORD_ID = "LandlordId";

    /**
     * The record and type from the arguments; every adapter this fragment builds is given these
     * two.
     */
    private Parcelable mObjectVo;
    private String mLandlordId, mType;
    private ListView mProListView;
    private LandlordProcessListViewAdapter mAdapter;
    /**
     * A raw list, replaced by the worker thread each time a request succeeds.
     */
    private List mEventProList = new ArrayList<>();

    private View mView;

    private Context mContext;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param VO 业主或者租客的
     * @param type 租客还是业主 guest,owner
     * @return A new instance of fragment LandlordDetailProFrag.
     */
    public static LandlordDetailProFrag newInstance(Parcelable VO, String type) {
        LandlordDetailProFrag fragment = new LandlordDetailProFrag();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_OBJECT, VO);
        args.putString(ARG_PARAM_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public LandlordDetailProFrag() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            mObjectVo = getArguments().getParcelable(ARG_PARAM_OBJECT);
            mType = getArguments().getString(ARG_PARAM_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must be inflated before initView, which looks up the list view inside it.
        mView = inflater.inflate(R.layout.frag_event_pro_process, container, false);
        initView();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initView() {
        mProListView = (ListView)mView.findViewById(R.id.event_pro_listview);
        // The adapter is built from the record and the type, not from mEventProList.
        mAdapter = new LandlordProcessListViewAdapter(mContext, mObjectVo, mType);
        mProListView.setAdapter(mAdapter);
    }

    /**
     * A Handler made with no arguments uses the Looper of the thread that creates the fragment, so
     * handleMessage runs there and can touch the views. Only a message whose obj is a List causes
     * a rebuild; any other message is dropped.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.obj != null && msg.obj instanceof List){
                mAdapter = new LandlordProcessListViewAdapter(mContext, mObjectVo, mType);
                mProListView.setAdapter(mAdapter);
            }
        }
    };

    /**
     * 根据lid获取流程信息
     */
    public void getEventFormProListById(){

        // The network call runs on its own thread because Android does not allow network access on
        // the main thread.
        new Thread(){
            @Override
            public void run() {
                try {
                    // Message.obtain takes a message from the shared pool instead of allocating a
                    // new one.
                    Message msg = Message.obtain();
                    HttpBasicVo responseVo = EventBLL.getEventApproveContents(mLandlordId);
                    // A response that is not SUCCESS sends no message, so the list and the adapter
                    // stay as they were.
                    if(responseVo.getResponseCode() == HttpBasicVo.SUCCESS){
                        // With this pattern, Gson reads dates written like "2020-01-31 08:05:00"
                        // into Date fields.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        // The TypeToken keeps the generic element type, which erasure would
                        // otherwise lose, so the items come back as EventApproveContent objects.
                        mEventProList = gson.fromJson(responseVo.getData(), new TypeToken<List<EventApproveContent>>(){}.getType());
                        msg.obj = mEventProList;
                        handler.sendMessage(msg);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

}
