/*
 * Tests the stop_alarm screen built through setup(). Its buttons save tone choices into Music_db,
 * start the alarm service in "nostart" mode or stop it, and go back home. The test reads the saved
 * tones straight from the table and checks button images by the drawable resource they were made
 * from.
 */
package com.garvaria.findmylostphone.lostphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

import com.garvaria.findmylostphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StopAlarmTest {

    /**
     * JUnit creates a new instance for each test, so each test gets a freshly built screen.
     */
    private final stop_alarm screen = Robolectric.buildActivity(stop_alarm.class).setup().get();

    private List<String> savedTones() {
        SQLiteDatabase db = screen.openOrCreateDatabase("Music_db", Context.MODE_PRIVATE, null);
        List<String> tones = new ArrayList<>();
        // Reads without ORDER BY; the list comparison below expects insertion order.
        try (Cursor cursor = db.rawQuery("Select music from music_table", null)) {
            while (cursor.moveToNext()) {
                tones.add(cursor.getString(0));
            }
        }
        return tones;
    }

    private int stopImage() {
        // getCreatedFromResId gives the resource id the ImageButton's drawable was made from, so
        // images compare as R.drawable ids.
        return shadowOf(((ImageButton) screen.findViewById(R.id.stop)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensStoppedAndSavesTheChosenTones() {
        assertEquals(R.drawable.on, stopImage());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.animation).getVisibility());

        screen.findViewById(R.id.default_btn).performClick();
        // The default button saves the literal "default" as a row.
        assertEquals(Collections.singletonList("default"), savedTones());

        screen.findViewById(R.id.mp_select).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        // A result with no picked URI adds no row, so only one tone follows "default".
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals(List.of("default", tone.toString()), savedTones());
    }

    @Test
    public void stopButtonStartsTheToneWhenStoppedAndStopsItWhenRunning() {
        screen.findViewById(R.id.stop).performClick();
        Intent started = shadowOf(screen).getNextStartedService();
        assertEquals(service.class.getName(), started.getComponent().getClassName());
        assertEquals("nostart", started.getStringExtra("data"));
        assertEquals(R.drawable.off, stopImage());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.animation).getVisibility());

        // The stop button decides by the running-service list, so the test injects one entry for
        // service to take the stop branch.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(screen, service.class);
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        screen.findViewById(R.id.stop).performClick();
        assertEquals(service.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
        // After stopping, the image is alertnormal, not the on image shown at start.
        assertEquals(R.drawable.alertnormal, stopImage());
    }

    @Test
    public void backOpensHome() {
        screen.findViewById(R.id.back).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Back also finishes the screen rather than leaving it under home.
        assertTrue(screen.isFinishing());
    }
}
