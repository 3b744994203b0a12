package app.ui.listeners;

import android.content.DialogInterface;

/**
 * Simple listener that dismisses the dialog on click.
 */
public class DismissListener implements DialogInterface.OnClickListener {
    /**
     * The holder argument is ignored, and no state is kept.
     */
    public DismissListener(ActivityHolder holder) {}

    /**
     * Dismiss the dialog when clicked.
     */
    @Override
    public void onClick(DialogInterface d, int w) {
        d.dismiss();
    }
}
