/*
 * Shows the homes of one building in an editable list and lets the user add more through a popup
 * that opens HomeAddActivity. The home list is fetched on a worker thread after the adapter is
 * attached. Each worker thread hands its result to the handler, which changes homeList on the main
 * thread and refreshes the adapter. When HomeAddActivity returns a person id, that person is
 * fetched, appended as a row, and the id is kept in mAddPopulationIdList. updateHousePopulation
 * later sends that id list as JSON to bind the people to the building, and the status argument
 * only changes the window title and the add button's text.
 */
package com.mellerex.sqwghapp.ui.fragment.baseHouse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.HouseHomeInfoEditAdapter;
import com.mellerex.sqwghapp.bll.HomeBLL;
import com.mellerex.sqwghapp.bll.HouseBLL;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.entity.foundation.Population;
import com.mellerex.sqwghapp.entity.vo.BaseBulidingHomeDetailInfoVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.baseHome.HomeAddActivity;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼栋-房屋信息--户编辑界面  
 */
public class HouseHomeInfoEditFrag extends Fragment implements View.OnClickListener {
	/**
	 * Values of the status argument: STATUS_EDIT labels the add button for adding home registers,
	 * while STATUS_BOUND also retitles the window and labels the button for adding people.
	 * STATUS_EDIT is also the request code used when HomeAddActivity is started, and its value 0
	 * is the result code that reloads the list.
	 */
	public static final int STATUS_EDIT = 0;
	public static final int STATUS_BOUND = 1;
	private static final String ARG_PARAM_STATUS = "status";
	private static final String ARG_PARAM_HOUSE_ID = "HouseId";
	/**
	 * What-code set by updateHousePopulation; the handler branches only on obj, never on what.
	 */
	private static final int UPDATE_SUCCESS = 2;
	private static final int SUBMIT_OK = 3;
	/**
	 * Same value as Activity.RESULT_OK, so a HomeAddActivity result of RESULT_OK matches this case
	 * in onActivityResult.
	 */
	private static final int RESULT_OK = -1;

	/**
	 * Read from the arguments in onCreate; 0 and 1 pick the add button's text, and any other value
	 * leaves the layout's own text.
	 */
	private int status;
	private View mView;
	private Context mContext;
	private String mHouseId;
	/**
	 * Set on the main thread in onActivityResult and read by the worker thread in
	 * getAddPopulationInfo.
	 */
	private String populationId;
	private ListView mHouse_popu_info_edit_listview;
	private HouseHomeInfoEditAdapter mHouseHomeInfoEditAdapter;
	private Button mHouse_popu_info_edit_add_btn;
	/**
	 * Backing list of the adapter; it is changed only inside the handler, which then calls
	 * notifyDataSetChanged.
	 */
	private List<BaseBulidingHomeDetailInfoVo> homeList = new ArrayList<BaseBulidingHomeDetailInfoVo>();
	/**
	 * Ids are appended by the worker thread of getAddPopulationInfo, even when the person fetch
	 * then fails, and they are never removed here.
	 */
	private List<String> mAddPopulationIdList = new ArrayList<String>();//添加人口的人口id集合
	/**
	 * Rebuilt from mAddPopulationIdList on each updateHousePopulation call; for the ids p1 and p2
	 * it becomes ["p1","p2"].
	 */
	private String popIdListJson;//添加人口的集合json串入参
	/**
	 * Created anew on each showPopuWindow call; onClick dismisses it only for popup buttons, which
	 * exist only after showPopuWindow has set it.
	 */
	private PopupWindow popupWindow ;

	/**
	 * Returns the live list, not a copy, so callers see ids added later, and any change they make
	 * alters what updateHousePopulation sends.
	 */
	public List<String> getmAddPopulationIdList() {
		return mAddPopulationIdList;
	}

	public HouseHomeInfoEditAdapter getmHouseHomeInfoEditAdapter() {
		return mHouseHomeInfoEditAdapter;
	}

	/**
	 * Stores the mode and building id in the arguments Bundle read by onCreate; the framework
	 * keeps these arguments when it re-creates the fragment through the empty constructor.
	 */
	public static HouseHomeInfoEditFrag newInstance(int status, String HouseId) {
		HouseHomeInfoEditFrag fragment = new HouseHomeInfoEditFrag();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_HOUSE_ID, HouseId);

		fragment.setArguments(args);
		return fragment;
	}

	public HouseHomeInfoEditFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Without arguments, status stays 0 (edit mode) and mHouseId stays null.
		if (getArguments() != null) {
			status = getArguments().getInt(ARG_PARAM_STATUS);
			// 1 is STATUS_BOUND; the title is set on the host activity, so it applies to the whole
			// screen.
			if (status == 1) {
				getActivity().setTitle("绑定");
			}
			mHouseId = getArguments().getString(ARG_PARAM_HOUSE_ID);
		}
	}
	
	/**
	 * 添加成功后,回传人口信息到楼栋绑定信息中
	 */
	public void updateHousePopulation(){
		// Serializes the collected ids and calls the server on a worker thread, off the main
		// thread. UPDATE_SUCCESS is posted only on a success code; that message has no obj, so the
		// handler leaves the screen as it is. A failure code or an AppException posts nothing.
		new Thread(){
			public void run() {
				try {
					Message msg = Message.obtain();
					Gson gson = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm:ss").create();
					// The TypeToken gives Gson the generic type, so the result is a JSON array of
					// strings.
					popIdListJson = gson.toJson(mAddPopulationIdList,new TypeToken<List<String>>(){}.getType());
					HttpBasicVo vo = HouseBLL.addPopsBindingHouse(mHouseId, popIdListJson);
					Log.v("vo", vo.getResponseCode()+"");
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						msg.what = UPDATE_SUCCESS;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_house_population_info_edit,
				container, false);
		// 返回自定义的视图
		mHouse_popu_info_edit_listview = (ListView) mView
				.findViewById(R.id.house_popu_info_edit_listview);
		mHouse_popu_info_edit_add_btn = (Button) mView
				.findViewById(R.id.house_popu_info_edit_add_btn);
		// Picks the button label from the mode; both modes share the same click handler.
		switch (status) {
		case STATUS_EDIT:
			mHouse_popu_info_edit_add_btn.setText("添加户册");
			break;
		case STATUS_BOUND:
			mHouse_popu_info_edit_add_btn.setText("新增人员");
			break;
		}
		mHouse_popu_info_edit_add_btn.setOnClickListener(this);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter wraps homeList itself, so the handler's changes to that list show after
		// notifyDataSetChanged. The adapter must exist before a fetch result reaches the handler,
		// which is why the fetch starts only after it is set.
		mHouseHomeInfoEditAdapter = new HouseHomeInfoEditAdapter(mContext,
				R.layout.com_list_househomeinfoedit, homeList);
		mHouse_popu_info_edit_listview.setAdapter(mHouseHomeInfoEditAdapter);
		getHomeInfoByHouseId();
	}

	/**
	 * 有楼栋id根据楼栋获取户信息
	 * */
	private void getHomeInfoByHouseId() {
		// Fetches on a worker thread and posts the parsed list only on a success code. On any
		// other code, or on an AppException, nothing is posted and the current rows stay.
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					List<BaseBulidingHomeDetailInfoVo> list = new ArrayList<BaseBulidingHomeDetailInfoVo>();
					Message msg = Message.obtain();
					HttpBasicVo vo = HomeBLL.getHomeByHouseId(mHouseId, 0, 10,
							0);
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						// The data string is parsed as a JSON array of
						// BaseBulidingHomeDetailInfoVo; an empty array gives an empty list, which
						// then empties homeList.
						list = gson.fromJson(vo.getData(),
								new TypeToken<List<BaseBulidingHomeDetailInfoVo>>() {
								}.getType());
						msg.obj = list;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the fragment, normally the main thread. Worker threads post here so homeList and the
	 * adapter are changed on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Messages without obj, such as UPDATE_SUCCESS, are dropped.
			if (msg.obj != null) {
				// A single added person arrives here as a BaseBulidingHomeDetailInfoVo; any other
				// non-null obj is the list of homes.
				if(msg.obj instanceof BaseBulidingHomeDetailInfoVo){
					BaseBulidingHomeDetailInfoVo vo = (BaseBulidingHomeDetailInfoVo)msg.obj ;
					homeList.add(vo);
					mHouseHomeInfoEditAdapter.notifyDataSetChanged();
				}else{
					// The list is replaced, so a repeated fetch does not show homes twice.
					List<BaseBulidingHomeDetailInfoVo> list = (List<BaseBulidingHomeDetailInfoVo>) msg.obj;
					homeList.clear();
					homeList.addAll(list);
					mHouseHomeInfoEditAdapter.notifyDataSetChanged();
				}
			}
		};
	};

	/**
	 * 点击新增人员/添加户册按钮
	 * */
	@Override
	public void onClick(View view) {
		// One intent is built per click; only the three type buttons use it, each with its own
		// home_reg_type and the same houseId.
		Intent intent = new Intent(getActivity(), HomeAddActivity.class);
		switch (view.getId()) {
		case R.id.house_popu_info_edit_add_btn:
			// 弹出窗体选择户类型
			showPopuWindow();
			break;
		case R.id.com_popup_button1: // 户籍户
			intent.putExtra("home_reg_type", "house_reg");
			intent.putExtra("houseId", mHouseId);
			// The result comes back to onActivityResult.
			startActivityForResult(intent,STATUS_EDIT);
			popupWindow.dismiss();
			break;
		case R.id.com_popup_button2: // 出租户
			intent.putExtra("home_reg_type", "house_live");
			intent.putExtra("houseId", mHouseId);
			startActivityForResult(intent,STATUS_EDIT);
			popupWindow.dismiss();
			break;
		case R.id.com_popup_button3: // 其他户
			intent.putExtra("home_reg_type", "other");
			intent.putExtra("houseId", mHouseId);
			startActivityForResult(intent,STATUS_EDIT);
			popupWindow.dismiss();
			break;
		case R.id.com_popup_cancel: // 取消按钮
			popupWindow.dismiss();
			break;
		}
	}
	
	/**
	 * Dims the activity window to alpha 0.3 while the popup is shown, and the dismiss listener
	 * sets it back to 1. Every popup item routes its click to this fragment's onClick, which tells
	 * the items apart by view id.
	 */
	private void showPopuWindow(){
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		View vPopupWindow = layoutInflater.inflate(
				R.layout.com_popup, null);
		
		WindowManager.LayoutParams wl = getActivity().getWindow().getAttributes();
        wl.alpha = 0.3f;
        getActivity().getWindow().setAttributes(wl);
		
		popupWindow = new PopupWindow(vPopupWindow,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes key input and the back key can close it.
		popupWindow.setFocusable(true);
		TextView tvType1 = (TextView) vPopupWindow.findViewById(R.id.com_popup_button1);
		tvType1.setText("户籍户");
		tvType1.setOnClickListener(HouseHomeInfoEditFrag.this);
		TextView tvType2 = (TextView) vPopupWindow.findViewById(R.id.com_popup_button2);
		tvType2.setText("出租户");
		tvType2.setOnClickListener(HouseHomeInfoEditFrag.this);
		TextView tvType3 = (TextView) vPopupWindow.findViewById(R.id.com_popup_button3);
		tvType3.setText("其他户");
		tvType3.setOnClickListener(HouseHomeInfoEditFrag.this);
		TextView tvCancel = (TextView) vPopupWindow.findViewById(R.id.com_popup_cancel);
		tvCancel.setText("取消");
		tvCancel.setOnClickListener(HouseHomeInfoEditFrag.this);

		// 设置好参数之后再show
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				Log.i("mengdd", "onTouch : ");
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		// With a background set, a touch outside the popup dismisses it, which fires the listener
		// that undoes the dimming.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(vPopupWindow, Gravity.BOTTOM, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams wl = getActivity().getWindow().getAttributes();
		        wl.alpha = 1f;
		        getActivity().getWindow().setAttributes(wl);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    // Branches on the result code only; requestCode is not read.
	    switch (resultCode) {   //resultCode为回传的标记
	        case RESULT_OK:
	        	 // Example: if homeList holds rows whose ids are a and b and the returned id is b,
	        	 // the toast is shown and the method returns before any fetch. For the id c, the
	        	 // person is fetched and added.
	        	 populationId = data.getStringExtra("PopulationId"); 
	        	 //添加人口时,不能把添加成员列表中已有成员重复添加进来
	        	 if(homeList.size() > 0){
	        		 for(int i = 0; i < homeList.size(); i++){
	        			 if(populationId.equals(homeList.get(i).getId())){
	        				 ToastUtils.showToast(mContext, "不能重复添加");
	        				 return;
	        			 }
	        		 }
	        	 }
	        	 getAddPopulationInfo();
	        break;
	    // A result of 0 (cancelled) fetches the list again from the first page.
	    case STATUS_EDIT: // 重新加载户列表
	    	getHomeInfoByHouseId();
	        break;
	    }
	    
	}

	/**
	 * Fetches the person by populationId on a worker thread and posts one new row to the handler,
	 * which appends it to homeList. The row holds only the person's id and name. The id is added
	 * to mAddPopulationIdList before the response code is checked, so it is kept for binding even
	 * when this fetch fails.
	 */
	private void getAddPopulationInfo(){
		new Thread(){
			public void run() {
				try {
					Message msg = Message.obtain();
					Population p = new Population();
					HttpBasicVo vo = PopulationBLL.getByID(populationId);
					mAddPopulationIdList.add(populationId);
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						// When the data is empty, a row with no person in it is still posted to the
						// handler.
						if (!StringUtils.isEmpty(vo.getData())) {
							Gson gson = new GsonBuilder().setDateFormat(
									"yyyy-MM-dd HH:mm:ss").create();
							Log.v("vo.getData()", vo.getData());
							p = gson.fromJson(vo.getData(),
									new TypeToken<Population>(){}
									.getType());
						} 
						// The handler takes a single added person as a row of the home list.
						BaseBulidingHomeDetailInfoVo row = new BaseBulidingHomeDetailInfoVo();
						row.setPopId(p.getId());
						row.setName(p.getName());
						msg.obj = row;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
}
