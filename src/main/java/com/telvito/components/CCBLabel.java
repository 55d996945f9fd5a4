/*
 * Wraps a bitmap-font label in a fixed-size node and centers it in the node's content box. The
 * label exists only after initBLabel, so the setters skip it until then, and setOpacity fades the
 * node and the label together.
 */
package com.telvito.components;

import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.ccColor3B;

public class CCBLabel extends CCExtendedNode{
	
	CCBitmapFontAtlas bLabel;
	
	public CCBLabel(float w,float h) {
		super(w, h);
	}
		
	public void initBLabel(String _fnt,String _str){		
	    bLabel = CCBitmapFontAtlas.bitmapFontAtlas(_str, _fnt);		
		addChild(bLabel);
		bLabel.setPosition(getContentSizeRef().width/2, getContentSizeRef().height/2);
	}	
	
	public void setBLabel(String _str){
		if(bLabel != null)
		bLabel.setString(_str);
	}
	
	public void setBLabelColor(ccColor3B _color){
		if(bLabel != null)
		bLabel.setColor(_color);
	}
	
	public CCBitmapFontAtlas getBLabel(){
	  return bLabel;	
	}
	
	@Override
	public void setOpacity(int opacity){
		super.setOpacity(opacity);
		// There is no null check here, so initBLabel must have run before this is called.
		bLabel.setOpacity(opacity);
	}
	
}
