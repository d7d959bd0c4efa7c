/*
 * Filter form for rental house searches, with a grid picker and owner name and address fields. The
 * form is restored from a JSON string passed in its arguments, and a grid chosen in the selection
 * dialog stores its code in condition_grid. On search the field values are written back into that
 * JSON shape. The hosting RentalHouseInquireActivity then swaps in a list fragment plus a new copy
 * of this fragment carrying the same conditions.
 */
package com.mellerex.sqwghapp.ui.fragment.rentalHouse;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.activity.baseBuilding.BuildInquireActivity;
import com.mellerex.sqwghapp.ui.activity.rentalHouse.RentalHouseInquireActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RentalHouseScreeningFrag extends Fragment implements View.OnClickListener {
	
	private Button mBuild_btn_search;
	private EditText mAddress_EditText;
	private EditText mGrid_EditText;
	private EditText mOwnerName_EditText;
	private Context mContext;
	private View view;
	/**
	 * 查询筛选条件
	 */
	private String screencheck="";
	/**
	 * Nothing in this class assigns it after this initializer, so getScreening returns its initial
	 * value.
	 */
	private String screenCondition = "";
	/**
	 * Grid code used in the query, as opposed to condition_grid_name, which is only the label
	 * shown in the grid field.
	 */
	private String condition_grid = "";
	private String condition_grid_name = "";
	private String condition_owner_name = "";
	private String condition_address = "";
	/**
	 * 存放网格
	 */
	List<SelectionItem> mGridSelection = new ArrayList<SelectionItem>();
	/**
	 * 用途
	 */
	List<SelectionItem> mUseType = new ArrayList<SelectionItem>();
	/**
	 * 地类
	 */
	List<SelectionItem> mLandTYpe = new ArrayList<SelectionItem>();
	private View mGrid;
	private View mOwner;
	private View mAddress;
	/**
	 * Holds the keys gridName, grid, address and owner_name; onClick serializes it into
	 * screencheck, and initSpinner parses that string back with the same keys.
	 */
	private JSONObject mScreendata;
	
	
    /**
     * Every value is stored under the key of the same name and read back in onCreate, so a rebuilt
     * fragment gets its conditions through the arguments Bundle.
     */
    public static RentalHouseScreeningFrag newinstance(String condition_owner_name,
    		String condition_address,String condition_grid,String condition_grid_name,String screencheck) {
    	RentalHouseScreeningFrag rentalHouseScreeningFrag = new RentalHouseScreeningFrag();
        Bundle bundle = new Bundle();
        bundle.putString("condition_owner_name",condition_owner_name);
        bundle.putString("condition_address",condition_address);
        bundle.putString("condition_grid", condition_grid);
        bundle.putString("condition_grid_name", condition_grid_name);
        bundle.putString("screencheck", screencheck);
        rentalHouseScreeningFrag.setArguments(bundle);
        return rentalHouseScreeningFrag;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the fields keep their empty-string defaults, so initSpinner finds an
		// empty screencheck and clears the form.
		if(getArguments() != null){
			condition_owner_name = getArguments().getString("condition_owner_name");
			condition_address = getArguments().getString("condition_address");
			condition_grid = getArguments().getString("condition_grid");
			condition_grid_name = getArguments().getString("condition_grid_name");
			screencheck = getArguments().getString("screencheck");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		// initView must run before initSpinner, because initSpinner writes into the EditTexts that
		// initView looks up.
		view = inflater.inflate(R.layout.frag_rental_house_screening, container, false);
		initView();		
		initSpinner();
		return view;
	}
	
	private void initView() {
		mGrid = view.findViewById(R.id.frag_rental_house_screening_grid);
		mOwner = view.findViewById(R.id.frag_rental_house_screening_owner_name);
		mAddress = view.findViewById(R.id.frag_rental_house_screening_address);
		
		// The grid field cannot take focus, so no keyboard appears; it is filled only through the
		// dialog opened in onActivityCreated.
		mGrid_EditText = (EditText)mGrid.findViewById(R.id.item_content);
		mGrid_EditText.setFocusable(false);
		mGrid_EditText.setHint("请选择");
		mGrid_EditText.setBackgroundColor(Color.WHITE);
		mGrid_EditText.setPadding(0, 0, 10, 0);
		
		TextView itemUnit = (TextView)mGrid.findViewById(R.id.item_unit);
		itemUnit.setVisibility(View.VISIBLE);
		itemUnit.setBackgroundResource(R.drawable.spinner_background_arrow);
		
		mOwnerName_EditText = (EditText)mOwner.findViewById(R.id.item_content);
		
		mAddress_EditText = (EditText)mAddress.findViewById(R.id.item_content);
		
		mBuild_btn_search = (Button) view.findViewById(R.id.frag_build_screening_search);
		
		TextView itemGrid = (TextView)mGrid.findViewById(R.id.item_name);
		
		if(itemGrid != null){
			itemGrid.setText("所属网格");
		}
		
		TextView itemOwner = (TextView)mOwner.findViewById(R.id.item_name);
		if(itemOwner != null){
			itemOwner.setText("业主姓名");
		}
		
		TextView itemAddress = (TextView)mAddress.findViewById(R.id.item_name);
		if(itemAddress != null){
			itemAddress.setText("详细地址");
		}
		
		TextView itemGridSign = (TextView)mGrid.findViewById(R.id.item_sign);
		itemGridSign.setVisibility(View.INVISIBLE);
		
		TextView itemOwnerSign = (TextView)mOwner.findViewById(R.id.item_sign);
		itemOwnerSign.setVisibility(View.INVISIBLE);
		
		TextView itemAddressSign = (TextView)mAddress.findViewById(R.id.item_sign);
		itemAddressSign.setVisibility(View.INVISIBLE);
	}
	
	private void setViewNameConfig(View view, String title){
		TextView nameView = (TextView) view.findViewById(R.id.item_name);
		if(title != null && nameView != null){
			nameView.setText(title);
		}
	}

	/**
	 * 初始化筛选数据，恢复上次的筛选条件
	 */
	private void initSpinner() {
		// A fresh object is built on each view creation, and initData seeds it with empty values
		// for all four keys.
		mScreendata = new JSONObject();
		initData();
		try {
				JSONObject screendata_arry = null;
				
				// An empty screencheck leaves screendata_arry null, so each ternary below falls
				// back to "".
				if(!StringUtils.isEmpty(screencheck)){
					screendata_arry =new JSONObject(screencheck);
				}
				
				// This overwrites any condition_grid read from the arguments with the value from
				// screencheck. For example, {"grid":"A1","gridName":"G"} sets condition_grid to
				// "A1" and shows "G". Because getString throws when a key is missing, that JSON
				// stops at owner_name and leaves the owner and address fields unset.
				condition_grid = screendata_arry == null ? "" : screendata_arry.getString("grid");
				mGrid_EditText.setText(screendata_arry == null ? "" : screendata_arry.getString("gridName"));
				mOwnerName_EditText.setText(screendata_arry == null ? "" : screendata_arry.getString("owner_name"));
				mAddress_EditText.setText(screendata_arry == null ? "" : screendata_arry.getString("address"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached here rather than in onCreateView, once the hosting activity
		// exists, because the click handler reads getActivity().getApplication().
		mGrid_EditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Disabling the field until the dialog calls back keeps a second tap from opening
				// another dialog. The callback re-enables it for any which value.
				mGrid_EditText.setEnabled(false);
				AppContext context = (AppContext) RentalHouseScreeningFrag.this.getActivity().getApplication();
				String top_orgCode = context.getOrgGridCode();
				new GridSelectDialogEx(getActivity(), top_orgCode,
                        condition_grid).setDialogOnClick(new EsDialogInterface.OnClickListener() {
					
					@Override
					public void onClick(Object sender, int which) {
						mGrid_EditText.setEnabled(true);
						// Only which == 0 changes the selection. A null sender clears the text and
						// resets condition_grid to "", so the search runs without a grid filter.
						if (which == 0) {
                            // 获取用户查询的网格
                            SelectionItem item = (SelectionItem) sender;
                            if (item == null) {
                            	mGrid_EditText.getText().clear();
                            	mGrid_EditText.setHint("请选择");
                                condition_grid = "";
                            } else {
                            	mGrid_EditText.setText(item.getName());
                                condition_grid = item.getCode();
                            }
                        }
					}
				}).show();
			}
		});
		mBuild_btn_search.setOnClickListener(this);
		
	}

	private void initEvent(){
		
	}

	private void initData() {
		try {
			mScreendata.put("gridName", "");
			mScreendata.put("grid", "");
			mScreendata.put("address", "");
			mScreendata.put("owner_name", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new list headed by an "全部" item with empty codes, followed by the given items; a
	 * null input yields just that one item.
	 */
	private List<SelectionItem> getListItem(List<SelectionItem> _list) {
		List<SelectionItem> list = new ArrayList<SelectionItem>();
		
		SelectionItem itemTemp = new SelectionItem("", "全部", "");
		list.add(itemTemp);
		if (_list != null) {
			list.addAll(_list);
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag_build_screening_search:
			// The grid name is read from the field, but the grid code comes from condition_grid as
			// last set by initSpinner or the dialog.
			condition_grid_name = mGrid_EditText.getText().toString();
			condition_address = mAddress_EditText.getText().toString();
			condition_owner_name = mOwnerName_EditText.getText().toString();
			try {
				mScreendata.put("gridName", condition_grid_name);
				mScreendata.put("grid", condition_grid);
				mScreendata.put("address", condition_address);
				mScreendata.put("owner_name", condition_owner_name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// screencheck is rebuilt before the new screening fragment is created, so that
			// fragment restores exactly these values in its initSpinner.
			screencheck = mScreendata.toString();
			// The list fragment takes address, owner name, grid in that order, which differs from
			// the argument order of this class's own newinstance.
			switchFragment(RentalHouseListViewFrag.newinstance(condition_address,condition_owner_name,condition_grid),
					RentalHouseScreeningFrag.newinstance(condition_owner_name,condition_address,condition_grid,condition_grid_name,screencheck));
			break;
		}
	}
	
	public String  getScreening(){
		return screenCondition;
	}
	
	public String  getScreencheck(){
		return screencheck;
	}
	
	private void switchFragment(RentalHouseListViewFrag rentalHouseListViewFrag,RentalHouseScreeningFrag screeningFrag) {
		// A detached fragment has no activity, and a host of any other activity type is ignored,
		// so the search then does nothing.
		if (getActivity() == null)
			return;
		if (getActivity() instanceof RentalHouseInquireActivity) {
			RentalHouseInquireActivity fca = (RentalHouseInquireActivity) getActivity();
			fca.switchContent(rentalHouseListViewFrag,screeningFrag);
		}
	}
	
	/**
	 * This overload takes no fragments and acts only when the host is a BuildInquireActivity.
	 */
	private void switchFragment() {
		if (getActivity() == null)
			return;
		if (getActivity() instanceof BuildInquireActivity) {
			BuildInquireActivity fca = (BuildInquireActivity) getActivity();
			fca.switchContent();
		}
	}
	
}
