/*
 * Runs when its broadcast arrives and checks whether the SIM serial stored in Lost_phone_table
 * still matches the SIM in the device. It loads the last table row into fields and compares the
 * stored serial with the current one. On a mismatch it builds an alert text from whichever of the
 * location, lock and IMEI options hold "checked". When locking is chosen it also locks the device
 * through the MyAdminReceiver admin component, writes the contact numbers into the PhoneNumbers
 * preferences, and hands the split message to AutoSendSMS_Service. Any exception along the way
 * ends the broadcast with a log entry.
 */
package com.garvaria.findmylostphone.lostphone;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.garvaria.findmylostphone.R;

import java.util.ArrayList;

public class autostart extends BroadcastReceiver {

    private DevicePolicyManager mDevicePolicyManager;
    private ComponentName mComponentName;

    GPSTracker gps;

    SQLiteDatabase Lost_phone_db;

    /**
     * Loaded from the last table row in onReceive. setPhoneNumbers and setPhoneValues read
     * phone_num1 and phone_num2, so they are called only after that row has been loaded.
     */
    String message,phone_num1,phone_num2;
    /**
     * Each option column is compared against the literal "checked"; any other stored value leaves
     * that part out of the alert.
     */
    String IMEI_check,location_check,phone_lock,security_code,Sim_id;
    double  longitude,latitude;

    int check_phoneNo;
    String Sim_id_new;
    boolean enabled = true;

    /**
     * Stores delay as the string "1" in the PhoneNumbers preferences that the two setters below
     * also write. apply() writes in the background, so the call returns before the value reaches
     * disk.
     */
    public void setCustomTime(Context c) {
        Context applicationContext = c.getApplicationContext();
        SharedPreferences.Editor edit = applicationContext.getSharedPreferences("PhoneNumbers", Context.MODE_PRIVATE).edit();
        edit.putString("delay", "1");
        edit.apply();
    }

    /**
     * Copies the two contact numbers loaded from the table into PhoneNumbers as phn1 and phn2,
     * replacing any earlier values.
     */
    public void setPhoneNumbers(Context c) {
        Context applicationContext = c.getApplicationContext();
        SharedPreferences.Editor edit = applicationContext.getSharedPreferences("PhoneNumbers", Context.MODE_PRIVATE).edit();
        edit.putString("phn1", phone_num1);
        edit.putString("phn2", phone_num2);
        edit.apply();
    }

    /**
     * Encodes which contact numbers are non-empty as phn: "0" for neither, "1" for only the first,
     * "2" for only the second, "3" for both. For example, phone_num1 "" and phone_num2 "12345"
     * skip the outer branch, reach the else-if and store "2".
     */
    public void setPhoneValues(Context c) {
        String phn = "0";
        if(!phone_num1.equals("")){
            if(!phone_num2.equals("")){
                phn = "3";
            }else{
                phn = "1";
            }
        }else if(!phone_num2.equals("")){
            phn = "2";
        }
        Context applicationContext = c.getApplicationContext();
        SharedPreferences.Editor edit = applicationContext.getSharedPreferences("PhoneNumbers", Context.MODE_PRIVATE).edit();
        edit.putString("phn", phn);
        edit.apply();
    }


    @Override

    public void onReceive(Context context, Intent intent){

        TelephonyManager t_manage = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // The table is created if absent so the select below has something to read on a first
            // run. The handle is then closed and reopened read-write by its file path.
            Lost_phone_db = context.openOrCreateDatabase("Lost_phone_db", Context.MODE_PRIVATE, null);
            Lost_phone_db.execSQL("CREATE TABLE IF NOT EXISTS Lost_phone_table(id TEXT,sms TEXT,phone_num1 TEXT,phone_num2 TEXT,IMEI_check TEXT,location_check TEXT,phone_lock_check TEXT,security_code TEXT,check_phoneNo int,Sim_id TEXT,enable_applock int);");
            Lost_phone_db.close();
            Lost_phone_db = SQLiteDatabase.openDatabase(context.getDatabasePath("Lost_phone_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);

            mDevicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            mComponentName = new ComponentName(context, MyAdminReceiver.class);
            mDevicePolicyManager.isAdminActive(mComponentName);

            String checked = "checked";

            // Only the last row is used: moveToLast positions on it and column 0 is its id. A row
            // whose id reads as 0 leaves the fields unloaded, and an empty table makes getInt
            // throw into the outer catch.
            Cursor c2 = Lost_phone_db.rawQuery("Select * from Lost_phone_table", null);
            int id = 0;
            if(c2 != null) {
                c2.moveToLast();
                id = c2.getInt(0);
                if (id != 0) {
                    message = c2.getString(1);
                    phone_num1 = c2.getString(2);
                    phone_num2  = c2.getString(3);
                    IMEI_check = c2.getString(4);
                    location_check = c2.getString(5);
                    phone_lock = c2.getString(6);
                    security_code = c2.getString(7);
                    check_phoneNo = c2.getInt(8);
                    Sim_id  = c2.getString(9);
                }
                c2.close();
                Lost_phone_db.close();
            }
            // Without READ_PHONE_STATE the SIM serial cannot be read, so nothing is sent or
            // locked.
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                Sim_id_new = t_manage.getSimSerialNumber();

                // A matching serial means the same SIM is in place, and the receiver does nothing
                // more.
                if(!Sim_id.equals(Sim_id_new)){

                    if (location_check.equals(checked)) {

                        gps = new GPSTracker(context);
                        if(gps.canGetLocation()){
                            latitude = gps.getLatitude();
                            longitude= gps.getLongitude();
                            // Either coordinate being exactly 0 counts as no fix. For example,
                            // latitude 12.5 with longitude 0 appends the mobile_location text
                            // instead of the map path.
                            if(longitude != 0 && latitude != 0){
                                message  = message + context.getString(R.string.mobile);
                                // The coordinates follow the map path as latitude,longitude, for
                                // example 12.5,77.25.
                                message = message + "\n https://www.google.com/maps/place/";
                                message = message + String.valueOf(latitude);
                                message = message + ",";
                                message = message + String.valueOf(longitude);
                            }else {
                                message  = message + context.getString(R.string.mobile_location);
                            }
                        }
                        else {
                            message  = message + context.getString(R.string.mobile_gps);
                        }
                    }
                    if (phone_lock.equals(checked)) {
                        message  = message + context.getString(R.string.mobile_locked);
                        // The security code goes into the alert in single quotes; it is the same
                        // string later passed to resetPassword.
                        message = message + " \n'"+ security_code+"'";
                    }
                    if (IMEI_check.equals(checked)) {
                        // The IMEI is read only when this option is checked, and it is appended in
                        // quotes after the mobile_imei text.
                        String IMEI = t_manage.getDeviceId();
                        message  = message + context.getString(R.string.mobile_imei);
                        message = message + "\n'"+ IMEI+"' ";
                    }
                    SmsManager SM = SmsManager.getDefault();
                    // divideMessage splits the text into pieces that each fit one SMS, so a long
                    // alert with coordinates and an IMEI can become several parts.
                    ArrayList<String> parts = SM.divideMessage(message);
                    if (phone_lock.equals(checked)) {
                        // The policy is set before resetPassword, which is then held to a
                        // 4-character minimum. A shorter security_code is rejected there. lockNow
                        // runs last. When the device refuses these calls, the alert is still sent.
                        try {
                            mDevicePolicyManager.setPasswordQuality(mComponentName, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
                            mDevicePolicyManager.setPasswordMinimumLength(mComponentName, 4);
                            mDevicePolicyManager.resetPassword(security_code, DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
                            mDevicePolicyManager.lockNow();
                        } catch (SecurityException e) {
                            Log.e("autostart", "phone lock refused", e);
                        }
                    }
                    // The preferences are written before the service start intent is sent.
                    setPhoneNumbers(context);
                    setPhoneValues(context);
                    setCustomTime(context);
                    // Only the split parts travel in the intent, under the key message.
                    context.startService(new Intent(context, AutoSendSMS_Service.class).putStringArrayListExtra("message", parts));
                }
            }
        }catch (Exception e){
            // Reached on any failure, such as an empty table or a refused database open, so the
            // broadcast still returns normally.
            Log.e("autostart", "no alert sent", e);
        }
    }
}
