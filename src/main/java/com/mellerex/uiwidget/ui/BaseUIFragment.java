/*
 * Base fragment that adds a watermark built from RotateTextView children beneath the host
 * activity's content, and routes activity results to registered callbacks. On the first onStart it
 * inflates the watermark layout and writes waterMaskStr into each RotateTextView directly inside
 * its four LinearLayouts. It then inserts the layout as child 0 of android.R.id.content. isAdd
 * stops later starts from adding it again, so waterMaskStr must be set before the first start.
 * Callbacks are stored by integer key, and onActivityResult delivers each result to the callback
 * stored under the current index.
 */
package com.mellerex.uiwidget.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mellerex.uiwidget.R;
import com.mellerex.uiwidget.ui.widget.RotateTextView;

import java.util.HashMap;
import java.util.Map;

public class BaseUIFragment extends Fragment {
	private boolean isAdd = false;
	private String waterMaskStr = "";
	private int index = 0;
	private Map<Integer, CallbackResult> mResultActivityListener = null;
	public String getWaterMaskStr() {
		return waterMaskStr;
	}
	
	public void setWaterMaskStr(String waterMaskStr) {
		this.waterMaskStr = waterMaskStr;
	}
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * Registers under key 0, which matches the default index, so a single callback receives
	 * results without any call to setIndex.
	 */
	public void setOnCallbackResultListener(CallbackResult result){
		setOnCallbackResultListener(0, result);
	}
	
	public void setOnCallbackResultListener(int requestCode,CallbackResult result){
		if (mResultActivityListener==null) {
			mResultActivityListener = new HashMap<Integer, CallbackResult>();
		}
		// A second registration under the same key replaces the first.
		mResultActivityListener.put(requestCode, result);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The lookup key is index, not requestCode; requestCode is only passed through to the
		// callback.
		if (mResultActivityListener!=null && mResultActivityListener.get(index)!=null) {
			mResultActivityListener.get(index).onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onStart() {
		if (!isAdd) {
			ViewGroup rootView = BaseUIFragment.getRootView(this.getActivity());
			View v = LayoutInflater.from(this.getActivity()).inflate(R.layout.rotate_text_view, null);
			LinearLayout lin1 = (LinearLayout) v.findViewById(R.id.lin1);
			LinearLayout lin2 = (LinearLayout) v.findViewById(R.id.lin2);
			LinearLayout lin3 = (LinearLayout) v.findViewById(R.id.lin3);
			LinearLayout lin4 = (LinearLayout) v.findViewById(R.id.lin4);
			getChildAndSetWaterMask(lin1);
			getChildAndSetWaterMask(lin2);
			getChildAndSetWaterMask(lin3);
			getChildAndSetWaterMask(lin4);
			rootView.addView(v,0);
			isAdd = true;
		}
		super.onStart();
	}
	
	protected static ViewGroup getRootView(Activity context)
	{
	    return (ViewGroup)context.findViewById(android.R.id.content);
	}
	
	private void getChildAndSetWaterMask(ViewGroup vg)
	{
		int count = vg.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = vg.getChildAt(i);
			if (v instanceof RotateTextView) {
				((RotateTextView)v).waterMark = waterMaskStr;
				((RotateTextView)v).setText(waterMaskStr);
			}
		}
	}
}
