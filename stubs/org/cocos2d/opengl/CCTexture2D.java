// Stand-in for the cocos2d-android engine: an image's size and where it came from (no pixels are kept).
package org.cocos2d.opengl;

public class CCTexture2D {
    private final String path;
    private final int width, height;

    /** path: the asset path, or null for a bitmap. */
    public CCTexture2D(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
