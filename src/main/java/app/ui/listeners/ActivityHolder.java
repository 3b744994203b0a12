/*
 * Receives a database value holding the newest released version code. When that is above the
 * installed one, it builds and shows an update dialog on MainActivity. The dialog is kept in
 * activity.updateDialog. Its Update button goes to PlayStoreClickListener and its Dismiss button
 * to DismissListener, both given this holder.
 */
package app.ui.listeners;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.tallevan.tigrinyabible.activities.MainActivity;

/**
 * Holds a reference to MainActivity for listeners and callbacks.
 */
public class ActivityHolder implements ValueEventListener {
    public final MainActivity activity;

    public ActivityHolder(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The node holds the newest version code. When it is above the installed one, a dialog offers
     * the store page or dismissal.
     */
    @Override
    public void onDataChange(DataSnapshot snapshot) {
        Object value = snapshot.getValue();
        if (value == null) {
            return;
        }
        // The value must read as a whole number, such as 12 or "12". Text such as "12.0" makes
        // parseLong throw.
        long newestVersion = Long.parseLong(String.valueOf(value));
        int installedVersion;
        try {
            // versionCode is the int version code of the installed package. If the package cannot
            // be found, no dialog is shown.
            installedVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (newestVersion > installedVersion) {
            activity.updateDialog = new AlertDialog.Builder(activity)
                    .setTitle("Update available")
                    .setMessage("A newer version of the app is available.")
                    .setPositiveButton("Update", new PlayStoreClickListener(this))
                    .setNegativeButton("Dismiss", new DismissListener(this))
                    .create();
            activity.updateDialog.show();
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }
}
