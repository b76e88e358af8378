/*
 * Listens for download-complete broadcasts and ignores any whose id differs from the APK download
 * it was built for. On a match it looks up the download's local file URI, launches the package
 * installer on it in a new task, and then ends the process.
 */
package com.evvetec.android.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class DownloadCompleteReceiver extends BroadcastReceiver {

	private final long downloadId;

	private final DownloadManager downloadManager;

	private ApkDownloadListener downloadListener;
	
	DownloadCompleteReceiver(ApkDownloadListener downloadListener, long downloadId, DownloadManager downloadManager) {
		this.downloadListener = downloadListener;
		this.downloadId = downloadId;
		this.downloadManager = downloadManager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// -1 is the default when the extra is absent, so such a broadcast will not match the id
		// returned by enqueue.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		if (downloadId == id) {
			// 根据返回的ID查询下载后文件的保存路径
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(id);
			android.database.Cursor cursor = downloadManager.query(query);
			if (cursor.moveToFirst()) {
				String path = cursor.getString(cursor
						.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				cursor.close();

				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.parse(path),
						"application/vnd.android.package-archive");
				// NEW_TASK is required to start the installer this way; CLEAR_TASK clears any task
				// that would host it first.
				install.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				downloadListener.activity.startActivity(install);
				System.exit(0);
			}
			// Reached when the query returns no row; on a match the process has already exited at
			// System.exit.
			cursor.close();
		}
	}

}
