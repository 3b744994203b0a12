/*
 * Builds and posts the daily verse notification from a JobIntentService work queue.
 * startNotificationWork enqueues an intent; onHandleWork then reads the verse of the day from the
 * asset database, makes sure the notification channel exists on Android O and later, and posts a
 * notification that opens Notify with the verse in its extras.
 */
package com.tallevan.tigrinyabible.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.database.AssetDatabaseHelper;
import app.model.Verse;

import com.tallevan.tigrinyabible.R;
import com.tallevan.tigrinyabible.activities.Notify;

public class NotificationService extends JobIntentService
{
  public static void startNotificationWork(Context context, Intent intent)
  {
    ComponentName component = new ComponentName(context, NotificationService.class);
    // hand the intent to this service's work queue under job id 1
    enqueueWork(context, component, 1, intent);
  }

  /**
   * Posts the verse of the day as a notification; tapping it opens Notify with that verse.
   */
  @Override
  public void onHandleWork(@NonNull Intent intent)
  {
    AssetDatabaseHelper dbHelper = new AssetDatabaseHelper(this);
    dbHelper.copyDatabaseIfMissing();
    Verse verse = dbHelper.getVerseOfDay();
    // The helper is closed before the notification is built; only the Verse fields already read
    // are used afterwards.
    dbHelper.close();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Creating a channel that already exists does nothing, so this can run on every job.
      NotificationChannel channel = new NotificationChannel("daily_verse", "Daily verse", NotificationManager.IMPORTANCE_DEFAULT);
      NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      manager.createNotificationChannel(channel);
    }

    Intent notifyIntent = new Intent(this, Notify.class);
    notifyIntent.putExtra("Notif", true);
    notifyIntent.putExtra("Verse", verse.text);
    notifyIntent.putExtra("Book", verse.bookName);
    notifyIntent.putExtra("Chap", verse.chapter);
    notifyIntent.putExtra("VerseNo", verse.verse);
    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
    // with the newest verse; FLAG_IMMUTABLE stops whoever fires it from altering the intent.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "daily_verse")
        .setSmallIcon(R.drawable.ic_notification)
        .setContentTitle(verse.bookName + " " + verse.chapter + ":" + verse.verse)
        .setContentText(verse.text)
        .setContentIntent(pendingIntent)
        .setAutoCancel(true);
    // The fixed id 1 makes each new verse notification replace the previous one instead of
    // stacking.
    NotificationManagerCompat.from(this).notify(1, builder.build());
  }
}
