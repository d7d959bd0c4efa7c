/*
 * Shows a list of declaration history records handed in as one JSON string, and picks one of two
 * adapters based on a type string. newInstance stores both strings in the arguments bundle, and
 * onCreate reads them back. onCreateView inflates the list layout and calls initView, which parses
 * the JSON and binds the adapter. Tapping a row opens LandlordHisDetailActivity through the host
 * activity's startActivityForResult with request code 1, so any result goes to the activity, not
 * to this fragment.
 */
package com.mellerex.sqwghapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventAssistantInfoAdapter;
import com.mellerex.sqwghapp.adapter.LandlordGuestHisListViewAdapter;
import com.mellerex.sqwghapp.adapter.LandlordOwnerHisListViewAdapter;
import com.mellerex.sqwghapp.entity.declaration.RenterDeclarationVo;
import com.mellerex.sqwghapp.entity.declaration.RoomerDeclarationVo;
import com.mellerex.sqwghapp.ui.activity.landlord.LandlordHisDetailActivity;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DeclareHisFrag#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DeclareHisFrag extends Fragment {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM_HIS_LIST = "hisList";
    private static final String ARG_PARAM_TYPE = "type";

    private EventAssistantInfoAdapter mAdapter;
    private ListView mProListView;

    private String mHisStr;
    private String mType;

    private Context mContext;
    private View mView;

    public DeclareHisFrag() {
        // Required empty public constructor
    }

    /**
     * Stores both values in the arguments bundle, so they are still there when the system
     * recreates the fragment through the empty constructor.
     */
    public static DeclareHisFrag newInstance(String hisList, String type) {
        DeclareHisFrag fragment = new DeclareHisFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_HIS_LIST, hisList);
        args.putString(ARG_PARAM_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the adapters and the detail Intent; the activity is available here because
        // onCreate runs after the fragment is attached.
        mContext = getActivity();
        // Without arguments, both mType and mHisStr stay null, and initView reaches mType.equals
        // only after the history string passes the emptiness check.
        if (getArguments() != null) {
            mType = getArguments().getString(ARG_PARAM_TYPE);
            mHisStr = getArguments().getString(ARG_PARAM_HIS_LIST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_event_pro_process, container, false);
        initView();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initView() {
        mProListView = mView.findViewById(R.id.event_pro_listview);
        // With no history the list view is looked up but gets no adapter and no click listener.
        if (StringUtils.isEmpty(mHisStr)) {
            return;
        }

        // "owner" parses the JSON as RenterDeclarationVo records and "guest" as
        // RoomerDeclarationVo. Any other value leaves the list with no adapter, but the click
        // listener below is still set.
        if (mType.equals("owner")) {
            // The anonymous TypeToken subclass keeps the full generic list type, so Gson builds
            // elements of the named class rather than generic maps.
            List<RenterDeclarationVo> ownerList = (List<RenterDeclarationVo>) GSONUtils.fromJson(mHisStr, new TypeToken<List<RenterDeclarationVo>>() {
            }.getType());
            LandlordOwnerHisListViewAdapter adapter = new LandlordOwnerHisListViewAdapter(mContext, ownerList);
            mProListView.setAdapter(adapter);
        }
        if (mType.equals("guest")) {
            List<RoomerDeclarationVo> roomerList = (List<RoomerDeclarationVo>) GSONUtils.fromJson(mHisStr, new TypeToken<List<RoomerDeclarationVo>>() {
            }.getType());
            LandlordGuestHisListViewAdapter adapter = new LandlordGuestHisListViewAdapter(mContext, roomerList);
            mProListView.setAdapter(adapter);
        }
        mProListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, LandlordHisDetailActivity.class);
                // The detail payload is the object the adapter stored as the row view's tag,
                // turned back into JSON, and the type tells the detail screen which record class
                // to expect.
                intent.putExtra("info", GSONUtils.objToJson(view.getTag()));
                intent.putExtra("type", mType);
                getActivity().startActivityForResult(intent, 1);

            }
        });
    }


}
