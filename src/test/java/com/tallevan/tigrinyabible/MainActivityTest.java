/*
 * Tests MainActivity's navigation drawer, its navigation graph, the recreation on a theme change
 * and the update notice driven by a Firebase database node. launch() writes a version number to
 * the node before building the activity; in these tests 5 or 4 shows no dialog, while 6 shows one
 * with a store link. The last test checks that a destroyed activity no longer reacts to changes on
 * that node.
 */
package com.tallevan.tigrinyabible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.FirebaseDatabase;
import com.tallevan.tigrinyabible.activities.MainActivity;
import com.tallevan.tigrinyabible.fragments.HomeFragment;
import com.tallevan.tigrinyabible.fragments.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

/** The main screen with its drawer and navigation graph, the update notice. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * AsyncTask work runs inline, and the node is set before setup, so the activity's listener
     * sees that value on its first read.
     */
    private ActivityController<MainActivity> launch(long newestVersion) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FirebaseDatabase.getInstance().getReference().child("com-tallevan-tigrinyabible/update").setValue(newestVersion);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private Fragment shownFragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void drawerNavigatesAndUpOpensItAndThemeChangeRecreates() {
        ActivityController<MainActivity> controller = launch(5);
        MainActivity activity = controller.get();
        assertTrue(shownFragment(activity) instanceof HomeFragment);

        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // Triggers the drawer menu item as a tap would, so the navigation controller moves to the
        // search destination.
        navigation.getMenu().performIdentifierAction(R.id.nav_search, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(activity) instanceof SearchFragment);
        assertEquals(R.id.nav_search, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());

        // On a top-level destination, Up opens the drawer and returns true.
        assertTrue(activity.onSupportNavigateUp());
        // the drawer slides open as frames are drawn
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // 40 rounds of 50 ms give two seconds of frames; computeScroll advances the drawer's slide
        // animation on each round.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // The new theme is stored before pause and resume, so the resumed activity sees that it
        // differs from currentTheme and recreates itself.
        activity.getSharedPreferences("BibleSettings", 0).edit().putInt("theme_pref", R.style.GreenTheme).commit();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // A different instance proves the activity was recreated, not merely re-themed in place.
        assertNotSame(activity, controller.get());
        assertEquals(R.style.GreenTheme, controller.get().currentTheme);
    }

    @Test
    public void newerVersionOnTheUpdateNodeOffersTheStoreLink() {
        MainActivity activity = launch(6).get();
        assertTrue(activity.updateDialog.isShowing());

        // The positive button starts an ACTION_VIEW intent for the app's store page.
        activity.updateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details"));
    }

    /** A destroyed MainActivity, e.g. after a theme change, hears the update node no more. */
    @Test
    public void destroyedActivityStopsListening() {
        ActivityController<MainActivity> controller = launch(5);
        controller.pause().stop().destroy();
        // The newer value arrives only after destroy, so a dialog would mean the listener was
        // still attached.
        FirebaseDatabase.getInstance().getReference().child("com-tallevan-tigrinyabible/update").setValue(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().updateDialog);
    }

    @Test
    public void sameOrOlderVersionShowsNoDialog() {
        // Two separate launches in one test; each builds its own activity after setting its own
        // value.
        assertNull(launch(5).get().updateDialog);
        assertNull(launch(4).get().updateDialog);
    }
}
