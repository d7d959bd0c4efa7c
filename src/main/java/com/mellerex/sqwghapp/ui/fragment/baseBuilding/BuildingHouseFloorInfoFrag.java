/*
 * Shows one building's floors in a left list and the rooms of the selected floor in a right list.
 * The building id arrives in the fragment arguments set by newInstance. onCreateView builds both
 * lists with hidden footer rows, and onActivityCreated attaches their adapters before calling
 * initData. initData loads floors and rooms in one request, fills the shared floors list and the
 * floor_rooms map, then shows the first floor's rooms. Tapping a floor swaps the room adapter's
 * data from floor_rooms, and tapping a room opens HouseDetailInfoActivity with its id.
 */
package com.mellerex.sqwghapp.ui.fragment.baseBuilding;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.BuildingHouseInfoRoomsAdapter;
import com.mellerex.sqwghapp.bll.BuildingBLL;
import com.mellerex.sqwghapp.entity.foundation.House;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.baseHouse.HouseDetailInfoActivity;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuildingHouseFloorInfoFrag extends Fragment implements View.OnClickListener {

	/**
	 * Argument key under which newInstance stores the building id and onCreate reads it back.
	 */
	private static String ARG_PARAM_BUILDING_ID = "BuildingId";
	private String mBuildingId;
	private List<Integer> mList;
	/**
	 * Floor labels as whole-number strings such as "3". This same list object backs the floor
	 * adapter, so it is refilled in place with clear and addAll rather than replaced.
	 */
	private List<String> floors = new ArrayList<>();
	private Map<String, Integer> build_detail = new HashMap<>();
	/**
	 * Rooms grouped by floor, keyed by the floor label parsed to a Double, so label "3" gives key
	 * 3.0. Labels are turned back into keys with Double.valueOf when a floor is shown.
	 */
	private Map<Double,List<House>> floor_rooms = new HashMap<>();
	private BaseAdapter flooradapter;
	private BuildingHouseInfoRoomsAdapter roomsadapter;

	private ListView lv_floor , lv_room;
	private EditText mBuilding_houseinfo_search_content;
	private ImageView mBuilding_houseinfo_search_img;
	private Context mContext;
	private View mView,mFloorFooterView,mRoomFooterView;
	private boolean mIsProgressShow;
	/**
	 * Row index of the highlighted floor. Starting at 0 matches the first floor's rooms that
	 * workSucessed displays after loading.
	 */
	private int mSelectedFloor = 0;
	private ProgressDialog mProgressDialog;
	private String houseManageLevelType;
	private String fuzzyCon;
	private TextView mlvQuery_floor_foot_more,mlvQuery_room_foot_more;

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param buildingId
	 *            Building id.
	 * @return A new instance of fragment BuildingHouseFloorInfoFrag.
	 */
	public static BuildingHouseFloorInfoFrag newInstance(String buildingId) {
		BuildingHouseFloorInfoFrag fragment = new BuildingHouseFloorInfoFrag();
		Bundle args = new Bundle();
		// The id travels in the arguments bundle, so it is restored with the fragment and read
		// into mBuildingId by onCreate.
		args.putString(ARG_PARAM_BUILDING_ID, buildingId);
		fragment.setArguments(args);
		return fragment;
	}

	public BuildingHouseFloorInfoFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for building adapters, dialogs and intents later.
		mContext = getActivity();
		if (getArguments() != null) {
			mBuildingId = getArguments().getString(ARG_PARAM_BUILDING_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_building_house_floor_info, container,
				false);	
		// initView looks up the search views inside mView, so it must come after the inflate
		// above.
		initView (inflater);
		
		
		lv_floor = (ListView) mView.findViewById(R.id.lv_building_info_floor);

		// Each list gets its own footer row, used only as a message line for the no-data or error
		// text. Both the footer and its progress bar start hidden.
		mFloorFooterView = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_floor_foot_more = (TextView) mFloorFooterView.findViewById(R.id.listview_foot_more);
		ProgressBar foot_progress = (ProgressBar) mFloorFooterView.findViewById(R.id.listview_foot_progress);
		foot_progress.setVisibility(View.GONE);
		mFloorFooterView.setVisibility(View.GONE);
		lv_floor.addFooterView(mFloorFooterView);
		
		
		lv_room = (ListView) mView.findViewById(R.id.lv_building_info_room);
		mRoomFooterView = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_room_foot_more = (TextView) mRoomFooterView.findViewById(R.id.listview_foot_more);
		ProgressBar roomprogress = (ProgressBar) mRoomFooterView.findViewById(R.id.listview_foot_progress);
		roomprogress.setVisibility(View.GONE);
		mRoomFooterView.setVisibility(View.GONE);
		lv_room.addFooterView(mRoomFooterView);
		
		
		// Registers listeners on both list views, so it must run after they are looked up above.
		initEvent();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		roomsadapter = new BuildingHouseInfoRoomsAdapter(mContext,
				R.layout.com_list_building_houseinfo_rooms, floor_rooms.get(1)==null?new ArrayList<House>():floor_rooms.get(1));
		flooradapter = new ArrayAdapter<String>(mContext, R.layout.com_list_building_houseinfo_floors, R.id.building_houseinfo_floor, floors) {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					// The lv_floor tag holds the currently highlighted row view. A recycled view
					// is reset to the normal background unless it now shows the selected row.
					// This keeps a reused view from painting a second row blue.
					if (position == mSelectedFloor) {
						view.setBackgroundColor(getResources().getColor(R.color.textbackgroundcolor_status_blue));
						lv_floor.setTag(view);
					} else {
						view.setBackgroundResource(R.drawable.com_normal_background);
					}
					return view;
				}
				
		};
		
		lv_floor.setAdapter(flooradapter);
		lv_room.setAdapter(roomsadapter);
		initData();
	}

	private void initEvent() {
		lv_floor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mRoomFooterView.setVisibility(View.GONE);
				// The footer is also a list row, placed after the last floor, so a tap on it is
				// ignored.
				if(parent.getPositionForView(mFloorFooterView) == position)
				{
					return;
				}
				// The tag holds the last highlighted row view. Resetting it first keeps only one
				// floor blue.
				if (lv_floor.getTag() != null) {
					((View)lv_floor.getTag()).setBackgroundResource(R.drawable.com_normal_background);	
				}
				view.setBackgroundResource(R.color.textbackgroundcolor_status_blue);
				lv_floor.setTag(view);
				mSelectedFloor = position;
				// Parses the clicked label into a key, so "3" looks up 3.0. A floor with no entry
				// gets an empty list, so the adapter is never given null.
				roomsadapter.setData(floor_rooms.get(Double.valueOf(floors.get(position)))==null?new ArrayList<House>():floor_rooms.get(Double.valueOf(floors.get(position))));
				// The room footer was hidden at the start of the click and is shown again only
				// when this floor has no rooms.
				if(roomsadapter.getCount() == 0){
					mRoomFooterView.setVisibility(View.VISIBLE);
					mlvQuery_room_foot_more.setText("暂无数据");
				}
				roomsadapter.notifyDataSetChanged();
			}
		
		});

		lv_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Room rows carry the adapter's ViewHolder as their tag. The footer row has none,
				// so tapping it returns here.
				BuildingHouseInfoRoomsAdapter.ViewHolder holder = (BuildingHouseInfoRoomsAdapter.ViewHolder)view.getTag();
				if(holder == null){
					return;
				}
				// Each row keeps the house id as the tag of its unit-code view. It is passed on
				// under the key houseId.
				String houseId = (String)holder.building_houseinfo_unitcode.getTag();
				Intent intent = new Intent(mContext, HouseDetailInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("houseId",houseId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		
		});
	}

	private void initData() {
		ProgressLoading progressLoading = new ProgressLoading(mContext, false) {
			// Carries the floor labels built in working over to workSucessed, which copies them
			// into the adapter's list.
			private List<String> loadedFloors;

			@Override
			protected void working() {
				try {
					// Floors are built in a local copy; the adapter's list is changed on the UI thread.
					List<String> floors = new ArrayList<>(BuildingHouseFloorInfoFrag.this.floors);
					HttpPageVo pageVo = BuildingBLL.getHouseAndFloorByBuildingId(mBuildingId);
					Log.d("houseInfo",pageVo.getData());
					if (pageVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						if (!StringUtils.isEmpty(pageVo.getData())) {
							Log.d("for Test",pageVo.getData());
							JSONObject object = new JSONObject(pageVo.getData());
							if(object.has("houseFloor")){
								JSONArray array = object.getJSONArray("houseFloor");
								floors.clear();
								if(array != null && array.length()>0){
									for(int i=0; i<array.length(); i++){
										// Skips entries whose floor reads as the text null. Other
										// values are cast to int, so 3.0 becomes "3".
										if(!array.getJSONObject(i).getString("floor").equals("null")){
											floors.add((int)(array.getJSONObject(i).isNull("floor")?0:array.getJSONObject(i).getDouble("floor"))+"");
										}
									}
								}
								List<House> houseList = new ArrayList<>();
								if(object.has("houseRoom")){
									JSONArray houseArray = object.getJSONArray("houseRoom");
			
									for(int i=0; i<houseArray.length(); i++){
										JSONObject roomObject = houseArray.getJSONObject(i);
										House h = new House();
										h.setId(roomObject.getString("id"));
										h.setUnitName(roomObject.getString("unit_name"));
										// A room with no floor value is treated as floor 0.
										h.setFloor(roomObject.isNull("floor")?0:roomObject.getDouble("floor"));
										h.setRoomNumber(roomObject.getString("room_number"));
										h.setOwerName(roomObject.getString("ower_name"));
										h.setLivingSituation(roomObject.getString("living_situation"));
										h.setHouseUse(roomObject.getString("house_use"));
										houseList.add(h);
									}
									// Rooms on floor 0 need a "0" label to be reachable. The label
									// is added once if any such room exists and it is missing.
									// When the response listed no floors at all, "0" becomes the
									// only floor.
									if(houseList.size()>0){
										if(floors.size()>0){
											for(House h:houseList){
												if(h.getFloor() == 0){
													if(!floors.contains("0")){
														floors.add("0");
														break;
													}
												}
											}
										}else{
											floors.add("0");
										}
									}
			
									// Each label gets a list of rooms, possibly empty, whose floor
									// equals its value under Double.equals. For example, a room at
									// 3.0 goes under "3".
									for(String floor:floors){
										List<House> floorList = new ArrayList<>();
										for(int i=0; i<houseList.size(); i++){
											if(houseList.get(i).getFloor().equals(Double.valueOf(floor))){
												floorList.add(houseList.get(i));
											}
										}
										floor_rooms.put(Double.parseDouble(floor), floorList);
									}
								}
							}
						}
						
						// Set only on success. On every failure path the shown floors stay as they
						// were.
						loadedFloors = floors;
						sendMessage(true);
						
					} else {
						// A non-success response code passes the server's description on as the
						// failure message.
						setMessage(pageVo.getResponseDesc());
						sendMessage(false);
					}
				}catch(AppException e){
					e.printStackTrace();
					this.setMessage(e.getMessage());
					sendMessage(false);
				} catch (JSONException e) {
					e.printStackTrace();
					this.setMessage(e.getMessage());
					sendMessage(false);
				}
			}
			
			@Override
			protected void workFailued() {
				super.workFailued();
					// The floor footer doubles as the error line when loading fails.
					mFloorFooterView.setVisibility(View.VISIBLE);
					mlvQuery_floor_foot_more.setText("数据出错");
			}
			
			@Override
			protected void workSucessed() {
				super.workSucessed();
				// Refills the adapter's own list here in workSucessed, then notifies the adapter
				// so the floor list redraws.
				floors.clear();
				floors.addAll(loadedFloors);
				flooradapter.notifyDataSetChanged();
				if(floors.isEmpty()){
					mFloorFooterView.setVisibility(View.VISIBLE);
					mlvQuery_floor_foot_more.setText("暂无数据");
				}
				// Shows the first floor's rooms when that floor has any. Otherwise the room footer
				// shows the no-data text.
				if( floor_rooms!=null && floor_rooms.size() >0
						&& floor_rooms.get(Double.valueOf(floors.get(0)))!=null 
						&& floor_rooms.get(Double.valueOf(floors.get(0))).size() > 0){//display the first floor's rooms
					roomsadapter.setData(floor_rooms.get(Double.valueOf(floors.get(0))));
					roomsadapter.notifyDataSetChanged();
				}else{
					mRoomFooterView.setVisibility(View.VISIBLE);
					mlvQuery_room_foot_more.setText("暂无数据");
				}
			}
			
		};
		progressLoading.show();
	}

	private void initView(LayoutInflater inflater) {
		mBuilding_houseinfo_search_content = (EditText) mView.findViewById(R.id.building_houseinfo_search_content);
		mBuilding_houseinfo_search_img = (ImageView) mView.findViewById(R.id.building_houseinfo_search_img);

	}


	/**
	 * handleMessage is empty, so any message sent to this handler is dropped.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		};
	};

	@Override
	public void onClick(View v) {
		// Only the search image id is handled. It stores the typed text in fuzzyCon and clears
		// houseManageLevelType, and no request is started here.
		switch (v.getId()) {
		case R.id.building_houseinfo_search_img:
			fuzzyCon =  mBuilding_houseinfo_search_content.getText().toString();
			houseManageLevelType = "";
			break;

		default:
			break;
		}
	}

	private void onRefresh(String houseManageLevelType, String fuzzyCon,
			int isPageNo) {
		// Shows a progress dialog that cannot be cancelled, records that it is showing in
		// mIsProgressShow, and stores the filter values in the fields.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		mIsProgressShow = true;
		this.houseManageLevelType = houseManageLevelType;
		this.fuzzyCon = fuzzyCon;
	}

}
