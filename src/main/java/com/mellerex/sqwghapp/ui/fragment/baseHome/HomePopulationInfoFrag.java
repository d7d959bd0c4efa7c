/*
 * Shows a read-only list of one home's members. Once the view exists, a worker thread runs the
 * "queryHomeByPopTab" query with the home id. The main-thread handler replaces the contents of the
 * list that backs the adapter with the decoded rows. Tapping a row opens
 * PopulationDetailInfoActivity with that member's id, and reload simply fetches again.
 */
package com.mellerex.sqwghapp.ui.fragment.baseHome;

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

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.HomePopulationInfoAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.foundation.Home;
import com.mellerex.sqwghapp.entity.vo.BaseHomeDetailPopInfoVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.basePopulation.PopulationDetailInfoActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家庭详情
 */
public class HomePopulationInfoFrag extends Fragment {

	/**
	 * Built in onActivityCreated around populationList; the handler calls notifyDataSetChanged on
	 * it after each fetch.
	 */
	private HomePopulationInfoAdapter homePopulationInfoAdapter;
	private ListView mHome_popu_info_listview;

	private View mView;
	private Context mContext;

	private List<BaseHomeDetailPopInfoVo> populationList = new ArrayList<BaseHomeDetailPopInfoVo>();
	private String mHomeId;//户主id
	
	/**
	 * Returns the field itself, the same list the adapter displays.
	 */
	public List<BaseHomeDetailPopInfoVo> getPopulationList() {
		return populationList;
	}

	public HomePopulationInfoAdapter getHomePopulationInfoAdapter() {
		return homePopulationInfoAdapter;
	}

	private static final String ARG_PARAM_HOME_ID = "HomeId";
	
	/**
	 * Puts the home id in the arguments bundle, which onCreate reads back under ARG_PARAM_HOME_ID.
	 */
	public static HomePopulationInfoFrag newInstance(String HomeId) {
		HomePopulationInfoFrag fragment=new HomePopulationInfoFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_HOME_ID,HomeId);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments mHomeId stays null and is sent as the query id as it is.
		mContext=getActivity();
		if (getArguments() != null) {
			mHomeId = getArguments().getString(ARG_PARAM_HOME_ID);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_home_population_info, container, false);
		mHome_popu_info_listview=(ListView)mView.findViewById(R.id.home_popu_info_listview);
		// The fetch starts as soon as the view exists; rows are applied later on the main thread
		// through the handler.
		getPopuInfoByHomeId();
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter gets the same populationList instance that the handler replaces in place.
		homePopulationInfoAdapter=new HomePopulationInfoAdapter(mContext,R.layout.com_list_home_popuinfo,populationList);
		mHome_popu_info_listview.setAdapter(homePopulationInfoAdapter);
		mHome_popu_info_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				// The row object is read from the tag on the holder's name view; a row with no
				// such tag opens nothing.
				HomePopulationInfoAdapter.ViewHolder holder = (HomePopulationInfoAdapter.ViewHolder) v.getTag();
				BaseHomeDetailPopInfoVo population = (BaseHomeDetailPopInfoVo) holder.home_popuinfo_name.getTag();
				if (population == null) return;
				
				Intent intent =new Intent(mContext, PopulationDetailInfoActivity.class);
				intent.putExtra("populationId", population.getPopId());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 刷新列表
	 */
	public void reload() {
		// Refetches only; the handler's clear before addAll keeps the rows from doubling.
		getPopuInfoByHomeId();
		
	}
	
	/**
	 * The home id goes out as the JSON {"id": mHomeId}. Only a success response reaches the
	 * handler; another code or an AppException leaves the list unchanged.
	 */
	public void getPopuInfoByHomeId(){
		new Thread(){
			public void run() {
				List<BaseHomeDetailPopInfoVo> ls=new ArrayList<BaseHomeDetailPopInfoVo>();
				try {					
					// Only this method posts to the handler, always with the decoded list in obj.
					Message message=Message.obtain();
					Home home=new Home();
					Map<String, String> mapParam=new HashMap<String, String>();
					mapParam.put("id", mHomeId);
					Gson gson = new GsonBuilder()
					.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					String param=gson.toJson(mapParam);
					HttpBasicVo vo = EvaluateBll.getComDbByQueryParam(param, "queryHomeByPopTab");
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						ls = gson.fromJson(vo.getData(), new TypeToken<List<BaseHomeDetailPopInfoVo>>() {}.getType());
						Log.v("ls详情", ls.size()+"");
						message.obj=ls;
						handler.sendMessage(message);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A null obj, which a null decode result would give, changes nothing.
			if(msg.obj!=null){
				@SuppressWarnings("unchecked")
				List<BaseHomeDetailPopInfoVo> ls=(List<BaseHomeDetailPopInfoVo>) msg.obj;
				// Replaces the list, so a repeated fetch does not repeat every member.
				populationList.clear();
				populationList.addAll(ls);
				homePopulationInfoAdapter.notifyDataSetChanged();
			}
		};
	};
}
