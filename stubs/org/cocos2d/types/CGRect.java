// Stand-in for the cocos2d-android engine: an axis-aligned rectangle, origin at its bottom left.
package org.cocos2d.types;

public class CGRect {
    public CGPoint origin;
    public CGSize size;

    public CGRect(float x, float y, float width, float height) {
        origin = CGPoint.ccp(x, y);
        size = CGSize.make(width, height);
    }

    public static CGRect make(float x, float y, float width, float height) {
        return new CGRect(x, y, width, height);
    }

    /** Left and bottom edges inside, right and top outside. */
    public static boolean containsPoint(CGRect r, CGPoint p) {
        return p.x >= r.origin.x && p.x < r.origin.x + r.size.width
                && p.y >= r.origin.y && p.y < r.origin.y + r.size.height;
    }
}
