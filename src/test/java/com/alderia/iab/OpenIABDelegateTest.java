/*
 * Tests OpenIABDelegate's static billing calls against an OpenIabHelper whose price catalogue and
 * paid products each test sets, and reads the game's callbacks from the shadow extracted from the
 * shared delegate. launch clears that delegate and prices only COINS before it starts the
 * activity. A purchase starts the store screen for result. purchase answers that screen with the
 * given result code and then idles the main looper, so the queued callbacks run before any
 * assertion.
 */
package com.alderia.iab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cyrero.dingmydong.MainActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OpenIABDelegateTest {
    private static final String COINS = "com.cyrero.dingmydong.coins_pack1";
    private static final String PILLS = "com.cyrero.dingmydong.pills_pack0";

    private MainActivity activity;

    @Before
    public void launch() {
        // __sharedDelegate is a static field, so it is cleared before each launch.
        OpenIABDelegate.__sharedDelegate = null;
        OpenIabHelper.setCatalogue(Collections.singletonMap(COINS, "€1.99"));
        OpenIabHelper.setPaid();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static NativeOpenIABDelegate game() {
        return Shadow.extract(OpenIABDelegate.__sharedDelegate);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void purchase(String sku, int resultCode) {
        OpenIABDelegate.purchaseProduct(sku);
        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(store.intent, resultCode, null);
        idle();
    }

    @Test
    public void setUpFetchesTheInventoryAndDeliversWhatIsStillOwned() {
        OpenIabHelper.setPaid(PILLS);
        OpenIABDelegate.initBilling();
        idle();

        // Setup fetches the inventory first and then delivers PILLS, which is already paid,
        // without any purchase call.
        assertEquals(Arrays.asList("onProductsFetched", "onProductPurchased " + PILLS), game().heard);
    }

    @Test
    public void aPaidPurchaseIsDeliveredOnceAndAnyOtherFails() {
        OpenIABDelegate.initBilling();
        idle();
        OpenIabHelper.setPaid(COINS);
        purchase(COINS, Activity.RESULT_OK);
        // The second OK purchase of COINS fails, and so does the canceled one below, which gives
        // one delivery and two failures.
        purchase(COINS, Activity.RESULT_OK);
        OpenIabHelper.setPaid(PILLS);
        purchase(PILLS, Activity.RESULT_CANCELED);

        assertEquals(Arrays.asList("onProductsFetched", "onProductPurchased " + COINS,
                "onProductPurchaseFailed", "onProductPurchaseFailed"), game().heard);
    }

    @Test
    public void priceIsTheStoresOrEmpty() {
        // No inventory has been read before initBilling, so even COINS, which the catalogue
        // prices, gives an empty string.
        assertEquals("", OpenIABDelegate.getFullPriceDescriptionForProduct(COINS));
        OpenIABDelegate.initBilling();
        idle();

        assertEquals("€1.99", OpenIABDelegate.getFullPriceDescriptionForProduct(COINS));
        assertEquals("", OpenIABDelegate.getFullPriceDescriptionForProduct(PILLS));
    }
}
