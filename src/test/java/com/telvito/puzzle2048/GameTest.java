package com.telvito.puzzle2048;

import static com.telvito.puzzle2048.SceneGameBase.GameStatus.Gameover;
import static com.telvito.puzzle2048.SceneGameBase.GameStatus.Ingame;
import static com.telvito.puzzle2048.SceneGameBase.GameStatus.Menu;
import static com.telvito.puzzle2048.SceneGameBase.GameStatus.Pause;
import static com.telvito.puzzle2048.SceneGameBase.GameStatus.Win;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;

import com.google.android.gms.games.Leaderboards;
import com.google.gameutils.MCTActivity;

import java.util.List;
import java.util.Map;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Games played from the home screen by touches. */
public class GameTest extends AppTestBase {

	@After
	public void soundOn() {
		SceneGame.SND.sound = true;
	}

	/** Taps Classic on the home screen, waits for the game and closes its help. */
	private SceneGame classic() {
		tap(320, 312);
		idle(250);
		tap(320, 500);
		return (SceneGame) layer();
	}

	/** Replaces the board: cells row by row from the top left, 0 for empty. */
	private static void set(SceneGame g, int... cells) {
		for (CCSprite s : g.blocks.values())
			s.removeSelf();
		g.blocks.clear();
		for (int i = 0; i < cells.length; i++)
			if (cells[i] > 0)
				ReflectionHelpers.callInstanceMethod(g, "spawnBlock", ClassParameter.from(int.class, i % 4),
						ClassParameter.from(int.class, i / 4), ClassParameter.from(int.class, cells[i]));
		ReflectionHelpers.callInstanceMethod(g, "rebuildRemains");
	}

	private static int tag(SceneGame g, int x, int y) {
		CCSprite s = g.blocks.get(IntegerPair.key(x, y));
		return s == null ? -1 : s.getTag();
	}

	private static int sum(SceneGame g) {
		int sum = 0;
		for (CCSprite s : g.blocks.values())
			sum += s.getTag();
		return sum;
	}

	private static String board(SceneGame g) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 16; i++)
			b.append(tag(g, i % 4, i / 4)).append(',');
		return b.toString();
	}

	private ShadowSoundPool sounds() {
		SoundEngine.sharedEngine().preloadEffect(activity, R.raw.lick);
		return shadowOf((SoundPool) ReflectionHelpers.getField(SoundEngine.sharedEngine(), "soundPool"));
	}

	/** Opens the menu once the last one has folded, and taps the entry at height y. */
	private void menu(float y) {
		idle(500);
		tap(559, 984);
		tap(466, y);
	}

	/** Classic clicks, and 0.2 s later a 4x4 game runs with two tiles, score 0 and the stored best. */
	@Test
	public void classicStartsAfterClick() {
		SceneGame.SND.sound = true;
		start();
		MCTActivity.setHighscoreToLocal(0, 500);
		sounds().clearPlayed();
		tap(320, 312);
		assertTrue(sounds().wasResourcePlayed(R.raw.lick));
		idle(120);
		assertTrue(layer() instanceof SceneHome);
		idle(100);
		SceneGame g = (SceneGame) layer();
		assertEquals(4, SceneGameBase.matrix);
		assertEquals(2, g.blocks.size());
		assertTrue(sum(g) >= 4 && sum(g) <= 8);
		assertEquals(0, g.getScore());
		assertEquals("0", g.scoreFont.getString());
		assertEquals("500", g.bestScoreFont.getString());
	}

	/** Ultimate runs a 5x5 game with value-0 blocks at the centre and corners, and two tiles. */
	@Test
	public void ultimateHasFixedBlocks() {
		start();
		tap(320, 202);
		idle(250);
		SceneGame g = (SceneGame) layer();
		assertEquals(5, SceneGameBase.matrix);
		assertEquals(7, g.blocks.size());
		for (int[] c : new int[][] { { 2, 2 }, { 0, 0 }, { 0, 4 }, { 4, 0 }, { 4, 4 } })
			assertEquals(0, tag(g, c[0], c[1]));
		assertTrue(sum(g) >= 4 && sum(g) <= 8);
		assertEquals(0, g.getScore());
	}

	/** Blocked and short drags change nothing; a long one packs, merges, scores, moves the best past the stored one, spawns and sounds. */
	@Test
	public void swipeUpMergesAndScores() {
		start();
		MCTActivity.setHighscoreToLocal(0, 100);
		SceneGame g = classic();
		g.setScore(96);
		set(g, 4, 2, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 16);
		String before = board(g);
		sounds().clearPlayed();
		drag(320, 500, -100, 0);
		drag(320, 500, 0, 50);
		assertEquals(before, board(g));
		assertEquals(96, g.getScore());
		assertFalse(sounds().wasResourcePlayed(R.raw.up));

		drag(320, 500, 0, 100);
		assertEquals(8, tag(g, 0, 0));
		assertEquals(16, tag(g, 0, 1));
		assertEquals(2, tag(g, 1, 0));
		assertEquals(4, g.blocks.size());
		assertTrue(sum(g) == 28 || sum(g) == 30);
		assertEquals(104, g.getScore());
		assertEquals("104", g.scoreFont.getString());
		assertEquals("104", g.bestScoreFont.getString());
		assertTrue(sounds().wasResourcePlayed(R.raw.up));
		idle(100);
		assertEquals(4, g.gameLayer.getChildren().size());
	}

	/** Down, left and right drags merge toward their own side and add to the score. */
	@Test
	public void swipeOtherWays() {
		start();
		SceneGame g = classic();
		// dx, dy, then the cell where the two 2s of row 1 or column 1 merge
		int[][] ways = { { 0, -100, 1, 3 }, { -100, 0, 0, 1 }, { 100, 0, 3, 1 } };
		for (int i = 0; i < ways.length; i++) {
			set(g, 0, 0, 0, 0, 0, 2, 2, 0, 0, 2);
			drag(320, 500, ways[i][0], ways[i][1]);
			assertEquals(4, tag(g, ways[i][2], ways[i][3]));
			assertEquals(3, g.blocks.size());
			assertEquals(4 * (i + 1), g.getScore());
		}
	}

	/** Undo brings back board and score three times a game; the button dims with nothing to undo. */
	@Test
	public void undoThreeTimes() {
		start();
		SceneGame g = classic();
		assertEquals(100, g.btn_undo.getOpacity());
		for (int i = 0; i < 4; i++) {
			set(g, 2, 2);
			String before = board(g);
			drag(320, 500, -100, 0);
			assertEquals(4, g.getScore());
			assertEquals(255, g.btn_undo.getOpacity());
			tap(41, 984);
			assertEquals(i < 3, before.equals(board(g)));
			assertEquals(i < 3 ? 0 : 4, g.getScore());
			assertEquals(g.getScore() + "", g.scoreFont.getString());
			if (i < 3)
				assertEquals(100, g.btn_undo.getOpacity());
		}
	}

	/** Help shows in a mode's first game, closes on a touch, returns from its button, and not in a second game. */
	@Test
	public void helpFirstGameOnly() {
		start();
		tap(320, 312);
		idle(250);
		SceneGame g = (SceneGame) layer();
		assertTrue(images(g).contains("help_0.png"));
		assertEquals(Pause, g.status);
		tap(320, 500);
		assertFalse(images(g).contains("help_0.png"));
		assertEquals(Ingame, g.status);
		tap(413, 984);
		assertTrue(images(g).contains("help_0.png"));
		tap(320, 500);
		menu(587);
		tap(320, 312);
		idle(250);
		g = (SceneGame) layer();
		assertEquals(Ingame, g.status);
		assertFalse(images(g).contains("help_0.png"));
	}

	/** A stuck board shows the game-over panel and keeps the best; the leaderboard button signs in, then opens the board; Try again starts anew. */
	@Test
	public void gameOverPanel() {
		ReflectionHelpers.<Map<?, ?>>getStaticField(Leaderboards.class, "BEST").clear();
		start();
		SceneGame g = classic();
		set(g, 8, 8, 64, 128, 256, 512, 1024, 32, 2, 4, 8, 16, 4, 2, 4, 2);
		drag(320, 500, -100, 0);
		assertEquals(Gameover, g.status);
		assertTrue(images(g).contains("pannel_gameover.png"));
		assertEquals(16, MCTActivity.getHighscore(0));

		tap(428, 324);
		assertTrue(MCTActivity.getPrefBoolean("GPSSignedIn", false));
		assertNull(shadowOf(activity).getNextStartedActivity());
		tap(428, 324);
		Intent board = shadowOf(activity).getNextStartedActivity();
		assertEquals(Leaderboards.ACTION_VIEW_LEADERBOARD, board.getAction());
		assertEquals("leaderboard_classic", board.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
		assertEquals(16, board.getLongExtra(Leaderboards.EXTRA_SCORE, 0));

		tap(212, 324);
		assertEquals(Ingame, g.status);
		assertEquals(2, g.blocks.size());
		assertEquals(0, g.getScore());
		assertFalse(images(g).contains("pannel_gameover.png"));
	}

	/** A 2048 merge shows the win panel over the curtain; Keep going goes on, a second 2048 shows none, a new game's does. */
	@Test
	public void winThenKeepGoing() {
		start();
		SceneGame g = classic();
		set(g, 1024, 1024);
		drag(320, 500, -100, 0);
		assertEquals(Win, g.status);
		assertTrue(images(g).contains("pannel_youwin.png"));
		assertTrue(images(g.result_layer).contains("curtain.png"));
		tap(212, 324);
		assertEquals(Ingame, g.status);
		assertFalse(images(g).contains("pannel_youwin.png"));
		set(g, 1024, 1024);
		drag(320, 500, -100, 0);
		assertEquals(2048, tag(g, 0, 0));
		assertEquals(Ingame, g.status);
		assertFalse(images(g).contains("pannel_youwin.png"));
		menu(660);
		set(g, 1024, 1024);
		drag(320, 500, -100, 0);
		assertEquals(Win, g.status);
		assertTrue(images(g).contains("pannel_youwin.png"));
	}

	/** A winning merge that leaves the board stuck offers Restart on the win panel, which starts a new game. */
	@Test
	public void winOnStuckBoardOffersRestart() {
		start();
		SceneGame g = classic();
		set(g, 1024, 1024, 64, 128, 256, 512, 1024, 32, 2, 4, 8, 16, 4, 2, 4, 2);
		drag(320, 500, -100, 0);
		List<String> shown = images(g);
		assertTrue(shown.contains("pannel_youwin.png"));
		assertTrue(shown.contains("btn_result_restart.png"));
		assertEquals(Win, g.status);
		tap(212, 324);
		assertEquals(2, g.blocks.size());
		assertFalse(images(g).contains("pannel_youwin.png"));
	}

	/** The menu unfolds and any touch folds it; Share, Sound, Theme, Restart and Go back work. */
	@Test
	public void menuEntries() {
		start();
		SceneGame g = classic();
		tap(559, 984);
		assertEquals(Menu, g.status);
		assertTrue(images(g).contains("new/panel_menu.png"));
		tap(100, 400);
		idle(500);
		assertEquals(Ingame, g.status);
		assertFalse(images(g).contains("new/panel_menu.png"));

		menu(886);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("play.google.com/store/apps/details?id=" + activity.getPackageName()));

		menu(813);
		assertFalse(SceneGame.SND.sound);
		assertFalse(MCTActivity.getPrefSound());
		assertTrue(images(g).contains("new/btn_sound_off.png"));

		menu(740);
		List<String> shown = images(g);
		assertTrue(shown.contains("new/bg_classic_2.png") && shown.contains("new/btn_theme_night.png"));
		assertFalse(shown.contains("new/bg_classic_1.png"));
		assertEquals(2, (int) MCTActivity.getPrefInteger("theme", 1));

		set(g, 8, 8, 8);
		g.setScore(40);
		menu(660);
		assertEquals(2, g.blocks.size());
		assertEquals(0, g.getScore());

		menu(587);
		assertTrue(layer() instanceof SceneHome);
	}
}
