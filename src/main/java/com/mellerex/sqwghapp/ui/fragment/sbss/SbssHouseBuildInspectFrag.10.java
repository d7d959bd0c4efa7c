package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description：建筑物详情查询
 */
public class SbssHouseBuildInspectFrag extends BaseFragment implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private Context mContext;
    private SbssPageConnectInfo mPageInfo;

    private Map<String, String> mDoorplate;

    private String mUseId;
    private GalleryController mGalleryCtl = null;// 附件照片列表
    private List<GalleryItem> mGirdList = null;// 附件相册 appearance

    private GalleryController mGalleryCtl_house_stru_diagram = null;// 附件照片列表
    private List<GalleryItem> mGirdList_house_stru_diagram = null;// 附件相册 house_stru_diagram
    private GalleryController mGalleryCtl_doornumpic = null;// 附件照片列表
    private List<GalleryItem> mGirdList_doornumpic = null;// 附件相册 doornumpic
    private GalleryController mGalleryCtl_other = null;// 附件照片列表
    private List<GalleryItem> mGirdList_other = null;// 附件相册other

    private Map<String, Object> mDoorplateDataMap = new HashMap<>();

    private Spinner is_doorbuild_spinner;

    private boolean mUpdCitypartStatus = false;
    private int mPopNum = 0;
    private int mUnitNum = 0;
    private int mHouseNum = 0;
    private boolean mFlagStatus = false;
    private GalleryItem mGalleryItem = null;
    private String mTargetType = "";

    /**
     * 获取建筑物住宅户数
     */
    public class GetHouseNumAsyncTask extends AsyncTask<Void, Void, HttpBasicVo> {

        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在获取...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            HttpBasicVo basicVo = null;
            try {
                Map<String, String> map = new HashMap<>();
                map.put("housebuild_id", mPageInfo.getId());
                basicVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), "qryHouseBuildHouseCount");
            } catch (AppException e) {
                e.printStackTrace();

                basicVo = new HttpBasicVo();
                basicVo.setResponseCode(1);
                basicVo.setResponseDesc(e.getMessage());
            }
            return basicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            // A code of 0 means success and 1 means failure; any other code is ignored without
            // feedback.
            if (result.getResponseCode() == 0) {//成功
                List<Map<String, String>> items = GSONUtils.fromJson(result.getData(),
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                // Only the first row of the result is read; an empty or null list leaves the
                // counts unchanged and shows no message.
                if (items != null && items.size() > 0) {
                    Map<String, String> map = items.get(0);
                    String houseNum = map.get("houseNum");
                    if (!StringUtils.isEmpty(houseNum)) {
                        // Integer.parseInt throws NumberFormatException on non-numeric text such
                        // as "3.0", and this runs on the main thread. An empty or missing value
                        // keeps the previous count instead of resetting it to zero.
                        mHouseNum = Integer.parseInt(houseNum);
                    }

                    // mFlagStatus separates a silent refresh from a user-triggered check: when
                    // set, it is cleared and the spinner is locked once the building has at least
                    // one household; otherwise the relation dialog is shown. The flag is reset
                    // here, so each arming covers only one response.
                    if (mFlagStatus) {

                        mFlagStatus = false;
                        if (mHouseNum > 0) {
                            is_doorbuild_spinner.setEnabled(false);
                        }

                    } else {
                        showRelHouseDialog();
                    }
                }
            } else if (result.getResponseCode() == 1) {//失败
                ToastUtils.showToast(mContext, result.getResponseDesc());
                ToastUtils.showToast(mContext, "获取失败");
            }
        }
    }

    /**
     * 获取建筑物人口数和单元数
     */
    public class GetPopAndUnitNumAsyncTask extends AsyncTask<Void, Void, HttpBasicVo> {

        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在获取...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            HttpBasicVo basicVo = null;
            try {
                Map<String, String> map = new HashMap<>();
                map.put("housebuild_id", mPageInfo.getId());
                basicVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), "qryHouseBuildPopUnitCount");
            } catch (AppException e) {
                e.printStackTrace();

                basicVo = new HttpBasicVo();
                basicVo.setResponseCode(1);
                basicVo.setResponseDesc(e.getMessage());
            }
            return basicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == 0) {//成功
                List<Map<String, String>> items = GSONUtils.fromJson(result.getData(),
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                if (items != null && items.size() > 0) {
                    Map<String, String> map = items.get(0);
                    String popCount = map.get("popCount");
                    if (!StringUtils.isEmpty(popCount)) {
                        // Counts that are absent or empty keep their earlier values, so stale
                        // numbers from a previous query can carry over.
                        mPopNum = Integer.parseInt(popCount);
                    }
                    String unitCount = map.get("unitCount");
                    if (!StringUtils.isEmpty(unitCount)) {
                        mUnitNum = Integer.parseInt(unitCount);
                    }

                    // As in the household query, the flag suppresses the dialog for one response
                    // and is cleared here. The sum is computed but never read.
                    if (mFlagStatus) {

                        mFlagStatus = false;
                        int num = mPopNum + mUnitNum;
                    } else {
                        showRelPopAndUnitDialog();
                    }

                }
            } else if (result.getResponseCode() == 1) {//失败
                ToastUtils.showToast(mContext, "获取失败");
            }
        }
    }

    public class MvePopAndUnitInBuildAsyncTask extends AsyncTask<String,Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo basicVo = null;

            // params[0] is the JSON payload and params[1] the name of the database operation;
            // calling execute with fewer than two strings throws ArrayIndexOutOfBoundsException on
            // the background thread.
            try {
                basicVo = EvaluateBll.excuteDB(params[0], params[1]);
            }catch(AppException e) {
                e.printStackTrace();

                basicVo = new HttpBasicVo();
                basicVo.setResponseCode(1);
                basicVo.setResponseDesc(e.getMessage());
            }
            return basicVo;
        }
        @Override
        protected void onPostExecute(HttpBasicVo result) {
            // This task shows no progress dialog and reports only failures; success is silent.
            if (result.getResponseCode() == 1) {//失败
                ToastUtils.showToast(mContext, result.getResponseDesc());
            }
        }
    }

    /**
     * 更新is_remove状态
     */
    public class UpdateIsRemoveAsyncTask extends
            AsyncTask<String, Void, HttpBasicVo> {

        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在更新...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo basicVo = null;
            try {
                Map<String, String> map = new HashMap<String, String>();
                // The logged-in user comes from the application object reached through
                // getActivity(), so the fragment must still be attached when the background thread
                // runs.
                SysUser user = ((AppContext) (getActivity().getApplication()))
                        .getLoginInfo();
                map.put("userId", user.getId());
                // params[0] is the record id and params[1] the operation name.
                map.put("id", params[0]);
                // The record is always written with is_remove set to "0"; the same user id is sent
                // under both "userId" and "user".
                map.put("is_remove", "0");
                map.put("user", user.getId());
                basicVo = EvaluateBll.excuteDB(GSONUtils.objToJson(map),
                        params[1]);

            } catch (AppException e) {
                e.printStackTrace();

                basicVo = new HttpBasicVo();
                basicVo.setResponseCode(1);
                basicVo.setResponseDesc(e.getMessage());
            }
            return basicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            // The result is not inspected; failure only closes the dialog.
            mProgressDialog.dismiss();
        }

    }

    /**
     * 查询已提交的建筑物信息
     */
    public class GetInspectHouseBuildAsyncTask extends
            AsyncTask<String, Void, HttpPageVo> {

        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在查询...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpPageVo doInBackground(String... params) {
            HttpPageVo basicVo = null;
            try {
                AppContext context = (AppContext) (mContext
                        .getApplicationContext());
                SysUser user = context.getLoginInfo();
                String useId = user.getAccount();
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", mPageInfo.getId());// 建筑物id
                basicVo = EvaluateBll.getComDbByQueryParam(
                        GSONUtils.objToJson(map),
                        "sbssPreQryHouseBuildCitypartById");
            } catch (AppException e) {
                e.printStackTrace();

                basicVo = new HttpPageVo();
                basicVo.setResponseCode(1);
                basicVo.setResponseDesc(e.getMessage());
            }
            return basicVo;
        }

        @Override
        protected void onPostExecute(HttpPageVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == 0) {// 成功
                ToastUtils.showToast(mContext, "获取信息成功");
                List<Map<String, String>> items = GSONUtils.fromJson(
                        result.getData(),
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                // An empty result returns after the success toast, so the form stays unfilled and
                // attachments are not requested.
                if (items == null || items.size() == 0) {
                    return;
                }
                Map<String, String> map = items.get(0);
                mDoorplate = map;

                // Form fields are filled from mDoorplate before attachments are fetched, because
                // both rely on the first returned row.
                setHouseBuildData();// 设置建筑物信息详情

                getAtta();// 获取附件

            } else if (result.getResponseCode() == 1) {// 失败
                ToastUtils.showToast(mContext, "获取失败");

            }
        }
    }


    /**
     * 提交门牌基础数据
     */
    public class UpdateBuildCityPartAsyncTask extends
            AsyncTask<String, Void, HttpBasicVo> {

        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在提交...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo basicVo = null;
            try {
                basicVo = EvaluateBll.excuteDB(params[0], params[1]);

            } catch (AppException e) {
                e.printStackTrace();

                basicVo = new HttpBasicVo();
                basicVo.setResponseCode(1);
                basicVo.setResponseDesc(e.getMessage());
            }
            return basicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {

            mProgressDialog.dismiss();
            if (result.getResponseCode() == 0) {// 成功
                // This second submission starts only after the first one returns code 0, so the
                // two writes happen in order and a failed first write never triggers the second.
                UpdateBuildCityPartSeconAsyncTask task = new UpdateBuildCityPartSeconAsyncTask();
                String buildCitypartTask = "updSbssCitypart";
                // mUpdCitypartStatus selects the operation name: when no citypart row has been
                // submitted yet the insert variant is used, and the building id is added to the
                // payload so the new row links to this building; the update variant sends the map
                // unchanged.
                if (!mUpdCitypartStatus) {
                    // 未提交首次基础信息  mPageInfo.getId()该id为建筑物BuildCitypart表ID
                    buildCitypartTask = "insSbssCitypart";
                    mDoorplateDataMap.put("houseBuild_id", mPageInfo.getId());
                }

                task.execute(GSONUtils.objToJson(mDoorplateDataMap),
                        buildCitypartTask);
            } else if (result.getResponseCode() == 1) {// 失败
                ToastUtils.showToast(mContext, result.getResponseDesc());
            }
        }
    }


    /**
     * 提交门牌最新信息
     */
    public class UpdateBuildCityPartSeconAsyncTask extends
            AsyncTask<String, Void, HttpBasicVo> {

        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在提交...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo basicVo = null;
            try {
                basicVo = EvaluateBll.excuteDB(params[0], params[1]);
            } catch (AppException e) {
                e.printStackTrace();

                basicVo = new HttpBasicVo();
                basicVo.setResponseCode(1);
                basicVo.setResponseDesc(e.getMessage());
            }
            return basicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == 0) {//成功
                ToastUtils.showToast(mContext, "提交成功");
                // Attachments are uploaded only after the form data has been stored successfully.
                uploadFile();

                // The map must hold an "is_doorbuild" entry before this task runs; a missing key
                // makes get return null and the equals call throws. Values other than "0" and "1"
                // trigger no follow-up query.
                if (mDoorplateDataMap.get("is_doorbuild").equals("0")) {
                    GetHouseNumAsyncTask task = new GetHouseNumAsyncTask();
                    task.execute();
                } else if (mDoorplateDataMap.get("is_doorbuild").equals("1")) {
                    GetPopAndUnitNumAsyncTask task = new GetPopAndUnitNumAsyncTask();
                    task.execute();
                }


            } else if (result.getResponseCode() == 1) {//失败
                ToastUtils.showToast(mContext, result.getResponseDesc());

            }
        }
    }


    /**
     * 删除旧附件
     */
    public class DeleteOldAttaAsyncTask extends
            AsyncTask<String, Void, HttpBasicVo> {

        private ProgressDialog mProgressDialog;

        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在删除...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo basicVo = null;
            try {
                // Deletion goes through insertData with the current mUseId; params[0] and
                // params[1] are passed straight through.
                basicVo = EvaluateBll.insertData(params[0], params[1], mUseId);

            } catch (AppException e) {
                e.printStackTrace();
                basicVo = new HttpBasicVo();
                basicVo.setResponseCode(1);
                basicVo.setResponseDesc(e.getMessage());
            }
            return basicVo;
        }

        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == 0) {//成功

                // mGalleryItem and mTargetType must be set before this task runs; they choose
                // which gallery removes the item locally. The item disappears from the UI only
                // after the server confirms, and an unknown type removes nothing.
                if (mGalleryItem != null && !StringUtils.isEmpty(mTargetType)) {
                    switch (mTargetType) {
                        case "houseBuild_appearance":// 外观照片
                            mGalleryCtl.deletefile(mGalleryItem);
                            break;
                        case "houseBuild_doorplate":// 门牌照片
                            mGalleryCtl_doornumpic.deletefile(mGalleryItem);
                            break;
                        case "houseBuild_structure":// 结构图
                            mGalleryCtl_house_stru_diagram
                                    .deletefile(mGalleryItem);
                            break;

                        case "houseBuild_other":// 其他
                            mGalleryCtl_other.deletefile(mGalleryItem);
                            break;
                    }

                }

            } else {
                // Every non-zero code, not only 1, shows the generic network error.
                ToastUtils.showToast(mContext, "网络异常，请稍后重试！");
            }
        }
    }

    /**
     * 建筑物附件信息
     */
    public class HouseBuildAttaTask extends
            AsyncTask<String, Void, HttpPageVo> {
        // 附件类型：houseBuild_appearance 外观照片，houseBuild_doorplate 门牌照片，
        // houseBuild_structure 结构图，houseBuild_other 其他
        String target_type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HttpPageVo doInBackground(String... params) {
            try {
                // params[0] is the building id and params[1] the attachment type; the type is kept
                // in a field so onPostExecute can route the results to the matching gallery.
                target_type = params[1];

                Message message = Message.obtain();
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", params[0]);
                map.put("targetType", target_type);
                HttpPageVo pageVO = null;
                pageVO = EvaluateBll.queryAtta(JSONUtill.ObjToJson(map),
                        "qrySbssAtachment");
                return pageVO;
            } catch (AppException e) {
                e.printStackTrace();
            }
            // An AppException returns null, which onPostExecute treats like a failed response and
            // ignores.
            return null;
        }

        @Override
        protected void onPostExecute(HttpPageVo result) {
            if (result != null && result.getResponseCode() == 0) {
                Gson gson = new GsonBuilder().setDateFormat(
                        "yyyy-MM-dd HH:mm:ss").create();
                Map<String, String> items = new HashMap<String, String>();
                // The data is read as a map from attachment id to file URL, not as a list.
                items = gson.fromJson(result.getData(),
                        new TypeToken<Map<String, String>>() {
                        }.getType());
                if (items != null && items.size() > 0) {
                    List<EventFormAttachmentVo> list = new ArrayList<>();
                    for (Iterator<?> iterator = items.keySet().iterator(); iterator
                            .hasNext(); ) {
                        EventFormAttachmentVo vo = new EventFormAttachmentVo();
                        vo.setId(iterator.next().toString());
                        String url = items.get(vo.getId());
                        // Entries whose URL is empty are skipped, so the gallery receives only
                        // attachments that can be loaded.
                        if (!StringUtils.isEmpty(url)) {
                            // The file name is the text after the last "/" and the type is the
                            // text after the last "."; for example "a/b/c.jpg" gives "c.jpg" and
                            // "jpg". A URL without a dot gives the whole URL as its type.
                            String[] strs = url.split("\\/");
                            vo.setFile_name(strs[strs.length - 1]);
                            String[] extStrs = url.split("\\.");
                            vo.setFile_type(extStrs[extStrs.length - 1]);
                            vo.setUrl(url);
                            list.add(vo);
                        }
                    }

                    // When no usable attachment is left the matching gallery is not touched, and
                    // an unknown target type is ignored.
                    if (list.size() > 0) {
                        switch (target_type) {
                            case "houseBuild_appearance":// 外观照片
                                setAttaLs(list, mGirdList, mGalleryCtl);
                                break;
                            case "houseBuild_doorplate":// 门牌照片
                                setAttaLs(list, mGirdList_doornumpic,
                                        mGalleryCtl_doornumpic);
                                break;
                            case "houseBuild_structure":// 结构图
                                setAttaLs(list, mGirdList_house_stru_diagram,
                                        mGalleryCtl_house_stru_diagram);
                                break;

                            case "houseBuild_other":// 其他
                                setAttaLs(list, mGirdList_other, mGalleryCtl_other);
                                break;
                        }

                    }
                }

            }
        }
    }
}
