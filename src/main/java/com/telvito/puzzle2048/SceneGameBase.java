/*
 * Base layer for a game scene: it stacks background, game and UI layers, builds the score labels,
 * a top bar of buttons and a fold-out menu, and turns touches into button callbacks or swipe
 * directions. Subclasses supply the game logic through the abstract swipe, canSwipe, button and
 * saveUndoData hooks. Touch handling depends on status. In Ingame a tap either hits a top-bar
 * button or arms a swipe that ccTouchesMoved completes. In Menu a tap hits a menu button and
 * always folds the menu. The constructor's order matters: setTheme needs the mode string from
 * init, and the sound and theme icons need the buttons from initActionbar.
 */
package com.telvito.puzzle2048;

import android.view.MotionEvent;

import com.google.gameutils.Env;
import com.google.gameutils.MCTActivity;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCTintTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public abstract class SceneGameBase extends CCLayer {

	/**
	 * Only Ingame and Menu are routed by ccTouchesBegan; in any other status taps are ignored
	 * here, though a swipe already armed can still finish in ccTouchesMoved.
	 */
	public static enum GameStatus{
		Ingame,Pause,Gameover,Win,BlockMove,Menu
	}
	

	public static final int GAMEMODE_CLASSIC = 0;
	public static final int GAMEMODE_ULTIMATE = 1;

	private static final String PREF = "new/";
	
	int mode;
	GameStatus status;

	protected CCLayer uiLayer,gameLayer,bgLayer;
	private CCSprite bgSprite,panelSprite;
	protected CCSprite btn_undo,btn_help,btn_leaderboard,btn_menu;
	protected CCBitmapFontAtlas bestScoreFont,scoreFont;
	
	private CCSprite btn_share,btn_sound,btn_theme,btn_restart,btn_goback;
	
	private String gameModeString; // modeString :: classic ultimate
	protected int theme;
	/**
	 * Static, so every instance shares it: the most recently constructed scene sets it to 4 for
	 * classic or 5 for ultimate.
	 */
	protected static int matrix;

	/**
	 * Touch-down point of an armed swipe; ccTouchesMoved measures the drag from here.
	 */
	private float holdingX, holdingY;
	protected abstract void swipeUp();

	protected abstract void swipeDown();

	protected abstract void swipeLeft();

	protected abstract void swipeRight();

	protected abstract boolean canSwipeUp();

	protected abstract boolean canSwipeDown();

	protected abstract boolean canSwipeLeft();

	protected abstract boolean canSwipeRight();

	
	/**
	 * Darkens a button and then restores it, 0.2s each, for 0.4s in total. Each button runs its own
	 * copy.
	 */
	private CCAction btnAction = CCSequence.actions(CCTintTo.action(0.2f, ccColor3B.ccc3(100,100,100)),
			CCTintTo.action(0.2f, ccColor3B.ccc3(255,255,255)));
	/**
	 * True only between a tap that began away from the top-bar buttons in Ingame and the first
	 * move that travels more than 60 units, so each gesture fires at most one swipe.
	 */
	private boolean swipeFlag = false;
	
	protected abstract void onUndoTouched();
	protected abstract void onHelpTouched();
	protected abstract void onLeaderboardTouched();
	
	protected abstract void onShareTouched();

	protected abstract void onSoundTouched();
	protected abstract void onThemeTouched();
	protected abstract void onRestartTouched();
	protected abstract void onGobackTouched();
	
	/**
	 * Called just before every swipe whose canSwipe check passed, so the stored state is the one
	 * from before the move.
	 */
	protected abstract void saveUndoData();

	public SceneGameBase(int mode) {
		super();

		this.mode = mode;
		// The menu starts folded, so the first touch goes through statusIngameTouch.
		status = GameStatus.Ingame;
		
		bgLayer = CCLayer.node();
		gameLayer = CCLayer.node();
		uiLayer = CCLayer.node();

		// init must run before setTheme, which builds the background file name from gameModeString
		// and the theme read from preferences.
		init();
		setTheme(theme);
		
		
		// Added in this order so the UI draws over the game layer and both draw over the
		// background.
		addChild(bgLayer);
		addChild(gameLayer);
		addChild(uiLayer);
		
		initScoreLabel();
		initActionbar();

		// init_snd and init_theme retexture btn_sound and btn_theme, so they must follow
		// initActionbar.
		init_snd();
		init_theme();
	}

	private void init() {

		// Defaults to theme 1 when no preference is stored.
		theme = MCTActivity.getPrefInteger("theme", 1);
		
		// Any other mode leaves gameModeString null and matrix at whatever the last scene set.
		if (mode == GAMEMODE_CLASSIC) {
			gameModeString = "classic";
			matrix = 4;
		} else if (mode == GAMEMODE_ULTIMATE) {
			gameModeString = "ultimate";
			matrix = 5;
		}
	}



	private void init_snd() {
		// The sound flag is a static shared with SceneGame, so the preference read here applies to
		// every scene; the icon is then set to match.
		SceneGame.SND.sound = MCTActivity.getPrefSound();
	
		if (SceneGame.SND.sound) {
			setSoundBtnOn();
		} else {
			setSoundBtnOff();
		}

		SceneGame.SND.preload();
	}
	

	protected void init_theme(){
		

		// Theme 1 shows the day icon and every other value the night icon, the same textures
		// setThemeBtnDay and setThemeBtnNight use.
		if(theme==1)
			this.btn_theme.setTexture(CCTextureCache.sharedTextureCache().addImage(PREF+"btn_theme_day.png"));
		else 
			this.btn_theme.setTexture(CCTextureCache.sharedTextureCache().addImage(PREF+"btn_theme_night.png"));
		
	}
	private void initActionbar() {

		// The panel hangs from its top edge at scaleY 0 and hidden; showMenu grows it downward to
		// full height.
		panelSprite = CCSprite.sprite(PREF+"panel_menu.png");
		panelSprite.setPosition(475, 945);
		panelSprite.setAnchorPoint(Env.GameDisplayHelper.getAnchorTop());
		panelSprite.setScaleY(0);
		panelSprite.setVisible(false);
		
		addChildToUI(panelSprite);
		
		// Top-bar buttons all sit at y 984; the number passed is only the x position.
		btn_undo = makeActionButtonSprite("btn_undo.png", 41);
		btn_help = makeActionButtonSprite("btn_help.png", 413);
		btn_leaderboard = makeActionButtonSprite("btn_rank.png",486);
		btn_menu = makeActionButtonSprite("btn_menu.png",559);
		
		// Menu buttons stack in a left-anchored column at x 356, from y 886 down to 587,
		// transparent and hidden until showMenu fades them in.
		btn_share = makeActionSpinnerButtonSprite("btn_share.png", 886);
		btn_sound = makeActionSpinnerButtonSprite("btn_sound_on.png",813);
		btn_theme= makeActionSpinnerButtonSprite("btn_theme_day.png",740);
		btn_restart= makeActionSpinnerButtonSprite("btn_restart.png",660);
		btn_goback= makeActionSpinnerButtonSprite("btn_goback.png",587);

		
		addChildToUI(btn_sound);
	}


	private void initScoreLabel() {
		
		scoreFont = CCBitmapFontAtlas.bitmapFontAtlas("0", "bmfont.fnt");
		bestScoreFont = CCBitmapFontAtlas.bitmapFontAtlas(MCTActivity.getHighscore(0) + "", "bmfont.fnt");
		
		scoreFont.setScale(0.55f);
		bestScoreFont.setScale(0.55f);
		
		scoreFont.setPosition(320, 856);
		bestScoreFont.setPosition(500, 856);
		
		addChildToUI(scoreFont);
		addChildToUI(bestScoreFont);
		
	}
	
		private CCSprite makeActionButtonSprite(String src,float x){
			CCSprite sprite;
			sprite = CCSprite.sprite(PREF + src);
			sprite.setPosition(x, 984);
			addChildToUI(sprite);
			return sprite;
		}
		private CCSprite makeActionSpinnerButtonSprite(String src, float y){
			CCSprite sprite;
			sprite = CCSprite.sprite(PREF + src);
			sprite.setPosition(356,y);
			sprite.setAnchorPoint(Env.GameDisplayHelper.getAnchorLeft());
			sprite.setOpacity(0);
			sprite.setVisible(false);
			addChildToUI(sprite);
			return sprite;
		}
		
		/**
		 * Switching status first sends the next tap to statusMenuTouch. Buttons fade in 0.05s
		 * apart from top to bottom: share starts at 0.05s, goback at 0.25s, and the last is fully
		 * opaque at 0.35s.
		 */
		private void showMenu() {
			
			status = GameStatus.Menu;
			
			panelSprite.setVisible(true);

			btn_share.setVisible(true);
			btn_sound.setVisible(true);
			btn_theme.setVisible(true);
			btn_restart.setVisible(true);
			btn_goback.setVisible(true);
			
			
			panelSprite.runAction(CCScaleTo.action(0.1f, 1));
			btn_share.runAction(CCSequence.actions(CCDelayTime.action(0.05f), CCFadeTo.action(0.1f, 255)));
			btn_sound.runAction(CCSequence.actions(CCDelayTime.action(0.1f), CCFadeTo.action(0.1f, 255)));
			btn_theme.runAction(CCSequence.actions(CCDelayTime.action(0.15f), CCFadeTo.action(0.1f, 255)));
			btn_restart.runAction(CCSequence.actions(CCDelayTime.action(0.2f), CCFadeTo.action(0.1f, 255)));
			btn_goback.runAction(CCSequence.actions(CCDelayTime.action(0.25f), CCFadeTo.action(0.1f, 255)));
			
		}
		
		/**
		 * Status returns to Ingame at once, before the 0.4s animation ends, so taps during the
		 * fold already reach the top bar. Buttons fade out bottom first, then the panel collapses
		 * between 0.3s and 0.4s and _closeMenu runs.
		 */
		private void closeMenu() {
			
			status = GameStatus.Ingame;
			
			btn_goback.runAction(CCSequence.actions(CCDelayTime.action(0.05f), CCFadeTo.action(0.1f, 0) ));
			btn_restart.runAction(CCSequence.actions(CCDelayTime.action(0.1f), CCFadeTo.action(0.1f, 0) ));
			btn_sound.runAction(CCSequence.actions(CCDelayTime.action(0.15f), CCFadeTo.action(0.1f, 0) ));
			btn_theme.runAction(CCSequence.actions(CCDelayTime.action(0.2f), CCFadeTo.action(0.1f, 0) ));
			btn_share.runAction(CCSequence.actions(CCDelayTime.action(0.25f), CCFadeTo.action(0.1f, 0) ));
			
			// CCCallFunc finds the callback by name, so _closeMenu must stay public and keep this
			// exact name.
			panelSprite.runAction(CCSequence.actions(CCDelayTime.action(0.3f), CCScaleTo.action(0.1f, 1, 0) ,CCCallFunc.action(this, "_closeMenu")));
			
			
		}
		
		/**
		 * Forces every menu sprite back to scale 0, opacity 0 and hidden, so the next showMenu
		 * starts from the state initActionbar left.
		 */
		public void _closeMenu(){

			panelSprite.setScaleY(0);
			btn_share.setOpacity(0);
			btn_sound.setOpacity(0);
			btn_theme.setOpacity(0);
			btn_restart.setOpacity(0);
			btn_goback.setOpacity(0);
			
			panelSprite.setVisible(false);
			btn_share.setVisible(false);
			btn_sound.setVisible(false);
			btn_theme.setVisible(false);
			btn_restart.setVisible(false);
			btn_goback.setVisible(false);
			
		}

		@Override
		public boolean ccTouchesBegan(MotionEvent event) { // When touch screen.

			CGPoint p = Env.convert(event);

			switch(status){
			case Ingame:
				statusIngameTouch(p);
				break;
			case Menu:
				statusMenuTouch(p);
				break;
			default:
				break;
			}
			return super.ccTouchesBegan(event);
		}

		@Override
		public boolean ccTouchesMoved(MotionEvent event) { // When flick screen.

			CGPoint aPoint = Env.convert(event);

			if (swipeFlag) {
				float moveX = (aPoint.x - holdingX);
				float moveY = (aPoint.y - holdingY);

				// get distance of swipe
				float distance = (float) Math.sqrt((moveX * moveX + moveY * moveY));
				// get angle of swipe
				float angle = (float) (Math.atan2(moveX, moveY) * 180 / Math.PI);

				// Drags of 60 units or less keep waiting for more movement. The four ranges do not
				// overlap, and an angle of exactly ±45 or ±135 matches none.
				if (distance > 60) {

					if ((angle > -45) && (angle < 45) && canSwipeUp()) { // When  swipe up
						saveUndoData();
						swipeUp();
					}

					if ((angle < -45) && (angle > -135) && canSwipeLeft()) { // When swipe left
						saveUndoData();
						swipeLeft();
					}

					if (((angle < -135) || (angle > 135)) && canSwipeDown()) { // When swipe down
						saveUndoData();
						swipeDown();
					}

					if ((angle < 135) && (angle > 45) && canSwipeRight()) { // When swipe right
						saveUndoData();
						swipeRight();
					}
					// Cleared even when no direction matched or the board could not move, so the
					// rest of this drag does nothing.
					swipeFlag = false;
				}
			}

			return super.ccTouchesMoved(event);
		}

		
		/**
		 * A tap on any top-bar button disarms the swipe, so a drag that starts on a button never
		 * moves the board; a tap anywhere else arms one from this point.
		 */
		public void statusIngameTouch(CGPoint p){


			if (Env.contains(btn_undo, p)) { // When touch 'undo button'
				swipeFlag = false;
				btn_undo.runAction(btnAction.copy());
				onUndoTouched();
			} else if (Env.contains(btn_help, p)) { // When touch 'help button'
				swipeFlag = false;
				btn_help.runAction(btnAction.copy());
				onHelpTouched();
			} else if (Env.contains(btn_leaderboard, p)) { // When touch'rank button'

				swipeFlag = false;
				btn_leaderboard.runAction(btnAction.copy());
				onLeaderboardTouched();

			} else if (Env.contains(btn_menu, p)) { // When touch 'menu button'

				swipeFlag = false;
				btn_menu.runAction(btnAction.copy());
				showMenu();

			} else {
				swipeFlag = true;
				holdingX = p.x;
				holdingY = p.y;
			}
		
		}
		
		/**
		 * Any tap in Menu status folds the menu, even one that misses every button. closeMenu runs
		 * after the handler, so it sets status back to Ingame whatever the handler set.
		 */
		public void statusMenuTouch(CGPoint p){


			if (Env.contains(btn_share, p)) { // When touch 'share button'
				btn_share.runAction(btnAction.copy());
				onShareTouched();
				
			} else if (Env.contains(btn_sound, p)) { // When touch 'sound button'
				btn_sound.runAction(btnAction.copy());
				onSoundTouched();
			
			} else if (Env.contains(btn_theme, p)) { // When touch 'theme button'
				btn_theme.runAction(btnAction.copy());
				onThemeTouched();
				
			} else if (Env.contains(btn_restart, p)) { // When touch 'Restart button'
				btn_restart.runAction(btnAction.copy());
				onRestartTouched();
	

			} else if (Env.contains(btn_goback, p)) { // When touch 'Go back button'
				btn_goback.runAction(btnAction.copy());
				onGobackTouched();
				
			}
			
			closeMenu();
		}
	
	
	



	/**
	 * Nodes added here draw above the game layer.
	 */
	public void addChildToUI(CCNode node) {
		uiLayer.addChild(node);
	}

	public void addChildToGame(CCNode node) {
		gameLayer.addChild(node);
	}

	protected void setSoundBtnOff() {
		btn_sound.setTexture(CCTextureCache.sharedTextureCache().addImage(PREF + "btn_sound_off.png"));
	}

	protected void setSoundBtnOn() {
		btn_sound.setTexture(CCTextureCache.sharedTextureCache().addImage(PREF + "btn_sound_on.png"));
	}

	
	protected void setThemeBtnDay(){
		btn_theme.setTexture(CCTextureCache.sharedTextureCache().addImage(PREF + "btn_theme_day.png"));
	}
	protected void setThemeBtnNight(){
		btn_theme.setTexture(CCTextureCache.sharedTextureCache().addImage(PREF + "btn_theme_night.png"));
	}
	
	
	/**
	 * Swaps the background for the one matching the current mode and the given theme, then saves
	 * the theme as a preference. For classic and theme 1 the file is new/bg_classic_1.png. The old
	 * sprite is removed with cleanup so its actions stop.
	 */
	protected void setTheme(int theme) {

		if(bgSprite != null) bgSprite.removeFromParentAndCleanup(true);
		
		bgSprite = CCSprite.sprite(PREF + "bg_" + gameModeString + "_" + theme + ".png");
		bgSprite.setPosition(Env.GameDisplayHelper.getCenterPoint());
		bgLayer.addChild(bgSprite);
		
		this.theme = theme;
		MCTActivity.putPref("theme", theme);
	}
}
