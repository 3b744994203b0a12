package app.ui.adapter;

import android.view.View;

import com.tallevan.tigrinyabible.activities.SettingsActivity;

/**
 * Listener for theme selection in the RecyclerView.
 * Saves the selected theme and triggers recreation of the activity if it has changed.
 */
public class ThemeClickListener implements View.OnClickListener {

    public final ThemeAdapter adapter;
    public final ThemeAdapter.ThemeHolder holder;
    /**
     * It is an index into themeIds, fixed at bind time.
     */
    public final int position;

    public ThemeClickListener(ThemeAdapter adapter, ThemeAdapter.ThemeHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Update the ToggleButton state
        if (holder.toggleButton.isChecked()) {
            // Deselect previously selected theme
            if (adapter.checkedButton != null) {
                // Only one toggle stays checked: the previous one is unchecked before this one is
                // remembered. Unchecking the current toggle saves nothing and leaves checkedButton
                // unchanged.
                adapter.checkedButton.setChecked(false);
            }
            // Save current selected button
            adapter.checkedButton = holder.toggleButton;

            // Save selected theme ID to preferences
            adapter.settings.sharedPreferences.edit()
                    .putInt("theme_pref", adapter.themeIds[position])
                    .apply();
        }

        // Notify listener if set
        if (adapter.listener != null) {
            int themeId = adapter.themeIds[position];
            // The listener must be a SettingsActivity.ThemeChangeListener, or the cast throws
            // ClassCastException.
            SettingsActivity activity = ((SettingsActivity.ThemeChangeListener) adapter.listener).activity;
            // Recreate only when the stored theme differs from the one in use
            if (activity.appTheme != activity.prefs.getThemeId()) {
                // apply() updates the in-memory preferences at once, so the comparison above
                // already sees the saved theme.
                activity.recreate();
            }
        }
    }
}
