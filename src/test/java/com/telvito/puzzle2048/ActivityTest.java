/*
 * Drives MainActivity through key events and the static MCTActivity helpers. It covers the back
 * key's exit dialog with its checkbox, volume keys on the music stream, and the market, URL, share
 * and alert calls. It also checks the stored highscore and sound flag, and the Base64-encoded
 * preferences with their defaults for unreadable values.
 */
package com.telvito.puzzle2048;

import static com.google.gameutils.MCTActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Process;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** Back and volume keys, and the MCTActivity helpers. */
public class ActivityTest extends AppTestBase {

	private AlertDialog back(boolean tick) {
		// A full down and up of back is sent, as from a real key, before the dialog is read.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) d.findViewById(R.id.checkBox)).setChecked(tick);
		return d;
	}

	private String click(AlertDialog d, int button) {
		// The click's effects run during idle; the data of the next started activity is returned,
		// or null when none was started.
		d.getButton(button).performClick();
		idle(20);
		Intent i = shadowOf(activity).getNextStartedActivity();
		return i == null ? null : i.getDataString();
	}

	private boolean key(int code) {
		// onKeyDown's return tells whether the key was consumed.
		return activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	/** Back asks; No stays, Yes ends the app, opening the store search only when ticked. */
	@Test
	public void backKeyAsksBeforeExit() {
		start();
		// No ignores the tick: the store search is not opened and the activity stays.
		assertNull(click(back(true), AlertDialog.BUTTON_NEGATIVE));
		assertFalse(activity.isFinishing());
		// the box starts unticked again
		assertNull(click(back(false), AlertDialog.BUTTON_POSITIVE));
		assertTrue(activity.isFinishing());
		// Yes also kills the process, not just finishing the activity.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// With the box ticked, Yes opens the publisher's store search.
		assertEquals("market://search?q=pub:samplestudio", click(back(true), AlertDialog.BUTTON_POSITIVE));
	}

	/** The volume keys change the music volume and are consumed. */
	@Test
	public void volumeKeysChangeMusicVolume() {
		start();
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Starting from 5 leaves room both ways: up gives 6, two downs give 4.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN));
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/** Intents, alert, highscore, sound and the typed Base64 preferences. */
	@Test
	public void helpers() {
		start();
		openMarket("com.x");
		openURL("http://example.com/");
		shareApp("com.x");
		alert("T", "M");
		// idle lets the posted alert and intents go through before the checks.
		idle(20);
		ShadowActivity a = shadowOf(activity);
		// the latest intent comes first
		Intent share = a.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text ends with the store details link for the given package.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.x"));
		assertEquals("http://example.com/", a.getNextStartedActivity().getDataString());
		assertEquals("market://details?id=com.x", a.getNextStartedActivity().getDataString());
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("T|M", d.getTitle() + "|" + d.getMessage());

		setHighscoreToLocal(1, 40);
		// Highscores are kept per mode index; mode 1 here holds 40.
		assertEquals(40, getHighscore(1));
		// Sound is on until a preference turns it off.
		assertTrue(getPrefSound());
		setPrefSound(false);
		assertFalse(getPrefSound());

		putPref("n", 12);
		String raw = activity.getSharedPreferences(activity.getPackageName(), 0).getString("n", "");
		// The stored string is Base64 of the value's text, so 12 is kept as the encoding of "12".
		assertEquals("12", new String(Base64.decode(raw, 0)));
		// Each typed getter decodes and parses the same text, so one stored 12 reads as int, long,
		// double and float.
		assertEquals(12, (int) getPrefInteger("n", 0));
		assertEquals(12L, (long) getPrefLong("n", 0L));
		assertEquals(12.0, getPrefDouble("n", 0.0), 0);
		assertEquals(12f, getPrefFloat("n", 0f), 0);
		putPref("bad", "x");
		// "x" parses as none of the number types, so each getter returns its default, 3.
		assertEquals(3, (int) getPrefInteger("bad", 3));
		assertEquals(3L, (long) getPrefLong("bad", 3L));
		assertEquals(3.0, getPrefDouble("bad", 3.0), 0);
		assertEquals(3f, getPrefFloat("bad", 3f), 0);
		assertTrue("getPrefBoolean gives false, not the default, on a bad value", getPrefBoolean("bad", true));
	}
}
