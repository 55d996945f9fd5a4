package com.lordano.temp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import configserver.ConfigServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 28: HouseAdActivity through a small subclass. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdActivityTest {

	public static class Demo extends HouseAdActivity {
		ImageView image;
		AdView ad;

		@Override
		public void onCreate(Bundle b) {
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

	private ConfigServer server;

	@Before
	public void runTasksInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Job 28: the house ad image is shown, the AdMob view follows the lifecycle once it loaded, back asks first. */
	@Test
	public void showsHouseAdAndAsksBeforeLeaving() throws Exception {
		Demo offline = Robolectric.buildActivity(Demo.class).setup().pause().get();
		assertEquals(0, offline.ad.getLoadCount());
		assertFalse(offline.ad.isPaused());

		server = ConfigServer.start(new File("stubs/configserver/www"), 8642);
		ActivityController<Demo> c = Robolectric.buildActivity(Demo.class).setup();
		Demo a = c.get();
		idle();
		assertNotNull(((BitmapDrawable) a.image.getDrawable()).getBitmap());
		assertEquals(1, a.ad.getLoadCount());
		c.pause();
		assertTrue(a.ad.isPaused());
		c.resume();
		assertEquals(2, a.ad.getLoadCount());

		a.onBackPressed();
		assertFalse(a.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
		c.pause().stop().destroy();
		assertTrue(a.ad.isDestroyed());
	}
}
