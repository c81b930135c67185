/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): nothing is sent. Each
 * call is logged (tag "FlurryAgent") with its arguments other than the context.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void setReportLocation(boolean reportLocation) { Log.i(TAG, "setReportLocation " + reportLocation); }

    public static void init(Context context, String apiKey) { Log.i(TAG, "init " + apiKey); }

    public static void onEndSession(Context context) { Log.i(TAG, "onEndSession"); }

    public static void logEvent(String eventId) { Log.i(TAG, "logEvent " + eventId); }
}
