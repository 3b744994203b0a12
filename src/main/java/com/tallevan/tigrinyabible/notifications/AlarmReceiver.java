/*
 * Reacts to broadcasts: on boot it schedules the daily reminder again from the saved time, and for
 * any other intent it queues the verse notification work.
 */
package com.tallevan.tigrinyabible.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class AlarmReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (intent.getAction() != null && context != null) {
      if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
        // after boot, apply the stored hour and minute
        SharedPreferences prefs = context.getSharedPreferences("BibleSettings", Context.MODE_PRIVATE);
        // Without a saved time, the reminder falls back to 11:00.
        int hour = prefs.getInt("hour", 11);
        int min = prefs.getInt("min", 0);
        ReminderScheduler.scheduleReminder(context, AlarmReceiver.class, hour, min);
        return;
      }
    }
    NotificationService.startNotificationWork(context, intent);
  }
}
