/*
 * Lets the user pick a city. The screen shows the city passed in through the "whatdizhi" extra,
 * fetches the city list from a web endpoint on a worker thread and parses it with Gson into
 * locationInfo. The worker then hands off to the UI thread to fill three quick-pick slots,
 * highlight the one matching the current city and fill a ListView with every entry. A tap on a
 * slot or a list row returns that city's location and spelling with result code 1, 2, 3 or 4 and
 * matching extra keys, then finishes. locationInfo stays null until a response parses, and the
 * slot click handlers check for that.
 */
package com.example.hyairclass.homebao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hyairclass.R;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DetailLocation extends Activity implements View.OnClickListener{
    /**
     * Quick-pick slots for the first three cities in the response, in response order.
     */
    TextView tvPresentCity,tvFirst,tvSecond,tvThird;
    ListView locationList;
    /**
     * Assigned on the worker thread. UI code reads it only after the runOnUiThread hand-off or
     * behind a null check.
     */
    HomeInfoLocation locationInfo;
    RelativeLayout backLayout;
    /**
     * City the caller says is current. It is compared by exact string with each response location
     * to choose the highlighted slot.
     */
    String sadizhi ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detaillocation);
        // Must run before the fetch, because the UI callback writes to the views looked up here.
        initData();
        //联网获取城市信息
        getHeZuoLocation();

    }

    public void initData(){
        tvPresentCity = (TextView) findViewById(R.id.dl_present);
        Intent intentget = getIntent();
        sadizhi = intentget.getStringExtra("whatdizhi");
        tvPresentCity.setText(sadizhi);
        tvFirst = (TextView) findViewById(R.id.dl_first);
        tvSecond = (TextView) findViewById(R.id.dl_second);
        tvThird = (TextView) findViewById(R.id.dl_third);
        tvFirst.setOnClickListener(this);
        tvSecond.setOnClickListener(this);
        tvThird.setOnClickListener(this);
        locationList = (ListView) findViewById(R.id.de_lv);
        backLayout = (RelativeLayout) findViewById(R.id.dl_back);
        backLayout.setOnClickListener(this);

        //地址点击
        locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes data directly, since MyAdapter makes one row per entry in the
                // same order. Result code 4 tells the caller the pick came from the list.
                intent.putExtra("backloc4",locationInfo.data.get(position).location);
                intent.putExtra("backspell4",locationInfo.data.get(position).spelling);
                setResult(4,intent);
                finish();
            }
        });
    }

    private void getHeZuoLocation(){
        // Network I/O runs off the main thread, and the result is handed back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL("https://api.lessons.example/location");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");//使用GET方法来请求网络
                    conn.setRequestProperty("PLATFORM-LOC","xg");
                    // Bounds only the connect phase, at 3 s; no timeout is set here for reading
                    // the body.
                    conn.setConnectTimeout(3000);//设置连接超时时间
                    // getResponseCode sends the request. For an error status, the following
                    // getInputStream throws, which lands in the catch below.
                    Log.i("返回的状态码是",""+conn.getResponseCode());
                    //下面对获取到的输入流进行读取
                    InputStream in = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // Lines are joined with no separator, which does not matter for a JSON body.
                    while ((line = reader.readLine()) != null){
                        response.append(line);
                    }
                    Log.i("返回的数据a",response.toString());
                    final String re = response.toString();
                    Gson g = new Gson();
                    // Assigned before the UI hand-off, so the posted code and later clicks see the
                    // parsed list.
                    locationInfo = g.fromJson(re, HomeInfoLocation.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Branches on list size 0, 1, 2 or more than 2. The selected slot gets
                            // white text on circle6bgred, the others #1a1a1a on circle6hui. Slots
                            // without a city are made INVISIBLE, so they receive no taps.
                            if (locationInfo.data.size()==0){
                                tvFirst.setVisibility(View.INVISIBLE);
                                tvSecond.setVisibility(View.INVISIBLE);
                                tvThird.setVisibility(View.INVISIBLE);
                            }
                            if (locationInfo.data.size()==1){
                                tvFirst.setText(locationInfo.data.get(0).location);
                                tvSecond.setVisibility(View.INVISIBLE);
                                tvThird.setVisibility(View.INVISIBLE);
                                // A single entry is highlighted only on an exact match; otherwise
                                // the slot keeps its layout styling.
                                if (sadizhi.equals(locationInfo.data.get(0).location)){
                                    tvFirst.setTextColor(Color.parseColor("#ffffff"));
                                    tvFirst.setBackgroundResource(R.drawable.circle6bgred);
                                }
                            }
                            if (locationInfo.data.size()==2){
                                tvFirst.setText(locationInfo.data.get(0).location);
                                tvSecond.setText(locationInfo.data.get(1).location);
                                tvThird.setVisibility(View.INVISIBLE);
                                // Index 1 is tested before index 0, so if both slots hold the same
                                // name the second one is highlighted.
                                if (sadizhi.equals(locationInfo.data.get(1).location)){
                                    tvFirst.setTextColor(Color.parseColor("#1a1a1a"));
                                    tvFirst.setBackgroundResource(R.drawable.circle6hui);
                                    tvSecond.setTextColor(Color.parseColor("#ffffff"));
                                    tvSecond.setBackgroundResource(R.drawable.circle6bgred);
                                } else if (sadizhi.equals(locationInfo.data.get(0).location)){
                                    tvFirst.setTextColor(Color.parseColor("#ffffff"));
                                    tvFirst.setBackgroundResource(R.drawable.circle6bgred);
                                    tvSecond.setTextColor(Color.parseColor("#1a1a1a"));
                                    tvSecond.setBackgroundResource(R.drawable.circle6hui);
                                }
                            }
                            // Only the first three entries get slots; the rest appear only in the
                            // list below.
                            if (locationInfo.data.size()>2){
                                tvFirst.setText(locationInfo.data.get(0).location);
                                tvSecond.setText(locationInfo.data.get(1).location);
                                tvThird.setText(locationInfo.data.get(2).location);
                                // Checked from the third slot back. For example, data [A, B, A]
                                // with current city A highlights the third slot. No match leaves
                                // all three as styled in the layout.
                                if (sadizhi.equals(locationInfo.data.get(2).location)){
                                    tvFirst.setTextColor(Color.parseColor("#1a1a1a"));
                                    tvFirst.setBackgroundResource(R.drawable.circle6hui);
                                    tvThird.setTextColor(Color.parseColor("#ffffff"));
                                    tvThird.setBackgroundResource(R.drawable.circle6bgred);
                                    tvSecond.setTextColor(Color.parseColor("#1a1a1a"));
                                    tvSecond.setBackgroundResource(R.drawable.circle6hui);
                                } else if (sadizhi.equals(locationInfo.data.get(1).location)){
                                    tvFirst.setTextColor(Color.parseColor("#1a1a1a"));
                                    tvFirst.setBackgroundResource(R.drawable.circle6hui);
                                    tvSecond.setTextColor(Color.parseColor("#ffffff"));
                                    tvSecond.setBackgroundResource(R.drawable.circle6bgred);
                                    tvThird.setTextColor(Color.parseColor("#1a1a1a"));
                                    tvThird.setBackgroundResource(R.drawable.circle6hui);
                                } else if (sadizhi.equals(locationInfo.data.get(0).location)){
                                    tvFirst.setTextColor(Color.parseColor("#ffffff"));
                                    tvFirst.setBackgroundResource(R.drawable.circle6bgred);
                                    tvSecond.setTextColor(Color.parseColor("#1a1a1a"));
                                    tvSecond.setBackgroundResource(R.drawable.circle6hui);
                                    tvThird.setTextColor(Color.parseColor("#1a1a1a"));
                                    tvThird.setBackgroundResource(R.drawable.circle6hui);
                                }
                            }

                            // Set only now, because MyAdapter reads locationInfo.data, which does
                            // not exist before the parse.
                            locationList.setAdapter(new MyAdapter());
                        }
                    });
                } catch (Exception e) {
                    // If the request, the read or the parse throws, locationInfo is never
                    // assigned. The slots keep their layout text, the list stays empty, and slot
                    // taps do nothing.
                    e.printStackTrace();

                } finally {
                    // Releases the connection whether or not the request succeeded.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dl_back:
                // Leaves without setResult, so the caller receives the default cancelled result.
                finish();
                break;
            // Each quick pick restyles the three slots and then finishes straight away. Index 0, 1
            // or 2 relies on that slot being visible, which only happens when the list has that
            // many entries. Until the cities have come (or when they failed), a tap does nothing.
            case R.id.dl_first:
                if (locationInfo == null) break;
                tvFirst.setBackgroundResource(R.drawable.circle6bgred);
                tvFirst.setTextColor(Color.parseColor("#ffffff"));
                tvSecond.setBackgroundResource(R.drawable.circle6hui);
                tvSecond.setTextColor(Color.parseColor("#1a1a1a"));
                tvThird.setBackgroundResource(R.drawable.circle6hui);
                tvThird.setTextColor(Color.parseColor("#1a1a1a"));
                //需要返回的数据
                Intent intent1 = new Intent();
                // Result code 1 with keys ending in 1. The second and third slots use 2 and 3 the
                // same way, so the caller can tell the slot from the code.
                intent1.putExtra("backloc1",locationInfo.data.get(0).location);
                intent1.putExtra("backspell1",locationInfo.data.get(0).spelling);
                //设置返回码和需要返回的数据
                setResult(1,intent1);
                finish();
                break;
            case R.id.dl_second:
                if (locationInfo == null) break;
                tvFirst.setBackgroundResource(R.drawable.circle6hui);
                tvFirst.setTextColor(Color.parseColor("#1a1a1a"));
                tvSecond.setBackgroundResource(R.drawable.circle6bgred);
                tvSecond.setTextColor(Color.parseColor("#ffffff"));
                tvThird.setBackgroundResource(R.drawable.circle6hui);
                tvThird.setTextColor(Color.parseColor("#1a1a1a"));
                //需要返回的数据
                Intent intent2 = new Intent();
                intent2.putExtra("backloc2",locationInfo.data.get(1).location);
                intent2.putExtra("backspell2",locationInfo.data.get(1).spelling);
                //设置返回码和需要返回的数据
                setResult(2,intent2);
                finish();
                break;
            case R.id.dl_third:
                if (locationInfo == null) break;
                tvFirst.setBackgroundResource(R.drawable.circle6hui);
                tvFirst.setTextColor(Color.parseColor("#1a1a1a"));
                tvSecond.setBackgroundResource(R.drawable.circle6hui);
                tvSecond.setTextColor(Color.parseColor("#1a1a1a"));
                tvThird.setBackgroundResource(R.drawable.circle6bgred);
                tvThird.setTextColor(Color.parseColor("#ffffff"));
                //需要返回的数据
                Intent intent3 = new Intent();
                intent3.putExtra("backloc3",locationInfo.data.get(2).location);
                intent3.putExtra("backspell3",locationInfo.data.get(2).spelling);
                //设置返回码和需要返回的数据
                setResult(3,intent3);
                finish();
                break;
        }
    }

    /**
     * One row per entry in locationInfo.data, in response order. It is set as the adapter only
     * once that list exists.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return locationInfo.data.size();
        }

        @Override
        public Object getItem(int position) {
            // Item lookups go through position in the click listener, not through getItem or
            // getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call; convertView is not reused.
            TextView tvItem = new TextView(DetailLocation.this);

            // setHeight takes pixels, so rows are 120 px tall whatever the screen density.
            tvItem.setHeight(120);
            tvItem.setText(locationInfo.data.get(position).location);
            tvItem.setGravity(Gravity.CENTER);
            return tvItem;
        }
    }
}
