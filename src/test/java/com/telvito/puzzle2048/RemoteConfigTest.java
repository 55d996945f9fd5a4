package com.telvito.puzzle2048;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gameutils.MCTActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.cocos2d.nodes.CCNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The remote config and what it starts. */
public class RemoteConfigTest extends AppTestBase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ViewGroup ads() {
		return (ViewGroup) activity.findViewById(R.id.adContainer);
	}

	private String opened() {
		idle(20);
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	/** The fetched config starts one AdMob banner, loaded on each resume, paused and destroyed; an offline start uses the kept config. */
	@Test
	public void fetchedConfigStartsAdMobAndIsKept() throws Exception {
		serve(www());
		start();
		assertEquals(1, ads().getChildCount());
		AdView ad = (AdView) ads().getChildAt(0);
		assertEquals("ca-app-pub-0000000000000000/0000000000", ad.getAdUnitId());
		assertEquals(AdSize.BANNER, ad.getAdSize());
		int loads = ad.getLoadCount();
		assertTrue(loads > 0);
		controller.pause().resume();
		assertEquals(loads + 1, ad.getLoadCount());
		assertEquals(1, ads().getChildCount());
		controller.pause();
		assertTrue(ad.isPaused());
		controller.stop().destroy();
		assertTrue(ad.isDestroyed());

		server.stop();
		server = null;
		start();
		assertEquals(ad.getAdUnitId(), ((AdView) ads().getChildAt(0)).getAdUnitId());
	}

	/** With AdMob off, the house image fills the ad container and a tap opens its URL. */
	@Test
	public void houseBanner() throws Exception {
		File dir = tmp.getRoot();
		for (File f : www().listFiles())
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
		File cfg = new File(dir, "android-puzzle2048");
		// the first "enabled" is adMob's
		Files.writeString(cfg.toPath(), Files.readString(cfg.toPath()).replaceFirst("true", "false"));
		serve(dir);
		start();
		assertEquals(1, ads().getChildCount());
		ImageView house = (ImageView) ads().getChildAt(0);
		assertNotNull(((BitmapDrawable) house.getDrawable()).getBitmap());
		house.performClick();
		assertEquals("market://search?q=2048", opened());
	}

	/** An app view with the screen name at start; a session end and the tracker closed on destroy. */
	@Test
	public void analytics() throws Exception {
		ReflectionHelpers.setStaticField(GoogleAnalytics.class, "instance", null);
		serve(www());
		start();
		Tracker t = MCTActivity.getTracker();
		assertEquals(1, t.getSentHits().size());
		Map<String, String> hit = t.getSentHits().get(0);
		assertEquals("appview", hit.get("&t"));
		assertEquals("puzzle2048.Game-MainActivity", hit.get("&cd"));
		controller.pause().stop().destroy();
		assertEquals("end", t.getSentHits().get(1).get("&sc"));
		assertTrue(t.isClosed());
	}

	/** The sticker appears animated beside the more-games icon, whose tap opens the sticker's URL. */
	@Test
	public void homeSticker() throws Exception {
		serve(www());
		start();
		idle(500);
		assertTrue(images(layer()).contains("moregames.png"));
		CCNode sticker = layer().getChildren().stream().filter(n -> n.getPosition().x == 540).findFirst().get();
		assertTrue(sticker.numberOfRunningActions() > 0);
		tap(475, 960);
		assertEquals("market://details?id=com.example.sticker", opened());
	}

	/** A newer version is offered at the next start with a skip box; Yes opens its URL; a skipped one is not offered again. */
	@Test
	public void updatePrompt() throws Exception {
		serve(www());
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		start();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getTitle().toString().endsWith("(1.1)"));
		((CheckBox) d.findViewById(R.id.checkBox)).setChecked(true);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("market://details?id=com.telvito.puzzle2048", opened());
		start();
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
	}
}
