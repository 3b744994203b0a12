/*
 * Lets the user change the reader's theme, font, font size and daily reminder, and writes each
 * choice into the shared preferences held by AppPreferences as soon as it is made. onCreate
 * applies the stored theme before inflating the layout, loads every stored value into its widget,
 * and then attaches listeners that write back. The font slider updates the preview live but saves
 * only when the drag ends. The font spinner saves its choice and restyles the preview, and the
 * notification switch saves its state and schedules or cancels the reminder through
 * ReminderScheduler. The time card opens a 12-hour picker seeded from the stored hour and minute,
 * and formatTime turns that pair into the label shown.
 */
package com.tallevan.tigrinyabible.activities;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ThemeAdapter;
import app.ui.listeners.TimeSetListener;
import app.preferences.AppPreferences;
import app.util.text.StringUtils;

import com.tallevan.tigrinyabible.R;
import com.tallevan.tigrinyabible.notifications.AlarmReceiver;
import com.tallevan.tigrinyabible.notifications.ReminderScheduler;
import com.google.android.material.card.MaterialCardView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Slider progress 0 stands for font size 18, so every read or write of the slider adds or
     * subtracts 18.
     */
    public SeekBar fontSizeSlider;
    public Spinner fontSelector;
    public Switch notificationSwitch;
    public TextView sampleText;
    public TextView fontSizeText;
    public TextView alertTimeText;
    public AppPreferences prefs;
    public MaterialCardView timePickerCard;
    /**
     * Font names from the fonts_array resource; a spinner position indexes into this array when
     * the choice is saved.
     */
    public String[] fontList;
    public int appTheme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new AppPreferences(this);
        appTheme = prefs.getThemeId();
        // The theme must be set before setContentView, because views inflated afterwards take
        // their attributes from the active theme.
        setTheme(appTheme);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar's up arrow goes through navigateUp, so it acts like the back key rather than
        // starting a parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateUp(SettingsActivity.this);
            }
        });

        // initialising items
        fontSizeSlider = (SeekBar) findViewById(R.id.seekBarfont);
        fontSelector = (Spinner) findViewById(R.id.spinner);
        fontList = getResources().getStringArray(R.array.fonts_array);
        List<String> fontData = Arrays.asList(fontList);
        // Finds the stored font name in the array to pick the spinner row to preselect.
        int spinnerPosition = fontData.indexOf(prefs.getFontName());
        fontSelector.setSelection(spinnerPosition);
        notificationSwitch = (Switch) findViewById(R.id.switchnotif);
        sampleText = (TextView) findViewById(R.id.text);
        fontSizeText = (TextView) findViewById(R.id.txtfont);
        alertTimeText = (TextView) findViewById(R.id.txttime);
        timePickerCard = (MaterialCardView) findViewById(R.id.lyt_time);
        // Shows the stored reminder time in 12-hour form; for example, hour 7 and minute 30 become
        // 07:30 AM.
        alertTimeText.setText(this.formatTime(prefs.getReminderHour(), prefs.getReminderMinute()));

        timePickerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final false asks for a 12-hour clock; the picker opens at the stored time
                // and reports the chosen time to TimeSetListener.
                new TimePickerDialog(SettingsActivity.this,
                        new TimeSetListener(SettingsActivity.this), prefs.getReminderHour(), prefs.getReminderMinute(), false).show();
            }
        });

        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the flag under Notifs, the same key read below with a default of true.
                SharedPreferences.Editor editor = prefs.sharedPreferences.edit();
                editor.putBoolean("Notifs", isChecked);
                editor.apply();
                // schedule or cancel the daily reminder
                if (isChecked) {
                    ReminderScheduler.scheduleReminder(SettingsActivity.this, AlarmReceiver.class, prefs.getReminderHour(), prefs.getReminderMinute());
                } else {
                    ReminderScheduler.cancelReminder(SettingsActivity.this, AlarmReceiver.class);
                }
            }
        });
        // Runs after the listener is attached, so if the stored value differs from the switch's
        // current state, the listener fires, saves the value again and schedules or cancels the
        // reminder.
        notificationSwitch.setChecked(prefs.sharedPreferences.getBoolean("Notifs", true));
        sampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, prefs.getFontSize());
        // the slider's zero stands for font size 18
        fontSizeSlider.setProgress(prefs.getFontSize() - 18);
        // With a stored size of 22, the slider sits at 4 and the label reads Font Size (22).
        fontSizeText.setText(StringUtils.newBuilder("Font Size (").append(prefs.getFontSize()).append(")").toString());
        fontSizeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates the label and preview on every move without saving, so the preview
                // follows the drag.
                fontSizeText.setText(StringUtils.newBuilder("Font Size (").append(progress + 18).append(")").toString());
                sampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, progress + 18);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving only when the touch ends writes one value per drag instead of one per
                // progress step; the value is progress plus 18, matching the preview.
                SharedPreferences.Editor editor = prefs.sharedPreferences.edit();
                editor.putInt("fontsize", seekBar.getProgress() + 18);
                editor.apply();
            }
        });

        fontSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = prefs.sharedPreferences.edit();
                // Stores the font name at the chosen position, then restyles the preview from
                // prefs.getTypeface().
                editor.putString("font", fontList[position]);
                editor.apply();
                sampleText.setTypeface(prefs.getTypeface());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        RecyclerView colorChooser = (RecyclerView) findViewById(R.id.colors);
        ThemeAdapter chooserAdapter = new ThemeAdapter(this);
        colorChooser.setAdapter(chooserAdapter);

        chooserAdapter.listener = new ThemeChangeListener(this);
    }

    /**
     * Parses the pair as 24-hour HH:mm, then reformats the same Date with the pattern hh:mm a. For
     * 14 and 5, the string 14:5 parses as 14:05 and yields 02:05 PM, with the AM/PM marker taken
     * from the default locale; 0 and 0 give 12:00 AM. On a parse failure the stack trace is
     * printed and an empty string is returned.
     */
    public String formatTime(int hours, int minutes) {
        String time = hours + ":" + minutes;
        Date date = null;
        String stringTime = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            date = format.parse(time);
            format.applyPattern("hh:mm a");
            stringTime = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return stringTime;
    }

    /**
     * Holds the activity so the theme adapter's callbacks can reach it.
     */
    public static class ThemeChangeListener implements ThemeAdapter.ThemeListener {
        public final SettingsActivity activity;

        public ThemeChangeListener(SettingsActivity activity) { this.activity = activity; }
    }

    /**
     * Sends the up action through the back-press dispatcher: any enabled back callbacks run, and
     * if there are none the activity's default back handling finishes it.
     */
    public static void navigateUp(SettingsActivity settingsActivity) {
        settingsActivity.getOnBackPressedDispatcher().onBackPressed();
    }
}
