/*
 * Home screen layer that shows a background and two mode buttons. On a tap it plays a click, tints
 * the button and, 0.2s later, replaces the running scene with a game scene in classic or ultimate
 * mode. When an ad image finishes loading, a more-games sprite and the sticker appear, and tapping
 * the more-games sprite opens the sticker's link.
 */
package com.telvito.puzzle2048;

import android.view.MotionEvent;

import com.google.gameutils.Env;
import com.google.gameutils.MCTActivity;
import com.telvito.components.CCSceneHome;

import org.cocos2d.actions.ease.CCEaseBounceInOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class SceneHome extends CCSceneHome {
	
	/**
	 * Wraps a new home layer in a fresh scene for CCDirector.
	 */
	public static CCScene scene() {
		
		CCScene scene = CCScene.node();
		CCLayer layer = new SceneHome();
		
		scene.addChild(layer);
		return scene;
	}

	/**
	 * moreGames and adUrl stay null until onAdImageLoadCompleted runs.
	 */
	CCSprite bg,btn_classic,btn_ultimate,moreGames;
	String adUrl;
	protected SceneHome() {
		super(ccColor4B.ccc4(238, 232, 227, 255));
		
		bg = CCSprite.sprite("new/bg_home.png");
		bg.setPosition(Env.GameDisplayHelper.getCenterPoint());
		addChild(bg);
		
		btn_classic = CCSprite.sprite("new/btn_classic.png");
		btn_ultimate = CCSprite.sprite("new/btn_ultimate.png");
		
		btn_classic.setPosition(Env.GameDisplayHelper.getCenterPointOffset(0, -200));
		btn_ultimate.setPosition(Env.GameDisplayHelper.getCenterPointOffset(0, -310));
		
		addChild(btn_classic);
		addChild(btn_ultimate);
		
		setIsTouchEnabled(true);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint p = Env.convert(event);
		
		if(Env.contains(btn_classic, p)){
			
		SceneGame.SND.play_click();
		btn_classic.runAction(SceneGame.btnAction.copy());
		// The 0.2s delay lets the button tint play before the scene is replaced; runClassicMode is
		// found by name, so it must stay public.
		runAction(CCSequence.actions(CCDelayTime.action(0.2f), CCCallFunc.action(this, "runClassicMode")));
		
		}else if(Env.contains(btn_ultimate, p)){
			
		SceneGame.SND.play_click();
		btn_ultimate.runAction(SceneGame.btnAction.copy());
		runAction(CCSequence.actions(CCDelayTime.action(0.2f), CCCallFunc.action(this, "runUltimateMode")));

		}else if(Env.contains(moreGames, p)){
			
		SceneGame.SND.play_click();
		moreGames.runAction(SceneGame.btnAction.copy());
		MCTActivity.openURL(adUrl);
		
		}
		
		return super.ccTouchesBegan(event);
	}

	public void runClassicMode(){
		CCDirector.sharedDirector().replaceScene(SceneGame.scene(SceneGameBase.GAMEMODE_CLASSIC));
	}
	public void runUltimateMode(){
		CCDirector.sharedDirector().replaceScene(SceneGame.scene(SceneGameBase.GAMEMODE_ULTIMATE));
	}

	@Override
	public void onAdImageLoadCompleted(CCSprite stickerSpr,
			String stickerName, String stickerDescription, String stickerUrl,
			Object metaData) {
		
		moreGames = CCSprite.sprite("moregames.png");
		moreGames.setPosition(475, 960);
		addChild(moreGames);
		
		stickerSpr.setPosition(540, 960);
		addChild(stickerSpr);
		stickerSpr.setScale(0.1f);
		// The sticker starts at a tenth of its size and bounces up to 0.65 over 0.2s.
		stickerSpr.runAction(CCEaseBounceInOut.action(CCScaleTo.action(0.2f, 0.65f)));
		
		// Kept for the more-games tap in ccTouchesBegan.
		adUrl = stickerUrl;
	}
	
}
