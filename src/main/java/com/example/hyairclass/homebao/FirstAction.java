/*
 * Opens the URL passed in the "whaturl" extra in a WebView with JavaScript on, keeping only pages
 * of the app's own https host inside it. When the starting page is one of them, the activity is
 * exposed to page script as "android", whose androidId returns the saved user id. Links to any
 * other site are handed to an external app through ACTION_VIEW instead of loading here.
 */
package com.example.hyairclass.homebao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.SaveData;

public class FirstAction extends Activity {
    String thisurl;
    private String myUid;
    private WebView webView;
    RelativeLayout reback;
    byte a = 5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_action);
        initdata();

    }

    private void initdata() {
        thisurl = getIntent().getStringExtra("whaturl");
        Log.i("thisurl是多少",thisurl);
        reback =(RelativeLayout)findViewById(R.id.fa_back);
        reback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The uid is read once, here, so a later change to the saved uid is not seen until this
        // activity is created again.
        SaveData data = new SaveData(this);
        myUid =data.getUid();
        webView = (WebView) findViewById(R.id.fa_webview);
        // Passing true clears the disk cache as well as memory, so the page is fetched afresh.
        webView.clearCache(true);

        WebSettings webSettings = webView.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //添加js接口：只给本应用自己的页面，因为它能读到用户id
        if (ownPage(thisurl)) {
            webView.addJavascriptInterface(this, "android");
        }
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the app's own pages open here; a link to any other site opens in the browser.
                if (ownPage(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true in both branches tells the WebView that this code has handled the
                // navigation itself.
                return true;
            }
        });

        webView.loadUrl(thisurl);
    }
    /** A page of the app's own web host (img.classroom.example, which serves the banner pages), over https. */
    static boolean ownPage(String url) {
        Uri uri = Uri.parse(url);
        return "https".equals(uri.getScheme()) && "img.classroom.example".equals(uri.getHost());
    }

    @JavascriptInterface
    public String androidId() {
        Log.e("webview", "回调了androidId");
        if (myUid == null || myUid.equals("")) {
            return null;
        }
        return myUid;
    }
}
