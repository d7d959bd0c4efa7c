/*
 * Shows the base information of one population inspection record as read-only rows: time, place,
 * inspector, people and car counts, the selected inspection causes and the handling situation.
 * newInstance stores the record VO in the arguments, and onCreate reads it back. onCreateView then
 * runs initView, initNameData and initBaseData in that order. initView binds the row views and
 * loads the ordered cause parameter list from SysParamDao, and initBaseData needs both, so the
 * order cannot be swapped. Cause and handling rows are built as InspectSelectedItem widgets and
 * appended to their two LinearLayouts.
 */
package com.mellerex.sqwghapp.ui.fragment.inspection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordBaseInfoVo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.ui.widget.InspectSelectedItem;
import com.mellerex.sqwghapp.ui.widget.InspectionCauseItem;
import com.mellerex.sqwghapp.ui.widget.InspectionHandleSituationItem;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 人口检查
 * 基本信息
 */
public class InspectPopRecordDetailBaseInfoFrag extends BaseUIFragmentForV4 {

    /**
     * Bundle key shared by newInstance and onCreate; both must use the same string, or onCreate
     * finds no VO under it.
     */
    private static final String ARG_PARAM_INSPECT_RECORD_BASEINFO_VO = "inspectRecordBaseInfoVo";
    public static final String ARG_PARAM_INSPECTION_ID = "mInspectionId";
    public static final String ARG_PARAM_STATUS = "mStatus";
    public static final int UPDATE_SUCCESS = 2;
    private Handler handler;
    private View mView;
    private View mInspection_base_time;
    private View mInspection_base_place;
    private View mInspection_base_user;
    private View mInspection_base_object;
    private View mInspection_baseinfo_time;
    private View mInspection_baseinfo_place;
    private View mInspection_baseinfo_user;
    private View mInspection_baseinfo_object;

    private LinearLayout mInspection_cause_item_lin; // 检查原因布局
    private LinearLayout mInspection_handle_situation_item_lin; // 处理情况布局

    private SysUser user; // 盘查人

    private InspectRecordBaseInfoVo mInspectRecordBaseInfoVo; // 盘查基本信息vo

    private TextView mTextView_time; // 盘查时间
    private TextView mTextView_place; // 盘查地点
    private TextView mTextView_user; // 盘查人
    private TextView mTextView_persons_num; // 人数
    private TextView mTextView_cars_num; // 车辆数
    private TextView mTextView_persons_unit; // 人数（单位）
    private TextView mTextView_cars_unit; // 车辆数（单位）
    private TextView mLocation_content; // 盘查地点内容
    private Button mLocation_scan_btn;
    private EditText mEditText_cars_num; // 车辆

    private Context mContext;

    public static final int STATUS_ADD = 0;//添加模式
    public static final int STATUS_EDIT = 1;//修改模式
    private int mStatus;

    private String mOtherInspectionCause;
    /**
     * Compared with a cause row's getCode() in addInspectionCauseView to decide whether the
     * record's free-text cause is passed to that row.
     */
    private static final String PARAM_CAUSE_OTHER = "10";
    private String mOtherInspectionHandleSituation;
    /**
     * Compared with the handling item's getCode() in initBaseData; only a match lets the record's
     * free-text handling situation be passed to the row.
     */
    private static final String PARAM_HANDLE_SITUATION_OTHER = "03";
    /**
     * Parameter group code given to SysParamDao both for the full ordered cause list and for
     * looking up each single cause code of the record.
     */
    private static final String PARAM_INSPECTION_CAUSE_CODE = "inspection_cause"; // 检查原因
    /**
     * Full ordered cause parameter list loaded in initView; the outer loop in initBaseData walks
     * it, so its order decides the display order of the selected causes.
     */
    private List<SelectionItem> mInspectionCause_SelectionItem; // 检查原因 参数
    private String mInspectionCauseCode;
    // 存已选择的盘查原因
    private List<SelectionItem> mInspectionCauseList = new ArrayList<SelectionItem>();
    // 盘查原因 选中的 参数
    private List<SelectionItem> mInspectCauseSelectedList = new ArrayList<SelectionItem>();

    /**
     * Parameter group code for the single handling-situation lookup in initBaseData.
     */
    private static final String PARAM_INSPECTION_HANDLE_SITUATION_CODE = "handle_situation"; // 处理情况
    private List<SelectionItem> mInspectionHandleSituation_SelectionItem; // 处理情况 参数
    private String mInspectionHandleSituationCode = "";
    private List<InspectionCauseItem> mInspection_cause_item_list; // 盘查原因view列表
    private List<InspectionHandleSituationItem> mInspection_handle_situation_item_list; // 处理情况view列表

    private String mInspectionId = "";

    private ProgressDialog mProgressDialog;

    private double mCenterX;
    private double mCenterY;
    private LocationClient mLocClient;

    private EditText mEditText_persons_num;

    // 使用 newInstance 方式构造实例
    public static InspectPopRecordDetailBaseInfoFrag newInstance(InspectRecordBaseInfoVo inspectRecordBaseInfoVo) {

        // The VO goes into the arguments through putSerializable, so its class must be
        // serializable; onCreate reads it from there instead of taking it through a constructor.
        InspectPopRecordDetailBaseInfoFrag inspectPopRecordDetailBaseInfoFrag = new InspectPopRecordDetailBaseInfoFrag();

        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_INSPECT_RECORD_BASEINFO_VO,
                inspectRecordBaseInfoVo);
        inspectPopRecordDetailBaseInfoFrag.setArguments(args);

        return inspectPopRecordDetailBaseInfoFrag;
    }


    /**
     * Empty public constructor: the framework recreates fragments through it, and the VO then
     * comes back from the arguments rather than from here.
     */
    public InspectPopRecordDetailBaseInfoFrag() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the VO stays null and initBaseData fills nothing, leaving only the
        // labels set by initNameData.
        if (getArguments() != null) {
            mInspectRecordBaseInfoVo = (InspectRecordBaseInfoVo) getArguments()
                    .getSerializable(ARG_PARAM_INSPECT_RECORD_BASEINFO_VO);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.frag_inspect_pop_record_detail_base_info, container,
                false);

        // mContext must be set before initBaseData, which passes it to every InspectSelectedItem
        // it creates.
        mContext = getActivity();
        // initView runs first because initNameData and initBaseData use the TextViews and layouts
        // it looks up.
        initView();
        initNameData();
        initBaseData();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initView() {
        // Each of the four rows is its own included layout, so their child views are later found
        // inside the row view rather than in mView directly.
        mInspection_baseinfo_time = mView.findViewById(R.id.frag_inspection_record_detail_baseinfo_time);
        mInspection_baseinfo_place = mView.findViewById(R.id.frag_inspection_record_detail_baseinfo_place);
        mInspection_baseinfo_user = mView.findViewById(R.id.frag_inspection_record_detail_baseinfo_user);
        mInspection_baseinfo_object = mView.findViewById(R.id.frag_inspection_record_detail_baseinfo_object);

        // Containers that initBaseData and addInspectionCauseView append the cause and handling
        // rows to.
        mInspection_cause_item_lin = (LinearLayout) mView.findViewById(R.id.cause_item_lin);
        mInspection_handle_situation_item_lin = (LinearLayout) mView.findViewById(R.id.handle_situation_item_lin);

        initEditText();

        // Loaded once per view creation; a cause is shown only if it matches an entry here,
        // because initBaseData takes the selected causes from this list.
        mInspectionCause_SelectionItem = SysParamDao.getInstance()
                .getParamListWithSeqByCode(PARAM_INSPECTION_CAUSE_CODE);

    }

    private void initEditText() {
        // The time, place and user rows share a layout with a single item_content text, while the
        // object row holds two value and unit pairs, the first for people and the second for cars.
        mTextView_time = (TextView) mInspection_baseinfo_time.findViewById(R.id.item_content);
        mTextView_place = (TextView) mInspection_baseinfo_place.findViewById(R.id.item_content);
        mTextView_user = (TextView) mInspection_baseinfo_user.findViewById(R.id.item_content);

        mTextView_persons_num = (TextView) mInspection_baseinfo_object.findViewById(R.id.item_first_content);
        mTextView_persons_unit = (TextView) mInspection_baseinfo_object.findViewById(R.id.item_first_unit);
        mTextView_cars_num = (TextView) mInspection_baseinfo_object.findViewById(R.id.item_second_content);
        mTextView_cars_unit = (TextView) mInspection_baseinfo_object.findViewById(R.id.item_second_unit);
    }

    private void initNameData() {
        setViewNameConfig(mInspection_baseinfo_time, "盘查时间");
        setViewNameConfig(mInspection_baseinfo_place, "盘查地点");
        setViewNameConfig(mInspection_baseinfo_user, "盘查人");
        setViewNameConfig(mInspection_baseinfo_object, "盘查对象");

        // Unit labels are fixed text set here, not taken from the record.
        mTextView_persons_unit.setText("个人");
        mTextView_cars_unit.setText("辆车");

    }

    /**
     * 配置View的名字
     *
     * @param view 控件
     * @param name 名字文本内容
     */
    private void setViewNameConfig(View view, String name) {
        // Every row layout has an item_name TextView; an empty name leaves that label as the
        // layout defines it.
        TextView nameTextView = (TextView) view.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(name)) {
            nameTextView.setText(name);
        }
    }

    /**
     * 基本信息
     */
    private void initBaseData() {
        if (mInspectRecordBaseInfoVo != null) {
            if (!StringUtils.isEmpty(mInspectRecordBaseInfoVo.getInspection_time())) {
                // The stored time is parsed by DateUtils and reformatted as yyyy-MM-dd, so any
                // time of day is dropped; if parsing gives null, the time text is left unset.
                Date date = DateUtils.convertStringtoDate(mInspectRecordBaseInfoVo.getInspection_time());
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                if (date != null) {
                    String inspectionTime = dateFormat.format(date);
                    mTextView_time.setText(inspectionTime);
                }
            }
            // Place and user are written even when empty, so the row shows a blank value rather
            // than any text from the layout.
            mTextView_place.setText(StringUtils.isEmpty(mInspectRecordBaseInfoVo.getInspection_place()) ? ""
                    : mInspectRecordBaseInfoVo.getInspection_place());
            mTextView_user.setText(StringUtils.isEmpty(mInspectRecordBaseInfoVo.getInspection_user()) ? ""
                    : mInspectRecordBaseInfoVo.getInspection_user());
            mTextView_persons_num.setText(StringUtils.isEmpty(String.valueOf(mInspectRecordBaseInfoVo.getNum_of_people())) ? ""
                    : String.valueOf(mInspectRecordBaseInfoVo.getNum_of_people()));
            mTextView_cars_num.setText(StringUtils.isEmpty(String.valueOf(mInspectRecordBaseInfoVo.getNum_of_cars())) ? ""
                    : String.valueOf(mInspectRecordBaseInfoVo.getNum_of_cars()));

            // 盘查原因
            mInspectionCauseList.clear();
            // Both lists are fields, so they are cleared first; otherwise a second run of
            // initBaseData would append duplicate causes.
            mInspectCauseSelectedList.clear();
            if (!StringUtils.isEmpty(mInspectRecordBaseInfoVo.getInspection_cause())) {
                // inspection_cause holds cause codes joined by commas; blank pieces, such as the
                // middle one in a,,b, are skipped, and each remaining code is looked up in the
                // cause parameter group.
                String[] mRecordInspectionCauseList = mInspectRecordBaseInfoVo.getInspection_cause().split(",");
                for (int i = 0; i < mRecordInspectionCauseList.length; i++) {
                    if (!StringUtils.isEmpty(mRecordInspectionCauseList[i])) {
                        SelectionItem inspectionCauseItem = SysParamDao
                                .getInstance().getParamByCodeWithSeq(
                                        PARAM_INSPECTION_CAUSE_CODE,
                                        mRecordInspectionCauseList[i]);
                        // An unknown code has no parameter and is skipped.
                        if (inspectionCauseItem != null) {
                            mInspectionCauseList.add(inspectionCauseItem);
                        }
                    }
                }
            }

            // 取出选中的盘查原因
            if (mInspectionCause_SelectionItem != null
                    && mInspectionCause_SelectionItem.size() > 0
                    && mInspectionCauseList != null
                    && mInspectionCauseList.size() > 0) {
                // Matches by id with the full parameter list as the outer loop, so selected causes
                // come out in that list's order and each parameter at most once. Example: record
                // causes b,a,a against parameters [a,b,c] yield [a,b]. The items added are the
                // parameter list's own objects, not the ones just looked up.
                int mInspectionCause_SelectionItem_size = mInspectionCause_SelectionItem
                        .size();
                for (int i = 0; i < mInspectionCause_SelectionItem_size; i++) {
                    for (int j = 0; j < mInspectionCauseList.size(); j++) {
                        if (mInspectionCause_SelectionItem.get(i).getId()
                                .equals(mInspectionCauseList.get(j).getId())) {
                            SelectionItem mInspectionCause_SelectionItem_object = mInspectionCause_SelectionItem
                                    .get(i);
                            mInspectCauseSelectedList
                                    .add(mInspectionCause_SelectionItem_object);
                            break;
                        }
                    }
                }
            }

            // Rows are added only when at least one cause matched.
            if (mInspectCauseSelectedList != null && mInspectCauseSelectedList.size() > 0) {
                addInspectionCauseView(mInspectCauseSelectedList);
            }

            //处理情况
            if (!StringUtils.isEmpty(mInspectRecordBaseInfoVo.getHandle_situation())) {
                // Unlike the causes, handle_situation is looked up as one code without splitting.
                SelectionItem inspectHandleSituationItem = SysParamDao.getInstance().getParamByCodeWithSeq(
                        PARAM_INSPECTION_HANDLE_SITUATION_CODE,
                        mInspectRecordBaseInfoVo.getHandle_situation());

                if (inspectHandleSituationItem != null) {
                    // Clears isDef on the handling item, whereas each cause row gets its 1-based
                    // position there.
                    inspectHandleSituationItem.setIsDef("");
                    // 处理情况 为其他 时，需要显示 内容
                    if (inspectHandleSituationItem.getCode().equals(PARAM_HANDLE_SITUATION_OTHER) && !StringUtils.isEmpty(mInspectRecordBaseInfoVo.getOther_handle_situation())) {
                        // Free text is passed only when the code equals
                        // PARAM_HANDLE_SITUATION_OTHER and the record's other text is not empty;
                        // otherwise the two-argument constructor is used. Both branches hide the
                        // icon of this single row.
                        InspectSelectedItem inspectHandleSituationSelectedItem = new InspectSelectedItem(mContext, inspectHandleSituationItem, mInspectRecordBaseInfoVo.getOther_handle_situation());
                        //不显示图标
                        inspectHandleSituationSelectedItem.getCom_inspect_imageview().setVisibility(View.GONE);
                        mInspection_handle_situation_item_lin.addView(inspectHandleSituationSelectedItem);
                    } else {
                        InspectSelectedItem inspectHandleSituationSelectedItem = new InspectSelectedItem(mContext, inspectHandleSituationItem);
                        //不显示图标
                        inspectHandleSituationSelectedItem.getCom_inspect_imageview().setVisibility(View.GONE);
                        mInspection_handle_situation_item_lin.addView(inspectHandleSituationSelectedItem);
                    }

                }
            }
        }
    }


    /**
     * The parameter shadows the field of the same name; initBaseData passes
     * mInspectCauseSelectedList. Each item's isDef is set to its 1-based position as text, e.g.
     * the third gets 3, which changes the shared parameter objects themselves. Only the last row
     * hides its icon: with three causes, rows 0 and 1 keep it and row 2 hides it.
     */
    private void addInspectionCauseView(List<SelectionItem> mInspectionCauseList) {
        if (mInspectionCauseList != null && mInspectionCauseList.size() > 0) {
            int size = mInspectionCauseList.size();
            for (int i = 0; i < size; i++) {
                SelectionItem inspectItem = mInspectionCauseList.get(i);
                inspectItem.setIsDef(i + 1 + "");
                // 盘查原因 为其他 时，需要显示 内容
                if (mInspectionCauseList.get(i).getCode()
                        .equals(PARAM_CAUSE_OTHER) && !StringUtils.isEmpty(mInspectRecordBaseInfoVo.getOther_inspection_cause())) {
                    // The record's other_inspection_cause goes only to a row whose code equals
                    // PARAM_CAUSE_OTHER, and only when that text is not empty.
                    InspectSelectedItem inspectselectedItem = new InspectSelectedItem(
                            mContext, inspectItem,mInspectRecordBaseInfoVo.getOther_inspection_cause());
                    if (i == size - 1) {
                        //不显示图标
                        inspectselectedItem.getCom_inspect_imageview().setVisibility(View.GONE);
                    }
                    mInspection_cause_item_lin.addView(inspectselectedItem);
                } else {
                    InspectSelectedItem inspectselectedItem = new InspectSelectedItem(
                            mContext, inspectItem);
                    if (i == size - 1) {
                        //不显示图标
                        inspectselectedItem.getCom_inspect_imageview().setVisibility(View.GONE);
                    }
                    mInspection_cause_item_lin.addView(inspectselectedItem);
                }
            }
        }

    }
}
