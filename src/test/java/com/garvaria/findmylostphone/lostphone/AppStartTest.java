/*
 * Checks the start path: the manifest's launcher intent points at HomeActivity, and clicking its
 * alarm view starts stop_alarm. Robolectric records started activities instead of running them, so
 * the test reads the next one from the shadow.
 */
package com.garvaria.findmylostphone.lostphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.garvaria.findmylostphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensHomeWhoseButtonOpensAlarmScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs create, start, resume and visibility, so the click listener set in onCreate
        // is in place before the click.
        Activity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        home.findViewById(R.id.alarm).performClick();
        assertEquals(stop_alarm.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
