package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SbssHouseBuildInspectFrag extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
                                                                       View.OnClickListener,
                                                                       RadioGroup.OnCheckedChangeListener {
    private Context mContext;
    private SbssPageConnectInfo mPageInfo;
    private String mLogin_type;
    private String mUseId;
    private CheckBox checkBox;
    // 必填字段
    private String[] doorplateNecessary;
    // 原来的和修改后的是否门牌栋的值
    private String is_doorbuild_value_old;
    private String is_doorbuild_value_new;
    private RadioGroup mSbss_doorplate_inspect_radio_group;
    //门牌信息
    private RadioButton mSbss_doorplate_inspect_buildig_info;
    // 建筑主体情况-第一项-建筑主体情况-按钮
    private RadioButton mSbss_house_inspect_buildsituation_radi1o;
    private List<SelectionItem> mHouse_category_select;
    private List<SelectionItem> mUse_type_select;

    private TagFlowLayout mUse_type_sel;
    private TagFlowLayout mHouse_category_sel;

    private TagFlowLayout other_public_sel;
    private TagFlowLayout relics_sel;

    private TagFlowLayout health_sel;
    private TagFlowLayout sports_sel;
    private TagFlowLayout culture_sel;

    private TagFlowLayout commercial_sel;
    private TagFlowLayout community_sel;
    private TagFlowLayout educational_sel;

    // 第一部分是否有问题
    private boolean mHasTroubleChecked_first = false;
    // 第二部分是否有问题
    private boolean mHasTroubleChecked_second = false;

    private List<SelectionItem> other_publicSelect = new ArrayList<SelectionItem>();
    private List<SelectionItem> relicsSelect = new ArrayList<SelectionItem>();
    private List<SelectionItem> healthSelect = new ArrayList<SelectionItem>();
    private List<SelectionItem> sportsSelect = new ArrayList<SelectionItem>();
    private List<SelectionItem> cultureSelect = new ArrayList<SelectionItem>();
    private List<SelectionItem> commercialSelect = new ArrayList<SelectionItem>();
    private List<SelectionItem> communitySelect = new ArrayList<SelectionItem>();
    private List<SelectionItem> educationalSelect = new ArrayList<SelectionItem>();
    // 全部字段，用于判空
    private Map<String, Object> mDoorplateDataMap = new HashMap<>();
    // 显示所有view组件的地方
    private Map<String, View> mAllView = new HashMap<>();
    // 标记为有问题的view
    private Map<String, View> mTroubleView = new HashMap<>();
    // 存在情况名称
    private String mHouseExistSituName = "";
    // 判断点击的是第几个存在按钮
    private int mButtonEXindex = 0;
    // 字段不存在名称
    private String mButtonEXName = "";
    // 可以存放多个可能修改的码值，得到所有的码值
    private String[] mGridEntryCodes;

    private String[] mGridEntrySituationCodes;

    /**
     * Runs the unbinding request off the UI thread. param[0] is the JSON body and param[1] is the
     * operation name handed to EvaluateBll.excuteDB.
     */
    public class MvePopAndUnitInBuildAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected HttpBasicVo doInBackground(String... param) {
            HttpBasicVo mHttpBasicVo;
            // An AppException is turned into a result with code 1 and the exception message, so
            // onPostExecute always gets a non-null result rather than the task failing.
            try {
                mHttpBasicVo = EvaluateBll.excuteDB(param[0], param[1]);
            } catch (AppException e) {
                e.printStackTrace();
                mHttpBasicVo = new HttpBasicVo();
                mHttpBasicVo.setResponseCode(1);
                mHttpBasicVo.setResponseDesc(e.getMessage());
            }
            return mHttpBasicVo;
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(HttpBasicVo result) {
            // Only code 1 is reported to the user. Any other code passes silently, so a successful
            // unbinding shows nothing.
            if (result.getResponseCode() == 1) {
                ToastUtils.showToast(mContext, result.getResponseDesc());
            }
        }
    }

    /**
     * The view tag selects the behaviour. A String tag is a field key whose problem mark is
     * toggled. An Integer tag is a button code from 10085 to 10089. Views with no tag, or a tag of
     * another type, are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            return;
        }
        if (v.getTag() instanceof String) {// 点击字段切换问题标记
            String key = (String) v.getTag();

            // The key must also be present in mAllView, because the stored view is what gets
            // coloured or cleared.
            View view = mAllView.get(key);
            View view2 = mTroubleView.get(key);
            // The first click marks the field pink and records it. A second click clears the
            // background and forgets it, so each key is either in mTroubleView or not.
            if (view2 == null) {
                view.setBackgroundColor(getResources().getColor(R.color.pink));
                mTroubleView.put(key, view);
            } else {
                view.setBackground(null);
                mTroubleView.remove(key);
            }
            // 判断改字段是否有问题
            if (mTroubleView.size() > 0) {
                mHasTroubleChecked_second = true;
            } else {
                mHasTroubleChecked_second = false;
            }
            return;
        } else if (v.getTag() instanceof Integer) {
            // These base parameters are shared by every button code. Each case then adds its own
            // check node, grid entry item, content and title.
            Intent mIntent = new Intent();
            Map<String, Object> mTaskParamMap = new HashMap<>();
            mTaskParamMap.put("address", mPageInfo.getAddress());
            mTaskParamMap.put("address_x", mPageInfo.getAddress_x());
            mTaskParamMap.put("address_y", mPageInfo.getAddress_y());
            mTaskParamMap.put("gridCode", mPageInfo.getGridCode());
            mTaskParamMap.put("record_id", mPageInfo.getId());
            // 门牌信息-1-生成记录
            AddCheckRecordAsyncTask mAddCheckRecordAsyncTask = new AddCheckRecordAsyncTask();
            // 点击按钮的标记
            int eventTag = (int) v.getTag();
            switch (eventTag) {
                // 房屋(栋)与地图的关系-生成事件
                case 10085:
                    mTaskParamMap.put("check_node", "housebuild_check");
                    mIntent = new Intent(mContext, EventCollectActivity.class);
                    // This case indexes by mButtonEXindex, the existence button that was pressed.
                    // The other cases use fixed slots 0, 1 and 2. A null or empty code array
                    // yields "" instead of an index lookup.
                    mTaskParamMap.put("gridEntryItem", mGridEntryCodes == null ? "" :
                        mGridEntryCodes.length == 0 ? "" : mGridEntryCodes[mButtonEXindex]);
                    mTaskParamMap.put("event_content", mButtonEXName + "," + mHouseExistSituName + ":" + mPageInfo.getName());
                    mTaskParamMap.put("title", "房屋(栋)与地图的关系:" + mPageInfo.getName());
                    mTaskParamMap.put("sbss_type", "sbss_doorplate_form");
                    mTaskParamMap.put("sbss_name", mPageInfo.getName());
                    mIntent.putExtra("event_type", "sbsstoevent");
                    mIntent.putExtra("data", eventTag);
                    mIntent.putExtra("taskParamMap", GSONUtils.objToJson(mTaskParamMap));
                    // Every event case uses request code 123 and passes the button code as "data".
                    // Whatever handles the result relies on these two values to tell the cases
                    // apart.
                    startActivityForResult(mIntent, 123);
                    break;
                // 字段不存在-生成事件
                case 10086:
                    mTaskParamMap.put("check_node", "doorplate_check");
                    mIntent = new Intent(mContext, EventCollectActivity.class);
                    // Slot 0 of the grid entry codes belongs to the field-not-exist event.
                    mTaskParamMap.put("gridEntryItem", mGridEntryCodes == null ? "" :
                        mGridEntryCodes.length == 0 ? "" : mGridEntryCodes[0]);
                    mTaskParamMap.put("event_content", new StringBuffer("错误信息如下：\n").append(getString(R.string.sbss_doorplate_inspect_exist_field_error_msg)).toString());
                    mTaskParamMap.put("title", mPageInfo.getName() + "存在问题");
                    mTaskParamMap.put("sbss_type", "sbss_doorplate_form");
                    mTaskParamMap.put("sbss_name", mPageInfo.getName());
                    mIntent.putExtra("event_type", "sbsstoevent");
                    mIntent.putExtra("data", eventTag);
                    mIntent.putExtra("taskParamMap", GSONUtils.objToJson(mTaskParamMap));
                    startActivityForResult(mIntent, 123);
                    break;
                // 地图不存在-生成事件
                case 10087:
                    mTaskParamMap.put("check_node", "doorplate_check");
                    mIntent = new Intent(mContext, EventCollectActivity.class);
                    // Slot 1 belongs to the map-not-exist event. With a non-empty array of length
                    // 1 this lookup would go out of range.
                    mTaskParamMap.put("gridEntryItem", mGridEntryCodes == null ? "" :
                        mGridEntryCodes.length == 0 ? "" : mGridEntryCodes[1]);
                    mTaskParamMap.put("event_content", new StringBuffer("错误信息如下：\n").append(getString(R.string.sbss_doorplate_inspect_exist_map_error_msg)).toString());
                    mTaskParamMap.put("title", mPageInfo.getName() + "存在问题");
                    // This case and 10088 send sbss_building_form, while 10085 and 10086 send
                    // sbss_doorplate_form.
                    mTaskParamMap.put("sbss_type", "sbss_building_form");
                    mTaskParamMap.put("sbss_name", mPageInfo.getName());
                    mIntent.putExtra("event_type", "sbsstoevent");
                    mIntent.putExtra("data", eventTag);
                    mIntent.putExtra("taskParamMap", GSONUtils.objToJson(mTaskParamMap));
                    startActivityForResult(mIntent, 123);
                    break;
                // 位置确认-生成事件
                case 10088:
                    mTaskParamMap.put("check_node", "doorplate_check");
                    mIntent = new Intent(mContext, EventCollectActivity.class);
                    // Slot 2 belongs to the location-confirm event. The array needs at least three
                    // entries when it is non-empty.
                    mTaskParamMap.put("gridEntryItem", mGridEntryCodes == null ? "" :
                        mGridEntryCodes.length == 0 ? "" : mGridEntryCodes[2]);
                    mTaskParamMap.put("event_content", new StringBuffer("错误信息如下：\n").append(getString(R.string.sbss_doorplate_inspect_location_sure_error_msg)).toString());
                    mTaskParamMap.put("title", mPageInfo.getName() + "存在问题");
                    mTaskParamMap.put("sbss_type", "sbss_building_form");
                    mTaskParamMap.put("sbss_name", mPageInfo.getName());
                    mIntent.putExtra("event_type", "sbsstoevent");
                    mIntent.putExtra("data", eventTag);
                    mIntent.putExtra("taskParamMap", GSONUtils.objToJson(mTaskParamMap));
                    startActivityForResult(mIntent, 123);
                    break;
                // 完成按钮，按当前选中的页签处理
                case 10089:
                    // 当前选中的页签
                    int checkedRadioButtonId = mSbss_doorplate_inspect_radio_group.getCheckedRadioButtonId();
                    // Once an existence situation has been chosen, its event must be submitted
                    // first. Until mHouseExistSituName is cleared, this path only shows the toast.
                    if (checkedRadioButtonId == R.id.sbss_doorplate_inspect_door_radio && mHasTroubleChecked_first) {
                        if (!StringUtils.isEmpty(mHouseExistSituName)) {
                            ToastUtils.showToast(mContext, "请提交完成事件再重新操作");
                            return;
                        }
                        Map<String, Object> mCheckedMap = getCheckedMap("1", "housebuild_check", "housebuild_info_check");
                        mCheckedMap.put("check_channel", "pda");
                        // 判断是否在线
                        if (StringUtils.isEmpty(mLogin_type) || !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
                            // 离线情况
                            commitCheckRecordFirst(GSONUtils.objToJson(mCheckedMap));
                        } else {
                            // 在线时生成核查记录
                            mCheckedMap.put("current_node", "housebuild_check");
                            mAddCheckRecordAsyncTask.execute(GSONUtils.objToJson(mCheckedMap), "sbssInsertCheckRecord");
                        }

                    } else if (checkedRadioButtonId == R.id.sbss_doorplate_inspect_door_radio && !mHasTroubleChecked_first) {
                        mSbss_doorplate_inspect_buildig_info.setChecked(true);
                    } else if (checkedRadioButtonId == R.id.sbss_doorplate_inspect_building_radio) {

                        getmHasTroubleChecked_second();
                        getTroubleStr();

                        // The selected tag indexes are joined as "code," pairs. The trailing comma
                        // is then removed, so codes A and B become "A,B".
                        String use_type_codes = "";
                        for (Integer index : mUse_type_sel.getSelectedList()) {
                            use_type_codes += mUse_type_select.get(index).getCode() + ",";
                        }
                        // 判断是否选择了选项
                        if (StringUtils.isEmpty(use_type_codes)) {
                            ToastUtils.showToast(mContext, "请选择房屋使用性质");
                            return;
                        }

                        if (!StringUtils.isEmpty(use_type_codes)){
                            use_type_codes=use_type_codes.substring(0,use_type_codes.length() - 1);
                        }
                        mDoorplateDataMap.put("house_property", use_type_codes);

                        String house_category_codes = "";
                        for (Integer index : mHouse_category_sel.getSelectedList()) {
                            house_category_codes += mHouse_category_select.get(index).getCode() + ",";
                        }
                        // The house category is required in the same way, and is joined into the
                        // same comma list.
                        if (StringUtils.isEmpty(house_category_codes)) {
                            ToastUtils.showToast(mContext, "请选择房屋类别");
                            return;
                        }
                        if (!StringUtils.isEmpty(house_category_codes)){
                            house_category_codes=house_category_codes.substring(0,house_category_codes.length() - 1);
                        }
                        mDoorplateDataMap.put("house_type", house_category_codes);
                        // The required-field check runs after both code lists are put into the
                        // map, so they take part in it. A true result means a field is missing and
                        // the step stops.
                        if (UIHelper.checkData(mDoorplateDataMap, doorplateNecessary , "housebuild_detal_",
                                mContext)) return;
                        // 校验身份证号码是否正确
                        if (!validateIdNumber()) return;
                        // Moving on happens only after every check has passed.
                        mSbss_house_inspect_buildsituation_radi1o.setChecked(true);
                    } else if (checkedRadioButtonId == R.id.sbss_house_inspect_buildsituation_radio) {
                        // The unbind warning appears only on a change from "1" to "0". Any other
                        // combination, including unset values, submits directly.
                        if ("1".equals(is_doorbuild_value_old) && "0".equals(is_doorbuild_value_new)) {
                            // 如果从门牌改为非门牌,显示解绑提醒对话框
                            showDialog(mTaskParamMap);
                        } else {
                            submitData(mTaskParamMap);
                        }
                    }
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * The button roles are swapped. The positive button is labelled cancel and only closes the
     * dialog. The negative button is labelled confirm and starts the unbinding.
     */
    private void showDialog(final Map<String,Object> sbss2EventMap) {
        new AlertDialog.Builder(mContext)
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Map<String,Object> mTaskParamMap = new HashMap<>();
                        mTaskParamMap.put("housebuild_id", mPageInfo.getId());
                        // The unbinding request is started and submitData runs right away.
                        // Submission does not wait for the unbinding result.
                        new MvePopAndUnitInBuildAsyncTask()
                                .execute(GSONUtils.objToJson(mTaskParamMap), "movePopAndUnitInBuild");
                        submitData(sbss2EventMap);
                    }
                })
                .setTitle("提示")
                .setMessage("门牌栋修改为非门牌栋，将会解除门牌栋下关联的人口和单位；"+"确定是否提交修改？")
                .create()
                .show();
    }


    /**
     * 提交数据
     * @param mTaskParamMap 事件map
     */
    private void submitData(Map<String, Object> mTaskParamMap) {
        // The problem branch records a problem event and saves the form, and it skips the
        // required-field check. The no-problem branch validates first and then runs the follow-up
        // requests.
        if (getmHasTroubleChecked_second()) { // 有问题
            String ex1 = "";
            String ex2 = "";
            String ex3 = "";
            String ex4 = "";
            String ex5 = "";
            String ex6 = "";
            String ex7 = "";
            String ex8 = "";

            String chooseName1 = "";
            String chooseName2 = "";
            String chooseName3 = "";
            String chooseName4 = "";
            String chooseName5 = "";
            String chooseName6 = "";
            String chooseName7 = "";
            String chooseName8 = "";
                // 勾选后才加入以下设施数据
                if (checkBox.isChecked()) {
                    // 其他公共
                    for (Integer index : other_public_sel.getSelectedList()) {
                        ex1 += other_publicSelect.get(index).getCode();
                        ex1 += ",";
                        chooseName1 += other_publicSelect.get(index).getName();
                        chooseName1 += ",";
                    }
                    // 其他公共
                    if (!StringUtils.isEmpty(ex1)) {
                        ex1 = ex1.substring(0, ex1.length() - 1);
                        chooseName1 = chooseName1.substring(0, chooseName1.length() - 1);
                    }

                    // 文物古迹设施
                    for (Integer index : relics_sel.getSelectedList()) {
                        ex2 += relicsSelect.get(index).getCode();
                        ex2 += ",";
                        chooseName2 += relicsSelect.get(index).getName();
                        chooseName2 += ",";
                    }
                    // 文物古迹设施
                    if (!StringUtils.isEmpty(ex2)) {
                        ex2 = ex2.substring(0, ex2.length() - 1);
                        chooseName2 = chooseName2.substring(0, chooseName2.length() - 1);
                    }

                    // 医疗卫生设施类
                    for (Integer index : health_sel.getSelectedList()) {
                        ex3 += healthSelect.get(index).getCode();
                        ex3 += ",";
                        chooseName3 += healthSelect.get(index).getName();
                        chooseName3 += ",";
                    }
                    // 医疗卫生设施类
                    if (!StringUtils.isEmpty(ex3)) {
                        ex3 = ex3.substring(0, ex3.length() - 1);
                        chooseName3 = chooseName3.substring(0, chooseName3.length() - 1);
                    }

                    // 体育场馆设施类型
                    for (Integer index : sports_sel.getSelectedList()) {
                        ex4 += sportsSelect.get(index).getCode();
                        ex4 += ",";
                        chooseName4 += sportsSelect.get(index).getName();
                        chooseName4 += ",";
                    }
                    // 体育场馆设施类型
                    if (!StringUtils.isEmpty(ex4)) {
                        ex4 = ex4.substring(0, ex4.length() - 1);
                        chooseName4 = chooseName4.substring(0, chooseName4.length() - 1);
                    }

                    // 文化娱乐设施类型
                    for (Integer index : culture_sel.getSelectedList()) {
                        ex5 += cultureSelect.get(index).getCode();
                        ex5 += ",";
                        chooseName5 += cultureSelect.get(index).getName();
                        chooseName5 += ",";
                    }
                    // 文化娱乐设施类型
                    if (!StringUtils.isEmpty(ex5)) {
                        ex5 = ex5.substring(0, ex5.length() - 1);
                        chooseName5 = chooseName5.substring(0, chooseName5.length() - 1);
                    }

                    // 商业服务设施类
                    for (Integer index : commercial_sel.getSelectedList()) {
                        ex6 += commercialSelect.get(index).getCode();
                        ex6 += ",";
                        chooseName6 += commercialSelect.get(index).getName();
                        chooseName6 += ",";
                    }
                    // 商业服务设施类
                    if (!StringUtils.isEmpty(ex6)) {
                        ex6 = ex6.substring(0, ex6.length() - 1);
                        chooseName6 = chooseName6.substring(0, chooseName6.length() - 1);
                    }

                    // 社区服务与社会行政设施类
                    for (Integer index : community_sel.getSelectedList()) {
                        ex7 += communitySelect.get(index).getCode();
                        ex7 += ",";
                        chooseName7 += communitySelect.get(index).getName();
                        chooseName7 += ",";
                    }
                    // 社区服务与社会行政设施类
                    if (!StringUtils.isEmpty(ex7)) {
                        ex7 = ex7.substring(0, ex7.length() - 1);
                        chooseName7 = chooseName7.substring(0, chooseName7.length() - 1);
                    }

                    // 教育科研设施类
                    for (Integer index : educational_sel.getSelectedList()) {
                        ex8 += educationalSelect.get(index).getCode();
                        ex8 += ",";
                        chooseName8 += educationalSelect.get(index).getName();
                        chooseName8 += ",";
                    }
                    // 教育科研设施类
                    if (!StringUtils.isEmpty(ex8)) {
                        ex8 = ex8.substring(0, ex8.length() - 1);
                        chooseName8 = chooseName8.substring(0, chooseName8.length() - 1);
                    }

                    mDoorplateDataMap.put("edu_study_type", ex8);
                    mDoorplateDataMap.put("ser_admin_type", ex7);
                    mDoorplateDataMap.put("business_ser_type", ex6);
                    mDoorplateDataMap.put("sport_type", ex4);
                    mDoorplateDataMap.put("entertainment_type", ex5);
                    mDoorplateDataMap.put("health_care_type", ex3);
                    mDoorplateDataMap.put("relics_his_type", ex2);
                    mDoorplateDataMap.put("other_type", ex1);
                    // house_use is set to "1" only together with the facility data.
                    mDoorplateDataMap.put("house_use", "1");
                    mDoorplateDataMap.put("userId", mUseId);
                }

                // 构建mTaskParamMap参数
                mTaskParamMap.put("check_node", "doorplate_info_check");
                mTaskParamMap.put("current_node", "housebuild_info_check");
                // Slot 0 of the situation codes is used here. A null or empty array yields "".
                mTaskParamMap.put("gridEntryItem", mGridEntrySituationCodes == null ? "" :
                        mGridEntrySituationCodes.length == 0 ? "" : mGridEntrySituationCodes[0]);
                String mTroubleStr = getTroubleStr();
                // The event text is the marked-field summary followed by one line per facility
                // category, in the reverse order of how they were collected.
                mTroubleStr += "\n" + "教育科研设施类:" + chooseName8
                        + "\n" + "社区服务与行政设施类:" + chooseName7
                        + "\n" + "商业服务设施类:" + chooseName6
                        + "\n" + "文化娱乐设施类:" + chooseName5
                        + "\n" + "体育设施类:" + chooseName4
                        + "\n" + "医疗卫生设施类:" + chooseName3
                        + "\n" + "文物古迹设施类:" + chooseName2
                        + "\n" + "其他公共设施类:" + chooseName1;
                mTaskParamMap.put("event_content", mTroubleStr);
                mTaskParamMap.put("title", "房屋(栋)核查:");
                mTaskParamMap.put("sbss_type", "sbss_doorplate_form");
                // sbss_name carries the same text as event_content, not the page name.
                mTaskParamMap.put("sbss_name", mTroubleStr);

                // 核查状态
                mDoorplateDataMap.put("check_status", "2");
                mDoorplateDataMap.put("current_node", "housebuild_info_check");
                mDoorplateDataMap.put("next_node", "");
                mDoorplateDataMap.put("check_channel", "pda");
                mDoorplateDataMap.put("record_id", mPageInfo.getId());

                Date dateNode1 = new Date();
                // 核查时间
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String timeNode1 = sdf1.format(dateNode1);
                mDoorplateDataMap.put("check_time", timeNode1);
                mDoorplateDataMap.put("is_remove", "0");

                //添加水电气采集
            submitWaterInfo();


                // 在线时提交到服务端
                if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
                    new UpdateBuildCityPartAsyncTask().execute(GSONUtils.objToJson(mDoorplateDataMap),
                            "updSbssHouseBuild");
                } else {
                    //为离线情况
                    updateLocalInfo();
                }
        } else {

            // Unlike the problem branch, this branch requires every necessary field and a valid ID
            // number before anything is sent.
            if (UIHelper.checkData(mDoorplateDataMap, doorplateNecessary,
                    "housebuild_detal_", mContext)) return;
            // 校验身份证号码是否正确
            if (!validateIdNumber()) return;
            // 无问题
            if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
                // The is_remove update and the file upload happen only when online.
                new UpdateIsRemoveAsyncTask().execute(mPageInfo.getId(), "updSbssHouseBuildIsRemove");
                uploadFile();
            }

            // 判断是门牌还是非门牌加单位和人口
            if (mDoorplateDataMap.get("is_doorbuild").equals("0")) {
                if (StringUtils.isEmpty(mLogin_type) || !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
                    getHouseNumByLocal();
                } else {
                    new GetHouseNumAsyncTask().execute();
                }
            } else if (mDoorplateDataMap.get("is_doorbuild").equals("1")) {
                if (StringUtils.isEmpty(mLogin_type) || !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
                    getUnitAndPopNumByLocal();
                } else {
                    new GetPopAndUnitNumAsyncTask().execute();
                }
            }
        }
    }
}
