/*
 * Shows a single verse with copy, share and note actions. The verse comes either from the extras
 * of a launching intent that carries the "Notif" key, or from the verse of the day in the bundled
 * database. When it was opened from a notification, both the system back button and the toolbar Up
 * button also start MainActivity and finish this screen. The verse text uses the font size and
 * typeface stored in the preferences, and tapping any label row acts like tapping its button.
 */
package com.tallevan.tigrinyabible.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.database.AssetDatabaseHelper;
import app.ui.dialog.NoteDialog;
import app.model.Verse;
import app.preferences.AppPreferences;
import app.ui.util.ClipboardHelper;

import com.tallevan.tigrinyabible.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class Notify extends AppCompatActivity {
    /**
     * Taken from the "Notif" extra; while false, going back only runs the normal dispatcher
     * handling.
     */
    public boolean fromNotification = false;
    public TextView verseText;
    public TextView titleText;
    public TextView numberText;
    public LinearLayout copyLayout;
    public LinearLayout shareLayout;
    public LinearLayout noteLayout;
    public FloatingActionButton copyFab;
    public FloatingActionButton shareFab;
    public FloatingActionButton noteFab;

    public NoteDialog noteDialog;

    public AppPreferences themePrefs;

    public Bundle extras;

    @Override
    public void onBackPressed() {

        // A screen opened from a notification starts MainActivity and finishes, and the dispatcher
        // call below still runs afterwards in both cases.
        if (fromNotification) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
        getOnBackPressedDispatcher().onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themePrefs = new AppPreferences(this);
        // Applied before setContentView so that the layout inflates with the chosen theme.
        setTheme(themePrefs.getThemeId());
        setContentView(R.layout.activity_notify);

        //Setting up Activity Title Header and setting up back icon
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is dispatched first, and MainActivity is then started only when the screen
                // came from a notification.
                dispatchBack(Notify.this);
                if (fromNotification) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        this.verseText = (TextView) findViewById(R.id.Text);
        this.titleText = (TextView) findViewById(R.id.Title);
        this.numberText = (TextView) findViewById(R.id.No);

        this.extras = getIntent().getExtras();
        // The "Notif" key chooses the notification path, which reads the verse, book, chapter and
        // verse number as strings from the same extras. Without extras, or without that key, the
        // verse of the day is read from the database.
        if (extras != null && extras.containsKey("Notif")) {
            fromNotification = this.extras.getBoolean("Notif");
            this.verseText.setText(this.extras.getString("Verse"));
            // The title is the book, a space, then the chapter; the copy and share text later adds
            // ":" and the verse number to it.
            this.titleText.setText(this.extras.getString("Book") + " " + this.extras.getString("Chap"));
            this.numberText.setText(this.extras.getString("VerseNo"));
       } else {
            setTitle(getResources().getString(R.string.random_verse));
            AssetDatabaseHelper mydb = new AssetDatabaseHelper(this);
            // Makes sure the local database file exists before it is opened for the query.
            mydb.copyDatabaseIfMissing();

            //assign the data to the textview

            Verse mVerse = mydb.getVerseOfDay();
            // The helper is closed right after the single read, and afterwards only the fields of
            // the returned Verse are used.
            mydb.close();
            this.verseText.setText(mVerse.text);
            this.titleText.setText(mVerse.bookName + " " + mVerse.chapter);
            this.numberText.setText(mVerse.verse);

        }
        copyFab = findViewById(R.id.fab_copy);
        shareFab = findViewById(R.id.fab_share);
        noteFab = findViewById(R.id.fab_note);
        copyLayout = (LinearLayout) findViewById(R.id.ly_copy);
        shareLayout = (LinearLayout) findViewById(R.id.ly_share);
        noteLayout = (LinearLayout) findViewById(R.id.ly_note);

        // The size is given in sp, so it scales with the system text size setting; only the verse
        // text gets this size and typeface.
        verseText.setTextSize(TypedValue.COMPLEX_UNIT_SP, themePrefs.getFontSize());
        verseText.setTypeface(themePrefs.getTypeface());

        // Each label row forwards its tap to the matching button, so a row and its button share
        // one handler.
        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyFab.performClick();

            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareFab.performClick();

            }
        });
        noteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noteFab.performClick();
            }
        });
        copyFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds the verse text, a line break, then the title with ":" and the verse
                // number, as in "Book 1:3".
                String sharedText = verseText.getText() + System.lineSeparator() + titleText.getText() + ":" + numberText.getText();
                ClipboardHelper.copyText(Notify.this, sharedText);
            }
        });

        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same text as the copy action, passed to the share helper instead.
                String sharedText = verseText.getText() + System.lineSeparator() + titleText.getText() + ":" + numberText.getText();
                ClipboardHelper.shareText(Notify.this, sharedText);

            }
        });

        noteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // A new dialog is created on every tap, with the current title text as its
                    // second argument.
                    noteDialog = new NoteDialog(Notify.this, titleText.getText().toString(),"");
                    noteDialog.show(getSupportFragmentManager(), "");

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Static helper the toolbar Up button uses to run the same dispatcher back handling as a
     * system back press.
     */
    public static void dispatchBack(Notify activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

}
