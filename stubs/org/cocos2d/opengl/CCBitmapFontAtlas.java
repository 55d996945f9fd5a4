// Stand-in for the cocos2d-android engine: a text label in an AngelCode bitmap font, sized from the .fnt metrics
// (a sprite with no texture of its own).
package org.cocos2d.opengl;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;

public class CCBitmapFontAtlas extends CCSprite {
    private final Map<Integer, Integer> advances = new HashMap<>();
    private int lineHeight;
    private String string;

    protected CCBitmapFontAtlas(String text, String fntFile) {
        Activity activity = CCDirector.sharedDirector().getActivity();
        if (activity == null)
            throw new IllegalStateException("no view attached to the director");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                activity.getAssets().open(fntFile), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null;) {
                String[] fields = line.trim().split("\\s+");
                if (fields[0].equals("common"))
                    lineHeight = value(fields, "lineHeight");
                else if (fields[0].equals("char"))
                    advances.put(value(fields, "id"), value(fields, "xadvance"));
            }
        } catch (IOException e) {
            throw new RuntimeException("cannot read font " + fntFile, e);
        }
        setString(text);
    }

    private static int value(String[] fields, String key) {
        for (String f : fields)
            if (f.startsWith(key + "="))
                return Integer.parseInt(f.substring(key.length() + 1));
        return 0;
    }

    public static CCBitmapFontAtlas bitmapFontAtlas(String text, String fntFile) {
        return new CCBitmapFontAtlas(text, fntFile);
    }

    /** Width: the sum of the characters' advances (0 for one not in the font). */
    public void setString(String text) {
        string = text;
        int width = 0;
        // Newlines do not start new lines and kerning is ignored; cocos2d-android also adds one
        // child sprite per character.
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            Integer advance = advances.get(text.codePointAt(i));
            width += advance == null ? 0 : advance;
        }
        setContentSize(width, lineHeight);
    }

    public String getString() {
        return string;
    }
}
