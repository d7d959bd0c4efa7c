/*
 * Reads the locally stored SysMenu table through ORMLite and turns its rows into the menu entries
 * the app's home screens display. A shared instance serves callers, and each method fetches the
 * DAO into the shared dao field before it uses it. addBatch replaces the whole table with a newly
 * received menu list, and deleteAll empties it. getFirstMenu maps the children of the mobile root
 * menu to fixed icons and activities by their code. getParamListByCode builds entries under a
 * given menu code from the icon name and JSON target stored in each row.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.mellerex.sqwghapp.entity.sys.SysMenu;
import com.mellerex.sqwghapp.entity.sys.SysMenuUrlVo;
import com.mellerex.sqwghapp.ui.activity.BaseDataManagerActivity;
import com.mellerex.sqwghapp.ui.activity.ComprehensiveActivity;
import com.mellerex.sqwghapp.ui.activity.PoliceManagerActivity;
import com.mellerex.sqwghapp.ui.activity.analysisAndStatistics.AnalysisActivity;
import com.mellerex.sqwghapp.ui.activity.analysisAndStatistics.StatisticsActivity;
import com.mellerex.sqwghapp.ui.activity.analysisAndStatistics.StatisticsCountActivity;
import com.mellerex.sqwghapp.ui.activity.baseAddress.AddressAddActivity;
import com.mellerex.sqwghapp.ui.activity.baseAddress.AddressCheckActivity;
import com.mellerex.sqwghapp.ui.activity.baseAddress.AddressStandardActivity;
import com.mellerex.sqwghapp.ui.activity.evaluation.EvaluateActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventManagerActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventOfflineUploadActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventWaitInquireActivity;
import com.mellerex.sqwghapp.ui.activity.illegalParking.IllegalParkingInquireActivity;
import com.mellerex.sqwghapp.ui.activity.inspection.InspectInfoManagerActivity;
import com.mellerex.sqwghapp.ui.activity.recurrentPopulation.RecurrentPopulationInquireActivity;
import com.mellerex.sqwghapp.ui.activity.rentalHouse.RentalHouseInquireActivity;
import com.mellerex.sqwghapp.ui.activity.socialAffairs.SocialAffairsActivity;
import com.mellerex.sqwghapp.ui.activity.socialAffairs.SocialManagerActivity;
import com.mellerex.sqwghapp.ui.activity.task.TaskManagerActivity;
import com.mellerex.sqwghapp.ui.activity.yqCheck.YqClueListActivity;
import com.mellerex.sqwghapp.ui.activity.yqCheck.YqKeyListActivity;
import com.mellerex.sqwghapp.ui.activity.yqCheck.YqListActivity;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.ui.id_card_info.CarNumberInfoActivity;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.okay.log.ErrorLog;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The database helper comes from BaseDao, which is built from the Context handed to the
 * constructor.
 */
public class SysMenuDao extends BaseDao {
    /**
     * Created lazily by getInstance and then reused, so its Context is whichever activity was
     * current at the first call.
     */
    private static SysMenuDao instance;
    /**
     * Holds the fully qualified class name and is used as the tag for info and error log lines.
     */
    private static String LOG_TAG = SysMenuDao.class.getName();
    /**
     * Reassigned from getDao at the start of every public method. The batch callable in addBatch
     * reads this field rather than a local copy.
     */
    protected Dao<SysMenu, Integer> dao = null;

    public SysMenuDao(Context context) {
        super(context);
    }

    /**
     * 描述：获取单例.
     *
     * @return the sysMenuDao
     */
    public static SysMenuDao getInstance() {
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test stops two threads that both passed the outer test from building two
        // instances.
        if (instance == null) {
            synchronized (SysMenuDao.class) {
                if (instance == null) {
                    // Passes the activity that AppManager reports as current, so the first call
                    // must happen while an activity is in the foreground.
                    instance = new SysMenuDao(AppManager.getAppManager().currentActivity());
                }
            }
        }
        return instance;
    }

    /**
     * 描述：获取dao.
     *
     * @return the dao
     * @throws SQLException the sQL exception
     */
    private Dao<SysMenu, Integer> getDao() throws SQLException {
        // Delegates to the helper supplied by BaseDao, and any SQLException it raises reaches the
        // caller's catch block.
        return getHelper().getDao(SysMenu.class);
    }

    /**
     * 描述：查询全部数据
     *
     * @return the menu list
     */
    public List<SysMenu> queryAll() {
        // Starts with an empty list, so a failure in getDao or queryForAll returns an empty list
        // rather than null.
        List<SysMenu> code = new ArrayList<SysMenu>();
        try {
            dao = getDao();
            code = dao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }


    /**
     * 描述：插入和修改多条记录
     *
     * @param menus the menus
     * @throws Exception the exception
     */
    public void addBatch(final List<SysMenu> menus) throws Exception {
        try {
            dao = getDao();
            // Every stored row is loaded first so that it can be deleted. The table is therefore
            // emptied before any new menu is written, and the result holds only the supplied
            // menus.
            List<SysMenu> list = dao.queryForAll();
            if (list != null && list.size() > 0) {
                // Skipped when the table is already empty or the query returned null, so delete is
                // only called with a non-empty list.
                dao.delete(list);
            }
            Log.d("全部删除菜单数据", new Date().toString());

            // The inserts run inside ORMLite's batch task, which lets the DAO group the many
            // createOrUpdate calls. The deletion above runs before this task and is not part of
            // it.
            dao.callBatchTasks(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    long beginTime = System.currentTimeMillis();
                    // Each menu is inserted, or updated if its id already exists. An empty menus
                    // list therefore leaves the table empty after the deletion above.
                    for (SysMenu menu : menus) {
                        dao.createOrUpdate(menu);
                    }
                    long endTime = System.currentTimeMillis();
                    // Logs the elapsed milliseconds followed by the list size in brackets. For
                    // example, 120 menus written in 35 ms log as "35[120]".
                    Log.d("插入菜单项时间", (endTime - beginTime) + "[" + menus.size() + "]");
                    return null;
                }
            });
        } catch (SQLException e) {
            // The failure is saved through ErrorLog and logged before being rethrown, so it is
            // recorded even if the caller does not handle it.
            ErrorLog.SaveErrorbyThread(e);
            Log.i(LOG_TAG, e.getMessage());
            // Rethrown as java.lang.Error carrying only the message. A caller that catches
            // Exception will not catch it, and the original stack trace is not attached.
            throw new Error(e.getMessage());
        }
    }

    /**
     * description: 全部删除
     */

    public void deleteAll(List<SysMenu> menus) throws Exception {
        // Removes every stored menu row, whatever list is passed in.
        try {
            dao = getDao();
            List<SysMenu> list = dao.queryForAll();
            dao.delete(list);
            Log.d("全部删除菜单数据", new Date().toString());
        } catch (SQLException e) {
            ErrorLog.SaveErrorbyThread(e);
            Log.i(LOG_TAG, e.getMessage());
            // As in addBatch, a SQLException leaves this method as an Error rather than as the
            // declared Exception.
            throw new Error(e.getMessage());
        }
    }

    /**
     * Builds the top-level home menu. The result contains only rows whose code matches one of the
     * branches below, in the order the query returns them. A SQLException makes the method return
     * null instead of a list.
     */
    public List<MenuPotSelection> getFirstMenu() {
        try {
            List<MenuPotSelection> potList = new ArrayList<MenuPotSelection>();
            dao = getDao();
            // Selects the direct children of the menu row whose parentId is the text '-1' and
            // whose bySys is 'Mobile'. Only id, code and name are read, and the icon and target
            // come from code rather than from stored columns.
            String sql = "select tmenu.id,tmenu.code,tmenu.name from SysMenu tmenu where tmenu.parentId =(select t.id  from SysMenu t where t.parentId='-1' and t.bySys='Mobile' )";
            GenericRawResults<String[]> result = dao.queryRaw(sql);
            // Each raw row is a String array in the select's column order, so index 0 is id, 1 is
            // code and 2 is name.
            for (String[] row : result) {
                MenuPotSelection menuPotSelection = new MenuPotSelection();
                menuPotSelection.setId(row[0]);
                menuPotSelection.setCode(row[1]);
                menuPotSelection.setName(row[2]);
                // Every branch sets a drawable and a target activity, and most also attach a
                // Bundle that the target reads to pick its mode. Most branches store the value
                // under the key "manage_type". The exceptions are pda_wt_area and pda_citypart,
                // which use the key "type", and the car-number entry, which uses "mood".
                if (menuPotSelection.getCode().equals("pda_base_data")) {
                    menuPotSelection.setResId(R.drawable.frag_main_home_base_data);
                    menuPotSelection.setTarget(BaseDataManagerActivity.class);
                } else if (menuPotSelection.getCode().equals("pda_event_manager")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("manage_type", "pda_event_manager");
                    menuPotSelection.setResId(R.drawable.frag_main_home_event_manger);
                    menuPotSelection.setTarget(EventManagerActivity.class);
                    menuPotSelection.setExtras(bundle);
                } else if (menuPotSelection.getCode().equals("pda_wt_manager")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("manage_type", "pda_wt_manager");
                    menuPotSelection.setResId(R.drawable.frag_main_home_wt_manger);
                    menuPotSelection.setTarget(EventManagerActivity.class);
                    menuPotSelection.setExtras(bundle);
                } else if (menuPotSelection.getCode().equals("pda_wt_area")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "xqwt");
                    menuPotSelection.setResId(R.drawable.frag_main_home_wt_cx);
                    menuPotSelection.setTarget(EventWaitInquireActivity.class);
                    menuPotSelection.setExtras(bundle);
                } else if (menuPotSelection.getCode().equals("pda_wt_yb_manager")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("manage_type", "pda_wt_yb_manager");
                    menuPotSelection.setResId(R.drawable.frag_main_wt_yb_manger);
                    menuPotSelection.setTarget(EventManagerActivity.class);
                    menuPotSelection.setExtras(bundle);
                } else if (menuPotSelection.getCode().equals("pda_wt_pj")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("manage_type", "pda_wt_pj");
                    menuPotSelection.setResId(R.drawable.frag_main_wt_pj_manger);
                    menuPotSelection.setTarget(EventManagerActivity.class);
                    menuPotSelection.setExtras(bundle);
                } else if (menuPotSelection.getCode().equals("pda_evaluate_manager")) {
                    menuPotSelection.setResId(R.drawable.frag_main_home_evaluate);
                    menuPotSelection.setTarget(EvaluateActivity.class);
                } else if (menuPotSelection.getCode().equals("pda_task_manager")) {
                    menuPotSelection.setResId(R.drawable.frag_main_home_task);
                    Bundle bundle = new Bundle();
                    // pda_task_manager and pda_command_dispatch both open TaskManagerActivity with
                    // the same manage_type value, so they lead to the same screen mode.
                    bundle.putString("manage_type",
                            "pda_command_dispatch");
                    menuPotSelection.setTarget(TaskManagerActivity.class);
                    menuPotSelection.setExtras(bundle);
                } else if (menuPotSelection.getCode().equals("pda_fire_management")) {
                    menuPotSelection.setResId(R.drawable.frag_main_home_task);
                    Bundle bundle = new Bundle();
                    bundle.putString("manage_type",
                            "pda_fire_management");
                    menuPotSelection.setTarget(TaskManagerActivity.class);
                    menuPotSelection.setExtras(bundle);
                } else if (menuPotSelection.getCode().equals("pda_command_dispatch")) {
                    menuPotSelection.setResId(R.drawable.frag_main_home_task);
                    Bundle bundle = new Bundle();
                    bundle.putString("manage_type",
                            "pda_command_dispatch");
                    menuPotSelection.setTarget(TaskManagerActivity.class);
                    menuPotSelection.setExtras(bundle);
                } else if (menuPotSelection.getCode().equals("pda_drug_management")) {
                    menuPotSelection.setResId(R.drawable.frag_main_home_task);
                    Bundle bundle = new Bundle();
                    bundle.putString("manage_type",
                            "pda_drug_management");
                    menuPotSelection.setTarget(TaskManagerActivity.class);
                    menuPotSelection.setExtras(bundle);
                } else if (menuPotSelection.getCode().equals("pda_social_opinion")) {
                    menuPotSelection.setResId(R.drawable.frag_main_home_social);
                    menuPotSelection.setTarget(SocialManagerActivity.class);
                } else if (menuPotSelection.getCode().equals("pda_lgyw")) {
                    menuPotSelection.setResId(R.drawable.frag_main_home_rcgz);
                    menuPotSelection.setTarget(ComprehensiveActivity.class);
                } else if (menuPotSelection.getCode().equals("pda_analysis")) {
                    menuPotSelection.setResId(R.drawable.frag_main_home_analysis);
                    menuPotSelection.setTarget(AnalysisActivity.class);
                } else if (menuPotSelection.getCode().equals("pda_shsw")) {
                    menuPotSelection.setResId(R.drawable.frag_main_home_analysis);
                    menuPotSelection.setTarget(SocialAffairsActivity.class);
                } else if (menuPotSelection.getCode().equals("pda_inspection_info")) {
                    menuPotSelection.setResId(R.drawable.frag_main_inspection_manager);
                    menuPotSelection.setTarget(InspectInfoManagerActivity.class);
                } else if (menuPotSelection.getCode().equals("pda_takeaway_record")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("manage_type",
                            "pda_takeaway_record");
                    // Here the extras are set before the icon and target, unlike the other
                    // branches. The order of the setters does not change the resulting entry.
                    menuPotSelection.setExtras(bundle);
                    menuPotSelection.setResId(R.drawable.frag_main_inspection_manager);
                    menuPotSelection.setTarget(TaskManagerActivity.class);
                } else if (menuPotSelection.getCode().equals("pda_sbss")) {
                    menuPotSelection.setResId(R.drawable.frag_main_home_sbss);
                    Bundle bundle = new Bundle();
                    bundle.putString("manage_type",
                            "pda_sbss");
                    menuPotSelection.setTarget(TaskManagerActivity.class);
                    menuPotSelection.setExtras(bundle);
                } else if (menuPotSelection.getCode().equals("pda_clue_check")) {
                    menuPotSelection.setResId(R.drawable.frag_main_home_clue);
                    Bundle bundle = new Bundle();
                    bundle.putString("manage_type",
                            "pda_clue_check");
                    menuPotSelection.setTarget(YqClueListActivity.class);
                    menuPotSelection.setExtras(bundle);
                } else if (menuPotSelection.getCode().equals("pda_yq_report")) {
                    menuPotSelection.setResId(R.drawable.frag_main_home_yq_report);
                    Bundle bundle = new Bundle();
                    bundle.putString("manage_type",
                            "pda_yq_report");
                    menuPotSelection.setTarget(YqListActivity.class);
                    menuPotSelection.setExtras(bundle);
                } else if (menuPotSelection.getCode().equals("pda_key_pop")) {
                    menuPotSelection.setResId(R.drawable.frag_main_home_key_pop);
                    Bundle bundle = new Bundle();
                    bundle.putString("manage_type",
                            "pda_key_pop");
                    menuPotSelection.setTarget(YqKeyListActivity.class);
                    menuPotSelection.setExtras(bundle);
                } else if (menuPotSelection.getCode().equals("pda_illegal_building")) {
                    menuPotSelection.setResId(R.drawable.frag_main_illegal_building);
                    Bundle bundle = new Bundle();
                    bundle.putString("manage_type",
                            "pda_illegal_building");
                    menuPotSelection.setTarget(TaskManagerActivity.class);
                    menuPotSelection.setExtras(bundle);
                } else if (menuPotSelection.getCode().equals("pda_citypart")) {
                    menuPotSelection.setResId(R.drawable.frag_main_citypart);
                    Bundle bundle = new Bundle();
                    // Uses the key "type" with the value "citypartManage", not a menu code, to
                    // tell StatisticsCountActivity what to show.
                    bundle.putString("type", "citypartManage");
                    menuPotSelection.setTarget(StatisticsCountActivity.class);
                    menuPotSelection.setExtras(bundle);
                } else if (menuPotSelection.getCode().equals("pda_count")) {
                    menuPotSelection.setResId(R.drawable.frag_main_tjfx);
                    Bundle bundle = new Bundle();
                    bundle.putString("manage_type", "pda_count");
                    menuPotSelection.setTarget(TaskManagerActivity.class);
                    menuPotSelection.setExtras(bundle);
                } else if (menuPotSelection.getCode().equals("pda_event_offline_upload")) {
                    menuPotSelection.setResId(R.drawable.event_offline);
                    Bundle bundle = new Bundle();
                    // The value stored is "pda_event_offline", which differs from this branch's
                    // own code.
                    bundle.putString("manage_type", "pda_event_offline");
                    menuPotSelection.setTarget(EventOfflineUploadActivity.class);
                    menuPotSelection.setExtras(bundle);
                } else if (menuPotSelection.getCode().equals("pda_hp_recurrent_population")) {
                    menuPotSelection.setResId(R.drawable.frag_hp_main_menu_recurrent_population);
                    menuPotSelection.setTarget(RecurrentPopulationInquireActivity.class);
                } else if (menuPotSelection.getCode().equals("pda_hp_rental_house")) {
                    menuPotSelection.setResId(R.drawable.frag_hp_main_menu_rental_house);
                    menuPotSelection.setTarget(RentalHouseInquireActivity.class);
                } else if (menuPotSelection.getCode().equals("pda_hp_illegal_parking")) {
                    menuPotSelection.setResId(R.drawable.frag_hp_main_menu_illegal_parking);
                    menuPotSelection.setTarget(IllegalParkingInquireActivity.class);
                } else if (menuPotSelection.getCode().equals("pda_hp_event_collect")) {
                    menuPotSelection.setResId(R.drawable.frag_hp_main_menu_event_collect);
                    menuPotSelection.setTarget(EventCollectActivity.class);
                } else if (menuPotSelection.getCode().equals("pda_hp_id_card_recognize")) {
                    menuPotSelection.setResId(R.drawable.frag_hp_main_menu_id_card_recognize);
                    menuPotSelection.setTarget(ARecognize.class);
                } else if (menuPotSelection.getCode().equals("pda_hp_car_number_recognize")) {
                    menuPotSelection.setResId(R.drawable.frag_hp_main_menu_car_number_recognize);
                    menuPotSelection.setTarget(CarNumberInfoActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes the mode under the key "mood" with the value "add".
                    bundle.putString("mood", "add");
                    menuPotSelection.setExtras(bundle);
                } else if (menuPotSelection.getCode().equals("pda_sq_police_standard_address")) {
                    menuPotSelection.setResId(R.drawable.frag_main_menu_standard_address_selector);
                    menuPotSelection.setTarget(AddressStandardActivity.class);
                } else if (menuPotSelection.getCode().equals("pda_sq_police_address_approve")) {
                    menuPotSelection.setResId(R.drawable.frag_main_menu_address_approve_selector);
                    menuPotSelection.setTarget(AddressCheckActivity.class);
                } else if (menuPotSelection.getCode().equals("pda_sq_police_address_collect")) {
                    menuPotSelection.setResId(R.drawable.frag_main_menu_address_collect_selector);
                    menuPotSelection.setTarget(AddressAddActivity.class);
                } else if (menuPotSelection.getCode().equals("pda_statistics")) {
                    menuPotSelection.setResId(R.drawable.frag_main_menu_address_collect_selector);
                    menuPotSelection.setTarget(StatisticsActivity.class);
                } else if (menuPotSelection.getCode().equals("pda_shsw")) {
                    menuPotSelection.setResId(R.drawable.frag_main_home_rcgz);
                    menuPotSelection.setTarget(PoliceManagerActivity.class);
                } else {
                    // A code with no branch above is skipped entirely, so menus added on the
                    // server only appear here once a branch exists for them.
                    continue;
                }
                if (!menuPotSelection.getCode().equals("pda_profession_work") && !menuPotSelection.getCode().equals("pda_my_work")) {
                    potList.add(menuPotSelection);
                }
            }
            // Returns an empty list, not null, when the root has no children or no child code
            // matches.
            return potList;
        } catch (SQLException e) {
            ErrorLog.SaveErrorbyThread(e);
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Builds the entries listed under a given menu code. Unlike getFirstMenu, the icon and target
     * are read from each row's styleClass and url columns. A SQLException makes it return null.
     */
    public List<MenuPotSelection> getParamListByCode(String appPageCode) {
        try {
            List<MenuPotSelection> potList = new ArrayList<MenuPotSelection>();
            dao = getDao();
            // The "in" subquery takes the children of every row carrying that code, so if several
            // rows share the code, all their children are combined in one list.
            String sql = "select t.id,t.code,t.name,t.styleClass,t.url from SysMenu t where t.parentId in (select m.id from SysMenu m where m.code=?)";
            // The code is bound as a query argument, not joined into the SQL text. String.valueOf
            // turns a null argument into the text "null", which is then matched literally.
            GenericRawResults<String[]> result = dao.queryRaw(sql, String.valueOf(appPageCode));
            for (String[] row : result) {
                MenuPotSelection menuPotSelection = new MenuPotSelection();
                menuPotSelection.setId(row[0]);
                menuPotSelection.setCode(row[1]);
                menuPotSelection.setName(row[2]);
                // 图标
                String icon = row[3];
                menuPotSelection.setIcon(icon);
                if (!StringUtils.isEmpty(icon)) {
                    // The lookup is given frag_main_city_component as its default, the same
                    // drawable used when the name is empty.
                    int resId = UIHelper.getResourceByReflect(icon, R.drawable.frag_main_city_component);
                    menuPotSelection.setResId(resId);
                } else {
                    menuPotSelection.setResId(R.drawable.frag_main_city_component);
                }
                // url
                String url = row[4];
                menuPotSelection.setUrl(url);
                // url 为空时不设跳转目标，否则按 json 解析
                if (StringUtils.isEmpty(url)) {
                    menuPotSelection.setTarget(null);
                    potList.add(menuPotSelection);
                    continue;
                }
                try {
                    // The TypeToken gives GSONUtils the full SysMenuUrlVo type to parse the url
                    // column into.
                    Type type = new TypeToken<SysMenuUrlVo>() {
                    }.getType();
                    SysMenuUrlVo urlVo = GSONUtils.fromJson(url, type);
                    // A JSON value with no activity name drops the entry: continue skips the
                    // potList.add at the end of this block.
                    if (StringUtils.isEmpty(urlVo.getActivity())) {
                        continue;
                    }
                    // The activity name is relative to the com.mellerex.sqwghapp.ui package. For
                    // example, "event.EventCollectActivity" resolves to
                    // com.mellerex.sqwghapp.ui.event.EventCollectActivity. A name that does not
                    // resolve drops only this entry, through the ClassNotFoundException catch.
                    Class<?> target = Class.forName("com.mellerex.sqwghapp.ui." + urlVo.getActivity());
                    menuPotSelection.setTarget(target);

                    // Each extra becomes one string pair in the Bundle. For example, two extras
                    // with keys a and b produce a Bundle holding both a and b. A later extra with
                    // a repeated key overwrites the earlier one.
                    List<SysMenuUrlVo.extra> extrasList = urlVo.getExtras();
                    Bundle bundle = null;
                    if (extrasList != null && extrasList.size() > 0) {
                        bundle = new Bundle();
                        for (int i = 0; i < extrasList.size(); i++)
                            bundle.putString(extrasList.get(i).getBundlekey(), extrasList.get(i).getBundlevalue());
                    }

                    // With no extras, setExtras is never called, so the entry keeps whatever
                    // extras MenuPotSelection starts with.
                    if (bundle != null)
                        menuPotSelection.setExtras(bundle);

                    // Only entries whose activity class was found reach this point.
                    potList.add(menuPotSelection);
                } catch (ClassNotFoundException ce) {
                    // Only ClassNotFoundException is caught here. Any other exception from parsing
                    // or reflection leaves through the outer handler if it is a SQLException, and
                    // otherwise out of the method.
                    Log.e(LOG_TAG, menuPotSelection.getName() + "获取跳转class文件失败");
                }
            }
            // The order follows the raw query, minus the entries dropped above. The list is empty,
            // not null, when the code has no children.
            return potList;
        } catch (SQLException e) {
            ErrorLog.SaveErrorbyThread(e);
            e.printStackTrace();
            return null;
        }

    }

    /**
     * @param code the menu code
     * @return the first matching menu, or null
     */
    public SysMenu getMenuByCode(String code) {
        try {
            dao = getDao();
            QueryBuilder<SysMenu, Integer> queryBuilder = dao.queryBuilder();
            // "code" is the database column name, so it must match the column ORMLite maps for
            // SysMenu.
            queryBuilder.where().eq("code", code);
            PreparedQuery<SysMenu> preparedQuery = queryBuilder.prepare();
            List<SysMenu> menuList = dao.query(preparedQuery);
            // Codes are not unique as far as this query is concerned. When several rows match, the
            // first row the database returns is used.
            if (menuList != null && menuList.size() >= 1) {
                return menuList.get(0);
            }
        } catch (SQLException e) {
            // Unlike addBatch and deleteAll, the failure is logged and swallowed, so the caller
            // sees the same null as for a missing code.
            ErrorLog.SaveErrorbyThread(e);
            Log.i(LOG_TAG, e.getMessage());
        }
        // Reached both when no row matches and after a SQLException, so null alone does not tell
        // the two cases apart.
        return null;
    }
}
