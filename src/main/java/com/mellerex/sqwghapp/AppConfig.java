/*
 * Holds the app's constant keys and codes, a set of static defaults that can be overridden at
 * startup, and a small key-value store for per-user data. getSetting reads setting.xml from a
 * folder on external storage and replaces a handful of static fields only for the keys it finds,
 * leaving the rest at their declared values. Instance methods work on a Properties file in the
 * app's private storage: every read loads the whole file again and every write loads, changes and
 * rewrites it, so no cached copy can go stale. Instances come from getAppConfig, which stores the
 * Context these file methods need, while boolean preferences such as image loading are read from
 * the default SharedPreferences instead.
 */
package com.mellerex.sqwghapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.XmlDomPaser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

/**
 * 应用程序配置类：用于保存用户相关信息及设置
 */
public class AppConfig {

    public static final String CONF_THEME = "current_theme";
    /**
     * CONF_COOKIE, CONF_ACCESSTOKEN, CONF_ACCESSSECRET and CONF_EXPIRESIN are the keys the
     * instance getters and setters below use in the private Properties file.
     */
    public final static String CONF_COOKIE = "cookie";
    public final static String CONF_ACCESSTOKEN = "accessToken";
    public final static String CONF_ACCESSSECRET = "accessSecret";
    public final static String CONF_EXPIRESIN = "expiresIn";
    public final static String CONF_APP_UNIQUEID = "APP_UNIQUEID";
    public final static String CONF_VOICE = "perf_voice";
    public final static String CONF_SCROLL = "perf_scroll";
    public final static String CONF_CHECKUP = "perf_checkup";
    /**
     * Key for a flag that isLoadImage reads from the default SharedPreferences, not from the
     * private Properties file.
     */
    public final static String CONF_LOAD_IMAGE = "perf_loadimage";
    public final static String CONF_HTTPS_LOGIN = "perf_httpslogin";
    public static final String APP_TOKEN_KEY = "token_key";
    public static final String APP_TOKEN_KEY_NEW = "token_key_new";
    public static final String APP_ORG_ROLE_ID = "org_role_id";
    public static final String APP_ORG_ID = "org_id";
    public static final String APP_IS_INSPECTING = "inspect";
    /**
     * Built once when the class loads, by joining the external storage directory with two
     * sub-folders, so later changes to the storage location do not update it.
     */
    public static final String DEFAULT_SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory() + File.separator + "mellerex" +
            File.separator + "img";
    public static final String SAVE_IMAGE_PATH = "save_image_path";
    /**
     * Used twice: as the name passed to getDir for the private directory, and as the file name
     * inside that directory.
     */
    private final static String APP_CONFIG = "config";
    /**
     * Singleton slot filled lazily by getAppConfig; it stays null until the first call.
     */
    private static AppConfig appConfig;
    public static final String STATION_TYPE = "station_type";
    public static final String STATION_STATUS = "station_status";
    public static final String STATION_PHONE = "station_phone";
    public static final String STATION_YMT_ID = "ymt_id";
    public static final String WT_TYPE_YCL = "yclwt";
    public static final String WT_TYPE_REPORTED = "ybwt";
    public static final String WT_TYPE_CX = "xqwt";
    public static final String WT_TYPE_BTH = "wtth";
    public static final String WT_TYPE_DH = "wtcjbl";
    public static final String WT_TYPE_YPJ = "wtypj";
    public static final String WT_TYPE_DPJ = "wtdpj";
    public static final String WT_TYPE_DB = "dbwt";
    public static final String EVENT_TYPE_REPORTED = "ybsj";
    public static final String EVENT_TYPE_YCL = "ycl";
    public static final String EVENT_TYPE_BTH = "bth";
    public static final String EVENT_TYPE_BJFH = "bjfh";
    public static final String EVENT_TYPE_AREA = "xqsj";
    public static final String EVENT_TYPE_OVER = "gd";
    public static final String EVENT_TYPE_DONE = "wdyb";
    public static final String EVENT_TYPE_WAIT = "wddb";
    public static final String EVENT_TYPE_CITY = "city_event";
    public static final String EVENT_TYPE_DCL = "dcl";
    public static final String EVENT_TYPE_CJBL = "cjbl";
    public static final String EVENT_TYPE_DFP = "dfp";
    public static final String EVENT_TYPE_YFP = "yfp";
    public static final String EVENT_TYPE_DPJ = "dpj";
    public static final String EVENT_TYPE_YQSP = "yqsp";
    public static final String EVENT_TYPE_YQYSP = "yqysp";
    public static final String EVENT_TYPE_CSCK = "csck";
    public static final String EVENT_TYPE_SBCL = "sbcl";
    public static final String EVENT_TYPE_TDSH = "tdsh";
    public static final String EVENT_TYPE_UNSURE = "unsure";
    public static final String EVENT_TYPE_SBSS_REPORT = "sbssReportedEvent";
    public static final String EVENT_TYPE_DBGD = "dbgd";
    public static final String EVENT_TYPE_DHC = "dhc";
    public static final String EVENT_TYPE_XZBL = "xzbl";
    public static final String EVENT_TYPE_APPLYEND = "applyEnd";
    public static final String APP_TYPE_SHIQI = "sq";
    public static final String APP_TYPE_HUANGPU = "hp";
    public static final String APP_TYPE_SHIQI_DECLARE = "sq_galg";
    public static final String APP_TYPE_SHIQI_POLICE = "sq_police";
    public static final String APP_RECEIVER_ACTION = "action";
    public static final String APP_PACKAGE_NAME = "com.mellerex.sqwghapp.ui.";
    public static final String APP_GESTURE_VER = "gesture_ver";
    public static final String APP_TIME_CHECK = "2119-02-29";
    public static final String APP_CODE_SHIQI_WGH = "wgh";
    public static final String APP_CODE_SHIQI_DECLARE = "galg";
    public static final String APP_CODE_SHIQI_POLICE = "bzdz";
    public static final String APP_CODE_HUANGPU_POLICE = "jwcj";
    public static String CURRENT_APP_CODE = "wgh";
    /**
     * These run-time fields are not final, and CURRENT_APP_TYPE is one that getSetting overwrites
     * when setting.xml supplies a value.
     */
    public static String CURRENT_APP_TYPE = "sq";
    public static String CURRENT_APP_LOGIN_TYPE = "login_type";
    public static String CURRENT_APP_IS_CZC = "is_zcz";
    public static String CURRENT_APP_TYPE_CZC = "czc";
    public static String CURRENT_APP_TYPE_SBSS = "sbss";
    public static String CURRENT_APP_LOGIN_TYPE_ONLINE = "online";
    public static String CURRENT_APP_LOGIN_TYPE_OFFLINE = "offline";
    /**
     * Non-final default that getSetting replaces only when setting.xml gives DEFAULT_GRID_LEVEL as
     * a whole number.
     */
    public static Integer DEFAULT_GRID_LEVEL = 5;
    public static final String key = "sqwhgxtpt";
    public static final String channel = "pda";
    public static final String Maparcgiscoor = "arcgis";
    public static final String Mapgcj02coor = "gcj02";
    public static final String Mapbd09llcoor = "bd09ll";
    public static String DEFAULT_FILEPROVIDER_NAME = "com.mellerex.fileupload.provider.wghsptyq";
    public static String CURRENT_PROJECT_NAME = "wghcs";
    public static String NeedFunction = "wghcs,wghby";
    public static final String channel_offline = "pda_off";
    public static final String channelCode = "02";
    public static final String defaultFlowKey = "event_flow_wgy";
    public static boolean ID_NUMBER_SCAN_FLAG = true;
    public static boolean IS_NEED_CHECK_SIGNTRUE = true;
    public static boolean IS_NEED_EVENT_OFFLINE = true;
    public static final String EVENT_LIST_TYPE_ASSISTANT = "assistant";//协警
    public static final String EVENT_LIST_TYPE_KUAIDAOQI = "kuaidaoqi";//快到期
    public static final String EVENT_LIST_TYPE_DAOQIWEICHULI = "daoqiweichuli";//到期未处理
    public static final String EVENT_LIST_TYPE_HOST = "host";
    public static final String EVENT_LIST_TYPE_CUIBAN = "cuiban";
    public static final String EVENT_LIST_TYPE_DUBAN = "duban";
    public static final String EVENT_DEFULT_PROCESS_KEY = "event_flow_wgy";
    public static final String EVENT_STATUS_GD = "ut_gd";
    public static final String EVENT_STATUS_XBFQ = "ut_fqxb";
    public static final String EVENT_SPECIAL_PROCESS_KEY = "event_noName_road,event_housebuild_change_collection,"
            + "event_pop_live_collection,event_pop_separation,event_doorplate_collection";
    //设施设备
    public static final String PARAM_SBSS_CHECK_STATUS_WAIT = "1";
    public static final String PARAM_SBSS_CHECK_STATUS_CHECKED = "2";
    public static final String PARAM_SBSS_CHECK_STATUS_HANG = "2";
    public static final String PARAM_SBSS_ADDRESS_STATUS_INVALID = "0";
    public static final String PARAM_SBSS_ADDRESS_STATUS_EDIT = "2";
    public static final String PARAM_SBSS_ADDRESS_STATUS_VALID = "1";
    public static final String SBSS_ADD_SOURCE_FROM_APP = "pda_add";

    //任务调度常量
    public static final String PARAM_TASK_LIST_TYPE_DB = "task_list_type_db";
    public static final String PARAM_TASK_LIST_TYPE_AREA = "task_list_type_area";
    public static final String PARAM_TASK_TYPE_HOME_COMFORT = "task_type_home_comfort";
    public static final String PARAM_TASK_TYPE_FIRE_SAFETY_CODE = "fire_safety";
    public static final String PARAM_TASK_TYPE_HOME_COMFORT_CODE = "home_comfort";
    public static final String PARAM_TASK_TYPE_VISIT_TASKS = "task_type_visit_tasks";
    public static final String PARAM_TASK_TYPE_VISIT_TASKS_CODE = "visit_tasks";
    public static final String PARAM_TASK_TYPE_SECURITY_CHECK = "task_type_security_check";
    public static final String PARAM_TASK_TYPE_SECURITY_CHECK_CODE = "security_check";
    public static final String PARAM_TASK_TYPE_INSPECTION_TASKS = "task_type_inspection_tasks";
    public static final String PARAM_TASK_TYPE_INSPECTION_TASKS_CODE = "inspection_tasks";
    public static final String PARAM_TASK_LIST_TYPE_OFFLINE = "task_list_type_offline";
    public static final String PARAM_TASK_LIST_TYPE_FINISHED = "task_list_type_finish";
    public static final String PARAM_TASK_LIST_TYPE_XD = "task_list_type_xd";
    public static final String PARAM_SPINNER_TYPE = "canSelect";
    public static final String PARAM_TEXTVIEW_TYPE = "canClick";
    public static final String PARAM_EDITTEXT_TYPE = "canEdit";
    public static final String PARAM_BUTTON_TYPE = "canButton";
    public static final String PARAM_BUTTON_INPUT_TYPE = "canClickAndEdit";
    public static final String PARAM_INPUT_TYPE_NUMBER = "number";
    public static final String PARAM_INPUT_TYPE_DECIMAL = "decimal";
    public static final String PARAM_SBSS_TYPE_PERSON = "sbss_type_person";
    public static final String PARAM_SBSS_TYPE_HOUSE = "sbss_type_house";
    public static final String PARAM_SBSS_TYPE_BUILDING = "sbss_type_building";
    public static final String PARAM_SBSS_TYPE_DOORPLATE = "sbss_type_doorplate";
    public static final String PARAM_SBSS_TYPE_EMPLOYEE = "sbss_type_employee";
    public static final String PARAM_SBSS_TYPE_UNIT = "sbss_type_unit";
    public static final String PARAM_SBSS_TYPE_HOUSE_BUILD = "sbss_type_house_build";
    public static final String PARAM_SBSS_INPECT_UNIT_SECOND = "sbss_inspect_unit_second";
    public static final String PARAM_SBSS_INPECT_PERSON_FIRST = "pop_info_check";
    public static final String PARAM_SBSS_INPECT_HOUSE_FIRST = "house_check";
    public static final String PARAM_SBSS_INPECT_BUILDING_FIRST = "build_check";
    public static final String PARAM_SBSS_INPECT_DOORPLATRE_FIRST = "doorplate_check";
    public static final String PARAM_SBSS_INPECT_EMPLOYEE = "employee_check";
    public static final String PARAM_SBSS_INPECT_UNIT = "unit_info_check";
    public static final String PARAM_SBSS_INPECT_HOUSE_BUILD_FIRST = "housebuild_check";
    public static final String PARAM_SBSS_INPECT_HOUSE_SECOND = "house_info_check";
    public static final String PARAM_SBSS_INPECT_HOUSE_HIDDEN_TROUBLE = "house_info_check_hidden_trouble";
    public static final String PARAM_SBSS_INPECT_BUILDING_SECOND = "build_info_check";
    public static final String PARAM_SBSS_INPECT_HOUSE_BUILD_HIDDEN_TROUBLE = "doorplate_info_check_hidden_trouble";
    public static final String PARAM_SBSS_INPECT_DOORPLATRE_SECOND = "doorplate_info_check";
    public static final String PARAM_SBSS_INPECT_HOUSE_BUILD_SECOND = "housebuild_info_check";
    public static final String RESPONSI_DEPT = "responsi_dept";
    public static final String HOSPITAL_NAME = "hospital_name";
    public static final String HOSPITAL_ID = "hospital_id";
    public static final String MENZHEN_TYPE = "menzhen_type";
    public static final boolean IsProduct = true;
    public static String CurrentCoor = Maparcgiscoor;//arcgis为arcgis坐标系,gcj02为高德经纬度坐标系,bd09ll为百度经纬度坐标系
    public static Boolean IS_APP_TOKEN_KEY_NEW = false; //是否是appkey新的类型
    /**
     * 证件类型
     */
    public static String ID_CARD_NUMBER = "01";//身份证
    public static String HOME_PERMIT_NUMBER = "02";//回乡证
    public static String PASS_CHECK_NUMBER = "03";//港澳通行证
    public static String PASSPORT_NUMBER = "04";//护照
    public static String CAR_NUMBER = "05";//车牌号码
    public static String Ticket = "";    //登录票据
    public static final boolean IsTest = false;
    public static final boolean IsFromDoopplate = true;
    public static final boolean IsNeedWaterMark = false;//是否需要水印处理
    public static final boolean IsNeedCheckDialog = true;
    public static final boolean IsQuickMenuConfig = true;//快捷键是否可配置
    public static final boolean needOffline = true;//离线下载
    public static String FOREIGN_COUNTY = "foreignCounty";
    public static String CHINAR_PROVIDER = "ChinaProvider";
    public static double DEFAULT_X = 37490.3;//默认的x
    public static double DEFAULT_Y = 29555.6;//默认的y
    public static String DEFAULT_ADDRERSS = "示例省示例市示例区示例路1号";//默认地点
    public static String SBSS_INSPECT_DEFAULT_X = "37534.4";//设施设备默认的x
    public static String SBSS_INSPECT_DEFAULT_Y = "29414.9";//设施设备默认的y
    public static String SBSS_DEFULT_GEOSTR = "{\"center\":{\"x\":33804.119608729605,\"y\":26375.987241678172},\"id\":1,"
            + "\"parts\":[5],\"points\":[{\"x\":28026.44414395257,\"y\":19123.614833828644},"
            + "{\"x\":39581.79507350664,\"y\":19123.614833828644},"
            + "{\"x\":39581.79507350664,\"y\":33628.3596495277},"
            + "{\"x\":28026.44414395257,\"y\":33628.3596495277},"
            + "{\"x\":28026.44414395257,\"y\":19123.614833828644}],\"type\":\"POLYGON\"}";//设施设备默认的区域
    public static long passwordExpireDay = 90;//密码过期天数
    public static long tipToUserModifyPassword = 15;//即将过期天数,提示用户修改
    /**
     * getSetting replaces this from the DEFAULT_CMD_INTERVEL key and keeps 60 when that key is
     * absent or not a whole number.
     */
    public static Integer DEFAULT_CMD_INTERVEL = 60;
    public static String DEFAULT_CMD_SERVICE_NAME = "mellerex.sqwgh.cmdservice";
    public static final String ISHOSPITAL = "ishospital";
    public static final String IS_SPE_GRID = "1";

    /**
     * Creates the single instance on the first call and keeps that call's Context; later calls
     * return the same object and ignore their argument.
     */
    public static AppConfig getAppConfig(Context context) {
        if (appConfig == null) {
            appConfig = new AppConfig();
            appConfig.mContext = context;
        }
        return appConfig;
    }

    /**
     * Returns the app-wide default SharedPreferences, a separate store from the Properties file
     * behind get and set.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Defaults to true, so images load until the preference has been saved as false.
     */
    public static boolean isLoadImage(Context context) {
        return getSharedPreferences(context).getBoolean(AppConfig.CONF_LOAD_IMAGE, true);
    }

    /**
     * Ends with a separator, so getSetting can append a file name directly.
     */
    public final static String FOLDERPATH = Environment.getExternalStorageDirectory() + File.separator + "mellerex" + File.separator;
    //更新文件名
    public static String UPDATEFILENAME = "update.xml";

    /**
     * 读取配置文件
     */
    public static void getSetting() {
        String setPath = FOLDERPATH + "setting.xml";
        File setFile = new File(setPath);
        // Declared outside the try so the finally block can close it; it stays null when opening
        // the file fails.
        FileInputStream in = null;
        try {
            // The stream is closed in the finally block.
            in = new FileInputStream(setFile);
            // The parsed map supplies override values by name; only the five keys read below have
            // any effect.
            Map<String, String> settings = new XmlDomPaser().parseXML(in);
            Log.d("AppConfig:", "找到setting.xml,开始配置");
            // An override applies only when its key is present, so a missing key keeps the field's
            // current value, whether that is the declared default or an earlier override.
            CURRENT_APP_TYPE = settings.get("CURRENT_APP_TYPE") == null ? CURRENT_APP_TYPE : settings.get("CURRENT_APP_TYPE");
            ID_CARD_NUMBER = settings.get("ID_CARD_NUMBER") == null ? ID_CARD_NUMBER : settings.get("ID_CARD_NUMBER");
            // A non-numeric value keeps the current default.
            DEFAULT_CMD_INTERVEL = parseIntOrDefault(settings.get("DEFAULT_CMD_INTERVEL"), DEFAULT_CMD_INTERVEL);
            DEFAULT_GRID_LEVEL = parseIntOrDefault(settings.get("DEFAULT_GRID_LEVEL"), DEFAULT_GRID_LEVEL);
            UPDATEFILENAME = settings.get("UPDATEFILENAME") == null ? UPDATEFILENAME : settings.get("UPDATEFILENAME");
        } catch (FileNotFoundException e) {
            // When setting.xml is missing, the folder and any parent folders are created so the
            // file can be placed there later; every static field keeps its value.
            File file = new File(FOLDERPATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            Log.d("AppConfig:", "找不到setting.xml");
            e.printStackTrace();
        } finally {
            // The null check is needed because in is never assigned when the file could not be
            // opened.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Parses with Integer.parseInt, which does not trim, so "30" gives 30 while null, "abc", " 30"
     * or "99999999999" (out of int range) all give def.
     */
    private static Integer parseIntOrDefault(String value, Integer def) {
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Set only by getAppConfig; get and setProps call getDir on it, so an instance made any other
     * way reads nothing and writes nothing.
     */
    private Context mContext;

    /**
     * 获取Cookie
     */
    public String getCookie() {
        // Returns the stored cookie text, or null when none has been saved.
        return get(CONF_COOKIE);
    }

    /**
     * Each setter does a full read and rewrite of the config file through set.
     */
    public void setAccessToken(String accessToken) {
        set(CONF_ACCESSTOKEN, accessToken);
    }

    public String getAccessToken() {
        return get(CONF_ACCESSTOKEN);
    }

    public void setAccessSecret(String accessToken) {
        set(CONF_ACCESSSECRET, accessToken);
    }

    public String getAccessSecret() {
        return get(CONF_ACCESSSECRET);
    }

    /**
     * Stored as decimal text because Properties holds only strings; getExpiresIn converts it back
     * with StringUtils.toLong.
     */
    public void setExpiresIn(long expiresIn) {
        set(CONF_EXPIRESIN, String.valueOf(expiresIn));
    }

    public long getExpiresIn() {
        return StringUtils.toLong(get(CONF_EXPIRESIN));
    }

    /**
     * Loads the whole file on every call and returns null for a key that is absent, including
     * before the file has ever been written.
     */
    public String get(String key) {
        Properties props = get();
        return (props != null) ? props.getProperty(key) : null;
    }

    /**
     * Always returns a Properties object; any failure, such as the file not existing yet or being
     * unreadable, is swallowed and yields an empty one.
     */
    public Properties get() {
        FileInputStream fis = null;
        Properties props = new Properties();
        try {
            // 读取app_config目录下的config
            File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            fis = new FileInputStream(dirConf.getPath() + File.separator + APP_CONFIG);

            props.load(fis);
        } catch (Exception e) {
        } finally {
            try {
                // fis is still null when opening failed; whatever close throws in that case is
                // discarded by the empty catch below.
                fis.close();
            } catch (Exception e) {
            }
        }
        return props;
    }

    /**
     * Replaces the entire file with p, because FileOutputStream truncates the existing file first,
     * so any key missing from p is lost; callers therefore pass the full set they read with get.
     */
    private void setProps(Properties p) {
        FileOutputStream fos = null;
        try {
            // 把config建在(自定义)app_config的目录下
            File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            File conf = new File(dirConf, APP_CONFIG);
            fos = new FileOutputStream(conf);

            // store escapes keys and values in the format that Properties.load reads back in get.
            p.store(fos, null);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设置property
     */
    public void set(Properties ps) {
        // Merges over the current contents so existing keys survive; on a clash the entry from ps
        // wins, e.g. stored {a=1,b=2} plus {b=3} is written as {a=1,b=3}.
        Properties props = get();
        props.putAll(ps);
        setProps(props);
    }

    /**
     * Read-modify-write of the whole file; Properties rejects a null key or value with a
     * NullPointerException thrown before anything is written.
     */
    public void set(String key, String value) {
        Properties props = get();
        props.setProperty(key, value);
        setProps(props);
    }

    /**
     * Removes each named key, then rewrites the file once; names that are not present are ignored,
     * and a call with no arguments rewrites the file unchanged.
     */
    public void remove(String... key) {
        Properties props = get();
        for (String k : key)
            props.remove(k);
        setProps(props);
    }

}
