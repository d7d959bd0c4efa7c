/*
 * Lists the people registered to one rental house, whose id comes from newInstance, and opens a
 * person's detail page when a row is tapped. onCreateView builds the list, the footer and the
 * backing list, and onActivityCreated binds the adapter. getPopuInfoByRentalId then fetches on a
 * background thread and passes the rows to the handler field, which appends them and settles the
 * footer. There is no paging: one request returns all rows, followed by one attachment request for
 * each person that has a photo id.
 */
package com.mellerex.sqwghapp.ui.fragment.rentalHouse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.mellerex.sqwghapp.adapter.RentalHousePopulationListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.RentalHouseDetailVo;
import com.mellerex.sqwghapp.entity.vo.RentalHousePopListVo;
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
import java.util.Set;

public class RentalHouseDetailPopuInfoFrag extends Fragment {

	/** 添加 **/
	public static final int STATUS_ADD = 0;
	/** 修改 **/
	public static final int STATUS_EDIT = 1;
	/** 成功 **/
	public static final int UPDATE_SUCCESS = 2;
	

	/**
	 * Bundle key written by newInstance and read back in onCreate.
	 */
	public static final String ARG_PARAM_RENTALID = "rentalId";
	
	private String mRentalId;
	private View mView;
	private Context mContext;
	private ProgressDialog        mProgressDialog;
	private ProgressBar                mProgress_footer;
	private TextView                   mText_footer;
	private View                    mFooterView ;

	private ListView mQueryListView;
    private int mStatus;
	private String mPlaceId;
	/**
	 * Created in onCreateView. The handler appends into it, so a fetch must not be started before
	 * the view exists.
	 */
	private List<RentalHousePopListVo> populationList;
	private String houseId;
	private String houseUnitCode;
	private RentalHouseDetailVo mRentalHouseDetailVo;
	private RentalHousePopulationListViewAdapter rentalPopulationInfoAdapter;
	
	/**
	 * A null msg.obj means the query failed (non-zero code or error), and the footer then shows "no
	 * data". A loaded list is appended, not replaced, so each call to getPopuInfoByRentalId adds
	 * to what is already shown.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj != null){
				List<RentalHousePopListVo> list = (List<RentalHousePopListVo>) msg.obj;
				// For example, calling getPopuInfoByRentalId twice for a house with 3 people shows
				// 6 rows.
				populationList.addAll(list);
				rentalPopulationInfoAdapter.notifyDataSetChanged();
				// A non-empty list hides the footer completely. Otherwise the footer stays,
				// showing the no-data text with the spinner hidden.
				if(populationList != null && populationList.size() > 0){
					mFooterView.setVisibility(View.GONE);
				}else{
					mText_footer.setText("暂无数据");
					mProgress_footer.setVisibility(View.GONE);
				}
			}else{
				mText_footer.setText("暂无数据");
				mProgress_footer.setVisibility(View.GONE);
			}
		}
	};
	
	public static RentalHouseDetailPopuInfoFrag newInstance(String rentalId) {
		RentalHouseDetailPopuInfoFrag fragment = new RentalHouseDetailPopuInfoFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_RENTALID, rentalId);
		fragment.setArguments(args);
		return fragment;
	}

	public RentalHouseDetailPopuInfoFrag() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mRentalId = getArguments().getString(ARG_PARAM_RENTALID);
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_house_population_info, container, false);
		mContext = getActivity();
		// Made again each time the view is created, so a recreated view starts empty and gets a
		// new adapter in onActivityCreated.
		populationList = new ArrayList<RentalHousePopListVo>();
		mQueryListView = (ListView)mView.findViewById(R.id.house_popu_info_listview);

		mFooterView = inflater.inflate(R.layout.listview_footer, null);
		mProgress_footer = (ProgressBar) mFooterView.findViewById(R.id.listview_foot_progress);
		mText_footer = (TextView) mFooterView.findViewById(R.id.listview_foot_more);
		// The footer is added before setAdapter runs in onActivityCreated, which older ListView
		// versions require.
		mQueryListView.addFooterView(mFooterView);
		
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is given populationList, which the handler appends to and then notifies this
		// adapter.
		rentalPopulationInfoAdapter = new RentalHousePopulationListViewAdapter(mContext, R.layout.com_list_rentalpopulation, populationList);
		mQueryListView.setAdapter(rentalPopulationInfoAdapter);

		mQueryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击底部栏无效
				if (view == mFooterView)
					return;

				// 点击查看
				RentalHousePopulationListViewAdapter.ViewHolder vh = (RentalHousePopulationListViewAdapter.ViewHolder) view.getTag();
				// The row's record is read from the tag the adapter puts on the name view. Rows
				// without one are ignored.
				RentalHousePopListVo vo = (RentalHousePopListVo) vh.tvName.getTag();
				if (vo == null)
					return;

				Intent intent = new Intent(getActivity(), PopulationDetailInfoActivity.class);
				// Only the person's id is passed, under request code 0.
				intent.putExtra("populationId", vo.getId());
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * Uses the handler, which calls the adapter, so it should be called after onActivityCreated.
	 */
	public void getPopuInfoByRentalId(){
		new Thread(){
			@Override
			public void run() {
				try {
					List<RentalHousePopListVo> list = new ArrayList<RentalHousePopListVo>();
					Message msg = Message.obtain();
					Map<String,String> map = new HashMap<String,String>();
					map.put("id", mRentalId);
					// Filters by the rental id under the "id" parameter.
					HttpBasicVo vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), "queryRentalPopulation");
					if(vo.getResponseCode()==HttpBasicVo.SUCCESS){
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
						Type type = new TypeToken<List<RentalHousePopListVo>>(){}.getType();
						list = gson.fromJson(vo.getData(), type);
						// Each entry with a photo attachment id costs one more blocking request.
						// Its URL is set on the entry before the list is posted. A failed
						// attachment response only leaves that photo unset, but an AppException
						// thrown anywhere in this loop drops the whole list through the catch
						// below.
						for (int i = 0; i < list.size(); i++) {
							RentalHousePopListVo popListVo = list.get(i);
							if(!StringUtils.isEmpty(popListVo.getPhoto_aat_id())){
								Map<String,String> atta = new HashMap<String,String>();
								atta.put("photoAatId", popListVo.getPhoto_aat_id());
								HttpPageVo res = EvaluateBll.queryAtta(GSONUtils.objToJson(atta), "baseAatGetById");
								if(res.getResponseCode() == HttpBasicVo.SUCCESS ){
									String data = res.getData();
									Map<String,String> hm = gson.fromJson(data, new TypeToken<Map<String, String>>() {
									}.getType());
									if(hm != null && hm.size()>0){
										// 取第一个非空的图片地址
										Set<String> set = hm.keySet();
										// Takes the first non-empty value in the map's iteration
										// order. The keys themselves are ignored.
										for (String key : set) {
											String url = hm.get(key);
											if(!StringUtils.isEmpty(url)){
												popListVo.setPhotoUrl(url);
												break;
											}
										}
									}
								}
							}
						}
						msg.obj = list;
					}
					// The message is sent even on a non-zero response code, with obj left null, so
					// the UI still leaves the loading state. An AppException also sends an empty
					// message, so the footer spinner stops.
					handler.sendMessage(msg);
				} catch (AppException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}
	
}
