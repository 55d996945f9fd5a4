// Stand-in for the cocos2d-android engine: moves a node by an offset from where it starts.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCFiniteTimeAction {
    private final CGPoint delta;
    private CGPoint from, end;

    protected CCMoveBy(float duration, CGPoint delta) {
        super(duration);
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
        from = node.getPosition();
        end = CGPoint.ccp(from.x + delta.x, from.y + delta.y);
    }

    @Override
    public void update(float t) {
        target.setPosition(CGPoint.ccp(lerp(from.x, end.x, t), lerp(from.y, end.y, t)));
    }
}
