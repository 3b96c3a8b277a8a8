// Stand-in for Firebase's FirebaseAnalytics (com.google.firebase.analytics): no event leaves the device; it
// only keeps the collection switch.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics sInstance = new FirebaseAnalytics();
    private boolean mCollectionEnabled = false;

    public static FirebaseAnalytics getInstance(Context context) {
        return sInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    public boolean isAnalyticsCollectionEnabled() {
        return mCollectionEnabled;
    }
}
