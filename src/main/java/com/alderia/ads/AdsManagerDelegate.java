/*
 * Routes the game's ad requests to the Chartboost and AppFlood SDKs through static methods.
 * Credentials and one publish flag per network sit in static fields written by the setters, so the
 * setters need to run before initCB or initAF posts its work. Each SDK call that starts a session
 * or shows an ad is posted to the UI thread of MainActivity.sharedActivity(), which must already
 * be set. The show methods and lifecycle forwarders act only when the matching flag is true, and
 * only Chartboost receives lifecycle calls.
 */
package com.alderia.ads;

import com.appflood.AppFlood;
import com.chartboost.sdk.Chartboost;
import com.cyrero.dingmydong.MainActivity;

import java.util.Random;

public class AdsManagerDelegate {
	private static final String AF_DEFAULT_APP_ID = "";
	private static final String AF_DEFAULT_APP_SECRET = "";
	
	private static final String CB_DEFAULT_APP_ID = "";
	private static final String CB_DEFAULT_APP_SIGNATURE = "";
	
	/**
	 * These start from the defaults above and are replaced by the setters; the init Runnables read
	 * them when they run on the UI thread, not at the moment initCB or initAF is called.
	 */
	private static String __cbAppId = CB_DEFAULT_APP_ID;
	private static String __cbAppSignature = CB_DEFAULT_APP_SIGNATURE;
	private static String __afAppId = AF_DEFAULT_APP_ID;
    private static String __afAppSecret = AF_DEFAULT_APP_SECRET;
    
    /**
     * Both flags start false, so no ad is shown and no lifecycle call reaches Chartboost until the
     * matching setter enables them.
     */
    private static Boolean __cbPublishModeEnabled = false;
    private static Boolean __afPublishModeEnabled = false;
    
    /**
     * This does not check the Chartboost flag. After starting the session it calls onCreate and
     * onStart itself for the current activity, so the SDK receives them from this call rather than
     * from the activity's lifecycle.
     */
    public static void initCB() {
    	MainActivity.sharedActivity().runOnUiThread(new Runnable() {            
            @Override
            public void run() {
		    	Chartboost.startWithAppId(MainActivity.sharedActivity(), __cbAppId, __cbAppSignature);
				Chartboost.setImpressionsUseActivities(false);
				Chartboost.onCreate(MainActivity.sharedActivity());
				Chartboost.onStart(MainActivity.sharedActivity());
            }
        });
	}
	
	public static void initAF() {
		MainActivity.sharedActivity().runOnUiThread(new Runnable() {            
            @Override
            public void run() {
            	AppFlood.initialize(MainActivity.sharedActivity(), __afAppId, __afAppSecret, 671);
            }
        });
	}
    
    public static void showFullScreen() {
    	// Both blocks can run in one call, so with both flags true a Chartboost interstitial and
    	// an AppFlood ad are each posted to the UI thread.
    	if (__cbPublishModeEnabled) {
	    	MainActivity.sharedActivity().runOnUiThread(new Runnable() {            
	            @Override
	            public void run() {
	            	// Caching and showing use the same location name, and the show is requested
	            	// right after the cache call.
	            	Chartboost.cacheInterstitial("Home Screen");
	            	Chartboost.showInterstitial("Home Screen");
	            }
	        });
    	}
    	if (__afPublishModeEnabled) {
	    	MainActivity.sharedActivity().runOnUiThread(new Runnable() {            
				@Override
				public void run() {
					// randomNumber is 0..4 and picks the AppFlood format: 1 full screen, 2
					// interstitial, 3 panel, 0 and 4 show nothing, so about two calls in five show
					// no AppFlood ad.
					Random rand = new Random();
					int randomNumber = rand.nextInt(5);
					switch (randomNumber) {
						case 0:
							break;
						case 1:
							AppFlood.showFullScreen(MainActivity.sharedActivity());
							break;
						case 2:
							AppFlood.showInterstitial(MainActivity.sharedActivity());
							break;
						case 3:
							AppFlood.showPanel(MainActivity.sharedActivity(), 0);
							break;
						default:
							break;
					}
				}
	        });
    	}
	}
    
    /**
     * Only Chartboost is asked for a more-apps page, so with the Chartboost flag off this call
     * does nothing.
     */
    public static void showMoreApps() {
    	if (__cbPublishModeEnabled) {
	    	MainActivity.sharedActivity().runOnUiThread(new Runnable() {            
	            @Override
	            public void run() {
	            	Chartboost.cacheMoreApps("Home Screen");
	            	Chartboost.showMoreApps("Home Screen");
	            }
	        });
    	}
	}
    
    /**
     * The setters only store the value, with no null check, and do not restart a session that has
     * already started.
     */
    public static void setCBAppId(String appId) { __cbAppId = appId; }
    
    public static void setCBAppSignature(String appSignature) { __cbAppSignature = appSignature; }
    
    public static void setAFAppId(String appId) { __afAppId = appId; }
    
    public static void setAFAppSecret(String appSecret) { __afAppSecret = appSecret; }
    
    public static void setAFPublishModeEnabled(boolean enabled) { __afPublishModeEnabled = enabled; }
    
    public static void setCBPublishModeEnabled(boolean enabled) { __cbPublishModeEnabled = enabled; }
    
	public static void onCreate() {
		if (__cbPublishModeEnabled) {
			
		}
	}
	
	/**
	 * Each lifecycle forwarder below passes the call to Chartboost only while the Chartboost flag
	 * is true; MainActivity calls them from its own callbacks.
	 */
	public static void onStart() {
		if (__cbPublishModeEnabled) {
			Chartboost.onStart(MainActivity.sharedActivity());
		}	
	}
	
	public static void onPause() {
		if (__cbPublishModeEnabled) {
			Chartboost.onPause(MainActivity.sharedActivity());
		}	
	}
	
	public static void onResume() {
		if (__cbPublishModeEnabled) {
			Chartboost.onResume(MainActivity.sharedActivity());
		}	
	}
	
	public static void onStop() {
		if (__cbPublishModeEnabled) {
			Chartboost.onStop(MainActivity.sharedActivity());
		}		
	}
	
	public static void onDestroy() {	
		if (__cbPublishModeEnabled) {
			Chartboost.onDestroy(MainActivity.sharedActivity());
		}	
	}
	
	/**
	 * Returns true when Chartboost consumed the back press, and MainActivity then skips its
	 * default handling. With the flag off it returns false, so the default back action runs.
	 */
	public static Boolean onBackPressed() {
		if (__cbPublishModeEnabled) {
			return Chartboost.onBackPressed();
		}
		return false;
	}
}
