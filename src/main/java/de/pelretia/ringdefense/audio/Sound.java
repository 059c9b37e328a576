/*
 * Wraps one raw sound resource in a SoundPool shared by every instance. init loads the resource
 * once, play scales the volume by the global option, and release unloads it so a later init loads
 * it again.
 */
package de.pelretia.ringdefense.audio;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;

import de.pelretia.ringdefense.Options;

public class Sound {
    private static final SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    private final int id;
    public int soundPoolId = -1;
    private long lastPlayed;

    public Sound(int id) {
        this.id = id;
    }

    public void init(Activity activity) {
        if(soundPoolId == -1) {
            soundPoolId = soundPool.load(activity, id, 1);
        }
    }

    public void release() {
        soundPool.unload(soundPoolId);
        soundPoolId = -1;
    }

    public void play(float vol) {
        vol *= Options.vol;
        // 100000000 ns is 100 ms, so a repeat within that window of the last play is dropped.
        if(vol > 0.001f && lastPlayed < System.nanoTime() - 100000000L) {
            soundPool.play(soundPoolId, vol, vol, 1, 0,
                    1);
            lastPlayed = System.nanoTime();
        }
    }

}
