/*
 * Limits one trial of a live room. The countdown does nothing per tick; when it ends, it shows a
 * used-up notice, finishes the activity and reports the used trial to the server on a background
 * thread. The used flag makes onFinish act at most once per instance, whichever path reaches it
 * first.
 */
package com.example.hyairclass.homebao;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class LiveTimeCount extends CountDownTimer{
    Activity mactivity;
    String myuid;
    boolean used;

    public LiveTimeCount(String myuid,Activity mactivity, long millisInFuture, long countDownInterval){
        super(millisInFuture,countDownInterval);
        this.mactivity=mactivity;
        this.myuid=myuid;
    }

    @Override
    public void onTick(long l) {

    }

    @Override
    public void onFinish() {
        // StartLive.onDestroy calls onFinish too: a trial is used up once, by the timer or by leaving.
        if (used) {
            return;
        }
        // The flag is set before any side effect, so a second call returns even while the first
        // call's request is still running.
        used = true;
        Toast.makeText(mactivity,"体验次数已用尽",Toast.LENGTH_LONG).show();
        mactivity.finish();
        // The report runs on its own thread after finish() is called, and that thread never
        // touches the activity.
        xiaohao();
    }

    // 通知服务器扣除一次体验次数
    private void xiaohao(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // POSTs the JSON body {"uid": myuid}, with the uid also in the User-Id header and
                // a 3-second connect timeout, then reads the whole reply line by line.
                HttpURLConnection consis=null;
                try {
                    URL url = new URL("https://api.lessons.example/room/experiment");
                    consis = (HttpURLConnection) url.openConnection();
                    consis.setRequestMethod("POST");
                    consis.setRequestProperty("PLATFORM-LOC", "xg");
                    consis.setRequestProperty("User-Id",myuid);
                    consis.setDoOutput(true);
                    consis.setDoInput(true);
                    consis.setRequestProperty("Content-Type", "application/json");
                    consis.setConnectTimeout(3000);
                    DataOutputStream wr = new DataOutputStream(consis.getOutputStream());
                    JSONObject authbody = new JSONObject();
                    authbody.put("uid",myuid);
                    Log.i("我的uid",myuid);
                    wr.writeBytes(String.valueOf(authbody));

                    int wresponseCode = consis.getResponseCode();
                    Log.i("返回的状态码是",""+wresponseCode);
                    InputStream in = consis.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    Log.i("返回的数据a", response.toString());
                    String responseText=response.toString();
                    JSONObject readdata=new JSONObject(responseText);
                    // Parsing the reply and fetching "data" only check its shape. A non-JSON reply
                    // or a missing data object throws and, like any network error, is only
                    // printed, with no retry and nothing shown to the user.
                    readdata.getJSONObject("data");

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Disconnecting in finally releases the connection whether the request
                    // succeeded or threw.
                    if (consis != null) {
                        consis.disconnect();
                    }
                }
            }
        }).start();

    }
}
