package com.mellerex.sqwghapp.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.ui.activity.login.BaseLoginActivity;
import com.mellerex.uiwidget.entity.UpdateEntity;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * 应用程序更新：从服务端 mobileUpdate/update.xml 读取版本信息，无更新时继续自动登录
 */
public class UpdateManager {

	private static UpdateManager updateManager;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 检查版本更新
	 * @param isShowMsg 是否提示已是最新版本
	 * @param activity 登录界面，不更新时调用其 autoLogin
	 */
	public void checkAppUpdate(final Context context, final boolean isShowMsg, final BaseLoginActivity activity) {
		new AsyncTask<Void, Void, UpdateEntity>() {
			@Override
			protected UpdateEntity doInBackground(Void... params) {
				String folder = context.getCacheDir().getAbsolutePath();
				try {
					if (ApiClient.http_getFile(NetInfo.servicedownPath + "/" + NetInfo.UPDATERELEALEPATH + "/"
							+ NetInfo.UPDATEFILENAME, folder)) {
						return UpdateEntity.parse(new FileInputStream(new File(folder, NetInfo.UPDATEFILENAME)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(UpdateEntity entity) {
				if (entity != null && entity.getVersionCode() > AppContext.getCurrentVersion(context)) {
					showNoticeDialog(context, entity, activity);
					return;
				}
				if (isShowMsg) {
					ToastUtils.showToast(context, entity == null ? "无法获取版本更新信息" : "您当前已经是最新版本");
				}
				autoLogin(activity);
			}
		}.execute();
	}

	private void autoLogin(BaseLoginActivity activity) {
		if (activity != null && !activity.isFinishing()) {
			activity.autoLogin();
		}
	}

	private void showNoticeDialog(final Context context, final UpdateEntity entity, final BaseLoginActivity activity) {
		new AlertDialog.Builder(context).setTitle("软件版本更新")
				.setMessage("发现新版本 " + entity.getVersionName() + "\n" + (entity.getUpdateLog() == null ? "" : entity.getUpdateLog()))
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadApk(context, entity);
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						autoLogin(activity);
					}
				}).show();
	}

	private void downloadApk(final Context context, UpdateEntity entity) {
		String url = entity.getDownloadUrl() == null ? "" : entity.getDownloadUrl();
		final String apkUrl = url.startsWith("http") ? url
				: NetInfo.servicedownPath + "/" + NetInfo.UPDATERELEALEPATH + "/" + url;
		final String folder = context.getCacheDir().getAbsolutePath();
		final ProgressDialog dialog = ProgressDialog.show(context, null, "正在下载新版本...", true, false);
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					return ApiClient.http_getFile(apkUrl, folder);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				dialog.dismiss();
				if (!ok) {
					ToastUtils.showToast(context, "下载新版本失败");
					return;
				}
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(folder, apkUrl.substring(apkUrl.lastIndexOf('/') + 1))),
							"application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e) {
					ToastUtils.showToast(context, "无法安装新版本");
				}
			}
		}.execute();
	}
}
