/*
 * Stand-in for the game's native code behind OpenIABDelegate's native methods (registered for the
 * whole test run as a Robolectric shadow in robolectric.properties). It records each callback in
 * order in heard. No game logic.
 */
package com.alderia.iab;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OpenIABDelegate.class)
public class NativeOpenIABDelegate {
    public final List<String> heard = new ArrayList<>();

    @Implementation protected void onProductPurchased(String productiid) { heard.add("onProductPurchased " + productiid); }
    @Implementation protected void onProductPurchaseFailed() { heard.add("onProductPurchaseFailed"); }
    @Implementation protected void onProductsFetched() { heard.add("onProductsFetched"); }
}
