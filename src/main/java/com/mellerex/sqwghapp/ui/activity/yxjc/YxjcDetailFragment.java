/*
 * Shows one positive-test report as three stacked sections of title/value rows: patient details,
 * detection details and reporting details. initData loads three code-to-name lists from
 * SysParamDao. refreshData later clears the three containers and rebuilds every row from a string
 * map, turning coded fields into display names through those lists. Each row is inflated by
 * addKeyPopCheckfoItemEx; addKeyPopCheckfoItem is a shorthand that first reads the value from the
 * map. refreshData depends on initViews having bound the containers, and before that it returns
 * without drawing anything.
 */
package com.mellerex.sqwghapp.ui.activity.yxjc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.fragment.yqCheck.BaseFragment;
import com.mellerex.sqwghapp.utils.AntStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YxjcDetailFragment extends BaseFragment {

    /**
     * Container for the patient section; refreshData also checks it for null to tell whether
     * initViews has run yet.
     */
    private LinearLayout llayout_userinfo;

    private LinearLayout llayout_check_info;
    private LinearLayout llayout_upload_info;

    /**
     * Code-to-name lookup lists. They start as empty lists and are replaced wholesale by initData,
     * so lookups made before initData search an empty list.
     */
    private List<SelectionItem> mListWays = new ArrayList<>();
    private List<SelectionItem> mListGrade = new ArrayList<>();
    private List<SelectionItem> mListCardType = new ArrayList<>();

    public String patientId = "";

    /**
     * Creates the fragment with an empty argument Bundle; no report data travels with it, because
     * the host pushes the data in later through refreshData.
     */
    public static YxjcDetailFragment newInstance() {

        YxjcDetailFragment fragment = new YxjcDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_yxjc_list_detail;
    }

    @Override
    protected void initViews() {
        llayout_userinfo = (LinearLayout) findViewById(R.id.llayout_userinfo);
        llayout_check_info = (LinearLayout) findViewById(R.id.llayout_check_info);
        llayout_upload_info = (LinearLayout) findViewById(R.id.llayout_upload_info);
    }

    @Override
    protected void initData() {
        // Each list is read by its parameter code and is used only to turn a stored code into a
        // display name. mListGrade holds the "sex" list, and refreshData resolves the gender code
        // against it.
        mListWays = SysParamDao.getInstance().getParamListWithSeqByCode("yxjc_find_way");
        mListCardType = SysParamDao.getInstance().getParamListWithSeqByCode("suikang_identity_type");
        mListGrade = SysParamDao.getInstance().getParamListWithSeqByCode("sex");
    }

    /**
     * Rebuilds all three sections from one report map, so it can be called again after a reload.
     */
    public void refreshData(HashMap<String, String> mapData) {
        // A null map, or views not yet bound, leaves whatever rows are currently shown untouched.
        if (mapData == null) {
            return;
        }
        if (llayout_userinfo == null) {
            return;
        }
        // Emptying every container before adding rows keeps a second call from appending a
        // duplicate copy of each row.
        llayout_userinfo.removeAllViews();
        llayout_check_info.removeAllViews();
        llayout_upload_info.removeAllViews();

        addKeyPopCheckfoItem(llayout_userinfo, mapData, "姓名", "userName", false);

        // Gender arrives as a code and is shown by name: if the map holds "gender" = "1", the row
        // shows whatever name the "sex" list pairs with code "1".
        String sex = AntStringUtils.getByKey(mapData,
                "gender");// 性别
        String sexName = AntStringUtils
                .getSelectionItemNameByCode(mListGrade, sex);
        addKeyPopCheckfoItemEx(llayout_userinfo, "性别",
                sexName, false);

        addKeyPopCheckfoItemEx(llayout_userinfo, "年龄", AntStringUtils.getByKey(mapData, "age"), false);

        // Card type is resolved the same way, against the "suikang_identity_type" list.
        String cardType = AntStringUtils.getByKey(mapData,
                "identityType");
        String cardTypeName = AntStringUtils.getSelectionItemNameByCode(
                mListCardType, cardType);
        addKeyPopCheckfoItemEx(llayout_userinfo, "证件类型", cardTypeName, false);
        addKeyPopCheckfoItemEx(llayout_userinfo, "证件号码", AntStringUtils.getByKey(mapData, "identityNum"), false);

        addKeyPopCheckfoItemEx(llayout_userinfo, "籍贯", AntStringUtils.getByKey(mapData, "nativePlace"), false);

        addKeyPopCheckfoItemEx(llayout_userinfo, "联系电话", AntStringUtils.getByKey(mapData, "phone"), false);

        addKeyPopCheckfoItemEx(llayout_userinfo, "现住省", AntStringUtils.getByKey(mapData, "province"), false);
        addKeyPopCheckfoItemEx(llayout_userinfo, "现住市", AntStringUtils.getByKey(mapData, "city"), false);
        addKeyPopCheckfoItemEx(llayout_userinfo, "现住区", AntStringUtils.getByKey(mapData, "area"), false);
        addKeyPopCheckfoItemEx(llayout_userinfo, "现住街道", AntStringUtils.getByKey(mapData, "street"), false);
        addKeyPopCheckfoItemEx(llayout_userinfo, "现住社区", AntStringUtils.getByKey(mapData, "community"), false);
        addKeyPopCheckfoItemEx(llayout_userinfo, "现住详址", AntStringUtils.getByKey(mapData, "address"), false);


        // The discovery way is coded too and is resolved against the "yxjc_find_way" list before
        // it heads the detection section.
        String discoveryWay = AntStringUtils.getByKey(mapData,
                "discoverWay");
        String discoveryWayName = AntStringUtils.getSelectionItemNameByCode(
                mListWays, discoveryWay);
        addKeyPopCheckfoItemEx(llayout_check_info, "发现途径", discoveryWayName, false);

        addKeyPopCheckfoItemEx(llayout_check_info, "报告时间", AntStringUtils.getByKey(mapData, "nucleicReportTime"), false);

        addKeyPopCheckfoItemEx(llayout_check_info, "核酸检测结果", AntStringUtils.getByKey(mapData, "nucleicResult"), false);

        addKeyPopCheckfoItemEx(llayout_check_info, "样本检测机构", AntStringUtils.getByKey(mapData, "nucleicCheckOrg"), false);


        // The reporting section takes its values straight from the map, with no code lookup.
        addKeyPopCheckfoItemEx(llayout_upload_info, "上报用户", AntStringUtils.getByKey(mapData, "uploadUser"), false);

        addKeyPopCheckfoItemEx(llayout_upload_info, "上报机构", AntStringUtils.getByKey(mapData, "uploadOrg"), false);

        addKeyPopCheckfoItemEx(llayout_upload_info, "上报时间", AntStringUtils.getByKey(mapData, "uploadReportTime"), false);
    }

    /**
     * Picks a text colour by state code: "2" greenyellow, "3" chartreuse, "4" firebrick, "5" red.
     * "1", "6" and any other value, including null, fall to blue_5D9CEC; for example, state "7" is
     * shown blue.
     */
    private void setStateColor(TextView tv_state, String state) {
        if (AntStringUtils.equal("1", state)) {
            tv_state.setTextColor(AntStringUtils.getColorById(mActivity,
                    R.color.blue_5D9CEC));
        } else if (AntStringUtils.equal("2", state)) {
            tv_state.setTextColor(AntStringUtils.getColorById(mActivity,
                    R.color.greenyellow));
        } else if (AntStringUtils.equal("3", state)) {
            tv_state.setTextColor(AntStringUtils.getColorById(mActivity,
                    R.color.chartreuse));
        } else if (AntStringUtils.equal("4", state)) {
            tv_state.setTextColor(AntStringUtils.getColorById(mActivity,
                    R.color.firebrick));
        } else if (AntStringUtils.equal("5", state)) {
            tv_state.setTextColor(AntStringUtils.getColorById(mActivity,
                    R.color.red));
        } else if (AntStringUtils.equal("6", state)) {
            tv_state.setTextColor(AntStringUtils.getColorById(mActivity,
                    R.color.blue_5D9CEC));
        } else {
            tv_state.setTextColor(AntStringUtils.getColorById(mActivity,
                    R.color.blue_5D9CEC));
        }
    }

    /**
     * Reads the map value under key through AntStringUtils.getByKey, then builds the row exactly
     * as addKeyPopCheckfoItemEx does.
     */
    private void addKeyPopCheckfoItem(LinearLayout rootView,
                                      HashMap<String, String> data, String title, String key,
                                      boolean isAdapterView) {
        String value = AntStringUtils.getByKey(data, key);
        addKeyPopCheckfoItemEx(rootView, title, value, isAdapterView);
    }

    /**
     * Adds one title/content row to rootView. When isAdapterView is true, a row with an empty
     * value is skipped. Every call in refreshData passes false, so empty fields still get a row
     * with blank content.
     */
    private void addKeyPopCheckfoItemEx(LinearLayout rootView, String title,
                                        String value, boolean isAdapterView) {
        if (isAdapterView) {
            if (AntStringUtils.isEmpty(value)) {
                return;
            }
        }
        // Inflating with a null parent means the item layout's own root layout params are not
        // applied, so the MATCH_PARENT width and WRAP_CONTENT height passed to addView below
        // decide the row size.
        View layout = LayoutInflater.from(mActivity).inflate(
                R.layout.item_info_detail_view, null);
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_item_title);
        TextView tv_content = (TextView) layout
                .findViewById(R.id.tv_item_content);
        tv_title.setText(title);
        tv_content.setText(value);
        rootView.addView(layout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
