/*
 * Hosts the Cocos2d-x game view and passes Android lifecycle events on to the social network, ads,
 * analytics and billing delegates. The activity publishes itself in a static field during
 * onCreate, so the delegates can reach it through sharedActivity(). Each override calls the base
 * class first and then the delegates. The back key goes to the ads delegate before any default
 * handling.
 */
package com.cyrero.dingmydong;

import android.content.Intent;
import android.os.Bundle;

import com.alderia.ads.AdsManagerDelegate;
import com.alderia.analytics.AnalyticsDelegate;
import com.alderia.iab.OpenIABDelegate;
import com.alderia.sn.SocialNetworkDelegate;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Cocos2dxActivity{
	
	/**
	 * Assigned before super.onCreate, so code run inside the base onCreate already sees this
	 * instance; it is null until the first onCreate.
	 */
	private static MainActivity __sharedActivity = null;
	
	/**
	 * Kept for later reads through getSavedInstanceState(); Android passes null here on a fresh
	 * start.
	 */
	private Bundle savedInstanceState = null;

	public static MainActivity sharedActivity () { return __sharedActivity; }
	
	/**
	 * Reads through the static instance, so onCreate must have run first.
	 */
	public static Bundle getSavedInstanceState() { return __sharedActivity.savedInstanceState; }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
    	__sharedActivity = this;
    	this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        
        SocialNetworkDelegate.onCreate(savedInstanceState);
        AdsManagerDelegate.onCreate();
   }
    
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // Requests an RGB565 surface with no alpha channel, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        int numberOfRedBits = 5;
        int numberOfGreenBits = 6;
        int numberOfBlueBits = 5;
        int numberOfAlphaBits = 0;
        int numberOfDepthBits = 16;
        int numberOfStencilBits = 8;

        glSurfaceView.setEGLConfigChooser(numberOfRedBits, numberOfGreenBits, numberOfBlueBits,
                numberOfAlphaBits, numberOfDepthBits, numberOfStencilBits);
        return glSurfaceView;
    }
    
    @Override
	public void onStart() {
		super.onStart();
		
		AdsManagerDelegate.onStart();
		AnalyticsDelegate.onStart();
	}
    
    @Override
	public void onResume() {
		super.onResume();
		
		SocialNetworkDelegate.onResume();
		AdsManagerDelegate.onResume();
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both the social network and billing delegates.
        SocialNetworkDelegate.onActivityResult(requestCode, resultCode, data);
        OpenIABDelegate.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
	public void onPause() {
		super.onPause();

		SocialNetworkDelegate.onPause();
		AdsManagerDelegate.onPause();
	}
    
    @Override
	public void onStop() {
		super.onStop();
		
		AdsManagerDelegate.onStop();
		AnalyticsDelegate.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		SocialNetworkDelegate.onDestroy();
		OpenIABDelegate.onDestroy();
		AdsManagerDelegate.onDestroy();
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SocialNetworkDelegate.onSaveInstanceState(outState);
    }
    
    @Override
	public void onBackPressed() {
		if (!AdsManagerDelegate.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
