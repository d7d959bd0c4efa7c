/*
 * Builds a batch of houses for one building from a form: floor range, units per floor, unit area,
 * use and a name prefix. The host activity must implement SelectBuildingsInterface; tapping the
 * building box asks it to choose a building. It reports back through setmSelectedBuildingName,
 * setmSelecetedBuildingId and then setBuilding. Saving runs judgeData, then GetBuilding loads the
 * building in the background; on success getData generates the House list and its JSON, which
 * AddHousesBatch submits. One progress dialog, opened by GetBuilding, stays up across both tasks
 * and is dismissed by whichever step ends the flow.
 */
package com.mellerex.sqwghapp.ui.fragment.baseHouse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.BuildingBLL;
import com.mellerex.sqwghapp.bll.HouseBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Building;
import com.mellerex.sqwghapp.entity.foundation.House;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 房屋批量添加界面
 */
public class HouseAddBatchFrag extends Fragment {

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	/**
	 * System parameter code whose list fills the use spinner.
	 */
	private static final String HOUSEUSECODE = "house_use";
	// 控件
	private View mView; // 视图view
	private View mBuild; // 所属楼栋
	private View mStartFloor; // 起始楼层
	private View mEndFloor; // 结束楼层
	private View mUnitNum; // 单元数
	private View mUnitArea; // 单元面积
	private View mHouseUse; // 使用用途
	private View mUnitEx; // 前缀

	private EditText mBuild_EditText; // 所属楼栋
	private EditText mStartFloor_EditText; // 起始楼层
	private EditText mEndFloor_EditText; // 结束楼层
	private EditText mUnitNum_EditText; // 单元数
	private EditText mUnitArea_EditText; // 单元面积
	private Spinner mHouseUse_Spinner; // 使用用途
	private EditText mUnitEx_EditText; // 前缀

	private MenuItem mAction_save;
	private MenuItem mAction_edit;

	private SelectBuildingsInterface mListener;
	private String mSelectedBuildingName = null;
	/**
	 * Set by the host after a selection; GetBuilding fetches this id and every generated house
	 * carries it.
	 */
	private String mSelecetedBuildingId = null;
	private String mParam1;
	private String mParam2;
	/**
	 * Building loaded by GetBuilding; its grid code and address are copied onto each generated
	 * house.
	 */
	private com.mellerex.sqwghapp.entity.foundation.Building mBuilding;
	private List<SelectionItem> mHouseUse_Spinner_item = new ArrayList<SelectionItem>();
	/**
	 * Rebuilt by each getData call; mHouseListJson is its Gson form and is what AddHousesBatch
	 * sends.
	 */
	private List<House> mHouseList = new ArrayList<House>();
	private String mHouseListJson = null;

	/**
	 * Created in GetBuilding.onPreExecute and dismissed on a failed fetch or in
	 * AddHousesBatch.onPostExecute, so AddHousesBatch may only start after GetBuilding has run.
	 */
	private ProgressDialog mProgressDialog = null;

	public static HouseAddBatchFrag newInstance(String param1, String param2) {
		HouseAddBatchFrag fragment = new HouseAddBatchFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public HouseAddBatchFrag() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
		
		// Without this, the menu callbacks below are not called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_add, menu);
		mAction_save = menu.findItem(R.id.menu_building_add_save);
		mAction_edit = menu.findItem(R.id.menu_building_add_edit);
		// The shared add menu also holds an edit action, hidden here because this form only saves.
		mAction_edit.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_building_add_save:
			// Failed validation leaves the error marker on the first empty box and starts no task.
			if (judgeData())
			{
				new GetBuilding().execute(mSelecetedBuildingId); 
			}
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater
				.inflate(R.layout.frag_house_add_batch, container, false);

		initView();
		initEvent();
		return mView;
	}

	private void initView() {
		// 获取控件
		mBuild = mView.findViewById(R.id.frag_building_add_batch_build);
		mStartFloor = mView.findViewById(R.id.frag_building_add_batch_start_floor);
		mEndFloor = mView.findViewById(R.id.frag_building_add_batch_end_floor);
		mUnitNum = mView.findViewById(R.id.frag_building_add_batch_unit_num);
		mUnitArea = mView.findViewById(R.id.frag_building_add_batch_unit_area);
		mHouseUse = mView.findViewById(R.id.frag_building_add_batch_house_use);
		mUnitEx = mView.findViewById(R.id.frag_building_add_batch_unit_ex);

		mBuild_EditText = (EditText) mBuild.findViewById(R.id.item_content);
		 // Not focusable, so it works as a button; its text is set only by setBuilding, and
		 // judgeData treats empty text as no building chosen.
		 mBuild_EditText.setFocusable(false);
		mBuild_EditText.setBackgroundColor(Color.WHITE);
		mBuild_EditText.setPadding(0, 0, 10, 0);
		TextView mItemUnit = (TextView) mBuild.findViewById(R.id.item_unit);
		mItemUnit.setVisibility(View.VISIBLE);
		mItemUnit.setBackgroundResource(R.drawable.spinner_background_arrow);

		// 编辑框
		mStartFloor_EditText=(EditText) mStartFloor.findViewById(R.id.item_widgetnumchoice).findViewById(R.id.num_edittext);
		mEndFloor_EditText=(EditText) mEndFloor.findViewById(R.id.item_widgetnumchoice).findViewById(R.id.num_edittext);
		mUnitNum_EditText = (EditText) mUnitNum.findViewById(R.id.item_content);
		mUnitArea_EditText = (EditText) mUnitArea
				.findViewById(R.id.item_content);
		mHouseUse_Spinner = (Spinner) mHouseUse.findViewById(R.id.item_spinner);
		mUnitEx_EditText = (EditText) mUnitEx.findViewById(R.id.item_content);
		
		// 输入框限制
		mUnitNum_EditText.setInputType(InputType.TYPE_CLASS_NUMBER); // 数字
		
		// Area accepts decimals, while the unit count above accepts only digits; the floor boxes
		// come from a number-choice widget and get no input type here.
		mUnitArea_EditText
				.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);// 小数

		// spinner赋值
		mHouseUse_Spinner_item = SysParamDao.getInstance().getParamListByCode(
				HOUSEUSECODE);
		// The adapter is built from mHouseUse_Spinner_item with nothing prepended, so a spinner
		// position indexes that list directly in getData.
		UIHelper.setSpinnerAdaterGravatyRight(mHouseUse_Spinner,
				mHouseUse_Spinner_item, getActivity(), 0);

		setViewNameConfig(mBuild,"所在楼栋");
		setViewNameConfig(mStartFloor,"起始楼层");
		setViewNameConfig(mEndFloor,"结束楼层");
		setViewNameConfig(mUnitNum,"每层单元数");
		setViewNameConfig(mUnitArea,"单元面积");
		TextView _ItemName = (TextView)mHouseUse.findViewById(R.id.item_name);
		if(_ItemName != null){
			_ItemName.setText("使用用途");
		}	
		setViewNameConfig(mUnitEx,"单元名称前缀");
		
		TextView _ItemUnit = (TextView)mUnitArea.findViewById(R.id.item_unit);
		_ItemUnit.setVisibility(View.VISIBLE);
		_ItemUnit.setText("平方米");
		
		// Only the prefix row hides its sign marker.
		TextView _ItemSign = (TextView) mUnitEx.findViewById(R.id.item_sign);
		_ItemSign.setVisibility(View.INVISIBLE);
		
	}

	private void setViewNameConfig(View item,String name){
		TextView _ItemName = (TextView)item.findViewById(R.id.item_name);
		if(name != null && _ItemName != null){
			_ItemName.setText(name);
		}	
	}
	
	private void initEvent() {
		mBuild_EditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Relies on the fragment being attached, since mListener is set in onAttach and
				// cleared in onDetach.
				mListener.SelectBuildings();
			}
		});
	}

	private void getData() {
		// Non-numeric text throws NumberFormatException. judgeData rejects empty floor boxes
		// before this runs.
		int tmp_start_floor = Integer.parseInt(mStartFloor_EditText.getText()
				.toString());
		int tmp_end_floor = Integer
				.parseInt(mEndFloor_EditText.getText().toString());
		int tmp_unit_num = Integer.parseInt(mUnitNum_EditText.getText()
				.toString());
		double tmp_unit_area = Double.parseDouble(mUnitArea_EditText.getText()
				.toString());
		// Reads the code at the spinner position, which is valid because the list and the adapter
		// match, as set up in initView.
		String tmp_house_use = mHouseUse_Spinner_item.get(
				mHouseUse_Spinner.getSelectedItemPosition()).getCode();
		String tmp_unit_ex = mUnitEx_EditText.getText().toString();

		// 重新提交时不保留上次生成的房屋
		mHouseList.clear();
		// Floors run from start to end inclusive and units from 1 on each floor; start 2, end 3, 2
		// units and prefix "A" give A-2-1, A-2-2, A-3-1 and A-3-2. A start above the end, or a
		// unit count of 0, produces no houses.
		for (int i = tmp_start_floor; i <= tmp_end_floor; i++) {
			for (int j = 1; j <= tmp_unit_num; j++) {
				House _temp = new House();
				_temp.setFloor((double) i);
				_temp.setBuildArea(tmp_unit_area);
				_temp.setHouseUse(tmp_house_use);
				_temp.setUnitName(tmp_unit_ex + "-" + i + "-" + j);
				_temp.setBuild_id(mSelecetedBuildingId);
				Log.v("buildingId", mSelecetedBuildingId);
				// mBuilding is non-null here, because GetBuilding.onPostExecute returns early on
				// null before calling getData.
				_temp.setGridCode(mBuilding.getGridCode());
				_temp.setAddress(mBuilding.getAddress());
				mHouseList.add(_temp);
			}
		}

		// Uses the same date format as the building parse in GetBuilding.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
				.create();
		mHouseListJson = gson.toJson(mHouseList);
	}

	/**
	 * Checks only for empty fields, in order, and stops at the first one, marking that box with an
	 * error. It does not check numeric ranges.
	 */
	private boolean judgeData() {
		// 判空
		if (StringUtils.isEmpty(mBuild_EditText.getText().toString())) {
			mBuild_EditText.setError(getString(R.string.error_null_house_build));
			return false;
		} 
		if (StringUtils.isEmpty(mStartFloor_EditText.getText().toString())) {
			mStartFloor_EditText.setError("起始楼层不能为空");
			return false;
		}
		if (StringUtils.isEmpty(mEndFloor_EditText.getText().toString())) {
			mEndFloor_EditText.setError("结束楼层不能为空");
			return false;
		}
		if (StringUtils.isEmpty(mUnitNum_EditText.getText().toString())) {
			mUnitNum_EditText
					.setError(getString(R.string.error_null_house_unit_num));
			return false;
		}
		if (StringUtils.isEmpty(mUnitArea_EditText.getText().toString())) {
			mUnitArea_EditText
					.setError(getString(R.string.error_null_house_unit_area));
			return false;
		}
		if (StringUtils.isEmpty(mUnitEx_EditText.getText().toString())) {
			mUnitEx_EditText
					.setError(getString(R.string.error_null_house_unit_ex));
			return false;
		}
		return true;
	}

	/**
	 * Makes the same request as tapping the building box, but guarded against a detached fragment.
	 */
	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.SelectBuildings();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Attaching to an activity that lacks SelectBuildingsInterface fails at once with a
			// ClassCastException naming the activity.
			mListener = (SelectBuildingsInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	public void setmSelectedBuildingName(String mSelectedBuildingName) {
		this.mSelectedBuildingName = mSelectedBuildingName;
	}

	public void setmSelecetedBuildingId(String mSelecetedBuildingId) {
		this.mSelecetedBuildingId = mSelecetedBuildingId;
	}

	/**
	 * Call after setting the name; it shows the name and clears any error judgeData set.
	 */
	public void setBuilding() {
		mBuild_EditText.setText(mSelectedBuildingName);
		mBuild_EditText.setError(null);
	}

	/**
	 * Implemented by the host activity to open building selection.
	 */
	public interface SelectBuildingsInterface {
		public void SelectBuildings();
	}



	class AddHousesBatch extends AsyncTask<Void, Void, HttpBasicVo> {

		@Override
		protected void onPreExecute() {
		}

		/**
		 * An AppException is printed and becomes a null result.
		 */
		@Override
		protected HttpBasicVo doInBackground(Void... buildings) {
			HttpBasicVo result = null;
			try {
				result = HouseBLL.addHouses(mHouseListJson);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			// Dismisses the dialog that GetBuilding opened.
			mProgressDialog.dismiss();
			// Null means the request threw; the screen stays open.
			if (result == null) {
				ToastUtils.showToast(getActivity(), "提交失败");
			} else {
				if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
					ToastUtils.showToast(getActivity(), "提交成功");
				} else {
					ToastUtils.showToast(getActivity(), result.getResponseDesc());
				}
				// Any response, success or not, ends the activity after its toast.
				getActivity().finish();
			}
		}
	}

	class GetBuilding extends AsyncTask<String, Void, com.mellerex.sqwghapp.entity.foundation.Building> {

		@Override
		protected void onPreExecute() {
			// Not cancelable, and left open for AddHousesBatch when the fetch succeeds.
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("正在处理...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected com.mellerex.sqwghapp.entity.foundation.Building doInBackground(String... buildings) {
			
			com.mellerex.sqwghapp.entity.foundation.Building result = null;
			try {
				// Fetches by the id field; a non-success response or empty data leaves the result
				// null.
				HttpBasicVo vo = BuildingBLL.getByID(mSelecetedBuildingId);
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS)
				{
					if (!StringUtils.isEmpty(vo.getData()))
					{
						// Parsed with the same date format used when serializing houses.
						result = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
						.fromJson(vo.getData(), new TypeToken<com.mellerex.sqwghapp.entity.foundation.Building>(){}.getType());
					}
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.mellerex.sqwghapp.entity.foundation.Building result) {
			// A failed fetch clears any building loaded on an earlier save, so no houses are made.
			HouseAddBatchFrag.this.mBuilding = result;
			// 楼栋信息获取失败时无法生成房屋
			if (HouseAddBatchFrag.this.mBuilding == null)
			{
				// Stops here without generating or sending houses.
				mProgressDialog.dismiss();
				ToastUtils.showToast(getActivity(), "提交失败");
				return;
			}
			
			// getData runs on the main thread and reads the form as it stands now; the submit task
			// then sends its JSON.
			getData();
			new AddHousesBatch().execute();
		}
	}
}
