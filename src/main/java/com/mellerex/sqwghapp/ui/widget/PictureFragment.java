/*
 * Shows one image, loaded by Glide from the URL passed to newInstance.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.mellerex.sqwghapp.R;

public class PictureFragment extends Fragment {

    private String mPicUrl;

    private ImageView mImgPic;

    /**
     * The URL travels in the arguments bundle, which the system keeps when it recreates the
     * fragment, so newInstance must be used rather than the bare constructor.
     */
    public static Fragment newInstance(String url) {
        Fragment fragment = new PictureFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pictureUrl", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picture, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPicUrl = getArguments().getString("pictureUrl");

        mImgPic = view.findViewById(R.id.img);
        initView();
    }

    private void initView() {
        // Glide.with on the activity ties the request to that activity's lifecycle.
        Glide.with(getActivity()).load(mPicUrl).into(mImgPic);
    }
}
