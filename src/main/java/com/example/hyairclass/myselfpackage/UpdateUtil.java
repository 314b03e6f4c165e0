/*
 * Fetches the app's APK with the system DownloadManager and opens the installer for a finished
 * download. downloadAPK deletes any earlier copy and queues the download into the app-specific
 * external Downloads folder as hyairclass.apk. installApk turns a download id into a Uri through
 * getDownloadPath, which picks a method by API level: below 23 it asks DownloadManager, on 23 and
 * 24 queries the download's local URI, and on 24 and above builds a FileProvider Uri for the fixed
 * file. The download id has to come from the caller, as downloadAPK does not keep the id that
 * enqueue returns.
 */
package com.example.hyairclass.myselfpackage;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 版本升级辅助工具
 */
public class UpdateUtil {
    DownloadManager downloadManager;
    /**
     * Held as an Activity for file paths, the system service and startActivity.
     */
    Activity context;

    public UpdateUtil(Context context) {
        // Any Context that is not an Activity fails here with ClassCastException.
        this.context = (Activity) context;
        downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * 下载安装包
     */
    public void downloadAPK() {
        // This folder and name must match setDestinationInExternalFilesDir below and the file
        // built in getDownloadPath for API 24 and above.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "hyairclass.apk");
        if (file.exists()) {
            //保证每次是最新版本
            file.delete();
        }
        String apkUrl = "https://img.classroom.example/appdownload/app.apk";
        //创建请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        //设置Title
        request.setTitle("正在下载示例应用");
        //设置是否显示在手机的通知栏中，只有显示了，才能在下拉列表中看到
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //设置APk的保存地址
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,"hyairclass.apk");
        //设置MIME类型
        request.setMimeType("application/vnd.android.package-archive");
        // enqueue returns at once; the download and its notification are handled by the system
        // service.
        downloadManager.enqueue(request);
    }

    /**
     * 安装apk文件
     */
    public void installApk(long downloadApkId) {
        Uri downloadFileUri = getDownloadPath(downloadApkId);
        Intent install = new Intent();
        // Needed when the context is not an Activity task, and keeps the installer in a task of
        // its own.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // on N and above the Uri is the FileProvider's, which the installer may read only with this grant
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install.setAction(Intent.ACTION_VIEW);
        install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
        context.startActivity(install);
    }

    /**
     * 获取下载文件的路径地址(通过downloadId)
     *
     * @param downloadId 下载ID
     * @return 返回uri路径
     */
    public Uri getDownloadPath(long downloadId) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23, DownloadManager supplies the Uri itself.
            uri = downloadManager.getUriForDownloadedFile(downloadId);
        }else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                File apkFile = queryDownloadedApk(downloadId);
                // On API 23 the file path comes from the download's COLUMN_LOCAL_URI entry.
                uri = Uri.fromFile(apkFile);
            } else {
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "hyairclass.apk");
                // The authority must equal a FileProvider declared in the manifest whose paths
                // cover this folder, or getUriForFile throws IllegalArgumentException.
                uri = FileProvider.getUriForFile(context, "com.example.hyairclass.myselfpackage", file);

            }
        }
        return uri;
    }


    /**
     * 查询下载完成的apk文件(通过downloadId)
     *
     * @param downloadId 下载ID
     */
    private File queryDownloadedApk(long downloadId) {
        File targetApkFile = null;
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cur = null;
        try {
            // Filtering by one id gives at most one row.
            cur = downloadManager.query(query.setFilterById(downloadId));
            if (cur != null && cur.moveToFirst()) {
                String uriString = cur.getString(cur.getColumnIndex(
                        DownloadManager.COLUMN_LOCAL_URI));
                // An empty local URI, for example before the download finishes, leaves the result
                // null.
                if (!TextUtils.isEmpty(uriString)) {
                    targetApkFile = new File(Uri.parse(uriString).getPath());
                }
            }
        } finally {
            if (cur != null) {
                // Closed in finally so the cursor is released even if reading a column throws.
                cur.close();
            }
        }
        return targetApkFile;
    }




}
