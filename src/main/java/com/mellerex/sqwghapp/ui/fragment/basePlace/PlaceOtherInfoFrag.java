/*
 * Shows the responsible police officer's name and phone for a place, read-only, in two labelled
 * rows. The host activity must implement SetPoliceDataIntf; onCreateView calls it once the
 * TextViews are found, so the host can fill them through setPoliceData.
 */
package com.mellerex.sqwghapp.ui.fragment.basePlace;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.R;
import com.mellerex.uiwidget.utils.StringUtils;

public class PlaceOtherInfoFrag extends Fragment{
	private TextView mPolice_TextView;
	private TextView mPoliceTel_TextView;
	
	private View mPolice;
	private View mPoliceTel;
	
	private SetPoliceDataIntf mListener;
	
	public static PlaceOtherInfoFrag newInstance() {
		return new PlaceOtherInfoFrag();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_place_other_info, container, false);
		
		mPolice = v.findViewById(R.id.frag_place_other_info_police);
		mPoliceTel = v.findViewById(R.id.frag_place_other_info_police_tel);
		
		
		setViewNameConfig(mPolice, "责任民警姓名");
		setViewNameConfig(mPoliceTel, "民警电话");
		
		mPolice_TextView = (TextView)mPolice.findViewById(R.id.item_content);
		mPoliceTel_TextView = (TextView)mPoliceTel.findViewById(R.id.item_content);
		
		// mListener comes from onAttach, which runs before onCreateView, so the TextViews are
		// ready when the host responds.
		mListener.setPoliceDataIntf();
		
		return v;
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
		// Calls made before the view exists are ignored.
		if(mPolice_TextView!=null)mPolice_TextView.setText(police);
		
		if(mPoliceTel_TextView!=null)mPoliceTel_TextView.setText(policeTel);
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
		try {
            // Throws with the host's name when it does not implement the callback.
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
