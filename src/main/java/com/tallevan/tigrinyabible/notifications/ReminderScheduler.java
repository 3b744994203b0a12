/*
 * Builds one broadcast PendingIntent per receiver class and passes it to AlarmManager, either to
 * set a daily RTC_WAKEUP alarm or to cancel that alarm. reminderIntent always uses request code 0
 * and an intent that names only the receiver, so the PendingIntents built for scheduling and for
 * cancelling match, and cancel removes the alarm that scheduleReminder set.
 */
package com.tallevan.tigrinyabible.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Sets and cancels the daily alarm whose broadcast reaches the given receiver.
 */
public class ReminderScheduler {

    /**
     * Repeats every day at hour:minute, from today if that time is still ahead, else from
     * tomorrow. A new call replaces the alarm set before.
     */
    public static void scheduleReminder(Context context, Class<?> receiver, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: at 12:00, a call for 11:00 finds today's 11:00 already past, so the first alarm
        // fires tomorrow at 11:00; a time equal to now also moves to tomorrow, and add() rolls
        // over month and year ends.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, reminderIntent(context, receiver));
    }

    public static void cancelReminder(Context context, Class<?> receiver) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(reminderIntent(context, receiver));
    }

    public static PendingIntent reminderIntent(Context context, Class<?> receiver) {
        // FLAG_UPDATE_CURRENT makes a repeated call reuse the existing PendingIntent rather than
        // create a second one.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, receiver),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
