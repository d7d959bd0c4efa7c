/*
 * Inflates the neighbourhood-help layout and keeps its root in mView. The fragment has no data,
 * arguments or listeners, so it only displays that layout.
 */
package com.mellerex.sqwghapp.ui.fragment.basePopulation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.R;

/**
 * 实有人口 - - 邻里帮扶信息 Fragment
 */
@Deprecated
public class PopulationAddHelpInfoFrag extends Fragment {

    private View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_population_add_help_info, container, false);
        return mView;
    }

}
