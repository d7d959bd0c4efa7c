/*
 * Edits the responsible police officer's name and phone number for a place, in two labelled rows.
 * The host activity must implement SetPoliceDataIntf; onCreateView calls it once the EditTexts
 * exist, so the host can fill them through setPoliceData. Before saving, the host calls judgeData
 * and then getPoliceData, which returns both texts keyed by NAME_POLICE and NAME_TEL.
 */
package com.mellerex.sqwghapp.ui.fragment.basePlace;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class PlaceOtherInfoEditFrag extends Fragment{
	/**
	 * Map keys used by getPoliceData.
	 */
	public static final String NAME_POLICE = "police";
	public static final String NAME_TEL = "policeTel";
	
	private EditText mPolice_EditText;
	private EditText mPoliceTel_EditText;
	
	private View mPolice;
	private View mPoliceTel;
	
	private SetPoliceDataIntf mListener;
	
	public static PlaceOtherInfoEditFrag newInstance() {
		return new PlaceOtherInfoEditFrag();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_place_other_info_edit, container, false);
		
		mPolice = v.findViewById(R.id.frag_place_other_info_edit_police);
		mPoliceTel = v.findViewById(R.id.frag_place_other_info_edit_police_tel);
		
		
		// Each row layout holds an item_name label and an item_content field; only the label is
		// set here.
		setViewNameConfig(mPolice, "责任民警姓名");
		setViewNameConfig(mPoliceTel, "民警电话");
		
		mPolice_EditText = (EditText)mPolice.findViewById(R.id.item_content);
		mPoliceTel_EditText = (EditText)mPoliceTel.findViewById(R.id.item_content);
		mPoliceTel_EditText.setInputType(InputType.TYPE_CLASS_PHONE);
		
		// Called after both EditTexts are assigned, so the host's setPoliceData call reaches real
		// fields; mListener comes from onAttach, which runs before onCreateView.
		mListener.setPoliceDataIntf();
		
		return v;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Checks the phone format on every change and marks the field with an error while the text
		// does not match; typing is not blocked.
		mPoliceTel_EditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!UIHelper.isTeleNO(s.toString())) {
					mPoliceTel_EditText.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-00000000;手机：13800000000");
					mPoliceTel_EditText.requestFocus();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	private void setViewNameConfig(View parent, String name_value){
		TextView nameConfig = (TextView)parent.findViewById(R.id.item_name);
		// An empty label leaves the layout's own text in place.
		if(!StringUtils.isEmpty(name_value)){
			nameConfig.setText(name_value);
		}
	}
	
	/**
	 * 设置显示的值
	 * @param police
	 * @param policeTel
	 */
	public void setPoliceData(String police, String policeTel){
		// The null checks let the host call this before the view exists; such calls are then
		// ignored.
		if(mPolice_EditText!=null)mPolice_EditText.setText(police);
		
		if(mPoliceTel_EditText!=null)mPoliceTel_EditText.setText(policeTel);
	}
	
	/**
	 * 校验数据正确性
	 * @return true 成功 false 失败
	 */
	public boolean judgeData(){
		// Checks run in order (name filled, phone filled, phone format) and stop at the first
		// failure, which marks and focuses that field; the view must already exist.
		if(StringUtils.isEmpty(mPolice_EditText.getText().toString())){
			mPolice_EditText.setError(getString(R.string.error_null_place_police));
			mPolice_EditText.requestFocus();
			return false;
		}
		
		if(StringUtils.isEmpty(mPoliceTel_EditText.getText().toString())){
			mPoliceTel_EditText.setError(getString(R.string.error_null_place_police_tel));
			mPoliceTel_EditText.requestFocus();
			return false;
		}
		
		if(!UIHelper.isTeleNO(mPoliceTel_EditText.getText().toString())){
			mPoliceTel_EditText.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-00000000;手机：13800000000");
			mPoliceTel_EditText.requestFocus();
			return false;
		}
		
		return true;
	}
	
	/**
	 * 获得输入的内容
	 * @return Map
	 */
	public Map<String,String> getPoliceData(){
		Map<String,String> data = new HashMap<String, String>();
		data.put(NAME_POLICE, mPolice_EditText.getText().toString());
		data.put(NAME_TEL, mPoliceTel_EditText.getText().toString());
		
		return data;
	}
	
	/**
	 * 设置监听器
	 */
	public interface SetPoliceDataIntf {
		public void setPoliceDataIntf();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time, naming the host activity, when it does not implement the callback.
		try {
            mListener = (SetPoliceDataIntf) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetPoliceDataIntf");
        }
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment keeps no reference to a detached activity.
		mListener = null;
	}
}
