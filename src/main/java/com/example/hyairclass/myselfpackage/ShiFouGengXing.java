/*
 * Shows an app-update prompt whose text comes from the "mes" extra, with an update button and a
 * later button. The "isup" extra marks a forced update: the update button is labelled for it and
 * the later button ends the whole process instead of only closing the screen. On API 26 and above
 * the install-unknown-apps permission is checked first, and the update button sends the user to
 * the system setting for it (request 8) until onActivityResult finds it granted. With permission,
 * the static MainActivity.isDownding flag ensures only the first tap starts
 * UpdateUtil.downloadAPK; later taps only show a toast.
 */
package com.example.hyairclass.myselfpackage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.MainActivity;

public class ShiFouGengXing extends Activity {
    UpdateUtil updateUtil;
    /**
     * Boxed Boolean, null until initData sets it; the click handler unboxes it, so initData must
     * run before any tap.
     */
    Boolean haveInstallPermission;
    DownloadManagerReceiver downloadManagerReceiver;
    TextView tvMes,tvYihou,tvLiji;
    public static int downing = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shifou_update);
        // A touch outside the window does not finish the activity, so the user has to pick one of
        // the two buttons.
        setFinishOnTouchOutside(false);
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 8 matches the startActivityForResult call below; resultCode is ignored because the
        // setting screen is left with back, so the permission itself is re-read.
        if (requestCode == 8 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            haveInstallPermission = getPackageManager().canRequestPackageInstalls();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initData() {
        tvMes = findViewById(R.id.up_mes);
        Intent intent = getIntent();
        String mes = intent.getStringExtra("mes");
        // A missing "isup" extra defaults to false, an optional update.
        Boolean shifou = intent.getBooleanExtra("isup",false);
        tvMes.setText(mes);
        // haveInstallPermission is read here and again on the way back from the settings (request
        // 8). Below API 26 it is always true, so the settings branch in the click handler is reached
        // only on 26 and above, where that settings action exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //android 8.0应用安装
            haveInstallPermission = getPackageManager().canRequestPackageInstalls();
        } else {
            // 8.0以下无需单独申请安装权限
            haveInstallPermission = true;
        }

        tvYihou = findViewById(R.id.say_again);
        tvLiji = findViewById(R.id.lijishenji);
        if(shifou){
            tvLiji.setText("强制更新");
        }
        if(!shifou){
            tvLiji.setText("立即更新");
        }


        tvLiji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!haveInstallPermission) {
                    Toast.makeText(ShiFouGengXing.this, "请打开安装未知来源应用的权限", Toast.LENGTH_LONG).show();
                    // The package URI opens the setting on this app's own entry rather than a list
                    // of all apps.
                    Uri packageURI = Uri.parse("package:com.example.hyairclass");
                    Intent intent1 = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    startActivityForResult(intent1, 8);
                } else {
                    // isDownding is a shared static flag: 1 means idle, and it is set to 2 before
                    // starting, so taps from this or any later prompt only toast; nothing here
                    // sets it back to 1.
                    if (MainActivity.isDownding == 1) {
                        MainActivity.isDownding = 2;
                        Toast.makeText(ShiFouGengXing.this, "正在下载", Toast.LENGTH_LONG).show();
                        updateUtil = new UpdateUtil(ShiFouGengXing.this);
                        updateUtil.downloadAPK();
                        // Finishing does not stop the download, which runs in the system
                        // DownloadManager.
                        finish();
                    } else {
                        Toast.makeText(ShiFouGengXing.this, "正在下载中", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
        });

        tvYihou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a forced update, declining kills the process so the app can't be used
                // without updating; otherwise the prompt just closes.
                if(shifou){
                    System.exit(0);
                }else {
                    finish();
                }
            }
        });
    }
}
