/*
 * A Particle that carries a string and reports no charging building, passing 0 as the base's last
 * argument.
 */
package de.pelretia.ringdefense.models;

import de.pelretia.ringdefense.models.buildings.Building;

public class TextParticle extends Particle {
    public final String text;

    public TextParticle(RingDefenseGame game, String text, float x, float y, float dx, float dy, float damp, int color) {
        super(game, x, y, dx, dy, damp, color, 0f);
        this.text = text;
    }

    @Override
    public Building getCharger() {
        return null;
    }
}
