/*
 * Shows the homes of one building in a read-only list with a footer that first shows progress and
 * then reports the outcome. onCreateView starts a worker-thread fetch and onActivityCreated
 * attaches the adapter over mHomeList. The handler then fills mHomeList on the main thread and
 * sets the footer. Tapping a row opens HomeDetailInfoActivity for that home.
 */
package com.mellerex.sqwghapp.ui.fragment.baseHouse;

import android.annotation.SuppressLint;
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
import com.mellerex.sqwghapp.adapter.HouseHomeInfoAdapter;
import com.mellerex.sqwghapp.bll.HomeBLL;
import com.mellerex.sqwghapp.entity.vo.BaseBulidingHomeDetailInfoVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.baseHome.HomeDetailInfoActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼栋详情-房屋信息-户信息查看 
 */
public class HouseHomeInfoFrag extends Fragment {
	private static final String ARG_PARAM_HOUSE_ID = "HouseId";

	private View mView;
	private Context mContext;
	private String mHouseId;
	private ListView mHouse_home_info_listview;
	private HouseHomeInfoAdapter houseHomeInfoAdapter;
	/**
	 * Backing list of the adapter; its contents are replaced in the handler on each load that
	 * returns a list.
	 */
	private List<BaseBulidingHomeDetailInfoVo> mHomeList = new ArrayList<BaseBulidingHomeDetailInfoVo>();
	/**
	 * Added below the list. It is hidden once homes are shown; otherwise its text becomes 暂无数据 (no
	 * data) or 加载失败 (load failed) and its progress bar is hidden.
	 */
	private View mHouse_home_FooterView;
	private TextView mFooter_Text;
	private ProgressBar mFooter_Progress;

	/**
	 * Stores the building id in the arguments Bundle, which onCreate reads back.
	 */
	public static HouseHomeInfoFrag newInstance(String HouseId) {
		HouseHomeInfoFrag fragment = new HouseHomeInfoFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_HOUSE_ID, HouseId);
		fragment.setArguments(args);
		return fragment;
	}

	public HouseHomeInfoFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在onCreate之前Activity就已经为fragment设置了参数
		mContext = getActivity();// 获取该Fragment所在Activity的Context
		// Without arguments, mHouseId stays null.
		if (getArguments() != null) { // getArguments()方法获取传入的Bundle参数
			mHouseId = getArguments().getString(ARG_PARAM_HOUSE_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_house_home_info, container,
				false);
		// 返回自定义的视图
		mHouse_home_info_listview = (ListView) mView
				.findViewById(R.id.house_home_info_listview);
		mHouse_home_FooterView = inflater.inflate(R.layout.listview_footer,
				null);
		mFooter_Progress = (ProgressBar) mHouse_home_FooterView
				.findViewById(R.id.listview_foot_progress);
		mFooter_Text = (TextView) mHouse_home_FooterView
				.findViewById(R.id.listview_foot_more);
		// The footer is added before setAdapter, as ListView requires on older Android versions.
		mHouse_home_info_listview.addFooterView(mHouse_home_FooterView);
		getHomeInfoByHouseId();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		houseHomeInfoAdapter = new HouseHomeInfoAdapter(mContext,
				R.layout.com_list_house_homeinfo, mHomeList);
		mHouse_home_info_listview.setAdapter(houseHomeInfoAdapter);

		mHouse_home_info_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A view without a ViewHolder tag is ignored. The row's record is read
						// from the tag on the holder's tvOwner, and a row without that tag is
						// ignored too.
						HouseHomeInfoAdapter.ViewHolder holder = (HouseHomeInfoAdapter.ViewHolder) view.getTag();
						if (holder == null) {
							return;
						}
						BaseBulidingHomeDetailInfoVo baseBulidingHomeDetailInfoVo = (BaseBulidingHomeDetailInfoVo) holder.tvOwner
								.getTag();
						if (baseBulidingHomeDetailInfoVo == null) {
							return;
						}

						// 点击户信息列表中条目,跳转到户信息查看页
						Intent intent = new Intent(mContext,
								HomeDetailInfoActivity.class);
						// Passes the row's home id and home_reg_type as extras.
						intent.putExtra("homeId",
								baseBulidingHomeDetailInfoVo.getId());
						intent.putExtra("home_reg_type",
								baseBulidingHomeDetailInfoVo.getHome_reg_type());
						startActivity(intent);
					}

				});
	}

	/**
	 * 有楼栋id根据楼栋获取户信息
	 * */
	public void getHomeInfoByHouseId() {
		// Fetches on a worker thread and posts one message per outcome: the parsed list on
		// success, a message without obj on another code, and an empty message on an AppException.
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					List<BaseBulidingHomeDetailInfoVo> list = new ArrayList<BaseBulidingHomeDetailInfoVo>();
					Message msg = Message.obtain();
					HttpBasicVo vo = HomeBLL.getHomeByHouseId(mHouseId, 0, 10,
							0);
					// Any response code other than 0 posts a message without data, so the footer
					// shows a load failure.
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Log.d("house", vo.getData());
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						// Gson turns the JSON array in the data string into the list; an empty
						// array gives an empty list, which leads to the no-data footer.
						list = gson.fromJson(vo.getData(),
								new TypeToken<List<BaseBulidingHomeDetailInfoVo>>() {
								}.getType());
						msg.obj = list;
					}
					handler.sendMessage(msg);
				} catch (AppException e) {
					e.printStackTrace();
					// The empty message carries no obj, so a thrown AppException also ends in the
					// load-failure footer.
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Bound to the looper of the thread that creates the fragment, normally the main thread, so
	 * list and footer changes run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Example: a list of 3 homes hides the whole footer, while an empty list keeps the
			// footer visible with the text 暂无数据 and no spinner.
			if (msg.obj != null) {
				List<BaseBulidingHomeDetailInfoVo> list = (List<BaseBulidingHomeDetailInfoVo>) msg.obj;
				// mHomeList is cleared before the results are added, so a repeated fetch does not
				// add the same homes twice.
				mHomeList.clear();
				mHomeList.addAll(list);
				houseHomeInfoAdapter.notifyDataSetChanged();
				if(mHomeList != null && mHomeList.size() > 0){
					mHouse_home_FooterView.setVisibility(View.GONE);
				}else{
					mFooter_Text.setText("暂无数据");
					mFooter_Progress.setVisibility(View.GONE);
				}
			} else {
				mFooter_Text.setText("加载失败");
				mFooter_Progress.setVisibility(View.GONE);
			}
		};
	};
}
