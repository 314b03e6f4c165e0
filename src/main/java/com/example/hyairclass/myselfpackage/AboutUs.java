/*
 * "About" screen. It shows the app label and version name from the package manager, and its back
 * control closes the screen.
 */
package com.example.hyairclass.myselfpackage;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.hyairclass.R;

/**
 * The "about" screen: the app's name and version, as the package manager reports them.
 */
public class AboutUs extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        findViewById(R.id.au_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvName = findViewById(R.id.au_name);
        TextView tvVersion = findViewById(R.id.au_version);
        PackageManager pm = getPackageManager();
        // loadLabel resolves the application label from the manifest, including a label given as a
        // resource.
        tvName.setText(getApplicationInfo().loadLabel(pm));
        try {
            // Reads this app's own package info. If the lookup fails, the version line keeps the
            // text from the layout.
            tvVersion.setText("版本 " + pm.getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
