/*
 * Prepares the application process: it enables multidex when the base context is attached, then
 * builds a Firebase ComponentRuntime. That runtime holds the app context, a library version entry
 * named after the installed version name, and two components that are always eager.
 */
package com.tallevan.tigrinyabible.activities;

import androidx.multidex.MultiDex;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import app.heartbeat.HeartBeat;
import app.heartbeat.HeartBeatFactory;
import app.version.LibraryVersion;
import app.version.LibraryVersionBase;
import app.version.LibraryVersionFactory;
import app.version.VersionRecorderApi;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Dependency;

import java.util.ArrayList;

public class MyApplication extends Application {
    public ComponentRuntime componentRuntime;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate runs, lets classes from secondary dex files load on
        // platforms that lack built-in multidex support.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String versionName;
        try {
            // The version name of this app's own package becomes the LibraryVersion entry below;
            // if the lookup fails, the error is rethrown unchecked and startup stops.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        // The eager components run their factories now: the heartbeat store and the version
        // recorder exist once the app has started.
        componentRuntime = new ComponentRuntime(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList<ComponentRegistrar>(),
                Component.of(this, Context.class),
                Component.intoSet(new LibraryVersion("tigrinyabible", versionName), LibraryVersionBase.class),
                Component.builder(HeartBeat.class).add(Dependency.required(Context.class))
                        .factory(HeartBeatFactory.INSTANCE).alwaysEager().build(),
                Component.builder(VersionRecorderApi.class).add(Dependency.setOf(LibraryVersionBase.class))
                        .factory(LibraryVersionFactory.INSTANCE).alwaysEager().build());
        // HeartBeat receives the Context instance, and VersionRecorderApi receives the set that
        // holds the LibraryVersion. Passing true would also start components that are eager only
        // in the default app; both components here are always eager.
        componentRuntime.initializeEagerComponents(true);
    }
}
