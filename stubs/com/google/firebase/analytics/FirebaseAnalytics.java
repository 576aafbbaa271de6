package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics (minified members): no backend, each event goes to the log.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /**
     * The context is ignored here, while the SDK ties its instance to the application.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    // log event
    public void a(String event, Bundle params) {
        Log.i("FirebaseAnalytics", event + " " + params);
    }
}
