/*
 * Starts MainActivity against the local config server and checks the home scene, its images, the
 * fullscreen window and the 640-wide layout; the printed sprite list only helps with diagnosis.
 */
package com.telvito.puzzle2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;

import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;

/** The README's start command: MainActivity opens on the home screen. */
public class StartTest extends AppTestBase {

	@Test
	public void startShowsHomeScreen() throws Exception {
		serve(www());
		start();

		CCNode home = layer();
		List<String> shown = images(home);
		System.out.println("Running scene: " + home.getClass().getSimpleName());
		for (CCNode child : home.getChildren())
			if (child instanceof CCSprite && ((CCSprite) child).getTexture() != null) {
				// A sprite whose texture has no path is printed as a downloaded image.
				String image = ((CCSprite) child).getTexture().getPath();
				System.out.println("  sprite " + (image == null ? "(downloaded image)" : image)
						+ " at " + child.getPosition() + (child.getVisible() ? "" : " (hidden)"));
			}
		assertTrue(home instanceof SceneHome);
		assertTrue(shown.containsAll(List.of("new/bg_home.png", "new/btn_classic.png", "new/btn_ultimate.png")));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		View parent = activity.findViewById(R.id.parent);
		// The parent view keeps a 640:1024 aspect ratio, within 0.01.
		assertEquals(640f / 1024f, parent.getWidth() / (float) parent.getHeight(), 0.01f);
		// The director's window is 640 units wide, the same width as in the aspect ratio above.
		assertEquals(640f, CCDirector.sharedDirector().winSize().width, 0f);
	}
}
