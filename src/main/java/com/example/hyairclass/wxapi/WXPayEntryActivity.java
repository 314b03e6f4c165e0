/*
 * Handles payment results from the open SDK. onCreate and onNewIntent pass the launching intent to
 * the API, which calls back onResp. For a pay response, code 0 shows a success toast and stores
 * the code in myerr; any other code shows a failure toast and is logged. The activity then
 * finishes.
 */
package com.example.hyairclass.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    /**
     * Static so other classes can read it; it starts at "3", and this class writes it only when
     * the code is 0.
     */
    public static String myerr = "3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("coyc", "onPayFinish, errCode = " + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int errcord = resp.errCode;

            if (errcord == 0) {
                Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
                myerr = "" + errcord;
            } else {
                Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
                Log.i("errCord是多少", "" + errcord);
            }
            WXPayEntryActivity.this.finish();

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current when a running instance is reused, before the new intent is
        // handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
}
