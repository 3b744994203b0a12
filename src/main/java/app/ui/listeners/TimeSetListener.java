package app.ui.listeners;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.tallevan.tigrinyabible.activities.SettingsActivity;
import com.tallevan.tigrinyabible.notifications.AlarmReceiver;
import com.tallevan.tigrinyabible.notifications.ReminderScheduler;

/**
 * Listener for the time picker dialog; stores the chosen time and passes it on together with AlarmReceiver.
 */
public class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final SettingsActivity settingsActivity;

    /**
     * Called when the time is set. Updates preferences and the shown time.
     */
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // Each apply() writes to disk later but updates the in-memory preferences at once. Reads
        // from the same preferences right afterwards therefore see the new hour and minute.
        settingsActivity.prefs.sharedPreferences.edit().putInt("hour", hour).apply();
        settingsActivity.prefs.sharedPreferences.edit().putInt("min", minute).apply();
        settingsActivity.alertTimeText.setText(settingsActivity.formatTime(hour, minute));

        // The time passed on is read back from prefs, not taken from the picker arguments.
        ReminderScheduler.scheduleReminder(settingsActivity, AlarmReceiver.class, settingsActivity.prefs.getReminderHour(), settingsActivity.prefs.getReminderMinute());
    }

    public TimeSetListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }
}
