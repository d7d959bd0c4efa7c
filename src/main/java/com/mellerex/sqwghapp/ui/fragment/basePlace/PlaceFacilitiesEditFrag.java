/*
 * Edit form for a place's fire-safety and remarks text. onCreateView binds the two EditTexts,
 * setFireAndRemarks pre-fills them, judgeData checks that both are non-empty, and
 * getFireAndRemarks returns the current texts keyed by NAME_FIRE and NAME_REMARKS. The last three
 * methods use the views bound in onCreateView, so they must be called only after the view exists.
 */
package com.mellerex.sqwghapp.ui.fragment.basePlace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.R;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class PlaceFacilitiesEditFrag extends Fragment {

	// UI控件
	private EditText mFire_EditText;
	private EditText mRemarks_EditText;

	/**
	 * Map keys used by getFireAndRemarks for the two values.
	 */
	public static final String NAME_FIRE = "fire";
	public static final String NAME_REMARKS = "remarks";

	public PlaceFacilitiesEditFrag() {
	}

	public static PlaceFacilitiesEditFrag newInstance() {
		return new PlaceFacilitiesEditFrag();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_place_facilities_edit,
				container, false);

		mFire_EditText = (EditText) view.findViewById(R.id.frag_place_facilities_edit_fire);
		mRemarks_EditText = (EditText) view
				.findViewById(R.id.frag_place_facilities_edit_remarks);

		return view;
	}

	public void setFireAndRemarks(String fire, String remarks) {
		mFire_EditText.setText(fire);
		mRemarks_EditText.setText(remarks);
	}

	/**
	 * 校验输入数据
	 * 
	 * @return
	 */
	public boolean judgeData() {
		// Fire is checked first. If both fields are empty, only fire gets the error and focus, and
		// remarks is flagged on the next call.
		if (StringUtils.isEmpty(mFire_EditText.getText().toString())) {
			// 消防安全性为空
			mFire_EditText.setError(getString(R.string.error_null_place_fire));
			mFire_EditText.requestFocus();
			return false;
		}
		if (StringUtils.isEmpty(mRemarks_EditText.getText().toString())) {
			// 备注为空
			mRemarks_EditText
					.setError(getString(R.string.error_null_place_remarks));
			mRemarks_EditText.requestFocus();
			return false;
		}
		return true;
	}

	public Map<String, String> getFireAndRemarks() {
		Map<String, String> map = new HashMap<String, String>();
		// Values are taken exactly as typed and are not validated here; callers run judgeData
		// separately.
		map.put(NAME_FIRE, mFire_EditText.getText().toString());
		map.put(NAME_REMARKS, mRemarks_EditText.getText().toString());
		return map;
	}
}
