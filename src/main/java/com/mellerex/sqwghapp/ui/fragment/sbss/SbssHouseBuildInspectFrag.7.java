package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseWaterDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseWaterForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseRelatedUnitInfoVo;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * sbss_房屋楼栋核查表
 */
public class SbssHouseBuildInspectFrag extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private Context mContext;
    private String mLogin_type;
    // 关联的楼栋信息页面信息
    private SbssPageConnectInfo mPageInfo;
    private GalleryController mGalleryCtl = null;
    private GalleryController mGalleryCtl_house_stru_diagram;

    private String is_doorbuild_value_new;
    private String is_doorbuild_value_old;
    private TextView mTextView_enterprise_name;
    private LinearLayout mLL_water_info;

    private EditText mEditText_water_use;
    private EditText mEditText_electricity_use;
    private EditText mEditText_river_name;
    private EditText mEditText_river_manager;
    private EditText mEditText_remark;

    private LinearLayout mSbss_doorplate_building_info_lin;
    private Map<String, View> mAllView = new HashMap<>();
    private Map<String, View> mNullView = new HashMap<>();
    private Map<String, String> mParanTypeCodeMap = new HashMap<>();

    private String[] doorplateNecessary;

    private Map<String, String> mDoorplate;//门牌信息
    private TagFlowLayout mRiver_distance_sel;
    private List<SelectionItem> mRiver_distance_select;
    private TagFlowLayout mSewage_colour_sel;
    private List<SelectionItem> mSewage_colour_select;

    private TagFlowLayout mSewage_smell_sel;
    private List<SelectionItem> mSewage_smell_select;

    private TagFlowLayout mSewage_foam_sel;
    private List<SelectionItem> mSewage_foam_select;

    private TagFlowLayout mSewage_oilgroove_sel;
    private List<SelectionItem> mSewage_oilgroove_select;

    private TagFlowLayout mProduction_industry_sel;
    private List<SelectionItem> mProduction_industry_select;

    private TagFlowLayout mProduction_agriculture_sel;
    private List<SelectionItem> mProduction_agriculture_select;

    private TagFlowLayout mProduction_service_sel;
    private List<SelectionItem> mProduction_service_select;
    private View mHiddenTroubleView;
    private CheckBox water_checkBox;
    private Spinner is_doorbuild_spinner;
    private GalleryController mGalleryCtl_doornumpic;
    private GalleryController mGalleryCtl_other;

    private String mWaterInfoId = "";

    private View view;

    /**
     * 处理数据
     */
    private void setCitypartData(String peoples, List<SelectionItem> select, TagFlowLayout tagLayout) {

        // Marks as selected the tag positions whose codes appear in the comma-separated string.
        // For example, "2,5" with option codes [1,2,3,5] selects positions {1,3}. Codes with no
        // match are ignored, and an empty string leaves the current selection untouched.
        if (!StringUtils.isEmpty(peoples)) {
            Set<Integer> selected_industry = new HashSet<>();
            String[] s = peoples.split(",");
            if (s != null && s.length > 0) {
                for (int j = 0; j < s.length; j++) {
                    for (int i = 0; i < select.size(); i++) {
                        if (select.get(i).getCode().equals(s[j])) {
                            selected_industry.add(i);
                            break;
                        }
                    }

                }
            }
            tagLayout.getAdapter().setSelectedList(selected_industry);
        }
    }

    private boolean mFlagStatus = false;

    /**
     * Expects arrays to hold at least three entries and mDoorplate to be non-null. Empty parts are
     * skipped, and road name and doorplate number are appended last.
     */
    private String getAddressValue(String[] arrays) {
        String address = "";
        if (!StringUtils.isEmpty(arrays[0])) {
            address = arrays[0];
        }
        if (!StringUtils.isEmpty(arrays[1])) {
            address = address + arrays[1] + arrays[1] + "派出所";
        }
        if (!StringUtils.isEmpty(arrays[2])) {
            address = address + arrays[2];
        }
        if (!StringUtils.isEmpty(mDoorplate.get("road_name"))) {
            address = address + mDoorplate.get("road_name");
        }
        if (!StringUtils.isEmpty(mDoorplate.get("doorplate_number"))) {
            address = address + mDoorplate.get("doorplate_number");
        }

        return address;
    }

    private void setParamMap() {

        // Maps each form field name to the system parameter type code of its options. Several
        // yes/no fields share yes_no_status.
        mParanTypeCodeMap.put("house_property", "house_property");
        mParanTypeCodeMap.put("access_type", "access_type");
        mParanTypeCodeMap.put("manage_situation", "house_manage_state");
        mParanTypeCodeMap.put("same_property_owner", "yes_no_status");
        mParanTypeCodeMap.put("is_fta_manage", "yes_no_status");
        mParanTypeCodeMap.put("structure", "build_strut");

        mParanTypeCodeMap.put("house_manage_levl", "house_manage_levl");
        mParanTypeCodeMap.put("temp_doorplate", "yes_no_status");
        mParanTypeCodeMap.put("house_use", "house_use");
        mParanTypeCodeMap.put("property_type", "property_type");
        mParanTypeCodeMap.put("type", "new_house_type");
        mParanTypeCodeMap.put("house_type", "house_category");
        mParanTypeCodeMap.put("house_exist_situ", "house_exist_situ");
        mParanTypeCodeMap.put("house_reality_exist_situation", "house_exist_state");
        mParanTypeCodeMap.put("housing_elevato", "housing_elevato");
        mParanTypeCodeMap.put("hidden_trouble", "has_trouble");


        mParanTypeCodeMap.put("agent_id_type", "id_card_type");
        mParanTypeCodeMap.put("is_doorbuild", "yes_no_status");
        mParanTypeCodeMap.put("add_elevator_judge", "is_true_false_judge");

    }

    private View getNullValueView(String param, Object obj, String type) {

        View view = null;
        // A field is marked required only when its param name appears in doorplateNecessary, so
        // that array must be set before any view is built.
        boolean necessary = Arrays.asList(doorplateNecessary).contains(param);
        // Params with a mapped type code get a selection list loaded from system parameters.
        // Unmapped params become free-text fields.
        String paramTypeCode = mParanTypeCodeMap.get(param);

        if (!StringUtils.isEmpty(paramTypeCode)) {
            List<SelectionItem> parantTypeItems =
                    SysParamDao.getInstance().getParamListWithSeqByCode(paramTypeCode);
            // Only is_doorbuild gets a spinner with a change listener. Other coded params use the
            // plain selectable view.
            if (param.equals("is_doorbuild")) {
                final List<SelectionItem> items = (List<SelectionItem>) GSONUtils.fromJson(
                        GSONUtils.objToJson(parantTypeItems),
                        new TypeToken<List<SelectionItem>>() {
                        }.getType());

                view = UIHelper.getComEditTextViewEx_choose_item(mContext, "housebuild_detal_", param,
                        obj, GSONUtils.objToJson(parantTypeItems), necessary, "canSelect",false);


                is_doorbuild_spinner = (Spinner) view.findViewById(R.id.item_spinner);
                is_doorbuild_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes into a Gson round-trip copy of the same list the
                        // spinner was built from, so positions line up. The code "1" shows the
                        // water section and starts the water-then-unit lookup chain.
                        String code = items.get(position).getCode();
                        is_doorbuild_value_new = code;
                        if (code.equals("1")) {
                            mLL_water_info.setVisibility(View.VISIBLE);
                            getWaterInfoByHouseId();


                            // Toggling on then off makes the listener fire even when the box is
                            // already unchecked, because CompoundButton only notifies on a real
                            // state change; the box ends up unchecked until the water lookup
                            // decides.
                            water_checkBox.setChecked(true);
                            water_checkBox.setChecked(false);
                        } else {
                            mLL_water_info.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // The stored value picks which count is loaded: "1" loads unit and population
                // counts, "0" or a missing value loads house counts, online or from local data by
                // login type. Any other non-empty value loads nothing, and mFlagStatus stays
                // unchanged.
                if (obj != null) {
                    is_doorbuild_value_old = (String) obj;
                    if (!StringUtils.isEmpty(is_doorbuild_value_old) && is_doorbuild_value_old.equals("1")) {
                        mFlagStatus = true;
                        if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
                            new GetPopAndUnitNumAsyncTask().execute();
                        } else {
                            getUnitAndPopNumByLocal();
                        }
                    } else if (!StringUtils.isEmpty(is_doorbuild_value_old) && is_doorbuild_value_old.equals("0")) {

                        mFlagStatus = true;
                        if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
                            new GetHouseNumAsyncTask().execute();
                        } else {
                            getHouseNumByLocal();
                        }
                    }
                } else {
                    mFlagStatus = true;
                    if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
                        new GetHouseNumAsyncTask().execute();
                    } else {
                        getHouseNumByLocal();
                    }
                }
            } else {
                view = UIHelper.getComEditTextViewEx(mContext, "housebuild_detal_", param,
                        obj, GSONUtils.objToJson(parantTypeItems), necessary, "canSelect");
            }
        } else {

            // An empty village name is shown as "无" and is then treated as non-null, so it lands
            // in mAllView.
            if (param.equals("village_name") && (obj == null || StringUtils.isEmpty(obj.toString()))) {
                obj = "无";
            }

            // floor and sets keep only the digits before the first ".", so "5.0" is shown as "5".
            // An empty value becomes null, which places the view in mNullView.
            if (param.equals("floor") || param.equals("sets")) {
                if (obj != null && !StringUtils.isEmpty(obj.toString())) {
                    if (obj.toString().indexOf(".") != -1) {
                        obj = obj.toString().substring(0, obj.toString().indexOf("."));
                    } else {
                        obj = obj.toString();
                    }
                } else {
                    obj = null;
                }
            }

            view = UIHelper.getComEditTextViewEx(mContext, "housebuild_detal_", param,
                    obj, type, necessary, "canEdit");

            // hidden_trouble replaces the edit view built just above with a button view. Its text
            // always starts as "无" whatever obj holds.
            if ("hidden_trouble".equals(param)) {
                view = UIHelper.getComEditTextViewEx_pub(mContext, "housebuild_detal_", param,
                        obj, "", true, "canButton", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //事件收集 start
                                Map<String, Object> paramMap = new HashMap<>();
                                paramMap.put("address", mPageInfo.getName());
                                paramMap.put("address_x", mPageInfo.getAddress_x());
                                paramMap.put("address_y", mPageInfo.getAddress_y());
                                paramMap.put("gridCode", mPageInfo.getGridCode());
                                paramMap.put("record_id", mPageInfo.getId());
                                paramMap.put("check_node", "doorplate_info_check_hidden_trouble");
                                paramMap.put("gridEntryItem", "rgsx-591");
                                String content = "";
                                if (!StringUtils.isEmpty(mPageInfo.getDoorplate_number())) {
                                    content = content + mPageInfo.getDoorplate_number();
                                }
                                // Content is the doorplate number, if present, followed by the
                                // fixed hidden-trouble phrase. It is used as both the title and
                                // the event body.
                                content += "房屋(栋)存在隐患情况";
                                paramMap.put("event_content", content);
                                paramMap.put("title", content);
                                paramMap.put("sbss_type", "sbss_doorplate_form");
                                paramMap.put("sbss_name", mPageInfo.getName());

                                paramMap.put("hidden_trouble_flag", "hiddenTroubleFlag");
                                Intent intent = new Intent(mContext, EventCollectActivity.class);
                                intent.putExtra("event_type", "sbsstoevent");
                                intent.putExtra("taskParamMap", GSONUtils.objToJson(paramMap));
                                // Request code 123 marks the result coming back from event
                                // collection.
                                startActivityForResult(intent, 123);
                                //事件收集 end
                            }
                        }, null);
                ((EditText) view.findViewById(R.id.item_content)).setText("无");
                mHiddenTroubleView = view;
            }

        }
        // Only a non-null view is tagged and added. A param whose stored value is null goes into
        // mNullView, and all others go into mAllView, so each param lives in exactly one of the
        // two maps.
        if (view == null) return view;
        view.setTag(param);
        mSbss_doorplate_building_info_lin.addView(view);
        if (obj == null) {
            mNullView.put(param, view);
        } else {
            mAllView.put(param, view);
        }
        return view;
    }

    private void getWaterInfoByHouseId() {
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            new ProgressLoading(mContext, true) {
                private HttpBasicVo vo;

                //异步方法，比如网络连接、数据库连接
                @Override
                protected void working() {
                    Map<String, Object> paramMap = new HashMap<>();
                    paramMap.put("housebuild_id", mPageInfo.getId());
                    String param = GSONUtils.objToJson(paramMap);
                    try {
                        vo = EvaluateBll.getComDbByQueryParam(param, "qryWaterByHouseBuildId");
                        sendMessage(true);
                    } catch (AppException e) {
                        vo = null;
                        e.printStackTrace();
                        sendMessage(false);
                    }
                }

                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    if (vo != null && vo.getResponseCode() == 0) {
                        Log.d("doorplate", vo.getData());
                        List<SbssHouseWaterForm> list =
                                (List<SbssHouseWaterForm>) GSONUtils.fromJson(vo.getData(),
                                        new TypeToken<List<SbssHouseWaterForm>>() {
                                        }.getType());
                        if (list != null && list.size() != 0) {
                            // A water record exists, so the box must end up checked. If it is
                            // already checked, it is cleared and set again so onCheckedChanged
                            // still runs and the section's dependent state is refreshed.
                            if (!water_checkBox.isChecked()) {
                                water_checkBox.setChecked(true);
                            } else {
                                water_checkBox.setChecked(false);
                                water_checkBox.setChecked(true);
                            }
                            setData(list.get(0));
                            // Units are queried only after setData, so the water section is filled
                            // before the second loading dialog opens.
                            getUnitByHouseId();
                        } else {

                            // No water record was found, so the box must end up unchecked. It is
                            // set then cleared when needed so the listener always fires once.
                            if (water_checkBox.isChecked()) {
                                water_checkBox.setChecked(false);
                            } else {
                                water_checkBox.setChecked(true);
                                water_checkBox.setChecked(false);
                            }
                            getUnitByHouseId();
                        }
                    }
                }

                @Override
                protected void workFailued() {
                    super.workFailued();
                    // The unit names are still loaded when the water query fails, so the
                    // enterprise field does not depend on water data.
                    getUnitByHouseId();
                }
            }.show();

        } else {
            SbssHouseWaterForm waterByHouseId =
                    SbssHouseWaterDao.getInstance().getRelatableWaterByHouseId(null, mPageInfo.getId());
            if (waterByHouseId != null) {
                // This is the offline branch and mirrors the online result handling: a record
                // means the box ends checked, and the toggle forces a change notification.
                if (!water_checkBox.isChecked()) {
                    water_checkBox.setChecked(true);
                } else {
                    water_checkBox.setChecked(false);
                    water_checkBox.setChecked(true);
                }
                setData(waterByHouseId);
                getUnitByHouseId();
            } else {
                // Without a local record the box ends unchecked, and the listener is still forced
                // to fire.
                if (water_checkBox.isChecked()) {
                    water_checkBox.setChecked(false);
                } else {
                    water_checkBox.setChecked(true);
                    water_checkBox.setChecked(false);
                }
                getUnitByHouseId();
            }
        }
    }

    private void setData(SbssHouseWaterForm form) {
        // The id is kept so the later save can refer to the existing water record. It stays ""
        // while no record has been loaded.
        mWaterInfoId = form.getId();
        mEditText_river_name.setText(form.getRiver_name());
        mEditText_river_manager.setText(form.getRiver_manager());
        // A null usage shows as an empty field instead of the text "null".
        mEditText_water_use.setText(form.getWater_use() == null ? "" : form.getWater_use() + "");
        mEditText_electricity_use.setText(form.getElectricity_use() == null ? "" : form.getElectricity_use() + "");
        mEditText_remark.setText(form.getRemark());

        // The river distance is shown through its integer part, so a distance of 12.7 is matched
        // against the option code "12".
        setInitData(form.getRiver_distance() != null ? (form.getRiver_distance().intValue() + "") : "",
                mRiver_distance_select, mRiver_distance_sel);

        setInitData(form.getSewage_colour(), mSewage_colour_select, mSewage_colour_sel);
        setInitData(form.getSewage_smell(), mSewage_smell_select, mSewage_smell_sel);
        setInitData(form.getSewage_foam(), mSewage_foam_select, mSewage_foam_sel);
        setInitData(form.getSewage_oilgroove(), mSewage_oilgroove_select, mSewage_oilgroove_sel);
        setInitData(form.getProduction_industry(), mProduction_industry_select, mProduction_industry_sel);
        setInitData(form.getProduction_agriculture(), mProduction_agriculture_select, mProduction_agriculture_sel);
        setInitData(form.getProduction_service(), mProduction_service_select, mProduction_service_sel);
    }


    private void getUnitByHouseId() {
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            new ProgressLoading(mContext, true) {
                private HttpBasicVo vo;

                //异步方法，比如网络连接、数据库连接
                @Override
                protected void working() {
                    Map<String, Object> paramMap = new HashMap<>();
                    paramMap.put("housebuild_id", mPageInfo.getId());
                    String param = GSONUtils.objToJson(paramMap);
                    try {
                        vo = EvaluateBll.getComDbByQueryParam(param, "qryUncheckUnitByHouseBuildIdInP");
                        sendMessage(true);
                    } catch (AppException e) {
                        vo = null;
                        e.printStackTrace();
                        sendMessage(false);
                    }
                }

                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    // A non-zero response code or a request failure leaves the enterprise name
                    // unchanged. No failure handler is overridden here.
                    if (vo != null && vo.getResponseCode() == 0) {
                        Log.d("doorplate", vo.getData());
                        List<SbssHouseRelatedUnitInfoVo> list =
                                (List<SbssHouseRelatedUnitInfoVo>) GSONUtils.fromJson(vo.getData(),
                                        new TypeToken<List<SbssHouseRelatedUnitInfoVo>>() {
                                        }.getType());
                        if (list != null && list.size() != 0) {
                            // Names are joined with a trailing comma that is cut off afterwards.
                            // Blank names are skipped, and if every name is blank the text view
                            // keeps its previous value.
                            String names = "";
                            for (int i = 0; i < list.size(); i++) {
                                String name = list.get(i).getName();
                                if (!StringUtils.isEmpty(name)) {
                                    names = names + name + ",";
                                }

                            }
                            if (!StringUtils.isEmpty(names)) {
                                mTextView_enterprise_name.setText(names.substring(0, names.length() - 1));
                            }
                        }
                    }
                }
            }.show();

        } else {
            // The offline branch reads units from the local database. The list is iterated without
            // a null check, so the DAO is expected to return an empty list when nothing is found.
            List<SbssUnitListVo> sbssUnitListByHouseBuildInSQL =
                    SbssUnitDao.getInstance().getSbssUnitListByHouseBuildInSQL(null, mPageInfo.getId());
            String names = "";
            for (int i = 0; i < sbssUnitListByHouseBuildInSQL.size(); i++) {
                String name = sbssUnitListByHouseBuildInSQL.get(i).getName();
                if (!StringUtils.isEmpty(name)) {
                    names = names + name + ",";
                }

            }
            if (!StringUtils.isEmpty(names)) {
                mTextView_enterprise_name.setText(names.substring(0, names.length() - 1));
            }
        }
    }

    /**
     * 上传图片
     */
    public void uploadFile() {
        // Four galleries are gathered into one list. A gallery returning null is skipped. The
        // structure, doorplate and other photos share one upload type and differ only by their
        // category tag.
        ArrayList<FileUploadVo> areaList = new ArrayList<>();
        ArrayList<FileUploadVo> list = uploadFile(mGalleryCtl, "上传外观相片",
                "sbssDoorplateInspectPic", "houseBuild_appearance");
        ArrayList<FileUploadVo> list_house = uploadFile(mGalleryCtl_house_stru_diagram, "上传房屋（栋）结构平面示意图",
                "sbssDoorplateInspectStruPic", "houseBuild_structure");
        ArrayList<FileUploadVo> list_door = uploadFile(mGalleryCtl_doornumpic, "上传门牌号相片",
                "sbssDoorplateInspectStruPic", "houseBuild_doorplate");
        ArrayList<FileUploadVo> list_others = uploadFile(mGalleryCtl_other, "上传其他相片",
                "sbssDoorplateInspectStruPic", "houseBuild_other");


        if (list != null) {
            areaList.addAll(list);
        }

        if (list_house != null) {
            areaList.addAll(list_house);
        }

        if (list_door != null) {
            areaList.addAll(list_door);
        }

        if (list_others != null) {
            areaList.addAll(list_others);
        }

        // No service is started when there is nothing to upload.
        if (areaList.size() == 0) {
            return;
        }
        // 开启服务同时添加图片列表参数
        Intent intent = new Intent(getActivity(), FileUploadService.class);
        // The whole list is handed to FileUploadService in a single start, so every upload for
        // this form runs from one intent.
        intent.putParcelableArrayListExtra("fileInfoVo", areaList);
        // 开启服务
        getActivity().startService(intent);
    }
}
