/*
 * Launches MainActivity, posts one analytics event, then pauses and stops the activity. It expects
 * the FlurryAgent log to hold exactly the setup calls, the event and one session end, in that
 * order, so any other FlurryAgent message from start-up would fail the test.
 */
package com.alderia.analytics;

import static org.junit.Assert.assertEquals;

import com.cyrero.dingmydong.MainActivity;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsDelegateTest {

    @Test
    public void sessionRunsFromStartToStopAndLogsEvents() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AnalyticsDelegate.postAnalyticsEvent("level_up");
        controller.pause().stop();

        assertEquals(Arrays.asList("setReportLocation false", "init YOUR_FLURRY_API_KEY", "logEvent level_up", "onEndSession"),
                ShadowLog.getLogsForTag("FlurryAgent").stream().map(log -> log.msg).collect(Collectors.toList()));
    }
}
