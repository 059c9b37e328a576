/*
 * A particle whose radius grows by its velocity each tick while the velocity decays by the damping
 * factor. It removes itself once the velocity falls below 0.01.
 */
package de.pelretia.ringdefense.models;

public class Explosion extends Particle {

	public float r;

	public Explosion(RingDefenseGame game, float x, float y, float vel, float damp, int color) {
		super(game, x, y, 0, 0, damp, color, 0);
		this.vel = vel;
	}

	@Override
	public void calc() {
		vel *= damp;
		r += vel;

		if (game != null && vel < 0.01f) {
			game.particles.remove(this);
		}
	}
}
