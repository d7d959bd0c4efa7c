/*
 * Fragment that only inflates the frag_home_add_help_info layout and keeps the resulting view in
 * mView.
 */
package com.mellerex.sqwghapp.ui.fragment.baseHome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.R;

public class HomeAddHelpInfoFrag extends Fragment {
	private View mView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.frag_home_add_help_info, container, false);
		return mView;
	}
	
}
