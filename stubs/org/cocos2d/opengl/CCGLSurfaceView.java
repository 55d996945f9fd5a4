// Stand-in for the cocos2d-android engine: the game's view; it renders nothing and passes touches to the running scene.
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCGLSurfaceView extends View {
    public CCGLSurfaceView(Context context) {
        super(context);
    }

    /** Down, move and up go to the touch-enabled layers of the running scene. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CCScene scene = CCDirector.sharedDirector().getRunningScene();
        List<CCLayer> layers = new ArrayList<>();
        if (scene != null)
            collectTouchLayers(scene, layers);
        for (CCLayer layer : layers) {
            if (CCDirector.sharedDirector().getRunningScene() != scene)
                break;
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                layer.ccTouchesBegan(event);
                break;
            case MotionEvent.ACTION_MOVE:
                layer.ccTouchesMoved(event);
                break;
            case MotionEvent.ACTION_UP:
                layer.ccTouchesEnded(event);
                break;
            // Cancel and extra-pointer events reach no layer; cocos2d-android passes cancel to
            // ccTouchesCancelled.
            default:
                break;
            }
        }
        return true;
    }

    private static void collectTouchLayers(CCNode node, List<CCLayer> out) {
        if (node instanceof CCLayer && ((CCLayer) node).isTouchEnabled())
            out.add((CCLayer) node);
        for (CCNode child : node.getChildren())
            collectTouchLayers(child, out);
    }
}
