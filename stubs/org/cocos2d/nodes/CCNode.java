// Stand-in for the cocos2d-android engine: a scene-graph node, and the global list of running actions.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNode {
    /** The action manager: every running action of every node (each knows its target). */
    private static final List<CCAction> runningActions = new ArrayList<>();

    private final List<CCNode> children = new ArrayList<>();
    private CCNode parent;
    private int zOrder, tag;
    private CGPoint position = CGPoint.ccp(0, 0);
    private CGPoint anchorPoint = CGPoint.ccp(0, 0);
    private CGSize contentSize = CGSize.make(0, 0);
    private float scaleX = 1, scaleY = 1, rotation;
    private boolean visible = true;

    public void addChild(CCNode child) {
        addChild(child, child.zOrder);
    }

    /**
     * Children are kept sorted by z; among equal z, later additions come last (drawn on top).
     * A node that already has a parent is moved (SceneGameBase adds btn_sound twice).
     */
    public void addChild(CCNode child, int z) {
        // cocos2d-android asserts that the child has no parent rather than moving it.
        child.removeFromParentAndCleanup(false);
        child.zOrder = z;
        child.parent = this;
        int i = children.size();
        while (i > 0 && children.get(i - 1).zOrder > z)
            i--;
        children.add(i, child);
    }

    public void removeFromParentAndCleanup(boolean cleanup) {
        if (parent != null) {
            parent.children.remove(this);
            parent = null;
        }
        if (cleanup)
            cleanup();
    }

    public void removeSelf() {
        removeFromParentAndCleanup(true);
    }

    void cleanup() {
        stopAllActions();
        for (CCNode c : children)
            c.cleanup();
    }

    public CCNode getParent() {
        return parent;
    }

    public List<CCNode> getChildren() {
        // A copy, never null; cocos2d-android returns its own list, which is null while the node
        // has no children.
        return new ArrayList<>(children);
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setPosition(CGPoint p) {
        position = CGPoint.ccp(p.x, p.y);
    }

    public void setPosition(float x, float y) {
        setPosition(CGPoint.ccp(x, y));
    }

    public CGPoint getPosition() {
        return CGPoint.ccp(position.x, position.y);
    }

    public void setAnchorPoint(CGPoint p) {
        anchorPoint = CGPoint.ccp(p.x, p.y);
    }

    public void setAnchorPoint(float x, float y) {
        setAnchorPoint(CGPoint.ccp(x, y));
    }

    public void setContentSize(CGSize size) {
        contentSize = CGSize.make(size.width, size.height);
    }

    public void setContentSize(float width, float height) {
        setContentSize(CGSize.make(width, height));
    }

    public CGSize getContentSize() {
        return CGSize.make(contentSize.width, contentSize.height);
    }

    public CGSize getContentSizeRef() {
        return contentSize;
    }

    public void setScale(float s) {
        scaleX = scaleY = s;
    }

    public float getScale() {
        return scaleX;
    }

    public void setScaleX(float s) {
        scaleX = s;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleY(float s) {
        scaleY = s;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setRotation(float degrees) {
        rotation = degrees;
    }

    public float getRotation() {
        return rotation;
    }

    public void setVisible(boolean v) {
        visible = v;
    }

    public boolean getVisible() {
        return visible;
    }

    /** Rotation is ignored. */
    public CGRect getBoundingBox() {
        float w = contentSize.width * scaleX, h = contentSize.height * scaleY;
        return CGRect.make(position.x - anchorPoint.x * w, position.y - anchorPoint.y * h, w, h);
    }

    public void draw(GL10 gl) {
    }

    public void visit(GL10 gl) {
        if (!visible)
            return;
        draw(gl);
        for (CCNode c : getChildren())
            c.visit(gl);
    }

    /** Runs a fresh copy, so one action instance may serve many nodes. */
    public CCAction runAction(CCAction action) {
        // cocos2d-android runs the instance passed in, not a copy, so changes made to the argument
        // afterward never reach the running action here.
        CCAction running = action.copy();
        running.start(this);
        // Steps from the next frame even if the node is not in the running scene; cocos2d-android
        // holds such an action paused until the node enters.
        runningActions.add(running);
        return running;
    }

    public void stopAllActions() {
        for (Iterator<CCAction> it = runningActions.iterator(); it.hasNext();) {
            CCAction a = it.next();
            if (a.getTarget() == this) {
                it.remove();
                a.stop();
            }
        }
    }

    public int numberOfRunningActions() {
        int n = 0;
        for (CCAction a : runningActions)
            if (a.getTarget() == this)
                n++;
        return n;
    }

    /** One frame; actions may be started or stopped meanwhile. */
    static void stepActions(float dt) {
        for (CCAction a : new ArrayList<>(runningActions)) {
            if (!runningActions.contains(a))
                continue;
            a.step(dt);
            if (a.isDone() && runningActions.remove(a))
                a.stop();
        }
    }
}
