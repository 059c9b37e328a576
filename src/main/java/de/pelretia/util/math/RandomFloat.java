/*
 * Draws floats from a replaceable Random; RandomFloatMinMax scales nextFloat's [0,1) onto [min,
 * max), so min 2 and max 5 give values from 2 up to just under 5.
 */
package de.pelretia.util.math;

import java.util.Random;

abstract public class RandomFloat {
	public Random random = new Random();

	static public class RandomFloatMinMax extends RandomFloat {
		float min, range;

		public RandomFloatMinMax(float min, float max) {
			this.min = min;
			this.range = max - min;
		}

		@Override
		public float getVal() {
			return min + random.nextFloat() * range;
		}
	}

	public RandomFloat setSeed(long seed) {
		random.setSeed(seed);
		return this;
	}

	public RandomFloat setRandom(Random rand) {
		this.random = rand;
		return this;
	}

	public abstract float getVal();
}
