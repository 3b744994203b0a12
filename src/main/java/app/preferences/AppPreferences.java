/*
 * Wraps one private SharedPreferences file with typed getters. Each getter falls back to a fixed
 * default when its key was never written: the base app theme, a reminder at 11:00, font size 18
 * and the first entry of the fonts array. The tests write the same keys ("hour", "min",
 * "theme_pref") straight into "BibleSettings" to steer the app.
 */
package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.tallevan.tigrinyabible.R;

/**
 * The app's settings and last reading position, kept in the "BibleSettings" preferences file.
 */
public class AppPreferences {
    public SharedPreferences sharedPreferences;
    public String defaultFont;

    public AppPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences("BibleSettings", Context.MODE_PRIVATE);
        // Read once at construction, and returned by getFontName only while no "font" key is
        // stored.
        defaultFont = context.getResources().getStringArray(R.array.fonts_array)[0];
    }

    public int getThemeId() {
        return sharedPreferences.getInt("theme_pref", R.style.AppTheme);
    }

    public int getReminderHour() {
        return sharedPreferences.getInt("hour", 11);
    }

    public int getReminderMinute() {
        return sharedPreferences.getInt("min", 0);
    }

    public int getFontSize() {
        return sharedPreferences.getInt("fontsize", 18);
    }

    public String getFontName() {
        return sharedPreferences.getString("font", defaultFont);
    }

    public Typeface getTypeface() {
        return Typeface.create(getFontName(), Typeface.NORMAL);
    }

    public void saveReadingPosition(String book, String name, String chapter, String verse) {
        // All four keys go in one edit; apply() updates the in-memory values at once and writes to
        // disk in the background, so a read right after this call already sees them.
        sharedPreferences.edit()
                .putString("BOOK_NUMBER", book)
                .putString("BOOK_NAME", name)
                .putString("CHAPTER_NUMBER", chapter)
                .putString("VERSE_NUMBER", verse)
                .apply();
    }
}
