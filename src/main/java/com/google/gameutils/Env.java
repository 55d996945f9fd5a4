/*
 * Shared helpers for a cocos2d game. GameDisplayHelper keeps the display and device sizes in
 * static fields and derives centre points, anchors and rectangles from them. The outer class adds
 * logging gated by MCTActivity.activity.getDisplayLog(), conversion of touch points to GL
 * coordinates, vibration and a hit test that accepts a null node. The sizes start at zero, so
 * setDisplayWidth and setDisplayHeight must be called before any centre point or viewport is
 * meaningful.
 */
package com.google.gameutils;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class Env {
	
	public abstract static class GameDisplayHelper {
		private static float DISPLAY_WIDTH = 0.0f;
		private static float DISPLAY_HEIGHT = 0.0f;

		private static int DEVICE_WIDTH = 0;
		private static int DEVICE_HEIGHT = 0;

		/**
		 * Anchor points are fractions of a node's size, so (0.5, 0.0) is the middle of the bottom
		 * edge; each getter returns the same shared instance every time.
		 */
		private static CGPoint anchorBottom = CGPoint.ccp(0.5f, 0.0f);
		private static CGPoint anchorTop = CGPoint.ccp(0.5f, 1.0f);
		private static CGPoint anchorLeft = CGPoint.ccp(0.0f, 0.5f);
		private static CGPoint anchorRight = CGPoint.ccp(1.0f, 0.5f);

		public static CGPoint getCenterPoint() {
			return CGPoint.ccp(DISPLAY_WIDTH / 2.0f, DISPLAY_HEIGHT / 2.0f);
		}

		public static CGPoint getCenterPointOffset(float offsetX, float offsetY) {
			return CGPoint.ccp(DISPLAY_WIDTH / 2.0f + offsetX, DISPLAY_HEIGHT
					/ 2.0f + offsetY);
		}

		public static float getCenterHorizontal() {
			return DISPLAY_WIDTH / 2.0f;
		}

		public static float getCenterVertical() {
			return DISPLAY_HEIGHT / 2.0f;
		}

		public static CGPoint getAnchorBottom() {
			return anchorBottom;
		}

		public static CGPoint getAnchorTop() {
			return anchorTop;
		}

		public static CGPoint getAnchorLeft() {
			return anchorLeft;
		}

		public static CGPoint getAnchorRight() {
			return anchorRight;
		}

		public static float getDisplayWidth() {
			return DISPLAY_WIDTH;
		}

		public static float getDisplayHeight() {
			return DISPLAY_HEIGHT;
		}

		public static void setDisplayWidth(float width) {

			DISPLAY_WIDTH = width;
		}

		public static void setDisplayHeight(float height) {

			DISPLAY_HEIGHT = height;
		}

		public static void setDeviceWidth(int width) {

			DEVICE_WIDTH = width;
		}

		public static void setDeviceHeight(int height) {

			DEVICE_HEIGHT = height;
		}

		public static int getDeviceWidth() {
			return DEVICE_WIDTH;
		}

		public static int getDeviceHeight() {
			return DEVICE_HEIGHT;
		}

		/**
		 * Shrinks the rectangle evenly on all sides: origin (0, 0, 100, 50) with margin 10 gives
		 * (10, 10, 80, 30); a margin above half a side makes that size negative.
		 */
		public static CGRect makeMarginedRect(CGRect origin, float margin) {
			return CGRect.make(
					origin.origin.x + margin,
					origin.origin.y + margin,
					origin.size.width - margin * 2.0f,
					origin.size.height - (margin * 2.0f));
		}

		/**
		 * The origin moves by the left and bottom margins, and each size loses both margins of its
		 * axis: (0, 0, 100, 50) with left 5, top 10, right 15 and bottom 20 gives (5, 20, 80, 20).
		 */
		public static CGRect makeMarginedRect(CGRect r, float marginLeft,
				float marginTop, float marginRight, float marginBottom) {
			return CGRect.make(
					r.origin.x + marginLeft,
					r.origin.y + marginBottom,
					r.size.width - marginLeft - marginRight,
					r.size.height - marginBottom - marginTop);
		}

		public static CGRect getViewport() {
			return CGRect.make(0, 0, DISPLAY_WIDTH, DISPLAY_HEIGHT);
		}
	}

	
	/**
	 * Colorset
	 */
	public static class Colorset {
		public static ccColor3B Black = ccColor3B.ccBLACK;
		public static ccColor3B White = ccColor3B.ccWHITE;
		public static ccColor3B Red = ccColor3B.ccRED;
		public static ccColor3B Green = ccColor3B.ccGREEN;
		public static ccColor3B Blue = ccColor3B.ccBLUE;
	}
	
	/**
	 * make log
	 */
	private static final String TAG = "telvito";
	static {
		// With two arguments this call resolves to the varargs log, so the tag and the banner are
		// each logged as a separate line; it runs when Env is first loaded and needs
		// MCTActivity.activity to be set by then.
		log(TAG, "========Start new Log======");
	}
	public static final void log(Object value) {
		if (MCTActivity.activity.getDisplayLog())
			Log.i(TAG, String.valueOf(value));
	}

	/**
	 * Checks the flag here, then passes each value to log(Object), which checks it again and logs
	 * that value as its own line.
	 */
	public static final void log(Object... values) {
		if (MCTActivity.activity.getDisplayLog())
			for (Object obj : values)
				log(obj);
	}
	
	
	/**
	 * convert point
	 * 
	 * @param event MotionEvent
	 * @return convert point
	 */
	public static CGPoint convert(MotionEvent event) {
		// Touch coordinates are view pixels measured from the top-left; the director converts them
		// to OpenGL coordinates with a bottom-left origin, so they can be compared with node
		// positions.
		return CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
	}

	/**
	 * make vibrate for {time}ms
	 * 
	 * @param time vibrate time (ms)
	 */
	public static void vibrate(long time) {
		Vibrator vibrator = (Vibrator) MCTActivity.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(time);
	}
	
	/**
	 * Checks whether a point lies inside a node's bounding box.
	 * 
	 * @param sprite node to test, may be null
	 * @param p point to test
	 * @return true if the node's bounding box contains the point
	 */
	public static boolean contains(CCNode sprite, CGPoint p) {
		if (sprite == null) return false;
		return CGRect.containsPoint(sprite.getBoundingBox(), p);
	}
	
	
}
