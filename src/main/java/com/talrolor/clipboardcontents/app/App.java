/*
 * Sets up process-wide services once, when the application starts. These are crash reporting
 * tagged with an installation id, a default uncaught-exception handler, analytics only when Google
 * Play Services is available, the default EventBus instance, and the ActiveAndroid database with
 * its four model classes. Code elsewhere that calls EventBus.getDefault() or uses these models
 * relies on this setup having run first.
 */
package com.talrolor.clipboardcontents.app;

import android.app.Application;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talrolor.clipboardcontents.ClipUtilsKt;
import com.talrolor.clipboardcontents.models.Alert;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.models.link.ContentLabel;
import com.talrolor.clipboardcontents.util.CrashHandler;
import com.talrolor.clipboardcontents.util.InstallationId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

import io.fabric.sdk.android.Fabric;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Crashlytics
        Fabric.with(this, new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder()
                        .disabled(false)
                        .build())
                .build());
        Crashlytics.setString("installation_id", InstallationId.getInstallationId(this));
        // CrashHandler is given the default handler that was installed before it, and then takes
        // its place as the default.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,
                Thread.getDefaultUncaughtExceptionHandler()));

        // Firebase
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            firebaseAnalytics.setUserProperty("installation_id", InstallationId.getInstallationId(this));
        } else {
            Log.w(ClipUtilsKt.getLogTag(this), "Google Play Services not available");
        }

        // EventBus
        EventBusBuilder eventBus = EventBus.builder();
        // With both switched off, an event posted with no subscriber is dropped silently: no
        // NoSubscriberEvent is posted and nothing is logged.
        eventBus.sendNoSubscriberEvent(false);
        eventBus.logNoSubscriberMessages(false);
        // Makes this configuration the instance that EventBus.getDefault() returns. EventBus
        // refuses this once a default exists, so it must run before any getDefault() call.
        eventBus.installDefaultEventBus();

        // ActiveAndroid
        Configuration configuration = new Configuration.Builder(this)
                .setDatabaseName("data.db")
                .setDatabaseVersion(6)
                .addModelClass(Alert.class)
                .addModelClass(Content.class)
                .addModelClass(Label.class)
                .addModelClass(ContentLabel.class)
                .create();
        ActiveAndroid.initialize(configuration, false);
    }
}
