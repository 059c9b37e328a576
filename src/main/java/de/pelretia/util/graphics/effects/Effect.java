/*
 * Base for canvas effects that draw randomized marks: callers chain setRandom and setArea, then
 * apply paints into the given canvas.
 */
package de.pelretia.util.graphics.effects;

import android.graphics.Canvas;

import de.pelretia.util.math.RandomFloat2D;

import java.util.Random;

public abstract class Effect {
	public Random random = new Random();
	public RandomFloat2D area;

	public Effect setRandom(Random random) {
		this.random = random;
		return this;
	}
	
	public Effect setArea(RandomFloat2D area) {
		this.area = area;
		return this;
	}

	public abstract void apply(Canvas canvas);
}
