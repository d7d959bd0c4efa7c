/*
 * Shows fire-task counts in five tiles, each of which opens FireTaskInquireActivity filtered to
 * its own status. Loading starts with an outside-system user ID lookup for the logged-in user, run
 * on view creation and again on each resume. That lookup stores the returned ID as the "EUserId"
 * property and then picks one of two count queries. The counts come from the outside system when
 * that ID is non-empty and the "fireTaskServer" property is "2"; otherwise they come from the role
 * data passed to newInstance. Both queries run through ProgressLoading, filling result fields in
 * working() and writing the text views in workSucessed().
 */
package com.mellerex.sqwghapp.ui.fragment.fireTask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.FireTaskBLL;
import com.mellerex.sqwghapp.entity.Task.FireTaskRoleByUserVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.fireTask.FireTaskInquireActivity;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each tile is laid out in the layout as a RelativeLayout wrapping one count TextView.
 */
public class FireTaskEFrag extends Fragment implements View.OnClickListener {
	// textviews
	private TextView mTextView_xc;
	private TextView mTextView_wc;
	private TextView mTextView_yc;
	private TextView mTextView_db;
	private TextView mTextView_all;

	//外部系统用户ID
	private String eId;

	/**
	 * Read back in onCreate and forwarded unchanged with every inquiry Intent; it may be null if
	 * no argument was set.
	 */
	private FireTaskRoleByUserVo mFireTaskRoleByUserVo;//接收传过来的角色数据

	private Context mContext;
	private List<FireTaskRoleByUserVo> mRoleList = new ArrayList<>();
	
	//Fragment布局文件
	private View mView;
	
	//角色数据参数key
	private static final String ARG_PARAM_ROLE_VO = "roleByUserVo";
	
	/**
	 * The role object is passed as a Serializable, so it comes back in onCreate as a separate
	 * instance.
	 */
	public static FireTaskEFrag newInstance(FireTaskRoleByUserVo roleByUserVo) {

		FireTaskEFrag fragment = new FireTaskEFrag();
		Bundle arg = new Bundle();
		arg.putSerializable(ARG_PARAM_ROLE_VO, roleByUserVo);
		fragment.setArguments(arg);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mContext = getActivity();
		
		if(getArguments() != null) {
			mFireTaskRoleByUserVo = (FireTaskRoleByUserVo) getArguments().getSerializable(ARG_PARAM_ROLE_VO);
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.activity_firetask, container, false);

		// Views must be bound before getUserId, whose count callbacks write into them.
		initView();

		getUserId();

		return mView;
	}

	/**
	 * 初始化组件信息
	 */
	private void initView() {
		mTextView_xc = (TextView) mView.findViewById(R.id.tv_xc);
		mTextView_wc = (TextView) mView.findViewById(R.id.tv_wc);
		mTextView_yc = (TextView) mView.findViewById(R.id.tv_yc);
		mTextView_db = (TextView) mView.findViewById(R.id.tv_db);
		mTextView_all = (TextView) mView.findViewById(R.id.tv_all);

		RelativeLayout xc = (RelativeLayout) mView.findViewById(R.id.frag_xc);
		RelativeLayout wc = (RelativeLayout) mView.findViewById(R.id.frag_wc);
		RelativeLayout yc = (RelativeLayout) mView.findViewById(R.id.frag_yc);
		RelativeLayout db = (RelativeLayout) mView.findViewById(R.id.frag_db);
		RelativeLayout all = (RelativeLayout) mView
				.findViewById(R.id.frag_all);

		xc.setOnClickListener(this);
		wc.setOnClickListener(this);
		yc.setOnClickListener(this);
		db.setOnClickListener(this);
		all.setOnClickListener(this);

	}

	/**
	 * 获得外部系统的用户ID,继续获得任务数量
	 */
	private void getUserId() {
		new ProgressLoading(mContext, true) {
			//接口返回结果
			HttpBasicVo vo;

			@Override
			protected void working() {
				super.working();
				try {
					vo = FireTaskBLL.queryOutsideUser(((AppContext)mContext.getApplicationContext()).getLoginInfo().getId());
					
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						sendMessage(true);
					} else {
						sendMessage(false);
					}
				} catch (AppException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				((AppContext) mContext.getApplicationContext()).setProperty("EUserId", vo.getData());
				
				eId = vo.getData();
				
				String fireTaskServer = ((AppContext)mContext.getApplicationContext()).getProperty("fireTaskServer");
				// Outside-system counts need both a non-empty ID and server mode "2"; any other
				// combination falls back to the role-based counts.
				if(!StringUtils.isEmpty(eId) && !StringUtils.isEmpty(fireTaskServer) && fireTaskServer.equals("2")) {
					getTaskNum(eId);
				} else {
					getTaskNum();
				}
			}
		}.show();
	}

	/**
	 * 获得任务数量
	 */
	private void getTaskNum() {
		new ProgressLoading(mContext, true) {
			private String fxuidNum = "0";
			private String ufxuidNum = "0";
			private String hxcNum = "0";
			private String allNum = "0";

			@Override
			protected void working() {
				super.working();
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", "7720");
				try {
					if(mFireTaskRoleByUserVo != null && !StringUtils.isEmpty(mFireTaskRoleByUserVo.getWg_user_id()) && !StringUtils.isEmpty(mFireTaskRoleByUserVo.getOrg_role_id()) && !StringUtils.isEmpty(mFireTaskRoleByUserVo.getAccount())) {
						HttpBasicVo vo = FireTaskBLL.getTaskNum(mFireTaskRoleByUserVo.getWg_user_id(), mFireTaskRoleByUserVo.getOrg_role_id(), mFireTaskRoleByUserVo.getAccount());
						if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
							JSONObject json = new JSONObject(vo.getData());

							// The JSON keys map to tiles: "checked" goes to yc, "notFound" to wc,
							// "pendingCheck" to db and "all" to the all tile.
							fxuidNum = json.getString("checked");
							ufxuidNum = json.getString("notFound");
							hxcNum = json.getString("pendingCheck");
							allNum = json.getString("all");
							sendMessage(true);
						} else {
							sendMessage(false);
						}
						Log.d("activityTask", vo.getData());
					}
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				// The first tile shows the sum of the other two. For example, notFound "2" and
				// checked "3" give "5间". Integer.parseInt needs both values to be plain integers.
				mTextView_xc.setText((Integer.parseInt(ufxuidNum) + Integer
						.parseInt(fxuidNum)) + "间");
				mTextView_wc.setText(ufxuidNum + "间");
				mTextView_yc.setText(fxuidNum + "间");
				mTextView_db.setText(hxcNum + "间");
				mTextView_all.setText(allNum + "间");
			}
		}.show();
	}

	/**
	 * 根据外部系统用户ID获得任务数量
	 */
	private void getTaskNum(final String id) {
		new ProgressLoading(mContext, true) {
			private String tasknum, fxuidnum, ufxuidnum, hxcnum;

			@Override
			protected void working() {
				super.working();
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", id);
				try {
					String jsonStr = FireTaskBLL.getTaslNumber(map);
					Log.d("fragment0", jsonStr);
					JSONObject json = new JSONObject(jsonStr);
					if (json.getString("_s").equals("y")) {
						tasknum = json.getString("tasknum");
						fxuidnum = json.getString("fxuidnum");
						ufxuidnum = json.getString("ufxuidnum");
						hxcnum = json.getString("hxcnum");
						
						sendMessage(true);
					} else {
						sendMessage(false);
					}
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(false);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void workSucessed() {
				// The fields are copied to locals before super.workSucessed() runs.
				String tempTaskNum, tempFxuidnum, tempUfxuidnum, tempHxcNum;

				tempTaskNum = tasknum;
				tempFxuidnum = fxuidnum;
				tempUfxuidnum = ufxuidnum;
				tempHxcNum = hxcnum;

				super.workSucessed();
				// This path writes four tiles; the "all" tile keeps its current text.
				mTextView_xc.setText(tempTaskNum + "间");
				mTextView_wc.setText(tempUfxuidnum + "间");
				mTextView_yc.setText(tempFxuidnum + "间");
				mTextView_db.setText(tempHxcNum + "间");
			}
		}.show();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each tile passes its own "unit" filter. The first tile combines the two codes used by wc
		// and yc, matching its count being their sum in the role-based path.
		switch (v.getId()) {
		case R.id.frag_xc:
			intent = new Intent(mContext,//这儿的mContext就是所在的activity
					FireTaskInquireActivity.class);
			intent.putExtra("unit", "'ywc','yxd'");
			intent.putExtra("roleByUserVo", mFireTaskRoleByUserVo);
			startActivity(intent);
			break;
		case R.id.frag_wc:
			intent = new Intent(mContext, FireTaskInquireActivity.class);
			intent.putExtra("unit", "'yxd'");
			intent.putExtra("roleByUserVo", mFireTaskRoleByUserVo);
			startActivity(intent);
			break;
		case R.id.frag_yc:
			intent = new Intent(mContext, FireTaskInquireActivity.class);
			intent.putExtra("unit", "'ywc'");
			intent.putExtra("roleByUserVo", mFireTaskRoleByUserVo);
			startActivity(intent);
			break;
		case R.id.frag_db:
			intent = new Intent(mContext, FireTaskInquireActivity.class);
			intent.putExtra("unit", "stay");
			intent.putExtra("roleByUserVo", mFireTaskRoleByUserVo);
			startActivity(intent);
			break;
		case R.id.frag_all:
			intent = new Intent(mContext, FireTaskInquireActivity.class);
			intent.putExtra("unit", "all");
			intent.putExtra("roleByUserVo", mFireTaskRoleByUserVo);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onResume() {
		// Reloads the user ID and counts each time the fragment resumes, so the tiles reflect
		// changes made in the inquiry screen.
		super.onResume();
		//获取外部系统用户ID
		getUserId();
	}
}
