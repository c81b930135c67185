/*
 * Stand-in for the Chartboost ad SDK (com.chartboost.sdk.Chartboost): no ad network is reached.
 * Each call is logged (tag "Chartboost") with its arguments other than the activity; a show after
 * startWithAppId opens an ad at its location, and Back closes it.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public final class Chartboost {
    private static final String TAG = "Chartboost";

    private static boolean started;
    private static String openAdLocation;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Log.i(TAG, "startWithAppId " + appId + " " + appSignature);
        started = true;
    }

    public static void setImpressionsUseActivities(boolean impressionsUseActivities) {
        Log.i(TAG, "setImpressionsUseActivities " + impressionsUseActivities);
    }

    public static void onCreate(Activity activity) { Log.i(TAG, "onCreate"); }

    public static void onStart(Activity activity) { Log.i(TAG, "onStart"); }

    public static void onResume(Activity activity) { Log.i(TAG, "onResume"); }

    public static void onPause(Activity activity) { Log.i(TAG, "onPause"); }

    public static void onStop(Activity activity) { Log.i(TAG, "onStop"); }

    public static void onDestroy(Activity activity) { Log.i(TAG, "onDestroy"); }

    public static void cacheInterstitial(String location) { Log.i(TAG, "cacheInterstitial " + location); }

    /**
     * Opens the ad at once, cached or not. The SDK shows it only once it has loaded.
     */
    public static void showInterstitial(String location) {
        Log.i(TAG, "showInterstitial " + location);
        open(location);
    }

    public static void cacheMoreApps(String location) { Log.i(TAG, "cacheMoreApps " + location); }

    public static void showMoreApps(String location) {
        Log.i(TAG, "showMoreApps " + location);
        open(location);
    }

    public static boolean onBackPressed() {
        Log.i(TAG, "onBackPressed");
        boolean closed = openAdLocation != null;
        openAdLocation = null;
        return closed;
    }

    private static void open(String location) {
        if (started) {
            openAdLocation = location;
        }
    }
}
