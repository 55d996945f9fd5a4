/*
 * Exercises Play Games sign-in and leaderboards through MCTActivity, using the stubs:
 * GoogleApiClient connects at once on the calling thread, and Leaderboards keeps best scores in a
 * static map. Sign-in state is read by reflection, and a static switch simulates refused
 * connections and must be reset afterwards.
 */
package com.telvito.puzzle2048;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Leaderboards;
import com.google.gameutils.MCTActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Leaderboards, scores and Play Games sign-in. */
public class ScoresTest extends AppTestBase {

	private static final String ID = "leaderboard_classic";

	private static boolean signedIn(MCTActivity a) {
		return ReflectionHelpers.callInstanceMethod(a, "isSignedIn");
	}

	/** The leaderboard button starts sign-in, then opens the mode's leaderboard. */
	@Test
	public void leaderboardButtonSignsInThenOpens() {
		start();
		tap(320, 312);
		idle(300);
		tap(320, 600); // closes the help
		assertFalse(signedIn(activity));
		// The first tap only signs in, because the stub connects synchronously; the second tap
		// then starts the leaderboard activity for a result.
		tap(486, 984);
		assertTrue(signedIn(activity));
		assertNull(shadowOf(activity).getNextStartedActivity());
		tap(486, 984);
		Intent i = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Leaderboards.ACTION_VIEW_LEADERBOARD, i.getAction());
		assertEquals(ID, i.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
	}

	/** The local best, scores sent when signed in or at sign-in, the remembered sign-in, forgotten when refused. */
	@Test
	public void scoresAndSignIn() {
		start();
		// BEST is static, so scores kept by an earlier test would otherwise leak into these
		// checks.
		ReflectionHelpers.<Map<?, ?>>getStaticField(Leaderboards.class, "BEST").clear();
		MCTActivity.submitScore(0, 100);
		MCTActivity.submitScore(0, 50);
		idle(20);
		assertEquals(100, MCTActivity.getHighscore(0));
		// Not signed in yet, so submitting 100 and then 50 keeps 100 as the local best and sends
		// nothing to the leaderboard.
		assertNull(Leaderboards.getBestScore(ID));
		// Signing in sends the kept local best of 100.
		ReflectionHelpers.callInstanceMethod(activity, "beginUserInitiatedSignIn");
		idle(20);
		assertEquals(100L, (long) Leaderboards.getBestScore(ID));
		MCTActivity.submitScore(0, 300);
		idle(20);
		assertEquals(300L, (long) Leaderboards.getBestScore(ID));
		assertEquals(300, MCTActivity.getHighscore(0));

		assertTrue(signedIn(start()));
		GoogleApiClient.setRefuseConnections(true);
		try {
			assertFalse(signedIn(start()));
			// The default is true, so false can only come from a stored false.
			assertFalse(MCTActivity.getPrefBoolean("GPSSignedIn", true));
		} finally {
			// The switch is static, so leaving it on would refuse every later connection.
			GoogleApiClient.setRefuseConnections(false);
		}
		// Connections are allowed again, but the forgotten sign-in keeps start from connecting.
		assertFalse(signedIn(start()));
	}
}
