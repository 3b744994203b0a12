/*
 * Checks the verse-of-the-day path from the alarm broadcast to the Notify screen, the rescheduling
 * after boot, and Notify's copy, share, note and back actions. The notification is checked against
 * data.db: the book, chapter and verse it carries must be a row flagged as verse of the day. The
 * service work is called directly rather than run by JobScheduler, so the test checks that the job
 * was queued, then runs it itself.
 */
package com.tallevan.tigrinyabible;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.app.job.JobScheduler;
import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.tallevan.tigrinyabible.activities.*;
import com.tallevan.tigrinyabible.notifications.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import app.database.UserDatabaseHelper;
import app.ui.dialog.NoteDialog;

/**
 * Each test gets a fresh application, so preferences, databases and scheduled jobs or alarms do
 * not carry over between tests.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyVerseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a TextView's text as a plain String, which works the same whether or not the view
     * holds spans.
     */
    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * Opens data.db read-only from the app's database path, so the app must have put it there
     * first; each test starts an app component before calling this.
     */
    private boolean isVerseOfDay(String bookName, String chap, String verse) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("data.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT b.verse_of_the_day FROM main_maptable a JOIN tig_bible b ON a.book = b.book"
                     + " WHERE a.main = ? AND b.chapter = ? AND b.verse = ?", new String[]{bookName, chap, verse})) {
            // No matching row gives false rather than an exception, so a wrong name fails the
            // assertion cleanly.
            return c.moveToFirst() && c.getInt(0) == 1;
        }
    }

    private JobScheduler jobs() { return app.getSystemService(JobScheduler.class); }

    /** Alarm → AlarmReceiver → NotificationService → notification opening Notify with a verse of the day. */
    @Test
    public void alarmPostsVerseNotification() throws Exception {
        // A plain intent with no boot action makes the receiver queue job 1 for
        // NotificationService instead of rescheduling.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        ComponentName service = new ComponentName(app, NotificationService.class);
        assertEquals(service, shadowOf(jobs()).getPendingJob(1).getService());
        // JobScheduler refuses a job service that is not guarded by BIND_JOB_SERVICE
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, app.getPackageManager().getServiceInfo(service, 0).permission);

        // Calls the job's work method directly; it posts notification 1, whose content intent is
        // then read back.
        Robolectric.buildService(NotificationService.class).create().get().onHandleWork(new Intent());
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Notify.class.getName(), open.getComponent().getClassName());
        // The "Notif" flag marks Notify as opened from the notification; notifyScreenActions shows
        // that Back then starts MainActivity.
        assertTrue(open.getBooleanExtra("Notif", false));
        String book = open.getStringExtra("Book"), chap = open.getStringExtra("Chap"), no = open.getStringExtra("VerseNo");
        assertTrue(isVerseOfDay(book, chap, no));

        Notify notify = Robolectric.buildActivity(Notify.class, open).setup().get();
        // Title holds "book chapter" and No the verse number; joining both with "|" puts both
        // values in a failure message.
        assertEquals(book + " " + chap + "|" + no, text(notify, R.id.Title) + "|" + text(notify, R.id.No));
    }

    /** After boot the saved reminder time is scheduled again, and no verse is posted. */
    @Test
    public void bootSchedulesSavedTime() {
        // commit() writes synchronously, so the receiver reads 7:30 rather than the default 11:00.
        app.getSharedPreferences("BibleSettings", Context.MODE_PRIVATE).edit().putInt("hour", 7).putInt("min", 30).commit();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // Checks the manifest routes BOOT_COMPLETED to AlarmReceiver; get(0) expects it to be the
        // first receiver found.
        assertEquals(AlarmReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);
        new AlarmReceiver().onReceive(app, boot);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(alarm.triggerAtTime);
        // Compares minutes of the day, 7·60+30 = 450, because the date may be today or tomorrow
        // depending on when the test runs.
        assertEquals(7 * 60 + 30, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // Boot only reschedules; no job is queued, so no verse is posted.
        assertNull(shadowOf(jobs()).getPendingJob(1));
    }

    /** Verse from the notification's extras; copy, share, note; Back lands in MainActivity. */
    @Test
    public void notifyScreenActions() {
        Intent in = new Intent(app, Notify.class).putExtra("Notif", true).putExtra("Verse", "In the beginning")
                .putExtra("Book", "Genesis").putExtra("Chap", "1").putExtra("VerseNo", "1");
        ActivityController<Notify> controller = Robolectric.buildActivity(Notify.class, in).setup();
        Notify a = controller.get();
        assertEquals("In the beginning|Genesis 1", text(a, R.id.Text) + "|" + text(a, R.id.Title));

        a.findViewById(R.id.fab_copy).performClick();
        // Copy and share must both give the verse, a line break, then "Book chapter:verse"; one
        // expected string is checked for both.
        String expected = "In the beginning" + System.lineSeparator() + "Genesis 1:1";
        assertEquals(expected, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        a.findViewById(R.id.ly_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT, and that intent holds
        // the text.
        assertEquals(expected, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        a.findViewById(R.id.fab_note).performClick();
        // Runs the pending dialog transaction now; without this isAdded() would still be false.
        a.getSupportFragmentManager().executePendingTransactions();
        assertTrue(a.noteDialog.isAdded());
        // a rotation recreates the shown dialog, which then still saves its note
        controller.recreate();
        // After recreation the restored NoteDialog is the first fragment, and its book must
        // survive from saved state, not from the old activity.
        NoteDialog restored = (NoteDialog) controller.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals("Genesis 1", restored.book);
        ((TextView) restored.getDialog().findViewById(R.id.edittext)).setText("kept");
        restored.getDialog().findViewById(R.id.material_buttonSave).performClick();
        try (Cursor c = new UserDatabaseHelper(app).getReadableDatabase().rawQuery("SELECT book, note FROM Notes", null)) {
            assertTrue(c.moveToLast());
            assertEquals("Genesis 1|kept", c.getString(0) + "|" + c.getString(1));
        }
        // recreate() replaced the activity, so the old reference would point at the destroyed
        // instance.
        a = controller.get();

        a.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** Without extras, a random verse of the day from data.db; Back opens no MainActivity. */
    @Test
    public void notifyWithoutExtrasShowsVerseOfDay() {
        Notify a = Robolectric.buildActivity(Notify.class).setup().get();
        String title = text(a, R.id.Title);
        // Book names may contain spaces, so the chapter is the text after the last space: "Genesis
        // 1" splits into "Genesis" and "1".
        int split = title.lastIndexOf(' ');
        assertTrue(isVerseOfDay(title.substring(0, split), title.substring(split + 1), text(a, R.id.No)));
        assertEquals(a.getString(R.string.random_verse), a.getTitle().toString());

        a.onBackPressed();
        // Without the "Notif" extra, Back only finishes the screen and starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }
}
