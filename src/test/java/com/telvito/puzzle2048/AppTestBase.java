package com.telvito.puzzle2048;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import configserver.ConfigServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts MainActivity under Robolectric and drives it as a player does: touches on the game
 * surface at logical (640x1024, y up) points, and time on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ConfigServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void runTasksInline() {
		// Background tasks run at once, so a start has fetched its config when it returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	/** Serves a config folder where ConfigUrl.get() points by default; its images name this port. */
	protected void serve(File folder) throws Exception {
		server = ConfigServer.start(folder, 8642);
	}

	protected MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle(20);
		return activity;
	}

	protected void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected View surface() {
		return ((ViewGroup) activity.findViewById(R.id.parent)).getChildAt(0);
	}

	protected void touch(int action, float x, float y) {
		View v = surface();
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
				x * v.getWidth() / 640f, (1024 - y) * v.getHeight() / 1024f, 0);
		v.dispatchTouchEvent(e);
		idle(20);
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	protected void drag(float x, float y, float dx, float dy) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	/** The running scene's layer: SceneHome or SceneGame. */
	protected CCNode layer() {
		return CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}

	/** The image of every visible sprite under a node, in drawing order. */
	protected static List<String> images(CCNode node) {
		List<String> out = new ArrayList<String>();
		for (CCNode child : node.getChildren()) {
			if (!child.getVisible())
				continue;
			CCTexture2D texture = child instanceof CCSprite ? ((CCSprite) child).getTexture() : null;
			if (texture != null && texture.getPath() != null)
				out.add(texture.getPath());
			out.addAll(images(child));
		}
		return out;
	}

	protected static File www() {
		return new File("stubs/configserver/www");
	}
}
