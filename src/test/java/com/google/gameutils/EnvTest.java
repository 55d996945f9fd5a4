/*
 * Checks the Env helpers on a running MainActivity. It covers logging under the telvito tag,
 * mapping a touch on the game view to the 640x1024 logical space with y up, and vibration. It also
 * covers node hit tests and GameDisplayHelper's centre, anchor, viewport and margin helpers.
 */
package com.google.gameutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.google.gameutils.Env.GameDisplayHelper;
import com.telvito.puzzle2048.AppTestBase;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class EnvTest extends AppTestBase {

	/** Log, convert, vibrate, contains and GameDisplayHelper. */
	@Test
	public void env() {
		start();
		ShadowLog.clear();
		Env.log("a");
		// With a second argument each value is logged as its own entry, so "b", 3 yields "b" then
		// "3".
		Env.log("b", 3);
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("telvito"))
			logged.add(item.msg);
		assertEquals(List.of("a", "b", "3"), logged);

		// A touch a quarter of the view's width and height from its top left maps to (640/4, 1024
		// - 1024/4) = (160, 768), since logical y counts up from the bottom.
		View v = surface();
		point(160, 768, Env.convert(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				v.getWidth() / 4f, v.getHeight() / 4f, 0)));

		Env.vibrate(50);
		assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		CCNode n = new CCNode();
		n.setContentSize(100, 50);
		n.setPosition(10, 20);
		// The box runs from x 10 to 110 and y 20 to 70: (10, 69) is inside, (110, 20) on the right
		// edge counts as outside, and a null node gives false.
		assertTrue(Env.contains(n, CGPoint.ccp(10, 69)));
		assertFalse(Env.contains(n, CGPoint.ccp(110, 20)));
		assertFalse(Env.contains(null, CGPoint.ccp(0, 0)));

		point(320, 512, GameDisplayHelper.getCenterPoint());
		// The offset is added to the centre (320, 512): (320 + 10, 512 - 20) = (330, 492).
		point(330, 492, GameDisplayHelper.getCenterPointOffset(10, -20));
		point(320, 512, CGPoint.ccp(GameDisplayHelper.getCenterHorizontal(), GameDisplayHelper.getCenterVertical()));
		point(0.5f, 0, GameDisplayHelper.getAnchorBottom());
		point(0.5f, 1, GameDisplayHelper.getAnchorTop());
		point(0, 0.5f, GameDisplayHelper.getAnchorLeft());
		point(1, 0.5f, GameDisplayHelper.getAnchorRight());
		rect(0, 0, 640, 1024, GameDisplayHelper.getViewport());
		CGRect r = CGRect.make(0, 0, 100, 50);
		// A single margin of 10 shrinks 100x50 to 80x30 at (10, 10). In the four-value form the
		// origin takes the first and fourth values, (5, 20), and the size loses 5 + 15 and 10 +
		// 20.
		rect(10, 10, 80, 30, GameDisplayHelper.makeMarginedRect(r, 10));
		rect(5, 20, 80, 20, GameDisplayHelper.makeMarginedRect(r, 5, 10, 15, 20));
	}

	private static void point(float x, float y, CGPoint p) {
		// Each axis is compared within 0.01 and labelled, so a failure names the coordinate.
		assertEquals("x", x, p.x, 0.01f);
		assertEquals("y", y, p.y, 0.01f);
	}

	private static void rect(float x, float y, float w, float h, CGRect r) {
		// The size goes through point as a CGPoint so it reuses the same tolerance and labels.
		point(x, y, r.origin);
		point(w, h, CGPoint.ccp(r.size.width, r.size.height));
	}
}
