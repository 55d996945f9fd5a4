// Stand-in for the cocos2d-android engine: turns a node to an angle in degrees.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCRotateTo extends CCFiniteTimeAction {
    private final float end;
    private float from;

    protected CCRotateTo(float duration, float angle) {
        super(duration);
        end = angle;
    }

    public static CCRotateTo action(float duration, float angle) {
        return new CCRotateTo(duration, angle);
    }

    @Override
    public CCRotateTo copy() {
        return new CCRotateTo(duration, end);
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        from = node.getRotation();
    }

    @Override
    public void update(float t) {
        // Turns straight to the angle; cocos2d-android turns the shorter way, at most 180 degrees.
        target.setRotation(lerp(from, end, t));
    }
}
