/*
 * Runs in-app billing through OpenIAB as a lazily created singleton and reports results to native
 * code through three native callbacks, each posted to the activity's GL thread. initBilling must
 * run first: it registers six consumable product ids, builds the helper preferring Google Play,
 * and after successful setup queries the inventory. The inventory listener stores the products,
 * signals native code and consumes still-owned purchases. purchaseProduct starts a flow whose
 * success also ends in consumption, and only a successful consume reports the bought id. onDestroy
 * disposes the helper.
 */
package com.alderia.iab;

import android.app.AlertDialog;
import android.content.Intent;

import com.cyrero.dingmydong.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

public class OpenIABDelegate
{
	// Shared singleton instance
	static OpenIABDelegate __sharedDelegate = null;	
	
	// Request code for purchase flow (can be any int)
	private final int OPEN_IAB_REQUEST_CODE = 77342;
	
	// Holder for OpenIAB helper
	OpenIabHelper iABHelper = null;
    
	/**
	 * initBilling copies these six ids into productIds in this order, and that list drives both
	 * the inventory query and the consume loop.
	 */
	private final String SKU_COINS_PACK0 = "com.cyrero.dingmydong.coins_pack0";
	private final String SKU_COINS_PACK1 = "com.cyrero.dingmydong.coins_pack1";
	private final String SKU_COINS_PACK2 = "com.cyrero.dingmydong.coins_pack2";
	private final String SKU_PILLS_PACK0 = "com.cyrero.dingmydong.pills_pack0";
	private final String SKU_PILLS_PACK1 = "com.cyrero.dingmydong.pills_pack1";
	private final String SKU_PILLS_PACK2 = "com.cyrero.dingmydong.pills_pack2";
		
    // List to keep product iids
    List<String> productIds = new ArrayList<String>();
    
    // Products fetched from the store
    private Inventory availableProducts;
    
    // Store key and preferred store name for OpenIAB
    private final String STORE_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
    /**
     * Set once in the constructor to the Google Play store name and used both as the preferred
     * store and as the name STORE_KEY is registered under.
     */
    private final String STORE_NAME;
    
    /**
     * Implemented in native code; every caller below posts these through runOnGLThread instead of
     * calling them from the billing callback.
     */
    public native void onProductPurchased(final String _productiid);
    public native void onProductPurchaseFailed();
    
    /**
     * Signals a successful inventory query, after which getFullPriceDescriptionForProduct can
     * return real prices.
     */
    public native void onProductsFetched();
    
    /**
     * Ends a flow started by purchaseProduct. A failed result reports onProductPurchaseFailed; a
     * successful one is consumed so the product can be bought again, and delivery happens in
     * productConsumptionFinishedListener. The iABHelper check skips all of this once onDestroy has
     * run.
     */
    private IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{		
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			if(iABHelper != null)
			{
				if(result.isFailure())
				{
					MainActivity.sharedActivity().runOnGLThread(new Runnable() {
			            @Override
			            public void run() 
			            {
							onProductPurchaseFailed();
			            }
					});
				}
				else
				{
					iABHelper.consumeAsync(purchase, productConsumptionFinishedListener);				
				}
			}
		}
	};
	
	/**
	 * A purchase is delivered only here, after a successful consume. The SKU is copied into a
	 * final local because the Runnable runs later on the GL thread.
	 */
	IabHelper.OnConsumeFinishedListener productConsumptionFinishedListener = new IabHelper.OnConsumeFinishedListener()
	{		
		public void onConsumeFinished(Purchase purchase, IabResult result)
		{
			if(iABHelper != null)
			{
				if(result.isSuccess())
				{
					final String productSku = purchase.getSku();
					
					MainActivity.sharedActivity().runOnGLThread(new Runnable() {
						@Override
						public void run()
						{
							onProductPurchased(productSku);
						}
					});
					
				}
			}
		}
	};
	
	IabHelper.QueryInventoryFinishedListener inventoryFetchedListener = new IabHelper.QueryInventoryFinishedListener()
	{		
		public void onQueryInventoryFinished(IabResult result, Inventory inv)
		{
		    // Assigned even when the query failed or the helper is gone;
		    // getFullPriceDescriptionForProduct checks it for null.
		    availableProducts = inv;
            
			if(iABHelper != null)
			{
				if(!result.isFailure())
				{
				    MainActivity.sharedActivity().runOnGLThread(new Runnable() {
                        @Override
                        public void run() 
                        {
                            onProductsFetched();
                        }
                    });
					
					// Consume any purchases still owned so they can be delivered
					for (int i = 0; i < productIds.size(); i++)
					{
					    // For example, a coins_pack1 purchase still owned from an interrupted run
					    // is found here and consumed, which then calls onProductPurchased for it.
					    String productId = productIds.get(i);
					    Purchase purchase = inv.getPurchase(productId);
					    
					    if(purchase != null)
					    {
					        iABHelper.consumeAsync(purchase, productConsumptionFinishedListener);
					    }   
					}
				}
			}
		}
	};
	
	public OpenIABDelegate()
	{
		STORE_NAME = "com.google.play";
	}
	
	public static void initBilling()
	{
		// Repeated calls reuse the singleton and skip setup. After onDestroy the singleton remains
		// with a null helper, so calling this again does not rebuild billing.
		if(__sharedDelegate == null)
		{
			__sharedDelegate = new OpenIABDelegate();
            __sharedDelegate.productIds.add(__sharedDelegate.SKU_COINS_PACK0);
            __sharedDelegate.productIds.add(__sharedDelegate.SKU_COINS_PACK1);
            __sharedDelegate.productIds.add(__sharedDelegate.SKU_COINS_PACK2);
            __sharedDelegate.productIds.add(__sharedDelegate.SKU_PILLS_PACK0);
            __sharedDelegate.productIds.add(__sharedDelegate.SKU_PILLS_PACK1);
            __sharedDelegate.productIds.add(__sharedDelegate.SKU_PILLS_PACK2);
            
            OpenIabHelper.Options.Builder builder = new OpenIabHelper.Options.Builder();
            
            builder.setCheckInventory(true);
            
            String[] preffered_store_name = {__sharedDelegate.STORE_NAME};
            builder.addPreferredStoreName(preffered_store_name);
            
            builder.setVerifyMode(0);
            
            // The key is registered under the same store name as the preference, so the chosen
            // store and its key match.
            builder.addStoreKey(__sharedDelegate.STORE_NAME, __sharedDelegate.STORE_KEY);
            
            __sharedDelegate.iABHelper = new OpenIabHelper(MainActivity.sharedActivity(), builder.build());
            
			// Setup starts from the UI thread. On failure the result text is shown in a dialog
			// with one OK button; on success inventory is queried with details (true) for every
			// registered id.
			MainActivity.sharedActivity().runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    __sharedDelegate.iABHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
                    {
                        public void onIabSetupFinished(IabResult result)
                        {
                            if (!result.isSuccess())
                            {
                                AlertDialog.Builder bld = new AlertDialog.Builder(MainActivity.sharedActivity());
                                bld.setMessage(result.toString());
                                bld.setNeutralButton("OK", null);
                                bld.create().show();
                            }
                            else
                            {
                                if(__sharedDelegate.iABHelper != null)
                                {
                                    __sharedDelegate.iABHelper.queryInventoryAsync(true, __sharedDelegate.productIds, __sharedDelegate.inventoryFetchedListener);
                                }
                            }
                        }
                    }); 
                }
            });
		}
	}
	
	/**
	 * Does nothing before initBilling or after onDestroy. The outcome arrives later through
	 * purchaseFinishedListener, once onActivityResult is forwarded.
	 */
	public static void purchaseProduct(String _productiid)
	{
		if(__sharedDelegate != null)
		{
			if(__sharedDelegate.iABHelper != null)
			{
				__sharedDelegate.iABHelper.launchPurchaseFlow(MainActivity.sharedActivity(), _productiid, __sharedDelegate.OPEN_IAB_REQUEST_CODE, __sharedDelegate.purchaseFinishedListener);
			}
		}
	}
	
    /**
     * Returns the store-formatted price, or an empty string when billing was never set up, the
     * helper is disposed, inventory has not arrived, or the id has no details.
     */
    public static String getFullPriceDescriptionForProduct(String _productiid)
    {
        String fullPriceDescription = "";
        
        if(__sharedDelegate != null)
        {
            if(__sharedDelegate.iABHelper != null)
            {
                if(__sharedDelegate.availableProducts != null)
                {
                    SkuDetails skuDetails = __sharedDelegate.availableProducts.getSkuDetails(_productiid);
                    
                    if(skuDetails != null)
                    {
                        fullPriceDescription = skuDetails.getPrice();
                    }
                }
            }
        }
        
        return fullPriceDescription;
    }
	
	/**
	 * Must be called from the activity's own onActivityResult; the helper needs this result to
	 * complete a flow started with OPEN_IAB_REQUEST_CODE.
	 */
	public static void onActivityResult(int _requestCode, int _resultCode, Intent _data)
	{
		if(__sharedDelegate != null)
		{
			if(__sharedDelegate.iABHelper != null)
			{
				__sharedDelegate.iABHelper.handleActivityResult(_requestCode, _resultCode, _data);
			}
		}
	}
	
	/**
	 * Disposes and clears the helper, so later listener callbacks and the purchase, price and
	 * activity-result calls do nothing. The singleton and the stored inventory are kept.
	 */
	public static void onDestroy()
	{
		if(__sharedDelegate != null)
		{
			if(__sharedDelegate.iABHelper != null)
			{
				__sharedDelegate.iABHelper.dispose();
				__sharedDelegate.iABHelper = null;
			}
		}
	}	
}
