/*
 * Describes one home-screen menu entry: a code, a label, a drawable icon, an optional web URL, and
 * an optional Activity class with a Bundle of extras. getMenuMainList builds the ordered entry
 * list for a user from a department id, a type code and the yellow-check role. The order in which
 * entries are added is the order of the returned list. Web entries point at DefH5WebviewActivity
 * and carry their URL in the Bundle under "url". Native entries have an empty URL, a null target
 * and no extras, so only their code tells them apart.
 */
package com.mellerex.sqwghapp.entity;

import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.h5.DefH5WebviewActivity;
import com.mellerex.sqwghapp.ui.fragment.main.MainNew0308Fragment;
import com.mellerex.sqwghapp.utils.RoleManager;

import java.util.ArrayList;
import java.util.List;

public class MenuPotSelection {

    private String id;
    private String code;
    private String name;
    private String url;
    /**
     * Activity class to open; set only on web entries, null on native ones.
     */
    private Class target;
    /**
     * Bundle passed with the target; set only on web entries, where it holds the URL under the key
     * "url".
     */
    private Bundle extras;
    private String icon;
    /**
     * Counter value; getMenuMainList never sets it, so it stays 0 on the entries it builds.
     */
    private int total;

    /**
     * Drawable resource id used as the icon; getMenuMainList sets this and leaves the icon string
     * null.
     */
    private int resId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Class getTarget() {
        return target;
    }

    public void setTarget(Class target) {
        this.target = target;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Builds a new list on each call. deptId and type_code only appear as the argument of equals
     * on constants, so a null value cannot throw; it simply matches nothing. Example: type_code
     * "10" with a deptId equal to neither the hospital code nor the station code gives, in order,
     * comprehensive search, transfer dispatch, the positive-report entry if the role allows it,
     * then scan nuclein check, manual nuclein check and sampling-point management.
     */
    public static List<MenuPotSelection> getMenuMainList(String deptId,String type_code) {
        List<MenuPotSelection> list = new ArrayList<>();

        MenuPotSelection item0 = new MenuPotSelection();
        // Every entry gets an empty id, so entries are told apart by code rather than by id.
        item0.setId("");
        item0.setCode("ll_sskm");
        item0.setName("扫码");
        item0.setUrl("");
        item0.setResId(R.drawable.frag_main_home_yq_report);
        item0.setTarget(null);
        // The entries gated on type_code not being "10" and those gated on it being "10" never
        // appear together. Items 0, 2, 3 and 7 to 11 belong to the first group; items 17 to 19
        // belong to the second.
        if(!"10".equals(type_code)) {
            list.add(item0);
        }

        MenuPotSelection item2 = new MenuPotSelection();
        item2.setId("");
        item2.setCode("ll_ssfz");
        item2.setName("扫身份证");
        item2.setUrl("");
        item2.setResId(R.drawable.frag_main_home_key_pop);
        item2.setTarget(null);
        if(!"10".equals(type_code)) {
            list.add(item2);
        }

        MenuPotSelection item3 = new MenuPotSelection();
        item3.setId("");
        item3.setCode("ll_zdsr");
        item3.setName("手动输入");
        item3.setUrl("");
        item3.setResId(R.drawable.frag_main_home_clue);
        item3.setTarget(null);
        if(!"10".equals(type_code)) {
            list.add(item3);
        }

        MenuPotSelection item4 = new MenuPotSelection();
        item4.setId("");
        item4.setCode("llayout_entry_pda_zh_search");
        item4.setName("综合查询");
        // The URL joins NetInfo.HOST, a colon, NetInfo.PORT and a hash route, read at call time.
        // setUrl must run before getUrl, because the next lines copy this same URL into the
        // Bundle.
        item4.setUrl(NetInfo.HOST + ":" + NetInfo.PORT + "/yqapp/#/search-list");
        item4.setResId(R.drawable.frag_main_home_wt_cx);
        item4.setTarget(DefH5WebviewActivity.class);
        Bundle argsItem4 = new Bundle();
        argsItem4.putString("url", item4.getUrl());
        item4.setExtras(argsItem4);
        // Items 4 and 5 are added with no condition, so the list always has at least these two
        // entries.
        list.add(item4);

        MenuPotSelection item5 = new MenuPotSelection();
        item5.setId("");
        item5.setCode("llayout_entry_pda_zy_dp");
        item5.setName("转运调度");
        item5.setUrl(NetInfo.HOST + ":" + NetInfo.PORT + "/yqapp/#/transfer-module/transfer-list");
        item5.setResId(R.drawable.frag_main_illegal_building);
        item5.setTarget(DefH5WebviewActivity.class);
        Bundle argsItem5 = new Bundle();
        argsItem5.putString("url", item5.getUrl());
        item5.setExtras(argsItem5);
        list.add(item5);

        MenuPotSelection item7 = new MenuPotSelection();
        item7.setId("");
        item7.setCode("ll_my_list");
        item7.setName("我的登记");
        item7.setUrl("");
        item7.setResId(R.drawable.frag_main_inspection_manager);
        item7.setTarget(null);
        if(!"10".equals(type_code)) {
            list.add(item7);
        }

        MenuPotSelection item8 = new MenuPotSelection();
        item8.setId("");
        item8.setCode("ll_wait_red");
        item8.setName("待解除红码");
        item8.setUrl("");
        item8.setResId(R.drawable.frag_main_home_wait_red);
        item8.setTarget(null);
        if(!"10".equals(type_code)) {
            list.add(item8);
        }

        MenuPotSelection item9 = new MenuPotSelection();
        item9.setId("");
        item9.setCode("ll_already_red");
        item9.setName("已解除红码");
        item9.setUrl("");
        item9.setResId(R.drawable.frag_main_home_already_red);
        item9.setTarget(null);
        if(!"10".equals(type_code)) {
            list.add(item9);
        }

        MenuPotSelection item10 = new MenuPotSelection();
        item10.setId("");
        item10.setCode("ll_entry_county");
        item10.setName("入境人员管理");
        item10.setUrl("");
        item10.setResId(R.drawable.icon_home_menu_entercount);
        item10.setTarget(null);
        if(!"10".equals(type_code)) {
            list.add(item10);
        }

        MenuPotSelection item11 = new MenuPotSelection();
        item11.setId("");
        item11.setCode("llayout_menu_transport");
        item11.setName("转运调派管理");
        item11.setUrl("");
        item11.setResId(R.drawable.icon_main_menu_transport);
        item11.setTarget(null);
        if(!"10".equals(type_code)) {
            list.add(item11);
        }

        MenuPotSelection item12 = new MenuPotSelection();
        item12.setId("");
        item12.setCode("llayout_zy_people_accept");
        item12.setName("转运人员接收");
        item12.setUrl("");
        item12.setResId(R.drawable.icon_home_menu_accept);
        item12.setTarget(null);
        // For the hospital department the entry shows only when type_code is MENZHEN_TYPE_1 or
        // "7". For the station department it shows whatever the type_code, even "10". For any
        // other department it is left out.
        if(MainNew0308Fragment.HOSPITIAL_CODE.equals(deptId)){
            if (MainNew0308Fragment.MENZHEN_TYPE_1.equals(type_code)) {
                list.add(item12);
            }else if("7".equals(type_code)){
                list.add(item12);
            }
        }else if(MainNew0308Fragment.STATION_CODE.equals(deptId)){
            list.add(item12);
        }

        MenuPotSelection item13 = new MenuPotSelection();
        item13.setId("");
        item13.setCode("llayout_entry_pda_yxjc_report");
        item13.setName("阳性检测报告");
        item13.setUrl("");
        item13.setResId(R.drawable.icon_home_menu_yxjc);
        item13.setTarget(null);
        // The role is an int, so these five checks amount to 0 <= role <= 4. A value such as -1 or
        // 5 hides the entry.
        int yxjcRole = RoleManager.getYxjcRole();
        if (yxjcRole == 1 || yxjcRole == 2 || yxjcRole == 3 || yxjcRole == 4 || yxjcRole == 0) {
            list.add(item13);
        }

        MenuPotSelection item14 = new MenuPotSelection();
        item14.setId("");
        item14.setCode("llayout_entry_pda_menzhen_info");
        item14.setName("门诊信息管理");
        item14.setUrl(NetInfo.HOST + ":" + NetInfo.PORT + "/yqapp/#/outpatient");
        item14.setResId(R.drawable.icon_home_menu_menzhen_info);
        item14.setTarget(DefH5WebviewActivity.class);
        Bundle argsItem14 = new Bundle();
        argsItem14.putString("url", item14.getUrl());
        item14.setExtras(argsItem14);
        // Items 14 and 15 share this gate: they appear only for the hospital department with
        // type_code equal to MENZHEN_TYPE_2.
        if(MainNew0308Fragment.HOSPITIAL_CODE.equals(deptId)){
            if (MainNew0308Fragment.MENZHEN_TYPE_2.equals(type_code)) {
                list.add(item14);
            }
        }


        MenuPotSelection item15 = new MenuPotSelection();
        item15.setId("");
        item15.setCode("llayout_entry_pda_dczg_info");
        item15.setName("督察整改");
        item15.setUrl(NetInfo.HOST + ":" + NetInfo.PORT + "/yqapp/#/rectify");
        item15.setResId(R.drawable.icon_home_menu_dczg_info);
        item15.setTarget(DefH5WebviewActivity.class);
        Bundle argsItem15 = new Bundle();
        argsItem15.putString("url", item15.getUrl());
        item15.setExtras(argsItem15);
        if(MainNew0308Fragment.HOSPITIAL_CODE.equals(deptId)){
            if (MainNew0308Fragment.MENZHEN_TYPE_2.equals(type_code)) {
                list.add(item15);
            }
        }



        MenuPotSelection item16 = new MenuPotSelection();
        item16.setId("");
        item16.setCode("llayout_entry_yellow_code");
        item16.setName("黄码");
        item16.setUrl("");
        item16.setResId(R.drawable.frag_main_menu_yellowcode);
        item16.setTarget(null);
        // The yellow-code entry is shown for the station department only, whatever the type_code.
        if(MainNew0308Fragment.STATION_CODE.equals(deptId)){
            list.add(item16);
        }

        MenuPotSelection item17 = new MenuPotSelection();
        item17.setId("");
        item17.setCode("llayout_entry_nuclein_check");
        item17.setName("扫码核酸查验");
        item17.setUrl("");
        // Items 17 and 18 reuse the icons of the scan entry and the manual-input entry that they
        // replace when type_code is "10".
        item17.setResId(R.drawable.frag_main_home_yq_report);
        item17.setTarget(null);
        if("10".equals(type_code)) {
            list.add(item17);
        }

        MenuPotSelection item18 = new MenuPotSelection();
        item18.setId("");
        item18.setCode("llayout_entry_zidong_nuclein_check");
        item18.setName("手动核酸查验");
        item18.setUrl("");
        item18.setResId(R.drawable.frag_main_home_clue);
        item18.setTarget(null);
        if("10".equals(type_code)) {
            list.add(item18);
        }

        MenuPotSelection item19 = new MenuPotSelection();
        item19.setId("");
        item19.setCode("llayout_entry_sampling_point_manager");
        item19.setName("采样点管理");
        // The route ends in "id=" with nothing added after it, and it is stored in the Bundle as
        // it stands.
        item19.setUrl(NetInfo.HOST + ":" + NetInfo.PORT + "/yqapp/#/sampling-point/detail?id=");
        item19.setResId(R.drawable.frag_main_citypart);
        item19.setTarget(DefH5WebviewActivity.class);
        Bundle argsItem19 = new Bundle();
        argsItem19.putString("url", item19.getUrl());
        item19.setExtras(argsItem19);
        if("10".equals(type_code)) {
            list.add(item19);
        }

        // The list is never null or empty, and it holds at most the entries added above.
        return list;
    }
}
