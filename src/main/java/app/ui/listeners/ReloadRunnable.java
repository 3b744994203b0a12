package app.ui.listeners;

import com.tallevan.tigrinyabible.activities.BibleViewer;

/**
 * Runnable that moves the viewer's pager to its current chapter index.
 */
public class ReloadRunnable implements Runnable {
    public final BibleViewer.LoadVersesTask task;

    public ReloadRunnable(BibleViewer.LoadVersesTask task) {
        this.task = task;
    }

    /**
     * chapterIndex is read when run() executes, not when the runnable is built, so a later change
     * to the index is honoured.
     */
    @Override
    public void run() {
        BibleViewer viewer = task.viewer;
        viewer.viewPager.setCurrentItem(viewer.chapterIndex, true);
    }
}
