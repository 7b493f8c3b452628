/*
 * Tests the alarm service `service` through Robolectric's ServiceController and MediaPlayer
 * shadow. The "data" extra picks the mode: "start" plays the bundled sound1 tone and opens
 * stop_alarm, "nostart" plays the tone saved in Music_db without opening a screen, and any other
 * value stops the service. Each source must be registered with ShadowMediaPlayer first, since the
 * shadow fails on unregistered ones.
 */
package com.garvaria.findmylostphone.lostphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Looper;

import com.garvaria.findmylostphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /**
     * A media content URI used as the saved tone in both nostart tests.
     */
    private static final String TONE = "content://media/internal/audio/media/7";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The android.resource URI for R.raw.sound1, which the service plays as its default.
     */
    private final String defaultTone = "android.resource://" + app.getPackageName() + "/" + R.raw.sound1;

    private DataSource source(String uri) {
        DataSource source = DataSource.toDataSource(uri);
        // MediaInfo(1000, 0) means a 1000 ms duration with no preparation delay, so playback can
        // start at once.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
        return source;
    }

    private void saveTones(String... tones) {
        SQLiteDatabase db = app.openOrCreateDatabase("Music_db", Context.MODE_PRIVATE, null);
        // Each row gets id "1"; the service chooses by the music column.
        db.execSQL("CREATE TABLE IF NOT EXISTS music_table(id TEXT,music TEXT);");
        for (String tone : tones) {
            db.execSQL("INSERT INTO music_table VALUES(?,?)", new Object[]{"1", tone});
        }
    }

    private ServiceController<service> start(String data) {
        // The tone mode travels in the "data" extra; startCommand calls onStartCommand with flags
        // 0 and the given start id.
        return Robolectric.buildService(service.class, new Intent().putExtra("data", data)).create().startCommand(0, 1);
    }

    @Test
    public void startPlaysDefaultToneInALoopAndOpensAlarmScreen() {
        DataSource sound1 = source(defaultTone);
        ServiceController<service> controller = start("start");
        MediaPlayer player = controller.get().mp;
        assertEquals(sound1, shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals(stop_alarm.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // 1.5 s is past the 1000 ms track length, so the player still playing means looping is on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(player.isPlaying());

        // Destroying the service must stop and release the player, leaving the shadow in END.
        controller.destroy();
        assertFalse(player.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void nostartPlaysSavedToneAndOtherValuesStopTheService() {
        saveTones("default", TONE);
        DataSource tone = source(TONE);

        MediaPlayer player = start("nostart").get().mp;
        assertEquals(tone, shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertNull(shadowOf(app).getNextStartedActivity());

        start("other");
        // Any other mode calls stopSelf, which Robolectric records as a stopped service.
        assertEquals(service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void unplayableToneFallsBackToDefaultAndASecondStartReleasesTheFirstPlayer() {
        DataSource sound1 = source(defaultTone);
        saveTones(TONE);
        // Setting this source throws IOException, and the service must then play sound1 instead.
        ShadowMediaPlayer.addException(DataSource.toDataSource(TONE), new IOException("gone"));
        ServiceController<service> controller = start("nostart");
        MediaPlayer first = controller.get().mp;
        assertEquals(sound1, shadowOf(first).getDataSource());
        assertTrue(first.isPlaying());

        // A second start on the same instance must release the first player and start a new one.
        controller.startCommand(0, 2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(controller.get().mp.isPlaying());
    }
}
