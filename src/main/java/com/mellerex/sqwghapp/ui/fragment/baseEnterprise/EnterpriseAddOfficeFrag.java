/*
 * Shows the rooms picked as new office addresses for an enterprise, one row each in a ListView.
 * The button opens EnterpriseAddOfficeChoiceActivity for a result. When it returns with
 * RESULT_SUBMIT, onActivityResult reads the chosen room from the extras and rejects a house id
 * that is already in mAddHouseIdList. Otherwise it appends the id to that list and a
 * BaseEnterpriseOfficeVo to the list the adapter shows, then refreshes the view. Both lists are
 * exposed so the host can read what was picked.
 */
package com.mellerex.sqwghapp.ui.fragment.baseEnterprise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EnterpriseAddOfficeFragAdapter;
import com.mellerex.sqwghapp.entity.vo.BaseEnterpriseOfficeVo;
import com.mellerex.sqwghapp.ui.activity.baseEnterprise.EnterpriseAddOfficeChoiceActivity;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *修改企业基本信息——新增办公地址选择房间
 */
public class EnterpriseAddOfficeFrag extends Fragment implements View.OnClickListener{
	/**
	 * Only this result code adds a room; any other code the choice activity returns is ignored by
	 * onActivityResult.
	 */
	private static final int RESULT_SUBMIT=1;//新增
	private static final int UPDATE_SUCCESS=2;//修改
	private View mView;
	private ListView mEnterprise_add_office_listview;
	private Button mEnterprise_add_office_btn;
	private Context mContext;
	private EnterpriseAddOfficeFragAdapter mEnterpriseAddOfficeFragAdapter;//新增办公地址选择房间listview的适配器
	private List<BaseEnterpriseOfficeVo> mEnterpriseAddOfficeList =new ArrayList<BaseEnterpriseOfficeVo>();//需要在listview显示的数据
	
	/**
	 * House ids accepted so far, one per row in mEnterpriseAddOfficeList and in the same order;
	 * used to refuse a second pick of the same room.
	 */
	private List<String> mAddHouseIdList=new ArrayList<String>();
	private BaseEnterpriseOfficeVo mBaseEnterpriseOfficeVo;
	private String mGridCode;
	private String mGridName;
	private String mBuildingName;
	private int mFloor;	
	private String mHouseId;
	private String mHouseUnitCode;
	/**
	 * Returns the live list, so a caller that changes it also changes the duplicate check.
	 */
	public List<String> getmAddHouseIdList() {
		return mAddHouseIdList;
	}
	public EnterpriseAddOfficeFragAdapter getmEnterpriseAddOfficeFragAdapter() {
		return mEnterpriseAddOfficeFragAdapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.frag_enterprise_add_office, container, false);
		mEnterprise_add_office_listview = (ListView) mView.findViewById(R.id.enterprise_add_office_listview);
		mEnterprise_add_office_btn = (Button) mView.findViewById(R.id.enterprise_add_office_btn);
		mEnterprise_add_office_btn.setOnClickListener(this);
		
		return mView;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//新增办公地址选择房间listview的适配器
		mEnterpriseAddOfficeFragAdapter=new EnterpriseAddOfficeFragAdapter(mContext, 
				R.layout.com_list_enterprise_add_office, mEnterpriseAddOfficeList);
		mEnterprise_add_office_listview.setAdapter(mEnterpriseAddOfficeFragAdapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enterprise_add_office_btn:
			Intent intent=new Intent(mContext,EnterpriseAddOfficeChoiceActivity.class);
			// Request code 0; onActivityResult checks only the result code, not this value.
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_SUBMIT){
			Bundle extras =data.getExtras();
			mGridCode = extras.getString("GridCode");
			mGridName = extras.getString("GridName");
			mBuildingName = extras.getString("BuildingName");
			mFloor = extras.getInt("Floor");
			mHouseId = extras.getString("HouseId");
			mHouseUnitCode = extras.getString("HouseUnitCode");
			
	
			//判断是否选中之前选择过的房间，若有给出提示
			if(mAddHouseIdList.size()>0){
				for(int i=0;i<mAddHouseIdList.size();i++){
					if(mHouseId.equals(mAddHouseIdList.get(i))){
						ToastUtils.showToast(mContext, "不能重复添加");
						return;
					}
				}
			}
			// Adding the id and the row in one step keeps both lists the same length, one entry
			// per accepted room.
			mAddHouseIdList.add(mHouseId);
			mBaseEnterpriseOfficeVo=new BaseEnterpriseOfficeVo();
			// The house unit code becomes the row's room number; the grid code read above is not
			// stored on the row.
			mBaseEnterpriseOfficeVo.setRoom_number(mHouseUnitCode);
			// The grid name field is filled from mGridName.
			mBaseEnterpriseOfficeVo.setGrid_name(mGridName);
			mBaseEnterpriseOfficeVo.setBuild_name(mBuildingName);
			mBaseEnterpriseOfficeVo.setHouse_floor(mFloor);
			mEnterpriseAddOfficeList.add(mBaseEnterpriseOfficeVo);
			// Without this the ListView would not redraw to show the appended row.
			mEnterpriseAddOfficeFragAdapter.notifyDataSetChanged();
		}
	}
}
