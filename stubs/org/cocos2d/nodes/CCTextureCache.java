// Stand-in for the cocos2d-android engine: asset images measured once and kept by path.
package org.cocos2d.nodes;

import android.app.Activity;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
    private static final CCTextureCache shared = new CCTextureCache();
    private final Map<String, CCTexture2D> textures = new HashMap<>();

    public static CCTextureCache sharedTextureCache() {
        return shared;
    }

    public CCTexture2D addImage(String path) {
        CCTexture2D t = textures.get(path);
        if (t == null) {
            t = load(path);
            textures.put(path, t);
        }
        return t;
    }

    private static CCTexture2D load(String path) {
        Activity activity = CCDirector.sharedDirector().getActivity();
        if (activity == null)
            throw new IllegalStateException("no view attached to the director");
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Reads only the size and decodes no pixels; cocos2d-android loads the whole image into a
        // texture.
        o.inJustDecodeBounds = true;
        try (InputStream in = activity.getAssets().open(path)) {
            BitmapFactory.decodeStream(in, null, o);
        } catch (IOException e) {
            throw new RuntimeException("cannot open asset " + path, e);
        }
        if (o.outWidth <= 0 || o.outHeight <= 0)
            throw new RuntimeException("not an image: " + path);
        return new CCTexture2D(path, o.outWidth, o.outHeight);
    }
}
