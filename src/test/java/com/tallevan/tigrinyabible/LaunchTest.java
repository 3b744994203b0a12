/*
 * Checks the first launch and the application start. SplashScreen schedules the daily alarm and
 * records the first run in setup, then starts MainActivity and finishes once one second of looper
 * time has passed. The second test clears two static instances, calls MyApplication.onCreate again
 * and checks that the instances are recreated and that the component runtime returns a
 * LibraryVersionRecorder for VersionRecorderApi.
 */
package com.tallevan.tigrinyabible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.heartbeat.HeartBeatStore;
import app.version.LibraryVersionCache;
import app.version.LibraryVersionRecorder;
import app.version.VersionRecorderApi;

import com.tallevan.tigrinyabible.activities.MainActivity;
import com.tallevan.tigrinyabible.activities.MyApplication;
import com.tallevan.tigrinyabible.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** Launch and the component factories that the application starts. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchSchedulesReminderThenOpensMain() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        // The alarm already exists right after setup, before any looper time passes.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertFalse(context.getSharedPreferences("BibleSettings", Context.MODE_PRIVATE).getBoolean("FirstTime", true));
        // Nothing has started yet, which proves that the hand-over waits for the delay below.
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startingTheApplicationRunsTheComponentFactories() {
        // Clearing both instances means the non-null checks below can only pass if this onCreate
        // call creates them.
        HeartBeatStore.instance = null;
        LibraryVersionCache.instance = null;
        MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
        // Robolectric already called onCreate once; this second call runs the startup work again
        // on the same instance.
        application.onCreate();

        assertNotNull(HeartBeatStore.instance);
        assertNotNull(LibraryVersionCache.instance);
        assertTrue(application.componentRuntime.get(VersionRecorderApi.class) instanceof LibraryVersionRecorder);
    }
}
