// Stand-in for the cocos2d-android engine: fades a coloured node to an opacity (other nodes are left alone).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCRGBAProtocol;

public class CCFadeTo extends CCFiniteTimeAction {
    private final int end;
    private int from;

    protected CCFadeTo(float duration, int opacity) {
        super(duration);
        end = opacity;
    }

    public static CCFadeTo action(float duration, int opacity) {
        return new CCFadeTo(duration, opacity);
    }

    @Override
    public CCFadeTo copy() {
        return new CCFadeTo(duration, end);
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        // Nodes without colour are skipped; cocos2d-android casts the target and throws for them.
        if (node instanceof CCRGBAProtocol)
            from = ((CCRGBAProtocol) node).getOpacity();
    }

    @Override
    public void update(float t) {
        if (target instanceof CCRGBAProtocol)
            ((CCRGBAProtocol) target).setOpacity((int) lerp(from, end, t));
    }
}
