/*
 * Stand-in for the Cocos2d-x engine's Java side (org.cocos2dx.lib.Cocos2dxActivity): no engine runs
 * here. It builds the game's GL view and shows it, and queues work for the game thread on it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    private Cocos2dxGLSurfaceView glSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glSurfaceView = onCreateView();
        setContentView(glSurfaceView);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void runOnGLThread(Runnable runnable) {
        glSurfaceView.queueEvent(runnable);
    }
}
