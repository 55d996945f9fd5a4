// Stand-in for the cocos2d-android engine: calls a public no-argument method, found by name, once.
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public class CCCallFunc extends CCFiniteTimeAction {
    private final Object callee;
    private final String method;

    protected CCCallFunc(Object callee, String method) {
        super(0);
        this.callee = callee;
        this.method = method;
    }

    public static CCCallFunc action(Object target, String method) {
        return new CCCallFunc(target, method);
    }

    @Override
    public CCCallFunc copy() {
        return new CCCallFunc(callee, method);
    }

    @Override
    public void update(float t) {
        try {
            // Looked up at each call, throwing if missing; cocos2d-android looks it up once when
            // built and only prints the error.
            Method m = callee.getClass().getMethod(method);
            m.setAccessible(true);
            m.invoke(callee);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("no public method " + method + "() on " + callee.getClass().getName(), e);
        }
    }
}
