/*
 * Stand-in for the AppFlood ad SDK (com.appflood.AppFlood): no ad network is reached. Each call is
 * logged (tag "AppFlood") with its arguments other than the context.
 */
package com.appflood;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class AppFlood {
    private static final String TAG = "AppFlood";

    public static void initialize(Context context, String appId, String appSecret, int adType) {
        Log.i(TAG, "initialize " + appId + " " + appSecret + " " + adType);
    }

    public static void showFullScreen(Activity activity) { Log.i(TAG, "showFullScreen"); }

    public static void showInterstitial(Activity activity) { Log.i(TAG, "showInterstitial"); }

    public static void showPanel(Activity activity, int type) { Log.i(TAG, "showPanel " + type); }
}
