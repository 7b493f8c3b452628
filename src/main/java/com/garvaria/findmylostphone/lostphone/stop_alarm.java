/*
 * Shows the alarm screen, where the user stops or starts the looping tone and picks which tone it
 * uses. Tone choices are written into music_table of Music_db, which service reads at each start,
 * and the database stays open from bindview until onDestroy. The stop button asks the system
 * whether service is running and toggles it, starting it with "nostart" so that service does not
 * open this screen again. The ringtone picker reports back through onActivityResult with request
 * code 3, and back navigation always goes to HomeActivity.
 */
package com.garvaria.findmylostphone.lostphone;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvaria.findmylostphone.BannerAdsOptimization;
import com.garvaria.findmylostphone.Custom;
import com.garvaria.findmylostphone.R;

import util.android.textviews.FontTextView;

public class stop_alarm extends Activity implements View.OnClickListener {
    FontTextView mp_select,default_btn;
    /**
     * 1 while the screen treats service as running, 0 otherwise; set in bindview and in the stop
     * handler.
     */
    int check=0;
    private LinearLayout nativeAdContainer;
    SQLiteDatabase Music_db;
    ImageView back;
    AnimationDrawable   myAnimationDrawable;
    ImageView myAnimation;

    private ImageButton stop;

    Handler handler = new Handler();
    Runnable runnable_for_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stopalarm);

        nativeAdContainer = findViewById(R.id.native_ad_container);
        Custom.loadNativeAd(getApplicationContext() ,R.layout.native_ad_layout_3,  nativeAdContainer);

        RelativeLayout myLayout = findViewById(R.id.native_banner_ad_container);
        BannerAdsOptimization.BannerAdd(getApplicationContext(), myLayout);

        bindview();
        }

    private void bindview() {

        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        // Opened here and kept open for the activity's lifetime, so the click and picker handlers
        // can write without reopening. The table is created if service has not run yet.
        Music_db = this.openOrCreateDatabase("Music_db", Context.MODE_PRIVATE, null);
        Music_db.execSQL("CREATE TABLE IF NOT EXISTS music_table(id TEXT,music TEXT);");

        myAnimation = findViewById(R.id.animation);
        myAnimationDrawable = (AnimationDrawable) myAnimation.getDrawable();

        mp_select = findViewById(R.id.mp_select);
        default_btn = findViewById(R.id.default_btn);
        mp_select.setOnClickListener(this);
        default_btn.setOnClickListener(this);

        // The animation starts out stopped and hidden; it is started again below when service is
        // already running.
        myAnimationDrawable.stop();
        myAnimation.setVisibility(View.INVISIBLE);

        stop = findViewById(R.id.stop);
        // The first icon comes from whether service is already running, so a screen opened by
        // service's start branch shows the off icon.
        boolean isServiceRunning = isMyServiceRunning(service.class);
        if (isServiceRunning) {
            check=1;
            stop.setImageResource(R.drawable.off);
            myAnimationDrawable.start();
        }else{
            check=0;
            stop.setImageResource(R.drawable.on);
        }
        stop.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back:
            onBackPressed();
            break;

            case R.id.default_btn:

                    // Storing the text "default" makes service use its packaged tone.
                    // insertWithOnConflict returns -1 when no row is inserted, and in that case
                    // every row with id 1 is rewritten instead.
                    ContentValues values = new ContentValues();
                    values.put("id", "1");
                    values.put("music", "default");
                    long result = Music_db.insertWithOnConflict("music_table", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    if (result == -1) {
                        Music_db.update("music_table", values, "id =1", null);
                    }
                    Toast.makeText(getApplicationContext(), "Application Default Alarm Selected", Toast.LENGTH_SHORT).show();
                break;
            case R.id.mp_select:
                doPickAlarmRingtone();
                break;

            case R.id.stop:
                boolean isServiceRunning = isMyServiceRunning(service.class);
                if (isServiceRunning) {
                    myAnimationDrawable.stop();
                    myAnimation.setVisibility(View.INVISIBLE);
                    // Stopping the service runs its onDestroy, which stops and releases the
                    // player.
                    Intent stopIntent = new Intent(this, service.class);
                    stopService(stopIntent);
                    stop.setImageResource(R.drawable.alertnormal);
                    check=0;
                    handler.removeCallbacks(runnable_for_ad);
                }else if (!isServiceRunning) {
                    myAnimation.setVisibility(View.VISIBLE);
                    myAnimationDrawable.start();
                    Intent i=new Intent(this,service.class);
                    // "nostart" plays the tone without service opening another copy of this
                    // screen.
                    i.putExtra("data", "nostart");
                    startService(i);
                    stop.setImageResource(R.drawable.off);
                    check=1;
                }
                break;
        }
    }

    /**
     * Opens the system ringtone picker with the default ringtone preselected and the Silent entry
     * shown. Request code 3 routes the result to onActivityResult.
     */
    private void doPickAlarmRingtone () {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 3)
            {
                // The picker returns null for Silent, so choosing Silent leaves the stored tone
                // unchanged.
                Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (pickedUri != null)
                {
                    String music=pickedUri.toString();

                    ContentValues values = new ContentValues();
                    values.put("id", "1");
                    values.put("music", music);
                    // Same write as the default button, but storing the URI text that service
                    // later parses.
                    long result = Music_db.insertWithOnConflict("music_table", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    if (result == -1) {
                        Music_db.update("music_table", values, "id =1", null);
                    }
                    Toast.makeText(getApplicationContext(), "Application Alarm Selected", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Compares this class name against every running service reported by ActivityManager; no match
     * means not running.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
                    // Closes the handle opened in bindview.
                    Music_db.close();
                    super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Back always goes to HomeActivity and finishes this screen, instead of returning to
        // whatever was shown before it.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

}
