// Stand-in for the cocos2d-android engine: an action of fixed duration (0 for instant ones), driven by progress 0..1.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCFiniteTimeAction extends CCAction {
    protected final float duration;
    private float elapsed;

    protected CCFiniteTimeAction(float duration) {
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }

    @Override
    public abstract CCFiniteTimeAction copy();

    @Override
    public void start(CCNode node) {
        super.start(node);
        elapsed = 0;
    }

    @Override
    public float step(float dt) {
        elapsed += dt;
        update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
        return Math.max(0, elapsed - duration);
    }

    @Override
    public boolean isDone() {
        return elapsed >= duration;
    }

    /** Applies progress t (0..1) to the target; t == 1 sets the final value exactly. */
    public void update(float t) {
    }

    protected static float lerp(float from, float to, float t) {
        return t >= 1 ? to : from + (to - from) * t;
    }
}
