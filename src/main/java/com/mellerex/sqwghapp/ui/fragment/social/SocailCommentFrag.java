/*
 * Shows the comments on one public-opinion item in a list. The item ID comes from the fragment
 * arguments. onCreateView binds an empty adapter, then starts a worker thread that fetches and
 * parses the comment list. The thread stores the list in a field and posts a message, and the
 * handler then rebuilds the adapter from that field. A failure is only printed, so the list stays
 * empty.
 */
package com.mellerex.sqwghapp.ui.fragment.social;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SocialCommListViewAdapter;
import com.mellerex.sqwghapp.bll.SocialBLL;
import com.mellerex.sqwghapp.entity.vo.SocialOpinionCommentVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>@Description:  舆情评论Fragment</p>
 * <p>@ClassName:    SocailCommentFrag </p>
 */


public class SocailCommentFrag extends Fragment {
    private View mView;
    private Context mContext;
    private ListView mProListView;
    private LinearLayout event_pro_process_head;
    private SocialCommListViewAdapter mAdapter;
    private String mSocialId;
    private static final String ARG_PARAM_SOCIAL_ID = "SocialId";
    /**
     * Starts empty so the adapter bound in initView has a non-null list before any reply. The
     * worker thread replaces this reference with the parsed list.
     */
    private List<SocialOpinionCommentVo> mSocialOpinionCommentList = new ArrayList<SocialOpinionCommentVo>();

    /**
     * The no-argument Handler constructor ties it to the looper of the thread that constructs the
     * fragment, so the worker thread's results are handled there. The adapter is rebuilt from the
     * field, not from msg.obj; msg.obj only confirms that a list arrived.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                if (msg.obj instanceof List) {
                    //更新页面
                    mAdapter = new SocialCommListViewAdapter(mContext, mSocialOpinionCommentList);
                    mProListView.setAdapter(mAdapter);
                }
            }
        }
    };

    /**
     * 无参数构造
     */

    public SocailCommentFrag() {
        // Required empty public constructor
    }

    /**
     * 有参数构造
     *
     * @param param1 舆情ID
     * @return
     */
    public static SocailCommentFrag newInstance(String param1) {
        SocailCommentFrag fragment = new SocailCommentFrag();
        Bundle args = new Bundle();
        // Kept in the arguments Bundle so onCreate can read the ID, also when the system recreates
        // the fragment through the empty constructor.
        args.putString(ARG_PARAM_SOCIAL_ID, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            mSocialId = getArguments().getString(ARG_PARAM_SOCIAL_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView =  inflater.inflate(R.layout.frag_event_pro_process, container, false);

        // initView must run before the fetch starts, so the ListView exists when the reply is
        // handled.
        initView();
        getSocialCommListById();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 初始化页面
     */
    private void initView(){
        mProListView  = (ListView)mView.findViewById(R.id.event_pro_listview);
        mAdapter= new SocialCommListViewAdapter(mContext, mSocialOpinionCommentList);
        mProListView.setAdapter(mAdapter);

        // The shared layout has a header section that this screen hides.
        event_pro_process_head = (LinearLayout)mView.findViewById(R.id.event_pro_process_head);
        event_pro_process_head.setVisibility(View.GONE);

    }

    /**
     * 根据舆情ID查询评论
     */
    public void getSocialCommListById(){
        new Thread(){
            public void run() {
                try{

                    Message msg = Message.obtain();
                    // The request blocks, so it runs on this worker thread. Only a SUCCESS code
                    // posts a message; any other code leaves the empty list in place.
                    HttpBasicVo httpBasicVo = SocialBLL.getCommentByID(mSocialId);
                    if(httpBasicVo.getResponseCode()==HttpBasicVo.SUCCESS){
                        // Date fields in the JSON are parsed with this pattern, and the data is
                        // read as a JSON array of comment objects.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        mSocialOpinionCommentList = gson.fromJson(httpBasicVo.getData(), new TypeToken<List<SocialOpinionCommentVo>>(){}.getType());
                        msg.obj = mSocialOpinionCommentList;
                        handler.sendMessage(msg);
                    }


                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


}
