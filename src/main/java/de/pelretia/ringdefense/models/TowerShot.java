/*
 * A homing shot: each calc() steers toward the target with damped speed and hits with chaining
 * once within 0.1. If the target dies or teleports first, the shot instead coasts and fades,
 * removing itself on the 26th call.
 */
package de.pelretia.ringdefense.models;

import de.pelretia.ringdefense.audio.Sounds;

public class TowerShot extends Shot {
// /////////////////////////////////////////////////
// Fields
// /////////////////////////////////////////////////

    public float sx = 0.1f;
    public float sy = 0.1f;
    public int dead = -1;

// /////////////////////////////////////////////////
// Functions
// /////////////////////////////////////////////////

    public TowerShot(RingDefenseGame game, Ring ring, Creep target, float x, float y) {
        super(ring, game, target, DamageType.Tower, x, y);

        // Starts in a random direction at speed 1/3, so the shot curves toward its target.
        float a = (float) (Math.random() * 3.1415f * 2);
        sx = (float) Math.sin(a) / 3;
        sy = (float) Math.cos(a) / 3;
    }


    @Override
    public void calc() {
        // Checking dead < 0 sets the fade counter only once.
        if ((target.health < 0 || target.teleportations != teleportations) && dead < 0) {
            dead = 255;
        }
        if (dead < 0) {
            float dx, dy;

            dx = target.x - x;
            dy = target.y - y;

            float dst = (float) Math.sqrt(dx * dx + dy * dy);

            // Each step adds 1/40 toward the target and then damps by 0.85, so speed settles near
            // 0.85/40/0.15 ≈ 0.14.
            sx += dx / dst / 40;
            sy += dy / dst / 40;

            sx *= 0.85f;
            sy *= 0.85f;

            x += sx;
            y += sy;

            // The shot removes itself from game.shots inside its own calc; the hit sound plays
            // only if the target survived.
            if (dst < 0.1f) {
                damageWithChain(target);
                if (target.health > 0) {
                    Sounds.hit.play(0.4f);
                }
                game.shots.remove(this);
            }
        } else {
            // Fades from 255 by 10 per call, with speed decaying by 0.94, until 0 triggers
            // removal.
            dead = Math.max(0, dead - 10);
            sx *= 0.94f;
            sy *= 0.94f;

            x += sx;
            y += sy;

            if (dead == 0) {
                game.shots.remove(this);
            }
        }
    }
}
