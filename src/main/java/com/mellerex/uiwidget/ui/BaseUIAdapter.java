/*
 * Base list adapter that places a watermark layer beneath an activity's content, at most once per
 * adapter instance. setWaterMask inflates the watermark layout and writes waterMaskStr into each
 * RotateTextView directly inside its lin1 container. It then inserts that layout as child 0 of the
 * content root, so the other content draws over it.
 */
package com.mellerex.uiwidget.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.mellerex.uiwidget.R;
import com.mellerex.uiwidget.ui.widget.RotateTextView;

public abstract class BaseUIAdapter extends BaseAdapter {
	
		protected boolean isAdd = false;
		protected String waterMaskStr = "";
		protected Context mContext;
		
		protected void setWaterMask(){
			if (!isAdd) {
				// mContext must be an Activity, since it is cast for the content-root lookup.
				ViewGroup rootView = BaseUIAdapter.getRootView((Activity) mContext);
				View v = LayoutInflater.from(mContext).inflate(R.layout.rotate_text_view_list_item, null);
				LinearLayout lin = (LinearLayout) v.findViewById(R.id.lin1);
				getChildAndSetWaterMask(lin);
				rootView.addView(v,0);
				isAdd = true;
			}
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
