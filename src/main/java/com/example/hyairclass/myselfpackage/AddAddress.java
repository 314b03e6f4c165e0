/*
 * Screen for entering a delivery address. The region comes from ShowAddress through
 * startActivityForResult and is kept in three fields. The save button checks that every input is
 * filled in, then posts the address with the saved uid on a background thread. The screen closes
 * only when the server answers with code 200.
 */
package com.example.hyairclass.myselfpackage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.SaveData;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Enter a delivery address: name, phone, street, and the region picked in ShowAddress. Saving it
 * on the server closes the screen, and AddOrDisplayAddress reloads it in onResume.
 */
public class AddAddress extends Activity {
    EditText etName, etPhone, etStreet;
    TextView tvRegion;
    /**
     * These start as "", so the save check refuses until a region has come back from ShowAddress.
     */
    String province = "", city = "", town = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_address);
        etName = findViewById(R.id.aa_name);
        etPhone = findViewById(R.id.aa_phone);
        etStreet = findViewById(R.id.aa_street);
        tvRegion = findViewById(R.id.aa_region);
        findViewById(R.id.aa_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the code onActivityResult checks for.
                startActivityForResult(new Intent(AddAddress.this, ShowAddress.class), 1);
            }
        });
        findViewById(R.id.aa_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString();
                String phone = etPhone.getText().toString();
                String street = etStreet.getText().toString();
                // province can be null as well as empty, because getStringExtra returns null when
                // ShowAddress leaves the extra out.
                if (name.equals("") || phone.equals("") || street.equals("") || province == null || province.equals("")) {
                    Toast.makeText(AddAddress.this, "信息填写不完整", Toast.LENGTH_LONG).show();
                } else {
                    // The uid is read from the saved login at the moment of saving.
                    saveAddress(new SaveData(AddAddress.this).getUid(), name, phone, street);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or any other request leaves the earlier region unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            town = data.getStringExtra("town");
            // The three names are shown joined with no separator.
            tvRegion.setText(province + city + town);
        }
    }

    private void saveAddress(final String uid, final String name, final String phone, final String street) {
        // Runs the network call off the main thread; the result comes back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("https://api.sample-host.example/UserCenter/setDeliverAddr");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    // The same location header the other requests send.
                    connection.setRequestProperty("PLATFORM-LOC", "xg");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setConnectTimeout(3000);
                    // Opening the output stream connects, so every request property must be set
                    // before this line.
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    JSONObject body = new JSONObject();
                    body.put("uid", uid);
                    // province, city and town are read from the fields when the thread runs, not
                    // copied when it starts.
                    body.put("province", province);
                    body.put("city", city);
                    body.put("town", town);
                    body.put("street", street);
                    body.put("delivery_name", name);
                    body.put("delivery_phone", phone);
                    // getBytes with no argument uses the platform's default charset.
                    dos.write(String.valueOf(body).getBytes());
                    // Asking for the status code is what sends the request.
                    Log.i("返回的状态码是", connection.getResponseCode() + "");
                    // An error status makes this throw. The catch below only prints it, so no
                    // toast appears and the screen stays open.
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.i("返回的数据a", response.toString());
                    // getString throws if "code" is missing. That also ends up in the catch with
                    // no message to the user.
                    final String code = new JSONObject(response.toString()).getString("code");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (code.equals("200")) {
                                Toast.makeText(AddAddress.this, "保存成功", Toast.LENGTH_LONG).show();
                                // The screen closes only on success. On failure it stays open with
                                // what was typed.
                                finish();
                            } else {
                                Toast.makeText(AddAddress.this, "保存失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The connection can be null if building the URL or opening the connection
                    // failed.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
