/*
 * Inflates the home layout and wires its alarm view to start stop_alarm; this activity is not
 * finished and stays beneath it.
 */
package com.garvaria.findmylostphone.lostphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvaria.findmylostphone.R;

/**
 * The launcher screen: its button opens stop_alarm.
 */
public class HomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.alarm).setOnClickListener(view -> startActivity(new Intent(this, stop_alarm.class)));
    }
}
