/*
 * Drives the boot path: a saved Lost_phone_db row, a faked SIM and location, then a BOOT_COMPLETED
 * broadcast that should start AutoSendSMS_Service with the alert parts, set the saved code as the
 * password and lock the device. Tests then run that service with the intent it received and check
 * what the recording SmsManager shadow captured.
 */
package com.garvaria.findmylostphone.lostphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.garvaria.findmylostphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AutostartTest.AllSentSmsManager.class)
public class AutostartTest {

    /** Keeps every multipart text sent, as the plain shadow keeps the last alone. */
    @Implements(SmsManager.class)
    public static class AllSentSmsManager extends ShadowSmsManager {
        /**
         * Static, because shadows are made per SmsManager instance; phoneWithNewSim clears it
         * before each test.
         */
        static final List<String> sent = new ArrayList<>();

        @Implementation
        @Override
        protected void sendMultipartTextMessage(String to, String sc, ArrayList<String> parts,
                ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
            // Stored as "number:text" with the parts joined, so tests match whole messages with
            // startsWith and substring.
            sent.add(to + ":" + String.join("", parts));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private final DevicePolicyManager policies = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);

    @Before
    public void phoneWithNewSim() {
        AllSentSmsManager.sent.clear();
        TelephonyManager.disableServiceHandleCaching();
        // Registers an ISms binder whose calls do nothing, for SmsManager code that looks up the
        // isms service.
        ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createNullProxy(ISms.class));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        // An active MyAdminReceiver lets the boot code set the password and lock;
        // refusedLockStillSendsTheAlert removes it.
        shadowOf(policies).setActiveAdmin(new ComponentName(app, MyAdminReceiver.class));
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Serial "B" differs from the row's saved Sim_id "A", which is the new-SIM case;
        // sameSimSendsNothing sets "A" instead.
        shadowOf(phone).setSimSerialNumber("B");
        shadowOf(phone).setDeviceId("35000001");
        // GPS is on with no fix yet: fix() supplies one, and gpsOffAndNoFixEachAddTheirString
        // relies on its absence.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Writes the single row the boot code reads: text "Lost!", numbers 5551 and phone2, all three
     * checks "checked", code 4321, saved SIM "A", and check_phoneNo and enable_applock set to 0.
     */
    private void saveRow(String phone2) {
        SQLiteDatabase db = app.openOrCreateDatabase("Lost_phone_db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS Lost_phone_table(id TEXT,sms TEXT,phone_num1 TEXT,phone_num2 TEXT,IMEI_check TEXT,location_check TEXT,phone_lock_check TEXT,security_code TEXT,check_phoneNo int,Sim_id TEXT,enable_applock int);");
        db.execSQL("INSERT INTO Lost_phone_table VALUES(?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{"1", "Lost!", "5551", phone2, "checked", "checked", "checked", "4321", 0, "A", 0});
        db.close();
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // simulateLocation makes this the provider's last known fix, which GPSTracker reads.
        shadowOf(locations).simulateLocation(location);
    }

    private Intent boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling delivers the broadcast; a started service is only recorded, and null means none
        // was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    private void sendAfterDelay(Intent started) {
        Robolectric.buildService(AutoSendSMS_Service.class, started).create().startCommand(0, 1);
        // Nothing sent at 59 s and a send by 60 s pins the saved delay preference to one minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(AllSentSmsManager.sent.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void newSimTextsLocationCodeAndImeiToBothNumbersAndLocks() {
        saveRow("5552");
        fix(12.5, 77.25);
        Intent started = boot();
        assertEquals(AutoSendSMS_Service.class.getName(), started.getComponent().getClassName());

        sendAfterDelay(started);
        assertEquals(2, AllSentSmsManager.sent.size());
        String text = AllSentSmsManager.sent.get(0);
        assertTrue(text.startsWith("5551:Lost!"));
        assertTrue(text.contains("https://www.google.com/maps/place/12.5,77.25"));
        assertTrue(text.contains("'4321'"));
        assertTrue(text.contains("'35000001'"));
        // The second send is the same text to 5552; substring(5) drops "5551:".
        assertEquals("5552:" + text.substring(5), AllSentSmsManager.sent.get(1));

        assertEquals("4321", shadowOf(policies).getLastSetPassword());
        // The saved code becomes the password, and the device ends locked.
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());
    }

    @Test
    public void refusedLockStillSendsTheAlert() {
        saveRow("5552");
        policies.removeActiveAdmin(new ComponentName(app, MyAdminReceiver.class));
        assertEquals(AutoSendSMS_Service.class.getName(), boot().getComponent().getClassName());
        assertNull(shadowOf(policies).getLastSetPassword());
    }

    @Test
    public void sameSimSendsNothing() {
        saveRow("5552");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber("A");
        // A matching serial starts no service at all.
        assertNull(boot());
    }

    @Test
    public void gpsOffAndNoFixEachAddTheirString() {
        saveRow("5552");
        // GPS on without a fix adds mobile_location; GPS off adds mobile_gps.
        assertTrue(String.join("", boot().getStringArrayListExtra("message")).contains(app.getString(R.string.mobile_location)));

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertTrue(String.join("", boot().getStringArrayListExtra("message")).contains(app.getString(R.string.mobile_gps)));
    }

    @Test
    public void emptySecondNumberTextsTheFirstAlone() {
        saveRow("");
        fix(12.5, 77.25);
        // An empty phone_num2 leaves one send, to 5551.
        sendAfterDelay(boot());
        assertEquals(1, AllSentSmsManager.sent.size());
        assertTrue(AllSentSmsManager.sent.get(0).startsWith("5551:"));
    }
}
