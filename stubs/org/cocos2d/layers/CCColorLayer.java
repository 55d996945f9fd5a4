// Stand-in for the cocos2d-android engine: a layer with a fill colour and opacity (nothing is drawn).
package org.cocos2d.layers;

import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer {
    private final ccColor3B color;
    private final int opacity;

    public CCColorLayer(ccColor4B c) {
        color = new ccColor3B(c.r, c.g, c.b);
        opacity = c.a;
    }
}
