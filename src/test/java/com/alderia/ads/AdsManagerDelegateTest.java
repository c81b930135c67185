/*
 * Drives AdsManagerDelegate's static setters, init and show calls inside a launched MainActivity,
 * and checks what the Chartboost and AppFlood classes log under their tags. launch turns both
 * publish-mode flags off before every activity start, so each test begins with both networks
 * disabled and turns on only what it needs. logged returns one tag's messages and then clears the
 * whole ShadowLog, so each assertion sees only what came after the previous read, and messages
 * under other tags are dropped as well.
 */
package com.alderia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrero.dingmydong.MainActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerDelegateTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void launch() {
        // The flags are set through static calls, so they are reset here before each launch
        // instead of keeping whatever the previous test chose.
        AdsManagerDelegate.setCBPublishModeEnabled(false);
        AdsManagerDelegate.setAFPublishModeEnabled(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static List<String> logged(String tag) {
        List<String> messages = ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
        ShadowLog.clear();
        return messages;
    }

    @Test
    public void initStartsEachNetworkWithTheIdsSet() {
        AdsManagerDelegate.setCBAppId("cb-id");
        AdsManagerDelegate.setCBAppSignature("cb-signature");
        AdsManagerDelegate.setAFAppId("af-id");
        AdsManagerDelegate.setAFAppSecret("af-secret");
        AdsManagerDelegate.initCB();
        // The expected order shows initCB starting Chartboost with the set id and signature before
        // it sends onCreate and onStart.
        assertEquals(Arrays.asList("startWithAppId cb-id cb-signature", "setImpressionsUseActivities false", "onCreate", "onStart"),
                logged("Chartboost"));
        AdsManagerDelegate.initAF();
        assertEquals(Collections.singletonList("initialize af-id af-secret 671"), logged("AppFlood"));
    }

    @Test
    public void chartboostShowsAtHomeScreenOnlyWhileItsFlagIsOnAndBackClosesIt() {
        AdsManagerDelegate.initCB();
        // Drops the messages from initCB so that only the show calls below are counted.
        ShadowLog.clear();
        AdsManagerDelegate.showFullScreen();
        AdsManagerDelegate.showMoreApps();
        assertEquals(Collections.emptyList(), logged("Chartboost"));

        AdsManagerDelegate.setCBPublishModeEnabled(true);
        AdsManagerDelegate.showFullScreen();
        assertEquals(Arrays.asList("cacheInterstitial Home Screen", "showInterstitial Home Screen"), logged("Chartboost"));
        // The ad just shown is still open in Chartboost, so Back is taken by the ad and the
        // activity keeps running.
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());

        ShadowLog.clear();
        AdsManagerDelegate.showMoreApps();
        assertEquals(Arrays.asList("cacheMoreApps Home Screen", "showMoreApps Home Screen"), logged("Chartboost"));
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
        // The previous Back closed the More Apps screen, so nothing is open now and this Back
        // finishes the activity.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void appFloodShowsAtMostOneFormatACall() {
        AdsManagerDelegate.setAFPublishModeEnabled(true);
        int shown = 0;
        // A call may show nothing, so each of the 30 calls may log zero or one format, and only
        // the total has to be positive.
        for (int call = 0; call < 30; call++) {
            AdsManagerDelegate.showFullScreen();
            int formats = logged("AppFlood").size();
            assertTrue(formats <= 1);
            shown += formats;
        }
        assertTrue(shown > 0);
        assertEquals(Collections.emptyList(), logged("Chartboost"));
    }

    @Test
    public void lifecycleReachesChartboostOnlyWhileItsFlagIsOn() {
        // Clears the start-up messages so that only the lifecycle steps below are compared.
        ShadowLog.clear();
        controller.pause().resume();
        assertEquals(Collections.emptyList(), logged("Chartboost"));

        AdsManagerDelegate.setCBPublishModeEnabled(true);
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("onPause", "onStop", "onStart", "onResume", "onPause", "onStop", "onDestroy"), logged("Chartboost"));
    }
}
