/*
 * Shows one illegal-building record read-only, chosen by the "id" extra, and lets the user edit or
 * delete it. onCreate reads the extras and login type, initView binds the collapsible sections and
 * buttons, and getDetail then loads the record. It loads from the server when the login is online
 * and "where" is not "offline", with GetAttaTask fetching attachments alongside; otherwise it
 * reads the local DAOs. Both paths leave the record as a string map in temp and mPopulation and
 * call setData, which builds one row per configured key and then the owner rows through
 * initSpecialView and setPersonDate. Delete uses the same online/offline split.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssAttachmentDao;
import com.mellerex.sqwghapp.dao.sbss.SbssIllegalBuildingFormDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.eventbus.RefreshEvent;
import com.mellerex.sqwghapp.entity.sbss.SbssAttachment;
import com.mellerex.sqwghapp.entity.sbss.SbssIllegalBuidingForm;
import com.mellerex.sqwghapp.entity.sbss.SbssRecFollow;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.BuildingAreaQueryActivity;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventCollectAdressSelectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SbssIllegalBuildingDetailActivity extends BaseFragmentActivity
        implements View.OnClickListener {
    /**
     * Value of the "where" extra that forces the local-database path for loading and deleting,
     * even under an online login.
     */
    public static final String OFFLINE = "offline";
    private Context mContext = null;
    private ClickToRetractView mPopulation_detail_base_content_title;
    private ClickToRetractView mPopulation_detail_address_content_title;
    private ClickToRetractView mPopulation_detail_owner_title;
    private LinearLayout mPopulation_detail_base_content;
    private LinearLayout mPopulation_detail_address_content;
    private LinearLayout ll_owner_info;

    private Resources mResources;
    private SharedPreferences mPreferences;
    private String populationId;
    private String mWhere;
    /**
     * JSON request body for the detail query, built inside the loading worker from the record id.
     */
    private String paramJson1 = "";
    /**
     * Login mode read from default shared preferences in onCreate; getDetail and deleteData
     * compare it with the online constant to choose server or local storage.
     */
    private String mLogin_type;

    /**
     * Field map of the loaded record. It stays null when loading yields no row, which setData
     * reports as a failure. toAddress reads it, so it is only reached from a row that setData has
     * already built.
     */
    Map<String, String> temp;
    /**
     * Holds the same map as temp once loading succeeds; initSpecialView reads the owner fields
     * from it, and getData returns it.
     */
    Map<String, String> mPopulation = new HashMap<String, String>();
    private MenuItem mAction_inspection;
    private EventDetailArrtListViewAdapter mAttrAdapter;
    private ListView mDoorNumber_atta;

    private Button mPopulation_approve, mPopulation_remove, mPopulation_change;
    /**
     * Last detail response; setData appends its description to the failure toast when temp is
     * null.
     */
    private HttpPageVo vo;
    /**
     * Coordinates parsed from gz_x and gz_y in setData; each stays 0 when its field is empty and
     * is passed on to the address screens.
     */
    private double address_x = 0;
    private double address_y = 0;
    private String addressStr;
    /**
     * Owner entries built by initSpecialView, one per position in the owner id-number list;
     * setPersonDate draws its rows from this list.
     */
    private List<SbssRecFollow> mSbssRecFollowList = new ArrayList<SbssRecFollow>();

    public SbssIllegalBuildingDetailActivity() {

    }

    /**
     * Returns the live record map, not a copy; before loading, this is the empty map created with
     * the field.
     */
    public Map getData() {

        return mPopulation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras, populationId and mWhere stay null; a null mWhere is not OFFLINE, so an
        // online login still takes the server path.
        if (this.getIntent().getExtras() != null) {
            populationId = this.getIntent().getExtras().getString("id");
            mWhere = this.getIntent().getExtras().getString("where");
        }
        setContentView(R.layout.frag_sbss_illegal_building_detail_info);
        mResources = getResources();
        mContext = this;
        mPreferences = PreferenceManager
                .getDefaultSharedPreferences(SbssIllegalBuildingDetailActivity.this);
        // An unset preference yields the empty string, and getDetail and deleteData compare that
        // against the online constant.
        mLogin_type = mPreferences.getString(
                AppConfig.CURRENT_APP_LOGIN_TYPE, "");
        // initView must run before getDetail because the local path calls setData synchronously,
        // and setData needs the containers and buttons bound.
        initView();
        getDetail();
    }

    private void initView() {
        mPopulation_detail_base_content = (LinearLayout) findViewById(R.id.frag_sbss_population_detail_base_content);
        mPopulation_detail_address_content = (LinearLayout) findViewById(R.id.frag_sbss_population_detail_address_content);
        ll_owner_info =(LinearLayout) findViewById(R.id.illegal_building_add_owner_ll);

        // Each ClickToRetractView receives a title and the container it expands or collapses, and
        // setChecked(false) sets its starting state; the same three steps repeat for the address
        // and owner sections.
        mPopulation_detail_base_content_title = (ClickToRetractView) findViewById(R.id.illegal_building_detail_base_content_title);
        mPopulation_detail_base_content_title.setTitle("基本信息");
        mPopulation_detail_base_content_title
                .setViewGroup(mPopulation_detail_base_content);
        mPopulation_detail_base_content_title.setChecked(false);

        mPopulation_detail_address_content_title = (ClickToRetractView) findViewById(R.id.illegal_building_detail_address_content_title);
        mPopulation_detail_address_content_title.setTitle("关联信息");
        mPopulation_detail_address_content_title
                .setViewGroup(mPopulation_detail_address_content);
        mPopulation_detail_address_content_title.setChecked(false);

        mPopulation_detail_owner_title = (ClickToRetractView) findViewById(R.id.illegal_building_detail_owner_title);
        mPopulation_detail_owner_title.setTitle("建筑物权属人信息");
        mPopulation_detail_owner_title
                .setViewGroup(ll_owner_info);
        mPopulation_detail_owner_title.setChecked(false);

        mPopulation_approve = (Button) findViewById(R.id.sbss_population_approve);
        mPopulation_remove = (Button) findViewById(R.id.sbss_population_remove);
        mPopulation_change = (Button) findViewById(R.id.sbss_population_change);
        // The approve button is relabelled as the edit action that onClick opens, and the change
        // button is hidden.
        mPopulation_approve.setText("编辑");
        mPopulation_change.setVisibility(View.GONE);

        mDoorNumber_atta = (ListView) findViewById(R.id.recurrent_base_detail_atta);
    }

    public void getDetail() {
        // The server is used only for an online login when the caller did not pass "offline";
        // every other case reads the local tables.
        if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type) && !OFFLINE.equals(mWhere)) {
            // working() reports its outcome through sendMessage(true or false); workSucessed is
            // where setData builds the rows.
            new ProgressLoading(mContext, true) {

                @Override
                protected void working() {
                    Map mMap = new HashMap();
                    mMap.put("id", populationId);

                    paramJson1 = GSONUtils.objToJson(mMap);
                    try {
                        List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
                        // The query name selects the server operation, and the response data is a
                        // JSON array of string maps.
                        vo = EvaluateBll
                                .getComDbByQueryParam(paramJson1, "qryIllegalbuldingById");
                        if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                            Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            mList = mGson.fromJson(vo.getData(), new TypeToken<List<Map<String, String>>>() {
                            }.getType());
                            // Only the first row is used; a null or empty list leaves temp null,
                            // so setData shows the failure toast.
                            if (mList != null && mList.size() > 0) {
                                temp = mList.get(0);
                                mPopulation = mList.get(0);
                            }
                        } else {
                            // A non-success code sends false and returns early; workFailued adds
                            // nothing, so no field rows are drawn.
                            sendMessage(false);
                            return;
                        }
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                    sendMessage(true);
                }

                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    setData();
                }

                @Override
                protected void workFailued() {
                    super.workFailued();

                }

            }.show();

            // Attachments are fetched by a separate task started right after the loading worker;
            // its result fills the attachment list without going through setData.
            GetAttaTask getAttaTask = new GetAttaTask();
            getAttaTask.execute(populationId);
        } else {

            SbssIllegalBuidingForm mSbssIllegalBuidingForm = SbssIllegalBuildingFormDao
                    .getInstance().getSbssIllegalBuidingFormByID(populationId);

            // The local entity is serialised to JSON and read back as a String map, so both paths
            // hand setData the same shape, and dates use the same pattern as the server path.
            temp = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(JSONUtill.ObjToJson(mSbssIllegalBuidingForm), new TypeToken<Map<String, String>>() {
            }.getType());
            mPopulation = temp;
            setData();

            List<SbssAttachment> mAtaList = SbssAttachmentDao.getInstance().getSbssAttachmentByRelatedID(new String[]{populationId});
            List<EventFormAttachmentVo> attrList = new ArrayList<EventFormAttachmentVo>();

            // Local attachments keep their stored path and get an empty URL, while server
            // attachments carry a URL instead.
            for (SbssAttachment attachment : mAtaList) {
                EventFormAttachmentVo vo = new EventFormAttachmentVo();
                vo.setId(attachment.getId());
                vo.setFile_name(attachment.getFile_name());
                vo.setFile_path(attachment.getFile_path());
                vo.setFile_type(attachment.getFile_type());
                vo.setFile_size(attachment.getFile_size());
                vo.setAttachment_type(attachment.getTarget_type());
                vo.setUrl("");
                attrList.add(vo);
            }

            // The adapter is installed only when there is at least one attachment, and
            // setListViewHeightBasedOnChildren then sizes the list to its rows.
            if (attrList.size() > 0) {
                mAttrAdapter = new EventDetailArrtListViewAdapter(mContext,
                        attrList);
                mDoorNumber_atta.setAdapter(mAttrAdapter);
                new Utility().setListViewHeightBasedOnChildren(mDoorNumber_atta);
            }
        }

    }

    private void setData() {
        // A null temp means the load failed or returned no row, so nothing is drawn and the edit
        // and delete buttons get no listeners.
        if (temp == null) {
            ToastUtils.showToast(mContext, "获取数据失败" + (vo != null ? vo.getResponseDesc() : ""));
            return;
        }
        // Listeners are attached only after a successful load, so edit and delete always act on a
        // loaded record.
        mPopulation_approve.setOnClickListener(this);
        mPopulation_remove.setOnClickListener(this);
        mPopulation_change.setOnClickListener(this);

        // The string-array resource fixes which keys are shown and in what order; each entry is
        // looked up in temp and yields one row.
        String[] mStringArray = mResources
                .getStringArray(R.array.sbss_add_illegal_building_detail_info);

        for (int i = 0; i < mStringArray.length; i++) {
            String key = mStringArray[i];

            String val = temp.get(key);

            View v = null;
            // getValueByKey turns codes into display names and trims dates, while the
            // relate_address row below shows the raw value.
            String value = getValueByKey(key, val);
            if ("relate_address".equals(key)) {
                // The relate_address row is clickable and opens the related house, doorplate or
                // map selector through toAddress.
                v = UIHelper.getComEditTextViewEx_pub(mContext, "illegal_building_", key, val, "", false, "canClick", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toAddress();
                    }
                }, R.drawable.ic_location_orange);
            } else {
                v = UIHelper.getComEditTextView(mContext,
                        "illegal_building_", key, value, "", false, false);
            }
            if (v != null) {
                // A 1dp horizontal-line image goes before each row as a separator, and it lands in
                // the same container as the row.
                ImageView l = new ImageView(mContext);
                l.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(mContext, 1)));
                l.setScaleType(ImageView.ScaleType.FIT_XY);
                l.setImageResource(R.drawable.com_horizontal_line);

                // relate_address and illegalbuilding_type go into the related-information section,
                // and every other key goes into the basic section.
                if (isAddressKey(key)) {
                    mPopulation_detail_address_content.addView(l);
                    mPopulation_detail_address_content.addView(v);
                } else {
                    mPopulation_detail_base_content.addView(l);
                    mPopulation_detail_base_content.addView(v);
                }
            }

        }

        // A malformed coordinate throws NumberFormatException, which is caught below; that also
        // skips initSpecialView, so no owner rows are drawn.
        try {
            if (!StringUtils.isEmpty(temp.get("gz_x"))) {
                address_x = Double.parseDouble(temp.get("gz_x"));
            }
            if (!StringUtils.isEmpty(temp.get("gz_y"))) {
                address_y = Double.parseDouble(temp.get("gz_y"));
            }
            addressStr = temp.get("address");
            initSpecialView();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * 部分数据做特殊处理   填充数据
     */
    private void initSpecialView() {
        // The owner section is built only when at least one of the four owner fields is non-empty.
        if (!StringUtils.isEmpty(mPopulation.get("owner_id_number")) || !StringUtils.isEmpty(mPopulation.get("property_owner")) ||
                !StringUtils.isEmpty(mPopulation.get("owner_id_type")) || !StringUtils.isEmpty(mPopulation.get("owner_identity"))) {
            String idNumbers = mPopulation.get("owner_id_number");
            String names = mPopulation.get("property_owner");
            String idTypes = mPopulation.get("owner_id_type");
            String identities = mPopulation.get("owner_identity");
            if (StringUtils.isEmpty(idNumbers)) {
                idNumbers = "";
            }
            if (StringUtils.isEmpty(names)) {
                names = "";
            }
            if (StringUtils.isEmpty(idTypes)) {
                idTypes = "";
            }
            if (StringUtils.isEmpty(identities)) {
                identities = "";
            }
            // The four fields are parallel comma-separated lists with one position per owner, and
            // limit -1 keeps trailing empty entries so the positions stay aligned. For example,
            // numbers "A,B" with names "Li" give two owners, the second with an empty name.
            String[] idNumberArray = idNumbers.split(",", -1);
            String[] nameArray = names.split(",", -1);
            String[] idTypeArray = idTypes.split(",", -1);
            String[] identityArray = identities.split(",", -1);
            // The id-number list sets the owner count. Extra entries in the other lists are
            // ignored, and shorter lists are padded with "".
            for (int i = 0; i < idNumberArray.length; i++) {
                SbssRecFollow mFollow = new SbssRecFollow();
                mFollow.setId_number(idNumberArray[i]);
                mFollow.setName(i < nameArray.length ? nameArray[i] : "");
                mFollow.setId_card_type(i < idTypeArray.length ? idTypeArray[i] : "");
                mFollow.setRelation(i < identityArray.length ? identityArray[i] : "");
                // Each owner gets a fresh UUID as its id, since the record itself stores no owner
                // ids.
                mFollow.setId(UUIDUtil.getUUID());
                mSbssRecFollowList.add(mFollow);
            }
            setPersonDate();
        }

    }

    /**
     * 填充人员数据
     */
    private void setPersonDate() {
        // Clears the container so that only the entries now in mSbssRecFollowList are shown.
        ll_owner_info.removeAllViews();
            for (int i = 0; i < mSbssRecFollowList.size(); i++) {
                final SbssRecFollow mSbssRecFollow = mSbssRecFollowList.get(i);
                final ViewHolder holder = new ViewHolder();
                View view = LayoutInflater.from(mContext).inflate(R.layout.com_list_sbss_illegal_building_owners_detail, null);
                holder.name = (TextView) view.findViewById(R.id.list_sbss_rec_follow_name);
                holder.id_number = (TextView) view.findViewById(R.id.list_sbss_rec_follow_ID_card);
                holder.card_type = (TextView) view.findViewById(R.id.list_sbss_rec_follow_card_type);
                holder.identity = (TextView) view.findViewById(R.id.list_sbss_rec_follow_identity);
                view.setTag(holder);

                holder.id_number.setText("（" + mSbssRecFollow.getId_number() + "）");
                holder.name.setText(mSbssRecFollow.getName());
                if (!StringUtils.isEmpty(mSbssRecFollow.getId_card_type())) {
                    // The card-type code is resolved in the illegal_owner_id_type dictionary; an
                    // unknown code leaves the text unset.
                    SelectionItem mParamByCode = SysParamDao.getInstance().getParamByCode("illegal_owner_id_type", mSbssRecFollow.getId_card_type());
                    if (mParamByCode != null) {
                        holder.card_type.setText(mParamByCode.getName());
                    }
                }
                if (!StringUtils.isEmpty(mSbssRecFollow.getRelation())) {
                    // Relation holds several identity codes joined by "-", and each is resolved
                    // and the names joined with commas, skipping unknown codes. For example, "1-3"
                    // with both codes known becomes "name1,name3".
                    String[] identities = mSbssRecFollow.getRelation().split("-");
                    String identitiesStr = "";
                    for (String identity : identities) {
                        SelectionItem mParamByCode = SysParamDao.getInstance().getParamByCode("illegal_owner_identity", identity);
                        if (mParamByCode != null) {
                            if (StringUtils.isEmpty(identitiesStr)) {
                                identitiesStr = mParamByCode.getName();
                            } else {
                                identitiesStr += "," + mParamByCode.getName();
                            }
                        }
                    }
                    holder.identity.setText(identitiesStr);
                }else {
                    // An owner with no relation has its identity view hidden instead of showing an
                    // empty line.
                    holder.identity.setVisibility(View.GONE);
                }
                ll_owner_info.addView(view);

            }
    }

    /**
     * Fetches attachment URLs for the record id given as the first parameter; on success the data
     * is a JSON object mapping each attachment id to its URL.
     */
    public class GetAttaTask extends AsyncTask<String, Void, HttpPageVo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HttpPageVo doInBackground(String... params) {
            try {
                Map mMap = new HashMap();
                mMap.put("id", params[0]);
                HttpPageVo mQueryAtta = EvaluateBll.queryAtta(
                        JSONUtill.ObjToJson(mMap), "qrySbssAtachment");

                return mQueryAtta;
            } catch (AppException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpPageVo result) {
            if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
                Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                Map mMap = new HashMap();
                mMap = mGson.fromJson(result.getData(), new TypeToken<Map<String, String>>() {
                }.getType());
                // A null or empty map leaves the attachment list untouched.
                if (mMap != null && mMap.size() > 0) {
                    List<EventFormAttachmentVo> attrList = new ArrayList<EventFormAttachmentVo>();

                    // Each key becomes an attachment id, and entries whose URL is empty are
                    // skipped.
                    for (Object key : mMap.keySet()) {
                        EventFormAttachmentVo vo = new EventFormAttachmentVo();

                        vo.setId(key.toString());
                        String url = (String) mMap.get(vo.getId());
                        if (!StringUtils.isEmpty(url)) {
                            // file name is the last path segment, file type the last extension
                            String[] arr = url.split("\\/");
                            vo.setFile_name(arr[arr.length - 1]);
                            // For a URL ending "/img/a.jpg" the name is a.jpg and the type jpg; a
                            // URL with no dot yields the whole URL as the type.
                            String[] typeArray = url.split("\\.");
                            vo.setFile_type(typeArray[typeArray.length - 1]);

                            vo.setUrl(url);
                            attrList.add(vo);
                        }
                    }
                    if (attrList.size() > 0) {
                        mAttrAdapter = new EventDetailArrtListViewAdapter(
                                mContext, attrList);
                        mDoorNumber_atta.setAdapter(mAttrAdapter);
                        new Utility()
                                .setListViewHeightBasedOnChildren(mDoorNumber_atta);
                    }
                }
            }

        }

    }

    /**
     * Opens the building area query screen with the stored coordinates and address under request
     * code 101.
     */
    private void toAreaAddress() {
        Intent mIntent = new Intent(mContext,
                BuildingAreaQueryActivity.class);
        mIntent.putExtra("event_address_x", address_x);
        mIntent.putExtra("event_address_y", address_y);
        mIntent.putExtra("event_address", addressStr);
        startActivityForResult(mIntent, 101);
    }

    /**
     * The target is chosen by priority: the related house if house_id is set, else the doorplate
     * if doorplate_id is set, else the map selector in geo mode at the stored coordinates.
     */
    private void toAddress() {
        if (!StringUtils.isEmpty(temp.get("house_id"))) {
            Intent mIntent = new Intent(mContext,
                    SbssRelatedDetailActivity.class);
            mIntent.putExtra("id", temp.get("house_id"));
            mIntent.putExtra("type", "house");
            mIntent.putExtra("sbss_type", "illegal_building");
            mIntent.putExtra("code", "");
            startActivityForResult(mIntent, 0);

        } else if (!StringUtils.isEmpty(temp.get("doorplate_id"))) {
            Intent mIntent = new Intent(mContext,
                    SbssRelatedDetailActivity.class);
            mIntent.putExtra("id", temp.get("doorplate_id"));
            mIntent.putExtra("type", "doorplate");
            mIntent.putExtra("sbss_type", "illegal_building");
            mIntent.putExtra("code", "");
            startActivityForResult(mIntent, 0);

        } else {
            Intent mIntent = new Intent(mContext,
                    EventCollectAdressSelectActivity.class);
            mIntent.putExtra("loactionOrGeo", "geo");
            mIntent.putExtra("event_address_x", address_x);
            mIntent.putExtra("event_address_y", address_y);
            mIntent.putExtra("event_address", addressStr);
            startActivityForResult(mIntent, 1);
        }
    }

    /**
     * Returns true only for relate_address and illegalbuilding_type, the keys that setData places
     * in the related-information section.
     */
    private boolean isAddressKey(String key) {
        if ("relate_address".equals(key)) {
            return true;
        }else if("illegalbuilding_type".equals(key)){
            return true;
        }
        return false;
    }

    /**
     * Returns "" for an empty value. It maps the key to a dictionary code type, normalises
     * date-like keys, then resolves the value through SysParamDao; keys with no code type come
     * back unchanged.
     */
    public String getValueByKey(String key, String value) {
        if (StringUtils.isEmpty(value)) {
            return "";
        }
        String codeType = "";
        switch (key) {
            case "owner_id_type":                //权属人证件类型
                codeType = "illegal_owner_id_type";
                break;
            case "illegal_status":               //违建状态
                codeType = "illegal_status";
                break;
            case "have_certificate":             //是否有房产证
            case "have_approved":                //是否有审批手续
                codeType = "is_have_status";
                break;
            case "exist_state":                  //现状
                codeType = "illegal_exist_state";
                break;
            case "use_property":                  //使用属性
                codeType = "illegal_use_property";
                break;
            case "illegalbuilding_type":             //违法建筑类型
                codeType = "illegalbuilding_type";
                break;
            default:
                codeType = "";
        }

        // Keys ending in "_date", or "birth", are reformatted to yyyy-MM-dd. parse reads only the
        // leading date, so a trailing time part is dropped, and an unparseable value falls through
        // and is returned raw, since these keys have no code type.
        if ((key.endsWith("_date") || key.equals("birth")) && !StringUtils.isEmpty(value)) {
            // 日期格式化
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date parse = sdf.parse(value);
                return sdf.format(parse);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!StringUtils.isEmpty(codeType)) {
            // use_property may hold several comma-separated codes, each resolved and joined with
            // commas, with unknown codes left out. For example, "1,2" with both known becomes
            // "name1,name2".
            if (key.equals("use_property")) {                  //使用属性  需要做字典转换
                if (StringUtils.isEmpty(value)) {
                    return "";
                }
                if (value != null && value.indexOf(",") != -1) {
                    String[] mTypes = value.split(",");
                    if (mTypes != null && mTypes.length > 0) {
                        String newType = "";
                        for (int i = 0; i < mTypes.length; i++) {
                            SelectionItem mParamByCode = SysParamDao.getInstance().getParamByCode(
                                    codeType, mTypes[i]);
                            if (mParamByCode != null) {
                                newType += mParamByCode.getName() + (i == mTypes.length - 1 ? "" : ",");
                            }
                        }
                        value = newType;
                    } else {
                        value = "";
                    }
                } else {
                    // A single use_property code is resolved on its own; an unknown code keeps the
                    // raw value.
                    SelectionItem mParamByCode = SysParamDao.getInstance().getParamByCode(
                            codeType, value);
                    if (mParamByCode != null) {
                        value = mParamByCode.getName();
                    }
                }
            } else {
                // Other dictionary keys hold one code; when the lookup finds nothing, the raw code
                // is shown.
                SelectionItem mParamByCode = SysParamDao.getInstance().getParamByCode(
                        codeType, value);
                if (mParamByCode != null) {
                    value = mParamByCode.getName();
                }
            }
        }
        return value;
    }

    @Override
    public void onClick(View v) {
        // Only edit and delete are handled; the change button is hidden and falls to the default
        // branch.
        switch (v.getId()) {
            case R.id.sbss_population_approve:
                Intent mIntent = new Intent(mContext,
                        SbssIllegalBuildingAddActivity.class);
                mIntent.putExtra("id", populationId);
                mIntent.putExtra("where", mWhere);
                // The edit screen receives the same id and where, so it reads from the same source
                // as this screen, under request code 1.
                startActivityForResult(mIntent, 1);
                break;
            case R.id.sbss_population_remove:
                showDeleteDialog();
                break;
            default:
                break;
        }

    }

    private void showDeleteDialog() {
        // The positive button only dismisses, and the negative button runs deleteData before
        // dismissing.
        AlertDialog.Builder atPrecent = new AlertDialog.Builder(mContext)
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteData();
                        dialog.dismiss();
                    }
                })
                .setTitle("提示")
                .setMessage("请确认是否删除?");
        atPrecent.create().show();
    }

    private void deleteData() {
        // Uses the same split as getDetail, so a record loaded locally is deleted locally.
        if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type) && !OFFLINE.equals(mWhere)) {
            ChangeRemoveStatusAsyncTask mChangeRemoveStatus = new ChangeRemoveStatusAsyncTask();
            mChangeRemoveStatus.execute();
        } else {

            // The local delete runs synchronously, then the screen returns RESULT_OK and closes.
            SbssIllegalBuildingFormDao.getInstance().delById(
                    populationId);
            this.setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Sends the record id and the logged-in user id to the delete operation on the server.
     */
    public class ChangeRemoveStatusAsyncTask extends
            AsyncTask<Void, Void, HttpPageVo> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected HttpPageVo doInBackground(Void... params) {
            HttpPageVo vo = null;
            try {
                Map mMap = new HashMap();
                mMap.put("id", populationId);
                mMap.put("userId", ((AppContext) getApplicationContext())
                        .getLoginInfo().getId());
                vo = EvaluateBll.updateDataByQueryParam(
                        GSONUtils.objToJson(mMap), "delIllegalbuilding");
            } catch (AppException e) {
                e.printStackTrace();
                // The exception is turned into a FAIL response carrying its message, so
                // onPostExecute shows the failure toast.
                vo = new HttpPageVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpPageVo vo) {
            if (vo != null) {
                if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    // Posts RefreshEvent(2) on the default EventBus for subscribers to reload,
                    // then returns RESULT_OK and closes.
                    EventBus.getDefault().post(new RefreshEvent(2));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showToast(mContext,
                            "删除失败" + vo.getResponseDesc());
                }
            }
        }
    }

    /**
     * Holds the four text views of one owner row, and setPersonDate stores it as that row's tag.
     */
    class ViewHolder {
        TextView name;
        TextView id_number;
        TextView card_type;
        TextView identity;
    }

    /**
     * Opens the map selector in geo mode only when a non-zero x coordinate was loaded.
     */
    private void toLocateAddress() {
        if (address_x != 0) {
            Intent mIntent = new Intent(mContext,
                    EventCollectAdressSelectActivity.class);
            mIntent.putExtra("loactionOrGeo", "geo");
            mIntent.putExtra("event_address_x", address_x);
            mIntent.putExtra("event_address_y", address_y);
            mIntent.putExtra("event_address", addressStr);
            startActivityForResult(mIntent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // A child result code of 969696 closes this screen with RESULT_OK; any other result is
        // only passed to super.
        if (resultCode == 969696) {
            this.setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
