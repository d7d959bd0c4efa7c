package com.mellerex.sqwghapp.ui.fragment.yqCheck;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment基类：加载 getLayout()，再依次调用 initViews()、initData()
 */
public abstract class BaseFragment extends Fragment {

	protected Activity mActivity;
	private View mRootView;

	protected abstract int getLayout();

	protected abstract void initViews();

	protected abstract void initData();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (Activity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(getLayout(), container, false);
		initViews();
		initData();
		return mRootView;
	}

	protected View findViewById(int id) {
		return mRootView.findViewById(id);
	}
}
