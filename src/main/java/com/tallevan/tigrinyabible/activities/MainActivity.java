/*
 * Sets up the main screen: the saved theme, a toolbar, and a navigation drawer whose six menu
 * entries are top-level destinations of the navigation host. It also listens to the Firebase
 * "update" node through an ActivityHolder for as long as the activity exists. The theme id read in
 * onCreate is compared again in onResume, and the activity is rebuilt when the preference has
 * changed. A static helper opens a URL in an external app.
 */
package com.tallevan.tigrinyabible.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import app.ui.listeners.ActivityHolder;
import app.preferences.AppPreferences;

import com.tallevan.tigrinyabible.R;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class MainActivity extends AppCompatActivity {

    /**
     * Built once in onCreate and reused by onSupportNavigateUp, so both treat the same six
     * destinations as top level.
     */
    public AppBarConfiguration appBarConfiguration;
    public AlertDialog updateDialog;

    public DatabaseReference databaseRef;
    public ActivityHolder activityHolder;
    public AppPreferences themePrefs;
    /**
     * The theme id applied in onCreate, kept so that onResume can tell whether the stored
     * preference has changed since.
     */
    public int currentTheme;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        themePrefs = new AppPreferences(this);
        currentTheme = themePrefs.getThemeId();
        // The theme has to be set before setContentView, or the inflated views would keep the
        // manifest theme.
        setTheme(currentTheme);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_search, R.id.nav_notes, R.id.nav_bookmark, R.id.nav_about, R.id.nav_settings)
                .setOpenableLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // The action bar title and its Up or drawer icon follow the current destination, and taps
        // in the drawer menu navigate to the matching destinations.
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);





        //Firebase
        databaseRef = FirebaseDatabase.getInstance().getReference()
                .child("com-tallevan-tigrinyabible")
                .child("update");
        // ActivityHolder is registered as a ValueEventListener, so it gets the node's current
        // value once and then every later change, until onDestroy removes it.
        activityHolder = new ActivityHolder(this);
        databaseRef.addValueEventListener(activityHolder);
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here; returning true still lets the options menu be displayed.
        return true;
    }



    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // On a top-level destination this opens the drawer, and elsewhere it pops back; if the
        // controller handles neither, the default Up behaviour runs.
        return NavigationUI.navigateUp(navController, appBarConfiguration)
                || super.onSupportNavigateUp();
    }

    /**
     * Hands the url to whichever app handles ACTION_VIEW, and NEW_TASK lets that app start in its
     * own task.
     */
    public static void openLink(MainActivity mainActivity, String url) {
        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainActivity.startActivity(viewIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the activity when the theme preference changed while it was paused, for example
        // from settings, so that onCreate applies the new theme.
        if (currentTheme != themePrefs.getThemeId()) {
            recreate();
        }
    }


    @Override
    public void onStop() {
        // updateDialog may never have been assigned. When it is, it is dismissed so it does not
        // outlive the visible activity.
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the listener built with this activity stops
        // receiving updates.
        databaseRef.removeEventListener(activityHolder);
        super.onDestroy();
    }


}
