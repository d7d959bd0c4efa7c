/*
 * Fragment that only inflates the activity_blank layout and returns it, keeping the inflated root
 * view in mView.
 */
package com.mellerex.sqwghapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellerex.sqwghapp.R;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;

public class BlankFrag extends BaseUIFragmentForV4 {


    private View mView;

    public BlankFrag() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container with attachToRoot false lets its layout params apply, while the
        // fragment manager itself adds the returned view to the container.
        mView = inflater.inflate(R.layout.activity_blank, container, false);
        return mView;
    }
}
