// Stand-in for the cocos2d-android engine: an image node sized by its texture, with colour and opacity.
package org.cocos2d.nodes;

import android.graphics.Bitmap;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.ccColor3B;

public class CCSprite extends CCNode implements CCRGBAProtocol {
    private CCTexture2D texture;
    private ccColor3B color = new ccColor3B(255, 255, 255);
    private int opacity = 255;
    private boolean opacityModifyRGB;

    protected CCSprite() {
        setAnchorPoint(0.5f, 0.5f);
    }

    protected CCSprite(CCTexture2D texture) {
        this();
        setTexture(texture);
    }

    public static CCSprite sprite(String path) {
        return new CCSprite(CCTextureCache.sharedTextureCache().addImage(path));
    }

    public static CCSprite sprite(Bitmap bitmap) {
        return new CCSprite(new CCTexture2D(null, bitmap.getWidth(), bitmap.getHeight()));
    }

    public void setTexture(CCTexture2D t) {
        texture = t;
        setContentSize(t.getWidth(), t.getHeight());
    }

    public CCTexture2D getTexture() {
        return texture;
    }

    @Override
    public void setColor(ccColor3B c) {
        color = new ccColor3B(c);
    }

    @Override
    public ccColor3B getColor() {
        return new ccColor3B(color);
    }

    @Override
    public void setOpacity(int o) {
        // Only stored; in cocos2d-android, when opacity modifies RGB, setting it also scales the
        // colour.
        opacity = o;
    }

    @Override
    public int getOpacity() {
        return opacity;
    }

    @Override
    public void setOpacityModifyRGB(boolean modify) {
        opacityModifyRGB = modify;
    }

    @Override
    public boolean doesOpacityModifyRGB() {
        return opacityModifyRGB;
    }
}
