/*
 * Lists the people tied to one house and, in bound mode, lets the user pick more people to bind to
 * it. onActivityCreated loads the house's people on a background thread through EvaluateBll, and
 * the handler replaces populationList, which backs the adapter. The add button opens
 * ChoicePopulationActivity, and each picked id that is neither already listed nor already picked
 * is kept in mAddPopulationIdList. updateHousePopulation sends that id list as JSON to
 * HouseBLL.addPopsBindingHouse, and the handler reports success or failure to a HouseBoundActivity
 * host.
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
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.HousePopulationInfoEditAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.HouseBLL;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.entity.foundation.Population;
import com.mellerex.sqwghapp.entity.vo.PopulationHouseHomeVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.baseHouse.HouseBoundActivity;
import com.mellerex.sqwghapp.ui.activity.basePopulation.PopulationDetailInfoActivity;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.ChoicePopulationActivity;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HousePopulationInfoEditFrag extends Fragment implements View.OnClickListener
{
	// the fragment initialization parameters
    private static final String ARG_PARAM_HOUSE_ID = "HouseId";
    private static final String ARG_PARAM_STATUS = "status";
    /**
     * The what value that updateHousePopulation sends on success; the handler forwards it, and -1,
     * to the bind screen.
     */
    private static final int UPDATE_SUCCESS = 2;
    private static final int SUBMIT_OK = 3;
    private static final int RESULT_OK = -1;
    
    /**
     * 是否已经绑定过  0 未绑定    1已绑定
     * */
    private int status;
    
    /**
     * Id of the person most recently picked in the chooser.
     */
    private String populationId;
    
    private String mHouseId;
    /**
     * JSON array of the picked ids, built on the worker thread just before the bind request.
     */
    private String popIdListJson;
    private List<PopulationHouseHomeVo> populationList = new ArrayList<PopulationHouseHomeVo>();
    /**
     * Ids picked on this screen and not yet submitted; onActivityResult keeps duplicates out of
     * it.
     */
    private List<String> mAddPopulationIdList = new ArrayList<String>();
    private HousePopulationInfoEditAdapter mHousePopulationInfoEditAdapter;
    private Context mContext;
    private ListView mHouse_popu_info_edit_listview;
    private Button mHouse_popu_info_edit_add_btn;
    private View mView;

    /**
     * Edit mode hides the add button; bound mode shows it and changes the host activity's title.
     */
    public static final int STATUS_EDIT = 0;
    public static final int STATUS_BOUND = 1;
	
	
	/**
	 * Returns the live list and adapter fields themselves, so the host's changes act on this
	 * fragment's state.
	 */
	public List<String> getmAddPopulationIdList() {
		return mAddPopulationIdList;
	}
	
	
	public HousePopulationInfoEditAdapter getmHousePopulationInfoEditAdapter() {
		return mHousePopulationInfoEditAdapter;
	}

	
	public static HousePopulationInfoEditFrag newInstance(int status, String houseId) {
		
		HousePopulationInfoEditFrag fragment = new HousePopulationInfoEditFrag();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_STATUS, status);
        args.putString(ARG_PARAM_HOUSE_ID, houseId);
        fragment.setArguments(args);
        return fragment;
    }
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = getActivity();
		
		if (getArguments() != null) {
			status = getArguments().getInt(ARG_PARAM_STATUS);
			if (status == STATUS_BOUND) {
				getActivity().setTitle("\u7ed1\u5b9a");
			}
			mHouseId = getArguments().getString(ARG_PARAM_HOUSE_ID);
        }
		
	}
	
	
	/**提交添加的数据到网络*/
	public void updateHousePopulation() {
		
		// Runs on a worker thread because the bind request is a network call; an AppException is
		// reported to the handler as -1.
		new Thread(){
			public void run() {
				Message msg;
				HttpBasicVo vo;
				try {
					msg = Message.obtain();
					Gson gson = null;
					{
						gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					}
					popIdListJson = gson.toJson(mAddPopulationIdList, new TypeToken<List<String>>(){}.getType());
					
					vo =  HouseBLL.addPopsBindingHouse(mHouseId, popIdListJson);
					Log.v("vo", vo.getResponseCode()+"");
					// Success sends what 2, equal to UPDATE_SUCCESS; any other response code sends
					// -1.
					if(vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						msg.what = 2;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(-1);
					}
					
				} catch (AppException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			};
		}.start();
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_house_population_info_edit, container, false);
		mHouse_popu_info_edit_listview = (ListView) mView.findViewById(R.id.house_popu_info_edit_listview);
		mHouse_popu_info_edit_add_btn = (Button) mView.findViewById(R.id.house_popu_info_edit_add_btn);
		
		switch(status) {
			case STATUS_EDIT:
				mHouse_popu_info_edit_add_btn.setText("\u6dfb\u52a0\u623f\u5c4b\u4eba\u53e3");
				break;
			case STATUS_BOUND:
				mHouse_popu_info_edit_add_btn.setText("\u65b0\u589e\u4eba\u5458");
				
				break;
		}
		// Only bound mode shows the button, so onClick can be reached only there.
		mHouse_popu_info_edit_add_btn.setVisibility(status == STATUS_BOUND ? View.VISIBLE : View.GONE);
		mHouse_popu_info_edit_add_btn.setOnClickListener(this);
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter shares populationList, so the handler's in-place changes appear after
		// notifyDataSetChanged.
		mHousePopulationInfoEditAdapter = new HousePopulationInfoEditAdapter(mContext, R.layout.com_list_house_populationinfoedit, populationList);
		mHouse_popu_info_edit_listview.setAdapter(mHousePopulationInfoEditAdapter);
		mHouse_popu_info_edit_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Rows with no ViewHolder tag, or whose inner layout holds no person, are ignored;
				// otherwise the person's detail screen opens.
				HousePopulationInfoEditAdapter.ViewHolder viewHolder = (HousePopulationInfoEditAdapter.ViewHolder) view.getTag();
				if(null == viewHolder) 
					return;
				
				PopulationHouseHomeVo population = (PopulationHouseHomeVo) viewHolder.lin_house_popuinfo_edit.getTag();
				if(null == population) {
					return;
				}else {
					Intent intent=new Intent(mContext, PopulationDetailInfoActivity.class);
		        	intent.putExtra("populationId",population.getId());
		        	startActivity(intent);
				}
			}
			
		});
		
		getPopuInfoByHouseId();	
	}
	
	private void getPopuInfoByHouseId(){
		
		new Thread() {
			public void run() {
				try {
					
					List<PopulationHouseHomeVo> list1 = new ArrayList<PopulationHouseHomeVo>();
					Message msg = Message.obtain();
					HttpBasicVo vo;
					Map<String, Object> params = new HashMap<String,Object>();
					Gson gson = null;
					
					
					params.put("houseId", mHouseId);
					String value = GSONUtils.objToJson(params);
					
					// Runs the named query filtered by house id, with 0 and 10 as the last two
					// arguments. Only a success reply sends a message, and its what stays 0, so
					// the handler takes the list path and replaces the rows. A failure sends
					// nothing and leaves the list as it was.
					vo = EvaluateBll.getComDbListByQueryParam(value, "queryPopulationByHouseId",0,10);
					
					if(vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						
						gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
						list1 = gson.fromJson(vo.getData(), new TypeToken<List<PopulationHouseHomeVo>>(){}.getType());
						msg.obj = list1;
						
						handler.sendMessage(msg);
					
					}
					
				} catch (AppException e) {
					e.printStackTrace();
				}
			
			};
			
		}.start();
	}
	
	@Override
	public void onClick(View v) {
		// Only the add button has this listener; the result for request code 0 is read in
		// onActivityResult.
		Intent intent=new Intent(getActivity(),ChoicePopulationActivity.class);
		startActivityForResult(intent, 0);	
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The chooser answers with RESULT_FIRST_USER and a ChoicePopulationVo under the
		// "population" key; all other result codes are ignored.
		if(resultCode == android.app.Activity.RESULT_FIRST_USER) {
			
			populationId = ((com.mellerex.sqwghapp.entity.vo.ChoicePopulationVo) data.getSerializableExtra("population")).getId();
			// A person already in the list, or already picked, is rejected with a toast, and no reload happens.
			if(mAddPopulationIdList.contains(populationId)) {
				ToastUtils.showToast(mContext, "\u4e0d\u80fd\u91cd\u590d\u6dfb\u52a0");
				return;
			}
			// The picked id is compared against the ids of the people already listed for the
			// house.
			if(populationList.size() > 0) {
				//遍历再次添加的数据
				for(int i = 0; i<populationList.size(); i++) {
					String key = populationList.get(i).getId();
					if(populationId.equals(key)) {
						ToastUtils.showToast(mContext, "\u4e0d\u80fd\u91cd\u590d\u6dfb\u52a0");
						return;
					}
					
				}
			}
			mAddPopulationIdList.add(populationId);
			// Once the id is stored, the house's people are fetched from the server again.
			getPopuInfoByHouseId();
		}
	}
	
	
	private void getAddPopulationInfo() {
		
		new Thread() {
			public void run() {
				try {
					
					Message msg = Message.obtain();
					Population p = new Population();
					
					HttpBasicVo vo = PopulationBLL.getByID(populationId);
					mAddPopulationIdList.add(populationId);
					if(vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson gson;
						if(!StringUtils.isEmpty(vo.getData())) {
							gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
							Log.v("vo.getData()",vo.getData());
							p = gson.fromJson(vo.getData(), new TypeToken<Population>(){}.getType());
						}
						msg.obj = p;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			};
			
		}.start();		
	}
	
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			
			// An update's answer (UPDATE_SUCCESS, or -1 for a failure) goes to the bind screen.
			if(msg.what == UPDATE_SUCCESS || msg.what == -1) {
				if(getActivity() instanceof HouseBoundActivity) {
					((HouseBoundActivity) getActivity()).onUpdateHousePopulation(msg.what == UPDATE_SUCCESS);
				}
				return;
			}
			// Other messages without obj are ignored. A Population obj is added as a single row; any
			// other obj is treated as a list of rows and replaces the list.
			if(msg.obj != null) {
				
								
				if(msg.obj instanceof Population) {
					PopulationHouseHomeVo p = (PopulationHouseHomeVo) msg.obj;
					populationList.add(p);
					mHousePopulationInfoEditAdapter.notifyDataSetChanged();
				}else {
					List<PopulationHouseHomeVo> list1 = (List<PopulationHouseHomeVo>) msg.obj; 
					populationList.clear();
					populationList.addAll(list1);
					mHousePopulationInfoEditAdapter.notifyDataSetChanged();
				}
			}
		};
		
	};
	
}
