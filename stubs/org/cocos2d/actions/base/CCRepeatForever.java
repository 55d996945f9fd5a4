// Stand-in for the cocos2d-android engine: repeats an action until stopped.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
    private final CCFiniteTimeAction inner;

    protected CCRepeatForever(CCFiniteTimeAction inner) {
        this.inner = inner;
    }

    public static CCRepeatForever action(CCFiniteTimeAction action) {
        return new CCRepeatForever(action);
    }

    @Override
    public CCRepeatForever copy() {
        return new CCRepeatForever(inner.copy());
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        inner.start(node);
    }

    /** Leftover time goes into the next round; an instant action runs once per step. */
    @Override
    public float step(float dt) {
        do {
            dt = inner.step(dt);
            if (!inner.isDone() || target == null)
                return 0;
            inner.stop();
            inner.start(target);
        } while (dt > 0 && inner.getDuration() > 0);
        return 0;
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public void stop() {
        inner.stop();
        super.stop();
    }
}
