/*
 * Lists the family members linked to one centenarian. onCreateView adds a footer row to the list
 * and starts a background query. onActivityCreated attaches an adapter over the shared
 * centenarianList and opens a member's population detail page when a row is tapped. The worker
 * thread always posts a list: the parsed result, or an empty list on failure. The handler replaces
 * centenarianList with it, then hides the footer or switches it to "暂无数据".
 */
package com.mellerex.sqwghapp.ui.fragment.centenarian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.CentenarianFamilyInfoAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.CentenarianVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.basePopulation.PopulationDetailInfoActivity;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CentenarianFamilyInfoFrag extends Fragment {
    /**
     * This key is used both to write the argument in newInstance and to read it in onCreate.
     */
    private static final String ARG_PARAM_CENTENARIAN_ID = "centenarianId";

    private Context mContext;
    private View mView;
    private View mHouse_popu_FooterView;
    private ProgressBar mProgress_footer;
    private TextView mText_footer;

    private ListView mHouse_popu_info_listview;
    private CentenarianFamilyInfoAdapter housePopulationInfoAdapter;

    private String mCentenarianId;

    /**
     * The adapter is built over this same list object, so it must be changed in place with clear
     * and addAll, never reassigned.
     */
    private List<CentenarianVo> centenarianList = new ArrayList<CentenarianVo>();//家庭成员信息列表

    public static CentenarianFamilyInfoFrag newInstance(String centenarianId) {
        CentenarianFamilyInfoFrag fragment = new CentenarianFamilyInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_CENTENARIAN_ID, centenarianId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        if (getArguments() != null) {
            mCentenarianId = getArguments().getString(ARG_PARAM_CENTENARIAN_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_house_population_info, container, false);
        mHouse_popu_info_listview = (ListView) mView.findViewById(R.id.house_popu_info_listview);

        // The footer starts in its loading state; handleMessage later hides it or changes it to
        // the empty message.
        mHouse_popu_FooterView = inflater.inflate(R.layout.listview_footer, null);
        mProgress_footer = (ProgressBar) mHouse_popu_FooterView.findViewById(R.id.listview_foot_progress);
        mText_footer = (TextView) mHouse_popu_FooterView.findViewById(R.id.listview_foot_more);
        // The footer is added here in onCreateView, before onActivityCreated sets the adapter.
        mHouse_popu_info_listview.addFooterView(mHouse_popu_FooterView);

        getPopuInfoByHouseId();

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        housePopulationInfoAdapter = new CentenarianFamilyInfoAdapter(mContext, R.layout.com_list_home_popuinfo, centenarianList);
        mHouse_popu_info_listview.setAdapter(housePopulationInfoAdapter);

        mHouse_popu_info_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // A tap on the footer row carries no member and is ignored.
                if (itemView == mHouse_popu_FooterView) {
                    return;
                }
                CentenarianFamilyInfoAdapter.ViewHolder holder = (CentenarianFamilyInfoAdapter.ViewHolder) itemView.getTag();
                // The member record is read from the tag of the holder's name view. A missing tag
                // means there is no record, and the tap is ignored.
                CentenarianVo resultData = (CentenarianVo) holder.house_popuinfo_name.getTag();

                if (resultData == null) {
                    return;
                }
                Intent intent = new Intent(mContext, PopulationDetailInfoActivity.class);
                Log.d("PopId", resultData.getPopulation_id()+"");
                // Only the population id is passed on; the detail activity loads the rest itself.
                intent.putExtra("populationId", resultData.getPopulation_id());
                startActivity(intent);
            }
        });
    }

    /**
     * 根据百岁老人Id获取家庭成员信息
     */
    public void getPopuInfoByHouseId() {

        new Thread() {
            @Override
            public void run() {
                try {
                    List<CentenarianVo> index = new ArrayList<CentenarianVo>();
                    Message msg = Message.obtain();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("centenarianId", mCentenarianId);
                    // Only this single request is made, with the fixed arguments 0 and 10; nothing
                    // in this class loads more rows.
                    HttpBasicVo httpBasicVo = EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(map), "queryBslrDetailFamily", 0, 10);
                    if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                        // Gson returns null for a null or empty data field; an empty list is used
                        // instead so the footer switches to "暂无数据".
                        index = gson.fromJson(httpBasicVo.getData(), new TypeToken<List<CentenarianVo>>() {
                        }.getType());
                        if (index == null) {
                            index = new ArrayList<CentenarianVo>();
                        }
                    }
                    // A non-success response leaves index as the empty list created above, so the
                    // footer shows "暂无数据" rather than staying in its loading state.
                    msg.obj = index;
                    handler.sendMessage(msg);
                } catch (AppException e) {
                    e.printStackTrace();
                    Message errMsg = Message.obtain();
                    // An AppException also posts an empty list, so the UI ends in the same empty
                    // state as when no members are found.
                    errMsg.obj = new ArrayList<CentenarianVo>();
                    handler.sendMessage(errMsg);
                }
            }

        }.start();
    }

    /**
     * handleMessage runs on the looper of the thread that constructs the fragment, so the list,
     * the adapter and the footer are all changed there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                List<CentenarianVo> list = (List<CentenarianVo>) msg.obj;
                // Results replace the previous ones, so calling getPopuInfoByHouseId again does not
                // add the same members twice.
                centenarianList.clear();
                centenarianList.addAll(list);
                housePopulationInfoAdapter.notifyDataSetChanged();// adapter 通知数据变了
                // With at least one member the whole footer is hidden. Otherwise only its progress
                // bar is hidden, and its text reads "暂无数据".
                if (centenarianList != null && centenarianList.size() > 0) {
                    // 加载完毕最后一项
                    mHouse_popu_FooterView.setVisibility(View.GONE);
                } else {
                    // 显示暂无数据
                    mText_footer.setText("暂无数据");
                    mProgress_footer.setVisibility(View.GONE);
                }
            }
        }

    };
}
