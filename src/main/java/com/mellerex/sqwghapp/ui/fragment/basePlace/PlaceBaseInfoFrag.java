/*
 * Shows one place's basic details read-only. When the view is created it inflates a layout of
 * labelled rows, sets each row's label, and starts a background thread. That thread fetches the
 * place by the id taken from the arguments, parses the returned JSON with Gson and posts the
 * entity to a Handler created with the fragment. The Handler stores the entity, fills the rows and
 * notifies the host activity through GetEntityDataIntf, which onAttach requires the activity to
 * implement. The fire, remarks and police getters read the stored entity, so they assume a load
 * has already completed.
 */
package com.mellerex.sqwghapp.ui.fragment.basePlace;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.PlaceBLL;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Place;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

/**
 * 获取场所基础信息（详情页Frag）
 */
public class PlaceBaseInfoFrag extends Fragment {

	/**
	 * Key that newInstance writes the id under and onCreate reads it back from.
	 */
	public static final String PLACE_ID = "placeId"; // 传入实体entity的ID

	/**
	 * Parameter category passed with the entity's place-type code to SysParamDao to find the
	 * display name.
	 */
	public static final String CODE_PLACE_TYPE = "placeType"; // 参数表中场所类型的编码

	// UI控件
	private View mView;
	/**
	 * Each row is an included item holding an item_name label and an item_content value TextView,
	 * which setViewNameConfig and setTextContent look up.
	 */
	private View mGridCode;
	private View mHouseId;
	private View mEmployees;
	private View mName;
	private View mIsKeyPlace;
	private View mPlaceType;
	private View mArea;
	private View mAddress;
	private View mPlaceUse;
	private View mIsLive;
	private View mHead;
	private View mTel;

	private String mPlaceId; // 获取传入的实体ID
	private Place mPlaceEntity; // 实例一个实体
	private Context mContext;
	private ProgressDialog mDialog;
	/**
	 * Last response from PlaceBLL.getByID, assigned on the worker thread and exposed through
	 * getVo.
	 */
	private HttpBasicVo vo;
	/**
	 * Set in onAttach and cleared in onDetach, so it can be null when a late reply reaches the
	 * handler.
	 */
	private GetEntityDataIntf mInterfaceListener;

	/**
	 * 使用Handler接收线程发过来的消息，进行相关操作
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message with a null obj is a failed load: nothing is rendered, the listener is not
			// notified and the failure is shown.
			if (msg.obj != null) {
				mPlaceEntity = (Place) msg.obj;
				if (mPlaceEntity != null) {
					setPlaceEntityData();
					if (mInterfaceListener != null) {
						mInterfaceListener.getEntityData(); // 通知接口监听器实体数据已加载（提供给其他组件使用）
					}
				}
			} else {
				ToastUtils.showToast(getActivity(), "获取失败");
			}
		}
	};
	private ProgressDialog mProgressDialog;

	/**
	 * 构造方法
	 */
	public PlaceBaseInfoFrag() {
	}

	/**
	 * 新的实例
	 * 
	 * @param placeId
	 *            实体entity的ID
	 * @return
	 */
	public static PlaceBaseInfoFrag newInstance(String placeId) {
		// The id goes into the arguments Bundle rather than a field, so onCreate can read it again
		// after the fragment is recreated.
		PlaceBaseInfoFrag fragment = new PlaceBaseInfoFrag();
		Bundle args = new Bundle();
		args.putString(PLACE_ID, placeId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments mPlaceId stays null and is passed unchanged to PlaceBLL.getByID.
		if (getArguments() != null) {
			mPlaceId = getArguments().getString(PLACE_ID);// entity的ID
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_place_base_info, container,
				false);

		// initView must run first, because both the label setup and the later fill dereference the
		// row fields it assigns.
		initView(); // 初始化UI控件
		initNameData(); // 初始化各个TextView的item_name数据（提高复用性）
		// Runs on every view creation, so a recreated view fetches the place again.
		getPlaceEntityById(); // 获取实体信息,加载数据

		return mView;
	}

	/**
	 * 当被绑定到activity时调用(只有一次)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails here with a message naming the
			// activity.
			mInterfaceListener = (GetEntityDataIntf) activity;// 实例化接口对象
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement GetEntityDataIntf");
		}
	}

	/**
	 * 初始化UI控件
	 */
	private void initView() {
		mGridCode = mView.findViewById(R.id.frag_place_base_info_grid_code);
		mHouseId = mView.findViewById(R.id.frag_place_base_info_house_id);
		mEmployees = mView.findViewById(R.id.frag_place_base_info_employees);
		mName = mView.findViewById(R.id.frag_place_base_info_name);
		mIsKeyPlace = mView.findViewById(R.id.frag_place_base_info_is_key_place);
		mPlaceType = mView.findViewById(R.id.frag_place_base_info_place_type);
		mArea = mView.findViewById(R.id.frag_place_base_info_area);
		mAddress = mView.findViewById(R.id.frag_place_base_info_address);
		((TextView) mAddress.findViewById(R.id.item_content))
				.setSingleLine(false); // 地址允许多行显示
		mPlaceUse = mView.findViewById(R.id.frag_place_base_info_place_use);
		mIsLive = mView.findViewById(R.id.frag_place_base_info_is_live);
		mHead = mView.findViewById(R.id.frag_place_base_info_head);
		mTel = mView.findViewById(R.id.frag_place_base_info_tel);
	}

	/**
	 * 初始化各个TextView的item_name数据（提高复用性）
	 */
	private void initNameData() {
		setViewNameConfig(mGridCode, "所属网格");
		setViewNameConfig(mHouseId, "所在房屋");
		setViewNameConfig(mEmployees, "从业人员数量");
		setViewNameConfig(mName, "场所名称");
		setViewNameConfig(mIsKeyPlace, "是否重点场所");
		setViewNameConfig(mPlaceType, "场所类型");
		setViewNameConfig(mArea, "场所面积");
		setViewNameConfig(mAddress, "场所地址");
		setViewNameConfig(mPlaceUse, "场所用途");
		setViewNameConfig(mIsLive, "是否有人居住");
		setViewNameConfig(mHead, "负责人");
		setViewNameConfig(mTel, "联系电话");

	}

	/**
	 * 设置名称
	 * 
	 * @param view
	 *            被设置控件
	 * @param str
	 *            被设置内容
	 */
	private void setViewNameConfig(View view, String str) {
		// A null or empty label is skipped, so the layout's own text stays.
		TextView item_name = (TextView) view.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(str)) {
			item_name.setText(str);
		}
	}

	public HttpBasicVo getVo() {
		return vo;
	}

	/**
	 * Replaces the stored entity without refreshing the rows; only setPlaceEntityData writes them.
	 */
	public void setmplaceEntity(Place mPlaceEntity) {
		this.mPlaceEntity = mPlaceEntity;
	}

	/**
	 * 获取实体信息（通过网络请求获取数据）
	 */
	public void getPlaceEntityById() {
		// Each call starts a new thread, and the thread is never cancelled.
		new Thread() {
			public void run() {
				try {
					Message msg = Message.obtain();
					Place entity = new Place();
					vo = PlaceBLL.getByID(mPlaceId);
					// Only response code 0 posts the entity; any other code, or an AppException,
					// posts an empty message.
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						// Date fields in the JSON must use this pattern to parse into the entity.
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						// 注意entity和Json名称要一致;
						entity = gson.fromJson(vo.getData(),
								new TypeToken<Place>() {
								}.getType());
						msg.obj = entity;
						handler.sendMessage(msg);
					} else {
						// An empty message has a null obj, which the handler shows as a failure
						// toast.
						handler.sendEmptyMessage(0);
					}
				} catch (AppException e) {
					// Only AppException is caught here.
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	/**
	 * 设置实体数据 将实体里的数据设置进相应的UI控件里
	 */
	public void setPlaceEntityData() {

		// The grid name comes from a local lookup by code; a null code leaves the row unchanged.
		if (mPlaceEntity.getGridCode() != null) {
			String code = mPlaceEntity.getGridCode();
			setTextContent(mGridCode, SysGridDao.getInstance()
					.getGridByCODE(code).getName());
		}
		// 所在房屋
		String houseId = "";
		// Building and room are joined with no separator, e.g. building "B2" and room "101" give
		// "B2101".
		if (!StringUtils.isEmpty(mPlaceEntity.getBuildName())) {
			houseId += mPlaceEntity.getBuildName();
		}
		if (!StringUtils.isEmpty(mPlaceEntity.getRoomNumber())) {
			houseId += mPlaceEntity.getRoomNumber();
		}
		// If both parts are empty, the empty string is skipped and the row keeps its earlier text.
		setTextContent(mHouseId, houseId);

		// 从业人员数量
		if (mPlaceEntity.getEmployees() != null) {
			setTextContent(mEmployees, String.valueOf(mPlaceEntity.getEmployees()));
		}
		setTextContent(mName, mPlaceEntity.getName());
		// Only the value 1 shows 是; 0 or any other value shows 否.
		setTextContent(mIsKeyPlace,
				mPlaceEntity.getIsKeyPlace() == 1 ? "是" : "否");
		// 场所类型 注意要比较的两个值类型要一样;
		SelectionItem item = SysParamDao.getInstance().getParamByCode(

				CODE_PLACE_TYPE, mPlaceEntity.getPlaceType());
		// An unknown place-type code leaves the row unchanged.
		if (item != null) {

			setTextContent(mPlaceType, item.getName());
		}
		setTextContent(mArea, String.valueOf(mPlaceEntity.getArea()));
		setTextContent(mAddress, mPlaceEntity.getAddress());
		setTextContent(mPlaceUse, mPlaceEntity.getPlaceUse());
		setTextContent(mIsLive, mPlaceEntity.getIsLive() == 1 ? "是" : "否");
		setTextContent(mHead, mPlaceEntity.getHead());
		setTextContent(mTel, mPlaceEntity.getTel());
	}

	/**
	 * 设置内容
	 * 
	 * @param view
	 * @param str
	 */
	private void setTextContent(View view, String str) {
		TextView editText = (TextView) view.findViewById(R.id.item_content);
		// Null or empty values are skipped, so reloading a place with a blank field keeps the
		// previously shown text.
		if (!StringUtils.isEmpty(str)) {
			editText.setText(str);
		}
	}

	/**
	 * 获取消防安全性
	 * 
	 * @return
	 */
	public String getPlaceFire() {
		// Reads the entity loaded by the handler, so a load must have completed first.
		return mPlaceEntity.getFire();
	}

	/**
	 * 获取备注
	 * 
	 * @return
	 */
	public String getPlaceRemarks() {
		return mPlaceEntity.getRemarks();
	}
	
	public String getPolice() {
		return mPlaceEntity.getPolice();
	}
	
	public String getPoliceTel() {
		return mPlaceEntity.getPoliceTel();
	}
	
	/**
	 * 当与其相关的activity被分离时调用（只有一次）
	 */
	public void onDetach() {
		super.onDetach();
		// Cleared so a reply that arrives after detaching does not call back into the old
		// activity.
		mInterfaceListener = null; // 销毁接口监听器
	};

	/**
	 * 接口监听接口（获取实体信息）
	 */
	public interface GetEntityDataIntf {
		public void getEntityData();
	}
}
