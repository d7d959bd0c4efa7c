/*
 * Shows the detail page for one household and its head. newInstance packs a household id and
 * registration type into the arguments, and onCreate reads them back. onCreateView first shows the
 * one base-info section that matches the type from the arguments, then sets the row labels, then
 * starts a background load. The loaded record reaches the main thread through handler, which fills
 * the rows. When the record has a population id, two AsyncTasks run in a chain: the first fetches
 * the full tag list, and the second picks out this person's tags and shows them.
 */
package com.mellerex.sqwghapp.ui.fragment.baseHome;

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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.HomeBLL;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.BaseHomeDetailInfoVo;
import com.mellerex.sqwghapp.entity.vo.PopulationTagVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.widget.AddTagView;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.LonelyEldersTagView;
import com.mellerex.uiwidget.entity.Tag;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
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

public class HomeBaseInfoFrag extends Fragment {
    private Context mContext;

    /**
     * Bundle keys that newInstance writes and onCreate reads. Both sides must use the same
     * strings.
     */
    private static final String ARG_PARAM_HOME_ID = "HomeId";
    private static final String ARG_PARAM_HOME_REG_TYPE = "reg_type";
    private String mHomeId;
    /**
     * Starts as "", but onCreate replaces it with the argument value whenever arguments are set.
     */
    private String mHome_reg_type = "";
    private View mView;
    private ProgressDialog mDialog;
    /**
     * The dialog that getInfoBeforeAddAsyncTask shows while it fetches tags. Its onPostExecute
     * dismisses it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The record shown on screen. It is an empty placeholder from onCreate until handler replaces
     * it with the fetched record.
     */
    private BaseHomeDetailInfoVo mHomeEntity;

    /**
     * Collapsible header. Whatever group is passed to setViewGroup is what it folds and unfolds.
     */
    private ClickToRetractView mHome_detail_base_info_title;
    private TextView mHome_detail_address;
    private TextView mHome_detail_reg_type;
    /**
     * Base-info rows. initView binds only those in the visible section; the rest stay null, and
     * setTextContent and initNameData skip them.
     */
    private View mHome_base_number;
    private View mHome_base_live_date;
    private View mHome_base_property;
    private View mHome_base_hukou_category;
    private View mHome_base_home_category;
    private View mHome_base_remarks;
    private View mHome_base_living_type;

    private ClickToRetractView mHome_detail_homer_info_title;
    /**
     * Each row view holds an item_name label and an item_content value TextView.
     */
    private View mHome_detail_homer_name;
    private View mHome_detail_homer_card_type;
    private View mHome_detail_homer_card_number;
    private View mHome_detail_homer_old_name;
    private View mHome_detail_homer_birthday;
    private View mHome_detail_homer_sex;
    private View mHome_detail_homer_nation;
    private View mHome_detail_homer_native_place;
    private View mHome_detail_homer_marital_status;
    private View mHome_detail_homer_political_status;
    private View mHome_detail_homer_education;
    private View mHome_detail_homer_religion;
    private View mHome_detail_homer_occupation_type;
    private View mHome_detail_homer_occupation;
    private View mHome_detail_homer_service_location;
    private View mHome_detail_homer_contact;
    private View mHome_detail_homer_hukou_county;
    private View mHome_detail_homer_hukou_address;
    private View mHome_detail_homer_remark;

    /**
     * Three alternative layouts for the base info. initView leaves at most one visible.
     */
    private LinearLayout mHome_detail_base_info_content_reg;
    private LinearLayout mHome_detail_base_info_content_live;
    private LinearLayout mHome_detail_base_info_content_other;
    private LinearLayout mHome_detail_homer_info_content;

    /**
     * 注册
     */
    public static final String HOME_REG_TYPE_REG = "house_reg";
    /**
     * 居住
     */
    public static final String HOME_REG_TYPE_LIVE = "house_live";
    /**
     * 其他
     */
    public static final String HOME_REG_TYPE_OTHER = "other";

    /**
     * Only replaces the stored record. The views are not updated until setHomeEntityData runs
     * again.
     */
    public void setmHomeEntity(BaseHomeDetailInfoVo mHomeEntity) {
        this.mHomeEntity = mHomeEntity;
    }

    /**
     * Returns the last response stored by getHomeEntityById. It is null until that call finishes,
     * and it is written on the background thread.
     */
    public HttpBasicVo getVo() {
        return vo;
    }

    private HttpBasicVo vo;

    /**
     * The home id and type arrive in the arguments, so onCreate can read them again when the
     * fragment is recreated.
     */
    public static HomeBaseInfoFrag newInstance(String home_id, String home_reg_type) {
        HomeBaseInfoFrag fragment = new HomeBaseInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_HOME_ID, home_id);
        args.putString(ARG_PARAM_HOME_REG_TYPE, home_reg_type);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Built with the no-argument Handler, so messages run on the looper of the thread that creates
     * the fragment, normally the main thread where views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A non-null obj is the first fetched record. An empty message, sent for a failed
            // response or an AppException, has a null obj and ends in the failure toast.
            if (msg.obj != null) {
                mHomeEntity = (BaseHomeDetailInfoVo) msg.obj;
                if (mHomeEntity != null) {
                    setHomeEntityData();
                    // The tag chain starts only when the record names a person. Without a popId,
                    // the empty tag view from initView stays.
                    if (!StringUtils.isEmpty(mHomeEntity.getPopId())) {
                        new getInfoBeforeAddAsyncTask().execute();

                    }
                }
            } else {
                ToastUtils.showToast(mContext, "获取失败");
            }


        }
    };

    public HomeBaseInfoFrag() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives setHomeEntityData and the tag tasks a non-null object even before the fetch ends.
        mHomeEntity = new BaseHomeDetailInfoVo();
        // The hosting activity serves as the Context for dialogs, toasts and the tag views.
        mContext = getActivity();
        if (getArguments() != null) {
            mHomeId = getArguments().getString(ARG_PARAM_HOME_ID);
            mHome_reg_type = getArguments().getString(ARG_PARAM_HOME_REG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_home_base_info, container, false);
        // initView must run before initNameData, because the labels are only set on rows that
        // initView has bound. The fetch starts last, once every view exists.
        initView();
        initNameData();

        getHomeEntityById();
        return mView;
    }

    /**
     * Holder that gets the tag view. QueryTagByPopIdAsyncTask empties it before it adds the
     * result.
     */
    private ViewGroup mHome_add_homerinfo_pop_tag;
    private LonelyEldersTagView popTagView;
    /**
     * Full tag catalogue from getInfoBeforeAddAsyncTask. QueryTagByPopIdAsyncTask matches ids
     * against it, so it must be set before that task finishes.
     */
    private List<PopulationTagVo> mPopTagsList;
    /**
     * Names of the matched tags. Each name is followed by a comma, for example "A,C,".
     */
    private String mPopTags;
    /**
     * Raw data string from the per-person tag query, kept as returned.
     */
    private String mTagIds;

    /**
     * Binds the views and picks the base section from the type in the arguments. The record
     * fetched later may carry a different type.
     */
    private void initView() {
        mHome_detail_base_info_title = (ClickToRetractView) mView.findViewById(R.id.home_detail_base_info_title);
        mHome_detail_homer_info_title = (ClickToRetractView) mView.findViewById(R.id.home_detail_homer_info_title);

        mHome_detail_address = (TextView) mView.findViewById(R.id.home_detail_address);
        mHome_detail_reg_type = (TextView) mView.findViewById(R.id.home_detail_reg_type);

        mHome_detail_base_info_content_reg = (LinearLayout) mView.findViewById(R.id.home_detail_base_info_content_reg);
        mHome_detail_base_info_content_live = (LinearLayout) mView.findViewById(R.id.home_detail_base_info_content_live);
        mHome_detail_base_info_content_other = (LinearLayout) mView.findViewById(R.id.home_detail_base_info_content_other);

        mHome_detail_homer_info_content = (LinearLayout) mView.findViewById(R.id.home_detail_homer_info_content);

        // Looks up the type in the "home_reg_type" parameter group. The switch below branches on
        // the code of the item found, not on the argument string.
        SelectionItem item = SysParamDao.getInstance().getParamByCode("home_reg_type", mHome_reg_type);
        if (item != null && item.getName() != null) {
            // An item code that matches none of the cases leaves all three sections as the layout
            // defines them, and no base row is bound.
            switch (item.getCode()) {
                case "house_reg":
                    // The registered section binds five rows: number, date, property, hukou
                    // category and home category.
                    mHome_base_number = mHome_detail_base_info_content_reg.findViewById(R.id.home_base_number);
                    mHome_base_live_date = mHome_detail_base_info_content_reg.findViewById(R.id.home_base_live_date);
                    mHome_base_property = mHome_detail_base_info_content_reg.findViewById(R.id.home_base_property);
                    mHome_base_hukou_category = mHome_detail_base_info_content_reg.findViewById(R.id.home_base_hukou_category);
                    mHome_base_home_category = mHome_detail_base_info_content_reg.findViewById(R.id.home_base_home_category);

                    mHome_detail_base_info_content_live.setVisibility(View.GONE);
                    mHome_detail_base_info_content_other.setVisibility(View.GONE);
                    mHome_detail_base_info_content_reg.setVisibility(View.VISIBLE);
                    mHome_detail_base_info_title.setViewGroup(mHome_detail_base_info_content_reg);
                    break;
                case "house_live":
                    // The live section binds the date, the home category and the remarks. Number,
                    // property, hukou category and living type stay null.
                    mHome_base_live_date = mHome_detail_base_info_content_live.findViewById(R.id.home_base_live_date);
                    mHome_base_home_category = mHome_detail_base_info_content_live.findViewById(R.id.home_base_home_category);
                    mHome_base_remarks = mHome_detail_base_info_content_live.findViewById(R.id.home_base_remarks);

                    mHome_detail_base_info_content_reg.setVisibility(View.GONE);
                    mHome_detail_base_info_content_other.setVisibility(View.GONE);
                    mHome_detail_base_info_content_live.setVisibility(View.VISIBLE);
                    mHome_detail_base_info_title.setViewGroup(mHome_detail_base_info_content_live);
                    break;
                case "other":
                    // The other section is the only one that binds the living type row.
                    mHome_base_live_date = mHome_detail_base_info_content_other.findViewById(R.id.home_base_live_date);
                    mHome_base_living_type = mHome_detail_base_info_content_other.findViewById(R.id.home_base_living_type);
                    mHome_base_home_category = mHome_detail_base_info_content_other.findViewById(R.id.home_base_home_category);
                    mHome_base_remarks = mHome_detail_base_info_content_other.findViewById(R.id.home_base_remarks);

                    mHome_detail_base_info_content_reg.setVisibility(View.GONE);
                    mHome_detail_base_info_content_live.setVisibility(View.GONE);
                    mHome_detail_base_info_content_other.setVisibility(View.VISIBLE);
                    mHome_detail_base_info_title.setViewGroup(mHome_detail_base_info_content_other);
                    break;
            }
        } else {

            // With an unknown type every base section is hidden and no base row is bound. The base
            // header gets no group to fold.
            mHome_detail_base_info_content_reg.setVisibility(View.GONE);
            mHome_detail_base_info_content_live.setVisibility(View.GONE);
            mHome_detail_base_info_content_other.setVisibility(View.GONE);
        }

        // Person rows are looked up on the whole view, so they are bound whatever the type.
        // setViewNameConfig relies on that, because it has no null check.
        mHome_detail_homer_name = mView.findViewById(R.id.home_detail_homer_name);
        mHome_detail_homer_card_type = mView.findViewById(R.id.home_detail_homer_card_type);
        mHome_detail_homer_card_number = mView.findViewById(R.id.home_detail_homer_card_number);
        mHome_detail_homer_old_name = mView.findViewById(R.id.home_detail_homer_old_name);
        mHome_detail_homer_birthday = mView.findViewById(R.id.home_detail_homer_birthday);
        mHome_detail_homer_sex = mView.findViewById(R.id.home_detail_homer_sex);
        mHome_detail_homer_nation = mView.findViewById(R.id.home_detail_homer_nation);
        mHome_detail_homer_native_place = mView.findViewById(R.id.home_detail_homer_native_place);
        mHome_detail_homer_marital_status = mView.findViewById(R.id.home_detail_homer_marital_status);
        mHome_detail_homer_political_status = mView.findViewById(R.id.home_detail_homer_political_status);
        mHome_detail_homer_education = mView.findViewById(R.id.home_detail_homer_education);
        mHome_detail_homer_religion = mView.findViewById(R.id.home_detail_homer_religion);
        mHome_detail_homer_occupation_type = mView.findViewById(R.id.home_detail_homer_occupation_type);
        mHome_detail_homer_occupation = mView.findViewById(R.id.home_detail_homer_occupation);
        mHome_detail_homer_service_location = mView.findViewById(R.id.home_detail_homer_service_location);
        mHome_detail_homer_contact = mView.findViewById(R.id.home_detail_homer_contact);
        mHome_detail_homer_hukou_county = mView.findViewById(R.id.home_detail_homer_hukou_county);
        mHome_detail_homer_hukou_address = mView.findViewById(R.id.home_detail_homer_hukou_address);

        // Lets a long address wrap over several lines instead of being cut to one.
        TextView id_item_content = (TextView) mHome_detail_homer_hukou_address.findViewById(R.id.item_content);
        id_item_content.setSingleLine(false);


        mHome_detail_homer_remark = mView.findViewById(R.id.home_detail_homer_remark);

        //人的基本信息展示
        mHome_detail_homer_info_title.setViewGroup(mHome_detail_homer_info_content);


        // Holder for the tag view. QueryTagByPopIdAsyncTask clears it and refills it later.
        mHome_add_homerinfo_pop_tag = (ViewGroup) mView.findViewById(R.id.home_add_homerinfo_pop_tag);
        List<Tag> tags = new ArrayList<Tag>();
        // Adds an empty tag view first, so the area has content even when no tags are ever loaded.
        popTagView = new LonelyEldersTagView(mContext, false, tags, "");
        LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mHome_add_homerinfo_pop_tag.addView(popTagView, layoutP);

    }

    /**
     * 根据配置项加载显示项目名称
     */
    private void initNameData() {
        // Base rows are labelled only when initView bound them. A null row means its section is
        // hidden.
        if (mHome_base_number != null) {
            setViewNameConfig(mHome_base_number, "户号");
        }

        if (mHome_base_living_type != null) {
            setViewNameConfig(mHome_base_living_type, "居住类型");
        }
        if (mHome_base_remarks != null) {
            setViewNameConfig(mHome_base_remarks, "备注");
        }

        if (mHome_base_live_date != null) {
            // The date label depends on the argument type. The registered type gets its own label,
            // while live and other share one. Any other value leaves the layout's label as it is.
            if (mHome_reg_type.equals(HomeBaseInfoFrag.HOME_REG_TYPE_REG)) {
                setViewNameConfig(mHome_base_live_date, "户籍迁入日期");
            } else if (mHome_reg_type.equals(HomeBaseInfoFrag.HOME_REG_TYPE_LIVE)) {
                setViewNameConfig(mHome_base_live_date, "入住日期");
            } else if (mHome_reg_type.equals(HomeBaseInfoFrag.HOME_REG_TYPE_OTHER)) {
                setViewNameConfig(mHome_base_live_date, "入住日期");
            }
        }
        if (mHome_base_property != null) {
            setViewNameConfig(mHome_base_property, "户口性质");
        }
        if (mHome_base_hukou_category != null) {
            setViewNameConfig(mHome_base_hukou_category, "户口类别");
        }
        if (mHome_base_home_category != null) {
            setViewNameConfig(mHome_base_home_category, "户册类别");
        }

        // Person rows are labelled without a null check, because initView always binds them.
        setViewNameConfig(mHome_detail_homer_name, "姓名");
        setViewNameConfig(mHome_detail_homer_card_type, "证件类型");
        setViewNameConfig(mHome_detail_homer_card_number, "证件号码");
        setViewNameConfig(mHome_detail_homer_old_name, "曾用名");
        setViewNameConfig(mHome_detail_homer_birthday, "出生日期");
        setViewNameConfig(mHome_detail_homer_sex, "性别");
        setViewNameConfig(mHome_detail_homer_nation, "民族");
        setViewNameConfig(mHome_detail_homer_native_place, "籍贯");
        setViewNameConfig(mHome_detail_homer_marital_status, "婚姻状况");
        setViewNameConfig(mHome_detail_homer_political_status, "政治面貌");
        setViewNameConfig(mHome_detail_homer_education, "学历");
        setViewNameConfig(mHome_detail_homer_religion, "宗教信仰");
        setViewNameConfig(mHome_detail_homer_occupation_type, "职业类别");
        setViewNameConfig(mHome_detail_homer_occupation, "职业");
        setViewNameConfig(mHome_detail_homer_service_location, "服务处所");
        setViewNameConfig(mHome_detail_homer_contact, "联系方式");
        setViewNameConfig(mHome_detail_homer_hukou_county, "户籍地");
        setViewNameConfig(mHome_detail_homer_hukou_address, "户籍门（楼）详址");
        setViewNameConfig(mHome_detail_homer_remark, "备注");

    }

    /**
     * 根据配置项加载项目名称
     *
     * @param view 显示的显示父控件
     * @param name 显示的名称
     */
    private void setViewNameConfig(View view, String name) {
        // Throws if the row has no item_name child. The label text is taken from the code, not
        // from the layout.
        TextView view_item_name = (TextView) view.findViewById(R.id.item_name);
        // An empty name keeps whatever label the layout already had.
        if (!StringUtils.isEmpty(name)) {
            view_item_name.setText(name);
        }
    }

    /**
     * Runs the network call on a plain Thread and returns at once. Results come back only through
     * handler.
     */
    public void getHomeEntityById() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // A Message from the pool. It is sent only on the path that found a record.
                    Message msg = Message.obtain();
                    BaseHomeDetailInfoVo mEntity = new BaseHomeDetailInfoVo();
                    List<BaseHomeDetailInfoVo> list = new ArrayList<BaseHomeDetailInfoVo>();

                    Map<String, String> paramMap = new HashMap<>();
                    // The request body is the JSON object {"id": mHomeId}. A null mHomeId is put
                    // into the map as it is.
                    paramMap.put("id", mHomeId);
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    String paramJsonStr = gson.toJson(paramMap);
                    // Stores the response in the field behind getVo before it checks the code.
                    vo = HomeBLL.getByParamMap(paramJsonStr);
                    // Only response code 0 is read as data. Any other code posts an empty message,
                    // so the views keep their labels and placeholder values.
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        // The data is expected to be a JSON array of records, even though only one
                        // household is asked for.
                        list = gson.fromJson(vo.getData(),
                                new TypeToken<List<BaseHomeDetailInfoVo>>() {
                                }.getType());
                        // Only the first record of the list is used. An empty or null list sends
                        // no record, only a toast.
                        if (list != null && list.size() > 0) {
                            mEntity = list.get(0);
                            msg.obj = mEntity;
                            handler.sendMessage(msg);
                        } else {
                            // A toast needs the main thread, so it is posted there.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(mContext, "不存在的数据");
                                }
                            });
                        }
                    } else {
                        // Handled as a failure: handler sees a null obj and shows the fetch-failed
                        // toast.
                        handler.sendEmptyMessage(0);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    // An AppException from the request ends the same way as a non-success code.
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * 设置数据
     */
    public void setHomeEntityData() {

        // An empty address clears the text rather than leaving a placeholder.
        mHome_detail_address.setText(StringUtils.isEmpty(mHomeEntity.getAddress()) ? "" : mHomeEntity.getAddress());

        // The badge uses the type stored in the record. Rows are only filled where initView bound
        // them, and that binding followed the type in the arguments.
        if (!StringUtils.isEmpty(mHomeEntity.getHome_reg_type())) {
            // Same "home_reg_type" lookup as initView. When no item with a name is found, the
            // badge text is cleared and no type-specific row is filled.
            SelectionItem item = SysParamDao.getInstance().getParamByCode("home_reg_type", mHomeEntity.getHome_reg_type());
            if (item != null && item.getName() != null) {
                switch (item.getCode()) {
                    case "house_reg":
                        // Each type gets its own badge background shape. The badge text is the
                        // parameter name set after the switch.
                        mHome_detail_reg_type.setBackgroundResource(R.drawable.event_general_shape);
                        // If the argument type was not the registered one, mHome_base_number is
                        // null and this write is dropped.
                        setTextContent(mHome_base_number, StringUtils.isEmpty(mHomeEntity.getHome_number()) ? "" : mHomeEntity.getHome_number());
                        setSysParamData("property", mHomeEntity.getProperty(), mHome_base_property);
                        setSysParamData("hukou_category", mHomeEntity.getHukou_category(), mHome_base_hukou_category);
                        break;
                    case "house_live":
                        mHome_detail_reg_type.setBackgroundResource(R.drawable.event_mportantpublic_shape);
                        setTextContent(mHome_base_remarks, StringUtils.isEmpty(mHomeEntity.getRemarks()) ? "" : mHomeEntity.getRemarks());
                        break;
                    case "other":
                        mHome_detail_reg_type.setBackgroundResource(R.drawable.event_urgency_shape);
                        setTextContent(mHome_base_remarks, StringUtils.isEmpty(mHomeEntity.getRemarks()) ? "" : mHomeEntity.getRemarks());
                        // Only the other section binds the living type row, so in any other layout
                        // this line has no effect.
                        setSysParamData("living_type", mHomeEntity.getLiving_type(), mHome_base_living_type);
                        break;
                }
                mHome_detail_reg_type.setText(item.getName());
            } else {
                mHome_detail_reg_type.setText("");
            }
        } else {
            mHome_detail_reg_type.setText("");
        }

        // Filled for every type, because all three sections bind a date row.
        setTextContent(mHome_base_live_date, StringUtils.isEmpty(mHomeEntity.getIn_date()) ? "" : mHomeEntity.getIn_date());


        if (!StringUtils.isEmpty(mHomeEntity.getHome_category())) {
            // The home category may hold several codes joined by "||". Each code is turned into
            // its parameter name, and the names are joined with commas.
            StringBuffer sb = new StringBuffer();
            String code = mHomeEntity.getHome_category();
            String[] codes = code.split("\\|\\|");
            if (codes != null && codes.length > 0) {
                for (int i = 0; i < codes.length; i++) {
                    SelectionItem item = SysParamDao.getInstance().getParamByCode("home_category", codes[i]);
                    String name = item == null ? "" : item.getName();
                    // A comma follows every name except the last. Unknown codes add "", so "a||b"
                    // with only "a" known gives "NameA,".
                    sb.append(i == codes.length - 1 ? name : name + ",");
                }
            }
            setTextContent(mHome_base_home_category, sb.toString());
        }


        // Every person row is filled the same way: an empty value leaves the row's current text,
        // because setTextContent skips empty content.
        setTextContent(mHome_detail_homer_name, StringUtils.isEmpty(mHomeEntity.getNAME()) ? "" : mHomeEntity.getNAME());
        // Coded fields are shown as the name of their item in a parameter group. An unknown code
        // leaves the row unchanged.
        setSysParamData("id_card_type", mHomeEntity.getID_card_type(), mHome_detail_homer_card_type);
        setTextContent(mHome_detail_homer_card_number, StringUtils.isEmpty(mHomeEntity.getID_number()) ? "" : mHomeEntity.getID_number());
        setTextContent(mHome_detail_homer_old_name, StringUtils.isEmpty(mHomeEntity.getOld_name()) ? "" : mHomeEntity.getOld_name());
        setTextContent(mHome_detail_homer_birthday, StringUtils.isEmpty(mHomeEntity.getBirth()) ? "" : mHomeEntity.getBirth());
        setSysParamData("sex", mHomeEntity.getSex(), mHome_detail_homer_sex);
        setSysParamData("nation", mHomeEntity.getNation(), mHome_detail_homer_nation);
        setSysParamData("native_place", mHomeEntity.getNative_place(), mHome_detail_homer_native_place);
        setSysParamData("marital_status", mHomeEntity.getMarital_status(), mHome_detail_homer_marital_status);
        setSysParamData("political_status", mHomeEntity.getPolitical_status(), mHome_detail_homer_political_status);
        setSysParamData("education", mHomeEntity.getEducation(), mHome_detail_homer_education);
        setSysParamData("religion", mHomeEntity.getReligion(), mHome_detail_homer_religion);
        setSysParamData("occupation_type", mHomeEntity.getOccupation_type(), mHome_detail_homer_occupation_type);
        setTextContent(mHome_detail_homer_occupation, StringUtils.isEmpty(mHomeEntity.getOccupation()) ? "" : mHomeEntity.getOccupation());
        setTextContent(mHome_detail_homer_service_location, StringUtils.isEmpty(mHomeEntity.getService_location()) ? "" : mHomeEntity.getService_location());
        setTextContent(mHome_detail_homer_contact, StringUtils.isEmpty(mHomeEntity.getContact()) ? "" : mHomeEntity.getContact());
        setTextContent(mHome_detail_homer_hukou_county, StringUtils.isEmpty(mHomeEntity.getHukou()) ? "" : mHomeEntity.getHukou());
        setTextContent(mHome_detail_homer_hukou_address, StringUtils.isEmpty(mHomeEntity.getHukou_address()) ? "" : mHomeEntity.getHukou_address());
        setTextContent(mHome_detail_homer_remark, StringUtils.isEmpty(mHomeEntity.getRemark()) ? "" : mHomeEntity.getRemark());
    }

    /**
     * 设置系统参数数据
     * @param sysParamsTypeCode 参数类型编码
     * @param sysItemTypeCode 参数项编码
     * @param view 显示的父控件
     */
    private void setSysParamData(String sysParamsTypeCode, String sysItemTypeCode, View view) {
        // An empty code changes nothing, so the row keeps what it showed before.
        if (!StringUtils.isEmpty(sysItemTypeCode)) {
            SelectionItem item = SysParamDao.getInstance().getParamByCode(sysParamsTypeCode, sysItemTypeCode);
            // A code missing from the group becomes "", and setTextContent then ignores it.
            setTextContent(view, item == null ? "" : item.getName());
        }
    }

    /**
     * 设置TextView的值
     *
     * @param view 显示的父控件
     * @param content 显示的内容
     */
    private void setTextContent(View view, String content) {
        // Field views outside the section bound in initView are null and have nothing to show.
        if (view == null) {
            return;
        }
        // Assumes the row contains an item_content TextView.
        TextView mContent = (TextView) view.findViewById(R.id.item_content);
        // Empty content never clears a row. A value shown earlier stays until it is replaced by a
        // value that is not empty.
        if (!StringUtils.isEmpty(content)) {
            mContent.setText(content);
        }
    }

/**
 * Inner class, so it reads and writes the fragment's tag fields. It expects the person id as its
 * first argument and mPopTagsList to be set already.
 */
public class QueryTagByPopIdAsyncTask extends AsyncTask<String, Void, HttpPageVo> {

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected HttpPageVo doInBackground(String... strings) {

        Map<String, String> paramMap = new HashMap<String, String>();
        // The body is {"id": popId}. The query name below picks which server query runs.
        paramMap.put("id", strings[0]);
        String json = JSONUtill.mapToJson(paramMap);
        HttpPageVo vo = new HttpPageVo();
        try {
            // On AppException the blank HttpPageVo from above is returned, and onPostExecute
            // judges it by its response code.
            vo = EvaluateBll.getComDbByQueryParam(json, "popTagsQueryByPopId");

        } catch (AppException e) {
            e.printStackTrace();
        }
        // Never returns null, so onPostExecute may call getResponseCode without a check.
        return vo;
    }

    @Override
    protected void onPostExecute(HttpPageVo vo) {
        // Any code other than SUCCESS leaves the current tag view in place and shows a toast.
        if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
            mPopTags = "";
            // The name string is reset and old views are removed, so running again neither adds to
            // old names nor stacks tag views.
            mHome_add_homerinfo_pop_tag.removeAllViews();
            mTagIds = vo.getData();
            if (mTagIds != null) {
                // A tag is shown when its id is one of the whole ids in the returned string.
                List<String> tagIds = Arrays.asList(mTagIds.split("[\\s,\\[\\]\"]+"));
                // The split drops brackets, quotes, commas and whitespace. For example, ids 3 and
                // 7 against a catalogue with ids 3, 5 and 7 named A, B and C give "A,C,".
                for (int i = 0; i < mPopTagsList.size(); i++) {
                    if (tagIds.contains(mPopTagsList.get(i).getId())) {
                        mPopTags += mPopTagsList.get(i).getTag_name() + ",";
                    }
                }
            }
            // Tag names are parsed from the comma-terminated string. With no match, an empty view
            // takes the place of the removed one.
            if (!StringUtils.isEmpty(mPopTags)) {
                List<Tag> tags = LonelyEldersTagView.setTagListFromSpritDot(mPopTags);
                popTagView = new LonelyEldersTagView(mContext, false, tags, "");
                LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                mHome_add_homerinfo_pop_tag.addView(popTagView, layoutP);
            } else {
                // No matching tag still adds an empty view, so the holder is never left empty
                // after a success.
                List<Tag> tags = new ArrayList<Tag>();
                popTagView = new LonelyEldersTagView(mContext, false, tags, "");
                LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                mHome_add_homerinfo_pop_tag.addView(popTagView, layoutP);
            }
        } else {
            // Shown when the per-person query returns a non-success code.
            ToastUtils.showToast(mContext, "获取标签失败");
        }
    }
}


    /**
     * First step of the tag chain. It loads the full tag catalogue, stores it, then starts
     * QueryTagByPopIdAsyncTask for the record's popId.
     */
    public class getInfoBeforeAddAsyncTask extends
            AsyncTask<Void, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so the user waits until onPostExecute dismisses it.
            mProgressDialog = new ProgressDialog(
                    mContext);
            mProgressDialog.setMessage("正在加载数据...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            HttpBasicVo vo;
            try {
                // The result comes from PopulationBLL.getInfoBeforAdd with the fixed argument
                // "-1".
                vo = PopulationBLL.getInfoBeforAdd("-1");
            } catch (AppException e) {
                e.printStackTrace();
                // An AppException is turned into a FAIL response that carries the exception
                // message, so onPostExecute has a single path.
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo vo) {
            // The dialog is dismissed first, whatever the outcome.
            mProgressDialog.dismiss();
            if (vo != null) {
                // Only FAIL is treated as an error here. Any other code goes on to parse the data.
                if (vo.getResponseCode() == HttpBasicVo.FAIL) {
                    ToastUtils.showToast(mContext,
                            "获取标签失败" + vo.getResponseDesc());
                } else {
                    Gson gson = new GsonBuilder().setDateFormat(
                            "yyyy-MM-dd HH:mm:ss").create();

                    List<PopulationTagVo> tags = new ArrayList<PopulationTagVo>();
                    try {
                        // The data must be a JSON object with a "tags" array of tag records. If it
                        // is not, the JSONException is caught below.
                        JSONObject dataJsonObject = new JSONObject(vo.getData());
                        String json = dataJsonObject.getString("tags");
                        tags = gson.fromJson(json,
                                new TypeToken<List<PopulationTagVo>>() {
                                }.getType());
                        // Builds a name string with a comma after each name, in the
                        // comma-separated form that setTagListFromSpritDot reads.
                        String tagNames = "";
                        for (PopulationTagVo tagVo : tags) {
                            tagNames += tagVo.getTag_name();
                            tagNames += ",";
                        }
                        AddTagView.setTagListFromSpritDot(tagNames);

                        // 标签
                        mPopTagsList = tags;
                        // mPopTagsList is assigned just before this, so the second task matches
                        // its ids against the list just loaded.
                        new QueryTagByPopIdAsyncTask().execute(mHomeEntity.getPopId());
                    } catch (JSONException e) {
                        // A parse error stops the chain here. The second query never runs, and the
                        // tag area keeps the empty view from initView.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
