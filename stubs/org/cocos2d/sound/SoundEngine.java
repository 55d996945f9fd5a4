// Stand-in for the cocos2d-android engine: short sound effects from raw resources, through one SoundPool.
package org.cocos2d.sound;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class SoundEngine {
    private static final SoundEngine shared = new SoundEngine();

    private SoundPool soundPool;
    /** Raw resource id to SoundPool sound id. */
    private final Map<Integer, Integer> soundIds = new HashMap<>();

    public static SoundEngine sharedEngine() {
        return shared;
    }

    public void preloadEffect(Context context, int resId) {
        soundId(context, resId);
    }

    public void playEffect(Context context, int resId) {
        int id = soundId(context, resId);
        soundPool.play(id, 1f, 1f, 1, 0, 1f);
    }

    private int soundId(Context context, int resId) {
        if (soundPool == null)
            soundPool = new SoundPool.Builder().setMaxStreams(4).build();
        Integer id = soundIds.get(resId);
        if (id == null) {
            id = soundPool.load(context, resId, 1);
            soundIds.put(resId, id);
        }
        return id;
    }
}
