/*
 * Schedules a single send on a main-thread Handler and returns START_NOT_STICKY, so a killed
 * service is not restarted with a null intent. The delay is read when the command arrives, while
 * the recipients are read only when the timer fires.
 */
package com.garvaria.findmylostphone.lostphone;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * Texts the alert parts that autostart hands on. It waits the "delay" minutes saved in the
 * PhoneNumbers preferences, sends to phn1 and phn2 as phn names them, then stops itself.
 */
public class AutoSendSMS_Service extends Service {

    Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final ArrayList<String> parts = intent.getStringArrayListExtra("message");
        final SharedPreferences prefs = getSharedPreferences("PhoneNumbers", Context.MODE_PRIVATE);
        // Minutes to ms: "2" gives 2*60*1000 = 120000, and the default "0" posts with no delay.
        // Non-numeric text throws NumberFormatException.
        long delay = Long.parseLong(prefs.getString("delay", "0")) * 60 * 1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String phn = prefs.getString("phn", "0");
                SmsManager sms = SmsManager.getDefault();
                // phn "1" texts phn1, "2" texts phn2 and "3" texts both; any other value sends
                // nothing but still stops the service.
                if (phn.equals("1") || phn.equals("3")) {
                    sms.sendMultipartTextMessage(prefs.getString("phn1", ""), null, parts, null, null);
                }
                if (phn.equals("2") || phn.equals("3")) {
                    sms.sendMultipartTextMessage(prefs.getString("phn2", ""), null, parts, null, null);
                }
                stopSelf();
            }
        }, delay);
        return START_NOT_STICKY;
    }
}
