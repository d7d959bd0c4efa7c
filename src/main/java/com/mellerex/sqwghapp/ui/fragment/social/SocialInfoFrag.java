/*
 * Shows the detail of one public-opinion item: labelled rows, a list of attachments and its tags.
 * onCreateView sets the row labels and then starts three independent loads. A thread fetches the
 * item detail, an AsyncTask shows a progress dialog and fetches attachments, and another AsyncTask
 * fetches all tag names. The first two post to the shared handler, which tells them apart by what
 * 1 (failed detail) or by the type of msg.obj. The tag task builds the tag view in onPostExecute
 * and marks the item's own tags from tagInfo, which only the detail reply sets.
 */
package com.mellerex.sqwghapp.ui.fragment.social;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.BaseArrtListViewAdapter;
import com.mellerex.sqwghapp.bll.SocialBLL;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.social.SocialOpinion;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.BaseAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.SocialTagVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.widget.AddTagView;
import com.mellerex.uiwidget.entity.Tag;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>@Description:  舆情Fragment</p>
 * <p>@ClassName:    SocialInfoFrag </p>
 */


public class SocialInfoFrag extends Fragment implements View.OnClickListener {
    private View mView;
    /**
     * Comma-separated tag codes of this item, taken from the detail reply. It stays "" until that
     * reply arrives, and is reset to "" when the reply holds one character or less.
     */
    private String tagInfo="";
    private AddTagView mAddTagView;
    private Context mContext;
    /**
     * Shown by MyTask.onPreExecute; the handler dismisses it when a detail reply, a detail failure
     * or a ready entity arrives.
     */
    private ProgressDialog mProgressDialog;
    private TextView content_tv;
    private String mSocialId;
    private String mUserId;
    private SocialOpinion mSocialOpinion;
    /**
     * The detail reply as decoded by getSocailById: string values under "socialOpinion" (itself a
     * JSON object string) and "socialOpinionTag".
     */
    private Map<String,Object> SoialInfoMap;
    private LinearLayout mSocial_tag;
    private BaseArrtListViewAdapter mAdapter;
    private SysUser mUser;
    private ListView mSocial_attr;

    /**
     * Each of these is a row view that contains item_name and item_content TextViews, which
     * setViewNameConfig and setTextContent look up by id.
     */
    private View  mSocial_title,
            mSocial_type,
            mSocial_grid,
            mSocial_affect_level,
            mSocial_Source,
            mSocial_create_man,
            mSocial_create_time,
            mSocial_content,
            mSocial_pop_name,
            mSocial_sex,
            mSocial_age,
            mSocial_id_number,
            mSocial_phone_number,
            mSocial_collect_time,
            mSocial_live_address,
            mSocial_hukou_place,
            mSocial_unit,
            mSocial_street;



    /**
     * The key text differs from the constant's name, but newInstance and onCreate both use the
     * constant, so they stay in step.
     */
    private static final String ARG_PARAM_SOCIAL_ID = "EventId";
    private static final String ARG_PARAM_USER_ID = "UserId";


    private static final String URGENT = "urgent", GENERAL = "general", IMPORTANTPUBLIC = "importantPublic",URGENCY="urgency";
    private List<Tag> mTagList;
    private List<BaseAttachmentVo> mAttrLs = new ArrayList<BaseAttachmentVo>();


    /**
     * Runs on the looper of the thread that constructs the fragment. what 1 is checked first;
     * after that msg.obj is dispatched by type: SocialOpinion, List (attachments from MyTask) or
     * Map (detail from getSocailById).
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // 舆情详情查询失败（what 1，obj 为错误说明）：关闭等待框并提示
                mProgressDialog.dismiss();
                ToastUtils.showToast(mContext, "获取舆情失败" + (msg.obj == null ? "" : msg.obj));
                return;
            }
            if (msg.obj != null) {
                if (msg.obj instanceof SocialOpinion) {
                    // A ready entity closes the dialog and fills the rows directly, without
                    // touching tagInfo.
                    mProgressDialog.dismiss();
                    mSocialOpinion = (SocialOpinion) msg.obj;
                    if (mSocialOpinion != null) {
                        setSocialEntityData();
                    }
                }
                else {
                    if(msg.obj instanceof List){
                        mAttrLs = new ArrayList<BaseAttachmentVo>();
                        mAttrLs = null;
                        // The list comes from MyTask; setEventAttrLs shows nothing when it is
                        // empty.
                        mAttrLs = (List<BaseAttachmentVo>) msg.obj;

                        if(mAttrLs!=null){
                            setEventAttrLs();
                        }
                    }else {
                        if(msg.obj instanceof Map){
                            // Only the detail reply closes the dialog, here or on failure (what 1);
                            // the attachment path does not close it.
                            mProgressDialog.dismiss();
                            SoialInfoMap = (Map<String,Object>) msg.obj;
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            // The "socialOpinion" value is JSON text nested inside the outer
                            // reply, so it is parsed a second time, with the same date pattern,
                            // into the entity.
                            mSocialOpinion = gson.fromJson((String)SoialInfoMap.get("socialOpinion"), new TypeToken<SocialOpinion>(){}.getType());
                            tagInfo = (String)SoialInfoMap.get("socialOpinionTag");
                            // A missing or one-character tag string counts as no tags; for
                            // example, a lone "," becomes "".
                            if(tagInfo == null || tagInfo.length()<=1){
                                tagInfo="";
                            }
                            if(mSocialOpinion!=null){
                                setSocialEntityData();
                            }
                        }
                    }
                }
            }
        }
    };

    public SocialInfoFrag() {
        // Required empty public constructor
    }

    /**
     * 有参数构造
     *
     * @param param1 舆情ID
     * @param param2 用户ID
     * @return
     */
    public static SocialInfoFrag newInstance(String param1, String param2) {
        SocialInfoFrag fragment = new SocialInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_SOCIAL_ID, param1);
        args.putString(ARG_PARAM_USER_ID, param2);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the entity that setSocialEntityData reads, but does not refresh the rows by itself.
     */
    public void setmSocialOpinion(SocialOpinion mSocialOpinion) {
        this.mSocialOpinion = mSocialOpinion;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps mSocialOpinion non-null until a detail reply replaces it.
        mSocialOpinion = new SocialOpinion();
        mContext = getActivity();
        if (getArguments() != null) {
            mSocialId = getArguments().getString(ARG_PARAM_SOCIAL_ID);
            mUserId = getArguments().getString(ARG_PARAM_USER_ID);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView =  inflater.inflate(R.layout.frag_social_detail_info, container, false);
        // The row views must be looked up before labels are set and before any reply can be shown.
        initView();
        initNameData();
        getSocailById();

        // execute() runs onPreExecute on this thread, so the progress dialog exists before the
        // handler processes any reply; messages are handled only after onCreateView returns.
        getEventFormAttrLs();
        // Tags load separately from the detail. If this finishes first, tagInfo is still "" and no
        // tag gets marked.
        new getSocialOpinionTagAsyncTask().execute();

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * 初始化页面
     */
    private void initView(){
        mSocial_title =mView.findViewById(R.id.social_detail_title);
        mSocial_type=mView.findViewById(R.id.social_detail_type) ;
        mSocial_grid=mView.findViewById(R.id.social_detail_grid);
        mSocial_affect_level=mView.findViewById(R.id.social_detail_affect_level);
        mSocial_Source=mView.findViewById(R.id.social_detail_source);
        mSocial_tag = (LinearLayout)mView.findViewById(R.id.social_detail_tag);
        mSocial_create_man=mView.findViewById(R.id.social_detail_create_man);
        mSocial_create_time=mView.findViewById(R.id.social_detail_create_time);
        mSocial_content=mView.findViewById(R.id.social_detail_content);
        mSocial_pop_name=mView.findViewById(R.id.social_pop_name);
        mSocial_sex=mView.findViewById(R.id.social_sex);
        mSocial_age=mView.findViewById(R.id.social_age);
        mSocial_id_number=mView.findViewById(R.id.social_id_number);
        mSocial_phone_number=mView.findViewById(R.id.social_phone_number);
        mSocial_collect_time=mView.findViewById(R.id.social_collect_time);
        mSocial_live_address=mView.findViewById(R.id.social_live_address);
        mSocial_hukou_place=mView.findViewById(R.id.social_hukou_place);
        mSocial_unit=mView.findViewById(R.id.social_unit);
        mSocial_street=mView.findViewById(R.id.social_street);


        // Only the content row is switched to multi-line text.
        content_tv = (TextView) mSocial_content.findViewById(R.id.item_content);
        content_tv.setSingleLine(false);
        mSocial_attr = (ListView)mView.findViewById(R.id.social_detail_attr_lv);
    }
    /**
     * 初始化页面标题
     */
    private void initNameData(){
        setViewNameConfig(mSocial_title, "标题");
        setViewNameConfig(mSocial_type, "类别");
        setViewNameConfig(mSocial_grid, "所属网格");
        setViewNameConfig(mSocial_affect_level, "影响等级");
        setViewNameConfig(mSocial_Source, "来源");
        setViewNameConfig(mSocial_create_man, "登记人");
        setViewNameConfig(mSocial_create_time, "登记时间");
        setViewNameConfig(mSocial_content, "主要内容");
        setViewNameConfig(mSocial_pop_name, "群众姓名");
        setViewNameConfig(mSocial_sex, "性别");
        setViewNameConfig(mSocial_age, "年龄");
        setViewNameConfig(mSocial_id_number, "身份证号");
        setViewNameConfig(mSocial_phone_number, "联系电话");
        setViewNameConfig(mSocial_collect_time, "采集时间");
        setViewNameConfig(mSocial_live_address, "现居住地");
        setViewNameConfig(mSocial_hukou_place, "户籍地");
        setViewNameConfig(mSocial_unit, "单位");
        setViewNameConfig(mSocial_street, "属地街道");

    }
    /**
     * 注入页面数据
     */
    public void setSocialEntityData() {
        // Coded fields (category, affect level, source, sex) become display names through
        // SysParamDao, each with its own parameter type; the grid code goes through SysGridDao.
        // When a code has no match, the row keeps its previous text.
        setTextContent(mSocial_title, mSocialOpinion.getTitle());
        if (mSocialOpinion.getCategory() != null) {
            SelectionItem sysParam = SysParamDao.getInstance().getParamByCode("socialCategory",mSocialOpinion.getCategory());
            if (sysParam != null) {
                setTextContent(mSocial_type, sysParam.getName());
            }
        }
        if (mSocialOpinion.getAffectLevel()!=null) {
            SelectionItem items = SysParamDao.getInstance().getParamByCode("affectLevel", mSocialOpinion.getAffectLevel());
            if (items != null) {
                setTextContent(mSocial_affect_level, items.getName());
            }
        }

        if (mSocialOpinion.getCreateTime() != null) {
            // Uses the same pattern as the JSON parsing, so the registration time appears in the
            // form it was received in.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            setTextContent(mSocial_create_time, sdf.format(mSocialOpinion.getCreateTime()));
        }
        if (mSocialOpinion.getSource() != null) {
            SelectionItem items = SysParamDao.getInstance().getParamByCode("source",mSocialOpinion.getSource());
            if (items != null) {
                setTextContent(mSocial_Source, items.getName());
            }
        }
        if(mSocialOpinion.getGridCode()!=null){
            SysGrid sysGrid = SysGridDao.getInstance().getGridByCODE(mSocialOpinion.getGridCode());
            if(sysGrid!=null){
                setTextContent(mSocial_grid,sysGrid.getName());
            }
        }
        // Null values become "", and setTextContent ignores empty strings, so a missing value
        // leaves the row's current text instead of clearing it.
        setTextContent(mSocial_create_man, mSocialOpinion.getCreatorName() == null ? "" : mSocialOpinion.getCreatorName());
        setTextContent(mSocial_content, mSocialOpinion.getContent() == null ? "" : mSocialOpinion.getContent());
        setTextContent(mSocial_pop_name, mSocialOpinion.getPopName() == null ? "" : mSocialOpinion.getPopName());
        String sexStr="";
        if (!StringUtils.isEmpty(mSocialOpinion.getSex())) {
            SelectionItem items = SysParamDao.getInstance().getParamByCode("sex",mSocialOpinion.getSex());
            if (items != null) {
                sexStr= items.getName();
            }
        }
        setTextContent(mSocial_sex, sexStr == null ? "" : sexStr);
        setTextContent(mSocial_age, mSocialOpinion.getAge() == null ? "":mSocialOpinion.getAge() );
        setTextContent(mSocial_id_number, mSocialOpinion.getIdNumber() == null ? "" : mSocialOpinion.getIdNumber());
        setTextContent(mSocial_phone_number, mSocialOpinion.getPhoneNumber() == null ? "" : mSocialOpinion.getPhoneNumber());
        String collectTime = null;
        if(mSocialOpinion.getCollectTime()!=null){
            // The collect time is shown as year, month and day in Chinese form down to the minute,
            // with one space before and after.
            SimpleDateFormat simpleDateFormat=  new SimpleDateFormat(" yyyy年MM月dd日 HH:mm ");
            collectTime=simpleDateFormat.format(mSocialOpinion.getCollectTime());
        }
        setTextContent(mSocial_collect_time, collectTime == null ? "" : collectTime);
        setTextContent(mSocial_live_address, mSocialOpinion.getLiveAddress() == null ? "" : mSocialOpinion.getLiveAddress());
        setTextContent(mSocial_hukou_place, mSocialOpinion.getHukouPlace() == null ? "" : mSocialOpinion.getHukouPlace());
        setTextContent(mSocial_unit, mSocialOpinion.getUnit() == null ? "" : mSocialOpinion.getUnit());
        setTextContent(mSocial_street, mSocialOpinion.getStreet()==null ? "":mSocialOpinion.getStreet());

    }
// CHECKSTYLE:OFF
    private void setViewNameConfig(View view, String string) { // CHECKSTYLE:ON
        // An empty label leaves the layout's own text.
        TextView name_tv = (TextView) view.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(string)) {
            name_tv.setText(string);
        }
    }
// CHECKSTYLE:OFF
    private void setUnitConfig(View view, String string) { // CHECKSTYLE:ON
        // Makes the unit view visible even when the given text is empty.
        TextView unit_tv = (TextView) view.findViewById(R.id.item_unit);
        unit_tv.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(string)) {
            unit_tv.setText(string);
        }
    }
// CHECKSTYLE:OFF
    private void setTextContent(View mEventCode, String string) { // CHECKSTYLE:ON
        TextView content_tv = (TextView) mEventCode.findViewById(R.id.item_content);
        if (!StringUtils.isEmpty(string)) {
            content_tv.setText(string);
        }
    }
    public void setData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 根据舆情ID查询舆情
     */
    public void getSocailById(){
        new Thread(){
            public void run() {
                try{
                    Message msg = Message.obtain();
                    SocialOpinion socialOpinion = new SocialOpinion();
                    Map<String,Object> soialInfoMap = new HashMap<String, Object>();
                    // A blocking request, so it runs on this worker thread. Success posts the
                    // decoded map; any other code, or an AppException, posts what 1 with the
                    // description, so the handler closes the dialog and shows a toast.
                    HttpBasicVo httpBasicVo = SocialBLL.getByID(mSocialId);
                    if(httpBasicVo.getResponseCode()==HttpBasicVo.SUCCESS){
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        // Decoded as Map<String,String>, so every value, including the nested
                        // entity, arrives as a string.
                        soialInfoMap = gson.fromJson(httpBasicVo.getData(), new TypeToken<Map<String,String>>(){}.getType());
                        msg.obj = soialInfoMap;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendMessage(handler.obtainMessage(1, httpBasicVo.getResponseDesc()));
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(1, e.getMessage()));
                }
            }
        }.start();
    }


    /**
     * 根据舆情ID获取舆情附件列表数据
     */
    public void getEventFormAttrLs() {
        MyTask doAdmToSocial = new MyTask();
        doAdmToSocial.execute();
    }

    /**
     * doInBackground posts the attachment list straight to the handler and returns null, and
     * onPostExecute adds nothing. A failed request posts no message at all.
     */
    public class MyTask extends AsyncTask<Object, String, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled; it stays until the handler receives a detail reply,
            // a detail failure or a ready entity.
            mProgressDialog = ProgressDialog.show(getActivity(), "正在加载信息", "请稍等...", true, false);
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                Message msg = Message.obtain();
                List<BaseAttachmentVo> baseAttachmentVolist = new ArrayList<BaseAttachmentVo>();
                HttpBasicVo httpBasicVo = SocialBLL.getAttachments(mSocialId);
                if(httpBasicVo.getResponseCode()==HttpBasicVo.SUCCESS){
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    baseAttachmentVolist = gson.fromJson(httpBasicVo.getData(), new TypeToken<List<BaseAttachmentVo>>() {
                    }.getType());
                    msg.obj = baseAttachmentVolist;
                    handler.sendMessage(msg);

                }

            } catch (AppException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
        }
    }

    /**
     * <p>显示舆情附件</p>
     */
    public void setEventAttrLs(){
        // A null or empty list shows nothing. The first non-empty list creates the adapter and
        // sizes the ListView; later calls only notify the existing adapter and keep the height
        // already set.
        if (mAttrLs != null && mAttrLs.size() > 0) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter = new BaseArrtListViewAdapter(mContext, mAttrLs);
                mSocial_attr.setAdapter(mAdapter);
                // Sizes the attachment ListView to its full content height, so every row shows
                // without scrolling inside the page.
                new Utility().setListViewHeightBasedOnChildren(mSocial_attr);
            }
        }
    }

    /**
     * 根据子项计算ListView高度
     */
    private class Utility {

// CHECKSTYLE:OFF
        public void setListViewHeightBasedOnChildren(ListView listView) { // CHECKSTYLE:ON
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                return;
            }

            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Example: three rows of 40 px with a 2 px divider give 120 + 2 * 2 = 124 px. The only
            // caller passes a list with at least one row, so the divider count is never negative.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }



    /**
     * 初始化话标签
     * @param ls 标签名称
     */
    private void initTagData(String[] ls){
        // Adds a comma after each name; for example, {"A","B"} gives "A,B,". The substring keeps
        // the whole string, trailing comma included.
        String strLs="";
        for (String tag : ls) {
            strLs=strLs + tag;
            strLs=strLs + ",";
        }
        mTagList = AddTagView.setTagListFromSpritDot(strLs.substring(0, strLs.length()));
        mAddTagView  = new AddTagView(mContext, false,mTagList);
        // Each call adds one more tag view to the container.
        mSocial_tag.addView(mAddTagView);

        // The tag view is read-only; the item's own tag codes from tagInfo are handed to it to
        // mark.
        mAddTagView.isCheckable(false);
        if(!StringUtils.isEmpty(tagInfo)){
            String[] tagCode = tagInfo.split(",");
            mAddTagView.initTagData(tagCode);
        }
    }

    /**
     * 获取舆情标签
     */
    public  class getSocialOpinionTagAsyncTask extends AsyncTask<SocialTagVo, Void, HttpBasicVo> {
        @Override
        protected HttpBasicVo doInBackground(SocialTagVo... params) {

            HttpBasicVo httpBasicVo = null;
            try {
                httpBasicVo = SocialBLL.getSocialOpinionTag();
                return httpBasicVo;
            } catch (AppException e) {
                e.printStackTrace();
                // An AppException becomes a FAIL result carrying its message, so onPostExecute
                // shows a toast instead of parsing data.
                httpBasicVo = new HttpBasicVo();
                httpBasicVo.setResponseCode(HttpBasicVo.FAIL);
                httpBasicVo.setResponseDesc(e.getMessage());
            }

            return httpBasicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            if(result!=null){
                // Only FAIL counts as failure; any other code is parsed as a JSON list of tags. A
                // null or empty list builds no tag view.
                if (result.getResponseCode() == HttpBasicVo.FAIL) {
                    ToastUtils.showToast(mContext,"获取标签失败"+result.getResponseDesc());
                    return;
                }else{
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    List<SocialTagVo> socialTagVoList =gson.fromJson(result.getData(),new TypeToken<List<SocialTagVo>>(){}.getType());
                    if(socialTagVoList!=null&&socialTagVoList.size()>0){
                        // Collects the tag names in reply order for initTagData.
                        int size =socialTagVoList.size();
                        String[] tagTemLs= new String[size];
                        for (int i = 0; i < size; i++) {
                            tagTemLs[i]=socialTagVoList.get(i).getTagName();
                        }
                        initTagData(tagTemLs);
                    }
                }
            }
        }


    }
}
