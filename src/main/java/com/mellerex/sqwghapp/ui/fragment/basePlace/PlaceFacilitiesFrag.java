/*
 * Read-only counterpart of the edit form. It shows fire-safety and remarks text in two scrollable
 * TextViews, which setFireAndRemarks fills after onCreateView has bound them.
 */
package com.mellerex.sqwghapp.ui.fragment.basePlace;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.R;

public class PlaceFacilitiesFrag extends Fragment {

	// UI控件
	private TextView mFire_EditText;
	private TextView mRemarks_EditText;


	public PlaceFacilitiesFrag() {
	}

	public static PlaceFacilitiesFrag newInstance() {
		return new PlaceFacilitiesFrag();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_place_facilities,
				container, false);

		mFire_EditText = (TextView) view.findViewById(R.id.frag_place_facilities_fire);
		mRemarks_EditText = (TextView) view
				.findViewById(R.id.frag_place_facilities_remarks);
		
		// Lets long text be scrolled by touch within the TextView's fixed bounds.
		mFire_EditText.setMovementMethod(ScrollingMovementMethod.getInstance());
		mRemarks_EditText.setMovementMethod(ScrollingMovementMethod.getInstance());

		return view;
	}

	/**
	 * Unlike the detail rows, both texts are replaced outright, so an empty or null value clears
	 * the field.
	 */
	public void setFireAndRemarks(String fire, String remarks) {
		mFire_EditText.setText(fire);
		mRemarks_EditText.setText(remarks);
	}

	
}
