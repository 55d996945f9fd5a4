/*
 * Two-state button node that holds an on sprite and an off sprite and shows one at a time. on, off
 * and toggle switch the visibility and the flag together.
 */
package com.telvito.components;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class CCSoundButton extends CCNode {
	boolean on;
	CCSprite onSprite, offSprite;
	
	/**
	 * Both sprites show and the flag is false until on or off is called.
	 */
	public CCSoundButton(String onSpriteName, String offSpriteName){
		onSprite = CCSprite.sprite(onSpriteName);
		offSprite = CCSprite.sprite(offSpriteName);
		
		addChild(onSprite);
		addChild(offSprite);
	}
	
	public static CCSoundButton soundButton(String onSpriteName, String offSpriteName){
		return new CCSoundButton(onSpriteName, offSpriteName);
	}
	
	@Override
	public CGRect getBoundingBox(){
		// Touch tests use only the visible sprite's box.
		return on?onSprite.getBoundingBox():offSprite.getBoundingBox();
	}
	
	public void on(){
		on = true;
		onSprite.setVisible(true);
		offSprite.setVisible(false);
	}
	
	public void off(){
		on = false;
		onSprite.setVisible(false);
		offSprite.setVisible(true);
	}
	
	public boolean toggle(){
			if (on) off(); else on();
		
		return on;
	}
	
	public boolean getOn(){
		return on;
	}
	
	public void setColor(ccColor3B color){
		onSprite.setColor(color);
		offSprite.setColor(color);
	}
	
	public void setOpacity(int opacity){
		onSprite.setOpacity(opacity);
		offSprite.setOpacity(opacity);
	}
	
	@Override
	public void setPosition(CGPoint p) {
		// Moves the sprites, not this node, so the node keeps its own position.
		onSprite.setPosition(p);
		offSprite.setPosition(p);
	}
}
