// Stand-in for the cocos2d-android engine: fades a coloured node to opacity 0.
package org.cocos2d.actions.interval;

public class CCFadeOut extends CCFadeTo {
    protected CCFadeOut(float duration) {
        super(duration, 0);
    }

    public static CCFadeOut action(float duration) {
        return new CCFadeOut(duration);
    }

    @Override
    public CCFadeOut copy() {
        return new CCFadeOut(duration);
    }
}
