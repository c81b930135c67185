/*
 * Billing stand-in for OpenIAB's OpenIabHelper: no store is reached and it answers unpaid. The
 * store's catalogue (each SKU's price) and the paid SKUs are set only by a test's own call
 * (setCatalogue, setPaid); by default the store knows no price and nothing is paid. Listeners hear
 * back later on the main looper, and hear nothing after dispose.
 */
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

public class OpenIabHelper {
    /** The action of the store's purchase screen, started for result with the SKU as "sku". */
    private static final String ACTION_PURCHASE = "org.onepf.oms.PURCHASE";

    private static final Map<String, String> catalogue = new HashMap<>();
    private static final Set<String> paid = new HashSet<>();

    private final Handler mainLooper = new Handler(Looper.getMainLooper());
    private boolean disposed;
    private int purchaseRequestCode;
    private String purchaseSku;
    private IabHelper.OnIabPurchaseFinishedListener purchaseListener;

    /** The stand-in store needs none of the options: it checks no signature and holds no key. */
    public static class Options {
        public static class Builder {
            public Builder setCheckInventory(boolean checkInventory) { return this; }

            public Builder addPreferredStoreName(String... storeNames) { return this; }

            public Builder setVerifyMode(int verifyMode) { return this; }

            public Builder addStoreKey(String storeName, String publicKey) { return this; }

            public Options build() { return new Options(); }
        }
    }

    public OpenIabHelper(Context context, Options options) {
    }

    /** Test call: the store's price of each SKU, replacing the earlier catalogue. */
    public static void setCatalogue(Map<String, String> prices) {
        catalogue.clear();
        catalogue.putAll(prices);
    }

    /** Test call: the SKUs paid for and not yet consumed, replacing the earlier ones. */
    public static void setPaid(String... skus) {
        paid.clear();
        Collections.addAll(paid, skus);
    }

    public void startSetup(IabHelper.OnIabSetupFinishedListener listener) {
        // Setup always succeeds here; the real helper reports a failure when no billing store is
        // available.
        answer(() -> listener.onIabSetupFinished(new IabResult(true, "Setup successful")));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            IabHelper.QueryInventoryFinishedListener listener) {
        answer(() -> {
            Map<String, SkuDetails> details = new HashMap<>();
            Map<String, Purchase> owned = new HashMap<>();
            for (String sku : moreSkus) {
                if (querySkuDetails && catalogue.containsKey(sku)) {
                    details.put(sku, new SkuDetails(catalogue.get(sku)));
                }
                if (paid.contains(sku)) {
                    owned.put(sku, new Purchase(sku));
                }
            }
            listener.onQueryInventoryFinished(new IabResult(true, "Inventory refreshed"), new Inventory(details, owned));
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            IabHelper.OnIabPurchaseFinishedListener listener) {
        purchaseRequestCode = requestCode;
        purchaseSku = sku;
        purchaseListener = listener;
        activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        IabHelper.OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        // The Intent is ignored: success needs RESULT_OK and a SKU already set as paid, while the
        // real helper reads the purchase from the data.
        boolean success = resultCode == Activity.RESULT_OK && paid.contains(purchaseSku);
        Purchase purchase = success ? new Purchase(purchaseSku) : null;
        answer(() -> listener.onIabPurchaseFinished(
                new IabResult(success, success ? "Purchase successful" : "Purchase not paid"), purchase));
        return true;
    }

    public void consumeAsync(Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {
        answer(() -> {
            boolean owned = paid.remove(purchase.getSku());
            listener.onConsumeFinished(purchase, new IabResult(owned, owned ? "Consumed" : "Item not owned"));
        });
    }

    public void dispose() {
        disposed = true;
    }

    private void answer(Runnable reply) {
        mainLooper.post(() -> {
            if (!disposed) {
                reply.run();
            }
        });
    }
}
