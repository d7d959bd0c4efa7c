package com.mellerex.sqwghapp.ui.fragment.main;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.MainMenuAdapter;
import com.mellerex.sqwghapp.bll.IndexBLL;
import com.mellerex.sqwghapp.bll.LoginBLL;
import com.mellerex.sqwghapp.bll.ParamBLL;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.CmdInspectionRecordDao;
import com.mellerex.sqwghapp.dao.SysMenuDao;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.cmd.CmdInspectionRecord;
import com.mellerex.sqwghapp.entity.sys.SysOrgRole;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.entity.vo.LoginVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventWaitInquireActivity;
import com.mellerex.sqwghapp.ui.activity.inspection.InspectionActivity;
import com.mellerex.sqwghapp.ui.activity.login.Login4HPActivity;
import com.mellerex.sqwghapp.ui.activity.login.LoginActivity;
import com.mellerex.sqwghapp.ui.activity.notice.NoticeInquireActivity;
import com.mellerex.sqwghapp.ui.activity.recurrentPopulation.RecurrentPopulationAddActivity;
import com.mellerex.sqwghapp.ui.activity.scanAndGetAddress.GetAddressExActivity;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.ui.widget.QuickMenuLinearLayout;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.sqwghapp.utils.ImsiUtil;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.ui.pulltorefresh.PullToRefreshBase;
import com.mellerex.uiwidget.ui.pulltorefresh.PullToRefreshScrollView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainFragForPolice extends BaseUIFragmentForV4 implements View.OnClickListener, MapUtils.LocationListener {


    private static String USER_ROSE_NAME = "user.roseName";
    private static String USER_NAME = "user.name";
    private static String USER_PASSWORD = "user.user_password";
    private View linearLayout_task;
    private View linearLayout_event, linearLayout_notice;
    private Context mContext;
    public int cols = 4;

    private TextView mUserNameTextView = null;
    private GridView mMenuGrid;
    private ImageView mlogoutImg;

    private TextView mAppTitle = null;

    public List<MenuPotSelection> mMenuItemList = null;
    private LinearLayout mPot = null;
    private LinearLayout mPotLinearLayout = null;

    private ViewPager mViewPager = null;

    private int mContentPading = 6;
    private float mTextSize = 5.7F;
    private int mPotPading = 7;

    private RelativeLayout mRelativeLayout_Inspection = null;

    private RelativeLayout mRelativeLayout_EventCollect = null;

    private RelativeLayout mRelativeLayout_IdCardPhoto = null;


    private LinearLayout mLinearLayout_first_quick_enter = null;
    private LinearLayout mLinearLayout_second_quick_enter = null;

    private SharedPreferences mPreferences;
    private TextView mInspectionText_name = null;

    private ProgressDialog mDialog = null;

    private CmdInspectionRecord mCmdInspectionRecord = null;

    private IdCardVo idCardVo = null;

    private Map<String, Object> nuMap = new HashMap<String, Object>();

    private Button mButton_new_population, mButton_inquire_population;
    private Button mButton_new_home, mButton_inquire_home;
    private Button mButton_new_house, mButton_inquire_house;
    private Button mButton_new_build, mButton_inquire_build, mButton_building_detail_info;

    private MainMenuAdapter mAdapter = null;

    private QuickMenuLinearLayout mQuickMenuLinearLayout;

    private Handler handler = null;

    private BDLocation locationEx = null;
    Intent service = null;

    Runnable runnableUi = new Runnable() {

        @Override
        public void run() {
            // Posted through the handler so the check-in task starts on the main thread with the
            // most recent location stored in locationEx.
            mQuickMenuLinearLayout.new AddCmdFirstInfo().execute(locationEx);
        }
    };

    private PullToRefreshScrollView mPullRefreshScrollView;

    private Button mScan_btn;
    private String mData;
    private TextView mTv_event_count;
    private TextView mTv_notice_count;

    private String mOrgRoseid = null;
    private String mOrgRoseName = null;
    private String mOrgId = null;

    private static int REQUEST_CODE = 112;

    public static MainFragForPolice newInstance(String str) {
        MainFragForPolice frag = new MainFragForPolice();
        Bundle bundle = new Bundle();
        bundle.putSerializable(key1, str);
        frag.setArguments(bundle);
        return frag;
    }

    public static String key1 = "key1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getActionBar().hide();
        mContext = getActivity();
        handler = new Handler();
        if (getArguments() != null) {
            String str = getArguments().getString(key1);
            if (!StringUtils.isEmpty(str)) {
                // The argument string is parsed as a JSON object into nuMap; an empty string
                // leaves the empty map, so no counts are set from it.
                nuMap = GSONUtils.fromJson(str, new TypeToken<Map<String, Object>>() {
                }.getType());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_main_home_for_police, container, false);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mDialog = new ProgressDialog(mContext);
        mAppTitle = (TextView) view.findViewById(R.id.homg_app_title);
        mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pulltorefresh);
        linearLayout_task = view.findViewById(R.id.frag_main_head_task);
        linearLayout_event  = view.findViewById(R.id.frag_main_head_event);
        mTv_event_count =(TextView) view.findViewById(R.id.frag_main_head_event_count);
        linearLayout_notice = view.findViewById(R.id.frag_main_head_notice);
        mTv_notice_count = (TextView) view.findViewById(R.id.frag_main_head_notice_count);
        mScan_btn = (Button) view.findViewById(R.id.frag_home_scan_btn);
        mLinearLayout_first_quick_enter = (LinearLayout) view.findViewById(R.id.frag_main_first_quick_enter);
        mLinearLayout_second_quick_enter = (LinearLayout) view.findViewById(R.id.frag_main_second_quick_enter);
        mScan_btn.setOnClickListener(this);
        linearLayout_task.setOnClickListener(this);
        linearLayout_event.setOnClickListener(this);
        linearLayout_notice.setOnClickListener(this);


        mPot = (LinearLayout) view.findViewById(R.id.com_switch_pot);
        mPotLinearLayout = (LinearLayout) view.findViewById(R.id.com_switch_pot);
        mViewPager = (ViewPager) view.findViewById(R.id.com_switch_viewpager);
        mMenuItemList = new ArrayList<>();


        mUserNameTextView = (TextView) view.findViewById(R.id.frag_main_username);
        mUserNameTextView.setOnClickListener(this);
        mlogoutImg = (ImageView) view.findViewById(R.id.frag_main_logout_img);

        mMenuGrid = (GridView) view.findViewById(R.id.menu_grid);

        mlogoutImg.setClickable(true);
        mlogoutImg.setOnClickListener(this);

        mRelativeLayout_Inspection = (RelativeLayout) view.findViewById(R.id.frag_main_inspection);
        mRelativeLayout_Inspection.setOnClickListener(this);

        mRelativeLayout_EventCollect = (RelativeLayout) view.findViewById(R.id.frag_main_event_collect_sel);
        mRelativeLayout_EventCollect.setOnClickListener(this);
        mRelativeLayout_IdCardPhoto = (RelativeLayout) view.findViewById(R.id.frag_main_idcard_photo);
        mRelativeLayout_IdCardPhoto.setOnClickListener(this);


        // App type picks the title and hides sections: sq_police hides both quick-entry rows and
        // sq_galg hides the task header.
        if (AppConfig.CURRENT_APP_TYPE.equals("hp")) {
            mAppTitle.setText(getResources().getString(R.string.login_app_name_hp));
        } else if (AppConfig.CURRENT_APP_TYPE.equals("sq_police")) {
            mAppTitle.setText(getResources().getString(R.string.login_app_name_sq_police));
            mLinearLayout_first_quick_enter.setVisibility(View.GONE);
            mLinearLayout_second_quick_enter.setVisibility(View.GONE);
        } else if (AppConfig.CURRENT_APP_TYPE.equals("sq_galg")) {
            mAppTitle.setText(getResources().getString(R.string.login_app_name_sq_galg));
            linearLayout_task.setVisibility(View.GONE);
        }
        mLinearLayout_second_quick_enter = (LinearLayout) view.findViewById(R.id.frag_main_second_quick_enter);
        mInspectionText_name = (TextView) view.findViewById(R.id.frag_main_inspection_text);
        // Must run before anything reads the padding or text size fields, because it overwrites
        // the dp and sp values with pixels; a second call would convert them twice.
        convertoPx();
        initDate();
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull refresh loads without the progress dialog; the list's own spinner shows
                // progress.
                loadData(false);
            }
        });
        return view;
    }

    private void loadData(boolean showprogress) {
        new ProgressLoading(mContext,showprogress) {

            @Override
            protected void working() {
                SysUser loginUser = ((AppContext) mContext.getApplicationContext()).getLoginInfo();
                String orgCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
                String orgid = ((AppContext) mContext.getApplicationContext()).getOrgId();
                String terminalOption = ((AppContext) mContext.getApplicationContext()).getAreaCodes();
                HttpBasicVo vo = null;
                try {
                    vo = IndexBLL.getIndexEx(loginUser.getId(), orgCode, orgid,terminalOption);
                    // A response code of 0 means success; any other code shows the server's
                    // description and reports failure.
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        mData = vo.getData();
                        sendMessage(true);
                    }else{
                        setMessage(vo.getResponseDesc());
                        sendMessage(false);
                    }

                } catch (AppException e) {
                    setMessage("app异常或网络异常!");
                    sendMessage(false);
                    e.printStackTrace();

                }catch (Exception e) {
                    // Non-AppException failures send no message, so the pull-to-refresh spinner is
                    // ended here directly; otherwise the list would stay in its refreshing state.
                    mPullRefreshScrollView.onRefreshComplete();
                    e.printStackTrace();
                }
            }

            @Override
            protected void workSucessed() {
                try {
                    if (!StringUtils.isEmpty(mData)) {
                        nuMap = GSONUtils.fromJson(mData, new TypeToken<Map<String, Object>>() {
                        }.getType());
                        // Gson parses bare JSON numbers into Map<String,Object> as Double, so a
                        // count of 3 arrives as 3.0; splitting on the dot keeps the integer part
                        // "3". A missing key shows "0".
                        mTv_event_count.setText(nuMap.get("eventFormCount")==null||StringUtils.isEmpty(nuMap.get("eventFormCount")+"") ? "0": (nuMap.get("eventFormCount").toString().split("\\.")[0]));
                        mTv_notice_count.setText(nuMap.get("noticeCount")==null||StringUtils.isEmpty(nuMap.get("noticeCount")+"") ? "0": (nuMap.get("noticeCount").toString().toString().split("\\.")[0]));
                    }
                    mPullRefreshScrollView.onRefreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    mPullRefreshScrollView.onRefreshComplete();
                }
            }
        }.show();
    }

    private void convertoPx() {
        mContentPading = DensityUtil.dip2px(mContext, mContentPading);
        mTextSize = DensityUtil.sp2px(mContext, mTextSize);
        mPotPading = DensityUtil.dip2px(mContext, mPotPading);
    }

    /**
     * Does nothing when no user is logged in. Otherwise it rebuilds the menu grid and replaces the
     * quick menu view, so calling it again after a role switch does not stack views.
     */
    private void initDate() {
        AppContext app = (AppContext) getActivity().getApplication();
        SysUser loginUser = app.getLoginInfo();
        if (loginUser == null) {
            return;
        }
        String saverosename = mPreferences.getString(USER_ROSE_NAME, "");
        mUserNameTextView.setText(loginUser.getName() + "(" + saverosename + ")");
        mMenuItemList = SysMenuDao.getInstance().getFirstMenu();
        mAdapter = new MainMenuAdapter(mContext, mMenuItemList, new MainNew0308Fragment.CallBackInterface() {
            @Override
            public void callback(MenuPotSelection menuItem) {
                Intent intent = new Intent(mContext, menuItem.getTarget());
                if (menuItem.getExtras() != null) intent.putExtras(menuItem.getExtras());
                startActivity(intent);
            }
        });
        if (mAdapter != null) {
            mMenuGrid.setAdapter(mAdapter);
        }

        if (nuMap!=null&&nuMap.size()>0) {
            // The same counts are refreshed here from nuMap, which holds either the JSON passed in
            // the arguments or the last successful index response; a count of 12.0 is shown as
            // "12".
            mTv_event_count.setText(nuMap.get("eventFormCount")==null||StringUtils.isEmpty(nuMap.get("eventFormCount")+"") ? "0": (nuMap.get("eventFormCount").toString().split("\\.")[0]));
            mTv_notice_count.setText(nuMap.get("noticeCount")==null||StringUtils.isEmpty(nuMap.get("noticeCount")+"") ? "0": (nuMap.get("noticeCount").toString().toString().split("\\.")[0]));
        }
        // The old quick menu is removed before a new one is added, so repeated calls leave exactly
        // one.
        mLinearLayout_second_quick_enter.removeAllViews();
        mQuickMenuLinearLayout = new QuickMenuLinearLayout(mContext, this);
        mLinearLayout_second_quick_enter.addView(mQuickMenuLinearLayout);
        mQuickMenuLinearLayout.initView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id==R.id.frag_main_head_event) {
            Intent intent = new Intent(mContext, EventWaitInquireActivity.class);
            intent.putExtra("type", "wddb");
            startActivity(intent);
        }else if(id==R.id.frag_main_head_notice){
            Intent intent = new Intent(mContext, NoticeInquireActivity.class);
            startActivity(intent);
        }else if (id == R.id.frag_main_logout_img) {
            // While an inspection check-in is running, logging out is refused and the inspection
            // screen is opened with to_login set to -2, so its result can route back through
            // onActivityResult.
            if (mQuickMenuLinearLayout.isInspectionIng()) {
                ToastUtils.showToast(
                        mContext,
                        "您已经开始了巡查打卡，只有结束了巡查打卡才能注销用户");
                Intent intent = new Intent(mContext, InspectionActivity.class);
                intent.putExtra("to_login", Integer.parseInt("-2")+"");
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                // The "inspect" flag is cleared before leaving, so the next session does not start
                // out treating an inspection as active.
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putBoolean("inspect", false);
                editor.apply();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("return", "-1");
                startActivity(intent);
                getActivity().finish();
            }

        }

        // Tapping the user name switches organisation role and is blocked during an active
        // inspection, the same as logout.
        if (id == R.id.frag_main_username) {
            if (mQuickMenuLinearLayout.isInspectionIng()) {
                ToastUtils.showToast(
                        mContext,
                        "您已经开始了巡查打卡，只有结束了巡查打卡才能注销用户");
                Intent intent = new Intent(mContext, InspectionActivity.class);
                intent.putExtra("to_login", Integer.parseInt("-2")+"");
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                String account = mPreferences.getString(USER_NAME, "");
                new LoadOrgRoseTask(account).execute((Void) null);
            }
        }

        if (id == R.id.frag_main_inspection) {

        }

        // Returns at once so none of the checks below run for this view.
        if (id == R.id.frag_main_event_collect_sel) {
            startActivity(new Intent(mContext, EventCollectActivity.class));
            return;
        }

        if (id == R.id.frag_main_idcard_photo) {
            startActivityForResult(new Intent(mContext, ARecognize.class), 1);
        } else if (id == R.id.frag_home_scan_btn) {
            Intent intent = new Intent(mContext, GetAddressExActivity.class);
            intent.putExtra("type", "main");
            startActivityForResult(intent, 3);
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the inspection screen only stops location tracking and stays on this
        // page.
        if (requestCode == REQUEST_CODE && resultCode == getActivity().RESULT_OK) {
            mQuickMenuLinearLayout.stopLocation();
            return;
        }

        // A result code of -2 from InspectionActivity ends the session: location is stopped before
        // moving to the login screen and finishing this activity, so no location callback runs
        // against a finished host.
        if (requestCode == REQUEST_CODE && resultCode == Integer.parseInt("-2")) {
            mQuickMenuLinearLayout.stopLocation();
            Intent intent = new Intent(getActivity(), Login4HPActivity.class);
            intent.putExtra("return", "-1");
            startActivity(intent);
            getActivity().finish();
            return;
        }
        // 9998 is the result code the ID card recognizer returns with its data. With a head image
        // path the image is uploaded first and the add-population screen opens after the upload;
        // without one that screen opens at once, carrying the card data and an empty attachment
        // field.
        if (resultCode == ARecognize.RESULT_CODE_OK && data != null) {
            idCardVo = (IdCardVo) data.getSerializableExtra("id_card_vo");
            headImgPath = data.getStringExtra("head_path");
            if (!StringUtils.isEmpty(headImgPath)) {
                new AddPopuHeadImgAsyncTask().execute(headImgPath);
            } else {
                Intent intent = new Intent(mContext, RecurrentPopulationAddActivity.class);
                intent.putExtra("populationId", "");
                intent.putExtra("state", 0);
                intent.putExtra("idCardVo", idCardVo);
                intent.putExtra("headImgPath", headImgPath);
                intent.putExtra("headImgAttachmentInfo", headImgAttachmentInfo);
                startActivity(intent);
            }

        }
    }

    private ProgressDialog mAddProgressDialog;
    private String headImgPath, headImgAttachmentInfo;

    public class AddPopuHeadImgAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
            mAddProgressDialog = new ProgressDialog(mContext);
            mAddProgressDialog.setMessage("正在提交...");
            mAddProgressDialog.setCancelable(false);
            mAddProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo vo = null;

            try {

                // Uploads only when the path names a file that exists; otherwise null is returned.
                if (!StringUtils.isEmpty(headImgPath)) {
                    File file = new File(headImgPath);
                    if (file.exists()) {
                        Map<String, File> files = new HashMap<String, File>();
                        files.put("0", file);
                        vo = PopulationBLL.addheadImg(files);
                    }
                }

            } catch (AppException e) {
                e.printStackTrace();
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mAddProgressDialog.dismiss();
            // A null result from a missing file counts as a failed upload.
            if (result == null) {
                ToastUtils.showToast(mContext, "上传头像失败");
                return;
            }
            // Only SUCCESS counts as an upload, and its data is stored as the attachment info. On any
            // other code (1, 4 when the request itself failed, -1) the add screen still opens with
            // the card, without the head.
            if (result.getResponseCode() != HttpBasicVo.SUCCESS) {
                ToastUtils.showToast(mContext, "上传头像失败" + (StringUtils.isEmpty(result.getResponseDesc()) ? "" : result.getResponseDesc()));
                startActivity(new Intent(mContext, RecurrentPopulationAddActivity.class).putExtra("populationId", "").putExtra("state", 0).putExtra("idCardVo", idCardVo));
            } else {
                ToastUtils.showToast(mContext, "上传头像成功");
                headImgAttachmentInfo = result.getData();
                Intent intent = new Intent(mContext, RecurrentPopulationAddActivity.class);
                intent.putExtra("populationId", "");
                intent.putExtra("state", 0);
                intent.putExtra("idCardVo", idCardVo);
                intent.putExtra("headImgPath", headImgPath);
                intent.putExtra("headImgAttachmentInfo", headImgAttachmentInfo);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nuMap!=null&&nuMap.size()>0) {
            // Redraws the cached counts on every resume without a network call, so the badges show
            // whatever the last loadData or the arguments left in nuMap.
            mTv_event_count.setText(nuMap.get("eventFormCount")==null||StringUtils.isEmpty(nuMap.get("eventFormCount")+"") ? "0": (nuMap.get("eventFormCount").toString().split("\\.")[0]));
            mTv_notice_count.setText(nuMap.get("noticeCount")==null||StringUtils.isEmpty(nuMap.get("noticeCount")+"") ? "0": (nuMap.get("noticeCount").toString().toString().split("\\.")[0]));
        }
    }

    public class UserLoginTask extends AsyncTask<Void, Integer, HttpBasicVo> {
        private final String mUser;
        private final String mPassword;
        private final int mState;
        private final String mOrgRoserid;
        private final String mOrgRosename;
        private AppException mException = null;

        private Object versionCode;
        private ImsiUtil imsiUtil;
        private String imsi;
        private String tel;
        private String imei;

        /**
         * The orgId argument is written to the fragment's mOrgId field, not to a field of this
         * task, so the id chosen in the dialog is shared with the fragment.
         */
        UserLoginTask(String user, String password, String roseid, int state, String orgId, String rosename) {
            this.imsiUtil = new ImsiUtil(mContext);
            mUser = user;
            mPassword = password;
            mOrgRoserid = roseid;
            mOrgRosename = rosename;
            mState = state;
            mOrgId = orgId;

            imsi = imsiUtil.getImsi();
            imei = imsiUtil.getImei();
            tel = "";
            versionCode = AppContext.getCurrentVersion(mContext);
        }

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("正在切换角色...");
            mDialog.setMax(100);
            mDialog.setProgress(1);
            mDialog.show();

        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            HttpBasicVo vo = null;
            try {
                onProgressUpdate(10);
                vo = LoginBLL.login(mUser, mPassword, mOrgRoserid, ((AppContext) getActivity().getApplication()).getHostIp(), mOrgId, imei, imsi, tel, null == versionCode ? null : (versionCode + ""));
                // Parameter tables are refreshed only after a successful login; the dialog text
                // update is posted to the UI thread, since this runs in the background.
                if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    getActivity().runOnUiThread(new Thread() {

                        @Override
                        public void run() {
                            super.run();
                            mDialog.setMessage("正在更新参数表...");
                        }

                    });
                    ParamBLL.updateParamInfo();
                }

            } catch (AppException e) {
                e.printStackTrace();
                mException = e;
                vo = null;
            }

            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mDialog.dismiss();
            // Null means an AppException was caught, and that exception shows its own toast.
            if (result == null) {
                if (mException != null) {
                    mException.makeToast(mContext);
                }
                return;
            }

            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                String data = result.getData();


                Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                LoginVo vo = mGson.fromJson(data, new TypeToken<LoginVo>() {
                }.getType());
                SysUser model = null;
                try {
                    model = vo.getUser();
                    AppContext app = (AppContext) getActivity().getApplication();
                    // After a role switch the new user, menus, org and role ids, area codes and
                    // token are saved to the application and to preferences; then the counts are
                    // reloaded and the screen is rebuilt under the new role.
                    app.saveLoginInfo(model);

                    if (vo.getSysMenus() != null) {
                        SysMenuDao.getInstance().addBatch(vo.getSysMenus());
                    }
                    ((AppContext) getActivity().getApplication()).saveGridCode(vo.getGridcode());
                    ((AppContext) getActivity().getApplication()).saveOrgId(vo.getOrgId());
                    ((AppContext) getActivity().getApplication()).saveOrgRoleId(mOrgRoserid);
                    ((AppContext) getActivity().getApplication()).saveRoleId(vo.getRoleId());
                    ((AppContext) getActivity().getApplication()).saveOrgName(null == vo.getOrgName() ? "" : vo.getOrgName());
                    ((AppContext) getActivity().getApplication()).saveAreaCodes(null == vo.getAreaCodes() ? "" : vo.getAreaCodes());
                    ((AppContext) getActivity().getApplication()).saveToken(vo.getToken_key());

                    SharedPreferences.Editor edit = mPreferences.edit();
                    edit.putString("token_key", vo.getToken_key());
                    // Gesture verification is reset for the new session.
                    edit.putBoolean("gesture_ver", false);
                    edit.putString("org_id", vo.getOrgId());
                    edit.putString("org_role_id", mOrgRoserid);
                    edit.putString(USER_ROSE_NAME, mOrgRosename);
                    edit.apply();
                    loadData(true);
                    initDate();

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, "切换失败，请退出登录重新尝试！");
                }
            } else {
                ToastUtils.showToast(mContext, "切换失败，请退出登录重新尝试！" + result.getResponseDesc());
            }

        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    public class LoadOrgRoseTask extends AsyncTask<Void, Void, HttpBasicVo> {
        private String mAccout = null;
        private AppException mException = null;

        public LoadOrgRoseTask(String account) {
            mAccout = account;
        }

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("正在加载机构角色...");
            mDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            HttpBasicVo vo = null;
            try {
                vo = LoginBLL.getOrgRoles(mAccout, AppConfig.CURRENT_APP_CODE);
            } catch (AppException e) {
                mException = e;
                e.printStackTrace();
                vo = null;
            }

            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mDialog.dismiss();
            if (result == null) {
                if (mException != null) {
                    mException.makeToast(mContext);
                }
                return;
            }

            // A code of 1 means the account lookup failed; an empty data string means no user was
            // found.
            if (result.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, result.getResponseDesc() + "，请确认账户输入正确");
                return;
            }

            String datas = result.getData();
            if (StringUtils.isEmpty(datas)) {
                ToastUtils.showToast(mContext, "不存在用户");
                return;
            }

            Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            final List<SysOrgRole> items = mGson.fromJson(datas, new TypeToken<List<SysOrgRole>>() {
            }.getType());
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.com_orgrose_selection, null);
            final Spinner orgSpinner = (Spinner) dialogView.findViewById(R.id.com_orgrose_org);
            final Spinner roseSpinner = (Spinner) dialogView.findViewById(R.id.com_orgrose_rose);
            final AlertDialog alertDialog = (new AlertDialog.Builder(mContext)).setView(dialogView).setCancelable(false).create();
            alertDialog.show();
            Button okBtn = (Button) dialogView.findViewById(R.id.com_orgrose_ok);
            Button cancelBtn = (Button) dialogView.findViewById(R.id.com_orgrose_cancel);
            okBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SelectionItem roseItem = (SelectionItem) roseSpinner.getSelectedItem();
                    // An id of "-1" marks the placeholder entry, so confirmation is allowed only
                    // after a real role is picked. Login reuses the stored user name and password
                    // with the selected role.
                    if (roseItem != null && !roseItem.getId().equals("-1")) {
                        mOrgRoseid = roseItem.getId();
                        mOrgRoseName = roseItem.getName();
                        alertDialog.dismiss();
                        String user_name = mPreferences.getString(USER_NAME, "");
                        String password = mPreferences.getString(USER_PASSWORD, "");
                        mUserLoginTask = new UserLoginTask(user_name, password, mOrgRoseid, 0, mOrgId, mOrgRoseName);
                        mUserLoginTask.execute((Void) null);

                    } else {
                        ToastUtils.showToast(mContext, "请先选择");
                    }
                }

            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            UIHelper.setSpinnerAdaterGravatyRight(orgSpinner, SysOrgRole.getOrgs(items), mContext, 0);
            // The role spinner starts empty until an organisation is chosen.
            initRose(roseSpinner);
            orgSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SelectionItem orgItem = (SelectionItem) parent.getSelectedItem();
                    // Choosing an organisation fills the role spinner with that organisation's
                    // roles and clears the earlier role choice; choosing the placeholder empties
                    // the role list.
                    if (!orgItem.getId().equals("-1")) {
                        mOrgId = orgItem.getId();
                        List<SelectionItem> roses = SysOrgRole.getRoses(items, orgItem.getCode());
                        UIHelper.setSpinnerAdaterGravatyRight(roseSpinner, roses, mContext, 0);
                        mOrgRoseid = null;
                    } else {
                        mOrgId = orgItem.getId();
                        initRose(roseSpinner);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }
    }

    private UserLoginTask mUserLoginTask = null;


    /**
     * Sends a broadcast to the system settings widget provider through a PendingIntent; a
     * cancelled intent is only logged.
     */
    public static final void openGPS(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        intent.addCategory("android.intent.category.ALTERNATIVE");
        intent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, intent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    public static final boolean isOPen(final Context cx) {

        LocationManager locationManager = (LocationManager) cx
                .getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络确定的位置
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Returns true only when both GPS and network providers are enabled; either one alone
        // gives false.
        return (gps && network);
    }

    @Override
    public void onLocationSuccess(BDLocation location, MyLocationData data) {
        // Location updates matter only while inspection records exist; with none left, tracking is
        // stopped so the listener stops firing.
        List<CmdInspectionRecord> listCmd = CmdInspectionRecordDao
                .getInstance().getAllDynaTable();
        if (listCmd != null && listCmd.size() > 0) {
            locationEx = location;
            handler.post(runnableUi);
        } else {
            mQuickMenuLinearLayout.stopLocation();
        }

    }

    @Override
    public void onLocationFailed(BDLocation location, MyLocationData data) {

    }

    /**
     * Gives the role spinner an empty list, so no role can be selected.
     */
    private void initRose(Spinner roseSpinner) {
        UIHelper.setSpinnerAdaterGravatyRight(roseSpinner, new ArrayList<SelectionItem>(), mContext, 0);
    }
}
