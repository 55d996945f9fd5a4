// Stand-in for the cocos2d-android engine: plays an action with a bounce at its start and its end.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCEaseBounceInOut extends CCFiniteTimeAction {
    private final CCFiniteTimeAction inner;

    protected CCEaseBounceInOut(CCFiniteTimeAction inner) {
        super(inner.getDuration());
        this.inner = inner;
    }

    public static CCEaseBounceInOut action(CCFiniteTimeAction action) {
        return new CCEaseBounceInOut(action);
    }

    @Override
    public CCEaseBounceInOut copy() {
        return new CCEaseBounceInOut(inner.copy());
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        inner.start(node);
    }

    @Override
    public void stop() {
        inner.stop();
        super.stop();
    }

    @Override
    public void update(float t) {
        if (t >= 1)
            inner.update(1);
        else if (t < 0.5f)
            inner.update((1 - bounceOut(1 - 2 * t)) / 2);
        else
            inner.update(bounceOut(2 * t - 1) / 2 + 0.5f);
    }

    private static float bounceOut(float t) {
        final float k = 7.5625f, w = 2.75f;
        if (t < 1 / w)
            return k * t * t;
        if (t < 2 / w) {
            t -= 1.5f / w;
            return k * t * t + 0.75f;
        }
        if (t < 2.5f / w) {
            t -= 2.25f / w;
            return k * t * t + 0.9375f;
        }
        t -= 2.625f / w;
        return k * t * t + 0.984375f;
    }
}
