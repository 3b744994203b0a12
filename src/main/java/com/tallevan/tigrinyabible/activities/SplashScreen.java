/*
 * Shows a themed splash layout for one second, then starts MainActivity and finishes itself, so
 * pressing back does not return here. On the first launch it also schedules the daily reminder at
 * the stored hour and minute and clears the FirstTime flag, so later launches skip that step.
 */
package com.tallevan.tigrinyabible.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import app.preferences.AppPreferences;

import com.tallevan.tigrinyabible.R;
import com.tallevan.tigrinyabible.notifications.AlarmReceiver;
import com.tallevan.tigrinyabible.notifications.ReminderScheduler;

public class SplashScreen extends AppCompatActivity {

    public AppPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPreferences(this);
        // The theme is applied before setContentView so the splash layout inflates with it.
        setTheme(prefs.getThemeId());
        setContentView(R.layout.activity_splash_screen);

        // schedule the daily reminder on the first launch
        if (prefs.sharedPreferences.getBoolean("FirstTime", true)) {
            ReminderScheduler.scheduleReminder(this, AlarmReceiver.class, prefs.getReminderHour(), prefs.getReminderMinute());
            SharedPreferences.Editor editor = prefs.sharedPreferences.edit();
            editor.putBoolean("FirstTime", false);
            editor.apply();
        }

        // A Handler created here uses the main thread's looper, so the activity switch runs on the
        // UI thread after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreen.this,MainActivity.class));
                finish();
            }
        }, 1000);
    }
}
