/*
 * Shows the user's delivery address and opens AddAddress so one can be entered. Views and click
 * handlers are set up once in onCreate. Every onResume reads the uid from SaveData and starts a
 * background thread that GETs the address as JSON. That thread joins the data object's province,
 * city, town and street into one string and hands it, with the phone and name, to the UI thread.
 * Because the fetch runs on every resume, coming back from AddAddress reloads the address shown.
 */
package com.example.hyairclass.myselfpackage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.SaveData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@function Display the delivery address fetched over HTTP, or open the screen to add one
 *
 *
 *
 */
public class AddOrDisplayAddress extends Activity {
    RelativeLayout reBack;
    TextView tvName,tvPhone,tvAddress,tvadd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addordisplay_address);
        initData();
    }

    /**
     * Finds the views and sets the two click handlers. The back area ends this screen. The add
     * text starts AddAddress without asking for a result, so the refresh afterwards depends on
     * onResume.
     */
    private void initData() {
        //reback
        reBack = findViewById(R.id.aod_back);
        reBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvName = findViewById(R.id.address_name);
        tvPhone = findViewById(R.id.address_phone);
        tvAddress = findViewById(R.id.address_address);
        tvadd = findViewById(R.id.a_o_d_address);
        tvadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //to add address
                Intent intent = new Intent(AddOrDisplayAddress.this, AddAddress.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        //get Address
        String uid = new SaveData(this).getUid();
        getAddress(uid);
    }

    /**
     * Each call runs the request on a new thread, because Android does not allow network I/O on
     * the main thread; uid is final so the Runnable can capture it.
     */
    private void getAddress(final String uid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream in = null;
                try {
                    URL url = new URL("https://api.sample-host.example/UserCenter/getDeliverAddr?uid=" + uid);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC","xg");
                    // Only the connect phase is limited, to 3000 ms; no read timeout is set here.
                    connection.setConnectTimeout(3000);
                    Log.i("返回的状态码是", connection.getResponseCode()+"");
                    in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    StringBuilder response = new StringBuilder();
                    // readLine strips line breaks, so the whole JSON body is rebuilt as one line
                    // before it is parsed.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.i("返回的数据a", response.toString());
                    String result = response.toString();
                    JSONObject jsonObject = new JSONObject(result);
                    final JSONObject data = jsonObject.getJSONObject("data");

                    // The four parts are joined with no separator, so province "A", city "B", town
                    // "C" and street "D" give "ABCD". getString throws if any key is missing,
                    // which skips the UI update and lands in the catch below.
                    final String quan = data.getString("province")+data.getString("city")+data.getString("town")+data.getString("street")
                            ;
                    // Views may only be changed on the UI thread, so the results are posted there;
                    // data is final so the inner Runnable can read the phone and name keys.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvAddress.setText(quan);//address
                            try {
                                tvPhone.setText(data.getString("delivery_phone"));//postCall
                                tvName.setText(data.getString("delivery_name"));//postName
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });



                    Log.i("zhi是多少", result);


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // connection stays null if building the URL or openConnection threw, so it is
                    // checked before disconnecting.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

            }
        }).start();


    }
}
