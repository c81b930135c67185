/*
 * Launches MainActivity from a launcher intent and checks three things: the package's launcher
 * entry resolves to it, sharedActivity returns this instance, and the content view's first child
 * is a Cocos2dxGLSurfaceView asking EGL for the expected framebuffer. The test then saves state,
 * pauses and resumes, expects Back to finish the activity, and tears it down.
 */
package com.cyrero.dingmydong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.opengl.EGL14;
import android.os.Bundle;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsAsTheLauncherActivityAndRunsThroughItsLifecycle() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.cyrero.dingmydong", MainActivity.class.getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();

        // Removing the component and keeping only the package makes the lookup go through the
        // manifest's intent filters instead of the explicit class name.
        assertEquals(MainActivity.class.getName(), activity.getPackageManager()
                .resolveActivity(launch.setComponent(null).setPackage(activity.getPackageName()), 0).activityInfo.name);
        assertSame(activity, MainActivity.sharedActivity());
        ViewGroup content = activity.findViewById(android.R.id.content);
        Cocos2dxGLSurfaceView view = (Cocos2dxGLSurfaceView) content.getChildAt(0);
        // No getter exposes the chooser's spec, so both fields are read by reflection, and the
        // test breaks if either field is renamed.
        int[] spec = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mEGLConfigChooser"), "mConfigSpec");
        // These are attribute and value pairs closed by EGL_NONE: 5, 6 and 5 color bits, no alpha,
        // 16 depth bits and 8 stencil bits.
        assertArrayEquals(new int[] {EGL14.EGL_RED_SIZE, 5, EGL14.EGL_GREEN_SIZE, 6, EGL14.EGL_BLUE_SIZE, 5,
                EGL14.EGL_ALPHA_SIZE, 0, EGL14.EGL_DEPTH_SIZE, 16, EGL14.EGL_STENCIL_SIZE, 8, EGL14.EGL_NONE}, spec);

        controller.saveInstanceState(new Bundle()).pause().resume();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
