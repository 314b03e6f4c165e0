/*
 * Lets the user pick a province, city and district from three linked WheelViews. getAllArea
 * downloads the full area list once on a worker thread, maps it with Gson into InfoCity, and fills
 * the province wheel on the UI thread. Choosing a province keeps the cities whose parent_id equals
 * its area_id; choosing a city keeps the towns whose parent_id equals the city's area_id. The
 * confirm button returns the three selected names as "province", "city" and "town" extras with
 * RESULT_OK.
 */
package com.example.hyairclass.myselfpackage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.example.hyairclass.R;
import com.google.gson.Gson;
import com.zyyoona7.wheel.WheelView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShowAddress extends Activity {
    WheelView wheelViewprovince,wheelViewCity,wheelViewQu;
    /**
     * proName is filled on the worker thread and handed to the wheel only afterwards on the UI
     * thread; cityName and quName are rebuilt in place by the listeners.
     */
    List<String> proName,cityName,quName;
    List<InfoCity.RealInfo.CityInfo> cityItems;
    /**
     * Assigned on the worker thread when the download is parsed, and read by both selection
     * listeners.
     */
    InfoCity infoCity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_address);
        initData();
        getAllArea();
    }

    private void initData() {
        cityItems = new ArrayList<>();
        wheelViewprovince = findViewById(R.id.whellprovince);
        wheelViewCity = findViewById(R.id.whellcity);
        wheelViewQu = findViewById(R.id.whellqu);
        proName = new ArrayList<>();
        cityName = new ArrayList<>();
        quName = new ArrayList<>();
        wheelViewprovince.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, Object o, int i) {
                cityName.clear();
                // cityItems is filled in the same order as cityName, so position i in the city wheel
                // maps to cityItems.get(i) in the city listener.
                cityItems.clear();
                for (int j=0;j<infoCity.data.city.size();j++){
                    // The province position i indexes data.province directly, because proName was
                    // built from that list in the same order.
                    if(infoCity.data.city.get(j).parent_id.equals(infoCity.data.province.get(i).area_id)){
                        cityName.add(infoCity.data.city.get(j).area_name);
                        // Example: if data.city has 5 entries and 2 have this province's area_id
                        // as parent_id, both lists get those 2 in their original order, and city
                        // position 1 is the second of them.
                        cityItems.add(infoCity.data.city.get(j));
                    }
                }
                wheelViewCity.setData(cityName);
                // The new city list may be shorter than the old one, so the selection goes back to
                // its first entry.
                wheelViewCity.setSelectedItemPosition(0);
                wheelViewCity.setSelected(true);
                wheelViewQu.setSelectedItemPosition(0);
            }
        });
        wheelViewCity.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, Object o, int i) {
                quName.clear();
                for (int j=0;j<infoCity.data.town.size();j++){
                    // cityItems must match the list last given to the city wheel, since i is a
                    // position in that filtered list.
                    if(infoCity.data.town.get(j).parent_id.equals(cityItems.get(i).area_id)){
                        quName.add(infoCity.data.town.get(j).area_name);
                    }
                }
                wheelViewQu.setData(quName);
                wheelViewQu.setSelectedItemPosition(0);
            }
        });
        // Confirm hands the chosen names back to the caller (AddAddress); cancel just closes.
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The casts hold because the wheels were given List<String>; the cancel path sets
                // no result, so the caller gets RESULT_CANCELED.
                if (v.getId() == R.id.address_certain) setResult(RESULT_OK, new Intent().putExtra("province", (String) wheelViewprovince.getSelectedItemData())
                        .putExtra("city", (String) wheelViewCity.getSelectedItemData()).putExtra("town", (String) wheelViewQu.getSelectedItemData()));
                finish();
            }
        };
        findViewById(R.id.address_certain).setOnClickListener(back);
        findViewById(R.id.address_cancle).setOnClickListener(back);
    }

    private void getAllArea() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection= null;
                URL url = null;
                try {
                    // Same platform header as the other requests of this app.
                    url = new URL("https://api.classroom.example/SchoolLocation/getAll");
                    try {
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        connection.setRequestProperty("PLATFORM-LOC","xg");

                        // Only the connect timeout is set, at 3000 ms; reads have no timeout here.
                        connection.setConnectTimeout(3000);

                        //返回服务器是否正常连接
                        Log.i("返回的状态码是", connection.getResponseCode()+"");
                        // getInputStream throws for error statuses, which sends the flow to the
                        // catch below with the wheels left empty.
                        InputStream in = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new
                                InputStreamReader(in));
                        StringBuilder response = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        Log.i("返回的数据a", response.toString());

                        String resultData = response.toString();
                        // This parse fails with a JSONException if the body is not a JSON object,
                        // before Gson is tried.
                        JSONObject jsonObject = new JSONObject(resultData);

                        Gson gson = new Gson();
                        // Gson fills InfoCity's data.province, data.city and data.town lists from
                        // the matching JSON fields.
                        infoCity = gson.fromJson(resultData,InfoCity.class);
                        // proName is appended to, not cleared; getAllArea runs once per onCreate.
                        for (int i=0;i<infoCity.data.province.size();i++){
                            proName.add(infoCity.data.province.get(i).area_name);
                        }

                        // WheelView is a view, so its data is set on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wheelViewprovince.setData(proName);
                                // Starts at the fourth province in the list, so the list needs at
                                // least four entries for that position.
                                wheelViewprovince.setSelectedItemPosition(3);
                                wheelViewCity.setSelectedItemPosition(0);
                                wheelViewQu.setSelectedItemPosition(0);
                            }
                        });


                    } catch (Exception e) {
                        // Network or parse failures are only printed; the user sees empty wheels.
                        e.printStackTrace();
                    } finally {
                        if (connection != null) {
                            // Runs on both the success and failure paths.
                            connection.disconnect();
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
