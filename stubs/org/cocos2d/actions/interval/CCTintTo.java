// Stand-in for the cocos2d-android engine: tints a coloured node to a colour (other nodes are left alone).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.ccColor3B;

public class CCTintTo extends CCFiniteTimeAction {
    private final ccColor3B end;
    private ccColor3B from;

    protected CCTintTo(float duration, ccColor3B color) {
        super(duration);
        end = new ccColor3B(color);
    }

    public static CCTintTo action(float duration, ccColor3B color) {
        return new CCTintTo(duration, color);
    }

    @Override
    public CCTintTo copy() {
        return new CCTintTo(duration, end);
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        // Nodes without colour are skipped; cocos2d-android casts the target and throws for them.
        if (node instanceof CCRGBAProtocol)
            from = ((CCRGBAProtocol) node).getColor();
    }

    @Override
    public void update(float t) {
        if (target instanceof CCRGBAProtocol)
            ((CCRGBAProtocol) target).setColor(new ccColor3B((int) lerp(from.r, end.r, t),
                    (int) lerp(from.g, end.g, t), (int) lerp(from.b, end.b, t)));
    }
}
