/*
 * Holds the population filter form (name, ID number, hukou address); on search it replaces the
 * current screen with a new result list and a new form for the same filters. Filters arrive as
 * arguments, including screencheck, a JSON string with the keys name, ID_number and hukou_address
 * that initView uses to refill the fields. On search the field text is written into mScreendata
 * and serialized back into screencheck. Both new fragments are then handed to
 * RecurrentPopulationInquireActivity.switchContent.
 */
package com.mellerex.sqwghapp.ui.fragment.recurrentPopulation;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.activity.baseBuilding.BuildInquireActivity;
import com.mellerex.sqwghapp.ui.activity.recurrentPopulation.RecurrentPopulationInquireActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人口筛选条件Fragment
 */
public class RecurrentPopulationScreeningFrag extends Fragment implements View.OnClickListener {
    private Context mContext;
    /**
     * JSON of the current filters; when empty the form starts blank.
     */
    private String screencheck = "";
    private String screenCondition = "";

    // 筛选view id
    private EditText mEditText_name; // 姓名
    private EditText mEditText_IDNumber; // 证件号
    private EditText mEditText_Address; // 户口地址


    private View view;
    private View mName;
    private View mIDNumber;
    private View mAddress;
    private View mRecurrent_search_btn; //搜索按钮

    /**
     * Working JSON copy of the filters, seeded with empty strings by initData and overwritten on
     * each search.
     */
    private JSONObject mScreendata;
    private String condition_name, condition_ID_number, condition_hukou_address; // 姓名 身份证 户口地址

    public static RecurrentPopulationScreeningFrag newinstance(String condition_name,
                                                               String condition_id_number, String condition_home_address, String screencheck) {
        RecurrentPopulationScreeningFrag mfrag = new RecurrentPopulationScreeningFrag();
        Bundle args = new Bundle();
        args.putString("condition_name", condition_name);
        args.putString("condition_ID_number", condition_id_number);
        args.putString("condition_hukou_address", condition_home_address);
        args.putString("screencheck", screencheck);
        mfrag.setArguments(args);
        return mfrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            condition_name = getArguments().getString("condition_name");
            condition_ID_number = getArguments().getString("condition_ID_number");
            condition_hukou_address = getArguments().getString("condition_hukou_address");
            screencheck = getArguments().getString("screencheck");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.frag_recurrentpopulation_screening, container, false);
        initView();
        return view;
    }

    /**
     * Each filter row is an included layout with the ids item_name, item_sign and item_content, so
     * the same lookups work on all three rows.
     */
    private void initView() {
        mScreendata = new JSONObject();
        // 查询条件
        mName = view.findViewById(
                R.id.frag_recurrentpopulation_name);
        mIDNumber = view
                .findViewById(R.id.frag_recurrentpopulation_ID_number);
        mAddress = view
                .findViewById(R.id.frag_recurrentpopulation_hukou_address);


        this.setViewNameConfig(mName,
                "姓名");
        this.setViewNameConfig(mIDNumber,
                "证件号");
        this.setViewNameConfig(mAddress,
                "户口地址");


        mRecurrent_search_btn = view.findViewById(R.id.frag_recurrentpopulation_screening_search);
        //隐藏必填项标识
        ((TextView) mName.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mIDNumber.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mAddress.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        mEditText_name = (EditText) mName.findViewById(R.id.item_content);
        mEditText_IDNumber = (EditText) mIDNumber.findViewById(R.id.item_content);
        mEditText_Address = (EditText) mAddress.findViewById(R.id.item_content);

        // 初始化筛选条件
        initData();

        try {
            JSONObject result = null;
            // A non-empty screencheck refills the fields. getString throws on a missing key, which
            // stops filling the remaining fields, and the JSONException is only logged.
            if (!StringUtils.isEmpty(screencheck)) {
                result = new JSONObject(screencheck);
            }
            mEditText_name.setText(result == null ? "" : result.getString("name"));
            mEditText_IDNumber.setText(result == null ? "" : result.getString("ID_number"));
            mEditText_Address.setText(result == null ? "" : result.getString("hukou_address"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置各项查询条件名称
     */
    private void setViewNameConfig(View parent, String nameValue) {
        // Rows without an item_name view, or a null label, are left unchanged.
        TextView tvName = ((TextView) parent.findViewById(R.id.item_name));

        if (nameValue != null && tvName != null) {
            tvName.setText(nameValue);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is attached once the view exists; onClick acts only on the search button.
        mRecurrent_search_btn.setOnClickListener(RecurrentPopulationScreeningFrag.this);
    }

    /**
     * 初始化筛选条件
     */
    private void initData() {
        try {
            mScreendata.put("name", "");
            mScreendata.put("ID_number", "");
            mScreendata.put("hukou_address", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载默认选项
     */
    private List<SelectionItem> getListItem(List<SelectionItem> ids) {
        // Prepends an all choice with empty values; for a null input the result holds only that
        // entry, otherwise the given items follow it in order.
        List<SelectionItem> id = new ArrayList<SelectionItem>();
        id.add(new SelectionItem("", "全部", ""));
        if (null == ids) {
            return id;
        }
        id.addAll(ids);
        return id;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_recurrentpopulation_screening_search:
                // Field text is read as typed, so empty fields pass empty strings, which the list
                // fragment's isEmpty checks keep out of the request.
                condition_name = mEditText_name.getText().toString();
                condition_ID_number = mEditText_IDNumber.getText().toString();
                condition_hukou_address = mEditText_Address.getText().toString();
                try {
                    mScreendata.put("name", condition_name);
                    mScreendata.put("ID_number", condition_ID_number);
                    mScreendata.put("hukou_address", condition_hukou_address);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // screencheck goes to the new form so it opens with the same values.
                screencheck = mScreendata.toString();
                // 搜索
                switchFragment(RecurrentPopulationListViewFrag.newInstance(condition_name,
                        condition_ID_number, condition_hukou_address), RecurrentPopulationScreeningFrag.this.newinstance(condition_name,
                        condition_ID_number, condition_hukou_address, screencheck));

                break;
        }
    }

    public String getScreening() {
        // Returns screenCondition, which starts as an empty string.
        return screenCondition;
    }

    public String getScreencheck() {
        // Returns the filter JSON taken from the arguments or from the latest search.
        return screencheck;
    }

    /**
     * 切换fragment
     */
    private void switchFragment(RecurrentPopulationListViewFrag fragment, RecurrentPopulationScreeningFrag frag_search) {
        // Does nothing when detached or when another activity type is the host.
        if (getActivity() == null)
            return;
        if (getActivity() instanceof RecurrentPopulationInquireActivity) {
            RecurrentPopulationInquireActivity fca = (RecurrentPopulationInquireActivity) getActivity();
            fca.switchContent(fragment, frag_search);
        }
    }

    /**
     * 切换fragment
     */
    private void switchFragment() {
        // Overload for the building inquiry activity: it passes no fragments and only acts when
        // that activity is the host.
        if (getActivity() == null)
            return;
        if (getActivity() instanceof BuildInquireActivity) {
            BuildInquireActivity fca = (BuildInquireActivity) getActivity();
            fca.switchContent();
        }
    }
}
