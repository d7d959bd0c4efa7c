/*
 * Shows the tag chips for one population in two steps. An AsyncTask started from onCreateView
 * fetches the full tag list through PopulationBLL.getInfoBeforAdd("-1"), builds an AddTagView from
 * the tag names and adds it to the container. getPopTag then queries the tag ids assigned to this
 * population and passes the matching names to that view. The second step reads mTags and
 * addTagView, which only the first step sets, so it is started only at the end of a successful
 * first step.
 */
package com.mellerex.sqwghapp.ui.fragment.basePopulation;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.entity.vo.PopulationTagVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.widget.AddTagView;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.entity.Tag;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PopulationTagInfoFrag extends Fragment {
    private Context mContext;
    /**
     * Bundle key under which newInstance stores the population id and onCreate reads it back.
     */
    private static final String ARG_PARAM_POPULATION_ID = "PopulationId";
    private String mPopulationId;
    private View mView;
    private AddTagView addTagView;
    private List<PopulationTagVo> mTags;
    /**
     * Raw response text of the per-population tag query; it is matched against tag ids in
     * workSucessed.
     */
    private String mTagIds;
    private ViewGroup mPopulation_help_info_listview;

    public static PopulationTagInfoFrag newInstance(String populationId) {
        PopulationTagInfoFrag fragment = new PopulationTagInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_POPULATION_ID, populationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            mPopulationId = getArguments().getString(ARG_PARAM_POPULATION_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.frag_population_tag_info, null);
        // The AddTagView built after loading is added to this container.
        mPopulation_help_info_listview = (ViewGroup) mView.findViewById(R.id.population_tag_info_listview);
        // Started while the view is being created; mView and the container already exist when
        // onPostExecute adds to them.
        new getInfoBeforeAddAsyncTask().execute(new PopulationTagVo[]{});
        return mView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public class getInfoBeforeAddAsyncTask extends AsyncTask<PopulationTagVo, Void, HttpBasicVo> {

        /**
         * The parameters are not used. An AppException is turned into a FAIL result carrying its
         * message, so onPostExecute handles a single result shape.
         */
        protected HttpBasicVo doInBackground(PopulationTagVo... convertVos) {
            HttpBasicVo result;
            try {
                result = PopulationBLL.getInfoBeforAdd("-1");
            } catch (AppException e) {
                e.printStackTrace();
                result = new HttpBasicVo();
                result.setResponseCode(HttpBasicVo.FAIL);
                result.setResponseDesc(e.getMessage());
            }

            return result;
        }

        @Override
        protected void onPostExecute(HttpBasicVo httpBasicVo) {
            if (httpBasicVo != null) {
                // Only FAIL stops here; any other response code goes on to parse the data.
                if (httpBasicVo.getResponseCode() == HttpBasicVo.FAIL) {
                    ToastUtils.showToast(mContext, "获取标签失败" + httpBasicVo.getResponseDesc());
                    return;
                }
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                JSONObject jsonObject = null;
                List<PopulationTagVo> tags = new ArrayList<PopulationTagVo>();
                try {
                    // The data must be a JSON object with a "tags" field holding the tag array.
                    jsonObject = new JSONObject(httpBasicVo.getData());
                    String tag = jsonObject.getString("tags");
                    tags = gson.fromJson(tag, new TypeToken<List<PopulationTagVo>>() {
                    }.getType());

                    // Names are joined with a trailing comma, for example "A,B,", which is the
                    // text setTagListFromSpritDot parses back into Tag objects.
                    String mTagList = "";
                    for (PopulationTagVo vo : tags) {
                        mTagList += vo.getTag_name();
                        mTagList += ",";
                    }
                    List<Tag> tagList = AddTagView.setTagListFromSpritDot(mTagList);
                    mTags = tags;
                    // addTagView is only created here. If JSON parsing fails, it and mTags stay
                    // unset, so getPopTag below is not run.
                    if (mTags != null) {
                        addTagView = new AddTagView(mContext, false, tagList);
                        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        mPopulation_help_info_listview.addView(addTagView, parms);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }


                String temp[] = null;
                if (tags != null && tags.size() > 0) {
                    temp = new String[tags.size()];
                    for (int i = 0; i < tags.size(); i++) {
                        temp[i] = tags.get(i).getTag_name();
                    }
                }

                // Runs only after the AddTagView has been added, because its success step writes
                // into that view.
                getPopTag();
            }
        }

    }

    private void getPopTag() {
        // working() performs the request. On success it stores the response text in mTagIds before
        // reporting true; on an AppException it stores the error text with setMessage and reports
        // false.
        new ProgressLoading(mContext, true) {

            @Override
            protected void working() {
                HttpBasicVo httpBasicVo;
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", mPopulationId);
                    String json = JSONUtill.mapToJson(map);
                    // The per-population query takes the population id under the key "id".
                    httpBasicVo = EvaluateBll.getComDbByQueryParam(json, "popTagsQueryByPopId");
                    if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        mTagIds = httpBasicVo.getData();
                        sendMessage(true);
                    } else {
                        sendMessage(false);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    setMessage(e.getMessage());
                    sendMessage(false);
                }
            }

            @Override
            protected void workSucessed() {
                List<String> selectDatas = new ArrayList<String>();
                // For example, a response of ["3","12"] splits into the tokens "", "3" and "12",
                // so a tag with id "3" is selected and one with id "1" is not.
                for (int i = 0; i < mTags.size(); i++) {
                    // The response text is split into whole ids, so only an exact id counts as a
                    // match.
                    if (Arrays.asList(mTagIds.split("[\\s,\\[\\]\"]+")).contains(mTags.get(i).getId())) {
                        selectDatas.add(mTags.get(i).getTag_name());
                    }
                }
                // The selected names are copied into an array because initTagData takes a String
                // array.
                String[] temp = new String[selectDatas.size()];
                for (int i = 0; i < selectDatas.size(); i++) {
                    temp[i] = selectDatas.get(i);
                }
                // The names are passed to the view built in onPostExecute, with checking turned
                // off first.
                addTagView.isCheckable(false);
                addTagView.initTagData(temp);
            }
        }.show();

    }
}
