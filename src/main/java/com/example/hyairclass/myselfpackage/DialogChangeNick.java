package com.example.hyairclass.myselfpackage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.hyairclass.R;

/**
 * A small dialog-like screen for a new nickname. OK returns RESULT_OK with the text in the extra
 * "backNick", unless it is empty; Self_Info shows it and saves it on the server. Cancel returns RESULT_CANCELED.
 */
public class DialogChangeNick extends Activity {
    EditText etNick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_nick);
        etNick = findViewById(R.id.dcn_input);
        findViewById(R.id.dcn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server refuses an empty nickname, so none is handed back: the user is told and the screen stays.
                if (etNick.getText().toString().trim().isEmpty()) {
                    Toast.makeText(DialogChangeNick.this, "昵称不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("backNick", etNick.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.dcn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
