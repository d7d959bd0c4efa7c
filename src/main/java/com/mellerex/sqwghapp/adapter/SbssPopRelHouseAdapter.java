/*
 * Binds a list of a person's links to house units or door-plate buildings into rows, and lets the
 * user remove ("move out") one link from its row. Each row shows the address, a living state
 * looked up in system parameters, a check status with checker and date, and a warning when the
 * address status is "0". Tapping remove takes one of two paths, chosen by the login type read from
 * default preferences at construction. Online, an async count query for the house or building runs
 * first and may ask for confirmation before removeById calls the server. Offline, removeById
 * updates the local record and queues a sync record through commitCheckRecord; after a successful
 * removal a host activity of either known screen type is told to refresh.
 */
package com.mellerex.sqwghapp.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHousePopuDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssPopHouseForm;
import com.mellerex.sqwghapp.entity.vo.SbssPopRelHouseListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssPopRelHouseListActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssPopulationDetailActivity;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SbssPopRelHouseAdapter extends BaseAdapter {
    /**
     * Held by reference from the constructor, so getCount and getView always read the caller's
     * current list contents.
     */
    private List<SbssPopRelHouseListVo> list;
    private Context mContext;
    private int mResource;
    /**
     * Caller-supplied user id, used in both count queries and in the offline removal parameters
     * and sync record; the online removal reads the id from login info instead.
     */
    private String userId;
    /**
     * Read once in the constructor, so a later change of login type does not reach an adapter that
     * already exists.
     */
    private String mLogin_type;
    private SharedPreferences mPreferences;

    public SbssPopRelHouseAdapter(Context context, int resource, List<SbssPopRelHouseListVo> list, String useId) {
        super();
        this.mContext = context;
        this.mResource = resource;
        this.list = list;
        this.userId = useId;

        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // View-holder pattern: views are inflated and looked up only when no recycled view is
        // passed in, then the holder is cached in the view's tag for reuse.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(mResource,
                    null);
            viewHolder.house_img = (ImageView) convertView
                    .findViewById(R.id.list_sbss_house_img);
            viewHolder.check_status = (ImageView) convertView
                    .findViewById(R.id.list_sbss_house_check_status);
            viewHolder.room_no = (TextView) convertView
                    .findViewById(R.id.list_sbss_house_room_no);
            viewHolder.living_state = (TextView) convertView
                    .findViewById(R.id.list_sbss_living_state);
            viewHolder.check_info_lin = (LinearLayout) convertView
                    .findViewById(R.id.list_sbss_check_info_lin);
            viewHolder.address_status_lin = (LinearLayout) convertView
                    .findViewById(R.id.list_sbss_address_status);
            viewHolder.address_status_tv = (TextView) convertView
                    .findViewById(R.id.list_sbss_address_status_tv);
            viewHolder.check_person = (TextView) convertView
                    .findViewById(R.id.list_sbss_check_person);
            viewHolder.check_time = (TextView) convertView
                    .findViewById(R.id.list_sbss_check_time);
            viewHolder.remove = (TextView) convertView
                    .findViewById(R.id.list_sbss_house_remove);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SbssPopRelHouseListVo vo = list.get(position);
        String house_id = vo.getHouse_id();
        String housebuild_id = vo.getHousebuild_id();

        // A house unit id takes precedence over a building id when both are set.
        if (!StringUtils.isEmpty(house_id)) {
            viewHolder.house_img.setBackgroundResource(R.drawable.sbss_house_list);
        } else if (!StringUtils.isEmpty(housebuild_id)) {
            viewHolder.house_img.setBackgroundResource(R.drawable.sbss_housebuild_list);
        }

        viewHolder.room_no.setText(vo.getAddress());
        // Cleared before the lookup because rows are recycled; an empty code or an unknown
        // parameter leaves the field blank instead of showing the previous row's text.
        viewHolder.living_state.setText("");
        if (!StringUtils.isEmpty(vo.getLive_status())) {
            SelectionItem status = SysParamDao.getInstance().getParamByCode("living_state", vo.getLive_status());
            if (status != null) {
                viewHolder.living_state.setText(status.getName());
            }
        }
        // Exactly "1" shows the not-added image and hides the check info; "2", any other value, or
        // an empty status all show the added image and the check info.
        if (!StringUtils.isEmpty(vo.getCheck_status())) {
            if (vo.getCheck_status().equals("1")) {
                viewHolder.check_status
                        .setImageResource(R.drawable.frag_not_added_img);
                viewHolder.check_info_lin.setVisibility(View.GONE);
            } else if (vo.getCheck_status().equals("2")) {
                viewHolder.check_status
                        .setImageResource(R.drawable.frag_added_img);
                viewHolder.check_info_lin.setVisibility(View.VISIBLE);
            } else {
                viewHolder.check_status
                        .setImageResource(R.drawable.frag_added_img);
                viewHolder.check_info_lin.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.check_status.setImageResource(R.drawable.frag_added_img);
            viewHolder.check_info_lin.setVisibility(View.VISIBLE);
        }

        // The warning row appears only for an address status of exactly "0"; its text is chosen by
        // which id is set, with the house unit checked first.
        if (!StringUtils.isEmpty(vo.getAddress_status())) {
            if (vo.getAddress_status().equals("0")) {
                viewHolder.address_status_lin.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(vo.getHouse_id())) {
                    viewHolder.address_status_tv.setText("关联房屋套已无效，请及时核销");
                } else if (!StringUtils.isEmpty(vo.getHousebuild_id())) {
                    viewHolder.address_status_tv.setText("关联门牌已无效，请及时核销");
                }
            } else {
                viewHolder.address_status_lin.setVisibility(View.GONE);
            }
        } else {
            viewHolder.address_status_lin.setVisibility(View.GONE);
        }

        viewHolder.check_person.setText(vo.getChecker());
        // Cleared first for the same recycling reason as the living state.
        viewHolder.check_time.setText("");
        if (!StringUtils.isEmpty(vo.getCheck_time())) {
            // Parsing and then formatting keeps only the date part. The parse reads from the start
            // of the string and ignores trailing text, so a value with a time prints as
            // yyyy-MM-dd. Unparseable text leaves the field empty.
            SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date parse = simpl.parse(vo.getCheck_time());
                if (parse != null) {
                    viewHolder.check_time.setText(simpl.format(parse));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        // The row's item is stored on the button's tag and read back on click, so the handler acts
        // on the item from the most recent bind of this recycled view rather than on a captured
        // position.
        viewHolder.remove.setTag(vo);
        viewHolder.remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SbssPopRelHouseListVo mPopRelHouseListVo = (SbssPopRelHouseListVo) v.getTag();
                // A row with neither a house id nor a building id does nothing on tap. The four
                // execute arguments are, in order, the house or building id, the server query
                // code, the live relation and the relation id, which is the index order the async
                // tasks read.
                if (!StringUtils.isEmpty(mPopRelHouseListVo.getHouse_id())) {
                    if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {// 在线
                        new GetLiveRelationNumAsyncTask().execute(mPopRelHouseListVo.getHouse_id(), "qryLiveRelNum4MoveByHou", mPopRelHouseListVo.getLive_relation(), mPopRelHouseListVo.getId());
                    } else {// 离线
                        removeById(mPopRelHouseListVo.getId());
                    }
                } else if (!StringUtils.isEmpty(mPopRelHouseListVo.getHousebuild_id())) {
                    if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {// 在线
                        new GetLiveRelationNum4HouseBuildAsyncTask().execute(mPopRelHouseListVo.getHousebuild_id(), "qryLiveRelNum4MoveByHbuild", mPopRelHouseListVo.getLive_relation(), mPopRelHouseListVo.getId());
                    } else {// 离线
                        removeById(mPopRelHouseListVo.getId());
                    }
                }
            }
        });
        // Applied on every bind, recycled rows included.
        UIHelper.setWaterMarkTextBg(convertView, mContext, null);
        return convertView;
    }

    /**
     * Caches the row's child views so getView avoids repeated findViewById calls.
     */
    class ViewHolder {
        ImageView house_img;
        ImageView check_status;
        TextView room_no;
        TextView living_state;
        LinearLayout check_info_lin;
        LinearLayout address_status_lin;
        TextView address_status_tv;
        TextView check_person;
        TextView check_time;
        TextView remove;
    }

    /**
     * 迁出人口，根据房屋套ID查询修改人口状态，主要是在线
     */
    public class GetLiveRelationNumAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
        /**
         * The fields are filled from params in doInBackground and read in onPostExecute; AsyncTask
         * makes the background writes visible to onPostExecute.
         */
        private ProgressDialog mProgressDialog;
        private String mLive_relation = "";
        private String house_id = "";
        private String popHouseRelId = "";

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在查询...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo vo = null;
            try {
                mLive_relation = params[2];//人口与房屋的关系，0为本人
                house_id = params[0];//房屋套id
                popHouseRelId = params[3];//人口房屋关系id

                // Serialised as JSON with the keys "userId" and "house_id"; params[1] selects
                // which server query runs.
                Map map = new HashMap<>();
                map.put("userId", userId);
                map.put("house_id", params[0]);//房屋套id

                vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), params[1]);
            } catch (AppException e) {
                // An AppException becomes a FAIL result carrying its message, so onPostExecute
                // takes the failure branch and shows a toast.
                e.printStackTrace();
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo httpBasicVo) {
            //取消显示查询进度对话框
            mProgressDialog.dismiss();

            if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {//请求成功
                // The data is parsed as a JSON array of objects with integer counts, and only the
                // first element is used. A missing count key counts as 0. A null or empty list
                // does nothing beyond dismissing the progress dialog.
                List<Map<String, Integer>> list = (List<Map<String, Integer>>) GSONUtils.fromJson(httpBasicVo.getData(), new TypeToken<List<Map<String, Integer>>>() {
                }.getType());
                if (list != null && list.size() > 0) {
                    Map<String, Integer> mMap = list.get(0);
                    int ownerCount = mMap.get("ownerCount") != null ? mMap.get("ownerCount") : 0;
                    int orhersCount = mMap.get("orhersCount") != null ? mMap.get("orhersCount") : 0;
                    // Example: for a person with relation "0", ownerCount 1 and orhersCount 2,
                    // removing them would leave two people with no "0" person, so the confirmation
                    // dialog is shown. With ownerCount 2, or with orhersCount 0, removal goes
                    // ahead directly, and any other relation always removes directly.
                    if (!StringUtils.isEmpty(mLive_relation) && mLive_relation.equals("0")) {//本人
                        if (ownerCount == 1 && orhersCount >= 1) {//仅一个本人且还有其他人口
                            showIsSureRemoveDialog(popHouseRelId);
                        } else {
                            removeById(popHouseRelId);
                        }
                    } else {
                        removeById(popHouseRelId);
                    }
                }
            } else {
                ToastUtils.showToast(mContext, "查询失败");
            }
        }
    }


    /**
     * Same flow as the house-unit task, but for a door-plate building: it sends the id under the
     * key "houseBuildId" and uses its own query code, while the post-query decision and removal
     * are identical.
     */
    public class GetLiveRelationNum4HouseBuildAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
        private ProgressDialog mProgressDialog;
        private String mLive_relation = "";
        private String houseBuild_id = "";
        private String popHouseRelId = "";

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在查询...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo vo = null;
            try {
                mLive_relation = params[2];//人口与房屋的关系，0为本人
                houseBuild_id = params[0];//门牌id
                popHouseRelId = params[3];//人口门牌关系id

                Map map = new HashMap<>();
                map.put("userId", userId);
                // The key is camel-case here, unlike "house_id" in the house-unit task.
                map.put("houseBuildId", params[0]);//门牌id

                vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), params[1]);
            } catch (AppException e) {
                e.printStackTrace();
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo httpBasicVo) {
            //取消显示查询进度对话框
            mProgressDialog.dismiss();

            if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {//请求成功
                List<Map<String, Integer>> list = (List<Map<String, Integer>>) GSONUtils.fromJson(httpBasicVo.getData(), new TypeToken<List<Map<String, Integer>>>() {
                }.getType());
                if (list != null && list.size() > 0) {
                    Map<String, Integer> mMap = list.get(0);
                    int ownerCount = mMap.get("ownerCount") != null ? mMap.get("ownerCount") : 0;
                    // Missing counts default to 0 exactly as in the house-unit task, so the
                    // confirmation rule is the same.
                    int orhersCount = mMap.get("orhersCount") != null ? mMap.get("orhersCount") : 0;
                    if (!StringUtils.isEmpty(mLive_relation) && mLive_relation.equals("0")) {//本人
                        if (ownerCount == 1 && orhersCount >= 1) {//仅一个本人且还有其他人口
                            showIsSureRemoveDialog(popHouseRelId);
                        } else {
                            removeById(popHouseRelId);
                        }
                    } else {
                        removeById(popHouseRelId);
                    }
                }
            } else {
                ToastUtils.showToast(mContext, "查询失败");
            }
        }
    }


    /**
     * 人口迁出
     *
     * @param popRelHouseId 人口房屋关系id
     */
    private void removeById(final String popRelHouseId) {
        // Reached from the offline click path, from both async tasks and from the confirmation
        // dialog; re-checking the login type lets one method serve both modes.
        if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {// 在线
            // working() performs the server call and signals its outcome with sendMessage;
            // workSucessed then reports the result based on vo.
            new ProgressLoading(mContext, true) {
                HttpBasicVo vo;

                @Override
                protected void working() {
                    try {
                        // The online request takes the user id from the application's login info,
                        // not from the adapter's userId, and sends it under both "userId" and
                        // "user".
                        String userId = ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId();
                        Map param = new HashMap();
                        param.put("id", popRelHouseId);
                        param.put("userId", userId);
                        param.put("user", userId);
                        // The offline path stores this same operation code with the same parameter
                        // keys, so both modes describe the same server operation.
                        vo = EvaluateBll.excuteDB(GSONUtils.objToJson(param), "updSbssUnbindHouse");
                        sendMessage(true);
                    } catch (AppException e) {
                        e.printStackTrace();
                        sendMessage(false);
                    }
                }

                @Override
                protected void workSucessed() {
                    // A null result and a non-SUCCESS response code both end in the failure toast,
                    // and neither triggers a refresh.
                    if (null == vo) {
                        ToastUtils.showToast(mContext, "迁出失败");
                    } else {
                        if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                            ToastUtils.showToast(mContext, "迁出成功");
                            // Only these two activity types are refreshed; any other host has to
                            // reload the list itself.
                            if (mContext instanceof SbssPopRelHouseListActivity) {
                                ((SbssPopRelHouseListActivity) mContext).refresh();
                            } else if (mContext instanceof SbssPopulationDetailActivity) {
                                ((SbssPopulationDetailActivity) mContext).refresh();
                            }
                        } else {
                            ToastUtils.showToast(mContext, "迁出失败");
                        }
                    }
                }
            }.show();
        } else {// 离线
            // An empty id stops the offline removal with an error toast before the local database
            // is touched; the online path has no such check.
            if (StringUtils.isEmpty(popRelHouseId)) {
                ToastUtils.showToast(this.mContext, "数据异常，迁出失败");
                return;
            }

            // The local record's live status is set to "3" and saved before the sync record is
            // queued, so local screens reflect the removal at once.
            SbssPopHouseForm sbssHousePopulationByID = SbssHousePopuDao.getInstance().getSbssHousePopulationByID(popRelHouseId);
            sbssHousePopulationByID.setLive_status("3");
            SbssHousePopuDao.getInstance().updateSbssHousePopulation(sbssHousePopulationByID);

            Map param = new HashMap();
            param.put("id", popRelHouseId);
            param.put("userId", userId);
            param.put("user", userId);
            // The parameters mirror the online request, but the user id comes from the adapter's
            // userId.
            commitCheckRecord(popRelHouseId, GSONUtils.objToJson(param), "updSbssUnbindHouse", "sbss_population_form", "人口迁出");
            ToastUtils.showToast(this.mContext, "迁出成功");
            if (mContext instanceof SbssPopRelHouseListActivity) {
                ((SbssPopRelHouseListActivity) mContext).refresh();
            } else if (mContext instanceof SbssPopulationDetailActivity) {
                ((SbssPopulationDetailActivity) mContext).refresh();
            }
        }
    }

    /**
     * 保存离线操作记录，待同步
     */
    private void commitCheckRecord(String related_id, String param, String code, String sbss_type, String sbss_name) {
        // Every record gets a fresh UUID, the fixed type "sbss_insert_relate" and the fixed status
        // "1". Creation and update times come from two separate new Date() calls.
        SbssDataSync sbssDataSync = new SbssDataSync();
        sbssDataSync.setParam(param);
        sbssDataSync.setType("sbss_insert_relate");
        sbssDataSync.setSbss_type(sbss_type);
        sbssDataSync.setRelated_id(related_id);
        sbssDataSync.setUpdateTime(new Date());
        sbssDataSync.setCreateTime(new Date());
        sbssDataSync.setCreator(userId);
        sbssDataSync.setSbss_name(sbss_name);
        sbssDataSync.setStatus("1");
        sbssDataSync.setId(UUIDUtil.getRandomUUID());
        sbssDataSync.setUpdateUser(userId);
        sbssDataSync.setCode(code);
        SbssDataSyncDao.getInstance().addSbssDataSync(sbssDataSync);
    }

    /**
     * The positive button calls removeById, which in online mode performs the server removal
     * without re-running the count query; the negative button only dismisses the dialog.
     */
    private void showIsSureRemoveDialog(final String popRelHouseId) {
        AlertDialog.Builder mDialog = new AlertDialog.Builder(mContext);
        mDialog.setMessage("此房屋将缺少“本人”状态的人口，其他状态人口可能存在歧义，是否确定继续？");
        mDialog.setTitle("提示");
        mDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                removeById(popRelHouseId);
            }
        });
        mDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mDialog.create().show();
    }
}
