package app.ui.listeners;

import android.content.DialogInterface;

import com.tallevan.tigrinyabible.activities.MainActivity;

/**
 * Listener that opens the Google Play Store link for the app.
 */
public class PlayStoreClickListener implements DialogInterface.OnClickListener {
    public final ActivityHolder activityHolder;

    public PlayStoreClickListener(ActivityHolder holder) {
        this.activityHolder = holder;
    }

    /**
     * Opens the Play Store page for the app.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The pressed button is not checked. Every click routed here opens the same fixed link
        // through the held activity.
        MainActivity.openLink(activityHolder.activity,
                "https://play.google.com/store/apps/details?id=YOUR_APP_ID");
    }
}
