/*
 * Shows the residents registered to one house in a list, loaded in the background as soon as the
 * view is built. The house id comes from the fragment arguments, and the grid code sent with the
 * query comes from the application object. A worker thread fetches the member list, then runs one
 * more request for each member that has a photo id, and stores the first non-empty value of the
 * returned map as that member's photo URL. The finished list is posted as a single message to a
 * main-thread handler. The handler refills the shared populationList that backs the adapter and
 * switches the list footer between hidden and a "no data" text. Tapping a row opens the detail
 * screen for that member's id.
 */
package com.mellerex.sqwghapp.ui.fragment.baseHouse;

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

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.HousePopulationInfoAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.BaseHomeDetailPopInfoVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.basePopulation.PopulationDetailInfoActivity;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HousePopulationInfoFrag extends Fragment {
    private static final String ARG_PARAM_HOUSE_ID = "HouseId";
    private static final String ARG_PARAM_GRID_CODE = "GridCode";
    private Context mContext;
    private String mHouseId;
    private String mGridCode;
    /**
     * Read from the application in onCreate; this is the gridCode value sent with the member
     * query.
     */
    private String mUserGridCode;
    private View mView;
    private ListView mHouse_popu_info_listview;
    private HousePopulationInfoAdapter housePopulationInfoAdapter;
    /**
     * The same list instance is handed to the adapter, so the handler changes it in place rather
     * than replacing it, and the adapter sees every update.
     */
    private List<BaseHomeDetailPopInfoVo> populationList = new ArrayList<>();
    private ProgressBar mProgress_footer;
    private View mHouse_popu_FooterView;
    private TextView mText_footer;

    /**
     * Returns the live list, not a copy; any change a caller makes reaches the adapter once
     * notifyDataSetChanged is called.
     */
    public List<BaseHomeDetailPopInfoVo> getPopulationList() {
        return populationList;
    }

    /**
     * Stays null until onActivityCreated has run.
     */
    public HousePopulationInfoAdapter getHousePopulationInfoAdapter() {
        return housePopulationInfoAdapter;
    }

    /**
     * Both values go into the arguments Bundle, so they are still available when the framework
     * recreates the fragment from its saved arguments.
     */
    public static HousePopulationInfoFrag newInstance(String paramHouseId,String paramGridCode) {
        HousePopulationInfoFrag fragment = new HousePopulationInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_HOUSE_ID, paramHouseId);
        args.putString(ARG_PARAM_GRID_CODE, paramGridCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity serves as the context for the application lookup, the adapter and the
        // detail Intent.
        mContext=getActivity();
        if (getArguments() != null) {
            mHouseId=getArguments().getString(ARG_PARAM_HOUSE_ID);
            mGridCode=getArguments().getString(ARG_PARAM_GRID_CODE);
        }
        // The cast requires the app's Application object to be an AppContext; any other class
        // throws ClassCastException here.
        mUserGridCode=((AppContext)mContext.getApplicationContext()).getOrgGridCode();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.frag_house_population_info, container, false);
        mHouse_popu_info_listview=(ListView) mView.findViewById(R.id.house_popu_info_listview);
        // The footer holds a progress bar and a text and shows "loading" until a result arrives.
        // It is added before setAdapter because older Android versions reject addFooterView after
        // an adapter is set.
        mHouse_popu_FooterView=inflater.inflate(R.layout.listview_footer,null);
        mProgress_footer = (ProgressBar) mHouse_popu_FooterView.findViewById(R.id.listview_foot_progress);
        mText_footer = (TextView) mHouse_popu_FooterView.findViewById(R.id.listview_foot_more);
        mHouse_popu_info_listview.addFooterView(mHouse_popu_FooterView);
        // The load starts before the adapter exists; the rows only appear when the handler
        // receives the result.
        getPopuInfoByHouseId();
        return  mView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        housePopulationInfoAdapter=new HousePopulationInfoAdapter(mContext,R.layout.com_list_house_populationinfo,populationList);
        mHouse_popu_info_listview.setAdapter(housePopulationInfoAdapter);
        mHouse_popu_info_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HousePopulationInfoAdapter.ViewHolder holder = (HousePopulationInfoAdapter.ViewHolder) view.getTag();
                // the footer view carries no holder
                if (holder==null){
                    return;
                }
                TextView textView = holder.house_popuinfo_name;
                // The row's item is read from the tag on its name text view, and a row without one
                // is ignored.
                BaseHomeDetailPopInfoVo populationInfoItemVo = (BaseHomeDetailPopInfoVo)textView.getTag();
                if (populationInfoItemVo==null){
                    return;
                }
                Intent intent = new Intent(mContext,PopulationDetailInfoActivity.class);
                Log.d("PopId",""+populationInfoItemVo.getId());
                // The detail activity receives the member id under the key "populationId".
                intent.putExtra("populationId",populationInfoItemVo.getId());
                startActivity(intent);
            }
        });
    }
    /**
     * 根据houseId获取户籍人员 第一步获取成员信息 第二步通过成员图片ID获取成员图片URL
     */
    public void getPopuInfoByHouseId(){
        // The network calls block, so they run on a plain thread; both the member query and every
        // per-member photo query finish before one message is posted. An AppException posts an
        // empty message, so the footer shows no data.
        new Thread() {
            public void run() {
                try {
                    List<BaseHomeDetailPopInfoVo> resultList=new ArrayList<BaseHomeDetailPopInfoVo>();
                    Message message = Message.obtain();
                    //第一步获取成员信息
                    Map<String, String> map = new HashMap<String, String>();
                    // mHouseId is null if the fragment was created without arguments.
                    map.put("houseId",mHouseId);
                    map.put("gridCode",mUserGridCode);
                    String jsonParam = GSONUtils.objToJson(map);
                    HttpBasicVo result = EvaluateBll.getComDbByQueryParam(jsonParam, "queryPopulationByHouseId");
                    if(result.getResponseCode()==HttpBasicVo.SUCCESS){
                        // The date format lets Gson parse date fields written as, for example,
                        // 2020-01-31 in the member JSON.
                        Gson gson =new GsonBuilder()
                                .setDateFormat("yyyy-MM-dd")
                                .create();
                        Type type = new TypeToken<List<BaseHomeDetailPopInfoVo>>(){}.getType();
                        resultList= gson.fromJson(result.getData(),type);
                        for (int i = 0; i <resultList.size(); i++) {
                            BaseHomeDetailPopInfoVo  populationInfoItemVo=resultList.get(i);
                            //第二步通过成员图片ID获取成员图片URL
                            if (!StringUtils.isEmpty(populationInfoItemVo.getPhotoId())){
                                String paramJson=null;
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("photoAatId",populationInfoItemVo.getPhotoId());
                                paramJson = GSONUtils.objToJson(params);
                                HttpPageVo resultPhoto = EvaluateBll.queryAtta(paramJson,"baseAatGetById");
                                // A failed photo query leaves only that member without a URL; the
                                // loop goes on and the list is still posted.
                                if(resultPhoto.getResponseCode()==HttpBasicVo.SUCCESS){
                                    Type type1 = new TypeToken<Map<String, String>>(){}.getType();
                                    Map<String,String> urlMap=gson.fromJson(resultPhoto.getData(),type1);
                                    if(urlMap!=null&&urlMap.size()>0){
                                        // Only the first non-empty value in the map's iteration
                                        // order is kept. With {"k1":"", "k2":"p.jpg"}, k1 is
                                        // skipped and p.jpg becomes the photo URL.
                                        for ( String key : urlMap.keySet()) {
                                            String value = urlMap.get(key);
                                            if (!StringUtils.isEmpty(value)){
                                                populationInfoItemVo.setPhoto_url(value);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The items were filled in place, so the posted list already carries the
                        // photo URLs.
                        message.obj = resultList;
                        handler.sendMessage(message);
                    }else{
                        // A null obj tells the handler the query failed, and it shows the no-data
                        // text.
                        message.obj = null;
                        handler.sendMessage(message);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    // sendEmptyMessage leaves obj null, so an exception ends in the same no-data
                    // state as a failed response.
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }
    /**
     * Created on the main thread, so handleMessage runs there and may touch views; the worker
     * thread posts here instead of updating the list directly. Each fetch replaces the contents
     * of populationList, so calling getPopuInfoByHouseId twice does not duplicate rows.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A null obj comes from a failed response or an exception; either way no rows are
            // changed.
            if (msg.obj!=null) {
                List<BaseHomeDetailPopInfoVo> resultList = (List<BaseHomeDetailPopInfoVo>)msg.obj;
                populationList.clear();
                populationList.addAll(resultList);
                housePopulationInfoAdapter.notifyDataSetChanged();
                // A non-empty result hides the whole footer. An empty one keeps the footer but
                // stops the spinner and shows the no-data text.
                if (populationList!=null&&populationList.size()>0){
                    mHouse_popu_FooterView.setVisibility(View.GONE);
                }else {
                    mText_footer.setText("暂无数据");
                    mProgress_footer.setVisibility(View.GONE);
                }

            }else {
                mText_footer.setText("暂无数据");
                mProgress_footer.setVisibility(View.GONE);
            }
        }
    };
}
