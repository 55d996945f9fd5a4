/*
 * Supplies the settings MCTActivity reads. These are a 640x1024 portrait display, one frame every
 * 1/60 s, logging on and the frame counter off, and the home scene as the first scene. It also
 * gives the leaderboard ids, the package code and the analytics prefix, and allows sign-in.
 */
package com.telvito.puzzle2048;

import com.google.gameutils.MCTActivity;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

/**
 * The game's start: a 640x1024 portrait display that opens on the home screen.
 */
public class MainActivity extends MCTActivity {

	/**
	 * Index 0 is the classic board, index 1 the ultimate one; SceneGame passes its mode as the
	 * index.
	 */
	private static final String[] LEADERBOARD_IDS = { "leaderboard_classic", "leaderboard_ultimate" };

	@Override
	protected CCScene getScene() {
		return SceneHome.scene();
	}

	@Override
	protected void backPressed() {
		// Back does not leave at once; it opens backDialog, which asks first and on Yes ends the
		// app.
		backDialog();
	}

	@Override
	protected String[] getLeaderboardIds() {
		return LEADERBOARD_IDS;
	}

	@Override
	protected float getDisplayWidth() {
		return 640;
	}

	@Override
	protected float getDisplayHeight() {
		return 1024;
	}

	@Override
	protected int getDisplayOrientation() {
		return CCDirector.kCCDeviceOrientationPortrait;
	}

	@Override
	protected boolean getDisplayLog() {
		return true;
	}

	@Override
	protected boolean getDisplayFPS() {
		return false;
	}

	@Override
	protected boolean getAdViewOveray() {
		return true;
	}

	@Override
	protected float getAnimationInterval() {
		// 1/60 s between frames gives 60 frames a second.
		return 1.0f / 60.0f;
	}

	@Override
	protected boolean getMCTForceDisallow() {
		return false;
	}

	@Override
	protected String getPackageCode() {
		return "puzzle2048";
	}

	@Override
	protected boolean getUpdateDialogInturruptWhenGamming() {
		return false;
	}

	@Override
	protected boolean getGPSLoginAllow() {
		return true;
	}

	@Override
	protected String getGoogleAnalyticsPrefix() {
		return "puzzle2048";
	}
}
