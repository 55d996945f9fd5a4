// Stand-in for the cocos2d-android engine: runs actions one after another.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/**
 * Steps a flat array of children, passing leftover time on; update stays empty, so an ease wrapped
 * around a sequence moves nothing, unlike cocos2d, whose sequence maps progress onto its actions.
 */
public class CCSequence extends CCFiniteTimeAction {
    private final CCFiniteTimeAction[] actions;
    private int index;
    private boolean begun;

    protected CCSequence(CCFiniteTimeAction[] actions) {
        super(total(actions));
        this.actions = actions;
    }

    private static float total(CCFiniteTimeAction[] actions) {
        float d = 0;
        for (CCFiniteTimeAction a : actions)
            d += a.getDuration();
        return d;
    }

    public static CCSequence actions(CCFiniteTimeAction... actions) {
        return new CCSequence(actions.clone());
    }

    @Override
    public CCSequence copy() {
        CCFiniteTimeAction[] c = new CCFiniteTimeAction[actions.length];
        for (int i = 0; i < c.length; i++)
            c[i] = actions[i].copy();
        return new CCSequence(c);
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        index = 0;
        begun = false;
    }

    /** Leftover time goes to the next action; each one still ends on its exact final value. */
    @Override
    public float step(float dt) {
        while (target != null && index < actions.length) {
            CCFiniteTimeAction a = actions[index];
            if (!begun) {
                a.start(target);
                begun = true;
            }
            dt = a.step(dt);
            if (!a.isDone())
                return 0;
            a.stop();
            index++;
            begun = false;
        }
        return dt;
    }

    @Override
    public boolean isDone() {
        return index >= actions.length;
    }

    @Override
    public void stop() {
        if (begun)
            actions[index].stop();
        super.stop();
    }
}
