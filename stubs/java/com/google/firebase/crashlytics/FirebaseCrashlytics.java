package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for the crash-report service, which is not served here: the breadcrumbs that the app
 * leaves go to the device log under the tag "Crashlytics".
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i("Crashlytics", message);
    }
}
