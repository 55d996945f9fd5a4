/*
 * Drives HouseAdActivity through Demo, a subclass handing it an ImageView and an AdView. A first
 * run has no config server and a second serves the sample folder. Between them the test checks the
 * house ad image, the ad's load, pause, resume and destroy, and the confirm dialog on back.
 */
package com.lordano.temp;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.telvito.puzzle2048.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** HouseAdActivity through a small subclass. */
public class HouseAdActivityTest extends AppTestBase {

	public static class Demo extends HouseAdActivity {
		ImageView image;
		AdView ad;

		@Override
		public void onCreate(Bundle b) {
			// The views exist before super.onCreate runs, so the getters already return them if
			// the base class asks during creation.
			image = new ImageView(this);
			ad = new AdView(this);
			super.onCreate(b);
		}

		public ImageView getHouseAdView() {
			return image;
		}

		public AdView getAdView() {
			return ad;
		}

		public String getCode() {
			return "houseads-demo";
		}
	}

	/** The house ad image is shown, the AdMob view follows the lifecycle once it loaded, back asks first. */
	@Test
	public void showsHouseAdAndAsksBeforeLeaving() throws Exception {
		// With no server the ad never loads, and pausing then leaves it unpaused.
		Demo offline = Robolectric.buildActivity(Demo.class).setup().pause().get();
		assertEquals(0, offline.ad.getLoadCount());
		assertFalse(offline.ad.isPaused());

		serve(www());
		ActivityController<Demo> c = Robolectric.buildActivity(Demo.class).setup();
		Demo a = c.get();
		idle(20);
		assertNotNull(((BitmapDrawable) a.image.getDrawable()).getBitmap());
		assertEquals(1, a.ad.getLoadCount());
		c.pause();
		assertTrue(a.ad.isPaused());
		c.resume();
		// Resume loads the ad again, raising the count from 1 to 2.
		assertEquals(2, a.ad.getLoadCount());

		a.onBackPressed();
		// Back only opens the dialog; the positive button is what finishes the activity.
		assertFalse(a.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(20);
		assertTrue(a.isFinishing());
		c.pause().stop().destroy();
		assertTrue(a.ad.isDestroyed());
	}
}
