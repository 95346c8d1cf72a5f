/*
 * Application entry point: installs multidex support before anything else runs, then in onCreate
 * sets up the app-open ad manager and the messaging service.
 */
package com.melnodor.english.keyboard;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.notifications.firebase.services.MessagingService;

public final class Applications extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The local variable is dropped, but the constructor registers the manager for activity
        // and process lifecycle callbacks, so it stays referenced and keeps receiving events.
        AppOpenManager appOpenManager = new AppOpenManager(this);
        MessagingService.Companion.initialize(this);
    }
}
