package com.lanvevia.app.zhiHuiTuoGuan.Util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads the update apk through the system DownloadManager. The finished download's
 * notification opens the package installer (the apk mime type is set).
 */
public class DownloadManagerUtil {
    private Context context;
    private DownloadManager downloadManager;

    public DownloadManagerUtil(Context context) {
        this.context = context;
        // One DownloadManager for this helper's lifetime; every method goes through it.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Starts the download into the app's external Download folder and returns its id.
     */
    public long download(String url, String title, String description) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name is fixed, so every update download targets the same name in the app's own
        // external files folder.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "zhiHuiTuoGuan.apk");
        // Keep this id. checkStatus and clearCurrentTask need it to find the task.
        return downloadManager.enqueue(request);
    }

    /**
     * 0 = 正在下载 (pending, running or paused), 1 = 正在安装 (downloaded, waiting for the
     * installer), 2 = 下载失败, -1 = no such task.
     */
    public int checkStatus(long id) {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        // Stays -1 when the query gives no cursor or no row, for example after clearCurrentTask
        // removed the id.
        int status = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Any status not listed below also leaves -1.
                switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                    case DownloadManager.STATUS_PAUSED:
                        status = 0;
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        status = 1;
                        break;
                    case DownloadManager.STATUS_FAILED:
                        status = 2;
                        break;
                }
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
        return status;
    }

    /**
     * Cancels the task and deletes what it downloaded.
     */
    public void clearCurrentTask(long id) {
        downloadManager.remove(id);
    }
}
