/*
 * Plays a looping alarm while the service runs, choosing its tone from Music_db, the database that
 * stop_alarm writes. Each start reads the stored choice and then branches on the data extra:
 * "start" plays the tone and opens stop_alarm, while "nostart" plays it without opening a screen.
 * A completion listener restarts the player after each play, and onDestroy stops and releases it.
 * Any exception while starting stops the service.
 */
package com.garvaria.findmylostphone.lostphone;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.garvaria.findmylostphone.R;

/**
 * Plays the alarm tone in a loop. The tone is the URI in the last music_table row, or R.raw.sound1
 * when that row says "default", the table is empty or the URI can't be played.
 */
public class service extends Service {

    /**
     * The single player kept across starts; onStart releases it before creating a new one, and
     * onDestroy releases it when the service stops.
     */
    MediaPlayer mp;
    Uri picked;
    SQLiteDatabase Music_db;
    String music_check;
    private static final String TAG = "MyService";
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The catch covers a stop that comes before any player exists, while mp is still null.
        try{
            mp.stop();
            mp.release();
            mp=null;
        }catch (Exception e){}
    }

    /**
     * The default onStartCommand calls onStart, so this runs on every startService call, including
     * repeated calls while the tone is already playing.
     */
    @Override
    public void onStart(Intent intent, int startid)
    {
        try {
            Music_db = this.openOrCreateDatabase("Music_db", Context.MODE_PRIVATE, null);
            Music_db.execSQL("CREATE TABLE IF NOT EXISTS music_table(id TEXT,music TEXT);");
            Music_db.close();

            Music_db = SQLiteDatabase.openDatabase(getDatabasePath("Music_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);

            // Counting rows first avoids reading from an empty table; an empty table falls back to
            // the default tone.
            Cursor c1 = Music_db.rawQuery("Select count(*) from music_table", null);
            if (c1 != null) {
                c1.moveToLast();
                int iCount = c1.getInt(0);
                if (iCount != 0) {
                    Cursor c2 = Music_db.rawQuery("Select * from music_table", null);
                    // The last row wins, so the newest choice written by stop_alarm is the one
                    // played.
                    c2.moveToLast();
                    music_check = c2.getString(1);
                    picked = Uri.parse(music_check);
                    c2.close();
                } else {
                    music_check = "default";
                }
                c1.close();
                Music_db.close();
            }else
            {
                music_check = "default";
            }

        // Any other or missing value creates no new player. If no player exists from an earlier
        // start, the listener call below throws and the catch stops the service.
        String state = intent.getStringExtra("data");

        if (TextUtils.equals(state, "start"))
        {
            // A player from an earlier start is released before it is replaced.
            if (mp != null) {
                mp.release();
            }
            if (music_check.equals("default")) {
                mp = MediaPlayer.create(this, R.raw.sound1);
            }else{
                // MediaPlayer.create returns null when the URI cannot be prepared, and the
                // packaged tone is used instead.
                mp = MediaPlayer.create(this, picked);
                if (mp == null) {
                    mp = MediaPlayer.create(this, R.raw.sound1);
                }
            }
            AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            // Sets volume index 20 on the music stream with no flags, so no volume UI appears.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC,20, 0);
            mp.start();
            Intent i= new Intent(this ,stop_alarm.class);
            // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        else if (TextUtils.equals(state,"nostart"))
        {
            if (mp != null) {
                mp.release();
            }
            if (music_check.equals("default")) {
                mp = MediaPlayer.create(this, R.raw.sound1);
            }else{
                mp = MediaPlayer.create(this, picked);
                if (mp == null) {
                    mp = MediaPlayer.create(this, R.raw.sound1);
                }
            }
            AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC,20, 0);
            mp.start();
        }

        // loop the alarm sound
        mp.setOnCompletionListener(new MusicCompletionListener());
    }catch (Exception e){
        Intent stopIntent = new Intent(this, service.class);
        stopService(stopIntent);
    }

}

    class MusicCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d("* music eneded*", "nothing");
            // Starting again from the end replays the tone until the service is destroyed.
            mp.start();
        }
    }
}
