// Stand-in for the cocos2d-android engine: an action a node runs over time; each node runs its own copy.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
    protected CCNode target;

    /** A fresh, unstarted action with the same settings. */
    public abstract CCAction copy();

    public void start(CCNode node) {
        target = node;
    }

    /** Advances by dt seconds; returns the part of dt left over once the action is done. */
    public abstract float step(float dt);

    public abstract boolean isDone();

    public void stop() {
        target = null;
    }

    /** Null once stopped. */
    public CCNode getTarget() {
        return target;
    }
}
