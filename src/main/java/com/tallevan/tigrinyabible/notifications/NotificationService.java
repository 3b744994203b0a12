package com.tallevan.tigrinyabible.notifications;

import a.h.d.e;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class NotificationService extends e
{
  /**
   * Called by AlarmReceiver for every broadcast other than boot. The intent is passed on
   * unchanged.
   */
  public static void startNotificationWork(Context context, Intent intent)
  {
    ComponentName component = new ComponentName(context, NotificationService.class);
    // hand the intent to this service's work queue under job id 1
    synchronized (e.i) {
      e.h workEnqueuer = e.b(context, component, true, 1);
      workEnqueuer.b(1);
      workEnqueuer.a(intent);
    }
  }
}
