// Stand-in for the cocos2d-android engine: a layer with a fill colour and opacity (nothing is drawn).
package org.cocos2d.layers;

import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer implements CCRGBAProtocol {
    private ccColor3B color;
    private int opacity;
    private boolean opacityModifyRGB;

    public CCColorLayer(ccColor4B c) {
        color = new ccColor3B(c.r, c.g, c.b);
        opacity = c.a;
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
