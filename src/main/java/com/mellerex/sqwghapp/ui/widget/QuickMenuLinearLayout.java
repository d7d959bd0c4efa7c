/*
 * Builds a row of quick-access menu tiles from the menu entries stored under the "pda_quick_menu"
 * code, and sends taps on them to activities, dialogs or an inspection check-in flow. initView
 * must run first, because it creates the preferences handle and the progress dialog that the other
 * methods use. It inflates one equal-width tile per entry and records each tile by its code in
 * mViewMap. Inspection state comes from the local inspection-record table and is mirrored into the
 * "inspect" preference. Starting an inspection posts a new record on a background task; on success
 * the record is saved locally, a trace service starts and the command tile switches to its active
 * label.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.CmdInspectionRecordBLL;
import com.mellerex.sqwghapp.bll.CmdTraceInfoBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.CmdInspectionRecordDao;
import com.mellerex.sqwghapp.dao.CmdTraceInfoDao;
import com.mellerex.sqwghapp.dao.SysMenuDao;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.mellerex.sqwghapp.entity.cmd.CmdInspectionRecord;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.CmdTraceInfoService;
import com.mellerex.sqwghapp.ui.activity.OciActivity;
import com.mellerex.sqwghapp.ui.activity.inspection.InspectionActivity;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.ui.MipcaActivityCapture;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickMenuLinearLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Replaced by the DAO result in initView; tile tags are indexes into this list, so it must not
     * change between building the tiles and a click.
     */
    private List<MenuPotSelection> mQuickMenuList = new ArrayList<MenuPotSelection>();
    /**
     * These three codes get special handling in onClick; every other code falls through to
     * launching the entry's target activity.
     */
    private static final String CODE_QUICK_MENU_COMMAND = "pda_quick_menu_command";
    private static final String CODE_QUICK_MENU_ID_SCAN = "pda_quick_menu_id_scan";
    private static final String CODE_QUICK_MENU_DOOR_SCAN = "pda_quick_menu_door_scan";
    /**
     * Maps a menu code to its inflated tile, so later steps can find the command tile's text view;
     * with duplicate codes the last tile wins.
     */
    private Map<String, View> mViewMap = new HashMap<String, View>();
    /**
     * True while a local inspection record exists; set by getInspection and by a successful
     * AddCmdTask.
     */
    private boolean isInspectionIng = false;
    /**
     * Activities are started through this fragment so their results return to it; its activity
     * also supplies the application object and starts the trace service.
     */
    private BaseUIFragmentForV4 mBaseFragment;
    private Context mContext;
    /**
     * Record being started; its id is filled from the server response and then passed to the trace
     * service and to AddCmdFirstInfo.
     */
    private CmdInspectionRecord mCmdInspectionRecord = null;
    /**
     * Created in initView and shared: all three tasks show and dismiss this one dialog instance.
     */
    private ProgressDialog mDialog = null;
    private SharedPreferences mPreferences;

    /**
     * The constructors only keep references; no tiles exist until initView is called.
     */
    public QuickMenuLinearLayout(Context context, BaseUIFragmentForV4 fragment) {
        super(context);
        this.mBaseFragment = fragment;
        this.mContext = context;
    }

    public QuickMenuLinearLayout(Context context, AttributeSet attrs, BaseUIFragmentForV4 fragment) {
        super(context, attrs);
        this.mBaseFragment = fragment;
        this.mContext = context;
    }

    public QuickMenuLinearLayout(Context context, AttributeSet attrs, int defStyle,
                                 BaseUIFragmentForV4 fragment) {
        super(context, attrs, defStyle);
        this.mBaseFragment = fragment;
        this.mContext = context;
    }

    private static final String CODE_QUICK_MENU = "pda_quick_menu";

    /**
     * Returns the cached flag as last set, without querying the database.
     */
    public boolean isInspectionIng() {
        return isInspectionIng;
    }

    /**
     * Can be called again to rebuild the row: removeAllViews drops the old tiles and mViewMap
     * entries are overwritten by code, though codes no longer present keep their old views.
     */
    public void initView() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this.mContext);
        mDialog = new ProgressDialog(mContext);

        LinearLayout.LayoutParams layoutparm = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.frag_main_home_common_function_height));
        layoutparm.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(layoutparm);

        removeAllViews();

        // If the DAO returns null or an empty list, the row stays empty and no click can reach
        // onClick.
        List<MenuPotSelection> resultList = SysMenuDao.getInstance().getParamListByCode(CODE_QUICK_MENU);
        mQuickMenuList = resultList;
        if (mQuickMenuList != null && mQuickMenuList.size() > 0) {
            for (int i = 0; i < mQuickMenuList.size(); i++) {
                MenuPotSelection quickMenu = mQuickMenuList.get(i);
                // 判断信息采集是否影藏
                if("pda_quick_menu_msg_collect".equals(quickMenu.getCode())){
                    // A skipped entry gets no tile but keeps its position, so the tags of later
                    // tiles still match indexes in mQuickMenuList.
                    continue;
                }
                RelativeLayout item = (RelativeLayout) ((LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.com_main_quick_menu_item, this, false);

                ((ImageView) item.findViewById(R.id.quick_menu_item_pic))
                        .setImageResource(UIHelper.getResourceByReflect(quickMenu.getIcon(),
                                R.drawable.frag_main_imgcollection));

                TextView itemTextView = (TextView) item.findViewById(R.id.quick_menu_item_text);
                itemTextView.setText(StringUtils.isEmpty(quickMenu.getName()) ? "" : quickMenu
                        .getName());

                // The tag is the index in the full list, skipped entries included; entries 0, 1
                // (skipped) and 2 give tiles tagged 0 and 2.
                item.setTag(i);
                item.setOnClickListener(this);

                // The command tile queries the database on every build so that its label and
                // colour match the stored inspection state.
                if (CODE_QUICK_MENU_COMMAND.equals(quickMenu.getCode())) {
                    getInspection();
                    if (isInspectionIng) {
                        itemTextView.setText("\u6b63\u5728\u5de1\u67e5...");
                        itemTextView.setTextColor(Color.RED);
                    } else {
                        itemTextView.setText("\u5de1\u67e5\u6253\u5361");
                        itemTextView.setTextColor(Color.WHITE);
                    }
                }
                addView(item);

                // Weight 1 with width 0 splits the row width equally, so four tiles each get a
                // quarter.
                LinearLayout.LayoutParams lp = (LayoutParams) item.getLayoutParams();
                lp.weight = 1;
                lp.width = 0;
                lp.height = LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;

                mViewMap.put(quickMenu.getCode(), item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        MenuPotSelection menuPotSelection = mQuickMenuList.get(index);
        String code = menuPotSelection.getCode();
        switch (code) {
            case CODE_QUICK_MENU_ID_SCAN:
                Intent intent = new Intent(mContext, ARecognize.class);
                mBaseFragment.startActivityForResult(intent, 1);
                break;
            case CODE_QUICK_MENU_COMMAND:
                // The confirmation dialog appears only when starting; while an inspection is
                // active the tap goes straight to InspectionActivity.
                if (!isInspectionIng) {
                    new AlertDialog.Builder(mContext)
                            .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    inspectionIng();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setTitle("\u786e\u8ba4\u5de1\u67e5\u6253\u5361?(\u8bf7\u6253\u5f00GPS\u5b9a\u4f4d\u529f\u80fd\uff0c\u5e76\u4fdd\u6301\u7f51\u7edc\u901a\u7545)").create().show();
                } else {
                    inspectionIng();
                }
                break;
            case CODE_QUICK_MENU_DOOR_SCAN:
                showDialog();
                break;
            default:
                // The target class comes from the menu entry, and its extras are copied onto the
                // intent only when present.
                Intent i = new Intent(mContext, menuPotSelection.getTarget());
                if (menuPotSelection.getExtras() != null) {
                    i.putExtras(menuPotSelection.getExtras());
                }
                mBaseFragment.startActivity(i);
                break;
        }
    }

    /**
     * Offers two choices: the first opens OciActivity directly, the second starts the scanner with
     * request code 10 so the fragment receives the result.
     */
    private void showDialog() {
        SelectDialog.Builder builder = new SelectDialog.Builder(mContext, 1);
        builder.setUnitText("\u95e8\u724c\u8bc6\u522b");
        builder.setOthetText("\u4e8c\u7ef4\u7801\u626b\u63cf");
        builder.setClockListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, OciActivity.class);
                mBaseFragment.startActivity(intent);
            }
        });

        builder.setTomatoListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, MipcaActivityCapture.class);
                mBaseFragment.startActivityForResult(intent, 10);
                dialog.dismiss();

            }
        });
        builder.create().show();
    }

    /**
     * Opens the running inspection screen when one is active, otherwise starts creating a new
     * inspection record.
     */
    private void inspectionIng() {
        if (isInspectionIng) {
            // 跳转到正在巡查
            Intent intent = new Intent(mContext, InspectionActivity.class);
            mBaseFragment.startActivityForResult(intent, REQUEST_CODE);
        } else {
            addInspection();
        }
    }

    /**
     * Any row in the local inspection-record table counts as an active inspection, and the flag is
     * also written to the "inspect" preference; mPreferences must already exist from initView.
     */
    private void getInspection() {
        if (CmdInspectionRecordDao.getInstance().getAllDynaTable().size() > 0) {
            isInspectionIng = true;
            SharedPreferences.Editor edit = mPreferences.edit();
            edit.putBoolean("inspect", true);
            edit.apply();
        } else {
            isInspectionIng = false;
            mPreferences.edit().putBoolean("inspect", false).apply();
        }
    }

    private static int REQUEST_CODE = 112;

    /**
     * Nothing is sent without a network connection, only a toast is shown; otherwise a record is
     * filled with the login uid, the current time, state "start" and the org, grid and role
     * values, serialised to JSON and posted by AddCmdTask.
     */
    private void addInspection() {
        AppContext applicationContext = (AppContext) mBaseFragment.getActivity().getApplication();
        if (applicationContext.isNetworkConnected()) {
            mCmdInspectionRecord = new CmdInspectionRecord();
            mCmdInspectionRecord.setUserId(applicationContext.getLoginUid());
            mCmdInspectionRecord.setStartTime(DateUtils.getNowDateTimeDate());
            mCmdInspectionRecord.setInspection_state("start");
            String orgId = ((AppContext) mBaseFragment.getActivity().getApplication()).getOrgId();
            String code = ((AppContext) mBaseFragment.getActivity().getApplication()).getOrgGridCode();
            String orgRoleId = ((AppContext) mBaseFragment.getActivity().getApplication())
                    .getOrgRoleId();
            mCmdInspectionRecord.setGridCode(code);
            mCmdInspectionRecord.setOrgId(orgId);
            mCmdInspectionRecord.setRoleId(orgRoleId);
            String json = GSONUtils.objToJson(mCmdInspectionRecord);
            new AddCmdTask().execute(json);
        } else {
            ToastUtils.showToast(mContext, "\u5f53\u524d\u4e0d\u5b58\u5728\u7f51\u7edc\uff01");
        }
    }

    /**
     * Re-reads the database and resets the command tile's label only if no inspection record
     * remains, then stops the trace service if one was started; it relies on the command tile
     * built by initView.
     */
    public void stopLocation() {
        getInspection();
        View view = mViewMap.get(CODE_QUICK_MENU_COMMAND);
        if (!isInspectionIng) {
            TextView itemTextView = (TextView) view.findViewById(R.id.quick_menu_item_text);
            itemTextView.setText("\u5de1\u67e5\u6253\u5361");
            itemTextView.setTextColor(Color.WHITE);
        }

        if (service != null)
            mBaseFragment.getActivity().stopService(service);
    }

    Intent service = null;

    /**
     * A previous service intent makes stopLocation run first, so this view has only one trace
     * service running; mCmdInspectionRecord must already hold the server id.
     */
    private void startLocation() {

        if (service != null)
            stopLocation();

        // When location is off, the settings screen opens with request code 0, but the service
        // below still starts without waiting for the user.
        if (!isOPen(mContext)) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mBaseFragment.startActivityForResult(intent, 0);
        }
        String userId = ((AppContext) mBaseFragment.getActivity().getApplication()).getLoginUid();
        service = new Intent(mBaseFragment.getActivity(), CmdTraceInfoService.class);
        service.putExtra("userId", userId);
        service.putExtra("recordId", mCmdInspectionRecord.getId());
        mBaseFragment.getActivity().startService(service);
    }

    /**
     * Returns true only when both the GPS and the network providers are enabled; if either is off
     * the result is false.
     */
    public static final boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启
        boolean isGpsOPen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 判断基站定位是否开启
        boolean isNetWorkOPen = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGpsOPen && isNetWorkOPen;
    }

    /**
     * Posts the new inspection record and, on success, saves it locally, starts tracing and marks
     * the command tile as active.
     */
    private class AddCmdTask extends AsyncTask<String, Void, HttpBasicVo> {
        private AppException mException = null;

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("\u6b63\u5728\u8fdb\u884c\u63d0\u4ea4\u5de1\u67e5\u6253\u5361...");
            mDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            String param = params[0];
            HttpBasicVo vo = null;
            try {
                vo = CmdInspectionRecordBLL.add(param);
            } catch (AppException e) {
                e.printStackTrace();
                mException = e;
                return null;
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mDialog.dismiss();
            // A null result with no stored exception ends quietly after the dialog is dismissed.
            if (result == null) {
                if (mException != null) {
                    mException.makeToast(mContext);
                }
                return;
            }
            // The response data is taken as the server id of the new record; it has to be set
            // before the local save and startLocation, because both use it.
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                String data = result.getData();
                mCmdInspectionRecord.setId(data);
                // 插入到本地数据库
                // 更改本地是否巡查标志
                CmdInspectionRecordDao.getInstance().add(mCmdInspectionRecord);
                startLocation();

                View view = mViewMap.get(CODE_QUICK_MENU_COMMAND);
                TextView itemTextView = (TextView) view.findViewById(R.id.quick_menu_item_text);
                itemTextView.setText("\u6b63\u5728\u5de1\u67e5...");
                itemTextView.setTextColor(Color.RED);
                isInspectionIng = true;
                SharedPreferences.Editor edit = mPreferences.edit();
                edit.putBoolean("inspect", true);
                edit.apply();

                // The fragment is cast to MapUtils.LocationListener, so it must implement that
                // interface or this call throws a ClassCastException.
                MapUtils.startLocation(mContext, (MapUtils.LocationListener) mBaseFragment,
                        AppConfig.CurrentCoor);
            } else {
                // The server's response description is appended to the failure toast.
                ToastUtils.showToast(mContext, "\u63d0\u4ea4\u4e0d\u6210\u529f\uff01" + result.getResponseDesc());
            }
        }

    }

    /**
     * Uploads only the first stored trace point, and on success deletes only that point. It
     * always returns null.
     */
    private class AddCmdFirstInfoToServer extends AsyncTask<String, Void, HttpBasicVo> {
        private AppException mException = null;

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("\u8bf7\u7a0d\u5019...");
            mDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            // If no trace point is stored, nothing is uploaded and only the dialog and location
            // cleanup in onPostExecute run.
            List allDynaTable = new CmdTraceInfoDao(mContext).getAllDynaTable();
            if (allDynaTable.size() <= 0)
                return null;

            List upload = new ArrayList();
            upload.add(allDynaTable.get(0));
            String param = GSONUtils.objToJson(upload);
            try {
                HttpBasicVo result = CmdTraceInfoBLL.addBatch(param);
                // A failure response or an exception leaves the point stored locally.
                if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                    new CmdTraceInfoDao(mContext).delByTraceInfos(upload);
                }
            } catch (AppException exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mDialog.dismiss();
            // Runs whether or not the upload happened, since doInBackground gives no result.
            MapUtils.stopLocation4Once();
        }
    }

    /**
     * Saves one location fix as a trace point under the login uid and the current record id, then
     * chains into AddCmdFirstInfoToServer; mCmdInspectionRecord must be set first.
     */
    public class AddCmdFirstInfo extends AsyncTask<BDLocation, Void, HttpBasicVo> {
        private AppException mException = null;

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("\u8bf7\u7a0d\u5019...");
            mDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(BDLocation... params) {
            BDLocation location = params[0];
            CmdTraceInfoBLL.save(new CmdTraceInfoDao(mContext), location,
                    ((AppContext) mBaseFragment.getActivity().getApplication()).getLoginUid(),
                    mCmdInspectionRecord.getId());
            return null;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mDialog.dismiss();
            // The next task shows the same shared dialog again as soon as this one has dismissed
            // it.
            new AddCmdFirstInfoToServer().execute();
        }
    }

}
