/*
 * Exercises the settings and about screens and the reader's reaction to a theme change. Tests act
 * on real views of Robolectric-built activities and read back the BibleSettings preferences, the
 * AlarmManager shadow's next scheduled alarm and the intents recorded as started. The default
 * locale is forced to US in setUp and restored afterwards, because the reminder time is checked as
 * 12-hour AM/PM text. AsyncTask work runs inline, so loads finish during setup.
 */
package com.tallevan.tigrinyabible;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.tallevan.tigrinyabible.activities.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {
    /**
     * The preference file the app itself writes; Robolectric gives each test a fresh application,
     * so it starts empty.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = ctx.getSharedPreferences("BibleSettings", Context.MODE_PRIVATE);
    /**
     * Captured at construction, before setUp changes the default, so restoreLocale puts back the
     * original.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void restoreLocale() { Locale.setDefault(locale); }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    private void assertAlarmAt(int hour, int min) {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(ctx.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(alarm.triggerAtTime);
        // Compares minutes of the day so the date is ignored: 11:00 is 660, 19:05 is 1145; the
        // alarm must also repeat daily.
        assertEquals(hour * 60 + min, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
    }

    /** Slider preview + save on release, font spinner, reminder switch, time picker, theme swatch. */
    @Test
    public void settingsScreen() {
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity a = c.get();
        idle();

        SeekBar slider = a.findViewById(R.id.seekBarfont);
        TextView sample = a.findViewById(R.id.text);
        // Progress 4 shows 22 and previews it at once in pixels, 22 sp times scaledDensity, but
        // dragging saves nothing yet.
        slider.setProgress(4);
        assertEquals("Font Size (22)", text(a, R.id.txtfont));
        assertEquals(22 * a.getResources().getDisplayMetrics().scaledDensity, sample.getTextSize(), 0.01);
        assertEquals(18, prefs.getInt("fontsize", 18));
        // Saving happens on release, so the listener's onStopTrackingTouch is invoked directly.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals(22, prefs.getInt("fontsize", 0));

        ((Spinner) a.findViewById(R.id.spinner)).setSelection(1);
        // Spinner item 1 stores "serif" and applies that typeface to the sample at once.
        idle();
        assertEquals("serif", prefs.getString("font", null));
        assertEquals(Typeface.create("serif", Typeface.NORMAL), sample.getTypeface());

        Switch sw = a.findViewById(R.id.switchnotif);
        // The reminder is on by default, with its daily alarm at 11:00 already scheduled by setup.
        assertTrue(sw.isChecked());
        assertAlarmAt(11, 0);
        // Off stores false and cancels the alarm; on again reschedules it at the stored 11:00.
        sw.performClick();
        assertFalse(prefs.getBoolean("Notifs", true));
        assertNull(shadowOf(ctx.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
        sw.performClick();
        assertAlarmAt(11, 0);

        a.findViewById(R.id.lyt_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestDialog();
        // 19:05 confirmed saves hour and minute, shows "07:05 PM" under the US locale and moves
        // the alarm.
        picker.updateTime(19, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(19, prefs.getInt("hour", 0));
        assertEquals(5, prefs.getInt("min", 0));
        assertEquals("07:05 PM", text(a, R.id.txttime));
        assertAlarmAt(19, 5);

        RecyclerView colors = a.findViewById(R.id.colors);
        // The third swatch saves RedTheme; after idling, the controller holds a new, recreated
        // activity using that theme.
        colors.getChildAt(2).findViewById(R.id.btn).performClick();
        assertEquals(R.style.RedTheme, prefs.getInt("theme_pref", 0));
        idle();
        assertNotSame(a, c.get());
        assertEquals(R.style.RedTheme, c.get().appTheme);
    }

    /** The reader recreates on resume after a theme change (MainActivity's is in MainActivityTest). */
    @Test
    public void readerRecreatesOnThemeChange() {
        Intent open = new Intent(ctx, BibleViewer.class).putExtra("BookID", "1").putExtra("ChapID", "1");
        ActivityController<BibleViewer> c = Robolectric.buildActivity(BibleViewer.class, open).setup();
        idle();
        BibleViewer viewer = c.get();
        // commit() writes synchronously, so the theme is stored before the reader resumes.
        prefs.edit().putInt("theme_pref", R.style.TealTheme).commit();
        c.pause().resume();
        idle();
        assertNotSame(viewer, c.get());
        assertEquals(R.style.TealTheme, c.get().currentTheme);
    }

    /** The reminder time shows in 12-hour form (morning, evening, midnight). */
    @Test
    public void formatTimeTwelveHour() {
        // Built but never created, so formatTime needs no layout; 0:00 gives 12:00 AM, midnight in
        // 12-hour form.
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).get();
        assertEquals("07:05 AM", a.formatTime(7, 5));
        assertEquals("07:05 PM", a.formatTime(19, 5));
        assertEquals("12:00 AM", a.formatTime(0, 0));
    }

    /** Version, share app, privacy page, rate, help e-mail. */
    @Test
    public void aboutScreen() {
        About a = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("1.4", text(a, R.id.ver));
        a.findViewById(R.id.fab).performClick();
        Intent share = chooserTarget(a);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        a.findViewById(R.id.crdprivacy).performClick();
        Intent privacy = shadowOf(a).getNextStartedActivity();
        // The privacy card opens a plain VIEW intent, while share and e-mail go through choosers.
        assertEquals(Intent.ACTION_VIEW + " https://developer.example/languageapps_privacy.html", privacy.getAction() + " " + privacy.getDataString());

        a.findViewById(R.id.crdrate).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/details?id="));

        a.findViewById(R.id.crdemail).performClick();
        Intent mail = chooserTarget(a);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"help@developer.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    private static Intent chooserTarget(Activity a) {
        // Checks the chooser action and returns the intent wrapped in its EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** "more apps" pins the link to the market app if installed; else any app opens it, About stays. */
    @Test
    public void moreAppsMarketCheck() {
        About without = Robolectric.buildActivity(About.class).setup().get();
        without.findViewById(R.id.crdmore).performClick();
        // With no market package installed the intent has no package, so any app may open the
        // page, and About keeps running.
        Intent open = shadowOf(without).getNextStartedActivity();
        assertFalse(without.isFinishing());
        assertEquals(without.devPageUrl, open.getDataString());
        assertNull(open.getPackage());

        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        // Installing a package of that name makes the same click pin the intent to it.
        shadowOf(ctx.getPackageManager()).installPackage(market);
        About with = Robolectric.buildActivity(About.class).setup().get();
        with.findViewById(R.id.crdmore).performClick();
        open = shadowOf(with).getNextStartedActivity();
        assertFalse(with.isFinishing());
        assertEquals(with.devPageUrl, open.getDataString());
        assertEquals("com.android.vending", open.getPackage());
    }
}
