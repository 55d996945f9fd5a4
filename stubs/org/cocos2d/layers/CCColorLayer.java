// Stand-in for the cocos2d-android engine: a layer filled with a colour (nothing is drawn, so the colour is not kept).
package org.cocos2d.layers;

import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer {
    public CCColorLayer(ccColor4B color) {
    }
}
