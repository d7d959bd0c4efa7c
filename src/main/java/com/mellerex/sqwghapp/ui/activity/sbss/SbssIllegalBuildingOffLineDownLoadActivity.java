/*
 * Downloads doorplate, house and house-build records for chosen ids into the local database and
 * shows them in a single list fragment. The download item opens SbssDownLoadListActivity. When
 * that screen returns RESULT_OK with a comma-separated "ids" extra, onActivityResult clears the
 * doorplate and house tables, opens a progress dialog that cannot be cancelled and starts one
 * GetDatasByIdsAsyncTask per id. Each task fetches its id's data in the background. Back on the
 * main thread it moves the shared counters and the bar forward, saves each returned table through
 * setDataToDB and reloads the list. The counters are shared by all tasks of a batch and are reset
 * only when a new batch starts.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.SbssDataSyncBLL;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorplateDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseBuildDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorplateForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildForm;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssIllegalBuildingOffLineDownLoadListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssOffLineDownLoadListFrag;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 违章建筑离线下载页面
 */
public class SbssIllegalBuildingOffLineDownLoadActivity extends BaseFragmentActivity {
    private ViewPager mVpager;// 滚动的viewpager
    private List<Fragment> mFragmentList;// viewpager展示的fragment
    private FragmentViewPagerAdapter adapter;
    private SbssIllegalBuildingOffLineDownLoadListFrag sbssOffLineDownLoadListFrag;//离线下载列表

    private Context mContext;//上下文对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sbss_list);
		mContext = this;
		initView();
	}

	private void initView() {
        LinearLayout tab_head = (LinearLayout) findViewById(R.id.tab_head);
        // With only one page there is nothing to switch between, so the tab header from the shared
        // layout is hidden.
        tab_head.setVisibility(View.GONE);
        mVpager = (ViewPager) findViewById(R.id.vpager);
		mFragmentList = new ArrayList<Fragment>();

        sbssOffLineDownLoadListFrag = SbssIllegalBuildingOffLineDownLoadListFrag.newInstance("", "");
        mFragmentList.add(sbssOffLineDownLoadListFrag);

		// This adapter is built without tab names because no tabs are shown.
		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				mVpager, mFragmentList);
		mVpager.setAdapter(adapter);
		mVpager.setCurrentItem(0);
		mVpager.setOffscreenPageLimit(mFragmentList.size());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_download, menu);
        // Only the download item is relevant here, so search is hidden.
        menu.findItem(R.id.menu_check_search).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuId = item.getItemId();// 按钮id
		if (menuId == R.id.menu_inspection) {
			Intent download = new Intent(mContext, SbssDownLoadListActivity.class);
            download.putExtra("type","illegal_building");
            // The "type" extra tells the id picker which data is wanted, and the result is read in
            // onActivityResult.
            startActivityForResult(download, 1);
		}
		return super.onOptionsItemSelected(item);
	}

    private int start = 0;
    /**
     * No setMax is called, so this matches the dialog's default maximum of 100.
     */
    private int maxEnd = 100;//进度条最大值
    private int loginSum = 0;//当前下载进度
    private int downloadedCount = 0;//已下载完成的次数
    private int totalCount = 0;//需要下载的总次数

    /**
     * Each task handles exactly one id, given as params[0].
     */
    public class GetDatasByIdsAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo httpBasicVo;
            try {
                httpBasicVo = SbssDataSyncBLL.getAddressDataByDoorplateId(params[0]);

            } catch (AppException e) {
                e.printStackTrace();
                // An AppException becomes a FAIL result that carries the exception message, so
                // onPostExecute handles network errors and server failures on the same path.
                httpBasicVo = new HttpBasicVo();
                httpBasicVo.setResponseCode(HttpBasicVo.FAIL);
                httpBasicVo.setResponseDesc(e.getMessage());
            }
            return httpBasicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            // onPostExecute runs on the main thread, so the shared counters are only ever changed
            // there.
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                // The bar position is computed from the number of completed ids, so it reaches
                // the end when the last id has finished, whatever the number of ids.
                loginSum = maxEnd * (downloadedCount + 1) / totalCount;
                mProgressDialog.setProgress(loginSum);
                mProgressDialog.setMessage("正在下载(" + (downloadedCount + 1) + "/" + totalCount + ")...");
                // Incremented after the message so the message shows the 1-based count: with 4 ids
                // the first success shows (1/4) and leaves downloadedCount at 1.
                downloadedCount += 1;
                if (totalCount == downloadedCount) {
                    ToastUtils.showToast(mContext, "下载完成");
                    mProgressDialog.dismiss();
                }
                String data = result.getData();
                if (!StringUtils.isEmpty(data)) {
                    // The data is a JSON object that maps each table name to a list of row
                    // objects.
                    Map<String, List<Map<String, Object>>> map = (Map<String, List<Map<String, Object>>>) GSONUtils
                            .fromJson(data, new TypeToken<Map<String, List<Map<String, Object>>>>() {
                            }.getType());
                    if (map != null && map.size() > 0) {
                        setDataToDB(map);
                    }
                }
            } else if (result.getResponseCode() == HttpBasicVo.FAIL) {
                // A failure closes the dialog for the whole batch, although the other tasks still
                // finish and save their data.
                mProgressDialog.dismiss();
                ToastUtils.showToast(mContext, "获取失败");
            }
            // Runs after every result, success or not, so the list shows whatever has been saved
            // so far.
            sbssOffLineDownLoadListFrag.onReflash();
        }
    }

    /**
     * 下载进度条
     */
    private ProgressDialog mProgressDialog;

    /**
     * 将下载的数据保存到本地数据库
     *
     * @param map
     */
    private void setDataToDB(Map<String, List<Map<String, Object>>> map) {
        // Each table is saved on its own. An exception in one table is logged and shown to the
        // user, and does not stop the other tables.
        for (String key : map.keySet()) {
            // Tables with a null or empty row list are skipped before any conversion.
            List<Map<String, Object>> sources = map.get(key);
            if (sources == null || sources.size() == 0) {
                continue;
            }
            // The rows are turned back into JSON so that each case can parse them again as plain
            // maps, fill in the date fields and then parse them into the entity type.
            String objToJson = GSONUtils.objToJson(sources);
            try {
                switch (key) {
                    case "sbss_house_form":
                        // The three cases differ only in the entity type and the DAO. Keys that
                        // match no case are ignored.
                        List<Map<String, Object>> sourceList = (List<Map<String, Object>>) GSONUtils.
                                fromJson(objToJson, new TypeToken<List<Map<String, Object>>>() {
                                }.getType());
                        if (sourceList != null && sourceList.size() > 0) {
                            for (int i = 0; i < sourceList.size(); i++) {
                                setDateTimeToField(sourceList.get(i));
                            }
                        }
                        // The maps are serialized again after the date fields are changed, so the
                        // entity parse sees the full date-time values.
                        objToJson = GSONUtils.objToJson(sourceList);
                        List<SbssHouseForm> list = (List<SbssHouseForm>) GSONUtils.fromJson(objToJson,
                                new TypeToken<List<SbssHouseForm>>() {
                                }.getType());
                        SbssHouseDao.getInstance().addSbssHouseList(list);
                        break;
                    case "sbss_doorplate_form":
                        sourceList = (List<Map<String, Object>>) GSONUtils.
                                fromJson(objToJson, new TypeToken<List<Map<String, Object>>>() {
                                }.getType());
                        if (sourceList != null && sourceList.size() > 0) {
                            for (int i = 0; i < sourceList.size(); i++) {
                                setDateTimeToField(sourceList.get(i));
                            }
                        }
                        objToJson = GSONUtils.objToJson(sourceList);
                        List<SbssDoorplateForm> l = (List<SbssDoorplateForm>) GSONUtils.fromJson(objToJson,
                                new TypeToken<List<SbssDoorplateForm>>() {
                                }.getType());
                        SbssDoorplateDao.getInstance().addSbssDoorplateList(l);
                        break;
                    case "sbss_housebuild_form":
                        sourceList = (List<Map<String, Object>>) GSONUtils.
                                fromJson(objToJson, new TypeToken<List<Map<String, Object>>>() {
                                }.getType());
                        if (sourceList != null && sourceList.size() > 0) {
                            for (int i = 0; i < sourceList.size(); i++) {
                                setDateTimeToField(sourceList.get(i));
                            }
                        }
                        objToJson = GSONUtils.objToJson(sourceList);
                        List<SbssHousebuildForm> l1 = (List<SbssHousebuildForm>) GSONUtils.fromJson(objToJson,
                                new TypeToken<List<SbssHousebuildForm>>() {
                                }.getType());
                        // House-build rows are stored through this DAO's addSbssHouseList.
                        SbssHouseBuildDao.getInstance().addSbssHouseList(l1);
                        break;
                }
            } catch (Exception e) {
                Log.e(SbssOffLineDownLoadListFrag.class.getName(), "数据" + key + "保存失败", e);
                ToastUtils.showToast(mContext, "数据" + key + "保存失败");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any RESULT_OK result starts a download.
        if (resultCode == RESULT_OK) {
            // Reset before parsing so a batch never counts progress left from an earlier one. An
            // empty or missing "ids" leaves both at 0 and starts nothing.
            downloadedCount = 0;
            totalCount = 0;
            String ids = data.getStringExtra("ids");
            if (!StringUtils.isEmpty(ids)) {
                // For example, "a,b,c" gives totalCount 3 and three tasks.
                String[] idArray = ids.split(",");
                totalCount = idArray.length;
                // The doorplate and house tables are emptied before any task starts, so the new
                // data replaces their old contents.
                SbssDoorplateDao.getInstance().delAll();
                SbssHouseDao.getInstance().delAll();
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setMessage("正在下载...");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setProgress(0);
                // The dialog cannot be cancelled, so it stays up until the last success or a
                // failure dismisses it.
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                // 每个id单独请求一次
                for (int i = 0; i < idArray.length; i++) {
                    new GetDatasByIdsAsyncTask().execute(new String[]{idArray[i]});
                }
            }
        }
    }

    /**
     * 日期字段补全时间部分
     *
     * @param map
     */
    private void setDateTimeToField(Map<String, Object> map) {
        // R.array.time_show_date lists the keys of the date-only fields.
        String[] dateFields = getApplication().getResources().getStringArray(R.array.time_show_date);
        if (dateFields != null && dateFields.length != 0) {
            for (int i = 0; i < dateFields.length; i++) {
                Object value = map.get(dateFields[i]);
                if (value != null) {
                    // Any non-null value gets a midnight time added: a value "d" becomes "d
                    // 00:00:00". Keys that are missing or null are left as they are.
                    String dateTime = value.toString() + " 00:00:00";
                    map.put(dateFields[i], dateTime);
                }
            }
        }
    }
}
