/*
 * A searchable list dialog for choosing a CityNode. show() copies the caller's list into a raw
 * copy and a displayed copy, and the search button filters the displayed copy from the raw one. A
 * tap on an adapter row goes to the caller's callback, then closes the dialog. The window is sized
 * to 90% of the screen width and 70% of its height.
 */
package com.mellerex.sqwghapp.ui.view;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.CountyAdapter;
import com.mellerex.sqwghapp.entity.CityNode;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CitySelFragDialog extends DialogFragment {
    private Activity mActivity;
    private RecyclerView recyclerView;
    private EditText et_search;
    private Button btn_search;

    private CountyAdapter cityAdapter;

    /**
     * listDataRaw keeps the full list for restoring after a search. listData is the filtered view
     * handed to CountyAdapter and is changed in place.
     */
    private List<CityNode> listData = new ArrayList<>();
    private List<CityNode> listDataRaw = new ArrayList<>();

    private View img_close;
    private CountyAdapter.ItemClick mItemClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initWindow();
        View view = inflater.inflate(R.layout.dialog_citysel, container);
        initViews(view);
        return view;
    }


    private void initWindow() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        Point point = getHeight();
        // Both sizes come from the display size. For example, a 1080×1920 screen gives a 972×1344
        // dialog.
        lp.width = (int) (point.x * 0.9);
        lp.height = (int) (point.y * 0.7);

        window.setAttributes(lp);
    }


    private void initViews(View rootView) {


        img_close=rootView.findViewById(R.id.img_close);
        et_search= (EditText) rootView.findViewById(R.id.et_search);
        btn_search= (Button) rootView.findViewById(R.id.btn_search);
        recyclerView= (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        cityAdapter=new CountyAdapter(mActivity,listData);
        cityAdapter.setItemClick(itemClick);
        recyclerView.setAdapter(cityAdapter);

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String query=et_search.getText().toString();
                listData.clear();
                // An empty query restores every item from listDataRaw.
                if (StringUtils.isEmpty(query)){
                    listData.addAll(listDataRaw);
                    cityAdapter.notifyDataSetChanged();
                    return;
                }else {
                    // This notification happens before any matches are added, so the adapter
                    // redraws once with an empty list. The matches appended afterwards are
                    // announced once the loop ends.
                    cityAdapter.notifyDataSetChanged();

                    int size=listDataRaw.size();
                    for (int i=0;i<size;i++){
                        String pinyin=listDataRaw.get(i).code;
                        String detailName=listDataRaw.get(i).detailName;
                        if (StringUtils.isEmpty(query)){
                            continue;
                        }

                        // A node matches when its code starts with the query as typed or
                        // upper-cased. For example, the query "gz" matches a code starting with
                        // "GZ". Otherwise it matches when detailName contains the query anywhere;
                        // the continue keeps a node from being added twice.
                        if (pinyin.indexOf(query)==0||pinyin.indexOf(query.toUpperCase())==0){
                            listData.add(listDataRaw.get(i));
                            continue;
                        }
                        if (detailName.indexOf(query)>=0){
                            listData.add(listDataRaw.get(i));
                        }

                    }
                    cityAdapter.notifyDataSetChanged();
                }
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Replaces both lists before attaching. The fragment is added only if not already added, so
     * repeated calls just swap the data. commitAllowingStateLoss lets the add go through even
     * after the host's state has been saved.
     */
    public void show(FragmentManager manager, List<CityNode> list,CountyAdapter.ItemClick itemClick) {
        listData.clear();
        listDataRaw.clear();
        listDataRaw.addAll(list);
        listData.addAll(list);
        this.mItemClick = itemClick;
        if (!this.isAdded()) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, "BottomSheetDialog");
            transaction.commitAllowingStateLoss();
        }
    }

    private Point getHeight() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    /**
     * Bridges adapter clicks to the caller's callback, which may be null, and then closes the
     * dialog.
     */
    private CountyAdapter.ItemClick itemClick=new CountyAdapter.ItemClick() {

        @Override
        public void itemClick(CityNode cityNode) {
            if (mItemClick!=null) {
                mItemClick.itemClick(cityNode);
            }
            dismiss();
        }
    };
}
