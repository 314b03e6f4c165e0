package com.example.hyairclass.homebao;

import android.app.Activity;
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

        SaveData data = new SaveData(this);
        myUid =data.getUid();
        webView = (WebView) findViewById(R.id.fa_webview);
        webView.clearCache(true);

        WebSettings webSettings = webView.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //添加js接口
        webView.addJavascriptInterface(this, "android");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.loadUrl(thisurl);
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
