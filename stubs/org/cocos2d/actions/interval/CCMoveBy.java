// Stand-in for the cocos2d-android engine: moves a node by an offset from where it starts.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCMoveTo {
    private final CGPoint delta;

    protected CCMoveBy(float duration, CGPoint delta) {
        super(duration, delta);
        this.delta = CGPoint.ccp(delta.x, delta.y);
    }

    public static CCMoveBy action(float duration, CGPoint delta) {
        return new CCMoveBy(duration, delta);
    }

    @Override
    public CCMoveBy copy() {
        return new CCMoveBy(duration, delta);
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        end = CGPoint.ccp(from.x + delta.x, from.y + delta.y);
    }
}
