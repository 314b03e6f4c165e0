package com.example.hyairclass.myselfpackage;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.hyairclass.mainfragment.MainActivity;

/**
 * 更新包下载完成：安装下载的 apk，并允许之后再次下载。
 * 由 MainActivity 注册；UpdateUtil 需要 Activity，所以用注册它的 Activity 而不是 onReceive 的 context。
 */
public class DownloadManagerReceiver extends BroadcastReceiver {
    Activity mactivity;

    public DownloadManagerReceiver(Activity mactivity) {
        this.mactivity = mactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        new UpdateUtil(mactivity).installApk(downloadId);
        MainActivity.isDownding = 1;
    }
}
