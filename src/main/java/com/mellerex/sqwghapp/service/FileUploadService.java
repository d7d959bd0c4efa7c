/*
 * Uploads attachment files in the background and shows progress in a status-bar notification.
 * onStart takes the FileUploadVo list from the intent and hands it to an AsyncTask. The task walks
 * each vo's file paths and skips paths with no file on disk. It sends each existing file on its
 * own in a one-entry map to the BLL upload call chosen by the vo's UploadTableType. Every
 * notification uses id 0, so each message replaces the last. When the loop ends or fails,
 * stopService stops the service and clears that notification.
 */
package com.mellerex.sqwghapp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.BuildingBLL;
import com.mellerex.sqwghapp.bll.CitypartBLL;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.bll.HouseBLL;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.bll.SocialBLL;
import com.mellerex.sqwghapp.bll.TaskBLL;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUploadService extends Service {

	public static final String DELETE_FLAG = "1";

	private Context mContext;
	private NotificationManager mNotificationManager;

	@Override
	public void onCreate() {
		mContext = this;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		Log.d("FileUploadService:", "onBind");
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A null intent carries no file list, so only this start, identified by startId, is
		// stopped.
		if (intent == null) {
			stopSelf(startId);
			return;
		}
		@SuppressWarnings("unchecked")
		ArrayList<FileUploadVo> vos = intent.getExtras().getParcelableArrayList("fileInfoVo");
		String isDelete = intent.getExtras().getString("isDelete");
		// Both values travel as untyped params and are cast back by position: the list at index 0,
		// the flag at index 1.
		new MyTask().execute(vos, isDelete);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	class MyTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			try {
				ArrayList<FileUploadVo> vos = (ArrayList<FileUploadVo>) params[0];
				String isDelete = (String) params[1];

				// An AppException on any file skips the rest of that vo's files, but the outer
				// loop moves on to the next vo; any other exception ends the whole run.
				for (int j = 0; j < vos.size(); j++) {
					FileUploadVo fileInfoVo = vos.get(j);
					String taskId = fileInfoVo.getId();
					String contextTitle = fileInfoVo.getContextTitle();
					String creator = fileInfoVo.getCreator();
					UploadTableType tableTypeEnum = fileInfoVo.getTableTypeEnum();
					List<String> filePahts = fileInfoVo.getFilePahts();
					String tempInfo = fileInfoVo.getOtherinfo();

					myNotice(contextTitle, "上传文件中....");
					try {
						for (int i = 0; i < filePahts.size(); i++) {
							// The shown number is the 1-based position of the file within its vo.
							myNotice(contextTitle, "正在上传第" + (i + 1) + "文件....");
							File file = new File(filePahts.get(i));
							Log.d("file is file?", file.exists() + "");
							if (!file.exists()) {
								continue;
							}
							Map<String, File> fileMap = new HashMap<String, File>();
							// The map key is the file's index within its vo, e.g. "2" for the
							// third path.
							fileMap.put(i + "", file);
							HttpBasicVo execute = null;
							// Types without a case here, such as HOME, make no upload call for
							// their files.
							switch (tableTypeEnum) {
							case BUILDING: {
								execute = BuildingBLL.addattment(taskId, creator, tempInfo, fileMap);
								break;
							}
							case HOUSE: {
								execute = HouseBLL.addattment(taskId, creator, tempInfo, fileMap);
								break;
							}
							case EVENT: {
								// EVENT and CITIZEN also pass the vo's getOrgId(); TASK, COMMDB
								// and COMMDBEX send no tempInfo, and HEADIMG sends only the file
								// map.
								execute = EventBLL.addattment(taskId, creator, tempInfo, fileInfoVo.getOrgId(), fileMap);
								break;
							}
							case CITIZEN: {
								execute = EventBLL.addEventCitizenAttachment(taskId, creator, tempInfo, fileInfoVo.getOrgId(), fileMap);
								break;
							}
							// 民意（添加、转办）
							case SOCIALOPINION: {
								execute = SocialBLL.addattment(taskId, creator, tempInfo, fileMap);
								break;
							}
							// 城中村
							case CITYPART: {
								execute = CitypartBLL.addattment(taskId, creator, tempInfo, fileMap);
								break;
							}
							// 上传任务文件
							case TASK: {
								execute = TaskBLL.addattment(taskId, creator, fileMap);
								break;
							}
							// 小区信息上传
							case COMMDB: {
								execute = EvaluateBll.addattment(taskId, creator, fileMap);
								break;
							}
							// 实有人口身份证图像上传
							case IDCARD: {
								execute = PopulationBLL.addIdCardattment(taskId, creator, tempInfo, fileMap);
								break;
							}
							// 实有人口图像上传
							case HEADIMG: {
								execute = PopulationBLL.addheadImg(fileMap);
								break;
							}

							case COMMDBEX: {
								execute = EvaluateBll.addattmentEx(taskId, creator, fileMap);
								break;
							}
							}
						}
					} catch (AppException e) {
						lostNetWork();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success and on failure alike, so the service stops once the task has
				// handled its list of vos.
				stopService();
			}
			return null;
		}

		private void myNotice(String title, String shortText) {
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification.Builder builder = new Notification.Builder(mContext);
			// Tapping the notification relaunches the intent of whichever activity AppManager
			// reports as current; the PendingIntent is rebuilt for each message.
			PendingIntent pintent = PendingIntent.getActivity(mContext, 0, AppManager.getAppManager().currentActivity().getIntent(), 0);
			// 设置属性值
			builder.setContentTitle(title)
					.setContentText(shortText).setContentIntent(pintent)// 需要跳转的Activity
					.setSmallIcon(R.drawable.icon_uploading);

			// getNotification() is the older name for build() on Notification.Builder.
			Notification notification = builder.getNotification();

			// 将此通知放到通知栏
			mNotificationManager.notify(0, notification);
		}

		private void lostNetWork() {
		}
	}

	/**
	 * Called from the background thread in the task's finally block; the notification is cancelled
	 * only if myNotice ran at least once, because that is where the manager is fetched.
	 */
	public void stopService() {
		this.stopSelf();
		if (mNotificationManager != null) {
			mNotificationManager.cancel(0);
		}
	}
}
