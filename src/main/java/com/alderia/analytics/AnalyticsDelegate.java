/*
 * Forwards analytics calls to the Flurry SDK. Each call is posted as a Runnable to the shared
 * activity's UI thread, so callers on any thread can use these static methods. onStart starts the
 * agent, postAnalyticsEvent logs named events and onStop ends the session.
 */
package com.alderia.analytics;

import com.flurry.android.FlurryAgent;
import com.cyrero.dingmydong.MainActivity;

public class AnalyticsDelegate
{
    public AnalyticsDelegate()
    {
    }

    public static void onStart()
    {
        MainActivity.sharedActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Location reporting is turned off before init, so the agent starts with that
                // setting in place.
                FlurryAgent.setReportLocation(false);
                FlurryAgent.init(MainActivity.sharedActivity(), "YOUR_FLURRY_API_KEY");
            }
        });
    }
    
    public static void onStop()
    {
        MainActivity.sharedActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                FlurryAgent.onEndSession(MainActivity.sharedActivity());
            }
        });
    }
    
    public static void postAnalyticsEvent(String eventID)
    {
        MainActivity.sharedActivity().runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                FlurryAgent.logEvent(eventID);
            }
        });
    }
}
