/*
 * Records movement trace points and uploads them while inspection records exist. A repeating Timer
 * task starts at once on creation and fires every AppConfig.DEFAULT_CMD_INTERVEL seconds. When
 * CmdInspectionRecordDao has no records, the task stops location and the service, then uploads
 * stored CmdTraceInfo rows in batches of up to ten. Location fixes from MapUtils arrive in
 * onLocationSuccess, which saves each one on a new thread, tagged with the login uid read in
 * onCreate and the recordId taken from the start intent. Rows are removed from the local table
 * only after an upload, so a point stays stored until the server accepts it.
 */
package com.mellerex.sqwghapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationData;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.bll.CmdTraceInfoBLL;
import com.mellerex.sqwghapp.dao.CmdInspectionRecordDao;
import com.mellerex.sqwghapp.dao.CmdTraceInfoDao;
import com.mellerex.sqwghapp.entity.cmd.CmdInspectionRecord;
import com.mellerex.sqwghapp.entity.cmd.CmdTraceInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.uiwidget.utils.GSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CmdTraceInfoService extends Service implements MapUtils.LocationListener {

	private String mTag = CmdTraceInfoService.class.getName();

	private String mRecordId;
	private CmdTraceInfoDao mDao;

	private Context mContext;

	private String mUID;

	private Timer mTimer;

	/**
	 * Runs on the Timer's own thread; exceptions are caught and printed because an uncaught one
	 * would end that thread and all later ticks.
	 */
	class MyCmdTask extends TimerTask {

		@Override
		public void run() {
			try {
				List<CmdInspectionRecord> records = CmdInspectionRecordDao.getInstance().getAllDynaTable();
				// An empty inspection table stops location and the service, yet this run still
				// goes on to upload whatever rows are stored.
				if (records == null || records.size() <= 0) {
					stopLocation();
					stopSelf();
				}
				doUploadExecuteByInterval();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			// The default onStartCommand passes the intent here, so recordId is set after
			// startLocation has run; a null intent keeps the previous value.
			mRecordId = intent.getStringExtra("recordId");
		}
	}

	@Override
	public void onLocationSuccess(final BDLocation location, MyLocationData locData) {
		final List<CmdInspectionRecord> records = CmdInspectionRecordDao.getInstance().getAllDynaTable();
		// Same stop check as the timer task, but the fix that triggered this call is still saved
		// below.
		if (records == null || records.size() <= 0) {
			stopLocation();
			stopSelf();
		}

		// 开启线程保存
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 保存运动轨迹
				CmdTraceInfoBLL.save(mDao, location, getLoginUid(), getmRecordId());
			}
		}).start();
	}

	@Override
	public void onLocationFailed(BDLocation location, MyLocationData locData) {
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

		}

		public void onConnectHotSpotMessage(String wifiName, int hotSpotState) {

		}

	}

	private String getLoginUid() {
		return mUID;
	}

	private String getmRecordId() {
		return mRecordId;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		mUID = ((AppContext) getApplication()).getLoginUid();
		mDao = new CmdTraceInfoDao(mContext);
		mTimer = new Timer();
		// A delay of 0 runs the first upload tick at once; the period is the configured interval
		// in seconds times 1000 ms, e.g. 30 gives 30000 ms.
		mTimer.schedule(new MyCmdTask(), 0, (AppConfig.DEFAULT_CMD_INTERVEL.intValue() * 1000) * 1);
		initLocation();
	}

	private void initLocation() {
		MapUtils.getLocationInstence(mContext, this, 6000, AppConfig.CurrentCoor, CmdTraceInfoService.class);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startLocation();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Synchronized so concurrent callers cannot read and send the same stored rows at once; more
	 * than ten rows are split into traceInfo.size()/10 batches, and ten or fewer go in a single
	 * call.
	 */
	public synchronized void doUploadExecuteByInterval() {
		List<CmdTraceInfo> traceInfo = mDao.getAllDynaTable();
		if (traceInfo.size() <= 0) {
			return;
		} else if (traceInfo.size() > 10) {
			for (int i = 0, start = 0; i < traceInfo.size() / 10; i++, start += 10) {
				List tempData = new ArrayList<CmdTraceInfo>();
				int end = 0;
				if (((traceInfo.size() - 1) - start) / 10 > 0) {
					// subList excludes end, so start + 10 gives 10 points per batch; with start 0,
					// end is 10 and items 0..9 are sent.
					end = start + 10;
				} else {
					// End of the last batch: with 20 rows and start 10, (19-10)/10 is 0, so end =
					// 9%10+10+1 = 20 and rows 10..19 are sent.
					end = ((traceInfo.size() - 1) - start) % 10 + start + 1;
				}
				if (start == end) {
					tempData.add(Integer.valueOf(traceInfo.indexOf(Integer.valueOf(start))));
				} else if (start > end) {
					return;
				} else {
					tempData.addAll(traceInfo.subList(start, end));
				}
				addBatchEx(tempData);
			}
		} else {
			addBatchEx(traceInfo);
		}
	}

	/**
	 * Each batch is uploaded on the calling thread; points are deleted locally only when the server
	 * answers with response code 0, otherwise they stay for the next tick.
	 */
	private void addBatchEx(final List<CmdTraceInfo> list) {
		Thread t = new Thread() {
			@Override
			public void run() {
				// 上传必须json对象
				String businessData = GSONUtils.objToJson(list);
				try {
					HttpBasicVo execute = CmdTraceInfoBLL.addBatch(businessData);
					if (execute.getResponseCode() == HttpBasicVo.SUCCESS) {
						mDao.delByTraceInfos(list);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		};
		t.run();
	}

	@Override
	public void onLowMemory() {
		// Only location updates stop here; the Timer keeps running its upload ticks.
		stopLocation();
		super.onLowMemory();
	}

	@Override
	public void onDestroy() {
		Log.i(mTag, "-------------onDestroy---------");
		stopLocation();
		// Cancelling the timer stops further uploads; an upload already in progress still runs to
		// completion.
		mTimer.cancel();
		super.onDestroy();
	}

	private void stopLocation() {
		MapUtils.stopLocation(CmdTraceInfoService.class);
	}

	private void startLocation() {
		MapUtils.startLocation(CmdTraceInfoService.class);
	}

}
