/*
 * Screening form that takes a name and an ID number and, on search, hands the host activity both a
 * result fragment and a fresh copy of itself. The entered values travel as a JSON string in the
 * screenCheck argument. onClick writes them into mScreendata and serializes it, and the new
 * instance's initData parses that string back into the two text boxes, so the form reopens already
 * filled in. The state argument passes through unchanged to both new fragments.
 */
package com.mellerex.sqwghapp.ui.fragment.choiceFrag;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.ChoicePopulationActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoicePopulationScreeningFrag extends Fragment implements View.OnClickListener{
    public static final String ARG_NAME                     = "name";
    public static final String ARG_IDNUM                    = "idNum";
    public static final String ARG_SCREENCHECK              = "screenCheck";
    private static final String ARG_PARAM_STATE             = "state";
    
    private Context mContext; 
    private View mChoicePopulationScreenName;
    private View mChoicePopulationScreenIdNum;
    private EditText mEditText_choicePopulationName;
    private EditText mEditText_choicePopulationIdNum;
    private Button mSearch_choicePopulation;
    /**
     * JSON text with keys name and idNum, or empty when no search has run yet; getScreencheck
     * returns it as it stands.
     */
    private String screencheck                              = "";
    private String name;                                                    //上一页传过来的界面的参数
    private String idNum;
    private View view;
    private String screenCondition                          = "";
    private JSONObject mScreendata                          = new JSONObject();
    private String mState                                   = "";
    
    /**
     * All four values are stored as strings under the keys that onCreate reads back, and any of
     * them may be null.
     */
    public static ChoicePopulationScreeningFrag newInstance(String name,String idNum,String screenCheck,String state) {
        ChoicePopulationScreeningFrag fragment = new ChoicePopulationScreeningFrag();
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        args.putString(ARG_IDNUM, idNum);
        args.putString(ARG_SCREENCHECK, screenCheck);
        args.putString(ARG_PARAM_STATE, state);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: empty strings for screencheck and
        // mState, and null for name and idNum.
        if (getArguments() != null) {
            name = getArguments().getString(ARG_NAME);
            idNum = getArguments().getString(ARG_IDNUM);
            screencheck = getArguments().getString(ARG_SCREENCHECK);
            mState = getArguments().getString(ARG_PARAM_STATE);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // initView must run before initData, because initData writes into the text boxes that
        // initView looks up.
        view = inflater.inflate(R.layout.frag_choicepopulation_screening, container, false);
        initView();
        initData();
        return view;
    }

    private void initView() {
        mChoicePopulationScreenName = view.findViewById(R.id.frag_choice_population_screening_name);
        mChoicePopulationScreenIdNum = view.findViewById(R.id.frag_choice_population_screening_idnum);
        mSearch_choicePopulation = (Button)view.findViewById(R.id.frag_choice_population_screening_search);
        
        // Both row layouts use the same item_content id, so each lookup is scoped to its own row
        // view to get that row's box.
        mEditText_choicePopulationName = (EditText)mChoicePopulationScreenName.findViewById(R.id.item_content);
        mEditText_choicePopulationIdNum = (EditText)mChoicePopulationScreenIdNum.findViewById(R.id.item_content);
        
        //设置一些提示名和提示语句
        setViewNameConfig(mChoicePopulationScreenName, "姓名");
        setViewNameConfig(mChoicePopulationScreenIdNum, "身份证号");
        //设置textview红色的不可见
        setItemSignInvisival(mChoicePopulationScreenName);
        setItemSignInvisival(mChoicePopulationScreenIdNum);
        
        //添加监听
        mSearch_choicePopulation.setOnClickListener(this);
    }

    /**
     * 设置用户 item 上面一行的提示文字
     * @param itemView
     * @param text
     */
    private void setViewNameConfig(View itemView, String text) {
        TextView mItemName = (TextView)itemView.findViewById(R.id.item_name);
        // A row with no item_name view, or a null text, is left untouched.
        if(text != null && mItemName != null) {
            mItemName.setText(text);
        }
    }
    /**
     * 设置红色的是否必填让他不可见
     * @param itemView
     */
    private void setItemSignInvisival(View itemView) {
        TextView mItemName = (TextView)itemView.findViewById(R.id.item_sign);
        if (mItemName != null) {
            mItemName.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 初始化筛选条件的数据
     */
    private void initData() {
        
        // mScreendata is reset to an empty name and idNum before any saved values are read.
        initScreenData();
        try{
            if (StringUtils.isEmpty(screencheck)){
                return;
            }else {
                // getString throws when a key is missing, and the catch then leaves the boxes as
                // they are; if name is absent, idNum is not filled either, because the exception
                // skips the second line.
                JSONObject obj = new JSONObject(screencheck);
                mEditText_choicePopulationName.setText(obj.getString("name"));
                mEditText_choicePopulationIdNum.setText(obj.getString("idNum"));
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        
    }
    private void initScreenData(){   
        mScreendata = new JSONObject();
        try {
            mScreendata.put("name", "");
            mScreendata.put("idNum", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.frag_choice_population_screening_search:
            //如果要跳转到第一个绑定的fragment然后应该像下面这样设置
            name = mEditText_choicePopulationName.getText().toString();
            idNum = mEditText_choicePopulationIdNum.getText().toString();
            try {
                mScreendata.put("name", name);
                mScreendata.put("idNum", idNum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            screencheck = mScreendata.toString();
            // Both fragments are new instances. The second one gets the serialized string so that
            // it can refill its boxes.
            switchFragment(ChoicePopulationFrag.newInstance(name,idNum,mState),ChoicePopulationScreeningFrag.newInstance(name,idNum,screencheck,mState));
            break;
        }
    }

    public String getScreening(){
        return screenCondition;
    }
    
    
    public String getScreencheck(){
        return screencheck;
    }
    
    
    private void switchFragment(ChoicePopulationFrag fragment,ChoicePopulationScreeningFrag fragment2){
        // If the fragment is detached, or its host is any other activity, the search does nothing
        // further.
        if(getActivity()==null){
            return;
        }
        if(getActivity() instanceof ChoicePopulationActivity){
            ChoicePopulationActivity activity = (ChoicePopulationActivity)getActivity();
            activity.switchContent(fragment,fragment2);
        }
        
    }


}
