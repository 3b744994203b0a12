package app.ui.listeners;

import b.c.b.e.n;

import com.tallevan.tigrinyabible.activities.MainActivity;

/**
 * Holds a reference to MainActivity for listeners and callbacks.
 */
public class ActivityHolder implements n {
    /**
     * The listeners built with this holder share it to reach the activity.
     */
    public final MainActivity activity;

    public ActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
