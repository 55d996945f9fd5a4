/*
 * Runs one 2048 board on cocos2d for Android, in either a classic layout or an ultimate layout
 * with five fixed value-0 tiles. Tiles live in blocks, keyed by cell, and each sprite's tag holds
 * its value; remains lists the empty cells and must be rebuilt from blocks before any random
 * spawn. A swipe slides tiles toward an edge, merges equal neighbours and closes the gaps, with
 * actionMerge scoring each merge. It ends with rebuildRemains and spawnBlock, which either shows
 * the win panel or runs the game-over check. Touches are routed by status to the board, the help
 * image or a result panel, and saveUndoData snapshots the board so undo can restore it.
 */
package com.telvito.puzzle2048;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.MotionEvent;

import com.google.gameutils.Env;
import com.google.gameutils.MCTActivity;
import com.telvito.helper.GameData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCTintTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class SceneGame extends SceneGameBase {

	/**
	 * Both sounds share one static on/off flag, so toggling it in any scene affects every later
	 * call; the effects are skipped while it is false, but preload runs regardless.
	 */
	public static class SND {
		public static boolean sound = true;

		public static void play_click() {
			if (sound) {
				SoundEngine.sharedEngine().playEffect(
						CCDirector.sharedDirector().getActivity(), R.raw.lick);
			}
		}

		public static void merged() {
			if (sound) {
				SoundEngine.sharedEngine().playEffect(
						CCDirector.sharedDirector().getActivity(), R.raw.up);
			}
		}

		public static void preload() {
			SoundEngine.sharedEngine().preloadEffect(
					CCDirector.sharedDirector().getActivity(), R.raw.lick);
			SoundEngine.sharedEngine().preloadEffect(
					CCDirector.sharedDirector().getActivity(), R.raw.up);
		}

	}

	/**
	 * Maps each occupied cell to its tile sprite, and a cell with no entry is empty; the sprite's
	 * tag is the tile value, 0 for the fixed ultimate tiles.
	 */
	Hashtable<IntegerPair, CCSprite> blocks;
	/**
	 * Empty cells from which spawnBlock() picks at random. It is only correct right after
	 * rebuildRemains, because moves, merges and undo change blocks without touching this list.
	 */
	ArrayList<IntegerPair> remains;

	CCLayer result_layer;
	CCSprite result_btn_restart;
	CCSprite result_btn_leaderboard;
	CCSprite result_btn_keepgoing;
	CCBitmapFontAtlas result_score;
	CCBitmapFontAtlas result_bestscore;

	/**
	 * Static and rebuilt by each constructor, so it holds the pulse for the most recently created
	 * mode; merges run copies of it.
	 */
	static CCAction mergeAction;
	/**
	 * Tint pulse for the undo button, dark and back to white over 0.4 seconds; it is only ever run
	 * as a copy.
	 */
	static CCAction btnAction = CCSequence.actions(
			CCTintTo.action(0.2f, ccColor3B.ccc3(100, 100, 100)),
			CCTintTo.action(0.2f, ccColor3B.ccc3(255, 255, 255)));

	/**
	 * Holds the high score under the key highscore; the high-score accessors create it on first
	 * use.
	 */
	GameData data;

	/**
	 * Undos left this game; startGame resets it to 3 and onUndoTouched lowers it.
	 */
	int undoCounter;
	/**
	 * Current score kept as Base64 text of its decimal digits; it is read and written through
	 * getScore and setScore, except that undo copies undoScore back directly.
	 */
	String score;
	String highScore;
	boolean keepGoing = false;
	/**
	 * Score string captured by saveUndoData together with undoTable.
	 */
	String undoScore;
	/**
	 * Snapshot of tile values indexed [x][y], with -1 marking an empty cell.
	 */
	int undoTable[][] = new int[matrix][matrix];
	/**
	 * True when there is no snapshot to restore: set by startGame and undo, cleared by
	 * saveUndoData, and matched by the undo button's opacity of 100 versus 255.
	 */
	boolean undoed;

	/**
	 * Set by actionMerge and read by spawnBlock, so the merge sound plays once per swipe however
	 * many merges the swipe had.
	 */
	boolean merged = false;
	/**
	 * Set by actionMerge when a merge makes 2048, read and cleared by spawnBlock.
	 */
	boolean won = false;
	/**
	 * Help image shown while status is Pause; the next touch removes it.
	 */
	CCSprite helpSprite;

	/**
	 * Enables touch, builds the merge pulse for the mode and a fresh board, then shows help on the
	 * first launch of this mode, which also pauses play until the next touch.
	 */
	protected SceneGame(int gameMode) {
		super(gameMode);
		setIsTouchEnabled(true);

		// Ultimate tiles rest at scale 0.8, classic at 1.0, and the merge pulse ends at that scale.
		if (gameMode == GAMEMODE_ULTIMATE) {
			mergeAction = CCSequence.actions(CCScaleTo.action(0.1f, 0.5f),
					CCScaleTo.action(0.1f, 0.7f), CCScaleTo.action(0.1f, 0.8f));
		} else {
			mergeAction = CCSequence.actions(CCScaleTo.action(0.1f, 0.8f),
					CCScaleTo.action(0.1f, 1.12f), CCScaleTo.action(0.1f, 1.0f));
		}

		startGame();

		// The first-run flag is stored per mode in the app's private preferences, named after the
		// package; help() clears it.
		SharedPreferences pref = MainActivity.getActivity()
				.getSharedPreferences(
						MainActivity.getActivity().getPackageName(),
						Context.MODE_PRIVATE);
		boolean firstTime = pref.getBoolean("firstTime_" + gameMode, true);
		if (firstTime) {
			help();
		}
	}

	/**
	 * Wraps a new game layer in a scene for the director to run.
	 */
	public static CCScene scene(int gameMode) {
		CCScene scene = CCScene.node();
		CCLayer layer = new SceneGame(gameMode);
		scene.addChild(layer);

		return scene;
	}

	/**
	 * Pauses the board and overlays the help image for this mode, using the _ja variant when the
	 * device language is Japanese, then records that help was seen so the constructor skips it
	 * next time.
	 */
	private void help() {
		status = GameStatus.Pause;
		if (Locale.getDefault().getLanguage().equals("ja")) {
			helpSprite = CCSprite.sprite("help_" + mode + "_ja.png");
		} else {
			helpSprite = CCSprite.sprite("help_" + mode + ".png");
		}
		helpSprite.setPosition(Env.GameDisplayHelper.getCenterPoint());
		addChildToUI(helpSprite);

		SharedPreferences pref = MainActivity.getActivity()
				.getSharedPreferences(
						MainActivity.getActivity().getPackageName(),
						Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("firstTime_" + mode, false);
		edit.commit();
	}

	/**
	 * Tears down any previous board, places the mode's fixed tiles and two random ones, and resets
	 * score, undo and keep-going state. The fixed tiles are placed before rebuildRemains so the
	 * random spawns cannot land on them.
	 */
	public void startGame() {
		remains = new ArrayList<IntegerPair>();
		if (blocks != null) {
			// Old sprites must leave the scene as well as the map, or they would stay drawn under
			// the new board.
			Iterator<IntegerPair> iter = blocks.keySet().iterator();
			while (iter.hasNext()) {
				blocks.get(iter.next()).removeFromParentAndCleanup(true);
			}

			blocks.clear();
			blocks = null;
		}
		blocks = new Hashtable<IntegerPair, CCSprite>();

		for (int y = 0; y < matrix; y++) {
			for (int x = 0; x < matrix; x++) {
				remains.add(new IntegerPair(x, y));
			}
		}

		// Ultimate puts five value-0 blocks in the centre and corners; they never move or merge.
		if (mode == GAMEMODE_ULTIMATE) {
			// Each fixed spawn runs swipeAfter, but the board still has empty cells, so no game
			// over is shown.
			spawnBlock(2, 2, 0);
			spawnBlock(0, 0, 0);
			spawnBlock(0, 4, 0);
			spawnBlock(4, 0, 0);
			spawnBlock(4, 4, 0);
		}

		rebuildRemains();

		// Each random spawn removes its cell from remains, so the two tiles land on different
		// cells.
		for (int i = 0; i < 2; i++) {
			spawnBlock();
		}

		setScore(0);
		setHighScore(MCTActivity.getHighscore(mode));
		scoreFont.setString("0");
		bestScoreFont.setString("" + getHighScore());
		// Cleared so that winGame leaves it null unless it creates a restart button itself.
		result_btn_restart = null;
		undoCounter = 3;
		// Undo stays disabled, with the button dimmed, until the first saveUndoData.
		undoed = true;
		btn_undo.setOpacity(100);
		keepGoing = false;

		status = GameStatus.Ingame;
	}

	/**
	 * Submits the high score, then shows the game-over panel with the current and best score, a
	 * try-again button and a leaderboard button; the Gameover status sends later touches to that
	 * panel.
	 */
	public void gameOver() {
		status = GameStatus.Gameover;
		MCTActivity.submitScore(mode, getHighScore());

		result_layer = CCLayer.node();
		// 幕
		CCSprite curtain = CCSprite.sprite("curtain.png");
		curtain.setPosition(Env.GameDisplayHelper.getCenterPoint());
		curtain.setScale(2.0f);
		curtain.setOpacity(100);
		result_layer.addChild(curtain);

		result_score = CCBitmapFontAtlas.bitmapFontAtlas("" + getScore(),
				"bmfont.fnt");
		result_bestscore = CCBitmapFontAtlas.bitmapFontAtlas(""
				+ MCTActivity.getHighscore(mode), "bmfont.fnt");

		// パネル
		CCSprite resultPannel = CCSprite.sprite("pannel_gameover.png");
		result_layer.addChild(resultPannel);

		// ボタン
		result_btn_restart = CCSprite.sprite("btn_result_tryagain.png");
		result_btn_leaderboard = CCSprite.sprite("btn_result_leaderboard.png");
		// The buttons sit 108 units either side of the centre line at height 324, and
		// ccTouchesBegan hit-tests these sprites' bounding boxes.
		result_btn_restart.setPosition(Env.GameDisplayHelper.getCenterHorizontal() - 108.0f, 324.0f);
		result_btn_leaderboard.setPosition(Env.GameDisplayHelper.getCenterHorizontal() + 108.0f,
				324.0f);

		result_layer.addChild(result_btn_restart);
		result_layer.addChild(result_btn_leaderboard);

		// 中央
		resultPannel.setPosition(Env.GameDisplayHelper.getCenterPoint());

		// スコア
		result_layer.addChild(result_score);
		result_layer.addChild(result_bestscore);
		result_score.setPosition(Env.GameDisplayHelper.getCenterHorizontal() - 170f, 555f);
		result_bestscore.setPosition(Env.GameDisplayHelper.getCenterHorizontal() - 170f, 415f);
		// Left-anchored so the numbers grow rightward from centre - 170, whatever their digit
		// count.
		result_score.setAnchorPoint(0, 0.5f);
		result_bestscore.setAnchorPoint(0, 0.5f);

		addChildToUI(result_layer);

		resultPannel.setScale(1.4f);
		result_score.setScale(0.8f);
		result_bestscore.setScale(0.8f);
		result_btn_leaderboard.setScale(1.4f);
		result_btn_restart.setScale(1.4f);
	}

	/**
	 * Restores the board and score from the last saveUndoData snapshot. Every sprite is removed
	 * first, then each non-empty table entry is spawned again with its value; remains is not
	 * updated here, so the caller must rebuild it.
	 */
	public void undo() {
		for (int y = 0; y < matrix; y++) {
			for (int x = 0; x < matrix; x++) {
				if (blocks.get(IntegerPair.key(x, y)) != null) {
					blocks.get(IntegerPair.key(x, y))
							.removeFromParentAndCleanup(true);
				}
			}
		}
		blocks.clear();

		for (int y = 0; y < matrix; y++) {
			for (int x = 0; x < matrix; x++) {
				if (undoTable[x][y] != -1) {
					spawnBlock(x, y, undoTable[x][y]);
				}

				score = undoScore;
			}
		}

		scoreFont.setString(getScore() + "");
		// The snapshot is now used up, so another undo needs a new move first.
		undoed = true;
		btn_undo.setOpacity(100);
	}

	/**
	 * Records every cell's value, or -1 for empty, and the score string, then enables the undo
	 * button.
	 */
	@Override
	public void saveUndoData() {
		undoed = false;
		btn_undo.setOpacity(255);

		for (int y = 0; y < matrix; y++) {
			for (int x = 0; x < matrix; x++) {
				undoTable[x][y] = -1;
				if (blocks.get(IntegerPair.key(x, y)) != null) {
					undoTable[x][y] = blocks.get(IntegerPair.key(x, y))
							.getTag();
				}
			}
		}

		undoScore = score;
	}

	/**
	 * Shows the win panel once the new tile is in place. The left button is restart if the board
	 * is already stuck and keep going otherwise, and a leaderboard button sits on the right.
	 */
	private void winGame() {
		status = GameStatus.Win;
		MCTActivity.submitScore(mode, getHighScore());
		result_layer = CCLayer.node();
		result_score = CCBitmapFontAtlas.bitmapFontAtlas("" + getScore(),
				"bmfont.fnt");
		result_bestscore = CCBitmapFontAtlas.bitmapFontAtlas(""
				+ MCTActivity.getHighscore(mode), "bmfont.fnt");

		// 幕
		CCSprite curtain = CCSprite.sprite("curtain.png");
		curtain.setPosition(Env.GameDisplayHelper.getCenterPoint());
		curtain.setScale(2.0f);
		curtain.setOpacity(100);
		result_layer.addChild(curtain);

		// パネル
		CCSprite resultPannel = CCSprite.sprite("pannel_youwin.png");
		result_layer.addChild(resultPannel);

		// ボタン
		if (checkGameIsOver()) {
			result_btn_restart = CCSprite.sprite("btn_result_restart.png");
			result_btn_restart.setPosition(Env.GameDisplayHelper.getCenterHorizontal() - 108.0f,
					324.0f);
			result_layer.addChild(result_btn_restart);
		} else {
			result_btn_keepgoing = CCSprite.sprite("btn_result_keepgoing.png");
			result_btn_keepgoing.setPosition(Env.GameDisplayHelper.getCenterHorizontal() - 108.0f,
					324.0f);
			result_layer.addChild(result_btn_keepgoing);
		}

		result_btn_leaderboard = CCSprite.sprite("btn_result_leaderboard.png");
		result_btn_leaderboard.setPosition(Env.GameDisplayHelper.getCenterHorizontal() + 108.0f,
				324.0f);
		result_layer.addChild(result_btn_leaderboard);

		// 中央
		resultPannel.setPosition(Env.GameDisplayHelper.getCenterPoint());

		// スコア
		result_layer.addChild(result_score);
		result_layer.addChild(result_bestscore);
		result_score.setPosition(Env.GameDisplayHelper.getCenterHorizontal() - 170f, 555f);
		result_bestscore.setPosition(Env.GameDisplayHelper.getCenterHorizontal() - 170f, 415f);
		result_score.setAnchorPoint(0, 0.5f);
		result_bestscore.setAnchorPoint(0, 0.5f);

		addChildToUI(result_layer);

		result_score.setScale(0.8f);
		result_bestscore.setScale(0.8f);
		resultPannel.setScale(1.4f);
		result_btn_leaderboard.setScale(1.4f);

		// Only the left button created above needs scaling here; the other field may be null.
		if (result_btn_restart != null) {
			result_btn_restart.setScale(1.4f);
		}
		if (result_btn_keepgoing != null) {
			result_btn_keepgoing.setScale(1.4f);
		}
	}

	/**
	 * Maps a cell to screen coordinates; row 0 is at the top because y is flipped against a
	 * 1024-high layout. Classic, cell (1, 2): x = 134 + 101 = 235, y = 1024 - (268 + 292) = 464.
	 */
	private CGPoint getBlockAxis(int x, int y) {
		float blockSize;
		float xMargin;
		float yMargin;

		if (mode == GAMEMODE_CLASSIC) {
			blockSize = 134;
			xMargin = 101;
			yMargin = 292;
		} else {
			blockSize = 106.5f;
			xMargin = 89f;
			yMargin = 280f;
		}

		// Ultimate, cell (2, 2): x = 2 * 106.5 + 89 = 302, y = 1024 - (213 + 280) = 531.
		return CGPoint.ccp(x * blockSize + xMargin,
				1024.0f - (y * blockSize + yMargin));
	}

	/**
	 * スポーンできる
	 */
	private void spawnBlock() {
		// Picks a random empty cell from remains and places a 2 there, or a 4 when nextInt(10)
		// returns 1, so about one spawn in ten is a 4. Nothing happens when remains is empty, and
		// the loop runs once because nums is 1.
		int nums = 1;
		for (int i = 0; i < nums; i++) {
			if (remains.size() != 0) {
				int k = new Random().nextInt(remains.size());
				int winner = new Random().nextInt(10);
				int n = 2;
				if (winner == 1) {
					n = 4;
				}

				IntegerPair p = remains.get(k);
				remains.remove(k);
				CCSprite s = CCSprite.sprite("block_" + n + ".png");
				s.setTag(n);
				s.setPosition(getBlockAxis(p.x, p.y));
				addChildToGame(s);
				// New tiles pop in from scale 0.4 to the mode's resting scale: 0.8 for ultimate,
				// 1.0 for classic.
				s.setScale(0.4f);
				if (mode == GAMEMODE_ULTIMATE) {
					s.runAction(CCScaleTo.action(0.2f, 0.8f));
				} else {
					s.runAction(CCScaleTo.action(0.2f, 1f));
				}
				blocks.put(p, s);

				// The flag is checked after the tile is placed, so winGame sees the final board;
				// when set, it replaces the usual game-over check.
				if (won) {
					won = false;
					winGame();
				} else {
					swipeAfter();
				}

				// One sound per swipe, after which the flag is reset for the next swipe.
				if (merged) {
					SND.merged();
				}

				merged = false;
			}
		}
	}

	/**
	 * Places a tile of a given value on a given cell, for the fixed ultimate tiles and for undo.
	 * Unlike the random spawn, it leaves remains, won and merged alone, but it still runs the
	 * game-over check.
	 */
	private void spawnBlock(int x, int y, int val) {
		CCSprite s = CCSprite.sprite("block_" + val + ".png");
		s.setTag(val);
		s.setPosition(getBlockAxis(x, y));
		addChildToGame(s);
		s.setScale(0.4f);
		if (mode == GAMEMODE_ULTIMATE) {
			s.runAction(CCScaleTo.action(0.2f, 0.8f));
		} else {
			s.runAction(CCScaleTo.action(0.2f, 1f));
		}
		blocks.put(new IntegerPair(x, y), s);

		swipeAfter();
	}

	/**
	 * Recomputes the empty-cell list from blocks, going through the rows top to bottom and each
	 * row left to right.
	 */
	private void rebuildRemains() {
		remains.clear();
		remains = new ArrayList<IntegerPair>();
		for (int y = 0; y < matrix; y++) {
			for (int x = 0; x < matrix; x++) {
				if (blocks.get(IntegerPair.key(x, y)) == null) {
					remains.add(IntegerPair.key(x, y));
				}
			}
		}
	}

	/**
	 * True if some movable tile in row 1 or below has an empty cell or an equal tile directly
	 * above it. Value-0 tiles are skipped as movers, and because spawned and doubled values are
	 * never 0, a fixed tile above never counts as equal.
	 */
	@Override
	protected boolean canSwipeUp() {
		for (int y = 1; y < matrix; y++) {
			for (int x = 0; x < matrix; x++) {
				if (blocks.get(IntegerPair.key(x, y)) != null
						&& blocks.get(IntegerPair.key(x, y)).getTag() == 0) {
					continue;
				}
				if (blocks.get(IntegerPair.key(x, y)) != null
						&& blocks.get(IntegerPair.key(x, y - 1)) == null) {
					return true;
				}

				if (blocks.get(IntegerPair.key(x, y)) != null
						&& blocks.get(IntegerPair.key(x, y - 1)) != null
						&& blocks.get(IntegerPair.key(x, y)).getTag() == blocks
								.get(IntegerPair.key(x, y - 1)).getTag()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Mirror of canSwipeUp: checks every row but the last for a movable tile with an empty or
	 * equal cell directly below it.
	 */
	@Override
	protected boolean canSwipeDown() {
		for (int y = 0; y < matrix - 1; y++) {
			for (int x = 0; x < matrix; x++) {
				if (blocks.get(IntegerPair.key(x, y)) != null
						&& blocks.get(IntegerPair.key(x, y)).getTag() == 0) {
					continue;
				}
				if (blocks.get(IntegerPair.key(x, y)) != null
						&& blocks.get(IntegerPair.key(x, y + 1)) == null) {
					return true;
				}

				if (blocks.get(IntegerPair.key(x, y)) != null
						&& blocks.get(IntegerPair.key(x, y + 1)) != null
						&& blocks.get(IntegerPair.key(x, y)).getTag() == blocks
								.get(IntegerPair.key(x, y + 1)).getTag()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The same test along rows: a movable tile in column 1 or later with an empty or equal cell to
	 * its left.
	 */
	@Override
	protected boolean canSwipeLeft() {
		for (int y = 0; y < matrix; y++) {
			for (int x = 1; x < matrix; x++) {
				if (blocks.get(IntegerPair.key(x, y)) != null
						&& blocks.get(IntegerPair.key(x, y)).getTag() == 0) {
					continue;
				}
				if (blocks.get(IntegerPair.key(x, y)) != null
						&& blocks.get(IntegerPair.key(x - 1, y)) == null) {
					return true;
				}

				if (blocks.get(IntegerPair.key(x, y)) != null
						&& blocks.get(IntegerPair.key(x - 1, y)) != null
						&& blocks.get(IntegerPair.key(x, y)).getTag() == blocks
								.get(IntegerPair.key(x - 1, y)).getTag()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The same test toward the right edge, for every column but the last.
	 */
	@Override
	protected boolean canSwipeRight() {
		for (int y = 0; y < matrix; y++) {
			for (int x = 0; x < matrix - 1; x++) {
				if (blocks.get(IntegerPair.key(x, y)) != null
						&& blocks.get(IntegerPair.key(x, y)).getTag() == 0) {
					continue;
				}
				if (blocks.get(IntegerPair.key(x, y)) != null
						&& blocks.get(IntegerPair.key(x + 1, y)) == null) {
					return true;
				}

				if (blocks.get(IntegerPair.key(x, y)) != null
						&& blocks.get(IntegerPair.key(x + 1, y)) != null
						&& blocks.get(IntegerPair.key(x, y)).getTag() == blocks
								.get(IntegerPair.key(x + 1, y)).getTag()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Adds the merged tile's value to the score, refreshes both labels and raises the high score
	 * once the score reaches or passes it; merging two 8s calls this with 16.
	 */
	private void actionMerge(int score) {
		addScore(score);
		int _score = getScore();
		int _highscore = getHighScore();
		scoreFont.setString("" + _score);

		if (_score >= _highscore) {
			setHighScore(_score);
			bestScoreFont.setString("" + _score);
		} else {
			bestScoreFont.setString("" + (_highscore));
		}

		// Winning needs a merge producing exactly 2048; after keep going it no longer ends play.
		// The win panel is shown by spawnBlock once the new tile is placed, so that it offers
		// Restart on a stuck board. Every other merge checks for game over.
		if (score == 2048 && !keepGoing) {
			won = true;
		} else {
			swipeAfter();
		}

		merged = true;
	}

	/**
	 * チェックする
	 */
	private void swipeAfter() {
		// Shows the game-over panel when no move is left.
		if (checkGameIsOver()) {
			gameOver();
		}
	}

	/**
	 * Returns false at the first empty cell, so past that loop every cell has a sprite and the tag
	 * reads cannot hit a missing entry. The second loop compares vertical neighbours (x, y) and
	 * (x, y - 1), and with the indices swapped, horizontal neighbours (y, x) and (y - 1, x), so
	 * one pass covers both directions.
	 */
	private boolean checkGameIsOver() {
		// 空きマスがあれば終わらない
		for (int y = 0; y < matrix; y++) {
			for (int x = 0; x < matrix; x++) {
				if (blocks.get(IntegerPair.key(x, y)) == null) {
					return false;
				}
			}
		}

		for (int y = 1; y < matrix; y++) {
			for (int x = 0; x < matrix; x++) {
				if (blocks.get(IntegerPair.key(x, y)).getTag() == blocks
						.get(IntegerPair.key(x, y - 1)).getTag()) {
					return false;
				} else if (blocks.get(IntegerPair.key(y, x)).getTag() == blocks
						.get(IntegerPair.key(y - 1, x)).getTag()) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Moves every column toward row 0 in three steps: it packs the tiles toward the top, merges
	 * equal pairs from the top down, and after each merge closes the gap left behind. Value-0
	 * tiles act as walls, because a shift stops when it reaches one.
	 */
	@Override
	protected void swipeUp() {
		for (int x = 0; x < matrix; x++) {
			// Working from the bottom up lets stacked gaps collapse. With matrix 4, the column [_,
			// 2, _, 4] becomes [_, 2, 4, _] at y = 2, then [2, 4, _, _] at y = 0.
			for (int y = matrix - 2; y >= 0; y--) {
				if (blocks.get(IntegerPair.key(x, y)) == null) {
					for (int i = y; i < matrix - 1; i++) {
						CCSprite prevBlock = blocks.get(IntegerPair.key(x, i + 1));
						if (prevBlock != null && prevBlock.getTag() == 0) {
							break;
						}
						if (prevBlock != null) {
							blocks.remove(IntegerPair.key(x, i + 1));
							blocks.put(IntegerPair.key(x, i), prevBlock);
							prevBlock.runAction(CCMoveTo.action(0.05f,
									getBlockAxis(x, i)));
						}
					}
				}
			}

			// In each merge the tile nearer the top keeps its sprite and doubles, while the lower
			// one slides onto it and removes itself. After the shift, y + 1 holds the next tile,
			// so a new tile never merges twice: [2, 2, 4, _] gives [4, 4, _, _], and [2, 2, 2, 2]
			// also gives [4, 4, _, _] through two merges.
			for (int y = 0; y < matrix - 1; y++) {
				if (blocks.get(IntegerPair.key(x, y)) != null
						&& blocks.get(IntegerPair.key(x, y + 1)) != null
						&& blocks.get(IntegerPair.key(x, y)).getTag() == blocks
								.get(IntegerPair.key(x, y + 1)).getTag()) {
					CCSprite origin = blocks.get(IntegerPair.key(x, y));
					CCSprite mover = blocks.get(IntegerPair.key(x, y + 1));

					origin.setTag(origin.getTag() * 2);
					origin.setTexture(CCTextureCache.sharedTextureCache()
							.addImage("block_" + origin.getTag() + ".png"));

					blocks.remove(IntegerPair.key(x, y + 1));

					// エフェクト再生
					mover.runAction(CCSequence.actions(
							CCMoveTo.action(0.05f, origin.getPosition()),
							CCCallFunc.action(mover, "removeSelf")));
					// Each merged tile runs its own copy of mergeAction, the static pulse built for
					// the current mode; it ends at the scale tiles rest at.
					origin.runAction(mergeAction.copy());
					actionMerge(origin.getTag());

					// Closes the gap at y + 1 by pulling every tile below it up one cell, stopping
					// at a fixed tile.
					for (int i = y; i < matrix - 1; i++) {
						CCSprite prevBlock = blocks.get(IntegerPair.key(x, i + 1));
						if (prevBlock != null && prevBlock.getTag() == 0) {
							break;
						}
						if (prevBlock != null) {
							blocks.remove(IntegerPair.key(x, i + 1));
							blocks.put(IntegerPair.key(x, i), prevBlock);
							prevBlock.runAction(CCMoveTo.action(0.05f,
									getBlockAxis(x, i)));
						}
					}
				}
			}
		}

		// 生成する
		rebuildRemains();
		// remains was rebuilt just before this, so the new tile can only land on a cell that is
		// empty after this swipe.
		spawnBlock();
	}

	/**
	 * Same three steps as swipeUp but toward the last row: pack from the top down, merge from the
	 * bottom up, and pull the tiles above each merge down one cell.
	 */
	@Override
	protected void swipeDown() {
		for (int x = 0; x < matrix; x++) {
			for (int y = 1; y < matrix; y++) { // 詰める
				if (blocks.get(IntegerPair.key(x, y)) == null) {
					for (int i = y; i > 0; i--) {
						CCSprite prevBlock = blocks.get(IntegerPair.key(x, i - 1));
						if (prevBlock != null && prevBlock.getTag() == 0) {
							break;
						}
						if (prevBlock != null) {
							blocks.remove(IntegerPair.key(x, i - 1));
							blocks.put(IntegerPair.key(x, i), prevBlock);
							prevBlock.runAction(CCMoveTo.action(0.05f,
									getBlockAxis(x, i)));
						}
					}
				}
			}

			// The lower tile of each pair keeps its sprite and doubles, so the column [_, 4, 2, 2]
			// ends as [_, _, 4, 4].
			for (int y = matrix - 1; y > 0; y--) { // 合体する
				if (blocks.get(IntegerPair.key(x, y)) != null
						&& blocks.get(IntegerPair.key(x, y - 1)) != null
						&& blocks.get(IntegerPair.key(x, y)).getTag() == blocks
								.get(IntegerPair.key(x, y - 1)).getTag()) {
					CCSprite origin = blocks.get(IntegerPair.key(x, y));
					CCSprite mover = blocks.get(IntegerPair.key(x, y - 1));

					origin.setTag(origin.getTag() * 2);
					origin.setTexture(CCTextureCache.sharedTextureCache()
							.addImage("block_" + origin.getTag() + ".png"));

					blocks.remove(IntegerPair.key(x, y - 1));

					// エフェクト再生
					mover.runAction(CCSequence.actions(
							CCMoveTo.action(0.05f, origin.getPosition()),
							CCCallFunc.action(mover, "removeSelf")));
					origin.runAction(mergeAction.copy());
					actionMerge(origin.getTag());

					for (int i = y; i > 0; i--) {
						CCSprite prevBlock = blocks.get(IntegerPair.key(x, i - 1));
						if (prevBlock != null && prevBlock.getTag() == 0) {
							break;
						}
						if (prevBlock != null) {
							blocks.remove(IntegerPair.key(x, i - 1));
							blocks.put(IntegerPair.key(x, i), prevBlock);
							prevBlock.runAction(CCMoveTo.action(0.05f,
									getBlockAxis(x, i)));
						}
					}
				}
			}
		}

		// 生成する
		rebuildRemains();
		spawnBlock();
	}

	/**
	 * Row version of swipeUp toward column 0: pack by going from right to left, merge from left to
	 * right, then pull the rest of the row left after each merge.
	 */
	@Override
	protected void swipeLeft() {
		for (int y = 0; y < matrix; y++) {
			for (int x = matrix - 2; x >= 0; x--) { // 詰める
				if (blocks.get(IntegerPair.key(x, y)) == null) {
					for (int i = x; i < matrix - 1; i++) {
						CCSprite prevBlock = blocks
								.get(IntegerPair.key(i + 1, y));
						if (prevBlock != null && prevBlock.getTag() == 0) {
							break;
						}
						if (prevBlock != null) {
							blocks.remove(IntegerPair.key(i + 1, y));
							blocks.put(IntegerPair.key(i, y), prevBlock);
							prevBlock.runAction(CCMoveTo.action(0.05f,
									getBlockAxis(i, y)));
						}
					}
				}
			}

			for (int x = 0; x < matrix - 1; x++) { // 合体する
				if (blocks.get(IntegerPair.key(x, y)) != null
						&& blocks.get(IntegerPair.key(x + 1, y)) != null
						&& blocks.get(IntegerPair.key(x, y)).getTag() == blocks
								.get(IntegerPair.key(x + 1, y)).getTag()) {
					CCSprite origin = blocks.get(IntegerPair.key(x, y));
					CCSprite mover = blocks.get(IntegerPair.key(x + 1, y));

					origin.setTag(origin.getTag() * 2);
					origin.setTexture(CCTextureCache.sharedTextureCache()
							.addImage("block_" + origin.getTag() + ".png"));

					blocks.remove(IntegerPair.key(x + 1, y));

					// エフェクト再生
					mover.runAction(CCSequence.actions(
							CCMoveTo.action(0.05f, origin.getPosition()),
							CCCallFunc.action(mover, "removeSelf")));
					origin.runAction(mergeAction.copy());
					actionMerge(origin.getTag());

					for (int i = x; i < matrix - 1; i++) {
						CCSprite prevBlock = blocks
								.get(IntegerPair.key(i + 1, y));
						if (prevBlock != null && prevBlock.getTag() == 0) {
							break;
						}
						if (prevBlock != null) {
							blocks.remove(IntegerPair.key(i + 1, y));
							blocks.put(IntegerPair.key(i, y), prevBlock);
							prevBlock.runAction(CCMoveTo.action(0.05f,
									getBlockAxis(i, y)));
						}
					}
				}
			}
		}

		// 生成する
		rebuildRemains();
		spawnBlock();
	}

	/**
	 * Row version of swipeDown toward the last column, with the right tile of each equal pair
	 * keeping its sprite.
	 */
	@Override
	protected void swipeRight() {
		for (int y = 0; y < matrix; y++) {
			for (int x = 1; x < matrix; x++) { // 詰める
				if (blocks.get(IntegerPair.key(x, y)) == null) {
					for (int i = x; i > 0; i--) {
						CCSprite prevBlock = blocks
								.get(IntegerPair.key(i - 1, y));
						if (prevBlock != null && prevBlock.getTag() == 0) {
							break;
						}
						if (prevBlock != null) {
							blocks.remove(IntegerPair.key(i - 1, y));
							blocks.put(IntegerPair.key(i, y), prevBlock);
							prevBlock.runAction(CCMoveTo.action(0.05f,
									getBlockAxis(i, y)));
						}
					}
				}
			}

			for (int x = matrix - 1; x > 0; x--) { // 合体する
				if (blocks.get(IntegerPair.key(x, y)) != null
						&& blocks.get(IntegerPair.key(x - 1, y)) != null
						&& blocks.get(IntegerPair.key(x, y)).getTag() == blocks
								.get(IntegerPair.key(x - 1, y)).getTag()) {
					CCSprite origin = blocks.get(IntegerPair.key(x, y));
					CCSprite mover = blocks.get(IntegerPair.key(x - 1, y));

					origin.setTag(origin.getTag() * 2);
					origin.setTexture(CCTextureCache.sharedTextureCache()
							.addImage("block_" + origin.getTag() + ".png"));

					blocks.remove(IntegerPair.key(x - 1, y));

					// エフェクト再生
					mover.runAction(CCSequence.actions(
							CCMoveTo.action(0.05f, origin.getPosition()),
							CCCallFunc.action(mover, "removeSelf")));
					origin.runAction(mergeAction.copy());
					actionMerge(origin.getTag());

					for (int i = x; i > 0; i--) {
						CCSprite prevBlock = blocks
								.get(IntegerPair.key(i - 1, y));
						if (prevBlock != null && prevBlock.getTag() == 0) {
							break;
						}
						if (prevBlock != null) {
							blocks.remove(IntegerPair.key(i - 1, y));
							blocks.put(IntegerPair.key(i, y), prevBlock);
							prevBlock.runAction(CCMoveTo.action(0.05f,
									getBlockAxis(i, y)));
						}
					}
				}
			}
		}

		// 生成する
		rebuildRemains();
		spawnBlock();
	}

	/**
	 * Routes a touch by status. On the game-over panel it submits the stored high score again and
	 * checks the try-again and leaderboard buttons; on the win panel it checks keep going, restart
	 * and leaderboard; while paused it closes help. Every touch is then passed to the base class.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint aPoint = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));

		if (status == GameStatus.Gameover) {
			MCTActivity.submitScore(mode, MCTActivity.getHighscore(mode));
			if (CGRect.containsPoint(result_btn_restart.getBoundingBox(),
					aPoint)) {
				result_layer.removeFromParentAndCleanup(true);
				startGame();
			} else if (CGRect.containsPoint(
					result_btn_leaderboard.getBoundingBox(), aPoint)) {
				MCTActivity.openLeaderBoard(mode);
			}

		} else if (status == GameStatus.Win) {
			MCTActivity.submitScore(mode, MCTActivity.getHighscore(mode));
			// The null checks are needed because winGame creates only one of the keep-going and
			// restart buttons.
			if (result_btn_keepgoing != null
					&& CGRect.containsPoint(
							result_btn_keepgoing.getBoundingBox(), aPoint)) {
				result_layer.removeFromParentAndCleanup(true);
				status = GameStatus.Ingame;
				// For the rest of this game a 2048 merge no longer shows the win panel.
				keepGoing = true;
			}

			if (result_btn_restart != null
					&& CGRect.containsPoint(result_btn_restart.getBoundingBox(),
							aPoint)) {
				result_layer.removeFromParentAndCleanup(true);
				startGame();
			}

			if (CGRect.containsPoint(result_btn_leaderboard.getBoundingBox(),
					aPoint)) {
				MCTActivity.openLeaderBoard(mode);
			}

		} else if (status == GameStatus.Pause) {
			// Any touch while paused dismisses help and resumes play.
			helpSprite.removeFromParentAndCleanup(true);
			status = GameStatus.Ingame;
			SND.play_click();
		}

		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		return super.ccTouchesEnded(event);
	}

	/**
	 * Adds to the score and flashes the score label red and enlarged before it settles back at
	 * scale 0.55.
	 */
	public void addScore(int score) {
		setScore(getScore() + score);
		scoreFont.runAction(CCSequence.actions(CCTintTo.action(0.05f,
				ccColor3B.ccc3(255, 100, 100)), CCTintTo.action(0.2f,
				ccColor3B.ccc3(255, 255, 255))));
		scoreFont.runAction(CCSequence.actions(CCScaleTo.action(0.05f, 0.8f),
				CCScaleTo.action(0.2f, 0.55f)));
	}

	/**
	 * Stores the score as Base64 text of its decimal string, which getScore turns back into a
	 * number.
	 */
	public void setScore(int score) {
		this.score = Base64.encodeToString(("" + score).getBytes(),
				Base64.DEFAULT);
	}

	/**
	 * Decodes the stored score; any failure, such as no score set yet, yields 0.
	 */
	public int getScore() {
		int i = 0;
		try {
			String returnval = new String(Base64.decode(score, Base64.DEFAULT));
			i = Integer.parseInt(returnval);
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * Both high-score accessors create the GameData map on first use, so either may be called
	 * first.
	 */
	public void setHighScore(int score) {
		if (data == null) {
			data = new GameData();
		}
		data.put("highscore", Integer.valueOf(score));
	}

	public int getHighScore() {
		if (data == null) {
			data = new GameData();
		}
		return data.getInteger("highscore", 0);
	}

	/**
	 * Runs only while the button exists, undos remain and an unused snapshot is waiting. It
	 * restores the board, shows a dimming curtain and a message for about 1.2 seconds (0.2 fade
	 * plus 1.0 hold), then uses up one undo.
	 */
	@Override
	protected void onUndoTouched() {
		if (btn_undo != null && undoCounter > 0 && !undoed) {
			btn_undo.runAction(btnAction.copy());
			undo();
			SND.play_click();

			CCSprite curtain = CCSprite.sprite("curtain.png");
			curtain.setScale(2f);
			curtain.setPosition(Env.GameDisplayHelper.getCenterPoint());
			curtain.setOpacity(0);
			curtain.runAction(CCSequence.actions(CCFadeTo.action(0.2f, 100),
					CCDelayTime.action(1.0f),
					CCCallFunc.action(curtain, "removeSelf")));

			// The count shown is after this undo: the first undo reads "2 times left".
			CCBitmapFontAtlas bmfont = CCBitmapFontAtlas.bitmapFontAtlas(""
					+ (undoCounter - 1) + " times left for Undo", "scorefnt.fnt");
			bmfont.setPosition(Env.GameDisplayHelper.getCenterPoint());
			bmfont.runAction(CCSequence.actions(CCFadeTo.action(0.2f, 100),
					CCDelayTime.action(1.0f),
					CCCallFunc.action(bmfont, "removeSelf")));

			addChildToUI(curtain);
			addChildToUI(bmfont);

			undoCounter--;

			if (undoCounter == -1) {
				btn_undo.runAction(CCSequence.actions(
						CCFadeOut.action(0.2f),
						CCCallFunc.action(btn_undo,
								"removeSelf")));
				btn_undo = null;
			}

			// undo places tiles without updating remains, so the list is rebuilt here before the
			// next random spawn.
			rebuildRemains();
		}
	}

	/**
	 * Shows help again on request; help() pauses play until the next touch.
	 */
	@Override
	protected void onHelpTouched() {
		SND.play_click();
		help();
	}

	@Override
	protected void onLeaderboardTouched() {
		SND.play_click();
		MCTActivity.openLeaderBoard(mode);
	}

	/**
	 * Opens sharing for this app's package name.
	 */
	@Override
	protected void onShareTouched() {
		SND.play_click();
		MCTActivity.shareApp(MCTActivity.getActivity().getPackageName());

	}

	/**
	 * Flips the shared sound flag, updates the button and stores the choice; the click plays after
	 * the flip, so it is heard only when sound is turned on.
	 */
	@Override
	protected void onSoundTouched() {
		SND.sound = !SND.sound;
		if (SND.sound) {
			setSoundBtnOn();
		} else {
			setSoundBtnOff();
		}

		MCTActivity.setPrefSound(SND.sound);

		SND.play_click();
	}

	/**
	 * Switches between themes 1 and 2; any theme other than 1 goes to 1.
	 */
	@Override
	protected void onThemeTouched() {
		SND.play_click();
		if (theme == 1) {
			setTheme(2);
			init_theme();
		} else {
			setTheme(1);
			init_theme();
		}
	}

	/**
	 * Restarts at once, without a confirmation or a result panel.
	 */
	@Override
	protected void onRestartTouched() {
		SND.play_click();
		startGame();
	}

	/**
	 * Leaves for the home scene, which replaces this one instead of being pushed on top of it.
	 */
	@Override
	protected void onGobackTouched() {
		SND.play_click();

		CCDirector.sharedDirector().replaceScene(SceneHome.scene());
	}
}
