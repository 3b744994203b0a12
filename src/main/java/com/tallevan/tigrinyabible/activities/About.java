/*
 * Shows the About screen. It applies the saved theme, wires the toolbar's up arrow to back
 * navigation, and hooks a share button and four cards to outgoing intents for the developer's
 * store page, a privacy page, the app's store listing and a help email. Click handlers delegate to
 * static helpers that take the activity as their context, so each helper can be called with any
 * About instance.
 */
package com.tallevan.tigrinyabible.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.preferences.AppPreferences;

import com.tallevan.tigrinyabible.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class About extends AppCompatActivity {


    public FloatingActionButton fab;
    public CardView privacyCard;
    public CardView rateCard;
    public CardView emailCard;
    public CardView moreCard;
    public AppPreferences themeHelper;

    /**
     * Developer page opened by the more-apps card; marketPackage is the package that the handler
     * checks for and pins the intent to.
     */
    public String devPageUrl = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";
    public String marketPackage = "com.android.vending";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeHelper = new AppPreferences(this);
        int theme = themeHelper.getThemeId();
        // The theme must be set before setContentView so the inflated views pick up the saved
        // theme's attributes.
        setTheme(theme);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateUp(About.this);
            }
        });
        TextView ver = findViewById(R.id.ver);
        ver.setText("1.4");

        //Floating Action button
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp(About.this);
            }
        });

        moreCard = findViewById(R.id.crdmore);
        moreCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open all apps page
                About about = About.this;
                Intent allAppIntent = new Intent(Intent.ACTION_VIEW);
                allAppIntent.setData(Uri.parse(devPageUrl));
                boolean marketFound = false;
                // Check whether market is found OR not
                try {
                    // getApplicationInfo throws NameNotFoundException when the store app is
                    // absent, and the empty catch leaves marketFound false.
                    marketFound = about.getPackageManager().getApplicationInfo(marketPackage, 0).packageName.equals(marketPackage);
                }
                catch ( PackageManager.NameNotFoundException e ) {
                }
                //Pass the package name of the market
                if( !marketFound ){
                    // The log tag is a fixed literal; filter on it to see which branch ran.
                    Log.d("LOG_TAG", "No Android Market");
                    // Without the market app the intent starts with no package set, so any app
                    // that handles the link, such as the browser, may open it.
                }
                else {
                    // Pins the intent to the store app so the developer page opens there rather
                    // than in a chooser or browser.
                    allAppIntent.setPackage(marketPackage);
                    Log.d("LOG_TAG", "Android Market Installed"); // Tracing for Android Market
                }
                // Start market OR show the page on phone browser
                try {
                    // Any launch failure, such as no app being able to view the link, is printed
                    // and its message shown as a short toast instead of crashing.
                    about.startActivity( allAppIntent );
                }catch(Exception e) {
                    e.printStackTrace();
                    Toast.makeText(about, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        privacyCard = findViewById(R.id.crdprivacy);
        privacyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri webpage = Uri.parse("https://developer.example/languageapps_privacy.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(intent);
            }
        });

        rateCard = findViewById(R.id.crdrate);
        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStorePage(About.this);
            }
        });

        emailCard = findViewById(R.id.crdemail);
        emailCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendHelpEmail(About.this);
            }
        });
    }



    public static void navigateUp(About about) {
        // Routes through the back dispatcher, so any registered back callbacks run first; with
        // none, the activity finishes as on a normal back press.
        about.getOnBackPressedDispatcher().onBackPressed();
    }
    public static void shareApp(About about) {
        // Create share intent
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // The plain text type lets any text-sharing app appear in the chooser; the subject is the
        // app's name from resources.
        sharingIntent.setType("text/plain");
        String shareSubText = about.getResources().getString(R.string.app_name);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,shareSubText);
        sharingIntent.putExtra(Intent.EXTRA_TEXT,"Download App: https://play.google.com/store/apps/details?id=com.example.tigrinyabible");
        // createChooser makes the system show the picker every time instead of reusing a default
        // sharing app.
        about.startActivity(Intent.createChooser(sharingIntent,"Share via"));
    }
    public static void openStorePage(About about){
        // method to open rate our app page
        Uri webpage = Uri.parse("https://play.google.com/store/apps/details?id=com.example.tigrinyabible");
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // An ACTION_VIEW on an https link opens in whatever app claims it, either the store app or
        // a browser.
        about.startActivity(intent);
    }

    public static void sendHelpEmail(About about) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/email");
        // Recipients go in as a String array because EXTRA_EMAIL expects an array of addresses.
        String[] emailIds = {"help@developer.example"};
        // initialise intent data
        intent.putExtra(Intent.EXTRA_EMAIL, emailIds);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Help:");
        intent.putExtra(Intent.EXTRA_TEXT, "Dear ...," );
        // show the chooser window
        about.startActivity(Intent.createChooser(intent, "Ask for help:"  ));

    }


}
