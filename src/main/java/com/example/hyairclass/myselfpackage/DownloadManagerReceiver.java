package com.example.hyairclass.myselfpackage;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.hyairclass.mainfragment.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新包下载完成：安装下载的 apk，并允许之后再次下载。
 * 由 MainActivity 注册；UpdateUtil 需要 Activity，所以用注册它的 Activity 而不是 onReceive 的 context。
 * 每个主窗口注册一个，销毁时注销；只有最新的那个处理，所以一次下载只安装一次。
 */
public class DownloadManagerReceiver extends BroadcastReceiver {
    /** The receivers of the main windows alive, oldest first. */
    public static final List<DownloadManagerReceiver> registered = new ArrayList<>();
    Activity mactivity;

    public DownloadManagerReceiver(Activity mactivity) {
        this.mactivity = mactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (registered.isEmpty() || registered.get(registered.size() - 1) != this) {
            return;
        }
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        new UpdateUtil(mactivity).installApk(downloadId);
        MainActivity.isDownding = 1;
    }
}
