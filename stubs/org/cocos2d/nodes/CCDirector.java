// Stand-in for the cocos2d-android engine: holds the view and the running scene, and each frame on the main looper ticks
// actions and visits the running scene with a GL10 that draws nothing.
package org.cocos2d.nodes;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCScene;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
    public static final int kCCDeviceOrientationPortrait = 1;

    private static final CCDirector shared = new CCDirector();

    /** Every GL call that draw and visit make returns void; this one does nothing. */
    private static final GL10 noGL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

    private CCGLSurfaceView view;
    private CCScene runningScene;
    private CGSize screenSize;
    private int deviceOrientation = kCCDeviceOrientationPortrait;
    private boolean displayFPS;
    private double animationInterval = 1 / 60.0;
    private Handler handler;
    private long lastTick;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, intervalMillis());
            long now = SystemClock.uptimeMillis();
            float dt = (now - lastTick) / 1000f;
            lastTick = now;
            CCNode.stepActions(dt);
            if (runningScene != null)
                runningScene.visit(noGL);
        }
    };

    public static CCDirector sharedDirector() {
        return shared;
    }

    /** A new view takes the window's size as the screen size again, until setScreenSize. */
    public void attachInView(CCGLSurfaceView v) {
        view = v;
        screenSize = null;
    }

    public Activity getActivity() {
        Context c = view == null ? null : view.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity))
            c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    public void setDeviceOrientation(int orientation) {
        deviceOrientation = orientation;
    }

    public void setDisplayFPS(boolean show) {
        displayFPS = show;
    }

    public void setAnimationInterval(double seconds) {
        animationInterval = seconds;
    }

    private long intervalMillis() {
        return Math.max(1, Math.round(animationInterval * 1000));
    }

    public void setScreenSize(float width, float height) {
        screenSize = CGSize.make(width, height);
    }

    /** The logical screen size once set, else the window's size in pixels. */
    public CGSize winSize() {
        if (screenSize != null)
            return CGSize.make(screenSize.width, screenSize.height);
        Activity a = getActivity();
        DisplayMetrics m = (a != null ? a.getResources() : Resources.getSystem()).getDisplayMetrics();
        return CGSize.make(m.widthPixels, m.heightPixels);
    }

    /** View pixels (y down) to the logical screen (y up). */
    public CGPoint convertToGL(CGPoint p) {
        CGSize s = winSize();
        float vw = view != null ? view.getWidth() : 0, vh = view != null ? view.getHeight() : 0;
        if (vw <= 0 || vh <= 0) {
            vw = s.width;
            vh = s.height;
        }
        return CGPoint.ccp(p.x * s.width / vw, s.height - p.y * s.height / vh);
    }

    public void runWithScene(CCScene scene) {
        replaceScene(scene);
    }

    /** Switches at once; the view sends touches to the new scene, and the old one's actions stop. */
    public void replaceScene(CCScene scene) {
        CCScene old = runningScene;
        runningScene = scene;
        if (old != null && old != scene)
            ((CCNode) old).cleanup();
    }

    public CCScene getRunningScene() {
        return runningScene;
    }

    public void onResume() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper())
            handler = new Handler(Looper.getMainLooper());
        handler.removeCallbacks(tick);
        lastTick = SystemClock.uptimeMillis();
        handler.postDelayed(tick, intervalMillis());
    }

    public void onPause() {
        if (handler != null)
            handler.removeCallbacks(tick);
    }

    public void end() {
        onPause();
        replaceScene(null);
    }
}
