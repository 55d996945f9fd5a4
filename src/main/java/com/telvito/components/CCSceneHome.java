/*
 * Home screen layer that holds a background node and a title node at fixed z-orders, background
 * below title, with each setter replacing the previous node. Static state ties sticker ads to the
 * most recent scene. stickerReceiver starts a download whose result goes to that scene, and a
 * request made before any scene exists is flagged and run by the next constructor.
 */
package com.telvito.components;

import com.google.gameutils.Env;
import com.google.gameutils.MCTActivity;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public abstract class CCSceneHome extends CCColorLayer implements CCHouseAd.OnHouseAdListener{
	
	private static final int ORDER_BG = 0;
	
	private static final int ORDER_TITLE = 1;
	
	CCNode backgroundNode;
	
	CCNode titleNode;		
	
	static CCHouseAd houseAd;
	
	static CCSceneHome sceneHome;
	
	private static int stickerFlag = 0;
	
	protected CCSceneHome(ccColor4B color) {
		super(color);
		sceneHome = this;
		
		if(stickerFlag == 1){
			stickerReceiver();
			stickerFlag = 0;
		}
		else if(houseAd != null){
			// A sticker already loaded for an earlier scene is fetched again, so this scene gets
			// its own callback.
			stickerReceiver();
		}
	}
	
	public void setTitleNodeSprite(String titleNodeName, CGPoint coords){
		setTitleNode(CCSprite.sprite(titleNodeName), coords);
	}
	
	public void setTitleNode(CCNode titleNode, CGPoint coords){
		// The old node is removed with cleanup, so its actions and scheduled work stop.
		if(this.titleNode != null)
			this.titleNode.removeFromParentAndCleanup(true);
		this.titleNode = titleNode;
		titleNode.setPosition(coords);
		addChild(titleNode, ORDER_TITLE);
	}
	
	public void setBGNodeSprite(String backgroundNodeName, CGPoint coords){
		setBGNode(CCSprite.sprite(backgroundNodeName), coords);
	}
	
	public void setBGNode(CCNode backgroundNode, CGPoint coords){
		if(this.backgroundNode != null)
			this.backgroundNode.removeFromParentAndCleanup(true);
		this.backgroundNode = backgroundNode;
		backgroundNode.setPosition(coords);
		addChild(backgroundNode, ORDER_BG);
	}
	
	public CCNode getBGNode(){
		return backgroundNode;
	}
	
	public CCNode getTitleNode(){
		return titleNode;
	}
	
	public static void stickerReceiver(){
		if(sceneHome == null)
			stickerFlag = 1;
		else{
			houseAd = new CCHouseAd(MCTActivity.getActivity());
			houseAd.setOnHouseAdListener(sceneHome);
			// A new task is made on each call, because an AsyncTask instance can run only once.
			houseAd.execute();
			Env.log("Sticker task start");
		}
	}
	
	
}
