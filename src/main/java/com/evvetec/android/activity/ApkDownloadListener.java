/*
 * Runs when the user accepts an upgrade. It queues the APK at apkUrl with the system
 * DownloadManager and registers a DownloadCompleteReceiver tied to that download's id. It then
 * shows a progress dialog that the user cannot dismiss. The install itself is started by the
 * receiver, not here.
 */
package com.evvetec.android.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.evvetec.android.R;

final class ApkDownloadListener implements DialogInterface.OnClickListener {

	/**
	 * Package-visible so DownloadCompleteReceiver can reach the activity through this listener to
	 * launch the installer.
	 */
	MainActivity activity;

	private final String apkUrl;

	ApkDownloadListener(MainActivity activity, String apkUrl) {
		this.activity = activity;
		this.apkUrl = apkUrl;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DownloadManager downloadManager = (DownloadManager) activity
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(apkUrl);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// 设置下载文件的标题
		request.setTitle("e足疗下载更新");
		// Overrides whatever type the server reports, so the file is recorded as an Android
		// package.
		request.setMimeType("application/vnd.android.package-archive");

		//第1步： 检查sd card状态，只有在sd card可用时才设置下载的存放路径
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			//第2步： 设置本次下载的目标存放路径，这里放在app自己的external files目录中
			request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "evvetec.apk");
		}
		
		// 将下载请求放入队列
		long downloadId = downloadManager.enqueue(request);
		
		// 注册广播接收器，当下载完成时自动安装
		IntentFilter filter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// The receiver compares this id because the completion broadcast can also report other
		// downloads.
		DownloadCompleteReceiver receiver = new DownloadCompleteReceiver(this,
				downloadId, downloadManager);
		activity.registerReceiver(receiver, filter);

		ProgressDialog progressDialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
		progressDialog.setMessage(activity.getResources().getString(R.string.downloading_new_apk_file));
		// The dialog is neither cancelable nor dismissed here, so it stays up until the receiver
		// exits the process.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
}
