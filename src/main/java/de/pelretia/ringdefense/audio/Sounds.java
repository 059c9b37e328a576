/*
 * Holds the game's fixed set of short sounds as public static Sound fields, plus a looping laser
 * track played through MediaPlayer. initAll and releaseAll find the Sound fields by reflection, so
 * a new public Sound field is included in both without further changes. initAll also stores the
 * activity that loadLaserAndStart passes to MediaPlayer.create, so the laser relies on initAll
 * having run first.
 */
package de.pelretia.ringdefense.audio;

import android.app.Activity;
import android.media.MediaPlayer;

import de.pelretia.ringdefense.Options;
import de.pelretia.ringdefense.R;

import java.lang.reflect.Field;

public class Sounds {
    private static Activity activity;

    public static final Sound swosh = new Sound(R.raw.swosh);
    public static final Sound hit = new Sound(R.raw.hit);
    public static final Sound trap = new Sound(R.raw.trap);
    public static final Sound pop = new Sound(R.raw.pop);
    public static final Sound click = new Sound(R.raw.click);
    public static final Sound bang = new Sound(R.raw.bang);
    public static final Sound upgrade = new Sound(R.raw.upgrade);

    public synchronized static void initAll(Activity activity) {
        Sounds.activity = activity;
        try {
            for(Field f : Sounds.class.getFields()) {
                if(f.getType().equals(Sound.class)) {
                    ((Sound)f.get(null)).init(activity);
                }
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }

    public synchronized static void releaseAll() {
        try {
            for(Field f : Sounds.class.getFields()) {
                if(f.getType().equals(Sound.class)) {
                    ((Sound)f.get(null)).release();
                }
            }
        } catch(Exception e) {
            // Ignore
        }
    }

    private static float laserVol = 0;
    public synchronized static void setLaserVol(float vol) {
        // Volume decays by 0.007 per call but never below the requested vol. For example, 0.5
        // followed by calls with 0 gives 0.5, 0.493, 0.486. The result is then scaled by the
        // global volume option.
        laserVol -= 0.007f;
        laserVol = Math.max(vol, laserVol);
        if(laser != null) {
            laser.setVolume(laserVol * Options.vol, laserVol * Options.vol);
        }
    }

    public static MediaPlayer laser;
    public synchronized static void loadLaserAndStart() {
        if(laser == null) {
            laser = MediaPlayer.create(activity, R.raw.laser);
            if(laser != null) {
                laser.setLooping(true);
                // Starts muted; setLaserVol raises the volume once the laser is actually in use.
                laser.setVolume(0, 0);
                laser.start();
            }
        }
    }
    public synchronized static void stopLaser() {
        if(laser != null) {
            laser.stop();
            laser.release();
            laser = null;
        }
    }

}
